/*
 * Reformats server date strings for display using static SimpleDateFormat instances shared by
 * every call. Each method parses one fixed pattern and formats another, printing the stack trace
 * and returning null when the input does not parse.
 */
package com.elberen.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtility
{
	private static SimpleDateFormat MLBTimeStringFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static SimpleDateFormat MLBTimeFormatter = new SimpleDateFormat("h:mm a");
	private static SimpleDateFormat MLBDateStringFormatter = new SimpleDateFormat("yyyy-MM-dd");
	private static SimpleDateFormat MLBLongDateFormatter = new SimpleDateFormat("EEEE MMMM d yyyy");

	public static String MLBAlarmTimeFormatter(String strDateTime)
	{
		String strLocalTime = null;
		Date date = null;
		try
		{
			// Parsing uses the default time zone and the output is set to the same zone, so the
			// clock time is unchanged: "2015-06-01 19:05:00" becomes "7:05 PM" in an English
			// locale.
			date = TimeUtility.MLBTimeStringFormatter.parse(strDateTime);
			TimeUtility.MLBTimeFormatter.setTimeZone(TimeZone.getDefault());
			strLocalTime = TimeUtility.MLBTimeFormatter.format(date);
		} catch (ParseException e)
		{
			e.printStackTrace();
		}
		return strLocalTime;
	}

	public static String MLBAlarmDateFormatter(String strDateTime)
	{

		String strLocalTime = null;
		Date date = null;
		try
		{
			// Output gives full weekday and month names and an unpadded day, so a day of 05 prints
			// as 5.
			date = TimeUtility.MLBDateStringFormatter.parse(strDateTime);
			TimeUtility.MLBLongDateFormatter.setTimeZone(TimeZone.getDefault());
			strLocalTime = TimeUtility.MLBLongDateFormatter.format(date);
		} catch (ParseException e)
		{
			e.printStackTrace();
		}
		return strLocalTime;

	}
}
