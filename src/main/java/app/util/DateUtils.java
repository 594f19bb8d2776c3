/*
 * Provides a shared timestamp formatter and millisecond constants; formatNow renders the current
 * time in the default time zone as year-month-day and 24-hour time.
 */
package app.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	@SuppressLint("SimpleDateFormat")
	public static SimpleDateFormat timestampFormat;
	
	static {
		timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	}
	
	public static long secondMillis = 1000;
	public static long minuteMillis = 60 * secondMillis;
	/**
	 * 60 × 60,000 gives 3,600,000 ms.
	 */
	public static long hourMillis = 60 * minuteMillis;	
	
	public static String formatNow(){
		return timestampFormat.format(new Date());
	}
	
}
