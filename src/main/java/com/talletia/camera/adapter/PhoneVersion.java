/*
 * Model-name strings in the form Build.MODEL reports, one constant per internal code. Nothing here
 * is computed; callers compare the values with equals.
 */
package com.talletia.camera.adapter;

public class PhoneVersion {
    public static final String ZTE_P752A15 = "KIS II";
    public static final String ZTE_P752A21 = "Z660G";
    public static final String ZTE_P752D20 = "ZTE Kis Pro";
    public static final String ZTE_P752T20GEN = "ZTE P752T20";
    public static final String ZTE_P765V20 = "Z665C";
    public static final String ZTE_P340III = "P340III";
    /**
     * Several values equal strings that AdapterSingleton keeps as its own constants, so editing
     * one here does not change which adapter is chosen.
     */
    public static final String ZTE_P897A20 = "ZTE Grand S II LTE";
    public static final String ZTE_P897A21_II = "ZTE Grand S II";
    public static final String ZTE_P897A21 = "P897A21";
    public static final String ZTE_P897A23_II = "ZTE Grand S II Dual";
    public static final String ZTE_P897A23 = "P897A23";
    public static final String ZTE_P897U11 = "N9835";
    public static final String ZTE_S251 = "ZTE S251";
    public static final String ZTE_S252 = "ZTE S252";
    public static final String ZTE_P893U10 = "N9101";
    public static final String ZTE_P893A20 = "Z995";
    public static final String ZTE_P893A21 = "Z998";
    /**
     * This constant and the next have the same value, so a check against either matches the same
     * model, and code that compares values cannot tell them apart.
     */
    public static final String ZTE_P893A22 = "Z930L";
    public static final String ZTE_P893V10 = "Z930L";
    /**
     * Same value that AdapterSingleton maps to Adapter8930.
     */
    public static final String ZTE_P893S05 = "N9520";
    public static final String ZTE_N9500 = "N9500";
    public static final String ZTE_P896D01 = "ZTE V9810";
	public static final String ZTE_GEEK_II = "ZTE GEEK II";
    public static final String ZTE_N861 = "N861";
    public static final String ZTE_P864A10 = "ZTE V9815";
    public static final String ZTE_P864A20 = "ZTE V988";
    public static final String ZTE_P864H01 = "ZTE N5";
    public static final String ZTE_P945A10 = "ZTE P945A10";
    public static final String ZTE_P945T30 = "ZTE P945T30";
    public static final String ZTE_P945T20 = "ZTE P945T20";
    public static final String ZTE_P825B20 = "ZTE Blade III Pro";
    public static final String ZTE_P825A31 = "Z795G";
    public static final String ZTE_P825F10 = "ZTE Blade G";
    public static final String ZTE_S221 = "ZTE S221";
    public static final String ZTE_P8926T50 = "TURKCELL T50";

    public static final String ZTE_P898S10 = "ZTE STAR";
    
    public static final String ZTE_S291 = "ZTE S291"; 
    
    
    
}
