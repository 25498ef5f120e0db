// Stand-in for xUtils 2's bitmap.callback.BitmapLoadFrom (not served): where a bitmap came from;
// this stand-in always loads from the URI.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	URI
}
