/*
 * A view that draws one rectangle given in image pixels, mapped into view coordinates as if the
 * image were scaled to fit the view, with its aspect ratio kept and centred. The constructor works
 * out the mapping once and stores it as a path. onDraw only chooses between a thick yellow stroke
 * and a faint thin grey one, based on the selection flag. togleSelection flips the flag and
 * redraws; setSelected changes it without redrawing.
 */
package com.talletia.camera.ui.objectErease;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.talletia.camera.util.LogExt;

// This class only displays a rectangle (any modification should be done from out side)
public class ObjectRectView extends View{
    private static final String TAG = "CAM_Photoclear: ObjectEreasePreviewActivity";
    private Path   mPath  = new Path();
    private boolean bSelected;
    private Paint mPaint = new Paint();
    private Rect   mRectOnImage;
    private Rect   mRectOnView;

    public ObjectRectView(Context context,Rect rect_on_image, boolean selected, int image_width, int image_height, int view_width, int view_height) {
        super(context);
        LogExt.v(TAG, "[image]" + " w:"+image_width + " h:"+image_height + " [view]" + " w:"+view_width + " h"+view_height);
        LogExt.v(TAG,"[rect before] l:"+rect_on_image.left + " t:"+rect_on_image.top + " r:"+rect_on_image.right+ " b:"+rect_on_image.bottom);
        float image_aspect = (float)image_width / (float)image_height;
        float view_aspect  = (float)view_width / (float)view_height;

        mRectOnImage = rect_on_image;

        // When the image is narrower than the view, it fills the view height and leaves equal bars
        // at left and right; otherwise it fills the width and leaves bars at top and bottom.
        // Example: a 4000x3000 image in a 1920x1080 view has aspect 1.33 < 1.78, so the pseudo
        // width is 1080*4000/3000 = 1440 and the offset is (1920-1440)/2 = 240; image x 2000 then
        // maps to 2000*1440/4000+240 = 960.
        if( image_aspect < view_aspect )
        {
            int pseudo_view_width = view_height * image_width / image_height;
            LogExt.v(TAG,"pseudo_view_width: "+pseudo_view_width+" H-offset:"+(view_width - pseudo_view_width)/2);
            mRectOnView = new Rect(
                    mRectOnImage.left * pseudo_view_width / image_width + (view_width - pseudo_view_width)/2,
                    mRectOnImage.top    * view_height / image_height,
                    mRectOnImage.right  * pseudo_view_width / image_width + (view_width - pseudo_view_width)/2,
                    mRectOnImage.bottom * view_height / image_height);
        }
        else
        {
            // All of this is integer arithmetic, with each product formed before its division, so
            // results are truncated only at the last step.
            int pseudo_view_height = view_width * image_height / image_width;
            LogExt.v(TAG,"pseudo_view_height: "+pseudo_view_height+" V-offset:"+(view_height - pseudo_view_height)/2);
            mRectOnView = new Rect(
                    mRectOnImage.left   * view_width / image_width,
                    mRectOnImage.top    * pseudo_view_height / image_height + (view_height - pseudo_view_height)/2,
                    mRectOnImage.right  * view_width / image_width,
                    mRectOnImage.bottom * pseudo_view_height / image_height + (view_height - pseudo_view_height)/2);
        }
        LogExt.v(TAG, "[rect after ] l:"+mRectOnView.left + " t:"+mRectOnView.top + " r:"+mRectOnView.right + " b:"+mRectOnView.bottom);
        bSelected = selected;
        // The path is built only here, so later changes to the Rect returned by getRectOnView do
        // not move the drawn outline.
        mPath.addRect(new RectF(mRectOnView), Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if(bSelected)
        {
            LogExt.v(TAG, "ObjectRectView selected!");
            mPaint.setStrokeWidth(4);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.YELLOW);
        }
        else
        {
            LogExt.v(TAG, "ObjectRectView unselected!");
            mPaint.setStrokeWidth(1.5f);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.LTGRAY);
            // Alpha is set after the colour because setColor also replaces the alpha; the selected
            // branch's setColor restores full opacity.
            mPaint.setAlpha(60);
        }

        canvas.drawPath(mPath, mPaint);
    }

    /**
     * Does not invalidate the view, so the new state shows only on the next redraw the caller
     * triggers.
     */
    public void setSelected(boolean selected)
    {
        bSelected = selected;
    }

    /**
     * Returns the new state after redrawing with the style that onDraw picks.
     */
    public boolean togleSelection()
    {
        bSelected = !bSelected;
        this.requestLayout();
        this.invalidate();
        return bSelected;
    }

    public boolean isSelected()
    {
        return bSelected;
    }

    public Rect getRectOnImage()
    {
        return mRectOnImage;
    }

    public Rect getRectOnView()
    {
        return mRectOnView;
    }
}
