/*
 * Shows the rise and drop controls for one parking space's ground lock, and drives the lock either
 * through the server or over Bluetooth, chosen by the brand and lock type in the LockInformation
 * passed through newInstance. For brand "1" with lock type "1", a tap fetches server time and then
 * sends a rise or drop URL to AllDataAchieve, passing itself and a code, 1 for rise or 2 for drop.
 * mHandler reads that code back from arg1 to stop the right progress spinner and re-enable the
 * other button. For brand "2", a tap checks Bluetooth and then uses BleHelper, connecting only
 * when no connection is flagged. Results that reach mHandler while the fragment is paused are held
 * and replayed on resume.
 */
package com.obvonex.manager.view.locksupervise;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.obvonex.manager.R;
import com.obvonex.manager.model.ApplicationData;
import com.obvonex.manager.model.biz.AllDataAchieve;
import com.obvonex.manager.model.entity.LockInformation;
import com.obvonex.manager.model.utis.Utils;
import com.obvonex.manager.view.fabbutton.FabButton;
import com.pshare.psharelib.BleHelper;
import com.pshare.psharelib.BleHelper.CloseLockCallBack;
import com.pshare.psharelib.BleHelper.ConnectCallBack;
import com.pshare.psharelib.BleHelper.OpenLockCallBack;
import com.pshare.psharelib.StringUtils;

public class LockSuperviseFragment extends Fragment implements OnClickListener {
	private TextView rise_tv, drop_tv, title_tv, subtitle_tv;
	private String securityKey, floor, carparkname, berthname, groundlockid;
	private AllDataAchieve allDataAchieve;
	private Utils utils;
	private LockInformation lockinfor;
	private FabButton riseFabButton, dropFabButton;
	/**
	 * True from onPause until onResume. While it is set, mHandler stores an incoming result
	 * instead of touching views.
	 */
	boolean isOut = false;
	/**
	 * Keeps the last custom toast so that ToastShowFlase can cancel it before showing the next
	 * one.
	 */
	private Toast toast = null;
	private BluetoothAdapter bluetoothadapter;
	/**
	 * Counts Cancel taps in the enable-Bluetooth dialog. The fifth opens Bluetooth settings and
	 * resets the count to 0; pressing OK does not reset it.
	 */
	private int BluetoothRefuseCount = 0;
	/**
	 * Set by checkBluetoothVersion, and later by the OK button of the enable dialog. The brand "2"
	 * click paths read it right after the check.
	 */
	private boolean isBLEuse = false;
	/**
	 * When true, the BLE methods skip connectLock and send the command over the existing
	 * connection. It is cleared on disconnect, timeout, connect failure, and on an open failure
	 * over a reused connection.
	 */
	private boolean IsBleConnect = false;
	private boolean IsOpen = false;
	private boolean IsClose = false;
	private Context context;
	private BleHelper blehelper;

	public static final String EXTRA_IFORMATION = "com.example.boboManager.app";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs the arguments set by newInstance. A fragment built without them has null
		// arguments, and these reads would throw.
		floor = getArguments().getString("floor");
		carparkname = getArguments().getString("carparkname");
		berthname = getArguments().getString("berthname");
		groundlockid = getArguments().getString("groundlockid");
		lockinfor = (LockInformation) getArguments().getSerializable("lockinfo");
		isOut = false;
		allDataAchieve = new AllDataAchieve();
		utils = Utils.getInstance();
		// The application context is used for views, toasts and the feature check, while the
		// dialogs are built on getActivity().
		context = getActivity().getApplicationContext();
		// One BleHelper lives for the whole fragment and is disconnected in onDestroy.
		blehelper = new BleHelper(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (blehelper != null) {
			blehelper.disconnect();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.locksurpervise_fragment, container, false);
		riseFabButton = (FabButton) v.findViewById(R.id.riselock);
		dropFabButton = (FabButton) v.findViewById(R.id.droplock);
		rise_tv = (TextView) v.findViewById(R.id.tv_riselock);
		drop_tv = (TextView) v.findViewById(R.id.tv_droplock);
		title_tv = (TextView) v.findViewById(R.id.tv_name);
		subtitle_tv = (TextView) v.findViewById(R.id.tv_name2);
		title_tv.setText(carparkname);
		// For example, floor "3" and berthname "12" give "3楼12号车位".
		subtitle_tv.setText(floor + "楼" + berthname + "号车位");

		riseFabButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any exception, such as a null brand or lock type making equals throw, is only
				// logged, and the tap has no further effect.
				try {
					// Only brand "1" with lock type "1" does anything here; lock types "2" and "3"
					// fall through to empty branches.
					if (lockinfor.getBrand().equals("1")) {
						if (lockinfor.getLockType().equals("1")) {
							openBBOnlineLock();
						} else if (lockinfor.getLockType().equals("2")) {

						} else if (lockinfor.getLockType().equals("3")) {

						}
					} else if (lockinfor.getBrand().equals("2")) {
						// When Bluetooth is off this clears isBLEuse and shows a dialog, so the lock
						// is driven on this tap only while Bluetooth is on.
						checkBluetoothVersion();
						// The rise button sends BleHelper's closeLock, as openBXBleLock shows.
						if (isBLEuse) {
							openBXBleLock();
						}

					}

				} catch (Exception e) {
					Log.e("error", e.toString());
				}

			}
		});
		dropFabButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (lockinfor.getBrand().equals("1")) {
						if (lockinfor.getLockType().equals("1")) {
							closeBBOnlineLock();
						} else if (lockinfor.getLockType().equals("2")) {
						} else if (lockinfor.getLockType().equals("3")) {
						}
					} else if (lockinfor.getBrand().equals("2")) {
						checkBluetoothVersion();
						if (isBLEuse) {
							// The drop button sends BleHelper's openLock, as closeBXBleLock shows.
							closeBXBleLock();
						}
					}
				} catch (Exception e) {
					Log.e("error", e.toString());
				}

			}
		});
		return v;
	}

	/**
	 * Asks for server time, then checks the three ApplicationData time values right after the
	 * call. It sends the rise request only if all three are non-null; otherwise a toast asks the
	 * user to retry.
	 */
	private void openBBOnlineLock() {
		AllDataAchieve aa = new AllDataAchieve();
		// 获取服务器时间
		String timeUrl = Utils.getInstance().BaseUrl(getActivity()) + "serverTime_now";
		aa.getServiceTime(getActivity(), timeUrl);
		Log.i("aaaaaaaaaa", "" + ApplicationData.postClientTime + "");
		if (ApplicationData.postClientTime != null && ApplicationData.serverTime != null
				&& ApplicationData.serverTimeZone != null) {
			riseFabButton.showProgress(true);
			dropFabButton.setEnabled(false);
			// The security key is computed fresh for each request from groundlockid.
			securityKey = Utils.getInstance().getSecurityKey(getActivity(), groundlockid);
			// The control URL takes its base from the BaseUrl string resource, while the time URL
			// above uses Utils' BaseUrl.
			String url = getResources().getString(R.string.BaseUrl) + "groundlockPort_serviceControlUp?" + "groundlockid="
					+ groundlockid + "&securityKey=" + securityKey;
			// Code 1 marks a rise: mHandler uses arg1 1 to stop the rise spinner and re-enable the
			// drop button disabled just above.
			allDataAchieve.riseAndDropLock(url, this, getActivity(), 1);
		} else {
			Toast.makeText(getActivity(), "获取时间失败请重试", Toast.LENGTH_LONG).show();
		}
	}

	private void closeBBOnlineLock() {
		AllDataAchieve aa = new AllDataAchieve();
		// 获取服务器时间
		String timeUrl = Utils.getInstance().BaseUrl(getActivity()) + "serverTime_now";
		aa.getServiceTime(getActivity(), timeUrl);
		Log.i("aaaaaaaaaa", "" + ApplicationData.postClientTime + "");
		if (ApplicationData.postClientTime != null && ApplicationData.serverTime != null
				&& ApplicationData.serverTimeZone != null) {
			dropFabButton.showProgress(true);
			riseFabButton.setEnabled(false);
			securityKey = Utils.getInstance().getSecurityKey(getActivity(), groundlockid);
			String url = getResources().getString(R.string.BaseUrl) + "groundlockPort_serviceControlDown?" + "groundlockid="
					+ groundlockid + "&securityKey=" + securityKey;
			// Code 2 marks a drop, the mirror of the rise path: arg1 2 stops the drop spinner and
			// re-enables the rise button.
			allDataAchieve.riseAndDropLock(url, LockSuperviseFragment.this, getActivity(), 2);
		} else {
			Toast.makeText(getActivity(), "获取时间失败请重试", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Every callback path stops the rise spinner, whether the connection succeeds, disconnects,
	 * times out or fails, and whether closeLock succeeds or fails.
	 */
	private void openBXBleLock() {
		riseFabButton.showProgress(true);
		if (!IsBleConnect) {
			// The MAC has its colons stripped before connecting, for example 12:34:56:78:9A:BC
			// becomes 123456789ABC.
			blehelper.connectLock(lockinfor.getGroundlockMac().replace(":", ""), lockinfor.getBluetoothPassword(), new ConnectCallBack() {
				@Override
				public void onDisconnect() {
					ToastShowFlase("温馨提示", "连接已断开");
					IsBleConnect = false;
					riseFabButton.showProgress(false);
				}
	
				@Override
				public void connectTimeout() {
					ToastShowFlase("温馨提示", "连接超时");
					IsBleConnect = false;
					riseFabButton.showProgress(false);
				}
	
				@Override
				public void connectSuccess(String arg0, String arg1) {
					ToastShowFlase("温馨提示", "连接成功");
					// The connection is flagged as soon as it succeeds, before closeLock reports
					// back.
					IsBleConnect = true;
					blehelper.closeLock(new CloseLockCallBack() {
						@Override
						public void closeSuccess() {
							riseFabButton.showProgress(false);
						}
						@Override
						public void closeFail(String arg0) {
							riseFabButton.showProgress(false);
						}});
				}
				@Override
				public void connectFail(String arg0) {
					ToastShowFlase("温馨提示", "连接错误");
					IsBleConnect = false;
					riseFabButton.showProgress(false);
				}
			});
		}
		else {
			blehelper.closeLock(new CloseLockCallBack() {
				@Override
				public void closeSuccess() {
					riseFabButton.showProgress(false);
				}
				@Override
				public void closeFail(String arg0) {
					riseFabButton.showProgress(false);
				}});
		}
	}
	
	
	/**
	 * Mirrors openBXBleLock on the drop button, but when it connects here the connection flag is
	 * only set once openLock reports back.
	 */
	private void closeBXBleLock() {
		dropFabButton.showProgress(true);
		if (!IsBleConnect) {
			blehelper.connectLock(lockinfor.getGroundlockMac().replace(":", ""), lockinfor.getBluetoothPassword(), new ConnectCallBack() {
				@Override
				public void onDisconnect() {
					ToastShowFlase("温馨提示", "断开连接");
					IsBleConnect = false;
					dropFabButton.showProgress(false);
				}
	
				@Override
				public void connectTimeout() {
					ToastShowFlase("温馨提示", "连接超时");
					IsBleConnect = false;
					dropFabButton.showProgress(false);
				}
	
				@Override
				public void connectSuccess(String arg0, String arg1) {
					ToastShowFlase("温馨提示", "连接成功");
					blehelper.openLock(new OpenLockCallBack() {
						@Override
						public void openSuccess() {
							IsBleConnect = true;
							dropFabButton.showProgress(false);
						}
						@Override
						public void openFail(String arg0) {
							// Even when opening fails right after a successful connect, the
							// connection stays flagged, so the next tap reuses it.
							IsBleConnect = true;
							dropFabButton.showProgress(false);
						}
					});
				}
	
				@Override
				public void connectFail(String arg0) {
					ToastShowFlase("温馨提示", "连接错误");
					IsBleConnect = false;
					dropFabButton.showProgress(false);
				}
			});
		}
		else {
			blehelper.openLock(new OpenLockCallBack() {
				@Override
				public void openSuccess() {
					IsBleConnect = true;
					dropFabButton.showProgress(false);
				}
				@Override
				public void openFail(String arg0) {
					// A failure over a reused connection clears the flag, so the next tap
					// reconnects first.
					ToastShowFlase("温馨提示", "连接失败");
					IsBleConnect = false;
					dropFabButton.showProgress(false);
				}
			});
		}
	}

	
	/**
	 * Sets isBLEuse: false when unsupported or disabled, true when enabled. In the disabled case the
	 * dialog's callback, which runs after this method returns, may set it again.
	 */
	private void checkBluetoothVersion() {
		// 检查手机是否支持低功耗蓝牙(BLE)
		if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			showContactCustomerDialog();
			isBLEuse = false;
			return;
		}
		// Reached only when the BLE feature exists, and a device can still report no adapter,
		// which is handled below.
		BluetoothManager bluetoothmanager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothadapter = bluetoothmanager.getAdapter();
		if (bluetoothadapter == null) {
			showContactCustomerDialog();
			isBLEuse = false;
			return;
		}
		if (!bluetoothadapter.isEnabled()) {
			isBLEuse = false;
			showOpenBLEDialog();// 弹出提示框,让用户决定是否允许使用蓝牙
		} else {
			isBLEuse = true;
		}

	}

	private void showContactCustomerDialog() {
		View view = null;
		AlertDialog.Builder builder = new Builder(getActivity());
		TextView tips = new TextView(context);
		tips.setGravity(Gravity.CENTER);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tips.setLayoutParams(params);
		tips.setText("您的蓝牙版本不足4.0，如需降锁，请联系客服！");
		tips.setTextColor(Color.BLACK);
		view = tips;
		// The positive button only closes the dialog. The negative one opens the dialer with the
		// customer phone number filled in, without placing the call.
		builder.setTitle("温馨提示").setView(view).setPositiveButton("取消", null).setNegativeButton("联系客服", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 拨打客服电话
				Intent phoneintent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + context.getString(R.string.CustomerPhone)));
				startActivity(phoneintent);
			}
		});
		builder.create().show();
	}

	private void showOpenBLEDialog() {
		View view = null;
		AlertDialog.Builder builder = new Builder(getActivity());
		TextView tips = new TextView(context);
		tips.setGravity(Gravity.CENTER);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		tips.setLayoutParams(params);
		tips.setTextColor(Color.BLACK);
		tips.setText("此功能需要蓝牙的支持，是否允许使用蓝牙？");
		view = tips;
		builder.setTitle("温馨提示").setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// isBLEuse turns true only here, after the tap that ran the check has already read
				// it as false. The user therefore has to tap again to drive the lock.
				bluetoothadapter.enable();
				isBLEuse = true;
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Each Cancel reopens this dialog while the count is below 5. For example, the
				// count reaches 5 on the fifth Cancel, so Bluetooth settings open instead and the
				// count returns to 0.
				BluetoothRefuseCount++;
				if (BluetoothRefuseCount < 5) {
					showOpenBLEDialog();
				} else {
					Intent mIntent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
					startActivity(mIntent);
					BluetoothRefuseCount = 0;
				}
			}
		});
		builder.create().show();
	}

	/**
	 * Stores the values under the same keys that onCreate reads back.
	 */
	public static LockSuperviseFragment newInstance(String floor, String carparkname, String berthname, String groundlockid,
			LockInformation lockinfo) {
		Bundle args = new Bundle();
		args.putString("floor", floor);
		args.putString("carparkname", carparkname);
		args.putString("berthname", berthname);
		args.putString("groundlockid", groundlockid);
		args.putSerializable("lockinfo", lockinfo);
		LockSuperviseFragment fragment = new LockSuperviseFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onPause() {
		super.onPause();
		// While paused, mHandler keeps the last result and handles it on resume.
		isOut = true;
	}

	/**
	 * Replays the held result by calling handleMessage directly once isOut is false, so the views
	 * are updated, then drops it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		isOut = false;
		if (pausedResult != null) {
			mHandler.handleMessage(pausedResult);
			pausedResult = null;
		}
	}

	/** The lock result that arrived while paused, or null. */
	private Message pausedResult;

	/**
	 * msg.what gives the outcome: 1 success, -1 still waiting for the lock's receipt, -2 network
	 * failure, -3 server error code in obj. arg1 says which button to reset, 1 for rise and 2 for
	 * drop, so every outcome frees both buttons.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			if (isOut) {
				// Copies the message so that it can still be replayed on resume. Only one result
				// is held, so a later result replaces an earlier one.
				pausedResult = Message.obtain(msg);
				return;
			}
			switch (msg.what) {
			case 1:
				if (msg.arg1 == 1) {
					Toast.makeText(getActivity(), "升锁成功", Toast.LENGTH_SHORT).show();
					riseFabButton.showProgress(false);
					dropFabButton.setEnabled(true);
				} else if (msg.arg1 == 2) {
					Toast.makeText(getActivity(), "降锁成功", Toast.LENGTH_SHORT).show();
					dropFabButton.showProgress(false);
					riseFabButton.setEnabled(true);
				}
				break;
			case -1:
				Toast.makeText(getActivity(), "等待地锁回执,请稍后再点击", Toast.LENGTH_SHORT).show();
				if (msg.arg1 == 1) {
					riseFabButton.showProgress(false);
					dropFabButton.setEnabled(true);
				} else if (msg.arg1 == 2) {
					dropFabButton.showProgress(false);
					riseFabButton.setEnabled(true);
				}
				break;
			case -2:
				Toast.makeText(getActivity(), "连接失败，请检查网络", Toast.LENGTH_SHORT).show();
				if (msg.arg1 == 1) {
					riseFabButton.showProgress(false);
					dropFabButton.setEnabled(true);
				} else if (msg.arg1 == 2) {
					dropFabButton.showProgress(false);
					riseFabButton.setEnabled(true);
				}
				break;
			case -3:
				String error = (String) msg.obj;
				// Utils.returnErrorCode turns the raw error code from obj into the message shown
				// in the toast.
				String errorMsg = utils.returnErrorCode(error);
				Log.d("LockSuperviseFragment", error);
				Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
				if (msg.arg1 == 1) {
					riseFabButton.showProgress(false);
					dropFabButton.setEnabled(true);
				} else if (msg.arg1 == 2) {
					dropFabButton.showProgress(false);
					riseFabButton.setEnabled(true);
				}
				break;

			default:
				break;
			}
		}

	};
	
	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Builds a centred toast from the close_item layout. Any toast shown earlier by this method is
	 * cancelled first, so messages replace each other, and the title view is made visible only
	 * when title is non-empty.
	 */
	public void ToastShowFlase(String title, String showMessage) {

		View contentView = View.inflate(context, R.layout.close_item, null);
		TextView message = (TextView) contentView.findViewById(R.id.message);
		TextView msg_title = (TextView) contentView.findViewById(R.id.title);
		message.setText(showMessage);
		if (!StringUtils.isEmpty(title)) {
			msg_title.setText(title);
			msg_title.setVisibility(View.VISIBLE);
		}
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
		toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(contentView);
		toast.show();

	}
}
