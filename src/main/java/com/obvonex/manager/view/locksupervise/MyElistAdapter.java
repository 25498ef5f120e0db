/*
 * Adapts a list of Floor objects to an ExpandableListView: each floor is a group headed by its
 * name, and each of its LockInformation entries is a child row with berth name, time since the
 * last warning, online state, raised or lowered state, battery and SIM signal. Rows are inflated
 * fresh on every call, so convertView is never reused and each click listener captures that call's
 * positions. Tapping a child opens LockPagerActivity with the group and child positions. setFloor
 * swaps the backing list, and refresh posts a message so notifyDataSetChanged runs on the thread
 * that built the adapter.
 */
package com.obvonex.manager.view.locksupervise;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvonex.manager.R;
import com.obvonex.manager.model.entity.Floor;
import com.obvonex.manager.model.entity.LockInformation;
import com.tutils.tts.from.qixin.utils.ReckonUtils;
import com.tutils.tts.from.qixin.widget.ViewHolder;

import java.util.ArrayList;

/***
 * 地锁监管列表中适配器的配置
 */
public class MyElistAdapter extends BaseExpandableListAdapter{
    /**
     * Must not be null, since getGroupCount calls size on it.
     */
    private ArrayList<Floor> floor;
    private Context context;
    Handler mHandler;
    public void setFloor(ArrayList<Floor> floor){
        this.floor = floor;
    }
    public MyElistAdapter(ArrayList<Floor> floor,Context context) {
        this.floor = floor;
        this.context = context;
        // Bound to the looper of the constructing thread, which must have one; refresh relies on
        // it to run notifyDataSetChanged there.
        mHandler = new Handler(){
            public void handleMessage(Message msg){
                notifyDataSetChanged();
                super.handleMessage(msg);
            }
        };
    }
    public void refresh(){
        Message msg= new Message();
        mHandler.sendMessage(msg);
    }
    @Override
    public int getGroupCount() {
        return floor.size();
    }
    @Override
    public int getChildrenCount(int groupPosition) {
        return floor.get(groupPosition).getLockInformations().size();
    }
    @Override
    public Floor getGroup(int groupPosition) {
        return floor.get(groupPosition);
    }
    @Override
    public LockInformation getChild(int groupPosition, int childPosition) {
        return (LockInformation) floor.get(groupPosition).getLockInformations().get(childPosition);
    }
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }
    @Override
    public boolean hasStableIds() {
        // The ids are positions, which do not follow a floor when the list changes.
        return false;
    }
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflated with a null parent, so the row is not attached and convertView is ignored.
        LinearLayout Llayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.group_layout, null);
        TextView tv = (TextView) ViewHolder.get(Llayout, R.id.group_tv);
        // getFloorName must not return null, since toString is called on it.
        tv.setText(getGroup(groupPosition).getFloorName().toString());
        return Llayout;
    }
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        LinearLayout Llayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.child_layout, null);
        RelativeLayout relativeLayout = (RelativeLayout) Llayout.findViewById(R.id.control_relativelayout);
        TextView ChildTvNum = (TextView) Llayout.findViewById(R.id.child_tv_num);
        TextView statusTv = (TextView) Llayout.findViewById(R.id.status_tv);
        TextView ChildIsOnline = (TextView) Llayout.findViewById(R.id.child_is_online);
        TextView ChildTvWrong = (TextView) Llayout.findViewById(R.id.child_tv_wrong);
        TextView ChildElectricTv =(TextView) Llayout.findViewById(R.id.child_electric_tv);
        ImageView ChildSignalIv = (ImageView) Llayout.findViewById(R.id.child_signal_iv);
        ImageView ChildElectricIv = (ImageView) Llayout.findViewById(R.id.child_electric_iv);
        LockInformation lockInformation = getChild(groupPosition, childPosition);
        ChildTvNum.setText(lockInformation.getBerthname() + "号车位");
        Log.d("MyElist", lockInformation.getLastWarnTime());
        // The text "null" marks a lock with no warning; anything else must parse as a millisecond
        // timestamp, or Long.valueOf throws NumberFormatException.
        if (lockInformation.getLastWarnTime().equals("null")) {
            ChildTvWrong.setText("告警:未告警");
        }else{
            long lastWarnTime = System.currentTimeMillis() - Long.valueOf(lockInformation.getLastWarnTime());
            // Integer division to whole minutes: a warning 150000 ms ago gives 2, which
            // formatMinToHour turns into the shown text.
            lastWarnTime /= 60 * 1000;
            ChildTvWrong.setText(ReckonUtils.getInstance().formatMinToHour((long) lastWarnTime)+"前最后一次告警");
        }

        Log.i("infos", lockInformation.getOnlineStatus()+"");
        Log.i("infos", lockInformation.getGroundlockStatus()+"");

        // Lock type "2" shows as online whatever its online status; for other types an
        // unrecognised status leaves the layout's text.
        if(lockInformation.getLockType().equals("2")){
            ChildIsOnline.setText("在线");
        }else {
            if (lockInformation.getOnlineStatus().equals("1")) {//1为掉线
                ChildIsOnline.setText("掉线");
            }else if(lockInformation.getOnlineStatus().equals("0")){//0为在线
                ChildIsOnline.setText("在线");
            }else if(lockInformation.getOnlineStatus().equals("2")){//休眠
                ChildIsOnline.setText("休眠");
            }
        }
        // Any status other than "1", an unknown one included, is shown as raised.
        if (lockInformation.getGroundlockStatus().equals("1")) {//1为已降下
            statusTv.setText("已降下");
        } else {
            statusTv.setText("已升起");
        }
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The intent carries only the two positions, not the lock data.
                Intent intent = new Intent();
                intent.setClass(context,LockPagerActivity.class);
                intent.putExtra("group",groupPosition);
                intent.putExtra("child",childPosition);
                context.startActivity(intent);
            }
        });
        ChildElectricTv.setText(lockInformation.getBatteryPower()+"%");
        // Battery bands are up to 20, 21–40, 41–60, 61–80, 81–90 and 91–100. For example, 55 shows
        // electricquantity40. Values above 100 leave the image unchanged.
        if(lockInformation.getBatteryPower() <= 20){
            ChildElectricIv.setImageResource(R.drawable.electricquantity0);
        }else if(lockInformation.getBatteryPower() <= 40 && lockInformation.getBatteryPower()>20){
            ChildElectricIv.setImageResource(R.drawable.electricquantity20);
        }else if(lockInformation.getBatteryPower() <= 60 && lockInformation.getBatteryPower()>40){
            ChildElectricIv.setImageResource(R.drawable.electricquantity40);
        }else if(lockInformation.getBatteryPower() <= 80 && lockInformation.getBatteryPower()>60){
            ChildElectricIv.setImageResource(R.drawable.electricquantity60);
        }else if(lockInformation.getBatteryPower() <= 90 && lockInformation.getBatteryPower()>80){
            ChildElectricIv.setImageResource(R.drawable.electricquantity80);
        }else if(lockInformation.getBatteryPower() <= 100 && lockInformation.getBatteryPower()>90){
            ChildElectricIv.setImageResource(R.drawable.electricquantity100);
        }
        // The SIM intensity string must hold an integer, or parseInt throws NumberFormatException.
        int number = Integer.parseInt(lockInformation.getSimIntensity());
        // Bands of 15 run from just below -51 down to -111, with a narrow last band down to -113:
        // for example -70 gives signal_four and -112 gives signal_one. Values of -51 and above or
        // below -113 keep the layout's default image.
        if(number <-51 && number >=-66){
            ChildSignalIv.setImageResource(R.drawable.signal_five);
        }else if(number <-66 && number >=-81){
            ChildSignalIv.setImageResource(R.drawable.signal_four);
        }else if(number <-81 && number >=-96){
            ChildSignalIv.setImageResource(R.drawable.signal_three);
        }else if(number <-96 && number >=-111){
            ChildSignalIv.setImageResource(R.drawable.signal_two);
        }else if(number <-111 && number >=-113){
            ChildSignalIv.setImageResource(R.drawable.signal_one);
        }
        return Llayout;
    }
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports selectable, so the list treats child rows as clickable items.
        return true;
    }
}
