// Part of the stand-in for the school server: the job "home dashboard" (today's classes, timetable, totals, check state).
package com.bridavan.jju_abookn.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeApi {

	static void register(SchoolServer s) {
		s.register("timetable", true, HomeApi::timetable);
		s.register("timetable_for_professor", true, HomeApi::timetable);
		s.register("today_week_attend_detail", true, HomeApi::todayWeekAttendDetail);
		s.register("e_c_new/my_attend_kind_all", true, HomeApi::myAttendKindAll);
		s.register("classtime2", true, HomeApi::classtime2);
		s.register("nos/absentstudentcheck", false, HomeApi::absentStudentCheck);  // chsangstu는 쿠키 없이 부른다
		s.register("serverinputtime", false, HomeApi::serverInputTime);
	}

	// E3/E4: 과목별 sugang_order_1..16 (없는 회차는 "0" / "0000")
	static Object timetable(Call c) throws Exception {
		JSONArray list = new JSONArray();
		for (Seed.Course k : c.data.coursesOf(c.user)) {
			JSONObject o = new JSONObject()
					.put("sugang_code", k.code)
					.put("sugang_name", k.name)
					.put("professor_id", k.prof.id)
					.put("professor_name", k.prof.name)
					.put("class_room", k.room)
					.put("sugang_string_time", "월화수목금토일".charAt(k.weekday - 1) + " " + clock(k.start) + "-" + clock(k.end))
					.put("sugang_starttime", k.start)
					.put("sugang_endtime", k.end);
			for (int n = 1; n <= 16; n++) {
				Seed.Session s = n <= k.sessions.size() ? k.sessions.get(n - 1) : null;
				String key = "sugang_order_" + n;
				o.put(key, s == null ? "0" : s.rno);
				o.put(key + "_date", s == null ? "0000" : s.date.substring(4));
				o.put(key + "_modify_date", "00000000");
				o.put(key + "_modify_stime", s == null || s.start.equals(k.start) ? "0000" : s.start);
				o.put(key + "_modify_etime", s == null || s.end.equals(k.end) ? "0000" : s.end);
				o.put(key + "_modify_room", "null");
			}
			list.put(o);
		}
		return c.ok().put("rollbook", list);
	}

	// E5: 오늘 있는 회차들 + 그 과목 교수의 기기
	static Object todayWeekAttendDetail(Call c) throws Exception {
		String today = Data.now("yyyyMMdd");
		JSONArray rows = new JSONArray(), users = new JSONArray();
		for (Seed.Course k : c.data.coursesOf(c.user)) {
			boolean any = false;
			for (Seed.Session s : k.sessions) {
				if (!s.date.equals(today)) continue;
				any = true;
				rows.put(new JSONObject()
						.put("sugang_info_num", k.infoNum)
						.put("sugang_code", k.code)
						.put("sugang_name", k.name)
						.put("professor_id", k.prof.id)
						.put("professor_name", k.prof.name)
						.put("sugang_class", k.section)
						.put("sugang_week_info_num", s.rno)
						.put("sugang_order", Integer.toString(s.order))
						.put("sugang_date", s.date.substring(4))
						.put("sugang_starttime", k.start)
						.put("sugang_endtime", k.end)
						.put("sugang_modified_starttime", s.start.equals(k.start) ? "0000" : s.start)
						.put("sugang_modified_endtime", s.end.equals(k.end) ? "0000" : s.end)
						.put("sugang_modified_class_room", "null")
						.put("week_attend_policy", s.policy)
						.put("week_attend_detail", s.detail));
			}
			if (any) {
				Seed.User p = k.prof;
				users.put(new JSONObject()
						.put("sugang_info_num", k.infoNum)
						.put("deviceInfoList", new JSONArray().put(new JSONObject()
								.put("muser_id", p.id)
								.put("device_gubun", p.deviceGubun)
								.put("device_id", p.deviceId)
								.put("mac_id", p.macId)
								.put("mac_name", p.macName))));
			}
		}
		return c.ok().put("rollbook", rows).put("rollbookuser", users);
	}

	// E6: 학생의 과목별 회차와 출결 (16개 _kind 키 모두)
	static Object myAttendKindAll(Call c) throws Exception {
		JSONArray list = new JSONArray();
		if (c.user.gubun == 1) {
			for (Seed.Course k : c.data.coursesOf(c.user)) {
				JSONObject o = new JSONObject().put("sugang_code", k.code);
				for (int n = 1; n <= 16; n++) {
					Seed.Session s = n <= k.sessions.size() ? k.sessions.get(n - 1) : null;
					o.put("sugang_order_" + n, s == null ? "0" : s.rno);
					o.put("sugang_order_" + n + "_kind", s == null ? "NONE" : c.data.kind(s.rno, c.user.id));
				}
				list.put(o);
			}
		}
		return c.ok().put("rollbook", list);
	}

	// E7: dclass 의 과목마다 한 키, 회차 목록 (sugang_order 1..n)
	static Object classtime2(Call c) throws Exception {
		JSONObject map = new JSONObject();
		for (String code : c.json.optString("dclass").split(",")) {
			code = code.trim();
			if (code.isEmpty()) continue;
			JSONArray arr = new JSONArray();
			Seed.Course k = c.data.course(code);
			if (k != null) {
				for (Seed.Session s : k.sessions) {
					arr.put(sessionJson(s));
				}
			}
			map.put(code, arr);
		}
		return c.ok().put("rollbooksang", map);
	}

	public static JSONObject sessionJson(Seed.Session s) throws JSONException {
		return new JSONObject()
				.put("sugang_week_info_num", s.rno)
				.put("rdate", s.date)
				.put("rstime", s.start)
				.put("retime", s.end)
				.put("sugang_order", Integer.toString(s.order))
				.put("week_attend_policy", s.policy)
				.put("week_attend_detail", s.detail)
				.put("is_interlock", "1");
	}

	// E8: 한 회차의 내 출결 (세션 없이도 됨; duser_id 로 찾는다)
	static Object absentStudentCheck(Call c) throws Exception {
		String kind = c.data.kind(c.json.optString("drno"), c.json.optString("duser_id"));
		return c.ok().put("rollbooksang", new JSONObject().put("sugang_attend_kind", kind));
	}

	// E17: 서버 시각 yyMMddHHmmss
	static Object serverInputTime(Call c) throws Exception {
		JSONObject r = c.ok();
		r.getJSONObject("xidedu").put("mcount", Data.now("yyMMddHHmmss"));
		return r;
	}

	private static String clock(String hhmm) {
		return hhmm.substring(0, 2) + ":" + hhmm.substring(2);
	}
}
