// Stand-in for xUtils 2's bitmap.BitmapDisplayConfig (not served): passed to the load callback;
// this stand-in has no display options.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
