/*
 * Drives the process's shared DownLoadManager through real threads and HTTP. It tests a full
 * download from the sample stream, and stop, resume, delete and restart on a GateServer task
 * caught midway. Heard records callbacks, and waitFor polls them while running the main looper,
 * where the manager delivers every event.
 */
package com.lansalix.filedownloader.download;

import com.lansalix.filedownloader.download.dbcontrol.bean.SQLDownLoadInfo;
import com.welriria.topmobile.AppHost;
import com.welriria.topmobile.GateServer;
import com.welriria.topmobile.activity.MyappLication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DownLoadManagerTest extends AppHost {

	/** What a listener heard, in order. */
	static class Heard implements DownLoadListener {
		final List<String> events = new ArrayList<String>();
		SQLDownLoadInfo info;

		Callable<Boolean> has(final String event) {
			return new Callable<Boolean>() {

				@Override
				public Boolean call() {
					return events.contains(event);
				}
			};
		}

		private void hear(String event, SQLDownLoadInfo info) {
			events.add(event);
			// Keeps the last info seen, the manager's own record, so its file path can still be
			// read after the task ends.
			this.info = info;
		}

		public void onStart(SQLDownLoadInfo info) {
			hear("start", info);
		}

		public void onProgress(SQLDownLoadInfo info, boolean isSupportBreakpoint) {
			hear("progress", info);
		}

		public void onStop(SQLDownLoadInfo info, boolean isSupportBreakpoint) {
			hear("stop", info);
		}

		public void onSuccess(SQLDownLoadInfo info) {
			hear("success", info);
		}

		public void onError(SQLDownLoadInfo info) {
			hear("error", info);
		}
	}

	private DownLoadManager manager;
	private GateServer server;
	private final Heard heard = new Heard();

	@Before
	public void startServer() throws Exception {
		manager = MyappLication.Manager();
		server = new GateServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** A task of the gate server, caught half done. */
	private void halfDone() throws Exception {
		assertEquals(1, manager.addTask("gate", server.url(), "gate.mp4"));
		manager.setSingleTaskListener("gate", heard);
		// A progress event means at least one buffer was already written.
		waitFor("progress", heard.has("progress"));
	}

	@Test
	public void downloadsTheExactBytesAndTellsBothListeners() throws Exception {
		Heard all = new Heard();
		manager.setAllTaskListener(all);

		assertEquals(1, manager.addTask("clip", STREAM, "clip.mp4"));
		// The duplicate ID is refused without changing the first task's file name.
		assertEquals(0, manager.addTask("clip", STREAM, "other.mp4"));
		// Set after addTask, yet it still hears start, because the manager reads the listener when
		// each posted event runs.
		manager.setSingleTaskListener("clip", heard);
		waitFor("success", heard.has("success"));

		for (Heard listener : new Heard[] { heard, all }) {
			assertEquals("start", listener.events.get(0));
			// The first buffer always yields progress, since the manager's last percent starts at
			// -1.
			assertEquals("progress", listener.events.get(1));
			assertEquals("success", listener.events.get(listener.events.size() - 1));
		}
		assertArrayEquals(bytes(new File(VIDEOS, "sample01/hd720.mp4")), bytes(new File(heard.info.getFilePath())));
		assertTrue(manager.getAllTask().isEmpty());
	}

	@Test
	public void aStoppedTaskResumesWithRange() throws Exception {
		manager.setSupportBreakpoint(true);
		halfDone();

		// The download thread sees the stop only after its next read returns, so the gate is
		// opened to let that read finish.
		manager.stopTask("gate");
		server.open();
		waitFor("stop", heard.has("stop"));
		assertFalse(manager.getAllTask().get(0).isOnDownloading());
		manager.startTask("gate");
		waitFor("success", heard.has("success"));

		// The first request carried no Range header, and the resumed one asked from a nonzero
		// byte.
		assertEquals("null", server.ranges.get(0));
		assertTrue(server.ranges.get(1), server.ranges.get(1).matches("bytes=[1-9][0-9]*-"));
		assertArrayEquals(server.body, bytes(new File(heard.info.getFilePath())));
	}

	@Test
	public void deleteForgetsTheTaskAndItsFile() throws Exception {
		halfDone();
		File file = new File(heard.info.getFilePath());
		assertTrue(file.exists());

		manager.deleteTask("gate");
		// The deleted task's thread still posts onStop to its listener once its read returns.
		server.open();
		waitFor("stop", heard.has("stop"));

		assertTrue(manager.getAllTask().isEmpty());
		assertFalse(file.exists());
		// A fresh manager reads the database, where the row stayed deleted despite the thread's
		// save on stop.
		assertTrue(new DownLoadManager(RuntimeEnvironment.getApplication()).getAllTask().isEmpty());
	}

	@Test
	public void aManagerMadeAgainListsTheUnfinishedTaskStopped() throws Exception {
		halfDone();
		manager.stopTask("gate");
		server.open();
		waitFor("stop", heard.has("stop"));

		// A second manager over the same database, as after a restart; its task is loaded but not
		// started.
		DownLoadManager again = new DownLoadManager(RuntimeEnvironment.getApplication());
		TaskInfo task = again.getAllTask().get(0);
		assertEquals("gate", task.getTaskID());
		assertFalse(task.isOnDownloading());
		assertTrue(task.getDownFileSize() >= server.body.length / 2);

		again.setSupportBreakpoint(true);
		Heard resumed = new Heard();
		again.setSingleTaskListener("gate", resumed);
		again.startTask("gate");
		waitFor("success", resumed.has("success"));
		assertArrayEquals(server.body, bytes(new File(resumed.info.getFilePath())));
	}

	@Test
	public void anHttpErrorStopsTheTaskWithOnError() throws Exception {
		// An answer other than 200 or 206, or a failed connection, ends the task with onError.
		manager.addTask("missing", "https://www.youtube.com/videoplayback?id=nosuch&itag=22", "missing.mp4");
		manager.setSingleTaskListener("missing", heard);

		waitFor("error", heard.has("error"));
		// Only success removes a task, so the failed one is still listed, but not running.
		assertEquals("missing", manager.getAllTask().get(0).getTaskID());
		assertFalse(manager.getAllTask().get(0).isOnDownloading());
	}
}
