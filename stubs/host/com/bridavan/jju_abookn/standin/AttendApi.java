// Part of the stand-in for the school server: attendance: check-in hits, number codes, roll-call results, status changes (one store with the other jobs).
package com.bridavan.jju_abookn.standin;

import com.bridavan.jju_abookn.Kisa_seed_cbc_Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 출결은 모두 Data 의 한 저장소 (kind/setKind, 회차+학번) 에, 출석 정책/상세는 Data.sessions 의 회차에 둔다.
// 이 영역만의 것은 Store: 비콘 검색 보고 (nos/saveresearchresult) 와 학생이 쓴 사유 (sendsayu).
public class AttendApi {

	static void register(SchoolServer s) {
		s.register("stuchk", true, AttendApi::stuchk);
		s.register("nos/saveresearchresult", false, AttendApi::saveResearchResult);  // 백그라운드 스캔은 세션 없이도 보낸다
		s.register("getresearchresult", true, AttendApi::getResearchResult);
		s.register("sendmchk4", true, AttendApi::sendmchk4);
		s.register("sendmchk4_no_push", true, AttendApi::sendmchk4);
		s.register("sendmchk3", true, AttendApi::sendmchk3);
		s.register("sendmchk2", true, AttendApi::sendmchk2);
		s.register("sendmchk", true, AttendApi::sendmchk);
		s.register("classhk", true, AttendApi::classhk);
		s.register("classhk2", true, AttendApi::classhk2);
		s.register("sangsechkch", true, AttendApi::sangsechkch);
		s.register("resultrollbook2", true, AttendApi::resultRollbook2);
		s.register("sendroolbook", true, AttendApi::sendRoolbook);
		s.register("sendsayu", true, AttendApi::sendSayu);
		s.register("week_attend_policy", true, AttendApi::weekAttendPolicy);
		s.register("modifydeviceinfo", false, AttendApi::modifyDeviceInfo);  // 로그인과 같은 몸체: 아이디/비밀번호로 찾는다
		s.register("seriesofweek", true, AttendApi::seriesOfWeek);
		s.register("reset2", true, AttendApi::reset2);
		s.register("classtime", true, AttendApi::classtime);
		s.register("fcm/send", false, AttendApi::fcmSend);  // chsangstu 가 교수 기기로 바로 보내는 푸시 (R.string.fcmurl)
	}

	// 이 영역의 저장소
	public static class Store {
		public final List<Report> reports = new ArrayList<>();        // 받은 검색 보고 전부 (받은 순)
		public final Map<String, String> reasons = new HashMap<>();  // 회차 + "/" + 학번 -> 사유 (URL 디코딩한 글)

		public Store(Data d) {
		}
	}

	// nos/saveresearchresult 한 건. NEWBEACON-<kisa(학번-yyyyMMddHHmmss)>-<코드> 를 풀면 studentId, stamp 가 찬다 (아니면 null)
	public static class Report {
		public final String param1, param2, studentId, stamp, code;
		public final long time;

		Report(String param1, String param2, String studentId, String stamp, String code) {
			this.param1 = param1; this.param2 = param2; this.studentId = studentId; this.stamp = stamp; this.code = code;
			this.time = Data.now();
		}
	}

	// 학생이 쓴 사유 (없으면 "")
	public static String reason(Data d, String rno, String studentId) {
		String r = d.area(Store.class).reasons.get(rno + "/" + studentId);
		return r == null ? "" : r;
	}

	// E9: 학생 출석 (번호 출석은 회차에 게시된 번호 week_attend_detail[5] 와 맞아야 한다; 비콘은 번호 없이)
	static Object stuchk(Call c) throws Exception {
		JSONArray list = c.json.optJSONArray("attendResultList");
		JSONObject method = c.json.optJSONObject("attendMethod");
		boolean text = method != null && "TEXT".equals(method.optString("method"));
		if (list == null || list.length() == 0) return c.msg("NoSession");
		for (int i = 0; i < list.length(); i++) {
			Seed.Session s = c.data.session(list.getJSONObject(i).optString("sugang_week_info_num"));
			if (s == null || !enrolled(s, c.user.id)) return c.msg("NoSession");
			if (text) {
				String[] d = s.detail.split(",");
				String n = d.length > 5 ? d[5] : "0";
				if (n.equals("0") || n.equals("1") || !n.equals(method.optString("at_wh"))) return c.msg("NoNumber");
			}
		}
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			c.data.setKind(o.optString("sugang_week_info_num"), c.user.id, o.optString("sugang_attend_kind", "2"));
		}
		return c.ok();
	}

	// E10: 검색 보고를 모두 저장; 맞는 NEWBEACON 은 그 학생을 출석 (퇴실체크가 있으면 5, 퇴실체크 때 5 -> 2, 35 -> 3)
	static Object saveResearchResult(Call c) throws Exception {
		String p1 = c.form.getOrDefault("nos_param1", ""), p2 = c.form.getOrDefault("nos_param2", "");
		String sid = null, stamp = null, code = null;
		String[] parts = p2.split("-");
		if (parts.length == 3 && parts[0].equals("NEWBEACON")) {
			String[] plain = Kisa_seed_cbc_Util.getOriginalString3(parts[1]).split("-");
			if (plain.length == 2 && plain[1].matches("\\d{14}")) {
				sid = plain[0];
				stamp = plain[1];
				code = parts[2];
			}
		}
		c.data.area(Store.class).reports.add(new Report(p1, p2, sid, stamp, code));
		Seed.Session s = sid == null ? null : c.data.session(code);
		if (s != null && code.equals(p1) && enrolled(s, sid) && stamp.startsWith(s.date)) {
			String now = c.data.kind(s.rno, sid);
			String[] d = s.detail.split(",");
			boolean exitCheck = d.length > 10 && d[10].equals("1");
			if (now.equals("5")) c.data.setKind(s.rno, sid, "2");
			else if (now.equals("35")) c.data.setKind(s.rno, sid, "3");
			else if (notChecked(now)) c.data.setKind(s.rno, sid, exitCheck ? "5" : "2");
		}
		return c.ok();
	}

	// E11: 한 회차(nos_param1)의 NEWBEACON 보고 (풀리는 것만: 앱이 그대로 쪼개 쓴다)
	static Object getResearchResult(Call c) throws Exception {
		String rno = c.form.getOrDefault("nos_param1", "");
		JSONArray rows = new JSONArray();
		for (Report r : c.data.area(Store.class).reports) {
			if (r.studentId != null && r.param1.equals(rno)) {
				rows.put(new JSONObject().put("nos_param1", r.param1).put("nos_param2", r.param2));
			}
		}
		return c.ok().put("rollbookuser", rows);
	}

	// E12/E13: 회차마다 학생별 출결 (sangsenew 는 숫자로 보낸다)
	static Object sendmchk4(Call c) throws Exception {
		JSONArray list = c.json.optJSONArray("sendmchk4List");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			JSONArray kinds = o.optJSONArray("attendKindList");
			for (int j = 0; kinds != null && j < kinds.length(); j++) {
				JSONObject k = kinds.getJSONObject(j);
				set(c, o.optString("sugang_week_info_num"), k.optString("sugang_student_id"), k.optString("sugang_attend_kind"), "0");
			}
		}
		return c.ok();
	}

	// E28: 여러 회차 x 여러 학생, 한 출결
	static Object sendmchk3(Call c) throws Exception {
		for (String rno : strings(c.json.optJSONArray("drnoList"))) {
			for (String sid : strings(c.json.optJSONArray("dridList"))) {
				set(c, rno, sid, c.json.optString("dstatus"), c.json.optString("dsayu"));
			}
		}
		return c.ok();
	}

	// E29: 여러 회차 x 한 학생
	static Object sendmchk2(Call c) throws Exception {
		for (String rno : strings(c.json.optJSONArray("drnoList"))) {
			set(c, rno, c.json.optString("drid"), c.json.optString("dstatus"), c.json.optString("dsayu"));
		}
		return c.ok();
	}

	// E30: 한 회차 x 한 학생
	static Object sendmchk(Call c) throws Exception {
		set(c, c.json.optString("drno"), c.json.optString("drid"), c.json.optString("dstatus"), c.json.optString("dsayu"));
		return c.ok();
	}

	// E14: 한 회차의 수강생 출결
	static Object classhk(Call c) throws Exception {
		return c.ok().put("rollbookweek", rows(c.data, c.json.optString("drno")));
	}

	// E22: 회차마다 한 키
	static Object classhk2(Call c) throws Exception {
		JSONObject map = new JSONObject();
		for (String rno : strings(c.json.optJSONArray("drnoList"))) map.put(rno, rows(c.data, rno));
		return c.ok().put("rollbooksang", map);
	}

	// E21: {dclass,drno} -> rollbookweek; sangsenew 의 season_ 은 {drnoList} -> classhk2 모양
	static Object sangsechkch(Call c) throws Exception {
		if (c.json.has("drnoList")) return classhk2(c);
		return classhk(c);
	}

	// E15: 출석 진행 결과 (attendList 는 그대로, absentList 의 NONE 은 아직 체크 안 한 학생만 결석 1, macList 는 학생 기기)
	static Object resultRollbook2(Call c) throws Exception {
		for (String rno : strings(c.json.optJSONArray("drnoList"))) {
			JSONArray attend = c.json.optJSONArray("attendList"), absent = c.json.optJSONArray("absentList");
			for (int i = 0; attend != null && i < attend.length(); i++) {
				JSONObject o = attend.getJSONObject(i);
				set(c, rno, o.optString("drid"), o.optString("dstatus"), "0");
			}
			for (int i = 0; absent != null && i < absent.length(); i++) {
				JSONObject o = absent.getJSONObject(i);
				String k = o.optString("dstatus");
				if (!k.equals("NONE")) set(c, rno, o.optString("drid"), k, "0");
				else if (c.data.kind(rno, o.optString("drid")).equals("NONE")) set(c, rno, o.optString("drid"), "1", "0");
			}
		}
		JSONArray macs = c.json.optJSONArray("macList");
		for (int i = 0; macs != null && i < macs.length(); i++) {
			Seed.User u = c.data.user(macs.getJSONObject(i).optString("drid"));
			String mac = macs.getJSONObject(i).optString("mac_id");
			if (u != null && !mac.isEmpty()) u.macId = mac;
		}
		return c.ok();
	}

	// E16: 출석 시작: 수강생 기기 (mcount = 수강생 수); 수강생마다 rollbook 푸시 (5: 백그라운드 스캔)
	static Object sendRoolbook(Call c) throws Exception {
		Seed.Session s = c.data.session(c.json.optString("drno"));
		JSONArray users = new JSONArray();
		for (Seed.User u : s == null ? new ArrayList<Seed.User>() : s.course.students) {
			c.data.area(PushApi.Store.class).push(u, "rollbook", "5", s.rno, s.course.name + " 출석체크가 시작되었습니다.");
			users.put(new JSONObject()
					.put("sugang_student_id", u.id)
					.put("mac_id", u.macId)
					.put("mac_name", URLEncoder.encode(u.macName, "UTF-8"))
					.put("device_id", u.deviceId)
					.put("device_gubun", u.deviceGubun));
		}
		JSONObject r = c.ok().put("rollbookuser", users);
		r.getJSONObject("xidedu").put("mcount", Integer.toString(users.length()));
		return r;
	}

	// E18: 학생이 쓴 사유를 회차+학번에
	static Object sendSayu(Call c) throws Exception {
		Seed.Session s = c.data.session(c.json.optString("drno"));
		if (s == null || !enrolled(s, c.user.id)) return c.msg("NoSession");
		c.data.area(Store.class).reasons.put(s.rno + "/" + c.user.id, LoginApi.decode(c.json.optString("dsayu")));
		return c.ok();
	}

	// E19: 회차의 출석 정책과 상세 (12개 필드일 때만 상세를 바꾼다)
	static Object weekAttendPolicy(Call c) throws Exception {
		JSONArray list = c.json.optJSONArray("weekAttendPolicyList");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			Seed.Session s = c.data.session(o.optString("sugang_week_info_num"));
			if (s == null) continue;
			s.policy = o.optString("week_attend_policy", s.policy);
			String d = o.optString("week_attend_detail");
			if (d.split(",", -1).length >= 12) s.detail = d;
		}
		return c.ok();
	}

	// E20: 로그인과 같은 몸체로 기기만 바꾼다
	static Object modifyDeviceInfo(Call c) throws Exception {
		Seed.User u = c.data.user(c.json.optString("duser_id"));
		if (u == null) return c.msg("NoUser");
		if (!u.pw.equals(LoginApi.decode(c.json.optString("duser_pw")))) return c.msg("NoIdPass");
		u.deviceId = c.json.optString("device_id", u.deviceId);
		u.deviceGubun = c.json.optString("device_gubun", u.deviceGubun);
		u.macId = c.json.optString("mac_id", u.macId);
		u.macName = LoginApi.decode(c.json.optString("mac_name", u.macName));
		return c.ok();
	}

	// E32: 한 학생의 여러 회차
	static Object seriesOfWeek(Call c) throws Exception {
		String sid = c.json.optString("duser_id");
		JSONArray list = c.json.optJSONArray("seriesOfWeekList"), rows = new JSONArray();
		for (int i = 0; list != null && i < list.length(); i++) {
			Seed.Session s = c.data.session(list.getJSONObject(i).optString("sugang_week_info_num"));
			if (s == null || !enrolled(s, sid)) continue;
			rows.put(new JSONObject()
					.put("sugang_code", s.course.code)
					.put("sugang_week_info_num", s.rno)
					.put("sugang_student_id", sid)
					.put("sugang_attend_kind", c.data.kind(s.rno, sid))
					.put("sugang_attend_memo", reason(c.data, s.rno, sid)));
		}
		return c.ok().put("rollbookuser", rows);
	}

	// E33: 회차들의 출결과 사유를 지운다 (다시 NONE)
	static Object reset2(Call c) throws Exception {
		Store st = c.data.area(Store.class);
		for (String rno : strings(c.json.optJSONArray("drnoList"))) {
			Seed.Session s = c.data.session(rno);
			if (s == null) continue;
			for (Seed.User u : s.course.students) {
				c.data.attendance.remove(rno + "/" + u.id);
				st.reasons.remove(rno + "/" + u.id);
			}
		}
		return c.ok();
	}

	// E34: 한 과목의 회차들 (20개까지) 과 수강생
	static Object classtime(Call c) throws Exception {
		Seed.Course k = c.data.course(c.json.optString("dclass"));
		if (k == null) return c.msg("NoData");
		JSONArray list = new JSONArray(), users = new JSONArray();
		for (Seed.Session s : k.sessions) {
			if (list.length() == 20) break;
			int present = 0, absent = 0;
			for (Seed.User u : k.students) {
				String g = group(c.data.kind(s.rno, u.id));
				if (g.equals("present")) present++;
				if (g.equals("absent")) absent++;
			}
			list.put(new JSONObject()
					.put("sugang_week_info_num", s.rno)
					.put("sugang_order", Integer.toString(s.order))
					.put("rdate", s.date)
					.put("rstime", s.start)
					.put("retime", s.end)
					.put("sugang_modified_class_room", "null")
					.put("professor_id", k.prof.id)
					.put("professor_name", k.prof.name)
					.put("sugang_code", k.code)
					.put("sugang_name", k.name)
					.put("sugang_week_total_number", Integer.toString(k.students.size()))
					.put("sugang_week_attend_number", Integer.toString(present))
					.put("sugang_week_absent_number", Integer.toString(absent))
					.put("sugang_year", s.date.substring(0, 4))
					.put("sugang_date", s.date.substring(4)));
		}
		for (Seed.User u : k.students) {
			users.put(new JSONObject().put("sugang_student_id", u.id).put("sugang_student_name", u.name).put("mac_id", u.macId));
		}
		return c.ok()
				.put("rollbooksang", new JSONObject()
						.put("class_room", k.room)
						.put("sugang_starttime", k.start)
						.put("sugang_endtime", k.end)
						.put("totcount", Integer.toString(k.students.size())))
				.put("rollbook", list)
				.put("rollbookuser", users);
	}

	// X3: 푸시 서버 대역: {"to":<기기 토큰>,"data":{..}} 를 그 기기의 사용자에게 쌓는다 (PushApi.Store.pushes, 푸시 호스트가 건넨다).
	// 몸체는 폼이 아닌 JSON 이라 폼 해석에서 통째로 키가 된다 ("=" 가 있으면 값과 이어 붙인다)
	static Object fcmSend(Call c) throws Exception {
		JSONObject body = c.body.startsWith("{") ? new JSONObject(c.body) : null;
		JSONObject d = body == null ? null : body.optJSONObject("data");
		Seed.User to = null;
		for (Seed.User u : c.data.users.values()) {
			if (body != null && !u.deviceId.isEmpty() && u.deviceId.equals(body.optString("to"))) to = u;
		}
		if (d == null || to == null) return new Raw("{\"success\":0,\"failure\":1}", "application/json");
		Map<String, String> push = new HashMap<>();
		for (java.util.Iterator<String> k = d.keys(); k.hasNext(); ) {
			String key = k.next();
			push.put(key, d.optString(key));
		}
		c.data.area(PushApi.Store.class).pushes.computeIfAbsent(to.id, k -> new ArrayList<>()).add(push);
		return new Raw("{\"success\":1,\"failure\":0}", "application/json");
	}

	// 출결 한 칸을 바꾼다 (없는 회차, 수강하지 않는 학생, 빈 값은 건너뜀); 사유가 오면 ("0" 은 없음) 함께.
	// 결석이 되면 그 학생에게 결석 알림을 더하고 attend 푸시 (2: 알림보관함) 를 보낸다
	static void set(Call c, String rno, String sid, String kind, String sayu) throws Exception {
		Seed.Session s = c.data.session(rno);
		if (s == null || kind.isEmpty() || !enrolled(s, sid)) return;
		NoticeApi.Store notices = c.data.area(NoticeApi.Store.class);  // 시드의 알림은 바꾸기 전의 출결로 만든다
		String old = c.data.kind(rno, sid);
		c.data.setKind(rno, sid, kind);
		if (!sayu.isEmpty() && !sayu.equals("0")) c.data.area(Store.class).reasons.put(rno + "/" + sid, LoginApi.decode(sayu));
		if (group(kind).equals("absent") && !group(old).equals("absent")) {
			c.data.area(PushApi.Store.class).push(c.data.user(sid), "attend", "2", rno, notices.absent(s, c.data.user(sid)).message);
		}
	}

	// 한 회차의 수강생 줄 (ROWWEEK)
	static JSONArray rows(Data d, String rno) throws JSONException {
		JSONArray rows = new JSONArray();
		Seed.Session s = d.session(rno);
		if (s == null) return rows;
		for (Seed.User u : s.course.students) {
			rows.put(new JSONObject()
					.put("sugang_week_info_num", s.rno)
					.put("sugang_student_id", u.id)
					.put("sugang_student_name", u.name)
					.put("sugang_attend_kind", d.kind(s.rno, u.id))
					.put("sugang_attend_memo", reason(d, s.rno, u.id))
					.put("sugang_department_name", u.dept)
					.put("sugang_grade", u.grade)
					.put("etc_info_1", ""));
		}
		return rows;
	}

	static boolean enrolled(Seed.Session s, String sid) {
		for (Seed.User u : s.course.students) {
			if (u.id.equals(sid)) return true;
		}
		return false;
	}

	// 아직 체크 안 함 (앱: NONE, 0, 1, 11, 21 이면 출석체크 버튼이 켜진다)
	static boolean notChecked(String kind) {
		return Arrays.asList("NONE", "0", "1", "11", "21").contains(kind);
	}

	// 출결 묶음
	static String group(String kind) {
		if (Arrays.asList("2", "12", "22", "92", "5").contains(kind)) return "present";
		if (Arrays.asList("3", "13", "23", "35").contains(kind)) return "late";
		if (Arrays.asList("4", "14", "24").contains(kind)) return "early";
		if (Arrays.asList("0", "1", "11", "21", "31", "91").contains(kind)) return "absent";
		return kind;
	}

	private static List<String> strings(JSONArray a) {
		List<String> l = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++) l.add(a.optString(i));
		return l;
	}
}
