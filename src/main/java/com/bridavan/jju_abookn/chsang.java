/*
 * Runs one attendance session for the week number rno given in the launching Intent. It advertises
 * over Bluetooth and counts down scnt+bigroom seconds, then matches scanned device strings against
 * each student's stored device id and marks matches present in the local SQLite table
 * roll_book_user2. Control runs from handler3, which waits for Bluetooth, to chstart, which
 * fetches device ids and starts the countdown, then to handler, which ticks each second, polls the
 * server mid-run and does the final matching, and then to sendresult, which uploads both lists.
 * handler1 and handler2 re-drive sendresult and chstart after a failed or offline attempt, and
 * cglistview rebuilds the two ListViews from the table whenever rstatus changes. Most fields are
 * static, so their values outlive one activity instance, and every database step opens and closes
 * "xid_menu" on its own.
 */
package com.bridavan.jju_abookn;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class chsang  extends Activity{
	SQLiteDatabase db;
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;
	/**
	 * Only checked for the substring "season_", which then prefixes the upload endpoint names in
	 * chstart and sendresult.
	 */
	static  String sgubun="";
	static String cgubun="";
	static Button pbutton;
    static String rno;
    Handler directhandler;
    Handler loginhandler;
    Handler handler;
    static int chksend1;
    Handler handler2;
    Handler handler3;
    static int chksend2;
    static int chksend;
    Handler handler1;
    Handler planbhandler;
    static int planbcount=0;
    static TextView timetext;
    static TextView chtext;
    int val = 0;
    int val1 = 0;
    int val2 = 0;
    /**
     * Countdown length in seconds; with bigroom 0 the timer shows 00:00:59 on the first tick and
     * the final matching pass runs on tick 60.
     */
    static int scnt=60;
    /**
     * handler1 and handler2 wait scnt1+2 one-second ticks before retrying, so five seconds at the
     * value 3.
     */
    static int scnt1=3;
    static int bcnt;
    static String classname;
    static String classid;
	/**
	 * Week numbers from the Intent extras; sendpolicy, sendresult and the change uploads loop over
	 * all of them, and sendresult and sendpresult read srno[0], so the array must hold at least
	 * one element.
	 */
	static String[] srno;
	/**
	 * Only the first element is used, sent as gl_num by sendresult.
	 */
	static String[] sclass;
	final int DEFAULT_PROGRESS_BAR = 1;
	long fnow;
	ProgressDialog dlgProgress;
	static Button pbutton1;
	/**
	 * cglistview replaces these adapters and lists on every call instead of mutating them, and the
	 * click listeners read rows from them by position.
	 */
	static FeedAdapter g_m_adapter;
	static ArrayList<ChFeed> g_m_orders;
	static FeedAdapter c_m_adapter;
	static ArrayList<ChFeed> c_m_orders;
	static ListView g_mylistview;
	static ListView c_mylistview;
	static Button homebutton;
    static TextView maintext;
    static TextView gstext;
    /**
     * Set to 1 when the finish button is pressed so a second press does nothing; onResume clears
     * it.
     */
    static int pbuttonchk;
    static int startcount = 0;
    static int maincount = 0;
    /**
     * One shared Toast, so a new message replaces the text of the one on screen instead of
     * queueing behind it.
     */
    static Toast t = null;
    /**
     * Added to scnt to lengthen the countdown; chstart sets it from roomchk before each scan.
     */
    public int bigroom=0;
    public int bchk=0;
    private BluetoothAdapter mBtAdapter;
    private static String haddress;
    /**
     * With "1", chstart runs as soon as Bluetooth is on; with "0" only the lists are drawn and the
     * device icons are hidden. The Intent extra "auto" overwrites it.
     */
    private static String autochk="1";
    static String spid;
	/**
	 * This device's own scanned id, learned during the final matching pass; sendresult adds it to
	 * macList only once it differs from "Android".
	 */
	public static String my_mac_id="Android";
	/**
	 * Tapping a student in the present list writes rstatus "0", which cglistview then places in
	 * the absent list.
	 */
	private AdapterView.OnItemClickListener citemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
			if(c_m_adapter == null) return;
			ChFeed feed = c_m_adapter.getItem(position);
			if(!feed.getstatus().equals("2") || !feed.getstatus().equals("OUT")){
				// Both lists' scroll positions are saved before the rebuild so cglistview can
				// restore the list the student did not move to.
				clistpos=c_mylistview.getFirstVisiblePosition();
				glistpos=g_mylistview.getFirstVisiblePosition();
				db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
				SimpleDateFormat mSimpleDateFormat = null;
				Date mDate = null;
				long mSystemTime;
				String mDate_s = "";
				String mTime_s = "";
				// The date and hour-minute strings stored in rdate and rtime use these
				// Korean-locale patterns, the same ones the scan pass writes.
				mSimpleDateFormat = new SimpleDateFormat("yyyy\uB144 MM\uC6D4 dd\uC77C", Locale.KOREA);
				SimpleDateFormat tSimpleDateFormat = new SimpleDateFormat("HH\uC2DC mm\uBD84", Locale.KOREA);
				mSystemTime = System.currentTimeMillis();
				mDate = new Date(mSystemTime);
				mDate_s = mSimpleDateFormat.format(mDate);
				mTime_s = tSimpleDateFormat.format(mDate);
				String sql ="update roll_book_user2 set rstatus=\"0\",rdate=?,rtime=? where rno=? and rid=?";
				// LLstr marks the last tapped student; FeedAdapter highlights that row and
				// cglistview scrolls to it.
				LLstr=feed.getuserid();
				db.execSQL(sql, new Object[]{mDate_s, mTime_s, String.valueOf(rno), String.valueOf(feed.getuserid())});
				db.close();
				cglistview();
				// editcnt counts local changes not yet uploaded; the finish button uploads only
				// when it is above 0, and a successful upload resets it.
				editcnt++;
			}
		}
	};
	/**
	 * Tapping a student in the absent list writes rstatus "12", which cglistview shows in the
	 * present list.
	 */
	private AdapterView.OnItemClickListener gitemClickListener= new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
			if(g_m_adapter == null) return;
			ChFeed feed = g_m_adapter.getItem(position);
			clistpos=c_mylistview.getFirstVisiblePosition();
			glistpos=g_mylistview.getFirstVisiblePosition();
			db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
			SimpleDateFormat mSimpleDateFormat = null;
			Date mDate = null;
			long mSystemTime;
			String mDate_s = "";
			String mTime_s = "";
			mSimpleDateFormat = new SimpleDateFormat("yyyy\uB144 MM\uC6D4 dd\uC77C", Locale.KOREA);
			SimpleDateFormat tSimpleDateFormat = new SimpleDateFormat("HH\uC2DC mm\uBD84", Locale.KOREA);
			mSystemTime = System.currentTimeMillis();
			mDate = new Date(mSystemTime);
			mDate_s = mSimpleDateFormat.format(mDate);
			mTime_s = tSimpleDateFormat.format(mDate);
			String sql ="update roll_book_user2 set rstatus=\"12\",rdate=?,rtime=? where rno=? and rid=?";
			LLstr=feed.getuserid();
			db.execSQL(sql, new Object[]{mDate_s, mTime_s, String.valueOf(rno), String.valueOf(feed.getuserid())});
			db.close();
			cglistview();
			editcnt++;
		}
	};
	/**
	 * Reuses the single static Toast so rapid calls update one on-screen message rather than
	 * stacking several.
	 */
	public void toastshow(String str){
	    if(t==null){
	    	t=Toast.makeText(this, str, Toast.LENGTH_SHORT);
	    } else{
	    	t.setText(str);
	    }
	    t.show();	
	}
	
	kisa shinc;
    public static ImageLoader imageLoader;
    private static final ImageDownloader imageDownloader = new ImageDownloader();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainprofess);
		// From Android 10 on, the root view is padded by the system bar insets so the content is
		// not drawn under the status or navigation bars.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
			ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
				Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
				v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
				return insets;
			});
		}

		timetext = (TextView) findViewById(R.id.timetext);
		chtext = (TextView) findViewById(R.id.chtext);
		gstext = (TextView) findViewById(R.id.gstext);
		maintext = (TextView) findViewById(R.id.maintext);
		pbutton = (Button) findViewById(R.id.pbutton);
		pbutton1 = (Button) findViewById(R.id.pbutton1);
		c_mylistview = (ListView) findViewById(R.id.mlist1);
		g_mylistview = (ListView) findViewById(R.id.mlist2);
		c_mylistview.setOnItemClickListener(citemClickListener);
		g_mylistview.setOnItemClickListener(gitemClickListener);
		homebutton = (Button) findViewById(R.id.homebutton);
		// These flags let the screen show above the lock screen, turn the display on and keep it
		// on for the whole session.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Toggles Xidstory_main.viewgubun between "text" and "image" and stores the choice in the
		// xidoption row named 'view', updating it if it exists and inserting it otherwise. The
		// button label names the mode it will switch to, and cglistview then rebuilds the lists.
		homebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Xidstory_main.viewgubun.equals("text")) {
					Xidstory_main.viewgubun = "image";
					homebutton.setText("Text");
					SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
					db.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
					// The cursor is used only for its row count, to choose between update and
					// insert.
					Cursor cur = db.rawQuery("select * from xidoption where optname='view'", null);
					cur.moveToFirst();
					if (cur.getCount() > 0) {
						String sql = "update xidoption set optvalue='image' where optname='view';";
						db.execSQL(sql);
					} else {
						String sql = "insert into xidoption(optname,optvalue) values('view','image');";
						db.execSQL(sql);
					}
					cur.close();
					db.close();
				} else {
					Xidstory_main.viewgubun = "text";
					homebutton.setText("Image");
					SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
					db.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
					Cursor cur = db.rawQuery("select * from xidoption where optname='view'", null);
					cur.moveToFirst();
					if (cur.getCount() > 0) {
						String sql = "update xidoption set optvalue='text' where optname='view';";
						db.execSQL(sql);
					} else {
						String sql = "insert into xidoption(optname,optvalue) values('view','text');";
						db.execSQL(sql);
					}
					cur.close();
					db.close();
				}
				cglistview();
			}
		});

		xidad = new XidAdvertise();


		// On first run moptions gets an autooff row of "1"; after that, column 1 of whatever row
		// comes first is read into Xidstory_main.autooff, whatever its key.
		SQLiteDatabase odb = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		odb.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)");
		Cursor cur = odb.rawQuery("select * from moptions",null);
		cur.moveToFirst();
		if(cur.getCount()==0){
			String sql = "insert into moptions(okey,ovalue) values(\"autooff\",\"1\");";
			odb.execSQL(sql);
		}else{
			Xidstory_main.autooff=cur.getString(1);
		}
		cur.close();
		odb.close();
		// Every ten minutes this posts an empty request to serverinputtime with the shared cookie
		// store and ignores the reply. get_internet returns true when offline, and then the
		// handler returns before rescheduling, which ends this cycle.
		loginhandler = new Handler(){
			public void handleMessage(Message msg){
				if(get_internet()==true){
					return;
				}
				PersistentCookieStore myCookieStoremain = Xidstory_main.myCookieStoremain;
				String url = Xidstory_main.MainURL(getApplicationContext(),"")+"serverinputtime";
				RequestParams params = new RequestParams();
				AsyncHttpClient client = new AsyncHttpClient();
				client.setTimeout(25000);
				client.setCookieStore(Xidstory_main.myCookieStoremain);
				client.post(url, params,new AsyncHttpResponseHandler() {
					public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error){
					}
					public void onSuccess(int statusCode, Header[] headers, byte[] response) {
					}
				});
				loginhandler.removeMessages(0);
				loginhandler.sendEmptyMessageDelayed(0, 1000*60*10);
			}
		};

		// Every 30 seconds this compares roll_book_user2 for rno with the roll_book_user_temp
		// snapshot that sendresult writes, and uploads only the students whose status has changed
		// since then.
		directhandler = new Handler(){
			public void handleMessage(Message msg){
			if(get_internet()==true){
				return;
			}
				if(Xidstory_main.myCookieStoremain == null){
					Log.e("\ucfe0\ud0a4","\ucfe0\ud0a4\ub0a0\uc544\uac10.........");
					Log.e("\ucfe0\ud0a4","\ucfe0\ud0a4\ub0a0\uc544\uac10.........");
					Log.e("\ucfe0\ud0a4","\ucfe0\ud0a4\ub0a0\uc544\uac10.........");
				}
				SQLiteDatabase db2 = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
				// The snapshot table is created here if missing, so the lookups below find no rows
				// instead of failing before the first sendresult.
				db2.execSQL("create table if not exists roll_book_user_temp(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT,did TEXT,dgubun TEXT);");
				String rquery = "select rno,rstatus,rid,rdate,rtime from roll_book_user2 where rno=?";
				Cursor rcur = db2.rawQuery(rquery,new String[]{String.valueOf(rno)});
				int rcount = rcur.getCount();
				rcur.moveToFirst();
				JSONArray shinjs = new JSONArray();
				JSONArray chkjs = new JSONArray();
				JSONObject jsobj = new JSONObject();
				JSONObject jsobj1 = new JSONObject();
				// A student is added to chkjs only when a snapshot row exists for them and its
				// rstatus differs; students missing from the snapshot are not sent.
				for(int j=0;j<rcount;j++){
					String xquery = "select rno,rstatus,rid,rdate,rtime from roll_book_user_temp where rno=? and rid=?";
					Cursor xcur=db2.rawQuery(xquery, new String[]{String.valueOf(rno), String.valueOf(rcur.getString(2))});
					int ccount=xcur.getCount();
					xcur.moveToFirst();
					if(ccount > 0){
						if(!xcur.getString(1).equals(rcur.getString(1))){
							Log.e("\uc9c1\uc811\uc218\uc815",xcur.getString(2)+"-"+xcur.getString(1)+"->"+rcur.getString(1));
							JSONObject jsobb = new JSONObject();
							try {
								jsobb.put("sugang_student_id", rcur.getString(2));
								jsobb.put("sugang_attend_kind", rcur.getString(1));
								chkjs.put(jsobb);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					xcur.close();
					rcur.moveToNext();
				}
				rcur.close();
				db2.close();
				if(chkjs.length()!=0){
					// The same change list is attached once to each week number in srno.
					for(int i=0;i<srno.length;i++){
						try {
							JSONObject json = new JSONObject();
							json.put("sugang_week_info_num", srno[i]);
							json.put("attendKindList", chkjs);
							shinjs.put(json);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					String url = Xidstory_main.MainURL(getApplicationContext(),"")+"sendmchk4";
					RequestParams params = new RequestParams();
					JSONObject jObj = new JSONObject();
					try {
						jObj.put("sendmchk4List", shinjs);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String outputmsg="";
					try {
						// The JSON is encrypted by the kisa instance and sent as the form field
						// "key"; replies are decrypted the same way.
						outputmsg =shinc.sencrypt(jObj.toString());
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					params.put("key", outputmsg);
					AsyncHttpClient client = new AsyncHttpClient();
					client.setCookieStore(Xidstory_main.myCookieStoremain);
					client.setTimeout(25000);
					client.post(url, params,new AsyncHttpResponseHandler() {
						// A network failure here shows a toast and closes the activity.
						public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error){
							toastshow(getText(R.string.all_message1).toString());
							finish();
						}
						public void onSuccess(int statusCode, Header[] headers, byte[] response) {
							String outputmsg = "";
							if(response != null){
								try {
									outputmsg = shinc.sdecrypt(new String(response));
								} catch (UnsupportedEncodingException e1) {
									e1.printStackTrace();
								}
							}
							// An empty decrypted reply shows a toast, and parsing "" as JSON then
							// throws and is logged below.
							if(outputmsg.equals("")){
								toastshow(getText(R.string.all_message1).toString());
							}
							try {
								JSONObject json0 = new JSONObject(outputmsg);
								JSONObject json = json0.getJSONObject("xidedu");
								String xmsg=json.getString("xmsg");
								// NoLogin shows a toast at most once per ten seconds, throttled by
								// the shared Xidstory_main.logouttime.
								if(xmsg.toString().equals("NoLogin")){
									long millis = System.currentTimeMillis();
									if(millis - Xidstory_main.logouttime > 1000*10){
										Xidstory_main.logouttime = millis;
										toastshow(getText(R.string.all_message4).toString());
									}
								}
								// On "Ok" the snapshot is rebuilt from the current table, so the
								// next comparison only sees later changes, and editcnt returns to
								// 0.
								if(xmsg.toString().equals("Ok")){
									SQLiteDatabase udb = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
									udb.execSQL("drop table if exists roll_book_user_temp");
									udb.execSQL("create table if not exists roll_book_user_temp(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT,did TEXT,dgubun TEXT);");
									String tquery = "select rno,rstatus,rid,rdate,rtime from roll_book_user2 where rno=?";
									Cursor tcur = udb.rawQuery(tquery,new String[]{String.valueOf(rno)});
									int tcount = tcur.getCount();
									tcur.moveToFirst();
									for(int k=0;k<tcount;k++){
										String sql = "insert into roll_book_user_temp(rno,rstatus,rid,rdate,rtime) values(?,?,?,?,?);";
										udb.execSQL(sql, new Object[]{String.valueOf(tcur.getString(0)), String.valueOf(tcur.getString(1)), String.valueOf(tcur.getString(2)), String.valueOf(tcur.getString(3)), String.valueOf(tcur.getString(4))});
										tcur.moveToNext();
									}
									tcur.close();
									udb.close();
									editcnt=0;
								}
							} catch (JSONException e) {
								Log.e("shin", e.getMessage());
							}
						}
					});
				}
				// Reschedules itself whether or not anything changed; removeMessages first keeps
				// only one pending run.
				directhandler.removeMessages(0);
				directhandler.sendEmptyMessageDelayed(0, 1000*30);
			}
		};

        // The scan countdown: each message is one second, and val counts ticks since the last
        // reset.
        handler = new Handler(){
        	public void handleMessage(Message msg){
				val++;
				// The remaining seconds are scnt+bigroom-val, padded to two digits; for example
				// scnt 60, bigroom 0 and val 55 give "05", shown as 00:00:05.
				String mills =  Long.toString(scnt+bigroom-val);
				if(scnt+bigroom-val < 10){
					mills = "0"+Long.toString(scnt+bigroom-val);
				}
				timetext.setText("00:00:"+mills);
        		// While ticks remain, the sixth tick fetches reports once, and after tick 10 every
        		// tenth tick polls getresearchresult2. A successful getresearchresult2 also resets
        		// stucount.
        		if(val <= scnt+bigroom-1){
			    	if(val==6){
			    		getresearchresult(rno);
			    	}
			    	stucount++;
			    	if(val > 10 && stucount >= 10){
			    		stucount=0;
			    		getresearchresult2(rno);
			    	}
			    	handler.sendEmptyMessageDelayed(0, 1000);
			    }else {
					xidad.stopAdvertise();
			    	sendpolicy(0);
					if(chksend==0){
						chksend=1;
						bcnt=10;
						handler.removeMessages(0);
						// On Android 12 and later without BLUETOOTH_CONNECT, the tick returns here
						// before the scan results are processed.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
							if(ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT)
									!=PackageManager.PERMISSION_GRANTED) return;
						}
						mBtAdapter.cancelDiscovery();
						// The delayed runnable only writes a log line two seconds later.
						new Handler().postDelayed(new Runnable(){
							@Override
							public void run(){
								Log.e("bluetooth","Close");
							}
						}, 2000);
						SQLiteDatabase db10 = null;
			    		try {
							SimpleDateFormat mSimpleDateFormat = null;
							Date mDate = null;
							long mSystemTime;
							String mDate_s = "";
							String mTime_s = "";
							mSimpleDateFormat = new SimpleDateFormat("yyyy\uB144 MM\uC6D4 dd\uC77C", Locale.KOREA);
							SimpleDateFormat tSimpleDateFormat = new SimpleDateFormat("HH\uC2DC mm\uBD84", Locale.KOREA);
							mSystemTime = System.currentTimeMillis();
							mDate = new Date(mSystemTime);
							mDate_s = mSimpleDateFormat.format(mDate);
							mTime_s = tSimpleDateFormat.format(mDate);
							db10 = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
							// The matching work runs in one transaction, so a failure in the catch
							// below discards every update made in this pass.
							db10.beginTransaction();
							db10.execSQL("create table if not exists stmac(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,mac_id TEXT,mac_g1 TEXT,mac_g2 TEXT);");
							// Each entry of Xidstory_main.list is executed as an SQL statement, in
							// order, inside the transaction; chstart replaces the list with an
							// empty one before each scan.
							if(Xidstory_main.list.size()!=0){
								for(int i=0;i<Xidstory_main.list.size();i++){
									String outputmsg0=Xidstory_main.list.get(i);
									Log.e("\ud559\uc0dd\ub85c\uadf8",outputmsg0);
									db10.execSQL(outputmsg0);
								}
							}
							new ArrayList<String>();
							ArrayList<String> acsmacid = new ArrayList<String>();
							ArrayList<String> rid = new ArrayList<String>();
							ArrayList<String> macid = new ArrayList<String>();
							ArrayList<String> xstatus = new ArrayList<String>();

							// The students with a usable device id are loaded into three parallel
							// lists that share the index l: rid, macid and the working status
							// xstatus.
							String macq = "select rid,macid,rstatus from roll_book_user2 where rno=? and (macid <> \"0\"  and macid <> \"null\"  and macid <> \"\") ";
							Cursor mMacCur = db10.rawQuery(macq, new String[]{String.valueOf(rno)});
							mMacCur.moveToFirst();
							for(int j=0;j<mMacCur.getCount();j++){
								rid.add(mMacCur.getString(0));
								macid.add(mMacCur.getString(1));
								xstatus.add(mMacCur.getString(2));
								mMacCur.moveToNext();
							}
							mMacCur.close();
							// Each stmac row for this rno is one scanned string, matched by the
							// two passes below.
							macq = "select mac_id from stmac where rno=?";
							mMacCur = db10.rawQuery(macq, new String[]{String.valueOf(rno)});
							mMacCur.moveToFirst();
							for(int j=0;j<mMacCur.getCount();j++){
								acsmacid.add(mMacCur.getString(0));
								mMacCur.moveToNext();
							}
							mMacCur.close();

							// first the scanned entries that contain this device's own mac id or name
							for(int i=0;i<acsmacid.size();i++){
								int found;
								// The own device is found by mac_id unless mac_id equals any of
								// the three listed values; in that case mac_name is used.
								if(!Xidstory_main.mac_id.equals("02:00:00:00:00:00") && !Xidstory_main.mac_id.equals("Android") && !Xidstory_main.mac_id.equals("")){
									found = acsmacid.get(i).indexOf(Xidstory_main.mac_id);
								} else{
									found = acsmacid.get(i).indexOf(Xidstory_main.mac_name);
								}
								if(found >= 0){
									// A scanned string holds '#'-separated records of
									// ';'-separated fields: an id, a second id, and an optional
									// signal value. For example "A1;B1;-60#A2;B2;-95" with grssi
									// -90 keeps the first record, because -60 > -90, and skips the
									// second.
									String mm[] = acsmacid.get(i).split("#");
									for(int k=0;k<mm.length;k++){
										String nn[] = mm[k].split(";");
										// When matching by name, the record whose second field
										// equals mac_name gives this device's own id in its first
										// field.
										if((Xidstory_main.mac_id.equals("02:00:00:00:00:00") || Xidstory_main.mac_id.equals("Android") || Xidstory_main.mac_id.equals(""))
												&& nn.length > 1 && nn[1].equals(Xidstory_main.mac_name)){
											my_mac_id = nn[0];
										}
										if( (nn.length!=2) && (nn.length!=3)){
											continue;
										}
										// The signal field is filtered only when it has at least
										// two characters; parseInt throws on a non-numeric value,
										// and the outer catch then rolls the pass back.
										if(nn.length==3 && (nn[2]!=null && nn[2].length()>=2)){
											int dRssi = Integer.parseInt(nn[2]);
											if(dRssi <= grssi){
												continue;
											}
										}
										// A student whose macid equals the record's first field is
										// marked "2". A student whose macid equals the second
										// field resets to "0" every student whose macid equals the
										// first field and stores a roll_book_macdel row using
										// nn[1] as rid; if no student had that first id, the
										// student is marked "2".
										for(int l=0;l<rid.size();l++){
											if( (macid.get(l).equals(nn[0])) ){
												xstatus.set(l,"2");
											}else if( (macid.get(l).equals(nn[1])) ){
												int ccount=0;
												for(int xx=0;xx<rid.size();xx++){
													if( (macid.get(xx).equals(nn[0])) ){
														xstatus.set(xx,"0");
														String delq="insert into roll_book_macdel(rno,rid) values(?,?)";
														db10.execSQL(delq, new Object[]{String.valueOf(rno), nn[1]});
														ccount++;
													}
												}
												if(ccount==0){
													xstatus.set(l,"2");
												}
											}
										}
									}
									// The processed entry is blanked so the second pass skips it;
									// an empty string cannot contain any macid, because the query
									// above excludes empty ids.
									acsmacid.set(i, "");
								}
							}

							// then the remaining entries that contain a student already marked present
							for(int j=0;j<rid.size();j++){
								// For each student already marked "2", in list order, every
								// remaining entry containing that student's id is processed with
								// the same rules. Students newly marked here can pull in entries
								// only for later j values.
								for(int i=0;i<acsmacid.size();i++){
									if(xstatus.get(j).equals("2") && acsmacid.get(i).indexOf(macid.get(j)) >= 0){
										String mm[] = acsmacid.get(i).split("#");
										for(int k=0;k<mm.length;k++){
											String nn[] = mm[k].split(";");
											if( (nn.length!=2) && (nn.length!=3)){
												continue;
											}
											if(nn.length==3 && (nn[2]!=null && nn[2].length()>=2)){
												int dRssi = Integer.parseInt(nn[2]);
												if(dRssi <= grssi){
													continue;
												}
											}
											for(int l=0;l<rid.size();l++){
												if( (macid.get(l).equals(nn[0])) ){
													xstatus.set(l,"2");
												}else if( (macid.get(l).equals(nn[1])) ){
													int ccount=0;
													for(int xx=0;xx<rid.size();xx++){
														if( (macid.get(xx).equals(nn[0])) ){
															xstatus.set(xx,"0");
															String delq="insert into roll_book_macdel(rno,rid) values(?,?)";
															db10.execSQL(delq, new Object[]{String.valueOf(rno), nn[1]});
															ccount++;
														}
													}
													if(ccount==0){
														xstatus.set(l,"2");
													}
												}
											}
										}
										acsmacid.set(i, "");
									}
								}
							}

							// store the students found present
							for(int l=0;l<xstatus.size();l++){
								if(xstatus.get(l).equals("2")){
									// A present mark is written only when exactly one row in this
									// session has that device id, so an id shared by two students
									// marks neither. The rstatus <> "2" clause keeps the original
									// date and time of an earlier mark.
									String stlq = "select * from roll_book_user2 where rno=? and macid=?";
									Cursor stlc = db10.rawQuery(stlq, new String[]{String.valueOf(rno), String.valueOf(macid.get(l))});
									stlc.moveToFirst();
									if(stlc.getCount() == 1){
										db10.execSQL("update roll_book_user2 set rstatus=\"2\",rdate=?,rtime=? where rno=? and rstatus <> \"2\" and rid=? ",
												new Object[]{mDate_s, mTime_s, String.valueOf(rno), String.valueOf(rid.get(l))});
										editcnt++;
									}
									stlc.close();
								}
							}

							// After commit the restart button is enabled again, the lists are
							// redrawn, the results are uploaded and the 30-second change check is
							// restarted.
							db10.setTransactionSuccessful();
							db10.endTransaction();
		            	    db10.close();
		            	    pbutton1.setEnabled(true);
		            	    cglistview();
		            	    timetext.setText(getText(R.string.ch_string1).toString());
		            	    sendresult();
		            	    directhandler.removeMessages(0);
		            	    directhandler.sendEmptyMessageDelayed(0, 1000*30);
			    		}catch(Exception e10){
			    			// Ending the transaction without setTransactionSuccessful discards
			    			// this pass's updates, but the current table is still uploaded. If the
			    			// failure came before the database opened, nothing here runs.
			    			if(db10 != null && db10.isOpen()){
			    				if(db10.inTransaction()){
			    					db10.endTransaction();
			    				}
			    				db10.close();
			    				pbutton1.setEnabled(true);
			    				sendresult();
			    			}
			    			Log.e("error1",e10.getMessage());
			    		}

					}
			    }
        	}
        };
        
        // The retry timer for sendresult. sendresult sets val1 to 0 and sends one message; ticks 1
        // to 5 each reschedule after one second, and tick 6, about five seconds later, calls
        // sendresult once under the chksend1 guard.
        handler1 = new Handler(){
        	public void handleMessage(Message msg){
				val1++;
        		if(val1 <= scnt1+2){
			    	handler1.sendEmptyMessageDelayed(0, 1000);
			    } else{
			    	if(chksend1==0){
			    		chksend1=1;
						handler1.removeMessages(0);
						timetext.setText(getText(R.string.ch_string2).toString());
						sendresult();
			    	}
			    }
        	}
        };
        // The same five-second retry for chstart after a failed or offline attempt; it then starts
        // the scan or only redraws, depending on autochk.
        handler2 = new Handler(){
        	public void handleMessage(Message msg){
				val2++;
        		if(val2 <= scnt1+2){
			    	handler2.sendEmptyMessageDelayed(0, 1000);
			    } else{
			    	if(chksend2==0){
			    		chksend2=1;
			    		handler2.removeMessages(0);
						String chkf10= getText(R.string.ch_string3).toString();
						timetext.setText(chkf10);
						if(autochk.equals("1")){
							chstart();
						}else{
							cglistview();
						}
			    	}
			    }
        	}
        };
        // Polls every 100 ms until the Bluetooth adapter reports enabled, then starts the session;
        // while the adapter stays off it keeps polling.
        handler3 = new Handler(){
        	public void handleMessage(Message msg){
        		if(!mBtAdapter.isEnabled()){
        			handler3.sendEmptyMessageDelayed(0, 100);
        		} else{
        			handler3.removeMessages(0);
        			if(autochk.equals("1")){
        				chstart();
        			}else{
        				cglistview();
        			}
        		}
        	}
        };
        // After ten one-second ticks this dismisses the progress dialog and applies each pblist
        // entry: the first field of the first '#' record is a device id, and a matching row is
        // marked present only when exactly one row has it. It then uploads via sendresult.
        // dlgProgress must already exist through DEFAULT_PROGRESS_BAR before the dismiss call.
        planbhandler = new Handler(){
        	public void handleMessage(Message msg){
				planbcount++;
				Log.e("PUB", Integer.toString(planbcount));
				if(planbcount <= 10){
					planbhandler.sendEmptyMessageDelayed(0, 1000);
        		} else{
        			dlgProgress.dismiss();
					removeDialog(DEFAULT_PROGRESS_BAR);
					Log.e("pbsize", Integer.toString(Xidstory_main.pblist.size()));
        			if(Xidstory_main.pblist.size() > 0){
            			for(int k=0;k<Xidstory_main.pblist.size();k++){
            	    		SimpleDateFormat mSimpleDateFormat = null;
            	    		Date mDate = null;
            	    		long mSystemTime;
            	    		String mDate_s="";
            	    		String mTime_s="";
                			mSimpleDateFormat = new SimpleDateFormat("yyyy\uB144 MM\uC6D4 dd\uC77C", Locale.KOREA);
                			SimpleDateFormat tSimpleDateFormat = new SimpleDateFormat("HH\uC2DC mm\uBD84", Locale.KOREA);
                			mSystemTime = System.currentTimeMillis();
                			mDate = new Date(mSystemTime);
                			mDate_s = mSimpleDateFormat.format(mDate);
                			mTime_s = tSimpleDateFormat.format(mDate);
            		    	String pbarr[] = Xidstory_main.pblist.get(k).split("#");
							Log.e("pbarr",pbarr[0]);
            				String pbsubarr[] = pbarr[0].split(";");
							Log.e("pbsubarr",pbsubarr[0]);
        	    	   	    SQLiteDatabase dbl = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
        	    	   	    String pbq = "select * from roll_book_user2 where rno=? and macid=?";
        	    	   	    Cursor pbc = dbl.rawQuery(pbq, new String[]{String.valueOf(rno), pbsubarr[0]});
        	    	   	    pbc.moveToFirst();
						Log.e("pbcount", Integer.toString(pbc.getCount()));
        	    	   	    if(pbc.getCount()==1){
        	    	   	    	dbl.execSQL("update roll_book_user2 set rstatus=\"2\",rdate=?,rtime=? where rno=? and rstatus <> \"2\" and macid=?",
        	    	   	    			new Object[]{mDate_s, mTime_s, String.valueOf(rno), pbsubarr[0]});
        	    	   	    	editcnt++;
        	    	   	    }
        	    	   	    pbc.close();
        	    	   	    dbl.close();
            			}
            			cglistview();
        			}
        			chksend1=1;
					planbhandler.removeMessages(0);
					timetext.setText(getText(R.string.ch_string1).toString());
					sendresult();
        		}
        	}
        };
		// The restart button stays disabled until a scan's final pass enables it.
		pbutton1.setEnabled(false);
		pbutton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A restart sends the policy with 1, resets the tick count, turns Bluetooth on if
				// needed and lets handler3 call chstart again.
				pbutton1.setEnabled(false);
				sendpolicy(1);
				timetext.setText(getText(R.string.ch_string4).toString());
				val = 0;
				if(!mBtAdapter.isEnabled()){
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
						if(ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT)
								!=PackageManager.PERMISSION_GRANTED) return;
					}
					mBtAdapter.enable();
				}
				handler3.sendEmptyMessage(0);
			}
		});
		pbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The finish button stops advertising and the countdown and sets endchk so that a
				// successful sendresult closes the activity; with no pending edits it closes at
				// once.
				if(pbuttonchk==1){
					return;
				}
				sendpolicy(0);
				pbuttonchk=1;
				xidad.stopAdvertise();
				pbutton.setEnabled(false);
				handler.removeMessages(0);
				val = scnt;
				endchk=1;
				Log.e("sendorllbook","pbutton");
				if(editcnt > 0){
					sendresult();
				} else{
					finish();
				}
			}
		});
		// The kisa instance must exist before any handler encrypts or decrypts, and the handlers
		// start only at the end of onCreate.
		shinc = new kisa();
		new IntentFilter("android.bluetooth.device.action.FOUND");
		new IntentFilter("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		Bundle extras = getIntent().getExtras();
		// Without extras, the static session values from the previous instance stay in place.
		if(extras != null){
			cgubun = extras.getString("cgubun");
			sgubun = extras.getString("gubun");
			rno = extras.getString("rno");
			classid = extras.getString("classid");
			classname = extras.getString("classname");
			srno = extras.getStringArray("srno");
			sclass = extras.getStringArray("sclass");
			autochk = extras.getString("auto");
		}
		maintext.setText(classname+" "+getText(R.string.main_menu1).toString());
		timetext.setText(getText(R.string.ch_string4).toString());
		SQLiteDatabase cdb = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		// The header counts take rstatus 2, 12, 22, 92 and 5 as present and 1, 11 and 0 as absent;
		// cglistview later recounts with its own split, where 2 and 12 are present and everything
		// else except OUT is absent.
		Cursor ccur = cdb.rawQuery("select * from roll_book_user2 where rno=? and ( rstatus =\"2\" or rstatus=\"12\" or rstatus=\"22\" or rstatus=\"92\" or rstatus=\"5\") ",
				new String[]{String.valueOf(rno)});
		int ccount = ccur.getCount();
		ccur.close();
		Cursor gcur = cdb.rawQuery("select * from roll_book_user2 where rno=? and ( rstatus =\"1\" or rstatus=\"11\" or rstatus=\"0\") ",
				new String[]{String.valueOf(rno)});
		int gcount = gcur.getCount();
		gcur.close();
		chtext.setText(getText(R.string.ch_string5).toString()+" : "+Integer.toString(ccount)+getText(R.string.sub3_string14).toString());
		gstext.setText(getText(R.string.ch_string6).toString()+" : "+Integer.toString(gcount)+getText(R.string.sub3_string14).toString());
		cdb.close();
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		// Without a Bluetooth adapter the activity shows a toast and closes before any handler is
		// started.
		if(mBtAdapter == null){
			toastshow(getText(R.string.all_message16).toString());
			finish();
			return;
		}
		haddress="";
		// On Android 12 and later without BLUETOOTH_CONNECT, onCreate returns here, so handler3
		// and loginhandler are not started.
		if(!mBtAdapter.isEnabled()){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				if(ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT)
						!=PackageManager.PERMISSION_GRANTED) return;
			}
			mBtAdapter.enable();
		}
		new IntentFilter("com.bridavan.jju_abookn.chsangstu.stucall");
		handler3.sendEmptyMessage(0);
		// These statics outlive one instance, so they are reset for each new session.
		endchk=0;
		editcnt=0;
		clistpos=0;
		glistpos=0;
		imageLoader = new ImageLoader(getApplicationContext());
		loginhandler.sendEmptyMessage(0);
    }

    public static void startFetch(BluetoothAdapter adapter){
    }

	/**
	 * Cancels discovery and removes pending messages from six handlers so none runs after the
	 * activity is gone, then sets editchk on sub1. Without BLUETOOTH_CONNECT on Android 12 and
	 * later it returns before removing them.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
        if(mBtAdapter!=null){
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        		if(ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT)!=PackageManager.PERMISSION_GRANTED)
        			return;
        	}
			mBtAdapter.cancelDiscovery();
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run(){
					Log.e("bluetooth","Close");
				}
			}, 2000);
        }
		loginhandler.removeMessages(0);
		directhandler.removeMessages(0);
		handler.removeMessages(0);
		handler1.removeMessages(0);
		handler2.removeMessages(0);
        handler3.removeMessages(0);
        sub1.editchk=1;
	}

	XidAdvertise xidad;

    /**
     * Reloads the stored login from the first xid_log2 row into Xidstory_main, and looks up spid
     * for this class, every time the activity comes to the front.
     */
    @Override
    public void onResume() {
    	super.onResume();
    	PersistentCookieStore myCookieStoremain = Xidstory_main.myCookieStoremain;
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		Cursor cur = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2", null);
		cur.moveToFirst();
		if(cur.getCount()>0){
			Xidstory_main.xidid=cur.getString(0);
			Xidstory_main.xidpass=cur.getString(1);
			Xidstory_main.xidname=cur.getString(2);
			Xidstory_main.did=cur.getString(3);
			try{
				// A non-numeric value leaves studentgubun unchanged.
				Xidstory_main.studentgubun = Integer.parseInt(cur.getString(5));
			} catch(Exception e){
				e.printStackTrace();
			}

		}
		cur.close();
		String l_query = "select spid from roll_book_subject where scode=?";
		// spid keeps its previous value when the class has no row; chstart falls back to xidid
		// while it is null.
		cur = db.rawQuery(l_query, new String[]{String.valueOf(classid)});
		cur.moveToFirst();
		if(cur.getCount()>0){
			spid = cur.getString(0);
		}
		cur.close();
		db.close();
		// Clearing pbuttonchk lets the finish button work again after returning from another
		// screen.
		pbuttonchk=0;
		if (Xidstory_main.viewgubun.equals("text")) {
			homebutton.setText("Image");
		}else{
			homebutton.setText("Text");
		}
    }
    /**
     * Asks getresearchresult for student reports on this session and marks the recent ones
     * present; the request carries rno as the plain form field nos_param1.
     */
    public void getresearchresult(String rno){
    	if(get_internet()==true){
			return;
	    }
    	String url = Xidstory_main.MainURL(getApplicationContext(),"")+"getresearchresult";
    	RequestParams params = new RequestParams();
    	JSONObject jObj = new JSONObject();

		try {
			jObj.put("nos_param1", rno);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			shinc.sencrypt(jObj.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.e("jso",jObj.toString());
		params.put("nos_param1", rno);
    	AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(url, params,new AsyncHttpResponseHandler() {
			public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error){
				toastshow(getText(R.string.all_message1).toString());
			}
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String outputmsg = "";
				if(response != null){
					try {
						outputmsg = shinc.sdecrypt(new String(response));
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}
				if(outputmsg.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}
				Log.e("aa",outputmsg);
    	   		try {
    	   			JSONObject json0 = new JSONObject(outputmsg);
					JSONObject json = json0.getJSONObject("xidedu");
					String xmsg=json.getString("xmsg");
					if(xmsg.toString().equals("NoLogin")){
						long millis = System.currentTimeMillis();
	   		    		if(millis - Xidstory_main.logouttime > 1000*10){
	   		    			Xidstory_main.logouttime = millis;
    		    			Intent newinturl = new Intent(getApplicationContext(), loginActivity.class);
    		    			newinturl.putExtra("mode", "prelogin");
    		    			startActivity(newinturl);
	   		    		}
					}
					if(xmsg.toString().equals("Ok")){
						SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
						// Each rollbookuser item carries nos_param2 as three '-'-separated parts;
						// the middle part is decrypted to "<student id>-<yyyyMMddHHmmss
						// timestamp>".
						JSONArray nss = json0.getJSONArray("rollbookuser");
						int ucnt=0;
						for(int i = 0; i<nss.length(); i++){
							JSONObject jsono = nss.getJSONObject(i);
							// This local rno shadows the parameter, so the update uses the week
							// number returned by the server.
							String rno = jsono.getString("nos_param1");
							String macid = jsono.getString("nos_param2");
							String macid0[] =macid.split("-");
							if(macid0.length==3){
	    						String outputmsg00="";
								if(response != null){
									try {
										outputmsg00 = shinc.sdecrypt(macid0[1]);
									} catch (UnsupportedEncodingException e1) {
										e1.printStackTrace();
									}
								}
								long mSystemTime = System.currentTimeMillis();
								Date mDate = new Date(mSystemTime);
				    			SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
				    			SimpleDateFormat tSimpleDateFormat = new SimpleDateFormat("HHmmss", Locale.KOREA);
				    			String mDate_s = mSimpleDateFormat.format(mDate);
				    			String mTime_s = tSimpleDateFormat.format(mDate);
				    			String macid00[] =outputmsg00.split("-");
				    			// The timestamp must have at least 14 characters and today's date,
				    			// and is then compared in seconds of the day. For example, now
				    			// 101500 gives 36900, stamp 101200 gives 36720, and the difference
				    			// of 180 is under 300, so the student is marked present. Reports
				    			// dated on another day do not match.
				    			if(macid00.length > 1 && macid00[1].length()>13){
									if(mDate_s.equals(macid00[1].substring(0, 8))){
										int i1 = Integer.parseInt(mTime_s.substring(0, 2))*3600+Integer.parseInt(mTime_s.substring(2, 4))*60+Integer.parseInt(mTime_s.substring(4, 6));
			    			    		int i2 = Integer.parseInt(macid00[1].substring(8,10))*3600+Integer.parseInt(macid00[1].substring(10, 12))*60+Integer.parseInt(macid00[1].substring(12, 14));
			    			    		if (Math.abs(i1-i2) < 300){
											ucnt++;
											editcnt++;
					    			   	    // Rows already at 2 or 3 are left untouched.
					    			   	    String pbq = "update roll_book_user2 set rstatus='2' where rno=? and rstatus <> '2' and rstatus <> '3' and rid=?;";
					    			   	    Log.e("sql",pbq);
					    			   	    db.execSQL(pbq, new Object[]{rno, macid00[0]});
					    			    }
									}
				    			}
							}
                    	}
						db.close();
						// The lists are redrawn only when at least one report was applied.
						if(ucnt > 0){
							cglistview();
						}
					}
				} catch (JSONException e) {
				}
			}
		});
    }
	/**
	 * Ticks since the last successful getresearchresult2 reply; handler polls again once it
	 * reaches 10.
	 */
	static int stucount=0;
    /**
     * Same request as getresearchresult, skipped when nobody is left in the absent list, and it
     * handles two report kinds selected by the first '-' part of nos_param2.
     */
    public void getresearchresult2(String rno){
    	if(get_internet()==true){
			return;
	    }
    	if(g_m_orders.size() == 0){
    		return;
    	}
    	String url = Xidstory_main.MainURL(getApplicationContext(),"")+"getresearchresult";
    	RequestParams params = new RequestParams();
    	JSONObject jObj = new JSONObject();
		try {
			jObj.put("nos_param1", rno);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			shinc.sencrypt(jObj.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.e("jso",jObj.toString());
		params.put("nos_param1", rno);
    	AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(url, params,new AsyncHttpResponseHandler() {
			public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error){
				toastshow(getText(R.string.all_message1).toString());
			}
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String outputmsg = "";
				if(response != null){
					try {
						outputmsg = shinc.sdecrypt(new String(response));
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}
				Log.e("aa",new String(response));
				if(outputmsg.equals("")){
					Log.e("aa","\uc5d0\ub7ec\uc784");
					toastshow(getText(R.string.all_message1).toString());
				}
				Log.e("aa",outputmsg);
    	   		try {
    	   			JSONObject json0 = new JSONObject(outputmsg);
					JSONObject json = json0.getJSONObject("xidedu");
					String xmsg=json.getString("xmsg");
					if(xmsg.toString().equals("NoLogin")){
						long millis = System.currentTimeMillis();
	   		    		if(millis - Xidstory_main.logouttime > 1000*10){
	   		    		}
					}
					if(xmsg.toString().equals("Ok")){
						JSONArray jss = new JSONArray();
						SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
						JSONArray nss = json0.getJSONArray("rollbookuser");
						int ucnt=0;
						for(int i = 0; i<nss.length(); i++){
							JSONObject jsono = nss.getJSONObject(i);
							String rno = jsono.getString("nos_param1");
							String macid = jsono.getString("nos_param2");
							String macid0[] =macid.split("-");
							if(macid0.length==3){
	    						String outputmsg00="";
								if(response != null){
									try {
										outputmsg00 = shinc.sdecrypt(macid0[1]);
									} catch (UnsupportedEncodingException e1) {
										e1.printStackTrace();
									}
								}
								long mSystemTime = System.currentTimeMillis();
								Date mDate = new Date(mSystemTime);
				    			SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
				    			SimpleDateFormat tSimpleDateFormat = new SimpleDateFormat("HHmmss", Locale.KOREA);
				    			String mDate_s = mSimpleDateFormat.format(mDate);
				    			String mTime_s = tSimpleDateFormat.format(mDate);
				    			// NEWSTEP decrypts to ':'-separated fields, at least three of
				    			// them; the second field is saved as rsayu for the student id in
				    			// the first field.
				    			if(macid0[0].equals("NEWSTEP")){
	    							String saya[] = outputmsg00.split(":");
									if(saya.length >= 3){
				    					ucnt++;
				    					String pbq = "update roll_book_user2 set rsayu=? where rno=? and rid=?;";
				    					db.execSQL(pbq, new Object[]{saya[1], rno, saya[0]});
				    				}
				    			} else if(macid0[0].equals("NEWBEACON")){
				    				String macid00[] =outputmsg00.split("-");
					    			if(macid00[1].length()>13){
										if(mDate_s.equals(macid00[1].substring(0, 8))){
											int i1 = Integer.parseInt(mTime_s.substring(0, 2))*3600+Integer.parseInt(mTime_s.substring(2, 4))*60+Integer.parseInt(mTime_s.substring(4, 6));
				    			    		int i2 = Integer.parseInt(macid00[1].substring(8,10))*3600+Integer.parseInt(macid00[1].substring(10, 12))*60+Integer.parseInt(macid00[1].substring(12, 14));
				    			    		if (Math.abs(i1-i2) < 300){
				    			    			if(macid00[0].length() > 3){
					    			    			ucnt++;
													editcnt++;
							    			   	    String pbq = "update roll_book_user2 set rstatus='2' where rno=? and rstatus <> '2' and rstatus <> '3' and rid=?;";
							    			   	    db.execSQL(pbq, new Object[]{rno, macid00[0]});
						    			   	    	int hapchk=0;
						    			   	    	// Each student id enters jss once, with kind "2",
						    			   	    	// however many reports it has.
						    			   	    	for(int l=0;l<jss.length();l++){
						    			   	    		if(jss.getJSONObject(l).getString("sugang_student_id").equals(macid00[0])){
						    			   	    			hapchk++;
						    			   	    		}
						    			   	    	}
						    			   	    	if(hapchk==0){
							    			   	    	JSONObject json2 = new JSONObject();
						    						json2.put("sugang_student_id", macid00[0]);
						    						json2.put("sugang_attend_kind", "2");
						    						json2.put("sugang_attend_memo", "studentchkandroid");
							    			   	    	jss.put(json2);
						    			   	    	}
				    			    			}
				    			    		}
										}
					    			}
				    			}
							}
                    	}
						db.close();
						// ucnt counts NEWSTEP and NEWBEACON updates together, but the upload below
						// runs only when jss holds at least one student.
						if(ucnt > 0){
							cglistview();
							JSONArray shinjs = new JSONArray();
							JSONObject jsobj = new JSONObject();
							if(jss.length()!=0){
				   	    		for(int k=0;k<srno.length;k++){
				   	    			try {
										JSONObject json1 = new JSONObject();
										json1.put("sugang_week_info_num", srno[k]);
										json1.put("attendKindList", jss);
										shinjs.put(json1);
									} catch (JSONException e) {
										e.printStackTrace();
									}
			                	}
				   	    		// The list is sent once per week number to sendmchk4_no_push with
				   	    		// the loc marker; the reply is only checked for emptiness and
				   	    		// logged.
				   	    		String url = Xidstory_main.MainURL(getApplicationContext(),"")+"sendmchk4_no_push";
				   	    		Log.e("rec",shinjs.toString());
				   	    		RequestParams params1 = new RequestParams();
								JSONObject jObj1 = new JSONObject();
								try {
									jObj1.put("sendmchk4List", shinjs);
									jObj1.put("loc", "androidresend2");
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								String outputmsg1="";
								try {
									outputmsg1 =shinc.sencrypt(jObj1.toString());
								} catch (UnsupportedEncodingException e1) {
									e1.printStackTrace();
								}
								params1.put("key", outputmsg1);
				   	    		AsyncHttpClient client1 = new AsyncHttpClient();
								client1.setCookieStore(Xidstory_main.myCookieStoremain);
								client1.setTimeout(25000);
				   	    		client1.post(url, params1,new AsyncHttpResponseHandler() {
				   	    			public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error){
				   	    			}
				   	    			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				   	    				String outputmsg = "";
										if(response != null){
											try {
												outputmsg = shinc.sdecrypt(new String(response));
											} catch (UnsupportedEncodingException e1) {
												e1.printStackTrace();
											}
										}
										if(outputmsg.equals("")){
											Log.e("rec","err7");
											toastshow(getText(R.string.all_message1).toString());
										}
										Log.e("aa",outputmsg);
				   	    			}
				   	    		});
							}
						}
						// Any "Ok" reply resets stucount, so the next poll comes ten ticks later.
						stucount=0;
					}
				} catch (JSONException e) {
				}
			}
		});
    }
    
    @Override
    public void onBackPressed(){
    	// The back key only shows a message; the finish button is the way out of a session.
    	toastshow(getText(R.string.all_message34).toString());
    }
    
    /**
     * Fetches the server's recorded results for srno[0] from classhk, copies them into the local
     * table, then uploads.
     */
    public void sendpresult(){
    	if(get_internet()==true){
    		return;
	    }
		String url = Xidstory_main.MainURL(getApplicationContext(),"")+"classhk";
		RequestParams params = new RequestParams();
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("drno", srno[0]);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String outputmsg="";
		try {
			outputmsg =shinc.sencrypt(jObj.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		params.put("key", outputmsg);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(url, params,new AsyncHttpResponseHandler() {
			public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error){
				toastshow(getText(R.string.all_message1).toString());
			}
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String outputmsg = "";
				if(response != null){
					try {
						outputmsg = shinc.sdecrypt(new String(response));
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}
				if(outputmsg.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}
    	   		try {
    	   			Log.e("xidsys",outputmsg);
    	   			JSONObject json0 = new JSONObject(outputmsg);
					JSONObject json = json0.getJSONObject("xidedu");
					String xmsg=json.getString("xmsg");
					if(xmsg.toString().equals("NoLogin")){
						long millis = System.currentTimeMillis();
	   		    		if(millis - Xidstory_main.logouttime > 1000*10){
	   		    			Xidstory_main.logouttime = millis;
	   		    			Intent newinturl = new Intent(getApplicationContext(), loginActivity.class);
	   		    			newinturl.putExtra("mode", "prelogin");
	   		    			startActivity(newinturl);
	   		    		}
					}
					if(xmsg.toString().equals("Ok")){
						SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
						JSONArray nss = json0.getJSONArray("rollbookweek");
						for(int i = 0; i<nss.length(); i++){
							JSONObject jsono = nss.getJSONObject(i);
							String rid=jsono.getString("sugang_student_id");
							String rstatus=jsono.getString("sugang_attend_kind");
	                    	// Only kinds 2 and 3 are applied, and only to local rows not already 2
	                    	// or 3; the rows are matched on srno[0] rather than on rno.
	                    	if(rstatus.equals("2") || rstatus.equals("3")){
	                    		String sql = "update roll_book_user2 set rstatus=? where rno=? and rstatus <> '2' and rstatus <> '3' and rid=?;";
	                    		db.execSQL(sql, new Object[]{rstatus, String.valueOf(srno[0]), rid});
	                    	}
	                    }
						db.close();
	                    sendresult();
					}
				} catch (JSONException e) {
					Log.e("shin", e.getMessage());
				}
			}
		});
    }
    
    /**
     * Uploads the whole session. Offline attempts hand off to the handler1 retry, and a successful
     * upload clears editcnt and closes the activity when the finish button started it.
     */
    public  void sendresult(){
    	JSONArray shinjs = new JSONArray();
    	shinjs.put(srno[0]);
    	for(int p=1;p<srno.length;p++){
    		shinjs.put(srno[p]);
    	}
		db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		db.execSQL("create table if not exists chktime(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT,week_attend_policy TEXT,week_attend_detail TEXT,week_attend_detail2 TEXT,is_interlock TEXT,sugang_dcode TEXT,chchk TEXT,sugang_name TEXT);");
		// The chktime rows for every week number are flagged with chchk '1' before the network
		// check, so an offline attempt also sets them.
		for(int p=0;p<srno.length;p++){
			String pformq = "update chktime set chchk='1' where sugang_week_info_num=?";
			db.execSQL(pformq, new Object[]{String.valueOf(srno[p])});
		}
		db.close();
    	String url="";
    	// get_internet returns true when offline; the retry timer then calls this method again
    	// after about five seconds.
    	if(get_internet()==true){
    		toastshow(getText(R.string.all_message33).toString());
			chksend1 = 0;
			val1 = 0;
			handler1.removeMessages(0);
			handler1.sendEmptyMessage(0);
			return;
	    } else{
	    	String sgubun10="";
	    	if(sgubun.indexOf("season_") != -1){
	    		sgubun10 = "season_";
	    	}
			url = Xidstory_main.MainURL(getApplicationContext(),"")+sgubun10+"resultrollbook2";
	    	RequestParams params = new RequestParams();
	    	JSONObject jObj = new JSONObject();
	    	JSONArray jsobj = new JSONArray();
	    	JSONArray sjsobj = new JSONArray();
	    	JSONArray macjs = new JSONArray();
	    	JSONArray dmacjs = new JSONArray();
			try {
				jObj.put("drnoList", shinjs);
		    	jObj.put("gl_num", sclass[0]);
		    	try {
					jObj.put("gl_name", URLEncoder.encode(classname,"UTF-8"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
		    	String rquery = "select rno,rstatus,rid,rdate,rtime from roll_book_user2 where rno=?";
	    		db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
	    		// The change snapshot used by directhandler is rebuilt here from the current
	    		// table, before the upload and whether or not it succeeds.
	    		db.execSQL("drop table if exists roll_book_user_temp");
				db.execSQL("create table if not exists roll_book_user_temp(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT,did TEXT,dgubun TEXT);");
	    		Cursor rcur = db.rawQuery(rquery,new String[]{String.valueOf(rno)});
	    		int rcount = rcur.getCount();
	    		rcur.moveToFirst();
	    		int sjcount=0;
	    		int sameid = 0;
	    		for(int j=0;j<rcount;j++){
	    			String pformq = "insert into roll_book_user_temp(rno,rstatus,rid,rdate,rtime) values(?,?,?,?,?);";
					db.execSQL(pformq, new Object[]{String.valueOf(rcur.getString(0)), String.valueOf(rcur.getString(1)), String.valueOf(rcur.getString(2)), String.valueOf(rcur.getString(3)), String.valueOf(rcur.getString(4))});
		    		JSONObject jsobb = new JSONObject();
		    		jsobb.put("drid",rcur.getString(2));
		    		jsobb.put("dstatus",rcur.getString(1));
					// Rows with status NONE, 0, 1 or 11 go to absentList and all others, such as 2
					// or 12, go to attendList, each as {drid, dstatus}.
					if(rcur.getString(1).equals("NONE") || rcur.getString(1).equals("0") || rcur.getString(1).equals("1") || rcur.getString(1).equals("11") ){
						sjsobj.put(sameid,jsobb);
						sameid++;
					}else{
						jsobj.put(sjcount,jsobb);
						sjcount++;
					}
		    		rcur.moveToNext();
	    		}
	    		rcur.close();
	    		// Every roll_book_mac row for this session goes into macList as {drid, mac_id}.
	    		String mac = "select rno,rid,macid from roll_book_mac where rno=?";
	    		Cursor maccur = db.rawQuery(mac, new String[]{String.valueOf(rno)});
	    		int maccount = maccur.getCount();
	    		maccur.moveToFirst();
	    		for(int mm=0;mm<maccount;mm++){
	    			JSONObject jsobb1 = new JSONObject();
	    			jsobb1.put("drid",maccur.getString(1));
	    			jsobb1.put("mac_id",maccur.getString(2));
	    			macjs.put(mm,jsobb1);
	    			maccur.moveToNext();
	    		}
	    		maccur.close();
	    		// When this device is identified only by name, its learned own id is appended
	    		// under the logged-in user's id.
	    		if(Xidstory_main.mac_id.equals("02:00:00:00:00:00") || Xidstory_main.mac_id.equals("Android") || Xidstory_main.mac_id.equals("") ){
	    			if(!my_mac_id.equals("Android")){
		    			JSONObject jsobb2 = new JSONObject();
		    			jsobb2.put("drid",Xidstory_main.xidid);
		    			jsobb2.put("mac_id",my_mac_id);
		    			macjs.put(maccount,jsobb2);
		    			maccount++;
	    			}
	    		}
	    		String dmac = "select rid from roll_book_macdel where rno=?";
	    		Cursor dmaccur = db.rawQuery(dmac, new String[]{String.valueOf(rno)});
	    		int dmaccount = dmaccur.getCount();
	    		dmaccur.moveToFirst();
	    		for(int nn=0;nn<dmaccount;nn++){
	    			dmaccur.moveToNext();
	    		}
	    		dmaccur.close();
	    		db.close();
				jObj.put("attendList", jsobj);
				jObj.put("absentList", sjsobj);
				jObj.put("macList", macjs);
				jObj.put("deleteList", dmacjs);
			} catch (JSONException e) {
				e.printStackTrace();
			}
    		Log.e("\uc6d0\ubcf8:",jObj.toString());
			String outputmsg="";
			try {
				outputmsg =shinc.sencrypt(jObj.toString());
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			params.put("key", outputmsg);
			Log.e("resultrollbook",jObj.toString());
			AsyncHttpClient client = new AsyncHttpClient();
	    	client.setCookieStore(Xidstory_main.myCookieStoremain);
			client.setTimeout(25000);
			client.post(url, params,new AsyncHttpResponseHandler() {
		    	// A failed upload shows a message and arms the five-second retry.
		    	public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error){
				    	toastshow(getText(R.string.all_message32).toString());
						chksend1 = 0;
						val1 = 0;
						handler1.removeMessages(0);
						handler1.sendEmptyMessage(0);
		    	}
		    	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		    		String outputmsg = "";
					if(response != null){
						try {
							outputmsg = shinc.sdecrypt(new String(response));
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
					}
					if(outputmsg.equals("")){
						toastshow(getText(R.string.all_message1).toString());
					}
			   		try {
			   			JSONObject json0 = new JSONObject(outputmsg);
			   			JSONObject json = json0.getJSONObject("xidedu");
						String xmsg=json.getString("xmsg");
						// After NoLogin, which is throttled to once per ten seconds, the login
						// screen opens and the finish button is enabled again.
						if(xmsg.toString().equals("NoLogin")){
							long millis = System.currentTimeMillis();
		   		    		if(millis - Xidstory_main.logouttime > 1000*10){
		   		    			Xidstory_main.logouttime = millis;
		   		    			Intent newinturl = new Intent(getApplicationContext(), loginActivity.class);
		   		    			newinturl.putExtra("mode", "prelogin");
		   		    			startActivity(newinturl);
		   		    			pbutton.setEnabled(true);
		   		    		}
						}
						if(xmsg.toString().equals("Ok")){
							toastshow(getText(R.string.all_message30).toString());
							editcnt=0;
							if(endchk==1){
								finish();
							}
						}
					} catch (JSONException e) {
						Log.e("shin", e.getMessage());
					}
		    	}
			});
	    }
    }
    /**
     * Starts a scan: it restarts advertising with spid and rno, then asks sendroolbook for each
     * student's device id and starts the countdown once the reply arrives. The directhandler loop
     * is paused until the scan ends.
     */
    public void chstart(){
    	directhandler.removeMessages(0);
    	xidad.stopAdvertise();
    	String url="";
    	if(spid == null){
    		spid = Xidstory_main.xidid;
    	}
		// Advertising starts before the network check; an offline attempt retries through
		// handler2, which calls chstart again, and stopAdvertise runs first each time.
		xidad.startAdvertise(getApplicationContext(), spid, rno);
    	if(get_internet()==true){
    		toastshow(getText(R.string.all_message33).toString());
			chksend2 = 0;
			val2 = 0;
			handler2.sendEmptyMessage(0);
			return;
	    } else{
	    	String sgubun10="";
	    	if(sgubun.indexOf("season_") != -1){
	    		sgubun10 = "season_";
	    	}
	    	url = Xidstory_main.MainURL(getApplicationContext(),"")+sgubun10+"sendroolbook";
	    	RequestParams params = new RequestParams();
	    	JSONObject jObj = new JSONObject();
	    	try {
	    		jObj.put("drno", rno);
				jObj.put("gl_num", classid);
				// roomchk also sets grssi, the signal threshold the final pass uses, and its
				// result becomes bigroom, the extra countdown seconds.
				bigroom = roomchk(classid);
				Log.e("bigroom", Integer.toString(bigroom));
				if(bigroom > 0){
					bchk=3;
				} else{
					bchk=0;
				}
				try {
					jObj.put("gl_name", URLEncoder.encode(classname,"UTF-8"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    	
			String outputmsg="";
			try {
				outputmsg =shinc.sencrypt(jObj.toString());
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			params.put("key", outputmsg);
			AsyncHttpClient client = new AsyncHttpClient();
			client.setCookieStore(Xidstory_main.myCookieStoremain);
			client.setTimeout(25000);
			client.post(url, params,new AsyncHttpResponseHandler() {
		    	    	public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error){
		    	    		toastshow(getText(R.string.all_message32).toString());
							chksend2 = 0;
							val2 = 0;
							handler2.sendEmptyMessage(0);
		    	    	}
		    	    	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		    	    		String outputmsg = "";
							if(response != null){
								try {
									outputmsg = shinc.sdecrypt(new String(response));
								} catch (UnsupportedEncodingException e1) {
									e1.printStackTrace();
								}
							}
							if(outputmsg.equals("")){
								toastshow(getText(R.string.all_message1).toString());
							}
			    	   		try {
			    	   			Log.e("chstart",outputmsg);
			    	   			JSONObject json0 = new JSONObject(outputmsg);
								JSONObject json = json0.getJSONObject("xidedu");
								String xmsg=json.getString("xmsg");
								String mcount=json.getString("mcount");
								if(xmsg.toString().equals("NoLogin")){
									long millis = System.currentTimeMillis();
				   		    		if(millis - Xidstory_main.logouttime > 1000*10){
				   		    			Xidstory_main.logouttime = millis;
					   		    		Intent newinturl = new Intent(getApplicationContext(), loginActivity.class);
					   		    		newinturl.putExtra("mode", "prelogin");
					   		    		startActivity(newinturl);
				   		    		}
								}
								if(xmsg.toString().equals("Ok")){
									// The lists that collect this scan's results start empty.
									Xidstory_main.list=new ArrayList<String>();
									Xidstory_main.pblist=new ArrayList<String>();
									SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
									JSONArray nss = json0.getJSONArray("rollbookuser");
									for(int i = 0; i<nss.length(); i++){
										JSONObject jsono = nss.getJSONObject(i);
										String wrno = jsono.getString("mac_id");
										String wname = jsono.getString("mac_name");
										String wmac = jsono.getString("device_id");
										String wmgubun = jsono.getString("device_gubun");
										// When mac_id is only "iPhone" or "Android", the
										// URL-decoded mac_name becomes the student's identifier
										// instead.
										if(wrno.equals("iPhone") || wrno.equals("Android")){
											wrno=URLDecoder.decode(wname);
										}
										String mid = jsono.getString("sugang_student_id");
										// Each student's device id, device id field and device
										// kind are stored; the device kind is what FeedAdapter
										// shows as the phone icon.
										String query3 = "update roll_book_user2 set macid=?,did=?,dgubun=? where rid=? and rno=?;";
										db.execSQL(query3, new Object[]{wrno, wmac, wmgubun, mid, String.valueOf(rno)});
										Log.e("macid",query3);
									}
									db.execSQL("create table if not exists stmac(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,mac_id TEXT,mac_g1 TEXT,mac_g2 TEXT);");
									// Old scan strings for this session are deleted and both mac
									// tables are recreated empty, so earlier results cannot affect
									// this scan.
									db.execSQL("delete from stmac where rno=?", new Object[]{String.valueOf(rno)});
									db.execSQL("drop table if exists roll_book_mac");
									db.execSQL("drop table if exists roll_book_macdel");
									db.execSQL("create table if not exists roll_book_mac(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT);");
									db.execSQL("create table if not exists roll_book_macdel(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT);");
									db.close();
									cglistview();
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
										if(ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT)
												!=PackageManager.PERMISSION_GRANTED) return;
									}
									if(mBtAdapter.isDiscovering()){
										mBtAdapter.cancelDiscovery();
						            }
									// Discovery is cancelled, the countdown is started and chksend
									// is reset so the final pass can run once for this scan.
									bcnt=0;
									fnow=System.currentTimeMillis();
									handler.sendEmptyMessage(0);
									chksend = 0;
									bcnt=0;
								}
			    	   		} catch (Exception e) {
								Log.e("shin", e.getMessage());
							}
		    	    	}
			});
		}
    }
    
	/**
	 * Builds the cancelable spinner for DEFAULT_PROGRESS_BAR and keeps it in dlgProgress so
	 * planbhandler can dismiss it.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DEFAULT_PROGRESS_BAR:
			dlgProgress = new ProgressDialog(this);
			dlgProgress.setMessage(getText(R.string.chmsg_str3).toString());
			dlgProgress.setIndeterminate(true);
			dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlgProgress.setCancelable(true);
			return dlgProgress;
		}
		return super.onCreateDialog(id);
	}
	
	/**
	 * Draws one student row in either the text or the image layout, with a highlight, a two-part
	 * name and a device icon.
	 */
	private class FeedAdapter extends ArrayAdapter<ChFeed> {
        private ArrayList<ChFeed> items;

        public FeedAdapter(Context context, int textViewResourceId, ArrayList<ChFeed> items) {
                super(context, textViewResourceId, items);
                this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
           View v = convertView;
           // The layout is chosen only when a row is first inflated; a reused convertView keeps
           // the layout it was created with.
           if(v == null){
                   LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                   if (Xidstory_main.viewgubun.equals("text")) {
					   v = vi.inflate(R.layout.mainprofessitem, null);
				   }else{
					   v = vi.inflate(R.layout.mainprofessitemimage, null);
				   }

           }
           ChFeed o = items.get(position);
           if (o != null) {
                    TextView name = (TextView) v.findViewById(R.id.nametext);
					ImageView copy = (ImageView) v.findViewById(R.id.maincopy);
                    ImageView profile = (ImageView) v.findViewById(R.id.maincopy_image);
					LinearLayout topLineLayout = (LinearLayout) v.findViewById(R.id.topline);
					// The last tapped student's row gets a light blue background; every other row
					// is reset to white because views are reused.
					if(o.getuserid().equals(LLstr)){
						topLineLayout.setBackgroundColor(Color.parseColor("#B2EBF4"));
					}else{
						topLineLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
					}

					// In image mode the profile photo is loaded with Picasso from the imageurl
					// string plus the user id; any failure leaves the image unset.
					if (Xidstory_main.viewgubun.equals("image")) {
						try {
							ImageView profile2 = (ImageView) v.findViewById(R.id.profileimage);
							String uri = chsang.this.getResources().getString(R.string.imageurl) + o.getuserid();
							Picasso.with(chsang.this)
									.load(uri)
									.into(profile2);


						}catch(Exception e){

						}
					}

                    if (name != null) {
                 	   String nmstr = "";
                 	   // The first line of the name is set as the text. A second line is appended
                 	   // as "( second )", or lines two and three are appended as they are, in
                 	   // grey; for example "A\nB" shows "A" and a grey "( B )" below it.
                 	   String nm[] = o.getusername().split("\n");
                  	  	if( nm.length != 0)
                  	  		name.setText(nm[0]);
                  	  	if( nm.length == 2)
                  	  		nmstr = "\n( "+nm[1]+" )";
                     else if( nm.length > 2)
                  	  		nmstr = "\n"+nm[1]+"\n"+nm[2];
                 	    	
  		                 SpannableStringBuilder sp = new SpannableStringBuilder(nmstr);
  		                 if( nmstr != null && nmstr.length() > 0){
  		                	 // The span starts at index 1 so the leading newline is left out of
  		                	 // the coloured range.
  		                	 sp.setSpan(new ForegroundColorSpan(Color.parseColor("#ABABAB")),1,sp.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
  		                 }
  		                  name.append(sp);
                    }
                    Bitmap memoicon= BitmapFactory.decodeResource(getResources(),R.drawable.auto_save_icon);
                    Bitmap memoicon2= BitmapFactory.decodeResource(getResources(),R.drawable.passive_save_icon);
					if(o.getstatus().equals("2")){
						copy.setVisibility(View.VISIBLE);
						copy.setImageBitmap(memoicon);
					}else if(o.getstatus().equals("12")){
						copy.setVisibility(View.VISIBLE);
						copy.setImageBitmap(memoicon2);
					}else{
						copy.setVisibility(View.GONE);
					}
					copy.setVisibility(View.GONE);
					Bitmap memoicon3= BitmapFactory.decodeResource(getResources(),R.drawable.ag);//android
					Bitmap memoicon4= BitmapFactory.decodeResource(getResources(),R.drawable.ig);//iphone
					Bitmap memoicon5= BitmapFactory.decodeResource(getResources(),R.drawable.gg);//h.phone
					Bitmap memoicon6= BitmapFactory.decodeResource(getResources(),R.drawable.icon_absence);
					// The icon follows the device kind from dgubun: Android, iPhone and
					// FeaturePhones have their own icons, and null or any other value shows the
					// absence icon.
					if(o.getp_gubun()==null){
						profile.setVisibility(View.VISIBLE);
						profile.setImageBitmap(memoicon6);
					}else {
						if(o.getp_gubun().equals("Android")){
							profile.setVisibility(View.VISIBLE);
							profile.setImageBitmap(memoicon3);
						}else if(o.getp_gubun().equals("iPhone")){
							profile.setVisibility(View.VISIBLE);
							profile.setImageBitmap(memoicon4);
						}else if(o.getp_gubun().equals("FeaturePhones")){
							profile.setVisibility(View.VISIBLE);
							profile.setImageBitmap(memoicon5);
						}else{
							profile.setVisibility(View.VISIBLE);
							profile.setImageBitmap(memoicon6);
						}
					}
					// With automatic mode off the device icon is hidden.
					if(autochk.equals("0")){
						profile.setVisibility(View.GONE);
					}
          }
                  return v;
		  }
	  }
	static int glistpos;
	static int clistpos;
	 /**
	  * One list row: user id, display name, device kind taken from dgubun, and rstatus.
	  */
	 class ChFeed {
		 private String userid=null;
		 private String username=null;
		 private String p_gubun=null;
		 private String status=null;
		 public ChFeed(String userid,String username,String p_gubun,String status){
			 this.userid = userid;
			 this.username = username;
			 this.p_gubun = p_gubun;
			 this.status = status;
		 }
		 public String getuserid(){
			 return userid;
		 }
		 public String getusername(){
			 return username;
		 }
		 public String getp_gubun(){
			 return p_gubun;
		 }
		 public String getstatus(){
			 return status;
		 }
		 public void setuserid(String userid){
			 this.userid = userid;
		 }
		 public void setusername(String username){
			 this.username = username;
		 }
		 public void setp_gubun(String p_gubun){
			 this.p_gubun = p_gubun;
		 }
		 public void setstatus(String status){
			 this.status = status;
		 }
	 }

	/**
	 * Rebuilds both lists from roll_book_user2 for rno, updates the two header counts and scrolls
	 * to the last tapped student.
	 */
	public void cglistview(){
		int gcnt=0;
		int ccnt=0;
		SQLiteDatabase db3 = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		c_m_orders = new ArrayList<ChFeed>(1);
		g_m_orders = new ArrayList<ChFeed>(1);
		if(c_m_orders != null) c_m_orders.clear();
		if(g_m_orders != null) g_m_orders.clear();
		String l_query="";
		// sortkey "1" sorts by id and then by name; any other value sorts by name and then by id.
		if(Xidstory_main.sortkey.equals("1")){
			l_query = "select rid ,rname,dgubun,rstatus from roll_book_user2 where rno=? order by rid,rname";
		} else{
			l_query = "select rid ,rname,dgubun,rstatus from roll_book_user2 where rno=? order by rname,rid";
		}
		Cursor l_cur = db3.rawQuery(l_query, new String[]{String.valueOf(rno)});
		l_cur.moveToFirst();
		if(l_cur.getCount() > 0){
			for(int k=0;k<l_cur.getCount();k++){
				ChFeed item = new ChFeed(l_cur.getString(0),l_cur.getString(1),l_cur.getString(2),l_cur.getString(3));
				// If the tapped student is now in the present list, that list scrolls to them and
				// the absent list returns to its saved position. For example, if the student lands
				// 7th in the present list while glistpos was 4, LLcnt is 7 and RLcnt is 5, so the
				// calls below select rows 6 and 4.
				if(l_cur.getString(3).equals("2")||l_cur.getString(3).equals("12")){
					c_m_orders.add(item);
					ccnt++;
					if(l_cur.getString(0).equals(LLstr)){
						LLcnt=ccnt;
						RLcnt=glistpos+1;
					}
				}else if(l_cur.getString(3).equals("OUT")) {
					;
				}
				else{
					g_m_orders.add(item);
					gcnt++;
					if(l_cur.getString(0).equals(LLstr)){
						LLcnt=clistpos+1;
						RLcnt=gcnt;
					}
				}
				l_cur.moveToNext();
			}
		}
		l_cur.close();
		c_m_adapter = new FeedAdapter(getApplicationContext(), R.layout.mainprofessitem, c_m_orders);
		g_m_adapter = new FeedAdapter(getApplicationContext(), R.layout.mainprofessitem, g_m_orders);
		c_mylistview.setDividerHeight(1);
		c_mylistview.setAdapter(c_m_adapter);
		c_m_adapter.notifyDataSetChanged();
		g_mylistview.setDividerHeight(1);
		g_mylistview.setAdapter(g_m_adapter);
		g_m_adapter.notifyDataSetChanged();
		db3.close();
		// When LLstr is not found, LLcnt and RLcnt keep their earlier values; at 0 the selection
		// index is -1.
		c_mylistview.setSelection(LLcnt-1);
		g_mylistview.setSelection(RLcnt-1);
		chtext.setText(getText(R.string.ch_string5).toString()+" : "+Integer.toString(ccnt)+getText(R.string.sub3_string14).toString());
		gstext.setText(getText(R.string.ch_string6).toString()+" : "+Integer.toString(gcnt)+getText(R.string.sub3_string14).toString());
	}
	/**
	 * Id of the last tapped student, used for highlighting and scrolling.
	 */
	static String LLstr="";
	static int LLcnt=0;
	static int RLcnt=0;
	static int editcnt = 0;
	/**
	 * Set to 1 by the finish button so a successful sendresult closes the activity.
	 */
	static int endchk=0;
    /**
     * Returns true when offline, after showing a message, and false when the mobile or Wi-Fi
     * network is connected. Callers therefore skip their work when it returns true.
     */
    public boolean get_internet(){
    	try {
	    	ConnectivityManager cm =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		    // Devices without a mobile network return null here, and then only the Wi-Fi state is
		    // checked.
		    if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null){
	    		if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
	    	    cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)
	    		{
	    			return false;
	    		} else{
	    			toastshow(getText(R.string.chmsg_str4).toString());
	    			return true;
	    		}
		    } else{
	    		if(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED){
	    			return false;
	    		} else {
	    			toastshow(getText(R.string.chmsg_str4).toString());
	    			return true;
	    		}
		    }
		} catch (Exception e) {
			// Any exception counts as connected, so callers go ahead with the request.
			return false;
		}
    }	
    
    /**
     * Uploads a policy string per week number to week_attend_policy, with field 5 set to wgubun: 1
     * when a scan starts and 0 when it ends.
     */
    public void sendpolicy(int wgubun){
		JSONArray jsobj = new JSONArray();
    	JSONObject jObj = new JSONObject();
    	try {
			String ppolicy="1,30,90,0,0,0,0,0,0,0,0,0";
			for(int i=0;i<srno.length;i++){
				for(int j=0;j<Xidstory_main.m_time.size();j++){
					EditTimeClass etc=Xidstory_main.m_time.get(j);
					if((etc.getsugang_week_info_num()).equals(srno[i])){
                        String aaa[]=etc.getweek_attend_detail().split(",");
						// Stored details with fewer than 12 comma-separated fields are skipped,
						// leaving the current ppolicy.
						if(aaa.length < 12){
                        	continue;
                        } else{
							String aaa1="1";
                        	// The stored detail is copied with its first field forced to "1" and
                        	// field 5 replaced by wgubun; for example "3,30,90,0,0,0,0,0,0,0,0,0"
                        	// with wgubun 1 becomes "1,30,90,0,0,1,0,0,0,0,0,0".
                        	for(int w=1;w<aaa.length;w++){
                        		if(w==5){
                        			aaa1+=","+wgubun;
                        		} else{
                        			aaa1+=","+aaa[w];	
                        		}
                        	}
                        	ppolicy=aaa1;
                        }
					}
				}
				try {
					JSONObject json = new JSONObject();
					json.put("sugang_week_info_num", srno[i]);
					json.put("week_attend_policy", "1");
					json.put("week_attend_detail", ppolicy);
					jsobj.put(json);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			jObj.put("weekAttendPolicyList", jsobj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("\ubcf4\ub0b8",jObj.toString());
		String outputmsg="";
		try {
			outputmsg = shinc.sencrypt(jObj.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = Xidstory_main.MainURL(getApplicationContext(),"")+"week_attend_policy";
			RequestParams params = new RequestParams();		
			// The encrypted policy goes in the form field "stuchk"; the reply is only decrypted
			// and logged.
			params.put("stuchk", outputmsg);	
			AsyncHttpClient client = new AsyncHttpClient();
			client.setCookieStore(Xidstory_main.myCookieStoremain);
			client.setTimeout(25000);
			client.post(url, params,new AsyncHttpResponseHandler() {
		        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
					String outputmsg = "";
					if(response != null){
						try {
							outputmsg = shinc.sdecrypt(new String(response));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
		        	Log.e("\ubc1b\uc740\uac12",outputmsg);
		    	}
				public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error){
				}
			});
	}
    /**
     * Sets grssi from the class's stored signal option in moption3 and returns the extra countdown
     * seconds.
     */
    public int roomchk(String str){
    	SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		String q1="";
		db.execSQL("CREATE TABLE if not exists moption3(okey TEXT,ovalue1 TEXT,ovalue2 TEXT)");
		String stm[] = str.split("-");
		String sdcode;
		// A class id with eight '-'-separated parts drops the last part to form sdcode, so
		// "a-b-c-d-e-f-g-h" becomes "a-b-c-d-e-f-g"; ids with any other number of parts are used
		// whole.
		if(stm.length==8){
			sdcode = stm[0]+"-"+stm[1]+"-"+stm[2]+"-"+stm[3]+"-"+stm[4]+"-"+stm[5]+"-"+stm[6];
		} else{
			sdcode = str;
		}
		// The group by uses a constant string, so all matching rows form one group and the
		// smallest scode is returned; with no match the id itself is used.
		q1 = "select min(scode) from roll_book_subject where sgubun='rollbook' and sdcode=? group by 'sdcode'";
		Cursor c1 = db.rawQuery(q1,new String[]{sdcode});
		c1.moveToFirst();
		String tstr="";
		if(c1.getCount()!=0){
			tstr = c1.getString(0);
		} else{
			tstr = str;
		}
		c1.close();
		q1 = "select okey,ovalue1,ovalue2 from moption3 where okey=?";
		Cursor c = db.rawQuery(q1,new String[]{String.valueOf(tstr)});
		c.moveToFirst();
		int cc =c.getCount();
		String ovalue1="";
		String ovalue2="";
		if(cc!=0){
			// Missing or literal "null" options fall back to 40 for ovalue1 and 90 for ovalue2,
			// and an absent row uses the same defaults.
			if(c.getString(1)!=null && !c.getString(1).equals("null"))
				ovalue1 = c.getString(1);
			else
				ovalue1 = "40";
			if(c.getString(2)!=null && !c.getString(2).equals("null"))
				ovalue2 = c.getString(2);
			else
				ovalue2 = "90";
		} else{
			ovalue1 = "40"; 
			ovalue2 = "90";
		}
		c.close();
		db.close();
		// grssi is the negated ovalue2, so 90 gives -90, and the final pass drops scan records
		// whose signal is -90 or lower.
		grssi = (short)(Short.parseShort(ovalue2)*(-1));
		Integer.parseInt(ovalue1);
		return 0;
	}
	/**
	 * Threshold used until roomchk runs; at -100 only signals of -100 or lower are dropped.
	 */
	public short grssi = -100;
}
