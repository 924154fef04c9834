/*
 * Drives the main screen's four tabs, the home search field and the YouTube tab's web view. Shadow
 * web view calls stand in for real browsing: history entries are pushed by hand and page resources
 * are fed to the web view client. The helpers reach the YouTube page through the static
 * youtufragment, which is only set once that tab exists.
 */
package com.welriria.topmobile.activity;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.welriria.topmobile.AppHost;
import com.welriria.topmobile.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppHost {

	/**
	 * The selected tab's label is drawn in this red and every other tab in this grey.
	 */
	private static final int RED = Color.parseColor("#D81A24");
	private static final int GREY = Color.parseColor("#666666");
	/**
	 * TABS and TEXTS run in the same order, so index i is the same tab in both.
	 */
	private static final int[] TABS = { R.id.homelayout, R.id.youtubelayout, R.id.downlayout, R.id.personlayout };
	private static final int[] TEXTS = { R.id.hometext, R.id.youtubetext, R.id.downtext, R.id.persontext };

	private static void assertHighlighted(MainActivity activity, int tab) {
		for (int i = 0; i < TEXTS.length; i++) {
			assertEquals("tab " + i, i == tab ? RED : GREY,
					((TextView) activity.findViewById(TEXTS[i])).getCurrentTextColor());
		}
	}

	/** The YouTube tab's page: its web view's parents. */
	private static View youtubePage() {
		// The search field, back button and download button live two levels above the web view, so
		// lookups go through that ancestor.
		return (View) MainActivity.youtufragment.getView().getParent().getParent();
	}

	/** Robolectric's web view keeps no history: the pages' part is played here. */
	private static WebView visited(String... urls) {
		WebView web = MainActivity.youtufragment.getView();
		for (String url : urls) {
			// Each pushed entry becomes a page the back button can return to; the last one pushed
			// is the current page.
			shadowOf(web).pushEntryToHistory(url);
		}
		return web;
	}

	private static String loaded() {
		return shadowOf(MainActivity.youtufragment.getView()).getLastLoadedUrl();
	}

	@Test
	public void startsOnHome() {
		MainActivity activity = startMain();

		assertHighlighted(activity, 0);
		assertTrue(activity.findViewById(R.id.edt_search).isShown());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.sum).getVisibility());
	}

	@Test
	public void eachTabHighlightsAndShowsItsPage() {
		assertEachTabShowsItsPage(startMain());
	}

	@Test
	public void aScreenMadeAgainShowsEachTab() {
		// Taps every tab and then recreates the screen, to check that the new screen starts on
		// Home with every tab working.
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		for (int tab : TABS) {
			click(screen.get().findViewById(tab));
		}

		screen.recreate();
		idle();

		assertHighlighted(screen.get(), 0);
		assertEachTabShowsItsPage(screen.get());
	}

	private static void assertEachTabShowsItsPage(MainActivity activity) {
		int[] pages = { R.id.edt_search, R.id.webview, R.id.indicator, R.id.me_img };

		// Visits Home last, so each tab is first reached from another one and the loop ends on the
		// default tab.
		for (int tab : new int[] { 1, 2, 3, 0 }) {
			click(activity.findViewById(TABS[tab]));

			assertHighlighted(activity, tab);
			for (int page = 0; page < pages.length; page++) {
				View view = activity.findViewById(pages[page]);
				// The page ids are in tab order, so only page i may be shown on tab i; a view not
				// yet inflated counts as hidden.
				assertEquals("page " + page + " on tab " + tab, page == tab, view != null && view.isShown());
			}
		}
	}

	@Test
	public void homeSearchOpensTheYoutubeTab() {
		MainActivity activity = startMain();
		EditText home = (EditText) activity.findViewById(R.id.edt_search);

		home.setText("  cats ");
		home.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle();

		assertHighlighted(activity, 1);
		assertEquals("https://www.youtube.com/results?search_query=cats", loaded());
		// The query is trimmed of the surrounding spaces, both in the loaded search and in the
		// YouTube tab's own field.
		assertEquals("cats", text(youtubePage(), R.id.edt_search));

		// text with "watch", searched by a tap on the field's right-hand icon
		click(activity.findViewById(R.id.homelayout));
		home.setText("watch?v=abc");
		// A lift near the field's right edge hits the search icon; text with watch is added to the
		// site root instead of going into a search query.
		home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, home.getWidth() - 2, 5, 0));
		idle();

		assertEquals("https://www.youtube.com/watch?v=abc", loaded());
	}

	@Test
	public void youtubeTabSearchesInPlaceAndStepsBack() {
		MainActivity activity = startMain();
		click(activity.findViewById(R.id.youtubelayout));
		EditText search = (EditText) youtubePage().findViewById(R.id.edt_search);

		search.setText("dogs");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle();
		assertEquals("https://www.youtube.com/results?search_query=dogs", loaded());

		WebView web = visited("https://m.youtube.com/", loaded());
		// Back steps the web view to the entry pushed before the current page.
		click(youtubePage().findViewById(R.id.backss));
		assertEquals("https://m.youtube.com/", web.getUrl());

		// a watch link pasted in
		search.setText("https://www.youtube.com/watch?v=sample01&t=5");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A full watch link loads exactly as pasted, with its query kept.
		assertEquals("https://www.youtube.com/watch?v=sample01&t=5", loaded());
	}

	@Test
	public void downloadButtonShowsOnWatchPagesOnly() {
		MainActivity activity = startMain();
		click(activity.findViewById(R.id.youtubelayout));
		WebView web = MainActivity.youtufragment.getView();
		View button = youtubePage().findViewById(R.id.downvideo);

		web.loadUrl("https://www.youtube.com/watch?v=sample01");
		// The button's visibility is decided when a resource loads, from the URL of the page being
		// shown.
		shadowOf(web).getWebViewClient().onLoadResource(web, "https://www.youtube.com/s/player.js");
		assertEquals(View.VISIBLE, button.getVisibility());

		web.loadUrl("https://www.youtube.com/results?search_query=dogs");
		shadowOf(web).getWebViewClient().onLoadResource(web, "https://www.youtube.com/s/player.js");
		assertEquals(View.GONE, button.getVisibility());

		// a resource that loads before any page URL is there
		shadowOf(web).getWebViewClient().onLoadResource(new WebView(activity), "https://www.youtube.com/s/player.js");
		assertEquals(View.GONE, button.getVisibility());
	}

	@Test
	public void firstBackPressToastsAndStepsTheWebViewBack() {
		MainActivity activity = startMain();
		click(activity.findViewById(R.id.youtubelayout));
		WebView web = visited("https://m.youtube.com/", "https://www.youtube.com/results?search_query=dogs");

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		// One back press only toasts and steps the web view back; the screen stays open.
		assertEquals("Press twice to exit the program", toast());
		assertEquals("https://m.youtube.com/", web.getUrl());
	}
}
