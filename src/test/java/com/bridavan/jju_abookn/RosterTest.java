/*
 * Drives the attendance screens end to end under Robolectric against the SchoolServer from
 * Host.server(), whose data the tests read and change directly. Most tests log in through Host and
 * reach a screen the way a user would: openCourse goes from the home menu to the course tab, then
 * to the course list and the chosen course. They then compare rendered rows and summary text with
 * Seed values and with server.data records. setUp refills server and mobile before each test.
 * Host.idle and Host.waitFor give background loading time before each assertion.
 */
package com.bridavan.jju_abookn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavan.jju_abookn.standin.SchoolServer;
import com.bridavan.jju_abookn.standin.Seed;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RosterTest {

    SchoolServer server;
    Seed.Course mobile;

    @Before
    public void setUp() {
        server = Host.server();
        // The tests treat the first seeded course as the one opened by the name Seed.COURSE1_NAME,
        // and take session room numbers from mobile.sessions.
        mobile = server.data.courses.get(0);
    }

    // 홈의 메뉴 버튼 → 강의 목록에서 과목을 누르면 열린 화면
    private static <T extends Activity> T openCourse(String id, String pw, int menu, String course, Class<T> cls) throws Exception {
        Xidstory_main home = Host.logIn(id, pw).get();
        home.findViewById(menu).performClick();
        // Host.started returns the intent the home screen started for classtabnew, and Host.open
        // launches that intent as the next screen.
        classtabnew tab = Host.open(classtabnew.class, Host.started(home, classtabnew.class)).get();
        Host.idle(200);
        // get() throws if no classsubnew fragment is attached, so a tab without the course list
        // fails here instead of later.
        ListView list = tab.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof classsubnew)
                .findFirst().get().getView().findViewById(R.id.mlist);
        // Every row whose name starts with the prefix is clicked, not just the first, so a prefix
        // shared by several course names clicks each of them.
        for (int i = 0; i < list.getCount(); i++) {
            if (((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.nametext)).getText().toString().startsWith(course)) {
                list.performItemClick(null, i, i);
            }
        }
        // The short idle before lets the course list fill; the longer one after lets the opened
        // screen load its records before callers read it.
        T screen = Host.open(cls, Host.started(tab, cls)).get();
        Host.idle(1500);
        return screen;
    }

    /**
     * Builds a new row view from the adapter on every call instead of reading the on-screen child,
     * so calling it again after a data change shows the new values.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /**
     * Depth-first search that returns the first EditText in the tree, or null when there is none.
     */
    private static EditText edit(View v) {
        if (v instanceof EditText) return (EditText) v;
        // The ViewGroup test in the loop condition ends the loop at once for leaf views.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            EditText e = edit(((android.view.ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    // 교수: 주차별 출결 (두 주씩 한 줄), 출석부 버튼은 출석부 서비스에 로그인해 PDF 를 (다시 눌러도 새로) 쓰고 보기/공유를 내민다; 주차를 누르면 그 주 상세
    @Test
    public void weeklyRosterExportsPdfAndOpensWeek() throws Exception {
        sub2 roster = openCourse(Seed.PROF_ID, Seed.PROF_PW, R.id.menu2btn, Seed.COURSE1_NAME, sub2.class);
        ListView weeks = roster.findViewById(R.id.mlist);
        // Two weeks share one row, so 15 weeks give ceil(15 / 2) = 8 rows.
        assertEquals(8, weeks.getCount());  // 15주
        View first = row(weeks, 0);  // 1주차 모두 출석, 2주차 출석 2 지각 1
        assertEquals("3", text(first, R.id.lcstext));
        assertEquals("2 1 0", text(first, R.id.rcstext) + " " + text(first, R.id.rggtext) + " " + text(first, R.id.rgstext));

        // Keeps a reference to the current latest dialog, so the wait ends only when a different
        // dialog appears.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        roster.findViewById(R.id.homebutton).performClick();
        Host.waitFor("출석부 저장", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
        // The expected export name joins the course name, "(01)", the professor's name and id. The
        // file lands in the public Downloads directory.
        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                Seed.COURSE1_NAME + "(01)-" + Seed.PROF_NAME + "-" + Seed.PROF_ID + ".pdf");
        byte[] once = Files.readAllBytes(pdf.toPath());
        // ISO-8859-1 maps each byte to one char, so the file's first four bytes can be checked as
        // the %PDF header.
        assertTrue(new String(once, "ISO-8859-1").startsWith("%PDF"));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button should start a view intent for the PDF, with the file path as data
        // and application/pdf as type.
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(100);
        Intent view = shadowOf(roster).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(pdf.getPath(), view.getData().getPath());
        assertEquals("application/pdf", view.getType());
        // Clicking a button dismissed the dialog, so it is shown again to reach the negative
        // (share) button.
        done.show();
        done.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idle(100);
        // The started intent wraps the send intent in EXTRA_INTENT, and the PDF travels as its
        // EXTRA_STREAM URI.
        Intent share = shadowOf(roster).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(pdf.getPath(), ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // 같은 과목을 다시 내보내면 파일을 새로 쓴다 (PDF 둘이 이어 붙지 않는다)
        roster.findViewById(R.id.homebutton).performClick();
        Host.waitFor("다시 저장", () -> ShadowAlertDialog.getLatestAlertDialog() != done);
        // The equality check relies on the export writing identical bytes for identical data; an
        // appended second document would make the file longer.
        assertArrayEquals(once, Files.readAllBytes(pdf.toPath()));

        // first was built before the export, but its click still works. The first row's button
        // opens the session at index 1 of mobile.sessions.
        first.findViewById(R.id.rju).performClick();
        Intent week = Host.started(roster, sangse.class);
        assertEquals("week", week.getStringExtra("gubun"));
        assertEquals(mobile.sessions.get(1).rno, week.getStringExtra("roomno"));
    }

    // 교수: 한 주 상세에서 학생의 상태 버튼 (sendmchk2), 고른 학생들의 일괄 버튼 (sendmchk3) 이 저장되고 목록이 그것을 보인다
    @Test
    public void statusChangeInWeekDetailIsStoredAndShown() throws Exception {
        sub2 roster = openCourse(Seed.PROF_ID, Seed.PROF_PW, R.id.menu2btn, Seed.COURSE1_NAME, sub2.class);
        row(roster.findViewById(R.id.mlist), 0).findViewById(R.id.rju).performClick();
        sangse week = Host.open(sangse.class, Host.started(roster, sangse.class)).get();
        Host.idle(1500);
        ListView list = week.findViewById(R.id.mlist);
        String rno = mobile.sessions.get(1).rno;
        // Row 1 is Seed.STUD1_NAME, and in the seed data that student starts as 지각 for this
        // session.
        assertTrue(text(row(list, 1), R.id.nametext).startsWith(Seed.STUD1_NAME));
        assertEquals("지각", text(row(list, 1), R.id.statusbtn));
        row(list, 1).findViewById(R.id.statusbtn).performClick();
        Host.waitFor("결석으로", () -> text(row(list, 1), R.id.statusbtn).equals("결석"));
        // The click is stored on the server as well as shown, so the record for this session and
        // student is checked by its stored code.
        assertEquals("11", server.data.kind(rno, Seed.STUD1_ID));

        // Checking rows 1 and 2 and pressing statusbtnb sets both to 지각. The server record for
        // Seed.JJSTUD_ID confirms that row 2 belongs to that student.
        row(list, 1).findViewById(R.id.secheck1).performClick();
        row(list, 2).findViewById(R.id.secheck1).performClick();
        week.findViewById(R.id.statusbtnb).performClick();
        Host.waitFor("지각으로", () -> text(row(list, 1), R.id.statusbtn).equals("지각") && text(row(list, 2), R.id.statusbtn).equals("지각"));
        assertEquals("13", server.data.kind(rno, Seed.JJSTUD_ID));
        // After the two changes the week's summary reads 1 present, 2 late, 0 absent.
        assertTrue(text(week, R.id.maintext2).endsWith("출석: 1  지각: 2  결석: 0"));
    }

    // 교수: 학생별 횟수, 학생을 누르면 주차별 기록과 메모 (쓴 메모는 다시 열어도 서버에서 온다)
    @Test
    public void perStudentTotalsOpenStudentWithMemo() throws Exception {
        sub3 totals = openCourse(Seed.PROF_ID, Seed.PROF_PW, R.id.menu3btn, Seed.COURSE1_NAME, sub3.class);
        ListView list = totals.findViewById(R.id.mlist);
        View stud1 = row(list, 1);  // 이름 순: 박, 이, 정
        assertTrue(text(stud1, R.id.nametext).startsWith(Seed.STUD1_NAME));
        // Present, late and absent counts for Seed.STUD1_NAME across the course's sessions.
        assertEquals("2 2 1", text(stud1, R.id.cstext) + " " + text(stud1, R.id.gstext) + " " + text(stud1, R.id.ggtext));
        // Position is passed as both position and id. The student screen opens with gubun "indi"
        // and lists one row per seeded week.
        list.performItemClick(null, 1, 1);
        Intent open = shadowOf(totals).getNextStartedActivity();
        assertEquals("indi", open.getStringExtra("gubun"));
        sangse detail = Host.open(sangse.class, open).get();
        Host.idle(1500);
        ListView weeks = detail.findViewById(R.id.mlist);
        assertEquals(Seed.WEEKS, weeks.getCount());
        assertEquals("지각", text(row(weeks, 1), R.id.statusbtn));

        detail.findViewById(R.id.memobutton).performClick();
        AlertDialog memo = ShadowAlertDialog.getLatestAlertDialog();
        // edit() finds the dialog's input field in its window. The neutral button then saves the
        // memo.
        edit(memo.getWindow().getDecorView()).setText("면담 필요");
        memo.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Host.waitFor("메모", () -> text(detail, R.id.memotext).equals("면담 필요"));
        // A new sangse built from the same intent starts with no memo on screen, so the text must
        // come back from the server.
        sangse again = Host.open(sangse.class, open).get();
        Host.waitFor("저장된 메모", () -> text(again, R.id.memotext).equals("면담 필요"));
    }

    // 필터: 출석을 끄면 목록과 합계에서 출석 회차가 빠진다 (sangsenew 의 교수 목록이 따른다)
    @Test
    public void filterHidesPresentSessions() throws Exception {
        // Only the login is needed here; sangsenew is opened directly with the extras the course
        // screens would send.
        Host.logIn(Seed.PROF_ID, Seed.PROF_PW);
        ActivityController<sangsenew> c = Host.open(sangsenew.class, new Intent().putExtra("gubun", "indi")
                .putExtra("classid", mobile.code).putExtra("classname", mobile.name).putExtra("roomno", "0")
                .putExtra("uid", Seed.STUD1_ID).putExtra("uname", Seed.STUD1_NAME).putExtra("sclass", new String[]{mobile.code}));
        ExpandableListView list = c.get().findViewById(R.id.mlist);
        Host.waitFor("목록", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == Seed.WEEKS);
        c.get().findViewById(R.id.homebutton1).performClick();
        // Stopping the screen before the filter opens, then restarting it, re-runs the lifecycle
        // that reloads the list with the new filter.
        c.pause().stop();
        SangseFilter filter = Host.open(SangseFilter.class, shadowOf(c.get()).getNextStartedActivity()).get();
        // micheck starts checked, so only the cleared chcheck (present) changes the filter.
        assertTrue(((CheckBox) filter.findViewById(R.id.micheck)).isChecked());
        ((CheckBox) filter.findViewById(R.id.chcheck)).setChecked(false);
        filter.findViewById(R.id.okbutton).performClick();
        assertTrue(filter.isFinishing());
        c.restart().start().resume();
        // Seed.STUD1_ID has two present sessions, so hiding present ones leaves WEEKS - 2 groups.
        // The sangsenew totals also drop them, while the sangse test below expects unchanged
        // totals.
        Host.waitFor("출석 2회가 빠진 목록", () -> list.getExpandableListAdapter().getGroupCount() == Seed.WEEKS - 2);
        assertTrue(text(c.get(), R.id.inditext).contains("출석: 0  지각: 1  결석: 2"));
    }

    // 필터: 교수가 학생별 횟수에서 연 학생의 기록 (sangse) 에서 출석을 끄면 출석 회차가 목록에서 빠진다 (합계는 그대로)
    @Test
    public void filterHidesPresentRowsOfSangse() throws Exception {
        sub3 totals = openCourse(Seed.PROF_ID, Seed.PROF_PW, R.id.menu3btn, Seed.COURSE1_NAME, sub3.class);
        ((ListView) totals.findViewById(R.id.mlist)).performItemClick(null, 1, 1);
        ActivityController<sangse> c = Host.open(sangse.class, Host.started(totals, sangse.class));
        ListView list = c.get().findViewById(R.id.mlist);
        Host.waitFor("목록", () -> list.getAdapter() != null && list.getCount() == Seed.WEEKS);
        // The totals text is saved before filtering, to compare after the filter is applied.
        String sums = text(c.get(), R.id.inditext);
        assertTrue(sums, sums.contains("출석: 2"));
        c.get().findViewById(R.id.homebutton1).performClick();
        c.pause().stop();
        SangseFilter filter = Host.open(SangseFilter.class, Host.started(c.get(), SangseFilter.class)).get();
        assertTrue(((CheckBox) filter.findViewById(R.id.micheck)).isChecked());
        ((CheckBox) filter.findViewById(R.id.chcheck)).setChecked(false);
        filter.findViewById(R.id.okbutton).performClick();
        assertTrue(filter.isFinishing());
        c.restart().start().resume();
        Host.waitFor("출석 2회가 빠진 목록", () -> list.getCount() == Seed.WEEKS - 2);
        // Unlike sangsenew, sangse keeps its totals when present rows are hidden.
        assertEquals(sums, text(c.get(), R.id.inditext));
    }

    // 한 경로 두 모양: season_sangseindi(_student) 는 dclass 면 평평한 목록, dridList 면 과목마다 묶은 목록
    @Test
    public void seasonPathsAnswerEachCallersShape() throws Exception {
        Host.logIn(Seed.PROF_ID, Seed.PROF_PW);
        // Base intent without gubun; each screen gets its own copy through new Intent(of), so the
        // added gubun never leaks between opens.
        Intent of = new Intent().putExtra("classid", mobile.code).putExtra("classname", mobile.name).putExtra("roomno", "0")
                .putExtra("uid", Seed.STUD1_ID).putExtra("uname", Seed.STUD1_NAME).putExtra("sclass", new String[]{mobile.code});
        for (String gubun : new String[]{"season_indi", "indistu"}) {
            sangse flat = Host.open(sangse.class, new Intent(of).putExtra("gubun", gubun)).get();
            ListView rows = flat.findViewById(R.id.mlist);
            Host.waitFor(gubun, () -> rows.getAdapter() != null && rows.getCount() == Seed.WEEKS);
            // In the flat list the second week's row shows the seeded 지각 for Seed.STUD1_ID.
            assertEquals("지각", text(row(rows, 1), R.id.statusbtn));
            sangsenew nested = Host.open(sangsenew.class, new Intent(of).putExtra("gubun", gubun)).get();
            ExpandableListView groups = nested.findViewById(R.id.mlist);
            Host.waitFor(gubun, () -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() == Seed.WEEKS);
        }
    }

    // 학생: 주차마다 펼친 내 기록 (교수, 시간, 상태), 결석이 많으면 출석미달
    @Test
    public void studentSeesOwnRecordInSangsenew() throws Exception {
        // Both the first and fourth sessions are given the same stored code, which raises the
        // absence count to four (see the inline comment).
        for (int w : new int[]{0, 3}) server.data.setKind(mobile.sessions.get(w).rno, Seed.STUD1_ID, "1");  // 결석 4회
        sangsenew mine = openCourse(Seed.STUD1_ID, Seed.STUD1_PW, R.id.menu1btn, Seed.COURSE1_NAME, sangsenew.class);
        ExpandableListAdapter weeks = ((ExpandableListView) mine.findViewById(R.id.mlist)).getExpandableListAdapter();
        assertEquals(Seed.WEEKS, weeks.getGroupCount());
        // Child 0 of group 1 is the second week's record. Null convertView and parent make the
        // adapter build a new view.
        View week2 = weeks.getChildView(1, 0, false, null, null);
        assertEquals("지각", text(week2, R.id.statusbtn));
        // The student's status button has no click listener, so the student cannot change their
        // own status.
        assertFalse(week2.findViewById(R.id.statusbtn).hasOnClickListeners());
        // Start and end are stored as four digits and shown as HH:MM~HH:MM, so a start of "0900"
        // would read "09:00".
        assertEquals(mobile.start.substring(0, 2) + ":" + mobile.start.substring(2) + "~" + mobile.end.substring(0, 2) + ":" + mobile.end.substring(2),
                text(week2, R.id.nametext));
        // The current week, at index Seed.NOW_WEEK - 1, has no record yet and shows 미처리.
        assertEquals("미처리", text(weeks.getChildView(Seed.NOW_WEEK - 1, 0, false, null, null), R.id.statusbtn));
        Host.waitFor("출석미달", () -> text(mine, R.id.maintext2).startsWith("> 교수: " + Seed.PROF_NAME) && text(mine, R.id.maintext2).endsWith("출석미달"));
    }

    // 학생: sangse 의 내 기록과 출석체크 버튼: 새로고침하면 진행 중 수업의 서버 출결을 따라 꺼지고 (출석) 켜진다 (미처리)
    @Test
    public void studentOwnRecordAndCheckInRefresh() throws Exception {
        // For a student, the menu3btn path opens sangse with the student's own record instead of
        // sub3.
        sangse mine = openCourse(Seed.STUD1_ID, Seed.STUD1_PW, R.id.menu3btn, Seed.COURSE1_NAME, sangse.class);
        ListView weeks = mine.findViewById(R.id.mlist);
        assertEquals("지각", text(row(weeks, 1), R.id.statusbtn));
        // With the current session's record set to "2", a refresh through homebutton2 disables
        // sub1btn and the current week's row reads 출석.
        server.data.setKind(Seed.NOW_RNO, Seed.STUD1_ID, "2");
        mine.findViewById(R.id.homebutton2).performClick();
        Host.waitFor("출석체크 꺼짐", () -> !mine.findViewById(R.id.sub1btn).isEnabled());
        assertEquals("출석", text(row(weeks, Seed.NOW_WEEK - 1), R.id.statusbtn));
        // Setting the record to "NONE" and refreshing enables the button again.
        server.data.setKind(Seed.NOW_RNO, Seed.STUD1_ID, "NONE");
        mine.findViewById(R.id.homebutton2).performClick();
        Host.waitFor("다시 켜짐", () -> mine.findViewById(R.id.sub1btn).isEnabled());
    }
}
