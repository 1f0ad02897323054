/*
 * Picks the device-specific AdapterTarget subclass once and returns that same object to every
 * caller. It first asks a vendor config class, found by reflection, for a product name, and a
 * match there wins over everything else. Otherwise Build.MODEL is compared exactly, case included,
 * against the model strings at the end of the class. An unlisted model gets the plain
 * AdapterTarget with all default answers.
 */
package com.talletia.camera.adapter;

import android.os.Build;

import com.talletia.camera.util.LogExt;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AdapterSingleton {

	private static AdapterTarget mInstance = null;
	private static final String mProductNameP892S10 = "P892S10";
	
	private AdapterSingleton(){
		
	}
	
    /**
     * Lazy: the first call fixes the adapter for the life of the process, and later calls never
     * re-check the device.
     */
    public static AdapterTarget getInstance() {
        if (mInstance == null) {
        	mInstance = getInstancesByFactoyProductType();
        }
        return mInstance;
    }


	private static AdapterTarget getInstancesByFactoyProductType() {
		AdapterTarget adapterInstance = null;

		// When reflection fails the name is null, and selection falls through to the model check.
		String productName = getName();
		if (productName != null && productName.equals(mProductNameP892S10)){
			adapterInstance = new AdapterP892S10();
		}else
		{
	    	String phonetype = Build.MODEL;
			LogExt.e(AdapterSingleton.TAG, "phoneInfo="+ phonetype);
	    	if(phonetype.equals(adapter_8974_phoneVersion_A)
					|| phonetype.equals(adapter_8974_phoneVersion_B)
					|| phonetype.equals(adapter_8974_phoneVersion_C)
					|| phonetype.equals(adapter_8974_phoneVersion_D)
					|| phonetype.equals(adapter_8974_phoneVersion_E)
					|| phonetype.equals(adapter_8974_phoneVersion_F)
					|| phonetype.equals(adapter_8974_phoneVersion_G)
					|| phonetype.equals(adapter_8974_phoneVersion_H)
					|| phonetype.equals(adapter_8974_phoneVersion_I)) {
				adapterInstance = new Adapter8974();
			}
	    	else if(phonetype.equals(adapter_8930_phoneVersion_N8930)) {
	    		adapterInstance = new Adapter8930();
	    	}
	    	else if (phonetype.equals(adapter_8926_phoneVersion_T50)) {
	            adapterInstance = new Adapter8926T50();
	        }else if(phonetype.equals(adapter_8926_phoneVersion_P898S10)) {
	            adapterInstance = new AdapterP898S10();
	        }else {
	    		adapterInstance = new AdapterTarget();
	    	}
		}
		return adapterInstance;
	}
	
    /**
     * The listed checked reflection failures are printed and turned into a null name.
     * IllegalArgumentException is unchecked and not caught, so it reaches the caller.
     */
    public static String getName() {
        
        String productName = null;
        
        try {
            productName = getProductNameByReflect();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        
        return productName;
    }
	
    /**
     * Loads the class by name and builds it with its public no-argument constructor. It then
     * invokes the first declared method named getProductName with no arguments and casts the
     * result to String. The result is null when no such method exists.
     */
    private static String getProductNameByReflect() throws ClassNotFoundException, NoSuchMethodException, IllegalArgumentException, 
                                        InstantiationException, IllegalAccessException, InvocationTargetException {
        String productName = null;
        
        Class cls = Class.forName("com.talletia.config.zteConfig");
        if (cls == null) {
            LogExt.e(AdapterSingleton.TAG, "getProductName null "+"001");
            return productName;
        }
        
        Method[] methods = cls.getDeclaredMethods();
        cls.getDeclaredFields();
        
        Constructor con = cls.getConstructor();
        if (con == null) {
            LogExt.e(AdapterSingleton.TAG, "getProductName null "+"002");
            return productName;
        }
        
        Object obj = con.newInstance();
        
        for (int i = 0; i < methods.length; i++) {
            String name =  methods[i].getName();
            if(name.equals("getProductName")){
                
                Object object = methods[i].invoke(obj);
                productName = (String)object;
                LogExt.e(AdapterSingleton.TAG, "getProductName productName: "+productName);
                return productName;
            }
        }
        
        return productName;
    }
	
	
	
	
	
	public static final String TAG = "CAM_AdapterSingleton";
	/**
	 * These are matched with equals against Build.MODEL, so spacing and case must equal the device
	 * string exactly. Several of the same values also appear in PhoneVersion, which this class
	 * does not read.
	 */
	private static final String adapter_8974_phoneVersion_A = "P897A21";
	private static final String adapter_8974_phoneVersion_B = "ZTE Grand S II";
	private static final String adapter_8974_phoneVersion_C = "ZTE Grand S II Dual";
	private static final String adapter_8974_phoneVersion_D = "P897A23";
	private static final String adapter_8974_phoneVersion_E = "ZTE S251";
	private static final String adapter_8974_phoneVersion_F = "ZTE S252";
	private static final String adapter_8974_phoneVersion_G = "ZTE Grand S II LTE";
	private static final String adapter_8974_phoneVersion_H = "ZTE S291";
	private static final String adapter_8974_phoneVersion_I = "ZTE GEEK II";
	private static final String adapter_8930_phoneVersion_N8930 = "N9520";
	private static final String adapter_8926_phoneVersion_T50 = "TURKCELL T50";
	private static final String adapter_8926_phoneVersion_P898S10 = "ZTE STAR";
	

	
    

}
