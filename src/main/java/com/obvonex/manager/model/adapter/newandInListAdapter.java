/*
 * Shows parking orders at the entry stage in one of two modes chosen by type: "01" for orders
 * waiting to enter, whose button sends an entrance confirmation, and "02" for cars already inside,
 * whose button is disabled. Rows of newandin_item reuse their views through a ViewHolder tag, and
 * millchange renders millisecond timestamps such as the entry time and the order period. Typ and
 * the row position go unchanged to AllDataAchieve.entryTrue, and notiList removes a row by that
 * same position.
 */
package com.obvonex.manager.model.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvonex.manager.R;
import com.obvonex.manager.model.biz.AllDataAchieve;
import com.obvonex.manager.model.entity.OrderEntity;
import com.obvonex.manager.model.utils.LsUtils;
import com.obvonex.manager.view.base.BaseActivity;
import com.tutils.tts.from.qixin.utils.WifiUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;

public class newandInListAdapter extends BaseAdapter {
	Context context;
	ArrayList<OrderEntity> orderEntities;
	String type;
	String Typ;

	public newandInListAdapter(Context context, ArrayList<OrderEntity> orderEntities, String type, String Typ) {
		this.context = context;
		this.orderEntities = orderEntities;
		this.type = type;
		this.Typ = Typ;
	}

	/**
	 * Appends to the list passed at construction and redraws.
	 */
	public void addData(ArrayList<OrderEntity> orderEntity) {
		orderEntities.addAll(orderEntity);
		this.notifyDataSetChanged();
	}

	/**
	 * Removes by index; later rows shift down by one, so positions taken earlier no longer match.
	 */
	public void notiList(int position) {
		orderEntities.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return orderEntities.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the order.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.newandin_item, null);

			holder.item_orderid = (TextView) convertView.findViewById(R.id.item_orderid);// 订单ID
			holder.item_doorname = (TextView) convertView.findViewById(R.id.item_doorname);// 入场通道

			holder.item_licenseNum = (TextView) convertView.findViewById(R.id.item_licenseNum);// 车牌

			holder.item_carPart = (TextView) convertView.findViewById(R.id.item_carPart);// 车辆类型
			holder.item_orderTime = (TextView) convertView.findViewById(R.id.item_orderTime);// 订单时段
			holder.item_inTime = (TextView) convertView.findViewById(R.id.item_inTime);// 入场时间
			holder.item_text = (TextView) convertView.findViewById(R.id.item_text);// 入场时间
			holder.item_orderTimetext = (TextView) convertView.findViewById(R.id.item_orderTimetext);// 订单时段
			holder.item_rl = (RelativeLayout) convertView.findViewById(R.id.item_rl);// 离场时间
			holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
			holder.item_phone = (TextView) convertView.findViewById(R.id.item_phone);// 电话
			holder.item_btn = (Button) convertView.findViewById(R.id.item_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final OrderEntity entity = orderEntities.get(position);
		// Nothing here catches exceptions, so a getter or millchange failure propagates out of
		// getView.
		holder.item_orderid.setText(entity.getOrderNum());
		holder.item_doorname.setText(entity.getEntranceDoorName());
		holder.item_licenseNum.setText(entity.getLicenseNum());
		holder.item_carPart.setText(entity.getCarPart());
		holder.item_inTime.setText(millchange(entity.getInTime()));

		holder.item_orderTimetext.setText("订单时段：");
		// The order period runs from the order time to the pre-booked end time.
		holder.item_orderTime.setText(
				millchange(entity.getOrderTime()) + " — " +
						millchange(entity.getPreEndTime()));

		// In the "01" mode the car has not entered yet, so the door, the entry time, its label and
		// the rl block are hidden.
		if (type.equals("01")) {
			holder.item_doorname.setVisibility(View.GONE);
			holder.item_inTime.setVisibility(View.GONE);
			holder.item_text.setVisibility(View.GONE);
			holder.rl.setVisibility(View.GONE);

			holder.item_btn.setText("确认入场");
			holder.item_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WifiUtils.getInstance().openWifi(context);
					// Builds the entrance-confirmation URL from the base URL string, the order
					// number and the door id from LsUtils, sent under the name exitId. context
					// must be a BaseActivity for the progress cast.
					String url = context.getResources().getString(R.string.BaseUrl)
							+ "berthOrderPort_confirmEntrance?"
							+ "berthorderid=" + entity.getOrderNum() +
							"&exitId=" + LsUtils.getInstance().getDoorId(context);

					((BaseActivity) context).showProgress("正在提交请求,请稍后!");
					// position is the one captured when this row was bound.
					new AllDataAchieve().entryTrue(context, url, position, Typ);
				}
			});

		} else if (type.equals("02")) {
			holder.item_btn.setText("已入场");
			holder.item_btn.setEnabled(false);

		}
		// Set again on every bind so the dialler gets the current row's number; ACTION_DIAL only
		// opens the dialler with the number filled in and does not place the call.
		holder.item_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.getPhoneNum()));
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * There is no null check: a null argument throws NullPointerException, and non-numeric text
	 * throws NumberFormatException. The text "null" and the empty string give empty text, and any
	 * other value is read as epoch milliseconds and formatted in the default time zone.
	 */
	private String millchange(String ss) {
		String time = "";

		if (!ss.equals("null") && !ss.equals("")) {
		Long a = Long.valueOf(ss);

		Date date = new Date(a);
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		time = format.format(gc.getTime());
		} else {
			time = "";
		}

		return time;

	}

	public static class ViewHolder {
		TextView item_orderid, item_doorname, item_licenseNum, item_carPart, item_orderTime, item_text,
				item_orderTimetext, item_phone, item_inTime;
		Button item_btn;
		RelativeLayout item_rl;
		RelativeLayout rl;
	}

}
