/*
 * Shows history entries in an expandable list with two fixed groups, "Today" and "More". initData
 * fills three fields the adapter shares: the group names, a map from group to URLs, and hismap
 * from URL to title. Rows are read from dbSqilt only when a file whose name contains "MyDB" exists
 * in the cache's youtube folder. These fields go to HistoryAdapter1 together with handler. Any
 * message on handler rebuilds all data and a new adapter.
 */
package com.welriria.topmobile.activity;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welriria.topmobile.R;
import com.welriria.topmobile.adapter.HistoryAdapter1;
import com.welriria.topmobile.utlis.dbSqilt;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryActivity extends BaseActivity {

	private ExpandableListView expandableList;
	private HistoryAdapter1 adapter;
	/**
	 * "Today" maps to the URLs in cursor order; "More" always maps to an empty list.
	 */
	private Map<String, List<String>> map;
	/**
	 * If a URL repeats, the list holds it twice but this map keeps only the last title.
	 */
	private Map<String, String> hismap;
	private List<String> parent;
	private CheckBox select;
	private SharedPreferences preferences;
	private TextView allselect, delete;
	private RelativeLayout delete_lay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.history_activity);
		init();
		initBackView();
	}

	private void init() {
		initData();
		expandableList = (ExpandableListView) findViewById(R.id.expand_listview);
		select = (CheckBox) findViewById(R.id.select);
		allselect = (TextView) findViewById(R.id.allselect);
		delete = (TextView) findViewById(R.id.deleted);
		delete_lay = (RelativeLayout) findViewById(R.id.delete_lay);
		expandableList.setGroupIndicator(getResources().getDrawable(
				R.drawable.expandablelistviewselector));
		// The handler field is already set here, because field initializers run before onCreate.
		adapter = new HistoryAdapter1(this, parent, map, hismap, false, handler);
		expandableList.setAdapter(adapter);
		final TextView clear = (TextView) findViewById(R.id.clear);
		clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				delete_lay.setVisibility(View.VISIBLE);
				adapter.setBooledata();
			}
		});
		select.setOnClickListener(new View.OnClickListener() { //checkbox 的全选事件

					@Override
					public void onClick(View v) {
						// By the time this listener runs, the click has already toggled the box,
						// so isChecked gives the new state.
						if (select.isChecked()) {
							adapter.allDelete(true);
						} else {
							adapter.allDelete(false);
						}

					}
				});
		delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						adapter.setBooledata();
					}
				});
		expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				CheckBox ch = (CheckBox) v.findViewById(R.id.check_delete);
				// Rows are only toggled while their check box is shown. Returning true consumes
				// the click either way.
				if (ch.getVisibility() == View.VISIBLE) {
					if (ch.isChecked()) {
						ch.setChecked(false);
					} else {
						ch.setChecked(true);
					}
				}
				return true;
			}
		});
	}

	/**
	 * Replaced on each initData call, so a list already held by an earlier adapter is not changed.
	 */
	List<String> stringTolist;

	private void initData() {
		stringTolist = new ArrayList<String>();
		hismap = new HashMap<String, String>();
		map = new HashMap<String, List<String>>();
		// Without the database file, "Today" gets no entry in map at all, rather than an empty
		// list.
		if (isExists()) {
			Cursor cursor = dbSqilt.getdbSqilt(this).queryAds();
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// getColumnIndex returns -1 if a column is missing.
					String url = cursor.getString(cursor.getColumnIndex("urls"));
					String title = cursor.getString(cursor
							.getColumnIndex("title"));
					stringTolist.add(url);
					hismap.put(url, title);
				}
				cursor.close();
			}
			map.put("Today", stringTolist);
		}
		String[] ss = { "Today", "More" };
		parent = new ArrayList<String>();
		parent.add("Today");
		parent.add("More");
		List<String> stringTolist2 = new ArrayList<String>();
		map.put("More", stringTolist2);

	}

	private boolean isExists() {
		String path = getCacheDir().getAbsolutePath() + "/youtube/";
		File file = new File(path);
		if (file.exists()) {
			File[] listFiles = file.listFiles();
			// Stops at the first matching name.
			for (File fileon : listFiles) {
				if (fileon.getName().contains("MyDB")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * initData swaps in new collections, so a new adapter is built on them instead of notifying
	 * the old one, which still holds the previous lists.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			initData();
			adapter = new HistoryAdapter1(HistoryActivity.this, parent, map,
					hismap, false, handler);
			expandableList.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// Group 0 is "Today", which always comes first in parent.
			expandableList.expandGroup(0);
		};
	};

}
