/*
 * Builds a group photo by letting the user choose, for each detected face, which burst shot
 * supplies that face, using the shared GroupShot engine. onCreate reads the image size and shot
 * count from the intent, sizes a display-fit base view showing shot 0, then posts FIRST_TIME_INIT
 * so firstRun fetches face rectangles once the activity is up. Touching a face fills the grid
 * adapter with that face cut from every shot. Picking a cell stores the shot in mSwapImageId and
 * previews the composite. Three states (select face, change face, finish) reassign the three
 * buttons, and every screen refresh goes through MainHandler messages.
 */
package com.talletia.camera.ui.groupshot;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalravik.core.GroupShot;
import com.jalravik.core.GroupShotSingleton;
import com.talletia.camera.R;
import com.talletia.camera.ui.RotateImageView;
import com.talletia.camera.ui.rotatedialog.DialogManager;
import com.talletia.camera.util.FileUtil;
import com.talletia.camera.util.LogExt;

import java.io.File;
import java.nio.ByteBuffer;

public class GroupShotActivity extends Activity implements View.OnTouchListener {

    private String TAG = "CAM_GroupShotActivity";

    /**
     * Sizes the two per-face arrays mTargetRectId and mSwapImageId, which mTargetUsed indexes.
     */
    private static final int MAX_FACE = 10;
    private static final int mGridItemPadding = 3;
    /**
     * Overwritten in initializeWidget with the grid's layout height; thumbnails are squares of
     * this size minus padding on both sides, e.g. 206 - 2*3 = 200 pixels.
     */
    private int mGridItemWidth = 206;

    private GroupShot mGroupShot = null;

    /**
     * Comes from the intent, defaulting to 1, and sets both the grid column count and the adapter
     * item count.
     */
    private int mShotNum = 0;

    /**
     * Gallery Uri of the file saved for sharing; deletePreSavedShareFile removes that entry and
     * clears this field.
     */
    private Uri mPrevFilePathUri = null;

    private ImageView mBaseImageView = null;
    private GridView mGridView = null;
    /**
     * Holds the bottom button's enabled flag from just before the middle button enabled it, so
     * "back" from the finish state can restore it.
     */
    private boolean mIsButton1PrevEnable = false;
    private RotateImageView mButtonTop = null;
    private RotateImageView mButtonMiddle = null;
    private RotateImageView mButtonBottom = null;
    private FrameLayout mGridLayout = null;
    /**
     * Overlay that holds the face rectangles and maps touch points to face rect ids.
     */
    private GroupShotFaceView mFaceView = null;

    // Message Type
    private static final int UPDATE_BASEVIEW = 0;
    private static final int UPDATE_GRIDVIEW = 1;
    private static final int UPDATE_UI = 2;
    /**
     * Background behind the grid cell whose position equals mCurrent; every other cell gets a
     * transparent background of 0.
     */
    private static final int BACKGROUND_COLOR = 0xFF92CF00;

    private static final int SHOW_GROUPSHOT_TIP = 4;
    private static final int SHOW_NO_FACE_TIP = 5;

    /**
     * Posted at the end of onCreate so firstRun runs from the message loop after onCreate has
     * returned.
     */
    private static final int FIRST_TIME_INIT = 3;

    /**
     * Full image size from the intent, used for the fit scale, the face view's coordinate space
     * and the MediaStore width and height.
     */
    private int mImageWidth = 0;
    private int mImageHeight = 0;
    /**
     * Displayed size, kept even; every engine image request uses it, with buffers of width * 4 *
     * height bytes for ARGB_8888.
     */
    private int mBaseWidth = 0;
    private int mBaseHeight = 0;

    // index of the base image
    private int mBaseImage = 0;

    // for widget state
    private static final int STATE_SELECT_FACE = 1;
    private static final int STATE_CHANGE_FACE = 2;
    private static final int STATE_FINISH = 3;
    private int mState = 0;

    /**
     * Slot i holds the rect id of the i-th distinct face the user touched; only the first
     * mTargetUsed slots are valid.
     */
    private int[] mTargetRectId;
    private int mTargetUsed;
    /**
     * Face count as last reported by the engine.
     */
    private int mTargetNum = 0;
    /**
     * Slot index of the face being edited, used to index mTargetRectId and mSwapImageId.
     */
    private int mCurrentId;

    /**
     * Shot index chosen for each slot, parallel to mTargetRectId; Java zero-fills it, so every
     * slot starts at shot 0, the same as mBaseImage.
     */
    private int[] mSwapImageId;
    private Handler mHandler;
    private GroupShotAdapter mImageAdapter = null;
    /**
     * Shot highlighted in the grid; performModification sets it to -1, which makes updateBaseView
     * show the composite output instead of a single shot.
     */
    private int mCurrent = 0;

    /**
     * Created on the UI thread in onCreate, so its no-argument constructor binds it to that
     * thread's Looper and every view update below runs there.
     */
    class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case UPDATE_BASEVIEW:
                // Reads mCurrent when the message is handled, not when it was sent.
                updateBaseView(mCurrent);
                break;
            case UPDATE_GRIDVIEW:
                updateGridView();
                break;
            case UPDATE_UI:
                updateUIState();
                break;
            // Save writes the engine's current output and closes; retake only closes the activity.
            case SHOW_NO_FACE_TIP:
                DialogManager.getInstance().showAlertDialog(
                        GroupShotActivity.this,
                        null,
                        -1,
                        getString(R.string.groupshot_introduction_title),
                        getString(R.string.text_groupshot_no_face_prompt_msg),
                        getString(R.string.ss_button_save),
                        new Runnable() {

                            public void run() {
                                saveFile();
                                finish();
                            }
                        }, getString(R.string.ss_button_retake),
                        new Runnable() {

                            public void run() {
                                finish();
                            }
                        });
                break;
            case FIRST_TIME_INIT:
                firstRun();
                break;
            default:
                LogExt.e(TAG, "MainHandler receive a wrong msg");
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_groupshot_view);
        LogExt.d(TAG, "onCreate");
        Intent mIntent = getIntent();
        mImageWidth = mIntent.getIntExtra("key_image_width", 0);
        mImageHeight = mIntent.getIntExtra("key_image_height", 0);
        mShotNum = mIntent.getIntExtra("key_shot_num", 1);
        LogExt.d(TAG, "onCreate mImageWidth " + mImageWidth
                + " mImageHeight " + mImageHeight
                + " mShotNum " + mShotNum);

        // Must exist before setState, initializeBaseView and the other init calls run, because
        // they post to it.
        mHandler = new MainHandler();

        // initializeGroupshot has to run before initializeBaseView, which already asks the engine
        // for shot 0's preview, and initializeWidget before initializeButtons, which attaches
        // listeners to those views.
        initializeGroupshot();
        initializeWidget();
        initializeButtons();
        initializeBaseView();
        initializeGridView();
        setState(STATE_SELECT_FACE);

        // first run
        mHandler.sendEmptyMessage(FIRST_TIME_INIT);
    }

    /**
     * Dropping any pending UPDATE_UI first means several state changes before the handler runs
     * give one refresh with the latest mState.
     */
    private void setState(int nextState) {
        mState = nextState;
        mHandler.removeMessages(UPDATE_UI);
        mHandler.sendEmptyMessage(UPDATE_UI);
    }

    private int getState() {
        return mState;
    }

    /**
     * Edit states show cancel, OK and retake. Finish shows share, save and back and hides the face
     * overlay. The thumbnail grid appears only while changing a face.
     */
    private void updateUIState() {
        switch (getState()) {
        case STATE_SELECT_FACE:
            mGridLayout.setVisibility(View.INVISIBLE);
            mGridView.setVisibility(View.INVISIBLE);
            mButtonBottom.setImageResource(R.drawable.ic_shutter_retake);
            mButtonMiddle.setImageResource(R.drawable.ic_shutter_okey);
            mButtonTop.setImageResource(R.drawable.ic_shutter_cancel);
            mFaceView.setVisibility(View.VISIBLE);
            break;
        case STATE_CHANGE_FACE:
            mGridLayout.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.VISIBLE);
            mButtonBottom.setImageResource(R.drawable.ic_shutter_retake);
            mButtonMiddle.setImageResource(R.drawable.ic_shutter_okey);
            mButtonTop.setImageResource(R.drawable.ic_shutter_cancel);
            mFaceView.setVisibility(View.VISIBLE);
            break;
        case STATE_FINISH:
            mGridLayout.setVisibility(View.INVISIBLE);
            mGridView.setVisibility(View.INVISIBLE);
            mButtonBottom.setImageResource(R.drawable.ic_shutter_back);
            mButtonMiddle.setImageResource(R.drawable.ic_shutter_save);
            mButtonTop.setImageResource(R.drawable.ic_shutter_share);
            mFaceView.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

    private void initializeGroupshot() {
        mGroupShot = GroupShotSingleton.getInstance();
        // Both arrays start zero-filled, so each slot points at shot 0 until the user picks
        // another.
        mTargetRectId = new int[MAX_FACE];
        mSwapImageId = new int[MAX_FACE];
        mTargetUsed = 0;
        mCurrentId = 0;
    }

    private void initializeWidget() {
        mButtonBottom = (RotateImageView) findViewById(R.id.gs_button_bottom);
        mButtonBottom.setEnabled(false);

        mButtonMiddle = (RotateImageView) findViewById(R.id.gs_button_middle);
        mButtonMiddle.setOrientation(90, false);

        mButtonTop = (RotateImageView) findViewById(R.id.gs_button_top);

        mBaseImageView = (ImageView) findViewById(R.id.gs_imageview);
        mBaseImageView.setOnTouchListener(this);

        mGridLayout = (FrameLayout) findViewById(R.id.gs_grid_bar);
        mGridView = (GridView) findViewById(R.id.gs_imagegridview);
        // The grid's height is reused as the side of each square thumbnail cell.
        mGridItemWidth = (int) (mGridView.getLayoutParams().height);

        mFaceView = (GroupShotFaceView) findViewById(R.id.gs_faceview);
    }

    private void initializeButtons() {
        mButtonBottom.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                performButtonBottom();
            }
        });
        mButtonMiddle.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                performButtonMiddle();
            }
        });
        mButtonTop.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                performButtonTop();
            }
        });
    }

    private void firstRun() {
        // The engine's return code is only logged; the face lookup below runs whatever it returns.
        int err = mGroupShot.setBaseImage(0);
        LogExt.d(TAG, String.format("setBaseImage() = 0x%08x", err));

        // The face view gets the full image size so it can relate face rectangles to the displayed
        // bitmap.
        mFaceView.setImageRect(mImageWidth, mImageHeight);
        updateFaceTarget();

        // no face found: offer to save or retake
        if (mTargetNum == 0) {
            mHandler.sendEmptyMessage(SHOW_NO_FACE_TIP);
        }
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed after the face hit test.
        performTouch(event);
        return false;
    }

    /**
     * In the finish state this acts as "back": it forgets all used slots, clears the engine's
     * images, reloads the face rectangles and restores the bottom button's earlier enabled flag.
     * In the other states it acts as "retake" through reset.
     */
    private void performButtonBottom() {
        if (getState() == STATE_FINISH) {
            mTargetUsed = 0;
            mCurrentId = 0;
            resetSwapImageId(mSwapImageId);
            mGroupShot.clearImages();
            updateFaceTarget();
            setState(STATE_SELECT_FACE);
            mButtonBottom.setEnabled(mIsButton1PrevEnable);
        } else {
            reset();
        }
    }

    /**
     * Keeps the saved Uri so onResume or onDestroy can delete that gallery entry after the share
     * chooser returns.
     */
    private void goToShare() {
        mPrevFilePathUri = saveFile();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, mPrevFilePathUri);
        startActivity(Intent.createChooser(shareIntent, getResources()
                .getString(R.string.text_chooser_share)));
    }

    /**
     * Slots are reset to the base shot before performModification, so the engine reapplies the
     * base image to every face already touched. Only then is mTargetUsed zeroed and the engine
     * cleared, and the face view drops its selected rect ids.
     */
    private void reset() {
        mCurrentId = 0;
        resetSwapImageId(mSwapImageId);
        performModification();
        mTargetUsed = 0;
        mGroupShot.clearImages();
        updateAllFaceViews();
        mFaceView.clearRectId();
        setState(STATE_SELECT_FACE);
        mButtonBottom.setEnabled(false);
    }

    private void resetSwapImageId(int[] ImageId) {
        for (int i = 0; i < ImageId.length; i++) {
            ImageId[i] = mBaseImage;
        }
    }

    /**
     * Enables the bottom button so "back" is available in the finish state. From select the state
     * moves straight to finish; from change the chosen shots are applied to the engine first; from
     * finish the image is saved and the activity closes.
     */
    private void performButtonMiddle() {
        mIsButton1PrevEnable = mButtonBottom.isEnabled();
        mButtonBottom.setEnabled(true);
        switch (getState()) {
        case STATE_SELECT_FACE:
            setState(STATE_FINISH);
            break;
        case STATE_CHANGE_FACE:
            performModification();
            setState(STATE_FINISH);
            break;
        case STATE_FINISH:
            saveFile();
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * Cancel closes from select, leaves face editing from change, and shares from finish.
     */
    private void performButtonTop() {
        switch (getState()) {
        case STATE_SELECT_FACE:
            finish();
            break;
        case STATE_CHANGE_FACE:
            mFaceView.clearRectId();
            setState(STATE_SELECT_FACE);
            break;
        case STATE_FINISH:
            goToShare();
            break;
        default:
            break;
        }
    }

    /**
     * Coordinates are view-relative and handed to the face view, where an id above 0 means a face
     * was hit. A face touched for the first time gets the next free slot and starts on the base
     * shot; a face touched again gets its stored shot back. For example, a first touch on face 3
     * sets slot 0, mTargetRectId[0] = 3 and mTargetUsed = 1; touching face 3 again finds slot 0.
     */
    private void performTouch(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        LogExt.e(TAG, "mBaseImageView onTouch x " + x
                + " y " + y);

        int id = mFaceView.getRectId(x, y);
        switch (getState()) {
        case STATE_SELECT_FACE:
            if (id > 0) {
                mButtonBottom.setEnabled(true);
                // Rebuilds the thumbnails for this face before the grid refresh is posted, so the
                // refresh shows the new crops with the updated mCurrent highlighted.
                mImageAdapter.changeItem(id);
                mCurrentId = getUsedTargetId(id);
                if (mCurrentId != -1) {
                    mCurrent = mSwapImageId[mCurrentId];
                } else {
                    mCurrentId = mTargetUsed;
                    mTargetUsed++;
                    mTargetRectId[mCurrentId] = id;
                    mCurrent = mBaseImage;
                }
                mHandler.sendEmptyMessage(UPDATE_GRIDVIEW);
                setState(STATE_CHANGE_FACE);
            }
            break;
        case STATE_CHANGE_FACE:
            if (id > 0) {
                mButtonBottom.setEnabled(true);
                mImageAdapter.changeItem(id);
                mCurrentId = getUsedTargetId(id);
                if (mCurrentId != -1) {
                    mCurrent = mSwapImageId[mCurrentId];
                } else {
                    mCurrentId = mTargetUsed;
                    mTargetUsed++;
                    mTargetRectId[mCurrentId] = id;
                    mCurrent = mBaseImage;
                }
                mHandler.sendEmptyMessage(UPDATE_GRIDVIEW);
            } else {
                // A touch outside every face while editing returns to face selection and moves the
                // highlight back to the base shot.
                mCurrent = mBaseImage;
                setState(STATE_SELECT_FACE);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Pushes each used slot's (rect id, shot) pair to the engine, then sets mCurrent to -1 so the
     * base view redraws with the composite.
     */
    private void performModification() {
        LogExt.e(TAG, "selectImage" + " mTargetUsed " + mTargetUsed
                + " mBaseImage " + mBaseImage);
        for (int i = 0; i < mTargetUsed; i++) {
            mGroupShot.selectImage(mTargetRectId[i], mSwapImageId[i]);
            LogExt.e(TAG, "selectImage" + " mTargetRectId "
                    + mTargetRectId[i] + " mTargetRectId " + mTargetRectId[i]);
        }
        mCurrent = -1;
        mHandler.sendEmptyMessage(UPDATE_BASEVIEW);
    }

    /**
     * The file name comes from the current time, the engine writes the JPEG to that path, and the
     * path is then registered in MediaStore; the insert Uri is returned.
     */
    private Uri saveFile() {
        long dateTaken = System.currentTimeMillis();
        String title = FileUtil.createJpegName(dateTaken, 1);
        String path = FileUtil.generateFilepath(title);
        LogExt.e(TAG, String.format("getImageAndSaveJpeg %s", path));
        mGroupShot.getImageAndSaveJpeg(path);
        return addFileToGallery(path);
    }

    /**
     * The path is parsed as a Uri only to take its last segment as title and display name.
     * DATE_TAKEN is in milliseconds, DATE_ADDED and DATE_MODIFIED in seconds (time / 1000), and
     * the size is the file's length on disk.
     */
    public Uri addFileToGallery(String path) {
        ContentValues values = new ContentValues();
        Uri uri = Uri.parse(path);
        long time = System.currentTimeMillis();
        ContentResolver resolver = getContentResolver();
        values.put(MediaStore.Images.ImageColumns.TITLE, uri.getLastPathSegment());
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME,
                uri.getLastPathSegment());
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.DATA, uri.getPath());
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, time);
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, time / 1000);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, time / 1000);
        values.put(MediaStore.Images.Media.WIDTH, mImageWidth);
        values.put(MediaStore.Images.Media.HEIGHT, mImageHeight);
        values.put(MediaStore.Images.Media.SIZE, new File(path).length());
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Linear search over the used slots; -1 means the face has not been touched yet.
     */
    private int getUsedTargetId(int rectId) {
        for (int i = 0; i < mTargetUsed; i++) {
            if (mTargetRectId[i] == rectId)
                return i;
        }
        return -1;
    }

    private void updateFaceTarget() {
        int rects[] = null;
        // The engine packs five ints per face, the rect id first and four geometry values after
        // it.
        mTargetNum = mGroupShot.getTargetNum();
        LogExt.e(TAG, "getTargetNum mTargetNum " + mTargetNum);
        if (mTargetNum > 0) {
            rects = new int[mTargetNum * 5];
            // When the lookup fails, rects becomes null and is passed to the face view.
            if (mGroupShot.getTargetRects(rects) != 0) {
                LogExt.e(TAG, "getTargetRect() error!!");
                rects = null;
            }
        }

        // for test
        for (int i = 0; rects != null && i < mTargetNum; i++) {
            LogExt.e(TAG, "id: "
                    + String.valueOf(rects[i * 5 + 0]) + "(l" + ",t" + ",r" + ",b) = "
                    + "(" + String.valueOf(rects[i * 5 + 1]) + ","
                    + String.valueOf(rects[i * 5 + 2]) + ","
                    + String.valueOf(rects[i * 5 + 3]) + ","
                    + String.valueOf(rects[i * 5 + 4]));
        }

        mFaceView.setRects(rects);
    }

    protected void onResume() {
        LogExt.d(TAG, "GroupShotActivity#onResume");
        super.onResume();
        // Runs on return from the share target, which removes the gallery entry created for
        // sharing.
        deletePreSavedShareFile();
    }

    protected void onDestroy() {
        super.onDestroy();
        LogExt.e(TAG, "GroupShotActivity#onDestroy");
        deletePreSavedShareFile();
    }

    private void deletePreSavedShareFile() {
        if (mPrevFilePathUri != null) {
            ContentResolver resolver = getContentResolver();
            resolver.delete(mPrevFilePathUri, null, null);
            mPrevFilePathUri = null;
        }
    }

    /**
     * Taking the smaller ratio makes the image fit both dimensions; e.g. a 1080x1920 view and a
     * 3264x2448 image give min(0.331, 0.784) = 0.331, so about 1080x810.
     */
    private float getFitScale(int viewWidth, int viewHeight) {
        float scale_w, scale_h;
        scale_w = (float) viewWidth / (float) mImageWidth;
        scale_h = (float) viewHeight / (float) mImageHeight;
        float scale = Math.min(scale_w, scale_h);

        return scale;
    }

    /**
     * Rebuilds the byte's unsigned value from its two nibbles, so -1 gives 15 * 16 + 15 = 255.
     */
    private int convertByteToInt(byte b) {
        int high = (b >> 4) & 0x0f;
        int low = b & 0x0f;
        return (high * 16 + low);
    }

    /**
     * Packs every three bytes as an opaque RGB pixel and returns null for empty input. A length
     * that is not a multiple of three adds one opaque black pixel for the leftover bytes: 7 bytes
     * give three colors, two built from bytes 0-5 and a black one.
     */
    private int[] convertByteToColor(byte[] data) {
        int size = data.length;
        if (size == 0) {
            return null;
        }
        int hasRemaining = 0;
        if (size % 3 != 0) {
            hasRemaining = 1;
        }
        int[] color = new int[size / 3 + hasRemaining];
        if (hasRemaining == 0) {
            for (int i = 0; i < color.length; i++) {
                int r = convertByteToInt(data[(i * 3) + 0]);
                int g = convertByteToInt(data[(i * 3) + 1]);
                int b = convertByteToInt(data[(i * 3) + 2]);
                color[i] = (r << 16) | (g << 8) | b | 0xff000000;
            }
        } else {
            for (int i = 0; i < color.length - 1; i++) {
                int r = convertByteToInt(data[(i * 3) + 0]);
                int g = convertByteToInt(data[(i * 3) + 1]);
                int b = convertByteToInt(data[(i * 3) + 2]);
                color[i] = (r << 16) | (g << 8) | b | 0xff000000;
            }
            color[color.length - 1] = 0xff000000;
        }
        return color;
    }

    private Bitmap createBmpFromByte(byte[] data, int width, int height) {
        int[] color = convertByteToColor(data);
        if (color == null) {
            return null;
        }

        // The stride equals width, so the color array is read row by row with no gap.
        Bitmap bmp = Bitmap.createBitmap(color, 0, width, width,
                height, Bitmap.Config.ARGB_8888);
        return bmp;
    }

    private void initializeBaseView() {
        int viewWidth = getWindowManager().getDefaultDisplay().getWidth();
        int viewHeight = getWindowManager().getDefaultDisplay().getHeight();
        float scale = getFitScale(viewWidth, viewHeight);
        mBaseWidth = Math.round(mImageWidth * scale);
        mBaseHeight = Math.round(mImageHeight * scale);

        // keep both sizes even
        if ((mBaseWidth & 1) == 1) {
            // For example a computed width of 811 becomes 810.
            mBaseWidth--;
        }
        if ((mBaseHeight & 1) == 1) {
            mBaseHeight--;
        }
        updateBaseView(0);
    }

    /**
     * An id of -1 asks the engine for the composite; any other id asks for that shot's preview.
     * Both fill the same RGBA buffer, which copyPixelsFromBuffer copies raw into the bitmap.
     */
    private void updateBaseView(int id) {
        byte[] data = new byte[mBaseWidth * 4 * mBaseHeight];
        if (id == -1) {
            mGroupShot.getScaledOutputImage(mBaseWidth, mBaseHeight, data);
            LogExt.d(TAG, "getScaledOutputImage number " + id);
        } else {
            mGroupShot.getPreviewImage(id, mBaseWidth, mBaseHeight, data);
            LogExt.d(TAG, "updateBaseView mBaseWidth " + mBaseWidth
                    + " mBaseHeight " + mBaseHeight);
        }
        Bitmap bmp = Bitmap.createBitmap(mBaseWidth, mBaseHeight,
                Bitmap.Config.ARGB_8888);
        ByteBuffer bb = ByteBuffer.wrap(data);
        bmp.copyPixelsFromBuffer(bb);
        mBaseImageView.setImageBitmap(bmp);
    }

    private void initializeGridView() {

        mImageAdapter = new GroupShotAdapter(this);
        mGridView.setAdapter(mImageAdapter);
        // One column per shot puts every shot's thumbnail in a single row.
        mGridView.setNumColumns(mShotNum);
        mGridView.setHorizontalSpacing(0);
        mGridView.setPadding(0, 0, 0, 0);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A click on the already highlighted cell is ignored. In the change state the shot
                // is stored for the current slot and the composite preview is refreshed; in any
                // other state only the highlight moves.
                if (mCurrent != position) {
                    mCurrent = position;
                    LogExt.d(TAG, "onItemClick width "
                            + v.getWidth() + " height " + v.getHeight());
                    mHandler.sendEmptyMessage(UPDATE_GRIDVIEW);
                    switch (getState()) {
                    case STATE_CHANGE_FACE:
                        mSwapImageId[mCurrentId] = position;
                        updateFaceView();
                        break;
                    default:
                        break;
                    }
                }
            }
        });
    }

    /**
     * For each engine face the slot's shot is selected and the composite is re-rendered and handed
     * to the face view, so the view ends up showing the result after all selections.
     */
    private void updateAllFaceViews() {
        mTargetNum = mGroupShot.getTargetNum();
        if (mTargetNum > 0) {
            for (int id = 0; id < mTargetNum; id++) {
                if (id < mTargetUsed) {
                    mGroupShot.selectImage(mTargetRectId[id],
                            mSwapImageId[id]);
                }
                byte[] data = new byte[mBaseWidth * 4 * mBaseHeight];
                mGroupShot.getScaledOutputImage(mBaseWidth, mBaseHeight, data);
                Bitmap bmp = Bitmap.createBitmap(mBaseWidth, mBaseHeight,
                        Bitmap.Config.ARGB_8888);
                ByteBuffer bb = ByteBuffer.wrap(data);
                bmp.copyPixelsFromBuffer(bb);
                mFaceView.setPreviewImage(bmp);
            }
        }
    }

    private void updateFaceView() {
        // Applies only the slot being edited and renders the composite into the face view.
        if (mSwapImageId[mCurrentId] >= 0) {
            mGroupShot.selectImage(mTargetRectId[mCurrentId],
                    mSwapImageId[mCurrentId]);
            byte[] data = new byte[mBaseWidth * 4 * mBaseHeight];
            mGroupShot.getScaledOutputImage(mBaseWidth, mBaseHeight, data);
            Bitmap bmp = Bitmap.createBitmap(mBaseWidth, mBaseHeight,
                    Bitmap.Config.ARGB_8888);
            ByteBuffer bb = ByteBuffer.wrap(data);
            bmp.copyPixelsFromBuffer(bb);
            mFaceView.setPreviewImage(bmp);
        }
    }

    private void updateGridView() {
        // Makes the grid call getView again, which re-reads mCache and mCurrent.
        mImageAdapter.notifyDataSetChanged();
    }

    /**
     * Serves one ImageView per shot; mCache holds the touched face cut from each shot, and mID is
     * the rect id those thumbnails belong to.
     */
    private class GroupShotAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context mContext;
        private Bitmap[] mCache;
        private int mID;

        public GroupShotAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            mContext = context;
            mCache = new Bitmap[mShotNum];
            // -1 makes sure the first changeItem call always builds thumbnails.
            mID = -1;
        }

        public int getCount() {
            return mShotNum;
        }

        public Object getItem(int position) {
            return mShotNum > position ? mCache[position] : null;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView mImage;

            // A recycled view keeps its previous bitmap when the cache entry for this position is
            // empty.
            if (convertView == null) {
                mImage = new ImageView(mContext);
            } else {
                mImage = (ImageView) convertView;
            }

            if (mCache[position] != null) {
                mImage.setImageBitmap(mCache[position]);
            }
            mImage.setScaleType(ImageView.ScaleType.CENTER);
            mImage.setPadding(mGridItemPadding, mGridItemPadding, mGridItemPadding,
                    mGridItemPadding);

            if (mCurrent == position) {
                mImage.setBackgroundDrawable(new ColorDrawable(BACKGROUND_COLOR));
            } else {
                mImage.setBackgroundDrawable(new ColorDrawable(0));
            }

            return mImage;
        }

        /**
         * Repeated calls for the same face are skipped. If the rect lookup fails or the id is
         * absent, it returns and leaves mID changed but the cache untouched.
         */
        public void changeItem(int id) {
            if (mID != id) {
                mID = id;

                mTargetNum = mGroupShot.getTargetNum();
                int top = 0;
                int left = 0;
                int w = 0;
                int h = 0;
                int face_width = mImageWidth;
                int face_height = mImageHeight;

                if (mTargetNum > 0) {
                    int[] rects = new int[mTargetNum * 5];

                    if (mGroupShot.getTargetRects(rects) != 0) {
                        LogExt.e(TAG, "getTargetRect() error!!");
                        return;
                    }

                    int j;
                    for (j = 0; j < mTargetNum; j++) {
                        if (mID == rects[j * 5 + 0]) {
                            left = rects[j * 5 + 1];
                            top = rects[j * 5 + 2];
                            w = rects[j * 5 + 3];
                            h = rects[j * 5 + 4];
                            break;
                        }
                    }

                    if (j == mTargetNum) {
                        return;
                    }
                }

                // Squares the face box on its longer side, or on iw when that side is smaller,
                // centred on the face. For example w = 120, h = 100, iw = 200 gives side 200, top
                // moved by 50 - 100 = -50 and left by 60 - 100 = -40.
                int iw = mGridItemWidth - 2 * mGridItemPadding;
                if (w > h) {
                    if (w < iw) {
                        face_width = iw;
                        face_height = iw;
                        top = top + h / 2 - iw / 2;
                        left = left + w / 2 - iw / 2;
                    } else {
                        top = top + h / 2 - w / 2;
                        face_width = w;
                        face_height = w;
                    }
                } else {
                    if (h < iw) {
                        face_width = iw;
                        face_height = iw;
                        top = top + h / 2 - iw / 2;
                        left = left + w / 2 - iw / 2;
                    } else {
                        left = left + w / 2 - h / 2;
                        face_width = h;
                        face_height = h;
                    }
                }

                // One buffer is reused for every shot, and each bitmap copies it before the next
                // engine call. The old cached bitmap is recycled before it is replaced.
                byte[] data = new byte[iw * 4 * iw];
                for (int i = 0; i < mShotNum; i++) {
                    mGroupShot.getTargetImage(mID, i, iw, iw, data);
                    Bitmap bmp = Bitmap.createBitmap(iw, iw,
                            Bitmap.Config.ARGB_8888);
                    ByteBuffer bb = ByteBuffer.wrap(data);
                    bmp.copyPixelsFromBuffer(bb);
                    if (mCache[i] != null) {
                        mCache[i].recycle();
                    }
                    Rect r = new Rect(0, 0, iw - 1, iw - 1);
                    mCache[i] = GroupShotFaceView.ExactHeadAndMagnifyImage(r, bmp);
                }
            }
        }
    }
}
