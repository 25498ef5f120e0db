/*
 * Runs the splash screen against the stub server. It waits until the activity finishes, then
 * checks the recorded next intent and the park list that LsUtils has stored.
 */
package com.obvonex.manager.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.obvonex.manager.Wait;
import com.obvonex.manager.model.utils.LsUtils;
import com.obvonex.manager.view.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Before
	public void setUp() {
		StubServer.start();
	}

	/** The splash caches the whole park list, then opens the login screen and closes. */
	@Test
	public void splashPrimesTheParkListThenOpensLogin() {
		Application app = RuntimeEnvironment.getApplication();
		StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
		// isFinishing turns true once the splash calls finish; the test uses that as the sign its
		// work is done.
		assertTrue(Wait.until(a::isFinishing));
		assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// The stored list is read as text and checked to contain one park's name.
		assertTrue(LsUtils.getInstance().getAllParkData(app).contains("春熙路商业停车场"));
	}
}
