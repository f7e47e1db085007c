/*
 * Runs a lecturer-side attendance self-test. A button press checks the network, Bluetooth state
 * and runtime permissions, posts device details to the server, opens a GATT server with one
 * read/write characteristic, and starts a connectable iBeacon-style advertisement. Every step is
 * logged with a timestamp into the shared stustr buffer shown on screen. That buffer is also
 * posted to the server when advertising starts and again when it stops. Pressing the stop button
 * or pausing the activity tears down both the GATT server and the advertiser.
 */
package com.bridavan.jju_abookn;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The advertiser and gattServer fields act as the "running" state: a non-null advertiser is what
 * stopAdvertise treats as an active session.
 */
public class ble_pro_check extends Activity {
    public TextView stutext, maintext;
    public Button testbtn, tendbtn;
    public ImageButton backbutton;

    private BluetoothAdapter mBluetoothAdapter = null;

    static Toast t;
    /**
     * The toast is held in a static field and reused, so a second message replaces the text of the
     * one on screen instead of queueing behind it.
     */
    public void toastshow(String msg) {
        if (t == null)
            t = Toast.makeText(this, msg, Toast.LENGTH_SHORT);

        else
            t.setText(msg);

        t.show();
    }

    private BluetoothLeAdvertiser advertiser;
    private BluetoothGattServer gattServer;

    /**
     * Accumulated test log; it is cleared at the start of each test run and also serves as the
     * payload of send_server.
     */
    String stustr = "";

    kisa shinc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ble_check);
        // Pads the root view by the system-bar insets so content is not drawn under the status or
        // navigation bars; this is applied only on API 29 and above.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                return insets;
            });
        }
        shinc = new kisa();

        stutext = (TextView) findViewById(R.id.stutext);
        maintext = (TextView) findViewById(R.id.maintext);
        String titlestr = "전자출결 테스트(교수)";
        maintext.setText(titlestr);


        backbutton = (ImageButton) findViewById(R.id.backbutton);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tendbtn = (Button) findViewById(R.id.pbutton2);
        tendbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                stopAdvertise();
            }
        });
        testbtn = (Button) findViewById(R.id.pbutton1);
        testbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The steps run in order and any failed check returns early, leaving the buttons
                // untouched so the test can simply be retried.
                stustr = "";
                stuview("테스트 시작");
                // get_internet returns true when there is no connection, so true here means abort.
                if(get_internet())
                    return;

                stuview("설정 확인");
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // Disabled Bluetooth is reported and stops the run before any permission check or
                // server call.
                if (!mBluetoothAdapter.isEnabled()) {
                    stuview("BLUETOOTH가 꺼져있습니다.");
                    return;
                }
                // On Android 12 and later, scan, connect and advertise are separate runtime
                // permissions; the first one denied is reported and ends the run.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if(checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_DENIED) {
                        stuview("근처기기(SCAN) 권한이 허용되어있지 않습니다.");
                        return;
                    }
                    if(checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_DENIED) {
                        stuview("근처기기(CONNECT) 권한이 허용되어있지 않습니다.");
                        return;
                    }
                    if(checkSelfPermission(Manifest.permission.BLUETOOTH_ADVERTISE) == PackageManager.PERMISSION_DENIED) {
                        stuview("근처기기(ADVERTISE) 권한이 허용되어있지 않습니다.");
                        return;
                    }
                }

                stuview("설정 확인 완료");


                stuview("PUSH 발송 수신 테스트");
                // The push request is asynchronous, so its result never blocks or gates the
                // Bluetooth setup that follows.
                sendpush();

                final BluetoothManager bluetoothManager = (BluetoothManager) getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
                BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
                stuview("초기화");
                // getBluetoothLeAdvertiser returns null on hardware without LE advertising
                // support, which then falls through to the error branch.
                advertiser = getAdvertiser(bluetoothAdapter);
                gattServer = getGattServer(getApplicationContext(), bluetoothManager);

                // Both objects must exist before the service is registered, because setUuid writes
                // into gattServer.
                if (advertiser != null && gattServer != null) {
                    setUuid();

                    stuview("설정 확인 완료");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_ADVERTISE) != PackageManager.PERMISSION_GRANTED) {
                        stuview("근처기기(ADVERTISE) 권한이 허용되어있지 않습니다.");
                        return;
                    }

                    // Buttons are toggled before startAdvertising, so stop is available even if
                    // the start callback later reports failure.
                    testbtn.setEnabled(false);
                    tendbtn.setEnabled(true);

                    // The literals give major 1234, minor 5678 and a tx power byte of 3; each
                    // parsed int fits its narrower type, so the casts keep the value.
                    advertiser.startAdvertising(makeAdvertiseSetting(),
                                    createIBeaconAdvertiseData((short) Integer.parseInt("1234"),
                                                                (short) Integer.parseInt("5678"),
                                                                (byte) Integer.parseInt("3")),
                                    advertisingCallback);
                } else
                    stuview("GattServer 오류");

            }
        });

        // Initial state: only the start button is usable until a run reaches the advertising step.
        testbtn.setEnabled(true);
        tendbtn.setEnabled(false);
    } // onCreate


    /**
     * Each call appends one line of the form "MM-dd HH:mm:ss - message" and re-renders the whole
     * log, so the view always shows the full history of the current run.
     */
    public void stuview(String msg) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.KOREA);
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        String str1 = sdf.format(date);

        stustr += str1 + " - " + msg + "\n";
        stutext.setText(stustr);

    }

    private BluetoothLeAdvertiser getAdvertiser (BluetoothAdapter bluetoothAdapter) {
        return bluetoothAdapter.getBluetoothLeAdvertiser();
    }

    /**
     * Returns null when the connect permission is missing on Android 12+, which the caller reports
     * as a GATT server error.
     */
    private BluetoothGattServer getGattServer(Context context, BluetoothManager manager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            stuview("근처기기(CONNECT) 권한이 허용되어있지 않습니다.");
            return null;
        }
        return manager.openGattServer(context, new BLEServer(gattServer));
    }


    /**
     * Builds one primary service holding one characteristic that allows both read and write, using
     * the two fixed UUID strings below.
     */
    private void setUuid() {
        final UUID SERVICE_UUID = UUID.fromString(SERVICE_UUID_YOU_CAN_CHANGE);
        final UUID CHAR_UUID = UUID.fromString(CHAR_UUID_YOU_CAN_CHANGE);

        BluetoothGattService service = new BluetoothGattService(SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);

        BluetoothGattCharacteristic characteristic =
                new BluetoothGattCharacteristic(
                        CHAR_UUID,
                        //Read-write characteristic
                        BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE,
                        BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);

        service.addCharacteristic(characteristic);

        // The permission check comes after the objects are built but before addService, so without
        // the permission nothing is registered on the server.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            stuview("근처기기(CONNECT) 권한이 허용되어있지 않습니다.");
            return;
        }


        gattServer.addService(service);

    }


    /**
     * A timeout of 0 tells the platform to advertise with no time limit, so advertising lasts
     * until stopAdvertise is called.
     */
    private static final int TIMEOUT = 0;
    private static final boolean CONNECTABLE = true;

    private static final String SERVICE_UUID_YOU_CAN_CHANGE = "12345678-9012-3456-7890-123456789012";
    private static final String CHAR_UUID_YOU_CAN_CHANGE = "12345678-9012-3456-7890-123456789013";

    /**
     * Low-latency mode with high transmit power makes the beacon advertise as often and as
     * strongly as the platform allows; it is connectable so clients can reach the GATT server.
     */
    private AdvertiseSettings makeAdvertiseSetting() {
        AdvertiseSettings.Builder builder = new AdvertiseSettings.Builder();

        builder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY);
        builder.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH);
        builder.setConnectable(CONNECTABLE);
        builder.setTimeout(TIMEOUT);

        return builder.build();
    }

    /**
     * Builds a payload carrying only the service UUID; the name argument is not placed in it.
     */
    private AdvertiseData makeAdvertiseData(String name) {
        AdvertiseData.Builder builder = new AdvertiseData.Builder();
        builder.addServiceUuid(new ParcelUuid((UUID.fromString(SERVICE_UUID_YOU_CAN_CHANGE))));

        return builder.build();
    }


    /**
     * Lays out 23 bytes: a type byte, a length byte, a 16-byte UUID, 2-byte major, 2-byte minor
     * and a 1-byte tx power. The 0x15 length byte is 21, which is 16 + 2 + 2 + 1.
     */
    public static AdvertiseData createIBeaconAdvertiseData(short major, short minor, byte txPower) {
        UUID uuid = UUID.fromString(SERVICE_UUID_YOU_CAN_CHANGE);
        // Advertisement data for iBeacon is 23 bytes.
        byte[] advertisingBytes = new byte[23];
        ByteBuffer byteBuffer = ByteBuffer.wrap(advertisingBytes);
        // Big-endian order puts the most significant byte first, so major 1234 (0x04D2) is written
        // as 0x04 0xD2 and minor 5678 (0x162E) as 0x16 0x2E.
        byteBuffer.order(ByteOrder.BIG_ENDIAN);
        byteBuffer.put((byte) 0x02); // iBeacon type
        byteBuffer.put((byte) 0x15); // length of the remaining data
        // The UUID is written as two longs, high half then low half, giving its 16 bytes in their
        // string order.
        byteBuffer.putLong(uuid.getMostSignificantBits());
        byteBuffer.putLong(uuid.getLeastSignificantBits());
        byteBuffer.putShort(major);
        byteBuffer.putShort(minor);
        byteBuffer.put(txPower);
        AdvertiseData.Builder builder = new AdvertiseData.Builder();
        // The 23-byte array is attached as manufacturer-specific data under company ID 0x004C.
        builder.addManufacturerData(0x004C, advertisingBytes);
        return builder.build();
    }


    /**
     * Closes the GATT server first, then stops the advertiser. With the connect permission
     * missing, the method returns before reaching the advertiser block.
     */
    public void stopAdvertise() {
        if (gattServer != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                stuview("근처기기(CONNECT) 권한이 허용되어있지 않습니다.");
                return;
            }

            // Services are cleared before close, and the field is nulled so a repeated stop call
            // skips this block.
            gattServer.clearServices();
            gattServer.close();
            gattServer = null;
        }
        // The log is sent and the buttons are reset only when an advertiser was active, so calling
        // stop with nothing running does not post anything.
        if (advertiser != null) {
            advertiser.stopAdvertising(advertisingCallback);
            advertiser = null;

            testbtn.setEnabled(true);
            tendbtn.setEnabled(false);
            stuview("교수모드 작동 정지");
            send_server();

        }

    }

    /**
     * Shared by startAdvertising and stopAdvertising; the platform matches the stop request to the
     * running advertisement through this same callback instance.
     */
    AdvertiseCallback advertisingCallback = new AdvertiseCallback() {
        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            stuview("Advertising 성공");
            stuview("교수모드 작동 시작");
            // The log is posted at this point so the server receives the record of a run that
            // actually began advertising.
            send_server();


            super.onStartSuccess(settingsInEffect);
        }

        @Override
        public void onStartFailure(int errorCode) {
            // errorCode is one of the AdvertiseCallback ADVERTISE_FAILED_* constants; it is logged
            // as a raw number.
            stuview("Advertising onStartFailure: " + errorCode);
            super.onStartFailure(errorCode);
        }
    };


    /**
     * Builds a JSON object of account, device and app details, encrypts its string form with
     * shinc, and posts the result as the single "key" form field to the modifydeviceinfo endpoint.
     */
    public void sendpush() {
        String encs = "";
        JSONObject rparams = new JSONObject();
        try {
            rparams.put("duser_id", Xidstory_main.xidid);
            rparams.put("duser_pw", Xidstory_main.xidpass);
            rparams.put("device_id", Xidstory_main.did);
            rparams.put("device_gubun", "Android");
            rparams.put("mac_id", Xidstory_main.mac_id);

            // A failed package lookup is ignored, so the version part becomes the text "null" in
            // the receive field.
            PackageInfo versionInfo = null;
            try {
                versionInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
            }

            String version = versionInfo != null ? versionInfo.versionName : null;
            // The receive field joins app version, device model and OS release with hyphens.
            rparams.put("receive", version + "-" + android.os.Build.MODEL + "-" + android.os.Build.VERSION.RELEASE);
            // mac_name is URL-encoded before going into the JSON; an encoding exception here skips
            // it, but the keys already put remain.
            rparams.put("mac_name", URLEncoder.encode(Xidstory_main.mac_name, "UTF-8"));


        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            // If encryption throws, encs keeps its initial value and the request is still sent.
            encs = shinc.sencrypt(rparams.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String secu = encs;

        RequestParams params = new RequestParams();
        params.put("key", secu);     // 데이터를 서버에 업로드 하기 위한 인자


        String posturl = Xidstory_main.MainURL(getApplicationContext(), "") + "modifydeviceinfo"; // 서버 URL
        AsyncHttpClient client = new AsyncHttpClient();

        // The client shares the cookie store and user agent held by Xidstory_main, so the request
        // carries that session.
        client.setCookieStore(Xidstory_main.myCookieStoremain);
        client.setTimeout(25000);
        client.setUserAgent(Xidstory_main.useragentstr);
        client.post(posturl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String sResponse = "";
                if (responseBody != null) {
                    try {
                        sResponse = shinc.sdecrypt(new String(responseBody));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                // An empty decrypted body shows a toast; parsing the empty string then throws
                // JSONException, which the catch below absorbs.
                if(sResponse.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }


                try {
                    JSONObject jObject = new JSONObject(sResponse);

                    // Expects a top-level "xidedu" object with an "xmsg" string; a missing key
                    // throws JSONException and is swallowed.
                    String info = jObject.getJSONObject("xidedu").getString("xmsg");
                    if (info.toString().equals("Ok")) {

                    } else {

                    }
                } catch (JSONException e) {
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
            }

        });
    }


    /**
     * Posts the current log to the saveresearchresult endpoint, prefixed with the user id and a
     * lecturer tag. The response is decrypted but not otherwise used.
     */
    public void send_server() {
        String server_url = Xidstory_main.MainURL(getApplicationContext(), "")+"nos/saveresearchresult";

        // The whole log, newlines included, goes into nos_param2, so later calls resend every
        // earlier line of the same run.
        String sparam2 = Xidstory_main.xidid+"-교수"+"-"+stustr;
        RequestParams params = new RequestParams();  // 데이터를 서버에 업로드 하기 위한 인자
        params.put("nos_param1", "12345678");
        params.put("nos_param2", sparam2);

        AsyncHttpClient client = new AsyncHttpClient();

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

    /**
     * Returns true only when neither mobile nor Wi-Fi reports CONNECTED, logging the failure
     * first. Any exception, such as a null Wi-Fi NetworkInfo, yields false and lets the test
     * continue.
     */
    public boolean get_internet() {
        boolean copyflag = false;
        try {
            ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            // The mobile entry is checked for null before use; if it is absent, only the Wi-Fi
            // state decides the result.
            if ((manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) && (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null)) {
                if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
                        manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
                    copyflag = false;
                } else {
                    // 인터넷망이 연결되지 않음.
                    stuview("인터넷이 연결되지 않았습니다.");
                    copyflag = true;
                }
            } else {
                // Reached on devices with no mobile network info, where Wi-Fi alone counts as a
                // connection.
                if (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
                    copyflag = false;
                } else {
                    // 인터넷망이 연결되지 않음.
                    stuview("인터넷이 연결되지 않았습니다.");
                    copyflag = true;
                }
            }
        } catch (Exception e) {
            copyflag = false;
        }
        return copyflag;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {

        // Leaving the screen stops advertising and closes the GATT server, so no session outlives
        // the visible activity.
        stopAdvertise();
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
