/*
 * Implements both the Bluetooth and network lock contracts, and each of its three operations
 * returns false.
 */
package com.obvonex.manager.model.bluetooth;

/**
 * bb锁的连接管理类,网络和蓝牙都支持
 */

public class BBLockManager implements BLELockManager,NetworkLockManager {
    @Override
    public boolean awakenLock() {
        return false;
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
