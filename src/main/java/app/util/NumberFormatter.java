/*
 * Formats numbers as US-English whole numbers with thousands grouping; configure creates the
 * shared formatters and must run before format, which otherwise finds roundedFormat null.
 */
package app.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.NavigableMap;
import java.util.TreeMap;

public class NumberFormatter {

	private static final NavigableMap<Long, String> suffixes = new TreeMap<>();
	private static final String logTag = "NumberFormatter";
	static {
		suffixes.put(1_000L, "K");
		suffixes.put(1_000_000L, "M");
		suffixes.put(1_000_000_000L, "B");
		suffixes.put(1_000_000_000_000L, "T");
		suffixes.put(1_000_000_000_000_000L, "P");
		suffixes.put(1_000_000_000_000_000_000L, "E");
	}

	private static DecimalFormat roundedFormat;
	private static DecimalFormat preciseFormat;

	public static String format(double value) {
		return roundedFormat.format(value);
	}

	public static void configure() {
		// A fixed en-US locale gives ',' grouping and '.' decimals whatever the device locale is.
		Locale locale = new Locale("en", "US");
		roundedFormat = (DecimalFormat) NumberFormat.getNumberInstance(locale);
		// Setting the maximum fraction digits to 0 overrides the pattern's two decimals, so
		// format(1234.56) gives "1,235" and format(2.5) gives "2" by DecimalFormat's default
		// half-even rounding.
		roundedFormat.applyPattern("#,###.##");
		roundedFormat.setMaximumFractionDigits(0);
		
		preciseFormat = (DecimalFormat) NumberFormat.getNumberInstance(locale);
		preciseFormat.applyPattern("#,###.##");
		preciseFormat.setMaximumFractionDigits(2);
		
		Logger.logDebug(logTag, "DECIMAL " + roundedFormat.getMaximumFractionDigits());
	}

}
