// Part of the stand-in for the school server: all in-memory data (made by Seed, replaced on reset).
package com.bridavan.jju_abookn.standin;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Data {
	// 학기
	public String year;          // 학년도, 예 "2026"
	public String semester;      // "1" | "2"
	public String semesterNum;   // 예 "202620"
	public String semStart;      // yyyyMMdd (1주차 월요일)
	public String semEnd;        // yyyyMMdd

	public final Map<String, Seed.User> users = new LinkedHashMap<>();
	public final List<Seed.Course> courses = new ArrayList<>();
	public final Map<String, Seed.Session> sessions = new LinkedHashMap<>();  // rno -> 수업 회차
	public final Map<String, Seed.Mark> attendance = new HashMap<>();        // rno + "/" + 학번 -> 출결
	public final Map<String, String> logins = new HashMap<>();               // JSESSIONID -> 사용자 id

	private static final SecureRandom random = new SecureRandom();
	private final Map<Class<?>, Object> areas = new HashMap<>();

	// 영역(엔드포인트 파일)마다 자기 저장소: 처음 쓸 때 (Data) 생성자로 만들고, reset 때 Data 와 함께 새로 만들어진다
	public synchronized <T> T area(Class<T> cls) {
		try {
			if (!areas.containsKey(cls)) areas.put(cls, cls.getDeclaredConstructor(Data.class).newInstance(this));
			return cls.cast(areas.get(cls));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	// 모든 시각은 여기서 (앱과 같은 System.currentTimeMillis 시계)
	public static long now() {
		return System.currentTimeMillis();
	}

	public static String now(String pattern) {
		return new SimpleDateFormat(pattern, Locale.KOREA).format(new Date(now()));
	}

	public Seed.User user(String id) {
		return id == null ? null : users.get(id);
	}

	public Seed.Course course(String code) {
		for (Seed.Course k : courses) {
			if (k.code.equals(code)) return k;
		}
		return null;
	}

	public Seed.Session session(String rno) {
		return rno == null ? null : sessions.get(rno);
	}

	// 교수: 담당 과목, 학생: 수강 과목, 직원: 없음
	public List<Seed.Course> coursesOf(Seed.User u) {
		List<Seed.Course> list = new ArrayList<>();
		for (Seed.Course k : courses) {
			if ((u.gubun == 2 && k.prof == u) || (u.gubun == 1 && k.students.contains(u))) list.add(k);
		}
		return list;
	}

	// 출결: 없으면 "NONE"
	public String kind(String rno, String studentId) {
		Seed.Mark m = attendance.get(rno + "/" + studentId);
		return m == null ? "NONE" : m.kind;
	}

	public Seed.Mark mark(String rno, String studentId) {
		return attendance.get(rno + "/" + studentId);
	}

	public void setKind(String rno, String studentId, String kind) {
		attendance.put(rno + "/" + studentId, new Seed.Mark(kind, now()));
	}

	// 로그인 세션
	public String newLogin(Seed.User u) {
		String id = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		logins.put(id, u.id);
		return id;
	}

	public Seed.User userOfCookie(String jsessionid) {
		return jsessionid == null ? null : user(logins.get(jsessionid));
	}

	// 모든 세션을 버린다: 다음 호출은 NoLogin
	public void expireSessions() {
		logins.clear();
	}
}
