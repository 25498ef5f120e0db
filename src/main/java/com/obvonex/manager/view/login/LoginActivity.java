/*
 * Drives the parking-lot login screen: on start it either logs in again automatically from saved
 * preferences or gets a network location, asks the server for nearby lots, and fills a park
 * spinner and a door spinner. AllDataAchieve requests report back through the public handler,
 * whose message codes move the screen between locating, listing, retrying and login. The location
 * listener AMap feeds coordinates into that handler. A successful login saves the credentials and
 * a short recent-parks list in the "FIRSTLOGIN" preferences, then opens TabActivity with the
 * chosen park and door.
 */
package com.obvonex.manager.view.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;
import com.obvonex.manager.R;
import com.obvonex.manager.model.adapter.ParkDoorSpinnerAdapter;
import com.obvonex.manager.model.adapter.ParkSpinnerAdapter;
import com.obvonex.manager.model.biz.AllDataAchieve;
import com.obvonex.manager.model.entity.ParkDoorEntity;
import com.obvonex.manager.model.entity.ParkEntity;
import com.obvonex.manager.model.service.LockStateUpService;
import com.obvonex.manager.model.utils.LsUtils;
import com.obvonex.manager.view.base.BaseActivity;
import com.obvonex.manager.view.home.TabActivity;
import com.tutils.tts.from.qixin.utils.WifiUtils;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity{
	private LoginActivity context;
	private EditText password; //密码输入框
	private String psw; //登录密码
	private String parkId;//车场序列号
	private String doorType;//出入口类型
	private String parkName;
	private String doorName;
	
	private double latitude;//纬度
	private double longitude;//经度
	
	private LocationManagerProxy mAMapLocationManager;
	private AMap aMap;
	private Button login_btnButton;//登录按钮

	private TextView logindialog_tv;
	private View view; //登录的提示布局
	
	private ArrayList<ParkEntity> parkEntities;//停车场列表
	private ArrayList<ParkDoorEntity> parkDoorEntities;//出入口列表
	private ParkEntity parkEntity;//停车场对象
	private ParkDoorEntity parkDoorEntity;//出入口对象
	private Spinner parkspinner,doorspinner;
	private ParkSpinnerAdapter adapter;
	private ParkDoorSpinnerAdapter adapter1;
	
	/**
	 * Read from "manycount", which defaults to true until a login succeeds, so only a device that
	 * has logged in before skips straight to TabActivity.
	 */
	private Boolean firstBoolean; //判断之前有没有登录
	 /**
	  * Name of the preferences file that holds saved credentials, the "manycount" flag and the
	  * "logindata" recent-parks JSON.
	  */
	 private String  frt="FIRSTLOGIN";
	/**
	 * Taken from the launching intent's "typ" extra; 1 forces a fresh location lookup and 0 allows
	 * automatic login.
	 */
	private int type=0;
	

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);
	}
	/**
	 * Views must be bound in initView before initBefor, because locating or auto-login can show
	 * progress and later reach the spinners; listeners are attached afterwards in initData.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow ().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		context=this;
		initView();
		initBefor();
		initData();
		Intent intent=new Intent(context,LockStateUpService.class);
		startService(intent);
	}

	/**
	 * Any "typ" value other than 0 or 1 neither locates nor logs in, so the screen waits for a
	 * button press.
	 */
	private void initBefor() {//初始化之前要做的操作
		
		type=getIntent().getIntExtra("typ", 0);
		if(type==1){
			init();
		}else if(type==0){
			FirstLogin();
		}
		
	}
	
	
	/**
	 * With saved data, the stored park and door values go straight into the intent for TabActivity
	 * without contacting the server.
	 */
	private void FirstLogin() {//第一次登陆自动获取设置
		  SharedPreferences preferences = getSharedPreferences(frt, Context.MODE_PRIVATE); 
		firstBoolean=preferences.getBoolean("manycount", true);
          if(firstBoolean){//是否是第一次登录
        	  init();
           }else{
        	   showProgress("自动登陆中");
        	   psw=preferences.getString("psw", "");
        	   parkId=preferences.getString("parkId", "");
        	   doorType=preferences.getString("doorType", "");
        	   doorName=preferences.getString("doorName", "");
        	   parkName=preferences.getString("parkName", "");
        	 intentMessage();  
           }
		
	}
	private void initView() {
		
		parkspinner=(Spinner) findViewById(R.id.park_spinner);
		doorspinner=(Spinner) findViewById(R.id.door_spinner);
		login_btnButton=(Button) findViewById(R.id.login_btn);
		password=(EditText) findViewById(R.id.login_password);
		parkEntities=new ArrayList<ParkEntity>();
		parkDoorEntities=new ArrayList<ParkDoorEntity>();
	    view = LayoutInflater.from(context).inflate(R.layout.loginloading, null);
	    logindialog_tv=(TextView) view.findViewById(R.id.logindialog_tv);
		aMap=new AMap();
		
		 
		
	}
	/**
	 * 获取定位
	 */
	private void init() {
		showProgress("正在定位,请稍后");
		 getGPS();
	}
	
	/**
	 * Builds the park list as three title rows, "recent", "located" and "other", each followed by
	 * its parks. For example, two saved parks, four located parks and no shared data give 3 titles
	 * plus 6 parks, 9 rows in all.
	 */
	protected void setSpinner() {
		Gson gson = new Gson();
		List<ParkEntity> MyParkEntities=new ArrayList<ParkEntity>();
		SharedPreferences preferences = getSharedPreferences(frt, Context.MODE_PRIVATE); 
		// A missing "logindata" key yields an empty string, which Gson turns into null, hence the
		// null check below.
		List<ParkEntity> lately_parkEntities  =gson.fromJson(preferences.getString("logindata", ""),new TypeToken<List<ParkEntity>>(){}.getType());
		ParkEntity pe = new ParkEntity();
		pe.setTitlename("最近");
		pe.setTitlecolor(Color.RED);
		pe.setType(ParkEntity.park_item_type.title);
		MyParkEntities.add(pe);
		if (lately_parkEntities != null) {
			for (ParkEntity entity : lately_parkEntities) {
				entity.setType(ParkEntity.park_item_type.parkname);
			}
			MyParkEntities.addAll(lately_parkEntities);
		}
		pe = new ParkEntity();
		pe.setTitlename("定位");
		pe.setTitlecolor(getApplicationContext().getResources().getColor(
				R.color.green));
		pe.setType(ParkEntity.park_item_type.title);
		MyParkEntities.add(pe);
		// Once the location lookup has been tried three times, count stays at 3 and the located
		// group is left empty.
		if (count != 3) {
			for (ParkEntity entity : parkEntities) {
				entity.setType(ParkEntity.park_item_type.parkname);
			}
			MyParkEntities.addAll(parkEntities);
		}
		pe = new ParkEntity();
		pe.setTitlename("其他");
		pe.setTitlecolor(getApplicationContext().getResources().getColor(
				R.color.huise9696));
		pe.setType(ParkEntity.park_item_type.title);
		MyParkEntities.add(pe);
		// The "park" preferences store an object whose "data" array lists shared parks; the
		// default "{}" has no "data", so nothing is added.
		String datastr=context.getSharedPreferences("park", Context.MODE_PRIVATE).getString("data", "{}");//获取分享的数据
		JsonObject json= new JsonParser().parse(datastr).getAsJsonObject();
		if(json.has("data")){
			List<ParkEntity> share_park_list=gson.fromJson(json.get("data"), new TypeToken<List<ParkEntity>>(){}.getType());
			for (ParkEntity entity : share_park_list) {
				entity.setType(ParkEntity.park_item_type.parkname);
			}
			MyParkEntities.addAll(share_park_list);
		}

		adapter=new ParkSpinnerAdapter(context, MyParkEntities);
		parkspinner.setAdapter(adapter);
		parkspinner.setDropDownWidth(parkspinner.getWidth());
		// Opens the dropdown at once, so the user picks a park as soon as the list arrives.
		parkspinner.performClick();//自动弹出下拉列表
		
	}

	private void initData() {
		
		parkspinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				parkEntity=(ParkEntity) adapter.getItem(position);
				// Title rows are selectable in the spinner but carry no doors, so the door list
				// keeps its previous content.
				if (parkEntity.getType() == ParkEntity.park_item_type.title)
					return;
				adapter1=new ParkDoorSpinnerAdapter(context, parkEntity.getParkDoorEntities());
				doorspinner.setAdapter(adapter1);
				doorspinner.setDropDownWidth(doorspinner.getWidth());
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
        doorspinner.setOnItemSelectedListener(new OnItemSelectedListener() {
       
		@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				parkDoorEntity=(ParkDoorEntity) adapter1.getItem(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});   
             
		login_btnButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The button is relabelled as a retry whenever loading or login fails, and
					// then it restarts location instead of logging in.
					if(login_btnButton.getText().equals("重新获取列表")){
						init();
					}else if(parkspinner.getSelectedItemPosition()==0) {
						ToastShowFlase("请选择停车场");
					}else if(adapter.getCount()==0||adapter1.getCount()==0) {
						ToastShowFlase("请先确认你的车场是否已选择");
					}else {
						psw=password.getText().toString();//密码登陆
						parkId=parkEntity.getParkId();
						parkName=parkEntity.getParkName();
						doorType=parkDoorEntity.getDoorType();
						String doorId=parkDoorEntity.getDoorId();
						doorName=parkDoorEntity.getDoorName();
						// Checks run password, then park ID, then door ID, so only the first
						// missing value is reported.
						if(psw==null||psw.equals("")){
							ToastShowFlase("请输入登录口令");
						}else{
							if(parkId.equals("")){
								ToastShowFlase("请选择停车场");
							}else{
								if(doorId.equals("")) {
									ToastShowFlase("请选择出入口");
								}else {
									// Only the password is URL-encoded; park and door IDs are
									// appended as they are.
									String url=getResources().getString(R.string.BaseUrl)+"managementPort_login?parkId="+parkId+"&exitId="+doorId+"&password="+URLEncoder.encode(psw);
									new AllDataAchieve().judgePsw(context, url);
									showProgress("正在为你登录, 请稍后!");
								}
							}
						}
					}
				} catch (Exception e) {
					ToastShowFlase("网络异常");
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Finishing this activity removes it from the back stack, so pressing back in TabActivity does
	 * not return to the login screen.
	 */
	private void intentMessage() {
		dismissProgress();
		Intent intent=new Intent();
		intent.putExtra("parkId", parkId);//停车场标识
		intent.putExtra("parkName", parkName);//停车场名字
		intent.putExtra("doorType", doorType);//出入口类型
		intent.putExtra("doorName", doorName);//出入口名字
		intent.setClass(context, TabActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		
	}
	/**
	 * Asks for network-based fixes at most every 1000 ms or every 15 m of movement, delivered to
	 * the single AMap listener.
	 */
	private void getGPS() {
		mAMapLocationManager = LocationManagerProxy.getInstance(context);
		// 参数依次为定位provider、时间间隔(毫秒)、距离间隔(米)、定位监听者
		mAMapLocationManager.requestLocationData(
				LocationProviderProxy.AMapNetwork, 1000, 15, aMap);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyAMapLocationListener();
	}
	/**
	 * Called both after a usable fix and from onDestroy; a second call finds the manager null, and
	 * the resulting exception is caught and printed.
	 */
	public void destroyAMapLocationListener() {
		try {
			mAMapLocationManager.removeUpdates(aMap);
			mAMapLocationManager.destroy();
			mAMapLocationManager = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Counts consecutive null fixes; a good fix resets it to 0.
	 */
	int locationCount = 0;

	/**
	 * 列表中没有该车场时返回true
	 */
	private boolean ParkIsFilter(List<ParkEntity> list, ParkEntity entity) {
		for (ParkEntity park : list) {
			if (park.getParkId().equals(entity.getParkId())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Message codes: 1 means coordinates are ready, 0 triggers another lookup, 2 carries the park
	 * list, 10 is a successful login, and negative codes are failures.
	 */
	public Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case -1:
			String errorcode = (String) msg.obj;
			new AllDataAchieve().GetError(errorcode);
			dismissProgress();
			ToastShowFlase("获取车场列表失败");
			login_btnButton.setText("重新获取列表");
			break;
		// Login succeeded; msg.obj is the barrier-gate flag, stored with the credentials so the
		// next launch can log in without the form.
		case 10:
			String isBarrierGate = (String) msg.obj; // 是否是道闸
			SharedPreferences sp = getSharedPreferences(frt, Context.MODE_PRIVATE);     
			Editor editor = sp.edit();
			editor.putBoolean("manycount", false);
			editor.putString("psw", psw);
			editor.putString("doorName", doorName);
			editor.putString("parkId", parkId);
			editor.putString("doorType", doorType);
			editor.putString("parkName", parkName);
			editor.putString("isBarrierGate", isBarrierGate);
			editor.commit();
			LsUtils.getInstance().saveDoorId(context, parkDoorEntity.getDoorId());
			Gson gson = new Gson();
			String logindata_str=sp.getString("logindata", "");
			List<ParkEntity> datas = gson.fromJson(logindata_str,new TypeToken<List<ParkEntity>>() {}.getType());
			if(datas == null){
				datas = new ArrayList<ParkEntity>();
			}
			// Keeps at most three recent parks. With [A, B, C] saved, logging into D removes A and
			// stores [B, C, D]. Logging into B removes A only in memory, finds B and writes
			// nothing, so [A, B, C] stays saved.
			if(datas.size() >= 3) datas.remove(0);
			ParkEntity pe = (ParkEntity) adapter.getItem(parkspinner.getSelectedItemPosition());
			boolean isFilter = false;
			for (ParkEntity park : datas) {
				if (park.getParkId().equals(pe.getParkId())) {
					isFilter = true;
				}
			}
			if (!isFilter) {
				datas.add((ParkEntity) adapter.getItem(parkspinner.getSelectedItemPosition()));
				sp.edit().putString("logindata", gson.toJson(datas)).commit();
			}
			intentMessage();
			break;
		case -2:
			dismissProgress();
			ToastShowFlase("登录失败");
			login_btnButton.setText("重新获取列表");
			break;
		// Shows the server's error text but leaves the progress indicator up, unlike the other
		// failure codes.
		case -12:
			String code = (String) msg.obj;
			AllDataAchieve pda = new AllDataAchieve();
			String error = pda.GetError(code);
			ToastShowFlase(error);
			break;
		case -11:
			dismissProgress();
			login_btnButton.setText("重新获取列表");
			break;
		case -10:
			ToastShowFlase("网络连接失败");
			WifiUtils.getInstance().openWifi(context);
			login_btnButton.setText("重新获取列表");
			break;
		// Retries the location-based lookup up to three times. On the fourth message 0, count is
		// 3, so the full park list is fetched instead of nearby parks.
		case 0:
			if (count < 3) {
				String url =getResources().getString(R.string.BaseUrl)+"carparkPort_getCarparkByLocation?lat="+ latitude + "&lon=" + longitude;
				new AllDataAchieve().getLoginMessage(context, url);
				count++;
			}else {
				setNewMessage("正在初始化列表");
				String url1 = getResources().getString(R.string.BaseUrl)+"/carparkPort_getCarpark";
				new AllDataAchieve().getLocalLoginMessage(context, url1);
			}
			break;
		case 1:
			setNewMessage("车场列表获取中");
			String url = getResources().getString(R.string.BaseUrl)
					+ "carparkPort_getCarparkByLocation?lat="+ latitude + "&lon=" + longitude;
			new AllDataAchieve().getLoginMessage(context, url);
			break;
		 // The received list replaces parkEntities, so the located group in setSpinner shows only
		 // the latest result.
		 case 2:
			 login_btnButton.setText("登录");
			 dismissProgress();
			 parkEntities=(ArrayList<ParkEntity>) msg.obj;
			 setSpinner();

			break;

		default:
			break;
		}

	}
	};
	/**
	 * Counts location-based park requests sent from message 0; nothing shown here resets it.
	 */
	private int count = 0;
	/**
	 * Only the AMapLocation callback does any work; the plain Location and provider callbacks are
	 * empty.
	 */
	class AMap implements AMapLocationListener {
		@Override
		public void onLocationChanged(Location location) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onLocationChanged(AMapLocation location) {
			LogUtils.i("location:" + location);
			if (location == null) {
				// Three null fixes raise locationCount from 0 to 3 through re-requests; the fourth
				// null fix gives up, tries to switch Wi-Fi on and sends -11 to show the retry
				// button.
				if (locationCount >= 3) {
					ToastShowFlase("定位失败,请检查网络或权限!");
					WifiUtils.getInstance().openWifi(context);
					destroyAMapLocationListener();
					handler.sendEmptyMessage(-11);
				} else {
					getGPS();
					locationCount++;
				}
			} else {
				locationCount = 0;
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				handler.sendEmptyMessage(1);
				// A fix with a zero coordinate still sends message 1 but keeps the listener
				// active, so each later update requests the park list again.
				if (latitude != 0 && longitude != 0) {
					destroyAMapLocationListener();
				}
			}
		}
	}
}
