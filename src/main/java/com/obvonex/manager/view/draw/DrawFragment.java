/*
 * Side drawer menu for the parking manager app: it shows the park and lane names saved at login
 * and the app version, and its entries open the other screens. Two entries call the server first:
 * patrol fetches berth data, and the earnings entry checks a manager password typed into a dialog.
 * Each request runs on a single-thread executor and reports back only through handler message
 * codes. The handler runs on the UI thread, closes the progress and password dialogs, shows a
 * custom toast or starts the next activity. The progress dialog and the toast are shared fields
 * reused by all the feedback methods.
 */
package com.obvonex.manager.view.draw;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obvonex.manager.R;
import com.obvonex.manager.model.biz.AllDataAchieve;
import com.obvonex.manager.model.dialog.MyProgressDialog;
import com.obvonex.manager.view.RoadGateSupervise.RoadGateListActivity;
import com.obvonex.manager.view.earn.EarnActivity;
import com.obvonex.manager.view.earn.ParkingRegulation;
import com.obvonex.manager.view.locksupervise.LockSuperviseListActivity;
import com.obvonex.manager.view.login.LoginActivity;
import com.obvonex.manager.view.patrol.ParkMapActivity;
import com.obvonex.manager.view.weiruchang.WeiRuChangActivity;
import com.tutils.tts.from.qixin.utils.ClientUtils;
import com.tutils.tts.from.qixin.utils.NetUtils;
import com.tutils.tts.from.qixin.utils.WifiUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class DrawFragment extends Fragment {
	Context context;
	private Toast toast;
	TextView changeid;
	TextView jian_guan;
	TextView earn;
	TextView patrol;
	private TextView RoadGateSupervise;
	private TextView LockSupervise;
	TextView left_door; // 车道名称
	private MyProgressDialog myProgressDialog;
	Dialog dialog;
	private String parkId;
	private String doorName;
	View v;
	TextView weiruchang;
	/**
	 * Single-thread pool, so patrol and password requests run one at a time in click order; the
	 * Thread objects handed to it are used only as Runnables and are never started themselves.
	 */
	ExecutorService pool = Executors.newSingleThreadExecutor();
	/**
	 * Built with the no-argument constructor while the fragment is created, so it is bound to that
	 * thread's looper and handleMessage runs on the UI thread, where views and activities can be
	 * touched. Codes: 0 no reply, 1 password accepted, -1 password rejected with an error code in
	 * obj, 2 patrol data saved, -2 unparsable reply.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A reply that arrives after the fragment has left its activity is dropped.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				// Wrapped because dialog is only created by setDialog, so a failed patrol request
				// can reach here while dialog is still null.
				try {
					dismissProgress();
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ToastShowFlase("服务器连接失败");
				WifiUtils.getInstance().openWifi(context);
				break;
			case 1: // 密码正确
				try {
					dismissProgress();
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				startActivity(new Intent( getActivity(), EarnActivity.class));
				getActivity().overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				break;
			case -1: // 密码输入错误
				// obj carries the server's errorcode string, set by the password task.
				String errorcode = (String) msg.obj;
				new AllDataAchieve().GetError(errorcode);
				// The password dialog stays open so another password can be entered;
				// ToastShowFlase still closes the progress dialog.
				ToastShowFlase("密码输入错误");
				break;
			case 2:
				// By this point the patrol data has been committed to the Data preferences, so the
				// map screen opens only after the data is stored.
				dismissProgress();
				Intent intent = new Intent();
				intent.setClass(getActivity(), ParkMapActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				break;
			case -2:
				try {
					dismissProgress();
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ToastShowFlase("服务器异常，稍后重试");
				break;
			case -10:
				ToastShowFlase("服务器连接失败");
				WifiUtils.getInstance().openWifi(context);
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the view is kept in v because the view lookups happen later,
		// in onActivityCreated.
		v = inflater.inflate(R.layout.drawleft, null);
		context = v.getContext();
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		left_door = (TextView) v.findViewById(R.id.left_door);
		patrol = (TextView) v.findViewById(R.id.patrol);
		earn = (TextView) v.findViewById(R.id.earn);
		changeid = (TextView) v.findViewById(R.id.changeid);
		weiruchang = (TextView) v.findViewById(R.id.weiruchang);
		jian_guan = (TextView) v.findViewById(R.id.jian_guan);
		TextView versionTv = (TextView) v.findViewById(R.id.verTv);
		LockSupervise = (TextView) v.findViewById(R.id.LockSupervise);
		RoadGateSupervise = (TextView) v.findViewById(R.id.RoadGateSupervise);

		// For a version name of 2.1 the label reads v2.1.
		versionTv.setText("v"+ClientUtils.getInstance().getClientVerName(context));
		// initDialog must run before initData wires the clicks, because the click handlers call
		// showProgress on the dialog it creates.
		initDialog();
		initData();
	}

	private void initData() {
		// Values written at login; missing keys fall back to empty strings, so an unset park shows
		// " : " and sends an empty park id in the request URLs.
		SharedPreferences sin = getActivity().getSharedPreferences("FIRSTLOGIN", Context.MODE_PRIVATE);
		parkId = sin.getString("parkId", "");
		doorName = sin.getString("doorName", "");
		String parkname = sin.getString("parkName", "");
		left_door.setText(parkname + " : " + doorName);

		patrol.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showProgress("数据更新中,请稍后!");
				// The URL is built at click time from the parkId that initData read.
				String url = context.getResources().getString(R.string.BaseUrl)
						+ "berthShare_patrolBerth?carparkid="
						+ parkId
						+ "&data=20149026"
						+ "&skey=YOUR_SKEY";
				Thread t2 = new Thread() {
					@Override
					public void run() {
						String data = NetUtils.getInstance().httpClientPost(url, getActivity());
						// A null from httpClientPost is treated as no server reply and becomes
						// code 0.
						if (data == null) {
							handler.sendEmptyMessage(0);
						} else {
							final SharedPreferences share = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = share.edit();
							editor.putString("data", data);
							// commit writes synchronously, so the data is stored before message 2
							// tells the handler to open the map.
							editor.commit();
							handler.sendEmptyMessage(2);
						}
					}
				};
				pool.execute(t2);
			}
		});
		earn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setDialog();
			}
		});

		changeid.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), LoginActivity.class);
				// Flag typ=1 is passed to the login screen, and the host activity is finished so
				// going back does not return to this drawer.
				intent.putExtra("typ", 1);
				startActivity(intent);
				getActivity().finish();
				getActivity().overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});

		jian_guan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						ParkingRegulation.class);
				getActivity().overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				startActivity(intent);
			}
		});
		
		//锁车监管
		LockSupervise.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
                intent.setClass(getActivity(), LockSuperviseListActivity.class);
                startActivity(intent);
			}
		});
		
		//道闸监管
		RoadGateSupervise.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
                intent.setClass(getActivity(), RoadGateListActivity.class);
                startActivity(intent);
			}
		});
		
		// 未入场车辆
		weiruchang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), WeiRuChangActivity.class);
				startActivity(intent);
			}
		});

	}

	// 应收查询密码
	private void setDialog() {
		View view = LayoutInflater.from( getActivity()).inflate(
				R.layout.mangerpswdialog, null);

		// 管理员密码
		final EditText manager_password = (EditText) view
				.findViewById(R.id.manager_password);
		Button pswdia_sure = (Button) view.findViewById(R.id.pswdia_sure);

		pswdia_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The progress dialog appears even for an empty password; ToastShowFlase then
				// closes it.
				showProgress("查询中，请稍后!");
				final String psw = manager_password.getText().toString();
				if (psw == null || psw.length() == 0) {
					ToastShowFlase("请输入密码");
				} else {
					// 联网
					WifiUtils.getInstance().openWifi(context);
					String encodedPsw;
					try {
						// Encoded so characters such as & or = stay inside the password value: a&b
						// becomes a%26b. If UTF-8 were unsupported, the raw text is used instead.
						encodedPsw = URLEncoder.encode(psw, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						encodedPsw = psw;
					}
					final String url = getResources().getString(R.string.BaseUrl)
							+ "managementPort_checkManagePsw?parkId=" + parkId
							+ "&password=" + encodedPsw;

					Thread t1 = new Thread() {
						@Override
						public void run() {
							try {
								String result = NetUtils.getInstance()
										.httpClientPost(url, getActivity());
								if (result == null) {
									handler.sendEmptyMessage(0);
								} else {
									// The reply must be JSON with a status string. "true" means
									// accepted, and any other value reads errorcode. A missing key
									// or bad JSON ends in code -2.
									final JSONObject jsonObject = new JSONObject(result);
									String status = jsonObject.getString("status");
									if (status.equals("true")) {
										handler.sendEmptyMessage(1);
									} else {
										String errorcode = jsonObject.getString("errorcode");
										Message msg = new Message();
										msg.what = -1;
										msg.obj = errorcode;
										handler.sendMessage(msg);

									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(-2);
							}
						}
					};
					pool.execute(t1);
				}
			}
		});

		// A new dialog is built on each click of the earnings entry and stored in dialog, so
		// handler codes 0, 1 and -2 can close it.
		dialog = new Dialog( getActivity(), R.style.custDialog);
		dialog.setContentView(view);
		dialog.show();
	}

	// 自定义Toast代码
	public void ToastShowTrue(String msg) {
		dismissProgress();
		View v1 = View.inflate(getActivity(), R.layout.toastok_item, null);
		TextView message = (TextView) v1.findViewById(R.id.message);
		message.setText(msg);
		// Any toast still showing is cancelled, so only one custom toast is on screen at a time.
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
		toast = new Toast(getActivity());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		// 设置布局
		toast.setView(v1);
		toast.show();
	}

	/**
	 * Same steps as ToastShowTrue, but with the error layout close_item.
	 */
	public void ToastShowFlase(String msg) {
		dismissProgress();
		View v2 = View.inflate(getActivity(), R.layout.close_item, null);
		TextView message = (TextView) v2.findViewById(R.id.message);
		message.setText(msg);
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
		toast = new Toast(getActivity());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		// 设置布局
		toast.setView(v2);
		toast.show();
	}

	/**
	 * Failures from cancel are caught so that callers such as showProgress carry on.
	 */
	public void cacleTosat() {
		try {
			if (toast != null) {
				toast.cancel();
				toast = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// *********************************加载模拟框代码**********************************
	public void initDialog() {
		// Sets up the shared dialog's defaults; showProgress replaces the message for each
		// request.
		myProgressDialog = new MyProgressDialog(context);
		myProgressDialog.setMyCancelable(true);
		myProgressDialog.setMyTouchOutside(false);
		myProgressDialog.setMyMessage("加载中,请稍后!");
	}

	/**
	 * @describe 显示加载框
	 * */
	public void showProgress(String message) {
		try {
			// Clears any toast first so it does not sit over the loading dialog.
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
		// Changes the text of the existing dialog, so initDialog must already have run.
		myProgressDialog.setMyMessage(message);
	}

	/**
	 * @describe 取消加载框
	 * */
	public void dismissProgress() {
		try {
			// The null check lets handler paths and toasts call this even before initDialog has
			// created the dialog.
			if (myProgressDialog != null) {
				myProgressDialog.mydismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// *********************************加载模拟框代码**********************************
	
}
