package com.lorvaro.util;

import android.os.Environment;

/**
 * The Class ApiConstants.java.
 */
public class ApiConstants {
	
	public ApiConstants(){}
 
	public static final class Paths {


		/** The Constant BASE_PATH. */
		public static final String BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();


		/** The default directory to save images cache. */
		public static final String IMAGE_LOADER_CACHE_PATH = "/MainActivity_Mybid/Images/"; 


	}

}
