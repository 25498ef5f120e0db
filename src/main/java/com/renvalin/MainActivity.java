/*
 * Builds map screens inside one activity: a Wi-Fi collection view whose floor map loads data from
 * a map server into local storage, a car park map for a single park, a tiled background map and a
 * floor map. onCreate runs only the first two. Each builder calls setContentView, so the car park
 * view, built second, is the one left on screen. Each builder creates its view, makes it fill the
 * layout, installs it as content and then asks it to show data. The tiled map also supplies
 * callbacks for tile addresses and local paths, and it refreshes once its surface exists.
 */
package com.renvalin;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.widget.RelativeLayout;

import com.lorletia.CarParkMapView;
import com.lorletia.CarParkMapViewShowInfo;
import com.lorletia.data.CarParkDataList;
import com.zalmevex.mapview.MapBackgroundTexture;
import com.zalmevex.mapview.MapView;
import com.zalmevex.mapview.cobject.MapController;
import com.zalmevex.mapview.util.datautil.MapDataUtil;
import com.zalmevex.mapview.views.FloorMapView;
import com.zalmevex.mapview.views.FloorMapViewCallGetData;
import com.zalmevex.mapview.views.WifiLoctionCollectView;
import com.zalmevex.wifilocation.WifiRealRefresh;

public class MainActivity extends Activity {

	MapView mv;
	Handler initHandler;

	String key = "normal";

	boolean otherName = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initLoctionMapView();
		initCarParkMapview();
	}

	private void initMapViewWithImageBackground() {
		mv = new MapView(this);
		MapView.LMap map = mv.getLMap();

		MapController.MapInitStruct mis = map.createDefaultInitStruct();
		// Both boxes get the same four values, so the move bound matches the map region exactly.
		mis.mapRegion = new double[] { 114.1584, 33.6598999997,
				114.293400777, 33.721 };
		mis.mapMoveBound = new double[] { 114.1584, 33.6598999997,
				114.293400777, 33.721 };

		mis.maxResolution = 6.77289736E-5;
		mis.ratio = 0.1f;
		mis.levelRegion = new int[] { 0, 3 };

		// Every struct field is filled in before this call, which receives the finished struct.
		map.initMapView(mis);

		MapBackgroundTexture texture = new MapBackgroundTexture() {

			@Override
			public String getImageURL(int level, int xidx, int yidx) {
				// Tiles are addressed by level, column and row as path segments; for example,
				// level 2, x 5, y 7 ends in /2/5/7.jpg.
				String addr = "http://map.tiles.example/map/data/" + level + "/"
						+ xidx + "/" + yidx + ".jpg";
				return addr;
			}

			@Override
			public String getImageFilePath(int level, int xidx, int yidx) {
				// The local path flattens the same three numbers into one file name under the
				// app's images folder with no extension; for example, 2-5-7.
				return getExternalFilesDir("images").toString() + "/" + level
						+ "-" + xidx + "-" + yidx;

			}
		};

		map.setMapBackgroundTexture(texture);
		setContentView(mv);
		// The callback is registered after setContentView; surfaceCreated runs later, once the
		// view's surface exists.
		map.setMapSurfaceHolderCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {

			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// After the surface appears, the map is refreshed asynchronously and
				// createUndermostTexture is called with 512.
				mv.getLMap().refreshMapAsync();
				mv.getLMap().createUndermostTexture(512);
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width,
					int height) {

			}

		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	void initFloorMapView() {
		FloorMapView fm = new FloorMapView(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		fm.setLayoutParams(lp);
		setContentView(fm);
		fm.showMap("ALL,30", null);
	}

	void initLoctionMapView() {
		WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// The Wi-Fi manager is stored statically on WifiRealRefresh before the collection view is
		// created.
		WifiRealRefresh.setWifiManager(wm);

		WifiLoctionCollectView wv = new WifiLoctionCollectView(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		wv.setLayoutParams(lp);
		setContentView(wv);
		// The floor map inside the collection view calls back here when it needs data. The
		// listener it passes goes straight to asyncGetMapData, so results return to that view.
		// dataKeys says what to fetch, and the cddata folder is used as local storage.
		wv.getFloorMapView().setCallGetDataListener(
				new FloorMapViewCallGetData() {

					@Override
					public void callGetData(MapDataUtil.OnRecvDataLitener listener,
							String dataKeys) {
						MapDataUtil.asyncGetMapData(
								listener,
								getExternalFilesDir("cddata").toString(),
								"http://mapdata.example:8080/mapserver/map_getMapData?",
								"bobo",
								dataKeys,
								"&data=20149026&skey=YOUR_SKEY");
					}
				});
		// The data callback is installed before showMap, so any request made while showing already
		// goes through it.
		wv.showMap("ALL,9999");
	}

	void initCarParkMapview() {
		CarParkMapView v = new CarParkMapView(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		v.setLayoutParams(lp);
		setContentView(v);
		// A minimal park record: createShowInfo gets only id 1 and an empty name.
		CarParkDataList.SinglePark sp = new CarParkDataList.SinglePark();
		sp.carparkid = 1;
		sp.name = "";
		CarParkMapViewShowInfo info = CarParkMapViewShowInfo
				.createShowInfo(sp);
		// Two flag bits are ORed into the type that createShowInfo built, and its existing bits
		// are kept; case 4 in ParkMapActivity builds the same combination.
		info.type |= 0x10;
		info.type |= 0x40;
		v.show(info);
		// The listener is attached after show(), and every handler in it does nothing.
		v.setCarParkMapViewListener(new CarParkMapView.CarParkMapViewListener() {

			@Override
			public void onRememberCarBerthClick(String carparkID,
					String carparkName, String floorID, String floorName,
					String carberthID, String carberthName, double latitude,
					double longitude) {
				// 对点击记车位做响应
			}

			@Override
			public void onListClick() {
				// 对点击列表做响应
			}

			@Override
			public void onCommentClick(int shareID, String carparkID,
					String floorID, String carberthID, String carparkName,
					String floorName, String carberthName) {
				// 对点击评论做响应
			}

			@Override
			public void onChargeClick(int shareID) {
				// 对点击收费标准做响应
			}

			@Override
			public void onCarBerthMenuClick(int clickType, int shareID,
					String carpark_id, String floor_id, String carberth_id,
					String carpark_name, String floor_name, String carberth_name) {
				// 车位被点击后弹出菜单时对其进行响应
			}

			@Override
			public void onCollectClick(String carparkID, String floorID,
					String carberthID, String carparkName, String floorName,
					String carberthName, double[] lonlat) {
				// 对点击收藏做响应
			}

			@Override
			public void onBackButtonClick() {

			}
		});
	}

}
