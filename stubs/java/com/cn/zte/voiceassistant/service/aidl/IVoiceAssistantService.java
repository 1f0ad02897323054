package com.cn.zte.voiceassistant.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Stand-in for the AIDL interface of another app's voice-assistant service, shaped as the AIDL
 * compiler shapes it. Only a local binder (same process) is supported: asInterface has no proxy.
 */
public interface IVoiceAssistantService extends IInterface {

    public static abstract class Stub extends Binder implements IVoiceAssistantService {
        private static final String DESCRIPTOR =
                "com.cn.zte.voiceassistant.service.aidl.IVoiceAssistantService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVoiceAssistantService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IVoiceAssistantService) {
                return (IVoiceAssistantService) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    void init(IInitCallback callback) throws RemoteException;

    void startWakeup(List<String> words, IAsrCallback callback) throws RemoteException;

    boolean isInWakeupMode() throws RemoteException;

    void cancelRecognize() throws RemoteException;

    void release() throws RemoteException;
}
