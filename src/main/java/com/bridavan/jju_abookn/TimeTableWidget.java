/*
 * Draws a home-screen widget that shows one of four views, chosen by the static viewstyle: a
 * weekly class timetable, two month-calendar layouts of schedules, or a meal menu list. The
 * timetable and calendars are painted into a bitmap from tables in the private SQLite database
 * "xid_menu", and the menu list is bound to TimeTableWidget_Service. Button clicks come back as
 * broadcasts to onReceive, which changes the shared static state (viewstyle, the week anchor c and
 * the month anchor cp) and then calls onUpdate to redraw. The refresh button calls Login; when the
 * login succeeds, getch downloads attendance into timetable_ch and redraws. The menu view calls
 * gethmenu2, which scrapes a web page into hsmenu and then asks the list to reload.
 */
package com.bridavan.jju_abookn;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of App Widget functionality.
 */
public class TimeTableWidget extends AppWidgetProvider {
    /**
     * Title suffix such as "(3주차)", rebuilt on every timetable pass from the rows whose modi is
     * "0"; juchasu keeps only the bare week number from the same row.
     */
    static String jucha="";
    static String juchasu="";
	/**
	 * Selects the onUpdate branch: "timetable", "schedule", "schedule2", or any other value for
	 * the meal list. Being static, it keeps its value between broadcasts for as long as the
	 * process keeps the class loaded.
	 */
	static String viewstyle="timetable";

    /**
     * Week anchor for the timetable. getCurWeek moves it in place to a weekday, and the back and
     * forward buttons shift it by 7 days.
     */
    static Calendar c = Calendar.getInstance();
    /**
     * Month anchor for both calendar views; only its year and month are read when a grid is built.
     */
    static Calendar cp = Calendar.getInstance();

    /**
     * Paired fill and text colors that share one index. The timetable maps course slots to 1..15
     * and reaches index 0 only when all 20 remembered slots are taken by other codes. The calendar
     * cycles through 1..13.
     */
    static String bcolorstr[]={"#FFC5C4","#FFC5C4","#B8E092","#95BFF4","#FFD9C4","#A5E4A5","#B9B6EF","#FFECC4","#9DEFD1","#CFB6EF","#FFF6C4","#A2E6F1","#EABCF1","#EAF7B5","#A2D2F1","#E2E2E2"};
    static String tcolorstr[]={"#9B2D2A","#9B2D2A","#498113","#2D4D91","#A15329","#3D853D","#5046A4","#C0943A","#1C7958","#583881","#B8A334","#2B939D","#8F469A","#839F2B","#2B658B","#6F6F6F"};
    /**
     * Created in Login and then used by getch's callback to encrypt the request and decrypt the
     * reply, so getch relies on a Login call having run first on this same provider instance.
     */
    kisa shinc;
    /**
     * Created anew in Login and handed to getch's client, so the cookies set by the login request
     * go with the attendance request.
     */
    public static PersistentCookieStore WidgetCookieStore;

    // Doubles single quotes so a value can sit inside a '...' SQL literal
    static String sqlText(String value) {
        // String.valueOf turns a null into the text "null", so a null column is written as those
        // four letters rather than as SQL NULL. Example: it's becomes it''s.
        return String.valueOf(value).replace("'", "''");
    }

    // Doubles double quotes so a value can sit inside a "..." SQL literal
    static String sqlTextDq(String value) {
        // Used only for the hsmenu insert, where values are wrapped in double quotes; a"b becomes
        // a""b.
        return String.valueOf(value).replace("\"", "\"\"");
    }


	/**
	 * Builds a single RemoteViews and pushes it by ComponentName, so every instance of this widget
	 * gets the same content. appWidgetIds is used only to notify the menu list. This method is
	 * also called directly from onReceive, getch and Login's chain to redraw after state or data
	 * changes.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		super.onUpdate(context, appWidgetManager, appWidgetIds);

		RemoteViews rv = new RemoteViews(context.getPackageName(),R.layout.timetablewidget);
		ComponentName componentname = new ComponentName(context, TimeTableWidget.class);

        final int N = appWidgetIds.length;
        // Tapping the main area opens timetable_main with the current viewstyle as its mode; the
        // intent is rebuilt on each update, so the extra follows the view that is showing.
        rv.setOnClickPendingIntent(R.id.mainlinear, buildActivityIntent(context));
        rv.setOnClickPendingIntent(R.id.scbtn, AddscActivityIntent(context));
        // Each button broadcasts back to this provider with its own action string for onReceive.
        // All of them use request code 0, and they stay separate PendingIntents because Intent
        // equality compares the action.
        Intent active =  new Intent(context,TimeTableWidget.class).setAction("refreshtnclick");
        PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context,0, active, PendingIntent.FLAG_MUTABLE );
        rv.setOnClickPendingIntent(R.id.refreshbtn, actionPendingIntent);
        Intent activeb =  new Intent(context,TimeTableWidget.class).setAction("bbtnclick");
        PendingIntent actionPendingIntentb = PendingIntent.getBroadcast(context,0, activeb, PendingIntent.FLAG_MUTABLE );
        rv.setOnClickPendingIntent(R.id.bbtn, actionPendingIntentb);
        Intent activef =  new Intent(context,TimeTableWidget.class).setAction("fbtnclick");
        PendingIntent actionPendingIntentf = PendingIntent.getBroadcast(context,0, activef, PendingIntent.FLAG_MUTABLE );
        rv.setOnClickPendingIntent(R.id.fbtn, actionPendingIntentf);


        Intent activeplan =  new Intent(context,TimeTableWidget.class).setAction("planbtnclick");
        PendingIntent actionPendingIntentplan = PendingIntent.getBroadcast(context,0, activeplan, PendingIntent.FLAG_MUTABLE );
        rv.setOnClickPendingIntent(R.id.planbtn, actionPendingIntentplan);
        Intent activetime =  new Intent(context,TimeTableWidget.class).setAction("timebtnclick");
        PendingIntent actionPendingIntenttime = PendingIntent.getBroadcast(context,0, activetime, PendingIntent.FLAG_MUTABLE );
        rv.setOnClickPendingIntent(R.id.timebtn, actionPendingIntenttime);
        Intent activechmenu =  new Intent(context,TimeTableWidget.class).setAction("hmenubtnclick");
        PendingIntent actionPendingIntentchmenu = PendingIntent.getBroadcast(context,0,activechmenu , PendingIntent.FLAG_MUTABLE );
        rv.setOnClickPendingIntent(R.id.hmenubtn, actionPendingIntentchmenu);

        // Timetable view: back/forward move by week, the plan button switches to the calendar, and
        // the meal list is hidden.
        if(viewstyle.equals("timetable")) {
            rv.setViewVisibility(R.id.planbtn, View.VISIBLE);
            rv.setViewVisibility(R.id.refreshbtn, View.VISIBLE);
            rv.setViewVisibility(R.id.timebtn, View.GONE);
            rv.setViewVisibility(R.id.scbtn, View.GONE);
            rv.setViewVisibility(R.id.hmenubtn, View.GONE);
            rv.setViewVisibility(R.id.bbtn, View.VISIBLE);
            rv.setViewVisibility(R.id.fbtn, View.VISIBLE);
            rv.setViewVisibility(R.id.hmenulist, View.GONE);
            rv.setViewVisibility(R.id.timeiage, View.VISIBLE);

            // Creates the tables read below if they are missing, so a fresh install gets empty
            // results instead of query errors.
            SQLiteDatabase db = context.openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
            db.execSQL("CREATE TABLE if not exists timetable_memos(memo_num TEXT,sugang_code TEXT,memo TEXT,sdatetime TEXT,edatetime TEXT,push TEXT)");
            db.execSQL("CREATE TABLE if not exists timetable_sch(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sc TEXT,sdatetime TEXT,edatetime TEXT,push TEXT)");
            db.execSQL("create table if not exists newtimetable3(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "sugang_code TEXT,sugang_name TEXT,professor_id TEXT,professor_name TEXT,class_room TEXT,sugang_week_info_num TEXT,sugang_string_time TEXT,sugang_starttime TEXT,sugang_endtime TEXT,sugang_order_date TEXT,day TEXT," +
                    "sugang_order TEXT,modi TEXT);");
            // newtimetablew is a scratch copy of the week's rows, emptied on each draw and given
            // an extra sugang_sub_code key that merges consecutive periods into one cell.
            db.execSQL("drop table if exists newtimetablew");
            db.execSQL("create table if not exists newtimetablew(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "sugang_code TEXT,sugang_name TEXT,professor_id TEXT,professor_name TEXT,class_room TEXT,sugang_week_info_num TEXT,sugang_string_time TEXT,sugang_starttime TEXT,sugang_endtime TEXT,sugang_order_date TEXT,day TEXT," +
                    "sugang_sub_code TEXT,sugang_order TEXT);");
            db.execSQL("create table if not exists timetable_ch(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "sugang_code TEXT,ch1 TEXT,ch2 TEXT,ch3 TEXT,ch4 TEXT,ch5 TEXT,ch6 TEXT,ch7 TEXT,ch8 TEXT,ch9 TEXT,ch10 TEXT,ch11 TEXT,ch12 TEXT," +
                    "ch13 TEXT,ch14 TEXT,ch15 TEXT,ch16 TEXT);");


            // Reset first, so a week without any row whose modi is "0" shows no week label.
            jucha="";
            juchasu="";
            // i = 1..6 is Monday..Saturday. getCurWeek(i,1) moves c to that day and returns
            // "MMdd", which has to equal sugang_order_date exactly for a row to match.
            for(int i=1;i<7;i++) {
                Cursor localCursor = db.rawQuery("select * from newtimetable3 where sugang_order_date='" + getCurWeek(i, 1) + "'  order by sugang_starttime", null);
                localCursor.moveToFirst();

                int ii = 0;
                int lineint = 0;

                int starttime2 = 0;
                int endtime2 = 0;

                String subjectcode = "";
                String modi = "";

                String professorname = "";

                while (ii < localCursor.getCount()) {
                    // Column indexes follow the newtimetable3 create order: 1 sugang_code, 2 name,
                    // 8 start, 9 end, 10 order date, 12 sugang_order, 13 modi.
                    String starttime = localCursor.getString(8);
                    String endtime = localCursor.getString(9);
                    String subjectcode2 = localCursor.getString(1);
                    // The subject key is the code without its last dash piece, and with four or
                    // more pieces the third is kept as professorname. Example: "A-B-C-D" gives key
                    // "A-B-C" and professorname "C"; a code without dashes stays as it is, because
                    // the loop does not run.
                    String[] subjectcode3 = subjectcode2.split("-");

                    if (subjectcode3.length >= 4)
                        professorname = subjectcode3[2];
                    if (subjectcode3.length != 0) {
                        subjectcode2 = subjectcode3[0];
                        for (int n = 1; n < subjectcode3.length - 1; n++) {
                            subjectcode2 = subjectcode2 + "-" + subjectcode3[n];
                        }
                    }

                    // Keeps the previous row's end minute so the gap to this row can be measured.
                    int endttime2old = endtime2;
                    starttime2 = 0;
                    // "HHmm" strings become minutes since midnight; "0930" gives 9*60+30 = 570.
                    // These minute values also serve as pixel positions when drawing.
                    if (endtime.length() > 3) {
                        starttime2 = Integer.parseInt(starttime.substring(0, 2)) * 60 + Integer.parseInt(starttime.substring(2, 4));
                    }
                    endtime2 = Integer.parseInt(endtime.substring(0, 2)) * 60 + Integer.parseInt(endtime.substring(2, 4));

                    // A new block starts when the subject key changes, or when the same subject's
                    // rows are more than 20 minutes apart. Example: 0900-0950 then 1000-1050 gives
                    // 600-590 = 10, so they merge; 0900-0950 then 1300 gives 780-590 = 190, so a
                    // new block starts. The abs also splits overlaps of more than 20 minutes.
                    if (!subjectcode.equals(subjectcode2)) {
                        lineint++;
                        subjectcode = subjectcode2;
                    } else {
                        int tot = starttime2 - endttime2old;
                        Log.e("int", Integer.toString(tot));
                        if (Math.abs(tot) > 20)
                            lineint++;
                    }

                    // Block key is subject plus counter, for example "A-B-C" + 2 gives "A-B-C2".
                    // lineint restarts for each day, so equal keys on different days are kept
                    // apart by the day column in the later queries.
                    String subcode = subjectcode2 + Integer.toString(lineint);

                    // Copies the row with day set to i (1 = Monday) and the block key added; day
                    // later picks the drawing column.
                    String insstr = "insert into newtimetablew("
                            + "sugang_code,sugang_name,professor_id,professor_name,class_room,sugang_week_info_num,sugang_string_time,sugang_starttime,sugang_endtime,sugang_order_date,day,sugang_sub_code,sugang_order "
                            + ") values('"
                            + sqlText(localCursor.getString(1)) + "','"
                            + sqlText(localCursor.getString(2)) + "','"
                            + sqlText(localCursor.getString(3)) + "','"
                            + sqlText(localCursor.getString(4)) + "','"
                            + sqlText(localCursor.getString(5)) + "','"
                            + sqlText(localCursor.getString(6)) + "','"
                            + sqlText(localCursor.getString(7)) + "','"
                            + sqlText(localCursor.getString(8)) + "','"
                            + sqlText(localCursor.getString(9)) + "','"
                            + sqlText(localCursor.getString(10)) + "','"
                            + Integer.toString(i) + "','"
                            + sqlText(subcode) + "','"
                            + sqlText(localCursor.getString(12)) + "'"
                            + ");";
                    db.execSQL(insstr);
                    // modi is taken as "0" when the table has no column 13. Every row with modi
                    // "0" overwrites the label, so the last such row in day and start order wins.
                    modi = "0";
                    if(localCursor.getColumnCount()>13)
                        modi = localCursor.getString(13);
                    if(modi.equals("0")){
                        jucha="("+localCursor.getString(12) + "주차"+")";
                        juchasu=localCursor.getString(12);
                    }

                    Log.e("insett", insstr);
                    Log.e("insett", jucha);

                    localCursor.moveToNext();
                    ii++;

                }
                localCursor.close();
            }

            try{
                // Canvas is 660x1080. The header row is 60 px tall and each hour below it is 60
                // px, so one minute equals one pixel.
                Bitmap bmp = Bitmap.createBitmap(660, 1080, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bmp);
                // Background 채우기
                Paint background = new Paint();
                background.setColor(Color.WHITE);
                background.setStyle(Paint.Style.FILL);

                canvas.drawRect(0,0,660, 1080, background);

                Paint timepaint = new Paint();
                timepaint.setColor(Color.parseColor("#D5D5D5"));
                timepaint.setStyle(Paint.Style.FILL);
                // Seventeen hour lines labelled 8..24, at y = 60 + i*60. Hour h sits at y = 60h -
                // 420, which is why minute values are shifted by about 420 below; for example 9:00
                // = 540 min gives y = 120.
                for(int i=0;i<17;i++){
                    canvas.drawRect(0,60+i*60,660, 61+i*60, timepaint);

                    Paint paint2 = new Paint();
                    paint2.setColor(Color.parseColor("#0f0f0f"));
                    paint2.setTextSize(20);
                    canvas.drawText(Integer.toString(8+i),20,90+i*60, paint2);
                }
                Paint wpaint = new Paint();
                wpaint.setColor(Color.parseColor("#3C454E"));
                wpaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(0,0,59,60, wpaint);

                //요일 텍스트
                String weekday[]={"월요일","화요일","수요일","목요일","금요일","토요일"};
                // Six 120 px day columns starting at x = 61, each headed by its weekday name and
                // the date as "MM/dd" from getCurWeek.
                for(int i=0;i<6;i++){
                    canvas.drawRect(60+i*120,0,61+i*120,1080, timepaint);
                    Paint wpaint1 = new Paint();
                    wpaint1.setColor(Color.parseColor("#3C454E"));
                    wpaint1.setStyle(Paint.Style.FILL);
                    canvas.drawRect(61+i*120,0,179+i*120,60, wpaint1);


                    Paint paint2 = new Paint();
                    paint2.setColor(Color.WHITE);
                    paint2.setTextSize(25);
                    String cweek=getCurWeek(i+1,1);
                    String ttime=cweek.substring(0,2) + "/" + cweek.substring(2,4);
                    canvas.drawText(weekday[i],85+i*120,28, paint2);
                    canvas.drawText(ttime,85+i*120,55, paint2);
                }
                // The title range runs from Monday (1) to Friday (5) of the week c is in.
                String cweek1=getCurWeek(1,1);
                String ttime1=cweek1.substring(0,2) + "/" + cweek1.substring(2,4);

                String cweek2=getCurWeek(5,1);
                String ttime2=cweek2.substring(0,2) + "/" + cweek2.substring(2,4);

                rv.setTextViewText(R.id.maintext, ttime1 + "~" + ttime2 + jucha + " 시간표");
                // Remembers up to 20 course codes in first-seen order, so a course keeps the same
                // color on every day; "0" marks a free slot.
                String schcode="";
                String schcodesave[]=new String[20];

                for(int i=0;i<20;i++)
                    schcodesave[i]="0";

                // Cells are drawn for days 1..5 only, so Saturday rows copied above do not reach
                // the canvas.
                for(int i=1;i<6;i++) {
                    // Grouping by block key gives one row per merged block; the inner query then
                    // takes that block's earliest start and latest end.
                    Cursor localCursor = db.rawQuery("select sugang_sub_code from newtimetablew where day='" + Integer.toString(i) + "' group by sugang_sub_code " + " order by sugang_starttime", null);
                    localCursor.moveToFirst();

                    for(int ii=0;ii<localCursor.getCount();ii++) {

                        Cursor localCursor2 = db.rawQuery("select sugang_code,sugang_name,professor_name,class_room,min(sugang_starttime),max(sugang_endtime),sugang_sub_code,sugang_order_date,sugang_order from newtimetablew where sugang_sub_code='" + sqlText(localCursor.getString(0)) + "' and day='" + Integer.toString(i) + "' group by sugang_sub_code", null);
                        localCursor2.moveToFirst();
                        if (localCursor2.getCount() != 0) {

                            schcode = localCursor2.getString(0);
                            int starttime2 = 0;
                            int endtime2 = 0;

                            // min and max run on TEXT. Zero-padded four-digit "HHmm" values sort
                            // the same way as text and as numbers, which makes the result the true
                            // earliest and latest time.
                            starttime2 = Integer.parseInt(localCursor2.getString(4).substring(0, 2)) * 60 + Integer.parseInt(localCursor2.getString(4).substring(2, 4));
                            endtime2 = Integer.parseInt(localCursor2.getString(5).substring(0, 2)) * 60 + Integer.parseInt(localCursor2.getString(5).substring(2, 4));

                            Log.e("start2", Integer.toString(starttime2));
                            // Codes with more than five dash pieces are cut to their first five,
                            // so codes that differ only after the fifth piece share a color.
                            String[] schcodetemp = schcode.split("-");
                            if (schcodetemp.length > 5)
                                schcode = schcodetemp[0] + "-" + schcodetemp[1] + "-" + schcodetemp[2] + "-" + schcodetemp[3] + "-" + schcodetemp[4];

                            int sccode = -1;
                            int rsccode=-1;
                            // One pass finds both the slot already holding this code (rsccode) and
                            // the first free slot (sccode). Example: with saved ["X","0",...] and
                            // code "Y", rsccode stays -1 and sccode is 1, so Y is stored at 1 and
                            // later gets color index 2.
                            for (int rr = 0; rr < 20; rr++) {
                                if (schcode.equals(schcodesave[rr]))
                                    rsccode = rr;
                                if (sccode==-1 && schcodesave[rr].equals("0"))
                                    sccode = rr;

                            }
                            if (sccode != -1 && rsccode ==-1)
                                schcodesave[sccode] = schcode;
                            else
                                sccode = rsccode;

                            // Shifts the slot by one, so slot 0 takes color 1. Slots 15..19 become
                            // 16..20, which all wrap to 1.
                            sccode++;
                            if(sccode>15)
                                sccode=1;

                            int bcolorint = Color.parseColor(bcolorstr[sccode]);
                            int tcolorint = Color.parseColor(tcolorstr[sccode]);

                            // 셀 채우기 Paint 생성
                            Paint cell = new Paint();
                            cell.setColor(bcolorint);
                            cell.setStyle(Paint.Style.FILL);
                            // Fill runs from start minute - 419 to end minute - 421, leaving a 1
                            // px gap at each end. Example: 540..600 fills y 121..179, inside the
                            // 120..180 hour band.
                            canvas.drawRect(61 + (i-1)*120, starttime2 - 419, 179 + (i-1)*120, endtime2 - 421, cell);
                            // A memo matches on course code plus exact start and end stamps made
                            // of order date and time, for example "0305"+"0900" = "03050900". A
                            // match draws a white 16 px square with a red square inside at the
                            // cell's top right.
                            Cursor localCursorm = db.rawQuery("select * from timetable_memos where sugang_code='" + sqlText(localCursor2.getString(0)) + "' and sdatetime='" + sqlText(localCursor2.getString(7) + localCursor2.getString(4)) + "' and edatetime='" + sqlText(localCursor2.getString(7) +localCursor2.getString(5))+ "'", null);
                            localCursorm.moveToFirst();

                            if (localCursorm.getCount() != 0) {


                                Paint memoback = new Paint();
                                memoback.setColor(Color.parseColor("#FFFFFF"));
                                memoback.setStyle(Paint.Style.FILL);

                                canvas.drawRect(161 + (i-1)*120, starttime2 - 417, 177 + (i-1)*120, starttime2 - 401, memoback);

                                Paint memoin = new Paint();
                                memoin.setColor(Color.parseColor("#f44d4d"));
                                memoin.setStyle(Paint.Style.FILL);

                                canvas.drawRect(162 + (i-1)*120, starttime2 - 416, 176 + (i-1)*120, starttime2 - 402, memoin);
                            }
                            localCursorm.close();

                            //출석관련
                            Cursor localCursorc = db.rawQuery("select ch"+localCursor2.getString(8)  +" from timetable_ch where sugang_code='" + sqlText(localCursor2.getString(0)) + "'", null);
                            // The query above builds the column name from sugang_order, so order
                            // "3" reads ch3. timetable_ch has only ch1..ch16; any other order
                            // makes rawQuery throw, and the outer catch then stops all remaining
                            // drawing.
                            localCursorc.moveToFirst();
                            if (localCursorc.getCount() != 0) {
                                String cmodi = localCursorc.getString(0);
                                String cmsg="";
                                String colorstr="";
                                String colorstr2="";

                                // Attendance codes map to a badge label and colors: 출석 (present),
                                // 지각 (late), 조퇴 (left early) and 결석 (absent), plus "NONE" for 미출.
                                // Any other code leaves colorstr empty, so no badge is drawn.
                                if(cmodi.equals("2") || cmodi.equals("12") || cmodi.equals("22") || cmodi.equals("92")){
                                    cmsg="출석";
                                    colorstr="#FFFFFF";
                                    colorstr2="#33a2c5";
                                }
                                if(cmodi.equals("3") || cmodi.equals("13") || cmodi.equals("23")){
                                    cmsg="지각";
                                    colorstr="#FFFFFF";
                                    colorstr2="#33a2c5";
                                }
                                if(cmodi.equals("4") || cmodi.equals("14") || cmodi.equals("24")){
                                    cmsg="조퇴";
                                    colorstr="#FFFFFF";
                                    colorstr2="#33a2c5";
                                }

                                if(cmodi.equals("0") || cmodi.equals("1") || cmodi.equals("11") || cmodi.equals("21") ){
                                    cmsg="결석";
                                    colorstr="#FF0000";
                                    colorstr2="#FFFFFF";
                                }
                                if(cmodi.equals("NONE")){
                                    cmsg="미출";
                                    colorstr="#F19A17";
                                    colorstr2="#FFFFFF";
                                }

                                if (!colorstr.equals("")) {
                                Paint memoin = new Paint();
                                memoin.setColor(Color.parseColor(colorstr));
                                memoin.setStyle(Paint.Style.FILL);

                                // Badge is a 31x21 rounded box at the cell's bottom right, ending
                                // at the same y (end - 421) as the cell fill.
                                canvas.drawRoundRect(new RectF(148+120*(i-1), endtime2-442, 179+120*(i-1), endtime2-421),3,3,memoin);
                                Paint cp2 = new Paint();
                                cp2.setColor(tcolorint);
                                cp2.setColor(Color.parseColor(colorstr2));
                                cp2.setTextSize(15);
                                canvas.drawText(cmsg,150+120*(i-1),endtime2-427, cp2);
                                }

                            }
                            localCursorc.close();
                            //출석관련 여기까지

                            // 셀 내용 쓰기 과목명
                            String modifccarray = localCursor2.getString(1);
                            Paint p = new Paint();
                            p.setColor(tcolorint);
                            p.setColor(Color.BLACK);
                            p.setTextSize(20);

                            // breakText counts how many characters fit in 110 px at size 20. If
                            // the name is longer, cnt-1 characters plus "..." are kept; a
                            // 12-character name that fits 8 becomes 7 characters plus "...". A cnt
                            // of 0 would make substring throw into the outer catch.
                            int cnt = p.breakText(modifccarray, true, 110, null);
                            if (cnt < modifccarray.length()) {
                                String temp = modifccarray.substring(0, cnt-1) + "...";
                                modifccarray = temp;
                            }
                            // The name's baseline is at the vertical middle of the cell: start -
                            // 420 + (end - start)/2.
                            canvas.drawText(modifccarray,61 + 9+(i-1)*120, (starttime2-420)+(endtime2-starttime2)/2, p);
                            //끝 과목명

                            modifccarray = localCursor2.getString(3);
                            // The room text is drawn 20 px below the name in the course's text
                            // color at size 15, after being cut or padded below.
                            Paint p2 = new Paint();
                            p2.setColor(tcolorint);
                            p2.setTextSize(15);

                            cnt = p.breakText(modifccarray, true, 100, null);
                            // The pad loop re-reads the length after each pass, which grows by 2.
                            // Example "A101" (length 4): kk=0, 0<5, length 6; kk=1, 1<3, length 8;
                            // kk=2, 2<1 stops, so four spaces are added.
                            if (cnt >= modifccarray.length()) {
                                for(int kk=0;kk<9-modifccarray.length() ;kk++)
                                    modifccarray="  "+modifccarray;
                            }else{
                                String temp = modifccarray.substring(0, cnt-1) + "...";
                                modifccarray = temp;
                            }
                            canvas.drawText(modifccarray,61 + 9+(i-1)*120, (starttime2-420)+(endtime2-starttime2)/2+20, p2);

                        }

                        localCursor2.close();
                        localCursor.moveToNext();

                    }
                    localCursor.close();
                }

                // Reached only if no exception occurred above; otherwise the error is logged and
                // this RemoteViews goes out without any image set.
                rv.setImageViewBitmap(R.id.timeiage, bmp);

            } catch(Exception e){
                Log.e("TAG", "FileNotFoundException : " + e.getMessage());
            }
            db.close();

        }else if(viewstyle.equals("schedule")) {
            // Calendar view: a 7x6 month grid with 94 px columns and 205 px week rows, showing up
            // to four event lanes plus an overflow lane per week.
            rv.setViewVisibility(R.id.refreshbtn, View.GONE);
            rv.setViewVisibility(R.id.planbtn, View.GONE);
            rv.setViewVisibility(R.id.hmenubtn, View.VISIBLE);
            rv.setViewVisibility(R.id.timebtn, View.GONE);
            rv.setViewVisibility(R.id.scbtn, View.VISIBLE);
            rv.setViewVisibility(R.id.bbtn, View.VISIBLE);
            rv.setViewVisibility(R.id.fbtn, View.VISIBLE);
            rv.setViewVisibility(R.id.hmenulist, View.GONE);
            rv.setViewVisibility(R.id.timeiage, View.VISIBLE);

            int width=660;
            int height = 1272;
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bmp);
            // Background 채우기
            Paint background = new Paint();
            background.setColor(Color.WHITE);
            background.setStyle(Paint.Style.FILL);
            canvas.drawRect(0,0,width, height, background);


            Paint timepaint = new Paint();
            timepaint.setColor(Color.parseColor("#D5D5D5"));
            timepaint.setStyle(Paint.Style.FILL);
            Paint wpaint = new Paint();
            wpaint.setColor(Color.parseColor("#3C454E"));
            wpaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0,0,59,40, wpaint);

            //요일 텍스트
            String weekday[]={"일","월","화","수","목","금","토"};
            for(int i=0;i<7;i++){
                canvas.drawRect(1+i*94,0,2+i*94,1272, timepaint);
                Paint wpaint1 = new Paint();
                wpaint1.setColor(Color.parseColor("#3C454E"));
                wpaint1.setStyle(Paint.Style.FILL);
                canvas.drawRect(2+i*94,0,94+i*94,40, wpaint1);

                Paint paint2 = new Paint();
                if(i==0)
                    paint2.setColor(Color.RED);
                else if(i==6)
                    paint2.setColor(Color.BLUE);
                else
                    paint2.setColor(Color.WHITE);
                paint2.setTextSize(25);
                canvas.drawText(weekday[i],38+i*94,28, paint2);
            }


            // Starts from the 1st of cp's month; the other fields of Calendar.getInstance, such as
            // time of day, stay at the current moment.
            Calendar cpcal=Calendar.getInstance();
            cpcal.set(Calendar.YEAR,cp.get(Calendar.YEAR));
            cpcal.set(Calendar.MONTH,cp.get(Calendar.MONTH));
            cpcal.set(Calendar.DATE,1);

            // Formats with the default locale, giving a title such as year and month followed by "
            // 일정".
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy년 MM월");

            rv.setTextViewText(R.id.maintext, simpleDate.format(cpcal.getTime()) + " 일정");

            SimpleDateFormat simpleDate2 = new SimpleDateFormat("d");


            // DAY_OF_WEEK is 1 for Sunday, so subtracting (dow - 1) days lands on the Sunday on or
            // before the 1st. A Wednesday 1st (4) moves back 3 days. The grid then covers 42 days.
            cpcal.add(cpcal.DATE, (cpcal.get(cpcal.DAY_OF_WEEK) - 1) * -1);
            for (int i = 0; i < 6; i++) {
                for (int j = 0; j < 7; j++) {
                    Paint borderlines = new Paint();
                    borderlines.setColor(Color.parseColor("#E5E5E5"));
                    borderlines.setStyle(Paint.Style.STROKE);
                    canvas.drawRect(94 * j+1+1, 40+1+i * 205, 94 * (j + 1)+1, 40+(i+1) * 205+1, borderlines);

                    Paint curText = new Paint();
                    // Days outside cp's month use lighter red, blue and gray.
                    if(cp.get(cp.MONTH)==cpcal.get(cpcal.MONTH)) {
                        if (j == 0) curText.setColor(Color.RED);
                        else if (j == 6) curText.setColor(Color.BLUE);
                        else curText.setColor(Color.parseColor("#0F0F0F"));
                    }else{
                        if (j == 0) curText.setColor(Color.parseColor("#FF9090"));
                        else if (j == 6) curText.setColor(Color.parseColor("#9090FF"));
                        else curText.setColor(Color.parseColor("#909090"));
                    }
                    curText.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

                    curText.setTextSize(27);
                    String day = simpleDate2.format(cpcal.getTime());
                    canvas.drawText(day,38+j* 94,66+i * 205, curText);

                    cpcal.add(cpcal.DATE, 1);
                }
            }

            // The day loop advanced cpcal by 42 days, so it is set back to the same grid start
            // before the weeks are queried.
            cpcal.set(Calendar.YEAR,cp.get(cp.YEAR));
            cpcal.set(Calendar.MONTH,cp.get(cp.MONTH));
            cpcal.set(Calendar.DATE,1);
            Log.e("cpday", String.format("%04d", cpcal.get(Calendar.YEAR)) + String.format("%02d",cpcal.get(Calendar.MONTH)+1) + String.format("%02d",cpcal.get(Calendar.DATE)));

            cpcal.add(cpcal.DATE, (cpcal.get(cpcal.DAY_OF_WEEK) - 1) * -1);

            SQLiteDatabase db = context.openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
            db.execSQL("CREATE TABLE if not exists scheduledb (sun INTEGER PRIMARY KEY AUTOINCREMENT,g_num TEXT,gl_num TEXT,schedule_num TEXT,schedule_start " +
                    "TEXT,schedule_end TEXT,schedule_subject TEXT,schedule_contents TEXT,schedule_alarm TEXT,schedule_whether TEXT,modify_date TEXT,gubun TEXT,start_time TEXT,end_time TEXT)");
            // Both scratch tables are emptied on each draw. Ascheduledb holds each week's events
            // clipped to that week, and Bscheduledb holds their assigned lanes for drawing.
            db.execSQL("drop table if exists Ascheduledb");
            db.execSQL("CREATE TABLE if not exists Ascheduledb (sun INTEGER PRIMARY KEY AUTOINCREMENT,line TEXT,gl_num TEXT,schedule_num TEXT,schedule_start " +
                    "TEXT,schedule_end TEXT,schedule_subject TEXT,schedule_contents TEXT,schedule_alarm TEXT,schedule_whether TEXT,modify_date TEXT,gubun TEXT)");
            db.execSQL("drop table if exists Bscheduledb");
            db.execSQL("CREATE TABLE if not exists Bscheduledb (sun INTEGER PRIMARY KEY AUTOINCREMENT,ju TEXT,line TEXT,startc TEXT," +
                    "totc TEXT,schedule_num TEXT,schedule_start TEXT,schedule_end TEXT,schedule_subject TEXT," +
                    "schedule_contents TEXT,gubun TEXT)");

            // m = 0..5 is the week row. After the first row cpcal moves 7 days per row, and
            // getCurWeek2(0) and getCurWeek2(6) give that week's Sunday and Saturday as yyyyMMdd.
            for (int m = 0; m < 6; m++) {

                if(m==0)
                    cpcal.add(cpcal.DATE, -0);
                else
                    cpcal.add(cpcal.DATE, 7);
                String tt1 = getCurWeek2(0, cpcal);
                String tt2 = getCurWeek2(6, cpcal);
                // The values are unquoted, so SQLite compares them as numbers. Together the four
                // OR clauses select every event whose yyyyMMdd range overlaps [tt1, tt2].
                Cursor localCursor = db.rawQuery("select * from scheduledb where ((schedule_start>=" + tt1 + " and schedule_end<=" + tt2 + ") " +
                        "or (schedule_end<=" + tt2 + " and schedule_end>=" + tt1 + ") or (schedule_start>=" + tt1 + " and schedule_start<=" + tt2 + ") or (schedule_start<=" + tt1 + " and schedule_end>=" + tt2 + "))  order by schedule_start asc", null);
                Log.e("dat", tt1 + " - " + tt2);
                localCursor.moveToFirst();
                for (int i = 0; i < localCursor.getCount(); i++) {

                    String tt11 = localCursor.getString(4);
                    String tt22 = localCursor.getString(5);
                    // Clips the event to the week, then counts its days inclusively: a
                    // Tuesday-to-Thursday event gives a 2-day difference + 1 = 3.
                    if (Integer.parseInt(tt1) > Integer.parseInt(tt11)) {
                        tt11 = tt1;
                    }
                    if (Integer.parseInt(tt2) < Integer.parseInt(tt22)) {
                        tt22 = tt2;
                    }

                    Calendar cal1 = Calendar.getInstance();
                    Calendar cal2 = Calendar.getInstance();


                    cal1.set(Calendar.YEAR, Integer.parseInt(tt11.substring(0, 4)));
                    cal1.set(Calendar.MONTH, Integer.parseInt(tt11.substring(4, 6))-1);
                    cal1.set(Calendar.DATE, Integer.parseInt(tt11.substring(6, 8)));

                    cal2.set(Calendar.YEAR, Integer.parseInt(tt22.substring(0, 4)));
                    cal2.set(Calendar.MONTH, Integer.parseInt(tt22.substring(4, 6))-1);
                    cal2.set(Calendar.DATE, Integer.parseInt(tt22.substring(6, 8)));


                    long diffMili = cal2.getTimeInMillis() - cal1.getTimeInMillis();
                    int diffday = (int) (diffMili / (24 * 60 * 60 * 1000)) + 1;

                    int tt22a = Integer.parseInt(tt22);
                    int tt11a = Integer.parseInt(tt11);

                    // gl_num stores the clipped length in days, and column 2 is read back later as
                    // that length. Alarm, status and modify date are fixed to "0".
                    String sqlstr = "insert into Ascheduledb "
                            + "(line,gl_num,schedule_num,schedule_start,schedule_end,schedule_subject,schedule_contents,schedule_alarm,schedule_whether,modify_date,gubun) values" + "('"
                            + Integer.toString(m) + "','"
                            + Integer.toString(diffday) + "','"
                            + sqlText(localCursor.getString(3)) + "','"
                            + sqlText(tt11) + "','"
                            + sqlText(tt22) + "','"
                            + sqlText(localCursor.getString(6)) + "','"
                            + sqlText(localCursor.getString(7)) + "','"
                            + "0" + "','"
                            + "0" + "','"
                            + "0" + "','"
                            + sqlText(localCursor.getString(11)) + "');";
                    db.execSQL(sqlstr);

                    localCursor.moveToNext();
                }

                int sizex=8;
                int sizey=20;
                // Occupancy grid schedule[day][lane] for this week: "0" is free and "1" is taken.
                // Only rows 0..6 are filled, and clipped spans never reach past day 6.
                String schedule[][]=new String[sizex][sizey];
                for (int i = 0; i < 7; i++) {
                    for (int j =0;j<sizey;j++)
                        schedule[i][j]="0";
                }

                // For each day, events whose clipped start is that day are placed longest first.
                // gl_num is TEXT, but spans are at most 7 days, so they are single digits and sort
                // correctly as text.
                for (int a = 0; a < 7; a++) {
                    String dayar = getCurWeek2(a, cpcal);
                    String tt22a =  dayar;
                    String tt11a = dayar;

                    Cursor localCursor3 = db.rawQuery("select * from Ascheduledb where ((schedule_start>=" + tt11a + " and schedule_end<=" + tt22a + ") " +
                            "or (schedule_end<=" + tt22a + " and schedule_end>=" + tt11a + ") or (schedule_start>=" + tt11a + " and schedule_start<=" + tt22a + ") or (schedule_start<=" + tt11a + " and schedule_end>=" + tt22a + "))  order by gl_num DESC,schedule_start ASC", null);
                    localCursor3.moveToFirst();

                    for (int aa = 0; aa < localCursor3.getCount(); aa++) {

                        if (localCursor3.getString(4).equals(dayar)) {

                            int tt = 0;
                            int sss=-1;
                            // Picks the lowest lane that is free on every day of the span.
                            // Example: a span of 3 from day 2, with lane 0 taken on day 3, goes to
                            // lane 1 if days 2..4 are free there. When no lane fits, lane 0 is
                            // reused.
                            for (int i = 0; i < 20; i++) {
                                if (schedule[a][i].equals("0")) {
                                    tt = 0;
                                    for (int j = a; j < Integer.parseInt(localCursor3.getString(2)) + a; j++) {
                                        if (schedule[j][i].equals("1"))
                                            tt++;
                                    }
                                    if (tt == 0 && sss==-1) {
                                        sss = i;
                                    }
                                }
                            }
                            if(sss==-1)
                                sss=0;

                            for (int j = a; j < Integer.parseInt(localCursor3.getString(2)) + a; j++) {
                                schedule[j][sss]="1";
                            }

                            // Only lanes 0..3 are stored; lane 4 is kept for the "+n" overflow
                            // marker below.
                            if(sss<4) {
                                String sqlstr2 = "insert into Bscheduledb "
                                        + "(ju,line,startc,totc,schedule_num,schedule_start,schedule_end,schedule_subject,schedule_contents,gubun) values('"
                                        + Integer.toString(m) + "','"
                                        + Integer.toString(sss) + "','"
                                        + Integer.toString(a) + "','"
                                        + sqlText(localCursor3.getString(2)) + "','"
                                        + sqlText(localCursor3.getString(3)) + "','"
                                        + sqlText(localCursor3.getString(4)) + "','"
                                        + sqlText(localCursor3.getString(5)) + "','"
                                        + sqlText(localCursor3.getString(6)) + "','"
                                        + sqlText(localCursor3.getString(7)) + "','"
                                        + sqlText(localCursor3.getString(11)) + "');";

                                Log.e("sql", sqlstr2);
                                db.execSQL(sqlstr2);
                            }

                        }
                        localCursor3.moveToNext();
                    }
                    localCursor3.close();

                    // Counts every event overlapping this single day. More than 4 adds a one-day
                    // "+k" entry in lane 4 with k = count - 4, so 6 events give " +2", stored as
                    // the subject.
                    localCursor3 = db.rawQuery("select * from scheduledb where ((schedule_start>=" + tt11a + " and schedule_end<=" + tt22a + ") " +
                            "or (schedule_end<=" + tt22a + " and schedule_end>=" + tt11a + ") or (schedule_start>=" + tt11a + " and schedule_start<=" + tt22a + ") or (schedule_start<=" + tt11a + " and schedule_end>=" + tt22a + "))  order by schedule_start asc", null);
                    localCursor3.moveToFirst();
                    if (localCursor3.getCount() > 4) {

                        String sqlstr2 = "insert into Bscheduledb "
                                + "(ju,line,startc,totc,schedule_num,schedule_start,schedule_end,schedule_subject,schedule_contents,gubun) values('"
                                + Integer.toString(m) + "','"
                                + Integer.toString(4) + "','"
                                + Integer.toString(a) + "','"
                                + "1" + "','"
                                + "" + "','"
                                + "" + "','"
                                + "" + "','"
                                + " +" + Integer.toString(localCursor3.getCount()-4) + "','"
                                + "" + "','"
                                + ""+ "');";

                        db.execSQL(sqlstr2);
                    }
                    localCursor3.close();
                }

                localCursor.close();
            }

            cpcal.set(Calendar.YEAR,cp.get(cp.YEAR));
            cpcal.set(Calendar.MONTH,cp.get(cp.MONTH));
            cpcal.set(Calendar.DATE,1);
            Log.e("cpday", String.format("%04d", cpcal.get(Calendar.YEAR)) + String.format("%02d",cpcal.get(Calendar.MONTH)+1) + String.format("%02d",cpcal.get(Calendar.DATE)));

            cpcal.add(cpcal.DATE, (cpcal.get(cpcal.DAY_OF_WEEK) - 1) * -1);

            // Draws Bscheduledb per week row i and lane j. color cycles through 1..13 and restarts
            // at 0 for each week row.
            for (int i = 0; i < 6; i++) {
                int color=0;
                for (int j = 0; j < 5; j++) {

                    Cursor localCursor3 = db.rawQuery("select * from Bscheduledb where ju='" + Integer.toString(i) + "' and line='" + Integer.toString(j) + "' order by schedule_start asc", null);
                    localCursor3.moveToFirst();
                    if(localCursor3.getCount()>0) {
                        for (int k = 0; k < localCursor3.getCount(); k++) {

                            color++;
                            if(color>13)
                                color=1;

                            int bcolorint = Color.parseColor(bcolorstr[color]);
                            int tcolorint = Color.parseColor(tcolorstr[color]);
                            // Column 3 is the start day index and column 4 the span in days. The
                            // bar runs from x = 4 + 94*x1 to 94*(x1+x2) - 2, and lane j's top is
                            // at 86 + 205*i + 31*j.
                            int x1 = Integer.parseInt(localCursor3.getString(3));
                            int x2 = Integer.parseInt(localCursor3.getString(4));

                            // 한주에 가능한 위치에 출력해주는 부분..
                            // 셀 채우기 Paint 생성
                            Paint cell = new Paint();
                            cell.setColor(bcolorint);
                            cell.setStyle(Paint.Style.FILL);
                            canvas.drawRoundRect(new RectF(4+x1 * 94, 41 + i * 205 + j * 31+45, x1 * 94 + 1 + x2 * 94 - 3,41 + i * 205 + j * 31+75),5,5,cell);
                            String modifccarray = localCursor3.getString(8);
                            Paint p = new Paint();
                            p.setColor(Color.BLACK);
                            p.setTextSize(24);
                            // The subject (column 8) is cut, with no ellipsis, to what fits in
                            // 94*x2 - 6 px at size 24.
                            int cnt = p.breakText(modifccarray, true, 94*x2-6, null);
                            String temp;
                            temp = modifccarray.substring(0, cnt);
                            modifccarray = temp;
                            canvas.drawText(modifccarray, 7+94 * x1, 106 + i * 205 + j * 31+4, p);

                            localCursor3.moveToNext();
                        }
                    }
                    localCursor3.close();

                }

            }
            db.close();

            rv.setImageViewBitmap(R.id.timeiage, bmp);
        }else if(viewstyle.equals("schedule2")) {
            // Second calendar layout: the same 7x6 grid with 173 px rows, listing entries from
            // timetable_sch for each day.
            rv.setViewVisibility(R.id.refreshbtn, View.GONE);
            rv.setViewVisibility(R.id.planbtn, View.GONE);
            rv.setViewVisibility(R.id.hmenubtn, View.VISIBLE);
            rv.setViewVisibility(R.id.timebtn, View.GONE);
            rv.setViewVisibility(R.id.scbtn, View.VISIBLE);
            rv.setViewVisibility(R.id.bbtn, View.VISIBLE);
            rv.setViewVisibility(R.id.fbtn, View.VISIBLE);
            rv.setViewVisibility(R.id.hmenulist, View.GONE);
            rv.setViewVisibility(R.id.timeiage, View.VISIBLE);

            int width=660;
            int height = 1080;
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bmp);
            // Background 채우기
            Paint background = new Paint();
            background.setColor(Color.WHITE);
            background.setStyle(Paint.Style.FILL);
            canvas.drawRect(0,0,width, height, background);


            Paint timepaint = new Paint();
            timepaint.setColor(Color.parseColor("#D5D5D5"));
            timepaint.setStyle(Paint.Style.FILL);
            Paint wpaint = new Paint();
            wpaint.setColor(Color.parseColor("#3C454E"));
            wpaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0,0,59,40, wpaint);

            //요일 텍스트
            String weekday[]={"일","월","화","수","목","금","토"};
            for(int i=0;i<7;i++){
                canvas.drawRect(1+i*94,0,2+i*94,1080, timepaint);
                Paint wpaint1 = new Paint();
                wpaint1.setColor(Color.parseColor("#3C454E"));
                wpaint1.setStyle(Paint.Style.FILL);
                canvas.drawRect(2+i*94,0,94+i*94,40, wpaint1);

                Paint paint2 = new Paint();
                if(i==0)
                    paint2.setColor(Color.RED);
                else if(i==6)
                    paint2.setColor(Color.BLUE);
                else
                    paint2.setColor(Color.WHITE);
                paint2.setTextSize(25);
                canvas.drawText(weekday[i],38+i*94,28, paint2);
            }

            Calendar cpcal=Calendar.getInstance();
            cpcal.set(Calendar.YEAR,cp.get(Calendar.YEAR));
            cpcal.set(Calendar.MONTH,cp.get(Calendar.MONTH));
            cpcal.set(Calendar.DATE,1);
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy년 MM월");

            rv.setTextViewText(R.id.maintext, simpleDate.format(cpcal.getTime()) + " 일정");

            String yoyoil1=getCurWeek2(0,cpcal);

            SimpleDateFormat simpleDate2 = new SimpleDateFormat("d");

            // Creates timetable_sch if missing, so the per-day LIKE queries below work on a fresh
            // install.
            SQLiteDatabase db = context.openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
            db.execSQL("CREATE TABLE if not exists timetable_sch(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sc TEXT,sdatetime TEXT,edatetime TEXT,push TEXT)");


            for(int i=0;i<6;i++){
                for(int j=0;j<7;j++){
                    Paint borderlines = new Paint();
                    borderlines.setColor(Color.parseColor("#E5E5E5"));
                    borderlines.setStyle(Paint.Style.STROKE);
                    // Cell border for day j of week row i; cpcal advances one day per cell at the
                    // end of the inner loop.
                    canvas.drawRect(2 + 94*j, 41 + i*173, 2 + (j+1)*94-1, 41 + (i+1)*173,borderlines);

                    Paint curText = new Paint();

                    if(cp.get(cp.MONTH)==cpcal.get(cpcal.MONTH)) {
                        if (j == 0) curText.setColor(Color.RED);
                        else if (j == 6) curText.setColor(Color.BLUE);
                        else curText.setColor(Color.parseColor("#0F0F0F"));
                    }else{
                        if (j == 0) curText.setColor(Color.parseColor("#FF9090"));
                        else if (j == 6) curText.setColor(Color.parseColor("#9090FF"));
                        else curText.setColor(Color.parseColor("#909090"));
                    }
                    curText.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

                    curText.setTextSize(27);
                    String day = simpleDate2.format(cpcal.getTime());

                    canvas.drawText(day,38+j* 94,66+i * 173, curText);

                    //스케줄부분 시작..........................
                    String yyyymmdd2=String.format("%04d", cpcal.get(Calendar.YEAR)) + String.format("%02d",cpcal.get(Calendar.MONTH)+1)+String.format("%02d",cpcal.get(Calendar.DATE));
                    // Matches entries whose sdatetime starts with this cell's yyyyMMdd, in time
                    // order.
                    Cursor localCursor2 = db.rawQuery("select * from timetable_sch where sdatetime like '"+ yyyymmdd2 +"%' order by sdatetime", null);
                    localCursor2.moveToFirst();

                    if(localCursor2.getCount()>0) {

                        // Up to 4 entries are shown as they are. With 5 or more, three are shown
                        // and a fourth line reads "+k" with k = count - 3, so 6 entries show three
                        // plus "+3".
                        int maxcount=0;
                        int totcount=0;
                        if(localCursor2.getCount()<=4)
                            maxcount=localCursor2.getCount();
                        else {
                            totcount = localCursor2.getCount();
                            maxcount=3;
                        }

                        for (int i2 = 0; i2 < maxcount; i2++) {
                            // Column 2 is sc, the entry text.
                            String modifccarray=localCursor2.getString(2);

                            Paint p0 = new Paint();
                            p0.setColor(Color.parseColor("#0000ff"));
                            p0.setStyle(Paint.Style.FILL);
                            // Each line is a blue rounded tab 17 px wide with a pale box over it;
                            // line i2 has its baseline at 106 + 31*i2 + 173*i.
                            canvas.drawRoundRect(new RectF(4 + 94*j, 106+i2*31 + i*173-20, 4 + 94*j+17,106+i2*31 + i*173), 5, 5, p0);

                            p0.setColor(Color.parseColor("#eeeeff"));
                            canvas.drawRect(9 + 94*j, 106+i2*31 + i*173-20, 9 + 94*j+72,106+i2*31 + i*173,p0);
                            canvas.drawRoundRect(new RectF(19 + 94*j, 106+i2*31 + i*173-20, 19 + 94*j+72,106+i2*31 + i*173), 5, 5, p0);

                            Paint p = new Paint();
                            p.setColor(Color.BLACK);
                            p.setTextSize(25);
                            // The cut length is measured with curText (bold, 27) over 94 px, and
                            // the text is drawn with p at size 25; no ellipsis is added.
                            int cnt = curText.breakText(modifccarray, true, 94, null);
                            String temp;
                            temp = modifccarray.substring(0, cnt);
                            modifccarray = temp;
                            canvas.drawText(modifccarray,13 + 94*j, 106 + i * 173 + i2 * 31, p);
                            localCursor2.moveToNext();
                        }

                        if(totcount>0) {

                            String modifccarray="+"+Integer.toString(totcount-maxcount);

                            Paint p0 = new Paint();
                            p0.setColor(Color.parseColor("#0000ff"));
                            p0.setStyle(Paint.Style.FILL);
                            canvas.drawRoundRect(new RectF(4 + 94*j, 106+maxcount*31 + i*173-20, 4 + 94*j+17,106+maxcount*31 + i*173), 5, 5, p0);

                            p0.setColor(Color.parseColor("#eeeeff"));
                            canvas.drawRect(9 + 94*j, 106+maxcount*31 + i*173-20, 9 + 94*j+72,106+maxcount*31 + i*173,p0);
                            canvas.drawRoundRect(new RectF(19 + 94*j, 106+maxcount*31 + i*173-20, 19 + 94*j+72,106+maxcount*31 + i*173), 5, 5, p0);

                            Paint p = new Paint();
                            p.setColor(Color.BLACK);
                            p.setTextSize(25);
                            int cnt = curText.breakText(modifccarray, true, 94, null);
                            String temp;
                            temp = modifccarray.substring(0, cnt);
                            modifccarray = temp;
                            canvas.drawText(modifccarray,13 + 94*j, 106 + i * 173 + maxcount * 31, p);
                        }

                    }
                    // DB 끝
                    localCursor2.close();
                    //스케줄부분 끝..........................
                    cpcal.add(cpcal.DATE, 1);
                }
            }

            db.close();

            rv.setImageViewBitmap(R.id.timeiage, bmp);
        }else{
            // Menu view: starts the asynchronous fetch, which rewrites hsmenu and notifies the
            // list again when done, then binds the list to the service so it shows the rows
            // already stored.
            gethmenu2(context);

            rv.setViewVisibility(R.id.refreshbtn, View.GONE);
            rv.setViewVisibility(R.id.planbtn, View.GONE);
            rv.setViewVisibility(R.id.hmenubtn, View.GONE);
            rv.setViewVisibility(R.id.timebtn, View.VISIBLE);
            rv.setViewVisibility(R.id.scbtn, View.GONE);
            rv.setViewVisibility(R.id.bbtn, View.GONE);
            rv.setViewVisibility(R.id.fbtn, View.GONE);
            rv.setTextViewText(R.id.maintext, "식단표");
            rv.setViewVisibility(R.id.timeiage, View.GONE);
            rv.setViewVisibility(R.id.hmenulist, View.VISIBLE);

            // TimeTableWidget_Service supplies the rows of hmenulist.
            Intent adapter = new Intent(context, TimeTableWidget_Service.class);
            rv.setRemoteAdapter(R.id.hmenulist, adapter);

            // Asks the list to reload its data from the service's factory.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.hmenulist);
        }

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(componentname, rv);
	}


	/**
	 * Reads the first stored row of xid_log2 for the id and password, using empty strings when
	 * there is none. It builds a JSON login, encrypts it with kisa and posts it as the form field
	 * "key". A reply whose xidedu.xmsg is "Ok" or "PsOk" goes on to getch. Failures and parse
	 * errors are ignored, so the widget is not redrawn.
	 */
	void Login(Context context){
        shinc=new kisa();
		SQLiteDatabase mSqliteDb0= context.openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		mSqliteDb0.execSQL("create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT);");
		Cursor mCursor0 = mSqliteDb0.rawQuery("select * from xid_log2", null);
		mCursor0.moveToFirst();
		String id="", pass="";

		// Only the first row is used if several exist.
		if(mCursor0.getCount() > 0){
			id=mCursor0.getString(1);
			pass=mCursor0.getString(2);
		}
		
		mCursor0.close();
		mSqliteDb0.close();

		// The server base comes from Xidstory_main.MainURL for this id, with the login script name
		// appended.
		String url = Xidstory_main.MainURL(context, id) + "rb_login.php";
		
		JSONObject params = new JSONObject();

		try{
			params.put("duser_id", id);
			params.put("duser_pw", pass);
            params.put("device_gubun","pc");
        }catch(JSONException ex1) {}

		String data = "";
		try {
			data = shinc.sencrypt(params.toString());
		} catch (UnsupportedEncodingException e1) {}


		RequestParams params2 = new RequestParams();
		params2.put("key", data);
	
	    AsyncHttpClient client = new AsyncHttpClient();

        try{
            // A new cookie store is made on every login and also kept in the static field, so
            // getch's client sends the same session.
            WidgetCookieStore=new PersistentCookieStore(context);
            client.setCookieStore(WidgetCookieStore);
		} catch (Exception e) {
			 Log.e("shin", e.getMessage());
        }
	    
	    // 25-second timeout for the login post.
	    client.setTimeout(25000);

	    client.post(url, params2, new AsyncHttpResponseHandler() {
	        
	        @Override
	        public void onSuccess(int statusCode, Header[] headers, byte[] data) {
	        	
	        	String ss="";
  	    	    if (data != null) {
  	    	    	 try {
						// The body is turned into a String with the platform default charset and
						// then decrypted; an empty result stops the chain.
						ss = shinc.sdecrypt(new String(data));
					} catch (UnsupportedEncodingException e) {
					}
	    	    }
	    	    Log.e("aa0",ss);
  	    	    if (ss.equals("")){
  	    	    	return;
  	    	    }
  	    	    
  	    	    String xmsg = "";
  	    	    try {
  	    	    	
  	    	    	JSONObject jObjectw = new JSONObject(ss);
    	   	        JSONObject xideduw = jObjectw.getJSONObject("xidedu");
    	   	        xmsg = xideduw.getString("xmsg");
    	   	     // "Ok" and "PsOk" both count as a successful login.
    	   	     if(xmsg.toString().equals("Ok") || xmsg.toString().equals("PsOk")){

                     getch(context);
    	   	    
				     }
  	    	    	
				}catch (Exception e) {
				}


	        }

	        
	        @Override
	        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
	        }
	        
	    });
		
		
	}
	
	/**
	 * Posts an encrypted empty JSON object with the login cookies. On "Ok" it rebuilds
	 * timetable_ch from the rollbook array and redraws; on "Http403" it redraws without changing
	 * any data.
	 */
	void getch(Context context){


		String data2="";
		String URL = Xidstory_main.MainURL(context, "")+"e_c_new/my_attend_kind_all";
        RequestParams params2 = new RequestParams();
		JSONObject params = new JSONObject();
		try {
  	    	// The empty object still goes through the same encryption, since the server expects
  	    	// the "key" field.
  	    	data2 = shinc.sencrypt(params.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params2.put("key", data2);
        AsyncHttpClient client2 = new AsyncHttpClient();
		
		client2.setCookieStore(WidgetCookieStore);
		
		client2.setTimeout(25000);
		
		client2.post(URL, params2, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] data) {

                String ss = "";

                if (data != null) {
                    try {
                        ss = shinc.sdecrypt(new String(data));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                Log.e("aa1", ss);

                if (ss.equals("")) {
                    return;
                }

                String xmsg = "";

                try {
                    JSONObject jObjectw = new JSONObject(ss);
                    JSONObject xideduw = jObjectw.getJSONObject("xidedu");
                    xmsg = xideduw.getString("xmsg");

                    if (xmsg.toString().equals("Ok")) {

                        JSONArray RollBookj = jObjectw.getJSONArray("rollbook");

                        int len = RollBookj.length();

                        SQLiteDatabase db = context.openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);

                        // Dropping and recreating removes every previous attendance row, so
                        // courses missing from this reply lose their badges.
                        db.execSQL("drop table if exists timetable_ch");
                        db.execSQL("create table if not exists timetable_ch(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
                                "sugang_code TEXT,ch1 TEXT,ch2 TEXT,ch3 TEXT,ch4 TEXT,ch5 TEXT,ch6 TEXT,ch7 TEXT,ch8 TEXT,ch9 TEXT,ch10 TEXT,ch11 TEXT,ch12 TEXT," +
                                "ch13 TEXT,ch14 TEXT,ch15 TEXT,ch16 TEXT" +
                                ");");

                        // The inserts run in one transaction, which commits only at
                        // setTransactionSuccessful/endTransaction below.
                        db.beginTransaction();

                        for (int illl = 0; illl < len; illl++) {

                            String scode = "";
                            // A missing sugang_code is stored as an empty string, which then
                            // matches no timetable row.
                            scode = RollBookj.getJSONObject(illl).has("sugang_code") ? RollBookj.getJSONObject(illl).getString("sugang_code") : "";

                            String insertsql = "";

                            // Only entries that have all 16 per-week keys are inserted; any other
                            // entry is skipped and leaves insertsql empty.
                            if(RollBookj.getJSONObject(illl).has("sugang_order_1_kind") && RollBookj.getJSONObject(illl).has("sugang_order_2_kind")
                                    && RollBookj.getJSONObject(illl).has("sugang_order_3_kind") && RollBookj.getJSONObject(illl).has("sugang_order_4_kind")
                                    && RollBookj.getJSONObject(illl).has("sugang_order_5_kind") && RollBookj.getJSONObject(illl).has("sugang_order_6_kind")
                                    && RollBookj.getJSONObject(illl).has("sugang_order_7_kind") && RollBookj.getJSONObject(illl).has("sugang_order_8_kind")
                                    && RollBookj.getJSONObject(illl).has("sugang_order_9_kind") && RollBookj.getJSONObject(illl).has("sugang_order_10_kind")
                                    && RollBookj.getJSONObject(illl).has("sugang_order_11_kind") && RollBookj.getJSONObject(illl).has("sugang_order_12_kind")
                                    && RollBookj.getJSONObject(illl).has("sugang_order_13_kind") && RollBookj.getJSONObject(illl).has("sugang_order_14_kind")
                                    && RollBookj.getJSONObject(illl).has("sugang_order_15_kind") && RollBookj.getJSONObject(illl).has("sugang_order_16_kind")) {

                                insertsql="insert into timetable_ch("
                                        +"sugang_code,ch1,ch2,ch3,ch4,ch5,ch6,ch7,ch8,ch9,ch10,ch11,ch12," +
                                        "ch13 ,ch14,ch15,ch16) values('"
                                        + sqlText(scode) + "','"
                                        + sqlText(RollBookj.getJSONObject(illl).getString("sugang_order_1_kind")) + "','"
                                        + sqlText(RollBookj.getJSONObject(illl).getString("sugang_order_2_kind")) + "','"
                                        + sqlText(RollBookj.getJSONObject(illl).getString("sugang_order_3_kind")) + "','"
                                        + sqlText(RollBookj.getJSONObject(illl).getString("sugang_order_4_kind")) + "','"
                                        + sqlText(RollBookj.getJSONObject(illl).getString("sugang_order_5_kind")) + "','"
                                        + sqlText(RollBookj.getJSONObject(illl).getString("sugang_order_6_kind")) + "','"
                                        + sqlText(RollBookj.getJSONObject(illl).getString("sugang_order_7_kind")) + "','"
                                        + sqlText(RollBookj.getJSONObject(illl).getString("sugang_order_8_kind")) + "','"
                                        + sqlText(RollBookj.getJSONObject(illl).getString("sugang_order_9_kind")) + "','"
                                        + sqlText(RollBookj.getJSONObject(illl).getString("sugang_order_10_kind")) + "','"
                                        + sqlText(RollBookj.getJSONObject(illl).getString("sugang_order_11_kind")) + "','"
                                        + sqlText(RollBookj.getJSONObject(illl).getString("sugang_order_12_kind")) + "','"
                                        + sqlText(RollBookj.getJSONObject(illl).getString("sugang_order_13_kind")) + "','"
                                        + sqlText(RollBookj.getJSONObject(illl).getString("sugang_order_14_kind")) + "','"
                                        + sqlText(RollBookj.getJSONObject(illl).getString("sugang_order_15_kind")) + "','"
                                        + sqlText(RollBookj.getJSONObject(illl).getString("sugang_order_16_kind")) + "'"
                                        + ")";
                            }

                            if (!insertsql.equals(""))
                                db.execSQL(insertsql);
                        }

                        db.setTransactionSuccessful();
                        db.endTransaction();

                        db.close();
                        AppWidgetManager man = AppWidgetManager.getInstance(context);
                       int[] ids = man.getAppWidgetIds(new ComponentName(context.getPackageName(), TimeTableWidget.class.getName()));
                        // Redraws directly through this provider instance, so the new badges
                        // appear without another broadcast.
                        onUpdate(context, man, ids);


                    }

                    // A 403 from the server redraws with the data already stored.
                    if (xmsg.equals("Http403")) {
                        AppWidgetManager man = AppWidgetManager.getInstance(context);
                        int[] ids = man.getAppWidgetIds(new ComponentName(context.getPackageName(), TimeTableWidget.class.getName()));
                        onUpdate(context, man, ids);
                    }

                } catch (JSONException e) {

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable arg3) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
            }
        });

	}









    /**
     * super.onReceive dispatches the standard widget broadcasts, for example calling onUpdate on
     * an update. Custom actions then change state and redraw. Any action not listed below,
     * including those standard broadcasts, resets c to now and cp to this month's 1st before
     * redrawing.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        super.onReceive(context, intent);
        String action = intent.getAction();
        // Refresh returns at once; the redraw comes later from getch's callback, and only if the
        // network calls succeed.
        if(action.equals("refreshtnclick")) {
            Login(context);
            return;
        }else if(action.equals("bbtnclick")) {
            // In the timetable the buttons move c by a week. Every other view, including the meal
            // list, moves cp by a month, and Calendar carries over years (January - 1 = December
            // of the year before).
            if(viewstyle.equals("timetable")) {
                c.add(Calendar.DATE, -7);
            }else{
                cp.add(cp.MONTH,-1);
            }
        }else if(action.equals("fbtnclick")){
            if(viewstyle.equals("timetable")) {
                c.add(Calendar.DATE, 7);
            }else{
                cp.add(cp.MONTH,1);
            }
        }else if(action.equals("planbtnclick")){
            viewstyle = "schedule";
        }else if(action.equals("timebtnclick")){
            viewstyle = "timetable";
        }else if(action.equals("hmenubtnclick")){
            viewstyle = "hmenu";
        }else{
            // Note that c is a new instance here, while cp keeps its own object and has only year,
            // month and day set.
            c = Calendar.getInstance();
            cp.set(cp.YEAR,c.get(cp.YEAR));
            cp.set(Calendar.MONTH,c.get(cp.MONTH));
            cp.set(Calendar.DATE,1);
        }

        Log.e("receive","receive");
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int appWidgetIds[] = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), TimeTableWidget.class.getName()));
        onUpdate(context, appWidgetManager, appWidgetIds);
        Log.e("receive","receive2");



    }


    /**
     * Moves the shared calendar c in place to weekday a (1 Monday .. 7 Sunday) inside c's current
     * week, and returns "MMdd" when b is 1, otherwise "yyyyMMdd". Other values of a leave c where
     * it is. The week follows the default locale's first day, so in a Sunday-first locale case 7
     * gives the Sunday before that Monday.
     */
    public static String getCurWeek(int a,int b){

        String curWeek="";
        SimpleDateFormat format1 = new SimpleDateFormat ( "MMdd");
        SimpleDateFormat format2 = new SimpleDateFormat ( "yyyyMMdd");

        switch(a)
        {
            case 1:
                c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                break;
            case 2:
                c.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
                break;
            case 3:
                c.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
                break;
            case 4:
                c.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
                break;
            case 5:
                c.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
                break;
            case 6:
                c.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                break;
            case 7:
                c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                break;

        }
        // Any b other than 1 selects the full yyyyMMdd form.
        if(b==1)
            curWeek = format1.format(c.getTime());
        else
            curWeek = format2.format(c.getTime());

        return curWeek;
    }

    /**
     * Works on a copy of cc, so the caller's calendar does not move. a = 0..6 selects
     * Sunday..Saturday of cc's week and returns yyyyMMdd; any other a returns cc's own date.
     */
    public static String getCurWeek2(int a,Calendar cc){

        String curWeek;

        Calendar cca=Calendar.getInstance();
        cca.setTime(cc.getTime());

        SimpleDateFormat format2 = new SimpleDateFormat ( "yyyyMMdd");

        switch(a)
        {
            case 0:
                cca.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                break;
            case 1:
                cca.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                break;
            case 2:
                cca.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
                break;
            case 3:
                cca.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
                break;
            case 4:
                cca.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
                break;
            case 5:
                cca.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
                break;
            case 6:
                cca.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                break;

        }

        curWeek = format2.format(cca.getTime());

        return curWeek;
    }

    /**
     * Opens timetable_main with "gubun" = "mode" and the viewstyle value in use when the intent is
     * built.
     */
    private PendingIntent buildActivityIntent(Context paramContext) {

        Intent localIntent = new Intent(paramContext, timetable_main.class);
        localIntent.putExtra("gubun", "mode");
        localIntent.putExtra("mode",viewstyle);
        return PendingIntent.getActivity(paramContext, 0, localIntent, 167772160);

    }

    /**
     * Opens timetable_sc with today's date as yyyyMMdd in "startdate"; java.sql.Date serves here
     * only as a java.util.Date for the formatter.
     */
    private PendingIntent AddscActivityIntent(Context paramContext) {
        long mNow = System.currentTimeMillis();
        Date mReDate = new Date(mNow);
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMdd", java.util.Locale.KOREA);
        String fday = mFormat.format(mReDate);
        Intent localIntent = new Intent(paramContext, timetable_sc.class);
        localIntent.putExtra("startdate",fday);
        return PendingIntent.getActivity(paramContext, 0, localIntent, 167772160);



    }


    /**
     * Returns a fresh copy of the widget layout with only the widgetmain click set.
     */
    private RemoteViews buildViews(Context paramContext) {
        RemoteViews localRemoteViews = new RemoteViews(paramContext.getPackageName(),
                R.layout.timetablewidget);
        localRemoteViews.setOnClickPendingIntent(R.id.widgetmain,
                buildActivityIntent(paramContext));
        return localRemoteViews;
    }

    /**
     * Posts with no parameters to the URL in the foodurl string resource. On success it cuts five
     * day tabs out of the returned HTML by fixed character offsets and rewrites hsmenu with one
     * row per day (date, then two name/menu pairs). It then notifies hmenulist. Failures do
     * nothing.
     */
    public void gethmenu2(Context context){

        AsyncHttpClient client = new AsyncHttpClient();

        client.setTimeout(25000);


        client.post(context.getString(R.string.foodurl), null, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] data) {


                String str = "";
                String hocf[]=new String[5];
                String tname1f[] = new String[5];
                String mname1f[] = new String[5];
                String tname2f[] = new String[5];
                String mname2f[] = new String[5];
                int nowpos;
                String sds;
                int spoint2;
                int spoint3;
                int spoint4;
                int spoint5;

                // Decoded with the platform default charset.
                str = new String(data);

                for (int i = 0; i < 5; i++) {
                    hocf[i] = "";
                    tname1f[i] = "";
                    mname1f[i] = "";
                    tname2f[i] = "";
                    mname2f[i] = "";

                    int fpos = i + 1;

                    // The marker for tab 1..5 is 34 characters long, so nowpos+34 is just past it
                    // and the date is the next 14 characters.
                    String findstr = "<li class=\"tab"+Integer.toString(fpos)+"\"><a href='#tab-"+Integer.toString(fpos)+"'>";
                    nowpos=str.indexOf(findstr);

                    hocf[i] = str.substring(nowpos+34, nowpos+48);

                    // A 615-character window from the tab's div holds the first name/menu pair:
                    // the name runs from 44 past "<th" up to "</th>", the menu from 46 past "<td"
                    // up to "</td>".
                    int starttext1=str.indexOf("<div id=\"tab-"+Integer.toString(fpos)+"\">");
                    int endtext1=starttext1+615;
                    sds = str.substring(starttext1, endtext1);
                    spoint2 = sds.indexOf("<th");
                    spoint3 = sds.indexOf("</th>");
                    spoint4 = sds.indexOf("<td");
                    spoint5 = sds.indexOf("</td>");

                    if (sds.length() >= spoint3) {
                        if (spoint3 != -1) {
                            tname1f[i] = sds.substring(spoint2 + 44, spoint3);
                        }
                    }

                    if (sds.length() >= spoint5) {
                        if (spoint5 != -1) {
                            mname1f[i] = sds.substring(spoint4 + 46, spoint5);
                        }
                    }

                    // The second pair is searched after the first "</td>"; the 5 skips the length
                    // of that closing tag, and the window still ends at starttext1 + 615.
                    sds = str.substring(starttext1+spoint5+5, endtext1);
                    spoint2 = sds.indexOf("<th");
                    spoint3 = sds.indexOf("</th>");
                    spoint4 = sds.indexOf("<td");
                    spoint5 = sds.indexOf("</td>");

                    if (sds.length() >= spoint3) {
                        if (spoint3 != -1) {
                            tname2f[i] = sds.substring(spoint2 + 44, spoint3);
                        }
                    }

                    if (sds.length() >= spoint5) {
                        if (spoint5 != -1) {
                            mname2f[i] = sds.substring(spoint4 + 46, spoint5);
                        }
                    }

                    // br remove

                    hocf[i]=hocf[i].replaceAll("<br>"," ");

                    // "<BR />" becomes a newline in the names and menus, while "<br>" in the date
                    // becomes a space.
                    tname1f[i] = tname1f[i].replaceAll("<BR />","\n");
                    mname1f[i] = mname1f[i].replaceAll("<BR />","\n");
                    tname2f[i] = tname2f[i].replaceAll("<BR />","\n");
                    mname2f[i] = mname2f[i].replaceAll("<BR />","\n");
                }

                SQLiteDatabase db = context.openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);

                // Dropped and recreated, so hsmenu holds exactly the five rows from this fetch.
                db.execSQL("drop table if exists hsmenu");
                db.execSQL("create table if not exists hsmenu(sun INTEGER PRIMARY KEY AUTOINCREMENT,hdate TEXT,tname TEXT,mname TEXT,menus TEXT,wname TEXT);");

                for (int i = 0; i < 5; i++) {

                    // Any menu text containing the "no registered menu information" message is
                    // reduced to that message alone.
                    String pstr1="등록된 식단정보가 없습니다.";
                    int rvstr=mname1f[i].indexOf(pstr1);
                    if(rvstr>=0)
                        mname1f[i]=pstr1;

                    rvstr=mname2f[i].indexOf(pstr1);
                    if(rvstr>=0)
                        mname2f[i]=pstr1;

                    // Column mapping: hdate = date, tname/mname = first name and menu, menus/wname
                    // = second name and menu.
                    String ins = "insert into hsmenu (hdate,tname,mname,menus,wname) values" +
                            "(\"" + sqlTextDq(hocf[i]) + "\",\"" + sqlTextDq(tname1f[i]) + "\",\"" + sqlTextDq(mname1f[i]) + "\",\"" + sqlTextDq(tname2f[i]) + "\",\"" + sqlTextDq(mname2f[i]) + "\");";

                    db.execSQL(ins);

                    Log.e("sql", ins);

                }

                db.close();

                AppWidgetManager man = AppWidgetManager.getInstance(context);
                int[] ids = man.getAppWidgetIds(new ComponentName(context.getPackageName(), TimeTableWidget.class.getName()));
                // Makes the list's factory read hsmenu again now that the new rows are in.
                man.notifyAppWidgetViewDataChanged(ids, R.id.hmenulist);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {

            }
        });

    }



    /**
     * Value holder for one day's menu: its date plus two name/menu pairs. As an inner class, each
     * instance is tied to a TimeTableWidget instance.
     */
    class HFeed {
        private String hdate;
        private String menuname1;
        private String menustr1;
        private String menuname2;
        private String menustr2;

        public HFeed(String hdate, String menuname1,String menustr1,String menuname2,String menustr2) {
            this.hdate = hdate;
            this.menuname1 = menuname1;
            this.menustr1 = menustr1;
            this.menuname2 = menuname2;
            this.menustr2 = menustr2;
        }

        public String gethdate()
        {
            return this.hdate;
        }

        public String getmenuname1()
        {
            return this.menuname1;
        }

        public String getmenustr1()
        {
            return this.menustr1;
        }

        public String getmenuname2()
        {
            return this.menuname2;
        }

        public String getmenustr2()
        {
            return this.menustr2;
        }


        public void sethdate(String str)
        {
            hdate = str;
        }

        public void settmenuname1(String str)
        {
            menuname1 = str;
        }

        public void setmenustr1(String str)
        {
            menustr1 = str;
        }

        public void setmenuname2(String str)
        {
            menuname2 = str;
        }

        public void settmenustr2(String str)
        {
            menustr2 = str;
        }


    }


}
