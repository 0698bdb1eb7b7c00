/*
 * Stand-in for the outside servers the app calls by name (api.wunderground.com, fisheries.example and
 * Twitter's API): one small HTTP server on 127.0.0.1 port 80; stubs/hosts points the names at it.
 * Not the real services: it answers from the data it is given and keeps what is posted to it.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class StubServer {

	private static HttpServer server;

	/** Starts the server once, on port 80 of this machine, with the data files in stubs/data. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/api/", new WeatherHandler("stubs/data/weather.json"));
		server.createContext("/lowiska.xml", new FileHandler("stubs/data/lowiska.xml", "text/xml; charset=utf-8"));
		TwitterHandler twitter = new TwitterHandler();
		server.createContext("/oauth/", twitter);
		server.createContext("/1.1/", twitter);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	static void reply(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Serves one file of the given data. */
	static class FileHandler implements HttpHandler {
		private final String path;
		private final String contentType;

		FileHandler(String path, String contentType) {
			this.path = path;
			this.contentType = contentType;
		}

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			byte[] bytes = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(path));
			reply(exchange, 200, contentType, new String(bytes, StandardCharsets.UTF_8));
		}
	}
}
