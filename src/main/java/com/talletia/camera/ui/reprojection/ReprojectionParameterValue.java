/*
 * Holds the reprojection tuning values (contrast, threshold, white level, block size) together
 * with a trimming aspect, trimming rectangle and camera picture size. Callers pick one of the
 * three tuning values through the mode field and read or write it on a zero-based scale; the
 * *AtMode methods convert by subtracting or adding that value's minimum. save and load persist ten
 * fields as big-endian 32-bit integers in one fixed order. Block size and mode are not stored, and
 * a failed load restores the defaults of a fresh instance.
 */
package com.talletia.camera.ui.reprojection;

import android.graphics.Rect;

import com.talletia.camera.util.LogExt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ReprojectionParameterValue {

    private static final String TAG = "CAM_ReprojectionParameterValue";
    /**
     * These bounds only define the zero-based ranges reported by the *AtMode methods; the setters
     * store whatever value they are given.
     */
    private static final int Parameter_Contrast_Min = 10000;
    private static final int Parameter_Contrast_Max = 65535;
    private static final int Parameter_Threshold_Min = 0;
    private static final int Parameter_Threshold_Max = 100;
    private static final int Parameter_White_Min = 100;
    private static final int Parameter_White_Max = 255;

    public static final int ParameterMode_Contrast = 0x01;
    public static final int ParameterMode_Threshold = 0x02;
    public static final int ParameterMode_White = 0x03;


    /**
     * An unrecognised mode makes the *AtMode getters return 0 or an empty label and makes
     * setValueAtMode do nothing.
     */
    public int mode = ParameterMode_Contrast;

    private int contrast  = 30000;
    private int threshold = 55;
    private int white     = 255;
    private int block_size = 8;

    private int trimmingAspect = 0;
    /**
     * These defaults are also what load falls back to when reading fails.
     */
    private Rect trimmingRect = new Rect(-1,-1, -1,-1);
    private Size cameraPictureSize = new Size(0,0);


    public int getContrast(){
        return contrast;
    }

    public int getThreshold(){
        return threshold;
    }

    public int getWhite(){
        return white;
    }

    public int getBlockSize() { return block_size; }

    /**
     * Shifts the selected value down by its minimum, e.g. contrast 30000 gives 20000, threshold 55
     * gives 55, white 255 gives 155.
     */
    public int getValueAtMode(){
        int tValue = 0;
        switch (mode) {
            case ParameterMode_Contrast:
                tValue = contrast - Parameter_Contrast_Min;
                break;
            case ParameterMode_Threshold:
                tValue = threshold - Parameter_Threshold_Min;
                break;
            case ParameterMode_White:
                tValue = white - Parameter_White_Min;
                break;
            default:
                break;
        }
        return tValue;
    }

    public int getMinimumValueAtMode(){
        int tValue = 0;
        switch (mode) {
            case ParameterMode_Contrast:
                tValue = 0;
                break;
            case ParameterMode_Threshold:
                tValue = 0;
                break;
            case ParameterMode_White:
                tValue = 0;
                break;
            default:
                break;
        }
        return tValue;
    }

    /**
     * The range width for each mode: 55535 for contrast, 100 for threshold and 155 for white.
     */
    public int getMaximumValueAtMode(){
        int tValue = 0;
        switch (mode) {
            case ParameterMode_Contrast:
                tValue = Parameter_Contrast_Max - Parameter_Contrast_Min;
                break;
            case ParameterMode_Threshold:
                tValue = Parameter_Threshold_Max - Parameter_Threshold_Min;
                break;
            case ParameterMode_White:
                tValue = Parameter_White_Max - Parameter_White_Min;
                break;
            default:
                break;
        }
        return tValue;
    }

    public String getValueLabelAtMode(){
        String tLabel = "";
        switch (mode) {
            case ParameterMode_Contrast:
                tLabel = "Contrast";
                break;
            case ParameterMode_Threshold:
                tLabel = "Threshold";
                break;
            case ParameterMode_White:
                tLabel = "White";
                break;
            default:
                break;
        }
        return tLabel;
    }

    public void setContrast(int aValue){
        this.contrast = aValue;
    }

    public void setThreshold(int aValue){
        this.threshold = aValue;
    }

    public void setWhite(int aValue){
        this.white = aValue;
    }

    public void setBlockSize(int aValue){
        this.block_size = aValue;
    }

    /**
     * Inverse of getValueAtMode: a contrast input of 20000 stores 30000. No clamping is applied.
     */
    public void setValueAtMode(int aValue){
        switch (mode) {
            case ParameterMode_Contrast:
                contrast = aValue + Parameter_Contrast_Min;
                break;
            case ParameterMode_Threshold:
                threshold = aValue + Parameter_Threshold_Min;
                break;
            case ParameterMode_White:
                white = aValue + Parameter_White_Min;
                break;
            default:
                break;
        }
    }


    public int getTrimmingAspect(){
        return trimmingAspect;
    }

    public void setTrimmingAspect(int aAspect){
        this.trimmingAspect = aAspect;
    }

    /**
     * Returns the stored Rect itself, so a caller that changes it changes this object's state. The
     * setter, by contrast, stores a copy.
     */
    public Rect getTrimmingRect(){
        return trimmingRect;
    }

    public void setTrimmingRect(Rect aRect){
        this.trimmingRect = new Rect(aRect);
    }

    public Size getCameraPictureSize(){
        return cameraPictureSize;
    }

    public void setCameraPictureSize(int aWidth, int aHeight){
        this.cameraPictureSize = new Size(aWidth, aHeight);
    }

    /**
     * The buffer is sized from available(). Any exception falls through to the defaults, including
     * a file too short to hold ten integers, which fails on the array index. Integers beyond the
     * tenth are ignored.
     */
    public void load(File aFile){
        try
        {
            FileInputStream tIn = new FileInputStream(aFile);
            byte[] tData;
            try {
                tData = new byte[tIn.available()];
                tIn.read(tData);
            } finally {
                tIn.close();
            }
            int[] tParams = getIntsFromBytes(tData);

            // These indices must match the order that save writes.
            contrast = tParams[0];
            threshold = tParams[1];
            white = tParams[2];
            trimmingAspect = tParams[3];
            trimmingRect = new Rect(tParams[4], tParams[5], tParams[6], tParams[7]);
            cameraPictureSize = new Size(tParams[8], tParams[9]);
        }
        catch (Exception e)
        {
            // A fresh instance supplies the field defaults, so the defaults live in one place.
            // Block size and mode keep their current values.
            ReprojectionParameterValue init = new ReprojectionParameterValue();

            contrast = init.getContrast();
            threshold = init.getThreshold();
            white = init.getWhite();
            trimmingAspect = init.getTrimmingAspect();
            trimmingRect = init.getTrimmingRect();
            cameraPictureSize = init.getCameraPictureSize();
        }
    }

    public void save(File aFile){

        try
        {
            // The field order here is the file format that load depends on.
            int[] tParams = new int[] { contrast, threshold, white,
                    trimmingAspect,
                    trimmingRect.left,trimmingRect.top, trimmingRect.right, trimmingRect.bottom,
                    cameraPictureSize.width, cameraPictureSize.height};
            byte[] tData = getBytesFromInts(tParams);

            FileOutputStream tOut = new FileOutputStream(aFile);
            try {
                tOut.write(tData);
            } finally {
                tOut.close();
            }
        }
        catch (Exception e)
        {
            // A failure is only logged; the caller is not told.
            LogExt.e(TAG, "save "+e.toString());
        }
    }

    /**
     * Writes each int as four big-endian bytes, e.g. 30000 (0x00007530) becomes 00 00 75 30.
     */
    private byte[] getBytesFromInts(int[] aInts){
        int tBytesLength = aInts.length * 4;
        byte[] tBytes = new byte[tBytesLength];
        for(int tIndex = 0, tPos = 0; tIndex < aInts.length; tIndex++) {
            int tIntValue = aInts[tIndex];
            tBytes[tPos++] = (byte) (tIntValue >> 24 & 0xFF);
            tBytes[tPos++] = (byte) (tIntValue >> 16 & 0xFF);
            tBytes[tPos++] = (byte) (tIntValue >> 8 & 0xFF);
            tBytes[tPos++] = (byte) (tIntValue & 0xFF);
        }
        return tBytes;
    }

    /**
     * Any trailing bytes beyond a multiple of four are dropped. Masking with 0xFF stops a negative
     * byte from sign-extending; unmasked, byte 0xFF would become -1 and fill every higher bit.
     */
    private int[] getIntsFromBytes(byte[] aBytes){
        int tIntsLength = aBytes.length / 4;
        int[]tInts = new int[tIntsLength];
        for(int tIndex = 0, tPos = 0; tIndex < tInts.length; tIndex++) {
            int tIntValue = (aBytes[tPos++] & 0xFF) << 24;
            tIntValue |= (aBytes[tPos++] & 0xFF) << 16;
            tIntValue |= (aBytes[tPos++] & 0xFF) << 8;
            tIntValue |= (aBytes[tPos++] & 0xFF);
            tInts[tIndex] = tIntValue;
        }
        return tInts;
    }
}
