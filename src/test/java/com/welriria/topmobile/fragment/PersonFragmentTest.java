/*
 * Opens the person tab inside the main screen and checks where each row leads, what share and
 * update do, and how login and logout with a confirmation dialog change the header. Account data
 * is passed in through system properties set before the screen starts and cleared after each test.
 */
package com.welriria.topmobile.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.welriria.topmobile.AppHost;
import com.welriria.topmobile.R;
import com.welriria.topmobile.activity.AboutUs;
import com.welriria.topmobile.activity.DefaultSelect;
import com.welriria.topmobile.activity.FeedBack;
import com.welriria.topmobile.activity.HistoryActivity;
import com.welriria.topmobile.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonFragmentTest extends AppHost {

	private MainActivity meTab() {
		MainActivity activity = startMain();
		click(activity.findViewById(R.id.personlayout));
		return activity;
	}

	private static Intent opened(Activity activity, int row) {
		click(activity.findViewById(row));
		// Reads the intent the click started, without running the next screen.
		return shadowOf(activity).getNextStartedActivity();
	}

	@After
	public void forgetAccounts() {
		System.clearProperty("sharesdk.Twitter.user");
		System.clearProperty("sharesdk.Twitter.icon");
	}

	@Test
	public void eachRowOpensItsScreen() {
		MainActivity activity = meTab();

		assertEquals(HistoryActivity.class.getName(), opened(activity, R.id.me_img).getComponent().getClassName());
		assertEquals(DefaultSelect.class.getName(), opened(activity, R.id.setting).getComponent().getClassName());
		assertEquals(FeedBack.class.getName(), opened(activity, R.id.feedback).getComponent().getClassName());
		assertEquals(AboutUs.class.getName(), opened(activity, R.id.about).getComponent().getClassName());

		Intent chooser = opened(activity, R.id.share);
		// Share starts a chooser around a send intent, and the send text ends with the site link.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://www.video-downloader.example/"));

		click(activity.findViewById(R.id.update));
		assertEquals("This is the latest version", toast());
	}

	@Test
	public void loginShowsTheAccountAndLogoutAsksFirst() {
		System.setProperty("sharesdk.Twitter.user", "Ann");
		System.setProperty("sharesdk.Twitter.icon", "https://www.youtube.com/vi/sample01/default.jpg");
		MainActivity activity = meTab();

		click(activity.findViewById(R.id.twitte_login));
		assertEquals("Ann", text(activity.getWindow().getDecorView(), R.id.me_name));
		// A logged-in header hides the login buttons and shows logout.
		assertFalse(activity.findViewById(R.id.login).isShown());
		assertTrue(activity.findViewById(R.id.me_logout).isShown());

		click(activity.findViewById(R.id.me_logout));
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Logout does nothing until the dialog's Exit button is tapped; then the dialog closes and
		// the header is reset.
		clickText(confirm.getWindow().getDecorView(), "Exit");

		assertFalse(confirm.isShowing());
		assertEquals("UserName", text(activity.getWindow().getDecorView(), R.id.me_name));
		assertTrue(activity.findViewById(R.id.login).isShown());
		assertEquals(View.GONE, activity.findViewById(R.id.me_logout).getVisibility());
	}

	@Test
	public void loginWithoutAnAccountChangesNothing() {
		MainActivity activity = meTab();

		// With no account property set, a login tap must leave the header as it was.
		click(activity.findViewById(R.id.facebook_login));

		assertEquals("UserName", text(activity.getWindow().getDecorView(), R.id.me_name));
		assertTrue(activity.findViewById(R.id.login).isShown());
	}
}
