/*
 * Searches orders by car number for the park id saved at login and shows the results in a paged
 * list. The search button resets paging and sends the page-1 request. The scroll listener asks for
 * the next page once the footer row comes into view. Results and errors come back as messages to
 * the public handler, which builds or extends the adapter and updates page, hasMore and isLoad.
 * The scroll listener clears isLoad before it sends a request, and every result or error branch
 * sets it again, so only one scroll-triggered request is pending at a time.
 */
package com.obvonex.manager.view.serch;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.obvonex.manager.R;
import com.obvonex.manager.model.adapter.noInListAdapter;
import com.obvonex.manager.model.biz.AllDataAchieve;
import com.obvonex.manager.model.entity.OrderEntity;
import com.obvonex.manager.view.base.BaseActivity;
import com.tools.and.utils.from.qixin.dialog.ShowBar;
import com.tutils.tts.from.qixin.utils.WifiUtils;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;

public class WeiRuChangSerchActivity extends BaseActivity {
	ImageButton weiruchangserch_back;
	EditText weiruchangserch_editText;
	Button weiruchangserch_ser;
	ListView weiruchangserch_list;
	private WeiRuChangSerchActivity context;
	private String parkId;
	/**
	 * Next page to request: a new search sets it to 1, the first page of several sets it to 2, and
	 * each later page adds one.
	 */
	private int page;
	private View loadView;
	private noInListAdapter adapter;
	TextView update;
	/**
	 * hasMore stops scroll loading once the last page is shown; isLoad is false while a scroll
	 * request is pending.
	 */
	private Boolean hasMore = true;
	private Boolean isLoad = true;
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume so Umeng analytics records this screen's session.
		MobclickAgent.onPause(context);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must come before setContentView, because window features cannot be requested once
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weiruchang_serch);
		context = this;
		WifiUtils.getInstance().openWifi(context);
		// parkId must be loaded before any URL is built, and the views must exist before listeners
		// attach, hence this order.
		initbefor();
		initView();
		initData();
	}

	private void initData() {
		weiruchangserch_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		weiruchangserch_ser.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String carNumber = weiruchangserch_editText.getText().toString();
				// Empty input shows a toast instead of sending a search.
				if(!carNumber.equals("")&&carNumber!=null){
					// Hides the old results and restarts at page 1, so a new search replaces the
					// list rather than appending to it.
					weiruchangserch_list.setVisibility(View.GONE);
					showProgress("正在搜索！");
					page = 1;
					hasMore = true;
					init(carNumber);
				}else{
					ToastShowFlase("请输入搜索内容");
				}
			}
		});
		weiruchangserch_list.setOnScrollListener(new OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(isLoad&&hasMore){
					// getCount includes the footer, so with 10 orders the count is 11, and loading
					// starts when position 10, the footer, is visible as the scroll state changes.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						isLoad = false;
						update.setText("正在加载中...");
						// Takes the field's current text, so editing it without pressing search
						// changes the query for the next page.
						String carNumber = weiruchangserch_editText.getText().toString();
						init(carNumber);
					}
				}
				} 
		});
	}
	
	private void initView() {
		loadView = View.inflate(context, R.layout.loading_item, null);
		update = (TextView) loadView.findViewById(R.id.update);
		weiruchangserch_back = (ImageButton) findViewById(R.id.weiruchangserch_back);
		weiruchangserch_editText = (EditText) findViewById(R.id.weiruchangserch_editText);
		weiruchangserch_ser = (Button) findViewById(R.id.weiruchangserch_ser);
		weiruchangserch_list = (ListView) findViewById(R.id.weiruchangserch_list);
		weiruchangserch_list.addFooterView(loadView);
	}
	private void init(String carNumber) {
		if(carNumber!=null){
			String url = getResources().getString(R.string.BaseUrl);
			// The car number is URL-encoded and parkId is "" if none was saved; for example, page
			// 2 ends the query with "&page=2".
			url = url + "berthOrderPort_getOrders?"+"carNumber="+URLEncoder.encode(carNumber)+"&parkId="+parkId+"&orderStatus=05"+"&page="+page;
			Log.i("info", url);
			new AllDataAchieve().WeiRuChangSerchData(context,url,page);
		}
	}
	private void initbefor() {
		SharedPreferences preferences = getSharedPreferences("FIRSTLOGIN", MODE_PRIVATE);
		parkId = preferences.getString("parkId", "");
	}
	/**
	 * Created on the main thread, so handleMessage runs there and can change views; the what code
	 * picks how the list changes.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			ArrayList<OrderEntity> orders;
			switch (msg.what) {
			// A single final page replaces the list and ends scroll loading.
			case 8:
				isLoad = true;
				weiruchangserch_list.setVisibility(View.VISIBLE);
				hasMore = false;
				ArrayList<OrderEntity> newOrders = (ArrayList<OrderEntity>) msg.obj;
				dismissProgress();
				// 重新加载一遍
				adapter  = new noInListAdapter(context, newOrders);
				weiruchangserch_list.setAdapter(adapter);
				update.setEnabled(false);
				update.setText("已到最后一页");
				break;
			// The final page of several is appended to the existing adapter, and loading stops.
			case 3:
				isLoad = true;
				hasMore = false;
				 orders = (ArrayList<OrderEntity>) msg.obj;
				dismissProgress();
				adapter.addData(orders);
				update.setEnabled(false);
				update.setText("已到最后一页");
				break;
			case 0:
				isLoad = true;
				dismissProgress();
				ToastShowFlase("没有搜到结果");
				break;
			// The first page of several gets a new adapter, and page becomes 2 so the next scroll
			// request asks for page 2.
			case 1:
				isLoad = true;
				weiruchangserch_list.setVisibility(View.VISIBLE);
				dismissProgress();
				page = 2;
				 orders = (ArrayList<OrderEntity>) msg.obj;	
				 if(orders!=null){
					 adapter = new noInListAdapter(context, orders);
						weiruchangserch_list.setAdapter(adapter);
						weiruchangserch_list.setVisibility(View.VISIBLE);
						update.setEnabled(false);
						update.setText("加载更多");
				 }
				break;
			// A later page raises page by one (2 becomes 3) and appends the rows, creating an
			// empty adapter first if none exists.
			case 2:
				isLoad = true;
				page ++;
				 orders = (ArrayList<OrderEntity>) msg.obj;
				dismissProgress();
				if(orders!=null){
					if(adapter == null){
						adapter = new noInListAdapter(context, new ArrayList<OrderEntity>());
						weiruchangserch_list.setAdapter(adapter);
						adapter.addData(orders);
					}else{
						adapter.addData(orders);
					}
				}	
				update.setText("加载更多");
				update.setEnabled(false);
				break;
			// Each error branch resets isLoad so scrolling can retry; this one passes the error
			// code string to GetError.
			case -1:
				isLoad = true;
				dismissProgress();
				String errorcode = (String) msg.obj;
				new AllDataAchieve().GetError(errorcode );
				ShowBar.dismissProgress(context);
				ToastShowFlase("服务器异常");
				break;
			case -2:
				isLoad = true;
				dismissProgress();
				ToastShowFlase("服务器异常，稍后重试");
				break;
			case -10:
				isLoad = true;
				dismissProgress();
				ToastShowFlase("服务器连接失败");
				WifiUtils.getInstance().openWifi(context);
				break;
			default:
				break;
			}
		}
	};
}
