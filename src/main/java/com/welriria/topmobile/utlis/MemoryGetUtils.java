/*
 * Static helpers. Four give the total or free space of external storage and of the data partition
 * as platform-formatted text. One codes the active network's kind as a number, and one toasts when
 * that number means offline. One formats today's date.
 */
package com.welriria.topmobile.utlis;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Storage sizes as text, the kind of network in use, and today's date.
 */
public class MemoryGetUtils {

	public static String getSDTotalSize(Context context) {
		// StatFs reads the file system under the external storage root, and Formatter turns the
		// byte count into readable text with a unit.
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return Formatter.formatFileSize(context, stat.getTotalBytes());
	}

	public static String getSDAvailableSize(Context context) {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return Formatter.formatFileSize(context, stat.getAvailableBytes());
	}

	public static String getRomTotalSize(Context context) {
		// The data directory is the internal partition where apps keep their private files.
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return Formatter.formatFileSize(context, stat.getTotalBytes());
	}

	public static String getRomAvailableSize(Context context) {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return Formatter.formatFileSize(context, stat.getAvailableBytes());
	}

	/**
	 * 0 no network, 1 wifi, 2, 3 and 4 mobile 2G, 3G and 4G, 5 any other network.
	 */
	public static int getNetworkState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active; a network that exists but is not connected also counts
		// as 0.
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		// Subtypes are telephony network types; a non-wifi network whose subtype is not listed,
		// such as one reported as unknown, gets 5.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return 2;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return 3;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return 4;
		default:
			return 5;
		}
	}

	/**
	 * Tells the user when there is no network (type 0).
	 */
	public static void switch_wifi(int type, Activity activity) {
		// Only 0 shows a message; every other type returns silently.
		if (type == 0) {
			Toast.makeText(activity, "No network, please check your connection",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Today as yyyy-MM-dd.
	 */
	public static String getStringDateShort() {
		// Uses the default locale and time zone, so the date is the device's local day.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
