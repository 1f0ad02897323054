/*
 * Reports chip type 8974 and enables ZSL on both front and back sensors; everything else stays at
 * the defaults.
 */
package com.talletia.camera.adapter;

public class Adapter8974 extends AdapterTarget {
	 

    public Adapter8974(){
		
	}
	
	public int getChipType() {
		return ADAPTER_CHIPTYPE_8974;
	}
	
	public boolean isFrontSensorSupportZSL() {
		return true;
	}
	
	public boolean isBackSensorSupportZSL() {
		return true;
	}

}
