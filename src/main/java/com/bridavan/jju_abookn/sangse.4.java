package com.bridavan.jju_abookn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.MySSLSocketFactory;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sangse extends Activity implements View.OnTouchListener{

	static String classid;
	static String uid;
	static String uname;
	static String gubun;
	static String suganginfonum="";
	static String sugangstudentid="";
	static String defaulttext = "";
	
	static FeedAdapter m_adapter;
	static ListView mylistview;

	static int reloadchk;
	static boolean[] checkpv;
	static int listpos;
	
	static ImageView indiimage;
	static LinearLayout indiline;
	static TextView inditext;
	static TextView maintext2;
	static TextView memotext;


	static ArrayList<Feed> m_orders;


	Handler beconechk;
	ProgressDialog dlgProgress;
	kisa shinc;
	
	public void listshowindi()
	{
		if (get_internet()) { 
		} else { 
	  			indiline.setVisibility(View.VISIBLE);
				
				if(Xidstory_main.viewgubun.equals("image"))//텍스트/사진 구분
				{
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
				inditext.setText(uname+"\n"+"출석: " + "0" + "  지각: " + "0" + "  결석: " + "0");
				maintext2.setText("");

					String paramApi = "sangseindi";
					if(gubun.equals("indistu"))paramApi = "season_sangseindi_student";
					else if(gubun.equals("season_indi"))paramApi = "season_sangseindi";
					else paramApi = "sangseindi";
					
					String ipAddress =  Xidstory_main.MainURL(getApplicationContext(),"") + paramApi;

					RequestParams params = new RequestParams();
					JSONObject jsonParam = new JSONObject();
			    	try {
					    	jsonParam.put("dclass", classid);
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
					// https 요청에서 모든 서버 인증서와 호스트명을 허용
			        try {
			            KeyStore trustStore = KeyStore.getInstance(KeyStore
			                    .getDefaultType());
			            trustStore.load(null, null);

			            MySSLSocketFactory socketFactory = new MySSLSocketFactory(
			                    trustStore);
			            socketFactory
			                    .setHostnameVerifier(MySSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);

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
											db.execSQL("create table if not exists imsi_user1(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,sugang_department_name TEXT,sugang_grade TEXT,etcinfo TEXT,sugang_order TEXT);");
											db.beginTransaction();
											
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
										    	
												suganginfonum = array.getJSONObject(i).getString("sugang_info_num");
												sugangstudentid = array.getJSONObject(i).getString("sugang_student_id");
												memotext.setText(array.getJSONObject(i).getString("etc_professor_1").replaceAll("null",""));
												
												Log.e("suganginfonum",suganginfonum);
										    	String imsiorder = array.getJSONObject(i).getString("sugang_order");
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
									        		 m_orders.add(feed);
									        		 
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
											
											inditext.setText(defaulttext+"\n"+"출석: " + Integer.toString(hojicnt) + "  지각: " + Integer.toString(jagackcnt) + "  결석: " + Integer.toString(gyulddcnt));
											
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
										}
									} catch (JSONException e) {
										Log.e("shin", e.getMessage());
									}
								}
						});
		}
	}
	
	public void listshowindi_stu(){		
		defaulttext = uname;
		inditext.setText(uname);
		maintext2.setText("");
    	if (get_internet()) { 
    	} else { 

			defaulttext = "> " + uname + " "+ getText(R.string.sangse_string2).toString();
			maintext2.setText("> " + uname + " "+ getText(R.string.sangse_string2).toString());

			String paramApi = "";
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
			// https 요청에서 모든 서버 인증서와 호스트명을 허용
	        try {
	            KeyStore trustStore = KeyStore.getInstance(KeyStore
	                    .getDefaultType());
	            trustStore.load(null, null);

	            MySSLSocketFactory socketFactory = new MySSLSocketFactory(
	                    trustStore);
	            socketFactory
	                    .setHostnameVerifier(MySSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);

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
									
									if(gethonamdchk(classid)==1){startpoint=1;endpoint=8;}
									else if(gethonamdchk(classid)==2){startpoint=9;endpoint=16;}
									else {
										startpoint=1;endpoint=16;
									}
									
									
									long curday = System.currentTimeMillis();
									Date currentDate = new Date(curday); 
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
								    	
										if(weekstr == null || weekstr.equals("0000"))continue;

								    	sugangkind = rollbooksang.getString("sugang_order_"+Integer.toString(i)+"_kind");
								    	
										// 수업 종료 시각(MMddHHmm) 비교용
										String nowdate = "";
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
										
										if(sugangkind.equals("NONE") && Integer.parseInt(nowdate)<Integer.parseInt(curdaymonth))sugangkind = "0";//NONE이면서 날짜 지난 과거
										
								    	weekstr = Integer.toString(i) + getText(R.string.sangse_string1).toString() + " ( "+ weekstr + " )";
								    	
								    	Feed feed = new Feed(rollbooksang.getString("sugang_order_"+Integer.toString(i)),rollbooksang.getString("sugang_student_id"),weekstr,sugangkind,rollbooksang.getString("sugang_order_"+Integer.toString(i)+"_memo").replaceAll("'","`"),"","","");
								    	m_orders.add(feed);
								    	
								         if(sugangkind.equals("0") || sugangkind.equals("1") || sugangkind.equals("11") || sugangkind.equals("21"))gyulddcnt++;
								         if(sugangkind.equals("3") || sugangkind.equals("13") || sugangkind.equals("23"))jagackcnt++;
								         if(sugangkind.equals("2") || sugangkind.equals("12") || sugangkind.equals("22"))hojicnt++;
								    }
								    
								    getstudenttime();
									beconechk.sendEmptyMessage(0);
								    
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
}
