// The host's part of the start commands (README): no test, it asserts nothing. Robolectric plays the device:
// it starts the stand-in server, launches a program's launcher activity, lets it run as a user would wait,
// follows the activities it opens, then prints the texts on the screen it reached and writes a PNG of it
// under target/. Run through JUnitCore only because that is how Robolectric's sandbox is entered.
package stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.device.BbLockPeripheral;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHost {

	public static void main(String[] args) {
		System.setProperty("start.program", args.length > 0 ? args[0] : "manager");
		for (Failure f : JUnitCore.runClasses(StartHost.class).getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(0);
	}

	@Test
	public void run() throws Exception {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		// the device's location: near the seeded park 1
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.5467);
		here.setLongitude(104.0660);
		here.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// the BB ground locks within Bluetooth range
		BbLockPeripheral.installAll(app);

		boolean demo = "demo".equals(System.getProperty("start.program"));
		Class<? extends Activity> launcher = demo ? com.renvalin.MainActivity.class : com.obvonex.manager.view.StartActivity.class;
		Activity a = Robolectric.buildActivity(launcher).setup().get();
		run(8000, a);
		show(a, launcher.getSimpleName());
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			a = Robolectric.buildActivity(c, next).setup().get();
			run(8000, a);
			show(a, c.getSimpleName());
		}
	}

	/** Lets the main looper run while background threads answer, as a user waits. */
	private static void run(long ms, Activity a) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			if (a.isFinishing() && shadowOf(a.getApplication()).peekNextStartedActivity() != null) {
				return;
			}
		}
	}

	private static void show(Activity a, String name) throws Exception {
		System.out.println("=== " + name);
		View root = a.getWindow().getDecorView();
		texts(root, "  ");
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			System.out.println("  [dialog]");
			texts(d.getWindow().getDecorView(), "    ");
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
		}
		PopupWindow pw = shadowOf(a.getApplication()).getLatestPopupWindow();
		View popup = pw != null && pw.isShowing() ? pw.getContentView().getRootView() : null;
		if (popup != null) {
			System.out.println("  [popup]");
			texts(popup, "    ");
		}
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			root.draw(c);
			if (popup != null) {
				int[] at = new int[2];
				popup.getLocationOnScreen(at);
				c.translate(at[0], at[1]);
				popup.draw(c);
			}
			File f = new File("target/start-" + name + ".png");
			try (FileOutputStream out = new FileOutputStream(f)) {
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("  [png] " + f.getPath());
		}
	}

	private static void texts(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + ((TextView) v).getText());
		} else if (v instanceof EditText && ((EditText) v).getHint() != null) {
			System.out.println(indent + "[" + ((EditText) v).getHint() + "]");
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), indent);
			}
		}
	}
}
