/*
 * Declares speech-recognition callbacks; this Stub only attaches itself as a local interface and
 * has no onTransact, so it decodes no incoming binder calls.
 */
package com.cn.zte.voiceassistant.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Stand-in for the AIDL callback through which another app's voice-assistant service reports
 * speech-recognition events, shaped as the AIDL compiler shapes it (local binder only).
 */
public interface IAsrCallback extends IInterface {

    public static abstract class Stub extends Binder implements IAsrCallback {
        private static final String DESCRIPTOR =
                "com.cn.zte.voiceassistant.service.aidl.IAsrCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    void onAsrStartRecording() throws RemoteException;

    void onAsrStopRecording() throws RemoteException;

    void onAsrSpeechStart() throws RemoteException;

    void onAsrSpeechEnd() throws RemoteException;

    void onAsrVolumeChanged(float volume) throws RemoteException;

    void onAsrResult(List<String> results) throws RemoteException;

    void onAsrWakeupResult(String word) throws RemoteException;

    void onAsrBargeinResult(String word) throws RemoteException;

    void onAsrError(int errorId) throws RemoteException;
}
