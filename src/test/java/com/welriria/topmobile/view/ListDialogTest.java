/*
 * Drives the download flow end to end. A MainActivity on its YouTube tab taps download for a video
 * id, and the list dialog fetches the streams from YoutubeServer and shows one row per stream,
 * with a Yes button in an extra last row. Picking a row and saying Yes queues a download in
 * MyappLication's manager and records it in dbSqilt. The helpers share the activity field, which
 * download sets and the others read, so download must run first in every test.
 */
package com.welriria.topmobile.view;

import android.app.Dialog;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.welriria.topmobile.AppHost;
import com.welriria.topmobile.R;
import com.welriria.topmobile.activity.DefaultSelect;
import com.welriria.topmobile.activity.MainActivity;
import com.welriria.topmobile.activity.MyappLication;
import com.welriria.topmobile.observer.DataChange;
import com.welriria.topmobile.utlis.dbSqilt;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import youtube.YoutubeServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListDialogTest extends AppHost {

	/**
	 * Set by download and read by dialog and downloadRow, so it always refers to the activity of
	 * the current test.
	 */
	private MainActivity activity;

	/** On the YouTube tab at the video's watch page, the download button tapped. */
	private void download(String videoId) {
		activity = startMain();
		click(activity.findViewById(R.id.youtubelayout));
		WebView web = MainActivity.youtufragment.getView();
		web.loadUrl("https://www.youtube.com/watch?v=" + videoId);
		// A shadowed WebView does not really load pages, so the client's resource hook is called
		// by hand before the download button is tapped.
		shadowOf(web).getWebViewClient().onLoadResource(web, "https://www.youtube.com/s/player.js");
		click(((View) web.getParent()).findViewById(R.id.downvideo));
	}

	private ListDialog dialog() {
		// Null both before the list dialog is shown and after it closes, which
		// downloadsTheChosenStream checks once the download is done.
		return (ListDialog) activity.getSupportFragmentManager().findFragmentByTag("basicDialog");
	}

	/** The dialog's list, once the stream sizes are in. */
	private ListView streams() throws Exception {
		waitFor("the streams with their sizes", new Callable<Boolean>() {

			@Override
			public Boolean call() {
				// The list must have more than one child because its last child is the Yes row,
				// and a size ending in M shows the sizes have been filled in.
				ListView list = dialog() == null ? null : (ListView) dialog().getView().findViewById(R.id.down_list);
				return list != null && list.getChildCount() > 1
						&& text(list.getChildAt(0), R.id.size).endsWith("M");
			}
		});
		return (ListView) dialog().getView().findViewById(R.id.down_list);
	}

	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// Stops one short of the child count to leave out the Yes row, so three streams give three
		// strings such as "720P MP4 0.0M".
		for (int i = 0; i < list.getChildCount() - 1; i++) {
			View row = list.getChildAt(i);
			rows.add(text(row, R.id.video_clarity) + " " + text(row, R.id.video_formt) + " " + text(row, R.id.size));
		}
		return rows;
	}

	private static int count(Cursor cursor) {
		int count = cursor.getCount();
		// Closed here so each count call frees its cursor.
		cursor.close();
		return count;
	}

	/** Picks the row, says Yes, and gives the name of the download once it has finished. */
	private String downloadRow(ListView list, int row) throws Exception {
		// The row's view, position and id are all passed as row, as a tap on that row would.
		list.performItemClick(list.getChildAt(row), row, row);
		list.getChildAt(list.getChildCount() - 1).findViewById(R.id.text_yes).performClick();
		assertEquals("Successfully added to the download list", toast());
		waitFor("the download", new Callable<Boolean>() {

			@Override
			public Boolean call() {
				// The manager drops a task once it finishes, so an empty task list means the
				// download is over.
				return MyappLication.Manager().getAllTask().isEmpty();
			}
		});
		Cursor finished = dbSqilt.getdbSqilt(activity).query();
		// The last row of the query is taken as the download that just finished.
		finished.moveToLast();
		// The name is the title plus quality plus itag, for example "Sample video" with 720P and
		// itag 22 gives "Sample video720P22".
		String name = finished.getString(finished.getColumnIndex("name"));
		finished.close();
		return name;
	}

	@Test
	public void downloadsTheChosenStream() throws Exception {
		download("sample01");
		ListView list = streams();

		assertEquals("[720P MP4 0.0M, 360P MP4 0.0M, 240P 3gp 0.0M]", rows(list).toString());
		assertEquals("Sample video", text(dialog().getView(), R.id.fooer));
		// the rows drawn so far leave one size watcher
		assertEquals(1, DataChange.getInstance().countObservers());

		// Saying Yes with no row picked is refused with a toast and queues nothing.
		clickText(list, "Yes");
		assertEquals("Please select a video", toast());

		list.performItemClick(list.getChildAt(0), 0, 0);
		list.getChildAt(list.getChildCount() - 1).findViewById(R.id.text_yes).performClick();
		assertEquals("Successfully added to the download list", toast());
		dbSqilt db = dbSqilt.getdbSqilt(activity);
		// Adding writes one row to the ads table and one to the task table before the download
		// starts.
		assertEquals(1, count(db.queryAds()));
		assertEquals(1, count(db.querytask()));

		final File file = new File(activity.getFilesDir(), "download/Sample video.mp4");
		waitFor("the download", new Callable<Boolean>() {

			@Override
			public Boolean call() {
				return MyappLication.Manager().getAllTask().isEmpty();
			}
		});
		// Row 0 is the 720P stream, which the server sends from hd720.mp4, so the saved file must
		// match it byte for byte.
		assertArrayEquals(bytes(new File(VIDEOS, "sample01/hd720.mp4")), bytes(file));
		assertNull(dialog());
		// The badge counts the one new download and is hidden once the download tab is opened.
		assertEquals("1", text(activity.getWindow().getDecorView(), R.id.sum));

		click(activity.findViewById(R.id.downlayout));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.sum).getVisibility());
		clickText(activity.findViewById(R.id.indicator), "Downloaded");
		clickText(activity.findViewById(R.id.pager), "Sample video720P22");
	}

	@Test
	public void theDefaultQualityComesUpCheckedAndTheUsersChoiceWins() throws Exception {
		// Choosing Midel in DefaultSelect makes the middle row, 360P, come up checked.
		click(start(DefaultSelect.class).findViewById(R.id.Midel));
		download("sample01");
		ListView list = streams();

		List<Boolean> checked = new ArrayList<Boolean>();
		for (int i = 0; i < list.getChildCount() - 1; i++) {
			checked.add(((RadioButton) list.getChildAt(i).findViewById(R.id.button_sel)).isChecked());
		}
		assertEquals("[false, true, false]", checked.toString());
		// The tap on row 0 overrides the checked default, so the 720P stream is the one
		// downloaded.
		assertEquals("Sample video720P22", downloadRow(list, 0));
	}

	@Test
	public void aStreamOfAnotherQualityAndNoThumbnailLeaveTheRowsRight() throws Exception {
		// The folder has no default.jpg, so the info carries no thumbnail_url.
		File video = new File(Files.createTempDirectory("videos").toFile(), "other01");
		video.mkdirs();
		Files.write(new File(video, "title.txt").toPath(), "Other video".getBytes("UTF-8"));
		// hd1440.mp4 is missing from the server's itag table and sorts first, so it is served as
		// itag 100, while hd720.mp4 gets 22. Only the 720P row must appear.
		Files.write(new File(video, "hd1440.mp4").toPath(), new byte[3000]);
		Files.write(new File(video, "hd720.mp4").toPath(), new byte[2000]);
		// Stopped first because start returns at once while a server is running, and that server
		// would keep serving VIDEOS.
		YoutubeServer.stop();
		YoutubeServer.start(video.getParentFile());
		try {
			download("other01");
			ListView list = streams();

			assertEquals("[720P MP4 0.0M]", rows(list).toString());
			assertEquals("Other video720P22", downloadRow(list, 0));
		} finally {
			// Restored in finally so later tests see the usual videos folder.
			YoutubeServer.stop();
			YoutubeServer.start(VIDEOS);
		}
	}

	@Test
	public void aStreamStillListedIsNotAddedAgain() throws Exception {
		// A stopped task under the same name stays in the manager, so adding that stream again
		// must be refused.
		MyappLication.Manager().addTask("Sample video720P22", STREAM, "Sample video.mp4");
		MyappLication.Manager().stopTask("Sample video720P22");
		download("sample01");
		ListView list = streams();

		list.performItemClick(list.getChildAt(0), 0, 0);
		list.getChildAt(list.getChildCount() - 1).findViewById(R.id.text_yes).performClick();

		assertEquals("Task exist", toast());
	}

	@Test
	public void aVideoWithoutStreamsGetsANotice() throws Exception {
		// The server answers status=fail with no stream map for an id it has no folder for.
		download("nosuchvideo");

		waitFor("the notice", new Callable<Boolean>() {

			@Override
			public Boolean call() {
				Dialog notice = ShadowDialog.getLatestDialog();
				// Requiring cancel_yes skips any other dialog and waits for the NoDownpopDialog
				// notice.
				return notice != null && notice.isShowing() && notice.findViewById(R.id.cancel_yes) != null;
			}
		});
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("This video can not be downloaded", text(notice.getWindow().getDecorView(), R.id.textinfor));
		click(notice.findViewById(R.id.cancel_yes));
		assertFalse(notice.isShowing());
	}

	@Test
	public void aFailedFetchOrNoNetworkIsTold() throws Exception {
		// With the server stopped the fetch fails. It is started again in finally, before the
		// no-network check.
		YoutubeServer.stop();
		try {
			download("sample01");
			waitFor("the toast", new Callable<Boolean>() {

				@Override
				public Boolean call() {
					return "The network is bad and the connection timed out".equals(toast());
				}
			});
		} finally {
			YoutubeServer.start(VIDEOS);
		}

		// With no active network, the same button must give the no-network toast instead.
		shadowOf((ConnectivityManager) activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		click(((View) MainActivity.youtufragment.getView().getParent()).findViewById(R.id.downvideo));
		assertEquals("No network, please check your connection", toast());
	}
}
