// Part of the stand-in for the school server: the job "log in" (rb_login.php).
package com.bridavan.jju_abookn.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;

public class LoginApi {

	static void register(SchoolServer s) {
		s.register("rb_login.php", false, LoginApi::login);
	}

	// E1: 아이디/비밀번호 확인, 세션 쿠키, 사용자 정보와 과목 목록
	static Object login(Call c) throws Exception {
		String id = c.json.optString("duser_id").replace(" ", "").replace("\"", "");
		String pw = decode(c.json.optString("duser_pw"));
		Seed.User u = c.data.user(id);
		if (u == null) return c.msg("NoUser");
		if (!u.pw.equals(pw)) return c.msg("NoIdPass");
		if (c.json.has("device_id")) {  // 앱 로그인만 기기 정보를 보낸다 (위젯/시간표는 안 보냄)
			u.deviceId = c.json.optString("device_id");
			u.deviceGubun = c.json.optString("device_gubun", u.deviceGubun);
			u.macId = c.json.optString("mac_id", u.macId);
			u.macName = decode(c.json.optString("mac_name", u.macName));
		}
		c.login(u);
		if (u.gubun == 0) {  // 직원: 푸시 전용
			JSONObject r = c.msg("PsOk");
			r.put("rollbooksang", new JSONObject().put("android_version", "1.0"));
			return r;
		}
		Data d = c.data;
		JSONObject r = c.ok();
		r.put("xuser", new JSONObject()
				.put("USER_NM", u.name)
				.put("CLSF1_NM", u.clsf())
				.put("DEPT_NM", u.dept)
				.put("android_version", "1.0")
				.put("device_Info", new JSONObject().put("mac_id", u.macId)));
		JSONArray edits = new JSONArray();
		// 수정 가능 기간: 1 = 항상 (규칙 1), 2·3 = 학기 전체
		edits.put(edit(d, "1", "1", "0", "0", "0"));
		edits.put(edit(d, "2", d.semStart, d.semEnd, d.semStart, d.semEnd));
		edits.put(edit(d, "3", d.semStart, d.semEnd, d.semStart, d.semEnd));
		r.put("rollbooksang", new JSONObject()
				.put("sugang_year", d.year)
				.put("sugang_semester", d.semester)
				.put("sugang_semester_num", d.semesterNum)
				.put("currentModifyDateDBList", edits));
		JSONArray list = new JSONArray();
		for (Seed.Course k : d.coursesOf(u)) {
			list.put(courseJson(d, k));
		}
		r.put("rollbook", list);
		r.put("seasonSugangInfoList", new JSONArray());
		r.put("seasonSugangInfoListForProAndStu", new JSONArray());
		return r;
	}

	// 앱이 URL 인코딩해서 보낸 값 (잘린 값이면 그대로)
	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static JSONObject edit(Data d, String num, String start, String end, String sstart, String send) throws JSONException {
		return new JSONObject()
				.put("sugang_semester_num", d.semesterNum)
				.put("current_modify_date_num", num)
				.put("modify_start_date", start)
				.put("modify_end_date", end)
				.put("modify_sugang_start_date", sstart)
				.put("modify_sugang_end_date", send);
	}

	// 과목 한 줄 (12개 기본 키 + 교수용 키 + is_meeting)
	public static JSONObject courseJson(Data d, Seed.Course k) throws JSONException {
		return new JSONObject()
				.put("sugang_info_num", k.infoNum)
				.put("sugang_code", k.code)
				.put("sugang_name", k.name)
				.put("professor_id", k.prof.id)
				.put("professor_name", k.prof.name)
				.put("class_room", k.room)
				.put("sugang_week", Integer.toString(k.weekday))
				.put("sugang_starttime", k.start)
				.put("sugang_endtime", k.end)
				.put("sugang_startdate", d.semStart)
				.put("sugang_enddate", d.semEnd)
				.put("sugang_class", k.section)
				.put("is_meeting", k.etc ? "1" : "0")
				.put("graduate_gubun", "0")
				.put("is_complete", "0")
				.put("sugang_department_name", k.dept);
	}
}
