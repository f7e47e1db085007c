/*
 * Runs the student check-in flows end to end against the SchoolServer from Host, under
 * Robolectric. Each test first edits the current session on the server: its policy, its
 * comma-separated detail string, its end time, or stud1's attendance kind. It then logs in as
 * stud1 and opens a check-in screen. Beacon advertisements, discovery broadcasts or push payloads
 * go in through Bluetooth and messaging shadows. Each test checks the text the screen shows and
 * the kind the server recorded. The session edits must happen before the screen makes its first
 * request, because the app reads them only from the server.
 */
package com.bridavan.jju_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavan.jju_abookn.standin.AttendApi;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

// 학생 출석체크: 진행 중인 수업에 비콘(chsangstunew2), 인증번호(chsangstunew3), 결석사유, 푸시로 시작된 백그라운드 스캔, 옛 화면들
@RunWith(RobolectricTestRunner.class)
public class CheckinTest {

    /**
     * Set in setUp. Tests read and change attendance, pushes and users through server.data
     * directly.
     */
    SchoolServer server;
    /**
     * The session numbered Seed.NOW_RNO. Tests change its policy, detail and end fields in place,
     * and the app sees the changes on its next request.
     */
    Seed.Session now;

    @Before
    public void setUp() {
        server = Host.server();
        now = server.data.session(Seed.NOW_RNO);
    }

    // 교수가 비콘 출석을 시작한 것처럼 (chsang.sendpolicy(1) 이 week_attend_policy 로 보내는 정책과 상세: [0] 1, [5] 1, [10] 퇴실체크),
    // 그 출석 진행이 끝나며 체크 안 된 stud1 은 결석 (resultrollbook2): 정책 1 에서 홈의 출석체크 버튼은 그때 보인다
    void professorStartsBeaconCheck(String exitCheck) {
        // Index 0 of detail and now.policy get the same value so the two places agree. Index 5 and
        // index 10 follow the field meanings given in the comment above.
        String[] d = now.detail.split(",");
        d[0] = now.policy = "1";
        d[5] = "1";
        d[10] = exitCheck;
        now.detail = String.join(",", d);
        // Kind "1" (absent) for stud1 is what makes the home check-in button appear under policy
        // 1.
        server.data.setKind(Seed.NOW_RNO, Seed.STUD1_ID, "1");
    }

    // 교수의 비콘: XidAdvertise 가 내보내는 iBeacon (UUID = kisa(rno:교수id), major/minor = rno) 을 폰이 받은 광고 그대로
    static ScanResult beacon(String rno, String professorId) throws Exception {
        // sencrypt is expected to return hex text. The loop below turns its first 32 characters
        // into 16 UUID bytes.
        String uuid = new kisa().sencrypt(rno + ":" + professorId);
        // The 30 bytes are the 9 header bytes given here, 16 UUID bytes, 2 major bytes, 2 minor
        // bytes and 1 trailing byte: 9+16+2+2+1 = 30. So array() is exactly the advertisement
        // record.
        ByteBuffer b = ByteBuffer.allocate(30).put(new byte[]{2, 1, 6, 0x1A, (byte) 0xFF, 0x4C, 0, 2, 0x15});
        for (int i = 0; i < 32; i += 2) b.put((byte) Integer.parseInt(uuid.substring(i, i + 2), 16));
        int no = Integer.parseInt(rno);
        // major = rno / 10000 and minor = rno % 10000. For rno 20003 that gives major 2 and minor
        // 3. ByteBuffer writes both big-endian by default.
        b.putShort((short) (no / 10000)).putShort((short) (no % 10000)).put((byte) 3);
        // A fixed remote address. The legacy beacon test reuses the same one.
        BluetoothDevice phone = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        // RSSI -50 and timestamp 0. The screens are tested only on whether the UUID, major and
        // minor match.
        return new ScanResult(phone, ScanRecord.parseFromBytes(b.array()), -50, 0);
    }

    // 블루투스 스택처럼: 앱이 등록한 스캔 콜백마다 결과를 건넨다
    static void scanFinds(ScanResult r) {
        // Only callbacks of a scan that is already running get the result. If none is registered,
        // the loop does nothing, so callers first wait for the screen to start scanning.
        for (ScanCallback cb : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            cb.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, r);
        }
    }

    // 학생으로 로그인해 홈의 출석체크 버튼이 연 화면
    static <T extends Activity> ActivityController<T> checkInFromHome(Class<T> screen) throws Exception {
        Xidstory_main home = Host.logIn(Seed.STUD1_ID, Seed.STUD1_PW).get();
        // The button becomes visible only after home has loaded the session state, so this polls
        // instead of clicking at once.
        Host.waitFor("출석체크 버튼", () -> home.findViewById(R.id.sub1btn).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.sub1btn).performClick();
        // Host.started gives the Intent home launched for the screen. Opening the screen with it
        // keeps the same extras the app passed.
        return Host.open(screen, Host.started(home, screen));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The kind the server holds for stud1 in the current session. It is "NONE" when nothing has
     * been recorded yet, as the number-code test checks.
     */
    String kind() {
        return server.data.kind(Seed.NOW_RNO, Seed.STUD1_ID);
    }

    // 비콘: 다른 교수의 UUID 는 보내지 않고 실패, 다시 눌러 교수의 비콘을 찾으면 보고 -> 서버가 출석 -> 조회가 "출석"
    @Test
    public void beaconCheckInReachesPresent() throws Exception {
        professorStartsBeaconCheck("0");
        chsangstunew2 screen = checkInFromHome(chsangstunew2.class).get();
        Host.waitFor("스캔 시작", () -> text(screen, R.id.memtexta2).equals("출석체크중입니다."));
        // The beacon carries the wrong professor id, so its UUID cannot match the one the screen
        // expects.
        scanFinds(beacon(Seed.NOW_RNO, "someone"));
        // Advances 12.5 s of looper time, after which the screen shows the failure text without
        // having sent a report.
        Host.idle(12500);
        assertEquals("출석체크에 실패했습니다. 다시 시도해 주세요.", text(screen, R.id.memtexta2));
        assertTrue(server.data.area(AttendApi.Store.class).reports.isEmpty());

        // Pressing the button again starts a new scan, which registers a fresh callback for the
        // next scanFinds.
        screen.findViewById(R.id.pbutton).performClick();
        scanFinds(beacon(Seed.NOW_RNO, Seed.PROF_ID));
        Host.waitFor("출석 처리", () -> text(screen, R.id.memtexta2).equals("\"출석\" 처리 되었습니다."));
        assertEquals("2", kind());
        // The single report that reached the server belongs to stud1.
        assertEquals(Seed.STUD1_ID, server.data.area(AttendApi.Store.class).reports.get(0).studentId);
    }

    // 퇴실체크가 있는 수업: 입실(5) -> 끝나기 10분 안에 "퇴실체크" -> 비콘 -> 출석(2); 교수가 조퇴로 바꾸면 조퇴로 보인다
    @Test
    public void checkOutThenEarlyLeave() throws Exception {
        // End is set to now plus 5 minutes in HHmm. For example, at 14:20 it becomes "1425", which
        // falls inside the 10-minute check-out window.
        now.course.end = now.end = new SimpleDateFormat("HHmm").format(new Date(System.currentTimeMillis() + 5 * 60000));
        professorStartsBeaconCheck("1");
        ActivityController<chsangstunew2> c = checkInFromHome(chsangstunew2.class);
        chsangstunew2 screen = c.get();
        // Lets the screen start its scan before the beacon is delivered.
        Host.idle(500);
        scanFinds(beacon(Seed.NOW_RNO, Seed.PROF_ID));
        // With exit check on, the first beacon records 입실 (5) instead of 출석.
        Host.waitFor("입실", () -> kind().equals("5"));
        // Pausing and resuming makes the screen query its state again, which switches the button
        // to 퇴실체크.
        c.pause().resume();
        Host.waitFor("퇴실체크 시간", () -> text(screen, R.id.pbutton).equals("퇴실체크"));
        assertEquals("퇴실체크 시간입니다. \"퇴실체크\" 버튼을 눌러주세요.", text(screen, R.id.memtexta2));
        screen.findViewById(R.id.pbutton).performClick();
        scanFinds(beacon(Seed.NOW_RNO, Seed.PROF_ID));
        Host.waitFor("퇴실", () -> kind().equals("2"));

        server.data.setKind(Seed.NOW_RNO, Seed.STUD1_ID, "14");  // 교수가 조퇴로 (sendmchk)
        // A second pause and resume re-reads the kind the professor changed on the server.
        c.pause().resume();
        Host.waitFor("조퇴", () -> text(screen, R.id.memtexta2).equals("\"조퇴\" 처리 되었습니다."));
    }

    // 인증번호: 빈칸, 교수가 아직 안 만듦, 틀린 번호는 앱의 안내만; 교수가 게시한 번호면 stuchk 로 출석
    @Test
    public void numberCodeRightAndWrong() throws Exception {
        chsangstunew3 screen = checkInFromHome(chsangstunew3.class).get();
        TextView number = screen.findViewById(R.id.messageedit);
        // With an empty field, only a toast appears and nothing is sent.
        screen.findViewById(R.id.pbutton).performClick();
        assertEquals("인증번호를 입력하세요", Host.lastToast());
        number.setText("4821");
        screen.findViewById(R.id.pbutton).performClick();
        // Field 5 of detail is still "0", so the server answers that no code exists yet.
        Host.waitFor("아직", () -> "교수님이 아직 인증번호를 생성하지 않았습니다.".equals(Host.lastToast()));

        // The group captures the first five fields with their commas and replaces a sixth field of
        // exactly "0". For example, "1,a,b,c,d,0,x" becomes "1,a,b,c,d,4821,x". Java reads
        // "$14821" as group 1 followed by the text 4821, because there is only one group.
        now.detail = now.detail.replaceFirst("^((?:[^,]*,){5})0,", "$14821,");  // chsangpronew 가 week_attend_policy 로 게시한 번호
        number.setText("1234");
        screen.findViewById(R.id.pbutton).performClick();
        Host.waitFor("틀린 번호", () -> "인증번호가 맞지 않습니다.".equals(Host.lastToast()));
        // The wrong code leaves the server record untouched.
        assertEquals("NONE", kind());

        number.setText("4821");
        screen.findViewById(R.id.pbutton).performClick();
        Host.waitFor("출석처리", () -> text(screen, R.id.memtexta2).equals("출석처리 되었습니다."));
        assertEquals("2", kind());
        // After success the button stays disabled, so the code cannot be sent twice.
        assertFalse(screen.findViewById(R.id.pbutton).isEnabled());
    }

    // 결석사유등록: 받은 주차마다 sendsayu, 서버가 사유를 저장
    @Test
    public void absenceReasonSent() throws Exception {
        professorStartsBeaconCheck("0");
        chsangstunew2 screen = checkInFromHome(chsangstunew2.class).get();
        // The home button of chsangstunew2 opens the absence-reason screen.
        screen.findViewById(R.id.homebutton).performClick();
        chsangstunew2_reason reason = Host.open(chsangstunew2_reason.class, Host.started(screen, chsangstunew2_reason.class)).get();
        reason.findViewById(R.id.pbutton2).performClick();
        assertEquals("사유를 입력해주세요", Host.lastToast());
        ((TextView) reason.findViewById(R.id.sayuedit)).setText("병원 진료");
        reason.findViewById(R.id.pbutton2).performClick();
        // The screen finishes only after the server has accepted the reason.
        Host.waitFor("등록", reason::isFinishing);
        assertEquals("결석사유가 등록되었습니다.", Host.lastToast());
        assertEquals("병원 진료", AttendApi.reason(server.data, Seed.NOW_RNO, Seed.STUD1_ID));
    }

    /**
     * Builds a rollbook payload and hands it to a newly set-up messaging service. plevel picks the
     * action: 5 starts, 6 withdraws and 99 tests, as the test comments note. sfnum is the session
     * number.
     */
    static void push(String plevel, String sfnum) {
        Map<String, String> data = new HashMap<>();
        data.put("gubun", "rollbook");
        data.put("plevel", plevel);
        data.put("sfnum", sfnum);
        Robolectric.setupService(CustomFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data, null));
    }

    static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    // 교수가 비콘 출석을 시작하면 (chsang 의 sendroolbook) 서버가 수강생마다 rollbook 푸시(5)를 쌓는다: 학생 폰에 건네면 알림과
    // 백그라운드 스캔(PendingIntent -> ScanReceiver) -> 교수 비콘 보고 -> 교수의 출석 목록에 온다; 6 은 알림을 거두고 99 는 시험 알림
    @Test
    public void pushStartedScanPostsAHit() throws Exception {
        sub1 board = RollCallTest.openSub1();
        board.findViewById(R.id.chstartbtn1).performClick();
        ActivityController<chsang> first = Host.open(chsang.class, Host.started(board, chsang.class));
        // Push payloads the server queued, keyed by the receiving user's id.
        Map<String, java.util.List<Map<String, String>>> pushes = server.data.area(PushApi.Store.class).pushes;
        Host.waitFor("출석 시작 푸시", () -> pushes.containsKey(Seed.STUD1_ID));
        // The timer starts only after the student device list has arrived, so the professor's side
        // is fully running before it is torn down.
        Host.waitFor("출석 타이머", () -> chsang.timetext.getText().toString().startsWith("00:00:"));  // 수강생 기기 목록을 받고 시작
        first.pause().stop().destroy();  // 호스트는 두 폰의 앱을 한 프로세스에서 돌린다: 교수 폰의 출석 화면(static 뷰)을 멈추고 학생 폰으로

        Host.logIn(Seed.STUD1_ID, Seed.STUD1_PW);  // 학생의 폰
        CustomFirebaseMessagingService fcm = Robolectric.setupService(CustomFirebaseMessagingService.class);
        // Removing the list drains stud1's queue, and each payload is delivered in the order it
        // was queued.
        for (Map<String, String> data : pushes.remove(Seed.STUD1_ID)) fcm.onMessageReceived(new RemoteMessage(data, null));
        assertEquals("출석체크가 시작 되었습니다.", shadowOf(notifications()).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        // The app's background scan uses a PendingIntent, not a callback, so the test sends that
        // intent itself with the extras the platform defines for delivered scan results.
        PendingIntent scan = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getActiveScans().get(0).pendingIntent();
        Intent found = new Intent()
                .putExtra(BluetoothLeScanner.EXTRA_CALLBACK_TYPE, ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .putParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT, new ArrayList<>(Collections.singletonList(beacon(Seed.NOW_RNO, Seed.PROF_ID))));
        // Sending the intent reaches the app's receiver. The receiver reports the matching beacon
        // to the server.
        scan.send(RuntimeEnvironment.getApplication(), 0, found);
        Host.waitFor("출석", () -> kind().equals("2"));

        push("6", Seed.NOW_RNO);
        // plevel 6 removes the check-in notification that the start push posted.
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
        push("99", "0");
        assertEquals("전자출결:테스트", shadowOf(notifications()).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));

        // Restarting the roll call makes the professor's screen reload the checked list from the
        // server.
        board = RollCallTest.openSub1();  // 교수의 폰: 출석을 다시 진행하면 학생이 출석 목록에 있다
        board.findViewById(R.id.chstartbtn1).performClick();
        ListView checked = Host.open(chsang.class, Host.started(board, chsang.class)).get().findViewById(R.id.mlist1);
        Host.waitFor("교수의 출석 목록", () -> RollCallTest.ids(checked).contains(Seed.STUD1_ID));
    }

    // 블루투스가 꺼진 폰에 온 출석 시작 푸시(5): 켜고 2초 뒤 백그라운드 스캔을 시작하고, 30초가 지나면 그 스캔을 멈춘다
    @Test
    public void pushWithBluetoothOffScansForThirtySeconds() throws Exception {
        Host.logIn(Seed.STUD1_ID, Seed.STUD1_PW);  // 학생의 폰
        // With the adapter off, the push handler turns Bluetooth on before scanning.
        BluetoothAdapter.getDefaultAdapter().disable();
        push("5", Seed.NOW_RNO);
        // 2100 ms is just past the 2 s delay, so exactly one scan should be active.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getActiveScans().size());
        // Another 30 s passes the scan limit, after which no scan remains.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getActiveScans().isEmpty());
    }

    // 옛 화면 chsangstu: 찾은 기기 목록을 교수 기기로 바로 푸시 (fcmurl -> 교수의 푸시 8 로 쌓임), 사유 입력은 sendsayu
    @Test
    public void legacyDiscoveryScreenPushesToProfessorAndSendsReason() throws Exception {
        // The professor's push token. The pdid extra passed to the screen below carries the same
        // value.
        server.data.user(Seed.PROF_ID).deviceId = "prof-phone-token-1";  // 교수 폰이 로그인 때 올린 토큰
        // Registers a 500 ms media entry for the default notification sound URI so the shadow
        // media player can load it when the screen plays it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(500, 0));  // 폰의 알림음
        Host.logIn(Seed.STUD1_ID, Seed.STUD1_PW);
        chsangstu screen = Host.open(chsangstu.class, new Intent(RuntimeEnvironment.getApplication(), chsangstu.class)
                .putExtra("sfnum", Seed.NOW_RNO).putExtra("plevel", "5").putExtra("pdid", "prof-phone-token-1")
                .putExtra("dgubun", "Android").putExtra("glnum", now.course.code)).get();
        // Gives the screen time to start discovery and register its ACTION_FOUND receiver.
        Host.idle(1000);
        for (String mac : new String[]{"00:11:22:33:44:01", "00:11:22:33:44:02"}) {
            BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
            // The name is "phone" plus the last two characters of the address; for example,
            // "...:44:01" gives "phone01".
            shadowOf(d).setName("phone" + mac.substring(15));
            // Sent the way the system broadcasts a classic discovery hit, with RSSI as a short.
            screen.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d).putExtra(BluetoothDevice.EXTRA_RSSI, (short) -60));
        }
        Map<String, java.util.List<Map<String, String>>> pushes = server.data.area(PushApi.Store.class).pushes;
        Host.waitFor("교수에게 푸시", () -> pushes.containsKey(Seed.PROF_ID));
        Map<String, String> toProf = pushes.get(Seed.PROF_ID).get(0);
        assertEquals("8", toProf.get("plevel"));
        // Each found device is written as "address;name;rssi#" into usernm. The message shows the
        // whole payload if the check fails.
        assertTrue(toProf.get("usernm"), toProf.get("usernm").contains("00:11:22:33:44:02;phone02;-60#"));
        Robolectric.setupService(CustomFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(toProf, null));
        // Handing the professor's push to the messaging service fills the static
        // Xidstory_main.list that the professor's screen reads.
        assertTrue(Xidstory_main.list.get(0).contains("00:11:22:33:44:01;phone01"));

        ((TextView) screen.findViewById(R.id.sayuedit)).setText("버스 지연");
        screen.findViewById(R.id.pbutton2).performClick();
        Host.waitFor("사유 전송", screen::isFinishing);
        assertEquals("버스 지연", AttendApi.reason(server.data, Seed.NOW_RNO, Seed.STUD1_ID));
    }

    // 옛 화면 Chsang_Student_Beacon (정책 12): 예전 LE 스캔이 major/minor 로 찾으면 stuchk(PBLE); 교수가 한 시간 전에 시작해 지각(3)
    @Test
    public void legacyBeaconScreenSendsStuchk() throws Exception {
        // Policy 12 selects the legacy beacon screen. Field 8 gets a start time one hour back in
        // yyyyMMddHHmmss, which is why the result is 지각 (3).
        String[] d = now.detail.split(",");
        d[0] = now.policy = "12";
        d[8] = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() - 3600000));
        now.detail = String.join(",", d);
        Xidstory_main home = Host.logIn(Seed.STUD1_ID, Seed.STUD1_PW).get();
        home.findViewById(R.id.sub1btn).performClick();
        Intent extras = Host.started(home, chsangstunew2.class);  // 같은 화면 모양, 같은 extras
        // setClass changes extras itself, so reopening with extras later also targets
        // Chsang_Student_Beacon.
        Chsang_Student_Beacon screen = Host.open(Chsang_Student_Beacon.class, extras.setClass(home, Chsang_Student_Beacon.class)).get();
        screen.findViewById(R.id.pbutton).performClick();
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        // The raw record bytes that beacon() built, fed to the older LeScanCallback API.
        byte[] record = beacon(Seed.NOW_RNO, Seed.PROF_ID).getScanRecord().getBytes();
        for (BluetoothAdapter.LeScanCallback cb : shadowOf(bt).getLeScanCallbacks()) cb.onLeScan(bt.getRemoteDevice("00:11:22:33:44:55"), -50, record);
        Host.waitFor("출결 전송", () -> "출결 정보가 전송되었습니다.".equals(Host.lastToast()));
        assertEquals("3", kind());

        // 다시 열면 지각으로 처리된 것이 보이고 다시 보낼 수 없다
        Chsang_Student_Beacon again = Host.open(Chsang_Student_Beacon.class, extras).get();
        // On reopening, the screen asks the server for the status and disables the button once it
        // is recorded.
        Host.waitFor("출결 조회 (absentstudentcheck)", () -> !again.findViewById(R.id.pbutton).isEnabled());
        assertEquals(again.getString(R.string.chmsg_str16), ((TextView) again.findViewById(R.id.memtexta2)).getText().toString());
    }
}
