/*
 * Plain holder of a finished download's name, date and size, all as strings.
 */
package com.welriria.topmobile.task;

/**
 * One finished download as the contacts table keeps it; the size is a byte count as text.
 */
public class DownloadBBean {

	private String name;
	private String date;
	/**
	 * The listed size column is read with Long.parseLong, so it must hold digits only.
	 */
	private String size;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
