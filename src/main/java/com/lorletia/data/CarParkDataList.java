/*
 * Holds a parsed list of car parks and answers ID lookups, name searches and nearby queries over
 * it, using a grid index keyed by level and cell. A list is built either from a downloaded zipped
 * JSON document or from a local cache file that this class writes, and both paths end in
 * formatData, which files every park into cells for every level. Loading runs on a background
 * looper thread started when the class is initialized; callers post a listener to it and receive
 * the result through mainThreadHandler. The grid methods all read maxResolution, minLongitude,
 * minLatitude and levelRegion, so those must be set before formatData runs.
 */
package com.lorletia.data;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.lorletia.util.URLUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停车场列表数据组织管理。
 * <p/>
 * 方法组:<br/>
 * 同步方法:<br/>
 * {@link #getSingleParkByParkID} 根据停车场ID获取对应的停车场信息<br/>
 * {@link #getParksByLonLat} 根据窗口信息和已显示的停车场列表返回待显示的停车场列表<br/>
 * {@link #search} 根据停车场名称关键字进行模糊搜索<br/>
 * {@link #searchAround} 根据经纬度和停车场名称关键字进行模糊搜索，返回按距离排序的停车场列表<br/>
 * <p/>
 * 异步方法：<br/>
 * {@link #asyncGetCarParkList}异步从服务器/缓存获取全量停车场列表<br/>
 * {@link #asyncUpdateCarParkList}异步从服务器更新全量停车场列表。
 */
@SuppressLint("SdCardPath")
public class CarParkDataList {
    /**
     * 停车场列表勾边信息
     */
    public static class GateInfo implements Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * 名称
         */
        public String name;

        /**
         * 纬度
         */
        public double latitude;
        /**
         * 经度
         */
        public double longitude;
        /**
         * s上次的地图是哪个停车场
         */
        public int parkid;
        /**
         * 上次地图中是停车场的第几层
         */
        public int floorid;
        /**
         * 该点是在停车场的哪个位置
         */
        public double wlatitude;
        /**
         * 该点是在停车场的哪个位置
         */
        public double wlongitude;

        /**
         * getGateInfo builds instances through this constructor and then assigns each field from
         * the gate JSON.
         */
        public GateInfo() {
        }

        public GateInfo(String name, double latitude, double longitude, int parkid, int floorid, double wlatitude, double wlongitude) {
            super();
            this.name = name;
            this.latitude = latitude;
            this.longitude = longitude;
            this.parkid = parkid;
            this.floorid = floorid;
            this.wlatitude = wlatitude;
            this.wlongitude = wlongitude;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public int getParkid() {
            return parkid;
        }

        public void setParkid(int parkid) {
            this.parkid = parkid;
        }

        public int getFloorid() {
            return floorid;
        }

        public void setFloorid(int floorid) {
            this.floorid = floorid;
        }

        public double getWlatitude() {
            return wlatitude;
        }

        public void setWlatitude(double wlatitude) {
            this.wlatitude = wlatitude;
        }

        public double getWlongitude() {
            return wlongitude;
        }

        public void setWlongitude(double wlongitude) {
            this.wlongitude = wlongitude;
        }

    }

    /**
     * 单个停车场数据信息
     */
    public static class SinglePark implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * 停车场ID
         */
        public int carparkid;
        /**
         * 停车场类别 (1.地下，2.地上，3.立体)
         */
        public int category;
        /**
         * 总车位
         */
        public int totalBerth;
        /**
         * 空闲车位
         */
        public int enableBerth;
        /**
         * 停车前收费时间范围（分钟）
         */
        public int beforeMins;
        /**
         * 停车后收费时间范围（分钟）
         */
        public int afterMins;
        /**
         * 是否显示再地图上：0：不显示，1：显示
         */
        public int maptype;
        /**
         * 显示等级
         */
        public int showLevel;
        /**
         * 停车场类型
         */
        public int parktype;
        /**
         * 进出口总数
         */
        public int enstopnum;
        /**
         * 停车场经度
         */
        public double longitude;
        /**
         * 停车场纬度
         */
        public double latitude;
        /**
         * 停车场名称
         */
        public String name;
        /**
         * 省
         */
        public String province;
        /**
         * 市
         */
        public String city;
        /**
         * 区县
         */
        public String county;
        /** 停车场地址 */
        public String address;
        /***** 相片 ****/
        public ArrayList<String> picarr;
        /** 开始营业时间 */
        public String opentime;
        /** 停止营业时间 */
        public String closetime;
        /** 车场计费规则 */
        public String feeRates;
        /** 车场类型适用区域 */
        public String categoryName;
        /** 停车前收费价格（元） */
        public double beforePrice;
        /*** 停车后收费价格（元） */
        public double afterPrice;
        /**
         * 与搜索中心点的距离
         */
        public float meterLength;
        /** 是否可用(1.可用，0.不可用) */
        public boolean isAllowed;
        /** 停车场是否需要认证(1.需要，0.不需要) */
        public boolean isAuthentication;

        /**
         * 出口信息
         */
        public ArrayList<GateInfo> exitData;
        /**
         * 入口信息
         */
        public ArrayList<GateInfo> entranceData;

        /**
         * Raw JSON of this park as parsed, kept so saveToTile can write it back one object per
         * line and dataFromFile can parse it again.
         */
        String jsonString;

        /**
         * Fills every field from one park object; missing or mistyped keys fall back to 0, 0.0, an
         * empty string or false through the static getJSON helpers, so one absent field does not
         * abort the park.
         */
        void fromJSON(JSONObject jo) {
            jsonString = jo.toString();
            carparkid = getJSONInt(jo, "carparkid", 0);
            category = getJSONInt(jo, "category", 0);
            totalBerth = getJSONInt(jo, "totalBerth", 0);
            enableBerth = getJSONInt(jo, "enableBerth", 0);
            beforeMins = getJSONInt(jo, "beforeMins", 0);
            afterMins = getJSONInt(jo, "afterMins", 0);

            maptype = getJSONInt(jo, "maptype", 0);
            parktype = getJSONInt(jo, "parktype", 0);
            enstopnum = getJSONInt(jo, "enstopnum", 0);
            showLevel = getJSONInt(jo, "showLevel", 0);

            name = getJSONString(jo, "name", "");
            province = getJSONString(jo, "province", "");
            city = getJSONString(jo, "city", "");
            county = getJSONString(jo, "county", "");
            address = getJSONString(jo, "address", "");
            opentime = getJSONString(jo, "opentime", "");
            closetime = getJSONString(jo, "closetime", "");
            feeRates = getJSONString(jo, "feeRates", "");
            categoryName = getJSONString(jo, "categoryName", "");

            beforePrice = getJSONDouble(jo, "beforePrice", 0.0);
            afterPrice = getJSONDouble(jo, "afterPrice", 0.0);

            longitude = getJSONDouble(jo, "longitude", 0.0);
            latitude = getJSONDouble(jo, "latitude", 0.0);

            // Only the exact value 1 counts as true; 0, any other number or a missing key gives
            // false.
            isAllowed = getJSONInt(jo, "isAllowed", 0) == 1 ? true : false;
            isAuthentication = getJSONInt(jo, "isAuthentication", 0) == 1 ? true : false;

            // 处理图片
            String picStrings = getJSONString(jo, "picarr", "");
            // Pictures arrive as one comma-separated string, e.g. "a.jpg,b.jpg" gives two entries;
            // the literal text null, in any case, is treated as no pictures.
            picarr = new ArrayList<String>();
            if (picStrings != null && !picStrings.equalsIgnoreCase("null")) {
                String[] strs = picStrings.split(",");
                for (int i = 0; i < strs.length; i++) {
                    picarr.add(strs[i]);
                }
            }
            // 处理出口信息
            JSONArray ja = getJSONJSONArray(jo, "exitData", null);
            // A missing exitData array leaves an empty list rather than null; an element that is
            // not an object is skipped with a printed trace and the remaining ones are still read.
            exitData = new ArrayList<GateInfo>();
            if (ja != null) {
                int size = ja.length();
                for (int i = 0; i < size; i++) {
                    try {
                        JSONObject gjo = ja.getJSONObject(i);
                        exitData.add(getGateInfo(gjo));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // 处理入口信息
            ja = getJSONJSONArray(jo, "entranceData", null);
            // Same handling as the exits: never null, and bad elements are skipped one by one.
            entranceData = new ArrayList<GateInfo>();
            if (ja != null) {
                int size = ja.length();
                for (int i = 0; i < size; i++) {
                    try {
                        JSONObject gjo = ja.getJSONObject(i);
                        entranceData.add(getGateInfo(gjo));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Gate coordinates come from the short keys lat and lon, and the w-prefixed fields from
         * weiditulat and weiditulon; absent keys give 0.
         */
        GateInfo getGateInfo(JSONObject gjo) {
            GateInfo gi = new GateInfo();
            gi.name = getJSONString(gjo, "name", "");
            gi.latitude = getJSONDouble(gjo, "lat", 0);
            gi.longitude = getJSONDouble(gjo, "lon", 0);
            gi.parkid = getJSONInt(gjo, "parkid", 0);
            gi.floorid = getJSONInt(gjo, "floorid", 0);
            gi.wlatitude = getJSONDouble(gjo, "weiditulat", 0);
            gi.wlongitude = getJSONDouble(gjo, "weiditulon", 0);
            return gi;
        }
    }

    /** 所有停车场列表 */
    private ArrayList<SinglePark> allParks = new ArrayList<>();
    /** 按层级和区域划分好的停车场列表 */
    private HashMap<String, ArrayList<SinglePark>> parks = new HashMap<>();

    /** 层级范围 */
    private int[] levelRegion = new int[2];
    /** 默认的最大分辨率 */
    private double maxResolution;
    /** 最小经纬度 */
    private double minLongitude;
    /** 最小经纬度 */
    private double minLatitude;
    /** 停车场列表数据文件版本号 */
    private int version;

    /**
     * 获取不分级车位列表
     *
     * @return 不分级车位列表
     */
    public ArrayList<SinglePark> getAllParks() {
        // Returns the field itself, so callers that modify it change what search and
        // getSingleParkByParkID see, but not the grid held in parks.
        return allParks;
    }

    /**
     * 根据停车场ID获取对应的停车场信息
     *
     * @param parkID 停车场ID
     * @return 停车场信息
     */
    public SinglePark getSingleParkByParkID(int parkID) {
        // Linear scan in allParks order, so parks with maptype 1, which the loaders put at the
        // front, are reached sooner; if IDs repeat, the first match wins.
        for (int i = 0; i < allParks.size(); i++) {
            if (allParks.get(i).carparkid == parkID) {
                return allParks.get(i);
            }
        }
        return null;
    }

    /**
     * 根据窗口信息和已显示的停车场列表返回待显示的停车场列表
     *
     * @param level     层级
     * @param longitude 中心经度
     * @param latitude  中心纬度
     * @param current   当前列表
     * @param ret       预期停车场列表中新增加的停车场列表。
     * @return 如果新旧停车场列表差异过大，表示需要清屏了
     */
    public boolean getParksByLonLat(int level, double longitude, double latitude, ArrayList<SinglePark> current, ArrayList<SinglePark> ret) {
        boolean isClearAll = false;
        ArrayList<SinglePark> newParks = getParksByLonLat(level, longitude, latitude, 0);
        // Uses the depth-0 block of 3x3 cells around the centre. If the shown list exceeds the new
        // one by more than 50, e.g. 120 shown and 60 new, ret gets all 60 and true tells the
        // caller to clear first; otherwise ret gets only parks not already in current.
        if (current.size() - newParks.size() > 50) {
            // 需要先清屏，后显示
            ret.addAll(newParks);
            isClearAll = true;
        } else {
            // 直接显示新的车场
            newParks.removeAll(current);
            ret.addAll(newParks);
        }
        return isClearAll;
    }

    /**
     * 根据停车场名称关键字进行模糊搜索
     *
     * @param key 名称关键字
     * @return 搜索到的停车场列表
     */
    public ArrayList<SinglePark> search(String key) {
        // Case-sensitive substring match over all parks; an empty key matches every named park.
        // The size check runs after each add, so scanning stops once 101 matches are collected.
        ArrayList<SinglePark> ret = new ArrayList<>();
        int size = allParks.size();
        SinglePark sp;
        for (int i = 0; i < size; i++) {
            sp = allParks.get(i);
            if (sp.name != null) {
                // 搜索
                if (sp.name.indexOf(key) >= 0) {
                    ret.add(sp);
                    if (ret.size() > 100) {
                        // 搜索太多,停止
                        break;
                    }
                }
            }
        }
        return ret;
    }


    /**
     * 根据停车场名称关键字以及经纬度进行模糊搜索，结果按距离升序排列
     *
     * @param key       名称关键字
     * @param longitude 经度
     * @param latitude  纬度
     * @return 搜索到的停车场列表
     */
    public ArrayList<SinglePark> searchAround(String key, double longitude, double latitude) {
        // Widens the search step by step at the top level, where getParksByLonLat does not
        // recurse: depth l gives a larger cell block, and the first block holding at least 10
        // parks is filtered and sorted. If none of the 10 depths reaches 10 parks the result is
        // empty, and because the threshold is checked before the key filter, the result may hold
        // fewer than 10.
        ArrayList<SinglePark> ret = new ArrayList<>();
        ArrayList<SinglePark> ps;
        for (int l = 0; l < 10; l++) {
            ps = getParksByLonLat(levelRegion[1], longitude, latitude, l);
            if (ps.size() >= 10) {
                // 已经得到足够数量的停车场
                ret = sortResout(ps, key, longitude, latitude);
                break;
            }
        }
        return ret;
    }

    /**
     * 对搜索圈中的停车场进行过滤，并按距离升序排列
     *
     * @param ps        停车场列表
     * @param key       搜索关键字
     * @param longitude 中心经度
     * @param latitude  中心纬度
     * @return 过滤并排序后的停车场列表
     */
    private ArrayList<SinglePark> sortResout(ArrayList<SinglePark> ps, String key, double longitude, double latitude) {
        ArrayList<SinglePark> ret = new ArrayList<>();
        SinglePark sp;
        int size = ps.size();
        // Degrees become metres with one factor for both axes, giving a flat distance; e.g. a
        // 0.01-degree longitude offset with no latitude offset gives about 1113 m.
        double MeterPerDegree = 111319.49079327358;

        // 先过滤
        for (int i = 0; i < size; i++) {
            sp = ps.get(i);
            if (sp.name != null) {
                // 搜索
                if (sp.name.indexOf(key) >= 0) {
                    // 加上距离属性
                    double lon = longitude - sp.longitude;
                    double lat = latitude - sp.latitude;
                    // The distance is stored on the shared SinglePark, so it keeps the value from
                    // the latest searchAround that matched it.
                    sp.meterLength = (float) (Math.sqrt(lon * lon + lat * lat) * MeterPerDegree);

                    // 搜索到了
                    ret.add(sp);
                }
            }
        }

        // 升序排列
        for (int i = 0; i < ret.size() - 1; i++) {
            for (int j = i + 1; j < ret.size(); j++) {
                SinglePark sp1 = ret.get(i);
                SinglePark sp2 = ret.get(j);
                if (sp1.meterLength > sp2.meterLength) {
                    ret.set(i, sp2);
                    ret.set(j, sp1);
                }
            }
        }
        return ret;
    }

    /**
     * 根据窗口信息返回待显示的停车场列表
     *
     * @param level      层级
     * @param longitude  中心经度
     * @param latitude   中心纬度
     * @param levelDepth 查找时层级增量深度
     * @return 预期停车场列表
     */
    private ArrayList<SinglePark> getParksByLonLat(int level, double longitude, double latitude, int levelDepth) {
        // Clamping first means a zoom level outside levelRegion still maps to cells that
        // formatData built.
        level = getLevel(level);
        ArrayList<String> keys = getKeys(level, longitude, latitude, levelDepth);

        ArrayList<SinglePark> ret = new ArrayList<>();
        String k;
        for (int i = 0; i < keys.size(); i++) {
            k = keys.get(i);
            if (parks.containsKey(k)) {
                ret.addAll(parks.get(k));
            }
        }

        // 从小地区上找不到停车场列表
        if (ret.size() < 10 && level < levelRegion[1]) {
            ret = getParksByLonLat(level + 1, longitude, latitude, ++levelDepth);
        }
        return ret;
    }

    /**
     * 以级别和窗口中心坐标，获得一片区域的所有停车场key
     *
     * @param level     层级
     * @param longitude 中心经度
     * @param latitude  中心纬度
     * @return 停车场key列表
     */
    ArrayList<String> getKeys(int level, double longitude, double latitude, int levelDepth) {
        // Cell width starts at maxResolution on levelRegion[0] and halves per level, e.g. 0.276032
        // degrees becomes 0.069008 two levels above.
        double r = maxResolution;
        // 按层级逐级减半分辨率
        for (int i = levelRegion[0]; i < level; i++) {
            r /= 2;
        }

        // 计算最相近的中心点坐标
        int y = (int) ((latitude - minLatitude) / r - 0.5);
        int x = (int) ((longitude - minLongitude) / r - 0.5);

        ArrayList<String> ret = new ArrayList<>();
        // depth=0 时为 3*3，每加深一层边长翻倍
        int dr = 1;
        int size = 3;

        for (int i = 0; i < levelDepth; i++) {
            size *= 2;
            dr = size / 2;
        }

        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                // Keys for empty cells are still produced; getParksByLonLat skips them with
                // containsKey.
                ret.add(getKey(level, x - i + dr, y - j + dr));
            }
        }
        return ret;
    }

    /**
     * 以级别和窗口边界坐标，获得一片区域的所有停车场key
     *
     * @param level        层级
     * @param minLongitude 窗口最小经度
     * @param minLatitude  窗口最小纬度
     * @param maxLongitude 窗口最大经度
     * @param maxLatitude  窗口最大纬度
     * @return 停车场key列表
     */
    ArrayList<String> getKeys(int level, double minLongitude, double minLatitude, double maxLongitude,
                              double maxLatitude) {
        // Same cell sizing and index formula as the centre-based overload, but covers every cell
        // from the window's minimum to its maximum corner, both ends inclusive.
        double r = maxResolution;
        // 按层级逐级减半分辨率
        for (int i = levelRegion[0]; i < level; i++) {
            r /= 2;
        }

        // 计算最小xy
        int minx = (int) ((minLongitude - this.minLongitude) / r - 0.5);
        // 计算最大xy
        int maxx = (int) ((maxLongitude - this.minLongitude) / r - 0.5);

        // 计算最小xy
        int miny = (int) ((minLatitude - this.minLatitude) / r - 0.5);
        // 计算最大xy
        int maxy = (int) ((maxLatitude - this.minLatitude) / r - 0.5);

        ArrayList<String> ret = new ArrayList<>();
        for (int i = minx; i <= maxx; i++) {
            for (int j = miny; j <= maxy; j++) {
                ret.add(getKey(level, i, j));
            }
        }
        return ret;
    }

    /**
     * 返回XY和级别的字符串表示
     *
     * @param level 级别
     * @param x     X坐标
     * @param y     Y坐标
     * @return 字符串表示
     */
    String getKey(int level, int x, int y) {
        // Keys look like 2-5--1 for level 2, x 5, y -1; negative indices keep their minus sign.
        return new StringBuilder().append(level).append("-").append(x).append("-").append(y).toString();
    }

    /**
     * 返回经纬度在一个级别上的xy表示
     *
     * @param level     级别
     * @param longitude 经度
     * @param latitude  纬度
     * @return 字符串表示
     */
    String getKey(int level, double longitude, double latitude) {
        // formatData calls this to place each park in exactly one cell per level.
        double r = maxResolution;
        // 按层级逐级减半分辨率
        for (int i = levelRegion[0]; i < level; i++) {
            r /= 2;
        }

        // 计算最相近的中心点坐标
        int y = (int) ((latitude - minLatitude) / r - 0.5);
        int x = (int) ((longitude - minLongitude) / r - 0.5);

        return getKey(level, x, y);
    }

    /**
     * Writes the format dataFromFile reads back: the version on the first line, then each park's
     * stored JSON on its own line in allParks order. Parent directories are created first, and any
     * failure is only printed.
     */
    void saveToTile(String dataFile) {
        BufferedWriter bw;
        try {
            new File(dataFile).getParentFile().mkdirs();
            // 保存版本信息
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(dataFile))));
            bw.write(new StringBuilder().append(version).toString());
            bw.newLine();

            int len = allParks.size();
            for (int i = 0; i < len; i++) {
                bw.write(allParks.get(i).jsonString);
                bw.newLine();
            }
            bw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 格式化。按照范围和层级，将停车场划分为不同等级的集合。
     */
    void formatData() {
        // 计算层级范围
        int len = allParks.size();
        // levelRegion[0] stays 0; the top level counts the halvings that bring the park count to
        // 10 or fewer, e.g. 100 parks give 50, 25, 12, 6, so levels 0 to 4.
        levelRegion = new int[2];
        int lenTem = len;
        while (lenTem > 10) {
            lenTem /= 2;
            levelRegion[1]++;
        }
        // Each park is filed under one key per level. Below the top level a cell accepts parks
        // only while it holds 10 or fewer, so it stops at 11 and later parks in allParks order are
        // left out there; the top level keeps them all, which is what the upward fallback in
        // getParksByLonLat reaches.
        for (int l = levelRegion[0]; l <= levelRegion[1]; l++) {
            // 按级别将停车场分类
            for (int i = 0; i < len; i++) {
                SinglePark s = allParks.get(i);
                String key = getKey(l, s.longitude, s.latitude);
                if (!parks.containsKey(key)) {
                    parks.put(key, new ArrayList<SinglePark>());
                }
                ArrayList<SinglePark> zonePark = parks.get(key);
                // 增加了除最大层级外的密度控制
                if (zonePark.size() <= 10 || l == levelRegion[1]) {
                    zonePark.add(s);
                }
            }
        }
    }

    /**
     * Clamps into levelRegion, e.g. with levels 0 to 4 a request for 7 becomes 4 and -1 becomes 0.
     */
    private int getLevel(int level) {
        if (level < levelRegion[0]) {
            level = levelRegion[0];
        } else if (level > levelRegion[1]) {
            level = levelRegion[1];
        }
        return level;
    }

    /** 解析车场数据 **/
    static {
        // Class initialization starts the worker thread that creates getThreadHandler; the async
        // methods wait until it is set.
        new Thread(new WorkerRunnable()).start();
    }

    /**
     * Written by the worker thread and polled by the async methods from another thread, so
     * volatile makes the write visible to them.
     */
    static volatile Handler getThreadHandler;
    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that first
     * initializes this class, which must have one; listener callbacks run there. Each message
     * carries a two-element list: the listener, then the loaded list or null.
     */
    static Handler mainThreadHandler = new Handler(new Handler.Callback() {
        @SuppressWarnings("unchecked")
        public boolean handleMessage(Message msg) {
            ArrayList<Object> retObj = (ArrayList<Object>) (ArrayList<?>) msg.obj;
            OnCarParkListGetOKListener listener = (OnCarParkListGetOKListener) (retObj.get(0));
            listener.onCarParkListGetOK((CarParkDataList) retObj.get(1));
            return false;
        }
    });

    /**
     * Runs on the worker thread, so file and network I/O stay off the callback thread; isUpdate is
     * false for asyncGetCarParkList and true for asyncUpdateCarParkList.
     */
    static void getDataFunction(Object listenerObj, boolean isUpdate) {
        String urlString = URLUtil.getCarParkListURLZip();
        // The cache is read first. For a plain get, a cached list is sent at once, and a second
        // callback may follow once a newer list is downloaded. An update gets one callback: the
        // newer list, or the cache when it is not older than the server's.
        CarParkDataList cpd = dataFromFile(filePath);
        if (cpd != null && !isUpdate) {
            // 通知主线程
            ArrayList<Object> retObj = new ArrayList<>();
            retObj.add(listenerObj);
            retObj.add(cpd);
            mainThreadHandler.sendMessage(mainThreadHandler.obtainMessage(0, retObj));
        }

        // 网络更新
        int version = getServerVersion();
        // 没有数据，或版本需要更新
        if (cpd == null || cpd.version < version) {
            // Downloads when there is no cache or the server reports a higher version; a failed
            // version request yields 0, so an existing cache is then kept. Only the zip's first
            // entry is read, its lines joined without separators into one JSON text, parsed and
            // saved as the new cache.
            try {
                URL url = new URL(urlString);
                ZipInputStream zip = new ZipInputStream(url.openStream());
                zip.getNextEntry();
                BufferedReader br = new BufferedReader(new InputStreamReader(zip, "utf-8"));
                String jsonString = "";
                String temString = br.readLine();
                jsonString += temString;
                while (true) {
                    temString = br.readLine();
                    if (temString == null) {
                        break;
                    }
                    jsonString += temString;
                }
                JSONObject jo = new JSONObject(jsonString);
                cpd = dataFromJSON(jo);
                cpd.saveToTile(filePath);
                // 写文件
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 通知主线程
            ArrayList<Object> retObj = new ArrayList<>();
            retObj.add(listenerObj);
            retObj.add(cpd);
            // When cpd ends up null this send is skipped, and the null report below is the one the
            // listener gets from this branch.
            if (cpd != null)
                mainThreadHandler.sendMessage(mainThreadHandler.obtainMessage(0, retObj));
        } else if (isUpdate) {// 缓存已是最新
            ArrayList<Object> retObj = new ArrayList<>();
            retObj.add(listenerObj);
            retObj.add(cpd);
            mainThreadHandler.sendMessage(mainThreadHandler.obtainMessage(0, retObj));
        }
        if (cpd == null) {// 没有网络，也没有缓存
            ArrayList<Object> retObj = new ArrayList<>();
            retObj.add(listenerObj);
            retObj.add(null);
            mainThreadHandler.sendMessage(mainThreadHandler.obtainMessage(0, retObj));
        }
    }

    /**
     * Expects versioncode and a parkData array; a missing array or any parse error returns null.
     * Parks with maptype 1 are inserted at index 0, so they come first, in reverse order of
     * arrival.
     */
    private static CarParkDataList dataFromJSON(JSONObject jo) {
        try {
            CarParkDataList cpd = new CarParkDataList();
            cpd.version = CarParkDataList.getJSONInt(jo, "versioncode", 0);
            JSONArray ja = jo.getJSONArray("parkData");
            int len = ja.length();
            SinglePark sp;
            for (int i = 0; i < len; i++) {
                sp = new SinglePark();
                sp.fromJSON(ja.getJSONObject(i));
                if (sp.maptype == 1) {// 显示在地图标的有先级比较高，所以排列在前面，有利于提前查找
                    cpd.allParks.add(0, sp);
                } else {
                    cpd.allParks.add(sp);
                }
            }

            // The first two values set the grid origin, and the larger of the box's two sides sets
            // the level-0 cell width.
            double[] lonlats = { 103.930664, 30.572903, 104.206696, 30.786677 };
            double lonl = lonlats[2] - lonlats[0];
            double latl = lonlats[3] - lonlats[1];
            cpd.maxResolution = (lonl > latl) ? lonl : latl;
            cpd.minLongitude = lonlats[0];
            cpd.minLatitude = lonlats[1];

            cpd.formatData();
            return cpd;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the saveToTile format; a missing file, a non-numeric first line or a bad JSON line
     * returns null, which getDataFunction treats as no cache.
     */
    private static CarParkDataList dataFromFile(String dataFile) {
        try {
            CarParkDataList cpd = new CarParkDataList();
            BufferedReader br = new BufferedReader(
                    new InputStreamReader(new FileInputStream(new File(dataFile))));
            cpd.version = Integer.valueOf(br.readLine());
            cpd.allParks.clear();
            JSONObject jo;
            SinglePark sp;
            String jsonString = br.readLine();
            while (jsonString != null) {
                sp = new SinglePark();
                jo = new JSONObject(jsonString);
                sp.fromJSON(jo);
                if (sp.maptype == 1) {// 显示在地图标的有先级比较高，所以排列在前面，有利于提前查找
                    cpd.allParks.add(0, sp);
                } else {
                    cpd.allParks.add(sp);
                }
                jsonString = br.readLine();
            }
            // This box must match the one in dataFromJSON so cached and downloaded lists index
            // parks into the same cells.
            double[] lonlats = { 103.930664, 30.572903, 104.206696, 30.786677 };
            double lonl = lonlats[2] - lonlats[0];
            double latl = lonlats[3] - lonlats[1];
            cpd.maxResolution = (lonl > latl) ? lonl : latl;
            cpd.minLongitude = lonlats[0];
            cpd.minLatitude = lonlats[1];

            cpd.formatData();
            br.close();
            return cpd;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获得服务器上车场数据文件的版本号
     *
     * @return 如果出错，返回0；返回大于0的为版本号
     */
    private static int getServerVersion() {
        // Reads the whole response, joining lines without separators, and takes versioncode;
        // network errors, parse errors and a missing key all give 0.
        int version = 0;
        try {
            URL url = new URL(URLUtil.getCarParkListVersionURL());
            BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream(), "utf-8"));
            String jsonString = br.readLine();
            String tem = br.readLine();
            while (tem != null) {
                jsonString += tem;
                tem = br.readLine();
            }
            JSONObject jo = new JSONObject(jsonString);
            version = CarParkDataList.getJSONInt(jo, "versioncode", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /** 停车场数据文件 **/
    public static String filePath = "/mnt/sdcard/boboMap/caparklist";

    /**
     * Returns defValue when the key is missing or getString throws; the parsers here rely on this
     * so absent fields never abort a park.
     */
    public static String getJSONString(JSONObject jo, String key, String defValue) {
        String value;
        try {
            value = jo.getString(key);
        } catch (JSONException e) {
            value = defValue;
        }
        return value;
    }

    /**
     * Falls back to defValue when the key is missing or its value cannot be read as a number.
     */
    public static double getJSONDouble(JSONObject jo, String key, double defValue) {
        double value;
        try {
            value = jo.getDouble(key);
        } catch (JSONException e) {
            value = defValue;
        }
        return value;
    }

    /**
     * Same fallback as getJSONDouble, for int values.
     */
    public static int getJSONInt(JSONObject jo, String key, int defValue) {
        int value;
        try {
            value = jo.getInt(key);
        } catch (JSONException e) {
            value = defValue;
        }
        return value;
    }

    /**
     * Returns defValue, null in both calls here, when the key is missing or not an array.
     */
    public static JSONArray getJSONJSONArray(JSONObject jo, String key, JSONArray defValue) {
        JSONArray value;
        try {
            value = jo.getJSONArray(key);
        } catch (JSONException e) {
            value = defValue;
        }
        return value;
    }

    /**
     * 异步获取停车场列表
     *
     * @param listener 获取完成后的回调
     */
    public static void asyncGetCarParkList(final OnCarParkListGetOKListener listener) {

        // Waits in 200 ms steps until the worker thread publishes its handler, blocking the
        // calling thread meanwhile. Message what 0 requests a plain get, and the listener rides as
        // obj to be handed back in the reply.
        while (getThreadHandler == null) {
            // 等待辅助线程实例化
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        getThreadHandler.sendMessage(getThreadHandler.obtainMessage(0, listener));
    }

    /**
     * 异步更新停车场列表
     *
     * @param listener 获取完成后的回调
     */
    public static void asyncUpdateCarParkList(final OnCarParkListGetOKListener listener) {

        // Same wait; what 1 makes getDataFunction skip the early cache reply and answer once.
        while (getThreadHandler == null) {
            // 等待辅助线程实例化
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        getThreadHandler.sendMessage(getThreadHandler.obtainMessage(1, listener));
    }

    /**
     * list获取异步接口
     */
    public interface OnCarParkListGetOKListener {
        /**
         * 获得的停车场解析列表
         *
         * @param cpl 停车场列表
         */
        void onCarParkListGetOK(CarParkDataList cpl);
    }
}
