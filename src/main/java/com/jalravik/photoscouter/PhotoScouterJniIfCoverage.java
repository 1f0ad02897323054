package com.jalravik.photoscouter;

/**
 * The data of detection result by PhotoScouterJNI main().
 * 
 */
public class PhotoScouterJniIfCoverage
{
	/**
	 * Filled by PhotoScouterJNI.main()/mainWithRaw(); defaults remain if the call fails.
	 */
	public int mNumCoverage = 0; /* coverage numbers */
	public int [] mCoverage = null; /* coverage [0..N] */
}
