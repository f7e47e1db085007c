// Part of the stand-in for the school server: attendance rosters and detail lists.
package com.bridavan.jju_abookn.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

// 출결은 모두 Data 의 한 저장소 (AttendApi 와 같은 것) 에서 읽는다. 학생의 사유는 AttendApi.reason.
// 이 영역만의 것은 Store: 교수가 학생마다 쓴 메모와 출석부 서비스(win_login)의 세션.
public class RosterApi {

	static void register(SchoolServer s) {
		s.register("weekch", true, RosterApi::weekch);
		s.register("indich", true, RosterApi::indich);
		s.register("win_login", false, RosterApi::winLogin);
		s.register("win_chulseokbu", false, RosterApi::winChulseokbu);  // 출석부 서비스는 자기 쿠키 (WINSESSIONID)
		s.register("sangseindi", true, RosterApi::sangseindi);
		s.register("sangseindi2", true, RosterApi::nested);
		s.register("sangseindi_student", true, RosterApi::sangseindiStudent);
		s.register("sangseindi_student2", true, RosterApi::sangseindiStudent2);
		s.register("student_chulmi_by_sugang_bundle_code", true, RosterApi::chulmi);
		s.register("etc_professor_write_sugang_info", true, RosterApi::writeMemo);
	}

	public static class Store {
		public final Map<String, String> memos = new HashMap<>();  // 과목 sugang_info_num + "/" + 학번 -> 교수 메모
		public final Set<String> winSessions = new HashSet<>();

		public Store(Data d) {
		}
	}

	// 교수 메모 (없으면 "null": 앱이 지운다)
	public static String memo(Data d, Seed.Course k, String sid) {
		String m = d.area(Store.class).memos.get(k.infoNum + "/" + sid);
		return m == null ? "null" : m;
	}

	// E36: 주차마다 출석/결석/지각/조퇴 수
	static Object weekch(Call c) throws Exception {
		Seed.Course k = c.data.course(c.json.optString("dclass"));
		if (k == null) return c.msg("NoData");
		JSONArray weeks = new JSONArray();
		for (Seed.Session s : k.sessions) {
			Map<String, Integer> n = counts(c.data, Collections.singletonList(s), k.students);
			weeks.put(new JSONObject()
					.put("sugang_week_info_num", s.rno)
					.put("sugang_order", Integer.toString(s.order))
					.put("sugang_week_attend_number", n.get("present").toString())
					.put("sugang_week_absent_number", n.get("absent").toString())
					.put("sugang_week_late_number", n.get("late").toString())
					.put("sugang_week_early_number", n.get("early").toString()));
		}
		return c.ok().put("rollbooksang", header(k)).put("rollbookweek", weeks);
	}

	// E38: 학생마다 출석/결석/지각/조퇴 횟수
	static Object indich(Call c) throws Exception {
		Seed.Course k = c.data.course(c.json.optString("dclass"));
		if (k == null) return c.msg("NoData");
		JSONArray list = new JSONArray();
		for (Seed.User u : k.students) {
			Map<String, Integer> n = counts(c.data, k.sessions, Collections.singletonList(u));
			list.put(new JSONObject()
					.put("sugang_student_id", u.id)
					.put("sugang_student_name", u.name)
					.put("attend_count", n.get("present").toString())
					.put("absent_count", n.get("absent").toString())
					.put("late_count", n.get("late").toString())
					.put("early_count", n.get("early").toString())
					.put("sugang_department_name", u.dept)
					.put("sugang_grade", u.grade)
					.put("etc_info_1", ""));
		}
		return c.ok().put("rollbooksang", header(k)).put("rollbookindi", list);
	}

	// E2: 출석부 서비스 로그인 (저장된 URL 인코딩 비밀번호), 자기 세션 쿠키
	static Object winLogin(Call c) throws Exception {
		Seed.User u = c.data.user(c.json.optString("duser_id"));
		if (u == null) return c.msg("NoUser");
		if (!u.pw.equals(LoginApi.decode(c.json.optString("duser_pw")))) return c.msg("NoIdPass");
		String id = u.id + ":" + UUID.randomUUID().toString().replace("-", "");
		c.data.area(Store.class).winSessions.add(id);
		c.exchange.getResponseHeaders().add("Set-Cookie", "WINSESSIONID=" + id + "; Path=/");
		return c.ok();
	}

	// E37: 과목의 출석부 (담당 교수만): 회차마다 수강생의 출결
	static Object winChulseokbu(Call c) throws Exception {
		String session = null;
		List<String> hs = c.exchange.getRequestHeaders().get("Cookie");
		for (String h : hs == null ? new ArrayList<String>() : hs) {
			for (String p : h.split(";")) {
				if (p.trim().startsWith("WINSESSIONID=")) session = p.trim().substring("WINSESSIONID=".length());
			}
		}
		if (session == null || !c.data.area(Store.class).winSessions.contains(session)) return c.msg("NoLogin");
		Seed.Course k = c.data.course(c.json.optString("dclass"));
		if (k == null || !k.prof.id.equals(session.split(":")[0])) return c.msg("NoData");
		JSONArray weeks = new JSONArray();
		for (Seed.Session s : k.sessions) {
			JSONArray log = new JSONArray();
			for (Seed.User u : k.students) {
				log.put(new JSONObject()
						.put("sugang_grade", u.grade)
						.put("sugang_department_name", u.dept)
						.put("sugang_student_id", u.id)
						.put("sugang_student_name", u.name)
						.put("sugang_attend_kind", c.data.kind(s.rno, u.id)));
			}
			weeks.put(new JSONObject()
					.put("sugang_order", Integer.toString(s.order))
					.put("sugang_date", s.date.substring(4))
					.put("sugang_modified_year", "0000")
					.put("sugang_modified_date", "0000")
					.put("sugang_modified_starttime", s.start.equals(k.start) ? "0000" : s.start)
					.put("sugangAttendLogList", log));
		}
		JSONObject o = new JSONObject()
				.put("sugang_code", k.code)
				.put("sugang_name", k.name)
				.put("sugang_startdate", c.data.semStart)
				.put("sugang_starttime", k.start)
				.put("sugang_semester_num", c.data.semesterNum)
				.put("is_complete", "0")
				.put("sugang_week", Integer.toString(k.weekday))
				.put("professor_id", k.prof.id)
				.put("professor_name", k.prof.name)
				.put("class_room", k.room)
				.put("sugang_department_name", k.dept)
				.put("sugang_department_code", "D01")
				.put("sugang_points", "3")
				.put("sugangWeekInfoForJspList", weeks);
		return c.ok().put("rollbook", new JSONArray().put(o));
	}

	// E23 (dclass) / E24 (dridList: season_sangseindi 를 sangsenew 가 부를 때)
	static Object sangseindi(Call c) throws Exception {
		if (c.json.has("dridList")) return nested(c);
		Seed.Course k = c.data.course(c.json.optString("dclass"));
		String sid = c.json.optString("duser_id", c.user.id);
		JSONArray rows = new JSONArray();
		for (Seed.Session s : k == null ? new ArrayList<Seed.Session>() : k.sessions) {
			Seed.User u = c.data.user(sid);
			if (u == null || !AttendApi.enrolled(s, sid)) break;
			rows.put(logRow(c.data, s, sid)
					.put("sugang_student_id", sid)
					.put("sugang_department_name", u.dept)
					.put("sugang_grade", u.grade)
					.put("etc_info_1", ""));
		}
		return c.ok().put("rollbookweek", rows);
	}

	// E24: dridList 의 과목마다 한 학생의 회차 기록
	static Object nested(Call c) throws Exception {
		String sid = c.json.optString("duser_id", c.user.id);
		JSONArray out = new JSONArray(), codes = c.json.optJSONArray("dridList");
		for (int i = 0; codes != null && i < codes.length(); i++) {
			Seed.Course k = c.data.course(codes.optString(i));
			JSONArray log = new JSONArray();
			for (Seed.Session s : k == null ? new ArrayList<Seed.Session>() : k.sessions) {
				if (AttendApi.enrolled(s, sid)) log.put(logRow(c.data, s, sid));
			}
			out.put(new JSONObject().put("sangseIndi2_AttendLogList", log));
		}
		return c.ok().put("rollbookweek", out);
	}

	// E25 (학생 자신, dclass 만) ; season_sangseindi_student 는 E23 (duser_id) / E24 (dridList) 로도 불린다
	static Object sangseindiStudent(Call c) throws Exception {
		if (c.json.has("dridList")) return nested(c);
		if (c.json.has("duser_id")) return sangseindi(c);
		Seed.Course k = c.data.course(c.json.optString("dclass"));
		if (k == null || !k.students.contains(c.user)) return c.msg("NoData");
		JSONObject o = new JSONObject().put("sugang_student_id", c.user.id).put("sugang_endtime", k.end);
		for (int n = 1; n <= 16; n++) {
			Seed.Session s = n <= k.sessions.size() ? k.sessions.get(n - 1) : null;
			String key = "sugang_order_" + n;
			o.put(key, s == null ? "0" : s.rno)
					.put(key + "_date", s == null ? "0000" : s.date.substring(4))
					.put(key + "_modify_date", "00000000")
					.put(key + "_kind", s == null ? "NONE" : c.data.kind(s.rno, c.user.id))
					.put(key + "_modify_etime", s == null || s.end.equals(k.end) ? "0000" : s.end)
					.put(key + "_memo", s == null ? "" : AttendApi.reason(c.data, s.rno, c.user.id));
		}
		return c.ok().put("rollbooksang", o);
	}

	// E26: 과목마다 28개 고정 키 + 회차마다 8개 키 (앱이 (키 수 - 28) / 8 로 회차 수를 센다)
	static Object sangseindiStudent2(Call c) throws Exception {
		JSONArray out = new JSONArray(), codes = c.json.optJSONArray("dridList");
		Seed.User u = c.user;
		for (int i = 0; codes != null && i < codes.length(); i++) {
			Seed.Course k = c.data.course(codes.optString(i));
			if (k == null || !k.students.contains(u)) continue;
			Map<String, Integer> n = counts(c.data, k.sessions, Collections.singletonList(u));
			JSONObject log = new JSONObject()
					.put("sugang_info_num", k.infoNum)
					.put("sugang_code", k.code)
					.put("sugang_name", k.name)
					.put("professor_id", k.prof.id)
					.put("professor_name", k.prof.name)
					.put("class_room", k.room)
					.put("sugang_week", Integer.toString(k.weekday))
					.put("sugang_starttime", k.start)
					.put("sugang_endtime", k.end)
					.put("sugang_startdate", c.data.semStart)
					.put("sugang_enddate", c.data.semEnd)
					.put("sugang_class", k.section)
					.put("is_meeting", k.etc ? "1" : "0")
					.put("is_complete", "0")
					.put("graduate_gubun", "0")
					.put("sugang_department_name", k.dept)
					.put("sugang_student_id", u.id)
					.put("sugang_student_name", u.name)
					.put("sugang_semester_num", c.data.semesterNum)
					.put("sugang_year", c.data.year)
					.put("sugang_semester", c.data.semester)
					.put("sugang_grade", u.grade)
					.put("sugang_points", "3")
					.put("is_interlock", "1")
					.put("sugang_total_number", Integer.toString(k.students.size()))
					.put("attend_count", n.get("present").toString())
					.put("absent_count", n.get("absent").toString())
					.put("late_count", n.get("late").toString());
			for (Seed.Session s : k.sessions) {
				String key = "sugang_order_" + s.order;
				log.put(key, s.rno)
						.put(key + "_date", s.date.substring(4))
						.put(key + "_modify_date", "00000000")
						.put(key + "_modify_stime", s.start.equals(k.start) ? "0000" : s.start)
						.put(key + "_modify_etime", s.end.equals(k.end) ? "0000" : s.end)
						.put(key + "_modify_room", "null")
						.put(key + "_kind", c.data.kind(s.rno, u.id))
						.put(key + "_memo", AttendApi.reason(c.data, s.rno, u.id));
			}
			out.put(new JSONObject().put("sugang_code", k.code).put("sugangStudentLog", log));
		}
		return c.ok().put("rollbookuser", out);
	}

	// E27: 같은 묶음(코드 앞 5마디) 과목에서 결석이 회차의 4분의 1 이상이면 "9" (출석미달)
	static Object chulmi(Call c) throws Exception {
		String bundle = c.json.optString("dclass");
		JSONArray out = new JSONArray();
		for (Seed.Course k : c.data.coursesOf(c.user)) {
			if (bundle.isEmpty() || !k.code.startsWith(bundle + "-")) continue;
			int absent = 0;
			for (Seed.Session s : k.sessions) if (AttendApi.group(c.data.kind(s.rno, c.user.id)).equals("absent")) absent++;
			out.put(new JSONObject().put("chul_mi_num", absent * 4 >= k.sessions.size() ? "9" : "0"));
		}
		return c.ok().put("rollbook", out);
	}

	// E31: 교수 메모 (과목 x 학생, URL 인코딩된 글)
	static Object writeMemo(Call c) throws Exception {
		JSONArray infos = c.json.optJSONArray("sugang_info_numList"), ids = c.json.optJSONArray("dridList");
		String text = LoginApi.decode(c.json.optString("dsayu"));
		for (int i = 0; infos != null && i < infos.length(); i++) {
			for (Seed.Course k : c.data.courses) {
				if (!k.infoNum.equals(infos.optString(i)) || k.prof != c.user) continue;
				for (int j = 0; ids != null && j < ids.length(); j++) c.data.area(Store.class).memos.put(k.infoNum + "/" + ids.optString(j), text);
			}
		}
		return c.ok();
	}

	// 한 학생의 한 회차 (E23/E24 공통 키)
	private static JSONObject logRow(Data d, Seed.Session s, String sid) throws JSONException {
		return new JSONObject()
				.put("sugang_date", s.date.substring(4))
				.put("sugang_modified_date", "0000")
				.put("sugang_order", Integer.toString(s.order))
				.put("sugang_info_num", s.course.infoNum)
				.put("etc_professor_1", memo(d, s.course, sid))
				.put("sugang_week_info_num", s.rno)
				.put("sugang_attend_kind", d.kind(s.rno, sid))
				.put("sugang_attend_memo", AttendApi.reason(d, s.rno, sid));
	}

	// weekch / indich 의 머리 (요일 1 월 .. 7 일)
	private static JSONObject header(Seed.Course k) throws JSONException {
		return new JSONObject()
				.put("sugang_week", Integer.toString(k.weekday))
				.put("class_room", k.room)
				.put("sugang_starttime", k.start)
				.put("sugang_endtime", k.end)
				.put("sugang_total_number", Integer.toString(k.students.size()));
	}

	// 회차 x 학생의 출결 묶음별 수 (present, absent, late, early)
	private static Map<String, Integer> counts(Data d, List<Seed.Session> sessions, List<Seed.User> students) {
		Map<String, Integer> n = new HashMap<>();
		for (String g : new String[]{"present", "absent", "late", "early"}) n.put(g, 0);
		for (Seed.Session s : sessions) {
			for (Seed.User u : students) n.computeIfPresent(AttendApi.group(d.kind(s.rno, u.id)), (g, v) -> v + 1);
		}
		return n;
	}
}
