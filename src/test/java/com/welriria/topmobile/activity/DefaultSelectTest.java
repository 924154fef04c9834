/*
 * Checks that the quality screen writes each tapped row's value to the defausel preferences under
 * fauvideo, keeps exactly one radio button checked, and marks the stored choice again when a new
 * screen starts.
 */
package com.welriria.topmobile.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RadioButton;

import com.welriria.topmobile.AppHost;
import com.welriria.topmobile.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DefaultSelectTest extends AppHost {

	private static boolean checked(DefaultSelect screen, int id) {
		return ((RadioButton) screen.findViewById(id)).isChecked();
	}

	@Test
	public void storesTheChosenQuality() {
		DefaultSelect screen = start(DefaultSelect.class);
		SharedPreferences stored = screen.getSharedPreferences("defausel", Context.MODE_PRIVATE);
		int[] rows = { R.id.low, R.id.Midel, R.id.high };
		int[] buttons = { R.id.rbt_low, R.id.rbt_middle, R.id.rbt_high };
		String[] values = { "low", "midel", "high" };

		for (int i = 0; i < rows.length; i++) {
			click(screen.findViewById(rows[i]));
			assertEquals(values[i], stored.getString("fauvideo", null));
			for (int j = 0; j < buttons.length; j++) {
				// Only the button of the row just tapped may be checked; the other two must be
				// clear.
				assertEquals(i == j, checked(screen, buttons[j]));
			}
		}

		// a tap on the checked row clears the marks and keeps the choice
		click(screen.findViewById(R.id.high));
		assertFalse(checked(screen, R.id.rbt_high));
		assertEquals("high", stored.getString("fauvideo", null));

		// A freshly started screen reads the stored value, so the high button comes back checked
		// even though the last tap cleared it.
		assertTrue(checked(start(DefaultSelect.class), R.id.rbt_high));
	}
}
