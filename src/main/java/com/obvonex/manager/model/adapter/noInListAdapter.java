/*
 * Binds a list of OrderEntity records to rows built from the weiruchang_item layout, one row per
 * list element. getView reuses recycled rows through a ViewHolder stored in the view's tag, so
 * findViewById runs only when a row is first inflated. Each bind fills the text fields from the
 * entity and turns its millisecond timestamps into readable text with millchange. It also
 * reattaches the dial-phone click handler for that row's entity. addData grows the same list that
 * the adapter reads from and asks the list view to redraw.
 */
package com.obvonex.manager.model.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.obvonex.manager.R;
import com.obvonex.manager.model.entity.OrderEntity;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * 未入场订单列表适配器
 */
public class noInListAdapter extends BaseAdapter {

    Context context;//上下文
    /**
     * Holds the caller's list by reference, so items that addData appends land in the caller's
     * list too, and getCount reports the combined size.
     */
    ArrayList<OrderEntity> orderEntities;//数据

    public noInListAdapter(Context context, ArrayList<OrderEntity> orderEntities) {
        this.context = context;
        this.orderEntities = orderEntities;
    }

    /**
     * 添加数据
     * @param moreOrderEntities 更多数据
     */
    public void addData(ArrayList<OrderEntity> moreOrderEntities){
        // Appending first and then calling notifyDataSetChanged makes the ListView query getCount
        // again and rebind its visible rows; without the notify, the new rows would not show.
        this.orderEntities.addAll(moreOrderEntities);
        this.notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A null convertView means the row is new: it is inflated once and its child views are
        // cached in a ViewHolder. Recycled rows take the cached holder from the tag instead.
        if(convertView==null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.weiruchang_item,
                    null);
            holder.weiruchangitem_orderid = (TextView) convertView
                    .findViewById(R.id.weiruchangitem_orderid);
            holder.weiruchangitem_licenseNum = (TextView) convertView
                    .findViewById(R.id.weiruchangitem_licenseNum);
            holder.weiruchangitem_carPart = (TextView) convertView
                    .findViewById(R.id.weiruchangitem_carPart);
            holder.weiruchangitem_endTime = (TextView) convertView
                    .findViewById(R.id.weiruchangitem_endTime);
            holder.weiruchangitem_pay = (TextView) convertView
                    .findViewById(R.id.weiruchangitem_pay);
            holder.ding_dan_shidaun = (TextView) convertView.findViewById(R.id.ding_dan_shidaun);
            holder.weiruchangitem_phone = (TextView) convertView
                    .findViewById(R.id.weiruchangitem_phone);
            holder.item_btn = (Button) convertView
                    .findViewById(R.id.item_btn);
            // The tag is the only link from a recycled row back to its holder; the else branch
            // depends on it being set here.
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // The entity is final so that the click listener below captures this row's order and not
        // whichever order the recycled row showed before.
        final OrderEntity entity = orderEntities.get(position);
        holder.weiruchangitem_orderid.setText(entity.getOrderNum()+"");
        holder.weiruchangitem_licenseNum.setText(entity.getLicenseNum()+"");
        holder.weiruchangitem_carPart.setText(entity.getCarPart()+"");
        // Shows the range as "<order time> — <end time>", each part made by millchange; a missing
        // end time leaves only "<order time> — ".
        holder.ding_dan_shidaun.setText(millchange(entity.getOrderTime())+" — "+ millchange(entity.getEndTime()));
        holder.weiruchangitem_endTime.setText(millchange(entity.getEndTime()) + "");
        // Both the literal text "null" and the empty string count as no overdue amount and blank
        // the field; any other value is shown with a 元 suffix, e.g. "12.5" becomes "12.5元".
        if (entity.getOverCast().equals("null") || entity.getOverCast().equals("")){
            holder.weiruchangitem_pay.setText("");
        }else {
            holder.weiruchangitem_pay.setText(entity.getOverCast()+"元");
        }
        // The listener is replaced on every bind because rows are recycled; a new listener is the
        // only way to point the dial intent at the current entity's phone number.
        holder.weiruchangitem_phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 拨打电话
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                        + entity.getPhoneNum()));
                context.startActivity(intent);
            }
        });
        // In this list the row button is disabled on every bind, so recycled rows never keep an
        // enabled state.
        holder.item_btn.setEnabled(false);
        return convertView;
    }

    /**
     * 时间戳转换为 yyyy/MM/dd HH:mm 格式,空值返回空串
     */
    private String  millchange(String str)
    {
        String dateTime="";
        String strDate="";
        // Null, "null" and "" all skip the conversion, so strDate stays "" and an empty string is
        // returned.
        if(str==null||str.equals("null")||str.equals(""))
        {

        }else
        {
            // The text must be an epoch time in milliseconds; a non-numeric value makes
            // Long.valueOf throw NumberFormatException, and that exception leaves getView.
            Long time=Long.valueOf(str.toString());
            Date da = new Date(time);
            GregorianCalendar gc = new GregorianCalendar();
            gc.setTime(da);
            // The format uses the device's default time zone, so the same timestamp can show a
            // different hour on devices set to other zones.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            strDate =sdf.format(gc.getTime());
        }
        dateTime = strDate;
        return dateTime;
    }

    /**
     * Caches the row's child views after the first inflate so that later binds skip findViewById;
     * a field is added here for each new view in the layout.
     */
    public static class ViewHolder{
        private TextView weiruchangitem_orderid;
        private TextView weiruchangitem_licenseNum;
        private TextView weiruchangitem_carPart;
        private TextView weiruchangitem_endTime;
        private TextView weiruchangitem_pay;
        private TextView ding_dan_shidaun;
        private TextView weiruchangitem_phone;
        private Button item_btn;
    }
}
