/*
 * Lets a student confirm attendance by typing a code for one or more class sessions passed in
 * through the launching Intent. onCreate builds a time window from the earliest start and latest
 * end found in the local SQLite table roll_book_subject_stu, and enables the button only inside
 * it. A click checks the window again, then getstudenttime fetches the day's session details and
 * compares field 5 of each matching session's detail string with the typed code. Only when the
 * match count equals grnoList's size does sendchk post the attendance. The static fields carry
 * this state between the handlers and across instances.
 */
package com.bridavan.jju_abookn;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class chsangstunew3 extends Activity {
	private static final long SCAN_PERIOD = 10000L;
	/**
	 * These fields are static, so each onCreate that receives extras overwrites values that
	 * earlier instances of this activity also read.
	 */
	static String classid,classname,policy,rno,dgubun="",timet="",detail;;
	Button backbutton;
	/**
	 * Session numbers, read by position in step with sclasslist in the onCreate loop
	 * (grnoList.get(k)), so it must hold at least as many entries as sclasslist.
	 */
	static ArrayList<String> grnoList=new ArrayList<String>();

	int val=0;
	static EditText messageedit;
	TextView maintext1,maintext2,maintext3,maintext4,ilnumtext;
	Button pbutton;
	kisa shinc;

	Bitmap check_round_no = null;
	Bitmap check_round_suc = null;
	Bitmap check_round_error = null;

	static int bcnt = 0;
	Handler bthandler, handler; //타이머

	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothAdapter mBtAdapter;
	private Handler mHandler;
	private boolean mScanning;
	
	static int twochk = 0;
	static int twocnt = 0;
	
	SQLiteDatabase db;
	/**
	 * starttime and endtime are four-digit HHmm strings compared as integers, so "0930" becomes
	 * 930. With the "0000" defaults, the click check passes only at 00:00.
	 */
	static String starttime = "0000";
	static String endtime = "0000";
	static int anicount = 0;
	static int chkchul = 0;
	static String[] sclasslist = null;
	static String[] stimelist = null;
	static String chkswin = "";
	
	static int timechk = 0;
	static String logstr = "";
	static Toast t = null;
	/**
	 * A single static Toast is reused, so a new message replaces the visible text instead of
	 * queueing behind it.
	 */
	public void toastshow(String s){
		if( t == null ){
			t = Toast.makeText(this, s, Toast.LENGTH_SHORT);
		}else{
			t.setText(s);
		}
		
		t.show();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chsang_stu_new3);
		// The guard exists because Insets.toPlatformInsets needs API 29. The root view is padded
		// by the system-bar insets so content is not drawn under the status or navigation bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
				Insets statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
				v.setPadding(
						statusBarInsets.left,
						statusBarInsets.top,
						statusBarInsets.right,
						statusBarInsets.bottom
				);
				return insets;
			});
		}
		check_round_no = BitmapFactory.decodeResource(getResources(), R.drawable.check_round_no);
		check_round_suc = BitmapFactory.decodeResource(getResources(), R.drawable.check_round_suc);
		check_round_error = BitmapFactory.decodeResource(getResources(), R.drawable.check_round_error);
		backbutton = (Button)findViewById(R.id.backbutton);
		maintext1 = (TextView)findViewById(R.id.memtexta1);
		maintext2 = (TextView)findViewById(R.id.memtexta2);
		maintext3 = (TextView)findViewById(R.id.memtexta3);
		maintext4 = (TextView)findViewById(R.id.memtexta4);
		// ilnumtext and messageedit are both looked up from R.id.messageedit, so they refer to one
		// field: reading ilnumtext and disabling messageedit act on the same view.
		ilnumtext = (TextView)findViewById(R.id.messageedit);
		pbutton = (Button)findViewById(R.id.pbutton);
		messageedit = (EditText) findViewById(R.id.messageedit);
		shinc = new kisa();
		backbutton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		pbutton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty, "0" and "1" are rejected before any request, since the server uses 0 and
				// 1 in detail field 5 for "not generated" and "closed" (see the toasts in
				// getstudenttime).
				if (ilnumtext.getText().toString().equals("") || ilnumtext.getText().toString().equals("0") || ilnumtext.getText().toString().equals("1")) {
					toastshow("인증번호를 입력하세요");
					return;
				}
				long mNow=System.currentTimeMillis();
				Date mReDate=new Date(mNow);
				SimpleDateFormat mFormat=new SimpleDateFormat("yyyy년 MM월 dd일", Locale.KOREA);
				SimpleDateFormat mFormat1=new SimpleDateFormat("HHmm", Locale.KOREA);
				String sdate =  mFormat.format(mReDate);
				String stime =  mFormat1.format(mReDate);
				// The window is checked again at click time because the screen can stay open past
				// endtime. For example, 14:05 gives 1405, which passes for start 1400 and end
				// 1450.
				if( Integer.parseInt(starttime) <= Integer.parseInt(stime) && Integer.parseInt(endtime) >= Integer.parseInt(stime))
				{
					getstudenttime();
				}else{
					toastshow("수업시간이 지났습니다.");
				}
			}
		});
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			// The button stays disabled until the window check below succeeds.
			pbutton.setEnabled(false);
			classid = extras.getString("classid");
			classname = extras.getString("classname");
			timet = extras.getString("timet");
			sclasslist = new String[1];
			stimelist = new String[1];
			sclasslist[0] = classid;
			sclasslist = extras.getStringArray("sclass");
			stimelist = extras.getStringArray("stime");
			policy = extras.getString("policy");
			detail = extras.getString("detail");
			grnoList = extras.getStringArrayList("rnolist");
			long mNow=System.currentTimeMillis();
			Date mReDate=new Date(mNow);
			long mNow2 = System.currentTimeMillis() + (1000 * 60 * 5);
			long mNow3 = System.currentTimeMillis() - (1000 * 60 * 5);
			SimpleDateFormat mFormat=new SimpleDateFormat("yyyy년 MM월 dd일", Locale.KOREA);
			SimpleDateFormat mFormat1=new SimpleDateFormat("HHmm", Locale.KOREA);
			String sdate =  mFormat.format(mReDate);
			String stime =  mFormat1.format(mReDate);
			Date mReDate2 = new Date(mNow2);
			String stime2 = mFormat1.format(mReDate2);
			Date mReDate3 = new Date(mNow3);
			String stime3 = mFormat1.format(mReDate3);
			maintext1.setText(sdate);
			maintext3.setText(classname);
			maintext4.setText(timet);
			Log.e("policy", policy);

			

			// The last hyphen segment becomes swin and the rest is rejoined as the code. For
			// example, "AB-12-3" gives sccode "AB-12" and swin "3". A value with no hyphen gives
			// the whole string for both.
			String sccode = sclasslist[0].split("-")[0];
			String swin = sclasslist[0].split("-")[sclasslist[0].split("-").length-1];
			for(int i=1; i<( sclasslist[0].split("-").length-1); i++){
				sccode = sccode + "-" + sclasslist[0].split("-")[i];
			}
			Log.e("scode", sccode);
			Log.e("swin", swin);
			chkswin = swin;

			// detail must have at least 11 comma-separated fields, or reading index 10 throws
			// ArrayIndexOutOfBoundsException.
			String[] dapolicy = detail.split(",");

			if (dapolicy[10].equals("1")) {
				twochk = 1;
			}else{
				twochk = 0;
			}

			db=openOrCreateDatabase("xid_menu",SQLiteDatabase.OPEN_READWRITE, null);

			// The table is created if it does not exist, so the query below does not fail on a
			// fresh database.
			db.execSQL("create table if not exists roll_book_subject_stu("
					+"sun INTEGER PRIMARY KEY AUTOINCREMENT"
					+",sno TEXT"
					+",scode TEXT"
					+",sname TEXT"
					+",spid TEXT"
					+",spname TEXT"
					+",sclassroom TEXT"
					+",sweek TEXT"
					+",sstarttime TEXT"
					+",sendtime TEXT"
					+",sstartdate TEXT"
					+",senddate TEXT"
					+",sclass TEXT"
					+",sgubun TEXT"
					+",sdcode TEXT"
					+",policy TEXT"
					+",detail TEXT"
					+",pro_id TEXT"
					+",pro_devicegubun TEXT"
					+",pro_deviceid TEXT"
					+",pro_macid TEXT"
					+",pro_macname TEXT"
					+ ");");
			
			// 10000 is above any HHmm value (at most 2359) and 0 is at or below all of them, so
			// the first row found replaces both. Rows 0900–1050 and 1000–1150 give a window of
			// 900–1150. If no row matches, the window stays 10000..0, which no time satisfies.
			String ststime = "10000";
			String etime = "0";
			for( int k=0; k< sclasslist.length; k++ ){
				String[] samtList = null;
				samtList = sclasslist[k].split("-");
				String sccode1 = samtList[0];
				for( int p=1; p< samtList.length-1; p++ ){
					sccode1 = sccode1 + "-" + samtList[p];
				}				
				// The code is rebuilt the same way as sccode above, and it is paired with the
				// session number at the same index k.
				Cursor cur = db.rawQuery("select sstarttime,sendtime from roll_book_subject_stu where sgubun='rollbook' and scode=? and sno=?", new String[]{ sccode1, String.valueOf(grnoList.get(k)) });
				cur.moveToFirst();
				// moveToFirst on an empty cursor leaves no row, so the count check keeps getString
				// from being called without data.
				if (cur.getCount() != 0) {
					String starta = cur.getString(0);
					String enda = cur.getString(1); //종료시간
					
					if( Integer.parseInt(ststime) > Integer.parseInt(starta) ){
						ststime = starta;
					}
					if( Integer.parseInt(etime) < Integer.parseInt(enda) ){
						etime = enda;
					}
				}
				cur.close();
			}
			db.close();
			starttime = ststime;
			endtime = etime;
			timechk = 1;
			// stime is the current HHmm. The button is enabled only when the start is at or before
			// it and the end is at or after it, both inclusive.
			if( Integer.parseInt(ststime) <= Integer.parseInt(stime) && Integer.parseInt(etime) >= Integer.parseInt(stime))
			{
				pbutton.setEnabled(true);
			}else{
				timechk = 0;
				pbutton.setEnabled(false);
				maintext2.setText(getText(R.string.chmsg_str14).toString());
				messageedit.setEnabled(false);
			}
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	public void getstudenttime() {
		String url = "";
		// The request body is key = shinc.sencrypt of an empty JSON object. It is sent with the
		// shared cookie store Xidstory_main.myCookieStoremain and a 25-second timeout.
		String chkmains = Xidstory_main.MainURL(getApplicationContext(),"");
		url = chkmains+"today_week_attend_detail";
		RequestParams params = new RequestParams();
		JSONObject jso = new JSONObject();
		String jsostr = "";
		try {
			jsostr = shinc.sencrypt(jso.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.e("jso",jso.toString());
		params.put("key", jsostr);
		AsyncHttpClient client = new AsyncHttpClient();
		try {
			// If the socket factory cannot be set, the error is printed and the client keeps its
			// default settings.
			client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
		}catch (Exception e) {
			e.printStackTrace();
		}
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				toastshow(getText(R.string.all_message1).toString());
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String resultString = "";
				if( responseBody != null){
					try {
						resultString = shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e3) {
						e3.printStackTrace();
					}
				}
				// An empty result shows the toast but still reaches the parse below. There new
				// JSONObject("") throws JSONException, which is logged.
				if(resultString.toString().equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}
				try {
					String xmsg="";
					JSONObject jsonObject = new JSONObject(resultString);
					JSONObject jsonObject1 = jsonObject.getJSONObject("xidedu");
					xmsg = jsonObject1.getString("xmsg");
					if( xmsg.toString().equals("NoLogin")) {
						// The login screen is opened in "prelogin" mode at most once per 10
						// seconds, using the shared Xidstory_main.logouttime, so responses that
						// arrive close together do not stack login screens.
						if( (System.currentTimeMillis() - Xidstory_main.logouttime) > 10000  ) {
							Xidstory_main.logouttime = System.currentTimeMillis();
							Log.e("loginactivity3","3333");
							final Intent intent1 = new Intent(getApplicationContext(), loginActivity.class);
							intent1.putExtra("mode", "prelogin");
							startActivity(intent1);
						}
					}
					if(xmsg.toString().equals("Ok")){
						int sendchk = 0;
						String dso="";
						JSONArray jArray= jsonObject.getJSONArray("rollbook");
						for (int i = 0; i < jArray.length(); i++) {
							String xxpolicy = jArray.getJSONObject(i).getString("week_attend_policy").toString();
							String xxdetail = jArray.getJSONObject(i).getString("week_attend_detail").toString();
							String xxrno = jArray.getJSONObject(i).getString("sugang_week_info_num").toString();
							if( xxdetail == null ){
								xxdetail = "1,30,90,0,0,0,0,0,0,0,0,0";
							}
							// A detail string with fewer than 12 fields is replaced by a 12-field
							// default, so reading index 5 below cannot go out of range.
							if( xxdetail != null && xxdetail.split(",").length < 12 ) {
								xxdetail = "1,30,90,0,0,0,0,0,0,0,0,0";
							}
							int cnt=0;
							// Counts how many grnoList entries equal this row's session number.
							// Rows that belong to other sessions are skipped entirely.
							for(int ss=0; ss<grnoList.size(); ss++ ){
								if( xxrno.toString().equals(grnoList.get(ss)) ){
									cnt++;
								}
							}
							if( cnt > 0 ){
								String[] dapolicy = xxdetail.split(",");
								if( dapolicy[5].toString().equals(ilnumtext.getText().toString()) ){
									sendchk++;
								}
								// dso keeps field 5 of the last matching row, and only that value
								// chooses the failure message below.
								dso = dapolicy[5].toString();
							}
						}
						// For example, with grnoList ["101","102"], both rows carrying "4821" and
						// "4821" typed, sendchk reaches 2 and the submit runs. If one row holds
						// "0", sendchk is 1, and the message depends on dso.
						if( sendchk != 0 && sendchk == grnoList.size() ){
							sendchk();
						} else {
							// "0" means no code has been generated yet and "1" means check-in is
							// closed. Any other value is reported as a wrong code.
							if( dso.toString().equals("0") ){
								toastshow("교수님이 아직 인증번호를 생성하지 않았습니다.");
							}else if( dso.toString().toString().equals("1") ){
								toastshow("교수님이 출석체크를 마감하였습니다.");
							}else{
								toastshow("인증번호가 맞지 않습니다.");
							}

						}
					}

				}catch (JSONException e) {
					Log.e("shin", e.getMessage());
				}
			}
		});
	}

	/**
	 * Builds one entry per grnoList item with kind "2". It adds an attendMethod object holding the
	 * site name, the typed code, a timestamp and "TEXT", together with the student and device ids
	 * from Xidstory_main statics. The whole object is posted as the "stuchk" parameter after
	 * passing through shinc.sencrypt.
	 */
	public void sendchk(){
		String url = "";
		String chkmains = Xidstory_main.MainURL(getApplicationContext(),"");
		url = chkmains+"stuchk";
		RequestParams params = new RequestParams();
		JSONObject jso = new JSONObject();

		try {
			JSONArray attendResultList = new JSONArray();
			for( int i=0; i<grnoList.size(); i++) {
				String sugang_week_info_num = grnoList.get(i); //강의시간번호
				String sugang_attend_kind = "2"; //출결종류: 텍스트 입력(인증번호)
				JSONObject ja = new JSONObject();
                ja.put("sugang_week_info_num", sugang_week_info_num);
                ja.put("sugang_attend_kind", sugang_attend_kind);
                attendResultList.put(ja);
            }
			// The timestamp has 14 digits. For example, 14:05:09 ends the string with 140509.
			SimpleDateFormat mFormat1=new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
			long mNow=System.currentTimeMillis();
			Date mReDate=new Date(mNow);
			String stime =  mFormat1.format(mReDate);

			JSONObject jso2 = new JSONObject();
			jso2.put("at_si",Xidstory_main.sitename);
			jso2.put("at_wh",ilnumtext.getText().toString());
			jso2.put("ph_time",stime);
			jso2.put("method","TEXT");

			jso.put("sugang_student_id", Xidstory_main.xidid);
			jso.put("device_id", Xidstory_main.did);
			jso.put("attendResultList", attendResultList);
			jso.put("attendMethod", jso2);
		}catch (JSONException e) {
			e.printStackTrace();
		}

		String jsostr = "";
		try {
			jsostr = shinc.sencrypt(jso.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("stuchk", jsostr);
		AsyncHttpClient client = new AsyncHttpClient();
		try {
			client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
		}catch (Exception e) {
			e.printStackTrace();
		}
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				toastshow(getText(R.string.all_message1).toString());
				// Unlike the failure path in getstudenttime, a failed submit closes the screen.
				finish();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String resultString = "";
				if( responseBody != null){
					try {
						resultString = shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e3) {
						e3.printStackTrace();
					}
				}
				if(resultString.toString().equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}
				try {
					String sxmsg="";
					JSONObject jsonObject = new JSONObject(resultString);
					JSONObject jsonObject1 = jsonObject.getJSONObject("xidedu");
					sxmsg = jsonObject1.getString("xmsg");
					if( sxmsg.toString().equals("NoLogin")) {
						if( (System.currentTimeMillis() - Xidstory_main.logouttime) > 10000  ) {
							Xidstory_main.logouttime = System.currentTimeMillis();
							final Intent intent1 = new Intent(getApplicationContext(), loginActivity.class);
							intent1.putExtra("mode", "prelogin");
							startActivity(intent1);
						}
					}
					if(sxmsg.toString().equals("Ok")){
						// After success, the button and the code field are disabled so the same
						// attendance cannot be sent twice from this screen.
						pbutton.setEnabled(false);
						ilnumtext.setEnabled(false);
						maintext2.setText("출석처리 되었습니다.");
						toastshow(getText(R.string.chmsg_str20).toString());
					}
				}catch (JSONException e) {

				}
			}
		});
	}
	
}
