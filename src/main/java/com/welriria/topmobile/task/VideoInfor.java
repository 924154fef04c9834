/*
 * Holds six strings about one video: its title, size, format, clarity, path and download path.
 * Each getter returns the value its setter stored, with no check or conversion. A field stays null
 * until its setter is called.
 */
package com.welriria.topmobile.task;

public class VideoInfor {

	private String videoDownPath;
	private String videoTitle;
	private String videoPath;
	private String videoClarity;
	private String videoFormat;
	private String videoSize;

	public String getVideoTitle() {
		return videoTitle;
	}

	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	public String getVideoSize() {
		return videoSize;
	}

	public void setVideoSize(String videoSize) {
		this.videoSize = videoSize;
	}

	public String getVideoFormat() {
		return videoFormat;
	}

	public void setVideoFormat(String videoFormat) {
		this.videoFormat = videoFormat;
	}

	public String getVideoClarity() {
		return videoClarity;
	}

	public void setVideoClarity(String videoClarity) {
		this.videoClarity = videoClarity;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public String getVideoDownPath() {
		return videoDownPath;
	}

	public void setVideoDownPath(String videoDownPath) {
		this.videoDownPath = videoDownPath;
	}

}
