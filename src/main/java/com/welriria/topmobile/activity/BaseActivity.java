/*
 * Base screen that wires a layout's back view to finish the activity.
 */
package com.welriria.topmobile.activity;

import android.app.Activity;
import android.view.View;

import com.welriria.topmobile.R;

/**
 * Screens whose layout has a back view (id back).
 */
public class BaseActivity extends Activity {

	/**
	 * Makes the back view close the screen; call it after setContentView().
	 */
	protected void initBackView() {
		// Without a view of id back, findViewById gives null and this throws.
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
