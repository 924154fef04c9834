/*
 * Checks that both store helpers work on their own: the video table still takes and returns a row
 * with external storage removed, and the history table is empty after deleteForm.
 */
package com.welriria.topmobile.utlis;

import android.app.Application;
import android.database.Cursor;
import android.os.Environment;

import com.welriria.topmobile.AppHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;

public class DatabasesTest extends AppHost {

	private static int count(Cursor cursor) {
		// Reads the count, then closes the cursor, so no test leaves one open.
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	@Test
	public void theStoresOpenWithoutTheCard() {
		// Marks the card removed before any store is opened.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Application app = RuntimeEnvironment.getApplication();

		dbSqilt.getdbSqilt(app).insertAds("https://www.youtube.com/vi/first/default.jpg", "First");

		assertEquals(1, count(dbSqilt.getdbSqilt(app).queryAds()));
	}

	@Test
	public void historyStoreEmptiesItsForm() {
		HistorydbSqilt history = HistorydbSqilt.getdbSqilt(RuntimeEnvironment.getApplication());
		history.insertAds("https://www.youtube.com/watch?v=first");

		history.deleteForm();

		assertEquals(0, count(history.queryAds()));
	}
}
