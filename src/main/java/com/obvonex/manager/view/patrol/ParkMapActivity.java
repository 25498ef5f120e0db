/*
 * Shows a full-screen car park map for the park id that LsUtils stores, then requests patrol berth
 * data and recolours the map's polygons with it. onCreate builds the CarParkMapView, shows the
 * park, then registers listeners. When the map reports that setup has ended, message 4 on the
 * handler starts the request through AllDataAchieve. The handler applies a PatrolEntity list on
 * message 1, shows error toasts on -1 and -2, and on -10 turns Wi-Fi on and resends the request
 * while the shared count allows.
 */
package com.obvonex.manager.view.patrol;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.RelativeLayout;

import com.amap.api.maps.MapView;
import com.lorletia.CarParkMapView;
import com.lorletia.CarParkMapViewShowInfo;
import com.lorletia.CarparkMapViewWifiLocationManager;
import com.lorletia.data.CarParkDataList;
import com.lorletia.entity.PatrolEntity;
import com.zalmevex.mapview.cobject.MapPolygon;
import com.obvonex.manager.R;
import com.obvonex.manager.model.biz.AllDataAchieve;
import com.obvonex.manager.model.utils.LsUtils;
import com.obvonex.manager.view.base.BaseActivity;
import com.tutils.tts.from.qixin.utils.WifiUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ParkMapActivity extends BaseActivity {

	private Dialog dialog;
	private CarParkMapView carParkMapView;
	private String parkId;	
	int type;

	private ArrayList<PatrolEntity> patrolEntities;

	ParkMapActivity context;
	MapView mapView;
	private CarParkDataList.SinglePark currentPark;

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);

	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);
	}

	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this runs before
		// super.onCreate and before init calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		context = this;
		// The order matters: init creates the view that initView shows and initDatas wires up. One
		// try covers all three, so a throw in an earlier step skips the later ones and only prints
		// the trace.
		try {
			init();
			initView();
			initDatas();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init() {
		carParkMapView = new CarParkMapView(context);
		carParkMapView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
		setContentView(carParkMapView);
		
	}

	private void initDatas() {
		try {
			// The end callback only posts message 4, so the data request runs in handleMessage on
			// the handler's looper.
			carParkMapView.setInitEndListener(new CarParkMapView.MapInitEndListener() {
				
				@Override
				public void end() {
					handler.sendEmptyMessage(4);
				}
			});
			
			// 设置回调
			carParkMapView.setCarParkMapViewListener(new CarParkMapView.CarParkMapViewListener() {

				@Override
				public void onRememberCarBerthClick(String carparkID, String carparkName, String floorID,
						String floorName, String carberthID, String carberthName, double latitude, double longitude) {
				}

				@Override
				public void onListClick() {
				}

				@Override
				public void onCommentClick(int shareID, String carparkID, String floorID, String carberthID,
						String carparkName, String floorName, String carberthName) {
				}

				@Override
				public void onCollectClick(String carparkID, String floorID, String carberthID, String carparkName,
						String floorName, String carberthName, double[] lonlat) {
				}

				@Override
				public void onChargeClick(int shareID) {
				}

				@Override
				public void onCarBerthMenuClick(int type, int shareID, String carparkID, String floorID,
						String carberthID, String carparkName, String floorName, String carberthName) {
					
				}

				@Override
				public void onBackButtonClick() {
					// The map's back button closes this activity.
					finish();
				}
			});
			MapPolygon.OnClickListener overTimeClickListener = new MapPolygon.OnClickListener() {
				@Override
				public void onClick(MapPolygon polygon, float[] screen, float[] world, double[] map) {
				}
			};

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

	private void initView() {
		try {
			parkId=LsUtils.getInstance().getParkId(context);
			currentPark = new CarParkDataList.SinglePark();
			// Integer.valueOf throws if parkId is null or not numeric. The catch then leaves the
			// map unshown, but initDatas still runs afterwards.
			currentPark.carparkid = Integer.valueOf(parkId);
			CarParkMapViewShowInfo showInfo = CarParkMapViewShowInfo.createShowInfo(currentPark);
			carParkMapView.show(showInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		try {
			// Errors while stopping location are swallowed so super.onDestroy always runs.
			CarparkMapViewWifiLocationManager.stopRealLoction();// 关闭定位
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				// msg.obj must hold an ArrayList of PatrolEntity or this cast throws. The colours
				// are applied first and the polygons are then redrawn.
				patrolEntities=(ArrayList<PatrolEntity>)msg.obj;
				carParkMapView.changeColor(patrolEntities);
				carParkMapView.refreshPolygon();
				break;
			case -1:
				String errorcode = (String) msg.obj;
				// With a null obj the concatenation shows the text "null".
				ToastShowFlase("" + errorcode);
				break;
			case -2:
				ToastShowFlase("服务器异常，稍后重试");
				break;
			case -10:
				// turn Wi-Fi on and retry the berth request, at most 30 more times
				WifiUtils.getInstance().openWifi(context);
				// count starts at 0 and is never reset, so requests go out for count 0 through 30.
				// From the 32nd -10 message on, only the toast appears.
				if(count<=30){
					String url = context.getResources().getString(R.string.BaseUrl)+ "berthShare_patrolBerth?carparkid="+parkId+"&data=20149026&skey=YOUR_SKEY";
					AllDataAchieve getdate=new AllDataAchieve();
					getdate.getAllDatas(context, url);
					count++;
				}else{
					ToastShowFlase("请检查网络连接是否正常!");
				}
				break;
			case 4:
				// This is the same request URL the retry builds, made from the BaseUrl string
				// resource and parkId.
				String url = context.getResources().getString(R.string.BaseUrl)+ "berthShare_patrolBerth?carparkid="+parkId+"&data=20149026&skey=YOUR_SKEY";
				AllDataAchieve getdate=new AllDataAchieve();
				getdate.getAllDatas(context, url);
				break;

			default:
				break;
			}
		}
	};
	/**
	 * The retry counter lives for the life of this activity instance and is read and written only
	 * in the handler's -10 case.
	 */
	private int count = 0;
	@Override
	protected void onRestart() {
		// The map is redrawn when the activity comes back after being stopped.
		carParkMapView.refresh();
		super.onRestart();
	}

}
