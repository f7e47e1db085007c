/*
 * Runs the main attendance screen for three roles held in studentgubun: 2 professor, 1 student,
 * and 0, which gets only help and homepage entries. onCreate wires the buttons, reads the stored
 * options and creates two handlers: beconechk checks every 10 s whether a class is running now,
 * and bthandler finishes Bluetooth setup. onResume loads the login from the local SQLite database
 * "xid_menu", asks for missing permissions, sets Bluetooth discoverable and starts the server
 * fetches (getclasstime2 for professors, getstudenttime for students). Those fetches rebuild local
 * tables, then listshow_pro or listshow_stu fill pro_orders or stu_orders, which beconechk and
 * sub1btn read. Most state lives in static fields shared by these methods and by the network
 * callbacks.
 */
package com.bridavan.jju_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.loopj.android.http.PersistentCookieStore;
import java.util.ArrayList;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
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
import java.util.Calendar;
import java.util.Locale;
import android.Manifest;
import android.view.Menu;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.annotation.SuppressLint;
import android.hardware.SensorEvent;
import java.io.BufferedWriter;
import java.io.FileWriter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cz.msebera.android.httpclient.Header;
import java.io.UnsupportedEncodingException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

public class Xidstory_main extends Activity implements
		SlideMenuInterface.OnSlideMenuItemClickListener, View.OnTouchListener,
		SensorEventListener {

	public static PersistentCookieStore tempCookieStoremain;

	public static String mainmode = "newsfeed";

	/**
	 * Main-looper handler built in onCreate. Message 0 runs the current-class check and then posts
	 * itself again after 10 s, so callers call removeMessages(0) before sending 0 to avoid two
	 * chains running at once.
	 */
	Handler beconechk;

	public static int edujabgubun;
	public static int menupos;
	/**
	 * Id of the logged-in user, read from xid_log2 in onResume. An empty value means no login:
	 * network methods return early and onResume sends the user to loginActivity. MainURL also uses
	 * it to choose the server, and bthandler can set it as the Bluetooth adapter name.
	 */
	public static String xidid = "";
	public static String xidname = "";
	public static String xidpass = "";
	public static String xiddeptnm = "";
	public static String Lurl;
	public static String Lgubun;
	public static String Ltitle;
	public static String Lgnum;
	public static String Lglnum;

	public static String[] classlist;
	public static String[] classrno;

	/**
	 * Lowercased by MainURL to build the test account names it compares against, so "JJ" yields
	 * ids such as "jjprof" and "jjstud1".
	 */
	public static String sitename = "JJ";
	public static String durl = "";
	public static String dpam = "";
	public static String pdid = "";

	/**
	 * Class sessions from the latest classtime2 reply; getclasstime2 replaces the list on each
	 * successful fetch. maineditchk looks entries up by week info number, and listshow_pro keeps
	 * only entries dated today. While the list is non-empty, getclasstime2 skips the request
	 * unless optionmidify is 1.
	 */
	static ArrayList<EditTimeClass> m_time;
	/**
	 * Edit rules read by maineditchk, which returns 0 unless the list holds at least three entries
	 * whose current_modify_date_num values are "1", "2" and "3".
	 */
	static ArrayList<EditRuleClass> m_edit;


	static Button subbtn5, subbtn7;

	public static ImageLoader imageLoader;
	public static SlideMenu slidemenu;

	public static String useragentstr = "androidv2.65";
	static String sfrun;

	static String startchk;

	public static String mac_name = "";
	SQLiteDatabase db;

	static String message;

	public static Context arg1 = null;

	static String chatfsize = "16";

	static int maincount;
	/**
	 * "1" turns on writedata file logging; onResume reads it from the first row of xid_logwrite.
	 */
	static String logwrite = "0";

	private PopupWindow mPopupWindow;

	static int groupmodi = 1;


	/**
	 * One shared Toast, so a new message replaces the text of the one on screen instead of
	 * queueing another toast behind it.
	 */
	static Toast t;

	/**
	 * Display mode read from the xidoption row named 'view'; onResume stores "text" when the row
	 * is missing.
	 */
	public static String viewgubun = "text";
	public static String viewchk;
	static long chtime;
	public static String sortkey = "0";
	public static String xidtelno = "";

	/**
	 * Student class rows built by listshow_stu from roll_book_subject_stu. The sub1btn click reads
	 * st and et from each item to find the class running now.
	 */
	static ArrayList<STUFeed> stu_orders;
	/**
	 * Professor class rows built by listshow_pro for today only. beconechk and sub1btn compare
	 * their st/et times against the current ±5 minute window.
	 */
	static ArrayList<STUFeed> pro_orders;
	/**
	 * Stored device id read from xid_log3 in onResume. When it is empty or one of the two
	 * placeholder values tested in bthandler, the adapter is renamed to xidid.
	 */
	static String mac_id = "";
	public static String PROJECT_ID = "YOUR_PROJECT_ID";
	public static int cardchk = 0;

	static LinearLayout sai1, sai2, sai3, sai4;
	static TextView maintext, maintext1, subtext1, subtext2, maintext5,
			subtext5, subtext3, subtext4;
	static TextView maintext4;

	static String[] sclasslist;

	private BluetoothAdapter mBluetoothAdapter = null;
	static ListView mylistview;
	static Button refreshbtn;
	static String blestatus = "";
	static String blerstatus = "";
	/**
	 * Permission bookkeeping. pchk1–pchk5 and pchk7 are set when a request is issued with codes
	 * 95, 96, 97, 98, 99 and 93. While any of them is 1, onResume skips its whole body. pchk6
	 * makes PermissionGuide open only once per process. pchk keeps CALLDialog from opening a
	 * second time until the user picks settings.
	 */
	static int pchk = 0;
	static int pchk1 = 0;
	static int pchk2 = 0;
	static int pchk3 = 0;
	static int pchk4 = 0;
	static int pchk5 = 0;
	static int pchk6 = 0;
	static int pchk7 = 0;

	/**
	 * Created in onCreate with the no-argument Handler, so it runs on the main looper. onResume
	 * sends it message 0 after enabling Bluetooth, and it polls every 300 ms until the adapter
	 * reports enabled.
	 */
	Handler bthandler;
	/**
	 * The permission dialog made by CALLDialog. onResume dismisses it once no permission request
	 * is pending.
	 */
	static AlertDialog adialog;

	/**
	 * Set to 1 by onActivityResult for any result other than RESULT_CANCELED; the Bluetooth code
	 * checks it for 0 in its exception paths.
	 */
	int btdiscoverchk = 0;

	/**
	 * getstudenttime sets this to today's yyyyMMdd after a successful fetch. Its cached branch
	 * runs only when this holds the literal "1111".
	 */
	static String studentdate = "";
	static String studentdate2 = "";
	static String studentdate3 = "";

	/**
	 * Academic year and semester. onResume shows them in maintext1, maindatechk uses them to shift
	 * early-year dates, and both are saved with the instance state.
	 */
	public static String hyear = "";
	public static String hsemester = "";

	final int DEFAULT_PROGRESS_BAR = 1;
	/**
	 * Progress dialog created by onCreateDialog for id 1. Each network callback dismisses it and
	 * calls removeDialog(1), so the next showDialog(1) builds a fresh dialog instead of reusing
	 * the dismissed one.
	 */
	ProgressDialog dlgProgress;
	LinearLayout topmainline, topmainlinetwo;

	/**
	 * Reuses the single Toast in t. After the first call only the text changes, so quick repeated
	 * calls show the latest message without a backlog.
	 */
	public void toastshow(String msg) {
		if (t == null) {
			t = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			t.setText(msg);
		}
		t.show();
	}


	/**
	 * Created in onCreate. Request payloads pass through sencrypt into the "key" parameter, and
	 * replies pass through sdecrypt before JSON parsing.
	 */
	kisa shinc;

	/**
	 * The sensor listener is registered in onResume and unregistered in onPause; onSensorChanged
	 * reads nothing from the events.
	 */
	SensorManager manager;
	Sensor sensor;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Login fields are statics, which do not survive the process being killed, so they are
		// copied into the Bundle and read back in onRestoreInstanceState.
		super.onSaveInstanceState(outState);

		if (outState != null) {
			outState.putString("did", did);
			outState.putString("xidid", xidid);
			outState.putString("xidname", xidname);
			outState.putString("xidpass", xidpass);
			outState.putString("xiddeptnm", xiddeptnm);
			outState.putInt("studentgubun", studentgubun);
			outState.putString("hyear", hyear);
			outState.putString("hsemester", hsemester);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		try {
			// An exception while restoring view state is logged and swallowed, so the field
			// restore below still runs.
			super.onRestoreInstanceState(savedInstanceState);
		} catch (Exception e) {
			Log.e("restore-error", e.getMessage());
		}

		if (savedInstanceState != null) {
			did = savedInstanceState.getString("did");
			xidid = savedInstanceState.getString("xidid");
			xidname = savedInstanceState.getString("xidname");
			xidpass = savedInstanceState.getString("xidpass");
			xiddeptnm = savedInstanceState.getString("xiddeptnm");
			studentgubun = savedInstanceState.getInt("studentgubun");
			hyear = savedInstanceState.getString("hyear");
			hsemester = savedInstanceState.getString("hsemester");
		}
	}


	static int chkPermission;

    /**
     * Counts classes matched by beconechk since the last reset. getchchk runs only while the count
     * is below 2, so the server status is queried once per reset, for the first matched class.
     * onResume and the refresh button set it back to 0.
     */
    static int chksu=0;
    static Button backbutton,hbtn,hbtn1;
    static String onpup="0"; // 메뉴 팝업창 유무 ..0 : no up , 1: up
    static Button homebutton,homebutton1,sub1btn,sub2btn,subbtn1,subbtn2,subbtn3,subbtn4,nobtn;
    static String autooff="2",autosugang="0",pushsound="0",autotime="2"; //자동로그아웃
    /**
     * Role code: 2 professor, 1 student (per the menu comments), 0 anything else. Read from the
     * xid_sgubun column of xid_log2 in onResume and restored from the instance state.
     */
    public static int studentgubun=0;
    /**
     * did holds the push token written into xid_log2; xidshinname becomes "testuser" only when the
     * marker file checked in onCreate exists.
     */
    public static String did="",xidshinname="";
    public static ArrayList<String> list = null;
    public static ArrayList<String> list1 = null;
    public static ArrayList<String> pblist = null;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set first, because every findViewById below and the insets listener
        // depend on it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // From Android Q on, the root view is padded by the system bar insets so content is not
        // drawn under the status and navigation bars; the insets are returned unconsumed.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            View view = findViewById(R.id.main);
            ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
                final Insets systemInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
                v.setPadding(systemInsets.left, systemInsets.top, systemInsets.right, systemInsets.bottom);
                return windowInsets;
            });
        }
        backbutton= findViewById(R.id.backbutton);
        // FirebaseApp must be initialized before FirebaseMessaging.getInstance() below can hand
        // out a token.
        FirebaseApp.initializeApp(this);
        // 푸시 토큰을 받아 로그인 정보에 저장
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                // A failed token task leaves did and the database untouched.
                if (!task.isSuccessful()) {
                    return;
                }
                did = task.getResult();
                SQLiteDatabase db = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
                db.execSQL("create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT);");
                Cursor cur = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2", null);
                cur.moveToFirst();
                // The token is written into xid_reid of every xid_log2 row, but only when a login
                // row already exists; with no row, the token stays in the static did.
                if (cur.getCount() > 0) {
                    db.execSQL("update xid_log2 set xid_reid=?", new Object[]{did});
                }
                cur.close();
                db.close();
                Log.e("token", did);
            }
        });
        // The presence of this marker file on external storage alone decides xidshinname; the
        // file's contents are not read.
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
                // Opens the Q&A page in an external browser through an ACTION_VIEW intent.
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
            // If the companion package is installed, hbtn is hidden; NameNotFoundException means
            // it is absent, so the button that opens the external link stays visible.
            ApplicationInfo ai = getPackageManager().getPackageInfo("com.sz.Atwee.jj", PackageManager.GET_META_DATA).applicationInfo;
            hbtn.setVisibility(View.GONE);
        } catch (PackageManager.NameNotFoundException e) {
            hbtn.setVisibility(View.VISIBLE);
        }
        // Both caches start empty on each onCreate, so the next getclasstime2 call fetches class
        // times instead of returning early.
        m_edit = new ArrayList<EditRuleClass>(1);
        m_time = new ArrayList<EditTimeClass>(1);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth is switched on here only if it is off and, on Android S and later,
        // BLUETOOTH_CONNECT is already granted; otherwise onResume retries after asking for
        // permissions.
        if (!mBluetoothAdapter.isEnabled() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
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
            // The row key is 'autooff2' but the value goes into autooff. A value of "2" keeps
            // Bluetooth on in onBackPressed and onDestroy.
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
            // autotime chooses the alarm lead in getclasstime2: "0" off, "1" 5 min, "2" 10 min,
            // "3" 20 min.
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
        // Sensor of the numeric type given here; the listener is registered in onResume and its
        // readings are ignored.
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
        // Hidden by default; onResume shows it only in the student branch.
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
                // Students: every feed overlapping the window is checked. Policy "1" and "12" open
                // chsangstunew2, "17" opens chsangstunew3, and any other policy opens nothing. The
                // extras carry the feed's class ids, time list, label, policy, detail, class id,
                // name and roll numbers.
                if (studentgubun == 1) {
                    for (int i = 0; i < stu_orders.size(); i++) {
                        STUFeed feed = stu_orders.get(i);
                        String st = feed.getst();
                        String et = feed.getet();
                        if (Integer.parseInt(st) <= Integer.parseInt(atime) && Integer.parseInt(et) >= Integer.parseInt(htime)) {
                            if (feed.getpolicy().equals("1")) {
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
                    // Professors: every overlapping feed, whatever its policy, refreshes the
                    // summary texts and opens chsangpronew with the same extras the student
                    // screens get.
                    for (int i = 0; i < pro_orders.size(); i++) {
                        STUFeed feed = pro_orders.get(i);
                        String st = feed.getst();
                        String et = feed.getet();
                        if (Integer.parseInt(st) <= Integer.parseInt(atime) && Integer.parseInt(et) >= Integer.parseInt(htime)) {
                            String st1 = feed.getst();
                            String et1 = feed.getet();
                            subtext1.setText(feed.getclassname());
                            // st1 and et1 are HHmm strings, so "0900" and "0950" display as
                            // 09:00~09:50 after the prefix; the substrings need at least four
                            // characters.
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
                // Shows progress dialog 1, which the getstudenttime callbacks dismiss, then
                // refetches today's classes and restarts the check 100 ms later with the match
                // counter reset.
                showDialog(1);
                getstudenttime();
                chksu = 0;
                subtext5.setText("\uac31\uc2e0\uc911.....");
                // Removing pending message 0 before sending a new one keeps a single 10-second
                // chain alive.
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
                    // Both tables are created if missing, so the queries below work even before
                    // getstudenttime has stored anything.
                    SQLiteDatabase db = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);
                    db.execSQL("create table if not exists roll_book_subject_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,policy TEXT,detail TEXT,pro_id TEXT,pro_devicegubun TEXT,pro_deviceid TEXT,pro_macid TEXT,pro_macname TEXT);");
                    db.execSQL("create table if not exists roll_book_subject_stu_chk(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,chk TEXT);");
                    // One pass per distinct (sdcode, detail) pair. Each pair is one class made of
                    // consecutive time rows, read below in start-time order.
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
                            // Column indexes follow the roll_book_subject_stu schema: 1 sno, 3
                            // sname, 5 spname, 6 sclassroom, 8 sstarttime, 9 sendtime, 15 policy,
                            // 16 detail.
                            policy = cur1.getString(15);
                            // getstudenttime pads detail to twelve comma fields when it is
                            // shorter, so details[5] exists for rows it stored.
                            String[] details = cur1.getString(16).split(",");
                            // rno and starttime come from the first row of the class, while
                            // endtime is overwritten on every row and ends as the last row's end.
                            // Rows 0900–0950 and 1000–1050 therefore show as 09:00~10:50.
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
                            // A row counts when it overlaps the window and its policy is "12" or
                            // "17", or the sixth detail field is "1"; other policies are ignored
                            // here.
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
                            // Times shorter than four characters display as empty instead of
                            // failing in substring.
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
                            // For policy "1", the check button stays enabled until
                            // roll_book_subject_stu_chk holds chk='1' for this class's first sno;
                            // then it switches to the sent image and is disabled.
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
                            // chksu keeps counting across ticks until it is reset, so only the
                            // first matched class after a reset asks the server for its attendance
                            // status.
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
                        // When a professor session is showing, the status button and status text
                        // are hidden, since getchchk fills them only for students.
                        sub2btn.setVisibility(View.GONE);
                        subtext5.setVisibility(View.GONE);
                        topmainline.setVisibility(View.GONE);
                        topmainlinetwo.setVisibility(View.VISIBLE);
                    }
                }
                // Reposts unconditionally, so the check keeps running every 10 s until some caller
                // removes message 0.
                beconechk.sendEmptyMessageDelayed(0, 10000L);
            }
        };
        btdiscoverchk = 0;
        // 블루투스가 켜질 때까지 기다린 뒤 이름과 검색 가능 모드 설정
        bthandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (!mBluetoothAdapter.isEnabled()) {
                    // The adapter turns on asynchronously after enable(), so the handler checks
                    // again every 300 ms until it reports enabled.
                    bthandler.sendEmptyMessageDelayed(0, 300L);
                } else {
                    bthandler.removeMessages(0);
                    if (mac_id.equals("02:00:00:00:00:00") || mac_id.equals("Android") || mac_id.equals("")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                                && ActivityCompat.checkSelfPermission(getApplicationContext(),
                                "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        BluetoothAdapter.getDefaultAdapter().setName(xidid);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                            && ActivityCompat.checkSelfPermission(getApplicationContext(),
                            "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    if (mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
                        // setDiscoverableTimeout and setScanMode are not public BluetoothAdapter
                        // methods, so they are looked up by reflection. A timeout of 0 is passed
                        // before the discoverable mode is requested. Any failure lands in the
                        // catch and is not reported.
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
                            if (btdiscoverchk == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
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
                // Role 0 opens the help page, professors open classtabnew with gubun "1", and
                // students open it with gubun "33".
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
                // Role 0 gets no action; professors open classtabnew with gubun "2", and students
                // open the timetable screen.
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
                // Students get clientindex.html and the other roles index.html, appended to the
                // help URL resource.
                String page = studentgubun == 1 ? "clientindex.html" : "index.html";
                Intent i = new Intent("android.intent.action.VIEW", Uri.parse(getResources().getString(R.string.helpurl) + page));
                startActivity(i);
            }
        });
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed only while onpup is "1", and the flag is cleared so the
                // next press does not dismiss it again.
                if (onpup.equals("1")) {
                    mPopupWindow.dismiss();
                    onpup = "0";
                }
                // Reuses the slide menu built by menurload; when none exists yet, it is built now.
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
	

    /**
     * Set in onResume from the xidoption 'time' row: "ptime" gives 0, anything else 1. At 1,
     * menureload groups a professor's time rows into one menu entry per sdcode, and
     * onSlideMenuItemClick sends all of that group's class codes.
     */
    public static int totclass;//0:1개강 1:일/시간 별 강 



	@Override
	public void onBackPressed() {
        // Unless autooff is "2", Bluetooth is switched off on back. The task then moves to the
        // background instead of finishing, so the activity and its statics stay alive.
        if(mBluetoothAdapter != null && !autooff.equals("2") ){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            mBluetoothAdapter.disable();
        }
		moveTaskToBack(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu1) {
		getMenuInflater().inflate(R.menu.main, menu1);
		return true;
	}

	/**
	 * Handles a tap on a slide menu item. A negative id only hides the menu, because menurload
	 * gives header rows their negative bgl_num as id. Otherwise the xid_menu row whose sun equals
	 * the id is read, and its sun_num (column 0) chooses the action by role. Column 7 (gl_num) and
	 * column 2 (g_name) become the classid and classname extras. When no intent results, the menu
	 * is rebuilt.
	 */
	@Override
	public void onSlideMenuItemClick(int itemId) {
		if(itemId>=0) {
			Log.e("itemID", Integer.toString(itemId));
			Intent is = null;
			String classids[] = null;
			String timet = "";

			db = this.openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
			// The menu view is initialised again before the lookup, with the same arguments
			// menurload uses.
			slidemenu = (SlideMenu) findViewById(R.id.slideMenu);
			slidemenu.init(this, R.menu.slide, this, 150);
			//정규
			Cursor menu = db.rawQuery("select sun_num,g_num,g_name,bgl_num,gl_name,pushlist,sun,gl_num from xid_menu where sun=" + Integer.toString(itemId), null);
			menu.moveToFirst();
			if (menu.getCount() > 0) {

				Log.e("itemID11",  menu.getString(0));
				if (studentgubun == 0) {
					if (menu.getString(0).toString().equals("0")) {
						//슬라이드메뉴 홈페이지
						String url1 = this.getResources().getString(R.string.homepage);
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url1));
						startActivity(intent);
					}
					if (menu.getString(0).toString().equals("4")) {
						String url1 = this.getResources().getString(R.string.qnaurl);
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url1));
						startActivity(intent);
					}

				} else if (studentgubun == 2) {
					//교수
					if (menu.getString(0).toString().equals("0")) {
						//슬라이드메뉴 홈페이지
						String url1 = this.getResources().getString(R.string.homepage);
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url1));
						startActivity(intent);
					} else if (menu.getString(0).toString().equals("1")) {
						is = new Intent(getApplicationContext(), sub1.class);
						is.putExtra("gubun", menu.getString(0));
						// Grouped mode: the sdcode of the tapped class is looked up, then every
						// class code sharing that sdcode is collected in weekday and start-time
						// order. timet spans the first row's start to the last row's end, so rows
						// 0900–0950 and 1000–1050 give "(09:00 ~ 10:50)".
						if (totclass == 1) {
							//강좌의 모든 시간에서 가장빠른 시간과 끝시간을 가져오자.
							//한과목의 총 시간과 강의 실 코드들 같이....
							Cursor menu11 = db.rawQuery("select sdcode from roll_book_subject where sgubun='rollbook' and scode='" + menu.getString(7) + "'", null);
							menu11.moveToFirst();
							if (menu11.getCount() != 0) {
								Cursor menu1 = db.rawQuery("select scode,sname,sweek ,sstarttime,sendtime,sclass" +
										" from roll_book_subject where sgubun='rollbook' and sdcode='" + menu11.getString(0) + "' order by sweek,sstarttime", null);
								menu1.moveToFirst();
								if (menu1.getCount() == 1) {
									String stttimearr[] = null ;
									stttimearr = new String[1] ;
									String sttime = menu1.getString(3).substring(0, 2) + ":" + menu1.getString(3).substring(2, 4);
									String edtime = menu1.getString(4).substring(0, 2) + ":" + menu1.getString(4).substring(2, 4);
									timet = "(" + sttime + " ~ " + edtime + ")";
									stttimearr[0] = menu1.getString(0);
									classids = stttimearr;

								} else {
									//시작시간은 첫 행, 끝시간은 마지막 행에서
									String sttime = menu1.getString(3).substring(0, 2) + ":" + menu1.getString(3).substring(2, 4);
									String edtime = menu1.getString(4).substring(0, 2) + ":" + menu1.getString(4).substring(2, 4);
									String stttimearr[] = null ;
									stttimearr = new String[menu1.getCount()] ;
									// The loop overwrites edtime on every row, so the value used
									// for timet is the end time of the last row.
									for(int aa =0 ; aa < menu1.getCount(); aa++) {
										edtime = menu1.getString(4).substring(0, 2) + ":" + menu1.getString(4).substring(2, 4);
										stttimearr[aa]= menu1.getString(0);
										menu1.moveToNext() ;
									}
									timet = "(" + sttime + " ~ " + edtime + ")";
									classids = stttimearr;
								}
								menu1.close();
							}
							menu11.close();

						}else{
							//sdcode가 한개
							String stttimearr[] = null ;
							stttimearr = new String[1] ;
							stttimearr[0] = menu.getString(7);
							classids = stttimearr;
						}
						is.putExtra("classids", classids);
						is.putExtra("timet", timet);
					} else if (menu.getString(0).toString().equals("2")) {
						is = new Intent(getApplicationContext(), sub2.class);
						is.putExtra("gubun", menu.getString(0));
						is.putExtra("classids", new String[]{menu.getString(7)});
					} else if (menu.getString(0).toString().equals("3")) {
						is = new Intent(getApplicationContext(), sub3.class);
						is.putExtra("gubun", menu.getString(0));
						is.putExtra("classids", new String[]{menu.getString(7)});
					}
					else if (menu.getString(0).toString().equals("4")) {
						String url1 = this.getResources().getString(R.string.qnaurl);
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url1));
						startActivity(intent);
					} else if (menu.getString(0).toString().equals("55")) {
						is = new Intent(getApplicationContext(), timetable_main.class);
						is.putExtra("gubun", menu.getString(0));
					} else {
						is = new Intent(getApplicationContext(), sub3.class);
						is.putExtra("gubun", menu.getString(0));
					}
				} else {
					//학생 :1 홈페이지, 2 :시간표
					if (menu.getString(0).toString().equals("1")) {
						//슬라이드메뉴 1번
						String url1 = this.getResources().getString(R.string.homepage);
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url1));
						startActivity(intent);
					} else if (menu.getString(0).toString().equals("2")) {
						//시간표
						is = new Intent(getApplicationContext(), timetable_main.class);
						is.putExtra("gubun", menu.getString(0));
					} else if (menu.getString(0).toString().equals("4")) {
						String url1 = this.getResources().getString(R.string.qnaurl);
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url1));
						startActivity(intent);
					}
					//상세조회
					else if (menu.getString(0).toString().equals("3")) {
						is = new Intent(getApplicationContext(), sangse.class);
						is.putExtra("gubun", "indi");
						is.putExtra("roomno", "0");
						is.putExtra("uid", xidid);
						is.putExtra("uname", xidname);
					}
				}
				// Codes 19, 18, 5, 6, 7 and 77 are checked after the role branches and apply to
				// every role. For 18 and 19, the intent chosen here replaces any intent chosen
				// above.
				if (menu.getString(0).toString().equals("19")) {
					//공지사항
					is = new Intent(getApplicationContext(), GNotice.class);
				}
				if (menu.getString(0).toString().equals("18")) {
					//출결관리
					is = new Intent(getApplicationContext(), Absence_Status.class);
				}
				//사용안내
				if (menu.getString(0).toString().equals("5")) {
					String url1 = this.getResources().getString(R.string.helpurl);
					String stt = "";

					// Students get clientindex.html and the other roles index.html; this branch
					// returns right after opening the browser.
					if(studentgubun ==1 ){
						stt = "clientindex.html";
					}else{
						stt = "index.html";
					}

					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url1 + stt));
					startActivity(intent);
					return;
				}
				if (menu.getString(0).toString().equals("6")) {//6
					String url1 = this.getResources().getString(R.string.homepage);
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url1));
					startActivity(intent);
				}
				//BLE 체크
				if (menu.getString(0).toString().equals("7")) {
					// Code 7 opens the student or professor Bluetooth check screen by role; role 0
					// gets no intent, so the menu is rebuilt instead.
					if(studentgubun ==1){
						is = new Intent(getApplicationContext(),ble_stu_check.class);
					}else if(studentgubun ==2){
						is = new Intent(getApplicationContext(),ble_pro_check.class);
					}
				}
				//개인정보처리
				if (menu.getString(0).toString().equals("77")) {
					is = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appmaker.example/privacy.html"));
				}


				// Every screen opened from the menu receives the row's gl_num as classid and
				// g_name as classname, in addition to the extras set above.
				if (is != null) {
					is.putExtra("classid", menu.getString(7));
					is.putExtra("classname", menu.getString(2));
					startActivity(is);
				} else {
					menurload();
				}
			}
			menu.close();
			db.close();
			slidemenu.festhide();
		}else{
			slidemenu.hide();
		}
	}

	private void checkPermission() {

		//FINE LOCATION check
		int permissionCheck1 = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);

		if(permissionCheck1 == PackageManager.PERMISSION_DENIED) {
			Log.e("check1","권한없음");
			// mobile GPS 권한 위한 연결
			requestPermissions(new String[]{  Manifest.permission.ACCESS_FINE_LOCATION
					, Manifest.permission.ACCESS_COARSE_LOCATION},99);
		}else{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
				//fine location이 OK 일때  따로 background location 권한 요청
				int permissionCheck2 = checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
				if(permissionCheck2 == PackageManager.PERMISSION_DENIED) {
					requestPermissions(new String[]{  Manifest.permission.ACCESS_BACKGROUND_LOCATION },99);
				}
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
					int permissionCheck3 = checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN);
					if(permissionCheck3 == PackageManager.PERMISSION_DENIED) {
						requestPermissions(new String[]{  Manifest.permission.BLUETOOTH_SCAN },99);
					}
					int permissionCheck4 = checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT);
					if(permissionCheck4 == PackageManager.PERMISSION_DENIED) {
						requestPermissions(new String[]{  Manifest.permission.BLUETOOTH_CONNECT },99);
					}
					int permissionCheck5 = checkSelfPermission(Manifest.permission.BLUETOOTH_ADVERTISE);
					if(permissionCheck5 == PackageManager.PERMISSION_DENIED) {
						requestPermissions(new String[]{  Manifest.permission.BLUETOOTH_ADVERTISE },99);
					}
				}
			} else if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){
				toastshow("비콘지원안함");
				finish();
			}
		}
	}

   
	
    /**
     * Set to 1 the first time onResume reaches the test-server check, so that dialog appears at
     * most once per process.
     */
    static int testservercon=0;

	public void onResume() {
		// Body runs only when no permission request is pending; a resume caused by a system
		// permission dialog closing would otherwise issue the same requests again.
		super.onResume();
		 Log.e("받은값", "6");
		 chksu=0;
		if(pchk1==1 || pchk2==1 || pchk3==1|| pchk4==1|| pchk5==1|| pchk7==1){
			 
		}else{
			try{         
				// Reads local state in order: the logging flag, the login row (id, password, name,
				// token, role), the device id, the unread notice count, and the time and view
				// options. Missing option rows are inserted with defaults "ttime" and "text".
				SQLiteDatabase db2 = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);  
				db2.execSQL("create table if not exists xid_logwrite(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_sgubun TEXT);");
				Cursor Cur5 = db2.rawQuery("select * from xid_logwrite",null);
				Cur5.moveToFirst();  
				if(Cur5.getCount()  >0) { 
					logwrite=Cur5.getString(1); 
				}
				Cur5.close(); 
				Cursor Cur4 = db2.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2",null);          
				Cur4.moveToFirst();  
				if(Cur4.getCount()  >0) { 
					xidid=Cur4.getString(0);
					xidpass=Cur4.getString(1);
					xidname=Cur4.getString(2);
					did=Cur4.getString(3);
					try{
						// A role that does not parse as an integer is logged, and studentgubun
						// keeps its previous value.
						studentgubun=Integer.parseInt(Cur4.getString(5));
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				Cur4.close();
				db2.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
			    Cursor Cur3 = db2.rawQuery("select * from xid_log3",null);
			    Cur3.moveToFirst();
				if(Cur3.getCount() !=0) {  
					mac_id=Cur3.getString(1);
					mac_name=Cur3.getString(2);
				}
				Cur3.close(); 
				
				db2.execSQL("create table if not exists roll_book_hbg(sun INTEGER PRIMARY KEY AUTOINCREMENT,sdate TEXT,stime TEXT,scode TEXT,wnum TEXT,mtext TEXT,gubun TEXT,readchk TEXT,sname TEXT);");
			    Cursor Cur1 = db2.rawQuery("select * from roll_book_hbg where readchk='0'",null);    
			    Cur1.moveToFirst();
				// Any row in roll_book_hbg with readchk '0' switches the notice button to its
				// "new" image.
				if(Cur1.getCount() !=0) {   
					nobtn.setBackgroundResource(R.drawable.newb);  
			    }else{
			    	nobtn.setBackgroundResource(R.drawable.noticebtndown); 
			    }
				Cur1.close(); 
				db2.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
		       
		        Cursor Cur6 = db2.rawQuery("select * from xidoption where optname='time'",null);
		        Cur6.moveToFirst();  
		        String timeopt;
		 	    if(Cur6.getCount()  >0) { 
		 	    	timeopt=Cur6.getString(2);
		 		}else{   
		 			 	db2.execSQL("insert into xidoption(optname,optvalue) values('time','ttime');"); 
					    timeopt="ttime";
		 		}   
		 		Cur6.close();  
		 		Cursor Cur7 = db2.rawQuery("select * from xidoption where optname='view'",null);
			    Cur7.moveToFirst();
				if(Cur7.getCount() !=0) {  
					viewgubun=Cur7.getString(2);
			    }else{
			    	db2.execSQL("insert into xidoption(optname,optvalue) values('view','text');"); 
			    	viewgubun="text";
			    }
				Cur7.close(); 
				 
		        db2.close();
		        // "ptime" selects ungrouped menus (totclass 0); every other value, including the
		        // default "ttime", selects grouped menus.
		        if(timeopt.equals("ptime")){
		 			totclass=0;
				}else{          
					totclass=1;
				}
				
				db2.close();  
			 }catch(Exception  e  ) { 
		      	Log.e("error" , e.getMessage() );
		    } 
			
			// A logged-in user with a cookie store gets the menu rebuilt and the sensor listener
			// attached. Without a login, the first resume opens loginActivity in "auto" mode and
			// returns. If the user comes back still not logged in, maincount passes 1, is reset to
			// 0, and the activity finishes.
			if(!xidid.equals("") && myCookieStoremain!=null ){
				menurload();
			    manager.registerListener(this, sensor,SensorManager.SENSOR_DELAY_UI);
			    manager.registerListener(this, sensor,SensorManager.SENSOR_DELAY_UI);
			}else{
				 if(++maincount<=1){
						Intent intent =  null;
						intent = new Intent(getApplicationContext(), loginActivity.class);
						intent.putExtra("mode", "auto");
						startActivity(intent);
						return;
					 }
				 maincount=0;
				 finish(); 		
			}
			 
			    // The title line is shown only when both year and semester are known; role 0
			    // clears it again below.
			    if(hyear.equals("") || hsemester.equals("")){
			    	maintext1.setText("");   
			    }else{   
			    	maintext1.setText(hyear+this.getText(R.string.main_string2)+" "+hsemester+this.getText(R.string.main_string3));  
			    }
			    
			   // Each role sets its own button labels and images. Professors then fetch class
			   // times with getclasstime2, and students fetch today's classes with getstudenttime
			   // and get the refresh button.
			   if(studentgubun==0){  
					maintext1.setText("");
					maintext.setText(this.getText(R.string.main_name2));
					subbtn1.setText("\n\n\n\n\n\nHELP");
					subbtn2.setText("\n\n\n\n\n\n");
					subbtn3.setText("\n\n\n\n\n\n");
					subbtn4.setText("\n\n\n\n\n\n"); 
					subbtn1.setBackgroundResource(R.drawable.mainbtn111);
					subbtn2.setBackgroundResource(R.drawable.mainbtn222);
					subbtn3.setBackgroundResource(R.drawable.mainbtn333);
					subbtn4.setBackgroundResource(R.drawable.mainbtn444);  
					hbtn1.setVisibility(View.GONE);  
				}else if(studentgubun==2){  
					maintext.setText(this.getText(R.string.main_name1)); 
					subbtn1.setText("\n\n\n\n\n\n"+this.getText(R.string.main_menu1).toString());
					subbtn2.setText("\n\n\n\n\n\n"+this.getText(R.string.main_menu2).toString());
					subbtn3.setText("\n\n\n\n\n\n"+this.getText(R.string.main_menu3).toString());
					subbtn4.setText("\n\n\n\n\n\nHELP");
					subbtn1.setBackgroundResource(R.drawable.mainbtn1);
					subbtn2.setBackgroundResource(R.drawable.mainbtn2);
					subbtn3.setBackgroundResource(R.drawable.mainbtn3);
					subbtn4.setBackgroundResource(R.drawable.mainbtn4);   
					getclasstime2();
					hbtn1.setVisibility(View.GONE); 
				}else{   
					refreshbtn.setVisibility(View.VISIBLE);  
					maintext.setText(this.getText(R.string.main_name1));  
					subbtn1.setText("\n\n\n\n\n\nHomePage");
					subbtn2.setText("\n\n\n\n\n\n"+this.getText(R.string.main_menu6).toString());
					subbtn3.setText("\n\n\n\n\n\n"+this.getText(R.string.main_menu7).toString());
					subbtn4.setText("\n\n\n\n\n\nHELP");
					subbtn1.setBackgroundResource(R.drawable.mainbtn33a);
					subbtn2.setBackgroundResource(R.drawable.mainbtn22);
					subbtn3.setBackgroundResource(R.drawable.mainbtn33b);
					subbtn4.setBackgroundResource(R.drawable.mainbtn4);
					getstudenttime();
					hbtn1.setVisibility(View.VISIBLE);
			  }  
			//android 6이상 퍼미션 체크 시작
			if(studentgubun !=0){
				if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
					 requestPermissions(new String[] { 
							 Manifest.permission.ACCESS_FINE_LOCATION,
							 Manifest.permission.ACCESS_COARSE_LOCATION,
						} , 95);
					 pchk1=1;
				}else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					if ((checkSelfPermission(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_DENIED) && studentgubun==1) {
						requestPermissions(new String[] {
								Manifest.permission.ACCESS_BACKGROUND_LOCATION,
								} , 96);
						pchk2=1;
					}

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
						if (checkSelfPermission(android.Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_DENIED) {
							requestPermissions(new String[] {
									Manifest.permission.BLUETOOTH_SCAN,
								} , 97);
							pchk3=1;
						}
						if (checkSelfPermission(android.Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_DENIED) {
							requestPermissions(new String[] {
									Manifest.permission.BLUETOOTH_CONNECT,
								} , 98);
							pchk4=1;
						}
						if (checkSelfPermission(android.Manifest.permission.BLUETOOTH_ADVERTISE) == PackageManager.PERMISSION_DENIED) {
							requestPermissions(new String[] {
									Manifest.permission.BLUETOOTH_ADVERTISE,
								} , 99);
							pchk5=1;
						}
					}
					//Android 13
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && (checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED)) {
						requestPermissions(new String[] { 
								Manifest.permission.POST_NOTIFICATIONS,
							} , 93);
						pchk7=1;
					}
				}
				// While any request is pending, PermissionGuide is shown once and the rest of
				// onResume waits for a later resume; Bluetooth and server checks do not run until
				// then.
				if(pchk1==1 || pchk2==1 || pchk3==1|| pchk4==1|| pchk5==1|| pchk7==1){
					if(pchk6==0){
						startActivity(new Intent(getApplicationContext(), PermissionGuide.class));
						pchk6=1;
					}
					return;
				}
				if(adialog!=null){
					adialog.dismiss();
				}
			}else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
				if (checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
					requestPermissions(new String[] { 
							Manifest.permission.POST_NOTIFICATIONS,
						} , 93);
					pchk7=1;
				}
				if(pchk7==1){
					return;
				}else{
					if(adialog!=null){
						adialog.dismiss();
					}
				}
			}
		//android 6이상 퍼미션 체크 끝
		//블루투스 체크 시작
			if (!mBluetoothAdapter.isEnabled()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)) {
					return;
				}else{
					mBluetoothAdapter.enable();
					bthandler.sendEmptyMessage(0);
				}

			}else{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)) {
					return;
				}else{
					if(mBluetoothAdapter.getScanMode()!=BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE){
						try {
							Method method1 = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setDiscoverableTimeout", int.class);
							if (method1 != null) {
								method1.invoke(BluetoothAdapter.getDefaultAdapter(), 0);
							}
							Method method2 = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setScanMode", int.class);
							if (method2 != null) {
								method2.invoke(BluetoothAdapter.getDefaultAdapter(), BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
							}
						} catch (Exception e) {
							if(btdiscoverchk==0){
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)) {
									return;
								}
							}
						}
					}
				}
			}   
			//블루투스 체크 끝
			if(xidid!=null){
				if(!xidid.equals("")){
					if(testservercon==0){
						testservercon=1; 
						// When the chosen server is the test server, a one-time dialog says so.
						if(MainURL(getApplicationContext(),xidid).equals(this.getResources().getString(R.string.rollserverurl3))){
							new AlertDialog.Builder(this).setTitle("테스트 서버").setMessage("테스트 서버로 접속 되었습니다.").setIcon(R.drawable.icon).setPositiveButton(this.getText(R.string.main_string6).toString(), new DialogInterface.OnClickListener() {
							    public void onClick(DialogInterface dialog, int whichButton) {  
							    	 
							    }
							}).show().getButton(AlertDialog.BUTTON1).setWidth(300); 
						}
					}
				} 
			}  
					     
			if(studentgubun==1 ){
				// getVisibility() returning 0 means View.VISIBLE. Students restart the tick only
				// while a class card is showing. Other roles always restart it and reset both
				// panels to the idle state.
				if(topmainlinetwo.getVisibility()==0 ){
					chksu=0;
					if(studentgubun==1){  
						subtext5.setText("갱신중.....!");
					}else{
						subtext5.setText("");
					}
					beconechk.removeMessages(0);    
					beconechk.sendEmptyMessageDelayed(0,100);
				}
			}else{
				beconechk.removeMessages(0);  
				
				beconechk.sendEmptyMessageDelayed(0,100);
				 
				topmainline.setVisibility(View.VISIBLE);
				topmainlinetwo.setVisibility(View.GONE);
			}
				
			LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
			 // When the GPS provider is off, a dialog offers to open the location settings screen.
			 if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
			    	new AlertDialog.Builder(this).setTitle("위치").setMessage("위치 옵션이 켜져 있어야 출석체크가 가능합니다. (확인을 누르면 위치옵션으로 이동합니다.)").setIcon(R.drawable.icon).setPositiveButton("확 인", new DialogInterface.OnClickListener() {
						    public void onClick(DialogInterface dialog, int whichButton) {  
						    	 Intent setintent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS); 
						    	 setintent.addCategory(Intent.CATEGORY_DEFAULT);
						    	 startActivity(setintent);
						    }
						}).show();
			 } 
			   // Broadcasts APPWIDGET_UPDATE so home-screen widgets can refresh.
			   Intent intent = new Intent();
			   intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
			   this.sendBroadcast(intent);
		}
		
	}
	
	public void onRequestPermissionsResult(int permsRequestCode,
			String[] permissions, int[] grantResults) {
    	Log.e("ff",Integer.toString(permsRequestCode));
		// Only codes 93–99 are handled, and only the first result is checked. A grant clears every
		// pending flag, so the next onResume runs in full. A denial shows CALLDialog once until
		// pchk is cleared again.
		if (permsRequestCode >=93 &&  permsRequestCode <=99){
			if (grantResults.length > 0  && grantResults[0] == PackageManager.PERMISSION_GRANTED  ) {
				pchk1=0;
				pchk2=0;
				pchk3=0;
				pchk4=0;
				pchk5=0;
				pchk7=0;
			}else{
				if(pchk==0){
					pchk=1;
					CALLDialog(permsRequestCode);
				}
			}
		}
	}
	
	/**
	 * Builds a non-cancelable dialog for a denied permission. Codes 95 and 96 name the location
	 * setting, 93 the notification setting, and the rest the nearby-device setting. The positive
	 * button opens this app's settings page and clears all flags; the negative button ends the
	 * process.
	 */
	public void CALLDialog(int permsRequestCode) {
		PackageInfo pi = null;
		try {
		    pi = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		String getp="";
		if (pi != null) {
		    getp = pi.packageName;
		}
       
        // The package name comes from PackageInfo; if the lookup fails, it stays empty and the
        // settings intent gets "package:" with no name.
        final String finalPackageName = getp;
		AlertDialog.Builder ad = new AlertDialog.Builder(this); 
		ad.setTitle("앱 권한");       // 제목 설정
		ad.setCancelable(false);
		
	    if(permsRequestCode==95  || permsRequestCode==96){
	    	ad.setMessage("해당 앱의 원할한 기능을 이용하시려면 "+this.getText(R.string.app_name).toString()+"-> 권한 -> 위치 -> 항상허용 으로 설정해주세요");
	    }else if(permsRequestCode==93){
	    	ad.setMessage("해당 앱의 원할한 기능을 이용하시려면 "+this.getText(R.string.app_name).toString()+"-> 알림 -> 알림허용 으로 설정해주세요");
	    }else{
	    	ad.setMessage("해당 앱의 원할한 기능을 이용하시려면 "+this.getText(R.string.app_name).toString()+"-> 권한 -> 근처 기기 액세스권한 -> 허용 으로 설정해주세요"); 
	    }
		
	    // 권한설정: 앱 상세 설정 화면으로 이동
	    ad.setPositiveButton("권한설정", new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int which) {
	        	 Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
	        		 intent.setData(Uri.parse("package:" + finalPackageName));
				 
				 startActivity(intent);
				 
				 pchk=0;
			 	 pchk1=0;
			  	 pchk2=0;
				 pchk3=0;
				 pchk4=0;
				 pchk5=0;
				 pchk7=0;
	        	 dialog.cancel();
	          }
	    });

		ad.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                // 취소 버튼 클릭시 앱 종료
            public void onClick(DialogInterface dialog, int whichButton){
        		dialog.cancel();   
        		// Cancel moves the task back, finishes, and kills the process, so the app cannot
        		// continue without the permission.
        		moveTaskToBack(true); 
        		finish();  
        		android.os.Process.killProcess(android.os.Process.myPid()); 
            }
        });	
		   
		adialog=ad.create(); 
		adialog.show();     
	}




	/**
	 * When logwrite is "1", appends one line "yyyy-MM-dd HH:mm:ss : temp temp2" to a text file on
	 * external storage. Write errors are swallowed, and nothing happens when logging is off.
	 */
	public static void writedata(String temp,String temp2){
		if(logwrite.equals("1")){
			long mNow = System.currentTimeMillis();
			Date mDate = new Date(mNow);
			SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.KOREA);
			SimpleDateFormat mFormatt = new SimpleDateFormat("HH:mm:ss",Locale.KOREA);
			String str=mFormat.format(mDate)+" "+mFormatt.format(mDate)+" : "+temp+" "+temp2;
			try
			{
				BufferedWriter bfw = new BufferedWriter(new FileWriter("/sdcard/SmartCheck.txt", true));
				bfw.write(str, 0, str.length());
				bfw.newLine();
				bfw.close();
			}
			catch (Exception e)
			{
			}
		}
	}
	@SuppressLint("InlinedApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled result leaves btdiscoverchk untouched; the permission check result here is
		// not used. Any other result sets it to 1.
		if (resultCode == Activity.RESULT_CANCELED) {
			Log.e("request","CANCEL");    //사용자가 취소를했을때

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT);
			}
		} else {
			btdiscoverchk=1;

		}

	}
	protected void onDestroy() {
		super.onDestroy();
		Log.e("on","Destory");
		// Bluetooth is turned off 500 ms after destroy, through a posted Runnable, unless autooff
		// is "2".
		if(mBluetoothAdapter!=null){

			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				public void run() {
					if(!autooff.equals("2")){
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
							if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
								return;
							}
						}
						mBluetoothAdapter.disable();
					}
					Log.e("bluetooth","Close");
				}
			}, 500);
		}
	}

	protected void onPause() {
		super.onPause();
		// Pairs with the registerListener calls in onResume, so sensor updates stop while the
		// screen is not visible.
		manager.unregisterListener(this);
	}

	public void onSensorChanged(SensorEvent event) {
		event.sensor.getType();
	}

	@SuppressLint("ResourceAsColor")
	public void menurload(){
		// menureload must run first; it rebuilds xid_menu for the current role inside one
		// transaction, so the query below sees a complete table.
		menureload();

		db = openOrCreateDatabase("xid_menu",SQLiteDatabase.OPEN_READWRITE, null);

		db.execSQL("CREATE TABLE if not exists xid_menu (sun INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "sun_num TEXT,"
				+ "g_num TEXT,"
				+ "g_name TEXT,"
				+ "bgl_num TEXT," 
				+ "gl_name TEXT," 
				+ "pushlist TEXT,"
				+ "gl_num TEXT)");	


		// Re-initialising the view before adding items is the step that makes rebuilding the list
		// possible; with 150 as the duration argument, per the inline note.
		slidemenu = (SlideMenu) findViewById(R.id.slideMenu);
		slidemenu.init(this, R.menu.slide, this, 150); // the menu,click listener,duration

		Cursor menulist_cursor = db.rawQuery("select sun_num,g_num,g_name,bgl_num,gl_name,pushlist,sun,gl_num from xid_menu ", null);	
		menulist_cursor.moveToFirst();
		for(int i=0;i<menulist_cursor.getCount();i++){
			// Item ids: rows with positive bgl_num use their row id (sun), others use bgl_num
			// itself. A header row with bgl_num "-2" gets id -2, which onSlideMenuItemClick treats
			// as "hide". A class row with bgl_num "1" and sun 7 gets id 7 and is looked up by
			// sun=7.
			int groupid;
			if(Integer.parseInt(menulist_cursor.getString(3))>0)
				groupid=Integer.parseInt(menulist_cursor.getString(6));
			else
				groupid=Integer.parseInt(menulist_cursor.getString(3));

			SlideMenu.SlideMenuItem item = new SlideMenu.SlideMenuItem();
			item.id = groupid;
			item.gubun=menulist_cursor.getString(0);
			item.icon = getResources().getDrawable(R.drawable.lmenu_2); 
			item.imageyn=menulist_cursor.getString(1);
			item.pushlist=menulist_cursor.getString(5);
			item.label=menulist_cursor.getString(4);
			item.viewo="1";

			slidemenu.addMenuItem(item);
			menulist_cursor.moveToNext();
		}
		menulist_cursor.close();
		db.close();
	}
	/**
	 * Drops and recreates xid_menu, then inserts rows for the current role: section headers with
	 * negative bgl_num, class rows with g_num "n" whose label holds the name, weekday and time
	 * range, and the common entries added below. Class rows come from roll_book_subject. All of it
	 * runs in one transaction, committed at the end.
	 */
	public void menureload(){
		db = openOrCreateDatabase("xid_menu",SQLiteDatabase.OPEN_READWRITE, null);
		db.beginTransaction();

		db.execSQL("drop table if exists xid_menu");
		db.execSQL("CREATE TABLE if not exists xid_menu (sun INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "sun_num TEXT,"
				+ "g_num TEXT,"
				+ "g_name TEXT,"
				+ "bgl_num TEXT," //구분값
				+ "gl_name TEXT," //데이터명
				+ "pushlist TEXT,"
				+ "admin_id TEXT,"
				+ "admin_name TEXT,"
				+ "gl_num TEXT)");

		//과목

		db.execSQL("create table if not exists roll_book_subject("//출석부
				+ "sun INTEGER PRIMARY KEY AUTOINCREMENT,"// 과목 고유번호
				+ "sno TEXT,"//출석부 고유번호
				+ "scode TEXT,"//과목 코드
				+ "sname TEXT,"//과목명
				+ "spid TEXT,"//교수 아이디
				+ "spname TEXT,"//교수명
				+ "sclassroom TEXT,"//교실명
				+ "sweek TEXT,"//요일
				+ "sstarttime TEXT,"
				+ "sendtime TEXT,"
				+ "sstartdate TEXT,"
				+ "senddate TEXT,"
				+ "sclass TEXT,"   //분반
				+ "sgubun TEXT,"   //수강여부
				+ "sdcode TEXT,"
				+ "sedit TEXT);");

		//과목별 강의 CODE


		Cursor pcursor = db.rawQuery("select scode,sname,sstarttime,sendtime,sclass,sweek from roll_book_subject  order by sweek,sstarttime",	null);		
		maintext4.setText("");
		maintext5.setText("");
		String query = "";
		if(studentgubun!= 0){
			if(studentgubun==2){ //교수
				// Professors get three header rows with sun_num 1, 2 and 3. After header 1 only,
				// the class rows follow, grouped when totclass is 1 or one per time row otherwise.
				for(int cou=0;cou<3;cou++){
					//교수(2) 메뉴
					if(cou==0){
						query="insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"0\",\""+getText(R.string.main_menu1)+"\",\"-2\",\""+getText(R.string.main_menu1)+"\",\"0\",\"-2\");";	
					}
					if(cou==1){
						query="insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"2\",\"0\",\""+getText(R.string.main_menu2)+"\",\"-3\",\""+getText(R.string.main_menu2)+"\",\"0\",\"-3\");";	
					}
					if(cou==2){
						query="insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"3\",\"0\",\""+getText(R.string.main_menu3)+"\",\"-4\",\""+getText(R.string.main_menu3)+"\",\"0\",\"-4\");";
					}
					db.execSQL(query);
					if(totclass==1&&cou==0) { //업데이트 수업정보가 1개 일경우.
						// One menu row per distinct sdcode. Inside each group, rows are read in
						// weekday and start-time order.
						Cursor pcursor1 = db.rawQuery("select sdcode,count(*) from roll_book_subject  group by sdcode  order by sweek,sstarttime", null);
						pcursor1.moveToFirst();
						for (int a = 0; a < pcursor1.getCount(); a++) {
							Cursor cursor_lec = db.rawQuery("select scode,sname,sweek ,sstarttime,sendtime,sclass from roll_book_subject where sdcode=? order by sweek,sstarttime", new String[]{String.valueOf(pcursor1.getString(0))});
							cursor_lec.moveToFirst();
							if(cursor_lec.getCount()==1) {
								String week = cursor_lec.getString(2);
								String stime = "", etime = "";
								stime = cursor_lec.getString(3).substring(0, 2) + ":" + cursor_lec.getString(3).substring(2, 4);
								etime = cursor_lec.getString(4).substring(0, 2) + ":" + cursor_lec.getString(4).substring(2, 4);
								String yoil = "";
								// Weekday codes "1" through "7" map to the sub3_string1 to
								// sub3_string7 labels; any other code leaves the label empty.
								if (week.equals("1"))
									yoil = getText(R.string.sub3_string1).toString();
								if (week.equals("2"))
									yoil = getText(R.string.sub3_string2).toString();
								if (week.equals("3"))
									yoil = getText(R.string.sub3_string3).toString();
								if (week.equals("4"))
									yoil = getText(R.string.sub3_string4).toString();
								if (week.equals("5"))
									yoil = getText(R.string.sub3_string5).toString();
								if (week.equals("6"))
									yoil = getText(R.string.sub3_string6).toString();
								if (week.equals("7"))
									yoil = getText(R.string.sub3_string7).toString();


								sclasslist = new String[1];
								sclasslist[0] = cursor_lec.getString(0);
								String[] array = cursor_lec.getString(0).split("-");
								String add="";
								if(array.length==6) {
									add=array[3];
								}
								query = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(?,\"n\",?,?,?,\"0\",?);";
								// The label reads name, newline, weekday and "(HH:MM ~ HH:MM)".
								// gl_num stores the class code, which onSlideMenuItemClick later
								// sends as classid.
								db.execSQL(query, new Object[]{Integer.toString(cou + 1), cursor_lec.getString(1), Integer.toString(cou + 1), cursor_lec.getString(1) + "\n" + yoil + "(" + stime + " ~ " + etime + ")", cursor_lec.getString(0)});
							}else{
								String code = "", name = "", week,stime="",etime="";
								code = cursor_lec.getString(0);
								name = cursor_lec.getString(1);
								week = cursor_lec.getString(2);
								stime = cursor_lec.getString(3).substring(0, 2)+":"+cursor_lec.getString(3).substring(2, 4);
								etime = cursor_lec.getString(4).substring(0, 2) + ":" + cursor_lec.getString(4).substring(2, 4);
								String gubun=cursor_lec.getString(5);
								String yoil="";
								if(week.equals("1"))
									yoil = getText(R.string.sub3_string1).toString();
								if(week.equals("2"))
									yoil = getText(R.string.sub3_string2).toString();
								if(week.equals("3"))
									yoil = getText(R.string.sub3_string3).toString();
								if(week.equals("4"))
									yoil = getText(R.string.sub3_string4).toString();
								if(week.equals("5"))
									yoil = getText(R.string.sub3_string5).toString();
								if(week.equals("6"))
									yoil = getText(R.string.sub3_string6).toString();
								if(week.equals("7"))
									yoil = getText(R.string.sub3_string7).toString();

								sclasslist = new String[cursor_lec.getCount()];
								// The group's label uses the first row's weekday and start time
								// and the last row's end time, because etime is overwritten on
								// each row.
								for(int b=0;b<cursor_lec.getCount();b++){
									etime= cursor_lec.getString(4).substring(0, 2) + ":" + cursor_lec.getString(4).substring(2, 4);
									sclasslist[b]=cursor_lec.getString(0);
									cursor_lec.moveToNext();
								}
								String[] array = code.split("-");
								String add="";
								if(array.length==6) {
									add=array[3];
								}
								query = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(?,\"n\",?,?,?,\"0\",?);";

								db.execSQL(query, new Object[]{Integer.toString(cou+1), name, Integer.toString(cou+1), name+"\n"+yoil+" ("+stime+" ~ "+etime+")", code});
							}
							cursor_lec.close();
							pcursor1.moveToNext();
						}
						pcursor1.close(); //사용하지 않는 커서 종료
					}else {
						 pcursor.moveToFirst(); //강의 수를 점검해서 출력함.
						 String codd="";
						 int seq=0;
						 // Ungrouped mode adds one menu row per time row of roll_book_subject,
						 // each with its own weekday and time.
						 for (int a = 0; a < pcursor.getCount(); a++) {
							 String name = "", week,stime="",etime="";
							 String[] array = pcursor.getString(0).split("-");
							 String add="";
							 if(array.length==6) {
								 add=array[3];
							 }

							 name = pcursor.getString(1);

							 week = pcursor.getString(5);
							 String yoil="";
							 if(week.equals("1"))
								 yoil = getText(R.string.sub3_string1).toString();
							 if(week.equals("2"))
								 yoil = getText(R.string.sub3_string2).toString();
							 if(week.equals("3"))
								 yoil = getText(R.string.sub3_string3).toString();
							 if(week.equals("4"))
								 yoil = getText(R.string.sub3_string4).toString();
							 if(week.equals("5"))
								 yoil = getText(R.string.sub3_string5).toString();
							 if(week.equals("6"))
								 yoil = getText(R.string.sub3_string6).toString();
							 if(week.equals("7"))
								 yoil = getText(R.string.sub3_string7).toString();

							 stime = pcursor.getString(2).substring(0, 2)+":"+pcursor.getString(2).substring(2, 4);
							 etime = pcursor.getString(3).substring(0, 2) + ":" + pcursor.getString(3).substring(2, 4);
							 query = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(?,\"n\",?,?,?,\"0\",?);";
							 db.execSQL(query, new Object[]{Integer.toString(cou+1), name, Integer.toString(cou+1), name+"\n"+yoil+" ("+stime+" ~ "+etime+")", pcursor.getString(0)});

							 if(!codd.equals(pcursor.getString(1)))
								 seq++;
							 codd=pcursor.getString(1);
							 if(seq==3)
								 maintext4.setText(codd);
							 if(seq==4)
								 maintext5.setText(codd);
							 // Both summary labels are cleared at the end of every pass; after the
							 // menu is built, maintext4 is set to the user name.
							 maintext4.setText("");
							 maintext5.setText("");
							 pcursor.moveToNext();
						 }
					}
				}
				// Two more professor rows are inserted: a header with bgl_num -3, and a timetable
				// entry with sun_num "55", which opens timetable_main.
				query="insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"3\",\"0\",\""+getText(R.string.main_menu6)+"\",\"-3\",\""+getText(R.string.main_menu6)+"\",\"0\",\"-3\");";
				db.execSQL(query);
				query="insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"55\",\"55\",\""+getText(R.string.main_menu6)+"\",\"111\",\""+getText(R.string.main_menu6)+"\",\"0\",\"111\");";
				db.execSQL(query);
			}else{ //학생
				// Students get a header, a timetable entry (sun_num "2"), a second header, and
				// then one class row per roll_book_subject row under bgl_num "3".
				query="insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"3\",\"0\",\""+getText(R.string.main_menu6)+"\",\"-3\",\""+getText(R.string.main_menu6)+"\",\"0\",\"-3\");";
				db.execSQL(query);
				query="insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"2\",\"2\",\""+getText(R.string.main_menu6)+"\",\"111\",\""+getText(R.string.main_menu6)+"\",\"0\",\"111\");";
				db.execSQL(query);

				query="insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"3\",\"0\",\""+getText(R.string.main_menu7)+"\",\"-4\",\""+getText(R.string.main_menu7)+"\",\"0\",\"-4\");";
				db.execSQL(query);

				pcursor.moveToFirst(); //강의 수를 점검해서 출력함.
				for (int a = 0; a < pcursor.getCount(); a++) {
					String week,stime="",etime="";
					stime = pcursor.getString(2).substring(0, 2)+":"+pcursor.getString(2).substring(2, 4);
					etime = pcursor.getString(3).substring(0, 2) + ":" + pcursor.getString(3).substring(2, 4);
					String add="";
					String[] array = pcursor.getString(0).split("-");

					if(array.length==6) {
						add=array[3];
					}
					week = pcursor.getString(5);
					String yoil="";

					if(week.equals("1"))
						yoil = getText(R.string.sub3_string1).toString();
					if(week.equals("2"))
						yoil = getText(R.string.sub3_string2).toString();
					if(week.equals("3"))
						yoil = getText(R.string.sub3_string3).toString();
					if(week.equals("4"))
						yoil = getText(R.string.sub3_string4).toString();
					if(week.equals("5"))
						yoil = getText(R.string.sub3_string5).toString();
					if(week.equals("6"))
						yoil = getText(R.string.sub3_string6).toString();
					if(week.equals("7"))
						yoil = getText(R.string.sub3_string7).toString();
					query="insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"3\",\"n\",?,\"3\",?,\"0\",?);";
					db.execSQL(query, new Object[]{pcursor.getString(1), pcursor.getString(1)+"\n"+yoil+" ("+stime+" ~ "+etime+")", pcursor.getString(0)});
					if(a==2)
						maintext4.setText(pcursor.getString(1));
					if(a==3)
						maintext5.setText(pcursor.getString(1));
					pcursor.moveToNext();

					maintext4.setText("");
					maintext5.setText("");
				}
			}
		}
		maintext4.setText(xidname);
		// The version name is added to the label of the code 7 entry; if the package lookup fails
		// it stays null and prints as "null".
		String version = null;
		try {
			version = this.getApplicationContext().getPackageManager().getPackageInfo(this.getApplicationContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		query="insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"0\",\""+getText(R.string.main_menu8)+"\",\"-5\",\""+getText(R.string.main_menu8)+"\",\"0\",\"-5\");";
		db.execSQL(query);
		// Only students get the attendance status entry (code 18) and the notification archive
		// entry (code 19).
		if(studentgubun==1){
			query="insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"18\",\"1\",\""+getText(R.string.main_menu12)+"\",\"3\",\""+getText(R.string.main_menu12)+"\",\"0\",\"\");";
			db.execSQL(query);
			//알람보관함
			query="insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"19\",\"0\",\"알림보관함\",\"127\",\"알림보관함\",\"0\",\"211\");";
			db.execSQL(query);


		}

		query="insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"5\",\"0\",\""+getText(R.string.main_menu9)+"\",\"112\",\""+getText(R.string.main_menu9)+"\",\"0\",\"200\");";
		db.execSQL(query);

		query="insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"7\",\"0\",\""+getText(R.string.main_menu8)+"\",\"112\",\""+getText(R.string.main_menu10)+" "+version+"\",\"0\",\"202\");";
		db.execSQL(query);

		query="insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"77\",\"0\",\"개인정보 취급방침\",\"112\",\"개인정보 취급방침\",\"0\",\"222\");";
		db.execSQL(query);

		pcursor.close();
		// Committing only here means a failure part-way leaves the old xid_menu in place when the
		// transaction ends uncommitted.
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}


	//1월(2학기이면 2월도) 날짜의 연도를 학년도 다음 해로 보정
	public static String maindatechk(String time) {
		// Shifts the year of early-year dates into the year after hyear. For an 8-character
		// yyyyMMdd value with month 01, the first four characters become hyear+1 and MMdd is kept.
		// Month 02 is shifted the same way unless hsemester is "1" or "10". A 10-character value
		// is read with the month at characters 5–7, and everything from character 4 on is kept.
		// Without hyear, the value is returned unchanged.
		String daytime = "";		daytime = time;
		if (hyear != null && !hyear.equals(""))		{
			if(daytime.length()==8){
			if (daytime.substring(4, 6).equals("01")) {		daytime = Integer.toString((Integer.parseInt(hyear)+1)) + daytime.substring(4,8);	}
			else if(daytime.substring(4, 6).equals("02"))	{
				if(!(hsemester.equals("1")) &&(!hsemester.equals("10"))) 	  	{
					daytime = Integer.toString((Integer.parseInt(hyear)+1)) + daytime.substring(4,8);}
			}
			}
			else if(daytime.length()==10){
				if (daytime.substring(5, 7).equals("01")) {		daytime = Integer.toString((Integer.parseInt(hyear)+1)) + daytime.substring(4,10);	}
				else if(daytime.substring(5, 7).equals("02")) 	{
					if(!(hsemester.equals("1")) &&(!hsemester.equals("10"))) 	  	{
						daytime = Integer.toString((Integer.parseInt(hyear)+1)) + daytime.substring(4,10);
					}
				}
				}
		}
		return daytime;
	}
	//수정/입력 가능 여부 체크 (1 가능, 0 불가)
	public static int maineditchk(String num)	{
		// Returns 1 when the session with this week info number may be edited now, otherwise 0. It
		// returns 0 when m_time is null, when no session matches (the last match wins), when the
		// session's complete flag is "1", or when rules 1, 2 and 3 are not all present in m_edit.
		int intreturn = 0;		EditTimeClass etc = null;
		int intmage;
		if(m_time==null)	{		intreturn = 0;	}
		else {		for (intmage = 0; intmage < m_time.size(); intmage++) {
				EditTimeClass mm = m_time.get(intmage);
				if (mm.getsugang_week_info_num().equals(num))	{	etc = mm;	}
			}
			if(etc==null)	{		Log.e("chk", "1");  return 0;	}
			if(etc.getis_complete()!=null){	if(etc.getis_complete().equals("1"))	{return 0;} 			}
			
			if(m_edit.size()<3)	{		Log.e("chk","2");  return 0;	}
			EditRuleClass e1 = null;		EditRuleClass e2 = null;		EditRuleClass e3 = null;
			for (int i = 0; i < m_edit.size(); i++) {
				EditRuleClass tt = m_edit.get(i);
				if (tt.getcurrent_modify_date_num().equals("1")) {
					e1 = tt;
				}
				if (tt.getcurrent_modify_date_num().equals("2")) {
					e2 = tt;
				}
				if (tt.getcurrent_modify_date_num().equals("3")) {
					e3 = tt;
				}
			}

			if(e1==null ||e2==null || e3==null)	{	Log.e("chk","3");	return 0;}
			else {
				long now = System.currentTimeMillis();	final Date date = new Date(now);		SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);		String formatDate = sdfNow.format(date);
				String sdday = etc.getrdate();
				// The session date sets the calendar; Calendar months are zero-based, hence the
				// minus one.
				Calendar cal = Calendar.getInstance();		cal.set(Calendar.YEAR, Integer.parseInt(sdday.substring(0, 4)));		cal.set(Calendar.MONTH, Integer.parseInt(sdday.substring(4, 6)) - 1);		cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(sdday.substring(6, 8)));

				// Inside rule 3's date window: editing is allowed when today is in rule 2's window
				// and the session date is in rule 2's session range. Otherwise rule 1's mode in
				// modify_start_date decides: "1" always, "2" up to N days after the session, "3"
				// up to the next given weekday plus N weeks, "4" up to a fixed end date. Any other
				// mode gives 0.
				if(Integer.parseInt(formatDate)>=Integer.parseInt(e3.getmodify_start_date()) && Integer.parseInt(formatDate)<=Integer.parseInt(e3.getmodify_end_date())) 	{
					if (Integer.parseInt(formatDate) >= Integer.parseInt(e2.getmodify_start_date())
							&& Integer.parseInt(formatDate) <= Integer.parseInt(e2.getmodify_end_date()) && 
							Integer.parseInt(etc.getrdate()) >= Integer.parseInt(e2.getmodify_sugang_start_date())
							&& Integer.parseInt(etc.getrdate()) <= Integer.parseInt(e2.getmodify_sugang_end_date())) 	{
						intreturn = 1;		Log.e("chk","4");
					}
					else if(e1.getmodify_start_date().equals("1"))	{		Log.e("chk","55");		intreturn =1;			}
					else if(e1.getmodify_start_date().equals("2")) {
						// Mode 2: with modify_end_date "3", a session on day D may be edited from
						// D through D+3.
						cal.add(Calendar.DATE,Integer.parseInt(e1.getmodify_end_date()));
						SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");		String ck  = fmt.format(cal.getTime());
						if(Integer.parseInt(formatDate)>=Integer.parseInt(etc.getrdate()) && Integer.parseInt(formatDate)<=Integer.parseInt(ck))	{
							intreturn=1;			Log.e("chk","6");
						}
						else {intreturn=0;			Log.e("chk","7");}
					}
					else if(e1.getmodify_start_date().equals("3")) {
						// Mode 3: DAY_OF_WEEK runs 1 (Sunday) to 7. For a session on day 3 with
						// target weekday 6 and N=1, t=3 and the deadline is 3+7=10 days later.
						// With target 2, t=-1 wraps to 6, giving 6+7N days.
						int dayNum = cal.get(Calendar.DAY_OF_WEEK);
						int endday = 0;
						int t = Integer.parseInt(e1.getmodify_sugang_start_date())-dayNum;
						if(t<0){ endday += (t+7);} else endday += t;
						cal.add(Calendar.DATE,(endday+(Integer.parseInt(e1.getmodify_end_date())*7)));
						SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");		String ck  = fmt.format(cal.getTime());
						if(Integer.parseInt(formatDate)>=Integer.parseInt(etc.getrdate()) && Integer.parseInt(ck)>=Integer.parseInt(formatDate))	{
							intreturn=1;			Log.e("chk","8");
						}
						else {intreturn=0;			Log.e("chk","9");}	
					}
					else if(e1.getmodify_start_date().equals("4")) {
						if(Integer.parseInt(formatDate)>=Integer.parseInt(etc.getrdate()) && Integer.parseInt(formatDate)<=Integer.parseInt(e1.getmodify_sugang_end_date())){
							intreturn=1;			Log.e("chk","10");
						}
						else {intreturn = 0; Log.e("chk","11");}						
					}
					else	{intreturn = 0; Log.e("chk","12");}
				}
				else if(Integer.parseInt(formatDate) >= Integer.parseInt(e2.getmodify_start_date())
						&& Integer.parseInt(formatDate) <= Integer.parseInt(e2.getmodify_end_date()))	{
					if(Integer.parseInt(etc.getrdate()) >= Integer.parseInt(e2.getmodify_sugang_start_date())
						&& Integer.parseInt(etc.getrdate()) <= Integer.parseInt(e2.getmodify_sugang_end_date()))	{
						Log.e("chk","13"); intreturn = 1;
					}
					else intreturn = 0;
				}
				else	{intreturn = 0; Log.e("chk","15");}
			}
		}
		return intreturn;
	}
	public void getstudenttime()	{
		// Fetches today's classes for a student and stores them in roll_book_subject_stu. Once
		// stored, it builds stu_orders and starts the tick if a class has not yet ended, then
		// calls gettimetable. Nothing happens without a login and cookie store.
		if (!xidid.equals("") && myCookieStoremain != null) 		{
		long now = System.currentTimeMillis();	final Date date = new Date(now);		SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);		String formatDate = sdfNow.format(date);		
		if("1111".equals(studentdate))		{
			int dayNum = 0;
			db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);	db.execSQL("create table if not exists roll_book_subject_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,policy TEXT,detail TEXT,pro_id TEXT,pro_devicegubun TEXT,pro_deviceid TEXT,pro_macid TEXT,pro_macname TEXT);");
			db.execSQL("create table if not exists imsi_user_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,scode TEXT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,sugang_department_name TEXT,sugang_grade TEXT,sugang_order TEXT,policy TEXT,detail TEXT);");

			Calendar c1 = Calendar.getInstance();	dayNum = c1.get(Calendar.DAY_OF_WEEK);
			long now2 = System.currentTimeMillis();	final Date date2 = new Date(now2);		SimpleDateFormat sdfNow2 = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);		formatDate = sdfNow2.format(date2);
			SimpleDateFormat sdfNow23 = new SimpleDateFormat("HHmm", Locale.KOREA);		String formatDate2 = sdfNow23.format(date2);

			String sql = "select sendtime,policy from roll_book_subject_stu";
			Cursor c8=db.rawQuery(sql, null);			c8.moveToFirst();
			int nn =0;
			for(int k=0; k<c8.getCount(); k++)	{
				// Counts stored classes whose end time (HHmm) is at or after the current time;
				// only a non-zero count rebuilds the list and triggers an immediate check.
				if(Integer.parseInt(formatDate2)<=Integer.parseInt(c8.getString(0)))
				{		nn = nn + 1;
				}	
				c8.moveToNext();
			}
			c8.close();		db.close();
			if(nn!=0)			{
				listshow_stu();
				beconechk.sendEmptyMessage(0);
			}
			gettimetable();

		}	
		else		{
			String url = MainURL(getApplicationContext(),"") + "today_week_attend_detail";
			// post방식으로
			RequestParams mparams = new RequestParams();		JSONObject jso = new JSONObject();
			// The request body is an empty JSON object, passed encrypted as "key"; the session
			// cookies identify the user.
			String jsonString = "";	try {	jsonString=shinc.sencrypt(jso.toString());	} catch (UnsupportedEncodingException e1) {		e1.printStackTrace();	}
			Log.e("jso", jso.toString());
			mparams.put("key", jsonString);
			AsyncHttpClient client = new AsyncHttpClient();					
			client.setCookieStore(myCookieStoremain);		client.setTimeout(25000);
			client.post(url, mparams, new AsyncHttpResponseHandler()
			{					
				@Override					
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)					{
					// A failed request dismisses the progress dialog left by the refresh button
					// and shows the generic error toast; stored data stays as it was.
					if(dlgProgress!=null && dlgProgress.isShowing())					{						dlgProgress.dismiss();						removeDialog(1);
					}					toastshow(getText(R.string.all_message1).toString());
				}
				@Override					
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {					
					if(dlgProgress!=null && dlgProgress.isShowing()){dlgProgress.dismiss();removeDialog(1);}											
					String response="";
					if(responseBody!=null)
					{						try {						response = shinc.sdecrypt(new String(responseBody));						} catch (UnsupportedEncodingException e) {						e.printStackTrace();
						} 
					}
					else response = "";
					if(response.equals("")) toastshow(getText(R.string.all_message1).toString());
					try					{						
						JSONObject jsonobj = new JSONObject(response);
						JSONObject a = jsonobj.getJSONObject("xidedu"); 
						String b = a.getString("xmsg");
						// On NoLogin, the login screen opens in "prelogin" mode, at most once per
						// 10 s through logouttime, so several replies arriving together open it
						// once.
						if(b.equals("NoLogin"))
						{							if((System.currentTimeMillis()-logouttime)> 10000)
							{
								logouttime = System.currentTimeMillis();
								Log.e("loginactivity3","3333");
								Intent intent = new Intent(getApplicationContext(),loginActivity.class);
								intent.putExtra("mode", "prelogin");
								startActivity(intent);
							}
						}
						if(b.equals("Ok"))
						{
							JSONArray jsonary = jsonobj.getJSONArray("rollbook");
							int num = jsonary.length();
							db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
							// Both student tables are dropped and recreated on every successful
							// reply, so only the classes in this reply remain.
							db.execSQL("drop table if exists roll_book_subject_stu");
							db.execSQL("drop table if exists imsi_user_stu");
							db.execSQL("create table if not exists roll_book_subject_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,policy TEXT,detail TEXT,pro_id TEXT,pro_devicegubun TEXT,pro_deviceid TEXT,pro_macid TEXT,pro_macname TEXT);");
							db.execSQL("create table if not exists imsi_user_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,scode TEXT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,sugang_department_name TEXT,sugang_grade TEXT,sugang_order TEXT,policy TEXT,detail TEXT);");
							Log.e("shin_stu", response);
							long now = System.currentTimeMillis();	final Date date = new Date(now);		SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
							// DAY_OF_WEEK is 1 for Sunday, so dayNum2 runs 0–6 and is stored as
							// sweek for every row; listshow_stu compares it with the same 0-based
							// day.
							Calendar c1 = Calendar.getInstance();	int dayNum2 = c1.get(Calendar.DAY_OF_WEEK);	dayNum2 = dayNum2-1;
							long now2 = System.currentTimeMillis();	final Date date2 = new Date(now2);		SimpleDateFormat sdfNow2 = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);		
							SimpleDateFormat sdfNow23 = new SimpleDateFormat("HHmm", Locale.KOREA);		
							String formatDate2 = sdfNow23.format(date2);	String formatDate = sdfNow2.format(date2);studentdate = formatDate;
							Log.e("length_stu",Integer.toString(num));
							int nn =0;
							for(int i=0; i<num; i++)	{	String policy = jsonary.getJSONObject(i).getString("week_attend_policy");	String detail = jsonary.getJSONObject(i).getString("week_attend_detail");															
								Log.e("sugang_date",jsonary.getJSONObject(i).getString("sugang_date"));
								// Items whose sugang_date is "0000" are skipped.
								if(!(jsonary.getJSONObject(i).getString("sugang_date")).equals("0000"))	{
									{
										String starttime = jsonary.getJSONObject(i).getString("sugang_starttime");	String endtime = jsonary.getJSONObject(i).getString("sugang_endtime");
										String starttime2 = starttime;	String endtime2 = endtime;
										// "0000" in a modified start or end time means unchanged,
										// so the regular time is kept; any other value replaces
										// it.
										if(!(jsonary.getJSONObject(i).getString("sugang_modified_starttime")).equals("0000")) 	{										starttime2 = jsonary.getJSONObject(i).getString("sugang_modified_starttime");	}
										if(!(jsonary.getJSONObject(i).getString("sugang_modified_endtime")).equals("0000")) 	{												endtime2 = jsonary.getJSONObject(i).getString("sugang_modified_endtime");	}	
										String weektime = jsonary.getJSONObject(i).getString("sugang_week_info_num");String sugangno = jsonary.getJSONObject(i).getString("sugang_order");
										String sub = jsonary.getJSONObject(i).getString("sugang_code"); String[] sub2 = sub.split("-"); 
										String insinfonum = jsonary.getJSONObject(i).getString("sugang_info_num");
										if(Integer.parseInt(formatDate2)<=Integer.parseInt(endtime2))nn = nn + 1;
										// 과목코드의 마지막 "-" 구간을 잘라냄
										if(sub2.length>0) {
											sub = sub2[0];
											for(int q=1; q<sub2.length-1; q++)	{
												sub = sub+"-"+sub2[q];}		
											}
										// Missing or short detail strings become twelve zero
										// fields, so detail2[11] here and details[5] in beconechk
										// never index past the end.
										if(detail == null) detail = "0,0,0,0,0,0,0,0,0,0,0,0";
										if(detail!=null)	{
											if(detail.split(",").length<12) detail = "0,0,0,0,0,0,0,0,0,0,0,0";
										}
										String[] detail2 = detail.split(",");
										JSONArray jsonary3 = jsonobj.getJSONArray("rollbookuser");
										String muser_id = ""; String device_gubun = ""; String device_id = ""; String mac_id = ""; String mac_name = ""; 
										// Device info comes from the first deviceInfoList entry of
										// the rollbookuser item whose sugang_info_num matches;
										// when nothing matches, the fields stay empty.
										for(int j=0; j<jsonary3.length(); j++)	{
											if(insinfonum.equals(jsonary3.getJSONObject(j).getString("sugang_info_num")))	{
												JSONArray aas = jsonary3.getJSONObject(j).getJSONArray("deviceInfoList");
												if(aas.length()!=0){
													muser_id = aas.getJSONObject(0).getString("muser_id");	device_gubun = aas.getJSONObject(0).getString("device_gubun");
													device_id = aas.getJSONObject(0).getString("device_id");	mac_id = aas.getJSONObject(0).getString("mac_id"); mac_name = aas.getJSONObject(0).getString("mac_name");
												}
											}
										}
										// The classroom comes from the last roll_book_subject row
										// with this code, then is replaced by the modified
										// classroom unless that field reads "null".
										String classroom = "";		String sql = "select sclassroom from roll_book_subject where scode=?";
										Cursor c8=db.rawQuery(sql, new String[] { jsonary.getJSONObject(i).getString("sugang_code") });			c8.moveToFirst();
										for(int k=0; k<c8.getCount(); k++)	{
											classroom = c8.getString(0);
											c8.moveToNext();
										}
										c8.close();	if(jsonary.getJSONObject(i).getString("sugang_modified_class_room")!=null) {if(!(jsonary.getJSONObject(i).getString("sugang_modified_class_room")).equals("null")) classroom = jsonary.getJSONObject(i).getString("sugang_modified_class_room"); }
										db.execSQL("insert into roll_book_subject_stu(sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate,sclass,sgubun,sdcode,policy,detail,"
												+ "pro_id,pro_devicegubun,pro_deviceid,pro_macid,pro_macname) "
												+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
												new Object[] { weektime, jsonary.getJSONObject(i).getString("sugang_code"), jsonary.getJSONObject(i).getString("sugang_name"), jsonary.getJSONObject(i).getString("professor_id"),
												jsonary.getJSONObject(i).getString("professor_name"), classroom,
												Integer.toString(dayNum2), starttime2, endtime2,
												"", "", jsonary.getJSONObject(i)
												.getString("sugang_class"),
												"rollbook", sub + "-" + detail2[11] + "-" + sugangno, policy, detail,
												muser_id, device_gubun, device_id, mac_id, mac_name });
												Log.e("qq", "insert into roll_book_subject_stu(sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate,sclass,sgubun,sdcode,policy,detail,"
														+ "pro_id,pro_devicegubun,pro_deviceid,pro_macid,pro_macname) "
														+"values(\""+weektime+"\",\""+jsonary.getJSONObject(i).getString("sugang_code")+"\",\""+jsonary.getJSONObject(i).getString("sugang_name")+"\",\""+jsonary.getJSONObject(i).getString("professor_id")+"\",\""
														+jsonary.getJSONObject(i).getString("professor_name")+"\",\""+classroom
														+ "\",\""+Integer.toString(dayNum2)+"\",\""+starttime2+"\",\""+endtime2+"\",\""
														+ ""+"\",\""+"" + "\",\"" + jsonary.getJSONObject(i)
														.getString("sugang_class")
														+ "\",\"rollbook" + "\",\"" + sub + "-" + detail2[11] + "-" + sugangno+"\",\""+policy+"\",\""+detail
														+ "\",\"" + muser_id +"\",\"" + device_gubun +"\",\"" + device_id +"\",\"" + mac_id +"\",\"" + mac_name
														+ "\");");
											}
											
									}
								}
							db.close();
							// Same rule as the cached branch: the list is rebuilt and checked
							// immediately only when some class has not yet ended. The timetable
							// refresh follows either way.
							if(nn!=0)			{
								listshow_stu();
								beconechk.sendEmptyMessage(0);
							}
							gettimetable();
						}
					} catch (JSONException e)		{
						Log.e("shin",e.getMessage());					}										
				}					
			});				
		}	
	}
	}
	

	public void getstudenttime2() {
		// Builds per-class attendance counts at most once per day. The first call today records
		// the date in studenttimechk and fetches; later calls today find that row and return
		// before any request.
		if (xidid.equals("") | myCookieStoremain == null) {
		} else {
			String json = "";
			long now = System.currentTimeMillis();
			java.util.Date date = new Date(now);
			SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd",
					Locale.KOREA);
			String formatDate = sdfNow.format(date);
			int chk1 = 0;
			db = this.openOrCreateDatabase("xid_menu",
					android.content.Context.MODE_PRIVATE, null);
			String sql5 = "create table if not exists studenttimechk(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_date TEXT,sugang_chk TEXT);";
			db.execSQL(sql5);
			String sql4 = "select * from studenttimechk where sugang_date='"
					+ formatDate + "'";
			Cursor cursor3 = db.rawQuery(sql4, null);
			cursor3.moveToFirst();
			// The request runs at most once a day; today's date is recorded on the first run
			if (cursor3.getCount() == 0) {
				String sql6 = "insert into studenttimechk(sugang_date) values('"
						+ formatDate + "');";
				db.execSQL(sql6);
			} else {
				chk1 = cursor3.getCount();
			}
			cursor3.close();
			db.close();
			// chk1 stays 0 only when today's row was just inserted, so only that call goes on to
			// the request below.
			if (chk1 == 0) {
			} else {
				return;
			}

			String url = MainURL(getApplicationContext(), "")
					+ "e_c_new/my_attend_kind_all";

			RequestParams params = new RequestParams();

			JSONObject parameters = new JSONObject();
			try {
				json = shinc.sencrypt(parameters.toString());
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			params.put("key", json);
			AsyncHttpClient client = new AsyncHttpClient();

			client.setCookieStore(myCookieStoremain);
			client.setTimeout(1000 * 25);
			client.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
										  Throwable error) {

					toastshow(getText(R.string.all_message1).toString());

				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

					String decode = "";
					if (responseBody != null) {
						try {
							decode = shinc.sdecrypt(new String(responseBody));
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
					}
					if (decode.equals("")) {
						toastshow(getText(R.string.all_message1).toString());

					}
					Log.e("getstudenttime2", decode);
					JSONObject jsonRootObject = null;
					try {
						jsonRootObject = new JSONObject(decode);
						if (jsonRootObject
								.getJSONObject("xidedu")
								.getString("xmsg")
								.toString()
								.equals(
										"Ok"
										)) {

							JSONArray jsonArray = jsonRootObject
									.getJSONArray("rollbook");

							int token1 = jsonArray.length();

							db = Xidstory_main.this.openOrCreateDatabase(
									"xid_menu",
									android.content.Context.MODE_PRIVATE, null);
							// jido_student and timetable_ch are dropped and recreated, so the
							// counts are rebuilt from this reply alone.
							String sql3 = "drop table if exists jido_student";
							Cursor cursor3 = null;
							db.execSQL(sql3);
							String sql5 = "create table if not exists jido_student(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_dcode TEXT,sugang_code TEXT,sugang_name TEXT,sugang_professor_name TEXT,totsu TEXT,chsu TEXT,ggsu TEXT,ghsu TEXT,misu TEXT,gubun TEXT);";
							db.execSQL(sql5);
							String del = "drop table if exists timetable_ch";
							db.execSQL(del);

							String sql6 = "create table if not exists timetable_ch(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,ch1 TEXT,ch2 TEXT,ch3 TEXT,ch4 TEXT,ch5 TEXT,ch6 TEXT,ch7 TEXT,ch8 TEXT,ch9 TEXT,ch10 TEXT,ch11 TEXT,ch12 TEXT,ch13 TEXT,ch14 TEXT,ch15 TEXT,ch16 TEXT);";
							db.execSQL(sql6);
							db.beginTransaction();

							String sugang_code = "";
							String sugang_dcode = "";
							String sugang_name = "";
							String sugang_professor_name = "";
							ArrayList<String> mangCode = new ArrayList<String>();
							ArrayList<Integer> mangAbsense = new ArrayList<Integer>();
							ArrayList<Integer> mangTardy = new ArrayList<Integer>();
							ArrayList<Integer> mangNonAttend = new ArrayList<Integer>();
							ArrayList<Integer> mangNotsync = new ArrayList<Integer>();
							int chulcu = 0;
							for (int i = 0; i < token1; i++) {

								sugang_code = "";
								if (jsonArray.getJSONObject(i).has(
										"sugang_code")) {
									sugang_code = jsonArray.getJSONObject(i)
											.getString("sugang_code");
								}
								String[] tokens1 = sugang_code.split("-");

								int codelen1 = tokens1.length;

								// The grouping key keeps the first five dash segments of the code:
								// "A-B-C-D-E-F" becomes "A-B-C-D-E". Several time codes of one
								// class therefore merge into one jido_student row.
								sugang_dcode = sugang_code;
								if (codelen1 > 0) {
									sugang_dcode = tokens1[0];
									for (int j = 1; j < 5; j++) {
										sugang_dcode += "-" + tokens1[j];
									}
								}

								for (int j = 0; j < mangCode.size(); j++) {
									if (sugang_dcode.equals(mangCode.get(j))) {

									}
								}

								String ss = "select sname,spname from roll_book_subject where  scode=?";
								Cursor ds = db.rawQuery(ss, new String[] { sugang_code });
								ds.moveToFirst();
								if (ds.getCount() > 0) {
									sugang_name = ds.getString(0);
									sugang_professor_name = ds.getString(1);
								} else {
									sugang_name = "";
									sugang_professor_name = "";
								}
								ds.close();

								String timetable = "";
								Object[] timetableArgs = new Object[0];
								if (jsonArray.getJSONObject(i).has(
										"sugang_order_1_kind")
										&& jsonArray
												.getJSONObject(i)
												.has(
														"sugang_order_2_kind")
										&& jsonArray
												.getJSONObject(i)
												.has(
														"sugang_order_3_kind")
										&& jsonArray
												.getJSONObject(i)
												.has(
														"sugang_order_4_kind")
										&& jsonArray
												.getJSONObject(i)
												.has(
														"sugang_order_5_kind")
										&& jsonArray
												.getJSONObject(i)
												.has(
														"sugang_order_6_kind")
										&& jsonArray
												.getJSONObject(i)
												.has(
														"sugang_order_7_kind")
										&& jsonArray
												.getJSONObject(i)
												.has(
														"sugang_order_8_kind")
										&& jsonArray
												.getJSONObject(i)
												.has(
														"sugang_order_9_kind")
										&& jsonArray
												.getJSONObject(i)
												.has(
														"sugang_order_10_kind")
										&& jsonArray
												.getJSONObject(i)
												.has(
														"sugang_order_11_kind")
										&& jsonArray
												.getJSONObject(i)
												.has(
														"sugang_order_12_kind")
										&& jsonArray
												.getJSONObject(i)
												.has(
														"sugang_order_13_kind")
										&& jsonArray
												.getJSONObject(i)
												.has(
														"sugang_order_14_kind")
										&& jsonArray
												.getJSONObject(i)
												.has(
														"sugang_order_15_kind")
										&& jsonArray
												.getJSONObject(i)
												.has(
														"sugang_order_16_kind")) {
									// The sixteen weekly attendance kinds are stored only when all
									// sixteen keys are present in the item.
									timetable = "insert into timetable_ch(sugang_code,ch1,ch2,ch3,ch4,ch5,ch6,ch7,ch8,ch9,ch10,ch11,ch12,ch13 ,ch14,ch15,ch16) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
									timetableArgs = new Object[] {
											sugang_code,
											jsonArray
													.getJSONObject(i)
													.getString(
															"sugang_order_1_kind"),
											jsonArray
													.getJSONObject(i)
													.getString(
															"sugang_order_2_kind"),
											jsonArray
													.getJSONObject(i)
													.getString(
															"sugang_order_3_kind"),
											jsonArray
													.getJSONObject(i)
													.getString(
															"sugang_order_4_kind"),
											jsonArray
													.getJSONObject(i)
													.getString(
															"sugang_order_5_kind"),
											jsonArray
													.getJSONObject(i)
													.getString(
															"sugang_order_6_kind"),
											jsonArray
													.getJSONObject(i)
													.getString(
															"sugang_order_7_kind"),
											jsonArray
													.getJSONObject(i)
													.getString(
															"sugang_order_8_kind"),
											jsonArray
													.getJSONObject(i)
													.getString(
															"sugang_order_9_kind"),
											jsonArray
													.getJSONObject(i)
													.getString(
															"sugang_order_10_kind"),
											jsonArray
													.getJSONObject(i)
													.getString(
															"sugang_order_11_kind"),
											jsonArray
													.getJSONObject(i)
													.getString(
															"sugang_order_12_kind"),
											jsonArray
													.getJSONObject(i)
													.getString(
															"sugang_order_13_kind"),
											jsonArray
													.getJSONObject(i)
													.getString(
															"sugang_order_14_kind"),
											jsonArray
													.getJSONObject(i)
													.getString(
															"sugang_order_15_kind"),
											jsonArray
													.getJSONObject(i)
													.getString(
															"sugang_order_16_kind") };
								}
								db.execSQL(timetable, timetableArgs);

								int totsu = 0;

								int chsu = 0;

								int ggsu = 0;

								int ghsu = 0;

								int misu = 0;


								String sual = "", sual2 = "", sual3 = "";
								// A week counts toward totsu only when sugang_order_N is present
								// and neither "0" nor empty. Its kind then adds to one tally: "2",
								// "12", "22", "92" to chsu; "3", "13", "23", "4", "14", "24" to
								// ggsu; "0", "1", "11", "21" to ghsu; "NONE" to misu.
								for (int j = 0; j < 16; j++) {
									long now1 = System.currentTimeMillis();
									java.util.Date date1 = new Date(now1);
									SimpleDateFormat sdfNow1;
									sdfNow1 = new SimpleDateFormat("yyyyMMdd",
											Locale.KOREA);

									String formatDate1 = sdfNow1.format(date1);
									studentdate3 = formatDate1;

									sual = "";
									sual2 = "";
									sual3 = "";
									sual = Integer.toString(j + 1);
									sual2 = Integer.toString(j + 1);
									if ((j) < 9) {
										sual3 = "0";
									} else if ((j + 1) == 10) {
										sual = "1";
										sual3 = "0";
									} else if ((j + 1) == 11) {
										sual = "1";
										sual3 = "1";
									} else if ((j + 1) == 12) {
										sual = "1";
										sual3 = "2";
									} else if ((j + 1) == 13) {
										sual = "1";
										sual3 = "3";
									} else if ((j + 1) == 14) {
										sual = "1";
										sual3 = "4";
									} else if ((j + 1) == 15) {
										sual = "1";
										sual3 = "5";
									} else if ((j + 1) == 16) {
										sual = "1";
										sual3 = "6";
									}

									String sibyoan = "";
									if (jsonArray
											.getJSONObject(i)
											.has(
													"sugang_order_"
															+ Integer
																	.toString(j + 1)
															+ "_kind")) {
										sibyoan = jsonArray
												.getJSONObject(i)
												.getString(
														"sugang_order_"
																+ Integer
																		.toString(j + 1)
																+ "_kind");
									}
									String sugang_order = "";
									if (jsonArray.getJSONObject(i).has(
											"sugang_order_"
													+ Integer.toString(j + 1))) {
										sugang_order = jsonArray
												.getJSONObject(i)
												.getString(
														"sugang_order_"
																+ Integer
																		.toString(j + 1));
									}
									if (sugang_order == null) {
									} else if (sugang_order.equals("0")) {
									} else if (sugang_order.equals("")) {
									} else {
										totsu++;
										if (sibyoan.equals("2")) {
											chsu++;
										}
										if (sibyoan.equals("12")) {
											chsu++;
										}
										if (sibyoan.equals("22")) {
											chsu++;
										}
										if (sibyoan.equals("92")) {
											chsu++;
										}

										if (sibyoan.equals("3")) {
											ggsu++;
										}
										if (sibyoan.equals("13")) {
											ggsu++;
										}
										if (sibyoan.equals("23")) {
											ggsu++;
										}
										if (sibyoan.equals("4")) {
											ggsu++;
										}
										if (sibyoan.equals("14")) {
											ggsu++;
										}
										if (sibyoan.equals("24")) {
											ggsu++;
										}

										if (sibyoan.equals("0")) {
											ghsu++;
										}
										if (sibyoan.equals("1")) {
											ghsu++;
										}
										if (sibyoan.equals("11")) {
											ghsu++;
										}
										if (sibyoan.equals("21")) {
											ghsu++;
										}

										if (sibyoan.equals("NONE")) {
											misu++;
										}

									}
								}

								int gubunint = 0;
								cursor3 = null;
								sql3 = "select totsu,chsu,ggsu,ghsu,misu from jido_student where  sugang_dcode=?";
								cursor3 = db.rawQuery(sql3, new String[] { sugang_dcode });
								cursor3.moveToFirst();
								// When the grouping key already has a row, totsu and ghsu are
								// summed with the stored values before grading. The update then
								// writes those sums and adds the other three tallies to their
								// stored values.
								if (cursor3.getCount() > 0) {
									totsu = cursor3.getInt(0) + totsu;

									ghsu = cursor3.getInt(3) + ghsu;

									// The grade depends on the total week count. At 30 weeks, ghsu
									// 4–5 gives 1, 6–7 gives 2, 8–10 gives 3, and 11 or more gives
									// 4. So totsu 30 with ghsu 7 grades 2 and raises chulcu. A
									// total not in the list grades 0.
									if (totsu == 15) {

										if (ghsu == 2) {
											gubunint = 1;
										}
										if (ghsu == 3) {
											gubunint = 2;
										}
										if (ghsu == 4) {
											gubunint = 3;
										}
										if (ghsu == 5) {
											gubunint = 3;
										}
										if (ghsu >= 6) {
											gubunint = 4;

										}

									} else if (totsu == 30) {
										if (ghsu >= 4 && ghsu < 6) {
											gubunint = 1;
										}
										if (ghsu >= 6 && ghsu < 8) {
											gubunint = 2;
										}
										if (ghsu >= 8 && ghsu < 11) {
											gubunint = 3;
										}
										if (ghsu >= 11) {
											gubunint = 4;
										}
									} else if (totsu == 45) {
										if (ghsu >= 6 && ghsu < 9) {
											gubunint = 1;
										}
										if (ghsu >= 9 && ghsu < 12) {
											gubunint = 2;
										}
										if (ghsu >= 12 && ghsu < 16) {
											gubunint = 3;
										}
										if (ghsu >= 16) {
											gubunint = 4;
										}

									} else if (totsu == 60) {
										if (ghsu >= 4 && ghsu < 12) {
											gubunint = 1;
										}
										if (ghsu >= 12 && ghsu < 16) {
											gubunint = 2;
										}
										if (ghsu >= 16 && ghsu < 21) {
											gubunint = 3;
										}
										if (ghsu >= 21) {
											gubunint = 4;
										}

									} else if (totsu == 75) {
										if (ghsu >= 5 && ghsu < 15) {
											gubunint = 1;
										}
										if (ghsu >= 15 && ghsu < 20) {
											gubunint = 2;
										}
										if (ghsu >= 20 && ghsu < 26) {
											gubunint = 3;
										}
										if (ghsu >= 26) {
											gubunint = 4;
										}
									} else if (totsu == 90) {
										if (ghsu >= 6 && ghsu < 18) {
											gubunint = 1;
										}
										if (ghsu >= 18 && ghsu < 24) {
											gubunint = 2;
										}
										if (ghsu >= 24 && ghsu < 31) {
											gubunint = 3;
										}
										if (ghsu >= 31) {
											gubunint = 4;
										}
									} else {
										gubunint = 0;
									}
									if (gubunint >= 2) {
										chulcu++;
									}

									// totsu and ghsu already include the stored values
									sql3 = "update jido_student set totsu=?,chsu=?,ggsu=?,ghsu=?,misu=?,gubun=? where sugang_dcode=?";
									db.execSQL(sql3, new Object[] {
											Integer.toString(totsu),
											Integer.toString((cursor3
													.getInt(1) + chsu)),
											Integer.toString((cursor3
													.getInt(2) + ggsu)),
											Integer.toString(ghsu),
											Integer.toString((cursor3
													.getInt(4) + misu)),
											Integer.toString(gubunint),
											sugang_dcode });
								} else {

									// First row for this key: the same grading as above, applied
									// to this item's counts alone, then a new row is inserted.
									if (totsu == 15) {

										if (ghsu == 2) {
											gubunint = 1;
										}
										if (ghsu == 3) {
											gubunint = 2;
										}
										if (ghsu == 4) {
											gubunint = 3;
										}
										if (ghsu == 5) {
											gubunint = 3;
										}
										if (ghsu >= 6) {
											gubunint = 4;

										}

									} else if (totsu == 30) {
										if (ghsu >= 4 && ghsu < 6) {
											gubunint = 1;
										}
										if (ghsu >= 6 && ghsu < 8) {
											gubunint = 2;
										}
										if (ghsu >= 8 && ghsu < 11) {
											gubunint = 3;
										}
										if (ghsu >= 11) {
											gubunint = 4;
										}
									} else if (totsu == 45) {
										if (ghsu >= 6 && ghsu < 9) {
											gubunint = 1;
										}
										if (ghsu >= 9 && ghsu < 12) {
											gubunint = 2;
										}
										if (ghsu >= 12 && ghsu < 16) {
											gubunint = 3;
										}
										if (ghsu >= 16) {
											gubunint = 4;
										}

									} else if (totsu == 60) {
										if (ghsu >= 4 && ghsu < 12) {
											gubunint = 1;
										}
										if (ghsu >= 12 && ghsu < 16) {
											gubunint = 2;
										}
										if (ghsu >= 16 && ghsu < 21) {
											gubunint = 3;
										}
										if (ghsu >= 21) {
											gubunint = 4;
										}

									} else if (totsu == 75) {
										if (ghsu >= 5 && ghsu < 15) {
											gubunint = 1;
										}
										if (ghsu >= 15 && ghsu < 20) {
											gubunint = 2;
										}
										if (ghsu >= 20 && ghsu < 26) {
											gubunint = 3;
										}
										if (ghsu >= 26) {
											gubunint = 4;
										}
									} else if (totsu == 90) {
										if (ghsu >= 6 && ghsu < 18) {
											gubunint = 1;
										}
										if (ghsu >= 18 && ghsu < 24) {
											gubunint = 2;
										}
										if (ghsu >= 24 && ghsu < 31) {
											gubunint = 3;
										}
										if (ghsu >= 31) {
											gubunint = 4;
										}
									} else {
										gubunint = 0;
									}
									if (gubunint >= 2) {
										chulcu++;
									}

									sql3 = "insert into jido_student(sugang_dcode,sugang_code,sugang_name,sugang_professor_name,totsu,chsu,ggsu,ghsu,misu,gubun) values(?,?,?,?,?,?,?,?,?,?);";
									db.execSQL(sql3, new Object[] {
											sugang_dcode,
											sugang_code,
											sugang_name,
											sugang_professor_name,
											Integer.toString(totsu),
											Integer.toString(chsu),
											Integer.toString(ggsu),
											Integer.toString(ghsu),
											Integer.toString(misu),
											Integer.toString(gubunint) });

								}
								cursor3.close();

							}

							// All jido_student rows are committed together. Any class graded 2 or
							// higher then opens the attendance status screen once.
							db.setTransactionSuccessful();
							db.endTransaction();
							db.close();
							if (chulcu > 0) {
								Intent it = new Intent(
										getApplicationContext(),
										Absence_Status.class);
								startActivity(it);
							}

						}
					} catch (JSONException e2) {

					}

				}
			});

		}
	}

    //logouttime: 재로그인 화면을 너무 자주 띄우지 않도록 마지막 재로그인 시각을 기록
    public static long logouttime=0;
    /**
     * Set to 1 so the next getclasstime2 fetches even when m_time is already filled; getclasstime2
     * clears it back to 0.
     */
    public static int optionmidify=0;
    /**
     * Shared cookie store for every request; the network methods do nothing while it is null or
     * xidid is empty.
     */
    public static PersistentCookieStore myCookieStoremain = null;

    /**
     * Fetches session times for a professor's classes and rebuilds m_time and the local session
     * tables. It cancels and reschedules end-of-class alarms, then refreshes the timetable and
     * pro_orders and triggers a check.
     */
    public void getclasstime2() {
        if (xidid.equals("")||myCookieStoremain==null)
            return;
        if (optionmidify == 1) {
            optionmidify = 0;
        } else if (m_time != null && m_time.size() != 0) {
            return;
        }
        final String url_server = MainURL(getApplicationContext(),"") + "classtime2";

        RequestParams params = new RequestParams();

        // Class codes are joined with commas: rows X, Y and Z give "X,Y,Z" as dclass; no rows
        // gives an empty string.
        String subcord = "";
        JSONObject json = new JSONObject();
        try {
            SQLiteDatabase mydb=openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
            Cursor subcodecur=mydb.rawQuery("select scode from roll_book_subject", null);
            subcodecur.moveToFirst();
            if (subcodecur.getCount()>0) {
                subcord=subcodecur.getString(0);
                for (int ii = 0; ii < subcodecur.getCount(); ii++) {
                    if (ii==0)
                        subcord=subcodecur.getString(0);
                    else
                        subcord=subcord+","+subcodecur.getString(0);
                    subcodecur.moveToNext();
                }
            }
            subcodecur.close();
            mydb.close();
            json.put("dclass",subcord);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String allmsg="";
        try {
            allmsg=shinc.sencrypt(json.toString());
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        params.put("key", allmsg);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(myCookieStoremain);
        client.setTimeout(25000);
        showDialog(1);
        client.post(url_server, params, new AsyncHttpResponseHandler() {

            @Override

            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                if (dlgProgress != null && dlgProgress.isShowing()) {
                    dlgProgress.dismiss();
                    removeDialog(1);
                }
                toastshow("2 - "+getText(R.string.all_message1).toString());
            }

            @Override

            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                if (dlgProgress != null && dlgProgress.isShowing()) {
                    dlgProgress.dismiss();
                    removeDialog(1);
                }
                String decstring="";
                // called when response HTTP status is "200 OK"
                if (binaryData!=null) {
                    try {
                        decstring = shinc.sdecrypt(new String(binaryData));
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                }
                if (decstring.equals("")) {
                    toastshow("3 - "+getText(R.string.all_message1).toString());
                }
                JSONObject jsonObject = null; JSONArray jsonSangdtim = null;
                try {
                    jsonObject = new JSONObject(decstring);
                    JSONObject jsonxmsg = jsonObject.getJSONObject("xidedu");
                    String xmsg = jsonxmsg.getString("xmsg");
                    if (xmsg.toString().equals("NoLogin")) {
                        if (System.currentTimeMillis()-logouttime>10000L) {
                            logouttime = System.currentTimeMillis();
                            Intent intent = new Intent(getApplicationContext(), loginActivity.class);
                            intent.putExtra("mode", "prelogin");
                            startActivity(intent);
                        }
                    }else if (xmsg.toString().equals("Ok")) {
                        // The cache is replaced only on an Ok reply, so a failed request leaves
                        // the previous sessions in m_time.
                        m_time = new ArrayList<>(1);
                        JSONObject jsontime = jsonObject.getJSONObject("rollbooksang");

                        SQLiteDatabase mydb=openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                        // moption4 and chktime keep their rows across fetches and are updated in
                        // place; moption41, classtime2 and classtime3 are dropped and rebuilt from
                        // this reply.
                        mydb.execSQL("CREATE TABLE if not exists moption4(okey TEXT,ovalue1 TEXT,ovalue2 TEXT,ovalue3 TEXT,ovalue4 TEXT,ovalue5 TEXT,ovalue6 TEXT,ovalue7 TEXT,ovalue8 TEXT,ovalue9 TEXT,ovalue10 TEXT,ovalue11 TEXT,ovalue12 TEXT,ovalue13 TEXT,ovalue14 TEXT,ovalue15 TEXT)");
                        mydb.execSQL("drop table if exists moption41");
                        mydb.execSQL("CREATE TABLE if not exists moption41(okey TEXT,okeyorder TEXT,ovalue1 TEXT,ovalue2 TEXT,ovalue3 TEXT,ovalue4 TEXT,ovalue5 TEXT,ovalue6 TEXT,ovalue7 TEXT,ovalue8 TEXT,ovalue9 TEXT,ovalue10 TEXT,ovalue11 TEXT,ovalue12 TEXT,ovalue13 TEXT,ovalue14 TEXT,ovalue15 TEXT)");
                        mydb.execSQL("create table if not exists chktime(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT,week_attend_policy TEXT,week_attend_detail TEXT,week_attend_detail2 TEXT,is_interlock TEXT,sugang_dcode TEXT,chchk TEXT,sugang_name TEXT);");
                        mydb.execSQL("drop table if exists classtime2");
                        mydb.execSQL("create table if not exists classtime2(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT,week_attend_policy TEXT,week_attend_detail TEXT);");
                        mydb.execSQL("drop table if exists classtime3");
                        mydb.execSQL("create table if not exists classtime3(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT,week_attend_policy TEXT,week_attend_detail TEXT,is_interlock TEXT,sugang_dcode TEXT);");
                        mydb.beginTransaction();
                        Cursor subjoi=mydb.rawQuery("select scode,sdcode,sname from roll_book_subject",null);
                        subjoi.moveToFirst();

                        // minutes before the class end at which the alarm fires (0 = off)
                        int timechk=0;
                        Cursor enab2=mydb.rawQuery("select ovalue from moptions where okey='autotime'",null);
                        enab2.moveToFirst();
                        if(enab2.getCount()!=0){
                            if(enab2.getString(0).equals("0")){
                                timechk=0;
                            }else if(enab2.getString(0).equals("1")) {
                                timechk = 5;
                            }else if(enab2.getString(0).equals("2")) {
                                timechk = 10;
                            }else if(enab2.getString(0).equals("3")) {
                                timechk = 20;
                            }
                        }
                        enab2.close();

                        // Before scheduling, request codes 230001 through 230000 + 2 × class count
                        // are cancelled, both in AlarmManager and on the PendingIntent. This
                        // covers every code the loop below can use, at most two per class.
                        int mcode=230000;
                        for(int ii2=0;ii2< subjoi.getCount()*2;ii2++) {
                            mcode = mcode + 1;
                            AlarmManager alarmManager=(AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                            final Intent reIntent2 = new Intent(getApplicationContext(), PushAlarmReceiver.class);
                            final PendingIntent pendingIntent2 = PendingIntent.getBroadcast(getApplicationContext(), mcode, reIntent2, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_MUTABLE);

                            if (pendingIntent2 != null) {
                                alarmManager.cancel(pendingIntent2);
                                pendingIntent2.cancel();
                            }
                        }

                        // Request codes restart at 230001 so the new alarms reuse the codes just
                        // cancelled.
                        mcode=230000;
                        for (int ii = 0; ii < subjoi.getCount(); ii++) {
                            // Each class code must be a key in rollbooksang; its array holds that
                            // class's sessions.
                            jsonSangdtim = jsontime.getJSONArray(subjoi.getString(0));
                            int alarmac=0;
                            for (int i = 0; i < jsonSangdtim.length(); i++) {
                                String week_code = jsonSangdtim.getJSONObject(i).getString("sugang_week_info_num");
                                String rdate = maindatechk(jsonSangdtim.getJSONObject(i).getString("rdate"));
                                String rstime = jsonSangdtim.getJSONObject(i).getString("rstime");
                                String retime = jsonSangdtim.getJSONObject(i).getString("retime");

                                String sugang_order = jsonSangdtim.getJSONObject(i).getString("sugang_order");
                                String week_attend_policy = jsonSangdtim.getJSONObject(i).getString("week_attend_policy");
                                String week_attend_detail = jsonSangdtim.getJSONObject(i).getString("week_attend_detail");

                                String isinterlock = jsonSangdtim.getJSONObject(i).getString("is_interlock");
                                // Sessions with is_interlock "0" or "1" go to classtime3. Only "1"
                                // sessions also enter m_time, classtime2, the moption4/moption41
                                // detail rows and the alarm schedule.
                                if (isinterlock.equals("0")||isinterlock.equals("1")) {
                                    if (week_attend_detail==null) {
                                        week_attend_detail="0,0,0,0,0,0,0,0,0,0,0,0";
                                    }
                                    if (week_attend_detail!=null && week_attend_detail.split((",")).length<12) {
                                        week_attend_detail="0,0,0,0,0,0,0,0,0,0,0,0";
                                    }
                                    mydb.execSQL("insert into classtime3(sugang_code,sugang_week_info_num,rdate,rstime,retime,sugang_order,week_attend_policy,week_attend_detail,is_interlock,sugang_dcode) values(?,?,?,?,?,?,?,?,?,?);", new Object[]{subjoi.getString(0), week_code, rdate, rstime, retime, sugang_order, week_attend_policy, week_attend_detail, isinterlock, subjoi.getString(1)});
                                }
                                if (isinterlock.equals("1")) {
                                    if (week_attend_detail==null) {
                                        week_attend_detail="0,0,0,0,0,0,0,0,0,0,0,0";
                                    }
                                    if (week_attend_detail!=null && week_attend_detail.split((",")).length<12) {
                                        week_attend_detail="0,0,0,0,0,0,0,0,0,0,0,0";
                                    }
                                    Cursor compchk=mydb.rawQuery("select complete from roll_book_subject where scode=?", new String[]{subjoi.getString(0)});
                                    compchk.moveToFirst();
                                    // The complete flag defaults to "0" when the class has no row;
                                    // maineditchk refuses editing when it is "1".
                                    String complete="0";
                                    if (compchk.getCount()>0) {
                                        complete=compchk.getString(0);
                                    }
                                    compchk.close();
                                    EditTimeClass et = new EditTimeClass(subjoi.getString(0),week_code, rdate, rstime, retime, sugang_order, week_attend_policy, week_attend_detail,complete);
                                    m_time.add(et);
                                    Cursor vdata = mydb.rawQuery("select * from classtime2 where sugang_week_info_num=?", new String[]{week_code});
                                    vdata.moveToFirst();
                                    if (vdata.getCount() == 0) {
                                        mydb.execSQL("insert into classtime2(sugang_code,sugang_week_info_num,rdate,rstime,retime,sugang_order,week_attend_policy,week_attend_detail) values(?,?,?,?,?,?,?,?);", new Object[]{subjoi.getString(0), week_code, rdate, rstime, retime, sugang_order, week_attend_policy, week_attend_detail});
                                    } else {
                                        mydb.execSQL("update classtime2 set rdate=?,rstime=?,retime=?,week_attend_policy=?,week_attend_detail=? where sugang_week_info_num=?", new Object[]{rdate, rstime, retime, week_attend_policy, week_attend_detail, week_code});
                                    }
                                    vdata.close();
                                    // The twelve detail fields are stored as ovalue1–ovalue12: per
                                    // class in moption4, and per session in moption41 with the
                                    // order as okeyorder.
                                    String[] tcode=week_attend_detail.split(",");
                                    String m1=tcode[0];
                                    String m2=tcode[1];
                                    String m3=tcode[2];
                                    String m4=tcode[3];
                                    String m5=tcode[4];
                                    String m6=tcode[5];
                                    String m7=tcode[6];
                                    String m8=tcode[7];
                                    String m9=tcode[8];
                                    String m10=tcode[9];
                                    String m11=tcode[10];
                                    String m12=tcode[11];
                                    vdata=mydb.rawQuery("select * from moption4 where okey=?", new String[]{subjoi.getString(0)});
                                    vdata.moveToFirst();
                                    if (vdata.getCount()==0) {
                                        mydb.execSQL("insert into moption4(okey,ovalue1,ovalue2,ovalue3,ovalue4,ovalue5,ovalue6,ovalue7,ovalue8,ovalue9,ovalue10,ovalue11,ovalue12) values(?,?,?,?,?,?,?,?,?,?,?,?,?);", new Object[]{subjoi.getString(0), m1, m2, m3, m4, m5, m6, m7, m8, m9, m10, m11, m12});
                                    }else{
                                        mydb.execSQL("update  moption4 set ovalue1=?,ovalue2=?,ovalue3=?,ovalue4=?,ovalue5=?,ovalue6=?,ovalue7=?,ovalue8=?,ovalue9=?,ovalue10=?,ovalue11=?,ovalue12=? where okey=?;", new Object[]{m1, m2, m3, m4, m5, m6, m7, m8, m9, m10, m11, m12, subjoi.getString(0)});
                                    }
                                    mydb.execSQL("insert into moption41(okey,okeyorder,ovalue1,ovalue2,ovalue3,ovalue4,ovalue5,ovalue6,ovalue7,ovalue8,ovalue9,ovalue10,ovalue11,ovalue12) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?);", new Object[]{subjoi.getString(0), sugang_order, m1, m2, m3, m4, m5, m6, m7, m8, m9, m10, m11, m12});
                                    vdata.close();

                                    // Alarms are set only when the autotime option gives a lead
                                    // time; each class gets at most two alarms, for its first
                                    // sessions that have not yet ended.
                                    if (timechk!=0) {
                                        // at most two upcoming alarms per subject
                                        if (alarmac<2) {
                                            // subject code without its last "-" segment
                                            String xdc = subjoi.getString(0);
                                            String[] dsplit = xdc.split("-");
                                            if (dsplit.length > 0) {
                                                xdc = dsplit[0];
                                                for (int d = 1; d < dsplit.length - 1; d++) {
                                                    xdc = xdc + "-" + dsplit[d];
                                                }
                                            }

                                            vdata = mydb.rawQuery("select * from chktime where sugang_week_info_num=?", new String[]{week_code});
                                            vdata.moveToFirst();
                                            if (vdata.getCount() == 0) {
                                                mydb.execSQL("insert into chktime(sugang_code,sugang_week_info_num,rdate,rstime,retime,sugang_order,week_attend_policy,week_attend_detail,week_attend_detail2,sugang_dcode,chchk,sugang_name) values(?,?,?,?,?,?,?,?,?,?,'0',?);", new Object[]{subjoi.getString(0), week_code, rdate, rstime, retime, sugang_order, week_attend_policy, week_attend_detail, tcode[11], xdc, subjoi.getString(2)});
                                            } else {
                                                mydb.execSQL("update chktime set rdate=?,rstime=?,retime=?,week_attend_policy=?,week_attend_detail=?,week_attend_detail2=?,sugang_dcode=?,sugang_name=? where sugang_week_info_num=?", new Object[]{rdate, rstime, retime, week_attend_policy, week_attend_detail, tcode[11], xdc, subjoi.getString(2), week_code});
                                            }
                                            vdata.close();

                                            long nn5 = System.currentTimeMillis();
                                            Date date5 = new Date(nn5);
                                            SimpleDateFormat simpleDate5 = new SimpleDateFormat("yyyyMMddHHmm", Locale.KOREA);
                                            String strDate5 = simpleDate5.format(date5);
                                            // Both sides are yyyyMMddHHmm numbers: rdate and
                                            // retime are concatenated into twelve digits and
                                            // compared with the current time in the same form.
                                            if (Long.parseLong(strDate5) < Long.parseLong(rdate + retime)) {
                                                alarmac = alarmac + 1;
                                                final Calendar calendar = Calendar.getInstance();
                                                calendar.set(Calendar.YEAR, Integer.parseInt(rdate.substring(0, 4)));
                                                calendar.set(Calendar.MONTH, Integer.parseInt(rdate.substring(4, 6)) - 1);
                                                calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(rdate.substring(6, 8)));
                                                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt((retime.substring(0, 2))));
                                                calendar.set(Calendar.MINUTE, Integer.parseInt(retime.substring(2, 4)));
                                                calendar.set(Calendar.SECOND, 0);
                                                // The alarm fires timechk minutes before the end: a
                                                // session ending at 1050 with timechk 10 fires at
                                                // 10:40.
                                                calendar.add(Calendar.MINUTE, timechk*-1);
                                                mcode = mcode + 1;
                                                final Intent reIntent2 = new Intent(getApplicationContext(), PushAlarmReceiver.class);
                                                final PendingIntent pendingIntent2 = PendingIntent.getBroadcast(getApplicationContext(), mcode, reIntent2,  PendingIntent.FLAG_MUTABLE);
                                                AlarmManager alarmManager=(AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);

                                                // On Android S and later, nothing is scheduled
                                                // unless exact alarms are allowed. Up to Q,
                                                // setAlarmClock is used; later versions use setExact
                                                // with RTC_WAKEUP.
                                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
                                                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                                                        alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(calendar.getTimeInMillis(), pendingIntent2), pendingIntent2);
                                                    } else {
                                                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent2);
                                                    }
                                                }
                                                Log.e("push",rdate+"-"+retime);
                                            }
                                        }
                                    }

                                }
                             }
                            subjoi.moveToNext();
                        }

                        subjoi.close();
                        mydb.setTransactionSuccessful();
                        mydb.endTransaction();
                        mydb.close();


                        // These run after the commit, so listshow_pro reads the new classtime2
                        // rows and the freshly filled m_time.
                        gettimetable();
                        listshow_pro();
                        beconechk.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    // malformed response: nothing is updated
                }
            }
        });
    }






    /**
     * Time of the last gettimetable request; requests within 300000 ms (five minutes) of it are
     * skipped.
     */
    public static long timetabletime=0;






    /**
     * Id 1 is the cancelable spinner shown during fetches; other ids fall through to the default.
     */
    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 1: // 진행 대화상자
                dlgProgress  = new ProgressDialog(this);
                dlgProgress.setMessage(getText(R.string.all_message3).toString());
                dlgProgress.setIndeterminate(true);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCancelable(true);
                return  dlgProgress;
        }
        return super.onCreateDialog(id);
    }



    /**
     * Chooses the server base URL. An empty argument falls back to xidid. The lowercased sitename
     * plus "prof", or plus "stud1" through "stud10", selects rollserverurl3; every other id uses
     * rollserverurl2. With sitename "JJ", "jjstud3" goes to rollserverurl3.
     */
    public static String MainURL(Context c,String url){
        String url2=c.getResources().getString(R.string.rollserverurl2);
        if(url.equals("")){ url=xidid; }
        String siten=sitename.toLowerCase();

        if(url.equals(siten+"prof") || url.equals(siten+"stud1")|| url.equals(siten+"stud2")|| url.equals(siten+"stud3")|| url.equals(siten+"stud4")|| url.equals(siten+"stud5")|| url.equals(siten+"stud6")|| url.equals(siten+"stud7")|| url.equals(siten+"stud8")|| url.equals(siten+"stud9")|| url.equals(siten+"stud10")){
            url2=c.getResources().getString(R.string.rollserverurl3);
        }

        return url2;


    }





    /**
     * Downloads the timetable for the role, rebuilds newtimetable3 with one row per dated session,
     * and then calls getstudenttime2. It runs at most once per five minutes.
     */
    void  gettimetable(){
        if(timetabletime!=0 && System.currentTimeMillis()-timetabletime<300000 ){ return;}
        timetabletime=System.currentTimeMillis();

        String teturl= MainURL(getApplicationContext(),"") + "timetable";


        // Professors use a separate endpoint; the request carries no parameters, only the session
        // cookies.
        if(studentgubun==2){teturl= MainURL(getApplicationContext(),"") + "timetable_for_professor";}


        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(myCookieStoremain);
        client.setTimeout(25 * 1000);

        client.post(teturl, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response2) {

                String response="";
                if(response2!=null){
                    try {
                        response=shinc.sdecrypt(new String(response2));
                    } catch (UnsupportedEncodingException e){
                        e.printStackTrace();
                        response="";
                    }
                }

                if(response.equals("") ){ toastshow(getText(R.string.all_message1).toString()); }
                Log.e("timetable",response);

                try {
                    JSONObject data = new JSONObject(response);
                    String xmsg=data.getJSONObject("xidedu").getString("xmsg");
                    if(xmsg.toString().equals("NoLogin")){
                        if( System.currentTimeMillis()-logouttime>10000 ){
                            logouttime=System.currentTimeMillis();

                            Intent intent=new Intent(Xidstory_main.this.getApplicationContext(), loginActivity.class);
                            intent.putExtra("mode","prelogin");
                            startActivity(intent);
                        }
                    }

                    if (xmsg.toString().equals("Ok")){
                        JSONArray ttobj = data.getJSONArray("rollbook");
                        int tmax=ttobj.length();

                        SQLiteDatabase db3 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                        db3.execSQL("drop table if exists newtimetable3");
                        db3.execSQL("create table if not exists newtimetable3(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_name TEXT,professor_id TEXT,professor_name TEXT,class_room TEXT,sugang_week_info_num TEXT,sugang_string_time TEXT,sugang_starttime TEXT,sugang_endtime TEXT,sugang_order_date TEXT,day TEXT,sugang_order TEXT,modi TEXT);");
                        db3.beginTransaction();
                        for(int i=0;i<tmax; i++){


                            // Session slots 1–19 are probed; a slot without its _date key is
                            // skipped.
                            for(int k=1; k<20; k++){
                                if(ttobj.getJSONObject(i).has("sugang_order_"+Integer.toString(k)+"_date")==false){continue;}

                                String sugang_order_stime=ttobj.getJSONObject(i).getString("sugang_starttime");
                                String sugang_order_etime=ttobj.getJSONObject(i).getString("sugang_endtime");
                                String  sugang_order_room=ttobj.getJSONObject(i).getString("class_room");
                                String sugang_order=ttobj.getJSONObject(i).getString("sugang_order_"+Integer.toString(k));
                                String sugang_order_date=ttobj.getJSONObject(i).getString("sugang_order_"+Integer.toString(k)+"_date");
                                String sugang_modify_date=ttobj.getJSONObject(i).getString("sugang_order_"+Integer.toString(k)+"_modify_date");
                                String sugang_order_stime2=ttobj.getJSONObject(i).getString("sugang_order_"+Integer.toString(k)+"_modify_stime");
                                String sugang_order_etime2=ttobj.getJSONObject(i).getString("sugang_order_"+Integer.toString(k)+"_modify_etime");
                                String sugang_order_room2=ttobj.getJSONObject(i).getString("sugang_order_"+Integer.toString(k)+"_modify_room");

                                String modi="0";
                                // A modify date of "00000000" means not moved. Otherwise the
                                // modified date replaces the date, trimmed to its MMdd part
                                // (characters 4–8), and modi becomes "1".
                                if(sugang_modify_date.equals("00000000")==true){ sugang_modify_date=sugang_order_date;}
                                else{
                                    sugang_order_date=sugang_modify_date;
                                    modi="1";
                                    if(sugang_order_date.length()>4){ sugang_order_date=sugang_order_date.substring(4,8); }
                                }

                                // "0000" in a modified start or end time means unchanged; any
                                // other value replaces the regular time. A room reading "null"
                                // keeps the regular room.
                                if(sugang_order_stime2.equals("0000")==true){ sugang_order_stime2=sugang_order_stime;}
                                sugang_order_stime=sugang_order_stime2;

                                if(sugang_order_etime2.equals("0000")==false){ sugang_order_etime=sugang_order_etime2;}


                                if(sugang_order_room2!=null){
                                    if(sugang_order_room2.equals("null")==false){ sugang_order_room=sugang_order_room2; }
                                }

                                String query="";

                                // Slots whose date is "0000" or "null" are not stored. day holds
                                // the item's index in the reply, and sugang_order holds the slot
                                // number.
                                if(sugang_order_date.equals("0000")==false && sugang_order_date.equals("null")==false){
                                    query = "insert into newtimetable3(sugang_code,sugang_name,professor_id,professor_name,class_room,sugang_week_info_num,sugang_string_time,sugang_starttime,sugang_endtime,sugang_order_date,day,sugang_order,modi ) values(?,?,?,?,?,?,?,?,?,?,?,?,?);";

                                    db3.execSQL(query, new Object[]{
                                            ttobj.getJSONObject(i).getString("sugang_code"), ttobj.getJSONObject(i).getString("sugang_name"), ttobj.getJSONObject(i).getString("professor_id"),
                                            ttobj.getJSONObject(i).getString("professor_name"), sugang_order_room, sugang_order, ttobj.getJSONObject(i).getString("sugang_string_time"), sugang_order_stime, sugang_order_etime, sugang_order_date, Integer.toString(i), Integer.toString(k), modi});
                                    Log.e("TTTTT", query);
                                }
                            }

                        }
                        db3.setTransactionSuccessful();
                        db3.endTransaction();

                        db3.close();
                        // The per-class attendance summary is fetched only after a successful
                        // timetable rebuild; its own once-per-day gate still applies.
                        getstudenttime2();
                    }
                }catch (JSONException e) {

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] errorString, Throwable e) {

            }
        });
    }








    /**
     * Rebuilds stu_orders from roll_book_subject_stu: one STUFeed per (sdcode, detail) group, in
     * weekday and start-time order. A group of one row becomes gubun "1"; a group of several rows
     * becomes gubun "2", carrying every row's class code and time range.
     */
    public void listshow_stu(){  // 출석부 과목 목록 구성



        // A new list is assigned each time, so beconechk and sub1btn see either the old list or
        // the complete new one.
        stu_orders = new ArrayList<>();

        stu_orders.clear();

        Log.e("mmm", "1");

        // 오늘 요일 (일요일 0)
        Calendar cal = Calendar.getInstance();
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK counts Sunday as 1, so subtracting one matches the 0-based sweek that
        // getstudenttime stores.
        int todayday=dayOfWeek-1;





        db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);


        Cursor c1 = db.rawQuery("select sdcode,detail,count(*) from roll_book_subject_stu where sgubun='rollbook' group by sdcode,detail  order by sweek,sstarttime", null);

        c1.moveToFirst();

        Log.e("mmm", "2");
        String prevcode="";
        int todayseqnum=-1;
        for (int i = 0; i < c1.getCount(); i++) {


            Cursor c2 = db.rawQuery("select scode,sname,sweek ,sstarttime,sendtime,sclass,sdcode,sno,policy,detail from roll_book_subject_stu where sgubun='rollbook' and sdcode=? and detail=? order by sweek,sstarttime", new String[]{c1.getString(0), c1.getString(1)});
            c2.moveToFirst();
            Log.e("menu", c2.getString(0));

            ArrayList<String> sclassnolist = new ArrayList<>();

            if(c2.getCount()==1){  // 단일강좌

                int seqnum=c1.getPosition();
                // The label's week number is the last sdcode segment, which getstudenttime set to
                // the order: "A-B-C-5-3" labels week "3".
                String[] tsdcode=c2.getString(6).split("-");
                Log.e("sdcode",c2.getString(6));
                String twn=c2.getString(2);
                String tct=c2.getString(4);
                String tst= c2.getString(3);
                String first3string= tst.substring(0, 2);
                String last2string= tst.substring(2, 4);
                tst=first3string+":"+last2string;

                first3string= tct.substring(0, 2);
                last2string= tct.substring(2, 4);
                tct=first3string+":"+last2string;

                if(Integer.parseInt(twn)==todayday && todayseqnum==-1){
                    todayseqnum=seqnum;
                }
                String  tweekname="";
                if(twn.equals("1")){tweekname=getText(R.string.sub3_string1).toString();}
                if(twn.equals("2")){tweekname=getText(R.string.sub3_string2).toString();}
                if(twn.equals("3")){tweekname=getText(R.string.sub3_string3).toString();}
                if(twn.equals("4")){tweekname=getText(R.string.sub3_string4).toString();}
                if(twn.equals("5")){tweekname=getText(R.string.sub3_string5).toString();}
                if(twn.equals("6")){tweekname=getText(R.string.sub3_string6).toString();}
                if(twn.equals("7")){tweekname=getText(R.string.sub3_string7).toString();}


                sclasslist = new String[1];
                sclassnolist.add(c2.getString(7));
                // classid and the sclasslist entry are the class code plus "-" plus sno, the week
                // info number.
                sclasslist[0]=c2.getString(0)+"-"+c2.getString(7);
                String  []classcode=new String[1];
                classcode[0]=c2.getString(0);

                String  [] stimelist=new String[1];
                stimelist[0]=tst+" ~ "+tct;

                if(prevcode.equals(c2.getString(0))==false){
                    prevcode=c2.getString(0);
                }
                // st and et keep the raw HHmm strings, because sub1btn parses them as integers for
                // the window test.
                STUFeed item = new STUFeed(c2.getString(0)+"-"+c2.getString(7), c2.getString(1), tweekname , tsdcode[tsdcode.length-1]+"주차 ("+ tst+" ~ "+tct+")" , c2.getString(5), "1", sclasslist,0,twn, classcode, stimelist, c2.getString(8), c2.getString(9), c2.getString(3), c2.getString(4)  , sclassnolist);
                stu_orders.add(item);


            }else{

                String[] tsdcode=c2.getString(6).split("-");

                String   tscode= c2.getString(0);
                String   tscname=c2.getString(1);
                String   twn=c2.getString(2);
                String   tst= c2.getString(3);
                String first3string= tst.substring(0, 2);
                String last2string= tst.substring(2, 4);
                tst=first3string+":"+last2string;

                String   tct=c2.getString(4);
                first3string= tct.substring(0, 2);
                last2string= tct.substring(2, 4);
                tct=first3string+":"+last2string;

                String   tsclass=c2.getString(5);


                if(Integer.parseInt(twn)==todayday && todayseqnum==-1){
                    todayseqnum=c1.getPosition();
                }
                String  tweekname="";
                if(twn.equals("1")){tweekname=getText(R.string.sub3_string1).toString();}
                if(twn.equals("2")){tweekname=getText(R.string.sub3_string2).toString();}
                if(twn.equals("3")){tweekname=getText(R.string.sub3_string3).toString();}
                if(twn.equals("4")){tweekname=getText(R.string.sub3_string4).toString();}
                if(twn.equals("5")){tweekname=getText(R.string.sub3_string5).toString();}
                if(twn.equals("6")){tweekname=getText(R.string.sub3_string6).toString();}
                if(twn.equals("7")){tweekname=getText(R.string.sub3_string7).toString();}


                sclasslist=new  String [c2.getCount()];

                String []codelist=new  String [c2.getCount()];
                String []timelist=new  String [c2.getCount()];


                String joinname=c2.getString(7);
                String   tspolicy=c2.getString(8);
                String tdetail=c2.getString(9);

                String tsstarttime=c2.getString(3);
                String tsendtime=c2.getString(4);

                // Each row adds its sno, code and time range. The shown end time and et end as the
                // last row's values, while st stays the first row's start.
                for(int k=0; k<c2.getCount(); k++){
                    sclassnolist.add(c2.getString(7));

                    first3string= c2.getString(4).substring(0, 2);
                    last2string= c2.getString(4).substring(2, 4);
                    String tct2=first3string+":"+last2string;
                    // 마지막 행의 종료시간으로 표시
                    tct=tct2;

                    String  tst2= c2.getString(3).substring(0, 2);
                    String  tst3= c2.getString(3).substring(2, 4);
                    String tst4=tst2+":"+tst3;


                    sclasslist[k]=c2.getString(0)+"-"+c2.getString(7);

                    codelist[k]=c2.getString(0);
                    timelist[k]=tst4+" ~ "+tct2;

                    tsendtime=c2.getString(4);

                    c2.moveToNext();
                }


                if(prevcode.equals(tscode)==false){
                    prevcode=tscode;
                }

                STUFeed item = new STUFeed(tscode+"-"+joinname, tscname, tweekname , tsdcode[tsdcode.length-1]+"주차 ("+ tst+" ~ "+tct+")" , tsclass, "2", sclasslist,0,twn, codelist, timelist,tspolicy,tdetail,tsstarttime,tsendtime, sclassnolist  );
                stu_orders.add(item);


            }
            c2.close();

            c1.moveToNext();
        }
        c1.close();

        db.close();

    }







/**
 * Rebuilds roll_book_subject2 from today's m_time sessions and builds pro_orders from it, one
 * STUFeed per sdcode group, then triggers an immediate check when any exist. m_time must already
 * be filled, as getclasstime2 does before calling this.
 */
public void listshow_pro(){

	SimpleDateFormat formatssss = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
	long now = System.currentTimeMillis();
	Date date = new Date(now);
	String subtime = formatssss.format(date);

	db= openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE,null);

	String sql3 = "drop table if exists roll_book_subject2";
	db.execSQL(sql3);

	sql3 ="create table if not exists roll_book_subject2(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT," +
			"sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT);";
	db.execSQL(sql3);
	Cursor csorss = db.rawQuery("select sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate,sclass,sgubun,sdcode from roll_book_subject where sgubun='rollbook' order by sweek,sstarttime", null);
	csorss.moveToFirst();
	for (int ik = 0; ik < csorss.getCount(); ik++) {

		for (int i = 0; i < m_time.size(); i++) {
			EditTimeClass etc = m_time.get(i);
			// Only sessions dated today whose class code matches the roll_book_subject row are
			// copied. sno becomes the week info number, and times come from the session instead of
			// the base schedule.
			if (etc.getrdate().equals(subtime) && etc.getsugang_code().equals(csorss.getString(1))) {
				String sweek = etc.getsugang_order();//주차
				String stime = etc.getrstime();
				String etime = etc.getretime();

				String[] sugang_weekss = etc.getweek_attend_detail().split(",");
				String sss5 = "";

				if (sugang_weekss.length >= 5) {
					sss5 = sugang_weekss[11];
				} else {
					sss5 = "";
				}

				String sql = "insert into roll_book_subject2 (sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ," +
						"senddate,sclass,sgubun,sdcode) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
				// The new sdcode is the base sdcode plus "-" plus the order plus "-" plus detail
				// field 11. So "S" with order "4" and field "1" gives "S-4-1", and the sessions of
				// one class on one order share a group.
				db.execSQL(sql, new Object[]{String.valueOf(etc.getsugang_week_info_num()), String.valueOf(csorss.getString(1)), String.valueOf(csorss.getString(2)), String.valueOf(csorss.getString(3)), String.valueOf(csorss.getString(4)), String.valueOf(csorss.getString(5)),
						String.valueOf(csorss.getString(6)), String.valueOf(stime), String.valueOf(etime), String.valueOf(csorss.getString(9)), String.valueOf(csorss.getString(10)), String.valueOf(csorss.getString(11)), String.valueOf(csorss.getString(12)), csorss.getString(13) + "-" + sweek + "-" + sss5});
				Log.e("sql", sql);

			}
		}
		csorss.moveToNext();
	}
	csorss.close();
	db.close();

	pro_orders = new ArrayList<STUFeed>(1);
	pro_orders.clear();

	Calendar cal = Calendar.getInstance();
	// Today's day with Sunday as 0; colorinttt records the first group meeting today but is not
	// read afterwards.
	int dayrrr = cal.get(Calendar.DAY_OF_WEEK) - 1;

	int colorinttt=-1;

	db=openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
	Cursor csor = db.rawQuery("select sdcode,count(*) from roll_book_subject2 where sgubun='rollbook' group by sdcode  order by sweek,sstarttime", null);
	csor.moveToFirst();
	int ik = 0;
	String sdcodes = "";
	int countvvv = csor.getCount();
	for (ik = 0; ik < countvvv; ik++) {
		int colorint = ik;
		//강의코드/강의명/요일/강의시간/강의실
		Cursor csor2 = db.rawQuery("select scode,sname,sweek ,sstarttime,sendtime,sclass,sdcode,sno,sclassroom from roll_book_subject2 where sgubun='rollbook' and sdcode=? order by sweek,sstarttime", new String[]{csor.getString(0)});
		csor2.moveToFirst();

		ArrayList<String> list = new ArrayList<String>();
		String sclass="";
		String weekattenddetail="";


		if (csor2.getCount() == 1) {

			// The label's week number is the second-to-last sdcode segment, which is the order:
			// "S-4-1" gives "4".
			String[] sugang_weekss = csor2.getString(6).split("-");

			String sugweek = csor2.getString(2);
			String sugstarttime = csor2.getString(3).substring(0, 2) + ":" + csor2.getString(3).substring(2, 4);
			String sugendtime = csor2.getString(4).substring(0, 2) + ":" + csor2.getString(4).substring(2, 4);
			String strss = "";

			if ((Integer.parseInt(sugweek) == dayrrr) && (colorinttt == -1)) {
				colorinttt = colorint;

			}

			if (sugweek.equals("1")) {
				strss = getText(R.string.sub3_string1).toString();
			}
			if (sugweek.equals("2")) {
				strss = getText(R.string.sub3_string2).toString();
			}
			if (sugweek.equals("3")) {
				strss = getText(R.string.sub3_string3).toString();
			}
			if (sugweek.equals("4")) {
				strss = getText(R.string.sub3_string4).toString();
			}
			if (sugweek.equals("5")) {
				strss = getText(R.string.sub3_string5).toString();
			}
			if (sugweek.equals("6")) {
				strss = getText(R.string.sub3_string6).toString();
			}
			if (sugweek.equals("7")) {
				strss = getText(R.string.sub3_string7).toString();
			}


			 sclasslist = new String[1];
			 String[] classtimelist = new String[1];

			list.add(csor2.getString(7));

			// Policy and detail come from the classtime2 row of the group's first session and
			// default to empty strings when there is none.
			Cursor csorblah = db.rawQuery("select week_attend_policy,week_attend_detail from classtime2 where sugang_week_info_num=?", new String[]{csor2.getString(7)});

			csorblah.moveToFirst();
			if(csorblah.getCount()>0) {
				sclass = csorblah.getString(0);
				weekattenddetail = csorblah.getString(1);
			}
			else {
				sclass = "";
				weekattenddetail = "";
			}
			csorblah.close();

			sclasslist[0] = csor2.getString(0);
			classtimelist[0] = sugstarttime + " ~ " + sugendtime;

			if (!sdcodes.equals(csor2.getString(0))) {
				sdcodes = csor2.getString(0);
			}

			// The same sclasslist array is passed as both classids and clist, so both getters
			// return the same class codes.
			STUFeed feed = new STUFeed(csor2.getString(0)+"-"+csor2.getString(7), csor2.getString(1), strss, sugang_weekss[sugang_weekss.length-2] + "주차"+" (" + sugstarttime + " ~ " + sugendtime + ")" ,csor2.getString(8), "1", sclasslist, 0, sugweek, sclasslist, classtimelist, sclass,weekattenddetail,csor2.getString(3),csor2.getString(4), list);
			pro_orders.add(feed);

			Log.e("p15",csor2.getString(0)+"-"+csor2.getString(7)+","+ csor2.getString(1)+","+ strss+","+ sugang_weekss[sugang_weekss.length-2] + "주차"+" (" + sugstarttime + " ~ " + sugendtime + ")" +","+csor2.getString(5)+","+ "1"+","+ sclasslist+","+ "0"+","+ sugweek+","+ sclasslist+","+ classtimelist+","+csor2.getString(3)+","+csor2.getString(4)+","+ sclass+","+weekattenddetail);


		}
		else {

			String[] sugang_weekss = csor2.getString(6).split("-");
			String sugcode = csor2.getString(0);
			String sugname = csor2.getString(1);
			String sugweek = csor2.getString(2);
			String sugstarttime = csor2.getString(3).substring(0, 2) + ":" + csor2.getString(3).substring(2, 4);
			String sugendtime = csor2.getString(4).substring(0, 2) + ":" + csor2.getString(4).substring(2, 4);
			String sugclassroom = csor2.getString(8);

			String sils = csor2.getString(7);

			if ((Integer.parseInt(sugweek) == dayrrr) && (colorinttt == -1)) {
				colorinttt = colorint;

			}
			String strss = "";
			if (sugweek.equals("1")) {
				strss = getText(R.string.sub3_string1).toString();
			}
			if (sugweek.equals("2")) {
				strss = getText(R.string.sub3_string2).toString();
			}
			if (sugweek.equals("3")) {
				strss = getText(R.string.sub3_string3).toString();
			}
			if (sugweek.equals("4")) {
				strss = getText(R.string.sub3_string4).toString();
			}
			if (sugweek.equals("5")) {
				strss = getText(R.string.sub3_string5).toString();
			}
			if (sugweek.equals("6")) {
				strss = getText(R.string.sub3_string6).toString();
			}
			if (sugweek.equals("7")) {
				strss = getText(R.string.sub3_string7).toString();
			}


			 sclasslist = new String[csor2.getCount()];
			 String[] classtimelist = new String[csor2.getCount()];

			String sugstarttime_oo = csor2.getString(3);
			String sugendtime_oo = csor2.getString(4);

			Log.e("swin",csor2.getString(7));
			Cursor csorblah = db.rawQuery("select week_attend_policy,week_attend_detail from classtime2 where sugang_week_info_num=?", new String[]{csor2.getString(7)});

			csorblah.moveToFirst();
			if(csorblah.getCount()>0) {
				sclass = csorblah.getString(0);
				weekattenddetail = csorblah.getString(1);
			}
			else {
				sclass = "";
				weekattenddetail = "";
			}
			csorblah.close();



			// the shown end time is taken from the last row of the group
			for (int i = 0; i < csor2.getCount(); i++) {
				list.add(csor2.getString(7));

				// The shown end time and the stored et come from the group's last row, while the
				// start comes from the first.
				sugendtime = csor2.getString(4).substring(0, 2) + ":" + csor2.getString(4).substring(2, 4);
				String sugstarttime2 = csor2.getString(3).substring(0, 2) + ":" + csor2.getString(3).substring(2, 4);
				String sugendtime2 = csor2.getString(4).substring(0, 2) + ":" + csor2.getString(4).substring(2, 4);
				sclasslist[i] = csor2.getString(0);
				classtimelist[i] = sugstarttime2 + " ~ " + sugendtime2;
				sugendtime_oo = csor2.getString(4);

				csor2.moveToNext();
			}

			if (!sdcodes.equals(sugcode)) {
				sdcodes = sugcode;
			}


			STUFeed feed = new STUFeed(sugcode+"-"+sils, sugname, strss, sugang_weekss[sugang_weekss.length-2] + "주차"+" (" + sugstarttime + " ~ " + sugendtime + ")", sugclassroom,"2",  sclasslist, 0, sugweek, sclasslist, classtimelist, sclass,weekattenddetail,sugstarttime_oo,sugendtime_oo, list);
			pro_orders.add(feed);

			Log.e("p16",sugcode+"-"+sils+","+ sugname+","+ strss+","+  sugang_weekss[sugang_weekss.length-2] + "주차"+" (" + sugstarttime + " ~ " + sugendtime + ")" +","+ sugclassroom+","+ "2"+","+ sclasslist+","+ "0"+","+ sugweek+","+ sclasslist+","+ classtimelist+","+ sclass+","+weekattenddetail+","+sugstarttime_oo+","+sugendtime_oo+","+ sclass+","+weekattenddetail);

		}
		csor2.close();

		csor.moveToNext();
	}
	csor.close();
	db.close();



	// Sending without removeMessages adds an immediate tick; the regular 10-second chain keeps
	// running as well.
	if(pro_orders.size()>0) {
		beconechk.sendEmptyMessage(0);
	}


}


/**
 * Asks the server for the student's attendance kind for one session (rno) and reflects it on
 * screen. subtext5 gets the query time, sub2btn gets the image for the kind, and sub1btn is
 * enabled, disabled or hidden. weekattend is the session's policy.
 */
public void getchchk(String yescode,String weekattend){

	Context   applicationContext = getApplicationContext();
	String tex   = "";
	String Full_url   = MainURL(applicationContext,tex)+"nos/absentstudentcheck";

	JSONObject json_cont    = null;
	String     params_key   = "";

	RequestParams params = new RequestParams();
	json_cont = new JSONObject();

	try {
		// The body carries the user id and the session number, encrypted into "key" like the other
		// requests.
		json_cont.put("duser_id", xidid);
		json_cont.put("drno", yescode);

	} catch (JSONException e) {
		e.printStackTrace();
	}
	try {
		params_key = shinc.sencrypt(json_cont.toString());
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}

	params.put("key", params_key);

	Log.e("보낸값",json_cont.toString());

	AsyncHttpClient client = new AsyncHttpClient();

	client.setCookieStore(myCookieStoremain);
	client.setTimeout(25000);
	client.post(Full_url, params, new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
			String string = "";
			if (arg2 != null) {
				try {
					string = shinc.sdecrypt(new String(arg2));

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if(string.equals("")) {
				toastshow(getText(R.string.all_message1).toString());
			}
			Log.e("받은값", string);
			try {

				JSONObject jObject = new JSONObject(string.toString());
				String xmsg = jObject.getJSONObject("xidedu").getString("xmsg");

				if(xmsg.toString().equals("NoLogin")){

					long systemtimes = System.currentTimeMillis();

					if((systemtimes - logouttime) > 10000)
					{
						logouttime=systemtimes;
						Intent intent = new Intent(getApplicationContext(), loginActivity.class);
						intent.putExtra("mode","prelogin");

						startActivity(intent);
					}
				}
				if (xmsg.toString().equals("Ok")) {
					JSONObject prdt = jObject.getJSONObject("rollbooksang");

					String sugang_attend_code=prdt.getString("sugang_attend_kind");



					Log.e("조회",sugang_attend_code);

					long now = System.currentTimeMillis();
					Date date = new Date(now);
					// The time is formatted with Korean hour and minute markers and placed inside
					// the status sentence.
					SimpleDateFormat sdf = new SimpleDateFormat("HH시 mm분", Locale.KOREA);
					String formatDate = sdf.format(date);

					subtext5.setText("출석현황은 " + formatDate + " 기준입니다.");

					// "NONE" leaves checking open. The button is hidden for policies "1" and "11"
					// and shown for the others.
					if (sugang_attend_code.equals("NONE")) {
						Drawable imgd = getResources().getDrawable(R.drawable.mainmibtn);
						sub2btn.setBackgroundDrawable(imgd);
						sub1btn.setEnabled(true);
						if (weekattend.equals("1") || weekattend.equals("11")) {
							sub1btn.setVisibility(View.GONE);
						}
						else {
							sub1btn.setVisibility(View.VISIBLE);
						}
					}
					else if (sugang_attend_code.equals("2") || sugang_attend_code.equals("12") || sugang_attend_code.equals("22")) {
						Drawable imgd = getResources().getDrawable(R.drawable.maincsbtn);
						sub2btn.setBackgroundDrawable(imgd);

						sub1btn.setEnabled(false);
						sub1btn.setVisibility(View.GONE);
					}
					else if (sugang_attend_code.equals("3") || sugang_attend_code.equals("13") || sugang_attend_code.equals("23")) {
						Drawable imgd = getResources().getDrawable(R.drawable.mainggbtn);
						sub2btn.setBackgroundDrawable(imgd);

						sub1btn.setEnabled(false);
						sub1btn.setVisibility(View.GONE);

					}
					else if (sugang_attend_code.equals("4") || sugang_attend_code.equals("14") || sugang_attend_code.equals("24")) {
						Drawable imgd = getResources().getDrawable(R.drawable.mainjtbtn);
						sub2btn.setBackgroundDrawable(imgd);

						sub1btn.setEnabled(false);
						sub1btn.setVisibility(View.GONE);
					}
					else if (sugang_attend_code.equals("0") || sugang_attend_code.equals("1") || sugang_attend_code.equals("11") || sugang_attend_code.equals("21")) {
						Drawable imgd = getResources().getDrawable(R.drawable.maingsbtn);
						sub2btn.setBackgroundDrawable(imgd);

						sub1btn.setEnabled(true);
						sub1btn.setVisibility(View.VISIBLE);
					}



				}
			} catch (JSONException e) {
				Log.e("shin", e.getMessage());
			}
		}

		@Override
		public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
			toastshow(getText(R.string.all_message1).toString());
		}
	});

}



    /**
     * One display row for a class session or group of sessions, built by listshow_stu and
     * listshow_pro. The constructor stores the given arrays and list by reference, without
     * copying.
     */
    class STUFeed {
        private String classid;
        private String classname;
        private String wday;
        private String stime;
        private String sclass;
        private String gubun;
        private String[] classids;
        private int count;
        private String windex;
        private String[] clist;
        private String[] tlist;
        private String policy;
        private String detail;
        /**
         * Raw HHmm start and end strings; sub1btn and beconechk parse them with Integer.parseInt,
         * so they must be numeric.
         */
        private String st;
        private String et;
        /**
         * Session numbers of the rows in this item, one entry per row; passed to the check screens
         * as the "rnolist" extra.
         */
        private ArrayList<String> rnolist;

        public STUFeed(String xclassid, String xclassname, String xwday, String xstime, String xsclass,
                       String xgubun, String[] xclassids, int xcount, String xwindex, String[] xclist,
                       String[] xtlist, String xpolicy, String xdetail, String xst, String xet, ArrayList<String> xrnolist) {
            classid = xclassid;
            classname = xclassname;
            wday = xwday;
            stime = xstime;
            sclass = xsclass;
            gubun = xgubun;
            classids = xclassids;
            count = xcount;
            windex = xwindex;
            clist = xclist;
            tlist = xtlist;
            policy = xpolicy;
            detail = xdetail;
            st = xst;
            et = xet;
            rnolist = xrnolist;
        }

        public String getclassid() {
            return classid;
        }

        public String getclassname() {
            return classname;
        }

        public String getwday() {
            return wday;
        }

        public String getstime() {
            return stime;
        }

        public String getsclass() {
            return sclass;
        }

        public String getgubun() {
            return gubun;
        }

        public String[] getclassids() {
            return classids;
        }

        public int getcount() {
            return count;
        }

        public String getwindex() {
            return windex;
        }

        public String[] getclist() {
            return clist;
        }

        public String[] gettlist() {
            return tlist;
        }

        public String getpolicy() {
            return policy;
        }

        public String getdetail() {
            return detail;
        }

        public String getst() {
            return st;
        }

        public String getet() {
            return et;
        }

        public ArrayList<String> getrnolist() {
            return rnolist;
        }

        public void setclassid(String xclassid) {
            classid = xclassid;
        }

        public void setclassname(String xclassname) {
            classname = xclassname;
        }

        public void setwday(String xwday) {
            wday = xwday;
        }

        public void setstime(String xstime) {
            stime = xstime;
        }

        public void setsclass(String xsclass) {
            sclass = xsclass;
        }

        public void setgubun(String xgubun) {
            gubun = xgubun;
        }

        public void setclassids(String[] xclassids) {
            classids = xclassids;
        }

        public void setcount(int xcount) {
            count = xcount;
        }

        public void setwindex(String xwindex) {
            windex = xwindex;
        }

        public void setclist(String[] xclist) {
            clist = xclist;
        }

        public void settlist(String[] xtlist) {
            tlist = xtlist;
        }

        public void setpolicy(String xpolicy) {
            policy = xpolicy;
        }

        public void setdetail(String xdetail) {
            detail = xdetail;
        }

        public void setst(String xst) {
            st = xst;
        }

        public void setet(String xet) {
            et = xet;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so views keep their normal handling.
        return false;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    // Requests data for a fixed list of roll numbers and logs the returned arrays.
    public void listshowweeknew(){
        // The request lists three fixed session numbers under drnoList; the reply's rollbooksang
        // object is expected to hold an array for each of them.
        JSONArray ary = new JSONArray();
        ary.put("1810331");
        ary.put("1819200");
        ary.put("1791146");
        JSONObject obb = new JSONObject();
        try {
            obb.put("drnoList", ary);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        String key = "";
        String turl = "classhk2";
        turl = MainURL(this.getApplicationContext(),"") + turl;
        RequestParams params = new RequestParams();
        try {
            key = shinc.sencrypt(obb.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("key", key);
        Log.e("보낸값:",obb.toString());
        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(myCookieStoremain);
        client.setTimeout(25 * 1000);
        client.post(turl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (dlgProgress != null && dlgProgress.isShowing()) {
                    dlgProgress.dismiss();
                    removeDialog(1);
                }
                toastshow(getText(R.string.all_message1).toString());
                // A failed request finishes the activity after the error toast.
                finish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (dlgProgress != null && dlgProgress.isShowing()) {
                    dlgProgress.dismiss();
                    removeDialog(1);
                }
                String text="";
                if (responseBody != null) {
                    try {
                        text = shinc.sdecrypt(new String(responseBody));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }


                }
                if(text.equals("")){
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("re1",text);
                try {
                    JSONObject jo = new JSONObject(text);
                    JSONObject jo2 = jo.getJSONObject("xidedu");
                    String asd =  jo2.getString("xmsg");
                    if(asd.toString().equals("NoLogin")){
                            if(System.currentTimeMillis()-logouttime>10000){
                                logouttime = System.currentTimeMillis();
                                final Intent shakeIntent = new Intent(getApplicationContext(), loginActivity.class);
                                shakeIntent.putExtra("mode","prelogin");
                                startActivity(shakeIntent);
                            }
                    }
                    // Missing arrays for any of the three numbers are swallowed by the inner
                    // catch; the arrays are only logged.
                    if (asd.toString().equals("Ok")) {
                        try {
                            JSONObject jo3 = jo.getJSONObject("rollbooksang");

                            JSONArray j1 = jo3.getJSONArray("1810331");
                            JSONArray j2 = jo3.getJSONArray("1819200");
                            JSONArray j3 = jo3.getJSONArray("1791146");
                            Log.e("re1",j1.toString());
                            Log.e("re1",j2.toString());
                            Log.e("re1",j3.toString());
                        } catch (Exception e2) { }
                    }
                } catch (JSONException e) {
                    Log.e("shin", e.getMessage());

                }
            }
        });

    }


}
