/*
 * Runs a camera's voice-triggered shutter by talking to an external speech service through
 * broadcast intents. The fullscreen state and the voice-control preference decide whether the
 * service is started, which also registers a receiver for recognition results, or stopped. Each
 * result broadcast is passed to a handler. That handler starts wake-word listening with three
 * command strings once the service reports it is ready, and turns a recognised command into a
 * timed shot. Three booleans track the service request, the receiver registration and active
 * listening, and together they gate the delayed start tip.
 */
package com.talletia.camera.voicecontrol;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talletia.camera.R;
import com.talletia.camera.maincontroler.MainControler;
import com.talletia.camera.setting.SettingProvider;
import com.talletia.camera.ui.toast.RotateTextToast;
import com.talletia.camera.util.LogExt;
import com.talletia.camera.util.Util;
import com.talletia.camera.util.data.OrientationParam;
import com.talletia.camera.util.preference.ListPreference;

import java.util.ArrayList;

public class VoiceControlManager implements VoiceControlInterface
{
    private static final String TAG = "CAM_VoiceControlManager";
    
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the manager. Receiver callbacks are routed through it, so toasts and preference
     * changes run on that thread.
     */
    private InternalHandler mHandler = new InternalHandler();
    
    /**
     * Message code for a forwarded recognize_result broadcast. Its payload is the broadcast's
     * extras.
     */
    private static final int VOICE_RECOGNITION_RESULT = 0;
    /**
     * Values of the "STATE" int extra in a recognize_result broadcast, as compared in
     * handleMessage. Any other value is only logged.
     */
    private static final int VIOCECONTROL_CAPTURE_INIT_SUCCESS = 4096;
    private static final int VIOCECONTROL_CAPTURE_INIT_FAIL = 4097;
    private static final int VIOCECONTROL_CAPTURE_RECOGNIZE_SUCCESS = 8192;
    private static final int VIOCECONTROL_CAPTURE_RECOGNIZE_FAIL = 8193;
    
    private static final int VOICE_RECOGNITION_START_TIP = 1;
    
    private MainControler mMainControler;
    private Activity mActivity;
    private RotateTextToast mRotateTextToast;
    
    /**
     * True from the start_service request until teardown or an INIT_FAIL result. It does not mean
     * the service has confirmed it is ready; that arrives later as INIT_SUCCESS.
     */
    private boolean isVoiceRecognitionServiceInited = false;
    /**
     * Written only by setFullScreen and false by default, so nothing starts before the first call
     * to it.
     */
    private boolean mFullScreen;
    
    private boolean isVoiceControlCaptureReceiverRegistered = false;
    
    private boolean isVoiceRecognitionStarted = false;
    
    public VoiceControlManager(Activity activity, MainControler mainControler)
    { 
        mActivity = activity;
        mMainControler = mainControler;
    }
    
    @Override
    public void initVoiceRecognitionService()
    {
        LogExt.i(TAG, "jdoe_voice  initVoiceRecognitionService, isVoiceRecognitionServiceInited=" + isVoiceRecognitionServiceInited);
        LogExt.i(TAG, "jdoe_voice  initVoiceRecognitionService, mFullScreen=" + mFullScreen);

        // Repeated calls while the service is requested do nothing, so the receiver is registered
        // and the service started once. The receiver is registered before the service starts, so
        // the init result broadcast has a receiver waiting for it.
        if (!isVoiceRecognitionServiceInited && mFullScreen)
        {
            registerVioceControlCaptureReceiver();
            
            Intent intent = new Intent("talletia.com.cn.speechControl.start_service"); 
            mActivity.startService(intent);
            isVoiceRecognitionServiceInited = true;
        }       
    }

    @Override
    public void setFullScreen(boolean isFullScreen)
    {
        mFullScreen = isFullScreen;        
        LogExt.e(TAG, "jdoe_voice setFullScreen, mFullScreen =" + mFullScreen);
        // The value may be "on", "off" or something else. For example, in fullscreen with a value
        // that is neither, both branches are skipped and the current state is kept.
        String state = SettingProvider.getListPreferenceValue("pref_camera_voicecontrol_capture_key");
        LogExt.e(TAG, "jdoe_voice setFullScreen, state =" + state);
        if (mFullScreen && "on".equals(state))
        {
            initVoiceRecognitionService();
        }
        else if (!mFullScreen || "off".equals(state))
        {
            destroyVoiceRecognitionService();
        }
    }
    
    @Override
    public void destroyVoiceRecognitionService()
    {
        LogExt.i(TAG, "jdoe_voice  destroyVoiceRecognitionService");
        // The stop broadcast goes out before the inited flag is cleared, because
        // stopVoiceRecognition sends it only while that flag is true.
        unregisterVioceControlCaptureReceiver();

        stopVoiceRecognition();
        Intent intent = new Intent("talletia.com.cn.speechControl.start_service"); 
        mActivity.stopService(intent);
        isVoiceRecognitionServiceInited = false;
        
        if(mRotateTextToast != null)
        {
            mRotateTextToast.hide();
            mRotateTextToast = null;
        }
        // Drops a pending start tip so the success toast cannot appear after teardown.
        mHandler.removeMessages(VOICE_RECOGNITION_START_TIP);
    }
    
    @Override
    public void startVoiceRecognition(boolean isNeedTip)
    {
        LogExt.i(TAG, "jdoe_voice  startVoiceRecognition, isVoiceRecognitionServiceInited=" + isVoiceRecognitionServiceInited);
        LogExt.i(TAG, "jdoe_voice  startVoiceRecognition, mFullScreen=" + mFullScreen);

        if (mFullScreen)
        {
            String state = SettingProvider.getListPreferenceValue("pref_camera_voicecontrol_capture_key");
            // On the first call this only starts the service. Listening begins when the
            // INIT_SUCCESS result calls back into this method, which then takes the second branch.
            // If the preference is not "on", nothing happens.
            if (!isVoiceRecognitionServiceInited && "on".equals(state))
            {
                initVoiceRecognitionService();
            }
            else if ("on".equals(state))
            {
                // The wake-up broadcast carries the same three command strings, under "COMMANDS",
                // that handleMessage later compares the recognised word against.
                Intent i = new Intent("talletia.com.cn.speechControl.start_wakeup");
                Bundle bundle = new Bundle();
                ArrayList<String> commands = new ArrayList<String>();
                commands.add(mActivity.getString(R.string.viocecontrol_command_1));
                commands.add(mActivity.getString(R.string.viocecontrol_command_2));
                commands.add(mActivity.getString(R.string.viocecontrol_command_3));
                bundle.putStringArrayList("COMMANDS", commands);
                i.putExtras(bundle);
                mActivity.sendBroadcast(i);
                
                isVoiceRecognitionStarted = true;
                
                if(isNeedTip)
                {
                    // Removing before sending keeps at most one tip pending. For example, two
                    // starts 400 ms apart show a single tip 600 ms after the second one.
                    mHandler.removeMessages(VOICE_RECOGNITION_START_TIP);
                    mHandler.sendEmptyMessageDelayed(VOICE_RECOGNITION_START_TIP, 600L);
                }
            }
        }
    }
    
    @Override
    public void stopVoiceRecognition()
    {
        LogExt.i(TAG, "jdoe_voice  stopVoiceRecognition, isVoiceRecognitionServiceInited=" + isVoiceRecognitionServiceInited);

        // Without a service request no broadcast is sent, and isVoiceRecognitionStarted keeps its
        // value.
        if (isVoiceRecognitionServiceInited)
        {
            Intent i = new Intent("talletia.com.cn.speechControl.stop_recognize");
            mActivity.sendBroadcast(i);
            
            isVoiceRecognitionStarted = false;
        }
    }

    @Override
    public void setRecordingState(boolean state)
    {
    }

    public void stopOtherRecognition()
    {
    }    
    
    private BroadcastReceiver mVioceControlCaptureReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {            
            // The extras are forwarded untouched as message data, so all interpretation of "STATE"
            // and "RESULTS" happens on the handler's thread.
            if(intent.getAction().equals("talletia.com.cn.speechControl.recognize_result")){
                LogExt.e(TAG, "jdoe_voice onReceive");
                Message msg = mHandler.obtainMessage();
                msg.what = VOICE_RECOGNITION_RESULT;
                msg.setData(intent.getExtras());
                mHandler.sendMessage(msg);
            }
        }
    };

    private void registerVioceControlCaptureReceiver()
    {
        LogExt.e(TAG, "jdoe_voice registerVioceControlCaptureReceiver, isVoiceControlCaptureReceiverRegistered=" + isVoiceControlCaptureReceiverRegistered );

        // The flag keeps registration and unregistration paired, so repeated init calls register
        // the receiver only once.
        if(!isVoiceControlCaptureReceiverRegistered)
        {
            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("talletia.com.cn.speechControl.recognize_result");
            mActivity.registerReceiver(mVioceControlCaptureReceiver, mIntentFilter);
            isVoiceControlCaptureReceiverRegistered = true;
        }
    }
    
    private void unregisterVioceControlCaptureReceiver()
    {
        LogExt.e(TAG, "jdoe_voice unregisterVioceControlCaptureReceiver, isVoiceControlCaptureReceiverRegistered=" + isVoiceControlCaptureReceiverRegistered);

        if (isVoiceControlCaptureReceiverRegistered)
        {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. The flag is cleared whether or not the call succeeds.
            try {
                if(mVioceControlCaptureReceiver != null)
                {
                    mActivity.unregisterReceiver(mVioceControlCaptureReceiver);
                }
            } catch (IllegalArgumentException e) {
                mVioceControlCaptureReceiver = null;
                LogExt.i(TAG, "Receiver mVioceControlCaptureReceiver not registered exception");
            }
            isVoiceControlCaptureReceiverRegistered = false;
        }
    }

    @Override
    public void startVoiceRecognitionAfterSnap()
    {
        startVoiceRecognition(true);
    }

    private class InternalHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            LogExt.e(TAG, "jdoe_voice handleMessage msg.what = " + msg.what);
            switch(msg.what)
            {
            case VOICE_RECOGNITION_RESULT:
            {
                Bundle bundle = msg.getData();
                int state = bundle.getInt("STATE");
                LogExt.e(TAG, "jdoe_voice VOICE_RECOGNITION_RESULT state = " + state);

                // The service is ready and the inited flag is already true, so
                // startVoiceRecognition sends the wake-up broadcast and schedules the tip.
                if (VIOCECONTROL_CAPTURE_INIT_SUCCESS == state)
                {
                    startVoiceRecognition(true);
                }
                else if (VIOCECONTROL_CAPTURE_INIT_FAIL == state)
                {
                    // Any tip toast still showing is hidden first, so the failure toast replaces
                    // it rather than stacking on it.
                    if (mRotateTextToast != null)
                    {
                        mRotateTextToast.hide();
                        mRotateTextToast = null;
                    }
                    
                    isVoiceRecognitionServiceInited = false;
                    // Teardown unregisters the receiver and stops the service; the following lines
                    // then show the failure toast and set the preference to its first entry.
                    destroyVoiceRecognitionService();
                    
                    mRotateTextToast = new RotateTextToast(mActivity, mActivity.getString(R.string.text_voice_control_capture_failed),
                            OrientationParam.getOrientation());
                    mRotateTextToast.show();   
                    
                    ListPreference Pref = (ListPreference)SettingProvider.getListPreference("pref_camera_voicecontrol_capture_key");
                    if (Pref != null)
                    {
                        Pref.preferenceSet(0);
                    }
                }
                else if (VIOCECONTROL_CAPTURE_RECOGNIZE_SUCCESS == state)
                {
                    // Only the first entry of "RESULTS" is checked. A missing or empty list ends
                    // the case without any action.
                    ArrayList<String> result = bundle.getStringArrayList("RESULTS");
                    if (result == null || result.isEmpty())
                    {
                        LogExt.d(TAG, "[voice recognize success] no results in intent, state=" + state);
                        break;
                    }
                    String word = result.get(0);
                    if (mActivity.getString(R.string.viocecontrol_command_1).equals(word)
                            || mActivity.getString(R.string.viocecontrol_command_2).equals(word)
                            || mActivity.getString(R.string.viocecontrol_command_3).equals(word))
                    {
                        // In video mode a matched command captures nothing and only restarts
                        // listening with a tip. Otherwise the main controller starts a timed shot.
                        if (Util.isCurrentVideoMode())
                        {
                            startVoiceRecognitionAfterSnap();
                        }
                        else
                        {
                            mMainControler.voiceStartTimingShot();
                        }
                    }
                }
                else if (VIOCECONTROL_CAPTURE_RECOGNIZE_FAIL == state)
                {
                    LogExt.d(TAG, "[voice recognize fail] Received intent action=" + state);
                }
                else
                {
                    LogExt.d(TAG, "[voice recognize exception] Received intent action=" + state);
                }
                break;
            }
            case VOICE_RECOGNITION_START_TIP:
                // All four conditions are checked again when the delayed message arrives, because
                // teardown or a fullscreen change may have happened during the 600 ms wait.
                if (isVoiceRecognitionServiceInited && isVoiceRecognitionStarted && isVoiceControlCaptureReceiverRegistered && mFullScreen)
                {
                    if (mRotateTextToast != null)
                    {
                        mRotateTextToast.hide();
                        mRotateTextToast = null;
                    }                    
                    String state = SettingProvider.getListPreferenceValue("pref_camera_voicecontrol_capture_key");
                    // Only an explicit "off" suppresses the toast, so a null or unexpected
                    // preference value still shows it.
                    if (!"off".equals(state))
                    {
                        mRotateTextToast = new RotateTextToast(mActivity, mActivity.getString(R.string.text_voice_control_capture_success),
                                OrientationParam.getOrientation());
                        mRotateTextToast.show();
                    }
                }
                break;
            default:
                break;
            }
        }
    }
}
