/*
 * Memo editor for one class slot, identified by the sugang_code, starttime and endtime extras.
 * onCreate loads the slot's memo and server number from the local timetable_memos table. Save
 * replaces the local row with memo_num '-1', removes the old server entry when a real number
 * exists, and posts the memo as a schedule item. When the server answers "Ok", the '-1' row gets
 * the returned sch_num. Delete removes the local row and the server entry. Both buttons close the
 * screen right after starting the requests, so the response callbacks run after it is gone.
 */
package com.bridavan.jju_abookn;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.content.Intent;
import android.graphics.Insets;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 수업 메모 작성 화면
// 한 수업 시간(sugang_code, starttime, endtime)의 메모를 저장/삭제합니다.
public class timetable_memo extends Activity {
    static EditText memoedit;
    static Button savebutton,delbutton;

    kisa shinc;
    /**
     * memo_num is "" when the slot has no local row and "-1" when the server number has not
     * arrived yet; any other value is the server's sch_num.
     */
    String sdate="",sugang_code="",starttime="",endtime="",memo_num="";

    static Toast toast;

    public void toastshow(String msg){
        if(toast==null){
            toast=Toast.makeText(this,msg,Toast.LENGTH_SHORT);
        }else{
            toast.setText(msg);
        }
        toast.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timetable_memo);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                return insets;
            });
        }

        memoedit = findViewById(R.id.memoedit);
        savebutton = findViewById(R.id.savebutton);
        delbutton = findViewById(R.id.delbutton);

        shinc = new kisa();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Missing extras leave all keys as "". The key strings are later used as query
            // arguments and cut with substring, so they must be present.
            sdate = extras.getString("sdate", "");
            sugang_code = extras.getString("sugang_code");
            starttime = extras.getString("starttime");
            endtime = extras.getString("endtime");
        }

        SQLiteDatabase xiddb = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
        xiddb.execSQL("CREATE TABLE if not exists timetable_memos(memo_num TEXT,sugang_code TEXT,memo TEXT,sdatetime TEXT,edatetime TEXT,push TEXT)");
        // Only the first matching row is read; save and delete always clear all rows of the slot.
        Cursor c = xiddb.rawQuery("select memo_num,memo from timetable_memos where sugang_code=? and sdatetime=? and edatetime=?",
                new String[] { String.valueOf(sugang_code), String.valueOf(starttime), String.valueOf(endtime) });
        c.moveToFirst();
        if (c.getCount() > 0) {
            memo_num = c.getString(0);
            memoedit.setText(c.getString(1));
        }
        c.close();
        xiddb.close();

        savebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String memo = memoedit.getText().toString();
                if (memo.equals("")) {
                    toastshow("메모를 입력해주세요");
                    return;
                }
                SQLiteDatabase xiddb = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                // Delete-then-insert keeps at most one row per slot. The '-1' number marks it as
                // waiting for the server's sch_num, which savememo fills in.
                xiddb.execSQL("delete from timetable_memos where sugang_code=? and sdatetime=? and edatetime=?", new Object[]{sugang_code, starttime, endtime});
                xiddb.execSQL("insert into timetable_memos (memo_num,sugang_code,memo,sdatetime,edatetime) values('-1',?,?,?,?);",
                        new Object[]{sugang_code, memo, starttime, endtime});
                xiddb.close();

                // 서버에는 수정이 없으므로 기존 메모를 지우고 새로 저장
                if (!memo_num.equals("") && !memo_num.equals("-1")) deletememo(memo_num);
                // Runs after deletememo is started, but both requests are asynchronous, so their
                // replies may arrive in either order.
                savememo(memo);

                // Reports success and closes without waiting for the server; server errors appear
                // only as toasts afterwards.
                toastshow("저장되었습니다.");
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });

        delbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SQLiteDatabase xiddb = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                xiddb.execSQL("delete from timetable_memos where sugang_code=? and sdatetime=? and edatetime=?", new Object[]{sugang_code, starttime, endtime});
                xiddb.close();

                if (!memo_num.equals("") && !memo_num.equals("-1")) deletememo(memo_num);

                toastshow("삭제되었습니다.");
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });
    }

    /**
     * Sends one "memo" schedule item spanning the slot, encrypted into the "key" parameter. The
     * memo text is both subject and content, and the course code goes in sch_etc.
     */
    public void savememo(String memo){
        String URL = Xidstory_main.MainURL(getApplicationContext(),"") + "/e_au_new/e_save_attend2_schedule";
        RequestParams params = new RequestParams();

        // starttime, endtime = MMdd+HHmm
        String year = sdate.length() >= 4 ? sdate.substring(0, 4) : String.format("%04d", Calendar.getInstance().get(Calendar.YEAR));
        // The year comes from the first four characters of sdate, else the current year padded to
        // four digits. starttime and endtime must have at least 8 characters, or substring throws.
        // For example "11020930" with year YYYY gives start_date "YYYY1102" and start_time
        // "093000" once seconds are added below.
        final String sdt = year + starttime.substring(0, 4);
        final String stt = starttime.substring(4, 8);
        final String edt = year + endtime.substring(0, 4);
        final String ett = endtime.substring(4, 8);

        JSONArray array=new JSONArray();
        JSONObject json=new JSONObject();
        JSONObject item=new JSONObject();

        try{
            item.put("sch_gubun", "memo");
            item.put("sch_subject", memo);
            item.put("sch_content", memo);
            item.put("start_date", sdt);
            item.put("start_time", stt+"00");
            item.put("end_date", edt);
            item.put("end_time", ett+"00");
            item.put("sch_alarm", "0");
            item.put("repeat_yn", "n");
            item.put("repeat_num", "1");
            item.put("sch_execute", "off");
            item.put("sch_color", "blue");
            item.put("sch_etc", sugang_code);

            array.put(item);
            json.put("scheduleList", array);
        }catch(JSONException e){e.printStackTrace();
        }

        Log.e("URL",URL);
        Log.e("보낸값",json.toString());

        String jsondata="";
        try {
            // On an encoding failure jsondata stays "" and the request is sent with an empty key.
            jsondata=shinc.sencrypt(json.toString());
        }catch (UnsupportedEncodingException e) {e.printStackTrace();}

        params.put("key",jsondata);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(Xidstory_main.myCookieStoremain);
        client.setTimeout(25000);
        client.post(URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String raws = "";

                if (responseBody != null) {
                    try {
                        raws = shinc.sdecrypt(new String(responseBody));
                    }catch(UnsupportedEncodingException e) {e.printStackTrace();}
                }

                // An empty reply shows the generic error; parsing "" then throws JSONException,
                // which is only logged.
                if(raws.equals("")){
                    toastshow(getText(R.string.all_message1).toString());
                }

                Log.e("받은값",raws);
                String resultmsg="";
                try {
                    JSONObject jobj = new JSONObject(raws);
                    JSONObject jobj2 = jobj.getJSONObject("xidedu");
                    resultmsg = jobj2.getString("xmsg");

                    if (resultmsg.toString().equals("NoLogin")){
                        // Limits opening the login screen to once per 10 seconds across all
                        // screens that share Xidstory_main.logouttime.
                        if(System.currentTimeMillis()-Xidstory_main.logouttime>10000) {
                            Xidstory_main.logouttime = System.currentTimeMillis();
                            Intent intent = new Intent(getApplicationContext(), loginActivity.class);
                            intent.putExtra("mode", "prelogin");
                            startActivity(intent);
                        }
                    }

                    if (resultmsg.toString().equals("Ok")) {
                        SQLiteDatabase xiddb=openOrCreateDatabase("xid_menu",MODE_PRIVATE, null);
                        JSONObject jobj3 = jobj.getJSONObject("result");
                        JSONArray jsonarray = jobj3.getJSONArray("scheduleList");

                        for(int i = 0; i < jsonarray.length(); i++){
                            JSONObject obj = jsonarray.getJSONObject(i);
                            String sch_num=obj.getString("sch_num");
                            // Only rows of this slot still marked '-1' are updated. After the
                            // first update none are left, so only the first sch_num in the list is
                            // stored.
                            xiddb.execSQL("update timetable_memos set memo_num=? where sugang_code=? and sdatetime=? and edatetime=? and memo_num='-1';", new Object[]{sch_num,sugang_code,starttime,endtime});
                        }

                        xiddb.close();
                    }

                }catch (JSONException e) {Log.e("jdoe",e.getMessage());}
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                toastshow(getText(R.string.all_message1).toString());
            }
        });
    }

    /**
     * Asks the server to remove one schedule entry by sch_num. The caller has already changed the
     * local table, and the reply is only checked for "NoLogin".
     */
    public void deletememo(String schnum){
        String URL = Xidstory_main.MainURL(getApplicationContext(),"") + "/e_au_new/e_remove_attend2_schedule";
        RequestParams params = new RequestParams();

        JSONArray array=new JSONArray();
        JSONObject json=new JSONObject();
        JSONObject item=new JSONObject();

        try{
            // Uses the same scheduleList shape as savememo, with only sch_num filled in.
            item.put("sch_num", schnum);

            array.put(item);
            json.put("scheduleList", array);
        }catch(JSONException e){e.printStackTrace();
        }

        Log.e("URL",URL);
        Log.e("보낸값",json.toString());

        String jsondata="";
        try {
            jsondata=shinc.sencrypt(json.toString());
        }catch (UnsupportedEncodingException e) {e.printStackTrace();}

        params.put("key",jsondata);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(Xidstory_main.myCookieStoremain);
        client.setTimeout(25000);
        client.post(URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String raws = "";

                if (responseBody != null) {
                    try {
                        raws = shinc.sdecrypt(new String(responseBody));
                    }catch(UnsupportedEncodingException e) {e.printStackTrace();}
                }

                if(raws.equals("")){
                    toastshow(getText(R.string.all_message1).toString());
                }

                Log.e("받은값",raws);
                String resultmsg="";
                try {
                    JSONObject jobj = new JSONObject(raws);
                    JSONObject jobj2 = jobj.getJSONObject("xidedu");
                    resultmsg = jobj2.getString("xmsg");

                    if (resultmsg.toString().equals("NoLogin")){
                        if(System.currentTimeMillis()-Xidstory_main.logouttime>10000) {
                            Xidstory_main.logouttime = System.currentTimeMillis();
                            Intent intent = new Intent(getApplicationContext(), loginActivity.class);
                            intent.putExtra("mode", "prelogin");
                            startActivity(intent);
                        }
                    }

                }catch (JSONException e) {Log.e("jdoe",e.getMessage());}
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                toastshow(getText(R.string.all_message1).toString());
            }
        });
    }
}
