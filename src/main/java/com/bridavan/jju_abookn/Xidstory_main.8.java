package com.bridavan.jju_abookn;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.SensorEventListener;
import android.os.Build;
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

public class Xidstory_main extends Activity implements SlideMenuInterface.OnSlideMenuItemClickListener, View.OnTouchListener, SensorEventListener {

    public static String xidid="";
    //logouttime: 재로그인 화면을 너무 자주 띄우지 않도록 마지막 재로그인 시각을 기록
    public static long logouttime=0;
    public static int optionmidify=0;
    public static PersistentCookieStore myCookieStoremain = null;
    static ArrayList<EditTimeClass> m_time;
    kisa shinc;
    Handler beconechk;
    ProgressDialog dlgProgress;

    public void getclasstime2() {
        if (xidid.equals("")||myCookieStoremain==null)
            return;
        if (optionmidify == 1) {
            optionmidify = 0;
        } else if (m_time != null && m_time.size() != 0) {
            return;
        }
        final String url_server = MainURL(getApplicationContext(),"") + "classtime2";

        RequestParams params = new RequestParams();

        String subcord = "";
        JSONObject json = new JSONObject();
        try {
            SQLiteDatabase mydb=openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
            Cursor subcodecur=mydb.rawQuery("select scode from roll_book_subject", null);
            subcodecur.moveToFirst();
            if (subcodecur.getCount()>0) {
                subcord=subcodecur.getString(0);
                for (int ii = 0; ii < subcodecur.getCount(); ii++) {
                    if (ii==0)
                        subcord=subcodecur.getString(0);
                    else
                        subcord=subcord+","+subcodecur.getString(0);
                    subcodecur.moveToNext();
                }
            }
            subcodecur.close();
            mydb.close();
            json.put("dclass",subcord);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String allmsg="";
        try {
            allmsg=shinc.sencrypt(json.toString());
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        params.put("key", allmsg);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(myCookieStoremain);
        client.setTimeout(25000);
        showDialog(1);
        client.post(url_server, params, new AsyncHttpResponseHandler() {

            @Override

            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                if (dlgProgress != null && dlgProgress.isShowing()) {
                    dlgProgress.dismiss();
                    removeDialog(1);
                }
                toastshow("2 - "+getText(R.string.all_message1).toString());
            }

            @Override

            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                if (dlgProgress != null && dlgProgress.isShowing()) {
                    dlgProgress.dismiss();
                    removeDialog(1);
                }
                String decstring="";
                // called when response HTTP status is "200 OK"
                if (binaryData!=null) {
                    try {
                        decstring = shinc.sdecrypt(new String(binaryData));
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                }
                if (decstring.equals("")) {
                    toastshow("3 - "+getText(R.string.all_message1).toString());
                }
                JSONObject jsonObject = null,jsonSangdtim = null;
                try {
                    jsonObject = new JSONObject(decstring);
                    JSONObject jsonxmsg = jsonObject.getJSONObject("xidedu");
                    String xmsg = jsonxmsg.getString("xmsg");
                    if (xmsg.toString().equals("NoLogin")) {
                        if (System.currentTimeMillis()-logouttime>10000L) {
                            logouttime = System.currentTimeMillis();
                            Intent intent = new Intent(getApplicationContext(), loginActivity.class);
                            intent.putExtra("mode", "prelogin");
                            startActivity(intent);
                        }
                    }else if (xmsg.toString().equals("Ok")) {
                        m_time = new ArrayList<>(1);
                        JSONObject jsontime = jsonObject.getJSONObject("rollbooksang");

                        SQLiteDatabase mydb=openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                        mydb.execSQL("CREATE TABLE if not exists moption4(okey TEXT,ovalue1 TEXT,ovalue2 TEXT,ovalue3 TEXT,ovalue4 TEXT,ovalue5 TEXT,ovalue6 TEXT,ovalue7 TEXT,ovalue8 TEXT,ovalue9 TEXT,ovalue10 TEXT,ovalue11 TEXT,ovalue12 TEXT,ovalue13 TEXT,ovalue14 TEXT,ovalue15 TEXT)");
                        mydb.execSQL("drop table if exists moption41");
                        mydb.execSQL("CREATE TABLE if not exists moption41(okey TEXT,okeyorder TEXT,ovalue1 TEXT,ovalue2 TEXT,ovalue3 TEXT,ovalue4 TEXT,ovalue5 TEXT,ovalue6 TEXT,ovalue7 TEXT,ovalue8 TEXT,ovalue9 TEXT,ovalue10 TEXT,ovalue11 TEXT,ovalue12 TEXT,ovalue13 TEXT,ovalue14 TEXT,ovalue15 TEXT)");
                        mydb.execSQL("create table if not exists chktime(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT,week_attend_policy TEXT,week_attend_detail TEXT,week_attend_detail2 TEXT,is_interlock TEXT,sugang_dcode TEXT,chchk TEXT,sugang_name TEXT);");
                        mydb.execSQL("drop table if exists classtime2");
                        mydb.execSQL("create table if not exists classtime2(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT,week_attend_policy TEXT,week_attend_detail TEXT);");
                        mydb.execSQL("drop table if exists classtime3");
                        mydb.execSQL("create table if not exists classtime3(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT,week_attend_policy TEXT,week_attend_detail TEXT,is_interlock TEXT,sugang_dcode TEXT);");
                        mydb.beginTransaction();
                        Cursor subjoi=mydb.rawQuery("select scode,sdcode,sname from roll_book_subject",null);
                        subjoi.moveToFirst();

                        // minutes before the class end at which the alarm fires (0 = off)
                        int timechk=0;
                        Cursor enab2=mydb.rawQuery("select ovalue from moptions where okey='autotime'",null);
                        enab2.moveToFirst();
                        if(enab2.getCount()!=0){
                            if(enab2.getString(0).equals("0")){
                                timechk=0;
                            }else if(enab2.getString(0).equals("1")) {
                                timechk = 5;
                            }else if(enab2.getString(0).equals("2")) {
                                timechk = 10;
                            }else if(enab2.getString(0).equals("3")) {
                                timechk = 20;
                            }
                        }
                        enab2.close();

                        int mcode=230000;
                        for(int ii2=0;ii2< subjoi.getCount()*2;ii2++) {
                            mcode = mcode + 1;
                            AlarmManager alarmManager=(AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                            final Intent reIntent2 = new Intent(getApplicationContext(), PushAlarmReceiver.class);
                            final PendingIntent pendingIntent2 = PendingIntent.getBroadcast(getApplicationContext(), mcode, reIntent2, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_MUTABLE);

                            if (pendingIntent2 != null) {
                                alarmManager.cancel(pendingIntent2);
                                pendingIntent2.cancel();
                            }
                        }

                        mcode=230000;
                        for (int ii = 0; ii < subjoi.getCount(); ii++) {
                            jsonSangdtim = jsontime.getJSONArray(subjoi.getString(0));
                            int alarmac=0;
                            for (int i = 0; i < jsonSangdtim.length(); i++) {
                                String week_code = jsonSangdtim.getJSONObject(i).getString("sugang_week_info_num");
                                String rdate = maindatechk(jsonSangdtim.getJSONObject(i).getString("rdate"));
                                String rstime = jsonSangdtim.getJSONObject(i).getString("rstime");
                                String retime = jsonSangdtim.getJSONObject(i).getString("retime");

                                String sugang_order = jsonSangdtim.getJSONObject(i).getString("sugang_order");
                                String week_attend_policy = jsonSangdtim.getJSONObject(i).getString("week_attend_policy");
                                String week_attend_detail = jsonSangdtim.getJSONObject(i).getString("week_attend_detail");

                                String isinterlock = jsonSangdtim.getJSONObject(i).getString("is_interlock");
                                if (isinterlock.equals("0")||isinterlock.equals("1")) {
                                    if (week_attend_detail==null) {
                                        week_attend_detail="0,0,0,0,0,0,0,0,0,0,0,0";
                                    }
                                    if (week_attend_detail!=null && week_attend_detail.split((",")).length<12) {
                                        week_attend_detail="0,0,0,0,0,0,0,0,0,0,0,0";
                                    }
                                    mydb.execSQL("insert into classtime3(sugang_code,sugang_week_info_num,rdate,rstime,retime,sugang_order,week_attend_policy,week_attend_detail,is_interlock,sugang_dcode) values(?,?,?,?,?,?,?,?,?,?);", new Object[]{subjoi.getString(0), week_code, rdate, rstime, retime, sugang_order, week_attend_policy, week_attend_detail, isinterlock, subjoi.getString(1)});
                                }
                                if (isinterlock.equals("1")) {
                                    if (week_attend_detail==null) {
                                        week_attend_detail="0,0,0,0,0,0,0,0,0,0,0,0";
                                    }
                                    if (week_attend_detail!=null && week_attend_detail.split((",")).length<12) {
                                        week_attend_detail="0,0,0,0,0,0,0,0,0,0,0,0";
                                    }
                                    Cursor compchk=mydb.rawQuery("select complete from roll_book_subject where scode=?", new String[]{subjoi.getString(0)});
                                    compchk.moveToFirst();
                                    String complete="0";
                                    if (compchk.getCount()>0) {
                                        complete=compchk.getString(0);
                                    }
                                    compchk.close();
                                    EditTimeClass et = new EditTimeClass(subjoi.getString(0),week_code, rdate, rstime, retime, sugang_order, week_attend_policy, week_attend_detail,complete);
                                    m_time.add(et);
                                    Cursor vdata = mydb.rawQuery("select * from classtime2 where sugang_week_info_num=?", new String[]{week_code});
                                    vdata.moveToFirst();
                                    if (vdata.getCount() == 0) {
                                        mydb.execSQL("insert into classtime2(sugang_code,sugang_week_info_num,rdate,rstime,retime,sugang_order,week_attend_policy,week_attend_detail) values(?,?,?,?,?,?,?,?);", new Object[]{subjoi.getString(0), week_code, rdate, rstime, retime, sugang_order, week_attend_policy, week_attend_detail});
                                    } else {
                                        mydb.execSQL("update classtime2 set rdate=?,rstime=?,retime=?,week_attend_policy=?,week_attend_detail=? where sugang_week_info_num=?", new Object[]{rdate, rstime, retime, week_attend_policy, week_attend_detail, week_code});
                                    }
                                    vdata.close();
                                    String[] tcode=week_attend_detail.split(",");
                                    String m1=tcode[0];
                                    String m2=tcode[1];
                                    String m3=tcode[2];
                                    String m4=tcode[3];
                                    String m5=tcode[4];
                                    String m6=tcode[5];
                                    String m7=tcode[6];
                                    String m8=tcode[7];
                                    String m9=tcode[8];
                                    String m10=tcode[9];
                                    String m11=tcode[10];
                                    String m12=tcode[11];
                                    vdata=mydb.rawQuery("select * from moption4 where okey=?", new String[]{subjoi.getString(0)});
                                    vdata.moveToFirst();
                                    if (vdata.getCount()==0) {
                                        mydb.execSQL("insert into moption4(okey,ovalue1,ovalue2,ovalue3,ovalue4,ovalue5,ovalue6,ovalue7,ovalue8,ovalue9,ovalue10,ovalue11,ovalue12) values(?,?,?,?,?,?,?,?,?,?,?,?,?);", new Object[]{subjoi.getString(0), m1, m2, m3, m4, m5, m6, m7, m8, m9, m10, m11, m12});
                                    }else{
                                        mydb.execSQL("update  moption4 set ovalue1=?,ovalue2=?,ovalue3=?,ovalue4=?,ovalue5=?,ovalue6=?,ovalue7=?,ovalue8=?,ovalue9=?,ovalue10=?,ovalue11=?,ovalue12=? where okey=?;", new Object[]{m1, m2, m3, m4, m5, m6, m7, m8, m9, m10, m11, m12, subjoi.getString(0)});
                                    }
                                    mydb.execSQL("insert into moption41(okey,okeyorder,ovalue1,ovalue2,ovalue3,ovalue4,ovalue5,ovalue6,ovalue7,ovalue8,ovalue9,ovalue10,ovalue11,ovalue12) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?);", new Object[]{subjoi.getString(0), sugang_order, m1, m2, m3, m4, m5, m6, m7, m8, m9, m10, m11, m12});
                                    vdata.close();

                                    if (timechk!=0) {
                                        // at most two upcoming alarms per subject
                                        if (alarmac<2) {
                                            // subject code without its last "-" segment
                                            String xdc = subjoi.getString(0);
                                            String[] dsplit = xdc.split("-");
                                            if (dsplit.length > 0) {
                                                xdc = dsplit[0];
                                                for (int d = 1; d < dsplit.length - 1; d++) {
                                                    xdc = xdc + "-" + dsplit[d];
                                                }
                                            }

                                            vdata = mydb.rawQuery("select * from chktime where sugang_week_info_num=?", new String[]{week_code});
                                            vdata.moveToFirst();
                                            if (vdata.getCount() == 0) {
                                                mydb.execSQL("insert into chktime(sugang_code,sugang_week_info_num,rdate,rstime,retime,sugang_order,week_attend_policy,week_attend_detail,week_attend_detail2,sugang_dcode,chchk,sugang_name) values(?,?,?,?,?,?,?,?,?,?,'0',?);", new Object[]{subjoi.getString(0), week_code, rdate, rstime, retime, sugang_order, week_attend_policy, week_attend_detail, tcode[11], xdc, subjoi.getString(2)});
                                            } else {
                                                mydb.execSQL("update chktime set rdate=?,rstime=?,retime=?,week_attend_policy=?,week_attend_detail=?,week_attend_detail2=?,sugang_dcode=?,sugang_name=? where sugang_week_info_num=?", new Object[]{rdate, rstime, retime, week_attend_policy, week_attend_detail, tcode[11], xdc, subjoi.getString(2), week_code});
                                            }
                                            vdata.close();

                                            long nn5 = System.currentTimeMillis();
                                            Date date5 = new Date(nn5);
                                            SimpleDateFormat simpleDate5 = new SimpleDateFormat("yyyyMMddHHmm", Locale.KOREA);
                                            String strDate5 = simpleDate5.format(date5);
                                            if (Long.parseLong(strDate5) < Long.parseLong(rdate + retime)) {
                                                alarmac = alarmac + 1;
                                                final Calendar calendar = Calendar.getInstance();
                                                calendar.set(Calendar.YEAR, Integer.parseInt(rdate.substring(0, 4)));
                                                calendar.set(Calendar.MONTH, Integer.parseInt(rdate.substring(4, 6)) - 1);
                                                calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(rdate.substring(6, 8)));
                                                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt((retime.substring(0, 2))));
                                                calendar.set(Calendar.MINUTE, Integer.parseInt(retime.substring(2, 4)));
                                                calendar.set(Calendar.SECOND, 0);
                                                calendar.add(Calendar.MINUTE, timechk*-1);
                                                mcode = mcode + 1;
                                                final Intent reIntent2 = new Intent(getApplicationContext(), PushAlarmReceiver.class);
                                                final PendingIntent pendingIntent2 = PendingIntent.getBroadcast(getApplicationContext(), mcode, reIntent2,  PendingIntent.FLAG_MUTABLE);
                                                AlarmManager alarmManager=(AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);

                                                if (Build.VERSION.SDK_INT<Build.VERSION_CODES.R) {
                                                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                                                        alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(calendar.getTimeInMillis(), pendingIntent2), pendingIntent2);
                                                    } else {
                                                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent2);
                                                    }
                                                }
                                                Log.e("push",rdate+"-"+retime);
                                            }
                                        }
                                    }

                                }
                             }
                            subjoi.moveToNext();
                        }

                        subjoi.close();
                        mydb.setTransactionSuccessful();
                        mydb.endTransaction();
                        mydb.close();


                        gettimetable();
                        listshow_pro();
                        beconechk.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    // malformed response: nothing is updated
                }
            }
        });
    }

}
