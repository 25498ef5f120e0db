/*
 * Android service that, while it exists, listens for connectivity broadcasts and, once a network
 * is available, resends a lock state cached as JSON under "last" in the "lockstate" preferences.
 * The receiver decodes that JSON with Gson and hands it to AllNetBiz.pushLockState along with this
 * service's handler. When that handler later gets message 100 with arg1 equal to 1, it empties the
 * cache so the same state is not sent twice. Registering in onCreate and unregistering in
 * onDestroy tie the listening to the service lifetime.
 */
package com.obvonex.manager.model.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.obvonex.manager.model.biz.AllNetBiz;
import com.obvonex.manager.model.entity.LockState;

public class LockStateUpService extends Service {

	private ConnectivityManager mConnectivityManager;
	private NetworkInfo netInfo;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service only runs when started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(myNetReceiver, mFilter);
	}

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// Only arg1 of 1 clears the cache; any other value keeps the entry, so the next
				// connectivity broadcast sends it again.
				if (msg.arg1 == 1) {
					SharedPreferences sharedPreferences = getApplicationContext()
							.getSharedPreferences("lockstate",
									Context.MODE_PRIVATE);
					// Writing "" rather than removing the key matches the receiver's check, which
					// treats "" as nothing cached.
					sharedPreferences.edit().putString("last", "").commit();

					Log.i("info", "日志清空");
				}
				break;

			default:
				break;
			}
			return false;
		}
	});

	private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				netInfo = mConnectivityManager.getActiveNetworkInfo();
				// The broadcast fires on loss of connection too; a null or unavailable active
				// network skips the resend.
				if (netInfo != null && netInfo.isAvailable()) {
					Log.i("info", "接收到了WiFi开启广播");
					SharedPreferences sharedPreferences = context
							.getSharedPreferences("lockstate",
									Context.MODE_PRIVATE);
					String jsonstr = sharedPreferences.getString("last", "");
					if (!jsonstr.equals("")) {

						LockState lockstate = new Gson().fromJson(jsonstr,
								LockState.class);
						AllNetBiz allNetBiz = new AllNetBiz();
						allNetBiz.pushLockState(context, handler, lockstate);
						Log.i("info", "发送缓存日志");
					} else {
						Log.i("info", "无缓存日志");
					}
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Must pair with the registerReceiver call in onCreate; unregistering a receiver that is
		// not registered throws IllegalArgumentException.
		unregisterReceiver(myNetReceiver);
	}

}
