/*
 * Tests the notice archive (GNotice), the class-change notice screen and the absence-status
 * screen. The data comes from the SchoolServer or from rows written into the app's local database.
 * Tests reach each screen the way a user would: the slide menu, a home button, a tapped
 * notification, or home opening the screen on its own. They check the visible texts and row
 * counts. The archive and absent-mark tests also change data on the server and reopen the screen
 * to see that the change stuck. longPressAndDelete drives the delete confirmation, and startedSoon
 * polls for screens that home launches after its own requests finish.
 */
package com.bridavan.jju_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavan.jju_abookn.standin.NoticeApi;
import com.bridavan.jju_abookn.standin.PushApi;
import com.bridavan.jju_abookn.standin.SchoolServer;
import com.bridavan.jju_abookn.standin.Seed;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    private SchoolServer server;

    @Before
    public void setUp() {
        server = Host.server();
    }

    // 목록의 줄을 길게 누르고 확인 창에서 "삭제"
    private static void longPressAndDelete(ListView list, int row) {
        // Calls the long-click listener directly with a null view. Then it confirms the
        // AlertDialog the listener opened.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(100);
    }

    // 화면이 cls 를 띄울 때까지 기다린다
    private static Intent startedSoon(android.app.Activity from, Class<?> cls) {
        // The one-element array lets the lambda hand the found Intent out. Polling continues until
        // Host.started returns non-null.
        Intent[] got = new Intent[1];
        Host.waitFor(cls.getSimpleName(), () -> (got[0] = Host.started(from, cls)) != null);
        return got[0];
    }

    /**
     * Code of the i-th seed course, in the order server.data.courses holds them.
     */
    private String course(int i) {
        return server.data.courses.get(i).code;
    }

    // 알림보관함: 받은 알림(자기 것만)을 보이고, 길게 눌러 숨긴 알림은 다시 열어도 숨어 있다
    @Test
    public void archiveListsTheUsersNoticesAndHidesOne() throws Exception {
        Xidstory_main home = Host.logIn(Seed.STUD1_ID, Seed.STUD1_PW).get();
        Host.slideMenu(home, null, "알림보관함");
        Intent open = Host.started(home, GNotice.class);
        GNotice archive = Host.open(GNotice.class, open).get();
        ListView list = archive.findViewById(R.id.mlist);
        Host.waitFor("알림 목록", () -> list.getCount() == 5);  // 과목 안내 3 + 결석 알림 2
        Host.idle(100);
        String shown = Host.visibleTexts(archive);
        assertTrue(shown, shown.contains("보낸사람: " + Seed.PROF_NAME));
        assertTrue(shown, shown.contains(Seed.COURSE1_NAME + " 5주차 수업이 결석 처리되었습니다."));

        // The text of the row about to be hidden. It must not appear after reopening.
        String first = ((TextView) list.getChildAt(0).findViewById(R.id.contentmtext)).getText().toString();
        longPressAndDelete(list, 0);
        assertEquals(4, list.getCount());
        // Reopening with the same Intent reloads from the server, so the hidden row must come from
        // the server's state.
        GNotice again = Host.open(GNotice.class, open).get();
        ListView list2 = again.findViewById(R.id.mlist);
        Host.waitFor("다시 연 목록", () -> list2.getCount() > 0);
        assertEquals(4, list2.getCount());
        assertFalse(Host.visibleTexts(again).contains(first));

        // 알림 번호가 세 자리가 되어도 새 알림(큰 번호)이 맨 위
        NoticeApi.Store store = server.data.area(NoticeApi.Store.class);
        while (store.notices.size() < 100) store.add(server.data.user(Seed.PROF_ID), server.data.user(Seed.STUD1_ID), "2", "안내", "안내 " + (store.notices.size() + 1));
        ListView list3 = Host.open(GNotice.class, open).get().findViewById(R.id.mlist);
        Host.waitFor("새 알림", () -> list3.getCount() > 4);
        assertEquals("안내 100", ((TextView) list3.getAdapter().getView(0, null, list3).findViewById(R.id.contentmtext)).getText().toString());
    }

    // 교수가 수동 출석을 마치면 체크 안 된 학생은 결석 (resultrollbook2): 서버가 그 학생에게 결석 알림을 더하고 attend 푸시(2)를 쌓는다;
    // 학생 폰에 건넨 푸시의 알림을 누르면 알림보관함이 열리고 그 알림이 있다
    @Test
    public void absentMarkOfARollCallReachesTheArchive() throws Exception {
        sub1 board = RollCallTest.openSub1();
        // The second start button runs a manual roll call whose unchecked list is tapped by hand.
        board.findViewById(R.id.chstartbtn2).performClick();
        chsang roll = Host.open(chsang.class, Host.started(board, chsang.class)).get();
        ListView unchecked = roll.findViewById(R.id.mlist2);
        Host.waitFor("수강생 목록", () -> unchecked.getCount() == 3);
        // Only STUD2 is checked, so STUD1 and the third student are sent as absent.
        RollCallTest.tap(unchecked, Seed.STUD2_ID);  // 한 학생만 출석으로
        roll.findViewById(R.id.pbutton).performClick();
        Host.waitFor("결과 전송", roll::isFinishing);

        Host.logIn(Seed.STUD1_ID, Seed.STUD1_PW);  // 학생의 폰
        CustomFirebaseMessagingService fcm = Robolectric.setupService(CustomFirebaseMessagingService.class);
        // Drains stud1's queued pushes into the messaging service, which posts the notification.
        for (Map<String, String> data : server.data.area(PushApi.Store.class).pushes.remove(Seed.STUD1_ID)) fcm.onMessageReceived(new RemoteMessage(data, null));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        String absent = Seed.COURSE1_NAME + " " + Seed.NOW_WEEK + "주차 수업이 결석 처리되었습니다.";
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(absent, n.extras.getString(Notification.EXTRA_TEXT));
        // Opens the archive with the Intent saved in the notification's PendingIntent, the same
        // Intent a tap would start.
        GNotice archive = Host.open(GNotice.class, shadowOf(n.contentIntent).getSavedIntent()).get();
        Host.waitFor("새 결석 알림", () -> Host.visibleTexts(archive).contains(absent));
    }

    // 수업 변경 알림: 읽지 않은 줄마다 시간표에서 회차를 찾아 글을 만든다 (변경 취소는 보이고, 변경 없는 회차와 없는 과목은 숨는다); 길게 눌러 삭제
    @Test
    public void classChangeNoticesAreBuiltFromUnreadRows() throws Exception {
        Xidstory_main home = Host.logIn(Seed.STUD1_ID, Seed.STUD1_PW).get();
        // The app's local database "xid_menu". The rows are inserted with readchk '0' so the
        // screen treats them as unread.
        SQLiteDatabase db = home.openOrCreateDatabase("xid_menu", 0, null);
        String sql = "insert into roll_book_hbg(sdate,stime,scode,wnum,mtext,gubun,readchk,sname) values(?,?,?,?,'',?,'0','')";
        // Only this row, session 20003 of the first course, is expected to produce a line.
        db.execSQL(sql, new Object[]{"20260401", "1200", course(0), "20003", "11"});
        db.execSQL(sql, new Object[]{"20260401", "1300", course(1), "30002", "1"});
        // A course code the timetable lacks, so the screen must skip it instead of failing.
        db.execSQL(sql, new Object[]{"20260401", "1400", "없는과목", "1", "1"});
        db.close();

        home.findViewById(R.id.nobtn).performClick();
        Notice notice = Host.open(Notice.class, Host.started(home, Notice.class)).get();
        ListView list = notice.findViewById(R.id.mlist);
        Host.waitFor("수업 변경 알림", () -> Host.visibleTexts(notice).contains(Seed.COURSE1_NAME));
        Seed.Session s = server.data.session("20003");
        // Built from yyyyMMdd: a date ending in "0415" gives "04월 15일", and start "1030" gives
        // "10시 30분~".
        String date = s.date.substring(4, 6) + "월 " + s.date.substring(6, 8) + "일";
        String shown = Host.visibleTexts(notice);
        assertTrue(shown, shown.contains(date + " 수업의 변경이 취소되었습니다. " + date + " "
                + s.start.substring(0, 2) + "시 " + s.start.substring(2) + "분~"));
        // The other two rows produce nothing, so one line remains.
        assertEquals(1, list.getCount());

        longPressAndDelete(list, 0);
        assertTrue(Host.visibleTexts(notice).contains("내용이 없습니다."));
    }

    // 결석이 많은 과목(경고 2단계)이 생기면 홈 화면이 결석 현황을 스스로 연다: 단계순으로 과목마다 합계; 하루에 한 번만
    @Test
    public void homeOpensAbsenceStatusOnceADayAtWarningLevel2() throws Exception {
        // Three absences in the second course's sessions raise it to warning level 2.
        for (String rno : new String[]{"30001", "30002", "30003"}) server.data.setKind(rno, Seed.STUD1_ID, "1");
        Xidstory_main home = Host.logIn(Seed.STUD1_ID, Seed.STUD1_PW).get();
        // Home opens the status screen by itself after login, so the test polls for that launch.
        Absence_Status status = Host.open(Absence_Status.class, startedSoon(home, Absence_Status.class)).get();
        ListView list = status.findViewById(R.id.mlist);
        Host.idle(100);
        assertEquals(3, list.getCount());
        String shown = Host.visibleTexts(status);
        // The header buttons come first, then the level-2 course with its 주의 label and totals. The
        // message shows all texts if the check fails.
        assertTrue(shown, shown.startsWith("뒤로\n결석 현황\n새로고침\n" + Seed.COURSE2_NAME + "\n주의\n총교시15  출석2  지각0  결석3  미출결10\n"));

        // A second login on the same day must not open the screen again.
        home = Host.logIn(Seed.STUD1_ID, Seed.STUD1_PW).get();
        assertNull(Host.started(home, Absence_Status.class));
    }

    // 슬라이드 메뉴 "결석 현황": 홈이 셈한 합계를 보이고, 새로고침은 서버의 출결을 다시 읽어 단계를 다시 셈한다
    @Test
    public void absenceStatusRefreshReadsTheAttendanceAgain() throws Exception {
        Xidstory_main home = Host.logIn(Seed.STUD1_ID, Seed.STUD1_PW).get();
        // The seed puts stud1 at level 1, so home does not open the screen on its own.
        assertNull(Host.started(home, Absence_Status.class));  // 시드의 stud1 은 1단계
        Host.slideMenu(home, null, "결석 현황");
        Absence_Status status = Host.open(Absence_Status.class, Host.started(home, Absence_Status.class)).get();
        Host.idle(100);
        String shown = Host.visibleTexts(status);
        assertTrue(shown, shown.contains(Seed.COURSE1_NAME + "\n총교시15  출석2  지각1  결석2  미출결10\n"));

        // Session 20004 was attended before, so 출석 drops from 2 to 1 and 결석 rises from 2 to 3,
        // which gives 경고.
        server.data.setKind("20004", Seed.STUD1_ID, "1");
        status.findViewById(R.id.refreshbtn).performClick();
        Host.waitFor("새 합계", () -> Host.visibleTexts(status).contains("결석3"));
        assertTrue(Host.visibleTexts(status).contains(Seed.COURSE1_NAME + "\n경고\n총교시15  출석1  지각1  결석3  미출결10\n"));

        // Both sessions become attended, so the count falls to 결석1. Refresh must still redraw the
        // list when no course is at warning level.
        server.data.setKind("20003", Seed.STUD1_ID, "2");  // 결석이 줄어 경고 단계의 과목이 없어도 다시 보인다
        server.data.setKind("20004", Seed.STUD1_ID, "2");
        status.findViewById(R.id.refreshbtn).performClick();
        Host.waitFor("새 합계", () -> Host.visibleTexts(status).contains("결석1"));
    }
}
