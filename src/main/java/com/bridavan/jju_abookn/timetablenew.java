/*
 * Shows a student's class timetable and a personal schedule calendar, both read from the app's
 * local SQLite database "xid_menu", and can refresh attendance results from a server. In timetable
 * mode, listshowtimetable reads the week's classes from newtimetable3 and merges back-to-back
 * periods of one course into rows of newtimetablex. It also fills the list adapter, and
 * timetable_refresh then draws those rows as sized blocks in five weekday columns; in schedule
 * mode, sch_refresh draws a six-week month grid from timetable_sch instead. Static Calendars c
 * (week) and cp (month) hold the navigation position, while mode, viewstyle and the selected grid
 * cell are static state read by the click handlers and by onActivityResult. The refresh button
 * runs Login, and on success getch replaces timetable_ch with per-session attendance codes before
 * redrawing; the first draw waits for window focus because block heights come from a measured
 * column height.
 */
package com.bridavan.jju_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the timetable and schedule screen. It implements OnTouchListener, but its onTouch
 * returns false, so it never consumes a touch.
 */
public class timetablenew extends Activity implements OnTouchListener{
	/**
	 * One slot per day cell of the six-by-seven month grid, indexed by the cell number schk
	 * (0–41), which sch_refresh and sch_refresh2 also set as the cell's view id. The cell click
	 * handler uses it to clear the previous highlight without searching the columns.
	 */
	static LinearLayout[] LineArr=new LinearLayout[42];
	/**
	 * The most recently inflated popup view. It is kept static so onActivityResult can update the
	 * memo or schedule text of whichever popup was opened last, after the editor activity returns.
	 */
	static View popupView;
	static PopupWindow mPopupWindow;
	/**
	 * Scroll area around the weekly block columns. It is shown by the weekly views and hidden by
	 * the month grids.
	 */
	static ScrollView scr1;
	static ListView mylistview;
	LinearLayout centermainline;
	LinearLayout mainlinear;
	/**
	 * yline and scr1 belong to the weekly view, and yline2 and scline to the month grid. Each
	 * render method shows one pair and hides the other, so only one layout is visible at a time.
	 */
	LinearLayout yline;
	LinearLayout yline2;
	LinearLayout scline;
	LinearLayout col0;
	/**
	 * col1 to col5 are the Monday-to-Friday block columns filled by addsay, addtime and addtime2.
	 * col1's measured height is the scale for blocks in every column, so all five columns are
	 * expected to share that height.
	 */
	LinearLayout col1;
	LinearLayout col2;
	LinearLayout col3;
	LinearLayout col4;
	LinearLayout col5;
	LinearLayout col6;
	LinearLayout col7;
	/**
	 * sccol1 to sccol7 are the month-grid columns, Sunday first (j==0 is drawn red). Each receives
	 * six day cells, one per week row, and each cell is followed by a one-pixel divider.
	 */
	LinearLayout sccol1;
	LinearLayout sccol2;
	LinearLayout sccol3;
	LinearLayout sccol4;
	LinearLayout sccol5;
	LinearLayout sccol6;
	LinearLayout sccol7;
	LinearLayout centermainline2;
	LinearLayout centermainline3;
	/**
	 * Hour labels for the sixteen rows from 08:00 to 23:00, set once in onCreate.
	 */
	TextView text001;
	TextView text002;
	TextView text003;
	TextView text004;
	TextView text005;
	TextView text006;
	TextView text007;
	TextView text008;
	TextView text009;
	TextView text010;
	TextView text011;
	TextView text012;
	TextView text013;
	TextView text014;
	TextView text015;
	TextView text016;
	/**
	 * Fixed period labels with their start times, set once in onCreate.
	 */
	TextView text101;
	TextView text102;
	TextView text103;
	TextView text104;
	TextView text105;
	TextView text106;
	TextView text107;
	TextView text108;
	TextView text109;
	TextView text110;
	TextView text111;
	/**
	 * Weekday headers above the five block columns. Their MM/dd dates are rewritten on each weekly
	 * redraw so they follow the week cursor c.
	 */
	TextView text1011;
	TextView text1012;
	TextView text1013;
	TextView text1014;
	TextView text1015;
	static Button backbutton;
	static Button homebutton;
	static Button fbtn;
	static Button bbtn;
	static Button refreshbtn;
	TextView datetext;
	TextView maintext;
	static Button planbtn;
	static Button scbtn;
	static Button timebtn;
	/**
	 * Set to 0 in onCreate and to 1 after the first onWindowFocusChanged draw. Later focus
	 * changes, such as a popup closing or returning from another activity, therefore do not
	 * trigger a full redraw.
	 */
	static int startchk=0;
	private LinearLayout container;
	/**
	 * Colour slot of the last block drawn, cycling 1 to 15. It is reset to 0 at the start of each
	 * weekly redraw, so a given week gets the same colour sequence on every redraw.
	 */
	static int imgsun;
	/**
	 * Adapter and backing list for the day-by-day class list. Both are replaced on each
	 * listshowtimetable call.
	 */
	static FeedAdapter m_adapter;
	static ArrayList<Feed> m_orders;
	/**
	 * Week cursor for the timetable views. getCurWeek and getCurWeek2 move its day of week as a
	 * side effect, so it ends on whichever weekday was requested last, and the arrow buttons shift
	 * it by seven days.
	 */
	static Calendar c = Calendar.getInstance();  //캘렌더객체 시간초기화
	/**
	 * Month cursor for the calendar views. Its year and month choose the grid, its day picks the
	 * first selected cell, and the arrow buttons move it one month at a time.
	 */
	static Calendar cp = Calendar.getInstance();
	/**
	 * Either "list" or "grid", toggled by homebutton. Because it is static, it keeps its value
	 * when the activity is recreated in the same process.
	 */
	static String viewstyle="list";
	/**
	 * Index (0–41) of the highlighted grid cell, or -1 before any cell is chosen. It is a grid
	 * position rather than a date, so paging to another month keeps the same position highlighted
	 * and re-derives chkcellstr from it.
	 */
	static int chkcell=-1;
	/**
	 * Date of the highlighted cell as yyyyMMdd, passed as "startdate" to timetable_sc. While it is
	 * empty, sch_refresh selects the cell whose date equals cp's date.
	 */
	static String chkcellstr="";
	Handler bthandler;
	/**
	 * Either "timetable" or "schedule". It decides what the arrow buttons move, which header
	 * buttons are shown and how onActivityResult handles a returned result; the "gubun" extra can
	 * override it at start.
	 */
	static String mode="timetable";
	/**
	 * Cookie store created by Login and reused by getch, so the attendance request carries the
	 * session cookies set by the login response.
	 */
	public static PersistentCookieStore TimeCookieStore;
	/**
	 * Week-number label appended to the date range by timetable_refresh. listshowtimetable clears
	 * it and refills it from any row whose column 13 reads "0"; it stays empty when no row
	 * matches.
	 */
	static String jucha="";
	/**
	 * Helper whose sencrypt and sdecrypt calls wrap every request key and every response body in
	 * Login and getch. Login creates a fresh instance on each call.
	 */
	kisa shinc;

	/**
	 * Single reused Toast, so quick successive messages replace the visible text instead of
	 * queueing separate toasts.
	 */
	Toast t = null;

	public void toastshow(String str)
	{
		// The first call creates the toast bound to this activity; later calls only swap the text
		// and show it again.
		if(t == null)
			t = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		else
			t.setText(str);

		t.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timetableviewnew);
		// toPlatformInsets yields android.graphics.Insets, which exists only from API 29, hence
		// the Q check. Below that level no padding is applied to the root view.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
				Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
				v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
				return insets;
			});
		}

		centermainline=(LinearLayout) findViewById(R.id.centermainline) ;
		mainlinear=(LinearLayout) findViewById(R.id.mainlinear) ;
		yline=(LinearLayout) findViewById(R.id.yline) ;
		yline2=(LinearLayout) findViewById(R.id.yline2) ;
		scline=(LinearLayout) findViewById(R.id.scline) ;
		col0=(LinearLayout) findViewById(R.id.col0) ;
		col1=(LinearLayout) findViewById(R.id.col1) ;
		col2=(LinearLayout) findViewById(R.id.col2) ;
		col3=(LinearLayout) findViewById(R.id.col3) ;
		col4=(LinearLayout) findViewById(R.id.col4) ;
		col5=(LinearLayout) findViewById(R.id.col5) ;
		col6=(LinearLayout) findViewById(R.id.col6) ;
		col7=(LinearLayout) findViewById(R.id.col7) ;
		sccol1=(LinearLayout) findViewById(R.id.sccol1) ;
		sccol2=(LinearLayout) findViewById(R.id.sccol2) ;
		sccol3=(LinearLayout) findViewById(R.id.sccol3) ;
		sccol4=(LinearLayout) findViewById(R.id.sccol4) ;
		sccol5=(LinearLayout) findViewById(R.id.sccol5) ;
		sccol6=(LinearLayout) findViewById(R.id.sccol6) ;
		sccol7=(LinearLayout) findViewById(R.id.sccol7) ;
		backbutton=(Button) findViewById(R.id.backbutton) ;
		homebutton=(Button) findViewById(R.id.homebutton) ;
		bbtn=(Button) findViewById(R.id.bbtn) ;
		fbtn=(Button) findViewById(R.id.fbtn) ;
		refreshbtn=(Button) findViewById(R.id.refreshbtn) ;
		planbtn=(Button) findViewById(R.id.planbtn) ;
		scbtn=(Button) findViewById(R.id.scbtn) ;
		timebtn=(Button) findViewById(R.id.timebtn) ;
		maintext=(TextView) findViewById(R.id.maintext) ;

		// Switches to schedule mode: it swaps the timetable buttons for the schedule ones,
		// retitles the screen and draws the month grid for cp.
		planbtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				planbtn.setVisibility(View.GONE);
				refreshbtn.setVisibility(View.GONE);
				scbtn.setVisibility(View.VISIBLE);
				timebtn.setVisibility(View.VISIBLE);
				mode="schedule";
				maintext.setText("일정");
				sch_refresh();
			}
		});
		// Opens the schedule editor for the highlighted date. chkcellstr is empty until a month
		// grid has selected a cell.
		scbtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent episdoewrite=new Intent(getApplicationContext(),timetable_sc.class);
				episdoewrite.putExtra("startdate", chkcellstr);
				startActivityForResult(episdoewrite,0);
			}
		});
		// Returns to timetable mode and rebuilds the list and blocks from the local tables only;
		// the server is not contacted.
		timebtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				planbtn.setVisibility(View.VISIBLE);
				refreshbtn.setVisibility(View.VISIBLE);
				scbtn.setVisibility(View.GONE);
				timebtn.setVisibility(View.GONE);
				mode="timetable";
				maintext.setText("시간표");
				listshowtimetable();
			}
		});
		// Server refresh: Login, and then getch on a successful login. The screen changes only if
		// getch receives a usable answer.
		refreshbtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Login();
			}
		});

		datetext=(TextView) findViewById(R.id.datetext) ;
		scr1=(ScrollView) findViewById(R.id.scr1);
		mylistview=(ListView) findViewById(R.id.mlist) ;
		container = (LinearLayout) this.findViewById(R.id.centermainline3);

		centermainline2=(LinearLayout) findViewById(R.id.centermainline2);
		centermainline3=(LinearLayout) findViewById(R.id.centermainline3);
		text1011=(TextView) findViewById(R.id.text1011);
		text1012=(TextView) findViewById(R.id.text1022);
		text1013=(TextView) findViewById(R.id.text1033);
		text1014=(TextView) findViewById(R.id.text1044);
		text1015=(TextView) findViewById(R.id.text1055);
		// Each getCurWeek call returns "MMdd", shown as "MM/dd" under the weekday name. Every call
		// also moves c to that weekday, so c ends on Friday after these five lines.
		text1011.setText(getText(R.string.sub3_string1).toString()+"\n"+(getCurWeek(1)).substring(0,2)+"/"+(getCurWeek(1)).substring(2,4));
		text1012.setText(getText(R.string.sub3_string2).toString()+"\n"+(getCurWeek(2)).substring(0,2)+"/"+(getCurWeek(2)).substring(2,4));
		text1013.setText(getText(R.string.sub3_string3).toString()+"\n"+(getCurWeek(3)).substring(0,2)+"/"+(getCurWeek(3)).substring(2,4));
		text1014.setText(getText(R.string.sub3_string4).toString()+"\n"+(getCurWeek(4)).substring(0,2)+"/"+(getCurWeek(4)).substring(2,4));
		text1015.setText(getText(R.string.sub3_string5).toString()+"\n"+(getCurWeek(5)).substring(0,2)+"/"+(getCurWeek(5)).substring(2,4));
		text001=(TextView) findViewById(R.id.text001);
		text002=(TextView) findViewById(R.id.text002);
		text003=(TextView) findViewById(R.id.text003);
		text004=(TextView) findViewById(R.id.text004);
		text005=(TextView) findViewById(R.id.text005);
		text006=(TextView) findViewById(R.id.text006);
		text007=(TextView) findViewById(R.id.text007);
		text008=(TextView) findViewById(R.id.text008);
		text009=(TextView) findViewById(R.id.text009);
		text010=(TextView) findViewById(R.id.text010);
		text011=(TextView) findViewById(R.id.text011);
		text012=(TextView) findViewById(R.id.text012);
		text013=(TextView) findViewById(R.id.text013);
		text014=(TextView) findViewById(R.id.text014);
		text015=(TextView) findViewById(R.id.text015);
		text016=(TextView) findViewById(R.id.text016);
		text101=(TextView) findViewById(R.id.text101);
		text102=(TextView) findViewById(R.id.text102);
		text103=(TextView) findViewById(R.id.text103);
		text104=(TextView) findViewById(R.id.text104);
		text105=(TextView) findViewById(R.id.text105);
		text106=(TextView) findViewById(R.id.text106);
		text107=(TextView) findViewById(R.id.text107);
		text108=(TextView) findViewById(R.id.text108);
		text109=(TextView) findViewById(R.id.text109);
		text110=(TextView) findViewById(R.id.text110);
		text111=(TextView) findViewById(R.id.text111);
		// Hour rows run from row 0 at 08:00 to row 15 at 23:00. This matches timetable_refresh,
		// whose first gap is measured from unit 80 (08:00).
		text001.setText("0"+getText(R.string.chmsg_str62).toString()+"\n"+"08:00");
		text002.setText("1"+getText(R.string.chmsg_str62).toString()+"\n"+"09:00");
		text003.setText("2"+getText(R.string.chmsg_str62).toString()+"\n"+"10:00");
		text004.setText("3"+getText(R.string.chmsg_str62).toString()+"\n"+"11:00");
		text005.setText("4"+getText(R.string.chmsg_str62).toString()+"\n"+"12:00");
		text006.setText("5"+getText(R.string.chmsg_str62).toString()+"\n"+"13:00");
		text007.setText("6"+getText(R.string.chmsg_str62).toString()+"\n"+"14:00");
		text008.setText("7"+getText(R.string.chmsg_str62).toString()+"\n"+"15:00");
		text009.setText("8"+getText(R.string.chmsg_str62).toString()+"\n"+"16:00");
		text010.setText("9"+getText(R.string.chmsg_str62).toString()+"\n"+"17:00");
		text011.setText("10"+getText(R.string.chmsg_str62).toString()+"\n"+"18:00");
		text012.setText("11"+getText(R.string.chmsg_str62).toString()+"\n"+"19:00");
		text013.setText("12"+getText(R.string.chmsg_str62).toString()+"\n"+"20:00");
		text014.setText("13"+getText(R.string.chmsg_str62).toString()+"\n"+"21:00");
		text015.setText("14"+getText(R.string.chmsg_str62).toString()+"\n"+"22:00");
		text016.setText("15"+getText(R.string.chmsg_str62).toString()+"\n"+"23:00");
		text101.setText("Z교시"+"\n"+"08:10");
		text102.setText("A교시"+"\n"+"09:30");
		text103.setText("B교시"+"\n"+"11:00");
		text104.setText("12:30"+"\n");
		text105.setText("C교시"+"\n"+"13:30");
		text106.setText("D교시"+"\n"+"15:00");
		text107.setText("E교시"+"\n"+"16:30");
		text108.setText("F교시"+"\n"+"18:00");
		text109.setText("G교시"+"\n"+"19:30");
		text110.setText("H교시"+"\n"+"21:00");
		text111.setText("I교시"+"\n"+"22:30");
		// When it receives a message, this handler renders centermainline3 into a JPEG file.
		bthandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				// Drops any other queued what-0 messages, so several quick triggers produce a
				// single capture.
				bthandler.removeMessages(0);
				container.setDrawingCacheEnabled(true);
				container.buildDrawingCache(true);
				// The bitmap takes the container's measured size, so the container must already be
				// laid out. Bitmap.createBitmap rejects a zero width or height.
				Bitmap captureView = Bitmap.createBitmap(container.getMeasuredWidth(),container.getMeasuredHeight(), Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(captureView);
				container.draw(canvas);
				FileOutputStream fos;
				try {
					// Writes xidtimetable.jpeg to the external storage root at quality 100,
					// replacing any earlier file. A FileNotFoundException is only printed, and no
					// file is written.
					fos = new FileOutputStream(Environment.getExternalStorageDirectory().toString()+"/xidtimetable.jpeg");
					Log.e("fos", "fosss");
					if(captureView!=null)
					{
						Log.e("fos", "capt");
					}
					else
					{
						Log.e("fos", "captnull");
					}
					captureView.compress(Bitmap.CompressFormat.JPEG,100, fos);
					}
					catch (FileNotFoundException e) 
					{
						e.printStackTrace();
					}
			}
		};
		// Back arrow. In timetable mode it moves c seven days earlier and rebuilds the list and
		// blocks; in schedule mode it moves cp one month earlier and redraws the grid.
		bbtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(mode.equals("timetable"))
				{
					c.add(Calendar.DATE, -7);
					listshowtimetable();
				}
				else
				{
					cp.add(Calendar.MONTH,-1);
					sch_refresh();
					
				}
			}
		});
		// Forward arrow, the mirror of bbtn: plus seven days on c, or plus one month on cp.
		fbtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(mode.equals("timetable"))
				{
					c.add(Calendar.DATE, 7);
					listshowtimetable();
				}
				else
				{
					cp.add(Calendar.MONTH,1);
					sch_refresh();
				}
				
			}
		});
		backbutton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Toggles between list and grid. Grid shows centermainline2 and hides all four mode
		// buttons; list shows centermainline3 and restores only the pair that belongs to the
		// current mode.
		homebutton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(viewstyle.equals("grid"))
				{
					viewstyle="list";
					homebutton.setText(getText(R.string.chmsg_str64).toString());
					centermainline2.setVisibility(View.GONE);
					centermainline3.setVisibility(View.VISIBLE);
					if(mode.equals("timetable"))
					{
						maintext.setText("시간표");
						planbtn.setVisibility(View.VISIBLE);
						refreshbtn.setVisibility(View.VISIBLE);
					}
					else
					{
						maintext.setText("일정");
						timebtn.setVisibility(View.VISIBLE);
						scbtn.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					viewstyle="grid";
					homebutton.setText(getText(R.string.chmsg_str65).toString());
					centermainline2.setVisibility(View.VISIBLE);
					centermainline3.setVisibility(View.GONE);
					maintext.setText("시간표");
					planbtn.setVisibility(View.GONE);
					refreshbtn.setVisibility(View.GONE);
					scbtn.setVisibility(View.GONE);
					timebtn.setVisibility(View.GONE);
				}
			}
		});

		shinc = new kisa();
		Log.e("pos", "create");
		// The "gubun" extra, when extras exist, replaces the static mode, so the launching screen
		// chooses whether the timetable or the schedule opens first.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mode=extras.getString("gubun");
			Log.e("mode0", mode);
		}
		// Reset because startchk is static: a value of 1 left from an earlier instance would
		// otherwise suppress the first draw.
		startchk=0;
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Log.e("pos", "onWindowFocusChanged");
		Log.e("mode1", mode);
		// The guard makes this run once per onCreate, although Android calls this method on every
		// focus gain and loss.
		if(startchk==0)
		{
			if(mode.equals("timetable"))
			{
				planbtn.setVisibility(View.VISIBLE);
				refreshbtn.setVisibility(View.VISIBLE);
				scbtn.setVisibility(View.GONE);
				timebtn.setVisibility(View.GONE);
				maintext.setText("시간표");
				listshowtimetable();
			}
			else
			{
				planbtn.setVisibility(View.GONE);
				refreshbtn.setVisibility(View.GONE);
				scbtn.setVisibility(View.VISIBLE);
				timebtn.setVisibility(View.VISIBLE);
				maintext.setText("일정");
				sch_refresh();
			}
			startchk=1;
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	// 현재 주간의 날자를 가져옴.
		public static String getCurWeek(int w) {
			SimpleDateFormat sdf = new SimpleDateFormat("MMdd");
			switch (w) {
			case 1:
				c.set(Calendar.DAY_OF_WEEK, 2);
				break;
			case 2:
				c.set(Calendar.DAY_OF_WEEK, 3);
				break;
			case 3:
				c.set(Calendar.DAY_OF_WEEK, 4);
				break;
			case 4:
				c.set(Calendar.DAY_OF_WEEK, 5);
				break;
			case 5:
				c.set(Calendar.DAY_OF_WEEK, 6);
				break;
			case 6:
				c.set(Calendar.DAY_OF_WEEK, 7);
				break;
			case 7:
				c.set(Calendar.DAY_OF_WEEK, 1);
				break;
			}
			return sdf.format(c.getTime());

		}
		/**
		 * Same weekday mapping and side effect on c as getCurWeek, but formatted "yyyyMMdd".
		 * sch_refresh3 uses it as a LIKE prefix against timetable_sch.sdatetime.
		 */
		public static String getCurWeek2(int w) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			switch (w) {
			case 1:
				c.set(Calendar.DAY_OF_WEEK, 2);
				break;
			case 2:
				c.set(Calendar.DAY_OF_WEEK, 3);
				break;
			case 3:
				c.set(Calendar.DAY_OF_WEEK, 4);
				break;
			case 4:
				c.set(Calendar.DAY_OF_WEEK, 5);
				break;
			case 5:
				c.set(Calendar.DAY_OF_WEEK, 6);
				break;
			case 6:
				c.set(Calendar.DAY_OF_WEEK, 7);
				break;
			case 7:
				c.set(Calendar.DAY_OF_WEEK, 1);
				break;
			}
			return sdf.format(c.getTime());

		}
		/**
		 * Maps w 0–6 to Sunday through Saturday and moves wcal in place. Callers here use only
		 * that side effect: sch_refresh passes 0 to step back from the first of the month to the
		 * first grid cell.
		 */
		public static String getCurWeek3(int w,Calendar wcal) {
			SimpleDateFormat sdf = new SimpleDateFormat("dd");
			switch (w) {
			case 0:
				wcal.set(Calendar.DAY_OF_WEEK, 1);
				break;
			case 1:
				wcal.set(Calendar.DAY_OF_WEEK, 2);
				break;
			case 2:
				wcal.set(Calendar.DAY_OF_WEEK, 3);
				break;
			case 3:
				wcal.set(Calendar.DAY_OF_WEEK, 4);
				break;
			case 4:
				wcal.set(Calendar.DAY_OF_WEEK, 5);
				break;
			case 5:
				wcal.set(Calendar.DAY_OF_WEEK, 6);
				break;
			case 6:
				wcal.set(Calendar.DAY_OF_WEEK, 7);
				break;
			}
			return sdf.format(cp.getTime());

		}
		// 시간표 불러오기 및 화면 구성
		public void listshowtimetable()
		{
			yline.setVisibility(View.VISIBLE);
			scr1.setVisibility(View.VISIBLE);
			yline2.setVisibility(View.GONE);
			scline.setVisibility(View.GONE);
			String tstr = "";
			SQLiteDatabase db = openOrCreateDatabase("xid_menu",MODE_PRIVATE, null);
			// newtimetablex is dropped on every call, so it only ever holds the week being shown;
			// the insert loop below refills it.
			db.execSQL("drop table if exists newtimetablex");
			// Creating the source table when it is missing lets the queries below return no rows
			// on a fresh install instead of failing.
			db.execSQL("create table if not exists newtimetable3(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_name TEXT,professor_id TEXT,professor_name TEXT,class_room TEXT,sugang_week_info_num TEXT,sugang_string_time TEXT,sugang_starttime TEXT,sugang_endtime TEXT,sugang_order_date TEXT,day TEXT,sugang_order TEXT,modi TEXT);");
			db.execSQL("create table if not exists newtimetablex(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_name TEXT,professor_id TEXT,professor_name TEXT,class_room TEXT,sugang_week_info_num TEXT,sugang_string_time TEXT,sugang_starttime TEXT,sugang_endtime TEXT,sugang_order_date TEXT,day TEXT,sugang_sub_code TEXT,sugang_order TEXT);");
			
			// Created here as well as in getch, so attendance lookups in addtime and sch_refresh2
			// find an empty table before any server refresh has run.
			db.execSQL("create table if not exists timetable_ch(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,ch1 TEXT,ch2 TEXT,ch3 TEXT,ch4 TEXT,ch5 TEXT,ch6 TEXT,ch7 TEXT,ch8 TEXT,ch9 TEXT,ch10 TEXT,ch11 TEXT,ch12 TEXT,ch13 TEXT,ch14 TEXT,ch15 TEXT,ch16 TEXT);");
			m_orders=new ArrayList<Feed>(1);
			jucha="";
			
			// i runs 1 to 6, Monday to Saturday. timetable_refresh draws only days 1–5, so
			// Saturday rows appear in the list but not in the block columns.
			for(int i=1;i<7;i++)
			{
				// Matches on "MMdd" only, so a stored row matches its month and day in any year.
				Cursor csel = db.rawQuery("select * from newtimetable3 where sugang_order_date='" + getCurWeek(i) + "'  order by sugang_starttime", null);
				csel.moveToFirst();
				// endt is the end time in minutes of the previous row for the same day. It is 0
				// before the first row, so the first row's gap test is never reached because
				// lastsubname starts empty.
				int endt=0; // 마지막 시간
				int ct=0;
				String lastsubname="";
				String lastsubject="";
				for (int j = 0; j < csel.getCount(); j++) {
					String[] parts;
					int starttime=0;
					int endtime=0;
					String tstime=csel.getString(8);
					String tetime=csel.getString(9);
					String subjects=csel.getString(1);
					String subname=subjects;
					// With four or more dash-separated parts, the third part becomes the displayed
					// section. For example, "K-101-02-7" gives subjects "02", while a code without
					// dashes is kept whole.
					parts = subjects.split("-");
					// 네 부분 이상인 과목코드는 세 번째 부분이 분반
					subjects=parts.length>=4 ? parts[2] : subjects;
					// subname is the code without its last part: "K-101-02-7" becomes "K-101-02",
					// "X-Y" becomes "X", and a single part "X" stays "X". The length check covers
					// inputs such as "-", whose split yields no parts.
					if(parts.length!=0)
					{
						subname=parts[0];
						for(int k=1;k<parts.length-1;k++)
						{
							subname=subname+"-"+parts[k];
						}
					}
					// Times are "HHMM" converted to minutes since midnight, e.g. "0930" is 9*60+30
					// = 570. The start is parsed only when the end string has at least four
					// characters and otherwise stays 0.
					if(tetime.length()>3)
					{
						starttime=Integer.parseInt(tstime.substring(0,2))*60;
						starttime=starttime+Integer.parseInt(tstime.substring(2,4));
					}
					endtime=Integer.parseInt(tetime.substring(0,2))*60;
					endtime=endtime+Integer.parseInt(tetime.substring(2,4));
					// ct numbers the groups of a day. A new course name always starts a group; the
					// same name starts a new one only when its start is more than 20 minutes from
					// the previous end. Example: 09:00–09:50 then 10:00–10:50 differ by 600-590 =
					// 10, so they share a number; a 13:00 period after 10:50 differs by 780-650 =
					// 130 and gets a new one.
					if(!lastsubname.equals(subname))
					{
						ct++;
						lastsubname=subname;
					}
					else
					{
						int chkint=0;
						chkint=starttime-endt;
						Log.e("int", Integer.toString(chkint));
						if(Math.abs(chkint)>20)
						{
							ct++;
						}
					}
					// The group key is the base code plus the group number, e.g. "K-101-02" with
					// ct 1 gives "K-101-021". timetable_refresh groups rows by this key to form
					// one block.
					subname=subname+Integer.toString(ct);
					String sun="0";
					// Column 13 exists only in newtimetable3's schema, where it is the modi
					// column. When it reads "0", the week label is built from sugang_order (column
					// 12), e.g. order 7 gives "(7주차)".
					if(csel.getColumnCount()>13)
					{
						sun=csel.getString(13);
					}
					if(sun.equals("0")) jucha="("+csel.getString(12)+"주차)";
					// Copies the row with the weekday number as day, the group key as
					// sugang_sub_code and the session order. timetable_refresh later reads all
					// three.
					db.execSQL("insert into newtimetablex(sugang_code,sugang_name,professor_id,professor_name,class_room,sugang_week_info_num,sugang_string_time,sugang_starttime,sugang_endtime,sugang_order_date,day,sugang_sub_code,sugang_order ) values(?,?,?,?,?,?,?,?,?,?,?,?,?);",
							new Object[]{csel.getString(1),csel.getString(2),csel.getString(3),csel.getString(4),csel.getString(5),csel.getString(6),csel.getString(7),csel.getString(8),csel.getString(9),csel.getString(10),Integer.toString(i),subname,csel.getString(12)});
					// Weekday label for the list row, taken from timetable_string1..6 according to
					// i.
					if(i==1) tstr=getText(R.string.timetable_string1).toString();
					else tstr="";
					if(i==2) tstr=getText(R.string.timetable_string2).toString();
					if(i==3) tstr=getText(R.string.timetable_string3).toString();
					if(i==4) tstr=getText(R.string.timetable_string4).toString();
					if(i==5) tstr=getText(R.string.timetable_string5).toString();
					if(i==6) tstr=getText(R.string.timetable_string6).toString();
					if(i==7) tstr=getText(R.string.timetable_string7).toString();
					// "1" marks the first list row of a weekday, which the adapter shows with the
					// weekday label and a start background; "2" marks each following row of that
					// day.
					String chk="1";
					if(tstr.equals(lastsubject)) chk="2";
					else lastsubject=tstr;
					// List title: the course name followed by the section and the main_string1
					// text in parentheses.
					Feed feed1 = new Feed(csel.getString(2)+"("+subjects+getText(R.string.main_string1)+")",csel.getString(8),csel.getString(9),csel.getString(5),csel.getString(4),tstr,chk);
					m_orders.add(feed1);
					csel.moveToNext();
					endt=endtime;
				}
				csel.close();
			}
			db.close();

			if (m_orders != null) {
				m_adapter = new FeedAdapter(getApplicationContext(), R.layout.sub2item, m_orders);
				mylistview.setDividerHeight(1);
				mylistview.setAdapter(m_adapter);
				m_adapter.notifyDataSetChanged();
				}
			
			// The blocks are drawn after newtimetablex has been refilled, because
			// timetable_refresh reads only that table.
			timetable_refresh();
		}
		/**
		 * Draws the week's blocks in col1..col5. It first empties the columns and refreshes the
		 * range and header labels, then, per weekday, reads one aggregate row per group key from
		 * newtimetablex. It converts times to 10 units per hour and stacks a transparent spacer
		 * (addsay) before each block (addtime). 160 units, 08:00 to 24:00, span the full column
		 * height.
		 */
		public void timetable_refresh()
		{
			imgsun=0;
			
			// Each pass removes child 0 as many times as the column had children, which leaves the
			// column empty before the redraw.
			for(int j=0;j<5;j++)
			{
				LinearLayout lin = null;
				switch (j) {
				case 0:
					lin = col1;
					break;
				case 1:
					lin = col2;
					break;
				case 2:
					lin = col3;
					break;
				case 3:
					lin = col4;
					break;
				case 4:
					lin = col5;
					break;
				}
				LinearLayout myLayout = lin;
				int cc = myLayout.getChildCount();
				for (int i = 0; i < cc; i++) {
					View view = myLayout.getChildAt(0);
					myLayout.removeView(view);
				}
			}
			// Range label "MM/dd ~ MM/dd" from Monday to Friday of c's week, followed by the week
			// label; these calls leave c on Friday.
			String week1=getCurWeek(1);
			week1=week1.substring(0,2)+"/"+week1.substring(2,4);
			week1=week1+" ~ ";
			week1=week1+getCurWeek(5).substring(0,2)+"/"+getCurWeek(5).substring(2,4);
			week1=week1+" "+jucha;
			datetext.setText(week1);
			text1011.setText(getText(R.string.sub3_string1).toString()+"\n"+(getCurWeek(1)).substring(0,2)+"/"+(getCurWeek(1)).substring(2,4));
			text1012.setText(getText(R.string.sub3_string2).toString()+"\n"+(getCurWeek(2)).substring(0,2)+"/"+(getCurWeek(2)).substring(2,4));
			text1013.setText(getText(R.string.sub3_string3).toString()+"\n"+(getCurWeek(3)).substring(0,2)+"/"+(getCurWeek(3)).substring(2,4));
			text1014.setText(getText(R.string.sub3_string4).toString()+"\n"+(getCurWeek(4)).substring(0,2)+"/"+(getCurWeek(4)).substring(2,4));
			text1015.setText(getText(R.string.sub3_string5).toString()+"\n"+(getCurWeek(5)).substring(0,2)+"/"+(getCurWeek(5)).substring(2,4));
			
			Log.e("POS","timetable_refresh");
			SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
			// Creates the table only when it is missing. After listshowtimetable it already exists
			// with the sugang_order column that the aggregate query below reads as column 8.
			db.execSQL("create table if not exists newtimetablex(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_name TEXT,professor_id TEXT,professor_name TEXT,class_room TEXT,sugang_week_info_num TEXT,sugang_string_time TEXT,sugang_starttime TEXT,sugang_endtime TEXT,sugang_order_date TEXT,day TEXT,sugang_sub_code TEXT);");
			int minsum=240;
			int i=1;
			for(i=1;i<6;i++)
			{
				// One row per group key for that weekday, ordered by start time, so blocks are
				// laid out from top to bottom.
				Cursor csel = db.rawQuery("select sugang_sub_code from newtimetablex where day='" + Integer.toString(i) + "' group by sugang_sub_code  order by sugang_starttime", null);
				csel.moveToFirst();
				// endtime is the bottom of the last drawn item in time units; 80 is 08:00, the top
				// of the column.
				int endtime=80;
				for (int j = 0; j < csel.getCount(); j++) {
					// The aggregate gives the earliest start and latest end of the group. Merged
					// periods such as 09:00–09:50 and 10:00–10:50 therefore become a single
					// 09:00–10:50 block.
					Cursor compsel = db.rawQuery("select sugang_code,sugang_name,professor_name,class_room,min(sugang_starttime),max(sugang_endtime),sugang_sub_code,sugang_order_date,sugang_order from newtimetablex where sugang_sub_code=? and day=? group by sugang_sub_code",
							new String[]{String.valueOf(csel.getString(0)), Integer.toString(i)});
					compsel.moveToFirst();
					if(compsel.getCount()!=0)
					{

						int starttime = 0;
						int endtimes = 0;
						// Units are hours*10 plus (minutes/10, integer division)*1.67, truncated.
						// For 09:30: 90 + 3*1.67 = 95.01, which gives 95. For 10:50: 100 + 5*1.67
						// = 108.35, which gives 108. Minutes within the same ten-minute span map
						// to the same unit.
						starttime = (Integer.parseInt(compsel.getString(4).substring(0, 2))) * 10;
						starttime = (int) (starttime + (Integer.parseInt(compsel.getString(4).substring(2, 4)) / 10) * 1.67);

						endtimes = (Integer.parseInt(compsel.getString(5).substring(0, 2))) * 10;
						endtimes = (int) (endtimes + (Integer.parseInt(compsel.getString(5).substring(2, 4)) / 10) * 1.67);

						if (minsum >= starttime) {
							minsum = starttime;
						}
						// A block is drawn only when it starts at or after the previous block's
						// end. An overlapping group is skipped entirely, and so is anything before
						// 08:00: 07:30 is 75, below the initial 80.
						if (endtime <= starttime) {
							addsay(i, (starttime - endtime));
							String fullname=compsel.getString(1);
							// Popup detail text built from resource labels: name, the
							// "HH:MM~HH:MM" range, professor and room on separate lines.
							String memo=getText(R.string.sub3_string10).toString()+" : "+fullname+"\n";
							memo=memo+getText(R.string.sub3_string11).toString()+" : "+compsel.getString(4).substring(0, 2)+":"+compsel.getString(4).substring(2, 4)+"~"+compsel.getString(5).substring(0, 2)+":"+compsel.getString(5).substring(2, 4)+"\n";
							memo=memo+getText(R.string.chmsg_str63).toString()+" : "+compsel.getString(2)+"\n";
							memo=memo+getText(R.string.sub3_string12).toString()+" : "+compsel.getString(3);
							
							// stime and etime are sugang_order_date plus the HHMM start or end,
							// e.g. eight characters "MMddHHMM". addtime uses them as the key for
							// memos in timetable_memos.
							addtime(i, (endtimes - starttime),compsel.getString(1),compsel.getString(3),memo,compsel.getString(0),compsel.getString(7)+compsel.getString(4),compsel.getString(7)+compsel.getString(5),compsel.getString(8));
							endtime = endtimes;
						}
					}
					compsel.close();
					csel.moveToNext();
				}
				csel.close();
				// Fills the rest of the day down to unit 240 (24:00). A day ending at 18:00 (180)
				// gets a 60-unit spacer, and a day without blocks gets 160.
				addsay(i, 240 - endtime);
			}
			
			db.close();
		}
		// 월간 일정 화면 구성
		public void sch_refresh()
		{
			yline.setVisibility(View.GONE);
			scr1.setVisibility(View.GONE);
			yline2.setVisibility(View.VISIBLE);
			scline.setVisibility(View.VISIBLE);
			// Clears the cell references before rebuilding, so the click handler never reaches a
			// view from an earlier grid.
			for(int j=0;j<42;j++)
			{
				LineArr[j]=null;
			}
			LinearLayout lin = null;
			for(int j=0;j<7;j++)
			{
				switch (j) {
				case 0:
					lin = sccol1;
					break;
				case 1:
					lin = sccol2;
					break;
				case 2:
					lin = sccol3;
					break;
				case 3:
					lin = sccol4;
					break;
				case 4:
					lin = sccol5;
					break;
				case 5:
					lin = sccol6;
					break;
				case 6:
					lin = sccol7;
					break;
				}
				LinearLayout myLayout = lin;
				int cc = myLayout.getChildCount();
				for (int i = 0; i < cc; i++) {
					View view = myLayout.getChildAt(0);
					myLayout.removeView(view);
				}
			}
			// today starts at the first of cp's month and is then advanced one day per cell.
			Calendar today=Calendar.getInstance();
			today.set(Calendar.YEAR,cp.get(Calendar.YEAR));
			today.set(Calendar.MONTH,cp.get(Calendar.MONTH));
			today.set(Calendar.DATE,1);
			SimpleDateFormat spf=new SimpleDateFormat("yyyy년 MM월");

	        datetext.setText(spf.format(today.getTime())+" 일정");
	        // 달력의 첫 칸(일요일)로 이동
	        getCurWeek3(0,today);
	        // Later cells show the day number without padding, e.g. 5 rather than 05.
	        spf = new SimpleDateFormat("d");
	        SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE if not exists timetable_sch(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sc TEXT,sdatetime TEXT,edatetime TEXT,push TEXT)");
			// schk numbers cells row by row: week i and weekday j give i*7+j. The same value
			// becomes the view id and the LineArr index.
			int schk=-1;
		        for(int i=0; i<6;i++)  //6주로 지정
		        {
		        	
		            for(int j=0; j<7; j++) //7일로 나눠짐
		            {
		            	schk++;
		            	// Column j receives this week's cell for that weekday, so each column
		            	// gains one cell per week row.
		            	switch (j) {
		    			case 0:
		    				lin = sccol1;
		    				break;
		    			case 1:
		    				lin = sccol2;
		    				break;
		    			case 2:
		    				lin = sccol3;
		    				break;
		    			case 3:
		    				lin = sccol4;
		    				break;
		    			case 4:
		    				lin = sccol5;
		    				break;
		    			case 5:
		    				lin = sccol6;
		    				break;
		    			case 6:
		    				lin = sccol7;
		    				break;
		    			}
		            	LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,1.0f);
						TextView dText = new TextView(this);
						dText.setLayoutParams(layoutParams2);
						dText.setGravity(Gravity.CENTER);
						String dstr=spf.format(today.getTime());
						dText.setText(dstr); //날자 표시
						// Days of cp's month use strong colours (red Sunday, blue Saturday,
						// near-black otherwise); the spill-over days of adjacent months use paler
						// versions.
						if(cp.get(Calendar.MONTH)==today.get(Calendar.MONTH))
						{
							if(j==0) 
							{
								dText.setTextColor(Color.RED);
							}
							else if(j==6) dText.setTextColor(Color.BLUE);
							else dText.setTextColor(Color.parseColor("#0F0F0F"));
						}
						else
						{
							if(j==0) dText.setTextColor(Color.parseColor("#FF9090"));
							else if(j==6) dText.setTextColor(Color.parseColor("#9090FF"));
							else dText.setTextColor(Color.parseColor("#909090"));
						}
						dText.setTextSize(13);
						dText.setTypeface(null, Typeface.BOLD);
						
		                
		                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0);
		                layoutParams1.weight=1.0f;
		                LinearLayout cellline = new LinearLayout(this);
		                cellline.setOrientation(LinearLayout.VERTICAL);
		                cellline.setLayoutParams(layoutParams1);
		                // Cell date as "yyyyMMdd", padded, e.g. year, month+1 and day formatted as
		                // 4, 2 and 2 digits; it is used as the LIKE prefix and as the editor's
		                // start date.
		                String sdt=String.format("%04d",today.get(Calendar.YEAR))+String.format("%02d",(today.get(Calendar.MONTH)+1))+String.format("%02d",today.get(Calendar.DATE));
		                String titletext=String.format("%04d",today.get(Calendar.YEAR))+"-"+String.format("%02d",(today.get(Calendar.MONTH)+1))+"-"+String.format("%02d",today.get(Calendar.DATE))+" 일정";
		                // The first grid after chkcellstr is empty selects the cell whose date
		                // equals cp's full date, which sets both chkcellstr and chkcell.
		                if(chkcellstr.equals(""))
		                {
		                	if(sdt.equals(String.format("%04d",cp.get(Calendar.YEAR))+String.format("%02d",(cp.get(Calendar.MONTH)+1))+String.format("%02d",cp.get(Calendar.DATE))))
		                	{
		                		chkcellstr=sdt;
		                		chkcell=schk;
		                	}
		                }
		                String schtext="";
		                // Matches every schedule whose sdatetime starts with the cell's date, in
		                // time order.
		                Cursor csel = db.rawQuery("select * from timetable_sch where sdatetime like '" + sdt + "%' order by sdatetime", null);
		                csel.moveToFirst();
		                for (int k = 0; k < csel.getCount(); k++) 
		                {
			                String tstime=csel.getString(3);
			                // A stored value longer than eight characters is read as yyyyMMddHHmm,
			                // and only "HH:mm" is kept; shorter values are shown unchanged.
			                if(tstime.length()>8) tstime=tstime.substring(8,10)+":"+tstime.substring(10,12);
			                String tetime=csel.getString(4);
			                if(tetime.length()>8) tetime=tetime.substring(8,10)+":"+tetime.substring(10,12);
			                schtext=schtext+tstime+"~"+tetime+" : "+csel.getString(2)+"\n";
			                csel.moveToNext();
		                }
		                // Rewinds the cursor, because the text loop above left it past the last
		                // row and the titles below are read from the first row again.
		                csel.moveToFirst();
		                if (csel.getCount()> 0) 
		                {
		                	int sccount=csel.getCount();
		                	int scmore=0;
		                	
		                	// At most three title rows are drawn. With five or more schedules, the
		                	// count is kept in scmore and a "+n" row follows; e.g. six schedules
		                	// show three titles and "+3".
		                	if(csel.getCount()<=4){
		                		sccount=csel.getCount();
		                		scmore=0;
		                	}else{
		                		scmore=csel.getCount();
		                		sccount=3;
		                	}
		                	// Three rows are always added; rows beyond sccount stay empty, so
		                	// cells with one to three schedules have the same layout.
		                	for (int k = 0; k < 3; k++) 
		                	{
		                		layoutParams1.weight=25;
		                		LinearLayout sline = new LinearLayout(this);
		                		sline.setOrientation(LinearLayout.HORIZONTAL);
		                		sline.setLayoutParams(layoutParams1);
		                		if(k<sccount)
		                		{
		                			LinearLayout.LayoutParams dotparams= new LinearLayout.LayoutParams(10, ViewGroup.LayoutParams.MATCH_PARENT);
		                			dotparams.topMargin = 5;
		                			dotparams.bottomMargin = 5;
		                			ImageView img = new ImageView(this);
		                			img.setLayoutParams(dotparams);
		                			img.setBackgroundResource(R.drawable.time9);
		                			sline.addView(img);
		                			
			                		TextView sText = new TextView(this);
			                		sText.setLayoutParams(layoutParams2);
			                		sText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			                		sText.setText(csel.getString(2));
									sText.setTextColor(Color.BLACK);
									sText.setTextSize(13);
									sText.setSingleLine(true);
									sline.addView(sText);
		                		}
		                		cellline.addView(sline);
		                		csel.moveToNext();
		                	}
		                	if(scmore>0)
		                	{
		                		String smore="+"+Integer.toString(scmore-sccount);
		                		layoutParams1.weight=25;
		                		LinearLayout sline = new LinearLayout(this);
		                		sline.setOrientation(LinearLayout.HORIZONTAL);
		                		sline.setLayoutParams(layoutParams1);
		                		LinearLayout.LayoutParams dotparams= new LinearLayout.LayoutParams(10, ViewGroup.LayoutParams.MATCH_PARENT);
	                			dotparams.topMargin = 5;
	                			dotparams.bottomMargin = 5;
	                			ImageView img = new ImageView(this);
	                			img.setLayoutParams(dotparams);
	                			img.setBackgroundResource(R.drawable.time9);
	                			sline.addView(img);
	                			
		                		TextView sText = new TextView(this);
		                		sText.setLayoutParams(layoutParams2);
		                		sText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		                		sText.setText(smore);
		                		sText.setTextColor(Color.BLACK);
		                		sText.setTextSize(13);
		                		sText.setSingleLine(true);
		                		sline.addView(sText);
		                		cellline.addView(sline);
		                	}
		                	else
		                	{
		                		layoutParams1.weight=25;
		                		LinearLayout sline = new LinearLayout(this);
		                		sline.setOrientation(LinearLayout.VERTICAL);
		                		sline.setLayoutParams(layoutParams1);
		                		cellline.addView(sline);
		                	}
		                	
		                }
		                
		                csel.close();
		                // One-pixel grey divider added under each day cell in its column.
		                LinearLayout.LayoutParams marginparams= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
		                LinearLayout myline = new LinearLayout(this);
		                myline.setOrientation(LinearLayout.VERTICAL);
		                myline.setBackgroundColor(Color.parseColor("#E5E5E5"));
		                myline.setLayoutParams(marginparams);
		                
		                layoutParams1.weight=10.0f;
		                LinearLayout dateline = new LinearLayout(this);
		                dateline.setOrientation(LinearLayout.VERTICAL);
		                dateline.setLayoutParams(layoutParams1);
		                dateline.addView(dText);
		                dateline.addView(cellline);
		                // The id lets the click handler compare the tapped cell with chkcell
		                // without a separate lookup.
		                dateline.setId(schk);
		                LineArr[schk]=dateline;
		                
		                // The cell matching the stored selection index is highlighted, and
		                // chkcellstr is updated to that cell's date. This keeps the pair
		                // consistent after the month changes.
		                if(schk==chkcell) 
		                {
		                	dateline.setBackgroundResource(R.drawable.timetable_s_box);
		                	chkcellstr=sdt;
		                }
		                else
		                {
		                	dateline.setBackgroundResource(0);
		                }
		                // Copied into a local so the click handler can capture this cell's text.
		                String sangtext=schtext;
		                dateline.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								// A tap on another cell moves the highlight, using LineArr to
								// clear the old one, and records the new date. A tap on the
								// already selected cell opens its content.
								if(dateline.getId()!= chkcell)
								{
									if(chkcell!=-1)
									{
										LineArr[chkcell].setBackgroundResource(0);
									}
									dateline.setBackgroundResource(R.drawable.timetable_s_box);
									chkcellstr=sdt;
									chkcell=dateline.getId();
								}
								else
								{
									// 스케줄
									if(sangtext.equals(""))
									{
										Intent episdoewrite=new Intent(getApplicationContext(),timetable_sc.class);
										episdoewrite.putExtra("startdate", sdt);
										startActivityForResult(episdoewrite,0);
									}
									else
									{
										// The popup is stored in the static fields, so
										// onActivityResult can refresh its text if the editor is
										// opened from it.
										popupView = getLayoutInflater().inflate(R.layout.timetable_msg2, null);
										mPopupWindow = new PopupWindow(popupView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
										mPopupWindow.setFocusable(true);
										mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
										TextView mtext= (TextView) popupView.findViewById(R.id.mtext1);									
										TextView stext= (TextView) popupView.findViewById(R.id.stext1);									
										mtext.setText(titletext);
										stext.setText(sangtext);
										stext.setMovementMethod(new ScrollingMovementMethod());
										// This local button belongs to the popup and shadows the
										// header field of the same name.
										Button scbtn= (Button) popupView.findViewById(R.id.scbtn);
										scbtn.setOnClickListener(new OnClickListener() {
											public void onClick(View v) {
												Intent episdoewrite=new Intent(getApplicationContext(),timetable_sc.class);
												episdoewrite.putExtra("startdate", sdt);
												startActivityForResult(episdoewrite,0);
											}
										});
										Button okbtn= (Button) popupView.findViewById(R.id.okbtn);
										okbtn.setOnClickListener(new OnClickListener() {
											public void onClick(View v) {
												mPopupWindow.dismiss();
											}
										});
									}
										
								}
								
							}
						});
		                
		                
		                lin.addView(dateline);
		                lin.addView(myline);
		                // Moves to the next day. Rolling over month ends is left to Calendar.
		                today.add(Calendar.DATE, 1);
		            }
		        }
	 		db.close();
		}
		// 월간 출결 화면 구성
		public void sch_refresh2()
		{
			yline.setVisibility(View.GONE);
			scr1.setVisibility(View.GONE);
			yline2.setVisibility(View.VISIBLE);
			scline.setVisibility(View.VISIBLE);
			for(int j=0;j<42;j++)
			{
				LineArr[j]=null;
			}
			LinearLayout lin = null;
			for(int j=0;j<7;j++)
			{
				switch (j) {
				case 0:
					lin = sccol1;
					break;
				case 1:
					lin = sccol2;
					break;
				case 2:
					lin = sccol3;
					break;
				case 3:
					lin = sccol4;
					break;
				case 4:
					lin = sccol5;
					break;
				case 5:
					lin = sccol6;
					break;
				case 6:
					lin = sccol7;
					break;
				}
				LinearLayout myLayout = lin;
				int cc = myLayout.getChildCount();
				for (int i = 0; i < cc; i++) {
					View view = myLayout.getChildAt(0);
					myLayout.removeView(view);
				}
			}
			Calendar today=Calendar.getInstance();
			today.set(Calendar.YEAR,cp.get(Calendar.YEAR));
			today.set(Calendar.MONTH,cp.get(Calendar.MONTH));
			today.set(Calendar.DATE,1);
			SimpleDateFormat spf=new SimpleDateFormat("yyyy년 MM월");

	        datetext.setText(spf.format(today.getTime())+" 출결");
	        // 달력의 첫 칸(일요일)로 이동
	        getCurWeek3(0,today);
	        spf = new SimpleDateFormat("d");
	        SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
			int schk=-1;
		        for(int i=0; i<6;i++)  //6주로 지정
		        {
		            for(int j=0; j<7; j++) //7일로 나눠짐
		            {
		            	schk++;
		            	switch (j) {
		    			case 0:
		    				lin = sccol1;
		    				break;
		    			case 1:
		    				lin = sccol2;
		    				break;
		    			case 2:
		    				lin = sccol3;
		    				break;
		    			case 3:
		    				lin = sccol4;
		    				break;
		    			case 4:
		    				lin = sccol5;
		    				break;
		    			case 5:
		    				lin = sccol6;
		    				break;
		    			case 6:
		    				lin = sccol7;
		    				break;
		    			}
		            	LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,1.0f);
						TextView dText = new TextView(this);
						dText.setLayoutParams(layoutParams2);
						dText.setGravity(Gravity.CENTER);
						String dstr=spf.format(today.getTime());
						dText.setText(dstr); //날자 표시
						if(cp.get(Calendar.MONTH)==today.get(Calendar.MONTH))
						{
							if(j==0) 
							{
								dText.setTextColor(Color.RED);
							}
							else if(j==6) dText.setTextColor(Color.BLUE);
							else dText.setTextColor(Color.parseColor("#0F0F0F"));
						}
						else
						{
							if(j==0) dText.setTextColor(Color.parseColor("#FF9090"));
							else if(j==6) dText.setTextColor(Color.parseColor("#9090FF"));
							else dText.setTextColor(Color.parseColor("#909090"));
						}
						dText.setTextSize(13);
						dText.setTypeface(null, Typeface.BOLD);
						
		                
		                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0);
		                layoutParams1.weight=1.0f;
		                LinearLayout cellline = new LinearLayout(this);
		                cellline.setOrientation(LinearLayout.VERTICAL);
		                cellline.setLayoutParams(layoutParams1);
		                // The sdt2 "MMdd" key matches sugang_order_date in newtimetable3, which
		                // has the same format that getCurWeek produces.
		                String sdt=String.format("%04d",today.get(Calendar.YEAR))+String.format("%02d",(today.get(Calendar.MONTH)+1))+String.format("%02d",today.get(Calendar.DATE));
		                String mstr=String.format("%02d",(today.get(Calendar.MONTH)+1));
		                String dstr2=String.format("%02d",today.get(Calendar.DATE));
		                String sdt2=mstr+dstr2;
		                Log.e("dstr", sdt2);
		                Cursor csel = db.rawQuery("select sugang_code,sugang_name,sugang_order from newtimetable3 where sugang_order_date='"+sdt2+"' order by sugang_starttime", null);
		                csel.moveToFirst();
		                int schsum=0;
		                Log.e("dstr", Integer.toString(csel.getCount()));
		                for (int k = 0; k < csel.getCount(); k++) 
		                {
		                	// The column is chosen by session order, e.g. sugang_order "7" reads
		                	// ch7. A class without a timetable_ch row adds no bar.
		                	Cursor csel2 = db.rawQuery("select ch"+csel.getString(2)+" from timetable_ch where sugang_code=?", new String[]{String.valueOf(csel.getString(0))});
		                	csel2.moveToFirst();
		                	if(csel2.getCount()!=0)
		                	{
		                		String ch=csel2.getString(0);
		                		Log.e("ch", ch);
		                		String sbgcolor="#00000000";
			                	String scolor="#00000000";
			                	String stext="";
			                	// Status codes map to labels and colours: 2, 12, 22 and 92
			                	// attended; 3, 13 and 23 late; 4, 14 and 24 left early; 0, 1, 11
			                	// and 21 absent; NONE not yet recorded. Any other code gives a bar
			                	// with no text and transparent colours.
			                	if(ch.equals("2") || ch.equals("12")|| ch.equals("22")|| ch.equals("92")) //출석이면
			                	{
			                		stext="출석";
			                		scolor="#33a2c5";
			                		sbgcolor="#FFFFFF";
			                	}
			                	if(ch.equals("3")|| ch.equals("13")|| ch.equals("23")) //지각
			                	{
			                		stext="지각";
			                		scolor="#33a2c5";
			                		sbgcolor="#FFFFFF";
			                	}
			                	if(ch.equals("4")|| ch.equals("14")|| ch.equals("24")) //조퇴
			                	{
			                		stext="조퇴";
			                		scolor="#33a2c5";
			                		sbgcolor="#FFFFFF";
			                	}
			                	if(ch.equals("0")|| ch.equals("1")|| ch.equals("11")|| ch.equals("21")) //결석
			                	{
			                		stext="결석";
			                		scolor="#FFFFFF";
			                		sbgcolor="#FF0000";
			                	}
			                	if(ch.equals("NONE"))
			                	{
			                		stext="미출";
			                		scolor="#FFFFFF";
			                		sbgcolor="#F19A17";
			                	}
			                	
			                	
		                		// Each bar takes weight 20 out of a nominal 100. Two classes use
		                		// 40 and get a filler of 60 below; with five or more classes there
		                		// is no filler.
		                		schsum=schsum+20;
		                		LinearLayout.LayoutParams slineparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1);
		                		slineparams.weight=20;
		                		slineparams.setMargins(1, 1, 1, 1);
		                		LinearLayout sline = new LinearLayout(this);
		                		sline.setBackgroundColor(Color.parseColor(sbgcolor));
		                		sline.setLayoutParams(slineparams);
		                		LinearLayout.LayoutParams stextparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,1.0f);
		    					TextView sText = new TextView(this);
		                		sText.setLayoutParams(stextparams);
		                		sText.setGravity(Gravity.CENTER);
		                		sText.setTextSize(8);
		                		sText.setText(stext);
								sText.setTextColor(Color.parseColor(scolor));
								sline.addView(sText);
		                		
		                		
		                		cellline.addView(sline);
		                	}
		                	csel2.close();
		                	csel.moveToNext();
		                }
		                
		                
		                csel.close();
		                if(schsum<100)
		                {
		                	LinearLayout.LayoutParams emptyparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
			                emptyparams.weight=100-schsum;
			                LinearLayout emptyline = new LinearLayout(this);
			                emptyline.setBackgroundColor(Color.parseColor("#00000000"));
			                emptyline.setLayoutParams(emptyparams);
		                	cellline.addView(emptyline);
		                }
		                LinearLayout.LayoutParams marginparams= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
		                LinearLayout myline = new LinearLayout(this);
		                myline.setOrientation(LinearLayout.VERTICAL);
		                myline.setBackgroundColor(Color.parseColor("#E5E5E5"));
		                myline.setLayoutParams(marginparams);
		                
		                layoutParams1.weight=10.0f;
		                LinearLayout dateline = new LinearLayout(this);
		                dateline.setOrientation(LinearLayout.VERTICAL);
		                dateline.setLayoutParams(layoutParams1);
		                dateline.addView(dText);
		                dateline.addView(cellline);
		                dateline.setId(schk);
		                LineArr[schk]=dateline;
		                
		                if(schk==chkcell) 
		                {
		                	dateline.setBackgroundResource(R.drawable.timetable_s_box);
		                	chkcellstr=sdt;
		                }
		                else
		                {
		                	dateline.setBackgroundResource(0);
		                }
		                
		                lin.addView(dateline);
		                lin.addView(myline);
		                today.add(Calendar.DATE, 1);
		            }
		        }
	 		db.close();
		}

		/**
		 * Weekly variant of the block view for personal schedules. It reads timetable_sch for
		 * Monday to Friday of c's week and draws blocks with addtime2, on the same
		 * 10-units-per-hour scale and with the same spacer logic as timetable_refresh.
		 */
		public void sch_refresh3()
		{
			imgsun=0;
			for(int j=0;j<5;j++)
			{
				LinearLayout lin = null;
				switch (j) {
				case 0:
					lin = col1;
					break;
				case 1:
					lin = col2;
					break;
				case 2:
					lin = col3;
					break;
				case 3:
					lin = col4;
					break;
				case 4:
					lin = col5;
					break;
				}
				LinearLayout myLayout = lin;
				int cc = myLayout.getChildCount();
				for (int i = 0; i < cc; i++) {
					View view = myLayout.getChildAt(0);
					myLayout.removeView(view);
				}
			}
			String week1=getCurWeek(1);
			week1=week1.substring(0,2)+"/"+week1.substring(2,4);
			week1=week1+" ~ ";
			week1=week1+getCurWeek(5).substring(0,2)+"/"+getCurWeek(5).substring(2,4);
			datetext.setText(week1);
			text1011.setText(getText(R.string.sub3_string1).toString()+"\n"+(getCurWeek(1)).substring(0,2)+"/"+(getCurWeek(1)).substring(2,4));
			text1012.setText(getText(R.string.sub3_string2).toString()+"\n"+(getCurWeek(2)).substring(0,2)+"/"+(getCurWeek(2)).substring(2,4));
			text1013.setText(getText(R.string.sub3_string3).toString()+"\n"+(getCurWeek(3)).substring(0,2)+"/"+(getCurWeek(3)).substring(2,4));
			text1014.setText(getText(R.string.sub3_string4).toString()+"\n"+(getCurWeek(4)).substring(0,2)+"/"+(getCurWeek(4)).substring(2,4));
			text1015.setText(getText(R.string.sub3_string5).toString()+"\n"+(getCurWeek(5)).substring(0,2)+"/"+(getCurWeek(5)).substring(2,4));
	 		SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE if not exists timetable_sch(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sc TEXT,sdatetime TEXT,edatetime TEXT,push TEXT)");
			int i=1;
			int minsum=240;
			for(i=1;i<6;i++)
			{
				// getCurWeek2 gives "yyyyMMdd", so the LIKE matches every schedule that starts on
				// that day.
				Cursor csel = db.rawQuery("select * from timetable_sch where sdatetime like '" + getCurWeek2(i) + "%'  order by sdatetime", null);
				csel.moveToFirst();
				int endtime=80;
				for (int j = 0; j < csel.getCount(); j++) 
				{

					int starttime = 0;
					int endtimes = 0;
					// Characters 8–12 of sdatetime are HHmm; they are scaled like class times,
					// e.g. 14:20 is 140 + 2*1.67, which gives 143.
					starttime = (Integer.parseInt(csel.getString(3).substring(8, 10))) * 10;
					starttime = (int) (starttime + (Integer.parseInt(csel.getString(3).substring(10, 12)) / 10) * 1.67);

					endtimes = (Integer.parseInt(csel.getString(4).substring(8, 10))) * 10;
					endtimes = (int) (endtimes + (Integer.parseInt(csel.getString(4).substring(10, 12)) / 10) * 1.67);
					// An end of 00:00 converts to 0 and is treated as 240, the end of the day.
					if(endtimes==0) endtimes=240;
					if (minsum >= starttime) {
						minsum = starttime;
					}
					// As in timetable_refresh, a schedule starting before the previous block's
					// end, or before 08:00, is not drawn.
					if (endtime <= starttime) {
						addsay(i, (starttime - endtime));
						String memo=csel.getString(2)+"\n";
						memo=memo+getText(R.string.sub3_string11).toString()+" : "+csel.getString(3).substring(8, 10)+":"+csel.getString(3).substring(10, 12)+"~"+csel.getString(4).substring(8, 10)+":"+csel.getString(4).substring(10, 12);
						addtime2(i, (endtimes - starttime),csel.getString(2),memo);
						endtime = endtimes;
					}
					csel.moveToNext();
				}
				csel.close();
				addsay(i, 240 - endtime);
		        
			}
	 		db.close();
		}



		/**
		 * Divides by the density scale densityDpi/160. At 480 dpi the factor is 3, so 300 px
		 * becomes 100 dp.
		 */
		public static float convertPixelsToDp(float px, Context context){
	        Resources resources = context.getResources();
	        DisplayMetrics metrics = resources.getDisplayMetrics();
	        float dp = px / (metrics.densityDpi / 160f);
	        return dp;
	    }
		/**
		 * Adds a transparent spacer of h time units to the column for day 1–5. Other days add
		 * nothing, and h of 0 adds nothing.
		 */
		public void addsay(int day,int h)
		{
			LinearLayout lin = null;
			switch (day) {
			case 1:
				lin = col1;
				break;
			case 2:
				lin = col2;
				break;
			case 3:
				lin = col3;
				break;
			case 4:
				lin = col4;
				break;
			case 5:
				lin = col5;
				break;
			}
			// Pixels per unit are col1's height divided by 160, so 160 units fill the column. With
			// a 1600 px column, one unit is 10 px and an hour is 100 px.
			float dpi=col1.getHeight();
			int dbtn=(int)(dpi/160.0f*h);
			
			if(day<=5 && day>=1) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,dbtn);
				LinearLayout dateline = new LinearLayout(this);
				dateline.setOrientation(LinearLayout.VERTICAL);
				dateline.setLayoutParams(layoutParams);
				dateline.setBackgroundDrawable(getResources().getDrawable(R.drawable.time0));
				if(h!=0) lin.addView(dateline);
			}
		}
		/**
		 * Builds one class block of h units in the column for day. The block has a memo marker
		 * strip, the course name, the room, and an attendance badge strip. Tapping the name or
		 * room opens a detail popup with the attendance status and memo, and the memo button there
		 * launches timetable_memo keyed by subcode, stime and etime.
		 */
		public void addtime(int day,int h,String timename,String roomname,String sangtext,String subcode,String stime,String etime,String subjectcode)
		{
			Log.e("s", Integer.toString(h));
			// Cycles 1..15, so the sixteenth block of a week reuses the first colour.
			imgsun++;
			if(imgsun>15) imgsun=1;
			LinearLayout lin = null;
			int sch_font=10;
			float dpi=col1.getHeight();
			int dbtn=(int)(dpi/160.0f*h);
			switch (day) {
			case 1:
				lin = col1;
				break;
			case 2:
				lin = col2;
				break;
			case 3:
				lin = col3;
				break;
			case 4:
				lin = col4;
				break;
			case 5:
				lin = col5;
				break;
			}
			if(day<=5 && day>=1) {
				LinearLayout.LayoutParams dotparams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,1.0f);
				TextView dText1 = new TextView(this);
				dText1.setLayoutParams(dotparams1);
				dText1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
				dText1.setText(timename);
				dText1.setTextColor(Color.parseColor("#000000"));
				dText1.setTextSize(sch_font+1);
				dText1.setTypeface(null, Typeface.BOLD);
				// Ten units is about one hour, so blocks of that size or shorter keep the name on
				// one line.
				if(h<=10) {
					dText1.setSingleLine(true);
				}else{
					dText1.setSingleLine(false);
				}
				dText1.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						popupView = getLayoutInflater().inflate(R.layout.timetable_msg, null);
						mPopupWindow = new PopupWindow(popupView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						mPopupWindow.setFocusable(true);
						mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
						TextView stext= (TextView) popupView.findViewById(R.id.stext1);									
						stext.setText(sangtext);
						TextView memotext= (TextView) popupView.findViewById(R.id.memotext);									
						ListView mstext= (ListView) popupView.findViewById(R.id.mlist);									
						
						SQLiteDatabase db = openOrCreateDatabase("xid_menu",MODE_PRIVATE, null);
						db.execSQL("CREATE TABLE if not exists timetable_memos(memo_num TEXT,sugang_code TEXT,memo TEXT,sdatetime TEXT,edatetime TEXT,push TEXT)");
						db.execSQL("CREATE TABLE if not exists timetable_sch(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sc TEXT,sdatetime TEXT,edatetime TEXT,push TEXT)");
						// The status button is disabled and only displays the state.
						Button statusbutton= (Button) popupView.findViewById(R.id.statusbtn);									
						statusbutton.setEnabled(false);
						// subjectcode is the session order, so the lookup reads column ch<order>
						// of the course's row.
						Cursor csel2 = db.rawQuery("select ch"+subjectcode+" from timetable_ch where sugang_code=?", new String[]{String.valueOf(subcode)});
	                	csel2.moveToFirst();
	                	if(csel2.getCount()!=0)
	                	{
	                		String ch=csel2.getString(0);
	                		// Popup status text: NONE shows sub3_string21, and the absence codes
	                		// show sub3_string19, both in white. Late codes show sub3_string18,
	                		// early-leave codes show sub3_string22 and 92 shows its own text.
	                		// Every other value, including the attended codes 2, 12 and 22, shows
	                		// sub3_string17.
	                		if(ch.equals("NONE") || ch.equals("0")|| ch.equals("1")|| ch.equals("11")|| ch.equals("21"))
		                	{
		                		statusbutton.setTextColor(Color.parseColor("#ffffff"));
		                		if(ch.equals("NONE"))
		                		{
			                		statusbutton.setText(getText(R.string.sub3_string21).toString());
			                		statusbutton.setBackgroundDrawable(getResources().getDrawable(R.drawable.timetable_b02));
		                		}
		                		else
		                		{
			                		statusbutton.setText(getText(R.string.sub3_string19).toString());
			                		statusbutton.setBackgroundDrawable(getResources().getDrawable(R.drawable.timetable_b03));
		                		}
		                	}
	                		else
	                		{
	                			if(ch.equals("3")|| ch.equals("13")|| ch.equals("23")) //지각
			                	{
	                				statusbutton.setTextColor(Color.parseColor("#33a2c5"));
			                		statusbutton.setBackgroundDrawable(getResources().getDrawable(R.drawable.timetable_b00));
			                		statusbutton.setText(getText(R.string.sub3_string18).toString());
			                	}
	                			else
	                			{
	                				if(ch.equals("4")|| ch.equals("14")|| ch.equals("24")) //조퇴
				                	{
		                				statusbutton.setTextColor(Color.parseColor("#33a2c5"));
				                		statusbutton.setBackgroundDrawable(getResources().getDrawable(R.drawable.timetable_b00));
			                			statusbutton.setText(getText(R.string.sub3_string22).toString());
				                	}
	                				else
	                				{
		                				if(ch.equals("92")) //공결
					                	{
			                				statusbutton.setTextColor(Color.parseColor("#33a2c5"));
					                		statusbutton.setBackgroundDrawable(getResources().getDrawable(R.drawable.timetable_b00));
				                			statusbutton.setText("출석(공결)");
					                	}
	                					else		
	                					{
			                				statusbutton.setTextColor(Color.parseColor("#33a2c5"));
					                		statusbutton.setBackgroundDrawable(getResources().getDrawable(R.drawable.timetable_b00));
				                			statusbutton.setText(getText(R.string.sub3_string17).toString());
	                					}
	                				}
	                			}
	                		}
	                	}
	                	csel2.close();
						
						// The memo is found by the exact course, start and end key. Without a
						// match, a fixed "no memo" text is shown.
						Cursor csel = db.rawQuery("select memo from timetable_memos where sugang_code=? and sdatetime=? and edatetime=?", new String[]{String.valueOf(subcode), stime, etime});
						csel.moveToFirst();
						if(csel.getCount()>0)
						{
							memotext.setText(csel.getString(0));
						}
						else
						{
							memotext.setText("메모가 없습니다.");
						}
						csel.close();
						Button okbtn= (Button) popupView.findViewById(R.id.okbtn);
						// Closing the popup redraws the week so the memo marker reflects any memo
						// saved meanwhile.
						okbtn.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								mPopupWindow.dismiss();
								timetable_refresh();
							}
						});
						Button memobtn= (Button) popupView.findViewById(R.id.memobutton);
						// The editor result comes back through onActivityResult, which reloads the
						// memo into this popup.
						memobtn.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								Intent episdoewrite=new Intent(getApplicationContext(),timetable_memo.class);
								episdoewrite.putExtra("sugang_code", subcode);
								episdoewrite.putExtra("starttime", stime);
								episdoewrite.putExtra("endtime", etime);
								startActivityForResult(episdoewrite,0);
							}
						});
					}
				});
				LinearLayout.LayoutParams dotparams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,1.0f);
				TextView dText2 = new TextView(this);
				dText2.setLayoutParams(dotparams2);
				dText2.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
				dText2.setText(roomname);
				// The room text colour follows the same imgsun slot as the block background
				// drawable set below.
				switch (imgsun) {
				case 1:
					dText2.setTextColor(Color.parseColor("#9B2D2A"));
					break;
				case 2:
					dText2.setTextColor(Color.parseColor("#498113"));
					break;
				case 3:
					dText2.setTextColor(Color.parseColor("#2D4D91"));
					break;
				case 4:
					dText2.setTextColor(Color.parseColor("#A15329"));
					break;
				case 5:
					dText2.setTextColor(Color.parseColor("#3D853D"));
					break;
				case 6:
					dText2.setTextColor(Color.parseColor("#5046A4"));
					break;
				case 7:
					dText2.setTextColor(Color.parseColor("#C0943A"));
					break;
				case 8:
					dText2.setTextColor(Color.parseColor("#1C7958"));
					break;
				case 9:
					dText2.setTextColor(Color.parseColor("#583881"));
					break;
				case 10:
					dText2.setTextColor(Color.parseColor("#B8A334"));
					break;
				case 11:
					dText2.setTextColor(Color.parseColor("#2B939D"));
					break;
				case 12:
					dText2.setTextColor(Color.parseColor("#8F469A"));
					break;
				case 13:
					dText2.setTextColor(Color.parseColor("#839F2B"));
					break;
				case 14:
					dText2.setTextColor(Color.parseColor("#2B658B"));
					break;
				case 15:
					dText2.setTextColor(Color.parseColor("#6F6F6F"));
					break;
					
				}
				dText2.setTextSize(sch_font);
				dText2.setSingleLine(true);
				// The room text opens the same popup as the name; here the memo text also scrolls.
				dText2.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						popupView = getLayoutInflater().inflate(R.layout.timetable_msg, null);
						mPopupWindow = new PopupWindow(popupView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						mPopupWindow.setFocusable(true);
						mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
						TextView stext= (TextView) popupView.findViewById(R.id.stext1);									
						stext.setText(sangtext);
						TextView memotext= (TextView) popupView.findViewById(R.id.memotext);									
						ListView mstext= (ListView) popupView.findViewById(R.id.mlist);									
						
						SQLiteDatabase db = openOrCreateDatabase("xid_menu",MODE_PRIVATE, null);
						db.execSQL("CREATE TABLE if not exists timetable_memos(memo_num TEXT,sugang_code TEXT,memo TEXT,sdatetime TEXT,edatetime TEXT,push TEXT)");
						db.execSQL("CREATE TABLE if not exists timetable_sch(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sc TEXT,sdatetime TEXT,edatetime TEXT,push TEXT)");
						Button statusbutton= (Button) popupView.findViewById(R.id.statusbtn);									
						statusbutton.setEnabled(false);
						Cursor csel2 = db.rawQuery("select ch"+subjectcode+" from timetable_ch where sugang_code=?", new String[]{String.valueOf(subcode)});
	                	csel2.moveToFirst();
	                	if(csel2.getCount()!=0)
	                	{
	                		String ch=csel2.getString(0);
	                		if(ch.equals("NONE") || ch.equals("0")|| ch.equals("1")|| ch.equals("11")|| ch.equals("21"))
		                	{
		                		statusbutton.setTextColor(Color.parseColor("#ffffff"));
		                		if(ch.equals("NONE"))
		                		{
			                		statusbutton.setText(getText(R.string.sub3_string21).toString());
			                		statusbutton.setBackgroundDrawable(getResources().getDrawable(R.drawable.timetable_b02));
		                		}
		                		else
		                		{
			                		statusbutton.setText(getText(R.string.sub3_string19).toString());
			                		statusbutton.setBackgroundDrawable(getResources().getDrawable(R.drawable.timetable_b03));
		                		}
		                	}
	                		else
	                		{
	                			if(ch.equals("3")|| ch.equals("13")|| ch.equals("23")) //지각
			                	{
	                				statusbutton.setTextColor(Color.parseColor("#33a2c5"));
			                		statusbutton.setBackgroundDrawable(getResources().getDrawable(R.drawable.timetable_b00));
			                		statusbutton.setText(getText(R.string.sub3_string18).toString());
			                	}
	                			else
	                			{
	                				if(ch.equals("4")|| ch.equals("14")|| ch.equals("24")) //조퇴
				                	{
		                				statusbutton.setTextColor(Color.parseColor("#33a2c5"));
				                		statusbutton.setBackgroundDrawable(getResources().getDrawable(R.drawable.timetable_b00));
			                			statusbutton.setText(getText(R.string.sub3_string22).toString());
				                	}
	                				else
	                				{
		                				if(ch.equals("92")) //공결
					                	{
			                				statusbutton.setTextColor(Color.parseColor("#33a2c5"));
					                		statusbutton.setBackgroundDrawable(getResources().getDrawable(R.drawable.timetable_b00));
				                			statusbutton.setText("출석(공결)");
					                	}
	                					else		
	                					{
			                				statusbutton.setTextColor(Color.parseColor("#33a2c5"));
					                		statusbutton.setBackgroundDrawable(getResources().getDrawable(R.drawable.timetable_b00));
				                			statusbutton.setText(getText(R.string.sub3_string17).toString());
	                					}
	                				}
	                			}
	                		}
	                	}
	                	csel2.close();
						Cursor csel = db.rawQuery("select memo from timetable_memos where sugang_code=? and sdatetime=? and edatetime=?", new String[]{String.valueOf(subcode), stime, etime});
						csel.moveToFirst();
						
						if(csel.getCount()>0)
						{
							memotext.setText(csel.getString(0));
							memotext.setMovementMethod(new ScrollingMovementMethod());
						}
						else
						{
							memotext.setText("메모가 없습니다.");
						}
						csel.close();
						Button okbtn= (Button) popupView.findViewById(R.id.okbtn);
						okbtn.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								mPopupWindow.dismiss();
								timetable_refresh();
							}
						});
						Button memobtn= (Button) popupView.findViewById(R.id.memobutton);
						memobtn.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								Intent episdoewrite=new Intent(getApplicationContext(),timetable_memo.class);
								episdoewrite.putExtra("sugang_code", subcode);
								episdoewrite.putExtra("starttime", stime);
								episdoewrite.putExtra("endtime", etime);
								startActivityForResult(episdoewrite,0);
							}
						});
					}
				});
				
				// Block height uses the same pixels-per-unit scale as addsay, so blocks and
				// spacers line up with the hour rows.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,dbtn);
				LinearLayout dateline = new LinearLayout(this);
				dateline.setOrientation(LinearLayout.VERTICAL);
				dateline.setLayoutParams(layoutParams);
				switch (imgsun) {
				case 1:
					dateline.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.time1));
					break;
				case 2:
					dateline.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.time2));
					break;
				case 3:
					dateline.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.time3));
					break;
				case 4:
					dateline.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.time4));
					break;
				case 5:
					dateline.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.time5));
					break;
				case 6:
					dateline.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.time6));
					break;
				case 7:
					dateline.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.time7));
					break;
				case 8:
					dateline.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.time8));
					break;
				case 9:
					dateline.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.time9));
					break;
				case 10:
					dateline.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.time10));
					break;
				case 11:
					dateline.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.time11));
					break;
				case 12:
					dateline.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.time12));
					break;
				case 13:
					dateline.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.time13));
					break;
				case 14:
					dateline.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.time14));
					break;
				case 15:
					dateline.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.time15));
					break;
				}
				// Top strip, 20 px high: a flexible transparent spacer with the memo marker at its
				// right.
				int btnh=20;
				LinearLayout.LayoutParams mparams= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, btnh);
				LinearLayout mline = new LinearLayout(this);
				mline.setOrientation(LinearLayout.HORIZONTAL);
				mline.setLayoutParams(mparams);
				
				
				LinearLayout.LayoutParams memoparamss= new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
	            memoparamss.weight=1;
	            LinearLayout memoline2 = new LinearLayout(this);
	            memoline2.setOrientation(LinearLayout.HORIZONTAL);
	            memoline2.setBackgroundColor(Color.parseColor("#00000000"));
	            
	            memoline2.setLayoutParams(memoparamss);
	            mline.addView(memoline2);

	            SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
				db.execSQL("CREATE TABLE if not exists timetable_memos(memo_num TEXT,sugang_code TEXT,memo TEXT,sdatetime TEXT,edatetime TEXT,push TEXT)");
				db.execSQL("CREATE TABLE if not exists timetable_sch(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sc TEXT,sdatetime TEXT,edatetime TEXT,push TEXT)");
				// Counts memos for the exact course and time key, so the marker is set only when a
				// memo exists for this very session.
				Cursor csel2 = db.rawQuery("select * from timetable_memos where sugang_code=? and sdatetime=? and edatetime=?", new String[]{String.valueOf(subcode), stime, etime});
				csel2.moveToFirst();
	            
	            
	            // 메모가 있으면 빨간 표시
	            LinearLayout.LayoutParams memoparams= new LinearLayout.LayoutParams(20, ViewGroup.LayoutParams.MATCH_PARENT);
	            LinearLayout memoline = new LinearLayout(this);
	            if(csel2.getCount()!=0)
	            {
	            	memoline.setBackgroundColor(Color.parseColor("#f44d4d"));
	            }
	            else
	            {
	            	memoline.setBackgroundColor(Color.parseColor("#00000000"));
	            }
	            memoline.setLayoutParams(memoparams);
	            mline.addView(memoline);
	            csel2.close();
	            
				// Bottom strip, 40 px high: a flexible spacer with an 80 px attendance badge at
				// its right when a timetable_ch row exists.
				LinearLayout.LayoutParams mparams3= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40);
				LinearLayout mline3 = new LinearLayout(this);
				mline3.setOrientation(LinearLayout.HORIZONTAL);
				mline3.setLayoutParams(mparams3);
				
				
				LinearLayout.LayoutParams memoparamss3= new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
				memoparamss3.weight=1;
				LinearLayout memoline23 = new LinearLayout(this);
				memoline23.setOrientation(LinearLayout.HORIZONTAL);
				memoline23.setBackgroundColor(Color.parseColor("#00000000"));
				
				memoline23.setLayoutParams(memoparamss3);
				mline3.addView(memoline23);
				
				Cursor csel3 = db.rawQuery("select ch"+subjectcode+" from timetable_ch where sugang_code=?", new String[]{String.valueOf(subcode)});
	        	csel3.moveToFirst();
	        	
	        	// The badge uses the same code-to-label mapping as the month attendance grid.
	        	if(csel3.getCount()!=0)
	        	{
	        		String ch=csel3.getString(0);
	        		String sbgcolor="#00000000";
		        	String scolor="#00000000";
		        	String stext="";
		        	if(ch.equals("2") || ch.equals("12")|| ch.equals("22")|| ch.equals("92")) //출석이면
		        	{
		        		stext="출석";
		        		scolor="#33a2c5";
		        		sbgcolor="#FFFFFF";
		        	}
		        	if(ch.equals("3")|| ch.equals("13")|| ch.equals("23")) //지각
		        	{
		        		stext="지각";
		        		scolor="#33a2c5";
		        		sbgcolor="#FFFFFF";
		        	}
		        	if(ch.equals("4")|| ch.equals("14")|| ch.equals("24")) //조퇴
		        	{
		        		stext="조퇴";
		        		scolor="#33a2c5";
		        		sbgcolor="#FFFFFF";
		        	}
		        	if(ch.equals("0")|| ch.equals("1")|| ch.equals("11")|| ch.equals("21")) //결석
		        	{
		        		stext="결석";
		        		scolor="#FFFFFF";
		        		sbgcolor="#FF0000";
		        	}
		        	if(ch.equals("NONE"))
		        	{
		        		stext="미출";
		        		scolor="#FFFFFF";
		        		sbgcolor="#F19A17";
		        	}
		        	
		        	LinearLayout.LayoutParams memoparamss3cc= new LinearLayout.LayoutParams(80, ViewGroup.LayoutParams.MATCH_PARENT);
		        	
		        	LinearLayout memoline23cc = new LinearLayout(this);
		        	memoline23cc.setBackgroundColor(Color.parseColor(sbgcolor));
		        	memoline23cc.setLayoutParams(memoparamss3cc);
		        	
		        	LinearLayout.LayoutParams layoutParams3= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,1.0f);
					TextView dText3 = new TextView(this);
					dText3.setLayoutParams(layoutParams3);
					dText3.setGravity(Gravity.CENTER);
					dText3.setTextSize(8);
					dText3.setText(stext);
					dText3.setTextColor(Color.parseColor(scolor));
					
					memoline23cc.addView(dText3);
				            
					mline3.addView(memoline23cc);
	        	}
	        	csel3.close();
	        	db.close();
				// Child order gives the block's layout from top to bottom: marker strip, name,
				// room, badge strip.
				dateline.addView(mline);
				dateline.addView(dText1);
				dateline.addView(dText2);
				dateline.addView(mline3);
				lin.addView(dateline);
			}
		}

    /**
     * Schedule block for sch_refresh3. It has the same colour cycle and height scale as addtime,
     * but holds only the title; tapping it opens a simple popup with the schedule text.
     */
    public void addtime2(int day,int h,String timename,String sangtext)
    {
        imgsun++;
        int sch_font=10;
        if(imgsun>15) imgsun=1;
        LinearLayout lin = null;
        float dpi=col1.getHeight();
        int dbtn=(int)(dpi/160.0f*h);
        switch (day) {
            case 1:
                lin = col1;
                break;
            case 2:
                lin = col2;
                break;
            case 3:
                lin = col3;
                break;
            case 4:
                lin = col4;
                break;
            case 5:
                lin = col5;
                break;
        }
        if(day<=5 && day>=1) {
            LinearLayout.LayoutParams dotparams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,1.0f);
            TextView dText1 = new TextView(this);
            dText1.setLayoutParams(dotparams1);
            dText1.setGravity(Gravity.CENTER);
            dText1.setText(timename);
            dText1.setTextColor(Color.parseColor("#000000"));
            dText1.setTextSize(sch_font+1);
            dText1.setTypeface(null, Typeface.BOLD);
            dText1.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    popupView = getLayoutInflater().inflate(R.layout.timetable_msg2, null);
                    mPopupWindow = new PopupWindow(popupView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    mPopupWindow.setFocusable(true);
                    mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                    TextView stext= (TextView) popupView.findViewById(R.id.stext1);
                    stext.setText(sangtext);
                    stext.setMovementMethod(new ScrollingMovementMethod());
                    Button okbtn= (Button) popupView.findViewById(R.id.okbtn);
                    okbtn.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            mPopupWindow.dismiss();
                        }
                    });
                }
            });


            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,dbtn);
            LinearLayout dateline = new LinearLayout(this);
            dateline.setOrientation(LinearLayout.VERTICAL);
            dateline.setLayoutParams(layoutParams);
            switch (imgsun) {
                case 1:
                    dateline.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.time1));
                    break;
                case 2:
                    dateline.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.time2));
                    break;
                case 3:
                    dateline.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.time3));
                    break;
                case 4:
                    dateline.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.time4));
                    break;
                case 5:
                    dateline.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.time5));
                    break;
                case 6:
                    dateline.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.time6));
                    break;
                case 7:
                    dateline.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.time7));
                    break;
                case 8:
                    dateline.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.time8));
                    break;
                case 9:
                    dateline.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.time9));
                    break;
                case 10:
                    dateline.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.time10));
                    break;
                case 11:
                    dateline.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.time11));
                    break;
                case 12:
                    dateline.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.time12));
                    break;
                case 13:
                    dateline.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.time13));
                    break;
                case 14:
                    dateline.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.time14));
                    break;
                case 15:
                    dateline.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.time15));
                    break;
            }
            dateline.addView(dText1);
            lin.addView(dateline);
        }
    }
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			Log.e("time", "닫힘");
			super.onActivityResult(requestCode, resultCode, data);
			if (resultCode== RESULT_OK) 
			{
				// In timetable mode the result is a memo edit. The memo for the returned key is
				// reloaded into the memo text of the last opened timetable_msg popup, so popupView
				// must be such a popup.
				if(mode.equals("timetable")) {
					Log.e("time", "OK");
					String sgcode=data.getExtras().getString("sugang_code");
					String stime=data.getExtras().getString("starttime");
					String etime=data.getExtras().getString("endtime");
					TextView memotext= (TextView) popupView.findViewById(R.id.memotext);
					SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
					db.execSQL("CREATE TABLE if not exists timetable_memos(memo_num TEXT,sugang_code TEXT,memo TEXT,sdatetime TEXT,edatetime TEXT,push TEXT)");
					Cursor csel = db.rawQuery("select memo from timetable_memos where sugang_code=? and sdatetime=? and edatetime=?",
							new String[]{String.valueOf(sgcode), String.valueOf(stime), String.valueOf(etime)});
					csel.moveToFirst();
					if (csel.getCount() > 0) {
						Log.e("time", "memo-" + csel.getString(0));
						memotext.setText(csel.getString(0));
					} else {
						memotext.setText("메모가 없습니다.");
					}
					csel.close();
					db.close();
				}
				else
				{
					// Otherwise the result is a schedule edit. The day's list is rebuilt for
					// start_date and written into the popup only if one is still showing, and then
					// the grid is redrawn.
					String sdatetime=data.getExtras().getString("start_date");
					TextView stext= mPopupWindow != null && mPopupWindow.isShowing() ? (TextView) popupView.findViewById(R.id.stext1) : null;
					SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
					Cursor csel = db.rawQuery("select * from timetable_sch where sdatetime like ? order by sdatetime", new String[]{sdatetime + "%"});
			            csel.moveToFirst();
			            String sangtext="";
			            for (int k = 0; k < csel.getCount(); k++) 
			            {
			            	String tstime=csel.getString(3);
			                if(tstime.length()>8) tstime=tstime.substring(8,10)+":"+tstime.substring(10,12);
			                String tetime=csel.getString(4);
			                if(tetime.length()>8) tetime=tetime.substring(8,10)+":"+tetime.substring(10,12);
			                sangtext=sangtext+tstime+"~"+tetime+" : "+csel.getString(2)+"\n";
			                csel.moveToNext();
			            }
			        csel.close();
			        if (stext != null) stext.setText(sangtext);
			        db.close();
					sch_refresh();
				}
			}
		 }
		public String timechange(String ewt)
		{
		ewt=ewt.substring(0,2)+":"+ewt.substring(2,4);
		String epst="";
		int timenum=Integer.parseInt(ewt.substring(0,2));
		if(timenum<12)
		{
		epst="AM"+" "+ewt;
		}
		else
		{
		if(timenum==12)
		{
		epst="PM"+" "+12+":"+ewt.substring(3,5);
		}
		else
		{
		timenum=timenum-12;  //12제거  ex)20시 - > 8시
		if(timenum<10)
			epst="PM"+" "+"0"+ Integer.toString(timenum)+ ":"+ewt.substring(3,5);
		else
			epst="PM"+" "+ timenum+ ":"+ewt.substring(3,5);
		}
		
		}
		
		return epst;
		}
		 public boolean get_internet()
		 {
		 boolean retf = false;
		 try
		 {
		    ConnectivityManager conn = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo mobile = conn.getNetworkInfo(0);
		    if(mobile != null)
		    {
		       if(mobile.getState()!= null)
		       {
		          if ((conn.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED || conn.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED))
		          {
		            retf=false;
		          }
		          else
		          {
		            toastshow(getText(R.string.chmsg_str4).toString());
		            retf=true;
		           }
		       }
		       else
		       {
		           if (conn.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED )
		           {
		            retf=false;
		           }
		           else
		           {
		            toastshow(getText(R.string.chmsg_str4).toString());
		            retf=true;
		           }    
		       }
		    }
		    else
		    {
		      if (conn.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED)
		      {
		       retf=false;
		      }
		      else
		      {
		       toastshow(getText(R.string.chmsg_str4).toString());
		       retf=true;
		      }
		    }
		    }
		 catch(Exception e)
		 {
		 return false;
		 }
		 return retf;
		 }
		 
		 @Override
		 public boolean onTouch(View v, MotionEvent event) {
		        return false;
		  }
		 		 
		 
		 void Login()
		 	{
			 shinc = new kisa();
		 	String url_re="";
		 	String key="";
		 	SQLiteDatabase db = openOrCreateDatabase("xid_menu",MODE_PRIVATE, null);
		 	db.execSQL("create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT);");
			Cursor s_re = db.rawQuery("select * from xid_log2", null);
			s_re.moveToFirst();
			String cv_userid="";
			String cv_userpass="";
			// Only the first row is read. Without a row, empty id and password are sent.
			if(s_re.getCount()>0)
		    {
		 		cv_userid=s_re.getString(1);
		 		cv_userpass=s_re.getString(2);
		    }
			s_re.close();
			db.close();	 	
			url_re=Xidstory_main.MainURL(this.getApplicationContext(),cv_userid)+"rb_login.php";
			JSONObject obj = new JSONObject();
	        try {
	   	        // The login body is a JSON object with the id, the password and device_gubun "pc".
	   	        // It is passed through sencrypt and sent as the single "key" parameter.
	   	        obj.put("duser_id",cv_userid);  
				obj.put("duser_pw",cv_userpass);   
	            obj.put("device_gubun","pc");
	   	    }catch( JSONException ex )
	   	    {
	   	    }
	        try {
		   	    key=shinc.sencrypt(obj.toString());
			}catch(  UnsupportedEncodingException  ex)
			{
			}
			
			RequestParams params = new RequestParams();
			params.put("key", key);
	 	   	AsyncHttpClient client = new AsyncHttpClient();
	 	   	try{
	 	   		client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
	 	   		// A new PersistentCookieStore is created on each login and stored statically.
	 	   		// getch needs it to send the session cookies.
	 	   		TimeCookieStore = new PersistentCookieStore(getApplicationContext());
	 	   		client.setCookieStore(TimeCookieStore); 
	 	   	   }
	 	   	   catch(Exception e)
	 	   	   {
	 	   		Log.e("shin", e.getMessage());
			   }
	 	   	// Requests time out after 25000 ms.
	 	   	client.setTimeout(25000);
	 	   	client.post(url_re,params, new AsyncHttpResponseHandler() 
	 	   	{
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2)
				{
					String responsedata = "";
					try
					{
						if(arg2!=null)
				        {
							// The response bytes are passed through sdecrypt before being parsed
							// as JSON; the expected answer is xidedu.xmsg.
							responsedata = shinc.sdecrypt(new String(arg2));
				        }
					}
					catch(  UnsupportedEncodingException  ex)
					{
					}
					if(responsedata.equals(""))
					{
						return;
					}
					try
					{
						JSONObject jsobj = new JSONObject(responsedata);
						jsobj = jsobj.getJSONObject("xidedu");
					    String tstr=jsobj.getString("xmsg");
					    if (tstr.toString().equals("Ok") || tstr.toString().equals("PsOk"))
						{
					        getch();
						}
					}
					catch (Exception e) 
					{
					}
					
					
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) 
				{
				}
		   });
		}
		 
		void getch()
		{
			String url_re="";
			String key="";
			url_re=Xidstory_main.MainURL(this.getApplicationContext(),"")+"e_c_new/my_attend_kind_all";
			RequestParams params = new RequestParams();
		    // The request payload is an empty JSON object, "{}", passed through sencrypt.
		    JSONObject obj = new JSONObject(); 
		    try {
		   	    key=shinc.sencrypt(obj.toString());
			}catch(  UnsupportedEncodingException  ex)
			{
				ex.printStackTrace();
			}
			params.put("key", key);
			
			AsyncHttpClient client = new AsyncHttpClient();
			try{
				client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
		   }
		   catch(Exception e)
		   {
			   e.printStackTrace();
		   }
		   client.setCookieStore(TimeCookieStore);
		   client.setTimeout(25000);
		   client.post(url_re,params, new AsyncHttpResponseHandler() {
				   @Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2)
				{

					String responsedata = "";
					try
					{
						if(arg2!=null)
				        {
							responsedata = shinc.sdecrypt(new String(arg2));
				        }
					}
					catch(  UnsupportedEncodingException  ex)
					{
						ex.printStackTrace();
					}
					if(responsedata.equals(""))
					{
						return;
					}
					try
					{
						JSONObject jsobj = new JSONObject(responsedata);
						String tstr=jsobj.getJSONObject("xidedu").getString("xmsg");
					    if (tstr.toString().equals("Ok"))
						{
				    		// Each rollbook entry holds a sugang_code and sixteen
				    		// sugang_order_N_kind values, stored as ch1..ch16.
				    		JSONArray timerrr = jsobj.getJSONArray("rollbook");
				    		int timerrrcount =timerrr.length();	            		
				    		String sugcode="";
							SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
							// The table is dropped before the inserts, so courses missing from the
							// response lose their old codes.
							db.execSQL("drop table if exists timetable_ch");
				    		db.execSQL("create table if not exists timetable_ch(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,ch1 TEXT,ch2 TEXT,ch3 TEXT,ch4 TEXT,ch5 TEXT,ch6 TEXT,ch7 TEXT,ch8 TEXT,ch9 TEXT,ch10 TEXT,ch11 TEXT,ch12 TEXT,ch13 TEXT,ch14 TEXT,ch15 TEXT,ch16 TEXT);");
							// The inserts run in one transaction, so the rebuilt table is
							// committed together.
							db.beginTransaction();
							for(int i=0;i<timerrrcount;i++)
				    		{
								sugcode="";
				    			
				    			if(timerrr.getJSONObject(i).has("sugang_code"))
				    			{
				    				sugcode=timerrr.getJSONObject(i).getString("sugang_code");
				    			}
				    			String sql="";
				    			Object[] bindArgs=new Object[0];
				    			// An entry is stored only when all sixteen keys are present. A
				    			// missing sugang_code is stored as an empty string.
				    			if(timerrr.getJSONObject(i).has("sugang_order_1_kind")
					    				&& timerrr.getJSONObject(i).has("sugang_order_2_kind")
					    				&& timerrr.getJSONObject(i).has("sugang_order_3_kind")
					    				&& timerrr.getJSONObject(i).has("sugang_order_4_kind")
					    				&& timerrr.getJSONObject(i).has("sugang_order_5_kind")
					    				&& timerrr.getJSONObject(i).has("sugang_order_6_kind")
					    				&& timerrr.getJSONObject(i).has("sugang_order_7_kind")
					    				&& timerrr.getJSONObject(i).has("sugang_order_8_kind")
					    				&& timerrr.getJSONObject(i).has("sugang_order_9_kind")
					    				&& timerrr.getJSONObject(i).has("sugang_order_10_kind")
					    				&& timerrr.getJSONObject(i).has("sugang_order_11_kind")
					    				&& timerrr.getJSONObject(i).has("sugang_order_12_kind")
					    				&& timerrr.getJSONObject(i).has("sugang_order_13_kind")
					    				&& timerrr.getJSONObject(i).has("sugang_order_14_kind")
					    				&& timerrr.getJSONObject(i).has("sugang_order_15_kind")
					    				&& timerrr.getJSONObject(i).has("sugang_order_16_kind"))
				    			{
						    		sql="insert into timetable_ch(sugang_code,ch1,ch2,ch3,ch4,ch5,ch6,ch7,ch8,ch9,ch10,ch11,ch12,ch13 ,ch14,ch15,ch16) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
						    		bindArgs=new Object[]{sugcode,
						    				timerrr.getJSONObject(i).getString("sugang_order_1_kind"),
						    				timerrr.getJSONObject(i).getString("sugang_order_2_kind"),
						    				timerrr.getJSONObject(i).getString("sugang_order_3_kind"),
						    				timerrr.getJSONObject(i).getString("sugang_order_4_kind"),
						    				timerrr.getJSONObject(i).getString("sugang_order_5_kind"),
						    				timerrr.getJSONObject(i).getString("sugang_order_6_kind"),
						    				timerrr.getJSONObject(i).getString("sugang_order_7_kind"),
						    				timerrr.getJSONObject(i).getString("sugang_order_8_kind"),
						    				timerrr.getJSONObject(i).getString("sugang_order_9_kind"),
						    				timerrr.getJSONObject(i).getString("sugang_order_10_kind"),
						    				timerrr.getJSONObject(i).getString("sugang_order_11_kind"),
						    				timerrr.getJSONObject(i).getString("sugang_order_12_kind"),
						    				timerrr.getJSONObject(i).getString("sugang_order_13_kind"),
						    				timerrr.getJSONObject(i).getString("sugang_order_14_kind"),
						    				timerrr.getJSONObject(i).getString("sugang_order_15_kind"),
						    				timerrr.getJSONObject(i).getString("sugang_order_16_kind")};
						    		db.execSQL(sql, bindArgs);
				    			}
				    		}
							db.setTransactionSuccessful();
							db.endTransaction();
							db.close();
							// Redraws the week so the new codes appear in the block badges.
							listshowtimetable();
						}
					    else if (tstr.toString().equals("Http403")) 
					    {
					    	listshowtimetable();
						}
					}
					catch (JSONException ex) 
					{
					}
				}
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				    Throwable arg3) 
				{
				}
			   });
		}
		 
		 
		    /**
		     * One row of the weekly class list, holding the title, HHMM start and end, room,
		     * professor, weekday label and row kind.
		     */
		    class Feed{
		    	private String tname;
		    	private String tstime;
		    	private String tetime;
		    	private String troom;
		    	private String tpname;
		    	private String tweek;
		    	/**
		    	 * Row kind: "1" is the first row of a weekday and "2" a following row. The adapter
		    	 * treats "0" as a label-only row.
		    	 */
		    	private String tchk;
		    	
		    	public Feed(String tname,String tstime,String tetime,String troom,String tpname,String tweek,String tchk){
		    		this.tname=tname;
		    		this.tstime=tstime;
		    		this.tetime=tetime;
		    		this.troom=troom;
		    		this.tpname=tpname;
		    		this.tweek=tweek;
		    		this.tchk=tchk;
		    	}
		    	public String gettname(){
		    	return tname;
		    	}
		    	public String gettstime(){
		    	return tstime;
		    	}
		    	public String gettetime(){
		    	return tetime;
		    	}
		    	public String gettroom(){
		    	return troom;
		    	}
		    	public String gettpname(){
		    	return tpname;
		    	}
		    	public String getweek(){
		    	return tweek;
		    	}
		    	public String getchk(){
		    	return tchk;
		    	}
		    	public void settname(String tname){
		    	this.tname=tname;
		    	}
		    	public void settstime(String tstime){
		    	this.tstime=tstime;
		    	}
		    	public void settetime(String tetime){
		    	this.tetime=tetime;
		    	}
		    	
		    	public void settroom(String troom){
		    	this.troom=troom;
		    	}
		    	public void settpname(String tpname){
		    	this.tpname=tpname;
		    	}
		    	public void setweek(String tweek){
		    	this.tweek=tweek;
		    	}
		    	public void setchk(String tchk){
		    	this.tchk=tchk;
		    	}
		 }    
		    /**
		     * One schedule entry (title, start date-time, push flag), displayed by scFeedAdapter.
		     */
		    class Timetable_SC{
		    	private String scname;
		    	private String sdatetime;
		    	private String push;
		    	
		    	public Timetable_SC(String scname,String sdatetime,String push){
		    		this.scname=scname;
		    		this.sdatetime=sdatetime;
		    		this.push=push;
		    	}
		    	public String getscname(){
		    	return scname;
		    	}
		    	public String getsdatetime(){
		    	return sdatetime;
		    	}
		    	public String getpush(){
		    	return push;
		    	}
		    	public void setcname(String scname){
		    	this.scname=scname;
		    	}
		    	public void setdatetime(String sdatetime){
		    	this.sdatetime=sdatetime;
		    	}
		    	public void setpush(String push){
		    	this.push=push;
		    	}
		}  
		    
		    /**
		     * List adapter for schedule entries, inflating timetable_sc_item for rows that are not
		     * recycled.
		     */
		    private class scFeedAdapter extends ArrayAdapter<Timetable_SC> {
		    	private ArrayList<Timetable_SC> items;

		    	public scFeedAdapter(Context context, int textViewResourceId,ArrayList<Timetable_SC> objects) {
		    	super(context, textViewResourceId, objects);
		    	this.items = objects;
		    	}

		    	@Override
		    	public View getView(int position, View convertView, ViewGroup parent) 
		    	{ 
		    		
		    		View v = convertView; 
		    	if (v == null) 
		    	{ 
		    		LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		    		v = vi.inflate(R.layout.timetable_sc_item, null); 
		    	} 
		    	Timetable_SC p = items.get(position); 
		    	if (p != null) 
		    	{ 
		    		TextView tt = (TextView) v.findViewById(R.id.sctext); 
		    		TextView tt2 = (TextView) v.findViewById(R.id.dttext); 
		    		if (tt != null) 
		    		{
		    			  tt.setText(p.getscname());
		    			
		    		} 
		    		if(tt2 !=null)
		    		{
		    			String mdd=p.getsdatetime();
		    			// A date-time longer than eight characters is shown as "MM.dd" from
		    			// characters 4–8; shorter values are shown unchanged.
		    			if(mdd.length()>8)
		    			{
		    				mdd=mdd.substring(4, 6)+"."+mdd.substring(6, 8);
		    			}
		    			tt2.setText(mdd);
		    		}
		    	} 
		    	return v; 
		    } 
		  }    
		    
		    
		    /**
		     * List adapter for Feed rows. It shows the weekday label and alternating backgrounds
		     * by day, plus the time range, room, course and professor.
		     */
		    private class FeedAdapter extends ArrayAdapter<Feed> {
		    	private ArrayList<Feed> items;

		    	public FeedAdapter(Context context, int textViewResourceId,	ArrayList<Feed> objects) {
		    	super(context, textViewResourceId, objects);
		    	this.items = objects;
		    	}

		    	@Override
		    	public View getView(int position, View convertView, ViewGroup parent) { 
		    	View v = convertView;
		    	// Recycled rows keep their old views, so each branch below sets every field it
		    	// shows, including a blank weekday label.
		    	if (v == null) { 
		    		LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		    		v = vi.inflate(R.layout.timetableitem2, null); 
		    	} 
		    	LinearLayout subline = (LinearLayout) v.findViewById(R.id.subline); 
		    	Feed p = items.get(position); 
		    	if (p != null) 
		    	{ 
		    		if(p.getchk().equals("0")) 
		    		{ 
		    			TextView wd = (TextView) v.findViewById(R.id.wd);
		    			if(wd!=null){ wd.setText(p.getweek()); } 
		    		} 
		    		else 
		    		{ 
		    		   TextView time_TextView = (TextView) v.findViewById(R.id.timetext); 
		    		   TextView room_TextView = (TextView) v.findViewById(R.id.roomtext); 
		    		   TextView sub_TextView = (TextView) v.findViewById(R.id.subtext); 
		    		   TextView pro_TextView = (TextView) v.findViewById(R.id.protext); 
		    		   TextView wd = (TextView) v.findViewById(R.id.wd);
		    		   if(wd!=null) 
		    		   {
		    			   if(p.getchk().equals("1"))// 시작칸
		    			   {
		    				  wd.setText(p.getweek());
		    				  // Rows of weekdays 1, 3 and 5 use the bg1 background and the others
		    				  // bg2, giving alternating bands down the list. The first row of a
		    				  // day uses the plain variant and following rows the _0 variant.
		    				  if(p.getweek().equals(getText(R.string.timetable_string1).toString()) || p.getweek().equals(getText(R.string.timetable_string3).toString()) || p.getweek().equals(getText(R.string.timetable_string5).toString()))
		    				  {
		    					  subline.setBackgroundResource(R.drawable.ttb_month_bg1);
		    				  }
		    				  else
		    				  {
		    					  subline.setBackgroundResource(R.drawable.ttb_month_bg2);
		    				  }
		    			   }
		    			   else
		    			   {
		    				   wd.setText("");
			    			  
			    			   if(p.getweek().equals(getText(R.string.timetable_string1).toString()) || p.getweek().equals(getText(R.string.timetable_string3).toString()) || p.getweek().equals(getText(R.string.timetable_string5).toString()))
		    				  {
		    					  subline.setBackgroundResource(R.drawable.ttb_month_bg1_0);
		    				  }
		    				  else
		    				  {
		    					  subline.setBackgroundResource(R.drawable.ttb_month_bg2_0);
		    				  }
		    				  
		    			   }
		    		   } 
		    		   if(time_TextView!=null)
		    		   {
		    			   // Shown as, e.g., "AM 09:00 - AM 10:50", formed by timechange on the
		    			   // stored HHMM values.
		    			   String timet = timechange(p.gettstime());
		    			   timet=timet+" - ";
		    			   timet=timet+timechange(p.gettetime());
		    			   time_TextView.setText(timet);
		    			   
		    		   } 
		    		   if(room_TextView!=null){ room_TextView.setText(p.gettroom()); } 
		    		   if(sub_TextView!=null){ 
		    		   sub_TextView.setText(p.gettname()); 
		    		   } 
		    		   if(pro_TextView!=null){ 
		    		   pro_TextView.setText(p.gettpname()); } 
		    		} 
		    	} 
		    	return v; 
		    	} 
		    }

}
