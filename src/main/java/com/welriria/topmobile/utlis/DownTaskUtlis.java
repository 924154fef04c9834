/*
 * Two blocking HTTP helpers: one saves a response body to a file, and the other reports only the
 * body's length without reading it.
 */
package com.welriria.topmobile.utlis;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking fetches of the download flow; call them off the main thread.
 */
public class DownTaskUtlis {

	/**
	 * Saves what url answers as dir + Constant.outFileName, making the folder. False on any
	 * failure.
	 */
	public static boolean loadDownFile(String url, String dir, Context context) {
		// Any status but 200, including 206, gives false and writes nothing.
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// dir is joined to the file name with no separator added, so it must end with one.
			new File(dir).mkdirs();
			InputStream in = conn.getInputStream();
			// An existing file is overwritten from its start.
			OutputStream out = new FileOutputStream(dir + Constant.outFileName);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * The length in bytes of what url answers, as decimal text; null on failure.
	 */
	public static String getJsonByInternet(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			// Asking for the length opens the connection; the length is -1 when the server gives
			// none, which also yields null.
			long length = conn.getContentLength();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK || length < 0) {
				return null;
			}
			// The body is never read; disconnect below drops it.
			return String.valueOf(length);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
