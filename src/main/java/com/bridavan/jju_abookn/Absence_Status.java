/*
 * Shows one row per subject with attendance counts and a warning level, and refreshes those rows
 * from a server on demand. Each time the screen resumes, listshow reads the local SQLite table
 * jido_student and binds its rows through FeedAdapter. The refresh button calls getstudenttime2,
 * which posts a request and passes the reply through shinc.sdecrypt. It then rebuilds jido_student
 * from the "rollbook" array and calls listshow again. The list views, adapter and row list are
 * static fields, so later calls replace what earlier calls set.
 */
package com.bridavan.jju_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also registered as a touch listener, but onTouch never consumes events; the UI state lives in
 * static fields that listshow and the network callback overwrite.
 */
public class Absence_Status extends Activity implements View.OnTouchListener{
	kisa shinc;
	static Button backbutton;
	static Button refreshbtn;
	static ListView mylistview;
	/**
	 * Rebuilt on every listshow call and bound to mylistview, so the old adapter and its list are
	 * dropped each time.
	 */
	static FeedAdapter m_adapter;
	static ArrayList<SFeed> m_orders=null;
	ProgressDialog dlgProgress;
	/**
	 * Dialog id handed to showDialog/removeDialog; onCreateDialog builds the spinner only for this
	 * value.
	 */
	final int DEFAULT_PROGRESS_BAR = 1;
	static boolean checkpv[];
	static int ppos;
	static CheckBox secheck1;
	static String sugang_student_id = "";
	/**
	 * One Toast is kept and reused: after the first call, later messages replace its text instead
	 * of queuing new toasts.
	 */
	static Toast t;

	/**
	 * Creates the toast on first use with this activity as context, then only updates its text and
	 * shows it again.
	 */
	public void toastshow(String msg) {
		if(t == null){
			t = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		}else{
			t.setText(msg);
		}
		t.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allchlist);

		// On API 29 and up, pads the root view by the system-bar insets so content is not drawn
		// under the status or navigation bars; toPlatformInsets needs that API level, hence the
		// version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ) {
			View rootView = this.findViewById(R.id.main);
			ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, windowInsets) -> {
				Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
				v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
				return windowInsets;
			});
		}

		backbutton=(Button)findViewById(R.id.backbutton);
		refreshbtn=(Button)findViewById(R.id.refreshbtn);
		
		// Needed by getstudenttime2, which uses its sencrypt on the request and sdecrypt on the
		// reply.
		shinc=new kisa();
		mylistview=(ListView)findViewById(R.id.mlist);   
		mylistview.setOnItemClickListener(itemClickListener);
		
		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		    	Absence_Status.this.finish();
			}
		});
		
		// The only trigger for a server fetch; resuming the screen only re-reads the local table.
		refreshbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getstudenttime2();
			}
		});

	}
	
	/**
	 * Reads every jido_student row into a new list and binds a new FeedAdapter to mylistview, so
	 * the screen always shows exactly what the table holds.
	 */
	public void listshow() {
        m_orders = new ArrayList<SFeed>(1);
	    m_orders.clear();
		String storeTableName = "xid_menu";
		SQLiteDatabase storeDB = openOrCreateDatabase(storeTableName, MODE_PRIVATE, null);
		// Creates the table if it is missing, so on first launch before any refresh the query
		// succeeds and the list is empty instead of failing.
		storeDB.execSQL("create table if not exists jido_student("+
				"sun"+" INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"sugang_dcode"+" TEXT,"+
				"sugang_code"+" TEXT,"+
				"sugang_name"+" TEXT,"+
				"sugang_professor_name"+" TEXT,"+
				"totsu"+" TEXT,"+
				"chsu"+" TEXT,"+
				"ggsu"+" TEXT,"+
				"ghsu"+" TEXT,"+
				"misu"+" TEXT,"+
				"gubun"+" TEXT"+
				");");
		// gubun holds single digits "0" to "4", so the text sort puts level "4" rows first and "0"
		// rows last.
		String str = "select * from jido_student order by gubun DESC";
		Cursor ss = storeDB.rawQuery(str, null);
	       
		ss.moveToFirst();
		
		if (ss.getCount() > 0) {
	         for (int i = 0; i < ss.getCount(); i++) {
	                 // Column 1 (sugang_dcode) is passed as the SFeed code, not column 2
	                 // (sugang_code); columns 3 to 10 map in order to name, professor, totsu,
	                 // chsu, ggsu, ghsu, misu and gubun.
	                 SFeed o = new SFeed(ss.getString(1), ss.getString(3), ss.getString(4), ss.getString(5), ss.getString(6), ss.getString(7), ss.getString(8), ss.getString(9), ss.getString(10));
	                 m_orders.add(o);
	                 ss.moveToNext();
	         }
		} 
		ss.close();
		storeDB.close();
		
		// Both the adapter and the ArrayAdapter base class hold the same m_orders list.
		m_adapter = new FeedAdapter(this.getApplicationContext(),R.layout.absence_status_item,m_orders);
		mylistview.setDividerHeight(1);
		mylistview.setAdapter(m_adapter);
		m_adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.e("start3","start3");
		// Reloads from the database every time the activity comes to the foreground, including
		// right after onCreate.
		listshow();
	}
	
	/**
	 * Builds each row view from one SFeed: the subject name, a line with the five counts, a bar
	 * image and a label picked by gubun.
	 */
	private class FeedAdapter extends ArrayAdapter<SFeed>{

		private ArrayList<SFeed> items;

		public FeedAdapter(Context context, int textViewResourceId, ArrayList<SFeed> items) {
				super(context, textViewResourceId, items);
				this.items = items;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
				View v = convertView;
				final SFeed o = items.get(position);
				if (v == null) {
						LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						v = vi.inflate(R.layout.absence_status_item, null);
				 }
				 
				 LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				 v = vi.inflate(R.layout.absence_status_item, null);
				
				if (o != null){
		
				        TextView title = (TextView) v.findViewById(R.id.nametext);
				        TextView jido = (TextView) v.findViewById(R.id.subtext1);
				        ImageView image = (ImageView) v.findViewById(R.id.comimage);
				        TextView chtext= (TextView) v.findViewById(R.id.chtext);
				       
				        // If the layout lacks nametext, the row is returned unfilled; the other
				        // views are assumed to exist whenever nametext does.
				        if (title != null) {
				        	title.setText(o.getsugang_name());
				                // Shows the five stored counts in this fixed order: totsu, chsu,
				                // ggsu, ghsu, misu, each after its own Korean label.
				                jido.setText("총교시"+o.gettotsu()+"  "+"출석"+o.getchsu()+"  "+"지각"+o.getggsu()+"  "+"결석"+o.getghsu()+"  "+"미출결"+o.getmisu());
				                chtext.setText("");
		                 Bitmap resize_jjim1 = BitmapFactory.decodeResource(getResources(), R.drawable.bar_empty);
		                 Bitmap resize_jjim2 = BitmapFactory.decodeResource(getResources(), R.drawable.bar_01);
		                 Bitmap resize_jjim3 = BitmapFactory.decodeResource(getResources(), R.drawable.bar_02);
		                 Bitmap resize_jjim4 = BitmapFactory.decodeResource(getResources(), R.drawable.bar_03);
		                 Bitmap resize_jjim5 = BitmapFactory.decodeResource(getResources(), R.drawable.bar_04);
		                 // Levels "0" and "1" show bar_empty and bar_01 with no label; "2", "3"
		                 // and "4" show bar_02 to bar_04 with a label in grey, blue or pink. Any
		                 // other value keeps the layout's own image and an empty label.
		                 if(o.getgubun().equals("0")) {
		                	 image.setImageBitmap(resize_jjim1); 
		                	 chtext.setText("");
		                 }
		                 if(o.getgubun().equals("1")) { 
		                	 image.setImageBitmap(resize_jjim2); 
		                 	 chtext.setText("");
		                 }
		                 if(o.getgubun().equals("2")) { 
		                	 image.setImageBitmap(resize_jjim3); 
		                 	 chtext.setText("주의");
		                 	 chtext.setTextColor(Color.parseColor("#616161"));
		                 }
		                 if(o.getgubun().equals("3")) { 
		                	 image.setImageBitmap(resize_jjim4); 
		                 	 chtext.setText("경고");
		                 	 chtext.setTextColor(Color.parseColor("#3f51b5"));
		                 }
		                 if(o.getgubun().equals("4")) { 
		                	 image.setImageBitmap(resize_jjim5); 
		                 	 chtext.setText("위험");
		                 	 chtext.setTextColor(Color.parseColor("#f50057"));
		                 }
				        }
				}
				return v;
		}
	}
	
	/**
	 * Plain holder for one jido_student row as listshow reads it; all counts stay strings as
	 * stored in the table.
	 */
	class SFeed {
		private String sugang_code;
		private String sugang_name;
		private String professor_name;
		private String totsu;
		private String chsu;
		private String ggsu;
		private String ghsu;
		private String misu;
		private String gubun;
		
		/**
		 * Arguments come in the column order used by listshow: code, name, professor, then totsu,
		 * chsu, ggsu, ghsu, misu and gubun.
		 */
		public SFeed(String sugang_code, String sugang_name,String professor_name,String totsu,String chsu,String ggsu,String ghsu,String misu,String gubun) {
		    this.sugang_code = sugang_code;
		    this.sugang_name = sugang_name;
		    this.professor_name = professor_name;
		    this.totsu = totsu;
		    this.chsu = chsu;
		    this.ggsu = ggsu;
		    this.ghsu = ghsu;
		    this.misu = misu;
		    this.gubun = gubun;
		}
		
		public String getsugang_code() {
			return sugang_code;
		}
		
		public String getsugang_name() {
			return sugang_name;
		}
		
		public String getprofessor_name() {
			return professor_name;
		}
		
		public String gettotsu() {
			return totsu;
		}
		
		public String getchsu() {
			return chsu;
		}
		
		public String getggsu() {
			return ggsu;
		}
		
		public String getghsu() {
			return ghsu;
		}
		
		public String getmisu() {
			return misu;
		}
		
		public String getgubun() {
			return gubun;
		}		
	
		public void setsugang_code(String sugang_code) {
		    this.sugang_code = sugang_code;
		}
		
		public void setsugang_name(String sugang_name) {
		    this.sugang_name = sugang_name;
		}
		
		public void setprofessor_name(String professor_name) {
		    this.professor_name = professor_name;
		}
		
		public void settotsu(String totsu) {
		    this.totsu = totsu;
		}
		
		public void setchsu(String chsu) {
		    this.chsu = chsu;
		}
		
		public void setggsu(String ggsu) {
		    this.ggsu = ggsu;
		}
		
		public void setghsu(String ghsu) {
		    this.ghsu = ghsu;
		}
		
		public void setmisu(String misu) {
		    this.misu = misu;
		}
		
		public void setgubun(String gubun) {
		    this.gubun = gubun;
		}	
	}

	/**
	 * Tapping a row does nothing; the handler body is empty.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
		public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		}
	};
	
	/**
	 * Holder of fourteen string fields set through the constructor and read or replaced through
	 * matching getters and setters.
	 */
	class Feed {
		private String chul_mi_percentage;
		private String week_cnt;
		private String sugang_student_name;
		private String sugang_student_id;
		private String sugang_bundle_code;
		private String sugang_sub_code;
		private String chul_mi_num;
		private String absent_cnt;
		private String sugang_class;
		private String student_absent_status_num;
		private String honam_Student_AttendList;
		private String week_total_cnt;
		private String sugang_semester_num;
		private String sugang_gubu;
		
		public Feed(String chul_mi_percentage, String week_cnt, String sugang_student_name,String sugang_student_id,String sugang_bundle_code,String sugang_sub_code,String chul_mi_num,String absent_cnt,String sugang_class,String student_absent_status_num,String honam_Student_AttendList,String week_total_cnt,String sugang_semester_num,String sugang_gubu) {
		    this.chul_mi_percentage = chul_mi_percentage;
		    this.week_cnt = week_cnt;
		    this.sugang_student_name = sugang_student_name;
		    this.sugang_student_id = sugang_student_id;
		    this.sugang_bundle_code = sugang_bundle_code;
		    this.sugang_sub_code = sugang_sub_code;
		    this.chul_mi_num = chul_mi_num;
		    this.absent_cnt = absent_cnt;
		    this.sugang_class = sugang_class;
		    this.student_absent_status_num = student_absent_status_num;
		    this.honam_Student_AttendList = honam_Student_AttendList;
		    this.week_total_cnt = week_total_cnt;
		    this.sugang_semester_num = sugang_semester_num;
		    this.sugang_gubu = sugang_gubu;
		}
		
		public String getchul_mi_percentage() {
			return chul_mi_percentage;
		}
		
		public String getweek_cnt() {
			return week_cnt;
		}
		
		public String getsugang_student_name() {
			return sugang_student_name;
		}
		
		public String getsugang_student_id() {
			return sugang_student_id;
		}
		
		public String getsugang_bundle_code() {
			return sugang_bundle_code;
		}
		
		public String getsugang_sub_code() {
			return sugang_sub_code;
		}
		
		public String getchul_mi_num() {
			return chul_mi_num;
		}
		
		public String getabsent_cnt() {
			return absent_cnt;
		}
		
		public String getsugang_class() {
			return sugang_class;
		}
		
		public String getstudent_absent_status_num() {
			return student_absent_status_num;
		}
		
		public String gethonam_Student_AttendList() {
			return honam_Student_AttendList;
		}
		
		public String getweek_total_cnt() {
			return week_total_cnt;
		}
		
		public String getsugang_semester_num() {
			return sugang_semester_num;
		}
		
		public String getsugang_gubu() {
			return sugang_gubu;
		}
		
		public void setchul_mi_percentage(String chul_mi_percentage) {
		    this.chul_mi_percentage = chul_mi_percentage;
		}
		
		public void setweek_cnt(String week_cnt) {
		    this.week_cnt = week_cnt;
		}
		
		public void setsugang_student_name(String sugang_student_name) {
		    this.sugang_student_name = sugang_student_name;
		}
		
		public void setsugang_student_id(String sugang_student_id) {
		    this.sugang_student_id = sugang_student_id;
		}
		
		public void setsugang_bundle_code(String sugang_bundle_code) {
		    this.sugang_bundle_code = sugang_bundle_code;
		}
		
		public void setsugang_sub_code(String sugang_sub_code) {
		    this.sugang_sub_code = sugang_sub_code;
		}
		
		public void setchul_mi_num(String chul_mi_num) {
		    this.chul_mi_num = chul_mi_num;
		}
		
		public void setabsent_cnt(String absent_cnt) {
		    this.absent_cnt = absent_cnt;
		}
		
		public void setsugang_class(String sugang_class) {
		    this.sugang_class = sugang_class;
		}
		
		public void setstudent_absent_status_num(String student_absent_status_num) {
		    this.student_absent_status_num = student_absent_status_num;
		}
		
		public void sethonam_Student_AttendList(String honam_Student_AttendList) {
		    this.honam_Student_AttendList = honam_Student_AttendList;
		}
		
		public void setweek_total_cnt(String week_total_cnt) {
		    this.week_total_cnt = week_total_cnt;
		}
		
		public void setsugang_semester_num(String sugang_semester_num) {
		    this.sugang_semester_num = sugang_semester_num;
		}
		
		public void setsugang_gubu(String sugang_gubu) {
		    this.sugang_gubu = sugang_gubu;
		}	
	}

	/**
	 * Posts a request to MainURL plus "e_c_new/my_attend_kind_all". On an "Ok" reply it replaces
	 * jido_student with per-subject totals built from the rollbook array, then refreshes the list.
	 */
	public void getstudenttime2() {	
		
	    String urlMain = Xidstory_main.MainURL(getApplicationContext(),"");
	
	    String url = urlMain + "e_c_new/my_attend_kind_all";
	    RequestParams params = new RequestParams();	    
	    JSONObject JSonData =new JSONObject();
		String key = "";
		try {
			// The request body is an empty JSON object, so the "key" value is whatever
			// shinc.sencrypt gives for "{}"; if it throws UnsupportedEncodingException, an empty
			// key is sent.
			key = shinc.sencrypt(JSonData.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("key",key);
		AsyncHttpClient client = new AsyncHttpClient();
		// Triggers onCreateDialog, which stores the spinner in dlgProgress; both callbacks rely on
		// that field being set before they run.
		showDialog(DEFAULT_PROGRESS_BAR);
		// Shares Xidstory_main's cookie store, so session cookies set elsewhere go with this
		// request.
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		// Timeout in milliseconds, i.e. 25 seconds.
		client.setTimeout(25000);
		client.post(url, params, new AsyncHttpResponseHandler() {	
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,	Throwable arg3) {
				    // dismiss hides the spinner, and removeDialog drops it so the next showDialog
				    // builds a new one.
				    dlgProgress.dismiss();
				    removeDialog(DEFAULT_PROGRESS_BAR);
				    
				    toastshow(getText(R.string.all_message1).toString());
				}
				
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				    dlgProgress.dismiss();
				    removeDialog(DEFAULT_PROGRESS_BAR);
				    String t = "";
				    // A null body or a decode failure leaves t empty.
				    if(arg2 != null) {
				    	try {
							t = new String(arg2);
							
							t = shinc.sdecrypt(t);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							t = "";
						}  
				    }
				    // After this toast, new JSONObject("") throws a JSONException that the outer
				    // catch swallows, so the table and list stay unchanged.
				    if(t.equals("")) {
				    	toastshow(getText(R.string.all_message1).toString());
				    }
				    JSONObject mza;
				    try {
					    mza = new JSONObject(t);
					    JSONObject xidteach = mza.getJSONObject("xidedu");
					    String xmsg = xidteach.getString("xmsg").toString();
					    // Only the exact string "Ok" under xidedu.xmsg leads to a rebuild; any
					    // other value leaves the stored data as it was.
					    if(xmsg.equals("Ok")) {
					    	JSONArray rollbook = mza.getJSONArray("rollbook");
					    	int arraylen = rollbook.length();
				    	    String storeTableName = "xid_menu";
						    SQLiteDatabase storeDB = openOrCreateDatabase(storeTableName, MODE_PRIVATE, null);
						    
					    	// Dropping and recreating the table means it holds only this response;
					    	// rows from earlier refreshes do not carry over.
					    	storeDB.execSQL("drop table if exists jido_student");
					    	storeDB.execSQL("create table if not exists jido_student("+
					    			"sun"+" INTEGER PRIMARY KEY AUTOINCREMENT,"+
					    			"sugang_dcode"+" TEXT,"+
					    			"sugang_code"+" TEXT,"+
					    			"sugang_name"+" TEXT,"+
					    			"sugang_professor_name"+" TEXT,"+
					    			"totsu"+" TEXT,"+
					    			"chsu"+" TEXT,"+
					    			"ggsu"+" TEXT,"+
					    			"ghsu"+" TEXT,"+
					    			"misu"+" TEXT,"+
					    			"gubun"+" TEXT"+
					    			");");
					    	
					    	// All inserts and updates for this response run in one transaction,
					    	// committed once after the loop.
					    	storeDB.beginTransaction();
					    	ArrayList<String> testList = new ArrayList<String>();
					    	ArrayList<String> scode01 = new ArrayList<String>();
					    	ArrayList<String> sname = new ArrayList<String>();
					    	ArrayList<String> dcode = new ArrayList<String>();
					    	ArrayList<String> tname = new ArrayList<String>();
					    	int jido = 0;
					    	try {
					        	for(int i=0;i<arraylen;i++) {       
					        		String scode = "";
					        		String dcode01 = "";
					        		// An entry without sugang_code is processed with an empty
					        		// code, which yields an empty dcode01.
					        		if(rollbook.getJSONObject(i).has("sugang_code")) {
					        			scode = rollbook.getJSONObject(i).getString("sugang_code");
					        		}
					        		// The group key keeps the first four dash-separated parts:
					        		// "A-B-C-D-E" gives "A-B-C-D". Codes with fewer than four
					        		// parts, such as "A-B", are used whole.
					        		String[] strArray = scode.split("-");
					        		if (strArray.length >= 4) {
					        			dcode01 = strArray[0];
					        			for (int kkk = 1; kkk < 4; kkk++) {
					        				dcode01 = dcode01 + "-" + strArray[kkk];
					        			}
					        		} else {
					        			dcode01 = scode;
					        		}
			        				Cursor shincCursor;
					        		boolean xflag = true;
					        		for(int ffff=0;ffff<scode01.size();ffff++) {
					        			if(dcode01.equals(scode01.get(ffff))) {
					        				xflag = false;
					        				break;								        			
					        			}
					        		}
				        			String ssname = "";
				        			String pprofname = "";
					        		// Name and professor come from roll_book_subject by exact full
					        		// code; with no match both stay empty strings.
					        		shincCursor = storeDB.rawQuery("select sname,spname from roll_book_subject where " + " scode=?", new String[] {scode});
									shincCursor.moveToFirst();
									if(shincCursor.getCount() > 0) {
				        				ssname = shincCursor.getString(0);
				        				pprofname = shincCursor.getString(1);
				        			}
									shincCursor.close();
									
						        		String kkk="";
										int ttotal = 0;
										int ccsu = 0;
										int ghsu = 0;
										int ghsu2 = 0;
										int mmsu = 0;
										
						        		// Scans at most 16 periods, reading sugang_order_1 to
						        		// sugang_order_16 and each matching _kind key; missing
						        		// keys count as empty.
						        		for(int ii=0;ii<16;ii++) {
						        			String ivalrv = "";
						        			
						        			if(rollbook.getJSONObject(i).has("sugang_order_"+Integer.toString(ii+1)+"_kind")) {
						        				ivalrv = rollbook.getJSONObject(i).getString("sugang_order_"+Integer.toString(ii+1)+"_kind");
						        			}
						        			
						        			if(rollbook.getJSONObject(i).has("sugang_order_"+Integer.toString(ii+1))) {
								        		kkk = rollbook.getJSONObject(i).getString("sugang_order_"+Integer.toString(ii+1));
								        	}else {
								        		kkk = "";
								        	}
						        			
				        					// A period counts toward ttotal only if its order
				        					// value is non-empty and not "0"; its kind then adds
				        					// to at most one of the four counters.
				        					if(!(kkk.equals("")) && !(kkk == null) && !(kkk.equals("0"))) {
												ttotal = ttotal + 1;
										        // Kinds "2", "12", "22" and "92" add to ccsu, stored
										        // as chsu.
										        if(ivalrv.equals("2") || ivalrv.equals("12") || ivalrv.equals("22") || ivalrv.equals("92")) {
										        	ccsu = ccsu + 1;
										        }
										        
										        
										        // Kinds "3", "13", "23", "4", "14" and "24" add to
										        // ghsu2, stored as ggsu.
										        if(ivalrv.equals("3") || ivalrv.equals("13") || ivalrv.equals("23") || ivalrv.equals("4") || ivalrv.equals("14") || ivalrv.equals("24")) {	
										        	ghsu2 = ghsu2 + 1;
										        }
										        
										        // Kinds "0", "1", "11" and "21" add to ghsu. This is
										        // the count that drives the warning level; a kind
										        // outside every list, such as "5", raises only
										        // ttotal.
										        if((ivalrv.equals("0")) || (ivalrv.equals("1")) || (ivalrv.equals("11")) || (ivalrv.equals("21"))) {	
										        	ghsu = ghsu + 1;
										        }

										        if((ivalrv.equals("NONE"))) {	
										        	mmsu = mmsu + 1;
										        }
			
					        				}
					        			}
						        		
						        		// warning level 0-4 from the ghsu count relative to the total periods
						        		int jidoresult = 0;

					        			Cursor shincchek;
					        			// Checks whether an earlier entry in this response already
					        			// made a row for the same four-part key; if so, the new
					        			// counts are merged into that row instead of inserting
					        			// another.
					        			shincchek = storeDB.rawQuery("select totsu,chsu,ggsu,ghsu,misu from jido_student where " + " sugang_dcode=?", new String[] {dcode01});
						        		shincchek.moveToFirst();
					        			
										if(shincchek.getCount() > 0) {
											// ttotal and ghsu become running sums over all entries
											// with this key. For example, two entries of 15
											// periods with 1 and 2 ghsu kinds give ttotal 30 and
											// ghsu 3.
											ttotal = shincchek.getInt(0)+ttotal;
											ghsu = shincchek.getInt(3)+ghsu;
											
								        	// Levels are set only when ttotal is exactly a
								        	// multiple of 15 from 15 to 150; any other total, such
								        	// as 20, keeps level 0. Example: ttotal 30 and ghsu 5
								        	// fall in 4 to 5, so the level is 2; ttotal 45 and
								        	// ghsu 12 give 4.
								        	if(ttotal == 15) {
								        		jidoresult = 0;
								        		if(ghsu==1) {jidoresult = 1;}
								        		if(ghsu==2) {jidoresult = 2;}
								        		if(ghsu==3) {jidoresult = 3;}
								        		if(ghsu>=4) {jidoresult = 4;}
									        }
									        else if(ttotal == 30) {
										        	jidoresult = 0;
									        		if(ghsu>=2 && ghsu<4) {jidoresult = 1;}
									        		if(ghsu>=4 && ghsu<6) {jidoresult = 2;}
									        		if(ghsu>=6 && ghsu<8) {jidoresult = 3;}
									        		if(ghsu>=8) {jidoresult = 4;}
									        }
									        else if(ttotal == 45) {
										        jidoresult = 0;
										        if(ghsu>=3 && ghsu<6) {jidoresult = 1;}
							        			if(ghsu>=6 && ghsu<9) {jidoresult = 2;}
							        			if(ghsu>=9 && ghsu<12) {jidoresult = 3;}
							        			if(ghsu>=12) {jidoresult = 4;}
									        }
									        else if(ttotal == 60) {
											    jidoresult = 0;
									    		if(ghsu>=4 && ghsu<8) {jidoresult = 1;}
									    		if(ghsu>=8 && ghsu<12) {jidoresult = 2;}
									    		if(ghsu>=12 && ghsu<15) {jidoresult = 3;}
									    		if(ghsu>=15) {jidoresult = 4;}
									        }
									        else if(ttotal == 75) {
												jidoresult = 0;
									    		if(ghsu>=5 && ghsu<10) {jidoresult = 1;}
									    		if(ghsu>=10 && ghsu<15) {jidoresult = 2;}
									    		if(ghsu>=15 && ghsu<19) {jidoresult = 3;}
									    		if(ghsu>=19) {jidoresult = 4;}
											}
									        else if(ttotal == 90) {
									        	jidoresult = 0;
									    		if(ghsu>=6 && ghsu<12) {jidoresult = 1;}
									    		if(ghsu>=12 && ghsu<18) {jidoresult = 2;}
									    		if(ghsu>=18 && ghsu<23) {jidoresult = 3;}
									    		if(ghsu>=23) {jidoresult = 4;}
									    	}
									    	else if(ttotal == 105) {
									    		jidoresult = 0;
								    			if(ghsu>=7 && ghsu<14) {jidoresult = 1;}
								    			if(ghsu>=14 && ghsu<21) {jidoresult = 2;}
								    			if(ghsu>=21 && ghsu<27) {jidoresult = 3;}
								    			if(ghsu>=27) {jidoresult = 4;}
									    	}
									    	else if(ttotal == 120) {
										    	jidoresult = 0;
										    	if(ghsu>=8 && ghsu<16) {jidoresult = 1;}
										    	if(ghsu>=16 && ghsu<24) {jidoresult = 2;}
										    	if(ghsu>=24 && ghsu<30) {jidoresult = 3;}
										    	if(ghsu>=30) {jidoresult = 4;}
											}
									        else if(ttotal == 135) {
											    jidoresult = 0;
											    if(ghsu>=9 && ghsu<18) {jidoresult = 1;}
										    	if(ghsu>=18 && ghsu<27) {jidoresult = 2;}
										    	if(ghsu>=27 && ghsu<34) {jidoresult = 3;}
										    	if(ghsu>=34) {jidoresult = 4;}
									        }
									        else if(ttotal == 150) {
											    jidoresult = 0;
											    if(ghsu>=10 && ghsu<20) {jidoresult = 1;}
										    	if(ghsu>=20 && ghsu<30) {jidoresult = 2;}
										    	if(ghsu>=30 && ghsu<38) {jidoresult = 3;}
										    	if(ghsu>=38) {jidoresult = 4;}
								        	}
										        
									        // jido counts the rows in this response that reach
									        // level 2 or higher.
									        if(jidoresult >= 2) { jido = jido + 1; }
							    	
											// Stored chsu, ggsu and misu are added to this entry's
											// counts here, while ttotal and ghsu already hold the
											// merged sums.
											storeDB.execSQL("update jido_student set "+
											        "totsu" + "=?,"+
											        "chsu" + "=?,"+
											        "ggsu" + "=?,"+
											        "ghsu" + "=?,"+
											        "misu" + "=?,"+
									        		"gubun" + "=?"+
									        		" where" + " sugang_dcode=?",
									        		new Object[] {
									        		Integer.toString(ttotal),
									        		Integer.toString(shincchek.getInt(1)+ccsu),
									        		Integer.toString(shincchek.getInt(2)+ghsu2),
									        		Integer.toString(ghsu),
									        		Integer.toString(shincchek.getInt(4)+mmsu),
									        		Integer.toString(jidoresult),
									        		dcode01});
						
										}else {
											// First entry for this key: the level uses only this
											// entry's ttotal and ghsu, with the same thresholds as
											// the merge branch. For example, 15 periods with 2
											// ghsu kinds give level 2.
											int kk = 0;
								        	if(ttotal == 15) {
								        		kk = 0;
								        		if(ghsu==1) {kk = 1;}
								        		if(ghsu==2) {kk = 2;}
								        		if(ghsu==3) {kk = 3;}
								        		if(ghsu>=4) {kk = 4;}
									        }
									        else if(ttotal == 30) {
										        	kk = 0;
									        		if(ghsu>=2 && ghsu<4) {kk = 1;}
									        		if(ghsu>=4 && ghsu<6) {kk = 2;}
									        		if(ghsu>=6 && ghsu<8) {kk = 3;}
									        		if(ghsu>=8) {kk = 4;}
									        }
									        else if(ttotal == 45) {
										        kk = 0;
										        if(ghsu>=3 && ghsu<6) {kk = 1;}
							        			if(ghsu>=6 && ghsu<9) {kk = 2;}
							        			if(ghsu>=9 && ghsu<12) {kk = 3;}
							        			if(ghsu>=12) {kk = 4;}
									        }
									        else if(ttotal == 60) {
											    kk = 0;
									    		if(ghsu>=4 && ghsu<8) {kk = 1;}
									    		if(ghsu>=8 && ghsu<12) {kk = 2;}
									    		if(ghsu>=12 && ghsu<15) {kk = 3;}
									    		if(ghsu>=15) {kk = 4;}
									        }
									        else if(ttotal == 75) {
												kk = 0;
									    		if(ghsu>=5 && ghsu<10) {kk = 1;}
									    		if(ghsu>=10 && ghsu<15) {kk = 2;}
									    		if(ghsu>=15 && ghsu<19) {kk = 3;}
									    		if(ghsu>=19) {kk = 4;}
											}
									        else if(ttotal == 90) {
									        	kk = 0;
									    		if(ghsu>=6 && ghsu<12) {kk = 1;}
									    		if(ghsu>=12 && ghsu<18) {kk = 2;}
									    		if(ghsu>=18 && ghsu<23) {kk = 3;}
									    		if(ghsu>=23) {kk = 4;}
									    	}
									    	else if(ttotal == 105) {
									    		kk = 0;
								    			if(ghsu>=7 && ghsu<14) {kk = 1;}
								    			if(ghsu>=14 && ghsu<21) {kk = 2;}
								    			if(ghsu>=21 && ghsu<27) {kk = 3;}
								    			if(ghsu>=27) {kk = 4;}
									    	}
									    	else if(ttotal == 120) {
										    	kk = 0;
										    	if(ghsu>=8 && ghsu<16) {kk = 1;}
										    	if(ghsu>=16 && ghsu<24) {kk = 2;}
										    	if(ghsu>=24 && ghsu<30) {kk = 3;}
										    	if(ghsu>=30) {kk = 4;}
											}
									        else if(ttotal == 135) {
											    kk = 0;
											    if(ghsu>=9 && ghsu<18) {kk = 1;}
										    	if(ghsu>=18 && ghsu<27) {kk = 2;}
										    	if(ghsu>=27 && ghsu<34) {kk = 3;}
										    	if(ghsu>=34) {kk = 4;}
									        }
									        else if(ttotal == 150) {
											    kk = 0;
											    if(ghsu>=10 && ghsu<20) {kk = 1;}
										    	if(ghsu>=20 && ghsu<30) {kk = 2;}
										    	if(ghsu>=30 && ghsu<38) {kk = 3;}
										    	if(ghsu>=38) {kk = 4;}
								        	}
									        
										    if(kk >= 2) {jido = jido + 1;}

											// The new row keeps this entry's full code together
											// with the shortened key that later entries are
											// matched on.
											storeDB.execSQL("insert into jido_student(" +
									        		"sugang_dcode" +
									        		",sugang_code"+
									        		",sugang_name"+
									        		",sugang_professor_name"+
									        		",totsu"+
									        		",chsu"+
									        		",ggsu"+
									        		",ghsu"+
									        		",misu"+
									        		",gubun"+
									        		") values(?,?,?,?,?,?,?,?,?,?);",
									        		new Object[] {
									        		dcode01,
									        		scode,
									        		ssname,
									        		pprofname,
									        		Integer.toString(ttotal),
									        		Integer.toString(ccsu),
									        		Integer.toString(ghsu2),
									        		Integer.toString(ghsu),
									        		Integer.toString(mmsu),
									        		Integer.toString(kk)});

										}
										shincchek.close();
					        	}
					        	// Commits the transaction and closes the database before listshow
					        	// reopens it to read the new rows.
					        	storeDB.setTransactionSuccessful();
					        	storeDB.endTransaction();
					        	storeDB.close();
					        	
					    	    // Reloads the list from the rebuilt table so the screen shows the
					    	    // merged counts and levels.
					    	    listshow();
					    	    
					    	} catch (JSONException e) {}
						}
				    }catch (JSONException e) {}
				}
				
		});
	}

	/**
	 * Returns true when neither network type 0 (mobile) nor type 1 (Wi-Fi) is connected, and shows
	 * a toast in that case. Returns false when either is connected or when any exception is
	 * thrown.
	 */
	public boolean get_internet() {
        boolean hlgs = false;
        try {
                ConnectivityManager cm = (ConnectivityManager)  this.getSystemService(Context.CONNECTIVITY_SERVICE);
                // When type 0 has no info or no state, only the type 1 state decides the result.
                if(cm.getNetworkInfo(0) != null) {
                        if(cm.getNetworkInfo(0).getState() != null) {
                                if((cm.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED) || (cm.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED)) {
                                        hlgs = false;
                                }else{
                                        hlgs =  true;
                                        toastshow(getText(R.string.chmsg_str4).toString());
                                }
                        }else{
                                if(cm.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {
                                	hlgs = false;
                                } else {
                                	hlgs = true;
                                	toastshow(getText(R.string.chmsg_str4).toString());
                                }
                        }
                }else{
                        if(cm.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED){
                                hlgs = false;
                        } else {
                        	hlgs = true;
                        	toastshow(getText(R.string.chmsg_str4).toString());
                        }
                }
                
        }catch(Exception e){
                // Any failure in the lookup is reported as false, the same result as a working
                // connection.
                hlgs = false;
        }
        return hlgs;
	}

	// dialog 생성시 호출된다.
	@Override
	protected Dialog onCreateDialog(int id) {
		// Called the first time showDialog runs with DEFAULT_PROGRESS_BAR after a removeDialog; it
		// stores the new spinner in dlgProgress so the callbacks can dismiss it.
		switch (id) {
		case DEFAULT_PROGRESS_BAR:
			dlgProgress = new ProgressDialog(this);
			dlgProgress.setMessage(this.getText(R.string.all_message3).toString());
			dlgProgress.setIndeterminate(true);
			dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// The spinner can be cancelled with Back; the request keeps running, and its callback
			// still calls dismiss and removeDialog.
			dlgProgress.setCancelable(true);
			return dlgProgress;
		default:
			break;
		}
		return super.onCreateDialog(id);
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return false;
	}
	
	

}
