/*
 * Starts an activity of the app's manifest from system properties as a device would, then reports
 * on it and screenshots it. The host is set up and storage mounted before the settings are
 * written. Then the activity class is found among the package's manifest entries, the intent is
 * built with its extras, and Host.start builds and settles it. The presses run in order, each
 * followed by Host.follow, so later ids are looked up in whatever activity the previous click
 * opened. Last, the final window is laid out at display size and composed with its SurfaceViews'
 * pictures into a PNG.
 */
package com.talletia.camera;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.talletia.camera.shadows.ShadowDisplaySurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: mvn test -Dtest=Launch [-Dactivity=CameraActivity] [-Daction=android.intent.action.MAIN]
 * [-Dextras=key=value,...] [-Dsettings=key=value,...] [-Dpress=view_id,...]. Writes the settings a
 * user left in the back camera's file, builds the activity from the manifest as Android would, runs
 * it to resumed, clicks the views named by -Dpress in turn (following each activity that a click
 * starts, with the intent it was given), prints what started and writes a screenshot of the last
 * window to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Host.setUp();
        Host.addStorage();
        String name = System.getProperty("activity", "CameraActivity");
        String action = System.getProperty("action", Intent.ACTION_MAIN);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        SharedPreferences.Editor settings = RuntimeEnvironment.getApplication()
                .getSharedPreferences(pkg + "_preferences_0", 0).edit();
        for (String[] kv : pairs("settings")) {
            settings.putString(kv[0], kv[1]);
        }
        settings.commit();
        String className = null;
        // An exact name or one ending in "." plus the short name matches, so "CameraActivity"
        // matches "com.talletia.camera.CameraActivity"; when several entries match, the last one
        // wins because className is overwritten.
        for (ActivityInfo info : RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(pkg, PackageManager.GET_ACTIVITIES).activities) {
            if (info.name.equals(name) || info.name.endsWith("." + name)) {
                className = info.name;
            }
        }
        if (className == null) {
            throw new IllegalArgumentException("no activity " + name + " in the manifest");
        }
        Intent intent = new Intent(action).setClassName(pkg, className);
        // Same launcher category as a start from the home screen.
        if (Intent.ACTION_MAIN.equals(action)) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        for (String[] kv : pairs("extras")) {
            // Values are typed by their look: "-Dextras=count=3,front=true,name=x" puts int 3,
            // boolean true and string "x"; digits beyond int range match the pattern but make
            // parseInt throw NumberFormatException.
            if (kv[1].matches("-?\\d+")) intent.putExtra(kv[0], Integer.parseInt(kv[1]));
            else if (kv[1].equals("true") || kv[1].equals("false")) intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
            else intent.putExtra(kv[0], kv[1]);
        }
        Activity activity = Host.start(intent);
        // Each id is a resource id name in the app package; an empty property splits into one
        // empty string, which is skipped, and an unknown name gives id 0, a null view and an
        // exception on the click.
        for (String id : System.getProperty("press", "").split(",")) {
            if (id.isEmpty()) continue;
            activity.findViewById(activity.getResources().getIdentifier(id, "id", pkg)).performClick();
            // Real time for background threads before settle idles the main looper.
            Thread.sleep(500);
            Host.settle();
            // A null result means the click started nothing, and the same activity stays current
            // for the next press.
            Activity next = Host.follow(activity);
            if (next != null) {
                activity = next;
            }
        }

        // isFinishing tells whether the activity ended itself during start or the presses.
        System.out.println("started: " + activity.getClass().getName() + " (" + (activity.isFinishing() ? "finishing" : "resumed") + ")");
        if (activity instanceof CameraActivity) {
            // These fields are private to CameraActivity and are read by reflection, so they are
            // printed only for that class.
            Object controler = ReflectionHelpers.getField(activity, "mMainControler");
            System.out.println("controller: " + controler.getClass().getSimpleName()
                    + ", module view: " + ReflectionHelpers.callInstanceMethod(controler, "getModuleViewType"));
            Object adapter = ReflectionHelpers.getField(activity, "mDataAdapter");
            System.out.println("film strip items: " + ReflectionHelpers.callInstanceMethod(adapter, "getTotalNumber"));
        }

        View decor = activity.getWindow().getDecorView();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        // EXACTLY specs at the display's pixel size make the decor fill the whole screen whatever
        // its own layout parameters, and the layout that follows must come before draw.
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap window = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(window));
        // as the display composes them: the SurfaceViews' surfaces under the window, seen through its holes
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas screen = new Canvas(bitmap);
        // The surfaces go on first and the window on top, so only the window's transparent areas
        // let them show through.
        drawSurfaces(screen, decor);
        screen.drawBitmap(window, 0, 0, null);
        // The file is named after the activity's simple name and placed under the working
        // directory, so a later run for the same activity overwrites it; mkdirs makes the folder
        // when it is missing.
        File png = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getPath());
    }

    private static void drawSurfaces(Canvas screen, View view) {
        if (view instanceof SurfaceView && view.isShown()) {
            // The shadow keeps the picture given to the surface; when that is null the view adds
            // nothing to the screenshot.
            Bitmap surface = ((ShadowDisplaySurfaceView) Shadow.extract(view)).getSurfaceBitmap();
            int[] xy = new int[2];
            // Window coordinates line up with the canvas, which spans the decor from 0, 0.
            view.getLocationInWindow(xy);
            if (surface != null) {
                screen.drawBitmap(surface, xy[0], xy[1], null);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                drawSurfaces(screen, ((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static List<String[]> pairs(String property) {
        List<String[]> pairs = new ArrayList<String[]>();
        for (String pair : System.getProperty(property, "").split(",")) {
            // The limit of 2 splits at the first "=" only, so "a=b=c" gives key "a" and value
            // "b=c"; pieces with no "=" are dropped.
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) pairs.add(kv);
        }
        return pairs;
    }
}
