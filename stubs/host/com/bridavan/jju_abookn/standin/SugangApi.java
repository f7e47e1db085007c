// Part of the stand-in for the school server: extracurricular course sign-up.
package com.bridavan.jju_abookn.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SugangApi {

	static void register(SchoolServer s) {
		s.register("student_log_all", true, SugangApi::studentLogAll);
		s.register("sugangsaeng_apply_direct_student_async", true, SugangApi::apply);
		s.register("sugangsaeng_apply_direct_student_async_status", true, SugangApi::applyStatus);
		s.register("sugangsaeng_cancle_direct_student", true, SugangApi::cancel);
		s.register("sugang_info_config_list", true, SugangApi::configList);
	}

	public static final String OPEN_NAME = "창업특강";    // 신청 기간 중, 정원 2 (1명 신청)
	public static final String FULL_NAME = "글쓰기특강";  // 신청 기간 중, 정원 1 (다 참)
	public static final String CLOSED_NAME = "진로특강";  // 신청 기간이 지남, 정원 제한 없음

	// 개설 비교과 강의 하나: 신청 기간 (yyyyMMddHHmm,yyyyMMddHHmm), 정원 (0 = 제한 없음), 신청한 학생들
	public static class Open {
		public final Seed.Course course = new Seed.Course();
		public String window;
		public int max;
		public final Set<String> students = new LinkedHashSet<>();

		boolean inWindow() {
			String[] w = window.split(",");
			String now = Data.now("yyyyMMddHHmm");
			return now.compareTo(w[0]) >= 0 && now.compareTo(w[1]) <= 0;
		}

		boolean full() {
			return max > 0 && students.size() >= max;
		}
	}

	public static class Store {
		public final List<Open> open = new ArrayList<>();
		public final List<String[]> results = new ArrayList<>();  // {학번, 처리 결과}: 비동기 신청의 결과, 조회하면 비운다

		public Store(Data d) {
			Seed.User prof = d.user(Seed.PROF_ID);
			long day = 24L * 3600 * 1000;
			String yesterday = at(Data.now() - day), week = at(Data.now() + 7 * day), before = at(Data.now() - 8 * day);
			add(d, "201", "ETC11", OPEN_NAME, prof, yesterday + "," + week, 2).students.add(Seed.STUD2_ID);
			add(d, "202", "ETC12", FULL_NAME, prof, yesterday + "," + week, 1).students.add(Seed.STUD2_ID);
			add(d, "203", "ETC13", CLOSED_NAME, prof, before + "," + yesterday, 0);
		}

		private Open add(Data d, String info, String sub, String name, Seed.User prof, String window, int max) {
			Open o = new Open();
			Seed.Course k = o.course;
			k.infoNum = info; k.code = d.year + "-" + d.semester + "-" + sub + "-0-01-140794-1"; k.name = name;
			k.section = "01"; k.room = "학생회관 세미나실"; k.dept = prof.dept; k.prof = prof;
			k.weekday = 3; k.start = "1600"; k.end = "1750"; k.etc = true;
			o.window = window;
			o.max = max;
			open.add(o);
			return o;
		}

		public Open find(String infoNum) {
			for (Open o : open) {
				if (o.course.infoNum.equals(infoNum)) return o;
			}
			return null;
		}

		private static String at(long t) {
			return new java.text.SimpleDateFormat("yyyyMMddHHmm", java.util.Locale.KOREA).format(new java.util.Date(t));
		}
	}

	// E40: 학생이 듣는 과목 (정규 + 신청한 비교과). 학생이 아니면 Http403
	static Object studentLogAll(Call c) throws Exception {
		if (c.user.gubun != 1) return c.msg("Http403");
		JSONArray list = new JSONArray();
		for (Seed.Course k : c.data.coursesOf(c.user)) {
			list.put(LoginApi.courseJson(c.data, k));
		}
		for (Open o : c.data.area(Store.class).open) {
			if (o.students.contains(c.user.id)) list.put(LoginApi.courseJson(c.data, o.course));
		}
		return c.ok().put("rollbook", list);
	}

	// E41: 신청 기간 안이고 정원이 남았으면 신청 (결과는 E42 로); 본인이 아니거나 기간 밖이거나 정원이 찼으면 Http403
	static Object apply(Call c) throws Exception {
		Store st = c.data.area(Store.class);
		JSONArray list = c.json.getJSONArray("sugangStudentInfoList");
		for (int i = 0; i < list.length(); i++) {
			JSONObject r = list.getJSONObject(i);
			Open o = st.find(r.optString("sugang_info_num"));
			if (c.user.gubun != 1 || !c.user.id.equals(r.optString("sugang_student_id")) || o == null
					|| !o.course.code.equals(r.optString("sugang_code")) || !o.inWindow()
					|| (o.full() && !o.students.contains(c.user.id))) {
				return c.msg("Http403");
			}
		}
		for (int i = 0; i < list.length(); i++) {
			Open o = st.find(list.getJSONObject(i).getString("sugang_info_num"));
			o.students.add(c.user.id);
			st.results.add(new String[]{c.user.id, o.course.name + " 수강신청이 완료되었습니다."});
		}
		return c.ok();
	}

	// E42: 이 사용자의 처리된 신청 결과 (한 번 알려 주면 지운다)
	static Object applyStatus(Call c) throws Exception {
		Store st = c.data.area(Store.class);
		JSONArray list = new JSONArray();
		for (java.util.Iterator<String[]> it = st.results.iterator(); it.hasNext(); ) {
			String[] r = it.next();
			if (!r[0].equals(c.user.id)) continue;
			list.put(new JSONObject().put("message", r[1]));
			it.remove();
		}
		return c.ok().put("result", new JSONObject().put("applyDirectStudentAsyncMapMessageList", list));
	}

	// E43: 신청 기간 안에 신청한 강의만 취소, 아니면 Http403
	static Object cancel(Call c) throws Exception {
		Store st = c.data.area(Store.class);
		JSONArray list = c.json.getJSONArray("sugangStudentInfoList");
		for (int i = 0; i < list.length(); i++) {
			JSONObject r = list.getJSONObject(i);
			Open o = st.find(r.optString("sugang_info_num"));
			if (!c.user.id.equals(r.optString("sugang_student_id")) || o == null || !o.inWindow()
					|| !o.students.contains(c.user.id)) {
				return c.msg("Http403");
			}
		}
		for (int i = 0; i < list.length(); i++) {
			st.find(list.getJSONObject(i).getString("sugang_info_num")).students.remove(c.user.id);
		}
		return c.ok();
	}

	// E44: 개설 비교과 강의 전부 (신청 기간과 정원, 지금 인원); 기간 밖의 강의는 앱이 거른다
	static Object configList(Call c) throws Exception {
		JSONArray list = new JSONArray();
		for (Open o : c.data.area(Store.class).open) {
			Seed.Course k = o.course;
			list.put(new JSONObject()
					.put("sugang_code", k.code)
					.put("sugang_name", k.name)
					.put("sugang_info_num", k.infoNum)
					.put("professor_name", k.prof.name)
					.put("class_room", k.room)
					.put("sugang_string_time", "월화수목금토일".charAt(k.weekday - 1) + " " + k.start.substring(0, 2) + ":" + k.start.substring(2)
							+ "-" + k.end.substring(0, 2) + ":" + k.end.substring(2))
					.put("sugang_starttime", k.start)
					.put("sugang_endtime", k.end)
					.put("sugang_sub_code", k.code.split("-")[2])
					.put("sugang_startdate", c.data.semStart)
					.put("sugang_enddate", c.data.semEnd)
					.put("sugang_department_name", k.dept)
					.put("sugang_department_code", "140794")
					.put("sugang_grade", "0")
					.put("sugang_total_number", Integer.toString(o.students.size()))
					.put("sugangInfoConfig", new JSONObject()
							.put("sugang_info_config", o.window)
							.put("max_total_number", Integer.toString(o.max))));
		}
		return c.ok().put("result", list);
	}
}
