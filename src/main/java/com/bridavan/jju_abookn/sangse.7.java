package com.bridavan.jju_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

public class sangse extends Activity implements View.OnTouchListener {
	static String classid, classname, gubun, rnolist[][];
	static Button sub1btn;
	ProgressDialog dlgProgress;
	kisa shinc;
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
						ClassJson = jobj.getJSONObject("rollbooksang").getString("sugang_attend_kind");
						
						Log.e("조회", ClassJson);
						
						
						long now1 = System.currentTimeMillis();
						Date date1 = new Date(now1);
						SimpleDateFormat CurYearFormat = new SimpleDateFormat("HH시 mm분", Locale.KOREA);
						String strCurYear = CurYearFormat.format(date1);

						SQLiteDatabase db = openOrCreateDatabase("xid_menu",MODE_PRIVATE,null); 
						db.execSQL("create table if not exists roll_book_subject_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,"+"sno TEXT,"+"scode TEXT,"+"sname TEXT,"+"spid TEXT,"+"spname TEXT,"+"sclassroom TEXT,"+"sweek TEXT,"+"sstarttime TEXT,"+"sendtime TEXT,"+"sstartdate TEXT,"+"senddate TEXT,"+"sclass TEXT,"+"sgubun TEXT,"+"sdcode TEXT,"+"policy TEXT,"+"detail TEXT,"+"pro_id TEXT,"+"pro_devicegubun TEXT,"+"pro_deviceid TEXT,"+"pro_macid TEXT,"+"pro_macname TEXT);");
						Cursor c = db.rawQuery("select * from roll_book_subject_stu where  sno=?", new String[] { String.valueOf(chkswin) });
						String detailstr = "", scode = "",sminntime="",smaxntime="";
						int cntsu = 0;
						c.moveToFirst();
						c.getCount();
						
						if (c.getCount() > 0) {
							
							do {
								
								detailstr = c.getString(16);		
								scode = c.getString(14);	
	
								 String [] detailarr = detailstr.split(",");
								 	
								 Log.e("detailarr0", detailarr[0]);
								 Log.e("detailarr5", detailarr[5]);
								 if(detailarr[0].equals("12") || detailarr[0].equals("17") || detailarr[5].equals("1")) {
									 cntsu = 1;
									 
								 }
									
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
						
						if(cntsu==0) {
							sub1btn.setEnabled(false);
						} else {
							sub1btn.setEnabled(true);
						}
						
						if(ClassJson.equals("NONE") || ClassJson.equals("0") || ClassJson.equals("1") || ClassJson.equals("11") || ClassJson.equals("21") || ClassJson.equals("31")) {
							if(cntsu==1) sub1btn.setEnabled(true);	
						}else if(ClassJson.equals("5") || ClassJson.equals("35")){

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
		        finish();
		    }
		});
		return;
	}
	// Returns 1-3 for the matching window of arrset[9] (4 from the fallback check), plus 10 near the end of class
	public static int Sugang_Time_Chk(String nowday, String nowstime, String endstendtime, String setset) {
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
				diff = NowDate2.getTime() - FirstDate.getTime(); 
				diff2 = NowDate2.getTime() - EndDate.getTime(); 
				diff3 = EndDate.getTime() - FirstDate.getTime();
				
				int diff_int = (int) (diff / 60 / 1000); //Min
				int diff2_int = (int) (diff2 / 60 / 1000); //Min
				int diff3_int = (int) (diff3 / 60 / 1000); //Min
				
				if(LateTime6 == 60) {
					LateTime6 = diff3_int; 
				}
				if(LateTime8 <= 0) {
					LateTime8 = 0;
				}
				
				if((diff_int>LateTime1)&&(LateTime2>=diff_int)) {
					retint = 1;
				} else {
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
				
				if(diff2_int > LateTime7) {
					if(diff2_int <= LateTime8) {
						retint = retint + 10;
					}
				}
			}
		} catch(Exception ex) {
			
		}
		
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
	
	public boolean get_internet() {
		try {
			ConnectivityManager conman=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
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

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}
	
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
		  private ArrayList<String> rnolist;
		  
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

	private class FeedAdapter extends ArrayAdapter<Feed> {
  
		private ArrayList<Feed> items;
		  
	    public FeedAdapter(Context context, int textViewResourceId,ArrayList<Feed> objects) {  
	        super(context, textViewResourceId, objects);   
	        this.items = objects;
	    }  
	}
	class Feed {
		  private String hrno;
		  private String hid;
		  private String hname;
		  private String hstatus;		  
		  private String hsayu;
		  private String dept;
		  private String grade;
		  private String etcinfo;
		  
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
}
