/*
 * Opens the Me screen and checks where its list rows lead and how its header login and logout
 * change the name and the logout button.
 */
package com.welriria.topmobile.activity;

import android.view.View;
import android.widget.ListView;

import com.welriria.topmobile.AppHost;
import com.welriria.topmobile.R;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MeTest extends AppHost {

	@After
	public void forgetAccount() {
		// Clears the account property after each test so later screens start with no account.
		System.clearProperty("sharesdk.QQ.user");
	}

	@Test
	public void rowsOpenTheirScreens() {
		Me me = start(Me.class);
		ListView list = (ListView) me.findViewById(R.id.list);

		// Seven rows, position 0 being the header that holds the login views.
		assertEquals(7, list.getCount());
		String[] screens = { HistoryActivity.class.getName(), DefaultSelect.class.getName() };
		for (int row = 0; row < screens.length; row++) {
			// Positions 1 and 2 open the history and quality screens in that order.
			list.performItemClick(null, row + 1, list.getItemIdAtPosition(row + 1));
			assertEquals(screens[row], shadowOf(me).getNextStartedActivity().getComponent().getClassName());
		}
		list.performItemClick(null, 6, list.getItemIdAtPosition(6));
		assertEquals(AboutUs.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void qqLoginAndLogout() {
		// The account must be set before the screen starts.
		System.setProperty("sharesdk.QQ.user", "Bo");
		Me me = start(Me.class);
		View header = me.findViewById(R.id.list);

		click(header.findViewById(R.id.twitte_login));
		assertEquals("Bo", text(header, R.id.me_name));
		assertEquals(View.VISIBLE, header.findViewById(R.id.me_logout).getVisibility());

		click(header.findViewById(R.id.me_logout));
		// Logout puts back the UserName placeholder and hides the logout button again.
		assertEquals("UserName", text(header, R.id.me_name));
		assertEquals(View.GONE, header.findViewById(R.id.me_logout).getVisibility());
	}
}
