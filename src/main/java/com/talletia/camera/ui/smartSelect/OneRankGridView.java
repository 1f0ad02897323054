/*
 * Sizes the grid's height to fit every adapter item stacked vertically, once a column width is
 * set. setColumnWidth and setVerticalSpacing pass the value on to GridView, cache it, and request
 * a new layout only when it changed. onMeasure then replaces the height spec with an exact height
 * built from the cached values and the adapter's item count.
 */
package com.talletia.camera.ui.smartSelect;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class OneRankGridView extends GridView {
    
    private int mInternalRequestedColumnHeight = 0;
    private int mInternalRequestedVerticalSpacing = 0;
    
    public OneRankGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setColumnWidth(int width) {
        super.setColumnWidth(width);
        if (mInternalRequestedColumnHeight != width) {
            this.mInternalRequestedColumnHeight = width;
            requestLayout();
        }
    }

    @Override
    public void setVerticalSpacing(int spacing) {
        super.setVerticalSpacing(spacing);
        if (mInternalRequestedVerticalSpacing != spacing) {
            this.mInternalRequestedVerticalSpacing = spacing;
            requestLayout();
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        
        // Zero means no column width has been set, so the parent's height spec is kept.
        if (mInternalRequestedColumnHeight != 0) {
            int count = getAdapter() == null  ? 0 : getAdapter().getCount();
            int columnWidth = mInternalRequestedColumnHeight;    
            // Each item takes one square row whose side is the column width, with spacing only
            // between rows: for 3 items, width 100 and spacing 10, the height is 3*100 + 2*10 =
            // 320.
            int height = columnWidth * count + (count - 1) * mInternalRequestedVerticalSpacing;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
