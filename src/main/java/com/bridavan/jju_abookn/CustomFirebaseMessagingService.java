/*
 * Turns each Firebase Cloud Messaging push into an action chosen by the payload's "gubun" value: a
 * notification for attendance, lecture-evaluation and notice messages, local SQLite bookkeeping,
 * in-app broadcasts to whichever screen is on top, or a Bluetooth LE scan. onMessageReceived only
 * picks a body text and hands the data map to sendNotification, which URL-decodes the known keys
 * and then branches. For "rollbook" pushes with plevel 5, devices below Oreo run the legacy scan
 * through scanLeDevice and mLeScanCallback, which compares each beacon's UUID with one derived
 * from the local timetable and posts a match to the server. Oreo and later register a background
 * scan that delivers results to ScanReceiver through a PendingIntent and cancel it 30 seconds
 * later. The fields pushchk, macsearchlist, bthandler and mBtAdapter carry state from one push to
 * the next for as long as this service instance lives.
 */
package com.bridavan.jju_abookn;

import static com.polidea.rxandroidble2.scan.ScanSettings.CALLBACK_TYPE_ALL_MATCHES;
import static com.polidea.rxandroidble2.scan.ScanSettings.SCAN_MODE_LOW_LATENCY;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.scan.ScanFilter;
import com.polidea.rxandroidble2.scan.ScanSettings;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CustomFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Length of the legacy LE scan in milliseconds; bthandler's delayed message stops the scan
     * this long after scanLeDevice(true).
     */
    private final static long SCAN_PERIOD = 10000;
    /**
     * Replaced on every rollbook push with plevel 5. Its message 0 stops the legacy scan, starts
     * the background scan once Bluetooth is on, or stops the background scan, depending on which
     * branch built it. Reassigning the field does not cancel a message already queued on an
     * earlier Handler object.
     */
    Handler bthandler;
    private Handler mHandler;
    /**
     * Set only in the pre-Oreo rollbook branch. scanLeDevice dereferences it, so the legacy scan
     * must never be started or stopped before that assignment has run.
     */
    private BluetoothAdapter mBtAdapter;
    /**
     * Written by scanLeDevice to mirror whether the legacy scan was last started or stopped.
     */
    private boolean mScanning;
    /**
     * Created anew for each matching beacon in mLeScanCallback. Its sencrypt output supplies both
     * the expected UUID text and the identifier that is posted to the server.
     */
    kisa shinc;
    int ppchk=0;

    /**
     * Key xx of the last beacon posted during a legacy scan. It is reset to "A" at the start of
     * each scan, and Integer.toString never returns "A", so the first match of a scan is always
     * posted.
     */
    String macsearchlist = "A";
    /**
     * sfnum of the legacy scan now running; a repeated push with the same sfnum is ignored until
     * the stop handler clears it after SCAN_PERIOD. While it is empty, a push without an sfnum key
     * (sfnum "") also starts no scan, because "".equals("") is true.
     */
    String pushchk = "";
    XidAdvertise xidad;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The same data map is passed on to sendNotification whether or not the push carries a
        // notification part.
        Map<String, String> data = remoteMessage.getData();
        for (String key : data.keySet()) {
            Log.e("TAG", "key: " + key);
        }
        // Handle data payload of FCM messages.
        if (remoteMessage.getData().size() > 0) {
            // getData() is never null for a received message, so the size check only decides
            // whether to log.
            Log.e("TAG", "Message data payload: " + remoteMessage.getData());
        }

        // The notification body is used when present; a data-only push gets the fixed Korean
        // fallback text instead. Either way, sendNotification does the routing by "gubun", so
        // data-only pushes still reach every branch.
        if (remoteMessage.getNotification() != null) {
            try {
                Log.e("TAG", "Message data getNotification: ");
                // In every branch, sendNotification ignores gtbody and takes notification text
                // from the "msg" key or from fixed strings, so this body only affects the call,
                // not what is displayed.
                sendNotification(data,remoteMessage.getNotification().getBody().toString());
            } catch (UnsupportedEncodingException e) {
                // The exception can only come from URLEncoder.encode in the hnotice branch. It
                // aborts the rest of that branch after the local insert attempt and is only
                // printed.
                e.printStackTrace();
            }
        } else {
            try {
                Log.e("TAG", "Message data getNotification: ");
                sendNotification(data,"메세지가 도착했습니다.");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Does all dispatching for a push, not just notifications. Every branch posts to the single
     * "xidstory_channel" channel, and all fields it reads come from the data map except the login
     * values held in Xidstory_main's static fields.
     */
    private void sendNotification(Map<String, String> data,String gtbody) throws UnsupportedEncodingException {
        Log.e("studentgubun",Integer.toString(Xidstory_main.studentgubun));
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Oreo on. Creating the channel on every push is
        // harmless, because an existing channel with the same id keeps its user-set importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("xidstory_channel", "xidstory_channel", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        // Every field starts as "", so a key missing from the payload leaves an empty string
        // rather than null, and the later equals calls on plevel, sfnum and usernm rely on that.
        String gubun="", msg="", plevel="", wnum="", scode="", wtime="", sname="", sfnum="", usernm="", glnum="", dgubun="",pdid="";
        // Map order is not fixed, but each key sets at most one field, so the order of iteration
        // does not change the result.
        for (String key : data.keySet()) {
            // gubun is the only field taken raw and never URL-decoded, so its value must arrive as
            // plain text such as "attend" or "rollbook".
            if (key.equals("gubun")) {
                gubun = data.get(key);
            }
            // Only one key can match per iteration, so a decode failure here always belongs to
            // that key, and the catch block stores its raw value. For example, "a+b%20c" decodes
            // to "a b c", while "100%" has an incomplete escape, throws IllegalArgumentException,
            // and is kept as "100%".
            try {
                if (key.equals("msg")) {
                    msg = URLDecoder.decode(data.get(key),"UTF-8");
                }
                if (key.equals("plevel")) {
                    plevel = URLDecoder.decode(data.get(key),"UTF-8");
                }
                if (key.equals("w_num")) {
                    wnum = URLDecoder.decode(data.get(key),"UTF-8");
                }
                if (key.equals("s_code")) {
                    scode = URLDecoder.decode(data.get(key),"UTF-8");
                }
                if (key.equals("wdate")) {
                    wtime = URLDecoder.decode(data.get(key),"UTF-8");
                }
                if (key.equals("s_name")) {
                    sname = URLDecoder.decode(data.get(key),"UTF-8");
                }
                if (key.equals("sfnum")) {
                    sfnum = URLDecoder.decode(data.get(key),"UTF-8");
                }
                if (key.equals("usernm")) {
                    usernm = URLDecoder.decode(data.get(key),"UTF-8");
                }
                if (key.equals("device_gubun")) {
                    dgubun = URLDecoder.decode(data.get(key),"UTF-8");
                }
                if (key.equals("pdid")) {
                    pdid = URLDecoder.decode(data.get(key),"UTF-8");
                }
                if (key.equals("glnum")) {
                    glnum = URLDecoder.decode(data.get(key),"UTF-8");
                }
            }
            catch(Exception e){
                if (key.equals("msg")) {
                    msg = data.get(key);
                }
                if (key.equals("plevel")) {
                    plevel = data.get(key);
                }
                if (key.equals("w_num")) {
                    wnum = data.get(key);
                }
                if (key.equals("s_code")) {
                    scode = data.get(key);
                }
                if (key.equals("wdate")) {
                    wtime = data.get(key);
                }
                if (key.equals("s_name")) {
                    sname = data.get(key);
                }
                if (key.equals("sfnum")) {
                    sfnum = data.get(key);
                }
                if (key.equals("usernm")) {
                    usernm = data.get(key);
                }
                if (key.equals("device_gubun")) {
                    dgubun = data.get(key);
                }
                if (key.equals("pdid")) {
                    pdid =data.get(key);
                }
                if (key.equals("glnum")) {
                    glnum = data.get(key);
                }
            }
        }
        Log.e("gubun",gubun);
        Log.e("msg",msg);
        Log.e("plevel",plevel);
        Log.e("wnum",wnum);
        Log.e("scode",scode);
        Log.e("wtime",wtime);
        Log.e("sname",sname);
        Log.e("sfnum",sfnum);
        Log.e("usernm",usernm);
        Log.e("dgubun",dgubun);
        Log.e("pdid",pdid);
        Log.e("glnum",glnum);
        // Attendance notice. plevel "2" opens GNotice, and any other value, including "" from a
        // missing key, opens Xidstory_main.
        if(gubun.equals("attend")) {
            if (plevel !=null && plevel.equals("2")) {
                Intent intent = new Intent(this, GNotice.class);
                intent.putExtra("gubun", "5");
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                // Request code 0 with FLAG_UPDATE_CURRENT means PendingIntents for the same
                // activity and action collapse into one whose extras are overwritten. The mutable
                // flag is required on Android 12 and later, where a PendingIntent must declare
                // mutability.
                PendingIntent alarmIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                int icon = R.drawable.icon;
                long when = System.currentTimeMillis();
                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                String contentTitle = "전자출결:알림";
                String contentsText = msg;
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "xidstory_channel");
                Notification notification = builder.setSmallIcon(R.drawable.icon).setContentTitle(contentTitle).setContentText(contentsText).setAutoCancel(true).setSound(soundUri).setContentIntent(alarmIntent).build();
                // Id 0 is shared by the attendance, research, notice and test notifications, so
                // each one replaces whichever of these is currently showing.
                int id = 0;
                notificationManager.notify(id, notification);
            }
            else if(plevel !=null){
                Intent intent = new Intent(this, Xidstory_main.class);
                intent.putExtra("gubun", "5");
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                PendingIntent alarmIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                int icon = R.drawable.icon;
                long when = System.currentTimeMillis();
                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                String contentTitle = "전자출결:알림";
                String contentsText = msg;
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "xidstory_channel");
                Notification notification = builder.setSmallIcon(R.drawable.icon).setContentTitle(contentTitle).setContentText(contentsText).setAutoCancel(true).setSound(soundUri).setContentIntent(alarmIntent).build();
                int id = 0;
                notificationManager.notify(id, notification);
            }
    }else if(gubun.equals("research")) {

            // Reloads the saved login from the first row of xid_log2 into Xidstory_main's static
            // fields before opening classtab. With no row, those fields keep whatever values they
            // already held.
            SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
            Cursor recursor = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2", null);
            recursor.moveToFirst();
            if ((recursor.getCount()) > 0) {
                Xidstory_main.xidid = recursor.getString(0);
                Xidstory_main.xidpass = recursor.getString(1);
                Xidstory_main.xidname = recursor.getString(2);
                Xidstory_main.did = recursor.getString(3);
                // A non-numeric or null xid_sgubun leaves studentgubun unchanged rather than
                // aborting the notification.
                try{Xidstory_main.studentgubun = Integer.parseInt(recursor.getString(5));}
                catch(Exception e){
                    e.printStackTrace();
                }
            }
            recursor.close();
            db.close();
            // The lecture-evaluation notification opens classtab with gubun "5" and shows msg as
            // its text.
            Intent intent = new Intent(this, classtab.class);
            intent.putExtra("gubun", "5");
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            PendingIntent alarmIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            int icon = R.drawable.icon;
            long when = System.currentTimeMillis();
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            String contentTitle = "강의평가";
            String contentsText = msg;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "xidstory_channel");
            Notification notification = builder.setSmallIcon(R.drawable.icon).setContentTitle(contentTitle).setContentText(contentsText).setAutoCancel(true).setSound(soundUri).setContentIntent(alarmIntent).build();
            int id = 0;
            notificationManager.notify(id, notification);
        }
        else if(gubun.equals("hnotice")) {
            // Same login reload as in the research branch, so the Xidstory_main fields read below,
            // such as xidid, are current.
            SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
            Cursor recursor = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2", null);
            recursor.moveToFirst();
            if ((recursor.getCount()) > 0) {
                Xidstory_main.xidid = recursor.getString(0);
                Xidstory_main.xidpass = recursor.getString(1);
                Xidstory_main.xidname = recursor.getString(2);
                Xidstory_main.did = recursor.getString(3);
                try{Xidstory_main.studentgubun = Integer.parseInt(recursor.getString(5));}
                catch(Exception e){
                    e.printStackTrace();
                }
            }
            recursor.close();
            db.close();
            SimpleDateFormat df = new SimpleDateFormat("yyyy년 MM월 dd일", Locale.KOREA);
            SimpleDateFormat df2 = new SimpleDateFormat("HH시 mm분",Locale.KOREA);
            long mNow = System.currentTimeMillis();
            java.util.Date mReDate = new java.util.Date(mNow);
            df.format(mReDate);
            df2.format(mReDate);

            openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
            // The handle closed after the login read is reopened here for the notice table work.
            db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
            // Creating the table if needed lets the lookup below run on a fresh install, before
            // any notice has been stored.
            String chksql = "CREATE TABLE if not exists hnoticedbs1 (sun INTEGER PRIMARY KEY AUTOINCREMENT,subject TEXT,g_num TEXT,gl_num TEXT,gl_name TEXT," +
                    "deadline TEXT,notice_num TEXT,notice_contents TEXT,read_state TEXT,userid TEXT,wuid TEXT,wutel TEXT)";
            db.execSQL(chksql);
            // Deduplicates by notice number: only the first push with a given sfnum is inserted.
            // Repeats still update the badge count and run delivery.
            recursor = db.rawQuery("select * from hnoticedbs1 where notice_num=?", new String[]{String.valueOf(sfnum)});
            recursor.moveToFirst();
            if ((recursor.getCount()) == 0) {
                // subject stores the URL-encoded usernm and notice_contents the URL-encoded msg,
                // so "a b" is saved as "a+b" and readers must decode both columns. A new row
                // always starts unread, with read_state '0', and belongs to the current xidid.
                db.execSQL("insert into hnoticedbs1(notice_num,subject,deadline,notice_contents,read_state,userid) values(?,?,?,?,'0',?);",
                        new Object[]{String.valueOf(sfnum), URLEncoder.encode(usernm, "UTF-8"), String.valueOf(wtime), URLEncoder.encode(msg, "UTF-8"), String.valueOf(Xidstory_main.xidid)});
            }
            recursor.close();
            // Counts every unread notice row; the result is only logged.
            recursor = db.rawQuery("select * from hnoticedbs1 where read_state='0'", null);
            recursor.moveToFirst();
            final int badge = (recursor.getCount());
            recursor.close();
            Log.e("badge",Integer.toString(badge));
            db.close();
            // getRunningTasks(1) reports only the top task, and on recent Android versions only
            // the caller's own tasks, so these flags can only detect this app's own screens.
            ActivityManager mAm = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            boolean stuacok=false;
            String topActivity2;
            boolean noticechku=false;
            List<ActivityManager.RunningTaskInfo> runningTaskList2 = mAm.getRunningTasks(1);
            if (runningTaskList2 != null && runningTaskList2.size() > 0) {
                ActivityManager.RunningTaskInfo taskInfo2 = runningTaskList2.get(0);
                //top activity의 정보를 보기
                ComponentName componentName = taskInfo2.topActivity;
                //실행 중인 액티비티의 Full Package명
                topActivity2 = componentName.getClassName();
                // hgrouptab and hnoticechatsang are mutually exclusive, so at most one of the two
                // in-app deliveries below runs.
                if (topActivity2.equals("com.bridavan.jju_abookn.hgrouptab")) {
                    stuacok = true;
                } else if (topActivity2.equals("com.bridavan.jju_abookn.hnoticechatsang")) {
                    noticechku = true;
                }

            }
            // Sent on every notice push, whatever screen is on top, with usernm under the "gubun"
            // extra. setPackage limits delivery to receivers inside this app.
            Intent intent2 = new Intent();
            intent2.setAction("com.bridavan.jju_abookn.Xidstory_main");
            //데이터 셋팅
            intent2.putExtra("gubun",usernm);
            intent2.setPackage(getApplicationContext().getPackageName());
            //브로드 케스트 실행
            sendBroadcast(intent2);
            // An open chat screen receives usernm through its own broadcast instead of a
            // notification.
            if(noticechku){
                Intent intent4 = new Intent();
                intent4.setAction("com.bridavan.jju_abookn.hnoticechatsang.stucall");
                intent4.putExtra("gubun",usernm);
                intent4.setPackage(getApplicationContext().getPackageName());
                sendBroadcast(intent4);
            }
            else if(stuacok){
                // Stored in a static field before the broadcast, so the group screen can read the
                // sender from Xidstory_main.pdid when it handles "getpush".
                Xidstory_main.pdid = usernm;
                Intent intent4 = new Intent();
                intent4.setAction("com.bridavan.jju_abookn.hgrouptab2");
                intent4.putExtra("gubun","getpush");
                intent4.putExtra("rno",sfnum);
                intent4.setPackage(getApplicationContext().getPackageName());
                //브로드 케스트 실행
                sendBroadcast(intent4);

            }
            else {
                // No matching screen is on top, so a notification is posted; tapping it opens
                // hgrouptab with the notice number in "sfnum".
                Intent intent3 = new Intent(this, hgrouptab.class);
                intent3.putExtra("sfnum", sfnum);
                intent3.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                PendingIntent alarmIntent = PendingIntent.getActivity(this, 0, intent3, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                int icon3 = R.drawable.icon;
                long when3 = System.currentTimeMillis();
                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                String contentTitle = "스마트체크:쪽지";
                String contentsText = msg;
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "xidstory_channel");
                Notification notification = builder.setSmallIcon(R.drawable.icon).setContentTitle(contentTitle).setContentText(contentsText).setAutoCancel(true).setSound(soundUri).setContentIntent(alarmIntent).build();
                int id = 0;
                notificationManager.notify(id, notification);
            }

        }
        else if (gubun.equals("rollbook")) {
            // On Android 12 and later without BLUETOOTH_CONNECT, the whole rollbook branch returns
            // here, so the plevel 6, 7, 8, 18, 28 and 99 handling below is skipped as well, not
            // only the scan.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // BLUETOOTH_CONNECT 권한을 획득하지 못한 상황이라면 리턴
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            ActivityManager mAm = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            boolean stuacok=false;
            String topActivity2;
            // stuacok marks the system Bluetooth permission screen or chsangstu being on top, and
            // classcheck marks any of the five chsang screens. Together they decide below between
            // a notification and a broadcast.
            List<ActivityManager.RunningTaskInfo> runningTaskList2 = mAm.getRunningTasks(1);
            boolean classcheck=false;
            if (runningTaskList2 != null && runningTaskList2.size() > 0) {
                ActivityManager.RunningTaskInfo taskInfo2 = runningTaskList2.get(0);
                //top activity의 정보를 보기
                ComponentName componentName = taskInfo2.topActivity;
                //실행 중인 액티비티의 Full Package명
                topActivity2 = componentName.getClassName();
                if (topActivity2.equals("com.android.settings.bluetooth.RequestPermissionActivity")) {
                    stuacok = true;
                } else if (topActivity2.equals("com.bridavan.jju_abookn.chsangstu")) {
                    stuacok = true;
                }

                if (topActivity2.equals("com.bridavan.jju_abookn.chsang") || topActivity2.equals("com.bridavan.jju_abookn.chsang1") || topActivity2.equals("com.bridavan.jju_abookn.chsang11") ||topActivity2.equals("com.bridavan.jju_abookn.chsang2") ||topActivity2.equals("com.bridavan.jju_abookn.chsang3")) {
                    classcheck = true;
                }

            }
            // plevel 5 starts a check. Each push appends a row to stmac_log holding only rno =
            // sfnum, even if that sfnum is already present.
            if (plevel.equals("5")) {
                SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                String chksql = "create table if not exists stmac_log(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,mac_id TEXT,mac_g1 TEXT,mac_g2 TEXT);";
                db.execSQL(chksql);
                chksql = "insert into stmac_log(rno) values(?);";
                db.execSQL(chksql, new Object[]{String.valueOf(sfnum)});
                Log.e("PUSHSQL", chksql);
                db.close();

                // Legacy path: a foreground LE scan through BluetoothAdapter.startLeScan, stopped
                // after SCAN_PERIOD.
                if (Build.VERSION.SDK_INT<Build.VERSION_CODES.O) {
                    Log.e("PUSH","새로---0");
                    // Reset before the duplicate check so that a new scan posts its first matching
                    // beacon even if it has the same key as in the last scan.
                    macsearchlist = "A";

                    // stops the LE scan when the delayed message arrives
                    bthandler = new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            // removeMessages drops any other pending stop message so that the stop
                            // logic runs once per delivery.
                            bthandler.removeMessages(0);
                            pushchk = "";
                            scanLeDevice(false);
                        }
                    };

                    mBtAdapter = BluetoothAdapter.getDefaultAdapter();
                    // A second push for the same sfnum while the scan runs is ignored; it neither
                    // restarts the scan nor extends the 10-second window.
                    if (!sfnum.equals(pushchk)) {
                        ppchk=0;
                        pushchk = sfnum;
                        // Bluetooth is enabled first because startLeScan does nothing useful while
                        // the adapter is off.
                        if (!mBtAdapter.isEnabled()) {
                            mBtAdapter.enable();
                        }
                        scanLeDevice(true);
                        // Example: a push at time t scans from t to t + 10000 ms, then the handler
                        // stops the scan and clears pushchk.
                        bthandler.sendEmptyMessageDelayed(0, SCAN_PERIOD);
                    }
                }
                else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                    // Oreo and later: a background scan whose results go to ScanReceiver through a
                    // PendingIntent, so no callback has to stay alive in this service.
                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (!mBluetoothAdapter.isEnabled()) {
                        // The adapter may still be off when the scan is registered, so
                        // registration waits 2000 ms on the main looper after enable().
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                                || ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                            mBluetoothAdapter.enable();
                            bthandler = new Handler(Looper.getMainLooper()) {
                                @Override
                                public void handleMessage(Message msg) {
                                    // Here removeMessages is called on this handler object itself,
                                    // not on the bthandler field, which is reassigned a few lines
                                    // below.
                                    removeMessages(0);
                                    // If Bluetooth is still off after 2 seconds, for example
                                    // because enable() was refused, no scan is registered for this
                                    // push.
                                    if (!mBluetoothAdapter.isEnabled()) {
                                        return;
                                    }
                                    RxBleClient rxBleClient = Xidsys_App.getRxBleClient(getApplicationContext());
                                    PendingIntent pendingIntent;
                                    // Request code 42 and the ScanReceiver component are identical
                                    // in all three places where this PendingIntent is built, so
                                    // stop and start address the same registration. The mutable
                                    // flag lets the system add the scan results to the intent it
                                    // delivers.
                                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S) {
                                        /*시작 전에 pendingIntent 생성*/
                                        pendingIntent = PendingIntent.getBroadcast(
                                                getApplicationContext(),
                                                42,
                                                new Intent(getApplicationContext(), ScanReceiver.class),
                                                PendingIntent.FLAG_MUTABLE
                                        );
                                    } else{
                                        pendingIntent = PendingIntent.getBroadcast(
                                                getApplicationContext(),
                                                42,
                                                new Intent(getApplicationContext(), ScanReceiver.class),
                                                0
                                        );
                                    }
                                    // Stopping before starting means a repeated push replaces the
                                    // earlier registration instead of stacking a second one.
                                    // Without scan permission nothing is registered, and nothing
                                    // is reported.
                                    if (rxBleClient.isScanRuntimePermissionGranted()) {
                                        // 기존에 등록된 pending intent 삭제
                                        rxBleClient.getBackgroundScanner().stopBackgroundBleScan(
                                                pendingIntent
                                        );

                                        // pending intent 백그라운드 스캔 등록
                                        rxBleClient.getBackgroundScanner().scanBleDeviceInBackground(
                                                pendingIntent,
                                                new ScanSettings.Builder()
                                                        .setScanMode(SCAN_MODE_LOW_LATENCY)
                                                        .setCallbackType(CALLBACK_TYPE_ALL_MATCHES)
                                                        .build(),
                                                new ScanFilter.Builder()
                                                        .setManufacturerData(0x4c, new byte[]{})
                                                        .build()
                                        );
                                    }
                                }
                            };
                            // Example: with Bluetooth off, registration happens at about 2 s and
                            // the stop handler fires at 30 s, so the scan runs for about 28
                            // seconds.
                            bthandler.sendEmptyMessageDelayed(0, 2000);
                            // 타이머 시작
                        }
                    }
                    else{
                        // 이미 Bluetooth 켜져 있는 경우 바로 스캔 시작
                        RxBleClient rxBleClient = Xidsys_App.getRxBleClient(getApplicationContext());
                        PendingIntent pendingIntent;
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S) {
                                    /*시작 전에 pendingIntent 생성*/
                            pendingIntent = PendingIntent.getBroadcast(
                                    getApplicationContext(),
                                    42,
                                    new Intent(getApplicationContext(), ScanReceiver.class),
                                    PendingIntent.FLAG_MUTABLE
                            );
                        } else{
                            pendingIntent = PendingIntent.getBroadcast(
                                    getApplicationContext(),
                                    42,
                                    new Intent(getApplicationContext(), ScanReceiver.class),
                                    0
                            );
                        }
                        if (rxBleClient.isScanRuntimePermissionGranted()) {
                            // 기존에 등록된 pending intent 삭제
                            rxBleClient.getBackgroundScanner().stopBackgroundBleScan(
                                    pendingIntent
                            );

                            // pending intent 백그라운드 스캔 등록
                            rxBleClient.getBackgroundScanner().scanBleDeviceInBackground(
                                    pendingIntent,
                                    new ScanSettings.Builder()
                                            .setScanMode(SCAN_MODE_LOW_LATENCY)
                                            .setCallbackType(CALLBACK_TYPE_ALL_MATCHES)
                                            .build(),
                                    new ScanFilter.Builder()
                                            .setManufacturerData(0x4c, new byte[]{})
                                            .build()
                            );
                        }
                    }
                    // stops the background scan after 30 seconds
                    bthandler = new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            // This handler is the one left in the bthandler field once the branch
                            // ends, so a later push replacing the field leaves its queued stop
                            // message in place.
                            bthandler.removeMessages(0);
                            RxBleClient rxBleClient = Xidsys_App.getRxBleClient(getApplicationContext());
                            PendingIntent pendingIntent;
                            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S) {
                                // Rebuilt with the same request code, component and flags, so it
                                // matches the PendingIntent used at registration and the stop call
                                // finds that scan.
                                pendingIntent = PendingIntent.getBroadcast(
                                        getApplicationContext(),
                                        42,
                                        new Intent(getApplicationContext(), ScanReceiver.class),
                                        PendingIntent.FLAG_MUTABLE
                                );
                            } else{
                                pendingIntent = PendingIntent.getBroadcast(
                                        getApplicationContext(),
                                        42,
                                        new Intent(getApplicationContext(), ScanReceiver.class),
                                        0
                                );
                            }
                            // Stopping when no scan is registered, for example after a permission
                            // denial, simply has no effect.
                            rxBleClient.getBackgroundScanner().stopBackgroundBleScan(
                                    pendingIntent
                            );
                        }

                    };
                    // Scheduled whether or not a scan was actually registered, 30000 ms after this
                    // push.
                    bthandler.sendEmptyMessageDelayed(0, 30000);
                }

            }
            // The start notification is shown only when neither the permission screen, chsangstu
            // nor any chsang screen is on top; those screens are assumed to show the check
            // already.
            if (!stuacok && plevel.equals("5")&&!classcheck) {
                // Both branches post the same notification, but only Android 10 and later also try
                // to make the adapter discoverable and may rename it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Uri soundUri;
                    Intent intent;
                    int icon;
                    long when;
                    String contentTitle;
                    String contentsText;
                    NotificationCompat.Builder builder;
                    Notification notification;
                    int id;
                    soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    // sangse receives the check's identifiers from the payload plus the logged-in
                    // user's id and name, with fixed values "indi" for gubun and "0" for roomno.
                    intent = new Intent(this, sangse.class);
                    intent.putExtra("sfnum", sfnum);
                    intent.putExtra("plevel", plevel);
                    intent.putExtra("pdid", pdid);
                    intent.putExtra("glnum", glnum);
                    intent.putExtra("dgubun", dgubun);
                    intent.putExtra("gubun", "indi");
                    intent.putExtra("roomno", "0");
                    intent.putExtra("uid", Xidstory_main.xidid);
                    intent.putExtra("uname", Xidstory_main.xidname);
                    intent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                    // The same collapse rule as the other PendingIntents applies: request code 0
                    // and the same action mean a newer push overwrites these extras.
                    final PendingIntent alarmIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                    icon = R.drawable.icon;
                    when = System.currentTimeMillis();
                    contentTitle = "전자출결";
                    contentsText = "출석체크가 시작 되었습니다.";
                    builder = new NotificationCompat.Builder(this, "xidstory_channel");
                    notification = builder.setSmallIcon(R.drawable.icon).setContentTitle(contentTitle).setContentText(contentsText).setAutoCancel(true).setSound(soundUri).setContentIntent(alarmIntent).build();

                    // The fixed id 5284 lets a later plevel 6 push cancel exactly this
                    // notification.
                    id = 5284;
                    notificationManager.notify(id, notification);

                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (!mBluetoothAdapter.isEnabled()) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                                || ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                            mBluetoothAdapter.enable();
                        }
                        // Discoverability is requested 2000 ms later on a Timer thread so that the
                        // adapter has time to turn on; enable() above runs only when the
                        // permission check passes.
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Checked again because the permission can change between
                                // scheduling and running.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                    // BLUETOOTH_CONNECT 권한을 획득하지 못한 상황이라면 리턴
                                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                                        return;
                                    }
                                }
                                BluetoothAdapter b = BluetoothAdapter.getDefaultAdapter();
                                // The change is attempted only when the adapter is not already
                                // connectable and discoverable.
                                if (b.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {

                                    try {
                                        // setDiscoverableTimeout and setScanMode are looked up by
                                        // reflection. Any exception, such as a missing method or a
                                        // denied call, is swallowed and leaves the adapter's scan
                                        // mode unchanged.
                                        Method setDiscoverableTimeout = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setDiscoverableTimeout", int.class);
                                        if (setDiscoverableTimeout != null) {
                                            setDiscoverableTimeout.invoke(BluetoothAdapter.getDefaultAdapter(), 0); // 0 for infinitely discoverable
                                        }

                                        Method setScanMode = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setScanMode", int.class);
                                        if (setScanMode != null) {
                                            setScanMode.invoke(BluetoothAdapter.getDefaultAdapter(), BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
                                        }
                                    } catch (final Exception e) {
                                    }
                                }
                            }
                        }, 2000);
                    } else if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                            || ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED)
                            && mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
                        try {
                            Method setDiscoverableTimeout = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setDiscoverableTimeout", int.class);
                            if (setDiscoverableTimeout != null) {
                                setDiscoverableTimeout.invoke(BluetoothAdapter.getDefaultAdapter(), 0); // 0 for infinitely discoverable
                            }

                            Method setScanMode = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setScanMode", int.class);
                            if (setScanMode != null) {
                                setScanMode.invoke(BluetoothAdapter.getDefaultAdapter(), BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
                            }
                        } catch (final Exception e) {
                        }
                    }
                    // Both tables are created if missing so that the two single-column reads below
                    // work on a fresh database.
                    SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                    String chksql = "create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);";
                    db.execSQL(chksql);
                    chksql = "create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT);";
                    db.execSQL(chksql);
                    String xidpar = "";
                    String macpar = "";
                    // Only the first row of each table is read; an empty table leaves the value at
                    // "".
                    Cursor recursor = db.rawQuery("select xid_id from xid_log2", null);
                    recursor.moveToFirst();
                    if ((recursor.getCount()) > 0) {
                        xidpar = recursor.getString(0);
                    }
                    recursor.close();
                    recursor = db.rawQuery("select mac_id from xid_log3", null);
                    recursor.moveToFirst();
                    if ((recursor.getCount()) > 0) {
                        macpar = recursor.getString(0);
                    }
                    recursor.close();
                    // The adapter is renamed to the stored user id when the saved mac_id is one of
                    // these three values, including "" when xid_log3 has no row. With no xid_log2
                    // row either, the name set is "".
                    if (macpar.equals("02:00:00:00:00:00") || macpar.equals("Android") || macpar.equals("")) {
                        BluetoothAdapter.getDefaultAdapter().setName(xidpar);
                    }
                    db.close();

                } else {
                    Uri soundUri;
                    Intent intent;
                    int icon;
                    long when;
                    String contentTitle;
                    String contentsText;
                    NotificationCompat.Builder builder;
                    Notification notification;
                    int id;
                    soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    intent = new Intent(this, sangse.class);
                    intent.putExtra("sfnum", sfnum);
                    intent.putExtra("plevel", plevel);
                    intent.putExtra("pdid", pdid);
                    intent.putExtra("glnum", glnum);
                    intent.putExtra("dgubun", dgubun);
                    intent.putExtra("gubun", "indi");
                    intent.putExtra("roomno", "0");
                    intent.putExtra("uid", Xidstory_main.xidid);
                    intent.putExtra("uname", Xidstory_main.xidname);
                    intent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                    final PendingIntent alarmIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                    icon = R.drawable.icon;
                    when = System.currentTimeMillis();
                    contentTitle = "전자출결";
                    contentsText = "출석체크가 시작 되었습니다.";
                    builder = new NotificationCompat.Builder(this, "xidstory_channel");
                    notification = builder.setSmallIcon(R.drawable.icon).setContentTitle(contentTitle).setContentText(contentsText).setAutoCancel(true).setSound(soundUri).setContentIntent(alarmIntent).build();

                    id = 5284;
                    notificationManager.notify(id, notification);

                }
            }
            // plevel 6 ends a check. If the student screen is on top it gets a "close" broadcast;
            // otherwise the start notification is cancelled.
            if(stuacok && plevel.equals("6") ){
                Intent intent2 = new Intent();
                intent2.setAction("com.bridavan.jju_abookn.chsangstu.stucall");
                intent2.putExtra("gubun","close");
                intent2.setPackage(getApplicationContext().getPackageName());
                sendBroadcast(intent2);

            }
            if(!stuacok && plevel.equals("6") ){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Log.e("asdflk","jalksdfjkl");
                    int id2 = 5284;
                    // The cancel runs only on Android 10 and later, so the notification with id
                    // 5284 posted below that version is not removed here.
                    notificationManager.cancel(id2);
                }
            }
            // plevel 7 sends "planb" with the check number only when the student screen or the
            // permission screen is on top; otherwise the push has no effect.
            if(stuacok && plevel.equals("7") ){
                Intent intent2 = new Intent();
                intent2.setAction("com.bridavan.jju_abookn.chsangstu.stucall");
                intent2.putExtra("gubun","planb");
                intent2.putExtra("sfnum",sfnum);
                intent2.setPackage(getApplicationContext().getPackageName());
                sendBroadcast(intent2);
            }



            // plevel 18 appends the decoded usernm to the shared static list Xidstory_main.pblist,
            // which is created on first use; duplicates are kept.
            if (plevel.equals("18")) {
                Log.e("학생이보낸푸시22",usernm);
                if(Xidstory_main.pblist==null){
                    Xidstory_main.pblist = new ArrayList<>();
                }
                Xidstory_main.pblist.add(usernm);
            }

            // A test notification with no content intent, so tapping it only dismisses it. It
            // shares id 0 with the other notices.
            if (plevel.equals("99")) {
                int icon;
                long when;
                Uri soundUri;
                String contentTitle;
                String contentsText;
                NotificationCompat.Builder builder;
                Notification notification;
                int id;
                icon = R.drawable.icon;
                when = System.currentTimeMillis();
                soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                contentTitle = "전자출결:테스트";
                contentsText = "전자출결을 테스트를 위한 알림 입니다.";
                builder = new NotificationCompat.Builder(this, "xidstory_channel");
                notification = builder.setSmallIcon(R.drawable.icon).setContentTitle(contentTitle).setContentText(contentsText).setAutoCancel(true).setSound(soundUri).build();
                id = 0;
                notificationManager.notify(id, notification);
            }

            // plevel 8 strips both quote characters from usernm because it is placed inside
            // double-quoted SQL literals. The statement is only queued as text in
            // Xidstory_main.list; this method never runs it.
            if (plevel.equals("8")) {
                try {
                    usernm = usernm.replaceAll("\"", "");
                    usernm = usernm.replaceAll("'", "");
                    if(Xidstory_main.list ==null){
                        Xidstory_main.list = new ArrayList<>();
                    }
                    // Example: sfnum "12" and usernm "ab\"c'd" become insert into stmac(rno
                    // ,mac_id) values("12","abcd");.
                    String sql = "insert into stmac(rno ,mac_id) values(\"" + sfnum + "\",\"" + usernm + "\");";
                    Xidstory_main.list.add(sql);
                } catch (Exception e) {
                    Log.e("error1", e.getMessage());
                }
            }
            // plevel 28 builds the same kind of queued statement for stmacs, adding wtime as
            // mac_g1, and appends it to Xidstory_main.list1.
            if (plevel.equals("28")) {
                try {
                    usernm = usernm.replaceAll("\"", "");
                    usernm = usernm.replaceAll("'", "");
                    if(Xidstory_main.list1 ==null){
                        Xidstory_main.list1 = new ArrayList<>();
                    }
                    String sql = "insert into stmacs(rno ,mac_id,mac_g1) values(\"" + sfnum + "\",\"" + usernm + "\",\""+wtime+"\");";
                    Xidstory_main.list1.add(sql);
                    Log.e("선푸시",sql);
                } catch (Exception e) {
                    Log.e("error1", e.getMessage());
                }
            }
        }
    }

    /* 스캔 */
    private void scanLeDevice(final boolean enable) {
        // On Android 12 and later without BLUETOOTH_CONNECT, both start and stop return without
        // touching the adapter or mScanning.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // BLUETOOTH_CONNECT 권한을 획득하지 못한 상황이라면 리턴
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (enable) {

            Log.e("시작","시작2");
            mScanning = true;
            // The same mLeScanCallback instance is passed to start and stop, since stopLeScan
            // identifies the scan by that callback object.
            mBtAdapter.startLeScan(mLeScanCallback);

        } else {
            mScanning = false;
            mBtAdapter.stopLeScan(mLeScanCallback);

        }
    }

    /**
     * Called for every advertisement seen during the legacy scan; it posts to the server only when
     * the beacon's UUID equals the one expected for its major/minor key in the local timetable.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
                    // The marker pair is searched from offset 2 to 5 to allow for preceding
                    // advertising fields of different lengths. For example, a record that starts
                    // with a 3-byte flags field, then a length byte, type byte and 2-byte company
                    // id, has 0x02 at index 7, which gives startByte 5.
                    int startByte = 2;
                    boolean patternFound = false;
                    while (startByte <= 5) {
                        if (((int) scanRecord[startByte + 2] & 0xff) == 0x02 && //Identifies an iBeacon
                                ((int) scanRecord[startByte + 3] & 0xff) == 0x15) { //Identifies correct data length
                            patternFound = true;
                            break;
                        }
                        startByte++;
                    }

                    //If a pattern has been found
                    if (patternFound) {
                        //Convert to hex String
                        byte[] uuidBytes = new byte[16];
                        // Layout after the marker pair: 16 UUID bytes at startByte+4, big-endian
                        // major at startByte+20 and +21, big-endian minor at startByte+22 and +23.
                        System.arraycopy(scanRecord, startByte + 4, uuidBytes, 0, 16);
                        String hexString = bytesToHex(uuidBytes);

                        //Here is your UUID
                        String uuid =  hexString.substring(0,8) + "-" +
                                hexString.substring(8,12) + "-" +
                                hexString.substring(12,16) + "-" +
                                hexString.substring(16,20) + "-" +
                                hexString.substring(20,32);

                        //Here is your Major value
                        int major = (scanRecord[startByte + 20] & 0xff) * 0x100 + (scanRecord[startByte + 21] & 0xff);

                        //Here is your Minor value
                        int minor = (scanRecord[startByte + 22] & 0xff) * 0x100 + (scanRecord[startByte + 23] & 0xff);
                        String xx="0";

                        // Major and minor are combined into a single decimal key. Example: major 3
                        // and minor 25 give 3*10000+25 = 30025, so xx is "30025".
                        minor=major*10000+minor;
                        xx=Integer.toString(minor);

                        shinc = new kisa();
                        String macidadd="";
                        String chkuuid = "";
                        // The timetable table is created if missing so the query below works
                        // before any timetable has been saved.
                        SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                        String chksql = "create table if not exists newtimetable3(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_name TEXT,professor_id TEXT,professor_name TEXT," +
                                "class_room TEXT,sugang_week_info_num TEXT,sugang_string_time TEXT,sugang_starttime TEXT,sugang_endtime TEXT,sugang_order_date TEXT,day TEXT,sugang_order TEXT,modi TEXT);";
                        db.execSQL(chksql);
                        // Rows whose sugang_week_info_num equals the beacon key; only the first
                        // row's values are used.
                        Cursor recursor = db.rawQuery("select professor_id,sugang_week_info_num,sugang_starttime,sugang_endtime,sugang_order_date from newtimetable3  " +
                                "where sugang_week_info_num='" + xx + "'", null);
                        recursor.moveToFirst();

                        if ((recursor.getCount()) > 0) {
                            long mNow = System.currentTimeMillis();
                            Date mReDate = new Date(mNow);
                            SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
                            String formatted = mFormat.format(mReDate);
                            String encrypted;
                            try {
                                // The expected UUID is the encryption of
                                // "<sugang_week_info_num>:<professor_id>", right-padded with '0'
                                // to at least 32 characters. Its first 32 characters are then
                                // split 8-4-4-4-12, the same shape built from the scanned bytes.
                                encrypted = shinc.sencrypt(recursor.getString(1) + ":" + recursor.getString(0));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                encrypted = null;
                            }
                            if (encrypted.length() < 32) {
                                for (int i = encrypted.length(); i < 32; i++) {
                                    encrypted = encrypted + "0";
                                }
                            }
                            chkuuid = encrypted.substring(0, 8) + "-" +
                                    encrypted.substring(8, 12) + "-" +
                                    encrypted.substring(12, 16) + "-" +
                                    encrypted.substring(16, 20) + "-" +
                                    encrypted.substring(20, 32);
                            // The server identifier is the encryption of
                            // "<xidid>-<yyyyMMddHHmmss>" taken at the time of the scan, so every
                            // report carries a fresh value.
                            String aa = Xidstory_main.xidid + "-" + formatted;
                            try {
                                aa = shinc.sencrypt(aa);
                                macidadd = aa;

                            } catch (UnsupportedEncodingException e) {
                                Log.e("error5", e.getMessage());
                            }
                        }
                        recursor.close();
                        db.close();

                        // only a beacon whose UUID matches the one derived from the timetable row is reported
                        if(uuid.equals(chkuuid)){
                            // Posted form is "NEWBEACON-<encrypted id>-<key>". When no timetable
                            // row matched, chkuuid stays "" and can never equal the 36-character
                            // uuid, so nothing is posted.
                            macidadd = "NEWBEACON-"+macidadd+"-"+xx;
                        }
                        else{
                            macidadd = "";
                        }

                        if(!macidadd.equals("")){
                            // Only a change of key triggers a post. A beacon heard many times in a
                            // row posts once, but beacons heard in the order A, B, A post three
                            // times, since only the last key is remembered.
                            if(!macsearchlist.equals(xx)) {
                                macsearchlist = xx;
                                Log.e("macsearchlist",macsearchlist);
                                // The endpoint is built on the base URL from
                                // Xidstory_main.MainURL, with the beacon key and identifier as
                                // form parameters.
                                String url = Xidstory_main.MainURL(getApplicationContext(), "") + "nos/saveresearchresult";
                                RequestParams params = new RequestParams();
                                params.put("nos_param1", xx);
                                params.put("nos_param2", macidadd);

                                AsyncHttpClient asyncHttpclient = new AsyncHttpClient();
                                // Reuses the main screen's cookie store so the post is sent within
                                // the existing logged-in session.
                                asyncHttpclient.setCookieStore(Xidstory_main.myCookieStoremain);
                                // Requests wait up to 25000 ms.
                                asyncHttpclient.setTimeout(25000);
                                asyncHttpclient.post(url, params, new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                        // The response is only logged, and failures are ignored,
                                        // so a lost post is not retried during this scan.
                                        String res = new String(responseBody);
                                        Log.e("res", res);
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                                    }
                                });
                            }
                        }
                    }
                }
            };

    //Binary to hex
    static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * Writes each byte as two uppercase hex digits, high nibble first. Masking with 0xFF removes
     * sign extension, so byte -1 gives v = 255 and "FF", and 0x3A gives "3A"; 16 UUID bytes give
     * 32 characters.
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
}
