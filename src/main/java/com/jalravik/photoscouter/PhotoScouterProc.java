/*
 * Drives PhotoScouterJNI: init sets up the native recognizer with a detection threshold and an
 * image format, process runs recognition on a raw frame or a file and packs coverage and block
 * labels into a ResultData, and detectface turns per-frame face results into a steadier decision.
 * Each native step is timed into a ProcTime, which logs nothing here because it is built with
 * printing disabled.
 */
package com.jalravik.photoscouter;

import com.talletia.camera.util.LogExt;

/**
 * Wrapper around PhotoScouterJNI for scene recognition and face detection.
 */

public class PhotoScouterProc {

	private byte [] inputImageBuffer = null;
	private int mFaceFinder = -1;

	
	private static final String TAG = "CAM_PhotoScouterProc";
	//Value
	private final static int PROGRESS_MAX_NUM = 32768;
	private final static int LIGHT_TRACK_NUM = 10;
	private final static int MAX_TRACK_NUM = 20;
	
	private int[] progress;
	private int[] m_arFaceNum;
	private int[] m_arFaceRect;

	private ProcTime mProcTime;

	
	private int m_facerepeat = 0;
	private boolean m_lastfacedetect = false;
	
	public PhotoScouterProc() {
		progress = null;
		m_arFaceNum = null;
		m_arFaceRect = null;
		mProcTime = new ProcTime(false);
		
	}

	/**
	 * Set true only after both native setup steps succeed; CameraProcTask can overwrite it through
	 * setProcInit, and done() reads it.
	 */
	public boolean isInit;
	public int init(String format, int max_width, int max_height, int preview) {
		// Returns 0 on full success and -1 if any native step failed, without saying which.
		int result = -1;
		int ret;
		long start;
		long end;

		start = System.currentTimeMillis();
		ret = PhotoScouterJNI.init(max_width, max_height, preview);
		end = System.currentTimeMillis();
		mProcTime.setInitializeTime(end - start);

		if (ret == PhotoScouterJNI.MORPHOJNI_OK) {
			progress = new int[1];
			m_arFaceNum = new int[1];
			m_arFaceRect = new int[180];
		
			start = System.currentTimeMillis();
			ret  = PhotoScouterJNI.setParameter(PhotoScouterJNI.MORPHO_SCENE_RECOGNIZER_PARAM_DETECT_THRES, 1);
			// The two codes are ORed, so ret stays MORPHOJNI_OK only when both calls return zero.
			ret |= PhotoScouterJNI.setImageFormat(format);
			end = System.currentTimeMillis();
			mProcTime.setSetFormatTime(end - start);

			if (ret == PhotoScouterJNI.MORPHOJNI_OK) {
				isInit = true;
				result = 0; 
			}

		}

		return result;
	}

	public ResultData process(byte[] data,int angle) {
		int ret;
		long start;
		long end;

		PhotoScouterJniIfCoverage coverage = new PhotoScouterJniIfCoverage();
		ResultData result = null;
		start = System.currentTimeMillis();
		// The native side fills coverage, and its array reference is passed straight to
		// setCoverage.
		ret = PhotoScouterJNI.mainWithRaw(data, angle, coverage);
		end = System.currentTimeMillis();
		mProcTime.setMainTime(end - start);

		// Block labels are read in a second call, only after recognition succeeded; if either step
		// fails the method returns null.
		if (ret == PhotoScouterJNI.MORPHOJNI_OK) {
			PhotoScouterJniIfDetail detail = new PhotoScouterJniIfDetail();

			start = System.currentTimeMillis();
			ret = PhotoScouterJNI.getBlockLabels(detail);
			end = System.currentTimeMillis();
			mProcTime.setGetDetailTime(end - start);

			if (ret == PhotoScouterJNI.MORPHOJNI_OK) {

				int [] coverage_data = coverage.mCoverage;

				result = new ResultData();

				result.setCoverage(coverage_data);

				result.setBlockSize(detail.mBlockSize);
				result.setBlockNum(detail.mBlockNumX,detail.mBlockNumY);
				result.setStartPosition(detail.mStartX,detail.mStartY);
				result.setLabels(detail.mLabels);
				mProcTime.printAllTime();
			}

		}

		return result;
	}

	/**
	 * Same two-step sequence as the byte[] overload, except that recognition reads the image from
	 * a file path.
	 */
	public ResultData process(String input_file,int angle) {
		int ret;
		long start;
		long end;

		PhotoScouterJniIfCoverage coverage = new PhotoScouterJniIfCoverage();
		ResultData result = null;
		start = System.currentTimeMillis();
		ret = PhotoScouterJNI.main(input_file, angle, coverage);
		end = System.currentTimeMillis();
		mProcTime.setMainTime(end - start);

		if (ret == PhotoScouterJNI.MORPHOJNI_OK) {
			PhotoScouterJniIfDetail detail = new PhotoScouterJniIfDetail();

			start = System.currentTimeMillis();
			ret = PhotoScouterJNI.getBlockLabels(detail);
			end = System.currentTimeMillis();
			mProcTime.setGetDetailTime(end - start);

			if (ret == PhotoScouterJNI.MORPHOJNI_OK) {

				int [] coverage_data = coverage.mCoverage;

				result = new ResultData();
				
				result.setCoverage(coverage_data);

				result.setBlockSize(detail.mBlockSize);

				result.setBlockNum(detail.mBlockNumX,detail.mBlockNumY);
				result.setStartPosition(detail.mStartX,detail.mStartY);

				result.setLabels(detail.mLabels);
				mProcTime.printAllTime();
			}

		}

		return result;
	}
	
	/**
	 * Returns true only after four face results in a row: the first sets m_lastfacedetect with the
	 * count still 0, and the next three raise m_facerepeat to 3. Any other native result resets
	 * the streak. The state persists across calls, so frames should come from one stream.
	 */
	public boolean detectface(byte[] data) {
		boolean mFacedetect = false;
		int result = -1;
	      	
		if (data != null) {
			result = PhotoScouterJNI.detectface(data);

			if (result == 1) {
				if (m_lastfacedetect) {
				  	m_facerepeat = m_facerepeat + 1;
				}
				LogExt.d(TAG, "m_facerepeat: " + m_facerepeat);
				
				m_lastfacedetect = true;
			
				if (m_facerepeat >= 3) {
				   	mFacedetect = true;
				}

			} else {
				m_facerepeat = 0;
				m_lastfacedetect = false;
			}

		}

		return mFacedetect;
	}

	public void done() {
		if (!isInit) {
			PhotoScouterJNI.done();
		}

	}
	
	/**
	 * Keeps the duration in milliseconds of the latest call to each native stage; the print
	 * methods log only when printing was enabled at construction.
	 */
	public class ProcTime {
		private boolean mIsPrint;
		private long mInitialize;
		private long mSetFormat;
		private long mMain;
		private long mGetDetail;

		public ProcTime(boolean isprint) {
			mIsPrint = isprint;
			mInitialize = 0;
			mSetFormat = 0;
			mMain = 0;
			mGetDetail = 0;
		}

		public void setInitializeTime(long t) {
			mInitialize = t;
			return;
		}

		public long getIntializeTime() {
			return mInitialize;
		}

		public void printInitializeTime() {
			if (mIsPrint) {
				LogExt.d(TAG, "initialize:" + mInitialize + "[ms]");
			}
			return;
		}

		public void setSetFormatTime(long t) {
			mSetFormat = t;
			return;
		}

		public long getSetFormatTime() {
			return mSetFormat;
		}

		public void printSetFormatTime() {
			if (mIsPrint) {
				LogExt.d(TAG, "setFormat:" + mSetFormat + "[ms]");
			}
			return;
		}

		public void setMainTime(long t) {
			mMain = t;
			return;
		}

		public long getMainTime() {
			return mMain;
		}

		public void printMainTime() {
			if (mIsPrint) {
				LogExt.d(TAG, "main:" + mMain + "[ms]");
			}
			return;
		}

		public void setGetDetailTime(long t) {
			mGetDetail = t;
			return;
		}

		public long getGetDetailTime() {
			return mGetDetail;
		}

		public void printGetDetailTime() {
			if (mIsPrint) {
				LogExt.d(TAG, "getDetail:" + mGetDetail + "[ms]");
			}
			return;
		}

		/**
		 * Sum of the latest recorded stage times, not a running total across calls.
		 */
		public long getTotalTime() {
			return (mInitialize + mSetFormat + mMain + mGetDetail);
		}

		public void printTotalTime() {
			if (mIsPrint) {
				LogExt.d(TAG, "total:" + this.getTotalTime() + "[ms]");
			}
			return;
		}

		public void printAllTime() {
			if (mIsPrint) {
				this.printInitializeTime();
				this.printSetFormatTime();
				this.printMainTime();
				this.printGetDetailTime();
				this.printTotalTime();
			}
			return;
		}
	}

}
