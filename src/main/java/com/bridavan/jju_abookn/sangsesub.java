/*
 * Shows the attendance roster for one session shared by several linked classes and lets staff
 * change attendance statuses. onResume reads the intent extras, then getclasstime2 maps the chosen
 * session number onto each class's list of weekly sessions to fill srno, and getchsang fetches the
 * roster for those sessions and shows it through FeedAdapter. Edits go either in bulk through the
 * top buttons, which post every srno entry with one status code, or one row at a time through each
 * row's button, which updates the local roll_book_user2 table and calls sendmchk. Each request
 * puts a kisa-encrypted JSON body into a single "key" parameter and decrypts a reply whose
 * xidedu.xmsg field decides the outcome. Successful edits reload the list through getchsang, and
 * autotimechk (set by timechk) and editchk together gate every edit button.
 */
package com.bridavan.jju_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in static fields, so it is shared by any instances of this activity and by the
 * anonymous HTTP callbacks and row listeners. Those callbacks read the fields when they run, not
 * when they are created.
 */
public class sangsesub extends Activity implements View.OnTouchListener{
	static TextView maintext=null;
	static Button backbutton=null;
	static Button homebutton=null;

	static String gubun;
	static String uid;
	static String classid;
	static String classname;
	/**
	 * "0" blocks every edit button. onResume overwrites it with the "edit" extra whenever the
	 * intent has extras.
	 */
	static String editchk="0";
	public static ImageLoader imageLoader=null;
	static String roomno;
	/**
	 * A single Toast is reused so that a new message replaces the text on screen instead of
	 * queuing another toast.
	 */
	static Toast t=null;
	static Button chbtn;
	static Button ggbtn;
	static Button ghbtn;
	static Button jtbtn;
	static ListView mylistview;
	/**
	 * One session number per entry of sclasslist, at the same index. getclasstime2 fills it, and
	 * it stays null until that request succeeds, which is why the bulk buttons return early on
	 * null.
	 */
	static String []srno;
	/**
	 * 0 before or without a server reply, 1 when the device clock is close to the server clock, 2
	 * when it is not. Only the value 2 blocks edits.
	 */
	static int autotimechk;
	static FeedAdapter m_adapter;
	static ArrayList<Feed> m_orders;
	kisa shinc;
	/**
	 * First visible list row, saved before an edit and restored after getchsang rebuilds the
	 * adapter, so the list does not jump back to the top.
	 */
	static int listpos=0;
	static String uname;
	static String []sclasslist;
	/**
	 * For each class index i, the class's session numbers ordered by sugang_order. Built in
	 * getclasstime2.
	 */
	static String [][]rnolist;
	/**
	 * Time labels parallel to sclasslist. getchsang copies the entry whose class code matches a
	 * roster row into that row's sort and display column.
	 */
	static String []stimelist;
	static String sessionchk = "0";


	/**
	 * Creates the shared toast on the first call and only swaps its text afterwards, then shows
	 * it.
	 */
	public void toastshow(String msg){
		if (t == null) {
			t = Toast.makeText(sangsesub.this,msg,Toast.LENGTH_SHORT);
		}else{
			t.setText(msg);
	    }
	    t.show();	

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub1sub);

		// The listener unpacks the insets with toPlatformInsets, which returns
		// android.graphics.Insets, a class only present from API 29. The padding keeps the layout
		// clear of the status and navigation bars.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
			final View mainView = findViewById(R.id.main);
			ViewCompat.setOnApplyWindowInsetsListener(mainView, (view, insets) -> {
				Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
				view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
				return insets;
			});
		}

		backbutton = (Button)findViewById(R.id.backbutton);
		  chbtn = (Button)findViewById(R.id.chbtn);
		  ggbtn = (Button)findViewById(R.id.ggbtn);
		  jtbtn = (Button)findViewById(R.id.jtbtn);
		  ghbtn = (Button)findViewById(R.id.ghbtn);
		  mylistview = (ListView)findViewById(R.id.mlist);
				
		  // The title set here is replaced by the class name in onResume whenever extras are
		  // present.
		  maintext = (TextView)findViewById(R.id.maintext);	
		  maintext.setText("시간별상세");
		  jtbtn.setVisibility(View.GONE);
		  // A freshly created screen starts at the top of the list. Later reloads reuse whatever
		  // listpos the row buttons saved.
		  listpos=0;
		  shinc= new kisa();
		  backbutton.setOnClickListener(new View.OnClickListener (){ 
				public void onClick(View v) { 
				finish();
				}
		  });
		  // Starts the clock check early. onResume runs it again, so autotimechk reflects the most
		  // recent reply.
		  timechk();
		  
		  // Bulk edit: sends every session in srno with status code 12 in one request. The other
		  // three top buttons repeat this flow with a different code.
		  chbtn.setOnClickListener(new View.OnClickListener (){ 
				public void onClick(View v) {
					// The guards run in order: no sessions loaded yet, no network (get_internet
					// shows its own toast), device clock too far from the server, and editing not
					// allowed. Any failed guard stops the request before it is built.
					if(srno==null){return;}
					if(get_internet()){return;}
					if(autotimechk==2){
						toastshow(getText(R.string.chmsg_str36).toString());
						return;
					}
					if(editchk.equals("0")){
						toastshow("출결정보를 변경할수 있는 시간이 아닙니다.");
						return;
					}

					JSONArray urnolist=new JSONArray();

					// srno must hold at least one entry here. Together with the loop, this copies
					// every entry in order into the JSON array.
					urnolist.put(srno[0]);
					for(int i=1;i<srno.length;i++){
						urnolist.put(srno[i]);
					}



					// A gubun containing "season_" anywhere selects the season variant of the
					// endpoint. For example, gubun "season_x" posts to MainURL +
					// "season_sendmchk2", and any other gubun posts to MainURL + "sendmchk2".
					int abc=gubun.indexOf("season_");
					String gb ="";
					if(abc==-1){gb="";}else{gb="season_";}


			    	String url=Xidstory_main.MainURL(getApplicationContext(),"")+gb+"sendmchk2";
			    	RequestParams params = new RequestParams();
					JSONObject jobj = new JSONObject();
					try {
						jobj.put("drnoList", urnolist);
						jobj.put("drid",uid);
						// The server receives the same status and a reason of "0" for every listed
						// session, on behalf of the user id in uid.
						jobj.put("dstatus","12");
						jobj.put("dsayu","0");
					} catch (JSONException e) {
						 e.printStackTrace();
					} 

					String str ="";
					try {
						// If encryption throws, str stays "" and an empty key is still posted. The
						// server reply then decides what happens.
						str = shinc.sencrypt(jobj.toString());
					} catch (UnsupportedEncodingException e1) {
						 e1.printStackTrace();
					}

					params.put("key", str);
					
					AsyncHttpClient client = new AsyncHttpClient();
		            try { 
	
		                // The socket factory comes from the library's static getSocketFactory. If
		                // setting it throws, the error is only printed and the client keeps its
		                // default.
		                SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
	
		                client.setSSLSocketFactory(sf); 
		            } catch (Exception e) { 
		                e.printStackTrace(); 
		            } 
					
		            // Sharing the cookie store of Xidstory_main sends the logged-in session
		            // cookies with this request.
		            client.setCookieStore(Xidstory_main.myCookieStoremain);
					client.setTimeout(25000);
			    	
			    	client.post(url, params, new AsyncHttpResponseHandler() {

				        @Override
				        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				        	
				        	String result1 = "";
			            	if(responseBody!=null){
								try {
									result1 = shinc.sdecrypt(new String(
											responseBody));
								} catch (UnsupportedEncodingException e1) {
									 e1.printStackTrace();
								}
							}
							
							// An empty reply shows the error toast, but parsing still runs. new
							// JSONObject("") then throws, and the catch below only logs it.
							if(result1.equals("")){
								toastshow(getText(R.string.all_message1).toString());
							}
							
				            try {
				            	JSONObject jobj = new JSONObject(result1);
							    JSONObject xidjson = jobj.getJSONObject("xidedu");
							    String xmsg=xidjson.getString("xmsg");
							    
							    // Xidstory_main.logouttime is shared, so the logged-out notice
							    // appears at most once per 10000 ms across all requests that check
							    // it.
							    if(xmsg.toString().equals("NoLogin")){
							    	if((System.currentTimeMillis()-Xidstory_main.logouttime)>10000){
							    		Xidstory_main.logouttime =System.currentTimeMillis();
										toastshow(getText(R.string.all_message4).toString());
									}
							    }
							    
							    // On success the roster is fetched again, so the list shows the
							    // statuses as the server now holds them.
							    if(xmsg.toString().equals("Ok")){
							    	sub1.editchk=1;
							    	getchsang();
							    }
				            } catch (JSONException e) { 
				            	Log.e("shin", e.getMessage());
				            }
				        }

				        @Override
				        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
				        	toastshow(getText(R.string.all_message1).toString());
				        	finish();
				        }
			    		
			    	});

	
				}
		  });
		  
		  // Same bulk flow as chbtn, but sends status code 13 for every session in srno.
		  ggbtn.setOnClickListener(new View.OnClickListener (){ 
				public void onClick(View v) { 
					if(srno==null){return;}
					if(get_internet()){return;}
					if(autotimechk==2){
						toastshow(getText(R.string.chmsg_str36).toString());
						return;
					}
					if(editchk.equals("0")){
						toastshow("출결정보를 변경할수 있는 시간이 아닙니다.");
						return;
					}


					JSONArray urnolist=new JSONArray();

					urnolist.put(srno[0]);
					for(int i=1;i<srno.length;i++){
						urnolist.put(srno[i]);
					}



					int abc=gubun.indexOf("season_");
					String gb ="";
					if(abc==-1){gb="";}else{gb="season_";}


			    	String url=Xidstory_main.MainURL(getApplicationContext(),"")+gb+"sendmchk2";
			    	RequestParams params = new RequestParams();
					JSONObject jobj = new JSONObject();
					try {
						jobj.put("drnoList", urnolist);
						jobj.put("drid",uid);
						jobj.put("dstatus","13");
						jobj.put("dsayu","0");
					} catch (JSONException e) {
						 e.printStackTrace();
					} 

					String str ="";
					try {
						str = shinc.sencrypt(jobj.toString());
					} catch (UnsupportedEncodingException e1) {
						 e1.printStackTrace();
					}

					params.put("key", str);
					
					AsyncHttpClient client = new AsyncHttpClient();
		            try { 
	
		                SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
	
		                client.setSSLSocketFactory(sf); 
		            } catch (Exception e) { 
		                e.printStackTrace(); 
		            } 
					
		            client.setCookieStore(Xidstory_main.myCookieStoremain);
					client.setTimeout(25000);
			    	
			    	client.post(url, params, new AsyncHttpResponseHandler() {

				        @Override
				        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				        	
				        	String result1 = "";
			            	if(responseBody!=null){
								try {
									result1 = shinc.sdecrypt(new String(
											responseBody));
								} catch (UnsupportedEncodingException e1) {
									 e1.printStackTrace();
								}
							}
							
							if(result1.equals("")){
								toastshow(getText(R.string.all_message1).toString());
							}
							
				            try {
				            	JSONObject jobj = new JSONObject(result1);
							    JSONObject xidjson = jobj.getJSONObject("xidedu");
							    String xmsg=xidjson.getString("xmsg");
							    
							    if(xmsg.toString().equals("NoLogin")){
							    	if((System.currentTimeMillis()-Xidstory_main.logouttime)>10000){
							    		Xidstory_main.logouttime =System.currentTimeMillis();
										toastshow(getText(R.string.all_message4).toString());
									}
							    }
							    
							    if(xmsg.toString().equals("Ok")){
							    	sub1.editchk=1;
							    	getchsang();
							    }
				            } catch (JSONException e) { 
				            	Log.e("shin", e.getMessage());
				            }
				        }

				        @Override
				        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
				        	toastshow(getText(R.string.all_message1).toString());
				        	finish();
				        }
			    		
			    	});
					
				}
		  });
		  
		  // This button is hidden in onCreate, so this listener only runs if something makes it
		  // visible again. It sends status code 14.
		  jtbtn.setOnClickListener(new View.OnClickListener (){ 
				public void onClick(View v) { 
					if(srno==null){return;}
					if(get_internet()){return;}
					if(autotimechk==2){
						toastshow(getText(R.string.chmsg_str36).toString());
						return;
					}
					if(editchk.equals("0")){
						toastshow("출결정보를 변경할수 있는 시간이 아닙니다.");
						return;
					}


					JSONArray urnolist=new JSONArray();

					urnolist.put(srno[0]);
					for(int i=1;i<srno.length;i++){
						urnolist.put(srno[i]);
					}



					int abc=gubun.indexOf("season_");
					String gb ="";
					if(abc==-1){gb="";}else{gb="season_";}


			    	String url=Xidstory_main.MainURL(getApplicationContext(),"")+gb+"sendmchk2";
			    	RequestParams params = new RequestParams();
					JSONObject jobj = new JSONObject();
					try {
						jobj.put("drnoList", urnolist);
						jobj.put("drid",uid);
						jobj.put("dstatus","14");
						jobj.put("dsayu","0");
					} catch (JSONException e) {
						 e.printStackTrace();
					} 

					String str ="";
					try {
						str = shinc.sencrypt(jobj.toString());
					} catch (UnsupportedEncodingException e1) {
						 e1.printStackTrace();
					}

					params.put("key", str);
					
					AsyncHttpClient client = new AsyncHttpClient();
		            try { 
	
		                SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
	
		                client.setSSLSocketFactory(sf); 
		            } catch (Exception e) { 
		                e.printStackTrace(); 
		            } 
					
		            client.setCookieStore(Xidstory_main.myCookieStoremain);
					client.setTimeout(25000);
			    	
			    	client.post(url, params, new AsyncHttpResponseHandler() {

				        @Override
				        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				        	
				        	String result1 = "";
			            	if(responseBody!=null){
								try {
									result1 = shinc.sdecrypt(new String(
											responseBody));
								} catch (UnsupportedEncodingException e1) {
									 e1.printStackTrace();
								}
							}
							
							if(result1.equals("")){
								toastshow(getText(R.string.all_message1).toString());
							}
							
				            try {
				            	JSONObject jobj = new JSONObject(result1);
							    JSONObject xidjson = jobj.getJSONObject("xidedu");
							    String xmsg=xidjson.getString("xmsg");
							    
							    if(xmsg.toString().equals("NoLogin")){
							    	if((System.currentTimeMillis()-Xidstory_main.logouttime)>10000){
							    		Xidstory_main.logouttime =System.currentTimeMillis();
										toastshow(getText(R.string.all_message4).toString());
									}
							    }
							    
							    if(xmsg.toString().equals("Ok")){
							    	sub1.editchk=1;
							    	getchsang();
							    }
				            } catch (JSONException e) { 
				            	Log.e("shin", e.getMessage());
				            }
				        }

				        @Override
				        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
				        	toastshow(getText(R.string.all_message1).toString());
				        	finish();
				        }
			    		
			    	});
					
				}
		  });
		  
		  // Same bulk flow as chbtn, but sends status code 11.
		  ghbtn.setOnClickListener(new View.OnClickListener (){ 
				public void onClick(View v) { 
					if(srno==null){return;}
					if(get_internet()){return;}
					if(autotimechk==2){
						toastshow(getText(R.string.chmsg_str36).toString());
						return;
					}
					if(editchk.equals("0")){
						toastshow("출결정보를 변경할수 있는 시간이 아닙니다.");
						return;
					}


					JSONArray urnolist=new JSONArray();

					urnolist.put(srno[0]);
					for(int i=1;i<srno.length;i++){
						urnolist.put(srno[i]);
					}



					int abc=gubun.indexOf("season_");
					String gb ="";
					if(abc==-1){gb="";}else{gb="season_";}


			    	String url=Xidstory_main.MainURL(getApplicationContext(),"")+gb+"sendmchk2";
			    	RequestParams params = new RequestParams();
					JSONObject jobj = new JSONObject();
					try {
						jobj.put("drnoList", urnolist);
						jobj.put("drid",uid);
						jobj.put("dstatus","11");
						jobj.put("dsayu","0");
					} catch (JSONException e) {
						 e.printStackTrace();
					} 

					String str ="";
					try {
						str = shinc.sencrypt(jobj.toString());
					} catch (UnsupportedEncodingException e1) {
						 e1.printStackTrace();
					}

					params.put("key", str);
					
					AsyncHttpClient client = new AsyncHttpClient();
		            try { 
	
		                SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
	
		                client.setSSLSocketFactory(sf); 
		            } catch (Exception e) { 
		                e.printStackTrace(); 
		            } 
					
		            client.setCookieStore(Xidstory_main.myCookieStoremain);
					client.setTimeout(25000);
			    	
			    	client.post(url, params, new AsyncHttpResponseHandler() {

				        @Override
				        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				        	
				        	String result1 = "";
			            	if(responseBody!=null){
								try {
									result1 = shinc.sdecrypt(new String(
											responseBody));
								} catch (UnsupportedEncodingException e1) {
									 e1.printStackTrace();
								}
							}
							
							if(result1.equals("")){
								toastshow(getText(R.string.all_message1).toString());
							}
							
				            try {
				            	JSONObject jobj = new JSONObject(result1);
							    JSONObject xidjson = jobj.getJSONObject("xidedu");
							    String xmsg=xidjson.getString("xmsg");
							    
							    if(xmsg.toString().equals("NoLogin")){
							    	if((System.currentTimeMillis()-Xidstory_main.logouttime)>10000){
							    		Xidstory_main.logouttime =System.currentTimeMillis();
										toastshow(getText(R.string.all_message4).toString());
									}
							    }
							    
							    if(xmsg.toString().equals("Ok")){
							    	sub1.editchk=1;
							    	getchsang();
							    }
				            } catch (JSONException e) { 
				            	Log.e("shin", e.getMessage());
				            }
				        }

				        @Override
				        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
				        	toastshow(getText(R.string.all_message1).toString());
				        	finish();
				        }
			    		
			    	});
					
				}
		  });
		  
	}
	  
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	/**
	 * Asks the server for its current time and sets autotimechk from how far the device clock is
	 * from it.
	 */
	public void timechk(){
		

		if(get_internet()){return;}
		// Reset before the request, so edits stay allowed until the reply arrives. When offline,
		// the method returns first and the previous value stays.
		autotimechk=0;

		// Unlike the other requests, this one posts no parameters and sets neither the shared
		// cookie store nor the socket factory.
		String url=Xidstory_main.MainURL(getApplicationContext(),"")+"serverinputtime";

    	RequestParams params = new RequestParams();
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(25000);
    	client.post(url, params, new AsyncHttpResponseHandler() {

	        @Override
	        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	        	String result2="";
            	if(responseBody!=null){
					try {
						result2 = shinc.sdecrypt(new String(
								responseBody));
					} catch (UnsupportedEncodingException e1) {
						 e1.printStackTrace();
					}
				}
				
				if(result2.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}

				Log.e("result2",result2);

				try {
					JSONObject jobj = new JSONObject(result2);
				    JSONObject xidjson = jobj.getJSONObject("xidedu");
				    String xmsg=xidjson.getString("xmsg");
				    if(xmsg.toString().equals("Ok")){
				    	String mc_1=xidjson.getString("mcount");
				    	// A missing "mcount" makes getString throw a JSONException instead of
				    	// returning null, so that case reaches the catch below.
				    	if(mc_1==null){return;}
						Date dd=new Date(System.currentTimeMillis());
						// Both clocks are compared as twelve-digit numbers in the yyMMddHHmmss
						// layout, with the device time formatted in the device's time zone.
						SimpleDateFormat dd1 = new SimpleDateFormat("yyMMdd",Locale.KOREA);
						SimpleDateFormat dd2 = new SimpleDateFormat("HHmmss",Locale.KOREA);
						String date1=dd1.format(dd);
						String time1=dd2.format(dd);
						
						Log.e("time", mc_1+":"+date1+time1);
						long mc_l =Long.parseLong(mc_1);
						long now_l =Long.parseLong(date1+time1);
						// compare the server time with the device time (both yyMMddHHmmss)
						long zz = Math.abs(mc_l-now_l);
						// In this layout one step in the day digits equals 1000000, one hour is
						// 10000 and one minute is 100. Clocks 15 minutes apart on the same day
						// differ by 1500 and give 1. A gap of exactly 1000000 is not greater, so
						// it also gives 1, while 2000000 gives 2.
						if(zz>1000000){
							autotimechk=2;
						}else{
							autotimechk=1;
						}					    
				    }	
				    	
				} catch (JSONException e) { 
					Log.e("shin", e.getMessage());
				}
	        }

	        // A failed time request leaves autotimechk at 0, which does not block edits.
	        @Override
	        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
	        }
    		
    	});
    	
	}

	/**
	 * Runs on every return to the screen. It refreshes the login globals, re-checks the clock and,
	 * when the intent carries extras, reloads the session mapping and the roster.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		SQLiteDatabase mydb =openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		// Only the first row of xid_log2 is read. If the table is empty, the Xidstory_main fields
		// keep their previous values.
		Cursor result=mydb.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2",null);
		result.moveToFirst();
		if(result.getCount()>0){
			Xidstory_main.xidid = result.getString(0);
	    	Xidstory_main.xidpass = result.getString(1);
	        Xidstory_main.xidname = result.getString(2);
	        Xidstory_main.did=result.getString(3);

		}
		result.close();
		mydb.close();
		
		timechk();
		Bundle extras = getIntent().getExtras();
		
		if(extras!=null){
			// Several class codes can arrive in "sclass", with their time labels in "stime" at the
			// same indexes. "rno" is the session number the user picked.
			gubun = extras.getString("gubun");
			uid = extras.getString("uid");

			classname = extras.getString("classname");

			roomno = extras.getString("rno");
			sclasslist= new String[1];
			stimelist= new String[1];
			// The one-element arrays made above are replaced by the extras' arrays. If a key is
			// missing, the field becomes null.
			sclasslist=extras.getStringArray("sclass");
			stimelist=extras.getStringArray("stime");

			maintext.setText(classname);
			// A missing "edit" extra leaves editchk null.
			editchk = extras.getString("edit");
			// The session mapping must finish before getchsang can run, so getchsang is called
			// from this request's success handler rather than here.
			getclasstime2();
			
		}
		
	}
	
	/**
	 * Sends all class codes to the server and builds rnolist and srno from the reply, then loads
	 * the roster.
	 */
	public void getclasstime2(){

		if(get_internet()){return;}
		
		Context context = getApplicationContext();

		String url=Xidstory_main.MainURL(context,"")+"classtime2";

    	RequestParams params = new RequestParams();
		JSONObject jobj = new JSONObject();
		try {
			// The class codes are joined with commas. For ["A","B","C"] the loop builds "A,B,C".
			// sclasslist must be non-null and non-empty.
			String temp=sclasslist[0];
			for(int i=1;i<sclasslist.length;i++){
				temp =temp+","+sclasslist[i];
			}
			Log.e("clastime2", temp);
			jobj.put("dclass",temp);

		} catch (JSONException e) {
			 e.printStackTrace();
		} 
		String str ="";
		try {
			str = shinc.sencrypt(jobj.toString());
		} catch (UnsupportedEncodingException e1) {
			 e1.printStackTrace();
		}

		params.put("key", str);
		
		AsyncHttpClient client = new AsyncHttpClient();
        try { 

            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

            client.setSSLSocketFactory(sf); 
        } catch (Exception e) { 
            e.printStackTrace(); 
        } 
		
        client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
    	
    	client.post(url, params, new AsyncHttpResponseHandler() {

	        @Override
	        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	        	
	        	String result1 = "";
            	if(responseBody!=null){
					try {
						result1 = shinc.sdecrypt(new String(
								responseBody));
					} catch (UnsupportedEncodingException e1) {
						 e1.printStackTrace();
					}
				}
				
				if(result1.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}
				
	            try {
	            	JSONObject jobj = new JSONObject(result1);
				    JSONObject xidjson = jobj.getJSONObject("xidedu");
				    String xmsg=xidjson.getString("xmsg");
				    
				    // Unlike the bulk buttons, a logged-out reply here opens loginActivity in
				    // "prelogin" mode and sets sessionchk to "1", still limited by the shared
				    // 10000 ms window.
				    if(xmsg.toString().equals("NoLogin")){
				    	if((System.currentTimeMillis()-Xidstory_main.logouttime)>10000){
				    		Xidstory_main.logouttime =System.currentTimeMillis();
				    		//완전로그아웃
							Intent intent = new Intent(getApplicationContext(),loginActivity.class);
							sessionchk ="1";
							intent.putExtra("mode", "prelogin");
							startActivity(intent);
						}
				    }
				    
				    if(xmsg.toString().equals("Ok")){

				    // The reply holds one array per class code, keyed by that code. A missing key
				    // throws a JSONException, which aborts the rest of this handler.
				    JSONObject xidjsonsang = jobj.getJSONObject("rollbooksang");

				    // Each row allocated here is replaced below by an array sized to that class's
				    // reply, so the width of 20 does not limit how many sessions a class can have.
				    rnolist = new String[sclasslist.length][20];

				    for(int i=0;i<sclasslist.length;i++){
				    	JSONArray usrclist=xidjsonsang.getJSONArray(sclasslist[i]);
				    	
				    	String []ary = new String[usrclist.length()];
				    	for(int j=0;j<usrclist.length();j++){
				    		Log.e("sugang_week_info_num",usrclist.getJSONObject(j).getString("sugang_week_info_num"));
				    		Log.e("sugang_week_info_num",usrclist.getJSONObject(j).getString("sugang_order"));

							// sugang_order is 1-based. An entry with sugang_order "3" is stored at
							// ary[2]. Any order number without an entry leaves a null slot in ary.
							ary[Integer.parseInt(usrclist.getJSONObject(j).getString("sugang_order"))-1]=usrclist.getJSONObject(j).getString("sugang_week_info_num");
				    	}
				    	
				    	rnolist[i] =ary;
				    }
				    
				    int rcnt=0;
				    srno = new String[sclasslist.length];
				    
				    // Finds the position of the picked session number. If rnolist is A:[a1,a2,a3]
				    // and B:[b1,b2,b3] and roomno is "a2", then rcnt becomes 1. When several
				    // positions match, the last match scanned wins. With no match, rcnt stays 0.
				    for(int i=0;i<sclasslist.length;i++){
				    	 for(int j=0;j<rnolist[i].length;j++){
				    		 if(rnolist[i][j].equals(roomno)){
				    			 rcnt=j;
				    		 }
				    	 }
				    }
				    
				    // Each class contributes the session at the same position. In the example
				    // above, srno becomes [a2, b2].
				    for(int i=0;i<sclasslist.length;i++){
				    	srno[i]=rnolist[i][rcnt];
				    	Log.e("rcnt==",Integer.toString(rcnt));
				    	Log.e("rno==",srno[i]);
				    }
				    
				    getchsang();
				    }
	            } catch (JSONException e) { 
	            	Log.e("shin", e.getMessage());
	            }
	        }

	        @Override
	        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
	        	toastshow(getText(R.string.all_message1).toString());
	        	finish();
	        }
    		
    	});

    	
	}

	/**
	 * Fetches the roster for every session in srno, sorts it through a temporary SQLite table, and
	 * shows it in the list.
	 */
	public void getchsang() {

		if (get_internet()) {
			return;
		}

		Context context = getApplicationContext();

		String url = Xidstory_main.MainURL(context, "")
				+ "seriesofweek";

		RequestParams params = new RequestParams();
		JSONObject jobj = new JSONObject();
		JSONArray weekRoomNumList = new JSONArray();
		try {
			// srno must already be filled by getclasstime2. Each entry becomes an object
			// {"sugang_week_info_num": value} at the same index.
			for (int i = 0; i < srno.length; i++) {
				JSONObject sideObj = new JSONObject();
				sideObj.put("sugang_week_info_num", srno[i]);
				weekRoomNumList.put(i, sideObj);
			}
			jobj.put("duser_id", uid);
			jobj.put("seriesOfWeekList", weekRoomNumList);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String str = "";
		try {
			str = shinc.sencrypt(jobj.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		Log.e("보낸값", jobj.toString());
		params.put("key", str);

		AsyncHttpClient client = new AsyncHttpClient();
		try {

			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			client.setSSLSocketFactory(sf);
		} catch (Exception e) {
			e.printStackTrace();
		}

		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);

		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				String result1 = "";
				if (responseBody != null) {
					try {
						result1 = shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}

				if (result1.equals("")) {
					toastshow(getText(R.string.all_message1).toString());
				}

				try {
					JSONObject jobj = new JSONObject(result1);
					JSONObject xidjson = jobj.getJSONObject("xidedu");
					String xmsg = xidjson.getString("xmsg");

					// Same logged-out handling as in getclasstime2.
					if (xmsg.toString().equals("NoLogin")) {
						if ((System.currentTimeMillis() - Xidstory_main.logouttime) > 10000) {
							Xidstory_main.logouttime = System
									.currentTimeMillis();
							// 완전로그아웃
							Intent intent = new Intent(getApplicationContext(),
									loginActivity.class);
							sessionchk = "1";
							intent.putExtra("mode", "prelogin");
							startActivity(intent);
						}
					}

					if (xmsg.toString().equals("Ok")) {

						Log.e("getchsang", result1);
						JSONArray usrclist = jobj
								.getJSONArray("rollbookuser");

						SQLiteDatabase mydb = openOrCreateDatabase("xid_menu",
								0, null);
						// The table is dropped and recreated on every call, so rows from an
						// earlier load never mix in. It serves only to sort the rows with SQL.
						mydb.execSQL("drop table if exists imsi_user4");
						mydb.execSQL("create table if not exists imsi_user4(sun INTEGER PRIMARY KEY AUTOINCREMENT,temp1 TEXT,temp2 TEXT,temp3 TEXT,temp4 TEXT,temp5 TEXT,temp6 TEXT,temp7 TEXT);");
						for (int i = 0; i < usrclist.length(); i++) {

							String ssaaay = "";
							// Finds the time label for the row's class code. If several codes
							// match, the last one wins. If none matches, the label stays "".
							for (int j = 0; j < sclasslist.length; j++) {
								if (sclasslist[j].equals(usrclist
										.getJSONObject(i).getString(
												"sugang_code"))) {
									ssaaay = stimelist[j];
								}
							}

							String mm1 = "insert into imsi_user4(temp1,temp2,temp3,temp4,temp5,temp6,temp7) values(?,?,?,?,?,'','');";
							// Column mapping: temp1 session number, temp2 student id, temp3 time
							// label, temp4 attendance status, temp5 memo with single quotes
							// changed to backticks. temp6 and temp7 are always empty, so each
							// Feed's dept and grade are "".
							Object[] mm1Args = new Object[] {
									usrclist.getJSONObject(i).getString(
											"sugang_week_info_num"),
									usrclist.getJSONObject(i).getString(
											"sugang_student_id"),
									ssaaay,
									usrclist.getJSONObject(i).getString(
											"sugang_attend_kind"),
									usrclist.getJSONObject(i)
											.getString("sugang_attend_memo")
											.replaceAll("'", "`") };
							mydb.execSQL(mm1, mm1Args);
							Log.e("shin", mm1);
						}

						// A new list each time, so the adapter never shares a list with the
						// previous load.
						m_orders = new ArrayList<Feed>(1);
						if (m_orders != null) {
							m_orders.clear();
						}
						// Rows come back ordered by the time label as text. For that reason the
						// row number in the list reflects that order, not the server's.
						Cursor result = mydb
								.rawQuery(
										"select temp1,temp2,temp3,temp4,temp5,temp6,temp7 from imsi_user4 order by temp3",
										null);
						result.moveToFirst();
						if (result.getCount() > 0) {

							// Each row is read in cursor order, so the Feed list keeps the sorted
							// order. The constructor's arguments follow the column order of the
							// SELECT.
							for (int i = 0; i < result.getCount(); i++) {
								String t1 = result.getString(0);
								String t2 = result.getString(1);
								String t3 = result.getString(2);
								String t4 = result.getString(3);
								String t5 = result.getString(4);
								String t6 = result.getString(5);
								String t7 = result.getString(6);
								Feed _al=new Feed(t1,t2,t3,t4,t5,t6,t7);
								m_orders.add(_al);
								result.moveToNext();
							}
						}
						result.close();
						// The temporary table is dropped once its rows are copied into m_orders.
						mydb.execSQL("drop table if exists imsi_user4");

						mydb.close();
						// The layout id passed here only reaches ArrayAdapter. getView inflates
						// its own row layout.
						m_adapter = new FeedAdapter(getApplicationContext(),
								R.layout.sub2item, m_orders);
						mylistview.setDividerHeight(1);
						mylistview.setAdapter(m_adapter);
						m_adapter.notifyDataSetChanged();
						// Restores the scroll position saved by a row button before this reload.
						mylistview.setSelection(listpos);

					}
				} catch (JSONException e) {
					Log.e("shin", e.getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable e) {
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}

		});

	}
	
	/**
	 * Sends one status change for one student in one session. On success it reloads the roster
	 * through getchsang, so the list refreshes after each row edit.
	 */
	public void sendmchk(final String mrno, final String mrid, final String mst){
		if(get_internet()){return;}


		// Uses the same "season_" prefix rule as the bulk buttons, here with the single-row
		// "sendmchk" endpoint.
		int abc=gubun.indexOf("season_");
		String gb ="";
		if(abc==-1){gb="";}else{gb="season_";}


    	String url=Xidstory_main.MainURL(getApplicationContext(),"")+gb+"sendmchk";
    	RequestParams params = new RequestParams();
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("drno", mrno);
			jobj.put("drid",mrid);
			jobj.put("dstatus",mst);
			jobj.put("dsayu","0");
		} catch (JSONException e) {
			 e.printStackTrace();
		} 

		String str ="";
		try {
			str = shinc.sencrypt(jobj.toString());
		} catch (UnsupportedEncodingException e1) {
			 e1.printStackTrace();
		}

		params.put("key", str);
		Log.e("\ubd2c\ub0b8\uac12",jobj.toString());
		
		AsyncHttpClient client = new AsyncHttpClient();
        try { 

            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

            client.setSSLSocketFactory(sf); 
        } catch (Exception e) { 
            e.printStackTrace(); 
        } 
		
        client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
    	
    	client.post(url, params, new AsyncHttpResponseHandler() {

	        @Override
	        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	        	
	        	String result1 = "";
            	if(responseBody!=null){
					try {
						result1 = shinc.sdecrypt(new String(
								responseBody));
					} catch (UnsupportedEncodingException e1) {
						 e1.printStackTrace();
					}
				}
				
				if(result1.equals("")){
					toastshow(getText(R.string.all_message1).toString());
				}
				
	            try {
	            	JSONObject jobj = new JSONObject(result1);
				    JSONObject xidjson = jobj.getJSONObject("xidedu");
				    String xmsg=xidjson.getString("xmsg");
				    
				    // Here a logged-out reply only shows a toast, limited by the shared 10000 ms
				    // window, without opening the login screen.
				    if(xmsg.toString().equals("NoLogin")){
				    	if((System.currentTimeMillis()-Xidstory_main.logouttime)>10000){
				    		Xidstory_main.logouttime =System.currentTimeMillis();
							toastshow(getText(R.string.all_message4).toString());
						}
				    }
				    
				    if(xmsg.toString().equals("Ok")){
				    	getchsang();
				    	Log.e("shin", "sendmchk-ok");
				    }
	            } catch (JSONException e) { 
	            	Log.e("shin", e.getMessage());
	            }
	        }

	        @Override
	        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
	        	toastshow(getText(R.string.all_message1).toString());
	        	finish();
	        }
    		
    	});

	}
	
	  /**
	   * Returns true when there is no connection and shows a toast. Callers therefore treat true
	   * as "stop here".
	   */
	  public boolean get_internet() {
		    try {
		      ConnectivityManager conMan=(ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		  	
		      // Network types 0 and 1 are ConnectivityManager's mobile and Wi-Fi types. Either one
		      // being connected counts as online.
		      if (conMan.getNetworkInfo(0)!=null && conMan.getNetworkInfo(0).getState()!=null) {
		        if (conMan.getNetworkInfo(0).getState()==NetworkInfo.State.CONNECTED
		    		    || conMan.getNetworkInfo(1).getState()==NetworkInfo.State.CONNECTED) {
		        	return false;
		        }else {
		        	toastshow(getText(R.string.chmsg_str4).toString());
		        	return true;
			    }
		      } else {
			if (conMan.getNetworkInfo(1).getState()==NetworkInfo.State.CONNECTED) {
		        	return false;
		        }else {
		        	toastshow(getText(R.string.chmsg_str4).toString());
		        	return true;
			    }
		      }
		    }catch(Exception e) {	    	
		      // Any exception, for example a missing network info, counts as online, so the caller
		      // goes on with its request.
		      return false;
		    }
		  }
	/**
	 * Returning false leaves the touch event unconsumed, so the view's normal handling still runs.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}


	/**
	 * One roster row. As filled by getchsang: hrno is the session number, hid the student id,
	 * hname the class time label, hstatus the attendance status, hsayu the memo, and dept and
	 * grade are empty.
	 */
	class Feed{
		private String hrno;
		private String hid;
		private String hname;
		private String hstatus;
		private String hsayu;
		private String dept;
		private String grade;



		public Feed(String h1,String h2,String h3,String h4,String h5,String h6,String h7){
			this.hrno = h1;
			this.hid = h2;
			this.hname = h3;
			this.hstatus = h4;
			this.hsayu = h5;
			this.dept = h6;
			this.grade = h7;
		}


		public String gethrno(){ return hrno; }
		public String gethid(){ return hid; }
		public String gethname(){ return hname; }
		public String gethstatus(){ return hstatus; }
		public String gethsayu(){ return hsayu; }
		public String getdept(){ return dept; }
		public String getgrade(){ return grade; }



		public void sethrno(String mhrno){ hrno=mhrno; }
		public void sethid(String mhid){ hid=mhid; }
		public void sethname(String mname){ hname=mname; }
		public void sethstatus(String mstatus){ hstatus=mstatus; }
		public void sethsayu(String msayu){ hsayu=msayu; }
		public void setdept(String mdept){ dept=mdept; }
		public void setgrade(String mgrade){ grade=mgrade; }



	}

	/**
	 * Draws each roster row and gives it a status button. The button's label, style and click
	 * action depend on the row's status code.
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
			// Recycled rows reuse their views. For that reason every view state set below must be
			// set on each call, or old values stay visible.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.sangseitem, null);
			}
			final Feed o = items.get(position);
			if (o != null) {
				TextView tt1 = (TextView) v.findViewById(R.id.suntext);
				TextView tt2 = (TextView) v.findViewById(R.id.nametext);
				TextView tt4 = (TextView) v.findViewById(R.id.statetext);
				Button tt5 = (Button) v.findViewById(R.id.statusbtn1);
				Button tt6 = (Button) v.findViewById(R.id.statusbtn2);
				LinearLayout ll1 = (LinearLayout) v.findViewById(R.id.sayuline);
				ImageView im1 = (ImageView) v.findViewById(R.id.asimage);
				Button sb = (Button) v.findViewById(R.id.statusbtn);
				final String hhrno=o.gethrno();
				final String hhid=o.gethid();

				
				final int pos1=position;
				
				
				// Row numbers are 1-based. Position 0 shows "1".
				if (tt1 != null) { tt1.setText(Integer.toString(pos1+1)); }



				if(tt2 != null){
					tt2.setText(o.gethname());
					// When dept is non-empty, it and grade are appended on a new line in grey. For
					// dept "Math" and grade "2", sdd is "\nMath  2" (length 8), and the span
					// covers indexes 1 to 8, leaving the newline uncolored.
					if(!o.getdept().equals("")){
						String sdd="\n"+o.getdept()+"  "+o.getgrade();
						Spannable ss1 = new SpannableStringBuilder(sdd);
						ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#878787")),1,sdd.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						tt2.append(ss1);
					}
				}


				if (tt4 != null) {
					// The memo line is hidden for memos "0", "1" and the literal text "null", and
					// shown for anything else. The memo text is set either way.
					if(o.gethsayu().equals("0") || o.gethsayu().equals("1") || o.gethsayu().equals("null")){
						ll1.setVisibility(View.GONE);
					}else{
						ll1.setVisibility(View.VISIBLE);
					}
					
					tt4.setText(getText(R.string.sangse_string6).toString() +" : " + o.gethsayu());
				}

				// Both icons are decoded again for every row that is drawn.
				Bitmap bitmap_au= BitmapFactory.decodeResource(getResources(),R.drawable.auto_save_icon);
				Bitmap bitmap_ps= BitmapFactory.decodeResource(getResources(),R.drawable.passive_save_icon);



				// Status "2" shows one icon and status "12" the other. Any other status hides the
				// image, which also clears a recycled row's icon.
				if(o.gethstatus().equals("2")){
					im1.setVisibility(View.VISIBLE);
					im1.setImageBitmap(bitmap_au);
				}else{
					if(o.gethstatus().equals("12")){
						im1.setVisibility(View.VISIBLE);
						im1.setImageBitmap(bitmap_ps);
					}else{
						im1.setVisibility(View.GONE);
					}
				}


				if(sb !=null){

					// Each status branch below sets the button enabled again, so this value only
					// lasts until the branch runs.
					if(Xidstory_main.studentgubun==1){
						sb.setEnabled(false);
					}else{
						sb.setEnabled(true);
					}

					// First status group. "NONE" gets its own label, and the other codes in the
					// group share a second label. Clicking records status 12 locally and on the
					// server.
					if(o.gethstatus().equals("NONE") || o.gethstatus().equals("0") || o.gethstatus().equals("1") || o.gethstatus().equals("11") || o.gethstatus().equals("21")){
						
						sb.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn15));
						sb.setTextColor(Color.parseColor("#ffffff"));

						sb.setEnabled(true);
						
						if(o.gethstatus().equals("NONE")){
							sb.setText(getText(R.string.sub3_string21).toString());
						}else{
							sb.setText(getText(R.string.sub3_string19).toString());
						}
						
						// A click listener is attached only when studentgubun is 0 or 2.
						if(Xidstory_main.studentgubun==0 || Xidstory_main.studentgubun==2){
						
						sb.setOnClickListener(new View.OnClickListener (){
							public void onClick(View v) {
								if(autotimechk==2){
									toastshow(getText(R.string.chmsg_str36).toString());
									return;
								}
								

								if(editchk.equals("0")){
									toastshow("출결정보를 변경할수 있는 시간이 아닙니다.");
									return;
								}
								
								// The local roll_book_user2 row is updated first, keyed by session
								// number and student id, with the new status and the current date
								// and time. sendmchk then sends the change, and its success
								// reloads the list.
								SQLiteDatabase mydb =openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
								SimpleDateFormat f1 = new SimpleDateFormat("yyyy년 MM월 dd일",Locale.KOREA);
								SimpleDateFormat f2 = new SimpleDateFormat("HH시 mm분",Locale.KOREA);
								Date dd=new Date(System.currentTimeMillis());
								mydb.execSQL("update roll_book_user2 set rstatus=\"12\",rdate=?,rtime=? where rno=? and rid=?",
										new Object[]{f1.format(dd), f2.format(dd), hhrno, hhid});
								mydb.close();
								// Saved before sendmchk, so the reload that follows scrolls back
								// to the same place.
								listpos=mylistview.getFirstVisiblePosition();
								sendmchk(hhrno,hhid,"12");
								sub1.editchk=1;

								toastshow(getText(R.string.all_message6).toString());

							}
					});
						}
						

					}else if(o.gethstatus().equals("3") || o.gethstatus().equals("13") || o.gethstatus().equals("23")){
						// Second status group: codes 3, 13 and 23. Clicking records status 11
						// locally and on the server.
						sb.setEnabled(true);
						sb.setTextColor(Color.parseColor("#33a2c5"));
						sb.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
						sb.setText(getText(R.string.sub3_string18).toString());
						
						
						if(Xidstory_main.studentgubun==0 || Xidstory_main.studentgubun==2){
						sb.setOnClickListener(new View.OnClickListener (){
								public void onClick(View v) {
									
									if(autotimechk==2){
										toastshow(getText(R.string.chmsg_str36).toString());
										return;
									}
									
									if(editchk.equals("0")){
										toastshow("출결정보를 변경할수 있는 시간이 지났습니다.");
										return;
									}
									
									SQLiteDatabase mydb =openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
									SimpleDateFormat f1 = new SimpleDateFormat("yyyy년 MM월 dd일",Locale.KOREA);
									SimpleDateFormat f2 = new SimpleDateFormat("HH시 mm분",Locale.KOREA);
									Date dd=new Date(System.currentTimeMillis());
									mydb.execSQL("update roll_book_user2 set rstatus=\"11\",rdate=?,rtime=? where rno=? and rid=?",
											new Object[]{f1.format(dd), f2.format(dd), hhrno, hhid});
									mydb.close();
									listpos=mylistview.getFirstVisiblePosition();
									sendmchk(hhrno,hhid,"11");
									sub1.editchk=1;

									toastshow(getText(R.string.all_message7).toString());

								}
						});
						}						
						
					}else if(o.gethstatus().equals("4") || o.gethstatus().equals("14") || o.gethstatus().equals("24")){
						// Third status group: codes 4, 14 and 24. The button has its own label,
						// and clicking records status 11 locally and on the server.
						sb.setEnabled(true);
						sb.setTextColor(Color.parseColor("#33a2c5"));
						sb.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
						sb.setText(getText(R.string.sub3_string22).toString());
						
						if(Xidstory_main.studentgubun==0 || Xidstory_main.studentgubun==2){
						sb.setOnClickListener(new View.OnClickListener (){
								public void onClick(View v) {
									
									if(autotimechk==2){
										toastshow(getText(R.string.chmsg_str36).toString());
										return;
									}
									
									if(editchk.equals("0")){
										toastshow("출결정보를 변경할수 있는 시간이 지났습니다.");
										return;
									}
									
									SQLiteDatabase mydb =openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
									SimpleDateFormat f1 = new SimpleDateFormat("yyyy년 MM월 dd일",Locale.KOREA);
									SimpleDateFormat f2 = new SimpleDateFormat("HH시 mm분",Locale.KOREA);
									Date dd=new Date(System.currentTimeMillis());
									mydb.execSQL("update roll_book_user2 set rstatus=\"11\",rdate=?,rtime=? where rno=? and rid=?",
											new Object[]{f1.format(dd), f2.format(dd), hhrno, hhid});
									mydb.close();
									listpos=mylistview.getFirstVisiblePosition();
									sendmchk(hhrno,hhid,"11");
									sub1.editchk=1;

									toastshow(getText(R.string.all_message7).toString());

								}
						});
						}	
						
						
					}else{
						// Any other status, including an empty one, falls here and gets the
						// default label.
						sb.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
						sb.setTextColor(Color.parseColor("#33a2c5"));
						sb.setEnabled(true);
						sb.setText(getText(R.string.sub3_string17).toString());

						if(Xidstory_main.studentgubun==0 || Xidstory_main.studentgubun==2) {
							sb.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {

									if(autotimechk==2){
										toastshow(getText(R.string.chmsg_str36).toString());
										return;
									}

									if (editchk.equals("0")) {
										toastshow("출결정보를 변경할수 있는 시간이 아닙니다.");
										return;
									}

									SQLiteDatabase mydb = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
									SimpleDateFormat f1 = new SimpleDateFormat("yyyy년 MM월 dd일", Locale.KOREA);
									SimpleDateFormat f2 = new SimpleDateFormat("HH시 mm분", Locale.KOREA);
									Date dd = new Date(System.currentTimeMillis());
									mydb.execSQL("update roll_book_user2 set rstatus=\"11\",rdate=?,rtime=? where rno=? and rid=?",
											new Object[]{f1.format(dd), f2.format(dd), hhrno, hhid});
									mydb.close();
									listpos = mylistview.getFirstVisiblePosition();
									sendmchk(hhrno, hhid, "13");
									sub1.editchk=1;

									toastshow(getText(R.string.all_message8).toString());

								}
							});
						}
						
						
					}
					
				}

			}
			// The row view is returned even when the item is null, with whatever a recycled view
			// last showed.
			return v;
		}
	}
}
