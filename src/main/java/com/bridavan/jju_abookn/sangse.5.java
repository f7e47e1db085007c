package com.bridavan.jju_abookn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sangse extends Activity implements View.OnTouchListener {

	static int reloadchk = 0;
	
	static boolean[] checkpv;
	static ArrayList<Feed> m_orders = null;
	kisa shinc;
	 ProgressDialog dlgProgress;
	static FeedAdapter m_adapter;

	static String classid;
	static String roomno;
	static String uid;
	static String gubun;

	static String[] rnolist[];
	static String[] rdatelist[];
	static String[] rstimelist[];
	static String[] retimelist[];

	static String[] sclasslist;

	static String[] srno;

	static String defaulttext = "";

	static int listpos;
	static TextView maintext2;
	static LinearLayout memoline;
	static ListView mylistview;

	public void listshowchkch() {
		if (get_internet()==true)
		{

			
		}
		else
		{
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
				
								
														
								ydb.execSQL("drop table if exists imsi_user");
								ydb.execSQL("create table if not exists imsi_user(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,dept TEXT,grade TEXT,etcinfo TEXT);");															
								ydb.beginTransaction();
								
								JSONArray myjson = jsonresult.getJSONArray("rollbookweek");	
							
								int sanglen = myjson.length();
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

								Cursor imsi = ydb
										.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,dept,grade,etcinfo from imsi_user order by "+(Xidstory_main.sortkey.equals("1")?"sugang_student_id,sugang_student_name":"sugang_student_name,sugang_student_id"), null);
								imsi.moveToFirst();

								if (imsi.getCount() > 0) {
									for (int i = 0; i < imsi.getCount(); i++) {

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

	
	public void sendmchk(String rno,String sid,String mchk) {
		if (get_internet()==true)
		{

			
		}
		else
		{	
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

		
		if (srno.length==1)
		{
			srno[0] = rno;
		}
		
		JSONArray jsoncommentArray = new JSONArray();
		
		jsoncommentArray.put(srno[0]);
		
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
							if (xmsg.toString().equals("NoLogin"))
							{
								if ((System.currentTimeMillis() - Xidstory_main.logouttime) > 10000) {
									Xidstory_main.logouttime = System.currentTimeMillis();
									toastshow(getText(R.string.all_message4).toString());
								}
							}								
			
							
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
	
	public int editchk(String edittime) {
		return Xidstory_main.maineditchk(edittime);		
	}
	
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

						 Xidstory_main.m_time = new ArrayList<EditTimeClass>(1);
						// 각각 날짜별 내용이다.
						JSONObject timelist = jsonresult.getJSONObject("rollbooksang");
						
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
							
						JSONArray sngq = timelist.getJSONArray(sclasslist[i]);
						
						rnolisttemp = new String[sngq.length()];
						rdatelisttemp = new String[sngq.length()];
						rstimelisttemp = new String[sngq.length()];
						retimelisttemp = new String[sngq.length()];						
						
						for (int j=0;j < sngq.length();j++)
						{
							String sugang_week_info_num = jsonresult.getJSONObject("rollbooksang").getJSONArray(sclasslist[i]).getJSONObject(j).getString("sugang_week_info_num");
							String class_date = Xidstory_main.maindatechk(jsonresult.getJSONObject("rollbooksang").getJSONArray(sclasslist[i]).getJSONObject(j).getString("rdate"));
							String class_start_time = jsonresult.getJSONObject("rollbooksang").getJSONArray(sclasslist[i]).getJSONObject(j).getString("rstime");
							String class_end_time = jsonresult.getJSONObject("rollbooksang").getJSONArray(sclasslist[i]).getJSONObject(j).getString("retime");
							String sugang_order = 	jsonresult.getJSONObject("rollbooksang").getJSONArray(sclasslist[i]).getJSONObject(j).getString("sugang_order");
							String week_attend_policy = jsonresult.getJSONObject("rollbooksang").getJSONArray(sclasslist[i]).getJSONObject(j).getString("week_attend_policy");
							String week_attend_detail = jsonresult.getJSONObject("rollbooksang").getJSONArray(sclasslist[i]).getJSONObject(j).getString("week_attend_detail");
							jsonresult.getJSONObject("rollbooksang").getJSONArray(sclasslist[i]).getJSONObject(j).getString("is_interlock");
							
	
							
							if (week_attend_detail==null) week_attend_detail = "0,0,0,0,0,0,0,0,0,0,0,0";
							if (week_attend_detail!=null)
							{
								if (week_attend_detail.split(",").length < 12)
								{
									week_attend_detail = "0,0,0,0,0,0,0,0,0,0,0,0";
								}
								
							}
							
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
	
}
