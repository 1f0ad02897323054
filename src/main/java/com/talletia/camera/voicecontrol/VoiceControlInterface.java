/*
 * Contract for camera voice capture: bind and release the recognizer, start or stop listening, and
 * pass it the full-screen and video recording state.
 */
package com.talletia.camera.voicecontrol;

public interface VoiceControlInterface {
    public void initVoiceRecognitionService();
    public void destroyVoiceRecognitionService();
    public void startVoiceRecognition(boolean isNeedTip);
    public void stopVoiceRecognition();

    public void startVoiceRecognitionAfterSnap();
    public void setFullScreen(boolean isFullScreen);
    public void setRecordingState(boolean flag);
}
