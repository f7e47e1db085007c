package com.bridavan.jju_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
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
import org.json.JSONException;
import org.json.JSONObject;

public class Xidstory_main extends Activity implements SlideMenuInterface.OnSlideMenuItemClickListener,
        View.OnTouchListener, SensorEventListener {
static Button sub1btn;
static Button sub2btn;
static TextView subtext5;

static String[] sclasslist;
static ArrayList<EditTimeClass> m_time;
public static ArrayList<String> list;
static ArrayList<STUFeed> pro_orders;
kisa shinc;
Handler beconechk;
public static String xidid = "";

public static PersistentCookieStore myCookieStoremain;

public static long logouttime;

public void listshow_pro(){

	SimpleDateFormat formatssss = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
	long now = System.currentTimeMillis();
	Date date = new Date(now);
	String subtime = formatssss.format(date);

	db= openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE,null);

	String sql3 = "drop table if exists roll_book_subject2";
	db.execSQL(sql3);

	sql3 ="create table if not exists roll_book_subject2(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT," +
			"sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT);";
	db.execSQL(sql3);
	Cursor csorss = db.rawQuery("select sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ,senddate,sclass,sgubun,sdcode from roll_book_subject where sgubun='rollbook' order by sweek,sstarttime", null);
	csorss.moveToFirst();
	for (int ik = 0; ik < csorss.getCount(); ik++) {

		for (int i = 0; i < m_time.size(); i++) {
			EditTimeClass etc = m_time.get(i);
			if (etc.getrdate().equals(subtime) && etc.getsugang_code().equals(csorss.getString(1))) {
				String sweek = etc.getsugang_order();//주차
				String stime = etc.getrstime();
				String etime = etc.getretime();

				String[] sugang_weekss = etc.getweek_attend_detail().split(",");
				String sss5 = "";

				if (sugang_weekss.length >= 5) {
					sss5 = sugang_weekss[11];
				} else {
					sss5 = "";
				}

				String sql = "insert into roll_book_subject2 (sno ,scode ,sname ,spid ,spname ,sclassroom ,sweek ,sstarttime ,sendtime ,sstartdate ," +
						"senddate,sclass,sgubun,sdcode) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
				db.execSQL(sql, new Object[]{String.valueOf(etc.getsugang_week_info_num()), String.valueOf(csorss.getString(1)), String.valueOf(csorss.getString(2)), String.valueOf(csorss.getString(3)), String.valueOf(csorss.getString(4)), String.valueOf(csorss.getString(5)),
						String.valueOf(csorss.getString(6)), String.valueOf(stime), String.valueOf(etime), String.valueOf(csorss.getString(9)), String.valueOf(csorss.getString(10)), String.valueOf(csorss.getString(11)), String.valueOf(csorss.getString(12)), csorss.getString(13) + "-" + sweek + "-" + sss5});
				Log.e("sql", sql);

			}
		}
		csorss.moveToNext();
	}
	csorss.close();
	db.close();

	pro_orders = new ArrayList<STUFeed>(1);
	pro_orders.clear();

	Calendar cal = Calendar.getInstance();
	int dayrrr = cal.get(Calendar.DAY_OF_WEEK) - 1;

	int colorinttt=-1;

	db=openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
	Cursor csor = db.rawQuery("select sdcode,count(*) from roll_book_subject2 where sgubun='rollbook' group by sdcode  order by sweek,sstarttime", null);
	csor.moveToFirst();
	int ik = 0;
	String sdcodes = "";
	int countvvv = csor.getCount();
	for (ik = 0; ik < countvvv; ik++) {
		int colorint = ik;
		//강의코드/강의명/요일/강의시간/강의실
		Cursor csor2 = db.rawQuery("select scode,sname,sweek ,sstarttime,sendtime,sclass,sdcode,sno,sclassroom from roll_book_subject2 where sgubun='rollbook' and sdcode=? order by sweek,sstarttime", new String[]{csor.getString(0)});
		csor2.moveToFirst();

		ArrayList<String> list = new ArrayList<String>();
		String sclass="";
		String weekattenddetail="";


		if (csor2.getCount() == 1) {

			String[] sugang_weekss = csor2.getString(6).split("-");

			String sugweek = csor2.getString(2);
			String sugstarttime = csor2.getString(3).substring(0, 2) + ":" + csor2.getString(3).substring(2, 4);
			String sugendtime = csor2.getString(4).substring(0, 2) + ":" + csor2.getString(4).substring(2, 4);
			String strss = "";

			if ((Integer.parseInt(sugweek) == dayrrr) && (colorinttt == -1)) {
				colorinttt = colorint;

			}

			if (sugweek.equals("1")) {
				strss = getText(R.string.sub3_string1).toString();
			}
			if (sugweek.equals("2")) {
				strss = getText(R.string.sub3_string2).toString();
			}
			if (sugweek.equals("3")) {
				strss = getText(R.string.sub3_string3).toString();
			}
			if (sugweek.equals("4")) {
				strss = getText(R.string.sub3_string4).toString();
			}
			if (sugweek.equals("5")) {
				strss = getText(R.string.sub3_string5).toString();
			}
			if (sugweek.equals("6")) {
				strss = getText(R.string.sub3_string6).toString();
			}
			if (sugweek.equals("7")) {
				strss = getText(R.string.sub3_string7).toString();
			}


			 sclasslist = new String[1];
			 String[] classtimelist = new String[1];

			list.add(csor2.getString(7));

			Cursor csorblah = db.rawQuery("select week_attend_policy,week_attend_detail from classtime2 where sugang_week_info_num=?", new String[]{csor2.getString(7)});

			csorblah.moveToFirst();
			if(csorblah.getCount()>0) {
				sclass = csorblah.getString(0);
				weekattenddetail = csorblah.getString(1);
			}
			else {
				sclass = "";
				weekattenddetail = "";
			}
			csorblah.close();

			sclasslist[0] = csor2.getString(0);
			classtimelist[0] = sugstarttime + " ~ " + sugendtime;

			if (!sdcodes.equals(csor2.getString(0))) {
				sdcodes = csor2.getString(0);
			}

			STUFeed feed = new STUFeed(csor2.getString(0)+"-"+csor2.getString(7), csor2.getString(1), strss, sugang_weekss[sugang_weekss.length-2] + "주차"+" (" + sugstarttime + " ~ " + sugendtime + ")" ,csor2.getString(8), "1", sclasslist, 0, sugweek, sclasslist, classtimelist, sclass,weekattenddetail,csor2.getString(3),csor2.getString(4), list);
			pro_orders.add(feed);

			Log.e("p15",csor2.getString(0)+"-"+csor2.getString(7)+","+ csor2.getString(1)+","+ strss+","+ sugang_weekss[sugang_weekss.length-2] + "주차"+" (" + sugstarttime + " ~ " + sugendtime + ")" +","+csor2.getString(5)+","+ "1"+","+ sclasslist+","+ "0"+","+ sugweek+","+ sclasslist+","+ classtimelist+","+csor2.getString(3)+","+csor2.getString(4)+","+ sclass+","+weekattenddetail);


		}
		else {

			String[] sugang_weekss = csor2.getString(6).split("-");
			String sugcode = csor2.getString(0);
			String sugname = csor2.getString(1);
			String sugweek = csor2.getString(2);
			String sugstarttime = csor2.getString(3).substring(0, 2) + ":" + csor2.getString(3).substring(2, 4);
			String sugendtime = csor2.getString(4).substring(0, 2) + ":" + csor2.getString(4).substring(2, 4);
			String sugclassroom = csor2.getString(8);

			String sils = csor2.getString(7);

			if ((Integer.parseInt(sugweek) == dayrrr) && (colorinttt == -1)) {
				colorinttt = colorint;

			}
			String strss = "";
			if (sugweek.equals("1")) {
				strss = getText(R.string.sub3_string1).toString();
			}
			if (sugweek.equals("2")) {
				strss = getText(R.string.sub3_string2).toString();
			}
			if (sugweek.equals("3")) {
				strss = getText(R.string.sub3_string3).toString();
			}
			if (sugweek.equals("4")) {
				strss = getText(R.string.sub3_string4).toString();
			}
			if (sugweek.equals("5")) {
				strss = getText(R.string.sub3_string5).toString();
			}
			if (sugweek.equals("6")) {
				strss = getText(R.string.sub3_string6).toString();
			}
			if (sugweek.equals("7")) {
				strss = getText(R.string.sub3_string7).toString();
			}


			 sclasslist = new String[csor2.getCount()];
			 String[] classtimelist = new String[csor2.getCount()];

			String sugstarttime_oo = csor2.getString(3);
			String sugendtime_oo = csor2.getString(4);

			Log.e("swin",csor2.getString(7));
			Cursor csorblah = db.rawQuery("select week_attend_policy,week_attend_detail from classtime2 where sugang_week_info_num=?", new String[]{csor2.getString(7)});

			csorblah.moveToFirst();
			if(csorblah.getCount()>0) {
				sclass = csorblah.getString(0);
				weekattenddetail = csorblah.getString(1);
			}
			else {
				sclass = "";
				weekattenddetail = "";
			}
			csorblah.close();



			// the shown end time is taken from the last row of the group
			for (int i = 0; i < csor2.getCount(); i++) {
				list.add(csor2.getString(7));

				sugendtime = csor2.getString(4).substring(0, 2) + ":" + csor2.getString(4).substring(2, 4);
				String sugstarttime2 = csor2.getString(3).substring(0, 2) + ":" + csor2.getString(3).substring(2, 4);
				String sugendtime2 = csor2.getString(4).substring(0, 2) + ":" + csor2.getString(4).substring(2, 4);
				sclasslist[i] = csor2.getString(0);
				classtimelist[i] = sugstarttime2 + " ~ " + sugendtime2;
				sugendtime_oo = csor2.getString(4);

				csor2.moveToNext();
			}

			if (!sdcodes.equals(sugcode)) {
				sdcodes = sugcode;
			}


			STUFeed feed = new STUFeed(sugcode+"-"+sils, sugname, strss, sugang_weekss[sugang_weekss.length-2] + "주차"+" (" + sugstarttime + " ~ " + sugendtime + ")", sugclassroom,"2",  sclasslist, 0, sugweek, sclasslist, classtimelist, sclass,weekattenddetail,sugstarttime_oo,sugendtime_oo, list);
			pro_orders.add(feed);

			Log.e("p16",sugcode+"-"+sils+","+ sugname+","+ strss+","+  sugang_weekss[sugang_weekss.length-2] + "주차"+" (" + sugstarttime + " ~ " + sugendtime + ")" +","+ sugclassroom+","+ "2"+","+ sclasslist+","+ "0"+","+ sugweek+","+ sclasslist+","+ classtimelist+","+ sclass+","+weekattenddetail+","+sugstarttime_oo+","+sugendtime_oo+","+ sclass+","+weekattenddetail);

		}
		csor2.close();

		csor.moveToNext();
	}
	csor.close();
	db.close();



	if(pro_orders.size()>0) {
		beconechk.sendEmptyMessage(0);
	}


}


public void getchchk(String yescode,String weekattend){

	Context   applicationContext = getApplicationContext();
	String tex   = "";
	String Full_url   = MainURL(applicationContext,tex)+"nos/absentstudentcheck";

	JSONObject json_cont    = null;
	String     params_key   = "";

	RequestParams params = new RequestParams();
	json_cont = new JSONObject();

	try {
		json_cont.put("duser_id", xidid);
		json_cont.put("drno", yescode);

	} catch (JSONException e) {
		e.printStackTrace();
	}
	try {
		params_key = shinc.sencrypt(json_cont.toString());
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}

	params.put("key", params_key);

	Log.e("보낸값",json_cont.toString());

	AsyncHttpClient client = new AsyncHttpClient();

	client.setCookieStore(myCookieStoremain);
	client.setTimeout(25000);
	client.post(Full_url, params, new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
			String string = "";
			if (arg2 != null) {
				try {
					string = shinc.sdecrypt(new String(arg2));

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if(string.equals("")) {
				toastshow(getText(R.string.all_message1).toString());
			}
			Log.e("받은값", string);
			try {

				JSONObject jObject = new JSONObject(string.toString());
				String xmsg = jObject.getJSONObject("xidedu").getString("xmsg");

				if(xmsg.toString().equals("NoLogin")){

					long systemtimes = System.currentTimeMillis();

					if((systemtimes - logouttime) > 10000)
					{
						logouttime=systemtimes;
						Intent intent = new Intent(getApplicationContext(), loginActivity.class);
						intent.putExtra("mode","prelogin");

						startActivity(intent);
					}
				}
				if (xmsg.toString().equals("Ok")) {
					JSONObject prdt = jObject.getJSONObject("rollbooksang");

					String sugang_attend_code=prdt.getString("sugang_attend_kind");



					Log.e("조회",sugang_attend_code);

					long now = System.currentTimeMillis();
					Date date = new Date(now);
					SimpleDateFormat sdf = new SimpleDateFormat("HH시 mm분", Locale.KOREA);
					String formatDate = sdf.format(date);

					subtext5.setText("출석현황은 " + formatDate + " 기준입니다.");

					if (sugang_attend_code.equals("NONE")) {
						Drawable imgd = getResources().getDrawable(R.drawable.mainmibtn);
						sub2btn.setBackgroundDrawable(imgd);
						sub1btn.setEnabled(true);
						if (weekattend.equals("1") || weekattend.equals("11")) {
							sub1btn.setVisibility(View.GONE);
						}
						else {
							sub1btn.setVisibility(View.VISIBLE);
						}
					}
					else if (sugang_attend_code.equals("2") || sugang_attend_code.equals("12") || sugang_attend_code.equals("22")) {
						Drawable imgd = getResources().getDrawable(R.drawable.maincsbtn);
						sub2btn.setBackgroundDrawable(imgd);

						sub1btn.setEnabled(false);
						sub1btn.setVisibility(View.GONE);
					}
					else if (sugang_attend_code.equals("3") || sugang_attend_code.equals("13") || sugang_attend_code.equals("23")) {
						Drawable imgd = getResources().getDrawable(R.drawable.mainggbtn);
						sub2btn.setBackgroundDrawable(imgd);

						sub1btn.setEnabled(false);
						sub1btn.setVisibility(View.GONE);

					}
					else if (sugang_attend_code.equals("4") || sugang_attend_code.equals("14") || sugang_attend_code.equals("24")) {
						Drawable imgd = getResources().getDrawable(R.drawable.mainjtbtn);
						sub2btn.setBackgroundDrawable(imgd);

						sub1btn.setEnabled(false);
						sub1btn.setVisibility(View.GONE);
					}
					else if (sugang_attend_code.equals("0") || sugang_attend_code.equals("1") || sugang_attend_code.equals("11") || sugang_attend_code.equals("21")) {
						Drawable imgd = getResources().getDrawable(R.drawable.maingsbtn);
						sub2btn.setBackgroundDrawable(imgd);

						sub1btn.setEnabled(true);
						sub1btn.setVisibility(View.VISIBLE);
					}



				}
			} catch (JSONException e) {
				Log.e("shin", e.getMessage());
			}
		}

		@Override
		public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
			toastshow(getText(R.string.all_message1).toString());

			finish();
		}
	});

}

SQLiteDatabase db;
}
