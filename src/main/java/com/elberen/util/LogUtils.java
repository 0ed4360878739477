/*
 * Wraps android.util.Log so messages are written only when DEBUG is true; with DEBUG false every
 * call skips logging and returns -1.
 */
package com.elberen.util;

import android.util.Log;

public class LogUtils {

	public static final boolean DEBUG = false;
	
	public static int v(String tag, String msg) {
		return DEBUG?Log.v(tag, msg):-1;
	};

	public static int d(String tag, String msg) {
		return DEBUG?Log.d(tag, msg):-1;
	};

	public static int i(String tag, String msg) {
		return DEBUG?Log.i(tag, msg):-1;
	};

	public static int w(String tag, String msg) {
		return DEBUG?Log.w(tag, msg):-1;
	};

	public static int e(String tag, String msg) {
		return DEBUG?Log.e(tag, msg):-1;
	};
}
