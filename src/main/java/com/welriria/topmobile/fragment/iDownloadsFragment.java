/*
 * Lists finished downloads from dbSqilt's query cursor in a two-line platform list item, with each
 * row's name above its size in megabytes and its date.
 */
package com.welriria.topmobile.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.welriria.topmobile.utlis.dbSqilt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Downloaded page: the finished downloads that ListAdapter stores in the contacts table, each
 * with its size and date.
 */
public class iDownloadsFragment extends Fragment {

	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Built in code, not from a layout; refresh fills it before it is returned.
		listView = new ListView(getActivity());
		refresh();
		return listView;
	}

	/**
	 * Reads the finished downloads again; does nothing before the page has a view.
	 */
	public void refresh() {
		if (listView == null) {
			return;
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		// Each row needs name, size and data columns; size must be a decimal byte count as text,
		// since parseLong reads it.
		Cursor cursor = dbSqilt.getdbSqilt(getActivity()).query();
		while (cursor.moveToNext()) {
			long size = Long.parseLong(cursor.getString(cursor.getColumnIndex("size")));
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", cursor.getString(cursor.getColumnIndex("name")));
			// Megabytes with one truncated decimal, at 1,000,000 bytes per M: 2,345,678 gives 2,
			// and 345,678 / 100,000 = 3, so 2.3M.
			row.put("info", size / 1000000 + "." + size % 1000000 / 100000 + "M   "
					+ cursor.getString(cursor.getColumnIndex("data")));
			rows.add(row);
		}
		cursor.close();
		listView.setAdapter(new SimpleAdapter(getActivity(), rows,
				android.R.layout.simple_list_item_2, new String[] { "name", "info" },
				new int[] { android.R.id.text1, android.R.id.text2 }));
	}
}
