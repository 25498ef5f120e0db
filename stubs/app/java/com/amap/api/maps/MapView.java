// Stand-in for the AMap map SDK's MapView (not served): only used as a field type, so a plain View.
package com.amap.api.maps;

import android.content.Context;
import android.view.View;

public class MapView extends View {
	public MapView(Context context) {
		super(context);
	}
}
