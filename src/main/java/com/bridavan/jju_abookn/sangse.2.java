package com.bridavan.jju_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.MySSLSocketFactory;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sangse extends Activity implements View.OnTouchListener {
	static int chksu=0;
	static int chchk=1;
	static int ggchk=1;
	static int ghchk=1;
	static int michk=1;
	ProgressDialog dlgProgress;
	static TextView inditext;
	static ListView mylistview;
	static LinearLayout studline,allline,indiline,indiimageline,memoline;
	static ImageView indiimage;
	static ArrayList<Feed> m_orders;
	static FeedAdapter m_adapter;
	static TextView maintext1,maintext2,maintext3,maintext4,memotext;
	static String gubun;
	static Button backbutton;
	static Button homebutton;
	static Button homebutton1;
	static Button homebutton2;
	static Button memobutton;
	static Button sub1btn;
	static CheckBox secheck;
	static Button statusbtna;
	static Button statusbtnb;
	static Button statusbtnc;
	public static ImageLoader imageLoader;
	static int listpos;
	static int reloadchk=0;
	kisa shinc;
	static boolean[] checkpv;
	static String uid;
	static String suganginfonum="";
	static String sugangstudentid="";
	Handler beconechk;

	static ArrayList<STUFeed> stu_orders;

		/** Called when the activity is first created. */
		 @Override
		 protected void onCreate(Bundle savedInstanceState) {
		        super.onCreate(savedInstanceState); 
		        setContentView(R.layout.sangse);
		        
		       
		        if (Build.VERSION.SDK_INT >= 29) {
		    		ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
		    			Insets systemBars =insets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
		    			v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
		    			return insets;
		    		});
		    	}
		        
		        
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
	            memoline.setVisibility(View.GONE);
	            allline.setVisibility(View.GONE);

	            indiline=(LinearLayout)findViewById(R.id.indiline);
	            indiline.setVisibility(View.GONE);
	            indiimageline=(LinearLayout)findViewById(R.id.indiimageline);
	            indiimageline.setVisibility(View.GONE);

	            inditext=(TextView)findViewById(R.id.inditext);
	            indiimage=(ImageView)findViewById(R.id.indiimage);
	            
	            secheck=(CheckBox)findViewById(R.id.secheck);
	            statusbtna=(Button)findViewById(R.id.statusbtna);
	            statusbtnb=(Button)findViewById(R.id.statusbtnb);
	            statusbtnc=(Button)findViewById(R.id.statusbtnc);
	            
	            secheck.setButtonDrawable ( R.drawable.mychkbox );
	    		
	            homebutton1=(Button)findViewById(R.id.homebutton1);
	            if(Xidstory_main.studentgubun==1){
		    		homebutton1.setVisibility(View.GONE);
		    		}else {
		    			homebutton1.setVisibility(View.VISIBLE);
		    			
		    		}
	            
           	 
	            chchk=1;
	            ggchk=1;
	            ghchk=1;
	            michk=1;
	           
	            
	            homebutton1.setOnClickListener(new View.OnClickListener() {
	          	    @Override
	          	    public void onClick(View view) {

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
	          	    	listshowindi_stu();
	          	    chksu=0;beconechk.removeMessages(0);beconechk.sendEmptyMessageDelayed(0, 100);  
                               }
                    });
				
				stu_orders = new ArrayList<STUFeed>(1);
				
				sub1btn=(Button)findViewById(R.id.sub1btn);
				sub1btn.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						
						
						for (int i=0; i < stu_orders.size(); i++) {
							
							
							STUFeed spo = stu_orders.get(i);
							String sdate= spo.getst();
							String edate= spo.getet();
							Date date = new Date(System.currentTimeMillis()-300000);
							SimpleDateFormat simpleDate = new SimpleDateFormat("HHmm", java.util.Locale.KOREA);  
							String htime = simpleDate.format(date);
							Date date0 = new Date(System.currentTimeMillis()+300000);
							String atime0 = simpleDate.format(date0);
							Log.e("atime0",atime0);
							Log.e("htime",htime);
							
							if(Integer.parseInt(sdate)<=Integer.parseInt(atime0)&&Integer.parseInt(edate)>=Integer.parseInt(htime)&&spo.getpolicy().equals("1")){
								
								Intent mv = new Intent(getApplicationContext(), chsangstunew2.class);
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
				
				listpos=0;
        		 reloadchk=0;
	            shinc=new kisa();
	            
	            
				backbutton.setOnClickListener(new View.OnClickListener() {
	          	    @Override
	          	    public void onClick(View view) {

	          	    	finish();

                               }
                    });
				

				statusbtna.setOnClickListener(new View.OnClickListener() {
	          	    @Override
	          	    public void onClick(View view) {
	          	    	
	          	    	JSONArray rnolist=new JSONArray();
	          	    	JSONArray stuidarr=new JSONArray();
	          	    	String selectedrno="";
	          	    	String selectedstuid="";
	          	    	for (int i=0; i < m_orders.size(); i++) {
	          	    		for (int gi=0; gi < (m_orders.size()/m_orders.size()); gi++) {
	          	    		
	      					if (checkpv[i]){
	      	    	    	Feed po = m_orders.get(i);
	      	    	    	if(editchk(po.gethrno())==1)
	      	    	    	{
	      	    	    		if(!selectedrno.equals(po.gethrno())){
	      	    	    		rnolist.put(po.gethrno());selectedrno=po.gethrno();}
	      	    	    		if(!selectedstuid.equals(po.gethid())){
	      	    	    		stuidarr.put(po.gethid());selectedstuid=po.gethid();}
	      	    	    	}
					}
	          	    		}
	          	    		}
						if(rnolist.length()==0||stuidarr.length()==0){
							toastshow(getText(R.string.all_message12).toString());
							return;
						}
						
						listpos=mylistview.getFirstVisiblePosition();
				    	  String mweek="";
				    	  if(gubun.indexOf("season_")!=-1){mweek="season_";}
	          	    	String URL = Xidstory_main.MainURL(getApplicationContext(),"")+mweek+"sendmchk3";
	          	    	String apikey = "";
	          	    	RequestParams params = new RequestParams();
	          	    	JSONObject xidlevel = new JSONObject();
						try {
				    		xidlevel.put("drnoList",rnolist);
				    		xidlevel.put("dridList",stuidarr);
				    		xidlevel.put("dstatus","12");
				    		xidlevel.put("dsayu","0");

				    	} catch (JSONException e) {
				    		e.printStackTrace();
				    	}
						Log.e("보내:",xidlevel.toString());
						try {
							apikey = shinc.sencrypt(xidlevel.toString());
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						params.put("key", apikey);

						AsyncHttpClient client = new AsyncHttpClient();

						try {
							KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
							trustStore.load(null, null);

							MySSLSocketFactory sf = new MySSLSocketFactory(trustStore);
							sf.setHostnameVerifier(MySSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);   
							client.setSSLSocketFactory(sf);
						} catch (Exception e1) {
							e1.printStackTrace();
						}

						client.setCookieStore(Xidstory_main.myCookieStoremain);
						client.setTimeout(25000);
						showDialog(1);
						client.post(URL, params, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
								// called when response HTTP status is "200 OK"
           String re = "";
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
					        			   for(int i=0;i<checkpv.length;i++){
			         					    	    checkpv[i] = false;
			       						}
					        			   
					        			}else if (gubun.equals("indistu"))
					        			{
					        				listshowindi();
					        			}
					        			sub1.editchk=1;

										}else{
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
								finish();
							}
						});
	          	    
				
                                  }
                    });

				
				
				statusbtnb.setOnClickListener(new View.OnClickListener() {
	          	    @Override
	          	    public void onClick(View view) {
	          	    	
	          	    	JSONArray rnolist=new JSONArray();
	          	    	JSONArray stuidarr=new JSONArray();
	          	    	String selectedrno="";
	          	    	String selectedstuid="";
	          	    	for (int i=0; i < m_orders.size(); i++) {
	          	    		for (int gi=0; gi < (m_orders.size()/m_orders.size()); gi++) {
	          	    		
	      					if (checkpv[i]){
	      	    	    	Feed po = m_orders.get(i);
	      	    	    	if(editchk(po.gethrno())==1)
	      	    	    	{
	      	    	    		if(!selectedrno.equals(po.gethrno())){
	      	    	    		rnolist.put(po.gethrno());selectedrno=po.gethrno();}
	      	    	    		if(!selectedstuid.equals(po.gethid())){
	      	    	    		stuidarr.put(po.gethid());selectedstuid=po.gethid();}
	      	    	    	}
					}
	          	    		}
	          	    		}
						if(rnolist.length()==0||stuidarr.length()==0){
							toastshow(getText(R.string.all_message12).toString());
							return;
						}
						
						listpos=mylistview.getFirstVisiblePosition();
				    	  String mweek="";
				    	  if(gubun.indexOf("season_")!=-1){mweek="season_";}
	          	    	String URL = Xidstory_main.MainURL(getApplicationContext(),"")+mweek+"sendmchk3";
	          	    	String apikey = "";
	          	    	RequestParams params = new RequestParams();
	          	    	JSONObject xidlevel = new JSONObject();
						try {
				    		xidlevel.put("drnoList",rnolist);
				    		xidlevel.put("dridList",stuidarr);
				    		xidlevel.put("dstatus","13");
				    		xidlevel.put("dsayu","0");

				    	} catch (JSONException e) {
				    		e.printStackTrace();
				    	}
						Log.e("보내:",xidlevel.toString());
						try {
							apikey = shinc.sencrypt(xidlevel.toString());
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						params.put("key", apikey);

						AsyncHttpClient client = new AsyncHttpClient();

						try {
							KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
							trustStore.load(null, null);

							MySSLSocketFactory sf = new MySSLSocketFactory(trustStore);
							sf.setHostnameVerifier(MySSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);   
							client.setSSLSocketFactory(sf);
						} catch (Exception e1) {
							e1.printStackTrace();
						}

						client.setCookieStore(Xidstory_main.myCookieStoremain);
						client.setTimeout(25000);
						showDialog(1);
						client.post(URL, params, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
								// called when response HTTP status is "200 OK"

           String re = "";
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
					        			   for(int i=0;i<checkpv.length;i++){
			         					    	    checkpv[i] = false;
			       						}
					        			   
					        			}else if (gubun.equals("indistu"))
					        			{
					        				listshowindi();
					        			}
					        			sub1.editchk=1;

										}else{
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
								finish();
							}
						});
	          	    
				
                                  }
                    });



				
				
				statusbtnc.setOnClickListener(new View.OnClickListener() {
	          	    @Override
	          	    public void onClick(View view) {
	          	    	
	          	    	JSONArray rnolist=new JSONArray();
	          	    	JSONArray stuidarr=new JSONArray();
	          	    	String selectedrno="";
	          	    	String selectedstuid="";
	          	    	for (int i=0; i < m_orders.size(); i++) {
	          	    		for (int gi=0; gi < (m_orders.size()/m_orders.size()); gi++) {
	          	    		
	      					if (checkpv[i]){
	      	    	    	Feed po = m_orders.get(i);
	      	    	    	if(editchk(po.gethrno())==1)
	      	    	    	{
	      	    	    		if(!selectedrno.equals(po.gethrno())){
	      	    	    		rnolist.put(po.gethrno());selectedrno=po.gethrno();}
	      	    	    		if(!selectedstuid.equals(po.gethid())){
	      	    	    		stuidarr.put(po.gethid());selectedstuid=po.gethid();}
	      	    	    	}
					}
	          	    		}
	          	    		}
						if(rnolist.length()==0||stuidarr.length()==0){
							toastshow(getText(R.string.all_message12).toString());
							return;
						}
						
						listpos=mylistview.getFirstVisiblePosition();
				    	  String mweek="";
				    	  if(gubun.indexOf("season_")!=-1){mweek="season_";}
	          	    	String URL = Xidstory_main.MainURL(getApplicationContext(),"")+mweek+"sendmchk3";
	          	    	String apikey = "";
	          	    	RequestParams params = new RequestParams();
	          	    	JSONObject xidlevel = new JSONObject();
						try {
				    		xidlevel.put("drnoList",rnolist);
				    		xidlevel.put("dridList",stuidarr);
				    		xidlevel.put("dstatus","11");
				    		xidlevel.put("dsayu","0");

				    	} catch (JSONException e) {
				    		e.printStackTrace();
				    	}
						Log.e("보내:",xidlevel.toString());
						try {
							apikey = shinc.sencrypt(xidlevel.toString());
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						params.put("key", apikey);

						AsyncHttpClient client = new AsyncHttpClient();

						try {
							KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
							trustStore.load(null, null);

							MySSLSocketFactory sf = new MySSLSocketFactory(trustStore);
							sf.setHostnameVerifier(MySSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);   
							client.setSSLSocketFactory(sf);
						} catch (Exception e1) {
							e1.printStackTrace();
						}

						client.setCookieStore(Xidstory_main.myCookieStoremain);
						client.setTimeout(25000);
						showDialog(1);
						client.post(URL, params, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
								// called when response HTTP status is "200 OK"

           String re = "";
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
					        			   for(int i=0;i<checkpv.length;i++){
			         					    	    checkpv[i] = false;
			       						}
					        			   
					        			}else if (gubun.equals("indistu"))
					        			{
					        				listshowindi();
					        			}
					        			sub1.editchk=1;

										}else{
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
								finish();
							}
						});
	          	    
				
                                  }
                    });
				
				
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
	  						 m_adapter.notifyDataSetChanged();
	  						 mylistview.setSelection(listpos);
	  						 Log.e("선택수:",Integer.toString(intchcnt));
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
				
				memobutton.setOnClickListener(new View.OnClickListener() {
	          	    @Override
	          	    public void onClick(View view) {

	          	    	
	          	AlertDialog.Builder alert_confirm = new AlertDialog.Builder(sangse.this);
	        			alert_confirm.setTitle("메모");
	        			 alert_confirm.setMessage(getText(R.string.chmsg_str2).toString());
				         
	        		     // Set an EditText view to get user input 
	        		     final EditText input = new EditText(sangse.this);
	        		     input.setText(memotext.getText().toString());
	        		     alert_confirm.setView(input);
				         


	        			 alert_confirm.setNeutralButton("확인", new DialogInterface.OnClickListener() { 
	        			 public void onClick(DialogInterface dialog, int which) {
	        				 final String value = input.getText().toString();
	        				 String URL = Xidstory_main.MainURL(getApplicationContext(),"")+"etc_professor_write_sugang_info";
       	   	          	    	String apikey = "";
       	   	          	    	RequestParams params = new RequestParams();
       	   	          	    	JSONArray infolist=new JSONArray();

       	   	          	    	infolist.put(suganginfonum);
       	   	          	    	JSONArray stuidarr=new JSONArray();

       	   	          	    	stuidarr.put(sugangstudentid);
       	   	               
       	   	          	    	JSONObject xidlevel = new JSONObject();
       								try {
       						    		xidlevel.put("sugang_info_numList",infolist);
       						    		xidlevel.put("dridList",stuidarr);
       						    		String an="";
       									try {
       										an = URLEncoder.encode(value, "utf-8");
       										xidlevel.put("dsayu",an);
       									} catch (UnsupportedEncodingException e) {
       										e.printStackTrace();
       									}

       						    	} catch (JSONException e) {
       						    		e.printStackTrace();
       						    	}
       								try {
										apikey = shinc.sencrypt(xidlevel.toString());
									} catch (UnsupportedEncodingException e1) {
										e1.printStackTrace();
									}
       								params.put("key", apikey);
       						
       								Log.e("vp",xidlevel.toString());
       								AsyncHttpClient client = new AsyncHttpClient();
       								try {
       									KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
       									trustStore.load(null, null);

       									MySSLSocketFactory sf = new MySSLSocketFactory(trustStore);
       									sf.setHostnameVerifier(MySSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);   
       									client.setSSLSocketFactory(sf);
       								} catch (Exception e1) {
       									e1.printStackTrace();
       								}

       								client.setCookieStore(Xidstory_main.myCookieStoremain);
       								client.setTimeout(25000);
       								try {
       									KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
       									trustStore.load(null, null);

       									MySSLSocketFactory sf = new MySSLSocketFactory(trustStore);
       									sf.setHostnameVerifier(MySSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);   
       									client.setSSLSocketFactory(sf);
       								} catch (Exception e) {
       									Log.e("shin",e.getMessage());
       								}

       						client.post(URL, params, new AsyncHttpResponseHandler() {
       							@Override
       							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                    String re = "";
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
													if(stuid.toString().equals("Ok"))
													{
														memotext.setText(value);										
													}
												} catch (JSONException e) {
													Log.e("shin",e.getMessage());
												}

												}
        							@Override
        							public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
        								
        							}
        						});      
							
         
	        			 }
	        			 }); 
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
	      
		 
				
				homebutton.setOnClickListener(new View.OnClickListener() {
	          	    @Override
	          	    public void onClick(View view) {

	          	    	if(Xidstory_main.viewgubun.equals("text")){
	          	    		Xidstory_main.viewgubun="image";
	          	    		homebutton.setText("Text");
	          	    		SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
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

	          	    	if (gubun.equals("week")||gubun.equals("season_week"))
	        			{
	        			   listshowweek();
	        			}else if (gubun.equals("indi")||gubun.equals("season_indi"))
	        			{
	        				if(Xidstory_main.viewgubun.equals("image")){

	    	                    indiimageline.setVisibility(View.VISIBLE);
	    	                    indiimage.setVisibility(View.VISIBLE);
	    	                    try{
	    	                    	String mURL=getResources().getString(R.string.imageurl)+uid;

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
	        				listshowindi();
	        			}
	        			
	
                              }
                   });
				
		 
		    //이미지 loader
		    
		         imageLoader=new ImageLoader(getApplicationContext());
		         
		         
		         // Every 10 seconds (students only) finds the lectures whose time window is current and checks them
		         beconechk = new Handler(Looper.getMainLooper()) {
		        		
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
		        			
		        			if(Xidstory_main.studentgubun==1){
		        			SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		        			db.execSQL("create table if not exists roll_book_subject_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,policy TEXT,detail TEXT,pro_id TEXT,pro_devicegubun TEXT,pro_deviceid TEXT,pro_macid TEXT,pro_macname TEXT);");										
		    				// 체크 데이터베이스 			
		    				db.execSQL("create table if not exists roll_book_subject_stu_chk(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,chk TEXT);");
		        			String selectQuery = "select sdcode,detail from roll_book_subject_stu group by sdcode,detail";
		            		
		            		
		            		Cursor cursor = db.rawQuery(selectQuery, null);
		    				cursor.moveToFirst();
		    				int j=cursor.getCount();
		            		String chklecno="",chkmsg="";
		    				for(int i=0;i<j;i++){
		    					selectQuery = "select * from roll_book_subject_stu where  sdcode=? and detail=? order by sstarttime";
		                		Cursor cursor0=  db.rawQuery(selectQuery, new String[]{String.valueOf(cursor.getString(0)), String.valueOf(cursor.getString(1))});
		                		
		                		cursor0.moveToFirst();
		        				int j0=cursor0.getCount();
		        				int chkcnt=0,sugangchk=0;String start_tempd="";String end_tempd="";String lecclcode="";
		        				 
		                        for(int i0=0;i0<j0;i0++){
		                        	
		                        	String chkno=cursor0.getString(15);
		                        	String[] chknos=cursor0.getString(16).split(",");
		                        	if(lecclcode.equals("")){lecclcode=cursor0.getString(1);}
		                    	
		                        	
		                        	cursor0.getString(3);
		                        	cursor0.getString(5);cursor0.getString(6);
		                        	start_tempd=cursor0.getString(8);end_tempd=cursor0.getString(9);
		                        	sugangchk=Sugang_Time_Chk("",cursor0.getString(8),cursor0.getString(9),cursor0.getString(16));
		                        	
		                          	if(sugangchk==0){
		                          		
		                          	}else{
	                            	   
		                       		   chkcnt++;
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
		         	 
		                    chksu++;
		                    
		        		     
		                    Log.e("chksu",Integer.toString(chksu));
		                    
		                              }
		                          cursor.moveToNext();
		    			
		    				}
		    				cursor.close();
			    			db.close();
		        			getchchk(chklecno,chkmsg);
		        	   }
		        			beconechk.sendEmptyMessageDelayed(0, 10000);
		        	     }
		        		};
		        		
		}
   
	
}
