/*
 * Plays haptic effects on a vibration device through a single dedicated handler thread. Public
 * calls only post messages; the handler thread then loads the chosen effect file into a buffer,
 * stops whatever is playing and starts the new effect, or closes the device and quits the thread.
 * The device, the context and the selected effect file are static, so every caller shares them,
 * while the effect index lives on the instance.
 */
package com.talletia.camera.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.immersion.Device;
import com.immersion.IVTBuffer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImmVibeDevice {
    private static final String TAG = "ImmersionHaptics";

    private static ImmVibeDevice sImmVibeDevice = null;
    /**
     * A null device decides whether getInstance builds a new instance; release sets it back to
     * null.
     */
    public static Device sDevice = null;

    private static Context sContext = null;

    private HandlerThread mHandlerThread = null; 
    private Handler mImmerHandler = null;
    private static final int MSG_START_PLAY_EFFECT = 1001;
    private static final int MSG_LOAD_IVT_EFFECT = 1002;
    private static final int MSG_STOP_PLAY_EFFECT = 1003;
    private static final int MSG_CLOSE_DEVICE = 1004;
    
    /**
     * Both fields are written on the caller's thread by playIvtEffect and read later on the
     * handler thread, so the latest call's values apply when the message is handled.
     */
    private int mNewVibesEffectId;
    private static int mIvtResource = 0;
    
    // Default Values
    public static final int DEFAULT_INDEX_ID = 0;

    public static final byte DEFAULT_REPEAT_COUNT = 0;

    /**
     * Selects the effect file read by createIvtBuffer; any other value makes it return null.
     */
    public static final int IVT_FOCUS = 0;
    
    public static final int IVT_ZOOM_IN = 1;
    
    public static final int IVT_ZOOM_OUT = 2;
    
    public static final int IVT_BUTTON = 3;

    /**
     * A new instance, with a new handler thread, is made whenever the device is null, so after
     * close, or after device creation throws, the next call builds another one.
     */
    public static ImmVibeDevice getInstance(Context context) {
        if (null == sDevice) {
            sContext = context;
            try {
                sDevice = Device.newDevice();
            } catch (RuntimeException re) {
                Log.e("HapticsDebug", "RuntimeException: " + re.toString());
            }

            sImmVibeDevice = new ImmVibeDevice();
        }
        return sImmVibeDevice;
    }

    /**
     * Every message is handled on this thread, so device calls never overlap one another.
     */
    private ImmVibeDevice() {
        mHandlerThread = new HandlerThread("ImmersionHaptics");
        mHandlerThread.start();
        initThreadHandler(mHandlerThread.getLooper());
    }

    public static Context getsContext() {
        return sContext;
    }

    public static void setsContext(Context context) {
        sContext = context;
    }

    /**
     * Reads the selected effect file fully into memory in 1 KB chunks and wraps it; an unknown
     * resource value or a read failure returns null.
     */
    public static IVTBuffer createIvtBuffer() {
        IVTBuffer ivtBuffer = null;
        File m_file = null;
        ByteArrayOutputStream byteOuts = new ByteArrayOutputStream();
        InputStream in = null;

        switch (mIvtResource) {
        case IVT_FOCUS:
            m_file = new File("/system/media/haptics/focus.ivt");
            break;
        case IVT_ZOOM_IN:
            m_file = new File("/system/media/haptics/zoom-in.ivt");
            break;
        case IVT_ZOOM_OUT:
            m_file = new File("/system/media/haptics/zoom-out.ivt");
            break;
        case IVT_BUTTON:
            m_file = new File("/system/media/haptics/camera-button.ivt");
            break;
        }

        if (m_file == null) {
            return ivtBuffer;
        }

        try {
            in = new FileInputStream(m_file);

            byte[] myBuffer = new byte[1024];
            int iLen;
            // The loop stops when read returns -1 at end of file.
            while ((iLen = in.read(myBuffer)) > 0) {
                byteOuts.write(myBuffer, 0, iLen);
            }
            ivtBuffer = new IVTBuffer(byteOuts.toByteArray());

        } catch (Resources.NotFoundException nfe) {
            Log.e(TAG, "NotFoundException: " + nfe.toString());

        } catch (IOException ioe) {
            Log.e(TAG, "IOException: " + ioe.toString());

        } finally {
            // Close buffers
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                }
            }

            if (byteOuts != null) {
                try {
                    byteOuts.close();
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                }
            }
        }
        return ivtBuffer;
    }

    private void playEffect() {
        if (sDevice == null) {
            LogExt.e(TAG, "the Device is null");
        }
        if (sDevice != null) {
            // Stops any running effect first, so a new request replaces the current effect instead
            // of layering on top of it.
            sDevice.stopAllPlayingEffects();
            final IVTBuffer ivtBuffer = createIvtBuffer();
            // A null buffer only logs, and nothing is played.
            if (null == ivtBuffer) {
                Log.e("HapticsDebug", "Problem loading effects file");
            } else {
                LogExt.e("HapticsDebug", "play effect+++++++=");
                try {
                    sDevice.playIVTEffect(ivtBuffer, mNewVibesEffectId);
                    Log.d(
                            TAG,
                            "playIvtEffect defaultHapticTheme effect:" + mNewVibesEffectId + ", "
                                    + ivtBuffer.getEffectName(mNewVibesEffectId));
                } catch (Exception excpt) {
                    Log.e(TAG, "Problem playing effects file: " + excpt.toString());
                }
            }
        }
    }

    /**
     * Closes the device and clears the shared device and context, then quits the looper, so
     * messages posted after this are not handled.
     */
    private void release() {
        Log.d(TAG, "ImmVibeDevice realse ...");
        if (sDevice != null) {
            sDevice.close();
            sDevice = null;
            setsContext(null);
           
        }
        
        if (mHandlerThread != null && mHandlerThread.isAlive()) {
            Log.e(TAG, "mHandlerThread.quit()");
            mHandlerThread.quit();
        }
    }

    /**
     * The index selects an effect inside the file, and ivtName picks which file is loaded.
     */
    public void playIvtEffect(int index, int ivtName) {
        mNewVibesEffectId = index;
        mIvtResource = ivtName;
        LogExt.e("HapticsDebug", "playIvtEffect  +++++++=");
        mImmerHandler.sendEmptyMessage(MSG_START_PLAY_EFFECT);
    }
    
    public void stopPlayEffect() {
        mImmerHandler.sendEmptyMessage(MSG_STOP_PLAY_EFFECT);
    }
    
    /**
     * Closing is queued behind any pending play or stop messages, so those run first.
     */
    public void close() {
        mImmerHandler.sendEmptyMessage(MSG_CLOSE_DEVICE);
    }
    
    /**
     * Must run before any public call, since each of them posts to mImmerHandler.
     */
    private void initThreadHandler(Looper looper) {
        Log.d(TAG, "initThreadHandler");
        mImmerHandler = new Handler(looper) {

            @Override
            public void handleMessage(Message msg) {
                Log.d("HapticsDebug", "handleMessage msg.what = " + msg.what);
                switch (msg.what) {
                case MSG_START_PLAY_EFFECT:
                    LogExt.e("HapticsDebug", "handle message play effect");
                    playEffect();
                    break;
                case MSG_STOP_PLAY_EFFECT:
                    if (sDevice != null) {
                        sDevice.stopAllPlayingEffects();
                    }
                    break;

                case MSG_CLOSE_DEVICE:
                    release();
                    break;
                }
                super.handleMessage(msg);
            }
        };
    }
}
