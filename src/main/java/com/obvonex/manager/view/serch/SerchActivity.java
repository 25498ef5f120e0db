/*
 * Lets the user search the current park's orders by car number, showing them in a paged list and
 * confirming entries and exits from it. onCreate reads the park id from preferences and the order
 * status from the launching Intent, binds the views, and then wires the search button and a scroll
 * listener. Both of those call init(String) to request a page. The handler reacts to message
 * codes: 1 and 8 replace the list, 2 and 3 append to it, and the other codes report entry, exit or
 * error results. The page, hasMore and isLoad fields are shared by the request side and the
 * handler to drive paging and stop overlapping loads.
 */
package com.obvonex.manager.view.serch;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.obvonex.manager.R;
import com.obvonex.manager.model.adapter.endAndOutListAdapter;
import com.obvonex.manager.model.adapter.newandInListAdapter;
import com.obvonex.manager.model.biz.AllDataAchieve;
import com.obvonex.manager.model.entity.OrderEntity;
import com.obvonex.manager.model.entity.OutTrueEntity;
import com.obvonex.manager.model.utils.LsUtils;
import com.obvonex.manager.view.base.BaseActivity;
import com.tools.and.utils.from.qixin.dialog.ShowBar;
import com.tutils.tts.from.qixin.utils.WifiUtils;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;

public class SerchActivity extends BaseActivity {
	/**
	 * Pause and resume are reported to the Umeng analytics agent after the matching super call.
	 */
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	};

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);
	};

	private ListView serch_list;
	private EditText editText1;
	private Button button1_ser;
	private newandInListAdapter adapter;
	/**
	 * Order status code from the Intent. "01" and "02" are shown with newandInListAdapter, "03"
	 * and "04" with endAndOutListAdapter, and the code is also sent as orderStatus in the query.
	 */
	private String type;
	private TextView serch_title;
	private String parkId;
	private ImageButton serch_back;
	private TextView update;
	private View loadView;
	/**
	 * Next page number to request. A new search sets it to 1, code 1 sets it to 2, and each code 2
	 * increments it.
	 */
	private int page;
	private SerchActivity context;
	/**
	 * Cleared by the last-page codes 3 and 8 so scrolling stops requesting, and set true again by
	 * each new search.
	 */
	private Boolean hasMore = true;
	/**
	 * False while a scroll-triggered request is pending. Every handled code except the default
	 * sets it back to true.
	 */
	private Boolean isLoad = true;
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// First page of a new search. Page becomes 2, so the next scroll asks for page 2.
			case 1:
				isLoad = true;
				serch_list.setVisibility(View.VISIBLE);
				dismissProgress();
				page = 2;
				ArrayList<OrderEntity> orderEntities = (ArrayList<OrderEntity>) msg.obj;
				if (orderEntities != null) {
					adapter = new newandInListAdapter(context, orderEntities,
							type, "SERCH");
					adapter1=new endAndOutListAdapter(context, orderEntities,
							type, "SERCH");
					// Both adapters wrap the same list, but only the one matching type is attached
					// to the ListView.
					if (type.equals("01") || type.equals("02")) {
						serch_list.setAdapter(adapter);
					} else if (type.equals("03") || type.equals("04")) {
						serch_list.setAdapter(adapter1);
					}
					serch_list.setVisibility(View.VISIBLE);
					update.setEnabled(false);
					update.setText("加载更多");
				}
				break;
			// Further page appended. For example, a reply to page 2 leaves page at 3; if no
			// adapter exists yet, one is created and attached.
			case 2:
				isLoad = true;
				page++;
				ArrayList<OrderEntity> entities = (ArrayList<OrderEntity>) msg.obj;
				dismissProgress();
				if (entities != null) {
					if (type.equals("01") || type.equals("02")) {
						if (adapter == null) {
							adapter = new newandInListAdapter(context,
									entities, type, "SERCH");
							serch_list.setAdapter(adapter);
						} else {
							adapter.addData(entities);
						}
					} else if (type.equals("03") || type.equals("04")) {
						if (adapter1 == null) {
							adapter1 = new endAndOutListAdapter(context,
									entities, type, "SERCH");
							serch_list.setAdapter(adapter1);
						} else {
							adapter1.addData(entities);
						}
					}

					update.setText("加载更多");
					update.setEnabled(false);
				}
				break;
			// Last page: its rows are appended and hasMore stops further scroll loads.
			case 3:
				isLoad = true;
				// 已到最后一页，不再加载更多
				hasMore = false;
				ArrayList<OrderEntity> orentities= (ArrayList<OrderEntity>) msg.obj;
				dismissProgress();
				if (type.equals("01") || type.equals("02")) {
					adapter.addData(orentities);
				} else  if (type.equals("03") || type.equals("04")) {
					adapter1.addData(orentities);
				}
				
				update.setEnabled(false);
				update.setText("已到最后一页");
				break;
			// Entry confirmed. msg.obj is the row position handed to the in-list adapter's
			// notiList.
			case 4:
				isLoad = true;
				if (serch_list.getChildCount() == 0) {
					update.setText("");
				}
				dismissProgress();
				int position4 = (Integer) msg.obj;
				adapter.notiList(position4);
				ToastShowTrue("入场成功");
				break;
			// Exit needs a cash top-up. The dialog shows the amount and the row's overtime and
			// cannot be cancelled, so it closes only through its confirm button.
			case 5:
				isLoad = true;
				dismissProgress();
				OutTrueEntity entity = (OutTrueEntity) msg.obj;
				final int position5 = entity.getPosition();
				String lessCast = entity.getLessCast();
				View dialogView = LayoutInflater.from(context).inflate(
						R.layout.outdialog, null);
				TextView tvTextView = (TextView) dialogView
						.findViewById(R.id.outdialog_cash);
				TextView overTimeTv = (TextView) dialogView
						.findViewById(R.id.yushishiijan);
				tvTextView.setText(lessCast);
				String overTime = "逾时 " + adapter1.getOverTime(position5) + "，应补交现金";
				overTimeTv.setText(overTime);
				final Dialog dialogas = new Dialog(context, R.style.custDialog);
				dialogas.setContentView(dialogView);
				dialogas.show();
				dialogas.setCancelable(false);
				// Confirm sends confirmLeave with the row's order number and this device's exit
				// door id, passing the position on to jsBiz2.
				dialogView.findViewById(R.id.cashdia_sure).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialogas.dismiss();
								showProgress("提交中,请稍后!");
								String BaseUrl = context.getResources()
										.getString(R.string.BaseUrl);
								String url = BaseUrl
										+ "berthOrderPort_confirmLeave?"
										+ "berthorderid="
										+ adapter1.getOderNum(position5)
										+ "&exitId="
										+ LsUtils.getInstance().getDoorId(
												context);
								// 现金支付出场
								new AllDataAchieve().jsBiz2(context, url,
										position5);
							}

						});
				break;

			// Exit that needs no cash dialog: the same confirmLeave request is sent at once.
			case 6:
				isLoad = true;
				dismissProgress();
				int position = (Integer) msg.obj;
				String BaseUrl = context.getResources().getString(
						R.string.BaseUrl);
				String url = BaseUrl + "berthOrderPort_confirmLeave?"
						+ "berthorderid="
						+ adapter1.getOderNum(position)
						+ "&exitId="
						+ LsUtils.getInstance().getDoorId(context);
				new AllDataAchieve().jsBiz2(context, url, position);
				break;

			// Whole result fits in one page. Both adapters are rebuilt as in case 1, and paging is
			// ended at the same time.
			case 8:
				isLoad = true;
				serch_list.setVisibility(View.VISIBLE);
				hasMore = false;
				ArrayList<OrderEntity> orentities2= (ArrayList<OrderEntity>) msg.obj;
				dismissProgress();
				adapter = new newandInListAdapter(context,
						orentities2, type, "SERCH");
				adapter1=new endAndOutListAdapter(context, orentities2,
						type, "SERCH");
				if (type.equals("01") || type.equals("02")) {
					serch_list.setAdapter(adapter);
				} else if (type.equals("03") || type.equals("04")) {
					serch_list.setAdapter(adapter1);
				}
				update.setEnabled(false);
				update.setText("已到最后一页");
				break;
			case -2:
				isLoad = true;
				dismissProgress();
				ToastShowFlase("服务器异常，稍后重试");
				break;
			case -11:
				isLoad = true;
				dismissProgress();
				ToastShowFlase("提交失败，请重试");
				break;
			// Exit succeeded; msg.arg1 carries the row position for adapter1.notiList.
			case -12:
				isLoad = true;
				dismissProgress();
				ToastShowTrue("操作成功!");
				adapter1.notiList(msg.arg1);
				break;
			// Connection failure; besides the toast, Wi-Fi is switched on again.
			case -10:

				isLoad = true;
				dismissProgress();
				ToastShowFlase("服务器连接失败");
				WifiUtils.getInstance().openWifi(context);
				break;
			case 0:
				isLoad = true;
				dismissProgress();
				ToastShowFlase("没有搜到结果");
				break;
			// The error code string in msg.obj goes to GetError before the generic toast.
			case -1:
				isLoad = true;
				dismissProgress();
				String errorcode = (String) msg.obj;
				new AllDataAchieve().GetError(errorcode);
				ShowBar.dismissProgress(context);
				ToastShowFlase("服务器异常");				
				break;
			default:
				break;
			}

		};

	};
	private endAndOutListAdapter adapter1;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);// 调用父类里面的onCreat方法
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.serch);// serch布局文件和java文件关联起来
		// context must be set before openWifi and the init steps, which all use it.
		context = this;
		WifiUtils.getInstance().openWifi(context);
		// init() runs before initData() because initData reads type for the title, and initView()
		// runs before it because the listeners attach to the views found there.
		init();// 调用初始化共同数据的方法
		initView();// 调用初始化控件的方法
		initData();// 调用控件点击事件的方法
	};

	// 控件点击事件和数据的初始化
	private void initData() {
		button1_ser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {// 实现点击事件的方法；回调方法；
				String str = editText1.getText().toString();// 得到editText的值
				if (!(str.equals("")) && str != null) {
					// The list stays hidden until code 1 or 8 makes it visible again.
					serch_list.setVisibility(View.GONE);
					showProgress("正在搜索！");
					// A new search restarts at page 1 and re-enables paging, even after an earlier
					// search reached its last page.
					page = 1;
					hasMore = true;
					init(str);
				} else {
					ToastShowFlase("请输入搜索内容");
				}

			}
		});
		serch_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Any type other than "01" to "03" gets the departed-orders title.
		if (type.equals("01")) {
			serch_title.setText("新订单搜索");
		} else if (type.equals("02")) {
			serch_title.setText("已入场搜索");
		} else if (type.equals("03")) {
			serch_title.setText("已结束搜索");
		} else {
			serch_title.setText("已离场搜索");
		}

		// 监听listView滑到最底部
		serch_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the footer, so count - 1 is the footer row. With 20 orders the
				// count is 21, and last position 20 triggers a load. Clearing isLoad stops repeat
				// requests until the handler answers.
				if (isLoad && hasMore
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					isLoad = false;
					update.setText("正在加载中...");
					String str = editText1.getText().toString();// 得到editText的值
					// The request uses the current edit text and the page field as the handler
					// last left it.
					init(str);
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		editText1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit to the search text disables the footer text.
				update.setEnabled(false);
			}
		});
	}

	/**
	 * A null string sends nothing. The search text is URL-encoded into the query.
	 */
	private void init(String str) {
		if (str != null) {
			Log.i("info", type);
			String BaseUrl = getResources().getString(R.string.BaseUrl);
			// 查询订单
			String url = BaseUrl + "berthOrderPort_getOrders?carNumber=" + URLEncoder.encode(str)
					+ "&parkId=" + parkId + "&orderStatus=" + type + "&page="
					+ page;
			Log.i("info", url);
			new AllDataAchieve().SerchData(context, url, page);
		}
	}

	private void initView() {
		// The footer view holds the update text that shows the paging state.
		loadView = View.inflate(context, R.layout.loading_item, null);
		serch_title = (TextView) findViewById(R.id.serch_title);
		editText1 = (EditText) findViewById(R.id.editText1);
		button1_ser = (Button) findViewById(R.id.button1_ser);
		serch_list = (ListView) findViewById(R.id.serch_list);
		serch_back = (ImageButton) findViewById(R.id.serch_back);
		update = (TextView) loadView.findViewById(R.id.update);
		// Because the footer is part of the list, it is counted by getCount, which the scroll
		// check relies on.
		serch_list.addFooterView(loadView);
	}

	// 初始化数据的方法；初始化共同数据
	private void init() {
		// 获取本地存储的信息；
		SharedPreferences preferences = getSharedPreferences("FIRSTLOGIN",
				MODE_PRIVATE);
		// If no park id is stored, the empty default is sent as parkId.
		parkId = preferences.getString("parkId", "");
		// 获取到前一个界面传过来的数据；
		Intent intent = this.getIntent();// 获取Intent
		type = intent.getStringExtra("type");// 获取传过来的值；
	}

}
