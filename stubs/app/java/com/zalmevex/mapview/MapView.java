/*
 * Stand-in for the indoor-map renderer (com.zalmevex.mapview): a flat map drawn plainly with Canvas. It keeps the
 * objects each refresh*Async call gives (those calls apply on the main thread), converts lon/lat to world linearly
 * (MapController.MapInitStruct) and world to screen by centre and scale (scale/10 screen pixels per world unit),
 * pans on drag and turns a tap into, in this order: the label button under it (MapLabel listener), the clickable
 * polygon under it (MapPolygon.OnClickListener: screen, world, lonlat), else the map click listener
 * (MapController.OnClickListener: world, screen, lonlat).
 */
package com.zalmevex.mapview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalmevex.mapview.cobject.MapController;
import com.zalmevex.mapview.cobject.MapLabel;
import com.zalmevex.mapview.cobject.MapLine;
import com.zalmevex.mapview.cobject.MapMarker;
import com.zalmevex.mapview.cobject.MapModel;
import com.zalmevex.mapview.cobject.MapPolygon;
import com.zalmevex.mapview.cobject.MapText;
import com.zalmevex.mapview.util.utils.DrawableUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

public class MapView extends RelativeLayout {
	private final LMap lMap = new LMap();
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private MapController.MapInitStruct init = new MapController.MapInitStruct();
	private float camX, camY, scale = 10;
	private boolean fit;
	private ArrayList<MapPolygon> polygons = new ArrayList<MapPolygon>();
	private ArrayList<MapModel> models = new ArrayList<MapModel>();
	private ArrayList<MapText> texts = new ArrayList<MapText>();
	private ArrayList<MapLabel> labels = new ArrayList<MapLabel>();
	private ArrayList<MapLine> lines = new ArrayList<MapLine>();
	private ArrayList<MapMarker> markers = new ArrayList<MapMarker>();
	private MapController.OnClickListener clickListener;
	private MapController.OnCameraChangelistener cameraListener;
	private MapController.OnScaleListener scaleListener;
	private float[] scaleThresholds = new float[0];
	private boolean sensorMap, measure;
	private int measureColor1, measureColor2;
	private float progress = -1;
	private View compass, zoomView;
	private MapBackgroundTexture texture;
	private Bitmap undermost;
	private SurfaceHolder.Callback holderCallback;
	private float downX, downY, lastX, lastY;
	private boolean moved;

	private final MapController.MapCalculator calculator = new MapController.MapCalculator() {
		public void transformWorld2fToMap(float[] world, double[] lonlat) {
			for (int i = 0; i + 1 < world.length && i + 1 < lonlat.length; i += 2) {
				lonlat[i] = originLon() + world[i] * res();
				lonlat[i + 1] = originLat() - world[i + 1] * res();
			}
		}

		public void transformMapToWorld2f(double[] lonlat, float[] world) {
			for (int i = 0; i + 1 < world.length && i + 1 < lonlat.length; i += 2) {
				world[i] = (float) ((lonlat[i] - originLon()) / res());
				world[i + 1] = (float) ((originLat() - lonlat[i + 1]) / res());
			}
		}
	};

	public MapView(Context context) {
		super(context);
		setWillNotDraw(false);
		setBackgroundColor(0xfff4f4f4);
	}

	public LMap getLMap() {
		return lMap;
	}

	private double originLon() {
		return init.mapRegion == null ? 0 : init.mapRegion[0];
	}

	private double originLat() {
		return init.mapRegion == null ? 0 : init.mapRegion[3];
	}

	private double res() {
		return init.maxResolution > 0 ? init.maxResolution : 1e-5;
	}

	private float sx(float wx) {
		return (wx - camX) * scale / 10 + getWidth() / 2f;
	}

	private float sy(float wy) {
		return (wy - camY) * scale / 10 + getHeight() / 2f;
	}

	private float[] toWorld(float x, float y) {
		return new float[] { (x - getWidth() / 2f) * 10 / scale + camX, (y - getHeight() / 2f) * 10 / scale + camY };
	}

	private float[] boundWorld() {
		float[] w = new float[4];
		calculator.transformMapToWorld2f(init.mapMoveBound != null ? init.mapMoveBound : init.mapRegion, w);
		return w;
	}

	private void moveTo(float wx, float wy) {
		camX = wx;
		camY = wy;
		if (init.mapRegion != null) {
			float[] b = boundWorld();
			camX = Math.max(b[0], Math.min(b[2], camX));
			camY = Math.max(b[3], Math.min(b[1], camY));
		}
		invalidate();
	}

	private Path path(float[] worlds) {
		Path p = new Path();
		for (int i = 0; i + 1 < worlds.length; i += 2) {
			if (i == 0) {
				p.moveTo(sx(worlds[0]), sy(worlds[1]));
			} else {
				p.lineTo(sx(worlds[i]), sy(worlds[i + 1]));
			}
		}
		return p;
	}

	private void drawPolygon(Canvas c, MapPolygon p) {
		if (p.width >= 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(Math.max(1, p.width));
			paint.setColor(p.fillColor);
			c.drawPath(path(p.worlds), paint);
			return;
		}
		Path path = path(p.worlds);
		path.close();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(p.fillColor);
		c.drawPath(path, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(p.lineColor);
		c.drawPath(path, paint);
	}

	private void drawLabel(Canvas c, MapLabel l) {
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(l.textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		float x = sx(l.world[0]), y = sy(l.world[1]), h = l.textSize * 1.6f, tw = paint.measureText(l.text);
		RectF box = l.rects[1];
		box.set(x - tw / 2 - h / 4, y - h - h / 4, x + tw / 2 + h / 4, y - h / 4);
		paint.setColor(l.bgColor);
		c.drawRect(box, paint);
		if (l.images[1] != null) {
			c.drawBitmap(l.images[1], null, box, null);
		}
		c.drawLine(x, box.bottom, x, y, paint);
		paint.setColor(l.textColor);
		c.drawText(l.text, x, box.bottom - h * 0.3f, paint);
		for (int i = 0; i < 3; i += 2) {
			Bitmap b = l.images[i];
			float w = b == null ? 0 : h * b.getWidth() / b.getHeight();
			l.rects[i].set(i == 0 ? box.left - w : box.right, box.top, i == 0 ? box.left : box.right + w, box.bottom);
			if (b != null) {
				c.drawBitmap(b, null, l.rects[i], null);
			}
		}
	}

	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
		if (fit && init.mapRegion != null && getWidth() > 0) {
			float[] b = boundWorld();
			scale = 9 * Math.min(getWidth() / Math.max(1, b[2] - b[0]), getHeight() / Math.max(1, b[1] - b[3]));
			fit = false;
		}
		if (undermost != null) {
			float[] b = new float[4];
			calculator.transformMapToWorld2f(init.mapRegion, b);
			c.drawBitmap(undermost, null, new RectF(sx(b[0]), sy(b[3]), sx(b[2]), sy(b[1])), null);
		}
		for (MapPolygon p : polygons) {
			drawPolygon(c, p);
		}
		for (MapModel m : models) {
			drawPolygon(c, m);
		}
		for (MapLine l : lines) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(l.width);
			paint.setColor(l.color);
			c.drawPath(path(l.worlds), paint);
		}
		for (MapText t : texts) {
			c.drawText(t.text, sx(t.world[0]), sy(t.world[1]), t.paint);
		}
		for (MapMarker m : markers) {
			RectF r = new RectF(m.region);
			r.offset(sx(m.world[0]), sy(m.world[1]));
			c.drawBitmap(m.bmp, null, r, null);
		}
		for (MapLabel l : labels) {
			drawLabel(c, l);
		}
		float d = lMap.getDensity();
		if (measure) {
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(2 * d);
			paint.setColor(measureColor1);
			c.drawLine(10 * d, getHeight() - 10 * d, 70 * d, getHeight() - 10 * d, paint);
			paint.setColor(measureColor2);
			paint.setTextSize(12 * d);
			paint.setTextAlign(Paint.Align.LEFT);
			c.drawText(Math.round(60 * d * 10 / scale * res() * 111319.49) + "m", 10 * d, getHeight() - 14 * d, paint);
		}
		if (progress >= 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.BLUE);
			c.drawRect(0, 0, getWidth() * progress, 3 * d, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float x = e.getX(), y = e.getY();
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = lastX = x;
			downY = lastY = y;
			moved = false;
		} else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
			moved |= Math.hypot(x - downX, y - downY) > 10 * lMap.getDensity();
			if (moved) {
				moveTo(camX - (x - lastX) * 10 / scale, camY - (y - lastY) * 10 / scale);
				if (cameraListener != null) {
					cameraListener.onChange(lMap, (float) Math.hypot(x - lastX, y - lastY));
				}
				lastX = x;
				lastY = y;
			}
		} else if (e.getActionMasked() == MotionEvent.ACTION_UP && !moved) {
			tap(x, y);
		}
		return true;
	}

	private void tap(float x, float y) {
		for (int i = labels.size() - 1; i >= 0; i--) {
			MapLabel l = labels.get(i);
			for (int b = 0; b < 3; b++) {
				if (l.listeners[b] != null && l.rects[b].contains(x, y)) {
					l.listeners[b].onClick(l);
					return;
				}
			}
		}
		float[] screen = { x, y };
		float[] world = toWorld(x, y);
		double[] lonlat = new double[2];
		calculator.transformWorld2fToMap(world, lonlat);
		for (int i = polygons.size() - 1; i >= 0; i--) {
			MapPolygon p = polygons.get(i);
			if (p.listener != null && p.contains(world[0], world[1])) {
				p.listener.onClick(p, screen, world, lonlat);
				return;
			}
		}
		if (clickListener != null) {
			clickListener.onClick(lMap, world, screen, lonlat);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (holderCallback != null) {
			holderCallback.surfaceCreated(null);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (holderCallback != null) {
			holderCallback.surfaceDestroyed(null);
		}
		super.onDetachedFromWindow();
	}

	private static <T> ArrayList<T> copy(ArrayList<T> list) {
		return list == null ? new ArrayList<T>() : new ArrayList<T>(list);
	}

	private ImageView imageButton(Bitmap normal, Bitmap pressed, LayoutParams lp) {
		ImageView v = new ImageView(getContext());
		v.setImageDrawable(DrawableUtil.createDrawable(normal, pressed));
		v.setLayoutParams(lp);
		return v;
	}

	public class LMap extends MapController {
		/** A flat map: no lighting. */
		public void setLightPosition(float x, float y, float z) {
		}

		/** A flat map: no skew. */
		public void setSkewRegion(float[] degrees) {
		}

		/** The current settings. */
		public MapController.MapInitStruct createDefaultInitStruct() {
			MapController.MapInitStruct mis = new MapController.MapInitStruct();
			mis.mapRegion = init.mapRegion;
			mis.mapMoveBound = init.mapMoveBound;
			mis.maxResolution = init.maxResolution;
			mis.ratio = init.ratio;
			mis.levelRegion = init.levelRegion;
			return mis;
		}

		/** A new region (or resolution) centres the map and fits its bound on the next draw. */
		public void initMapView(MapController.MapInitStruct mis) {
			boolean changed = mis.mapRegion != null
					&& (!Arrays.equals(mis.mapRegion, init.mapRegion) || mis.maxResolution != init.maxResolution);
			init = mis;
			if (changed) {
				float[] b = boundWorld();
				camX = (b[0] + b[2]) / 2;
				camY = (b[1] + b[3]) / 2;
				fit = true;
				postInvalidate();
			}
		}

		public View showCompass(boolean show, Bitmap normal, Bitmap pressed) {
			if (compass == null) {
				float d = getDensity();
				LayoutParams lp = new LayoutParams((int) (50 * d), (int) (50 * d));
				lp.leftMargin = lp.topMargin = (int) (15 * d);
				compass = imageButton(normal, pressed, lp);
				addView(compass);
			}
			compass.setVisibility(show ? VISIBLE : GONE);
			return compass;
		}

		public void showMeasure(boolean show, int color1, int color2) {
			measure = show;
			measureColor1 = color1;
			measureColor2 = color2;
			invalidate();
		}

		public void showZoomView(boolean show, Bitmap in, Bitmap inPressed, Bitmap out, Bitmap outPressed) {
			if (zoomView == null) {
				float d = getDensity();
				LinearLayout ll = new LinearLayout(getContext());
				ll.setOrientation(LinearLayout.VERTICAL);
				LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.addRule(ALIGN_PARENT_RIGHT);
				lp.addRule(ALIGN_PARENT_BOTTOM);
				lp.rightMargin = lp.bottomMargin = (int) (15 * d);
				ll.setLayoutParams(lp);
				View zoomIn = imageButton(in, inPressed, new LayoutParams((int) (40 * d), (int) (40 * d)));
				View zoomOut = imageButton(out, outPressed, new LayoutParams((int) (40 * d), (int) (40 * d)));
				zoomIn.setOnClickListener(v -> setMapScale(scale * 1.5f));
				zoomOut.setOnClickListener(v -> setMapScale(scale / 1.5f));
				ll.addView(zoomIn);
				ll.addView(zoomOut);
				zoomView = ll;
				addView(zoomView);
			}
			zoomView.setVisibility(show ? VISIBLE : GONE);
		}

		public void setOnMapClickListener(MapController.OnClickListener l) {
			clickListener = l;
		}

		public void setOnCameraChangelistener(MapController.OnCameraChangelistener l) {
			cameraListener = l;
		}

		public void setOnScaleListener(MapController.OnScaleListener l, float[] thresholds) {
			scaleListener = l;
			scaleThresholds = thresholds;
		}

		public float getDensity() {
			return getResources().getDisplayMetrics().density;
		}

		public float getMapScale() {
			return scale;
		}

		public void setMapScale(float s) {
			float old = scale;
			scale = s;
			fit = false;
			invalidate();
			for (float t : scaleThresholds) {
				if (scaleListener != null && (old < t) != (s < t)) {
					scaleListener.onScale(this, s, s >= t);
				}
			}
		}

		public MapController.MapCalculator getMapCalculator() {
			return calculator;
		}

		/** Moves at once (no animation) to the first lon,lat pair. */
		public void animateToLonlat(double[] lonlat) {
			setMapCenter(lonlat);
		}

		public void setMapCenter(double[] lonlat) {
			float[] w = new float[2];
			calculator.transformMapToWorld2f(lonlat, w);
			moveTo(w[0], w[1]);
		}

		/** Only kept: this stand-in does not turn the map with the compass sensor. */
		public void showSensorMap(boolean show) {
			sensorMap = show;
		}

		public boolean isSensorMap() {
			return sensorMap;
		}

		public void refreshMapPolygonsAsync(ArrayList<MapPolygon> list) {
			final ArrayList<MapPolygon> l = copy(list);
			main.post(() -> { polygons = l; invalidate(); });
		}

		public void refreshMapModelsAsync(ArrayList<MapModel> list) {
			final ArrayList<MapModel> l = copy(list);
			main.post(() -> { models = l; invalidate(); });
		}

		public void refreshMapTextsAsync(ArrayList<MapText> list) {
			final ArrayList<MapText> l = copy(list);
			main.post(() -> { texts = l; invalidate(); });
		}

		public void refreshMapLabelsAsync(ArrayList<MapLabel> list) {
			final ArrayList<MapLabel> l = copy(list);
			main.post(() -> { labels = l; invalidate(); });
		}

		public void refreshMapLinesAsync(ArrayList<MapLine> list) {
			final ArrayList<MapLine> l = copy(list);
			main.post(() -> { lines = l; invalidate(); });
		}

		public void refreshMapMarkersAsync(ArrayList<MapMarker> list) {
			final ArrayList<MapMarker> l = copy(list);
			main.post(() -> { markers = l; invalidate(); });
		}

		public void refreshMapAsync() {
			postInvalidate();
		}

		public void showProgressAsync(boolean show) {
			main.post(() -> { progress = show ? 0 : -1; invalidate(); });
		}

		public void setProgressAsync(float p) {
			main.post(() -> { if (progress >= 0) { progress = p; invalidate(); } });
		}

		public void setMapBackgroundTexture(MapBackgroundTexture t) {
			texture = t;
		}

		/** Loads tile 0,0 of the lowest level (downloaded into its file when missing) and draws it over the map region. */
		public void createUndermostTexture(final int size) {
			final int level = init.levelRegion == null ? 0 : init.levelRegion[0];
			new Thread(() -> {
				try {
					File f = new File(texture.getImageFilePath(level, 0, 0));
					if (!f.exists()) {
						InputStream is = new URL(texture.getImageURL(level, 0, 0)).openStream();
						FileOutputStream os = new FileOutputStream(f);
						byte[] buf = new byte[4096];
						for (int n; (n = is.read(buf)) > 0;) {
							os.write(buf, 0, n);
						}
						os.close();
						is.close();
					}
					final Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(f.toString()), size, size, true);
					main.post(() -> { undermost = b; invalidate(); });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}).start();
		}

		/** Told surfaceCreated when the map is attached to a window and surfaceDestroyed when it leaves it. */
		public void setMapSurfaceHolderCallback(SurfaceHolder.Callback cb) {
			holderCallback = cb;
		}
	}
}
