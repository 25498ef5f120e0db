/*
 * Shows a park's earnings: on create it turns Wi-Fi on, reads the saved park id, shows a progress
 * indicator and asks AllDataAchieve for the park's profit data, which comes back as messages to
 * the handler. The handler fills summary totals on what 1 and binds the year/month table through
 * EarnAdapter on what 2. On failure codes it shows a toast, and for -2 and -10 it also offers a
 * reload dialog that repeats the request. Tapping a month opens EarnDetailsActivity with that
 * month's item and a first-of-month date string.
 */
package com.obvonex.manager.view.earn;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obvonex.manager.R;
import com.obvonex.manager.model.biz.AllDataAchieve;
import com.obvonex.manager.model.entity.ClientParkProfit;
import com.obvonex.manager.model.entity.ClientParkProfitItem;
import com.obvonex.manager.model.entity.EarnEntity;
import com.obvonex.manager.model.utils.Utils;
import com.obvonex.manager.view.base.BaseActivity;
import com.tutils.tts.from.qixin.utils.WifiUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class EarnActivity extends BaseActivity implements OnClickListener {

	private TextView earn_allorder;
	private TextView earn_allcash;
	private TextView earn_thiscash;
	private TextView earn_twoearn;
	/** 年份月收益表 */
	private ExpandableListView expandablelistview;
	private ImageButton earn_back;

	private EarnActivity context;
	private String parkId;
	private boolean IsSendOver = false;
	private List<ClientParkProfit> clientParkProfits;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.earn);
		context = this;
		clientParkProfits = new ArrayList<ClientParkProfit>();
		WifiUtils.getInstance().openWifi(context);
		// initView must run before initData because it loads parkId from the FIRSTLOGIN
		// preferences, and initData sends that id with the request; a missing id is sent as an
		// empty string.
		initView();
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);
	}

	private void initData() {
		showProgress("加载中....");
		new AllDataAchieve().getAllParkProfit(handler, context, parkId);

	}

	private void initView() {
		earn_back = (ImageButton) findViewById(R.id.earn_back);
		earn_back.setOnClickListener(this);
		expandablelistview = (ExpandableListView) findViewById(R.id.expandablelistview);
		// Removes the built-in expand arrow, because EarnAdapter's group rows draw their own arrow
		// image.
		expandablelistview.setGroupIndicator(null);
		SharedPreferences sp = getSharedPreferences("FIRSTLOGIN", MODE_PRIVATE);
		parkId = sp.getString("parkId", "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 关闭
		case R.id.earn_back:
			finish();
			break;
		}
	}

	/** 业务Handler,请求接口成功、失败等都是在此进行展示 */
	public Handler handler = new Handler() {
		@SuppressLint("DefaultLocale")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 数据加载成功，显示数据
			case 1:
				// Amounts arrive as strings of whole cents and are shown as yuan with two
				// decimals, e.g. "12345" becomes "123.45"; a non-numeric string makes Long.valueOf
				// throw NumberFormatException.
				EarnEntity earnEntity = (EarnEntity) msg.obj;
				earn_allorder.setText(earnEntity.getAllorder());
				long temp = Long.valueOf(earnEntity.getAllcash());
				String result = String.format("%.2f", temp / 100f);
				earn_allcash.setText(result);

				earn_thiscash.setText(String.format("%.2f", Long.valueOf(earnEntity.getThiscash()) / 100f));
				String enar = String.format("%.2f", Long.valueOf(earnEntity.getEarn_twoearn()) / 100f);
				earn_twoearn.setText(enar);
				break;
			// 获取月收益表的数据成功，显示
			case 2:

				final List<ClientParkProfit> clientParkProfits = (List<ClientParkProfit>) msg.obj;
				expandablelistview.setAdapter(new EarnAdapter(context, clientParkProfits));
				// Expands the first year by default; the size check skips this for an empty list.
				if (clientParkProfits.size() != 0) {
					expandablelistview.expandGroup(0);
				}
				expandablelistview.setOnChildClickListener(new OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
							int childPosition, long id) {
						ClientParkProfit clientParkProfit = clientParkProfits.get(groupPosition);
						ClientParkProfitItem clientParkProfitItem = clientParkProfit.getMonthItems().get(childPosition);
						Intent intent = new Intent(context, EarnDetailsActivity.class);
						intent.putExtra("ClientParkProfitItem", clientParkProfitItem);
						// Builds the date as year-month-1 with no zero padding, e.g. month 3 gives
						// "<year>-3-1", which EarnDetailsActivity uses as the start of its query.
						intent.putExtra("date", clientParkProfit.getYear()+ "-" + clientParkProfitItem.getMonth() + "-" + 1);
						context.startActivity(intent);
						// Returning false leaves the click unconsumed, so the list's default
						// child-click handling still runs.
						return false;
					}
				});
				dismissProgress();
				break;
			case -1:
				String errorcode = (String) msg.obj;
				new AllDataAchieve().GetError(errorcode);
				// 提示错误信息
				ToastShowFlase("密码输入错误");
				break;
			case -2:
				dismissProgress();
				ToastShowFlase("服务器异常，稍后重试");
				// Retrying goes through initData, so the progress indicator is shown again and a
				// fresh request posts back to this same handler.
				Utils.getInstance().Reload(EarnActivity.this, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						initData();
					}
				});
				break;
			case -10:
				ToastShowFlase("服务器连接失败");
				dismissProgress();
				// On a connection failure, Wi-Fi is turned on again before the retry is offered.
				WifiUtils.getInstance().openWifi(context);
				Utils.getInstance().Reload(EarnActivity.this, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						initData();
					}
				});
				break;
			}
		}
	};

}
