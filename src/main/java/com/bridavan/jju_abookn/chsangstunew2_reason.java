/*
 * Absence-reason screen for the week numbers passed in the "rnolist" extra. onCreate labels each
 * number with its subject, date and time from the local newtimetable3 table and falls back to the
 * raw number when no row exists. The button sends one encrypted sendsayu request per number, all
 * at once. Replies arrive asynchronously and are counted in okcount; the screen closes with a
 * success message only when every request got "Ok". A "NoLogin" reply opens the login screen, and
 * any network failure shows a generic message and closes the screen.
 */
package com.bridavan.jju_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

// 결석사유 등록 화면
// rnolist의 주차마다 결석 사유를 보냅니다.
public class chsangstunew2_reason extends Activity {
    /**
     * The widgets and lists are static, so they are shared by every instance of this screen; a new
     * onCreate overwrites them.
     */
    static TextView weektext;
    static EditText sayutext;
    static Button pbutton2;
    static ArrayList<String> rnoList = new ArrayList<>();
    /**
     * Number of "Ok" replies for the current submission, compared against rnoList.size() to decide
     * when all weeks are done.
     */
    static int okcount = 0;
    kisa shinc;

    /**
     * One Toast is reused, so a new message replaces the one showing instead of queueing behind
     * it.
     */
    static Toast toast=null;
    public void toastshow(String data){
        if(toast==null){
            toast = Toast.makeText(this,data, Toast.LENGTH_SHORT);
        }else{
            toast.setText(data);
        }
        toast.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chsangstunew2_reason);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                return insets;
            });
        }

        shinc = new kisa();
        weektext = (TextView) findViewById(R.id.weektext);
        sayutext = (EditText) findViewById(R.id.sayuedit);
        pbutton2 = (Button) findViewById(R.id.pbutton2);
        InputFilter[] FilterArray = new InputFilter[1];
        // Limits the reason to 100 characters.
        FilterArray[0] = new InputFilter.LengthFilter(100);
        sayutext.setFilters(FilterArray);

        // Precondition: the starting Intent must carry extras with the "rnolist" list; without
        // them this line throws.
        rnoList = getIntent().getExtras().getStringArrayList("rnolist");

        // 주차별 과목명, 날짜, 시간
        SQLiteDatabase db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        // Creating the table if missing lets the lookup below run on a fresh install, where every
        // number then falls back to its raw value.
        db.execSQL("create table if not exists newtimetable3(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_name TEXT,professor_id TEXT,professor_name TEXT,class_room TEXT,sugang_week_info_num TEXT,sugang_string_time TEXT,sugang_starttime TEXT,sugang_endtime TEXT,sugang_order_date TEXT,day TEXT,sugang_order TEXT,modi TEXT);");
        String weeks = "";
        for (int i = 0; i < rnoList.size(); i++) {
            Cursor c = db.rawQuery("select sugang_name,sugang_order_date,sugang_starttime,sugang_endtime from newtimetable3 where sugang_week_info_num=?", new String[]{rnoList.get(i)});
            c.moveToFirst();
            // moveToFirst fails on an empty result, so the count check keeps getString off a
            // missing row. A found row is shown as "subject date start~end".
            if (c.getCount() > 0) {
                weeks += c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + "~" + c.getString(3) + "\n";
            } else {
                weeks += rnoList.get(i) + "\n";
            }
            c.close();
        }
        db.close();
        weektext.setText(weeks);

        pbutton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // At least two characters are required; a one-character reason only shows the
                // prompt toast.
                if (sayutext.getText().toString().length() > 1) {
                    // Reset before sending because each asynchronous "Ok" reply increments it
                    // toward rnoList.size().
                    okcount = 0;
                    for (int i = 0; i < rnoList.size(); i++) {
                        try {
                            sendsayu(rnoList.get(i));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                } else toastshow("사유를 입력해주세요");
            }
        });
    }

    /**
     * Builds {"dsayu": reason, "drno": week}, encrypts the JSON text with kisa.sencrypt and posts
     * it as the single "key" parameter; the reply is decrypted the same way.
     */
    public void sendsayu(String rno) throws UnsupportedEncodingException {
        String url = "";
        url= Xidstory_main.MainURL(getApplicationContext(), "") + "sendsayu";
        String request_str = "";
        RequestParams params = new RequestParams();
        JSONObject jsonobj = new JSONObject();
        try {
            // The reason is URL-encoded as UTF-8 before going into the JSON, e.g. a space becomes
            // "+".
            jsonobj.put("dsayu", URLEncoder.encode(sayutext.getText().toString(),"UTF-8"));
            jsonobj.put("drno", rno);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        try {
            request_str = shinc.sencrypt(jsonobj.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("key",request_str);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(Xidstory_main.myCookieStoremain);
        client.setTimeout(25*1000);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                String temp="";
                if(binaryData != null) {
                    try {
                        temp=shinc.sdecrypt(new String(binaryData));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // An empty decrypted reply shows the generic error; parsing "" then throws
                // JSONException, which is only logged.
                if(temp.equals("")) toastshow(getText(R.string.all_message1).toString());
                try {
                    String strJson = temp;
                    JSONObject json_main = null;
                    json_main = new JSONObject(strJson);
                    JSONObject json_head = json_main.getJSONObject("xidedu");
                    String xmsgstr = json_head.getString("xmsg");
                    if(xmsgstr.toString().equals("NoLogin") == true){
                        // Several requests can answer "NoLogin" together; the 10-second window
                        // opens the login screen once for them, e.g. three weeks rejected within a
                        // second open it once.
                        if (System.currentTimeMillis() - Xidstory_main.logouttime > 10*1000){
                            Xidstory_main.logouttime = System.currentTimeMillis();
                            Intent intent = new Intent(getApplicationContext(),loginActivity.class);
                            intent.putExtra("mode", "prelogin");
                            startActivity(intent);
                        }
                    }else{
                        if(xmsgstr.toString().equals("Ok") == true){
                            okcount++;
                            // Only the last "Ok" closes the screen. With 3 weeks and 2 "Ok"
                            // replies okcount stays 2 and the screen stays open, so the user can
                            // press again.
                            if (okcount == rnoList.size()) {
                                toastshow("결석사유가 등록되었습니다.");
                                finish();
                            }
                        }
                    }
                } catch (JSONException e) {
                    Log.e("shin", e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                // Any single failed request closes the screen, even while other requests are still
                // pending.
                toastshow(getText(R.string.all_message1).toString());
                finish();
            }
        });
    }
}
