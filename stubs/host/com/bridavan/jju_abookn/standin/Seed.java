// Part of the stand-in for the school server: the seed (accounts, courses, sessions, some attendance) and the data classes.
package com.bridavan.jju_abookn.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Seed {
	public static final String PROF_ID = "prof1", PROF_PW = "prof1234", PROF_NAME = "김교수";
	public static final String STUD1_ID = "stud1", STUD1_PW = "stud1234", STUD1_NAME = "이학생";
	public static final String STUD2_ID = "stud2", STUD2_PW = "stud2234", STUD2_NAME = "박학생";
	public static final String STAFF_ID = "staff1", STAFF_PW = "staff1234", STAFF_NAME = "최직원";
	public static final String JJSTUD_ID = "jjstud1", JJSTUD_PW = "jjstud1234", JJSTUD_NAME = "정학생";

	public static final String COURSE1_NAME = "모바일프로그래밍";  // 오늘, 지금 진행 중
	public static final String COURSE2_NAME = "데이터베이스";
	public static final String COURSE3_NAME = "취업특강";          // 비교과 (is_meeting 1)
	public static final String COURSE1_INFO = "101", COURSE2_INFO = "102", COURSE3_INFO = "103";

	public static final int WEEKS = 15;
	public static final int NOW_WEEK = 6;          // 오늘 수업은 6주차
	public static final String NOW_RNO = "20006";  // 진행 중인 회차 (rno = 10000 * (과목순번+1) + 주차)
	public static final String POLICY = "1";
	public static final String NOW_POLICY = "17";  // 진행 중인 회차는 번호 출석 (교수 홈 화면의 진행 중 수업은 17만 보인다)

	public static class User {
		public String id, pw, name, dept, grade;
		public int gubun;  // 0 직원, 1 학생, 2 교수
		public String deviceId = "", deviceGubun = "Android", macId = "Android", macName;

		User(String id, String pw, String name, int gubun, String dept, String grade) {
			this.id = id; this.pw = pw; this.name = name; this.gubun = gubun; this.dept = dept; this.grade = grade;
			this.macName = id;
		}

		// xuser.CLSF1_NM
		public String clsf() {
			return gubun == 2 ? "교수" : gubun == 0 ? "직원" : "학생";
		}
	}

	public static class Course {
		public String infoNum, code, name, section, room, dept;
		public User prof;
		public int weekday;        // 1 월 .. 7 일
		public String start, end;  // HHmm
		public boolean etc;        // 비교과 ("etcbook")
		public final List<User> students = new ArrayList<>();
		public final List<Session> sessions = new ArrayList<>();  // 주차 순
	}

	public static class Session {
		public String rno;         // sugang_week_info_num
		public Course course;
		public int order;          // 주차 1..n
		public String date;        // yyyyMMdd
		public String start, end;  // HHmm
		public String policy, detail;  // week_attend_policy, week_attend_detail (12개 필드)
	}

	public static class Mark {
		public final String kind;
		public final long time;

		public Mark(String kind, long time) { this.kind = kind; this.time = time; }
	}

	public static Data make() {
		Data d = new Data();
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(Data.now());
		int todayIdx = (today.get(Calendar.DAY_OF_WEEK) + 5) % 7;  // 월 0 .. 일 6
		Calendar start = (Calendar) today.clone();
		start.add(Calendar.DATE, -todayIdx - 7 * (NOW_WEEK - 1));
		int m = start.get(Calendar.MONTH) + 1, y = start.get(Calendar.YEAR);
		d.semester = (m >= 3 && m <= 8) ? "1" : "2";
		d.year = Integer.toString(m <= 2 ? y - 1 : y);
		d.semesterNum = d.year + d.semester + "0";
		SimpleDateFormat ymd = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
		d.semStart = ymd.format(start.getTime());
		Calendar end = (Calendar) start.clone();
		end.add(Calendar.DATE, 7 * WEEKS - 1);
		d.semEnd = ymd.format(end.getTime());

		String dept = "컴퓨터공학과";
		User prof = add(d, new User(PROF_ID, PROF_PW, PROF_NAME, 2, dept, ""));
		User s1 = add(d, new User(STUD1_ID, STUD1_PW, STUD1_NAME, 1, dept, "3"));
		User s2 = add(d, new User(STUD2_ID, STUD2_PW, STUD2_NAME, 1, dept, "2"));
		add(d, new User(STAFF_ID, STAFF_PW, STAFF_NAME, 0, "교무처", ""));
		User jj = add(d, new User(JJSTUD_ID, JJSTUD_PW, JJSTUD_NAME, 1, dept, "1"));

		// 첫 과목: 오늘 요일, 지금 -30분 ~ +60분 (같은 날 안으로 자름)
		int mins = today.get(Calendar.HOUR_OF_DAY) * 60 + today.get(Calendar.MINUTE);
		String nowStart = hhmm(Math.max(0, mins - 30)), nowEnd = hhmm(Math.min(23 * 60 + 59, mins + 60));
		String pre = d.year + "-" + d.semester + "-";
		Course c1 = course(d, COURSE1_INFO, pre + "MP301-3-01-140794-1", COURSE1_NAME, "공학관 301호", prof, todayIdx, nowStart, nowEnd, false);
		Course c2 = course(d, COURSE2_INFO, pre + "DB201-2-01-140794-1", COURSE2_NAME, "공학관 205호", prof, (todayIdx + 2) % 7, "1000", "1150", false);
		Course c3 = course(d, COURSE3_INFO, pre + "ETC01-0-01-140794-1", COURSE3_NAME, "학생회관 대강당", prof, (todayIdx + 4) % 7, "1400", "1550", true);
		for (Course k : d.courses) {
			k.students.add(s1);
			k.students.add(s2);
			k.students.add(jj);
			for (int w = 1; w <= WEEKS; w++) {
				Calendar day = (Calendar) start.clone();
				day.add(Calendar.DATE, 7 * (w - 1) + k.weekday - 1);
				Session s = new Session();
				s.rno = Integer.toString(10000 * (d.courses.indexOf(k) + 2) + w);
				s.course = k;
				s.order = w;
				s.date = ymd.format(day.getTime());
				s.start = k.start;
				s.end = k.end;
				s.policy = s.rno.equals(NOW_RNO) ? NOW_POLICY : POLICY;
				// [0]정책 [1]30 [2]90 [3]비콘 major [4]minor [5]출석체크 사용(1) / 번호 출석의 인증번호(0 = 아직 없음) [8]시작 yyyyMMddHHmmss [9]지각 기준(분) [10]퇴실체크 [11]분반 구분
				int rno = Integer.parseInt(s.rno);
				s.detail = s.policy + ",30,90," + (rno / 10000) + "," + (rno % 10000) + "," + (s.policy.equals("17") ? "0" : "1") + ",0,0," + s.date + s.start + "00,10,0,1";
				k.sessions.add(s);
				d.sessions.put(s.rno, s);
			}
		}

		// 지난 주차 출결 (첫 과목 stud1: 출석, 지각, 결석, 출석, 결석 -> 결석 2회 = 경고 1단계)
		mark(d, c1, s1, "2", "3", "1", "2", "1");
		mark(d, c1, s2, "2", "2", "2", "4", "2");
		mark(d, c1, jj, "2", "2", "2", "2", "2");
		mark(d, c2, s1, "2", "2", "2", "2", "2");
		mark(d, c2, s2, "2", "3", "2", "2", "2");
		mark(d, c3, s1, "2", "2", "2", "2", "2");
		return d;
	}

	private static User add(Data d, User u) {
		d.users.put(u.id, u);
		return u;
	}

	private static Course course(Data d, String info, String code, String name, String room, User prof,
			int dayIdx, String start, String end, boolean etc) {
		Course k = new Course();
		k.infoNum = info; k.code = code; k.name = name; k.section = "01"; k.room = room; k.dept = prof.dept;
		k.prof = prof; k.weekday = dayIdx + 1; k.start = start; k.end = end; k.etc = etc;
		d.courses.add(k);
		return k;
	}

	// 1주차부터 차례로 출결 기록 (기록 시각 = 그 회차 시작 시각)
	private static void mark(Data d, Course k, User u, String... kinds) {
		for (int i = 0; i < kinds.length; i++) {
			Session s = k.sessions.get(i);
			try {
				long t = new SimpleDateFormat("yyyyMMddHHmm", Locale.KOREA).parse(s.date + s.start).getTime();
				d.attendance.put(s.rno + "/" + u.id, new Mark(kinds[i], t));
			} catch (java.text.ParseException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static String hhmm(int minutes) {
		return String.format(Locale.ROOT, "%02d%02d", minutes / 60, minutes % 60);
	}
}
