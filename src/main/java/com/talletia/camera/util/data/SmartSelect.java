/*
 * Keeps burst smart-select state in static fields: an enable flag, a frame cap, the image size, and
 * parallel lists of file paths, orientations, grades and preview bitmaps. Nothing here keeps the
 * lists the same length.
 */
package com.talletia.camera.util.data;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class SmartSelect
{
    private static boolean enableBurstSmartSelect = false;
    private static ArrayList<String> SmartSelectorList = new ArrayList<String>();
    private static ArrayList<Integer> SmartSelectorOrientation = new ArrayList<Integer>();
    private static ArrayList<Integer> SmartSelectorGrade = new ArrayList<Integer>();
    private static ArrayList<Bitmap> SmartSelectorBMP = new ArrayList<Bitmap>();
    private static int imageWidth = 0;
    private static int imageHeight = 0;
    public static int maxSmartSelectNum = 10; // 最大保留帧数

    public static boolean isEnableBurstSmartSelect()
    {
        return enableBurstSmartSelect;
    }

    public static void setEnableBurstSmartSelect(boolean bStatus)
    {
        enableBurstSmartSelect = bStatus;
    }

    /**
     * The getters return the live lists rather than copies, so edits made by callers change the
     * shared state.
     */
    public static ArrayList<String> getSmartSelectorList()
    {
        return SmartSelectorList;
    }

    public static void setSmartSelectorList(ArrayList<String> filePath)
    {
        // The setters replace the list reference outright. A null argument is stored as is, and
        // clearLists skips it.
        SmartSelectorList = filePath;
    }

    public static ArrayList<Integer> getSmartSelectorOrientation()
    {
        return SmartSelectorOrientation;
    }

    public static void setSmartSelectorOrientation(ArrayList<Integer> orientation)
    {
        SmartSelectorOrientation = orientation;
    }

    public static ArrayList<Integer> getSmartSelectorGrade()
    {
        return SmartSelectorGrade;
    }

    public static void setSmartSelectorGrade(ArrayList<Integer> grade)
    {
        SmartSelectorGrade = grade;
    }

    public static ArrayList<Bitmap> getSmartSelectorBMP()
    {
        return SmartSelectorBMP;
    }

    public static int getImageWidth()
    {
        return imageWidth;
    }

    public static void setImageWidth(int width)
    {
        imageWidth = width;
    }

    public static int getImageHeight()
    {
        return imageHeight;
    }

    public static void setImageHeight(int height)
    {
        imageHeight = height;
    }

    public static int getMaxSmartSelectNum()
    {
        return maxSmartSelectNum;
    }

    public static void setMaxSmartSelectNum(int num)
    {
        maxSmartSelectNum = num;
    }

    public static void clearLists()
    {
        // Each list is null-checked because the setters can store null. The lists are emptied in
        // place, so references handed out earlier also see them empty.
        if (SmartSelectorList != null)
        {
            SmartSelectorList.clear();
        }
        if (SmartSelectorOrientation != null)
        {
            SmartSelectorOrientation.clear();
        }
        if (SmartSelectorGrade != null)
        {
            SmartSelectorGrade.clear();
        }
        SmartSelectorBMP.clear();
    }
}
