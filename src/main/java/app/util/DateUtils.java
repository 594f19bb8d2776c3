package app.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	@SuppressLint("SimpleDateFormat")
	public static SimpleDateFormat timestampFormat;
	
	static {
		new SimpleDateFormat("dd/MM yyyy");
		new SimpleDateFormat("dd MMM, yyyy, HH:mm");
		new SimpleDateFormat("dd MMM, yyyy");
		new SimpleDateFormat("MMM d");
		new SimpleDateFormat("MMM, yyyy");
		new SimpleDateFormat("dd/MM");
		new SimpleDateFormat("HH:mm");
		new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		new SimpleDateFormat("dd-MM-yyyy");
		new SimpleDateFormat("yyyy-MM-dd");
		new SimpleDateFormat("yyyy.MM.dd HH:mm");
		new SimpleDateFormat("HH:mm", Locale.US);
		// Uses the default locale and time zone; the 19-character result, with a space and colons,
		// goes into error-log file names.
		timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	}
	
	public static long secondMillis = 1000;
	public static long minuteMillis = 60 * secondMillis;
	/**
	 * Fields initialise in textual order, so this must follow minuteMillis: 60 × 60 000 = 3 600
	 * 000.
	 */
	public static long hourMillis = 60 * minuteMillis;	
	
	public static String formatNow(){
		return timestampFormat.format(new Date());
	}
	
}
