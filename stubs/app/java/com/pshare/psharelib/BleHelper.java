// Stand-in for the BX lock SDK's BleHelper (a Bluetooth device, not served): simulates one lock.
// It answers on the main thread after a short delay. Connecting needs a MAC and a key; the lock
// reports its state ("0" raised, "1" lowered) and battery level ("0".."3"). closeLock raises and
// openLock lowers it, and both fail without a connection. disconnect drops the link and reports
// onDisconnect to the connecting caller.
package com.pshare.psharelib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class BleHelper {
	private static final long DELAY = 500;
	private static boolean lowered;
	private static final String BATTERY = "3";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private ConnectCallBack link;
	private boolean connected;

	public interface ConnectCallBack {
		void onDisconnect();

		void connectTimeout();

		void connectSuccess(String state, String battery);

		void connectFail(String msg);
	}

	public interface OpenLockCallBack {
		void openSuccess();

		void openFail(String msg);
	}

	public interface CloseLockCallBack {
		void closeSuccess();

		void closeFail(String msg);
	}

	public BleHelper(Activity activity) {
	}

	public void connectLock(final String mac, final String key, final ConnectCallBack callBack) {
		link = callBack;
		connected = false;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (StringUtils.isEmpty(mac) || StringUtils.isEmpty(key)) {
					link = null;
					callBack.connectFail("mac or key is empty");
				} else {
					connected = true;
					callBack.connectSuccess(lowered ? "1" : "0", BATTERY);
				}
			}
		}, DELAY);
	}

	public void openLock(final OpenLockCallBack callBack) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (connected) {
					lowered = true;
					callBack.openSuccess();
				} else {
					callBack.openFail("not connected");
				}
			}
		}, DELAY);
	}

	public void closeLock(final CloseLockCallBack callBack) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (connected) {
					lowered = false;
					callBack.closeSuccess();
				} else {
					callBack.closeFail("not connected");
				}
			}
		}, DELAY);
	}

	public void disconnect() {
		handler.removeCallbacksAndMessages(null);
		connected = false;
		final ConnectCallBack l = link;
		link = null;
		if (l != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					l.onDisconnect();
				}
			});
		}
	}
}
