/*
 * Base for Robolectric tests. Before each test it starts YoutubeServer on the sample folder and
 * sets mounted storage and touch mode. After each test it deletes every download task and resets
 * the app's static fields by reflection, so the next test's application builds them again. Helpers
 * start activities, run the main looper, find and click views by text, and read files.
 */
package com.welriria.topmobile;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lansalix.filedownloader.download.DownLoadManager;
import com.lansalix.filedownloader.download.DownLoadService;
import com.lansalix.filedownloader.download.TaskInfo;
import com.welriria.topmobile.activity.MainActivity;
import com.welriria.topmobile.activity.MyappLication;
import com.welriria.topmobile.adapter.ListAdapter;
import com.welriria.topmobile.adapter.searchAdapter3;
import com.welriria.topmobile.observer.DataChange;
import com.welriria.topmobile.utlis.HistorydbSqilt;
import com.welriria.topmobile.utlis.dbSqilt;
import com.welriria.topmobile.view.DownpopDialog;
import com.welriria.topmobile.view.NoDownpopDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import youtube.YoutubeServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric as a device would: external storage mounted, touch mode, the
 * YouTube stand-in serving the sample folder. The app keeps its fragments, its download manager
 * and its databases in static fields, made once per process; each test gets them new.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

	/**
	 * The sample folder comes from the youtube.videos system property, which the test run must
	 * set.
	 */
	protected static final File VIDEOS = new File(System.getProperty("youtube.videos"));
	protected static final String STREAM = "https://www.youtube.com/videoplayback?id=sample01&itag=22";

	@Before
	public void startHost() throws Exception {
		YoutubeServer.start(VIDEOS);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
	}

	@After
	public void forgetProcess() throws Exception {
		DownLoadManager manager = MyappLication.Manager();
		// Deleting asks each task's thread to stop and removes its row and partial file before the
		// manager is dropped.
		for (TaskInfo task : manager.getAllTask()) {
			manager.deleteTask(task.getTaskID());
		}
		for (String name : new String[] { "homeFragment", "youtufragment", "downFragment", "persFragment",
				"loadsFragment", "mCurrentFragment", "bundle" }) {
			set(MainActivity.class, name, null);
		}
		set(MainActivity.class, "count", 0);
		set(DownLoadService.class, "downLoadManager", null);
		set(dbSqilt.class, "sqilt", null);
		set(HistorydbSqilt.class, "sqilt", null);
		set(ListAdapter.class, "Tag", true);
		set(searchAdapter3.class, "sizess", null);
		set(DownpopDialog.class, "dialog", null);
		set(NoDownpopDialog.class, "dialog1", null);
		// Drops observers left by this test's screens, so the shared DataChange does not notify
		// them later.
		DataChange.getInstance().deleteObservers();
	}

	protected static MainActivity startMain() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets the work the activity posted during setup run.
		idle();
		return activity;
	}

	protected static <T extends Activity> T start(Class<T> type) {
		T activity = Robolectric.buildActivity(type).setup().get();
		idle();
		return activity;
	}

	protected static void idle() {
		// Advances the main looper's clock by 100 ms and runs the tasks due by then, including
		// events posted by download threads.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	protected static void click(View view) {
		view.performClick();
		idle();
	}

	/** Clicks the view under root that shows this text. */
	protected static void clickText(View root, String text) {
		View view = withText(root, text);
		if (view == null) {
			fail("no view shows " + text);
		}
		click(view);
	}

	/**
	 * Depth-first, checking a view before its children and the children in order; the first view
	 * whose whole text matches wins.
	 */
	private static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Runs the main thread until the condition holds, while the app's threads work. */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// At most 300 rounds of idle plus a 20 ms sleep, so at least six seconds of real waiting
		// before failing.
		for (int i = 0; i < 300; i++) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("waited in vain for " + what);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static byte[] bytes(File file) throws Exception {
		return Files.readAllBytes(file.toPath());
	}

	protected static void set(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		// A null target works only for static fields; primitive fields take boxed values, such as
		// the 0 and true above.
		field.set(null, value);
	}
}
