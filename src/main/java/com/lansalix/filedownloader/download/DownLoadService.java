/*
 * Holds the process-wide DownLoadManager in a static field; init builds it once, and
 * getDownLoadManager returns null until init has run.
 */
package com.lansalix.filedownloader.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the one download manager. The application makes it with init as it starts, so it is there
 * before this service is created, and starts this service so that downloads go on while no screen
 * is open.
 */
public class DownLoadService extends Service {

	private static DownLoadManager downLoadManager;

	public static synchronized void init(Context context) {
		if (downLoadManager == null) {
			downLoadManager = new DownLoadManager(context);
		}
	}

	public static DownLoadManager getDownLoadManager() {
		return downLoadManager;
	}

	/**
	 * Returns null, so the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
