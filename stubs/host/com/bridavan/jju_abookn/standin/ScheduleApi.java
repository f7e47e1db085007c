// Part of the stand-in for the school server: personal schedule, class memos and the cafeteria page.
package com.bridavan.jju_abookn.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ScheduleApi {

	// 일정 목록의 16개 키 (E47: 모두 getString 으로 읽힌다)
	static final String[] KEYS = {"sch_num", "sch_gubun", "sch_subject", "sch_content", "start_date", "start_time", "end_date",
			"end_time", "sugang_week_num", "repeat_yn", "repeat_num", "sch_execute", "sch_color", "sch_etc", "sch_alarm", "sch_id"};

	// 사용자별 일정과 메모 (sch_gubun "schedule" | "memo")
	public static class Store {
		public final Map<String, List<JSONObject>> byUser = new HashMap<>();
		int next = 1;

		public Store(Data d) {
		}

		public List<JSONObject> of(String userId) {
			return byUser.computeIfAbsent(userId, k -> new ArrayList<>());
		}
	}

	static void register(SchoolServer s) {
		s.register("e_au_new/e_get_attend2_schedule", true, ScheduleApi::get);
		s.register("e_au_new/e_save_attend2_schedule", true, ScheduleApi::save);
		s.register("e_au_new/e_remove_attend2_schedule", true, ScheduleApi::remove);
		s.register("food.jsp", false, ScheduleApi::food);
	}

	// E47: 기간(start_date..end_date)에 걸친 내 일정과 메모
	static Object get(Call c) throws Exception {
		String from = c.json.optString("start_date", "00000000"), to = c.json.optString("end_date", "99999999");
		JSONArray list = new JSONArray();
		for (JSONObject o : c.data.area(Store.class).of(c.user.id)) {
			if (o.getString("start_date").compareTo(to) <= 0 && o.getString("end_date").compareTo(from) >= 0) list.put(o);
		}
		return c.ok().put("result", new JSONObject().put("scheduleList", list));
	}

	// E48: 저장하고 새 번호를 돌려준다
	static Object save(Call c) throws Exception {
		Store st = c.data.area(Store.class);
		JSONArray in = c.json.getJSONArray("scheduleList"), out = new JSONArray();
		for (int i = 0; i < in.length(); i++) {
			JSONObject src = in.getJSONObject(i), o = new JSONObject();
			for (String k : KEYS) o.put(k, src.optString(k, ""));
			String num = Integer.toString(st.next++);
			o.put("sch_num", num).put("sch_id", c.user.id);
			st.of(c.user.id).add(o);
			out.put(new JSONObject().put("sch_num", num));
		}
		return c.ok().put("result", new JSONObject().put("scheduleList", out));
	}

	// E49: 내 일정 중 그 번호들을 지운다
	static Object remove(Call c) throws Exception {
		JSONArray in = c.json.getJSONArray("scheduleList");
		List<JSONObject> mine = c.data.area(Store.class).of(c.user.id);
		for (int i = 0; i < in.length(); i++) {
			String num = in.getJSONObject(i).optString("sch_num");
			for (Iterator<JSONObject> it = mine.iterator(); it.hasNext(); ) {
				if (it.next().getString("sch_num").equals(num)) it.remove();
			}
		}
		return c.ok();
	}

	// 이번 주 월~금 식단 (중식, 석식)
	static final String[][] MENU = {
			{"김치찌개<BR />쌀밥<BR />계란말이", "돈까스<BR />우동"},
			{"된장찌개<BR />제육볶음", "비빔밥<BR />미역국"},
			{"카레라이스<BR />샐러드", "등록된 식단정보가 없습니다."},
			{"불고기<BR />잡채", "칼국수<BR />김밥"},
			{"순두부찌개<BR />생선구이", "등록된 식단정보가 없습니다."}};

	// 식단 페이지: 앱(timetable_main, 위젯)은 정해진 글자 자리로 잘라 읽는다
	// 탭 머리 바로 뒤 14자 = 날짜 "yyyy-MM-dd<br>", <div id="tab-N"> 부터 615자 안에 <th>(여는 태그 44자) 와 <td>(46자) 두 쌍
	static Object food(Call c) {
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(Data.now());
		day.add(Calendar.DATE, -((day.get(Calendar.DAY_OF_WEEK) + 5) % 7));  // 이번 주 월요일
		SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
		StringBuilder tabs = new StringBuilder("<ul class=\"tabs\">\n"), divs = new StringBuilder();
		for (int n = 1; n <= 5; n++) {
			tabs.append("<li class=\"tab").append(n).append("\"><a href='#tab-").append(n).append("'>")
					.append(ymd.format(day.getTime())).append("<br>(").append("월화수목금".charAt(n - 1)).append(")</a></li>\n");
			divs.append("<div id=\"tab-").append(n).append("\">\n<table class=\"food\">\n")
					.append(row("중식", MENU[n - 1][0])).append(row("석식", MENU[n - 1][1])).append("</table>\n</div>\n");
			day.add(Calendar.DATE, 1);
		}
		tabs.append("</ul>\n");
		String pad = "<!--" + " ".repeat(640) + "-->\n";  // 마지막 탭도 615자를 읽을 수 있게
		return new Raw("<html><head><meta charset=\"UTF-8\"><title>식단</title></head><body>\n" + tabs + divs + pad + "</body></html>\n",
				"text/html; charset=UTF-8");
	}

	private static String row(String kind, String menu) {
		return "<tr><th scope=\"row\" class=\"meal_nm\" width=\"20%\">" + kind + "</th>"
				+ "<td class=\"food_menu\" style=\"text-align:left\">" + menu + "</td></tr>\n";
	}
}
