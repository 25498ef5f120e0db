/*
 * Shows a parking lot's berth supervision screen: the idle berth count from the barrier gate
 * status service, and a pull-to-refresh list of shared berths. onCreate reads the lot id from the
 * FIRSTLOGIN preferences. initInfo then sends the gate-status request and, through iniNetData, the
 * berth-list request, and both answer asynchronously through mHandler. statetype picks the list: 1
 * for reservable berths, 2 for already reserved berths. The lifecycle callbacks, the refresh
 * listener and the handler share isOut, statetype and the refresh layout's enabled flag.
 */
package com.obvonex.manager.view.earn;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvonex.manager.R;
import com.obvonex.manager.model.adapter.CarStopCount;
import com.obvonex.manager.model.adapter.ParkListAdapter;
import com.obvonex.manager.model.biz.AllDataAchieve;
import com.obvonex.manager.model.entity.CanYuDingListEntity;
import com.obvonex.manager.model.entity.MyData;
import com.obvonex.manager.model.utils.TimeUtils;
import com.obvonex.manager.model.utils.ToastUtil;
import com.obvonex.manager.view.base.BaseActivity;
import com.obvonex.manager.view.customview.SwipyRefreshLayout;
import com.obvonex.manager.view.customview.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Calendar;

public class ParkingRegulation extends BaseActivity implements View.OnClickListener {
	private Button btn_back;
	private Context context;
	private TextView title;
	private SwipyRefreshLayout swipeRefreshLayout;
	private ListView list;
	private CarStopCount barrierGateInfo;
	private TextView geshu, textView33;
	private String parkid;
	private String isBarrierGate;
	private MyData myData;
	/**
	 * Set in onPause and cleared in onResume. Result messages that arrive while it is set leave the
	 * views untouched.
	 */
	private boolean isOut = false;
	ArrayList<CanYuDingListEntity> berthShareData;
	private ParkListAdapter adapter;
	/**
	 * Stays 1 or 2 within this class: it starts at 1, a top pull and onPause reset it to 1, and it
	 * is only incremented while below 2.
	 */
	int statetype = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_che_wei);
		context = this;
		setView();
		initData();
		initInfo();
		swipeRefreshLayout
				.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
					// After any top or bottom pull the layout is disabled, and the next message
					// mHandler handles enables it again. A bottom pull when statetype is already 2
					// sends -11 instead of loading.
					@Override
					public void onRefresh(SwipyRefreshLayoutDirection direction) {
						if (direction == SwipyRefreshLayoutDirection.TOP) {
							statetype = 1;
							initInfo();
							swipeRefreshLayout.setEnabled(false);
						} else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
							if (statetype<2) {
								statetype++;
								initInfo();
							}else {
								mHandler.sendEmptyMessage(-11);
							}
							swipeRefreshLayout.setEnabled(false);
						}else{
							swipeRefreshLayout.setRefreshing(false);
						}
					}
				});
	}

	private void setView() {
		btn_back = (Button) findViewById(R.id.earn_back);
		title = (TextView) findViewById(R.id.title_tv);
		geshu = (TextView) findViewById(R.id.textView3);
		textView33 = (TextView) findViewById(R.id.textView33);
		list = (ListView) findViewById(R.id.RoadGateListView);
		swipeRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.RoadRefresh);
		swipeRefreshLayout.setColorSchemeColors(0xff3a454c);
		swipeRefreshLayout.setEnabled(true);
	}

	private void initData() {
		title.setText("车位监管");
		btn_back.setOnClickListener(this);
		initgetparkid();
	}

	/**
	 * Missing keys yield empty strings, so the request URLs would then carry an empty carparkid.
	 */
	private void initgetparkid() {
		SharedPreferences localSharedPreferences = ParkingRegulation.this
				.getSharedPreferences("FIRSTLOGIN", Context.MODE_PRIVATE);
		parkid = localSharedPreferences.getString("parkId", "");
		isBarrierGate = localSharedPreferences.getString("isBarrierGate", "");
	}

	/**
	 * Sends both requests for the current statetype, and shows the progress dialog only for
	 * statetype 1, so a bottom-pull load runs without it. In mHandler, case 4 takes a CarStopCount
	 * and cases 2 and 22 take a MyData.
	 */
	private void initInfo() {
		final Calendar c = Calendar.getInstance();
		int ceTime_year = c.get(Calendar.YEAR);
		int ceTime_month = c.get(Calendar.MONTH);
		int ceTime_day = c.get(Calendar.DAY_OF_MONTH);
		TimeUtils timeUtils = new TimeUtils();
		String summaryDate = ceTime_year + "-" + (ceTime_month + 1) + "-"
				+ ceTime_day + "%" + "2000:00:00";
		if (statetype==1) {
			showProgress("加载中...");
		}
		
		String requestUrl = getResources().getString(R.string.Road)
				+ "carparkStatus_get?carparkid=" + parkid;
		new AllDataAchieve().getBarrierGateInfo(context, mHandler, requestUrl);
		iniNetData();
	}

	/**
	 * A null or empty idle count shows 0个, and an exception while reading it leaves the label as
	 * it was.
	 */
	private void showText(CarStopCount barrierGateInfo) {
		try {
			if (!TextUtils.isEmpty(barrierGateInfo.getParkLocNumsIdle())) {
				String mun = barrierGateInfo.getParkLocNumsIdle();
				geshu.setText(mun + "个");
			} else {
				geshu.setText("0个");
			}
		} catch (Exception e) {

		}
	}
	/**
	 * statetype selects the endpoint and is also passed on to the biz call.
	 */
	private void iniNetData() {
		String inTime_url=null;
		if (statetype == 1) {
			inTime_url = getResources()
					.getString(R.string.BaseUrl)
					+ "/berthShare_enableReserveBerth?carparkid=" + parkid+"&version=bluetooth";
		}else if (statetype == 2) {
			inTime_url = getResources()
					.getString(R.string.BaseUrl)
					+ "/berthShare_alreadyReserveBerth?carparkid=" + parkid+"&version=bluetooth";
		}
		new AllDataAchieve().getParkMapList_yudingBiz(inTime_url,
				mHandler, context,statetype);
	}

	/**
	 * Because statetype is reset here, a bottom pull after returning requests the reserved list
	 * again rather than sending -11.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		statetype = 1;
		isOut = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isOut = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.earn_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Built when the activity is constructed, so its messages are handled on the main thread.
	 * Every message, whatever its code, stops the refresh animation and enables pulling again
	 * before the switch.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			swipeRefreshLayout.setRefreshing(false);
			swipeRefreshLayout.setEnabled(true);
			switch (msg.what) {
			case 4:
				dismissProgress();
				if (!isOut) {
					if (msg.obj instanceof CarStopCount) {
						barrierGateInfo = (CarStopCount) msg.obj;
						if (barrierGateInfo != null) {
								showText(barrierGateInfo);
						
						} else {
							ToastUtil
									.showShort(
											context,
											"网络连接错误");
						}
					}
				}
				break;
			// Replaces the whole list with a new adapter. The second label shows the yudingtotle
			// sum rather than the row count.
			case 2:
				dismissProgress();
				if (!isOut) {
					myData = (MyData) msg.obj;
					berthShareData = (ArrayList<CanYuDingListEntity>) myData
							.getBerthShareData();
					textView33.setText(yudingtotle(berthShareData)+"个");
					adapter = new ParkListAdapter(context, berthShareData);
					list.setAdapter(adapter);
				}
				break;
			// Unlike case 2, this leaves textView33 unchanged, and without a break control
			// continues into case -2.
			case 22:
				dismissProgress();
				if (!isOut) {
					myData = (MyData) msg.obj;
					berthShareData = (ArrayList<CanYuDingListEntity>) myData
							.getBerthShareData();
					// Appends to the adapter of an earlier message 2, or starts the list when the
					// first load failed.
					if (adapter == null) {
						adapter = new ParkListAdapter(context, berthShareData);
						list.setAdapter(adapter);
					} else {
						adapter.appendData(berthShareData);
					}
					list.setSelection(130);
				}
			case -2:
				dismissProgress();
				break;
			// A failed request resets the idle count label to 0个 and shows a network error toast.
			case -1:
				dismissProgress();
				if (!isOut) {
					geshu.setText("0个");
					Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
				}
				break;
			case -11:
				ToastUtil.showShort(context, "数据已全部为您呈现");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Counts reservable spaces. An entry whose berth id and berth number are both empty adds its
	 * emptynum, and any other entry adds one. Example: entries ("", "", "3") and ("B7", "12", _)
	 * give 3 + 1 = 4. An emptynum that is not an integer makes parseInt throw.
	 */
	private int yudingtotle(ArrayList<CanYuDingListEntity> berthShareData2) {
		int totle = 0 ;
		for (CanYuDingListEntity ss : berthShareData2) {
			if (ss.getBerthid().equals("")&&ss.getBerthnum().equals("")) {
				totle = totle + Integer.parseInt(ss.getEmptynum());
			}else {
				totle++;
			}
		}
		return totle;
	}
}
