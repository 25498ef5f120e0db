/*
 * Backs a list of parking orders awaiting departure: each OutEntity becomes an out_item row with
 * times, order id, plate, berth, an overtime border and a leave button. The button's look depends
 * on whether a close time exists, its label and enabled state depend on the leave flag, and a
 * click goes ahead only when both allow it. Confirming sends a berthOrder_leave URL and the row
 * position to AllNetBiz.postLeaveBiz, with an extra overtime-fee warning when the overtime status
 * is 1. notiList marks a row as left instead of removing it, so the row stays visible with a
 * disabled button.
 */
package com.obvonex.manager.model.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvonex.manager.R;
import com.obvonex.manager.model.biz.AllNetBiz;
import com.obvonex.manager.model.entity.OutEntity;
import com.obvonex.manager.model.utils.Utils;
import com.tools.and.utils.from.qixin.dialog.ShowBar;

import java.util.ArrayList;

public class OutAdapter extends BaseAdapter {
	Context context;
	/**
	 * Shared by reference with the caller; appendData adds to this same list.
	 */
	public ArrayList<OutEntity> entities;
	public void appendData(ArrayList<OutEntity> entities){
		this.entities.addAll(entities);
		notifyDataSetChanged();
	}
	public OutAdapter(Context context, ArrayList<OutEntity> entities) {
		super();
		this.context = context;
		this.entities = entities;	
	}
	/**
	 * Sets the leave flag to 1, so the next bind shows the departed label and disables the button;
	 * an out-of-range position throws.
	 */
	public void notiList(int position) {
		entities.get(position).setIsLeave("1");
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return entities.size();
	}

	/**
	 * Like getItemId, returns the index rather than the OutEntity.
	 */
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
		ViewHolder viewHolder;
		// Inflates once and caches the views in the tag. Recycled rows keep the previous row's
		// colours, border and listeners until the code below resets them, and it resets each of
		// them.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView=View.inflate(context, R.layout.out_item, null);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.dingdanId = (TextView) convertView.findViewById(R.id.dingdanID);
			viewHolder.chepaihao = (TextView) convertView.findViewById(R.id.chepaihao);
			viewHolder.cheweihao = (TextView) convertView.findViewById(R.id.cheweihao);
			viewHolder.closetime = (TextView) convertView.findViewById(R.id.closetime);
			viewHolder.phone =(ImageButton) convertView.findViewById(R.id.imageButton1_pghone);
			viewHolder.likaibt=(Button) convertView.findViewById(R.id.querenruchang);
			viewHolder.layout=(LinearLayout) convertView.findViewById(R.id.layour_bg);
			convertView.setTag(viewHolder);
					
	
			
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		final OutEntity entity=entities.get(position);
		viewHolder.time.setText(entity.getPosttime());
		viewHolder.dingdanId.setText("订单ID:"+entity.getBerthorderid());
		viewHolder.chepaihao.setText(entity.getCarNumber());
		viewHolder.closetime.setText("结束时间:"+entity.getClosetime());
		
		// An empty close time greys the button text and background. The button can still be
		// enabled, but the click handler below ignores it.
		if (entity.getClosetime().equals("")) {
			viewHolder.likaibt.setTextColor(context.getResources().getColor(R.color.a0a0a0));
			viewHolder.likaibt.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.in_bt_click_d1));
		}else {
			viewHolder.likaibt.setTextColor(context.getResources().getColor(R.color.white));
			viewHolder.likaibt.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.in_bt_click));
		}
		
		
	
		// Same berth text rule as the incoming list: an empty berth id and number give name+1+个车位,
		// so A gives A1个车位; otherwise the text is name+number+号车位.
		if(entity.getBerthid().equals("")&&entity.getBerthnum().equals("")){
			viewHolder.cheweihao.setText(entity.getCarparkname()+1+"个车位");
		}else {
			viewHolder.cheweihao.setText(entity.getCarparkname()+entity.getBerthnum()+"号车位");
		}
		
		//加2px的边框
		if (entity.getOverTimeStatus().equals("1")) {
			// An overtime status of 1 gets the 2px border drawable; any other value, including
			// empty, gets the 1px one.
			viewHolder.layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.home_shape_2px));
		}else {
			viewHolder.layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.home_shape_1px));
		}
		//启用或禁用按钮
		if (entity.getIsLeave().equals("0")) {
			// Only a leave flag of exactly 0 enables the button; 1, as set by notiList, or any
			// other value disables it.
			viewHolder.likaibt.setText("确认离场");
			viewHolder.likaibt.setEnabled(true);
		}else {
			viewHolder.likaibt.setText("已离场");
			viewHolder.likaibt.setEnabled(false);
		}
		
	
		
		viewHolder.phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+entity.getTelephone()));  
		        context.startActivity(intent);
			}
		});
		
		viewHolder.likaibt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Three checks in order: a close time must exist, the car must not have left, and
				// then the overtime status picks which dialog to show. If either of the first two
				// fails, the click does nothing.
				if (!entity.getClosetime().equals("")) {
					if (entity.getIsLeave().equals("0")) {
						if (entity.getOverTimeStatus().equals("1")) {
							// Overtime path: the dialog shows the close time, and its positive
							// button confirms the extra fee was collected before the same leave
							// request is sent.
							new AlertDialog.Builder(context)
							.setTitle("请注意:")
							.setMessage("当前车主已经超期停车，请收取超期停车费用!\n" +
									"该车主的结束时间是："+entity.getClosetime())
							.setPositiveButton("已收超期费", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									// Both branches build the same URL; order 42 gives
									// <base>/berthOrder_leave?berthorderid=42 plus the getDataSkey
									// suffix. The row position captured at bind time is passed
									// along with it.
									String url=Utils.getInstance().BaseUrl(context)+"/berthOrder_leave?berthorderid="+entity.getBerthorderid()+Utils.getInstance().getDataSkey();
									AllNetBiz netBiz=new AllNetBiz();
									netBiz.postLeaveBiz(url, context,position);
									ShowBar.showProgress("正在提交申请", context, true);
								}
							})
							.setNegativeButton("稍后再说", null)
							.create()
							.show();
						} else {
							// Normal path: a plain confirmation before the same leave request.
							new AlertDialog.Builder(context)
							.setTitle("提示:")
							.setMessage("你确定要执行该车主的离场申请？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									String url=Utils.getInstance().BaseUrl(context)+"/berthOrder_leave?berthorderid="+entity.getBerthorderid()+Utils.getInstance().getDataSkey();
									AllNetBiz netBiz=new AllNetBiz();
									netBiz.postLeaveBiz(url, context,position);
									ShowBar.showProgress("正在提交申请", context, true);
								}

								
							})
							.setNegativeButton("取消", null)
							.create()
							.show();
						}
					}
				}
			}
		});
		
		
		
		
		return convertView;
	}
	class ViewHolder{
		TextView time,dingdanId,cheweihao,chepaihao,closetime;
		ImageButton phone;
		Button likaibt;
		LinearLayout layout;
	}
	

}
