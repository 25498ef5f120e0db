/*
 * Opens a full-screen car park map for one park whose record is built in code and wrapped in a
 * ParkEntity. The entity's type then decides how the map is shown. The view is created and set as
 * content before the try block, so it exists even if building the record throws, and the click
 * listener is attached afterwards in every case. A list click shows a short notice through
 * skinParkMapList, the back button closes the activity, and a restart refreshes the map.
 */
package com.renvalin;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorletia.CarParkMapView;
import com.lorletia.CarParkMapViewShowInfo;
import com.lorletia.data.CarParkDataList;
import com.zalmevex.mapview.MapView;

public class ParkMapActivity extends Activity {
	// 全局上下文变量
	ParkMapActivity context;

	// 全局车位地图控件
	private CarParkMapView v;
	MapView mv;
	int type;
	private CarParkDataList.SinglePark currentPark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set, so this call comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		v = new CarParkMapView(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		v.setLayoutParams(lp);
		setContentView(v);
		try {
			context = this;
			// 构造停车场对象
			CarParkDataList.SinglePark singEntity = new CarParkDataList.SinglePark();
			singEntity.name = "锦江万达广场";
			// The second assignment overwrites the first, so the park carries the later name.
			singEntity.name = "办公室地图";
			singEntity.carparkid = 9999;
			ParkEntity entity = new ParkEntity(singEntity, 4, 0, 0, 1, 1, 0, 0, 1,
					1, 0);

			// 获取停车场的对象
			currentPark = entity.getPark();
			// getPark and getType read back from the entity just built.
			type = entity.getType();
			// Types 2 and 3 build the info from this activity instead of currentPark, and 3 adds
			// bit 0x80 on top. Type 4 adds 0x10 and 0x40, while 1 or any other value shows the
			// park as built.
			switch (type) {
			case 1:
				CarParkMapViewShowInfo info = CarParkMapViewShowInfo
						.createShowInfo(currentPark);
				v.show(info);
				break;
			case 2:
				info = CarParkMapViewShowInfo
						.createShowInfoNavigateToRememberCarberth(this);
				v.show(info);
				break;
			case 3:
				info = CarParkMapViewShowInfo
						.createShowInfoNavigateToRememberCarberth(this);
				info.type |= 0x80;
				v.show(info);
				break;
			case 4:

				info = CarParkMapViewShowInfo.createShowInfo(currentPark);

				info.type |= 0x10;

				info.type |= 0x40;
				v.show(info);
				break;
			default:
				info = CarParkMapViewShowInfo.createShowInfo(currentPark);
				v.show(info);
				break;
			}

		} catch (Exception e) {
			// An exception while building or showing is printed and dropped, and execution
			// continues to the listener setup.
			e.printStackTrace();
		}

		// 设置回调监听
		v.setCarParkMapViewListener(new CarParkMapView.CarParkMapViewListener() {

			@Override
			public void onRememberCarBerthClick(String carparkID,
					String carparkName, String floorID, String floorName,
					String carberthID, String carberthName, double latitude,
					double longitude) {

			}

			@Override
			public void onListClick() {
				// The park id is passed as text, so 9999 becomes "9999", together with the park
				// name.
				skinParkMapList(currentPark.carparkid + "", currentPark.name);
			}

			@Override
			public void onCommentClick(int shareID, String carparkID,
					String floorID, String carberthID, String carparkName,
					String floorName, String carberthName) {
			}

			@Override
			public void onChargeClick(int shareID) {
			}

			@Override
			public void onCarBerthMenuClick(int clickType, int shareID,
					String carpark_id, String floor_id, String carberth_id,
					String carpark_name, String floor_name, String carberth_name) {
			}

			@Override
			public void onCollectClick(String carparkID, String floorID,
					String carberthID, String carparkName, String floorName,
					String carberthName, double[] lonlat) {

			}

			@Override
			public void onBackButtonClick() {
				finish();
			}

		});
	}

	@Override
	protected void onRestart() {
		// The refresh runs before super.onRestart, each time the activity returns from being
		// stopped.
		v.refresh();
		super.onRestart();
	}

	protected void skinParkMapList(String id, String name) {
		// The duration argument 1 is the value of Toast.LENGTH_LONG.
		Toast.makeText(context, "可预订列表", 1).show();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

}
