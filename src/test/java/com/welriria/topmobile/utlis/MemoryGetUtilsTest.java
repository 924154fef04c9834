/*
 * Checks the codes getNetworkState returns by installing each kind of active network on the shadow
 * connectivity manager. A disconnected network gives 0, Wi-Fi 1, and mobile subtypes EDGE, HSPA+,
 * LTE and NR give 2 to 5.
 */
package com.welriria.topmobile.utlis;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MemoryGetUtilsTest {

	private static int state(int type, int subtype, NetworkInfo.State state) {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, type, subtype, true, state));
		return MemoryGetUtils.getNetworkState(context);
	}

	@Test
	public void networkKinds() {
		int mobile = ConnectivityManager.TYPE_MOBILE;
		// Disconnected Wi-Fi gives 0, the same code for any disconnected network.
		assertEquals(0, state(ConnectivityManager.TYPE_WIFI, 0, NetworkInfo.State.DISCONNECTED));
		assertEquals(1, state(ConnectivityManager.TYPE_WIFI, 0, NetworkInfo.State.CONNECTED));
		assertEquals(2, state(mobile, TelephonyManager.NETWORK_TYPE_EDGE, NetworkInfo.State.CONNECTED));
		assertEquals(3, state(mobile, TelephonyManager.NETWORK_TYPE_HSPAP, NetworkInfo.State.CONNECTED));
		assertEquals(4, state(mobile, TelephonyManager.NETWORK_TYPE_LTE, NetworkInfo.State.CONNECTED));
		assertEquals(5, state(mobile, TelephonyManager.NETWORK_TYPE_NR, NetworkInfo.State.CONNECTED));
	}
}
