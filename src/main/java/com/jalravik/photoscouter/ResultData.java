/*
 * Holds one scene-recognition result: per-category coverage values, block size and grid count,
 * start position, labels and the source file name. The setters keep the passed arrays by
 * reference, so later changes by the caller show through the getters. ResultCanvas reads only the
 * coverage array.
 */
package com.jalravik.photoscouter;

import com.talletia.camera.util.LogExt;

public class ResultData {
    private int[] mCoverage = null;
    private int mBlockSize = 0;
    private int mBlockNumX = 0;
    private int mBlockNumY = 0;
    private int mStartX = 0;
    private int mStartY = 0;
    private int[] mLabels = null;
    private String mFileName = null;

    public void setCoverage(int[] caverage) { mCoverage = caverage; }
    public void setBlockSize(int block_size) { mBlockSize = block_size; }
    public void setBlockNum(int xnum, int ynum) { mBlockNumX = xnum; mBlockNumY = ynum; }
    public void setStartPosition(int x, int y) { mStartX = x; mStartY = y; }
    public void setLabels(int[] labels) { mLabels = labels; }
    public void setImageFile(String file_name) { mFileName = file_name; }
    /**
     * getCoverageNum and dump dereference mCoverage, so setCoverage must be called first.
     */
    public int getCoverageNum() { return mCoverage.length; }
    public int[] getCoverage() { return mCoverage; }
    public int getBlockSize() { return mBlockSize; }
    public int getBlockNumX() { return mBlockNumX; }
    public int getBlockNumY() { return mBlockNumY; }
    public int getStartX() { return mStartX; }
    public int getStartY() { return mStartY; }
    public int[] getLabels() { return mLabels; }
    public String getImageFile() { return mFileName; }

    /**
     * Logs the file name, each coverage entry, the block size, the grid and the start position
     * under its own tag; labels are not logged.
     */
    public void dump() {
        String TAG = "CAM_PhotoScouter";
        LogExt.d(TAG, "--- Result("+ mFileName +") ---");
        LogExt.d(TAG, "  CoverageNum: "+ Integer.toString(mCoverage.length));
        for( int i=0; i<mCoverage.length; i++ ) {
            LogExt.d(TAG, "Coverage" + Integer.toString(i) + ")" + Integer.toString(mCoverage[i]));
        }
        LogExt.d(TAG, "  BlockSize: "+ Integer.toString(mBlockSize));
        LogExt.d(TAG, "  BlockNum: "+ Integer.toString(mBlockNumX) +"x"+ Integer.toString(mBlockNumY));
        LogExt.d(TAG, "  StartPos: "+ Integer.toString(mStartX) +", "+ Integer.toString(mStartY));
    }
}
