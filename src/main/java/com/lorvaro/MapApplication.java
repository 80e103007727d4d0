/*
 * Initializes the Baidu Map SDK with the application context when the application process starts.
 */
package com.lorvaro;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

public class MapApplication extends Application {
	@Override
    public void onCreate() {
        super.onCreate();
 
        /***
         * 百度地图初始化
         */
        SDKInitializer.initialize(this);
    }
}
