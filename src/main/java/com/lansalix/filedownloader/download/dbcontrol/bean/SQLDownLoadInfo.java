/*
 * Mutable record of one download task: the manager's download thread updates its sizes, and the
 * main thread reads them in callbacks.
 */
package com.lansalix.filedownloader.download.dbcontrol.bean;

/**
 * One download task as SQLite keeps it until the file is complete. Sizes are in bytes; the file
 * size stays 0 while the server has not told it.
 */
public class SQLDownLoadInfo {

	private String taskID;
	private String url;
	private String fileName;
	private String filePath;
	/**
	 * Set from the resume offset plus the response length, or from the bytes received when the
	 * length is unknown.
	 */
	private long fileSize;
	/**
	 * Counts from the start of the file, including bytes kept from an earlier attempt.
	 */
	private long downloadSize;

	public String getTaskID() {
		return taskID;
	}

	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(long downloadSize) {
		this.downloadSize = downloadSize;
	}
}
