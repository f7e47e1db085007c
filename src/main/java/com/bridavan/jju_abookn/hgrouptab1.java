/*
 * Lists the notices this user has sent, fetched from a server, and lets the user open one or
 * delete it with a long press. Each onResume copies the stored login from the xid_log2 table into
 * Xidstory_main and calls recvnotice. recvnotice wraps the id and password in an xidps JSON
 * object, runs it through shinc.sencrypt and posts it. It then passes the reply through
 * shinc.sdecrypt, rebuilds m_orders and the local noticeuser table, and installs a FeedAdapter, or
 * a one-row NoFeedAdapter when the list is empty. A successful delnotice calls recvnotice again.
 * Most fields are static, so every instance of this activity shares them.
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
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class hgrouptab1 extends Activity implements 			
View.OnTouchListener{
	/**
	 * Static views, lists and adapters are overwritten by each onCreate and each recvnotice
	 * result, so they always point at the most recently built ones.
	 */
	static Button backbutton;
	static ListView mylistview;
	static Toast t;
	static FeedAdapter m_adapter;
	static NoFeedAdapter m_adapterno;
	static ArrayList<Feed> m_orders; 
	static ArrayList<Feed> m_ordersno; 
	/**
	 * lastpos is set by listshow. hpos and dpos are only reset to "0" in onCreate.
	 */
	static String lastpos,hpos,dpos;
	static String gubun = "";
	static LinearLayout titlebar;
	/**
	 * scpos holds the list's first visible row, saved just before a detail screen opens and
	 * restored after the next reload.
	 */
	static int spos,scpos;
	static TextView mtext;
	/**
	 * Reuses a single Toast, so a new message replaces the text of one already showing instead of
	 * queueing behind it.
	 */
	public void toastshow(String s) {
		if (t == null) {
			t = Toast.makeText(this, s, Toast.LENGTH_SHORT);
		} else {
			t.setText(s);
		}
		t.show();

	}
	 ProgressDialog dlgProgress;
	 String Lurl = "list";
	 /**
	  * Dialog id passed to showDialog. onCreateDialog builds the spinner for it, and the response
	  * handlers remove it by the literal 1.
	  */
	 final int DEFAULT_PROGRESS_BAR = 1;
	 /**
	  * Codec whose sencrypt and sdecrypt wrap every request and reply body.
	  */
	 kisa shinc;
	 String glnum;
	 
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grouptab1);
		// On API 29 and above, pads the root view by the system-bar insets so content does not sit
		// under the status or navigation bars.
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

		mtext = (TextView) findViewById(R.id.maintext);
		mylistview = (ListView) findViewById(R.id.mlist);
		mylistview.setOnItemClickListener(itemClickListener); 
		mylistview.setOnItemLongClickListener(LitemClickListener);
		// Starts empty so recvnotice and listshow can clear and refill it before any data arrives.
		m_orders  = new ArrayList<>(1);
		titlebar = (LinearLayout)findViewById(R.id.titlebar);
		backbutton = (Button)findViewById(R.id.backbutton);
		shinc = new kisa();
		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// A new instance starts at the top of the list.
		scpos = 0;
	}

	@Override
	public void onResume() {
		SQLiteDatabase db;
		// Reads only the first row of xid_log2. If the table is empty, the Xidstory_main
		// credentials keep whatever values they already had.
		db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null); 
		Cursor c;
		c = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2",null);
		c.moveToFirst();
		if (c.getCount() > 0) {
			Xidstory_main.xidid = c.getString(0);
			Xidstory_main.xidpass = c.getString(1);
			Xidstory_main.xidname = c.getString(2);
			Xidstory_main.did = c.getString(3);
		}
		c.close();
		db.close();

		// The request runs on every resume, so coming back from the detail screen or from a
		// deletion always reloads the list.
		recvnotice();
	
		super.onResume();
	}
  
 
	public void recvnotice() {
		String url;
		// The endpoint is the psurl string resource with "psresult" appended.
		url = getResources().getString(R.string.psurl)+"psresult";
		Log.e("url", url);
		RequestParams params = new RequestParams();
		JSONObject jSob = new JSONObject();
		JSONObject jSob2 = new JSONObject();
		try {
			jSob.put("user_id", Xidstory_main.xidid);
			jSob.put("user_pass", Xidstory_main.xidpass);
			jSob2.put("xidps", jSob);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Log.e("보낸데이터psresult", "xidps");
		String mens = "";
		try {
			// If sencrypt throws, mens stays "" and an empty param is still posted.
			mens = shinc.sencrypt(jSob2.toString());

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Shows the spinner before the request starts. Both callbacks dismiss it and call
		// removeDialog(1), so the next showDialog builds a fresh dialog.
		showDialog(DEFAULT_PROGRESS_BAR);
		AsyncHttpClient client = new AsyncHttpClient();
		params.put("param", mens);
		// Timeout is 60000 ms, that is 60 seconds.
		client.setTimeout(60000);
		Log.e("url", url);
		client.post(url, params, new AsyncHttpResponseHandler() {
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Dismisses the dialog referenced by dlgProgress, the one onCreateDialog last
				// built.
				dlgProgress.dismiss();
				removeDialog(1);
				toastshow(getText(R.string.all_message1).toString());

			}

			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				dlgProgress.dismiss();
				removeDialog(1);
				String mens = "";
				if (responseBody != null) {
			
					try {
						mens = shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}
				// An empty decoded reply shows the error toast. Parsing "" then throws
				// JSONException, which the catch below only logs, so the list stays as it was.
				if (mens.equals("")) {
					toastshow(getText(R.string.all_message1).toString());
				}
				JSONArray jar;
				try {
					JSONObject json = new JSONObject(mens);
					JSONObject json1 = json.getJSONObject("xidps");
				  
					// Any status other than "200" leaves the list and adapters untouched.
					if (json1.getString("status").equals("200")) {
						jar = json1.getJSONArray("resultList");
						if (m_orders != null) {
							m_orders.clear();
						}
						// An empty resultList clears m_adapter, which makes both click listeners
						// ignore taps on the placeholder row.
						if (jar.length() == 0) {
							m_adapter = null;
							m_ordersno = new ArrayList<Feed>(1);
							// m_ordersno was created on the line above, so this check always
							// passes and the clear removes nothing.
							if (m_ordersno != null) {
								m_ordersno.clear();
							}
							// One dummy Feed makes the NoFeedAdapter draw exactly one nofeeditem
							// row. Its field values are never read.
							Feed o1 = new Feed("1", "1", "1", "1", "1", "1", "1", "1"); 
							m_ordersno.add(o1);
							m_adapterno = new NoFeedAdapter(getApplicationContext(), R.layout.nofeeditem, m_ordersno);
							mylistview.setDividerHeight(0);
							mylistview.setAdapter(m_adapterno);
							m_adapterno.notifyDataSetChanged();
						} else {
							SQLiteDatabase db;
							db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null); 
							
							// The table is dropped and recreated, so after a non-empty reply it
							// holds only the recipients from that reply. An empty reply leaves the
							// previous table in place.
							db.execSQL("drop table if exists noticeuser");
							db.execSQL("create table if not exists noticeuser(sun INTEGER PRIMARY KEY AUTOINCREMENT,NOTICE_NUM TEXT,NOTICE_ID TEXT,NOTICE_NM TEXT,NOTICE_DATE TEXT,NOTICE_NET TEXT,NOTICE_RTIME TEXT,NOTICE_RESULT TEXT,NOTICE_GUBUN TEXT,NOTICE_PSGUBUN TEXT);");
							
							for (int i = 0; i < jar.length(); i++) {
								// Field mapping by constructor order: subject gets write_time with
								// every ".0" removed (e.g. "17:02:09.0" becomes "17:02:09"), g_num
								// gets smscnt, gl_num gets pushcnt, and gl_name, deadline and
								// notice_num all get notice_num. read_state is fixed at "0".
								Feed o = new Feed(jar.getJSONObject(i)
										.getString("write_time").replaceAll("[.]0", ""),  
										jar.getJSONObject(i).getString("smscnt"),
										 jar
										 .getJSONObject(i).getString("pushcnt"), 
										jar.getJSONObject(i).getString(
												"notice_num"), 
										jar.getJSONObject(i).getString(
												"notice_num"), 
										jar.getJSONObject(i).getString(
												"notice_num"), 
										jar
												.getJSONObject(i).getString(
														"notice_contents"),
										"0");
								m_orders.add(o);
								// Each notice carries its own noticeuser array. One row is
								// inserted per recipient, keyed by notice_list_no.
								JSONArray jar2 = jar.getJSONObject(i).getJSONArray("noticeuser");
								for (int j = 0; j < jar2.length(); j++) {
									// NOTICE_NM, NOTICE_DATE and NOTICE_NET all hold the user name
									String mytxt = "insert into noticeuser(NOTICE_NUM,NOTICE_ID,NOTICE_NM,NOTICE_DATE,NOTICE_NET,NOTICE_RTIME,NOTICE_RESULT,NOTICE_GUBUN,NOTICE_PSGUBUN) values(?,?,?,?,?,?,?,?,?);";
									// Bound args let the driver handle quoting of server strings.
									// getString throws JSONException if any key is missing, which
									// aborts the whole loop.
									Object[] args = {jar2.getJSONObject(j).getString("notice_list_no"), jar2.getJSONObject(j).getString("nuser_userid"), jar2.getJSONObject(j).getString("nuser_username"), jar2.getJSONObject(j).getString("nuser_username"), jar2.getJSONObject(j).getString("nuser_username"), jar2.getJSONObject(j).getString("nuser_readtime"), jar2.getJSONObject(j).getString("nuser_state"), jar2.getJSONObject(j).getString("device_gubun"), jar2.getJSONObject(j).getString("ps_gubun")};
									db.execSQL(mytxt, args);
									Log.e("sql", mytxt);
								}
							}
							db.close();
							// Reverses the server's order, so the last element of resultList is
							// shown first.
							Collections.reverse(m_orders); 
							m_adapter = new FeedAdapter(getApplicationContext(), R.layout.researchitem, m_orders);
							mylistview.setDividerHeight(0);
							mylistview.setAdapter(m_adapter);
							m_adapter.notifyDataSetChanged();
							// Restores the row saved by the item click, so returning from a notice
							// keeps the scroll position.
							mylistview.setSelection(scpos);
						}
					}
				} catch (JSONException e) {
					Log.e("noticelist", e.getMessage());
				}

			}
		});
	}

	/**
	 * Opens hNoticeViewsang for the tapped notice. Because subject holds the write time, "subject"
	 * and "wtime" both receive that time.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// m_adapter is null while the placeholder list is shown, so the dummy row cannot be
			// opened.
			if (m_adapter == null) {
				return;
			}

			scpos = mylistview.getFirstVisiblePosition();
			Feed o = m_adapter.getItem(position);
			Intent intent = new Intent(getApplicationContext(),
					hNoticeViewsang.class);
			intent.putExtra("notice_num", o.getnotice_num());
			if (o.getxsubject() == null) {
				intent.putExtra("subject", "관리자");
			} else {
				intent.putExtra("subject", o.getxsubject());
			}
			intent.putExtra("notice_content", o.getnotice_contents());
			if (o.getgl_name() == null) {
				intent.putExtra("gl_name", "");
			} else {
				intent.putExtra("gl_name", o.getgl_name());
			}
			intent.putExtra("wtime", o.getxsubject());
			// g_num carries the SMS count and gl_num the push count, as set in recvnotice.
			intent.putExtra("sms", o.getg_num());
			intent.putExtra("push", o.getgl_num());
			startActivity(intent);
		}
	};

	/**
	 * Long press asks for confirmation, then deletes the notice via delnotice. Returning true
	 * consumes the event, so the normal click does not also fire.
	 */
	private AdapterView.OnItemLongClickListener LitemClickListener = new AdapterView.OnItemLongClickListener() {
		public boolean onItemLongClick(AdapterView<?> parent, View v,
				int position, long id) {

			if (m_adapter == null) {
				return true;
			}

			Feed o = m_adapter.getItem(position);
			// Captured as final so the dialog's button callback can read it after this method
			// returns.
			final String rno = o.getnotice_num();
			new AlertDialog.Builder(hgrouptab1.this)
					.setTitle(getText(R.string.news_string1).toString())
					.setMessage(getText(R.string.all_message27).toString())
					.setIcon(R.drawable.icon)
					.setPositiveButton(
							getText(R.string.news_string2).toString(),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									delnotice(rno);
								}
							}) 
					.setNegativeButton(
							getText(R.string.news_string3).toString(),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).show();
			return true;
		}
	};

	/**
	 * Posts user_id and notice_num to the "pslistdel" endpoint, using the same encoding as
	 * recvnotice. A "200" status triggers a full reload through recvnotice, while a failed request
	 * shows a toast and closes the activity. No progress dialog is shown for this request.
	 */
	public void delnotice(String notnum) {

		String url = "";
		url = getResources().getString(R.string.psurl)+"pslistdel";
		JSONObject jSob = new JSONObject();
		JSONObject jSob2 = new JSONObject();
		try {
			jSob.put("user_id", Xidstory_main.xidid);
			jSob.put("notice_num", notnum);
			jSob2.put("xidps", jSob);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String sendmens = "";
		try {
			sendmens = shinc.sencrypt(jSob2.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("param", sendmens);
		Log.e("보낸URL:", url);
		Log.e("보낸데이터:", jSob2.toString());
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(url, params, new AsyncHttpResponseHandler() {
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

				toastshow(getText(R.string.all_message1).toString());
				finish();

			}

			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String mens = "";
				if (responseBody != null) {
					try {
						mens = shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}
				// As in recvnotice, an empty decoded reply shows a toast and then fails JSON
				// parsing into the logged catch.
				if (mens.equals("")) {
					toastshow(getText(R.string.all_message1).toString());
				}
				JSONObject json;
				try {
					json = new JSONObject(mens);
					JSONObject json1 = json.getJSONObject("xidps");
					if (json1.getString("status").equals("200")) {
						recvnotice();
					}
		
				} catch (JSONException e) {
				
					Log.e("noticelist", e.getMessage());
				}
			}
		});
	}

	/**
	 * Rebuilds the list from the local hnoticedbs1 table instead of the server, keeping only rows
	 * whose userid matches the current id, newest sun first. Columns 1 to 8 fill the Feed
	 * constructor in order, and lastpos ends up as column 1 of the last row read.
	 */
	public void listshow(String gnum) {

		SQLiteDatabase db;
		db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null); 
		Cursor c;
		if (m_orders != null) {
			m_orders.clear();
		}
	
		c = db
				.rawQuery(
						"select * from hnoticedbs1 where userid=? order by sun desc",
						new String[] { String.valueOf(Xidstory_main.xidid) });
		c.moveToFirst();
		// Iterates exactly getCount() rows, stepping with moveToNext after each one. With zero
		// rows the loop body never runs.
		for (int i = 0; i < c.getCount(); i++) {
			Feed o;
			o = new Feed(c.getString(1), c.getString(2), c.getString(3),
					c.getString(4), c.getString(5), c.getString(6),
					c.getString(7), c.getString(8)); 
			
			lastpos = c.getString(1);
			m_orders.add(o);
			c.moveToNext();
		}
		// Uses the same single-placeholder fallback as recvnotice. Here m_adapter keeps its
		// previous value.
		if (c.getCount() == 0) {
			m_ordersno = new ArrayList<Feed>(1);
			m_ordersno.clear();
			Feed o1 = new Feed("1", "1", "1", "1", "1", "1", "1", "1"); 
			m_ordersno.add(o1);
			m_adapterno = new NoFeedAdapter(getApplicationContext(),
					R.layout.nofeeditem, m_ordersno);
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
		c.close();
		db.close();

	}
 
	/**
	 * Returns false when connected and true, after a toast, when offline. Index 0 is the mobile
	 * network type and index 1 is Wi-Fi.
	 */
	public boolean get_internet() {
		try {
			ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			// Devices with no mobile network info are judged by Wi-Fi alone.
			if (manager.getNetworkInfo(0) == null
					|| manager.getNetworkInfo(0).getState() == null) {
				if (manager.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {
					return false;
				} else {
					toastshow(getText(R.string.chmsg_str4).toString());
					return true;
				}
			}

			if (manager.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED
					|| manager.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {
				return false;
			} else {
				toastshow(getText(R.string.chmsg_str4).toString());
				return true;
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Builds the cancellable indeterminate spinner for DEFAULT_PROGRESS_BAR. It is kept in
	 * dlgProgress so the response handlers can dismiss it.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DEFAULT_PROGRESS_BAR:
			dlgProgress = new ProgressDialog(this);
			dlgProgress
					.setMessage(getText(R.string.all_message3).toString());
			dlgProgress.setIndeterminate(true);
			dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlgProgress.setCancelable(true);
			return dlgProgress;
		}
		return super.onCreateDialog(id);
	}

	/**
	 * Always returns false, so touch events continue to the view's normal handling.
	 */
	public boolean onTouch(View v, MotionEvent event) {

		return false;
	}

	/**
	 * Row model for both adapters. The meaning of each field depends on the caller: recvnotice
	 * stores the write time in subject and the SMS and push counts in g_num and gl_num. wtime is
	 * not set by the constructor.
	 */
	class Feed {  
		private String wtime;
		private String subject;
		private String gl_num;
		private String gl_name;
		private String g_num;
		private String deadline;
		private String notice_num;
		private String notice_contents;
		private String read_state;

		/**
		 * Parameter order is subject, g_num, gl_num, gl_name, deadline, notice_num,
		 * notice_contents, read_state. It differs from the field declaration order, so callers
		 * must follow this list.
		 */
		public Feed(String subject,  
				String g_num, String gl_num, String gl_name, String deadline,
				String notice_num, String notice_contents, String read_state) {
			this.subject = subject;
			this.gl_num = gl_num;
			this.gl_name = gl_name;
			this.g_num = g_num;
			this.deadline = deadline;
			this.notice_num = notice_num;
			this.notice_contents = notice_contents;
			this.read_state = read_state;
		}

		public String getxsubject() {
			return subject;
		}

		public String getgl_num() {
			return gl_num;
		}

		public String getgl_name() {
			return gl_name;
		}

		public String getg_num() {
			return g_num;
		}

		public String getdeadline() {
			return deadline;
		}

		public String getnotice_num() {
			return notice_num;
		}

		public String getnotice_contents() {
			return notice_contents;
		}

		public String getread_state() {
			return read_state;
		} 

		public void setsubject(String subject) { 
			this.subject = subject;
		}

		public void setgl_num(String gl_num) {
			this.gl_num = gl_num;
		}

		public void setgl_name(String gl_name) {
			this.gl_name = gl_name;
		}

		public void setg_num(String g_num) {
			this.g_num = g_num;
		}

		public void setdeadline(String deadline) {
			this.deadline = deadline;
		}

		public void setnotice_num(String notice_num) {
			this.notice_num = notice_num;
		}

		public void setnotice_contents(String notice_contents) {
			this.notice_contents = notice_contents;
		}

		public void setread_state(String read_state) {
			this.read_state = read_state;
		}
	}

	/**
	 * Draws one nofeeditem view per item and ignores the item's data. It is used only with the
	 * one-element placeholder list.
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
			// Reuses convertView when the ListView supplies one, inflating only the first time.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.nofeeditem, null);
			}
			return v;
		}

	}

	/**
	 * Binds each Feed to a researchitem row: the label plus subject, the contents, and the total
	 * send count.
	 */
	private class FeedAdapter extends ArrayAdapter<Feed> {

		private ArrayList<Feed> items;

		public FeedAdapter(Context context, int textViewResourceId,
				ArrayList<Feed> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.researchitem, null);
			}
			Feed o = items.get(position);
			if (o != null) {
				TextView tt = (TextView) v.findViewById(R.id.idtext);
				TextView bt = (TextView) v.findViewById(R.id.contentmtext);
				TextView tv = (TextView) v.findViewById(R.id.date1);
				// Each TextView is checked for null, so a row layout missing one of these ids
				// simply skips that field.
				if (tt != null) {
					tt.setText(getText(R.string.news_string5).toString()+ ": " + o.getxsubject());
				}
				if (bt != null) {
					bt.setText(o.getnotice_contents());
				}
				if (tv != null) {
					String smscnt, pushcnt;
					smscnt = o.getg_num();
					pushcnt = o.getgl_num();
					
					// Both counts must be integer strings, or Integer.parseInt throws
					// NumberFormatException. For example, smscnt "3" and pushcnt "4" show "7"
					// followed by the news_string6 suffix.
					tv.setText(Integer.toString(Integer.parseInt(smscnt)
							+ Integer.parseInt(pushcnt)) + getText(R.string.news_string6).toString());
					tv.setTextColor(Color.WHITE);
				}
			} 
			return v;
		}

	}
}
