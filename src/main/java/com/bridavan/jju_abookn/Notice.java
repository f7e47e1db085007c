/*
 * Shows saved lecture-change notices from a local SQLite table, and on each resume fills in
 * pending rows by matching them against a timetable fetched from the server. onCreate makes sure
 * the roll_book_hbg table exists. onResume loads the saved login into Xidstory_main, then calls
 * recvnotice or recvnotice_profess when rows with readchk '0' or '4' exist, and otherwise goes
 * straight to listshow. The fetch handlers write a built message, a new readchk and the lecture
 * name into each matched row, then call listshow, which lists readchk '1' rows through FeedAdapter
 * or one placeholder through NoFeedAdapter. A long press deletes one row and redraws the list.
 */
package com.bridavan.jju_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notice extends Activity implements OnTouchListener {

	String Lurl = "list";
	static TextView mtext;
	/**
	 * Reused list that listshow clears and refills on every call; FeedAdapter reads straight from
	 * it.
	 */
	static ArrayList<Feed> m_orders;
	static NoFeedAdapter m_adapterno;
	/**
	 * Non-null only after listshow found at least one shown row; it is set to null while the
	 * placeholder is displayed, which the click listeners check before touching items.
	 */
	static FeedAdapter m_adapter;
	static ArrayList<Feed> m_ordersno;
	static ListView mylistview;
	static ImageButton backbutton;
	static int scpos;
	static String scode = "";
	static String wnum = "";
	static String gubun = "";
	/**
	 * Kept static and reused so that a new message replaces the text of the toast already on
	 * screen instead of queueing another one.
	 */
	static Toast toast;
	static String hpos;
	/**
	 * Set by listshow to the sdate of the last row it reads, which is the row with the smallest
	 * sun because of the descending order.
	 */
	static String lastpos;
	static String dpos;
	static int spos;
	static LinearLayout titlebar;
	ProgressDialog dlgProgress;
	/**
	 * Dialog id that onCreateDialog answers with a spinner.
	 */
	final int DEFAULT_PROGRESS_BAR = 1;
	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {			
			// While the placeholder is shown there is no real item to act on.
			if(m_adapter==null){
				return;
			}			
		}
	};
	kisa shinc;
	String groupNum;

	private OnItemLongClickListener LitemClickListener = new OnItemLongClickListener() {
		public boolean onItemLongClick(AdapterView<?> parent, View v,
				int position, long id) {
			// Returning true consumes the long press even with only the placeholder shown.
			if(m_adapter==null){
				return true;
			}
			// The row's sun primary key is read before the dialog opens, and the confirm callback
			// captures it.
			String rno = m_adapter.getItem(position).getsun();
			new AlertDialog.Builder(Notice.this)
			.setTitle(getText(R.string.news_string1).toString())
					.setMessage(getText(R.string.all_message28).toString())
					.setIcon(R.drawable.icon)
					.setPositiveButton(getText(R.string.news_string2).toString(),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {
									SQLiteDatabase db = openOrCreateDatabase(
											"xid_menu", 0, null);
									// sun comes from the INTEGER primary key column, so it is
									// concatenated without quotes.
									db.execSQL("delete from roll_book_hbg where sun=" + rno);
									db.close();
									// Rereading the table removes the deleted row; if it was the
									// last one, the placeholder appears instead.
									listshow();
								}
							})
					.setNegativeButton(getText(R.string.news_string3).toString(),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).show();
			return true;
		}
	};

	/**
	 * A single shared Toast instance is created on first use and only has its text swapped after
	 * that.
	 */
	public void toastshow(String message) {
		if (toast == null) {
			toast = Toast.makeText(Notice.this, message, Toast.LENGTH_SHORT);
		} else {
			toast.setText(message);
		}
		toast.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice);
		// From Android Q on, the root view is padded by the system bar insets so content is not
		// drawn under the status or navigation bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, windowInsets) -> {
				Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
				v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
				return windowInsets;
			});
		}
		lastpos = "0";
		hpos = "0";
		dpos = "0";
		mylistview = (ListView) findViewById(R.id.mlist);
		mylistview.setOnItemClickListener(itemClickListener);// 짧은 클릭시
		mylistview.setOnItemLongClickListener(LitemClickListener);// 긴클릭시
		m_orders = new ArrayList<Feed>(1);
		backbutton = (ImageButton) findViewById(R.id.backbutton);
		shinc = new kisa();
		backbutton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		scpos = 0;
		// The column order here fixes the cursor indices used elsewhere: 0 sun, 1 sdate, 2 stime,
		// 3 scode, 4 wnum, 5 mtext, 6 gubun, 7 readchk, 8 sname.
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		db.execSQL("create table if not exists roll_book_hbg(sun INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "sdate TEXT,"
				+ "stime TEXT,"
				+ "scode TEXT,"
				+ "wnum TEXT,"
				+ "mtext TEXT,"
				+ "gubun TEXT,"
				+ "readchk TEXT,"
				+ "sname TEXT);");
		db.close();
	}

	@Override
	public void onResume() {
		SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		// Restores the saved login from the local xid_log2 table into Xidstory_main's static
		// fields before any request is sent.
		String Rsql = "select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2";
		Cursor cur1 = db.rawQuery(Rsql, null);
		cur1.moveToFirst();
		// Only the first row is used; with an empty table the static fields keep whatever values
		// they already had.
		if (cur1.getCount() > 0) {
			Xidstory_main.xidid = cur1.getString(0);
			Xidstory_main.xidpass = cur1.getString(1);
			Xidstory_main.xidname = cur1.getString(2);
			Xidstory_main.did = cur1.getString(3);
		}
		cur1.close();
		// Rows in state '0' (not yet matched) or '4' (matched before without a hit) mean the
		// timetable must be fetched.
		Rsql = "select * from roll_book_hbg where readchk='0' or readchk='4'";
		Cursor cur2 = db.rawQuery(Rsql, null);
		cur2.moveToFirst();
		
		// studentgubun 1 selects the "timetable" endpoint; any other value selects the professor
		// endpoint.
		if (cur2.getCount() != 0) {
			if(Xidstory_main.studentgubun == 1){
				recvnotice();	
			}
			else{
				recvnotice_profess();	
			}

		} else {
			// Nothing is pending, so the stored notices are shown without a network call.
			listshow();
		}
		cur2.close();
		db.close();
		super.onResume();
	}
	/**
	 * Sends the request, matches every pending row against the returned "rollbook" array, writes
	 * the results into the table, then redraws the list from inside the callback.
	 */
	public void recvnotice_profess(){
		Log.e("down", "aa");
		// get_internet returns true when offline and has already shown a toast, so the request is
		// skipped and the list is not redrawn on this resume.
		if(get_internet()){
			return;
		}	
		
		String url = Xidstory_main.MainURL(getApplicationContext(), "") + "timetable_for_professor";
		AsyncHttpClient client = new AsyncHttpClient();

		// The shared cookie store carries the login session; the timeout is 25000 ms.
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);

		client.post(url, null, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0,
					Header[] arg1,
					byte[] arg2, Throwable arg3) {
				// Any transport failure closes the screen after showing the message.
				toastshow(getText(R.string.all_message2).toString());
				finish();

			}

			@Override
			public void onSuccess(int arg0,
					Header[] arg1,
					byte[] arg2) {
				String responseshinc = "";
				// responseshinc stays empty when there is no body or the conversion throws; the
				// empty string then fails new JSONObject and ends in the JSONException log below.
				if (arg2 != null) {

					try {
						responseshinc = shinc.sdecrypt(new String(arg2));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				}

				if (responseshinc.equals("")) {
					toastshow(getText(R.string.all_message1).toString());
				}
				String xmstring;
				Log.e("down", responseshinc);

				try {
					JSONObject jsonObject = new JSONObject(responseshinc);

					JSONObject jsonObject2 = jsonObject
							.getJSONObject("xidedu");
					xmstring = jsonObject2.getString("xmsg");
					
					if (xmstring.toString().equals("NoLogin")) {
						// The shared logouttime limits the re-login screen to at most one launch
						// per 10000 ms across screens.
						if(System.currentTimeMillis()- Xidstory_main.logouttime > 10000){
							Xidstory_main.logouttime = System.currentTimeMillis();
							Intent intent = new Intent(getApplicationContext(),loginActivity.class);
							intent.putExtra("mode", "prelogin");
							startActivity(intent);
						}
					}					
					if (xmstring.toString().equals("Ok")) {

						SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
						String wfcode = "";
						String wfnum = "";
						String wfname = "";
						String wftime = "";
						String wftime2 = "";
						String wflessonNum = "";
						String wftime_mo = "";
						String wftime2_mo = "";
						String wflessonNum_mo = "";
						String wfdate = "";
						String wfcode2 = "";
						int wflen = 0;
						// Unlike recvnotice, this query also takes rows already marked '4', so
						// they are tried again on every professor fetch.
						String Rsql1 = "select * from roll_book_hbg where readchk='0' or readchk=='4'";
						Cursor cur3 = db.rawQuery(Rsql1, null);
						cur3.moveToFirst();
						String wsun ="";
						String scode="";
						String wnum="";
						String gubun="";
						// Each row supplies its key fields by index: 0 sun, 3 scode (course code),
						// 4 wnum (session number) and 6 gubun.
						for (int i = 0; i < cur3.getCount(); i++) {
							wsun = cur3.getString(0);
							scode= cur3.getString(3);
							wnum= cur3.getString(4);
							gubun= cur3.getString(6);
							
							
							JSONArray jsonArray = jsonObject.getJSONArray("rollbook");
							wflen = jsonArray.length();
							// The fields are reset for each row so that a hit from the previous
							// row cannot carry over into one with no match.
							wfcode = "";
							wfnum = "";
							wfcode2 = "";
							wfdate = "";
							wfname = "";
							wftime = "";
							wftime2 = "";
							wflessonNum = "";
							wftime_mo = "";
							wftime2_mo = "";
							wflessonNum_mo = "";
							// Every entry and every session slot 1 to 16 is checked with no early
							// exit, so when several match, the last one overwrites the fields.
							for (int k = 0; k < wflen; k++) {
								wfcode = jsonArray.getJSONObject(k).getString("sugang_code");
								if (wfcode.equals(scode)) {
									for (int x = 1; x < 17; x++) {
										wfnum = jsonArray.getJSONObject(k).getString("sugang_order_" + Integer.toString(x));
										if (wfnum.equals(wnum)) {
											wfname = jsonArray.getJSONObject(k).getString("sugang_name");
											wfdate = jsonArray.getJSONObject(k).getString("sugang_order_" + Integer.toString(x) + "_date");
											wftime = jsonArray.getJSONObject(k).getString("sugang_starttime");
											wftime2 = jsonArray.getJSONObject(k).getString("sugang_endtime");
											wflessonNum = jsonArray.getJSONObject(k).getString("class_room");
											wfcode2 = jsonArray.getJSONObject(k).getString("sugang_order_" + Integer.toString(x) + "_modify_date");
											wftime_mo = jsonArray.getJSONObject(k).getString("sugang_order_"+ Integer.toString(x) + "_modify_stime");
											wftime2_mo = jsonArray.getJSONObject(k).getString("sugang_order_"+ Integer.toString(x) + "_modify_etime");
											wflessonNum_mo = jsonArray.getJSONObject(k).getString("sugang_order_"+ Integer.toString(x) + "_modify_room");
										}
									}
								}
							}
							// An empty name means no entry matched; the row is left unchanged and,
							// if it was '0', the final bulk update moves it to '4'.
							if(wfname == null || wfname.equals("")){
								cur3.moveToNext();	
								continue;		
							}
							
							
							//취소부분
							if(gubun.equals("11")){
								wfnum ="1";

								String xname;
								// wfdate is split into two-digit pairs, so "0930" gives month "09"
								// and day "30"; wftime "0900" gives hour "09" and minute "00".
								xname = wfdate.substring(0, 2);
								xname = xname + "월 ";
								xname = xname + wfdate.substring(2, 4);
								xname = xname + "일 수업의 변경이 취소되었습니다." + "\n";
								xname = xname + wfdate.substring(0, 2) + "월 "
										+ wfdate.substring(2, 4) + "일"
										+ "\n";
								xname = xname + wftime.substring(0, 2) + "시 "
										+ wftime.substring(2, 4) + "분~";
								
								xname = xname + wftime2.substring(0, 2) + "시 "
										+ wftime2.substring(2, 4) + "분"
										+ "에 수업합니다.";
								
								
							db.execSQL("update roll_book_hbg set mtext=?,readchk=?,sname=? where sun=?",
									new Object[] { xname, wfnum, wfname, wsun });
							cur3.moveToNext();
							continue;
							}


							// A modify date of "00000000" sets readchk "11"; listshow only shows
							// '1' and neither fetch query selects "11", so such rows stay hidden
							// and are not processed again.
							if(!wfcode2.equals("00000000")){
								wfnum ="1";
							}
							else{
								wfnum ="11";
							}
							// The text shows the original date, time and room, then the changed
							// values; wfcode2 is read at chars 4 to 8, so "00001122" gives month
							// "11" and day "22".
							String xname1;
							xname1 = wfdate.substring(0, 2);
							xname1 = xname1 + "월 ";
							xname1 = xname1 + wfdate.substring(2, 4);
							xname1 = xname1 + "일 ";
							xname1 = xname1 + wftime.substring(0, 2);
							xname1 = xname1 + "시";
							xname1 = xname1 + wftime.substring(2, 4);
							xname1 = xname1 + "분~";
						
							xname1 = xname1 + wftime2.substring(0, 2);
							xname1 = xname1 + "시";
							xname1 = xname1 + wftime2.substring(2, 4);
							xname1 = xname1 + "분" + "\n";
							xname1 = xname1 + "(강의실:" + wflessonNum
									+ ") 수업이" + "\n\n";
							xname1 = xname1 + wfcode2.substring(4, 6) + "월 "
									+ wfcode2.substring(6, 8) + "일 ";
							xname1 = xname1 + wftime_mo.substring(0, 2)
									+ "시" + wftime_mo.substring(2, 4) + "분~";
							xname1 = xname1 + wftime2_mo.substring(0, 2)
									+ "시" + wftime2_mo.substring(2, 4) + "분"
									+ "\n";
							xname1 = xname1 + "(강의실:" + wflessonNum_mo
									+ ")로 변경되었습니다. ";

						// Bound parameters keep server-supplied text such as names and rooms from
						// breaking the SQL.
						db.execSQL("update roll_book_hbg set mtext=?,readchk=?,sname=? where sun=?",
								new Object[] { xname1, wfnum, wfname, wsun });
						cur3.moveToNext();
						}					
						
						// rows that found no matching lecture are marked as checked
						db.execSQL("update roll_book_hbg set readchk='4' where readchk='0'");
					db.close();
					}
					// Runs for any parsed response, including NoLogin, so the screen always
					// reflects the current table.
					listshow();

				} catch (JSONException e) {
					// A missing key in the response stops the whole matching pass at that point
					// and is only logged.
					Log.e("shin", e.getMessage());
				}

			}
		});

	}
	
	
	/**
	 * Does the same work as recvnotice_profess against the "timetable" endpoint.
	 */
	public void recvnotice() {
		if(get_internet()){
			return;
		}	
		
		String url = Xidstory_main.MainURL(getApplicationContext(), "") + "timetable";
		AsyncHttpClient client = new AsyncHttpClient();

		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);

		client.post(url, null, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0,
					Header[] arg1,
					byte[] arg2, Throwable arg3) {
				toastshow(getText(R.string.all_message2).toString());
				finish();

			}

			@Override
			public void onSuccess(int arg0,
					Header[] arg1,
					byte[] arg2) {
				String responseshinc = "";
				if (arg2 != null) {

					try {
						responseshinc = shinc.sdecrypt(new String(arg2));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				}

				if (responseshinc.equals("")) {
					toastshow(getText(R.string.all_message1).toString());
				}
				String xmstring;

				try {
					JSONObject jsonObject = new JSONObject(responseshinc);

					JSONObject jsonObject2 = jsonObject
							.getJSONObject("xidedu");
					xmstring = jsonObject2.getString("xmsg");
					if (xmstring.toString().equals("NoLogin")) {
						if(System.currentTimeMillis()- Xidstory_main.logouttime > 10000){
							Xidstory_main.logouttime = System.currentTimeMillis();
							Intent intent = new Intent(getApplicationContext(),loginActivity.class);
							intent.putExtra("mode", "prelogin");
							startActivity(intent);
						}
					}					
					if (xmstring.toString().equals("Ok")) {

						SQLiteDatabase db = openOrCreateDatabase(
								"xid_menu", 0, null);
						String wfcode = "";
						String wfnum = "";
						String wfname = "";
						String wftime = "";
						String wftime2 = "";
						String wflessonNum = "";
						String wftime_mo = "";
						String wftime2_mo = "";
						String wflessonNum_mo = "";
						String wfdate = "";
						String wfcode2 = "";
						int wflen = 0;

						// Only '0' rows are matched here, so rows already marked '4' are not
						// retried on this path.
						String Rsql1 = "select * from roll_book_hbg where readchk='0'";
						Cursor cur3 = db.rawQuery(Rsql1, null);
						cur3.moveToFirst();
						String wsun ="";
						String scode="";
						String wnum="";
						String gubun="";
						for (int i = 0; i < cur3.getCount(); i++) {
							 wsun = cur3.getString(0);
							 scode= cur3.getString(3);
							 wnum= cur3.getString(4);
							 gubun= cur3.getString(6);
							
							JSONArray jsonArray = jsonObject.getJSONArray("rollbook");
							wflen = jsonArray.length();
							wfcode = "";
							wfnum = "";
							wfcode2 = "";
							wfdate = "";
							wfname = "";
							wftime = "";
							wftime2 = "";
							wflessonNum = "";
							wftime_mo = "";
							wftime2_mo = "";
							wflessonNum_mo = "";
							for (int k = 0; k < wflen; k++) {
								wfcode = jsonArray.getJSONObject(k).getString("sugang_code");
								if (wfcode.equals(scode)) {
									for (int x = 1; x < 17; x++) {
										wfnum = jsonArray.getJSONObject(k).getString("sugang_order_" + Integer.toString(x));
										if (wfnum.equals(wnum)) {
											wfname = jsonArray.getJSONObject(k).getString("sugang_name");
											wfdate = jsonArray.getJSONObject(k).getString("sugang_order_" + Integer.toString(x) + "_date");
											wftime = jsonArray.getJSONObject(k).getString("sugang_starttime");
											wftime2 = jsonArray.getJSONObject(k).getString("sugang_endtime");
											wflessonNum = jsonArray.getJSONObject(k).getString("class_room");
											wfcode2 = jsonArray.getJSONObject(k).getString("sugang_order_" + Integer.toString(x) + "_modify_date");
											wftime_mo = jsonArray.getJSONObject(k).getString("sugang_order_"+ Integer.toString(x) + "_modify_stime");
											wftime2_mo = jsonArray.getJSONObject(k).getString("sugang_order_"+ Integer.toString(x) + "_modify_etime");
											wflessonNum_mo = jsonArray.getJSONObject(k).getString("sugang_order_"+ Integer.toString(x) + "_modify_room");
										}
									}
								}
							}
							// Unmatched rows are skipped here and marked '4' by the bulk update
							// after the loop.
							if(wfname == null || wfname.equals("")){
								cur3.moveToNext();
								continue;
							}
							
							//취소부분
							if(gubun.equals("11")){
								wfnum ="1";

								String xname;
								xname = wfdate.substring(0, 2);
								xname = xname + "월 ";
								xname = xname + wfdate.substring(2, 4);
								xname = xname + "일 수업의 변경이 취소되었습니다." + "\n";
								xname = xname + wfdate.substring(0, 2) + "월 "
										+ wfdate.substring(2, 4) + "일"
										+ "\n";
								xname = xname + wftime.substring(0, 2) + "시 "
										+ wftime.substring(2, 4) + "분~";
								
								xname = xname + wftime2.substring(0, 2) + "시 "
										+ wftime2.substring(2, 4) + "분"
										+ "에 수업합니다.";
								
								
							db.execSQL("update roll_book_hbg set mtext=?,readchk=?,sname=? where sun=?",
									new Object[] { xname, wfnum, wfname, wsun });
							cur3.moveToNext();
							continue;
							}

							// All-zero modify date gives readchk "11", which keeps the row out of
							// the list and out of later queries.
							if(!wfcode2.equals("00000000")){
								wfnum ="1";
							}
							else{
								wfnum ="11";
							}
							String xname1;
							xname1 = wfdate.substring(0, 2);
							xname1 = xname1 + "월 ";
							xname1 = xname1 + wfdate.substring(2, 4);
							xname1 = xname1 + "일 ";
							xname1 = xname1 + wftime.substring(0, 2);
							xname1 = xname1 + "시";
							xname1 = xname1 + wftime.substring(2, 4);
							xname1 = xname1 + "분~";
						
							xname1 = xname1 + wftime2.substring(0, 2);
							xname1 = xname1 + "시";
							xname1 = xname1 + wftime2.substring(2, 4);
							xname1 = xname1 + "분" + "\n";
							xname1 = xname1 + "(강의실:" + wflessonNum
									+ ") 수업이" + "\n\n";
							xname1 = xname1 + wfcode2.substring(4, 6) + "월 "
									+ wfcode2.substring(6, 8) + "일 ";
							xname1 = xname1 + wftime_mo.substring(0, 2)
									+ "시" + wftime_mo.substring(2, 4) + "분~";
							xname1 = xname1 + wftime2_mo.substring(0, 2)
									+ "시" + wftime2_mo.substring(2, 4) + "분"
									+ "\n";
							xname1 = xname1 + "(강의실:" + wflessonNum_mo
									+ ")로 변경되었습니다. ";

						db.execSQL("update roll_book_hbg set mtext=?,readchk=?,sname=? where sun=?",
								new Object[] { xname1, wfnum, wfname, wsun });
						cur3.moveToNext();
						}					
						
						// rows that found no matching lecture are marked as checked
						db.execSQL("update roll_book_hbg set readchk='4' where readchk='0'");
						db.close();
					}
					// The list is rebuilt after every parsed response, whether or not any row
					// changed.
					listshow();

				} catch (JSONException e) {
					Log.e("shin", e.getMessage());
				}

			}
		});

	}

	/**
	 * Rebuilds the list from rows whose readchk is '1' and chooses between the real adapter and
	 * the placeholder adapter depending on whether any row exists.
	 */
	public void listshow() {

		SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		// Descending sun puts the most recently inserted notice first.
		String Osql = "select * from roll_book_hbg where readchk='1' order by sun desc";
		Cursor cur2 = db.rawQuery(Osql, null);
		cur2.moveToFirst();
		if (m_orders != null) {
			m_orders.clear();
		}
		for (int i = 0; i < cur2.getCount(); i++) {
			// The Feed takes every column except gubun (index 6), so readchk is read from index 7
			// and sname from index 8.
			Feed bp = new Feed(cur2.getString(0), cur2.getString(1), cur2
					.getString(2), cur2.getString(3), cur2.getString(4), cur2
					.getString(5), cur2.getString(7),cur2.getString(8));
			lastpos = cur2.getString(1);

			m_orders.add(bp);
			cur2.moveToNext();
		}
		// With no shown rows, one dummy Feed makes the ListView draw the single nofeeditem view.
		if (cur2.getCount() == 0) {
			m_ordersno = new ArrayList<Feed>(1);
			m_ordersno.clear();
			Feed sp = new Feed("1", "1", "1", "1", "1", "1", "1", "1");
			m_ordersno.add(sp);
			// Clearing m_adapter stops the long-press handler from deleting the placeholder.
			m_adapter = null;
			m_adapterno = new NoFeedAdapter(getApplicationContext(), R.layout.nofeeditem,
					m_ordersno);
			mylistview.setDividerHeight(0);
			mylistview.setAdapter(m_adapterno);
			m_adapterno.notifyDataSetChanged();
		} else {
			m_adapter = new FeedAdapter(getApplicationContext(),
					R.layout.researchitem, m_orders);
			mylistview.setDividerHeight(0);
			mylistview.setAdapter(m_adapter);
			m_adapter.notifyDataSetChanged();
		}
		cur2.close();
		db.close();
	}

	// 인터넷 연결 체크
	public boolean get_internet() {
		// Returns true only when neither network type is connected, and shows a toast in that
		// case, so callers treat true as "stop".
		try {

			ConnectivityManager wait = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			// Type 0 is ConnectivityManager.TYPE_MOBILE and type 1 is TYPE_WIFI; either one being
			// CONNECTED counts as online.
			if (wait.getNetworkInfo(0) != null
					&& wait.getNetworkInfo(0).getState() != null) {
				if (wait.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED
						|| wait.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {
					return false;
				} else {
					toastshow(getText(R.string.chmsg_str4).toString());
					return true;
				}
			} else if (wait.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {
				return false;
			} else {
				toastshow(getText(R.string.chmsg_str4).toString());
				return true;
			}

		} catch (Exception e) {
			// Any exception while checking reports "online", so the request goes ahead and its own
			// failure handler takes over.
			return false;
		}

	}

	/**
	 * Binds each shown notice to a row view that displays the lecture name, the date and time, a
	 * fixed label and the message text.
	 */
	private class FeedAdapter extends ArrayAdapter<Feed> {

		private ArrayList<Feed> items;

		public FeedAdapter(Context context, int textViewResourceId,
				ArrayList<Feed> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Recycled views are reused as they are and only inflated when the ListView has none
			// to give.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) Notice.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.researchitem2, null);
			}

			Feed o = items.get(position);

			// Each TextView is set only if the inflated layout contains that id.
			if (o != null) {

				TextView What = (TextView) v.findViewById(R.id.idtext);
				TextView Date = (TextView) v.findViewById(R.id.titlemtext);
				TextView Content = (TextView) v
						.findViewById(R.id.contentmtext);

				TextView Date1 = (TextView) v.findViewById(R.id.date1);
				if (Date != null) {
					Date.setText(o.getsname());

				}

				if (What != null) {

					// sdate and stime are joined with one space.
					What.setText(o.getsdate()+" "+o.getstime());
				}
				if (Date1 != null) {

					// The badge text is the same for every row.
					Date1.setText("수업\n변경");

				}
				if (Content != null) {

					Content.setText(o.getmtext());
				}

			}
			return v;

		}
	}

	/**
	 * Always returns the bare nofeeditem view, whatever the item holds.
	 */
	private class NoFeedAdapter extends ArrayAdapter<Feed> {

		private ArrayList<Feed> items;

		public NoFeedAdapter(Context context, int textViewResourceId,
							 ArrayList<Feed> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) Notice.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.nofeeditem, null);
			}
			return v;

		}
	}

	/**
	 * Holds one shown notice row, with getters and setters named after its table columns; gubun is
	 * not kept.
	 */
	class Feed {

		private String sun;
		private String sdate;
		private String stime;
		private String scode;
		private String wnum;
		private String mtext;
		private String readchk;
		private String sname;

		/**
		 * Arguments follow the table's column order with gubun left out, matching how listshow
		 * reads the cursor.
		 */
		public Feed(String sun, String sdate, String stime,
					String scode, String wnum, String mtext, String readchk, String sname) {
			this.sun = sun;
			this.sdate = sdate;
			this.stime = stime;
			this.scode = scode;
			this.wnum = wnum;
			this.mtext = mtext;
			this.readchk = readchk;
			this.sname = sname;
		}
		

		public String getsun() {
			return sun;
		}

		public String getsdate() {
			return sdate;
		}

		public String getstime() {
			return stime;
		}

		public String getscode() {
			return scode;
		}

		public String getwnum() {
			return wnum;
		}

		public String getmtext() {
			return mtext;
		}
		public String getreadchk() {
			return readchk;
		}
		public String getsname() {
			return sname;
		}
		
		public void setsun(String sun) {
			this.sun= sun;
		}

		public void setsdate(String sdate) {
			this.sdate= sdate;
		}

		public void setstime(String stime) {
			this.stime= stime;
		}

		public void setscode(String scode) {
			this.scode= scode;
		}

		public void setwnum(String wnum) {
			this.wnum= wnum;
		}

		public void setmtext(String mtext) {
			this.mtext= mtext;
		}
		public void setreadchk(String readchk) {
			this.readchk= readchk;
		}
		public void setsname(String sname) {
			this.sname= sname;
		}
	}

	/**
	 * Builds the dialog for id 1 as an indeterminate, cancelable spinner; any other id falls
	 * through to the default.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DEFAULT_PROGRESS_BAR:
			// 프로그래스바 대화 윈도우
			dlgProgress = new ProgressDialog(this);
			dlgProgress.setMessage(getText(R.string.all_message3).toString());
			dlgProgress.setIndeterminate(true);
			dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlgProgress.setCancelable(true);
			return dlgProgress;
		}
		return super.onCreateDialog(id);
	}

	/**
	 * Returning false leaves every touch event to the view's normal handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}


}
