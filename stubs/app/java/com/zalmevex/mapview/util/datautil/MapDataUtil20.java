/*
 * Stand-in for the indoor-map renderer (com.zalmevex.mapview): the map-data loader. For each key it GETs
 * <url> + "keys=" + key + <extraQuery>, e.g. http://api.carpark.example/map_getMapData?keys=ALL,15&data=..&skey=..,
 * keeps the reply in <cacheDir>/<name>-<key>.json and uses that file when the request fails.
 * A reply is one UTF-8 JSON object:
 * - a root key ("ALL,<parkid>") lists its floors: {"floors":[{"key":"ALL,15,f1,wl","name":"F1"}, ...]}
 * - a floor key has its drawing ("bound" required, the same for all floors of a root): {"name":"F1", "bound":[minLon,minLat,maxLon,maxLat],
 *     "polygons":[{"id":12,"name":"A001","group":"B","berth":true,"fill":"#ffcccccc","line":"#ff888888","points":[lon,lat,lon,lat,...]}],
 *     "lines":[{"name":..,"group":..,"fill":..,"width":2,"points":[..]}],
 *     "models":[{"name":..,"group":..,"fill":..,"line":..,"height":3,"points":[..]}],
 *     "points":[{"name":..,"type":3,"url":"http://.../icon.png","points":[lon,lat]}]}
 *   Berths are polygons with "berth":true, their "id" and their "name"; the map's texts are the names. Left out:
 *   name none, group "A", berth false, id 0, fill "#ffdddddd", line "#ff888888", width 1, height 1, type 0, url "".
 * Each list becomes the MapData list of the same kind (MapData.SingleData tells the buffers).
 */
package com.zalmevex.mapview.util.datautil;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.zalmevex.mapview.cobject.MapData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class MapDataUtil20 {
	public static class DataInfo extends MapDataUtil.DataInfo {
	}

	/**
	 * asyncRecvData, asyncStringMessage and asyncProgress run on the loading thread; onRecvList (a root's floors),
	 * onRecvData (with what asyncRecvData returned for a key) and, once per call, onRecvEnd (the first key, how many
	 * keys gave map data) on the main thread.
	 */
	public interface OnRecvDataLitener {
		Object asyncRecvData(DataInfo dataInfo, MapData mapData);

		void asyncStringMessage(String message);

		void onRecvData(DataInfo dataInfo, Object data);

		void onRecvEnd(String key, int countReceived);

		void asyncProgress(float progress);

		void onRecvList(DataInfo dataInfo, ArrayList<DataInfo> subKeys);
	}

	public static String getFilePath(Context context, String dirName) {
		File dir = new File(context.getFilesDir(), dirName);
		dir.mkdirs();
		return dir.toString();
	}

	public static void asyncGetMapData(final OnRecvDataLitener l, final String cacheDir, final String url, final String name,
			final ArrayList<String> keys, final String extraQuery) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				int count = 0;
				for (int i = 0; i < keys.size(); i++) {
					final DataInfo di = new DataInfo();
					di.dataKeys = keys.get(i);
					try {
						File cache = new File(cacheDir, name + "-" + di.dataKeys + ".json");
						byte[] body;
						try {
							body = read(new URL(url + "keys=" + di.dataKeys + extraQuery).openStream());
							cache.getParentFile().mkdirs();
							FileOutputStream os = new FileOutputStream(cache);
							os.write(body);
							os.close();
						} catch (Exception e) {
							body = read(new FileInputStream(cache));
						}
						JSONObject jo = new JSONObject(new String(body, "UTF-8"));
						di.name = jo.optString("name", di.dataKeys);
						JSONArray floors = jo.optJSONArray("floors");
						if (floors != null) {
							final ArrayList<DataInfo> subKeys = new ArrayList<DataInfo>();
							for (int j = 0; j < floors.length(); j++) {
								DataInfo sub = new DataInfo();
								sub.dataKeys = floors.getJSONObject(j).getString("key");
								sub.name = floors.getJSONObject(j).optString("name", sub.dataKeys);
								subKeys.add(sub);
							}
							main.post(() -> l.onRecvList(di, subKeys));
						} else {
							final Object data = l.asyncRecvData(di, toMapData(jo));
							count++;
							main.post(() -> l.onRecvData(di, data));
						}
					} catch (Exception e) {
						l.asyncStringMessage("地图数据获取失败: " + di.dataKeys + " " + e);
					}
					l.asyncProgress((i + 1f) / keys.size());
				}
				final int received = count;
				main.post(() -> l.onRecvEnd(keys.isEmpty() ? null : keys.get(0), received));
			}
		}.start();
	}

	private static byte[] read(InputStream is) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = is.read(buf)) > 0;) {
			bos.write(buf, 0, n);
		}
		is.close();
		return bos.toByteArray();
	}

	private static MapData toMapData(JSONObject jo) throws Exception {
		MapData md = new MapData();
		JSONArray b = jo.getJSONArray("bound");
		md.mapBound = new double[] { b.getDouble(0), b.getDouble(1), b.getDouble(2), b.getDouble(3) };
		md.mapRegion = md.mapBound.clone();
		add(md.polygonDatas, jo.optJSONArray("polygons"), false);
		add(md.lineDatas, jo.optJSONArray("lines"), false);
		add(md.modelDatas, jo.optJSONArray("models"), false);
		add(md.pointDatas, jo.optJSONArray("points"), true);
		return md;
	}

	private static void add(ArrayList<MapData.SingleData> list, JSONArray a, boolean point) throws Exception {
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			MapData.SingleData sd = new MapData.SingleData();
			sd.id = o.optInt("id");
			sd.height = (float) o.optDouble("height", 1);
			sd.width = (float) o.optDouble("width", 1);
			sd.color = ByteBuffer.allocate(8).order(ByteOrder.nativeOrder());
			sd.color.putInt(0, Color.parseColor(o.optString("fill", "#ffdddddd")));
			sd.color.putInt(4, Color.parseColor(o.optString("line", "#ff888888")));
			String name = o.optString("name", null);
			sd.name = name == null ? null : ByteBuffer.wrap(name.getBytes("UTF-8"));
			JSONArray p = o.getJSONArray("points");
			sd.pointData = ByteBuffer.allocate(p.length() * 8).order(ByteOrder.nativeOrder());
			for (int j = 0; j < p.length(); j++) {
				sd.pointData.putDouble(j * 8, p.getDouble(j));
			}
			if (point) {
				byte[] url = o.optString("url", "").getBytes("UTF-8");
				sd.other = ByteBuffer.allocate(8 + url.length).order(ByteOrder.nativeOrder());
				sd.other.putInt(o.optInt("type")).putInt(url.length).put(url).rewind();
			} else {
				sd.other = ByteBuffer.wrap(new byte[] { (byte) o.optString("group", "A").charAt(0), (byte) (o.optBoolean("berth") ? 99 : 0) });
			}
			list.add(sd);
		}
	}
}
