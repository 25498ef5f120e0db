/*
 * Backs a list of incoming parking orders: each InEntity in the shared list becomes one in_item
 * row showing post time, order id, plate and berth, plus a dial button and a submit button.
 * Confirming the submit dialog builds a berthOrder_enter URL and hands it, with the row position,
 * to AllNetBiz.postInBiz while a progress bar is shown. appendData and notiList change the same
 * list that was passed to the constructor and then refresh the view, so the caller and the adapter
 * share that list.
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
import android.widget.TextView;

import com.obvonex.manager.R;
import com.obvonex.manager.model.biz.AllNetBiz;
import com.obvonex.manager.model.entity.InEntity;
import com.obvonex.manager.model.utils.Utils;
import com.tools.and.utils.from.qixin.dialog.ShowBar;

import java.util.ArrayList;

public class InAdapter extends BaseAdapter {
	Context context;
	/**
	 * Kept by reference, so changes the caller makes to this list show only after
	 * notifyDataSetChanged runs.
	 */
	public ArrayList<InEntity> entities;
	public InAdapter(Context context, ArrayList<InEntity> entities) {
		super();
		this.context = context;
		this.entities = entities;
	}
	public void appendData(ArrayList<InEntity> entities){
		this.entities.addAll(entities);
		notifyDataSetChanged();
	}
	/**
	 * Drops the row at position and refreshes; an index outside 0 to size-1 throws from
	 * ArrayList.remove.
	 */
	public void notiList(int position) {
		entities.remove(position);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return entities.size();
	}

	/**
	 * Returns the index itself rather than the InEntity, so getItem callers receive an Integer.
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
		// The first use inflates the row and caches its child views in a ViewHolder tag; recycled
		// rows reuse that tag, so every field below must be rebound on each call.
		if (convertView == null){
			viewHolder= new ViewHolder();
			convertView=View.inflate(context, R.layout.in_item, null);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.dingdanId = (TextView) convertView.findViewById(R.id.dingdanID);
			viewHolder.chepaihao = (TextView) convertView.findViewById(R.id.chepaihao);
			viewHolder.cheweihao = (TextView) convertView.findViewById(R.id.cheweihao);
			viewHolder.phone =(ImageButton) convertView.findViewById(R.id.imageButton1_pghone);
			viewHolder.postbt=(Button) convertView.findViewById(R.id.querenruchang);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		final InEntity entity=entities.get(position);
		viewHolder.time.setText(entity.getPosttime());
		viewHolder.dingdanId.setText("订单ID:"+entity.getBerthorderid());
		viewHolder.chepaihao.setText(entity.getCarNumber());
		// With no berth id and no berth number, the text is the park name, then 1, then 个车位; a
		// park name A gives A1个车位. Otherwise the berth number is used, so A and 12 give A12号车位.
		// Both getters must return non-null.
		if(entity.getBerthid().equals("")&&entity.getBerthnum().equals("")){
			viewHolder.cheweihao.setText(entity.getCarparkname()+1+"个车位");
		}else {
			viewHolder.cheweihao.setText(entity.getCarparkname()+entity.getBerthnum()+"号车位");
		}
	
		
		// Only the exact string 0 labels the order as new; any other value shows the entered
		// label.
		if (entity.getIsEnter().equals("0")) {
			viewHolder.postbt.setText("新订单");
		}else {
			viewHolder.postbt.setText("已入场");
		}
		viewHolder.phone.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+entity.getTelephone()));  
				context.startActivity(intent);
			}
		});
		// The listener is replaced on every bind, so a recycled button acts on the entity and
		// position of its current row.
		viewHolder.postbt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				 new AlertDialog.Builder(context) 
		            .setTitle("提示:")
		            .setMessage("确定要提交该车主的入场请求吗？")
		            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Built as base URL, endpoint and order id, with getDataSkey output
							// appended directly; order 42 gives
							// <base>/berthOrder_enter?berthorderid=42 followed by that suffix.
							String url=Utils.getInstance().BaseUrl(context)+"/berthOrder_enter?berthorderid="+entity.getBerthorderid()+Utils.getInstance().getDataSkey();
							AllNetBiz netBiz=new AllNetBiz();
							netBiz.postInBiz(url, context,position);
							ShowBar.showProgress("正在提交入场请求,请稍后!", context, true);
						}
					})
					.setNegativeButton("取消", null)
					.create()
					.show();
				
			}
		});
		return convertView;
	}
	class ViewHolder{
		TextView time,dingdanId,cheweihao,chepaihao;
		ImageButton phone;
		Button postbt;
	}

}
