/*
 * Shows one class's attendance detail and lets staff change statuses or lets a student check in.
 * onResume reads the Intent extras (gubun, classid, roomno, uid and others) and picks
 * listshowweek, listshowindi, listshowindi_stu or listshowchkch. Each of these posts a JSON body
 * through shinc.sencrypt and AsyncHttpClient, then rebuilds the static m_orders list, the parallel
 * checkpv selection array and a FeedAdapter; most of them first stage the reply rows in a
 * temporary SQLite table. Status changes go out through sendmchk for one row or the three status
 * buttons for all checked rows, and an "Ok" reply reruns the loader that gubun selects. For
 * students, the beconechk handler rescans roll_book_subject_stu, runs Sugang_Time_Chk and calls
 * getchchk to enable sub1btn, while getstudenttime and listshow_stu_newblchk refill that table and
 * stu_orders.
 */
package com.bridavan.jju_abookn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.view.Menu;
import java.util.Locale;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * onTouch returns false, so any touch passed to this listener is never consumed and normal view
 * handling continues.
 */
public class sangse extends Activity implements View.OnTouchListener {
    /**
     * The views are static so the adapter, the HTTP callbacks and the handler can reach them
     * without a reference to the activity; onCreate rebinds every one of them, so a newer instance
     * replaces the views of an older one.
     */
    static TextView inditext, maintext1, maintext2, maintext3, maintext4, memotext;
    static LinearLayout indiline, indiimageline, memoline, studline, allline;
    static Button homebutton;
    static Button homebutton1;
    static Button homebutton2;
    static Button memobutton;
    static Button backbutton;
    static ImageView indiimage;
    /**
     * Created with the application context in onCreate, so it is rebuilt each time the activity is
     * created.
     */
    public static ImageLoader imageLoader;
    /**
     * michk, ghchk, chchk and ggchk are the group flags read by filterchk; a status group appears
     * in the list only while its flag is 1, and onCreate sets all four to 1 so the first load
     * shows every group.
     */
    static int michk = 1;
    static int ghchk = 1;
    /**
     * Filled by listshowindi from each reply row, so after a load it holds the value of the last
     * row in the range; the memo dialog sends it as the only entry of sugang_info_numList.
     */
    static String suganginfonum = "";
    /**
     * 0 means checkpv must be rebuilt by the next loader; each loader sets it to 1 after building
     * the array, and onCreate puts it back to 0.
     */
    static int reloadchk = 0;


    /**
     * First visible row saved before a status change or reload; each loader calls
     * setSelection(listpos) after it sets the new adapter, so the list reopens at the same scroll
     * position.
     */
    static int listpos = 0;
    /**
     * One Toast kept for the whole class so toastshow can replace the text of a toast already on
     * screen instead of queueing a new one.
     */
    static Toast t;

    static Button statusbtna, statusbtnb, statusbtnc, sub1btn;
    static ListView mylistview;
    /**
     * Every request body passes through shinc.sencrypt before being sent as the "key" parameter,
     * and every response body passes through shinc.sdecrypt before JSON parsing.
     */
    kisa shinc;
    /**
     * Created in onCreate on the main looper; onResume posts message 0 after 100 ms, each run
     * reposts itself after 10000 ms, and onPause removes message 0 so the cycle stops while the
     * activity is hidden.
     */
    Handler beconechk;
    /**
     * Built by onCreateDialog(1) when showDialog(1) runs; callbacks dismiss it and call
     * removeDialog(1) so the next showDialog(1) creates a fresh dialog instead of reusing the old
     * one.
     */
    ProgressDialog dlgProgress;

    final int DEFAULT_PROGRESS_BAR = 1;

    /**
     * rnolist, rstimelist, retimelist and rdatelist are filled by getclasstime2 with one row per
     * entry of sclasslist, each row holding one value per week record in the reply for that class.
     */
    static String[][] rnolist;
    static String[][] rstimelist;
    static String[][] retimelist;
    static String[][] rdatelist;
    /**
     * Lecture groups built by listshow_stu_newblchk from roll_book_subject_stu; sub1btn walks this
     * list and opens chsangstunew2 for every policy "1" group whose time window contains the
     * current time.
     */
    static ArrayList<STUFeed> stu_orders;
    /**
     * Student id of the last row listshowindi read; paired with suganginfonum as the target of the
     * memo written by memobutton.
     */
    static String sugangstudentid = "";
    /**
     * Parallel to m_orders: checkpv[i] is the checked state of row i. The status buttons, secheck
     * and the row checkboxes index both arrays with the same i, so the two must keep the same
     * length.
     */
    static boolean[] checkpv;
    static int chchk = 1;
    /**
     * Reset to 0 by onResume and homebutton2 and increased by the handler once per lecture group
     * found inside its time window; it is only written to the log.
     */
    static int chksu = 0;
    static int ggchk = 1;
    static CheckBox secheck;

    /**
     * On a row tap, looks up the sdcode of the current classid in roll_book_subject, reads the
     * scode and "HH:mm ~ HH:mm" range of every rollbook row in that group into local arrays, then
     * calls editchk for the row and saves the scroll position.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View v, int position,
                                long id) {
            /**
             * 아이템 클릭 이벤트에 대한 처리 이부분에 아이템 클릭시 처리할 작업을 적습니다.
             */
            if (m_adapter == null) {
                // m_adapter stays null until the first loader reply arrives, so taps before that
                // are ignored.
                return;
            } else {
                Feed contact = m_adapter.getItem(position);

                SQLiteDatabase mDB = openOrCreateDatabase("xid_menu",
                        Context.MODE_PRIVATE, null);
                // roll_book_subject maps a class code (scode) to its group code (sdcode); the
                // second query then lists every rollbook row sharing that group, ordered by start
                // time.
                Cursor cu1 = mDB
                        .rawQuery(
                                "select sdcode from roll_book_subject where scode=?",
                                new String[] { String.valueOf(sangse.classid) });
                cu1.moveToFirst();
                if (cu1.getCount() > 0) {
                    String sgcode = cu1.getString(0);

                    Cursor cu2 = mDB
                            .rawQuery(
                                    "select scode,sstarttime,sendtime from roll_book_subject where sgubun='rollbook' and sdcode=? order by sstarttime",
                                    new String[] { String.valueOf(sgcode) });
                    cu2.moveToFirst();
                    String[] sscode;
                    String[] csscode;
                    if (cu2.getCount() > 0) {
                        sscode = new String[cu2.getCount()];
                        csscode = new String[cu2.getCount()];
                        for (int x = 0; x < cu2.getCount(); x++) {
                            sscode[x] = cu2.getString(0);
                            // Times are stored as four-digit HHmm text, so "0930" becomes "09:30";
                            // a value shorter than four characters makes substring throw
                            // StringIndexOutOfBoundsException inside this listener.
                            String s1 = cu2.getString(1).substring(0, 2) + ":"
                                    + cu2.getString(1).substring(2, 4);
                            String s2 = cu2.getString(2).substring(0, 2) + ":"
                                    + cu2.getString(2).substring(2, 4);
                            csscode[x] = s1 + " ~ " + s2;
                            cu2.moveToNext();
                        }

                    }

                }
                // editchk forwards the row's hrno to Xidstory_main.maineditchk; elsewhere a result
                // of 1 is what allows a status change.
                editchk(contact.gethrno());
                listpos = mylistview.getFirstVisiblePosition();
                Log.e("여기출발", Integer.toString(listpos));
            }
        }

    };
    /**
     * Creates the shared Toast on the first call and afterwards only swaps its text, so a burst of
     * messages shows the latest one instead of stacking several toasts.
     */
    public void toastshow(String txt) {
        if (t == null) {
            t = Toast.makeText(sangse.this, txt, Toast.LENGTH_SHORT);
        } else {
            t.setText(txt);
        }
        t.show();
    }


		/** Called when the activity is first created. */
		 @Override
		 protected void onCreate(Bundle savedInstanceState) {
		        // Binds the layout's views, hides the optional panels, wires every button and
		        // creates the beconechk handler; no data is requested here, because onResume reads
		        // the Intent extras and starts the first load.
		        super.onCreate(savedInstanceState); 
		        setContentView(R.layout.sangse);
		        
		       
		        // On Android 10 and later the root view "main" is padded by the system bar insets,
		        // so the list and buttons are not drawn under the status or navigation bar.
		        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
		    		ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
		    			Insets systemBars =insets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
		    			v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
		    			return insets;
		    		});
		    	}
		        
		        
		        // backbutton, homebutton and the list are looked up first because the listeners
		        // and loaders below refer to these static fields.
		        backbutton=(Button)findViewById(R.id.backbutton);
				homebutton=(Button)findViewById(R.id.homebutton);
				
				
				mylistview=(ListView)findViewById(R.id.mlist);
				mylistview.setOnItemClickListener(itemClickListener);
				
				
	            maintext1=(TextView)findViewById(R.id.maintext1);
	            maintext2=(TextView)findViewById(R.id.maintext2);
	            maintext3=(TextView)findViewById(R.id.maintext3);
	            maintext4=(TextView)findViewById(R.id.maintext4);
	            
	            memoline=(LinearLayout)findViewById(R.id.memoline);
	            memobutton=(Button)findViewById(R.id.memobutton);
	            memotext=(TextView)findViewById(R.id.memotext);
	            allline=(LinearLayout)findViewById(R.id.meditline);
	            // The memo bar appears only when onResume or getclasstime2 loads a staff "indi"
	            // list, and the bulk-action bar (allline) appears only when chkbline counts at
	            // least one checked row.
	            memoline.setVisibility(View.GONE);
	            allline.setVisibility(View.GONE);

	            indiline=(LinearLayout)findViewById(R.id.indiline);
	            // The single-student header and its photo strip stay hidden until listshowindi or
	            // the view-mode toggle turns them on.
	            indiline.setVisibility(View.GONE);
	            indiimageline=(LinearLayout)findViewById(R.id.indiimageline);
	            indiimageline.setVisibility(View.GONE);

	            inditext=(TextView)findViewById(R.id.inditext);
	            indiimage=(ImageView)findViewById(R.id.indiimage);
	            
	            secheck=(CheckBox)findViewById(R.id.secheck);
	            statusbtna=(Button)findViewById(R.id.statusbtna);
	            statusbtnb=(Button)findViewById(R.id.statusbtnb);
	            statusbtnc=(Button)findViewById(R.id.statusbtnc);
	            
	            // Uses the app's own drawable for the select-all checkbox; the row checkboxes in
	            // FeedAdapter use the same drawable.
	            secheck.setButtonDrawable ( R.drawable.mychkbox );
	    		
	            homebutton1=(Button)findViewById(R.id.homebutton1);
	            // studentgubun 1 hides the filter button; students get homebutton2 and studline
	            // instead, set a few lines below.
	            if(Xidstory_main.studentgubun==1){
		    		homebutton1.setVisibility(View.GONE);
		    		}else {
		    			homebutton1.setVisibility(View.VISIBLE);
		    			
		    		}
	            
           	 
	            // All four group flags start at 1, so filterchk lets every status group through on
	            // the first load after the activity is created.
	            chchk=1;
	            ggchk=1;
	            ghchk=1;
	            michk=1;
	           
	            
	            homebutton1.setOnClickListener(new View.OnClickListener() {
	          	    @Override
	          	    public void onClick(View view) {

	          	    	// Opens SangseFilter; when this activity comes back to the front, onResume
	          	    	// reloads the list through the loader chosen by gubun.
	          	    	Intent billng = new Intent(getApplicationContext(), SangseFilter.class);
	          	 	    sangse.this.startActivity(billng);

                               }
                    });



	            
	            homebutton2 = (Button) findViewById(R.id.homebutton2);
				studline = (LinearLayout) findViewById(R.id.studline);
				if (Xidstory_main.studentgubun == 1) {
					homebutton2.setVisibility(View.VISIBLE);
					studline.setVisibility(View.VISIBLE);
				} else {
					homebutton2.setVisibility(View.GONE);
					studline.setVisibility(View.GONE);
				}
				
				homebutton2.setOnClickListener(new View.OnClickListener() {
	          	    @Override
	          	    public void onClick(View view) {
	          	    	// Reloads the student's own list, then clears chksu and restarts the
	          	    	// handler after 100 ms; removeMessages first keeps only one 10-second
	          	    	// cycle running.
	          	    	listshowindi_stu();
	          	    chksu=0;beconechk.removeMessages(0);beconechk.sendEmptyMessageDelayed(0, 100);  
                               }
                    });
				
				// Empty until getstudenttime finds a lecture that has not yet ended and calls
				// listshow_stu_newblchk, so sub1btn does nothing before that.
				stu_orders = new ArrayList<STUFeed>(1);
				
				sub1btn=(Button)findViewById(R.id.sub1btn);
				sub1btn.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						
						
						// For each lecture group, builds a window from five minutes before to five
						// minutes after now and opens chsangstunew2 when the group's HHmm range
						// overlaps it and its policy is "1"; several matching groups open several
						// activities.
						for (int i=0; i < stu_orders.size(); i++) {
							
							
							STUFeed spo = stu_orders.get(i);
							String sdate= spo.getst();
							String edate= spo.getet();
							// htime is now minus 300000 ms (five minutes) and atime0 is now plus
							// five minutes, both in HHmm; at 10:03 they are "0958" and "1008".
							Date date = new Date(System.currentTimeMillis()-300000);
							SimpleDateFormat simpleDate = new SimpleDateFormat("HHmm", java.util.Locale.KOREA);  
							String htime = simpleDate.format(date);
							Date date0 = new Date(System.currentTimeMillis()+300000);
							String atime0 = simpleDate.format(date0);
							Log.e("atime0",atime0);
							Log.e("htime",htime);
							
							// Compares HHmm text as integers: a group from "1000" to "1050" passes
							// at 10:03 because 1000 <= 1008 and 1050 >= 958. Near midnight atime0
							// wraps, so at 23:58 it is "0003" and a group starting at "2350" fails
							// the first test.
							if(Integer.parseInt(sdate)<=Integer.parseInt(atime0)&&Integer.parseInt(edate)>=Integer.parseInt(htime)&&spo.getpolicy().equals("1")){
								
								Intent mv = new Intent(getApplicationContext(), chsangstunew2.class);
								// chsangstunew2 receives the group's class ids, the "HH:mm ~
								// HH:mm" strings, the display title, policy, detail, the group id,
								// the lecture name and the list of record numbers, all taken from
								// the STUFeed built by listshow_stu_newblchk.
								mv.putExtra("sclass", spo.getclassids());
								mv.putExtra("stime", spo.gettlist());
								mv.putExtra("timet", spo.getstime());
								mv.putExtra("policy", spo.getpolicy());
								mv.putExtra("detail", spo.getdetail());
								mv.putExtra("classid", spo.getclassid());
								mv.putExtra("classname", spo.getclassname());
								mv.putExtra("rnolist", spo.getrnolist());
								 
	 							startActivity(mv);

							}
							

						}
						
	                }	
							
	        });
				
				// Starts at the top of the list and with reloadchk 0, so the first loader reply
				// builds checkpv from scratch.
				listpos=0;
        		 reloadchk=0;
	            shinc=new kisa();
	            
	            
				backbutton.setOnClickListener(new View.OnClickListener() {
	          	    @Override
	          	    public void onClick(View view) {

	          	    	finish();

                               }
                    });
				

				// Sends status "12" for every checked row that editchk allows, in one request to
				// sendmchk3, then reloads the list by gubun on an "Ok" reply.
				statusbtna.setOnClickListener(new View.OnClickListener() {
	          	    @Override
	          	    public void onClick(View view) {
	          	    	
	          	    	JSONArray rnolist=new JSONArray();
	          	    	JSONArray stuidarr=new JSONArray();
	          	    	String selectedrno="";
	          	    	String selectedstuid="";
	          	    	// Because m_orders.size()/m_orders.size() is 1, the inner loop body runs
	          	    	// once for each i; when m_orders is empty the outer loop does not run at
	          	    	// all.
	          	    	for (int i=0; i < m_orders.size(); i++) {
	          	    		for (int gi=0; gi < (m_orders.size()/m_orders.size()); gi++) {
	          	    		
	      					if (checkpv[i]){
	      	    	    	Feed po = m_orders.get(i);
	      	    	    	if(editchk(po.gethrno())==1)
	      	    	    	{
	      	    	    		// Only the previous value is remembered, so consecutive repeats
	      	    	    		// are dropped but a repeat further apart is kept: record numbers
	      	    	    		// A, A, B, A give the list A, B, A.
	      	    	    		if(!selectedrno.equals(po.gethrno())){
	      	    	    		rnolist.put(po.gethrno());selectedrno=po.gethrno();}
	      	    	    		if(!selectedstuid.equals(po.gethid())){
	      	    	    		stuidarr.put(po.gethid());selectedstuid=po.gethid();}
	      	    	    	}
					}
	          	    		}
	          	    		}
						// No checked row passed editchk, so all_message12 is shown and no request
						// is sent.
						if(rnolist.length()==0||stuidarr.length()==0){
							toastshow(getText(R.string.all_message12).toString());
							return;
						}
						
						// The scroll position is taken before the request so the reload that
						// follows an "Ok" reply can scroll back to it.
						listpos=mylistview.getFirstVisiblePosition();
				    	  String mweek="";
				    	  // Any gubun containing "season_" sends to the season variant of the
				    	  // endpoint, e.g. "season_chkch" posts to the base URL plus
				    	  // "season_sendmchk3".
				    	  if(gubun.indexOf("season_")!=-1){mweek="season_";}
	          	    	String URL = Xidstory_main.MainURL(getApplicationContext(),"")+mweek+"sendmchk3";
	          	    	String apikey = "";
	          	    	RequestParams params = new RequestParams();
	          	    	JSONObject xidlevel = new JSONObject();
						try {
				    		// The request carries the record list, the student id list, the fixed
				    		// status "12" and dsayu "0"; the key names match those sendmchk uses
				    		// for a single row.
				    		xidlevel.put("drnoList",rnolist);
				    		xidlevel.put("dridList",stuidarr);
				    		xidlevel.put("dstatus","12");
				    		xidlevel.put("dsayu","0");

				    	} catch (JSONException e) {
				    		e.printStackTrace();
				    	}
						Log.e("보내:",xidlevel.toString());
						try {
							// If sencrypt throws, apikey keeps its empty default and the request
							// is still sent with an empty key.
							apikey = shinc.sencrypt(xidlevel.toString());
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						params.put("key", apikey);

						AsyncHttpClient client = new AsyncHttpClient();

						try {

							SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
							client.setSSLSocketFactory(sf);
						} catch (Exception e1) {
							e1.printStackTrace();
						}

						// Uses the cookie store shared through Xidstory_main, so the session
						// cookie set at login goes with this request; the timeout is 25000 ms.
						client.setCookieStore(Xidstory_main.myCookieStoremain);
						client.setTimeout(25000);
						// showDialog(1) goes through onCreateDialog, which creates dlgProgress;
						// the loader started on an "Ok" reply dismisses it, as does the non-Ok
						// branch below.
						showDialog(1);
						client.post(URL, params, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
								// called when response HTTP status is "200 OK"
           String re = "";
									// A null body or a sdecrypt exception leaves re as "", which
									// gets a toast and then makes new JSONObject throw, so the
									// catch at the end only logs.
									if (responseBody != null){
										try {
											re = new String(responseBody);
											re=shinc.sdecrypt(re);
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
											re="";
										}
									}
									if(re.equals("")){
										toastshow(getText(R.string.all_message1).toString());

									}
									Log.e("받은값",re);

									try {
										JSONObject jsonObject = new JSONObject(re);
										JSONObject cursor = jsonObject.getJSONObject("xidedu");
										String stuid = cursor.getString("xmsg");
										

										// A NoLogin reply shows all_message4 at most once per
										// 10000 ms, tracked through the shared
										// Xidstory_main.logouttime.
										if(stuid.toString().equals("NoLogin"))
										{
											// 10초이내 한번만 메시지 출력 변수 (1000=1초)
											if(System.currentTimeMillis() - Xidstory_main.logouttime > 10000)
										    {
												Xidstory_main.logouttime =System.currentTimeMillis();
										    	toastshow(getText(R.string.all_message4).toString());
										    }
										}
										
										if(stuid.toString().equals("Ok"))
						        			   
										{
										// Reloads with the same loader onResume would choose for
										// this gubun; the "indi" branch picks the student loader
										// when studentgubun is 1.
										if (gubun.equals("week")||gubun.equals("season_week"))
					        			{
					        			   listshowweek();
					        			}else if (gubun.equals("indi")||gubun.equals("season_indi"))
					        			{
					        				if(Xidstory_main.studentgubun==1){
					        				   listshowindi_stu();
					        				 }else
					        				 {	
					        					 listshowindi();
					        				 }
					        			}else if (gubun.equals("chkch")||gubun.equals("season_chkch"))
					        			{
					        			   listshowchkch();
					        			   // listshowchkch only rebuilds checkpv when reloadchk is
					        			   // 0, so the flags are cleared here; the loop runs right
					        			   // away on the current array, before the asynchronous
					        			   // reload returns.
					        			   for(int i=0;i<checkpv.length;i++){
			         					    	    checkpv[i] = false;
			       						}
					        			   
					        			}else if (gubun.equals("indistu"))
					        			{
					        				listshowindi();
					        			}
					        			// Every successful status change in this class sets
					        			// sub1.editchk to 1.
					        			sub1.editchk=1;

										}else{
											// On any reply other than "Ok" no loader runs to close
											// the progress dialog, so it is dismissed here before
											// the error toast.
											if (dlgProgress != null && dlgProgress.isShowing())
								    		{
								    			dlgProgress.dismiss();
								    			removeDialog(1);
								    		}

											toastshow(getText(R.string.all_message1).toString());
										}
									} catch (JSONException e) {
										Log.e("shin",e.getMessage());
									}


								}
							

							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
								// called when response HTTP status is "4XX" (eg. 401, 403, 404)
								toastshow(getText(R.string.all_message1).toString());
								// A failed HTTP request closes the whole activity after the toast.
								finish();
							}
						});
	          	    
				
                                  }
                    });

				
				
				// Same flow as statusbtna, but every checked editable row is sent with status
				// "13".
				statusbtnb.setOnClickListener(new View.OnClickListener() {
	          	    @Override
	          	    public void onClick(View view) {
	          	    	
	          	    	JSONArray rnolist=new JSONArray();
	          	    	JSONArray stuidarr=new JSONArray();
	          	    	String selectedrno="";
	          	    	String selectedstuid="";
	          	    	for (int i=0; i < m_orders.size(); i++) {
	          	    		// The quotient of the two sizes is 1, so each row is visited once; an
	          	    		// empty m_orders skips the outer loop.
	          	    		for (int gi=0; gi < (m_orders.size()/m_orders.size()); gi++) {
	          	    		
	      					if (checkpv[i]){
	      	    	    	Feed po = m_orders.get(i);
	      	    	    	if(editchk(po.gethrno())==1)
	      	    	    	{
	      	    	    		// Only back-to-back duplicates are removed, because selectedrno
	      	    	    		// and selectedstuid hold just the last value added.
	      	    	    		if(!selectedrno.equals(po.gethrno())){
	      	    	    		rnolist.put(po.gethrno());selectedrno=po.gethrno();}
	      	    	    		if(!selectedstuid.equals(po.gethid())){
	      	    	    		stuidarr.put(po.gethid());selectedstuid=po.gethid();}
	      	    	    	}
					}
	          	    		}
	          	    		}
						// Nothing selected or nothing editable: the toast replaces the request.
						if(rnolist.length()==0||stuidarr.length()==0){
							toastshow(getText(R.string.all_message12).toString());
							return;
						}
						
						listpos=mylistview.getFirstVisiblePosition();
				    	  String mweek="";
				    	  // The season prefix goes in front of "sendmchk3" exactly as for
				    	  // statusbtna.
				    	  if(gubun.indexOf("season_")!=-1){mweek="season_";}
	          	    	String URL = Xidstory_main.MainURL(getApplicationContext(),"")+mweek+"sendmchk3";
	          	    	String apikey = "";
	          	    	RequestParams params = new RequestParams();
	          	    	JSONObject xidlevel = new JSONObject();
						try {
				    		xidlevel.put("drnoList",rnolist);
				    		xidlevel.put("dridList",stuidarr);
				    		// The only difference from the other two status buttons is this status
				    		// value.
				    		xidlevel.put("dstatus","13");
				    		xidlevel.put("dsayu","0");

				    	} catch (JSONException e) {
				    		e.printStackTrace();
				    	}
						Log.e("보내:",xidlevel.toString());
						try {
							// On an encoding exception the request goes out with the empty key.
							apikey = shinc.sencrypt(xidlevel.toString());
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						params.put("key", apikey);

						AsyncHttpClient client = new AsyncHttpClient();

						try {

							SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
							client.setSSLSocketFactory(sf);
						} catch (Exception e1) {
							e1.printStackTrace();
						}

						client.setCookieStore(Xidstory_main.myCookieStoremain);
						client.setTimeout(25000);
						// The progress dialog stays up until the reload callback or the non-Ok
						// branch dismisses it.
						showDialog(1);
						client.post(URL, params, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
								// called when response HTTP status is "200 OK"

           String re = "";
									// Empty or undecodable bodies end as "" and fail JSON parsing,
									// which is only logged.
									if (responseBody != null){
										try {
											re = new String(responseBody);
											re=shinc.sdecrypt(re);
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
											re="";
										}
									}
									if(re.equals("")){
										toastshow(getText(R.string.all_message1).toString());

									}
									Log.e("받은값",re);

									try {
										JSONObject jsonObject = new JSONObject(re);
										JSONObject cursor = jsonObject.getJSONObject("xidedu");
										String stuid = cursor.getString("xmsg");

										// The NoLogin toast is rate-limited by the same shared
										// timestamp used across the app's screens.
										if(stuid.toString().equals("NoLogin"))
										{
											// 10초이내 한번만 메시지 출력 변수 (1000=1초)
											if(System.currentTimeMillis() - Xidstory_main.logouttime > 10000)
										    {
												Xidstory_main.logouttime =System.currentTimeMillis();
										    	toastshow(getText(R.string.all_message4).toString());
										    }
										}
										
										if(stuid.toString().equals("Ok"))
						        			   
										{
										// Same reload dispatch as statusbtna, so the list, counts
										// and adapter are rebuilt from the server after the
										// change.
										if (gubun.equals("week")||gubun.equals("season_week"))
					        			{
					        			   listshowweek();
					        			}else if (gubun.equals("indi")||gubun.equals("season_indi"))
					        			{
					        				if(Xidstory_main.studentgubun==1){
					        				   listshowindi_stu();
					        				 }else
					        				 {	
					        					 listshowindi();
					        				 }
					        			}else if (gubun.equals("chkch")||gubun.equals("season_chkch"))
					        			{
					        			   listshowchkch();
					        			   // Clears the selection on the existing array because
					        			   // listshowchkch keeps checkpv once reloadchk is 1.
					        			   for(int i=0;i<checkpv.length;i++){
			         					    	    checkpv[i] = false;
			       						}
					        			   
					        			}else if (gubun.equals("indistu"))
					        			{
					        				listshowindi();
					        			}
					        			sub1.editchk=1;

										}else{
											// Dismisses the dialog only on the non-Ok path, since
											// the Ok path hands that to the loader.
											if (dlgProgress != null && dlgProgress.isShowing())
								    		{
								    			dlgProgress.dismiss();
								    			removeDialog(1);
								    		}

											toastshow(getText(R.string.all_message1).toString());
										}
									} catch (JSONException e) {
										Log.e("shin",e.getMessage());
									}


								}
							

							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
								// called when response HTTP status is "4XX" (eg. 401, 403, 404)
								toastshow(getText(R.string.all_message1).toString());
								// Failure finishes the activity.
								finish();
							}
						});
	          	    
				
                                  }
                    });



				
				
				// Same flow as statusbtna, but checked editable rows are sent with status "11".
				statusbtnc.setOnClickListener(new View.OnClickListener() {
	          	    @Override
	          	    public void onClick(View view) {
	          	    	
	          	    	JSONArray rnolist=new JSONArray();
	          	    	JSONArray stuidarr=new JSONArray();
	          	    	String selectedrno="";
	          	    	String selectedstuid="";
	          	    	for (int i=0; i < m_orders.size(); i++) {
	          	    		// Runs once per row index, because a list size divided by itself is 1.
	          	    		for (int gi=0; gi < (m_orders.size()/m_orders.size()); gi++) {
	          	    		
	      					if (checkpv[i]){
	      	    	    	Feed po = m_orders.get(i);
	      	    	    	if(editchk(po.gethrno())==1)
	      	    	    	{
	      	    	    		// Duplicates are filtered only when they follow each other in
	      	    	    		// m_orders.
	      	    	    		if(!selectedrno.equals(po.gethrno())){
	      	    	    		rnolist.put(po.gethrno());selectedrno=po.gethrno();}
	      	    	    		if(!selectedstuid.equals(po.gethid())){
	      	    	    		stuidarr.put(po.gethid());selectedstuid=po.gethid();}
	      	    	    	}
					}
	          	    		}
	          	    		}
						// The request is skipped when no checked row is editable.
						if(rnolist.length()==0||stuidarr.length()==0){
							toastshow(getText(R.string.all_message12).toString());
							return;
						}
						
						listpos=mylistview.getFirstVisiblePosition();
				    	  String mweek="";
				    	  // A "season_" gubun selects the season endpoint.
				    	  if(gubun.indexOf("season_")!=-1){mweek="season_";}
	          	    	String URL = Xidstory_main.MainURL(getApplicationContext(),"")+mweek+"sendmchk3";
	          	    	String apikey = "";
	          	    	RequestParams params = new RequestParams();
	          	    	JSONObject xidlevel = new JSONObject();
						try {
				    		xidlevel.put("drnoList",rnolist);
				    		xidlevel.put("dridList",stuidarr);
				    		// Status "11" with dsayu "0".
				    		xidlevel.put("dstatus","11");
				    		xidlevel.put("dsayu","0");

				    	} catch (JSONException e) {
				    		e.printStackTrace();
				    	}
						Log.e("보내:",xidlevel.toString());
						try {
							// A failed sencrypt leaves apikey empty.
							apikey = shinc.sencrypt(xidlevel.toString());
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						params.put("key", apikey);

						AsyncHttpClient client = new AsyncHttpClient();

						try {

							SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
							client.setSSLSocketFactory(sf);
						} catch (Exception e1) {
							e1.printStackTrace();
						}

						client.setCookieStore(Xidstory_main.myCookieStoremain);
						client.setTimeout(25000);
						// The progress dialog appears before the post and is closed by whichever
						// callback path runs.
						showDialog(1);
						client.post(URL, params, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
								// called when response HTTP status is "200 OK"

           String re = "";
									// The body is decoded through sdecrypt; failures yield "".
									if (responseBody != null){
										try {
											re = new String(responseBody);
											re=shinc.sdecrypt(re);
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
											re="";
										}
									}
									if(re.equals("")){
										toastshow(getText(R.string.all_message1).toString());

									}
									Log.e("받은값",re);

									try {
										JSONObject jsonObject = new JSONObject(re);
										JSONObject cursor = jsonObject.getJSONObject("xidedu");
										String stuid = cursor.getString("xmsg");

										// NoLogin produces a toast here rather than the login
										// screen that the list loaders open.
										if(stuid.toString().equals("NoLogin"))
										{
											// 10초이내 한번만 메시지 출력 변수 (1000=1초)
											if(System.currentTimeMillis() - Xidstory_main.logouttime > 10000)
										    {
												Xidstory_main.logouttime =System.currentTimeMillis();
										    	toastshow(getText(R.string.all_message4).toString());
										    }
										}
										
										if(stuid.toString().equals("Ok"))
						        			   
										{
										// Reloads through the gubun dispatch so counts and rows
										// reflect the new statuses.
										if (gubun.equals("week")||gubun.equals("season_week"))
					        			{
					        			   listshowweek();
					        			}else if (gubun.equals("indi")||gubun.equals("season_indi"))
					        			{
					        				if(Xidstory_main.studentgubun==1){
					        				   listshowindi_stu();
					        				 }else
					        				 {	
					        					 listshowindi();
					        				 }
					        			}else if (gubun.equals("chkch")||gubun.equals("season_chkch"))
					        			{
					        			   listshowchkch();
					        			   // Clears checkpv in place so no row stays checked after
					        			   // the chkch reload.
					        			   for(int i=0;i<checkpv.length;i++){
			         					    	    checkpv[i] = false;
			       						}
					        			   
					        			}else if (gubun.equals("indistu"))
					        			{
					        				listshowindi();
					        			}
					        			sub1.editchk=1;

										}else{
											// Closes the progress dialog before showing the
											// failure toast.
											if (dlgProgress != null && dlgProgress.isShowing())
								    		{
								    			dlgProgress.dismiss();
								    			removeDialog(1);
								    		}

											toastshow(getText(R.string.all_message1).toString());
										}
									} catch (JSONException e) {
										Log.e("shin",e.getMessage());
									}


								}
							

							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
								// called when response HTTP status is "4XX" (eg. 401, 403, 404)
								toastshow(getText(R.string.all_message1).toString());
								// A transport failure ends the activity.
								finish();
							}
						});
	          	    
				
                                  }
                    });
				
				
				// When checked, marks every row that editchk allows and whose status is not "21",
				// "22", "23", "24" or "OUT"; when unchecked, clears every flag. The loop bound is
				// checkpv.length while rows come from m_orders, so both must have the same size.
				secheck.setOnClickListener(new View.OnClickListener() {
	          	    public void onClick(View v) {
	          	    	
  	    	    	
	  					if (secheck.isChecked()) {
	  						int intchcnt=0;
	  						 for (int i=0; i < checkpv.length; i++) {
	         					    Feed po = m_orders.get(i);
          					    String statusgubun=po.gethstatus();
          					    if(editchk(po.gethrno())==1)
      	    	    	       {
	         					    if(statusgubun.equals("21")||statusgubun.equals("22")||statusgubun.equals("23")||statusgubun.equals("24")||statusgubun.equals("OUT"))
	         					    {  
	         					    } 
	                                  else{
	            					    checkpv[i] = true;
	            					    intchcnt++;
	         					    
	                                  }
      	    	    	       }
	                          }
	  						 // notifyDataSetChanged makes getView rerun, and each row checkbox
	  						 // copies its state from checkpv[position]; setSelection keeps the
	  						 // list at the saved position.
	  						 m_adapter.notifyDataSetChanged();
	  						 mylistview.setSelection(listpos);
	  						 // intchcnt counts the rows marked in this pass and is only logged.
	  						 Log.e("선택수:",Integer.toString(intchcnt));
	  						 // chkbline shows the bulk-action bar when at least one row is checked
	  						 // and hides it otherwise.
	  						 chkbline();
	  					 }
	  					 else {  
	  						 for (int i=0; i < checkpv.length; i++) {
	  						 checkpv[i] = false;
	  						 
	  						 }
	  						m_adapter.notifyDataSetChanged();
	  						mylistview.setSelection(listpos);
	  						chkbline();
	  					 }
	          	    	

                               }
                    });
				
				// Opens an input dialog filled with the current memo; on confirm it posts the text
				// to etc_professor_write_sugang_info for suganginfonum and sugangstudentid and
				// shows the new text only after an "Ok" reply.
				memobutton.setOnClickListener(new View.OnClickListener() {
	          	    @Override
	          	    public void onClick(View view) {

	          	    	
	          	AlertDialog.Builder alert_confirm = new AlertDialog.Builder(sangse.this);
	        			alert_confirm.setTitle("메모");
	        			 alert_confirm.setMessage(getText(R.string.chmsg_str2).toString());
				         
	        		     // Set an EditText view to get user input 
	        		     final EditText input = new EditText(sangse.this);
	        		     // Starts from the memo listshowindi last displayed, so editing changes
	        		     // the existing text instead of retyping it.
	        		     input.setText(memotext.getText().toString());
	        		     alert_confirm.setView(input);
				         


	        			 alert_confirm.setNeutralButton("확인", new DialogInterface.OnClickListener() { 
	        			 public void onClick(DialogInterface dialog, int which) {
	        				 // The captured text is used twice: URL-encoded for the request and
	        				 // raw for memotext after success.
	        				 final String value = input.getText().toString();
	        				 String URL = Xidstory_main.MainURL(getApplicationContext(),"")+"etc_professor_write_sugang_info";
       	   	          	    	String apikey = "";
       	   	          	    	RequestParams params = new RequestParams();
       	   	          	    	JSONArray infolist=new JSONArray();

       	   	          	    	// Only one info number and one student id are sent, both taken
       	   	          	    	// from the last row listshowindi read.
       	   	          	    	infolist.put(suganginfonum);
       	   	          	    	JSONArray stuidarr=new JSONArray();

       	   	          	    	stuidarr.put(sugangstudentid);
       	   	               
       	   	          	    	JSONObject xidlevel = new JSONObject();
       								try {
       						    		xidlevel.put("sugang_info_numList",infolist);
       						    		xidlevel.put("dridList",stuidarr);
       						    		String an="";
       									try {
       										// URLEncoder with "utf-8" turns spaces into "+" and
       										// other non-ASCII bytes into %XX escapes, so "a b" is
       										// sent as "a+b"; if the encoding throws, dsayu is left
       										// out of the body.
       										an = URLEncoder.encode(value, "utf-8");
       										xidlevel.put("dsayu",an);
       									} catch (UnsupportedEncodingException e) {
       										e.printStackTrace();
       									}

       						    	} catch (JSONException e) {
       						    		e.printStackTrace();
       						    	}
       								try {
										// The JSON text passes through sencrypt; on failure the
										// key is empty.
										apikey = shinc.sencrypt(xidlevel.toString());
									} catch (UnsupportedEncodingException e1) {
										e1.printStackTrace();
									}
       								params.put("key", apikey);
       						
       								Log.e("vp",xidlevel.toString());
       								AsyncHttpClient client = new AsyncHttpClient();
       								try {

       									SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
       									client.setSSLSocketFactory(sf);
       								} catch (Exception e1) {
       									e1.printStackTrace();
       								}

       								// The shared cookie store carries the login session; the
       								// timeout is 25000 ms.
       								client.setCookieStore(Xidstory_main.myCookieStoremain);
       								client.setTimeout(25000);
       								try {

       									SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
       									client.setSSLSocketFactory(sf);
       								} catch (Exception e) {
       									Log.e("shin",e.getMessage());
       								}

       						// No progress dialog is shown for this request.
       						client.post(URL, params, new AsyncHttpResponseHandler() {
       							@Override
       							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                    String re = "";
												// A null body or decode failure leaves re empty,
												// which toasts and then fails JSON parsing.
												if (responseBody != null){
													try {
														re = new String(responseBody);
														re=shinc.sdecrypt(re);
													} catch (UnsupportedEncodingException e) {
														e.printStackTrace();
														re="";
													}
												}
												if(re.equals("")){
													toastshow(getText(R.string.all_message1).toString());

												}
												Log.e("re",re);
												

												try {
													JSONObject jsonObject = new JSONObject(re);
													JSONObject cursor = jsonObject.getJSONObject("xidedu");
													String stuid = cursor.getString("xmsg");
													// Only an "Ok" reply updates memotext; any other
													// message leaves the old memo on screen.
													if(stuid.toString().equals("Ok"))
													{
														memotext.setText(value);										
													}
												} catch (JSONException e) {
													Log.e("shin",e.getMessage());
												}

												}
        							// Network failures are silent: no toast, and memotext keeps
        							// the old text.
        							@Override
        							public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
        								
        							}
        						});      
							
         
	        			 }
	        			 }); 
	        			 // Cancel closes the dialog without sending anything.
	        			 alert_confirm.setNegativeButton("취소", new DialogInterface.OnClickListener() { 
	        			 public void onClick(DialogInterface dialog, int which) { 
	        			 // 'No'
	        			 return; 
	        			 } 
	        			 }); 
	        			 AlertDialog alert = alert_confirm.create(); 
	        			 alert.show(); 

                              }
                   });
	      
		 
				
				// Switches Xidstory_main.viewgubun between "text" and "image", saves the choice in
				// the xidoption row whose optname is 'view', then reloads the current list so the
				// adapter inflates the matching row layouts.
				homebutton.setOnClickListener(new View.OnClickListener() {
	          	    @Override
	          	    public void onClick(View view) {

	          	    	if(Xidstory_main.viewgubun.equals("text")){
	          	    		// The button label names the mode a tap switches to, so in image mode
	          	    		// it reads "Text".
	          	    		Xidstory_main.viewgubun="image";
	          	    		homebutton.setText("Text");
	          	    		SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
	          				// Creating the table if missing lets the first toggle on a fresh
	          				// database work; the count check then updates the existing 'view' row
	          				// or inserts one, so at most one such row is written here.
	          				db.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
	          				Cursor cursor = db.rawQuery("select * from xidoption where optname='view'", null);
							   	
	          				cursor.moveToFirst();

	          				if(cursor.getCount()>0){
	          					db.execSQL("update xidoption set optvalue='image' where optname='view';");
	          				}else{
	          					db.execSQL("insert into xidoption(optname,optvalue) values('view','image');");
	          				}
	          				cursor.close();
	          				db.close();
	          	    	}else{
	          	    		// Same save path as above with the value 'text'.
	          	    		Xidstory_main.viewgubun="text";
	          	    		homebutton.setText("Image");
	          	    		SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
	          				db.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
	          				Cursor cursor = db.rawQuery("select * from xidoption where optname='view'", null);
							   	
	          				cursor.moveToFirst();

	          				if(cursor.getCount()>0){
	          					db.execSQL("update xidoption set optvalue='text' where optname='view';");
	          				}else{
	          					db.execSQL("insert into xidoption(optname,optvalue) values('view','text');");
	          				}
	          				cursor.close();
	          				db.close();
	          	    	}

	          	    	// Reloads by gubun; the indi branch also shows or hides the header photo
	          	    	// to match the new mode.
	          	    	if (gubun.equals("week")||gubun.equals("season_week"))
	        			{
	        			   listshowweek();
	        			}else if (gubun.equals("indi")||gubun.equals("season_indi"))
	        			{
	        				if(Xidstory_main.viewgubun.equals("image")){

	    	                    indiimageline.setVisibility(View.VISIBLE);
	    	                    indiimage.setVisibility(View.VISIBLE);
	    	                    try{
	    	                    	// The header photo URL is the imageurl resource followed by
	    	                    	// uid.
	    	                    	String mURL=getResources().getString(R.string.imageurl)+uid;

	    	                        // Any exception from Picasso is caught and ignored, leaving
	    	                        // the image view without a new picture.
	    	                        Picasso.with(sangse.this).load(mURL).into(indiimage);

	    	                    }catch(Exception e){

	    	                    }
	    	                }else{
	    	                	indiimage.setVisibility(View.GONE);
	    	                	indiimageline.setVisibility(View.GONE);
	    	                }
	        				if(Xidstory_main.studentgubun==1){
	        				   listshowindi_stu();
	        				 }else
	        				 {	
	        					 listshowindi();
	        				 }
	        			      
	        			}else if (gubun.equals("chkch")||gubun.equals("season_chkch"))
	        			{
	        			   listshowchkch();
	        			}else if (gubun.equals("indistu"))
	        			{
	        				// "indistu" always uses the staff single-student loader, with no photo
	        				// handling.
	        				listshowindi();
	        			}
	        			
	
                              }
                   });
				
		 
		    //이미지 loader
		    
		         imageLoader=new ImageLoader(getApplicationContext());
		         
		         
		         // Every 10 seconds (students only) finds the lectures whose time window is current and checks them
		         beconechk = new Handler(Looper.getMainLooper()) {
		        		
		        	     // Each tick scans the student's lecture groups, counts those whose time
		        	     // check is non-zero, asks the server about the last match through
		        	     // getchchk and reposts itself after 10000 ms.
		        	     @Override
		        	     public void handleMessage(Message msg) {

		        	    	 Calendar cal = Calendar.getInstance();
		        			int youbi=cal.get(Calendar.DAY_OF_WEEK);
		        			
		        			
		        			Date date = new Date(System.currentTimeMillis()-300000);
		        			SimpleDateFormat simpleDate0 = new SimpleDateFormat("yyyyMMdd", java.util.Locale.KOREA);  
		        			  
		      
		        			SimpleDateFormat simpleDate = new SimpleDateFormat("HHmm", java.util.Locale.KOREA);  
		        			  
		        			String htime = simpleDate.format(date);
		        			date = new Date(System.currentTimeMillis()+300000);
		        			String atime0= simpleDate.format(date);
		        			
		        			// Only students scan; for other users the tick does nothing but repost
		        			// itself.
		        			if(Xidstory_main.studentgubun==1){
		        			SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		        			// Both tables are created if missing so the first tick, which can run
		        			// before getstudenttime fills roll_book_subject_stu, does not fail on
		        			// an absent table.
		        			db.execSQL("create table if not exists roll_book_subject_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,policy TEXT,detail TEXT,pro_id TEXT,pro_devicegubun TEXT,pro_deviceid TEXT,pro_macid TEXT,pro_macname TEXT);");										
		    				// 체크 데이터베이스 			
		    				db.execSQL("create table if not exists roll_book_subject_stu_chk(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,chk TEXT);");
		        			// Each distinct (sdcode, detail) pair is one lecture group; the inner
		        			// query then reads that group's rows in start-time order.
		        			String selectQuery = "select sdcode,detail from roll_book_subject_stu group by sdcode,detail";
		            		
		            		
		            		Cursor cursor = db.rawQuery(selectQuery, null);
		    				cursor.moveToFirst();
		    				int j=cursor.getCount();
		            		String chklecno="",chkmsg="";
		    				for(int i=0;i<j;i++){
		    					// select * returns columns in table order: 1 is sno, 8 sstarttime,
		    					// 9 sendtime, 15 policy and 16 detail, the indexes used below.
		    					selectQuery = "select * from roll_book_subject_stu where  sdcode=? and detail=? order by sstarttime";
		                		Cursor cursor0=  db.rawQuery(selectQuery, new String[]{String.valueOf(cursor.getString(0)), String.valueOf(cursor.getString(1))});
		                		
		                		cursor0.moveToFirst();
		        				int j0=cursor0.getCount();
		        				int chkcnt=0,sugangchk=0;String start_tempd="";String end_tempd="";String lecclcode="";
		        				 
		                        for(int i0=0;i0<j0;i0++){
		                        	
		                        	String chkno=cursor0.getString(15);
		                        	String[] chknos=cursor0.getString(16).split(",");
		                        	// lecclcode keeps the sno of the group's first row, while
		                        	// chkno is refreshed from every row.
		                        	if(lecclcode.equals("")){lecclcode=cursor0.getString(1);}
		                    	
		                        	
		                        	cursor0.getString(3);
		                        	cursor0.getString(5);cursor0.getString(6);
		                        	start_tempd=cursor0.getString(8);end_tempd=cursor0.getString(9);
		                        	// An empty nowday makes Sugang_Time_Chk use today's date. The
		                        	// detail text must have at least eleven comma fields or the
		                        	// call throws outside its try, which getstudenttime prevents
		                        	// by padding short values to twelve.
		                        	sugangchk=Sugang_Time_Chk("",cursor0.getString(8),cursor0.getString(9),cursor0.getString(16));
		                        	
		                          	if(sugangchk==0){
		                          		
		                          	}else{
	                            	   
		                       		   chkcnt++;
		                       		   // chklecno and chkmsg are overwritten on every match, so
		                       		   // after the scan they hold the last matching group's sno
		                       		   // and policy.
		                       		   chklecno=lecclcode;chkmsg=chkno;
                                  	  
                                }
		                        		
		                          	cursor0.moveToNext();
		                        }
		                        cursor0.close();
		            		if(chkcnt>0){
		                        	
		        				String time0,time1;
		        				if(start_tempd.length()>=4){
		        				time0=start_tempd.substring(0,2);
		        				time1=start_tempd.substring(2,4);
		        				}
		        				if(end_tempd.length()>=4){
		        				time0=end_tempd.substring(0,2);
		        				time1=end_tempd.substring(2,4);
		        				}
		         	 
		                    // chksu grows by one per group with any matching row and is only
		                    // logged.
		                    chksu++;
		                    
		        		     
		                    Log.e("chksu",Integer.toString(chksu));
		                    
		                              }
		                          cursor.moveToNext();
		    			
		    				}
		    				cursor.close();
			    			db.close();
		        			// Called on every tick, with chklecno still "" when no group matched;
		        			// getchchk itself returns at once for non-students.
		        			getchchk(chklecno,chkmsg);
		        	   }
		        			// Reposting happens for every user type; onPause removes message 0 to
		        			// stop the cycle.
		        			beconechk.sendEmptyMessageDelayed(0, 10000);
		        	     }
		        		};
		        		
		}
   
	

	/**
	 * searchtext is consumed by listshowweek after a load and then reset to ""; sangtext is read
	 * from the Intent extras.
	 */
	static String searchtext = "", sangtext = "";

	/**
	 * Filled from the Intent extras in onResume; the loaders and adapter read them to build URLs,
	 * headers and row layouts.
	 */
	static String uid, uname, roomno, classname, classid, gubun,
			defaulttext = "";
	/**
	 * srno holds the room numbers sent by sendmchk; in chkch mode it comes from the "srno" extra,
	 * otherwise it holds roomno alone.
	 */
	static String[] srno, sclasslist;

	/**
	 * Counts checked rows and shows the bulk-action bar only when the count is above zero.
	 */
	void chkbline() {
		int chktcnt = 0;
		for (int j = 0; j < checkpv.length; j++)
			if (checkpv[j]) {
				chktcnt++;
			}
		Log.e("shin", Integer.toString(chktcnt));
		if (chktcnt > 0) {
			allline.setVisibility(View.VISIBLE);
		} else
			allline.setVisibility(View.GONE);
	}

	/**
	 * Replaced by every loader; the adapter, the checkboxes and the status buttons all read this
	 * same list.
	 */
	static ArrayList<Feed> m_orders = null;
	static FeedAdapter m_adapter = null;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onResume() {
		// Every return to the screen reloads the login record, the edit rules when missing, the
		// view mode and the list, then restarts the handler.
		super.onResume();
		Log.e("여기출발11111", Integer.toString(listpos));
		SQLiteDatabase db = openOrCreateDatabase("xid_menu",
				Context.MODE_PRIVATE, null);
		// Copies the first xid_log2 row into the Xidstory_main login fields; an empty table leaves
		// them as they were.
		Cursor cursor = db
				.rawQuery(
						"select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2",
						null);
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			Xidstory_main.xidid = cursor.getString(0);
			Xidstory_main.xidpass = cursor.getString(1);
			Xidstory_main.xidname = cursor.getString(2);
			Xidstory_main.did = cursor.getString(3);
		}
		cursor.close();

		// Edit rules are read from roll_book_edit only when Xidstory_main.m_edit is null or empty,
		// so they are loaded once while the list stays filled; the table is created first so the
		// query works on a fresh database.
		if (Xidstory_main.m_edit == null || Xidstory_main.m_edit.size() == 0) {
			db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
			Xidstory_main.m_edit = new ArrayList<EditRuleClass>(1);
			db.execSQL("create table if not exists roll_book_edit(sun INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "sugang_semester_num TEXT,current_modify_date_num TEXT,modify_start_date TEXT,"
					+ "modify_end_date TEXT,modify_sugang_start_date TEXT,modify_sugang_end_date TEXT);");
			Cursor edcur = db
					.rawQuery(
							"select sugang_semester_num,current_modify_date_num,modify_start_date,"
									+ "modify_end_date,modify_sugang_start_date,modify_sugang_end_date from roll_book_edit",
							null);
			edcur.moveToFirst();
			// Each roll_book_edit row becomes one EditRuleClass in Xidstory_main.m_edit, in cursor
			// order.
			for (int i = 0; i < edcur.getCount(); i++) {
				String ses_num = edcur.getString(0), curr_date = edcur
						.getString(1), mds = edcur.getString(2), mde = edcur
						.getString(3), msds = edcur.getString(4), msde = edcur
						.getString(5);

				EditRuleClass p = new EditRuleClass(ses_num, curr_date, mds,
						mde, msds, msde);
				Xidstory_main.m_edit.add(p);
				edcur.moveToNext();
			}
			edcur.close();
		}
		db.close();
		// The label names the other mode, and the photo strip is visible only in image mode.
		if (Xidstory_main.viewgubun.equals("text")) {
			indiimageline.setVisibility(View.GONE);
			homebutton.setText("Image");

		} else {
			homebutton.setText("Text");
			indiimageline.setVisibility(View.VISIBLE);
		}
		// Students lose the toggle and are forced to text mode; this runs after the label code, so
		// the strip may still be visible from the block above.
		if (Xidstory_main.studentgubun == 1) {
			homebutton.setVisibility(View.GONE);
			Xidstory_main.viewgubun="text";
		}

		// 여기서는 값을 받아와 리스트를 보여주는 역할만 한다.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			gubun = extras.getString("gubun");
			classid = extras.getString("classid");
			classname = extras.getString("classname");
			maintext1.setText(classname);
			roomno = extras.getString("roomno");
			uid = extras.getString("uid");
			uname = extras.getString("uname");
			sangtext = extras.getString("sangtext");
			Log.e("gubun", gubun);
			// srno and sclasslist start as one-element arrays built from roomno and classid;
			// sclasslist is then replaced by the "sclass" extra, which getStringArray returns as
			// null when absent.
			srno = new String[1];
			sclasslist = new String[1];
			srno[0] = roomno;
			sclasslist[0] = classid;

			sclasslist = extras.getStringArray("sclass");

			// Students always load their own list, whatever gubun says, and never see the
			// select-all checkbox.
			if (Xidstory_main.studentgubun == 1) {
				listshowindi_stu();
				secheck.setVisibility(View.GONE);
			} else if (gubun.equals("week") || gubun.equals("season_week"))
				listshowweek();
			else if (gubun.equals("indi") || gubun.equals("season_indi")) {
				if (Xidstory_main.studentgubun == 1)
					listshowindi_stu();
				else {
					listshowindi();
					// The memo bar is shown only for the staff "indi" view.
					memoline.setVisibility(View.VISIBLE);
				}
			} else if (gubun.equals("chkch") || gubun.equals("season_chkch")) {
				// In chkch mode the room list comes from the "srno" extra, so sendmchk can send
				// every room at once.
				srno = extras.getStringArray("srno");
				listshowchkch();
			} else if (gubun.equals("indistu"))
				listshowindi();
		}
		// removeMessages runs before the new post so returning to the screen never leaves two
		// 10-second cycles running.
		chksu = 0;
		beconechk.removeMessages(0);
		beconechk.sendEmptyMessageDelayed(0, 100);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the handler while the activity is not in front; onResume restarts it.
		beconechk.removeMessages(0);
	}

	// 필터(SangseFilter)에서 고른 상태 묶음이면 true (sangsenew 와 같은 묶음)
	boolean filterchk(String kind) {
		// Four groups each have their own flag; a code in no group, such as "5", never passes, and
		// "NONE" passes only with michk 1. For example kind "13" is listed when ggchk is 1.
		return ((kind.equals("2") || kind.equals("12") || kind.equals("22") || kind.equals("92")) && chchk == 1)
				|| ((kind.equals("1") || kind.equals("11") || kind.equals("21") || kind.equals("91") || kind.equals("0")) && ghchk == 1)
				|| ((kind.equals("3") || kind.equals("13") || kind.equals("23") || kind.equals("93") || kind.equals("4") || kind.equals("14") || kind.equals("24") || kind.equals("94")) && ggchk == 1)
				|| (kind.equals("NONE") && michk == 1);
	}

	/**
	 * Loads the whole class for one week: reads the week's date from classtime2, posts dclass and
	 * drno, stages the rows in imsi_user, then reads them back sorted, filters them with
	 * filterchk, counts them and rebuilds checkpv, the adapter and any pending search.
	 */
	public void listshowweek() {
		// get_internet returns true when no network is connected (after its own toast), so the
		// load is skipped offline.
		boolean chkgk = get_internet();
		if (chkgk == true)
			return;

		SQLiteDatabase db = openOrCreateDatabase("xid_menu",
				Context.MODE_PRIVATE, null);
		// classtime2 is looked up by the week number held in roomno; with no row the date stays
		// "".
		Cursor cursor = db.rawQuery(
				"select rdate from classtime2 where sugang_week_info_num=?",
				new String[] { roomno });
		cursor.moveToFirst();
		String onedate = "";
		if (cursor.getCount() > 0)
			onedate = cursor.getString(0);
		cursor.close();
		db.close();
		// A date of at least eight characters becomes its first four characters, its next two and
		// its next two, each followed by the nwrite_string3, nwrite_string4 and nwrite_string5
		// suffixes; a shorter value gives "".
		String mmn = onedate.length() < 8 ? "" : onedate.substring(0, 4)
				+ getText(R.string.nwrite_string3).toString() + " "
				+ onedate.substring(4, 6)
				+ getText(R.string.nwrite_string4).toString() + " "
				+ onedate.substring(6, 8)
				+ getText(R.string.nwrite_string5).toString();

		// defaulttext keeps the header with the date line so the reply can append the counts to
		// it.
		defaulttext = "> "
				+ uid
				+ getText(R.string.sangse_string1).toString()
				+ getText(R.string.sangse_string2).toString() + "\n   " + mmn;
		maintext2.setText("> "
				+ uid
				+ getText(R.string.sangse_string1).toString()
				+ " "
				+ getText(R.string.sangse_string2).toString());
		// Only "season_week" uses the season endpoint; every other gubun posts to "sangsechkch".
		String baspage = gubun.equals("season_week") ? "season_sangsechkch"
				: "sangsechkch";
		String httpp = Xidstory_main.MainURL(getApplicationContext(), "")
				+ baspage;

		RequestParams params = new RequestParams();
		JSONObject jj = new JSONObject();
		String enc = "";
		try {
			jj.put("dclass", classid);
			jj.put("drno", roomno);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			enc = shinc.sencrypt(jj.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		params.put("key", enc);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);

		client.post(httpp, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The dialog is closed before parsing so it disappears even when the reply turns
				// out to be invalid.
				if (dlgProgress != null && dlgProgress.isShowing()) {
					dlgProgress.dismiss();
					removeDialog(1);
				}
				String ssc = "";
				if (responseBody != null) {
					try {
						ssc = shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if (ssc.equals(""))
					toastshow(getText(R.string.all_message1).toString());
				Log.e("re1", ssc);
				try {
					JSONObject json = new JSONObject(ssc);
					String jsok = json.getJSONObject("xidedu").getString("xmsg");
					// NoLogin opens loginActivity in "prelogin" mode, at most once per 10000 ms
					// through the shared logouttime.
					if (jsok.toString().equals("NoLogin")
							&& System.currentTimeMillis() - Xidstory_main.logouttime >10000) {
						Xidstory_main.logouttime = System.currentTimeMillis();
						Intent intentK = new Intent(getApplicationContext(),
								loginActivity.class);
						intentK.putExtra("mode", "prelogin");
						startActivity(intentK);
					}
					if (jsok.toString().equals("Ok")) {
						SQLiteDatabase db = openOrCreateDatabase("xid_menu",
								Context.MODE_PRIVATE, null);

						// Dropping and recreating imsi_user makes each reply start from an empty
						// staging table; it is dropped again after the read.
						db.execSQL("drop table if exists imsi_user");
						db.execSQL("create table if not exists imsi_user(sun INTEGER PRIMARY KEY AUTOINCREMENT,"
								+ "sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,"
								+ "sugang_attend_kind TEXT,sugang_attend_memo TEXT,dept TEXT,grade TEXT,etcinfo TEXT);");
						// The inserts and the read-back run in one transaction, committed by
						// setTransactionSuccessful before endTransaction.
						db.beginTransaction();
						JSONArray allarray = json
								.getJSONArray("rollbookweek");
						for (int i = 0, cousu = allarray.length(); i < cousu; i++) {
							// Quotes in memos become backticks, and replaceAll("null", "") removes
							// every "null" substring from department, grade and etc_info_1, so a
							// JSON null ends up as "" but "nullx" would become "x".
							db.execSQL("insert into imsi_user(sugang_week_info_num,sugang_student_id,sugang_student_name,"
									+ "sugang_attend_kind,sugang_attend_memo,dept,grade,etcinfo) values("
									+ "?,?,?,?,?,?,?,?);",
									new Object[] {
											allarray.getJSONObject(i)
													.getString(
															"sugang_week_info_num"),
											allarray.getJSONObject(i)
													.getString(
															"sugang_student_id"),
											allarray.getJSONObject(i)
													.getString(
															"sugang_student_name"),
											allarray.getJSONObject(i)
													.getString(
															"sugang_attend_kind"),
											allarray.getJSONObject(i)
													.getString(
															"sugang_attend_memo")
													.replaceAll("'", "`"),
											allarray
													.getJSONObject(i)
													.getString("sugang_department_name")
													.replaceAll("null", ""),
											allarray.getJSONObject(i)
													.getString("sugang_grade")
													.replaceAll("null", ""),
											allarray.getJSONObject(i)
													.getString("etc_info_1")
													.replaceAll("null", "") });
						}
						m_orders = new ArrayList<Feed>(1);
						if (m_orders != null)
							m_orders.clear();
						String sorter = "sugang_student_name,sugang_student_id";
						// sortkey "1" sorts by id and then name; any other value sorts by name and
						// then id. Only these two fixed strings are concatenated into the SQL.
						if (Xidstory_main.sortkey.equals("1"))
							sorter = "sugang_student_id,sugang_student_name";
						Cursor acr = db
								.rawQuery(
										"select sugang_week_info_num,sugang_student_id,sugang_student_name,"
												+ "sugang_attend_kind,sugang_attend_memo,dept,"
												+ "grade,etcinfo from imsi_user order by "
												+ sorter, null);
						acr.moveToFirst();
						int chul = 0, gyul = 0, jik = 0;
						if (acr.getCount() > 0) {
							for (int kk = 0; kk < acr.getCount(); kk++) {
								// The displayed name is "name (id)"; the search below compares
								// against this combined text.
								Feed o = new Feed(acr.getString(0),
										acr.getString(1),
										acr.getString(2) + " ("
												+ acr.getString(1) + ")",
										acr.getString(3), acr.getString(4),
										acr.getString(5), acr.getString(6),
										acr.getString(7));
								// The three counters include rows the filter hides, so the header
								// always shows the whole class while the list shows only the
								// chosen groups.
								if (filterchk(acr.getString(3))) m_orders.add(o);
								// "0", "1", "11" and "21" feed the 결석 figure, "3", "13" and "23"
								// the 지각 figure, and "2", "12" and "22" the 출석 figure; "4", "14",
								// "24", "NONE" and "OUT" are counted in none of them.
								if (acr.getString(3).equals("0")
										|| acr.getString(3).equals("1")
										|| acr.getString(3).equals("11")
										|| acr.getString(3).equals("21"))
									gyul += 1;
								if (acr.getString(3).equals("3")
										|| acr.getString(3).equals("13")
										|| acr.getString(3).equals("23"))
									jik += 1;
								if (acr.getString(3).equals("2")
										|| acr.getString(3).equals("12")
										|| acr.getString(3).equals("22"))
									chul += 1;
								acr.moveToNext();
							}
						}
						acr.close();
						db.execSQL("drop table if exists imsi_user");
						db.setTransactionSuccessful();
						db.endTransaction();
						db.close();
						maintext2
								.setText(defaulttext
										+ "\n> 출석: "
										+ Integer.toString(chul)
										+ "  지각: "
										+ Integer.toString(jik)
										+ "  결석: "
										+ Integer.toString(gyul));
						Log.e("shin","load");
						// A new all-false array is built on the first load or when the row count
						// changes, e.g. 30 rows becoming 28; with the same count the old flags
						// stay, even if different students now sit at those positions.
						if(reloadchk==0||checkpv.length!=m_orders.size()){
							Log.e("shin","reload");
						checkpv = new boolean[m_orders.size()];
						for (int cc = 0; cc < m_orders.size(); cc++)
							checkpv[cc] = false;
							reloadchk=1;
						}
						m_adapter = new FeedAdapter(getApplicationContext(),
								R.layout.sub2item, m_orders);
						mylistview.setDividerHeight(1);
						mylistview.setAdapter(m_adapter);
						m_adapter.notifyDataSetChanged();
						// With no search pending the list returns to listpos; otherwise it scrolls
						// to the first matching row.
						if (searchtext.equals("")) {
							mylistview.setSelection(listpos);
						} else {
							Log.e("ddd",
									"1111111111111111111111111111111111111111111111");
							int sellayout = -1;
							String sgbun = searchtext;
							// exact match on id or name first, then partial match
							for (int ycc = 0; ycc < m_orders.size(); ycc++) {
								Feed o = m_orders.get(ycc);
								String hid0 = o.gethid(), hne = o.gethname();
								if (sgbun.equals(hid0) || sgbun.equals(hne)) {
									if (sellayout == -1)
										sellayout = ycc;
								}
							}
							if (sellayout == -1) {
								for (int ycc = 0; ycc < m_orders.size(); ycc++) {
									Feed o = m_orders.get(ycc);
									String hid0 = o.gethid(), hne = o
											.gethname();
									if (hid0.contains(sgbun)
											|| hne.contains(sgbun)) {
										if (sellayout == -1)
											sellayout = ycc;
									}
								}
							}
							// No match shows a toast and leaves the list at the top of the new
							// adapter.
							if (sellayout != -1) {
								mylistview.setSelection(sellayout);
							} else
								toastshow("검색결과가 없습니다.");
							// The search is consumed, so later reloads return to listpos again.
							searchtext = "";
						}
					}

				} catch (JSONException e) {
					Log.e("shin", e.getMessage());
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (dlgProgress != null && dlgProgress.isShowing()) {
					dlgProgress.dismiss();
					removeDialog(1);
				}
				toastshow(getText(R.string.all_message1).toString());
				// A failed request toasts and closes the activity.
				finish();
			}
		});
	}


	

	




	
	/**
	 * Loads every week record of one student for staff, or for the "indistu" mode: shows the
	 * header, posts dclass and (for non-students) duser_id, stages the chosen range of weeks in
	 * imsi_user1, reads them back in order and rebuilds the counts, checkpv and the adapter.
	 */
	public void listshowindi()
	{
		// Offline, get_internet has already shown its toast and nothing else happens.
		if (get_internet()) { 
		} else { 
	  			indiline.setVisibility(View.VISIBLE);
				
				if(Xidstory_main.viewgubun.equals("image"))//텍스트/사진 구분
				{
					// In image mode the header photo URL is the imageurl resource plus uid;
					// Picasso errors are swallowed.
					indiimage.setVisibility(View.VISIBLE);
					try{
						String Url ="";	
						Url =  getResources().getString(R.string.imageurl) + uid;//사진
						Picasso.with(this)
						.load(Url).into(indiimage);//사진
					}catch(Exception e){}
				}
				else indiimage.setVisibility(View.GONE);
				
				defaulttext = uname;
				// The header shows zero counts until the reply replaces them.
				inditext.setText(uname+"\n"+"출석: " + "0" + "  지각: " + "0" + "  결석: " + "0");
				maintext2.setText("");

					// "indistu" posts to "season_sangseindi_student", "season_indi" to
					// "season_sangseindi", and every other gubun to "sangseindi".
					String paramApi = "sangseindi";
					if(gubun.equals("indistu"))paramApi = "season_sangseindi_student";
					else if(gubun.equals("season_indi"))paramApi = "season_sangseindi";
					else paramApi = "sangseindi";
					
					String ipAddress =  Xidstory_main.MainURL(getApplicationContext(),"") + paramApi;

					RequestParams params = new RequestParams();
					JSONObject jsonParam = new JSONObject();
			    	try {
					    	jsonParam.put("dclass", classid);
					    	// duser_id is sent only when the user is not a student.
					    	if(Xidstory_main.studentgubun!=1)jsonParam.put("duser_id", uid);
			    	} catch (JSONException e) {
						e.printStackTrace();
					}
			    	String jsmsg = "";
					try {
						jsmsg = shinc.sencrypt(jsonParam.toString());
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
			    	params.put("key",jsmsg);	

					AsyncHttpClient client = new AsyncHttpClient();
					// https 요청은 서버 인증서와 호스트명을 확인
			        try {

			            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();

			            client.setSSLSocketFactory(socketFactory);
			        } catch (Exception e) {
			            e.printStackTrace();
			        }

					client.setCookieStore(Xidstory_main.myCookieStoremain);
					client.setTimeout(25000);
					client.post(ipAddress, params, new AsyncHttpResponseHandler() {

								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] responseBody,
										Throwable error) {
									if (dlgProgress != null && dlgProgress.isShowing()) {
										dlgProgress.dismiss(); 
										removeDialog(1); 
									}
									toastshow(getText(R.string.all_message1).toString());
									finish();

								}

								@Override
								public void onSuccess(int statusCode, Header[] headers,
										byte[] responseBody) {
									if (dlgProgress != null && dlgProgress.isShowing()) {
										dlgProgress.dismiss(); 
										removeDialog(1); 
									}
									String re ="";

									if (responseBody != null) {
										try {
											re = shinc.sdecrypt(new String(responseBody));
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
									}
									if(re.equals(""))toastshow(getText(R.string.all_message1).toString());
									Log.e("re2",re);

									try {
										JSONObject result = new JSONObject(re);
										JSONObject xidedu = result.getJSONObject("xidedu");
										String xmsg =xidedu.getString("xmsg");

										if(xmsg.toString().equals("NoLogin"))
										{
							            	if(System.currentTimeMillis()-Xidstory_main.logouttime >10000){
							            		Xidstory_main.logouttime = System.currentTimeMillis();
							            		Intent in = new Intent(getApplicationContext(), loginActivity.class);
												in.putExtra("mode", "prelogin");
												startActivity(in);
							            	}											
										}

										if(xmsg.toString().equals("Ok")) {

											m_orders = new ArrayList<Feed>(1);
											if (m_orders != null)m_orders.clear();
											
											JSONArray array = result.getJSONArray("rollbookweek");

											int cnt = array.length();

											SQLiteDatabase db = openOrCreateDatabase("xid_menu",
													MODE_PRIVATE, null);
											db.execSQL("drop table if exists imsi_user1");
											db.execSQL("create table if not exists imsi_user1(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,sugang_department_name TEXT,sugang_grade TEXT,etcinfo TEXT,sugang_order TEXT);");
											db.beginTransaction();
											
											// gethonamdchk 1 keeps reply rows 0 to 7, 2 keeps rows
											// 8 to the end, and 0 keeps every row. With result 1
											// and fewer than eight rows, getJSONObject throws
											// JSONException, which is only logged, and the list is
											// not rebuilt.
											int startpoint=0;
											int endpoint=cnt;	
											if(gethonamdchk(classid)==1)
											{
												startpoint=0;endpoint=8;
											}
											else
											{
												if(gethonamdchk(classid)==2)startpoint=8;
												endpoint=cnt;
											}

										    for (int i = startpoint; i < endpoint; i++) {
										    	// The date shown is built from the first two
										    	// characters, "월 ", the next two and "일"; a
										    	// sugang_modified_date other than "0000" replaces
										    	// it, and the row label becomes the order,
										    	// sangse_string1 and the date in parentheses.
										    	String weekstr = array.getJSONObject(i).getString("sugang_date");
										    	String weekstr1 = "0000";
										    	if(array.getJSONObject(i).has("sugang_modified_date")){
										    		weekstr1 = array.getJSONObject(i).getString("sugang_modified_date");
										    	}
												if(weekstr!=null && !weekstr.equals("") && weekstr.length()>3)
												{
													weekstr = weekstr.substring(0, 2) + "월 " + weekstr.substring(2,4) + "일";
												}
												if(!weekstr1.equals("0000") && weekstr1.length()>3)
												{
													weekstr = weekstr1.substring(0, 2) + "월 " + weekstr1.substring(2,4) + "일";
												}
										    	weekstr = array.getJSONObject(i).getString("sugang_order") + getText(R.string.sangse_string1).toString() + " ( "+ weekstr + " )";
										    	
												// These three fields and memotext are overwritten
												// for every row, so they end up holding the last row
												// of the range; the memo dialog edits that record.
												suganginfonum = array.getJSONObject(i).getString("sugang_info_num");
												sugangstudentid = array.getJSONObject(i).getString("sugang_student_id");
												memotext.setText(array.getJSONObject(i).getString("etc_professor_1").replaceAll("null",""));
												
												Log.e("suganginfonum",suganginfonum);
										    	String imsiorder = array.getJSONObject(i).getString("sugang_order");
										    	// A one-digit order is padded to two so the text
										    	// sort on sugang_order follows numeric order: "2"
										    	// becomes "02" and sorts before "10", where unpadded
										    	// "10" would sort first.
										    	if(imsiorder!=null && imsiorder.length()==1)imsiorder = "0"+imsiorder;
												
										    	db.execSQL("insert into imsi_user1(sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo,sugang_order) values(?,?,?,?,?,?,?,?,?);",
										    	new Object[]{
										    	array.getJSONObject(i).getString("sugang_week_info_num"),
										    	array.getJSONObject(i).getString("sugang_student_id"),
										    	weekstr,
										    	array.getJSONObject(i).getString("sugang_attend_kind"),
										    	array.getJSONObject(i).getString("sugang_attend_memo").replaceAll("'","`"),
										    	array.getJSONObject(i).getString("sugang_department_name").replaceAll("null",""),
										    	array.getJSONObject(i).getString("sugang_grade").replaceAll("null",""),
										    	array.getJSONObject(i).getString("etc_info_1").replaceAll("null",""),
										    	imsiorder});
										    }

											m_orders = new ArrayList<Feed>(1);
											if (m_orders != null)m_orders.clear();

											String strsql = "select sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo from imsi_user1 order by sugang_order";
									        Cursor results = db.rawQuery(strsql, null);
									        results.moveToFirst();

									        int hojicnt=0;
									        int jagackcnt=0;
									        int gyulddcnt=0;

											if (results.getCount() > 0) {
									           for (int j = 0; j < results.getCount(); j++) {
									        		 Feed feed = new Feed(results.getString(0),results.getString(1),results.getString(2),results.getString(3),results.getString(4),results.getString(5),results.getString(6),results.getString(7));
									        		 // Only rows that pass filterchk are listed, but
									        		 // every row is counted below.
									        		 if(filterchk(results.getString(3)))m_orders.add(feed);
									        		 
									        		 if(results.getString(3).equals("0") || results.getString(3).equals("1") || results.getString(3).equals("11") || results.getString(3).equals("21"))gyulddcnt++;
									        		 if(results.getString(3).equals("3") || results.getString(3).equals("13") || results.getString(3).equals("23"))jagackcnt++;
									        		 if(results.getString(3).equals("2") || results.getString(3).equals("12") || results.getString(3).equals("22"))hojicnt++;
									        		 
										             results.moveToNext();
									            }
											}

								            results.close();

											db.execSQL("drop table if exists imsi_user1");
											db.setTransactionSuccessful();
											db.endTransaction();
											db.close();
											
											// hojicnt fills the 출석 figure, jagackcnt the 지각 figure
											// and gyulddcnt the 결석 figure, using the same code
											// groups as listshowweek.
											inditext.setText(defaulttext+"\n"+"출석: " + Integer.toString(hojicnt) + "  지각: " + Integer.toString(jagackcnt) + "  결석: " + Integer.toString(gyulddcnt));
											
											if(reloadchk == 0 || checkpv.length != m_orders.size())//첫 로딩 또는 목록 크기 변경시 체크 상태를 모두 false로 초기화
											{
												checkpv = new boolean[m_orders.size()];
												for(int i=0; i<m_orders.size() ;i++)
												{
													checkpv[i] = false;
												}
												reloadchk = 1;
											}
										    
											m_adapter = new FeedAdapter(getApplicationContext(),
								                    R.layout.sub2item, m_orders);
											mylistview.setDividerHeight(1);//리스트줄선
										    mylistview.setAdapter(m_adapter);
										    m_adapter.notifyDataSetChanged();
											mylistview.setSelection(listpos);
										}
									} catch (JSONException e) {
										Log.e("shin", e.getMessage());
									}
								}
						});
		}
	}
	
	/**
	 * Loads the signed-in student's own weeks from the single rollbooksang object, whose keys are
	 * numbered sugang_order_N..., builds one row per week with a date and an end-time check,
	 * counts them, refreshes the schedule through getstudenttime and restarts the handler.
	 */
	public void listshowindi_stu(){		
		// The name header is set before the connectivity check, so it appears even offline.
		defaulttext = uname;
		inditext.setText(uname);
		maintext2.setText("");
    	if (get_internet()) { 
    	} else { 

			defaulttext = "> " + uname + " "+ getText(R.string.sangse_string2).toString();
			maintext2.setText("> " + uname + " "+ getText(R.string.sangse_string2).toString());

			String paramApi = "";
			// Any "season_" gubun uses "season_sangseindi_student", otherwise
			// "sangseindi_student".
			if(gubun.indexOf("season_")!=-1)paramApi = "season_";
			else paramApi = "";

			String ipAddress =  Xidstory_main.MainURL(getApplicationContext(),"") + paramApi + "sangseindi_student";
			RequestParams params = new RequestParams();
			JSONObject jsonParam = new JSONObject();
	    	try {
					jsonParam.put("dclass", classid);
	    	} catch (JSONException e) {
				e.printStackTrace();
			}
	    	String jsmsg = "";
			try {
				jsmsg = shinc.sencrypt(jsonParam.toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	    	params.put("key",jsmsg);
			AsyncHttpClient client = new AsyncHttpClient();
			// https 요청은 서버 인증서와 호스트명을 확인
	        try {

	            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();

	            client.setSSLSocketFactory(socketFactory);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }

			client.setCookieStore(Xidstory_main.myCookieStoremain);
			client.setTimeout(25000);
			client.post(ipAddress, params, new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							if (dlgProgress != null && dlgProgress.isShowing()) {
								dlgProgress.dismiss(); 
								removeDialog(1); 
							}
							toastshow(getText(R.string.all_message1).toString());
							finish();				
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							if (dlgProgress != null && dlgProgress.isShowing()) {
								dlgProgress.dismiss(); 
								removeDialog(1); 
							}
							String re ="";

							if (responseBody != null) {
								try {
									re = shinc.sdecrypt(new String(responseBody));
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
							if(re.equals(""))toastshow(getText(R.string.all_message1).toString());
		    				Log.e("re33",re);
							try {
								JSONObject result = new JSONObject(re);
								JSONObject xidedu = result.getJSONObject("xidedu");
								String xmsg =xidedu.getString("xmsg");

								if(xmsg.toString().equals("NoLogin"))
								{
					            	if(System.currentTimeMillis()-Xidstory_main.logouttime >10000){
					            		Xidstory_main.logouttime = System.currentTimeMillis();
					            		Intent in = new Intent(getApplicationContext(), loginActivity.class);
										in.putExtra("mode", "prelogin");
										startActivity(in);
					            	}											
								}

								if(xmsg.toString().equals("Ok")) {

									m_orders = new ArrayList<Feed>(1);
									if (m_orders != null)m_orders.clear();
									
									JSONObject rollbooksang = result.getJSONObject("rollbooksang");

									int startpoint=0;
									int endpoint=16;	
									
									// gethonamdchk 1 reads weeks 1 to 8, 2 reads weeks 9 to 16,
									// and 0 reads weeks 1 to 16, inclusive at both ends.
									if(gethonamdchk(classid)==1){startpoint=1;endpoint=8;}
									else if(gethonamdchk(classid)==2){startpoint=9;endpoint=16;}
									else {
										startpoint=1;endpoint=16;
									}
									
									
									long curday = System.currentTimeMillis();
									Date currentDate = new Date(curday); 
									// curdaymonth is now as MMddHHmm, e.g. "04121100" at 11:00 on
									// a day with MMdd "0412", and is compared with each week's end
									// below.
									String dayformat1 = "MMddHHmm"; 
									SimpleDateFormat checkday = new SimpleDateFormat(dayformat1, Locale.KOREA); 
									String curdaymonth = checkday.format(currentDate);
									String sugangkind="";
									
									int hojicnt=0;
							        int jagackcnt=0;
							        int gyulddcnt=0;

								    for (int i = startpoint; i <= endpoint; i++) {
								    	String weekstr = rollbooksang.getString("sugang_order_"+Integer.toString(i)+"_date");
								    	String weekstr1 = rollbooksang.getString("sugang_order_"+Integer.toString(i)+"_modify_date");
								    	
										// A null or "0000" date means no class that week, so no
										// row is added.
										if(weekstr == null || weekstr.equals("0000"))continue;

								    	sugangkind = rollbooksang.getString("sugang_order_"+Integer.toString(i)+"_kind");
								    	
										// 수업 종료 시각(MMddHHmm) 비교용
										String nowdate = "";
										// nowdate starts as the MMdd date; a modified date other
										// than "00000000" with at least eight characters replaces
										// both the label and nowdate with its characters 4 to 8.
										if(weekstr.length()>3)
										{
											nowdate = weekstr;
											weekstr = weekstr.substring(0, 2) + "월 " + weekstr.substring(2,4) + "일";
										}
										
										if(!weekstr1.equals("00000000") && weekstr1.length() > 7)
										{
											weekstr = weekstr1.substring(4, 6) + "월 " + weekstr1.substring(6,8) + "일";
											nowdate = weekstr1.substring(4, 8);
										}
										
										// The end time comes from the week's modify_etime unless
										// it is "0000", in which case the class-wide
										// sugang_endtime is appended, giving MMddHHmm such as
										// "04121050".
										String sugangend_etime = rollbooksang.getString("sugang_endtime");
										String sugangend_etime1 = rollbooksang.getString("sugang_order_"+Integer.toString(i)+"_modify_etime");
										if(sugangend_etime1.equals("0000"))
										{
											if(sugangend_etime!=null && !sugangend_etime.equals("") && sugangend_etime.length()>2)
											{
												nowdate += sugangend_etime;
											}
										}
										else
										{
											if(sugangend_etime1!=null && !sugangend_etime1.equals("") && sugangend_etime1.length()==4)
											{
												nowdate += sugangend_etime1;
											}
										}
										
										// A week still "NONE" whose end (e.g. 04121050) is below
										// now (04121100) is shown and counted as "0", the first
										// code of the 결석 group.
										if(sugangkind.equals("NONE") && Integer.parseInt(nowdate)<Integer.parseInt(curdaymonth))sugangkind = "0";//NONE이면서 날짜 지난 과거
										
								    	weekstr = Integer.toString(i) + getText(R.string.sangse_string1).toString() + " ( "+ weekstr + " )";
								    	
								    	// hrno holds the value of sugang_order_N; dept, grade and
								    	// etcinfo are "" so the adapter adds no extra lines under
								    	// the label.
								    	Feed feed = new Feed(rollbooksang.getString("sugang_order_"+Integer.toString(i)),rollbooksang.getString("sugang_student_id"),weekstr,sugangkind,rollbooksang.getString("sugang_order_"+Integer.toString(i)+"_memo").replaceAll("'","`"),"","","");
								    	m_orders.add(feed);
								    	
								         if(sugangkind.equals("0") || sugangkind.equals("1") || sugangkind.equals("11") || sugangkind.equals("21"))gyulddcnt++;
								         if(sugangkind.equals("3") || sugangkind.equals("13") || sugangkind.equals("23"))jagackcnt++;
								         if(sugangkind.equals("2") || sugangkind.equals("12") || sugangkind.equals("22"))hojicnt++;
								    }
								    
								    // Refreshes the local schedule and restarts the handler
								    // immediately, so the time check runs right after the list
								    // loads.
								    getstudenttime();
									beconechk.removeMessages(0);
									beconechk.sendEmptyMessage(0);
								    
									// Unlike the other loaders, checkpv is rebuilt only on the
									// first load, not when the number of weeks changes.
									if(reloadchk == 0)//첫 로딩시 체크 상태를 모두 false로 초기화
									{
										checkpv = new boolean[m_orders.size()];
										for(int i=0; i<m_orders.size() ;i++)
										{
											checkpv[i] = false;
										}
										reloadchk = 1;
									}
								    
									m_adapter = new FeedAdapter(getApplicationContext(),
						                    R.layout.sub2item, m_orders);
									mylistview.setDividerHeight(1);//리스트줄선
								    mylistview.setAdapter(m_adapter);
								    m_adapter.notifyDataSetChanged();
									mylistview.setSelection(listpos);
									
									maintext2.setText(defaulttext+"\n"+"> 출석: " + Integer.toString(hojicnt) + "  지각: " + Integer.toString(jagackcnt) + "  결석: " + Integer.toString(gyulddcnt));
								}
							} catch (JSONException e) {
								Log.e("shin", e.getMessage());
							}
						}
				});
    	}
	}

	







	/**
	 * Lists the class's students whose status falls in one group chosen by uid: "0" keeps "0",
	 * "1", "11", "21"; "1" keeps "2", "12", "22"; "2" keeps "3", "13", "23", "4", "14", "24"; any
	 * other uid keeps no row.
	 */
	public void listshowchkch() {
		if (get_internet()==true)
		{

			
		}
		else
		{
		// uid also picks the header text; a uid outside "0", "1" and "2" leaves the previous
		// defaulttext.
		if (uid.equals("0"))
		{
			defaulttext= "> " + getText(R.string.sangse_string3).toString();
			maintext2.setText("> " + getText(R.string.sangse_string3).toString());	
		}
		else if (uid.equals("1"))
		{
			defaulttext= "> " + getText(R.string.sangse_string4).toString();
			maintext2.setText("> " + getText(R.string.sangse_string4).toString());			
		}
		else if (uid.equals("2"))
		{
			defaulttext= "> " + getText(R.string.sangse_string5).toString();
			maintext2.setText("> " + getText(R.string.sangse_string5).toString());				
		}
		
		String gubun2 = "";
		// A gubun containing "season_" selects "season_sangsechkch".
		if (this.gubun.indexOf("season_") == -1) {
		} else {
			gubun2 = "season_";
		}
		String applyUrl = Xidstory_main.MainURL(getApplicationContext(),"") + gubun2
				+ "sangsechkch";

		// 해당하는 강의실과 강의ID의 모든 정보를 받아온다
		/*
		 * dclass - subject id drno - 강의실 번호
		 */

		String persondata = "";

		RequestParams requestdata = new RequestParams();

		JSONObject myjsonValues = new JSONObject();

		try {
			myjsonValues.put("dclass", classid);
			myjsonValues.put("drno", roomno);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			persondata = shinc.sencrypt(myjsonValues.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		requestdata.put("key", persondata);

		// 네트워크를 위한 변수
		AsyncHttpClient postClient = new AsyncHttpClient();
		
		postClient.setCookieStore(Xidstory_main.myCookieStoremain);
		
		postClient.setTimeout(25000);
		postClient.post(applyUrl, requestdata,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						
						// Failure closes the dialog, toasts and finishes the activity.
						if (dlgProgress != null && dlgProgress.isShowing()) {
						dlgProgress.dismiss();
						removeDialog(1);
						}
						
						// Show Toast
						toastshow(getText(R.string.all_message1).toString());
						finish();
						
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {	
					
						// The dialog closes before parsing, whatever the reply.
						if (dlgProgress != null && dlgProgress.isShowing()) {
							dlgProgress.dismiss();
							removeDialog(1);
							}						
						
						String decryptstr = "";
						if (arg2 != null) {
							try {
								decryptstr = shinc
										.sdecrypt(new String(arg2));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						if (decryptstr.equals("")) {
							toastshow(getText(R.string.all_message1)
									.toString());
						
						}
						
						Log.e("re4", decryptstr);
						
						JSONObject jsonresult = null;
						try {
							jsonresult = new JSONObject(decryptstr);
							
							String xmsg = "";
							xmsg = jsonresult.getJSONObject("xidedu").getString("xmsg");
							// NoLogin opens the login screen in "prelogin" mode, at most once per
							// 10000 ms.
							if (xmsg.toString().equals("NoLogin"))
							{
								if ((System.currentTimeMillis() - Xidstory_main.logouttime) > 10000) {
									Xidstory_main.logouttime = System.currentTimeMillis();
								Intent intent = new Intent(getApplicationContext(),
										loginActivity.class);
								intent.putExtra("mode", "prelogin");
								startActivity(intent);
								}
							}								
			
							
							if (xmsg.toString().equals("Ok"))
							{
								m_orders = new ArrayList<Feed>(1);
								if (m_orders != null) {
									m_orders.clear();
								}
												
								SQLiteDatabase ydb = openOrCreateDatabase("xid_menu",
										Activity.MODE_PRIVATE, null);
				
								
														
								// The staging table is dropped and recreated so only rows from
								// this reply are read back.
								ydb.execSQL("drop table if exists imsi_user");
								ydb.execSQL("create table if not exists imsi_user(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,dept TEXT,grade TEXT,etcinfo TEXT);");															
								ydb.beginTransaction();
								
								JSONArray myjson = jsonresult.getJSONArray("rollbookweek");	
							
								int sanglen = myjson.length();
								// Rows outside uid's group are skipped before the insert; there is
								// no filterchk here, the uid group replaces it.
								for (int i = 0; i < sanglen; i++) {
									
									// uid 에 해당하는 출결 상태만 담는다
									if (uid.equals("0"))
									{
											if ((!((jsonresult.getJSONArray("rollbookweek").getJSONObject(i).getString("sugang_attend_kind").equals("0"))
														|| (jsonresult.getJSONArray("rollbookweek").getJSONObject(i).getString("sugang_attend_kind").equals("1"))
														|| (jsonresult.getJSONArray("rollbookweek").getJSONObject(i).getString("sugang_attend_kind").equals("11"))
														|| (jsonresult.getJSONArray("rollbookweek").getJSONObject(i).getString("sugang_attend_kind").equals("21"))))
												)
											{
												continue;
											}

									}
									else if (uid.equals("1"))
									{
										if (!((jsonresult.getJSONArray("rollbookweek").getJSONObject(i).getString("sugang_attend_kind").equals("2"))
												|| (jsonresult.getJSONArray("rollbookweek").getJSONObject(i).getString("sugang_attend_kind").equals("12"))
												|| (jsonresult.getJSONArray("rollbookweek").getJSONObject(i).getString("sugang_attend_kind").equals("22"))
												)
											)
										{
											continue;
										}

									}								
									else if (uid.equals("2"))
									{
										if (!((jsonresult.getJSONArray("rollbookweek").getJSONObject(i).getString("sugang_attend_kind").equals("3"))
															|| (jsonresult.getJSONArray("rollbookweek").getJSONObject(i).getString("sugang_attend_kind").equals("13"))
															|| (jsonresult.getJSONArray("rollbookweek").getJSONObject(i).getString("sugang_attend_kind").equals("23"))
														||(jsonresult.getJSONArray("rollbookweek").getJSONObject(i).getString("sugang_attend_kind").equals("4"))
														||(jsonresult.getJSONArray("rollbookweek").getJSONObject(i).getString("sugang_attend_kind").equals("14"))
														||(jsonresult.getJSONArray("rollbookweek").getJSONObject(i).getString("sugang_attend_kind").equals("24"))
														)
												)
										{
											continue;
										}

									}
									else
									{
										continue;
									}
									
									ydb.execSQL("insert into imsi_user(sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,dept,grade,etcinfo) values(?,?,?,?,?,?,?,?);",
											new Object[] {
											jsonresult.getJSONArray("rollbookweek").getJSONObject(i).getString("sugang_week_info_num"),
											jsonresult.getJSONArray("rollbookweek").getJSONObject(i).getString("sugang_student_id"),
											jsonresult.getJSONArray("rollbookweek").getJSONObject(i).getString("sugang_student_name"),
											jsonresult.getJSONArray("rollbookweek").getJSONObject(i).getString("sugang_attend_kind"),
											jsonresult.getJSONArray("rollbookweek").getJSONObject(i).getString("sugang_attend_memo").replaceAll("'", "`"),
											jsonresult.getJSONArray("rollbookweek").getJSONObject(i).getString("sugang_department_name").replaceAll("null", ""),
											jsonresult.getJSONArray("rollbookweek").getJSONObject(i).getString("sugang_grade").replaceAll("null", ""),
											jsonresult.getJSONArray("rollbookweek").getJSONObject(i).getString("etc_info_1").replaceAll("null", "")
											});
								
								}
																				
								m_orders = new ArrayList<Feed>(1);
								if (m_orders != null) {
									m_orders.clear();
								}

								// The sort order follows Xidstory_main.sortkey exactly as in
								// listshowweek.
								Cursor imsi = ydb
										.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,dept,grade,etcinfo from imsi_user order by "+(Xidstory_main.sortkey.equals("1")?"sugang_student_id,sugang_student_name":"sugang_student_name,sugang_student_id"), null);
								imsi.moveToFirst();

								if (imsi.getCount() > 0) {
									for (int i = 0; i < imsi.getCount(); i++) {

										// The displayed name is "name (id)", as in the week list.
										Feed o = new Feed(imsi.getString(0), imsi
												.getString(1), imsi.getString(2)
												+ " (" + imsi.getString(1) + ")", imsi.getString(3),imsi.getString(4),
												imsi.getString(5),imsi.getString(6),imsi.getString(7));
										m_orders.add(o);
										imsi.moveToNext();
									}
								}
								imsi.close();
								
								ydb.execSQL("drop table if exists imsi_user");
								
								ydb.setTransactionSuccessful();
								ydb.endTransaction();
								ydb.close();
							
								// The header count is the number of rows kept, labelled 결석, 출석 or
								// 지각 by uid.
								if (uid.equals("0"))
								{
									maintext2.setText(defaulttext + "\n> 결석: " + Integer.toString(m_orders.size()));
									
								}
								
								if (uid.equals("1"))
								{
									maintext2.setText(defaulttext + "\n> 출석: " + Integer.toString(m_orders.size()));
									
								}
								
								if (uid.equals("2"))
								{
									maintext2.setText(defaulttext + "\n> 지각: " + Integer.toString(m_orders.size()));
									
								}	
								
								// checkpv is rebuilt only on the first load; the status buttons
								// clear it after a chkch reload so no stale selection stays
								// checked.
								if (reloadchk==0)
								{
								checkpv = new boolean[m_orders.size()];
								for (int i=0;i < m_orders.size();i++)
								{
									checkpv[i] = false;					
								}
								reloadchk = 1;
								}								
								
								m_adapter = new FeedAdapter(
										getApplicationContext(),
										R.layout.sub2item, m_orders);
							
								mylistview.setDividerHeight(1);
								mylistview.setAdapter(m_adapter);
								m_adapter.notifyDataSetChanged();
								mylistview.setSelection(listpos);								
								
							}

						} catch (JSONException e) {
							Log.e("shin", e.getMessage());

						}
					}

				});		
		
		}	
		
	
	}

	
	/**
	 * Changes one student's status: sends the room list, the student id, the status code and dsayu
	 * "0" to sendmchk2, then reloads by gubun on "Ok".
	 */
	public void sendmchk(String rno,String sid,String mchk) {
		if (get_internet()==true)
		{

			
		}
		else
		{	
		// The dialog shown here is closed by the loader that runs on "Ok".
		showDialog(1);

		/*
		 * drnoList - 강의실번호 목록
		 * drid     - 학생학번
		 * dstatus  - 상태코드
		 * dsayu    - 사유
		 */
		String applyUrl = "";
		String gubun2 = "";
		if (this.gubun.indexOf("season_") == -1) {
		} else {
			gubun2 = "season_";
		}		
		applyUrl = Xidstory_main.MainURL(getApplicationContext(),"")
				+ gubun2 + "sendmchk2";
		String persondata = "";

		
		// With a single room number, rno replaces srno[0]; with several (chkch mode) the whole
		// srno array is sent in order and rno is not used.
		if (srno.length==1)
		{
			srno[0] = rno;
		}
		
		JSONArray jsoncommentArray = new JSONArray();
		
		jsoncommentArray.put(srno[0]);
		
		// srno[0] is added before the loop, so the loop starts at 1 and the array goes out in its
		// original order.
		for (int i=1;i < srno.length;i++)
		{
			jsoncommentArray.put(srno[i]);			
		}	
		
		
		RequestParams requestdata = new RequestParams();

		JSONObject myjsonValues = new JSONObject();

		try {
			
			myjsonValues.put("drnoList", jsoncommentArray);
			myjsonValues.put("drid", sid);
			myjsonValues.put("dstatus", mchk);
			myjsonValues.put("dsayu", "0");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			persondata = shinc.sencrypt(myjsonValues.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		requestdata.put("key", persondata);

		// 네트워크를 위한 변수
		AsyncHttpClient postClient = new AsyncHttpClient();
		
		postClient.setCookieStore(Xidstory_main.myCookieStoremain);
		
		postClient.setTimeout(25000);
		postClient.post(applyUrl, requestdata,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						
						// Show Toast
						toastshow(getText(R.string.all_message1).toString());
						// A failed request finishes the activity.
						finish();
						
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {	
						String decryptstr = "";
		
						if (arg2 != null) {
							try {
								decryptstr = shinc
										.sdecrypt(new String(arg2));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						if (decryptstr.equals("")) {
							toastshow(getText(R.string.all_message1)
									.toString());
						
						}
											
						JSONObject jsonresult = null;
						try {
							jsonresult = new JSONObject(decryptstr);
							String xmsg = "";
							xmsg = jsonresult.getJSONObject("xidedu").getString("xmsg");
							// NoLogin gives a rate-limited toast here, not the login screen.
							if (xmsg.toString().equals("NoLogin"))
							{
								if ((System.currentTimeMillis() - Xidstory_main.logouttime) > 10000) {
									Xidstory_main.logouttime = System.currentTimeMillis();
									toastshow(getText(R.string.all_message4).toString());
								}
							}								
			
							
							// On "Ok" the list is reloaded through the same gubun dispatch as
							// onResume.
							if (xmsg.toString().equals("Ok"))
							{
								Log.e("갯수확인:", "갯수");
								if ((gubun.equals("week"))|| gubun.equals("season_week"))
								{	
									listshowweek();
								}
								else if ((gubun.equals("indi"))|| gubun.equals("season_indi"))
								{
									
									if (Xidstory_main.studentgubun==1)
									{
										listshowindi_stu();										
									}
									else
									{
										listshowindi();										
									}
									
									
								}
								else if ((gubun.equals("chkch"))|| gubun.equals("season_chkch"))
								{
									listshowchkch();
								}	
								else if ((gubun.equals("indistu")))
								{
									listshowindi();
								}
							}

						} catch (JSONException e) {
							Log.e("shin", e.getMessage());
						}
					}

				});

		
		}
	}
	
	/**
	 * Delegates to Xidstory_main.maineditchk; every caller here treats 1 as "this record may be
	 * changed now".
	 */
	public int editchk(String edittime) {
		return Xidstory_main.maineditchk(edittime);		
	}
	
	/**
	 * Fetches the weekly schedule of every class in sclasslist, stores each week as an
	 * EditTimeClass in Xidstory_main.m_time and in the four static 2D arrays, then loads the list
	 * by gubun.
	 */
	public void getclasstime2() {
		if (get_internet()==true)
		{

			
		}
		else
		{
		String persondata = "";
		String applyUrl = Xidstory_main.MainURL(getApplicationContext(),"") + "classtime2";		
		RequestParams requestdata = new RequestParams();

		JSONObject myjsonValues = new JSONObject();

		try {
			
			String sclist = "";
			
			// The class codes are joined with commas, e.g. ["A", "B"] becomes "A,B".
			for (int i=0;i < sclasslist.length;i++)
			{
				if (i==0)
				{
					sclist = sclasslist[i];	
				}
				else
				{
					sclist += ","+sclasslist[i];
				}
				
			}
			
			myjsonValues.put("dclass", sclist);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			persondata = shinc.sencrypt(myjsonValues.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		requestdata.put("key", persondata);

		// 네트워크를 위한 변수
		AsyncHttpClient postClient = new AsyncHttpClient();
		
		postClient.setCookieStore(Xidstory_main.myCookieStoremain);
		
		postClient.setTimeout(25000);
		postClient.post(applyUrl, requestdata, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// Show Toast
				toastshow(getText(R.string.all_message1).toString());
				// Failure finishes the activity after the toast.
				finish();
				
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {	
				
				String decryptstr = "";
				if (arg2 != null) {
					try {
						decryptstr = shinc.sdecrypt(new String(arg2));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				
				if (decryptstr.equals("")) {
					toastshow(getText(R.string.all_message1).toString());
					
				}
				
				JSONObject jsonresult = null;
				try {
					jsonresult = new JSONObject(decryptstr);
					String xmsg = "";
					xmsg = jsonresult.getJSONObject("xidedu").getString("xmsg");
					// NoLogin opens the login screen, rate-limited by logouttime.
					if (xmsg.toString().equals("NoLogin"))
					{
						if ((System.currentTimeMillis() - Xidstory_main.logouttime) > 10000) {
							Xidstory_main.logouttime = System.currentTimeMillis();
						Intent intent = new Intent(getApplicationContext(),
								loginActivity.class);
						intent.putExtra("mode", "prelogin");
						startActivity(intent);
						}
					}							

					
					if (xmsg.toString().equals("Ok"))
					{

						 // Xidstory_main.m_time is replaced, so it holds only the weeks from this
						 // reply.
						 Xidstory_main.m_time = new ArrayList<EditTimeClass>(1);
						// 각각 날짜별 내용이다.
						JSONObject timelist = jsonresult.getJSONObject("rollbooksang");
						
						// Each row starts with length 20, but the loop below replaces every row
						// with arrays sized to that class's reply.
						rnolist = new String[sclasslist.length][20];
						rdatelist = new String[sclasslist.length][20];
						rstimelist = new String[sclasslist.length][20];
						retimelist = new String[sclasslist.length][20];
						for (int i=0;i < sclasslist.length;i++)
						{
							String[] rnolisttemp;
							String[] rdatelisttemp;
							String[] rstimelisttemp;
							String[] retimelisttemp;
							
						// The reply keys rollbooksang by class code, so each code in sclasslist
						// must be present or getJSONArray throws and the catch only logs.
						JSONArray sngq = timelist.getJSONArray(sclasslist[i]);
						
						rnolisttemp = new String[sngq.length()];
						rdatelisttemp = new String[sngq.length()];
						rstimelisttemp = new String[sngq.length()];
						retimelisttemp = new String[sngq.length()];						
						
						for (int j=0;j < sngq.length();j++)
						{
							String sugang_week_info_num = jsonresult.getJSONObject("rollbooksang").getJSONArray(sclasslist[i]).getJSONObject(j).getString("sugang_week_info_num");
							// The date passes through Xidstory_main.maindatechk before it is
							// stored.
							String class_date = Xidstory_main.maindatechk(jsonresult.getJSONObject("rollbooksang").getJSONArray(sclasslist[i]).getJSONObject(j).getString("rdate"));
							String class_start_time = jsonresult.getJSONObject("rollbooksang").getJSONArray(sclasslist[i]).getJSONObject(j).getString("rstime");
							String class_end_time = jsonresult.getJSONObject("rollbooksang").getJSONArray(sclasslist[i]).getJSONObject(j).getString("retime");
							String sugang_order = 	jsonresult.getJSONObject("rollbooksang").getJSONArray(sclasslist[i]).getJSONObject(j).getString("sugang_order");
							String week_attend_policy = jsonresult.getJSONObject("rollbooksang").getJSONArray(sclasslist[i]).getJSONObject(j).getString("week_attend_policy");
							String week_attend_detail = jsonresult.getJSONObject("rollbooksang").getJSONArray(sclasslist[i]).getJSONObject(j).getString("week_attend_detail");
							jsonresult.getJSONObject("rollbooksang").getJSONArray(sclasslist[i]).getJSONObject(j).getString("is_interlock");
							
	
							
							// A null detail or one with fewer than twelve comma fields, such as
							// "1,2", becomes twelve zeros so later index reads stay in range.
							if (week_attend_detail==null) week_attend_detail = "0,0,0,0,0,0,0,0,0,0,0,0";
							if (week_attend_detail!=null)
							{
								if (week_attend_detail.split(",").length < 12)
								{
									week_attend_detail = "0,0,0,0,0,0,0,0,0,0,0,0";
								}
								
							}
							
							// The complete value of the class is read from roll_book_subject, "0"
							// when the class has no row; the database is opened and closed once
							// per week record.
							SQLiteDatabase ydb = openOrCreateDatabase("xid_menu",
									Activity.MODE_PRIVATE, null);
							Cursor imsi;

							imsi = ydb.rawQuery("select complete from roll_book_subject where scode=?",
									new String[] { sclasslist[i] });

							imsi.moveToFirst();
							String chkcounter = "0";
							if (imsi.getCount() > 0) {
								chkcounter = imsi.getString(0);
							} else {
								chkcounter = "0";

							}							
							
							imsi.close();

							ydb.close();		
							
							Log.e("complte",chkcounter);
							
							// Each EditTimeClass carries the class code, week number, date, start
							// and end times, order, policy, detail and the complete value.
							EditTimeClass r = new EditTimeClass(sclasslist[i],sugang_week_info_num,class_date,class_start_time,class_end_time,sugang_order,
									week_attend_policy,week_attend_detail,chkcounter);
							 Xidstory_main.m_time.add(r);
							 Log.e("sugang_week_info_num",jsonresult.getJSONObject("rollbooksang").getJSONArray(sclasslist[i]).getJSONObject(j).getString("sugang_week_info_num"));
							 Log.e("sugang_week_info_num",jsonresult.getJSONObject("rollbooksang").getJSONArray(sclasslist[i]).getJSONObject(j).getString("sugang_order"));
							 rnolisttemp[j] = jsonresult.getJSONObject("rollbooksang").getJSONArray(sclasslist[i]).getJSONObject(j).getString("sugang_week_info_num");
							 rdatelisttemp[j] = Xidstory_main.maindatechk(jsonresult.getJSONObject("rollbooksang").getJSONArray(sclasslist[i]).getJSONObject(j).getString("rdate"));
							 rstimelisttemp[j] = jsonresult.getJSONObject("rollbooksang").getJSONArray(sclasslist[i]).getJSONObject(j).getString("rstime");
							 retimelisttemp[j] = jsonresult.getJSONObject("rollbooksang").getJSONArray(sclasslist[i]).getJSONObject(j).getString("retime");
							
							
						}

						rnolist[i] = rnolisttemp;
						rdatelist[i] = rdatelisttemp;
						rstimelist[i] = rstimelisttemp;
						retimelist[i] = retimelisttemp;						
					}		
						
					
					// The extras are read again so chkch mode can take its room list from "srno".
					Bundle bundle = getIntent().getExtras();
						
					if ((gubun.equals("week"))|| gubun.equals("season_week"))
						{
						    
						
							listshowweek();
						}
						else if ((gubun.equals("indi"))|| gubun.equals("season_indi"))
						{
							if (Xidstory_main.studentgubun==1)
							{
								
								listshowindi_stu();	
							}
							else
							{
								listshowindi();								
								memoline.setVisibility(View.VISIBLE);
							}
							
							
						}
						else if ((gubun.equals("chkch"))|| gubun.equals("season_chkch"))
						{
							srno = bundle.getStringArray("srno");	
							
							listshowchkch();
						}		
						else if ((gubun.equals("indistu")))
						{
							
								listshowindi();		
								
						}	
					}
						
				} catch (JSONException e) {
					Log.e("shin", e.getMessage());
				}
			}

		});	
		
		}
		
	}
	
    /**
     * Refreshes the student's lecture schedule: posts an empty JSON object to
     * today_week_attend_detail and, on "Ok", rewrites roll_book_subject_stu from the reply; when
     * any lecture has not yet ended it builds stu_orders and restarts the handler.
     */
    public void getstudenttime(){
        String jsonstr2,sendsting="";
        String xidid=Xidstory_main.xidid;
        // Nothing is sent while no user id is stored or no cookie store exists.
        if(!xidid.equals("")){
            if(Xidstory_main.myCookieStoremain==null){
                return;
            }
            String appsearch="today_week_attend_detail";
            String requro= Xidstory_main.MainURL(getApplicationContext(),"")+appsearch;
            RequestParams rp= new RequestParams();
            JSONObject jso = new JSONObject();
            try {
                // The body is "{}", so the server identifies the student from the session cookie.
                sendsting = jso.toString();
                jsonstr2 =shinc.sencrypt(sendsting);
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                jsonstr2="";
            }
            Log.e("jso",sendsting);
            rp.put("key",jsonstr2);
            AsyncHttpClient client= new AsyncHttpClient();
            client.setCookieStore(Xidstory_main.myCookieStoremain);
            client.setTimeout(25000);
            // This request also sets the app's user agent string from Xidstory_main.
            client.setUserAgent(Xidstory_main.useragentstr);
            client.post(requro, rp,new AsyncHttpResponseHandler() {
                public void onSuccess(int status, Header[] hdrs, byte[] data)
                {
                    if(dlgProgress!=null){
                        if(dlgProgress.isShowing()) {
                            dlgProgress.dismiss();
                            removeDialog(1);
                        }
                    }
                    String str="";
                    if(data!=null){
                        try {
                            str= shinc.sdecrypt(new String(data));
                        }
                        catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            str="";
                        }
                    }
                    if(str.equals("")){
                        toastshow(getText(R.string.all_message1).toString());
                    }
                    try {
                        JSONObject jobj2 = new JSONObject(str);
                        JSONObject xdinfo2 = jobj2.getJSONObject("xidedu");
                        String xmsg2 = xdinfo2.getString("xmsg");
                        if(xmsg2.equals("NoLogin")){
                            if((System.currentTimeMillis()-Xidstory_main.logouttime)>10000){
                                Xidstory_main.logouttime=System.currentTimeMillis();
                                Log.e("loginactivity3","3333");
                                Intent intent = new Intent(getApplicationContext(), loginActivity.class);
                                intent.putExtra("mode","prelogin");
                                startActivity(intent);
                            }
                        }

                        if(xmsg2.equals("Ok")) {
                            JSONArray rollbooklist=jobj2.getJSONArray("rollbook");
                            int scount=rollbooklist.length();
                            SQLiteDatabase db = openOrCreateDatabase(
                                    "xid_menu", Activity.MODE_PRIVATE, null);
                            // roll_book_subject_stu is dropped and recreated, so after this it
                            // holds only the lectures from this reply.
                            db.execSQL("drop table if exists roll_book_subject_stu");
                            db.execSQL("drop table if exists imsi_user_stu");
                            db.execSQL("create table if not exists roll_book_subject_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,policy TEXT,detail TEXT" +
                                    ",pro_id TEXT,pro_devicegubun TEXT,pro_deviceid TEXT,pro_macid TEXT,pro_macname TEXT);");
                            db.execSQL("create table if not exists imsi_user_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,scode TEXT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT," +
                                    "sugang_department_name TEXT,sugang_grade TEXT,sugang_order TEXT,policy TEXT,detail TEXT);");
                            Log.e("shin_stu",str);
                            Calendar cal = Calendar.getInstance();
                            // Calendar gives 1 to 7, and minus one gives 0 to 6; this value is
                            // stored as sweek in every row, so each stored lecture is tagged with
                            // today's weekday.
                            int tdayOfWeek = cal.get(Calendar.DAY_OF_WEEK);//1일~7토
                            tdayOfWeek=tdayOfWeek-1; //0~6
                            long now = System.currentTimeMillis();
                            Date date = new Date(now);
                            SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd",Locale.KOREA);
                            SimpleDateFormat sdfNow2 = new SimpleDateFormat("HHmm",Locale.KOREA);
                            String strtime = sdfNow2.format(date);

                            Log.e("length_stu",Integer.toString(scount));
                            int SETMD=0;
                            for (int j=0;j<scount;j++){
                                String policystr=rollbooklist.getJSONObject(j).getString("week_attend_policy");
                                String detailstr=rollbooklist.getJSONObject(j).getString("week_attend_detail");
                                Log.e("sugang_date",rollbooklist.getJSONObject(j).getString("sugang_date"));
                                // A sugang_date of "0000" means no class, and the record is
                                // skipped.
                                if(!rollbooklist.getJSONObject(j).getString("sugang_date").equals("0000")){
                                    String startM ="",endM="";
                                    startM = rollbooklist.getJSONObject(j).getString("sugang_starttime");
                                    endM = rollbooklist.getJSONObject(j).getString("sugang_endtime");
                                    // A modified start or end time other than "0000" replaces the
                                    // regular one.
                                    if(!(rollbooklist.getJSONObject(j).getString("sugang_modified_starttime").equals("0000"))){
                                        startM=rollbooklist.getJSONObject(j).getString("sugang_modified_starttime");
                                    }
                                    if(!(rollbooklist.getJSONObject(j).getString("sugang_modified_endtime").equals("0000")))  {
                                        endM=rollbooklist.getJSONObject(j).getString("sugang_modified_endtime");
                                    }
                                    String swk_info_num =rollbooklist.getJSONObject(j).getString("sugang_week_info_num");
                                    String sdcode =rollbooklist.getJSONObject(j).getString("sugang_order");
                                    String stu1 = rollbooklist.getJSONObject(j).getString("sugang_code");
                                    String[] simpls=stu1.split("-");
                                    String infonum=rollbooklist.getJSONObject(j).getString("sugang_info_num");

                                    // SETMD counts lectures whose end HHmm is not yet past: at
                                    // 14:20 an end of "1350" is not counted and "1450" is.
                                    if(Integer.parseInt(strtime)<=Integer.parseInt(endM)){
                                        SETMD=SETMD+1;
                                    }

                                    // course code without its last "-" segment
                                    for(int k=0;k<simpls.length;k++){
                                        // The first part starts the code and every later part
                                        // except the last is added back, so "X-Y-Z" becomes "X-Y";
                                        // a code without "-" runs only k=0 and stays whole.
                                        if(k!=0){
                                            if(k!=simpls.length-1){
                                                stu1 = stu1 +"-" +simpls[k];
                                            }
                                        }
                                        else{
                                            stu1 = simpls[k];
                                        }
                                    }

                                    // Short or null details are padded to twelve zero fields
                                    // because rates[11] is read when building sdcode.
                                    if(detailstr==null){
                                        detailstr = "0,0,0,0,0,0,0,0,0,0,0,0";
                                    }
                                    if(detailstr != null) {
                                        String[] rates = detailstr.split(",");
                                        if (rates.length < 12) {
                                            detailstr = "0,0,0,0,0,0,0,0,0,0,0,0";
                                        }
                                    }

                                    String[] rates = detailstr.split(",");
                                    String muserlielt="";
                                    String device_gubun = "";
                                    String device_id = "";
                                    String mac_id = "";
                                    String mac_name = "";
                                    JSONArray userlist=jobj2.getJSONArray("rollbookuser");
                                    int userlistlength =userlist.length();
                                    // The first entry of deviceInfoList is taken from each
                                    // rollbookuser element whose sugang_info_num matches; if
                                    // several match, the last one wins.
                                    for(int k=0;k<userlistlength;k++){
                                        if(infonum.equals(userlist.getJSONObject(k).getString("sugang_info_num"))){
                                            JSONArray userinfolist= userlist.getJSONObject(k).getJSONArray("deviceInfoList");
                                            if(userinfolist.length()!=0){
                                                muserlielt=userinfolist.getJSONObject(0).getString("muser_id");
                                                device_gubun =userinfolist.getJSONObject(0).getString("device_gubun");
                                                device_id = userinfolist.getJSONObject(0).getString("device_id");
                                                mac_id = userinfolist.getJSONObject(0).getString("mac_id");
                                                mac_name = userinfolist.getJSONObject(0).getString("mac_name");
                                            }
                                        }
                                    }
                                    // The classroom comes from the last roll_book_subject row for
                                    // this code; a sugang_modified_class_room other than the text
                                    // "null" replaces it.
                                    Cursor c1 = db.rawQuery("select sclassroom from roll_book_subject where scode=?", new String[]{rollbooklist.getJSONObject(j).getString("sugang_code")});
                                    c1.moveToFirst();
                                    String st_state="";
                                    for(int k=0;k<c1.getCount();k++) {
                                        st_state=c1.getString(0);
                                        c1.moveToNext();
                                    }
                                    c1.close();
                                    if(rollbooklist.getJSONObject(j).getString("sugang_modified_class_room")!=null){
                                        if(!rollbooklist.getJSONObject(j).getString("sugang_modified_class_room").equals("null"))
                                            st_state=rollbooklist.getJSONObject(j).getString("sugang_modified_class_room");
                                    }

                                    String query = "insert into roll_book_subject_stu(sno ," +
                                            "scode ," +
                                            "sname ," +
                                            "spid ," +
                                            "spname ," +
                                            "sclassroom ," +
                                            "sweek ," +
                                            "sstarttime ," +
                                            "sendtime ," +
                                            "sstartdate ," +
                                            "senddate," +
                                            "sclass," +
                                            "sgubun," +
                                            "sdcode," +
                                            "policy,"+
                                            "detail, "+
                                            "pro_id,"+
                                            "pro_devicegubun,"+
                                            "pro_deviceid,"+
                                            "pro_macid,"+
                                            "pro_macname) values(" +
                                            "?,?,?,?,?,?,?,?,?,?," +
                                            "?,?,?,?,?,?,?,?,?,?," +
                                            "?);";
                                    // sdcode is the shortened code, rates[11] and sugang_order
                                    // joined with "-", e.g. "X-Y", "0" and "3" give "X-Y-0-3";
                                    // listshow_stu_newblchk groups by it and shows its last part
                                    // as the week number.
                                    Object[] queryargs = {
                                            swk_info_num,
                                            rollbooklist.getJSONObject(j).getString("sugang_code"),
                                            rollbooklist.getJSONObject(j).getString("sugang_name"),
                                            rollbooklist.getJSONObject(j).getString("professor_id"),
                                            rollbooklist.getJSONObject(j).getString("professor_name"),
                                            st_state,
                                            Integer.toString(tdayOfWeek),
                                            startM,
                                            endM,
                                            "",
                                            "",
                                            rollbooklist.getJSONObject(j).getString("sugang_class"),
                                            "rollbook",
                                            stu1+"-"+rates[11]+"-"+sdcode,
                                            policystr,
                                            detailstr,
                                            muserlielt,
                                            device_gubun,
                                            device_id,
                                            mac_id,
                                            mac_name
                                    };
                                    Log.e("qq",query);

                                    db.execSQL(query, queryargs);
                                }

                            }
                            // The database is closed before the list build, which opens its own
                            // connection.
                            db.close();
                            // With at least one lecture not yet ended, stu_orders is rebuilt and
                            // the handler runs at once.
                            if(SETMD!=0) {
                                listshow_stu_newblchk();
                                beconechk.removeMessages(0);
                                beconechk.sendEmptyMessage(0);
                            }
                        }
                    }
                    catch (JSONException e) {
                        Log.e("shin",e.getMessage());
                    }
                }
                public void onFailure(int code, Header[] headers, byte[] data, Throwable throwable)
                {
                    if(dlgProgress!=null){
                        if(dlgProgress.isShowing()) {
                            dlgProgress.dismiss();
                            removeDialog(1);
                        }
                    }
                    toastshow(getText(R.string.all_message1).toString());
                }
            });
        }
    }
    /**
     * Turns each (sdcode, detail) group of roll_book_subject_stu into one STUFeed: a one-row group
     * gets gubun "1", a larger group gets gubun "2" with one array entry per row. The title is the
     * last part of sdcode, "주차" and the time range.
     */
    public void listshow_stu_newblchk(){
        stu_orders = new ArrayList<STUFeed>(1);
        stu_orders.clear();
        Log.e("mmm","1");
        Calendar cal = Calendar.getInstance();
        int tdayOfWeek = cal.get(Calendar.DAY_OF_WEEK);//1일~7토
        tdayOfWeek=tdayOfWeek-1; //0~6
        SQLiteDatabase db = openOrCreateDatabase(
                "xid_menu", Activity.MODE_PRIVATE, null);
        Cursor c1 = db.rawQuery("select sdcode,detail,count(*) from roll_book_subject_stu where sgubun='rollbook' group by sdcode,detail " +
                " order by sweek,sstarttime", null);
        c1.moveToFirst();
        Log.e("mmm","2");
        String sgubuncodestr="";
        int chk_msg_position=-1;
        // Each group's rows are read in sweek and start-time order; c2.getString(0) assumes the
        // group has at least one row, which the group-by guarantees.
        for(int i=0;i<c1.getCount();i++){
            Cursor c2 = db.rawQuery("select scode,sname,sweek ,sstarttime,sendtime,sclass,sdcode,sno,policy,detail from roll_book_subject_stu where sgubun='rollbook' and sdcode=? and detail=? " +
                    "order by sweek,sstarttime", new String[]{c1.getString(0), c1.getString(1)});
            c2.moveToFirst();
            Log.e("menu",c2.getString(0));
            ArrayList<String> dummyString = new ArrayList<String>();
            if(c2.getCount()==1){
                String simpls[]=c2.getString(6).split("-");
                Log.e("sdcode",c2.getString(6));
                String week=c2.getString(2);
                String start_time = c2.getString(3).substring(0,2)+":"+c2.getString(3).substring(2,4);
                String end_time=c2.getString(4).substring(0,2)+":"+c2.getString(4).substring(2,4);
                // The single & evaluates both sides; chk_msg_position keeps the index of the first
                // group whose sweek equals today's 0 to 6 weekday.
                if(Integer.parseInt(week)==tdayOfWeek & chk_msg_position==-1){
                    chk_msg_position=i;
                }
                String weekname;
                // sweek "1" to "7" map to sub3_string1 to sub3_string7; any other value, including
                // "0" stored on Sundays by getstudenttime, leaves weekname "".
                if(week.equals("1")){
                    weekname=getText(R.string.sub3_string1).toString();
                }
                else{
                    weekname="";
                }
                if(week.equals("2")){
                    weekname=getText(R.string.sub3_string2).toString();
                }
                if(week.equals("3")){
                    weekname=getText(R.string.sub3_string3).toString();
                }
                if(week.equals("4")){
                    weekname=getText(R.string.sub3_string4).toString();
                }
                if(week.equals("5")){
                    weekname=getText(R.string.sub3_string5).toString();
                }
                if(week.equals("6")){
                    weekname=getText(R.string.sub3_string6).toString();
                }
                if(week.equals("7")){
                    weekname=getText(R.string.sub3_string7).toString();
                }
                // This assigns the static sclasslist, replacing the class array onResume read from
                // the Intent.
                sclasslist=new String[1];
                dummyString.add(c2.getString(7));

                // Each class id is the scode joined to the row's sno with "-".
                sclasslist[0] =c2.getString(0) + "-"+c2.getString(7) ;
                String[] s1= new String[1];
                s1[0]=c2.getString(0);
                String[] ftitle_string = new String[1];
                ftitle_string[0] = start_time+" ~ "+end_time;
                if(!sgubuncodestr.equals(c2.getString(0))){
                    sgubuncodestr=c2.getString(0);
                }

                // st and et hold the raw HHmm start and end that sub1btn compares with the current
                // time, and dummyString holds the sno values passed to chsangstunew2 as rnolist.
                STUFeed orderstu = new STUFeed(c2.getString(0)+"-"+c2.getString(7),
                        c2.getString(1),
                        weekname,
                        simpls[simpls.length-1]+"주차" + " (" +start_time + " ~ " + end_time + ")",
                        c2.getString(5),
                        "1",
                        sclasslist,
                        0,
                        week,
                        s1,
                        ftitle_string,
                        c2.getString(8),
                        c2.getString(9),
                        c2.getString(3),
                        c2.getString(4),
                        dummyString
                );
                stu_orders.add(orderstu);
            }
            else{
                String simpls[]=c2.getString(6).split("-");
                String sdcode=c2.getString(0);
                String sname=c2.getString(1);
                String week=c2.getString(2);
                String start_time = c2.getString(3).substring(0,2)+":"+c2.getString(3).substring(2,4);
                String end_time=c2.getString(4).substring(0,2)+":"+c2.getString(4).substring(2,4);
                String sclassroom=c2.getString(5);
                if(Integer.parseInt(week)==tdayOfWeek & chk_msg_position==-1){
                    chk_msg_position=i;
                }

                String weekname;
                if(week.equals("1")){
                    weekname=getText(R.string.sub3_string1).toString();
                }
                else{
                    weekname="";
                }

                if(week.equals("2")){
                    weekname=getText(R.string.sub3_string2).toString();
                }

                if(week.equals("3")){
                    weekname=getText(R.string.sub3_string3).toString();
                }

                if(week.equals("4")){
                    weekname=getText(R.string.sub3_string4).toString();
                }

                if(week.equals("5")){
                    weekname=getText(R.string.sub3_string5).toString();
                }

                if(week.equals("6")){
                    weekname=getText(R.string.sub3_string6).toString();
                }

                if(week.equals("7")){
                    weekname=getText(R.string.sub3_string7).toString();
                }

                // The three arrays are sized to the group so each row fills one slot in order.
                sclasslist=new String[c2.getCount()];
                String[] s1= new String[c2.getCount()];
                String[] ftitle_string = new String[c2.getCount()];
                String muserid = c2.getString(7);
                String spolicy = c2.getString(8);
                String sdetail = c2.getString(9);
                String start_time2=c2.getString(3);
                String end_time2=c2.getString(4);
                // the title keeps the first row's start and takes the last row's end
                for(int k=0;k<c2.getCount();k++){
                    dummyString.add(c2.getString(7));
                    // end_time and end_time2 are rewritten on every row; with rows 0900-0950 and
                    // 1000-1050, st stays "0900", et becomes "1050" and the title shows "09:00 ~
                    // 10:50".
                    end_time = c2.getString(4).substring(0,2)+":"+c2.getString(4).substring(2,4);
                    String row_start = c2.getString(3).substring(0,2)+":"+c2.getString(3).substring(2,4);
                    String row_end=c2.getString(4).substring(0,2)+":"+c2.getString(4).substring(2,4);
                    sclasslist[k] =  c2.getString(0) + "-"+c2.getString(7);
                    s1[k]=c2.getString(0);
                    ftitle_string[k]=row_start+" ~ "+row_end;
                    end_time2=c2.getString(4);
                    c2.moveToNext();
                }
                if(!sgubuncodestr.equals(sdcode)){
                    sgubuncodestr=sdcode;
                }

                STUFeed orderstu = new STUFeed(sdcode+"-"+muserid,
                        sname,
                        weekname,
                        simpls[simpls.length-1]+"주차" + " (" +start_time + " ~ " + end_time + ")",
                        sclassroom,
                        "2",
                        sclasslist,
                        0,
                        week,
                        s1,
                        ftitle_string,
                        spolicy,
                        sdetail,
                        start_time2,
                        end_time2,
                        dummyString
                );
                stu_orders.add(orderstu);
            }
            // Each group cursor is closed before the outer cursor advances.
            c2.close();
            c1.moveToNext();
        }

        c1.close();
        db.close();
    }
	/**
	 * For students only: asks absentstudentcheck for the status of record chkswin, checks the
	 * local detail of that record, and enables or disables sub1btn from both results.
	 */
	public void getchchk(String chkswin, String chkswinbkno) {
		
		if(Xidstory_main.studentgubun == 1) {
		} else {
			return;
		}
		
		Context mCon = getApplicationContext();
 		String reqmodeurl = "nos/absentstudentcheck";
 		String connectionURL = Xidstory_main.MainURL(mCon, "")+ reqmodeurl;
 		RequestParams params = new RequestParams();
 		String sendstrings = "";
 		
 		JSONObject paramjson1 = new JSONObject();
 		try {
			// The body pairs the signed-in user id with the record number found by the handler.
			paramjson1.put("duser_id", Xidstory_main.xidid);
			paramjson1.put("drno", chkswin);
		} catch (JSONException e) {
			e.printStackTrace();
		}
 		
 		try {
			sendstrings = shinc.sencrypt(paramjson1.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	    params.put("key",sendstrings);
	    Log.e("보낸값", paramjson1.toString());
	    AsyncHttpClient connclient = new AsyncHttpClient();
	    connclient.setCookieStore(Xidstory_main.myCookieStoremain);
	    connclient.setTimeout(25000);      
	    connclient.setUserAgent(Xidstory_main.useragentstr);    
		
		connclient.post(connectionURL,params,new AsyncHttpResponseHandler() {
		    @Override
		    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		    	String SesStr = "";
		    	if(responseBody != null) {
		    		try {
						SesStr = shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
		    	} else {
		    		
		    	}
		    	
		    	if(SesStr.equals("")) {
		    		toastshow(getText(R.string.all_message1).toString());
		    	}
		    	Log.e("받은값", SesStr);
		    	String xmsg = "";
		    	
		    	try {
					JSONObject jobj = new JSONObject(SesStr);
					JSONObject jobj2 = jobj.getJSONObject("xidedu");
					xmsg = jobj2.getString("xmsg");
					
					// NoLogin opens the login screen at most once per 10000 ms.
					if(xmsg.toString().equals("NoLogin")) {
						if((System.currentTimeMillis() - Xidstory_main.logouttime) > 10000) {
							Xidstory_main.logouttime = System.currentTimeMillis();
							Log.e("44", "login");
							Intent intent = new Intent(getApplicationContext(), loginActivity.class);
	                    	intent.putExtra("mode", "prelogin");
	                    	startActivity(intent);
						}
	                }
					
					if(xmsg.toString().equals("Ok")) {
						
						String ClassJson = "";
						// The returned status code decides below whether the button may be used.
						ClassJson = jobj.getJSONObject("rollbooksang").getString("sugang_attend_kind");
						
						Log.e("조회", ClassJson);
						
						
						long now1 = System.currentTimeMillis();
						Date date1 = new Date(now1);
						SimpleDateFormat CurYearFormat = new SimpleDateFormat("HH시 mm분", Locale.KOREA);
						String strCurYear = CurYearFormat.format(date1);

						SQLiteDatabase db = openOrCreateDatabase("xid_menu",MODE_PRIVATE,null); 
						db.execSQL("create table if not exists roll_book_subject_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,"+"sno TEXT,"+"scode TEXT,"+"sname TEXT,"+"spid TEXT,"+"spname TEXT,"+"sclassroom TEXT,"+"sweek TEXT,"+"sstarttime TEXT,"+"sendtime TEXT,"+"sstartdate TEXT,"+"senddate TEXT,"+"sclass TEXT,"+"sgubun TEXT,"+"sdcode TEXT,"+"policy TEXT,"+"detail TEXT,"+"pro_id TEXT,"+"pro_devicegubun TEXT,"+"pro_deviceid TEXT,"+"pro_macid TEXT,"+"pro_macname TEXT);");
						// Finds the local row whose sno equals chkswin; when chkswin is "" no row
						// matches, cntsu stays 0 and the button ends up disabled for most codes.
						Cursor c = db.rawQuery("select * from roll_book_subject_stu where  sno=?", new String[] { String.valueOf(chkswin) });
						String detailstr = "", scode = "",sminntime="",smaxntime="";
						int cntsu = 0;
						c.moveToFirst();
						c.getCount();
						
						if (c.getCount() > 0) {
							
							do {
								
								// Column 16 is detail and 14 is sdcode; the loop reads only the
								// first row and then breaks.
								detailstr = c.getString(16);		
								scode = c.getString(14);	
	
								 String [] detailarr = detailstr.split(",");
								 	
								 Log.e("detailarr0", detailarr[0]);
								 Log.e("detailarr5", detailarr[5]);
								 // cntsu becomes 1 when detail field 0 is "12" or "17" or field 5
								 // is "1"; the detail needs at least six fields here.
								 if(detailarr[0].equals("12") || detailarr[0].equals("17") || detailarr[5].equals("1")) {
									 cntsu = 1;
									 
								 }
									
								// min(sstarttime) and max(sendtime) over the record's group give
								// the full span passed to Sugang_Time_Chk for codes "5" and "35".
								Cursor cj = db.rawQuery("select min(sstarttime),max(sendtime) from roll_book_subject_stu where  sdcode=? and detail=?", new String[] { String.valueOf(scode), String.valueOf(c.getString(16)) });
								cj.moveToFirst();
								if(cj.getCount() > 0) {
									sminntime = cj.getString(0);
									smaxntime = cj.getString(1);
								} else {
									sminntime = "";
									smaxntime = "";
									detailstr = "";
								}
								cj.close();
								 break;
							
							
							} while(c.moveToNext());
							
						}

						c.close();

						db.close();						
						
						
						String chk = Integer.toString(cntsu);
						
						Log.e("cnt", chk);
						Log.e("attend_kind", ClassJson);
						
						// The button first follows cntsu, then the status code can change it: the
						// codes in the first list keep the cntsu result, "5" and "35" enable it
						// when the time check is 10 or more, and any other code disables it.
						if(cntsu==0) {
							sub1btn.setEnabled(false);
						} else {
							sub1btn.setEnabled(true);
						}
						
						if(ClassJson.equals("NONE") || ClassJson.equals("0") || ClassJson.equals("1") || ClassJson.equals("11") || ClassJson.equals("21") || ClassJson.equals("31")) {
							if(cntsu==1) sub1btn.setEnabled(true);	
						}else if(ClassJson.equals("5") || ClassJson.equals("35")){

							// A result of 10 or more means the end-of-class check matched, e.g.
							// window 1 plus the end check gives 11.
							int widchk = Sugang_Time_Chk("", sminntime,smaxntime, detailstr);
							Log.e("chk", Integer.toString(widchk)); 
							Log.e("chk", sminntime +":" + smaxntime +":" + detailstr);
							
							if(widchk >= 10) {
								sub1btn.setEnabled(true);
							}
						} else {
							sub1btn.setEnabled(false);
						}						
					}
					 
				} catch (JSONException e) {
					Log.e("shin", e.getMessage());
				}
		    }
		    @Override
		    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		        toastshow(getText(R.string.all_message1).toString());
		        // A failed request finishes the activity; because the handler calls this every 10
		        // seconds, one network failure closes the screen.
		        finish();
		    }
		});
		return;
	}
	// Returns 1-3 for the matching window of arrset[9] (4 from the fallback check), plus 10 near the end of class
	public static int Sugang_Time_Chk(String nowday, String nowstime, String endstendtime, String setset) {
		// Splits setset on commas; field 9 holds dot-separated minute offsets and field 10 set to
		// "1" enables the end window. With eight or more offsets it measures minutes since start
		// and since end; with fewer it falls back to a plus or minus five minute HHmm check. Fewer
		// than eleven fields makes the arrset reads throw outside the try.
		int retint = 0;
		//nowday YYYYMMDD 
		//nowstime HHmm
		//endstendtime HHmm

		int LateTime1 = 0;
		int LateTime2 = 0;
		int LateTime3 = 0;
		int LateTime4 = 0;
		int LateTime5 = 0;
		int LateTime6 = 0;
		int LateTime7 = 0;
		int LateTime8 = 0;
		
		String[] arrset = setset.split(",");	
		
		String[] arrset2 = null;
		// An empty field 9 becomes "0", a single value, so the fallback path runs.
		if(arrset[9].equals("")) {		
			arrset2 = "0".split("\\.");
		} else {
			arrset2 = arrset[9].split("\\.");
		}
		// arrset[9]: dot-separated minute offsets, arrset[10]: "1" enables the end-of-class check
		try {
		if(arrset2.length >= 8) {
				LateTime1 = Integer.parseInt(arrset2[0]);
				LateTime2 = Integer.parseInt(arrset2[1]); 
				LateTime3 = Integer.parseInt(arrset2[2]); 
				LateTime4 = Integer.parseInt(arrset2[3]); 
				LateTime5 = Integer.parseInt(arrset2[4]); 
				LateTime6 = Integer.parseInt(arrset2[5]); 
				
				// The last two offsets count only when field 10 is "1"; otherwise both stay 0 and
				// the end window is just the single minute where diff2_int equals 0 plus nothing
				// above it.
				if(arrset[10].equals("1")) {
					LateTime7 = Integer.parseInt(arrset2[6]); 
					LateTime8 = Integer.parseInt(arrset2[7]); 
				} else {
					LateTime7 = 0; 
					LateTime8 = 0; 
				}
				long NowDate1 = System.currentTimeMillis();
				Date NowDate2 = new Date(NowDate1);
				
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd",Locale.KOREA);
				String dateString1 = sdf1.format(NowDate2);		
				// Start and end are placed on today's date, or on nowday when it holds a yyyyMMdd
				// value.
				String StartTime = dateString1 + " " + nowstime.substring(0,2)+":"+nowstime.substring(2,4)+":00";
				String EndTime = dateString1 + " " + endstendtime.substring(0,2)+":"+endstendtime.substring(2,4)+":00";
				
				if(!nowday.equals("") && nowday.length() >= 8) {
					StartTime = nowday.substring(0,4) + "-" + nowday.substring(4,6) + "-" +  nowday.substring(6,8)+ " " + nowstime.substring(0,2)+":"+nowstime.substring(2,4)+":00";
					EndTime = nowday.substring(0,4) + "-" + nowday.substring(4,6) + "-" +  nowday.substring(6,8)+ " " + endstendtime.substring(0,2)+":"+endstendtime.substring(2,4)+":00";
				}

				SimpleDateFormat sdfformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
				java.util.Date FirstDate = sdfformat.parse(StartTime);  
				java.util.Date EndDate = sdfformat.parse(EndTime); 
				
				long diff = 0,diff2 = 0,diff3 = 0; 				
				// diff is minutes since start, diff2 minutes since end and diff3 the class length;
				// integer division truncates toward zero, so 30 seconds before start counts as 0.
				diff = NowDate2.getTime() - FirstDate.getTime(); 
				diff2 = NowDate2.getTime() - EndDate.getTime(); 
				diff3 = EndDate.getTime() - FirstDate.getTime();
				
				int diff_int = (int) (diff / 60 / 1000); //Min
				int diff2_int = (int) (diff2 / 60 / 1000); //Min
				int diff3_int = (int) (diff3 / 60 / 1000); //Min
				
				// An offset of 60 in slot 6 is replaced by the class length, so 0900 to 1030 gives
				// 90 and window 3 lasts to the end of class.
				if(LateTime6 == 60) {
					LateTime6 = diff3_int; 
				}
				if(LateTime8 <= 0) {
					LateTime8 = 0;
				}
				
				if((diff_int>LateTime1)&&(LateTime2>=diff_int)) {
					retint = 1;
				} else {
					// A window whose two bounds are both 0 is disabled and not tested.
					if((LateTime3==0)&&(LateTime4==0)) {
					} else {
						if((diff_int>LateTime3)&&(LateTime4>=diff_int)) {
							retint = 2;
						} else {
							if((LateTime5==0)&&(LateTime6==0)) {
							} else {
								if((diff_int>LateTime5)&&(LateTime6>=diff_int)) {
									retint = 3;
								}
							}
						}
					}
				}
				
				// 10 is added when diff2_int lies above slot 7 and at most slot 8; with -10 and 5,
				// five minutes before the end gives -5 and the result gains 10.
				if(diff2_int > LateTime7) {
					if(diff2_int <= LateTime8) {
						retint = retint + 10;
					}
				}
			}
		} catch(Exception ex) {
			
		}
		
		// In the fallback, 4 is returned when start <= now plus five minutes and end >= now minus
		// five minutes, comparing HHmm as integers.
		if (arrset2.length < 8) {
			long NowDate1 = System.currentTimeMillis() - 300000;
			Date nowlongtime = new Date(NowDate1);
			SimpleDateFormat CurYearFormat = new SimpleDateFormat("HHmm", Locale.KOREA);
			String strCurYear = CurYearFormat.format(nowlongtime);
			
			long NowDate2 = System.currentTimeMillis() + 300000;
			nowlongtime = new Date(NowDate2);
			
			SimpleDateFormat CurYearFormat2 = new SimpleDateFormat("HHmm", Locale.KOREA);
			String strCurYear2 = CurYearFormat2.format(nowlongtime);
						
			if((Integer.parseInt(nowstime)<=Integer.parseInt(strCurYear2))&&(Integer.parseInt(endstendtime)>=Integer.parseInt(strCurYear))) {
				retint = 4;
			}

			long now1 = System.currentTimeMillis();
			Date date1 = new Date(now1);
			SimpleDateFormat CurYearFormat3 = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
			String strCurYear3 = CurYearFormat3.format(date1);		
			if(nowday.equals("") || nowday.equals(strCurYear3)) {
				if(arrset[10].equals("1")) {
					long now2 = System.currentTimeMillis();
					Date date2 = new Date(now2);
					SimpleDateFormat CurYearFormat4 = new SimpleDateFormat("HHmmss", Locale.KOREA);
					String strCurYear4 = CurYearFormat4.format(date2);
					
					// Minutes left to the end are end minus now in minutes; with end 1050 and now
					// 10:42 that is 8, inside -5 to 10, so 10 is added and the result is 14.
					int enddap = (Integer.parseInt(endstendtime.substring(0,2))* 60) + Integer.parseInt(endstendtime.substring(2,4));
					int strCurYeardap = (Integer.parseInt(strCurYear4.substring(0,2))* 60) + Integer.parseInt(strCurYear4.substring(2,4));
					int dapdap = enddap - strCurYeardap;
					
					if(dapdap <= 10) {
						if(dapdap >= -5) {
							retint = retint + 10;
						}
					}							
				}
			}
			
		}
		return retint;
	};
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 1 builds a cancellable spinner and keeps it in dlgProgress so the callbacks can
		// dismiss it; other ids fall back to the default.
		Dialog dialog;
		
		switch (id) {
		case 1:
			dlgProgress = new ProgressDialog(this);
			dlgProgress.setMessage("잠시만 기다려 주세요...");
			dlgProgress.setIndeterminate(true);
			dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlgProgress.setCancelable(true);
			dialog=dlgProgress ;
			break;
		default:
			dialog=super.onCreateDialog(id);
			break;
		}
			
		return dialog;
	}
	
	/**
	 * Returns true only when no connection is found, after showing chmsg_str4; when connected, or
	 * on any exception such as a missing Wi-Fi entry, it returns false.
	 */
	public boolean get_internet() {
		try {
			ConnectivityManager conman=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			// Without mobile network info only Wi-Fi is checked; otherwise type 0 (mobile) and
			// type 1 (Wi-Fi) are checked and either one being connected counts.
			if(conman.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)==null || conman.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()==null) {
				if(conman.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()!=NetworkInfo.State.CONNECTED) {
					toastshow(getText(R.string.chmsg_str4).toString());
					return true;
				} else {
					return false;
				}
			} else {
				if(conman.getNetworkInfo(0).getState()!=NetworkInfo.State.CONNECTED && conman.getNetworkInfo(1).getState()!=NetworkInfo.State.CONNECTED) {
					toastshow(getText(R.string.chmsg_str4).toString());
					return true;
				} else {
					return false;
				}
			}
		} catch(Exception ex) {
			return false;
		}
	}
	

	/**
	 * Returns 1 when roomcode contains any code from the first list, 2 for the second list and 0
	 * otherwise; later checks overwrite earlier ones, so a code matching both lists gives 2.
	 * Callers use 1 and 2 to take the first or second half of the weeks.
	 */
	public int gethonamdchk(String roomcode) {
		int retint=0;
		if(roomcode.indexOf("2015-1-R80-3-01-140794")!=-1) { retint=1; };
		if(roomcode.indexOf("2015-1-R80-3-02-140794")!=-1) { retint=1; };
		if(roomcode.indexOf("2015-1-R80-3-01-140785")!=-1) { retint=1; };
		if(roomcode.indexOf("2015-1-R80-3-02-140785")!=-1) { retint=1; };
		if(roomcode.indexOf("2015-1-R80-3-01-140784")!=-1) { retint=1; };
		if(roomcode.indexOf("2015-1-R80-3-02-140784")!=-1) { retint=1; };
		if(roomcode.indexOf("2015-1-R80-3-01-140820")!=-1) { retint=1; };
		if(roomcode.indexOf("2015-1-R80-3-02-140820")!=-1) { retint=1; };
		if(roomcode.indexOf("2015-1-R80-3-01-140790")!=-1) { retint=1; };
		if(roomcode.indexOf("2015-1-R80-3-02-140790")!=-1) { retint=1; };

		if(roomcode.indexOf("2015-1-R80-4-01-140919")!=-1) { retint=2; };
		if(roomcode.indexOf("2015-1-R80-4-02-140919")!=-1) { retint=2; };
		if(roomcode.indexOf("2015-1-R80-4-01-141066")!=-1) { retint=2; };
		if(roomcode.indexOf("2015-1-R80-4-02-141066")!=-1) { retint=2; };
		if(roomcode.indexOf("2015-1-R80-4-01-140826")!=-1) { retint=2; };
		if(roomcode.indexOf("2015-1-R80-4-02-140826")!=-1) { retint=2; };
		if(roomcode.indexOf("2015-1-R80-4-01-141069")!=-1) { retint=2; };
		if(roomcode.indexOf("2015-1-R80-4-02-141069")!=-1) { retint=2; };
		return retint;
	}

	/**
	 * Never consumes the event.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}
	
	/**
	 * Holds one lecture group for sub1btn; listshow_stu_newblchk builds each one, and sub1btn
	 * reads st, et and policy to test the time window and the other fields as extras for
	 * chsangstunew2.
	 */
	class STUFeed {
		  private String classid;
		  private String classname;
		  private String wday;
		  private String stime;
		  private String sclass;
		  private String gubun;
		  private String[] classids;
		  private int count;
		  private String windex;
		  private String[] clist;
		  private String[] tlist;
		  private String policy;
		  private String detail;
		  private String st;
		  private String et;
		  /**
		   * The only field without a setter; it is set once through the constructor.
		   */
		  private ArrayList<String> rnolist;
		  
		  /**
		   * Stores every argument as given; the arrays and list are kept by reference, not copied.
		   */
		  public STUFeed(String _classid, String _classname, String _wday, String _stime, String _sclass, String _gubun, String[] _classids, int _count, String _windex, String[] _clist, String[] _tlist, String _policy, String _detail, String _st, String _et, ArrayList<String> _rnolist) {
		   classid = _classid;
		   classname = _classname;
		   wday = _wday;
		   stime = _stime;
		   sclass = _sclass;
		   gubun = _gubun;
		   classids = _classids;
		   count = _count;
		   windex = _windex;
		   clist = _clist;
		   tlist = _tlist;
		   policy = _policy;
		   detail = _detail;		   
		   st = _st;
		   et = _et;   
		   rnolist = _rnolist;		   
		  }

		  public String getclassid(){
		   return classid;
		  }
		  public String getclassname(){
		   return classname;
		  }
		  public String getwday(){
		   return wday;
		  }
		  public String getstime(){
		   return stime;
		  }
		  public String getsclass(){
		   return sclass;
		  }
		  public String getgubun(){
		   return gubun;
		  }
		  public String[] getclassids(){
		   return classids;
		  }
		  public int getcount(){
		   return count;
		  }
		  public String getwindex(){
		   return windex;
		  }
		  public String[] getclist(){
		   return clist;
		  }
		  public String[] gettlist(){
		   return tlist;
		  }
		  public String getpolicy(){
		   return policy;
		  }
		  public String getdetail(){
		   return detail;
		  }
		  public String getst(){
		   return st;
		  }
		  public String getet(){
		   return et;
		  }
		  public ArrayList<String> getrnolist(){
		   return rnolist;
		  }
		  
		  
		  public void setclassid(String _classid){
		   this.classid = _classid;
		  }
		  public void setclassname(String _classname){
		   this.classname = _classname;
		  }
		  public void setwday(String _wday){
		   this.wday = _wday;
		  }
		  public void setstime(String _stime){
		   this.stime = _stime;
		  }
		  public void setsclass(String _sclass){
		   this.sclass = _sclass;
		  }
		  public void setgubun(String _gubun){
		   this.gubun = _gubun;
		  }
		  public void setclassids(String[] _classids){
		   this.classids = _classids;
		  }
		  public void setcount(int _count){
		   this.count = _count;
		  }
		  public void setwindex(String _windex){
		   this.windex = _windex;
		  }
		  public void setclist(String[] _clist){
		   this.clist = _clist;
		  }
		  public void settlist(String[] _tlist){
		   this.tlist = _tlist;
		  }
		  public void setpolicy(String _policy){
		   this.policy = _policy;
		  }
		  public void setdetail(String _detail){
		   this.detail = _detail;
		  }
		  public void setst(String _st){
			   this.st = _st;
		  }
		  public void setet(String _et){
			   this.et = _et;
		  }
		  
		  
		}

	/**
	 * One list row: hrno is the record number used by editchk and sendmchk, hid the student id,
	 * hname the display label, hstatus the status code and hsayu the memo text from
	 * sugang_attend_memo.
	 */
	class Feed {
		  private String hrno;
		  private String hid;
		  private String hname;
		  private String hstatus;		  
		  private String hsayu;
		  private String dept;
		  private String grade;
		  private String etcinfo;
		  
		  /**
		   * Stores the arguments unchanged; the loaders have already replaced "null" text and
		   * quotes where they needed to.
		   */
		  public Feed(String _hrno, String _hid, String _hname, String _hstatus, String _hsayu, String _dept, String _grade, String _etcinfo) {
		   hrno = _hrno;
		   hid = _hid;
		   hname = _hname;
		   hstatus = _hstatus;
		   hsayu = _hsayu;
		   dept = _dept;
		   grade = _grade;
		   etcinfo = _etcinfo;
		  }

		  public String gethrno(){
		   return hrno;
		  }
		  public String gethid(){
		   return hid;
		  }
		  public String gethname(){
		   return hname;
		  }
		  public String gethstatus(){
		   return hstatus;
		  }
		  public String gethsayu(){
		   return hsayu;
		  }
		  public String getdept(){
		   return dept;
		  }
		  public String getgrade(){
		   return grade;
		  }
		  public String getetcinfo(){
		   return etcinfo;
		  }
		  
		  public void sethrno(String _hrno){
		   this.hrno = _hrno;
		  }
		  public void sethid(String _hid){
		   this.hid = _hid;
		  }
		  public void sethname(String _hname){
		   this.hname = _hname;
		  }
		  public void sethstatus(String _hstatus){
		   this.hstatus = _hstatus;
		  }
		  public void sethsayu(String _hsayu){
		   this.hsayu = _hsayu;
		  }
		  public void setdept(String _dept){
		   this.dept = _dept;
		  }
		  public void setgrade(String _grade){
		   this.grade = _grade;
		  }
		  public void setetcinfo(String _etcinfo){
		   this.etcinfo = _etcinfo;
		  }
		  
		}
	
	/**
	 * Renders m_orders rows and wires their checkboxes and status buttons; it reads the activity's
	 * static gubun, checkpv and viewgubun directly.
	 */
	private class FeedAdapter extends ArrayAdapter<Feed> {
		private ArrayList<Feed> items;

		public FeedAdapter(Context context, int textViewResourceId,
				ArrayList<Feed> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}
		
		@Override
		public View getView(final int position, View converView, ViewGroup parent) {
			View v = converView;
			// The layout is chosen only when a new view is inflated, so a mode change needs a new
			// adapter, which the toggle's reload sets.
			if(v==null){
				LayoutInflater vi=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // chkch uses sangseitem2 or its image variant; other modes use sangseitem in text
                // mode, and in image mode sangseitem for indi and indistu and sangseitemimage
                // otherwise.
                if(gubun.equals("chkch")){
                    if(Xidstory_main.viewgubun.equals("text")){
                        v=vi.inflate(R.layout.sangseitem2,null);
                    }else{
                        v=vi.inflate(R.layout.sangseitem2image,null);
                    }
                }else{

                    if(Xidstory_main.viewgubun.equals("text")){
                        v=vi.inflate(R.layout.sangseitem,null);
                    }else{
                            if(gubun.equals("indi")||gubun.equals("indistu")){
                                    v=vi.inflate(R.layout.sangseitem,null);
                            }else{
                                    v=vi.inflate(R.layout.sangseitemimage,null);
                            }
                    }

                }

			}
			
			final Feed f = items.get(position);
			
	
			if(f!=null){
				// Views missing from the chosen layout come back null, which is why the text and
				// button lookups are checked before use.
				TextView name_sun = (TextView)v.findViewById(R.id.suntext);
				final TextView name_name = (TextView)v.findViewById(R.id.nametext);
				
				TextView name_state = (TextView)v.findViewById(R.id.statetext);
                Button stabtn1=(Button)v.findViewById(R.id.statusbtn1);
                Button stabtn2=(Button)v.findViewById(R.id.statusbtn2);

				CheckBox ch=(CheckBox)v.findViewById(R.id.secheck1);
                ch.setButtonDrawable(R.drawable.mychkbox);

                final String syuhrno=f.gethrno();
                final String syhid=f.gethid();

                final LinearLayout ln_line=(LinearLayout)v.findViewById(R.id.sayuline);
                ImageView as_image=(ImageView)v.findViewById(R.id.asimage);

				Button stabtn=null;

                if(!gubun.equals("chkch")){
                    stabtn=(Button)v.findViewById(R.id.statusbtn);
                }else{
                    // In chkch, rows with "NONE", "0", "1" or "11" get labels 17 and 18, rows with
                    // "13" get 17 and 19, and every other status gets 18 and 19; the click
                    // handlers pick the status code from these labels.
                    if(f.gethstatus().equals("NONE")||f.gethstatus().equals("0")||f.gethstatus().equals("1")||f.gethstatus().equals("11")){
                        stabtn1.setText(getText(R.string.sub3_string17).toString());
                        stabtn2.setText(getText(R.string.sub3_string18).toString());
                    }else{
                        if(f.gethstatus().equals("13")){
                            stabtn1.setText(getText(R.string.sub3_string17).toString());
                            stabtn2.setText(getText(R.string.sub3_string19).toString());
                        }else{
                            stabtn1.setText(getText(R.string.sub3_string18).toString());
                            stabtn2.setText(getText(R.string.sub3_string19).toString());
                        }

                    }
                }

				// The checkbox is hidden for students, for rows editchk rejects and for statuses
				// "21" to "24" and "OUT"; its state is copied from checkpv[position] so recycled
				// views show the right tick.
				if(ch!=null){
					if(Xidstory_main.studentgubun==1){
						ch.setVisibility(View.GONE);
					}else{
						if(editchk(syuhrno)==0){
							ch.setVisibility(View.GONE);							
						}else{
                            String status=f.gethstatus();
                            Log.e("hh",status);
                            if(status.equals("21")||status.equals("22")||status.equals("23")||status.equals("24")||status.equals("OUT")){

                                ch.setVisibility(View.GONE);
                            }else{
                                ch.setVisibility(View.VISIBLE);

                            }
						}
						ch.setChecked(checkpv[position]);
						final CheckBox finalCh = ch;
						ch.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								// A tap writes the new state back into checkpv at this row's
								// position and refreshes the bulk-action bar.
								checkpv[position]= finalCh.isChecked();
								
								chkbline();								
							}
						});//체크박스 클릭시 색있는 테두리 동시 표시
					}
				}

                if(Xidstory_main.viewgubun.equals("image")){
                    try{
                        ImageView img=(ImageView)v.findViewById(R.id.profileimage);

                        if(img!=null){
                            String url=getResources().getString(R.string.imageurl)+String.valueOf(f.gethid());
                            Picasso.with(sangse.this).load(url).into(img);
                        }
                    }catch(Exception e){

                    }
                }

                if(stabtn1!=null){

                    if(Xidstory_main.studentgubun==1){
                        stabtn1.setEnabled(false);
                    }else{
                        stabtn1.setEnabled(true);
                    }

                    // Labels 17 and 18 get blue text on imagebtn115; anything else gets white text
                    // on imagebtn15.
                    if(stabtn1.getText().equals(getText(R.string.sub3_string17).toString())||stabtn1.getText().equals(getText(R.string.sub3_string18).toString())){
                        stabtn1.setTextColor(Color.parseColor("#33a2c5"));
                        stabtn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
                    }else{
                        stabtn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn15));
                        stabtn1.setTextColor(Color.parseColor("#ffffff"));
                    }

                    stabtn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Statuses "21" to "24" and "OUT" cannot be changed, and status "2"
                            // only shows all_message9.
                            String st=f.gethstatus();

                            if(st.equals("21")||st.equals("22")||st.equals("23")||st.equals("24")||st.equals("OUT")){
                                return;
                            }
                            if(f.gethstatus().equals("2")){
                                toastshow(getText(R.string.all_message9).toString());
                            }else{

                                SQLiteDatabase db = openOrCreateDatabase("xid_menu",
                                        Context.MODE_PRIVATE, null);

                                String strnew, str;
                                long now = System.currentTimeMillis();

                                SimpleDateFormat dateform = new SimpleDateFormat(
                                        "yyyy년 MM월 dd일", Locale.KOREA);
                                SimpleDateFormat dateform2 = new SimpleDateFormat(
                                        "HH시 mm분", Locale.KOREA);

                                Date day = new Date(now);

                                str = dateform.format(day);
                                strnew = dateform2.format(day);

                                String sql;
                                String message;
                                String statuscode;

                                // The label decides the code: 17 sends "12" with the
                                // sangse_string7 message, 18 sends "13", and any other label sends
                                // "11".
                                if (stabtn1.getText().equals(
                                        getText(R.string.sub3_string17).toString())) {
                                    message =getText(R.string.sangse_string7).toString();
                                    sql = "update roll_book_user2 set rstatus=\"12\",rdate=?,rtime=? where rno=? and rid=?";
                                    statuscode="12";
                                } else if (stabtn1.getText().equals(
                                        getText(R.string.sub3_string18).toString())) {
                                    message = getText(R.string.sub3_string18).toString();
                                    sql = "update roll_book_user2 set rstatus=\"13\",rdate=?,rtime=? where rno=? and rid=?";
                                    statuscode="13";
                                } else {
                                    message = getText(R.string.sub3_string19).toString();
                                    sql = "update roll_book_user2 set rstatus=\"11\",rdate=?,rtime=? where rno=? and rid=?";

                                    statuscode="11";
                                }

                                db.execSQL(sql, new Object[]{str, strnew, String.valueOf(syuhrno), String.valueOf(syhid)});
                                db.close();
                                // The scroll position is saved before sendmchk so its reload
                                // returns to it.
                                listpos=mylistview.getFirstVisiblePosition();
                                sendmchk(syuhrno,syhid,statuscode);

                                sub1.editchk=1;
                                toastshow(message + " " + getText(R.string.all_message5).toString());
                            }
                        }
                    });
                }

                if(stabtn2!=null){

                    if(Xidstory_main.studentgubun==1){
                        stabtn2.setEnabled(false);
                    }else{
                        stabtn2.setEnabled(true);
                    }

                    if(stabtn2.getText().equals(getText(R.string.sub3_string17).toString())||stabtn2.getText().equals(getText(R.string.sub3_string18).toString())){
                        stabtn2.setTextColor(Color.parseColor("#33a2c5"));
                        stabtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
                    }else{
                        stabtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn15));
                        stabtn2.setTextColor(Color.parseColor("#ffffff"));
                    }

                    final Button finalStabtn = stabtn2;
                    final String finalSyuhrno = syuhrno;
                    // Same rules as the first button, applied to this button's label.
                    stabtn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String st=f.gethstatus();

                            if(st.equals("21")||st.equals("22")||st.equals("23")||st.equals("24")||st.equals("OUT")){
                                return;
                            }
                            if(f.gethstatus().equals("2")){
                                toastshow(getText(R.string.all_message9).toString());
                            }else{

                                SQLiteDatabase db = openOrCreateDatabase("xid_menu",
                                        Context.MODE_PRIVATE, null);

                                String strnew, str;
                                long now = System.currentTimeMillis();

                                SimpleDateFormat dateform = new SimpleDateFormat(
                                        "yyyy년 MM월 dd일", Locale.KOREA);
                                SimpleDateFormat dateform2 = new SimpleDateFormat(
                                        "HH시 mm분", Locale.KOREA);

                                Date day = new Date(now);

                                str = dateform.format(day);
                                strnew = dateform2.format(day);

                                String sql;
                                String message;
                                String statuscode;

                                // Label 17 gives "12", label 18 gives "13", anything else "11".
                                if (finalStabtn.getText().equals(
                                        getText(R.string.sub3_string17).toString())) {
                                    message =getText(R.string.sangse_string7).toString();
                                    sql = "update roll_book_user2 set rstatus=\"12\",rdate=?,rtime=? where rno=? and rid=?";
                                    statuscode="12";
                                } else if (finalStabtn.getText().equals(
                                        getText(R.string.sub3_string18).toString())) {
                                    message = getText(R.string.sub3_string18).toString();
                                    sql = "update roll_book_user2 set rstatus=\"13\",rdate=?,rtime=? where rno=? and rid=?";
                                    statuscode="13";
                                } else {
                                    message = getText(R.string.sub3_string19).toString();
                                    sql = "update roll_book_user2 set rstatus=\"11\",rdate=?,rtime=? where rno=? and rid=?";

                                    statuscode="11";
                                }

                                // The local row is updated first, then the change goes to the
                                // server, whose reply drives the reload.
                                db.execSQL(sql, new Object[]{str, strnew, String.valueOf(finalSyuhrno), String.valueOf(syhid)});
                                db.close();
                                listpos=mylistview.getFirstVisiblePosition();
                                sendmchk(finalSyuhrno,syhid,statuscode);

                                sub1.editchk=1;
                                toastshow(message + " " + getText(R.string.all_message5).toString());
                            }
                        }
                    });
                }
				// In image mode the profile photo of the row's student is loaded, except in the
				// indi views where the header shows the photo.
				if(Xidstory_main.viewgubun.equals("image")){
                    if(!gubun.equals("indi")&&!gubun.equals("indistu")){
                        try{
                            ImageView img=(ImageView)v.findViewById(R.id.profileimage);
                            String url=getResources().getString(R.string.imageurl)+String.valueOf(f.gethid());

                            if(img!=null){
                                Picasso.with(sangse.this).load(url).into(img);
                            }
                        }catch(Exception e){

                        }
                    }
                }
				
				if(name_sun!=null){
					// Row numbers start at 1.
					name_sun.setText(Integer.toString(position+1));
				}
				
				if(name_name!=null){
					name_name.setText(f.gethname());

                    // Outside the indi views, a grey line with department and grade and a red line
                    // with etcinfo are appended to the name; each span starts at index 1 so the
                    // leading newline keeps the default colour.
                    if(!f.getdept().equals("")&&!gubun.equals("indi")&&!gubun.equals("indistu")){
                        String nametext="\n"+f.getdept()+"  "+f.getgrade();

                        SpannableStringBuilder builder = new SpannableStringBuilder(nametext);
                        builder.setSpan(
                                new ForegroundColorSpan(Color.parseColor("#878787")),
                                1,
                                nametext.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        name_name.append(builder);

                    }

                    if(f.getetcinfo()!=null&&!f.getetcinfo().equals("")&&!f.getetcinfo().equals("null")&&!gubun.equals("indi")&&!gubun.equals("indistu")){
                        String nametext="\n"+f.getetcinfo();

                        SpannableStringBuilder builder = new SpannableStringBuilder(nametext);
                        builder.setSpan(
                                new ForegroundColorSpan(Color.parseColor("#ff0000")),
                                1,
                                nametext.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        name_name.append(builder);
                    }


				}
				
				if(name_state!=null){
                    // The memo line is hidden when the memo is "0", "", "1" or "null".
                    if(f.gethsayu().equals("0")||f.gethsayu().equals("")||f.gethsayu().equals("1")||f.gethsayu().equals("null")){
                        ln_line.setVisibility(View.GONE);
                    }else{
                        ln_line.setVisibility(View.VISIBLE);
                    }
					name_state.setText(getText(R.string.sangse_string6).toString()+" : " + f.gethsayu());
				}

                Bitmap as_img1 = BitmapFactory.decodeResource(getResources(), R.drawable.auto_save_icon);
                Bitmap as_img2 = BitmapFactory.decodeResource(getResources(), R.drawable.passive_save_icon);



                    // Status "2" shows the auto_save_icon, "12" the passive_save_icon, and any
                    // other status hides the icon.
                    if (f.gethstatus().equals("2")) {
                        as_image.setVisibility(View.VISIBLE);
                        as_image.setImageBitmap(as_img1);
                    }else if(f.gethstatus().equals("12")){
                        as_image.setVisibility(View.VISIBLE);
                        as_image.setImageBitmap(as_img2);
                    }
                    else {
                        as_image.setVisibility(View.GONE);
                    }


				// Used in every mode except chkch; the label and click action depend on the
				// status, and students get a disabled button with no listener attached.
				if(stabtn!=null){
					
					stabtn.setFocusable(false);

                    if(Xidstory_main.studentgubun==1){
                        stabtn.setEnabled(false);
                    }else{
                        stabtn.setEnabled(true);
                    }

                    // "NONE", "0", "1", "11" and "21" get white text on imagebtn15, labelled
                    // sub3_string21 for "NONE" and sub3_string19 otherwise; a tap sends "12".
                    if(f.gethstatus().equals("NONE")||f.gethstatus().equals("0")||f.gethstatus().equals("1")||f.gethstatus().equals("11")||f.gethstatus().equals("21")){

                        stabtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn15));
                        stabtn.setTextColor(Color.parseColor("#ffffff"));
                        stabtn.setEnabled(true);

                        if(f.gethstatus().equals("NONE")){
                            stabtn.setText(getText(R.string.sub3_string21).toString());
                        }else{
                            stabtn.setText(getText(R.string.sub3_string19).toString());
                        }

                        if (Xidstory_main.studentgubun == 0 || Xidstory_main.studentgubun == 2) {
                            final String finalSyuhrno1 = syuhrno;


                            stabtn.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    String st=f.gethstatus();
                                    Log.e("hstatus",st);
                                    // Rows with "21" pass the branch above but stop here, so their
                                    // button does nothing when tapped.
                                    if(st.equals("21")||st.equals("22")||st.equals("23")||st.equals("24")||st.equals("OUT")){
                                        return;
                                    }

                                    // editchk 0 shows a toast saying changes are not allowed at
                                    // this time; otherwise the group's scode and time ranges are
                                    // read from roll_book_subject into local arrays before the
                                    // change is sent.
                                    if (editchk(finalSyuhrno1)==0) {
                                        toastshow("출결정보를 변경할수 있는 시간이 아닙니다.");
                                    } else {
                                        SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                                        Cursor csdcode=db.rawQuery("select sdcode from roll_book_subject where scode=?",new String[]{String.valueOf(classid)});
                                        csdcode.moveToFirst();

                                        if(csdcode.getCount()>0){
                                            Cursor cz=db.rawQuery("select scode,sstarttime,sendtime from roll_book_subject where sgubun='rollbook' and sdcode=? order by sstarttime",new String[]{String.valueOf(csdcode.getString(0))});
                                            cz.moveToFirst();
                                            String cods[];
                                            String times1[];

                                            if(cz.getCount()>0){
                                                cods=new String[cz.getCount()];
                                                times1=new String[cz.getCount()];

                                                for(int pp=0;pp<cz.getCount();pp++){
                                                    cods[pp]=cz.getString(0);
                                                    String st1=cz.getString(1).substring(0, 2)+":"+cz.getString(1).substring(2,4);
                                                    String st2=cz.getString(2).substring(0, 2)+":"+cz.getString(2).substring(2,4);
                                                    times1[pp]=st1+" ~ "+st2;
                                                    cz.moveToNext();
                                                }
                                            }
                                        }

                                        // editchk is asked again with f.gethrno(), the same value
                                        // as finalSyuhrno1, so a change is sent only when this
                                        // second call also returns 1.
                                        int bbb=editchk(f.gethrno());
                                        String sel="0";
                                        if(bbb==1){
                                            sel="1";
                                        }

                                        if(sel.equals("1")){
                                            listpos=mylistview.getFirstVisiblePosition();
                                            sendmchk(f.gethrno(),f.gethid(),"12");
                                            sub1.editchk=1;
                                        }
                                    }
                                }
                            });//출결정보 변경
                        }
                    }else if(f.gethstatus().equals("3")||f.gethstatus().equals("13")||f.gethstatus().equals("23")){
                        String finalSyuhrno3 = syuhrno;

                        stabtn.setEnabled(true);
                        stabtn.setTextColor(Color.parseColor("#33a2c5"));
                        stabtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
                        stabtn.setText(getText(R.string.sub3_string18).toString());

                        if (Xidstory_main.studentgubun == 0 || Xidstory_main.studentgubun == 2) {
                            stabtn.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    String st=f.gethstatus();

                                    if(st.equals("21")||st.equals("22")||st.equals("23")||st.equals("24")||st.equals("OUT")){
                                        return;
                                    }

                                    if (editchk(finalSyuhrno3)==0) {
                                        toastshow("출결정보를 변경할수 있는 시간이 아닙니다.");
                                    } else {
                                        SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                                        Cursor csdcode=db.rawQuery("select sdcode from roll_book_subject where scode=?",new String[]{String.valueOf(classid)});
                                        csdcode.moveToFirst();

                                        if(csdcode.getCount()>0){
                                            Cursor cz=db.rawQuery("select scode,sstarttime,sendtime from roll_book_subject where sgubun='rollbook' and sdcode=? order by sstarttime",new String[]{String.valueOf(csdcode.getString(0))});
                                            cz.moveToFirst();
                                            String cods[];
                                            String times1[];

                                            if(cz.getCount()>0){
                                                cods=new String[cz.getCount()];
                                                times1=new String[cz.getCount()];

                                                for(int pp=0;pp<cz.getCount();pp++){
                                                    cods[pp]=cz.getString(0);
                                                    String st1=cz.getString(1).substring(0, 2)+":"+cz.getString(1).substring(2,4);
                                                    String st2=cz.getString(2).substring(0, 2)+":"+cz.getString(2).substring(2,4);
                                                    times1[pp]=st1+" ~ "+st2;
                                                    cz.moveToNext();
                                                }
                                            }
                                        }

                                        int bbb=editchk(f.gethrno());
                                        String sel="0";
                                        if(bbb==1){
                                            sel="1";
                                        }

                                        if(sel.equals("1")){
                                            listpos=mylistview.getFirstVisiblePosition();
                                            sendmchk(f.gethrno(),f.gethid(),"11");
                                            sub1.editchk=1;
                                        }

                                    }
                                }
                            });
                        }
                    }else if(f.gethstatus().equals("4")||f.gethstatus().equals("14")||f.gethstatus().equals("24")) {
                        String finalSyuhrno2 = syuhrno;
                        stabtn.setEnabled(true);
                        stabtn.setTextColor(Color.parseColor("#33a2c5"));
                        stabtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
                        stabtn.setText(getText(R.string.sub3_string22).toString());

                        if (Xidstory_main.studentgubun == 0 || Xidstory_main.studentgubun == 2) {
                            stabtn.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    String st=f.gethstatus();

                                    if(st.equals("21")||st.equals("22")||st.equals("23")||st.equals("24")||st.equals("OUT")){
                                        return;
                                    }

                                    if (editchk(finalSyuhrno2)==0) {
                                        toastshow("출결정보를 변경할수 있는 시간이 아닙니다.");
                                    }else{

                                        SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                                        Cursor csdcode=db.rawQuery("select sdcode from roll_book_subject where scode=?",new String[]{String.valueOf(classid)});
                                        csdcode.moveToFirst();

                                        if(csdcode.getCount()>0){
                                            Cursor cz=db.rawQuery("select scode,sstarttime,sendtime from roll_book_subject where sgubun='rollbook' and sdcode=? order by sstarttime",new String[]{String.valueOf(csdcode.getString(0))});
                                            cz.moveToFirst();
                                            String cods[];
                                            String times1[];

                                            if(cz.getCount()>0){
                                                cods=new String[cz.getCount()];
                                                times1=new String[cz.getCount()];

                                                for(int pp=0;pp<cz.getCount();pp++){
                                                    cods[pp]=cz.getString(0);
                                                    String st1=cz.getString(1).substring(0, 2)+":"+cz.getString(1).substring(2,4);
                                                    String st2=cz.getString(2).substring(0, 2)+":"+cz.getString(2).substring(2,4);
                                                    times1[pp]=st1+" ~ "+st2;
                                                    cz.moveToNext();
                                                }
                                            }
                                        }


                                        int bbb=editchk(f.gethrno());
                                        String sel="0";
                                        if(bbb==1){
                                            sel="1";
                                        }

                                        if(sel.equals("1")){
                                            listpos=mylistview.getFirstVisiblePosition();
                                            sendmchk(f.gethrno(),f.gethid(),"11");
                                            sub1.editchk=1;
                                        }

                                    }
                                }
                            });
                        }
                    }else if(f.gethstatus().equals("OUT")){
                        stabtn.setEnabled(true);
                        stabtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn15));
                        stabtn.setTextColor(Color.parseColor("#ffffff"));
                        stabtn.setText("학적변동");

                        if (Xidstory_main.studentgubun == 0 || Xidstory_main.studentgubun == 2) {

                            stabtn.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                }
                            });
                        }
                    }
					else {

                        String finalSyuhrno4 = syuhrno;
                        stabtn.setEnabled(true);
                        stabtn.setTextColor(Color.parseColor("#33a2c5"));
                        stabtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
                        stabtn.setText(getText(R.string.sub3_string17).toString());

                        if (Xidstory_main.studentgubun == 0 || Xidstory_main.studentgubun == 2) {

                            stabtn.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    String st=f.gethstatus();

                                    if(st.equals("21")||st.equals("22")||st.equals("23")||st.equals("24")||st.equals("OUT")){
                                        return;
                                    }

                                    if (editchk(finalSyuhrno4)==0) {
                                        toastshow("출결정보를 변경할수 있는 시간이 아닙니다.");
                                    } else {
                                        SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                                        Cursor csdcode=db.rawQuery("select sdcode from roll_book_subject where scode=?",new String[]{String.valueOf(classid)});
                                        csdcode.moveToFirst();

                                        if(csdcode.getCount()>0){
                                            Cursor cz=db.rawQuery("select scode,sstarttime,sendtime from roll_book_subject where sgubun='rollbook' and sdcode=? order by sstarttime",new String[]{String.valueOf(csdcode.getString(0))});
                                            cz.moveToFirst();
                                            String cods[];
                                            String times1[];

                                            if(cz.getCount()>0){
                                                cods=new String[cz.getCount()];
                                                times1=new String[cz.getCount()];

                                                for(int pp=0;pp<cz.getCount();pp++){
                                                    cods[pp]=cz.getString(0);
                                                    String st1=cz.getString(1).substring(0, 2)+":"+cz.getString(1).substring(2,4);
                                                    String st2=cz.getString(2).substring(0, 2)+":"+cz.getString(2).substring(2,4);
                                                    times1[pp]=st1+" ~ "+st2;
                                                    cz.moveToNext();
                                                }
                                            }
                                        }

                                        int bbb=editchk(f.gethrno());
                                        String sel="0";
                                        if(bbb==1){
                                            sel="1";
                                        }

                                        if(sel.equals("1")){
                                            listpos=mylistview.getFirstVisiblePosition();
                                            sendmchk(f.gethrno(),f.gethid(),"13");
                                            sub1.editchk=1;
                                        }
                                    }
                                }
                            });
                        }
                    }
				}
				
			}
			// The same view is returned whether it was inflated here or recycled.
			return v;
		}
	}

}
