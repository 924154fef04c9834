// Stand-in for Tencent MTA analytics (see README): not the real SDK.
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Properties;

/**
 * Stand-in for Tencent MTA analytics, which is not served here: it logs each custom event with its
 * properties.
 */
public class StatService {

	/**
	 * Only logs, where MTA records and reports the event.
	 */
	public static void trackCustomBeginKVEvent(Context context, String event, Properties properties) {
		Log.i("StatService", "begin " + event + " " + properties);
	}

	public static void trackCustomEndKVEvent(Context context, String event, Properties properties) {
		Log.i("StatService", "end " + event + " " + properties);
	}
}
