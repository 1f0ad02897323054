/*
 * Connects the camera device's face-detection callbacks to the on-screen FaceView and to any
 * registered listeners. initializeFaceDetectionManager must run first, because start and stop do
 * nothing without a device interface or when the parameters report no detectable faces. Starting
 * attaches the private callback and resumes the view, and stopping detaches it, then pauses and
 * clears the view. Each callback passes faces to the view and then to the listeners, unless the
 * view is paused or touch focus is active.
 */
package com.talletia.camera.facedetection;

import android.hardware.Camera;
import android.view.View;

import com.talletia.camera.R;
import com.talletia.camera.device.CameraDeviceInterface;
import com.talletia.camera.device.CameraParametersInterface;
import com.talletia.camera.maincontroler.MainControler;
import com.talletia.camera.util.LogExt;

import java.util.ArrayList;

public class FaceDetectionManager {
    private static final String TAG = "CAM_FaceDetectionManager";

    private MainControler mMainControler;

    private ArrayList<FaceDetectionListener> mListeners = new ArrayList<FaceDetectionListener>();

    private boolean isSupported = false;
    private boolean isStarted = false;

    private View mControlerRootView;
    private FaceView mFaceView;
    private CameraDeviceInterface mCameraDevInterface;
    /**
     * Looks up the FaceView in the controller's root view, so the controller UI must already be
     * inflated when this manager is built.
     */
    public FaceDetectionManager(MainControler controler) {
        mMainControler = controler;
        mControlerRootView = mMainControler.getControlerUI()
                .getControlerRootView();
        mFaceView = (FaceView) mControlerRootView.findViewById(R.id.c_face_view);
    }

    public void initializeFaceDetectionManager(CameraDeviceInterface cameraDevInterface,
                                               CameraParametersInterface cameraParameter) {
        mCameraDevInterface = cameraDevInterface;
        if (cameraParameter != null) {
            // Face detection counts as supported only when the maximum number of detectable faces
            // is above zero; a null parameter object leaves the previous value in place.
            isSupported = cameraParameter.getMaxNumDetectedFacesParameter() > 0;
        }
        // The flag is reset without stopping the device; resetIsStarted is the path that also
        // stops detection.
        isStarted = false;
    }

    public void resetIsStarted(){
        LogExt.v(TAG,"resetIsStarted  = "+ isStarted);
        // Stops first so the device callback is detached, then forces the flag to false even when
        // stopFaceDetection returned early for lack of a device or support.
        if(isStarted){
            stopFaceDetection();
        }
        isStarted = false;
    }

    public void startFaceDetection() {
        if (mCameraDevInterface == null) {
            return;
        }
        if (!isSupported) {
            return;
        }
        LogExt.v(TAG, "startFaceDetection  = " + isStarted);
        if (!isStarted) {
            // Detection starts on the device, then the callback is attached, then the view is
            // resumed so it accepts faces from the first callback; the flag keeps repeated calls
            // from starting twice.
            mCameraDevInterface.startFaceDetection();
            mCameraDevInterface.setFaceDetectionListener(mFaceDetectionListener);
            isStarted = true;
            resume();
        }

    }

    public void stopFaceDetection() {
        if (mCameraDevInterface == null) {
            return;
        }
        if (!isSupported) {
            return;
        }
        LogExt.v(TAG, "stopFaceDetection  = " + isStarted);
        if (isStarted) {
            mCameraDevInterface.stopFaceDetection();
            mCameraDevInterface.setFaceDetectionListener(null);
            isStarted = false;
            // Pausing also clears the view, so no old boxes stay drawn after detection stops.
            pause();
        }
    }

    public interface FaceDetectionListener {
        public void onFaceDetection(Camera.Face[] faces, Camera camera);
    }

    public void addFaceDetectionListener(FaceDetectionListener listener) {
        // Duplicates are ignored, so each listener is called at most once per callback.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeFaceDetectionListener(FaceDetectionListener listener) {
        if (mListeners.contains(listener)) {
            mListeners.remove(listener);
        }
    }

    public void clearFaceDetectionListener() {
        mListeners.clear();
    }

    public Camera.Face[] getFaces() {
        return mFaceView.getFaces();
    }

    public void setDisplayOrientation(int orientation) {
        mFaceView.setDisplayOrientation(orientation);
    }

    public void setOrientation(int orientation,boolean animation) {
        mFaceView.setOrientation(orientation,animation);
    }

    public void pause() {
        mFaceView.pause();
        mFaceView.clear();
    }

    public void resume() {
        mFaceView.resume();
    }

    public void destroy() {
        stopFaceDetection();
        // With the device dropped, later start and stop calls return early until
        // initializeFaceDetectionManager runs again.
        mCameraDevInterface = null;
        pause();
    }

    private Camera.FaceDetectionListener mFaceDetectionListener = new Camera.FaceDetectionListener() {
        @Override
        public void onFaceDetection(Camera.Face[] faces, Camera camera) {

            // Frames that arrive while the view is paused are dropped and are not passed to
            // listeners either.
            if (mFaceView == null || mFaceView.isPause()) {
                return;
            }
            // Hide faces while touch focus is active
            if (mMainControler.mCameraManager.getFocusManager().isInTouchFocusMode()) {
                // An empty array lets the view remove its boxes through its delayed
                // appear/disappear switch; listeners get nothing while touch focus is active.
                mFaceView.setFaces(new Camera.Face[0]);
            } else {
                if (mFaceView != null) {
                    mFaceView.setFaces(faces);
                }
                // Listeners are called by index in the order they were added.
                int size = mListeners.size();
                for (int i = 0; i < size; i++) {
                    mListeners.get(i).onFaceDetection(faces, camera);
                }
            }
        }
    };

    /**
     * True only while detection is supported, the view is running and it holds at least one face.
     */
    public boolean isNowShowingFace() {
        return isSupported && mFaceView != null && !mFaceView.isPause()
                && mFaceView.faceExists();
    }
}
