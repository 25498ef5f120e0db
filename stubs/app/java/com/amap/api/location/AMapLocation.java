// Stand-in for the old AMap location SDK's AMapLocation (not served): a fix copied from an
// android.location.Location.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	public AMapLocation(Location location) {
		super(location);
	}
}
