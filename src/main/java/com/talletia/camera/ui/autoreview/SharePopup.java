/*
 * Auto-review popup shown after a capture: the picture just taken, a button to the gallery, one
 * icon for each app that takes an image/jpeg share, a delete button and a button back to the
 * preview. It talks to the controller through its handler, source 7 (auto review): event 50
 * (sent by dismissByDelay) closes it, event 51 (sent after a delete) reloads the thumbnail and
 * tells the activity that media was deleted. Layouts: c_share_popup (root RotateLayout "root",
 * ImageView thumbnail_image_frame, goto_gallery_button, LinearLayout share_list, delete_picture,
 * back_camera_preview) and c_share_icon (ImageView icon), one per share target.
 */
package com.talletia.camera.ui.autoreview;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.talletia.camera.CameraActivity;
import com.talletia.camera.R;
import com.talletia.camera.maincontroler.ControlerListener;
import com.talletia.camera.ui.RotateLayout;
import com.talletia.camera.util.LogExt;

import java.util.List;

public class SharePopup extends PopupWindow {
    private static final String TAG = "CAM_SharePopup";
    private static final int MSG_DISMISS = ControlerListener.MODULE_MESSAGE_AUTO_REVIEW_SEGMENT;
    private static final int MSG_DELETED = ControlerListener.MODULE_MESSAGE_AUTO_REVIEW_SEGMENT + 1;

    private final CameraActivity mActivity;
    private final ControlerListener.ControlerHandleListener mControler;
    private final RotateLayout mRoot;
    private final ImageView mThumbnail;
    private final ViewGroup mShareList;
    private Uri mUri;

    public SharePopup(CameraActivity activity, View rootView, ControlerListener.ControlerHandleListener controler) {
        super(activity);
        mActivity = activity;
        mControler = controler;
        View content = activity.getLayoutInflater().inflate(R.layout.c_share_popup, null, false);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // PopupWindow reacts to outside touches and the back key only when it has a background.
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);

        mRoot = (RotateLayout) content.findViewById(R.id.root);
        mThumbnail = (ImageView) content.findViewById(R.id.thumbnail_image_frame);
        mShareList = (ViewGroup) content.findViewById(R.id.share_list);

        content.findViewById(R.id.goto_gallery_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manualDismiss();
                mActivity.showCameraGallery();
            }
        });
        content.findViewById(R.id.delete_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePicture();
            }
        });
        content.findViewById(R.id.back_camera_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manualDismiss();
            }
        });
        initShareList();
    }

    /**
     * One icon per activity that accepts an image/jpeg ACTION_SEND; a tap sends the current Uri.
     */
    private void initShareList() {
        PackageManager pm = mActivity.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        for (final ResolveInfo info : infos) {
            View item = mActivity.getLayoutInflater().inflate(R.layout.c_share_icon, mShareList, false);
            ImageView icon = (ImageView) item.findViewById(R.id.icon);
            icon.setImageDrawable(info.loadIcon(pm));
            icon.setContentDescription(info.loadLabel(pm));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mUri == null) {
                        return;
                    }
                    Intent send = new Intent(Intent.ACTION_SEND);
                    send.setType("image/jpeg");
                    send.putExtra(Intent.EXTRA_STREAM, mUri);
                    send.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                    manualDismiss();
                    mActivity.startActivity(send);
                }
            });
            mShareList.addView(item);
        }
    }

    private void deletePicture() {
        // Dismissed first: manualDismiss drops every queued auto-review message.
        manualDismiss();
        if (mUri != null) {
            int rows = mActivity.getContentResolver().delete(mUri, null, null);
            LogExt.i(TAG, "deletePicture " + mUri + " rows " + rows);
            mUri = null;
            mControler.sendControlerMainHandle(ControlerListener.MODULE_ID_AUTO_REVIEW, MSG_DELETED, 0, null, 0);
        }
    }

    public void setSharePopupResource(Uri uri, Bitmap bitmap, int orientation) {
        mUri = uri;
        mThumbnail.setImageBitmap(bitmap);
        setOrientation(orientation, false);
    }

    public Uri getUri() {
        return mUri;
    }

    public void setOrientation(int orientation, boolean animation) {
        mRoot.setOrientation(orientation, animation);
    }

    /**
     * Closes the popup after delay ms through the controller's handler (event 50).
     */
    public void dismissByDelay(long delay) {
        mControler.deleteModuleMessage(ControlerListener.MODULE_ID_AUTO_REVIEW);
        mControler.sendControlerMainHandle(ControlerListener.MODULE_ID_AUTO_REVIEW, MSG_DISMISS, 0, null, delay);
    }

    /**
     * Closes the popup now and drops a pending delayed close.
     */
    public void manualDismiss() {
        mControler.deleteModuleMessage(ControlerListener.MODULE_ID_AUTO_REVIEW);
        if (isShowing()) {
            dismiss();
        }
    }
}
