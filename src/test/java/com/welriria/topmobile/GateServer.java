/*
 * Serves one fixed 64 KiB body over local HTTP. Plain requests get 200 and Range requests get 206
 * from the asked offset to the end. Each handler writes up to the midpoint, then waits on a
 * one-shot latch until open or stop releases it or ten seconds pass, so a client sees a download
 * stalled halfway. Each request's Range header is added to ranges, a missing one as the text null.
 */
package com.welriria.topmobile;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * A local HTTP server of one file, with Range, that holds back the second half of the file
 * until it is let go, so a download can be caught half done. It notes the Range of each request.
 */
public class GateServer {

	public final byte[] body = new byte[64 * 1024];
	public final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
	private final CountDownLatch gate = new CountDownLatch(1);
	private final HttpServer server;

	public GateServer() throws IOException {
		// A fixed seed gives the same bytes on every run.
		new Random(7).nextBytes(body);
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// A cached pool gives each request its own thread, so a handler waiting on the latch never
		// holds up the next request.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", new HttpHandler() {

			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String range = exchange.getRequestHeaders().getFirst("Range");
				ranges.add(String.valueOf(range));
				// Skips the six-character unit prefix and reads up to the dash, so a Range of
				// bytes=40000- gives 40000.
				int from = range == null ? 0 : Integer.parseInt(range.substring(6, range.indexOf('-')));
				if (range != null) {
					exchange.getResponseHeaders().set("Content-Range",
							"bytes " + from + "-" + (body.length - 1) + "/" + body.length);
				}
				exchange.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
				OutputStream out = exchange.getResponseBody();
				// From 0 the first write sends 32768 bytes; from 40000, half is 40000, so nothing
				// goes out before the wait.
				int half = Math.max(from, body.length / 2);
				try {
					out.write(body, from, half - from);
					out.flush();
					gate.await(10, TimeUnit.SECONDS);
					out.write(body, half, body.length - half);
				} catch (Exception e) {
					// the client went away
				}
				exchange.close();
			}
		});
		server.start();
	}

	public String url() {
		return "http://localhost:" + server.getAddress().getPort() + "/video.mp4";
	}

	public void open() {
		gate.countDown();
	}

	public void stop() {
		// Releases waiting handlers first so they can finish before the server stops.
		open();
		server.stop(0);
	}
}
