/*
 * Checks for Bluetooth hardware: initialize is true only when the system provides a
 * BluetoothManager that has an adapter. Neither is kept, and whether Bluetooth is switched on is
 * not checked.
 */
package com.obvonex.manager.model.bluetooth;

import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * BLE初始化：取得BluetoothManager和BluetoothAdapter
 */
public class BluetoothLeClass {
	private Context mContext;

	public BluetoothLeClass(Context c) {
		mContext = c;
	}

	/**
	 * @return 设备没有蓝牙或取不到适配器时返回false
	 */
	public boolean initialize() {
		BluetoothManager bluetoothManager = (BluetoothManager) mContext
				.getSystemService(Context.BLUETOOTH_SERVICE);
		return bluetoothManager != null && bluetoothManager.getAdapter() != null;
	}
}
