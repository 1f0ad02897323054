/*
 * Turns per-frame scene-recognizer coverage into a stable display code, and offers helpers for
 * laying out results. getResultData folds the category coverages into group scores in the shared
 * morpho_final_result array. It then picks the highest slot with morpho_get_best and smooths that
 * pick over calls through mLastChoose, mrepeatcount and mFinalChoose before mapping it to a
 * returned code. The group slots are cleared at the end of each call, because the next call adds
 * onto them. Static padding helpers align text by byte length, and the inner DisplayLayout scales
 * a source rectangle to fit, centered, inside a canvas.
 */
package com.jalravik.photoscouter;

import com.talletia.camera.util.LogExt;

public class ResultCanvas {
    private static final String TAG = "CAM_ResultCanvas";
    private int mProcType;
    private ResultData mResult = null;
    public static final int DISPLAY_TYPE_DETAIL = 1;
    public static final int DISPLAY_TYPE_NONE = 2;
    public static final int MORPHO_SCOUTER_CV = 1;
    public static final int MORPHO_SCOUTER_AUTO = 2;
    public static final int PROC_TYPE_IMAGE = 1;
    public static final int PROC_TYPE_CAMERA = 2;

    public static final int MORPHO_SCENE_RECOGNIZER_CATEGORY_UMI = 0;
    public static final int MORPHO_SCENE_RECOGNIZER_CATEGORY_YAMA = 1;
    public static final int MORPHO_SCENE_RECOGNIZER_CATEGORY_SORA = 2;
    public static final int MORPHO_SCENE_RECOGNIZER_CATEGORY_YUUYAKE = 3;
    public static final int MORPHO_SCENE_RECOGNIZER_CATEGORY_MOMIJI = 4;
    public static final int MORPHO_SCENE_RECOGNIZER_CATEGORY_SAKURA = 5;
    public static final int MORPHO_SCENE_RECOGNIZER_CATEGORY_YUKI = 6;
    public static final int MORPHO_SCENE_RECOGNIZER_CATEGORY_MOJI = 7;
    public static final int MORPHO_SCENE_RECOGNIZER_CATEGORY_KAO = 8;
    public static final int MORPHO_SCENE_RECOGNIZER_CATEGORY_FOOD = 9;
    public static final int MORPHO_SCENE_RECOGNIZER_CATEGORY_BEACH = 10;
    public static final int MORPHO_SCENE_RECOGNIZER_CATEGORY_HANA = 11;
    public static final int MORPHO_SCENE_RECOGNIZER_CATEGORY_MIDORI = 12;
    public static final int MORPHO_SCENE_RECOGNIZER_CATEGORY_NIGHT = 13;
    public static final int MORPHO_SCENE_RECOGNIZER_CATEGORY_BUSINESSCARD = 14;
    public static final int MORPHO_SCENE_RECOGNIZER_CATEGORY_QR_CODE = 15;
    public static final int MORPHO_SCENE_RECOGNIZER_CATEGORY_JAN_CODE = 16;
    /**
     * Number of consecutive calls a new best group must win before it replaces mFinalChoose,
     * except when the current choice is group 3, which is replaced at once.
     */
    public static final int MAX_REPEAT = 4;

    /**
     * Score slots indexed by group: slot 0 holds a fixed baseline of 2 that a group score must
     * exceed to win, slots 1 to 5 collect the scores of one call, and slot 6 is only ever set to
     * zero.
     */
    private int[] morpho_final_result = new int[7];
    /**
     * Best group of the previous call, with mrepeatcount counting how many consecutive calls it
     * has been best; mFinalChoose is the smoothed choice and stays -1 until the first non-null
     * result.
     */
    private int mLastChoose;
    private int mrepeatcount;
    private int mFinalChoose;

    public ResultCanvas()
    {
          morpho_final_result[0] = 2;
          morpho_final_result[1] = 0;
          morpho_final_result[2] = 0;
          morpho_final_result[3] = 0;
          morpho_final_result[4] = 0;
          morpho_final_result[5] = 0;
          morpho_final_result[6] = 0;

          mLastChoose = 0;
          mrepeatcount = 0;
          mFinalChoose = -1;
    }

    /**
     * Returns 1 for a null result or a final group of 0, and otherwise maps final groups 1 to 6
     * onto codes 2 to 6, with groups 1 and 6 both giving 2. The coverage array must hold at least
     * 17 entries, since the grouping reads index 16.
     */
    public int getResultData(ResultData result) {
        int ret_choose;
        if (result == null) {
            LogExt.i(TAG, "getResultData mResult is null");
            ret_choose = 1;
        } else {
            int[] coverage = result.getCoverage();

            morpho_caculate_category(coverage);
            int bestchoose = morpho_get_best(6,morpho_final_result);
            LogExt.d(TAG, "current best choose: "+ bestchoose);
            LogExt.d(TAG, "weight: "+ morpho_final_result[bestchoose]);
            LogExt.d(TAG, "last choose: "+ mLastChoose);

            // The first non-null result is adopted directly, so there is no warm-up run.
            if(mFinalChoose == -1)
            {
                mFinalChoose = bestchoose;
            }

            // With the final choice at 2 and bests of 5,5,5,5, the count goes 1,2,3,4 and only the
            // fourth call switches to 5. Any different best in between restarts the count at 1.
            if(mFinalChoose != 3) {
                if (mLastChoose != bestchoose) {
                    mrepeatcount = 1;
                    mLastChoose = bestchoose;
                } else {
                    mrepeatcount++;
                }

                if (mrepeatcount >= MAX_REPEAT) {
                    mFinalChoose = bestchoose;
                }
            } else {
                mFinalChoose = bestchoose;
                mLastChoose = bestchoose;
                mrepeatcount = 1;
            }

            LogExt.d(TAG, "repeat count: "+ mrepeatcount);
            LogExt.d(TAG, "final choose: "+ mFinalChoose);
            // These slots are cleared because morpho_caculate_category adds onto them; slot 0
            // keeps its baseline.
            morpho_final_result[1] = 0;
            morpho_final_result[2] = 0;
            morpho_final_result[3] = 0;
            morpho_final_result[4] = 0;
            morpho_final_result[5] = 0;
            morpho_final_result[6] = 0;

            switch (mFinalChoose)
            {
                case 1:
                    ret_choose = 2;
                    break;
                case 2:
                    ret_choose = 3;
                    break;
                case 3:
                    ret_choose = 4;
                    break;
                case 4:
                    ret_choose = 5;
                    break;
                case 5:
                    ret_choose = 6;
                    break;
                case 6:
                    ret_choose = 2;
                    break;
                default:
                    ret_choose = 1;
                    break;
            }
        }
        return ret_choose;
    }

    /**
     * Returns the index of the largest of the first num entries, or -1 for a null array. The
     * strict comparison keeps the lowest index on ties, so a group equal to slot 0's baseline of 2
     * loses to it. Called with num 6, slot 6 is never examined.
     */
    private int morpho_get_best(int num ,int[] in_pics)
    {
        int i;
        int tmp_best = 0;
        int j = 0;
        if(in_pics == null) {
            i = -1;
        } else {
            tmp_best = in_pics[0];
            for(i=1;i<num;i++) {
               if(tmp_best < in_pics[i]) {
                   tmp_best = in_pics[i];
                   j = i;
               }
            }
            i = j;
        }
        return i;
    }

    // Coverage values are fixed point (65536 = 100%); groups the categories into weighted percentages
    private void morpho_caculate_category(int[] morpho_coverage) {
        // Each coverage becomes a truncated integer percent, e.g. 6553 gives 655300/65536 = 9.
        // Multi-category groups average the percents of the categories that pass their threshold,
        // so FOOD at 50 and MIDORI at 9 give slot 1 a score of (50+9)/2 = 29.
        int effect_num = 0;

        // A percent must be at least 2 to count, here and in most checks below.
        if(morpho_coverage[MORPHO_SCENE_RECOGNIZER_CATEGORY_FOOD] * 100 / 65536 > 1){
            morpho_final_result[1] += morpho_coverage[MORPHO_SCENE_RECOGNIZER_CATEGORY_FOOD] * 100 / 65536;
            effect_num++;
        }
        // HANA differs: it counts from 1 percent on and adds a bonus of 2 before averaging.
        if((morpho_coverage[MORPHO_SCENE_RECOGNIZER_CATEGORY_HANA] * 100 / 65536 + 1) > 1){
            morpho_final_result[1] += morpho_coverage[MORPHO_SCENE_RECOGNIZER_CATEGORY_HANA] * 100 / 65536 +2;
            effect_num++;
        }
        if(morpho_coverage[MORPHO_SCENE_RECOGNIZER_CATEGORY_MIDORI] * 100 / 65536 > 1){
            morpho_final_result[1] += morpho_coverage[MORPHO_SCENE_RECOGNIZER_CATEGORY_MIDORI] * 100 / 65536 ;
            effect_num++;
        }

        if(morpho_coverage[MORPHO_SCENE_RECOGNIZER_CATEGORY_JAN_CODE] * 100 / 65536 > 1){
            morpho_final_result[1] += morpho_coverage[MORPHO_SCENE_RECOGNIZER_CATEGORY_JAN_CODE]* 100 / 65536;
            effect_num++;
        }
        if(morpho_coverage[MORPHO_SCENE_RECOGNIZER_CATEGORY_QR_CODE] * 100 / 65536 > 1){
            morpho_final_result[1] += morpho_coverage[MORPHO_SCENE_RECOGNIZER_CATEGORY_QR_CODE]* 100 / 65536;
            effect_num++;
        }

        // The guard skips the division when no category passed, leaving the slot at its cleared
        // value of 0.
        if( effect_num != 0 )
            morpho_final_result[1] = morpho_final_result[1]  / effect_num ;

        effect_num = 0;
        if(morpho_coverage[MORPHO_SCENE_RECOGNIZER_CATEGORY_SORA] * 100 / 65536 > 1){
            morpho_final_result[2] += morpho_coverage[MORPHO_SCENE_RECOGNIZER_CATEGORY_SORA] * 100 / 65536 ;
            effect_num++;
        }
        if(morpho_coverage[MORPHO_SCENE_RECOGNIZER_CATEGORY_YAMA] * 100 / 65536 > 1){
            morpho_final_result[2] += morpho_coverage[MORPHO_SCENE_RECOGNIZER_CATEGORY_YAMA] * 100 / 65536  ;
            effect_num++;
        }
        if(morpho_coverage[MORPHO_SCENE_RECOGNIZER_CATEGORY_UMI] * 100 / 65536  > 1){
            morpho_final_result[2] += morpho_coverage[MORPHO_SCENE_RECOGNIZER_CATEGORY_UMI] * 100 / 65536  ;
            effect_num++;
        }
        if(morpho_coverage[MORPHO_SCENE_RECOGNIZER_CATEGORY_MOMIJI] * 100 / 65536 > 1){
            morpho_final_result[2] += morpho_coverage[MORPHO_SCENE_RECOGNIZER_CATEGORY_MOMIJI] * 100 / 65536 ;
            effect_num++;
        }
        if(morpho_coverage[MORPHO_SCENE_RECOGNIZER_CATEGORY_SAKURA] * 100 / 65536 > 1){
            morpho_final_result[2] += morpho_coverage[MORPHO_SCENE_RECOGNIZER_CATEGORY_SAKURA] * 100 / 65536  ;
            effect_num++;
        }
        if(morpho_coverage[MORPHO_SCENE_RECOGNIZER_CATEGORY_YUKI] * 100 / 65536 > 1){
            morpho_final_result[2] += morpho_coverage[MORPHO_SCENE_RECOGNIZER_CATEGORY_YUKI] * 100 / 65536  ;
            effect_num++;
        }

        if(morpho_coverage[MORPHO_SCENE_RECOGNIZER_CATEGORY_BEACH] * 100 / 65536 > 1){
            morpho_final_result[2] += morpho_coverage[MORPHO_SCENE_RECOGNIZER_CATEGORY_BEACH] * 100 / 65536  ;
            effect_num++;
        }
        if( effect_num != 0 )
            morpho_final_result[2] = morpho_final_result[2]  / effect_num ;

        // NIGHT is not averaged and is lowered by 20, so it needs at least 23 percent to beat the
        // baseline of 2; a 10 percent NIGHT scores -10.
        if(morpho_coverage[MORPHO_SCENE_RECOGNIZER_CATEGORY_NIGHT] * 100 / 65536 > 1){
            morpho_final_result[3] += morpho_coverage[MORPHO_SCENE_RECOGNIZER_CATEGORY_NIGHT] * 100 / 65536 - 20 ;
        }

        // YUUYAKE counts from 1 percent and gains 2, so even 1 percent scores 3 and beats the
        // baseline.
        if(morpho_coverage[MORPHO_SCENE_RECOGNIZER_CATEGORY_YUUYAKE] * 100 / 65536 > 0){
            morpho_final_result[4] += morpho_coverage[MORPHO_SCENE_RECOGNIZER_CATEGORY_YUUYAKE] * 100 / 65536 + 2  ;
        }

        effect_num = 0;
        // Slot 5 averages MOJI and BUSINESSCARD the same way as slot 1; slot 6 receives nothing
        // here.
        if(morpho_coverage[MORPHO_SCENE_RECOGNIZER_CATEGORY_MOJI] * 100 / 65536 > 1){
            morpho_final_result[5] += morpho_coverage[MORPHO_SCENE_RECOGNIZER_CATEGORY_MOJI] * 100 / 65536  ;
            effect_num++;
        }
        if(morpho_coverage[MORPHO_SCENE_RECOGNIZER_CATEGORY_BUSINESSCARD] * 100 / 65536 > 1){
            morpho_final_result[5] += morpho_coverage[MORPHO_SCENE_RECOGNIZER_CATEGORY_BUSINESSCARD] * 100 / 65536  ;
            effect_num++;
        }
        if( effect_num != 0 )
            morpho_final_result[5] = morpho_final_result[5]  / effect_num ;
    }

    /**
     * Right-pads with spaces until the default-charset byte length reaches size, e.g. "ab" with 5
     * gives "ab   ". Multi-byte characters count once per byte, so fewer spaces are added, and
     * text already that long is returned unchanged.
     */
    public static String fixSize(String text, int size) {
        int addSpaceNum = size - text.getBytes().length;
        for (int i = 0; i < addSpaceNum; i++) {
            text += " ";
        }
        return text;
    }

    /**
     * Same byte-length rule as fixSize, but pads on the left to right-align the text.
     */
    public static String fixRight(String text, int size) {
        int addSpaceNum = size - text.getBytes().length;
        for (int i = 0; i < addSpaceNum; i++) {
            text = " " + text;
        }
        return text;
    }

    /**
     * Inner non-static class, so it is created through a ResultCanvas instance. init must run
     * before conv2ScreenSize or dump, which read the fields it fills.
     */
    public class DisplayLayout {
        public Dimension mSrc = null;
        public Dimension mDst = null;
        public Dimension mDstOffset;
        public Dimension mCanvas = null;
        public Dimension mScreen;
        public class Dimension {
            public int mWidth;
            public int mHeight;
        }
        /**
         * Stays 1.0 until init replaces it.
         */
        public double mShrinkRatio = 1.0;

        public void init(int screen_width, int screen_height, int canvas_width, int canvas_height,
                         int src_width, int src_height) {
            mScreen = new Dimension();
            mScreen.mWidth = screen_width;
            mScreen.mHeight = screen_height;
            mCanvas = new Dimension();
            mCanvas.mWidth = canvas_width;
            mCanvas.mHeight = canvas_height;
            mSrc = new Dimension();
            mSrc.mWidth = src_width;
            mSrc.mHeight = src_height;
            // Must come after mCanvas and mSrc are set, since the ratio reads both.
            mShrinkRatio = calcShrinkRatio();

            // A 640x480 source on a 320x320 canvas gives ratio 0.5, destination 320x240 and offset
            // (0, 40), which centers the image vertically.
            mDst = new Dimension();
            mDst.mWidth = (int)((double)mSrc.mWidth * mShrinkRatio);
            mDst.mHeight = (int)((double)mSrc.mHeight * mShrinkRatio);
            mDstOffset = new Dimension();
            mDstOffset.mWidth = (mCanvas.mWidth - mDst.mWidth)/2;
            mDstOffset.mHeight = (mCanvas.mHeight - mDst.mHeight)/2;
        }
        /**
         * Scales a source-space length or coordinate by the shrink ratio, truncating toward zero;
         * it does not add mDstOffset.
         */
        public int conv2ScreenSize(int pos) {
            return (int)((double)pos * mShrinkRatio);
        }
        /**
         * Takes the smaller of the two axis ratios, so the scaled source fits inside the canvas on
         * both axes and keeps its aspect ratio.
         */
        private double calcShrinkRatio() {
            double shrink_w = (double)(mCanvas.mWidth) / (double)mSrc.mWidth;
            double shrink_h = (double)(mCanvas.mHeight) / (double)mSrc.mHeight;
            double shrink;
            if( shrink_w < shrink_h )
                shrink = shrink_w;
            else
                shrink = shrink_h;
            return shrink;
        }
        public void dump() {
            LogExt.d(TAG, "src:"+ Integer.toString(mSrc.mWidth) +"x"+ Integer.toString(mSrc.mHeight));
            LogExt.d(TAG, "dst:"+ Integer.toString(mDst.mWidth) +"x"+ Integer.toString(mDst.mHeight) +", offset:"+ Integer.toString(mDstOffset.mWidth) +"x"+ Integer.toString(mDstOffset.mHeight));
            LogExt.d(TAG, "cvs:"+ Integer.toString(mCanvas.mWidth) +"x"+ Integer.toString(mCanvas.mHeight));
            LogExt.d(TAG, "srk:"+ Double.toString(mShrinkRatio));
        }
    }
}
