/*
 * Checks DownLoadUtils' split download: a full stream fetched by three threads must match the
 * reference file byte for byte. A local server that fails one range must leave no finished file
 * behind. Completion is polled with waitFor because the download runs on its own threads.
 */
package com.welriria.topmobile.task;

import android.os.Environment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.welriria.topmobile.AppHost;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertFalse;

public class DownLoadUtilsTest extends AppHost {

	@Test
	public void threadsWriteTheWholeFile() throws Exception {
		final byte[] video = bytes(new File(VIDEOS, "sample01/hd720.mp4"));
		// The file lands in external storage under the name the test expects for STREAM.
		final File file = new File(Environment.getExternalStorageDirectory(), "videoplayback?id=sample01&itag=22");

		new DownLoadUtils().downLoad(STREAM, 3);

		waitFor("the whole file", new Callable<Boolean>() {

			@Override
			public Boolean call() throws Exception {
				return file.exists() && Arrays.equals(video, bytes(file));
			}
		});
	}

	@Test
	public void aRangeThatFailsLeavesNoFinishedFile() throws Exception {
		final byte[] body = new byte[4000];
		final AtomicInteger answered = new AtomicInteger();
		// the first half comes; the second half's server fails
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", new HttpHandler() {

			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String range = exchange.getRequestHeaders().getFirst("Range");
				// No Range gets the whole 4000 bytes with 200. A range from 0 gets 2000 bytes with
				// 206. Any other range gets 503 and -1, which sends no body.
				int length = range == null ? body.length : range.startsWith("bytes=0-") ? body.length / 2 : -1;
				exchange.sendResponseHeaders(range == null ? 200 : length > 0 ? 206 : 503, length);
				if (length > 0) {
					exchange.getResponseBody().write(body, 0, length);
				}
				exchange.close();
				// Counted after close, so the count rises only once a request has been fully
				// answered.
				answered.incrementAndGet();
			}
		});
		server.start();
		try {
			new DownLoadUtils().downLoad("http://localhost:" + server.getAddress().getPort() + "/clip.mp4", 2);
			// One request without Range plus two ranges for two threads makes three answers.
			waitFor("both ranges answered", new Callable<Boolean>() {

				@Override
				public Boolean call() {
					return answered.get() == 3;
				}
			});

			assertFalse(new File(Environment.getExternalStorageDirectory(), "clip.mp4").exists());
		} finally {
			server.stop(0);
		}
	}
}
