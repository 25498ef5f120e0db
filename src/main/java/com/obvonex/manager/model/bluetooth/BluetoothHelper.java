/*
 * Drives one BLE lock at a time through four steps: a timed scan, a connection by MAC address, hex
 * commands written to the write characteristic, and replies taken from notify-characteristic
 * notifications. Every result reaches the app through fire, which posts to the main thread and
 * calls whichever listener is set when the post runs. The callback field marks the live
 * connection, and each GATT callback first checks that it is still that object, so events of a
 * closed or replaced connection are dropped. A connection goes through connect, service discovery
 * and the notification descriptor write before CONNECTED. sendData needs discovery to have found
 * the write characteristic.
 */
package com.obvonex.manager.model.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * BB地锁蓝牙帮助类：扫描、按MAC连接、写入十六进制命令、以通知接收回执。
 * 所有监听都在主线程回调。
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BluetoothHelper {
	// 地锁的串口服务：服务FFF0，写入特征FFF2（write），回执特征FFF1（notify，经描述符2902开启）
	private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	private static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
	private static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	// 主线程中的事件
	private static final int FOUND = 1, STOPED = 2, CONNECTED = 3, CONNECT_FAILED = 4, REPLY = 5, SEND_FAILED = 6;

	private BluetoothAdapter adapter;
	private Handler main = new Handler(Looper.getMainLooper());
	/**
	 * The caller's handler for the current scan, told of start and stop with what 100. stopScan
	 * uses it, so it is set before scanning becomes true.
	 */
	private Handler scanHandler;
	private BluetoothLeScanner scanner;
	/**
	 * True from ScanBluetooth until stopScan. It makes a second stop a no-op and gates FOUND
	 * delivery.
	 */
	private boolean scanning = false;
	private BluetoothGatt gatt;
	/**
	 * Identity of the current connection's GattCallback, or null when there is none. close clears
	 * it first, so late callbacks see a mismatch and return.
	 */
	private BluetoothGattCallback callback;
	private BluetoothGattCharacteristic writeCharacteristic;

	private ConnectBlutoothListener connectBlutoothListener;
	private DataSendSucssed dataSendSucssed;
	private BluetoothScanStartListener bluetoothScanStartListener;
	private DataSendFailed dataSendFailed;
	private FailedConnectBlutoothListener failedConnectBlutoothListener;
	private BluetoothScanStopListener bluetoothScanStopListener;

	public BluetoothHelper(BluetoothAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Every advertisement is passed on, so one device can be reported many times, and nothing here
	 * removes the repeats.
	 */
	private ScanCallback scanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			fire(FOUND, result.getDevice());
		}
	};

	private Runnable scanTimeout = new Runnable() {
		@Override
		public void run() {
			stopScanBluetooth();
		}
	};

	/**
	 * 扫描ms毫秒，每发现一个设备回调onScanStarted，到时停止扫描并回调onScanStoped；
	 * 开始和停止时向handler发送what=100，arg1为1（扫描中）或0（已停止）
	 */
	public void ScanBluetooth(int ms, Handler handler) {
		// Ends any running scan without a STOPED event. It also removes the old timeout, so that
		// timeout cannot cut the new scan short.
		stopScan();
		scanHandler = handler;
		scanning = true;
		handler.obtainMessage(100, 1, 0).sendToTarget();
		scanner = adapter.getBluetoothLeScanner();
		// The scanner is null while Bluetooth is off. No scan then starts, but the timeout still
		// ends this one and fires STOPED.
		if (scanner != null) {
			scanner.startScan(scanCallback);
		}
		main.postDelayed(scanTimeout, ms);
	}

	public void stopScanBluetooth() {
		if (stopScan()) {
			fire(STOPED, null);
		}
	}

	private boolean stopScan() {
		if (!scanning) {
			return false;
		}
		scanning = false;
		main.removeCallbacks(scanTimeout);
		if (scanner != null && adapter.isEnabled()) {
			scanner.stopScan(scanCallback);
		}
		scanHandler.obtainMessage(100, 0, 0).sendToTarget();
		return true;
	}

	/**
	 * 连接指定MAC的地锁，找到服务并开启回执通知后回调onConnected，失败回调onFailidConnected
	 */
	public void connectBluetooth(String mac, Context context) {
		close();
		final BluetoothGattCallback cb = new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
				// Ignores events from a connection that close has already dropped or replaced.
				if (callback != this) {
					return;
				}
				if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
					g.discoverServices();
				} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
					failed();
				}
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				if (callback != this) {
					return;
				}
				BluetoothGattService service = g.getService(SERVICE);
				// The lock must offer the FFF0 service with both the write and the notify
				// characteristic; otherwise the connection is closed and reported as failed.
				if (status != BluetoothGatt.GATT_SUCCESS || service == null
						|| service.getCharacteristic(WRITE) == null || service.getCharacteristic(NOTIFY) == null) {
					failed();
					return;
				}
				writeCharacteristic = service.getCharacteristic(WRITE);
				BluetoothGattCharacteristic notify = service.getCharacteristic(NOTIFY);
				// Turns on local delivery only. The lock sends notifications once the 2902
				// descriptor is written, and CONNECTED waits for that write's result.
				g.setCharacteristicNotification(notify, true);
				BluetoothGattDescriptor descriptor = notify.getDescriptor(CCC);
				if (descriptor == null) {
					fire(CONNECTED, null);
				} else {
					descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
					g.writeDescriptor(descriptor);
				}
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
				if (callback != this) {
					return;
				}
				if (status == BluetoothGatt.GATT_SUCCESS) {
					fire(CONNECTED, null);
				} else {
					failed();
				}
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				// A successful write gives no event; only failures and notification replies are
				// reported.
				if (callback == this && status != BluetoothGatt.GATT_SUCCESS) {
					fire(SEND_FAILED, null);
				}
			}

			@Override
			public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
				if (callback == this && NOTIFY.equals(c.getUuid())) {
					fire(REPLY, toHex(c.getValue()));
				}
			}
		};
		// Set before connectGatt, which can call back on another thread before it returns.
		callback = cb;
		try {
			gatt = adapter.getRemoteDevice(mac).connectGatt(context, false, cb);
		} catch (IllegalArgumentException e) {
			gatt = null;
		}
		if (gatt == null) {
			failed();
		}
	}

	private void failed() {
		close();
		fire(CONNECT_FAILED, null);
	}

	private void close() {
		callback = null;
		writeCharacteristic = null;
		if (gatt != null) {
			gatt.disconnect();
			gatt.close();
			gatt = null;
		}
	}

	public void disconnectBluetooth(Context context) {
		stopScan();
		close();
	}

	/**
	 * 把十六进制命令写入地锁，回执由OnDataSendSucssed以小写十六进制送回
	 */
	public void sendData(String hex) {
		// Also fails while connected if discovery has not yet found the write characteristic.
		if (gatt == null || writeCharacteristic == null) {
			fire(SEND_FAILED, null);
			return;
		}
		// Two hex digits make one byte: "0A1F" gives 0x0A and 0x1F. An odd last digit is ignored,
		// and a non-hex digit throws NumberFormatException.
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		writeCharacteristic.setValue(data);
		// False means the write never started, for example while another GATT operation is
		// pending. A failure found later arrives through onCharacteristicWrite.
		if (!gatt.writeCharacteristic(writeCharacteristic)) {
			fire(SEND_FAILED, null);
		}
	}

	private static String toHex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			// Masking with 0xff keeps a negative byte to two digits: -1 gives ff, not ffffffff.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private void fire(final int event, final Object data) {
		main.post(new Runnable() {
			@Override
			public void run() {
				switch (event) {
				case FOUND:
					// Checked at delivery, so a result posted just before the scan stopped is
					// dropped.
					if (scanning && bluetoothScanStartListener != null) {
						bluetoothScanStartListener.onScanStarted((BluetoothDevice) data);
					}
					break;
				case STOPED:
					if (bluetoothScanStopListener != null) {
						bluetoothScanStopListener.onScanStoped();
					}
					break;
				case CONNECTED:
					if (connectBlutoothListener != null) {
						connectBlutoothListener.onConnected();
					}
					break;
				case CONNECT_FAILED:
					if (failedConnectBlutoothListener != null) {
						failedConnectBlutoothListener.onFailidConnected();
					}
					break;
				case REPLY:
					if (dataSendSucssed != null) {
						dataSendSucssed.OnDataSendSucssed((String) data);
					}
					break;
				case SEND_FAILED:
					if (dataSendFailed != null) {
						dataSendFailed.OnDataSendFailed();
					}
					break;
				}
			}
		});
	}

	/**
	 * Only detaches listeners. A running scan or connection goes on, and its events are dropped
	 * when delivered.
	 */
	public void removeListener() {
		connectBlutoothListener = null;
		dataSendSucssed = null;
		bluetoothScanStartListener = null;
		dataSendFailed = null;
		failedConnectBlutoothListener = null;
		bluetoothScanStopListener = null;
	}

	public void setConnectBlutoothListener(ConnectBlutoothListener l) {
		connectBlutoothListener = l;
	}

	public void setDataSendSucssed(DataSendSucssed l) {
		dataSendSucssed = l;
	}

	public void setBluetoothScanStartListener(BluetoothScanStartListener l) {
		bluetoothScanStartListener = l;
	}

	public void setDataSendFailed(DataSendFailed l) {
		dataSendFailed = l;
	}

	public void setFailedConnectBlutoothListener(FailedConnectBlutoothListener l) {
		failedConnectBlutoothListener = l;
	}

	public void setBluetoothScanStopListener(BluetoothScanStopListener l) {
		bluetoothScanStopListener = l;
	}

	public interface ConnectBlutoothListener {
		void onConnected();
	}

	public interface DataSendSucssed {
		void OnDataSendSucssed(String reply);
	}

	public interface BluetoothScanStartListener {
		void onScanStarted(BluetoothDevice device);
	}

	public interface DataSendFailed {
		void OnDataSendFailed();
	}

	public interface FailedConnectBlutoothListener {
		void onFailidConnected();
	}

	public interface BluetoothScanStopListener {
		void onScanStoped();
	}
}
