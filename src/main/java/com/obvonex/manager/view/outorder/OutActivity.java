/*
 * Shows a paged list of orders from the preLeaveOrderList endpoint and reloads it from page one
 * every 30 seconds. iniData builds the request url from page and pageSize and passes it to
 * AllNetBiz.getOutList. The public handler dispatches on what codes: 0 to 4 cover an error, a
 * server message, a first page, a further page and a position update, and 11 is the countdown
 * tick. A Timer thread runs Task once a second, and Task posts code 11 so the countdown and the
 * reload run on the main thread. page is shared by onResume, onPause, the countdown and the result
 * codes.
 */
package com.obvonex.manager.view.outorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.obvonex.manager.model.adapter.OutAdapter;
import com.obvonex.manager.model.biz.AllNetBiz;
import com.obvonex.manager.model.entity.OutEntity;
import com.obvonex.manager.model.utils.ToastUtil;
import com.obvonex.manager.model.utils.Utils;
import com.tools.and.utils.from.qixin.dialog.ShowBar;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class OutActivity extends Activity 
{
	/**
	 * Set in onCreate and used as the Context for views, dialogs and requests, including inside
	 * the anonymous listeners and the handler.
	 */
	OutActivity context;
	private Task task;
	private ListView lv;
	private OutAdapter adapter;
	private ProgressBar bar;
	private View loadView;
	/**
	 * Next page to request; onPause, onResume and the countdown reset it to 1, and handler codes 2
	 * and 3 raise it by one after each page arrives.
	 */
	int page=1;
	int pageSize=10;
	private ImageView nodataIv;
	/**
	 * One Timer for the activity's life: onCreate starts it and onDestroy cancels it, after which
	 * it accepts no new tasks.
	 */
	Timer timer=new Timer();
	/**
	 * Seconds left before the automatic reload; Task changes it on the timer thread and the
	 * handler reads it on the main thread.
	 */
	int miao=30;
	private TextView miaoTv;
	@Override
	protected void onPause() 
	{
		page=1;
		super.onPause();
	}
	@Override
	protected void onDestroy() 
	{
		timer.cancel();
		super.onDestroy();
	}
	@Override
	protected void onResume() 
	{
		// Hide the list and show the spinner until the handler answers; code 2 shows the list
		// again, and codes 0 and 1 hide the spinner.
		lv.setVisibility(View.GONE);
		bar.setVisibility(View.VISIBLE);
		// Every return to the screen reloads from page 1 and restarts the countdown at 30.
		page=1;
		miao=30;
		iniData();
		super.onResume();
	}
	@Override
	protected void onStart() 
	{
		LogUtils.i("onStart——out");
		super.onStart();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_out);
		try 
		{
			context=this;
			setView();
			setListeners();
			// Footer inflated once and reused; each load removes it and adds it back rather than
			// inflating a new one.
			loadView=View.inflate(context, R.layout.loading_item, null);
			startMiao();
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		
	}
	/**
	 * Schedules the tick task on timer, once a second.
	 */
	private void startMiao() 
	{
		task=new Task();
		timer.schedule(task, 1000, 1000);
	}
	private void iniData() 
	{
		// For example, page 2 with pageSize 10 gives
		// .../berthOrder_preLeaveOrderList?page=2&pageSize=10.
		String path=Utils.getInstance().BaseUrl(context)+"/berthOrder_preLeaveOrderList?page="+page+"&pageSize="+pageSize;
		String url=path+Utils.getInstance().getDataSkey();
		// the key part of the url is kept out of the log
		Log.i("info","离场接口:"+path);
		new AllNetBiz().getOutList(url, context, page);
	}
	private void setView() 
	{
		bar=(ProgressBar) findViewById(R.id.progressBar1);
		lv=(ListView) findViewById(R.id.listView1_out);
		miaoTv=(TextView)findViewById(R.id.textView2_miaos);
		nodataIv=(ImageView)findViewById(R.id.nodata_iv);
		
	}
	private void setListeners() 
	{
		findViewById(R.id.imageButton1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				Intent intent=new Intent(context,OutSearchActivity.class);
				startActivity(intent);
			}
		});
		// clicking the list (footer included) loads the next page
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) 
			{
				// Footer is taken off while a page loads; codes 0, 2, 3 and code 1 with a
				// non-empty message put it back.
				lv.removeFooterView(loadView);
				iniData();
			}
		});
		
	}
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) 
	{
		// Only the first down event of a back press is handled, so holding the key does not stack
		// dialogs; returning true consumes it, and the activity closes only when the positive
		// button calls finish.
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0&&event.getAction()==KeyEvent.ACTION_DOWN)
		{
			try 
			{
				new AlertDialog.Builder(context).setTitle("退出提示:").setMessage("你确定要退出吗？").
				setPositiveButton("立即退出", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog,int which) {
						finish();
					}
				}).
				setNegativeButton("稍后再说", null).create().show();
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			return true;
		}else
			return super.onKeyDown(KeyCode, event);
	}
	
	public Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			case 0:
				ShowBar.dismissProgress(context);
				bar.setVisibility(View.GONE);
				nodataIv.setVisibility(View.GONE);
				ToastUtil.showShort(context, Utils.getInstance().getErrorToast());
				// Remove before add so the list never holds two copies of the footer.
				lv.removeFooterView(loadView);
				lv.addFooterView(loadView);
				break;
			case 1:
				ShowBar.dismissProgress(context);
				bar.setVisibility(View.GONE);
				String msgs=(String) msg.obj;
				// When the server text equals the no-data string, the empty image is shown instead
				// of a toast.
				if(msgs.equals("暂时没有数据"))
				{
					lv.setVisibility(View.GONE);
					nodataIv.setVisibility(View.VISIBLE);
				}else
				{
					ToastUtil.showShort(context, msgs);
					lv.removeFooterView(loadView);
					lv.addFooterView(loadView);
				}
				break;
			case 2:
				// First page: a new adapter replaces any earlier rows.
				page++;
				bar.setVisibility(View.GONE);
				nodataIv.setVisibility(View.GONE);
				@SuppressWarnings("unchecked")
				ArrayList<OutEntity> entities=(ArrayList<OutEntity>) msg.obj;
				adapter=new OutAdapter(context, entities);
				lv.removeFooterView(loadView);
				lv.addFooterView(loadView);
				lv.setAdapter(adapter);
				lv.setVisibility(View.VISIBLE);
				break;
			case 3:
				// Later page: rows are appended to the existing adapter, so a code 2 message must
				// have created it first.
				page++;
				@SuppressWarnings("unchecked")
				ArrayList<OutEntity> entities2=(ArrayList<OutEntity>) msg.obj;
				adapter.appendData(entities2);
				lv.addFooterView(loadView);
				break;
			case 4:
				ShowBar.dismissProgress(context);
				// msg.obj must be an Integer; it is passed to adapter.notiList.
				int position=(Integer) msg.obj;
				adapter.notiList(position);
				break;
			case 11:
				// countdown tick; reload from the first page when it reaches zero
				miaoTv.setText(miao+"秒");
				if(miao==0)
				{
					// Set to 31 rather than 30 because Task decrements before posting, so the
					// label reads 30 again on the next tick: ... 1, 0 (reload), 30, 29.
					miao=31;
					page=1;
					lv.setVisibility(View.GONE);
					bar.setVisibility(View.VISIBLE);
					iniData();
				}
				break;

			default:
				break;
			}
		};
	};
	class Task extends TimerTask
	{

		@Override
		public void run() 
		{
			miao--;
			handler.sendEmptyMessage(11);
		}
		
	}
}
