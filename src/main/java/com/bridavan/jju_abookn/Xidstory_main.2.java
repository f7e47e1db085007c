package com.bridavan.jju_abookn;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Insets;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import java.io.File;
import java.lang.reflect.Method;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class Xidstory_main extends Activity implements SlideMenuInterface.OnSlideMenuItemClickListener, View.OnTouchListener, SensorEventListener {
    private PopupWindow mPopupWindow;
    SensorManager manager;
    Sensor sensor;
    public static String xidid = "";
    public static String xidname = "";
    static int chksu=0;
    private BluetoothAdapter mBluetoothAdapter = null;
    static Button backbutton,hbtn,hbtn1;
    static Button refreshbtn;
    static TextView maintext1;
    static ArrayList<EditRuleClass> m_edit;
    static ArrayList<EditTimeClass> m_time;
    Handler bthandler;
    int btdiscoverchk = 0;
    static String onpup="0"; // 메뉴 팝업창 유무 ..0 : no up , 1: up
    static Button homebutton,homebutton1,sub1btn,sub2btn,subbtn1,subbtn2,subbtn3,subbtn4,nobtn;
    static String autooff="2",autosugang="0",pushsound="0",autotime="2"; //자동로그아웃
    static TextView maintext,maintext4,maintext5;
    static TextView subtext1,subtext2,subtext3,subtext4,subtext5;
    static ArrayList<STUFeed> stu_orders;
    static ArrayList<STUFeed> pro_orders;
    public static int studentgubun=0;
    static String mac_id="";
    LinearLayout topmainline,topmainlinetwo;
    Handler beconechk;
    public static String did="",xidshinname="";
    public static ArrayList<String> list = null;
    public static ArrayList<String> list1 = null;
    public static ArrayList<String> pblist = null;
    public static SlideMenu slidemenu;
    kisa shinc;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        if(Build.VERSION.SDK_INT >= 29) {
            View view = findViewById(R.id.main);
            ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
                final Insets systemInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
                v.setPadding(systemInsets.left, systemInsets.top, systemInsets.right, systemInsets.bottom);
                return windowInsets;
            });
        }
        backbutton= findViewById(R.id.backbutton);
        FirebaseApp.initializeApp(this);
        // 푸시 토큰을 받아 로그인 정보에 저장
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    return;
                }
                did = task.getResult();
                SQLiteDatabase db = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
                db.execSQL("create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT);");
                Cursor cur = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2", null);
                cur.moveToFirst();
                if (cur.getCount() > 0) {
                    db.execSQL("update xid_log2 set xid_reid=?", new Object[]{did});
                }
                cur.close();
                db.close();
                Log.e("token", did);
            }
        });
        if (new File("/sdcard/SmartCheckTestUser.txt").exists()) {
            xidshinname = "testuser";
        } else {
            xidshinname = " ";
        }
        shinc = new kisa();
        nobtn = findViewById(R.id.nobtn);
        hbtn = findViewById(R.id.hbtn);
        hbtn1 = findViewById(R.id.hbtn1);
        homebutton = findViewById(R.id.homebutton);
        homebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), MyOption_New.class);
                startActivity(i);
            }
        });
        homebutton1 = findViewById(R.id.homebutton1);
        homebutton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent("android.intent.action.VIEW", Uri.parse("http://qna.sample.example/index.html?scCode=10006"));
                startActivity(i);
            }
        });
        hbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent("android.intent.action.VIEW", Uri.parse("https://goo.gl/BvpoQB"));
                startActivity(i);
            }
        });
        hbtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), MyOption_New_Sub2_2.class);
                i.putExtra("opgunun", "suup");
                startActivity(i);
            }
        });
        // 연동 앱이 설치되어 있으면 버튼 숨김
        try {
            ApplicationInfo ai = getPackageManager().getPackageInfo("com.sz.Atwee.jj", PackageManager.GET_META_DATA).applicationInfo;
            hbtn.setVisibility(View.GONE);
        } catch (PackageManager.NameNotFoundException e) {
            hbtn.setVisibility(View.VISIBLE);
        }
        m_edit = new ArrayList<EditRuleClass>(1);
        m_time = new ArrayList<EditTimeClass>(1);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!mBluetoothAdapter.isEnabled() && (Build.VERSION.SDK_INT < 31
                || ActivityCompat.checkSelfPermission(getApplicationContext(), "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED)) {
            mBluetoothAdapter.enable();
        }
        // 옵션값 읽기 (없으면 기본값 저장)
        SQLiteDatabase db = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)");
        Cursor cur = db.rawQuery("select * from moptions where okey='autooff2'", null);
        cur.moveToFirst();
        if (cur.getCount() == 0) {
            db.execSQL("insert into moptions(okey,ovalue) values(\"autooff2\",\"2\");");
        } else {
            autooff = cur.getString(1);
        }
        cur.close();
        Cursor cur1 = db.rawQuery("select * from moptions where okey='autosugang'", null);
        cur1.moveToFirst();
        if (cur1.getCount() == 0) {
            db.execSQL("insert into moptions(okey,ovalue) values(\"autosugang\",\"0\");");
        } else {
            autosugang = cur1.getString(1);
        }
        cur1.close();
        Cursor cur2 = db.rawQuery("select * from moptions where okey='pushsound'", null);
        cur2.moveToFirst();
        if (cur2.getCount() == 0) {
            db.execSQL("insert into moptions(okey,ovalue) values(\"pushsound\",\"0\");");
        } else {
            pushsound = cur2.getString(1);
        }
        cur2.close();
        Cursor cur3 = db.rawQuery("select * from moptions where  okey='autotime'", null);
        cur3.moveToFirst();
        if (cur3.getCount() == 0) {
            db.execSQL("insert into moptions(okey,ovalue) values(\"autotime\",\"2\");");
        } else {
            autotime = cur3.getString(1);
        }
        cur3.close();
        db.close();
        subbtn1 = findViewById(R.id.menu1btn);
        subbtn2 = findViewById(R.id.menu2btn);
        subbtn3 = findViewById(R.id.menu3btn);
        subbtn4 = findViewById(R.id.menu4btn);
        maintext = findViewById(R.id.maintext);
        maintext1 = findViewById(R.id.maintext1);
        maintext4 = findViewById(R.id.maintext4);
        maintext5 = findViewById(R.id.maintext5);
        manager = (SensorManager) getSystemService("sensor");
        sensor = manager.getDefaultSensor(3);
        topmainline = findViewById(R.id.topmainline);
        topmainlinetwo = findViewById(R.id.topmainlinetwo);
        subtext1 = findViewById(R.id.subtext1);
        subtext2 = findViewById(R.id.subtext2);
        subtext3 = findViewById(R.id.subtext3);
        subtext4 = findViewById(R.id.subtext4);
        subtext5 = findViewById(R.id.subtext5);
        sub1btn = findViewById(R.id.sub1btn);
        sub2btn = findViewById(R.id.sub2btn);
        refreshbtn = findViewById(R.id.refreshbtn);
        refreshbtn.setVisibility(View.GONE);
        sub1btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 현재 시각 기준 ±5분
                long before = System.currentTimeMillis() - 300000L;
                Date date = new Date(before);
                SimpleDateFormat format = new SimpleDateFormat("HHmm", Locale.KOREA);
                String htime = format.format(date);
                long after = System.currentTimeMillis() + 300000L;
                String atime = format.format(new Date(after));
                Log.e("atime0", atime);
                Log.e("htime", htime);
                if (studentgubun == 1) {
                    for (int i = 0; i < stu_orders.size(); i++) {
                        STUFeed feed = stu_orders.get(i);
                        String st = feed.getst();
                        String et = feed.getet();
                        if (Integer.parseInt(st) <= Integer.parseInt(atime) && Integer.parseInt(et) >= Integer.parseInt(htime)) {
                            if (feed.getpolicy().equals("1")) {
                                Intent intent = new Intent(getApplicationContext(), chsangstunew.class);
                                intent.putExtra("sclass", feed.getclassids());
                                intent.putExtra("stime", feed.gettlist());
                                intent.putExtra("timet", feed.getstime());
                                intent.putExtra("policy", feed.getpolicy());
                                intent.putExtra("detail", feed.getdetail());
                                intent.putExtra("classid", feed.getclassid());
                                intent.putExtra("classname", feed.getclassname());
                                intent.putExtra("rnolist", feed.getrnolist());
                                startActivity(intent);
                            } else if (feed.getpolicy().equals("12")) {
                                Intent intent = new Intent(getApplicationContext(), chsangstunew2.class);
                                intent.putExtra("sclass", feed.getclassids());
                                intent.putExtra("stime", feed.gettlist());
                                intent.putExtra("timet", feed.getstime());
                                intent.putExtra("policy", feed.getpolicy());
                                intent.putExtra("detail", feed.getdetail());
                                intent.putExtra("classid", feed.getclassid());
                                intent.putExtra("classname", feed.getclassname());
                                intent.putExtra("rnolist", feed.getrnolist());
                                startActivity(intent);
                            } else if (feed.getpolicy().equals("17")) {
                                Intent intent = new Intent(getApplicationContext(), chsangstunew3.class);
                                intent.putExtra("sclass", feed.getclassids());
                                intent.putExtra("stime", feed.gettlist());
                                intent.putExtra("timet", feed.getstime());
                                intent.putExtra("policy", feed.getpolicy());
                                intent.putExtra("detail", feed.getdetail());
                                intent.putExtra("classid", feed.getclassid());
                                intent.putExtra("classname", feed.getclassname());
                                intent.putExtra("rnolist", feed.getrnolist());
                                startActivity(intent);
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < pro_orders.size(); i++) {
                        STUFeed feed = pro_orders.get(i);
                        String st = feed.getst();
                        String et = feed.getet();
                        if (Integer.parseInt(st) <= Integer.parseInt(atime) && Integer.parseInt(et) >= Integer.parseInt(htime)) {
                            String st1 = feed.getst();
                            String et1 = feed.getet();
                            subtext1.setText(feed.getclassname());
                            subtext2.setText("\uc2dc\uac04: " + st1.substring(0, 2) + ":"
                                    + st1.substring(2, 4) + "~" + et1.substring(0, 2) + ":" + et1.substring(2, 4));
                            subtext3.setText("\uad50\uc218\ub2d8: " + xidname);
                            subtext4.setText("\uac15\uc758\uc2e4: " + feed.getsclass());
                            Intent intent = new Intent(getApplicationContext(), chsangpronew.class);
                            intent.putExtra("sclass", feed.getclassids());
                            intent.putExtra("stime", feed.gettlist());
                            intent.putExtra("timet", feed.getstime());
                            intent.putExtra("policy", feed.getpolicy());
                            intent.putExtra("detail", feed.getdetail());
                            intent.putExtra("classid", feed.getclassid());
                            intent.putExtra("classname", feed.getclassname());
                            intent.putExtra("rnolist", feed.getrnolist());
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        sub2btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        refreshbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(1);
                getstudenttime();
                chksu = 0;
                subtext5.setText("\uac31\uc2e0\uc911.....");
                beconechk.removeMessages(0);
                beconechk.sendEmptyMessageDelayed(0, 100L);
            }
        });
        // 현재 진행 중인 수업을 10초마다 확인
        beconechk = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                long before = System.currentTimeMillis() - 300000L;
                Date date = new Date(before);
                new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
                SimpleDateFormat format = new SimpleDateFormat("HHmm", Locale.KOREA);
                String htime = format.format(date);
                long after = System.currentTimeMillis() + 300000L;
                String atime = format.format(new Date(after));
                if (studentgubun == 1) {
                    SQLiteDatabase db = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
                    db.execSQL("create table if not exists roll_book_subject_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,policy TEXT,detail TEXT,pro_id TEXT,pro_devicegubun TEXT,pro_deviceid TEXT,pro_macid TEXT,pro_macname TEXT);");
                    db.execSQL("create table if not exists roll_book_subject_stu_chk(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,chk TEXT);");
                    Cursor cur = db.rawQuery("select sdcode,detail from roll_book_subject_stu group by sdcode,detail", null);
                    cur.moveToFirst();
                    int count = cur.getCount();
                    int found = 0;
                    for (int i = 0; i < count; i++) {
                        Cursor cur1 = db.rawQuery("select * from roll_book_subject_stu where  sdcode=? and detail=? order by sstarttime",
                                new String[]{String.valueOf(cur.getString(0)), String.valueOf(cur.getString(1))});
                        cur1.moveToFirst();
                        int count1 = cur1.getCount();
                        String sname = "";
                        String spname = "";
                        String rno = "";
                        String endtime = "";
                        String classroom = "";
                        String policy = "";
                        int matched = 0;
                        String starttime = "";
                        for (int j = 0; j < count1; j++) {
                            policy = cur1.getString(15);
                            String[] details = cur1.getString(16).split(",");
                            if (rno.equals("")) {
                                rno = cur1.getString(1);
                            }
                            sname = cur1.getString(3);
                            spname = cur1.getString(5);
                            classroom = cur1.getString(6);
                            if (starttime.equals("")) {
                                starttime = cur1.getString(8);
                            }
                            endtime = cur1.getString(9);
                            if (Integer.parseInt(atime) >= Integer.parseInt(cur1.getString(8))
                                    && Integer.parseInt(htime) <= Integer.parseInt(cur1.getString(9))
                                    && (policy.equals("12") || policy.equals("17") || details[5].equals("1"))) {
                                found++;
                                matched++;
                            }
                            cur1.moveToNext();
                        }
                        cur1.close();
                        if (matched > 0) {
                            String stext = starttime.length() >= 4 ? starttime.substring(0, 2) + ":" + starttime.substring(2, 4) : "";
                            String etext;
                            if (endtime.length() >= 4) {
                                etext = endtime.substring(0, 2) + ":" + endtime.substring(2, 4);
                            } else {
                                etext = "";
                            }
                            subtext1.setText(sname);
                            subtext2.setText("\uc2dc\uac04: " + stext + "~" + etext);
                            subtext3.setText("\uad50\uc218\ub2d8: " + spname);
                            subtext4.setText("\uac15\uc758\uc2e4: " + classroom);
                            chksu++;
                            if (policy.equals("1")) {
                                Cursor cur2 = db.rawQuery("select * from roll_book_subject_stu_chk where  rno=? and chk='1'",
                                        new String[]{String.valueOf(rno)});
                                cur2.moveToFirst();
                                if (cur2.getCount() == 0) {
                                    sub1btn.setBackgroundResource(R.drawable.mainckbtn);
                                    sub1btn.setEnabled(true);
                                } else {
                                    sub1btn.setBackgroundResource(R.drawable.mainsend);
                                    sub1btn.setEnabled(false);
                                }
                                cur2.close();
                            }
                            if (chksu < 2) {
                                getchchk(rno, policy);
                            }
                        }
                        cur.moveToNext();
                    }
                    cur.close();
                    db.close();
                    if (found == 0) {
                        topmainline.setVisibility(View.VISIBLE);
                        topmainlinetwo.setVisibility(View.GONE);
                    } else {
                        topmainline.setVisibility(View.GONE);
                        topmainlinetwo.setVisibility(View.VISIBLE);
                    }
                } else if (pro_orders != null) {
                    int found = 0;
                    for (int i = 0; i < pro_orders.size(); i++) {
                        STUFeed feed = pro_orders.get(i);
                        String st = feed.getst();
                        String et = feed.getet();
                        if (Integer.parseInt(st) <= Integer.parseInt(atime) && Integer.parseInt(et) >= Integer.parseInt(htime)
                                && feed.getpolicy().equals("17")) {
                            String st1 = feed.getst();
                            String et1 = feed.getet();
                            subtext1.setText(feed.getclassname());
                            subtext2.setText("\uc2dc\uac04: " + st1.substring(0, 2) + ":"
                                    + st1.substring(2, 4) + "~" + et1.substring(0, 2) + ":" + et1.substring(2, 4));
                            subtext3.setText("\uad50\uc218\ub2d8: " + xidname);
                            subtext4.setText("\uac15\uc758\uc2e4: " + feed.getsclass());
                            found++;
                        }
                    }
                    if (found == 0) {
                        topmainline.setVisibility(View.VISIBLE);
                        topmainlinetwo.setVisibility(View.GONE);
                    } else {
                        sub2btn.setVisibility(View.GONE);
                        subtext5.setVisibility(View.GONE);
                        topmainline.setVisibility(View.GONE);
                        topmainlinetwo.setVisibility(View.VISIBLE);
                    }
                }
                beconechk.sendEmptyMessageDelayed(0, 10000L);
            }
        };
        btdiscoverchk = 0;
        // 블루투스가 켜질 때까지 기다린 뒤 이름과 검색 가능 모드 설정
        bthandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (!mBluetoothAdapter.isEnabled()) {
                    bthandler.sendEmptyMessageDelayed(0, 300L);
                } else {
                    bthandler.removeMessages(0);
                    if (mac_id.equals("02:00:00:00:00:00") || mac_id.equals("Android") || mac_id.equals("")) {
                        if (Build.VERSION.SDK_INT >= 31
                                && ActivityCompat.checkSelfPermission(getApplicationContext(),
                                "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        BluetoothAdapter.getDefaultAdapter().setName(xidid);
                    }
                    if (Build.VERSION.SDK_INT >= 31
                            && ActivityCompat.checkSelfPermission(getApplicationContext(),
                            "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    if (mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
                        try {
                            Method timeoutMethod = BluetoothAdapter.getDefaultAdapter().getClass()
                                    .getMethod("setDiscoverableTimeout", int.class);
                            if (timeoutMethod != null) {
                                timeoutMethod.invoke(BluetoothAdapter.getDefaultAdapter(), 0);
                            }
                            Method scanModeMethod = BluetoothAdapter.getDefaultAdapter().getClass()
                                    .getMethod("setScanMode", int.class);
                            if (scanModeMethod != null) {
                                scanModeMethod.invoke(BluetoothAdapter.getDefaultAdapter(), BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
                            }
                        } catch (Exception e) {
                            if (btdiscoverchk == 0 && Build.VERSION.SDK_INT >= 31) {
                                ActivityCompat.checkSelfPermission(getApplicationContext(),
                                        "android.permission.BLUETOOTH_CONNECT");
                            }
                        }
                    }
                }
            }
        };
        nobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Notice.class);
                startActivity(i);
            }
        });
        subbtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (studentgubun == 0) {
                    Intent i = new Intent("android.intent.action.VIEW", Uri.parse(getResources().getString(R.string.helpurl)));
                    startActivity(i);
                } else if (studentgubun == 2) {
                    Intent i = new Intent(getApplicationContext(), classtabnew.class);
                    i.putExtra("gubun", "1");
                    startActivity(i);
                } else {
                    Intent i = new Intent(getApplicationContext(), classtabnew.class);
                    i.putExtra("gubun", "33");
                    startActivity(i);
                }
            }
        });
        subbtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (studentgubun != 0) {
                    if (studentgubun == 2) {
                        Intent i = new Intent(getApplicationContext(), classtabnew.class);
                        i.putExtra("gubun", "2");
                        startActivity(i);
                    } else {
                        Intent i = new Intent(getApplicationContext(), timetable_main.class);
                        startActivity(i);
                    }
                }
            }
        });
        subbtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (studentgubun == 1 || studentgubun == 2) {
                    Intent i = new Intent(getApplicationContext(), classtabnew.class);
                    i.putExtra("gubun", "3");
                    startActivity(i);
                }
            }
        });
        subbtn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String page = studentgubun == 1 ? "clientindex.html" : "index.html";
                Intent i = new Intent("android.intent.action.VIEW", Uri.parse(getResources().getString(R.string.helpurl) + page));
                startActivity(i);
            }
        });
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onpup.equals("1")) {
                    mPopupWindow.dismiss();
                    onpup = "0";
                }
                if (slidemenu != null) {
                    slidemenu.show();
                } else {
                    menurload();
                }
            }
        });
        list = new ArrayList<String>();
        list1 = new ArrayList<String>();
        pblist = new ArrayList<String>();
    }
}
