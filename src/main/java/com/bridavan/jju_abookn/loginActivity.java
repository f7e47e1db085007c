/*
 * Runs the login screen. It collects an id and password and sends them, with device details, to a
 * server login endpoint. On success it rebuilds the local SQLite database xid_menu and the saved
 * preferences, then checks whether the app needs an update. Three entry points build the same kind
 * of request: the login button, onResume when the launching intent carries mode "auto", and
 * prelogin for mode "prelogin", which stores only credentials and semester and then returns
 * RESULT_OK. Each request JSON goes through shinc.sencrypt into a single "key" form parameter, and
 * each response goes through shinc.sdecrypt before parsing. Results reach other screens through
 * static fields of Xidstory_main and through XidPreference.
 */
package com.bridavan.jju_abookn;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding the login form. Most of its state lives in static fields, so the version
 * strings, the update-prompt guard and the permission flags keep their values across instances for
 * the life of the process.
 */
public class loginActivity extends Activity {
	/**
	 * Id and password inputs. onResume prefills them from xid_log2, and every login path reads
	 * them back.
	 */
	EditText idedit;
    EditText passedit;

    /**
     * Root layout. Tapping it hides the keyboard, and on Android 10 and later it is padded by the
     * system bar insets.
     */
    LinearLayout imgline;

	/**
	 * versionName of the installed package, read in onCreate and again after a successful login.
	 * It goes into the "receive" request field and is compared with newversion1 in getpsdata.
	 */
	static String oldversion="";
    /**
     * Version reported by the server in the login response. It is "1.0" when a PsOk response
     * carries none.
     */
    static  String newversion1="";
    /**
     * Guard for newversion. "0" lets the update dialog appear, and the value becomes "1" the first
     * time it is reached, so the prompt is offered at most once per process.
     */
    static String popcnt="0";
	/**
	 * Package name passed to newversion to build the store link; it is set after a successful
	 * login.
	 */
	static String packname="";
	/**
	 * Single shared Toast reused by toastshow.
	 */
	static Toast t;
	Button loginbutton;
	/**
	 * Progress dialog created by onCreateDialog. The button and auto-login callbacks dismiss it
	 * through this field, so showDialog must have run before they fire.
	 */
	ProgressDialog dlgProgress;
	/**
	 * Dialog id passed to showDialog and removeDialog and matched in onCreateDialog.
	 */
	final int DEFAULT_PROGRESS_BAR = 1;
	/**
	 * Set to 1 by pri while no privacy consent row exists and the consent dialog is open, and 0
	 * otherwise. onResume skips automatic login while it is 1.
	 */
	int priv=0;
	/**
	 * Object whose sencrypt and sdecrypt transform every login request body and every response.
	 */
	kisa shinc;

    //블루투스
    private BluetoothAdapter mBluetoothAdapter = null;//블루투스

    /**
     * Once handler4 receives a message, it re-posts itself every second and finishes the activity
     * when pscount reaches 10.
     */
    Handler handler3, handler4;
    /**
     * Tick counter for handler4. Being static, it starts at 0 only once per process.
     */
    static int pscount = 0;

    /**
     * pchk becomes 1 when a denial opens CALLDialog and goes back to 0 only through that dialog's
     * settings button. pchk1 to pchk5 are cleared on a grant and on that same button.
     */
    static int pchk=0;
    static int pchk1=0;
    static int pchk2=0;
    static int pchk3=0;
    static int pchk4=0;
    static int pchk5=0;
    /**
     * Most recent permission dialog built by CALLDialog.
     */
    static AlertDialog ad;
    /**
     * Underlined label that opens the help page when tapped.
     */
    TextView maintext1;


    /**
     * Creates the Toast once and afterwards only swaps its text, so a new message replaces the one
     * on screen instead of queueing behind it.
     */
    public void toastshow(String msg){
		if(t==null){
			t = Toast.makeText(this,msg, Toast.LENGTH_SHORT);
		}
        else {
            t.setText(msg);
        }
        t.show();
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // toPlatformInsets returns android.graphics.Insets, which exists only from API 29, hence
        // the Q check. Below that no inset padding is applied.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
                // Pads the root by the status and navigation bar sizes so the form is not drawn
                // under them. The insets are returned unconsumed for child views.
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                return insets;
            });
        }
		// Any exception while looking up and setting up the views is shown as a toast with its
		// message.
		try{
			loginbutton = (Button)findViewById(R.id.loginbuttonb);
	        idedit = (EditText)findViewById(R.id.idedit);
	        passedit = (EditText)findViewById(R.id.passedit);
            imgline = (LinearLayout)findViewById(R.id.main);
            maintext1 = (TextView)findViewById(R.id.maintext1);
            // Html.fromHtml renders the <u> tag, so the label is drawn underlined like a link.
            String text_1 = "<u>Q&A 바로가기</u>";
            maintext1.setText(Html.fromHtml(text_1));

            // Creates the CookieSyncManager singleton; CookieSyncManager.getInstance throws
            // IllegalStateException if createInstance has not been called first.
            CookieSyncManager.createInstance(loginActivity.this);



		}catch(Exception e){
			toastshow(e.getMessage());
		}

        shinc = new kisa();
		PackageInfo info = null;
		// NameNotFoundException is ignored. info then stays null and oldversion keeps its previous
		// value, which is empty at first.
		try {
			info = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0 );
		} catch (PackageManager.NameNotFoundException e) {
		}
		if(info!=null){
			oldversion = info.versionName; //기기에 설치되어있는 버전을 구한다
		}

        // Each message increments pscount and schedules the next one a second later; when pscount
        // reaches 10, pending messages are removed and the activity finishes. Example: a first
        // message at t=0 gives pscount 1, and pscount reaches 10 at about t=9 s, followed by
        // finish.
        handler4 = new Handler() {
            public void handleMessage(Message msg) {
                pscount++;
                if (pscount < 10) {
                    handler4.sendEmptyMessageDelayed(0, 1000);
                } else {
                    handler4.removeMessages(0);
                    finish();
                }
            }
        };

		// The LengthFilter rejects input past 20 characters, and the watchers below trim anything
		// over 19, so each field holds at most 19 characters.
		idedit.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(20)});
		passedit.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(20)});

		idedit.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			// When the text exceeds 19 characters, a toast is shown and the text is set back to
			// its first 19 characters with the cursor at the end. Setting the text calls
			// onTextChanged again with length 19, which does not exceed 19, so it does not loop.
			// Example: pasting 20 characters keeps the first 19.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()>19){
					toastshow(getText(R.string.all_message17).toString());
					idedit.setText(idedit.getText().toString().substring(0, 19));   	   			
	                int pos = idedit.getText().toString().length();
	                idedit.setSelection(pos); 
				}	
			}
		});

		passedit.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			// Same 19-character trim as the id field, with the password-specific message.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()>19){
					toastshow(getText(R.string.all_message18).toString());
					passedit.setText(passedit.getText().toString().substring(0, 19));   	   			
	                int pos = passedit.getText().toString().length();
	                passedit.setSelection(pos); 
				}	
			}
		});

		imgline.setOnClickListener(new View.OnClickListener() {

	  	     public void onClick(View v) {
	  	    	// The window token of passedit belongs to the same window as idedit, so the
	  	    	// keyboard closes whichever field has focus.
	  	    	InputMethodManager inputManager = ( InputMethodManager ) getSystemService(Context.INPUT_METHOD_SERVICE);
  	    		inputManager.hideSoftInputFromWindow(passedit.getWindowToken(), 0 );  
	  	      }
	  	 });

        maintext1.setOnClickListener(new View.OnClickListener() {

            // Opens the help web page in whatever app handles ACTION_VIEW for http links.
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://qna.helpdesk.example/index.html?scCode=10006"));
                startActivity(i);
            }
        });


		loginbutton.setOnClickListener(new View.OnClickListener() {

	  	     public void onClick(View v) {
				// get_internet returns true when no connection is available and has already shown
				// a toast, so true ends the click here.
				if(get_internet()){
					return;
				}
	  	     	// Ids and passwords need at least 3 characters. The 20-character upper checks
	  	     	// below match the input filter.
	  	     	if(idedit.getText().length()<3){
						toastshow(getText(R.string.all_message19).toString());
	  	     		return;
	  	     	}
	  	     	if(passedit.getText().length()<3){
	  	     		toastshow(getText(R.string.all_message20).toString());
	  	     		return;
	  	     	}
	  	     	if(idedit.getText().length()>20){
	  	     		toastshow(getText(R.string.all_message17).toString());
					return;
				}
				if(passedit.getText().length()>20){
					toastshow(getText(R.string.all_message18).toString());
					return;
				}


	  	   		try{
		  	     	//블루투스
		  	   		SQLiteDatabase db1 = openOrCreateDatabase("xid_menu", SQLiteDatabase.CREATE_IF_NECESSARY, null);
					db1.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
							"mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
					Cursor c1 = db1.rawQuery("select * from xid_log3", null);
	        	    c1.moveToFirst();
					if(c1.getCount()==0){
	        	    }else{
	        	    	Xidstory_main.mac_id = c1.getString(1);
	        	    	Xidstory_main.mac_name = c1.getString(2);
	        	    }
					c1.close();
		  	     	db1.close();
				}catch(Exception e){
					Log.e("error",e.getMessage());
				}
		  	    
		  	    if(Xidstory_main.mac_id.equals("-1")==true||Xidstory_main.mac_id.equals("0")==true){
		  	    	if(Xidstory_main.mac_id==null){
		  	    		toastshow(getText(R.string.all_message16).toString());
		  	    		return;
		  	    	}
		  	    }
				// A missing device name falls back to "Android".
				if(Xidstory_main.mac_name==null){
					Xidstory_main.mac_name="Android";
				}
		  	    String id = idedit.getText().toString();
  	     		// Spaces and double quotes are removed from the id. The resulting idstr is both
  	     		// the login id and the argument to MainURL, whose returned base gets rb_login.php
  	     		// appended.
  	     		String idstr = id.replaceAll(" ", "").replaceAll("\"", ""); 
				String urlbase = Xidstory_main.MainURL(getApplicationContext(),idstr);
	  	     	
				
				String url = urlbase+"rb_login.php";
				
				String pass = passedit.getText().toString();
                String des = Xidstory_main.did;
	        	// Without a device id in Xidstory_main.did, a toast is shown and the fixed digit
	        	// string below is sent as device_id, so the login still goes out.
	        	if(des==null){
	        		toastshow(getText(R.string.all_message21).toString());
	        		des = "1234567890123456789012345678901234567890123456789012345678901234567890";
	        		
	        	}     	
				// 02:00:00:00:00:00 is the fixed address Android 6.0 and later report when the
				// real hardware address is hidden. That value, "Android" or an empty id all switch
				// mac_id to "Android" and mac_name to the login id.
				if(Xidstory_main.mac_id.equals("02:00:00:00:00:00") || Xidstory_main.mac_id.equals("Android") ){
					Xidstory_main.mac_id = "Android";
					Xidstory_main.mac_name = idstr;
				}
				else if(Xidstory_main.mac_id.equals("")==true){
					Xidstory_main.mac_id = "Android";
					Xidstory_main.mac_name = idstr;
				}

	        	// Request body fields: duser_id, URL-encoded duser_pw, device_id with
	        	// device_gubun, mac_id, receive, and URL-encoded mac_name.
	        	JSONObject mJSONObject = new JSONObject();
	        	try {
					mJSONObject.put("duser_id", idstr );
					mJSONObject.put("duser_pw", URLEncoder.encode(pass,"UTF-8") );
                    // When xidshinname is "devaccount", the request carries an empty device_id and
                    // device_gubun "pc". Otherwise it carries the device id and "Android".
                    if(Xidstory_main.xidshinname!=null && Xidstory_main.xidshinname.equals("devaccount")){
                        mJSONObject.put("device_id","");
                        mJSONObject.put("device_gubun","pc");
                    }
                    else {
                        mJSONObject.put("device_id", des);
                        mJSONObject.put("device_gubun", "Android");
                    }
					mJSONObject.put("mac_id",Xidstory_main.mac_id);
					// receive joins the installed version, device model and Android release with
					// dashes, for example "1.4-Pixel 7-14".
					mJSONObject.put("receive",oldversion+"-"+Build.MODEL+"-"+Build.VERSION.RELEASE);
					String mac = "";
					if(Xidstory_main.mac_name!=null){
						mac = URLEncoder.encode(Xidstory_main.mac_name,"UTF-8");
					}
					if(mac.length()>40){
						mac = mac.substring(1,40);
					}

		        	mJSONObject.put("mac_name",mac);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

	        	// key stays empty if sencrypt throws UnsupportedEncodingException, and the empty
	        	// value is still posted.
	        	String key = "";
		        try {	        	
		        	key = shinc.sencrypt(mJSONObject.toString());
		        } catch (UnsupportedEncodingException e) {
			        e.printStackTrace();
		        }

		        RequestParams params = new RequestParams();

	        	params.put("key", key);
	        	
	        	// A fresh PersistentCookieStore is created for every login and stored in
	        	// Xidstory_main.myCookieStoremain. The success handler reads it to copy the
	        	// cookies the server set into XidPreference.
	        	AsyncHttpClient client = new AsyncHttpClient();
	        	try {
					Xidstory_main.myCookieStoremain = new PersistentCookieStore(getApplicationContext());
	        		client.setCookieStore(Xidstory_main.myCookieStoremain);
				}catch(Exception e){
					Log.e("auth",e.getMessage());
				}
                // Request timeout of 25000 ms.
                client.setTimeout(25000);

	            // The spinner is shown before posting. Both callbacks dismiss it, and removeDialog
	            // drops the cached instance so the next showDialog builds a new one.
	            showDialog(DEFAULT_PROGRESS_BAR);
                Log.e("url",url);

                // des is reassigned above, so it is not effectively final and cannot be captured
                // by the anonymous handler; destr is the final copy used inside it.
                String destr= des;
				client.post(url, params, new AsyncHttpResponseHandler(){
					 @Override
					    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						 dlgProgress.dismiss();
						 removeDialog(DEFAULT_PROGRESS_BAR);
						 String data = "";
						 try {
	        	        	if (responseBody != null) {
	                        	// The raw body is turned into a String and passed to sdecrypt. A
	                        	// null body leaves data empty.
	                        	data = new String(shinc.sdecrypt(new String(responseBody)));
	                       	}

	                     } catch (UnsupportedEncodingException e) {
	        	                 e.printStackTrace();
	                     }
	        	         
	        	        // An empty result shows a toast. new JSONObject("") then throws
	        	        // JSONException, which reaches the catch at the end of the handler and is
	        	        // only logged.
	        	        if(data.equals("")){
	        	        	toastshow(getText(R.string.all_message1).toString());
	        	        }
	        
	        	         JSONObject jObject;
						try {
							jObject = new JSONObject(data);		        	         
							// xidedu.xmsg decides the outcome. NoUser and NoIdPass show the same
							// message, Ok and PsOk continue to the block below, and any other
							// value does nothing further.
							String msgchk = jObject.getJSONObject("xidedu").getString("xmsg");
							if(msgchk.toString().equals("NoUser")){
								toastshow(getText(R.string.all_message22).toString());	                
							}
							else if(msgchk.toString().equals("NoIdPass")){
								toastshow(getText(R.string.all_message22).toString());	                
							}
							if(msgchk.toString().equals("Ok") || msgchk.toString().equals("PsOk")){	                
								String name="";
								String deptname="";
								// A PsOk response is handled without an xuser block. The role
								// becomes 0, name and department stay empty, and the version comes
								// from rollbooksang.android_version when present, else "1.0".
								if(msgchk.toString().equals("PsOk")){
									Xidstory_main.studentgubun = 0;
									newversion1 = "1.0";
									name="";
									deptname="";
									if(jObject.has("rollbooksang")){
										JSONObject xuserurl = jObject.getJSONObject("rollbooksang");
											if (xuserurl.has("android_version")) {
												newversion1 = xuserurl.getString("android_version");
											}
									}
								}
								else {
									// Ok responses must carry xuser with USER_NM, CLSF1_NM,
									// DEPT_NM, android_version and device_Info.mac_id. A missing
									// key throws JSONException and stops the rest of the success
									// handling.
									JSONObject xuserf = jObject.getJSONObject("xuser");
									name = xuserf.getString("USER_NM");
									String thisstudentgubun = xuserf.getString("CLSF1_NM");
									deptname = xuserf.getString("DEPT_NM");
									newversion1 = xuserf.getString("android_version");
									// CLSF1_NM sets studentgubun: 직원 gives 0, 교수 gives 2, and any
									// other value gives 1. Role 0 later skips course data, and
									// role 2 adds graduate, department and completion fields.
									if(thisstudentgubun.equals("직원")){
										Xidstory_main.studentgubun = 0;
									}
									else if(thisstudentgubun.equals("교수")){
										Xidstory_main.studentgubun = 2;
									}
									else{
										Xidstory_main.studentgubun = 1;
									}

									JSONObject jj = xuserf.getJSONObject("device_Info");
									// When the local mac_id is still a placeholder but the server
									// has a real one for this account, the server value is
									// adopted. xid_log3 is dropped and refilled with just that
									// row, so later logins read it back.
									String cmd = jj.getString("mac_id");
									if(Xidstory_main.mac_id.equals("02:00:00:00:00:00") || Xidstory_main.mac_id.equals("Android") || Xidstory_main.mac_id.equals("")){
										if(cmd.equals("02:00:00:00:00:00")==false && cmd.equals("Android")==false){
											Xidstory_main.mac_id = cmd;
											SQLiteDatabase db1 = openOrCreateDatabase("xid_menu", SQLiteDatabase.CREATE_IF_NECESSARY, null);
											db1.execSQL("drop table if exists xid_log3");
											db1.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
													"mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
											db1.execSQL("insert into xid_log3(mac_id,mac_nm) values(\""+Xidstory_main.mac_id+"\",\""+Xidstory_main.mac_name+"\");");
											db1.close();
										}

									}
								}
								// Publishes the session to other screens through Xidstory_main
								// statics. The password is stored URL-encoded here.
								Xidstory_main.xidid = idstr;
								Xidstory_main.xidname = name;
								Xidstory_main.xidpass = URLEncoder.encode(pass,"UTF-8");
								Xidstory_main.xiddeptnm = deptname;

								SQLiteDatabase db = openOrCreateDatabase("xid_menu", SQLiteDatabase.CREATE_IF_NECESSARY, null);

								Xidstory_main.groupmodi = 1;

								// These tables are dropped so each login starts from the new
								// response. Tables that are only created with "if not exists"
								// below (xid_push, hnoticedbs1, roll_book_user2, roll_book_mac,
								// roll_book_macdel, classtime2, roll_book_edit) keep their rows
								// across logins.
								db.execSQL("drop table if exists xid_log2");
								db.execSQL("drop table if exists xid_mgroup");
								db.execSQL("drop table if exists xid_sosok");

								db.execSQL("drop table if exists roll_book_subject");
								db.execSQL("create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
										"xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT" +
										");");
		        	    db.execSQL("create table if not exists xid_push(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
		        	    		"gubun TEXT,val TEXT" +
		        	    		");");
		        	    db.execSQL("create table if not exists roll_book_subject(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
								"sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT," +
		        	    		"sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT," +
		        	    		"sclass TEXT,sgubun TEXT,sdcode TEXT,smdcode TEXT,sdeptname TEXT,graduate_gubun TEXT,complete TEXT," +
		        	    		"sedit TEXT" +
		        	    		");");


					 		//사용자 정보
					 		db.execSQL("drop table if exists iam");
					 		// iam is dropped just above and recreated, so it holds only the row
					 		// for the current login.
					 		db.execSQL("CREATE TABLE if not exists iam (sun INTEGER PRIMARY KEY AUTOINCREMENT," +
											"id TEXT,name TEXT,device_id TEXT,device_gubun TEXT)");

							db.execSQL("create table if not exists roll_book_user2(" +
									"sun INTEGER PRIMARY KEY AUTOINCREMENT," +
									"rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT," +
									"did TEXT,dgubun TEXT" +
									");");
							db.execSQL("create table if not exists roll_book_mac(" +
									"sun INTEGER PRIMARY KEY AUTOINCREMENT," +
									"rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT" +
									");");
							db.execSQL("create table if not exists roll_book_macdel(" +
									"sun INTEGER PRIMARY KEY AUTOINCREMENT," +
									"rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT" +
									");");

							db.execSQL("CREATE TABLE if not exists hnoticedbs1 (sun INTEGER PRIMARY KEY AUTOINCREMENT," +
									"subject TEXT,g_num TEXT,gl_num TEXT,gl_name TEXT,deadline TEXT,notice_num TEXT," +
									"notice_contents TEXT,read_state TEXT," +
									"userid TEXT,wuid TEXT,wutel TEXT)");


			        	    db.execSQL("create table if not exists classtime2(" +
			        	    		"sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_semester_num TEXT," +
			        	    		"sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT," +
			        	    		"week_attend_policy TEXT,week_attend_detail TEXT," +
			        	    		"complete TEXT" +
			        	    		");");

							//roll_book_edit
							db.execSQL("create table if not exists roll_book_edit(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
									"sugang_semester_num TEXT,current_modify_date_num TEXT,modify_start_date TEXT," +
									"modify_end_date TEXT,modify_sugang_start_date TEXT,modify_sugang_end_date TEXT" +
									");");

                            // Every cookie in the store is copied into XidPreference by name,
                            // value, domain and path, followed by the main login values.
                            XidPreference prefs = new XidPreference(getApplicationContext());
                            for(int s=0;s<Xidstory_main.myCookieStoremain.getCookies().size();s++){
                                prefs.put_cookie(Xidstory_main.myCookieStoremain.getCookies().get(s).getName(),
                                        Xidstory_main.myCookieStoremain.getCookies().get(s).getValue(),
                                        Xidstory_main.myCookieStoremain.getCookies().get(s).getDomain(),
                                        Xidstory_main.myCookieStoremain.getCookies().get(s).getPath());
                                Log.e("name",Xidstory_main.myCookieStoremain.getCookies().get(s).getName());
                            }

                            prefs.put_main_value(idstr,URLEncoder.encode(pass,"UTF-8"), name,
                                    destr,
                                    Integer.toString(Xidstory_main.studentgubun),deptname,Xidstory_main.mac_id,
                                    Xidstory_main.mac_name
                                    );

			        	    // xid_log2 gets one row with the id, the URL-encoded password, the
			        	    // name and the device id. onResume reads it back to prefill the form
			        	    // and URL-decodes the password.
			        	    db.execSQL("insert into xid_log2(xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun" +
			        	    		") values(\""+idstr+"\",\""+URLEncoder.encode(pass,"UTF-8")+"\",\""+name+"\",\""+destr+"\",\"Android\",\""+Xidstory_main.studentgubun+"\");");

					 		db.execSQL("insert into iam(id ,name,device_id,device_gubun" +
			        	    		") values(\""+idstr+"\",\""+name+"\",\""+destr+"\",\"Android\");");

			        	    // Push options get default rows ("vave", "sound" and "soundfile", all
			        	    // "1") only when xid_push is empty. Because the table is not dropped,
			        	    // changed values survive later logins.
			        	    Cursor c2 = db.rawQuery("select * from xid_push", null);
							c2.moveToFirst();
							if(c2.getCount()==0){
								db.execSQL("insert into xid_push(gubun,val) values(\"vave\",\"1\");");
								db.execSQL("insert into xid_push(gubun,val) values(\"sound\",\"1\");");
								db.execSQL("insert into xid_push(gubun,val) values(\"soundfile\",\"1\");");
							}

                            // Only roles other than 0 load semester data and courses. For staff
                            // and PsOk logins, roll_book_subject stays empty after the drop above.
                            if(Xidstory_main.studentgubun != 0 ){
                                JSONObject xuserurl = jObject.getJSONObject("rollbooksang");
                                String temper2 = "";
                                if (xuserurl != null) {
                                    // rollbooksang supplies the year and semester kept in
                                    // Xidstory_main and the semester number used to filter edit
                                    // windows.
                                    temper2 = xuserurl.getString("sugang_year");
                                    Xidstory_main.hyear = temper2;

                                    temper2 = xuserurl.getString("sugang_semester");
                                    Xidstory_main.hsemester = temper2;

                                    String sugang_semester_current = xuserurl.getString("sugang_semester_num");


                                    // 수정할 수 있는 날짜
                                    JSONArray editList = xuserurl.getJSONArray("currentModifyDateDBList");
                                    int ea = editList.length();
                                    // m_edit is replaced, so it holds only entries from this
                                    // response whose sugang_semester_num equals the current
                                    // semester number.
                                    Xidstory_main.m_edit = new ArrayList<EditRuleClass>(1);
                                    for (int j = 0; j < ea; j++) {
                                        EditRuleClass obj_data = null;
                                        String editsugang_semester_num = editList.getJSONObject(j).getString("sugang_semester_num");
                                        String editcurrent_modify_date_num = editList.getJSONObject(j).getString("current_modify_date_num");

                                        String editmodify_start_date = editList.getJSONObject(j).getString("modify_start_date");
                                        String editmodify_end_date = editList.getJSONObject(j).getString("modify_end_date");

                                        String editmodify_sugang_start_date = editList.getJSONObject(j).getString("modify_sugang_start_date");
                                        String editmodify_sugang_end_date = editList.getJSONObject(j).getString("modify_sugang_end_date");

										// The four date strings are cut to their first 8
										// characters, so "20240301093000" becomes "20240301".
										// Shorter strings are kept as they are.
										if(editmodify_start_date.length()>8){
											editmodify_start_date = editmodify_start_date.substring(0,8);
										}
										if(editmodify_end_date.length()>8){
											editmodify_end_date = editmodify_end_date.substring(0,8);
										}
										if(editmodify_sugang_start_date.length()>8){
											editmodify_sugang_start_date = editmodify_sugang_start_date.substring(0,8);
										}
										if(editmodify_sugang_end_date.length()>8){
											editmodify_sugang_end_date = editmodify_sugang_end_date.substring(0,8);
										}

                                        if (sugang_semester_current.equals(editsugang_semester_num) == true) {
                                            obj_data = new EditRuleClass(editsugang_semester_num,editcurrent_modify_date_num
                                                    ,editmodify_start_date,editmodify_end_date,
                                                    editmodify_sugang_start_date, editmodify_sugang_end_date);
                                            Xidstory_main.m_edit.add(obj_data);


											// Upsert into roll_book_edit keyed by semester number
											// and modify-date number. A missing pair is inserted,
											// and an existing one has its four dates updated.
											// roll_book_edit is never dropped, so rows from
											// earlier semesters remain.
											Cursor c21 = db.rawQuery("select * from roll_book_edit where sugang_semester_num='"+editsugang_semester_num+"' and current_modify_date_num='"+editcurrent_modify_date_num+"'", null);
											c21.moveToFirst();
											if(c21.getCount()==0){
												db.execSQL("insert into roll_book_edit (" +
														"sugang_semester_num ,current_modify_date_num ,modify_start_date " +
														",modify_end_date ,modify_sugang_start_date ,modify_sugang_end_date" +
														") values(\""+editsugang_semester_num+"\",\""+editcurrent_modify_date_num+"\",\""+editmodify_start_date
														+"\",\""+editmodify_end_date+"\",\""+editmodify_sugang_start_date+"\",\""+editmodify_sugang_end_date+"\");");
											}
											else{
												db.execSQL("update roll_book_edit set modify_start_date='"
														+editmodify_start_date+"' ,modify_end_date='"+editmodify_end_date
														+"' ,modify_sugang_start_date='"+editmodify_sugang_start_date
														+"' ,modify_sugang_end_date='"+editmodify_sugang_end_date
														+"'where sugang_semester_num='"+editsugang_semester_num+"' and current_modify_date_num='"+editcurrent_modify_date_num+"' ");
											}
											c21.close();
                                        }
                                    }
                                }

			        	    	  // All three arrays are required and are read before the
			        	    	  // transaction starts. A missing key ends the handler in the
			        	    	  // JSONException catch.
			        	    	  JSONArray jsuccess = jObject.getJSONArray("rollbook");

									JSONArray jsuccess2 = jObject.getJSONArray("seasonSugangInfoList");
									JSONArray jsuccess3 = jObject.getJSONArray("seasonSugangInfoListForProAndStu");

					        	    // The course inserts run in one transaction, committed by
					        	    // setTransactionSuccessful and endTransaction after the season
					        	    // lists.
					        	    db.beginTransaction();
					        	    int jcount = jsuccess.length();
					        	    for(int ii=0;ii<jcount;ii++){
                                        String sugang_code = jsuccess.getJSONObject(ii).getString("sugang_code");

										// A code with 8 dash-separated parts is cut to its first 7
										// for sdcode, and the first 5 parts always form smdcode.
										// Example: "A-B-C-D-E-F-G-H" gives sdcode "A-B-C-D-E-F-G"
										// and smdcode "A-B-C-D-E", while a 7-part code stays
										// whole. The code expects at least five parts.
										String[] splited = sugang_code.split("-");
										if(splited.length == 8) {
                                            sugang_code = splited[0] + "-" + splited[1] + "-" + splited[2] + "-" + splited[3] + "-" + splited[4] + "-" + splited[5] + "-" + splited[6];
										}

										String sugang_code_wh = splited[0] + "-" + splited[1] + "-" + splited[2]
												+ "-" + splited[3] + "-" + splited[4];

                                        // The lookup uses the full code from the response. Since
                                        // roll_book_subject was just recreated, this only skips
                                        // repeats of a code within this rollbook array, keeping
                                        // the first.
                                        Cursor c2t1 = db.rawQuery("select * from roll_book_subject where scode='"+jsuccess.getJSONObject(ii).getString("sugang_code")+"'", null);
                                        c2t1.moveToFirst();
                                        if(c2t1.getCount()==0){
											String graduate_gubun="";
											String sugang_dept_name="";
											String complete="0";

											// Only professors (role 2) read graduate_gubun,
											// sugang_department_name and is_complete. Other roles
											// store empty strings and complete "0".
											if(Xidstory_main.studentgubun == 2){
												graduate_gubun= jsuccess.getJSONObject(ii).getString("graduate_gubun");
												sugang_dept_name= jsuccess.getJSONObject(ii).getString("sugang_department_name");
												complete = jsuccess.getJSONObject(ii).getString("is_complete");
											}
											String sgubunv = "";
											// is_meeting "1" stores the course with sgubun
											// "etcbook". Any other value, or a missing key, gives
											// "rollbook".
											if(jsuccess.getJSONObject(ii).has("is_meeting")){
												if(jsuccess.getJSONObject(ii).getString("is_meeting").equals("1")){
													// 1은 회의
													Log.e("비교과","비교과");
													sgubunv = "etcbook";
												}
												else{
													sgubunv = "rollbook";
												}
											}
											else{
												sgubunv = "rollbook";
											}
                                            // When the server base for the current id equals the
                                            // rollserverurl3 resource, every course is stored as
                                            // "rollbook", overriding is_meeting.
                                            if(Xidstory_main.MainURL(getApplicationContext(),Xidstory_main.xidid).equals(getResources().getString(R.string.rollserverurl3))==true){
												sgubunv = "rollbook";
											}
											String class_room = jsuccess.getJSONObject(ii).getString("class_room");
											// A class_room beginning with the (온) prefix forces
											// complete to "1" for every role.
											if(class_room.startsWith("(온)")){
												complete = "1";
											}
											db.execSQL("insert into roll_book_subject (" +
														"sno ,scode ,sname ,spid ,spname ," +
														"sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate," +
														"sclass,sgubun,sdcode,smdcode,sdeptname,graduate_gubun,complete" +
														") values(\""+jsuccess.getJSONObject(ii).getString("sugang_info_num")
														+"\",\""+jsuccess.getJSONObject(ii).getString("sugang_code")
														+"\",\""+jsuccess.getJSONObject(ii).getString("sugang_name")
														+"\",\""+jsuccess.getJSONObject(ii).getString("professor_id")
														+"\",\""+jsuccess.getJSONObject(ii).getString("professor_name")

														+"\",\""+jsuccess.getJSONObject(ii).getString("class_room")
														+"\",\""+jsuccess.getJSONObject(ii).getString("sugang_week")
														+"\",\""+jsuccess.getJSONObject(ii).getString("sugang_starttime")
														+"\",\""+jsuccess.getJSONObject(ii).getString("sugang_endtime")
														+"\",\""+jsuccess.getJSONObject(ii).getString("sugang_startdate")
														+"\",\""+jsuccess.getJSONObject(ii).getString("sugang_enddate")
														+"\",\""+jsuccess.getJSONObject(ii).getString("sugang_class")
														+"\",\""+sgubunv
														+"\",\""+sugang_code
														+"\",\""+sugang_code_wh
														+"\",\""+sugang_dept_name
														+"\",\""+graduate_gubun
														+"\",\""+complete
														+"\");");
                                        }
										c2t1.close();

									}
									
									// Season-course lists are inserted entry by entry with no
									// duplicate check. sgubun is set to the array's name and
									// complete is taken from is_complete; smdcode, sdeptname and
									// graduate_gubun stay null.
									int jcount2 = jsuccess2.length();

									for(int ix=0;ix<jcount2;ix++){

										String sugang_code = jsuccess2.getJSONObject(ix).getString("sugang_code");
											
										db.execSQL("insert into roll_book_subject (" +
												"sno ,scode ,sname ,spid ,spname ," +
												"sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate," +
												"sclass,sgubun,sdcode,complete" +
												") values(\""+jsuccess2.getJSONObject(ix).getString("sugang_info_num")
												+"\",\""+jsuccess2.getJSONObject(ix).getString("sugang_code")
												+"\",\""+jsuccess2.getJSONObject(ix).getString("sugang_name")
												+"\",\""+jsuccess2.getJSONObject(ix).getString("professor_id")
												+"\",\""+jsuccess2.getJSONObject(ix).getString("professor_name")

												+"\",\""+jsuccess2.getJSONObject(ix).getString("class_room")
												+"\",\""+jsuccess2.getJSONObject(ix).getString("sugang_week")
												+"\",\""+jsuccess2.getJSONObject(ix).getString("sugang_starttime")
												+"\",\""+jsuccess2.getJSONObject(ix).getString("sugang_endtime")
												+"\",\""+jsuccess2.getJSONObject(ix).getString("sugang_startdate")
												+"\",\""+jsuccess2.getJSONObject(ix).getString("sugang_enddate")
												+"\",\""+jsuccess2.getJSONObject(ix).getString("sugang_class")
												+"\",\""+"seasonSugangInfoList"
												+"\",\""+sugang_code
												+"\",\""+jsuccess2.getJSONObject(ix).getString("is_complete")
												+"\");");
									}

									jcount2 = jsuccess3.length();

									for(int ix=0;ix<jcount2;ix++){

										String sugang_code = jsuccess3.getJSONObject(ix).getString("sugang_code");
											
										db.execSQL("insert into roll_book_subject (" +
												"sno ,scode ,sname ,spid ,spname ," +
												"sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate," +
												"sclass,sgubun,sdcode,complete" +
												") values(\""+jsuccess3.getJSONObject(ix).getString("sugang_info_num")
												+"\",\""+jsuccess3.getJSONObject(ix).getString("sugang_code")
												+"\",\""+jsuccess3.getJSONObject(ix).getString("sugang_name")
												+"\",\""+jsuccess3.getJSONObject(ix).getString("professor_id")
												+"\",\""+jsuccess3.getJSONObject(ix).getString("professor_name")

												+"\",\""+jsuccess3.getJSONObject(ix).getString("class_room")
												+"\",\""+jsuccess3.getJSONObject(ix).getString("sugang_week")
												+"\",\""+jsuccess3.getJSONObject(ix).getString("sugang_starttime")
												+"\",\""+jsuccess3.getJSONObject(ix).getString("sugang_endtime")
												+"\",\""+jsuccess3.getJSONObject(ix).getString("sugang_startdate")
												+"\",\""+jsuccess3.getJSONObject(ix).getString("sugang_enddate")
												+"\",\""+jsuccess3.getJSONObject(ix).getString("sugang_class")
												+"\",\""+"seasonSugangInfoListForProAndStu"
												+"\",\""+sugang_code
												+"\",\""+jsuccess3.getJSONObject(ix).getString("is_complete")
												+"\");");
									}

									
									db.setTransactionSuccessful();
									db.endTransaction();  
                            }
                            c2.close();
							db.close();

							// After the database work the package info is read again. Only when it
							// is found does getpsdata run, which either opens the update prompt or
							// finishes the login screen.
							PackageInfo info = null;
							try {
								info = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0 );
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
							if(info!=null){
								oldversion = info.versionName; //기기에 설치되어있는 버전을 구한다
								packname = info.packageName;
								getpsdata();
							}
							}
						} catch (JSONException e) {
							// JSON errors anywhere in the success handling are only logged, and
							// the activity stays open.
							Log.e("auth",e.getMessage());
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					 }
					 @Override
					 public void onFailure(int statusCode, Header[] headers, byte[] error, Throwable e) {
						 // A failed request only closes the spinner; unlike the onResume path, no
						 // toast is shown.
						 dlgProgress.dismiss();
						 removeDialog(DEFAULT_PROGRESS_BAR);
					 }					 
				});
	     	}
    	});
		// Counts the colons in the current mac_id. An id with at least 4 colons that is not
		// 02:00:00:00:00:00 is saved as the only row of xid_log3. Example: "AA:BB:CC:DD:EE:FF" has
		// 5 colons and is saved, while "Android" has none and is not.
		if(Xidstory_main.mac_id != null) {
			int eacount = 0;
			for (int i = 0; i < Xidstory_main.mac_id.length(); i++) {
				String cmd = Xidstory_main.mac_id.substring(i, i + 1);
				if (cmd.equals(":") == true) {
					eacount++;
				}
			}
			try {
					if (eacount >= 4 && Xidstory_main.mac_id.equals("02:00:00:00:00:00") == false) {
						SQLiteDatabase db1 = openOrCreateDatabase("xid_menu", SQLiteDatabase.CREATE_IF_NECESSARY, null);
						db1.execSQL("drop table if exists xid_log3");
						db1.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
								"mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
						db1.execSQL("insert into xid_log3(mac_id,mac_nm) values(\"" + Xidstory_main.mac_id + "\",\"" + Xidstory_main.mac_name + "\");");
						db1.close();
					}
			} catch (Exception e) {
				Log.e("error", e.getMessage());
			}
        }

        //오토오프
        SQLiteDatabase db0 = openOrCreateDatabase("xid_menu", SQLiteDatabase.CREATE_IF_NECESSARY, null);
        // moptions gets a default autooff "1" row on first use, and Xidstory_main.autooff is left
        // as it was on that run. On later runs the ovalue of the first row is copied into
        // Xidstory_main.autooff.
        db0.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)");
        Cursor c2t0 = db0.rawQuery("select * from moptions", null);
        c2t0.moveToFirst();
        if(c2t0.getCount()==0){
            db0.execSQL("insert into moptions(okey,ovalue) values(\"autooff\",\"1\");");
        }
        else{
            Xidstory_main.autooff = c2t0.getString(1);
        }
        c2t0.close();
        db0.close();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode, so any cancelled child result takes the first
        // case.
        switch (resultCode) {
            case RESULT_CANCELED:
                Log.e("request","CANCEL");
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT);
                }
                break;
            default:
                break;
        }
    }

	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending handler4 tick so it cannot call finish after the activity is
        // destroyed.
        handler4.removeMessages(0);
    }
    @Override
    public void onBackPressed() {
		// Back sends the task to the background, finishes and kills the process, so every static
		// field here and in Xidstory_main starts fresh on the next launch.
		moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    //권한
    private void checkPermission() {
        // 1. 퍼미션 체크
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {

            // Fine location is requested first, together with coarse, under code 99. The other
            // permissions are only checked on a later call, once fine location is granted.
            Log.e("check1","권한없음");
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 99);
        }
        else{
            // On Android 10 and later, background location is requested separately. On Android 12
            // and later, BLUETOOTH_SCAN, BLUETOOTH_CONNECT and BLUETOOTH_ADVERTISE are each
            // requested on their own, all with code 99.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                if (checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_DENIED) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 99);
                }

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    int resultBluetoothScan =checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN);
                    if(resultBluetoothScan == PackageManager.PERMISSION_DENIED){
                        requestPermissions(new String[] {Manifest.permission.BLUETOOTH_SCAN}, 99);
                    }
                    int resultBluetoothConnect =checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT);
                    if(resultBluetoothConnect == PackageManager.PERMISSION_DENIED){
                        requestPermissions(new String[] {Manifest.permission.BLUETOOTH_CONNECT}, 99);
                    }
                    int resultBluetoothAdvertise = checkSelfPermission(Manifest.permission.BLUETOOTH_ADVERTISE);
                    if(resultBluetoothAdvertise == PackageManager.PERMISSION_DENIED){
                        requestPermissions(new String[] {Manifest.permission.BLUETOOTH_ADVERTISE}, 99);
                    }
                }

            }
            else{
                // Below Android 10 no runtime request is made here. A device without Bluetooth LE
                // gets a toast and the activity finishes.
                if (!getPackageManager()
                        .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                    toastshow("비콘지원안함");
                    finish();
                }
            }

        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Request codes 95 through 99 are handled, and only the first entry of grantResults
        // decides; an empty array counts as a denial. A grant clears pchk1 to pchk5. A denial
        // opens CALLDialog only while pchk is 0 and then sets it to 1, so further denials stay
        // silent until the dialog's settings button resets it.
        if(requestCode>=95 &&requestCode<=99){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                Log.e("check",Integer.toString(requestCode)+"권한허용");
                //권한허용한경우
                pchk1 = 0;
                pchk2 = 0;
                pchk3 = 0;
                pchk4 = 0;
                pchk5 = 0;
            }
            else{
                Log.e("check",Integer.toString(requestCode)+"권한거부");
                if(pchk==0) {
                    pchk = 1;
                    CALLDialog(requestCode);
                }
            }
        }



    }

    //권한설정 팝업창
    public void CALLDialog(int skind){

        // The package name for the settings URI comes from PackageInfo. If the lookup fails it
        // stays empty.
        PackageInfo info = null;
        try {
            info = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0 );
        } catch (PackageManager.NameNotFoundException e) {
        }
        String packname = "";
        if(info!=null){
            packname = info.packageName;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("앱 권한");
        // Codes 95 and 96 get the location wording, and any other code gets the nearby-devices
        // wording.
        if(skind==95 ||skind==96) {
            builder.setMessage("해당 앱의 원할한 기능을 이용하시려면 "+getText(R.string.app_name).toString()
                    +"-> 권한 -> 위치 -> 항상허용 으로 설정해주세요");
        }
        else{
            builder.setMessage("해당 앱의 원할한 기능을 이용하시려면 "+getText(R.string.app_name).toString()
                    +"-> 권한 -> 근처 기기 액세스권한 -> 허용 으로 설정해주세요");

        }
        // Final copy so the anonymous click listener can capture the package name.
        final String finalPackage = packname;
        builder.setPositiveButton("권한설정",
                new DialogInterface.OnClickListener(){
                    // Opens this app's system settings page and clears all permission flags, so
                    // the next denial can show this dialog again.
                    public void onClick(DialogInterface dialog, int id){
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:"+ finalPackage));
                        startActivity(intent);

                        pchk=0;
                        pchk1 = 0;
                        pchk2 = 0;
                        pchk3 = 0;
                        pchk4 = 0;
                        pchk5 = 0;
                        dialog.cancel();
                    }
                });
        builder.setNegativeButton("취소",
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // Cancel closes the dialog and ends the whole process.
                        dialog.cancel();
                        moveTaskToBack(true);
                        finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
        ad = builder.create();
        ad.show();
    }


    @Override
    public void onResume() {

        super.onResume();
        // Prefills the form from xid_log2. The loop walks every row, so the last row wins, and the
        // stored password is URL-decoded back to plain text.
        SQLiteDatabase db0 = openOrCreateDatabase("xid_menu", SQLiteDatabase.CREATE_IF_NECESSARY, null);
		db0.execSQL("create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
				"xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT" +
				");");

        Cursor c2t0 = db0.rawQuery("select * from xid_log2", null);
        c2t0.moveToFirst();
        for(int j=0;j<c2t0.getCount();j++){
    	    idedit.setText(c2t0.getString(1));
    	    passedit.setText(URLDecoder.decode(c2t0.getString(2)));    	   
    	    c2t0.moveToNext();
    	}
        c2t0.close();
		db0.close();

        // pri sets priv to 1 when no consent row exists; onResume then stops here with the fields
        // hidden. Accepting the dialog does not rerun onResume, so automatic login waits for the
        // next resume.
        if(priv!=1){
            pri();
        }
		if(priv==1){
			Log.e("auth","priv");
			return;
		}

        String id = idedit.getText().toString();
        String pass = passedit.getText().toString();
        // Nothing happens without both a saved id and a saved password. With them, the launching
        // intent's "mode" extra picks prelogin or auto, and an intent without extras does nothing.
        if(id.equals("")||pass.equals("")){
        }
        else {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                String gubun = extras.getString("mode");
                if(gubun.equals("prelogin")){
                    prelogin();

                }
                else if(gubun.equals("auto")){
                    // Offline (true) skips the automatic login.
                    if(get_internet()){
                        super.onResume();
                        return;
                    }

                    showDialog(DEFAULT_PROGRESS_BAR);
                    String id2 = idedit.getText().toString();
                    String idstr = id2.replaceAll(" ", "").replaceAll("\"", ""); 
  	     		String urlbase = Xidstory_main.MainURL(getApplicationContext(),idstr);
	  	     	
  	     		String url = urlbase+"rb_login.php";
				
				String pass2 = passedit.getText().toString();
	        	// Unlike the button path, spaces and double quotes are also removed from the
	        	// password. A missing device id returns instead of sending a filler value.
	        	pass2 = pass2.replaceAll(" ", "");
	        	pass2 = pass2.replaceAll("\"", "");
	        	String passstr = pass2;
				String des = Xidstory_main.did;
		        	if(des==null){
		        		toastshow(getText(R.string.all_message21).toString());
		        		return;
		        	}
					try{
			  	     	//블루투스
			  	   		SQLiteDatabase db1 = openOrCreateDatabase("xid_menu", SQLiteDatabase.CREATE_IF_NECESSARY, null);
						db1.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
								"mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
						Cursor c1 = db1.rawQuery("select * from xid_log3", null);
		        	    c1.moveToFirst();
						if(c1.getCount()==0){
		        	    }else{
		        	    	Xidstory_main.mac_id = c1.getString(1);
	        	    		Xidstory_main.mac_name = c1.getString(2);
		        	    }
						c1.close();
			  	     	db1.close();
					}catch(Exception e){
						Log.e("error",e.getMessage());
					}
					// Same placeholder rule as the button path: mac_id becomes "Android" and
					// mac_name becomes the login id.
					if(Xidstory_main.mac_id.equals("02:00:00:00:00:00") || Xidstory_main.mac_id.equals("Android") || Xidstory_main.mac_id.equals("")){
						Xidstory_main.mac_name = idstr;
						Xidstory_main.mac_id = "Android";
					}

		        	JSONObject mJSONObject = new JSONObject();
		        	try {
						mJSONObject.put("duser_id", idstr );
						mJSONObject.put("duser_pw", URLEncoder.encode(pass2,"UTF-8") );
                        if(Xidstory_main.xidshinname!=null && Xidstory_main.xidshinname.equals("devaccount")){
                            mJSONObject.put("device_id","");
                            mJSONObject.put("device_gubun","pc");
                        }
                        else {
                            mJSONObject.put("device_id", des);
                            mJSONObject.put("device_gubun", "Android");
                        }
						mJSONObject.put("mac_id",Xidstory_main.mac_id);
			        	mJSONObject.put("receive",oldversion+"-"+Build.MODEL+"-"+Build.VERSION.RELEASE);
						String mac1 = "";
						if(Xidstory_main.mac_name!=null){
							mac1 = URLEncoder.encode(Xidstory_main.mac_name,"UTF-8");
						}
						if(mac1.length()>40){
							mac1 = mac1.substring(1,40);
						}
			        	mJSONObject.put("mac_name",mac1);
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
		        	String key = "";
			        try {	
			        	key = shinc.sencrypt(mJSONObject.toString());
			        } catch (UnsupportedEncodingException e) {
				        e.printStackTrace();
			        }
			    
			        RequestParams params = new RequestParams();
		        
		        	params.put("key", key);
		        	
		        	AsyncHttpClient client = new AsyncHttpClient();
		        	try {
			        	Xidstory_main.myCookieStoremain = new PersistentCookieStore(getApplicationContext());
		        		client.setCookieStore(Xidstory_main.myCookieStoremain);	
		        	}catch(Exception e){
		        		Log.e("auth",e.getMessage());
		        	}

		        	String desstr = des;
					// Success handling follows the button path; the differences are noted where
					// they occur.
					client.post(url, params, new AsyncHttpResponseHandler(){

					
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						dlgProgress.dismiss();
						removeDialog(DEFAULT_PROGRESS_BAR);
                        String data = "";
                        try {
                            if (responseBody != null) {
                            data = new String(shinc.sdecrypt(new String(responseBody)));
                        }   

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                         
                        if(data.equals("")){
                        	toastshow(getText(R.string.all_message1).toString());
                        }
                         Log.e("login",data);
                         JSONObject jObject;
                         try {
                             jObject = new JSONObject(data);                             
                             String msgchk = jObject.getJSONObject("xidedu").getString("xmsg");
	        	         
	        	         if(msgchk.toString().equals("NoUser")){
	        	        	 toastshow(getText(R.string.all_message22).toString());                 
	        	         }
	        	         else if(msgchk.toString().equals("NoIdPass")){
	        	        	toastshow(getText(R.string.all_message22).toString());                 
	        	         }
	        	         if(msgchk.toString().equals("Ok") || msgchk.toString().equals("PsOk")){	        	        	
	        		        String name="";
	        	        	String deptname="";
	        	        	if(msgchk.toString().equals("PsOk")){
	        	        		Xidstory_main.studentgubun = 0;
	        	        		newversion1 = "1.0";
	        	        		name="";
	        	        		deptname="";
                                if(jObject.has("rollbooksang")){
                                    JSONObject xuserurl = jObject.getJSONObject("rollbooksang");
                                    if (xuserurl.has("android_version")) {
                                        newversion1 = xuserurl.getString("android_version");
                                    }
                                }
	        	        	}
	        	        	else {
		        	        	JSONObject xuserf = jObject.getJSONObject("xuser");	        	        	
		        	        	name = xuserf.getString("USER_NM");
		        	        	String thisstudentgubun = xuserf.getString("CLSF1_NM");
		        	        	deptname = xuserf.getString("DEPT_NM");
		        	        	newversion1 = xuserf.getString("android_version");
		        	        	if(thisstudentgubun.equals("직원")){
		        	        		Xidstory_main.studentgubun = 0;
		        	    		}
		        	    		else if(thisstudentgubun.equals("교수")){
		        	    			Xidstory_main.studentgubun = 2;
		        	    		}
		        	    		else{//학생
		        	    			Xidstory_main.studentgubun = 1;
		        	    		}
		        	    		JSONObject jj = xuserf.getJSONObject("device_Info");
			        	        String cmd = jj.getString("mac_id");   
								// Same rule as the button path for adopting the server's mac_id,
								// merged into one condition and logged after saving.
								if((Xidstory_main.mac_id.equals("02:00:00:00:00:00") || Xidstory_main.mac_id.equals("Android") || Xidstory_main.mac_id.equals(""))
										&& cmd.equals("02:00:00:00:00:00")==false && cmd.equals("Android")==false){
									Xidstory_main.mac_id = cmd;
									SQLiteDatabase db1 = openOrCreateDatabase("xid_menu", SQLiteDatabase.CREATE_IF_NECESSARY, null);
									db1.execSQL("drop table if exists xid_log3");
									db1.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
											"mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
									db1.execSQL("insert into xid_log3(mac_id,mac_nm) values(\""+Xidstory_main.mac_id+"\",\""+Xidstory_main.mac_name+"\");");
									db1.close();
									Log.e("savemac",Xidstory_main.mac_id+" : "+cmd);
								}
		        	    	}

		        	    		
	        	    		Xidstory_main.xidid = idstr;
	        	    		Xidstory_main.xidname = name;
	        	    		// Here xidpass holds the stripped plain password, while the button
	        	    		// path stores it URL-encoded. XidPreference and xid_log2 still receive
	        	    		// the encoded form.
	        	    		Xidstory_main.xidpass = passstr;
	        	    		Xidstory_main.xiddeptnm = deptname;
	        	    		Xidstory_main.groupmodi = 1;
	        	    		
	        	    		SQLiteDatabase db = openOrCreateDatabase("xid_menu", SQLiteDatabase.CREATE_IF_NECESSARY, null);

							// Here the transaction starts before the drops, so the table rebuild
							// and every insert below commit together at the end.
							db.beginTransaction();
	                       
	                    	db.execSQL("drop table if exists xid_log2");
	        	    		db.execSQL("drop table if exists xid_mgroup");
	                    	
	                    	db.execSQL("drop table if exists xid_sosok");
	        	    		db.execSQL("drop table if exists roll_book_subject");
	        	    		         
									db.execSQL("create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
											"xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT" +
											");");
					        	    db.execSQL("create table if not exists xid_push(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
					        	    		"gubun TEXT,val TEXT" +
					        	    		");");
			        	    db.execSQL("create table if not exists roll_book_subject(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
									"sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT," +
									"sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT," +
									"sclass TEXT,sgubun TEXT,sdcode TEXT,smdcode TEXT,sdeptname TEXT,graduate_gubun TEXT,complete TEXT," +
									"sedit TEXT" +
									");");						



	        	    		db.execSQL("drop table if exists iam");
	                    	db.execSQL("CREATE TABLE if not exists iam (sun INTEGER PRIMARY KEY AUTOINCREMENT," +
											"id TEXT,name TEXT,device_id TEXT,device_gubun TEXT)");

							// Unlike the button path, roll_book_user2 is dropped before being
							// recreated, so its rows are cleared on each automatic login.
							db.execSQL("drop table if exists roll_book_user2");
							db.execSQL("CREATE TABLE if not exists hnoticedbs1 (sun INTEGER PRIMARY KEY AUTOINCREMENT," +
											"subject TEXT,g_num TEXT,gl_num TEXT,gl_name TEXT,deadline TEXT,notice_num TEXT," +
											"notice_contents TEXT,read_state TEXT," +
											"userid TEXT,wuid TEXT,wutel TEXT)");
							db.execSQL("create table if not exists roll_book_mac(" +
									"sun INTEGER PRIMARY KEY AUTOINCREMENT," +
									"rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT" +
									");");
							db.execSQL("create table if not exists roll_book_user2(" +
									"sun INTEGER PRIMARY KEY AUTOINCREMENT," +
									"rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT," +
									"did TEXT,dgubun TEXT" +
									");");
							//roll_book_edit
							db.execSQL("create table if not exists roll_book_edit(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
									"sugang_semester_num TEXT,current_modify_date_num TEXT,modify_start_date TEXT," +
									"modify_end_date TEXT,modify_sugang_start_date TEXT,modify_sugang_end_date TEXT" +
									");");

							db.execSQL("create table if not exists classtime2(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
									"sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT," +
									"rstime TEXT,retime TEXT,sugang_order TEXT,week_attend_policy TEXT," +
									"week_attend_detail TEXT,complete TEXT" +
									");");


							XidPreference prefs = new XidPreference(getApplicationContext());
							for(int s=0;s<Xidstory_main.myCookieStoremain.getCookies().size();s++){
								prefs.put_cookie(Xidstory_main.myCookieStoremain.getCookies().get(s).getName(),
										Xidstory_main.myCookieStoremain.getCookies().get(s).getValue(),
										Xidstory_main.myCookieStoremain.getCookies().get(s).getDomain(),
										Xidstory_main.myCookieStoremain.getCookies().get(s).getPath());
								Log.e("name",Xidstory_main.myCookieStoremain.getCookies().get(s).getName());

							}
							// des is passed directly here because it is never reassigned in this
							// path.
							prefs.put_main_value(idstr,URLEncoder.encode(passstr,"UTF-8"), name,
									des,
									Integer.toString(Xidstory_main.studentgubun),deptname,Xidstory_main.mac_id,
									Xidstory_main.mac_name
							);
					        db.execSQL("insert into iam(id ,name,device_id,device_gubun" +
					        	    		") values(\""+idstr+"\",\""+name+"\",\""+desstr+"\",\"Android\");");

	        	    		db.execSQL("insert into xid_log2(xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun" +
	        	    		") values(\""+idstr+"\",\""+URLEncoder.encode(passstr,"UTF-8")+"\",\""+name+"\",\""+desstr+"\",\"Android\",\""+Xidstory_main.studentgubun+"\");");
	        	    		   Cursor c2 = db.rawQuery("select * from xid_push", null);
				        		c2.moveToFirst();
				        		if(c2.getCount()==0){
                                    db.execSQL("insert into xid_push(gubun,val) values(\"vave\",\"1\");");
                                    db.execSQL("insert into xid_push(gubun,val) values(\"sound\",\"1\");");
                                    db.execSQL("insert into xid_push(gubun,val) values(\"soundfile\",\"1\");");
				        		}
				        		
				        		// Same semester and edit-window handling as the button path,
				        		// including the roll_book_edit upsert.
				        		if(Xidstory_main.studentgubun != 0 ){
                                    String temper2 = "";
                                    JSONObject xuserurl = jObject.getJSONObject("rollbooksang");
                                    if (xuserurl != null) {
                                        temper2 = xuserurl.getString("sugang_year");
                                        Xidstory_main.hyear = temper2;

                                        temper2 = xuserurl.getString("sugang_semester");
                                        Xidstory_main.hsemester = temper2;

                                        String sugang_semester_current = xuserurl.getString("sugang_semester_num");


                                        JSONArray editList = xuserurl.getJSONArray("currentModifyDateDBList");

                                        int ea = editList.length();
                                        Xidstory_main.m_edit = new ArrayList<EditRuleClass>(1);
                                        for (int j = 0; j < ea; j++) {
                                            EditRuleClass obj_data = null;
                                            String editsugang_semester_num = editList.getJSONObject(j).getString("sugang_semester_num");
                                            String editcurrent_modify_date_num = editList.getJSONObject(j).getString("current_modify_date_num");

                                            String editmodify_start_date = editList.getJSONObject(j).getString("modify_start_date");
                                            String editmodify_end_date = editList.getJSONObject(j).getString("modify_end_date");

                                            String editmodify_sugang_start_date = editList.getJSONObject(j).getString("modify_sugang_start_date");
                                            String editmodify_sugang_end_date = editList.getJSONObject(j).getString("modify_sugang_end_date");

											if(editmodify_start_date.length()>8){
												editmodify_start_date = editmodify_start_date.substring(0,8);
											}
											if(editmodify_end_date.length()>8){
												editmodify_end_date = editmodify_end_date.substring(0,8);
											}
											if(editmodify_sugang_start_date.length()>8){
												editmodify_sugang_start_date = editmodify_sugang_start_date.substring(0,8);
											}
											if(editmodify_sugang_end_date.length()>8){
												editmodify_sugang_end_date = editmodify_sugang_end_date.substring(0,8);
											}

                                            if (sugang_semester_current.equals(editsugang_semester_num) == true) {
                                                obj_data = new EditRuleClass(editsugang_semester_num,editcurrent_modify_date_num
                                                ,editmodify_start_date,editmodify_end_date,
                                                        editmodify_sugang_start_date, editmodify_sugang_end_date);
                                                Xidstory_main.m_edit.add(obj_data);

												Cursor c21 = db.rawQuery("select * from roll_book_edit where sugang_semester_num='"+editsugang_semester_num+"' and current_modify_date_num='"+editcurrent_modify_date_num+"'", null);
												c21.moveToFirst();
												if(c21.getCount()==0){
													db.execSQL("insert into roll_book_edit (" +
															"sugang_semester_num ,current_modify_date_num ,modify_start_date " +
															",modify_end_date ,modify_sugang_start_date ,modify_sugang_end_date" +
															") values(\""+editsugang_semester_num+"\",\""+editcurrent_modify_date_num+"\",\""+editmodify_start_date
															+"\",\""+editmodify_end_date+"\",\""+editmodify_sugang_start_date+"\",\""+editmodify_sugang_end_date+"\");");
												}
												else{
													db.execSQL("update roll_book_edit set modify_start_date='"
															+editmodify_start_date+"' ,modify_end_date='"+editmodify_end_date
															+"' ,modify_sugang_start_date='"+editmodify_sugang_start_date
															+"' ,modify_sugang_end_date='"+editmodify_sugang_end_date
															+"'where sugang_semester_num='"+editsugang_semester_num+"' and current_modify_date_num='"+editcurrent_modify_date_num+"' ");
												}

												c21.close();
                                            }
                                        }
                                    }

                                    // Only rollbook and seasonSugangInfoList are read here;
                                    // seasonSugangInfoListForProAndStu is not loaded on automatic
                                    // login. Course rows are inserted without the duplicate
                                    // lookup.
                                    JSONArray jsuccess = jObject.getJSONArray("rollbook");

									JSONArray jsuccess2 = jObject.getJSONArray("seasonSugangInfoList");

					        	    int eaco = jsuccess.length();

					        	    for(int jj=0;jj<eaco;jj++){
                                        Log.e("data",jsuccess.getJSONObject(jj).toString());
                                        String sugang_code = jsuccess.getJSONObject(jj).getString("sugang_code");
										String[] splited = sugang_code.split("-");
										if(splited.length == 8) {
											sugang_code = splited[0] + "-" + splited[1] + "-" + splited[2] + "-" + splited[3] + "-" + splited[4] + "-" + splited[5] + "-" + splited[6];
										}

                                        String graduate_gubun="";
                                        String complete="0";
                                        // Professors read graduate_gubun and is_complete, but
                                        // sdeptname is stored empty in this path.
                                        if(Xidstory_main.studentgubun == 2) {
                                            graduate_gubun = jsuccess.getJSONObject(jj).getString("graduate_gubun");
                                            complete = jsuccess.getJSONObject(jj).getString("is_complete");
										}

										String sgubunv = "";
										if(jsuccess.getJSONObject(jj).has("is_meeting")){
											if(jsuccess.getJSONObject(jj).getString("is_meeting").equals("1")){
												// 1은 회의
												sgubunv = "etcbook";
											}
											else{
												sgubunv = "rollbook";
											}
										}
										else{
											sgubunv = "rollbook";
										}
                                        if(Xidstory_main.MainURL(getApplicationContext(),Xidstory_main.xidid).equals(getResources().getString(R.string.rollserverurl3))==true){
                                            sgubunv = "rollbook";
                                        }
										
										String class_room = jsuccess.getJSONObject(jj).getString("class_room");
										if(class_room.startsWith("(온)")){
											complete = "1";
										}

										db.execSQL("insert into roll_book_subject (" +
												"sno ,scode ,sname ,spid ,spname ," +
												"sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate," +
												"sclass,sgubun,sdcode,smdcode,sdeptname,graduate_gubun,complete" +
												") values(\""+jsuccess.getJSONObject(jj).getString("sugang_info_num")
												+"\",\""+jsuccess.getJSONObject(jj).getString("sugang_code")
												+"\",\""+jsuccess.getJSONObject(jj).getString("sugang_name")
												+"\",\""+jsuccess.getJSONObject(jj).getString("professor_id")
												+"\",\""+jsuccess.getJSONObject(jj).getString("professor_name")

												+"\",\""+jsuccess.getJSONObject(jj).getString("class_room")
												+"\",\""+jsuccess.getJSONObject(jj).getString("sugang_week")
												+"\",\""+jsuccess.getJSONObject(jj).getString("sugang_starttime")
												+"\",\""+jsuccess.getJSONObject(jj).getString("sugang_endtime")
												+"\",\""+jsuccess.getJSONObject(jj).getString("sugang_startdate")
												+"\",\""+jsuccess.getJSONObject(jj).getString("sugang_enddate")
												+"\",\""+jsuccess.getJSONObject(jj).getString("sugang_class")
												+"\",\""+sgubunv
												+"\",\""+sugang_code
												+"\",\""+splited[0]+"-"+splited[1]+"-"+splited[2]+"-"+splited[3]+"-"+splited[4]
												+"\",\""+""
												+"\",\""+graduate_gubun
												+"\",\""+complete
												+"\");");

									}

									int jcount2 = jsuccess2.length();

									for(int ix=0;ix<jcount2;ix++){

										String sugang_code = jsuccess2.getJSONObject(ix).getString("sugang_code");
											
										db.execSQL("insert into roll_book_subject (" +
												"sno ,scode ,sname ,spid ,spname ," +
												"sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate," +
												"sclass,sgubun,sdcode,complete" +
												") values(\""+jsuccess2.getJSONObject(ix).getString("sugang_info_num")
												+"\",\""+jsuccess2.getJSONObject(ix).getString("sugang_code")
												+"\",\""+jsuccess2.getJSONObject(ix).getString("sugang_name")
												+"\",\""+jsuccess2.getJSONObject(ix).getString("professor_id")
												+"\",\""+jsuccess2.getJSONObject(ix).getString("professor_name")

												+"\",\""+jsuccess2.getJSONObject(ix).getString("class_room")
												+"\",\""+jsuccess2.getJSONObject(ix).getString("sugang_week")
												+"\",\""+jsuccess2.getJSONObject(ix).getString("sugang_starttime")
												+"\",\""+jsuccess2.getJSONObject(ix).getString("sugang_endtime")
												+"\",\""+jsuccess2.getJSONObject(ix).getString("sugang_startdate")
												+"\",\""+jsuccess2.getJSONObject(ix).getString("sugang_enddate")
												+"\",\""+jsuccess2.getJSONObject(ix).getString("sugang_class")
												+"\",\""+"seasonSugangInfoList"
												+"\",\""+sugang_code
												+"\",\""+jsuccess2.getJSONObject(ix).getString("is_complete")
												+"\");");
									}
				             } 
			        	    	// Commits the transaction begun before the drops, for every role.
			        	    	db.setTransactionSuccessful();
			        	    	db.endTransaction();  
	        	        	c2.close();
						db.close();
						PackageInfo info = null;
						try {
							info = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0 );
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						if(info!=null){
							oldversion = info.versionName; //기기에 설치되어있는 버전을 구한다
							packname = info.packageName;
							getpsdata();
						}

	             }
	         }catch(JSONException e){
				 Log.e("auth1",e.getMessage());
	         }catch(UnsupportedEncodingException e){
				 e.printStackTrace();
			 }
                    }
	
	                 @Override
	                 public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
						 dlgProgress.dismiss();
						 removeDialog(DEFAULT_PROGRESS_BAR);
						 // On failure the spinner closes and a connection message is shown.
						 toastshow(getText(R.string.all_message1).toString());
					 }
	                });
                }
            }
        }
    }

	/**
	 * Builds the indeterminate spinner for id 1, cancelable by the user, and keeps it in
	 * dlgProgress for the login callbacks.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DEFAULT_PROGRESS_BAR:
			dlgProgress = new ProgressDialog(this);
			dlgProgress.setMessage(getText(R.string.all_message3).toString());
			dlgProgress.setIndeterminate(true);
			dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlgProgress.setCancelable(true);
			return dlgProgress;
		default:
			return super.onCreateDialog(id);
		}
	}
	
	public void getpsdata(){
		// A missing server version counts as "1.0".
		if(newversion1==null|| newversion1.equals("")){
			newversion1="1.0";
		}
		// Versions are compared as decimal numbers. Installed "1.2" against server "1.3" gives 1.2
		// < 1.3 and opens the update prompt, while an equal or newer install finishes the login
		// screen. Both strings must parse as a double, or NumberFormatException propagates.
		if(Double.parseDouble(oldversion)<Double.parseDouble(newversion1)){
	    	 newversion(packname);
	     }
		else{
			finish();
		}
	}

    
    /**
     * Logs in again with the stored credentials, without a progress dialog. It returns RESULT_OK
     * with the extra gubun "login" to the caller when the server answers Ok.
     */
    public void prelogin(){
    	String id = idedit.getText().toString();
    	String idstr = id.replaceAll(" ", "").replaceAll("\"", ""); 
	 	String urlbase = Xidstory_main.MainURL(getApplicationContext(),idstr);
	  	    
 		String url = urlbase+"rb_login.php";
 		
 		String pass2 = passedit.getText().toString();
 		pass2 = pass2.replaceAll(" ", "");
 		pass2 = pass2.replaceAll("\"", "");
 		String passstr = pass2;
		String des = Xidstory_main.did;//prelogin
		try{
  	     	//블루투스
  	   		SQLiteDatabase db1 = openOrCreateDatabase("xid_menu", SQLiteDatabase.CREATE_IF_NECESSARY, null);
			db1.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
					"mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
			Cursor c1 = db1.rawQuery("select * from xid_log3", null);
    	    c1.moveToFirst();
			if(c1.getCount()==0){
    	    }else{
    	    	Xidstory_main.mac_id = c1.getString(1);
    	    	Xidstory_main.mac_name = c1.getString(2);
    	    }
			c1.close();
  	     	db1.close();
		}catch(Exception e){
			Log.e("error",e.getMessage());
		}
		// With a placeholder mac_id on Android 12 and later, BLUETOOTH_CONNECT is required before
		// renaming the adapter; without it the method returns and nothing is sent. Otherwise the
		// Bluetooth adapter is renamed to the login id.
		if(Xidstory_main.mac_id.equals("02:00:00:00:00:00") || Xidstory_main.mac_id.equals("Android") || Xidstory_main.mac_id.equals("")){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            BluetoothAdapter.getDefaultAdapter().setName(idstr);
			Xidstory_main.mac_name = idstr;
			Xidstory_main.mac_id = "Android";
        }

    	JSONObject mJSONObject = new JSONObject();
    	try {
			mJSONObject.put("duser_id", idstr );
			mJSONObject.put("duser_pw", URLEncoder.encode(pass2,"UTF-8") );
            if(Xidstory_main.xidshinname!=null && Xidstory_main.xidshinname.equals("devaccount")){
                mJSONObject.put("device_id","");
                mJSONObject.put("device_gubun","pc");
            }
            else {
                mJSONObject.put("device_id", des);
                mJSONObject.put("device_gubun", "Android");
            }
			mJSONObject.put("mac_id",Xidstory_main.mac_id);

			String mac1 = "";
			if(Xidstory_main.mac_name!=null){
				mac1 = URLEncoder.encode(Xidstory_main.mac_name,"UTF-8");
			}
			if(mac1.length()>40){
				mac1 = mac1.substring(1,40);
			}
        	mJSONObject.put("mac_name",mac1);
        	mJSONObject.put("receive",oldversion+"-"+Build.MODEL+"-"+Build.VERSION.RELEASE);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	  
    	String key = "";
        try {          
        	key = shinc.sencrypt(mJSONObject.toString());
        } catch (UnsupportedEncodingException e) {
	        e.printStackTrace();
        }
        RequestParams params = new RequestParams();
    	params.put("key", key);
    	
    	AsyncHttpClient client = new AsyncHttpClient();
    	
    	try {
        	Xidstory_main.myCookieStoremain = new PersistentCookieStore(getApplicationContext());
    		client.setCookieStore(Xidstory_main.myCookieStoremain);		
    	}catch(Exception e){
    		Log.e("auth",e.getMessage());
    	}
    	client.post(url, params, new AsyncHttpResponseHandler(){
    					 @Override
    					    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

    						 String data = "";
    				         try {
    		        	        if (responseBody != null) {
    		                    data = new String(shinc.sdecrypt(new String(responseBody)));
    		                   }
    		                 } catch (UnsupportedEncodingException e) {
    		        	                 e.printStackTrace();
    		                 }
    		        	         
    		        	        if(data.equals("")){
    		        	        	toastshow(getText(R.string.all_message1).toString());
    		        	        }
    		        	         JSONObject jObject;
    							 try {
    		        	        	 jObject = new JSONObject(data);		        	         
    		        	        	 String msgchk = jObject.getJSONObject("xidedu").getString("xmsg");
    		        	        	 if(msgchk.toString().equals("NoUser")){
    		        	        		 toastshow(getText(R.string.all_message22).toString());                 
    		        	        	}
    		        	        	else if(msgchk.toString().equals("NoIdPass")){
    		        	        		toastshow(getText(R.string.all_message22).toString());                 
    		        	        	}
    		        	        	// Only Ok completes prelogin. PsOk, NoUser and other values
    		        	        	// leave the activity open.
    		        	        	if(msgchk.toString().equals("Ok")){
    		        	        		// Exceptions in this block are caught and discarded. A
    		        	        		// missing key skips the rest of the stored data, but the
    		        	        		// result is still returned below.
    		        	        		try{
    		                	        	JSONObject xuserf = jObject.getJSONObject("xuser");     		        	                
    		                	        	String name = xuserf.getString("USER_NM");
											XidPreference prefs = new XidPreference(getApplicationContext());
											for(int s=0;s<Xidstory_main.myCookieStoremain.getCookies().size();s++){
												prefs.put_cookie(Xidstory_main.myCookieStoremain.getCookies().get(s).getName(),
														Xidstory_main.myCookieStoremain.getCookies().get(s).getValue(),
														Xidstory_main.myCookieStoremain.getCookies().get(s).getDomain(),
														Xidstory_main.myCookieStoremain.getCookies().get(s).getPath());
												Log.e("name",Xidstory_main.myCookieStoremain.getCookies().get(s).getName());
											}

											// The department comes from Xidstory_main.xiddeptnm,
											// because this response's department is not read here.
											prefs.put_main_value(idstr,URLEncoder.encode(passstr,"UTF-8"), name,
													Xidstory_main.did,
													Integer.toString(Xidstory_main.studentgubun),Xidstory_main.xiddeptnm,Xidstory_main.mac_id,
													Xidstory_main.mac_name
											);
											JSONObject jObject2 = jObject.getJSONObject( "rollbooksang");
				        	    			String temper1 = "";
			        	    				
				        	    			if(jObject2!=null){
				        	    				temper1 = jObject2.getString("sugang_year");
	            	    						Xidstory_main.hyear = temper1;
	            	    						temper1 = jObject2.getString("sugang_semester");

												// The semester label comes from characters 4 and 5
												// of sugang_semester_num when it is longer than 5
												// characters, else from sugang_semester. "10" or "1"
												// gives "1", "20" or "2" gives "2", "15" and "25"
												// give the two season labels, and anything else
												// leaves hsemester unchanged. Example: "202415"
												// yields "15", the 여름계절 label.
												String semesterNum = jObject2.getString("sugang_semester_num");
												String cc  = temper1;
												if(semesterNum.length()>5){
													cc = semesterNum.substring(4,6);
												}

												if(cc != null) {

													if (cc.equals("1")  || cc.equals("10") ) {
														Xidstory_main.hsemester = "1";
													}
													else if (cc.equals("15") ) {
														Xidstory_main.hsemester = "여름계절";
													}
													else if (cc.equals("2")  || cc.equals("20") ) {
														Xidstory_main.hsemester = "2";
													}
													else if (cc.equals("25") ) {
														Xidstory_main.hsemester = "겨울계절";
													}
												}else{
													Xidstory_main.hsemester = "1";
												}
				        	    			}
		        	    			
    		        	        	}catch(Exception e){
    		        	        	}
    		        	        	
	    		                	// Returns the launching intent itself as the result data.
	    		                	Intent intent = getIntent();
	    		                
	    		        			intent.putExtra("gubun", "login");
	    		        			setResult(RESULT_OK, intent);
	    								finish();

    		        	        	}
    							 } catch (JSONException e) {
    								 Log.e("auth",e.getMessage());
    							 }
    					 }
    					 @Override
    					 public void onFailure(int statusCode, Header[] headers, byte[] error, Throwable e) {
    						 // A failed request shows a message and closes the screen without
    						 // setResult, so the caller receives RESULT_CANCELED.
    						 toastshow(getText(R.string.all_message1).toString());
    						 finish();
    					 }
    		});	
     	
}
    
	/**
	 * Returns true, meaning offline, after showing a toast, and false when a network is connected.
	 * If a mobile network entry exists, offline means both mobile and Wi-Fi are disconnected;
	 * without one, Wi-Fi alone decides. Any exception, such as a missing Wi-Fi entry, counts as
	 * online.
	 */
	public boolean get_internet(){
		try{
			ConnectivityManager cm0 = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			if(cm0.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null && cm0.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()!=null){
				if(cm0.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()
	        			!=NetworkInfo.State.CONNECTED){
	        	   if(cm0.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()
        			   !=NetworkInfo.State.CONNECTED){
	        		   toastshow(getText(R.string.chmsg_str4).toString());
	        		   return true;
	        	   }
	           }
			}
			else{
				if(cm0.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()
     			   	==NetworkInfo.State.CONNECTED){
					return false;
				}else{
					toastshow(getText(R.string.chmsg_str4).toString());
					return true;
				}
			}
		}catch(Exception e){
			return false;
		}
		return false;
	}
	
	/**
	 * The first call per process shows the dialog, and later calls return at once. Update opens
	 * the store's market page for the package, and the other button ends the process. popcnt is
	 * set before the isFinishing check, so a call made while finishing also uses up the prompt.
	 */
	public void newversion(String packname) {
		if(popcnt.equals("0")==false){
			return;
		}

		popcnt = "1";
    	String popstring = getText(R.string.all_message23).toString();
    	if(!isFinishing()){
    	new AlertDialog.Builder(this)
   			.setTitle(getText(R.string.login_string1).toString())
   			.setMessage(popstring)
   			.setIcon(R.drawable.icon)
    	     .setPositiveButton(getText(R.string.login_string2).toString(),
    	    		 new DialogInterface.OnClickListener() {
    		          public void onClick(DialogInterface dialog, int which) {
                          Intent intent = new Intent(Intent.ACTION_VIEW,
                                  Uri.parse("market://details?id=" + packname));
                          startActivity(intent);
    	        	  }
    	         })
	    	 .setNegativeButton(getText(R.string.login_string3).toString(),
	    			 new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog, int which) {
			        	moveTaskToBack(true);
    					finish();
    					android.os.Process.killProcess(android.os.Process.myPid());
		          	}
		          })
    	              .show();
    	}
    }

	/**
	 * The privacy table holds consent. An empty table hides the form, sets priv to 1 and asks.
	 * Accepting shows the form, stores an "ok" row so the question is not asked again, and clears
	 * priv. Declining finishes the activity without storing anything, so the question returns on
	 * the next launch.
	 */
	public void pri(){
		boolean chk = false;
		SQLiteDatabase db10 = openOrCreateDatabase("xid_menu", SQLiteDatabase.CREATE_IF_NECESSARY, null);
        db10.execSQL("CREATE TABLE if not exists privacy(privacy TEXT,gita TEXT)");
        Cursor c10 = db10.rawQuery("select * from privacy", null);
		if(c10.getCount()==0){
			priv = 1;
			idedit.setVisibility(View.GONE);
			passedit.setVisibility(View.GONE);
			loginbutton.setVisibility(View.GONE);
			chk = true;
		}else{
			priv = 0;
		}
		c10.close();
        db10.close();


        if(chk==true){
        	String ssring1 = getText(R.string.pstring).toString();
    		new AlertDialog.Builder(loginActivity.this)
  			.setTitle(getText(R.string.login_string4).toString())
  			.setMessage(ssring1)
  			.setIcon(R.drawable.icon)
  		     .setPositiveButton(getText(R.string.login_string2).toString(),
  		    		 new DialogInterface.OnClickListener() {
  			          public void onClick(DialogInterface dialog, int which) {
  			        	idedit.setVisibility(View.VISIBLE);
			  			passedit.setVisibility(View.VISIBLE);
			  			loginbutton.setVisibility(View.VISIBLE);
						SQLiteDatabase db11 = openOrCreateDatabase("xid_menu", SQLiteDatabase.CREATE_IF_NECESSARY, null);
			        	db11.execSQL("CREATE TABLE if not exists privacy(privacy TEXT,gita TEXT)");
						db11.execSQL("insert into privacy(privacy) values(\"ok\")");
			        	db11.close();
						priv = 0;
						}
  		         })
  	    	 .setNegativeButton(getText(R.string.login_string3).toString(),
  	    			 new DialogInterface.OnClickListener() {
	  		          public void onClick(DialogInterface dialog, int which) {
	  		          	finish();
	  		          	}
	  		          })
  	              .show();
        }
	}

}
