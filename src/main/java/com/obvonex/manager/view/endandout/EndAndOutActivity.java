/*
 * Shows a paged list of parking orders in two modes, ended ("03") and left ("04"), which the two
 * title texts switch between, with the field bool set to true for ended. Each request goes through
 * AllDataAchieve with a URL that IniData builds from parkId, Type and page, and the result comes
 * back as a message to handler, whose what code decides how the list, footer and placeholders
 * change. A timer posts message 10 one minute after each onResume and then every two minutes, to
 * reload page one of the current mode. A sound plays when a first-page or refresh result holds
 * more orders than the count last seen. onCreate must run initView before init, because init reads
 * the footer text out of the footer view that initView inflates.
 */
package com.obvonex.manager.view.endandout;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.obvonex.manager.model.adapter.endAndOutListAdapter;
import com.obvonex.manager.model.biz.AllDataAchieve;
import com.obvonex.manager.model.entity.OrderEntity;
import com.obvonex.manager.model.entity.OutTrueEntity;
import com.obvonex.manager.model.service.UpdataService;
import com.obvonex.manager.model.utils.LsUtils;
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
 * 
 * 已结束/已离场订单activity
 *
 */
public class EndAndOutActivity extends BaseActivity {
	/**
	 * Holds every Task that startUpdate schedules; onDestroy cancels it, and a cancelled Timer
	 * cannot schedule again.
	 */
	Timer timer = new Timer();
	
	/**
	 * Created in initView, replaced by each palySound call and released in onDestroy.
	 */
	private MediaPlayer mp; 
	/**广播接收器*/
	private UpdateAppReceiver receiver;
	private View loadView;
	/**
	 * Next page to request: set to 1 before a first-page load, set to 2 after message 1 and
	 * incremented after message 2, so after page one is shown and one load-more succeeds it is 3.
	 */
	private int page = 1;
	/**
	 * Sent as orderStatus in IniData; Type holds one of these two values.
	 */
	private String ENDORDER = "03";
	private String OUTORDER = "04";
	private String parkId;
	private String doorType;
	private Task task;
	private String doorName;
	private String Type;
	private TabActivity tabActivity;
	EndAndOutActivity context;
	private endAndOutListAdapter adapter;
	private endAndOutListAdapter.ViewHolder holder;
	private ArrayList<OrderEntity> orderEntities;
	private DrawerLayout drawerLayout;
	private ImageButton basic_serch;
	private TextView basic_lefttv;
	private TextView basic_righttv;
	private LinearLayout basic_titlelayout;
	private ImageButton basic_btn;
	private ListView basic_listView;
	private ProgressBar basic_progressBar;
	private TextView update;
	/**
	 * True while the ended mode is chosen; it also picks the mode the timer and the scroll
	 * listener reload, and the sound only plays while it is true.
	 */
	private Boolean bool = true;
	/**
	 * Cleared on the last page or a refresh, so the scroll listener stops asking for more pages.
	 */
	private Boolean hasMore = true;
	private ImageView basic_nodata;
	/**
	 * False only while a load-more request is in flight; each numbered handler case sets it back
	 * to true.
	 */
	private Boolean isLoad = true;
	/**
	 * Order count from the last first-page or refresh result, lowered by messages 5 and 6; with
	 * num 4 and a new result of 6 orders in ended mode the sound plays and num becomes 6.
	 */
	private int num = 0;

	/**
	 * Created during construction on the main thread, so every case below runs there and may touch
	 * views; AllDataAchieve and Task talk to the activity only through these what codes.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1://错误
				isLoad = true;
				dismissProgress();
				basic_listView.setVisibility(View.GONE);
				String errorcode = (String) msg.obj;
				new AllDataAchieve().GetError(errorcode);
				basic_progressBar.setVisibility(View.GONE);
				ToastShowFlase("服务器异常，稍后重试");
				break;
			case 0:
				isLoad = true;
				basic_listView.setVisibility(View.GONE);
				basic_progressBar.setVisibility(View.GONE);
				basic_nodata.setVisibility(View.VISIBLE);
				break;
			case 1://第一次数据初始化
				// A first page builds a new adapter, so rows from an earlier mode or page are
				// dropped.
				orderEntities  = (ArrayList<OrderEntity>) msg.obj;
				
				// The sound plays only when the list grew since the last first page or refresh,
				// and only in ended mode.
				if(num < orderEntities.size() && bool){
					palySound(R.raw.orderpeoproneedout);
				}
				num = orderEntities.size();
				
				isLoad = true;
				hasMore = true;
				// Page one is now shown, so the next scroll-triggered request asks for page 2.
				page = 2;
				// Removing before adding keeps a single copy of the footer in the list, since
				// addFooterView alone would add it again on every result.
				basic_listView.removeFooterView(loadView);
				basic_listView.addFooterView(loadView);
				basic_progressBar.setVisibility(View.GONE);
				basic_nodata.setVisibility(View.GONE);
				adapter = new endAndOutListAdapter(context, orderEntities, Type,"ENDANDOUT");
				basic_listView.setAdapter(adapter);
				basic_listView.setVisibility(View.VISIBLE);
				update.setText("加载更多");
				loadView.setEnabled(false);
				break;
			case 2://加载更多
				isLoad = true;
				page++;
				basic_listView.removeFooterView(loadView);
				basic_listView.addFooterView(loadView);
				basic_listView.setVisibility(View.VISIBLE);
				basic_nodata.setVisibility(View.GONE);
				basic_progressBar.setVisibility(View.GONE);
				ArrayList<OrderEntity> entities  = (ArrayList<OrderEntity>) msg.obj;
				adapter.addData(entities);
				update.setText("加载更多");
				update.setEnabled(false);
				break;

			case 3:
				isLoad = true;
				// Last page reached: clearing hasMore stops the scroll listener from requesting
				// more until a tab click, onResume or a first page with more sets it again.
				hasMore = false;
				basic_listView.removeFooterView(loadView);
				basic_listView.addFooterView(loadView);
				basic_progressBar.setVisibility(View.GONE);
				basic_listView.setVisibility(View.VISIBLE);
				basic_nodata.setVisibility(View.GONE);
				ArrayList<OrderEntity> orentities  = (ArrayList<OrderEntity>) msg.obj;
				adapter.addData(orentities);
				basic_listView.setVisibility(View.VISIBLE);
				update.setEnabled(false);
				update.setText("已到最后一页");
				break;
			case 5:
				num--;
				isLoad = true;
				dismissProgress();
				Log.i("info", "count:"+adapter.getCount());
				// The no-data image replaces the list when the adapter reports one row or fewer.
				if(adapter.getCount() <= 1){
					basic_nodata.setVisibility(View.VISIBLE);
					basic_listView.setVisibility(View.GONE);
					basic_listView.removeFooterView(loadView);

				}else{
					basic_nodata.setVisibility(View.GONE);
					basic_listView.setVisibility(View.VISIBLE);
				}
				basic_progressBar.setVisibility(View.GONE);
				// Builds a dialog that shows the overtime for the row and the cash still owed, and
				// a confirm button that posts confirmLeave with that row's order number and this
				// exit's door id.
				OutTrueEntity entity = (OutTrueEntity) msg.obj;
				final int  position = entity.getPosition();
				String lessCost = entity.getLessCast();
				View view = LayoutInflater.from(context).inflate(R.layout.outdialog,
						null);
				TextView cashTv = (TextView)view.findViewById(R.id.outdialog_cash);
				TextView overTimeTv = (TextView)view.findViewById(R.id.yushishiijan);
				overTimeTv.setText("逾时 "+adapter.getOverTime(position)+"，应补交现金");
				overTimeTv.append(lessCost+"元");
				final Dialog dialog = new Dialog(context, R.style.custDialog);
				dialog.setContentView(view);
				dialog.show();
				// Not cancelable, so the back key cannot close it; only the confirm button does.
				dialog.setCancelable(false);
				view.findViewById(R.id.cashdia_sure).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								showProgress("提交中,请稍后!");
								String url = getResources().getString(R.string.BaseUrl)+"berthOrderPort_confirmLeave?berthorderid=" + adapter.getOderNum(position) + "&exitId="+LsUtils.getInstance().getDoorId(context);
								new AllDataAchieve().jsBiz(context, url, position);
							}
						});

				break;
			case 6:
				num--;
				isLoad = true;
				dismissProgress();
				Log.i("info", "count:"+adapter.getCount());
				if(adapter.getCount() <= 1){
					basic_nodata.setVisibility(View.VISIBLE);
					basic_listView.setVisibility(View.GONE);
					basic_listView.removeFooterView(loadView);

				}else{
					basic_nodata.setVisibility(View.GONE);
					basic_listView.setVisibility(View.VISIBLE);
				}
				basic_progressBar.setVisibility(View.GONE);
				// With no cash owed, the leave is confirmed at once for the row position carried
				// in msg.obj, with no dialog.
				int position1 = (Integer) msg.obj;
				String url2 = getResources().getString(R.string.BaseUrl)+"berthOrderPort_confirmLeave?berthorderid=" + adapter.getOderNum(position1) + "&exitId="+LsUtils.getInstance().getDoorId(context);
				new AllDataAchieve().jsBiz(context, url2, position1);
				break;
			case -2:
				isLoad = true;
				dismissProgress();
				basic_listView.setVisibility(View.GONE);
				basic_progressBar.setVisibility(View.GONE);
				basic_nodata.setVisibility(View.GONE);
				ToastShowFlase("服务器异常，稍后重试");
				break;
			case -10:
				isLoad = true;
				ToastShowFlase("服务器连接失败");
				WifiUtils.getInstance().openWifi(context);
				basic_progressBar.setVisibility(View.GONE);
				break;
			case -11:
				isLoad = true;
				dismissProgress();
				ToastShowFlase("提交失败，请重试");
				break;
			case -12:
				isLoad = true;
				dismissProgress();
				ToastShowTrue("操作成功!");
				// The adapter is told which row the confirmed operation concerned through
				// msg.arg1.
				adapter.notiList(msg.arg1);
				break;
			case 8://刷新
				// A refresh replaces the whole list and treats it as the last page, so scrolling
				// asks for nothing more.
				orderEntities  = (ArrayList<OrderEntity>) msg.obj;
				if(num < orderEntities.size() && bool){
					palySound(R.raw.orderpeoproneedout);
				}
				num = orderEntities.size();
				isLoad = true;
				try{
					hasMore = false;
					basic_nodata.setVisibility(View.GONE);
					basic_progressBar.setVisibility(View.GONE);
					orderEntities  = (ArrayList<OrderEntity>) msg.obj;
					adapter = new endAndOutListAdapter(context, orderEntities, Type,"ENDANDOUT");
					basic_listView.setAdapter(adapter);
					basic_listView.setVisibility(View.VISIBLE);
					loadView.setEnabled(false);
					update.setText("已到最后一页");
				}catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// Posted by Task from the timer: reloads page one of the current mode; hasMore is left
			// for the result's case to set.
			case 10:
				isLoad = true;
				if(bool){
					Type = ENDORDER;
					basic_titlelayout.setBackgroundResource(R.drawable.bg_in);
					String url = getResources().getString(R.string.BaseUrl)+"berthOrderPort_getOrders";
					basic_progressBar.setVisibility(View.VISIBLE);
					basic_listView.setVisibility(View.GONE);
					page = 1;
					IniData(url);
				}else{
					Type = OUTORDER;
					basic_titlelayout.setBackgroundResource(R.drawable.bg_out);
					String url = getResources().getString(R.string.BaseUrl)+"berthOrderPort_getOrders";
					basic_progressBar.setVisibility(View.VISIBLE);
					basic_listView.setVisibility(View.GONE);
					page = 1;
					IniData(url);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The footer is re-added so the list has exactly one footer after returning to the screen.
		basic_listView.removeFooterView(loadView);
		basic_listView.addFooterView(loadView);
		MobclickAgent.onResume(context);
		// Each call replaces the Task on the shared timer.
		startUpdate();
		// Lets scrolling load pages again after the reload below.
		hasMore = true; 
		if(bool){
			Type = ENDORDER;
			basic_titlelayout.setBackgroundResource(R.drawable.bg_in);
			String url = getResources().getString(R.string.BaseUrl)+"berthOrderPort_getOrders";
			basic_listView.setVisibility(View.GONE);
			basic_progressBar.setVisibility(View.VISIBLE);
			page = 1;
			IniData(url);
		}else{
			Type = OUTORDER;
			basic_titlelayout.setBackgroundResource(R.drawable.bg_out);
			String url = getResources().getString(R.string.BaseUrl)+"berthOrderPort_getOrders";
			basic_listView.setVisibility(View.GONE);
			basic_progressBar.setVisibility(View.VISIBLE);
			page = 1;
			IniData(url);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basic);
		context = EndAndOutActivity.this;
		try {
			WifiUtils.getInstance().openWifi(context);
			initBefor();
			initView();
			init();
			initData();
			iniBroad();//初始化广播
			iniVersion();//初始化版本检查
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//将版本信息与服务器比对
	private void iniVersion() {
		// Asks the server for the newest app version for this channel; the reply is handled by
		// AllDataAchieve and can lead to the update broadcast below.
		String url2 = getResources().getString(R.string.BaseUrl)+"/appVersion_updateApp?channelid="+context.getResources().getString(R.string.channelid)+"&data=20149026&skey=YOUR_SKEY";
		new AllDataAchieve().getVerSionBiz(url2,context);
	}

	//初始化广播接受器
	private void iniBroad(){
		receiver = new UpdateAppReceiver();
		// The receiver only hears this action; onDestroy unregisters it.
		IntentFilter filter = new IntentFilter("com.bobomanager.update.app");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		timer.cancel();
		if (mp != null) {
			mp.release();
		}
		super.onDestroy();
	}


	//是否已弹出更新提示
	boolean isUpdate = false;


	/**
	 * Appends the park, status and page as query parameters; with parkId P1, Type 03 and page 2
	 * the URL ends in ?parkId=P1&orderStatus=03&page=2.
	 */
	private void IniData(String url) {
		url = url+"?parkId="+parkId+"&orderStatus="+Type+"&page="+page;
		new AllDataAchieve().getOutDatas(url,context,page);
	}

	private void initView() {
		// The first player is built here so that palySound has one to release.
		mp = MediaPlayer.create(context,R.raw.orderpeoproneedout);
		// The footer row shown under the list; its update text shows the paging state.
		loadView = View.inflate(context, R.layout.loading_item, null);
		basic_titlelayout = (LinearLayout)findViewById(R.id.basic_titlelayout);
		basic_lefttv = (TextView)findViewById(R.id.basic_lefttv);
		basic_righttv = (TextView)findViewById(R.id.basic_righttv);
		basic_serch = (ImageButton)findViewById(R.id.basic_serch);
		basic_nodata = (ImageView)findViewById(R.id.basic_nodata);
		basic_listView = (ListView)findViewById(R.id.basic_listView);
		basic_progressBar = (ProgressBar)findViewById(R.id.basic_progressBar);
		drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
		basic_btn = (ImageButton)findViewById(R.id.basic_btn);
	}

	private void init() {
		basic_lefttv.setText("已结束");
		basic_righttv.setText("已离场");
		// The text lives in the footer, not in the activity layout, hence the lookup on loadView.
		update = (TextView)loadView.findViewById(R.id.update);

	}

	private void initData() {
		// Opens the side menu from the left edge.
		basic_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.openDrawer(Gravity.LEFT);
			}
		});

		// The search screen gets the current mode so it can look up orders of the same status.
		basic_serch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("type", Type);
				intent.setClass(context, SerchActivity.class);
				startActivity(intent);

			}
		});
		// Chooses ended mode and starts over from page one; setting bool makes later timer reloads
		// and scrolling follow this mode.
		basic_lefttv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Type = ENDORDER;
				basic_titlelayout.setBackgroundResource(R.drawable.bg_in);
				String url = getResources().getString(R.string.BaseUrl)+"berthOrderPort_getOrders";
				basic_progressBar.setVisibility(View.VISIBLE);
				basic_listView.setVisibility(View.GONE);
				page = 1;
				bool = true;
				hasMore = true;
				IniData(url);

			}
		});
		// Chooses left mode the same way; with bool false no sound plays on new results.
		basic_righttv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Type = OUTORDER;
				basic_titlelayout.setBackgroundResource(R.drawable.bg_out);
				String url = getResources().getString(R.string.BaseUrl)+"berthOrderPort_getOrders";
				basic_progressBar.setVisibility(View.VISIBLE);
				basic_listView.setVisibility(View.GONE);
				page = 1;
				bool = false;
				hasMore = true;
				IniData(url);

			}
		});

		basic_listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Three gates: no request in flight (isLoad), more pages remain (hasMore), and
				// the last row is visible. isLoad is cleared before the request and is only set
				// again by the handler.
				if(isLoad){
					if(hasMore){
						// The count includes the footer, so with 10 orders the count is 11 and the
						// load fires once position 10, the footer, is visible.
						if(view.getLastVisiblePosition() == (view.getCount()-1)) {
							update.setText("正在加载中...");
							// Blocks more requests until the handler answers.
							isLoad = false;
							// page is not reset here, so the request asks for the page after the
							// last one shown.
							if(bool){
								Type = ENDORDER;
								basic_titlelayout.setBackgroundResource(R.drawable.bg_in);
								String url = getResources().getString(R.string.BaseUrl)+"berthOrderPort_getOrders";
								IniData(url);
							}else{
								Type = OUTORDER;
								basic_titlelayout.setBackgroundResource(R.drawable.bg_out);
								String url = getResources().getString(R.string.BaseUrl)+"berthOrderPort_getOrders";
								IniData(url);
							}  
						}
					}

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		//侧滑菜单的监听
		drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int newState) {
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// The tab bar of TabActivity is hidden while the menu is dragged.
				TabActivity.radioGroup.setVisibility(View.GONE);
				if(slideOffset == 1){//打开侧滑

					basic_titlelayout.setVisibility(View.INVISIBLE);
				}else if(slideOffset == -1){
					basic_titlelayout.setVisibility(View.VISIBLE);

				}else{

					basic_titlelayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				basic_titlelayout.setVisibility(View.INVISIBLE);
				TabActivity.radioGroup.setVisibility(View.GONE);
				basic_listView.setEnabled(false);
				basic_lefttv.setEnabled(false);
				basic_righttv.setEnabled(false);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				basic_titlelayout.setVisibility(View.VISIBLE);
				basic_listView.setEnabled(true);
				basic_lefttv.setEnabled(true);
				basic_righttv.setEnabled(true);
				// The tab bar comes back only for door type "03"; doorType is read in initBefor
				// and is empty if never saved.
				if(doorType.equals("03")){
					TabActivity.radioGroup.setVisibility(View.VISIBLE);
				}else{
					TabActivity.radioGroup.setVisibility(View.GONE);
				}
			}

		});


		basic_serch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("type", Type);
				intent.setClass(context, SerchActivity.class);
				startActivity(intent);

			}
		});
	}

	private void initBefor() {
		// All three values default to an empty string when nothing was saved under FIRSTLOGIN.
		SharedPreferences preferences = getSharedPreferences("FIRSTLOGIN", MODE_PRIVATE);
		parkId = preferences.getString("parkId", "");
		doorType = preferences.getString("doorType", "");
		doorName = preferences.getString("doorName", "");
	}


	/**
	 * Cancelling the earlier Task first keeps a single periodic reload running; the new one first
	 * fires after 60 s, then every 120 s.
	 */
	private void startUpdate(){
		if (task != null) {
			task.cancel();
		}
		task = new Task();
		timer.schedule(task, 60*1000, 120*1000);
	}

	/**
	 * Runs on the timer's own thread, so it only posts message 10 and leaves view work to handler.
	 */
	class Task extends TimerTask {
		public void run() {
			handler.sendEmptyMessage(10);
		}
	}


	/**
	 * 检测版本升级广播接收器
	 *
	 */
	class UpdateAppReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// The flag keeps a second broadcast from opening another dialog while this activity
			// lives.
			if(!isUpdate){
				isUpdate = true;
				// The dialog can be dismissed only when ApplicationData.isNeedUpdate is false; its
				// button starts UpdataService.
				new AlertDialog.Builder(arg0).setTitle(
						"新版本").setCancelable(ApplicationData.isNeedUpdate ? false : true).setMessage(
								Utils.getInstance().getUpdateContentFromLocalSharedPrefenrese(context)).setPositiveButton("立即更新",
										new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent updateIntent = new Intent(context,UpdataService.class);
										startService(updateIntent);
									}
								}).show();
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This local hides the field of the same name; true tells the system the key was handled.
		boolean bool = true;
		// Reacts only to the first down event of a back press, so a held key does not stack
		// dialogs.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)&& event.getAction() == KeyEvent.ACTION_DOWN ) {
			try {
				AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle("退出提示:")
				.setMessage("你确定要退出吗？")
				.setPositiveButton("立即退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setNegativeButton("稍后再说", null)
				.create();
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}
	
	/**
	 * 播放一个声音
	 * @param resid
	 */
	private void palySound(int resid){
		// Any earlier player is released and a new one is created for resid, since a released
		// player cannot be reused; errors are logged and do not reach the caller.
		try {
			// A sound still playing is reset first so it stops before release.
			if(mp.isPlaying()){
				mp.reset();
			}
			mp.release();
			mp = MediaPlayer.create(context,resid);
			try {
				mp.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
