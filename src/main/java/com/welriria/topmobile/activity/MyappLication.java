/*
 * Application entry point that creates the shared download manager, starts DownLoadService, and
 * gives static access to itself and the manager.
 */
package com.welriria.topmobile.activity;

import android.app.Application;
import android.content.Intent;

import com.lansalix.filedownloader.download.DownLoadManager;
import com.lansalix.filedownloader.download.DownLoadService;

/**
 * The application: makes the one download manager as it starts and starts the service that keeps
 * it.
 */
public class MyappLication extends Application {

	private static MyappLication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// init does nothing when a manager already exists in the process.
		DownLoadService.init(this);
		startService(new Intent(this, DownLoadService.class));
	}

	public static MyappLication getInstance() {
		return instance;
	}

	public static DownLoadManager Manager() {
		return DownLoadService.getDownLoadManager();
	}
}
