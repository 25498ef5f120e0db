/*
 * Shows the parking order list for one of two order statuses ("01" new, "02" entered), loading it
 * page by page from the berthOrderPort_getOrders endpoint into a ListView with a loading footer.
 * Requests go out through AllDataAchieve.getInDatas, and the results come back as messages to the
 * public handler, whose what code decides whether the list is replaced, appended to, emptied or
 * shown as an error. The fields bool, Type, page, isLoad and hasMore carry tab and paging state
 * between the click listeners, the scroll listener, the timer and the handler. A Timer posts
 * message 10 so page 1 is reloaded on a schedule, and a broadcast receiver offers an app update
 * dialog.
 */
package com.obvonex.manager.view.newandin;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvonex.manager.R;
import com.obvonex.manager.model.ApplicationData;
import com.obvonex.manager.model.adapter.newandInListAdapter;
import com.obvonex.manager.model.biz.AllDataAchieve;
import com.obvonex.manager.model.entity.OrderEntity;
import com.obvonex.manager.model.service.UpdataService;
import com.obvonex.manager.model.utils.Utils;
import com.obvonex.manager.view.base.BaseActivity;
import com.obvonex.manager.view.home.TabActivity;
import com.obvonex.manager.view.serch.SerchActivity;
import com.tutils.tts.from.qixin.utils.WifiUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 类描述：新订单、已入场订单
 */
public class NewAndInActivity extends BaseActivity {
	/**
	 * Set to this activity in onCreate and passed to the data layer, the media player and dialogs.
	 */
	NewAndInActivity context;
	private String parkId;
	private String doorType;
	private ArrayList<OrderEntity> orderEntities;
	private String Type;
	private newandInListAdapter adapter;
	private LinearLayout basic_titlelayout;
	private TextView basic_lefttv;
	private TextView basic_righttv;
	private ImageButton basic_serch;
	private ListView basic_listView;
	private ProgressBar basic_progressBar;
	private DrawerLayout drawerLayout;
	private ImageButton basic_btn;
	private ImageView basic_nodata;
	/**
	 * Page number sent with the next request; the handler sets it to 2 after a first page and
	 * increments it after each appended page.
	 */
	private int page = 1;
	private View loadView;
	/**
	 * orderStatus values sent in the query; Type holds one of them.
	 */
	private String NEWORDER = "01";// 新订单
	private String INORDER = "02";// 已入场订单
	/**
	 * true selects the "01" tab; onResume, the scroll listener and the timer refresh all rebuild
	 * Type from this flag.
	 */
	private Boolean bool = true;// 判断是新订单还是已入场订单
	private Boolean hasMore = true;
	private Boolean isLoad = true;
	
	/**
	 * Reloads page 1 of the current tab on every resume and restarts the refresh timer, so
	 * returning to the screen always shows fresh data.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);
		// Removing before adding keeps exactly one footer, however many times this runs; the
		// handler uses the same pattern.
		basic_listView.removeFooterView(loadView);
		basic_listView.addFooterView(loadView);
		// startUpdate cancels the task scheduled by an earlier resume, so only one refresh task is
		// pending on the timer.
		startUpdate();
		hasMore = true;
		if (bool) {
			Type = NEWORDER;
			basic_titlelayout.setBackgroundResource(R.drawable.bg_in);
			String url = getResources().getString(R.string.BaseUrl) + "berthOrderPort_getOrders";
			basic_listView.setVisibility(View.GONE);
			page = 1;
			basic_progressBar.setVisibility(View.VISIBLE);
			IniData(url);
		} else {
			Type = INORDER;
			basic_titlelayout.setBackgroundResource(R.drawable.bg_out);
			String url = getResources().getString(R.string.BaseUrl) + "berthOrderPort_getOrders";
			basic_listView.setVisibility(View.GONE);
			basic_progressBar.setVisibility(View.VISIBLE);
			page = 1;
			IniData(url);
		}
	};
	
	protected void onPause() {
		MobclickAgent.onPause(context);
		super.onPause();
	}

	/**
	 * The init steps run in order: initBefor loads parkId and doorType before any request, and
	 * initView inflates loadView before init reads its text view; any exception is printed and the
	 * remaining steps are skipped.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basic);
		context = this;
		try {
			WifiUtils.getInstance().openWifi(context);
			initBefor();
			initView();
			init();
			initData();
			iniBroad();
			iniVersion();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Builds the version-check URL from the BaseUrl and channelid resources and hands it, with
	 * this activity, to AllDataAchieve.getVerSionBiz.
	 */
	private void iniVersion(){
		AllDataAchieve  allDataAchieve = new AllDataAchieve(); 
		String Url  = getResources().getString(R.string.BaseUrl)+"/appVersion_updateApp?channelid="+context.getResources().getString(R.string.channelid)+"&data=20149026&skey=YOUR_SKEY";
		allDataAchieve.getVerSionBiz(Url, context);
	}
	
	/**
	 * Listens for the "com.bobomanager.update.app" action; the receiver is unregistered in
	 * onDestroy.
	 */
	private void iniBroad() {
		receiver = new UpdateAppReceiver();
		IntentFilter filter = new IntentFilter("com.bobomanager.update.app");
		NewAndInActivity.this.registerReceiver(receiver, filter);;
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling the timer stops further message 10 posts, and the media player is released.
		NewAndInActivity.this.unregisterReceiver(receiver);
		timer.cancel();
		if (mp != null) {
			mp.release();
		}
		super.onDestroy();
	}
	/**
	 * Appends the query, e.g. parkId "P1", Type "02", page 3 gives
	 * "...berthOrderPort_getOrders?parkId=P1&orderStatus=02&page=3"; page is also passed to
	 * getInDatas.
	 */
	private void IniData(String url) {
		url = url + "?parkId=" + parkId + "&orderStatus=" + Type + "&page=" + page;
		new AllDataAchieve().getInDatas(url, context, page);
	}

	private void initView() {
		// mp holds the new-order sound; palySound releases and replaces it on each play.
		mp = MediaPlayer.create(context, R.raw.bobomanager_open_neworder);
		// The footer is inflated without a parent so it can be removed and re-added to the list
		// repeatedly.
		loadView = View.inflate(context, R.layout.loading_item, null);
		basic_titlelayout = (LinearLayout) findViewById(R.id.basic_titlelayout);
		basic_lefttv = (TextView) findViewById(R.id.basic_lefttv);
		basic_righttv = (TextView) findViewById(R.id.basic_righttv);
		basic_serch = (ImageButton) findViewById(R.id.basic_serch);
		basic_nodata = (ImageView) findViewById(R.id.basic_nodata);
		basic_listView = (ListView) findViewById(R.id.basic_listView);
		basic_progressBar = (ProgressBar) findViewById(R.id.basic_progressBar);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		basic_btn = (ImageButton) findViewById(R.id.basic_btn);
	}

	private void init() {
		basic_lefttv.setText("新订单");
		basic_righttv.setText("已入场");
		// Footer text view that shows the loading, load more and last page labels.
		update = (TextView) loadView.findViewById(R.id.update);
	}
	
	
	private UpdateAppReceiver receiver;
	/**
	 * 版本更新广播接收器
	 */
	class UpdateAppReceiver extends BroadcastReceiver{

		/**
		 * isUpdate is never reset, so the dialog is shown at most once per activity instance; it
		 * is cancelable only when ApplicationData.isNeedUpdate is false, and its text comes from
		 * locally stored preferences.
		 */
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if(!isUpdate){
				isUpdate = true;
				//弹出升级窗口
				AlertDialog.Builder builder = new AlertDialog.Builder(arg0);
				builder.setTitle("新版本").setCancelable(ApplicationData.isNeedUpdate == true? false:true).setMessage(Utils.getInstance().getUpdateContentFromLocalSharedPrefenrese(context)).setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//启动service下载新版本
						Intent updataService = new Intent(context,UpdataService.class);
						startService(updataService);
						
					}
				}).show();
				
			}
		}
		
	}
	private void initData() {
		basic_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				drawerLayout.openDrawer(Gravity.LEFT);
			}
		});
		basic_serch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("type", Type);
				intent.setClass(context, SerchActivity.class);
				startActivity(intent);
			}
		});
		// Switching tabs resets paging (page 1, hasMore true) and stores the choice in bool so
		// later reloads stay on this tab.
		basic_lefttv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Type = NEWORDER;
				basic_titlelayout.setBackgroundResource(R.drawable.bg_in);
				String url = getResources().getString(R.string.BaseUrl) + "berthOrderPort_getOrders";
				basic_listView.setVisibility(View.GONE);
				basic_progressBar.setVisibility(View.VISIBLE);
				page = 1;
				hasMore = true;
				bool = true;
				IniData(url);
			}
		});

		basic_righttv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Type = INORDER;
				basic_titlelayout.setBackgroundResource(R.drawable.bg_out);
				String url = getResources().getString(R.string.BaseUrl) + "berthOrderPort_getOrders";
				basic_listView.setVisibility(View.GONE);
				basic_progressBar.setVisibility(View.VISIBLE);
				page = 1;
				hasMore = true;
				bool = false;
				IniData(url);
			}
		});
		basic_listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// isLoad blocks a second page request while one is pending, and every handler
				// reply sets it back to true; hasMore turns paging off after the last page.
				if (isLoad && hasMore) {
					// getCount includes the footer, so this fires when the footer is visible: with
					// 10 orders the count is 11 and loading starts once position 10 shows.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						update.setText("正在加载中...");
						isLoad = false;
						if (bool) {
							Type = NEWORDER;
							basic_titlelayout.setBackgroundResource(R.drawable.bg_in);
							String url = getResources().getString(R.string.BaseUrl) + "berthOrderPort_getOrders";
							IniData(url);
						} else {
							Type = INORDER;
							basic_titlelayout.setBackgroundResource(R.drawable.bg_out);
							String url = getResources().getString(R.string.BaseUrl) + "berthOrderPort_getOrders";
							IniData(url);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		// While the drawer is out, the title bar and TabActivity.radioGroup are hidden and the
		// list and tab labels are disabled so they take no touches.
		drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int newState) {
				// 侧边栏状态改变监听
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// 侧边栏滑动监听
				TabActivity.radioGroup.setVisibility(View.GONE);
				// Only an offset of exactly 1 (fully open) hides the title bar; every other offset
				// shows it.
				if (slideOffset == 1) {
					basic_titlelayout.setVisibility(View.INVISIBLE);
				} else if (slideOffset == -1) {
					basic_titlelayout.setVisibility(View.VISIBLE);
				} else {
					basic_titlelayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// 侧边栏打开监听
				basic_titlelayout.setVisibility(View.INVISIBLE);
				TabActivity.radioGroup.setVisibility(View.GONE);
				basic_listView.setEnabled(false);
				basic_lefttv.setEnabled(false);
				basic_righttv.setEnabled(false);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				// 侧边栏关闭监听
				
				if (doorType.equals("03")) {
					TabActivity.radioGroup.setVisibility(View.VISIBLE);
				} else {
					TabActivity.radioGroup.setVisibility(View.GONE);
				}
				basic_titlelayout.setVisibility(View.VISIBLE);
				basic_listView.setEnabled(true);
				basic_lefttv.setEnabled(true);
				basic_righttv.setEnabled(true);
			}
		});
	}

	/**
	 * Reads login data from the "FIRSTLOGIN" preferences; missing keys become empty strings.
	 */
	private void initBefor() {
		SharedPreferences preferences = getSharedPreferences("FIRSTLOGIN", Context.MODE_PRIVATE);
		parkId = preferences.getString("parkId", "");
		doorType = preferences.getString("doorType", "");
	}

	/**
	 * Message codes: 1 first page with more to follow, 8 single-page result, 2 further page, 3
	 * last page, 0 empty, -1 and -2 server errors, -10 connection failure, 4 order entered, 10
	 * timer refresh; every case except 1 and 8 resets isLoad before other work, and 1 and 8 reset
	 * it after the sound check.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				orderEntities = (ArrayList<OrderEntity>) msg.obj;
				// The sound plays only on the "01" tab when the first page holds more orders than
				// the previous load: num 5 and 6 new orders plays it, then num becomes 6.
				if(num<orderEntities.size()&&bool){
					palySound(R.raw.bobomanager_open_neworder);
				}
				num = orderEntities.size();
				
				isLoad = true;
				hasMore = true;
				// Page 1 is already shown, so the next scroll-triggered request asks for page 2.
				page = 2;
				basic_listView.removeFooterView(loadView);
				basic_listView.addFooterView(loadView);
				basic_progressBar.setVisibility(View.GONE);
				basic_nodata.setVisibility(View.GONE);
				adapter = new newandInListAdapter(context, orderEntities, Type,"NEWANDIN");
				basic_listView.setAdapter(adapter);
				basic_listView.setVisibility(View.VISIBLE);
				update.setEnabled(false);
				update.setText("加载更多");
				break;
			case 2:
				isLoad = true;
				// Incremented only after a page is appended, so the next request asks for the
				// following page.
				page++;
				basic_listView.removeFooterView(loadView);
				basic_listView.addFooterView(loadView);
				basic_nodata.setVisibility(View.GONE);
				basic_listView.setVisibility(View.VISIBLE);
				basic_progressBar.setVisibility(View.GONE);
				ArrayList<OrderEntity> entities = (ArrayList<OrderEntity>) msg.obj;
				adapter.addData(entities);
				update.setEnabled(false);
				update.setText("加载更多");
				break;
			case 3:
				try {
					ArrayList<OrderEntity> orentities = (ArrayList<OrderEntity>) msg.obj;
				
					isLoad = true;
					// The last page has been reached; scroll loading stays off until a tab switch,
					// onResume or a first page with more to follow sets hasMore back to true.
					hasMore = false;
					basic_listView.removeFooterView(loadView);
					basic_listView.addFooterView(loadView);
					basic_nodata.setVisibility(View.GONE);
					basic_progressBar.setVisibility(View.GONE);
					basic_listView.setVisibility(View.VISIBLE);
					adapter.addData(orentities);
					loadView.setEnabled(false);
					update.setText("最后一页");
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			// The error code is passed to AllDataAchieve.GetError and the no-data image replaces
			// the list.
			case -1:
				isLoad = true;
				dismissProgress();
				basic_listView.setVisibility(View.GONE);
				String errorcode = (String) msg.obj;
				new AllDataAchieve().GetError(errorcode);
				basic_progressBar.setVisibility(View.GONE);
				basic_nodata.setVisibility(View.VISIBLE);
				ToastShowFlase("服务器异常");
				break;
			case 0:
				isLoad = true;
				basic_listView.setVisibility(View.GONE);
				basic_nodata.setVisibility(View.VISIBLE);
				basic_progressBar.setVisibility(View.GONE);
				break;
			case -2:
				isLoad = true;
				dismissProgress();
				basic_progressBar.setVisibility(View.GONE);
				basic_listView.setVisibility(View.GONE);
				basic_nodata.setVisibility(View.GONE);
				ToastShowFlase("服务器异常");
				break;
			// num is decremented so the next refresh compares against one fewer order; an adapter
			// count of 1 or less switches to the no-data image and drops the footer.
			case 4:
				isLoad = true;
				dismissProgress();
				num--;
				if (adapter.getCount() <= 1) {
					basic_listView.removeFooterView(loadView);
					basic_nodata.setVisibility(View.VISIBLE);
					basic_listView.setVisibility(View.GONE);
				} else {
					basic_nodata.setVisibility(View.GONE);
					basic_listView.setVisibility(View.VISIBLE);
				}
				basic_progressBar.setVisibility(View.GONE);
				int position = (Integer) msg.obj;
				adapter.notiList(position);
				ToastShowTrue("入场成功");
				break;
			case -10:
				isLoad = true;
				ToastShowFlase("服务器连接失败");
				// Tries to switch Wi-Fi on again after the connection failure.
				WifiUtils.getInstance().openWifi(context);
				basic_progressBar.setVisibility(View.GONE);
				break;
			case 10:
				// The timer refresh reloads page 1 of the current tab but leaves hasMore as it
				// was.
				isLoad = true;
				if (bool) {
					Type = NEWORDER;
					basic_titlelayout.setBackgroundResource(R.drawable.bg_in);
					String url = getResources().getString(R.string.BaseUrl) + "berthOrderPort_getOrders";
					basic_listView.setVisibility(View.GONE);
					basic_progressBar.setVisibility(View.VISIBLE);
					page = 1;
					IniData(url);
				} else {
					Type = INORDER;
					basic_titlelayout.setBackgroundResource(R.drawable.bg_out);
					String url = getResources().getString(R.string.BaseUrl) + "berthOrderPort_getOrders";
					basic_listView.setVisibility(View.GONE);
					basic_progressBar.setVisibility(View.VISIBLE);
					page = 1;
					IniData(url);
				}
				break;
			// Same sound check as case 1, but the whole result fits one page, so hasMore turns off
			// and the footer reads as the last page.
			case 8:
				try {
					orderEntities = (ArrayList<OrderEntity>) msg.obj;
					if(num<orderEntities.size()&&bool){
						palySound(R.raw.bobomanager_open_neworder);
					}
					num = orderEntities.size();
					
					isLoad = true;
					hasMore = false;
					basic_nodata.setVisibility(View.GONE);
					basic_progressBar.setVisibility(View.GONE);
					orderEntities = (ArrayList<OrderEntity>) msg.obj;
					adapter = new newandInListAdapter(context, orderEntities, Type,"NEWANDIN");
					basic_listView.setAdapter(adapter);
					basic_listView.setVisibility(View.VISIBLE);
					loadView.setEnabled(false);
					update.setText("最后一页");
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			}
		};
	};
	/**
	 * Runs on the Timer thread and only posts message 10, so the reload itself runs on the
	 * handler's thread.
	 */
	class Task extends TimerTask {
		@Override
		public void run() {
			NewAndInActivity.this.handler.sendEmptyMessage(10);
		}
	}
	/**
	 * One Timer for the activity's lifetime; onDestroy cancels it.
	 */
	Timer timer = new Timer(); 
	/**
	 * Size of the last first-page result, compared in cases 1 and 8 to decide whether to play the
	 * sound.
	 */
	int num = 0;
	/**
	 * 启动定时刷新
	 */
	private void startUpdate() {
		if (task != null) {
			task.cancel();
		}
		task = new Task();
		// First refresh 60 000 ms after scheduling, then every 120 000 ms (two minutes).
		timer.schedule(task, 60000, 2 * 60 * 1000);
	}
	boolean isUpdate= false;
	private Task task;
	private TextView update;
	private MediaPlayer mp;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reacts only to the first down event of the back key, ignoring repeats; returning true
		// consumes it so the activity finishes only through the dialog's confirm button.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) && (event.getAction() == 0)) {
			try {
			new AlertDialog.Builder(context).setTitle("退出提示:").setMessage("你确定要退出吗？")
			.setPositiveButton("立即退出", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface paramDialogInterface, int paramInt) {
					NewAndInActivity.this.finish();
				}
				
			}).setNegativeButton("稍后再说", null).create().show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * A playing player is reset first, then the current player is released before the new one is
	 * created.
	 */
	private void palySound(int resid){
		try {
			
			if(mp.isPlaying()){
				mp.reset();
			}
			// A new player is created for each sound, replacing (and releasing) the one held in mp.
			mp.release();
			mp = MediaPlayer.create(context, resid);
			try {
				mp.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
}
