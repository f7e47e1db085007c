/*
 * Student-side test screen that reuses the inherited ble_pro_check screen and checks, then scans
 * for the test iBeacon instead of advertising. The test button runs the checks in order and stops
 * at the first failure: internet through get_internet, Bluetooth on, then the runtime permissions
 * for the SDK level. It then sends the push test and starts a low-latency BLE scan whose callback
 * decodes iBeacon frames. A frame with the expected UUID, major and minor ends the scan, as do the
 * end button and onPause. stopScan then posts the accumulated stustr log to the server. btScanner
 * being non-null is the shared flag that a scan is running.
 */
package com.bridavan.jju_abookn;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

// 전자출결 테스트(학생): ble_pro_check 의 화면과 점검(인터넷, PUSH)을 그대로 쓰고, 송출 대신 테스트 Beacon 을 검색
public class ble_stu_check extends ble_pro_check {

    /**
     * Non-null only while a scan is running; stopScan tests it so the stop, the button reset and
     * the server report happen once per scan.
     */
    private BluetoothLeScanner btScanner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String titlestr = "전자출결 테스트(학생)";
        maintext.setText(titlestr);

        tendbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                stopScan();
            }
        });
        testbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Clears stustr, the text send_server later posts, so the report covers only this
                // run.
                stustr = "";
                stuview("테스트 시작");
                // A true result from the inherited internet check ends the test here.
                if(get_internet())
                    return;

                stuview("설정 확인");
                if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    stuview("BLUETOOTH가 꺼져있습니다.");
                    return;
                }
                // From Android 12 (S) scanning needs the BLUETOOTH_SCAN and BLUETOOTH_CONNECT
                // runtime permissions; older versions need fine location to get scan results.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if(checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_DENIED) {
                        stuview("근처기기(SCAN) 권한이 허용되어있지 않습니다.");
                        return;
                    }
                    if(checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_DENIED) {
                        stuview("근처기기(CONNECT) 권한이 허용되어있지 않습니다.");
                        return;
                    }
                } else {
                    if(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                        stuview("위치 권한이 허용되어있지 않습니다.");
                        return;
                    }
                }

                stuview("설정 확인 완료");


                stuview("PUSH 발송 수신 테스트");
                sendpush();

                final BluetoothManager bluetoothManager = (BluetoothManager) getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
                BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
                stuview("초기화");
                // getBluetoothLeScanner gives null when Bluetooth is off, which the check below
                // reports as a scanner error.
                btScanner = bluetoothAdapter.getBluetoothLeScanner();

                if (btScanner != null) {
                    // While scanning only the end button is usable; stopScan swaps them back.
                    testbtn.setEnabled(false);
                    tendbtn.setEnabled(true);

                    List<ScanFilter> filters = new ArrayList<ScanFilter>();
                    // One empty ScanFilter matches every advertisement, so all selection happens
                    // in leScanCallback.
                    filters.add(new ScanFilter.Builder().build());

                    ScanSettings.Builder settingBuilder = new ScanSettings.Builder();
                    settingBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
                    // ALL_MATCHES delivers every received advertisement, not just the first
                    // sighting of a device.
                    settingBuilder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);

                    btScanner.startScan(filters, settingBuilder.build(), leScanCallback);
                    stuview("학생모드 작동 시작 (Beacon 검색)");
                } else
                    stuview("Scanner 오류");

            }
        });

    } // onCreate


    // ble_pro_check 가 송출하는 테스트 iBeacon
    private static final String SERVICE_UUID_YOU_CAN_CHANGE = "12345678-9012-3456-7890-123456789012";
    private static final int TEST_MAJOR = 1234;
    private static final int TEST_MINOR = 5678;

    private ScanCallback leScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (result.getScanRecord() == null) {
                return;
            }
            final byte[] bytes = result.getScanRecord().getBytes();  //iBeacon data
            if (bytes == null) {
                return;
            }

            // Looks for the 0x02 0x15 pair at offsets startByte+2 and startByte+3, trying
            // startByte 2 to 5. If no pair is found, startByte ends at 6, or lower when the record
            // is short, and parsing still continues. Only the UUID, major and minor comparison
            // below then decides.
            int startByte = 2;
            while (startByte <= 5 && startByte + 3 < bytes.length) {
                if (((int) bytes[startByte + 2] & 0xff) == 0x02 && //Identifies an iBeacon
                        ((int) bytes[startByte + 3] & 0xff) == 0x15) { //Identifies correct data length
                    break;
                }
                startByte++;
            }

            // 24 bytes follow startByte: 4 header bytes, a 16-byte UUID, a 2-byte major and a
            // 2-byte minor. For example startByte 5 needs at least 29 bytes, or indexing below
            // would go out of range.
            if (bytes.length < startByte + 24) {
                return;
            }

            byte[] uuidBytes = new byte[16];
            System.arraycopy(bytes, startByte + 4, uuidBytes, 0, 16);
            // The 32 hex characters are cut 8-4-4-4-12 into the usual dashed UUID form. Major and
            // minor below are big-endian: bytes 0x04 0xD2 give 4*256+210 = 1234.
            String hex = bytesToHex(uuidBytes);

            //UUID detection
            String uuid = hex.substring(0, 8) + "-" +
                    hex.substring(8, 12) + "-" +
                    hex.substring(12, 16) + "-" +
                    hex.substring(16, 20) + "-" +
                    hex.substring(20, 32);

            // major
            final int major = (bytes[startByte + 20] & 0xff) * 0x100 + (bytes[startByte + 21] & 0xff);

            // minor
            final int minor = (bytes[startByte + 22] & 0xff) * 0x100 + (bytes[startByte + 23] & 0xff);

            // bytesToHex produces upper-case letters, hence the case-insensitive compare. A match
            // calls stopScan, and matches arriving after that find btScanner null and do nothing.
            if (uuid.equalsIgnoreCase(SERVICE_UUID_YOU_CAN_CHANGE) && major == TEST_MAJOR && minor == TEST_MINOR) {
                stuview("Beacon 수신 성공 (major " + major + ", minor " + minor + ")");
                stopScan();
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            // A failed scan leaves btScanner set, so the buttons stay in scanning state until the
            // end button or onPause calls stopScan.
            stuview("Scan onScanFailed: " + errorCode);
            super.onScanFailed(errorCode);
        }
    };

    static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * Each byte becomes two characters, high nibble first: 0xA5 gives "A5", so 16 bytes give 32
     * characters.
     */
    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }


    public void stopScan() {
        if (btScanner != null) {
            btScanner.stopScan(leScanCallback);
            btScanner = null;

            testbtn.setEnabled(true);
            tendbtn.setEnabled(false);
            stuview("학생모드 작동 정지");
            // Reached only when a scan was active, so each run posts its log at most once.
            send_server();

        }

    }


    public void send_server() {
        String server_url = Xidstory_main.MainURL(getApplicationContext(), "")+"nos/saveresearchresult";

        // The log is tagged with the user id and the student role, e.g. id "A1" and log "x" give
        // "A1-학생-x".
        String sparam2 = Xidstory_main.xidid+"-학생"+"-"+stustr;
        RequestParams params = new RequestParams();  // 데이터를 서버에 업로드 하기 위한 인자
        params.put("nos_param1", "12345678");
        params.put("nos_param2", sparam2);

        AsyncHttpClient client = new AsyncHttpClient();

        // Shares the main screen's cookie store so the request carries the logged-in session; the
        // timeout is 25 seconds.
        client.setCookieStore(Xidstory_main.myCookieStoremain);
        client.setTimeout(25000);
        client.setUserAgent(Xidstory_main.useragentstr);
        client.post(server_url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody != null) {
                    try {
                        String sResponse = shinc.sdecrypt(new String(responseBody));
                    } catch (UnsupportedEncodingException e) {

                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
            }
        });
    }

    @Override
    protected void onPause() {

        // Stops any running scan and posts its log before the screen goes to the background.
        stopScan();
        super.onPause();
    }


}
