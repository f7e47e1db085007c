/*
 * Draws one week of classes as coloured blocks in five weekday columns, Monday to Friday, for the
 * week holding the yyyyMMdd date in mdate. Tapping a block opens a popup with attendance status
 * and a memo. onCreateView parses mdate into cday, labels the hour rows, wires the paging buttons
 * and registers XidCallReceiver, then calls listshowtimetable. listshowtimetable rebuilds the
 * working table nt<mdate> in the xid_menu SQLite database from newtimetable3 and hands off to
 * timetable_refresh, which clears the columns and calls addsay for each empty gap and addtime for
 * each class block. timetable_refresh needs that rebuild first, because it selects the
 * sugang_order column that only listshowtimetable's version of nt<mdate> has. Memo broadcasts
 * either reload the memo text of the open popup or redraw the grid.
 */
package com.bridavan.jju_abookn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.loopj.android.http.PersistentCookieStore;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class timetable_t_fragment extends Fragment {

	public static PersistentCookieStore TimeCookieStore;

	/**
	 * Week anchor date as yyyyMMdd; onCreateView reads it with fixed substrings, so it must be
	 * exactly eight digits, and it also names the table nt<mdate> and is compared with the sdate
	 * of incoming broadcasts.
	 */
	private String mdate = "20230101";
	/**
	 * Bundle key that onCreate checks for a saved date that replaces the one given to newInstance.
	 */
	private static final String KEY_CONTENT = "TestFragment:Content";
	/**
	 * Static view fields like this one and the two buttons are shared by every instance of the
	 * fragment, so each onCreateView overwrites them with its own freshly inflated views.
	 */
	static ScrollView scr1;
	LinearLayout mainlinear, yline;
	LinearLayout col0, col1, col2, col3, col4, col5, col6, col7;
	static LinearLayout[] LineArr = new LinearLayout[42];
	TextView text001, text002, text003, text004, text005, text006, text007,
			text008, text009;
	TextView text010, text011, text012, text013, text014, text015, text016, datetext;
	TextView text1011, text1012, text1013, text1014, text1015;
	static Button fbtn, bbtn;
	/**
	 * Colour index for the next class block, cycled from 1 to 15 by addtime and reset to 0 at the
	 * start of each timetable_refresh, so a redraw repeats the same colours.
	 */
	int imgsun = 0;
	/**
	 * Working date of the shown week; getCurWeek moves it to another weekday on every call, so its
	 * day changes while its week stays the same.
	 */
	Calendar cday = Calendar.getInstance();
	int chkcell = -1;
	String chkcellstr = "";
	static String viewstyle = "list";
	static int startchk;
	String mode = "timetable";
	/**
	 * Week label appended to the date header; listshowtimetable builds it and timetable_refresh
	 * reads it, so a redraw on its own keeps the last label.
	 */
	String jucha = "";
	kisa shinc;
	Handler bthandler;
	/**
	 * Set in onAttach; listshowtimetable and timetable_refresh return at once while it is still
	 * null.
	 */
	public Context tcontext = null;
	/**
	 * Last opened detail popup; the receiver writes memo text into popupView and the popup's close
	 * button dismisses mPopupWindow.
	 */
	PopupWindow mPopupWindow;
	View popupView;

	/**
	 * Sets mdate on the new instance directly rather than through fragment arguments, so
	 * afterwards only onCreate's saved-state check can replace it.
	 */
	public static Fragment newInstance(String sdate) {
		timetable_t_fragment f = new timetable_t_fragment();
		f.mdate = sdate;

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both checks are needed: savedInstanceState is null on a first creation, and even when
		// present the key may be missing.
		if ((savedInstanceState != null)
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
			mdate = savedInstanceState.getString(KEY_CONTENT);
		}
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		tcontext = activity;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the registration made in onCreateView, keeping one registration per created
		// view; Android throws IllegalArgumentException when unregistering a receiver that is not
		// registered.
		getActivity().unregisterReceiver(XidCallReceiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with a null parent, so the root layout parameters are not resolved against the
		// container.
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.timetable_t_fragment, null);

		// Example: mdate 20230306 sets year 2023, month 3 - 1 = 2 because Calendar months start at
		// 0, and day 6.
		cday.set(Calendar.YEAR, Integer.parseInt(mdate.substring(0, 4)));
		cday.set(Calendar.MONTH, Integer.parseInt(mdate.substring(4, 6)) - 1);
		cday.set(Calendar.DATE, Integer.parseInt(mdate.substring(6, 8)));

		mainlinear = (LinearLayout) rootView.findViewById(R.id.mainlinear);
		yline = (LinearLayout) rootView.findViewById(R.id.yline);

		col0 = (LinearLayout) rootView.findViewById(R.id.col0);
		col1 = (LinearLayout) rootView.findViewById(R.id.col1);
		col2 = (LinearLayout) rootView.findViewById(R.id.col2);
		col3 = (LinearLayout) rootView.findViewById(R.id.col3);
		col4 = (LinearLayout) rootView.findViewById(R.id.col4);
		col5 = (LinearLayout) rootView.findViewById(R.id.col5);
		col6 = (LinearLayout) rootView.findViewById(R.id.col6);
		col7 = (LinearLayout) rootView.findViewById(R.id.col7);

		bbtn = (Button) rootView.findViewById(R.id.bbtn);
		fbtn = (Button) rootView.findViewById(R.id.fbtn);
		datetext = (TextView) rootView.findViewById(R.id.datetext);

		scr1 = (ScrollView) rootView.findViewById(R.id.scr1);

		text1011 = (TextView) rootView.findViewById(R.id.text1011);
		text1012 = (TextView) rootView.findViewById(R.id.text1022);
		text1013 = (TextView) rootView.findViewById(R.id.text1033);

		text1014 = (TextView) rootView.findViewById(R.id.text1044);
		text1015 = (TextView) rootView.findViewById(R.id.text1055);

		text001 = (TextView) rootView.findViewById(R.id.text001);
		text002 = (TextView) rootView.findViewById(R.id.text002);
		text003 = (TextView) rootView.findViewById(R.id.text003);
		text004 = (TextView) rootView.findViewById(R.id.text004);
		text005 = (TextView) rootView.findViewById(R.id.text005);
		text006 = (TextView) rootView.findViewById(R.id.text006);
		text007 = (TextView) rootView.findViewById(R.id.text007);
		text008 = (TextView) rootView.findViewById(R.id.text008);
		text009 = (TextView) rootView.findViewById(R.id.text009);
		text010 = (TextView) rootView.findViewById(R.id.text010);
		text011 = (TextView) rootView.findViewById(R.id.text011);
		text012 = (TextView) rootView.findViewById(R.id.text012);
		text013 = (TextView) rootView.findViewById(R.id.text013);
		text014 = (TextView) rootView.findViewById(R.id.text014);
		text015 = (TextView) rootView.findViewById(R.id.text015);
		text016 = (TextView) rootView.findViewById(R.id.text016);

		// Each row label pairs a period number with its hour: period n sits at (8 + n):00, so 0 is
		// 08:00 and 15 is 23:00, the same 08:00 origin that timetable_refresh uses for its grid.
		text001.setText("0" + getText(R.string.chmsg_str62).toString()
				+ "\n08:00");
		text002.setText("1" + getText(R.string.chmsg_str62).toString()
				+ "\n09:00");
		text003.setText("2" + getText(R.string.chmsg_str62).toString()
				+ "\n10:00");
		text004.setText("3" + getText(R.string.chmsg_str62).toString()
				+ "\n11:00");
		text005.setText("4" + getText(R.string.chmsg_str62).toString()
				+ "\n12:00");
		text006.setText("5" + getText(R.string.chmsg_str62).toString()
				+ "\n13:00");
		text007.setText("6" + getText(R.string.chmsg_str62).toString()
				+ "\n14:00");

		text008.setText("7" + getText(R.string.chmsg_str62).toString()
				+ "\n15:00");
		text009.setText("8" + getText(R.string.chmsg_str62).toString()
				+ "\n16:00");
		text010.setText("9" + getText(R.string.chmsg_str62).toString()
				+ "\n17:00");
		text011.setText("10" + getText(R.string.chmsg_str62).toString()
				+ "\n18:00");
		text012.setText("11" + getText(R.string.chmsg_str62).toString()
				+ "\n19:00");
		text013.setText("12" + getText(R.string.chmsg_str62).toString()
				+ "\n20:00");
		text014.setText("13" + getText(R.string.chmsg_str62).toString()
				+ "\n21:00");
		text015.setText("14" + getText(R.string.chmsg_str62).toString()
				+ "\n22:00");
		text016.setText("15" + getText(R.string.chmsg_str62).toString()
				+ "\n23:00");

		// The back and forward buttons only broadcast a request with gubun back or forw;
		// setPackage limits delivery to receivers in this app, and the receiver of
		// com.xidsys.timetable.main does the actual paging.
		bbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			Intent intent = new Intent();
			intent.setAction("com.xidsys.timetable.main");
			intent.putExtra("gubun", "back");
			intent.setPackage(getActivity().getPackageName());
			getActivity().sendBroadcast(intent);
			}
		});

		fbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("com.xidsys.timetable.main");
				intent.putExtra("gubun", "forw");
				intent.setPackage(getActivity().getPackageName());
				getActivity().sendBroadcast(intent);
			}
		});

		// Every instance listens for the same com.xidsys.timetable.memo action; the receiver
		// itself drops broadcasts whose sdate is not this instance's mdate.
		IntentFilter intent_filter = new IntentFilter(
				"com.xidsys.timetable.memo");
		// From API 26 the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts sent by
		// other apps do not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			getActivity().registerReceiver(XidCallReceiver, intent_filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(XidCallReceiver, intent_filter);
		}

		shinc = new kisa();
		// The table is rebuilt and drawn before the view is returned, so the grid is already
		// filled when it first appears.
		startchk = 0;
		listshowtimetable();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// Moves cday to the given weekday (1 = Monday ... 7 = Sunday) of its week and returns it as MMdd.
	public String getCurWeek(int day) {
		// Which week DAY_OF_WEEK lands in follows the Calendar's first day of week, so when mdate
		// falls on a Sunday the Monday returned depends on the default locale.
		SimpleDateFormat formatter = new SimpleDateFormat("MMdd");

		String sYear, sMonth, sDay;
		sYear = String.format("%04d", cday.get(Calendar.YEAR));
		sMonth = String.format("%02d", cday.get(Calendar.MONTH) + 1);
		sDay = String.format("%02d", cday.get(Calendar.DATE));

		switch (day) {
		case 1:
			cday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			break;
		case 2:
			cday.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
			break;
		case 3:
			cday.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
			break;
		case 4:
			cday.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
			break;
		case 5:
			cday.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
			break;
		case 6:
			cday.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
			break;
		case 7:
			cday.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			break;
		}

		sYear = String.format("%04d", cday.get(Calendar.YEAR));
		sMonth = String.format("%02d", cday.get(Calendar.MONTH) + 1);
		sDay = String.format("%02d", cday.get(Calendar.DATE));

		// Returns only month and day, e.g. day 3 for the week of 2023-03-06 yields 0308; callers
		// match this against sugang_order_date and build MM/dd labels from it.
		return formatter.format(cday.getTime());
	}

	public void listshowtimetable() {
		if (tcontext == null) {
			return;
		}

		// Shows the grid again before rebuilding it.
		yline.setVisibility(View.VISIBLE);
		scr1.setVisibility(View.VISIBLE);

		String ntsql = "create table if not exists nt"
				+ mdate
				+ "(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_name TEXT,professor_id TEXT,professor_name TEXT,class_room TEXT,sugang_week_info_num TEXT,sugang_string_time TEXT,sugang_starttime TEXT,sugang_endtime TEXT,sugang_order_date TEXT,day TEXT,sugang_sub_code TEXT,sugang_order TEXT);";

		// nt<mdate> is a per-week working copy: it is dropped and recreated on every call, so rows
		// from earlier runs never pile up.
		String dntsql = "drop table if exists nt" + mdate;

		SQLiteDatabase mydb = getActivity().openOrCreateDatabase("xid_menu",
				Context.MODE_PRIVATE, null);
		mydb.execSQL(dntsql);

		// newtimetable3 is created when missing so that the queries below return no rows instead
		// of failing on a fresh database.
		mydb.execSQL("create table if not exists newtimetable3(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_name TEXT,professor_id TEXT,professor_name TEXT,class_room TEXT,sugang_week_info_num TEXT,sugang_string_time TEXT,sugang_starttime TEXT,sugang_endtime TEXT,sugang_order_date TEXT,day TEXT,sugang_order TEXT,modi TEXT);");
		mydb.execSQL(ntsql);

		// timetable_ch is created here because the status badge and the popup in addtime query it.
		mydb.execSQL("create table if not exists timetable_ch(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,ch1 TEXT,ch2 TEXT,ch3 TEXT,ch4 TEXT,ch5 TEXT,ch6 TEXT,ch7 TEXT,ch8 TEXT,ch9 TEXT,ch10 TEXT,ch11 TEXT,ch12 TEXT,ch13 TEXT,ch14 TEXT,ch15 TEXT,ch16 TEXT);");

		// Reset so a week with no row whose modi is 0 shows no week label.
		jucha = "";

		// Loops from Monday (1) to Saturday (6), although timetable_refresh draws only days 1 to
		// 5.
		for (int i = 1; i < 7; i++) {
			// Rows come ordered by start time so the block grouping below sees each day's classes
			// in order; the HHmm text sorts correctly as long as every time has four digits.
			Cursor cursor = mydb.rawQuery("select * from newtimetable3 where sugang_order_date='" + getCurWeek(i) + "'  order by sugang_starttime", null);
			cursor.moveToFirst();

			String preclass = "";
			// uid numbers the blocks of one day and restarts at 0 for each new day.
			int uid = 0;
			int start = 0, end = 0;
			int preendtime = 0, curstarttime = 0, curendtime = 0;
			
			for (int j = 0; j < cursor.getCount(); j++) {
				String starttime = cursor.getString(8);
				String endtime = cursor.getString(9);
				String sss = cursor.getString(1);
				// Example: ABC-101-01 splits into three parts.
				String[] ssss = sss.split("-");
				if (ssss.length >= 4) {
					sss = ssss[2];
				}

				// Drop the last "-" part of the course code
				if (ssss.length != 0) {
					// Continuing the example, ABC-101-01 becomes ABC-101; a code with no dash
					// stays whole because the inner loop does not run.
					sss = ssss[0];
					for (int k = 1; k < ssss.length - 1; k++) {
						sss = sss + "-" + ssss[k];
					}
				}
				// Times are HHmm strings turned into minutes since midnight, e.g. 0930 gives 9 *
				// 60 + 30 = 570.
				if (endtime.length() > 3) {
					start = Integer.parseInt(starttime.substring(0, 2)) * 60 + Integer.parseInt(starttime.substring(2, 4));
				} else {
					start = 0;
				}
				curstarttime = start;
				end = Integer.parseInt(endtime.substring(0, 2)) * 60 + Integer.parseInt(endtime.substring(2, 4));
				curendtime = end;
				// A new block starts for another course or after a gap of more than 20 minutes
				if (!preclass.equals(sss)) {
					uid += 1;
					preclass = sss;
					preendtime = curendtime;
				} else {
					// Example: the same course from 09:00 to 09:50 and then from 10:00 to 10:50
					// leaves a gap of 600 - 590 = 10 minutes, so both rows keep one uid and later
					// merge into a single block; a 30-minute gap would start a new uid, and
					// through Math.abs so would an overlap of more than 20 minutes.
					if (Math.abs(curstarttime - preendtime) > 20) {
						uid += 1;
					}

					preendtime = curendtime;
				}

				// The block number is appended with no separator, e.g. ABC-101 in block 1 becomes
				// ABC-1011; timetable_refresh groups on this value to merge rows into one block.
				sss = sss + uid;
				String chkw = "0";
				// Column 13 is modi in newtimetable3's declared layout; the count check makes a
				// table without that column behave as if modi were 0.
				if (cursor.getColumnCount() > 13) {
					chkw = cursor.getString(13);
				}
				// Each row whose modi is 0 overwrites jucha with its sugang_order from column 12,
				// so the last such row of the week decides the header label.
				if (chkw.equals("0")) {
					jucha = "(" + cursor.getString(12) + "\uc8fc" + "\ucc28)";
				}
				// day is stored as the loop index i, which timetable_refresh filters on, not
				// copied from the source row.
				mydb.execSQL("insert into nt"+ mdate + "(sugang_code,sugang_name,professor_id,professor_name,class_room,sugang_week_info_num,sugang_string_time,sugang_starttime,sugang_endtime,sugang_order_date,day,sugang_sub_code,sugang_order ) values('"+ cursor.getString(1) + "','" + cursor.getString(2)
							+ "','" + cursor.getString(3) + "','"+ cursor.getString(4) + "','" + cursor.getString(5)
							+ "','" + cursor.getString(6) + "','"+ cursor.getString(7) + "','" + cursor.getString(8)
							+ "','" + cursor.getString(9) + "','"+ cursor.getString(10) + "','" + i + "','"+ sss + "','" + cursor.getString(12) + "');");

				cursor.moveToNext();
			}
			cursor.close();
		}
		mydb.close();

		// Drawing starts only after nt<mdate> is fully written and the database is closed.
		timetable_refresh();

	}

	public void timetable_refresh() {
		if (tcontext == null) {
			return;
		}

		// Reset so block colours start again from 1 on every redraw.
		imgsun = 0;

		LinearLayout coli = null;
		// Only columns 1 to 5 are cleared; col0 and the remaining columns keep their children.
		for (int i = 0; i < 5; i++) {
			switch (i) {
			case 0:
				coli = col1;
				break;
			case 1:
				coli = col2;
				break;
			case 2:
				coli = col3;
				break;
			case 3:
				coli = col4;
				break;
			case 4:
				coli = col5;
				break;
			}
			int childCount = coli.getChildCount();
			// Index 0 is removed childCount times because the remaining children shift down after
			// each removal.
			for (int j = 0; j < childCount; j++) {
				coli.removeView(coli.getChildAt(0));
			}
		}

		// Example: for the week of 2023-03-06 the header reads 03/06 ~ 03/10 followed by jucha.
		String sString = getCurWeek(1);
		String eString = getCurWeek(5);
		String sString2 = sString.substring(0, 2) + "/" + sString.substring(2, 4);
		String eString2 = eString.substring(0, 2) + "/" + eString.substring(2, 4);
		datetext.setText(sString2 + " ~ " + eString2 + " " + jucha);

		text1011.setText(tcontext.getText(R.string.sub3_string1).toString() + "\n" + getCurWeek(1).substring(0, 2) + "/" + getCurWeek(1).substring(2, 4));
		text1012.setText(tcontext.getText(R.string.sub3_string2).toString() + "\n" + getCurWeek(2).substring(0, 2) + "/" + getCurWeek(2).substring(2, 4));
		text1013.setText(tcontext.getText(R.string.sub3_string3).toString() + "\n" + getCurWeek(3).substring(0, 2) + "/" + getCurWeek(3).substring(2, 4));
		text1014.setText(tcontext.getText(R.string.sub3_string4).toString() + "\n" + getCurWeek(4).substring(0, 2) + "/" + getCurWeek(4).substring(2, 4));
		text1015.setText(tcontext.getText(R.string.sub3_string5).toString() + "\n" + getCurWeek(5).substring(0, 2) + "/" + getCurWeek(5).substring(2, 4));

		// Grid units are tenths of an hour counted from midnight: 80 is 08:00 and 240 is 24:00, so
		// a day spans 160 units.
		int start, end;
		int firststart = 240;
		int endtime = 80;

		SQLiteDatabase mydb = tcontext.openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE, null);
		// This has no effect when listshowtimetable has already created the table with its extra
		// sugang_order column.
		mydb.execSQL("create table if not exists nt"+ mdate+ "(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_name TEXT,professor_id TEXT,professor_name TEXT,class_room TEXT,sugang_week_info_num TEXT,sugang_string_time TEXT,sugang_starttime TEXT,sugang_endtime TEXT,sugang_order_date TEXT,day TEXT,sugang_sub_code TEXT);");

		for (int i = 1; i < 6; i++) {
			// One row per block id for the day, ordered by start time so the gaps are worked out
			// from top to bottom.
			Cursor cursor1 = mydb.rawQuery("select sugang_sub_code from nt" + mdate + " where day='" + Integer.toString(i)+ "' group by sugang_sub_code  order by sugang_starttime", null);
			cursor1.moveToFirst();
			// Each day starts at 08:00 (80), so the first spacer runs from 08:00 down to the first
			// block.
			endtime = 80;
			for (int j = 0; j < cursor1.getCount(); j++) {
				// Aggregates all rows of one block: min start and max end give the merged block's
				// span, while the other selected columns are bare values taken from one row of the
				// group.
				Cursor cursor = mydb.rawQuery("select sugang_code,sugang_name,professor_name,class_room,min(sugang_starttime),max(sugang_endtime),sugang_sub_code,sugang_order_date,sugang_order from nt"+ mdate + " where sugang_sub_code='"+ cursor1.getString(0) + "' and day='"+ Integer.toString(i) + "' group by sugang_sub_code", null);
				cursor.moveToFirst();
				
				// A block id with no rows for this day is skipped, and cursor1 is advanced before
				// continue so the same id is not read again.
				if (cursor.getCount() == 0) {
					cursor.close();
					cursor1.moveToNext();
					continue;
				} else {
					// Time in units of 1/10 hour, minutes rounded down to 10-minute steps
					start = Integer.parseInt(cursor.getString(4).substring(0, 2)) * 10 + (int) ((Integer.parseInt(cursor.getString(4).substring(2, 4)) / 10) * 1.67);
					end = Integer.parseInt(cursor.getString(5).substring(0, 2)) * 10 + (int) ((Integer.parseInt(cursor.getString(5).substring(2, 4)) / 10) * 1.67);
					firststart = firststart >= start ? start : firststart;
					// A block is drawn only if it starts at or after the previous block's end; an
					// overlapping block is not drawn and endtime stays put. Example: with endtime
					// 80 and a block from 90 (09:00) to 108 (10:50), a 10-unit spacer and an
					// 18-unit block are added and endtime becomes 108.
					if (endtime <= start) {
						addsay(i, start - endtime);
						// Arguments, in order: course name and room for the cell, the multi-line
						// detail text for the popup, the course code, start and end keys built as
						// MMdd plus HHmm (e.g. 03060930), and sugang_order.
						addtime(i,end - start,cursor.getString(1),cursor.getString(3),tcontext.getText(R.string.sub3_string10).toString() 
						+ " : " + cursor.getString(1) + "\n" + tcontext.getText(R.string.sub3_string11).toString() + " : " + cursor.getString(4).substring(0, 2) + ":" + cursor.getString(4).substring(2, 4)
						+ "~" + cursor.getString(5).substring(0, 2) + ":" + cursor.getString(5).substring(2, 4) + "\n" + tcontext.getText(R.string.chmsg_str63).toString() + " : "
						+ cursor.getString(2) + "\n" + tcontext.getText(R.string.sub3_string12).toString()+ " : " + cursor.getString(3), cursor.getString(0), cursor.getString(7) + cursor.getString(4),
						cursor.getString(7) + cursor.getString(5), cursor.getString(8));
						endtime = end;
					}
				}
				cursor.close();
				cursor1.moveToNext();

			}
			cursor1.close();
			// Fills the rest of the day down to 24:00, e.g. 240 - 108 = 132 units after a block
			// that ends at 10:50.
			addsay(i, 240 - endtime);

		}
		mydb.close();
	}

	/**
	 * Adds an empty spacer of min grid units to one weekday column.
	 */
	public void addsay(int day, int min) {
		LinearLayout coli = null;
		switch (day) {
		case 1:
			coli = col1;
			break;
		case 2:
			coli = col2;
			break;
		case 3:
			coli = col3;
			break;
		case 4:
			coli = col4;
			break;
		case 5:
			coli = col5;
			break;
		}
		// Each unit is 2400 / 160 = 15 pixels, so the 160-unit day is 2400 pixels tall and one
		// hour of 10 units is 150 pixels.
		int height = (int) (2400 / 160f * min);
		// Days outside 1 to 5 return here, before coli, which stays null for them, is used.
		if (day > 5 || day < 1) {
			return;
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		LinearLayout ll = new LinearLayout(tcontext);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(params);
		ll.setBackgroundDrawable(tcontext.getResources().getDrawable(R.drawable.time0));

		// A zero-length gap adds nothing, so back-to-back blocks sit directly against each other.
		if (min != 0) {
			coli.addView(ll);
		}
	}

	/**
	 * Builds one class cell of min units, a vertical stack of a memo marker row, the name, the
	 * room and a status row, plus tap handlers that open the detail popup.
	 */
	public void addtime(int day, int min, String timename, String classroom, String sangtext, String sugang_code,
			String starttime, String endtime, String sugang_order) {

		// Cycles from 1 to 15: the sixteenth block since the last refresh gets colour 1 again; the
		// value picks both the room text colour and the background drawable below.
		imgsun++;
		if (imgsun > 15) {
			imgsun = 1;
		}

		int height = (int) (2400 / 160f * min);
		LinearLayout coli = null;
		switch (day) {
		case 1:
			coli = col1;
			break;
		case 2:
			coli = col2;
			break;
		case 3:
			coli = col3;
			break;
		case 4:
			coli = col4;
			break;
		case 5:
			coli = col5;
			break;
		}
		// This return comes after imgsun has already been advanced, so an out-of-range day still
		// uses up a colour.
		if (day > 5 || day < 1) {
			return;
		}

		// The name and room texts split the cell's free height through equal weights.
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params2.weight = 1;

		TextView text1 = new TextView(tcontext);
		text1.setLayoutParams(params2);
		text1.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		text1.setText(timename);

		text1.setTextColor(Color.parseColor("#000000"));
		text1.setTextSize(11);
		text1.setTypeface(null, Typeface.BOLD);
		// Blocks of one hour or less (10 units, 150 pixels) keep the name on a single line.
		if (min <= 10) {
			text1.setSingleLine(true);
		} else {
			text1.setSingleLine(false);
		}
		text1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap inflates a new popup and replaces popupView and mPopupWindow, which the
				// receiver and the close button then use.
				popupView = getLayoutInflater().inflate(R.layout.timetable_msg, null);
				mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				mPopupWindow.setFocusable(true);
				mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				TextView stext = (TextView) popupView.findViewById(R.id.stext1);
				stext.setText(sangtext);
				TextView memotext = (TextView) popupView.findViewById(R.id.memotext);
				ListView mlist = (ListView) popupView.findViewById(R.id.mlist);
				LinearLayout linestatus = (LinearLayout) popupView.findViewById(R.id.linestatus);
				LinearLayout linestatus2 = (LinearLayout) popupView.findViewById(R.id.linestatus2);

				SQLiteDatabase mydb2 = tcontext.openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
				mydb2.execSQL("CREATE TABLE if not exists timetable_memos(memo_num TEXT,sugang_code TEXT,memo TEXT,sdatetime TEXT,edatetime TEXT,push TEXT)");
				mydb2.execSQL("CREATE TABLE if not exists timetable_sch(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sc TEXT,sdatetime TEXT,edatetime TEXT,push TEXT)");

				Button statusbtn = (Button) popupView.findViewById(R.id.statusbtn);
				// Both status rows start hidden and appear only when a matching status row exists
				// for the current studentgubun.
				statusbtn.setEnabled(false);
				linestatus.setVisibility(View.GONE);
				linestatus2.setVisibility(View.GONE);

				// For studentgubun 1 the status code is read from column ch<sugang_order> of
				// timetable_ch, e.g. sugang_order 3 reads ch3; the table declares ch1 to ch16.
				if (Xidstory_main.studentgubun == 1) {
					Cursor CCursor = mydb2.rawQuery("select ch" + sugang_order + " from timetable_ch where sugang_code='" + sugang_code + "'", null);
					CCursor.moveToFirst();

					if (CCursor.getCount() != 0) {
						linestatus.setVisibility(View.VISIBLE);
						String ch1 = CCursor.getString(0);
						// NONE, 0, 1, 11 and 21 get white text on a filled background; 3/13/23,
						// 4/14/24 and 92 each get their own label; any other code falls through to
						// the last label.
						if (ch1.equals("NONE") || ch1.equals("0") || ch1.equals("1") || ch1.equals("11") || ch1.equals("21")) {
							statusbtn.setTextColor(Color.parseColor("#ffffff"));
							if (ch1.equals("NONE")) {
								statusbtn.setText(tcontext.getText(R.string.sub3_string21).toString());
								statusbtn.setBackgroundDrawable(tcontext.getResources().getDrawable(R.drawable.timetable_b02));
							} else {
								statusbtn.setText(tcontext.getText(R.string.sub3_string19).toString());
								statusbtn.setBackgroundDrawable(tcontext.getResources().getDrawable(R.drawable.timetable_b03));
							}
						} else if (ch1.equals("3") || ch1.equals("13") || ch1.equals("23")) {
							statusbtn.setTextColor(Color.parseColor("#33a2c5"));
							statusbtn.setBackgroundDrawable(tcontext.getResources().getDrawable(R.drawable.timetable_b00));
							statusbtn.setText(tcontext.getText(R.string.sub3_string18).toString());
						} else if (ch1.equals("4") || ch1.equals("14") || ch1.equals("24")) {
							statusbtn.setTextColor(Color.parseColor("#33a2c5"));
							statusbtn.setBackgroundDrawable(tcontext.getResources().getDrawable(R.drawable.timetable_b00));
							statusbtn.setText(tcontext.getText(R.string.sub3_string22).toString());
						} else if (ch1.equals("92")) {
							statusbtn.setTextColor(Color.parseColor("#33a2c5"));
							statusbtn.setBackgroundDrawable(tcontext.getResources().getDrawable(R.drawable.timetable_b00));
							statusbtn.setText("출석(공결)");
						} else {
							statusbtn.setTextColor(Color.parseColor("#33a2c5"));
							statusbtn.setBackgroundDrawable(tcontext.getResources().getDrawable(R.drawable.timetable_b00));
							statusbtn.setText(tcontext.getText(R.string.sub3_string17).toString());

						}
					}

					CCursor.close();
				}

				// For studentgubun 20 the sugang_week_info_num of this code and session is looked
				// up in newtimetable3 and then used to read counts from timetable_ch2; with no
				// session row kkk stays empty and matches only rows with an empty key.
				if (Xidstory_main.studentgubun == 20) {
					Cursor CCursor = mydb2.rawQuery("select sugang_week_info_num from newtimetable3  where sugang_code='" + sugang_code + "' and sugang_order='" + sugang_order + "'", null);
					CCursor.moveToFirst();
					String kkk = CCursor.getCount() != 0 ? CCursor.getString(0) : "";
					CCursor.close();

					CCursor = mydb2.rawQuery("select ch,gg,jt,gh,mi from timetable_ch2 where sugang_week_info_num='" + kkk + "'", null);
					CCursor.moveToFirst();

					if (CCursor.getCount() != 0) {
						linestatus2.setVisibility(View.VISIBLE);
						final TextView statustext1 = (TextView) popupView.findViewById(R.id.statustext1);
						final TextView statustext2 = (TextView) popupView.findViewById(R.id.statustext2);
						final TextView statustext3 = (TextView) popupView.findViewById(R.id.statustext3);
						final TextView statustext4 = (TextView) popupView.findViewById(R.id.statustext4);
						statustext1.setText(CCursor.getString(0));
						// The second figure is gg plus jt parsed as integers, e.g. 2 and 1 show 3.
						statustext2.setText(Integer.toString(Integer.parseInt(CCursor.getString(1)) + Integer.parseInt(CCursor.getString(2))));
						statustext3.setText(CCursor.getString(3));
						statustext4.setText(CCursor.getString(4));

						// Tapping the count row opens sangse with this class's code, name, week
						// key and session, plus a summary line built from three of the shown
						// counts.
						linestatus2.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								String sangtext = "출석: " + statustext1.getText().toString() + "  지각: " + statustext2.getText().toString() + "  결석: " + statustext3.getText().toString();
								String[] sclass = new String[1];
								sclass[0] = sugang_code;

								Intent intent = new Intent(getActivity(), sangse.class);
								intent.putExtra("gubun", "week");
								intent.putExtra("classid", sugang_code);
								intent.putExtra("classname", timename);
								intent.putExtra("roomno", kkk);
								intent.putExtra("uid", sugang_order);
								intent.putExtra("uname", "1");
								intent.putExtra("sangtext", sangtext);
								intent.putExtra("sclass", sclass);
								startActivity(intent);

							}
						});
					}
					CCursor.close();
				}

				// Memos are matched on the course code plus the exact start and end keys, so a
				// memo belongs to one dated block.
				Cursor bCursor = mydb2.rawQuery("select memo from timetable_memos where sugang_code='" + sugang_code + "' and sdatetime='" + starttime + "' and edatetime='" + endtime + "'", null);
				bCursor.moveToFirst();
				if (bCursor.getCount() > 0) {
					memotext.setText(bCursor.getString(0));
				} else {
					memotext.setText("메모가 없습니다.");
				}
				bCursor.close();

				Button closebtn = (Button) popupView.findViewById(R.id.okbtn);
				// Closing redraws the grid so that a memo marker added or removed in the meantime
				// shows up.
				closebtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();

						timetable_refresh();

					}
				});

				Button memobtn = (Button) popupView.findViewById(R.id.memobutton);
				// Opens the memo editor with the same keys the receiver later matches, and passes
				// mdate as sdate, the value the receiver compares with incoming broadcasts.
				memobtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent intent = new Intent(tcontext, timetable_memo.class);
						intent.putExtra("sdate", mdate);
						intent.putExtra("sugang_code", sugang_code);
						intent.putExtra("starttime", starttime);
						intent.putExtra("endtime", endtime);
						startActivityForResult(intent, 0);

					}
				});

			}
		});

		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params3.weight = 1;

		TextView text2 = new TextView(tcontext);
		text2.setLayoutParams(params3);
		text2.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		text2.setText(classroom);

		// Room text colour follows imgsun, which is always between 1 and 15 at this point, so
		// exactly one case applies.
		switch (imgsun) {
		case 1:
			text2.setTextColor(Color.parseColor("#9B2D2A"));
			break;
		case 2:
			text2.setTextColor(Color.parseColor("#498113"));
			break;
		case 3:
			text2.setTextColor(Color.parseColor("#2D4D91"));
			break;
		case 4:
			text2.setTextColor(Color.parseColor("#A15329"));
			break;
		case 5:
			text2.setTextColor(Color.parseColor("#3D853D"));
			break;
		case 6:
			text2.setTextColor(Color.parseColor("#5046A4"));
			break;
		case 7:
			text2.setTextColor(Color.parseColor("#C0943A"));
			break;
		case 8:
			text2.setTextColor(Color.parseColor("#1C7958"));
			break;
		case 9:
			text2.setTextColor(Color.parseColor("#583881"));
			break;
		case 10:
			text2.setTextColor(Color.parseColor("#B8A334"));
			break;
		case 11:
			text2.setTextColor(Color.parseColor("#2B939D"));
			break;
		case 12:
			text2.setTextColor(Color.parseColor("#8F469A"));
			break;
		case 13:
			text2.setTextColor(Color.parseColor("#839F2B"));
			break;
		case 14:
			text2.setTextColor(Color.parseColor("#2B658B"));
			break;
		case 15:
			text2.setTextColor(Color.parseColor("#6F6F6F"));
			break;
		}

		text2.setTextSize(10);
		text2.setSingleLine(true);
		// The room text opens the same popup as the name text; the one difference is that a found
		// memo here also gets a scrolling movement method.
		text2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupView = getLayoutInflater().inflate(R.layout.timetable_msg, null);
				mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				mPopupWindow.setFocusable(true);
				mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				TextView stext = (TextView) popupView.findViewById(R.id.stext1);
				stext.setText(sangtext);
				TextView memotext = (TextView) popupView.findViewById(R.id.memotext);
				ListView mlist = (ListView) popupView.findViewById(R.id.mlist);
				LinearLayout linestatus = (LinearLayout) popupView.findViewById(R.id.linestatus);
				LinearLayout linestatus2 = (LinearLayout) popupView.findViewById(R.id.linestatus2);

				SQLiteDatabase mydb2 = tcontext.openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
				mydb2.execSQL("CREATE TABLE if not exists timetable_memos(memo_num TEXT,sugang_code TEXT,memo TEXT,sdatetime TEXT,edatetime TEXT,push TEXT)");
				mydb2.execSQL("CREATE TABLE if not exists timetable_sch(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sc TEXT,sdatetime TEXT,edatetime TEXT,push TEXT)");

				Button statusbtn = (Button) popupView.findViewById(R.id.statusbtn);
				statusbtn.setEnabled(false);
				linestatus.setVisibility(View.GONE);
				linestatus2.setVisibility(View.GONE);

				if (Xidstory_main.studentgubun == 1) {
					Cursor CCursor = mydb2.rawQuery("select ch" + sugang_order + " from timetable_ch where sugang_code='" + sugang_code + "'", null);
					CCursor.moveToFirst();

					if (CCursor.getCount() != 0) {
						linestatus.setVisibility(View.VISIBLE);
						String ch1 = CCursor.getString(0);
						if (ch1.equals("NONE") || ch1.equals("0") || ch1.equals("1") || ch1.equals("11") || ch1.equals("21")) {
							statusbtn.setTextColor(Color.parseColor("#ffffff"));
							if (ch1.equals("NONE")) {
								statusbtn.setText(tcontext.getText(R.string.sub3_string21).toString());
								statusbtn.setBackgroundDrawable(tcontext.getResources().getDrawable(R.drawable.timetable_b02));
							} else {
								statusbtn.setText(tcontext.getText(R.string.sub3_string19).toString());
								statusbtn.setBackgroundDrawable(tcontext.getResources().getDrawable(R.drawable.timetable_b03));
							}
						} else if (ch1.equals("3") || ch1.equals("13") || ch1.equals("23")) {
							statusbtn.setTextColor(Color.parseColor("#33a2c5"));
							statusbtn.setBackgroundDrawable(tcontext.getResources().getDrawable(R.drawable.timetable_b00));
							statusbtn.setText(tcontext.getText(R.string.sub3_string18).toString());
						} else if (ch1.equals("4") || ch1.equals("14") || ch1.equals("24")) {
							statusbtn.setTextColor(Color.parseColor("#33a2c5"));
							statusbtn.setBackgroundDrawable(tcontext.getResources().getDrawable(R.drawable.timetable_b00));
							statusbtn.setText(tcontext.getText(R.string.sub3_string22).toString());
						} else if (ch1.equals("92")) {
							statusbtn.setTextColor(Color.parseColor("#33a2c5"));
							statusbtn.setBackgroundDrawable(tcontext.getResources().getDrawable(R.drawable.timetable_b00));
							statusbtn.setText("출석(공결)");
						} else {
							statusbtn.setTextColor(Color.parseColor("#33a2c5"));
							statusbtn.setBackgroundDrawable(tcontext.getResources().getDrawable(R.drawable.timetable_b00));
							statusbtn.setText(tcontext.getText(R.string.sub3_string17).toString());
						}
					}
					CCursor.close();
				}

				if (Xidstory_main.studentgubun == 20) {
					Cursor CCursor = mydb2.rawQuery("select sugang_week_info_num from newtimetable3  where sugang_code='" + sugang_code + "' and sugang_order='" + sugang_order + "'", null);
					CCursor.moveToFirst();
					String kkk = CCursor.getCount() != 0 ? CCursor.getString(0) : "";
					CCursor.close();

					CCursor = mydb2.rawQuery("select ch,gg,jt,gh,mi from timetable_ch2 where sugang_week_info_num='" + kkk + "'", null);
					CCursor.moveToFirst();

					if (CCursor.getCount() != 0) {
						linestatus2.setVisibility(View.VISIBLE);
						final TextView statustext1 = (TextView) popupView.findViewById(R.id.statustext1);
						final TextView statustext2 = (TextView) popupView.findViewById(R.id.statustext2);
						final TextView statustext3 = (TextView) popupView.findViewById(R.id.statustext3);
						final TextView statustext4 = (TextView) popupView.findViewById(R.id.statustext4);
						statustext1.setText(CCursor.getString(0));
						statustext2.setText(Integer.toString(Integer.parseInt(CCursor.getString(1)) + Integer.parseInt(CCursor.getString(2))));
						statustext3.setText(CCursor.getString(3));
						statustext4.setText(CCursor.getString(4));

						linestatus2.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								String sangtext = "출석: " + statustext1.getText().toString() + "  지각: " + statustext2.getText().toString() + "  결석: " + statustext3.getText().toString();
								String[] sclass = new String[1];
								sclass[0] = sugang_code;

								Intent intent = new Intent(getActivity(), sangse.class);
								intent.putExtra("gubun", "week");
								intent.putExtra("classid", sugang_code);
								intent.putExtra("classname", timename);
								intent.putExtra("roomno", kkk);
								intent.putExtra("uid", sugang_order);
								intent.putExtra("uname", "1");
								intent.putExtra("sangtext", sangtext);
								intent.putExtra("sclass", sclass);
								startActivity(intent);

							}
						});
					}
					CCursor.close();
				}

				Cursor bCursor = mydb2.rawQuery("select memo from timetable_memos where sugang_code='" + sugang_code + "' and sdatetime='" + starttime + "' and edatetime='" + endtime + "'", null);
				bCursor.moveToFirst();
				if (bCursor.getCount() > 0) {
					memotext.setText(bCursor.getString(0));
					memotext.setMovementMethod(new ScrollingMovementMethod());
				} else {
					memotext.setText("메모가 없습니다.");
				}
				bCursor.close();

				Button closebtn = (Button) popupView.findViewById(R.id.okbtn);
				closebtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
						timetable_refresh();
					}
				});

				Button memobtn = (Button) popupView.findViewById(R.id.memobutton);
				memobtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent intent = new Intent(tcontext, timetable_memo.class);
						intent.putExtra("sdate", mdate);
						intent.putExtra("sugang_code", sugang_code);
						intent.putExtra("starttime", starttime);
						intent.putExtra("endtime", endtime);
						startActivityForResult(intent, 0);

					}
				});
			}
		});

		// Cell height uses the same 15 pixels per unit as addsay, e.g. an 18-unit block is 270
		// pixels tall.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);

		LinearLayout ll = new LinearLayout(tcontext);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(params);

		switch (imgsun) {
		case 1:
			ll.setBackground(ContextCompat.getDrawable(tcontext,R.drawable.time1));
			break;
		case 2:
			ll.setBackground(ContextCompat.getDrawable(tcontext,R.drawable.time2));
			break;
		case 3:
			ll.setBackground(ContextCompat.getDrawable(tcontext,R.drawable.time3));
			break;
		case 4:
			ll.setBackground(ContextCompat.getDrawable(tcontext,R.drawable.time4));
			break;
		case 5:
			ll.setBackground(ContextCompat.getDrawable(tcontext,R.drawable.time5));
			break;
		case 6:
			ll.setBackground(ContextCompat.getDrawable(tcontext,R.drawable.time6));
			break;
		case 7:
			ll.setBackground(ContextCompat.getDrawable(tcontext,R.drawable.time7));
			break;
		case 8:
			ll.setBackground(ContextCompat.getDrawable(tcontext,R.drawable.time8));
			break;
		case 9:
			ll.setBackground(ContextCompat.getDrawable(tcontext,R.drawable.time9));
			break;
		case 10:
			ll.setBackground(ContextCompat.getDrawable(tcontext,R.drawable.time10));
			break;
		case 11:
			ll.setBackground(ContextCompat.getDrawable(tcontext,R.drawable.time11));
			break;
		case 12:
			ll.setBackground(ContextCompat.getDrawable(tcontext,R.drawable.time12));
			break;
		case 13:
			ll.setBackground(ContextCompat.getDrawable(tcontext,R.drawable.time13));
			break;
		case 14:
			ll.setBackground(ContextCompat.getDrawable(tcontext,R.drawable.time14));
			break;
		case 15:
			ll.setBackground(ContextCompat.getDrawable(tcontext,R.drawable.time15));
			break;
		}

		// Top row: a transparent weighted filler pushes the 20-pixel memo marker to the right
		// edge.
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 20);
		LinearLayout ll1 = new LinearLayout(tcontext);
		ll1.setOrientation(LinearLayout.HORIZONTAL);
		ll1.setLayoutParams(params1);

		LinearLayout.LayoutParams params1a = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
		params1a.weight = 1;

		LinearLayout ll1a = new LinearLayout(tcontext);
		ll1a.setOrientation(LinearLayout.HORIZONTAL);
		ll1a.setBackgroundColor(Color.parseColor("#00000000"));
		ll1a.setLayoutParams(params1a);
		ll1.addView(ll1a);

		SQLiteDatabase mydb2 = tcontext.openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		mydb2.execSQL("CREATE TABLE if not exists timetable_memos(memo_num TEXT,sugang_code TEXT,memo TEXT,sdatetime TEXT,edatetime TEXT,push TEXT)");
		mydb2.execSQL("CREATE TABLE if not exists timetable_sch(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sc TEXT,sdatetime TEXT,edatetime TEXT,push TEXT)");
		// timetable_ch2 is created here so that the studentgubun 20 query below and the popup
		// queries work on a fresh database.
		mydb2.execSQL("CREATE TABLE if not exists timetable_ch2(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_week_info_num TEXT,ch TEXT,gg TEXT,jt TEXT,gh TEXT,mi TEXT);");

		Cursor bCursor = mydb2.rawQuery("select * from timetable_memos where sugang_code='" + sugang_code + "' and sdatetime='" + starttime + "' and edatetime='" + endtime + "'", null);
		bCursor.moveToFirst();

		LinearLayout.LayoutParams params1b = new LinearLayout.LayoutParams(20,LinearLayout.LayoutParams.MATCH_PARENT);

		// Red marker when a memo exists for this class
		LinearLayout ll1b = new LinearLayout(tcontext);
		if (bCursor.getCount() != 0) {
			ll1b.setBackgroundColor(Color.parseColor("#f44d4d"));
		} else {
			ll1b.setBackgroundColor(Color.parseColor("#00000000"));
		}
		ll1b.setLayoutParams(params1b);
		ll1.addView(ll1b);
		bCursor.close();

		// Bottom status row, 40 pixels tall; its content depends on Xidstory_main.studentgubun,
		// and any other value leaves it empty.
		LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 40);
		LinearLayout ll2 = new LinearLayout(tcontext);
		ll2.setOrientation(LinearLayout.HORIZONTAL);
		ll2.setLayoutParams(params7);
		if (Xidstory_main.studentgubun == 1) {
			LinearLayout.LayoutParams params2a = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
			params2a.weight = 1;

			LinearLayout ll2a = new LinearLayout(tcontext);
			ll2a.setOrientation(LinearLayout.HORIZONTAL);
			ll2a.setBackgroundColor(Color.parseColor("#00000000"));
			ll2a.setLayoutParams(params2a);
			ll2.addView(ll2a);

			// Same ch<sugang_order> lookup as in the popup.
			Cursor CCursor = mydb2.rawQuery("select ch" + sugang_order + " from timetable_ch where sugang_code='" + sugang_code + "'", null);
			CCursor.moveToFirst();

			if (CCursor.getCount() != 0) {
				String chk = "";
				String chkc = "#FFFFFF";
				String chtext = "#33a2c5";
				String ch1 = CCursor.getString(0);

				// The five checks are independent; a code that matches none of them leaves the
				// label empty on a white background, 0, 1, 11 and 21 get a red badge, and NONE
				// gets an orange one.
				if (ch1.equals("2") || ch1.equals("12") || ch1.equals("22") || ch1.equals("92")) {
					chk = "출석";
					chkc = "#FFFFFF";
					chtext = "#33a2c5";
				}

				if (ch1.equals("3") || ch1.equals("13") || ch1.equals("23")) {
					chk = "지각";
					chkc = "#FFFFFF";
					chtext = "#33a2c5";
				}
				if (ch1.equals("4") || ch1.equals("14") || ch1.equals("24")) {
					chk = "조퇴";
					chkc = "#FFFFFF";
					chtext = "#33a2c5";
				}

				if (ch1.equals("0") || ch1.equals("1") || ch1.equals("11") || ch1.equals("21")) {
					chk = "결석";
					chkc = "#FF0000";
					chtext = "#FFFFFF";
				}

				if (ch1.equals("NONE")) {
					chk = "미출";
					chkc = "#F19A17";
					chtext = "#FFFFFF";
				}

				// The badge is 80 pixels wide and sits at the right, pushed there by the weighted
				// filler added before it.
				LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(80, LinearLayout.LayoutParams.MATCH_PARENT);

				LinearLayout ll4 = new LinearLayout(tcontext);
				ll4.setBackgroundColor(Color.parseColor(chkc));
				ll4.setLayoutParams(params4);

				LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				params5.weight = 1;

				TextView text4 = new TextView(tcontext);
				text4.setLayoutParams(params5);
				text4.setGravity(Gravity.CENTER);
				text4.setTextSize(8);
				text4.setText(chk);
				text4.setTextColor(Color.parseColor(chtext));

				ll4.addView(text4);
				ll2.addView(ll4);
			}

			CCursor.close();
		} else if (Xidstory_main.studentgubun == 20) {

			Cursor CCursor = mydb2.rawQuery("select sugang_week_info_num from newtimetable3  where sugang_code='" + sugang_code + "' and sugang_order='" + sugang_order + "'", null);
			CCursor.moveToFirst();
			String kkk = "";
			if (CCursor.getCount() != 0) {
				kkk = CCursor.getString(0);
			}
			CCursor.close();

			CCursor = mydb2.rawQuery("select ch,gg,jt,gh,mi from timetable_ch2 where sugang_week_info_num='" + kkk + "'", null);
			CCursor.moveToFirst();

			if (CCursor.getCount() != 0) {
				String ch = CCursor.getString(0);
				String gg = CCursor.getString(1);
				String jt = CCursor.getString(2);
				String gh = CCursor.getString(3);
				String mi = CCursor.getString(4);

				// All four segments share params3a1 with weight 25, so they split the row into
				// equal quarters: ch on green, gg + jt on white, gh on red and mi on orange.
				LinearLayout.LayoutParams params3a1 = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
				params3a1.weight = 25;

				LinearLayout ll3a1 = new LinearLayout(tcontext);
				ll3a1.setOrientation(LinearLayout.HORIZONTAL);
				ll3a1.setBackgroundColor(Color.parseColor("#008738"));
				ll3a1.setLayoutParams(params3a1);

				LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				params6.weight = 1;

				TextView text5 = new TextView(tcontext);
				text5.setLayoutParams(params6);
				text5.setGravity(Gravity.CENTER);
				text5.setTextSize(8);
				text5.setText(ch);
				text5.setTextColor(Color.parseColor("#ffffff"));

				ll3a1.addView(text5);
				ll2.addView(ll3a1);

				LinearLayout ll3a2 = new LinearLayout(tcontext);
				ll3a2.setOrientation(LinearLayout.HORIZONTAL);
				ll3a2.setBackgroundColor(Color.parseColor("#FFFFFF"));
				ll3a2.setLayoutParams(params3a1);

				TextView text6 = new TextView(tcontext);
				text6.setLayoutParams(params6);
				text6.setGravity(Gravity.CENTER);
				text6.setTextSize(8);
				text6.setText(Integer.toString(Integer.parseInt(gg) + Integer.parseInt(jt)));
				text6.setTextColor(Color.parseColor("#33a2c5"));

				ll3a2.addView(text6);
				ll2.addView(ll3a2);

				LinearLayout ll3a3 = new LinearLayout(tcontext);
				ll3a3.setOrientation(LinearLayout.HORIZONTAL);
				ll3a3.setBackgroundColor(Color.parseColor("#FF0000"));
				ll3a3.setLayoutParams(params3a1);

				TextView text7 = new TextView(tcontext);
				text7.setLayoutParams(params6);
				text7.setGravity(Gravity.CENTER);
				text7.setTextSize(8);
				text7.setText(gh);
				text7.setTextColor(Color.parseColor("#FFFFFF"));

				ll3a3.addView(text7);
				ll2.addView(ll3a3);

				LinearLayout ll3a4 = new LinearLayout(tcontext);
				ll3a4.setOrientation(LinearLayout.HORIZONTAL);
				ll3a4.setBackgroundColor(Color.parseColor("#F19A17"));
				ll3a4.setLayoutParams(params3a1);

				TextView text8 = new TextView(tcontext);
				text8.setLayoutParams(params6);
				text8.setGravity(Gravity.CENTER);
				text8.setTextSize(8);
				text8.setText(mi);
				text8.setTextColor(Color.parseColor("#FFFFFF"));

				ll3a4.addView(text8);
				ll2.addView(ll3a4);

			}

			CCursor.close();
		}

		// Closed after the last status query and before the cell is attached.
		mydb2.close();

		// The addView order sets the stacking from the top: memo marker row, name, room, status
		// row.
		ll.addView(ll1);
		ll.addView(text1);
		ll.addView(text2);
		ll.addView(ll2);
		// The cell goes after whatever addsay added just before it, so spacers and blocks appear
		// in each column in the order timetable_refresh calls them.
		coli.addView(ll);

	}

	/**
	 * Always returns false, leaving the event unconsumed.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Plain holder for seven strings, with a getter and a setter for each.
	 */
	class Feed {
		private String tname, tstime, tetime, troom, tpname, tweek, tchk;

		public Feed(String tname, String tstime, String tetime, String troom,
				String tpname, String tweek, String tchk) {
			this.tname = tname;
			this.tstime = tstime;
			this.tetime = tetime;
			this.troom = troom;
			this.tpname = tpname;
			this.tweek = tweek;
			this.tchk = tchk;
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

		public void settname(String tname) {
			this.tname = tname;
		}

		public void settstime(String tstime) {
			this.tstime = tstime;
		}

		public void settetime(String tetime) {
			this.tetime = tetime;
		}

		public void settroom(String troom) {
			this.troom = troom;
		}

		public void settpname(String tpname) {
			this.tpname = tpname;
		}

		public void setweek(String tweek) {
			this.tweek = tweek;
		}

		public void setchk(String tchk) {
			this.tchk = tchk;
		}
	}
	
	/**
	 * Handles the com.xidsys.timetable.memo broadcasts it was registered for in onCreateView.
	 */
	private BroadcastReceiver XidCallReceiver = new BroadcastReceiver() {

	        @Override

	        public void onReceive(Context context, Intent intent) {
	        	String gubun="", sdate="", sugang_code="", starttime="", endtime="";
	        	Bundle extras = intent.getExtras();
	    		gubun = extras.getString("gubun");
	    		sdate = extras.getString("sdate");
	    		
	    		// Only the instance whose mdate equals the broadcast's sdate reacts; all others
	    		// return at once.
	    		if(!sdate.equals(mdate))return;
	    		
	    		if(gubun.equals("memo")) {
	    			// A memo update that arrives before this instance has opened any popup is
	    			// ignored.
	    			if(popupView==null)return;
	    			sugang_code = extras.getString("sugang_code");
	    			starttime = extras.getString("starttime");
	    			endtime = extras.getString("endtime");
	    			
	    			TextView memotext = (TextView) popupView.findViewById(R.id.memotext);
	    			
	    			SQLiteDatabase mydb2 = getActivity().openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE, null);
	    			mydb2.execSQL("CREATE TABLE if not exists timetable_memos(memo_num TEXT,sugang_code TEXT,memo TEXT,sdatetime TEXT,edatetime TEXT,push TEXT)");
	    			// Uses bound arguments and matches the same three keys that addtime passed to
	    			// the memo editor.
	    			Cursor bCursor = mydb2.rawQuery("select memo from timetable_memos where sugang_code=? and sdatetime=? and edatetime=?",
	    					new String[] { String.valueOf(sugang_code), String.valueOf(starttime), String.valueOf(endtime) });
	    			
	    			bCursor.moveToFirst();
	    			if(bCursor.getCount()>0) {
	    				memotext.setText(bCursor.getString(0));
	    			}else {
	    				memotext.setText("메모가 없습니다.");
	    			}
	    			
	    			bCursor.close();
	    			mydb2.close();
	    			
	    		}else {
	    			// Any other gubun redraws the grid from the existing nt<mdate> without
	    			// rebuilding it, so jucha and the table keep their last values.
	    			timetable_refresh();
	    		}
	
	        }

	    };

}
