/*
 * An Android activity that records attendance for a class by scanning for a BLE beacon. onCreate
 * reads class codes, a policy and a comma-separated detail string from the launching Intent. It
 * works out the allowed time window from the local roll_book_subject_stu table and asks the
 * server, through getchchk, for the attendance already recorded. A button press starts a
 * ten-second LE scan. The scan callback parses iBeacon advertisements, and a match hands off to
 * chulfnc, which picks an attendance code and posts it with sendchk. Static fields carry the class
 * list, detail, window times and flags between these steps, so onCreate must fill them before any
 * scan result or server reply reads them.
 */
package com.bridavan.jju_abookn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Insets;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state here is static, so values from an earlier instance of this screen stay in place until
 * onCreate or a server reply overwrites them.
 */
public class Chsang_Student_Beacon extends Activity {
    static String classid;
    /**
     * Dash-separated codes from the "sclass" extra. The segments before the last form the subject
     * code looked up in the local table. The last segment is the week number sent to the server
     * and, under policy "11", compared with major*10000+minor from the beacon.
     */
    static String[] sclasslist;
    static String[] stimelist;
    /**
     * Comma-separated class data from the Intent. Fields 3 and 4 are compared with the beacon
     * major and minor, fields 8 and 9 are passed to chulfnc, and field 10 equal to "1" sets
     * twochk.
     */
    static String detail;
    static String timet="";
    static String rno;
    static String dgubun="";
    static String classname;
    /**
     * Chooses the beacon matching rule in the scan callback, "11" or "12"; only "12" lets the
     * button start a scan.
     */
    static String policy;
    /**
     * Last dash segment of the first sclasslist entry; getchchk sends it as drno and chulfnc
     * passes it to sendchk.
     */
    static String chkswin="";
    /**
     * HHmm window bounds written at the end of onCreate. chulfnc reads starttime and getchchk
     * reads endtime. They keep "0000", or an earlier instance's values, when no Intent extras
     * arrive.
     */
    static String starttime="0000";
    static String endtime="0000";
    /**
     * twochk is 1 when detail field 10 is "1". twocnt is set to 0, 1 or 2 by getchchk. While
     * twochk is 1 and twocnt is 0, chulfnc sends "5" or "35" in place of "2" or "3".
     */
    static int twochk=0;
    static int twocnt=0;
    /**
     * 1 when the current time fell inside the class window during onCreate; getchchk re-enables
     * the button only in that case.
     */
    static int timechk=0;
    static int bcnt;
    static Toast t;
    Bitmap check_round_no = null;
    Bitmap check_round_suc = null;
    Bitmap check_round_error = null;
    int val = 0;
    /**
     * Frame index 0..23 for anihandler. Being static, it resumes from the last frame shown rather
     * than restarting at 0 for a new instance.
     */
    static int anicount = 0;
    /**
     * Cleared when a scan starts and set by chulfnc on a match; bthandler shows the failure view
     * only while it is still 0.
     */
    static int chkchul=0;

    ImageButton backbutton;
    Button pbutton;
    TextView maintext1,maintext2,maintext3,maintext4;
    ImageView aniimage;

    Handler anihandler,handler,bthandler,handler3;

    kisa shinc;

    SQLiteDatabase db;

    /**
     * Reset on each button press to the user id and a timestamp, then extended by the scan
     * callback with one entry per parsed beacon.
     */
    static String logstr="";

    /**
     * Keeps one static Toast and swaps its text, so quick successive messages replace the visible
     * one instead of queueing a new toast for each.
     */
    public void toastshow(String mmm) {
        if (t == null) {
            t = Toast.makeText(Chsang_Student_Beacon.this, mmm, Toast.LENGTH_SHORT);
        } else {
            t.setText(mmm);
        }
        t.show();
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chsang_student_beacon);

        // On API 29 and above, pads the root view by the system bar insets so content is not drawn
        // under the status or navigation bars.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                return insets;
            });
        }

        // The three status images are decoded once here and later swapped onto aniimage for the
        // idle, success and error states.
        check_round_no = BitmapFactory.decodeResource(getResources(),
                R.drawable.check_round_no);
        check_round_suc = BitmapFactory.decodeResource(getResources(),
                R.drawable.check_round_suc);
        check_round_error = BitmapFactory.decodeResource(getResources(),
                R.drawable.check_round_error);

        backbutton = (ImageButton) findViewById(R.id.backbutton);
        maintext1 = (TextView) findViewById(R.id.memtexta1);
        maintext2 = (TextView) findViewById(R.id.memtexta2);
        maintext3 = (TextView) findViewById(R.id.memtexta3);
        maintext4 = (TextView) findViewById(R.id.memtexta4);
        aniimage = (ImageView) findViewById(R.id.aniimage);
        pbutton = (Button) findViewById(R.id.pbutton);
        // Each press resets logstr and starts the loading animation. Under policy "12" it also
        // clears chkchul, disables the button, turns Bluetooth on if needed and starts a scan,
        // with bthandler queued to end the attempt.
        pbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                long time = System.currentTimeMillis();
                java.util.Date dd = new java.util.Date(time);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
                SimpleDateFormat sdf2 = new SimpleDateFormat("", Locale.KOREA);
                String sdate1 = sdf.format(dd);

                logstr="xid,"+Xidstory_main.xidid+","+sdate1+",";
                anihandler.sendEmptyMessageDelayed(0, 50);

                // Only this policy starts a scan from the button; under any other policy the press
                // just starts the animation, which then runs until onDestroy.
                if(policy.equals("12")) {
                    chkchul=0;
                    pbutton.setEnabled(false);

                    if (!mBtAdapter.isEnabled()) {
                        // On Android 12 and above without BLUETOOTH_CONNECT, the click returns
                        // with the button already disabled and the animation running, and no scan
                        // or timeout is queued.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        mBtAdapter.enable();
                    }
                    scanLeDevice(true);

                    // bthandler fires after the same 10 s that scanLeDevice uses for its own
                    // automatic stop, and decides success or failure from chkchul.
                    bthandler.sendEmptyMessageDelayed(0, SCAN_PERIOD);
                }
            }
        });

        shinc=new kisa();

        // Shows frame anicount, advances it, and re-posts itself every 50 ms, so one pass over the
        // 24 frames takes 1.2 s. Each tick decodes its bitmap again. bthandler, chulfnc and
        // onDestroy stop the loop with removeMessages(0).
        anihandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {

                Bitmap image=null;
                switch(anicount) {
                    case 0:
                        image=BitmapFactory.decodeResource(getResources(),
                                R.drawable.loding_0000);
                        break;
                    case 1:
                        image=BitmapFactory.decodeResource(getResources(),
                                R.drawable.loding_0001);
                        break;
                    case 2:
                        image=BitmapFactory.decodeResource(getResources(),
                                R.drawable.loding_0002);
                        break;
                    case 3:
                        image=BitmapFactory.decodeResource(getResources(),
                                R.drawable.loding_0003);
                        break;
                    case 4:
                        image=BitmapFactory.decodeResource(getResources(),
                                R.drawable.loding_0004);
                        break;
                    case 5:
                        image=BitmapFactory.decodeResource(getResources(),
                                R.drawable.loding_0005);
                        break;
                    case 6:
                        image=BitmapFactory.decodeResource(getResources(),
                                R.drawable.loding_0006);
                        break;
                    case 7:
                        image=BitmapFactory.decodeResource(getResources(),
                                R.drawable.loding_0007);
                        break;
                    case 8:
                        image=BitmapFactory.decodeResource(getResources(),
                                R.drawable.loding_0008);
                        break;
                    case 9:
                        image=BitmapFactory.decodeResource(getResources(),
                                R.drawable.loding_0009);
                        break;
                    case 10:
                        image=BitmapFactory.decodeResource(getResources(),
                                R.drawable.loding_0010);
                        break;
                    case 11:
                        image=BitmapFactory.decodeResource(getResources(),
                                R.drawable.loding_0011);
                        break;
                    case 12:
                        image=BitmapFactory.decodeResource(getResources(),
                                R.drawable.loding_0012);
                        break;
                    case 13:
                        image=BitmapFactory.decodeResource(getResources(),
                                R.drawable.loding_0013);
                        break;
                    case 14:
                        image=BitmapFactory.decodeResource(getResources(),
                                R.drawable.loding_0014);
                        break;
                    case 15:
                        image=BitmapFactory.decodeResource(getResources(),
                                R.drawable.loding_0015);
                        break;
                    case 16:
                        image=BitmapFactory.decodeResource(getResources(),
                                R.drawable.loding_0016);
                        break;
                    case 17:
                        image=BitmapFactory.decodeResource(getResources(),
                                R.drawable.loding_0017);
                        break;
                    case 18:
                        image=BitmapFactory.decodeResource(getResources(),
                                R.drawable.loding_0018);
                        break;
                    case 19:
                        image=BitmapFactory.decodeResource(getResources(),
                                R.drawable.loding_0019);
                        break;
                    case 20:
                        image=BitmapFactory.decodeResource(getResources(),
                                R.drawable.loding_0020);
                        break;
                    case 21:
                        image=BitmapFactory.decodeResource(getResources(),
                                R.drawable.loding_0021);
                        break;
                    case 22:
                        image=BitmapFactory.decodeResource(getResources(),
                                R.drawable.loding_0022);
                        break;
                    case 23:
                        image=BitmapFactory.decodeResource(getResources(),
                                R.drawable.loding_0023);
                        break;
                }

                // Wraps after the last case, so the tick after loding_0023 shows loding_0000
                // again.
                anicount++;
                if(anicount>23) anicount=0;

                aniimage.setImageBitmap(image);

                // This self re-post is what keeps the loop alive; removing message 0 anywhere
                // stops it.
                anihandler.sendEmptyMessageDelayed(0, 50);
            }
        };

        // Ends a scan attempt: drops queued messages, stops the LE scan and the animation, and
        // shows the error state only when no beacon matched. On a match chulfnc has already set
        // the success view and chkchul to 1.
        bthandler = new Handler(Looper.getMainLooper()) {

            public void handleMessage(Message msg) {

                bthandler.removeMessages(0);

                scanLeDevice(false);

                anihandler.removeMessages(0);

                if(chkchul==0) {
                    aniimage.setImageBitmap(check_round_error);
                    maintext2.setText(getText(R.string.chmsg_str12).toString());
                    pbutton.setBackground(getResources().getDrawable(R.drawable.xstubtn2));
                }
            }
        };

        // mBtAdapter is only used to check and turn on Bluetooth in the click handler; scanning
        // goes through mBluetoothAdapter taken from BluetoothManager below.
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        mHandler = new Handler();

        // Initializes a Bluetooth adapter through BluetoothManager.
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            // With no adapter onCreate stops here, so the back button, the Intent extras and the
            // server check are never set up.
            return;
        }


        backbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        aniimage.setImageBitmap(check_round_no);

        Bundle bundle = getIntent().getExtras();

        // Without extras this run fills none of the class fields and getchchk is not called.
        if (bundle != null) {
            pbutton.setEnabled(false);

            classid = bundle.getString("classid");
            classname = bundle.getString("classname");
            timet = bundle.getString("timet");

            sclasslist = new String[1];
            stimelist = new String[1];

            sclasslist[0] = classid;

            sclasslist = bundle.getStringArray("sclass");
            stimelist = bundle.getStringArray("stime");
            policy = bundle.getString("policy");
            detail = bundle.getString("detail");

            // sdate2 and sdate3 are the current HHmm shifted five minutes forward and back,
            // widening the window by five minutes on each side; at 08:57 they are "0902" and
            // "0852".
            long time = System.currentTimeMillis();
            java.util.Date dd = new java.util.Date(time);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy년 MM월 dd일", Locale.KOREA);
            SimpleDateFormat sdf2 = new SimpleDateFormat("HHmm", Locale.KOREA);

            String sdate = sdf.format(dd);
            String sdate1 = sdf2.format(dd);

            long time2 = System.currentTimeMillis();
            time2 += (5 * 60 * 1000);
            java.util.Date dd2 = new java.util.Date(time2);
            String sdate2 = sdf2.format(dd2);

            long time3 = System.currentTimeMillis();
            time3 -= (5 * 60 * 1000);
            java.util.Date dd3 = new java.util.Date(time3);

            String sdate3 = sdf2.format(dd3);

            maintext1.setText(sdate);
            maintext3.setText(classname);
            maintext4.setText(timet);

            Log.e("policy",policy);

            // Rejoins all segments except the last as the subject code and keeps the last as swin.
            // For "A-B-7" this gives sdcode "A-B" and swin "7". A code with no dash yields the
            // whole string for both.
            String[] ttt = sclasslist[0].split("-");
            String sdcode = ttt[0];
            String swin = ttt[ttt.length - 1];
            for (int i = 1; i < ttt.length - 1; i++) {
                sdcode += "-" + ttt[i];
            }

            Log.e("scode", sdcode);
            Log.e("swin", swin);

            chkswin = swin;

            // detail needs at least 11 comma fields or indexing [10] throws; String.split drops
            // trailing empty fields, so an empty last field also shortens the array.
            String[] ssdetail = detail.split(",");
            if (ssdetail[10].equals("1")) {
                twochk = 1;
            } else {
                twochk = 0;
            }

            //1.db생성
            db = openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);

            //2.테이블 생성
            db.execSQL("create table if not exists roll_book_subject_stu("
                    + "sun INTEGER PRIMARY KEY AUTOINCREMENT,"         //0순번
                    + "sno TEXT,"                                  //1수강신청일련번호
                    + "scode TEXT,"                                //2과목코드
                    + "sname TEXT," 					            //3과목명
                    + "spid TEXT," 					            //4교수아이디
                    + "spname TEXT,"   					        //5교수명
                    + "sclassroom TEXT,"   					    //6강의실
                    + "sweek TEXT,"   					        //7수업요일
                    + "sstarttime TEXT,"   	                    //8시작시간
                    + "sendtime TEXT,"   	                    //9종료시간
                    + "sstartdate TEXT,"   	                    //10시작일
                    + "senddate TEXT,"   	                    //11종료일
                    + "sclass TEXT,"		                    //12수강신청출석분류코드
                    + "sgubun TEXT,"		                    //13전체인지과목
                    + "sdcode TEXT,"		                    //14과목출석분류코드(-주차까지만)
                    + "policy TEXT,"		                    //15장소정책(11/12)
                    + "detail TEXT,"		                    //16강의정보상세
                    + "pro_id TEXT,"   	                        //17충돌요소
                    + "pro_devicegubun TEXT,"   	            //18충돌요소
                    + "pro_deviceid TEXT,"   	                //19충돌요소
                    + "pro_macid TEXT,"   	                    //20충돌요소
                    + "pro_macname TEXT"   	                    //21충돌요소
                    + ");");

            // These locals shadow the static fields. "10000" exceeds any HHmm, so the first row
            // found replaces it, and "0" is below any end time. Across all codes the loop keeps
            // the earliest start and the latest end.
            String starttime = "10000";
            String endtime = "0";

            for (int i = 0; i < sclasslist.length; i++) {
                String[] ttt0 = sclasslist[i].split("-");
                sdcode = ttt0[0];
                for (int m = 1; m < ttt0.length - 1; m++) {
                    sdcode += "-" + ttt0[m];
                }

                Log.e("sdcode2", sdcode);

                Cursor Cursor;
                String Query = "select sstarttime,sendtime from roll_book_subject_stu where sgubun='rollbook' and scode=?";
                // Only rows with sgubun 'rollbook' for the derived subject code count; a code with
                // no row leaves both bounds unchanged.
                Cursor = db.rawQuery(Query, new String[] { sdcode });
                Cursor.moveToFirst();

                // Times are compared as integers, so "0900" parses to 900 and orders correctly
                // against "1030".
                if (Cursor.getCount() != 0) {
                    Log.e("time", Cursor.getString(0) + ":" + Cursor.getString(1));

                    if (Integer.parseInt(starttime) > Integer.parseInt(Cursor.getString(0))) {
                        starttime = Cursor.getString(0);
                    }
                    if (Integer.parseInt(endtime) < Integer.parseInt(Cursor.getString(1))) {
                        endtime = Cursor.getString(1);
                    }
                }

                Cursor.close();

            }

            db.close();

            // Publishes the merged window to the statics that chulfnc and getchchk read later.
            Chsang_Student_Beacon.starttime = starttime;
            Chsang_Student_Beacon.endtime = endtime;
            timechk = 1;
            // Window test on HHmm integers. With start "0900", end "1050" and now 08:57, 900 <=
            // 902 and 1050 >= 852 both hold. If no row matched, start stays 10000, and no HHmm
            // reaches that.
            if ((Integer.parseInt(starttime)) <= (Integer.parseInt(sdate2))
                    && (Integer.parseInt(endtime)) >= (Integer.parseInt(sdate3))
            ) {
                pbutton.setEnabled(true);
            } else {
                timechk = 0;
                pbutton.setEnabled(false);
                maintext2.setText(getText(R.string.chmsg_str14).toString());
            }

            // The reply handled in getchchk can disable the button again or turn it into the
            // second check, so the state set above is only provisional.
            getchchk();
        }
    }

    /**
     * Called from the scan callback after a match, with cnt from detail field 9 used as a minute
     * threshold, bln from field 8 and gub "0". It picks the attendance code, posts it through
     * sendchk and shows the success view. A cnt of 0 skips the lateness test.
     */
    public void chulfnc(int cnt, String bln, String gub) {

        Log.e("chulfnc",bln);

        if (cnt == 0) {
            chkchul=1;

            // With gub "0" the code is "5" when a second check is required and none is recorded
            // yet (twochk 1, twocnt 0), otherwise "2"; any other gub is sent as given.
            if (gub.equals("0")) {
                if (twochk == 1 && twocnt == 0) {
                    sendchk(chkswin, "5");
                } else {
                    sendchk(chkswin, "2");
                }
            } else {
                sendchk(chkswin, gub);
            }

            anihandler.removeMessages(0);

            aniimage.setImageBitmap(check_round_suc);
            maintext2.setText(getText(R.string.chmsg_str15).toString());
            pbutton.setBackground(getResources().getDrawable(R.drawable.xstubtn3));
        } else {
            try {
                chkchul=1;

                long time002 = System.currentTimeMillis();
                java.util.Date dd002 = new java.util.Date(time002);
                SimpleDateFormat sdf002 = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);

                // The reference time defaults to today at the static starttime. A bln of at least
                // 14 characters replaces it, read as year, month, day, hour, minute and second in
                // that order.
                String datebln = sdf002.format(dd002) + " " + starttime.substring(0, 2) + ":" + starttime.substring(2, 4) + ":00";
                if (!bln.equals("") && bln.length() >= 14) {
                    datebln = bln.substring(0, 4) + "-" + bln.substring(4, 6) + "-" + bln.substring(6, 8) + " " + bln.substring(8, 10) + ":" + bln.substring(10, 12) + ":" + bln.substring(12, 14);
                }

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                long timex = System.currentTimeMillis();
                java.util.Date datex = new java.util.Date(timex);
                java.util.Date dateblnx = format.parse(datebln);

                long difference = datex.getTime() - dateblnx.getTime();

                // Whole minutes since the reference. Integer division truncates, so 9 min 59 s
                // counts as 9, and a time before the reference gives a negative value.
                long daydif = (difference / (60 * 1000));

                // Late when cnt <= elapsed minutes. With starttime "0900" and cnt 10, a match at
                // 09:15 gives 15 and sends a "3" code; at 09:05 it gives 5 and sends the on-time
                // code. A non-"0" gub becomes "3" followed by gub.
                if (cnt <= (int) daydif) {

                    if (gub.equals("0")) {
                        if (twochk == 1 && twocnt == 0) {
                            sendchk(chkswin, "35");
                        } else {
                            sendchk(chkswin, "3");
                        }
                    } else {
                        sendchk(chkswin, "3" + gub);
                    }

                    anihandler.removeMessages(0);
                    aniimage.setImageBitmap(check_round_suc);
                    maintext2.setText(getText(R.string.chmsg_str16).toString());
                    pbutton.setBackground(getResources().getDrawable(R.drawable.xstubtn3));
                } else {

                    if (gub.equals("0")) {
                        if (twochk == 1 && twocnt == 0) {
                            sendchk(chkswin, "5");
                        } else {
                            sendchk(chkswin, "2");
                        }
                    } else {
                        sendchk(chkswin, gub);
                    }

                    anihandler.removeMessages(0);

                    aniimage.setImageBitmap(check_round_suc);
                    maintext2.setText(getText(R.string.chmsg_str15).toString());
                    pbutton.setBackground(getResources().getDrawable(R.drawable.xstubtn3));
                }

                Log.e("시간차이", Long.toString(difference));
            } catch (ParseException e) {
                // A parse failure leaves chkchul at 1 with nothing sent, so bthandler will not
                // show the error view for this attempt.
                e.printStackTrace();
            }
        }
    }

    /**
     * Created in onCreate on the UI thread; carries the delayed stop posted by each scan start.
     */
    private Handler mHandler;
    /**
     * Scan length in milliseconds, used both by the automatic stop in scanLeDevice and by
     * bthandler's timeout.
     */
    private static final long SCAN_PERIOD = 10000;

    private BluetoothAdapter mBtAdapter;
    private BluetoothAdapter mBluetoothAdapter;
    private boolean mScanning;

    /**
     * true starts the LE scan and posts a stop after SCAN_PERIOD; false stops it at once. On
     * Android 12 and above both paths return without effect when BLUETOOTH_CONNECT is not granted.
     */
    private void scanLeDevice(final boolean enable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (enable) {
            // Stops scanning after a pre-defined scan period.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanning = false;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                }
            }, SCAN_PERIOD);

            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mScanning = false;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    /**
     * Each advertisement is handled on the UI thread because the handling touches views and the
     * shared static fields. It looks for the iBeacon marker bytes at offsets 2 to 5 of the raw
     * record.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Log.e("mmmm","LeScanCallback");

                            // After the two marker bytes, the record holds 16 UUID bytes from
                            // startPos+4, then a two-byte major and a two-byte minor, both
                            // big-endian.
                            for (int startPos = 2; startPos <= 5; startPos++) {
                                if ((scanRecord[startPos + 2] & 0xff) == 0x02 && //Identifies an iBeacon
                                        (scanRecord[startPos + 3] & 0xff) == 0x15) { //Identifies correct data length

                                    byte[] patternFound = Arrays.copyOfRange(scanRecord, startPos + 4, startPos + 20);
                                    String aaa = bytesToHex(patternFound);
                                    Log.e("mmmm","patternFound=true");

                                    // Splits the 32 hex digits into groups of 8-4-4-4-12.
                                    String uuid = aaa.substring(0, 8)+"-"+aaa.substring(8, 12)+"-"+aaa.substring(12, 16)+"-"+aaa.substring(16, 20)+"-"+aaa.substring(20, 32);
                                    // Big-endian: bytes 0x01 0x2C give 1*256+44 = 300; masking
                                    // with 0xff keeps bytes above 0x7F from turning negative.
                                    int mjno = (scanRecord[startPos + 20] & 0xff) * 256 + (scanRecord[startPos + 21] & 0xff);
                                    int mnno = ((scanRecord[startPos + 22] & 0xff) * 256) + (scanRecord[startPos + 23] & 0xff);

                                    String ddd = detail;
                                    String[] eee = ddd.split(",");

                                    // Each entry records the seen UUID, major and minor next to
                                    // the major and minor expected from detail fields 3 and 4.
                                    logstr+=uuid+":"+Integer.toString(mjno)+":"+Integer.toString(mnno)+"-"+eee[3]+":"+eee[4]+",";

                                    Log.e("mmmm","policy="+policy);
                                    Log.e("mmmm",eee[3]+"-"+eee[4]);
                                    Log.e("mmmm",Integer.toString(mjno)+":"+Integer.toString(mnno));

                                    // Policy "11" accepts any code whose last segment equals
                                    // major*10000+minor, so major 12 with minor 345 matches
                                    // 120345. Each last segment must parse as an int or the
                                    // callback throws.
                                    if (policy.equals("11")) {
                                        boolean ttt = false;
                                        for (int k = 0; k < sclasslist.length; k++) {
                                            String scode = sclasslist[k];

                                            String[] fff = scode.split("-");
                                            String swin = fff[(fff.length - 1)];

                                            if ((mjno * 10000 + mnno) == Integer.parseInt(swin)) {

                                                ttt = true;
                                            }
                                        }

                                        if (ttt) {
                                            scanLeDevice(false);

                                            String kkk="";
                                            // chulfnc gets detail field 9 as cnt, with an empty
                                            // field treated as 0, and field 8 as bln.
                                            if(eee.length>=6) kkk=eee[8];
                                            String hhh="";
                                            if(eee[9].equals("")) hhh="0"; else hhh=eee[9];
                                            chulfnc(Integer.parseInt(hhh), kkk,"0");
                                        }
                                    } else if (policy.equals("12")) {
                                        // Policy "12" compares the decimal major and minor with
                                        // detail fields 3 and 4 as strings, so a field written
                                        // "007" never matches 7.
                                        if (Integer.toString(mjno).equals(eee[3]) && Integer.toString(mnno).equals(eee[4])) {
                                            scanLeDevice(false);

                                            String kkk="";
                                            if(eee.length>=6) kkk=eee[8];
                                            String hhh="";
                                            if(eee[9].equals("")) hhh="0"; else hhh=eee[9];
                                            chulfnc(Integer.parseInt(hhh), kkk,"0");
                                        }
                                    }
                                    // Only the first offset that carries the markers is examined
                                    // for each advertisement.
                                    break;
                                }
                            }
                        }
                    });
                }
            };


    final static char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * Turns each byte into two uppercase hex digits, high nibble first, so 0x3A becomes "3A" and
     * the output is twice the input length.
     */
    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        int v;
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking turns a negative byte such as -1 into 255, which gives "FF" instead of an
            // out-of-range index.
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }



    /**
     * Stops the animation loop so it no longer re-posts itself to the main looper after the screen
     * is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        anihandler.removeMessages(0);
    }

    /**
     * Asks the server for the attendance kind already recorded for Xidstory_main.xidid on chkswin,
     * then sets twocnt, the status image, the text and the button. The JSON body is passed through
     * shinc.sencrypt and sent as the "key" parameter. Replies go through shinc.sdecrypt before
     * parsing.
     */
    public void getchchk() {
        String server = Xidstory_main.MainURL(getApplicationContext(), "");
        String mUrl_group = server + "nos/absentstudentcheck";

        RequestParams ra = new RequestParams();

        String key = "";

        JSONObject job = new JSONObject();

        try {
            job.put("duser_id", Xidstory_main.xidid);
            job.put("drno", chkswin);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            key = shinc.sencrypt(job.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        ra.put("key", key);

        Log.e("보낸값", job.toString());

        AsyncHttpClient client = new AsyncHttpClient();

        // Shares Xidstory_main's cookie store, which onResume restores through XidPreference when
        // it is null.
        client.setCookieStore(Xidstory_main.myCookieStoremain);
        client.setTimeout(25000); // timeout: 25 seconds

        client.post(mUrl_group, ra, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] response, Throwable error) {
                // Any HTTP failure shows a message and closes the screen.
                toastshow(getText(R.string.all_message1).toString());
                finish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String jsonString = "";
                if (response != null) {
                    try {
                        jsonString = shinc.sdecrypt(new String(response));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                // An empty reply shows the message and then falls into JSON parsing, which throws
                // and is only logged.
                if(jsonString.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }

                Log.e("받은값", jsonString);

                try {
                    JSONObject result = new JSONObject(jsonString);

                    JSONObject job = result.getJSONObject("xidedu");

                    if (job.getString("xmsg").toString().equals("NoLogin")) {
                        // Opens the login screen at most once every 10 seconds, using the shared
                        // Xidstory_main.logouttime.
                        if(System.currentTimeMillis()-Xidstory_main.logouttime > 10000) {
                            Xidstory_main.logouttime = System.currentTimeMillis();

                            Intent intent = new Intent(getApplicationContext(), loginActivity.class);
                            intent.putExtra("mode", "prelogin");
                            startActivity(intent);
                        }
                    }

                    if (job.getString("xmsg").toString().equals("Ok")) {
                        String chk = result.getJSONObject("rollbooksang").getString("sugang_attend_kind");

                        Log.e("조회", chk);

                        // These kinds reset twocnt to 0 and show the idle image. The button comes
                        // back only if the window test in onCreate passed.
                        if (chk.equals("NONE") || chk.equals("0") || chk.equals("1") || chk.equals("11") || chk.equals("21")) {
                            twocnt = 0;
                            aniimage.setImageBitmap(check_round_no);

                            if (timechk == 1) {
                                maintext2.setText("\"출석체크\" 버튼을 눌러주세요");
                                pbutton.setEnabled(true);
                            } else {
                                maintext2.setText(getText(R.string.chmsg_str14).toString());
                            }
                        } else {
                            aniimage.setImageBitmap(check_round_suc);

                            // Kinds in this and the next two groups set twocnt to 2 and disable
                            // the button, so this screen sends nothing more. Any kind not listed
                            // shows the success image and leaves the text and button as they were.
                            if (chk.equals("2") || chk.equals("12") || chk.equals("22") || chk.equals("92")) {
                                twocnt = 2;
                                maintext2.setText(getText(R.string.chmsg_str15).toString());
                                pbutton.setEnabled(false);
                            } else if (chk.equals("3") || chk.equals("13") || chk.equals("23")) {
                                twocnt = 2;
                                maintext2.setText(getText(R.string.chmsg_str16).toString());
                                pbutton.setEnabled(false);
                            } else if (chk.equals("4") || chk.equals("14") || chk.equals("24")) {
                                twocnt = 2;
                                maintext2.setText("\"조퇴\" 처리 되었습니다.");
                                pbutton.setEnabled(false);
                            } else if (chk.equals("5") || chk.equals("35")) {
                                // For "5" and "35", the second check is allowed only within 10
                                // minutes of the static endtime. With endtime "1050", 10:45 gives
                                // -5 and enables it, while 11:05 gives 15 and keeps the button
                                // disabled.
                                try {
                                    long time002 = System.currentTimeMillis();
                                    java.util.Date dd002 = new java.util.Date(time002);
                                    SimpleDateFormat sdf002 = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);

                                    String datebln = sdf002.format(dd002) + " " + endtime.substring(0, 2) + ":" + endtime.substring(2, 4) + ":00";

                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    long timex = System.currentTimeMillis();
                                    java.util.Date datex = new java.util.Date(timex);
                                    java.util.Date dateblnx = format.parse(datebln);

                                    long difference = datex.getTime() - dateblnx.getTime();

                                    long daydif = (difference / (60 * 1000));

                                    if (daydif >= -10 && daydif <= 10) {
                                        // twocnt 1 makes the next chulfnc send "2" or "3" rather
                                        // than "5" or "35", even when twochk is 1.
                                        twocnt = 1;
                                        pbutton.setEnabled(true);
                                        maintext2.setText(getText(R.string.chmsg_str18).toString());
                                        pbutton.setText("퇴실체크");
                                    } else {
                                        pbutton.setEnabled(false);
                                        maintext2.setText(getText(R.string.chmsg_str19).toString());
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (JSONException e1) {
                    Log.e("tester", e1.getMessage());
                }
            }
        });
    }

    /**
     * Posts one result per sclasslist entry, each carrying the entry's last dash segment and the
     * same gubun. It adds the user id, the device id and a method block stamped yyyyMMddHHmmss.
     * The JSON goes through shinc.sencrypt and is sent as "stuchk".
     */
    public void sendchk(String swin, String gubun) {

        String server = Xidstory_main.MainURL(getApplicationContext(), "");
        String mUrl_group = server + "stuchk";

        RequestParams ra = new RequestParams();

        String key = "";

        JSONObject job = new JSONObject();

        JSONArray JSarr = new JSONArray();

        try {
            for (int i = 0; i < sclasslist.length; i++) {
                JSONObject jo = new JSONObject();
                String[] eee = sclasslist[i].split("-");
                jo.put("sugang_week_info_num", eee[(eee.length - 1)]);
                jo.put("sugang_attend_kind", gubun);
                JSarr.put(jo);
            }

            long time002 = System.currentTimeMillis();
            java.util.Date dd002 = new java.util.Date(time002);
            SimpleDateFormat sdf002 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);

            String datebln = sdf002.format(dd002);

            JSONObject job2 = new JSONObject();
            job2.put("at_si", "XID");
            job2.put("at_wh", "0,0");
            job2.put("ph_time", datebln);
            job2.put("method", "PBLE");

            job.put("sugang_student_id", Xidstory_main.xidid);
            job.put("device_id", Xidstory_main.did);
            job.put("attendResultList", JSarr);
            job.put("attendMethod", job2);

        } catch (JSONException e) {
            // A JSON error skips the remaining puts, but the partly built object is still logged
            // and sent.
            e.printStackTrace();
        }

        Log.e("보낸값", job.toString());

        try {
            key = shinc.sencrypt(job.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ra.put("stuchk", key);

        AsyncHttpClient client = new AsyncHttpClient();

        client.setCookieStore(Xidstory_main.myCookieStoremain);
        client.setTimeout(25000); // timeout: 25 seconds

        client.post(mUrl_group, ra, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] response, Throwable error) {
                // A failed request closes the screen even though chulfnc has already shown the
                // success view.
                toastshow(getText(R.string.all_message1).toString());
                finish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                String jsonString = "";

                if (response != null) {
                    try {
                        jsonString = shinc.sdecrypt(new String(response));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                Log.e("받은값", jsonString);

                if(jsonString.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }

                try {
                    JSONObject result = new JSONObject(jsonString);

                    JSONObject job = result.getJSONObject("xidedu");

                    if (job.getString("xmsg").toString().equals("NoLogin")) {
                        if(System.currentTimeMillis()-Xidstory_main.logouttime > 10000) {
                            Xidstory_main.logouttime = System.currentTimeMillis();

                            Intent intent = new Intent(getApplicationContext(), loginActivity.class);
                            intent.putExtra("mode", "prelogin");
                            startActivity(intent);
                        }
                    }

                    // On "Ok" the button is disabled and a confirmation toast is shown. Any other
                    // xmsg, NoLogin included, replaces chulfnc's success view with the error image
                    // and text.
                    if (job.getString("xmsg").toString().equals("Ok")) {
                        pbutton.setEnabled(false);
                        toastshow(getText(R.string.chmsg_str20).toString());
                    } else {
                        aniimage.setImageBitmap(check_round_error);
                        maintext2.setText(getText(R.string.chmsg_str12).toString());
                    }
                } catch (JSONException e1) {
                    Log.e("tester", e1.getMessage());
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();

        // Restores the shared cookie store when it is null, before any later request from this
        // screen needs it.
        if(Xidstory_main.myCookieStoremain==null) {
            XidPreference mainpref = new XidPreference(getApplicationContext());
            mainpref.get_cookie();
        }

        LocationManager locationManager =  (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);

        // Only the GPS provider is checked. The dialog reappears on every resume while GPS is off,
        // and its confirm button opens the system location settings.
        boolean isGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (!isGPS) {
            AlertDialog.Builder d = new AlertDialog.Builder(this);
            d.setTitle("위치");
            d.setMessage("위치 옵션이 켜져 있어야 출석체크가 가능합니다. (확인을 누르면 위치옵션으로 이동합니다.)");
            d.setIcon(R.drawable.icon);

            d.setPositiveButton("확 인", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    final Intent intent = new Intent(  Settings.ACTION_LOCATION_SOURCE_SETTINGS );
                    intent.addCategory( Intent.CATEGORY_DEFAULT );
                    startActivity(intent);
                }
            });

            d.show();
        }
    }
}
