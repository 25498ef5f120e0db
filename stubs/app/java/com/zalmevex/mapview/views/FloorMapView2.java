/*
 * Stand-in for the indoor-map renderer (com.zalmevex.mapview): a map with a floor list. showMap(root, dataKeys) has
 * the root fetched (callGetData with [root]); its reply lists the floors (onRecvList), then all floors are fetched in
 * one call. The OnRecvDataLitener set here is told:
 * - onRecvList(rootInfo, floors) when the floors are known; the DataInfo objects of that list are the ones passed on
 *   everywhere after (getCurrentShowDataInfo too);
 * - asyncRecvData(floorInfo, mapData) on the loading thread for each floor (the map is initialised from the first
 *   floor's bound before); what it returns is kept per floor;
 * - onRecvData(floorInfo, kept object) on the main thread each time a floor becomes the shown one: when all floors
 *   are in (dataKeys, or the floor shown before, or the first floor), and on every showDataKeys that changes floor;
 * - onRecvEnd(root, floors received) once all floors are in (right after that first onRecvData), or with 0 when the
 *   root gives no floors.
 * Without such a listener the floor is drawn plainly: its polygons and their names.
 */
package com.zalmevex.mapview.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalmevex.mapview.MapView;
import com.zalmevex.mapview.cobject.MapController;
import com.zalmevex.mapview.cobject.MapData;
import com.zalmevex.mapview.cobject.MapLabel;
import com.zalmevex.mapview.cobject.MapLine;
import com.zalmevex.mapview.cobject.MapPolygon;
import com.zalmevex.mapview.cobject.MapText;
import com.zalmevex.mapview.util.datautil.MapDataUtil20;
import com.zalmevex.mapview.util.datautil.MapDataUtil20.DataInfo;

import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

public class FloorMapView2 extends RelativeLayout {
	private MapView mapView;
	private LinearLayout floorList;
	private boolean floorListShown;
	private FloorMapViewCallGetData2 callGetData;
	private MapDataUtil20.OnRecvDataLitener recvListener;
	private Loading loading;
	private String root;
	private ArrayList<DataInfo> floors = new ArrayList<DataInfo>();
	private HashMap<String, Object> floorData = new HashMap<String, Object>();
	private DataInfo current;
	private FloorItemsManager floorItemsManager = new FloorItemsManager();

	public FloorMapView2(Context context) {
		this(context, null);
	}

	public FloorMapView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mapView = new MapView(context);
		mapView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mapView);
		floorList = new LinearLayout(context);
		floorList.setOrientation(LinearLayout.VERTICAL);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_RIGHT);
		lp.addRule(CENTER_VERTICAL);
		floorList.setLayoutParams(lp);
		addView(floorList);
	}

	public void setCallGetDataListener(FloorMapViewCallGetData2 l) {
		callGetData = l;
	}

	public void setOnRecvDataListener(MapDataUtil20.OnRecvDataLitener l) {
		recvListener = l;
	}

	public MapView.LMap getLMap() {
		return mapView.getLMap();
	}

	public MapView getMapView() {
		return mapView;
	}

	public FloorItemsManager getFloorItemManager() {
		return floorItemsManager;
	}

	public DataInfo getCurrentShowDataInfo() {
		return current;
	}

	public void showMap(String rootDataKeys, String dataKeys) {
		String show = dataKeys != null || current == null || !rootDataKeys.equals(root) ? dataKeys : current.dataKeys;
		root = rootDataKeys;
		floors.clear();
		floorData.clear();
		current = null;
		refreshFloorList();
		loading = new Loading(show);
		ArrayList<String> keys = new ArrayList<String>();
		keys.add(root);
		callGetData.callGetData(loading, keys);
	}

	/** Switches to that floor (once its data is in); the same floor again does nothing. */
	@SuppressWarnings("unchecked")
	public void showDataKeys(String dataKeys) {
		for (DataInfo di : floors) {
			if (di.dataKeys.equalsIgnoreCase(dataKeys) && di != current && floorData.containsKey(di.dataKeys)) {
				current = di;
				refreshFloorList();
				Object data = floorData.get(di.dataKeys);
				if (recvListener != null) {
					recvListener.onRecvData(di, data);
				} else {
					getLMap().refreshMapPolygonsAsync((ArrayList<MapPolygon>) ((Object[]) data)[0]);
					getLMap().refreshMapTextsAsync((ArrayList<MapText>) ((Object[]) data)[1]);
				}
				return;
			}
		}
	}

	/** The list shows every floor, or only the shown one (a tap on it opens the list). */
	public void showFloorList(boolean show) {
		floorListShown = show;
		refreshFloorList();
	}

	private void refreshFloorList() {
		floorList.removeAllViews();
		for (final DataInfo di : floors) {
			if (floorListShown || di == current) {
				Button b = new Button(getContext());
				b.setText(di.name);
				b.setTextColor(di == current ? Color.RED : Color.BLACK);
				b.setOnClickListener(v -> {
					showDataKeys(di.dataKeys);
					showFloorList(!floorListShown);
				});
				floorList.addView(b);
			}
		}
	}

	private Object[] plain(MapData md) {
		ArrayList<MapPolygon> polygons = new ArrayList<MapPolygon>();
		ArrayList<MapText> texts = new ArrayList<MapText>();
		Paint paint = new Paint();
		paint.setTextSize(12 * getLMap().getDensity());
		for (MapData.SingleData sd : md.polygonDatas) {
			sd.color.order(ByteOrder.nativeOrder());
			MapPolygon p = new MapPolygon(sd.pointData, getLMap().getMapCalculator(), sd.color.getInt(0), sd.color.getInt(4));
			polygons.add(p);
			if (sd.name != null) {
				texts.add(new MapText(new String(sd.name.array(), StandardCharsets.UTF_8), p.centerWorld, paint));
			}
		}
		return new Object[] { polygons, texts };
	}

	private class Loading implements MapDataUtil20.OnRecvDataLitener {
		private String show;
		private boolean mapInited;

		Loading(String show) {
			this.show = show;
		}

		public Object asyncRecvData(DataInfo dataInfo, MapData mapData) {
			if (this != loading) {
				return null;
			}
			for (DataInfo di : floors) {
				if (di.dataKeys.equals(dataInfo.dataKeys)) {
					dataInfo = di;
				}
			}
			if (!mapInited) {
				MapController.MapInitStruct mis = getLMap().createDefaultInitStruct();
				mis.mapRegion = mapData.mapRegion;
				mis.mapMoveBound = mapData.mapBound;
				mis.maxResolution = (mapData.mapBound[2] - mapData.mapBound[0]) / 512;
				getLMap().initMapView(mis);
				mapInited = true;
			}
			return recvListener != null ? recvListener.asyncRecvData(dataInfo, mapData) : plain(mapData);
		}

		public void asyncStringMessage(String message) {
			if (recvListener != null) {
				recvListener.asyncStringMessage(message);
			}
		}

		public void onRecvData(DataInfo dataInfo, Object data) {
			if (this == loading) {
				floorData.put(dataInfo.dataKeys, data);
			}
		}

		public void onRecvEnd(String key, int countReceived) {
			if (this != loading || key.equals(root) && !floors.isEmpty()) {
				return;
			}
			for (DataInfo di : floors) {
				if (show == null && floorData.containsKey(di.dataKeys)) {
					show = di.dataKeys;
				}
			}
			showDataKeys(show);
			if (recvListener != null) {
				recvListener.onRecvEnd(root, countReceived);
			}
		}

		public void asyncProgress(float progress) {
			if (recvListener != null) {
				recvListener.asyncProgress(progress);
			}
		}

		public void onRecvList(DataInfo dataInfo, ArrayList<DataInfo> subKeys) {
			if (this != loading) {
				return;
			}
			floors.addAll(subKeys);
			refreshFloorList();
			if (recvListener != null) {
				recvListener.onRecvList(dataInfo, subKeys);
			}
			ArrayList<String> keys = new ArrayList<String>();
			for (DataInfo di : subKeys) {
				keys.add(di.dataKeys);
			}
			if (!keys.isEmpty()) {
				callGetData.callGetData(this, keys);
			}
		}
	}

	/** Labels and lines added per floor; the group names are not used. */
	public class FloorItemsManager {
		private HashMap<String, ArrayList<MapLabel>> labels = new HashMap<String, ArrayList<MapLabel>>();
		private HashMap<String, ArrayList<MapLine>> lines = new HashMap<String, ArrayList<MapLine>>();

		/** A new list of the shown floor's labels. */
		public ArrayList<MapLabel> getLabels() {
			return new ArrayList<MapLabel>(list(labels, current == null ? null : current.dataKeys));
		}

		/** The shown floor's own list of lines. */
		public ArrayList<MapLine> getLines() {
			return list(lines, current == null ? null : current.dataKeys);
		}

		public void clear() {
			labels.clear();
			lines.clear();
		}

		public void addLabel(String dataKeys, String group, MapLabel label) {
			list(labels, dataKeys).add(label);
		}

		public void addLine(String dataKeys, String group, MapLine line) {
			list(lines, dataKeys).add(line);
		}

		private <T> ArrayList<T> list(HashMap<String, ArrayList<T>> map, String dataKeys) {
			if (!map.containsKey(dataKeys)) {
				map.put(dataKeys, new ArrayList<T>());
			}
			return map.get(dataKeys);
		}
	}
}
