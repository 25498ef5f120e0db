// Stand-in for the old AMap location SDK's AMapLocationListener (not served).
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	/** location is null when the device has no fix. */
	void onLocationChanged(AMapLocation location);
}
