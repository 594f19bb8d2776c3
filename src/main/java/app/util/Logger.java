/*
 * Four tag-and-message logging calls; each body is empty, so calling any of them produces no
 * output.
 */
package app.util;

public class Logger {
	public static void logDebug(String tag, String message) {
	}

	public static void logInfo(String tag, String message) {
	}

	public static void logError(String tag, String message) {
	}

	public static void logVerbose(String tag, String message) {
	}

}
