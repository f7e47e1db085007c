/*
 * Shows one course's details in a list and lets the signed-in student apply for that course or
 * cancel it on the server. onResume copies the stored login from a local SQLite table into
 * Xidstory_main's static fields. It then fills a nine-row Feed list from the launching intent's
 * extras, and the action button picks apply or cancel by the kind extra. Both requests send one
 * JSON object, passed through shinc.sencrypt, as the form parameter mqf, and pass the reply
 * through shinc.sdecrypt before parsing. An accepted apply request starts a handler loop that
 * queries a status endpoint every two seconds until the reply carries a message, then closes the
 * screen.
 */
package com.bridavan.jju_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views, list data and the toast live in static fields, so every instance of this activity shares
 * them, and each onCreate overwrites them with the newest screen's views.
 */
public class sganggrouptab3 extends Activity implements View.OnTouchListener{
	static Button backbutton,statusbtnd;
	String Lurl="list";
	static LinearLayout titlebar;
	static TextView mtext,maintext1;
	static ListView  mylistview;	
	static Toast t;
	static ArrayList<Feed> m_orders;
	static FeedAdapter m_adapter;
	static NoFeedAdapter m_adapterno;
	static ArrayList<Feed> m_ordersno;
	static String lastpos,hpos,dpos;
	static int spos;
	static int gpos;
	/**
	 * Transforms traffic in both directions: sencrypt on the outgoing JSON text, sdecrypt on the
	 * raw response body.
	 */
	kisa shinc;
	static String gubun="";
	/**
	 * kind is set from the intent extras in onResume; "1" labels the button as cancel, and the
	 * click handler applies only when kind is "0".
	 */
	String kind,s_startdate,s_enddate,s_max_number;
	String professor_name,class_room,sugang_code,sugang_name,sugang_info_num,sugang_string_time,sugang_sub_code,sugang_starttime,sugang_endtime,sugang_startdate;
	String sugang_enddate, sugang_department_name,sugang_department_code,sugang_grade;

	/**
	 * Reuses the single static Toast, so a new message replaces the text on screen instead of
	 * queueing another toast.
	 */
	public void toastshow(String str)
	{
		if(t==null)
		    t=Toast.makeText(sganggrouptab3.this, str, Toast.LENGTH_SHORT);
		else t.setText(str);
		t.show();;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sgangsangse);
		// On API 29 and above, the root view gets padding equal to the system bar insets so
		// content stays clear of the status and navigation bars; older versions get no padding
		// here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main),
					(v, insets) -> {
						Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
								.toPlatformInsets();
						v.setPadding(systemInsets.left, systemInsets.top, systemInsets.right, systemInsets.bottom);
						return insets;
					});
		}


		// These markers are static, so they are reset here or a previous instance's values would
		// remain.
		lastpos="0"; hpos="0";dpos="0";
		mtext=(TextView) findViewById(R.id.maintext);		    
		maintext1=(TextView) findViewById(R.id.maintext1);		    
		mylistview=(ListView) findViewById(R.id.mlist);	

		// Placeholder list with capacity 1; onResume replaces it with the filled list when extras
		// are present.
		m_orders=new ArrayList<Feed>(1);
		titlebar=(LinearLayout) findViewById(R.id.titlebar);
		backbutton=(Button) findViewById(R.id.backbutton);	
		statusbtnd=(Button) findViewById(R.id.statusbtnd);
		shinc=new kisa();



		backbutton.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {

				finish();
			}
		});
		// kind is assigned only in onResume when extras exist; "0" sends an apply request and any
		// other value sends a cancel request.
		statusbtnd.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {

				if(kind.equals("0")){
					sugangsaeng_apply_direct_student();
				}
				else
					sugangsaeng_cancle_direct_student();
			}
		});
		gpos=0;

		// 수강신청 처리 결과를 조회하고, 완료되지 않았으면 2초 뒤 다시 조회합니다.
		bthandler = new Handler() {
			@Override
			public void handleMessage(Message msg)

			{

				// Each message delivered to bthandler runs one status query. The Handler is built
				// on the main thread in onCreate, so handleMessage runs there and may touch views
				// and call finish.
				String MainURLstring=Xidstory_main.MainURL(getApplicationContext(), "")+"sugangsaeng_apply_direct_student_async_status";
				AsyncHttpClient client = new AsyncHttpClient();

				try {
					SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
					client.setSSLSocketFactory(sf);
				} catch (Exception e1) {
					e1.printStackTrace();
				}


				// The status request sends no body parameters and relies on the app-wide cookie
				// store to carry the session set at login.
				client.setCookieStore(Xidstory_main.myCookieStoremain);
				// A 25000 ms timeout ends in onFailure, which shows an error and closes the
				// screen.
				client.setTimeout(25000);
				client.post(MainURLstring, null, new AsyncHttpResponseHandler(){			  
					//성공인경우
					@Override
					public void onSuccess(int statuscode, Header[] headers,byte[] responseBody) {
						String xmsg="";

						String responseString="";
						try {
							// A null body leaves responseString empty. That shows the message
							// below, then fails JSON parsing; the catch logs it and no further
							// query is scheduled.
							if(responseBody != null) responseString = shinc.sdecrypt(new String(responseBody));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							responseString="";
						}
						if(responseString.equals("")) {

							toastshow(getText(R.string.all_message1).toString());
						}
						Log.e("ok",responseString);
						try {
							JSONObject result = new JSONObject(responseString);
							JSONObject xidedu = result.getJSONObject("xidedu");
							xmsg = xidedu.getString("xmsg");
							// NoLogin opens the login screen in prelogin mode at most once per 10
							// seconds app-wide. With logouttime set 4000 ms ago, 4000 > 10000 is
							// false and nothing opens; the loop also stops on this branch.
							if(xmsg.toString().equals("NoLogin")){
								if(System.currentTimeMillis()-Xidstory_main.logouttime>10000){
									Xidstory_main.logouttime=System.currentTimeMillis();
									Intent i = new Intent(getApplicationContext(), loginActivity.class);
									i.putExtra("mode", "prelogin");
									startActivity(i);
								}

							}
							else if(xmsg.toString().equals("Ok")){

								JSONObject resultData = result.getJSONObject("result");
								JSONArray mybookList = resultData.getJSONArray("applyDirectStudentAsyncMapMessageList");
								// Only the first element of applyDirectStudentAsyncMapMessageList
								// is checked, and an empty array throws JSONException, which is
								// logged and ends the loop. A message key means the apply has
								// finished; otherwise the next query is scheduled 2000 ms later.
								JSONObject contact = mybookList.getJSONObject(0);
								if(contact.has("message")){
									// Drops any queued query before finishing, so no status
									// request fires for the closed screen.
									bthandler.removeMessages(0);
									toastshow("수강신청이 되었습니다");
									finish();
								}
								else
								    bthandler.sendEmptyMessageDelayed(0, 2000);
							}
						} catch (JSONException e) {
							Log.e("sgang",e.getMessage());
						}

					}

					//실패한 경우 
					@Override
					public void onFailure(int statuscode, Header[] headers,byte[] errorResponse, Throwable e) {
						// Any transport failure or non-2xx status ends both the loop and the
						// screen.
						toastshow(getText(R.string.all_message2).toString());
						finish();
					}

				});




			}
		};

	}
	@Override
	public void onResume(){
		String sql="";
		PersistentCookieStore myCookieStoremain;
		myCookieStoremain=Xidstory_main.myCookieStoremain;

		SQLiteDatabase db;
		// The private xid_menu database is opened on each resume and only the first row of
		// xid_log2 is read. An empty table leaves the previous static login values in place.
		db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		sql="select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2";
		Cursor c=db.rawQuery(sql, null);
		c.moveToFirst();
		if(c.getCount()>0){
			Xidstory_main.xidid=c.getString(0);
			Xidstory_main.xidpass=c.getString(1);
			Xidstory_main.xidname=c.getString(2);
			Xidstory_main.did=c.getString(3);
		}
		c.close();
		db.close();
		// Without extras the fields keep their earlier values and the list is not rebuilt.
		Bundle extras=getIntent().getExtras();
		if(extras!=null)
		{
			sugang_code=extras.getString("sugang_code");
			sugang_name=extras.getString("sugang_name");
			sugang_info_num=extras.getString("sugang_info_num");
			professor_name=extras.getString("professor_name");
			class_room=extras.getString("class_room");
			sugang_string_time=extras.getString("sugang_string_time");
			sugang_starttime=extras.getString("sugang_starttime");
			sugang_endtime=extras.getString("sugang_endtime");
			sugang_sub_code=extras.getString("sugang_sub_code");
			sugang_startdate=extras.getString("sugang_startdate");
			sugang_enddate=extras.getString("sugang_enddate");
			sugang_department_name=extras.getString("sugang_department_name");
			sugang_department_code=extras.getString("sugang_department_code");
			sugang_grade=extras.getString("sugang_grade");
			s_startdate=extras.getString("s_startdate");
			s_enddate=extras.getString("s_enddate");
			s_max_number=extras.getString("s_max_number");
			kind=extras.getString("kind");

			maintext1.setText(sugang_name);
			// Only "1" gets the cancel label; any other non-null value gets the apply label.
			if(kind.equals("1")){
				statusbtnd.setText("수강취소");
			}
			else{
				statusbtnd.setText("수강신청");
			}
			// The list is rebuilt from scratch on every resume as nine label-value rows in a fixed
			// order. A value is null when its extra is absent.
			m_orders=new ArrayList<Feed>(1);
			m_orders.clear();
			String feed1 ="개설학과 : ";
			String feed11 =sugang_department_name;
			Feed p=new Feed(feed1,feed11);
			m_orders.add(p);
			String feed2 ="수업코드 : ";
			String feed22 =sugang_sub_code;
			p=new Feed(feed2,feed22);
			m_orders.add(p);
			String feed3 ="교수명 : ";
			String feed33 =professor_name;
			p=new Feed(feed3,feed33);
			m_orders.add(p);
			String feed4 ="수업시작일 : ";
			String feed44 =sugang_startdate;
			p=new Feed(feed4,feed44);
			m_orders.add(p);
			String feed5 ="수업종료일 : ";
			String feed55 =sugang_enddate;
			p=new Feed(feed5,feed55);
			m_orders.add(p);
			String feed6 ="강의실 : ";
			String feed66 =class_room;
			p=new Feed(feed6,feed66);
			m_orders.add(p);
			String feed7 ="수강신청시작 : ";
			String feed77 =s_startdate;
			p=new Feed(feed7,feed77);
			m_orders.add(p);
			String feed8 ="수강신청종료 : ";
			String feed88 =s_enddate;
			p=new Feed(feed8,feed88);
			m_orders.add(p);
			String feed9 ="수강인원 : ";
			String feed99 =s_max_number;
			p=new Feed(feed9,feed99);
			m_orders.add(p);



			if(m_orders!=null){
				// A new adapter is bound on each resume; its getView inflates rows with this
				// activity's inflater even though the adapter is given the application context.
				m_adapter=new FeedAdapter(getApplicationContext(),R.layout.sub2item,m_orders);

				mylistview.setDividerHeight(1);
				mylistview.setAdapter(m_adapter);
				m_adapter.notifyDataSetChanged();
			}
		}
		super.onResume();
	}
	/**
	 * Assigned in onCreate; the apply and status callbacks post delayed message 0 to it to drive
	 * the status loop.
	 */
	Handler bthandler ;
	public void sugangsaeng_apply_direct_student(){

		// get_internet returns true when no network is connected, after it has already shown a
		// toast, so the request is skipped.
		if(get_internet()) return;
		String MainURLstring=Xidstory_main.MainURL(getApplicationContext(), "")+"sugangsaeng_apply_direct_student_async";

		AsyncHttpClient client = new AsyncHttpClient();
		/*,파라메터사용을 위해서*/
		RequestParams params= new RequestParams();

		// Builds {"sugangStudentInfoList":[{...}]} with one entry for the current student;
		// is_interlock is "1" here and "0" in the cancel request.
		JSONArray sugangStudentInfoList = new JSONArray();
		JSONObject sugangStudentInfoObj = new JSONObject();
		JSONObject outJsonObject = new JSONObject();
		try {

			sugangStudentInfoObj.put("sugang_info_num",sugang_info_num);
			sugangStudentInfoObj.put("sugang_student_id",Xidstory_main.xidid);
			sugangStudentInfoObj.put("sugang_code",sugang_code);
			sugangStudentInfoObj.put("sugang_student_name",Xidstory_main.xidname);
			sugangStudentInfoObj.put("is_interlock","1");
			sugangStudentInfoList.put(sugangStudentInfoObj);
			outJsonObject.put("sugangStudentInfoList",sugangStudentInfoList);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.e("sgang",outJsonObject.toString());

		String rsa="";
		try {
			// If sencrypt throws, rsa stays empty and the empty string is still sent as mqf.
			rsa= shinc.sencrypt(outJsonObject.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("mqf", rsa);
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			client.setSSLSocketFactory(sf);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		// The apply endpoint only accepts the request; its Ok reply starts the status loop in
		// bthandler instead of finishing the screen.
		client.post(MainURLstring, params, new AsyncHttpResponseHandler(){			  
			//성공인경우
			@Override
			public void onSuccess(int statuscode, Header[] headers,byte[] responseBody) {
				String xmsg="";
				String responseString="";
				try {
					if(responseBody != null) responseString = shinc.sdecrypt(new String(responseBody));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					responseString="";
				}
				if(responseString.equals("")) {

					toastshow(getText(R.string.all_message1).toString());
				}
				Log.e("ok",responseString);
				try {
					JSONObject result = new JSONObject(responseString);
					JSONObject xidedu = result.getJSONObject("xidedu");
					xmsg = xidedu.getString("xmsg");
					if(xmsg.toString().equals("NoLogin")){
						if(System.currentTimeMillis()-Xidstory_main.logouttime>10000){
							Xidstory_main.logouttime=System.currentTimeMillis();
							Intent i = new Intent(getApplicationContext(), loginActivity.class);
							i.putExtra("mode", "prelogin");
							startActivity(i);
						}

					}
					// These checks are separate ifs rather than else-if, but the three values
					// differ, so at most one matches.
					if(xmsg.toString().equals("Http403")){
						toastshow("수강신청 권한이 없습니다.");
					}
					if(xmsg.toString().equals("Ok")){
						// The first status query runs 2000 ms after acceptance, and handleMessage
						// reschedules itself at the same spacing until the work is done.
						bthandler.sendEmptyMessageDelayed(0, 2000);
					}

				} catch (JSONException e) {
					Log.e("sgang",e.getMessage());
				}
			}
			//실패한 경우 
			@Override
			public void onFailure(int statuscode, Header[] headers,byte[] errorResponse, Throwable e) {
				toastshow(getText(R.string.all_message2).toString());
				finish();
			}
		});
	}
	public void sugangsaeng_cancle_direct_student(){

		// Uses the same offline check and request shape as apply, but the cancel endpoint answers
		// directly, so no polling follows.
		if(get_internet()) return;
		String MainURLstring=Xidstory_main.MainURL(getApplicationContext(), "")+"sugangsaeng_cancle_direct_student";
		AsyncHttpClient client = new AsyncHttpClient();
		/*,파라메터사용을 위해서*/
		RequestParams params= new RequestParams();

		JSONArray sugangStudentInfoList = new JSONArray();
		JSONObject sugangStudentInfoObj = new JSONObject();
		JSONObject outJsonObject = new JSONObject();
		try {

			sugangStudentInfoObj.put("sugang_info_num",sugang_info_num);
			sugangStudentInfoObj.put("sugang_student_id",Xidstory_main.xidid);
			sugangStudentInfoObj.put("sugang_code",sugang_code);
			// The cancel request sends no student name.
			sugangStudentInfoObj.put("is_interlock","0");

			sugangStudentInfoList.put(sugangStudentInfoObj);
			outJsonObject.put("sugangStudentInfoList",sugangStudentInfoList);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.e("sgang",outJsonObject.toString());

		String rsa="";
		try {
			rsa= shinc.sencrypt(outJsonObject.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("mqf", rsa);
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			client.setSSLSocketFactory(sf);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(MainURLstring, params, new AsyncHttpResponseHandler(){			  
			//성공인경우
			@Override
			public void onSuccess(int statuscode, Header[] headers,byte[] responseBody) {
				String xmsg="";
				String responseString="";
				try {
					if(responseBody != null) responseString = shinc.sdecrypt(new String(responseBody));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					responseString="";
				}
				if(responseString.equals("")) {

					toastshow(getText(R.string.all_message1).toString());
				}
				Log.e("ok",responseString);
				try {
					JSONObject result = new JSONObject(responseString);
					JSONObject xidedu = result.getJSONObject("xidedu");
					xmsg = xidedu.getString("xmsg");
					if(xmsg.toString().equals("NoLogin")){
						if(System.currentTimeMillis()-Xidstory_main.logouttime>10000){
							Xidstory_main.logouttime=System.currentTimeMillis();
							Intent i = new Intent(getApplicationContext(), loginActivity.class);
							i.putExtra("mode", "prelogin");
							startActivity(i);
						}

					}
					else if(xmsg.toString().equals("Http403")){
						toastshow("수강신청 취소 권한이 없습니다.");
					}
					else if(xmsg.toString().equals("Ok")){
						// Ok closes the screen right after the toast, while Http403 and NoLogin
						// leave it open.
						toastshow("수강신청이 취소 되었습니다");
						finish();
					}

				} catch (JSONException e) {
					Log.e("sgang",e.getMessage());
				}
			}
			//실패한 경우 
			@Override
			public void onFailure(int statuscode, Header[] headers,byte[] errorResponse, Throwable e) {
				toastshow(getText(R.string.all_message2).toString());
				finish();
			}
		});
	}
	/**
	 * Returns true when offline, after showing chmsg_str4, and false when connected or when the
	 * connectivity query throws. Example: mobile disconnected and Wi-Fi connected gives false, so
	 * the request proceeds.
	 */
	public boolean get_internet(){
		try {
			ConnectivityManager  conMgr =  (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

			// 0은 모바일, 1은 wifi
			if (conMgr.getNetworkInfo(0) != null && conMgr.getNetworkInfo(0).getState() != null){
				// Type 0 is mobile and type 1 is Wi-Fi; either one connected counts as online.
				if (conMgr.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED || conMgr.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) { 

				}
				else{
					toastshow(getText(R.string.chmsg_str4).toString());
					return true;
				}

			}
			else{
				// Reached when no mobile network info is reported, so only Wi-Fi decides; a null
				// Wi-Fi entry throws into the catch, which returns false.
				if(conMgr.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) 
				{}
				else{
					toastshow(getText(R.string.chmsg_str4).toString());
					return true;
				}
			}
		}
		catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * One label-value row of the details list; jtext is the label shown in suntext and vtext is
	 * the value shown in nametext.
	 */
	class Feed{


		private String jtext;
		private String vtext;


		public Feed(String jname,String vname){
			this.jtext = jname;
			this.vtext = vname;


		}
		public String getjtext()
		{
			return jtext;
		}
		public String getvtext()
		{
			return vtext;
		}


		public void setjtext(String jtext)
		{
			this.jtext=jtext;
		}
		public void setvtext(String vtext)
		{
			this.vtext=vtext;
		}


	}


	/**
	 * Binds Feed rows to the sangseitemd layout and reuses convertView when the list recycles a
	 * row.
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
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.sangseitemd, null);
			}
			// items is the list given to the constructor, indexed by list position.
			Feed o = items.get(position);

			if (o != null) {
				TextView tt = (TextView) v.findViewById(R.id.suntext);
				TextView bt = (TextView) v.findViewById(R.id.nametext);


				if (tt != null) tt.setText(o.getjtext());
				if (tt != null) bt.setText(o.getvtext());


			}

			return v;
		}
	}

	/**
	 * Inflates nofeeditem for each position and binds no data, so every row looks the same
	 * whatever its Feed contents.
	 */
	private class NoFeedAdapter extends ArrayAdapter<Feed> {

		private ArrayList<Feed> items;
		public NoFeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
			super(context, textViewResourceId, items);
			this.items = items;

		}



		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.nofeeditem, null);
			}

			return v;
		}
	}


	/**
	 * Returning false leaves every touch event unconsumed, so other listeners and the view's own
	 * handling still run.
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return false;
	}

}
