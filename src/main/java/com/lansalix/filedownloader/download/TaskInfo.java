/*
 * A snapshot row that DownLoadManager.getAllTask fills from a task's stored info; it does not
 * change as the download goes on.
 */
package com.lansalix.filedownloader.download;

/**
 * A download task as a list row shows it.
 */
public class TaskInfo {

	private String fileName;
	private String taskID;
	/**
	 * Set from whether the task's thread exists and no stop is pending.
	 */
	private boolean isOnDownloading;
	private long fileSize;
	private long downFileSize;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getTaskID() {
		return taskID;
	}

	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}

	public boolean isOnDownloading() {
		return isOnDownloading;
	}

	public void setOnDownloading(boolean isOnDownloading) {
		this.isOnDownloading = isOnDownloading;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getDownFileSize() {
		return downFileSize;
	}

	public void setDownFileSize(long downFileSize) {
		this.downFileSize = downFileSize;
	}

	/**
	 * Percent downloaded; 0 while the file size is unknown.
	 */
	public int getProgress() {
		if (fileSize <= 0) {
			return 0;
		}
		// Integer percent, truncated: 250 of 1000 bytes gives 25, and 999 of 1000 gives 99.
		return (int) (downFileSize * 100 / fileSize);
	}
}
