package com.obvonex.manager.model.utils;

import static org.junit.Assert.assertEquals;

import com.obvonex.manager.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {
	private final TimeUtils t = new TimeUtils();

	/** The next month and the next day carry over month and year ends. */
	@Test
	public void nextMonthAndDayCrossMonthAndYearEnds() {
		assertEquals("2025-01-01", t.getAfterMonth("2024-12-01"));
		assertEquals("2025-01-01", t.getAfterDay("2024-12-31"));
		assertEquals("2025-03-01", t.getAfterDay("2025-02-28"));
		assertEquals("2025-08-01", t.getAfterDay("2025-7-31%2000:00:00"));
	}

	/** The months run from the first of PrefitStartTime's month to this month, one each, across year ends. */
	@Test
	public void allMonthsRunFromTheStartToThisMonth() {
		List<String> months = t.getAllMonth(RuntimeEnvironment.getApplication());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.PrefitStartTime).substring(0, 8) + "01", months.get(0));
		assertEquals(new SimpleDateFormat("yyyy-MM-01").format(Calendar.getInstance().getTime()), months.get(months.size() - 1));
		for (int i = 1; i < months.size(); i++) {
			assertEquals(t.getAfterMonth(months.get(i - 1)), months.get(i));
		}
	}
}
