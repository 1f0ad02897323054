package com.talletia.camera.maincontroler;

/**
 * These are module IDs and per-module message ID segments. Segments are spaced 10 apart, except
 * that the camera manager spans 60 to 80. A module's message IDs must stay below the next segment
 * so they don't overlap another module's.
 */
public class ControlerListener {
    /**
     * 模块ID
     */
    public static final int MODULE_ID_CONTROLER = 1;
    public static final int MODULE_ID_MODULEVIEW = 2;
    public static final int MODULE_ID_SETTING_MANAGER = 3;
    public static final int MODULE_ID_CAMERA_MANAGER = 4;
    public static final int MODULE_ID_FILESAVER = 5;
    public static final int MODULE_ID_TIMING_SHOT = 6;
    public static final int MODULE_ID_AUTO_REVIEW = 7;
    
    /**
     * 各模块的消息ID段
     */
    public static final int MODULE_MESSAGE_BASE_SEGMENT = 10;
    public static final int MODULE_MESSAGE_CONTROLER_SEGMENT = 20;
    public static final int MODULE_MESSAGE_FILESAVER_SEGMENT = 30;
    public static final int MODULE_MESSAGE_TIMING_SHOT_SEGMENT = 40;
    public static final int MODULE_MESSAGE_AUTO_REVIEW_SEGMENT = 50;
    public static final int MODULE_MESSAGE_CAMERA_MANAGER_SEGMENT = 60;
    public static final int MODULE_MESSAGE_SETTING_MANAGER_SEGMENT = 80;
    public static final int MODULE_MESSAGE_MODULEVIEW_SEGMENT=90;
    
    /**
     * Callback channel from modules to the controller. Only the three-int sendControlerCallBack
     * returns a result; the overload with info returns nothing.
     */
    public interface ControlerHandleListener {
        /**
         * 发送模块消息
         * @param module // 模块ID
         * @param what // 消息ID
         * @param arg1 // 消息参数1
         * @param arg2 // 消息参数2
         * @param delayMs // 消息延迟时间(毫秒)  
         */
        public void sendControlerMainHandle(int module, int what, int arg1, Object arg2,long delayMs);
        
        /**
         * 发送模块回调(简化)
         * @param what // 消息ID
         * @param arg1 // 消息参数1
         * @param arg2 // 消息参数2
         */
        public int sendControlerCallBack(int what, int arg1, int arg2);
        
        /**
         * 发送模块回调
         * @param what // 消息ID
         * @param arg1 // 消息参数1
         * @param arg2 // 消息参数2
         * @param info // 消息参数3
         */
        public void sendControlerCallBack(int what, int arg1, int arg2, Object info);
        
        /**
         * Removes a pending message by its message ID.
         */
        public void deleteModuleMessage(int msg);
    }    
}
