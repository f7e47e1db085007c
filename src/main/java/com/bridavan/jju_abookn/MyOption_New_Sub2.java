/*
 * Shows one list row per subject code that has rollbook entries, combining each subject's schedule
 * with twelve saved option values, and opens a detail screen for the chosen row. onResume calls
 * listshow on every return to the foreground. listshow reads roll_book_subject and moption4 from
 * the private database "xid_menu", builds Feed objects into m_orders and installs a new
 * FeedAdapter. For each visible row, the adapter's getView queries moption41 to build a text
 * label, and wires a button that passes the row's fields as extras to MyOption_New_Sub2_1. Views,
 * list and adapter are kept in static fields that each onCreate or listshow call overwrites.
 */
package com.bridavan.jju_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.ArrayList;
import java.util.Calendar;

public class MyOption_New_Sub2 extends Activity {

	static Button backbutton;
	static TextView maintext;

	static ListView mylistview;
	static FeedAdapter m_adapter;
	static ArrayList<Feed> m_orders;
	/**
	 * Shared by toastshow so that a new message replaces the text of the existing toast instead of
	 * creating another one.
	 */
	static Toast toast;

	ProgressDialog dlgProgress;
	/**
	 * Dialog id that onCreateDialog maps to the spinner dialog; any other id falls through to the
	 * superclass.
	 */
	final int DEFAULT_PROGRESS_BAR = 1;

	static String gubun1 = "";

	/**
	 * Creates the toast on first use with this activity as its context, and afterwards only
	 * changes its text before showing it again.
	 */
	public void toastshow(String msg) {
		if (toast == null) {
			toast = Toast.makeText(MyOption_New_Sub2.this, msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myoptionnew_sub);

		// The system-bar padding is applied only above API 28, which matches the API 29
		// requirement of toPlatformInsets and android.graphics.Insets. The root view is padded by
		// the system-bar insets, and the insets are returned unconsumed.
		if (Build.VERSION.SDK_INT>Build.VERSION_CODES.P) {
			ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
				Insets myinsets = insets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
				v.setPadding(myinsets.left, myinsets.top, myinsets.right, myinsets.bottom);
				return insets;
			});
		}

		backbutton = (Button) findViewById(R.id.backbutton);
		mylistview = (ListView) findViewById(R.id.mlist);
		maintext = (TextView) findViewById(R.id.maintext);

		// The back button only closes this activity.
		backbutton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * The list is rebuilt on every resume, not only in onCreate, so values changed in the detail
	 * screen appear when the user comes back.
	 */
	@Override
	public void onResume() {
		super.onResume();

		listshow();
	} // end onResume()

	/**
	 * Builds a cancelable, indeterminate spinner that shows the all_message3 text.
	 */
	@Override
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

	// 리스트박스 세팅
	public void listshow() {

		// Values from the current subject's moption4 row; they are reset on every loop pass before
		// being copied into a Feed.
		String vol1 = "";
		String vol2 = "";
		String vol3 = "";
		String vol4 = "";
		String vol5 = "";
		String vol6 = "";
		String vol7 = "";
		String vol8 = "";
		String vol9 = "";
		String vol10 = "";
		String vol11 = "";
		String vol12 = "";


		// A fresh list is made on each call, so rows from the previous build are dropped rather
		// than duplicated.
		m_orders = new ArrayList<Feed>(1);
		m_orders.clear();
		// Both option tables are created if absent, so the moption4 lookup below and the moption41
		// query in getView do not fail on a new install.
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE if not exists moption4(okey TEXT,ovalue1 TEXT,ovalue2 TEXT,ovalue3 TEXT,ovalue4 TEXT,ovalue5 TEXT,ovalue6 TEXT,ovalue7 TEXT,ovalue8 TEXT,ovalue9 TEXT,ovalue10 TEXT,ovalue11 TEXT,ovalue12 TEXT,ovalue13 TEXT,ovalue14 TEXT,ovalue15 TEXT)");
		db.execSQL("CREATE TABLE if not exists moption41(okey TEXT,okeyorder TEXT,ovalue1 TEXT,ovalue2 TEXT,ovalue3 TEXT,ovalue4 TEXT,ovalue5 TEXT,ovalue6 TEXT,ovalue7 TEXT,ovalue8 TEXT,ovalue9 TEXT,ovalue10 TEXT,ovalue11 TEXT,ovalue12 TEXT,ovalue13 TEXT,ovalue14 TEXT,ovalue15 TEXT)");

		// Grouping by scode yields one row per subject code, with the earliest start and the
		// latest end over that code's rows, sorted by weekday and then by name. The columns that
		// are not aggregated come from one of the group's rows, as SQLite chooses.
		String query = "select min(scode),sname,sweek ,min(sstarttime),max(sendtime),sclass,sclassroom,sdcode from roll_book_subject "
				+ "where sgubun='rollbook' group by scode order by sweek,sname";
		Cursor cursor = db.rawQuery(query , null);

		// The cursor is positioned on the first row and then advanced once per pass, getCount
		// times, so an empty result skips the loop.
		cursor.moveToFirst();

		Calendar cal = Calendar.getInstance();

		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives 0 to 6. For
		// example, Monday becomes 2 - 1 = 1, which matches sweek "1".
		int curweek = cal.get(Calendar.DAY_OF_WEEK) - 1;

		// Holds the index of the first row whose weekday is today; zero also means that no match
		// has been found yet.
		int pstion = 0;

		for (int i = 0; i < cursor.getCount(); i++) {
			Feed feed = null;
			Log.e("okdy", cursor.getString(0));

			// Options are keyed by the subject code (column 0), and only the first matching row is
			// read.
			Cursor cursor2 = db.rawQuery("select okey,ovalue1,ovalue2,ovalue3,ovalue4,ovalue5,ovalue6,ovalue7,ovalue8,ovalue9,"
					+ "ovalue10,ovalue11,ovalue12 from moption4 where okey=?", new String[] { cursor.getString(0) });
			cursor2.moveToFirst();
			// A subject with no saved options gets "0" for all twelve values.
			if (cursor2.getCount() == 0) {
				vol1 = "0";
				vol2 = "0";
				vol3 = "0";
				vol4 = "0";
				vol5 = "0";
				vol6 = "0";
				vol7 = "0";
				vol8 = "0";
				vol9 = "0";
				vol10 = "0";
				vol11 = "0";
				vol12 = "0";
			} else {
				// A SQL NULL and the literal text "null" are both turned into "0", so every Feed
				// value is a non-null string.
				if (cursor2.getString(1)!=null && !cursor2.getString(1).equals("null")) vol1 = cursor2.getString(1);else vol1 = "0";
				if (cursor2.getString(2)!=null && !cursor2.getString(2).equals("null")) vol2 = cursor2.getString(2);else vol2 = "0";
				if (cursor2.getString(3)!=null && !cursor2.getString(3).equals("null")) vol3 = cursor2.getString(3);else vol3 = "0";
				if (cursor2.getString(4)!=null && !cursor2.getString(4).equals("null")) vol4 = cursor2.getString(4);else vol4 = "0";
				if (cursor2.getString(5)!=null && !cursor2.getString(5).equals("null")) vol5 = cursor2.getString(5);else vol5 = "0";
				if (cursor2.getString(6)!=null && !cursor2.getString(6).equals("null")) vol6 = cursor2.getString(6);else vol6 = "0";
				if (cursor2.getString(7)!=null && !cursor2.getString(7).equals("null")) vol7 = cursor2.getString(7);else vol7 = "0";
				if (cursor2.getString(8)!=null && !cursor2.getString(8).equals("null")) vol8 = cursor2.getString(8);else vol8 = "0";
				if (cursor2.getString(9)!=null && !cursor2.getString(9).equals("null")) vol9 = cursor2.getString(9);else vol9 = "0";
				if (cursor2.getString(10)!=null && !cursor2.getString(10).equals("null")) vol10 = cursor2.getString(10);else vol10 = "0";
				if (cursor2.getString(11)!=null && !cursor2.getString(11).equals("null")) vol11 = cursor2.getString(11);else vol11 = "0";
				if (cursor2.getString(12)!=null && !cursor2.getString(12).equals("null")) vol12 = cursor2.getString(12);else vol12 = "0";
			}
			cursor2.close();

			String sweek = cursor.getString(2);
			// The time columns must hold at least four characters, in the form HHMM. For example,
			// "0930" becomes "09:30". A shorter value throws StringIndexOutOfBoundsException, and
			// a null value throws NullPointerException. parseInt on sweek likewise throws if the
			// weekday is not numeric.
			String tmpstime = cursor.getString(3).substring(0, 2) + ":"
					+ cursor.getString(3).substring(2, 4);
			String tmpetime = cursor.getString(4).substring(0, 2) + ":"
					+ cursor.getString(4).substring(2, 4);
			if (Integer.parseInt(sweek) == curweek && pstion == 0) {
				pstion = i; // 현재 요일 선택
			}
			// wday stays empty for any sweek outside "1" to "7".
			String wday = "";
			if (sweek.equals("1")) {
				wday = getText(R.string.sub3_string1).toString();
			}
			if (sweek.equals("2")) {
				wday = getText(R.string.sub3_string2).toString();
			}
			if (sweek.equals("3")) {
				wday = getText(R.string.sub3_string3).toString();
			}
			if (sweek.equals("4")) {
				wday = getText(R.string.sub3_string4).toString();
			}
			if (sweek.equals("5")) {
				wday = getText(R.string.sub3_string5).toString();
			}
			if (sweek.equals("6")) {
				wday = getText(R.string.sub3_string6).toString();
			}
			if (sweek.equals("7")) {
				wday = getText(R.string.sub3_string7).toString();
			}

			// For example, start "0930" and end "1045" give "(09:30 ~ 10:45)". This combined text
			// is what Feed stores as stime.
			tmpstime = "(" + tmpstime + " ~ " + tmpetime + ")";

			// Constructor order: code, name, weekday label, time range, class, classroom, sdcode,
			// then the twelve option values.
			feed = new Feed(cursor.getString(0), cursor.getString(1), wday,tmpstime, cursor.getString(5), cursor.getString(6), cursor.getString(7),
					vol1, vol2, vol3, vol4, vol5, vol6, vol7, vol8, vol9, vol10, vol11, vol12);
			m_orders.add(feed);

			cursor.moveToNext();
		}
		cursor.close();

		db.close();

		// The layout id given here only feeds ArrayAdapter's default view building. The overridden
		// getView inflates moptionitem3 instead.
		m_adapter = new FeedAdapter(getApplicationContext(),R.layout.moptionitem2, m_orders);
		mylistview.setDividerHeight(1);
		mylistview.setAdapter(m_adapter);

		m_adapter.notifyDataSetChanged();

	}

	/**
	 * Holds one list row. It keeps the display strings built in listshow and the option values
	 * that are forwarded to the detail screen.
	 */
	class Feed {
		private String classid;		//	 강의 코드
		private String classname;	//	 강의 이름
		private String wday;			//	 요일
		private String stime;		//	 시간
		private String sclass;		//	 수강반
		private String classroom;	//	classroom
		private String sdcode;		//	수강인원코드

		/**
		 * vol1 to vol12 hold ovalue1 to ovalue12 of the subject's moption4 row, with "0" when the
		 * row or the value is missing.
		 */
		private String vol1;			//	강의방법
		private String vol2;
		private String vol3;
		private String vol4;
		private String vol5;
		private String vol6;
		private String vol7;
		private String vol8;
		private String vol9;
		private String vol10;
		private String vol11;
		private String vol12;

		public Feed(String classid, String classname, String wday, String stime, String sclass,
					String classroom, String sdcode,
					String vol1, String vol2, String vol3, String vol4, String vol5, String vol6,
					String vol7, String vol8, String vol9, String vol10, String vol11, String vol12) {
			this.classid = classid;
			this.classname = classname;
			this.wday = wday;
			this.stime = stime;
			this.sclass = sclass;
			this.classroom = classroom;
			this.sdcode = sdcode;
			this.vol1 = vol1;
			this.vol2 = vol2;
			this.vol3 = vol3;
			this.vol4 = vol4;
			this.vol5 = vol5;
			this.vol6 = vol6;
			this.vol7 = vol7;
			this.vol8 = vol8;
			this.vol9 = vol9;
			this.vol10 = vol10;
			this.vol11 = vol11;
			this.vol12 = vol12;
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

		public String getclassroom() {
			return classroom;
		}

		public String getsdcode() {
			return sdcode;
		}

		public String getvol1() {
			return vol1;
		}
		public String getvol2() {
			return vol2;
		}
		public String getvol3() {
			return vol3;
		}
		public String getvol4() {
			return vol4;
		}
		public String getvol5() {
			return vol5;
		}
		public String getvol6() {
			return vol6;
		}
		public String getvol7() {
			return vol7;
		}
		public String getvol8() {
			return vol8;
		}
		public String getvol9() {
			return vol9;
		}
		public String getvol10() {
			return vol10;
		}
		public String getvol11() {
			return vol11;
		}
		public String getvol12() {
			return vol12;
		}


		public void setclassid(String classid) {
			this.classid = classid;
		}

		public void setclassname(String classname) {
			this.classname = classname;
		}

		public void setwday(String wday) {
			this.wday = wday;
		}

		public void setstime(String stime) {
			this.stime = stime;
		}

		public void setsclass(String sclass) {
			this.sclass = sclass;
		}

		public void setclassroom(String classroom) {
			this.classroom = classroom;
		}

		public void setsdcode(String sdcode) {
			this.sdcode = sdcode;
		}

		public void setvol1(String vol1) {
			this.vol1 = vol1;
		}
		public void setvol2(String vol2) {
			this.vol2 = vol2;
		}
		public void setvol3(String vol3) {
			this.vol3 = vol3;
		}
		public void setvol4(String vol4) {
			this.vol4 = vol4;
		}
		public void setvol5(String vol5) {
			this.vol5 = vol5;
		}
		public void setvol6(String vol6) {
			this.vol6 = vol6;
		}
		public void setvol7(String vol7) {
			this.vol7 = vol7;
		}
		public void setvol8(String vol8) {
			this.vol8 = vol8;
		}
		public void setvol9(String vol9) {
			this.vol9 = vol9;
		}
		public void setvol10(String vol10) {
			this.vol10 = vol10;
		}
		public void setvol11(String vol11) {
			this.vol11 = vol11;
		}
		public void setvol12(String vol12) {
			this.vol12 = vol12;
		}
	}

	/**
	 * Binds Feed rows to moptionitem3 views, reading moption41 each time a row is shown.
	 */
	private class FeedAdapter extends ArrayAdapter<Feed> {
		private ArrayList<Feed> items;

		public FeedAdapter(Context context, int textViewResourceId,ArrayList<Feed> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		/**
		 * Reuses the recycled view when one is given. Otherwise it inflates a new view with no
		 * parent, so the root's layout parameters from the XML are not applied.
		 */
		public View getView(int position, View v, ViewGroup vg) {
			View view = v;

			if (view == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.moptionitem3, null);
			}

			final Feed feed = items.get(position);
			if (feed != null) {
				String cdate = "";

				TextView nametext = (TextView) view.findViewById(R.id.nametext);
				TextView jutext = (TextView) view.findViewById(R.id.jutext);
				Button sebutton = (Button) view.findViewById(R.id.sebutton);
				TextView rtext = (TextView) view.findViewById(R.id.setext);

				// Each bind opens the database and lists the distinct ovalue1 entries stored under
				// this subject code. For each known code it appends a space and a label; codes "0"
				// and "1" share one label, and unknown codes add nothing. For example, rows
				// holding "1" and "12" produce " 대면강의 비콘 방식", with the parts in the order the
				// query returns them.
				if (rtext != null) {
					SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
					Cursor cursor = db.rawQuery("select ovalue1 from moption41 where okey=? group by ovalue1",
							new String[] { feed.getclassid() });
					cursor.moveToFirst();
					if (cursor.getCount() > 0) {
						for (int i = 0; i < cursor.getCount(); i++) {
							if (cursor.getString(0).equals("0") || cursor.getString(0).equals("1")) {
								cdate = cdate + " 대면강의";
							} else if (cursor.getString(0).equals("11")) {
								cdate = cdate + " 교수+학생체크";
							} else if (cursor.getString(0).equals("103")) {
								cdate = cdate + " 학생체크";
							} else if (cursor.getString(0).equals("12")) {
								cdate = cdate + " 비콘 방식";
							} else if (cursor.getString(0).equals("13")) {
								cdate = cdate + " 문자 방식";
							} else if (cursor.getString(0).equals("14")) {
								cdate = cdate + " 위치(GPS) 방식";
							} else if (cursor.getString(0).equals("15")) {
								cdate = cdate + " 문자 +";
							} else if (cursor.getString(0).equals("17")) {
								cdate = cdate + " 온라인강의";
							}
							cursor.moveToNext();
						}
					}
					cursor.close();
					db.close();

					rtext.setText(cdate);
				}

				// The listener is attached again on every bind, so a recycled view opens the Feed
				// it currently shows, not the one it was first built for.
				if (sebutton != null) {
					sebutton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							// The "class" extra is the class value followed by the main_string1
							// text, and "time" is the already formatted range.
							Intent intent = new Intent(getApplicationContext(), MyOption_New_Sub2_1.class);
							intent.putExtra("classid", feed.getclassid());  					// 수강 코드
							intent.putExtra("classname", feed.getclassname());					// 수강명
							intent.putExtra("class", feed.getsclass() + getText(R.string.main_string1).toString()); // 수강분반
							intent.putExtra("classroom", feed.getclassroom());					// classroom
							intent.putExtra("time", feed.getstime());							// 수강 시간
							intent.putExtra("wday", feed.getwday());							// 수강 요일
							intent.putExtra("sdcode", feed.getsdcode());						// 인원코드

							// 강의방법 및 기타 옵션 기능들
							intent.putExtra("vol1", feed.getvol1());
							intent.putExtra("vol2", feed.getvol2());
							intent.putExtra("vol3", feed.getvol3());
							intent.putExtra("vol4", feed.getvol4());
							intent.putExtra("vol5", feed.getvol5());
							intent.putExtra("vol6", feed.getvol6());
							intent.putExtra("vol7", feed.getvol7());
							intent.putExtra("vol8", feed.getvol8());
							intent.putExtra("vol9", feed.getvol9());
							intent.putExtra("vol10", feed.getvol10());
							intent.putExtra("vol11", feed.getvol11());
							intent.putExtra("vol12", feed.getvol12());

							startActivity(intent);
						}
					});
				}

				// The name is set first, then a grey span is appended that covers everything after
				// the leading space. For example, class "A" with time "(09:30 ~ 10:45)" appends "
				// (A" + main_string1 + ")\n(09:30 ~ 10:45)".
				if (nametext != null) {
					nametext.setText(feed.getclassname());
					String s1 = " (" + feed.getsclass() + getText(R.string.main_string1).toString() + ")\n"
							+ feed.getstime();
					SpannableStringBuilder ssb = new SpannableStringBuilder(s1);
					ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#A6A6A6")), 1, s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					nametext.append(ssb);
				}

				// Shows the localized weekday label, which is empty for unknown weekday codes.
				if (jutext != null) {
					jutext.setText(feed.getwday());
				}
			}
			return view;
		}
	}
}
