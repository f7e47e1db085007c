/*
 * Tests the timetable screens and the home-screen widget against the SchoolServer's schedule,
 * attendance and cafeteria data. Every test starts logged in as stud1. openTimetable waits for the
 * refresh toast, because the screen shows nothing until its login and downloads finish. The tests
 * write schedules and memos through the screens and check them in ScheduleApi's store. They close
 * the screen and reopen it to check that the data comes back from the server. returnResult passes
 * a child screen's result back by hand, since Robolectric does not deliver it. Week and month
 * helpers pick the fragment for the current week or month the way the app computes them. The
 * widget test uses a shadow that adds a missing updateAppWidget overload.
 */
package com.bridavan.jju_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bridavan.jju_abookn.standin.Data;
import com.bridavan.jju_abookn.standin.ScheduleApi;
import com.bridavan.jju_abookn.standin.SchoolServer;
import com.bridavan.jju_abookn.standin.Seed;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TimetableTest {

    private SchoolServer server;
    /**
     * Home screen of the logged-in student. The timetable is opened from its menu button.
     */
    private Xidstory_main home;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        home = Host.logIn(Seed.STUD1_ID, Seed.STUD1_PW).get();
    }

    // 홈의 메뉴 버튼 2로 시간표를 연다 (시간표 로그인, 일정, 출결을 받을 때까지)
    private ActivityController<timetable_main> openTimetable() {
        home.findViewById(R.id.menu2btn).performClick();
        // Clears earlier toasts so the wait below matches only the refresh toast of this opening.
        ShadowToast.reset();
        ActivityController<timetable_main> tm = Host.open(timetable_main.class, Host.started(home, timetable_main.class));
        Host.waitFor("시간표 새로고침", () -> "새로고침 되었습니다.".equals(Host.lastToast()));
        return tm;
    }

    private static void close(ActivityController<? extends Activity> a) {
        a.pause().stop().destroy();
    }

    private List<JSONObject> stored() {
        return server.data.area(ScheduleApi.Store.class).of(Seed.STUD1_ID);
    }

    // 띄운 화면이 결과를 돌려주고 닫히면, 띄운 화면이 그 결과를 받는다
    private static void returnResult(Activity from, Intent started, Activity to) {
        // Sends the child's result code and Intent into the parent's onActivityResult, then lets
        // the parent redraw.
        shadowOf(from).receiveResult(started, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
        Host.idle(300);
    }

    // 앱처럼 "이번 주" 월요일 (Calendar 의 요일 맞추기)
    private static Calendar monday() {
        Calendar c = Calendar.getInstance();
        // Moves to Monday within the Calendar's current week. Which week that is follows the
        // default locale's first day of week, the same way the app computes it.
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return c;
    }

    // 이번 주 시간표 화면에 오전 8시 이후로 보이는 stud1 의 수업 회차
    private Seed.Session sessionShownThisWeek() {
        String mon = new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(monday().getTime());
        Calendar f = monday();
        f.add(Calendar.DATE, 4);
        String fri = new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(f.getTime());
        for (Seed.Session s : server.data.sessions.values()) {
            // The dates are fixed-width yyyyMMdd and the times HHmm, so comparing them as strings
            // orders them correctly. Sessions before 0800 are skipped, since the week view starts
            // at 8 o'clock.
            if (s.date.compareTo(mon) >= 0 && s.date.compareTo(fri) <= 0 && s.start.compareTo("0800") >= 0) return s;
        }
        throw new AssertionError("이번 주 수업 없음");
    }

    // 보이는 주(이번 주)의 시간표 조각
    private static timetable_t_fragment weekPage(timetable_main tm) {
        String mon = new SimpleDateFormat("MM/dd", Locale.KOREA).format(monday().getTime());
        for (Fragment f : tm.getSupportFragmentManager().getFragments()) {
            // The fragment manager may hold pages for several weeks. The page for this week is the
            // one whose date label starts with Monday's MM/dd.
            if (f instanceof timetable_t_fragment && ((timetable_t_fragment) f).datetext.getText().toString().startsWith(mon)) {
                return (timetable_t_fragment) f;
            }
        }
        throw new AssertionError("이번 주 시간표 없음");
    }

    // 보이는 달(이번 달)의 일정 조각
    private static timetable_sc_fragment monthPage(timetable_main tm) {
        Calendar c = Calendar.getInstance();
        // The month has no padding, so April gives "…년 4월 일정".
        String title = c.get(Calendar.YEAR) + "년 " + (c.get(Calendar.MONTH) + 1) + "월 일정";
        for (Fragment f : tm.getSupportFragmentManager().getFragments()) {
            if (f instanceof timetable_sc_fragment && ((timetable_sc_fragment) f).datetext.getText().toString().equals(title)) {
                return (timetable_sc_fragment) f;
            }
        }
        throw new AssertionError("이번 달 일정 없음");
    }

    // 달력 첫 줄의 토요일 칸을 누른다
    private static void tapFirstSaturday(timetable_main tm) {
        Host.idle(300);
        // Child 0 of the month list is skipped, child 1 is taken as the first week row, and line17
        // is its Saturday cell.
        View firstWeek = monthPage(tm).pmlist2.getChildAt(1);
        firstWeek.findViewById(R.id.line17).performClick();
    }

    private static TextView textOf(ViewGroup root, String text) {
        // A depth-first search for the first TextView whose text equals text exactly. It returns
        // null when there is none.
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
            if (v instanceof ViewGroup) {
                TextView t = textOf((ViewGroup) v, text);
                if (t != null) return t;
            }
        }
        return null;
    }

    // 일정: 달력의 날을 눌러 쓰고(빈 제목은 안내), 다시 열어도 달력과 그날 목록에 있고, 지우면 서버에서도 사라진다
    @Test
    public void scheduleIsSavedShownAndDeleted() throws Exception {
        ActivityController<timetable_main> tm = openTimetable();
        tm.get().findViewById(R.id.planbtn).performClick();
        tapFirstSaturday(tm.get());
        Intent write = Host.started(tm.get(), timetable_sc.class);
        ActivityController<timetable_sc> sc = Host.open(timetable_sc.class, write);
        // Saving with an empty title shows only a toast and writes nothing to the server.
        sc.get().findViewById(R.id.savebutton).performClick();
        assertEquals("일정을 입력해주세요", Host.lastToast());
        assertTrue(stored().isEmpty());

        ((TextView) sc.get().findViewById(R.id.snameedit)).setText("스터디 모임");
        sc.get().findViewById(R.id.savebutton).performClick();
        Host.waitFor("일정 저장", () -> stored().size() == 1);
        // The day comes from the tapped calendar cell and must be the stored start_date.
        String day = write.getStringExtra("startdate");
        assertEquals("schedule", stored().get(0).getString("sch_gubun"));
        assertEquals(day, stored().get(0).getString("start_date"));
        sc.get().findViewById(R.id.backbutton).performClick();
        // The back button sets a result, and delivering it makes the calendar redraw with the new
        // schedule.
        returnResult(tm.get(), write, sc.get());
        assertTrue(Host.visibleTexts(tm.get()).contains("스터디 모임"));
        close(sc);
        close(tm);

        // 다시 열면 서버에서 받은 일정이 달력에 있고, 그날을 누르면 그날의 일정 목록이 열린다
        tm = openTimetable();
        tm.get().findViewById(R.id.planbtn).performClick();
        Host.idle(300);
        assertTrue(Host.visibleTexts(tm.get()).contains("스터디 모임"));
        tapFirstSaturday(tm.get());
        ActivityController<timetable_DaySangse> daily = Host.open(timetable_DaySangse.class, Host.started(tm.get(), timetable_DaySangse.class));
        assertTrue(Host.visibleTexts(daily.get()).contains("스터디 모임"));

        // 그날 목록의 추가 화면에서 지운다
        daily.get().findViewById(R.id.scbtn).performClick();
        sc = Host.open(timetable_sc.class, Host.started(daily.get(), timetable_sc.class));
        // The add screen opened from the day list lists that day's schedules, each with a delete
        // image.
        assertNotNull(textOf((ViewGroup) sc.get().findViewById(R.id.mlist), "스터디 모임"));
        sc.get().findViewById(R.id.del_image).performClick();
        Host.waitFor("일정 삭제", () -> stored().isEmpty());
        assertFalse(Host.visibleTexts(sc.get()).contains("스터디 모임"));
    }

    // 일정 쓰기 화면의 날짜나 시간 버튼을 눌러 뜬 선택 창에서 고르고 확인을 누른다
    private static void pick(timetable_sc form, int button, int... value) {
        form.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // For the date picker, value holds year, 0-based month and day. For the time picker, it
        // holds hour and minute.
        if (dialog instanceof DatePickerDialog) ((DatePickerDialog) dialog).updateDate(value[0], value[1], value[2]);
        else ((TimePickerDialog) dialog).updateTime(value[0], value[1]);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(50);  // 날짜 창의 확인은 메인 스레드로 보내진 뒤에 돈다
    }

    // 화면이 보이는 시작과 끝, 저장된 일정의 시작과 끝 (yyyyMMddHHmm00 ~ yyyyMMddHHmm00)
    private static String shown(timetable_sc form) {
        String[] t = new String[4];
        int[] ids = {R.id.datebutton, R.id.timebutton, R.id.edatebutton, R.id.etimebutton};
        // Dashes and colons are removed from the button labels, so "09:05" becomes "0905". Then
        // "00" seconds are appended, which matches the stored format.
        for (int i = 0; i < 4; i++) t[i] = ((TextView) form.findViewById(ids[i])).getText().toString().replaceAll("[-:]", "");
        return t[0] + t[1] + "00 ~ " + t[2] + t[3] + "00";
    }

    private static String saved(JSONObject o) throws Exception {
        // Stored start and end joined in the same shape as shown, so the two can be compared as
        // strings.
        return o.getString("start_date") + o.getString("start_time") + " ~ " + o.getString("end_date") + o.getString("end_time");
    }

    // 일정 알림: 보이는 끝보다 이르지 않은 시작을 고르면 끝이 한 시간 뒤로 옮겨지고 (끝을 지금으로, 시작도 지금으로), 일정은 보이는
    // 시간대로 저장되어 알람을 맞추며, 알람이 울리면 "일정" 알림에 그 제목이 뜬다. 끝을 옮겨 시작이 옮겨져도 보이는 대로 저장된다
    @Test
    public void scheduleAlarmPostsNotification() throws Exception {
        ActivityController<timetable_main> tm = openTimetable();
        tm.get().findViewById(R.id.planbtn).performClick();
        tm.get().findViewById(R.id.scbtn).performClick();
        timetable_sc sc = Host.open(timetable_sc.class, Host.started(tm.get(), timetable_sc.class)).get();
        Calendar now = Calendar.getInstance();
        int h = now.get(Calendar.HOUR_OF_DAY), m = now.get(Calendar.MINUTE);
        // The end is set to now first. When the start then gets the same time, it is not earlier
        // than the end, and the end moves one hour later.
        pick(sc, R.id.etimebutton, h, m);
        pick(sc, R.id.edatebutton, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));  // 23시에 열면 끝이 내일 0시라서 오늘로
        pick(sc, R.id.timebutton, h, m);
        ((TextView) sc.findViewById(R.id.snameedit)).setText("조별 과제");
        ((CheckBox) sc.findViewById(R.id.secheck1)).setChecked(true);
        // Captured before saving, so the check proves the schedule was stored exactly as the
        // screen showed it.
        String first = shown(sc);
        sc.findViewById(R.id.savebutton).performClick();
        assertEquals("추가되었습니다.", Host.lastToast());
        Host.waitFor("일정 저장", () -> stored().size() == 1);
        assertEquals(first, saved(stored().get(0)));

        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        now.set(Calendar.SECOND, 0);
        // The alarm is due at the start minute with seconds zeroed. Integer division by 1000 drops
        // the milliseconds on both sides.
        assertEquals(now.getTimeInMillis() / 1000, alarm.triggerAtTime / 1000);

        // 알람 관리자가 하듯 맞춰 둔 PendingIntent 를 보낸다
        alarm.operation.send();
        Host.idle(300);
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("일정", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("조별 과제", posted.get(0).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

        // 시작보다 이른 날(어제)을 끝으로 고르면 시작이 끝의 한 시간 앞으로 옮겨진다
        now.add(Calendar.DATE, -1);
        pick(sc, R.id.edatebutton, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));
        ((TextView) sc.findViewById(R.id.snameedit)).setText("발표 준비");
        String second = shown(sc);
        sc.findViewById(R.id.savebutton).performClick();
        Host.waitFor("둘째 일정 저장", () -> stored().size() == 2);
        assertEquals(second, saved(stored().get(1)));
    }

    // 수업 메모: 수업 창의 메모 버튼으로 쓰면 창과 시간표 표시에 나오고, 서버에 남아 다시 열어도 보이며, 지울 수 있다
    @Test
    public void classMemoIsWrittenShownAndDeleted() throws Exception {
        Seed.Session s = sessionShownThisWeek();
        ActivityController<timetable_main> tm = openTimetable();
        timetable_t_fragment week = weekPage(tm.get());
        // The class block in the week grid is found by its course name. Clicking it opens the
        // popup held in week.popupView.
        TextView cls = textOf((ViewGroup) week.getView(), s.course.name);
        cls.performClick();
        TextView memotext = week.popupView.findViewById(R.id.memotext);
        assertEquals("메모가 없습니다.", memotext.getText().toString());

        week.popupView.findViewById(R.id.memobutton).performClick();
        Intent edit = Host.started(tm.get(), timetable_memo.class);
        ActivityController<timetable_memo> memo = Host.open(timetable_memo.class, edit);
        ((TextView) memo.get().findViewById(R.id.memoedit)).setText("과제 제출");
        memo.get().findViewById(R.id.savebutton).performClick();
        returnResult(tm.get(), edit, memo.get());
        assertEquals("과제 제출", memotext.getText().toString());
        week.popupView.findViewById(R.id.okbtn).performClick();
        cls = textOf((ViewGroup) week.getView(), s.course.name);
        // The marker is child 1 of the first child of the block. Its background color shows that a
        // memo exists.
        View mark = ((ViewGroup) ((ViewGroup) cls.getParent()).getChildAt(0)).getChildAt(1);
        assertEquals(0xfff44d4d, ((ColorDrawable) mark.getBackground()).getColor());

        Host.waitFor("메모 저장", () -> stored().size() == 1);
        JSONObject m = stored().get(0);
        assertEquals("memo", m.getString("sch_gubun"));
        // A memo is stored with the course code in sch_etc and the session's date and start. For
        // example, start "1030" is stored as "103000".
        assertEquals(s.course.code, m.getString("sch_etc"));
        assertEquals(s.date, m.getString("start_date"));
        assertEquals(s.start + "00", m.getString("start_time"));
        close(memo);
        close(tm);

        // 다시 열면 서버에서 받은 메모가 보이고, 메모 화면에서 지운다
        tm = openTimetable();
        week = weekPage(tm.get());
        textOf((ViewGroup) week.getView(), s.course.name).performClick();
        memotext = week.popupView.findViewById(R.id.memotext);
        assertEquals("과제 제출", memotext.getText().toString());
        week.popupView.findViewById(R.id.memobutton).performClick();
        edit = Host.started(tm.get(), timetable_memo.class);
        memo = Host.open(timetable_memo.class, edit);
        assertEquals("과제 제출", ((TextView) memo.get().findViewById(R.id.memoedit)).getText().toString());
        memo.get().findViewById(R.id.delbutton).performClick();
        returnResult(tm.get(), edit, memo.get());
        assertEquals("메모가 없습니다.", memotext.getText().toString());
        Host.waitFor("메모 삭제", () -> stored().isEmpty());
    }

    // 출결: 서버의 출결 저장소에 있는 그 주 수업의 출결이 시간표 칸과 수업 창에 나온다; 식단표는 식단 페이지에서
    @Test
    public void timetableMarksClassAttendanceAndListsTheMenu() {
        Seed.Session s = sessionShownThisWeek();
        // Kind "3" is 지각, the label the cell and the popup must show.
        server.data.setKind(s.rno, Seed.STUD1_ID, "3");
        ActivityController<timetable_main> tm = openTimetable();
        timetable_t_fragment week = weekPage(tm.get());
        TextView cls = textOf((ViewGroup) week.getView(), s.course.name);
        ViewGroup block = (ViewGroup) cls.getParent();
        // Child 3 of the class block holds the attendance label.
        assertTrue(Host.visibleTexts(tm.get()), textOf((ViewGroup) block.getChildAt(3), "지각") != null);
        cls.performClick();
        assertEquals("지각", ((TextView) week.popupView.findViewById(R.id.statusbtn)).getText().toString());
        week.popupView.findViewById(R.id.okbtn).performClick();

        tm.get().findViewById(R.id.planbtn).performClick();
        // The menu page lists each day's dishes as separate lines.
        tm.get().findViewById(R.id.hmenubtn).performClick();
        Host.idle(300);
        String shown = Host.visibleTexts(tm.get());
        assertTrue(shown, shown.contains("김치찌개 쌀밥 계란말이\n") && shown.contains("돈까스 우동\n"));
    }

    // 옛 시간표 화면 timetablenew (아무도 띄우지 않는다): 일정 달력의 추가에서 일정 쓰기 화면 (창을 열지 않았어도 돌아온다),
    // 시간표의 수업 창에서 메모 화면; 색이 정해지지 않은 출결(입실 5)의 수업도 그린다
    @Test
    public void oldTimetableReachesMemoAndSchedule() {
        Seed.Session s = sessionShownThisWeek();
        server.data.setKind(s.rno, Seed.STUD1_ID, "5");
        // popupView is static, so another test may have left a popup in it. Clearing it puts the
        // screen in the state of a newly started app.
        timetablenew.popupView = null;  // 새로 띄운 앱처럼 아직 연 창이 없다
        ActivityController<timetablenew> tn = Host.open(timetablenew.class, new Intent(RuntimeEnvironment.getApplication(), timetablenew.class));
        // Delivers window focus the way a shown window gets it.
        tn.windowFocusChanged(true);
        tn.get().findViewById(R.id.refreshbtn).performClick();
        SQLiteDatabase db = tn.get().openOrCreateDatabase("xid_menu", 0, null);
        // Polls the local timetable_ch table until the refreshed kind lands in column "ch" plus
        // the session order, for example ch3 for order 3.
        Host.waitFor("새로 받은 출결", () -> "5".equals(DatabaseUtils.stringForQuery(db, "select ch" + s.order + " from timetable_ch where sugang_code=?", new String[]{s.course.code})));
        tn.get().findViewById(R.id.planbtn).performClick();
        assertTrue(Host.visibleTexts(tn.get()).contains(new SimpleDateFormat("yyyy년 MM월").format(Calendar.getInstance().getTime()) + " 일정"));
        tn.get().findViewById(R.id.scbtn).performClick();
        Intent write = Host.started(tn.get(), timetable_sc.class);
        // With no day tapped, the add button passes today as startdate.
        assertEquals(new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(Calendar.getInstance().getTime()), write.getStringExtra("startdate"));
        timetable_sc sc = Host.open(timetable_sc.class, write).get();
        // Backing out without writing still returns to the timetable, which the result delivery
        // below exercises.
        sc.onBackPressed();
        returnResult(tn.get(), write, sc);
        tn.get().findViewById(R.id.timebtn).performClick();

        textOf((ViewGroup) tn.get().findViewById(R.id.main), s.course.name).performClick();
        assertEquals("메모가 없습니다.", ((TextView) timetablenew.popupView.findViewById(R.id.memotext)).getText().toString());
        timetablenew.popupView.findViewById(R.id.memobutton).performClick();
        Intent memo = Host.started(tn.get(), timetable_memo.class);
        assertEquals(s.course.code, memo.getStringExtra("sugang_code"));
        // starttime is the date without its year, followed by the HHmm start. For example,
        // month-day "0415" and start "1030" give "04151030".
        assertEquals(s.date.substring(4) + s.start, memo.getStringExtra("starttime"));
        timetablenew.popupView.findViewById(R.id.okbtn).performClick();
    }

    // 위젯 관리자 그림자에 없는 updateAppWidget(ComponentName, ...): 런처처럼 그 제공자의 위젯마다 적용한다
    @Implements(AppWidgetManager.class)
    public static class WidgetManager extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Applies the views to every widget id registered for the provider, as a launcher
            // would.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    // 위젯: 이번 주 시간표(주차), 다음 주로 넘기기, 일정, 식단표 목록 (식단 페이지에서)
    @Test
    @Config(shadows = WidgetManager.class)
    public void widgetSwitchesViewsAndListsTheCafeteriaMenu() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(TimeTableWidget.class, R.layout.timetablewidget);
        TextView title = widgets.getViewFor(id).findViewById(R.id.maintext);
        // The week number is taken as the last four digits of the session number. For example,
        // 20003 gives week 3.
        int week = Integer.parseInt(sessionShownThisWeek().rno) % 10000;
        assertTrue(title.getText().toString(), title.getText().toString().endsWith("(" + week + "주차) 시간표"));

        // fbtn moves the widget forward one week, so the title shows week + 1.
        widgets.getViewFor(id).findViewById(R.id.fbtn).performClick();
        Host.idle(300);
        title = widgets.getViewFor(id).findViewById(R.id.maintext);
        assertTrue(title.getText().toString(), title.getText().toString().endsWith("(" + (week + 1) + "주차) 시간표"));

        widgets.getViewFor(id).findViewById(R.id.planbtn).performClick();
        Host.idle(300);
        title = widgets.getViewFor(id).findViewById(R.id.maintext);
        assertEquals(new SimpleDateFormat("yyyy년 MM월").format(Calendar.getInstance().getTime()) + " 일정", title.getText().toString());

        widgets.getViewFor(id).findViewById(R.id.hmenubtn).performClick();
        Host.idle(300);
        assertEquals("식단표", ((TextView) widgets.getViewFor(id).findViewById(R.id.maintext)).getText().toString());
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.hmenulist).getVisibility());

        // 위젯 호스트가 하듯 목록 서비스의 팩토리로 줄을 만든다
        RemoteViewsService service = Robolectric.setupService(TimeTableWidget_Service.class);
        // The widget host's part is played by hand: take the service's factory, create it and read
        // its rows.
        RemoteViewsService.RemoteViewsFactory list = service.onGetViewFactory(new Intent(app, TimeTableWidget_Service.class));
        list.onCreate();
        // The menu list loads asynchronously, so onDataSetChanged is called again until all five
        // weekdays are present.
        Host.waitFor("식단 5일", () -> {
            list.onDataSetChanged();
            return list.getCount() == 5;
        });
        // Each RemoteViews row is applied into a real view so its texts can be read.
        View monday = list.getViewAt(0).apply(app, null);
        String mon = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA).format(mondayOfSeedWeek());
        // The date label carries a trailing space after yyyy-MM-dd.
        assertEquals(mon + " ", ((TextView) monday.findViewById(R.id.hdatetext)).getText().toString());
        assertEquals("김치찌개\n쌀밥\n계란말이", ((TextView) monday.findViewById(R.id.d2ttext)).getText().toString());
        assertEquals("돈까스\n우동", ((TextView) monday.findViewById(R.id.d4ttext)).getText().toString());
        View wednesday = list.getViewAt(2).apply(app, null);
        assertEquals("등록된 식단정보가 없습니다.", ((TextView) wednesday.findViewById(R.id.d4ttext)).getText().toString());
    }

    // 서버의 식단 주 (월요일 시작)
    private static java.util.Date mondayOfSeedWeek() {
        Calendar c = Calendar.getInstance();
        // The server's clock, not the device's, decides which week the cafeteria data belongs to.
        c.setTimeInMillis(Data.now());
        // (DAY_OF_WEEK + 5) % 7 is the number of days back to Monday: Monday (2) gives 0,
        // Wednesday (4) gives 2, and Sunday (1) gives 6, which goes back to the Monday before.
        c.add(Calendar.DATE, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return c.getTime();
    }
}
