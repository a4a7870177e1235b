// Stand-in for the search-suggestion service the web browser's SuggestionFetcher asks
// (GET .../complete/search?q=WORDS&hl=LANG&client=firefox), which this machine cannot reach.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

/**
 * A small HTTP server on 127.0.0.1 that answers a suggestion query in the service's JSON form,
 * ["query",["suggestion",...]], with suggestions made from the query itself and every non-ASCII
 * character written as a backslash-u escape, as the service writes it.
 * A test starts it with {@code SuggestionServer server = SuggestionServer.start(0);}, points the
 * app at it with {@code System.setProperty("mrfloat.suggest.url", server.getUrl());} and ends with
 * {@code server.stop();}.
 */
public final class SuggestionServer {

	/** The path the service answers on. */
	static final String PATH = "/complete/search";

	/** Words added to the query to make its suggestions. */
	static final String[] ENDINGS = { "", " online", " news", " meaning" };

	final HttpServer server;

	private SuggestionServer(HttpServer server) {
		this.server = server;
	}

	/** Starts a server on 127.0.0.1 at port (0 picks a free one). */
	public static SuggestionServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(PATH, new QueryHandler());
		server.start();
		return new SuggestionServer(server);
	}

	/** The address to give SuggestionFetcher: the query string is added to it. */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
	}

	public void stop() {
		server.stop(0);
	}

	/** The answer to query q: q itself, then q with each ending. */
	static String answer(String q) {
		StringBuilder json = new StringBuilder("[");
		quote(json, q);
		json.append(",[");
		for (int i = 0; i < ENDINGS.length; i++) {
			if (i > 0) {
				json.append(',');
			}
			quote(json, q + ENDINGS[i]);
		}
		return json.append("]]").toString();
	}

	static void quote(StringBuilder json, String text) {
		json.append('"');
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '"' || c == '\\') {
				json.append('\\').append(c);
			} else if (c < 0x20 || c > 0x7e) {
				json.append(String.format("\\u%04x", (int) c));
			} else {
				json.append(c);
			}
		}
		json.append('"');
	}

	/** Reads q from the query string and writes the answer. */
	static final class QueryHandler implements HttpHandler {

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			String q = "";
			String raw = exchange.getRequestURI().getRawQuery();
			if (raw != null) {
				// Only q is read, and hl and client are ignored, so every language gets the same
				// answer, unlike the real service, whose suggestions follow hl.
				for (String pair : raw.split("&")) {
					if (pair.startsWith("q=")) {
						q = URLDecoder.decode(pair.substring(2), "UTF-8");
					}
				}
			}
			byte[] body = answer(q).getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/javascript; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}
}
