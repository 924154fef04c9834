/*
 * Starts the about screen, taps its version text, then its back button, and expects the screen to
 * be finishing.
 */
package com.welriria.topmobile.activity;

import com.welriria.topmobile.AppHost;
import com.welriria.topmobile.R;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class AboutUsTest extends AppHost {

	@Test
	public void showsTheAppAndGoesBack() {
		AboutUs about = start(AboutUs.class);

		clickText(about.getWindow().getDecorView(), "Version 1.0");
		click(about.findViewById(R.id.back));

		assertTrue(about.isFinishing());
	}
}
