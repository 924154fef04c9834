package com.welriria.topmobile.task;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads one URL with several threads, each writing its byte range into the same file on
 * external storage.
 */
public class DownLoadUtils {

	/**
	 * Returns at once, and all work runs on background threads. threadnum must be above zero
	 * because it is used as a divisor. The ranges go into the file's name plus ".part", which
	 * takes the file's name once every range has come whole; a range that fails leaves only the
	 * part file.
	 */
	public void downLoad(final String dataurl, final int threadnum) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Zero, returned for any non-200 status, skips the download.
					int filelength = connectNet(dataurl);
					if (filelength != 0) {
						RandomAccessFile raf = new RandomAccessFile(
								getFile(dataurl + ".part"), "rwd");
						// Sizing the file first lets each thread seek to its own offset.
						try {
							raf.setLength(filelength);
						} finally {
							raf.close();
						}
						// Split the file into equal ranges, one per thread
						int avglength;
						// Example: 10 bytes across 3 threads gives avglength 4 and ranges 0-3,
						// 4-7, 8-11. HTTP servers clip a last range that runs past the end.
						if (filelength % threadnum == 0) {
							avglength = filelength / threadnum;
						} else {
							avglength = filelength / threadnum + 1;
						}

						// The ranges still to come whole
						AtomicInteger left = new AtomicInteger(threadnum);
						for (int i = 0; i < threadnum; i++) {
							int startposition = i * avglength;
							int endposition = (i + 1) * avglength - 1;
							downLoader(i, dataurl, startposition, endposition, left);

						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	protected void downLoader(final int i, final String dataurl, final int startposition,
			final int endposition, final AtomicInteger left) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(dataurl);
					HttpURLConnection hc = (HttpURLConnection) url
							.openConnection();
					hc.setConnectTimeout(5 * 1000);
					hc.setRequestMethod("GET");
					hc.setRequestProperty("Accept-Language", "zh-CN");
				
					hc.setRequestProperty("charset", "utf-8");
					// Range bounds are inclusive at both ends.
					hc.setRequestProperty("Range", "bytes=" + startposition+ "-" + endposition);
					hc.setRequestProperty(
							"Accept",
							"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");

					Log.e("TGA", hc.getResponseCode() + "");
					Log.e("TGA", startposition + "");
					Log.e("TGA", endposition + "");
					// Only 206 Partial Content is written; any other status leaves this range
					// unfilled, and the file keeps its part name.
					if (hc.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
						RandomAccessFile raf = new RandomAccessFile(getFile(dataurl + ".part"),"rwd");
						
						InputStream is = hc.getInputStream();
						
						byte buffer[] = new byte[1024];
						// Each thread seeks to its own start, so the writes fill disjoint regions.
						// "rwd" writes content synchronously to storage.
						raf.seek(startposition);
						
						Log.e("TGA", "\ufffd\u07f3\ufffd" + i + "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
						int len = 0;
						try {
							while ((len = is.read(buffer)) > 0) {
								raf.write(buffer, 0, len);

							}
						} finally {
							is.close();
							raf.close();
						}

						Log.e("TGA", "\ufffd\u07f3\ufffd" + i + "\ufffd\ufffd\ufffd\ufffdOK");
						// The last range to come whole gives the file its name.
						if (left.decrementAndGet() == 0) {
							getFile(dataurl + ".part").renameTo(getFile(dataurl));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	protected File getFile(String dataurl) {
		
		// The substring keeps the leading '/' and any query text. Example: ".../v.mp4" gives
		// "<storage>//v.mp4".
		String filename = dataurl.substring(dataurl.lastIndexOf("/"),
				dataurl.length());
		String filepath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + filename;
		return new File(filepath);
	}

	private int connectNet(String dataurl) throws Exception {
		URL url = new URL(dataurl);
		HttpURLConnection hc = (HttpURLConnection) url.openConnection();
		hc.setConnectTimeout(5 * 1000);
		hc.setRequestMethod("GET");
		Log.e("TTT", hc.getResponseCode() + "");

		if (hc.getResponseCode() == HttpURLConnection.HTTP_OK) {
			int length = hc.getContentLength();
			hc.disconnect();
			return length;
		}
		hc.disconnect();
		return 0;
	}

}
