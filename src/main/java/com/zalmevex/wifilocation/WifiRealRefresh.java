/*
 * Runs a background looper thread that repeatedly reads Wi-Fi scan results, packs them into a
 * fingerprint of longs and passes it to registered listeners. Listener results are posted back to
 * mainThreadHandler, which runs on the looper of the thread that loads the class. The static
 * initializer creates both handlers and starts the thread. The public methods first wait for
 * refreshThreadHandler to exist and then post messages, so the listener list is changed only on
 * the refresh thread. Each handled MSG_REFRESH reposts itself, so scanning continues until
 * MSG_STOP arrives or Wi-Fi is found disabled.
 */
package com.zalmevex.wifilocation;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.zalmevex.wifilocation.cobject.WifiCObject;
import com.zalmevex.wifilocation.cobject.WifiPointManagerGroup.MatchResult;

import java.util.ArrayList;
import java.util.List;

public class WifiRealRefresh {
    private static final int MSG_REFRESH = 0;
    private static final int MSG_STOP = 1;
    private static final int MSG_ADD_LISTENER = 2;
    private static final int MSG_CLEAR_LISTENER = 3;
    private static final int MSG_REMOVE_LISTENER = 4;
    private static final int MSG_MAIN_THREAD_ERROR = 5;
    static WifiManager wifiManager;
    private static Handler mainThreadHandler;
    static ArrayList<WifiRefreshListener> wifiRefreshListeners = new ArrayList<WifiRefreshListener>();;
    /**
     * This is the fingerprint last passed to listeners; later scans are compared against it to
     * decide whether listeners run again.
     */
    private static long[] lastWifiPrint;
    private static int timeMode = 0;//为0时使用SystemClock.elapsedRealtime()（与ScanResult.timestamp同为开机后时间），为1时使用SystemClock.currentThreadTimeMillis()
    /**
     * Once set, the age filter in wifiRefreshFunction is bypassed and every scan result goes into
     * the fingerprint.
     */
    private static boolean wifiTimeStampError = false;
    /**
     * This stays null until the refresh thread has created its handler, and waitRefreshThread
     * polls for exactly that.
     */
    static Handler refreshThreadHandler;
    private static boolean systemVersionTooLow = false;
	public static final int ERROR_WIFI_NOT_OPEN = 0;
	public static final int ERROR_WIFI_TIME_STAME_ERROR = 1;
	//系统版本太低，ScanResult中没有timestamp字段
	public static final int ERROR_SYSTEM_VERSION_TOO_LOW = 2;
	
    public static WifiManager getCurrentWifiManager(){
    	return wifiManager;
    }
    /**
     * The async methods run on the refresh thread. onObjectReturned, onLocationRecieved and
     * calculateLocation run on mainThreadHandler's thread. onErrorRecieved can also be called
     * directly on the caller's thread by addListener.
     */
    public static abstract class WifiRefreshListener{
    	String dataKeys;
        LLocation lastKnowLocation;
    	/**
    	 * This is a sliding window of the latest matches, capped at five.
    	 */
    	ArrayList<MatchResult> points = new ArrayList<MatchResult>();
    	public abstract Object asyncGetWifiPrint(long[] wifiPrint);
    	public abstract MatchResult asyncLocationWifiPrint(long[] wifiPrint);
    	public abstract void onObjectReturned(Object obj);
        public abstract void onLocationRecieved(LLocation lo);
        public abstract void onErrorRecieved(int error);
        /**
         * Returns early while the window holds mixed keys (compared ignoring case), and emits
         * nothing until it has five. For example, longitudes 120.1, 120.1, 120.2, 120.2 and 120.3
         * average to 120.18.
         */
        void calculateLocation(MatchResult p) {
        	points.add(p);
        	while(points.size()>5){
                points.remove(0);
        	}
        	String dataKeys = points.get(0).key;
        	for(int i=1;i<points.size();i++){
        		if(!dataKeys.equalsIgnoreCase(points.get(i).key)){
        			return;
        		}
        	}
        	this.dataKeys = dataKeys;
        	if(points.size()!=5) return;
        	double[] lonlat = new double[]{0,0};
        	for(int i=0;i<5;i++){
        		lonlat[0] += points.get(i).longitude;
        		lonlat[1] += points.get(i).latitude;
        	}
        	lonlat[0] /= 5;
        	lonlat[1] /= 5;
        	LLocation lo = new LLocation();
        	lo.longitude = lonlat[0];
        	lo.latitude = lonlat[1];
            // The window list itself is stored, not a copy, so later calculateLocation or stop
            // calls change this LLocation's matchResults.
            lo.matchResults = points;
            lo.timeStamp = System.currentTimeMillis();
            lo.dataKeys = dataKeys;
        	// Speed is set only when the previous location had the same keys. Degree differences
        	// are treated as planar, converted with a fixed meters-per-degree factor, and divided
        	// by elapsed milliseconds times 1000. For example, a 0.0001° shift over 2000 ms gives
        	// about 11.13 m, or 5.57 m/s.
        	if(lastKnowLocation!=null && lastKnowLocation.dataKeys.equalsIgnoreCase(dataKeys)){
        		double MeterPerDegree = 111319.49079327358;
        		double lon = lo.longitude - lastKnowLocation.longitude;
        		double lat = lo.latitude - lastKnowLocation.latitude;
        		double dis = Math.sqrt(lon*lon+lat*lat);
        		float velocity = (float) (dis*MeterPerDegree/(lo.timeStamp-lastKnowLocation.timeStamp)*1000);
        		lo.velocity = velocity;
        	}
        	onLocationRecieved(lo);
        	lastKnowLocation = lo;
        }
        /**
         * 该方法一般用于归零使用，在不使用时内部也会调用到该方法
         */
        void stop(){
        	points.clear();
            lastKnowLocation = null;
        }
    }
    /**
     * 判断当前手机版本是否符合条件
     * 利用反射判断当前ScanResult中是否有timestamp字段
     */
    private static boolean isVersionOK(){
    	try {
			ScanResult.class.getField("timestamp");
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			return false;
		}
    	return true;
    }
    /**
     * 内部函数，等待刷新线程启动
     */
    private static void waitRefreshThread(){
    	// Polls every 10 ms until the refresh thread has created its handler; an interruption is
    	// only logged and the wait continues.
    	while(refreshThreadHandler==null){
    		try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    	}
    }
    /**
     * 设置当前扫描的WifiManager
     */
	public static void setWifiManager(WifiManager wifiManager) {
		WifiRealRefresh.wifiManager = wifiManager;
	}
	/**
	 * 开始扫描定位并传回匹配结果
	 */
	public static void startWifiLocation() {
    	waitRefreshThread();
    	// Clearing pending messages first keeps an earlier queued stop from cancelling this start.
    	// Two refreshes are queued so that one stays in the queue while the other is handled,
    	// which keeps isRefresh true; each handled refresh then reposts itself.
    	refreshThreadHandler.removeMessages(MSG_REFRESH);
    	refreshThreadHandler.removeMessages(MSG_STOP);
        refreshThreadHandler.sendEmptyMessage(MSG_REFRESH);
        refreshThreadHandler.sendEmptyMessage(MSG_REFRESH);
	}
	/**
	 * 停止扫描wifi信号并停止定位
	 */
	public static void stopWifiLocation() {
    	waitRefreshThread();
    	refreshThreadHandler.removeMessages(MSG_REFRESH);
    	refreshThreadHandler.removeMessages(MSG_STOP);
        // The stop handler also removes any refresh that was reposted before this message is
        // handled.
        refreshThreadHandler.sendEmptyMessage(MSG_STOP);
	}
	/**
	 * 添加监听事件，注意，如果该监听接口已经在{@link #isRefresh()}期间添加，则不会停止之前的
	 * 一些操作（比如{@link #startWifiLocation()}）
	 */
	public static void addListener(WifiRefreshListener listener){
		if(listener==null) return;
		waitRefreshThread();
		// This error is reported at once on the caller's thread, while the listener itself is
		// added later on the refresh thread.
		if(systemVersionTooLow){
			listener.onErrorRecieved(ERROR_SYSTEM_VERSION_TOO_LOW);
		}
		refreshThreadHandler.sendMessage(refreshThreadHandler.obtainMessage(MSG_ADD_LISTENER, listener));
	}
	/**
	 * 清楚所有的监听器
	 */
	public static void clearListener(){
		waitRefreshThread();
		refreshThreadHandler.sendEmptyMessage(MSG_CLEAR_LISTENER);
	}
	/**
	 * 判断是否存在这样的监听器
	 */
	public boolean containsWifiRefreshListener(WifiRefreshListener listener){
		// Spins until no add, clear or remove messages are pending, so earlier calls are reflected
		// in the list; the match below is by identity.
		while(refreshThreadHandler.hasMessages(MSG_ADD_LISTENER) || refreshThreadHandler.hasMessages(MSG_CLEAR_LISTENER)
				|| refreshThreadHandler.hasMessages(MSG_REMOVE_LISTENER));
		for(int i=0;i<wifiRefreshListeners.size();i++){
			if(wifiRefreshListeners.get(i)==listener) return true;
		}
		return false;
	}
	/**
	 * 移除一个监听器
	 */
	public static void removeListener(WifiRefreshListener listener){
		if(listener==null) return;
		waitRefreshThread();
		refreshThreadHandler.sendMessage(refreshThreadHandler.obtainMessage(MSG_REMOVE_LISTENER, listener));
	}

	/**
	 * 判断当前该线程是否开始刷新wifi信号
	 */
	public static boolean isRefresh() {
        // Unlike the other public methods, this does not wait for the refresh thread, so
        // refreshThreadHandler must already be set.
        return refreshThreadHandler.hasMessages(MSG_REFRESH) && !refreshThreadHandler.hasMessages(MSG_STOP);
	}
    static{
    	systemVersionTooLow = !isVersionOK();
    	mainThreadHandler = new Handler(new Handler.Callback() {
			@SuppressWarnings("unchecked")
			public boolean handleMessage(Message msg) {
				// Every message here carries a two-element list of listener and payload.
				// MSG_REFRESH carries an asyncGetWifiPrint result, MSG_STOP carries a MatchResult,
				// and MSG_MAIN_THREAD_ERROR carries an Integer error code.
				ArrayList<Object> objs = (ArrayList<Object>) msg.obj;
				WifiRefreshListener l = (WifiRefreshListener) objs.get(0);
				if(msg.what==MSG_REFRESH)
				l.onObjectReturned(objs.get(1));
				else if(msg.what==MSG_STOP){
					MatchResult wp = (MatchResult) objs.get(1);
                    l.calculateLocation(wp);
				}else if(msg.what==MSG_MAIN_THREAD_ERROR){
					l.onErrorRecieved(((Integer)objs.get(1)).intValue());
				}
				return true;
			}
		});
    	
		
    	// The handler assignment inside this thread is what unblocks waitRefreshThread;
    	// Looper.loop then keeps the thread alive to serve messages.
    	final Thread t1 = new Thread(new Runnable() {
			
			@Override
			public void run() {
	    		Looper.prepare();
	    		refreshThreadHandler = new Handler(new Handler.Callback() {
					@SuppressWarnings("deprecation")
					public boolean handleMessage(Message msg) {
						if(msg.what==MSG_REFRESH){
							/**
							 * 只有wifi已打开时才继续扫描，否则停止刷新并通知监听器
							 */
							if(wifiManager.getWifiState()==WifiManager.WIFI_STATE_ENABLED){
				        		// The current results are processed before a new scan is requested
				        		// and the message is reposted, so the next pass reads whatever
				        		// results exist by then.
				        		wifiRefreshFunction();
				        		wifiManager.startScan();
				        		refreshThreadHandler.sendEmptyMessage(MSG_REFRESH);
							}else{
								// Removing the remaining refresh messages ends the loop, and every
								// listener is then sent ERROR_WIFI_NOT_OPEN.
								refreshThreadHandler.removeMessages(MSG_REFRESH);
								sendErrorToMainThread(wifiRefreshListeners, ERROR_WIFI_NOT_OPEN);
							}
						}else
							if(msg.what==MSG_STOP){
								// Resets each listener's window and last location, then drops any
								// queued refresh.
								for(int i=0;i<wifiRefreshListeners.size();i++)
									wifiRefreshListeners.get(i).stop();
								refreshThreadHandler.removeMessages(MSG_REFRESH);
								return true;
							}else if(msg.what==MSG_ADD_LISTENER){
								wifiRefreshListeners.add((WifiRefreshListener)msg.obj);
							}else if(msg.what==MSG_CLEAR_LISTENER){
								wifiRefreshListeners.clear();
							}
							else if(msg.what==MSG_REMOVE_LISTENER){
								wifiRefreshListeners.remove(msg.obj);
							}
						return true;
					}
				});
	    		Looper.loop();
			}
		});
    	t1.start();
    }
    @SuppressLint("NewApi")
	@TargetApi(1)
	static void wifiRefreshFunction(){
        List<ScanResult> srs = wifiManager.getScanResults();
        ArrayList<Long> print = new ArrayList<Long>();
        // Without timestamps, every scan result is used.
        if(systemVersionTooLow){
            for(int i = 0 ;i < srs.size();i++){
            	ScanResult sr = srs.get(i);
                long w = WifiCObject.getWifiWithLevel(sr.BSSID, sr.level);
                print.add(w);
            }
        }
        else{
	    	long currentTime = 0;
	    	if(timeMode==0){
	    		// ScanResult.timestamp is in microseconds since boot, so the boot clock is scaled to match.
	    		currentTime = SystemClock.elapsedRealtime()*1000;
	    	}else
	    	if(timeMode==1){
	    		currentTime = SystemClock.currentThreadTimeMillis()*1000;
	    	}
	        for(int i=0;i<srs.size();i++){
	        	ScanResult sr = srs.get(i);
	        	// Only results younger than 1,000,000 µs are kept. For example, a currentTime of
	        	// 50,000,000 and a timestamp of 49,200,000 give an age of 800,000, so that result
	        	// is kept.
	        	if(currentTime-srs.get(i).timestamp<1000000 || wifiTimeStampError){
	                long w = WifiCObject.getWifiWithLevel(sr.BSSID, sr.level);
	                print.add(w);
	        	}
	        }
	        // When every result was filtered out, the age of the first one is checked. If it is
	        // negative or above 500654080, the first time switches to timeMode 1. A second time
	        // sets wifiTimeStampError and notifies the listeners, after which filtering stops.
	        if(!wifiTimeStampError && print.size()==0 && srs.size()>0){
	        	long range = (currentTime-srs.get(0).timestamp);
	        	if(range<0 || range>500654080){
		        	if(timeMode==1 ){
		      		    wifiTimeStampError = true;
		      		    sendErrorToMainThread(wifiRefreshListeners, ERROR_WIFI_TIME_STAME_ERROR);
		        	}else{
		        		timeMode++;
		        	}
	        	}
	        }
        }
        long[] wifiPrint = new long[print.size()];
        for(int i=0;i<wifiPrint.length;i++){
        	wifiPrint[i] = print.get(i).longValue();
        }
        // Listeners run when there is no earlier print, or when calculateSODis reaches 10 per
        // entry; for example, 8 entries need a value of at least 80. An empty print replaces
        // lastWifiPrint but notifies no one.
        if(lastWifiPrint==null || wifiPrint.length<=0 || WifiCObject.calculateSODis(wifiPrint,lastWifiPrint)>=wifiPrint.length*10){
        	lastWifiPrint = wifiPrint;
        	if(wifiPrint.length>0)
        	for(int i=0;i<wifiRefreshListeners.size();i++){
        		WifiRefreshListener l = wifiRefreshListeners.get(i);
        		// Each listener gets both async calls on the refresh thread, and any non-null
        		// result is posted to the main handler.
        		Object obj = l.asyncGetWifiPrint(wifiPrint);
    			if(obj!=null){
    				ArrayList<Object> objs = new ArrayList<Object>();
    				objs.add(l);
    				objs.add(obj);
    				mainThreadHandler.sendMessage(mainThreadHandler.obtainMessage(MSG_REFRESH, objs));
    			}
        		MatchResult p = l.asyncLocationWifiPrint(wifiPrint);
        		if(p!=null){
    				ArrayList<Object> objs = new ArrayList<Object>();
    				objs.add(l);
    				objs.add(p);
    				mainThreadHandler.sendMessage(mainThreadHandler.obtainMessage(MSG_STOP, objs));
        		}
        	}
        }
    }
    
    @SuppressWarnings("unchecked")
	static void sendErrorToMainThread(ArrayList<WifiRefreshListener> listeners,int error){
		// Posts one MSG_MAIN_THREAD_ERROR per entry in wifiRefreshListeners, each carrying that
		// listener and the error code.
		for(int i=0;i<wifiRefreshListeners.size();i++){
			WifiRefreshListener l = wifiRefreshListeners.get(i);
			ArrayList<Object> objs = new ArrayList<Object>();
			objs.add(l);
			objs.add(error);
			mainThreadHandler.sendMessage(mainThreadHandler.obtainMessage(MSG_MAIN_THREAD_ERROR, objs));
		}
    }
}
