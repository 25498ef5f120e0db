/*
 * Backs a ListView of gate records: each Rows entry is bound into an inflated road_gate_item row
 * showing the plate, a formatted time and a user-type label. The row's button opens
 * RoadContentActivity with that record's fields as Intent extras. The adapter keeps a reference to
 * the caller's list rather than a copy. addData appends into that list, and updataData swaps in
 * another list. Both call notifyDataSetChanged so the ListView redraws.
 */
package com.obvonex.manager.view.RoadGateSupervise;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.obvonex.manager.R;
import com.obvonex.manager.model.entity.Rows;

import java.text.SimpleDateFormat;
import java.util.List;

public class RoadListAdapter extends BaseAdapter{
	private Context context;
	private List<Rows> rows;
	public RoadListAdapter(Context context,List<Rows> rows){
		if (this.rows!=null) {
			rows.clear();
		}
		this.context=context;
		this.rows=rows;
	}
	@Override
	public int getCount() {
		return rows.size();
	}
	/**
	 * Appends into the list object held here, which is the one the caller passed in, so the
	 * caller's list grows as well.
	 */
	public void addData(List<Rows> rows){
		this.rows.addAll(rows);
		notifyDataSetChanged();
	}
	/**
	 * Replaces the reference without copying, so later addData calls append to whatever list was
	 * passed here.
	 */
	public void updataData(List<Rows> rows){
		this.rows=rows;
		notifyDataSetChanged();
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
		ViewHolder holder;
		// Views are inflated and looked up only for a fresh row; a recycled convertView carries
		// its ViewHolder in its tag, which skips the findViewById calls.
		if (convertView==null) {
			holder=new ViewHolder();
			convertView =View.inflate(context, R.layout.road_gate_item, null);
			holder.CardIdTv=(TextView) convertView.findViewById(R.id.CarId);
			holder.EnterTv=(TextView) convertView.findViewById(R.id.EnterTime);
			holder.UserTypyTv=(TextView) convertView.findViewById(R.id.UserType);
			holder.item_btn=(Button)  convertView.findViewById(R.id.item_btn);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
			// Splits the plate after its first two characters, so "京A12345" shows as "京A · 12345".
			String plate=rows.get(position).getplateNo();
			// Plates shorter than two characters show as they are.
			String plateNo=plate.length()<2?plate:plate.substring(0, 2)+" · "+plate.substring(2, plate.length());
			holder.CardIdTv.setText("车牌号："+plateNo);
			// isImport "0" shows the leave time, and any other value shows the enter time; both
			// are strings parsed to epoch milliseconds and formatted with this widely spaced
			// pattern.
			SimpleDateFormat time=new SimpleDateFormat("yyyy-MM-dd       HH:mm");
			if (rows.get(position).isImport.equals("0")) {
				Long times = new Long(Long.parseLong(rows.get(position).getLeaveTime()));
				holder.EnterTv.setText("出场时间："+time.format(times));
			}else{
				Long times = new Long(Long.parseLong(rows.get(position).getenterTime()));
				holder.EnterTv.setText("入场时间："+time.format(times));
			}
			
			// Codes 3, 4, 10 and 9 map to fixed labels, and any other code gets the fallback
			// label.
			String s=rows.get(position).getcustomType();
			if (s.equals("3")) {
				holder.UserTypyTv.setText("用户类型：月租用户");
			}else if (s.equals("4")) {
				holder.UserTypyTv.setText("用户类型：临停用户");
			}else if (s.equals("10")) {
				holder.UserTypyTv.setText("用户类型：私家车（地下月租用户）");
			}else if (s.equals("9")) {
				holder.UserTypyTv.setText("用户类型：地上月租用户");
			}else{
				holder.UserTypyTv.setText("用户类型：未知用户");
			}
			// A new listener is set on every bind, so a recycled row's button always reads the
			// record at its current position.
			holder.item_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// currenttime always carries the enter time, whatever isImport is; isImport
					// and leaveTime are sent as separate extras.
					Intent intent = new Intent(context, RoadContentActivity.class);
					intent.putExtra("carid", rows.get(position).getplateNo());
					intent.putExtra("currenttime", rows.get(position).getenterTime());
					intent.putExtra("usertype", rows.get(position).getcustomType());
					intent.putExtra("imageurl", rows.get(position).getcapImage());
					intent.putExtra("isImport", rows.get(position).isImport);
					intent.putExtra("leaveTime", rows.get(position).getLeaveTime());
					context.startActivity(intent);
				}
			});

		return convertView;
	}

	/**
	 * Holds a row's child views so getView looks them up once per inflated row.
	 */
	public static class ViewHolder {
		private TextView CardIdTv;
		private TextView EnterTv;
		private TextView UserTypyTv;
		private Button item_btn;
	}
}
