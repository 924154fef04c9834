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
import com.welriria.topmobile.utlis.dbSqilt;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import youtube.YoutubeServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListDialogTest extends AppHost {

	private MainActivity activity;

	/** On the YouTube tab at the video's watch page, the download button tapped. */
	private void download(String videoId) {
		activity = startMain();
		click(activity.findViewById(R.id.youtubelayout));
		WebView web = MainActivity.youtufragment.getView();
		web.loadUrl("https://www.youtube.com/watch?v=" + videoId);
		shadowOf(web).getWebViewClient().onLoadResource(web, "https://www.youtube.com/s/player.js");
		click(((View) web.getParent()).findViewById(R.id.downvideo));
	}

	private ListDialog dialog() {
		return (ListDialog) activity.getSupportFragmentManager().findFragmentByTag("basicDialog");
	}

	/** The dialog's list, once the stream sizes are in. */
	private ListView streams() throws Exception {
		waitFor("the streams with their sizes", new Callable<Boolean>() {

			@Override
			public Boolean call() {
				ListView list = dialog() == null ? null : (ListView) dialog().getView().findViewById(R.id.down_list);
				return list != null && list.getChildCount() > 1
						&& text(list.getChildAt(0), R.id.size).endsWith("M");
			}
		});
		return (ListView) dialog().getView().findViewById(R.id.down_list);
	}

	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount() - 1; i++) {
			View row = list.getChildAt(i);
			rows.add(text(row, R.id.video_clarity) + " " + text(row, R.id.video_formt) + " " + text(row, R.id.size));
		}
		return rows;
	}

	private static int count(Cursor cursor) {
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	@Test
	public void downloadsTheChosenStream() throws Exception {
		download("sample01");
		ListView list = streams();

		assertEquals("[720P MP4 0.0M, 360P MP4 0.0M, 240P 3gp 0.0M]", rows(list).toString());
		assertEquals("Sample video", text(dialog().getView(), R.id.fooer));

		clickText(list, "Yes");
		assertEquals("Please select a video", toast());

		list.performItemClick(list.getChildAt(0), 0, 0);
		list.getChildAt(list.getChildCount() - 1).findViewById(R.id.text_yes).performClick();
		assertEquals("Successfully added to the download list", toast());
		dbSqilt db = dbSqilt.getdbSqilt(activity);
		assertEquals(1, count(db.queryAds()));
		assertEquals(1, count(db.querytask()));

		final File file = new File(activity.getFilesDir(), "download/Sample video.mp4");
		waitFor("the download", new Callable<Boolean>() {

			@Override
			public Boolean call() {
				return MyappLication.Manager().getAllTask().isEmpty();
			}
		});
		assertArrayEquals(bytes(new File(VIDEOS, "sample01/hd720.mp4")), bytes(file));
		assertNull(dialog());
		assertEquals("1", text(activity.getWindow().getDecorView(), R.id.sum));

		click(activity.findViewById(R.id.downlayout));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.sum).getVisibility());
		clickText(activity.findViewById(R.id.indicator), "Downloaded");
		clickText(activity.findViewById(R.id.pager), "Sample video720P22");
	}

	@Test
	public void theDefaultQualityComesUpChecked() throws Exception {
		click(start(DefaultSelect.class).findViewById(R.id.Midel));
		download("sample01");
		ListView list = streams();

		boolean checked = false;
		for (int i = 0; i < list.getChildCount() - 1; i++) {
			checked |= ((RadioButton) list.getChildAt(i).findViewById(R.id.button_sel)).isChecked();
		}
		assertTrue(checked);
	}

	@Test
	public void aStreamStillListedIsNotAddedAgain() throws Exception {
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
		download("nosuchvideo");

		waitFor("the notice", new Callable<Boolean>() {

			@Override
			public Boolean call() {
				Dialog notice = ShadowDialog.getLatestDialog();
				return notice != null && notice.isShowing() && notice.findViewById(R.id.cancel_yes) != null;
			}
		});
		assertEquals("This video can not be downloaded",
				text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.textinfor));
	}

	@Test
	public void aFailedFetchOrNoNetworkIsTold() throws Exception {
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

		shadowOf((ConnectivityManager) activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		click(((View) MainActivity.youtufragment.getView().getParent()).findViewById(R.id.downvideo));
		assertEquals("No network, please check your connection", toast());
	}
}
