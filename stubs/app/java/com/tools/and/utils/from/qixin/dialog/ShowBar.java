// Stand-in for the qixin tools library's dialog.ShowBar (not served): one plain ProgressDialog per
// context, shown and dismissed by static calls.
package com.tools.and.utils.from.qixin.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import java.util.WeakHashMap;

public class ShowBar {
	private static final WeakHashMap<Context, ProgressDialog> dialogs = new WeakHashMap<Context, ProgressDialog>();

	public static void showProgress(String msg, Context context, boolean cancelable) {
		ProgressDialog dialog = dialogs.get(context);
		if (dialog == null) {
			dialog = new ProgressDialog(context);
			dialogs.put(context, dialog);
		}
		dialog.setMessage(msg);
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	public static void dismissProgress(Context context) {
		ProgressDialog dialog = dialogs.remove(context);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
