/*
 * Boots the app under Robolectric from whichever activity the manifest declares as launcher, then
 * draws its window into a PNG. The server starts before setup so that any request during launch
 * finds it, and the main looper is drained after setup so work posted during launch shows in the
 * picture.
 */
package com.welriria.topmobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import youtube.YoutubeServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way Android does, inside Robolectric (its host here): the launcher activity
 * of the manifest, with the YouTube stand-in serving, and writes a picture of the first screen to
 * target/start/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// A missing youtube.videos property gives new File a null path, which throws
		// NullPointerException before anything starts.
		YoutubeServer.start(new File(System.getProperty("youtube.videos")));
		// as on a device: external storage is there, and the screen is touched, not keyed
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		Context context = RuntimeEnvironment.getApplication();
		// The intent is null when the manifest declares no launcher, and the next step would then
		// fail.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// setup() creates, starts and resumes the activity and makes it visible, so the decor view
		// is laid out with a real size.
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		View screen = activity.getWindow().getDecorView();
		// The size comes from the laid-out decor view, and a zero width or height makes
		// createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File file = new File("target/start/home.png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("The first screen: " + file.getAbsolutePath());
	}
}
