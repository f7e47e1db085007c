/*
 * Screen for composing a short text notice and posting it to a server for a chosen set of
 * recipients. Recipients come either from the hnoticesearch screen, returned through
 * onActivityResult, or from a stored notice in the local SQLite table hnoticedbs1 when the
 * launching intent carries notice_num. Both paths fill the four parallel rs* arrays, which
 * sendnotice filters by the PUSH/SMS checkboxes into a comma list. sendnotice wraps that list in
 * JSON, passes it through shinc.sencrypt and posts it asynchronously, showing a progress dialog
 * that the response callbacks dismiss. The sender's identity is read from the xid_log2 table into
 * Xidstory_main statics in onResume, before any send.
 */
package com.bridavan.jju_abookn;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class HNoticeWrite extends Activity {
    /**
     * Views are held in static fields, so each new instance's onCreate overwrites the references
     * left by an earlier one.
     */
    static Button sendbtn,  memberbtn,backbutton,homebutton;
    static EditText netext;
    static TextView memtext,pushtext,smstext;
    static LinearLayout pspanel;
    static CheckBox pushchk,smschk;
    ProgressDialog dlgProgress;
    /**
     * Parallel arrays indexed together: entry i of each describes one recipient; rsgbnnos holds
     * "SMS", another push kind, or "return" for a resend.
     */
    String []rsuserids=null,rsusernames=null,rstelnos=null,rsgbnnos=null;
    kisa shinc;
    static String suserid,gnum,glnum,datestr,timestr;
    static int extcnt=2;
    /**
     * Shared toast reused by toastshow so a new message replaces the visible text instead of
     * queueing behind it.
     */
    static Toast t;
    /**
     * Creates the toast once with this activity as context, then only swaps its text and shows it
     * again.
     */
    public  void toastshow(String content){
        if(t==null){
            t=Toast.makeText(this,content,Toast.LENGTH_SHORT);
        }else{
            t.setText(content);
        }
        t.show();

    }
    final int DEFAULT_PROGRESS_BAR = 1;
    Calendar calDateTime = Calendar.getInstance();
    /**
     * Keeps the picked date in calDateTime and also as an eight-digit yyyyMMdd string in datestr.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            calDateTime.set(Calendar.YEAR, year);
            calDateTime.set(Calendar.MONTH, monthOfYear);
            calDateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String year2=Integer.toString(year);
            String y=getText(R.string.nwrite_string3).toString();
            String month2=Integer.toString(monthOfYear+1);
            String m=getText(R.string.nwrite_string4).toString();
            String day=Integer.toString(dayOfMonth);
            String d= getText(R.string.nwrite_string5).toString();
            datestr=Integer.toString(year);

            // The picker's month is zero-based, so 1 is added and single digits are zero-padded;
            // for example monthOfYear 2 and dayOfMonth 5 append "03" and then "05" to the year.
            if(monthOfYear+1<10){
                datestr=datestr+"0"+Integer.toString(monthOfYear+1);
            }else{
                datestr=datestr+Integer.toString(monthOfYear+1);
            }

            if(dayOfMonth<10){
                datestr=datestr+"0"+Integer.toString(dayOfMonth);
            }else{
                datestr=datestr+Integer.toString(dayOfMonth);
            }
        }
    };
    /**
     * Stores the picked hour and minute in calDateTime, but timestr keeps only the two-digit hour.
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            calDateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calDateTime.set(Calendar.MINUTE, minute);
            String h=Integer.toString(hourOfDay);
            String hstr=getText(R.string.sub3_string15).toString();
            String m=Integer.toString(minute);
            String mstr=getText(R.string.sub3_string16).toString();
            if(hourOfDay<10){
                timestr="0"+Integer.toString(hourOfDay);
            }else{
                timestr=Integer.toString(hourOfDay);
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.hnoticewrite);
        // From Android 10 on, the root view is padded by the system bar insets so content is not
        // drawn under the status and navigation bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            View container = findViewById(R.id.main);
            ViewCompat.setOnApplyWindowInsetsListener(container, (v, windowInsets) -> {
                Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                return windowInsets;
            });
        }
        backbutton = (Button) findViewById(R.id.backbutton);
        homebutton = (Button) findViewById(R.id.homebutton);
        memberbtn = (Button) findViewById(R.id.memberbtn);
        sendbtn = (Button) findViewById(R.id.sendbtn);
        netext=(EditText) findViewById(R.id.exe1);
        memtext=(TextView) findViewById(R.id.memtext);
        pspanel=(LinearLayout) findViewById(R.id.pspanel);
        pushtext=(TextView) findViewById(R.id.pushtext);
        smstext=(TextView) findViewById(R.id.smstext);
        pushchk=(CheckBox) findViewById(R.id.pushchk);
        smschk=(CheckBox) findViewById(R.id.smschk);


        shinc=new kisa();

        // Caps typed input at 200 characters.
        netext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        // EditText 변화 감지
        netext.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged (Editable s){

            }
            public void beforeTextChanged (CharSequence s,int start, int count, int after){

            }
            public void onTextChanged (CharSequence s,int start, int before, int count){
                if(s.length()>1000){
                    toastshow(getText(R.string.all_message24).toString());
                    netext.setText(netext.getText().toString().substring(0,199));
                    int len=netext.getText().toString().length();
                    netext.setSelection(len);
                }
            }
        });

        backbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        memberbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 키보드 숨기기
                InputMethodManager imm = ( InputMethodManager ) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(netext.getWindowToken(), 0 );
                Intent intent = new Intent(getApplicationContext(), hnoticesearch.class);
                // Request code 0; the result arrives in onActivityResult, which does not check the
                // request code.
                startActivityForResult(intent, 0);
            }
        });

        // The home button and the send button both send the notice.
        homebutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendnotice();
            }
        });
        sendbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendnotice();
            }
        });

        // Default date and hour are taken from the current time, so datestr and timestr are set
        // even if no picker is used.
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        SimpleDateFormat sdfhour = new SimpleDateFormat("HH", Locale.KOREA);

        long now = System.currentTimeMillis();
        Date date = new Date(now);
        datestr = sdfNow.format(date);
        timestr = sdfhour.format(date);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String suserid;
            String stelnos[] = null, suserids[] = null, susernames[] = null, sgbns[] = null;
            if (data != null) {
                // 데이터를 접근합니다.
                suserids = data.getExtras().getStringArray("suser_id");
                susernames = data.getExtras().getStringArray("suser_name");
                stelnos = data.getExtras().getStringArray("tel_no");
                sgbns = data.getExtras().getStringArray("gubun");
                if (suserids.length != 1) {
                    suserid = susernames[0] + " - " + Integer.toString(suserids.length - 1) + getText(R.string.sub3_string14).toString();
                } else {
                    suserid = susernames[0];
                }

                int pscnt = 0;
                int smscnt = 0;
                for (int i = 0; i < sgbns.length; i++) {
                    if (sgbns[i].equals("SMS")) {
                        smscnt++;
                    } else {
                        pscnt++;
                    }
                }
                pushtext.setText("PUSH-" + Integer.toString(pscnt) + getText(R.string.sub3_string14).toString());
                smstext.setText("SMS-" + Integer.toString(smscnt) + getText(R.string.sub3_string14).toString());
                memtext.setText("   " + getText(R.string.nwrite_string1).toString() + " : " + suserid);
            } else {
                toastshow(getText(R.string.all_message11).toString());
                sgbns=null;
                stelnos=null;
                suserids=null;
                susernames=null;
            }
            rsuserids = suserids;
            rsusernames = susernames;
            rstelnos = stelnos;
            rsgbnnos = sgbns;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SQLiteDatabase menu_db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
        Cursor cursor = menu_db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2", null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            Xidstory_main.xidid = cursor.getString(0);
            Xidstory_main.xidpass = cursor.getString(1);
            Xidstory_main.xidname = cursor.getString(2);
            Xidstory_main.did = cursor.getString(3);
        }
        cursor.close();
        menu_db.close();
        //다시보내기용
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String no = extras.getString("notice_num");
            if (no != null) {
                pushtext.setVisibility(View.GONE);
                smstext.setVisibility(View.GONE);
                pushchk.setVisibility(View.GONE);
                smschk.setVisibility(View.GONE);
                pspanel.setVisibility(View.GONE);
                sendbtn.setEnabled(true);
                homebutton.setEnabled(true);
                try {
                    noticejung(no);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Looks up the notice row matching both the number and the current user id; with no match
     * nothing changes. Column 10 supplies the recipient id, column 1 the URL-encoded name decoded
     * as UTF-8, and column 11 the phone number, making a single recipient.
     */
    public void noticejung(String no) throws UnsupportedEncodingException {
        SQLiteDatabase menu_db = openOrCreateDatabase("xid_menu", MODE_PRIVATE,null);
        Cursor cursor = menu_db.rawQuery("select * from hnoticedbs1 where notice_num=? and userid=?",
                new String[]{no, String.valueOf(Xidstory_main.xidid)});
        cursor.moveToFirst();
        if(cursor.getCount()!=0){
            String suid=cursor.getString(10);
            String sname= URLDecoder.decode(cursor.getString(1),"UTF-8");
            String stel=cursor.getString(11);
            this.rsuserids=new String[1];
            this.rsusernames=new String[1];
            this.rstelnos=new String[1];
            this.rsgbnnos=new String[1];
            this.rsuserids[0]=suid;
            this.rsusernames[0]=sname;
            this.rstelnos[0]=stel;
            // "return" makes sendnotice include this recipient whatever the checkboxes say, since
            // they are hidden in this mode.
            this.rsgbnnos[0]="return";
            // Picking other members is disabled so the reply cannot be redirected.
            this.memberbtn.setVisibility(View.GONE);
            String s=getText(R.string.nwrite_string2).toString();
            memtext.setText("   "+s+" : "+rsusernames[0]);
            pushtext.setVisibility(View.GONE);
            smstext.setVisibility(View.GONE);
            pushchk.setVisibility(View.GONE);
            smschk.setVisibility(View.GONE);
            pspanel.setVisibility(View.GONE);
            sendbtn.setEnabled(true);
            homebutton.setEnabled(true);
        }
        cursor.close();
        menu_db.close();
    }
    /**
     * Checks run in order and each one shows its own toast and stops: empty text, text over 1000
     * characters, no recipients, then no connectivity.
     */
    public void sendnotice(){
        if(netext.getText().length()<1){
            toastshow(getText(R.string.all_message25).toString());
            return;
        }else if(netext.getText().length()>1000){
            toastshow(getText(R.string.all_message24).toString());
            return;
        }
        if(this.rsuserids==null||this.rsuserids.length==0){
            toastshow(getText(R.string.all_message15).toString());
            return;
        }
        // get_internet returns true when no network is connected, so true here means stop.
        boolean b=get_internet();
        if(b){
            toastshow(getText(R.string.all_message2).toString());
            return;
        }
        String url=getResources().getString(R.string.psurl)+"pushsend";
        String user_id="";

        // Builds the recipient list. With ids a, b and gubun SMS, PUSH, checking only PUSH gives
        // "b" and checking both gives "a,b". A list that ends up empty, with neither box checked,
        // is refused below.
        for(int i=0;i<rsuserids.length;i++){
            if(rsgbnnos[i].equals("return")||(pushchk.isChecked()&&!rsgbnnos[i].equals("SMS"))||(smschk.isChecked()&&rsgbnnos[i].equals("SMS"))){
                user_id+=(user_id.length()==0?"":",")+rsuserids[i];
            }
        }
        if(user_id.length()==0){
            toastshow(getText(R.string.all_message12).toString());
            return;
        }
        // Goes through onCreateDialog, which creates dlgProgress; the response callbacks dismiss
        // it.
        showDialog(DEFAULT_PROGRESS_BAR);
        JSONObject root = new JSONObject();
        JSONObject params = new JSONObject();
        try{
            params.put("user_id", Xidstory_main.xidid);//보내는사람id
            params.put("user_name",Xidstory_main.xidname);//name
            params.put("tel",Xidstory_main.xidtelno);
            params.put("user_ids", user_id);//받을사람들id
            params.put("contents", this.netext.getText().toString());//내용
            // Always sent as an immediate notice: reservation flag "0" with an empty date, so the
            // picked datestr and timestr are not used here.
            params.put("reservation", "0");
            params.put("reservation_date", "");
            root.put("xidps", params);
        }catch (JSONException e){
            e.printStackTrace();
        }
        Log.e("보낸데이터",root.toString());
        String encryptParam="";
        try {
            encryptParam=shinc.sencrypt(root.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The whole JSON text, passed through shinc.sencrypt, is posted as the single form field
        // param to the pushsend endpoint.
        RequestParams param = new RequestParams();
        param.put("param",encryptParam);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url,param,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // removeDialog drops the cached dialog so the next showDialog builds a fresh one.
                dlgProgress.dismiss();
                removeDialog(DEFAULT_PROGRESS_BAR);
                String jsonstr="";
                if (response != null) {
                    try {
                        // The body is passed through shinc.sdecrypt and must give JSON of the form
                        // {"xidps":{"status":...}}.
                        jsonstr = shinc.sdecrypt(new String(response));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                // An empty result shows the failure toast; parsing it then throws and is only
                // logged.
                if(jsonstr.equals("")){
                    toastshow(getText(R.string.all_message1).toString());
                }
                try{
                    JSONObject jsonObject = new JSONObject(jsonstr);
                    JSONObject jsonsub=jsonObject.getJSONObject("xidps");
                    String status = jsonsub.getString("status");

                    // Only status "200" confirms success and closes the screen; any other status
                    // leaves the screen open with no message.
                    if(status.equals("200")){
                        toastshow(getText(R.string.all_message26).toString());
                        finish();
                    }
                }catch (JSONException e){
                    Log.e("jdoe",e.getMessage());
                }

            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                dlgProgress.dismiss();
                removeDialog(DEFAULT_PROGRESS_BAR);
                toastshow(getText(R.string.all_message1).toString());
            }
        });
    }

    /**
     * Returns true, after a toast, when neither mobile nor Wi-Fi is CONNECTED; when there is no
     * mobile network info only Wi-Fi is checked. Any exception, such as absent Wi-Fi info, counts
     * as connected and returns false.
     */
    public boolean get_internet() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null) {
                if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != NetworkInfo.State.CONNECTED &&
                        connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED) {
                    toastshow(getText(R.string.chmsg_str4).toString());
                    return true;
                } else {
                    return false;
                }
            } else if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED) {
                toastshow(getText(R.string.chmsg_str4).toString());
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DEFAULT_PROGRESS_BAR:
                dlgProgress = new ProgressDialog(this);
                String spmsg=getText(R.string.all_message3).toString();
                dlgProgress.setMessage(spmsg);
                dlgProgress.setIndeterminate(true);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCancelable(true);
                return dlgProgress;
        }

        return super.onCreateDialog(id);
    }
}
