/*
 * Lets the user add and delete dated schedule entries for one day, keeping a local SQLite table
 * and a remote server in step. onResume seeds a start and an end Calendar from the "startdate"
 * extra, with the end one hour after the start. The date and time pickers keep the start strictly
 * before the end by shifting the other Calendar by an hour. Saving inserts a local row marked
 * schedule_num '-1', posts the entry through saveschedule (whose success handler swaps in the
 * server number) and can register an alarm clock. listshow rebuilds the list for stdate, and each
 * row's delete icon cancels its alarm, removes the row locally and tells the server.
 */
package com.bridavan.jju_abookn;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also declared as a touch listener, but onTouch only returns false. Result handling lives in the
 * back button and onBackPressed, which both hand stdate back to the caller.
 */
public class timetable_sc extends Activity implements View.OnTouchListener {
    /**
     * Static, like the widgets below, so the fields point at the views of the most recently
     * created instance. listshow installs a fresh adapter on this view each time it runs.
     */
    static ListView mylistview;

    /**
     * Each is bound with findViewById in onCreate. The pickers' callbacks rewrite the four
     * date/time buttons whenever they move the start or end.
     */
    static Button datebutton,timebutton,edatebutton,etimebutton,savebutton,backbutton,homebutton;
    static CheckBox secheck1;
    static EditText snameedit;
    /**
     * Both are replaced on every listshow call. The previous list is cleared first, so the old
     * adapter ends up empty.
     */
    static scFeedAdapter sc_adapter;
    static ArrayList<Feed> sc_orders;

    /**
     * saveschedule and deleteschedule pass each outgoing JSON string through sencrypt and each
     * response body through sdecrypt.
     */
    kisa shinc;
    /**
     * Start of the schedule being edited. Only onResume and the four picker callbacks change it.
     */
    Calendar calDateTime;
    /**
     * End of the schedule being edited. The picker callbacks keep it strictly after calDateTime by
     * moving one of the two by one hour.
     */
    Calendar ecalDateTime;
    String sugang_code;
    /**
     * hdate/edate hold "yyyy-MM-dd" and htime/etime hold "HH:mm" for the buttons. sdt/edt hold 14
     * digits "yyyyMMddHHmm00", and the save click slices them into date [0,8) and time [8,12).
     * stt/ett hold "HHmm".
     */
    String hdate,htime,edate,etime,sdt,edt,stt,ett;
    /**
     * Day being viewed, as yyyyMMdd taken from the "startdate" extra, or "" when the intent has no
     * extras. listshow splices it into its query, and it is returned to the caller as "sdate".
     */
    static String stdate="";

    /**
     * A single Toast is shared so that a new message replaces the text of the one on screen
     * instead of queueing behind it.
     */
    static Toast toast;

    /**
     * The first call creates the Toast with this Activity as context. Later calls only swap the
     * text and show it again.
     */
    public void toastshow(String msg){
        if(toast==null){
            toast=Toast.makeText(this,msg,Toast.LENGTH_SHORT);
        }else{
            toast.setText(msg);
        }
        toast.show();
    }

    /**
     * Joins the yyyyMMdd date and the row key as decimal digits, parses the result as a long and
     * XORs its high and low 32-bit halves into an int. Example: "20240315" and "7" give 202403157,
     * which is below 2^32, so the id is 202403157. With "123", v = 20240315123 = 4·2^32 +
     * 3060445939, and the XOR with 4 gives 3060445943, which the cast turns into -1234521353. The
     * save click and the delete icon both call this so they derive the same request code. A sun
     * that is not all digits makes parseLong throw NumberFormatException.
     */
    private static int alarmId(String date, String sun){
        long v = Long.parseLong(date + sun);
        return (int)(v ^ (v >>> 32));
    }

    /**
     * Binds the views, resets the string state and installs every listener. onResume runs right
     * after this and replaces both Calendars and the derived strings, so the values set here are
     * only placeholders.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timetable_sc_write);
        // android.graphics.Insets and toPlatformInsets need API 29. On those versions the root
        // view is padded by the system-bar insets so content is not drawn under the status and
        // navigation bars.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
                androidx.core.graphics.Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                Insets platformInsets = systemBars.toPlatformInsets();
                v.setPadding(platformInsets.left, platformInsets.top, platformInsets.right, platformInsets.bottom);
                return insets;
            });
        }

        mylistview = findViewById(R.id.mlist);
        datebutton = findViewById(R.id.datebutton);
        timebutton = findViewById(R.id.timebutton);
        edatebutton = findViewById(R.id.edatebutton);
        etimebutton = findViewById(R.id.etimebutton);
        savebutton = findViewById(R.id.savebutton);
        secheck1=findViewById(R.id.secheck1);
        snameedit=findViewById(R.id.snameedit);

        sugang_code="";

        calDateTime= Calendar.getInstance();
        ecalDateTime= Calendar.getInstance();

        hdate="";
        htime="";
        edate="";
        etime="";
        sdt="";
        edt="";
        // Placeholder "0" values until onResume writes real HHmm strings.
        stt="0";
        ett="0";

        shinc = new kisa();

        // Save flow: validate the name, insert a local row, post it to the server, read back the
        // new row's key, then optionally schedule an alarm at the start time and refresh the list.
        savebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name aborts the save before anything is written.
                if(snameedit.getText().toString().equals("")){
                    toastshow("일정을 입력해주세요");
                    return;
                }
                // The alarm flag is stored and sent as the text "1" or "0".
                String alarm="0";
                if(secheck1.isChecked()){
                    alarm="1";
                }
                // The table already exists at this point because listshow creates it from
                // onResume, which runs before the user can tap save.
                SQLiteDatabase xiddb=openOrCreateDatabase("xid_menu",MODE_PRIVATE, null);
                // This query runs after the insert below, so max(sun) yields the AUTOINCREMENT key
                // of the row this click just added, as long as nothing else inserts in between.
                String sql="select max(sun) from scheduledb";
                // schedule_num '-1' marks the row as not yet confirmed by the server. Example: sdt
                // "20240315090000" stores start "20240315" and start_time "0900".
                xiddb.execSQL("insert into scheduledb (schedule_num,schedule_subject,schedule_start,schedule_end,schedule_alarm,start_time,end_time,schedule_contents) values('-1',?,?,?,?,?,?,'');",
                        new Object[]{snameedit.getText().toString(),sdt.substring(0,8),edt.substring(0,8),alarm,sdt.substring(8,12),edt.substring(8,12)});

                // The post is asynchronous and returns at once. The '-1' placeholder is replaced
                // later in saveschedule's success handler.
                saveschedule(snameedit.getText().toString(),sdt.substring(0,8),edt.substring(0,8),sdt.substring(8,12),edt.substring(8,12),alarm);

                // Stays "0" if the cursor has no row. Otherwise it takes the key that alarmId
                // needs so the delete icon can rebuild the same request code.
                String sun="0";
                Cursor maxsun=xiddb.rawQuery(sql, null);
                maxsun.moveToFirst();
                if(maxsun.getCount()>0) sun=maxsun.getString(0);
                maxsun.close();
                xiddb.close();
                snameedit.setText("");
                if (secheck1.isChecked()) {
                    // 알람시간 계산용 인스턴스 생성
                    Calendar calendar = Calendar.getInstance();
                    // Rebuilds the alarm time from the sdt digits rather than from calDateTime.
                    // The month is reduced by 1 because Calendar months are zero-based, so "03"
                    // becomes MARCH.
                    calendar.set(Calendar.YEAR,Integer.parseInt(sdt.substring(0,4)));
                    calendar.set(Calendar.MONTH,Integer.parseInt(sdt.substring(4,6))-1);
                    calendar.set(Calendar.DATE,Integer.parseInt(sdt.substring(6,8)));
                    calendar.set(Calendar.HOUR_OF_DAY,Integer.parseInt(sdt.substring(8,10)));
                    calendar.set(Calendar.MINUTE,Integer.parseInt(sdt.substring(10,12)));
                    calendar.set(Calendar.SECOND,0);


                    // Keyed on the start date and the new row's sun, which the delete icon later
                    // reads back as schedule_start and Feed.sun.
                    int uniqueid = alarmId(sdt.substring(0,8), sun);
                    // 전송될 Intent 만들기

                    Intent intent = new Intent(getApplicationContext(), timetable_AlReceiver.class);
                    // Android 12 and later require an explicit mutability flag on a PendingIntent.
                    // The request code keeps this broadcast distinct from those of other
                    // schedules.
                    PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), uniqueid, intent, PendingIntent.FLAG_MUTABLE);
                    AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                    // setAlarmClock fires at the exact time, even while the device is idle. The
                    // same PendingIntent also serves as the show intent of the AlarmClockInfo.
                    am.setAlarmClock(
                            new AlarmManager.AlarmClockInfo(calendar.getTimeInMillis(), sender), sender
                    );
                    // Clears the checkbox so the next entry only sets an alarm if it is ticked
                    // again.
                    secheck1.setChecked(false);
                }

                toastshow("추가되었습니다.");
                // Reloads the rows for stdate, which shows the new entry if its range touches that
                // day.
                listshow();
            }
        });

        // Picking a start date moves the end to the same date as well, keeping each Calendar's own
        // time of day. If that leaves end <= start, the end becomes start plus one hour.
        datebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new DatePickerDialog(timetable_sc.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                        hdate = String.format("%04d",year) + '-' + String.format("%02d",month + 1) + '-' + String.format("%02d",dayOfMonth);
                        datebutton.setText(hdate);
                        // Only the date fields change, so the start time chosen earlier is kept.
                        calDateTime.set(Calendar.YEAR,year);
                        calDateTime.set(Calendar.MONTH,month);
                        calDateTime.set(Calendar.DATE,dayOfMonth);


                        // Dragging the end date along keeps the entry on a single day by default.
                        // The check below then fixes the order of the times.
                        ecalDateTime.set(Calendar.YEAR,year);
                        ecalDateTime.set(Calendar.MONTH,month);
                        ecalDateTime.set(Calendar.DATE,dayOfMonth);
                        sdt= String.format("%04d",calDateTime.get(Calendar.YEAR))+String.format("%02d",(calDateTime.get(Calendar.MONTH) + 1))+String.format("%02d",calDateTime.get(Calendar.DAY_OF_MONTH))+String.format("%02d",calDateTime.get(Calendar.HOUR_OF_DAY))+String.format("%02d",calDateTime.get(Calendar.MINUTE))+"00";
                        // Example: start 2024-03-15 23:00 with end 2024-03-15 10:00 gives end =
                        // 2024-03-16 00:00. add() carries the day over, which is why the end date
                        // button is rewritten too.
                        if(calDateTime.getTimeInMillis()>=ecalDateTime.getTimeInMillis()){
                            ecalDateTime.set(Calendar.YEAR,calDateTime.get(Calendar.YEAR));
                            ecalDateTime.set(Calendar.MONTH,calDateTime.get(Calendar.MONTH));
                            ecalDateTime.set(Calendar.DATE,calDateTime.get(Calendar.DATE));
                            ecalDateTime.set(Calendar.HOUR_OF_DAY,calDateTime.get(Calendar.HOUR_OF_DAY));
                            ecalDateTime.set(Calendar.MINUTE,calDateTime.get(Calendar.MINUTE));
                            ecalDateTime.add(Calendar.HOUR_OF_DAY,1);
                            edate=String.format("%04d",ecalDateTime.get(Calendar.YEAR))+"-"+String.format("%02d",(ecalDateTime.get(Calendar.MONTH) + 1))+"-"+String.format("%02d",ecalDateTime.get(Calendar.DAY_OF_MONTH));
                            edatebutton.setText(edate);
                            etime=String.format("%02d",ecalDateTime.get(Calendar.HOUR_OF_DAY))+":"+String.format("%02d",ecalDateTime.get(Calendar.MINUTE));
                            etimebutton.setText(etime);
                            edt= String.format("%04d",ecalDateTime.get(Calendar.YEAR))+String.format("%02d",(ecalDateTime.get(Calendar.MONTH) + 1))+String.format("%02d",ecalDateTime.get(Calendar.DAY_OF_MONTH))+String.format("%02d",ecalDateTime.get(Calendar.HOUR_OF_DAY))+String.format("%02d",ecalDateTime.get(Calendar.MINUTE))+"00";
                            ett = String.format("%02d",ecalDateTime.get(Calendar.HOUR_OF_DAY))+String.format("%02d",ecalDateTime.get(Calendar.MINUTE));
                        }
                    }
                }, calDateTime.get(Calendar.YEAR), calDateTime.get(Calendar.MONTH),calDateTime.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Unlike the start date picker, this moves only the end date, so choosing a later end date
        // makes the entry span several days. If the end ends up at or before the start, the start
        // becomes end minus one hour.
        edatebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(timetable_sc.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                        edate = String.format("%04d",year) + '-' + String.format("%02d",month + 1) + '-' + String.format("%02d",dayOfMonth);
                        edatebutton.setText(edate);
                        ecalDateTime.set(Calendar.YEAR,year);
                        ecalDateTime.set(Calendar.MONTH,month);
                        ecalDateTime.set(Calendar.DATE,dayOfMonth);
                        edt= String.format("%04d",ecalDateTime.get(Calendar.YEAR))+String.format("%02d",(ecalDateTime.get(Calendar.MONTH) + 1))+String.format("%02d",ecalDateTime.get(Calendar.DAY_OF_MONTH))+String.format("%02d",ecalDateTime.get(Calendar.HOUR_OF_DAY))+String.format("%02d",ecalDateTime.get(Calendar.MINUTE))+"00";
                        // Example: end 2024-03-15 00:00 with start 2024-03-15 09:00 gives start =
                        // 2024-03-14 23:00. add(-1) borrows from the day, so the start date button
                        // is rewritten too.
                        if(calDateTime.getTimeInMillis()>=ecalDateTime.getTimeInMillis()){
                            calDateTime.set(Calendar.YEAR,ecalDateTime.get(Calendar.YEAR));
                            calDateTime.set(Calendar.MONTH,ecalDateTime.get(Calendar.MONTH));
                            calDateTime.set(Calendar.DATE,ecalDateTime.get(Calendar.DATE));
                            calDateTime.set(Calendar.HOUR_OF_DAY,ecalDateTime.get(Calendar.HOUR_OF_DAY));
                            calDateTime.set(Calendar.MINUTE,ecalDateTime.get(Calendar.MINUTE));
                            calDateTime.add(Calendar.HOUR_OF_DAY,-1);
                            hdate=String.format("%04d",calDateTime.get(Calendar.YEAR))+"-"+String.format("%02d",(calDateTime.get(Calendar.MONTH) + 1))+"-"+String.format("%02d",calDateTime.get(Calendar.DAY_OF_MONTH));
                            datebutton.setText(hdate);
                            htime=String.format("%02d",calDateTime.get(Calendar.HOUR_OF_DAY))+":"+String.format("%02d",calDateTime.get(Calendar.MINUTE));
                            timebutton.setText(htime);
                            sdt= String.format("%04d",calDateTime.get(Calendar.YEAR))+String.format("%02d",(calDateTime.get(Calendar.MONTH) + 1))+String.format("%02d",calDateTime.get(Calendar.DAY_OF_MONTH))+String.format("%02d",calDateTime.get(Calendar.HOUR_OF_DAY))+String.format("%02d",calDateTime.get(Calendar.MINUTE))+"00";
                            stt = String.format("%02d",calDateTime.get(Calendar.HOUR_OF_DAY))+String.format("%02d",calDateTime.get(Calendar.MINUTE));
                        }
                    }
                }, ecalDateTime.get(Calendar.YEAR), ecalDateTime.get(Calendar.MONTH),ecalDateTime.get(Calendar.DAY_OF_MONTH)).show();

            }
        });

        // Opens a 12-hour Holo picker that starts at the current start hour with minute 0. The
        // chosen time is applied to calDateTime, keeping its date.
        timebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TimePickerDialog(timetable_sc.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                        htime =  String.format("%02d",hourOfDay) + ':' + String.format("%02d",minute);
                        timebutton.setText(htime);
                        calDateTime.set(Calendar.HOUR_OF_DAY,hourOfDay);
                        calDateTime.set(Calendar.MINUTE,minute);
                        sdt= String.format("%04d",calDateTime.get(Calendar.YEAR))+String.format("%02d",(calDateTime.get(Calendar.MONTH) + 1))+String.format("%02d",calDateTime.get(Calendar.DAY_OF_MONTH))+String.format("%02d",calDateTime.get(Calendar.HOUR_OF_DAY))+String.format("%02d",calDateTime.get(Calendar.MINUTE))+"00";
                        // stt is built directly from the picker values in "HHmm" form, for example
                        // 9:05 gives "0905".
                        stt = String.format("%02d",hourOfDay)+String.format("%02d",minute);
                        // An equal time counts as a clash, so the end always stays at least one
                        // minute after the start. In that case it moves to start plus one hour.
                        if(calDateTime.getTimeInMillis()>=ecalDateTime.getTimeInMillis()){
                            ecalDateTime.set(Calendar.YEAR,calDateTime.get(Calendar.YEAR));
                            ecalDateTime.set(Calendar.MONTH,calDateTime.get(Calendar.MONTH));
                            ecalDateTime.set(Calendar.DATE,calDateTime.get(Calendar.DATE));
                            ecalDateTime.set(Calendar.HOUR_OF_DAY,calDateTime.get(Calendar.HOUR_OF_DAY));
                            ecalDateTime.set(Calendar.MINUTE,calDateTime.get(Calendar.MINUTE));
                            ecalDateTime.add(Calendar.HOUR_OF_DAY,1);
                            edate=String.format("%04d",ecalDateTime.get(Calendar.YEAR))+"-"+String.format("%02d",(ecalDateTime.get(Calendar.MONTH) + 1))+"-"+String.format("%02d",ecalDateTime.get(Calendar.DAY_OF_MONTH));
                            edatebutton.setText(edate);
                            etime=String.format("%02d",ecalDateTime.get(Calendar.HOUR_OF_DAY))+":"+String.format("%02d",ecalDateTime.get(Calendar.MINUTE));
                            etimebutton.setText(etime);
                            edt= String.format("%04d",ecalDateTime.get(Calendar.YEAR))+String.format("%02d",(ecalDateTime.get(Calendar.MONTH) + 1))+String.format("%02d",ecalDateTime.get(Calendar.DAY_OF_MONTH))+String.format("%02d",ecalDateTime.get(Calendar.HOUR_OF_DAY))+String.format("%02d",ecalDateTime.get(Calendar.MINUTE))+"00";
                            ett = String.format("%02d",ecalDateTime.get(Calendar.HOUR_OF_DAY))+String.format("%02d",ecalDateTime.get(Calendar.MINUTE));
                        }
                    }
                }, calDateTime.get(Calendar.HOUR_OF_DAY), 0, false).show();
            }
        });

        // End-time picker. If the chosen end is at or before the start, the start is pulled back
        // to one hour before the end.
        etimebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog tpd = new TimePickerDialog(timetable_sc.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                        String end_hour = String.format("%02d",hourOfDay);
                        String end_min = String.format("%02d",minute);
                        etime =  String.format("%02d",hourOfDay) + ':' + String.format("%02d",minute);
                        etimebutton.setText(etime);

                        ecalDateTime.set(Calendar.HOUR_OF_DAY,hourOfDay);
                        ecalDateTime.set(Calendar.MINUTE,minute);
                        edt= String.format("%04d",ecalDateTime.get(Calendar.YEAR))+String.format("%02d",(ecalDateTime.get(Calendar.MONTH) + 1))+String.format("%02d",ecalDateTime.get(Calendar.DAY_OF_MONTH))+String.format("%02d",ecalDateTime.get(Calendar.HOUR_OF_DAY))+String.format("%02d",ecalDateTime.get(Calendar.MINUTE))+"00";
                        ett = String.format("%02d",hourOfDay)+String.format("%02d",minute);
                        // Example: start 14:00 and chosen end 13:30 on the same date give start
                        // 12:30.
                        if(calDateTime.getTimeInMillis()>=ecalDateTime.getTimeInMillis()){
                            calDateTime.set(Calendar.YEAR,ecalDateTime.get(Calendar.YEAR));
                            calDateTime.set(Calendar.MONTH,ecalDateTime.get(Calendar.MONTH));
                            calDateTime.set(Calendar.DATE,ecalDateTime.get(Calendar.DATE));
                            calDateTime.set(Calendar.HOUR_OF_DAY,ecalDateTime.get(Calendar.HOUR_OF_DAY));
                            calDateTime.set(Calendar.MINUTE,ecalDateTime.get(Calendar.MINUTE));
                            calDateTime.add(Calendar.HOUR_OF_DAY,-1);
                            hdate=String.format("%04d",calDateTime.get(Calendar.YEAR))+"-"+String.format("%02d",(calDateTime.get(Calendar.MONTH) + 1))+"-"+String.format("%02d",calDateTime.get(Calendar.DAY_OF_MONTH));
                            datebutton.setText(hdate);
                            htime=String.format("%02d",calDateTime.get(Calendar.HOUR_OF_DAY))+":"+String.format("%02d",calDateTime.get(Calendar.MINUTE));
                            timebutton.setText(htime);
                            sdt= String.format("%04d",calDateTime.get(Calendar.YEAR))+String.format("%02d",(calDateTime.get(Calendar.MONTH) + 1))+String.format("%02d",calDateTime.get(Calendar.DAY_OF_MONTH))+String.format("%02d",calDateTime.get(Calendar.HOUR_OF_DAY))+String.format("%02d",calDateTime.get(Calendar.MINUTE))+"00";
                            stt = String.format("%02d",calDateTime.get(Calendar.HOUR_OF_DAY))+String.format("%02d",calDateTime.get(Calendar.MINUTE));
                        }
                    }
                }, ecalDateTime.get(Calendar.HOUR_OF_DAY), 0, false);

                tpd.show();
            }
        });


        backbutton=findViewById(R.id.backbutton);
        // Returns the launching Intent as the result with gubun "schedule" and sdate = stdate, the
        // same as onBackPressed does.
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent res= getIntent();
                res.putExtra("gubun","schedule");
                res.putExtra("sdate", stdate);

                setResult(RESULT_OK, res);
                finish();
            }
        });

    }

    /**
     * The sdt/edt/stt/ett parameters shadow the fields. Callers pass 8-digit dates and "HHmm"
     * times. The method wraps one item in {"scheduleList":[item]}, runs the JSON through
     * shinc.sencrypt, posts it as the "key" form field and handles the reply asynchronously.
     */
    public void saveschedule(String subject,String sdt,String edt,String stt,String ett,String alarm){
        String URL = Xidstory_main.MainURL(getApplicationContext(),"") + "/e_au_new/e_save_attend2_schedule";
        RequestParams params = new RequestParams();

        JSONArray array=new JSONArray();
        JSONObject json=new JSONObject();
        JSONObject item=new JSONObject();

        try{
            item.put("sch_gubun", "schedule");
            item.put("sch_subject", subject);
            item.put("sch_content", subject);
            item.put("start_date", sdt);
            // The server gets six-digit times: "0900" is sent as "090000".
            item.put("start_time", stt+"00");
            item.put("end_date", edt);
            item.put("end_time", ett+"00");
            item.put("sch_alarm", alarm);
            // Fixed values for every entry made on this screen: no repeat, a count of 1, execute
            // "off" and the colour blue.
            item.put("repeat_yn", "n");
            item.put("repeat_num", "1");
            item.put("sch_execute", "off");
            item.put("sch_color", "blue");

            array.put(item);
            json.put("scheduleList", array);
        }catch(JSONException e){e.printStackTrace();
        }

        Log.e("URL",URL);
        Log.e("보낸값",json.toString());

        String jsondata="";
        try {
            // If sencrypt throws, jsondata stays "" and the request still goes out with an empty
            // key.
            jsondata=shinc.sencrypt(json.toString());
        }catch (UnsupportedEncodingException e) {e.printStackTrace();}

        params.put("key",jsondata);

        AsyncHttpClient client = new AsyncHttpClient();
        try{
            // Any exception here is only printed, and the client keeps its own socket factory.
            client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
        }catch(Exception e){e.printStackTrace();}
        // Reuses the app-wide cookie store so this request carries the same server session as the
        // other screens.
        client.setCookieStore(Xidstory_main.myCookieStoremain);
        client.setTimeout(25000);
        // The handler is created on the main thread, so its callbacks run there and can show
        // toasts and start activities.
        client.post(URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String raws = "";

                // A null body leaves raws "". That triggers the toast below, and parsing "" then
                // throws a JSONException that the catch logs.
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

                    // Xidstory_main.logouttime is shared, so overlapping "NoLogin" replies open
                    // the login screen at most once every 10 seconds.
                    if (resultmsg.toString().equals("NoLogin")){
                        if(System.currentTimeMillis()-Xidstory_main.logouttime>10000) {
                            Xidstory_main.logouttime = System.currentTimeMillis();
                            Intent intent = new Intent(getApplicationContext(), loginActivity.class);
                            intent.putExtra("mode", "prelogin");
                            startActivity(intent);
                        }
                    }

                    // The update matches the local row by the start date and start time passed in,
                    // and only while schedule_num is still '-1'. A row is therefore renumbered
                    // once and later replies leave it alone.
                    if (resultmsg.toString().equals("Ok")) {
                        SQLiteDatabase xiddb=openOrCreateDatabase("xid_menu",MODE_PRIVATE, null);
                        JSONObject jobj3 = jobj.getJSONObject("result");
                        JSONArray jsonarray = jobj3.getJSONArray("scheduleList");

                        for(int i = 0; i < jsonarray.length(); i++){
                            JSONObject obj = jsonarray.getJSONObject(i);
                            String sch_num=obj.getString("sch_num");
                            xiddb.execSQL("update scheduledb set schedule_num=? where schedule_start=? and start_time=? and schedule_num='-1';", new Object[]{sch_num,sdt,stt});
                        }

                        xiddb.close();
                    }

                }catch (JSONException e) {Log.e("jdoe",e.getMessage());}
            }
            // On a network error or a non-2xx status only the toast appears, and the local row
            // keeps schedule_num '-1'.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                toastshow(getText(R.string.all_message1).toString());
            }
        });
    }

    /**
     * Uses the same request envelope, session and reply handling as saveschedule but sends only
     * sch_num. The caller has already removed the local row, so the "Ok" branch has nothing left
     * to do.
     */
    public void deleteschedule(String schnum){
        String URL = Xidstory_main.MainURL(getApplicationContext(),"") + "/e_au_new/e_remove_attend2_schedule";
        RequestParams params = new RequestParams();

        JSONArray array=new JSONArray();
        JSONObject json=new JSONObject();
        JSONObject item=new JSONObject();

        try{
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
        try{
            client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
        }catch(Exception e){e.printStackTrace();}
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

                    if (resultmsg.toString().equals("Ok")) {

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
     * Returning false leaves the touch event unconsumed so other handlers still receive it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onBackPressed() {
        // The launching Intent is reused as the result, so its original extras go back to the
        // caller along with gubun and sdate.
        Intent res= getIntent();
        res.putExtra("gubun","schedule");
        res.putExtra("sdate", stdate);
        setResult(RESULT_OK, res);
        finish();
    }

    /**
     * Runs after onCreate and on every return to this screen, so earlier picker choices are
     * discarded. Both Calendars restart at the current hour with minute 0, moved to the
     * "startdate" day when extras exist. When extras are present they must hold "startdate" with
     * at least 8 digits, read as year [0,4), month [4,6) and day [6,8).
     */
    @Override
    public void onResume(){
        super.onResume();

        calDateTime = Calendar.getInstance();
        calDateTime.set(Calendar.MINUTE, 0);
        ecalDateTime = Calendar.getInstance();
        ecalDateTime.set(Calendar.MINUTE, 0);
        stdate="";
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            stdate=extras.getString("startdate");
            calDateTime.set(Calendar.YEAR,Integer.parseInt(stdate.substring(0,4)));
            ecalDateTime.set(Calendar.YEAR,Integer.parseInt(stdate.substring(0,4)));
            calDateTime.set(Calendar.MONTH,Integer.parseInt(stdate.substring(4,6))-1);
            ecalDateTime.set(Calendar.MONTH,Integer.parseInt(stdate.substring(4,6))-1);
            calDateTime.set(Calendar.DATE,Integer.parseInt(stdate.substring(6,8)));
            ecalDateTime.set(Calendar.DATE,Integer.parseInt(stdate.substring(6,8)));
        }
        // Example: at 14:37 with startdate 20240315, start is 2024-03-15 14:00 and end is 15:00,
        // giving sdt "20240315140000", edt "20240315150000", stt "1400" and ett "1500". At 23:xx
        // the end rolls over to the next day at 00:00.
        ecalDateTime.add(Calendar.HOUR_OF_DAY,1);

        datebutton.setText(String.format("%04d",calDateTime.get(Calendar.YEAR))+"-"+String.format("%02d",(calDateTime.get(Calendar.MONTH) + 1))+"-"+String.format("%02d",calDateTime.get(Calendar.DAY_OF_MONTH)));
        timebutton.setText(String.format("%02d",calDateTime.get(Calendar.HOUR_OF_DAY)) + ':' + "00");
        edatebutton.setText(String.format("%04d",ecalDateTime.get(Calendar.YEAR))+"-"+String.format("%02d",(ecalDateTime.get(Calendar.MONTH) + 1))+"-"+String.format("%02d",ecalDateTime.get(Calendar.DAY_OF_MONTH)));
        etimebutton.setText(String.format("%02d",ecalDateTime.get(Calendar.HOUR_OF_DAY)) + ':' + "00");
        stt = String.format("%02d",calDateTime.get(Calendar.HOUR_OF_DAY))+"00";
        ett = String.format("%02d",ecalDateTime.get(Calendar.HOUR_OF_DAY))+"00";

        // Minutes and seconds are written as "0000" to match the minute that was set to 0 above.
        sdt= String.format("%04d",calDateTime.get(Calendar.YEAR))+String.format("%02d",(calDateTime.get(Calendar.MONTH) + 1))+String.format("%02d",calDateTime.get(Calendar.DAY_OF_MONTH))+String.format("%02d",calDateTime.get(Calendar.HOUR_OF_DAY))+"0000";
        edt= String.format("%04d",ecalDateTime.get(Calendar.YEAR))+String.format("%02d",(ecalDateTime.get(Calendar.MONTH) + 1))+String.format("%02d",ecalDateTime.get(Calendar.DAY_OF_MONTH))+String.format("%02d",ecalDateTime.get(Calendar.HOUR_OF_DAY))+"0000";

        listshow();
    }
    /**
     * Creates the table on first use, then reloads every row whose date range touches stdate and
     * binds them to the list through a new adapter.
     */
    public void listshow(){
        SQLiteDatabase xiddb=openOrCreateDatabase("xid_menu",MODE_PRIVATE, null);
        xiddb.execSQL("CREATE TABLE if not exists scheduledb (sun INTEGER PRIMARY KEY AUTOINCREMENT,g_num TEXT,gl_num TEXT,schedule_num TEXT,schedule_start TEXT,schedule_end TEXT,schedule_subject TEXT,schedule_contents TEXT,schedule_alarm TEXT,schedule_whether TEXT,modify_date TEXT,gubun TEXT,start_time TEXT,end_time TEXT)");

        if(sc_orders!=null) sc_orders.clear();

        sc_orders=new ArrayList<>(1);

        // stdate is spliced in as a bare number. SQLite applies the columns' TEXT affinity to it,
        // so the comparisons run between 8-digit strings, which sort in date order. Together the
        // clauses match rows that start or end on stdate or span across it. Example: for 20240315,
        // a row from 20240314 to 20240316 matches, and one starting 20240316 does not.
        String query="select * from scheduledb where ((schedule_start>="+stdate+" and schedule_end<="+stdate+") or (schedule_end<="+
                stdate+" and schedule_end>="+stdate+") or (schedule_start>="+stdate+" and schedule_start<="+stdate+") or (schedule_start<="+stdate+" and schedule_end>="+stdate+"))"+
                "  order by schedule_start asc";
        Cursor result=xiddb.rawQuery(query, null);

        result.moveToFirst();
        Log.e("dk",Integer.toString(result.getCount()));
        // Columns are read by position in the CREATE TABLE order: 0 is sun and 1–11 are g_num
        // through gubun. start_time and end_time are not read.
        for (int i = 0; i < result.getCount(); i++) {
            Feed new_feed=null;
            try {
                String g_num = result.getString(1);
                String gl_num = result.getString(2);
                String schedule_num = result.getString(3);
                String schedule_start = result.getString(4);
                String schedule_end = result.getString(5);
                String schedule_subject = result.getString(6);
                // Contents are URL-decoded as UTF-8. Rows inserted by this screen store '', which
                // decodes to ''.
                String schedule_contents = URLDecoder.decode(result.getString(7),"UTF-8");
                String schedule_alarm = result.getString(8);
                String schedule_whether = result.getString(9);
                String modify_date = result.getString(10);
                String gubun = result.getString(11);

                new_feed = new Feed(g_num,gl_num,schedule_num,schedule_start,schedule_end,schedule_subject,schedule_contents,schedule_alarm,schedule_whether,modify_date,gubun);
                new_feed.sun = result.getString(0);
            }catch (Exception e){e.printStackTrace();}

            sc_orders.add(new_feed);
            result.moveToNext();
        }
        result.close();
        xiddb.close();

        // The layout id passed here only goes to ArrayAdapter's constructor, because getView
        // inflates its own item layout.
        sc_adapter = new scFeedAdapter(getApplicationContext(), R.layout.timetable_sc_item, sc_orders);
        mylistview.setDividerHeight(0);
        mylistview.setAdapter(sc_adapter);
        sc_adapter.notifyDataSetChanged();
    }
    /**
     * One row of scheduledb. sun is not a constructor argument, so listshow assigns it straight
     * after construction because the delete icon needs it for alarmId.
     */
    class Feed {
        private String g_num;
        private String gl_num;
        private String schedule_num;
        private String schedule_start;
        private String schedule_end;
        private String schedule_subject;
        private String schedule_contents;
        private String schedule_alarm;
        private String schedule_whether;
        private String modify_date;
        private String gubun;
        private String sun;

        public Feed(String g_num,String gl_num,String schedule_num,String schedule_start, String schedule_end, String schedule_subject,String schedule_contents,String schedule_alarm,String schedule_whether,String modify_date,String gubun) {
            this.g_num = g_num;
            this.gl_num = gl_num;
            this.schedule_num = schedule_num;
            this.schedule_start = schedule_start;
            this.schedule_end = schedule_end;
            this.schedule_subject = schedule_subject;
            this.schedule_contents = schedule_contents;
            this.schedule_alarm = schedule_alarm;
            this.schedule_whether = schedule_whether;
            this.modify_date = modify_date;
            this.gubun = gubun;
        }

        public String getg_num() {
            return this.g_num;
        }

        public String getgl_num() {
            return this.gl_num;
        }

        public String getschedule_num() {
            return this.schedule_num;
        }

        public String getschedule_start() {
            return this.schedule_start;
        }

        public String getschedule_end() {
            return this.schedule_end;
        }

        public String getschedule_subject() {
            return this.schedule_subject;
        }

        public String getschedule_contents() {
            return this.schedule_contents;
        }

        public String getschedule_alarm() {
            return this.schedule_alarm;
        }

        public String getschedule_whether() {
            return this.schedule_whether;
        }

        public String getmodify_date() {
            return this.modify_date;
        }

        public String getgubun() {
            return this.gubun;
        }

        public void setg_num(String aData) {
            this.g_num = aData;
        }

        public void setgl_num(String aData) {
            this.gl_num = aData;
        }

        public void setschedule_num(String aData) {
            this.schedule_num = aData;
        }

        public void setschedule_start(String aData) {
            this.schedule_start = aData;
        }

        public void setschedule_end(String aData) {
            this.schedule_end = aData;
        }

        public void setschedule_subject(String aData) {
            this.schedule_subject = aData;
        }

        public void setschedule_contents(String aData) {
            this.schedule_contents = aData;
        }

        public void setschedule_alarm(String aData) {
            this.schedule_alarm = aData;
        }

        public void setschedule_whether(String aData) {
            this.schedule_whether = aData;
        }

        public void setmodify_date(String aData) {
            this.modify_date = aData;
        }

        public void setgubun(String aData) {
            this.gubun = aData;
        }

    }
    /**
     * Binds Feed entries to rows inflated from timetable_sc_item3, reusing convertView when the
     * list hands one back.
     */
    private class scFeedAdapter extends ArrayAdapter<Feed> {
        private ArrayList<Feed> items;

        public scFeedAdapter(Context context, int textViewResourceId,ArrayList<Feed> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Read from the list given to the constructor, which is the same list listshow fills.
            final Feed feed = items.get(position);
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.timetable_sc_item3, null);
            }
            final TextView text=(TextView)v.findViewById(R.id.sctext);
            final TextView dttext=(TextView)v.findViewById(R.id.dttext);
            final ImageView del_image=(ImageView)v.findViewById(R.id.del_image);
            if (feed != null) {
                if(text != null) {
                    text.setText(feed.getschedule_subject());
                }
                if(dttext != null) {
                    String sdt=feed.getschedule_start();
                    // Only values longer than 8 characters are reformatted. Rows saved by this
                    // screen hold exactly 8 digits and appear as-is, for example "20240315 ~
                    // 20240315".
                    if(sdt.length()>8) sdt=sdt.substring(0,4)+"-"+sdt.substring(4,6)+"-"+sdt.substring(6,8);
                    String edt=feed.getschedule_end();
                    if(edt.length()>8) edt=edt.substring(0,4)+"-"+edt.substring(4,6)+"-"+edt.substring(6,8);
                    dttext.setText(sdt+" ~ "+edt);
                }
                // Delete: cancel the alarm, remove the local row, tell the server, then reload the
                // list.
                del_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Recomputes the request code from the stored start date and row key,
                        // which are the same inputs the save click used when it registered the
                        // alarm.
                        int uniqueid = alarmId(feed.getschedule_start().substring(0,8), feed.sun);

                        AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                        Intent intent = new Intent(getApplicationContext(), timetable_AlReceiver.class);
                        // FLAG_CANCEL_CURRENT makes getBroadcast cancel any existing matching
                        // PendingIntent and return a new one with the same receiver and request
                        // code. That PendingIntent is then passed to AlarmManager.cancel.
                        PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), uniqueid, intent, PendingIntent.FLAG_MUTABLE|PendingIntent.FLAG_CANCEL_CURRENT);

                        if(pi != null){
                            am.cancel(pi);
                            pi.cancel();
                        }
                        SQLiteDatabase xiddb=openOrCreateDatabase("xid_menu",MODE_PRIVATE, null);
                        // Deletes by schedule_num, which is either the server number or '-1' for a
                        // row the server never confirmed.
                        xiddb.execSQL("delete from scheduledb where schedule_num=?;", new Object[]{feed.getschedule_num()});
                        xiddb.close();

                        // The server call is asynchronous, so listshow redraws from the local
                        // table without waiting for its reply.
                        deleteschedule(feed.getschedule_num());
                        listshow();
                    }
                });
            }
            return v;
        }
    }
    /**
     * A plain value holder for one schedule: an int key, a name, start and end date-time strings
     * and a push flag. The constructor's name argument is stored in scname, and setcname writes
     * that same field.
     */
    class Timetable_SC {
        private int sun;
        private String scname;
        private String sdatetime;
        private String edatetime;
        private String push;

        public Timetable_SC(int sun, String name, String sdatetime,String edatetime,String push) {
            this.sun=sun;
            this.scname = name;
            this.sdatetime=sdatetime;
            this.edatetime=edatetime;
            this.push = push;
        }

        public int getsun(){
            return this.sun;
        }
        public String getscname() {
            return this.scname;
        }
        public String getsdatetime() {
            return this.sdatetime;
        }
        public String getedatetime() {
            return this.edatetime;
        }
        public String getpush() {
            return this.push;
        }
        public void setsun(int Data) {this.sun = Data; }
        public void setcname(String Data) {
            this.scname = Data;
        }
        public void setsdatetime(String Data) {
            this.sdatetime = Data;
        }
        public void setedatetime(String Data) {
            this.edatetime = Data;
        }

        public void setpush(String Data){
            this.push = Data;
        }
    }
}
