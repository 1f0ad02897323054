/*
 * Reads /proc/cpuinfo looking for the line that starts with Hardware. getCpuHardware returns 2
 * when a word on that line equals one of the CPUVersion strings, and 3 otherwise. It also records
 * the matching word in mCPUHardwareVersion.
 */
package com.talletia.camera.adapter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class CPUInfoCheck {
	/**
	 * Static, and assigned only on a match, so it stays null until some scan finds one.
	 */
	public static String mCPUHardwareVersion = null;
	
	/**
	 * Starts at index 2 to skip the Hardware and colon words. Matching is by whole word, so a word
	 * MSM8974 does not equal the string 8974.
	 */
	private int ZSLModeCheck(String[] txt){
		int zslsuport = 3;
		for(int j = 2; j < txt.length; j++){
        	if(txt[j].equals(CPUVersion.ZTE_8930) || txt[j].equals(CPUVersion.ZTE_MSM8930) || txt[j].equals(CPUVersion.ZTE_MSM8974) || txt[j].equals(CPUVersion.ZTE_8064) || txt[j].equals(CPUVersion.ZTE_APQ8064)|| txt[j].equals(CPUVersion.ZTE_MSM8226) || txt[j].equals(CPUVersion.ZTE_MSM8926)){
        		zslsuport = 2;
        		mCPUHardwareVersion = txt[j];
        		break;
        	}
        }
        return zslsuport;
	}
	
    public int getCpuHardware(){
        String path = "/proc/cpuinfo";
        int zslsuport = 3;
		try {
			FileReader fstream = new FileReader(path);
			BufferedReader in = new BufferedReader(fstream, 8192);
	        // Each line is split on runs of whitespace, and the loop ends as soon as the first
	        // word is Hardware.
	        String [] arrayOfString = in.readLine().split("\\s+");
	        while(arrayOfString.length != 0){
	        	if(arrayOfString[0].equals("Hardware")){
	        		zslsuport = ZSLModeCheck(arrayOfString);
	        		break;
	        	}
	        	String txt = in.readLine();
	        	if(txt == null){
	        		break; // end of the file: no Hardware line
	        	}
	        	if(txt.length() != 0){
	        		arrayOfString = txt.split("\\s+");
	        		continue;
	        	}
	        	// after a blank line, a second blank line ends the scan
	        	txt = in.readLine();
	        	if(txt == null || txt.length() == 0){
	        		break;
	        	}
	        	arrayOfString = txt.split("\\s+");
	        }
	        in.close();
	        return zslsuport;
        } catch (IOException e) {
              
        }
		// A read failure returns the default 3.
		return zslsuport;     
    }
}
