/*
 * Lets a single finger drag a fixed-size square across the screen and reports each new top-left
 * corner to the preview renderer's handler. A touch that lands inside the square starts tracking
 * and disables activity swiping. From the fifth move event on, the square follows the finger and
 * is clamped to the window. Up, cancel or onSingleTapUp clear the drag state and re-enable swiping
 * unless dual recording is active.
 */
package com.talletia.camera.maincontroler;

import android.graphics.Rect;
import android.view.MotionEvent;

import com.talletia.camera.CameraActivity;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.UiUtil;
import com.talletia.camera.util.Util;

public class DualCameraTouchEventDispatcher {

	private int mDownX;
	private int mDownY;

	private boolean mHitIn;

	private boolean mIsDrag;
	private CameraActivity mActivity;
	private CameraPreviewRenderer mRenderer;

	/**
	 * Every drag move rebuilds the square with this side length, so the size of the rect passed to
	 * setInitTouchRect holds only until the first drag.
	 */
	private int FRONT_CAM_SQUARE_LEN = UiUtil.dpToPixel(180);
	private int mWindowWidth = 0;
	private int mWindowHeight = 0;

	private Rect mSquare = new Rect(0, 0, 0, 0);

	private int mMoveCount = 0;

	public DualCameraTouchEventDispatcher(CameraActivity activity, CameraPreviewRenderer render) {
		mActivity = activity;
		mRenderer = render;
		mWindowWidth = UiUtil.getDefaultScreenWidth();
		mWindowHeight = UiUtil.getDefaultScreenHeight();
	}

	public void setInitTouchRect(Rect rt) {
		// Keeps the caller's Rect object itself, so later drags change that same object.
		mSquare = rt;
	}

	/**
	 * When max is below min, the upper bound is skipped: clamp(-5, 0, -10) returns 0.
	 */
	private int clamp(int x, int min, int max) {
		if (x > max && max >= min) {
			return max;
		}
		if (x < min) {
			return min;
		}
		return x;
	}

	public void setOrientation(int orientation) {
		Rect rt = new Rect(mSquare);
	}

	public void onSingleTapUp() {

		// Swiping is re-enabled here only if a drag actually happened.
		if (mIsDrag && !Util.isDualRecording()) {
			mActivity.setSwipingEnabled(true);
		}
		mIsDrag = false;
		mHitIn = false;
		mMoveCount = 0;
		LogExt.d("DualTouch", "ACTION_UP mIsDrag = " + mIsDrag);
	}

	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		// only support single pointer
		if (event.getPointerCount() > 1) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			LogExt.d("DualTouch", "ACTION_DOWN (x,y) = (" + x + "," + y + "), isContain = " + mSquare.contains(x, y));

			if (mSquare.contains(x, y)) {
				LogExt.d("DualTouch", "ACTION_DOWN  mHitIn");
				mDownX = x;
				mDownY = y;
				mActivity.setSwipingEnabled(false);
				mHitIn = true;
				LogExt.d("DualTouch", "ACTION_DOWN mHitIn = " + mHitIn);
			}

		}
			break;

		case MotionEvent.ACTION_MOVE: {

			int dx = x - mDownX;
			int dy = y - mDownY;

			if (mHitIn) {
				mMoveCount++;
				// ignore slight move
				if (mHitIn && mMoveCount > 4) {
					mIsDrag = true;
				}

				if (mIsDrag) {

					mSquare.offset(dx, dy);

					// Moving the anchor makes the next delta relative to this move: down at x=100,
					// move to 130 gives dx=30 and a new anchor of 130.
					mDownX += dx;
					mDownY += dy;
					
					// Clamping left/top before rebuilding right/bottom keeps the whole square
					// inside the window.
					mSquare.left = clamp(mSquare.left, 0, mWindowWidth - FRONT_CAM_SQUARE_LEN);
					mSquare.top = clamp(mSquare.top, 0, mWindowHeight - FRONT_CAM_SQUARE_LEN);

					mSquare.right = mSquare.left + FRONT_CAM_SQUARE_LEN;
					mSquare.bottom = mSquare.top + FRONT_CAM_SQUARE_LEN;

					LogExt.d("DualTouch", "ACTION_MOVE mIsDrag = " + mIsDrag);
					if (mRenderer != null) {
						CameraPreviewRenderer.RenderHandler rh = mRenderer.getHandler();
						rh.sendPosition(mSquare.left, mSquare.top);
					}
				}
			}
		}

			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			if (!Util.isDualRecording()) {
				mActivity.setSwipingEnabled(true);
			}
			mIsDrag = false;
			mHitIn = false;
			mMoveCount = 0;
			LogExt.d("DualTouch", "ACTION_UP mIsDrag = " + mIsDrag);
			break;
		}

		}
		return true;
	}

}
