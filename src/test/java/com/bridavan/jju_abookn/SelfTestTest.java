/*
 * Exercises the Bluetooth LE self-test screens opened from the slide menu: ble_pro_check for a
 * professor and ble_stu_check for a student, using Robolectric's Bluetooth shadows. setUp enables
 * the default adapter. openSelfTest logs in, clears the stored deviceId and opens the screen.
 * Tests press pbutton1 to start and pbutton2 to stop. They feed built scan results to the
 * registered ScanCallback and read the reports the server kept in AttendApi.Store. Progress is
 * judged by how many reports exist and by deviceId returning to Xidstory_main.did.
 */
package com.bridavan.jju_abookn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.widget.TextView;

import com.bridavan.jju_abookn.standin.AttendApi;
import com.bridavan.jju_abookn.standin.SchoolServer;
import com.bridavan.jju_abookn.standin.Seed;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGattServer;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class SelfTestTest {

    private SchoolServer server;
    /**
     * The same adapter is used for its shadow, its advertiser and its scanner, so the state the
     * app sets is the state the tests inspect.
     */
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    @Before
    public void setUp() {
        server = Host.server();
        shadowOf(adapter).setEnabled(true);  // 사람이 켜 둔 블루투스
    }

    // 로그인하고 슬라이드 메뉴 7번 줄 "전자출결 테스트 / 버전" 을 눌러 뜬 화면을 연다
    private <T extends Activity> T openSelfTest(String id, String pw, Class<T> cls) throws Exception {
        Xidstory_main home = Host.logIn(id, pw).get();
        server.data.user(id).deviceId = "";  // 기기 정보가 다시 오는지 보려고 지운다
        Host.slideMenu(home, "7", home.getString(R.string.main_menu10));
        return Host.open(cls, Host.started(home, cls)).get();
    }

    private static String log(Activity a) {
        return ((TextView) a.findViewById(R.id.stutext)).getText().toString();
    }

    private List<AttendApi.Report> reports() {
        // Reports accumulate in arrival order across a test, so tests wait on the list size to
        // know a step has been reported.
        return server.data.area(AttendApi.Store.class).reports;
    }

    // iBeacon 몸체: 02 15 UUID major minor tx
    private static byte[] iBeacon(int major, int minor) {
        // 23 bytes = 2 prefix + 16 UUID + 2 major + 2 minor + 1 tx. ByteBuffer writes big-endian,
        // and putShort keeps only the low 16 bits of major and minor.
        return ByteBuffer.allocate(23).put((byte) 0x02).put((byte) 0x15)
                .putLong(0x1234567890123456L).putLong(0x7890123456789012L)
                .putShort((short) major).putShort((short) minor).put((byte) 3).array();
    }

    // 블루투스 스택이 받은 광고 (flags + Apple 0x004C 제조사 데이터) 를 등록된 콜백에 건넨다
    private void hear(ScanCallback cb, int major, int minor) {
        // 30 bytes = flags field (length 2, type 1, value 6) + manufacturer field header (length
        // 0x1A = 26, type 0xFF, company id 0x004C low byte first) + 23-byte body. 26 counts the
        // type byte, the two id bytes and the body.
        byte[] record = ByteBuffer.allocate(30).put(new byte[]{2, 1, 6, 0x1A, (byte) 0xFF, 0x4C, 0x00})
                .put(iBeacon(major, minor)).array();
        // Callback type 1 (all matches), RSSI -60 and timestamp 0. The scan record is parsed from
        // the raw bytes, so the app reads it as it would a real advertisement.
        cb.onScanResult(1, new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), ScanRecord.parseFromBytes(record), -60, 0L));
    }

    // 교수: 점검 -> 기기 정보 -> GATT 서버 + 테스트 비콘 송출 -> 보고; 종료하면 정지 보고
    @Test
    public void professorSelfTestAdvertisesTheTestBeaconAndReports() throws Exception {
        ble_pro_check pro = openSelfTest(Seed.PROF_ID, Seed.PROF_PW, ble_pro_check.class);
        pro.findViewById(R.id.pbutton1).performClick();
        // Waits for exactly one report and for the device id to be stored for the professor.
        Host.waitFor("시작 보고", () -> reports().size() == 1 && Xidstory_main.did.equals(server.data.user(Seed.PROF_ID).deviceId));
        assertTrue(log(pro), log(pro).contains("교수모드 작동 시작"));
        // The advertised manufacturer data under company id 0x004C must equal the body built with
        // major 1234 and minor 5678.
        assertArrayEquals(iBeacon(1234, 5678), shadowOf(adapter.getBluetoothLeAdvertiser()).getLastAdvertisingData().getManufacturerSpecificData().get(0x004C));
        AttendApi.Report start = reports().get(0);
        assertEquals("12345678", start.param1);
        assertTrue(start.param2, start.param2.startsWith(Seed.PROF_ID + "-교수-") && start.param2.contains("교수모드 작동 시작"));

        // 학생 폰이 접속해 특성을 쓰고 읽는다: BLEServer 는 (열리기 전의) null 서버를 받았으니 값만 받고 응답은 건너뛴다
        ShadowBluetoothGattServer gatt = shadowOf((BluetoothGattServer) ReflectionHelpers.getField(pro, "gattServer"));
        BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(UUID.fromString("12345678-9012-3456-7890-123456789013"),
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothDevice phone = adapter.getRemoteDevice("00:11:22:33:44:55");
        gatt.notifyConnection(phone);
        // Write with request id 1, no prepared write, response needed, offset 0, value {7}. The
        // read that follows must find {7} still held by the characteristic.
        gatt.notifyOnCharacteristicWriteRequest(phone, 1, ch, false, true, 0, new byte[]{7});
        gatt.getGattServerCallback().onCharacteristicReadRequest(phone, 2, 0, ch);
        assertArrayEquals(new byte[]{7}, ch.getValue());

        pro.findViewById(R.id.pbutton2).performClick();
        // The GATT server is closed as soon as pbutton2 is clicked, while the stop report arrives
        // later and is awaited.
        assertTrue(gatt.isClosed());
        Host.waitFor("정지 보고", () -> reports().size() == 2);
        assertTrue(reports().get(1).param2.contains("교수모드 작동 정지"));
    }

    // 학생: 점검 -> 기기 정보 -> 검색; 다른 비콘은 지나치고 교수의 테스트 비콘을 찾으면 검색을 멈추고 보고
    @Test
    public void studentSelfTestFindsTheTestBeaconAndReports() throws Exception {
        ble_stu_check stu = openSelfTest(Seed.STUD1_ID, Seed.STUD1_PW, ble_stu_check.class);
        stu.findViewById(R.id.pbutton1).performClick();
        Host.waitFor("기기 정보", () -> Xidstory_main.did.equals(server.data.user(Seed.STUD1_ID).deviceId));
        // Takes the callback the screen registered when scanning began; the iterator throws if no
        // scan was started.
        ScanCallback cb = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();

        hear(cb, 2, 6);  // 수업 출결 비콘 (다른 major/minor)
        assertFalse(log(stu), log(stu).contains("Beacon 수신 성공"));
        hear(cb, 1234, 5678);
        assertTrue(log(stu), log(stu).contains("Beacon 수신 성공 (major 1234, minor 5678)"));
        // Finding the test beacon unregisters every scan callback, which is how the screen stops
        // searching.
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        Host.waitFor("보고", () -> reports().size() == 1);
        assertEquals("12345678", reports().get(0).param1);
        assertTrue(reports().get(0).param2, reports().get(0).param2.startsWith(Seed.STUD1_ID + "-학생-")
                && reports().get(0).param2.contains("Beacon 수신 성공"));
    }

    // 블루투스가 꺼졌거나 근처기기 권한이 없으면 그 단계에서 멈춘다: 검색도 기기 정보도 보고도 없다
    @Test
    public void bluetoothOffOrNoPermissionStopsTheTest() throws Exception {
        ble_stu_check stu = openSelfTest(Seed.STUD1_ID, Seed.STUD1_PW, ble_stu_check.class);
        // Bluetooth is turned off after the screen opens, so the check happens when pbutton1 is
        // pressed, not at launch.
        shadowOf(adapter).setEnabled(false);
        stu.findViewById(R.id.pbutton1).performClick();
        assertTrue(log(stu), log(stu).endsWith("BLUETOOTH가 꺼져있습니다.\n"));

        shadowOf(adapter).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_SCAN);
        stu.findViewById(R.id.pbutton1).performClick();
        assertTrue(log(stu), log(stu).endsWith("근처기기(SCAN) 권한이 허용되어있지 않습니다.\n"));
        // Gives any background work time to run, so the checks below would catch a late scan,
        // device update or report.
        Host.idle(500);
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        // deviceId still holds the value openSelfTest set, so no device information was sent.
        assertEquals("", server.data.user(Seed.STUD1_ID).deviceId);
        assertTrue(reports().isEmpty());
    }
}
