/*
 * Runs HTTP downloads, one thread per task, and keeps unfinished ones across restarts. addTask
 * stores a row in TaskStore and starts a Downloader, whose run loops on download(). download()
 * resumes from the saved offset when breakpoints are on and writes through a RandomAccessFile. It
 * saves the sizes to the row on stop or error and deletes the row on success. Every event goes
 * through post to a main-looper Handler, which calls the task's listener and the all-task listener
 * and drops finished tasks from the map.
 */
package com.lansalix.filedownloader.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lansalix.filedownloader.download.dbcontrol.bean.SQLDownLoadInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the download tasks. Each task downloads on a thread of its own into the app's download
 * folder, under its file name, and its own listener and the all-task listener hear of it on the
 * main thread. Unfinished tasks stay in SQLite, so a manager made again lists them, stopped; a
 * finished task leaves the manager and the database.
 */
public class DownLoadManager {

	/**
	 * Event codes for post and tell; download() returns SUCCESS, STOPPED or ERROR, which run then
	 * posts as the task's last event.
	 */
	private static final int SUCCESS = 0;
	private static final int STOPPED = 1;
	private static final int ERROR = 2;
	private static final int START = 3;
	private static final int PROGRESS = 4;

	private final File folder;
	private final TaskStore store;
	/** Touched on the main thread only. */
	private final Map<String, Downloader> tasks = new LinkedHashMap<String, Downloader>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private DownLoadListener allTaskListener;
	/**
	 * Download threads read it at each attempt, and the main thread reads it when telling
	 * listeners.
	 */
	private volatile boolean supportBreakpoint = false;

	/**
	 * Loaded tasks get a Downloader but no thread, so they list as not downloading until
	 * startTask; the LinkedHashMap keeps the order the rows came in.
	 */
	public DownLoadManager(Context context) {
		folder = new File(context.getFilesDir(), "download");
		store = new TaskStore(context);
		for (SQLDownLoadInfo info : store.getAll()) {
			tasks.put(info.getTaskID(), new Downloader(info));
		}
	}

	/**
	 * Adds a task and starts it.
	 * 
	 * @return 0 when a task with this ID exists already, 1 when the task is created
	 */
	public int addTask(String taskID, String url, String fileName) {
		// A duplicate ID returns 0 and leaves the existing task as it is, even when url or
		// fileName differ.
		if (tasks.containsKey(taskID)) {
			return 0;
		}
		SQLDownLoadInfo info = new SQLDownLoadInfo();
		info.setTaskID(taskID);
		info.setUrl(url);
		info.setFileName(fileName);
		info.setFilePath(new File(folder, fileName).getAbsolutePath());
		// The row must exist before the thread runs, since TaskStore.update changes only rows
		// already present.
		store.insert(info);
		Downloader downloader = new Downloader(info);
		tasks.put(taskID, downloader);
		downloader.start();
		return 1;
	}

	/**
	 * On a task already running this only clears a pending stop; unknown IDs are ignored.
	 */
	public void startTask(String taskID) {
		Downloader downloader = tasks.get(taskID);
		if (downloader != null) {
			downloader.start();
		}
	}

	/**
	 * Only sets a flag: the thread notices it after its next read returns, saves the sizes and
	 * posts STOPPED.
	 */
	public void stopTask(String taskID) {
		Downloader downloader = tasks.get(taskID);
		if (downloader != null) {
			downloader.stop();
		}
	}

	/**
	 * Stops the task, forgets it and removes its partial file.
	 */
	public void deleteTask(String taskID) {
		// Removed first, so lists no longer show it and the ID is free for addTask even while the
		// old thread winds down.
		Downloader downloader = tasks.remove(taskID);
		if (downloader != null) {
			downloader.stop();
			// Whether the stopping thread saves before or after this, the row ends deleted,
			// because update never adds a row.
			store.delete(taskID);
			new File(downloader.info.getFilePath()).delete();
		}
	}

	/**
	 * A new list on each call, so callers may add rows to it.
	 */
	public ArrayList<TaskInfo> getAllTask() {
		ArrayList<TaskInfo> list = new ArrayList<TaskInfo>();
		for (Downloader downloader : tasks.values()) {
			TaskInfo item = new TaskInfo();
			item.setTaskID(downloader.info.getTaskID());
			item.setFileName(downloader.info.getFileName());
			item.setOnDownloading(downloader.isRunning());
			item.setFileSize(downloader.info.getFileSize());
			item.setDownFileSize(downloader.info.getDownloadSize());
			list.add(item);
		}
		return list;
	}

	public void setAllTaskListener(DownLoadListener listener) {
		allTaskListener = listener;
	}

	public void setSingleTaskListener(String taskID, DownLoadListener listener) {
		Downloader downloader = tasks.get(taskID);
		if (downloader != null) {
			// Read when each posted event runs, so a listener set right after addTask still hears
			// the onStart posted before it.
			downloader.listener = listener;
		}
	}

	/**
	 * With it on, a stopped task started again asks for the bytes it lacks (HTTP Range) instead of
	 * starting over.
	 */
	public void setSupportBreakpoint(boolean supportBreakpoint) {
		this.supportBreakpoint = supportBreakpoint;
	}

	private class Downloader implements Runnable {

		final SQLDownLoadInfo info;
		DownLoadListener listener;
		private Thread thread;
		private volatile boolean stopRequested;

		Downloader(SQLDownLoadInfo info) {
			this.info = info;
		}

		synchronized boolean isRunning() {
			// thread is null before the first start and after run ends, so a stopped or finished
			// task reports false.
			return thread != null && !stopRequested;
		}

		synchronized void start() {
			stopRequested = false;
			// If a thread still exists, even one winding down after a stop, no second thread
			// starts; clearing the flag makes its run loop download again.
			if (thread == null) {
				thread = new Thread(this, "download " + info.getTaskID());
				thread.start();
			}
		}

		synchronized void stop() {
			stopRequested = true;
		}

		@Override
		public void run() {
			post(START);
			int outcome;
			while (true) {
				outcome = download();
				synchronized (this) {
					// unless it was started again while it was stopping
					if (outcome != STOPPED || stopRequested) {
						// Cleared under the lock start() takes, so a start after this point always
						// makes a new thread.
						thread = null;
						break;
					}
				}
			}
			// Only the final outcome is posted, once, even when the loop restarted the download.
			post(outcome);
		}

		private int download() {
			HttpURLConnection conn = null;
			RandomAccessFile file = null;
			try {
				File target = new File(info.getFilePath());
				// The resume offset is the smaller of the saved count and the file length: saved
				// 500 with a 400-byte file gives 400; breakpoints off or no file gives 0.
				long from = supportBreakpoint && target.exists() ? Math.min(
						info.getDownloadSize(), target.length()) : 0;
				conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
				conn.setConnectTimeout(10 * 1000);
				conn.setReadTimeout(30 * 1000);
				if (from > 0) {
					conn.setRequestProperty("Range", "bytes=" + from + "-");
				}
				int code = conn.getResponseCode();
				if (code == HttpURLConnection.HTTP_OK) {
					// the server sends the whole file
					from = 0;
				} else if (code != HttpURLConnection.HTTP_PARTIAL) {
					Log.e("DownLoadManager", info.getTaskID() + ": HTTP " + code);
					return ERROR;
				}
				long length = conn.getContentLength();
				// For 206 the length counts only the rest: offset 400 plus 600 sent gives 1000; an
				// unknown length (-1) is kept as 0.
				info.setFileSize(length < 0 ? 0 : from + length);
				// The count restarts at the offset, so bytes past it from an earlier attempt are
				// counted again as they are rewritten, not twice.
				info.setDownloadSize(from);
				target.getParentFile().mkdirs();
				file = new RandomAccessFile(target, "rw");
				// Cuts the file to the offset, dropping any bytes past it; after a 200 this
				// empties it, so file length and downloadSize agree.
				file.setLength(from);
				file.seek(from);
				InputStream in = conn.getInputStream();
				byte[] buffer = new byte[8192];
				int percent = -1;
				int len;
				while ((len = in.read(buffer)) != -1) {
					file.write(buffer, 0, len);
					info.setDownloadSize(info.getDownloadSize() + len);
					// Checked after the write and the count, so the saved size includes the last
					// buffer.
					if (stopRequested) {
						store.update(info);
						return STOPPED;
					}
					// Example: a size of 1,000,000 with 8,192 bytes in gives 0; -1 means the size
					// is unknown.
					int now = info.getFileSize() > 0 ? (int) (info.getDownloadSize() * 100 / info.getFileSize()) : -1;
					// percent starts at -1, so the first buffer always posts; a known size then
					// posts once per whole percent, at most 101 times, and an unknown one posts
					// every buffer.
					if (now != percent || now < 0) {
						percent = now;
						post(PROGRESS);
					}
				}
				// With the size unknown, whatever arrived is taken as complete; a body shorter
				// than a known size ends as ERROR with its sizes saved for a resume.
				if (info.getFileSize() == 0) {
					info.setFileSize(info.getDownloadSize());
				} else if (info.getDownloadSize() < info.getFileSize()) {
					store.update(info);
					return ERROR;
				}
				store.delete(info.getTaskID());
				return SUCCESS;
			} catch (IOException e) {
				Log.e("DownLoadManager", info.getTaskID() + ": " + e);
				// Connect timeouts (10 s), read timeouts (30 s) and write failures all land here;
				// the sizes are saved so a later start can resume.
				store.update(info);
				return ERROR;
			} finally {
				if (file != null) {
					try {
						file.close();
					} catch (IOException e) {
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		/**
		 * Tells both listeners of the event on the main thread.
		 */
		private void post(final int event) {
			// The main-looper Handler runs these in posting order, so a task's START reaches
			// listeners before its progress.
			handler.post(new Runnable() {

				@Override
				public void run() {
					// Removes the entry only if it is still this Downloader, so a task deleted or
					// re-added under the same ID is left alone.
					if (event == SUCCESS && tasks.get(info.getTaskID()) == Downloader.this) {
						tasks.remove(info.getTaskID());
					}
					tell(listener, event);
					tell(allTaskListener, event);
				}
			});
		}

		private void tell(DownLoadListener to, int event) {
			if (to == null) {
				return;
			}
			switch (event) {
			case START:
				to.onStart(info);
				break;
			case PROGRESS:
				to.onProgress(info, supportBreakpoint);
				break;
			case SUCCESS:
				to.onSuccess(info);
				break;
			case STOPPED:
				to.onStop(info, supportBreakpoint);
				break;
			case ERROR:
				to.onError(info);
				break;
			}
		}
	}

	/**
	 * The unfinished tasks, in the database "filedownloader".
	 */
	private static class TaskStore extends SQLiteOpenHelper {

		TaskStore(Context context) {
			super(context, "filedownloader", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// taskID is the primary key, so there is one row per task; the sizes are byte counts.
			db.execSQL("create table downloadtask(taskID text primary key, url text not null, fileName text not null, filePath text not null, fileSize integer not null, downloadSize integer not null);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		void insert(SQLDownLoadInfo info) {
			ContentValues cv = values(info);
			// Only insert writes the url, name and path; update sends just the sizes from values.
			cv.put("taskID", info.getTaskID());
			cv.put("url", info.getUrl());
			cv.put("fileName", info.getFileName());
			cv.put("filePath", info.getFilePath());
			getWritableDatabase().insert("downloadtask", null, cv);
		}

		/** Only a task still in the table is updated, so a deleted one stays deleted. */
		void update(SQLDownLoadInfo info) {
			getWritableDatabase().update("downloadtask", values(info), "taskID=?",
					new String[] { info.getTaskID() });
		}

		void delete(String taskID) {
			getWritableDatabase().delete("downloadtask", "taskID=?", new String[] { taskID });
		}

		ArrayList<SQLDownLoadInfo> getAll() {
			ArrayList<SQLDownLoadInfo> list = new ArrayList<SQLDownLoadInfo>();
			Cursor cursor = getReadableDatabase().query("downloadtask", null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				SQLDownLoadInfo info = new SQLDownLoadInfo();
				info.setTaskID(cursor.getString(cursor.getColumnIndex("taskID")));
				info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				info.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
				info.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
				info.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
				info.setDownloadSize(cursor.getLong(cursor.getColumnIndex("downloadSize")));
				list.add(info);
			}
			cursor.close();
			return list;
		}

		private static ContentValues values(SQLDownLoadInfo info) {
			ContentValues cv = new ContentValues();
			cv.put("fileSize", info.getFileSize());
			cv.put("downloadSize", info.getDownloadSize());
			return cv;
		}
	}
}
