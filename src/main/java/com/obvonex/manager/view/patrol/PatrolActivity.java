/*
 * An Android screen that shows a floor map and builds its drawable layers from downloaded map
 * data. onCreate finds the views, then registers two things on the FloorMapView: a fetch callback
 * that hands a model key to MapDataUtil.asyncGetMapData, and this activity as the data receiver.
 * asyncRecvData turns one MapData into polygons, lines, 3D models, text labels, point markers and
 * clickable parking berths, storing them in instance lists. onRecvData then pushes those same
 * lists to the LMap, and onRecvEnd hides the progress display. Marker icons are shared across
 * instances through a static cache that getBitmap fills from memory, a local file or a download.
 */
package com.obvonex.manager.view.patrol;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorletia.popupviews.SearchPopup;
import com.zalmevex.mapview.MapBackgroundTexture;
import com.zalmevex.mapview.MapView;
import com.zalmevex.mapview.MapView.LMap;
import com.zalmevex.mapview.cobject.MapController;
import com.zalmevex.mapview.cobject.MapController.OnScaleListener;
import com.zalmevex.mapview.cobject.MapData;
import com.zalmevex.mapview.cobject.MapMarker;
import com.zalmevex.mapview.cobject.MapModel;
import com.zalmevex.mapview.cobject.MapPolygon;
import com.zalmevex.mapview.cobject.MapText;
import com.zalmevex.mapview.util.datautil.MapDataUtil;
import com.zalmevex.mapview.util.datautil.MapDataUtil.DataInfo;
import com.zalmevex.mapview.util.datautil.MapDataUtil.OnRecvDataLitener;
import com.zalmevex.mapview.util.utils.ImageUtil;
import com.zalmevex.mapview.util.utils.StringUtil;
import com.zalmevex.mapview.views.FloorMapView;
import com.zalmevex.mapview.views.FloorMapViewCallGetData;
import com.obvonex.manager.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The list fields below are filled only by asyncRecvData and read by onRecvData and the scale
 * listener; asyncRecvData only appends to them, and the one clear() here is on markers in the
 * berth click handler.
 */
public class PatrolActivity extends Activity implements OnRecvDataLitener {
	private LMap lMap;
	private MapView mapView;
	private ArrayList<MapMarker> markers = new ArrayList<MapMarker>();
	protected float changeScale = 28f;
	private TextView titleTextView;
	private float hight;
	private String parkid;
	/**
	 * As an ARGB color int, -1 is 0xFFFFFFFF (opaque white), which init() uses as the title text
	 * color.
	 */
	private int hintCount = -1;
	private ArrayList<MapModel> models = new ArrayList<MapModel>();
	private ArrayList<MapPolygon> polygons = new ArrayList<MapPolygon>();
	private ArrayList<MapPolygon> carberths = new ArrayList<MapPolygon>();
	private ArrayList<MapText> texts = new ArrayList<MapText>();
	private Dialog dialog;
	private ImageButton patrol_back;
	private ImageButton patrol_serch;
	private Bitmap mBitmap;
	private PatrolActivity context;
	private FloorMapView floorMapView;
	private SearchPopup searchPopup;
	/**
	 * Static, so decoded and resized marker icons keyed by their URL string outlive a single
	 * activity instance.
	 */
	private static HashMap<String, Bitmap> markerImages = new HashMap<String, Bitmap>();
	/**
	 * Created lazily on the first getBitmap call and returned whenever an icon cannot be read or
	 * downloaded.
	 */
	private static Bitmap unkonwBitmap;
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// context is assigned first because initBefor, initView and the analytics calls in
		// onPause/onResume all use it.
		this.context = this;
		setContentView(R.layout.patrolmap);
		// The order matters: initMapView looks up the buttons and floorMapView, and initView
		// dereferences them, so swapping the two calls would throw a NullPointerException.
		initBefor();
		initMapView();
		initView();

	}

	private void initBefor() {
		parkid = "2";
		// Screen height in pixels, read once; only init() uses it for sizing.
		hight = context.getWindowManager().getDefaultDisplay().getHeight();
	}

	/*
	 * 初始化控件
	 */
	private void initMapView() {
		patrol_back = (ImageButton) findViewById(R.id.patorl_back);
		patrol_serch = (ImageButton) findViewById(R.id.patorl_serch);
		floorMapView = (FloorMapView) findViewById(R.id.patorl_floormap);
	}

	/*
	 * 监听事件
	 */
	private void initView() {
		patrol_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		patrol_serch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is created on the first click, anchored to that view, and reused on
				// later clicks.
				if (searchPopup == null) searchPopup = new SearchPopup(v);
				searchPopup.show(v);
			}
		});
		
		Bitmap zoomIn = BitmapFactory.decodeResource(getResources(), R.drawable.btn_zoom_in);
		Bitmap zoomOut = BitmapFactory.decodeResource(getResources(), R.drawable.btn_zoom_out);

		// FloorMapView calls this with its own receiver and a model key; the call forwards both to
		// MapDataUtil together with a local cache path under "bobomap", the server endpoint and a
		// fixed query suffix.
		floorMapView.setCallGetDataListener(new FloorMapViewCallGetData() {
			@Override
			public void callGetData(OnRecvDataLitener recvDataLitener, String getModelKey) {
				// 调用地图API，传递接口回调，获取模型等数据
				MapDataUtil.asyncGetMapData(
						recvDataLitener, 
						MapDataUtil.getFilePath(context, "bobomap"), 
						"http://192.168.2.109:8080/obvonex3.0/map_getMapData?", 
						"bobo", 
						getModelKey,
						"&data=20149026&skey=YOUR_SKEY");
			}
		});
		/** 获取LMap对象进行相关操作 */
		lMap = floorMapView.getLMap();
		mapView = floorMapView.getMapView();

		/* 注册数据回调接口 */
		floorMapView.setOnRecvDataListener(this);

		floorMapView.showMap("ALL,2", null);
		lMap.showCompass(true, ImageUtil.createCompassImage(100), ImageUtil.createBitmapHighlighted(ImageUtil.createCompassImage(100)));
		lMap.showMeasure(true, Color.BLUE, Color.RED);

		// Launcher icon reused as the single marker dropped on a clicked parking berth in
		// asyncRecvData's click handler.
		mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		lMap.showZoomView(true, zoomIn, ImageUtil.createBitmapHighlighted(zoomIn), zoomOut, ImageUtil.createBitmapHighlighted(zoomOut));
		lMap.setOnMapClickListener(new MapController.OnClickListener() {

			@Override
			public void onClick(MapController arg0, float[] arg1, float[] arg2, double[] arg3) {

			}
		});

		// While a scale change is still in progress (stable is false), the models list built by
		// asyncRecvData is refreshed; once it settles, null is passed instead. Before any data
		// arrives the list is empty. The array sets 18 as the listener's scale value.
		lMap.setOnScaleListener(new OnScaleListener() {
			@Override
			public void onScale(MapController mapController, float scale, boolean stable) {
				if (stable == false) {
					lMap.refreshMapModelsAsync(models);
				} else {
					lMap.refreshMapModelsAsync(null);
				}
			}
		}, new float[] { 18f });
	}

	/**
	 * Builds a standalone MapView with a fixed region and tiled background, then overwrites the
	 * mapView and lMap fields, so those fields would no longer refer to floorMapView's map after a
	 * call.
	 */
	private void initMapViewBackground() {
		mapView = new MapView(this);
		lMap = mapView.getLMap();
		MapController.MapInitStruct mis = lMap.createDefaultInitStruct();
		// Region arrays are laid out as {minX, minY, maxX, maxY}; asyncRecvData takes width as
		// element 2 minus element 0.
		mis.mapRegion = new double[] { 114.1584, 33.6598999997, 114.293400777, 33.721 };
		mis.mapMoveBound = new double[] { 114.1584, 33.6598999997, 114.293400777, 33.721 };

		mis.maxResolution = 6.77289736e-05;
		mis.ratio = 0.1f;
		mis.levelRegion = new int[] { 0, 3 };
		// 初始化地图
		lMap.initMapView(mis);
		// 设置地图背景切片图片
		lMap.setMapBackgroundTexture(new MapBackgroundTexture() {
			@Override
			public String getImageURL(int zoom, int col, int row) {
				// Tiles are addressed as zoom/col/row; the local cache uses the same three numbers
				// joined by hyphens under the app's external "images" directory.
				return "http://map.campus.example/map/data/" + zoom + "/" + col + "/" + row + ".jpg";
			}

			@Override
			public String getImageFilePath(int zoom, int col, int row) {
				return getExternalFilesDir("images").toString() + "/" + zoom + "-" + col + "-" + row;
			}
		});
	}

	@Override
	public Object asyncRecvData(DataInfo dataInfo, MapData mapData) {
		// The map is re-initialised from the received data's region and bound before any object is
		// built, because the MapCalculator taken after initMapView converts every shape's
		// coordinates.
		MapController.MapInitStruct mis = lMap.createDefaultInitStruct();
		mis.mapRegion = mapData.mapRegion;
		mis.mapMoveBound = mapData.mapBound;
		mis.levelRegion = new int[] { 1, 7 };
		lMap.setSkewRegion(new float[] { -45, 0 });
		// The progress display stays visible until onRecvEnd hides it.
		lMap.showProgressAsync(true);
		// The full bound width is divided over 512 units, e.g. a bound x range of 100.000 to
		// 100.512 gives maxResolution 0.001.
		mis.maxResolution = (mapData.mapBound[2] - mapData.mapBound[0]) / 512;
		lMap.initMapView(mis); // 初始化地图
		MapController.MapCalculator map = lMap.getMapCalculator();

		// Fires for berth polygons only, since only they get this listener. It replaces every
		// marker, including point markers from the data, with one icon at arg2, sized ±10 dp, e.g.
		// ±20 px at density 2.
		MapPolygon.OnClickListener pcl = new MapPolygon.OnClickListener() {
			@Override
			public void onClick(MapPolygon polygon, float[] arg1, float[] arg2, double[] arg3) {
				// obj was set to tmpData.id in the berth branch below, so the cast relies on that
				// id being an Integer.
				int id = (Integer) polygon.obj;
				
				DisplayMetrics mDisplayMetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
				float density = mDisplayMetrics.density;
				RectF regin = new RectF(-10 * density, -10 * density, 10 * density, 10 * density);
				MapMarker marker = new MapMarker(arg2, mBitmap, regin);
				markers.clear();
				markers.add(marker);
				lMap.refreshMapMarkersAsync(markers);
			}
		};

		// Each polygon, model, line and point increments writeIndex, so progress climbs from
		// 1/allIndex to 1; with allIndex 0 no loop runs and no division happens.
		int writeIndex = 0;
		int allIndex = mapData.lineDatas.size() + mapData.polygonDatas.size() + mapData.modelDatas.size() + mapData.pointDatas.size();

		Paint fillPaint = new Paint();
		Paint linePaint = new Paint();

		fillPaint.setColor(0xff5566EE);
		linePaint.setColor(0xffff77ff);
		// 文字大小按屏幕密度换算
		fillPaint.setTextSize(12 * lMap.getDensity());
		linePaint.setTextSize(15 * lMap.getDensity());
		
		// Net result of both setups: polygon and model labels are 12 dp and line labels 15 dp,
		// e.g. 24 px and 30 px at density 2.
		int size = 12;
		fillPaint.setColor(0xff5566EE);
		linePaint.setColor(0xffff77ff);
		// 文字大小按屏幕密度换算
		fillPaint.setTextSize(size * lMap.getDensity());
		linePaint.setTextSize(15 * lMap.getDensity());

		// Starts inverted (min huge, max tiny) so the first berth center sets all four bounds;
		// with no named berth it stays inverted.
		float[] region = new float[] { 9999999, 9999999, -9999999, -9999999 };
		float[] mapRegion = new float[4];
		lMap.getMapCalculator().transformMapToWorld2f(mapData.mapBound, mapRegion);

		byte value;
		// Valid polygons and lines are grouped by the first byte of their other buffer; only
		// groups 'A' to 'Z' reach the polygons list later, in letter order, and other keys are
		// dropped.
		HashMap<Byte, ArrayList<MapPolygon>> plyDatas = new HashMap<Byte, ArrayList<MapPolygon>>();

		for (int i = 0, l = mapData.polygonDatas.size(); i < l; i++) {
			writeIndex++;
			lMap.setProgressAsync((float) writeIndex / allIndex);
			MapData.SingleData tmpData = mapData.polygonDatas.get(i);
			// Native byte order is set before the absolute getInt reads of the first two ints,
			// which become the shape's two colors.
			tmpData.color.order(ByteOrder.nativeOrder());
			MapPolygon ply = new MapPolygon(tmpData.pointData, map, tmpData.color.getInt(0), tmpData.color.getInt(4));

			MapText textEntry = null;
			String name = getByteBufferString(tmpData.name, "utf-8");
			// getByteBufferString returns the text "null" for a missing or empty name, so this one
			// check covers both cases.
			if (!name.equalsIgnoreCase("null")) {
				textEntry = new MapText(name, ply.centerWorld, fillPaint);
				texts.add(textEntry);
			}
			if (ply.isPolygonValid()&&tmpData.other.capacity() > 0) {
				value = tmpData.other.get(0);
				if (plyDatas.containsKey(value) == false) {
					plyDatas.put(value, new ArrayList<MapPolygon>());
				}
				plyDatas.get(value).add(ply);
				// A second byte of 99 marks a parking berth. Only a named berth widens region,
				// keeps its id for the click handler, highlights green and joins carberths; it
				// also stays in its letter group.
				if (tmpData.other.capacity() > 1 && tmpData.other.get(1) == 99) {
					// 添加停车位数据
					if (textEntry != null) {
						region[0] = ply.centerWorld[0] < region[0] ? ply.centerWorld[0] : region[0];
						region[1] = ply.centerWorld[1] < region[1] ? ply.centerWorld[1] : region[1];
						region[2] = ply.centerWorld[0] > region[2] ? ply.centerWorld[0] : region[2];
						region[3] = ply.centerWorld[1] > region[3] ? ply.centerWorld[1] : region[3];
						ply.obj = tmpData.id;
						ply.setOnClickListener(pcl, Color.GREEN, Color.GREEN);
						carberths.add(ply);
					}
				}
			}
		}

		for (int i = 0, l = mapData.modelDatas.size(); i < l; i++) {
			writeIndex++;
			lMap.setProgressAsync((float) writeIndex / allIndex);
			MapData.SingleData tmpData = mapData.modelDatas.get(i);
			tmpData.color.order(ByteOrder.nativeOrder());
			int modelColor = tmpData.color.getInt(0);
			// Model height is clamped to at least 1, so 0 or 0.5 becomes 1.
			MapModel mm = new MapModel(tmpData.pointData, map, modelColor, tmpData.color.getInt(4), tmpData.height > 1 ? tmpData.height
					: 1);
			// A failure while reading the name is only printed, so the model is still added to
			// models.
			try {
				if (tmpData.name != null) {
					tmpData.name.order(ByteOrder.nativeOrder());
					String name = getByteBufferString(tmpData.name, "utf-8");
					if (name != null && !name.equalsIgnoreCase("null")) {
						MapText texte = new MapText(name, mm.centerWorld, fillPaint);
						texts.add(texte);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			models.add(mm);
		}

		for (int i = 0, l = mapData.lineDatas.size(); i < l; i++) {
			writeIndex++;
			lMap.setProgressAsync((float) writeIndex / allIndex);
			MapData.SingleData tmpData = mapData.lineDatas.get(i);
			tmpData.color.order(ByteOrder.nativeOrder());
			// Lines reuse MapPolygon, with 0 as the second color and the data's width.
			MapPolygon ply = new MapPolygon(tmpData.pointData, map, tmpData.color.getInt(0), 0, tmpData.width);
			String name = getByteBufferString(tmpData.name, "utf-8");
			if (!name.equalsIgnoreCase("null")) {
				texts.add(new MapText(name, ply.centerWorld, linePaint));
			}

			if (ply.isPolygonValid() && tmpData.other.capacity() > 0) {
				value = tmpData.other.get(0);
				if (plyDatas.containsKey(value) == false) {
					plyDatas.put(value, new ArrayList<MapPolygon>());
				}
				plyDatas.get(value).add(ply);
			}
		}

		for (int i = 0, l = mapData.pointDatas.size(); i < l; i++) {
			writeIndex++;
			lMap.setProgressAsync((float) writeIndex / allIndex);
			MapData.SingleData tmpData = mapData.pointDatas.get(i);
			// other holds an int marker type, an int byte length and that many UTF-8 bytes of the
			// icon URL. Relative gets advance through it, and fewer than 8 bytes throws
			// BufferUnderflowException.
			tmpData.other.order(ByteOrder.nativeOrder());

			int markerType = tmpData.other.getInt();
			int byteLength = tmpData.other.getInt();
			// A negative length or one longer than what remains skips the point before allocating,
			// so no marker is added for it.
			if (byteLength < 0 || byteLength > tmpData.other.remaining()) {
				continue;
			}
			byte[] imageURLBytes = new byte[byteLength];
			tmpData.other.get(imageURLBytes);

			String urlstr = null;
			try {
				urlstr = new String(imageURLBytes, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}

			Bitmap bmp = getBitmap(urlstr); // 从网络或缓存获取Bitmap图片

			float[] mapPoint = new float[2];
			double[] geo = new double[2];
			tmpData.pointData.order(ByteOrder.nativeOrder());

			// The point is two doubles at byte offsets 0 and 8, converted to world coordinates.
			geo[0] = tmpData.pointData.getDouble(0);
			geo[1] = tmpData.pointData.getDouble(8);
			map.transformMapToWorld2f(geo, mapPoint);

			float dx = bmp.getWidth() / 2;
			float dy = bmp.getHeight() / 2;

			float mTextWidth = (float) (10 * lMap.getDensity());
			float mTextHeight = (float) (10 * lMap.getDensity());

			MapMarker mapMarker;
			// Types above 2 center the icon on the point. Otherwise the rect runs from -2h to 0,
			// so the icon sits above the point, e.g. density 2 gives (-20, -40, 20, 0).
			if (markerType > 2) {
				// 在地图点位置居中显示图片
				mapMarker = new MapMarker(mapPoint, bmp, new RectF(-mTextWidth, -mTextHeight, mTextWidth, mTextHeight));
			} else {
				// 在地图点位置显示图片底部
				mapMarker = new MapMarker(mapPoint, bmp, new RectF(-mTextWidth, -mTextHeight * 2, mTextWidth, 0));
			}
			markers.add(mapMarker);

			String name = getByteBufferString(tmpData.name, "utf-8");
			if (!name.equalsIgnoreCase("null")) {
			} else {

			}
		}

		// 计算缩放比例
		float w = region[2] - region[0];
		float h = region[3] - region[1];

		float rw = mapRegion[2] - mapRegion[0];
		float rh = mapRegion[3] - mapRegion[1];

		float scale = rw / w;

		scale = (rh / h) < scale ? rh / h : scale;

		float scaleY = scale;

		ArrayList<Object> ar = new ArrayList<Object>();

		// 'Z' is 90, so the byte counter reaches 91 and stops without overflowing.
		byte start = 'A';
		for (; start <= 'Z'; start++) {
			if (plyDatas.containsKey(start)) {
				polygons.addAll(plyDatas.get(start));
			}
		}
		// The result holds, in order, carberths, texts, markers, polygons and models; onRecvData
		// ignores it and reads the fields directly.
		ar.add(carberths);
		ar.add(texts);
		ar.add(markers);
		ar.add(polygons);
		ar.add(models);
		return ar;
	}

	@Override
	public void asyncStringMessage(String arg0) {

	}

	@Override
	public void onRecvData(DataInfo dataInfo, Object data) {
		// Draws the lists filled in asyncRecvData; calling it before data arrives refreshes empty
		// lists.
		lMap.refreshMapPolygonsAsync(polygons);
		lMap.refreshMapMarkersAsync(markers);
		lMap.refreshMapModelsAsync(models);
		lMap.refreshMapTextsAsync(texts);
	}

	@Override
	public void onRecvEnd(String key, int countReceived) {
		// Hides the progress display turned on in asyncRecvData.
		lMap.showProgressAsync(false);
	}

	@Override
	public void asyncProgress(float progress) {

	}

	@Override
	public void onRecvList(DataInfo dataInfo, ArrayList<DataInfo> subKeys) {

	}

	/**
	 * Copies the buffer's whole capacity from position 0, ignoring its limit, and resets the
	 * position to 0 afterwards. Because a null str plus "" yields "null", a null or empty buffer
	 * or an unsupported charset returns the text "null", never null.
	 */
	private String getByteBufferString(ByteBuffer bb, String cs) {
		String str = null;
		if (bb != null && bb.capacity() > 0) {
			byte[] payload = new byte[bb.capacity()];
			bb.position(0);
			bb.get(payload);
			bb.position(0);
			try {
				str = new String(payload, cs);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return str + "";
	}

	/**
	 * Looks in three places: the static memory cache, then a local file derived from the URL, then
	 * a download to that file. Anything unreadable returns the "?" placeholder, which is 40×20 dp.
	 */
	private Bitmap getBitmap(String urlstr) {
		if (unkonwBitmap == null) {
			unkonwBitmap = ImageUtil.createRectTextBitmap("?", Color.BLUE, 0xAAFF8888, lMap.getDensity() * 40, lMap.getDensity() * 20);
		}
		Bitmap bmp = unkonwBitmap;

		if (markerImages.containsKey(urlstr)) {
			// 如果已经下载过该标点图标，直接返回之前创建好的Bitmap
			bmp = markerImages.get(urlstr);
		} else {

			File imgFile = new File(StringUtil.getImageURLLocalFile(getBaseContext(), urlstr));// 本地缓存文件
			if (imgFile.exists()) {// 判断文件是否存在
				try {
					bmp = BitmapFactory.decodeFile(imgFile.toString());// 读取并解析本地图片为位图
					// Icons are scaled to a quarter of their pixel size times density, e.g. 160 px
					// wide at density 2 becomes 80. A null decode throws here and lands in the
					// catch, which returns the placeholder.
					bmp = ImageUtil.resizeBitmap(bmp, bmp.getWidth() / 4f * lMap.getDensity(), bmp.getHeight() / 4f * lMap.getDensity());// 对获取的位图进行后处理
					markerImages.put(urlstr, bmp); // 将该Bitmap图片放入缓存中
				} catch (Exception e) {
					e.printStackTrace();
					bmp = unkonwBitmap;
				}
			} else {
				// A missing cache file is first downloaded to that path and then decoded. On a
				// failed decode the placeholder is returned and nothing is cached for that URL; a
				// failed download closes its streams and leaves no partial file.
				InputStream is = null;
				OutputStream os = null;
				// bmp still holds the placeholder here, so any exception in this block returns it.
				try {
					URL url = new URL(urlstr);
					is = url.openStream();// 打开输入流
					os = new FileOutputStream(imgFile);// 打开输出流
					byte[] buffer = new byte[1024];// 缓冲区
					int count = 0;
					while ((count = is.read(buffer)) > 0) {// 读取输入流并写入本地文件
						os.write(buffer, 0, count);
					}
					is.close();
					os.close();// 关闭流
					bmp = BitmapFactory.decodeFile(imgFile.toString());
					if (bmp != null) {
						bmp = ImageUtil.resizeBitmap(bmp, bmp.getWidth() / 4f * lMap.getDensity(), bmp.getHeight() / 4f * lMap.getDensity());// 对获取的位图进行后处理
						markerImages.put(urlstr, bmp); // 将该Bitmap图片放入缓存中
					} else {
						bmp = unkonwBitmap;
					}
				} catch (Exception e) {
					e.printStackTrace();
					try {
						if (is != null) is.close();
						if (os != null) os.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					imgFile.delete();
				} 

			}
		}
		return bmp;
	}

	/**
	 * 弹出定位框
	 */
	@SuppressWarnings("deprecation")
	private void setdialog() {
		View view = LayoutInflater.from(context).inflate(R.layout.patrol_dialog, null);

		TextView patrol_chepai = (TextView) view.findViewById(R.id.patrol_chepai);
		TextView patrol_chewei = (TextView) view.findViewById(R.id.patrol_chewei);
		TextView patrol_status = (TextView) view.findViewById(R.id.patrol_status);
		ImageButton patrol_ib = (ImageButton) view.findViewById(R.id.patrol_ib);
		patrol_chepai.setText("川A12345");
		patrol_chewei.setText("123");
		patrol_status.setText("已入场");
		
		patrol_ib.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		

		// With BOTTOM gravity, y = 100 lifts the dialog 100 px above the bottom edge. The texts
		// are fixed sample values, and back press can cancel the dialog.
		dialog = new Dialog(context, R.style.custDialog); // 设置样式
		if (dialog.isShowing()) { // 判断dialog是否正在显示
			dialog.dismiss(); // 隐藏dialog
		}
		dialog.setContentView(view); // 设置要显示在dialog中的view
		Window win = dialog.getWindow();
		win.setGravity(Gravity.BOTTOM);
		win.getAttributes().y = 100; // 设置窗口位置

		dialog.show(); // 显示dialog
		dialog.setCancelable(true); // 按回退键可以关闭dialog

	}

	/**
	 * Builds a title TextView sized from the screen height: weight 100 against toplm's weight 1,
	 * with text size one third of hight divided by dm.density.
	 */
	private void init() {
		DisplayMetrics dm = new DisplayMetrics();
		LinearLayout.LayoutParams toplm = new LinearLayout.LayoutParams((int) hight, (int) hight);
		toplm.weight = 1;
		
		titleTextView = new TextView(context); // 建立text对象
		LinearLayout.LayoutParams toplmz = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT); // 布局参数
		toplmz.weight = 100; // 权重
		titleTextView.setLayoutParams(toplmz);
		titleTextView.setText("加载中..."); // 默认text
		titleTextView.setTextColor(hintCount);
		titleTextView.setTextSize((hight / 3) / dm.density); // 文字大小
		titleTextView.setGravity(Gravity.CENTER);

	}

}
