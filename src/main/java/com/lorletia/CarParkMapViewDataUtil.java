/*
 * Turns each floor's raw map data into ready-to-draw lists and keeps the my-location marker on the
 * right floor. showMap empties the caches and asks FloorMapView2 to load. recvDataLitener then
 * receives the floor list, builds each floor's seven-slot unit list in asyncRecvData and stores it
 * in floorUnits, and draws a floor in onRecvData when it becomes current. After loading, onRecvEnd
 * merges every floor's texts and guide points for the search and guide-point popups. floorUnits
 * and carberths are concurrent maps because the loading side writes them while the UI side reads
 * them.
 */
package com.lorletia;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.widget.TextView;

import com.lorletia.CarParkMapView.CarBerthData;
import com.lorletia.data.CarParkDataList;
import com.lorletia.popupviews.GuidPointsPopup;
import com.lorletia.popupviews.GuidPointsPopup.GuidPoint;
import com.lorletia.popupviews.SearchPopup;
import com.lorletia.util.URLUtil;
import com.zalmevex.mapview.MapView.LMap;
import com.zalmevex.mapview.cobject.MapController;
import com.zalmevex.mapview.cobject.MapData;
import com.zalmevex.mapview.cobject.MapData.SingleData;
import com.zalmevex.mapview.cobject.MapLabel;
import com.zalmevex.mapview.cobject.MapMarker;
import com.zalmevex.mapview.cobject.MapModel;
import com.zalmevex.mapview.cobject.MapPolygon;
import com.zalmevex.mapview.cobject.MapText;
import com.zalmevex.mapview.util.datautil.MapDataUtil20;
import com.zalmevex.mapview.util.datautil.MapDataUtil20.DataInfo;
import com.zalmevex.mapview.views.FloorMapView2;
import com.zalmevex.wifilocation.LLocation;
import com.renvalin.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 停车场地图的数据：通过FloorMapView2加载根区域的所有楼层，把每层的地图数据整理成CarParkMapView读取的列表，
 * 并交给搜索框和引导点列表；楼层切换时画出该层，保存"我的位置"标记
 */
public class CarParkMapViewDataUtil {
	/**
	 * onRecvEnd calls onMapDataInflateEnd and then onDataKeysChangeEnd, so every completed load
	 * ends with both callbacks in that order.
	 */
	public interface CarParkMapDataUtilListener{
		/** 所有楼层数据整理完成 */
		void onMapDataInflateEnd();
		/** 每次切换楼层完成 */
		void onDataKeysChangeEnd();
	}
	/**
	 * Stored in carberths under the berth's map data id. polygon.obj holds the CarBerthData whose
	 * status fields are filled from the berth-state reply.
	 */
	public static class CarberthPolygonInfo{
		public MapPolygon polygon;
		/** 车位所在楼层 */
		public DataInfo dataInfo;
	}

	private CarParkMapDataUtilListener listener;
	private FloorMapView2 mapView;
	private LMap lMap;
	private SearchPopup searchPopup;
	private GuidPointsPopup guidPointsPopup;
	private TextView titleTextView;
	private MapPolygon.OnClickListener carberthClickListener;
	private CarParkDataList.SinglePark singlePark;
	/**
	 * Set in onRecvList; onRecvEnd uses its name when the park has none.
	 */
	private DataInfo rootInfo;
	/**
	 * Floor order as received; onRecvEnd walks it, so search entries and guide points follow this
	 * order and skip floors that have no units.
	 */
	private ArrayList<DataInfo> floors = new ArrayList<DataInfo>();
	// 每层一个列表，位置固定：0车位多边形，1文字，2标签，3引导点，4线，5按分组A~Z排好的全部多边形（含车位和线），6模型
	private Map<String, ArrayList<Object>> floorUnits = new ConcurrentHashMap<String, ArrayList<Object>>();
	/**
	 * Berths of all loaded floors share this one map keyed by SingleData id, so an id repeated on
	 * a later floor replaces the earlier entry.
	 */
	private Map<Integer, CarberthPolygonInfo> carberths = new ConcurrentHashMap<Integer, CarberthPolygonInfo>();
	private Bitmap myLocationBitmap;
	private MapMarker myLocationMarker;
	/**
	 * Not cleared when the location is removed; a null myLocationMarker is enough to hide it.
	 */
	private String myLocationDataKeys;

	public CarParkMapViewDataUtil(CarParkMapDataUtilListener l, FloorMapView2 mapView, SearchPopup searchPopup,
			GuidPointsPopup guidPointsPopup, TextView titleTextView, MapPolygon.OnClickListener carberthClickListener){
		this.listener = l;
		this.mapView = mapView;
		this.lMap = mapView.getLMap();
		this.searchPopup = searchPopup;
		this.guidPointsPopup = guidPointsPopup;
		this.titleTextView = titleTextView;
		this.carberthClickListener = carberthClickListener;
		// Decoded once and reused for every marker built in refreshMyLocation.
		myLocationBitmap = BitmapFactory.decodeResource(titleTextView.getResources(), R.drawable.micromap_my_location);
		// From here on, all loading results of this map view arrive in recvDataLitener.
		mapView.setOnRecvDataListener(recvDataLitener);
	}

	/**
	 * dataKeys为要显示的楼层，为null时显示第一层
	 */
	public void showMap(CarParkDataList.SinglePark sp, String rootDataKeys, String dataKeys){
		singlePark = sp;
		floors.clear();
		// Cleared before the new load starts, so floors or berths of the previous park cannot be
		// found while the new park loads.
		floorUnits.clear();
		carberths.clear();
		mapView.showMap(rootDataKeys, dataKeys);
	}
	public Map<String, ArrayList<Object>> getFloorUnits(){
		return floorUnits;
	}
	/**
	 * 没有该车位时为null
	 */
	public CarberthPolygonInfo getCarberthPolygon(int carberthId){
		return carberths.get(carberthId);
	}
	/**
	 * p为null时去掉"我的位置"标记
	 */
	public void refreshMyLocation(LLocation p){
		if(p == null){
			myLocationMarker = null;
		}else{
			float[] world = new float[2];
			// The location's longitude/latitude is converted to world coordinates, which is where
			// markers are placed.
			lMap.getMapCalculator().transformMapToWorld2f(new double[]{p.longitude, p.latitude}, world);
			float w = myLocationBitmap.getWidth() / 2f;
			float h = myLocationBitmap.getHeight() / 2f;
			// The rect centres the bitmap on the point: for a 40x40 bitmap w = h = 20, giving
			// (-20, -20, 20, 20).
			myLocationMarker = new MapMarker(world, myLocationBitmap, new RectF(-w, -h, w, h));
			// Remembered so refreshMyLocationMarker shows the marker only on this floor.
			myLocationDataKeys = p.dataKeys;
		}
		refreshMyLocationMarker();
	}
	public MapMarker getMyLocationMarker(){
		return myLocationMarker;
	}
	// 标记只画在它所在的楼层
	private void refreshMyLocationMarker(){
		ArrayList<MapMarker> markers = new ArrayList<MapMarker>();
		DataInfo current = mapView.getCurrentShowDataInfo();
		if(myLocationMarker != null && current != null && current.dataKeys.equalsIgnoreCase(myLocationDataKeys)){
			markers.add(myLocationMarker);
		}
		// An empty list is still sent, so the marker disappears when the location is cleared, no
		// floor is shown, or another floor is current.
		lMap.refreshMapMarkersAsync(markers);
	}

	private MapDataUtil20.OnRecvDataLitener recvDataLitener = new MapDataUtil20.OnRecvDataLitener() {
		public void onRecvList(DataInfo dataInfo, ArrayList<DataInfo> subKeys) {
			rootInfo = dataInfo;
			// The list is copied, so later changes to subKeys do not change floors.
			floors = new ArrayList<DataInfo>(subKeys);
		}

		// 在加载线程中把一层的数据整理成楼层列表
		public Object asyncRecvData(DataInfo dataInfo, MapData mapData) {
			MapController.MapCalculator map = lMap.getMapCalculator();
			Paint paint = new Paint();
			paint.setColor(0xff5566EE);
			// Sizes scale with density: 12 at density 2 gives 24 px. Line labels below use 15.
			paint.setTextSize(12 * lMap.getDensity());
			Paint linePaint = new Paint();
			linePaint.setColor(0xffff77ff);
			linePaint.setTextSize(15 * lMap.getDensity());
			ArrayList<MapPolygon> berths = new ArrayList<MapPolygon>();
			ArrayList<MapText> texts = new ArrayList<MapText>();
			ArrayList<GuidPoint> guidPoints = new ArrayList<GuidPoint>();
			ArrayList<MapPolygon> lines = new ArrayList<MapPolygon>();
			ArrayList<MapPolygon> polygons = new ArrayList<MapPolygon>();
			ArrayList<MapModel> models = new ArrayList<MapModel>();
			// Keyed by the first byte of sd.other. Only groups 'A' to 'Z' are later moved into the
			// drawn list.
			HashMap<Byte, ArrayList<MapPolygon>> groups = new HashMap<Byte, ArrayList<MapPolygon>>();

			for(SingleData sd : mapData.polygonDatas){
				// This sets the byte order on the shared buffer, then reads two ints at offsets 0
				// and 4 as the polygon's two colours.
				sd.color.order(ByteOrder.nativeOrder());
				MapPolygon ply = new MapPolygon(sd.pointData, map, sd.color.getInt(0), sd.color.getInt(4));
				String name = getString(sd.name);
				MapText text = null;
				if(name != null){
					// Every named polygon gets a label, even one that fails the validity check
					// below.
					text = new MapText(name, ply.centerWorld, paint);
					texts.add(text);
				}
				// Only valid polygons with at least one extra byte are grouped. Invalid ones are
				// not drawn, though their label stays.
				if(ply.isPolygonValid() && sd.other.capacity() > 0){
					addToGroup(groups, sd.other.get(0), ply);
					// 有名字且第二个字节为99的多边形是车位
					if(text != null && sd.other.capacity() > 1 && sd.other.get(1) == 99){
						CarBerthData cbd = new CarBerthData(name, sd.id);
						// The same CarBerthData is set on both the polygon and its label, so a
						// click and a text search lead to one object.
						ply.obj = cbd;
						text.obj = cbd;
						ply.setOnClickListener(carberthClickListener, Color.GREEN, Color.GREEN);
						berths.add(ply);
						CarberthPolygonInfo info = new CarberthPolygonInfo();
						info.polygon = ply;
						info.dataInfo = dataInfo;
						// The floor is kept with the berth so a berth found by id can be shown on
						// its own floor.
						carberths.put(sd.id, info);
					}
				}
			}
			// 车位状态：berthStatus 1占用、2空闲（可预订）、0未分享；取不到时都按未分享
			try{
				// This needs at least three comma-separated parts; the third loses its first
				// character. For "A,B,C12" the request uses "B" and "12".
				String[] keys = dataInfo.dataKeys.split(",");
				Scanner sc = new Scanner(new URL(URLUtil.getBerthStateURL(keys[1], keys[2].substring(1))).openStream(), "UTF-8");
				// The "\\A" delimiter makes next() return the whole reply as one token. The berth
				// list is read from its "data" array.
				JSONArray states = new JSONObject(sc.useDelimiter("\\A").next()).getJSONArray("data");
				sc.close();
				for(int i = 0; i < states.length(); i++){
					JSONObject jo = states.getJSONObject(i);
					CarberthPolygonInfo info = carberths.get(jo.getInt("berthid"));
					// Reply entries with ids not in carberths are skipped.
					if(info != null){
						CarBerthData cbd = (CarBerthData) info.polygon.obj;
						cbd.berthStatus = jo.getInt("berthStatus");
						cbd.status = jo.getInt("status");
						cbd.shareID = jo.getInt("shareID");
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			for(SingleData sd : mapData.lineDatas){
				sd.color.order(ByteOrder.nativeOrder());
				// Lines pass 0 as the second colour and use sd.width as their stroke.
				MapPolygon ply = new MapPolygon(sd.pointData, map, sd.color.getInt(0), 0, sd.width);
				String name = getString(sd.name);
				if(name != null){
					texts.add(new MapText(name, ply.centerWorld, linePaint));
				}
				if(ply.isPolygonValid() && sd.other.capacity() > 0){
					// Lines go into a group, so they are drawn with the polygons, and are also
					// kept in the lines slot.
					addToGroup(groups, sd.other.get(0), ply);
					lines.add(ply);
				}
			}
			for(SingleData sd : mapData.modelDatas){
				sd.color.order(ByteOrder.nativeOrder());
				// The height is at least 1: a height of 0.5 becomes 1.
				MapModel mm = new MapModel(sd.pointData, map, sd.color.getInt(0), sd.color.getInt(4), sd.height > 1 ? sd.height : 1);
				String name = getString(sd.name);
				if(name != null){
					texts.add(new MapText(name, mm.centerWorld, paint));
				}
				models.add(mm);
			}
			// 有名字的点（出入口、电梯等）是引导点
			for(SingleData sd : mapData.pointDatas){
				String name = getString(sd.name);
				if(name == null)
					continue;
				// The point buffer holds two native-order doubles: longitude at byte 0 and
				// latitude at byte 8.
				sd.pointData.order(ByteOrder.nativeOrder());
				GuidPoint gp = new GuidPoint();
				gp.name = name;
				gp.longitude = sd.pointData.getDouble(0);
				gp.latitude = sd.pointData.getDouble(8);
				gp.di = dataInfo;
				guidPoints.add(gp);
				float[] world = new float[2];
				map.transformMapToWorld2f(new double[]{gp.longitude, gp.latitude}, world);
				texts.add(new MapText(name, world, paint));
			}
			// Groups are added in 'A' to 'Z' order, which sets the draw order. A polygon whose
			// group byte is outside that range, such as 'a', is never drawn, though a berth still
			// stays in berths and carberths.
			for(byte g = 'A'; g <= 'Z'; g++){
				if(groups.containsKey(g)){
					polygons.addAll(groups.get(g));
				}
			}
			ArrayList<Object> units = new ArrayList<Object>();
			units.add(berths);
			units.add(texts);
			// Slot 2 starts as an empty MapLabel list, so the slot order stays fixed.
			units.add(new ArrayList<MapLabel>());
			units.add(guidPoints);
			units.add(lines);
			units.add(polygons);
			units.add(models);
			// onRecvData and onRecvEnd read this list by index (5, 6, 1, 3), so the slot order
			// must not change.
			floorUnits.put(dataInfo.dataKeys, units);
			return units;
		}

		// 一层成为当前显示的楼层
		@SuppressWarnings("unchecked")
		public void onRecvData(DataInfo dataInfo, Object data) {
			ArrayList<Object> units = (ArrayList<Object>) data;
			// Drawn polygons come from slot 5, which already holds berths and lines, so slots 0
			// and 4 are not drawn separately.
			lMap.refreshMapPolygonsAsync((ArrayList<MapPolygon>) units.get(5));
			lMap.refreshMapModelsAsync((ArrayList<MapModel>) units.get(6));
			lMap.refreshMapTextsAsync((ArrayList<MapText>) units.get(1));
			// Switching floors rechecks whether the location marker belongs on the new floor.
			refreshMyLocationMarker();
			searchPopup.setCurrentDataInfo(dataInfo.dataKeys);
			searchPopup.refresh();
			listener.onDataKeysChangeEnd();
		}

		@SuppressWarnings("unchecked")
		public void onRecvEnd(String key, int countReceived) {
			// When nothing was loaded, the popups, title and listener are left untouched.
			if(countReceived == 0)
				return;
			ArrayList<DataInfo> infos = new ArrayList<DataInfo>();
			HashMap<DataInfo, ArrayList<MapText>> texts = new HashMap<DataInfo, ArrayList<MapText>>();
			ArrayList<GuidPoint> guidPoints = new ArrayList<GuidPoint>();
			for(DataInfo di : floors){
				ArrayList<Object> units = floorUnits.get(di.dataKeys);
				if(units != null){
					infos.add(di);
					texts.put(di, (ArrayList<MapText>) units.get(1));
					guidPoints.addAll((ArrayList<GuidPoint>) units.get(3));
				}
			}
			searchPopup.setSearchSource(SearchPopup.createSearchSource(infos, texts));
			// The current floor can still be null; the search popup only gets a current floor when
			// one is shown.
			DataInfo current = mapView.getCurrentShowDataInfo();
			if(current != null){
				searchPopup.setCurrentDataInfo(current.dataKeys);
				searchPopup.refresh();
			}
			guidPointsPopup.setGuidPoints(guidPoints);
			// 没有名字的停车场用地图数据里的名字
			if(TextUtils.isEmpty(singlePark.name)){
				// This changes the SinglePark passed to showMap, so the caller's object also gets
				// the name. It relies on onRecvList having set rootInfo.
				singlePark.name = rootInfo.name;
			}
			titleTextView.setText(singlePark.name);
			listener.onMapDataInflateEnd();
			// 模式在加载完成时放上的标签（如反向寻车的终点）随当前楼层画出
			listener.onDataKeysChangeEnd();
		}

		public void asyncStringMessage(String message) {
		}

		public void asyncProgress(float progress) {
		}
	};

	private static void addToGroup(HashMap<Byte, ArrayList<MapPolygon>> groups, byte group, MapPolygon ply){
		// The list for a group is created the first time that group byte appears.
		if(!groups.containsKey(group)){
			groups.put(group, new ArrayList<MapPolygon>());
		}
		groups.get(group).add(ply);
	}
	// 名字为UTF-8，没有名字时为null
	private static String getString(ByteBuffer bb){
		// A null or empty buffer gives null, so the item gets no label.
		if(bb == null || bb.capacity() == 0)
			return null;
		byte[] bytes = new byte[bb.capacity()];
		// A duplicate is read, so the caller's buffer position does not change. All capacity bytes
		// are read from 0, whatever the position or limit.
		ByteBuffer d = bb.duplicate();
		d.position(0);
		d.get(bytes);
		return new String(bytes, Charset.forName("UTF-8"));
	}
}
