/*
 * Shows the reprojected whiteboard image kept in the app's private files, and lets the user save
 * it, share it or go back to corner editing. onCreate measures the display and the stored image,
 * and builds a corner object sized to fit the image view. It also rewrites the saved parameter
 * file with a trimming rectangle of (-1,-1,-1,-1) and wires the three buttons; onResume then loads
 * the image into the view. Save and share both go through saveToOutputFile, which copies or clips
 * the image into the storage directory and inserts a MediaStore row. mIsProcessing is shared by
 * the button handlers, the save thread and onResume, and blocks a second action while one is
 * running.
 */
package com.talletia.camera.ui.reprojection;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Display;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.jalravik.demo.whiteboard.MorphoWhiteboard;
import com.talletia.camera.R;
import com.talletia.camera.ui.Rotatable;
import com.talletia.camera.ui.RotateImageView;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.Storage;
import com.talletia.camera.util.UiUtil;
import com.talletia.camera.util.Util;
import com.talletia.camera.util.data.OrientationParam;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReprojectionViewerActivity extends Activity {
	private static final String TAG = "CAM_ReprojectionViewerActivity";

	
	public static final int ResultCode_TrimmingSettingOk = 200;
	
	/* handle message**/
	private Handler mHandler = null;

	private ReprojectionImageView mReprojectionImageView;

	private FrameLayout mButtonFrame;
	RotateImageView mSendButton;
	Button mSaveButton;
	Button mBackButton;

    /**
     * Full window size in pixels, taken from the default display.
     */
    private Size mDisplaySize;
    /**
     * Area left for the image: display width minus the two menubar widths, with the full display
     * height.
     */
    private Size mImageDisplaySize;
    private Size mImageSize;
    /**
     * Image size scaled to fit mImageDisplaySize while keeping its aspect ratio (see
     * getDisplayFitSize).
     */
    private Size mImageSizeForDisplayFit;
    
    private OutputSize mOutputSize;
	/**
	 * Index 0 is the "Full" entry, which getOutputSizeList always adds first; with a full trimming
	 * area it makes saving a plain file copy instead of a clip.
	 */
	private int mOutputSizeIndex = 0;
	
	/**
	 * Set by a button handler before it starts work; cleared by errorProcess, onResume or a failed
	 * share.
	 */
	private boolean mIsProcessing = false;
	
	/**
	 * MediaStore row made for the last share; it is deleted on the next onResume (the return from
	 * the chooser) or in onDestroy.
	 */
	private Uri mPrevFilePathUri = null;
	
	private OrientationParam myOrientation;
    private int mOrientationCompensation = 0;
    private int mOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;

    private MyOrientationEventListener mOrientationListener;

    /**
     * Top margin for the button frame: the screen extent along the chosen orientation minus 45dp,
     * e.g. 1280 px height and 45dp at density 2 (90 px) gives 1190.
     */
    private int offset = 0;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		 // 0 or 180 selects the portrait layout and measures the offset from screen height; 90 or
		 // 270 selects the landscape layout and uses screen width.
		 if(myOrientation.getOrientation()==0 || myOrientation.getOrientation()==180){
			 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setContentView(R.layout.c_reprojection_viewer_portrait);
				offset = UiUtil.getScreenHeight() - (int)UiUtil.dpToPixel(45);
	        }else if(myOrientation.getOrientation()==90 || myOrientation.getOrientation()==270){
	        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				setContentView(R.layout.c_reprojection_viewer);
				offset = UiUtil.getScreenWidth() - (int)UiUtil.dpToPixel(45);
	        }
        mHandler = new Handler();
        mOutputSize = new OutputSize();

        mDisplaySize = getDisplaySize();
        mImageDisplaySize = getImageDisplaySize(mDisplaySize);
        mImageSize = getInputImageSize();
        mImageSizeForDisplayFit = getDisplayFitSize(mImageDisplaySize, mImageSize);
        
        // Minimum corner size is the fitted size unless that is wider than the image; e.g. a
        // 640x480 image in a 1100x720 area fits to 960x720, so 640x480 is used instead.
        Size size = mImageSizeForDisplayFit;
        if (size.width > mImageSize.width)
            size = mImageSize;
        
        CornerInt corner = new CornerInt();
        corner.setMode(2);
        corner.setMinSize(size);
        corner.setWidth(mImageSize.width);
        corner.setMaxSize(mImageSize);
        // Right and bottom are inclusive (size minus one), matching the +1 used for the clip width
        // and height in saveToOutputFile.
        Rect rect = new Rect(0, 0, mImageSize.width - 1, mImageSize.height - 1);
        corner.setRect(rect);
        corner.rescaleCorners(size.width);

        FrameLayout orientationLayout = (FrameLayout) findViewById(R.id.whiteboard_layout_viewer);
        mReprojectionImageView = new ReprojectionImageView(
        		this,
        		orientationLayout,
        		mImageDisplaySize);
        mReprojectionImageView.setCornerInt(corner);
        mReprojectionImageView.setCornerEnable(false);

        // Loads the stored parameters, replaces only the trimming rectangle with (-1,-1,-1,-1) and
        // writes them back to the same file, so later readers do not see a previous rectangle.
        ReprojectionParameterValue parameterValue = new ReprojectionParameterValue();
        parameterValue.load(
        		getFileStreamPath(getString(R.string.whiteboard_file_name_parameter_file)));
        Rect rectParam = new Rect(-1, -1, -1, -1);
        parameterValue.setTrimmingRect(rectParam);
        parameterValue.save(getFileStreamPath(getString(R.string.whiteboard_file_name_parameter_file)));

		mButtonFrame = (FrameLayout) findViewById(R.id.button_frame);
		FrameLayout.LayoutParams layoutparams = (FrameLayout.LayoutParams) mButtonFrame.getLayoutParams();
		layoutparams.topMargin = offset;
		mButtonFrame.setLayoutParams(layoutparams);
		// The returned names are ignored, but the list must exist before saveToOutputFile calls
		// getOutputSizeSize, which returns null until then.
		mOutputSize.getOutputSizeList(mImageSize);
		mSaveButton = (Button) findViewById(R.id.whiteboard_button_viewer_save);
		mSaveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				// Saving runs on OutputFileCopy's thread; the flag stays set until that thread
				// finishes the activity or reports an error.
				if (mIsProcessing == false) {
					mIsProcessing = true;
					OutputFileCopy outputFile = new OutputFileCopy();
					outputFile.start();
				}
			}
		});

		mBackButton = (Button) findViewById(R.id.whiteboard_button_viewer_back);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the corner screen and closes this one; the flag is not cleared because the
				// activity is finishing.
				if (mIsProcessing == false) {
					mIsProcessing = true;
					actionCornerActivity();
					finish();
				}
			}
		});

		mSendButton = (RotateImageView) findViewById(R.id.whiteboard_button_viewer_share);
		mSendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mIsProcessing == false) {
					// If external storage is not mounted, only a toast is shown and the flag stays
					// false. Otherwise the file is saved on the UI thread, and the new Uri is
					// shared and kept for deletion.
					String status = Environment.getExternalStorageState();
					if (!status.equals(android.os.Environment.MEDIA_MOUNTED)) {
						USBMountAlert();
					} else {
						mIsProcessing = true;
						mPrevFilePathUri = saveToOutputFile();
						if (mPrevFilePathUri == null) {
							mIsProcessing = false;
							Toast.makeText(ReprojectionViewerActivity.this, R.string.whiteboard_save_failed,
									Toast.LENGTH_LONG).show();
							return;
						}
						Intent intent = new Intent(android.content.Intent.ACTION_SEND);
						intent.setType("image/jpg");
						intent.putExtra(Intent.EXTRA_STREAM, mPrevFilePathUri);
						startActivity(Intent.createChooser(intent, getResources().getString(R.string.text_chooser_share)));
					}
				}
			}
		});
	}
    
    /**
     * Starts ReprojectionCornerActivity with an explicit intent and no extras.
     */
    private void actionCornerActivity(){
    	Intent intent = new Intent(this, ReprojectionCornerActivity.class);
    	startActivity(intent);
    }
    
    /* state**/
	protected void onResume() {
		super.onResume();
		deletePreSavedShareFile();
        /* setImageFilePath*/
		File file = getFileStreamPath(
				getString(R.string.whiteboard_file_name_output_file));
		String absPath = file.getAbsolutePath();
        try {
        	mReprojectionImageView.setImageFilePath(absPath);
        } catch (Exception e) {
            LogExt.e(TAG, "setImageFilePath " + e.toString());
        }
        /* state**/
        mIsProcessing = false;
	}

	protected void onDestroy() {
		super.onDestroy();
		deletePreSavedShareFile();
	}

	/**
	 * Nulls the field after deleting, so the row is not deleted twice when both onResume and
	 * onDestroy run.
	 */
	private void deletePreSavedShareFile() {
		if (mPrevFilePathUri != null) {
			ContentResolver resolver = getContentResolver();
			resolver.delete(mPrevFilePathUri, null, null);
			mPrevFilePathUri = null;
		}
	}

    /**
     * Drops the image from the view while paused; onResume reloads it from the file.
     */
    public void onPause() {
        mReprojectionImageView.setImage(null);
        super.onPause();
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Long presses of the camera and search keys are consumed; every other event goes to the
	 * default dispatch.
	 */
	public boolean dispatchKeyEvent(KeyEvent e) {
		if ((e.getFlags() & KeyEvent.FLAG_LONG_PRESS) != 0) {
			switch (e.getKeyCode()) {
			case KeyEvent.KEYCODE_CAMERA:
				/* do nothing*/
				return true;
			case KeyEvent.KEYCODE_SEARCH:
				return true;
			}
		}
		return super.dispatchKeyEvent(e);
	}



	private void USBMountAlert() {
		Toast.makeText(this,getString(R.string.whiteboard_turn_off_usb_storage) ,
	              Toast.LENGTH_LONG).show();
	}

	/**
	 * Returns the MediaStore Uri of the new file, or null if the copy or clip fails. A full
	 * trimming area with output index 0 gives a byte copy to "<timestamp>.jpg". Otherwise the
	 * trimming rectangle is clipped and scaled to the chosen output size in
	 * "<timestamp>_crop.jpg". For example, rect (100,50,739,529) gives a 640x480 clip.
	 */
	private Uri saveToOutputFile() {
		String dirname = getOutputDirnameAndMkdir();
		String outfilename = getOutputFilename(dirname);
		String clipfilename = getOutputCropFilename(outfilename);
		File inFile = getFileStreamPath(getString(R.string.whiteboard_file_name_output_file));;
		String filename;
		if (mReprojectionImageView.isFullTrimmingArea() && mOutputSizeIndex == 0) {
			if (!fileCopy(inFile.getAbsolutePath(), outfilename)) {
				return null;
			}
			filename = outfilename;
		} else {
			/* clip image*/
			Rect rect = mReprojectionImageView.getTrimmingRect();
			Size size = mOutputSize.getOutputSizeSize(mOutputSizeIndex);
			int clip_width = rect.right - rect.left + 1;
			int clip_height = rect.bottom - rect.top + 1;
			LogExt.d(TAG, String.format("clipImage(%d, %d, %d, %d, %d, %d)", rect.left, rect.top, clip_width, clip_height,size.width,size.height));
			if (MorphoWhiteboard.clipImage(inFile.getAbsolutePath(), clipfilename, rect.left, rect.top, clip_width, clip_height, size.width, size.height) != 0) {
				return null;
			}
			filename = clipfilename;
		}
		/* save to DB*/
		Uri uri = Uri.parse(filename);
		long dateTaken = System.currentTimeMillis();

		ContentValues values = new ContentValues();
		ContentResolver contentResolver = getContentResolver();

		values.put(MediaStore.Images.ImageColumns.TITLE, uri.getLastPathSegment());
		values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, uri.getLastPathSegment());
		values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.ImageColumns.DATA, uri.getPath());
		values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
		// MediaStore keeps DATE_TAKEN in milliseconds but DATE_ADDED and DATE_MODIFIED in seconds,
		// hence the division by 1000.
		values.put(MediaStore.Images.ImageColumns.DATE_ADDED, dateTaken / 1000);
		values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, dateTaken / 1000);
		values.put(MediaStore.Images.ImageColumns.WIDTH, mImageSize.width);
		values.put(MediaStore.Images.ImageColumns.HEIGHT, mImageSize.height);
		values.put(MediaStore.Images.ImageColumns.SIZE, new File(filename).length());
		return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	private Size getImageDisplaySize(Size aDisplay) {
		
     	Resources res = getResources();
    	int menubar_width_left = (int) res.getDimension(R.dimen.whiteboard_menubar_width_left);
    	int menubar_width_right = (int) res.getDimension(R.dimen.whiteboard_menubar_width_left);

		int width = aDisplay.width - menubar_width_left - menubar_width_right;
		int height = aDisplay.height;
		Size displayImage = new Size(width, height);
		return displayImage;
	}

	private Size getDisplaySize() {
		WindowManager manager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		Size displaySize = new Size(display.getWidth(), display.getHeight());
		return displaySize;
	}

	/**
	 * Returns the directory with a trailing separator so file names can be appended directly; the
	 * result of mkdirs is not checked.
	 */
	private String getOutputDirnameAndMkdir() {
		String dirname = Storage.getDirectory() + File.separator;
		File dir = new File(dirname);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dirname;
	}

	/**
	 * Tries "<yyyy-MM-dd_HH_mm_ss>.jpg" first, then appends "_0001", "_0002" and so on until a
	 * name that does not exist is found. Two saves in the same second therefore get different
	 * files.
	 */
	private String getOutputFilename(String aDirname) {
		Date curDate = new Date();
		DateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
		String dateString = mFormat.format(curDate);
		int no = 0;
		String filename = "";
		for (;;) {
			filename = aDirname + dateString;
			if (no > 0) {
				filename += String.format("_%04d", no);
			}
			filename += ".jpg";
			File checkFile = new File(filename);
			if (!checkFile.exists()) {
				break;
			}
			no++;
		}
		return filename;
	}

	/**
	 * Inserts "_crop" before the last dot, e.g. "dir/name.jpg" becomes "dir/name_crop.jpg". Names
	 * from getOutputFilename always end in ".jpg", so a dot is found.
	 */
	private String getOutputCropFilename(String aOutputPath) {
		int pos = aOutputPath.lastIndexOf(".", aOutputPath.length() - 1);
		String filename = aOutputPath.substring(0, pos);
		filename += "_crop";
		filename += aOutputPath.substring(pos);
		return filename;
	}

	/**
	 * Copies the whole source with one FileChannel.transferTo call and returns false after logging
	 * any exception. The finally block closes both channels, including after a failure part-way
	 * through.
	 */
	private boolean fileCopy(String aSrcPath, String aDesPath) {
		boolean ret = true;
		FileChannel channel_In = null;
		FileChannel channel_Out = null;
		try {
			File inFile = new File(aSrcPath);
			File outFile = new File(aDesPath);

		    channel_In = new FileInputStream(inFile).getChannel();
		    channel_Out = new FileOutputStream(outFile).getChannel();
		    channel_In.transferTo(0, channel_In.size(), channel_Out);
		    channel_In.close();
		    channel_Out.close();
		} catch (Exception e) {
			LogExt.e(TAG, "fileCopy " + e.toString());
			ret = false;
		} finally {
			Util.closeSilently(channel_In);
			Util.closeSilently(channel_Out);
		}
		return ret;
	}

	/**
	 * Reads only the bounds (inJustDecodeBounds), so no pixel memory is allocated. Open or decode
	 * failures are logged, and the size is whatever the options hold afterwards.
	 */
	private Size getInputImageSize() {
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = openFileInput(getString(R.string.whiteboard_file_name_output_file));
		} catch (Exception e) {
			LogExt.e(TAG, "getInputImageSize " + e.toString());
		}

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = 1;
		opt.inJustDecodeBounds = true;
		opt.inPurgeable = true;
		try {
			BitmapFactory.decodeFileDescriptor(fileInputStream.getFD(), null, opt);
		} catch (Exception e) {
			LogExt.e(TAG, "getInputImageSize " + e.toString());
			e.printStackTrace();
		} finally {
			Util.closeSilently(fileInputStream);
		}
		Size size = new Size(opt.outWidth, opt.outHeight);
		return size;
	}

	/**
	 * The smaller of the two scale factors wins so the whole image fits. E.g. 4000x3000 into
	 * 1100x720: width scale 0.275, height scale 0.24, giving 960x720.
	 */
	private Size getDisplayFitSize(Size aDisplaySize, Size aImageSize) {
		float widScale = (float) aDisplaySize.width / (float) aImageSize.width;
		float hgtScale = (float) aDisplaySize.height / (float) aImageSize.height;
		int width;
		int height;
		if (widScale < hgtScale) {
			width = aDisplaySize.width;
			height = (int) (aImageSize.height * widScale);
		} else {
			width = (int) (aImageSize.width * hgtScale);
			height = aDisplaySize.height;
		}
		Size size = new Size(width, height);
		return size;
	}

	/**
	 * Builds and holds the list of named output sizes for one image. Entry 0 is always the full
	 * size, followed by presets allowed by its aspect ratio and megapixel count.
	 */
	private class OutputSize {
		private List<OutputSizeRatio> mOutputSizeRatioList;

		public String[] getOutputSizeList(Size aImaageSize) {
			mOutputSizeRatioList = new ArrayList<OutputSizeRatio>();
			String[] name;
			Size size;
			String str;
			/* image size**/
			float mpixel = (float) aImaageSize.width * (float) aImaageSize.height / 1000000.0f;
			float ratio;
			boolean isWidth;
			if (aImaageSize.width > aImaageSize.height) {
				ratio = (float) aImaageSize.width / (float) aImaageSize.height;
				isWidth = true;
			} else {
				ratio = (float) aImaageSize.height / (float) aImaageSize.width;
				isWidth = false;
			}
			/* full**/
			if (mpixel < 0.1) {
				str = String.format("(%.1fK)", mpixel * 1000.0f);
			} else {
				str = String.format("(%.1fM)", mpixel);
			}
			mOutputSizeRatioList.add(new OutputSizeRatio("Full" + str, aImaageSize));
			// Accepts ratios within ±10% of 4:3 (about 1.2 to 1.467). Each preset is added once
			// the megapixels reach its threshold, with width and height swapped for portrait. E.g.
			// 2048x1536 yields Full, VGA, XGA, 1.0M, UXGA and 3.0M.
			if (ratio >= 1.3333334f * 0.9 && ratio <= 1.3333334f * 1.1) {
				/* 4:3**/
				if (mpixel >= 0.3) {
					if (isWidth) {
						size = new Size(640, 480);
					} else {
						size = new Size(480, 640);
					}
					mOutputSizeRatioList.add(new OutputSizeRatio("VGA", size));
				}
				if (mpixel >= 0.7) {
					if (isWidth) {
						size = new Size(1024, 768);
					} else {
						size = new Size(768, 1024);
					}
					mOutputSizeRatioList.add(new OutputSizeRatio("XGA", size));
				}
				if (mpixel >= 1.0) {
					if (isWidth) {
						size = new Size(1280, 1024);
					} else {
						size = new Size(1024, 1280);
					}
					mOutputSizeRatioList.add(new OutputSizeRatio("1.0M", size));
				}
				if (mpixel >= 2.0) {
					if (isWidth) {
						size = new Size(1600, 1200);
					} else {
						size = new Size(1200, 1600);
					}
					mOutputSizeRatioList.add(new OutputSizeRatio("UXGA", size));
				}
				if (mpixel >= 3.0) {
					if (isWidth) {
						size = new Size(2000, 1500);
					} else {
						size = new Size(1500, 2000);
					}
					mOutputSizeRatioList.add(new OutputSizeRatio("3.0M", size));
				}
				if (mpixel >= 4.0) {
					if (isWidth) {
						size = new Size(2400, 1800);
					} else {
						size = new Size(1800, 2400);
					}
					mOutputSizeRatioList.add(new OutputSizeRatio("4.0M", size));
				}
				if (mpixel >= 5.0) {
					if (isWidth) {
						size = new Size(2600, 1950);
					} else {
						size = new Size(1950, 2600);
					}
					mOutputSizeRatioList.add(new OutputSizeRatio("5.0M", size));
				}
			} else if (ratio >= 1.7777778f * 0.9 && ratio <= 1.7777778f * 1.1) {
				/* 16:9**/
				if (mpixel >= 0.4) {
					if (isWidth) {
						size = new Size(854, 480);
					} else {
						size = new Size(480, 854);
					}
					mOutputSizeRatioList.add(new OutputSizeRatio("FWVGA", size));
				}
				if (mpixel >= 0.9) {
					if (isWidth) {
						size = new Size(1280, 720);
					} else {
						size = new Size(720, 1280);
					}
					mOutputSizeRatioList.add(new OutputSizeRatio("HD", size));
				}
				if (mpixel >= 2.0) {
					if (isWidth) {
						size = new Size(1920, 1080);
					} else {
						size = new Size(1080, 1920);
					}
					mOutputSizeRatioList.add(new OutputSizeRatio("FHD", size));
				}
				if (mpixel >= 3.0) {
					if (isWidth) {
						size = new Size(2400, 1350);
					} else {
						size = new Size(1350, 2400);
					}
					mOutputSizeRatioList.add(new OutputSizeRatio("3.0M", size));
				}
				if (mpixel >= 4.0) {
					if (isWidth) {
						size = new Size(2700, 1510);
					} else {
						size = new Size(1510, 2700);
					}
					mOutputSizeRatioList.add(new OutputSizeRatio("4.0M", size));
				}
				if (mpixel >= 5.0) {
					if (isWidth) {
						size = new Size(3000, 1686);
					} else {
						size = new Size(1686, 3000);
					}
					mOutputSizeRatioList.add(new OutputSizeRatio("5.0M", size));
				}
			} else {
				// Other ratios get one entry per whole megapixel from 1 up to 6 that the image
				// reaches, with width = sqrt(m·10⁶ / (h/w)). E.g. 3000x1000 at m=1 gives
				// sqrt(3,000,000) = 1732 and height 577.
				for (int m = 1; m <= 6; m++) {
					if (mpixel >= m) {
						ratio = (float) aImaageSize.height / (float) aImaageSize.width;
						int width  = (int) Math.sqrt(m * 1000000 / ratio);
						int height = (int) (width * ratio);
						mOutputSizeRatioList.add(new OutputSizeRatio(String.format("%d.0M", m), new Size(width, height)));
					}
				}
			}
			// Names are returned in list order, so a name's array index is the index
			// getOutputSizeSize expects.
			int n = mOutputSizeRatioList.size();
			name = new String[n];
			for (int i = 0; i < n; i++) {
				name[i] = mOutputSizeRatioList.get(i).name;
			}
			return name;
		}

		/**
		 * Null before getOutputSizeList has run; an index outside the list throws from
		 * ArrayList.get.
		 */
		public Size getOutputSizeSize(int aIndex) {
			return (mOutputSizeRatioList == null) ? null : mOutputSizeRatioList.get(aIndex).size;
		}

		private class OutputSizeRatio {
			String name;
			Size size;
			public OutputSizeRatio(String aName, Size aSize) {
				// Copies the Size so the stored entry is independent of the caller's object.
				name = new String(aName);
				size = new Size(aSize);
			}
		}
	}

	/**
	 * Runs saveToOutputFile off the UI thread and posts the outcome through mHandler. Success
	 * finishes the activity; a null result or any exception shows a toast and clears mIsProcessing
	 * so the user can retry.
	 */
	private class OutputFileCopy extends Thread {
		public void run() {
			try {
				if (saveToOutputFile() == null) {
					errorProcess();
					return;
				}
				completeProcess();
			} catch (Exception e) {
				LogExt.e(TAG, "OutputFileCopy " + e.toString());
				errorProcess();
			}
		}

		private void completeProcess() {
			mHandler.post(new Runnable() {
				public void run() {
					if (mReprojectionImageView.isFullTrimmingArea()) {
					}
					finish();
				}
			});
		}

		private void errorProcess() {
			mHandler.post(new Runnable() {
				public void run() {
					Toast.makeText(ReprojectionViewerActivity.this, R.string.whiteboard_save_failed,
							Toast.LENGTH_LONG).show();
					mIsProcessing = false;
				}
			});
		}
	}
    
	private class MyOrientationEventListener
	extends OrientationEventListener {
		public MyOrientationEventListener(Context context) {
			super(context);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN)
				return;
			mOrientation = Util.roundOrientation(orientation, mOrientation);
			int orientationCompensation = (
					mOrientation
					+ Util.getDisplayRotation(ReprojectionViewerActivity.this)) % 360;

			/* setOrientationIndicator*/
			if (mOrientationCompensation != orientationCompensation) {
				mOrientationCompensation = orientationCompensation;
				setOrientationIndicator(mOrientationCompensation);
			}
		}
	}


	/**
	 * No rotatable indicators are registered at present.
	 */
	 public void setOrientationIndicator(int degree) {
		
		Rotatable[] indicators = new Rotatable[]{
				
		};
		
		for (Rotatable indicator : indicators) {
			if (indicator != null) 
				indicator.setOrientation(degree, true);
		}
	}
}
