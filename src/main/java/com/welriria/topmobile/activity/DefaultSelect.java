/*
 * Lets the user pick one of three options, "low", "midel" or "high", shown as three rows that each
 * hold a radio button. The pick is kept in the private preferences file "defausel" under the key
 * "fauvideo". On creation, the stored value, if there is one, checks the matching button. Each
 * row's click listener then sets all three buttons itself and commits the new value.
 */
package com.welriria.topmobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.welriria.topmobile.R;

public class DefaultSelect extends Activity {

	private RelativeLayout low, midel, high;
	private RadioButton lowra, midelra, highra;
	/**
	 * Opened in onCreate before initView runs, because initView reads from it at once.
	 */
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.defau_video_sel);
		preferences = getSharedPreferences( "defausel", Context.MODE_PRIVATE);
		initView();
	}

	private void initView() {
		// This is null until a row has been picked once, and then no button starts checked; any
		// other unknown string also leaves all three unchecked.
		String fauvideo = preferences.getString( "fauvideo", null);
		low = (RelativeLayout) findViewById(R.id.low);
		midel = (RelativeLayout) findViewById(R.id.Midel);
		high = (RelativeLayout) findViewById(R.id.high);
		lowra = (RadioButton) findViewById(R.id.rbt_low);
		midelra = (RadioButton) findViewById(R.id.rbt_middle);
		highra = (RadioButton) findViewById(R.id.rbt_high);
		if(fauvideo != null){
		if(fauvideo.equals("low")){
			lowra.setChecked(true);
		}else if(fauvideo.equals("midel")){
			midelra.setChecked(true);
		}else if(fauvideo.equals("high")){
			highra.setChecked(true);
		}
		}
		// The listeners go on the row layouts, not the buttons, so each listener keeps the three
		// buttons mutually exclusive itself.
		low.setOnClickListener(lowlistener);
		midel.setOnClickListener(midellistener);
		high.setOnClickListener(highlistener);
	}

	/**
	 * Clicking a row whose button is already checked unchecks all three but writes nothing, so the
	 * old stored value comes back next time the screen opens. Clicking an unchecked row checks
	 * only its own button and commits "low".
	 */
	View.OnClickListener lowlistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (lowra.isChecked()) {
				lowra.setChecked(false);
				midelra.setChecked(false);
				highra.setChecked(false);
			} else {
				lowra.setChecked(true);
				midelra.setChecked(false);
				highra.setChecked(false);
				// commit writes synchronously, so the value is on disk before the click handler
				// returns.
				preferences.edit().putString("fauvideo", "low").commit();
			}
		}
	};
	View.OnClickListener midellistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (midelra.isChecked()) {
				midelra.setChecked(false);
				lowra.setChecked(false);
				highra.setChecked(false);
			} else {
				midelra.setChecked(true);
				lowra.setChecked(false);
				highra.setChecked(false);
				preferences.edit().putString( "fauvideo", "midel").commit();
			}
		}
	};
	View.OnClickListener highlistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (highra.isChecked()) {
				highra.setChecked(false);
				midelra.setChecked(false);
				lowra.setChecked(false);
			} else {
				midelra.setChecked(false);
				lowra.setChecked(false);
				highra.setChecked(true);
				preferences.edit().putString( "fauvideo", "high").commit();
			}
		}
	};
	
	/**
	 * Closes this screen; no result is set.
	 */
	public void back(View view){
		DefaultSelect.this.finish();
	}
}
