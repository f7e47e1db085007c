/*
 * Shows one class's roster with each student's attendance counts from the server, and opens a
 * detail screen for a tapped student. onResume copies the first stored login row from the local
 * xid_menu database into Xidstory_main statics, reads the class from the launching intent and
 * calls listshow. listshow posts the class id, parses the reply into Feed rows, sorts them through
 * a temporary SQLite table and hands them to FeedAdapter. The home button switches
 * Xidstory_main.viewgubun between "text" and "image", saves it in xidoption and reloads the list;
 * both listshow and the adapter choose the row layout from that shared flag.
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sub3 extends Activity implements View.OnTouchListener {
	static ListView mylistview;
	static ArrayList<Feed> m_orders;
	static FeedAdapter m_adapter;
	static Button homebutton;
	static ImageButton backbutton;
	static TextView maintext1, maintext2, maintext3, maintext4,maintext5;
	/**
	 * First visible row, saved when a row is tapped and restored at the end of each successful
	 * load, so the scroll position survives the reload that onResume triggers on return.
	 */
	static int listpos;

	kisa shinc;

	/**
	 * Mode from the intent. Any value containing "season_" switches both the request endpoint and
	 * the gubun sent to the detail screen.
	 */
	static String sgubun = "";

	static String classid;
	static String classname;
	/**
	 * Class id array from the intent, passed on unchanged to the detail screen as "sclass".
	 */
	static String[] sclasslist;
	private static final ImageDownloader imageDownloader = new ImageDownloader();
	public static ImageLoader imageLoader;

	/**
	 * One toast shared by every instance, so a new message replaces the text of the visible toast
	 * instead of queueing another.
	 */
	static Toast t = null;

	/**
	 * Builds the toast on first use and only changes its text afterwards; the toast keeps the
	 * context it was first made with.
	 */
	public void toastshow(String msg) {
		if (t == null)
			t = Toast.makeText(sub3.this, msg, Toast.LENGTH_SHORT);
		else {
			t.setText(msg);
		};
		t.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub3);

		// On API 29 and up, pads the root view by the system bar insets so the layout is not drawn
		// under the status and navigation bars.
		if (android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) {
			View customView = findViewById(R.id.main);
			ViewCompat.setOnApplyWindowInsetsListener(customView, (v, insets)->{
				Insets Inset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
				v.setPadding(Inset.left, Inset.top, Inset.right, Inset.bottom);
				return insets;
			});
		}

		backbutton = (ImageButton) findViewById(R.id.backbutton);
		homebutton = (Button) findViewById(R.id.homebutton);

		mylistview = (ListView) findViewById(R.id.mlist);
		// Taps open the detail screen for the student in that row.
		mylistview.setOnItemClickListener(itemClickListener);

		maintext1 = (TextView) findViewById(R.id.maintext1);

		maintext2 = (TextView) findViewById(R.id.maintext2);

		maintext3 = (TextView) findViewById(R.id.maintext3);

		maintext4 = (TextView) findViewById(R.id.maintext4);

		maintext5 = (TextView) findViewById(R.id.maintext5);

		shinc = new kisa();

		backbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();

			}
		});

		homebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Flips the shared display mode and stores it as the xidoption row whose optname
				// is 'view': it updates when such a row exists and inserts otherwise, so this code
				// adds that row only once. The button label names the mode the next click will
				// switch to.
				if (Xidstory_main.viewgubun.equals("text")) {
					Xidstory_main.viewgubun = "image";
					homebutton.setText("Text");

					SQLiteDatabase db = openOrCreateDatabase("xid_menu",
							MODE_PRIVATE, null);

					// Creating the table first lets the select run on a fresh database where
					// xidoption does not exist yet.
					db.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
					Cursor c = db
							.rawQuery(
									"select * from xidoption where optname='view'",
									null);
					c.moveToFirst();

					if (c.getCount() > 0) {
						db.execSQL("update xidoption set optvalue='image' where optname='view';");
					} else
						db.execSQL("insert into xidoption(optname,optvalue) values('view','image');");
					c.close();
					db.close();

				} else {

					Xidstory_main.viewgubun = "text";
					homebutton.setText("Image");
					SQLiteDatabase db = openOrCreateDatabase("xid_menu",
							MODE_PRIVATE, null);

					db.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
					Cursor c = db
							.rawQuery(
									"select * from xidoption where optname='view'",
									null);
					c.moveToFirst();

					if (c.getCount() > 0) {
						db.execSQL("update xidoption set optvalue='text' where optname='view';");
					} else
						db.execSQL("insert into xidoption(optname,optvalue) values('view','text');");
					c.close();
					db.close();

				}

				// Reloads from the server so the new adapter is built with the row layout of the
				// new mode.
				listshow();


			}
		});


		imageLoader = new ImageLoader(getApplicationContext());


	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Returning false leaves every touch event unconsumed.
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The year and semester header is set only when both values are non-empty; otherwise the
		// layout text stays.
		if (!Xidstory_main.hyear.equals("") && !Xidstory_main.hsemester.equals("")) {
			maintext1.setText(Xidstory_main.hyear + getText(R.string.sub3_string8).toString() + " "+Xidstory_main.hsemester +getText(R.string.sub3_string9).toString());
		}

		// Copies the first row of xid_log2 into the Xidstory_main statics. The sixth column is
		// parsed into studentgubun; a non-numeric value is logged and the previous value stays.
		SQLiteDatabase bnus_db01 = openOrCreateDatabase("xid_menu",
				MODE_PRIVATE, null);
		Cursor bnus_c01 = bnus_db01
				.rawQuery(
						"select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2",
						null);
		bnus_c01.moveToFirst();

		if (bnus_c01.getCount() > 0) {
			Xidstory_main.xidid = bnus_c01.getString(0);
			Xidstory_main.xidpass = bnus_c01.getString(1);
			Xidstory_main.xidname = bnus_c01.getString(2);
			Xidstory_main.did = bnus_c01.getString(3);
			try {
				Xidstory_main.studentgubun=Integer.parseInt(bnus_c01.getString(5));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		bnus_c01.close();
		bnus_db01.close();

		// The label shows the opposite of the current mode, matching what the home button sets.
		if (Xidstory_main.viewgubun.equals("text"))
			homebutton.setText("Image");
		else
			homebutton.setText("Text");

		// Extras are read on every resume, so coming back from the detail screen fetches the list
		// again. Without extras nothing is requested and the list stays empty.
		Bundle b = getIntent().getExtras();
		if (b != null) {

			sgubun = b.getString("gubun");
			classid = b.getString("classid");
			classname = b.getString("classname");
			sclasslist=b.getStringArray("classids");

			maintext2.setText("> " + getText(R.string.sub3_string10).toString()+" : "+classname);

			listshow();

		}

	}

	/**
	 * get_internet returns true, after its own toast, when no network is connected, and then no
	 * request is made.
	 */
	public void listshow() {
		if (get_internet())
			return;

		String url = "";
		
		// A season class posts to "season_indich", any other class to "indich", both under the
		// base URL from Xidstory_main.MainURL.
		if (sgubun.indexOf("season_")!=-1) {
			url=Xidstory_main.MainURL(getApplicationContext(), "")+"season_indich";
		} else {
			url=Xidstory_main.MainURL(getApplicationContext(), "")+"indich";
		}
		
		RequestParams params = new RequestParams();
		// The payload is {"dclass": classid}; it goes through shinc.sencrypt and is sent as the
		// form field "key". If sencrypt throws, an empty key is sent.
		JSONObject jso = new JSONObject();
		try {
			jso.put("dclass", classid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		
		String sstr="";
		try {
			sstr = shinc.sencrypt(jso.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		// Each callback below dismisses and removes this dialog, so the next call builds a fresh
		// one through onCreateDialog.
		showDialog(DEFAULT_PROGRESS_BAR);
		
		
		params.put("key", sstr);
		
		AsyncHttpClient client = new AsyncHttpClient();
		
		// Sharing the main cookie store sends the session cookies of the login screen with this
		// request.
		client.setCookieStore(Xidstory_main.myCookieStoremain);

		// 25 seconds; when it passes, onFailure runs.
		client.setTimeout(25000);
		
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {

				dlgProgress.dismiss();
				removeDialog(DEFAULT_PROGRESS_BAR);



				String shinresult="";
				try{
					// A null body or a decoding error leaves shinresult empty. The toast then
					// shows, and new JSONObject("") throws a JSONException that the catch at the
					// end logs, so the list stays as it was.
					if (null!=response) {
						shinresult=shinc.sdecrypt(new String(response));
						
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (shinresult.equals("")) {

					toastshow(getText(R.string.all_message1).toString());
				} 
				String result= shinresult;
				
				Log.e("sub2", result);

				try {
					JSONObject jObj = new JSONObject(result);
					JSONObject result2 = jObj.getJSONObject("xidedu");
					
					String xidmsg=result2.getString("xmsg");
					// A "NoLogin" reply opens the login screen at most once every 10 seconds,
					// tracked in the shared logouttime, so several rejected requests in a row
					// start only one login screen.
					if (xidmsg.toString().equals("NoLogin")) {
						if (System.currentTimeMillis() - Xidstory_main.logouttime > 10000) {
							Xidstory_main.logouttime = System.currentTimeMillis();

							Intent i = new Intent(getApplicationContext(), loginActivity.class);
							i.putExtra("mode", "prelogin");
							startActivity(i);

						}
					}
					if (xidmsg.toString().equals("Ok")) {


						JSONObject jObj2 = jObj.getJSONObject("rollbooksang");

						String class1 = jObj2.getString("sugang_week");
						String class6 = jObj2.getString("class_room");
						// Start and end times are read as HHMM. For example, "0930" becomes "09",
						// the hour label, "30" and the minute label.
						String class2 = jObj2.getString("sugang_starttime").substring(0, 2)
								+getText(R.string.sub3_string15).toString() 
								+ jObj2.getString("sugang_starttime").substring(2, 4) + getText(R.string.sub3_string16).toString();
						String class3 = jObj2.getString("sugang_endtime").substring(0, 2)
								+ getText(R.string.sub3_string15).toString() 
								+ jObj2.getString("sugang_endtime").substring(2, 4) + getText(R.string.sub3_string16).toString();
						String class4 = jObj2.getString("sugang_total_number");

						// sugang_week values "1" to "7" each pick their own day label; any other
						// value leaves week empty, and only the times are shown.
						String week = "";
						if (class1.equals("1"))
							week = getText(R.string.sub3_string1).toString();
						if (class1.equals("2"))
							week = getText(R.string.sub3_string2).toString();
						if (class1.equals("3"))
							week = getText(R.string.sub3_string3).toString();
						if (class1.equals("4"))
							week = getText(R.string.sub3_string4).toString();
						if (class1.equals("5"))
							week = getText(R.string.sub3_string5).toString();
						if (class1.equals("6"))
							week = getText(R.string.sub3_string6).toString();
						if (class1.equals("7"))
							week = getText(R.string.sub3_string7).toString();

						
						maintext3.setText("> " + getText(R.string.sub3_string11).toString() + " : " + week + " " + class2 + "~" + class3);
						maintext4.setText("> "+getText(R.string.sub3_string12).toString() + " : " + class6);
						maintext5.setText("> " + getText(R.string.sub3_string13).toString() + " : " + class4 + " "
								+ getText(R.string.sub3_string14).toString());

						// A fresh list each load. The adapter built below wraps this same list
						// object.
						m_orders = new ArrayList<Feed>(1);
						if (m_orders != null) {
							m_orders.clear();
						}

						SQLiteDatabase extng_db = openOrCreateDatabase("xid_menu",
								MODE_PRIVATE, null);

						// Dropping the table first keeps rows from an earlier load out of this
						// one. The table exists only to sort the rows and is dropped again after
						// reading.
						extng_db.execSQL("drop table if exists imsi_user");
						
						
						extng_db.execSQL("create table if not exists imsi_user(sun INTEGER PRIMARY KEY AUTOINCREMENT,"
								+ "sugang_student_id TEXT,sugang_student_name TEXT,attend_count TEXT,absent_count TEXT,late_count TEXT,dept TEXT,grade TEXT,etcinfo TEXT);");


						JSONArray jrs=jObj.getJSONArray("rollbookindi");
						int jrslen=jrs.length();
						for (int i = 0; i < jrslen; i++) {

							String sugang_student_id = jrs.getJSONObject(i).getString("sugang_student_id");
							String sugang_student_name = jrs.getJSONObject(i).getString("sugang_student_name");
							String attend_count = jrs.getJSONObject(i).getString("attend_count");
							// Parsing and reprinting strips leading zeros, for example "007"
							// becomes "7". A non-numeric value throws NumberFormatException, which
							// the JSONException catch does not handle.
							attend_count=Integer.toString(Integer.parseInt(attend_count));
							String absent_count = jrs.getJSONObject(i).getString("absent_count");
							String late_count = jrs.getJSONObject(i).getString("late_count");
							String early_count = jrs.getJSONObject(i).getString("early_count");
							String sugang_department_name = jrs.getJSONObject(i).getString("sugang_department_name");
							String sugang_grade = jrs.getJSONObject(i).getString("sugang_grade");
							String etc_info_1 = jrs.getJSONObject(i).getString("etc_info_1");

							// late and early leave are counted together
							late_count=Integer.toString(Integer.parseInt(late_count)+Integer.parseInt(early_count));

							// Values are bound as arguments, not joined into the SQL, so quotes in
							// names need no escaping.
							extng_db.execSQL("insert into imsi_user(sugang_student_id,sugang_student_name,attend_count,"
									+ "absent_count,late_count,dept,grade,etcinfo"
									+ ") values(?,?,?,?,?,?,?,?);",
									new Object[] { sugang_student_id, sugang_student_name, attend_count,
											absent_count, late_count,
											sugang_department_name.replaceAll("null", ""),
											sugang_grade.replaceAll("null", ""), etc_info_1.replaceAll("null", "") });

						}

						// sortkey "1" orders by student id and then name; any other value orders
						// by name and then id.
						Cursor flsc = extng_db.rawQuery("select sugang_student_id,sugang_student_name,"
								+ "attend_count,absent_count,late_count,dept,grade,etcinfo from imsi_user order by "
								+(Xidstory_main.sortkey.equals("1") ? "sugang_student_id,sugang_student_name":"sugang_student_name,sugang_student_id"), null);


						flsc.moveToFirst();

						if (flsc.getCount() > 0) {
							// Reads each sorted row into a Feed in cursor order, so list positions
							// match the sort.
							for (int i = 0; i < flsc.getCount(); i++) {

								Feed fd = new Feed(flsc.getString(0), flsc.getString(1), flsc.getString(2),
										flsc.getString(3), flsc.getString(4), flsc.getString(5), flsc.getString(6), flsc.getString(7));

								m_orders.add(fd);
								flsc.moveToNext();
							}
						}
						flsc.close();
						extng_db.execSQL("drop table if exists imsi_user");
						
						extng_db.close();

						// The adapter is rebuilt each load with the row layout of the current
						// mode, so a mode change takes effect for every row.
						if (Xidstory_main.viewgubun.equals("text"))
							m_adapter = new FeedAdapter(getApplicationContext(), R.layout.sub3item, m_orders);
						else
							m_adapter = new FeedAdapter(getApplicationContext(), R.layout.sub3itemimage2, m_orders);
						
						mylistview.setDividerHeight(1);
						mylistview.setAdapter(m_adapter);

						m_adapter.notifyDataSetChanged();

						// Restores the row saved by the last tap; on the first load listpos is 0.
						mylistview.setSelection(listpos);

					}

				} catch (JSONException e) {
					// A reply missing any expected key lands here. The header texts already set
					// stay, and the list is not replaced.
					Log.e("shin", e.getMessage());
				}


			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				// Any HTTP or network failure shows the message and closes this screen.
				dlgProgress.dismiss();
				removeDialog(DEFAULT_PROGRESS_BAR);
				
				toastshow(getText(R.string.all_message1).toString());
				
				finish();
			}

		});
		
		
	}

	/**
	 * Builds the strings the detail screen shows for the tapped student and starts it with the
	 * class context.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {
			// Before the first successful load there is no adapter, and a tap does nothing.
			if (m_adapter == null) {
				return;
			}
			
			listpos=mylistview.getFirstVisiblePosition();

			Feed fd = m_adapter.getItem(position);

			// One summary line with the attend, late and absent counts in that order, each after
			// its fixed label.
			String msang =  "출석: "+fd.getcssu()+"  지각: "+fd.getggsu()+"  결석: "+fd.getgssu();
			
			
			String uName="";
			uName =  fd.gethname();
			
			
			// For example, name "A", id "10", empty etcinfo, dept "X" and grade "2" give "A ( 10 )
			// " followed by a new line "X  2". An empty dept drops the second line.
			if (fd.getdept().equals("")) {
				uName =uName+ " ( "+fd.gethid() + " ) "+fd.getetcinfo();
			} else {
				uName =uName+ " ( "+fd.gethid() + " ) "+fd.getetcinfo() + "\n"+fd.getdept()+"  "+fd.getgrade();
			}
			
			Intent i;
			i = new Intent(getApplicationContext(), sangse.class);
			
			// Mirrors the endpoint choice in listshow, so the detail screen queries the matching
			// kind of class.
			if (sgubun.indexOf("season_")==-1) {
				i.putExtra("gubun", "indi");
			} else {
				i.putExtra("gubun", "season_indi");
			}
			
			i.putExtra("classid", classid);
			i.putExtra("classname", classname);
			
			// Fixed room number "0" for every student opened from this list.
			i.putExtra("roomno", "0");
			i.putExtra("uid", fd.gethid());
			i.putExtra("uname", uName);
			i.putExtra("sangtext", msang);
			i.putExtra("sclass", sclasslist);
			
			startActivity(i);
			
		}
	};


	/**
	 * Row adapter that keeps the same list it passes to ArrayAdapter, so items.get(position) and
	 * getItem(position) refer to the same Feed.
	 */
	private class FeedAdapter extends ArrayAdapter<Feed> {

		private ArrayList<Feed> items;

		public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A new row is inflated only when no recycled view is given, with the layout chosen
			// from the current display mode.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) sub3.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				
				
				if (Xidstory_main.viewgubun.equals("text"))
					v = vi.inflate(R.layout.sub3item, null);
				else
					v = vi.inflate(R.layout.sub3itemimage2, null);
				
			}
			Feed fd = items.get(position);
			if (fd != null) {
				// Each lookup can return null when the layout lacks that id. Every view below is
				// null-checked, so either layout may leave out fields.
				TextView suntext = (TextView) v.findViewById(R.id.suntext);
				TextView nametext = (TextView) v.findViewById(R.id.nametext);
				TextView cstext = (TextView) v.findViewById(R.id.cstext);
				TextView gstext = (TextView) v.findViewById(R.id.gstext);
				TextView ggtext = (TextView) v.findViewById(R.id.ggtext);



				// In image mode the photo URL is the imageurl resource string followed by the
				// student id. Picasso loads it asynchronously, and any exception is ignored so the
				// row still shows its text.
				if(Xidstory_main.viewgubun.equals("image") ) {
					try {
						ImageView pimage = (ImageView) v.findViewById(R.id.profileimage);
						if(pimage!=null) {
							String urlstr=getResources().getString(R.string.imageurl)
									+ fd.gethid();
							Picasso.with(sub3.this).load(urlstr).into(pimage);
						}
					} catch (Exception e) {

					}

				}
				
				

				if (suntext != null) {
					// Numbering starts at 1 and follows list position, so it reflects the current
					// sort.
					suntext.setText(Integer.toString(position + 1));
				}
				if (nametext != null) {
					// setText clears earlier content of a recycled row before the spans below are
					// appended.
					nametext.setText(fd.gethname());
					
					
					if (Xidstory_main.viewgubun.equals("text")) {
						// etcinfo is appended in red only when it is non-null, non-empty and not
						// the text "null". The span starts at index 1, so the leading space stays
						// uncoloured.
						if (fd.getetcinfo()!=null&&(!fd.getetcinfo().equals(""))&&(!fd.getetcinfo().equals("null"))) {
							String sarrmemo=" "+fd.getetcinfo();
							SpannableStringBuilder ssbmemo = new SpannableStringBuilder(sarrmemo);   
							ssbmemo.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), 1, sarrmemo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							nametext.append(ssbmemo);
						}
						String sarrdj;
						// Text mode puts the id on its own line. The grey span starts at index 1,
						// skipping the leading line break.
						if (fd.getdept().equals("")) {
							 sarrdj = "\n( "+fd.gethid()+" )";
						} else {
							 sarrdj = "\n( "+fd.gethid()+" )\n"+fd.getdept()+"  "+fd.getgrade();
						}
						SpannableStringBuilder buildersdj = new SpannableStringBuilder(sarrdj);
						buildersdj.setSpan(new ForegroundColorSpan(Color.parseColor("#878787")), 1, sarrdj.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						nametext.append(buildersdj);
						

					} else {
						if (fd.getetcinfo()!=null&&(!fd.getetcinfo().equals(""))&&(!fd.getetcinfo().equals("null"))) {
							String sarrmemo=" "+fd.getetcinfo();
							SpannableStringBuilder ssbmemo = new SpannableStringBuilder(sarrmemo);   
							ssbmemo.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), 1, sarrmemo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							

							nametext.append(ssbmemo);
						}
						// Image mode keeps the id on the name line after a space; the department
						// and grade still go on the next line.
						String sarrdj;
						if (fd.getdept().equals("")) {
							 sarrdj = " ( "+fd.gethid()+" )";
						} else {
							 sarrdj = " ( "+fd.gethid()+" )\n"+fd.getdept()+"  "+fd.getgrade();
						}
						SpannableStringBuilder buildersdj = new SpannableStringBuilder(sarrdj);
						buildersdj.setSpan(new ForegroundColorSpan(Color.parseColor("#878787")), 1, sarrdj.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						nametext.append(buildersdj);

					}
				}
				// cstext, gstext and ggtext show the attend, absent and late-plus-early counts, in
				// the field order Feed was built with.
				if (cstext != null) {
					cstext.setText(fd.getcssu());
				}
				if (gstext != null) {
					gstext.setText(fd.getgssu());
				}
				if (ggtext != null) {
					ggtext.setText(fd.getggsu());
				}
				
			}
			return v;
		}
	}

	/**
	 * One roster row as strings. From listshow: hid is the student id, cssu the attend count, gssu
	 * the absent count, ggsu the late count plus the early count, and dept, grade and etcinfo are
	 * empty where the server sent null.
	 */
	class Feed {
		private String hid;
		private String hname;
		private String cssu;
		private String gssu;
		private String ggsu;
		private String dept;
		private String grade;
		private String etcinfo;
	

		public Feed(String hid, String hname, String cssu, String gssu, String ggsu, String dept, String grade, String etcinfo) {
			this.hid = hid;
			this.hname = hname;
			this.cssu = cssu;
			this.gssu = gssu;
			this.ggsu = ggsu;
			this.dept = dept;
			this.grade = grade;
			this.etcinfo = etcinfo;
			

		}

		
		public String gethid() {
			return hid;
		}

		public String gethname() {
			return hname;
		}

		public String getcssu() {
			return cssu;
		}

		public String getgssu() {
			return gssu;
		}

		public String getggsu() {
			return ggsu;
		}

		public String getdept() {
			return dept;
		}

		
		public String getgrade() {
			return grade;
		}
		
		public String getetcinfo() {
			return etcinfo;
		}

		
		public void sethid(String hid) {
			this.hid = hid;
		}

		public void sethname(String hname) {
			this.hname = hname;
		}

		public void setcssu(String cssu) {
			this.cssu = cssu;
		}

		public void setgssu(String gssu) {
			this.gssu = gssu;
		}

		public void setggsu(String ggsu) {
			this.ggsu = ggsu;
		}

		public void setdept(String dept) {
			this.dept = dept;
		}


		public void setgrade(String grade) {
			this.grade = grade;
		}
		public void setetcinfo(String etcinfo) {
			this.etcinfo = etcinfo;
		}
		
	}
	/**
	 * Dialog id passed to showDialog and removeDialog; onCreateDialog builds the spinner for it.
	 */
	final int DEFAULT_PROGRESS_BAR = 1;
	ProgressDialog dlgProgress;

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DEFAULT_PROGRESS_BAR:
			dlgProgress = new ProgressDialog(this);
			dlgProgress.setMessage(getText(R.string.all_message3).toString());
			dlgProgress.setIndeterminate(true);
			dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// The user may close the spinner with back. The request keeps running, and its
			// callbacks still call dismiss on this dialog.
			dlgProgress.setCancelable(true);

			return dlgProgress;

		default:
			return super.onCreateDialog(id);

		}
	};
	/**
	 * Returns true, and shows a toast, when neither network type 0 (mobile) nor type 1 (Wi-Fi) is
	 * CONNECTED. When type 0 info or its state is null, only type 1 decides. Any exception during
	 * the check makes it return false, so the request goes ahead.
	 */
	public boolean get_internet() {
		try {
			ConnectivityManager connkk = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if ((connkk.getNetworkInfo(0) != null) && (connkk.getNetworkInfo(0).getState() != null)) {
				if ((connkk.getNetworkInfo(0).getState() != NetworkInfo.State.CONNECTED)
						&& (connkk.getNetworkInfo(1).getState() != NetworkInfo.State.CONNECTED)) {

					toastshow(getText(R.string.chmsg_str4).toString());
					
					return true;
				} else
					return false;
			} else {
				if ((connkk.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED))
					return false;
				else {

					toastshow(getText(R.string.chmsg_str4).toString());
					
					return true;
				}
			}

		} catch (Exception e) {

		}
		return false;
	}
}
