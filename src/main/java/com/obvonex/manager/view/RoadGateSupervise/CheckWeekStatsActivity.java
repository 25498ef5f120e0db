/*
 * Shows a week of barrier-gate traffic and income for the park saved at login, one list row per
 * day. onCreate finds the views, then initData sends one request for each day that
 * getAllDayForWeek returns. Each reply arrives on handler as message 4 and is appended to
 * barrierGateInfos. Once the list holds seven entries, the adapter is built and the progress
 * dialog is dismissed. A message -1 offers a reload that empties the list and runs initData again.
 * The size of barrierGateInfos decides both whether the delayed progress dialog appears and when
 * the list is drawn.
 */
package com.obvonex.manager.view.RoadGateSupervise;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;

import com.obvonex.manager.R;
import com.obvonex.manager.model.adapter.BaseAdapterHelper;
import com.obvonex.manager.model.adapter.QuickAdapter;
import com.obvonex.manager.model.biz.AllDataAchieve;
import com.obvonex.manager.model.entity.BarrierGateInfo;
import com.obvonex.manager.model.utils.TimeUtils;
import com.obvonex.manager.model.utils.Utils;
import com.obvonex.manager.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CheckWeekStatsActivity extends BaseActivity {

	/**
	 * Application context, used for the adapter and passed to every request.
	 */
	private Context context;
	private ListView listivew;
	private ImageButton backBtn;

	/**
	 * Filled by the handler in the order replies come back, so rows follow arrival order rather
	 * than necessarily the calendar order of the days.
	 */
	private List<BarrierGateInfo> barrierGateInfos = new ArrayList<BarrierGateInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = getApplicationContext();
		this.setContentView(R.layout.week_stats_layout);
		initView();
		initData();
	}

	private void setListView() {
		QuickAdapter<BarrierGateInfo> quickAdapter = new QuickAdapter<BarrierGateInfo>(
				context, R.layout.week_stats_item, barrierGateInfos) {

			@Override
			protected void convert(BaseAdapterHelper helper,
					BarrierGateInfo item) {
				TimeUtils timeUtils = new TimeUtils();

				helper.setText(R.id.AllIn, "总入场车辆:"
						+ item.getTotalEnterCar() + "辆");
				helper.setText(R.id.AllOut, "总出场车辆:"
						+ item.getTotalLeaveCar() + "辆");
				helper.setText(R.id.TmpIn, "入场临停车:"
						+ item.getTotalTemEnCar() + "辆");
				helper.setText(R.id.TmpOut, "出场临停车:"
						+ item.getTotalTemLeCar() + "辆");

				helper.setText(R.id.RegIn, "入场注册车:"
						+ item.getTotalRegEnCar() + "辆");
				helper.setText(R.id.RegOut, "出场注册车:"
						+ item.getTotalRegLeCar() + "辆");
				helper.setText(R.id.income, "今日临停收益:"
						+ item.getTotalincome() + "元");

				// Each date is parsed with the pattern yyyy-MM-dd and split by getTimePark, and
				// part 1 fills the year view.
				helper.setText(R.id.year, timeUtils.getTimePark(
						item.getDate(), "yyyy-MM-dd", 1));
				// Parts 2 and 5 fill the month and day views and are left-padded to two
				// characters, so a returned "3" is shown as "03" while "12" is kept as it is.
				if (timeUtils.getTimePark(item.getDate(),
						"yyyy-MM-dd", 2).length() == 1) {
					helper.setText(R.id.month, "0"
							+ timeUtils.getTimePark(item.getDate(),
									"yyyy-MM-dd", 2));
				} else {
					helper.setText(R.id.month, timeUtils.getTimePark(
							item.getDate(), "yyyy-MM-dd", 2));
				}
				if (timeUtils.getTimePark(item.getDate(),
						"yyyy-MM-dd", 5).length() == 1) {
					helper.setText(R.id.day, "0"
							+ timeUtils.getTimePark(item.getDate(),
									"yyyy-MM-dd", 5));
				} else {
					helper.setText(R.id.day, timeUtils.getTimePark(
							item.getDate(), "yyyy-MM-dd", 5));
				}
			}
		};
		
		// Only reached once seven days are in, so the list stays empty until then.
		listivew.setAdapter(quickAdapter);
	}

	private void initView() {
		listivew = (ListView) this.findViewById(R.id.mlistview);
		backBtn = (ImageButton) this.findViewById(R.id.back);
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CheckWeekStatsActivity.this.finish();
			}
		});
	}

	/**
	 * 获取7天的数据，然后显示
	 * 
	 */
	private void initData() {

		String parkid;
		// 获取到指定名称获取对应值
		SharedPreferences firstlogin = getSharedPreferences("FIRSTLOGIN", MODE_PRIVATE);
		// Falls back to an empty park id when nothing was saved, and the requests are still sent
		// with it.
		parkid = firstlogin.getString("parkId", "");

		String date;
		TimeUtils timeUtils = new TimeUtils();
		List<String> days = timeUtils.getAllDayForWeek();
		AllDataAchieve allDataAchieve = new AllDataAchieve();

		// Each iteration fires its own request for one day, and the results come back to handler
		// independently of one another.
		for (int i = 0, size = days.size(); i < size; i++) {
			date = days.get(i);
			// The range runs from midnight of the day to midnight of the next day, and %20 is the
			// URL-encoded space between the date and the time.
			allDataAchieve.getAllBarrierGateInfo(context, handler, date
					+ "%2000:00:00", timeUtils.getAfterDay(date)
					+ "%2000:00:00", parkid);
		}
		// The progress dialog is posted 300 ms later on the same handler rather than shown at
		// once, and only while the seven replies are not all in.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (barrierGateInfos.size() < 7)
					showProgress("加载中...");
			}
		}, 300);
	}

	/**
	 * Created during field initialisation, before onCreate, so it already exists when initData
	 * hands it to the requests.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case 4:
				// Each reply carries one day's totals as the message object.
				BarrierGateInfo barrierGateInfo = (BarrierGateInfo) msg.obj;
				barrierGateInfos.add(barrierGateInfo);
				// The check is for exactly seven so that the adapter is built and the dialog
				// dismissed at the moment the last expected day arrives.
				if (barrierGateInfos.size() == 7) {
					setListView();
					dismissProgress();
				}
				break;
			case -1: // 网络请求失败
				// Waits 300 ms, the same delay used to show the progress dialog, then offers a
				// reload that drops the days already in and calls initData again.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						dismissProgress();
						Utils.getInstance().Reload(CheckWeekStatsActivity.this, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								barrierGateInfos.clear();
								initData();
							}
						});
					}
				}, 300);
				break;
			default:
				break;
			}

			// Returning false lets the Handler's own handleMessage run as well, and a plain
			// Handler leaves that method empty.
			return false;
		}
	});
}
