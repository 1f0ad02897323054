/*
 * Sizes the grid's width to fit all adapter items side by side in one row, once a column width is
 * set. The setters forward to GridView, cache the value and request a layout only when it changed;
 * onMeasure replaces the width spec with an exact width computed from the cached values.
 */
package com.talletia.camera.ui.smartSelect;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class OneRowGridView extends GridView{

	private int mInternalRequestedColumnWidth = 0;
	private int mInternalRequestedHorizontalSpacing = 0;
	
	public OneRowGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void setColumnWidth(int width) {
		super.setColumnWidth(width);
		if (mInternalRequestedColumnWidth != width) {
			this.mInternalRequestedColumnWidth = width;
			requestLayout();
		}
	}
	
	@Override
	public void setHorizontalSpacing(int spacing) {
		super.setHorizontalSpacing(spacing);
		if (mInternalRequestedHorizontalSpacing != spacing) {
			this.mInternalRequestedHorizontalSpacing = spacing;
			requestLayout();
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		if (mInternalRequestedColumnWidth != 0) {
			int count = getAdapter() == null  ? 0 : getAdapter().getCount();
			int columnWidth = mInternalRequestedColumnWidth;	
			// Spacing sits only between neighbours: with 4 items of width 50 and spacing 8, the
			// width is 4*50 + 3*8 = 224.
			int width = columnWidth * count + (count - 1) * mInternalRequestedHorizontalSpacing;
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
