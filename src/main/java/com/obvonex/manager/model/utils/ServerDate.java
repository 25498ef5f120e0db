/*
 * Estimates the server's current time from one earlier exchange: the client time when a request
 * was posted, the server time returned for it, and the server's zone id, all read as strings from
 * ApplicationData. now() adds the gap between the server time and the posted client time to the
 * present client clock, and getServiceNowTime formats the result as yyyyMMddHHmm.
 */
package com.obvonex.manager.model.utils;

import android.content.Context;

import com.obvonex.manager.model.ApplicationData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class ServerDate {


	private ServerDate() {

	}

	private static ServerDate serverDate;

	public static synchronized ServerDate getInstance() {
		if (serverDate == null) {
			serverDate = new ServerDate();
		}
		return serverDate;
	}

	/**
	 * Both dates get the same zone shift, so it cancels: the result is the current time plus
	 * serverTime minus postClientTime, e.g. now plus 2000 ms for 1000 and 3000.
	 */
	public Date now(Long postClientTime, Long serverTime, String ServerTimeZone) {
		Date now = new Date();
		now.setTime(DateTimeConvertToServer(now, ServerTimeZone).getTime()
				+ (serverTime - DateTimeConvertToServer(new Date(
				postClientTime), ServerTimeZone).getTime()));
		return now;

	}

	private Date DateTimeConvertToServer(Date clientDate,
			String ServerTimeZoneId) {
		Date newDate;
		newDate = new Date(clientDate.getTime()
				- getDiffTimeZoneRawOffsetStd(TimeZone.getDefault().getID()));
		newDate = new Date(newDate.getTime()
				+ getDiffTimeZoneRawOffsetStd(ServerTimeZoneId));

		return newDate;
	}

	/**
	 * Returns the zone's total offset from UTC at this instant in milliseconds, daylight saving
	 * included; TimeZone.getTimeZone maps an unknown id to GMT, giving 0.
	 */
	private int getDiffTimeZoneRawOffsetStd(String sServerTimeZoneId) {
		TimeZone tzServer = TimeZone
				.getTimeZone(sServerTimeZoneId);

		Calendar date;
		date = GregorianCalendar.getInstance(tzServer);
		return tzServer.getOffset(date.getTimeInMillis());
	}

	public String getServiceNowTime(Context context) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");



		// Long.parseLong throws NumberFormatException if these ApplicationData strings are null or
		// not numeric, so they must be filled before this runs; clientTime is loaded from
		// serverTime and passed as now()'s serverTime argument.
		Long postClientTime = Long.parseLong(ApplicationData.postClientTime);
		Long clientTime = Long.parseLong(ApplicationData.serverTime);
		String ServerTimeZone = ApplicationData.serverTimeZone;
		Date data = ServerDate.getInstance().now(postClientTime, clientTime,
				ServerTimeZone);
		return sdf.format(data);
	}

	/**
	 * Prints the estimate for a post time of 1000 and a server time of 3000, two seconds ahead of
	 * the local clock.
	 */
	public static void main(String[] args) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		System.out.println(sdf.format(ServerDate.getInstance().now(
				Long.valueOf("1000"), Long.valueOf("3000"),
				"Asia/Shanghai")));
	}
}
