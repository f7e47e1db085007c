package com.bridavan.jju_abookn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sangsenew extends Activity implements View.OnTouchListener{
	static String[] sclasslist;
	static String gubun,classid,uname,uid;
	ProgressDialog dlgProgress;
	static MyExpandableListAdapter m_adapter_sangse;//기본 adapter
	private int groupStatus[];//Expandable listview 상태확인 변수
	static ArrayList<Feed_Sangse> m_orders;//group 데이터 array List
	static ArrayList<Feed_Sangse> m_ordersc;//child 데이터 array List
	kisa shinc;
	static ExpandableListView mylistview;
	static int michk=1;//미체크 여부 1이면 표시 0이면 표시안함
	static int chchk=1;//출석 체크 여부 1이면 표시 0이면 표시안함
	static int ghchk=1;//결석 체크 여부 1이면 표시 0이면 표시안함
	static int ggchk=1;//지각 체크 여부 1이면 표시 0이면 표시안함
	static TextView inditext,maintext2,memotext;//개인 화면 표시 변수
	static ImageView indiimage;
	static LinearLayout indiline;//개인 화면 배경 layout
	static String defaulttext="";
	static String suganginfonum="",sugangstudentid="";//출석부 정보
	static int reloadchk=0,listpos=0;//reset 정보 체크 0은 리스트 받아서 expand all, 1일때는 기존꺼 사용
	static boolean[] checkpv,checkchildpv;//체크여부 true이면 체크 false이면 아님

	public void listshowindi(){//개인별 출석 리스트 출력을 위한 통합 service
		indiline.setVisibility(View.VISIBLE);
		if(Xidstory_main.viewgubun.equals("image")== true){
			indiimage.setVisibility(View.VISIBLE);
			try{
			String imageurl=getResources().getString(R.string.imageurl) + uid;
			Picasso.with(this).load(imageurl).into(indiimage);
			}catch(Exception ex){
				
			}
		}else{
			indiimage.setVisibility(View.GONE);
		}
		defaulttext=uname;
		inditext.setText(defaulttext);
		maintext2.setText("");
		if(get_internet()){
			return;
		}
		String conne1wiki="";
		if(gubun.equals("indistu")){
			conne1wiki="season_sangseindi_student";//학생용 url
		}else if(gubun.equals("season_indi")){
			conne1wiki="season_sangseindi";
		}else{
			conne1wiki="sangseindi2";
		}
		String totlaURL=Xidstory_main.MainURL(getApplicationContext(), "")+ conne1wiki;
		Log.e("url",totlaURL);
		JSONArray ja=new JSONArray();
		ja.put(sclasslist[0]);
		for(int ihj=1;ihj<sclasslist.length;ihj++){
			ja.put(sclasslist[ihj]);
		}
		RequestParams params_temp = new RequestParams();
		JSONObject job=new JSONObject();
		String returnVal = "";
		try {
			  job.put("dridList", ja);
			  if(Xidstory_main.studentgubun!=1){
			  job.put("duser_id", uid);
			  }
			} catch (JSONException  e) {
			  e.printStackTrace();
			}
		Log.e("parm",job.toString());
		try {
			returnVal = shinc.sencrypt(job.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params_temp.put("key",returnVal);
		AsyncHttpClient client_temp = new AsyncHttpClient();
		client_temp.setCookieStore(Xidstory_main.myCookieStoremain);
		client_temp.setTimeout(25000);
		client_temp.post(totlaURL, params_temp, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int i, Header[] headers,
					byte[] bytes, Throwable throwable) {
				if (dlgProgress != null && dlgProgress.isShowing()) {
					dlgProgress.dismiss();
					removeDialog(1);
				}
				String xmsg=getText(R.string.all_message1).toString();
				toastshow(xmsg);
				finish(); 
			}
			@Override
			public void onSuccess(int statusCode, Header[] headerArray,
					byte[] entity) {
				if (dlgProgress != null && dlgProgress.isShowing()) {
					dlgProgress.dismiss();
					removeDialog(1);
				}
				String str_result="";
				if (entity != null) {
					try {
						str_result=shinc.sdecrypt(new String(entity));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						str_result="";
					}
				}
				if(str_result.equals(""))
					toastshow(getText(R.string.all_message1).toString());
				Log.e("re31", str_result);
				try {
					JSONObject jsonObject = new JSONObject(str_result);
					JSONObject xidlogin = jsonObject.getJSONObject("xidedu");
					String xmsg = xidlogin.getString("xmsg");
					
					if(xmsg.toString().equals("NoLogin") && System.currentTimeMillis()-Xidstory_main.logouttime > 10*1000){
						Xidstory_main.logouttime=System.currentTimeMillis();
						   Intent intent = new Intent(getApplicationContext(),
							      loginActivity.class);
							    intent.putExtra("mode", "prelogin");
							 
							    startActivity(intent);
					}
					if (xmsg.toString().equals("Ok")) {
						m_orders = new ArrayList<Feed_Sangse>(1);
						if (m_orders != null)
							m_orders.clear();
						m_ordersc = new ArrayList<Feed_Sangse>(1);
						if (m_ordersc != null)
							m_ordersc.clear();
						
						JSONArray tmpweek=jsonObject.getJSONArray("rollbookweek");
						int alldata=tmpweek.length();
						// db open and initialize
						SQLiteDatabase db = openOrCreateDatabase("xid_menu",     
					            0,
					            null);
						db.beginTransaction();
						for(int pi1=0; pi1<alldata;pi1++){
							db.execSQL("drop table if exists imsi_user1");
							db.execSQL("create table if not exists imsi_user1(sun INTEGER PRIMARY KEY AUTOINCREMENT,"+
								"sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,sugang_department_name TEXT,sugang_grade TEXT,sugang_order TEXT,etcinfo TEXT);");
							
							JSONArray xidEduInfoList = (tmpweek.getJSONObject(pi1).getJSONArray("sangseIndi2_AttendLogList")); 
							int all_ = xidEduInfoList.length();
							int chch;
							Log.e("all", Integer.toString(all_));
							// 구분값이 1이면 앞 8개, 2면 8번째부터 끝까지 사용
							if(gethonamdchk(classid)==1){
								chch=0;
								all_=8;
							}else if(gethonamdchk(classid)==2){
								chch=8;
							}else{
								chch=0;
							}
							for (int i = chch; i <  all_; i += 1) { 
									String sugang_date = (xidEduInfoList.getJSONObject(i).getString("sugang_date"));
									String sugang_modified_date;
									if(xidEduInfoList.getJSONObject(i).has("sugang_modified_date")){
									sugang_modified_date = (xidEduInfoList.getJSONObject(i).getString("sugang_modified_date"));
									}else{
									sugang_modified_date = "0000";
									}
									if(sugang_date!=null &&  sugang_date.length()>3){
										sugang_date=sugang_date.substring(0, 2)+"월 "+sugang_date.substring(2, 4)+"일";
									}
									if(!sugang_modified_date.equals("0000") && sugang_modified_date.length()>3){
										sugang_date=sugang_modified_date.substring(0, 2)+"월 "+sugang_modified_date.substring(2, 4)+"일";
									}
									sugang_date=xidEduInfoList.getJSONObject(i).getString("sugang_order")+getText(R.string.sangse_string1).toString()+" ( " + sugang_date + " )";
									suganginfonum=(xidEduInfoList.getJSONObject(i).getString("sugang_info_num"));
									sugangstudentid=uid;
									memotext.setText(xidEduInfoList.getJSONObject(i).getString("etc_professor_1").replaceAll("null", ""));
									Log.e("suganginfonum", suganginfonum);
									
									String sugang_order=xidEduInfoList.getJSONObject(i).getString("sugang_order");
									if(sugang_order!=null &&sugang_order.length()==1){
										sugang_order="0"+sugang_order;
									}
									String sugangkindv=(xidEduInfoList.getJSONObject(i).getString("sugang_attend_kind"));
									if(
											((sugangkindv.equals("2")|| sugangkindv.equals("12")|| sugangkindv.equals("22")|| sugangkindv.equals("92"))&& chchk==1)
											|| ((sugangkindv.equals("1")||sugangkindv.equals("11")||sugangkindv.equals("21")||sugangkindv.equals("91")||sugangkindv.equals("0")) && ghchk==1)
											|| ((sugangkindv.equals("3")|| sugangkindv.equals("13")|| sugangkindv.equals("23")|| sugangkindv.equals("93") ||sugangkindv.equals("4")|| sugangkindv.equals("14")||sugangkindv.equals("24")|| sugangkindv.equals("94")) && ggchk==1)
											|| (sugangkindv.equals("NONE") && michk==1)
									){
										db.execSQL("insert into imsi_user1(sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,sugang_order,etcinfo) values(?,?,?,?,?,?,?,?,?);",
											new Object[]{
											xidEduInfoList.getJSONObject(i).getString("sugang_week_info_num"), // sugang_week_info_num
											uid, //sugang_student_id
											sugang_date, //sugang_student_name
											xidEduInfoList.getJSONObject(i).getString("sugang_attend_kind"), //sugang_attend_kind
											xidEduInfoList.getJSONObject(i).getString("sugang_attend_memo").replaceAll("'", "`"), //sugang_attend_memo
											" ", //sugang_department_name
											" ", //sugang_grade
											sugang_order, //sugang_order
											"" //etcinfo
										});
									}
								}
							Cursor datatmp = db.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo from imsi_user1 order by sugang_order", null);
		                    datatmp.moveToFirst();
		                    if(datatmp.getCount() > 0){
		                     for( int i = 0; i < datatmp.getCount(); i++){
		                   	Feed_Sangse tmp1=new Feed_Sangse(datatmp.getString(0),datatmp.getString(1),datatmp.getString(2),datatmp.getString(3),datatmp.getString(4),datatmp.getString(5),datatmp.getString(6),datatmp.getString(7),"0","","");
		                   	Feed_Sangse tmp2=new Feed_Sangse(datatmp.getString(0),datatmp.getString(1),datatmp.getString(2),datatmp.getString(3),datatmp.getString(4),datatmp.getString(5),datatmp.getString(6),datatmp.getString(7),"0","","");
		                   	if(pi1==0){
		                   	m_orders.add(tmp1);//group 추가
		                   	}
		                   	m_ordersc.add(tmp2);//child 추가
		                   	datatmp.moveToNext();
		                     }
		                    }
		                    datatmp.close();
						}
						// db close
						db.setTransactionSuccessful();
						db.endTransaction();
						db.close();
						setListEvent();
						
						Log.e("group",Integer.toString(m_orders.size()));
						Log.e("child",Integer.toString(m_ordersc.size()));
						
						mylistview.setDividerHeight(1);
						mylistview.setAdapter(m_adapter_sangse);
						m_adapter_sangse.notifyDataSetChanged();
						if(reloadchk==0){
						groupStatus = new int[m_orders.size()];//expandable listview 초기화용
						checkpv=new boolean[m_orders.size()];//group 수만큼 체크박스 개수 설정
						checkchildpv=new boolean[m_ordersc.size()];
						reloadchk=1;
						for(int i2=0; i2<m_orders.size(); i2++){//expandable listview 초기화용
							mylistview.expandGroup(i2);
						}
						}
						inditext.setText(defaulttext+"\n"+suchkstr());
						for(int i3=0; i3<m_orders.size(); i3++){//listview expand 여부 저장된 값 비교후 expand 처리
							if ((groupStatus != null) && (groupStatus.length>i3) && (groupStatus[i3]==1)){
								mylistview.expandGroup(i3);
							}
						}
						mylistview.setSelection(listpos);
					}
				} catch (JSONException e) {
					Log.e("shinindi", e.getMessage());
				}
			}
		});//http 리스너 종료
	}//리스트 출력 끝
	public void chulmichk(String class1) {//출석 미달 여부 확인
		if(get_internet()){
			return;
		}
		String conne1wiki="";
		conne1wiki="student_chulmi_by_sugang_bundle_code";
		
		String totlaURL=Xidstory_main.MainURL(getApplicationContext(), "")+ conne1wiki;
		RequestParams params_temp = new RequestParams();
		JSONObject job=new JSONObject();
		String returnVal = "";
		try {
			  job.put("dclass",class1);
			} catch (JSONException  e) {
			  e.printStackTrace();
			}
		Log.e("보낸값",job.toString());
		try {
			returnVal = shinc.sencrypt(job.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params_temp.put("key",returnVal);
		AsyncHttpClient client_temp = new AsyncHttpClient();
		client_temp.setCookieStore(Xidstory_main.myCookieStoremain);
		client_temp.setTimeout(25000);
		client_temp.post(totlaURL, params_temp, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headerArray,
					byte[] entity) {
				if (dlgProgress != null && dlgProgress.isShowing()) {
					dlgProgress.dismiss();
					removeDialog(1);
				}
				String str_result="";
				if (entity != null) {
					try {
						str_result=shinc.sdecrypt(new String(entity));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				Log.e("re32", str_result);
				try {
					JSONObject jsonObject = new JSONObject(str_result);
					JSONObject xidlogin = jsonObject.getJSONObject("xidedu");
					String xmsg = xidlogin.getString("xmsg");
					if(xmsg.toString().equals("NoLogin") && System.currentTimeMillis()-Xidstory_main.logouttime > 10*1000){
						Xidstory_main.logouttime=System.currentTimeMillis();
						   Intent intent = new Intent(getApplicationContext(),
							      loginActivity.class);
							    intent.putExtra("mode", "prelogin");
							 
							    startActivity(intent);
					}
					if (xmsg.toString().equals("Ok")) {
						JSONArray xidEduInfoList = (jsonObject.getJSONArray("rollbook")); 
						if(xidEduInfoList.length()!=0){
						String noresult=(xidEduInfoList.getJSONObject(0).getString("chul_mi_num"));
						if(noresult.equals("9"))
							maintext2.setText(defaulttext+"\n> "+suchkstr()+"   출석미달");
						}
					}
				} catch (JSONException e) {
					Log.e("shin", e.getMessage());
				}
			}
			@Override
			public void onFailure(int i, Header[] headers,
					byte[] bytes, Throwable throwable) {
				if (dlgProgress != null && dlgProgress.isShowing()) {
					dlgProgress.dismiss();
					removeDialog(1);
				}
				String xmsg=getText(R.string.all_message1).toString();
				toastshow(xmsg);
				finish(); 
			}
		});//http 리스너 종료
	}//출석 미달 확인 끝
	
}
