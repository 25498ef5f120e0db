/*
 * Runs the app's server calls and Bluetooth checks as tasks on the static single-thread pool, so
 * they finish one after another and a slow request, or the three-second start delay, holds up the
 * rest. Each task gets a reply through HttpClientPost, NetUtils or a cached park list. It parses
 * the reply with org.json or Gson into entities and reports back as a Message on a Handler: either
 * one passed in, or the handler field of the screen the Context is cast to. The what code names
 * the outcome, and obj or arg1 carries the list, error code or row position.
 */
package com.obvonex.manager.model.biz;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.lorletia.entity.PatrolEntity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obvonex.manager.R;
import com.obvonex.manager.model.ApplicationData;
import com.obvonex.manager.model.adapter.CarStopCount;
import com.obvonex.manager.model.bluetooth.BluetoothLeClass;
import com.obvonex.manager.model.entity.BarrierGateInfo;
import com.obvonex.manager.model.entity.ClientParkProfit;
import com.obvonex.manager.model.entity.ClientParkProfitItem;
import com.obvonex.manager.model.entity.EarnEntity;
import com.obvonex.manager.model.entity.Floor;
import com.obvonex.manager.model.entity.LockInformation;
import com.obvonex.manager.model.entity.MyData;
import com.obvonex.manager.model.entity.OrderEntity;
import com.obvonex.manager.model.entity.OutTrueEntity;
import com.obvonex.manager.model.entity.ParkDetails;
import com.obvonex.manager.model.entity.ParkDoorEntity;
import com.obvonex.manager.model.entity.ParkEntity;
import com.obvonex.manager.model.entity.ServerParkProfit;
import com.obvonex.manager.model.entity.Status;
import com.obvonex.manager.model.net.HttpClientPost;
import com.obvonex.manager.model.utils.LsUtils;
import com.obvonex.manager.model.utils.TimeUtils;
import com.obvonex.manager.model.utils.Utils;
import com.obvonex.manager.view.StartActivity;
import com.obvonex.manager.view.earn.EarnActivity;
import com.obvonex.manager.view.endandout.EndAndOutActivity;
import com.obvonex.manager.view.locksupervise.LockPagerActivity;
import com.obvonex.manager.view.locksupervise.LockSuperviseFragment;
import com.obvonex.manager.view.locksupervise.LockSuperviseListActivity;
import com.obvonex.manager.view.login.LoginActivity;
import com.obvonex.manager.view.newandin.NewAndInActivity;
import com.obvonex.manager.view.patrol.ParkMapActivity;
import com.obvonex.manager.view.serch.SerchActivity;
import com.obvonex.manager.view.serch.WeiRuChangSerchActivity;
import com.obvonex.manager.view.weiruchang.WeiRuChangActivity;
import com.tutils.tts.from.qixin.utils.ClientUtils;
import com.tutils.tts.from.qixin.utils.NetUtils;
import com.tutils.tts.from.qixin.utils.ReckonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共方法模块
 * 
 */
public class AllDataAchieve {

	// 单线程的线程池，所有任务依次执行

	public static ExecutorService pool = (ExecutorService) Executors
			.newSingleThreadExecutor();

	/**
	 * @describe 用户登陆判断的业务逻辑
	 * @param context
	 */
	public void skinLoginBiz(Context context) {
		// The cast runs on the caller's thread, so a Context that is not a StartActivity throws
		// ClassCastException here before anything is queued.
		final StartActivity activity = (StartActivity) context;
		// 启动线程
		final Thread t = new Thread() {
			@Override
			public void run() {
				try {
					// After three seconds the screen's handler gets an empty message with code 0.
					// An interrupt skips the message and only logs the exception.
					sleep(3000);
					activity.handler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		pool.execute(t);
	}

	/**
	 * @describe 请求或掉用系统蓝牙
	 * @param context
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void openBluetooth(final Context context, final int flag) {
		// The cast happens before queueing, so a Context other than LockPagerActivity fails on the
		// caller's thread.
		final LockPagerActivity activity = (LockPagerActivity) context;
		final Thread t = new Thread() {
			@Override
			public void run() {
				// Without the BLE system feature, the handler gets -1100 with no arg1, and none of
				// the adapter steps run.
				if (!activity.getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_BLUETOOTH_LE)) {
					activity.handler.sendEmptyMessage(-1100);
					return;
				}
				final BluetoothManager bluetoothManager = (BluetoothManager) activity
						.getSystemService(Context.BLUETOOTH_SERVICE);// 建立bluetoothManager
				// A null adapter means no Bluetooth radio is available. That case posts -1000 with
				// the caller's flag in arg1, so the screen can tell which request failed.
				BluetoothAdapter mBluetoothAdapter = bluetoothManager
						.getAdapter();// 获取bluetoothAdapter
				// 检查是否支持蓝牙,若设备不可用则退出
				if (mBluetoothAdapter == null) {
					Message message = new Message();
					message.what = -1000;
					message.arg1 = flag;
					activity.handler.sendMessage(message);
					return;
				}
				// enable() is requested once here, before the BLE helper is set up; its boolean
				// result is only checked by the second call below.
				mBluetoothAdapter.enable();
				// The helper is built from the original Context. If initialize() returns false,
				// the else branch posts -1000 with the flag, as in the null-adapter case.
				BluetoothLeClass mBLE = new BluetoothLeClass(context);
				// BLE从第一步初始化，要确保设备支持蓝牙BLE，否则退出。
				if (mBLE.initialize()) {
					// 判断是用户否启用蓝牙，如果没有启用请求启用。
					if (!mBluetoothAdapter.enable()) {
						Message message = new Message();
						message.what = -1000;
						message.arg1 = flag;
						activity.handler.sendMessage(message);
					} else {
						// On success the adapter itself travels in obj. Flag 0 selects code 1000
						// and any other flag selects 1100, so the screen can route the ready
						// adapter to the action that asked for it.
						Message message = new Message();
						message.obj = mBluetoothAdapter;
						if (flag == 0) {
							// 有蓝牙可调用
							message.what = 1000;
						} else {
							message.what = 1100;
						}
						activity.handler.sendMessage(message);
					}
				} else {
					Message message = new Message();
					message.what = -1000;
					message.arg1 = flag;
					activity.handler.sendMessage(message);
				}

			}
		};
		pool.execute(t);
	}

	/**
	 * @describe 地锁业务 升降地锁，判断是否在线
	 * @param context
	 */

	public Future<?> riseAndDropLock(final String url, Activity activity,
			final Context context, final int i) {
		// The cast to LockPagerActivity lets the private form update the pager's IsOnlineuse flag.
		// Any other Activity type throws ClassCastException on the caller's thread.
		final LockPagerActivity lockPagerActivity = (LockPagerActivity) activity;
		// The returned Future lets the caller wait on this request or cancel it while it is still
		// queued behind other pool tasks.
		return riseAndDropLock(url, lockPagerActivity.mHandler, lockPagerActivity, context, i);
	}

	/** The fragment's form: the reply goes to the fragment's own mHandler. */
	public Future<?> riseAndDropLock(String url, LockSuperviseFragment fragment, Context context, int i) {
		// Passing null for the pager means the outcome codes still reach the fragment's handler,
		// but no IsOnlineuse flag is touched.
		return riseAndDropLock(url, fragment.mHandler, null, context, i);
	}

	/**
	 * The name given to the Thread below never names a worker, because the pool runs run() on its
	 * own thread instead of starting this Thread.
	 */
	private Future<?> riseAndDropLock(final String url, final Handler mHandler,
			final LockPagerActivity lockPagerActivity, final Context context, final int i) {

		// Every outcome posts to mHandler with arg1 = i and sets IsOnlineuse of the pager, when
		// there is one. No response gives -1. A status of "true" gives 1. A status of "false"
		// gives -3 with the server errorcode in obj. Any exception, including a missing "status"
		// or "errorcode", gives -2. A status with any other value posts nothing and leaves
		// IsOnlineuse unchanged.
		final Thread t = new Thread("riseAndDropLock") {
			@Override
			public void run() {
				try {

					String JsonData = HttpClientPost.postLock(url, context); // 连接网络获得数据
																				
					if (JsonData == null) {
						Message message = new Message();
						message.what = -1;
						message.arg1 = i;
						mHandler.sendMessage(message);
						if (lockPagerActivity != null) lockPagerActivity.IsOnlineuse = false; // 不能再点击使用
					} else {
						
						JSONObject jsonObject = new JSONObject(JsonData); // 解析返回的JSON数据
						String status = jsonObject.getString("status");
						if (status.equals("true")) {
							Message message = new Message();
							message.what = 1;
							message.arg1 = i;
							mHandler.sendMessage(message);
							if (lockPagerActivity != null) lockPagerActivity.IsOnlineuse = true;
						} else if (status.equals("false")) {
							String errorcode = jsonObject.getString("errorcode");
							Message message = new Message();
							message.what = -3;
							message.arg1 = i;
							message.obj = errorcode;
							mHandler.sendMessage(message);
							if (lockPagerActivity != null) lockPagerActivity.IsOnlineuse = false; // 不能再点击使用
						}
					}

				} catch (Exception e) {
					Message message = new Message();
					message.what = -2;
					message.arg1 = i;
					mHandler.sendMessage(message);
					if (lockPagerActivity != null) lockPagerActivity.IsOnlineuse = false; // 不能再点击使用
				}
			}
		};
		// submit treats the Thread as a Runnable, so the Future completes with null once run()
		// returns. Exceptions never reach the Future, because run() catches all of them.
		return (Future<?>) pool.submit(t);
	}

	/**
	 * Fetches one page of road-gate rows into a Status with Gson and chooses a code. A null reply
	 * gives 0 with the url in obj, and no rows gives 2. Page "1" gives 1 and any other page gives
	 * 3, both with the Status in obj, so the screen can tell the first page from later ones.
	 */
	public void RoadGateDataGet(final String url, final Context context,
			final Handler handler) {
		final Thread t = new Thread() {
			@Override
			public void run() {
				try {
					String JsonData = HttpClientPost.post(url, context); // 连接网络获得数据
					if (JsonData == null) {
						Message message = new Message();
						message.what = 0;
						message.obj = url;
						handler.sendMessage(message);
					} else {
						Gson gson = new Gson();
						Status status = gson.fromJson(JsonData, Status.class);
						// Only JsonSyntaxException is caught, and it posts -1 with the url. Any
						// other exception from the Status getters ends the task without a message.
						if (status.getRows().size() == 0) {
							// 没有数据显示
							handler.sendEmptyMessage(2);
						} else if (!status.getCurrentPage().equals("1")) {
							Message message = new Message();
							message.what = 3;
							message.obj = status;
							handler.sendMessage(message);
							// 有数据
						} else {
							Message message = new Message();
							message.what = 1;
							message.obj = status;
							handler.sendMessage(message);
							// 有数据
						}
					}
				} catch (JsonSyntaxException e) {
					Message message = new Message();
					message.what = -1;
					message.obj = url;
					handler.sendMessage(message);
				}
			}
		};
		pool.execute(t);
	}

	/**
	 * Same request, parsing and failure codes as RoadGateDataGet, but every non-empty reply posts
	 * code 1 whatever its page number, so a reload is always handled as a first page.
	 */
	public void RoadGateDataReload(final String url, final Context context,
			final Handler handler) {
		final Thread t = new Thread() {
			@Override
			public void run() {
				try {
					String JsonData = HttpClientPost.post(url, context); // 连接网络获得数据
					if (JsonData == null) {
						Message message = new Message();
						message.what = 0;
						message.obj = url;
						handler.sendMessage(message);
					} else {
						Gson gson = new Gson();
						Status status = gson.fromJson(JsonData, Status.class);
						if (status.getRows().size() == 0) {
							// 没有数据显示
							handler.sendEmptyMessage(2);
						} else {
							Message message = new Message();
							message.what = 1;
							message.obj = status;
							handler.sendMessage(message);
							// 有数据
						}
					}
				} catch (JsonSyntaxException e) {
					Message message = new Message();
					message.what = -1;
					message.obj = url;
					handler.sendMessage(message);
				}
			}
		};
		pool.execute(t);
	}

	public void DataGet(final String url, final Context context,
			final int i) {

		// Loads ground-lock records grouped by floor for LockSuperviseListActivity. The caller's i
		// becomes the success code, so the screen can tell several list updates apart by what. A
		// null reply posts -1, an empty groundlockData posts -3, and any exception posts -2.
		final LockSuperviseListActivity activity = (LockSuperviseListActivity) context;
		final Thread t = new Thread() {
			@Override
			public void run() {
				try {

					String JsonData = HttpClientPost.post(url, context); // 连接网络获得数据	
					if (JsonData == null) {

						activity.mHandler.sendEmptyMessage(-1);
					} else {

						Gson gson = new Gson();
						JSONObject jsonObject = new JSONObject(JsonData); // 解析返回的JSON数据
						// Only status "true" is handled; any other status posts nothing, so the
						// screen gets no reply for that case.
						String status = jsonObject.getString("status");

						if (status.equals("true")) {
							JSONArray jsonArray = jsonObject
									.getJSONArray("groundlockData");
							
							// An empty floor array posts -3. A floor whose own data array is empty
							// is still added, holding an empty lock list.
							if (jsonArray.length() != 0) {
								ArrayList<Floor> floorArrayList = new ArrayList<Floor>();
								for (int j = 0; j < jsonArray.length(); j++) { // 获取不同楼层的数据
									JSONObject jsonObject1 = jsonArray
											.getJSONObject(j);
									// floorid must be a numeric string: "2" parses to 2, while a
									// non-numeric value throws and the catch below posts -2 for
									// the whole reply.
									int floorid = Integer
											.parseInt(jsonObject1
													.getString("floorid"));
									String floorname = jsonObject1
											.getString("floorname");
									JSONArray jsonArray1 = jsonObject1
											.getJSONArray("data");
									ArrayList<LockInformation> lockInformations = new ArrayList<LockInformation>();
									for (int k = 0; k < jsonArray1.length(); k++) { // 获取没一层对应地锁信息
										JSONObject jsonObject2 = jsonArray1
												.getJSONObject(k);
										// These fields are read only so that their keys are
										// required. getString throws when a key is missing, so a
										// record without lastWarnTime, for example, fails the
										// whole load with -2 even though the values are not used.
										String groundlockid = jsonObject2
												.getString("groundlockid");
										String carparkname = jsonObject2
												.getString("carparkname");
										String berthid = jsonObject2
												.getString("berthid");
										String berthname = jsonObject2
												.getString("berthname");

										// batteryPower must also be an integer string: "85"
										// passes, while "85%" throws NumberFormatException and
										// leads to -2.
										int batteryPower = Integer
												.parseInt(jsonObject2
														.getString("batteryPower"));
										String groundlockStatus = jsonObject2
												.getString("groundlockStatus");
										String onlineStatus = jsonObject2
												.getString("onlineStatus");
										String simIntensity = jsonObject2
												.getString("simIntensity");
										String lastWarnTime = jsonObject2
												.getString("lastWarnTime");

										// The stored LockInformation is built by Gson from the
										// record's own JSON text, so its fields come from that
										// record's matching keys, not from the locals read above.
										LockInformation information = gson
												.fromJson(
														jsonObject2.toString(),
														LockInformation.class);
										lockInformations.add(information);
									}

									Floor floor = new Floor(floorid, floorname,
											lockInformations);
									floorArrayList.add(floor);
								}

								// One message carries the whole floor list, sent only after every
								// floor parsed. A failure partway through discards the floors
								// already built.
								Message message = new Message();
								message.what = i;
								message.obj = floorArrayList;
								activity.mHandler.sendMessage(message);

							} //数据遍历完成获得bean对象
							else{
								activity.mHandler.sendEmptyMessage(-3);
							}
						}
					}

				} catch (Exception e) {

					activity.mHandler.sendEmptyMessage(-2);
				}
			}
		};
	   pool.execute(t);
	}

	/**
	 * Records the server clock and time zone, together with the local time the reply arrived, both
	 * in ApplicationData and in the private "Time" preferences. It posts no message, and every
	 * failure is only logged.
	 */
	public void getServiceTime(final Context context, final String url) {
		final Thread t = new Thread() {
			@Override
			public void run() {
				try {
					String data = NetUtils.getInstance().httpClientPost(url,
							context, 1);
					if (data != null) {
						JSONObject object = new JSONObject(data);
						// The status is read from the key "stauts". A reply without that exact key
						// throws, the catch only logs, and no time is stored.
						String status = object.getString("stauts");
						if (status.equals("true")) {
							ApplicationData.serverTime = object
									.getString("serverTime");
							ApplicationData.serverTimeZone = object
									.getString("serverTimeZone");
							// Local time is read twice, once for the static field and once for the
							// stored copy, so the two values can differ by a few milliseconds.
							ApplicationData.postClientTime = System
									.currentTimeMillis() + "";
							SharedPreferences sharedPreferences = context
									.getSharedPreferences("Time",
											Context.MODE_PRIVATE);
							// commit() writes the three values together in one synchronous step on
							// the pool's worker thread.
							sharedPreferences
									.edit()
									.putString("serverTime",
											object.getString("serverTime"))
									.putString("serverTimeZone",
											object.getString("serverTimeZone"))
									.putString("postClientTime",
											System.currentTimeMillis() + "")
									.commit();

						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		pool.execute(t);
	}

	/**
	 * Reads the server's version record. It stores the update notes and the full download URL
	 * through Utils, and it raises ApplicationData.isNeedUpdate when needUpdate is "Y". When the
	 * server's versionCode is above the installed one, it also raises isUpdate and sends a
	 * broadcast.
	 */
	public void getVerSionBiz(final String url, final Context context) {
		final Thread t = new Thread() {
			@Override
			public void run() {
				try {
					String data = HttpClientPost.post(url, context);
					if (data != null) {
						JSONObject object = new JSONObject(data);
						// versionCode must be an integer string. Anything else throws before the
						// notes or URL are stored, and the catch only logs, leaving both flags
						// untouched.
						int webCode = Integer.parseInt(object
								.getString("versionCode"));
						// The server's downUrl is appended straight onto the BaseUrl resource,
						// with no separator added, so one of the two must supply the slash.
						String downUrl = context.getResources().getString(
								R.string.BaseUrl)
								+ object.getString("downUrl");
						String needUpdate = object.getString("needUpdate");
						String content = object.getString("content");
						/**
						 * 获取升级信息的内容
						 */
						Utils.getInstance()
								.setUpdateContentFromLocalSharedPrefenrese(
										context, content);
						Utils.getInstance()
								.setUpdateDownLoadUrlFromLocalSharedPrefenrese(
										context, downUrl);
						// Only "Y" sets the flag, and nothing here clears it, so a later reply of
						// "N" leaves an earlier true in place.
						if (needUpdate.equals("Y")) {
							ApplicationData.isNeedUpdate = true;
						}
						// For example, a server versionCode of 12 against an installed code of 11
						// sets isUpdate and broadcasts; equal codes do neither.
						if (webCode > ClientUtils.getInstance()
								.getClientVerCode(context)) {
							ApplicationData.isUpdate = true;
							Intent intent = new Intent("com.bobomanager.update.app");
							context.sendBroadcast(intent);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		pool.execute(t);
	}

	public void jsBiz(final Context context, final String url, final int position) {
		// Sends one row's request for EndAndOutActivity. Success posts -12 with the row position
		// in arg1; every failure posts -11 with no payload.
		final EndAndOutActivity activity = (EndAndOutActivity) context;
		// This outer try only covers building and queueing the task; errors inside run() go to the
		// inner catch.
		try {
			Thread t = new Thread() {
				@Override
				public void run() {
					try {
						String data = HttpClientPost.post(url, context);
						if (data == null) {
							activity.handler.sendEmptyMessage(-11);
						} else {
							JSONObject jsonObject = new JSONObject(data);
							String status = jsonObject.getString("status");
							// Any status other than "true" posts the same -11 as a missing reply,
							// so the screen cannot tell a refusal from a network failure.
							if (status.equals("true")) {
								Message msg = new Message();
								msg.what = -12;
								msg.arg1 =  position;
								activity.handler.sendMessage(msg);

							} else {
								activity.handler.sendEmptyMessage(-11);

							}
						}
					} catch (JSONException e) {
						// Only JSONException is caught here; another runtime exception inside
						// run() ends the task with no message.
						activity.handler.sendEmptyMessage(-11);
						e.printStackTrace();
					}
					// super.run() does nothing, because this Thread was created without a Runnable
					// target.
					super.run();
				}
			};
			pool.execute(t);
		} catch (Exception e) {
			activity.handler.sendEmptyMessage(-11);
			e.printStackTrace();
		}
	}
	
	public void jsBiz2(final Context context, final String url, final int position) {
		// Same flow and codes as jsBiz, but replies go to SerchActivity's handler, so the cast
		// fails on the caller's thread for any other Context.
		final SerchActivity activity = (SerchActivity) context;
		try {
			Thread t = new Thread() {
				@Override
				public void run() {
					try {
						String data = HttpClientPost.post(url, context);
						if (data == null) {
							activity.handler.sendEmptyMessage(-11);
						} else {
							JSONObject jsonObject = new JSONObject(data);
							String status = jsonObject.getString("status");
							if (status.equals("true")) {
								Message msg = new Message();
								msg.what = -12;
								msg.arg1 =  position;
								activity.handler.sendMessage(msg);

							} else {
								activity.handler.sendEmptyMessage(-11);

							}
						}
					} catch (JSONException e) {
						activity.handler.sendEmptyMessage(-11);
						e.printStackTrace();
					}
					super.run();
				}
			};
			pool.execute(t);
		} catch (Exception e) {
			activity.handler.sendEmptyMessage(-11);
			e.printStackTrace();
		}
	}


	/**
	 * Loads one page of orders for NewAndInActivity. p is the requested page number and only
	 * decides the success code. A null reply posts -10 and malformed JSON or a missing key posts
	 * -2.
	 */
	public void getInDatas(final String url, final Context context, final int p) {
		final NewAndInActivity newAndIn = (NewAndInActivity) context;
		// A new list is created for each call and filled only by that call's task, so each message
		// carries its own list.
		final ArrayList<OrderEntity> orderEntities = new ArrayList<OrderEntity>();
		Thread t1 = new Thread() {
			@Override
			public void run() {
				String data = HttpClientPost.post(url, context);
				if (data == null) {
					newAndIn.handler.sendEmptyMessage(-10);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(data);
						String status = jsonObject.getString("status");
						if (status.equals("true")) {
							String nextPage = jsonObject.getString("nextPage");
							// nextPage "false" marks the last page and posts 8 when p is 1, or 3
							// otherwise. Any other nextPage posts 1 for p equal to 1, or 2
							// otherwise. An empty data array posts 0 in both cases.
							if (nextPage.equals("false")) {
								JSONArray array = jsonObject.getJSONArray("data");
								if (array.length() != 0) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject jsonObject2 = array
												.getJSONObject(i);
										String orderNum = jsonObject2
												.getString("orderNum");
										String entranceDoorName = jsonObject2
												.getString("entranceDoorName");
										String exitDoorName = jsonObject2
												.getString("exitDoorName");
										String licenseNum = jsonObject2
												.getString("licenseNum");
										String orderTime = jsonObject2
												.getString("orderTime");
										String inTime = jsonObject2
												.getString("inTime");
										String carPart = jsonObject2
												.getString("carPart");
										String endTime = jsonObject2
												.getString("endTime");
										String outTime = jsonObject2
												.getString("outTime");
										String preStartTime = jsonObject2
												.getString("preStartTime");
										String preEndTime = jsonObject2
												.getString("preEndTime");

										// This list carries no overtime, so both overtime fields
										// stay empty strings; the reservation times are read from
										// the server instead.
										String overTime = "";
										String overTime2 = "";
										String overCast = jsonObject2
												.getString("overCast");
										// Amounts arrive in hundredths: "350" becomes "3.50". The
										// values "0", "" and "null" pass unchanged, so the screen
										// sees "0" rather than "0.00". A non-numeric amount throws
										// NumberFormatException, which the JSONException catch
										// does not handle, so nothing is posted for that page.
										if (!(overCast.equals("0"))&&!(overCast.equals(""))&&!(overCast.equals("null"))) {
											overCast = String
													.format("%.2f",
															(Float.parseFloat(overCast) / 100f));
										}
										String needMoney = jsonObject2
												.getString("needMoney");
										if (!(needMoney.equals("0"))&&!(needMoney.equals(""))&&!(needMoney.equals("null"))) {
											needMoney = String
													.format("%.2f",
															(Float.parseFloat(needMoney) / 100f));
										}
										String phoneNum = jsonObject2
												.getString("phoneNum");
										// The constructor takes overTime and overCast before
										// needMoney, and ends with overTime2 and the two
										// reservation times, so the argument order must match that
										// layout.
										OrderEntity entity = new OrderEntity(
												orderNum, entranceDoorName,
												exitDoorName, licenseNum,
												orderTime, inTime, carPart,
												endTime, outTime, overTime,
												overCast, needMoney, phoneNum,
												overTime2, preStartTime,
												preEndTime);

										orderEntities.add(entity);
									}
									Message msg = new Message();
									if (p == 1) {
										msg.what = 8;
									} else {
										msg.what = 3;
									}
									msg.obj = orderEntities;
									newAndIn.handler.sendMessage(msg);
								} else {
									newAndIn.handler.sendEmptyMessage(0);
								}
							} else {
								// This branch repeats the parsing above; only the success codes
								// differ, 1 or 2 instead of 8 or 3.
								JSONArray array = jsonObject.getJSONArray("data");
								if (array.length() != 0) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject jsonObject2 = array
												.getJSONObject(i);
										String orderNum = jsonObject2
												.getString("orderNum");
										String entranceDoorName = jsonObject2
												.getString("entranceDoorName");
										String exitDoorName = jsonObject2
												.getString("exitDoorName");
										String licenseNum = jsonObject2
												.getString("licenseNum");
										String orderTime = jsonObject2
												.getString("orderTime");
										String inTime = jsonObject2
												.getString("inTime");
										String carPart = jsonObject2
												.getString("carPart");
										String endTime = jsonObject2
												.getString("endTime");
										String outTime = jsonObject2
												.getString("outTime");
										String preStartTime = jsonObject2
												.getString("preStartTime");
										String preEndTime = jsonObject2
												.getString("preEndTime");
										String overTime = "";
										String overTime2 = "";
										String overCast = jsonObject2
												.getString("overCast");
										String needMoney = jsonObject2
												.getString("needMoney");
										if (!(overCast.equals("0"))&&!(overCast.equals(""))&&!(overCast.equals("null"))) {
											overCast = String
													.format("%.2f",
															(Float.parseFloat(overCast) / 100f));
										}
										if (!(needMoney.equals("0"))&&!(needMoney.equals(""))&&!(needMoney.equals("null"))) {
											needMoney = String
													.format("%.2f",
															(Float.parseFloat(needMoney) / 100f));
										}
										String phoneNum = jsonObject2
												.getString("phoneNum");
										OrderEntity entity = new OrderEntity(
												orderNum, entranceDoorName,
												exitDoorName, licenseNum,
												orderTime, inTime, carPart,
												endTime, outTime, overTime,
												overCast, needMoney, phoneNum,
												overTime2, preStartTime,
												preEndTime);

										orderEntities.add(entity);
									}
									Message msg = new Message();
									if (p == 1) {
										msg.what = 1;
									} else {
										msg.what = 2;
									}
									msg.obj = orderEntities;
									newAndIn.handler.sendMessage(msg);
								} else {
									newAndIn.handler.sendEmptyMessage(0);
								}
							}

						} else {
							// A status other than "true" posts -1 with the raw errorcode in obj.
							// If errorcode is missing, getString throws and -2 is posted instead.
							String errorcode = jsonObject.getString("errorcode");
							Message msg = new Message();
							msg.what = -1;
							msg.obj = errorcode;
							newAndIn.handler.sendMessage(msg);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						newAndIn.handler.sendEmptyMessage(-2);
					}
				}
			}
		};
		pool.execute(t1);
		// 启动线程
	}

	public void getOutDatas(final String url, final Context context, final int p) {
		// Loads one page of orders for EndAndOutActivity with the same codes as getInDatas. Here
		// overtime is read from the server and the reservation times are left empty.
		final EndAndOutActivity endAndOut = (EndAndOutActivity) context;
		final ArrayList<OrderEntity> orderEntities = new ArrayList<OrderEntity>();
		Thread t2 = new Thread() {
			@Override
			public void run() {
				String data = HttpClientPost.post(url, context);
				if (data == null) {
					endAndOut.handler.sendEmptyMessage(-10);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(data);
						String status = jsonObject.getString("status");
						if (status.equals("true")) {
							String nextPage = jsonObject.getString("nextPage");
							if (nextPage.equals("false")) {
								JSONArray array = jsonObject.getJSONArray("data");
								if (array.length() != 0) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject jsonObject2 = array
												.getJSONObject(i);
										String orderNum = jsonObject2
												.getString("orderNum");
										String entranceDoorName = jsonObject2
												.getString("entranceDoorName");
										String exitDoorName = jsonObject2
												.getString("exitDoorName");
										String licenseNum = jsonObject2
												.getString("licenseNum");
										String orderTime = jsonObject2
												.getString("orderTime");
										String inTime = jsonObject2
												.getString("inTime");
										String carPart = jsonObject2
												.getString("carPart");
										String endTime = jsonObject2
												.getString("endTime");
										String outTime = jsonObject2
												.getString("outTime");
										// Reservation times are not read for this list, so they
										// stay empty and their keys are not required.
										String preStartTime = "";
										String preEndTime = "";
										String overTime = jsonObject2
												.getString("overTime");
										// overTime2 keeps the raw millisecond string from the
										// server, while overTime is reformatted below, so the
										// entity holds both forms.
										String overTime2 = jsonObject2
												.getString("overTime");
										String overCast = jsonObject2
												.getString("overCast");
										String needMoney = jsonObject2
												.getString("needMoney");
										if (!(overCast.equals("0"))&&!(overCast.equals(""))&&!(overCast.equals("null"))) {
											overCast = String
													.format("%.2f",
															(Float.parseFloat(overCast) / 100f));
										}
										if (!(needMoney.equals("0"))&&!(needMoney.equals(""))&&!(needMoney.equals("null"))) {
											needMoney = String
													.format("%.2f",
															(Float.parseFloat(needMoney) / 100f));
										}
										// overTime arrives in milliseconds: "5400000" divided by
										// 60000 gives 90 minutes, and that minute count goes to
										// formatMinToHour for display. The values "0", "" and
										// "null" are left as they are. The division happens in
										// long, so large values do not overflow.
										if (!(overTime.equals("0"))&&!(overTime.equals(""))&&!(overTime.equals("null"))) { // 计算分钟。

											long minutes = Long.parseLong(overTime)
													/ (1000 * 60);
											overTime = minutes + "";
											overTime = ReckonUtils.getInstance()
													.formatMinToHour(overTime,
															null);
										}
										String phoneNum = jsonObject2
												.getString("phoneNum");
										OrderEntity entity = new OrderEntity(
												orderNum, entranceDoorName,
												exitDoorName, licenseNum,
												orderTime, inTime, carPart,
												endTime, outTime, overTime,
												overCast, needMoney, phoneNum,
												overTime2, preStartTime,
												preEndTime);

										orderEntities.add(entity);
									}
									Message msg = new Message();
									if (p == 1) {
										msg.what = 8;
									} else {
										msg.what = 3;
									}
									msg.obj = orderEntities;
									endAndOut.handler.sendMessage(msg);
								} else {
									endAndOut.handler.sendEmptyMessage(0);
								}
							} else {
								// Not the last page: the same parsing, with success codes 1 or 2.
								JSONArray array = jsonObject.getJSONArray("data");
								if (array.length() != 0) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject jsonObject2 = array
												.getJSONObject(i);
										String orderNum = jsonObject2
												.getString("orderNum");
										String entranceDoorName = jsonObject2
												.getString("entranceDoorName");
										String exitDoorName = jsonObject2
												.getString("exitDoorName");
										String licenseNum = jsonObject2
												.getString("licenseNum");
										String orderTime = jsonObject2
												.getString("orderTime");
										String inTime = jsonObject2
												.getString("inTime");
										String carPart = jsonObject2
												.getString("carPart");
										String endTime = jsonObject2
												.getString("endTime");
										String outTime = jsonObject2
												.getString("outTime");
										String overTime = jsonObject2
												.getString("overTime");
										String preStartTime = "";
										String preEndTime = "";
										String overTime2 = jsonObject2
												.getString("overTime");
										String overCast = jsonObject2
												.getString("overCast");
										String needMoney = jsonObject2
												.getString("needMoney");
										if (!(overCast.equals("0"))&&!(overCast.equals(""))&&!(overCast.equals("null"))) {
											overCast = String
													.format("%.2f",
															(Float.parseFloat(overCast) / 100f));
										}
										if (!(needMoney.equals("0"))&&!(needMoney.equals(""))&&!(needMoney.equals("null"))) {
											needMoney = String
													.format("%.2f",
															(Float.parseFloat(needMoney) / 100f));
										}
										if (!(overTime.equals("0"))&&!(overTime.equals(""))&&!(overTime.equals("null"))) { // 计算分钟。

											long minutes = Long.parseLong(overTime)
													/ (1000 * 60);
											overTime = minutes + "";
											overTime = ReckonUtils.getInstance()
													.formatMinToHour(overTime,
															null);
										}
										String phoneNum = jsonObject2
												.getString("phoneNum");
										OrderEntity entity = new OrderEntity(
												orderNum, entranceDoorName,
												exitDoorName, licenseNum,
												orderTime, inTime, carPart,
												endTime, outTime, overTime,
												overCast, needMoney, phoneNum,
												overTime2, preStartTime,
												preEndTime);

										orderEntities.add(entity);
									}
									Message msg = new Message();
									if (p == 1) {
										msg.what = 1;
									} else {
										msg.what = 2;
									}
									msg.obj = orderEntities;
									endAndOut.handler.sendMessage(msg);
								} else {
									endAndOut.handler.sendEmptyMessage(0);
								}
							}

						} else {
							// A refused status posts -1 with the raw errorcode, matching the other
							// order lists.
							String errorcode = jsonObject.getString("errorcode");
							Message msg = new Message();
							msg.what = -1;
							msg.obj = errorcode;
							endAndOut.handler.sendMessage(msg);

						}

					} catch (JSONException e) {
						e.printStackTrace();
						endAndOut.handler.sendEmptyMessage(-2);
					}
				}
			}
		};
		pool.execute(t2);
		// 启动线程
	}

	public void getNoinDatas(final String url, final Context context, final int p) {
		// Loads one page of orders for WeiRuChangActivity with the codes of getInDatas. Overtime
		// and reservation times are not read, so those four entity fields are empty strings.
		final WeiRuChangActivity weiruchang = (WeiRuChangActivity) context;
		final ArrayList<OrderEntity> orderEntities = new ArrayList<OrderEntity>();
		Thread t11 = new Thread() {
			@Override
			public void run() {
				String data = HttpClientPost.post(url, context);
				if (data == null) {
					weiruchang.handler.sendEmptyMessage(-10);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(data);
						String status = jsonObject.getString("status");
						if (status.equals("true")) {
							String nextPage = jsonObject.getString("nextPage");
							if (nextPage.equals("false")) {
								JSONArray array = jsonObject.getJSONArray("data");
								if (array.length() != 0) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject jsonObject2 = array
												.getJSONObject(i);
										String orderNum = jsonObject2
												.getString("orderNum");
										String entranceDoorName = jsonObject2
												.getString("entranceDoorName");
										String exitDoorName = jsonObject2
												.getString("exitDoorName");
										String licenseNum = jsonObject2
												.getString("licenseNum");
										String orderTime = jsonObject2
												.getString("orderTime");
										String inTime = jsonObject2
												.getString("inTime");
										String carPart = jsonObject2
												.getString("carPart");
										String endTime = jsonObject2
												.getString("endTime");
										String outTime = jsonObject2
												.getString("outTime");
										String preStartTime = "";
										String preEndTime = "";
										String overTime = "";
										String overTime2 = "";
										String overCast = jsonObject2
												.getString("overCast");
										if (!(overCast.equals("0"))&&!(overCast.equals(""))&&!(overCast.equals("null"))) {
											overCast = String
													.format("%.2f",
															(Float.parseFloat(overCast) / 100f));
										}
										String needMoney = jsonObject2
												.getString("needMoney");
										if (!(needMoney.equals("0"))&&!(needMoney.equals(""))&&!(needMoney.equals("null"))) {
											needMoney = String
													.format("%.2f",
															(Float.parseFloat(needMoney) / 100f));
										}
										String phoneNum = jsonObject2
												.getString("phoneNum");
										OrderEntity entity = new OrderEntity(
												orderNum, entranceDoorName,
												exitDoorName, licenseNum,
												orderTime, inTime, carPart,
												endTime, outTime, overTime,
												overCast, needMoney, phoneNum,
												overTime2, preStartTime,
												preEndTime);

										orderEntities.add(entity);
									}
									Message msg = new Message();
									if (p == 1) {
										msg.what = 8;
									} else {
										msg.what = 3;
									}
									msg.obj = orderEntities;
									weiruchang.handler.sendMessage(msg);
								} else {
									weiruchang.handler.sendEmptyMessage(0);
								}
							} else {
								// Not the last page: the same parsing, with success codes 1 or 2
								// by p.
								JSONArray array = jsonObject.getJSONArray("data");
								if (array.length() != 0) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject jsonObject2 = array
												.getJSONObject(i);
										String orderNum = jsonObject2
												.getString("orderNum");
										String entranceDoorName = jsonObject2
												.getString("entranceDoorName");
										String exitDoorName = jsonObject2
												.getString("exitDoorName");
										String licenseNum = jsonObject2
												.getString("licenseNum");
										String orderTime = jsonObject2
												.getString("orderTime");
										String inTime = jsonObject2
												.getString("inTime");
										String carPart = jsonObject2
												.getString("carPart");
										String endTime = jsonObject2
												.getString("endTime");
										String outTime = jsonObject2
												.getString("outTime");
										String preStartTime = "";
										String preEndTime = "";
										String overTime = "";
										String overTime2 = "";
										String overCast = jsonObject2
												.getString("overCast");
										String needMoney = jsonObject2
												.getString("needMoney");
										if (!(overCast.equals("0"))&&!(overCast.equals(""))&&!(overCast.equals("null"))) {
											overCast = String
													.format("%.2f",
															(Float.parseFloat(overCast) / 100f));
										}
										if (!(needMoney.equals("0"))&&!(needMoney.equals(""))&&!(needMoney.equals("null"))) {
											needMoney = String
													.format("%.2f",
															(Float.parseFloat(needMoney) / 100f));
										}
										String phoneNum = jsonObject2
												.getString("phoneNum");
										OrderEntity entity = new OrderEntity(
												orderNum, entranceDoorName,
												exitDoorName, licenseNum,
												orderTime, inTime, carPart,
												endTime, outTime, overTime,
												overCast, needMoney, phoneNum,
												overTime2, preStartTime,
												preEndTime);

										orderEntities.add(entity);
									}
									Message msg = new Message();
									if (p == 1) {
										msg.what = 1;
									} else {
										msg.what = 2;
									}
									msg.obj = orderEntities;
									weiruchang.handler.sendMessage(msg);
								} else {
									weiruchang.handler.sendEmptyMessage(0);
								}
							}

						} else {
							String errorcode = jsonObject.getString("errorcode");
							Message msg = new Message();
							msg.what = -1;
							msg.obj = errorcode;
							weiruchang.handler.sendMessage(msg);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						weiruchang.handler.sendEmptyMessage(-2);
					}
				}
			}
		};
		pool.execute(t11);
		// 启动线程
	}

	/**
	 * Maps a two-digit server errorcode to a Chinese message for display, for example "02" to the
	 * wrong-password text and "05" to the order-already-ended text. Codes 01, 03 and 07 share one
	 * generic message. Codes 08 to 10 and 12 to 14, and any unlisted code, give an empty string. A
	 * null errorcode throws NullPointerException.
	 */
	public String GetError(String errorcode) {
		String error = "";
		if (errorcode.equals("01")) {
			error = "出错了";
		} else if (errorcode.equals("02")) {

			error = "口令不正确";
		} else if (errorcode.equals("03")) {

			error = "出错了";
		} else if (errorcode.equals("04")) {
			error = "获取网络订单异常";
		} else if (errorcode.equals("05")) {
			error = "订单已经结束";
		} else if (errorcode.equals("06")) {
			error = "订单获取失败";
		} else if (errorcode.equals("07")) {
			error = "出错了";
		} else if (errorcode.equals("08")) {
			error = "";
		} else if (errorcode.equals("09")) {
			error = "";
		} else if (errorcode.equals("10")) {

			error = "";
		} else if (errorcode.equals("11")) {

			error = "订单已经入场";
		} else if (errorcode.equals("12")) {

			error = "";
		} else if (errorcode.equals("13")) {

			error = "";
		} else if (errorcode.equals("14")) {
			error = "";
		}
		return error;
	}

	public void getLoginMessage(final Context context, final String url) {
		// Fetches the park list, with each park's doors, for LoginActivity and posts it as 2. An
		// empty list posts 0 and a refused status posts -1 with the errorcode. A null reply or any
		// exception posts -10.
		final LoginActivity login = (LoginActivity) context;
		final ArrayList<ParkEntity> parkEntities = new ArrayList<ParkEntity>();
		Thread t3 = new Thread() {
			@Override
			public void run() {
				try {
					String data = NetUtils.getInstance().httpClientPost(url,
							context);
					if (data == null) {
						login.handler.sendEmptyMessage(-10);
					} else {
						
						JSONObject jsonObject = new JSONObject(data);
						String status = jsonObject.getString("status");
						if (status.equals("true")) {
							JSONArray array = jsonObject
									.getJSONArray("data");
							if (array.length() != 0) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									String parkId = object
											.getString("parkId");
									String parkname = object
											.getString("parkName");
									// doorArray is required here: a park without the key throws
									// and the whole reply posts -10.
									JSONArray array2 = object
											.getJSONArray("doorArray");
									ArrayList<ParkDoorEntity> parkDoorEntities = new ArrayList<ParkDoorEntity>();
									// A park with no doors still gets one door whose type, id and
									// name are empty strings, so every park has at least one door
									// entry. A park with three doors gets exactly those three.
									if (array2.length() != 0) {
										for (int j = 0; j < array2.length(); j++) {
											JSONObject jObject = array2
													.getJSONObject(j);
											String doorType = jObject
													.getString("doorType");
											String doorId = jObject
													.getString("doorId");
											String doorName = jObject
													.getString("doorName");
											ParkDoorEntity parkDoorEntity = new ParkDoorEntity(
													doorType, doorId, doorName);
											parkDoorEntities.add(parkDoorEntity);
										}
										ParkEntity parkEntity = new ParkEntity(
												parkId, parkname,
												parkDoorEntities);
										parkEntities.add(parkEntity);
									} else {
										String doorType = "";
										String doorId = "";
										String doorName = "";
										ParkDoorEntity parkDoorEntity = new ParkDoorEntity(
												doorType, doorId, doorName);
										parkDoorEntities.add(parkDoorEntity);
										ParkEntity parkEntity = new ParkEntity(
												parkId, parkname,
												parkDoorEntities);
										parkEntities.add(parkEntity);
									}
								}
								Message msg = new Message();
								msg.what = 2;
								msg.obj = parkEntities;
								login.handler.sendMessage(msg);
							} else {
								login.handler.sendEmptyMessage(0);
							}
						} else {
							String errorcode = jsonObject.getString("errorcode");
							Message msg = new Message();
							msg.what = -1;
							msg.obj = errorcode;
							login.handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					login.handler.sendEmptyMessage(-10);
				}
			}
		};
		pool.execute(t3);
	}

	public void getLocalLoginMessage(final Context context, final String url) {
		// Same parsing as getLoginMessage, but it reads the cached park reply first. Every failure
		// is reported as -11, so the login screen can tell this path from the network one.
		final LoginActivity login = (LoginActivity) context;
		final ArrayList<ParkEntity> parkEntities = new ArrayList<ParkEntity>();
		Thread t3 = new Thread() {
			@Override
			public void run() {
				try {
					String data = LsUtils.getInstance().getAllParkData(context);
					// Only an empty cached string triggers the network request. Any cached text is
					// parsed as is, so the park list stays as cached until saveAllParkBiz replaces
					// it.
					if (data.equals("")) {
						data = NetUtils.getInstance().httpClientPost(url,
								context);
					}
					if (data == null) {
						login.handler.sendEmptyMessage(-11);
					} else {

						// Only a list that parsed with parks is cached (below), so a failure or an
						// empty list is asked for again on the next call.
						JSONObject jsonObject = new JSONObject(data);
						String status = jsonObject.getString("status");
						if (status.equals("true")) {
							JSONArray array = jsonObject.getJSONArray("data");
							if (array.length() != 0) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									String parkId = object.getString("parkId");
									String parkname = object
											.getString("parkName");
									// An absent doorArray is treated like an empty one, so such a
									// park gets the single placeholder door instead of failing the
									// reply.
									JSONArray array2 = new JSONArray();

									if (object.has("doorArray")) {
										array2 = object.getJSONArray("doorArray");
									}

									ArrayList<ParkDoorEntity> parkDoorEntities = new ArrayList<ParkDoorEntity>();
									if (array2.length() != 0) {
										for (int j = 0; j < array2.length(); j++) {
											JSONObject jObject = array2
													.getJSONObject(j);
											String doorType = jObject
													.getString("doorType");
											String doorId = jObject
													.getString("doorId");
											String doorName = jObject
													.getString("doorName");
											ParkDoorEntity parkDoorEntity = new ParkDoorEntity(
													doorType, doorId, doorName);
											parkDoorEntities.add(parkDoorEntity);
										}
										ParkEntity parkEntity = new ParkEntity(
												parkId, parkname,
												parkDoorEntities);
										parkEntities.add(parkEntity);
									} else {
										String doorType = "";
										String doorId = "";
										String doorName = "";
										ParkDoorEntity parkDoorEntity = new ParkDoorEntity(
												doorType, doorId, doorName);
										parkDoorEntities.add(parkDoorEntity);
										ParkEntity parkEntity = new ParkEntity(
												parkId, parkname,
												parkDoorEntities);
										parkEntities.add(parkEntity);
									}
								}
								/**
								 * 为了加快下一次登陆的速度
								 */
								LsUtils.getInstance().saveAllParkData(context, data);
								// The cache is written before the message is posted. When the data
								// came from the cache, the same text is written back.
								Message msg = new Message();
								msg.what = 2;
								msg.obj = parkEntities;
								login.handler.sendMessage(msg);
							} else {
								login.handler.sendEmptyMessage(-11);
							}
						} else {
							String errorcode = jsonObject.getString("errorcode");
							Message msg = new Message();
							// A refused status also uses -11, with the errorcode in obj; the other
							// -11 cases leave obj null.
							msg.what = -11;
							msg.obj = errorcode;
							login.handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					login.handler.sendEmptyMessage(-11);
				}
			}
		};
		pool.execute(t3);
	}

	/**
	 * This refreshes the park cache that getLocalLoginMessage reads. Nothing is posted, and only a
	 * reply with parks replaces the previous cache.
	 */
	public void saveAllParkBiz(final String url, final Context context) {
		final Thread t = new Thread() {
			@Override
			public void run() {

				try {
					String data = NetUtils.getInstance().httpClientPost(url,
							context);
					// Malformed JSON, or a missing status or data key, throws and is logged, and
					// the cache keeps its previous content.
					JSONObject jsonObject = data == null ? null : new JSONObject(data);
					if (jsonObject != null && jsonObject.getString("status").equals("true")
							&& jsonObject.getJSONArray("data").length() != 0) {
						LsUtils.getInstance().saveAllParkData(context, data);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		pool.execute(t);
	}

	public void judgePsw(final Context context, final String url) {
		// Checks the password reply for LoginActivity. Success posts 10 with the isBarrierGate
		// string in obj, or "" when that key is absent. A refused status posts -12 with the
		// errorcode, a null reply -10, and a JSON error -2.
		final LoginActivity login = (LoginActivity) context;
		Thread t4 = new Thread() {
			@Override
			public void run() {
				try {
					String data = NetUtils.getInstance().httpClientPost(url,
							context);
					if (data == null) {
						login.handler.sendEmptyMessage(-10);
					} else {
						String isBarrierGate = "";
						JSONObject jsonObject = new JSONObject(data);
						// status is read before the isBarrierGate check, so a reply without status
						// fails with -2 whatever else it holds.
						String status = jsonObject.getString("status");
						if (jsonObject.has("isBarrierGate")) {
							isBarrierGate = jsonObject
									.getString("isBarrierGate");
						}
						if (status.equals("true")) {
							Message message = new Message();
							message.obj = isBarrierGate;
							message.what = 10;
							login.handler.sendMessage(message);
						} else {
							String errorcode = jsonObject.getString("errorcode");
							Message msg = new Message();
							msg.what = -12;
							msg.obj = errorcode;
							login.handler.sendMessage(msg);

						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					login.handler.sendEmptyMessage(-2);
				}
			}
		};
		pool.execute(t4);
	}

	public void AllEarn(final Context context, final String url) {
		// Reads the reply's earn object into an EarnEntity and posts it as 1. A refused status
		// posts -1 with the errorcode, a null reply -10, and a JSON error -2.
		final EarnActivity earn = (EarnActivity) context;
		final Thread t6 = new Thread() {
			@Override
			public void run() {
				try {
					String data = NetUtils.getInstance().httpClientPost(url,
							context);
					if (data == null) {
						earn.handler.sendEmptyMessage(-10);
					} else {
						JSONObject jsonObject = new JSONObject(data);
						String status = jsonObject.getString("status");
						if (status.equals("true")) {
							JSONObject jsObject = jsonObject
									.getJSONObject("earn");
							String thiscash = jsObject.getString("inCash");
							String earn_twoearn = jsObject.getString("earning");
							String allorder = jsObject.getString("allOrder");
							String allcash = jsObject.getString("allCost");
							// The constructor takes allOrder, allCost, inCash, earning, which
							// differs from the order the keys are read, so swapping arguments
							// would swap the values in the entity.
							EarnEntity earnEntity = new EarnEntity(allorder,
									allcash, thiscash, earn_twoearn);
							Message msg = new Message();
							msg.obj = earnEntity;
							msg.what = 1;
							earn.handler.sendMessage(msg);
						} else {
							String errorcode = jsonObject.getString("errorcode");
							Message msg = new Message();
							msg.what = -1;
							msg.obj = errorcode;
							earn.handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					earn.handler.sendEmptyMessage(-2);
				}
			}
		};
		pool.execute(t6);
	}

	public void entryTrue(final Context context, final String url,
			final int position, final String type) {
		// Confirms an entry for SerchActivity or NewAndInActivity, chosen by type "SERCH" or
		// "NEWANDIN"; any other type reaches no handler. The cast happens inside run(), so a
		// mismatched Context fails on the worker thread.
		Thread t7 = new Thread() {
			@Override
			public void run() {
				String data = HttpClientPost.post(url, context);
				if (data == null) {
					if (type.equals("SERCH")) {
						SerchActivity serch = (SerchActivity) context;
						serch.handler.sendEmptyMessage(-10);
					} else if (type.equals("NEWANDIN")) {
						NewAndInActivity newAndIn = (NewAndInActivity) context;
						newAndIn.handler.sendEmptyMessage(-10);
					}

				} else {
					try {
						JSONObject jsonObject = new JSONObject(data);
						String status = jsonObject.getString("status");
						if (status.equals("true")) {
							Message msg = new Message();
							msg.what = 4;
							// The position goes in obj as a boxed Integer, not in arg1 as in
							// jsBiz, so the receiver must read it from obj.
							msg.obj = position;
							if (type.equals("SERCH")) {
								SerchActivity serch = (SerchActivity) context;
								serch.handler.sendMessage(msg);
							} else if (type.equals("NEWANDIN")) {
								NewAndInActivity newAndIn = (NewAndInActivity) context;
								newAndIn.handler.sendMessage(msg);
							}

						} else {
							String errorcode = jsonObject.getString("errorcode");
							Message msg = new Message();
							msg.what = -1;
							msg.obj = errorcode;
							if (type.equals("SERCH")) {
								SerchActivity serch = (SerchActivity) context;
								serch.handler.sendMessage(msg);
							} else if (type.equals("NEWANDIN")) {
								NewAndInActivity newAndIn = (NewAndInActivity) context;
								newAndIn.handler.sendMessage(msg);
							}
						}
					} catch (JSONException e) {
						// A JSON error here is only logged and no code is posted, so the screen
						// gets no reply in that case.
						e.printStackTrace();
					}
				}
			}
		};
		pool.execute(t7);
	}

	public void OutTrue(final Context context, final String url,
			final int position, final String type) {
		// Confirms an exit for SerchActivity or EndAndOutActivity, chosen by type "SERCH" or
		// "ENDANDOUT". Unlike entryTrue, it uses NetUtils and reports JSON errors as -2.
		Thread t8 = new Thread() {
			@Override
			public void run() {
				String data = NetUtils.getInstance().httpClientPost(url,
						context);
				if (data == null) {
					if (type.equals("SERCH")) {
						SerchActivity serch = (SerchActivity) context;
						serch.handler.sendEmptyMessage(-10);
					} else if (type.equals("ENDANDOUT")) {
						EndAndOutActivity endAndOut = (EndAndOutActivity) context;
						endAndOut.handler.sendEmptyMessage(-10);
					}
				} else {

					try {
						JSONObject jsonObject = new JSONObject(data);
						String status = jsonObject.getString("status");
						if (status.equals("true")) {
							String lineStatus = jsonObject
									.getString("lineStatus");
							// lineStatus "true" posts 5 with an OutTrueEntity holding the position
							// and the formatted lessCost. Any other lineStatus posts 6 with only
							// the position in obj.
							if (lineStatus.equals("true")) {
								String lessCost = jsonObject
										.getString("lessCost");
								// lessCost is divided by 100 and given two decimals: "350" becomes
								// "3.50", and "0" becomes "0.00"; "" and "null" stay as they are.
								if (!(lessCost.equals(""))&&!(lessCost.equals("null"))) {
									// A non-numeric lessCost throws NumberFormatException, which
									// the JSONException catch does not handle, so no message is
									// posted.
									lessCost = String.format("%.2f",
											(Float.parseFloat(lessCost) / 100f));
								}
								OutTrueEntity entity = new OutTrueEntity(
										position, lessCost);
								Message msg = new Message();
								msg.what = 5;
								msg.obj = entity;
								if (type.equals("SERCH")) {
									SerchActivity serch = (SerchActivity) context;
									serch.handler.sendMessage(msg);
								} else if (type.equals("ENDANDOUT")) {
									EndAndOutActivity endAndOut = (EndAndOutActivity) context;
									endAndOut.handler.sendMessage(msg);
								}
							} else {
								if (type.equals("SERCH")) {

									SerchActivity serch = (SerchActivity) context;
									Message msg = new Message();
									msg.what = 6;
									msg.obj = position;
									serch.handler.sendMessage(msg);
								} else if (type.equals("ENDANDOUT")) {
									EndAndOutActivity endAndOut = (EndAndOutActivity) context;
									Message msg = new Message();
									msg.what = 6;
									msg.obj = position;
									endAndOut.handler.sendMessage(msg);
								}
							}
						} else {
							String errorcode = jsonObject.getString("errorcode");
							Message msg = new Message();
							msg.what = -1;
							msg.obj = errorcode;
							if (type.equals("SERCH")) {
								SerchActivity serch = (SerchActivity) context;
								serch.handler.sendMessage(msg);
							} else if (type.equals("ENDANDOUT")) {
								EndAndOutActivity endAndOut = (EndAndOutActivity) context;
								endAndOut.handler.sendMessage(msg);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (type.equals("SERCH")) {
							SerchActivity serch = (SerchActivity) context;
							serch.handler.sendEmptyMessage(-2);
						} else if (type.equals("ENDANDOUT")) {
							EndAndOutActivity endAndOut = (EndAndOutActivity) context;
							endAndOut.handler.sendEmptyMessage(-2);
						}
					}
				}
			}
		};
		pool.execute(t8);
	}

	public void WeiRuChangSerchData(final Context context, final String url,
			final int page) {
		// Searches orders for WeiRuChangSerchActivity with the page codes of getInDatas. Each
		// record must carry the overtime and reservation-time keys, or the page fails with -2.
		final WeiRuChangSerchActivity serch = (WeiRuChangSerchActivity) context;
		final ArrayList<OrderEntity> orderEntities = new ArrayList<OrderEntity>();
		Thread t12 = new Thread() {
			@Override
			public void run() {
				// The URL is trimmed, so surrounding spaces never reach the request.
				String data = HttpClientPost.post(url.trim(), context);

				if (data == null) {
					serch.handler.sendEmptyMessage(-10);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(data);
						String status = jsonObject.getString("status");
						if (status.equals("true")) {
							String nextPage = jsonObject.getString("nextPage");
							if (nextPage.equals("false")) {

								JSONArray array = jsonObject.getJSONArray("data");

								if (array.length() != 0) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject jsonObject2 = array
												.getJSONObject(i);
										String orderNum = jsonObject2
												.getString("orderNum");
										String entranceDoorName = jsonObject2
												.getString("entranceDoorName");
										String exitDoorName = jsonObject2
												.getString("exitDoorName");
										String licenseNum = jsonObject2
												.getString("licenseNum");
										String orderTime = jsonObject2
												.getString("orderTime");
										String inTime = jsonObject2
												.getString("inTime");
										String carPart = jsonObject2
												.getString("carPart");
										String endTime = jsonObject2
												.getString("endTime");
										String outTime = jsonObject2
												.getString("outTime");
										String overTime = jsonObject2
												.getString("overTime");
										String overTime2 = jsonObject2
												.getString("overTime");
										String overCast = jsonObject2
												.getString("overCast");
										String needMoney = jsonObject2
												.getString("needMoney");
										String preStartTime = jsonObject2
												.getString("preStartTime");
										String preEndTime = jsonObject2
												.getString("preEndTime");
										if (!(overCast.equals("0"))&&!(overCast.equals(""))&&!(overCast.equals("null"))) {
											overCast = String
													.format("%.2f",
															(Float.parseFloat(overCast) / 100f));
										}
										if (!(needMoney.equals("0"))&&!(needMoney.equals(""))&&!(needMoney.equals("null"))) {
											needMoney = String
													.format("%.2f",
															(Float.parseFloat(needMoney) / 100f));
										}
										// overTime "120000" gives 2 minutes before formatting; a
										// value under 60000 milliseconds gives 0 minutes.
										if (!(overTime.equals("0"))&&!(overTime.equals(""))&&!(overTime.equals("null"))) {
											long nm = Long.parseLong(overTime)
													/ (1000 * 60);
											overTime = nm + "";
											overTime = ReckonUtils.getInstance()
													.formatMinToHour(overTime,
															null);
										}
										String phoneNum = jsonObject2
												.getString("phoneNum");
										OrderEntity entity = new OrderEntity(
												orderNum, entranceDoorName,
												exitDoorName, licenseNum,
												orderTime, inTime, carPart,
												endTime, outTime, overTime,
												overCast, needMoney, phoneNum,
												overTime2, preStartTime,
												preEndTime);

										orderEntities.add(entity);
									}
									Message msg = new Message();
									if (page == 1) {
										msg.what = 8;
									} else {
										msg.what = 3;
									}
									msg.obj = orderEntities;
									serch.handler.sendMessage(msg);
								} else {
									serch.handler.sendEmptyMessage(0);
								}
							}

							else {
								JSONArray array = jsonObject.getJSONArray("data");
								if (array.length() != 0) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject jsonObject2 = array
												.getJSONObject(i);
										String orderNum = jsonObject2
												.getString("orderNum");
										String entranceDoorName = jsonObject2
												.getString("entranceDoorName");
										String exitDoorName = jsonObject2
												.getString("exitDoorName");
										String licenseNum = jsonObject2
												.getString("licenseNum");
										String orderTime = jsonObject2
												.getString("orderTime");
										String inTime = jsonObject2
												.getString("inTime");
										String carPart = jsonObject2
												.getString("carPart");
										String endTime = jsonObject2
												.getString("endTime");
										String outTime = jsonObject2
												.getString("outTime");
										String overTime = jsonObject2
												.getString("overTime");
										String overTime2 = jsonObject2
												.getString("overTime");
										String overCast = jsonObject2
												.getString("overCast");
										String needMoney = jsonObject2
												.getString("needMoney");
										String preStartTime = jsonObject2
												.getString("preStartTime");
										String preEndTime = jsonObject2
												.getString("preEndTime");
										if (!(overCast.equals("0"))&&!(overCast.equals(""))&&!(overCast.equals("null"))) {
											overCast = String
													.format("%.2f",
															(Float.parseFloat(overCast) / 100f));
										}
										if (!(needMoney.equals("0"))&&!(needMoney.equals(""))&&!(needMoney.equals("null"))) {
											needMoney = String
													.format("%.2f",
															(Float.parseFloat(needMoney) / 100f));
										}
										if (!(overTime.equals("0"))&&!(overTime.equals(""))&&!(overTime.equals("null"))) {
											long nm = Long.parseLong(overTime)
													/ (1000 * 60);
											overTime = nm + "";
											overTime = ReckonUtils.getInstance()
													.formatMinToHour(overTime,
															null);
										}
										String phoneNum = jsonObject2
												.getString("phoneNum");
										OrderEntity entity = new OrderEntity(
												orderNum, entranceDoorName,
												exitDoorName, licenseNum,
												orderTime, inTime, carPart,
												endTime, outTime, overTime,
												overCast, needMoney, phoneNum,
												overTime2, preStartTime,
												preEndTime);

										orderEntities.add(entity);
									}
									Message msg = new Message();
									if (page == 1) {
										msg.what = 1;
									} else {
										msg.what = 2;
									}
									msg.obj = orderEntities;
									serch.handler.sendMessage(msg);
								} else {
									serch.handler.sendEmptyMessage(0);
								}
							}

						} else {
							String errorcode = jsonObject.getString("errorcode");
							Message msg = new Message();
							msg.what = -1;
							msg.obj = errorcode;
							serch.handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						serch.handler.sendEmptyMessage(-2);
					}
				}
			}
		};
		pool.execute(t12);
	}

	public void SerchData(final Context context, final String url, final int page) {
		// Same search flow, keys and codes as WeiRuChangSerchData, reporting to SerchActivity's
		// handler.
		final SerchActivity serch = (SerchActivity) context;
		final ArrayList<OrderEntity> orderEntities = new ArrayList<OrderEntity>();
		Thread t9 = new Thread() {
			@Override
			public void run() {
				String data = HttpClientPost.post(url.trim(), context);
				if (data == null) {
					serch.handler.sendEmptyMessage(-10);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(data);
						String status = jsonObject.getString("status");
						if (status.equals("true")) {
							String nextPage = jsonObject.getString("nextPage");
							if (nextPage.equals("false")) {
								JSONArray array = jsonObject.getJSONArray("data");
								if (array.length() != 0) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject jsonObject2 = array
												.getJSONObject(i);
										String orderNum = jsonObject2
												.getString("orderNum");
										String entranceDoorName = jsonObject2
												.getString("entranceDoorName");
										String exitDoorName = jsonObject2
												.getString("exitDoorName");
										String licenseNum = jsonObject2
												.getString("licenseNum");
										String orderTime = jsonObject2
												.getString("orderTime");
										String inTime = jsonObject2
												.getString("inTime");
										String carPart = jsonObject2
												.getString("carPart");
										String endTime = jsonObject2
												.getString("endTime");
										String outTime = jsonObject2
												.getString("outTime");
										String overTime = jsonObject2
												.getString("overTime");
										String overTime2 = jsonObject2
												.getString("overTime");
										String overCast = jsonObject2
												.getString("overCast");
										String needMoney = jsonObject2
												.getString("needMoney");
										String preStartTime = jsonObject2
												.getString("preStartTime");
										String preEndTime = jsonObject2
												.getString("preEndTime");
										if (!(overCast.equals("0"))&&!(overCast.equals(""))&&!(overCast.equals("null"))) {
											overCast = String
													.format("%.2f",
															(Float.parseFloat(overCast) / 100f));
										}
										if (!(needMoney.equals("0"))&&!(needMoney.equals(""))&&!(needMoney.equals("null"))) {
											needMoney = String
													.format("%.2f",
															(Float.parseFloat(needMoney) / 100f));
										}
										if (!(overTime.equals("0"))&&!(overTime.equals(""))&&!(overTime.equals("null"))) {
											long nm = Long.parseLong(overTime)
													/ (1000 * 60);
											overTime = nm + "";
											overTime = ReckonUtils.getInstance()
													.formatMinToHour(overTime,
															null);
										}
										String phoneNum = jsonObject2
												.getString("phoneNum");
										OrderEntity entity = new OrderEntity(
												orderNum, entranceDoorName,
												exitDoorName, licenseNum,
												orderTime, inTime, carPart,
												endTime, outTime, overTime,
												overCast, needMoney, phoneNum,
												overTime2, preStartTime,
												preEndTime);

										orderEntities.add(entity);
									}
									Message msg = new Message();
									if (page == 1) {
										msg.what = 8;
									} else {
										msg.what = 3;
									}
									msg.obj = orderEntities;
									serch.handler.sendMessage(msg);
								} else {
									serch.handler.sendEmptyMessage(0);
								}
							}

							else {
								JSONArray array = jsonObject.getJSONArray("data");
								if (array.length() != 0) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject jsonObject2 = array
												.getJSONObject(i);
										String orderNum = jsonObject2
												.getString("orderNum");
										String entranceDoorName = jsonObject2
												.getString("entranceDoorName");
										String exitDoorName = jsonObject2
												.getString("exitDoorName");
										String licenseNum = jsonObject2
												.getString("licenseNum");
										String orderTime = jsonObject2
												.getString("orderTime");
										String inTime = jsonObject2
												.getString("inTime");
										String carPart = jsonObject2
												.getString("carPart");
										String endTime = jsonObject2
												.getString("endTime");
										String outTime = jsonObject2
												.getString("outTime");
										String overTime = jsonObject2
												.getString("overTime");
										String overTime2 = jsonObject2
												.getString("overTime");
										String overCast = jsonObject2
												.getString("overCast");
										String needMoney = jsonObject2
												.getString("needMoney");
										String preStartTime = jsonObject2
												.getString("preStartTime");
										String preEndTime = jsonObject2
												.getString("preEndTime");
										if (!(overCast.equals("0"))&&!(overCast.equals(""))&&!(overCast.equals("null"))) {
											overCast = String
													.format("%.2f",
															(Float.parseFloat(overCast) / 100f));
										}
										if (!(needMoney.equals("0"))&&!(needMoney.equals(""))&&!(needMoney.equals("null"))) {
											needMoney = String
													.format("%.2f",
															(Float.parseFloat(needMoney) / 100f));
										}
										if (!(overTime.equals("0"))&&!(overTime.equals(""))&&!(overTime.equals("null"))) {
											// This branch trims overTime before parsing, so "
											// 60000 " parses here, while the last-page branch
											// above would throw NumberFormatException on the same
											// text.
											long nm = Long.parseLong(overTime
													.trim())
													/ (1000 * 60);
											overTime = nm + "";
											overTime = ReckonUtils.getInstance()
													.formatMinToHour(overTime,
															null);
										}
										String phoneNum = jsonObject2
												.getString("phoneNum");
										OrderEntity entity = new OrderEntity(
												orderNum, entranceDoorName,
												exitDoorName, licenseNum,
												orderTime, inTime, carPart,
												endTime, outTime, overTime,
												overCast, needMoney, phoneNum,
												overTime2, preStartTime,
												preEndTime);

										orderEntities.add(entity);
									}
									Message msg = new Message();
									if (page == 1) {
										msg.what = 1;
									} else {
										msg.what = 2;
									}
									msg.obj = orderEntities;
									serch.handler.sendMessage(msg);
								} else {
									serch.handler.sendEmptyMessage(0);
								}
							}

						} else {
							String errorcode = jsonObject.getString("errorcode");
							Message msg = new Message();
							msg.what = -1;
							msg.obj = errorcode;
							serch.handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						serch.handler.sendEmptyMessage(-2);
					}
				}
			}
		};
		pool.execute(t9);
	}

	public void getAllDatas(final Context context, final String url) {
		// Loads berth records for ParkMapActivity into PatrolEntity objects and posts them as 1.
		// An empty berthData posts 0, a null reply -10, and a JSON error -2.
		final ParkMapActivity parkMap = (ParkMapActivity) context;
		final ArrayList<PatrolEntity> patrolEntities = new ArrayList<PatrolEntity>();
		Thread t10 = new Thread() {
			@Override
			public void run() {
				String data = NetUtils.getInstance().httpClientPost(url,
						context);
				if (data == null) {
					parkMap.handler.sendEmptyMessage(-10);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(data);
						String status = jsonObject.getString("status");
						if (status.equals("true")) {
							JSONArray array = jsonObject
									.getJSONArray("berthData");
							if (array.length() != 0) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject berthData = array
											.getJSONObject(i);
									String berthid = berthData
											.getString("berthid");
									String berthNum = berthData
											.getString("berthNum");
									String carNum = berthData
											.getString("carNum");
									String phone = berthData.getString("phone");
									String type = berthData.getString("type");
									// The constructor takes berthid, carNum, phone, type,
									// berthNum, so berthNum, the second value read, is passed
									// last.
									PatrolEntity entity = new PatrolEntity(
											berthid, carNum, phone, type,
											berthNum);
									patrolEntities.add(entity);
								}
								Message msg = new Message();
								msg.what = 1;
								msg.obj = patrolEntities;
								parkMap.handler.sendMessage(msg);
							} else {
								parkMap.handler.sendEmptyMessage(0);
							}
						} else {
							String errorcode = jsonObject
									.getString("errorcode");
							Message msg = new Message();
							msg.what = -1;
							// Here the refused case sends the display text from GetError instead
							// of the raw code, so an unlisted code arrives as an empty string.
							msg.obj = GetError(errorcode);
							parkMap.handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						parkMap.handler.sendEmptyMessage(-2);
					}
				}
			}
		};
		pool.execute(t10);
		// 启动线程
	}

	public void getAllBarrierGateInfo(final Context context,
			final Handler handler, final String startTime,
			final String endTime, final String carparkid) {
		// Fetches gate access statistics for one time range and car park. The reply is parsed with
		// Gson into BarrierGateInfo, stamped with startTime as its date, and posted as 4. A null
		// reply or any exception posts -1.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					// The parameters are joined into the query string as given, so the caller must
					// pass values that are already valid inside a URL.
					String url = context.getString(R.string.Road)
							+ "carAccess_querystatic?startTime="
							+ startTime
							+ "&endTime="
							+ endTime
							+ "&carparkid=" + carparkid;
					String data = NetUtils.getInstance()
							.httpClientPost(url, context);
					if (data != null) {
						Gson gson = new Gson();
						BarrierGateInfo bgi = gson.fromJson(data,
								BarrierGateInfo.class);
						// If Gson returns null for the reply, setDate throws and the catch posts
						// -1.
						bgi.setDate(startTime);
						Message message = new Message();
						message.what = 4;
						message.obj = bgi;
						handler.sendMessage(message);
					} else {
						Message message = new Message();
						message.what = -1;
						handler.sendMessage(message);
					}
				} catch (Exception e) {

					handler.sendEmptyMessage(-1);
				}
			}
		};
		// Wrapping the Runnable in a Thread changes nothing; the pool runs run() on its own worker
		// either way.
		Thread thread = new Thread(runnable);
		pool.execute(thread);
	}

	public void getBarrierGateInfo(final Context context,
			final Handler handler, final String Url) {
		// The caller supplies the full URL. The reply is parsed as CarStopCount and posted as 4; a
		// null reply or any exception posts -1.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					String data = NetUtils.getInstance().httpClientPost(Url,
							context);
					if (data != null) {
						Gson gson = new Gson();

						CarStopCount bgi = gson.fromJson(data,
								CarStopCount.class);
						Message message = new Message();
						message.what = 4;
						message.obj = bgi;
						handler.sendMessage(message);
					} else {
						Message message = new Message();
						message.what = -1;
						handler.sendMessage(message);
					}
				} catch (Exception e) {

					handler.sendEmptyMessage(-1);
				}
			}
		};
		Thread thread = new Thread(runnable);
		pool.execute(thread);
	}

	/**
	 * @describe 判定预定的业务
	 */
	public void getParkMapList_yudingBiz(final String url,
			final Handler handler, final Context context, final int statetype) {
		// statetype 1 selects code 2 and any other value 22, so one handler can tell two request
		// kinds apart. The MyData built by Gson goes in obj, and a null reply or any exception
		// posts -2.
		final Thread t = new Thread() {
			@Override
			public void run() {
				try {
					String data = HttpClientPost.post(url, context);
					if (data == null) {
						handler.sendEmptyMessage(-2);
					} else {
						Gson gson = new Gson();
						MyData mydata = gson.fromJson(data, MyData.class);
						Message message = new Message();
						if (statetype == 1) {
							message.what = 2;
						} else {
							message.what = 22;
						}
						message.obj = mydata;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-2);
				}
			}

		};
		pool.execute(t);
	}

	public void getAllParkProfit(final Handler handler, final Context context,
			final String carparkid) {
		// Builds a profit table grouped by year for one car park from two requests per month.
		// Order totals come from systemStatistics_list and temporary-car totals from
		// carAccess_querystatic, both spanning startTime to the month after it.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					String data, data2, url, url2;
					Gson gson = new Gson();
					ServerParkProfit serverParkProfit;
					BarrierGateInfo bgi;
					TimeUtils timeUtils = new TimeUtils();
					Calendar calendar = Calendar.getInstance();
					List<ClientParkProfit> clientParkProfits = new ArrayList<ClientParkProfit>();
					List<String> allmonth = timeUtils.getAllMonth(context);
					ClientParkProfitItem item;
					// Months are visited from the last index of getAllMonth down to the first, and
					// year entries and month items are added in that order.
					for (int i = allmonth.size() - 1; i >= 0; i--) {
						String startTime = allmonth.get(i);
						ClientParkProfit clientParkProfit = new ClientParkProfit();
						url = context.getString(R.string.BaseUrl)
								+ "systemStatistics_list?"
								+ "statistics.startTime="
								+ startTime
								+ "&statistics.endTime="
								+ timeUtils.getAfterMonth(startTime)
								+ "&statistics.carparkid=" + carparkid;

						url2 = context.getString(R.string.Road)
								+ "carAccess_querystatic?startTime="
								+ startTime
								+ "&endTime="
								+ timeUtils.getAfterMonth(startTime)
								+ "&carparkid=" + carparkid;

						data = NetUtils.getInstance().httpClientPost(url,
								context);
						data2 = NetUtils.getInstance().httpClientPost(url2,
								context);
						// When either reply is missing, -10 is posted and the loop stops. Months
						// already collected are still posted as 2 after the loop, so the handler
						// can receive -10 followed by 2.
						if (data == null || data2 == null) {
							Message message = new Message();
							message.what = -10;
							handler.sendMessage(message);
							break;
						}
						serverParkProfit = gson.fromJson(data,
								ServerParkProfit.class);
						bgi = gson.fromJson(data2, BarrierGateInfo.class);
						boolean isExistence = false;
						// Year and month come from the server's startTime, not from the requested
						// string. Calendar months start at 0, hence the +1, so the first month is
						// stored as "1".
						Date date = new Date(serverParkProfit.getStartTime()
								.getTime());
						calendar.setTime(date);
						clientParkProfit.setYear(calendar.get(Calendar.YEAR)
								+ "");
						// Years are matched as strings. The first month of a year creates a
						// ClientParkProfit with a one-item list, and later months of that year are
						// appended to that entry, so two months of one year give one entry with
						// two items.
						for (ClientParkProfit clientParkProfit2 : clientParkProfits) {
							if (clientParkProfit2.getYear().equals(
									clientParkProfit.getYear())) {
								isExistence = true;
							}
						}
						item = new ClientParkProfitItem();
						item.setMonth((calendar.get(Calendar.MONTH) + 1) + "");
						item.setAllOrders(serverParkProfit.getTotalCarNum());
						item.setAllOrderProfit(serverParkProfit.getTotalMoney());
						item.setAllTmp(bgi.getTotalTemLeCar());
						item.setAllTmpProfit(bgi.getTotalincome());
						if (!isExistence) {
							List<ClientParkProfitItem> itemlist = new ArrayList<ClientParkProfitItem>();
							itemlist.add(item);
							clientParkProfit.setMonthItems(itemlist);
							clientParkProfits.add(clientParkProfit);
						} else {
							for (ClientParkProfit clientParkProfit2 : clientParkProfits) {
								if (clientParkProfit2.getYear().equals(
										clientParkProfit.getYear())) {
									clientParkProfit2.getMonthItems()
											.add(item);
								}
							}
						}
					}
					// An empty result, for example when getAllMonth returns no months, posts
					// nothing.
					if (clientParkProfits.size() != 0) {
						Message message = new Message();
						message.what = 2;
						message.obj = clientParkProfits;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					// Any exception, including a null returned by Gson or by getStartTime, posts
					// -10 and drops everything collected so far.
					Message message = new Message();
					message.what = -10;
					handler.sendMessage(message);
				}
			}
		};
		Thread thread = new Thread(runnable);
		pool.execute(thread);
	}

	public void getEarnDetails(final Context context, final Handler handler,
			final String startTime, final String endTime, final String parkId) {
		// Combines revenue details, gate statistics and an owner count for one car park and time
		// range into one ParkDetails posted as 1. All three replies must be present, otherwise -1
		// is posted.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					Gson gson = new Gson();
					String data, data2, data3, url, url2, url3;
					url = context.getString(R.string.BaseUrl)
							+ "systemStatistics_revenueDetails?"
							+ "statistics.carparkid=" + parkId + "&"
							+ "statistics.startTime=" + startTime + "&"
							+ "statistics.endTime=" + endTime;
					url2 = context.getString(R.string.Road)
							+ "carAccess_querystatic?startTime=" + startTime
							+ "&endTime=" + endTime + "&carparkid=" + parkId;
					url3 = context.getString(R.string.Road) +
							"ownerInfomation_list";
					data = NetUtils.getInstance().httpClientPost(url, context);
					data2 = NetUtils.getInstance().httpClientPost(url2, context);
					// The three requests run one after another on the same worker, so the wait is
					// the sum of all three.
					data3 = NetUtils.getInstance().httpClientPost(url3, context);
					if (data != null && data2 != null && data3 != null) {
						List<ParkDetails> parkDetails = gson.fromJson(data,
								new TypeToken<List<ParkDetails>>() {
								}.getType());
						BarrierGateInfo bgi = gson.fromJson(data2,
								BarrierGateInfo.class);
						ParkDetails parkDetail = new ParkDetails();
						JsonObject jsonObject = new JsonParser().parse(data3)
								.getAsJsonObject();
						// Only the first ParkDetails of the list is used. Gate statistics are
						// attached when present, and totalCount comes from the third reply.
						if (parkDetails.size() != 0) {
							parkDetail = (ParkDetails) parkDetails.get(0);
							if (bgi != null) {
								parkDetail.setBarrierGateInfo(bgi);
							}
							// If totalCount is missing from the third reply, get returns null and
							// getAsLong throws, which the catch reports as -1.
							parkDetail.setTotalCount(jsonObject.get(
									"totalCount").getAsLong());
							Message message = new Message();
							message.what = 1;
							message.obj = parkDetail;
							handler.sendMessage(message);
						}
						// With no revenue rows but with gate statistics, a fresh ParkDetails
						// carries just the gate data and the count. With neither, -2 is posted.
						// Their conditions exclude each other, so at most one of the three blocks
						// runs.
						if (parkDetails.size() == 0 && bgi != null) {
							parkDetail.setBarrierGateInfo(bgi);
							parkDetail.setTotalCount(jsonObject.get(
									"totalCount").getAsLong());
							Message message = new Message();
							message.what = 1;
							message.obj = parkDetail;
							handler.sendMessage(message);
						}
						if (parkDetails.size() == 0 && bgi == null) {
							Message message = new Message();
							message.what = -2;
							handler.sendMessage(message);
						}
					} else {
						Message message = new Message();
						message.what = -1;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					Message message = new Message();
					message.what = -1;
					handler.sendMessage(message);
				}
			}
		};
		// The Runnable goes to the pool directly, with the same effect as the Thread-wrapped forms
		// above.
		pool.execute(runnable);
	}
}
