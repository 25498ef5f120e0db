/*
 * Contract for locks reached over the network, where waking the lock reports a boolean.
 */
package com.obvonex.manager.model.bluetooth;

/**
 * 通过网络链接的锁的锁控制
 */

public interface NetworkLockManager {
    boolean awakenLock();
}
