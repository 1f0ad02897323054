/*
 * Mutable width–height pair with a copy constructor and in-place, ratio-keeping shrink.
 */
package com.talletia.camera.ui.reprojection;

public class Size {
	public int width;
	public int height;
	public Size(int aWidth, int aHeight) {
		width = aWidth;
		height = aHeight;
	}
	public Size(Size aSize) {
		width = aSize.width;
		height = aSize.height;
	}
	/**
	 * E.g. 4000x3000 with 1600 becomes 1600x1200; integer division truncates.
	 */
	public void reSizeWithLongSide(int aLongSide) {
		if (width > aLongSide || height > aLongSide) {
			if (width > height) {
				height = height * aLongSide / width;
				width = aLongSide;
			} else {
				width = width * aLongSide / height;
				height = aLongSide;
			}
		}
	}
}
