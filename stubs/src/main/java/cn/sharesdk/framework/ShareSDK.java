// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK: there is no share service to set up or stop.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}

	public static void stopSDK() {
	}
}
