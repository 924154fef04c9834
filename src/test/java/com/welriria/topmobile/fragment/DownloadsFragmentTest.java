package com.welriria.topmobile.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.welriria.topmobile.AppHost;
import com.welriria.topmobile.GateServer;
import com.welriria.topmobile.R;
import com.welriria.topmobile.activity.MainActivity;
import com.welriria.topmobile.activity.MyappLication;
import com.welriria.topmobile.utlis.dbSqilt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadsFragmentTest extends AppHost {

	private GateServer server;
	private MainActivity activity;

	/** A download half done, as the quality dialog leaves it, and the Downloads tab open. */
	@Before
	public void openTheTab() throws Exception {
		server = new GateServer();
		dbSqilt.getdbSqilt(RuntimeEnvironment.getApplication()).inserttask(
				"https://www.youtube.com/vi/sample01/default.jpg", server.url(), "sample01");
		MyappLication.Manager().addTask("gate", server.url(), "gate.mp4");
		activity = startMain();
		click(activity.findViewById(R.id.downlayout));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private View row() {
		return ((ListView) activity.findViewById(R.id.listView)).getChildAt(0);
	}

	private String label(int button) {
		return ((Button) activity.findViewById(button)).getText().toString();
	}

	private boolean downloading() {
		return MyappLication.Manager().getAllTask().get(0).isOnDownloading();
	}

	/** Opens the row's menu and picks one of its items. */
	private void menu(int item) {
		click(row().findViewById(R.id.item_delet));
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item));
	}

	@Test
	public void listsTheTaskAndPausesAndResumesAll() throws Exception {
		assertTrue(text(activity.getWindow().getDecorView(), R.id.capacity_size).matches("[0-9.]+ [kMGT]?B/"));
		assertEquals("gate", text(row(), R.id.file_name));
		assertTrue(((CheckBox) row().findViewById(R.id.checkbox)).isChecked());

		click(activity.findViewById(R.id.Pause));
		assertFalse(downloading());
		assertFalse(((CheckBox) row().findViewById(R.id.checkbox)).isChecked());

		click(activity.findViewById(R.id.Resume));
		assertTrue(downloading());

		server.open();
		waitFor("the download", new Callable<Boolean>() {

			@Override
			public Boolean call() {
				return ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount() == 0;
			}
		});
	}

	@Test
	public void rowMenuOpensOnYoutubeAndShares() {
		menu(R.id.youtube);
		assertEquals("https://www.youtube.com/watch?v=sample01",
				shadowOf(MainActivity.youtufragment.getView()).getLastLoadedUrl());

		click(activity.findViewById(R.id.downlayout));
		menu(R.id.share);
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("gate.mp4 https://www.youtube.com/watch?v=sample01", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void deleteModeCancelsOrDeletesTheSelected() {
		menu(R.id.delete);
		assertEquals(View.VISIBLE, row().findViewById(R.id.delete_sel).getVisibility());
		assertEquals("Select All Cancel", label(R.id.Pause) + " " + label(R.id.Resume));

		click(activity.findViewById(R.id.Resume));
		assertEquals("Pause All Resume All", label(R.id.Pause) + " " + label(R.id.Resume));
		assertEquals(View.GONE, row().findViewById(R.id.delete_sel).getVisibility());

		menu(R.id.delete);
		click(activity.findViewById(R.id.Pause));
		assertTrue(((CheckBox) row().findViewById(R.id.delete_sel)).isChecked());
		assertEquals("UnSelect All Delete", label(R.id.Pause) + " " + label(R.id.Resume));

		click(activity.findViewById(R.id.Resume));
		assertTrue(MyappLication.Manager().getAllTask().isEmpty());
		assertEquals("Pause All Resume All", label(R.id.Pause) + " " + label(R.id.Resume));
	}
}
