/*
 * Keeps the MAC address, key and Activity needed to reach one lock over Bluetooth, and builds a
 * BleHelper from that Activity in the constructor. The private connectLock passes the stored MAC
 * and key to BleHelper together with the caller's callback. openLock and closeLock both return
 * false.
 */
package com.obvonex.manager.model.bluetooth;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.pshare.psharelib.BleHelper;

import java.util.Timer;

/**
 * BX锁的连接管理类
 */

public class BXLockManager implements BLELockManager {
    protected  String mac="";
    protected   String key="";
    protected Activity activity;
    protected BleHelper bleHelper;
    private Timer timer;
    private boolean IsConnect=false;
    /**
     * All three arguments must be non-null. The Timer is created here, but nothing in this class
     * schedules work on it.
     */
    public BXLockManager(@NonNull String mac,@NonNull String key,@NonNull Activity activity) {
        this.mac=mac;
        this.key=key;
        this.activity=activity;
        bleHelper = new BleHelper(activity);
        timer=new Timer();
    }

    /**
     * 连接锁
     */
    private void connectLock(BleHelper.ConnectCallBack connectCallBack){
        bleHelper.connectLock(mac,key,connectCallBack);
    }
    @Override
    public boolean openLock() {
        return false;
    }

    @Override
    public boolean closeLock() {
        return false;
    }
}
