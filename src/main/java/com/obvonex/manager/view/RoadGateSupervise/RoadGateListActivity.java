/*
 * Shows a car park's barrier-gate records as a paged list of entering or leaving cars, together
 * with today's entry and exit totals. The park id and the barrier flag come from SharedPreferences
 * and must be read before init builds listUrl for the current tab. Requests go through
 * AllDataAchieve, and replies come back to mHandler as message codes. mHandler acts on a reply
 * only while isOut is false, which onResume and onPause switch. Tab clicks restart the list at
 * page 1, a top swipe reloads page 1, and a bottom swipe appends the next page while the server
 * reports more pages.
 */
package com.obvonex.manager.view.RoadGateSupervise;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvonex.manager.R;
import com.obvonex.manager.model.biz.AllDataAchieve;
import com.obvonex.manager.model.entity.BarrierGateInfo;
import com.obvonex.manager.model.entity.Rows;
import com.obvonex.manager.model.entity.Status;
import com.obvonex.manager.model.utils.StringUtils;
import com.obvonex.manager.model.utils.TimeUtils;
import com.obvonex.manager.model.utils.ToastUtil;
import com.obvonex.manager.model.utils.Utils;
import com.obvonex.manager.view.base.BaseActivity;
import com.obvonex.manager.view.customview.SwipyRefreshLayout;
import com.obvonex.manager.view.customview.SwipyRefreshLayoutDirection;
import com.tutils.tts.from.qixin.utils.WifiUtils;

import java.util.Calendar;
import java.util.List;

/**
 * @Title：路闸
 */
public class RoadGateListActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private ImageButton ibt_LockSuperviseBack;
	private LinearLayout linear1;
	private RelativeLayout rl;
	private LinearLayout linearLayout;
	private ListView listView;
	private ImageButton serchBtn;
	private String url;
	/**
	 * Holds the URL of the last list request; the retry dialog in message case 0 sends this same
	 * value again.
	 */
	private String listUrl;
	private TextView textView;
	private Context context;
	private AllDataAchieve allDataAchieve;
	private RoadListAdapter roadListAdapter;
	private TextView InTv;
	private TextView OutTv;
	private ImageView search;// 搜索按钮
	/**
	 * Both values are empty strings when the preferences lack them; init acts only on the flag
	 * values "0" and "1".
	 */
	private String parkid;
	private String isBarrierGate;
	private BarrierGateInfo barrierGateInfo;
	private TextView AllInCar;//今日已人场
	private TextView AllOutCar;//今日已出场
	/**
	 * Status of the last list reply; its currentPage and totalPage strings decide whether a bottom
	 * swipe may load another page.
	 */
	private Status status;
	/**
	 * List that backs the adapter; page replies append to it and tab clicks clear it in place.
	 */
	private List<Rows> rows;// 出入车辆主要信息实体
	private List<Rows> rows2;
	private Rows rowses;
	private List<Rows> rows3;
	private SwipyRefreshLayout swipeRefreshLayout;
	/**
	 * Chooses both the isImport value in listUrl and the extra passed to the search screen.
	 */
	private int tab = 0; // tab = 0 入场，tab = 1出场
	private int pageSize = 10;
	/**
	 * Page counter kept alongside the one in status; a top swipe or tab click resets it to 1, and
	 * a bottom swipe raises it by one.
	 */
	private int currentPage = 1;
	/**
	 * Set in onPause and cleared in onResume; while it is true, every case below skips its work.
	 */
	private boolean isOut = false;
	/**
	 * 本页面的handler
	 */
	public Handler mHandler = new Handler()
	{
		// Message codes are 1 for a fresh list, 3 for a reloaded or appended page, 2 for no cars,
		// -2 and -1 for a data error, 0 for a failed connection and 4 for today's totals.
		public void handleMessage(Message msg)
		{
			// Runs before the switch, so every message, including an ignored one or code -2, stops
			// the refresh spinner and turns swiping back on.
			swipeRefreshLayout.setEnabled(true);
			swipeRefreshLayout.setRefreshing(false);
			switch (msg.what)
			{
				// 路闸列表
				case 1:
					if (!isOut)
					{
						// Case 1 replaces status, rows and the adapter outright and enables the
						// tabs, which stay disabled from onCreate until this first list arrives.
						status = (Status) msg.obj;
						rows = status.getRows();
						roadListAdapter = new RoadListAdapter(context, rows);
						listView.setAdapter(roadListAdapter);
						listView.setVisibility(View.VISIBLE);
						InTv.setEnabled(true);
						OutTv.setEnabled(true);
						swipeRefreshLayout.setRefreshing(false);
						swipeRefreshLayout.setEnabled(true);
						dismissProgress();
					}
					break;
				//刷新RoadListview	
				case 3:
					if (!isOut)
					{
						Status s = (Status) msg.obj;
						if (status == null)
						{
							status = s;
						} 
						else
						{
							// Only the page number is copied, so totalPage keeps the value from
							// the first stored status.
							status.setCurrentPage(s.getCurrentPage());
						}
						if (rows == null)
						{
							rows = s.getRows();
						} 
						else
						{
							// Appends the new page to the list; for example, 10 shown rows plus a
							// page of 10 gives 20 rows, pushed through the same adapter.
							rows.addAll(s.getRows());
						}
						if (roadListAdapter == null)
						{
							roadListAdapter = new RoadListAdapter(context, rows);
							listView.setAdapter(roadListAdapter);
						} 
						else
						{
							roadListAdapter.updataData(rows);
						}
						listView.setVisibility(View.VISIBLE);
						swipeRefreshLayout.setRefreshing(false);
						swipeRefreshLayout.setEnabled(true);
						dismissProgress();
					}
					break;
				// 无车辆信息
				case 2:
					if (!isOut)
					{
						// Hides the list so that the previous tab's rows no longer show with the
						// empty-result toast.
						listView.setVisibility(View.GONE);
						Toast.makeText(context, "当前无车辆信息", Toast.LENGTH_SHORT)
								.show();
						swipeRefreshLayout.setRefreshing(false);
						swipeRefreshLayout.setEnabled(true);
						dismissProgress();
					}

					break;

				// Unlike case -1, this only shows a toast and leaves the progress dialog up.
				case -2:
					if (!isOut)
					{
						Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT)
								.show();
					}
					break;

				case -1:
					if (!isOut)
					{
						Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT)
								.show();
						swipeRefreshLayout.setEnabled(true);
						swipeRefreshLayout.setRefreshing(false);
						dismissProgress();
					}
					break;
				// 网络连接错误请求
				case 0:
					if (!isOut)
					{
						Toast.makeText(context, "服务器连接失败", Toast.LENGTH_SHORT)
						.show();
						// Retry re-sends listUrl, so it reloads the tab or page that failed.
						WifiUtils.getInstance().openWifi(context);
						swipeRefreshLayout.setEnabled(true);
						swipeRefreshLayout.setRefreshing(false);
						dismissProgress();
						Utils.getInstance().Reload(RoadGateListActivity.this, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								showProgress("加载中...");
								new AllDataAchieve().RoadGateDataGet(listUrl, context, mHandler);
							}
						});

					}

					break;
				case 4:
					if (!isOut)
					{
						// Case 4 writes today's entry and exit totals, each followed by the unit
						// 辆, and keeps the object for the daily-report popup.
						if (msg.obj instanceof BarrierGateInfo)
						{
							barrierGateInfo = (BarrierGateInfo) msg.obj;
							if (barrierGateInfo != null)
							{
								 
								StringUtils stringUtils = new StringUtils();
								AllInCar.setText(barrierGateInfo.getTotalEnterCar()+"辆");//今日已人场	
								AllOutCar.setText(barrierGateInfo.getTotalLeaveCar()+"辆");//今日已出场
							} 
							else
							{
								ToastUtil.showShort(context, "网络连接错误");
							}
							dismissProgress();
						}
					}
			}

		};
	};

	@Override
	protected void onResume()
	{
		super.onResume();
		// Lets replies that arrive after returning to this screen update it again.
		isOut = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features that are
		// requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.road_gate_list);
		allDataAchieve = new AllDataAchieve();
		url = getResources().getString(R.string.Road);
		context = this;
		// Has to run before init, which reads isBarrierGate and parkid.
		initgetparkid();
		listView = (ListView) findViewById(R.id.RoadGateListView);
		AllInCar = (TextView) findViewById(R.id.all_in_car);//今日已人场	
		AllOutCar = (TextView) findViewById(R.id.all_out_car);//今日已出场
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		linear1.setOnClickListener(this);
		serchBtn = (ImageButton) findViewById(R.id.basic_serch1);
		serchBtn.setVisibility(View.VISIBLE);
		serchBtn.setOnClickListener(this);

		rl = (RelativeLayout) findViewById(R.id.rl);
		linearLayout = (LinearLayout) findViewById(R.id.road_titlelayout);
		ibt_LockSuperviseBack = (ImageButton) findViewById(R.id.LockSupervise_back);
		textView = (TextView) findViewById(R.id.RoadGateTextView);
		InTv = (TextView) findViewById(R.id.road_centertv);
		search = (ImageView) findViewById(R.id.search);
		swipeRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.RoadRefresh);
		swipeRefreshLayout.setColorSchemeColors(0xff3a454c);
		// Swiping and both tabs stay off until a list reply in case 1 turns them on.
		swipeRefreshLayout.setEnabled(false);
		InTv.setEnabled(false);
		OutTv = (TextView) findViewById(R.id.road_righttv);
		OutTv.setEnabled(false);
		InTv.setBackgroundResource(R.drawable.tab_left_bg_2);

		// 标题
		linearLayout = (LinearLayout) findViewById(R.id.road_titlelayout);
		context = this;
		// Sends the first list request and the request for today's totals when the park has
		// barrier gates.
		init();
		// 入场数据
		InTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InTv.setBackgroundResource(R.drawable.tab_left_bg_2);
				OutTv.setBackgroundResource(R.drawable.tab_right_bg_1);
				swipeRefreshLayout.setRefreshing(true);
				// tab 0 is the entry tab and maps to isImport=1. tab 1 is the exit tab and maps
				// to isImport=0. The search screen uses the same mapping.
				listUrl = getResources().getString(R.string.Road)
						+ "carAccess_list?" + "carparkid=" + parkid
						+ "&isImport=1";
				tab = 0;
				// Resets paging and empties the shared rows before the fetch, so that the reply
				// for the new tab does not mix with the old one.
				currentPage = 1;
				rows.clear();
				roadListAdapter = new RoadListAdapter(context, rows);
				listView.setAdapter(roadListAdapter);
				allDataAchieve.RoadGateDataGet(listUrl, context, mHandler);

			}
		});
		// 出场数据
		OutTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OutTv.setBackgroundResource(R.drawable.tab_right_bg_2);
				InTv.setBackgroundResource(R.drawable.tab_left_bg_1);
				swipeRefreshLayout.setRefreshing(true);
				listUrl = getResources().getString(R.string.Road)
						+ "carAccess_list?" + "carparkid=" + parkid
						+ "&isImport=0";
				tab = 1;
				currentPage = 1;
				rows.clear();
				roadListAdapter = new RoadListAdapter(context, rows);
				listView.setAdapter(roadListAdapter);
				allDataAchieve.RoadGateDataGet(listUrl, context, mHandler);
			}
		});
		// 下拉刷新、上拉加载更多
		swipeRefreshLayout
				.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh(SwipyRefreshLayoutDirection direction) {
						// A pull at the top always asks for page 1 through RoadGateDataReload;
						// swiping stays off until mHandler turns it back on.
						if (direction == SwipyRefreshLayoutDirection.TOP) {
							currentPage = 1;
							if (tab == 0) {
								listUrl = getResources().getString(R.string.Road)
										+ "carAccess_list?" + "carparkid="
										+ parkid + "&isImport=1" + "&"
										+ "currentPage=" + 1;
							} else if (tab == 1) {
								listUrl = getResources().getString(R.string.Road)
										+ "carAccess_list?" + "carparkid="
										+ parkid + "&isImport=0" + "&"
										+ "currentPage=" + 1;
							}
							allDataAchieve.RoadGateDataReload(listUrl, context,
									mHandler);
							swipeRefreshLayout.setEnabled(false);
						} else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
							// With no status yet, a bottom swipe repeats the first load in place
							// of paging.
							if (status == null) {
								init();
							} else if (Integer.parseInt(status.getCurrentPage()) < Integer
									.parseInt(status.getTotalPage())) {
								currentPage += 1;

								if (tab == 0) {
									// The entry-tab URL adds pageSize=10, while the exit-tab URL
									// below carries only currentPage.
									listUrl = getResources().getString(R.string.Road)
											+ "carAccess_list?" + "carparkid="
											+ parkid + "&isImport=1" + "&"
											+ "currentPage=" + currentPage
											+ "&pageSize=" + pageSize;
								} else if (tab == 1) {
									listUrl = getResources().getString(R.string.Road)
											+ "carAccess_list?" + "carparkid="
											+ parkid + "&isImport=0" + "&"
											+ "currentPage=" + currentPage;
								}

								allDataAchieve.RoadGateDataGet(listUrl, context,
										mHandler);

								swipeRefreshLayout.setEnabled(false);
							} else {
								// When currentPage equals totalPage, no request is made and only
								// the spinner is stopped.
								Toast.makeText(context, "当前已经是最后一页",
										Toast.LENGTH_SHORT).show();
								swipeRefreshLayout.setRefreshing(false);
							}

						}
					}
				});

		ibt_LockSuperviseBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	/** 初始化数据 **/
	private void init() {

		// A flag of "0" hides the list, search and title controls and shows the text view; "1"
		// loads the list and the totals; any other value, such as the empty default, changes
		// nothing.
		if (isBarrierGate.equals("0")) {

			listView.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
			serchBtn.setVisibility(View.GONE);
			linear1.setVisibility(View.GONE);
			search.setVisibility(View.GONE);
			linearLayout.setVisibility(View.GONE);
		} else if (isBarrierGate.equals("1")) {
			if (tab == 0) {
				listUrl = getResources().getString(R.string.Road)
						+ "carAccess_list?" + "carparkid=" + parkid
						+ "&isImport=1";
			} else if (tab == 1) {
				listUrl = getResources().getString(R.string.Road)
						+ "carAccess_list?" + "carparkid=" + parkid
						+ "&isImport=0";
			}
			allDataAchieve.RoadGateDataGet(listUrl, context, mHandler);
			initInfo();
		}

	}

	// 获取sharedPreferences
	private void initgetparkid() {
		// Reads the FIRSTLOGIN preferences in private mode.
		SharedPreferences preferences = getSharedPreferences("FIRSTLOGIN",
				MODE_PRIVATE);
		parkid = preferences.getString("parkId", "");
		isBarrierGate = preferences.getString("isBarrierGate", "");
	}

	/**
	 * 获取今日路闸统计数据
	 */
	private void initInfo() {
		Calendar c = Calendar.getInstance();
		// Only year, month and date feed the request below.
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int date = c.get(Calendar.DATE);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);

		TimeUtils timeUtils = new TimeUtils();
		// Calendar months start at 0, hence the +1, and month and day are not zero-padded; %20 is
		// a URL-encoded space, so the string is the date followed by midnight.
		String startTime = year + "-" + (month + 1) + "-" + date + "%"
				+ "2000:00:00";
		showProgress("加载中...");
		// Uses a fresh local AllDataAchieve rather than the field; the reply still goes to
		// mHandler as code 4.
		AllDataAchieve allDataAchieve = new AllDataAchieve();
		allDataAchieve.getAllBarrierGateInfo(context, mHandler, startTime,
				timeUtils.getAfterDay(startTime), parkid);

	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Marks the activity as off screen so late replies are ignored.
		isOut = true;
	}

	@Override
	public void onClick(View view) {
		// Handles the daily-report row and the search button, both registered in onCreate.
		switch (view.getId()) {
			// 查看日报
			case R.id.linear1:
				// Dims the window before the popup opens; the dismiss listener below restores full
				// opacity.
				backgroundAlpha(0.5f);
				View mView = View.inflate(context,R.layout.profit_pop_windows,null);
				// Passing true makes the popup focusable, so it takes touches until it is closed.
				final PopupWindow popupWindow = new PopupWindow(mView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
				popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

				ImageView close = (ImageView) mView.findViewById(R.id.close_pop_windows);
				Button checkWeekStats = (Button) mView.findViewById(R.id.check_week_stats);
				TextView Income = (TextView) mView.findViewById(R.id.textView2);//今日临停收益
				TextView AllIn = (TextView) mView.findViewById(R.id.textView4);			//今日人场总车辆
				TextView AllOut = (TextView) mView.findViewById(R.id.textView8);			//今日出场总车辆
				TextView TempIn = (TextView) mView.findViewById(R.id.textView5);			//今日临停入场车流量
				TextView TempOut = (TextView) mView.findViewById(R.id.textView6);			//今日临停出场车流量
				TextView RegIn = (TextView) mView.findViewById(R.id.textView7);			//今日注册入场车流量
				TextView RegOut = (TextView) mView.findViewById(R.id.textView9);			//今日注册出场车流量

				// Without totals from case 4, the popup shows the layout's own text.
				if (barrierGateInfo != null)
				{
					StringUtils stringUtils = new StringUtils();
					//今日入场车辆
					AllIn.setText("今日总入场车辆:"
							+ stringUtils.format(				//stringUtils.format控制输出长度
							(barrierGateInfo.getTotalEnterCar() + "" ),4) + "辆");
					//今日出场车辆
					AllOut.setText("今日总出场车辆:"
							+ stringUtils.format(barrierGateInfo.getTotalLeaveCar() + "",4) + "辆");
					//今日入场临停
					TempIn.setText("今日入场临停车:"
							+ stringUtils.format(barrierGateInfo.getTotalTemEnCar()+ "",4) + "辆");
					//今日出场临停
					TempOut.setText("今日出场临停车:"
							+ stringUtils.format(barrierGateInfo.getTotalTemLeCar() + "",4) + "辆");
					//今日入场注册
					RegIn.setText("今日入场注册车:"
							+ stringUtils.format(barrierGateInfo.getTotalRegEnCar() + "",4)+"辆");
					//今日出场注册
					RegOut.setText("今日出场注册车:"
							+ stringUtils.format(barrierGateInfo.getTotalRegLeCar() + "",4) + "辆");
					//今日停车收益
					Income.setText("今日临停收益:" + barrierGateInfo.getTotalincome()+ "元");
				}
				checkWeekStats.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the weekly statistics screen without closing the popup.
						Intent intent = new Intent(context,CheckWeekStatsActivity.class);
						startActivity(intent);
					}
				});

				close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						popupWindow.dismiss();
					}
				});

				//设置popupwindow消失时background
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						backgroundAlpha(1f);
					}
				});

				popupWindow.setTouchable(true);
				if (Build.VERSION.SDK_INT <= 21) {
					popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_windows_bg));
				} else {
					popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_windows_bg));
				}
				// Anchors the popup below the rl layout.
				popupWindow.showAsDropDown(rl);
				break;
			case R.id.basic_serch1:
				Intent intent = new Intent(this, SearchRoadActivity.class);
				// Passes isImport as "1" for the entry tab and "0" for the exit tab, matching the
				// list URLs.
				if (tab == 0) {
					intent.putExtra("isImport", "1");// 当前为入场车辆，即出入状态为1。tab=0是入，tab=1是出。
				} else {
					intent.putExtra("isImport", "0");// 当前为出场车辆，即出入状态为0。tab=0是入，tab=1是出。
				}
				startActivity(intent);
				break;
		}
	}

	//popwindow弹出屏幕变暗
	public   void backgroundAlpha(float bgAlpha) {
		// Sets the alpha of the whole activity window, so the popup appears over a dimmed screen.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
}
