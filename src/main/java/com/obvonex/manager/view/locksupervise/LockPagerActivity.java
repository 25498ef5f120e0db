/*
 * Drives the screen that raises or lowers one ground lock picked from the supervise list, over the
 * network, over Bluetooth or both, depending on the lock's brand and type codes. A button tap is
 * routed by brand and type: brand "1" type "1" sends an HTTP control request, type "2" runs a
 * BluetoothHelper scan, connect and send chain, type "3" fires both, and brand "2" goes through
 * the BleHelper library. Each attempt arms a pair of timers. If neither channel made progress when
 * a timer expires, it posts to handler, which raises a retry dialog. Shared fields such as lud,
 * power, IsBleConnect and the two timers carry state between click handlers, Bluetooth callbacks,
 * timer threads and the two Handlers. A confirmed result is pushed to the server through
 * setLockState.
 */
package com.obvonex.manager.view.locksupervise;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obvonex.manager.R;
import com.obvonex.manager.model.ApplicationData;
import com.obvonex.manager.model.biz.AllDataAchieve;
import com.obvonex.manager.model.biz.AllNetBiz;
import com.obvonex.manager.model.bluetooth.BluetoothHelper;
import com.obvonex.manager.model.entity.Floor;
import com.obvonex.manager.model.entity.LockInformation;
import com.obvonex.manager.model.entity.LockState;
import com.obvonex.manager.model.utils.DeEnecryptUitls;
import com.obvonex.manager.model.utils.ToastUtil;
import com.obvonex.manager.model.utils.Utils;
import com.obvonex.manager.view.base.BaseActivity;
import com.obvonex.manager.view.fabbutton.FabButton;
import com.pshare.psharelib.BleHelper;
import com.pshare.psharelib.StringUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Future;

public class LockPagerActivity extends BaseActivity {
	/**
	 * Group and child positions into LockSuperviseListActivity.floorArrayList, read from the
	 * launching Intent; together they pick the lock this screen controls.
	 */
	int groupid, childid;
	public static final String EXTRA_IFORMATION = "com.example.boboManager.app";
	private FabButton riseFabButton;
	private FabButton dropFabButton;
	private TextView rise_tv;
	private TextView drop_tv;
	private ImageButton back;
	private Context context;
	/**
	 * Set just before a BluetoothHelper operation starts, so the shared connect and reply
	 * listeners know whether to send the rise or the drop command and which button to update.
	 */
	private lockUpOrDown lud;

	private String carparkname;
	private String berthname;
	private String floor;
	private String groundlockid;
	private String securityKey;

	/**
	 * Client for brand "2" locks; the BluetoothHelper below serves brand "1" locks. Both stay null
	 * when onCreate finds no adapter.
	 */
	private BleHelper blehelper;
	private TextView title_tv;
	private TextView subtitle_tv;
	private Utils utils;
	/**
	 * The lock record taken from the list. Its brand, lock type, MAC, passwords and encrypted
	 * command fields steer every path in this class.
	 */
	private LockInformation lockinfor;
	private AllDataAchieve allDataAchieve;
	/**
	 * Keeps handler from stacking retry dialogs. It is set when one is shown and cleared only when
	 * the user picks a button in it.
	 */
	private boolean ToastTag = false;
	private Toast toast = null;
	/**
	 * Counts failed or refused attempts to turn Bluetooth on. It is shared by
	 * checkBluetoothVersion, the -1000 message and the enable dialog, and each of these has its
	 * own threshold before sending the user to settings.
	 */
	private int BluetoothRefuseCount = 0;
	/**
	 * A java.util.Timer cannot be scheduled again after cancel, so setTimer builds a fresh pair
	 * for every attempt and each click cancels the previous pair first.
	 */
	private Timer bletimer;
	private Timer onlinetimer;
	private BluetoothAdapter bluetoothadapter;
	private BluetoothHelper bluetoothHelper;
	public boolean isBLEuse = false;//判断手机设备蓝牙是否开启
	public boolean IsOnlineuse = false;//判断网络操作是否正常返回
	private boolean IsBleConnect = false;//判断是否执行过蓝牙连接
	private boolean bleDisConnect = false;//判断蓝牙是否断开连接
	private boolean onlineDisConnect = false;//判断网络是否断开连接（服务器没有返回）
	private Future<?> onlinefuture; //保存网络操作
	private String power = "";//保存从设备拿到的数据
	boolean isOut = false; // 判断Activity是否已出栈

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window feature 1 is Window.FEATURE_NO_TITLE, so the layout draws without a title bar.
		requestWindowFeature(1);
		setContentView(R.layout.locksurpervise_fragment);
		// The floor list is read statically from the list screen, so it must still hold the tapped
		// entry. Missing extras leave group or child at -1, and get(-1) throws.
		ArrayList<Floor> floors = LockSuperviseListActivity.floorArrayList;
		Intent intent = getIntent();
		groupid = intent.getIntExtra("group", -1);
		childid = intent.getIntExtra("child", -1);
		floor = floors.get(groupid).getFloorName();
		carparkname = ((LockInformation) floors.get(groupid).getLockInformations().get(childid))
				.getCarparkname();
		berthname = ((LockInformation) floors.get(groupid).getLockInformations().get(childid))
				.getBerthname();
		groundlockid = ((LockInformation) floors.get(groupid).getLockInformations().get(childid))
				.getGroundlockid();
		lockinfor = (LockInformation) floors.get(groupid).getLockInformations().get(childid);
		context = this;
		// 监测设备是否支持BLE
		if (!context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			// Without BLE support the adapter stays null, so no helper is created and
			// checkBluetoothVersion shows this contact dialog again on a Bluetooth tap.
			showContactCustomerDialog();
			isBLEuse = false;
		} else {
			// 初始化蓝牙适配器
			final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			bluetoothadapter = bluetoothManager.getAdapter();
		}
		// 实例化bobo蓝牙模块
		if (bluetoothadapter != null) {
			blehelper = new BleHelper(this);
			bluetoothHelper = new BluetoothHelper(bluetoothadapter);
			initBBBleLock();
		}
		// 提前打开蓝牙
		if (!lockinfor.getLockType().equals("1")) {
			AllDataAchieve alldata = new AllDataAchieve();
			alldata.openBluetooth(context, 0);
		}
		initView();
	}

	private void initView() {
		// mHandler drops network results while isOut is true; onPause and onResume toggle it
		// afterwards.
		isOut = false;
		allDataAchieve = new AllDataAchieve();
		utils = Utils.getInstance();
		riseFabButton = (FabButton) findViewById(R.id.riselock);
		dropFabButton = (FabButton) findViewById(R.id.droplock);
		rise_tv = (TextView) findViewById(R.id.tv_riselock);
		drop_tv = (TextView) findViewById(R.id.tv_droplock);
		title_tv = (TextView) findViewById(R.id.tv_name);
		subtitle_tv = (TextView) findViewById(R.id.tv_name2);

		back = (ImageButton) findViewById(R.id.LockSupervise_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		title_tv.setText(carparkname);
		// The subtitle joins floor and berth with the floor and space suffixes; if either is null
		// the layout's own text stays.
		if (floor != null && berthname != null) {
			subtitle_tv.setText(floor + "楼" + berthname + "号车位");
		}
		// 升锁的点击事件
		riseFabButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Cancelling the previous attempt's timers first keeps their tasks from later
					// posting a stale retry dialog over this new attempt.
					if (bletimer != null) {
						bletimer.cancel();
					}
					if (onlinetimer != null) {
						onlinetimer.cancel();
					}
					// Brand "1": type "1" uses the network only, "2" Bluetooth only, and "3" sends
					// both requests, so whichever channel confirms first ends the attempt.
					if (lockinfor.getBrand().equals("1")) {
						if (lockinfor.getLockType().equals("1")) {
							setTimer(1);
							openBBOnlineLock();
						} else if (lockinfor.getLockType().equals("2")) {
							// For a Bluetooth-only lock the timer is armed only when
							// checkBluetoothVersion finds the adapter on or switching on.
							checkBluetoothVersion();
							if (isBLEuse) {
								setTimer(1);
								openBBBleLock();
							}
						} else if (lockinfor.getLockType().equals("3")) {
							setTimer(1);
							openBBOnlineLock();
							if (bluetoothadapter != null) {
								// enable() only starts turning the adapter on, so isEnabled can
								// still be false right after it, and this attempt then goes out
								// over the network alone.
								if (!bluetoothadapter.isEnabled()) {
									bluetoothadapter.enable();
								}
								if (bluetoothadapter.isEnabled()) {
									openBBBleLock();
								}
							}
						}

					} else if (lockinfor.getBrand().equals("2")) {
						// Brand "2" locks use BleHelper; openBXBleLock waits two seconds before
						// connecting.
						checkBluetoothVersion();
						if (isBLEuse) {
							setTimer(1);
							openBXBleLock();
						}
					}
				} catch (Exception e) {
					// Any runtime failure in the dispatch, such as a null brand or type, is only
					// logged, and the buttons keep their current state.
					Log.e("error", e.toString());
				}

			}
		});
		// 降锁的点击事件
		dropFabButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (bletimer != null) {
						bletimer.cancel();
					}
					if (onlinetimer != null) {
						onlinetimer.cancel();
					}
					// Same routing as the rise button, with state 2, so the timers and the retry
					// dialog refer to lowering.
					if (lockinfor.getBrand().equals("1")) {
						if (lockinfor.getLockType().equals("1")) {
							setTimer(2);
							closeBBOnlineLock();
						} else if (lockinfor.getLockType().equals("2")) {
							setTimer(2);
							checkBluetoothVersion();
							if (isBLEuse) {
								closeBBBleLock();
							}
						} else if (lockinfor.getLockType().equals("3")) {
							setTimer(2);
							closeBBOnlineLock();
							if (bluetoothadapter != null) {
								if (!bluetoothadapter.isEnabled()) {
									bluetoothadapter.enable();
								}
								if (bluetoothadapter.isEnabled()) {
									closeBBBleLock();
								}
							}
						}
					} else if (lockinfor.getBrand().equals("2")) {
						checkBluetoothVersion();
						if (isBLEuse) {
							setTimer(2);
							closeBXBleLock();
						}
					}
				} catch (Exception e) {
					Log.e("error", e.toString());
				}
			}
		});

	}

	/**
	 * Sends the network rise request. It first asks for the server time, then requires
	 * ApplicationData to hold the server time zone, the server time and the client post time,
	 * reading whatever values are stored at this moment. If any of them is empty, nothing is sent
	 * and only IsOnlineuse is cleared, so only the armed timers can end this attempt.
	 */
	private void openBBOnlineLock() {
		AllDataAchieve allData = new AllDataAchieve();
		// 获取serverTime类的字符信息
		allData.getServiceTime(LockPagerActivity.this, Utils.getInstance()
				.BaseUrl(LockPagerActivity.this)
				+ "serverTime_now");
		if (!ApplicationData.getServerTimeZone().equals("")
				&& !ApplicationData.getServerTime().equals("")
				&& !ApplicationData.getPostClientTime().equals("")) {
			riseFabButton.showProgress(true);
			setButtonEnabled(false);
			// The security key is derived from groundlockid by Utils and travels in the query
			// string together with the lock id.
			securityKey = Utils.getInstance().getSecurityKey(
					LockPagerActivity.this, groundlockid);
			String url = getResources().getString(R.string.BaseUrl)
					+ "groundlockPort_serviceControlUp?" + "groundlockid="
					+ groundlockid + "&securityKey=" + securityKey;
			// The Future is kept so that a Bluetooth success on a type "3" lock can cancel this
			// request; the final argument 1 marks a rise.
			onlinefuture = allDataAchieve.riseAndDropLock(url,
					LockPagerActivity.this, LockPagerActivity.this, 1);
		} else {
			IsOnlineuse = false;
		}
	}

	/**
	 * Lowering counterpart of openBBOnlineLock, with the same server-time precondition, the
	 * ControlDown endpoint and state 2.
	 */
	private void closeBBOnlineLock() {
		AllDataAchieve allData = new AllDataAchieve();
		// 获取serverTime类的字符信息
		allData.getServiceTime(LockPagerActivity.this, Utils.getInstance()
				.BaseUrl(LockPagerActivity.this)
				+ "serverTime_now");
		if (!ApplicationData.getPostClientTime().equals("")
				&& !ApplicationData.getServerTime().equals("")
				&& !ApplicationData.getServerTimeZone().equals("")) {
			dropFabButton.showProgress(true);
			riseFabButton.setEnabled(false);
			securityKey = Utils.getInstance().getSecurityKey(
					LockPagerActivity.this, groundlockid);
			String url = getResources().getString(R.string.BaseUrl)
					+ "groundlockPort_serviceControlDown?" + "groundlockid="
					+ groundlockid + "&securityKey=" + securityKey;
			onlinefuture = allDataAchieve.riseAndDropLock(url,
					LockPagerActivity.this, LockPagerActivity.this, 2);
		} else {
			IsOnlineuse = false;
		}
	}

	/**
	 * Arms the timeout pair for one attempt. Both timers default to 50000 ms. Type "1" reads
	 * OnlineTimeout, type "2" reads bluethoonTimeout and type "3" reads both, each parsed as
	 * milliseconds from a string resource. Each task fires once on its timer's daemon thread and
	 * posts message 1 with the state, so the dialog is built on the main thread.
	 */
	private void setTimer(final int state) {
		long onlinetime = 50000;
		long bletime = 50000;
		switch (lockinfor.getLockType()) {
		case "1":
			onlinetime = Long.parseLong(context
					.getString(R.string.OnlineTimeout));
			break;
		case "2":
			bletime = Long.parseLong(context
					.getString(R.string.bluethoonTimeout));
			break;
		case "3":
			onlinetime = Long.parseLong(context
					.getString(R.string.OnlineTimeout));
			bletime = Long.parseLong(context
					.getString(R.string.bluethoonTimeout));
			break;
		default:
			break;
		}

		// Both timers are always created, but a task acts only for the lock types in its switch.
		// For type "1" the Bluetooth task does nothing, and for type "2" the network task does
		// nothing.
		bletimer = new Timer(true);
		onlinetimer = new Timer(true);
		// 蓝牙计时器
		bletimer.schedule(new TimerTask() {
			@Override
			public void run() {
				switch (lockinfor.getLockType()) {
				// For a dual lock the timeout counts only when neither channel made progress. The
				// firing timer cancels the other one so it does not post a second message.
				case "3":
					if (IsOnlineuse == false && IsBleConnect==false) {
						onlinetimer.cancel();
						sendMessage(1, state);
					}
					break;
				case "2":
					if (IsBleConnect == false) {
						sendMessage(1, state);
					}
					break;
				}
			}
		}, bletime);
		// 网络计时器
		onlinetimer.schedule(new TimerTask() {
			@Override
			public void run() {
				switch (lockinfor.getLockType()) {
				case "3":
					if (IsOnlineuse == false && IsBleConnect==false) {
						bletimer.cancel();
						sendMessage(1, state);
					}
					break;
				case "1":
					if (IsOnlineuse == false) {
						sendMessage(1, state);
					}
					break;
				}
			}
		}, onlinetime);
	}

	/**
	 * 发送消息到主线程实现提示
	 * 
	 * @param id
	 *            状态
	 */
	private void sendMessage(int id, Object obj) {
		// obj carries the state (1 rise, 2 drop) into handler, which casts it back to Integer for
		// showOperationAgain.
		Message message = new Message();
		message.obj = obj;
		message.what = id;
		handler.sendMessage(message);
	}

	// Handler
	public Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			switch (message.what) {
			case 1:// 蓝牙计时器结束
				// Timeout: the brand "2" link is dropped and the retry dialog is shown once, until
				// the user answers it. With no BleHelper, nothing is shown.
				if (blehelper != null) {
					blehelper.disconnect();
					if (!ToastTag) {
						ToastTag = true;
						showOperationAgain((Integer) message.obj);
					}
				}
				break;
			case 100:
				int BleStatus=message.arg1;
				break;
			case 1000:// 蓝牙执行第一步成功之后传来bluetoothadapter对象
				// A successful first Bluetooth step marks Bluetooth usable. The adapter in the
				// message is adopted only when onCreate found none, and the listeners are then
				// registered again.
				isBLEuse = true;
				if (bluetoothadapter == null) {
					bluetoothadapter = (BluetoothAdapter) message.obj;
					bluetoothHelper = new BluetoothHelper(bluetoothadapter);
				}
				initBBBleLock();
				break;
			case 1201:// 延时成功之后执行升锁
				openBBBleLock();
				break;
			case 1200:// 延时成功之后执行降锁
				closeBBBleLock();
				break;
			case -1000://蓝牙执行第一步失败
				isBLEuse=false;
				// The first two failures quietly ask again; on the third the count is already 2,
				// so the settings dialog opens. The counter is shared with checkBluetoothVersion.
				if(BluetoothRefuseCount <2){
					BluetoothRefuseCount++;
					AllDataAchieve allData = new AllDataAchieve();
					allData.openBluetooth(context, 0);
				}else{
					showSetBLEDialog();
				}
				break;
			case -1100://蓝牙不支持，请联系客服
				showContactCustomerDialog();
				isBLEuse=false;
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * Extracts one comma-separated field from the stored lock password text. Example: "[{head=A1,
	 * B2}, {body=C3}]" loses two characters at each end, becomes "head=A1, B2,body=C3" once the
	 * groups are joined, then "A1,B2,C3" after the labels and spaces are dropped, so Index 1 gives
	 * "B2". Text shorter than four characters, or an Index past the last field, gives null.
	 */
	public String getData(String lockPassword, int Index) {
		String str = null;
		if (lockPassword.length() >= 4) {
			// 截取字符前两个与后两个字符
			lockPassword = lockPassword.substring(2,
					lockPassword.length() - 2);
			// 替换中间字符
			lockPassword = lockPassword.replace("}, {", ",")
					.replace("body=", "").replace("head=", "").replace(" ", "");
			// 使用逗号分割字符并赋值
			String[] data = lockPassword.split(",");
			if (Index < data.length) {
				str = data[Index];
			}
		}
		return str;
	}

	/**
	 * 执行升锁操作
	 */
	private void openBBBleLock() {
		// Starts a brand "1" Bluetooth rise. The old link is dropped, a fresh helper gets the
		// listeners again, and a 30000 ms scan begins. The scan listener stops on the lock's MAC,
		// the stop listener connects, and onConnected sends the command chosen by lud, so lud must
		// be set before the scan.
		riseFabButton.showProgress(true);
		setButtonEnabled(false);
		lud = lockUpOrDown.open;
		bluetoothHelper.disconnectBluetooth(context);
		bluetoothHelper = new BluetoothHelper(bluetoothadapter);
		initBBBleLock();
		bluetoothHelper.ScanBluetooth(30000, handler);
	}

	/**
	 * 执行降锁操作
	 */
	private void closeBBBleLock() {
		// Lowering twin of openBBBleLock; only lud and the spinning button differ.
		dropFabButton.showProgress(true);
		setButtonEnabled(false);
		lud = lockUpOrDown.close;
		bluetoothHelper.disconnectBluetooth(context);
		bluetoothHelper = new BluetoothHelper(bluetoothadapter);
		initBBBleLock();
		bluetoothHelper.ScanBluetooth(30000, handler);
	}

	/**
	 * Wires every listener onto the current BluetoothHelper instance. It has to run again after
	 * openBBBleLock or closeBBBleLock replaces that instance, or the chain would stop after the
	 * scan.
	 */
	private void initBBBleLock() {
		if (bluetoothHelper != null) {
			// 设置连接成功监听
			bluetoothHelper
					.setConnectBlutoothListener(new BluetoothHelper.ConnectBlutoothListener() {
						@Override
						public void onConnected() {
							// Marks progress, so the timers no longer treat this attempt as
							// silent.
							IsBleConnect = true;
							// 执行升锁操作
							if (lud == lockUpOrDown.open) {
								// The rise command is decrypted field 1, twelve 'A' characters,
								// then decrypted field 0. Lowering puts field 2 in that last
								// place, and the battery query puts field 14 there.
								final String strBlue6 = DeEnecryptUitls
										.decrypt(getData(
												lockinfor.getLockPassword(), 1));
								// 12个A
								final String str12A = "AAAAAAAAAAAA";
								final String strBlue = DeEnecryptUitls
										.decrypt(getData(
												lockinfor.getLockPassword(), 0));
								// 组装密码并发送
								bluetoothHelper.sendData(strBlue6 + str12A
										+ strBlue);
							}
							// 执行降锁操作
							if (lud == lockUpOrDown.close) {
								final String strBlue6 = DeEnecryptUitls
										.decrypt(getData(
												lockinfor.getLockPassword(), 1));
								// 12个A
								final String str12A = "AAAAAAAAAAAA";
								final String strBlue = DeEnecryptUitls
										.decrypt(getData(
												lockinfor.getLockPassword(), 2));
								// 组装密码并发送
								bluetoothHelper.sendData(strBlue6 + str12A
										+ strBlue);
							}
						}
					});

			// 监听发数据成功
			bluetoothHelper
					.setDataSendSucssed(new BluetoothHelper.DataSendSucssed() {
						@Override
						public void OnDataSendSucssed(String str) {

							// Replies are told apart by length: 30 characters answer a rise or
							// drop command, and 26 characters answer the battery query sent below.
							if (str.length() == 30) {
								// 回执以04ffff结尾表示操作失败
								if (str.endsWith("04ffff")) {
									if (lud == lockUpOrDown.open) {
										ToastUtil.showShort(context, "升锁失败");
										riseFabButton.showProgress(false);
									}
									if (lud == lockUpOrDown.close) {
										ToastUtil.showShort(context, "降锁失败");
										dropFabButton.showProgress(false);
									}
									setButtonEnabled(true);
								} else {
									// 取消网络操作并关闭计时器
									if (onlinefuture != null) {
										// A confirmed move ends the attempt: the network request
										// of a dual lock is cancelled and both timeouts stop.
										onlinefuture.cancel(true);
									}
									bletimer.cancel();
									onlinetimer.cancel();
									if (lud == lockUpOrDown.open) {
										// While the battery level is still unknown, the spinner
										// keeps turning until the 26-character reply arrives.
										if (!power.equals("")) {
											riseFabButton.showProgress(false);
										}
										ToastUtil.showShort(context, "升锁成功");
									}
									if (lud == lockUpOrDown.close) {
										if (!power.equals("")) {
											dropFabButton.showProgress(false);
										}
										ToastUtil.showShort(context, "降锁成功");
									}
									// On the first success in this screen the battery query goes
									// out and the buttons stay disabled; its reply then pushes the
									// lock state. Later successes reuse the stored power and push
									// the state at once.
									if (power.equals("")) {
										// 获取电量
										final String strBlue6 = DeEnecryptUitls
												.decrypt(getData(
														lockinfor
																.getLockPassword(),
														1));
										// 12个A
										final String str12A = "AAAAAAAAAAAA";
										final String strBlue14 = DeEnecryptUitls
												.decrypt(getData(
														lockinfor
																.getLockPassword(),
														14));
										// 组装并发送
										bluetoothHelper.sendData(strBlue6
												+ str12A + strBlue14);
										setButtonEnabled(false);
									} else {
										setButtonEnabled(true);
										if (lud == lockUpOrDown.open) {
											riseFabButton.showProgress(false);
											setLockState("1");
										}
										if (lud == lockUpOrDown.close) {
											dropFabButton.showProgress(false);
											setLockState("2");
										}
									}
								}
							}
							if (str.length() == 26) {
								// Battery reply: after every "ffff" is removed, the last two
								// characters are read as hex, so a tail of "5a" yields power "90".
								// The state push waits for this value.
								String Blue = str.replace("ffff", "");
								String strs = Blue.substring(Blue.length() - 2);
								power = String.valueOf(Integer.parseInt(strs,
										16));
								setButtonEnabled(true);
								if (lud == lockUpOrDown.open) {
									riseFabButton.showProgress(false);
									setLockState("1");
								}
								if (lud == lockUpOrDown.close) {
									dropFabButton.showProgress(false);
									setLockState("2");
								}
							}
						}
					});
			bluetoothHelper
					.setBluetoothScanStartListener(new BluetoothHelper.BluetoothScanStartListener() {
						@Override
						public void onScanStarted(BluetoothDevice device) {
							// 当扫描到的与指定的MAC地址相符的时候，则立刻停止扫描
							if (device.getAddress().equals(
									lockinfor.getGroundlockMac())) {
								bluetoothHelper.stopScanBluetooth();
							}
						}
					});
			bluetoothHelper.setDataSendFailed(new BluetoothHelper.DataSendFailed(){
				@Override
				public  void OnDataSendFailed() {
					// A failed send restarts the whole chain with another 30000 ms scan.
					bluetoothHelper.ScanBluetooth(30000,handler);
				}
			});
			// 设置连接失败监听
			bluetoothHelper
					.setFailedConnectBlutoothListener(new BluetoothHelper.FailedConnectBlutoothListener() {
						@Override
						public void onFailidConnected() {
							// Clearing the flag lets the timeout treat this attempt as silent and
							// post the retry dialog.
							IsBleConnect = false;
						}
					});
			// 设置停止扫描监听
			bluetoothHelper
					.setBluetoothScanStopListener(new BluetoothHelper.BluetoothScanStopListener() {
						@Override
						public void onScanStoped() {
							// 停止扫描后连接到远程设备
							bluetoothHelper.connectBluetooth(
									lockinfor.getGroundlockMac(), context);
						}
					});
		}
	}

	/**
	 * 重新连接小苍蝇地锁蓝牙
	 */
	private void BXConnnectAgain() {
		if (bluetoothadapter != null) {
			if (!bluetoothadapter.isEnabled()) {
				// 提示用户开启蓝牙
				showOpenBXBLEDialog();
			} else {
				isBLEuse = true;
			}
			if (blehelper != null) {
				blehelper.connectLock(lockinfor.getGroundlockMac().replace(":", ""),
						lockinfor.getBluetoothPassword(),
						new BleHelper.ConnectCallBack() {
							@Override
							public void onDisconnect() {
							}

							@Override
							public void connectTimeout() {
							}

							@Override
							public void connectSuccess(String state, String battery) {
							}
							@Override
							public void connectFail(String vlaue) {
							}
						});
			}
		}
	}

	/**
	 * 设置按键是否可点击
	 */
	private void setButtonEnabled(boolean ButtonTag) {
		// Both buttons always change together.
		riseFabButton.setEnabled(ButtonTag);
		dropFabButton.setEnabled(ButtonTag);
	}
	
	/**
	 * 执行小苍蝇蓝牙升锁操作
	 */
	private void openBXBleLock() {
		// Brand "2" rise. The work is posted 2000 ms later on handler's thread. It then connects
		// first or, when a link is already up, sends the rise directly.
		riseFabButton.showProgress(true);
		setButtonEnabled(false);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!IsBleConnect) {
					// BleHelper takes the MAC with its colons removed, plus the lock's Bluetooth
					// password.
					blehelper.connectLock(lockinfor.getGroundlockMac()
							.replace(":", ""), lockinfor.getBluetoothPassword(),
							new BleHelper.ConnectCallBack() {
								@Override
								public void onDisconnect() {
									// Every failure callback clears IsBleConnect, so the next tap
									// reconnects instead of reusing the link.
									IsBleConnect=false;
									riseFabButton.showProgress(false);
								setButtonEnabled(true);
								}

								@Override
								public void connectTimeout() {
									IsBleConnect=false;
									riseFabButton.showProgress(false);
									setButtonEnabled(true);
								}

								@Override
								public void connectSuccess(String state,
										final String battery) {
									IsBleConnect = true;
									// battery is kept as power for setLockState, which maps the
									// level to a percentage for this brand.
									power = battery;
									// For this brand, closeLock is the raising command and
									// openLock the lowering one, matching the toasts. The state is
									// pushed once the command succeeds.
									blehelper
											.closeLock(new BleHelper.CloseLockCallBack() {
												@Override
												public void closeSuccess() {
													setLockState("1");
													riseFabButton
															.showProgress(false);
													ToastUtil.showShort(
															context, "升锁成功");
													// Cancelling bletimer keeps its timeout from raising
													// the retry dialog after a success.
													bletimer.cancel();
													setButtonEnabled(true);
												}

												@Override
												public void closeFail(
														String string) {
													riseFabButton
															.showProgress(false);
													setButtonEnabled(true);
													ToastUtil.showShort(
															context, "开锁失败");
												}
											});
								}
								@Override
								public void connectFail(String vlaue) {
									IsBleConnect = false;
									riseFabButton.showProgress(false);
									setButtonEnabled(true);
								}

							});
				} else {
					// Already connected: the rise command is sent without reconnecting.
					blehelper.closeLock(new BleHelper.CloseLockCallBack() {
						@Override
						public void closeSuccess() {
							riseFabButton.showProgress(false);
							setLockState("1");
							ToastUtil.showShort(context, "升锁成功");
							bletimer.cancel();
							setButtonEnabled(true);
						}

						@Override
						public void closeFail(String string) {
							riseFabButton.showProgress(false);
							setButtonEnabled(true);
							ToastUtil.showShort(context, "开锁失败");
						}
					});
				}
			}
		}, 2000);
	}

	/**
	 * 上传地锁状态到后台
	 * 
	 * @param lockstate
	 *            1升锁, 其他为降锁
	 */
	private void setLockState(String lockstate) {
		// Builds the state report. A lockstate of "1" selects description "5" with lock code
		// "104", and any other value selects "6" with "105". For brand "2" the battery level 0 to
		// 3 becomes 0, 33, 66 or 100, and any other value leaves power unset. Other brands send
		// power as stored. The time is the current epoch milliseconds as text.
		LockState MylockState = new LockState();
		if (lockstate.equals("1")) {
			MylockState.setDescription("5");
			MylockState.setLock("104");
		} else {
			MylockState.setDescription("6");
			MylockState.setLock("105");
		}
		MylockState.setMAC(lockinfor.getGroundlockMac());
		if (lockinfor.getBrand().equals("2")) {
			if (power.equals("0")) {
				MylockState.setPower("0");
			}
			if (power.equals("1")) {
				MylockState.setPower("33");
			}
			if (power.equals("2")) {
				MylockState.setPower("66");
			}
			if (power.equals("3")) {
				MylockState.setPower("100");
			}
		} else {
			MylockState.setPower(power);
		}
		MylockState.setTime(System.currentTimeMillis() + "");
		AllNetBiz allBiz = new AllNetBiz();
		allBiz.pushLockState(context, handler, MylockState);
	}

	/**
	 * 执行小苍蝇蓝牙降锁操作
	 */
	private void closeBXBleLock() {
		// Mirrors openBXBleLock, sending openLock and pushing state "2" on success.
		dropFabButton.showProgress(true);
		setButtonEnabled(false);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!IsBleConnect) {
					blehelper.connectLock(lockinfor.getGroundlockMac()
							.replace(":", ""), lockinfor.getBluetoothPassword(),
							new BleHelper.ConnectCallBack() {
								@Override
								public void onDisconnect() {
									IsBleConnect=false;
									dropFabButton.showProgress(false);
									setButtonEnabled(true);
								}

								@Override
								public void connectTimeout() {
									IsBleConnect=false;
									dropFabButton.showProgress(false);
									setButtonEnabled(true);
								}

								@Override
								public void connectSuccess(String state,
										final String battery) {
									IsBleConnect = true;
									power = battery;
									blehelper
											.openLock(new BleHelper.OpenLockCallBack() {
												@Override
												public void openSuccess() {
													setLockState("2");
													dropFabButton
															.showProgress(false);
													ToastUtil.showShort(
															context, "降锁成功");
													setButtonEnabled(true);
													bletimer.cancel();
												}

												@Override
												public void openFail(
														String string) {
													IsBleConnect = true;
													dropFabButton
															.showProgress(false);
													setButtonEnabled(true);
													ToastUtil.showShort(
															context, "降锁失败");
												}
											});
								}
								@Override
								public void connectFail(String vlaue) {
									  IsBleConnect=false;
									  dropFabButton.showProgress(false);
									  setButtonEnabled(true);
								}

							});
				} else {
					blehelper.openLock(new BleHelper.OpenLockCallBack() {
						@Override
						public void openSuccess() {
							IsBleConnect = true;
							dropFabButton.showProgress(false);
							setLockState("2");
							ToastUtil.showShort(context, "降锁成功");
							bletimer.cancel();
							setButtonEnabled(true);
						}

						@Override
						public void openFail(String string) {
							IsBleConnect = false;
							dropFabButton.showProgress(false);
							setButtonEnabled(true);
							ToastUtil.showShort(context, "降锁失败");
						}
					});
				}
			}
		}, 2000);

	}

	/**
	 * 检测当前的蓝牙设备版本,系统为4.3以上，并且设备打开权限是否足够
	 */
	@TargetApi(18)
	private void checkBluetoothVersion() {
		// Below API 18 the contact dialog shows and isBLEuse keeps its previous value.
		if (Build.VERSION.SDK_INT < 18) {
			showContactCustomerDialog();
		} else {
			if (!context.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE)) {
				showContactCustomerDialog();
				isBLEuse = false;
			}
			if (bluetoothadapter == null) {
				showContactCustomerDialog();
				isBLEuse = false;
			} else {
				if (!bluetoothadapter.isEnabled()) {
					// 尝试开启蓝牙
					if (bluetoothadapter.enable()) {
						isBLEuse = true;
					} else {
						isBLEuse = false;
						BluetoothRefuseCount++;
					}
				} else {
					isBLEuse = true;
				}
				// Because the counter is shared, the fifth refusal counted from any path sends the
				// user to the settings dialog.
				if (BluetoothRefuseCount > 4 && isBLEuse == false) {
					showSetBLEDialog();
				}
			}
		}
	}

	/**
	 * Offers to dial the customer phone number from resources. ACTION_DIAL opens the dialer with
	 * the number filled in but does not place the call. The positive button has no listener and
	 * only closes the dialog.
	 */
	private void showContactCustomerDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您的蓝牙版本不足4.0，如需降锁，请联系客服！");
		builder.setTitle("温馨提示")
				.setPositiveButton("取消", null)
				.setNegativeButton("联系客服",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										"android.intent.action.DIAL",
										Uri.parse("tel:"
												+ context
														.getString(R.string.CustomerPhone)));
								startActivity(intent);
							}
						});
		builder.create().show();
	}

	/**
	 * 弹框提示用户开启蓝牙
	 */
	@Deprecated
	private void showOpenBXBLEDialog() {
		// Each cancel counts a refusal and shows this dialog again until the count reaches four,
		// which switches to the settings dialog. Touches outside the dialog do not dismiss it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("此功能需要蓝牙的支持，是否允许使用蓝牙？");
		builder.setTitle("温馨提示")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								bluetoothadapter.enable();
								if (bluetoothadapter.isEnabled()) {
									isBLEuse = true;
								} else {
									Intent intent = new Intent(
											Settings.ACTION_BLUETOOTH_SETTINGS);
									startActivity(intent);
									isBLEuse = false;
								}
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								BluetoothRefuseCount++;
								if (BluetoothRefuseCount < 4) {
									showOpenBXBLEDialog();
								} else {
									showSetBLEDialog();
								}
							}
						});
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 前往设置蓝牙
	 */
	private void showSetBLEDialog() {
		// Sends the user to the system Bluetooth settings; there is no second button, so it closes
		// only through back or an outside touch.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("此功能需要蓝牙的支持，是否立即开启蓝牙？");
		builder.setTitle("温馨提示")
				.setPositiveButton("去设置",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										Settings.ACTION_BLUETOOTH_SETTINGS);
								startActivity(intent);
							}
						});
		builder.create().show();
	}

	/**
	 * 询问用户是否再次操作
	 * 
	 * @param state
	 *            1升锁, 2降锁
	 */
	private void showOperationAgain(final int state) {
		if (this != null) {
			// Retry prompt after a timeout. The positive button cancels: it clears ToastTag, stops
			// the spinner and re-enables the buttons. The negative button repeats the operation
			// with the same state.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setInverseBackgroundForced(false);
			builder.setTitle("温馨提示");
			builder.setPositiveButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (state) {
							case 1:
								riseFabButton.showProgress(false);
								ToastTag = false;
								break;
							case 2:
								ToastTag = false;
								dropFabButton.showProgress(false);
								break;
							}
							setButtonEnabled(true);
						}
					});
			switch (state) {
			case 1:
				builder.setMessage("靠近车位后重试升锁？");
				// The spinner stops as soon as the prompt appears, but the buttons stay disabled
				// until the user chooses.
				riseFabButton.showProgress(false);
				builder.setNegativeButton("升锁",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Timers and Bluetooth are reset before the command repeats. Brand
								// "1" Bluetooth retries go through sleepTherd, so they start 500
								// ms later on the main thread.
								closeTimrer(state);
								switch (lockinfor.getLockType()) {
								case "1":
									ToastTag = false;
									openBBOnlineLock();
									break;
								case "2":
									ToastTag = false;
									if (lockinfor.getBrand().equals("2")) {
										openBXBleLock();
									} else {
										sleepTherd(1);
									}
									break;
								case "3":
									ToastTag = false;
									openBBOnlineLock();
									if (bluetoothadapter != null) {
										if (!bluetoothadapter.isEnabled()) {
											bluetoothadapter.enable();
										}
										sleepTherd(1);
									}
									break;
								}
							}
						});
				break;
			case 2:
				builder.setMessage("靠近车位后重试降锁？");
				dropFabButton.showProgress(false);
				builder.setNegativeButton("降锁",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								closeTimrer(state);
								switch (lockinfor.getLockType()) {
								case "1":
									ToastTag = false;
									closeBBOnlineLock();
									break;
								case "2":
									ToastTag = false;
									if (lockinfor.getBrand().equals("2")) {
										closeBXBleLock();
									} else {
										sleepTherd(2);
									}
									break;
								case "3":
									ToastTag = false;
									closeBBOnlineLock();
									if (bluetoothadapter != null) {
										if (!bluetoothadapter.isEnabled()) {
											bluetoothadapter.enable();
										}
										sleepTherd(2);
									}
									break;
								}
							}
						});
				break;
			}
			builder.create().show();
		}
	}

	/**
	 * 枚举类，标记当前执行升锁还是降锁
	 * 
	 */
	private enum lockUpOrDown {
		open, close
	}

	/**
	 * While paused, mHandler ignores network results.
	 */
	@Override
	public void onPause() {
		super.onPause();
		isOut = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		isOut = false;
	}

	/**
	 * Resets for a retry: both timers stop, the BluetoothHelper link and its listeners are
	 * dropped, a new timer pair is armed, and Bluetooth enabling is requested again. Any state
	 * other than 1 arms the drop timers. The listeners come back when openBBBleLock builds the
	 * next helper.
	 */
	public void closeTimrer(int state) {
		if (bletimer != null) {
			bletimer.cancel();
		}
		if (onlinetimer != null) {
			onlinetimer.cancel();
		}
		if (bluetoothHelper != null) {
			bluetoothHelper.disconnectBluetooth(context);
			bluetoothHelper.removeListener();
		}
		if (state == 1) {
			setTimer(1);
		} else {
			setTimer(2);
		}
		AllDataAchieve alldata = new AllDataAchieve();
		alldata.openBluetooth(context, 0);
	}

	/**
	 * 延时确保蓝牙传递成功
	 */
	private void sleepTherd(final int state) {
		// The Thread serves only as a Runnable: the pool calls its run() on a pool thread, which
		// sleeps 500 ms and then posts 1201 (rise) or 1200 (drop), so the Bluetooth command runs
		// on handler's thread.
		AllDataAchieve.pool.execute(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (state == 1) {
					handler.sendEmptyMessage(1201);
				} else {
					handler.sendEmptyMessage(1200);
				}
			}
		}));
	}

	/**
	 * Shows a custom toast built from close_item, cancelling any previous one so only the latest
	 * stays on screen. Gravity 17 is Gravity.CENTER and duration 0 is Toast.LENGTH_SHORT. The
	 * title row appears only for a non-empty title.
	 */
	public void ToastShowFlase(String title, String msg) {
		View view = View.inflate(context, R.layout.close_item, null);
		TextView msgTv = (TextView) view
				.findViewById(R.id.message);
		TextView msgTitle = (TextView) view.findViewById(R.id.title);
		msgTv.setText(msg);
		if (!StringUtils.isEmpty(title)) {
			msgTitle.setText(title);
			msgTitle.setVisibility(View.VISIBLE);
		}
		if (this.toast != null) {
			this.toast.cancel();
			this.toast = null;
		}
		this.toast = new Toast(this.context);
		this.toast.setGravity(17, 0, 0);
		this.toast.setDuration(0);
		this.toast.setView(view);
		this.toast.show();
	}

	@Override
	protected void onDestroy() {
		// Releasing both Bluetooth clients and cancelling the timers keeps callbacks and timeout
		// tasks from touching this Activity after it is gone.
		super.onDestroy();
		// 清除蓝牙连接
		if (blehelper != null) {
			blehelper.disconnect();
		}
		// 关闭计时器
		if (bletimer != null) {
			bletimer.cancel();
		}
		if (onlinetimer != null) {
			onlinetimer.cancel();
		}
		// 清除蓝牙连接
		if (bluetoothHelper != null) {
			bluetoothHelper.disconnectBluetooth(context);
			bluetoothHelper.removeListener();
		}
	}

	/**
	 * Receives network results. what selects success (1), a pending lock reply (-1), no connection
	 * (-2) or a server error code (-3), and arg1 selects rise (1) or drop (2).
	 */
	public Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A success stops the network timeout. For a dual lock the Bluetooth link is also
				// dropped, because the network has already completed the operation.
				if (!isOut) {
					if (msg.arg1 == 1) {
						// 显示升锁成功提示
						Toast.makeText(LockPagerActivity.this, "升锁成功",
								Toast.LENGTH_SHORT).show();
						// 停止升降锁计时器
						onlinetimer.cancel();
						// 停止旋转
						riseFabButton.showProgress(false);
						if (lockinfor.getLockType().equals("3")&&bluetoothHelper!=null) {
							bluetoothHelper.disconnectBluetooth(context);
						}
						setButtonEnabled(true);
					}else if(msg.arg1==2) {
						// 显示降锁成功提示
						Toast.makeText(LockPagerActivity.this, "降锁成功",
								Toast.LENGTH_SHORT).show();
						// 停止升降锁计时器
						onlinetimer.cancel();
						// 停止旋转
						dropFabButton.showProgress(false);
						if (lockinfor.getLockType().equals("3")&&bluetoothHelper!=null) {
							bluetoothHelper.disconnectBluetooth(context);
						}
						setButtonEnabled(true);
					}
				}
				break;
			case -1:
				if (!isOut) {
					if (msg.arg1 == 1) {
						// Dual locks skip this, so their Bluetooth attempt can still finish.
						if (!lockinfor.getLockType().equals("3")) {
							riseFabButton.showProgress(false);
							setButtonEnabled(true);
							Toast.makeText(LockPagerActivity.this, "等待地锁回执,请稍后再点击",
									Toast.LENGTH_SHORT).show();
						}
					} else if (msg.arg1 == 2) {
						if (!lockinfor.getLockType().equals("3")) {
							dropFabButton.showProgress(false);
							setButtonEnabled(true);
							Toast.makeText(LockPagerActivity.this, "等待地锁回执,请稍后再点击",
									Toast.LENGTH_SHORT).show();
						}

					}
				}
				break;
			case -2:
				if (!isOut) {
					// For a dual lock the failure toast needs both onlineDisConnect and
					// bleDisConnect to be set, after which both flags reset.
					if (lockinfor.getLockType().equals("3")) {
						onlineDisConnect=true;
						if (onlineDisConnect==true&&bleDisConnect==true) {
							Toast.makeText(LockPagerActivity.this,
									"连接失败，请检查网络", Toast.LENGTH_SHORT).show();
							onlineDisConnect=false;
							bleDisConnect=false;
							if (msg.arg1 == 1) {
								riseFabButton.showProgress(false);
								setButtonEnabled(true);
							} else if (msg.arg1 == 2) {
								if (!lockinfor.getLockType().equals("3")) {
									dropFabButton.showProgress(false);
									setButtonEnabled(true);
								}
							}
						}
					} else {
						Toast.makeText(LockPagerActivity.this, "连接失败，请检查网络",
								Toast.LENGTH_SHORT).show();
						if (msg.arg1 == 1) {
							riseFabButton.showProgress(false);
							setButtonEnabled(true);
						} else if (msg.arg1 == 2) {
							if (!lockinfor.getLockType().equals("3")) {
								dropFabButton.showProgress(false);
								setButtonEnabled(true);
							}
						}
					}
				}
				;
				break;
			case -3:
				if (isOut == false) {
					String errorstr = (String) msg.obj;
					// msg.obj holds the server's error code, which Utils turns into the displayed
					// text. For a dual lock only the log line is produced.
					String ErrorMessage = utils.returnErrorCode(errorstr);
					Log.d("LockSuperviseFragment", errorstr);
					if (msg.arg1 == 1) {
						if (!lockinfor.getLockType().equals("3")) {
							riseFabButton.showProgress(false);
							Toast.makeText(LockPagerActivity.this,
									ErrorMessage, Toast.LENGTH_SHORT).show();
							setButtonEnabled(true);
						}
					} else if (msg.arg1 == 2) {
						if (!lockinfor.getLockType().equals("3")) {
							dropFabButton.showProgress(false);
							Toast.makeText(LockPagerActivity.this,
									ErrorMessage, Toast.LENGTH_SHORT).show();
							setButtonEnabled(true);
						}
					}
				}
				break;

			default:
				break;
			}
		};
	};
}
