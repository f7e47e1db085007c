// Part of the stand-in for the school server: the settings page's inquiry (applog.php).
package com.bridavan.jju_abookn.standin;

import java.util.ArrayList;
import java.util.List;

public class OptionApi {

	static void register(SchoolServer s) {
		s.register("applog.php", false, OptionApi::appLog);  // 쿠키 없이, 평문 폼
	}

	// 받은 문의 (hname, hid, hlog 그대로)
	public static class Store {
		public final List<String[]> inquiries = new ArrayList<>();

		public Store(Data d) {
		}
	}

	// X1: 문의를 저장; 앱은 응답을 읽지 않는다
	static Object appLog(Call c) {
		c.data.area(Store.class).inquiries.add(new String[]{c.form.get("hname"), c.form.get("hid"), c.form.get("hlog")});
		return new Raw("OK", "text/plain; charset=UTF-8");
	}
}
