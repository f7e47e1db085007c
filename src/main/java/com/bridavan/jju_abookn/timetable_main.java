/*
 * Shows a timetable, a schedule and a food menu on one screen that switches between three modes
 * and between a list view and a grid view. On create it builds local SQLite tables in the xid_menu
 * database and logs in with the stored credentials. A successful login chains into getschedule,
 * and then into getch or getchpro depending on Xidstory_main.studentgubun. Each step writes the
 * server reply into xid_menu, and getch and getchpro broadcast a refresh to the week pages. A
 * 1000-page ViewPager, centered on page 500, builds week or month fragments from the static mode
 * field, and gethmenu2 separately scrapes a menu page into the hsmenu table for the menu list.
 */
package com.bridavan.jju_abookn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most views and the mode state are static, so every instance shares them and they outlive one
 * activity. onCreate rebinds the views and resets startchk, cc and the pager adapters each time it
 * runs.
 */
public class timetable_main extends FragmentActivity {
	
	static Button planbtn,scbtn,timebtn,hmenubtn;
	static Button refreshbtn;
	TextView maintext;
	/**
	 * Last selected timetable page. getch and getchpro turn it into a week start of today plus
	 * (tno-500)*7 days, so tno 499 means the week one week back and tno 500 means the current
	 * week.
	 */
	int tno=500;//p+current=500
	/**
	 * Last selected schedule page. The plan button restores it when it attaches adapter_s again,
	 * so switching modes returns to the same month.
	 */
	int sno=500;//p+current=500
	int bno=500;//p+current=500
	/**
	 * Both adapters are the same class. What a page shows depends on the static mode at the moment
	 * getItem runs, so mode has to be set before an adapter is attached to the pager.
	 */
	FragmentStatePagerAdapter adapter_t=new PagerAdapter(getSupportFragmentManager());
	FragmentStatePagerAdapter adapter_s=new PagerAdapter(getSupportFragmentManager());

	
	private Context _context;
	
	static Button homebutton;
	
	
	LinearLayout centermainline2,centermainline3;
	/**
	 * Holds either list or grid. The home button toggles it, and on the way back to list it uses
	 * mode to decide which buttons reappear.
	 */
	static String viewstyle="list";
	
	/**
	 * Rows for the current week. listshowtimetable rebuilds them and shows them in mylistview.
	 */
	static 	ArrayList<Feed> m_orders;
    static FeedAdapter m_adapter;
    
    /**
     * Menu rows that listshowmenu reads back from the hsmenu table for hmenulist.
     */
    static 	ArrayList<HFeed> h_orders;
    static HFeedAdapter h_adapter;
	
   	static ListView mylistview,hmenulist;
   	kisa shinc;
   	/**
   	 * Start date handed to timetable_sc. When it is empty, the scbtn handler uses today in
   	 * yyyyMMdd instead.
   	 */
   	static String chkcellstr="";
   	/**
   	 * Created fresh by Login and reused by getch and getchpro, so their requests carry the cookies
   	 * set by the login reply.
   	 */
   	public static PersistentCookieStore TimeCookieStore;
   	/**
   	 * Reference date that getCurWeek moves to a chosen weekday. onCreate resets it to the current
   	 * time.
   	 */
   	static Calendar cc=Calendar.getInstance();
   	Toast toast=null;
   	/**
   	 * Reuses a single Toast, so several quick messages replace the visible text instead of
   	 * queueing one toast after another.
   	 */
   	public void toastshow(String str) {
		if(toast==null) {
			toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		}else {
			toast.setText(str);
		}
		toast.show();
	}
   	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timetable_main);
		
		// Insets.toPlatformInsets needs API 29, so padding the root view by the system bar insets
		// only happens from Android Q up.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
	            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, windowInsets) -> {
	                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
	                v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
	                return windowInsets;
	            });
		}
	                
		backbutton=(ImageButton)findViewById(R.id.backbutton);
		homebutton=(Button)findViewById(R.id.homebutton);
		refreshbtn=(Button)findViewById(R.id.refreshbtn);
		
		hmenubtn=(Button)findViewById(R.id.hmenubtn);
		maintext=(TextView)findViewById(R.id.maintext);
		centermainline2=(LinearLayout)findViewById(R.id.centermainline2);
		centermainline3=(LinearLayout)findViewById(R.id.centermainline3);
		mylistview=(ListView)findViewById(R.id.mlist);
		hmenulist=(ListView)findViewById(R.id.hmenulist);
		
		planbtn=(Button)findViewById(R.id.planbtn);
		scbtn=(Button)findViewById(R.id.scbtn);
		timebtn=(Button)findViewById(R.id.timebtn);	
		
		// Switches to hmenu mode: it hides the pager, shows centermainline3 and leaves only the
		// timetable button visible to switch back.
		hmenubtn.setOnClickListener(new Button.OnClickListener() {


			public void onClick(View v) {
				planbtn.setVisibility(View.GONE);
				refreshbtn.setVisibility(View.GONE);
				scbtn.setVisibility(View.GONE);
				timebtn.setVisibility(View.VISIBLE);
				hmenubtn.setVisibility(View.GONE);
				mode="hmenu";
				maintext.setText("식단표");
				pager.setVisibility(View.GONE);
				centermainline3.setVisibility(View.VISIBLE);
					
				
				
			}
		});
		
		// Switches to schedule mode. mode is set before adapter_s is attached, so the pages are
		// built as month pages, and the pager then jumps without animation to the saved page sno.
		planbtn.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				planbtn.setVisibility(View.GONE);
				refreshbtn.setVisibility(View.GONE);
				scbtn.setVisibility(View.VISIBLE);
				timebtn.setVisibility(View.GONE);
				hmenubtn.setVisibility(View.VISIBLE);
				mode="schedule";
				maintext.setText("일정");
				
				centermainline3.setVisibility(View.GONE);
				pager.setVisibility(View.VISIBLE);
				pager.setAdapter(adapter_s);
				pager.setCurrentItem(sno, false);
			}
		});
		// Opens timetable_sc for a result with request code 0. onActivityResult later forwards the
		// returned values by broadcast.
		scbtn.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				String sdate=chkcellstr;
				if(chkcellstr.equals("")) {
					SimpleDateFormat sdf1=new SimpleDateFormat("yyyyMMdd", java.util.Locale.KOREA);
					long ldate = System.currentTimeMillis();
					Date ddate = new Date(ldate);
					sdate=sdf1.format(ddate);
				}
				Intent mintent=new Intent(getApplicationContext(),timetable_sc.class);
				mintent.putExtra("startdate", sdate);
		    	startActivityForResult(mintent, 0);
			}
		});
		// Returns to timetable mode, attaches adapter_t after setting mode so its pages are weeks,
		// and restores the saved week page tno.
		timebtn.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				planbtn.setVisibility(View.VISIBLE);
				refreshbtn.setVisibility(View.VISIBLE);
				scbtn.setVisibility(View.GONE);
				timebtn.setVisibility(View.GONE);
				hmenubtn.setVisibility(View.GONE);
				mode="timetable";
				maintext.setText("시간표");
				centermainline3.setVisibility(View.GONE);
				pager.setVisibility(View.VISIBLE);
				pager.setAdapter(adapter_t);
				pager.setCurrentItem(tno, false);
				pager.refreshDrawableState();
			}
		});
	
		
		// Refresh repeats the whole network chain: Login, then getschedule, then getch or
		// getchpro.
		refreshbtn.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				Login();
			}
		});
		backbutton.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		
		// Toggles between grid and list. Grid hides the pager and every mode button and shows
		// centermainline2. List hides centermainline2 and brings back the buttons and the view
		// that belong to the current mode.
		homebutton.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				if (viewstyle.equals("grid")) {
					viewstyle = "list";
					homebutton.setText(getText(R.string.chmsg_str64).toString());
					centermainline2.setVisibility(View.GONE);
					if(mode.equals("timetable")) {
						maintext.setText("시간표");
						planbtn.setVisibility(View.VISIBLE);
						refreshbtn.setVisibility(View.VISIBLE);
						pager.setVisibility(View.VISIBLE);
						centermainline3.setVisibility(View.GONE);
					}
					else if(mode.equals("schedule")) {
						maintext.setText("일정");
						scbtn.setVisibility(View.VISIBLE);
						hmenubtn.setVisibility(View.VISIBLE);
						pager.setVisibility(View.VISIBLE);
						centermainline3.setVisibility(View.GONE);
					}
					else {
						maintext.setText("식단표");
						timebtn.setVisibility(View.VISIBLE);
						scbtn.setVisibility(View.VISIBLE);
						centermainline3.setVisibility(View.VISIBLE);
					}
				} else {
					viewstyle = "grid";
					centermainline2.setVisibility(View.VISIBLE);
					pager.setVisibility(View.GONE);
					homebutton.setText(getText(R.string.chmsg_str65).toString());
					maintext.setText("시간표");
					planbtn.setVisibility(View.GONE);
					refreshbtn.setVisibility(View.GONE);
					scbtn.setVisibility(View.GONE);	
					timebtn.setVisibility(View.GONE);
					hmenubtn.setVisibility(View.GONE);
					centermainline3.setVisibility(View.GONE);
				}

			}
		});
		
		// Resets state that may remain in static fields from an earlier instance. Setting startchk
		// to 0 lets the next menuset call take effect.
		shinc=new kisa();
		startchk=0;
		adapter_t=new PagerAdapter(getSupportFragmentManager());
		adapter_s=new PagerAdapter(getSupportFragmentManager());
		bno=500;
		cc= Calendar.getInstance();   
    	 
		// Page 500 of the 1000 pages is the current week, which leaves about 500 pages of swiping
		// in each direction.
		pager=(ViewPager)findViewById(R.id.pager);
		pager.setAdapter(adapter_t);
		pager.setCurrentItem(500,false);
		// Stores the selected page per mode, so tno follows the timetable weeks and sno follows
		// the schedule months.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
               if(mode.equals("timetable")) {
            	   tno=position;
            	   Log.e("tno", Integer.toString(tno));
               }
               else {
            	   sno=position;
               }
            }
            // 스크롤이 되었을때 onPageScrolled
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){
            }
            @Override
            public void onPageScrollStateChanged(int state){
               
            }
         });
		
    	// Fills the week list from the rows already stored in newtimetable3, before any network
    	// refresh has finished.
    	listshowtimetable();
		
		// 브로드캐스트 리시버 등록
		IntentFilter intentfilter = new IntentFilter("com.xidsys.timetable.main");  
		// The overload that takes flags exists from Android O. RECEIVER_NOT_EXPORTED limits the
		// receiver to broadcasts from this app, and the broadcasts in this file are sent with
		// setPackage.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
			registerReceiver(XidCallReceiver,intentfilter,  Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(XidCallReceiver,intentfilter);
		}
		
		// dataset ends in Login, which starts the asynchronous chain. mode is then set to
		// timetable so that pages built later default to weeks.
		dataset();
		mode="timetable";
		// startchk was set to 0 above, so the menu scrape starts here on every create.
		if(startchk==0) {
			gethmenu2();
		}
		// A launching intent whose gubun extra is mode chooses the starting mode through menuset.
		Bundle bundle = getIntent().getExtras();
		if (bundle!= null) {
			String rand= bundle.getString("gubun");
			if(rand.equals("mode")) {
				mode = bundle.getString("mode");
				menuset(mode);
				bundle.remove("gubun");
				bundle.remove("mode");
			}
		}  
	}
	
	/**
	 * Lets other parts of the app page the pager or change the mode by broadcasting to
	 * com.xidsys.timetable.main with a gubun extra.
	 */
	private BroadcastReceiver XidCallReceiver= new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			 Bundle bundle = intent.getExtras();
			 String rand;
			 rand= bundle.getString("gubun");
			 
			 // back and forw move one page with animation. The page change listener then records
			 // the new position in tno or sno.
			 if(rand.equals("back")) {
				 pager.setCurrentItem(pager.getCurrentItem()-1,true);
			 }
			 else if (rand.equals("forw")) {
				 pager.setCurrentItem(pager.getCurrentItem()+1,true);
			 }
			 
			 // A mode request only changes the buttons if menuset has not yet applied a mode since
			 // onCreate, because of startchk.
			 if(rand.equals("mode")) {
				  mode = bundle.getString("mode");
				  menuset(mode);
			 }
		}
	 
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate, so the receiver is released together with the
		// activity.
		unregisterReceiver(XidCallReceiver);
	}
    /**
     * Stays 0 until menuset has applied a mode. After that, menuset ignores further calls until
     * onCreate resets it.
     */
    static int startchk=0;

    /**
     * Sets the title and button visibility for timetable, schedule or, for any other value, hmenu.
     * It does not attach a pager adapter, so the pages keep whatever adapter is already attached.
     */
    public void menuset(String modestr) {
    	if(startchk==0) {	
			 if (modestr.equals("timetable")) {
				maintext.setText("시간표");
				planbtn.setVisibility(View.VISIBLE);
				refreshbtn.setVisibility(View.VISIBLE);
				scbtn.setVisibility(View.GONE);
				timebtn.setVisibility(View.GONE);
				hmenubtn.setVisibility(View.GONE);
				pager.setVisibility(View.VISIBLE);
				centermainline3.setVisibility(View.GONE);
			} else if (modestr.equals("schedule")) {
				maintext.setText("일정");
				scbtn.setVisibility(View.VISIBLE);
				hmenubtn.setVisibility(View.VISIBLE);
				planbtn.setVisibility(View.GONE);
				refreshbtn.setVisibility(View.GONE);
				timebtn.setVisibility(View.GONE);
				pager.setVisibility(View.VISIBLE);
				centermainline3.setVisibility(View.GONE);
			}else {
				maintext.setText("식단표");
				timebtn.setVisibility(View.VISIBLE);
				scbtn.setVisibility(View.VISIBLE);
				hmenubtn.setVisibility(View.GONE);
				planbtn.setVisibility(View.GONE);
				refreshbtn.setVisibility(View.GONE);
				centermainline3.setVisibility(View.VISIBLE);
			}
    		startchk=1;
		}
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	

	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	/**
	 * Drives both the button layout and PagerAdapter.getItem. Any value other than timetable makes
	 * getItem build month pages.
	 */
	static  String mode="timetable";//timetable,schedule,hmenu
	/**
	 * Makes sure the schedule and memo tables exist before anything reads them, then starts the
	 * login chain.
	 */
	public void dataset() {
		
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);

		
		db.execSQL("CREATE TABLE if not exists scheduledb (sun INTEGER PRIMARY KEY AUTOINCREMENT,g_num TEXT,gl_num TEXT,schedule_num TEXT,schedule_start TEXT,"
				+ "schedule_end TEXT,schedule_subject TEXT,schedule_contents TEXT,schedule_alarm TEXT,schedule_whether TEXT,modify_date TEXT,gubun TEXT,"
				+ "start_time TEXT,end_time TEXT)");
		db.execSQL("CREATE TABLE if not exists timetable_memos(memo_num TEXT,sugang_code TEXT,memo TEXT,sdatetime TEXT,edatetime TEXT,push TEXT)");
		db.execSQL("CREATE TABLE if not exists timetable_memos(memo_num TEXT,sugang_code TEXT,memo TEXT,sdatetime TEXT,edatetime TEXT,push TEXT)");
		db.close();

		Login();
		
	}
	/**
	 * Fetches a year of schedule entries and replaces the local scheduledb and timetable_memos
	 * tables with them. It then continues the chain by user type.
	 */
	public void getschedule() {
		Calendar c=Calendar.getInstance();
		int cyear,cmonth,cday;
		// c first moves six months back, then twelve months forward, so the request covers six
		// months before today to six months after, each as yyyyMMdd. Calendar.MONTH is zero-based,
		// which is why cmonth+1 is formatted.
		c.add(Calendar.MONTH,-6);
		cyear = c.get(Calendar.YEAR);
		cmonth = c.get(Calendar.MONTH);
		cday = c.get(Calendar.DAY_OF_MONTH);
		String start1 = String.format("%04d",cyear)+
				String.format("%02d",(cmonth+1))+
				String.format("%02d", cday);
		
		c.add(Calendar.MONTH,12);
		cyear = c.get(Calendar.YEAR);
		cmonth = c.get(Calendar.MONTH);
		cday = c.get(Calendar.DAY_OF_MONTH);
		String end1 = String.format("%04d",cyear)+
				String.format("%02d",(cmonth+1))+
				String.format("%02d", cday);
		
		String url2="";
		url2 = Xidstory_main.MainURL(getApplicationContext(), "")+  "/e_au_new/e_get_attend2_schedule";
		RequestParams params = new RequestParams();
		JSONObject jobject = new JSONObject();
		String res3="";
		try {
			jobject.put("start_date", start1);
			jobject.put("end_date", end1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String str=jobject.toString();
		Log.e("URL",url2);
		Log.e("보낸값",str);
				
		try {
			// The JSON body is passed through shinc.sencrypt and sent as the single key parameter.
			// The reply is passed through shinc.sdecrypt before parsing.
			res3=shinc.sencrypt(jobject.toString());
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		params.put("key", res3);
		AsyncHttpClient client = new AsyncHttpClient();
		
		// Uses Xidstory_main.myCookieStoremain rather than the TimeCookieStore that Login just
		// filled.
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(url2, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				String asd="";
				if(responseBody!=null) {
					try {
						asd=shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// An empty reply shows the failure toast. Parsing the empty text then throws
				// JSONException, which the catch below logs.
				if(asd.equals(""))
				{
					toastshow(getText(R.string.all_message1).toString());
				}
				Log.e("받은값",asd);
				JSONObject responseJSON;
				String xmsg="";
				try {
					responseJSON = new JSONObject(asd);
					JSONObject xidedu= responseJSON.getJSONObject("xidedu");
					xmsg = xidedu.getString("xmsg");
				
					// A NoLogin reply opens loginActivity in prelogin mode. The shared
					// Xidstory_main.logouttime allows this at most once every 10 seconds across
					// the app.
					if(xmsg.toString().equals("NoLogin")) {
						// 재로그인
						if((System.currentTimeMillis()-Xidstory_main.logouttime)>10000) {
							Xidstory_main.logouttime=System.currentTimeMillis();
							Intent mintent=new Intent(getApplicationContext(),loginActivity.class);
	 						mintent.putExtra("mode", "prelogin");
							startActivity(mintent);
						}
					}
					// Ok drops and recreates both tables, so the local copy holds only this
					// reply's rows.
					if (xmsg.toString().equals("Ok")) {
						
						SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
						
						db.execSQL("drop table if exists scheduledb");
						db.execSQL("CREATE TABLE if not exists scheduledb (sun INTEGER PRIMARY KEY AUTOINCREMENT,g_num TEXT,gl_num TEXT,schedule_num TEXT,schedule_start TEXT,"
								+ "schedule_end TEXT,schedule_subject TEXT,schedule_contents TEXT,schedule_alarm TEXT,schedule_whether TEXT,modify_date TEXT,gubun TEXT"
								 + ",start_time TEXT,end_time TEXT)");
						db.execSQL("drop table if exists timetable_memos");
						db.execSQL("CREATE TABLE if not exists timetable_memos(memo_num TEXT,sugang_code TEXT,memo TEXT,sdatetime TEXT,edatetime TEXT,push TEXT)");	
						
						JSONObject result= responseJSON.getJSONObject("result");
						JSONArray scheduleList= result.getJSONArray("scheduleList");
						// Every key read in this loop must be present. A missing key throws
						// JSONException, which ends the loop with only the rows inserted so far.
						for (int q = 0; q < scheduleList.length(); q++) {
							String isch_num, isch_gubun, isch_subject, isch_content, istart_date, istart_time;
							String iend_date, iend_time, isch_etc, isch_alarm;
							
							isch_num=scheduleList.getJSONObject(q).getString("sch_num");
							isch_gubun=scheduleList.getJSONObject(q).getString("sch_gubun");
							isch_subject = scheduleList.getJSONObject(q).getString("sch_subject");
							isch_content = scheduleList.getJSONObject(q).getString("sch_content");
							istart_date = scheduleList.getJSONObject(q).getString("start_date");
							istart_time = scheduleList.getJSONObject(q).getString("start_time");
							iend_date = scheduleList.getJSONObject(q).getString("end_date");
							iend_time = scheduleList.getJSONObject(q).getString("end_time");
							scheduleList.getJSONObject(q).getString("sugang_week_num");
							scheduleList.getJSONObject(q).getString("repeat_yn");
							scheduleList.getJSONObject(q).getString("repeat_num");
							scheduleList.getJSONObject(q).getString("sch_execute");
							scheduleList.getJSONObject(q).getString("sch_color");
							isch_etc = scheduleList.getJSONObject(q).getString("sch_etc");
							isch_alarm = scheduleList.getJSONObject(q).getString("sch_alarm");
							scheduleList.getJSONObject(q).getString("sch_id");
						
							// Memo entries are packed as MMddHHmm. An eight-character start_date
							// keeps its last four characters and a six-character start_time keeps
							// its first four, so 8 plus 6 characters become 4 plus 4.
							if(isch_gubun.equals("memo")) {
								if(istart_date.length()==8) {istart_date=istart_date.substring(4,8);}
								if(iend_date.length()==8) {iend_date=iend_date.substring(4,8);}
								if(istart_time.length()==6) {istart_time=istart_time.substring(0,4);}
								if(iend_time.length()==6) {iend_time=iend_time.substring(0,4);}
								istart_date=istart_date+istart_time;
								iend_date=iend_date+iend_time;
								String ssql="insert into timetable_memos (memo_num,sugang_code,memo,sdatetime,edatetime) values(?,?,?,?,?);";
								Log.e("memo", ssql);
								db.execSQL(ssql, new Object[]{isch_num, isch_etc, isch_content, istart_date, iend_date});
							}
							else {
								// Other entries go to scheduledb with fixed g_num '0', gl_num '',
								// schedule_whether '0', modify_date '0' and an empty gubun.
								db.execSQL("insert into scheduledb(g_num,gl_num,schedule_num,schedule_start,start_time,"
										+ "schedule_end,end_time,schedule_subject,schedule_contents,schedule_alarm,schedule_whether,modify_date,gubun)"
										+ "values('0','',?,?,?,?,?,?,?,?,'0','0','')",
										new Object[]{isch_num, istart_date, istart_time, iend_date, iend_time, isch_subject, isch_content, isch_alarm});
								
							}
							}
						db.close();
							// studentgubun 1 continues with getch and 20 with getchpro. Any other
							// value stops the chain here.
							if(Xidstory_main.studentgubun==1) {
								getch();
							}else if(Xidstory_main.studentgubun==20) {
								getchpro();
							}
					
						}
					
				} catch (JSONException e) {
					 Log.e("shin", e.getMessage());
				}
				
				
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A network failure shows the toast and closes the screen.
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}


		});
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK) {
			if (mode.equals("timetable")) {
				String sdate = intent.getExtras().getString("sdate");
				String sugang_code = intent.getExtras().getString("sugang_code");
				String starttime = intent.getExtras().getString("starttime");
				String endtime = intent.getExtras().getString("endtime");
				
				final Intent intent2 = new Intent();
				intent2.setAction("com.xidsys.timetable.memo");
				intent2.putExtra("gubun","memo");
				intent2.putExtra("sdate", sdate);
				intent2.putExtra("sugang_code", sugang_code);
				intent2.putExtra("starttime", starttime);
				intent2.putExtra("endtime", endtime);
				intent2.setPackage(getApplicationContext().getPackageName());
				sendBroadcast(intent2);
			} else {
				Log.e("sc","close"); 
				String sdate = intent.getExtras().getString("sdate");
				final Intent intent3 = new Intent(); 
				intent3.setAction("com.xidsys.timetable.sc");
				intent3.putExtra("gubun","schedule");
				intent3.putExtra("sdate", sdate);
				intent3.setPackage(getApplicationContext().getPackageName());
				sendBroadcast(intent3);
			}
		}
	}
    
    /**
     * Provides 1000 pages, with page 500 standing for today. Each page is a new fragment whose
     * start date is derived from its distance to 500.
     */
    class PagerAdapter extends FragmentStatePagerAdapter{
		private int pageCount = 1000;
       
		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			
			Fragment fragment=null;
			if(mode.equals("timetable")) {
				Log.e("111","111");
				Calendar c=Calendar.getInstance();
				int cyear,cmonth,cday;
				c.add(Calendar.DAY_OF_MONTH,(position-500)*7);
				cyear = c.get(Calendar.YEAR);
				cmonth = c.get(Calendar.MONTH);
				cday = c.get(Calendar.DAY_OF_MONTH);
				String start1 = String.format("%04d",cyear)+
						String.format("%02d",(cmonth+1))+
						String.format("%02d", cday);
				fragment=timetable_t_fragment.newInstance(start1);
			}else{ 
				Log.e("111","222");
				Calendar c=Calendar.getInstance();
				int cyear,cmonth,cday;
				c.add(Calendar.MONTH,position-500);
				cyear = c.get(Calendar.YEAR);
				cmonth = c.get(Calendar.MONTH);
				cday = c.get(Calendar.DAY_OF_MONTH);
				String start1 = String.format("%04d",cyear)+
						String.format("%02d",(cmonth+1))+
						String.format("%02d", cday);
				fragment=timetable_sc_fragment.newInstance(start1);
			}
			
			return fragment;
			
				
		}

		@Override
		public int getCount() {
			return pageCount;
		}
	}
	/**
	 * Moves the shared cc to the requested weekday of cc's week and returns it as two-digit month
	 * and day. york 1 to 6 map to Calendar.DAY_OF_WEEK 2 to 7 (Monday to Saturday) and 7 maps to
	 * Sunday. Which week Sunday falls into follows the Calendar's first-day-of-week setting, and
	 * other values leave cc unchanged.
	 */
	public static String getCurWeek(int york){
	 
		SimpleDateFormat df = new SimpleDateFormat("MMdd");
		switch(york) {
			case 1:
				cc.set(Calendar.DAY_OF_WEEK,2);
				break;
			case 2:
				cc.set(Calendar.DAY_OF_WEEK,3);
				break;
			case 3:
				cc.set(Calendar.DAY_OF_WEEK,4);
				break;
			case 4:
				cc.set(Calendar.DAY_OF_WEEK,5);
				break;
			case 5:
				cc.set(Calendar.DAY_OF_WEEK,6);
				break;
			case 6:
				cc.set(Calendar.DAY_OF_WEEK,7);
				break;
			case 7:
				cc.set(Calendar.DAY_OF_WEEK,1);
				break;
			default:
				break;
			}
		String now = df.format(cc.getTime());
			return now;
	}

	/**
	 * Builds the week list by querying newtimetable3 once for each of days 1 to 6, matching
	 * sugang_order_date to that day's MMdd from getCurWeek and ordering by start time.
	 */
	public void listshowtimetable() {
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		m_orders = new ArrayList<Feed>(1);
		
		for(int f=1;f<7;f++) {
			Cursor c = db.rawQuery("select * from newtimetable3 where sugang_order_date='"+getCurWeek(f)+"' " + " order by sugang_starttime", null);
		
			c.moveToFirst();
			int count = c.getCount();
			String prw="";
			for (int j = 0; j < count; j++) {
				// Column 1 is split on hyphens. With four or more parts, the third part is kept,
				// so A-B-C-D yields C; otherwise the whole value is used.
				String adrn=c.getString(1);
				String[] adrra=adrn.split("-");
				if(adrra.length>=4) {adrn=adrra[2];}
				String nm="";
				
				if(f==1) {
					nm=getText(R.string.timetable_string1).toString();
				}
				if(f==2) {
					nm=getText(R.string.timetable_string2).toString();
				}
				if(f==3) {
					nm=getText(R.string.timetable_string3).toString();
				}
				if(f==4) {
					nm=getText(R.string.timetable_string4).toString();
				}
				if(f==5) {
					nm=getText(R.string.timetable_string5).toString();
				}
				if(f==6) {
					nm=getText(R.string.timetable_string6).toString();
				}
				if(f==7) {
					nm=getText(R.string.timetable_string7).toString();
				}
				
		    	final Feed feed;
		    	// 같은 요일의 첫 항목만 "1", 나머지는 "2"
		    	String chk;
		    	if(nm.equals(prw)) {
		    		chk="2";
		    	}else {
		    		chk="1";
		    		prw=nm;
		    	}
		    	// Column 2 plus the bracketed column-1 part becomes the title. Columns 8 and 9 are
		    	// start and end time, column 5 goes to troom and column 4 goes to tpname.
		    	feed = new Feed(c.getString(2)+"("+adrn+getText(R.string.main_string1).toString()+")",c.getString(8),c.getString(9),c.getString(5),c.getString(4),nm,chk);
		    	m_orders.add(feed);
				
				
				c.moveToNext();
			}
			c.close();
		}
		
		db.close();
		if(m_orders != null) {
	
			m_adapter = new FeedAdapter(getApplicationContext(), R.layout.sub2item, m_orders);
			mylistview.setDividerHeight(1);
			mylistview.setAdapter(m_adapter);
			m_adapter.notifyDataSetChanged();
		}
	}	
    
    /**
     * Turns a string starting with HHmm into a 12-hour label. 0905 gives AM 09:05, 1200 gives PM
     * 12:00 and 1430 gives PM 02:30. The input needs at least four characters, and the first two
     * must be digits.
     */
    public String timechange(String istr) {
    	String ste="";
    	String sh="";
    	sh=istr.substring(0,2);
    	String sm="";
    	sm=istr.substring(2,4);
    	if(Integer.parseInt(sh)<12) {
    		ste="AM "+sh+":"+sm;
    	}else if(Integer.parseInt(sh)==12){
    		ste="PM 12:"+sm;
    	}else {
    		if(Integer.parseInt(sh)-12<10) {
    			ste="PM 0"+Integer.toString(Integer.parseInt(sh)-12)+":"+sm;
    		}else {
    			ste="PM "+Integer.toString(Integer.parseInt(sh)-12)+":"+sm;
    		}
    	}
		return ste;
    }
   
    /**
     * One timetable row. tchk is 1 for the first row of a day and 2 for later rows, and getView
     * uses it to print each weekday only once.
     */
    class Feed {
    	private String tname;
    	private String tstime; 
    	private String tetime; 
    	private String troom;
    	private String tpname;
    	private String tweek;
    	private String tchk;
		public Feed(String itname, String itstime, String itetime, String itroom, String itpname,String ttweek,String tchkstr) {
    		tname = itname;
    		tstime = itstime;
    		tetime = itetime;
    		troom = itroom;
    		tpname = itpname;
    		tweek = ttweek;
    		tchk = tchkstr;
    	}
		public String gettname() {
			return tname;
		}
		public String gettstime() {
			return tstime;
		}
		public String gettetime() {
			return tetime;
		}
		public String gettroom() {
			return troom;
		}
		public String gettpname() {
			return tpname;
		}
		
		public String getweek() {
			return tweek;
		}
		
		public String getchk() {
			return tchk;
		}
		
		
		public void settname(String itname) {
			tname=itname;
		}
		public void settstime(String itstime) {
			tstime=itstime;
		}
		public void settetime(String itetime) {
			tetime=itetime;
		}
		public void settroom(String itroom) {
			troom=itroom;
		}
		public void settpname(String itpname) {
			tpname=itpname;
		}
		
		public void setweek(String ttweek) {
			tweek=ttweek;
		}
		public void setchk(String ttchk) {
			tchk=ttchk;
		}
    }
   
    
	/**
	 * Renders timetable rows with the timetableitem2 layout and reuses the recycled view when the
	 * list supplies one.
	 */
	private class FeedAdapter extends ArrayAdapter<Feed> {
    	private ArrayList<Feed> items;
    	
    	public FeedAdapter(Context context, int tvResId, ArrayList<Feed> items) {
    		super(context, tvResId, items);
    		this.items = items;
    	}
    	@Override
    	public View getView(int position, View v, ViewGroup parent) {
    		 View item;
    		if(v==null) {		
    			item = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.timetableitem2, null);
 	    	
            } else item = v;
    		Feed feed = items.get(position);
    		
    		LinearLayout sublayout = item.findViewById(R.id.subline);
    		if(feed != null) {
    			// Rows with chk 0 only set the weekday label. listshowtimetable itself produces
    			// only 1 and 2.
    			if(feed.getchk().equals("0"))
    			{
    				TextView wd = item.findViewById(R.id.wd);
					
    				if(wd !=null) {
    					wd.setText(feed.getweek());
    				}
    				
    			}else {
	    			TextView timetext = item.findViewById(R.id.timetext);
	    			TextView roomtext = item.findViewById(R.id.roomtext);
	    			TextView subtext = item.findViewById(R.id.subtext);
	    			TextView protext = item.findViewById(R.id.protext);
	
	    			TextView wd = item.findViewById(R.id.wd);
	    			
	    			if(wd !=null) {
	    				// The first row of a day prints the weekday. Days 1, 3 and 5 get the bg1
	    				// background and the others bg2, and continuation rows use the _0 variants
	    				// with a blank label, so neighbouring days alternate in shade.
	    				if(feed.getchk().equals("1")) {
	    					wd.setText(feed.getweek());
	    					if(feed.getweek().equals(getText(R.string.timetable_string1).toString())||feed.getweek().equals(getText(R.string.timetable_string3).toString())||feed.getweek().equals(getText(R.string.timetable_string5).toString()) ) {
	    						sublayout.setBackgroundResource(R.drawable.ttb_month_bg1);
	        				}
	        				else {
	        					sublayout.setBackgroundResource(R.drawable.ttb_month_bg2);
	        				}
	    				}
	    					else {
	    					wd.setText("");
	    					if(feed.getweek().equals(getText(R.string.timetable_string1).toString())||feed.getweek().equals(getText(R.string.timetable_string3).toString())||feed.getweek().equals(getText(R.string.timetable_string5).toString()) ) {
	    						sublayout.setBackgroundResource(R.drawable.ttb_month_bg1_0);
	        				}
	        				else {
	        					sublayout.setBackgroundResource(R.drawable.ttb_month_bg2_0);
	        				}
	    				}
	    			}
	    			// Shows the range as two timechange labels, for example AM 09:00 - AM 10:15.
	    			if (timetext != null ) {
	    				timetext.setText(timechange(feed.gettstime())+" - "+timechange(feed.gettetime()));
	    			}
	    			if(roomtext != null) {
	    				roomtext.setText(feed.gettroom());
	    			}
	    			if(subtext != null) {
	    				subtext.setText(feed.gettname());
	    			}
	    			if(protext != null) {
	    				protext.setText(feed.gettpname());
	    			}
    			}	
    		}
    		return item;
    	}
    }
   
    /**
     * One day of the menu. listshowmenu fills it from hsmenu with hdate, tname as menuname1, mname
     * as menustr1, menus as menuname2 and wname as menustr2.
     */
    class HFeed {
    	private String hdate;
    	private String menuname1; 
    	private String menustr1; 
    	private String menuname2;
    	private String menustr2;
    	
		public HFeed(String ihdate, String imname1, String imstr1, String imname2, String imstr2) {
    		hdate = ihdate;
    		menuname1 = imname1;
    		menustr1 = imstr1;
    		menuname2 = imname2;
    		menustr2 = imstr2;
    	}
		public String gethdate() {
			return hdate;
		}
		public String getmenuname1() {
			return menuname1;
		}
		public String getmenustr1() {
			return menustr1;
		}
		public String getmenuname2() {
			return menuname2;
		}
		public String getmenustr2() {
			return menustr2;
		}
		
		
		public void sethdate(String ihdate) {
			hdate=ihdate;
		}
		public void settmenuname1(String imname1) {
			menuname1=imname1;
		}
		public void setmenustr1(String imstr1) {
			menustr1=imstr1;
		}
		public void setmenuname2(String imname2) {
			menuname2=imname2;
		}
		public void settmenustr2(String imstr2) {
			menustr2=imstr2;
		}
		
	
    }
  
    
    /**
     * Renders menu days with the timetable_menu_item layout and marks the day that matches today.
     */
    private class HFeedAdapter extends ArrayAdapter<HFeed> {
    	private ArrayList<HFeed> items;
    	
    	public HFeedAdapter(Context context, int tvResId, ArrayList<HFeed> items) {
    		super(context, tvResId, items);
    		this.items = items;
    	}
    	@Override
    	public View getView(int position, View v, ViewGroup parent) {
    		 View item;
    		if(v==null) {	    		
    			item = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.timetable_menu_item, null);
	    	
            } else item = v;
    		HFeed hfeed = items.get(position);
    		
    		if(hfeed != null) {
    			TextView hdatetext = item.findViewById(R.id.hdatetext);
	    		TextView d1ttext = item.findViewById(R.id.d1ttext);
	    		TextView d2ttext = item.findViewById(R.id.d2ttext);
	    		TextView d3ttext = item.findViewById(R.id.d3ttext);
	    		TextView d4ttext = item.findViewById(R.id.d4ttext);
    			ImageView today_image = item.findViewById(R.id.today_image);
    			// The today marker is shown when today's date, formatted as yyyy-MM-dd, appears
    			// anywhere inside the row's hdate text.
    			if(today_image!=null) {
    				SimpleDateFormat sdf1=new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.KOREA);
    				long ldate = System.currentTimeMillis();
    				Date ddate = new Date(ldate);
    				String sdate=sdf1.format(ddate);
    				if(hfeed.gethdate().indexOf(sdate)>=0) {
    					today_image.setVisibility(View.VISIBLE);
    				}else {
    					today_image.setVisibility(View.GONE);
    				}
    			}
	    		if (hdatetext != null ) {
	    			hdatetext.setText(hfeed.gethdate());
	    		}
	    		// Only the two menu bodies, menustr1 and menustr2, go into d2ttext and d4ttext.
	    		if(d2ttext != null) {
	    			d2ttext.setText(hfeed.getmenustr1());
	    		}
	    		if(d4ttext != null) {
	    			d4ttext.setText(hfeed.getmenustr2());
	    		}

    		}
    		return item;
    	}
    }
    static ImageButton backbutton;
    static ViewPager pager;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

	}

	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	
	/**
	 * Logs in with the first row of xid_log2, taking the id from column 1 and the password from
	 * column 2. If the table is empty, both are sent as empty strings. The login URL is built from
	 * that id.
	 */
	void Login() {
		shinc=new kisa();
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		db.execSQL("create table if not exists xid_log2"
				+ "(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT);");
		Cursor c = db.rawQuery("select * from xid_log2", null);
		c.moveToFirst();
		String useridstr = "";
		String passwordstr = "";
		if (c.getCount() > 0) {
			useridstr = c.getString(1);
			passwordstr = c.getString(2);
		}
		c.close();
		db.close();
		String url = Xidstory_main.MainURL(getApplicationContext(), useridstr)+"rb_login.php";
		
        JSONObject jobject;
        String res3 = "";
        jobject = new JSONObject();
		try {
			jobject.put("duser_id", useridstr);
			jobject.put("duser_pw", passwordstr);
			jobject.put("device_gubun", "pc");
		} catch (JSONException e1) {
		}
		try {
			res3 = shinc.sencrypt(jobject.toString());
		} catch (UnsupportedEncodingException e1) {
		}
		RequestParams params = new RequestParams();
		params.put("key", res3);
		AsyncHttpClient client = new AsyncHttpClient();
		// A new PersistentCookieStore replaces the shared TimeCookieStore, so getch and getchpro
		// send the cookies from this login.
		try {
			TimeCookieStore = new PersistentCookieStore(getApplicationContext());
			client.setCookieStore(TimeCookieStore);
		} catch (Exception e) {
			Log.e("shin", e.getMessage());
		}
		client.setTimeout(25000);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String asd = "";
				if (responseBody != null) {
					try {
						asd = shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
					}
				}
				// An empty decoded reply, a failed request or a parse error all end the chain
				// without any message.
				if (asd.equals("")) {
					return;
				}
				String xmsg = "";
				JSONObject responseJSON;
				try {
					responseJSON = new JSONObject(asd);
					JSONObject  xidedu= responseJSON.getJSONObject("xidedu");
					xmsg = xidedu.getString("xmsg");
					// Both Ok and PsOk count as a successful login and continue with getschedule.
					if (xmsg.toString().equals("Ok") || xmsg.toString().equals("PsOk")) {
						getschedule();
					}
				} catch (Exception e) {
				}
				
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		
			}

		});
	}
	
	/**
	 * Fetches per-course attendance for 16 sessions and replaces timetable_ch. It then tells the
	 * week pages to refresh.
	 */
	void getch() {
		String url = Xidstory_main.MainURL(getApplicationContext(), "")+"e_c_new/my_attend_kind_all";

		JSONObject jobject;
		String res3 = "";
		jobject = new JSONObject();
		try {
			res3 = shinc.sencrypt(jobject.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("key", res3);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(TimeCookieStore);
		client.setTimeout(25000);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String asd = "";
				if (responseBody != null) {
					try {
						asd = shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if (asd.equals("")) {
					return;
				}
				JSONObject responseJSON;
				String xmsg = "";
				try {
					responseJSON = new JSONObject(asd);
					
					JSONObject  xidedu = responseJSON.getJSONObject("xidedu");
					xmsg = xidedu.getString("xmsg");
					if (xmsg.toString().equals("Ok")) {
						JSONArray rollbook = responseJSON.getJSONArray("rollbook");
						int tnd = rollbook.length();
						
						SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
						
						db.execSQL("drop table if exists timetable_ch");
						db.execSQL("create table if not exists timetable_ch"
								+ "(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,ch1 TEXT,"
								+ "ch2 TEXT,ch3 TEXT,ch4 TEXT,ch5 TEXT,ch6 TEXT,ch7 TEXT,ch8 TEXT,ch9 TEXT,ch10 TEXT,ch11 TEXT,ch12 TEXT,ch13 TEXT,ch14 TEXT,"
								+ "ch15 TEXT,ch16 TEXT);");
						// The inserts run in one transaction, so the rebuilt table is written in a
						// single commit.
						db.beginTransaction();
						for(int q=0;q<tnd;q++) {
							String sunr="";
							if(rollbook.getJSONObject(q).has("sugang_code")) {
								sunr = rollbook.getJSONObject(q).getString("sugang_code");
							}
							String insertstringm="";
							Object[] insertargs=new Object[0];
							
							// Only rollbook entries that carry all sixteen sugang_order_N_kind
							// keys are inserted. Others are skipped, and a missing sugang_code is
							// stored as an empty string.
							if(rollbook.getJSONObject(q).has("sugang_order_1_kind")&&rollbook.getJSONObject(q).has("sugang_order_2_kind")
									&&rollbook.getJSONObject(q).has("sugang_order_3_kind")&&rollbook.getJSONObject(q).has("sugang_order_4_kind")
									&&rollbook.getJSONObject(q).has("sugang_order_5_kind")&&rollbook.getJSONObject(q).has("sugang_order_6_kind")
									&&rollbook.getJSONObject(q).has("sugang_order_7_kind")&&rollbook.getJSONObject(q).has("sugang_order_8_kind")
									&&rollbook.getJSONObject(q).has("sugang_order_9_kind")&&rollbook.getJSONObject(q).has("sugang_order_10_kind")
									&&rollbook.getJSONObject(q).has("sugang_order_11_kind")&&rollbook.getJSONObject(q).has("sugang_order_12_kind")
									&&rollbook.getJSONObject(q).has("sugang_order_13_kind")&&rollbook.getJSONObject(q).has("sugang_order_14_kind")
									&&rollbook.getJSONObject(q).has("sugang_order_15_kind")&&rollbook.getJSONObject(q).has("sugang_order_16_kind")) {
								insertstringm="insert into timetable_ch(sugang_code,ch1,ch2,ch3,ch4,ch5,ch6,ch7,ch8,ch9,ch10,ch11,ch12,ch13 ,ch14,ch15,ch16) values("
										+ "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
								insertargs=new Object[]{
										sunr,
										rollbook.getJSONObject(q).getString("sugang_order_1_kind"),
										rollbook.getJSONObject(q).getString("sugang_order_2_kind"),
										rollbook.getJSONObject(q).getString("sugang_order_3_kind"),
										rollbook.getJSONObject(q).getString("sugang_order_4_kind"),
										rollbook.getJSONObject(q).getString("sugang_order_5_kind"),
										rollbook.getJSONObject(q).getString("sugang_order_6_kind"),
										rollbook.getJSONObject(q).getString("sugang_order_7_kind"),
										rollbook.getJSONObject(q).getString("sugang_order_8_kind"),
										rollbook.getJSONObject(q).getString("sugang_order_9_kind"),
										rollbook.getJSONObject(q).getString("sugang_order_10_kind"),
										rollbook.getJSONObject(q).getString("sugang_order_11_kind"),
										rollbook.getJSONObject(q).getString("sugang_order_12_kind"),
										rollbook.getJSONObject(q).getString("sugang_order_13_kind"),
										rollbook.getJSONObject(q).getString("sugang_order_14_kind"),
										rollbook.getJSONObject(q).getString("sugang_order_15_kind"),
										rollbook.getJSONObject(q).getString("sugang_order_16_kind")};
							}
							if(!insertstringm.equals("")) {
								db.execSQL(insertstringm, insertargs);
							}
						}
						
						db.setTransactionSuccessful();
						db.endTransaction();
						db.close();
						
						// Recomputes the start of the week shown on page tno as yyyyMMdd, so the
						// refresh targets the week the user is viewing.
						Calendar c=Calendar.getInstance();
						int cyear,cmonth,cday;
						c.add(Calendar.DAY_OF_MONTH,(tno-500)*7);
						cyear = c.get(Calendar.YEAR);
						cmonth = c.get(Calendar.MONTH);
						cday = c.get(Calendar.DAY_OF_MONTH);
						String start1 = String.format("%04d",cyear)+
								String.format("%02d",(cmonth+1))+
								String.format("%02d", cday);
						
						// The refresh goes out on com.xidsys.timetable.memo with gubun refresh,
						// limited to this app's package.
						final Intent intent = new Intent();
						intent.setAction("com.xidsys.timetable.memo");
						intent.putExtra("gubun","refresh");
						intent.putExtra("sdate", start1);
						intent.setPackage(getApplicationContext().getPackageName());
						sendBroadcast(intent);
						toastshow("새로고침 되었습니다.");
					}else if (xmsg.equals("Http403")){
						Calendar c=Calendar.getInstance();
						int cyear,cmonth,cday;
						c.add(Calendar.DAY_OF_MONTH,(tno-500)*7);
						cyear = c.get(Calendar.YEAR);
						cmonth = c.get(Calendar.MONTH);
						cday = c.get(Calendar.DAY_OF_MONTH);
						String start1 = String.format("%04d",cyear)+
								String.format("%02d",(cmonth+1))+
								String.format("%02d", cday);
						final Intent intent = new Intent();
						intent.setAction("com.xidsys.timetable.memo");
						intent.putExtra("gubun","refresh");
						intent.putExtra("sdate", start1);
						intent.setPackage(getApplicationContext().getPackageName());
						sendBroadcast(intent);
					}
					
					
				} catch (JSONException e) {
					
				}
				
				

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				
			}

		});
	}
	
	/**
	 * Collects the sugang_week_info_num values in the viewed week from newtimetable3, asks the
	 * server for their attendance, and stores per-session counts in timetable_ch2.
	 */
	void getchpro() {
		Calendar c=Calendar.getInstance();
		int cmonth,cday;
		c.add(Calendar.DAY_OF_MONTH,(tno-500)*7);
		cmonth = c.get(Calendar.MONTH);
		cday = c.get(Calendar.DAY_OF_MONTH);
		String start1 = String.format("%02d",(cmonth+1))+
				String.format("%02d", cday);
		
		c.add(Calendar.DAY_OF_MONTH,7);
		cmonth = c.get(Calendar.MONTH);
		cday = c.get(Calendar.DAY_OF_MONTH);
		String end1 = String.format("%02d",(cmonth+1))+
				String.format("%02d", cday);
		
		JSONArray jrarr = new JSONArray();
	
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		// Dates are compared as MMdd text. A week from 1229 to 0105 has end1 below start1, so OR
		// selects dates on either side of the year end, while a normal week uses AND.
		final String dateop = end1.compareTo(start1) < 0 ? "' or " : "' and ";
		
		Cursor c2 = db.rawQuery("select sugang_week_info_num from newtimetable3 where sugang_order_date >= '"+start1+dateop+"sugang_order_date < '"+end1+"'", null);
		
		
		Log.e("sql","select sugang_week_info_num from newtimetable3 where sugang_order_date >= '"+start1+dateop+"sugang_order_date < '"+end1+"'");
		c2.moveToFirst();
		Log.e("getCount", Integer.toString(c2.getCount()));
		for (int q4 = 0; q4 < c2.getCount(); q4++) {
			
			jrarr.put(c2.getString(0));
			Log.e("c.getString(0)", c2.getString(0));
			c2.moveToNext();
		}
		c2.close();
		db.close();
		
		// The collected numbers are sent as the drnoList array, passed through shinc.sencrypt.
		String url = Xidstory_main.MainURL(getApplicationContext(), "")+"classhk2";
       
		JSONObject jobject;
		String res3="";
		jobject = new JSONObject();
		try {
			jobject.put("drnoList", jrarr);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			res3=shinc.sencrypt(jobject.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("key", res3);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(TimeCookieStore);
		client.setTimeout(25000);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String asd="";
				if(responseBody!=null) {
					try {
						asd=shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				Log.e("ss",asd);
				if(asd.equals(""))
				{
					return;
				}
				JSONObject jobj,jobj3;
				JSONArray jarr;
				try {
					jobj3 = new JSONObject(asd);
					String xmsg = jobj3.getJSONObject("xidedu").getString("xmsg");
					if(xmsg.toString().equals("Ok")) {
						// rollbooksang holds one array per sugang_week_info_num. A number with no
						// array makes getJSONArray throw, and the catch below then ends
						// processing.
						jobj = jobj3.getJSONObject("rollbooksang");
						SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
						db.execSQL("create table if not exists timetable_ch2"
								+ "(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_week_info_num TEXT,ch TEXT,gg TEXT,jt TEXT,gh TEXT,mi TEXT);");
						// Runs the same range query again with the captured start1, dateop and
						// end1, so the counts line up with the numbers that were sent.
						Cursor c2 = db.rawQuery("select sugang_week_info_num from newtimetable3 where sugang_order_date >= '"+start1+dateop+"sugang_order_date < '"+end1+"'", null);
						c2.moveToFirst();
						for (int q4 = 0; q4 < c2.getCount(); q4++) {
							jarr = jobj.getJSONArray(c2.getString(0));
							int tnd = jarr.length();
							int ch=0,gg=0,jt=0,gh=0,mi=0;
							String attstr="";
							// Each record falls into one bucket by its sugang_attend_kind code:
							// ch, gg, jt, gh, or mi for NONE. Codes outside these lists are not
							// counted.
							for(int q=0;q<tnd;q++) {
								attstr = jarr.getJSONObject(q).getString("sugang_attend_kind");
								if(attstr.equals("2") || attstr.equals("12") || attstr.equals("22") || attstr.equals("92")) {
									ch++;
								}else if(attstr.equals("3") || attstr.equals("13") || attstr.equals("23")) {
									gg++;
								}else if(attstr.equals("4") || attstr.equals("14") || attstr.equals("24")) {
									jt++;
								}else if(attstr.equals("0") || attstr.equals("1")|| attstr.equals("11")|| attstr.equals("21")) {
									gh++;
								}else if(attstr.equals("NONE")) {
									mi++;
								}
							}
							// Updates the row for this number if one exists and inserts it
							// otherwise, so each sugang_week_info_num keeps one row of counts.
							Cursor c3 = db.rawQuery("select sugang_week_info_num from timetable_ch2 where sugang_week_info_num = '"+c2.getString(0)+"'", null);
							c3.moveToFirst();
							if(c3.getCount()==0) {
								String sty="insert into timetable_ch2(sugang_week_info_num,ch,gg,jt,gh,mi) values('"
										+ c2.getString(0) + "','"+
										Integer.toString(ch) + "','"+
										Integer.toString(gg) + "','"+
										Integer.toString(jt) + "','"+
										Integer.toString(gh) + "','"+
										Integer.toString(mi) + "');";
								Log.e("insert",sty);
								db.execSQL(sty);
							}else {
								String stu = "update timetable_ch2 set "+
										"ch='"+Integer.toString(ch)+"',"+
										"gg='"+Integer.toString(gg)+"',"+
										"jt='"+Integer.toString(jt)+"',"+
										"gh='"+Integer.toString(gh)+"',"+
										"mi='"+Integer.toString(mi)+"'"+
										" where sugang_week_info_num='"+c2.getString(0)+"';";
								db.execSQL(stu);
								Log.e("edit", stu);
							}	
							c3.close();
							c2.moveToNext();
						}
						c2.close();
						db.close();
						// After storing the counts, broadcasts the same refresh as getch for the
						// week at tno.
						Calendar c=Calendar.getInstance();
						int cyear,cmonth,cday;
						c.add(Calendar.DAY_OF_MONTH,(tno-500)*7);
						cyear = c.get(Calendar.YEAR);
						cmonth = c.get(Calendar.MONTH);
						cday = c.get(Calendar.DAY_OF_MONTH);
						String sdate = String.format("%04d",cyear)+
								String.format("%02d",(cmonth+1))+
								String.format("%02d", cday);
						
						 
						final Intent intent = new Intent();
						intent.setAction("com.xidsys.timetable.memo");
						intent.putExtra("gubun","refresh");
						intent.putExtra("sdate",sdate);
						intent.setPackage(getApplicationContext().getPackageName());
						sendBroadcast(intent);
						
						toastshow("새로고침 되었습니다.");
					}
				} catch (JSONException e) {

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}
		});

		
	}
	/**
	 * Downloads the page at R.string.foodurl and extracts five tabs, each with a date and two
	 * labelled menu cells. It then replaces hsmenu and redraws the menu list.
	 */
	public void gethmenu2() {
	
		String url = getResources().getString(R.string.foodurl);
		AsyncHttpClient client = new AsyncHttpClient();

		client.setTimeout(25000);
		client.post(url, null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String temp1 = new String(responseBody);
				String[] hdate = new String[5];
				String[] tname = new String[5];
				String[] mname = new String[5];
				String[] menus = new String[5];
				String[] wname = new String[5];
				int tp1 = 0;
				int tp2 = 0;
				// 식단 페이지 HTML의 탭별로 날짜와 두 개의 식단 칸을 고정 위치로 잘라냄
				for (int w = 0; w < 5; w++) {
					hdate[w] = "";tname[w] = "";mname[w] = "";menus[w] = "";wname[w] = "";
					try {
					tp1 = temp1.indexOf("<li class=\"tab" + Integer.toString(w + 1) + "\"><a href='#tab-"+ Integer.toString(w + 1) + "'>");
					hdate[w] = temp1.substring(tp1 + 34, tp1 + 48);
					int tpdiv = temp1.indexOf("<div id=\"tab-" + Integer.toString(w + 1) + "\">");
					String temp2 = temp1.substring(tpdiv, tpdiv + 615);
					String temp3 = "";
					tp1 = temp2.indexOf("<th");
					tp2 = temp2.indexOf("</th>");

					// A missing closing tag (tp2 of -1) leaves that field empty.
					if (temp2.length() >= tp2 && tp2 != -1) {
						temp3 = temp2.substring(tp1 + 40 + 4, tp2);
						tname[w] = temp3;
					}

					tp1 = temp2.indexOf("<td");
					tp2 = temp2.indexOf("</td>");

					if (temp2.length() >= tp2 && tp2 != -1) {
						temp3 = temp2.substring(tp1 + 40 + 6, tp2);
						mname[w] = temp3;
					}

					// The second pair of cells is read after the first closing td tag: tp2 plus
					// its five characters, up to the same 615-character window.
					temp2 = temp1.substring(tpdiv + tp2 + 5, tpdiv + 615);
					tp1 = temp2.indexOf("<th");
					tp2 = temp2.indexOf("</th>");

					if (temp2.length() >= tp2 && tp2 != -1) {
						temp3 = temp2.substring(tp1 + 40 + 4, tp2);
						menus[w] = temp3;
					}

					tp1 = temp2.indexOf("<td");
					tp2 = temp2.indexOf("</td>");

					if (temp2.length() >= tp2 && tp2 != -1) {
						temp3 = temp2.substring(tp1 + 46, tp2);
						wname[w] = temp3;
					}

					// Line-break tags become a space in the date and a newline in the menu text.
					hdate[w] = hdate[w].replaceAll("<br>", " ");
					tname[w] = tname[w].replaceAll("<BR />", "\n");
					mname[w] = mname[w].replaceAll("<BR />", "\n");
					menus[w] = menus[w].replaceAll("<BR />", "\n");
					wname[w] = wname[w].replaceAll("<BR />", "\n");
					} catch (StringIndexOutOfBoundsException e) {
						Log.e("shin", "hmenu", e);
					}

				}

				// hsmenu is dropped and rebuilt, so it always holds exactly the five rows from
				// this page.
				SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
				db.execSQL("drop table if exists hsmenu");
				db.execSQL("create table if not exists hsmenu"
						+ "(sun INTEGER PRIMARY KEY AUTOINCREMENT,hdate TEXT,tname TEXT,mname TEXT,menus TEXT,wname TEXT);");
				String ssql = "";
				for (int p = 0; p < 5; p++) {
					// A cell containing the no-menu notice is reduced to just that notice.
					if(mname[p].indexOf("등록된 식단정보가 없습니다.")>=0) {
						mname[p]="등록된 식단정보가 없습니다.";
					}
					if(wname[p].indexOf("등록된 식단정보가 없습니다.")>=0) {
						wname[p]="등록된 식단정보가 없습니다.";
					}
					ssql = "insert into hsmenu (hdate,tname,mname,menus,wname) values(?,?,?,?,?);";
					db.execSQL(ssql, new Object[]{hdate[p], tname[p], mname[p], menus[p], wname[p]});

				}
				db.close();
				// Runs in the response callback, which the async client delivers on the main
				// thread, so the list can be updated directly.
				listshowmenu();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}

		});
	   
	}
	/**
	 * Reads every hsmenu row into h_orders and attaches a new HFeedAdapter to hmenulist.
	 */
	public void listshowmenu() {
		SQLiteDatabase db2 = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		h_orders = new ArrayList<HFeed>(1);

		// hdate is sorted as text, so the rows follow the order of the date strings taken from the
		// page.
		Cursor c3 = db2.rawQuery("select * from hsmenu " + " order by hdate", null);
		c3.moveToFirst();
		int count3 = c3.getCount();
		for (int o = 0; o < count3; o++) {
			final HFeed hfeed;
			hfeed = new HFeed(c3.getString(1), c3.getString(2), c3.getString(3), c3.getString(4), c3.getString(5));
    		h_orders.add(hfeed);
			c3.moveToNext();
		}
		c3.close();
		db2.close();
		if (h_orders != null) {
			h_adapter = new HFeedAdapter(getApplicationContext(), R.layout.timetable_menu_item, h_orders);
			hmenulist.setDividerHeight(0);
			hmenulist.setAdapter(h_adapter);
			h_adapter.notifyDataSetChanged();
		}
	}

}
