// Stand-in for YouTube's servers (see README): not the real service.
package youtube;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for YouTube's servers, which can't be had here (and no longer answer get_video_info).
 * It serves HTTPS on 127.0.0.1:443 with the certificate in the PKCS12 keystore that the system
 * property youtube.keystore names (password changeit), from a folder of videos: DIR/VIDEO_ID/
 * holds title.txt, one file per stream named by quality and container (hd720.mp4, medium.mp4,
 * small.3gp, ...) and the thumbnail default.jpg. Everything it answers is read from that folder:
 * <ul>
 * <li>GET /get_video_info?video_id=ID: the video's info, form-encoded, with its stream map
 * <li>GET /videoplayback?id=ID&amp;itag=N: a stream's bytes, with Range
 * <li>GET /vi/ID/default.jpg: the thumbnail
 * </ul>
 * On its own: java -Dyoutube.keystore=target/youtube.p12 stubs/youtube/src/youtube/YoutubeServer.java DIR
 */
public class YoutubeServer {

	private static final String HOST = "https://www.youtube.com";
	private static final List<String> CONTAINERS = Arrays.asList("mp4", "3gp", "webm", "flv");
	private static final List<String> TYPES = Arrays.asList("video/mp4", "video/3gpp", "video/webm", "video/x-flv");
	/** YouTube's format codes of the usual streams; any other stream is numbered by its place. */
	private static final Map<String, String> ITAGS = new HashMap<String, String>();
	static {
		ITAGS.put("hd1080.mp4", "37");
		ITAGS.put("hd720.mp4", "22");
		ITAGS.put("medium.mp4", "18");
		ITAGS.put("medium.webm", "43");
		ITAGS.put("small.3gp", "36");
		ITAGS.put("small.flv", "5");
	}

	private static HttpsServer server;

	public static void main(String[] args) throws Exception {
		start(new File(args[0]));
		System.out.println("Serving " + args[0] + " as " + HOST);
	}

	public static synchronized void start(final File dir) throws Exception {
		if (server != null) {
			return;
		}
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		FileInputStream in = new FileInputStream(System.getProperty("youtube.keystore"));
		keys.load(in, password);
		in.close();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", new HttpHandler() {

			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					answer(exchange, dir);
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void answer(HttpExchange exchange, File dir) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		if (path.equals("/get_video_info")) {
			byte[] body = info(dir, query.get("video_id")).getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "application/x-www-form-urlencoded");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			return;
		}
		File file = null;
		String type = "image/jpeg";
		if (path.equals("/videoplayback")) {
			List<File> streams = streams(video(dir, query.get("id")));
			for (File stream : streams) {
				if (itag(stream, streams).equals(query.get("itag"))) {
					file = stream;
					type = TYPES.get(CONTAINERS.indexOf(container(stream)));
				}
			}
		} else if (path.startsWith("/vi/") && path.endsWith("/default.jpg")) {
			File video = video(dir, path.substring(4, path.length() - 12));
			file = video == null ? null : new File(video, "default.jpg");
		}
		if (file == null || !file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		send(exchange, file, type);
	}

	/** The whole file (200), or the part that a Range header asks for (206). */
	private static void send(HttpExchange exchange, File file, String type) throws IOException {
		long length = file.length();
		long start = 0;
		long end = length - 1;
		int code = 200;
		String range = exchange.getRequestHeaders().getFirst("Range");
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (range != null && range.startsWith("bytes=")) {
			String[] bounds = range.substring(6).split("-", 2);
			start = Long.parseLong(bounds[0].trim());
			if (bounds[1].trim().length() > 0) {
				end = Math.min(end, Long.parseLong(bounds[1].trim()));
			}
			if (start > end) {
				exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
				exchange.sendResponseHeaders(416, -1);
				return;
			}
			code = 206;
			exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
		}
		exchange.sendResponseHeaders(code, end - start + 1);
		RandomAccessFile in = new RandomAccessFile(file, "r");
		OutputStream out = exchange.getResponseBody();
		try {
			in.seek(start);
			byte[] buffer = new byte[8192];
			long left = end - start + 1;
			while (left > 0) {
				int len = in.read(buffer, 0, (int) Math.min(buffer.length, left));
				out.write(buffer, 0, len);
				left -= len;
			}
		} finally {
			in.close();
		}
	}

	/**
	 * title, thumbnail_url (when the folder has default.jpg), url_encoded_fmt_stream_map (one
	 * form-encoded entry per stream, joined by commas) and adaptive_fmts; a video that the folder
	 * lacks gets a failure without a map.
	 */
	private static String info(File dir, String id) throws IOException {
		File video = video(dir, id);
		if (video == null) {
			return "status=fail&errorcode=2&reason=" + encode("Invalid parameters.");
		}
		List<File> streams = streams(video);
		StringBuilder map = new StringBuilder();
		for (File stream : streams) {
			if (map.length() > 0) {
				map.append(',');
			}
			// YouTube gives each format a fixed itag, but here a file missing from ITAGS gets 100
			// plus its place in the sorted stream list. For example, hd1440.mp4 sorted first gets
			// 100.
			String itag = itag(stream, streams);
			map.append("itag=").append(itag);
			map.append("&url=").append(encode(HOST + "/videoplayback?id=" + id + "&itag=" + itag));
			map.append("&quality=").append(stream.getName().substring(0, stream.getName().lastIndexOf('.')));
			map.append("&type=").append(encode(TYPES.get(CONTAINERS.indexOf(container(stream)))));
		}
		String title = new String(Files.readAllBytes(new File(video, "title.txt").toPath()), "UTF-8").trim();
		String thumbnail = new File(video, "default.jpg").isFile()
				? "&thumbnail_url=" + encode(HOST + "/vi/" + id + "/default.jpg") : "";
		// adaptive_fmts is always empty here, unlike YouTube's answer, which listed the separate
		// audio and video streams there.
		return "status=ok&title=" + encode(title) + thumbnail
				+ "&url_encoded_fmt_stream_map=" + encode(map.toString())
				+ "&adaptive_fmts=";
	}

	/** The video's folder, or null when the folder holds no such video. */
	private static File video(File dir, String id) {
		if (id == null || !id.matches("[A-Za-z0-9_-]+")) {
			return null;
		}
		File video = new File(dir, id);
		return new File(video, "title.txt").isFile() ? video : null;
	}

	/** The stream files of a video (a known container after the dot), by name. */
	private static List<File> streams(File video) {
		List<File> streams = new ArrayList<File>();
		File[] files = video == null ? new File[0] : video.listFiles();
		Arrays.sort(files);
		for (File file : files) {
			if (CONTAINERS.contains(container(file))) {
				streams.add(file);
			}
		}
		return streams;
	}

	private static String container(File file) {
		return file.getName().substring(file.getName().lastIndexOf('.') + 1);
	}

	private static String itag(File stream, List<File> streams) {
		String itag = ITAGS.get(stream.getName());
		return itag != null ? itag : String.valueOf(100 + streams.indexOf(stream));
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		return query;
	}

	private static String encode(String text) throws IOException {
		return URLEncoder.encode(text, "UTF-8");
	}
}
