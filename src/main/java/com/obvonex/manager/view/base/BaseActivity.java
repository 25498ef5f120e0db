/*
 * Gives every manager screen one loading dialog, made in onCreate, plus custom centred toasts. The
 * two never show together: a toast first dismisses the dialog, and showing the dialog cancels any
 * toast. Only one toast is kept, so a new one replaces the old one instead of queueing behind it.
 */
package com.obvonex.manager.view.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obvonex.manager.R;
import com.obvonex.manager.model.dialog.MyProgressDialog;

/**
 * Base of the manager screens: the loading dialog and the custom toasts. It sets no content
 * view, so subclasses can still request window features after super.onCreate.
 */
public class BaseActivity extends FragmentActivity {
	private Toast toast;
	private MyProgressDialog myProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDialog();
	}

	// 自定义Toast代码
	public void ToastShowTrue(String msg) {
		// Both toast layouts need a TextView with id message.
		showToast(R.layout.toastok_item, msg);
	}

	public void ToastShowFlase(String msg) {
		showToast(R.layout.close_item, msg);
	}

	private void showToast(int layout, String msg) {
		dismissProgress();
		View v = View.inflate(this, layout, null);
		TextView message = (TextView) v.findViewById(R.id.message);
		message.setText(msg);
		cacleTosat();
		toast = new Toast(this);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(v);
		toast.show();
	}

	private void cacleTosat() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}

	// *********************************加载模拟框代码**********************************
	private void initDialog() {
		myProgressDialog = new MyProgressDialog(this);
		// Back cancels the dialog but a touch outside does not. The message is a default that
		// showProgress replaces.
		myProgressDialog.setMyCancelable(true);
		myProgressDialog.setMyTouchOutside(false);
		myProgressDialog.setMyMessage("加载中,请稍后!");
	}

	/**
	 * @describe 显示加载框
	 * */
	public void showProgress(String message) {
		// Showing can throw once the activity's window is gone; the error is printed and the
		// screen carries on.
		try {
			cacleTosat();
			myProgressDialog.setMyMessage(message);
			myProgressDialog.myShow();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @describe 设置加载内容
	 * */
	public void setNewMessage(String message) {
		myProgressDialog.setMyMessage(message);
	}

	/**
	 * @describe 取消加载框
	 * */
	public void dismissProgress() {
		try {
			// Null only if called before onCreate has run.
			if (myProgressDialog != null) {
				myProgressDialog.mydismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
