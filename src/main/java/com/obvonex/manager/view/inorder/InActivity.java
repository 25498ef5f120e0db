/*
 * Shows a paged list of entries from the server and reloads its first page every 30 seconds.
 * onResume and the countdown both reset page to 1 and call IniData, which builds the request URL
 * and hands it to AllNetBiz with this activity. Results come back as messages to handler, whose
 * what codes decide whether to show an error, build a new InAdapter, append a page or mark one row
 * done. A Timer thread decrements miao each second and posts code 11, so view changes happen on
 * the main thread; page, miao and adapter are shared by these paths.
 */
package com.obvonex.manager.view.inorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.obvonex.manager.R;
import com.obvonex.manager.model.ApplicationData;
import com.obvonex.manager.model.adapter.InAdapter;
import com.obvonex.manager.model.biz.AllNetBiz;
import com.obvonex.manager.model.entity.InEntity;
import com.obvonex.manager.model.service.UpdataService;
import com.obvonex.manager.model.utils.ToastUtil;
import com.obvonex.manager.model.utils.Utils;
import com.obvonex.manager.view.home.TabActivity;
import com.tools.and.utils.from.qixin.dialog.ShowBar;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 车主即将入场列表
 *
 */
public class InActivity extends Activity {

	private ProgressBar bar;
	private ListView lv;
	InActivity context;
	private View loadView;
	/**
	 * Next page to request: 1 before a full reload, 2 once the first page is shown, then raised by
	 * one for each appended page.
	 */
	int page = 1;
	int pageSize = 10;
	private InAdapter adapter;
	private TabActivity tabActivity;
	private int ParkId;
	private  ImageView nodataIv;

	private TextView miaoTv;
	/**
	 * Started in onCreate and cancelled only in onDestroy, so ticks keep arriving while the
	 * activity is paused.
	 */
	Timer timer = new Timer();
	private Task task;

	/**
	 * Seconds left before the next automatic reload; the Timer thread decrements it and the
	 * handler shows and resets it.
	 */
	private int miao = 30;

	@Override
	protected void onPause() {
		try {
			page = 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the foreground starts over with page 1, a fresh countdown, the progress
		// bar in place of the list and a new request. This also runs right after onCreate, so the
		// first load happens here.
		page = 1;
		miao = 30;
		lv.setVisibility(View.GONE);
		bar.setVisibility(View.VISIBLE);
		IniData();
	}

	@Override
	protected void onStart() {
		LogUtils.i("onStart——in");
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_in);
		try {
			context = this;
			loadView = View.inflate(context, R.layout.loading_item, null);
			setView();
			setListeners();
			isUpDate();
			startMiao();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void startMiao() {
		task = new Task();
		// First tick after one second, then one per second, on the Timer's own thread.
		timer.schedule(task, 1000, 1000);
	}


	@SuppressWarnings("deprecation")
	private void isUpDate() {
		// When isNeedUpdate is set the dialog cannot be dismissed, so its only button, which
		// starts UpdataService and closes this activity, is the only way out.
		if (ApplicationData.isUpdate) {
			new AlertDialog.Builder(context).setTitle("版本更新:")
					.setMessage("" + Utils.getInstance().getUpdateContentFromLocalSharedPrefenrese(context))
					.setCancelable(!ApplicationData.isNeedUpdate)
					.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(context, UpdataService.class);
							startService(intent);
							ToastUtil.showShort(context, "版本下载中,稍后！");
							finish();
						}
					}).create().show();
		}
	}

	private void IniData() {
		// 拉取数据
		String url = Utils.getInstance().BaseUrl(context) + "/berthOrder_preEnterOrderList?page=" + page + "&pageSize="
				+ pageSize + Utils.getInstance().getDataSkey();
		new AllNetBiz().getInList(url, context, page);
	}

	private void setListeners() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				try {
					lv.removeFooterView(loadView);
					IniData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void setView() {
		bar = (ProgressBar) findViewById(R.id.progressBar2);
		lv = (ListView) findViewById(R.id.listView1_in);
		miaoTv = (TextView) findViewById(R.id.textView2_miaos);
		nodataIv = (ImageView) findViewById(R.id.nodata_iv);
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the first down event of a back press opens the confirm dialog; returning true stops
		// the default back handling from closing the activity.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			try {
				new AlertDialog.Builder(context).setTitle("退出提示:").setMessage("你确定要退出吗？")
						.setPositiveButton("立即退出", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								InActivity.this.finish();
							}
						}).setNegativeButton("稍后再说", null).create().show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Created on the main thread with the activity, so handleMessage runs there even for messages
	 * posted by the Timer thread.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 服务器无响应
				try {
					bar.setVisibility(View.GONE);
					nodataIv.setVisibility(View.GONE);
					ToastUtil.showShort(context, Utils.getInstance().getErrorToast());
					// Removing before adding leaves exactly one footer whether or not it was
					// attached.
					lv.removeFooterView(loadView);
					lv.addFooterView(loadView);
					ShowBar.dismissProgress(context);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1: // 数据异常
				try {
					ShowBar.dismissProgress(context);
					bar.setVisibility(View.GONE);
					String msgs = (String)msg.obj;
					// This exact server message means an empty list, so the no-data image replaces
					// the list instead of a toast.
					if(msgs.equals("暂时没有数据")){
						nodataIv.setVisibility(View.VISIBLE);
						lv.setVisibility(View.GONE);
					}else{
						ToastUtil.showShort(context, msgs);
						lv.removeFooterView(loadView);
						lv.addFooterView(loadView);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2: // 加载第一页数据
				try {
					bar.setVisibility(View.GONE);
					nodataIv.setVisibility(View.GONE);
					page = 2;
					@SuppressWarnings("unchecked")
					ArrayList<InEntity> entities = (ArrayList<InEntity>) msg.obj;
					adapter = new InAdapter(context, entities);
					lv.removeFooterView(loadView);
					lv.addFooterView(loadView);
					lv.setAdapter(adapter);
					lv.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3: // 继续拉取更多数据
				page++;
				@SuppressWarnings("unchecked")
				ArrayList<InEntity> entities = (ArrayList<InEntity>) msg.obj;
				adapter.appendData(entities);
				// Added without removing first; the item click listener takes the footer off
				// before each request.
				lv.addFooterView(loadView);
				break;
			case 4: // 车主入场完成
				ShowBar.dismissProgress(context);
				int position = (Integer) msg.obj;
				adapter.notiList(position);
				new AlertDialog.Builder(context).setTitle("提示:").setMessage("车主入场完成!")
						.setNegativeButton("知道了", null).create().show();
				break;
			case 11:
				miaoTv.setText(miao + "秒");
				// At 0 the count is set to 31, not 30, because the next tick decrements before it
				// is shown: 31 becomes 30, so the display runs from 30 down to 0 again.
				if (miao == 0) {
					miao = 31;
					page = 1;
					lv.setVisibility(View.GONE);
					bar.setVisibility(View.VISIBLE);
					IniData();
				}
				break;
			default:
				break;
			}
		}
	};

	class Task extends TimerTask {
		public void run() {
			// miao is changed here on the Timer thread and read on the main thread when message 11
			// is handled.
			miao--;
			handler.sendEmptyMessage(11);
		}
	}
}
