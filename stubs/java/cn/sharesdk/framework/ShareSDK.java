// Stand-in for ShareSDK (see README): not the real SDK.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ShareSDK, a sign-in and sharing service that is not served here. It hands out one
 * Platform per name; see Platform for where its accounts come from.
 */
public class ShareSDK {

	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	/**
	 * Only logs, where ShareSDK sets up its app key and platforms.
	 */
	public static void initSDK(Context context) {
		Log.i("ShareSDK", "stand-in ready");
	}

	public static synchronized Platform getPlatform(Context context, String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = new Platform(name);
			platforms.put(name, platform);
		}
		return platform;
	}
}
