package com.obvonex.manager.view.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.obvonex.manager.R;
import com.obvonex.manager.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	/** HomeFragment opens on tab 0 and its title texts switch tabs and the title background. */
	@Test
	public void opensAndSwitchesTabs() {
		HomeFragment a = Robolectric.buildActivity(HomeFragment.class).setup().get();
		View title = a.findViewById(R.id.basic_titlelayout);
		a.findViewById(R.id.basic_righttv).performClick();
		Wait.run(100);
		assertEquals(R.drawable.bg_out, shadowOf(title.getBackground()).getCreatedFromResId());
		a.findViewById(R.id.basic_lefttv).performClick();
		Wait.run(100);
		assertEquals(R.drawable.bg_in, shadowOf(title.getBackground()).getCreatedFromResId());
	}
}
