package com.bridavan.jju_abookn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sangsenew extends Activity implements View.OnTouchListener {

    static boolean[] checkchildpv;
    static boolean[] checkpv;
    static String classid;
    static String defaulttext = "";
    static String gubun;
    static int listpos;
    static MyExpandableListAdapter m_adapter_sangse;
    static ArrayList<Feed_Sangse> m_orders;
    static ArrayList<Feed_Sangse> m_ordersc;
    static TextView maintext2;
    static ExpandableListView mylistview;
    static String[] sclasslist;
    static CheckBox secheck;
    static String uid;
    static String uname;
    static String suganginfonum = "";
    static String sugangstudentid = "";
    static int reloadchk = 0;
    ProgressDialog dlgProgress;
    private int[] groupStatus;
    kisa shinc;

    public void listshowindi_stu() {
        if (get_internet()) {
            return;
        }

        defaulttext = "> " + uname + " " + sangsenew.this.getText(R.string.sangse_string2).toString();
        maintext2.setText("> " + uname + " " + sangsenew.this.getText(R.string.sangse_string2).toString());

        int intQuery2 = gubun.indexOf("season_");
        String mflag=""; if(intQuery2 != -1) { mflag="season_"; }

        secheck.setVisibility(secheck.GONE);

        String url;
        url = Xidstory_main.MainURL(getApplicationContext(),"") + mflag + "sangseindi_student2";
        RequestParams params = new RequestParams();

        JSONArray dridList = new JSONArray();
        dridList.put(sclasslist[0]);
        for(int ab=1;ab< sclasslist.length;ab++) {
            dridList.put(sclasslist[ab]);
        }

        JSONObject sitem = new JSONObject();
        try {
            sitem.put("dridList",dridList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("보낸값", sitem.toString());

        String addstr="";
        try {
            addstr=shinc.sencrypt(sitem.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        params.put("key", addstr);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(Xidstory_main.myCookieStoremain);
        client.setTimeout(25000);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] errorResponse, Throwable e) {
                if (dlgProgress != null && dlgProgress.isShowing()) {
                    dlgProgress.dismiss();
                    removeDialog(1);
                }
                // Response failed :(
                toastshow(sangsenew.this.getText(R.string.all_message1).toString());
                finish();
            }

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] response) {
                if (dlgProgress != null && dlgProgress.isShowing()) {
                    dlgProgress.dismiss();
                    removeDialog(1);
                }

                String tv = "";
                if(response != null) {
                    try {
                        tv = shinc.sdecrypt(new String(response));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if(tv.equals("")) {
                    toastshow(sangsenew.this.getText(R.string.all_message1).toString());
                }
                Log.e("rㅈㅈㅈe3", tv);
                try {
                    JSONObject json = new JSONObject(tv);
                    JSONObject sobj = json.getJSONObject("xidedu");
                    String xcheck = sobj.getString("xmsg");
                    if (xcheck.toString().equals("NoLogin")) {
                        if (System.currentTimeMillis() - Xidstory_main.logouttime > 10000) {
                            Xidstory_main.logouttime = System.currentTimeMillis();
                            Intent intent = new Intent(getApplicationContext(), loginActivity.class);
                            intent.putExtra("mode", "prelogin");
                            startActivity(intent);
                        }
                    }
                    if(xcheck.toString().equals("Ok")) {
                        {
                            m_orders = new ArrayList<Feed_Sangse>(1);
                            if (m_orders != null) {
                                m_orders.clear();
                            }
                            m_ordersc = new ArrayList<Feed_Sangse>(1);
                            if (m_ordersc != null) {
                                m_ordersc.clear();
                            }
                        }

                        JSONArray rollbookarray = json.getJSONArray("rollbookuser");

                        for(int prilis=0; prilis < rollbookarray.length() ; prilis++) {
                            SQLiteDatabase db2 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                            db2.execSQL("drop table if exists imsi_user1");
                            db2.execSQL("create table if not exists imsi_user1(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
                                    "sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT," +
                                    "sugang_attend_memo TEXT,sugang_department_name TEXT,sugang_grade TEXT," +
                                    "sugang_order TEXT,stime TEXT,etime TEXT);");
                            db2.beginTransaction();

                            int su=1;
                            if(gethonamdchk(classid) == 1) { su=1; }
                            else if(gethonamdchk(classid) == 2) { su=8; }

                            int bigchk=prilis;
                            String marr = sclasslist[prilis];
                            for(int backsun=0;backsun < rollbookarray.length() ;backsun++) {
                                if(marr.equals(rollbookarray.getJSONObject(backsun).getString("sugang_code"))) {
                                    Log.e("찾음","찾음");
                                    bigchk=backsun;
                                }
                            }
                            JSONObject sitem = rollbookarray.getJSONObject(bigchk).getJSONObject("sugangStudentLog");

                            defaulttext = "> " + "교수: " + sitem.getString("professor_name");
                            maintext2.setText(defaulttext);

                            // The log holds 28 fixed keys plus 8 keys per session
                            for(int ch=su; ch <= ((sitem.length()-28)/8);ch++) {
                                String mdate = sitem.getString("sugang_order_" + Integer.toString(ch) + "_date");
                                String mjidate = sitem.getString("sugang_order_" + Integer.toString(ch) + "_modify_date");
                                String hday="";
                                String hday2="";
                                String htext;

                                if(mjidate.equals("00000000")) {
                                    hday = mdate;
                                    if(hday != null && hday.length() > 3) {hday2 = hday.substring(0, 2) + "월 " + hday.substring(2,4) + "일"; }
                                    else { hday2 = hday; }
                                    htext = Integer.toString(ch) + sangsenew.this.getText(R.string.sangse_string1).toString() + " ( " + hday2 + " )";
                                } else {
                                    hday2 = mjidate;
                                    if (hday2 != null && hday2.length() == 8) {
                                        hday = hday2.substring(4, 8);
                                        hday2 = hday2.substring(4, 6) + "월 " + hday2.substring(6, 8) + "일";
                                    } else {
                                        hday = "";
                                    }
                                    if (hday2 != null && hday2.length() == 4) {
                                        hday = hday2;
                                        hday2 = hday2.substring(0, 2) + "월 " + hday2.substring(2, 4) + "일";
                                    }
                                    htext = Integer.toString(ch) + sangsenew.this.getText(R.string.sangse_string1).toString() + " ( " + hday2 + " )";
                                }

                                String sst = sitem.getString("sugang_starttime");
                                String set = sitem.getString("sugang_endtime");

                                String mstime = sitem.getString("sugang_order_" + Integer.toString(ch) + "_modify_stime");
                                String metime = sitem.getString("sugang_order_" + Integer.toString(ch) + "_modify_etime");
                                if(mstime.equals("0000")) {
                                    if(sst != null && sst.length() > 2) {sst = sst.substring(0, 2) + ":" + sst.substring(2,4); }
                                } else {
                                    if(mstime != null && mstime.length() == 4){ sst = mstime.substring(0, 2) + ":" + mstime.substring(2, 4); }
                                }
                                if(metime.equals("0000")) {
                                    if(set != null && set.length() > 2) {
                                        hday = hday + set;
                                        set = set.substring(0, 2) + ":" + set.substring(2,4); }
                                } else {
                                    if(metime != null && metime.length() == 4){
                                        hday = hday + metime;
                                        set = metime.substring(0, 2) + ":" + metime.substring(2, 4); }
                                }

                                long now = System.currentTimeMillis(); // 현재시간을 msec 으로 구한다.
                                Date date = new Date(now); // 현재 날짜를 구한다.
                                SimpleDateFormat sdfNow = new SimpleDateFormat("MMddHHmm", Locale.KOREA ); // 날짜 포맷을 바꾸는 소스코드
                                String formatDate = sdfNow.format(date);
                                suganginfonum = sitem.getString("sugang_order_" + Integer.toString(ch));
                                sugangstudentid = uid;
                                String sunmo = Integer.toString(ch);
                                if(sunmo != null && sunmo.length() == 1) {
                                    sunmo = "0" + sunmo;
                                }

                                if(!sitem.getString("sugang_order_" + Integer.toString(ch) + "_date").equals("0000")) {
                                    String sk = sitem.getString("sugang_order_" + Integer.toString(ch) + "_kind");
                                    if(sk.equals("NONE")) {
                                        if(Integer.parseInt(hday) < Integer.parseInt(formatDate)) {
                                            sk="0"; }
                                    }
                                    Log.e("날짜",hday + "  -  " + formatDate);
                                    db2.execSQL("insert into imsi_user1(sugang_week_info_num,sugang_student_id,sugang_student_name," +
                                            "sugang_attend_kind,sugang_attend_memo,sugang_department_name," +
                                            "sugang_grade,sugang_order,stime,etime) values(?,?,?,?,?,?,?,?,?,?);",
                                            new Object[] {
                                                    sitem.getString("sugang_order_" + Integer.toString(ch)),
                                                    hday2,
                                                    htext,
                                                    sk,
                                                    sitem.getString("sugang_order_" + Integer.toString(ch) + "_memo").replaceAll("'", "`"),
                                                    "",
                                                    "",
                                                    sunmo,
                                                    sst,
                                                    set
                                            });
                                }
                            }
                            String sql2="select sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind," +
                                    "sugang_attend_memo,sugang_department_name," +
                                    "sugang_grade,stime,etime from imsi_user1 order by sugang_order,sugang_student_id";
                            Cursor c_lod = db2.rawQuery(sql2, null);
                            c_lod.moveToFirst();
                            Log.e("c_lod.getCount()",Integer.toString(c_lod.getCount()));

                            if(c_lod.getCount() > 0) {
                                for(int ih1=0; ih1 < c_lod.getCount(); ih1++) {
                                    Feed_Sangse feed_list = null;
                                    Feed_Sangse feed_listch = null;
                                    feed_list = new Feed_Sangse(c_lod.getString(0), c_lod.getString(1),
                                            c_lod.getString(2),
                                            c_lod.getString(3), c_lod.getString(4),
                                            c_lod.getString(5), c_lod.getString(6),
                                            "", "0", c_lod.getString(7), c_lod.getString(8));
                                    feed_listch = new Feed_Sangse(c_lod.getString(0), c_lod.getString(1),
                                            c_lod.getString(2),
                                            c_lod.getString(3), c_lod.getString(4),
                                            c_lod.getString(5), c_lod.getString(6),
                                            "", "0", c_lod.getString(7), c_lod.getString(8));

                                    if(prilis==0) { m_orders.add(feed_list); }
                                    m_ordersc.add(feed_listch);
                                    c_lod.moveToNext();
                                }
                            }
                            c_lod.close();

                            db2.setTransactionSuccessful();
                            db2.endTransaction();
                            db2.close();
                        }

                        setListEvent();
                        Log.e("group", Integer.toString(m_orders.size()));
                        Log.e("child", Integer.toString(m_ordersc.size()));


                        mylistview.setDividerHeight(1);
                        mylistview.setAdapter(m_adapter_sangse);

                        m_adapter_sangse.notifyDataSetChanged();

                        if(reloadchk == 0) {
                            groupStatus = new int[m_orders.size()];
                            checkpv = new boolean[m_orders.size()];
                            checkchildpv = new boolean[m_ordersc.size()];
                            reloadchk=1;
                            for(int rpl=0; rpl < m_orders.size(); rpl++) {
                                mylistview.expandGroup(rpl);}
                        }

                        maintext2.setText(defaulttext + "\n> " + suchkstr());

                        String onstr = sclasslist[0];
                        String[] splinarr = onstr.split("-");
                        String sugangcode = "";
                        if(splinarr.length == 7) {
                            sugangcode = splinarr[0] + "-" + splinarr[1] + "-" + splinarr[2] + "-" + splinarr[3] + "-" + splinarr[4];
                        }

                        chulmichk(sugangcode);

                        for(int dddor=0; dddor < m_orders.size(); dddor++) {
                            if(groupStatus != null && groupStatus.length > dddor && groupStatus[dddor] == 1) {
                                mylistview.expandGroup(dddor);
                            }
                        }

                        mylistview.setSelection(listpos);
                    }
                } catch (JSONException e) {
                    Log.e("shin", e.getMessage());
                }
            }
        });
    }

    public String suchkstr() {
        int pcount=0; // 재석
        int jcount=0; // 지각
        int ecount=0; // 결석

        for(int ddi=0; ddi < m_ordersc.size(); ddi++) {
            String hstatus = m_ordersc.get(ddi).gethstatus();
            if(hstatus.equals("0") || hstatus.equals("1") || hstatus.equals("11") || hstatus.equals("21")) { ecount++; } // 결석
            if(hstatus.equals("3") || hstatus.equals("13") || hstatus.equals("23") || hstatus.equals("4")
                    || hstatus.equals("14") || hstatus.equals("24")) { jcount++; } // 지각
            if(hstatus.equals("2") || hstatus.equals("12") || hstatus.equals("22") || hstatus.equals("92")) { pcount++; } // 재석
        }
        return "출석: " + Integer.toString(pcount) +
                "  지각: " + Integer.toString(jcount) +
                "  결석: " + Integer.toString(ecount);
    }

}
