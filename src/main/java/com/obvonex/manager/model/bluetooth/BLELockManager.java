/*
 * Contract for locks reached over Bluetooth, with open and close each reporting a boolean.
 */
package com.obvonex.manager.model.bluetooth;

/**
 * 通过蓝牙链接的锁的锁控制
 */

public interface BLELockManager {
    boolean openLock();
    boolean closeLock();
}
