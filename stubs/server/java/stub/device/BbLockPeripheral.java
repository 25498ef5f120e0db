// Stand-in for the Bluetooth side of a BB ground lock (a device), simulated for the host through
// Robolectric's Bluetooth shadows. It shows up in a scan under the lock's MAC and offers the lock's
// serial service (fff0: commands are written to fff2, replies come as notifications on fff1, which
// has the 2902 descriptor). A command is key(3 bytes) + 6 bytes AA + code(2 bytes), key and codes
// being the lock's plain command fragments (seed "commands": 0 raise, 1 key, 2 lower, 14 battery).
// It keeps the lock's state and battery and answers from them:
//   raise/lower: key, code, state (01 lowered, 02 raised), battery, 5 zero bytes, 01 ok, ffff (15 bytes);
//   any other command, or a wrong key: the same with 04 (failed) before ffff;
//   battery: key, code, 5 zero bytes, battery, ffff (13 bytes).
// Robolectric resets the Bluetooth shadows for every test, so install it in each test (or run).
package stub.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothGatt;

import stub.server.State;
import stub.server.StubServer;

public class BbLockPeripheral {
	private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	private static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
	private static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private final String mac;
	private final List<String> commands;
	private final Handler main = new Handler(Looper.getMainLooper());
	private boolean lowered;
	private int battery;

	private BbLockPeripheral(State.Lock l) {
		mac = l.mac;
		commands = l.commands;
		lowered = "1".equals(l.status);
		battery = Integer.parseInt(l.battery);
	}

	/**
	 * The phone gets Bluetooth LE, switched on, and every seeded BB lock with Bluetooth commands is in
	 * range, in the state the stand-in server holds for it now. Needs StubServer.start() first.
	 */
	public static void installAll(Context context) {
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		adapter.enable();
		for (State.Lock l : StubServer.state().locks) {
			if (l.commands != null) {
				new BbLockPeripheral(l).install(adapter);
			}
		}
	}

	private void install(BluetoothAdapter adapter) {
		BluetoothDevice dev = adapter.getRemoteDevice(mac);
		shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(dev, null, -60, 0));
		shadowOf(dev).setGattConnectionInterceptor(this::connect);
	}

	/** A central's connectGatt: serve the lock's service, answer its writes, and connect a moment later. */
	private void connect(final BluetoothGatt gatt) {
		final ShadowBluetoothGatt sg = shadowOf(gatt);
		BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
		final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		notify.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(write);
		service.addCharacteristic(notify);
		sg.addDiscoverableService(service);
		sg.allowCharacteristicNotification(notify);
		final BluetoothGattCallback app = sg.getGattCallback();
		sg.setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
				app.onConnectionStateChange(g, status, newState);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				app.onServicesDiscovered(g, status);
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
				app.onDescriptorWrite(g, d, status);
			}

			@Override
			public void onCharacteristicWrite(final BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				app.onCharacteristicWrite(g, c, status);
				final byte[] reply = answer(hex(c.getValue()));
				main.post(() -> {
					if (sg.isConnected()) {
						notify.setValue(reply);
						app.onCharacteristicChanged(g, notify);
					}
				});
			}
		});
		main.post(() -> sg.notifyConnection(mac));
	}

	/** The lock's answer to one command (upper-case hex). */
	private byte[] answer(String command) {
		String key = commands.get(1);
		String code = command.length() == key.length() + 16 ? command.substring(key.length() + 12) : "";
		boolean ok = command.equals(key + "AAAAAAAAAAAA" + code);
		if (ok && code.equals(commands.get(14))) {
			return bytes(key + code + "0000000000" + two(battery) + "FFFF");
		}
		if (ok && code.equals(commands.get(0))) {
			lowered = false;
		} else if (ok && code.equals(commands.get(2))) {
			lowered = true;
		} else {
			ok = false;
		}
		return bytes(key + (code.isEmpty() ? "0000" : code) + (lowered ? "01" : "02") + two(battery) + "0000000000"
				+ (ok ? "01" : "04") + "FFFF");
	}

	private static String two(int b) {
		return String.format("%02X", b);
	}

	private static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02X", x & 0xff));
		}
		return s.toString();
	}

	private static byte[] bytes(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return b;
	}
}
