/*
 * Shows the courses whose enrolment window is open right now and lets the student apply for or
 * cancel each one. onResume loads the stored login values from the local xid_menu database, then
 * student_log_all posts to the server and, on an Ok or Http403 reply, rebuilds the
 * imsi_roll_book_subject_stu table of courses the student already holds. Only after that does it
 * call getsuganglist, which fetches the course list, marks each row applied or not by looking it
 * up in that table, and binds the open rows through FeedAdapter. Row buttons post apply or cancel
 * requests whose Ok reply re-runs student_log_all, so the list refreshes in the same order.
 * Tapping a row opens sganggrouptab3 with every field of its Feed.
 */
package com.bridavan.jju_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The views, list and adapters are static fields, so they refer to whichever instance of this
 * activity was created most recently.
 */
public class sganggrouptab2 extends Activity implements View.OnTouchListener  {
	// Declare Variables
	static ListView mylistview;
	static Button backbutton;
	/**
	 * One shared Toast; toastshow reuses it, so a new message replaces the current text instead of
	 * queueing another toast.
	 */
	static Toast toast;
	String glnum;
	kisa shinc;
	static LinearLayout titlebar;
	/**
	 * Rows currently shown; getsuganglist replaces it on each Ok reply, and it only ever holds
	 * courses whose window is open.
	 */
	static ArrayList<Feed> m_orders;
	static FeedAdapter m_adapter;
	static ArrayList<Feed> m_ordersno;
	static NoFeedAdapter m_adapterno;
	String Lurl = "list";
	static String lastpos, hpos, dpos;
	static String gubun = "";
	static TextView mtext;
	/**
	 * gpos records the first visible list position when a row is tapped; onCreate resets it to 0.
	 */
	static int spos,gpos;
	public void toastshow(String value) {
		// Created lazily on the first call with this activity as context; later calls only swap
		// the text.
		if (toast == null)
			toast = Toast.makeText(this, value, Toast.LENGTH_SHORT);
		else
			toast.setText(value);
		toast.show();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grouptab1);

		// toPlatformInsets needs API 29, so the padding listener is only installed from Android Q
		// up; on older versions the root view gets no inset padding.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
				Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
				v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
				return insets;
			});
		}
		lastpos = "0";
		hpos = "0";
		dpos = "0";
		mtext = (TextView) findViewById(R.id.maintext);
		mylistview = (ListView) findViewById(R.id.mlist);
		mylistview.setOnItemClickListener //아이템을 클릭했을때의 리스너
		(itemClickListener);
		// Starts empty; nothing is listed until getsuganglist's reply binds an adapter.
		m_orders = new ArrayList<Feed>(1);

		titlebar = (LinearLayout) findViewById(R.id.titlebar);
		backbutton = (Button) findViewById(R.id.backbutton);
		// shinc transforms every outgoing payload and incoming reply in this class, so it must
		// exist before onResume sends the first request, which the lifecycle order guarantees.
		shinc=new kisa();
				backbutton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
		gpos=0;
	}



	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// m_adapter is only set once the first course-list reply arrives, so taps before then
			// are ignored.
			if (m_adapter == null)
				return;

			gpos=mylistview.getFirstVisiblePosition();
			// position indexes m_orders, the filtered list handed to the adapter.
			Feed data = m_adapter.getItem(position);

			// Every Feed field goes across as a string extra under its field name; for shown rows
			// s_startdate and s_enddate hold the formatted window, s_max_number the "enrolled /
			// max" text, and kind is "1" or "0".
			Intent intent = new Intent(getApplicationContext(),
					sganggrouptab3.class);
			intent.putExtra("sugang_code", data.getsugang_code());
			intent.putExtra("sugang_name", data.getsugang_name());
			intent.putExtra("sugang_info_num", data.getsugang_info_num());
			intent.putExtra("professor_name", data.getprofessor_name());
			intent.putExtra("class_room", data.getclass_room());
			intent.putExtra("sugang_string_time", data.getsugang_string_time());
			intent.putExtra("sugang_starttime", data.getsugang_starttime());
			intent.putExtra("sugang_endtime", data.getsugang_endtime());
			intent.putExtra("sugang_sub_code", data.getsugang_sub_code());
			intent.putExtra("sugang_startdate", data.getsugang_startdate());
			intent.putExtra("sugang_enddate", data.getsugang_enddate());
			intent.putExtra("sugang_department_name", data.getsugang_department_name());
			intent.putExtra("sugang_department_code", data.getsugang_department_code());
			intent.putExtra("sugang_grade", data.getsugang_grade());
			intent.putExtra("s_startdate", data.gets_startdate());
			intent.putExtra("s_enddate", data.gets_enddate());
			intent.putExtra("s_max_number", data.gets_max_number());
			intent.putExtra("kind", data.getkind());
			startActivity(intent);
		}
	};

	/**
	 * Runs on every return to the foreground, including after sganggrouptab3 closes, so the login
	 * values are reloaded and both lists are fetched again each time.
	 */
	@Override
	public void onResume() {

		PersistentCookieStore myCookieStoremain=Xidstory_main.myCookieStoremain;

		SQLiteDatabase xid_Menudb=this.openOrCreateDatabase("xid_menu",this.MODE_PRIVATE,null);
		// Copies the saved login row into static fields of Xidstory_main before any request is
		// built; the apply and cancel payloads read xidid and xidname from there.
		Cursor cursor=xid_Menudb.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2", null);
		cursor.moveToFirst();
		// On an empty table there is no row to read, so the count check leaves the previous static
		// values in place.
		if(cursor.getCount()>0)
		{

			Xidstory_main.xidid=cursor.getString(0);
			Xidstory_main.xidpass=cursor.getString(1);
			Xidstory_main.xidname=cursor.getString(2);
			Xidstory_main.did=cursor.getString(3);

		}
		cursor.close();
		xid_Menudb.close();

		// Starts the refresh chain; the request is asynchronous, so onResume returns before any
		// reply arrives.
		this.student_log_all();
		super.onResume();
	}

	/**
	 * Posts an empty JSON object, passed through shinc.sencrypt, as the key parameter to the
	 * student_log_all endpoint, with the shared cookie store so the server sees the existing
	 * session.
	 */
	public void student_log_all(){
		Context ctx = getApplicationContext();
		String url=Xidstory_main.MainURL(ctx, "");
		url= url+"student_log_all";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String ss="";

		JSONObject jso =new JSONObject();
		try {
			ss=shinc.sencrypt(jso.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		Log.e("jso",jso.toString());
		params.put("key",ss);
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		// 25000 ms timeout; a timeout or HTTP error lands in onFailure, which shows a toast and
		// closes this screen.
		client.setTimeout(25000);
		client.post(url, params, new AsyncHttpResponseHandler() {
			public void onFailure(int statusCode, Header[] headers,
								  byte[] errorResponse, Throwable e) {

				toastshow(getText(R.string.all_message1).toString());
				finish();

			}

			public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
				String responseString="";
				// A null body leaves responseString empty: the toast shows, then new
				// JSONObject("") throws and the catch only logs, so neither table nor list is
				// touched.
				if(arg2!=null){
					try {
						responseString = shinc.sdecrypt(new String(arg2));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if(responseString.equals(""))	{

					toastshow(getText(R.string.all_message1).toString());
				}
				Log.e("student_log_all",responseString);
				try {

					JSONObject json = new JSONObject(responseString);
					JSONObject json2 = json.getJSONObject("xidedu");
					String xmsg = json2.getString("xmsg");


					// Redirects to login at most once per 10000 ms across every screen sharing
					// Xidstory_main.logouttime; for example, a second NoLogin arriving 4000 ms
					// after the last redirect is ignored.
					if(xmsg.toString().equals("NoLogin"))	{
						if(System.currentTimeMillis()-Xidstory_main.logouttime>10000)	{
							Xidstory_main.logouttime=System.currentTimeMillis();
							Intent intent = new Intent(
									getApplicationContext(),
									loginActivity.class);
							intent.putExtra("mode","prelogin");

							startActivity(intent);

						}
					}

					// Http403 still leads to the course list, but with an empty enrolment table,
					// so every row gets kind "0".
					if(xmsg.toString().equals("Http403"))	{
						SQLiteDatabase xid_Menudb=openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
						xid_Menudb.execSQL("drop table if exists imsi_roll_book_subject_stu");
						xid_Menudb.execSQL("create table if not exists imsi_roll_book_subject_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,policy TEXT,detail TEXT,pro_id TEXT,pro_devicegubun TEXT,pro_deviceid TEXT,pro_macid TEXT,pro_macname TEXT);");
						xid_Menudb.close();
						getsuganglist() ;
					}

					if(xmsg.toString().equals("Ok"))	{
						JSONArray jArry = json.getJSONArray("rollbook");
						int jArsize=jArry.length();
						// Dropping and recreating rebuilds the table from scratch on each reply,
						// so courses the server no longer returns disappear from it.
						SQLiteDatabase xid_Menudb=openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
						xid_Menudb.execSQL("drop table if exists imsi_roll_book_subject_stu");
						xid_Menudb.execSQL("create table if not exists imsi_roll_book_subject_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,policy TEXT,detail TEXT,pro_id TEXT,pro_devicegubun TEXT,pro_deviceid TEXT,pro_macid TEXT,pro_macname TEXT);");
						for (int ij=0;ij<jArsize;ij++)	{
							String sdcode=jArry.getJSONObject(ij).getString("sugang_code");
							// myscode drops the last dash-separated part when the code has 7 or 8
							// parts: "A-B-C-D-E-F-G" (7 parts) becomes "A-B-C-D-E-F"; any other
							// part count keeps the code whole.
							String[] items = sdcode.split("-");
							Log.e("count",Integer.toString(items.length));
							String myscode="";
							if(items.length==7){
								 myscode=items[0]+"-"+items[1]+"-"+items[2]+"-"+items[3]+"-"+items[4]+"-"+items[5];
							}else {
								if(items.length==8){
									myscode=items[0]+"-"+items[1]+"-"+items[2]+"-"+items[3]+"-"+items[4]+"-"+items[5]+"-"+items[6];
								}else 	{
									myscode=jArry.getJSONObject(ij).getString("sugang_code");
								}
							}
							// scode stores the full sugang_code, which getsuganglist matches
							// against; the trimmed myscode goes into sdcode, sgubun is fixed to
							// "rollbook", and the columns from policy onwards stay null.
							xid_Menudb.execSQL("insert into imsi_roll_book_subject_stu(sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate,sclass,sgubun,sdcode) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
									new Object[]{
									jArry.getJSONObject(ij).getString("sugang_info_num"),
									jArry.getJSONObject(ij).getString("sugang_code"),
									jArry.getJSONObject(ij).getString("sugang_name"),
									jArry.getJSONObject(ij).getString("professor_id"),
									jArry.getJSONObject(ij).getString("professor_name"),
									jArry.getJSONObject(ij).getString("class_room"),
									jArry.getJSONObject(ij).getString("sugang_week"),
									jArry.getJSONObject(ij).getString("sugang_starttime"),
									jArry.getJSONObject(ij).getString("sugang_endtime"),
									jArry.getJSONObject(ij).getString("sugang_startdate"),
									jArry.getJSONObject(ij).getString("sugang_enddate"),
									jArry.getJSONObject(ij).getString("sugang_class"),
									"rollbook",
									myscode});
						}
						xid_Menudb.close();
						// Called only after the table is fully written and closed, because
						// getsuganglist reads it to decide each row's kind.
						getsuganglist() ;
					}
				} catch (JSONException e) {
					// A missing key or malformed reply stops parsing at the first failure; rows
					// inserted before it stay in the table and getsuganglist is not called.
					Log.e("shin",e.getMessage());
				}


			}
			});
		Log.e("mmm", "0");


	}



	/**
	 * Asks the server to enrol the current user in one course, doing nothing when get_internet
	 * reports no connection. The payload is a sugangStudentInfoList array with a single entry
	 * built from the arguments plus the stored id and name, with is_interlock "1"; it is passed
	 * through shinc.sencrypt and posted as mqf.
	 */
	public void sugangsaeng_apply_direct_student(String sno,String scode){
		if(get_internet())	return;
		Context ctx = getApplicationContext();
		String url=Xidstory_main.MainURL(ctx, "");
		url= url+"sugangsaeng_apply_direct_student_async";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		JSONArray JArry=new JSONArray();
		JSONObject jso =new JSONObject();
		try {
			JSONObject jso2 =new JSONObject();
			jso2.put("sugang_info_num", sno);
			jso2.put("sugang_student_id", Xidstory_main.xidid);
			jso2.put("sugang_code", scode);
			jso2.put("sugang_student_name", Xidstory_main.xidname);
			jso2.put("is_interlock", "1");
			JArry.put(jso2);
			jso.put("sugangStudentInfoList", JArry);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String ss="";
		Log.e("shin",jso.toString());
		try {
			ss=shinc.sencrypt(jso.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		params.put("mqf",ss);

		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(url, params, new AsyncHttpResponseHandler() {
			public void onFailure(int statusCode, Header[] headers,
								  byte[] errorResponse, Throwable e) {

				toastshow(getText(R.string.all_message2).toString());
				finish();

			}

			public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
				String responseString="";
				if(arg2!=null){
					try {
						responseString=shinc.sdecrypt(new String(arg2));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				if(responseString.equals(""))	{

					toastshow(getText(R.string.all_message1).toString());
				}
				Log.e( "ok",responseString);
				try {

					JSONObject json = new JSONObject(responseString);
					JSONObject json2 = json.getJSONObject("xidedu");
					String xmsg = json2.getString("xmsg");
					if(xmsg.toString().equals("NoLogin"))	{
						if(System.currentTimeMillis()-Xidstory_main.logouttime>10000){
							Xidstory_main.logouttime=System.currentTimeMillis();
							Intent intent = new Intent(
									getApplicationContext(),
									loginActivity.class);
							intent.putExtra("mode","prelogin");

							startActivity(intent);
						}
					}

					// On Ok, student_log_all refetches the enrolment table and then the course
					// list, which flips this row's button to cancel.
					if(xmsg.toString().equals("Ok"))	{
						student_log_all() ;
						toastshow("수강신청 되었습니다");
					}

				} catch (JSONException e) {
					Log.e("shin",e.getMessage());
				}

			}
		});
	}



	/**
	 * Withdrawal counterpart of sugangsaeng_apply_direct_student: the same single-entry list under
	 * mqf, but with is_interlock "0" and no student name, posted to the cancel endpoint.
	 */
	public void sugangsaeng_cancle_direct_student(String sno,String scode){
		if(get_internet())	return;
		Context ctx = getApplicationContext();
		String url=Xidstory_main.MainURL(ctx, "");
		url= url+"sugangsaeng_cancle_direct_student";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		JSONArray JArry=new JSONArray();
		JSONObject jso =new JSONObject();

		try {
			JSONObject jso2 =new JSONObject();
			jso2.put("sugang_info_num", sno);
			jso2.put("sugang_student_id", Xidstory_main.xidid);
			jso2.put("sugang_code", scode);
			jso2.put("is_interlock", "0");
			JArry.put(jso2);
			jso.put("sugangStudentInfoList", JArry);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String ss="";
		Log.e("shin",jso.toString());
		try {
			ss=shinc.sencrypt(jso.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		params.put("mqf",ss);

		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(url, params, new AsyncHttpResponseHandler() {
			public void onFailure(int statusCode, Header[] headers,
								  byte[] errorResponse, Throwable e) {


				toastshow(getText(R.string.all_message2).toString());
				finish();

			}

			public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
				String responseString="";
				if(arg2!=null) {
					try {
						responseString=shinc.sdecrypt(new String(arg2));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				if(responseString.equals(""))	{

					toastshow(getText(R.string.all_message1).toString());
				}
				Log.e("ok",responseString);
				try {

					JSONObject json = new JSONObject(responseString);
					JSONObject json2 = json.getJSONObject("xidedu");
					String xmsg = json2.getString("xmsg");
					if(xmsg.toString().equals("NoLogin"))	{
						if(System.currentTimeMillis()-Xidstory_main.logouttime>10000){
							Xidstory_main.logouttime=System.currentTimeMillis();
							Intent intent = new Intent(
									getApplicationContext(),
									loginActivity.class);
							intent.putExtra("mode","prelogin");

							startActivity(intent);
						}
					}

					// Refreshes through student_log_all so the row returns to the apply state.
					if(xmsg.toString().equals("Ok"))	{
						toastshow("수강신청이 취소 되었습니다");
						student_log_all();
					}

				} catch (JSONException e) {
					Log.e("shin",e.getMessage());
				}

			}
		});
	}



	/**
	 * Fetches every course entry with no request body, rebuilds the imsisuganglist table from
	 * them, and replaces m_orders with those whose enrolment window contains the current time. It
	 * relies on imsi_roll_book_subject_stu already reflecting the latest student_log_all reply.
	 */
	public void getsuganglist()
	{
		if(get_internet())	return;

		Context ctx = getApplicationContext();
		String url=Xidstory_main.MainURL(ctx, "");
		url= url+"sugang_info_config_list";
		AsyncHttpClient client = new AsyncHttpClient();

		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(url, null, new AsyncHttpResponseHandler() {
			public void onFailure(int statusCode, Header[] headers,
								  byte[] errorResponse, Throwable e) {

				toastshow(getText(R.string.all_message2).toString());
				finish();

			}

			public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
				String responseString="";
				if(arg2!=null){
					try {
						responseString = shinc.sdecrypt(new String(arg2));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
					if(responseString.equals(""))	{

						toastshow(getText(R.string.all_message1).toString());
					}

				Log.e("수강목록",responseString);
				try {

					JSONObject json = new JSONObject(responseString);
					JSONObject json2 = json.getJSONObject("xidedu");
					String xmsg = json2.getString("xmsg");
					if(xmsg.toString().equals("NoLogin"))	{
						if(System.currentTimeMillis()-Xidstory_main.logouttime>10000)	{
							Xidstory_main.logouttime=System.currentTimeMillis();
							Intent intent = new Intent(
									getApplicationContext(),
									loginActivity.class);
							intent.putExtra("mode","prelogin");

							startActivity(intent);

						}
					}
					if(xmsg.toString().equals("Ok"))	{
						// A fresh list each time, so the adapter built below never shares rows
						// with an earlier reply.
						m_orders = new ArrayList<Feed>(1);
						if(m_orders != null)
							m_orders.clear();
						JSONArray jArry = json.getJSONArray("result");
						int jArsize=jArry.length();

						SQLiteDatabase xid_Menudb=openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
						xid_Menudb.execSQL("drop table if exists imsisuganglist");
						xid_Menudb.execSQL("create table if not exists imsisuganglist(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_name TEXT,professor_name TEXT,class_room TEXT,sugang_string_time TEXT,sugang_starttime TEXT,sugang_endtime TEXT,sugang_sub_code TEXT,sugang_startdate TEXT,sugang_enddate TEXT);");
						for (int i=0;i<jArsize;i++)	{
							String sugang_start="0";
							String sugang_end="0";
							String config_totalmax="";
							// Entries without sugang_info_config keep start and end "0" and an
							// empty max, so the check before adding excludes them.
							if(jArry.getJSONObject(i).getJSONObject("sugangInfoConfig").has("sugang_info_config")){
								String sugang_info_config=jArry.getJSONObject(i).getJSONObject("sugangInfoConfig").getString("sugang_info_config");
								config_totalmax=jArry.getJSONObject(i).getJSONObject("sugangInfoConfig").getString("max_total_number");
								// A max of "0" is shown as the no-limit label instead of a number.
								if(config_totalmax.equals("0")){
									config_totalmax="제한없음";
								}
								// The config holds start and end as two yyyyMMddHHmm values
								// separated by a comma; temp[0] is the start and temp[1] the end.
								String[] temp=sugang_info_config.split(",");
								String s_startdate=temp[0];
								String s_enddate =temp[1];
								// Formatting now with the same 12-digit pattern lets all three
								// values compare as plain longs, since the fields run from most to
								// least significant; both ends of the window are inclusive.
								SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmm", Locale.KOREA);
								long now=System.currentTimeMillis();
								Date data=new Date(now);
								String nowDate=sdf.format(data);
								//1.now_date toLong 값
								long current=Long.parseLong(nowDate);
								//2.simple to toLong 값
								long start = Long.parseLong(s_startdate);
								long end = Long.parseLong(s_enddate);
								//조건문으로 비교
								if (current >= start && current <= end){
									// Reformats the 12 digits as yyyy-MM-dd HH:mm by cutting at
									// offsets 4, 6, 8 and 10; outside the window both values stay
									// "0".
									sugang_start=s_startdate.substring(0,4)+"-"+s_startdate.substring(4,6)+"-"+s_startdate.substring(6,8)+" "+s_startdate.substring(8,10)+":"+s_startdate.substring(10,12);
									sugang_end=s_enddate.substring(0,4)+"-"+s_enddate.substring(4,6)+"-"+s_enddate.substring(6,8)+" "+s_enddate.substring(8,10)+":"+s_enddate.substring(10,12);
								}
							}else{
								sugang_start="0";
								sugang_end="0";
								config_totalmax="";
							}


							// Every entry is written to imsisuganglist, whether or not its window
							// is open.
							xid_Menudb.execSQL("insert into imsisuganglist(sugang_code,sugang_name,professor_name,class_room,sugang_string_time,sugang_starttime,sugang_endtime,sugang_sub_code,sugang_startdate,sugang_enddate) values(?,?,?,?,?,?,?,?,?,?);",
									new Object[]{
									jArry.getJSONObject(i).getString("sugang_code"),
									jArry.getJSONObject(i).getString("sugang_name"),
									jArry.getJSONObject(i).getString("professor_name"),
									jArry.getJSONObject(i).getString("class_room"),
									jArry.getJSONObject(i).getString("sugang_string_time"),
									jArry.getJSONObject(i).getString("sugang_starttime"),
									jArry.getJSONObject(i).getString("sugang_endtime"),
									jArry.getJSONObject(i).getString("sugang_sub_code"),
									jArry.getJSONObject(i).getString("sugang_startdate"),
									jArry.getJSONObject(i).getString("sugang_enddate")});

							// kind is "1" when the full sugang_code appears in the enrolment table
							// built by student_log_all, else "0"; it decides the row label and
							// which request the row button sends.
							Cursor cursor=xid_Menudb.rawQuery("select * from imsi_roll_book_subject_stu where scode=?", new String[]{jArry.getJSONObject(i).getString("sugang_code")});
							cursor.moveToFirst();
							String skind="0";
							if(cursor.getCount()>0)
							{
								skind="1";
							}
							cursor.close();


							// For example, 12 enrolled with a max of 40 gives "12 / 40"; an entry
							// without config gives "12 / ".
							String config_curmax=jArry.getJSONObject(i).getString("sugang_total_number")+" / "+config_totalmax;

							// Arguments are assigned to Feed fields purely by position, so their
							// order here must match the constructor.
							Feed data=new Feed(jArry.getJSONObject(i).getString("sugang_code"),
									jArry.getJSONObject(i).getString("sugang_name"),
									jArry.getJSONObject(i).getString("sugang_info_num"),
									jArry.getJSONObject(i).getString("professor_name"),
									jArry.getJSONObject(i).getString("class_room"),
									jArry.getJSONObject(i).getString("sugang_string_time"),
									jArry.getJSONObject(i).getString("sugang_starttime"),
									jArry.getJSONObject(i).getString("sugang_endtime"),
									jArry.getJSONObject(i).getString("sugang_sub_code"),
									jArry.getJSONObject(i).getString("sugang_startdate"),
									jArry.getJSONObject(i).getString("sugang_enddate"),
									jArry.getJSONObject(i).getString("sugang_department_name"),
									jArry.getJSONObject(i).getString("sugang_department_code"),
									jArry.getJSONObject(i).getString("sugang_grade"),
									sugang_start,
									sugang_end,
									config_curmax,
									skind);
							// Only entries whose window is open now reach the list.
							if(!sugang_start.equals("0"))
							m_orders.add(data);
						}
						xid_Menudb.close();
					}

					// Runs for any reply that parsed, so a non-Ok xmsg re-binds whatever m_orders
					// already held.
					if(m_orders != null){

						// A new adapter per reply; the sub2item id only goes to the base class,
						// since getView inflates suganglistitem itself.
						m_adapter = new FeedAdapter(getApplicationContext(), R.layout.sub2item, m_orders);

						mylistview.setDividerHeight(1);

						mylistview.setAdapter(m_adapter);
						m_adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					Log.e("shin",e.getMessage());
				}

			}
		});
	}
	/**
	 * One course row: the server fields plus the derived window strings, the "enrolled / max" text
	 * in s_max_number, and kind ("1" applied, "0" not).
	 */
	class Feed {
		private String sugang_code;
		private String sugang_name;
		private String sugang_info_num;
		private String professor_name;
		private String class_room;
		private String sugang_string_time;
		private String sugang_starttime;
		private String sugang_endtime;
		private String sugang_sub_code;
		private String sugang_startdate;
		private String sugang_enddate;
		private String sugang_department_name;
		private String sugang_department_code;
		private String sugang_grade;
		private String s_startdate;
		private String s_enddate;
		private String s_max_number;
		private String kind;



		/**
		 * Takes 18 strings in the order of the field declarations, and each parameter is stored
		 * into the field at the same position.
		 */
		public Feed(String scurse_id_,String sin_name_,String sbook_,String suser_pos,String sday,String stime,
					String srno,String se_no,String egubun,String sadesc,String stitle,
					String penddate,String sin_update ,String sin_mno,String sin_rno,String sin_st,
					String smax,String skind) {
			super();
			sugang_code=scurse_id_;
			sugang_name=sin_name_;
			sugang_info_num=sbook_;
			professor_name=suser_pos;
			class_room=sday;
			sugang_string_time=stime;
			sugang_starttime=srno;
			sugang_endtime=se_no;
			sugang_sub_code=egubun;
			sugang_startdate=sadesc;
			sugang_enddate=stitle;
			sugang_department_name=penddate;
			sugang_department_code=sin_update;
			sugang_grade=sin_mno;
			s_startdate=sin_rno;
			s_enddate=sin_st;
			s_max_number=smax;
			kind=skind;
		}
		public String getsugang_code() {
			return sugang_code;
		}
		public String getsugang_name() {
			return sugang_name;
		}
		public String getsugang_info_num() {
			return sugang_info_num;
		}

		public String getprofessor_name() {
			return professor_name;
		}
		public String getclass_room() {
			return class_room;
		}
		public String getsugang_string_time() {
			return sugang_string_time;
		}

		public String getsugang_starttime() {
			return sugang_starttime;
		}

		public String getsugang_endtime() {
			return sugang_endtime;
		}
		public String getsugang_sub_code() {
			return sugang_sub_code;
		}
		public String getsugang_startdate() {
			return sugang_startdate;
		}
		public String getsugang_enddate() {
			return sugang_enddate;
		}
		public String getsugang_department_name() {
			return sugang_department_name;
		}
		public String getsugang_department_code() {
			return sugang_department_code;
		}

		public String getsugang_grade() {
			return sugang_grade;
		}

		public String gets_startdate() {
			return s_startdate;
		}

		public String gets_enddate() {
			return s_enddate;
		}

		public String gets_max_number() {
			return s_max_number;
		}

		public String getkind() {
			return kind;
		}
		public void setsugang_code(String sugang_code) {
			this.sugang_code = sugang_code;
		}
		public void setsugang_name(String sugang_name) {
			this.sugang_name = sugang_name;
		}
		public void setsugang_info_num(String sugang_info_num) {
			this.sugang_info_num = sugang_info_num;
		}

		public void setprofessor_name(String professor_name) {
			this.professor_name = professor_name;
		}
		public void setclass_room(String item_status1) {
			this.class_room = item_status1;
		}
		public void setsugang_string_time(String sugang_string_time) {
			this.sugang_string_time = sugang_string_time;
		}

		public void setsugang_starttime(String sugang_starttime) {
			this.sugang_starttime = sugang_starttime;
		}

		public void setsugang_endtime(String sugang_endtime) {
			this.sugang_endtime = sugang_endtime;
		}

		public void setsugang_sub_code(String sugang_sub_code) {
			this.sugang_sub_code = sugang_sub_code;
		}
		public void setsugang_startdate(String sugang_startdate) {
			this.sugang_startdate = sugang_startdate;
		}
		public void setsugang_enddate(String sugang_enddate) {
			this.sugang_enddate = sugang_enddate;
		}
		public void setsugang_department_name(String sugang_department_name) {
			this.sugang_department_name = sugang_department_name;
		}
		public void setsugang_department_code(String sugang_department_code) {
			this.sugang_department_code = sugang_department_code;
		}
		public void setsugang_grade(String sugang_grade) {
			this.sugang_grade = sugang_grade;
		}

		public void sets_startdate(String s_startdate) {
			this.s_startdate = s_startdate;
		}

		public void sets_enddate(String s_enddate) {
			this.s_enddate = s_enddate;
		}

		public void sets_max_number(String s_max_number) {
			this.s_max_number = s_max_number;
		}
		public void setkind(String kind) {
			this.kind = kind;
		}

	}

	/**
	 * Binds Feed rows to suganglistitem views, reusing convertView whenever the list recycles one.
	 */
	private class FeedAdapter extends ArrayAdapter<Feed> {
		private ArrayList<Feed> items;

		public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> objects) {
			super(context, textViewResourceId, objects);

			// Keeps the same list object given to ArrayAdapter, so items.get and the base class
			// count refer to the same rows.
			this.items = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			if (v == null) {

				LayoutInflater vi;
				vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.suganglistitem, null);

			}
			// o is final so the click listener below acts on this row's Feed.
			final Feed o = items.get(position);

			if (o != null) {
				TextView checkbox=(TextView)v.findViewById(R.id.date1);
				Button btn1=(Button)v.findViewById(R.id.mbutton);
				TextView addr =(TextView)v.findViewById(R.id.contentmtext);
				TextView secondtitle =(TextView)v.findViewById(R.id.snametext);
				LinearLayout dday = (LinearLayout) v.findViewById(R.id.cyline1);


				if (secondtitle != null) {
					secondtitle.setText("수업명: " + o.getsugang_name() );
				}

				if (addr != null) {
					addr.setText("교수명: " +o.getprofessor_name());
				}
				// Label and button text both follow kind: "1" shows the applied label in black
				// with a cancel button, anything else the available label in red with an apply
				// button.
				if(checkbox!=null)	{
					if(o.getkind().equals("1"))		{
						checkbox.setTextColor(Color.BLACK);
						checkbox.setText("신청\n완료");
						btn1.setText("수강취소");
					}
					else	{
						checkbox.setTextColor(Color.RED);
						checkbox.setText("신청\n가능");
						btn1.setText("수강신청");
					}
				}
				if(btn1!=null)	{

					// The listener is reassigned on every bind, since a recycled view would
					// otherwise keep the previous row's listener and act on the wrong course.
					btn1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v2) {
							// already enrolled: cancel, otherwise apply
							if(o.getkind().equals("1"))		{
								sugangsaeng_cancle_direct_student(o.getsugang_info_num(),o.getsugang_code());
							}
							else	{
								sugangsaeng_apply_direct_student(o.getsugang_info_num(),o.getsugang_code());
							}
						}
					});
				}


			}
			return v;
		}
	}
	/**
	 * Returns the nofeeditem view for every position, reusing convertView when given; no row data
	 * is bound.
	 */
	private class NoFeedAdapter extends ArrayAdapter<Feed> {
		private ArrayList<Feed> items;

		public NoFeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> objects) {
			super(context, textViewResourceId, objects);

			this.items = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			if (v == null) {

				LayoutInflater vi;
				vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.nofeeditem, null);

			}

			return v;
		}
	}

	/**
	 * Returns true to mean no connection, after showing the chmsg_str4 toast; each caller returns
	 * early on true. It reads network types 0 and 1 through ConnectivityManager.getNetworkInfo.
	 */
	public boolean get_internet()
	{

		try
		{
			ConnectivityManager manager = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);

			// When type 0 has state info, the device counts as offline only if neither type 0 nor
			// type 1 is connected; otherwise type 1 alone decides.
			if (manager.getNetworkInfo(0) != null && manager.getNetworkInfo(0).getState() != null)
			{
				if (
						(manager.getNetworkInfo(0).getState() != NetworkInfo.State.CONNECTED)
								&&
								(manager.getNetworkInfo(1).getState() != NetworkInfo.State.CONNECTED)
				)
				{

					toastshow(getText(R.string.chmsg_str4).toString());
					return true;
				}
				else
				{
					return false;
				}
			}
			else
			{
				if  (	manager.getNetworkInfo(1).getState() != NetworkInfo.State.CONNECTED) {

					toastshow(getText(R.string.chmsg_str4).toString());


					return true;
				}
				else
				{
					return false;
				}
			}
		}
		catch (Exception p)
		{

		}
		// Any exception inside the checks is swallowed and the method reports connected, so the
		// caller sends its request anyway.
		return false;
	}

	/**
	 * Returns false so touches are never consumed here and normal view handling continues.
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return false;
	}



}
