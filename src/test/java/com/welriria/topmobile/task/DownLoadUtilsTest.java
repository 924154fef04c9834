package com.welriria.topmobile.task;

import android.os.Environment;

import com.welriria.topmobile.AppHost;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

public class DownLoadUtilsTest extends AppHost {

	@Test
	public void threadsWriteTheWholeFile() throws Exception {
		final byte[] video = bytes(new File(VIDEOS, "sample01/hd720.mp4"));
		final File file = new File(Environment.getExternalStorageDirectory(), "videoplayback?id=sample01&itag=22");

		new DownLoadUtils().downLoad(STREAM, 3);

		waitFor("the whole file", new Callable<Boolean>() {

			@Override
			public Boolean call() throws Exception {
				return file.exists() && Arrays.equals(video, bytes(file));
			}
		});
	}
}
