/*
 * Whole words that CPUInfoCheck compares against the Hardware line; a word must equal one of these
 * exactly to count.
 */
package com.talletia.camera.adapter;

public class CPUVersion {
	public static final String ZTE_MSM8974 = "8974";
	public static final String ZTE_8064 = "8064";
	public static final String ZTE_APQ8064 = "APQ8064";
	public static final String ZTE_MSM8226 = "8226";
    public static final String ZTE_8930 = "8930";
    public static final String ZTE_MSM8930 = "MSM8930";
    public static final String ZTE_MSM8926 = "MSM8926";
}
