/*
 * Tests the Downloads tab against a GateServer that holds each download at half, so a task stays
 * running until the test opens the server. Each test starts with one task named gate whose stream
 * is also stored in the task table under the video id sample01. Row menus, the Pause and Resume
 * buttons (relabelled in delete mode) and the handler the quality dialog posts to are driven
 * through the shown screen. The server is stopped after every test, which also releases any
 * request still waiting.
 */
package com.welriria.topmobile.fragment;

import android.content.Intent;
import android.os.Message;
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
		// The manager task and the task-table row share the server's URL, which ties the row to
		// its video id.
		MyappLication.Manager().addTask("gate", server.url(), "gate.mp4");
		activity = startMain();
		click(activity.findViewById(R.id.downlayout));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private View row() {
		// Only the first visible row is read; the tests keep one or two tasks.
		return ((ListView) activity.findViewById(R.id.listView)).getChildAt(0);
	}

	private String label(int button) {
		return ((Button) activity.findViewById(button)).getText().toString();
	}

	private boolean downloading() {
		return MyappLication.Manager().getAllTask().get(0).isOnDownloading();
	}

	private boolean selected() {
		return ((CheckBox) row().findViewById(R.id.delete_sel)).isChecked();
	}

	/** A task of the video's stream as the quality dialog hands it on (title, then quality). */
	private void addedByTheDialog(String title, String url, String videoId) {
		String icon = "https://www.youtube.com/vi/" + videoId + "/default.jpg";
		// The task-table row goes in before the message, as the dialog does, so the new row can
		// find its video id.
		dbSqilt.getdbSqilt(activity).inserttask(icon, url, videoId);
		Message message = MainActivity.handler.obtainMessage();
		message.getData().putString("url", url);
		message.getData().putString("title", title);
		message.getData().putString("photo", icon);
		message.getData().putString("video", "720P22");
		// The message carries the stream URL, title, thumbnail and quality; idle lets the main
		// looper handle it before the test goes on.
		MainActivity.handler.sendMessage(message);
		idle();
	}

	/** Opens the row's menu and picks one of its items. */
	private void menu(int item) {
		click(row().findViewById(R.id.item_delet));
		// The row's menu button opens a popup window, and the item is looked up in the latest one
		// shown.
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item));
	}

	@Test
	public void listsTheTaskAndPausesAndResumesAll() throws Exception {
		// The capacity line starts with a size, an optional unit prefix, B and a slash.
		assertTrue(text(activity.getWindow().getDecorView(), R.id.capacity_size).matches("[0-9.]+ [kMGT]?B/"));
		assertEquals("gate", text(row(), R.id.file_name));
		// A running task shows a checked box; Pause All clears it and stops the task.
		assertTrue(((CheckBox) row().findViewById(R.id.checkbox)).isChecked());

		click(activity.findViewById(R.id.Pause));
		assertFalse(downloading());
		assertFalse(((CheckBox) row().findViewById(R.id.checkbox)).isChecked());

		click(activity.findViewById(R.id.Resume));
		assertTrue(downloading());

		// Releasing the server lets the second half through, and a finished task must drop out of
		// the list.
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

		// The YouTube item switched tabs, so the Downloads tab is opened again before the next
		// menu.
		click(activity.findViewById(R.id.downlayout));
		menu(R.id.share);
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The share text is the task's file name followed by the watch link of the stored video
		// id.
		assertEquals("gate.mp4 https://www.youtube.com/watch?v=sample01", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void deleteModeCancelsOrDeletesTheSelected() {
		menu(R.id.delete);
		assertEquals(View.VISIBLE, row().findViewById(R.id.delete_sel).getVisibility());
		// Delete mode shows the row's selection box and renames Pause to Select All and Resume to
		// Cancel.
		assertEquals("Select All Cancel", label(R.id.Pause) + " " + label(R.id.Resume));

		click(activity.findViewById(R.id.Resume));
		assertEquals("Pause All Resume All", label(R.id.Pause) + " " + label(R.id.Resume));
		assertEquals(View.GONE, row().findViewById(R.id.delete_sel).getVisibility());

		// the only row checked by hand selects all, and UnSelect All clears it
		menu(R.id.delete);
		ListView list = (ListView) activity.findViewById(R.id.listView);
		list.performItemClick(row(), 0, 0);
		// Ticking the only row by hand means every row is selected, so the buttons turn to
		// UnSelect All and Delete.
		assertEquals("UnSelect All Delete", label(R.id.Pause) + " " + label(R.id.Resume));
		click(activity.findViewById(R.id.Pause));
		assertFalse(selected());
		assertEquals("Select All Cancel", label(R.id.Pause) + " " + label(R.id.Resume));

		click(activity.findViewById(R.id.Pause));
		assertTrue(selected());
		assertEquals("UnSelect All Delete", label(R.id.Pause) + " " + label(R.id.Resume));

		click(activity.findViewById(R.id.Resume));
		// Delete removes every selected task and leaves delete mode.
		assertTrue(MyappLication.Manager().getAllTask().isEmpty());
		assertEquals("Pause All Resume All", label(R.id.Pause) + " " + label(R.id.Resume));
	}

	@Test
	public void theSameStreamAddedAfterDeletingAllComesUpAnew() {
		menu(R.id.delete);
		// Select All, then Delete, empties the list before the same stream comes in again.
		click(activity.findViewById(R.id.Pause));
		click(activity.findViewById(R.id.Resume));

		addedByTheDialog("gate", server.url(), "sample01");
		assertEquals("gate", text(row(), R.id.file_name));
		// The re-added task starts unselected, outside delete mode, and can still be ticked by
		// hand.
		assertFalse(selected());
		assertEquals("Pause All Resume All", label(R.id.Pause) + " " + label(R.id.Resume));

		menu(R.id.delete);
		((ListView) activity.findViewById(R.id.listView)).performItemClick(row(), 0, 0);
		assertEquals("UnSelect All Delete", label(R.id.Pause) + " " + label(R.id.Resume));
	}

	@Test
	public void deletingOneStreamOfAVideoKeepsTheOther() throws Exception {
		// A second stream of the same video id on its own server, named clip.
		GateServer other = new GateServer();
		try {
			addedByTheDialog("clip", other.url(), "sample01");
			menu(R.id.delete);
			((ListView) activity.findViewById(R.id.listView)).performItemClick(row(), 0, 0);
			click(activity.findViewById(R.id.Resume));
			assertEquals("clip", text(row(), R.id.file_name));

			menu(R.id.youtube);
			// Clip still finds sample01 after gate, which used the same video id, is deleted.
			assertEquals("https://www.youtube.com/watch?v=sample01",
					shadowOf(MainActivity.youtufragment.getView()).getLastLoadedUrl());
		} finally {
			other.stop();
		}
	}

	@Test
	public void aFinishedTaskTakesItsVideoFromTheRows() throws Exception {
		GateServer other = new GateServer();
		try {
			addedByTheDialog("clip", other.url(), "sample02");
			// Only gate's server is opened, so gate finishes while clip stays held and becomes row
			// 0.
			server.open();
			waitFor("the first download", new Callable<Boolean>() {

				@Override
				public Boolean call() {
					return ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount() == 1;
				}
			});

			menu(R.id.youtube);
			assertEquals("https://www.youtube.com/watch?v=sample02",
					shadowOf(MainActivity.youtufragment.getView()).getLastLoadedUrl());

			// and the rows built again from the task table
			click(activity.findViewById(R.id.downlayout));
			menu(R.id.delete);
			// In delete mode Resume is Cancel, so this leaves delete mode without deleting
			// anything.
			click(activity.findViewById(R.id.Resume));
			menu(R.id.youtube);
			assertEquals("https://www.youtube.com/watch?v=sample02",
					shadowOf(MainActivity.youtufragment.getView()).getLastLoadedUrl());
		} finally {
			other.stop();
		}
	}
}
