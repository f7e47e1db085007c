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

public class Xidstory_main extends Activity implements
		SlideMenuInterface.OnSlideMenuItemClickListener, View.OnTouchListener,
		SensorEventListener {

	public static PersistentCookieStore myCookieStoremain;
	public static PersistentCookieStore tempCookieStoremain;

	public static String mainmode = "newsfeed";

	Handler beconechk;

	public static int totclass;
	public static int studentgubun;
	public static int edujabgubun;
	public static int menupos;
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

	public static String did = "";
	public static String sitename = "JJ";
	public static String durl = "";
	public static String dpam = "";
	public static String pdid = "";

	static ArrayList<EditTimeClass> m_time;
	static ArrayList<EditRuleClass> m_edit;

	public static long timetabletime;
	public static long logouttime;

	public static ArrayList<String> list;
	public static ArrayList<String> list1;
	static Button backbutton; // back
	static Button homebutton; // home
	static Button subbtn1, subbtn2, subbtn3, subbtn4, subbtn5, subbtn7;
	static Button hbtn, hbtn1;
	static Button homebutton1; // home
	public static int optionmidify;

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
	static String logwrite = "0";

	private PopupWindow mPopupWindow;

	static String autosugang = "0";
	static int groupmodi = 1;
	static String onpup = "0";

	static String autotime = "2";
	static String autooff = "2";
	static String pushsound = "0";

	static Toast t;

	public static String viewgubun = "text";
	public static String viewchk;
	public static String xidshinname = "";
	static long chtime;
	public static String sortkey = "0";
	public static String xidtelno = "";
	static int chksu;
	static int testservercon;

	static ArrayList<STUFeed> stu_orders;
	static ArrayList<STUFeed> pro_orders;
	public static ArrayList<String> pblist;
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
	static Button nobtn;
	static Button sub1btn, sub2btn;
	static Button refreshbtn;
	static String blestatus = "";
	static String blerstatus = "";
	static int pchk = 0;
	static int pchk1 = 0;
	static int pchk2 = 0;
	static int pchk3 = 0;
	static int pchk4 = 0;
	static int pchk5 = 0;
	static int pchk6 = 0;
	static int pchk7 = 0;

	Handler bthandler;
	static AlertDialog adialog;

	int btdiscoverchk = 0;

	static String studentdate = "";
	static String studentdate2 = "";
	static String studentdate3 = "";

	public static String hyear = "";
	public static String hsemester = "";

	final int DEFAULT_PROGRESS_BAR = 1;
	ProgressDialog dlgProgress;
	LinearLayout topmainline, topmainlinetwo;

	public void toastshow(String msg) {
		if (t == null) {
			t = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			t.setText(msg);
		}
		t.show();
	}


	kisa shinc;

	SensorManager manager;
	Sensor sensor;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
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

}
