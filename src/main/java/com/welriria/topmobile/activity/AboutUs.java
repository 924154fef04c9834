/*
 * Screen showing the about_us layout without a title bar, with a back view that closes it.
 */
package com.welriria.topmobile.activity;

import android.os.Bundle;
import android.view.Window;

import com.welriria.topmobile.R;

/**
 * The app's name and version.
 */
public class AboutUs extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_us);
		initBackView();
	}
}
