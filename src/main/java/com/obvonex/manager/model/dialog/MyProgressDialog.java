/*
 * A Dialog in the loading style whose progress_dialog layout holds the spinning frames and a
 * message TextView. The my-prefixed methods only forward to the matching Dialog calls.
 */
package com.obvonex.manager.model.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.obvonex.manager.R;

/**
 * The loading dialog: the turning loading_l frames (style progress) above a message.
 */
public class MyProgressDialog extends Dialog {
	private TextView message;

	public MyProgressDialog(Context context) {
		super(context, R.style.loading);
		setContentView(R.layout.progress_dialog);
		// The layout must contain a TextView with id message, or setMyMessage fails.
		message = (TextView) findViewById(R.id.message);
	}

	public void setMyCancelable(boolean flag) {
		setCancelable(flag);
	}

	public void setMyTouchOutside(boolean cancel) {
		setCanceledOnTouchOutside(cancel);
	}

	public void setMyMessage(String msg) {
		message.setText(msg);
	}

	public void myShow() {
		show();
	}

	public void mydismiss() {
		dismiss();
	}
}
