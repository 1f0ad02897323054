package com.jalravik.photoscouter;

/**
 * The data of detection result by PhotoScouterJNI main() detail.
 * 
 */
public class PhotoScouterJniIfDetail
{
	public int mBlockSize = 0; /* block size */
	public int mBlockNumX = 0; /* number of blocks in x */
	public int mBlockNumY = 0; /* number of blocks in y */
	public int mStartX = 0; /* start position x of mLabel[] */
	public int mStartY = 0; /* start position y of mLabel[] */
	/**
	 * Holds mBlockNumX*mBlockNumY labels, e.g. 4 by 3 blocks gives 12 entries, indices 0..11.
	 */
	public int [] mLabels = null; /* label information [0..(mBlockNumX*mBlockNumY)-1] */
}
