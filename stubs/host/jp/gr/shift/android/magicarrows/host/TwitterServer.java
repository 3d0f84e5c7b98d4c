package jp.gr.shift.android.magicarrows.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Twitter's server (a sign-in service, not rebuilt), on 127.0.0.1 at a free port.
 * It hands out OAuth request tokens, signs the user in at once on its authorization page (a
 * redirect to the callback with a verifier), swaps a request token and its verifier for an access
 * token, and takes statuses, refusing a duplicate as Twitter does. get() starts it once and points
 * twitter4j at it through twitter4j's system properties; it then stays up, since twitter4j reads
 * the authorization URL only once.
 */
public final class TwitterServer {
	private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	/** Statuses posted, in order. */
	public final List<String> statuses = new CopyOnWriteArrayList<String>();
	/** The access token that each posted status came with, in order. */
	public final List<String> postedWith = new CopyOnWriteArrayList<String>();
	private final Map<String, String> callbacks = new ConcurrentHashMap<String, String>();
	private final Map<String, String> verifiers = new ConcurrentHashMap<String, String>();
	private final AtomicInteger serial = new AtomicInteger();
	private static TwitterServer running;

	public static synchronized TwitterServer get() throws IOException {
		if (running != null) {
			return running;
		}
		running = new TwitterServer();
		final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", running::handle);
		server.start();
		final String base = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty("twitter4j.oauth.requestTokenURL", base + "/oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", base + "/oauth/authorize");
		System.setProperty("twitter4j.oauth.accessTokenURL", base + "/oauth/access_token");
		System.setProperty("twitter4j.restBaseURL", base + "/1.1/");
		return running;
	}

	private void handle(final HttpExchange exchange) throws IOException {
		// twitter4j sends some OAuth parameters in the body, the rest in the Authorization header.
		final Map<String, String> oauth = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		oauth.putAll(oauthParams(exchange.getRequestHeaders().getFirst("Authorization")));
		final String path = exchange.getRequestURI().getPath();
		final int n = serial.incrementAndGet();
		if (path.equals("/oauth/request_token")) {
			callbacks.put("request-" + n, oauth.getOrDefault("oauth_callback", ""));
			reply(exchange, 200, "oauth_token=request-" + n + "&oauth_token_secret=request-secret-" + n + "&oauth_callback_confirmed=true");
		} else if (path.equals("/oauth/authorize")) {
			final String token = form(exchange.getRequestURI().getRawQuery()).get("oauth_token");
			final String callback = token == null ? null : callbacks.get(token);
			if (callback == null) {
				reply(exchange, 404, "unknown request token");
				return;
			}
			verifiers.put(token, "verifier-" + n);
			exchange.getResponseHeaders().set("Location", callback + "?oauth_token=" + token + "&oauth_verifier=verifier-" + n);
			reply(exchange, 302, "");
		} else if (path.equals("/oauth/access_token")) {
			final String verifier = verifiers.remove(oauth.getOrDefault("oauth_token", ""));
			if (verifier == null || !verifier.equals(oauth.get("oauth_verifier"))) {
				reply(exchange, 401, "invalid verifier");
				return;
			}
			reply(exchange, 200, "oauth_token=access-" + n + "&oauth_token_secret=access-secret-" + n + "&user_id=" + n + "&screen_name=player");
		} else if (path.equals("/1.1/statuses/update.json")) {
			final String status = oauth.get("status");
			if (statuses.contains(status)) {
				reply(exchange, 403, "{\"errors\":[{\"code\":187,\"message\":\"Status is a duplicate.\"}]}");
				return;
			}
			statuses.add(status);
			postedWith.add(oauth.get("oauth_token"));
			reply(exchange, 200, "{\"id\":" + n + ",\"text\":\"" + status.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n")
					+ "\",\"created_at\":\"Wed Dec 16 12:00:00 +0000 2026\"}");
		} else {
			reply(exchange, 404, "not found");
		}
	}

	private static Map<String, String> oauthParams(final String header) {
		final Map<String, String> params = new HashMap<String, String>();
		final Matcher matcher = OAUTH_PARAM.matcher(header == null ? "" : header);
		while (matcher.find()) {
			params.put(matcher.group(1), URLDecoder.decode(matcher.group(2), StandardCharsets.UTF_8));
		}
		return params;
	}

	static Map<String, String> form(final String text) {
		final Map<String, String> params = new HashMap<String, String>();
		if (text != null) {
			for (final String pair : text.split("&")) {
				final int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return params;
	}

	static void reply(final HttpExchange exchange, final int status, final String body) throws IOException {
		final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
