// Stand-in for the Belvevo reward server (no ad server here): a plain HTTP server on 127.0.0.1.
// GET api/pub/ answers the publishers it was given, api/cadv/ the advertisers it was given,
// api/etyItl/ records the install notice and answers OK when pCode is given, NG otherwise.
package com.pritator.como;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardServer {
	// publisher codes that api/pub/ lists
	public final List<String> publishers = new ArrayList<String>();
	// advertisers that api/cadv/ lists: program code, URL scheme, package name
	public final List<String[]> advertisers = new ArrayList<String[]>();
	// pCode of each install notice that was answered OK
	public final List<String> notices = new ArrayList<String>();
	private final List<String> answered = new ArrayList<String>();
	private final HttpServer server;

	public RewardServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	// the requests answered since the last call
	public synchronized List<String> takeAnswered() {
		List<String> taken = new ArrayList<String>(answered);
		answered.clear();
		return taken;
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		Map<String, String> params = parse(query);
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		int status = 200;
		synchronized (this) {
			if (path.equals("/api/pub/")) {
				xml.append("<PublisherList>");
				for (String code : publishers) {
					xml.append("<Publisher><PublisherCode>").append(code).append("</PublisherCode></Publisher>");
				}
				xml.append("</PublisherList>");
			} else if (path.equals("/api/cadv/")) {
				xml.append("<AdvertiserList>");
				for (String[] ad : advertisers) {
					xml.append("<Advertiser><ProgramCode>").append(ad[0]).append("</ProgramCode><URLScheme>")
							.append(ad[1]).append("</URLScheme><PackageName>").append(ad[2])
							.append("</PackageName></Advertiser>");
				}
				xml.append("</AdvertiserList>");
			} else if (path.equals("/api/etyItl/")) {
				String code = params.get("pCode");
				boolean ok = code != null && !code.isEmpty();
				if (ok) {
					notices.add(code);
				}
				xml.append("<Response><Result>").append(ok ? "OK" : "NG").append("</Result></Response>");
			} else {
				status = 404;
			}
			answered.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + " -> " + status);
		}
		byte[] body = xml.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> parse(String query) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return params;
	}
}
