// Stand-in for the indoor-map renderer (com.zalmevex.mapview): a Button carrying an object.
package com.zalmevex.mapview.views;

import android.content.Context;
import android.widget.Button;

public class ButtonWithObject extends Button {
	public Object obj;

	public ButtonWithObject(Context context) {
		super(context);
	}
}
