/*
 * Runs a full-screen Bluetooth check screen that wakes the device, scans for nearby Bluetooth
 * devices and tries to make this device discoverable. It reports what it found to a server or a
 * push endpoint, and lets the user submit a short reason text. onCreate starts handler3, which
 * waits for the adapter to be enabled and then calls chstart, which reads the launch extras and
 * starts discovery. mReceiver gathers found devices into the static serchmac string. handler2 is a
 * one-second tick counter that sounds reminders, stops discovery and hands off to handler4 (which
 * calls sendpush once the network is up), enables the submit button, and finally calls getchchk. A
 * second path, started by onNewIntent or XidCallReceiver, fetches the service records of one named
 * device and reports it through sendpush2 once mReceiver sees its ACTION_UUID broadcasts.
 */
package com.bridavan.jju_abookn;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Insets;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class chsangstu extends Activity {
    SQLiteDatabase db;
    /**
     * The static views and values below are shared by the handlers, the receivers and the HTTP
     * callbacks; each onCreate and chstart overwrites them.
     */
    static TextView timetext;
    static Button pbutton2;
    static EditText sayutext;
    /**
     * Counts discoverable attempts in chstart; onCreate resets it to 0, so chstart tries to turn
     * on discoverable mode at most once per launch.
     */
    static int dcnt;
    /**
     * Becomes 1 when onActivityResult stops re-prompting for discoverability; from then on
     * handler2 plays no more reminder sounds.
     */
    static int popchk;
    kisa shinc;
    /**
     * rno, dgubun and glnum are filled by chstart from the launch extras sfnum, dgubun and glnum;
     * dgubun decides which way sendpush and sendpush2 report.
     */
    static String rno, dgubun = "", glnum = "";
    /**
     * Tick counter for handler2, in seconds since onCreate started the timer.
     */
    static int backchk;
    static int chdocnt;
    static String classid;
    static String pdid = "";
    static String classname;
    static Toast t;
    Handler handler2, handler3, handler4;
    static AlertDialog adlg;
    long fnow;

    public static Context arg1;
    final int DEFAULT_PROGRESS_BAR = 1;
    ProgressDialog dlgProgress;
    int val = 0;
    /**
     * Accumulated scan result as records of the form "address;name;rssi#", built by mReceiver and
     * later rewritten by sendpush or sendpush2.
     */
    static String serchmac = "";
    /**
     * This device's own stored record "mac_id;mac_nm" from the first row of xid_log3; sendpush
     * puts it in front of the scan result.
     */
    static String serchmad = "";
    public static String adminaddress = "C8:14:79:F3:D3:09";
    private BluetoothAdapter mBtAdapter;

    /**
     * 0 until the timer reaches tick 12 or 25 or the activity is destroyed; while 0,
     * onActivityResult asks again for discoverability after a cancel.
     */
    public int blueclosechk = 0;
    /**
     * Strongest RSSI seen in any ACTION_FOUND broadcast, starting at -100, so weaker devices never
     * lower it.
     */
    public short brssi = -100;
    /**
     * Handles three broadcasts: found devices during discovery, service-record (UUID) results for
     * the one device named in cmacid, and discovery finished, which does nothing.
     */
    @SuppressLint("MissingPermission")
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // On Android 12 and later, reading device names and addresses needs BLUETOOTH_CONNECT,
            // so without that permission every broadcast is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if ((ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)){
                    return;
                }
            }

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Discovery has found a device. Get the BluetoothDevice
                // object and its info from the Intent.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // The RSSI extra falls back to Short.MIN_VALUE when missing, so an intent without
                // it never raises brssi above its starting -100.
                short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                if (rssi > brssi) brssi = rssi;
                if (device == null) return;
                String deviceName = ""; String macAddress = "";
                if (device.getName() != null) deviceName = device.getName();
                if (device.getAddress() != null) macAddress = device.getAddress();
                // Devices without a usable name or address are not recorded, although their RSSI
                // has already counted toward brssi above.
                if (deviceName == null  || deviceName.equals("null") || macAddress.equals("null") || deviceName.equals("") || macAddress.equals("")) return;
                // Removes every character that is not an ASCII letter or digit, a Hangul syllable
                // or whitespace, so "Phone-1" becomes "Phone1" and the name cannot contain the ';'
                // or '#' separators.
                String regEx = "[^xfe0-9a-zA-Z\\uac00-\\ud7a3\\s]";
                String msg = deviceName;
                if (msg == null) msg = "";
                msg = msg.replaceAll(regEx, "");
                // Skips a device whose "address;name" is already recorded and stops appending once
                // the string reaches 3000 characters; for example a device named "Phone-1" at -60
                // adds "address;Phone1;-60#".
                if (serchmac.indexOf(device.getAddress() + ";" + msg) == -1 && serchmac.length() < 3000)
                    serchmac += device.getAddress() + ";" + msg + ";" + Integer.toString(rssi) + "#";
            }  else if (action.equals(BluetoothDevice.ACTION_UUID)) {
                // chkfetch is set to 1 only by the targeted fetch started from onNewIntent or
                // XidCallReceiver, so UUID results from anything else are ignored.
                if (chkfetch == 1){
                    final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                    Parcelable[] uuids = intent.getParcelableArrayExtra(BluetoothDevice.EXTRA_UUID);
                    if (uuids != null){
                        Log.e("dd", "  Device: " + Integer.toString(cmacchk) +":"+ device.getAddress());
                        // Counts UUID results for the target device; from the second one on, each
                        // further result calls sendpush2 again with that broadcast's RSSI.
                        if (cmacid.equals(device.getAddress())){
                            cmacchk++;
                            if (cmacchk >= 2){
                                sendpush2(cmacid, rssi);
                            }
                        }
                    }else{
                        Log.e("dd", "  Device: NULL");
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            }
        }
    };

    /**
     * Reuses one static Toast, so a new message replaces the text of the one still showing instead
     * of queuing behind it.
     */
    public void toastshow(String txt) {
        if (t == null) {
            t = Toast.makeText(this, txt, Toast.LENGTH_SHORT);
        } else
            t.setText(txt);
        t.show();
    }

    /**
     * Back is blocked until pbutton2 is enabled, which happens when the reason text passes one
     * character or at timer tick 25.
     */
    public void onBackPressed() {
        if (chsangstu.pbutton2.isEnabled() == true)
            super.onBackPressed();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.epopupstu);

        // On Android 10 and later, the root view is padded by the system bar insets so the layout
        // is not drawn under them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, windowInsets) -> {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
                v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsets;
            });
        }

        chsangstu.timetext = (TextView) findViewById(R.id.timetext);
        chsangstu.pbutton2 = (Button) findViewById(R.id.pbutton2);
        pbutton2.setEnabled(false);

        // Makes sure the options table exists; an empty table gets autooff "1", otherwise the
        // second column of whatever row comes first is copied into Xidstory_main.autooff.
        db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)");
        Cursor cursor = db.rawQuery("select * from moptions", null);
        cursor.moveToFirst();
        if (cursor.getCount() == 0) {
            db.execSQL("insert into moptions(okey,ovalue) values(\"autooff\",\"1\");");
        } else {
            Xidstory_main.autooff = cursor.getString(1);
        }
        cursor.close();;
        db.close();

        sayutext = (EditText) findViewById(R.id.sayuedit);
        InputFilter[] FilterArray = new InputFilter[1];
        // Caps the reason text at 100 characters.
        FilterArray[0] = new InputFilter.LengthFilter(100);
        sayutext.setFilters(FilterArray);
        sayutext.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only enables the button and never disables it again, so deleting the text
                // afterwards leaves it enabled.
                if (s.length() > 1) pbutton2.setEnabled(true);
            }
        });

        // Turns the screen on, shows this activity over the lock screen, dismisses the keyguard
        // and keeps the screen on while it is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // One-second timer driving the screen's phases: each message increments backchk and
        // schedules the next one until backchk reaches 80, then acts on the new value. For
        // example, the message that raises backchk from 11 to 12 stops discovery, and the one that
        // raises it to 79 cancels the pending tick and calls getchchk.
        handler2 = new Handler() {
            public void handleMessage(Message msg) {
                // Checked before the increment, so reminders sound on three ticks about five
                // seconds apart, and only while the device is still not discoverable and popchk is
                // 0.
                if (backchk == 10 || backchk == 15 || backchk == 20) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if ((ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)){
                            return;
                        }
                    }
                    if (mBtAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE && popchk == 0) {
                        soundplay();
                    }
                }

                if (backchk < 80) {
                    backchk++;
                    handler2.sendEmptyMessageDelayed(0, 1000);
                    Log.e("count", Integer.toString(backchk));
                }

                // At tick 12, scanning stops and handler4 takes over to report the collected
                // devices once a network is available; blueclosechk = 1 stops the discoverable
                // re-prompts.
                if (backchk == 12) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if ((ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)){
                            return;
                        }
                    }
                    mBtAdapter.cancelDiscovery();
                    handler4.sendEmptyMessage(0);
                    blueclosechk = 1;
                }

                // At tick 25, the user may submit or leave even without typing a reason.
                if (backchk == 25) {
                    pbutton2.setEnabled(true);
                   blueclosechk = 1;
                }

                // Closes any activity this one started with request code 0, which is the system
                // discoverable request.
                if (backchk == 30) {
                    finishActivity(0);
                }
                // backchk is moved to 40 so the backchk < 80 branch would keep ticking if a
                // message arrived, but removeMessages has just dropped the only pending one, so
                // the timer stops here.
                if (backchk == 79){
                    handler2.removeMessages(0);
                    backchk = 40;
                    getchchk();
                }
            }
        };

        // Polls once a second until the Bluetooth adapter reports enabled, then clears
        // notification 8813 through arg1 when it is set, and starts the scan through chstart.
        handler3 = new Handler() {
            public void handleMessage(Message msg) {
                if (!mBtAdapter.isEnabled()) {
                    handler3.sendEmptyMessageDelayed(0, 1000);
                } else {
                    handler3.removeMessages(0);
                    if (arg1 != null) {
                        Context context1 = chsangstu.arg1;
                        NotificationManager notificationManager = (NotificationManager) context1.getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancel(8813);
                   }
                   chstart();
                }
            }
        };

        // Polls once a second while get_internet reports no connection; once online it stops and
        // calls sendpush exactly once.
        handler4 = new Handler() {
            public void handleMessage(Message msg) {
                if (get_internet()) {
                    handler4.sendEmptyMessageDelayed(0, 1000);
                } else {
                    handler4.removeMessages(0);
                    sendpush();
                }
            }
        };

        pbutton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A reason longer than one character is sent to the server, which closes the
                // screen on success; otherwise the button simply closes it.
                if (sayutext.getText().toString().length() > 1) {
                    try {
                        sendsayu();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else finish();
            }
        });

        shinc = new kisa();

        // The same receiver is registered separately for found devices, discovery finished and
        // UUID results.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // From Android 8 on, the receiver is registered with an explicit export flag, because
        // system Bluetooth broadcasts must reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) this.registerReceiver(mReceiver, filter, RECEIVER_EXPORTED);
        else this.registerReceiver(mReceiver, filter);

        IntentFilter filter1 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) this.registerReceiver(mReceiver, filter1, RECEIVER_EXPORTED);
        else this.registerReceiver(mReceiver, filter1);

        IntentFilter filter2 = new IntentFilter(BluetoothDevice.ACTION_UUID);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) this.registerReceiver(mReceiver, filter2, RECEIVER_EXPORTED);
        else this.registerReceiver(mReceiver, filter2);

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without a Bluetooth adapter, the screen shows a message and closes before any timer
        // starts.
        if (mBtAdapter == null) {
            toastshow(getText(R.string.all_message16).toString());
            finish();
            return;
        }
        if (!mBtAdapter.isEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if ((ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)){
                    return;
                }
            }
            // Turning the adapter on is asynchronous, which is why handler3 polls isEnabled before
            // chstart runs.
            mBtAdapter.enable();
        }

        // XidCallReceiver is only registered on Android 8 and later, and only for this app's own
        // broadcast; onDestroy catches the unregister failure on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) this.registerReceiver(XidCallReceiver, new IntentFilter("com.bridavan.jju_abookn.chsangstu.stucall"), RECEIVER_NOT_EXPORTED);

        // Counters are reset before the timers start, because they are static and would otherwise
        // keep values from an earlier launch.
        dcnt = 0;
        handler3.sendEmptyMessage(0);
        backchk = 0;
        chdocnt = 0;
        popchk = 0;

        db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        // Reads this device's stored identity from the first row of xid_log3 into serchmad for
        // sendpush.
        cursor = db.rawQuery("select * from xid_log3", null);
        cursor.moveToFirst();
        if (cursor.getCount() != 0) {
            serchmad = cursor.getString(1) + ";" + cursor.getString(2);
        }
        cursor.close();;
        db.close();
        // Starts the tick timer; its first message runs after onCreate returns.
        handler2.sendEmptyMessage(0);

        Log.e("resume", "타이머작동");
        // Queued handler messages and receiver broadcasts run on this main thread after onCreate
        // returns, so scanning always starts from an empty list and brssi of -100.
        brssi = -100;
        serchmac = "";
    }

    /**
     * Plays the default notification sound on the notification stream and vibrates for one second;
     * any failure is only printed.
     */
    public void soundplay() {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        MediaPlayer sound = new MediaPlayer();
        try {
            sound.setDataSource(getApplicationContext(), notification);
            sound.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            sound.prepare();
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(1000);
            // Releases the player once the sound ends, since each call creates a new MediaPlayer.
            sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            sound.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the typed reason with rno to the server and closes the screen when the reply's
     * xidedu.xmsg is "Ok".
     */
    public void sendsayu() throws UnsupportedEncodingException {
        // get_internet returns true when there is no connection, so nothing is sent while offline.
        if (get_internet()) return;
        String url = "";
        url= Xidstory_main.MainURL(getApplicationContext(), "") + "sendsayu";
        String request_str = "";
        RequestParams params = new RequestParams();
        JSONObject jsonobj = new JSONObject();
        try {
            // The reason is URL-encoded before it goes into the JSON, and the whole JSON is then
            // passed through shinc.sencrypt and posted as the single "key" parameter.
            jsonobj.put("dsayu", URLEncoder.encode(sayutext.getText().toString(),"UTF-8"));
            jsonobj.put("drno", rno);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        try {
            request_str = shinc.sencrypt(jsonobj.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("key",request_str);
        AsyncHttpClient client = new AsyncHttpClient();
        // Shares the main cookie store so the request carries the existing server session.
        client.setCookieStore(Xidstory_main.myCookieStoremain);
        client.setTimeout(25*1000);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                String temp="";
                if(binaryData != null) {
                    try {
                        temp=shinc.sdecrypt(new String(binaryData));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // An empty or undecryptable reply shows an error, and new JSONObject("") then
                // throws, so only the log entry follows.
                if(temp.equals("")) toastshow(getText(R.string.all_message1).toString());
                try {
                    String strJson = temp;
                    JSONObject json_main = null;
                    json_main = new JSONObject(strJson);
                    JSONObject json_head = json_main.getJSONObject("xidedu");
                    String xmsgstr = json_head.getString("xmsg");
                    // "NoLogin" opens the login screen in prelogin mode, at most once every 10
                    // seconds across the app through Xidstory_main.logouttime.
                    if(xmsgstr.toString().equals("NoLogin") == true){
                        if (System.currentTimeMillis() - Xidstory_main.logouttime > 10*1000){
                            Xidstory_main.logouttime = System.currentTimeMillis();
                            Intent intent = new Intent(getApplicationContext(),loginActivity.class);
                            intent.putExtra("mode", "prelogin");
                            startActivity(intent);
                        }
                    }else{
                        if(xmsgstr.toString().equals("Ok") == true){
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    Log.e("shin", e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                toastshow(getText(R.string.all_message1).toString());
                finish();
            }
        });
    }

    /**
     * Called once at timer tick 79: asks the server for this user's current status for rno and
     * either closes the screen or shows a dialog that closes it.
     */
    public void getchchk() {

        if (get_internet()) return;
        String url = "";
        url = Xidstory_main.MainURL(getApplicationContext(), "") + "nos/absentstudentcheck";
        String request_str = "";
        RequestParams params = new RequestParams();
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("duser_id", Xidstory_main.xidid);
            jsonobj.put("drno", rno);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        try {
            request_str = shinc.sencrypt(jsonobj.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("key",request_str);
        Log.e("key", jsonobj.toString());
        Log.e("key", request_str);
        Log.e("url", url);
        // Unlike sendsayu, no cookie store is set on this client, and the request identifies the
        // user through duser_id in the encrypted JSON.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(25*1000);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                String temp = "";
                if(binaryData != null) {
                    try {
                        temp=shinc.sdecrypt(new String(binaryData));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if(temp.equals("")) toastshow(getText(R.string.all_message1).toString());
                try {
                    String strJson = temp;
                    JSONObject json_main = null;
                    json_main = new JSONObject(strJson);
                    JSONObject json_head = json_main.getJSONObject("xidedu");
                    String xmsgstr = json_head.getString("xmsg");
                    if (xmsgstr.toString().equals("NoLogin") == true) {
                        if (System.currentTimeMillis() - Xidstory_main.logouttime > 10 * 1000) {
                            Xidstory_main.logouttime = System.currentTimeMillis();
                            Intent intent = new Intent(getApplicationContext(), loginActivity.class);
                            intent.putExtra("mode", "prelogin");
                            startActivity(intent);
                        }
                    } else {
                        if (xmsgstr.toString().equals("Ok") == true) {
                            JSONObject json_head2 = json_main.getJSONObject("rollbooksang");
                            String div = json_head2.getString("sugang_attend_kind");
                            // A sugang_attend_kind of "2", "12" or "22" shows a message and closes
                            // at once; any other value shows a dialog whose button closes the
                            // screen.
                            if (div.equals("2") || div.equals("12") || div.equals("22")) {
                                toastshow(getText(R.string.all_message30).toString());
                                finish();
                            }else {
                                // The dialog is skipped when the activity is already finishing,
                                // since showing it then would fail.
                                if (!isFinishing()) {
                                    new AlertDialog.Builder(chsangstu.this)
                                            .setTitle(getText(R.string.main_menu1).toString())
                                            .setMessage(getText(R.string.all_message7).toString())
                                            .setIcon(R.drawable.icon)
                                            .setPositiveButton(getText(R.string.main_string6).toString(), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dlg, int sumthin) {
                                                    finish();
                                                }
                                            }).show();
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    Log.e("shin", e.getMessage());
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                toastshow(getText(R.string.all_message1).toString());
                finish();
            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        String plevel = "0";
        // Without extras, plevel stays "0" and neither branch runs.
        if (extras != null) plevel = extras.getString("plevel");

        if (plevel.equals("6")) {
            toastshow(getText(R.string.all_message30).toString());
            finish();
        }
        if (plevel.equals("7")) {
            String s = extras.getString("sfnum");
            // sfnum holds "#"-separated "user;address" pairs; only a pair whose user equals
            // Xidstory_main.xidid and whose address is over 15 characters (a colon-separated
            // address has 17) is used.
            String arr[] = s.split("#");
            for (int i = 0; i < arr.length; i++) {
                String subarr[] = arr[i].split(";");
                if(subarr.length == 2){
                    if (subarr[0].equals(Xidstory_main.xidid) && subarr[1].length() > 15) {
                        cmacid = subarr[1];
                        BluetoothDevice device =   mBtAdapter.getRemoteDevice(subarr[1]);
                        // chkfetch and cmacid are set and cmacchk is reset before the fetch
                        // starts, so mReceiver counts only this device's UUID results from zero.
                        chkfetch = 1;
                        // The existing pairing with the device is removed first, and then
                        // fetchUuidsWithSdp triggers the ACTION_UUID broadcasts handled by
                        // mReceiver.
                        delFetch(mBtAdapter, subarr[1]);
                        cmacchk = 0;
                        startFetch(device);
                    }
                }
            }
        }
    }

    /**
     * Receives this app's own broadcast, with the same actions as onNewIntent keyed by gubun:
     * "close" shows a message and closes, and "planb" starts the targeted fetch from sfnum.
     */
    private BroadcastReceiver XidCallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            Bundle bundle = intent.getExtras();
            String gubun = bundle.getString("gubun");
            if (gubun.equals("close")) {
                toastshow(getText(R.string.all_message30).toString());
                finish();
            }
            if (gubun.equals("planb")) {
                String s = bundle.getString("sfnum");
                String arr[] = s.split("#");
                for (int i = 0; i < arr.length; i++) {
                    String subarr[] = arr[i].split(";");
                    if (subarr[0].equals(Xidstory_main.xidid) && subarr[1].length() > 15) {
                        cmacid = subarr[1];
                        Log.e("subarr", subarr[1]);
                        BluetoothDevice device =   mBtAdapter.getRemoteDevice(subarr[1]);
                        chkfetch = 1;
                        delFetch(mBtAdapter, subarr[1]);
                        cmacchk = 0;
                        startFetch(device);
                    }
                }
            }
        }
    };

    /**
     * cmacid is the device address under targeted fetch, cmacchk counts its UUID results and
     * chkfetch turns that handling on.
     */
    static String cmacid = "";
    static int bcnt;
    static int cmacchk;
    static short chkfetch;

    /**
     * Stops all three timers and unregisters both receivers so none of them fires into a destroyed
     * activity.
     */
    protected void onDestroy() {
        super.onDestroy();
        handler2.removeMessages(0);
        handler3.removeMessages(0);
        handler4.removeMessages(0);
        try {
            // Unregistering fails when the receiver was never registered, as before Android 8, so
            // that case is only logged.
            unregisterReceiver(XidCallReceiver);
        } catch (IllegalArgumentException e) {
            Log.e("shin", "XidCallReceiver not registered");
        }
        // Setting blueclosechk to 1 stops onActivityResult from opening the discoverable request
        // again while closing.
        blueclosechk = 1;
        finishActivity(0);
        if (mBtAdapter != null) {
            unregisterReceiver(mReceiver);
            // After 2 seconds, turns Bluetooth off, but only when the stored autooff option is
            // "0".
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if ((ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)){
                            return;
                        }
                    }
                    if (Xidstory_main.autooff.equals("0")) mBtAdapter.disable();
                    Log.e("bluetooth", "Close");
                }
            }, 2000);
        }
        // Dismisses the static dialog if one is set and removes the managed dialog with id 1, the
        // progress spinner.
        if (adlg != null) {
            adlg.dismiss();
            removeDialog(1);
        }
    }

    /**
     * Reloads the login fields and this device's stored identity from the local database into
     * Xidstory_main on every resume.
     */
    public void onResume() {
        super.onResume();
        db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        Cursor cursor = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2", null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            Xidstory_main.xidid= cursor.getString(0);
            Xidstory_main.xidpass = cursor.getString(1);
            Xidstory_main.xidname = cursor.getString(2);
            Xidstory_main.did = cursor.getString(3);
            // A non-numeric xid_sgubun is only printed and leaves the previous studentgubun value.
            try {
                Xidstory_main.studentgubun = Integer.parseInt(cursor.getString(5));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        cursor.close();

        // Creates xid_log3 when missing, then copies its first row's mac_id and mac_nm.
        db.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
        cursor = db.rawQuery("select * from xid_log3", null);
        cursor.moveToFirst();
        if (cursor.getCount() != 0) {
            Xidstory_main.mac_id = cursor.getString(1);
            Xidstory_main.mac_name = cursor.getString(2);
        }
        cursor.close();;
        db.close();
    }

    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 0 from the discoverable request, while blueclosechk is still 0, opens
        // the request again, so the prompt keeps coming back until tick 12; any other result sets
        // popchk to 1, which stops the reminder sounds.
        if (resultCode == 0 && blueclosechk == 0) {
            Log.e("request", "CANCEL");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if ((ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)){
                    return;
                }
            }
            Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0);
            startActivityForResult(discoverableIntent, 0);

        } else popchk = 1;
    }

    /**
     * Reads the launch extras, shows the subject name for glnum, and for plevel "5" or "10"
     * restarts Bluetooth discovery and tries once to make the device discoverable.
     */
    @SuppressLint("MissingPermission")
    public void chstart() {
        Bundle extras = getIntent().getExtras();
        String plevel = "0";
        if(extras != null){
            // The extras are only read when present; without them rno, pdid, dgubun and glnum keep
            // their previous static values and plevel stays "0".
            rno  = extras.getString("sfnum");
            plevel =	extras.getString("plevel");
            pdid =	extras.getString("pdid");
            dgubun = extras.getString("dgubun");
            glnum = extras.getString("glnum");
            db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
            // Looks up the subject name for glnum and shows it above the fixed message when it is
            // longer than one character.
            Cursor cursor = db.rawQuery("select scode,sname from roll_book_subject where sgubun='rollbook' and scode=?", new String[]{String.valueOf(glnum)});
            cursor.moveToFirst();
            if (cursor.getCount() != 0){
                classname = cursor.getString(1);
                if (classname.length() > 1){
                    timetext.setText(classname+"\n"+getText(R.string.chmsg_str9).toString());
                }else timetext.setText(getText(R.string.chmsg_str9).toString());
            }
            cursor.close();;
            db.close();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if ((ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)){
                return;
            }
        }

        // When the stored mac_id is one of the listed values, the adapter is renamed to the user
        // id.
        if (Xidstory_main.mac_id.equals("02:00:00:00:00:00") || Xidstory_main.mac_id.equals("Android") || Xidstory_main.mac_id.equals("")){
            BluetoothAdapter BA = BluetoothAdapter.getDefaultAdapter();
            BA.setName(Xidstory_main.xidid);
        }

        if ((plevel.equals("5") || plevel.equals("10")) && chsangstu.dcnt < 1) {
            if (mBtAdapter.isEnabled()){
                Log.e("start", "open");
                // Discovery only restarts when pdid is longer than 10 characters; both branches
                // below cancel any running discovery and start a new one, whatever the state of
                // network type 0.
                if (pdid != null) if (pdid.length() > 10) {
                    ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connManager.getNetworkInfo(0) != null && connManager.getNetworkInfo(0).getState() == State.CONNECTED) {
                        if (mBtAdapter.isDiscovering()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                if ((ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)){
                                    return;
                                }
                            }
                            mBtAdapter.cancelDiscovery();
                        }
                        mBtAdapter.startDiscovery();
                    } else {
                        if (mBtAdapter.isDiscovering()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                if ((ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)){
                                    return;
                                }
                            }
                            mBtAdapter.cancelDiscovery();
                        }
                        mBtAdapter.startDiscovery();
                    }
                }
            }else Log.e("start", "close");

            Log.e("ScanMode", Integer.toString(mBtAdapter.getScanMode()));
            Log.e("State", Integer.toString(mBtAdapter.getState()));

            // If we're already discoverable, skip this step.
            if (mBtAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
                // Counted before trying, so a failed attempt still uses up the single try allowed
                // while dcnt < 1.
                dcnt++;
                try {
                    // First tries the hidden adapter methods through reflection to set a
                    // discoverable timeout of 0 and the connectable-discoverable scan mode without
                    // asking the user.
                    Method setDiscoverableTimeout = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setDiscoverableTimeout", int.class);
                    if (setDiscoverableTimeout != null) {
                        setDiscoverableTimeout.invoke(BluetoothAdapter.getDefaultAdapter(), 0);
                    }
                    Method setScanMode = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setScanMode", int.class);
                    if (setScanMode != null) {
                        setScanMode.invoke(BluetoothAdapter.getDefaultAdapter(), BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
                    }
                } catch (Exception e) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if ((ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)){
                            return;
                        }
                    }
                    // If reflection fails, it falls back to the system discoverable request with
                    // duration 0, whose result reaches onActivityResult under request code 0.
                    Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
                    discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0);
                    startActivityForResult(discoverableIntent, 0);
                }
            }
        }
    }

    /**
     * Builds the indeterminate spinner for id DEFAULT_PROGRESS_BAR (1); any other id goes to the
     * default handling.
     */
    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DEFAULT_PROGRESS_BAR:{
                dlgProgress = new ProgressDialog(this);
                dlgProgress.setMessage(getText(R.string.all_message31).toString());
                dlgProgress.setIndeterminate(true);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCancelable(true);
                dialog = dlgProgress;
                break;
            }
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * Returns true, after showing a message, when no connection is up, and false when connected;
     * callers return early on true. Any exception also yields false.
     */
    public boolean  get_internet () {
        boolean bval = false;
        try {
            ConnectivityManager connManager1 = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // Network type 0 is mobile and 1 is Wi-Fi; with no mobile info, only Wi-Fi is checked.
            if (connManager1.getNetworkInfo(0) == null || connManager1.getNetworkInfo(0).getState() == null){
               if (connManager1.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED || connManager1.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {
                } else {
                    toastshow(getText(R.string.chmsg_str4).toString());
                    return  true;
                }
            }else {
                // Either mobile or Wi-Fi connected counts as online.
                if (connManager1.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED || connManager1.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {
                } else {
                    toastshow(getText(R.string.chmsg_str4).toString());
                    return  true;
                }
            }
        } catch (Exception e) {
            bval = false;
        }
        return  bval;
    }

    /**
     * Reports the devices gathered during discovery, either to the server (dgubun "iPhone") or as
     * a push message addressed to pdid; handler4 calls it at tick 12 once online.
     */
    public void sendpush() {
        if (dgubun == null) return;
        String msg0 = serchmac;
        if ( msg0 == null) return;
        msg0 = serchmac.replaceAll("\"", "");
        msg0 = msg0.replaceAll("'", "");
        serchmac = msg0;
        // split drops the trailing empty part, so at least two found devices are needed:
        // "A;n;-60#B;m;-70#" gives 2 parts and continues, while one device gives 1 part and
        // nothing is sent.
        String arr[] = serchmac.split("#");
        if (arr.length < 2) return;
        // Puts this device's own record first; with serchmad "id;name" and brssi -55 the string
        // becomes "id;name;-55#A;n;-60#B;m;-70#".
        serchmac = serchmad + ";" +  Integer.toString(brssi) + "#" + serchmac;

        if (dgubun.equals("iPhone")){
            if (get_internet()) return;
            String url = "";
            url= Xidstory_main.MainURL(getApplicationContext(), "") + "nos/saveresearchresult";
            String request_str = null;
            RequestParams params = new RequestParams();
            try {
                request_str = shinc.sencrypt(serchmac);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The scan string is posted as plain form parameters together with rno, and the reply
            // is only logged.
            params.put("nos_param1",rno);
            params.put("nos_param2",serchmac);
            AsyncHttpClient client = new AsyncHttpClient();

            client.setCookieStore(Xidstory_main.myCookieStoremain);
            client.setTimeout(25*1000);
            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                    String temp= null;
                    if(binaryData != null) {
                        try {
                            temp=shinc.sdecrypt(new String(binaryData));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    Log.e("iPhone", temp);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                }
            });

        }else{
            // The push path needs a target, pdid, and sends plevel "8" so the receiver can tell a
            // full scan report from sendpush2's plevel "18".
            if (pdid == null) return;
            final JSONObject payload = new JSONObject();
            JSONObject jsdata = new JSONObject();
            try {
                jsdata.put("msg", "수업 출석 체크 정보가 도착했습니다");
                jsdata.put("gubun", "rollbook");
                jsdata.put("plevel", "8");
                jsdata.put("sfnum", rno);
                jsdata.put("glnum", "5");
                jsdata.put("usernm", serchmac);
                jsdata.put("wdate", "5");
                payload.put("data", jsdata);
                payload.put("to", pdid);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // The HTTP call runs on a new thread because Android forbids network I/O on the main
            // thread.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        try {
                            URL url = new URL(getText(R.string.fcmurl).toString());
                            String SERVER_KEY = getText(R.string.pushsendernum).toString();
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            conn.setRequestMethod("POST");
                            conn.setDoOutput(true);
                            conn.setDoInput(true);
                            conn.addRequestProperty("Authorization", "key=" + SERVER_KEY);
                            conn.setRequestProperty("Accept", "application/json");
                            conn.setRequestProperty("Content-type", "application/json");
                            OutputStream os = conn.getOutputStream();
                            os.write(payload.toString().getBytes("utf-8"));
                            os.flush();
                            // Reading the response code makes the request complete; the code
                            // itself is not used, and failures are only printed.
                            conn.getResponseCode();
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (ProtocolException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Reports one device found by the targeted fetch, replacing serchmac with a single
     * "address;rssi#" record; a missing RSSI gives "address;-32768#".
     */
    public void sendpush2(String msg, short rssi){
        serchmac = msg + ";" +  Integer.toString(rssi) + "#";
        String msg0 = serchmac;
        msg0 = serchmac.replaceAll("\"", "");
        msg0 = msg0.replaceAll("'", "");
        serchmac = msg0;
        Log.e("sendpush1", serchmac);
        if (dgubun.equals("iPhone")){
            if (get_internet()) return;
            String url = "";
            url= Xidstory_main.MainURL(getApplicationContext(), "") + "nos/saveresearchresult";
            String request_str = null;
            RequestParams params = new RequestParams();
            try {
                request_str = shinc.sencrypt(serchmac);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            params.put("nos_param1",rno);
            params.put("nos_param2",serchmac);
            Log.e("send", serchmac);
            AsyncHttpClient client = new AsyncHttpClient();
            client.setCookieStore(Xidstory_main.myCookieStoremain);
            // Uses a 5-second timeout instead of 25, since it may be called again for each later
            // UUID result.
            client.setTimeout(5*1000);
            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                    String temp= null;
                    if(binaryData != null) {
                        try {
                            temp=shinc.sdecrypt(new String(binaryData));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    Log.e("iPhone", temp);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                }
            });

        }else {
            // Sends the same payload shape as sendpush, but with plevel "18" and without the null
            // check on pdid.
            String pdid = chsangstu.pdid;
            final JSONObject payload = new JSONObject();
            JSONObject jsdata = new JSONObject();
            try {
                jsdata.put("msg", "수업 출석 체크 정보가 도착했습니다");
                jsdata.put("gubun", "rollbook");
                jsdata.put("plevel", "18");
                jsdata.put("sfnum", rno);
                jsdata.put("glnum", "5");
                jsdata.put("usernm", serchmac);
                jsdata.put("wdate", "5");
                payload.put("data", jsdata);
                payload.put("to", pdid);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            new Thread(new Runnable() {
                public void run() {
                    try {
                        try {
                            URL url = new URL(getText(R.string.fcmurl).toString());
                            String SERVER_KEY = getText(R.string.pushsendernum).toString();
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            conn.setRequestMethod("POST");
                            conn.setDoOutput(true);
                            conn.setDoInput(true);
                            conn.addRequestProperty("Authorization", "key=" + SERVER_KEY);
                            conn.setRequestProperty("Accept", "application/json");
                            conn.setRequestProperty("Content-type", "application/json");
                            OutputStream os = conn.getOutputStream();
                            os.write(payload.toString().getBytes("utf-8"));
                            os.flush();
                            conn.getResponseCode();
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (ProtocolException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Returns 1 when any Wi-Fi scan result has the connected network's BSSID at a frequency of
     * 2461 MHz or more, otherwise 0; for example the connected access point seen at 5180 gives 1,
     * and at 2412 gives 0.
     */
    public int wifichk(){
        WifiManager wifiManger = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManger.getConnectionInfo();
        List<ScanResult> results = wifiManger.getScanResults();
        int bval = 0;
        for (ScanResult result : results) {
            if (wifiInfo != null && wifiInfo.getBSSID() != null) if (wifiInfo.getBSSID().equals(result.BSSID) && result.frequency >= 2461){
                bval = 1;
            }
        }
        return bval;
    }

    /**
     * Calls fetchUuidsWithSdp on the device through reflection; its results come back as
     * ACTION_UUID broadcasts handled by mReceiver. Each failure is only logged.
     */
    public static void startFetch(BluetoothDevice device)
    {
        Class clazz = null;
        try
        {
            clazz = Class.forName("android.bluetooth.BluetoothDevice");
        }
        catch (ClassNotFoundException e)
        {
            Log.e("shin", "android.bluetooth.BluetoothDevice not found.");
        }

        if(clazz != null)
        {
            Method m = null;
            try
            {
                m = clazz.getMethod("fetchUuidsWithSdp");
            }
            catch (NoSuchMethodException e)
            {
                Log.e("shin", "fetchUuidsWithSdp not found.");
            }
            if(m != null)
            {
                try
                {
                    m.invoke(device);
                }
                catch (Exception e)
                {
                    Log.e("shin", "Failed to invoke fetchUuidsWithSdp method.");
                }
            }
        }
    }

    /**
     * Removes the pairing with every bonded device whose address equals macid, calling the hidden
     * removeBond method through reflection; any error, including an empty bonded set, is only
     * logged.
     */
    public static void delFetch(BluetoothAdapter bt, String macid)
    {
        Method m;
        boolean checker =false;
        Set<BluetoothDevice> pairedDevices = bt.getBondedDevices();
        try {
            m = Class.forName(BluetoothDevice.class.getCanonicalName()).getMethod("removeBond");
            for (Iterator<BluetoothDevice> iterator = pairedDevices.iterator(); iterator.hasNext(); ) {
                BluetoothDevice device = iterator.next();
                if (device.getAddress().equals(macid)) {
                    m.invoke(device);
                    Log.i("shin", "Cleared Pairing");
                    checker = true;
                }
            }
            if (!checker)
                Log.i("shin", "Not Paired");
        } catch (Throwable e) {
            Log.e("shin", "Error pairing", e);
        }
    }
}
