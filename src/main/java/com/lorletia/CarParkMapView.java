/*
 * Builds a full-screen car-park floor map in init: a top bar, a one-pixel divider, the map, a
 * floating clear button and a bottom action bar. show loads a park's map data through
 * CarParkMapViewDataUtil. Its callback onMapDataInflateEnd then applies the show info's mode and
 * action bits (remember a berth, find a remembered berth, label, centre on or navigate to a point)
 * and checks Wi-Fi fingerprint location. Taps on the map, berth polygons, search results and guide
 * points feed CarParkGuidRoadUtil, which plans routes and reports back through searchRoadListener.
 * Floor labels and lines come from floorItemsManager plus the single carberthLabel, and
 * refreshFloorItems must run after any of them changes.
 */
package com.lorletia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorletia.CarParkMapViewDataUtil.CarberthPolygonInfo;
import com.lorletia.CarParkMapViewShowInfo.ActionInfo;
import com.lorletia.data.SQLiteData;
import com.lorletia.entity.PatrolEntity;
import com.lorletia.popupviews.GuidPointsPopup;
import com.lorletia.popupviews.GuidPointsPopup.GuidPoint;
import com.lorletia.popupviews.MenuPopup;
import com.lorletia.popupviews.MenuPopup.MenuItem;
import com.lorletia.popupviews.RememberCarberthPopup;
import com.lorletia.popupviews.SearchPopup;
import com.lorletia.util.URLUtil;
import com.zalmevex.mapview.MapView;
import com.zalmevex.mapview.MapView.LMap;
import com.zalmevex.mapview.cobject.MapController;
import com.zalmevex.mapview.cobject.MapController.MapInitStruct;
import com.zalmevex.mapview.cobject.MapLabel;
import com.zalmevex.mapview.cobject.MapLabel.OnLabelButtonClickListener;
import com.zalmevex.mapview.cobject.MapLine;
import com.zalmevex.mapview.cobject.MapMarker;
import com.zalmevex.mapview.cobject.MapModel;
import com.zalmevex.mapview.cobject.MapPolygon;
import com.zalmevex.mapview.cobject.MapText;
import com.zalmevex.mapview.util.datautil.MapDataUtil20;
import com.zalmevex.mapview.util.datautil.MapDataUtil20.DataInfo;
import com.zalmevex.mapview.util.utils.DrawableUtil;
import com.zalmevex.mapview.util.utils.ImageUtil;
import com.zalmevex.mapview.views.ButtonWithObject;
import com.zalmevex.mapview.views.FloorMapView2;
import com.zalmevex.mapview.views.FloorMapView2.FloorItemsManager;
import com.zalmevex.mapview.views.FloorMapViewCallGetData2;
import com.zalmevex.wifilocation.LLocation;
import com.renvalin.R;

import java.util.ArrayList;

@SuppressLint({"ShowToast", "ClickableViewAccessibility"})
public class CarParkMapView extends RelativeLayout {
	// Static, so one choice made in the map-mismatch dialog holds for every instance in the
	// process; while true, that dialog is not shown again.
	private static boolean isDoNotRemindWifiPrintLocation = false;
	// Callback for an external list button, held in listlistener and set through setListlistener.
	public interface OnListlistener{
		abstract void  onClick(View view);
	}

	// Patrol records passed to changeColor. Tapping a berth or a berth search result looks here
	// for entries with the same berth id and opens a dialog for each. Null until changeColor is
	// called; the loops skip it then.
	private ArrayList<PatrolEntity> Entities;
	private OnListlistener listlistener;

	// end() runs each time map data finishes inflating, after the search button is enabled and
	// before the mode and action handling in onMapDataInflateEnd.
	public interface MapInitEndListener{
		public abstract void end();
	}
	
	// Host callbacks. The berth callbacks called here pass the last two comma-separated parts of
	// currentInfo.dataKeys as floorKey and areaKey, the berth id as text, the title bar text as
	// the park name and currentInfo.name as the floor name.
	public interface CarParkMapViewListener{
		void onBackButtonClick();
		void onCommentClick(int shareID,String floorKey,String areaKey,String carberthKey,
				String parkName,String floorName,String carberthName);
		void onChargeClick(int shareID);
		void onCarBerthMenuClick(int berthStatus,int shareID,String floorKey,String areaKey,String carberthKey,
				String parkName,String floorName,String carberthName);
		void onListClick();
		void onCollectClick(String parkKey,String floorKey,String carberthKey,
				String parkName,String floorName,String carberthName,double[] lonlat);
		void onRememberCarBerthClick(String parkKey,String floorKey,String carberthKey,
				String parkName,String floorName,String carberthName,double longitude,double latitude);
	}
	
	// Payload kept in a berth polygon's obj. showCarBerthLabel reads berthStatus to pick the left
	// button text, and shows that button only when berthStatus is not 1 and status is 2.
	public static class CarBerthData{
		public String name;
		public int id;
		public int status;
		public int berthStatus = 0; //占用状态
		public int shareID;
		public CarBerthData(String name,int id){
			this.name = name;
			this.id = id;
		}
		@Override
		public String toString(){
			return new	 StringBuilder().append(name).toString();
		}
	}
	
	// Helpers created at the end of init. The data util needs the popups and the title view to
	// exist first, and the guide-road util needs floorItemsManager.
	private CarParkGuidRoadUtil carparkGuidRoadUtil;
	private FloorItemsManager floorItemsManager;
	private CarParkMapViewDataUtil carparkDataUtil;
	private CarParkNavigationUtil carparkNavigationUtil;
	private MapInitEndListener initEndListener;
	private FloorMapView2 mapView;
	private LMap lMap;
	
	// Bottom bar with charge, remember and comment buttons for currentCarBerth. It starts
	// INVISIBLE, slides in from showCarBerthLabel and slides out from hideCarBerthLabel.
	private RelativeLayout bottomMenuView;
	// Floating clear button, shown while a search result, route or route setup is on the map;
	// getShowMenuItems adds the clear item only while it is visible.
	private ImageView btnClear;
	// Berth chosen in showCarBerthLabel and the label drawn for it. While carberthLabel is
	// non-null, refreshFloorItems adds it to floorItemsManager's labels.
	private MapPolygon currentCarBerth;
	private MapLabel carberthLabel;
	
	private TextView titleTextView;
	private Button btnSearch;
	// Floor now shown, updated in onDataKeysChangeEnd. Its dataKeys and name feed route searches,
	// remembered berths and host callbacks.
	private DataInfo currentInfo;
	// Request last passed to show. Its type bits choose the mode (remember-only or
	// find-remembered) and the one-time actions run after the data loads.
	private CarParkMapViewShowInfo currentShowInfo;
	private SearchPopup searchPopup;
	private MenuPopup menuPopup;
	// Eleven items built in initPopupMenu. Positions 0 to 10 fix what each menu click does, and
	// getShowMenuItems edits the names and images of these shared objects in place.
	private ArrayList<MenuItem> menuItems = new ArrayList<MenuPopup.MenuItem>();
	private GuidPointsPopup guidPointsPopup;
	private RememberCarberthPopup rememberCarberthPopup;
	private CarParkMapViewListener carParkMapViewListener;
	// Toggled by menu item 6. While false, getShowMenuItems also offers item 5, which jumps to the
	// marker.
	private boolean isAutoMoveToMyLocation = false;
	private Dialog dialog;

	// Latest fix from the location manager, stored on each callback.
	protected LLocation lastLocation;

	// Set true by any camera change. While true, location updates move only the marker, and a root
	// mismatch only clears bit 0x10 instead of stopping location.
	protected boolean isMove;
	
	// Both constructors build the whole view at once. The context must be an Activity, because
	// init reads display metrics through it.
	public CarParkMapView(Context context) {
		super(context);
		init();
	}

	public CarParkMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setInitEndListener(MapInitEndListener initEndListener){
		this.initEndListener = initEndListener;
	}
	public MapView getMapView(){
		return mapView.getMapView();
	}
	public void setCarParkMapViewListener(CarParkMapViewListener l){
		this.carParkMapViewListener = l;
	}

	public void refresh(){
		// Clears the one-time actions in the low 16 bits before showing again, so they are not run a
		// second time; the modes remember-only and find-remembered stay. For example, 0x2800e1 becomes
		// 0x2800c0.
		currentShowInfo.type &= ~( 0xffff & ~(CarParkMapViewShowInfo.ACTION_REMEMBER_ONLY|CarParkMapViewShowInfo.ACTION_FIND_REMEMBERED));
		show(currentShowInfo );
	}

	// Sends the current floor's cached objects back to the map, taken from the list getFloorUnits
	// stores under currentInfo.dataKeys: index 0 holds berth polygons, 1 texts, 5 other polygons
	// and 6 models. currentInfo must be set and that floor loaded, or the lookups fail.
	public void refreshPolygon(){
		ArrayList<Object> ar = (ArrayList<Object>) carparkDataUtil.getFloorUnits().get(currentInfo.dataKeys);
		ArrayList<MapPolygon> carberth = (ArrayList<MapPolygon>) ar.get(0);
		lMap.refreshMapPolygonsAsync(carberth);
		ArrayList<MapText> texts = (ArrayList<MapText>) ar.get(1);
		ArrayList<MapLabel> list = (ArrayList<MapLabel>) ar.get(2);
		ArrayList<MapPolygon> polygons = (ArrayList<MapPolygon>)ar.get(5);
		ArrayList<MapModel> models = (ArrayList<MapModel>)ar.get(6);
		lMap.refreshMapPolygonsAsync(polygons);
		lMap.refreshMapModelsAsync(models);
		lMap.refreshMapTextsAsync(texts);
	}
	
	// Only records the request and starts loading. The mode and actions are applied later in
	// onMapDataInflateEnd, and floor changes arrive in onDataKeysChangeEnd. The sensor map is
	// switched off on every show.
	public void show(CarParkMapViewShowInfo showInfo){
		currentShowInfo = showInfo;
		lMap.showSensorMap(false );
		carparkDataUtil.showMap(showInfo.singlepark, showInfo.rootDataKeys, showInfo.dataKeys );
	}

	// Clears the berth before refreshFloorItems so its label is no longer drawn. The bottom bar is
	// hidden only if it was visible, with a 200 ms slide down by its own height.
	private void hideCarBerthLabel(){
		currentCarBerth = null;
		carberthLabel = null;
		refreshFloorItems();
		if(bottomMenuView.getVisibility() == View.VISIBLE){
			bottomMenuView.setVisibility(View.GONE);
			Animation a = new TranslateAnimation(0, 0, 0, bottomMenuView.getHeight());
			a.setDuration(200);
			bottomMenuView.startAnimation(a);
		}
	}
	
	// Rebuilds the floor overlay: the manager's labels, then the berth label (in remember-only
	// mode the other labels are cleared first, so it stands alone), then the guide-road labels,
	// along with the manager's lines. The labels and lines reach the map through this method.
	private void refreshFloorItems(){
		ArrayList<MapLabel> labels = floorItemsManager.getLabels();
		ArrayList<MapLine> lines = floorItemsManager.getLines();
		if(carberthLabel != null){
			if(currentShowInfo.isRememberOnly()){
				labels.clear();
			}
			labels.add(carberthLabel);
		}
		labels.addAll(carparkGuidRoadUtil.getGuidLabels() );
		lMap.refreshMapLabelsAsync(labels );
		lMap.refreshMapLinesAsync(lines );
	}
	
	// Makes polygon the selected berth and shows a magenta label at world with two buttons. The
	// left button reads publish for berthStatus 0, reserve for 2 and view for any other value, and
	// calls onCarBerthMenuClick. The right button starts a route towards this berth. The bottom
	// bar slides up unless the mode is remember-only or the bar is already visible.
	private void showCarBerthLabel(MapPolygon polygon,float[] world){
		currentCarBerth = polygon;
		// Text size is 17 times the map density; the text comes from CarBerthData.toString.
		MapLabel label = new MapLabel(polygon.obj.toString(), world, 17 * lMap.getDensity(), Color.MAGENTA, 0xffeeeeee);
		carberthLabel = label;
		refreshFloorItems();
		// The button handlers read the berth back from label.obj, so it must hold the
		// CarBerthData.
		label.obj = polygon.obj;
		{
			CarBerthData cbd = (CarBerthData)polygon.obj;
			Bitmap img,imgp;
			if(cbd.berthStatus == 0){
				img = ImageUtil.createRectTextBitmap("发布",Color.BLUE,0, 80, 30);
				imgp = ImageUtil.createRectTextBitmap("发布",Color.RED,0, 80, 30);
			}else if(cbd.berthStatus==2){
				img = ImageUtil.createRectTextBitmap("预定",0xff008800,0, 80, 30);
				imgp = ImageUtil.createRectTextBitmap("预定",Color.MAGENTA,0, 80, 30);
			}else{
				img = ImageUtil.createRectTextBitmap("查看",Color.RED,0, 80, 30);
				imgp = ImageUtil.createRectTextBitmap("查看",Color.CYAN,0, 80, 30);
			}
			if(cbd.berthStatus != 1 && cbd.status == 2 ){
				label.setOnLeftButtonClickListener(new MapLabel.OnLabelButtonClickListener() {
					public void onClick(MapLabel l) {
						if(carParkMapViewListener != null){
							CarBerthData cbd = ((CarBerthData)l.obj);
							// dataKeys needs at least two comma-separated parts. For "k1,k2,k3"
							// the floor key is "k2" and the area key is "k3".
							String[] keys = currentInfo.dataKeys.split(",");
							carParkMapViewListener.onCarBerthMenuClick(cbd.berthStatus,cbd.shareID, keys[keys.length - 2], keys[keys.length - 1], new StringBuilder().append(cbd.id).toString(), titleTextView.getText().toString(), currentInfo.name, cbd.name);
						}
					}
				}, img, imgp);
			}
			img = ImageUtil.createRectTextBitmap("到这",Color.BLUE,0, 80, 30);
			imgp = ImageUtil.createRectTextBitmap("选择起点",Color.BLUE,0, 80, 30);
			label.setOnRightButtonClickListener(new MapLabel.OnLabelButtonClickListener() {
				public void onClick(MapLabel l) {
					// Route setup starts only once. The end label is set from carberthLabel.world
					// before hideCarBerthLabel nulls carberthLabel, so these steps must keep this
					// order.
					if(!carparkGuidRoadUtil.isGuid()){
						carparkGuidRoadUtil.prepareStart();
						carparkGuidRoadUtil.prepareSetEndLabel(carberthLabel.world, currentInfo );
						refreshFloorItems();
					}
					btnClear.setVisibility(View.VISIBLE);
					hideCarBerthLabel();
					refreshFloorItems();
				}
			}, img, img);
		}
		
		// In remember-only mode the bottom bar stays hidden. The animation slides it up by its own
		// height over 200 ms.
		if(currentShowInfo.isRememberOnly() || bottomMenuView.getVisibility() == View.VISIBLE ){
			return;
		}
		bottomMenuView.setVisibility(View.VISIBLE);
		Animation a = new TranslateAnimation(0, 0, bottomMenuView.getHeight(), 0);
		a.setDuration(200);
		bottomMenuView.startAnimation(a);
	}

	// Moves the marker and switches the map to the location's floor. While navigating, the route
	// is planned again whenever setUserPoint returns true; the floor items are cleared and the
	// guide is stopped first, so the old lines are dropped.
	private void showMyLocationLabel(LLocation p ){
		double[] map = new double[]{p.longitude, p.latitude};
		carparkDataUtil.refreshMyLocation(p);
		mapView.showDataKeys(p.dataKeys);
		if(carparkNavigationUtil.isNavigation  ){
			if(carparkNavigationUtil.setUserPoint(map, p.dataKeys)){
				floorItemsManager.clear();
				carparkGuidRoadUtil.prepareStop();
				carparkGuidRoadUtil.resetGuidRoad();
				carparkGuidRoadUtil.startSearchRoad(carparkNavigationUtil.sourceDataKeys,carparkNavigationUtil.sourcePoint,carparkNavigationUtil.targetDataKeys,carparkNavigationUtil.targetPoint);				
			}
		}
	}
	// Moves the marker only, without switching floors; used while the user has moved the map.
	private void showMyLocationMarker(LLocation p){
		double[] map = new double[]{p.longitude, p.latitude};
		carparkDataUtil.refreshMyLocation(p);
	}

	
	// Full-width params with a fixed pixel height, placed y pixels from the top; both values are
	// truncated to int.
	private RelativeLayout.LayoutParams createLayoutParams(float y,float height){
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)height);
		lp.alignWithParent = true;
		lp.leftMargin = 0;
		lp.topMargin = (int) y;
		return lp;
	}


	private void init() {
		// Builds the view in a fixed order: map, map widgets, top bar, divider, bottom bar,
		// popups, then the helpers that take these as arguments. With density 2 the bar is 100 px
		// tall at y 0 and the divider is 1 px at y 100. The map then starts at y 101 with a height
		// of heightPixels minus 101.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		mapView = new FloorMapView2(getContext());
		mapView.setCallGetDataListener(new FloorMapViewCallGetData2() {
			
			// Fetches the requested map keys asynchronously. Results are cached under the path
			// getFilePath gives for "bobomap", and the skey parameter from URLUtil is appended to
			// the request.
			public void callGetData(MapDataUtil20.OnRecvDataLitener litener,ArrayList<String> keys) {
				MapDataUtil20.asyncGetMapData(litener, MapDataUtil20.getFilePath(getContext(), "bobomap"), URLUtil.rootURL + "map_getMapData?", "bobo", keys, "&" + URLUtil.getSkeyParam() );
			}
		});
		mapView.setLayoutParams(createLayoutParams(50 * dm.density + 1, dm.heightPixels - 50 * dm.density - 1 ));
		addView(mapView);
		lMap = mapView.getLMap();
		lMap.setLightPosition(1, 1, 1 );
		
		MapInitStruct mis = lMap.createDefaultInitStruct();
		
		lMap.initMapView(mis);
		{
			Bitmap compass = BitmapFactory.decodeResource(getResources(), R.drawable.compass);
			// Compass of 50 by 50 density-scaled pixels, 15 from the top-left, with a highlighted
			// copy as its pressed image.
			View compassView = lMap.showCompass(true,compass ,ImageUtil.createBitmapHighlighted( compass ));
			LayoutParams lp = new LayoutParams((int)(50 * density), (int)(50 * density));
			lp.alignWithParent = true;
			lp.leftMargin = (int) (15 * density);
			lp.topMargin = (int) (15 * density);
			compassView.setLayoutParams(lp );
		}
		{
			lMap.showMeasure(true,Color.BLUE, Color.RED);
		}
		{
			Bitmap zoomIn = BitmapFactory.decodeResource(getResources(), R.drawable.btn_zoom_in);
			Bitmap zoomOut = BitmapFactory.decodeResource(getResources(), R.drawable.btn_zoom_out);
			lMap.showZoomView(true,zoomIn, ImageUtil.createBitmapHighlighted(zoomIn),zoomOut , ImageUtil.createBitmapHighlighted(zoomOut));
		}
		
		// Map taps go to onMapClickListener. Any camera change sets isMove, which stops location
		// updates from moving the map.
		lMap.setOnMapClickListener(onMapClickListener );
		lMap.setOnCameraChangelistener(new MapController.OnCameraChangelistener() {
			
			public void onChange(MapController mc, float dis) {
				isMove = true;//移动地图之后isMove为true
			}
		});
		// These add the views and set btnClear, titleTextView, btnSearch and bottomMenuView. The
		// popups and helpers created below use them, so these calls must come first.
		addHangView(dm.density);
		addTopView(0, 50 * dm.density);
		addLineView((int)(50 * dm.density), 1, Color.GRAY);
		addBottomMenu(dm.density, dm.widthPixels);
		searchPopup = new SearchPopup(this);
		searchPopup.setCurrentInfo(currentInfo, currentShowInfo);
		searchPopup.setSearchResultClickListener(new SearchPopup.OnSearchResultClickListener() {
			// Handles a picked search result. For a berth result (mt.obj set), patrol dialogs open
			// first, then the map zooms to at least scale 35. Type 1 labels the result and moves
			// to it; type 3 opens the host's berth menu.
			public void onSerchResultClick(DataInfo di, MapText mt,int type) {
				if(mt.obj!=null){
					// getCarberthPolygon must find this berth id; a null result fails on the next
					// line.
					CarberthPolygonInfo cPolygonInfo=carparkDataUtil.getCarberthPolygon(((CarBerthData)mt.obj).id);
					MapPolygon ms = cPolygonInfo.polygon;
					
					{
						CarBerthData cbd = (CarBerthData)ms.obj;
						int id = cbd.id; 

						if (Entities != null)
						for (int i = 0; i < Entities.size(); i++) {
							PatrolEntity entity = Entities.get(i);
							
							// Each entity's berth id must parse as an int; an empty one counts as 0,
							// as in changeColor, and a non-numeric one throws here. Every matching
							// entity of type "1" or "2" opens its own dialog.
							int Berthid  = TextUtils.isEmpty(entity.getBerthid()) ? 0 : Integer.valueOf(entity.getBerthid());
							if (Berthid == id) {
								String berthNum = entity.getBerthNum();
								String CarNum = entity.getCarNum();
								String Phone = entity.getPhone();
								String Type = entity.getType();
								if (Type.equals("1") || Type.equals("2"))
								setdialog(berthNum,CarNum,Phone,Type);
							}
						}
					}
				}
				
				
				// Only raises the scale; a scale already at or above 35 is kept.
				if(lMap.getMapScale() < 35 ){
					lMap.setMapScale( 35);
				}
				if (1 == type) {
					MapLabel ml = new MapLabel(mt.text, mt.world, 17 * lMap.getDensity(), Color.BLUE, 0xffeeeeee);
					// In remember-only and find-remembered modes, a new result replaces earlier
					// items instead of adding to them.
					if (
							currentShowInfo.isRememberOnly()
							||
							currentShowInfo.isFindRemembered()) {
						floorItemsManager.clear();
					}
					// Stored under the key "searchResult" for the result's floor, so it is drawn
					// with that floor's items.
					floorItemsManager.addLabel(di.dataKeys, "searchResult",  ml);
					btnClear.setVisibility(View.VISIBLE);
					if (mt.obj != null) {
						CarberthPolygonInfo info = carparkDataUtil
								.getCarberthPolygon(((CarBerthData) mt.obj).id);
						MapPolygon mp = info.polygon;
						if (mp != null && !currentShowInfo.isRememberOnly()
								&& !currentShowInfo.isFindRemembered()) {
						}
						// In remember-only mode, the label gets a remember button. It saves this
						// berth with the current park and floor to SQLite and shows the success
						// toast.
						if (currentShowInfo.isRememberOnly()) {
							Bitmap img = ImageUtil
									.createRectTextBitmap("记住", Color.BLUE, 0,
											80, 30);
							Bitmap imgp = ImageUtil
									.createRectTextBitmap("记住", Color.RED, 0,
											80, 30);
							ml.setOnRightButtonClickListener(
									new OnLabelButtonClickListener() {
										@Override
										public void onClick(MapLabel label) {
											new SQLiteData(getContext())
													.rememberCarberth(
															currentShowInfo
																	.singlepark,
															currentInfo,
															((CarBerthData) mt.obj),
															null);
											showRemeberSuccessPW();
										}
									}, img, imgp);
						}
					}

					// Skipped in find-remembered mode, because drawsToeLind below clears the items
					// and refreshes by itself.
					if (!currentShowInfo.isFindRemembered()) {
						refreshFloorItems();
					}

					// Switches to the result's floor before drawing any route and animating to the
					// result's map coordinates.
					mapView.showDataKeys(di.dataKeys);

					if(currentShowInfo.isFindRemembered()){
						drawsToeLind(mt.world);
					}
					double[] lonlat1 = new double[2];
					lMap.getMapCalculator().transformWorld2fToMap(mt.world,
							lonlat1);
					lMap.animateToLonlat(lonlat1);
				} else if (2 == type) {

				} else if (3 == type) {
					// Needs currentInfo.dataKeys with at least two comma-separated parts, as the
					// berth label button does.
					if(carParkMapViewListener != null){
						CarBerthData cbd = ((CarBerthData)mt.obj);
						String[] keys = currentInfo.dataKeys.split(",");
						carParkMapViewListener.onCarBerthMenuClick(cbd.berthStatus,cbd.shareID, keys[keys.length - 2], keys[keys.length - 1], new StringBuilder().append(cbd.id).toString(), titleTextView.getText().toString(), currentInfo.name, cbd.name);
					}
				}
			}
		});
		guidPointsPopup = new GuidPointsPopup(this);
		// Handles a point picked in the guide popup. With no end label yet, a null point routes to
		// the selected berth; otherwise the point becomes the end label during setup, or the route
		// runs from it to carberthLabel. With an end label, a null point only hides the berth
		// label, and any other point routes from itself to the end label. Afterwards the map moves
		// to the point.
		guidPointsPopup.setGuidPointClickListener(new GuidPointsPopup.OnGuidPointClickListener() {
			public void onGuidPointClick(GuidPoint gp) {
				if(carparkGuidRoadUtil.getGuidEndLabel() == null ){
					if(gp == null){
						if(!carparkGuidRoadUtil.isGuid()){
							carparkGuidRoadUtil.prepareStart();
							// carberthLabel must be non-null here; it is read before
							// hideCarBerthLabel clears it.
							carparkGuidRoadUtil.prepareSetEndLabel(carberthLabel.world, currentInfo );
							refreshFloorItems();
						}
						btnClear.setVisibility(View.VISIBLE);
						hideCarBerthLabel();
						refreshFloorItems();
					}else{
						if(carparkGuidRoadUtil.isGuid()){
							double[] map = new double[]{gp.longitude ,gp.latitude};
							float[] world = new float[2];
							lMap.getMapCalculator().transformMapToWorld2f(map, world );
							carparkGuidRoadUtil.prepareSetEndLabel(world, gp.di);
						}else{
							double[] lonlats = new double[2];
							lMap.getMapCalculator().transformWorld2fToMap(carberthLabel.world, lonlats);
							carparkGuidRoadUtil.startSearchRoad(gp.di.dataKeys,new double[]{gp.longitude ,gp.latitude},currentInfo.dataKeys,lonlats);
						}
					}
				}
				else {
					if (gp == null) {
						btnClear.setVisibility(View.VISIBLE);
						hideCarBerthLabel();
						refreshFloorItems();
					} else {
						double[] lonlats = new double[2];

						MapLabel enlb = carparkGuidRoadUtil.getGuidEndLabel();
						lMap.getMapCalculator().transformWorld2fToMap(
								enlb.world, lonlats);
						carparkGuidRoadUtil.startSearchRoad(gp.di.dataKeys,
								new double[] { gp.longitude, gp.latitude },
								((DataInfo) (enlb.obj)).dataKeys, lonlats);
					}
				}
				hideCarBerthLabel();
				if(gp!=null){
					if(gp.di!=null)
				        mapView.showDataKeys(gp.di.dataKeys);
					lMap.animateToLonlat(new double[]{gp.longitude,gp.latitude});
				}
				
			}
		});
		rememberCarberthPopup = new RememberCarberthPopup(this);
		// Needs titleTextView, searchPopup and guidPointsPopup from above. Its listener reports
		// the end of data inflation and of floor changes back to this view.
		carparkDataUtil = new CarParkMapViewDataUtil(carparkMapDataUtilListener,mapView,searchPopup,guidPointsPopup,titleTextView,carberthClickListener );
		floorItemsManager = mapView.getFloorItemManager();
		carparkGuidRoadUtil = new CarParkGuidRoadUtil(searchRoadListener, this, mapView,floorItemsManager );
		// The Wi-Fi location manager is static and set up once per process; each view then
		// registers its own listener with it.
		if(!CarparkMapViewWifiLocationManager.isInitialized()){
			CarparkMapViewWifiLocationManager.init(getContext());
		}
		CarparkMapViewWifiLocationManager.setWifiLoctionManagerListener(locationManagerListener);
		carparkNavigationUtil = new CarParkNavigationUtil();
	}

	// Guide-road results. A successful search shows the clear button; a failed one shows a
	// route-planning-failed toast. Choosing an end opens the start picker at the end label's map
	// coordinates.
	private CarParkGuidRoadUtil.SearchRoadListener searchRoadListener = new CarParkGuidRoadUtil.SearchRoadListener() {
		public void onSearchRoadEnd(boolean isSearchOK) {
			refreshFloorItems();
			if(isSearchOK){
				btnClear.setVisibility(View.VISIBLE);
			}else{
				Toast.makeText(getContext(), "路径规划失败!", Toast.LENGTH_SHORT).show();
			}
		}

		public void onGuidEndSelected() {
			refreshFloorItems();
			double[] map = new double[2];
			lMap.getMapCalculator().transformWorld2fToMap(carparkGuidRoadUtil.getGuidEndLabel().world, map);
			guidPointsPopup.show("选择起点", map);
		}
	};

	// Tapping a berth polygon only opens patrol dialogs for entities whose berth id equals this
	// berth's id. As in the search handler, a non-numeric id throws, and only types "1" and "2"
	// open a dialog.
	private MapPolygon.OnClickListener carberthClickListener = new MapPolygon.OnClickListener() {
		
		public void onClick(MapPolygon ms, float[] lWorlds, float[] lCoredns, double[] lonlats) {
			{
				CarBerthData cbd = (CarBerthData)ms.obj;
				int id = cbd.id; 

				if (Entities != null)
				for (int i = 0; i < Entities.size(); i++) {
					PatrolEntity entity = Entities.get(i);
					int Berthid  = TextUtils.isEmpty(entity.getBerthid()) ? 0 : Integer.valueOf(entity.getBerthid());
					if (Berthid == id) {
						String berthNum = entity.getBerthNum();
						String CarNum = entity.getCarNum();
						String Phone = entity.getPhone();
						String Type = entity.getType();
						if (Type.equals("1") || Type.equals("2"))
						setdialog(berthNum,CarNum,Phone,Type);
					}
				}
			}
		}
	};
	
	// Map tap. During route setup it sets a route point at the tapped spot; in find-remembered
	// mode it offers a start label there; otherwise it closes the berth label. The floor list is
	// closed in every case.
	private MapController.OnClickListener onMapClickListener = new MapController.OnClickListener() {
		public void onClick(MapController mc, float[] lWorlds, float[] lCoredns, double[] lonlats) {
			if(carparkGuidRoadUtil.isGuid()){
				carparkGuidRoadUtil.prepareSetWorld(lWorlds,currentInfo );
				refreshFloorItems();
			}else if(currentShowInfo.isFindRemembered()){

				s2eNavigate(lWorlds);

			}else{
				hideCarBerthLabel();
			}

			mapView.showFloorList(false);
		}
	};

	// Clear button. It removes floor items and the guide route; if canCaculate() is true, it plans
	// the navigation route again from its stored source to its target. It then hides itself. Menu
	// item 2 calls this same handler.
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if(v == btnClear){
				floorItemsManager.clear();
				carparkGuidRoadUtil.prepareStop();
				carparkGuidRoadUtil.resetGuidRoad();
				if(carparkNavigationUtil.canCaculate()){
					carparkGuidRoadUtil.startSearchRoad(carparkNavigationUtil.sourceDataKeys,carparkNavigationUtil.sourcePoint,carparkNavigationUtil.targetDataKeys,carparkNavigationUtil.targetPoint);
				}
				refreshFloorItems();
				btnClear.setVisibility(View.GONE);
			}
		}
	};

	// Puts the guide end label on the remembered berth's polygon centre, using the show info's
	// dataKeys and the berth's floor name, and drops old lines. currentShowInfo.carberthid must
	// name a loaded berth; otherwise the exception is caught in onMapDataInflateEnd.
	private void showEndLabel(){
		if(!carparkGuidRoadUtil.isGuid()){
			carparkGuidRoadUtil.prepareStart();
		}
		btnClear.setVisibility(View.VISIBLE);
		if(floorItemsManager.getLines() != null)
			floorItemsManager.getLines().clear();
		CarberthPolygonInfo info = carparkDataUtil.getCarberthPolygon(currentShowInfo.carberthid);
		DataInfo dataInfo= new DataInfo();
		dataInfo.dataKeys=currentShowInfo.dataKeys;
		dataInfo.name = info.dataInfo.name;
		carparkGuidRoadUtil.prepareSetEndLabel(info.polygon.centerWorld,dataInfo);
		floorItemsManager.addLabel(dataInfo.dataKeys, "endlabel", carparkGuidRoadUtil.getGuidEndLabel());
	}
	// Receives events from the shared Wi-Fi location manager. When Wi-Fi is off, it asks the
	// manager to open it.
	private CarparkMapViewWifiLocationManager.WifiLocationManagerListener locationManagerListener = new CarparkMapViewWifiLocationManager.WifiLocationManagerListener() {
		
		public void onWifiDoseNotOpenError() {
			CarparkMapViewWifiLocationManager.openWifi();
		}
		
		// Stores the fix. While isMove is false, the map follows it and may switch floors;
		// otherwise only the marker moves.
		public void onLocationRecieved(LLocation p) {
			MapMarker mm = carparkDataUtil.getMyLocationMarker();
			lastLocation = p;
			if(!isMove){
				showMyLocationLabel(p);
				lMap.animateToLonlat(new double[]{p.longitude,p.latitude});
			}else{
				showMyLocationMarker(p);
			}
		}
		
		// A null root stops location and, while navigating, turns the stored target into an end
		// label on the target's floor. A root different from the shown one is handled only when
		// the dialog is not suppressed or location is running.
		public void onCheckPrintValid(String newRootDataKeys) {
			if(newRootDataKeys == null){
				CarparkMapViewWifiLocationManager.stopRealLoction();
				if(carparkNavigationUtil.isNavigation){
					
					float[] world = new float[2];
					DataInfo info = new DataInfo();
					lMap.getMapCalculator().transformMapToWorld2f(carparkNavigationUtil.targetPoint, world);
					info.dataKeys=carparkNavigationUtil.targetDataKeys;
					info.name="";
					mapView.showDataKeys(info.dataKeys);
					carparkGuidRoadUtil.prepareStart();
					carparkGuidRoadUtil.prepareSetEndLabel(world, info);
				}
			}else if(!(isDoNotRemindWifiPrintLocation)||CarparkMapViewWifiLocationManager.isLocation()){
				// A null shown root always counts as a mismatch.
				if(currentShowInfo.rootDataKeys == null || !currentShowInfo.rootDataKeys.equalsIgnoreCase(newRootDataKeys)){
					// If the user has not moved the map, location stops and navigation ends,
					// leaving the target as an end label.
					if(!isMove){
						CarparkMapViewWifiLocationManager.stopRealLoction();
						
						if(carparkNavigationUtil.isNavigation){
							carparkNavigationUtil.isNavigation = false;
							float[] world = new float[2];
							DataInfo info = new DataInfo();
							lMap.getMapCalculator().transformMapToWorld2f(carparkNavigationUtil.targetPoint, world);
							info.dataKeys=carparkNavigationUtil.targetDataKeys;
							info.name="";
							mapView.showDataKeys(info.dataKeys);
							carparkGuidRoadUtil.prepareStart();
							carparkGuidRoadUtil.prepareSetEndLabel(world, info);
							guidPointsPopup.isShowing();
						}
					}else if((currentShowInfo.type & 0x10) != 0){
						currentShowInfo.type &= ~0x10;
					}
					// The dialog asks whether to switch maps. "Don't remind" suppresses it for all
					// instances, "no" keeps reminding, and "yes" shows the located root's map and
					// restarts location.
					if(!isDoNotRemindWifiPrintLocation){
						AlertDialog.Builder temp = new AlertDialog.Builder(getContext())
								.setTitle("定位成功")//设置对话框标题
								.setMessage("显示地图和定位地图不一致，是否切换地图")//设置显示的内容
								.setNegativeButton("不再提醒", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								isDoNotRemindWifiPrintLocation = true;
								
							}
						}).setNeutralButton("否", new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
								isDoNotRemindWifiPrintLocation = false;
							}
						})
								.setPositiveButton("是", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Builds a request for the root the manager validated.
								// startLocation then starts location only if that root is one it
								// supports; any exception is printed.
								CarParkMapViewShowInfo	showInfo = CarParkMapViewShowInfo.createShowInfo(CarparkMapViewWifiLocationManager.getValidRootDataKeys()) ;
								
								show(showInfo) ;
								try {
									startLocation();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						});
						temp.create().show();//显示对话框
					}
					
				}
			}
		}
	};
	
	// Runs after show's data is inflated. The order is: enable search, show the one-time guide,
	// call the init listener, set up the mode, reset navigation, show the search popup if needed,
	// then run the action info. Every path ends with checkWifiPrint(true).
	private CarParkMapViewDataUtil.CarParkMapDataUtilListener carparkMapDataUtilListener = new CarParkMapViewDataUtil.CarParkMapDataUtilListener() {
		public void onMapDataInflateEnd() {
			
			btnSearch.setClickable(true);
			xianshiYD(getContext());
			if(initEndListener != null){
				initEndListener.end();
			}
			if(!currentShowInfo
							.isRememberOnly()){
				Log.i("info", "not remeberonly:"+currentShowInfo.type+"小明为毛一直在打印:2621440");
			}else{
				Log.i("info", "remeberonly:"+currentShowInfo.type);
			}
			if(currentShowInfo
					.isRememberOnly()
				){
				// Search type 1 is for remember-only and 3 for find-remembered, otherwise 0. The
				// title gets the park name plus a mode suffix.
				searchPopup.setShowType(1);
				titleTextView.setText(currentShowInfo.singlepark.name
						+ "--记忆车位");
			}else if(currentShowInfo
					.isFindRemembered()){
				searchPopup.setShowType(3);
				titleTextView.setText(currentShowInfo.singlepark.name
						+ "--反向寻车");
				try {
					// Caught so that a missing remembered berth does not stop the rest of the
					// setup.
					showEndLabel();
				} catch (Exception e) {
					e.printStackTrace();
				}
			
				
			}else{
				searchPopup.setShowType( 0);
			}
			// Navigation is reset on every load, before needNavigation may switch it on again
			// below.
			carparkNavigationUtil.reset();
			if (currentShowInfo.needShowSearch()) {
				searchPopup.show(titleTextView);
			}
			ActionInfo ai = currentShowInfo.getAcionInfo();
			// With no action, only the Wi-Fi check runs.
			if(ai == null){
				CarparkMapViewWifiLocationManager.checkWifiPrint(true);
				return;
			}
			DataInfo di ;
			float[] lCoredns ;
			double[] lonlats ;
			// Without a point, the target is the berth polygon's centre converted to map
			// coordinates, and an unknown berth ends the method here. With a point, the point is
			// converted to world coordinates, and the DataInfo takes ai.dataKeys with an empty
			// name.
			if(ai.point == null){
				CarberthPolygonInfo pi = carparkDataUtil.getCarberthPolygon(ai.carberthid);
				if(pi == null){
					CarparkMapViewWifiLocationManager.checkWifiPrint(true);
					return;
				}
				di = pi.dataInfo;
				lCoredns = pi.polygon.centerWorld;
				lonlats = new double[2];
				lMap.getMapCalculator().transformWorld2fToMap(pi.polygon.centerWorld, lonlats);
			}else{
				di = new DataInfo();
				di.dataKeys=ai.dataKeys;
				di.name = "";
				lCoredns = new float[2];
				lonlats = ai.point; 
				lMap.getMapCalculator().transformMapToWorld2f(ai.point, lCoredns );
			}
			
			// Bit 0x20 labels the berth with its name at text size 13 times the density and
			// centres on it without animation. It needs carberthid to resolve, even when a point
			// was given.
			if((currentShowInfo.type & 0x20 )!= 0){
				CarberthPolygonInfo pi = carparkDataUtil.getCarberthPolygon(ai.carberthid);
				if(pi != null){
					CarBerthData cbd = (CarBerthData) pi.polygon.obj;
					MapLabel ml = new MapLabel(cbd.name, lCoredns, 13 * lMap.getDensity(), Color.BLUE, 0xffeeeeee);
					floorItemsManager.addLabel(di.dataKeys,"searchResult", ml );
					btnClear.setVisibility(View.VISIBLE);
					refreshFloorItems();
					mapView.showDataKeys(di.dataKeys);
					lMap.setMapCenter(lonlats );
				}
			}
			// These three can combine: navigation stores the target, then animate-to and set-to
			// each switch the floor and move the map.
			if(currentShowInfo.needNavigation()){
				carparkNavigationUtil.isNavigation = true;
				carparkNavigationUtil.setTarget(lonlats , di.dataKeys );
			}
			if(currentShowInfo.needAnimateTo() ){
				mapView.showDataKeys(di.dataKeys );
				lMap.animateToLonlat(lonlats);
			}
			if(currentShowInfo.needSetTo()){
				mapView.showDataKeys(di.dataKeys);
				lMap.setMapCenter(lonlats);
			}
			CarparkMapViewWifiLocationManager.checkWifiPrint(true);
		}
		// Floor switches update currentInfo before refreshing, so later handlers that read it see
		// the new floor.
		public void onDataKeysChangeEnd() {
			currentInfo = mapView.getCurrentShowDataInfo();
			refreshFloorItems();
		}
	};

	// Shows the remember-success layout as a short toast in the centre of the screen.
	private void showRemeberSuccessPW(){
		Toast aToast = new Toast(getContext());
		View view =  View.inflate(getContext(), R.layout.reme_success, null);
		aToast.setView(view);
		aToast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, -1, -1);
		aToast.setDuration(Toast.LENGTH_SHORT);
		aToast.show();
	}
	// Builds the menu from the shared items by index. While navigating, only item 10 is shown.
	// Otherwise items 6 and 5 (5 only with auto-move off) are added when a marker exists and
	// location runs, and item 1 is added when no guide is active. Then item 2 is added while
	// btnClear is visible, one Wi-Fi item (7, 8 or 3), item 4 always, and item 9 when a berth is
	// remembered.
	private ArrayList<MenuItem> getShowMenuItems(){
		ArrayList<MenuItem> items = new ArrayList<MenuItem>();
		MenuItem item ;
		if(carparkNavigationUtil.isNavigation ){
			// Renaming changes the shared item, so its name stays until it is renamed again.
			MenuItem item1 = menuItems.get(10);
			
			if(CarparkMapViewWifiLocationManager.isLocation()){
				if(carparkDataUtil.getMyLocationMarker() == null ){
					item1.name = "正在定位...";
				}else{
					item1.name = "正在导航";
				}
				
			}else{
				// Opening the menu while navigating without location starts location, if the root
				// allows it.
				startLocation();
			}
			items.add(item1);
		}else{
			if(carparkDataUtil.getMyLocationMarker() != null && CarparkMapViewWifiLocationManager.isLocation()){
				MenuItem item1 = menuItems.get(6);
				items.add(item1);
				if(isAutoMoveToMyLocation){
					item1.img = BitmapFactory.decodeResource(getResources(), R.drawable.btn_check_on);
				}else{
					item1.img = BitmapFactory.decodeResource(getResources(), R.drawable.btn_check_off);
					items.add(menuItems.get(5));
				}
			}
			if(!carparkGuidRoadUtil.isGuid()){
				items.add(menuItems.get(1));
			}
		}
		if(btnClear.getVisibility() == View.VISIBLE){
			item = menuItems.get(2);
			if(carparkGuidRoadUtil.isGuid()){
				item.name = "取消路径规划";
			}else{
				item.name = "清除结果";
			}
			items.add(item);
		}
		
		// Wi-Fi off gives item 7 and an unknown state gives item 8. Otherwise item 3 is added when
		// the manager is valid and there is no navigation, with a check image showing whether
		// location runs.
		if(CarparkMapViewWifiLocationManager.isWifiNotOpen()){
			items.add(menuItems.get(7));
		}else if(CarparkMapViewWifiLocationManager.isWifiStateUnKnow()){
			items.add(menuItems.get(8));
		}else{
			if(CarparkMapViewWifiLocationManager.isLocationManagerValid()){
				if(!carparkNavigationUtil.isNavigation){
					MenuItem item1 = menuItems.get(3);	
					if(CarparkMapViewWifiLocationManager.isLocation() ){
						item1.img = BitmapFactory.decodeResource(getResources(),R.drawable.btn_check_on);	
					}else {
						item1.img = BitmapFactory.decodeResource(getResources(),R.drawable.btn_check_off);	
					}	
					items.add(item1);
				}
			}
		}
		// Item 4's check image shows the sensor map state; the item is always added.
		if(lMap.isSensorMap()){
			menuItems.get(4).img = BitmapFactory.decodeResource(getResources(), R.drawable.btn_check_on );
		}else{
			menuItems.get(4).img = BitmapFactory.decodeResource(getResources(), R.drawable.btn_check_off );
		}
		items.add(menuItems.get(4));
		// Opens the SQLite store on each call to see whether a remembered berth exists.
		if(new SQLiteData(getContext()).getRememberCarberth() != null){
			items.add(menuItems.get(9));
		}
		return items;
		
	}
	// The 11 names and 11 resource ids must stay parallel and in this order. The click handler
	// maps each item back by indexOf, so its position decides its action.
	private void initPopupMenu(){
		String[] str = new String[]{
				"可预订车位列表","路线 A到B","清除","wifi指纹定位",
				"开启指南针","我的位置","实时定位","开启Wifi","搜索Wifi指纹库","到已记忆车位",
				"导航"
		};
		
		int[] res = new int[]{
				R.drawable.btn_map_list,
				R.drawable.btn_map_road,
				R.drawable.btn_map_clean,
				R.drawable.btn_check_off,
				R.drawable.btn_check_off,
				R.drawable.icon_location,
				R.drawable.btn_check_off,
				0,0,
				R.drawable.icon_to_remembered_berth,
				R.drawable.btn_check_on,
				};
		for(int i=0;i<str.length;i++){
			
			MenuItem item = new MenuItem();
			item.img = BitmapFactory.decodeResource(getResources(), res[i]);
			item.name = str[i];
			menuItems.add(item );
		}
		menuPopup = new MenuPopup(this); 
		menuPopup.setOnMenuItemClickListener(new MenuPopup.OnMenuItemClickListener() {
			public void onMenuItemClick(MenuItem mt) {
				// indexOf matches the item objects from menuItems; an item that is not in the list
				// gives -1 and is ignored.
				int index = menuItems.indexOf( mt);
				if(index >= 0){
					if(index == 0){
						if(carParkMapViewListener != null){
							carParkMapViewListener.onListClick();
						}
					}else if( index == 1){
						// Starting an A-to-B route needs a shown floor. It begins setup and opens
						// the guide popup to choose a destination.
						if(currentInfo!=null){
							carparkGuidRoadUtil.prepareStart();
							btnClear.setVisibility(View.VISIBLE);
							guidPointsPopup.show("选择目的地",null);
						}
					}else if( index == 2){
						// Reuses the clear button's handler.
						onClickListener.onClick(btnClear);
					}else if( index == 3){
						// Toggles location: when it is running, the marker is removed and location
						// stops; otherwise startLocation decides from the root.
						if(CarparkMapViewWifiLocationManager.isLocation()){
							carparkDataUtil.refreshMyLocation((LLocation)null);
							CarparkMapViewWifiLocationManager.stopRealLoction();
						}else{
							startLocation();
						}
					}else if( index == 4){
						// Toggles the sensor map; a later show turns it off again.
						lMap.showSensorMap(!lMap.isSensorMap());
					}else if( index == 5){
						MapMarker mk = carparkDataUtil.getMyLocationMarker();
						if(mk != null){
							double[] lonlas = new double[2];
							lMap.getMapCalculator().transformWorld2fToMap(mk.world, lonlas );
							lMap.animateToLonlat(lonlas );
						}
					}else if( index == 6){
						// Only flips the flag; getShowMenuItems reads it to choose item 6's image
						// and to offer item 5.
						isAutoMoveToMyLocation = !isAutoMoveToMyLocation;
					}else if( index == 7){
						if(CarparkMapViewWifiLocationManager.isWifiNotOpen()){
							CarparkMapViewWifiLocationManager.openWifi();
						}
					}else if( index == 8){
						CarparkMapViewWifiLocationManager.checkWifiPrint(false);
					}else if(index == 9){
						// Loads a request for the remembered berth; a null request shows nothing.
						// When the user chooses not to move to the berth, bit 0x1 is cleared and
						// bit 0x20 set, so the 0x20 branch of onMapDataInflateEnd labels and
						// centres the berth instead.
						rememberCarberthPopup.show(new RememberCarberthPopup.OnShowRememberInfoClickListener() {
							public void onClick(boolean isMoveToCarberth) {
								CarParkMapViewShowInfo showInfo = CarParkMapViewShowInfo.createShowInfoNavigateToRememberCarberth(getContext());
								if(showInfo != null){
									if(!isMoveToCarberth){
										showInfo.type &= ~1;
										showInfo.type |= 0x20;
									}
									show(showInfo  );
								}
							}
						});
					}else if(index == 10){
						// Ends navigation: removes the marker, clears floor items and stops
						// location.
						carparkDataUtil.refreshMyLocation((LLocation)null);
						floorItemsManager.clear();
						CarparkMapViewWifiLocationManager.stopRealLoction();
						carparkNavigationUtil.isNavigation = false;
						refreshFloorItems();
					}
					
				}
			}
		});
	}
	// Top bar at the given offset with back, title, search and list, in that order. Weights 1,
	// 100, 1 and 1 give the title the remaining width. Returns the height in pixels.
	private int addTopView(int offset,float height){
		int fgcolor = Color.WHITE;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setBackgroundColor(0xFF3A444B);
		layout.setLayoutParams(createLayoutParams(offset, height));
		layout.setOrientation(LinearLayout.HORIZONTAL);
		{
			Bitmap imgback = BitmapFactory.decodeResource(getResources(), R.drawable.btn_back);
			imgback = ImageUtil
					.createBitmapColorOnNoAlpha(
							ImageUtil.extraBmpWithBackGroudColor(imgback,
									imgback.getWidth() / 4, 0), fgcolor);
			Bitmap imgpback = ImageUtil.createBitmapHighlighted(imgback, 136 );
			Button backButton = new Button(getContext());
			backButton.setBackgroundDrawable(DrawableUtil.createDrawable(imgback, imgpback) );
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)height, (int)height);
			lp.weight = 1;
			backButton.setLayoutParams(lp);
			layout.addView(backButton);
			backButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					if(carParkMapViewListener != null)
					carParkMapViewListener.onBackButtonClick();
				}
			});
		}
		{
			titleTextView = new TextView(getContext());
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
			lp.weight = 100;
			titleTextView.setLayoutParams(lp );
			titleTextView.setText("加载中...");
			titleTextView.setTextColor(fgcolor);
			// Text size in sp is height / 3 / density, so with a height of 50 times the density it
			// is about 16.7 at any density.
			titleTextView.setTextSize(height / 3f / dm.density);
			layout.addView(titleTextView);
			titleTextView.setGravity(Gravity.CENTER);
		}
		{
			Bitmap img = BitmapFactory.decodeResource(getResources(), R.drawable.btn_map_search); 
			img = ImageUtil.createBitmapColorOnNoAlpha(ImageUtil.extraBmpWithBackGroudColor(img, img.getWidth() / 4, 0), fgcolor );
			Bitmap imgp = ImageUtil.createBitmapHighlighted(img, 136 );
			btnSearch = new Button(getContext());
			btnSearch.setBackgroundDrawable(DrawableUtil.createDrawable(img, imgp) );
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)height, (int)height);
			lp.weight = 1;
			btnSearch.setLayoutParams(lp);
			// Resets results and guidance as the clear button does, then opens the search popup
			// under the title.
			btnSearch.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					floorItemsManager.clear();
					carparkGuidRoadUtil.prepareStop();
					carparkGuidRoadUtil.resetGuidRoad();
					if(carparkNavigationUtil.canCaculate()){
						carparkGuidRoadUtil.startSearchRoad(carparkNavigationUtil.sourceDataKeys,carparkNavigationUtil.sourcePoint,carparkNavigationUtil.targetDataKeys,carparkNavigationUtil.targetPoint);
					}
					refreshFloorItems();
					btnClear.setVisibility(View.GONE);
					searchPopup.show(titleTextView);
				}
			});
			// Stays unclickable until onMapDataInflateEnd enables it.
			btnSearch.setClickable(false);
			layout.addView(btnSearch );
		}
		
		{
			Bitmap img = BitmapFactory.decodeResource(getResources(), R.drawable.btn_map_list); 
			img = ImageUtil.extraBmpWithBackGroudColor(img, img.getWidth() / 4, 0 );
			
			Bitmap imgp = ImageUtil.createBitmapHighlighted(img, 136 );
			Button btnList = new Button(getContext());
			btnList.setBackgroundDrawable(DrawableUtil.createDrawable(img, imgp) );
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)height, (int)height);
			lp.weight = 1;
			btnList.setLayoutParams(lp);
			// Creates menuItems and menuPopup here, before the list button's handler can use them.
			initPopupMenu();
			btnList.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					menuPopup.setMenuItem( getShowMenuItems());
					menuPopup.show(arg0);
				}
			});
			btnList.setVisibility(View.GONE);
			layout.addView(btnList );
		}
		addView(layout);
		return (int)height;
	}
	// One-colour strip; with height 1 it is the divider under the top bar.
	private int addLineView(int offset ,float height,int color){
		int h = (int)height;
		View view = new View(getContext());
		view.setLayoutParams(createLayoutParams(offset, height));
		view.setBackgroundColor(color);
		addView(view);
		return h;
	}
	// Clear button of 50 by 50 density-scaled pixels, 25 from the left edge and vertically
	// centred, hidden until a result or route exists.
	private void addHangView(float density){
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)(50 * density),(int)(50 * density));
		btnClear = new ImageView(getContext());
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		lp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		lp.leftMargin = (int)(25 * density);
		btnClear.setLayoutParams(lp);
		btnClear.setOnClickListener(onClickListener);
		btnClear.setVisibility(View.GONE);
		btnClear.setImageBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.btn_map_clean));
		addView(btnClear);
	}
	// Bottom bar pinned to the bottom with side margins of 35 and a bottom margin of 18, scaled by
	// the map density. Its three equal-weight buttons act on currentCarBerth, which must be set
	// while the bar is visible.
	private void addBottomMenu(float density,float width){
		int height = (int) (45 * density);
		bottomMenuView = new RelativeLayout(getContext());
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		lp.leftMargin = (int) (35 * (lMap.getDensity()));
		lp.rightMargin = (int) (35 * (lMap.getDensity ()));
		lp.bottomMargin = (int) (18 * (lMap.getDensity ()));
		bottomMenuView.setLayoutParams(lp);
		LinearLayout bottomCenter = new LinearLayout(getContext());
		bottomCenter.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, height ));
		bottomCenter.setOrientation(LinearLayout.HORIZONTAL);

		Button btnCharge = new Button(getContext());
		btnCharge.setBackgroundDrawable(getResources().getDrawable(R.drawable.jubao_selector));
		LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT);
		lllp.weight = 1;
		btnCharge.setLayoutParams(lllp );
		btnCharge.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View arg0) {
				if(carParkMapViewListener != null){
					// Passes the selected berth's share id to the host.
					carParkMapViewListener.onChargeClick(((CarBerthData)currentCarBerth.obj).shareID);
				}
			}
		});

		Button btnComment = new Button(getContext());
		btnComment.setBackgroundDrawable(getResources().getDrawable(R.drawable.pinglun_selector));
		LinearLayout.LayoutParams lllp1 = new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT);
		lllp1.weight = 1;
		btnComment.setLayoutParams(lllp1 );
		btnComment.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View arg0) {
				if(carParkMapViewListener != null){
					CarBerthData cbd = ((CarBerthData)currentCarBerth.obj);
					String[] keys = currentInfo.dataKeys.split(",");
					carParkMapViewListener.onCommentClick(((CarBerthData)currentCarBerth.obj).shareID, keys[keys.length - 2], keys[keys.length - 1], new StringBuilder().append(cbd.id).toString(), titleTextView.getText().toString(), currentInfo.name, cbd.name);
				}
			}
		});

		Button btnRemeber = new Button(getContext());
		btnRemeber.setBackgroundDrawable(getResources().getDrawable(R.drawable.jiyi_selector));
		LinearLayout.LayoutParams lllp2 = new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT);
		lllp2.weight = 1;
		btnRemeber.setLayoutParams(lllp2 );
		btnRemeber.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				// Saves the selected berth with the current park and floor, then shows the success
				// toast.
				new SQLiteData(getContext())
				.rememberCarberth(
						currentShowInfo
								.singlepark,
						currentInfo,
						((CarBerthData) currentCarBerth.obj),
						null);
				showRemeberSuccessPW();
			}
			
		});

		bottomCenter.setBackgroundResource(R.drawable.bottom_shape);
		bottomCenter.addView(btnCharge);
		bottomCenter.addView(btnRemeber);
		bottomCenter.addView(btnComment);
		bottomMenuView.addView(bottomCenter);
		addView(bottomMenuView);
		// INVISIBLE keeps the bar laid out, so getHeight in showCarBerthLabel returns a measured
		// value for the first slide.
		bottomMenuView.setVisibility(View.INVISIBLE);
	}
	private void showChooseStartPointLabel(MapPolygon mp,float[] lCoredns){
		carberthLabel = new MapLabel("选为起点", mp.centerWorld, 17 * lMap.getDensity(), Color.BLUE, 0xffeeeeee);
		carberthLabel.setOnCenterButtonClickListener(new MapLabel.OnLabelButtonClickListener() {
			
			public void onClick(MapLabel arg0) {
				if(carparkGuidRoadUtil.getGuidEndLabel() == null){
					if(!carparkGuidRoadUtil.isGuid()){
						carparkGuidRoadUtil.prepareStart();
						carparkGuidRoadUtil.prepareSetEndLabel(carberthLabel.world, currentInfo );
						refreshFloorItems();
					}
					btnClear.setVisibility(View.VISIBLE);
					hideCarBerthLabel();
					refreshFloorItems();
				}
				if(carparkGuidRoadUtil.isGuid()){
					carparkGuidRoadUtil.prepareSetWorld(lCoredns,currentInfo );
					refreshFloorItems();
				}
			}
		}, ImageUtil.createColorBitmap(0xffeeeeee), ImageUtil.createColorBitmap(Color.GRAY));
		refreshFloorItems();
	}
	// Returns true when location is already running. Otherwise it starts location only for roots
	// "ALL,2", "ALL,33" or "ALL,9999" and returns false for any other or null root.
	private boolean startLocation(){
		boolean result  = true;
		if(!CarparkMapViewWifiLocationManager.isLocation() ){
			if(currentShowInfo != null){
				Log.i("info", "currentShowInfo != null");
				Log.i("info", "当前parkid = "+currentShowInfo.dataKeys);
				if(currentShowInfo.rootDataKeys == null){
					result =  false;
				}else{
					if((currentShowInfo.rootDataKeys.equals("ALL,2") 
							|| currentShowInfo.rootDataKeys.equals("ALL,33")
							|| currentShowInfo.rootDataKeys.equals("ALL,9999"))
							&& !CarparkMapViewWifiLocationManager.isLocation()){
						CarparkMapViewWifiLocationManager.startRealLocation();
						result = true;
					}else{
						result = false;
					}
				}
			}else{
				Log.i("info","currentShowInfo = null");
				result = false;
			}
		}
		return result;
	}
	
	// In find-remembered mode, a tap offers a start label at that spot. refreshFloorItems draws it
	// while carberthLabel holds it; the field is then cleared, so later refreshes drop the label.
	// Its centre button plans the route from that point.
	private void s2eNavigate(float[] lCoredns){
		carberthLabel = new MapLabel("选为起点", lCoredns, 17 * lMap.getDensity(), Color.BLUE, 0xffeeeeee);
		carberthLabel.obj = currentInfo;
		carberthLabel.setOnCenterButtonClickListener(new MapLabel.OnLabelButtonClickListener() {
			
			public void onClick(MapLabel arg0) {
				drawsToeLind(arg0.world);
			}
		}, 
		ImageUtil.createColorBitmap(0xffeeeeee), ImageUtil.createColorBitmap(Color.GRAY));
		refreshFloorItems();
		carberthLabel = null;
	}


	// Plans a route from a world point on currentInfo's floor to the remembered berth. It clears
	// floor items, places the end label at the berth polygon's centre under the floor name, and
	// converts both ends to map coordinates. currentShowInfo.carberthid must resolve, or info is
	// null.
	@SuppressLint("ShowToast")
	private void drawsToeLind(float[] lCoredns){
		if(!carparkGuidRoadUtil.isGuid()){
			carparkGuidRoadUtil.prepareStart();
		}
		btnClear.setVisibility(View.VISIBLE);
		floorItemsManager.clear();
		CarberthPolygonInfo info = carparkDataUtil.getCarberthPolygon(currentShowInfo.carberthid);
		DataInfo dataInfo= new DataInfo();
		dataInfo.dataKeys=currentShowInfo.dataKeys;
		dataInfo.name = info.dataInfo.name;
		carparkGuidRoadUtil.prepareSetEndLabel(info.polygon.centerWorld,dataInfo);
		floorItemsManager.addLabel(dataInfo.dataKeys, dataInfo.name, carparkGuidRoadUtil.getGuidEndLabel());
		double[] lStart = new double[2];
		double[] dEnd = new double[2];
		lMap.getMapCalculator().transformWorld2fToMap(lCoredns,lStart);
		if (carparkGuidRoadUtil == null) {
			Toast.makeText(getContext(), "空值", Toast.LENGTH_LONG).show();
		} else if (carparkGuidRoadUtil.getGuidEndLabel() == null) {
			Toast.makeText(getContext(), "endLabel null", Toast.LENGTH_LONG).show();
		} else{
			lMap.getMapCalculator().transformWorld2fToMap(
							carparkGuidRoadUtil.getGuidEndLabel().world, dEnd);
			carparkGuidRoadUtil.startSearchRoad(currentInfo.dataKeys,
					lStart, ((DataInfo)
							(carparkGuidRoadUtil
									.getGuidEndLabel().obj)).dataKeys,
					dEnd);
			refreshFloorItems();
		}
	}
	// Reads three once-only flags from the "mapYD" preferences, one each for find-remembered,
	// remember-only and normal mode, each true by default. After addYD runs, the current mode's
	// flag is set to false, so each mode's guide runs once until the preferences are cleared.
	private void xianshiYD(Context context){
		SharedPreferences preferences=context.getSharedPreferences("mapYD", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit=preferences.edit();
		boolean isState=preferences.getBoolean("state", true);
		boolean iReme=preferences.getBoolean("remeber", true);
		boolean isFind=preferences.getBoolean("findcar", true);
		if(currentShowInfo
				.isFindRemembered()){
			if(isFind){	
				addYD();
				edit.putBoolean("findcar", false);
			}
		}else if(currentShowInfo
                    .isRememberOnly()){
			if(iReme){
				addYD();
				edit.putBoolean("remeber", false);
			}
		}else{
			if(isState){	
				addYD();
				edit.putBoolean("state", false);
			}
		}
		// commit writes synchronously and runs even when no flag changed.
		edit.commit();
	}
	private void addYD(){
	}
	
	
	// Stores the entities for the tap handlers. An empty or non-numeric berth id falls back to 0.
	// Type "0" berths are filled green and the others light blue. Ids without a polygon are
	// skipped.
	public void changeColor(ArrayList<PatrolEntity> Entitie){
		Entities = Entitie;
		if(Entities != null)
			for (int i = 0; i < Entities.size(); i++) {
				PatrolEntity entity = Entities.get(i);
				int Berthid = 0;
				try {
					if (!TextUtils.isEmpty(entity.getBerthid()))
						Berthid = Integer.valueOf(entity.getBerthid());
				} catch (Exception e) {


				}

				String type = entity.getType();
				CarberthPolygonInfo p = carparkDataUtil.getCarberthPolygon(Berthid);
				if (p == null) {
					continue;
				}

				if (type.equals("0")) {
					p.polygon.setColor(0xff00ff00, 0xff000000);
				}else {
					p.polygon.setColor(0xffb9defe, 0xff000000);
				}
			}
			refreshFloorItems();
	}
	/**
	 * 当前停车场是否支持定位
	 * @return
	 */
	private boolean canLocaotion(){
		boolean result = true;
		if(!CarparkMapViewWifiLocationManager.isLocation() ){
			if(currentShowInfo != null){
				Log.i("info", "currentShowInfo != null");
				Log.i("info", "当前parkid = "+currentShowInfo.dataKeys);
				if(currentShowInfo.rootDataKeys == null){
					result =  false;
				}else{
					if(currentShowInfo.rootDataKeys.equals("ALL,2") 
							|| currentShowInfo.rootDataKeys.equals("ALL,33") || currentShowInfo.rootDataKeys.equals("ALL,9999")){
						result = true;
					}else{
						result = false;
					}
				}
			}else{
				Log.i("info","currentShowInfo = null");
				result = false;
			}
		}
		return result;
	}
	/**
	 * 定位按钮，点击一次定位，再次点击移动地图中心跟随标记点
	 */
	private void addLocationButton(){
		//定位按钮
		ButtonWithObject locationButton = new ButtonWithObject(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(40* lMap.getDensity()), (int)(40* lMap.getDensity()));
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		params.bottomMargin = (int) (90*lMap.getDensity());
		params.leftMargin = (int) (15*lMap.getDensity());
		locationButton.setLayoutParams(params);
		locationButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.dingwei_selector));
		//点击事件
		locationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					showMyLocationLabel(lastLocation);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!canLocaotion()) {
					Toast.makeText(getContext(), "当前停车场，暂不支持定位", Toast.LENGTH_LONG).show();
				} else {
					if(isMove){
						isMove = false;
					}else{
						isMove = true;
					}	
					if(isDoNotRemindWifiPrintLocation ){
						isDoNotRemindWifiPrintLocation = false;
					}
				}
			}
		});

		addView(locationButton);
	}



	private void addListButton(){
		//列表按钮
		ButtonWithObject listButton = new ButtonWithObject(getContext());
		RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams((int) (40*lMap.getDensity()), (int) (40*lMap.getDensity()));

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(40* lMap.getDensity()), (int)(40* lMap.getDensity()));
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
		params.rightMargin = (int) (15*lMap.getDensity());
		params.topMargin = (int) (105*lMap.getDensity());
		listButton.setLayoutParams(params);
		listButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listlistener != null)
				listlistener.onClick(v);
			}
		});
		listButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_selector));
		addView(listButton);
	}
	public void setListlistener(OnListlistener listlistener) {
		this.listlistener = listlistener;
	}
	// Shows one patrol record near the bottom of the screen: plate, berth number and a status of
	// new order for type "1" or entered for type "2". The call button opens the dialer with Phone
	// filled in, without placing the call. Any open dialog is dismissed first, so when several
	// entities match one berth only the last one stays.
	private void setdialog(String berthNum, String CarNum,String Phone,String Type) {
		View view = View.inflate(getContext(), R.layout.patrol_dialog, null);
		TextView patrol_chepai = (TextView) view.findViewById(R.id.patrol_chepai);
		TextView patrol_chewei = (TextView) view.findViewById(R.id.patrol_chewei);
		TextView patrol_status = (TextView) view.findViewById(R.id.patrol_status);
		ImageButton patrol_ib = (ImageButton) view.findViewById(R.id.patrol_ib);
		patrol_chepai.setText(CarNum);
		patrol_chewei.setText(berthNum);
		if (Type.equals("1")) {
			
			patrol_status.setText("新订单");
		}else if (Type.equals("2")) {
			
			patrol_status.setText("已入场");
		}
		
		patrol_ib.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+Phone));
				getContext().startActivity(intent);
				
			}
		});
		if (dialog != null && dialog.isShowing())
		dialog.dismiss();
		dialog=new Dialog(getContext(),R.style.custDialog);
		dialog.setContentView(view);
		Window window=dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams attr = window.getAttributes();
		attr.y=100;
		dialog.show();
		dialog.setCancelable(true);
	}
	
	public CarParkMapViewDataUtil getCarparkDataUtil() {
		return carparkDataUtil;
	}
	
}
