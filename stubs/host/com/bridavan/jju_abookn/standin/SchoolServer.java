// Part of the stand-in for the school server: the HTTP core (one context "/", SEED codec, session cookie, dispatch).
package com.bridavan.jju_abookn.standin;

import com.bridavan.jju_abookn.Kisa_seed_cbc_Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchoolServer {

	private static SchoolServer running;

	private final HttpServer http;
	private final Map<String, Route> routes = new HashMap<>();
	public volatile Data data = Seed.make();

	private static class Route {
		final boolean needsLogin;
		final Api api;
		Route(boolean needsLogin, Api api) { this.needsLogin = needsLogin; this.api = api; }
	}

	private SchoolServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		// 영역별 엔드포인트 등록 (새 영역은 여기에 한 줄)
		LoginApi.register(this);
		HomeApi.register(this);
		AttendApi.register(this);
		RosterApi.register(this);
		ScheduleApi.register(this);
		NoticeApi.register(this);
		PushApi.register(this);
		SugangApi.register(this);
		ChatApi.register(this);
		OptionApi.register(this);
	}

	// 한 JVM에 한 번만 띄운다 (port: 시스템 속성 standin.port, 기본 8090)
	public static synchronized SchoolServer start() {
		if (running == null) {
			try {
				running = new SchoolServer(Integer.getInteger("standin.port", 8090));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			running.http.start();
		}
		return running;
	}

	// 시드로 메모리 데이터를 다시 만든다 (세션도 사라진다)
	public synchronized void reset() {
		data = Seed.make();
	}

	public synchronized void stop() {
		http.stop(0);
		synchronized (SchoolServer.class) {
			if (running == this) running = null;
		}
	}

	// "x"를 등록하면 "season_x"도 같은 처리기로 간다
	public synchronized void register(String path, boolean needsLogin, Api api) {
		routes.put(path, new Route(needsLogin, api));
	}

	private void serve(HttpExchange ex) throws IOException {
		int status = 200;
		String body;
		byte[] bin = null;
		String type = "text/plain; charset=UTF-8";
		try {
			synchronized (this) {
				// 경로 정규화 ("//" 로 시작하는 요청은 JDK 가 400 으로 막지만, 앱의 httpclient 가 미리 "/" 하나로 줄여 보낸다)
				String p = ex.getRequestURI().getPath().replaceAll("/+", "/");
				if (p.startsWith("/")) p = p.substring(1);
				boolean season = p.startsWith("season_");
				String base = season ? p.substring("season_".length()) : p;
				Route r = routes.get(p);
				if (r == null && season) r = routes.get(base);
				if (r == null) {
					status = 404;
					body = "Not Found: " + p;
				} else {
					Map<String, String> form = new HashMap<>();
					parseForm(ex.getRequestURI().getRawQuery(), form);
					String raw = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
					parseForm(raw, form);
					JSONObject json = new JSONObject();
					for (String f : new String[]{"key", "stuchk", "mqf", "param"}) {
						if (form.containsKey(f)) {
							String plain = Kisa_seed_cbc_Util.getOriginalString3(form.get(f));
							if (!plain.isEmpty()) json = new JSONObject(plain);
							break;
						}
					}
					Seed.User user = data.userOfCookie(cookie(ex, "JSESSIONID"));
					Call c = new Call(this, data, ex, base, season, json, form, raw, user);
					Object out = (r.needsLogin && user == null) ? c.msg("NoLogin") : r.api.handle(c);
					if (out instanceof Raw) {
						body = ((Raw) out).body;
						bin = ((Raw) out).bytes;
						type = ((Raw) out).contentType;
					} else {
						body = Kisa_seed_cbc_Util.getEncryptCipherText(out.toString());
					}
				}
			}
		} catch (Exception e) {
			System.err.println("standin: " + ex.getRequestURI());
			e.printStackTrace();
			status = 500;
			body = "Internal Server Error";
		}
		byte[] bytes = bin != null ? bin : body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	private static void parseForm(String s, Map<String, String> form) throws IOException {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			form.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
		return b.toByteArray();
	}

	private static String cookie(HttpExchange ex, String name) {
		List<String> hs = ex.getRequestHeaders().get("Cookie");
		if (hs == null) return null;
		for (String h : hs) {
			for (String part : h.split(";")) {
				String t = part.trim();
				if (t.startsWith(name + "=")) return t.substring(name.length() + 1);
			}
		}
		return null;
	}

	// "서버 단독" 실행: 서버를 띄우고 시드 계정을 출력한 뒤 계속 돈다
	public static void main(String[] a) throws InterruptedException {
		SchoolServer s = start();
		System.out.println("stand-in school server on http://127.0.0.1:" + s.http.getAddress().getPort() + "/");
		for (Seed.User u : s.data.users.values()) {
			System.out.println("  " + u.id + " / " + u.pw + "  " + u.name + " (gubun " + u.gubun + ")");
		}
		Seed.Session now = s.data.session(Seed.NOW_RNO);
		System.out.println("  in progress: rno " + now.rno + " " + now.course.name + " " + now.date + " " + now.start + "-" + now.end);
		Thread.currentThread().join();
	}
}
