/*
 * Presses Submit three times while filling the fields in turn. Each press checks the toast: the
 * title is asked for first, then the description. The screen closes only once both are set.
 */
package com.welriria.topmobile.activity;

import android.widget.EditText;

import com.welriria.topmobile.AppHost;
import com.welriria.topmobile.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FeedBackTest extends AppHost {

	@Test
	public void submitWantsATitleAndADescription() {
		FeedBack feedBack = start(FeedBack.class);

		clickText(feedBack.getWindow().getDecorView(), "Submit");
		assertEquals("Please enter a title", toast());

		((EditText) feedBack.findViewById(R.id.title_edt)).setText("Slow");
		clickText(feedBack.getWindow().getDecorView(), "Submit");
		assertEquals("Please enter a description", toast());
		// A missing description must keep the screen open, not just toast.
		assertFalse(feedBack.isFinishing());

		((EditText) feedBack.findViewById(R.id.deciption_edt)).setText("Downloads are slow");
		clickText(feedBack.getWindow().getDecorView(), "Submit");
		assertEquals("Thank you for your feedback", toast());
		assertTrue(feedBack.isFinishing());
	}
}
