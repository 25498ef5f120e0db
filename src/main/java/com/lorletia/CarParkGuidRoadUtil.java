/*
 * Runs car-park route guidance on a floor map. The user picks a destination and then a start
 * through map labels that can be tapped; the route search runs off the UI thread, and the result
 * is drawn as lines and step labels. The constructor starts a background fetch of the latest
 * route-data version into netGuidRoadVersion. Each search compares that value with the locally
 * stored version to decide whether to download the route data again. A search covers the screen
 * with an overlay that swallows touches. addGuidRoads removes the overlay, clears the selection
 * state through prepareStop and reports the outcome to the SearchRoadListener.
 */
package com.lorletia;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorletia.util.URLUtil;
import com.zalmevex.mapview.MapView;
import com.zalmevex.mapview.cobject.MapGuidRoadGroup;
import com.zalmevex.mapview.cobject.MapGuidRoadGroup.Road;
import com.zalmevex.mapview.cobject.MapLabel;
import com.zalmevex.mapview.cobject.MapLabel.OnLabelButtonClickListener;
import com.zalmevex.mapview.cobject.MapLine;
import com.zalmevex.mapview.util.datautil.MapDataUtil20.DataInfo;
import com.zalmevex.mapview.util.utils.ImageUtil;
import com.zalmevex.mapview.util.utils.ZipFilesUtil;
import com.zalmevex.mapview.views.FloorMapView2;
import com.zalmevex.mapview.views.FloorMapView2.FloorItemsManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

@SuppressLint("ClickableViewAccessibility")
public class CarParkGuidRoadUtil {
	/**
	 * Receives the search outcome and the moment a destination is chosen; it is called from label
	 * clicks and from addGuidRoads.
	 */
	private SearchRoadListener listener;
	/**
	 * onSearchRoadEnd(true) fires only when at least one road was drawn. onGuidEndSelected fires
	 * when the "选为终点" label is tapped.
	 */
	public interface SearchRoadListener{
		public void onSearchRoadEnd(boolean success);
		public void onGuidEndSelected();
	}
	
	/**
	 * The label offered for the latest tapped point; it reads "选为终点" before a destination exists
	 * and "选为起点" after. It is null whenever guidEndLabel has just been set.
	 */
	private MapLabel guidUnknowLabel = null;
	private MapLabel guidEndLabel = null;
	
	
	/**
	 * Set only by prepareStart and cleared by prepareStop. The two prepareSet methods do nothing
	 * while it is false.
	 */
	private boolean isguid = false;
	
	private FloorMapView2.FloorItemsManager floorItemsManager;
	private FloorMapView2 floorMapView;
	private MapView.LMap lMap;
	
	private ViewGroup disableRootView;
	private View searchRoadDisableView; //正在规划路线时，禁止操作界面的view
	
	//完成导航的路线数目，使用它来为规划路线的不同轮次使用不同的颜色
	private int guidRoadCount;
	
	/**
	 * Builds the blocking overlay once and reuses it for every search. It also starts the version
	 * fetch right away, so the fetch may still be running when the first search checks
	 * netGuidRoadVersion.
	 */
	public CarParkGuidRoadUtil(SearchRoadListener searchRoadListener, ViewGroup disableRootView,
			FloorMapView2 floorMapView,FloorItemsManager floorItemsManager){
		this.floorMapView = floorMapView;
		this.listener = searchRoadListener;
		this.lMap = floorMapView.getLMap();
		this.floorItemsManager = floorItemsManager;
		this.disableRootView = disableRootView;
		
		{//初始化正在导航的view
			RelativeLayout rl = new RelativeLayout(disableRootView.getContext());
			rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			rl.setBackgroundColor(0);
			TextView tv = new TextView(disableRootView.getContext());
			tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			tv.setGravity(Gravity.CENTER);
			tv.setText("正在路径规划...");
			tv.setTextColor(Color.WHITE);
			tv.setTextSize(20);
			// Returning true consumes every touch, so views under the full-screen overlay get none
			// while a search runs.
			tv.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					return true;
				}
			});
			tv.setBackgroundColor(0);
			rl.addView(tv);
			rl.setGravity(Gravity.CENTER);
			searchRoadDisableView = rl;
		}
		UpateRoadTast uTast = new UpateRoadTast();
		uTast.execute("");
	}
	public void startSearchRoad(String startDataKeys,double[] startLonlat,
			String endDataKeys,double[] endLonlat){
		// The overlay is added here and removed only in addGuidRoads, which every finished
		// SearchRoadTask reaches through onPostExecute.
		disableRootView.addView(searchRoadDisableView);
		SearchRoadTask task = new SearchRoadTask();
		task.execute(startDataKeys,startLonlat,endDataKeys,endLonlat);
	}
	private String readlyGuidStartDataKeys;
	private double[] readlyGuidStartLonlat;
	private String readlyGuidEndDataKeys;
	private double[] readlyGuidEndLonlat;
	/**
	 * Uses the endpoints stored by readlyGuid; call readlyGuid first, or the search receives null
	 * keys and ends reporting failure.
	 */
	public void startSearchRoad(){
		startSearchRoad(readlyGuidStartDataKeys,readlyGuidStartLonlat,readlyGuidEndDataKeys,readlyGuidEndLonlat);
	}
	public void readlyGuid(String startDataKeys,double[] startLonlat,
			String endDataKeys,double[] endLonlat){
		readlyGuidEndDataKeys = endDataKeys;
		readlyGuidEndLonlat = endLonlat;
		readlyGuidStartDataKeys = startDataKeys;
		readlyGuidStartLonlat = startLonlat;
	}
	public boolean isGuid(){
		return isguid;
	}
	/**
	 * Clears any labels from an earlier selection before entering selection mode.
	 */
	public void prepareStart(){
		prepareStop();
		isguid = true;
	}
	
	/**
	 * Sets the destination directly, skipping the "选为终点" step, and drops any pending candidate
	 * label.
	 */
	public void prepareSetEndLabel(float[] world,DataInfo info){
		if(isguid){
			guidEndLabel = new MapLabel("终点-"+info.name, world, lMap.getDensity()*15, Color.BLUE, Color.rgb(238, 238, 238));
			guidEndLabel.obj = info;
			guidUnknowLabel = null;
		}
	}
	public void prepareSetWorld(float[] world,DataInfo info){
		if(isguid){
			// With no destination yet, the tapped point becomes a destination candidate; its click
			// promotes it to guidEndLabel.
			if(guidEndLabel == null){
				guidUnknowLabel = new MapLabel("选为终点", world, lMap.getDensity()*15, Color.BLUE, Color.rgb(238, 238, 238));
				guidUnknowLabel.obj = info;
				guidUnknowLabel.setOnCenterButtonClickListener(new OnLabelButtonClickListener() {
					@Override
					public void onClick(MapLabel label) {
						guidEndLabel = new MapLabel("终点-"+((DataInfo)label.obj).name, label.world, lMap.getDensity()*15, Color.BLUE, Color.rgb(238, 238, 238));
						guidEndLabel.obj = label.obj;
						guidUnknowLabel = null;
						listener.onGuidEndSelected();
					}
				}, ImageUtil.createColorBitmap(Color.rgb(238, 238, 238)), ImageUtil.createColorBitmap(Color.GRAY));
			}else{
				// Once a destination exists, the tapped point becomes a start candidate, and
				// clicking it launches the search at once.
				guidUnknowLabel = new MapLabel("选为起点", world, lMap.getDensity()*15, Color.BLUE, Color.rgb(238, 238, 238));
				guidUnknowLabel.obj = info;
				guidUnknowLabel.setOnCenterButtonClickListener(new OnLabelButtonClickListener() {
					@Override
					public void onClick(MapLabel label) {
						double[] start = new double[2];
						double[] end = new double[2];
						// Label positions are in world coordinates, but the search takes map
						// coordinates, so both ends are converted back first.
						lMap.getMapCalculator().transformWorld2fToMap(label.world, start);
						lMap.getMapCalculator().transformWorld2fToMap(guidEndLabel.world, end);
						startSearchRoad(((DataInfo)label.obj).dataKeys, start, ((DataInfo)guidEndLabel.obj).dataKeys, end);
					}
				}, ImageUtil.createColorBitmap(Color.rgb(238, 238, 238)), ImageUtil.createColorBitmap(Color.GRAY));
			}
		}
	}
	public void prepareStop(){
		guidEndLabel = null;
		guidUnknowLabel = null;
		isguid = false;
	}
	/**
	 * Holds the candidate label first, then the destination label; the list has 0 to 2 entries.
	 */
	public ArrayList<MapLabel> getGuidLabels(){
		ArrayList<MapLabel> ret = new ArrayList<MapLabel>();
		if(guidUnknowLabel!=null)
			ret.add(guidUnknowLabel);
		if(guidEndLabel!=null)
			ret.add(guidEndLabel);
		return ret;
	}
	public MapLabel getGuidEndLabel(){
		return guidEndLabel;
	}
	/**
	 * Restarts the colour sequence so the next drawn route gets the colour used for the first
	 * round.
	 */
	public void resetGuidRoad(){
		guidRoadCount = 0;
	}
	class SearchRoadTask extends AsyncTask<Object, String, ArrayList<MapGuidRoadGroup.Road>>{
		@Override
		protected ArrayList<Road> doInBackground(Object... params) {
			try{
				String startDataKeys = (String) params[0];
				double[] startLonlat = (double[]) params[1];
				String endDataKeys = (String) params[2];
				double[] endLonlat = (double[]) params[3];
				//给出rootKeys,
				//如ALL,15,0,0=>ALL,15
				//如ALL,15,f1,wl=>ALL,15 
				//如ALL,15,0=>ALL,15 
				//如ALL,15,0,0,2,3=>ALL,15 
				//如ALL,15,0,0,2,3,f3,wl=>ALL,15 
				String[] keys = startDataKeys.split(",");
				// Fewer than two comma parts throws, which ends the search as a failure.
				String rootKeys = keys[0]+","+keys[1];
				String folder = disableRootView.getContext().getExternalFilesDir("guidRoad").toString();
				//查看指定版本是否已经存在，如果存在，就不用下载文件了
				MapGuidRoadGroup mgrg = new MapGuidRoadGroup(rootKeys, folder+"/"+rootKeys);
				boolean needReDown = false;
				{//查看版本信息，如果版本较老，则更新
					File vfile = new File(folder+"/"+rootKeys+"/version.txt");
					if(vfile.exists()){
						try {
							BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(vfile)));
							long version = Long.parseLong(br.readLine());
							// netGuidRoadVersion stays -1 until the fetch succeeds. Until then, a
							// stored non-negative version never forces a download.
							if(version < netGuidRoadVersion)
								needReDown = true;
							br.close();
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// When needReDown is true, the short-circuit skips the first readFromFile, and the
				// files are downloaded and unpacked over the old ones.
				if(needReDown || !mgrg.readFromFile()){
					try{
						// A failed download is only logged; the readFromFile below then decides
						// whether any earlier local data is still usable.
						ZipInputStream zis = new ZipInputStream(new URL(URLUtil.getNavigationRoadURL(keys[1])).openStream());
						ZipFilesUtil.unzipToPath(zis, folder+"/"+rootKeys);
						zis.close();
					}catch(Exception exception){
						exception.printStackTrace();
					}
				}
				// The search is computed only when the data loads. Otherwise null is returned and
				// the search fails.
				if(mgrg.readFromFile()){
					return mgrg.calculate(startDataKeys, startLonlat, endDataKeys, endLonlat);	
				}
			}catch(Exception exception){
				exception.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(ArrayList<Road> result) {
			// A failed search ends as an empty route: the overlay goes and the failure is reported.
			addGuidRoads(result != null ? result : new ArrayList<Road>());
			super.onPostExecute(result);
		}
	}
	/**
	 * Written by UpateRoadTast and read by SearchRoadTask; -1 means the fetch has not completed or
	 * failed.
	 */
	private long netGuidRoadVersion = -1;
	class UpateRoadTast extends AsyncTask<String, Object, Object>{
		@Override
		protected Object doInBackground(String... params) {
			// The first line of the response must be a JSON object with a numeric "version"; any
			// other response leaves the value at -1.
			try(BufferedReader br = new BufferedReader(new InputStreamReader(new URL(URLUtil.getNavigationRoadVersionURL()).openStream()))){
				JSONObject jo = new JSONObject(br.readLine());
				netGuidRoadVersion = jo.getLong("version");
			}catch(Exception exception){
				exception.printStackTrace();
			}
			return null;
		}
	}
	/**
	 * 路线规划完成再调用此方法显示路线
	 * @param roads
	 */
	private void addGuidRoads(ArrayList<Road> roads){
		// Runs on the UI thread; ends selection mode and lifts the overlay before drawing, whether
		// the search succeeded or not.
		prepareStop();
		disableRootView.removeView(searchRoadDisableView);
		try{
			// Each completed round changes the colour because guidRoadCount enters every channel;
			// for example, the first round (count 0) gives rgb(164, 0, 0).
			int color = Color.rgb((guidRoadCount+1)*164, (guidRoadCount)*56, (guidRoadCount)*128);
			float width = 3*lMap.getDensity();
			String lastDataKeys = null;
			// Each road lies on one dataKeys layer, so a route that crosses floors is drawn as one
			// line per road in order.
			for(int i=0;i<roads.size();i++){
				Road road = roads.get(i);
				// Points are interleaved x,y pairs, so the last point of a road sits at indices
				// length-2 and length-1.
				float[] worlds = new float[road.points.length];
				lMap.getMapCalculator().transformMapToWorld2f(road.points,worlds);
				MapLine line = new MapLine(worlds,width,color);
				floorItemsManager.addLine(road.dataKeys, "guidLine", line);
			{//显示上一步的按钮
				// From the second road on, a "上一步" label at this road's start jumps back to the
				// previous road's layer and last point. For example, i = 1 shows "第2步".
				if(lastDataKeys!=null){
					float[] w = new float[]{worlds[0],worlds[1]};
					MapLabel lb = new MapLabel("上一步-(第"+(i+1)+"步)", w, 10*lMap.getDensity(), Color.WHITE, color);
					ArrayList<Object> objs = new ArrayList<>();
					Road lastRoad = roads.get(i-1);
					objs.add(lastDataKeys);
					objs.add(new double[]{lastRoad.points[lastRoad.points.length-2],lastRoad.points[lastRoad.points.length-1]});
					lb.obj = objs;
					lb.setOnCenterButtonClickListener(new OnLabelButtonClickListener() {
						@SuppressWarnings("unchecked")
						@Override
						public void onClick(MapLabel label) {
							ArrayList<Object> params = ((ArrayList<Object>)label.obj);
							String labelDataKeys = (String) params.get(0);
							floorMapView.showDataKeys(labelDataKeys);
							lMap.setMapCenter((double[]) params.get(1));
						}
					}, ImageUtil.createColorBitmap(color), ImageUtil.createColorBitmap(Color.GRAY));
					floorItemsManager.addLabel(road.dataKeys, "guidLabel", lb);
				}
				
			lastDataKeys = road.dataKeys;
			}
			// Only the first road gets the "起点" label, and the map animates to its points.
			if(i ==0){//必然会走这里
				float[] w = new float[]{worlds[0],worlds[1]};
				MapLabel lb = new MapLabel("起点", w, 10*lMap.getDensity(), Color.WHITE, color);
				floorItemsManager.addLabel(road.dataKeys, "guidLabel", lb);
				lMap.animateToLonlat(road.points);//会移动到起点那里
			}
			// A single-road route gets both the start and the end label on that road.
			if(i == roads.size()-1){//必然会走这里
				float[] w = new float[]{worlds[worlds.length-2],worlds[worlds.length-1]};
				MapLabel lb = new MapLabel("终点", w, 10*lMap.getDensity(), Color.WHITE, color);
				floorItemsManager.addLabel(road.dataKeys, "guidLabel", lb);
			}
			// Action labels sit at a road's end and jump to the next road's layer and first point;
			// the last road never gets one.
			if(road.action!=null && roads.size()>(i+1)){//如果有必要，就显示动作
				String nextDataKeys = roads.get(i+1).dataKeys;
				
				float[] w = new float[]{worlds[worlds.length-2],worlds[worlds.length-1]};
				MapLabel lb = new MapLabel(road.action+"-(第"+(i+1)+"步)", w, 10*lMap.getDensity(), Color.WHITE, color);
				ArrayList<Object> objs = new ArrayList<>();
				Road nextRoad = roads.get(i+1);
				objs.add(nextDataKeys);
				objs.add(new double[]{nextRoad.points[0],nextRoad.points[1]});
				lb.obj = objs;
				lb.setOnCenterButtonClickListener(new OnLabelButtonClickListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onClick(MapLabel label) {
						ArrayList<Object> params = ((ArrayList<Object>)label.obj);
						String labelDataKeys = (String) params.get(0);
						floorMapView.showDataKeys(labelDataKeys);
						lMap.setMapCenter((double[]) params.get(1));
					}
				}, ImageUtil.createColorBitmap(color), ImageUtil.createColorBitmap(Color.GRAY));
				floorItemsManager.addLabel(road.dataKeys, "guidLabel", lb);
			}
		}
			// The round counter advances only when something was drawn, so a failed search keeps
			// the colour for the next round.
			if(roads.size()>0){
				guidRoadCount++;
				listener.onSearchRoadEnd(true);
			}else
				listener.onSearchRoadEnd(false);
		}catch(Exception exception){
			listener.onSearchRoadEnd(false);
			exception.printStackTrace();
		}
	}
}
