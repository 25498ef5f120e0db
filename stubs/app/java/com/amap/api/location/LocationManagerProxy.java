// Stand-in for the old AMap location SDK's LocationManagerProxy (not served): reports the device's
// last known location (GPS, else network provider) from android.location.LocationManager, or null
// when it has none, on the main thread right after requestLocationData and then every minTime ms
// until removeUpdates/destroy. The provider name and distance are not used.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {
	private static LocationManagerProxy instance;
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private long minTime;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			AMapLocationListener l = listener;
			if (l == null) {
				return;
			}
			if (minTime > 0) {
				handler.postDelayed(this, minTime);
			}
			l.onLocationChanged(lastKnown());
		}
	};

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized LocationManagerProxy getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new LocationManagerProxy(context);
		}
		return instance;
	}

	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		handler.removeCallbacks(report);
		this.listener = listener;
		this.minTime = minTime;
		handler.post(report);
	}

	public void removeUpdates(AMapLocationListener listener) {
		if (this.listener == listener) {
			this.listener = null;
			handler.removeCallbacks(report);
		}
	}

	public void destroy() {
		removeUpdates(listener);
		synchronized (LocationManagerProxy.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	private AMapLocation lastKnown() {
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			return location == null ? null : new AMapLocation(location);
		} catch (SecurityException e) {
			return null;
		}
	}
}
