// Part of the stand-in for the school server: the push/message server (psurl): messages per sender and recipient.
package com.bridavan.jju_abookn.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PushApi {

	static void register(SchoolServer s) {
		// 푸시 서버는 쿠키 없이 부른다: 사용자는 user_id 로
		s.register("ps/pushsend", false, PushApi::pushsend);
		s.register("ps/psread", false, PushApi::psread);
		s.register("ps/psresult", false, PushApi::psresult);
		s.register("ps/pslistdel", false, PushApi::pslistdel);
		s.register("ps/psuserget", false, PushApi::psuserget);
	}

	public static class Message {
		public String num, contents, time, tel;
		public Seed.User from;
		public boolean deleted;  // 보낸 사람 목록에서 지움
		public final Map<String, String> readTimes = new LinkedHashMap<>();  // 받는 사람 id -> 읽은 시각 ("" = 안 읽음)
	}

	public static class Store {
		final Data data;
		int next = 1;
		public final List<Message> messages = new ArrayList<>();
		public final Map<String, List<Map<String, String>>> pushes = new HashMap<>();  // 받는 사람 id -> 푸시 호스트가 보낼 data

		public Store(Data data) {
			this.data = data;
		}

		// 보내기: 저장하고, 받는 사람마다 푸시(gubun hnotice)를 쌓는다
		public Message send(Seed.User from, String tel, List<Seed.User> to, String contents) throws UnsupportedEncodingException {
			Message m = new Message();
			m.num = Integer.toString(next++);
			m.from = from;
			m.tel = tel;
			m.contents = contents;
			m.time = Data.now("yyyy-MM-dd HH:mm:ss");
			for (Seed.User u : to) {
				m.readTimes.put(u.id, "");
				Map<String, String> push = new HashMap<>();
				push.put("gubun", "hnotice");
				push.put("sfnum", m.num);
				push.put("msg", URLEncoder.encode(contents, "UTF-8"));
				push.put("usernm", URLEncoder.encode(from.name, "UTF-8"));
				push.put("wdate", URLEncoder.encode(m.time, "UTF-8"));
				pushes.computeIfAbsent(u.id, k -> new ArrayList<>()).add(push);
			}
			messages.add(m);
			return m;
		}

		// 학교 서버가 보내는 푸시 (출석 시작 rollbook, 결석 알림 attend) 를 받는 사람에게 쌓는다
		public void push(Seed.User to, String gubun, String plevel, String sfnum, String msg) throws UnsupportedEncodingException {
			Map<String, String> push = new HashMap<>();
			push.put("gubun", gubun);
			push.put("plevel", plevel);
			push.put("sfnum", sfnum);
			push.put("msg", URLEncoder.encode(msg, "UTF-8"));
			pushes.computeIfAbsent(to.id, k -> new ArrayList<>()).add(push);
		}

		public Message message(String num) {
			for (Message m : messages) {
				if (m.num.equals(num)) return m;
			}
			return null;
		}

		// 받는 사람이 읽음
		public void read(Message m, String userId) {
			if (m.readTimes.containsKey(userId) && m.readTimes.get(userId).isEmpty()) {
				m.readTimes.put(userId, Data.now("yyyy-MM-dd HH:mm:ss"));
			}
		}
	}

	static JSONObject status(String code) throws Exception {
		return new JSONObject().put("xidps", new JSONObject().put("status", code));
	}

	static JSONObject req(Call c) {
		return c.json.optJSONObject("xidps") == null ? new JSONObject() : c.json.optJSONObject("xidps");
	}

	// P1: user_ids "id1,id2" 에게 보낸다 (내용 필수)
	static Object pushsend(Call c) throws Exception {
		JSONObject r = req(c);
		Seed.User from = c.data.user(r.optString("user_id"));
		List<Seed.User> to = new ArrayList<>();
		for (String id : r.optString("user_ids").split(",")) {
			Seed.User u = c.data.user(id.trim());
			if (u != null && !to.contains(u)) to.add(u);
		}
		String contents = r.optString("contents");
		if (from == null || to.isEmpty() || contents.isEmpty()) return status("400");
		c.data.area(Store.class).send(from, r.optString("tel"), to, contents);
		return status("200");
	}

	// P2: 받는 사람이 열었다: 읽음 + 보낸 사람 (server "pcu" 면 보낸 사람 없이)
	static Object psread(Call c) throws Exception {
		JSONObject r = req(c);
		Store st = c.data.area(Store.class);
		Message m = st.message(r.optString("nuser_no"));
		JSONArray list = new JSONArray();
		if (m != null && m.readTimes.containsKey(r.optString("user_id"))) {
			st.read(m, r.optString("user_id"));
			list.put(new JSONObject().put("write_user", m.from.id).put("write_phone", m.tel));
		}
		JSONObject out = status("200");
		if (!"pcu".equals(r.optString("server"))) out.getJSONObject("xidps").put("resultList", list);
		return out;
	}

	// P3: 보낸 메시지와 받는 사람별 상태 (보낸 순서대로)
	static Object psresult(Call c) throws Exception {
		JSONObject r = req(c);
		Seed.User u = c.data.user(r.optString("user_id"));
		if (u == null || !u.pw.equals(URLDecoder.decode(r.optString("user_pass"), "UTF-8"))) return status("401");
		JSONArray list = new JSONArray();
		for (Message m : c.data.area(Store.class).messages) {
			if (m.from != u || m.deleted) continue;
			JSONArray users = new JSONArray();
			for (Map.Entry<String, String> e : m.readTimes.entrySet()) {
				Seed.User to = c.data.user(e.getKey());
				boolean read = !e.getValue().isEmpty();
				users.put(new JSONObject()
						.put("notice_list_no", m.num)
						.put("nuser_userid", to.id)
						.put("nuser_username", to.name)
						.put("nuser_readtime", read ? e.getValue() + ".0" : "")
						.put("nuser_state", read ? "읽음" : "전송성공")
						.put("device_gubun", to.deviceGubun)
						.put("ps_gubun", "PUSH"));
			}
			list.put(new JSONObject()
					.put("write_time", m.time + ".0")
					.put("smscnt", "0")
					.put("pushcnt", Integer.toString(m.readTimes.size()))
					.put("notice_num", m.num)
					.put("notice_contents", m.contents)
					.put("noticeuser", users));
		}
		JSONObject out = status("200");
		out.getJSONObject("xidps").put("resultList", list);
		return out;
	}

	// P4: 보낸 사람 목록에서 지운다
	static Object pslistdel(Call c) throws Exception {
		JSONObject r = req(c);
		Message m = c.data.area(Store.class).message(r.optString("notice_num"));
		if (m == null || !m.from.id.equals(r.optString("user_id"))) return status("404");
		m.deleted = true;
		return status("200");
	}

	// P5: 받는 사람 고르기: 과목별 수강생 (직원은 모든 과목)
	static Object psuserget(Call c) throws Exception {
		Seed.User u = c.data.user(req(c).optString("user_id"));
		if (u == null) return status("401");
		JSONArray list = new JSONArray();
		for (Seed.Course k : u.gubun == 0 ? c.data.courses : c.data.coursesOf(u)) {
			JSONArray students = new JSONArray();
			for (Seed.User s : k.students) {
				students.put(new JSONObject().put("name", s.name).put("id", s.id).put("ps_gubun", "PUSH"));
			}
			list.put(new JSONObject().put("sugang_nm", k.name).put("sugang_cd", k.code).put("sugangsaeng_Info", students));
		}
		JSONObject out = status("200");
		out.getJSONObject("xidps").put("resultList", list);
		return out;
	}
}
