/*
 * Walks the professor's roll call against the first seeded course and its running session NOW_RNO.
 * It covers the sub1 board (week buttons, counts, reset), automatic roll call by beacon, manual
 * roll call with a new phone registration, the number-code check-in, and edits per hour in
 * sangsesub. Each student's status for a session is read and set through server.data.kind and
 * setKind, so every test asserts the stored value after the app has sent it. openSub1, ids and tap
 * are static so NoticeTest can run a roll call with them.
 */
package com.bridavan.jju_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavan.jju_abookn.standin.Data;
import com.bridavan.jju_abookn.standin.SchoolServer;
import com.bridavan.jju_abookn.standin.Seed;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

// 교수의 출석 진행: sub1 (주차, 인원, 초기화, 목록, 기기 등록), chsang (비콘 자동/수동), chsangpronew (번호), sangsesub (시간별 변경)
@RunWith(RobolectricTestRunner.class)
public class RollCallTest {

    SchoolServer server;
    Seed.Course course;

    @Before
    public void setUp() {
        server = Host.server();
        course = server.data.courses.get(0);  // 모바일프로그래밍: 지금 진행 중인 회차 NOW_RNO
    }

    private String kind(String rno, String sid) {
        // Reads the status the server stores for one session and one student.
        return server.data.kind(rno, sid);
    }

    // 교수로 로그인해 슬라이드 메뉴의 과목 줄(출석체크)로 출석 관리 화면을 연다
    static sub1 openSub1() throws Exception {
        Xidstory_main home = Host.logIn(Seed.PROF_ID, Seed.PROF_PW).get();
        Host.slideMenu(home, "1", Seed.COURSE1_NAME);
        sub1 s = Host.open(sub1.class, Host.started(home, sub1.class)).get();
        // The attend-count button stays empty until the week's numbers arrive, so non-empty text
        // marks the board as loaded.
        Host.waitFor("이번 주 인원", () -> ((Button) s.findViewById(R.id.chsubtn)).getText().length() > 0);
        return s;
    }

    // 출석/지각/결석 버튼의 인원
    private static String counts(sub1 s) {
        StringBuilder sb = new StringBuilder();
        // Joins the trimmed texts of the present, late and absent buttons with spaces; 2 present,
        // 1 late and 0 absent give "2 1 0".
        for (int id : new int[]{R.id.chsubtn, R.id.ggsubtn, R.id.ghsubtn}) sb.append(((Button) s.findViewById(id)).getText().toString().trim()).append(' ');
        return sb.toString().trim();
    }

    // chsang 목록의 학번들
    static List<String> ids(ListView list) {
        List<String> l = new ArrayList<>();
        // Each item is a chsang.ChFeed, and its user id is the student number.
        for (int i = 0; i < list.getCount(); i++) l.add(((chsang.ChFeed) list.getItemAtPosition(i)).getuserid());
        return l;
    }

    // chsang 목록에서 학생을 누른다
    static void tap(ListView list, String sid) {
        // The position follows the list's current order, and tapping moves the student to the
        // other list, so every tap looks the index up again.
        int i = ids(list).indexOf(sid);
        list.performItemClick(null, i, i);
    }

    // 주차 버튼과 인원, 인원 버튼의 학생 목록, 진행 중인 주차의 초기화 (확인 후)
    @Test
    public void weekButtonsShowCountsOpenListsAndResetToday() throws Exception {
        server.data.setKind(Seed.NOW_RNO, Seed.STUD2_ID, "3");
        sub1 s = openSub1();
        assertEquals("0 1 0", counts(s));

        s.findViewById(R.id.ju2).performClick();  // stud1 지각, 두 학생 출석
        Host.waitFor("2주차 인원", () -> counts(s).equals("2 1 0"));
        assertFalse(s.findViewById(R.id.homebutton).isEnabled());  // 지난 주차는 초기화할 수 없다
        s.findViewById(R.id.ggsubtn).performClick();
        // The late-count button opens sangse for the week chosen above, so roomno must be the
        // second session's number.
        Intent late = Host.started(s, sangse.class);
        assertEquals("chkch", late.getStringExtra("gubun"));
        assertEquals("2", late.getStringExtra("uid"));
        assertEquals(course.sessions.get(1).rno, late.getStringExtra("roomno"));

        s.findViewById(R.id.ju6).performClick();
        Host.waitFor("6주차 인원", () -> counts(s).equals("0 1 0"));
        s.findViewById(R.id.homebutton).performClick();
        // The reset runs only after the confirmation dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the reset, the current session's value for stud2 reads "NONE".
        Host.waitFor("초기화", () -> kind(Seed.NOW_RNO, Seed.STUD2_ID).equals("NONE"));
        Host.waitFor("초기화된 인원", () -> counts(s).equals("0 0 0"));
        assertEquals("출결 정보가 초기화 되었습니다.", Host.lastToast());
        assertEquals("2", kind(course.sessions.get(1).rno, Seed.STUD2_ID));  // 다른 주차는 그대로
    }

    // 자동 출석: 회차의 비콘을 내보내고, 저장된 학생의 비콘 보고로 그 학생이 출석 목록에 오며, 마치면 결과가 저장된다
    @Test
    public void autoRollCallChecksTheStudentOfAStoredBeaconHit() throws Exception {
        sub1 s = openSub1();
        s.findViewById(R.id.chstartbtn1).performClick();
        chsang c = Host.open(chsang.class, Host.started(s, chsang.class)).get();
        // The idle gives chsang time to start advertising before the advertised data is read.
        Host.idle(1000);

        // 학생 스캐너(chsangstunew2, ScanReceiver, 푸시 스캔)의 계산: UUID = kisa(회차:교수) 앞 32자, major*10000+minor = 회차
        byte[] b = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser()).getLastAdvertisingData()
                .getManufacturerSpecificData().get(0x004C);
        assertEquals(0x0215, (b[0] << 8) | b[1]);
        // Bytes 2–17 are read as an unsigned 16-byte number and printed as 32 upper-case hex
        // digits. Signum 1 stops a first byte of 0x80 or above from making the number negative,
        // and %032X keeps leading zeros.
        String uuid = String.format("%032X", new BigInteger(1, Arrays.copyOfRange(b, 2, 18)));
        assertEquals(new kisa().sencrypt(Seed.NOW_RNO + ":" + Seed.PROF_ID).substring(0, 32), uuid);
        // Bytes 18–19 and 20–21 are two big-endian values, masked with 0xff because Java bytes are
        // signed. For example, 0x00 0x02 and 0x00 0x03 give 2 * 10000 + 3 = "20003".
        String code = Integer.toString(((b[18] & 0xff) * 256 + (b[19] & 0xff)) * 10000 + (b[20] & 0xff) * 256 + (b[21] & 0xff));
        assertEquals(Seed.NOW_RNO, code);

        // stud1 의 폰이 그 비콘을 보고 보내는 보고 (학생 앱이 보내는 NEWBEACON 양식을 앱의 kisa 로 만들어 평문 HTTP POST)
        String stamp = Data.now("yyyyMMddHHmmss");
        // The report carries the session code twice and an encrypted "studentid-timestamp" taken
        // from the current clock.
        String hit = "nos_param1=" + code + "&nos_param2=NEWBEACON-" + new kisa().sencrypt(Seed.STUD1_ID + "-" + stamp) + "-" + code;
        // The URL is built from the app's own MainURL. Writing the body and then asking for the
        // response code is what sends the POST.
        HttpURLConnection post = (HttpURLConnection) new URL(Xidstory_main.MainURL(c, "") + "nos/saveresearchresult").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(hit.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());

        ListView checked = c.findViewById(R.id.mlist1), unchecked = c.findViewById(R.id.mlist2);
        Host.waitFor("검색 결과 (6초)", () -> ids(checked).equals(Arrays.asList(Seed.STUD1_ID)));
        // The two students without a report stay unchecked, in the order shown.
        assertEquals(Arrays.asList(Seed.STUD2_ID, Seed.JJSTUD_ID), ids(unchecked));
        tap(unchecked, Seed.STUD2_ID);  // 교수가 직접 출석으로
        assertTrue(ids(checked).contains(Seed.STUD2_ID));

        c.findViewById(R.id.pbutton).performClick();  // 출석종료: resultrollbook2
        Host.waitFor("결과 전송", c::isFinishing);
        // The three stored values differ by how each student ended up: reported by beacon, tapped
        // by the professor, or not checked at all.
        assertEquals("2", kind(Seed.NOW_RNO, Seed.STUD1_ID));
        assertEquals("12", kind(Seed.NOW_RNO, Seed.STUD2_ID));
        assertEquals("1", kind(Seed.NOW_RNO, Seed.JJSTUD_ID));  // 체크 안 된 학생은 결석
        // The sixth comma field of the session detail is the field the number-code test reads for
        // the posted number.
        Host.waitFor("출석체크 끝 (detail[5] 0)", () -> server.data.session(Seed.NOW_RNO).detail.split(",")[5].equals("0"));
    }

    // 새 휴대폰 등록 (기기 찾기 결과로) 후 수동 출석: 누를 때마다 바뀌고, 마치면 상태와 기기가 올라간다
    @Test
    public void manualRollCallUploadsToggledStatusesAndTheNewPhone() throws Exception {
        sub1 s = openSub1();
        s.findViewById(R.id.newbutton).performClick();
        NewPhone phone = Host.open(NewPhone.class, Host.started(s, NewPhone.class)).get();
        ListView students = phone.findViewById(R.id.mlist);
        for (int i = 0; i < students.getCount(); i++) {
            // Rows end with "(studentid)", so the suffix match selects stud2's row.
            if (students.getItemAtPosition(i).toString().endsWith("(" + Seed.STUD2_ID + ")")) students.performItemClick(null, i, i);
        }
        phone.findViewById(R.id.searchbtn).performClick();
        // The search button is expected to start SearchPhone for a result; its Intent is captured
        // so the reply can be fed back against it.
        Intent search = shadowOf(phone).getNextStartedActivityForResult().intent;
        assertEquals(SearchPhone.class.getName(), search.getComponent().getClassName());
        shadowOf(phone).receiveResult(search, Activity.RESULT_OK,  // SearchPhone 이 고른 기기를 돌려주는 모양
                new Intent(search).putExtra("gubun", "mac").putExtra("name", "새폰").putExtra("mac", "00:11:22:33:44:55"));
        phone.findViewById(R.id.sendbtn).performClick();
        // Sending the new phone closes the screen at once.
        assertTrue(phone.isFinishing());

        s.findViewById(R.id.chstartbtn2).performClick();
        chsang c = Host.open(chsang.class, Host.started(s, chsang.class)).get();
        ListView checked = c.findViewById(R.id.mlist1), unchecked = c.findViewById(R.id.mlist2);
        Host.waitFor("수강생 목록", () -> unchecked.getCount() == 3);
        tap(unchecked, Seed.STUD1_ID);
        tap(unchecked, Seed.STUD2_ID);
        // Tapping stud2 again from the checked list puts the student back among the unchecked.
        tap(checked, Seed.STUD2_ID);  // 다시 누르면 되돌아간다
        assertEquals(Arrays.asList(Seed.STUD1_ID), ids(checked));

        c.findViewById(R.id.pbutton).performClick();
        Host.waitFor("결과 전송", c::isFinishing);
        assertEquals("12", kind(Seed.NOW_RNO, Seed.STUD1_ID));
        assertEquals("0", kind(Seed.NOW_RNO, Seed.STUD2_ID));
        assertEquals("1", kind(Seed.NOW_RNO, Seed.JJSTUD_ID));
        // The device address chosen through the picker is stored on stud2's user record.
        assertEquals("00:11:22:33:44:55", server.data.user(Seed.STUD2_ID).macId);
    }

    // 번호 출석: 홈의 진행 중 수업 버튼으로 번호를 게시하면 (정책 17), 학생이 그 번호로 출석한다
    @Test
    public void numberCodeSessionLetsAStudentCheckInWithTheNumber() throws Exception {
        Xidstory_main home = Host.logIn(Seed.PROF_ID, Seed.PROF_PW).get();
        // The running-class bar becomes visible once the home screen finds a session in progress;
        // its button starts the number screen.
        Host.waitFor("진행 중인 수업", () -> home.findViewById(R.id.topmainlinetwo).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.sub1btn).performClick();
        chsangpronew pro = Host.open(chsangpronew.class, Host.started(home, chsangpronew.class)).get();
        String number = ((TextView) pro.findViewById(R.id.ilnumtext)).getText().toString();
        // The number shown must be exactly four digits.
        assertTrue(number, number.matches("\\d{4}"));
        Seed.Session now = server.data.session(Seed.NOW_RNO);
        // The posted number appears as the sixth comma field of the session detail, the field that
        // holds "0" after a beacon roll call has ended.
        Host.waitFor("번호 게시", () -> now.detail.split(",")[5].equals(number));
        assertEquals("17", now.policy);
        Host.waitFor("classhk 로 본 미체크 학생은 결석", () -> kind(Seed.NOW_RNO, Seed.STUD1_ID).equals("1"));

        // 학생의 폰 (앱 데이터가 따로인 다른 기기)
        Xidstory_main stuHome = Host.logIn(Seed.STUD1_ID, Seed.STUD1_PW).get();
        Host.waitFor("진행 중인 수업", () -> stuHome.findViewById(R.id.topmainlinetwo).getVisibility() == View.VISIBLE);
        stuHome.findViewById(R.id.sub1btn).performClick();
        chsangstunew3 check = Host.open(chsangstunew3.class, Host.started(stuHome, chsangstunew3.class)).get();
        ((TextView) check.findViewById(R.id.messageedit)).setText(number);
        check.findViewById(R.id.pbutton).performClick();
        Host.waitFor("번호 출석", () -> "출결 정보가 전송되었습니다.".equals(Host.lastToast()));
        assertEquals("2", kind(Seed.NOW_RNO, Seed.STUD1_ID));
        // Stud2 never enters the number, so that student keeps "1".
        assertEquals("1", kind(Seed.NOW_RNO, Seed.STUD2_ID));
    }

    // sangsesub (부르는 곳이 없다: 그 자리의 호출자처럼 수정 가능 여부를 로그인의 수정 기간 규칙으로 정해 연다)
    private sangsesub openSangsesub(String rno) {
        // The extras open one student and one period for session rno.
        Intent i = new Intent().putExtra("gubun", "week").putExtra("uid", Seed.STUD1_ID).putExtra("classname", course.name)
                .putExtra("rno", rno).putExtra("sclass", new String[]{course.code}).putExtra("stime", new String[]{"1교시"})
                .putExtra("edit", Integer.toString(Xidstory_main.maineditchk(rno)));
        sangsesub sub = Host.open(sangsesub.class, i).get();
        // The list is ready when it holds one row, the single period passed in.
        Host.waitFor("시간별 목록", () -> ((ListView) sub.findViewById(R.id.mlist)).getCount() == 1);
        return sub;
    }

    private static void tapStatus(sangsesub sub) {
        ListView list = sub.findViewById(R.id.mlist);
        // The status button of row 0 is the control that asks for the change.
        list.getAdapter().getView(0, null, list).findViewById(R.id.statusbtn).performClick();
    }

    // 시간별 상세: 수정 기간 안에서는 한 학생의 한 시간 출결을 바꾸고, 기간이 끝났으면 (어제로 끝난 학기) 거절한다
    @Test
    public void sangsesubChangesAStatusOnlyInsideTheEditWindow() throws Exception {
        String rno = course.sessions.get(2).rno;  // 3주차: stud1 결석 "1"
        // The real semester end is saved, then moved to yesterday so the edit period has already
        // closed.
        String semEnd = server.data.semEnd;
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        server.data.semEnd = new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(yesterday.getTime());
        Host.logIn(Seed.PROF_ID, Seed.PROF_PW);
        tapStatus(openSangsesub(rno));
        // Outside the edit period the tap is refused with a toast, and the stored status stays
        // "1".
        assertEquals("출결정보를 변경할수 있는 시간이 아닙니다.", Host.lastToast());
        assertEquals("1", kind(rno, Seed.STUD1_ID));

        server.data.semEnd = semEnd;
        // Logging in again after the semester end is restored makes the app read the edit rule
        // anew.
        Host.logIn(Seed.PROF_ID, Seed.PROF_PW);
        sangsesub sub = openSangsesub(rno);
        tapStatus(sub);
        Host.waitFor("출석으로 변경", () -> kind(rno, Seed.STUD1_ID).equals("12"));
        ListView list = sub.findViewById(R.id.mlist);
        // The screen reloads its list after the change, so row 0 must show the new status too.
        Host.waitFor("다시 읽은 목록", () -> ((sangsesub.Feed) list.getItemAtPosition(0)).gethstatus().equals("12"));
    }
}
