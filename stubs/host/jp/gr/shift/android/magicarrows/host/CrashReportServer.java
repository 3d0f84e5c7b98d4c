package jp.gr.shift.android.magicarrows.host;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's crash report server, on 127.0.0.1 at a free port: it accepts the form
 * that CrashReportSender posts and records its fields. start() points the engine stand-in's crash
 * report URL at it through the system property magicarrows.crashReportURL.
 */
public final class CrashReportServer {
	/** The fields of each report received, in order. */
	public final List<Map<String, String>> reports = new CopyOnWriteArrayList<Map<String, String>>();
	private HttpServer server;

	public static CrashReportServer start() throws IOException {
		final CrashReportServer crashes = new CrashReportServer();
		crashes.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		crashes.server.createContext("/crash", exchange -> {
			crashes.reports.add(TwitterServer.form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			TwitterServer.reply(exchange, 200, "OK");
		});
		crashes.server.start();
		System.setProperty("magicarrows.crashReportURL", "http://127.0.0.1:" + crashes.server.getAddress().getPort() + "/crash");
		return crashes;
	}

	public void stop() {
		server.stop(0);
	}
}
