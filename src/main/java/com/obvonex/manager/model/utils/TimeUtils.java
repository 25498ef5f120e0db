/*
 * Builds date strings for server queries with one shared yyyy-MM-dd format. It gives lists of
 * months and of the last seven days, a date moved by one day or one month, and a single field of a
 * date.
 */
package com.obvonex.manager.model.utils;

import android.content.Context;

import com.obvonex.manager.R;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Dates go to the server as "yyyy-MM-dd". Parsing reads only the leading date, so
 * "2025-7-1" and "2025-7-1%2000:00:00" are both accepted; an unreadable date throws.
 */
public class TimeUtils {
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * 从PrefitStartTime所在月到本月, 每月1号, 由早到晚
	 */
	public List<String> getAllMonth(Context context) {
		List<String> months = new ArrayList<String>();
		Calendar month = Calendar.getInstance();
		month.setTime(format.parse(context.getString(R.string.PrefitStartTime),
				new ParsePosition(0)));
		month.set(Calendar.DAY_OF_MONTH, 1);
		Calendar now = Calendar.getInstance();
		// The start is midnight on the 1st and now carries the time of day, so the current month
		// is included. For example, start "2025-05-20" in July gives 2025-05-01, 2025-06-01 and
		// 2025-07-01.
		while (!month.after(now)) {
			months.add(format.format(month.getTime()));
			month.add(Calendar.MONTH, 1);
		}
		return months;
	}

	/** 一个月后的同一天 */
	public String getAfterMonth(String date) {
		// Calendar clamps to the month's end: "2025-01-31" gives "2025-02-28".
		return add(date, Calendar.MONTH, 1);
	}

	/** 第二天 */
	public String getAfterDay(String date) {
		return add(date, Calendar.DAY_OF_MONTH, 1);
	}

	/** 最近7天(含今天), 由早到晚 */
	public List<String> getAllDayForWeek() {
		List<String> days = new ArrayList<String>();
		Calendar day = Calendar.getInstance();
		// Starts six days back, so the seventh entry is today.
		day.add(Calendar.DAY_OF_MONTH, -6);
		for (int i = 0; i < 7; i++) {
			days.add(format.format(day.getTime()));
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return days;
	}

	/**
	 * 取日期中的年(1)、月(2)或日(5), 月从1开始
	 */
	public String getTimePark(String date, String pattern, int field) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new SimpleDateFormat(pattern).parse(date,
				new ParsePosition(0)));
		int value = calendar.get(field);
		// Calendar.MONTH counts from 0, so 1 is added: a July date returns "7".
		return (field == Calendar.MONTH ? value + 1 : value) + "";
	}

	private String add(String date, int field, int amount) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(format.parse(date, new ParsePosition(0)));
		calendar.add(field, amount);
		return format.format(calendar.getTime());
	}
}
