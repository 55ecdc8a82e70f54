/*
 * Writes an error message with its throwable to logcat at error level, always under the tag Prism.
 */
package com.normetec.prismandroid.logs;

import android.util.Log;

/**
 * Journal of the application's errors.
 */
public final class PrismLogs {

	private static final String LOGCAT_TAG = "Prism";

	private PrismLogs() {
	}

	public static void log(String message, Throwable t) {
		Log.e(LOGCAT_TAG, message, t);
	}
}
