/*
 * Shows parking orders at the exit stage in one of two modes fixed at construction by type: "03"
 * lists cars still to leave, with a button that sends a leave request, and "04" lists cars already
 * gone, with the overstay time and a disabled button. Rows reuse their views through a ViewHolder
 * tag, and millchange turns millisecond timestamps into yyyy/MM/dd HH:mm text. Typ is handed
 * unchanged to AllDataAchieve.OutTrue with the row position, and notiList and the getters let
 * callers remove or read an order by that same position.
 */
package com.obvonex.manager.model.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvonex.manager.R;
import com.obvonex.manager.model.biz.AllDataAchieve;
import com.obvonex.manager.model.entity.OrderEntity;
import com.obvonex.manager.model.utils.LsUtils;
import com.obvonex.manager.view.base.BaseActivity;
import com.tutils.tts.from.qixin.utils.ReckonUtils;
import com.tutils.tts.from.qixin.utils.WifiUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;

public class endAndOutListAdapter extends BaseAdapter {
	Context context;
	ArrayList<OrderEntity> orderEntities;

	/**
	 * Selects the row mode in getView, "03" or "04"; any other value binds only the fields shared
	 * by both modes.
	 */
	String type;

	/**
	 * Not read by this adapter itself; passed through to AllDataAchieve.OutTrue.
	 */
	String Typ;

	public endAndOutListAdapter(Context context, ArrayList<OrderEntity> orderEntities, String type, String Typ) {
		this.context = context;
		this.orderEntities = orderEntities;
		this.type = type;
		this.Typ = Typ;
	}

	public void addData(ArrayList<OrderEntity> orderEntity) {
		orderEntities.addAll(orderEntity);
		notifyDataSetChanged();
	}

	/**
	 * Removes by index and redraws; every later row shifts down by one, so positions taken before
	 * the call no longer match.
	 */
	public void notiList(int position) {
		orderEntities.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Reads from the same list the rows are drawn from, so position means the same as in getView.
	 */
	public String getOverTime(int position) {
		return orderEntities.get(position).getOverTime();
	}

	public String getOverTime2(int position) {
		return orderEntities.get(position).getOverTime2();
	}

	public String getOderNum(int position) {
		return orderEntities.get(position).getOrderNum();
	}

	@Override
	public int getCount() {
		return orderEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Any exception while binding, such as NumberFormatException from a non-numeric time, is
		// printed and the view is returned as far as it was filled.
		try {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.endandout_item, null);
				holder.endandoutitem_orderid = (TextView) convertView.findViewById(R.id.endandoutitem_orderid);// 订单ID
				holder.endandoutitem_doorname = (TextView) convertView.findViewById(R.id.endandoutitem_doorname);// 离场通道

				// 车牌
				holder.endandoutitem_licenseNum = (TextView) convertView.findViewById(R.id.endandoutitem_licenseNum);
				holder.item_text = (TextView) convertView.findViewById(R.id.item_text);// 需收/补交现金

				// 订单时段
				holder.yingChang = (LinearLayout) convertView.findViewById(R.id.ying_chang);
				holder.shiduan = (TextView) convertView.findViewById(R.id.ding_dan_shi_duan);

				holder.endandoutitem_carPart = (TextView) convertView.findViewById(R.id.endandoutitem_carPart);

				holder.endandoutitem_endTime = (TextView) convertView.findViewById(R.id.endandoutitem_endTime);// 驶离时间

				holder.endandoutitem_passTime = (TextView) convertView.findViewById(R.id.endandoutitem_passTime);// 过停时长

				holder.endandoutitem_outtime = (TextView) convertView.findViewById(R.id.endandoutitem_outtime);// 出场时间

				holder.endandoutitem_pasTime = (TextView) convertView.findViewById(R.id.endandoutitem_pasTime);// 停车时长

				holder.endandoutitem_pay = (TextView) convertView.findViewById(R.id.endandoutitem_pay);// 应付金额

				holder.over_time = (TextView) convertView.findViewById(R.id.over_time);

				holder.endandoutitem_cash = (TextView) convertView.findViewById(R.id.endandoutitem_cash);// 现金金额

				holder.endandoutitem_phone = (TextView) convertView.findViewById(R.id.endandoutitem_phone);// 电话

				holder.item_btn = (Button) convertView.findViewById(R.id.item_btn);
				// 通道
				holder.endandoutitem_door = (RelativeLayout) convertView.findViewById(R.id.endandoutitem_door);
				// 离场时间
				holder.endandoutitem_rl = (RelativeLayout) convertView.findViewById(R.id.endandoutitem_rl_end);
				// 出场时间
				holder.endandoutitem_outtimell = (LinearLayout) convertView.findViewById(R.id.endandoutitem_outtimell);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final OrderEntity entity = orderEntities.get(position);
			// The row's own listener is set first, so a value that fails to parse below never
			// leaves a recycled row dialling the previous order's phone.
			holder.endandoutitem_phone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.getPhoneNum()));
					context.startActivity(intent);
				}
			});
			holder.endandoutitem_orderid.setText("" + entity.getOrderNum());
			holder.endandoutitem_doorname.setText("" + entity.getExitDoorName());
			holder.endandoutitem_licenseNum.setText("" + entity.getLicenseNum());
			holder.endandoutitem_carPart.setText("" + entity.getCarPart());
			holder.endandoutitem_outtime.setText("" + millchange(entity.getOutTime()));
			// Both the text "null" and the empty string leave the payable amount blank; any other
			// value gets 元 appended, e.g. 12.5 shows as 12.5元.
			if (entity.getOverCast().equals("null") || entity.getOverCast().equals("")) {
				holder.endandoutitem_pay.setText("");
			} else {
				holder.endandoutitem_pay.setText(entity.getOverCast() + "元");
			}
			holder.endandoutitem_cash.setText(entity.getNeedMoney() + "元");
			// In the "03" mode the stored overstay text is shown as the duration, the exit door
			// row and the out-time line are hidden, and the end-time line appears instead.
			if (type.equals("03")) {
				holder.endandoutitem_pasTime.setText("" + entity.getOverTime());
				holder.item_text.setText("需收现金:");
				holder.endandoutitem_door.setVisibility(View.GONE);
				holder.endandoutitem_endTime.setText("" + millchange(entity.getEndTime()));
				holder.endandoutitem_endTime.setTextSize(16);
				holder.endandoutitem_outtimell.setVisibility(View.GONE);
				holder.endandoutitem_rl.setVisibility(View.VISIBLE);
				holder.item_btn.setText("确认离场");
				holder.item_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WifiUtils.getInstance().openWifi(context);
						// The request carries the order number and the door id from LsUtils.
						// context must be a BaseActivity for the progress cast, and because this
						// runs on a click, the try block in getView does not cover it.
						String url = context.getResources().getString(R.string.BaseUrl)
								+ "berthOrderPort_leaveAccount?"
								+ "berthorderid="
								+ entity.getOrderNum()
								+ "&exitId="
								+ LsUtils.getInstance().getDoorId(context);
						((BaseActivity) context).showProgress("正在提交请求,请稍后!");

						// position is the one captured when this row was bound.
						new AllDataAchieve().OutTrue(context, url, position, Typ);
					}
				});
			} else if (type.equals("04")) {
				// Overstay is out time minus end time in milliseconds, cut to whole minutes by
				// integer division: out 5,400,000 and end 1,800,000 give 3,600,000 ms, which is 60
				// minutes, while 90,000 ms gives 1.
				long time = Long.valueOf(entity.getOutTime()) - Long.valueOf(entity.getEndTime());
				holder.endandoutitem_pasTime.setText("" + ReckonUtils.getInstance().formatMinToHour(time / (1000 * 60)));
				holder.item_text.setText("补交现金:");
				holder.endandoutitem_rl.setVisibility(View.VISIBLE);
				holder.over_time.setText("订单时段:");
				holder.yingChang.setVisibility(View.VISIBLE);
				holder.shiduan.setText(
						millchange(entity.getOrderTime()) + " — " + millchange(entity.getEndTime()));

				holder.item_btn.setText("已离场");
				// A departed order has nothing left to confirm, so the button only shows the
				// state.
				holder.item_btn.setEnabled(false);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Null, the text "null" and the empty string all give an empty result. Anything else must
	 * parse as epoch milliseconds and is formatted in the device's default time zone, e.g. "0"
	 * gives 1970/01/01 00:00 where that zone is UTC; non-numeric text throws
	 * NumberFormatException.
	 */
	private String millchange(String time) {
		if (time != null && !time.equals("null") && !time.equals("")) {
			Long ll = Long.valueOf(time);
			Date date = new Date(ll);
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTime(date);
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			time = format.format(gc.getTime());
		} else {
			time = "";
		}

		return time;
	}

	/**
	 * Static, so it holds no reference to the adapter; one instance per inflated row, stored in
	 * that row's tag.
	 */
	public static class ViewHolder {
		TextView over_time;
		TextView shiduan;
		TextView endandoutitem_orderid,// 订单号
				endandoutitem_doorname,// 离场通道
				endandoutitem_licenseNum,// 车牌号
				endandoutitem_carPart,// 车型

				endandoutitem_endTime,// 驶离时间
				endandoutitem_outtime,// 出场时间
				endandoutitem_passTime,// 过停时长
				endandoutitem_pasTime,// 停车时长
				endandoutitem_pay,// 应付金
				endandoutitem_cash,// 现金额
				endandoutitem_phone;// 电话
		RelativeLayout endandoutitem_door;
		Button item_btn;
		RelativeLayout endandoutitem_rl;
		LinearLayout yingChang;
		LinearLayout endandoutitem_outtimell;
		TextView item_text;
	}

}
