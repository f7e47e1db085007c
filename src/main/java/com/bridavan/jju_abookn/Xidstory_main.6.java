package com.bridavan.jju_abookn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Xidstory_main extends Activity implements
		SlideMenuInterface.OnSlideMenuItemClickListener, View.OnTouchListener, SensorEventListener {

	public static PersistentCookieStore myCookieStoremain;
	public static String xidid = "";
	public static long logouttime;
	Handler beconechk;
	public static String hyear = "";
	public static String hsemester = "";
	static ArrayList<EditRuleClass> m_edit;
	static ArrayList<EditTimeClass> m_time;
	static String studentdate = "";

	SQLiteDatabase db;	ProgressDialog dlgProgress;	kisa shinc;
	//1월(2학기이면 2월도) 날짜의 연도를 학년도 다음 해로 보정
	public static String maindatechk(String time) {
		String daytime = "";		daytime = time;
		if (hyear != null && !hyear.equals(""))		{
			if(daytime.length()==8){
			if (daytime.substring(4, 6).equals("01")) {		daytime = Integer.toString((Integer.parseInt(hyear)+1)) + daytime.substring(4,8);	}
			else if(daytime.substring(4, 6).equals("02"))	{
				if(!(hsemester.equals("1")) &&(!hsemester.equals("10"))) 	  	{
					daytime = Integer.toString((Integer.parseInt(hyear)+1)) + daytime.substring(4,8);}
			}
			}
			else if(daytime.length()==10){
				if (daytime.substring(5, 7).equals("01")) {		daytime = Integer.toString((Integer.parseInt(hyear)+1)) + daytime.substring(4,10);	}
				else if(daytime.substring(5, 7).equals("02")) 	{
					if(!(hsemester.equals("1")) &&(!hsemester.equals("10"))) 	  	{
						daytime = Integer.toString((Integer.parseInt(hyear)+1)) + daytime.substring(4,10);
					}
				}
				}
		}
		return daytime;
	}
	//수정/입력 가능 여부 체크 (1 가능, 0 불가)
	public static int maineditchk(String num)	{
		int intreturn = 0;		EditTimeClass etc = null;
		int intmage;
		if(m_time==null)	{		intreturn = 0;	}
		else {		for (intmage = 0; intmage < m_time.size(); intmage++) {
				EditTimeClass mm = m_time.get(intmage);
				if (mm.getsugang_week_info_num().equals(num))	{	etc = mm;	}
			}
			if(etc==null)	{		Log.e("chk", "1");  return 0;	}
			if(etc.getis_complete()!=null){	if(etc.getis_complete().equals("1"))	{return 0;} 			}
			
			if(m_edit.size()<3)	{		Log.e("chk","2");  return 0;	}
			EditRuleClass e1 = null;		EditRuleClass e2 = null;		EditRuleClass e3 = null;
			for (int i = 0; i < m_edit.size(); i++) {
				EditRuleClass tt = m_edit.get(i);
				if (tt.getcurrent_modify_date_num().equals("1")) {
					e1 = tt;
				}
				if (tt.getcurrent_modify_date_num().equals("2")) {
					e2 = tt;
				}
				if (tt.getcurrent_modify_date_num().equals("3")) {
					e3 = tt;
				}
			}

			if(e1==null ||e2==null || e3==null)	{	Log.e("chk","3");	return 0;}
			else {
				long now = System.currentTimeMillis();	final Date date = new Date(now);		SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);		String formatDate = sdfNow.format(date);
				String sdday = etc.getrdate();
				Calendar cal = Calendar.getInstance();		cal.set(Calendar.YEAR, Integer.parseInt(sdday.substring(0, 4)));		cal.set(Calendar.MONTH, Integer.parseInt(sdday.substring(4, 6)) - 1);		cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(sdday.substring(6, 8)));

				if(Integer.parseInt(formatDate)>=Integer.parseInt(e3.getmodify_start_date()) && Integer.parseInt(formatDate)<=Integer.parseInt(e3.getmodify_end_date())) 	{
					if (Integer.parseInt(formatDate) >= Integer.parseInt(e2.getmodify_start_date())
							&& Integer.parseInt(formatDate) <= Integer.parseInt(e2.getmodify_end_date()) && 
							Integer.parseInt(etc.getrdate()) >= Integer.parseInt(e2.getmodify_sugang_start_date())
							&& Integer.parseInt(etc.getrdate()) <= Integer.parseInt(e2.getmodify_sugang_end_date())) 	{
						intreturn = 1;		Log.e("chk","4");
					}
					else if(e1.getmodify_start_date().equals("1"))	{		Log.e("chk","55");		intreturn =1;			}
					else if(e1.getmodify_start_date().equals("2")) {
						cal.add(Calendar.DATE,Integer.parseInt(e1.getmodify_end_date()));
						SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");		String ck  = fmt.format(cal.getTime());
						if(Integer.parseInt(formatDate)>=Integer.parseInt(etc.getrdate()) && Integer.parseInt(formatDate)<=Integer.parseInt(ck))	{
							intreturn=1;			Log.e("chk","6");
						}
						else {intreturn=0;			Log.e("chk","7");}
					}
					else if(e1.getmodify_start_date().equals("3")) {
						int dayNum = cal.get(Calendar.DAY_OF_WEEK);
						int endday = 0;
						int t = Integer.parseInt(e1.getmodify_sugang_start_date())-dayNum;
						if(t<0){ endday += (t+7);} else endday += t;
						cal.add(Calendar.DATE,(endday+(Integer.parseInt(e1.getmodify_end_date())*7)));
						SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");		String ck  = fmt.format(cal.getTime());
						if(Integer.parseInt(formatDate)>=Integer.parseInt(etc.getrdate()) && Integer.parseInt(ck)>=Integer.parseInt(formatDate))	{
							intreturn=1;			Log.e("chk","8");
						}
						else {intreturn=0;			Log.e("chk","9");}	
					}
					else if(e1.getmodify_start_date().equals("4")) {
						if(Integer.parseInt(formatDate)>=Integer.parseInt(etc.getrdate()) && Integer.parseInt(formatDate)<=Integer.parseInt(e1.getmodify_sugang_end_date())){
							intreturn=1;			Log.e("chk","10");
						}
						else {intreturn = 0; Log.e("chk","11");}						
					}
					else	{intreturn = 0; Log.e("chk","12");}
				}
				else if(Integer.parseInt(formatDate) >= Integer.parseInt(e2.getmodify_start_date())
						&& Integer.parseInt(formatDate) <= Integer.parseInt(e2.getmodify_end_date()))	{
					if(Integer.parseInt(etc.getrdate()) >= Integer.parseInt(e2.getmodify_sugang_start_date())
						&& Integer.parseInt(etc.getrdate()) <= Integer.parseInt(e2.getmodify_sugang_end_date()))	{
						Log.e("chk","13"); intreturn = 1;
					}
					else intreturn = 0;
				}
				else	{intreturn = 0; Log.e("chk","15");}
			}
		}
		return intreturn;
	}
	public void getstudenttime()	{
		if (!xidid.equals("") && myCookieStoremain != null) 		{
		long now = System.currentTimeMillis();	final Date date = new Date(now);		SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);		String formatDate = sdfNow.format(date);		
		if("1111".equals(studentdate))		{
			int dayNum = 0;
			db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);	db.execSQL("create table if not exists roll_book_subject_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,policy TEXT,detail TEXT,pro_id TEXT,pro_devicegubun TEXT,pro_deviceid TEXT,pro_macid TEXT,pro_macname TEXT);");
			db.execSQL("create table if not exists imsi_user_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,scode TEXT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,sugang_department_name TEXT,sugang_grade TEXT,sugang_order TEXT,policy TEXT,detail TEXT);");

			Calendar c1 = Calendar.getInstance();	dayNum = c1.get(Calendar.DAY_OF_WEEK);
			long now2 = System.currentTimeMillis();	final Date date2 = new Date(now2);		SimpleDateFormat sdfNow2 = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);		formatDate = sdfNow2.format(date2);
			SimpleDateFormat sdfNow23 = new SimpleDateFormat("HHmm", Locale.KOREA);		String formatDate2 = sdfNow23.format(date2);

			String sql = "select sendtime,policy from roll_book_subject_stu";
			Cursor c8=db.rawQuery(sql, null);			c8.moveToFirst();
			int nn =0;
			for(int k=0; k<c8.getCount(); k++)	{
				if(Integer.parseInt(formatDate2)<=Integer.parseInt(c8.getString(0)))
				{		nn = nn + 1;
				}	
				c8.moveToNext();
			}
			c8.close();		db.close();
			if(nn!=0)			{
				listshow_stu();
				beconechk.sendEmptyMessage(0);
			}
			gettimetable();

		}	
		else		{
			String url = MainURL(getApplicationContext(),"") + "today_week_attend_detail";
			// post방식으로
			RequestParams mparams = new RequestParams();		JSONObject jso = new JSONObject();
			String jsonString = "";	try {	jsonString=shinc.sencrypt(jso.toString());	} catch (UnsupportedEncodingException e1) {		e1.printStackTrace();	}
			Log.e("jso", jso.toString());
			mparams.put("key", jsonString);
			AsyncHttpClient client = new AsyncHttpClient();					
			client.setCookieStore(myCookieStoremain);		client.setTimeout(25000);
			client.post(url, mparams, new AsyncHttpResponseHandler()
			{					
				@Override					
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)					{
					if(dlgProgress!=null && dlgProgress.isShowing())					{						dlgProgress.dismiss();						removeDialog(1);
					}					toastshow(getText(R.string.all_message1).toString());
				}
				@Override					
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {					
					if(dlgProgress!=null && dlgProgress.isShowing()){dlgProgress.dismiss();removeDialog(1);}											
					String response="";
					if(responseBody!=null)
					{						try {						response = shinc.sdecrypt(new String(responseBody));						} catch (UnsupportedEncodingException e) {						e.printStackTrace();
						} 
					}
					else response = "";
					if(response.equals("")) toastshow(getText(R.string.all_message1).toString());
					try					{						
						JSONObject jsonobj = new JSONObject(response);
						JSONObject a = jsonobj.getJSONObject("xidedu"); 
						String b = a.getString("xmsg");
						if(b.equals("NoLogin"))
						{							if((System.currentTimeMillis()-logouttime)> 10000)
							{
								logouttime = System.currentTimeMillis();
								Log.e("loginactivity3","3333");
								Intent intent = new Intent(getApplicationContext(),loginActivity.class);
								intent.putExtra("mode", "prelogin");
								startActivity(intent);
							}
						}
						if(b.equals("Ok"))
						{
							JSONArray jsonary = jsonobj.getJSONArray("rollbook");
							int num = jsonary.length();
							db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
							db.execSQL("drop table if exists roll_book_subject_stu");
							db.execSQL("drop table if exists imsi_user_stu");
							db.execSQL("create table if not exists roll_book_subject_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,policy TEXT,detail TEXT,pro_id TEXT,pro_devicegubun TEXT,pro_deviceid TEXT,pro_macid TEXT,pro_macname TEXT);");
							db.execSQL("create table if not exists imsi_user_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,scode TEXT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,sugang_department_name TEXT,sugang_grade TEXT,sugang_order TEXT,policy TEXT,detail TEXT);");
							Log.e("shin_stu", response);
							long now = System.currentTimeMillis();	final Date date = new Date(now);		SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
							Calendar c1 = Calendar.getInstance();	int dayNum2 = c1.get(Calendar.DAY_OF_WEEK);	dayNum2 = dayNum2-1;
							long now2 = System.currentTimeMillis();	final Date date2 = new Date(now2);		SimpleDateFormat sdfNow2 = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);		
							SimpleDateFormat sdfNow23 = new SimpleDateFormat("HHmm", Locale.KOREA);		
							String formatDate2 = sdfNow23.format(date2);	String formatDate = sdfNow2.format(date2);studentdate = formatDate;
							Log.e("length_stu",Integer.toString(num));
							int nn =0;
							for(int i=0; i<num; i++)	{	String policy = jsonary.getJSONObject(i).getString("week_attend_policy");	String detail = jsonary.getJSONObject(i).getString("week_attend_detail");															
								Log.e("sugang_date",jsonary.getJSONObject(i).getString("sugang_date"));
								if(!(jsonary.getJSONObject(i).getString("sugang_date")).equals("0000"))	{
									{
										String starttime = jsonary.getJSONObject(i).getString("sugang_starttime");	String endtime = jsonary.getJSONObject(i).getString("sugang_endtime");
										String starttime2 = starttime;	String endtime2 = endtime;
										if(!(jsonary.getJSONObject(i).getString("sugang_modified_starttime")).equals("0000")) 	{										starttime2 = jsonary.getJSONObject(i).getString("sugang_modified_starttime");	}
										if(!(jsonary.getJSONObject(i).getString("sugang_modified_endtime")).equals("0000")) 	{												endtime2 = jsonary.getJSONObject(i).getString("sugang_modified_endtime");	}	
										String weektime = jsonary.getJSONObject(i).getString("sugang_week_info_num");String sugangno = jsonary.getJSONObject(i).getString("sugang_order");
										String sub = jsonary.getJSONObject(i).getString("sugang_code"); String[] sub2 = sub.split("-"); 
										String insinfonum = jsonary.getJSONObject(i).getString("sugang_info_num");
										if(Integer.parseInt(formatDate2)<=Integer.parseInt(endtime2))nn = nn + 1;
										// 과목코드의 마지막 "-" 구간을 잘라냄
										if(sub2.length>0) {
											sub = sub2[0];
											for(int q=1; q<sub2.length-1; q++)	{
												sub = sub+"-"+sub2[q];}		
											}
										if(detail == null) detail = "0,0,0,0,0,0,0,0,0,0,0,0";
										if(detail!=null)	{
											if(detail.split(",").length<12) detail = "0,0,0,0,0,0,0,0,0,0,0,0";
										}
										String[] detail2 = detail.split(",");
										JSONArray jsonary3 = jsonobj.getJSONArray("rollbookuser");
										String muser_id = ""; String device_gubun = ""; String device_id = ""; String mac_id = ""; String mac_name = ""; 
										for(int j=0; j<jsonary3.length(); j++)	{
											if(insinfonum.equals(jsonary3.getJSONObject(j).getString("sugang_info_num")))	{
												JSONArray aas = jsonary3.getJSONObject(j).getJSONArray("deviceInfoList");
												if(aas.length()!=0){
													muser_id = aas.getJSONObject(0).getString("muser_id");	device_gubun = aas.getJSONObject(0).getString("device_gubun");
													device_id = aas.getJSONObject(0).getString("device_id");	mac_id = aas.getJSONObject(0).getString("mac_id"); mac_name = aas.getJSONObject(0).getString("mac_name");
												}
											}
										}
										String classroom = "";		String sql = "select sclassroom from roll_book_subject where scode=?";
										Cursor c8=db.rawQuery(sql, new String[] { jsonary.getJSONObject(i).getString("sugang_code") });			c8.moveToFirst();
										for(int k=0; k<c8.getCount(); k++)	{
											classroom = c8.getString(0);
											c8.moveToNext();
										}
										c8.close();	if(jsonary.getJSONObject(i).getString("sugang_modified_class_room")!=null) {if(!(jsonary.getJSONObject(i).getString("sugang_modified_class_room")).equals("null")) classroom = jsonary.getJSONObject(i).getString("sugang_modified_class_room"); }
										db.execSQL("insert into roll_book_subject_stu(sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate,sclass,sgubun,sdcode,policy,detail,"
												+ "pro_id,pro_devicegubun,pro_deviceid,pro_macid,pro_macname) "
												+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
												new Object[] { weektime, jsonary.getJSONObject(i).getString("sugang_code"), jsonary.getJSONObject(i).getString("sugang_name"), jsonary.getJSONObject(i).getString("professor_id"),
												jsonary.getJSONObject(i).getString("professor_name"), classroom,
												Integer.toString(dayNum2), starttime2, endtime2,
												"", "", jsonary.getJSONObject(i)
												.getString("sugang_class"),
												"rollbook", sub + "-" + detail2[11] + "-" + sugangno, policy, detail,
												muser_id, device_gubun, device_id, mac_id, mac_name });
												Log.e("qq", "insert into roll_book_subject_stu(sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate,sclass,sgubun,sdcode,policy,detail,"
														+ "pro_id,pro_devicegubun,pro_deviceid,pro_macid,pro_macname) "
														+"values(\""+weektime+"\",\""+jsonary.getJSONObject(i).getString("sugang_code")+"\",\""+jsonary.getJSONObject(i).getString("sugang_name")+"\",\""+jsonary.getJSONObject(i).getString("professor_id")+"\",\""
														+jsonary.getJSONObject(i).getString("professor_name")+"\",\""+classroom
														+ "\",\""+Integer.toString(dayNum2)+"\",\""+starttime2+"\",\""+endtime2+"\",\""
														+ ""+"\",\""+"" + "\",\"" + jsonary.getJSONObject(i)
														.getString("sugang_class")
														+ "\",\"rollbook" + "\",\"" + sub + "-" + detail2[11] + "-" + sugangno+"\",\""+policy+"\",\""+detail
														+ "\",\"" + muser_id +"\",\"" + device_gubun +"\",\"" + device_id +"\",\"" + mac_id +"\",\"" + mac_name
														+ "\");");
											}
											
									}
								}
							db.close();
							if(nn!=0)			{
								listshow_stu();
								beconechk.sendEmptyMessage(0);
							}
							gettimetable();
						}
					} catch (JSONException e)		{
						Log.e("shin",e.getMessage());					}										
				}					
			});				
		}	
	}
	}
	
}
