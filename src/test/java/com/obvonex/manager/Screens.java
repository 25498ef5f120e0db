package com.obvonex.manager;

import android.app.Activity;
import android.content.Intent;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The screens a test starts, set up as the system does and closed after the test, so their timers stop. */
public final class Screens extends ExternalResource {
	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	/** Starts the activity with the intent (null for a plain one). */
	public <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		started.add(c);
		return c.get();
	}

	public boolean none() {
		return started.isEmpty();
	}

	@Override
	protected void after() {
		for (ActivityController<?> c : started) {
			c.pause().stop().destroy();
		}
	}
}
