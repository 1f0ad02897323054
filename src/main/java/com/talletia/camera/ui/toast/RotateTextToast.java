/*
 * Shows an HTML-formatted message in a rotatable panel added to the activity's decor view, either
 * near the bottom or at the top. The constructors inflate and attach the panel through init, which
 * also positions it for the starting orientation. show makes the panel visible; for
 * DURATION_TYPE_SPELL it also posts a runnable that fades and removes the panel after
 * TOAST_DURATION ms, while DURATION_TYPE_FOREVER keeps it until hide. Both hide and that runnable
 * detach the panel and set mToast to null.
 */
package com.talletia.camera.ui.toast;

import android.app.Activity;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talletia.camera.R;
import com.talletia.camera.ui.Rotatable;
import com.talletia.camera.ui.RotateLinearLayout;
import com.talletia.camera.util.UiUtil;

public class RotateTextToast implements Rotatable {

    RotateLinearLayout mToast;
    TextView mTextView;
    FrameLayout mMessageParent;
    ViewGroup mLayoutRoot;
    /**
     * True from show until the panel is hidden or times out; it keeps the timed runnable from
     * acting on a toast that is already hidden.
     */
    boolean mEnableShow = false;
    /**
     * Starts at -1, so the first setOrientation call from init, with any value from 0 to 359,
     * differs from it and lays the panel out.
     */
    private int mOrientation = -1;
    private int mDurationType = 1;
    public static final int DURATION_TYPE_FOREVER = 0;
    public static final int DURATION_TYPE_SPELL = 1;

    private boolean isShowAtBottom = true;
    private int margin = UiUtil.dpToPixel(20);

    Handler mHandler;
    private static final int TOAST_DURATION = 3000;

    /**
     * Posted by show for DURATION_TYPE_SPELL; it runs on the thread whose Looper the handler was
     * bound to in init.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mEnableShow) {
                mEnableShow = false;
                fadeOut(mToast);
                mLayoutRoot.removeView(mToast);
                mToast = null;
            }
        }
    };

    public RotateTextToast(Activity activity, String text, int orientation) {
        this(activity, text, orientation, true, DURATION_TYPE_SPELL);
    }

    public RotateTextToast(Activity activity, String textResource, int orientation,
            int durationType) {
        this(activity, textResource, orientation, true, durationType);
    }

    public RotateTextToast(Activity activity, String textResource, int orientation, boolean bottom,
            int durationType) {
        init(activity, orientation, bottom, durationType);
        mTextView.setText(Html.fromHtml(textResource));
    }

    private void init(Activity activity, int orientation, boolean isShowAtBottom, int durationType) {

        this.isShowAtBottom = isShowAtBottom;
        this.mDurationType = durationType;
        if (mLayoutRoot == null)
            mLayoutRoot = (ViewGroup) activity.getWindow().getDecorView();
        if (mToast == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            if (isShowAtBottom) {
                // Inflated without attaching, so v is this toast's own view; it is then added to
                // the root.
                View v = inflater.inflate(R.layout.c_rotate_text_toast, mLayoutRoot, false);
                mLayoutRoot.addView(v);
                RotateLinearLayout text_toast = (RotateLinearLayout) v
                        .findViewById(R.id.rotate_toast);
                mMessageParent = (FrameLayout) text_toast.findViewById(R.id.message_parent);
                mToast = (RotateLinearLayout) text_toast.findViewById(R.id.rotate_toast);
            } else {
                View v = inflater.inflate(R.layout.c_rotate_text_toast_top, mLayoutRoot, false);
                mLayoutRoot.addView(v);
                RotateLinearLayout text_toast_top = (RotateLinearLayout) v
                        .findViewById(R.id.rotate_toast_top);
                mMessageParent = (FrameLayout) text_toast_top.findViewById(R.id.message_parent);
                mToast = (RotateLinearLayout) text_toast_top.findViewById(R.id.rotate_toast_top);
            }
        }
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mTextView = (TextView) mToast.findViewById(R.id.message);
        // This runs before mHandler exists; it sets mOrientation and the panel's gravity and
        // margins.
        setOrientation(orientation, false);

        // new Handler() binds to the calling thread's Looper, so the toast must be constructed on
        // a thread that has one, normally the UI thread.
        mHandler = new Handler();
    }

    /**
     * Sets the width of the message area. Non-positive values are ignored.
     * 
     * @param width
     *            The new width.
     */
    public void setWidth(int width) {
        if (width > 0 && mMessageParent != null) {
            ViewGroup.LayoutParams lp = mMessageParent.getLayoutParams();
            lp.width = width;
            mMessageParent.setLayoutParams(lp);
        }
    }

    /**
     * Shows the toast.
     */
    public void show() {

        // Dropping any pending timeout first means a repeated show restarts the full 3000 ms
        // instead of hiding early.
        mHandler.removeCallbacks(mRunnable);

        // This relies on mToast being non-null; hide and the timed runnable both clear it.
        mToast.setVisibility(View.VISIBLE);
        setOrientation(mOrientation, false);
        mEnableShow = true;
        if (mDurationType == DURATION_TYPE_SPELL) {
            mHandler.postDelayed(mRunnable, TOAST_DURATION);
        }
    }

    /** Hide the toast. */
    public void hide() {
        if (mToast != null) {
            mToast.setVisibility(View.GONE);
            // Cancelling the timeout keeps the runnable from running later on a panel that has
            // already been removed.
            mHandler.removeCallbacks(mRunnable);
            mEnableShow = false;
            fadeOut(mToast);
            mLayoutRoot.removeView(mToast);
            mToast = null;
        }
    }

    /**
     * set Toast orientation
     * 
     * @param orientation
     */
    @Override
    public void setOrientation(int orientation, boolean isAnim) {

        // Reduces the angle, so 450 becomes 90; a negative input stays negative and matches no
        // case in changeLayout.
        orientation = orientation % 360;
        // A repeat of the current angle, or a call after the panel has been cleared, does nothing.
        if (mOrientation != orientation && mToast != null) {
            mOrientation = orientation;
            mToast.setOrientation(mOrientation, false);
            changeLayout(mOrientation);
        }
    }

    /**
     * set Toast text resource
     * 
     * @param textResource
     */
    public void setToastTextView(final String textResource) {
        mTextView.setText(Html.fromHtml(textResource));
    }

    /**
     * Set the Toast location according to orientation
     * 
     * @param orientation
     */
    private void changeLayout(int orientation) {

        // The cast requires the panel's parent to give it FrameLayout params. In bottom mode the
        // panel is centred above the bottom panel plus a 20 dp margin at 0 and 180, against the
        // right edge at 90 and against the left edge at 270. In top mode it always sits centred
        // below the top panel. Any other angle leaves the params unchanged.
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mToast.getLayoutParams();
        switch (orientation) {
        case 0:
            if (isShowAtBottom) {
                param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                param.setMargins(0, 0, 0, UiUtil.getBottomPanel() + margin);
            } else {
                param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                param.setMargins(0, UiUtil.getTopPanel(), 0, 0);
            }
            break;
        case 90:
            if (isShowAtBottom) {
                param.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                param.setMargins(0, 0, margin, 0);
            } else {
                param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                param.setMargins(0, UiUtil.getTopPanel(), 0, 0);
            }
            break;
        case 180:
            if (isShowAtBottom) {
                param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                param.setMargins(0, 0, 0, UiUtil.getBottomPanel() + margin);
            } else {
                param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                param.setMargins(0, UiUtil.getTopPanel(), 0, 0);
            }
            break;
        case 270:
            if (isShowAtBottom) {
                param.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                param.setMargins(margin, 0, 0, 0);
            } else {
                param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                param.setMargins(0, UiUtil.getTopPanel(), 0, 0);
            }
            break;
        }
        mToast.setLayoutParams(param);
    }

    /**
     * Disables the view, starts a 300 ms fade from opaque to transparent and marks the view GONE
     * at once; a view that is not VISIBLE is left untouched.
     */
    public static void fadeOut(final View view) {

        if (view.getVisibility() == View.VISIBLE) {
            view.setEnabled(false);
            Animation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(300);
            view.startAnimation(animation);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * @return whether the toast is currently showing
     */
    public boolean isEnableShow() {
        return mEnableShow;
    }
}
