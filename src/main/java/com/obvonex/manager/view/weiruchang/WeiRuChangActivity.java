/*
 * Lists the park's orders, with a footer row that loads further pages on scroll and a button that
 * opens the car-number search screen. Each onResume resets to page 1, requests the first page and
 * schedules a Task on the shared Timer. The Task posts what code 10, which the handler turns into
 * another page-1 reload, and onPause cancels the Task. Results and errors arrive as messages to
 * the public handler. It swaps or extends the adapter, switches between the progress bar,
 * empty-state image and list, and updates page, hasMore and isLoad.
 */
package com.obvonex.manager.view.weiruchang;

import android.content.Intent;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvonex.manager.R;
import com.obvonex.manager.model.adapter.noInListAdapter;
import com.obvonex.manager.model.biz.AllDataAchieve;
import com.obvonex.manager.model.entity.OrderEntity;
import com.obvonex.manager.view.base.BaseActivity;
import com.obvonex.manager.view.serch.WeiRuChangSerchActivity;
import com.tutils.tts.from.qixin.utils.WifiUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class WeiRuChangActivity extends BaseActivity {
	ImageButton weiruchang_back, weiruchang_serch;
	WeiRuChangActivity context;
	ListView weiruchang_listView;
	ProgressBar weiruchang_progressBar;
	ImageView weiruchang_nodata;
	noInListAdapter adapter;
	private View loadView;
	TextView update;
	/**
	 * Next page to request: 1 on resume and on each timed refresh, 2 after the first page of
	 * several, then one higher for each appended page.
	 */
	int page = 1;
	private Task task;
	/**
	 * One Timer serves the whole activity: each resume adds a task to it, and the Timer itself is
	 * cancelled only in onDestroy.
	 */
	Timer timer = new Timer();
	private Boolean hasMore = true;
	/**
	 * hasMore ends scroll loading after the last page; isLoad is false while a scroll-triggered
	 * request is pending.
	 */
	private Boolean isLoad = true;
	private ArrayList<OrderEntity> orderEntities;
	private String parkId;
	private String doorType;
	private String doorName;// 出入口标记
	
	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Cancelling the task stops timed refreshes while the screen is hidden; onResume
			// schedules a fresh one.
			page = 1;
			task.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		MobclickAgent.onPause(context);
	}
	@Override
	protected void onDestroy() {
		// Cancelling the Timer ends its background thread, so no task can post to the handler once
		// the activity is gone.
		timer.cancel();
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must come before setContentView, because window features cannot be requested once
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weiruchang);
		context = this;
		initBefor();
		initView();
		initData();
	}

	private void initBefor() {
		SharedPreferences preferences = getSharedPreferences("FIRSTLOGIN", MODE_PRIVATE);
		parkId = preferences.getString("parkId", "");
		// doorType and doorName are read from the same login preferences, with "" as the default.
		doorType = preferences.getString("doorType", "");
		doorName = preferences.getString("doorName", "");
	}

	private void IniData(String url) {
		// Appends parkId, the fixed orderStatus and the current page; for example, page 3 ends the
		// URL with "&page=3".
		url = url + "?parkId=" + parkId + "&orderStatus=05" + "&page=" + page;
		new AllDataAchieve().getNoinDatas(url, context,page);
	}

	private void initView() {
		loadView = View.inflate(context, R.layout.loading_item, null);
		weiruchang_back = (ImageButton) findViewById(R.id.weiruchang_back);
		weiruchang_serch = (ImageButton) findViewById(R.id.weiruchang_serch);
		weiruchang_listView = (ListView) findViewById(R.id.weiruchang_listView);
		weiruchang_progressBar = (ProgressBar) findViewById(R.id.weiruchang_progressBar);
		weiruchang_nodata = (ImageView) findViewById(R.id.weiruchang_nodata);
		update = (TextView) loadView.findViewById(R.id.update);
	}

	private void initData() {
		weiruchang_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		weiruchang_serch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(context, WeiRuChangSerchActivity.class));
			}
		});
		weiruchang_listView.setOnScrollListener(new OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				Log.i("info", String.valueOf(isLoad)+"........"+String.valueOf(hasMore));
				if (isLoad&&hasMore) {
					// getCount includes the footer, so with 20 orders the count is 21, and loading
					// starts when position 20 is visible.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						update.setText("正在加载中...");
						isLoad = false;
						String url = getResources().getString(R.string.BaseUrl);
						url = url + "berthOrderPort_getOrders";
						IniData(url);
					}
				}
			}
		});
	}
	
	class Task extends TimerTask {
		public void run() {
			// Runs on the Timer thread, so it only posts a message and leaves the view work to the
			// handler on the main thread.
			handler.sendEmptyMessage(10);
		}
	}

	// 1 分钟后首次刷新，之后每 2 分钟刷新一次
	private void startUpdate() {
		task = new Task();
		timer.schedule(task, 60*1000, 120*1000);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Removing before adding keeps exactly one footer across repeated resumes and restores it
		// after an empty result removed it.
		weiruchang_listView.removeFooterView(loadView);
		weiruchang_listView.addFooterView(loadView);
		MobclickAgent.onResume(context);
		startUpdate();
		// Returning to the screen re-enables paging and reloads from page 1.
		hasMore = true;
        String url = getResources().getString(R.string.BaseUrl);
		url = url + "berthOrderPort_getOrders";
		weiruchang_listView.setVisibility(View.GONE);
		weiruchang_progressBar.setVisibility(View.VISIBLE);
		page = 1;
		IniData(url);    
	}

	/**
	 * Created on the main thread, so every branch, including the timed refresh, updates views
	 * there.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			ArrayList<OrderEntity> entities;
			switch (msg.what) {
			// The final page of several is appended, and hasMore is cleared so scrolling stops
			// loading.
			case 3:
				isLoad = true;
				hasMore = false;
				weiruchang_listView.removeFooterView(loadView);
				weiruchang_listView.addFooterView(loadView);
				weiruchang_progressBar.setVisibility(View.GONE);
				weiruchang_listView.setVisibility(View.VISIBLE);
				weiruchang_nodata.setVisibility(View.GONE);
				ArrayList<OrderEntity> orders = (ArrayList<OrderEntity>) msg.obj;
				adapter.addData(orders);
				weiruchang_listView.setVisibility(View.VISIBLE);
				update.setEnabled(false);
				update.setText("已到最后一页");
				break;
			// When the whole result fits on one page, the adapter is replaced and scroll loading
			// is turned off.
			case 8:
				isLoad = true;
				try {
					hasMore = false;
					weiruchang_nodata.setVisibility(View.GONE);
					weiruchang_progressBar.setVisibility(View.GONE);
						orderEntities = (ArrayList<OrderEntity>) msg.obj;
						adapter = new noInListAdapter(context, orderEntities);
						weiruchang_listView.setAdapter(adapter);
						weiruchang_listView.setVisibility(View.VISIBLE);
						loadView.setEnabled(false);
					update.setText("已到最后一页");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// With no orders, the footer is removed and the empty-state image is shown instead of
			// the list.
			case 0:
				isLoad = true;
				weiruchang_listView.removeFooterView(loadView);
				weiruchang_listView.setVisibility(View.GONE);
				weiruchang_progressBar.setVisibility(View.GONE);
				weiruchang_nodata.setVisibility(View.VISIBLE);
				break;
			case 10:
				// 定时刷新，由 Task 触发
				String url = getResources().getString(R.string.BaseUrl);
				url = url + "berthOrderPort_getOrders";
				weiruchang_listView.setVisibility(View.GONE);
				weiruchang_progressBar.setVisibility(View.VISIBLE);
				page = 1;
				IniData(url);
				break;
			case -1:
				isLoad = true;
				dismissProgress();
				weiruchang_listView.setVisibility(View.GONE);
				String errorcode = (String) msg.obj;
				new AllDataAchieve().GetError(errorcode);
				weiruchang_progressBar.setVisibility(View.GONE);
				ToastShowFlase("服务器异常，稍后重试");
				break;
			case -2:
				isLoad = true;
				dismissProgress();
				weiruchang_listView.setVisibility(View.GONE);
				weiruchang_progressBar.setVisibility(View.GONE);
				weiruchang_nodata.setVisibility(View.GONE);
				ToastShowFlase("服务器异常，稍后重试");
				break;
			// The first page of several gets a new adapter, hasMore is set, and page becomes 2 for
			// the next scroll request.
			case 1:
				isLoad = true;
				hasMore = true;
				page = 2;
				weiruchang_listView.removeFooterView(loadView);
				weiruchang_listView.addFooterView(loadView);
				weiruchang_progressBar.setVisibility(View.GONE);
				weiruchang_nodata.setVisibility(View.GONE);
				orderEntities = (ArrayList<OrderEntity>) msg.obj;
				adapter = new noInListAdapter(context, orderEntities);
				weiruchang_listView.setAdapter(adapter);
				weiruchang_listView.setVisibility(View.VISIBLE);
				update.setText("加载更多");
				loadView.setEnabled(false);
				break;
			// A middle page raises page by one (2 becomes 3) and appends its rows to the current
			// adapter.
			case 2:
				isLoad = true;
				page ++;
				weiruchang_listView.removeFooterView(loadView);
				weiruchang_listView.addFooterView(loadView);
				weiruchang_listView.setVisibility(View.VISIBLE);
				weiruchang_nodata.setVisibility(View.GONE);
				weiruchang_progressBar.setVisibility(View.GONE);
				entities = (ArrayList<OrderEntity>) msg.obj;
				adapter.addData(entities);
					update.setText("加载更多");
				update.setEnabled(false);
				break;
			// On a connection failure, the spinner is hidden, a toast is shown and
			// WifiUtils.openWifi is called.
			case -10:
				isLoad = true;
				ToastShowFlase("服务器连接失败");
				WifiUtils.getInstance().openWifi(context);
				weiruchang_progressBar.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
}
