/*
 * Robolectric tests that drive the app's settings screens, the student's today's-classes list and
 * the end-of-class attendance reminder the way a user would. Before every test the school server
 * is reset to its seed. The tests log in through Host, click through screens with the helpers
 * below, and then check what the screens show against the server's session and option data or the
 * app's own xid_menu database. The reminder test depends on a set order of steps: the home screen
 * records the sessions, the option is chosen, and the home screen is resumed so that it sets the
 * alarm.
 */
package com.bridavan.jju_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bridavan.jju_abookn.standin.OptionApi;
import com.bridavan.jju_abookn.standin.SchoolServer;
import com.bridavan.jju_abookn.standin.Seed;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

// 설정 (홈의 설정 버튼), 오늘의 수업 (학생 홈 버튼), 수업 종료 전 출석체크 알림
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Replaced before every test, so seed edits made directly on server.data last only for the
     * current test.
     */
    SchoolServer server;
    /**
     * Application context used to reach the notification and alarm services and to open the app's
     * xid_menu database directly.
     */
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Host.server() waits out the 23:45–00:06 window, then starts the server and resets it to
        // the seed.
        server = Host.server();
    }

    // 홈의 설정 버튼 → 설정 목록의 (묶음 g, 항목 c) 이 띄운 화면
    private static <T extends Activity> ActivityController<T> openSetting(Xidstory_main home, int g, int c, Class<T> cls) {
        // The click only records a startActivity; Host.started then drains the recorded intents
        // until it finds the MyOption_New one, and Host.open builds and sets up that screen.
        home.findViewById(R.id.homebutton).performClick();
        MyOption_New options = Host.open(MyOption_New.class, Host.started(home, MyOption_New.class)).get();
        ExpandableListView list = options.findViewById(R.id.mlist);
        // performItemClick takes a flat index that counts visible group headers and visible
        // children. For example, if group 0 is expanded with two children, child (1, 0) is flat
        // index 4: headers at 0 and 3, children at 1, 2 and 4.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
        list.performItemClick(null, flat, flat);
        // Returns the controller rather than the activity, so callers can pause and resume the
        // opened screen.
        return Host.open(cls, Host.started(options, cls));
    }

    // 목록 row 번째 줄 (어댑터가 만든 뷰)
    private static View row(Activity a, int row) {
        ListView list = a.findViewById(R.id.mlist);
        // Passing a null convertView makes the adapter build a new detached row on every call;
        // listeners the adapter sets on its buttons still fire when those buttons are clicked.
        return list.getAdapter().getView(row, null, list);
    }

    /**
     * Collects the text of every TextView depth-first, including Button and EditText, which are
     * TextView subclasses, and ends each with a newline. For example, a row holding "A" and "B"
     * yields "A\nB\n". Unlike Host.visibleTexts, it ignores visibility and keeps newlines that are
     * inside a text.
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    // 블루투스 "출석체크시에만 켜기"를 고르면, 다시 켠 앱의 홈이 그 값을 읽고 뒤로 나갈 때 블루투스를 끈다
    @Test
    public void bluetoothOptionIsStoredAndReadByTheHomeScreen() throws Exception {
        Xidstory_main home = Host.logIn(Seed.STUD1_ID, Seed.STUD1_PW).get();
        MyOption_New_Sub bluetooth = openSetting(home, 0, 0, MyOption_New_Sub.class).get();
        assertTrue(Host.visibleTexts(bluetooth).contains("블루투스 설정"));
        assertTrue(texts(row(bluetooth, 0)).contains("출석체크시에만 켜기"));
        // The choice is expected to be persisted, because the next launch resets static fields and
        // must read the value back.
        row(bluetooth, 0).findViewById(R.id.proimage).performClick();

        // Host.launch restores every static field to its first-seen value before starting home, so
        // the Bluetooth choice can only come from stored settings.
        home = Host.launch().get();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        home.onBackPressed();
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
    }

    // 교수가 한 주차의 출석 방식을 대면강의로 바꾸면 서버에 저장되고 주차 목록에 그대로 보인다
    @Test
    public void weekMethodChangedIsStoredByTheServer() throws Exception {
        Xidstory_main home = Host.logIn(Seed.PROF_ID, Seed.PROF_PW).get();
        MyOption_New_Sub2 courses = openSetting(home, 1, 0, MyOption_New_Sub2.class).get();
        int r = 0;
        while (!texts(row(courses, r)).startsWith(Seed.COURSE1_NAME)) r++;  // 요일 순 목록
        row(courses, r).findViewById(R.id.sebutton).performClick();
        ActivityController<MyOption_New_Sub2_1> weeksc = Host.open(MyOption_New_Sub2_1.class, Host.started(courses, MyOption_New_Sub2_1.class));
        MyOption_New_Sub2_1 weeks = weeksc.get();
        // weekday runs from 1 for Monday to 7 for Sunday, so weekday 3 picks charAt(2).
        char day = "월화수목금토일".charAt(server.data.session(Seed.NOW_RNO).course.weekday - 1);
        // The row index equals the week number. texts() joins course and section, week, weekday,
        // method and button label, each followed by a newline.
        assertEquals(Seed.COURSE1_NAME + " (01분반)\n" + Seed.NOW_WEEK + "주차\n" + day + "\n온라인강의\n설정\n", texts(row(weeks, Seed.NOW_WEEK)));
        row(weeks, Seed.NOW_WEEK).findViewById(R.id.sebutton).performClick();

        MyOptionSangse2 week = Host.open(MyOptionSangse2.class, Host.started(weeks, MyOptionSangse2.class)).get();
        assertTrue(Host.visibleTexts(week).contains("출석 방식 : 온라인강의"));
        ((RadioGroup) week.findViewById(R.id.polgroup)).getChildAt(0).performClick();  // 대면강의
        week.findViewById(R.id.savebutton).performClick();
        // The save request is asynchronous; waitFor keeps running the main looper, for up to 20 s,
        // until the screen finishes.
        Host.waitFor("출석 정책 저장 (week_attend_policy)", week::isFinishing);
        assertEquals("변경되었습니다.", Host.lastToast());
        Seed.Session s = server.data.session(Seed.NOW_RNO);
        assertEquals("1", s.policy);
        assertTrue(s.detail, s.detail.startsWith("1,30,90,2,6,1,"));  // 대면강의는 [5] 출석체크 사용
        // Pausing and resuming the week list makes it rebuild its rows, so the new method has to
        // come from the refreshed data.
        weeksc.pause().resume();
        assertTrue(texts(row(weeks, Seed.NOW_WEEK)).contains("대면강의"));
    }

    // 학생 홈의 오늘의 수업: 오늘 회차가 서버에 적힌 방식 (교수가 대면강의로 바꾼 회차) 으로 나온다
    @Test
    public void todaysClassesShowTheirMethod() throws Exception {
        Seed.Session s = server.data.session(Seed.NOW_RNO);
        s.policy = "1";
        // Drops the first two characters and puts "1" in front, so "17,30,…" becomes "1,30,…"; the
        // rest of the detail is unchanged.
        s.detail = "1" + s.detail.substring(2);  // week_attend_policy 가 적는 대로 (앞의 방식만 17 -> 1)
        Xidstory_main home = Host.logIn(Seed.STUD1_ID, Seed.STUD1_PW).get();
        home.findViewById(R.id.hbtn1).performClick();
        MyOption_New_Sub2_2 today = Host.open(MyOption_New_Sub2_2.class, Host.started(home, MyOption_New_Sub2_2.class)).get();
        assertTrue(Host.visibleTexts(today).contains("오늘의 수업"));
        assertEquals(1, ((ListView) today.findViewById(R.id.mlist)).getCount());
        // (?s) lets . match newlines, so the method must sit on its own line somewhere after the
        // course name.
        assertTrue(texts(row(today, 0)), texts(row(today, 0)).matches("(?s)" + Seed.COURSE1_NAME + ".*\n대면강의\n.*"));
    }

    private List<Notification> alarmFires() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears notifications from earlier firings, so the returned list holds only what this
        // firing posts.
        nm.cancelAll();
        // 홈이 맞춘 알람이 울린다
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // peekNextScheduledAlarm leaves the alarm scheduled, so a second call can send the same
        // PendingIntent again.
        Host.waitFor("수업 종료 전 알람", () -> alarms.peekNextScheduledAlarm() != null);
        alarms.peekNextScheduledAlarm().operation.send();
        // Two 50 ms looper steps give the alarm's receiver time to post its notification.
        Host.idle(100);
        return shadowOf(nm).getAllNotifications();
    }

    // "수업종료 20분전 안내"를 고른 교수: 15분 안에 끝나는 수업의 출석체크를 아직 안 했으면 알림 (누르면 홈), 했으면 없음
    @Test
    public void reminderForAnUncheckedSessionOnly() throws Exception {
        Calendar now = Calendar.getInstance();  // 진행 중인 회차가 15분 뒤에 끝나게 (같은 날 안으로)
        // The end time is now plus 15 minutes, capped at 23:59 so it stays on the same day: 14:50
        // gives 905 minutes, formatted as "1505".
        int mins = Math.min(23 * 60 + 59, now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + 15);
        server.data.session(Seed.NOW_RNO).end = String.format(Locale.ROOT, "%02d%02d", mins / 60, mins % 60);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);  // Android 12 이상에서 정확한 알람을 허락받은 앱
        ActivityController<Xidstory_main> homec = Host.logIn(Seed.PROF_ID, Seed.PROF_PW);  // 홈이 chktime 에 회차들을 적는다
        MyOption_New_Sub reminder = openSetting(homec.get(), 0, 1, MyOption_New_Sub.class).get();
        assertTrue(texts(row(reminder, 3)).contains("수업종료 20분전 안내"));
        // Row 3 is the reminder option on the second settings page (group 0, child 1).
        row(reminder, 3).findViewById(R.id.proimage).performClick();
        homec.pause().resume();  // 돌아온 홈이 알람을 맞춘다

        List<Notification> shown = alarmFires();
        assertEquals(1, shown.size());
        assertEquals(Seed.COURSE1_NAME + " 출석체크를 하지 않았습니다", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification must open the home screen.
        assertEquals(Xidstory_main.class.getName(), shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());

        // 교수의 출석 진행이 끝나면 chsang.sendresult 가 하듯 그 회차를 체크함으로 적는다
        try (SQLiteDatabase db = app.openOrCreateDatabase("xid_menu", 0, null)) {
            db.execSQL("update chktime set chchk='1' where sugang_week_info_num=?", new Object[]{Seed.NOW_RNO});
        }
        // The same alarm fires again, but the session is now marked as checked, so no notification
        // is posted.
        assertTrue(alarmFires().isEmpty());
    }

    // 아무도 열지 않는 옛 설정 화면들: 과목별 시간 제한은 moption3 에 (서로 읽는다), 문의사항은 대역 서버의 applog.php 로
    @Test
    public void legacySettingsStoreTimeLimitsAndSendTheInquiry() throws Exception {
        // Only the logged-in state is needed here; the legacy screens are opened with explicit
        // intents, since no menu leads to them.
        Host.logIn(Seed.PROF_ID, Seed.PROF_PW);
        MyOption_New_Sub3 limits = Host.open(MyOption_New_Sub3.class, new Intent(app, MyOption_New_Sub3.class)).get();
        row(limits, 0).findViewById(R.id.sbutton5).performClick();  // 50분
        limits.findViewById(R.id.sendbtn).performClick();
        // The send button stores the limit and closes the screen immediately, with no server round
        // trip to wait for.
        assertTrue(limits.isFinishing());

        MyOption old = Host.open(MyOption.class, new Intent(app, MyOption.class)).get();
        // The older screen reads the stored limit and shows the chosen 50-minute button as
        // disabled.
        assertFalse(row(old, 0).findViewById(R.id.sbutton5).isEnabled());
        old.findViewById(R.id.searchbtn).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("출석이 안 됩니다");
        ask.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        List<String[]> got = server.data.area(OptionApi.Store.class).inquiries;
        // The send is asynchronous; the server's store gets [?, id, message] entries.
        Host.waitFor("문의 (applog.php)", () -> !got.isEmpty());
        assertEquals(Seed.PROF_ID, got.get(0)[1]);
        // The app appends "(id:name:…" after the typed text; only that prefix is checked.
        assertTrue(got.get(0)[2], got.get(0)[2].startsWith("출석이 안 됩니다\n(" + Seed.PROF_ID + ":" + Seed.PROF_NAME + ":"));
    }
}
