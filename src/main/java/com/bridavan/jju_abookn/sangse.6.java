package com.bridavan.jju_abookn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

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

public class sangse extends Activity implements View.OnTouchListener{
    kisa shinc;
    ProgressDialog dlgProgress;
    static ArrayList<STUFeed> stu_orders;
    static String[] sclasslist;
    Handler beconechk;
    public void getstudenttime(){
        String jsonstr2,sendsting="";
        String xidid=Xidstory_main.xidid;
        if(!xidid.equals("")){
            if(Xidstory_main.myCookieStoremain==null){
                return;
            }
            String appsearch="today_week_attend_detail";
            String requro= Xidstory_main.MainURL(getApplicationContext(),"")+appsearch;
            RequestParams rp= new RequestParams();
            JSONObject jso = new JSONObject();
            try {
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
                            db.execSQL("drop table if exists roll_book_subject_stu");
                            db.execSQL("drop table if exists imsi_user_stu");
                            db.execSQL("create table if not exists roll_book_subject_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,policy TEXT,detail TEXT" +
                                    ",pro_id TEXT,pro_devicegubun TEXT,pro_deviceid TEXT,pro_macid TEXT,pro_macname TEXT);");
                            db.execSQL("create table if not exists imsi_user_stu(sun INTEGER PRIMARY KEY AUTOINCREMENT,scode TEXT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT," +
                                    "sugang_department_name TEXT,sugang_grade TEXT,sugang_order TEXT,policy TEXT,detail TEXT);");
                            Log.e("shin_stu",str);
                            Calendar cal = Calendar.getInstance();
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
                                if(!rollbooklist.getJSONObject(j).getString("sugang_date").equals("0000")){
                                    String startM ="",endM="";
                                    startM = rollbooklist.getJSONObject(j).getString("sugang_starttime");
                                    endM = rollbooklist.getJSONObject(j).getString("sugang_endtime");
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

                                    if(Integer.parseInt(strtime)<=Integer.parseInt(endM)){
                                        SETMD=SETMD+1;
                                    }

                                    // course code without its last "-" segment
                                    for(int k=0;k<simpls.length;k++){
                                        if(k!=0){
                                            if(k!=simpls.length-1){
                                                stu1 = stu1 +"-" +simpls[k];
                                            }
                                        }
                                        else{
                                            stu1 = simpls[k];
                                        }
                                    }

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
                            db.close();
                            if(SETMD!=0) {
                                listshow_stu_newblchk();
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
                sclasslist=new String[1];
                dummyString.add(c2.getString(7));

                sclasslist[0] =c2.getString(0) + "-"+c2.getString(7) ;
                String[] s1= new String[1];
                s1[0]=c2.getString(0);
                String[] ftitle_string = new String[1];
                ftitle_string[0] = start_time+" ~ "+end_time;
                if(!sgubuncodestr.equals(c2.getString(0))){
                    sgubuncodestr=c2.getString(0);
                }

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
            c2.close();
            c1.moveToNext();
        }

        c1.close();
        db.close();
    }
}
