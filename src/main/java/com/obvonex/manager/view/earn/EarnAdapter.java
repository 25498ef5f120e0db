package com.obvonex.manager.view.earn;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvonex.manager.R;
import com.obvonex.manager.model.entity.ClientParkProfit;
import com.obvonex.manager.model.entity.ClientParkProfitItem;

import java.util.List;

/**
 * Adapts a list of yearly profit groups, each holding month items, to an ExpandableListView. Group
 * rows show the year, total profit and parking count, with an arrow image that follows the
 * expanded state. Child rows show one month's temporary-parking and order figures beside a
 * CircularView ring tinted with the month's color. Group and child positions map directly to
 * indices in the list and in each group's month items.
 */
public class EarnAdapter extends BaseExpandableListAdapter {
	/**
	 * Held by reference, not copied; the caller's list is the one every lookup indexes.
	 */
	private List<ClientParkProfit> ClientParkProfits;
	private Context context;

	public EarnAdapter(Context context, List<ClientParkProfit> ClientParkProfits) {
		this.ClientParkProfits = ClientParkProfits;
		this.context = context;
		// compute() runs once per group here, before any row is built; an empty list leaves the
		// adapter with zero groups.
		for (ClientParkProfit clientParkProfit : ClientParkProfits) {
			clientParkProfit.compute();
		}

	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return ClientParkProfits.get(groupPosition).getMonthItems().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions; because hasStableIds returns true, the list treats the same
		// position as the same item across data changes.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

		ClientParkProfitItem clientParkProfitItem = ClientParkProfits.get(groupPosition).getMonthItems()
				.get(childPosition);

		ChildViewHolder holder;
		// Holder pattern: a row is inflated and its views cached in a ChildViewHolder tag only
		// when no recycled row is offered; recycled rows reuse the tag and only get new text.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.profit_month_item, null);
			holder = new ChildViewHolder();
			holder.TmpCarNumbers = (TextView) convertView.findViewById(R.id.textView2);
			holder.TmpCarProfit = (TextView) convertView.findViewById(R.id.textView3);
			holder.OrderNumber = (TextView) convertView.findViewById(R.id.textView4);
			holder.OrderProfit = (TextView) convertView.findViewById(R.id.textView5);
			holder.month = (TextView) convertView.findViewById(R.id.textView1);
			holder.circularView = (CircularView) convertView.findViewById(R.id.circular1);
			holder.item = (LinearLayout) convertView.findViewById(R.id.item);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		holder.month.setText(clientParkProfitItem.getMonth() + "月");
		holder.TmpCarNumbers.setText("总临停车数量" + ":" + clientParkProfitItem.getAllTmp() + "辆");
		holder.TmpCarProfit.setText("总 临 停 收 益" + ":" + clientParkProfitItem.getAllTmpProfit() + "元");
		holder.OrderNumber.setText("总订单笔数" + ":" + clientParkProfitItem.getAllOrders() + "笔");
		holder.OrderProfit.setText("总订单收益" + ":" + clientParkProfitItem.getAllOrderProfit() + "元");
		// changeColor invalidates the ring, so a recycled row redraws with this month's color
		// rather than the previous month's.
		holder.circularView.changeColor(clientParkProfitItem.getColor());

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return ClientParkProfits.get(groupPosition).getMonthItems().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return ClientParkProfits.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return ClientParkProfits.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ImageView imageView;
		// A new year row is inflated on every call, ignoring convertView, so the arrow image is
		// always set from the current isExpanded value.
		android.view.View mView = android.view.View.inflate(context, R.layout.profit_year_item, null);
		ClientParkProfit clientParkProfit = ClientParkProfits.get(groupPosition);
		TextView year = (TextView) mView.findViewById(R.id.textView1);
		TextView profit = (TextView) mView.findViewById(R.id.textView3);
		TextView parknumber = (TextView) mView.findViewById(R.id.textView2);
		imageView = (ImageView) mView.findViewById(R.id.imageView2);
		year.setText(clientParkProfit.getYear() + "年");
		profit.setText("总收益:" + clientParkProfit.getAllProfit() + "元");
		parknumber.setText("停车总数:" + clientParkProfit.getAllParkingNumber() + "辆");
		if (isExpanded) {
			imageView.setImageResource(R.drawable.jiantouxiangxia);
		} else {
			imageView.setImageResource(R.drawable.xiangyou);
		}
		return mView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Caches a child row's views, found once at inflation, so recycled rows skip findViewById.
	 */
	public class ChildViewHolder {

		TextView TmpCarNumbers;
		TextView TmpCarProfit;
		TextView OrderNumber;
		TextView OrderProfit;
		TextView month;
		CircularView circularView;
		LinearLayout item;

	}

}
