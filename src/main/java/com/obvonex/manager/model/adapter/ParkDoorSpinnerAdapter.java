/*
 * Feeds a Spinner from a list of ParkDoorEntity, with one row per door that shows the door's name.
 * BaseAdapter's default drop-down view calls getView, so the open list uses the same
 * parking_spinner_item layout.
 */
package com.obvonex.manager.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvonex.manager.R;
import com.obvonex.manager.model.entity.ParkDoorEntity;

import java.util.ArrayList;

/**
 * Spinner rows of a park's doors, showing the door name.
 */
public class ParkDoorSpinnerAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<ParkDoorEntity> parkDoorEntities;

	public ParkDoorSpinnerAdapter(Context context,
			ArrayList<ParkDoorEntity> parkDoorEntities) {
		// The list is kept by reference, not copied, so the caller must call notifyDataSetChanged
		// after changing it.
		this.parkDoorEntities = parkDoorEntities;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return parkDoorEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return parkDoorEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row already holds item_title, so only a missing one is inflated. With a
			// null parent, the root's XML layout params are not applied.
			convertView = inflater.inflate(R.layout.parking_spinner_item, null);
		}
		TextView item_title = (TextView) convertView.findViewById(R.id.item_title);
		item_title.setText(parkDoorEntities.get(position).getDoorName());
		return convertView;
	}
}
