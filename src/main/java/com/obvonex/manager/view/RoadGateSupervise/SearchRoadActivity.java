/*
 * Searches gate records by full plate number for one car park and shows them in a list with
 * pull-to-refresh at the top and paging at the bottom. The isImport extra picks exit ("0") or
 * entry ("1") records and sets the title, and parkId is read from the FIRSTLOGIN preferences.
 * search() builds a query URL from parkid, isImport, page and the upper-cased plate, then passes
 * it with the handler to AllDataAchieve. Results arrive as handler messages. The Status in those
 * messages supplies the rows and the current and total page counts that drive paging.
 */
package com.obvonex.manager.view.RoadGateSupervise;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.obvonex.manager.R;
import com.obvonex.manager.model.biz.AllDataAchieve;
import com.obvonex.manager.model.entity.Rows;
import com.obvonex.manager.model.entity.Status;
import com.obvonex.manager.model.utils.ToastUtil;
import com.obvonex.manager.view.base.BaseActivity;
import com.obvonex.manager.view.customview.SwipyRefreshLayout;
import com.obvonex.manager.view.customview.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

public class SearchRoadActivity extends BaseActivity implements
		View.OnClickListener, SwipyRefreshLayout.OnRefreshListener {
	private EditText searchEdit;
	private Button searchBtn;
	private SwipyRefreshLayout swipyRefreshLayout;
	private ListView listview;
	private Activity context;
	private RoadListAdapter roadListAdapter;
	private ImageButton serchBack;
	private TextView serchTitle;
	/**
	 * page is sent as currentPage. It resets to 1 for a new search and is set from the last Status
	 * when the next page is fetched.
	 */
	private int page = 1, pageSize = 5;
	private String isImport = "0";
	private String isBarrierGate;
	private Status status;
	List<Rows> rows = new ArrayList<Rows>();
	private String parkid;

	/**
	 * Message codes: -1 is a network error, 1 is the first result page in obj, 2 is no data, and 3
	 * is a later page, appended too.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// The progress dialog is dismissed for every message code before the switch, including
			// codes not handled below.
			dismissProgress();
			switch (msg.what) {
			case -1:
				ToastUtil.showShort(context, "网络错误");
				dismissProgress();
				break;
			case 1:
				// Keeps the Status, whose page counters drive the bottom-pull paging in onRefresh,
				// and points rows at the returned list after its rows are appended to the adapter.
				status = (Status) msg.obj;
				rows = status.getRows();
				roadListAdapter.addData(rows);
				swipyRefreshLayout.setRefreshing(false);
				dismissProgress();
				break;
			case 2:
				dismissProgress();
				ToastUtil.showShort(context, "没有数据");
				break;
			case 3:
				status = (Status) msg.obj;
				roadListAdapter.addData(status.getRows());
				swipyRefreshLayout.setRefreshing(false);
				dismissProgress();
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.earn_search_layout);
		initView();
		initData();
	}

	private void initView() {
		searchEdit = (EditText) findViewById(R.id.editText1);
		searchBtn = (Button) findViewById(R.id.button1_ser);
		swipyRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.refresh);
		listview = (ListView) findViewById(R.id.listView);
		serchTitle = (TextView) findViewById(R.id.serch_title);
		serchBack = (ImageButton) findViewById(R.id.serch_back);
		searchEdit.setHint("请输入完整的车牌号");

		serchBack.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		swipyRefreshLayout.setOnRefreshListener(this);

	}

	private void initData() {
		// getStringExtra returns null when the extra is absent, and equals on null would throw
		// here; values other than "0" and "1" leave the title unchanged.
		isImport = getIntent().getStringExtra("isImport");
		if (isImport.equals("0")) {
			serchTitle.setText("停车场出口搜索");
		} else if (isImport.equals("1")) {
			serchTitle.setText("停车场入口搜索");
		}
		SharedPreferences share = getSharedPreferences("FIRSTLOGIN",
				MODE_PRIVATE);
		// Both values default to empty strings when nothing was saved under these keys.
		parkid = share.getString("parkId", "");
		isBarrierGate = share.getString("isBarrierGate", "");

		context = this;
		roadListAdapter = new RoadListAdapter(context, rows);
		listview.setAdapter(roadListAdapter);
	}

	private void search() {
		showProgress("搜索中...");
		// An empty box skips the request and stops any refresh spinner. Otherwise, with parkid P,
		// isImport 0, page 2 and typed text ab12, the R.string.Road prefix is followed by
		// carAccess_list?carparkid=P&isImport=0&currentPage=2&plate_no=AB12.
		if (!searchEdit.getText().toString().equals("")) {
			String allserchurl = getResources().getString(R.string.Road)
					+ "carAccess_list?carparkid=" + parkid + "&isImport="
					+ isImport + "&" + "currentPage=" + page + "&plate_no="
					+ change(searchEdit.getText().toString());

			new AllDataAchieve().RoadGateDataGet(allserchurl, context, handler);
		} else {
			dismissProgress();
			ToastUtil.showShort(context, "输入内容不能为空");
			swipyRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.serch_back:
			finish();
			break;
		case R.id.button1_ser:
			// Empties the displayed list before page 1 is requested, so a new search does not
			// append to old results.
			rows.clear();
			roadListAdapter.updataData(rows);
			page = 1;
			search();
			break;
		}

	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		// With no earlier result the spinner is stopped here; a top pull still starts a fresh
		// search, while a bottom pull does nothing more.
		if (status == null) {
			swipyRefreshLayout.setRefreshing(false);
		}
		if (direction == SwipyRefreshLayoutDirection.TOP) {
			rows.clear();
			roadListAdapter.updataData(rows);
			page = 1;
			search();
		} else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
			if (status != null) {
				// Page counts arrive as strings. For example, page 2 of 3 requests page 3, while 3
				// of 3 shows the last-page toast instead.
				if (Integer.parseInt(status.getCurrentPage()) < Integer
						.parseInt(status.getTotalPage())) {
					page = Integer
							.parseInt(status.getCurrentPage()) + 1;
					search();
				} else {
					ToastUtil.showShort(context, "当前已经是最后一页");
					swipyRefreshLayout.setRefreshing(false);
				}
			}

		}
	}

	/**
	 * 按下外部关闭软键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a touch down outside the focused EditText the soft keyboard is hidden, and the event
		// is then dispatched as usual.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Returns true only when the focused view is an EditText and the touch lies outside its
		// on-screen bounds; a touch exactly on an edge counts as outside, because the comparisons
		// are strict.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			//获取输入框当前的location位置  
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件  
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Upper-cases only ASCII a to z (codes 97 to 122) by subtracting 32, so "ab京1" becomes "AB京1"
	 * and every other character passes through unchanged.
	 */
	public static String change(String b) {
		char[] letters = new char[b.length()];
		for (int i = 0; i < b.length(); i++) {
			char letter = b.charAt(i);
			if (letter >= 97 && letter <= 122) {
				letter -= 32;
			}
			letters[i] = letter;
		}
		String result = new String(letters);
		return result;

	}
}
