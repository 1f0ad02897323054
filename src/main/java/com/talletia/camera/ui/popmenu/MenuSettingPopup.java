/*
 * Places a rotating pop-up next to an anchor view by shifting the bounds it is laid out with and
 * applying the same offsets as the view's translation. The constructor measures the anchor once
 * and stores it in parentMsgHashMap. For PARENT_SUB it stores one entry for each orientation. For
 * PARENT_RIGHT it stores a single entry under key 0. onLayout reads that geometry for the current
 * gravity and OrientationParam orientation, adds a gravity-specific offset, then pushes the result
 * inside 5dp screen margins before handing the bounds to RotateLayout. Because measuring happens
 * only at construction, later moves of the anchor are not picked up.
 */
package com.talletia.camera.ui.popmenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talletia.camera.ui.RotateLayout;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.UiUtil;
import com.talletia.camera.util.data.OrientationParam;

import java.util.HashMap;

/**
 * Controls the display location of a pop-up menu.
 */
@SuppressLint("UseSparseArrays")
public class MenuSettingPopup extends RotateLayout {
	private final String TAG = "CAM_MenuSettingPopup";
	/**
	 * Selects which placement branch onLayout takes; the constructor always overwrites this
	 * default with its argument.
	 */
	protected CameraPopMenuUtil.PopGravityType mPopGravity = CameraPopMenuUtil.PopGravityType.PARENT_RIGHT;

	/**
	 * Anchor view; it is read only during construction, directly and through
	 * getParentRectInScreen.
	 */
	View mParent;
	/**
	 * Each Rect holds a screen left/top, with the width stored in right and the height in bottom.
	 * Keys are the four OrientationParam orientations for PARENT_SUB, or 0 for PARENT_RIGHT. Other
	 * gravities leave the map empty, and onLayout never reads it for them.
	 */
	HashMap<Integer, Rect> parentMsgHashMap = new HashMap<Integer, Rect>();

	/**
	 * Instantiates a new menu setting popup.
	 *
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 * @param popGravity
	 *            the pop gravity
	 * @param parent
	 *            the view the popup is placed relative to
	 */
	public MenuSettingPopup(Context context, AttributeSet attrs, CameraPopMenuUtil.PopGravityType popGravity, View parent) {
		super(context, attrs);
		mPopGravity = popGravity;
		mParent = parent;

		// The anchor geometry is precomputed for all four orientations, so later rotations only
		// need a map lookup. RotateLayout is then set to the current orientation without
		// animation.
		if (mPopGravity == CameraPopMenuUtil.PopGravityType.PARENT_SUB) {
			makeParentMsgHashMap(getParentRectInScreen());
			setOrientation(OrientationParam.getOrientation(), false);
		} else if (mPopGravity == CameraPopMenuUtil.PopGravityType.PARENT_RIGHT) {
			// left/top hold the parent's screen position, right/bottom its width/height
			Rect msg = new Rect();
			int[] location = new int[2];
			mParent.getLocationOnScreen(location);
			msg.set(location[0], location[1], mParent.getWidth(), mParent.getHeight());
			LogExt.w(TAG, "onLayout mParent  " + msg.toString());
			// The entry is stored under key 0 whatever the orientation, so PARENT_RIGHT placement
			// never varies with rotation.
			parentMsgHashMap.put(0, msg);
		}
	}

	/**
	 * Offsets accumulate in translationX/translationY through the gravity step and then the margin
	 * clamps. At each step the running totals are added to the bounds. The final totals are also
	 * set as the view's translation.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		LogExt.w(TAG, "onLayout left " + l + " top " + t + " right " + r + " bottom " + b);
		LogExt.w(TAG, "onLayout screen width " + UiUtil.getScreenWidth() + " height " + UiUtil.getScreenHeight());
		int translationX = 0;
		int translationY = 0;
		int width = r - l;
		int height = b - t;
		if (mPopGravity == CameraPopMenuUtil.PopGravityType.PARENT_SUB) {
			// The offsets place one corner of the popup on the anchor's centre. For example, at
			// orientation 0 an anchor at (100, 200) of size 80x60 gives (140, 230), so the popup's
			// top-left sits there. At 90 the popup is raised by its height (bottom-left corner),
			// at 180 it is also moved left by its width (bottom-right), and at 270 it is only
			// moved left (top-right).
			Rect msg = parentMsgHashMap.get(OrientationParam.getOrientation());
			if (OrientationParam.getOrientation() == OrientationParam.ORIENTATION_0) {
				translationX = translationX + msg.left + msg.right / 2;
				translationY = translationY + msg.top + msg.bottom / 2;
			} else if (OrientationParam.getOrientation() == OrientationParam.ORIENTATION_90) {
				translationX = translationX + msg.left + msg.right / 2;
				translationY = translationY + msg.top + msg.bottom / 2 - height;
			} else if (OrientationParam.getOrientation() == OrientationParam.ORIENTATION_180) {
				translationX = translationX + msg.left + msg.right / 2 - width;
				translationY = translationY + msg.top + msg.bottom / 2 - height;
			} else if (OrientationParam.getOrientation() == OrientationParam.ORIENTATION_270) {
				translationX = translationX + msg.left + msg.right / 2 - width;
				translationY = translationY + msg.top + msg.bottom / 2;
			}
			l = l + translationX;
			r = r + translationX;
			t = t + translationY;
			b = b + translationY;
		}

		if (mPopGravity == CameraPopMenuUtil.PopGravityType.PARENT_RIGHT) {
			// X becomes the anchor's right edge (left plus width), and Y centres the popup on the
			// anchor's middle plus 1dp. For example, an anchor at (0, 300) of size 120x80 with a
			// popup 200 high gives translationX 120 and translationY 300+40-100+1dp. Only t and b
			// are shifted here; the X offset reaches the view only through setTranslationX.
			Rect msg = parentMsgHashMap.get(0);
			translationX = translationX + msg.right + (msg.left);
			translationY = translationY + msg.bottom / 2 + (msg.top);
			translationY = translationY + (-(height / 2)) + UiUtil.dpToPixel(1);
			t = t + translationY;
			b = b + translationY;
		}

		// Fixed offsets: 80dp right, and 400dp down minus the popup height. This lands the popup's
		// bottom edge 400dp below its laid-out top. Only t and b are shifted.
		if (mPopGravity == CameraPopMenuUtil.PopGravityType.PARENT_TOP) {
			translationX = translationX + UiUtil.dpToPixel(80);
			translationY = translationY + UiUtil.dpToPixel(400);
			translationY = translationY + (-height);
			t = t + translationY;
			b = b + translationY;
		}

		// Raises the popup by 5dp plus the bottom panel height. The 5dp move to the left is
		// applied only through the translation.
		if (mPopGravity == CameraPopMenuUtil.PopGravityType.PARENT_BOTTOM) {
			translationX = translationX + (-(UiUtil.dpToPixel(5)));
			translationY = translationY + -(UiUtil.dpToPixel(5));
			translationY = translationY + (-(UiUtil.getBottomPanel()));
			t = t + translationY;
			b = b + translationY;
		}

		// Pulls the right edge back to 5dp inside the screen width. For example, with a 1080
		// screen, r 1100 and 5dp = 15px, the baseline is 1065 and translationX drops by 35. The
		// same correction is then added to l and r.
		if (r > UiUtil.getScreenWidth()) {
			int screenRightBaseLine = UiUtil.getScreenWidth() - UiUtil.dpToPixel(5);
			int shiftX = screenRightBaseLine - r;
			translationX = translationX + shiftX;
			l = l + shiftX;
			r = r + shiftX;
		}

		// LEFT gravity reacts only to a negative left edge, while other gravities react to
		// anything under 5dp. Both then move the popup toward a 5dp left margin; for example, l =
		// -10 with 5dp = 15px adds 25 to translationX.
		if (mPopGravity == CameraPopMenuUtil.PopGravityType.LEFT) {
			if (l < 0) {
				int SPACE = UiUtil.dpToPixel(5);
				translationX = translationX + (SPACE - l);
				l = l + translationX;
				r = r + translationX;
			}
		} else {
			if (l < UiUtil.dpToPixel(5)) {
				int SPACE = UiUtil.dpToPixel(5);
				translationX = translationX + (SPACE - l);
				l = l + translationX;
				r = r + translationX;
			}
		}

		// LEFT gravity skips the vertical clamps. The bottom limit is the screen height minus 5dp,
		// or for PARENT_RIGHT the default screen height minus the bottom panel. When the limit is
		// exceeded, a further 5dp is taken off, so a non-PARENT_RIGHT popup ends up with its
		// bottom 10dp above the screen bottom.
		if (mPopGravity != CameraPopMenuUtil.PopGravityType.LEFT) {
			int screenBottomBaseLine = (UiUtil.getScreenHeight() - UiUtil.dpToPixel(5));
			if (mPopGravity == CameraPopMenuUtil.PopGravityType.PARENT_RIGHT) {
				screenBottomBaseLine = UiUtil.getDefaultScreenHeight() - UiUtil.getBottomPanel();
			}
			if (b > screenBottomBaseLine) {
				screenBottomBaseLine -= UiUtil.dpToPixel(5);
				int shiftY = screenBottomBaseLine - b;
				translationY = translationY + shiftY;
				t = t + shiftY;
				b = b + shiftY;
			}
		}

		// The top limit is 5dp, plus the top panel for PARENT_RIGHT. This clamp runs after the
		// bottom clamp, so a popup too tall for both limits ends up aligned to the top.
		if (mPopGravity != CameraPopMenuUtil.PopGravityType.LEFT) {
			int screenTopBaseLine = UiUtil.dpToPixel(5);
			if (mPopGravity == CameraPopMenuUtil.PopGravityType.PARENT_RIGHT) {
				screenTopBaseLine = UiUtil.dpToPixel(5) + UiUtil.getTopPanel();
			}
			if (t < screenTopBaseLine) {
				translationY = translationY + (screenTopBaseLine - t);
				t = t + translationY;
				b = b + translationY;
			}
		}

		this.setTranslationX(translationX);
		this.setTranslationY(translationY);

		LogExt.w(TAG, "onLayout translationX " + translationX + " translationY " + translationY);
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Touches that reach the popup are always consumed and are never handed back up to its
	 * parent's handler.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	/**
	 * Returns the anchor's screen left/top, with its size stored in right/bottom as taken from
	 * getDrawingRect. At 90 and 270 the width and height are swapped. The screen location is then
	 * moved back by the size on the rotated sides. For example, at 90 with location (100, 500) and
	 * an 80x60 drawing rect, the size becomes 60x80 and top becomes 420.
	 */
	private Rect getParentRectInScreen() {
		Rect msg = new Rect();
		mParent.getDrawingRect(msg);
		if (OrientationParam.getOrientation() == OrientationParam.ORIENTATION_90
				|| OrientationParam.getOrientation() == OrientationParam.ORIENTATION_270) {
			int temp = msg.bottom;
			msg.bottom = msg.right;
			msg.right = temp;
		}
		int[] location = new int[2];
		mParent.getLocationOnScreen(location);
		if (OrientationParam.getOrientation() == OrientationParam.ORIENTATION_0) {
			msg.left = location[0];
			msg.top = location[1];
		} else if (OrientationParam.getOrientation() == OrientationParam.ORIENTATION_90) {
			msg.left = location[0];
			msg.top = location[1] - msg.bottom;
		} else if (OrientationParam.getOrientation() == OrientationParam.ORIENTATION_180) {
			msg.left = location[0] - msg.right;
			msg.top = location[1] - msg.bottom;
		} else if (OrientationParam.getOrientation() == OrientationParam.ORIENTATION_270) {
			msg.left = location[0] - msg.right;
			msg.top = location[1];
		}
		return msg;
	}

	/**
	 * Derives the anchor rect for every orientation from the one measured at the current
	 * orientation, using the default portrait screen size. The measured orientation's entry is
	 * copied unchanged. paddingLeft/paddingTop are the gaps between the centred position and the
	 * actual position. For example, with a 1080x1920 screen and an anchor at (100, 200) of size
	 * 80x60 at orientation 0, paddingLeft = 400 and paddingTop = 730. msg90 is then (-220, 520)
	 * with size 60x80, and msg180 keeps left 100 with top 1660.
	 */
	private void makeParentMsgHashMap(Rect parentMsg) {
		parentMsgHashMap.clear();
		int defaultScreenPortWidth = UiUtil.getDefaultScreenWidth();
		int defaultScreenPortHeight = UiUtil.getDefaultScreenHeight();

		// If the current orientation matches none of the four constants, all four entries stay
		// empty Rects.
		Rect msg0 = new Rect();
		Rect msg90 = new Rect();
		Rect msg180 = new Rect();
		Rect msg270 = new Rect();
		if (OrientationParam.getOrientation() == OrientationParam.ORIENTATION_0) {
			int paddingLeft = (defaultScreenPortWidth - parentMsg.right) / 2 - parentMsg.left;
			int paddingTop = (defaultScreenPortHeight - parentMsg.bottom) / 2 - parentMsg.top;
			// msg0
			msg0.set(parentMsg.left, parentMsg.top, parentMsg.right, parentMsg.bottom);
			// msg90
			msg90.set((defaultScreenPortWidth - parentMsg.bottom) / 2 - paddingTop,
					(defaultScreenPortHeight - parentMsg.right) / 2 - paddingLeft, parentMsg.bottom, parentMsg.right);
			// msg180
			msg180.set(parentMsg.left, (defaultScreenPortHeight - parentMsg.bottom) / 2 + paddingTop, parentMsg.right,
					parentMsg.bottom);
			// msg270
			msg270.set((defaultScreenPortWidth - parentMsg.bottom) / 2 + paddingTop,
					(defaultScreenPortHeight - parentMsg.right) / 2 - paddingLeft, parentMsg.bottom, parentMsg.right);

		} else if (OrientationParam.getOrientation() == OrientationParam.ORIENTATION_90) {
			int paddingLeft = (defaultScreenPortWidth - parentMsg.right) / 2 - parentMsg.left;
			int paddingTop = (defaultScreenPortHeight - parentMsg.bottom) / 2 - parentMsg.top;
			// msg0
			msg0.set((defaultScreenPortWidth - parentMsg.bottom) / 2 - paddingTop,
					(defaultScreenPortHeight - parentMsg.right) / 2 - paddingLeft, parentMsg.bottom, parentMsg.right);
			// msg90
			msg90.set(parentMsg.left, parentMsg.top, parentMsg.right, parentMsg.bottom);
			// msg180
			msg180.set((defaultScreenPortWidth - parentMsg.bottom) / 2 - paddingTop,
					(defaultScreenPortHeight - parentMsg.right) / 2 + paddingLeft, parentMsg.bottom, parentMsg.right);
			// msg270
			msg270.set((defaultScreenPortWidth - parentMsg.right) / 2 + paddingLeft, parentMsg.top, parentMsg.right,
					parentMsg.bottom);

		} else if (OrientationParam.getOrientation() == OrientationParam.ORIENTATION_180) {
			int paddingLeft = (defaultScreenPortWidth - parentMsg.right) / 2 - parentMsg.left;
			// Here paddingTop is taken with the opposite sign to the other branches.
			int paddingTop = parentMsg.top - (defaultScreenPortHeight - parentMsg.bottom) / 2;
			// msg0
			msg0.set(parentMsg.left, (defaultScreenPortHeight - parentMsg.bottom) / 2 - paddingTop, parentMsg.right,
					parentMsg.bottom);
			// msg90
			msg90.set((defaultScreenPortWidth - parentMsg.bottom) / 2 - paddingTop,
					(defaultScreenPortHeight - parentMsg.right) / 2 - paddingLeft, parentMsg.bottom, parentMsg.right);
			// msg180
			msg180.set(parentMsg.left, parentMsg.top, parentMsg.right, parentMsg.bottom);
			// msg270
			msg270.set((defaultScreenPortWidth - parentMsg.bottom) / 2 + paddingTop,
					(defaultScreenPortHeight - parentMsg.right) / 2 - paddingLeft, parentMsg.bottom, parentMsg.right);

		} else if (OrientationParam.getOrientation() == OrientationParam.ORIENTATION_270) {
			// Here paddingLeft is taken with the opposite sign to the other branches.
			int paddingLeft = parentMsg.left - (defaultScreenPortWidth - parentMsg.right) / 2;
			int paddingTop = (defaultScreenPortHeight - parentMsg.bottom) / 2 - parentMsg.top;
			// msg0
			msg0.set((defaultScreenPortWidth - parentMsg.bottom) / 2 - paddingTop,
					(defaultScreenPortHeight - parentMsg.right) / 2 - paddingLeft, parentMsg.bottom, parentMsg.right);
			// msg90
			msg90.set((defaultScreenPortWidth - parentMsg.right) / 2 - paddingLeft, parentMsg.top, parentMsg.right,
					parentMsg.bottom);
			// msg180
			msg180.set((defaultScreenPortWidth - parentMsg.bottom) / 2 - paddingTop,
					(defaultScreenPortHeight - parentMsg.right) / 2 + paddingLeft, parentMsg.bottom, parentMsg.right);
			// msg270
			msg270.set(parentMsg.left, parentMsg.top, parentMsg.right, parentMsg.bottom);
		}

		// All four keys are always written, so onLayout finds an entry for any of the four
		// orientations.
		parentMsgHashMap.put(OrientationParam.ORIENTATION_0, msg0);
		parentMsgHashMap.put(OrientationParam.ORIENTATION_90, msg90);
		parentMsgHashMap.put(OrientationParam.ORIENTATION_180, msg180);
		parentMsgHashMap.put(OrientationParam.ORIENTATION_270, msg270);
	}
}
