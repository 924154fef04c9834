/*
 * Callbacks through which DownLoadManager reports a task's start, progress, stop, success or
 * error.
 */
package com.lansalix.filedownloader.download;

import com.lansalix.filedownloader.download.dbcontrol.bean.SQLDownLoadInfo;

/**
 * Told, on the main thread, how a download task goes.
 */
public interface DownLoadListener {

	void onStart(SQLDownLoadInfo sqlDownLoadInfo);

	/**
	 * isSupportBreakpoint is the manager's resume setting at the moment the event is delivered.
	 */
	void onProgress(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint);

	void onStop(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint);

	void onSuccess(SQLDownLoadInfo sqlDownLoadInfo);

	void onError(SQLDownLoadInfo sqlDownLoadInfo);
}
