// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (a device stand-in).
// start() hands every registered listener one fix, asynchronously on the main looper. The fix comes from
// system properties: baidu.latitude (39.9042), baidu.longitude (116.4074), baidu.province (北京市),
// baidu.city (北京市), baidu.district (东城区). Province, city and district are null unless the option
// set with setLocOption asks for the address.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class LocationClient {
	private final ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = currentLocation();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	private BDLocation currentLocation() {
		double latitude = Double.parseDouble(System.getProperty("baidu.latitude", "39.9042"));
		double longitude = Double.parseDouble(System.getProperty("baidu.longitude", "116.4074"));
		if (!option.isNeedAddress) {
			return new BDLocation(latitude, longitude, null, null, null);
		}
		return new BDLocation(latitude, longitude,
				System.getProperty("baidu.province", "北京市"),
				System.getProperty("baidu.city", "北京市"),
				System.getProperty("baidu.district", "东城区"));
	}
}
