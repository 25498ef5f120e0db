// Stand-in for the old AMap location SDK's LocationProviderProxy (not served): the provider name.
package com.amap.api.location;

public class LocationProviderProxy {
	public static final String AMapNetwork = "lbs";
}
