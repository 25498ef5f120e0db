/*
 * Robolectric test of the HomeFragment activity and its two order tabs. tabs filters the fragment
 * manager's fragments down to NewOrderFragment and InOrderFragment instances. The test clicks the
 * right and then the left title text. After each click it checks which of those fragments is
 * hidden, and which drawable resource the title layout's background was created from.
 */
package com.obvonex.manager.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.view.View;

import com.obvonex.manager.R;
import com.obvonex.manager.Wait;
import com.obvonex.manager.view.inorder.InOrderFragment;
import com.obvonex.manager.view.neworder.NewOrderFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	/** HomeFragment opens on tab 0 and its title texts switch tabs, their fragment and the title background. */
	@Test
	public void opensAndSwitchesTabs() {
		HomeFragment a = Robolectric.buildActivity(HomeFragment.class).setup().get();
		View title = a.findViewById(R.id.basic_titlelayout);
		List<Fragment> tabs = tabs(a);
		// At start only the first order fragment has been added; the second one appears only after
		// the first switch.
		assertEquals(1, tabs.size());
		assertFalse(tabs.get(0).isHidden());
		a.findViewById(R.id.basic_righttv).performClick();
		// Lets work posted by the click run before the fragments and the background are read.
		Wait.run(100);
		assertEquals(R.drawable.bg_out, shadowOf(title.getBackground()).getCreatedFromResId());
		// The list is read again because the click added the second fragment. Switching back adds
		// none, so the same list is reused further down.
		tabs = tabs(a);
		assertEquals(Arrays.asList(true, false), Arrays.asList(tabs.get(0).isHidden(), tabs.get(1).isHidden()));
		a.findViewById(R.id.basic_lefttv).performClick();
		Wait.run(100);
		assertEquals(R.drawable.bg_in, shadowOf(title.getBackground()).getCreatedFromResId());
		assertEquals(Arrays.asList(false, true), Arrays.asList(tabs.get(0).isHidden(), tabs.get(1).isHidden()));
	}

	/** The order fragments added to the page, in the order they were added. */
	private static List<Fragment> tabs(HomeFragment a) {
		List<Fragment> tabs = new ArrayList<Fragment>();
		for (Fragment f : a.getFragmentManager().getFragments()) {
			if (f instanceof NewOrderFragment || f instanceof InOrderFragment) {
				tabs.add(f);
			}
		}
		return tabs;
	}
}
