/*
 * Supplies rows for a park picker whose list mixes section titles and park names, each ParkEntity
 * carrying its own kind. getView reuses spinner_board rows through a ViewHolder tag and styles
 * each row by kind: titles in their own colour with a dashed divider above every title except the
 * one at position 0, park names in black with no divider.
 */
package com.obvonex.manager.model.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvonex.manager.R;
import com.obvonex.manager.model.entity.ParkEntity;
import com.tools.and.utils.from.qixin.widget.DashedLine;

import java.util.List;

public class ParkSpinnerAdapter extends BaseAdapter {
	private Context con;
	private LayoutInflater inflater;
	private List<ParkEntity> parkEntities;

	public ParkSpinnerAdapter(Context context, List<ParkEntity> parkEntities) {
		this.con = context;
		this.parkEntities = parkEntities;
		inflater = LayoutInflater.from(con);
	}

	@Override
	public int getCount() {
		return parkEntities.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the entity itself at that index.
		return parkEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.spinner_board, null);
			holder = new ViewHolder();
			holder.item_title = (TextView) convertView.findViewById(R.id.item_title);
			holder.dashedLine = (DashedLine) convertView.findViewById(R.id.dashedline);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 根据type设置item的显示样式
				if (parkEntities.get(position).getType() == ParkEntity.park_item_type.title) {
					Log.i("title", "name:" + parkEntities.get(position).getTitlename() + "--color:"
							+ parkEntities.get(position).getTitlecolor());
				// Title rows take both text and colour from the entity; the divider is hidden here
				// and shown again below when needed.
				holder.item_title.setText(parkEntities.get(position).getTitlename());
				holder.item_title.setTextColor(parkEntities.get(position).getTitlecolor());
				holder.item_title.setClickable(true);
				
				holder.dashedLine.setVisibility(View.GONE);
					
			} else if (parkEntities.get(position).getType() == ParkEntity.park_item_type.parkname) {
				// Park names are black and their text is not clickable, so a tap falls through to
				// the list row.
				holder.item_title.setText(parkEntities.get(position).getParkName());
				holder.item_title.setTextColor(Color.BLACK);
				holder.item_title.setClickable(false);
				holder.dashedLine.setVisibility(View.GONE);
			}
		
			
			// 第一个item不显示虚线
			if (parkEntities.get(position).getType() == ParkEntity.park_item_type.title && position != 0) {
				// Runs after the branches, so it overrides their GONE. The margins are in pixels:
				// 40 left and right, 10 on top. The cast holds only while the divider's parent is
				// a RelativeLayout.
				holder.dashedLine.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params_dashedline = (RelativeLayout.LayoutParams) holder.dashedLine.getLayoutParams();
				params_dashedline.setMargins(40, 10, 40, 0);
				holder.dashedLine.setLayoutParams(params_dashedline);
				holder.dashedLine.setClickable(true);
			}
			
	
		return convertView;
	}

	class ViewHolder {
		TextView item_title;
		DashedLine dashedLine;
	}

}
