/*
 * Binds a list of parking-space offers to rows of the item_xian_shi layout for a ListView. getView
 * reuses each row's child views through a ViewHolder kept in the row's tag, then fills the berth
 * label, ground-lock badge, prices, time range and bookable period from one entity. appendData
 * grows the same list object the constructor received and redraws, so the caller and the adapter
 * always share one list.
 */
package com.obvonex.manager.model.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvonex.manager.R;
import com.obvonex.manager.model.entity.CanYuDingListEntity;
import com.obvonex.manager.model.utils.Utils;
import com.obvonex.manager.view.earn.ParkingRegulation;

import java.util.ArrayList;

/**
 * 停车板数据适配器
 */
public class ParkListAdapter extends BaseAdapter {
	Context context;
	ParkingRegulation activity;
	/**
	 * Public and held by reference with the caller; getCount and getView read it directly, so any
	 * change made to it from outside must be followed by notifyDataSetChanged.
	 */
	public ArrayList<CanYuDingListEntity> entities;


	boolean isFling;

	public void setFling(boolean isFling) {
		this.isFling = isFling;
	}

	/**
	 * Adds to the list held since construction, not to a copy, then asks the list view to redraw.
	 */
	public void appendData(ArrayList<CanYuDingListEntity> entities) {
		this.entities.addAll(entities);
		notifyDataSetChanged();
	}

	public ParkListAdapter(Context context, ArrayList<CanYuDingListEntity> entities) {

		this.context = context;
		this.entities = entities;
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the entity; callers that need the row data must index entities
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Child views are looked up only when a row is first inflated; recycled rows get them back
		// from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_xian_shi, null);
			viewHolder.berthName = (TextView)convertView.findViewById(R.id.textView1);
			viewHolder.image_yiyuding = (ImageView) convertView.findViewById(R.id.image_yiyuding);
			viewHolder.linearLayout2_textView2 = (TextView) convertView.findViewById(R.id.linearLayout2_textView2);// 首停
			viewHolder.linearLayout2_textView3 = (TextView) convertView.findViewById(R.id.linearLayout2_textView3);// 首停价
			viewHolder.linearLayout2_textView5 = (TextView) convertView.findViewById(R.id.linearLayout2_textView5);// 起止时间
			viewHolder.linearLayout2_textView7 = (TextView) convertView.findViewById(R.id.linearLayout2_textView7);// 续停
			viewHolder.linearLayout2_textView8 = (TextView) convertView.findViewById(R.id.linearLayout2_textView8);// 续停价
			viewHolder.linearLayout2_dingdanshiduan = (TextView) convertView.findViewById(R.id.linearLayout2_dingdanshiduan);
			viewHolder.textView6 = (TextView) convertView.findViewById(R.id.textView6);// 地锁
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}

		CanYuDingListEntity canYuDingListEntity = entities.get(position);

		// 地锁
		if(canYuDingListEntity.getIsGroundlock().equals("0")){
			// Both branches set the visibility, so a recycled row never keeps another entity's
			// badge; a null ground-lock value throws NullPointerException on the equals call.
			viewHolder.textView6.setVisibility(View.GONE);
		}else{
			viewHolder.textView6.setVisibility(View.VISIBLE);
		}

		// An entry with neither a berth id nor a berth number is a count-based offer and shows its
		// empty count with 个数量. Otherwise the berth number is shown, e.g. berthnum 12 gives 12 on
		// the first line and 号车位 on the second.
		if (canYuDingListEntity.getBerthid().equals("") && canYuDingListEntity.getBerthnum().equals("")) {
			viewHolder.berthName.setText(entities.get(position).getEmptynum() + "\n" + "个数量");
		} else {
			viewHolder.berthName.setText(entities.get(position).getBerthnum() + "\n" + "号车位");
		}

		int yiyuding = canYuDingListEntity.getStatetype();
		Log.e("分享id", yiyuding+"");
		// The booked marker is hidden only when both share type and repeat date are non-empty;
		// every other case shows it.
		if(!TextUtils.isEmpty(canYuDingListEntity.getSharetype())){
			if(!TextUtils.isEmpty(canYuDingListEntity.getRepeatDate())){
				viewHolder.image_yiyuding.setVisibility(View.GONE);
			}else{
				viewHolder.image_yiyuding.setVisibility(View.VISIBLE);
			}
		}else{
			viewHolder.image_yiyuding.setVisibility(View.VISIBLE);
		}

		viewHolder.linearLayout2_textView5.setText(canYuDingListEntity.getStartTime() + "  -  " + canYuDingListEntity.getEndTime());
		// 首停
		viewHolder.linearLayout2_textView2.setText("首停" + canYuDingListEntity.getBeforeMins() + "分钟");
		// 首停价格
		viewHolder.linearLayout2_textView3.setText(canYuDingListEntity.getBeforePrice() + "");

		viewHolder.linearLayout2_textView7.setText("每增" + canYuDingListEntity.getAfterMins() + "分钟");

		// Appending an empty string makes the argument a String, so setText takes the text
		// overload whatever type the getter returns.
		viewHolder.linearLayout2_textView8.setText(canYuDingListEntity.getAfterPrice()+"");

		// Uses the same test as the marker: a shared offer with a repeat date shows the days it
		// can be booked, e.g. a repeat date of 1,3 gives (1,3可预订); otherwise the pre-booking start
		// and end are shown through Utils.hoursTime.
		if(!TextUtils.isEmpty(canYuDingListEntity.getSharetype())){
			if(!TextUtils.isEmpty(canYuDingListEntity.getRepeatDate())){
				viewHolder.linearLayout2_dingdanshiduan.setText("(" + canYuDingListEntity.getRepeatDate() + "可预订" + ")");
			}else{
				viewHolder.linearLayout2_dingdanshiduan.setText("订单时段:" + Utils.getInstance().hoursTime(canYuDingListEntity.getPreStartTime())
						+ "--" + Utils.getInstance().hoursTime(canYuDingListEntity.getPreEndTime()));
			}
		}else{
			viewHolder.linearLayout2_dingdanshiduan.setText("订单时段:" + Utils.getInstance().hoursTime(canYuDingListEntity.getPreStartTime())
					+ "--" + Utils.getInstance().hoursTime(canYuDingListEntity.getPreEndTime()));
		}

		return convertView;
	}

	/**
	 * Caches one row's child views so getView can skip findViewById for recycled rows.
	 */
	class ViewHolder {
		TextView berthName;
		ImageView image_yiyuding;
		TextView linearLayout2_textView2;
		TextView linearLayout2_textView3;
		TextView linearLayout2_textView5;
		TextView linearLayout2_textView7;
		TextView linearLayout2_textView8;
		TextView linearLayout2_dingdanshiduan;
		TextView textView6;
	}

}
