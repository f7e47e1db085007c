// Part of the stand-in for the school server: the chat server (rollserverurl) and the photo path.
package com.bridavan.jju_abookn.standin;

import com.bridavan.jju_abookn.ShinCrypt;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ChatApi {

	static void register(SchoolServer s) {
		s.register("chat/rb_post.php", false, ChatApi::post);
		s.register("chat/rb_ps_list.php", false, ChatApi::list);
		for (String id : s.data.users.keySet()) {  // imageurl + 학번 (시드의 사용자마다)
			s.register("photo/" + id, false, ChatApi::photo);
		}
	}

	// 글 하나 (NOTICE_NUM 으로 구분)
	public static class Post {
		public String num, from, fromName, to, text, time;
	}

	public static class Store {
		public final List<Post> posts = new ArrayList<>();

		public Store(Data d) {
		}
	}

	private static final ShinCrypt shin = new ShinCrypt();

	// 요청 필드는 하나씩 ShinCrypt (앞의 "A" 없이 옴)
	static String field(Call c, String name) {
		String v = c.form.get(name);
		return v == null ? "" : shin.sdecrypt("A" + v);
	}

	// 응답: "A" + ShinCrypt(JSON)
	static Raw answer(JSONObject o) {
		return new Raw("A" + shin.sencrypt(o.toString()), "text/plain; charset=UTF-8");
	}

	// 쿠키 없이 아이디와 (URL 인코딩된) 비밀번호로 확인
	static Seed.User user(Call c) {
		Seed.User u = c.data.user(field(c, "duser_id"));
		return u != null && u.pw.equals(LoginApi.decode(field(c, "duser_pw"))) ? u : null;
	}

	// C1: 상대(id0)에게 글을 남긴다
	static Object post(Call c) throws Exception {
		Seed.User u = user(c);
		if (u == null) return answer(c.msg("NoLogin"));
		Store st = c.data.area(Store.class);
		Post p = new Post();
		p.num = Integer.toString(st.posts.size() + 1);
		p.from = u.id;
		p.fromName = u.name;
		p.to = field(c, "id0");
		p.text = field(c, "duser_ne");
		p.time = Data.now("yyyyMMddHHmmss");
		st.posts.add(p);
		return answer(c.ok());
	}

	// C2: 나와 상대(duserid, 없으면 dnoticenum 글의 상대) 사이의 글들
	static Object list(Call c) throws Exception {
		Store st = c.data.area(Store.class);
		Seed.User u = user(c);
		String other = field(c, "duserid"), num = field(c, "dnoticenum");
		for (Post p : st.posts) {
			if (other.isEmpty() && u != null && p.num.equals(num)) other = p.from.equals(u.id) ? p.to : p.from;
		}
		JSONObject r = u == null ? c.msg("NoLogin") : c.ok();
		r.getJSONObject("xidedu").put("duserid", other);
		if (u == null) return answer(r);
		JSONArray list = new JSONArray();
		for (Post p : st.posts) {
			if ((p.from.equals(u.id) && p.to.equals(other)) || (p.from.equals(other) && p.to.equals(u.id))) {
				list.put(new JSONObject()
						.put("NOITCE_WRITEUSER", p.from)
						.put("NOTICE_WRITENAME", p.fromName)
						.put("NOTICE_CONTENTS", p.text)
						.put("NOTICE_WRITETIME", p.time)
						.put("NOTICE_NUM", p.num));
			}
		}
		r.getJSONObject("xidedu").put("mcount", Integer.toString(list.length()));
		return answer(r.put("xpslist", list));
	}

	// imageurl + 학번: 빈 자리표시 사진 (흰 1x1 PNG)
	static final byte[] PNG = java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGP4DwABAQEAsTj2FAAAAABJRU5ErkJggg==");

	static Object photo(Call c) {
		return new Raw(null, PNG, "image/png");
	}
}
