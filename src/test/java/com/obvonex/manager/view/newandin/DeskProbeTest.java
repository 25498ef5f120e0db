package com.obvonex.manager.view.newandin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvonex.manager.R;
import com.obvonex.manager.Wait;
import com.obvonex.manager.view.home.TabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = DeskProbeTest.NoSandbox.class)
public class DeskProbeTest {
	@org.robolectric.annotation.Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSandbox {
		@org.robolectric.annotation.Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, android.content.Intent intent) {
			return false;
		}
	}

	@Before
	public void setUp() {
		StubServer.start();
	}

	@Test
	public void probe() {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("FIRSTLOGIN", 0).edit().putString("parkId", "1").putString("doorType", "03").putString("doorName", "南门进出口").commit();
		app.getSharedPreferences("door", 0).edit().putString("doorId", "13").commit();
		TabActivity tab = Robolectric.buildActivity(TabActivity.class).setup().get();
		NewAndInActivity in = (NewAndInActivity) tab.getLocalActivityManager().getActivity(TabActivity.IN_MANAGER);
		System.out.println("IN " + in + " cur " + tab.getLocalActivityManager().getCurrentActivity() + " view " + tab.getTabHost().getCurrentView() + " dt " + tab.doorType + " rg " + TabActivity.radioGroup + " tabs " + tab.getTabHost().getTabWidget().getTabCount() + " curtab " + tab.getTabHost().getCurrentTab());
		try { android.view.Window w = tab.getLocalActivityManager().startActivity("x", new android.content.Intent(tab, NewAndInActivity.class)); System.out.println("w " + w); } catch (Throwable t) { t.printStackTrace(System.out); }
		ListView list = (ListView) in.findViewById(R.id.basic_listView);
		Wait.until(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
		System.out.println("rows " + list.getCount() + " first " + ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_licenseNum)).getText());
		System.out.println("last visible " + list.getLastVisiblePosition() + " h " + list.getHeight());
		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		System.out.println("dialog " + ShadowAlertDialog.getLatestAlertDialog() + " " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
