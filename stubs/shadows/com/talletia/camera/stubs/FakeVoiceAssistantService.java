package com.talletia.camera.stubs;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;

import com.cn.zte.voiceassistant.service.aidl.IAsrCallback;
import com.cn.zte.voiceassistant.service.aidl.IInitCallback;
import com.cn.zte.voiceassistant.service.aidl.IVoiceAssistantService;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Stand-in for another app's voice-assistant service, which the app binds by the action
 * ACTION: a local binder that initialises at once and, while a wake-up is running, hands a heard
 * phrase that is one of the wake-up words to the IAsrCallback (hear). Register it with register().
 * The other app's package is not known here, so the stand-in is installed as COMPONENT.
 */
public class FakeVoiceAssistantService extends IVoiceAssistantService.Stub {
    public static final String ACTION = "com.cn.zte.voiceassistant.service.IVoiceAssistantService";
    public static final ComponentName COMPONENT = new ComponentName("voiceassistant.standin",
            "voiceassistant.standin.VoiceAssistantService");

    private final List<String> mWords = new ArrayList<String>();
    private IAsrCallback mAsrCallback;
    private boolean mInWakeupMode;

    /**
     * Installs the stand-in for the running test (or start): PackageManager resolves ACTION to
     * COMPONENT, and bindService with ACTION and COMPONENT's package (or COMPONENT itself)
     * connects to a new instance, which is returned.
     */
    public static FakeVoiceAssistantService register() {
        FakeVoiceAssistantService service = new FakeVoiceAssistantService();
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = Shadows.shadowOf(app.getPackageManager());
        pm.addServiceIfNotPresent(COMPONENT);
        pm.addIntentFilterForService(COMPONENT, new IntentFilter(ACTION));
        ShadowApplication shadowApp = Shadows.shadowOf(app);
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ACTION).setPackage(COMPONENT.getPackageName()), COMPONENT, service);
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ACTION).setComponent(COMPONENT), COMPONENT, service);
        return service;
    }

    /**
     * The user says phrase. Returns true if it went to onAsrWakeupResult: a wake-up is running
     * and phrase is one of its words.
     */
    public boolean hear(String phrase) throws RemoteException {
        if (!mInWakeupMode || !mWords.contains(phrase)) {
            return false;
        }
        mAsrCallback.onAsrWakeupResult(phrase);
        return true;
    }

    @Override
    public void init(IInitCallback callback) throws RemoteException {
        callback.onInitSuccess();
    }

    @Override
    public void startWakeup(List<String> words, IAsrCallback callback) throws RemoteException {
        mWords.clear();
        mWords.addAll(words);
        mAsrCallback = callback;
        mInWakeupMode = true;
    }

    @Override
    public boolean isInWakeupMode() throws RemoteException {
        return mInWakeupMode;
    }

    @Override
    public void cancelRecognize() throws RemoteException {
        mInWakeupMode = false;
    }

    @Override
    public void release() throws RemoteException {
        mInWakeupMode = false;
        mAsrCallback = null;
    }
}
