// Part of the stand-in for the school server: one request as a handler sees it.
package com.bridavan.jju_abookn.standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class Call {
	public final SchoolServer server;
	public final Data data;
	public final HttpExchange exchange;
	public final String path;              // 정규화된 경로, season_ 접두어 없이
	public final boolean season;           // 요청 경로가 season_ 으로 시작
	public final JSONObject json;          // 복호화한 key/stuchk/mqf/param (없으면 빈 객체)
	public final Map<String, String> form; // 평문 폼 필드
	public final String body;              // 요청 본문 그대로
	public final Seed.User user;           // 로그인한 사용자 또는 null

	Call(SchoolServer server, Data data, HttpExchange exchange, String path, boolean season,
			JSONObject json, Map<String, String> form, String body, Seed.User user) {
		this.server = server;
		this.data = data;
		this.exchange = exchange;
		this.path = path;
		this.season = season;
		this.json = json;
		this.form = form;
		this.body = body;
		this.user = user;
	}

	// {"xidedu":{"xmsg":"Ok"}}
	public JSONObject ok() throws JSONException {
		return msg("Ok");
	}

	public JSONObject msg(String xmsg) throws JSONException {
		return new JSONObject().put("xidedu", new JSONObject().put("xmsg", xmsg));
	}

	// 새 세션을 만들고 이 응답에 쿠키를 싣는다
	public void login(Seed.User u) {
		String id = data.newLogin(u);
		exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
	}
}
