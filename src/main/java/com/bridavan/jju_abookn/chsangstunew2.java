/*
 * Runs a student's beacon-based attendance check. onCreate reads the class data passed in the
 * Intent and works out the earliest start and latest end time of the listed sessions from the
 * local roll_book_subject_stu table; the check button is enabled only from five minutes before
 * that start to five minutes after that end. Each onResume asks the server for the current status
 * through getchchk, which can start a scan on its own. A scan lasts up to 12 seconds and ends at
 * the first beacon whose combined major/minor is in grnoList and whose UUID matches a value
 * derived from the local timetable; sendchk2 then posts the result and chkhandler polls getchchk2
 * until the server reports attendance or gives up. The static fields sechk, chkchul, chkcount,
 * timechk and endtime carry state between these callbacks.
 */
package com.bridavan.jju_abookn;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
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

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

// 출석 진행 화면
// 비콘 스캔으로 출석체크를 진행합니다.
public class chsangstunew2 extends Activity {
    ImageButton backbutton;
    Button homebutton;
    Handler handler;
    TextView maintext1,maintext2,maintext3,maintext4;
    ImageView aniimage;
    /**
     * Beacon identifiers (major*10000+minor as a string) that count as this class. onCreate
     * replaces the list with the "rnolist" extra, the scan callback searches it, and the reason
     * screen receives it.
     */
    static  ArrayList<String> grnoList = new ArrayList<>();

    kisa shinc;
    Handler handler3;
    /**
     * Filled from the Intent extras in onCreate. detail must hold at least 11 comma-separated
     * fields, because field 10 is read there.
     */
    static String classid,classname,detail,policy;

    static String dgubun="";

    static String rno;
    static int bcnt = 0;

    static String timet="";

    /**
     * 1 when field 10 of detail is "1", otherwise 0.
     */
    static int twochk = 0;
    /**
     * Set by getchchk from the server status: 0 while not yet attended, 2 once the attendance is
     * settled, and 1 while the checkout window is open.
     */
    static int twocnt = 0;

    Handler anihandler;
    /**
     * Index of the next loading frame, from 0 to 23. anihandler advances it and wraps it to 0.
     */
    static int anicount = 0;
    Handler chkhandler;
    Handler bthandler;
    /**
     * Reset to 0 at every scan start. bthandler shows the failure state only while it is 0.
     */
    static int chkchul = 0;

    /**
     * Session codes and times from the "sclass" and "stime" extras. Each sclass entry is
     * dash-separated, and its last segment is a separate field.
     */
    static String[] sclasslist=null,stimelist=null;
    /**
     * Last dash segment of the first sclass entry. getchchk and getchchk2 send it to the server as
     * "drno".
     */
    static String chkswin="";
    /**
     * 1 when the current time was inside the session window computed in onCreate. getchchk starts
     * a scan automatically only in that case.
     */
    static int timechk = 0;

    /**
     * The scan timeouts below use the same 12000 ms as a literal.
     */
    private static final long SCAN_PERIOD = 12000;
    /**
     * Status icons, decoded once in onCreate and swapped into aniimage when the animation stops.
     */
    Bitmap check_round_no=null,check_round_suc=null,check_round_error=null;
    Button pbutton;
    /**
     * Taken from mBtAdapter. It can be null while Bluetooth is off, so scanLeDevice fetches it
     * again before each scan.
     */
    private BluetoothLeScanner btScanner;
    private BluetoothAdapter mBtAdapter;
    /**
     * Obtained through BluetoothManager and used in onCreate only to detect whether the device has
     * Bluetooth at all.
     */
    private BluetoothAdapter mBluetoothAdapter;
    SQLiteDatabase db;

    /**
     * Number of status polls made by getchchk2 since the last successful sendchk2 post, which
     * resets it to 0. A value above 3 ends polling with the error state.
     */
    static int chkcount = 0;

    int val=0;
    /**
     * One-match gate for the scan callback. scanLeDevice sets it to 0 when a scan starts, and the
     * first accepted beacon sets it to 1 so later results in the same scan are ignored.
     */
    static int sechk = 0;

    /**
     * Reuses one Toast so that a new message replaces the text on screen instead of queueing
     * another toast behind it.
     */
    public void toastshow(String data){
        if(toast==null){
            toast = Toast.makeText(this,data, Toast.LENGTH_SHORT);
        }else{
            toast.setText(data);
        }
        toast.show();
    }
    /**
     * Static, so the single toast is shared by every instance and keeps the context it was first
     * created with.
     */
    static Toast toast=null;

    /**
     * Wires up the views, handlers and Bluetooth objects. When extras are present, it also reads
     * the class data, derives the attendance time window and decides whether the check button may
     * be shown.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.chsang_student_beacon);

        // toPlatformInsets returns android.graphics.Insets, which exists only from API 29, so the
        // edge-to-edge padding is applied only on Q and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                return insets;
            });
        }

        check_round_no=BitmapFactory.decodeResource(getResources(),R.drawable.check_round_no);
        check_round_suc=BitmapFactory.decodeResource(getResources(),R.drawable.check_round_suc);
        check_round_error=BitmapFactory.decodeResource(getResources(),R.drawable.check_round_error);
        backbutton=(ImageButton) findViewById(R.id.backbutton);
        maintext1=(TextView) findViewById(R.id.memtexta1);
        maintext2=(TextView) findViewById(R.id.memtexta2);
        maintext3=(TextView) findViewById(R.id.memtexta3);
        maintext4=(TextView) findViewById(R.id.memtexta4);
        aniimage=(ImageView) findViewById(R.id.aniimage);


        homebutton=(Button) findViewById(R.id.homebutton);
        // The home button is relabelled here so that it opens the absence-reason screen with the
        // same beacon list.
        homebutton.setVisibility(View.VISIBLE);
        homebutton.setText("결석사유등록");
        homebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getApplicationContext(), chsangstunew2_reason.class);
                intent.putExtra("rnolist",grnoList);
                startActivity(intent);
            }
        });
        pbutton=(Button) findViewById(R.id.pbutton);

        // Starts one attendance attempt: it hides the button, starts the animation, clears
        // chkchul, turns Bluetooth on if needed and starts the scan. bthandler is scheduled to end
        // the scan after 12 seconds unless sendchk2 cancels it first.
        pbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                maintext2.setText("출석체크중입니다.");

                long now = System.currentTimeMillis();

// 현재시간을 date 변수에 저장한다.
                Date date = new Date(now);

// 시간을 나타낼 포맷을 정한다 (yyyy/MM/dd 같은 형태로 변형 가능)
                SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
                SimpleDateFormat sdfNows = new SimpleDateFormat("", Locale.KOREA);

// formatDate 변수에 값을 저장한다.
                String formatDate = sdfNow.format(date);

                // Starts the loading loop. Each anihandler message schedules the next one, so the
                // loop runs until removeMessages(0) is called.
                anihandler.sendEmptyMessageDelayed(0,50);
                pbutton.setVisibility(View.GONE);
                pbutton.setEnabled(false);
                chkchul=0;
                //블루투스가 꺼져있으면 켠 뒤 스캔진행
               if(!mBtAdapter.isEnabled()){
                   if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.S){
                       if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {

                           return;
                       }
                   }
                    // enable() only requests the adapter to turn on and returns at once.
                    // scanLeDevice may therefore still find no scanner, in which case it stops the
                    // animation and shows a toast.
                    mBtAdapter.enable();
                }
                scanLeDevice(true);


                // Scan timeout. bthandler stops the scan after 12 s unless a successful sendchk2
                // post removes this message first.
                bthandler.sendEmptyMessageDelayed(0,12000);


            }
        });

        // Shared by the scan callback, the status requests and sendchk2 to transform request and
        // response strings.
        shinc = new kisa();
        // Plays a 24-frame loading animation at 50 ms per frame, about 1.2 s per cycle. Each tick
        // decodes one frame and reschedules itself. For example, with anicount at 23, the tick
        // shows frame 0023, increments the index to 24 and wraps it back to 0.
        anihandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msgs) {
                Bitmap setimage=null;
                switch (anicount){

                    case 0: {
                        setimage = BitmapFactory.decodeResource(getResources(), R.drawable.loding_0000);
                    }
                    break;
                    case 1:{
                        setimage = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0001);}
                    break;
                    case 2:{
                        setimage = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0002);}
                    break;
                    case 3:{
                        setimage = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0003);}
                    break;
                    case 4:{
                        setimage = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0004);}
                    break;
                    case 5:{
                        setimage = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0005);}
                    break;
                    case 6:{
                        setimage = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0006);}
                    break;
                    case 7:{
                        setimage = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0007);}
                    break;
                    case 8:{
                        setimage = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0008);}
                    break;
                    case 9:{
                        setimage = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0009);}
                    break;
                    case 10:{
                        setimage = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0010);}
                    break;
                    case 11:{
                        setimage = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0011);}
                    break;
                    case 12:{
                        setimage = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0012);}
                    break;
                    case 13:{
                        setimage = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0013);}
                    break;
                    case 14:{
                        setimage = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0014);}
                    break;
                    case 15:{
                        setimage = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0015);}
                    break;
                    case 16:{
                        setimage = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0016);}
                    break;
                    case 17:{
                        setimage = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0017);}
                    break;
                    case 18:{
                        setimage = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0018);}
                    break;
                    case 19:{
                        setimage = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0019);}
                    break;
                    case 20:{
                        setimage = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0020);}
                    break;
                    case 21:{
                        setimage = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0021);}
                    break;
                    case 22:{
                        setimage = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0022);}
                    break;
                    case 23:{
                        setimage = BitmapFactory.decodeResource(getResources(),R.drawable.loding_0023);}
                    break;
                }
                anicount++;
                if(anicount>23){
                    anicount=0;
                }

                aniimage.setImageBitmap(setimage);

                anihandler.sendEmptyMessageDelayed(0,50);

            }
        };

        // Each message clears any other pending poll before calling getchchk2, so at most one
        // status poll is queued at a time.
        chkhandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msgs) {
                chkhandler.removeMessages(0);
                getchchk2();
            }
        };
        // Scan timeout handler. It stops the scan and the animation, and if chkchul is still 0 it
        // shows the error icon and message and gives the button back so the student can retry.
        bthandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msgs) {

                bthandler.removeMessages(0);
                scanLeDevice(false);
                anihandler.removeMessages(0);
                if(chkchul==0) {
                    pbutton.setVisibility(View.VISIBLE);
                    pbutton.setEnabled(true);
                    aniimage.setImageBitmap(check_round_error);
                    maintext2.setText(getText(R.string.chmsg_str12).toString());
                }
            }
        };

        // mBtAdapter is used for enabling Bluetooth and for getting the scanner. mBluetoothAdapter
        // below is used only for the support check.
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        mHandler = new Handler();
        final BluetoothManager mBluetoothManager = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();

        // Is Bluetooth supported on this device?
        if (mBluetoothAdapter == null) {
            return;
        }
        // May be null while Bluetooth is off. scanLeDevice retries getting it.
        btScanner=mBtAdapter.getBluetoothLeScanner();
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        aniimage.setImageBitmap(check_round_no);
        // The button is hidden first, and the time-window check at the end of this block decides
        // whether to show it again.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {


            pbutton.setVisibility(View.GONE);
            pbutton.setEnabled(false);


            classid=extras.getString("classid");
            classname=extras.getString("classname");

            timet=extras.getString("timet");
            sclasslist=new String[1];
            stimelist=new String[1];
            sclasslist[0]=classid;
            sclasslist=extras.getStringArray("sclass");
            stimelist=extras.getStringArray("stime");
            policy = extras.getString("policy");
            detail = extras.getString("detail");
            // Replaces the static list with the one passed by the caller.
            grnoList = extras.getStringArrayList("rnolist");
            long now = System.currentTimeMillis();

// 현재시간을 date 변수에 저장한다.
            Date date = new Date(now);

// 시간을 나타낼 포맷을 정한다 (yyyy/MM/dd 같은 형태로 변형 가능)
            SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy년 MM월 dd일", Locale.KOREA);
            // HHmm turns a time into four digits, so 09:05 becomes "0905", which parses to 905.
            // This makes clock times comparable as integers with the stored sstarttime/sendtime
            // values.
            SimpleDateFormat sdfNows = new SimpleDateFormat("HHmm", Locale.KOREA);

// formatDate 변수에 값을 저장한다.
            String formatDate = sdfNow.format(date);
            String formatTime = sdfNows.format(date);
            // newtime2 is the time five minutes from now and newtime3 is the time five minutes
            // ago, both in HHmm. They widen the window on both sides. Near midnight the value
            // wraps, so 23:58 plus 5 minutes gives "0003".
            long mNow1 = System.currentTimeMillis()+300000;
            Date mReDate1 = new Date(mNow1);
            String newtime2 = sdfNows.format(mReDate1);

            long mNow2 = System.currentTimeMillis()-300000;
            Date mReDate2 = new Date(mNow2);
            String newtime3 = sdfNows.format(mReDate2);

            maintext1.setText(formatDate);
            maintext3.setText(classname);
            maintext4.setText(timet);
            Log.e("policy",policy);

                // Splits the first session code on "-". The last segment becomes swin, and the
                // segments before it are joined back with "-". For example, "ab-12-3" gives sdcode
                // "ab-12" and swin "3".
                String[] scode = sclasslist[0].split("-");
                int ll = scode.length;
                String sdcode = scode[0];
                String swin = scode[ll-1];
                for(int i=1;i< ll-1;i++) {
                    sdcode = sdcode+"-"+scode[i];
                }
                Log.e("scode",sdcode);
                Log.e("swin",swin);


                chkswin=swin;

            // Field 10 of the comma-separated detail string sets twochk. A detail string with
            // fewer than 11 fields throws here.
            if(detail.split(",")[10].equals("1")){
                twochk=1;

            }else{
                twochk=0;
            }
            // Creating the table if it is missing lets the query below run on a fresh install,
            // where it simply finds no rows.
            db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);

            String createSql = "create table if not exists roll_book_subject_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT" +
                    ",sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT" +
                    ",sclass TEXT,sgubun TEXT,sdcode TEXT,policy TEXT,detail TEXT,pro_id TEXT,pro_devicegubun TEXT,pro_deviceid TEXT,pro_macid TEXT,pro_macname TEXT);";
            db.execSQL(createSql);


            // Min/max search over the sessions. The search starts from 10000, which is above any
            // HHmm value, and from 0. If no session has a stored row, the values stay 10000 and 0,
            // and the window check below fails, hiding the button.
            String sstdim = "10000";
            String setdim = "0";
                // Each sclass entry is reduced to its code without the last dash segment, and the
                // code is looked up as scode. Only the first matching row per session is used.
                for(int i=0;i<sclasslist.length;++i) {
                    String sdcode2;
                         scode = sclasslist[i].split("-");
                         ll = scode.length;
                       sdcode2 = scode[0];

                        for(int i2=1;i2< ll-1;i2++) {
                            sdcode2 = sdcode2+"-"+scode[i2];
                        }
                    Log.e("sdcode2",sdcode2);

                    String sql777 = "select sstarttime,sendtime from roll_book_subject_stu where sgubun='rollbook' and scode=?";
                    Cursor c77 = db.rawQuery(sql777, new String[]{sdcode2});
                    c77.moveToFirst();
                    if(c77.getCount()!=0){
                        Log.e("time",c77.getString(0)+":"+c77.getString(1));
                        // Comparing as integers makes "0900" and "900" equal. A non-numeric stored
                        // time throws NumberFormatException.
                        if(Integer.parseInt(sstdim) > Integer.parseInt(c77.getString(0))){
                            sstdim = c77.getString(0);
                        }
                        if(Integer.parseInt(setdim) < Integer.parseInt(c77.getString(1))){
                            setdim = c77.getString(1);
                        }
                    }
                    c77.close();

                }
                db.close();
                // Kept in static fields so that getchchk can later build the checkout window from
                // endtime.
                starttime=sstdim;
                endtime = setdim;

            timechk=1;

                // The check is allowed when the earliest start is at most now+5 min and the latest
                // end is at least now−5 min. For sessions from 0900 to 1015 at 08:56: 900 ≤ 901
                // and 1015 ≥ 851, so the button is shown. At 10:21: 1015 < 1016, so it stays
                // hidden with chmsg_str14.
                if(Integer.parseInt(sstdim)<=Integer.parseInt(newtime2)&&Integer.parseInt(setdim)>=Integer.parseInt(newtime3)) {
                    maintext2.setText("출석체크중입니다.");
                    pbutton.setVisibility(View.VISIBLE);
                    pbutton.setEnabled(true);

                }else{
                    timechk=0;
                    pbutton.setVisibility(View.GONE);
                    pbutton.setEnabled(false);
                    maintext2.setText(getText(R.string.chmsg_str14).toString());
                }
        }



    }

    private Handler mHandler;
    private boolean mScanning;
    // Device scan callback.
    private ScanCallback leScanCallback =
            new ScanCallback() {
                @Override
                public void onScanResult(final int callbackType, final ScanResult result) {

                    // On API 31 and later, results are ignored without BLUETOOTH_CONNECT, matching
                    // the check in scanLeDevice.
                    if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.S){
                        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {

                            return;
                        }
                    }
                    if (result.getScanRecord() == null) {
                        return;
                    }
                    final byte[] bytes = result.getScanRecord().getBytes();  //iBeacon data
                    if (bytes == null) {
                        return;
                    }

                    // Searches offsets 2 to 5 for the iBeacon marker bytes 0x02 0x15 at
                    // startByte+2 and startByte+3, because the position of the manufacturer data
                    // varies between advertisements.
                    int startByte = 2;


                    while (startByte <= 5 && startByte + 3 < bytes.length) {
                        if (((int) bytes[startByte + 2] & 0xff) == 0x02 && //Identifies an iBeacon
                                ((int) bytes[startByte + 3] & 0xff) == 0x15) { //Identifies correct data length
                            break;
                        }
                        startByte++;
                    }

                    // From startByte the frame needs 4 header bytes, a 16-byte UUID, a 2-byte
                    // major and a 2-byte minor, which is 24 bytes with the last one at
                    // startByte+23. Shorter records are dropped.
                    if (bytes.length < startByte + 24) {
                        return;
                    }

                        byte[] uuidBytes = new byte[16];
                        System.arraycopy(bytes, startByte+4, uuidBytes, 0, 16);
                        // bytesToHex yields 32 uppercase hex characters. These are grouped
                        // 8-4-4-4-12 into the usual UUID text form.
                        String hex = bytesToHex(uuidBytes);

                        //UUID detection
                        String uuid  =  hex.substring(0,8) + "-" +
                                hex.substring(8,12) + "-" +
                                hex.substring(12,16) + "-" +
                                hex.substring(16,20) + "-" +
                                hex.substring(20,32);

                        // major
                        final int major = (bytes[startByte+20] & 0xff) * 0x100 + (bytes[startByte+21] & 0xff);

                        // minor
                        final int minor = (bytes[startByte+22] & 0xff) * 0x100 + (bytes[startByte+23] & 0xff);

                        // Combines major and minor into one decimal key. For example, major 3 and
                        // minor 25 give "30025". This key is matched against grnoList and against
                        // sugang_week_info_num in the local timetable.
                        String mminor = Integer.toString(major*10000+minor);
                        Log.e("TAG","uuid: "+uuid+"  major: "+Integer.toString(major)+"  minor: "+Integer.toString(minor));

                        // Once a beacon has been accepted in this scan, later callbacks return
                        // here.
                        if(sechk==1){

                            return;
                        }

                        int chk3=0;
                        // Linear search. chk3 becomes 1 if any entry equals the beacon key.
                        for(int k=0;k<grnoList.size();++k){
                            if(grnoList.get(k).equals(mminor)){
                                chk3=1;
                            }
                        }


                        if(chk3==1) {

                            // The gate is set before the scan is stopped, so results already
                            // delivered after this point are discarded.
                            sechk=1;
                            scanLeDevice(false);

                            SQLiteDatabase dbf = getApplicationContext().openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);

                            String createSql = "create table if not exists newtimetable3(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_name TEXT,professor_id TEXT" +
                                    ",professor_name TEXT,class_room TEXT,sugang_week_info_num TEXT,sugang_string_time TEXT,sugang_starttime TEXT" +
                                    ",sugang_endtime TEXT,sugang_order_date TEXT,day TEXT);";
                            dbf.execSQL(createSql);

                            // Looks up the local timetable row whose sugang_week_info_num equals
                            // the beacon key. Column 0 is professor_id and column 1 is
                            // sugang_week_info_num.
                            String sql777 = "select professor_id,sugang_week_info_num,sugang_starttime,sugang_endtime,sugang_order_date from " +
                                    "newtimetable3  where sugang_week_info_num='"+mminor+"'";

                            Cursor c77 = dbf.rawQuery(sql777, null);
                            c77.moveToFirst();
                            if(c77.getCount()>0){
                                // 비콘 UUID가 암호화된 강의정보와 일치할 때만 출석 전송
                                String now5 = null;
                                try {
                                    // The expected UUID is built from "weekinfo:professor_id"
                                    // passed through shinc.sencrypt, padded to at least 32
                                    // characters, cut to 32 and formatted like the beacon UUID.
                                    // The comparison is exact and case-sensitive.
                                    now5 = shinc.sencrypt(c77.getString(1)+":"+c77.getString(0));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                // Short results are padded with "0". For example, a 28-character
                                // value gets four zeros appended.
                                if(now5.length()<32){
                                    int nn = now5.length();
                                    for(int in=nn;in<32;++in){
                                        now5=now5+"0";
                                    }
                                }

                                String now2 = now5.substring(0,8)+"-"+now5.substring(8,12)+"-"+now5.substring(12,16)+"-"+now5.substring(16,20)+"-"+now5.substring(20,32);
                                if(now2.equals(uuid)){
                                    // sendchk2 repeats this same lookup and comparison before it
                                    // posts anything.
                                    sendchk2(uuid,mminor);
                                }
                            }
                            c77.close();
                            dbf.close();

                        }
                }

            };
    /**
     * Starts or stops the BLE scan that feeds leScanCallback. Starting clears the sechk gate. If
     * no scanner can be obtained, it stops the timeout and the animation and shows a toast instead
     * of scanning.
     */
    private void scanLeDevice(final boolean enable) {
        if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.S){
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {

                return;
            }
        }
        if (enable) {
            // Retried here because the scanner is null while Bluetooth is off, and the adapter may
            // have been enabled since onCreate.
            if(btScanner==null){
                btScanner=mBtAdapter.getBluetoothLeScanner();
            }
            if(btScanner==null){
                bthandler.removeMessages(0);
                anihandler.removeMessages(0);
                toastshow("블루투스가 꺼져있거나 작동하지 않습니다.");

                return;
            }
            sechk=0;
            List<ScanFilter> filters = new ArrayList<ScanFilter>();
            // An empty filter matches every device. All beacon selection happens in the callback.
            ScanFilter scanFilter = new ScanFilter.Builder().build();
            filters.add(scanFilter);

            ScanSettings.Builder settingBuilder = new ScanSettings.Builder();
            // Low latency, with a callback for every advertisement, lets a beacon be seen well
            // within the 12-second window.
            settingBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
            settingBuilder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);


            btScanner.startScan(filters,settingBuilder.build(),leScanCallback);

        } else if (btScanner != null) {
            // Stopping is skipped when no scanner was ever obtained.
            btScanner.stopScan(leScanCallback);

        }
    }
    /**
     * Lookup table for the high and low nibble of each byte.
     */
    static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * Writes two uppercase hex characters per byte. For example, byte 0xA5 gives v = 165, 165 >>>
     * 4 = 10 gives 'A', and 165 & 0x0F = 5 gives '5'. A negative byte such as -1 is first masked
     * to 255, giving "FF".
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are removed so that no handler touches the views after the activity is
        // gone.
        chkhandler.removeMessages(0);

        bthandler.removeMessages(0);
        anihandler.removeMessages(0);

        // This check uses BLUETOOTH_SCAN, unlike the BLUETOOTH_CONNECT checks elsewhere. Without
        // it the method returns before stopScan.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        btScanner.stopScan(leScanCallback);

    }


    /**
     * Asks the server for the student's current attendance status and sets the screen from it. The
     * JSON {duser_id, drno} goes through shinc.sencrypt into the "key" parameter, and the response
     * body goes through shinc.sdecrypt before being parsed as JSON with xidedu.xmsg and
     * rollbooksang.sugang_attend_kind.
     */
    public void getchchk() {

        String url = Xidstory_main.MainURL(getApplicationContext(),"")+"nos/absentstudentcheck";
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("duser_id", Xidstory_main.xidid);

            jsonObject.put("drno",chkswin);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        String now2="";
        try {
            now2 = shinc.sencrypt(jsonObject.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("key", now2);

        Log.e("보낸값",jsonObject.toString());


        final AsyncHttpClient client = new AsyncHttpClient();

        // Uses the shared session cookie store. onResume restores it from preferences when it is
        // null.
        client.setCookieStore(Xidstory_main.myCookieStoremain);
        client.setTimeout(25000);
        client.setUserAgent(Xidstory_main.useragentstr);
        // The callbacks run on the main thread, which is why they update views directly.
        client.post( url, params, new AsyncHttpResponseHandler() {

            //통신이 실패했을 경우 받는 콜백 (400,500번대 에러)
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {

                // A failed status request closes the screen after the toast.
                toastshow(getText(R.string.all_message1).toString());
                finish();
            }

            //통신이 성공했을 경우 받는 콜백 (200번대)
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                String result = "";
                if (response != null) {

                    try {
                        result = shinc.sdecrypt(new String(response));
                    } catch (UnsupportedEncodingException e2) {
                        e2.printStackTrace();
                        result = "";
                    }
                }

                // An empty result also reaches new JSONObject(""), which throws. The JSONException
                // is caught below and only logged.
                if(result.equals("")){
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("받은값",result);
                JSONObject jso;
                try {
                    jso = new JSONObject(result);

                    String chk3 = jso.getJSONObject("xidedu").getString("xmsg");
                    if(chk3.toString().equals("NoLogin")){



                        // Opens the login screen at most once every 10 seconds, using the shared
                        // Xidstory_main.logouttime, so several failing requests do not stack login
                        // screens.
                        if(System.currentTimeMillis()-Xidstory_main.logouttime>10000) {
                            Xidstory_main.logouttime = System.currentTimeMillis();
                            Intent intent = new Intent(getApplicationContext(), loginActivity.class);
                            intent.putExtra("mode", "prelogin");
                            startActivity(intent);
                        }
                    }
                    if(chk3.toString().equals("Ok")){


                        String sno = jso.getJSONObject("rollbooksang").getString("sugang_attend_kind");
                        Log.e("조회",sno);

                        // NONE, 0, 1, 11 and 21 are treated as "not yet attended". Inside the time
                        // window, this branch starts a scan exactly as a button press does,
                        // including the 12-second bthandler timeout.
                        if(sno.equals("NONE")||sno.equals("0")||sno.equals("1")||sno.equals("11")||sno.equals("21")) {
                            twocnt = 0;
                            aniimage.setImageBitmap(check_round_no);

                            if(timechk==1){
                                long now = System.currentTimeMillis();

// 현재시간을 date 변수에 저장한다.
                                Date date = new Date(now);

// 시간을 나타낼 포맷을 정한다 (yyyy/MM/dd 같은 형태로 변형 가능)
                                SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
                                SimpleDateFormat sdfNows = new SimpleDateFormat("", Locale.KOREA);

// formatDate 변수에 값을 저장한다.
                                String formatDate = sdfNow.format(date);
                                maintext2.setText("출석체크중입니다.");
                                anihandler.removeMessages(0);
                                anihandler.sendEmptyMessageDelayed(0,50);
                                pbutton.setVisibility(View.GONE);
                                pbutton.setEnabled(false);
                                chkchul=0;
                                pbutton.setVisibility(View.GONE);
                                pbutton.setEnabled(false);

                                // Same Bluetooth permission guard and enable step as the button
                                // handler.
                                if(!mBtAdapter.isEnabled()){
                                    if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.S){
                                        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {

                                            return;
                                        }
                                    }
                                    mBtAdapter.enable();
                                }
                                //블루투스가 켜졌으면 스캔진행
                                scanLeDevice(true);

                                bthandler.sendEmptyMessageDelayed(0,12000);
                            }else{
                                maintext2.setText(getText(R.string.chmsg_str14).toString());
                            }

                        }else {
                            // Any other status counts as recorded. 2/12/22/92, 3/13/23 and 4/14/24
                            // each set their own message and hide the button. 5/35 opens the
                            // checkout check. Any other code changes only the icon.
                            aniimage.setImageBitmap(check_round_suc);

                            if(sno.equals("2")||sno.equals("12")||sno.equals("22")||sno.equals("92")) {
                                twocnt = 2;

                                maintext2.setText(getText(R.string.chmsg_str15).toString());
                                pbutton.setVisibility(View.GONE);
                                pbutton.setEnabled(false);

                            }else if(sno.equals("3")||sno.equals("13")||sno.equals("23")) {
                                twocnt = 2;

                                maintext2.setText(getText(R.string.chmsg_str16).toString());
                                pbutton.setVisibility(View.GONE);
                                pbutton.setEnabled(false);

                            }else if(sno.equals("4")||sno.equals("14")||sno.equals("24")) {
                                twocnt = 2;
                                maintext2.setText("\"조퇴\" 처리 되었습니다.");
                                pbutton.setVisibility(View.GONE);
                                pbutton.setEnabled(false);
                            }else if(sno.equals("5")||sno.equals("35")) {

                                try {
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);

                                    long now = System.currentTimeMillis();
                                    Date date = new Date(now);

                                    String dres = dateFormat.format(date);
                                    // endtime is padded to four digits and turned into a clock
                                    // time. For example, "930" becomes "0930" and then "09:30:00",
                                    // which is then joined with today's date.
                                    String sstime = chsangstunew2.endtime;
                                    while (sstime.length() < 4) {
                                        sstime = "0" + sstime;
                                    }
                                    sstime = sstime.substring(0, 2)+":"+sstime.substring(2,4)+":"+"00";
                                    String orderdate2 = dres+" "+sstime;

                                    SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                                    Date now2 = new Date(System.currentTimeMillis());

                                    java.util.Date date2 = dateFormat2.parse(orderdate2);


                                    // Minutes from the latest end time to now, truncated toward
                                    // zero. With an end time of 10:15: at 10:22:30 the value is 7
                                    // (allowed), at 10:26 it is 11 (refused), and at 10:04:30 it
                                    // is −10 (allowed).
                                    int compareTime = (int) ((now2.getTime() - date2.getTime())/60/1000);

                                    // 종료시간 전후 10분 이내에만 퇴실체크 허용
                                    if(compareTime>=-10&&compareTime<=10) {

                                        // Opens checkout. The button is relabelled, and pressing
                                        // it runs the same scan path as the attendance check.
                                        // onResume sets the label back to the attendance text.
                                        pbutton.setVisibility(View.VISIBLE);
                                        twocnt = 1;
                                        pbutton.setEnabled(true);
                                        maintext2.setText(getText(R.string.chmsg_str18).toString());
                                        pbutton.setText("퇴실체크");
                                    }else{

                                        pbutton.setVisibility(View.GONE);
                                        pbutton.setEnabled(false);
                                        maintext2.setText(getText(R.string.chmsg_str19).toString());
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                } catch (JSONException e) {
                    Log.e("shin",e.getMessage());
                }

            }

        });
    }


    /**
     * Latest window bounds in HHmm from onCreate. They stay "0000" until an Intent with extras has
     * been handled.
     */
    static String starttime="0000",endtime="0000";

    /**
     * Called from the scan callback for an accepted beacon. It rebuilds the expected UUID from the
     * timetable row and, if it matches, posts the beacon key together with
     * "NEWBEACON-<sencrypt(user-id-timestamp)>-<key>". A successful post hands over to the polling
     * done by chkhandler and getchchk2.
     */
    public void sendchk2(final String uuid,final String mminor){

        shinc = new kisa();

        shinc = new kisa();
        String str="";

        SQLiteDatabase dbf = getApplicationContext().openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);

        String createSql = "create table if not exists newtimetable3(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_name TEXT,professor_id TEXT" +
                ",professor_name TEXT,class_room TEXT,sugang_week_info_num TEXT,sugang_string_time TEXT,sugang_starttime TEXT" +
                ",sugang_endtime TEXT,sugang_order_date TEXT,day TEXT);";
        dbf.execSQL(createSql);

        String sql777 = "select professor_id,sugang_week_info_num,sugang_starttime,sugang_endtime,sugang_order_date from " +
                "newtimetable3  where sugang_week_info_num='"+mminor+"'";

        Cursor c77 = dbf.rawQuery(sql777, null);
        c77.moveToFirst();
        if(c77.getCount()>0){
            // yyyyMMddHHmmss gives a 14-digit local timestamp, down to the second, which goes into
            // the posted token.
            long now3 = System.currentTimeMillis();
            // 현재시간을 date 변수에 저장한다.
            Date date3 = new Date(now3);
            // 시간을 나타낼 포맷을 정한다 (yyyy/MM/dd 같은 형태로 변형 가능)
            SimpleDateFormat sdfNow3 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
            // formatDate3 변수에 값을 저장한다.
            String formatDate3 = sdfNow3.format(date3);

            String now5 = null;
            try {
                now5 = shinc.sencrypt(c77.getString(1)+":"+c77.getString(0));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if(now5.length()<32){
                int nn = now5.length();
                for(int in=nn;in<32;++in){
                    now5=now5+"0";
                }
            }

            String now2 = now5.substring(0,8)+"-"+now5.substring(8,12)+"-"+now5.substring(12,16)+"-"+now5.substring(16,20)+"-"+now5.substring(20,32);

            String now6 = "";
            try {
                now6 = shinc.sencrypt(Xidstory_main.xidid+"-"+formatDate3);
            } catch (UnsupportedEncodingException e) {
                Log.e("error5",e.getMessage());
            }

            Log.e("NEWBEACON3","NEWBEACON3");
            // str remains empty when the UUID does not match or no timetable row exists, and then
            // nothing is posted.
            if(now2.equals(uuid)){
                str = "NEWBEACON"+"-"+now6+"-"+mminor;

            }else{
                str = "";

            }
        }
        c77.close();
        dbf.close();

        if (!str.equals("")) {
            if(!"A".equals(mminor)){
                Log.e("macsearchlist", mminor);

                String url = Xidstory_main.MainURL(getApplicationContext(), "") + "nos/saveresearchresult";
                RequestParams params = new RequestParams();

                params.put("nos_param1", mminor);
                params.put("nos_param2", str);

                AsyncHttpClient client = new AsyncHttpClient();

                client.setCookieStore(Xidstory_main.myCookieStoremain);
                client.setUserAgent(Xidstory_main.useragentstr);
                client.setTimeout(25000);
                // The failure callback does nothing. The bthandler timeout, still pending from the
                // scan start, later restores the button and shows the error state.
                client.post(url, params, new AsyncHttpResponseHandler() {

                    //통신이 실패했을 경우 받는 콜백 (400,500번대 에러)
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {

                    }

                    //통신이 성공했을 경우 받는 콜백 (200번대)
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        Log.e("res", new String(response));
                        // Restarting the count gives the polling below its full set of attempts.
                        chkcount = 0;

                        maintext2.setText("처리중 입니다.");
                        // The scan timeout is cancelled so bthandler cannot report failure while
                        // the server is being polled. The first poll follows 5 seconds later.
                        bthandler.removeMessages(0);
                        chkhandler.sendEmptyMessageDelayed(0, 5000);

                    }

                });
            }
        }
    }

    /**
     * Polls the attendance status after a beacon result has been sent. Pending statuses schedule
     * another poll in 10 s, and any other status shows success. After a successful post the calls
     * run at about 5, 15, 25 and 35 seconds; the fourth call has chkcount 4, which is above 3, so
     * it shows the error state instead of sending a request.
     */
    public void getchchk2() {

        chkcount++;
        maintext2.setText("처리중 입니다. "+Integer.toString(chkcount));

        // Gives up after three requests: it stops the scan and the animation and returns the
        // button for another attempt.
        if(chkcount>3){
            scanLeDevice(false);
            anihandler.removeMessages(0);

            pbutton.setVisibility(View.VISIBLE);
            pbutton.setEnabled(true);
            aniimage.setImageBitmap(check_round_error);
            maintext2.setText(getText(R.string.chmsg_str12).toString());
            return;
        }
        String url = Xidstory_main.MainURL(getApplicationContext(),"")+"nos/absentstudentcheck";
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("duser_id", Xidstory_main.xidid);

            jsonObject.put("drno",chkswin);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        String now2="";
        try {
            now2 = shinc.sencrypt(jsonObject.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("key", now2);

        Log.e("보낸값",jsonObject.toString());


        final AsyncHttpClient client = new AsyncHttpClient();

        client.setCookieStore(Xidstory_main.myCookieStoremain);
        client.setTimeout(25000);
        client.setUserAgent(Xidstory_main.useragentstr);
        // A failed poll schedules nothing further, so polling ends with the current text and
        // animation left as they are.
        client.post( url, params, new AsyncHttpResponseHandler() {

            //통신이 실패했을 경우 받는 콜백 (400,500번대 에러)
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {


            }

            //통신이 성공했을 경우 받는 콜백 (200번대)
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                String result = "";
                if (response != null) {

                    try {
                        result = shinc.sdecrypt(new String(response));
                    } catch (UnsupportedEncodingException e2) {
                        e2.printStackTrace();
                        result = "";
                    }
                }

                if(result.equals("")){
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("받은값",result);
                JSONObject jso;
                try {
                    jso = new JSONObject(result);
                    String chk3 = jso.getJSONObject("xidedu").getString("xmsg");
                    // When xmsg is anything other than "Ok", no further poll is scheduled.
                    if(chk3.toString().equals("Ok")){


                        String sno = jso.getJSONObject("rollbooksang").getString("sugang_attend_kind");
                        Log.e("조회",sno);

                        if(sno.equals("NONE")||sno.equals("0")||sno.equals("1")||sno.equals("11")||sno.equals("21")) {



                            // The status is still pending, so the server is asked again in 10
                            // seconds. chkhandler clears duplicates before each call.
                            chkhandler.sendEmptyMessageDelayed(0,10000);
                        }else {
                            // Any recorded status ends the animation and shows chmsg_str15,
                            // whichever code was returned.
                            anihandler.removeMessages(0);
                            aniimage.setImageBitmap(check_round_suc);

                            maintext2.setText(getText(R.string.chmsg_str15).toString());
                        }
                    }
                } catch (JSONException e) {
                    Log.e("shin",e.getMessage());
                }

            }

        });
    }
    /**
     * Runs each time the screen becomes visible. It restores the session cookies if needed, resets
     * the button label, refreshes the status from the server, and asks the user to turn on
     * location when the GPS provider is off.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(Xidstory_main.myCookieStoremain==null){

            XidPreference xidpre = new XidPreference(getApplicationContext());
            xidpre.get_cookie();

        }
        // Resets the label in case getchchk switched it to checkout during an earlier visit.
        pbutton.setText("출석체크");
        getchchk();
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Boolean isGPSEnable = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // The dialog appears on every resume while GPS is off. Returning from the settings screen
        // resumes the activity, which checks again.
        if(!isGPSEnable){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle("위치")
                    .setMessage("위치 옵션이 켜져 있어야 출석체크가 가능합니다. (확인을 누르면 위치옵션으로 이동합니다.)")
                    .setIcon(R.drawable.icon)
                    .setPositiveButton("확 인", new DialogInterface.OnClickListener() {

                        @SuppressLint("WrongConstant")
                        @Override
                        public void onClick(DialogInterface dialog, int which) {


                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            startActivity(intent);

                        }
                    }).show();
        }

    }
}
