/*
 * Tests the camera UI views under Robolectric, idling the main looper by hand. touch puts a
 * ShutterButton in a fresh activity, records its listener callbacks as strings in order, and feeds
 * it MotionEvents, idling after each one so posted work runs. The rotation test moves
 * RotateImageView's animated turn by advancing the looper clock and calling updateDegree. The
 * toast test counts the decor view's children to see two RotateTextToasts add their views and
 * later remove them.
 */
package com.talletia.camera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talletia.camera.R;
import com.talletia.camera.ui.toast.RotateTextToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RotateViewsTest {

    /**
     * Both callbacks report this id, so every expected string ends in 7.
     */
    private static final int BUTTON_ID = 7;

    /**
     * Each call builds a new activity and button, so the tests share no listener or button state.
     */
    private List<String> touch(int... actions) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShutterButton button = new ShutterButton(activity, null);
        button.setId(BUTTON_ID);
        // as CameraBottomPanel.enablePhotoShutterButton leaves it
        button.setEnabled(true);
        button.setClickable(true);
        final List<String> calls = new ArrayList<String>();
        button.setOnShutterButtonListener(new ShutterButton.OnShutterButtonListener() {
            @Override
            public void onShutterButtonFocus(boolean pressed, int buttonID) {
                calls.add("focus " + pressed + " " + buttonID);
            }

            @Override
            public void onShutterButtonClick(int buttonID) {
                calls.add("click " + buttonID);
            }
        });
        activity.setContentView(button);
        // Runs the work that setContentView posted before any touch arrives.
        shadowOf(Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        for (int action : actions) {
            // Every event has the same down time and the point (1, 1); only the action differs.
            button.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        return calls;
    }

    @Test
    public void shutterFocusesOnPressAndShootsOnRelease() {
        // Press gives focus; release gives the click first and then drops focus.
        assertEquals(Arrays.asList("focus true 7", "click 7", "focus false 7"),
                touch(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP));
    }

    @Test
    public void cancelledTouchOnlyReleasesFocus() {
        // A cancel drops focus with no click in between.
        assertEquals(Arrays.asList("focus true 7", "focus false 7"),
                touch(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL));
    }

    @Test
    public void rotationTakesTheShorterWay() {
        RotateImageView view = new RotateImageView(RuntimeEnvironment.getApplication());
        // 0 -> 270 is a quarter turn back, not three quarters forward: after 100 ms at
        // 270 degrees per second the content stands at 360 - 27.
        view.setOrientation(270, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        view.updateDegree();
        assertEquals(333, view.mCurrentDegree);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // 400 ms in all is past the 90 / 270, about 333 ms, that a quarter turn takes, so the view
        // rests at 270 and updateDegree returns false.
        assertFalse(view.updateDegree());
        assertEquals(270, view.mCurrentDegree);

        // 360 - 0, as CameraActivity passes for the preview, is the same as 0: 270 -> 0 goes forward.
        view.setOrientation(360, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        view.updateDegree();
        // From 270 forward: 270 + 27 = 297 after 100 ms at 270 degrees per second.
        assertEquals(297, view.mCurrentDegree);
    }

    @Test
    public void eachToastShowsItsOwnTextAndTakesItsViewAway() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The count is taken before the toasts show, so the checks do not depend on the decor's
        // own children.
        int children = decor.getChildCount();
        RotateTextToast first = new RotateTextToast(activity, "first", 0);
        first.show();
        RotateTextToast second = new RotateTextToast(activity, "second", 0);
        second.show();
        assertEquals(children + 2, decor.getChildCount());
        // The first toast's view comes right after the decor's original children and shows its own
        // text, not the second toast's.
        assertEquals("first", ((TextView) decor.getChildAt(children).findViewById(R.id.message)).getText().toString());
        // Three seconds of looper time is enough for both toasts, shown with duration 0, to remove
        // their views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(children, decor.getChildCount());
    }
}
