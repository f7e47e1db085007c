// Part of the stand-in for the school server: notices of the user.
package com.bridavan.jju_abookn.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class NoticeApi {

	static void register(SchoolServer s) {
		s.register("notice_receiverlist", true, NoticeApi::receiverList);
	}

	public static class Notice {
		public final int num;
		public final Seed.User sender, receiver;
		public final String kind, title, message;

		Notice(int num, Seed.User sender, Seed.User receiver, String kind, String title, String message) {
			this.num = num; this.sender = sender; this.receiver = receiver; this.kind = kind; this.title = title; this.message = message;
		}
	}

	// 받는 사람마다 저장된 알림. 시드: 수강생마다 과목 안내 하나와 지난 결석마다 결석 알림 하나 (보낸 사람 = 담당 교수)
	public static class Store {
		public final List<Notice> notices = new ArrayList<>();

		public Store(Data d) {
			for (Seed.Course k : d.courses) {
				for (Seed.User u : k.students) {
					add(k.prof, u, "2", k.name + " 안내", k.name + " 수업은 " + k.room + "에서 합니다.");
					for (Seed.Session s : k.sessions) {
						if (d.kind(s.rno, u.id).equals("1")) absent(s, u);
					}
				}
			}
		}

		// 한 회차의 결석 알림 (교수가 결석으로 바꿀 때도: AttendApi.set)
		public Notice absent(Seed.Session s, Seed.User u) {
			return add(s.course.prof, u, "1", "결석 알림", s.course.name + " " + s.order + "주차 수업이 결석 처리되었습니다.");
		}

		public Notice add(Seed.User from, Seed.User to, String kind, String title, String message) {
			Notice n = new Notice(notices.size() + 1, from, to, kind, title, message);
			notices.add(n);
			return n;
		}
	}

	// E39: 로그인한 사용자가 받은 알림
	static Object receiverList(Call c) throws Exception {
		JSONArray list = new JSONArray();
		for (Notice n : c.data.area(Store.class).notices) {
			if (n.receiver != c.user) continue;
			list.put(new JSONObject()
					.put("notice_num", Integer.toString(n.num))
					.put("notice_kind", n.kind)
					.put("sender_id", n.sender.id)
					.put("sender_name", n.sender.name)
					.put("receiver_id", n.receiver.id)
					.put("notice_message", n.message)
					.put("notice_etc_1", n.title));
		}
		return c.ok().put("rollbook", list);
	}
}
