/*
 * Starts screens directly from their class: the student card, the course sign-up list and its
 * detail screen, a chat thread, and the Bluetooth device picker. Course data comes from the
 * server's SugangApi.Store. The helpers find a course's row in the open-course tab by building
 * each row's view and comparing its title text. Every test logs in as stud1 before opening a
 * screen.
 */
package com.bridavan.jju_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavan.jju_abookn.standin.ChatApi;
import com.bridavan.jju_abookn.standin.SchoolServer;
import com.bridavan.jju_abookn.standin.Seed;
import com.bridavan.jju_abookn.standin.SugangApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

// 앱 안에서 아무도 열지 않는 화면들: 호스트가 클래스로 연다 (학생증, 수강신청, 대화, 기기 찾기)
@RunWith(RobolectricTestRunner.class)
public class OrphanScreensTest {

    SchoolServer server;

    @Before
    public void setUp() {
        server = Host.server();
    }

    static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /**
     * Returns null when no open course in the store has that name.
     */
    static SugangApi.Open course(SchoolServer s, String name) {
        for (SugangApi.Open o : s.data.area(SugangApi.Store.class).open) {
            if (o.course.name.equals(name)) return o;
        }
        return null;
    }

    // 수강신청 목록(개설강의 탭)의 줄: 이름이 name 인 강의의 줄 번호 (없으면 -1)
    static int row(ListView list, String name) {
        // The adapter is checked in the loop condition, so a list that has not loaded yet yields
        // -1 instead of throwing. A row matches only on the full "수업명: " prefix plus the name.
        for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++) {
            if (("수업명: " + name).equals(text(list, i, R.id.snametext))) return i;
        }
        return -1;
    }

    static String text(ListView list, int row, int id) {
        // Builds a fresh row view from the adapter with no recycled view, so this also works for
        // rows that are off screen.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    static ListView openCourseTab() {
        sganggrouptab tabs = Host.open(sganggrouptab.class, intent(sganggrouptab.class)).get();
        // The list is taken from the tab host's current view, which is the open-course tab right
        // after the activity starts.
        ListView list = tabs.getTabHost().getCurrentView().findViewById(R.id.mlist);
        Host.waitFor("개설강의 목록", () -> row(list, SugangApi.OPEN_NAME) >= 0);
        return list;
    }

    @Test
    public void studentCardShowsTheLoggedInUser() throws Exception {
        Host.logIn(Seed.STUD1_ID, Seed.STUD1_PW);
        String shown = Host.visibleTexts(Host.open(studentcard.class, intent(studentcard.class)).get());
        assertTrue(shown, shown.contains(Seed.STUD1_NAME) && shown.contains(Seed.STUD1_ID) && shown.contains("컴퓨터공학과"));
        assertTrue(shown, shown.contains("위 사람은 예시대학교 학생임을 증명합니다."));
    }

    // 개설강의 탭에서 신청하고, 같은 줄에서 취소한다
    @Test
    public void signUpThenCancelACourse() throws Exception {
        Host.logIn(Seed.STUD1_ID, Seed.STUD1_PW);
        ListView list = openCourseTab();
        int r = row(list, SugangApi.OPEN_NAME);
        assertEquals("신청\n가능", text(list, r, R.id.date1));
        list.getAdapter().getView(r, null, list).findViewById(R.id.mbutton).performClick();
        // The row is looked up again inside the wait, because the list can be rebuilt once the
        // server answers.
        Host.waitFor("신청 완료", () -> "신청\n완료".equals(text(list, row(list, SugangApi.OPEN_NAME), R.id.date1)));
        assertTrue(course(server, SugangApi.OPEN_NAME).students.contains(Seed.STUD1_ID));

        // The same row's button, pressed again after sign-up, cancels the registration.
        list.getAdapter().getView(row(list, SugangApi.OPEN_NAME), null, list).findViewById(R.id.mbutton).performClick();
        Host.waitFor("취소", () -> "신청\n가능".equals(text(list, row(list, SugangApi.OPEN_NAME), R.id.date1)));
        assertEquals("수강신청이 취소 되었습니다", Host.lastToast());
        assertFalse(course(server, SugangApi.OPEN_NAME).students.contains(Seed.STUD1_ID));
    }

    // 상세 화면: 신청은 결과가 올 때까지 조회한 뒤 닫히고, 정원이 찬 강의는 거절된다; 기간 밖 강의는 목록에 없다
    @Test
    public void detailScreenSignsUpAndFullCourseIsRefused() throws Exception {
        Host.logIn(Seed.STUD1_ID, Seed.STUD1_PW);
        ListView list = openCourseTab();
        // A course outside the sign-up period must have no row.
        assertEquals(-1, row(list, SugangApi.CLOSED_NAME));
        // The list's context is the tab activity, which is the activity that starts the detail
        // screen.
        Activity tab = (Activity) list.getContext();

        list.performItemClick(null, row(list, SugangApi.FULL_NAME), 0);
        sganggrouptab3 full = Host.open(sganggrouptab3.class, Host.started(tab, sganggrouptab3.class)).get();
        full.findViewById(R.id.statusbtnd).performClick();
        // The full course refuses the sign-up with a toast, and the server's student list stays
        // unchanged.
        Host.waitFor("거절", () -> "수강신청 권한이 없습니다.".equals(Host.lastToast()));
        assertFalse(course(server, SugangApi.FULL_NAME).students.contains(Seed.STUD1_ID));

        list.performItemClick(null, row(list, SugangApi.OPEN_NAME), 0);
        sganggrouptab3 open = Host.open(sganggrouptab3.class, Host.started(tab, sganggrouptab3.class)).get();
        // The detail screen receives the seat figure as a ready-made string extra.
        assertEquals("1 / 2", open.getIntent().getStringExtra("s_max_number"));
        open.findViewById(R.id.statusbtnd).performClick();
        // A successful sign-up closes the detail screen, so waiting for isFinishing also waits for
        // the result to come back.
        Host.waitFor("신청 결과", open::isFinishing);
        assertEquals("수강신청이 되었습니다", Host.lastToast());
        assertTrue(course(server, SugangApi.OPEN_NAME).students.contains(Seed.STUD1_ID));
    }

    // 글을 보내면 대화에 보이고, 빈 글은 보내지 않는다
    @Test
    public void postAChatMessageAndSeeItInTheThread() throws Exception {
        Host.logIn(Seed.STUD1_ID, Seed.STUD1_PW);
        // The thread is opened with the professor as the other party; gubun and notice_num are
        // passed as the screen reads them.
        Intent i = intent(ChatingActivity.class).putExtra("gubun", "1").putExtra("notice_num", "0")
                .putExtra("userid", Seed.PROF_ID).putExtra("usernm", Seed.PROF_NAME);
        ChatingActivity chat = Host.open(ChatingActivity.class, i).get();
        ListView thread = chat.findViewById(R.id.mlist);
        // A non-null adapter marks the thread as loaded, and the new thread starts empty.
        Host.waitFor("빈 대화", () -> thread.getAdapter() != null);
        assertEquals(0, thread.getCount());

        chat.findViewById(R.id.rokbutton).performClick();
        assertEquals("내용을 입력해주세요", Host.lastToast());
        ((TextView) chat.findViewById(R.id.replyedit)).setText("안녕하세요 교수님");
        chat.findViewById(R.id.rokbutton).performClick();
        Host.waitFor("보낸 글", () -> thread.getCount() == 1);
        // trim drops the padding around the row text.
        assertEquals("안녕하세요 교수님", text(thread, 0, R.id.rtalktext).trim());
        ChatApi.Post p = server.data.area(ChatApi.Store.class).posts.get(0);
        assertEquals(Seed.STUD1_ID + ">" + Seed.PROF_ID, p.from + ">" + p.to);
        // A single stored post shows that the empty attempt never reached the server.
        assertEquals(1, server.data.area(ChatApi.Store.class).posts.size());
    }

    // 블루투스 검색에 잡힌 기기를 누르면 그 이름과 주소를 돌려준다
    @Test
    public void devicePickerReturnsADiscoveredDevice() throws Exception {
        Host.logIn(Seed.STUD1_ID, Seed.STUD1_PW);
        SearchPhone picker = Host.open(SearchPhone.class, intent(SearchPhone.class)).get();
        // The found-device broadcast is sent only after discovery has started.
        Host.waitFor("검색 시작", () -> BluetoothAdapter.getDefaultAdapter().isDiscovering());
        // Robolectric builds a device with this address, and the shadow gives it a name, so the
        // broadcast carries both.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:AA:BB:CC");
        shadowOf(device).setName("교수님폰");
        picker.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        ListView list = picker.findViewById(R.id.mlist);
        Host.waitFor("찾은 기기", () -> list.getAdapter() != null && list.getCount() == 1);

        list.performItemClick(null, 0, 0);
        // Clicking a found device closes the picker at once, with the result already set.
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("교수님폰", result.getStringExtra("name"));
        assertEquals("00:11:22:AA:BB:CC", result.getStringExtra("mac"));
        // The extras name, mac and gubun "mac" have the same shape RollCallTest feeds to NewPhone
        // as a picker result.
        assertEquals("mac", result.getStringExtra("gubun"));
    }
}
