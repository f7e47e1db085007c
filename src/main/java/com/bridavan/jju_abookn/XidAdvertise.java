/*
 * Broadcasts the beacon that a student's phone looks for during a professor's roll call.
 * startAdvertise derives a UUID from rno and the professor id, and major and minor from rno. It
 * then hands the settings, the packed manufacturer data and the shared callback to the platform
 * advertiser. The handle is kept so that stopAdvertise, called on the same instance, can stop that
 * advertisement.
 */
package com.bridavan.jju_abookn;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

// 교수 출석체크(chsang) 중 학생 스캐너(chsangstunew2, CustomFirebaseMessagingService, ScanReceiver)가 찾는 iBeacon 을 송출
// major*10000+minor = sugang_week_info_num(rno), UUID = kisa.sencrypt(rno+":"+교수id) 앞 32자리
public class XidAdvertise {
    /**
     * Non-null once a start got past the Bluetooth and permission checks. stopAdvertise clears it.
     */
    private BluetoothLeAdvertiser advertiser;

    /**
     * A timeout of 0 keeps advertising until stopAdvertise is called.
     */
    private static final int TIMEOUT = 0;
    private static final boolean CONNECTABLE = true;

    public void startAdvertise(Context context, String professorId, String rno) {
        final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        // The early returns only log or return. The caller gets no result, so a start that did not
        // happen shows only in the log.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            Log.e("XidAdvertise", "BLUETOOTH가 꺼져있습니다.");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_ADVERTISE) != PackageManager.PERMISSION_GRANTED) {
                Log.e("XidAdvertise", "근처기기(ADVERTISE) 권한이 허용되어있지 않습니다.");
                return;
            }
        }
        advertiser = bluetoothAdapter.getBluetoothLeAdvertiser();
        if (advertiser == null) {
            return;
        }

        // 학생쪽과 같은 계산: sencrypt(sugang_week_info_num + ":" + professor_id), 32자리까지 '0' 채움
        String enc = "";
        try {
            enc = new kisa().sencrypt(rno + ":" + professorId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Shorter results are padded with '0' on the right, and only the first 32 characters are
        // used. This means the string always splits into the 8-4-4-4-12 groups that
        // UUID.fromString expects. Those characters must be hex for the parse to pass.
        for (int i = enc.length(); i < 32; i++) {
            enc = enc + "0";
        }
        String uuid = enc.substring(0, 8) + "-" +
                enc.substring(8, 12) + "-" +
                enc.substring(12, 16) + "-" +
                enc.substring(16, 20) + "-" +
                enc.substring(20, 32);

        // rno must be a decimal number, or parseInt throws. Example: rno 123456 gives major 12 and
        // minor 3456.
        int no = Integer.parseInt(rno);
        advertiser.startAdvertising(makeAdvertiseSetting(),
                createIBeaconAdvertiseData(UUID.fromString(uuid),
                        (short) (no / 10000),
                        (short) (no % 10000),
                        (byte) 3),
                advertisingCallback);
    }

    private AdvertiseSettings makeAdvertiseSetting() {
        AdvertiseSettings.Builder builder = new AdvertiseSettings.Builder();

        builder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY);
        builder.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH);
        builder.setConnectable(CONNECTABLE);
        builder.setTimeout(TIMEOUT);

        return builder.build();
    }

    private static AdvertiseData createIBeaconAdvertiseData(UUID uuid, short major, short minor, byte txPower) {
        // Advertisement data for iBeacon is 23 bytes.
        byte[] advertisingBytes = new byte[23];
        // Big-endian order writes the UUID's most significant bits first, and major and minor high
        // byte first. That is the layout CheckinTest.beacon builds. The bytes 2 + 16 + 2 + 2 + 1
        // fill the 23-byte array exactly.
        ByteBuffer byteBuffer = ByteBuffer.wrap(advertisingBytes);
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        byteBuffer.put((byte) 0x02); // iBeacon type
        byteBuffer.put((byte) 0x15); // length of the remaining data
        byteBuffer.putLong(uuid.getMostSignificantBits());
        byteBuffer.putLong(uuid.getLeastSignificantBits());
        byteBuffer.putShort(major);
        byteBuffer.putShort(minor);
        byteBuffer.put(txPower);
        AdvertiseData.Builder builder = new AdvertiseData.Builder();
        builder.addManufacturerData(0x004C, advertisingBytes);
        return builder.build();
    }

    public void stopAdvertise() {
        // The null check makes repeated calls, and calls before any start, do nothing. The
        // callback passed here must be the same object used at start so the platform can find the
        // advertisement.
        if (advertiser != null) {
            advertiser.stopAdvertising(advertisingCallback);
            advertiser = null;
        }
    }

    /**
     * Only logs. A start failure is not reported back to whoever called startAdvertise.
     */
    AdvertiseCallback advertisingCallback = new AdvertiseCallback() {
        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            Log.e("XidAdvertise", "Advertising 성공");
            super.onStartSuccess(settingsInEffect);
        }

        @Override
        public void onStartFailure(int errorCode) {
            Log.e("XidAdvertise", "Advertising onStartFailure: " + errorCode);
            super.onStartFailure(errorCode);
        }
    };
}
