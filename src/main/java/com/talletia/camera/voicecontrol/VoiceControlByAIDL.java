/*
 * Drives hands-free photo capture through a bound voice assistant service.
 * initVoiceRecognitionService binds the service, and the connection, init and wake-word callbacks
 * only post messages to VoiceHandler. The handler then calls init, starts wake-word listening, and
 * presses the photo shutter when one of three command phrases is heard. Listening starts only
 * while the service is initialised, the preview is full screen, video is not recording and the
 * voice capture setting allows it. The boolean flags track how far the bind, init and start
 * sequence has got, and a phone listener resumes listening after a call ends.
 */
package com.talletia.camera.voicecontrol;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.cn.zte.voiceassistant.service.aidl.IAsrCallback;
import com.cn.zte.voiceassistant.service.aidl.IInitCallback;
import com.cn.zte.voiceassistant.service.aidl.IVoiceAssistantService;
import com.talletia.camera.CameraActivity;
import com.talletia.camera.R;
import com.talletia.camera.maincontroler.MainControler;
import com.talletia.camera.setting.SettingProvider;
import com.talletia.camera.ui.toast.RotateTextToast;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.data.OrientationParam;

import java.util.ArrayList;
import java.util.List;

public class VoiceControlByAIDL implements VoiceControlInterface {
    private final String TAG = "CAM_VoiceControlByAIDL";

    private final String mVoiceServiceItent = "com.cn.zte.voiceassistant.service.IVoiceAssistantService";

    // handler message types
    private final int VOICE_RECOGNITION_START_TIP              = 0;
    private final int VOICE_RECOGNITION_SERVICE_BIND_SUCCESS   = 1;
    private final int VOICE_RECOGNITION_INIT_SUCCESS           = 2;
    private final int VOICE_RECOGNITION_START_SNAP             = 3;

    /**
     * Binded is set on connection, and Inited only after the service reports onInitSuccess; both
     * are cleared on disconnect or destroy. Started marks that startWakeup has run and is cleared
     * by stopVoiceRecognition or on disconnect.
     */
    private boolean mBindRequested = false;
    private boolean isVoiceRecognitionServiceInited = false;
    private boolean isVoiceRecognitionServiceBinded = false;
    private boolean isVoiceRecognitionStarted       = false;

    private IVoiceAssistantService  mService;
    private MainControler mMainControler;
    private AudioManager   mAudioManager;
    private IInitCallback  initCallback;
    private IAsrCallback   asrCallback;
    private Activity mActivity;
    /**
     * Created with the constructing thread's Looper, so every message is handled on that thread
     * rather than on the binder thread that delivered an AIDL callback.
     */
    private VoiceHandler mHandler = new VoiceHandler();
    private RotateTextToast mRotateTextToast;

    /**
     * mFullScreen is set by setFullScreen and mIsRecording by setRecordingState. startWakeup does
     * nothing while recording.
     */
    private boolean mFullScreen = false;
    private boolean mIsRecording = false;

    public VoiceControlByAIDL(Activity a, MainControler controler) {
        mActivity = a;
        mMainControler = controler;
        initCallback = new IInitCallback.Stub() {
            @Override
            public void onInitError(int errorId) throws RemoteException {
                LogExt.d(TAG, "onInitError errorId:" + errorId);
            }

            @Override
            public void onInitSuccess() throws RemoteException {
                LogExt.d(TAG, "onInitSuccess");
                // The flag is set before posting, so startVoiceRecognitionAfterBind, run from the
                // message, sees the service as initialised.
                isVoiceRecognitionServiceInited = true;
                mHandler.sendEmptyMessage(VOICE_RECOGNITION_INIT_SUCCESS);
            }
        };

        asrCallback = new IAsrCallback.Stub() {

            @Override
            public void onAsrWakeupResult(String word) throws RemoteException {
                LogExt.d(TAG, "onAsrWakeupResult word= " + word);
                // Only an exact match with one of the three command strings triggers a snap. The
                // comparison runs in the callback, while the shutter press runs on the handler
                // thread.
                if (mActivity.getString(R.string.viocecontrol_command_1).equals(word)
                        || mActivity.getString(R.string.viocecontrol_command_2).equals(word)
                        || mActivity.getString(R.string.viocecontrol_command_3).equals(word)) {
                    mHandler.sendEmptyMessage(VOICE_RECOGNITION_START_SNAP);
                }
            }

            @Override
            public void onAsrVolumeChanged(float volume) throws RemoteException {
            }

            @Override
            public void onAsrStopRecording() throws RemoteException {
            }

            @Override
            public void onAsrStartRecording() throws RemoteException {
            }

            @Override
            public void onAsrSpeechStart() throws RemoteException {
            }

            @Override
            public void onAsrSpeechEnd() throws RemoteException {
            }

            @Override
            public void onAsrResult(List<String> list) throws RemoteException {
            }

            @Override
            public void onAsrError(int errorId) throws RemoteException {
                LogExt.d(TAG, "onAsrWakeupResult errorId= " + errorId);
            }

            @Override
            public void onAsrBargeinResult(String word) throws RemoteException {
            }
        };
    }

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                IBinder service) {
            LogExt.d(TAG, "connect service");
            // The init call itself is deferred to the handler; only the proxy is stored here.
            isVoiceRecognitionServiceBinded = true;
            mService = IVoiceAssistantService.Stub.asInterface(service);
            mHandler.sendEmptyMessage(VOICE_RECOGNITION_SERVICE_BIND_SUCCESS);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            LogExt.d(TAG, "disconnect service");
            // Clearing both flags lets the next initVoiceRecognitionService call bind again.
            mService = null;
            isVoiceRecognitionServiceInited = false;
            isVoiceRecognitionServiceBinded = false;
            isVoiceRecognitionStarted = false;
        }
    };

    @Override
    public void initVoiceRecognitionService() {
        LogExt.e(TAG, "initVoiceRecognitionService isVoiceRecognitionServiceBinded: " + isVoiceRecognitionServiceBinded);
        LogExt.e(TAG, "initVoiceRecognitionService isVoiceRecognitionServiceInited: " + isVoiceRecognitionServiceInited);
        // Binding is skipped if either flag is already set, so repeated calls do not bind twice.
        // The phone listener below is registered on every call.
        if (!isVoiceRecognitionServiceBinded && !isVoiceRecognitionServiceInited) {
            Intent intent = new Intent(mVoiceServiceItent);
            // A service intent must be explicit: bind the package that serves the action.
            ResolveInfo info = mActivity.getPackageManager().resolveService(intent, 0);
            if (info != null) {
                intent.setPackage(info.serviceInfo.packageName);
                mBindRequested = mActivity.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)
                        || mBindRequested;
            }
        }

        TelephonyManager tmgr = (TelephonyManager) mActivity
                .getSystemService(Context.TELEPHONY_SERVICE);
        tmgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void destroyVoiceRecognitionService() {
        LogExt.e(TAG, "destroyVoiceRecognitionService isVoiceRecognitionServiceBinded: " + isVoiceRecognitionServiceBinded);
        LogExt.e(TAG, "destroyVoiceRecognitionService isVoiceRecognitionServiceInited: " + isVoiceRecognitionServiceInited);
        // Pending messages are removed first so that no init, tip or snap runs against the unbound
        // service. stopVoiceRecognition then cancels any active wakeup before release and unbind.
        if (isVoiceRecognitionServiceBinded) {
            mHandler.removeMessages(VOICE_RECOGNITION_START_TIP);
            mHandler.removeMessages(VOICE_RECOGNITION_INIT_SUCCESS);
            mHandler.removeMessages(VOICE_RECOGNITION_START_SNAP);
            mHandler.removeMessages(VOICE_RECOGNITION_SERVICE_BIND_SUCCESS);
            stopVoiceRecognition();
            try {
                mService.release();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            isVoiceRecognitionServiceInited = false;
            isVoiceRecognitionServiceBinded = false;

            if (mRotateTextToast != null) {
                mRotateTextToast.hide();
                mRotateTextToast = null;
            }
        }
        if (mBindRequested) {
            mBindRequested = false;
            mActivity.unbindService(mConnection);
        }
        TelephonyManager tmgr = (TelephonyManager) mActivity
                .getSystemService(Context.TELEPHONY_SERVICE);
        tmgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    private void startWakeup() {
        LogExt.e(TAG, "startWakeup enter mIsRecording: " + mIsRecording);
        // Skipped entirely during video recording, and in that case isVoiceRecognitionStarted is
        // left unchanged.
        if (true != mIsRecording)  {
            List<String> commands = new ArrayList<String>();
            commands.add(mActivity.getString(R.string.viocecontrol_command_1));
            commands.add(mActivity.getString(R.string.viocecontrol_command_2));
            commands.add(mActivity.getString(R.string.viocecontrol_command_3));
            try {
                // The three phrases passed here are the same strings onAsrWakeupResult compares
                // against, so the two lists must stay in step.
                mService.startWakeup(commands, asrCallback);
                isVoiceRecognitionStarted = true;
            } catch (RemoteException e) {
                LogExt.e(TAG, "startWakeup RemoteException");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void startVoiceRecognition(boolean isNeedTip) {
        // The audio manager is fetched lazily from the activity, which therefore must be a
        // CameraActivity.
        if (mAudioManager == null) {
            mAudioManager = ((CameraActivity) mActivity).getAudioManager();
        }
        // Focus is requested with no listener on every call, even when the checks below keep
        // listening from starting. stopVoiceRecognition abandons it.
        mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        LogExt.e(TAG, "startVoiceRecognition enter: " + isVoiceRecognitionServiceInited +
                " mFullScreen " + mFullScreen);
        // isNeedTip controls only the toast: after 500 ms the handler shows it if listening is
        // still active and the preview is still full screen. Removing a pending tip first leaves
        // at most one queued.
        if (isVoiceRecognitionServiceInited && mFullScreen) {
            startWakeup();
            if (isNeedTip) {
                mHandler.removeMessages(VOICE_RECOGNITION_START_TIP);
                mHandler.sendEmptyMessageDelayed(VOICE_RECOGNITION_START_TIP, 500);
            }
        }
    }

    @Override
    public void startVoiceRecognitionAfterSnap() {
        LogExt.e(TAG, "startVoiceRecognitionAfterSnap enter: " + isVoiceRecognitionServiceInited +
                " mFullScreen " + mFullScreen);
        // Unlike setFullScreen, which needs the value "on", this proceeds for any value other than
        // "off", including null.
        String state = SettingProvider.getListPreferenceValue(
                "pref_camera_voicecontrol_capture_key");
        if (isVoiceRecognitionServiceInited && mFullScreen && !"off".equals(state))  {
            startWakeup();
        }
    }

    private void startVoiceRecognitionAfterBind() {
        String state = SettingProvider.getListPreferenceValue(
                "pref_camera_voicecontrol_capture_key");
        LogExt.e(TAG, "startVoiceRecognitionAfterBind enter isVoiceRecognitionServiceInited: "
                + isVoiceRecognitionServiceInited + " mFullScreen " + mFullScreen);
        LogExt.e(TAG, "startVoiceRecognitionAfterBind enter isVoiceRecognitionStarted: "
                + isVoiceRecognitionStarted + " state " + state + " mIsRecording: " + mIsRecording);
        // The extra checks on isVoiceRecognitionStarted and mIsRecording stop this automatic start
        // after init from repeating a running wakeup or starting during video. Unlike
        // startVoiceRecognition, it always queues the tip.
        if (isVoiceRecognitionServiceInited && mFullScreen && !isVoiceRecognitionStarted
                && !"off".equals(state) && !mIsRecording) {
            startWakeup();

            mHandler.removeMessages(VOICE_RECOGNITION_START_TIP);
            mHandler.sendEmptyMessageDelayed(VOICE_RECOGNITION_START_TIP, 500);
        }
    }

    @Override
    public void stopVoiceRecognition() {
        LogExt.e(TAG, "stopVoiceRecognition enter isVoiceRecognitionServiceInited: "
                + isVoiceRecognitionServiceInited);
        LogExt.e(TAG, "stopVoiceRecognition enter isVoiceRecognitionStarted: "
                + isVoiceRecognitionStarted);
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(null);
        }
        // The remote cancel is sent only if a wakeup was started here and the service reports it
        // is still in wakeup mode. Audio focus is abandoned regardless.
        if (isVoiceRecognitionServiceInited && isVoiceRecognitionStarted) {
            try {
                if (mService.isInWakeupMode()) {
                    LogExt.e(TAG, "stopVoiceRecognition cancelRecognize");
                    mService.cancelRecognize();
                }
            } catch (RemoteException e) {
                LogExt.e(TAG, "stopVoiceRecognition RemoteException");
                e.printStackTrace();
            }
            isVoiceRecognitionStarted = false;
        }
    }

    @Override
    public void setFullScreen(boolean isFullScreen) {
        mFullScreen = isFullScreen;
        String state =SettingProvider.getListPreferenceValue("pref_camera_voicecontrol_capture_key");
        LogExt.e(TAG, "setFullScreen enter isFullScreen: " + isFullScreen + " state: " + state);
        // Leaving full screen, or any setting other than "on", stops listening. Entering full
        // screen with the setting on starts listening without the tip.
        if (mFullScreen && "on".equals(state)) {
            startVoiceRecognition(false);
        } else {
            stopVoiceRecognition();
        }
    }

    @Override
    public void setRecordingState(boolean flag) {
        LogExt.e(TAG, "setRecordingState flag: " + flag);
        mIsRecording = flag;
    }

    private class VoiceHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            LogExt.e(TAG,"handler handleMessage msg.what = " + msg.what);

            switch (msg.what) {
                case VOICE_RECOGNITION_START_TIP:
                    // State is checked again because it may have changed during the 500 ms delay.
                    // An existing toast is hidden before a new one replaces it.
                    if (isVoiceRecognitionServiceInited && isVoiceRecognitionStarted
                            && mFullScreen) {
                        if (mRotateTextToast != null) {
                            mRotateTextToast.hide();
                            mRotateTextToast = null;
                        }

                        mRotateTextToast = new RotateTextToast(mActivity,
                                mActivity.getString(R.string.text_voice_control_capture_success),
                                OrientationParam.getOrientation());
                        mRotateTextToast.show();
                    }
                    break;
                case VOICE_RECOGNITION_SERVICE_BIND_SUCCESS:
                    try {
                        // init runs only after binding, and its success comes back through
                        // initCallback as VOICE_RECOGNITION_INIT_SUCCESS.
                        mService.init(initCallback);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
                case VOICE_RECOGNITION_INIT_SUCCESS:
                    startVoiceRecognitionAfterBind();
                    break;
                case VOICE_RECOGNITION_START_SNAP:
                    // Simulates a press on the photo shutter button through the main controller.
                    mMainControler.shutterControlerButtonClick(R.id.photo_shutter_button);
                    break;
                default:
                    break;
            }
        }
    }

    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            final String state_on = "on";

            // resume voice control once the call has ended
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                String state_val = SettingProvider
                        .getListPreferenceValue("pref_camera_voicecontrol_capture_key");
                // startVoiceRecognition still checks init and full screen, so this does nothing if
                // the service is not ready.
                if (state_val.equals(state_on)) {
                    startVoiceRecognition(false);
                }
            }
        }
    };
}
