/*
 * Shows one month's earnings detail for the saved park. It takes the month's ClientParkProfitItem
 * and a start date from the intent, then requests park details for the span from that date to the
 * value TimeUtils.getAfterMonth derives from it. When the reply arrives on the handler, it fills a
 * scrolling set of fields. Order figures come from the passed item, while share, overtime,
 * temporary-parking and revenue figures come from the fetched ParkDetails. A -1 reply offers a
 * reload that reruns initData, and a -2 reply shows a dialog whose button closes the screen.
 */
package com.obvonex.manager.view.earn;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvonex.manager.R;
import com.obvonex.manager.model.biz.AllDataAchieve;
import com.obvonex.manager.model.entity.ClientParkProfitItem;
import com.obvonex.manager.model.entity.ParkDetails;
import com.obvonex.manager.model.utils.TimeUtils;
import com.obvonex.manager.model.utils.Utils;
import com.obvonex.manager.view.base.BaseActivity;

public class EarnDetailsActivity extends BaseActivity implements OnClickListener {
	private Context context;
	private TextView title;
	private TextView orderNumbers;// 订单笔数
	private TextView orderMoney;// 订单金额
	private TextView shareTime;// 共享时长
	private TextView shareParking;// 共享车位数
	private TextView breachOrder;// 违约笔数
	private TextView breachMoney;// 违约金额
	private TextView tmpNumber;// 临停数
	private TextView tmpMoney;// 临停金额
	private TextView propertyMoney;// 物业金额
	private TextView regCarNumber;
	private TextView propertyTitle;
	private String parkId, startTime;
	private ScrollView scrollView;
	private ImageButton earnBack;
	private ClientParkProfitItem clientParkProfitItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.earn_details);
		// Stores the application context, which is passed to the data request and used to read
		// preferences in setInfo; the dialogs below are built from the activity itself.
		context = this.getApplicationContext();
		initView();
		// initView must come first because initData writes to title and handler replies write to
		// the other fields.
		initData();
	}

	private void initView() {
		orderNumbers = (TextView) findViewById(R.id.textView1);
		orderMoney = (TextView) findViewById(R.id.textView2);
		shareTime = (TextView) findViewById(R.id.textView3);
		shareParking = (TextView) findViewById(R.id.textView4);
		breachOrder = (TextView) findViewById(R.id.textView5);
		breachMoney = (TextView) findViewById(R.id.textView6);
		tmpNumber = (TextView) findViewById(R.id.textView7);
		tmpMoney = (TextView) findViewById(R.id.textView8);
		propertyMoney = (TextView) findViewById(R.id.textView9);
		regCarNumber = (TextView) findViewById(R.id.textView10);
		title = (TextView) findViewById(R.id.title);
		propertyTitle = (TextView) findViewById(R.id.property_title);
		scrollView = (ScrollView) findViewById(R.id.scrollView1);
		earnBack = (ImageButton) findViewById(R.id.earn_back);
		earnBack.setOnClickListener(this);
	}

	private void initData() {
		SharedPreferences sp = getSharedPreferences("FIRSTLOGIN", MODE_PRIVATE);
		parkId = sp.getString("parkId", "");
		// The date extra is the year-month-1 string built by EarnActivity, and it serves as the
		// request's start bound.
		startTime = getIntent().getStringExtra("date");
		clientParkProfitItem = (ClientParkProfitItem) getIntent().getSerializableExtra("ClientParkProfitItem");
		// Requires the ClientParkProfitItem extra: if it is absent, clientParkProfitItem is null
		// and this call throws.
		title.setText(clientParkProfitItem.getMonth() + "月收益查看");
		TimeUtils timeUtils = new TimeUtils();
		showProgress("加载中...");
		new AllDataAchieve().getEarnDetails(context, handler, startTime, timeUtils.getAfterMonth(startTime), parkId);

	}

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Codes: 1 delivers ParkDetails, -1 offers a reload, -2 shows the no-content dialog.
			switch (msg.what) {
			case 1:
				ParkDetails parkDetails = (ParkDetails) msg.obj;
				setInfo(parkDetails);
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				dismissProgress();
				break;
			case -1:
				dismissProgress();
				Utils.getInstance().Reload(EarnDetailsActivity.this, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						initData();
					}
				});
				break;
			case -2:
				dismissProgress();
				showNoData();
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	private void setInfo(ParkDetails parkDetails) {
		Log.i("数据查看", parkDetails.toString());

		// The order count and amount come from the item chosen in the list, not from the fetched
		// details.
		orderNumbers.setText(clientParkProfitItem.getAllOrders() + "笔");
		orderMoney.setText(clientParkProfitItem.getAllOrderProfit() + "元");
		// A null share time leaves the field showing its layout text.
		if (parkDetails.getCarparkTotalTimeHours() != null) {
			shareTime.setText(parkDetails.getCarparkTotalTimeHours());
		}
		shareParking.setText(parkDetails.getCarparkBerthShareNum() + "个");
		breachOrder.setText(parkDetails.getOverTimeNum() + "笔");
		breachMoney.setText(parkDetails.getTotalOverTimeMoney() + "元");
		// Guards the division against a zero amount. For example, a property revenue of 30
		// against a carpark money of 100 gives "物业3成收益:".
		if (parkDetails.getCarparkMoney() != 0) {
			propertyTitle.setText("物业" + (long) Math.round((parkDetails.getCarparkPropertyRevenue() * 10 / parkDetails
					.getCarparkMoney())) + "成收益:");
		} else {
			propertyTitle.setText("物业0成收益:");
		}
		tmpNumber.setText(parkDetails.getBarrierGateInfo().getTotalTemLeCar() + "个");
		tmpMoney.setText(parkDetails.getBarrierGateInfo().getTotalincome() + "元");
		propertyMoney.setText(parkDetails.getCarparkCompanyRevenue() + "元");
		// The registered-car count is shown only when the saved isBarrierGate flag is exactly "1";
		// otherwise the field keeps its layout text.
		if (context.getSharedPreferences("FIRSTLOGIN", Context.MODE_PRIVATE).getString("isBarrierGate", "").equals("1")) {
			regCarNumber.setText(parkDetails.getTotalCount() + "个");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.earn_back:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * 提示当前时段无内容
	 */
	private void showNoData() {
		// Built from the activity rather than the stored application context, since a dialog needs
		// an activity window; its button finishes this screen.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("当前时段无内容");
		builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.create().show();
	}

}
