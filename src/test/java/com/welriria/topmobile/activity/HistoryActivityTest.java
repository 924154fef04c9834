/*
 * Fills the history table with three titles, then checks what the expandable list shows and what
 * delete mode removes. The list and the stored rows are read separately.
 */
package com.welriria.topmobile.activity;

import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import com.welriria.topmobile.AppHost;
import com.welriria.topmobile.R;
import com.welriria.topmobile.utlis.dbSqilt;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class HistoryActivityTest extends AppHost {

	private static final String FIRST = "https://www.youtube.com/vi/first/default.jpg";
	private static final String SECOND = "https://www.youtube.com/vi/second/default.jpg";
	private static final String THIRD = "https://www.youtube.com/vi/third/default.jpg";

	/**
	 * Reads every title straight from the table through queryAds, apart from the screen, and
	 * closes the cursor.
	 */
	private static List<String> stored() {
		List<String> titles = new ArrayList<String>();
		Cursor cursor = dbSqilt.getdbSqilt(RuntimeEnvironment.getApplication()).queryAds();
		while (cursor.moveToNext()) {
			titles.add(cursor.getString(cursor.getColumnIndex("title")));
		}
		cursor.close();
		return titles;
	}

	/** The titles of the rows under Today, opened as a person opens it. */
	private static List<String> shown(HistoryActivity history) {
		ExpandableListView list = (ExpandableListView) history.findViewById(R.id.expand_listview);
		// Only expanded rows are laid out; idle lets the layout run before the children are read.
		list.expandGroup(0);
		idle();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i).findViewById(R.id.file_name);
			// The group header has no file_name view, so it is skipped and only the video rows are
			// counted.
			if (row != null) {
				titles.add(text(list.getChildAt(i), R.id.file_name));
			}
		}
		return titles;
	}

	@Test
	public void listsTheVideosAddedAndDeletesTheChosen() {
		dbSqilt.getdbSqilt(RuntimeEnvironment.getApplication()).insertAds(FIRST, "First");
		dbSqilt.getdbSqilt(RuntimeEnvironment.getApplication()).insertAds(SECOND, "Second");
		dbSqilt.getdbSqilt(RuntimeEnvironment.getApplication()).insertAds(THIRD, "Third");
		HistoryActivity history = start(HistoryActivity.class);
		ExpandableListView list = (ExpandableListView) history.findViewById(R.id.expand_listview);

		assertEquals("[First, Second, Third]", shown(history).toString());

		// two of three, as many as there are groups
		click(history.findViewById(R.id.clear));
		// The clear button switches the screen into delete mode and shows the bar that holds
		// Select and Delete.
		assertEquals(View.VISIBLE, history.findViewById(R.id.delete_lay).getVisibility());
		((CheckBox) list.getChildAt(1).findViewById(R.id.check_delete)).setChecked(true);
		((CheckBox) list.getChildAt(3).findViewById(R.id.check_delete)).setChecked(true);
		// rows drawn again delete nothing before Delete
		list.collapseGroup(0);
		// Collapsing and expanding again redraws the rows, and the table must still hold all three
		// titles afterwards.
		shown(history);
		assertEquals("[First, Second, Third]", stored().toString());
		((CheckBox) list.getChildAt(1).findViewById(R.id.check_delete)).setChecked(true);
		((CheckBox) list.getChildAt(3).findViewById(R.id.check_delete)).setChecked(true);
		click(history.findViewById(R.id.deleted));
		assertEquals("[Second]", stored().toString());
		assertEquals("[Second]", shown(history).toString());

		click(history.findViewById(R.id.clear));
		// Select ticks every remaining row, so Delete leaves the table empty.
		click(history.findViewById(R.id.select));
		click(history.findViewById(R.id.deleted));
		assertEquals("[]", stored().toString());
	}

	@Test
	public void backClosesTheScreen() {
		HistoryActivity history = start(HistoryActivity.class);

		click(history.findViewById(R.id.back));

		assertEquals(true, history.isFinishing());
	}
}
