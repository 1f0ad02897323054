package com.cn.zte.voiceassistant.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the AIDL callback through which another app's voice-assistant service reports the
 * result of init, shaped as the AIDL compiler shapes it (local binder only).
 */
public interface IInitCallback extends IInterface {

    public static abstract class Stub extends Binder implements IInitCallback {
        private static final String DESCRIPTOR =
                "com.cn.zte.voiceassistant.service.aidl.IInitCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    void onInitSuccess() throws RemoteException;

    void onInitError(int errorId) throws RemoteException;
}
