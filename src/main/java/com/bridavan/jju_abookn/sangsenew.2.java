package com.bridavan.jju_abookn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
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

public class sangsenew extends Activity implements View.OnTouchListener {

    kisa shinc;//kisa 암호화를 위해서
    ProgressDialog dlgProgress;

    private int[] groupStatus;//그룹의 펼치고 접힘 상태를 기억하는 배열
    static String classid;
    static String roomno;
    static String classname;
    static String[] sclasslist;
    static String gubun;
    static String[] srno;
    static String[] stimelist;
    static String searchtext = "";
    static String uid, uname;

    static ExpandableListView mylistview;
    static MyExpandableListAdapter m_adapter_sangse;
    static ArrayList<Feed_Sangse> m_orders;
    static ArrayList<Feed_Sangse> m_ordersc;
    static boolean[] checkpv;
    static boolean[] checkchildpv;
    static TextView maintext1, maintext2;
    static int listpos;
    static Button homebutton;
    static LinearLayout indiimageline;
    static String sangtext = "";
    static String defaulttext = "";

    static LinearLayout memoline;

    //출석 상태값 필터링을 위한 값들
    static int chchk = 1;
    static int ghchk = 1;
    static int ggchk = 1;
    static int michk = 1;

    static int reloadchk = 0;


    //선택 메뉴 만들기 위해서
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(0, 1, 0, "접어서보기");
        menu.add(0, 2, 0, "펼쳐서보기");
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                for(int i=0; i<m_orders.size(); i++) {
                    mylistview.collapseGroup(i);
                }
                return true;
            case 2:
                for(int i=0; i<m_orders.size(); i++) {
                    mylistview.expandGroup(i);
                }
                return true;
        }
        return false;
    }


    public void onResume() {
        super.onResume();


        SQLiteDatabase db = openOrCreateDatabase("xid_menu", android.content.Context.MODE_PRIVATE, null);
        Cursor results = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2", null);
        results.moveToFirst();
        if (results.getCount() > 0) {
            Xidstory_main.xidid = results.getString(0);
            Xidstory_main.xidpass = results.getString(1);
            Xidstory_main.xidname = results.getString(2);
            Xidstory_main.did = results.getString(3);

        }
        results.close();

        if(Xidstory_main.m_edit==null || Xidstory_main.m_edit.size() == 0) {
            //수정기간 불러오기
            Xidstory_main.m_edit = new ArrayList<EditRuleClass>(1);
            db.execSQL("create table if not exists roll_book_edit(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_semester_num TEXT,current_modify_date_num TEXT,modify_start_date TEXT,modify_end_date TEXT,modify_sugang_start_date TEXT,modify_sugang_end_date TEXT);");
            Cursor results5 = db.rawQuery("select sugang_semester_num,current_modify_date_num,modify_start_date,modify_end_date,modify_sugang_start_date,modify_sugang_end_date from roll_book_edit",null);
            results5.moveToFirst();
            for(int i=0;i<results5.getCount();i++) {
                String sugang_semester_num = results5.getString(0);
                String current_modify_date_num = results5.getString(1);
                String modify_start_date = results5.getString(2);
                String modify_end_date = results5.getString(3);
                String modify_sugang_start_date = results5.getString(4);
                String modify_sugang_end_date = results5.getString(5);

                EditRuleClass erc = new EditRuleClass(sugang_semester_num,current_modify_date_num,modify_start_date,modify_end_date,modify_sugang_start_date,modify_sugang_end_date);
                Xidstory_main.m_edit.add(erc);
                results5.moveToNext();
            }
            results5.close();
        }
        db.close();

        if(Xidstory_main.viewgubun.equals("text")) {
            homebutton.setText("Image");
            indiimageline.setVisibility(View.GONE);
        }else {
            homebutton.setText("Text");
            indiimageline.setVisibility(View.VISIBLE);
        }

        if(Xidstory_main.studentgubun==1) {
            homebutton.setVisibility(View.GONE);
            Xidstory_main.viewgubun = "text";
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            m_adapter_sangse = new MyExpandableListAdapter(sangsenew.this);
            gubun = extras.getString("gubun");
            classid = extras.getString("classid");
            classname = extras.getString("classname");
            maintext1.setText(classname);
            roomno = extras.getString("roomno");
            uid = extras.getString("uid");
            uname = extras.getString("uname");
            Log.e("gubun",gubun);
            srno = new String[1];
            sclasslist = new String[1];
            stimelist = new String[1];
            srno[0] = roomno;
            sclasslist[0] = classid;
            sclasslist = extras.getStringArray("sclass");
            stimelist = extras.getStringArray("stime");

            sangtext = extras.getString("sangtext");

            if(gubun.equals("week")||gubun.equals("season_week")) {
                listshowweeknew();
            }else if(gubun.equals("indi")||gubun.equals("season_indi")) {
                if(Xidstory_main.studentgubun==1) {
                    listshowindi_stu();//학생형인경우
                }else {
                    listshowindi();
                    memoline.setVisibility(View.VISIBLE);
                }
            }else if(gubun.equals("chkch")||gubun.equals("season_chkch")) {
                listshowchkch();
            }else if(gubun.equals("indistu")) {
                listshowindi();
            }
        }

    }


    public void listshowweeknew() {
        if(get_internet())return;
        if(!sangtext.equals("")) {
            defaulttext = "> "+ uid + getText(R.string.sangse_string1).toString()+" "+ getText(R.string.sangse_string2).toString() + "\n" + "> " + sangtext.replaceAll("\n","\n> ");
        }else {
            defaulttext = "> "+ uid + getText(R.string.sangse_string1).toString() + " "+ getText(R.string.sangse_string2).toString();
        }
        maintext2.setText(defaulttext);

        String geturl = "";
        if(gubun.equals("season_week")) {
            geturl = "season_sangsechkch";
        }else {
            geturl = "classhk2";
        }

        //수업 목록을 jsonobject에 담아서 서버로 전송
        JSONArray jsonarray_sendo = new JSONArray();
        jsonarray_sendo.put(sclasslist[0]);
        for(int i=1;i<sclasslist.length;i++) {
            jsonarray_sendo.put(sclasslist[i]);
        }
        JSONObject jsonobject1 = new JSONObject();
        try {
            jsonobject1.put("drnoList",jsonarray_sendo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //서버에 값 전송 부분
        String url = Xidstory_main.MainURL(getApplicationContext(),"")+geturl;
        RequestParams myroutes = new RequestParams();
        String jsonoutput = "";
        try {
            jsonoutput = shinc.sencrypt(jsonobject1.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        myroutes.put("key",jsonoutput);

        Log.e("보낸값:",jsonobject1.toString());

        //쿠키까지 보내기 위해서.
        AsyncHttpClient client=new AsyncHttpClient();

        client.setCookieStore(Xidstory_main.myCookieStoremain);
        client.setTimeout(25 * 1000);
        client.post(url,myroutes, new AsyncHttpResponseHandler() {

            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                if(dlgProgress!=null) {
                    if(dlgProgress.isShowing()) {
                        dlgProgress.dismiss();
                        removeDialog(1);
                    }
                }

                toastshow(getText(R.string.all_message1).toString());
                finish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] response) {

                if(dlgProgress!=null) {
                    if(dlgProgress.isShowing()) {
                        dlgProgress.dismiss();
                        removeDialog(1);
                    }
                }

                String restr = "";
                if(response != null) {
                    try {
                        String result = new String(response);
                        restr = shinc.sdecrypt(result);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                if(restr.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("re1",restr);


                try {
                    JSONObject jsonobject = new JSONObject(restr);
                    String rejson = jsonobject.getJSONObject("xidedu").getString("xmsg");

                    if(rejson.toString().equals("NoLogin")&&(System.currentTimeMillis()-Xidstory_main.logouttime)>10000) {
                        Xidstory_main.logouttime = System.currentTimeMillis();
                        Intent intent = new Intent(getApplicationContext(), loginActivity.class);
                        intent.putExtra("mode","prelogin");
                        startActivity(intent);
                    }

                    if(rejson.toString().equals("Ok")) {
                        m_orders = new ArrayList<Feed_Sangse>(1);
                        if(m_orders != null){
                            m_orders.clear();
                        }
                        m_ordersc = new ArrayList<Feed_Sangse>(1);
                        if(m_ordersc != null){
                            m_ordersc.clear();
                        }

                        SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                        db.execSQL("drop table if exists imsi_user");
                        db.execSQL("create table if not exists imsi_user(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,dept TEXT,grade TEXT,etcinfo TEXT);");
                        db.beginTransaction();

                        JSONObject getdata = jsonobject.getJSONObject("rollbooksang");
                        for(int i=0; i < sclasslist.length; i++) {
                            JSONArray jsonArray = getdata.getJSONArray(sclasslist[i]);

                            int getarlen = jsonArray.length();
                            Log.e("FFFsusu",Integer.toString(getarlen));
                            for(int j=0; j < getarlen; j++) {
                                String sugang_attend_kind = jsonArray.getJSONObject(j).getString("sugang_attend_kind");
                                if((sugang_attend_kind.equals("2")||sugang_attend_kind.equals("12")||sugang_attend_kind.equals("22")||sugang_attend_kind.equals("92")) && chchk == 1||
                                        (sugang_attend_kind.equals("1")||sugang_attend_kind.equals("11")||sugang_attend_kind.equals("21")||sugang_attend_kind.equals("91")||sugang_attend_kind.equals("0")) && ghchk == 1||
                                        (sugang_attend_kind.equals("3")||sugang_attend_kind.equals("13")||sugang_attend_kind.equals("23")||sugang_attend_kind.equals("93")||sugang_attend_kind.equals("4")||sugang_attend_kind.equals("14")||sugang_attend_kind.equals("24")||sugang_attend_kind.equals("94")) && ggchk == 1||
                                        sugang_attend_kind.equals("NONE") && michk == 1
                                        ) {

                                    String sqlcode = "insert into imsi_user(sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,dept,grade,etcinfo) values(?,?,?,?,?,?,?,?);";
                                    db.execSQL(sqlcode, new Object[]{
                                            jsonArray.getJSONObject(j).getString("sugang_week_info_num"),
                                            jsonArray.getJSONObject(j).getString("sugang_student_id"),
                                            jsonArray.getJSONObject(j).getString("sugang_student_name"),
                                            jsonArray.getJSONObject(j).getString("sugang_attend_kind"),
                                            jsonArray.getJSONObject(j).getString("sugang_attend_memo").replaceAll("'","`"),
                                            jsonArray.getJSONObject(j).getString("sugang_department_name").replaceAll("null",""),
                                            jsonArray.getJSONObject(j).getString("sugang_grade").replaceAll("null",""),
                                            jsonArray.getJSONObject(j).getString("etc_info_1").replaceAll("null","")});
                                    Log.e("FFF",sqlcode);
                                }



                            }

                            String orderbycode = "sugang_student_name";
                            if(Xidstory_main.sortkey.equals("1")) {
                                orderbycode = "sugang_student_id";
                            }

                            Cursor results = db.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,dept,grade,etcinfo from imsi_user where sugang_week_info_num=? order by "+orderbycode, new String[]{sclasslist[i]});
                            results.moveToFirst();

                            if (results.getCount() > 0) {
                                for (int ii = 0; ii < results.getCount(); ii++) {
                                        Feed_Sangse mood2 = new Feed_Sangse(results.getString(0), results.getString(1), results.getString(2)+" ("+results.getString(1)+")", results.getString(3), results.getString(4), results.getString(5), results.getString(6), results.getString(7), "0", "", "");
                                        Feed_Sangse mood2c = new Feed_Sangse(results.getString(0), results.getString(1), results.getString(2)+" ("+results.getString(1)+")", results.getString(3), results.getString(4), results.getString(5), results.getString(6), results.getString(7), "0", "", "");
                                        if (i == 0) {
                                            m_orders.add(mood2);
                                        }
                                        if (sclasslist.length > 0) {
                                            m_ordersc.add(mood2c);
                                        }
                                        results.moveToNext();

                                }
                            }
                            results.close();



                        }//sclasslist.length
                        db.execSQL("drop table if exists imsi_user");
                        db.setTransactionSuccessful();
                        db.endTransaction();
                        db.close();

                            maintext2.setText(defaulttext+"\n> "+suchkstr());

                        setListEvent();
                        sangsenew.mylistview.setDividerHeight(1);
                        sangsenew.mylistview.setAdapter(m_adapter_sangse);
                        m_adapter_sangse.notifyDataSetChanged();
                            if(reloadchk == 0) {
                                groupStatus = new int[m_orders.size()];
                                sangsenew.checkpv = new boolean[m_orders.size()];
                                sangsenew.checkchildpv = new boolean[m_ordersc.size()];
                                reloadchk = 1;
                                for(int i=0; i<m_orders.size(); i++) {
                                    mylistview.expandGroup(i);
                                }
                            }

                        for(int i=0; i<m_orders.size(); i++) {
                            if(groupStatus != null && groupStatus.length > i) {
                                if(groupStatus[i] == 1) {
                                    mylistview.expandGroup(i);
                                }
                            }
                        }

                        if(searchtext.equals("")) {
                            //데이터를 표시하는 위치 이동
                            sangsenew.mylistview.setSelection(listpos);
                        }else {
                            boolean checkstr = false;
                            int poscursor = 0;
                            for(int i=0; i<m_orders.size(); i++) {
                                Feed_Sangse ord = m_orders.get(i);
                                String strname = ord.gethid();
                                String strname2 = ord.gethname();

                                if(searchtext.equals(strname) || searchtext.equals(strname2)) {
                                    if(checkstr == false) {
                                        checkstr = true;
                                        poscursor = (i+(i*(m_ordersc.size()/m_orders.size())));
                                    }
                                }
                            }
                            if(checkstr == false) {
                                int poscursor2 = 0;
                                for(int i=0; i<m_orders.size(); i++) {
                                    Feed_Sangse ord = m_orders.get(i);
                                    String strname = ord.gethid();
                                    String strname2 = ord.gethname();

                                    if(strname.contains(searchtext) || strname2.contains(searchtext)) {
                                        if(checkstr == false) {
                                            checkstr = true;
                                            poscursor2 = (i+(i*(m_ordersc.size()/m_orders.size())));
                                        }
                                    }
                                }
                                poscursor = poscursor2;
                            }

                            if(checkstr == false) {
                                toastshow("검색결과가 없습니다.");
                            }else {
                                sangsenew.mylistview.setSelection(poscursor);
                            }
                            searchtext = "";
                        }

                    }


                }catch (JSONException e){
                    Log.e("shin", e.getMessage());
                }



            }

        });
    }

}
