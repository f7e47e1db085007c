package com.bridavan.jju_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.View;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;

import cz.msebera.android.httpclient.Header;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Xidstory_main extends Activity implements SlideMenuInterface.OnSlideMenuItemClickListener, View.OnTouchListener,SensorEventListener {


    kisa shinc;
    public static PersistentCookieStore myCookieStoremain;

    public static int  studentgubun=0;


    public static long timetabletime=0;

    static ArrayList<STUFeed> stu_orders;
    public static ArrayList<String> list;
    public static String sitename="JJ";
    public static String xidid="";

    ProgressDialog dlgProgress;
    SQLiteDatabase db;

    static   String[]  sclasslist;

    public static   long  logouttime=0;


    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 1: // 진행 대화상자
                dlgProgress  = new ProgressDialog(this);
                dlgProgress.setMessage(getText(R.string.all_message3).toString());
                dlgProgress.setIndeterminate(true);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCancelable(true);
                return  dlgProgress;
        }
        return super.onCreateDialog(id);
    }



    public static String MainURL(Context c,String url){
        String url2=c.getResources().getString(R.string.rollserverurl2);
        if(url.equals("")){ url=xidid; }
        String siten=sitename.toLowerCase();

        if(url.equals(siten+"prof") || url.equals(siten+"stud1")|| url.equals(siten+"stud2")|| url.equals(siten+"stud3")|| url.equals(siten+"stud4")|| url.equals(siten+"stud5")|| url.equals(siten+"stud6")|| url.equals(siten+"stud7")|| url.equals(siten+"stud8")|| url.equals(siten+"stud9")|| url.equals(siten+"stud10")){
            url2=c.getResources().getString(R.string.rollserverurl3);
        }

        return url2;


    }





    void  gettimetable(){
        if(timetabletime!=0 && System.currentTimeMillis()-timetabletime<300000 ){ return;}
        timetabletime=System.currentTimeMillis();

        String teturl= MainURL(getApplicationContext(),"") + "timetable";


        if(studentgubun==2){teturl= MainURL(getApplicationContext(),"") + "timetable_for_professor";}


        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(myCookieStoremain);
        client.setTimeout(25 * 1000);

        client.post(teturl, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response2) {

                String response="";
                if(response2!=null){
                    try {
                        response=shinc.sdecrypt(new String(response2));
                    } catch (UnsupportedEncodingException e){
                        e.printStackTrace();
                        response="";
                    }
                }

                if(response.equals("") ){ toastshow(getText(R.string.all_message1).toString()); }
                Log.e("timetable",response);

                try {
                    JSONObject data = new JSONObject(response);
                    String xmsg=data.getJSONObject("xidedu").getString("xmsg");
                    if(xmsg.toString().equals("NoLogin")){
                        if( System.currentTimeMillis()-logouttime>10000 ){
                            logouttime=System.currentTimeMillis();

                            Intent intent=new Intent(Xidstory_main.this.getApplicationContext(), loginActivity.class);
                            intent.putExtra("mode","prelogin");
                            startActivity(intent);
                        }
                    }

                    if (xmsg.toString().equals("Ok")){
                        JSONArray ttobj = data.getJSONArray("rollbook");
                        int tmax=ttobj.length();

                        SQLiteDatabase db3 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                        db3.execSQL("drop table if exists newtimetable3");
                        db3.execSQL("create table if not exists newtimetable3(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_name TEXT,professor_id TEXT,professor_name TEXT,class_room TEXT,sugang_week_info_num TEXT,sugang_string_time TEXT,sugang_starttime TEXT,sugang_endtime TEXT,sugang_order_date TEXT,day TEXT,sugang_order TEXT,modi TEXT);");
                        db3.beginTransaction();
                        for(int i=0;i<tmax; i++){


                            for(int k=1; k<20; k++){
                                if(ttobj.getJSONObject(i).has("sugang_order_"+Integer.toString(k)+"_date")==false){continue;}

                                String sugang_order_stime=ttobj.getJSONObject(i).getString("sugang_starttime");
                                String sugang_order_etime=ttobj.getJSONObject(i).getString("sugang_endtime");
                                String  sugang_order_room=ttobj.getJSONObject(i).getString("class_room");
                                String sugang_order=ttobj.getJSONObject(i).getString("sugang_order_"+Integer.toString(k));
                                String sugang_order_date=ttobj.getJSONObject(i).getString("sugang_order_"+Integer.toString(k)+"_date");
                                String sugang_modify_date=ttobj.getJSONObject(i).getString("sugang_order_"+Integer.toString(k)+"_modify_date");
                                String sugang_order_stime2=ttobj.getJSONObject(i).getString("sugang_order_"+Integer.toString(k)+"_modify_stime");
                                String sugang_order_etime2=ttobj.getJSONObject(i).getString("sugang_order_"+Integer.toString(k)+"_modify_etime");
                                String sugang_order_room2=ttobj.getJSONObject(i).getString("sugang_order_"+Integer.toString(k)+"_modify_room");

                                String modi="0";
                                if(sugang_modify_date.equals("00000000")==true){ sugang_modify_date=sugang_order_date;}
                                else{
                                    sugang_order_date=sugang_modify_date;
                                    modi="1";
                                    if(sugang_order_date.length()>4){ sugang_order_date=sugang_order_date.substring(4,8); }
                                }

                                if(sugang_order_stime2.equals("0000")==true){ sugang_order_stime2=sugang_order_stime;}
                                sugang_order_stime=sugang_order_stime2;

                                if(sugang_order_etime2.equals("0000")==false){ sugang_order_etime=sugang_order_etime2;}


                                if(sugang_order_room2!=null){
                                    if(sugang_order_room2.equals("null")==false){ sugang_order_room=sugang_order_room2; }
                                }

                                String query="";

                                if(sugang_order_date.equals("0000")==false && sugang_order_date.equals("null")==false){
                                    query = "insert into newtimetable3(sugang_code,sugang_name,professor_id,professor_name,class_room,sugang_week_info_num,sugang_string_time,sugang_starttime,sugang_endtime,sugang_order_date,day,sugang_order,modi ) values(?,?,?,?,?,?,?,?,?,?,?,?,?);";

                                    db3.execSQL(query, new Object[]{
                                            ttobj.getJSONObject(i).getString("sugang_code"), ttobj.getJSONObject(i).getString("sugang_name"), ttobj.getJSONObject(i).getString("professor_id"),
                                            ttobj.getJSONObject(i).getString("professor_name"), sugang_order_room, sugang_order, ttobj.getJSONObject(i).getString("sugang_string_time"), sugang_order_stime, sugang_order_etime, sugang_order_date, Integer.toString(i), Integer.toString(k), modi});
                                    Log.e("TTTTT", query);
                                }
                            }

                        }
                        db3.setTransactionSuccessful();
                        db3.endTransaction();

                        db3.close();
                        getstudenttime2();
                    }
                }catch (JSONException e) {

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] errorString, Throwable e) {

            }
        });
    }








    public void listshow_stu(){  // 출석부 과목 목록 구성



        stu_orders = new ArrayList<>();

        stu_orders.clear();

        Log.e("mmm", "1");

        // 오늘 요일 (일요일 0)
        Calendar cal = Calendar.getInstance();
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        int todayday=dayOfWeek-1;





        db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);


        Cursor c1 = db.rawQuery("select sdcode,detail,count(*) from roll_book_subject_stu where sgubun='rollbook' group by sdcode,detail  order by sweek,sstarttime", null);

        c1.moveToFirst();

        Log.e("mmm", "2");
        String prevcode="";
        int todayseqnum=-1;
        for (int i = 0; i < c1.getCount(); i++) {


            Cursor c2 = db.rawQuery("select scode,sname,sweek ,sstarttime,sendtime,sclass,sdcode,sno,policy,detail from roll_book_subject_stu where sgubun='rollbook' and sdcode=? and detail=? order by sweek,sstarttime", new String[]{c1.getString(0), c1.getString(1)});
            c2.moveToFirst();
            Log.e("menu", c2.getString(0));

            ArrayList<String> sclassnolist = new ArrayList<>();

            if(c2.getCount()==1){  // 단일강좌

                int seqnum=c1.getPosition();
                String[] tsdcode=c2.getString(6).split("-");
                Log.e("sdcode",c2.getString(6));
                String twn=c2.getString(2);
                String tct=c2.getString(4);
                String tst= c2.getString(3);
                String first3string= tst.substring(0, 2);
                String last2string= tst.substring(2, 4);
                tst=first3string+":"+last2string;

                first3string= tct.substring(0, 2);
                last2string= tct.substring(2, 4);
                tct=first3string+":"+last2string;

                if(Integer.parseInt(twn)==todayday && todayseqnum==-1){
                    todayseqnum=seqnum;
                }
                String  tweekname="";
                if(twn.equals("1")){tweekname=getText(R.string.sub3_string1).toString();}
                if(twn.equals("2")){tweekname=getText(R.string.sub3_string2).toString();}
                if(twn.equals("3")){tweekname=getText(R.string.sub3_string3).toString();}
                if(twn.equals("4")){tweekname=getText(R.string.sub3_string4).toString();}
                if(twn.equals("5")){tweekname=getText(R.string.sub3_string5).toString();}
                if(twn.equals("6")){tweekname=getText(R.string.sub3_string6).toString();}
                if(twn.equals("7")){tweekname=getText(R.string.sub3_string7).toString();}


                sclasslist = new String[1];
                sclassnolist.add(c2.getString(7));
                sclasslist[0]=c2.getString(0)+"-"+c2.getString(7);
                String  []classcode=new String[1];
                classcode[0]=c2.getString(0);

                String  [] stimelist=new String[1];
                stimelist[0]=tst+" ~ "+tct;

                if(prevcode.equals(c2.getString(0))==false){
                    prevcode=c2.getString(0);
                }
                STUFeed item = new STUFeed(c2.getString(0)+"-"+c2.getString(7), c2.getString(1), tweekname , tsdcode[tsdcode.length-1]+"주차 ("+ tst+" ~ "+tct+")" , c2.getString(5), "1", sclasslist,0,twn, classcode, stimelist, c2.getString(8), c2.getString(9), c2.getString(3), c2.getString(4)  , sclassnolist);
                stu_orders.add(item);


            }else{

                String[] tsdcode=c2.getString(6).split("-");

                String   tscode= c2.getString(0);
                String   tscname=c2.getString(1);
                String   twn=c2.getString(2);
                String   tst= c2.getString(3);
                String first3string= tst.substring(0, 2);
                String last2string= tst.substring(2, 4);
                tst=first3string+":"+last2string;

                String   tct=c2.getString(4);
                first3string= tct.substring(0, 2);
                last2string= tct.substring(2, 4);
                tct=first3string+":"+last2string;

                String   tsclass=c2.getString(5);


                if(Integer.parseInt(twn)==todayday && todayseqnum==-1){
                    todayseqnum=c1.getPosition();
                }
                String  tweekname="";
                if(twn.equals("1")){tweekname=getText(R.string.sub3_string1).toString();}
                if(twn.equals("2")){tweekname=getText(R.string.sub3_string2).toString();}
                if(twn.equals("3")){tweekname=getText(R.string.sub3_string3).toString();}
                if(twn.equals("4")){tweekname=getText(R.string.sub3_string4).toString();}
                if(twn.equals("5")){tweekname=getText(R.string.sub3_string5).toString();}
                if(twn.equals("6")){tweekname=getText(R.string.sub3_string6).toString();}
                if(twn.equals("7")){tweekname=getText(R.string.sub3_string7).toString();}


                sclasslist=new  String [c2.getCount()];

                String []codelist=new  String [c2.getCount()];
                String []timelist=new  String [c2.getCount()];


                String joinname=c2.getString(7);
                String   tspolicy=c2.getString(8);
                String tdetail=c2.getString(9);

                String tsstarttime=c2.getString(3);
                String tsendtime=c2.getString(4);

                for(int k=0; k<c2.getCount(); k++){
                    sclassnolist.add(c2.getString(7));

                    first3string= c2.getString(4).substring(0, 2);
                    last2string= c2.getString(4).substring(2, 4);
                    String tct2=first3string+":"+last2string;
                    // 마지막 행의 종료시간으로 표시
                    tct=tct2;

                    String  tst2= c2.getString(3).substring(0, 2);
                    String  tst3= c2.getString(3).substring(2, 4);
                    String tst4=tst2+":"+tst3;


                    sclasslist[k]=c2.getString(0)+"-"+c2.getString(7);

                    codelist[k]=c2.getString(0);
                    timelist[k]=tst4+" ~ "+tct2;

                    tsendtime=c2.getString(4);

                    c2.moveToNext();
                }


                if(prevcode.equals(tscode)==false){
                    prevcode=tscode;
                }

                STUFeed item = new STUFeed(tscode+"-"+joinname, tscname, tweekname , tsdcode[tsdcode.length-1]+"주차 ("+ tst+" ~ "+tct+")" , tsclass, "2", sclasslist,0,twn, codelist, timelist,tspolicy,tdetail,tsstarttime,tsendtime, sclassnolist  );
                stu_orders.add(item);


            }
            c2.close();

            c1.moveToNext();
        }
        c1.close();

        db.close();

    }



}
