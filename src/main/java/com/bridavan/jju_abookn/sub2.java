/*
 * Shows a class's week-by-week attendance summary and, on request, builds a printable
 * attendance-roll PDF for that class. On every resume it reloads the stored account from the local
 * database, reads the class identifiers from the launching intent and asks the server for the
 * weekly summary, which it lays out two weeks per list row; each week button opens a detail
 * screen. The home button starts a two-step chain: a login request that fills a fresh cookie
 * store, then a roll request whose nested JSON is flattened into a local table. That table is
 * queried back to draw landscape pages of up to 34 students each, saved to the public Downloads
 * folder and offered for viewing or sharing. Requests and responses pass through the `kisa`
 * helper's `sencrypt` and `sdecrypt` and travel as a single `key` parameter.
 */
package com.bridavan.jju_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that holds its widgets and class identifiers in static fields, so the network callbacks
 * and the adapter's click handlers can reach them without keeping a reference to the instance. A
 * later instance of this screen overwrites these shared values.
 */
public class sub2 extends Activity implements View.OnTouchListener {
    /**
     * Single toast reused by `toastshow`, so a burst of messages replaces the visible text instead
     * of queuing one toast per call.
     */
    static Toast t;

    /**
     * Adapter over `m_orders`; it is replaced with a new instance on each successful
     * weekly-summary response, not updated in place.
     */
    static FeedAdapter m_adapter;

    /**
     * Rows of the weekly list; each `Feed` holds two weeks, a left half and a right half.
     */
    static ArrayList<Feed> m_orders;
    /**
     * `maintext1` shows the class name from the intent; the other three are filled by `listshow`
     * with the schedule, the room and the enrolment count.
     */
    static TextView maintext1, maintext2, maintext3, maintext4;
    static ImageButton backbutton;
    static Button homebutton;
    /**
     * Filled from the launching intent in `onResume` and forwarded unchanged to the detail screen
     * by the week buttons; `classid` is also the `dclass` value sent by `listshow` and
     * `getwinchulseokbu`.
     */
    static String classname;
    static String classid;
    static String[] sclasslist;
    /**
     * Helper used for every request body (`sencrypt`) and every response body (`sdecrypt`) in this
     * class.
     */
    kisa shinc;
    /**
     * Base address for the login and roll requests; `getwinlogin` replaces it with the value from
     * `Xidstory_main.MainURL` before either request is built.
     */
    public static String winurl = "https://portal.example/attend/";

    /**
     * Cookie store for the login and roll pair of requests. It is created in `getwinlogin` and
     * read in `getwinchulseokbu`, so the roll request carries whatever session the login response
     * set. It is separate from the `Xidstory_main.myCookieStoremain` store that `listshow` uses.
     */
    public static PersistentCookieStore winCookieStoremain;

    static ListView mylistview;
    /**
     * Mode string from the intent; if it contains "season_", the summary comes from the season
     * endpoint and the detail screen is opened in season mode.
     */
    static String sgubun = "";

    /**
     * Shows a short message. The first call creates the toast with this activity as its context;
     * later calls only change its text and show it again.
     */
    public void toastshow(String mes) {
        if (t == null) {
            t = Toast.makeText(sub2.this, mes, Toast.LENGTH_SHORT);
        } else {
            t.setText(mes);
        }
        t.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // an empty VM policy lets file:// URIs be handed to other apps
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // Loads the layout; every `findViewById` below depends on this call having run first.
        setContentView(R.layout.sub2);
        // The insets callback uses `android.graphics.Insets` and `toPlatformInsets`, both
        // available only from API 29, which is why it is registered only on Q and later. On older
        // releases the root view keeps its layout padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
                // Pads the root view by the system bar sizes so that content is not drawn under
                // the status or navigation bars.
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                return insets;
            });
        }
        homebutton = (Button) findViewById(R.id.homebutton);
        backbutton = (ImageButton) findViewById(R.id.backbutton);
        mylistview =  (ListView) findViewById(R.id.mlist);
        maintext1 = (TextView) findViewById(R.id.maintext1);
        maintext2 = (TextView) findViewById(R.id.maintext2);
        maintext3 = (TextView) findViewById(R.id.maintext3);
        maintext4 = (TextView) findViewById(R.id.maintext4);

        // A new helper is created for each activity instance, while the fields that it serves are
        // static.
        shinc = new kisa();

        backbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // The home button does not navigate anywhere: it starts the login request, and when that
        // succeeds the roll request and the PDF export follow.
        homebutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getwinlogin();
            }
        });

    }
    /**
     * Returning false means the touch is not consumed, so the event keeps going to any other
     * handler of the view.
     */
    public boolean onTouch(View vw, MotionEvent ms) {

        return false;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens the app-private database that holds the saved account in table `xid_log2`; the
        // roll export later uses the same database file for its `chulseokbu` table.
        SQLiteDatabase db = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE, null);

        Cursor cursor = db.rawQuery(
                "select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2", null);
        cursor.moveToFirst();
        // Only the first row is read. With an empty table, the static account fields in
        // `Xidstory_main` keep their earlier values, and those values feed the next login request.
        if (cursor.getCount() > 0) {
            Xidstory_main.xidid = cursor.getString(0);
            Xidstory_main.xidpass = cursor.getString(1);
            Xidstory_main.xidname = cursor.getString(2);
            Xidstory_main.did = cursor.getString(3);

            // Column 5 is expected to hold an integer. If the value is non-numeric or null, the
            // exception is printed and `studentgubun` keeps its previous value, while the other
            // fields are already assigned.
            try {

                Xidstory_main.studentgubun = Integer.parseInt(cursor.getString(5));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        db.close();


        // The extras supply the mode, the class id, the class name and the list of class ids. All
        // four are kept in static fields before the list request starts, because the adapter's
        // click handlers read them later.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            sgubun = extras.getString("gubun");
            classid = extras.getString("classid");
            classname = extras.getString("classname");
            sclasslist = extras.getStringArray("classids");

            maintext1.setText(classname);
            // Starts the asynchronous summary request. The screen shows only the class name until
            // the callback fills the other text views and the list.
            listshow();

        }

    }

    /**
     * First step of the export chain. It posts the stored id and password, and only a reply whose
     * `xidedu.xmsg` equals "Ok" goes on to `getwinchulseokbu`. Any other reply, a failure or an
     * unparsable body stops the chain after a toast or a log line.
     */
    public void getwinlogin() {
        // `get_internet` returns true when no connection was found and it has already shown a
        // message, so this early return sends nothing.
        if (get_internet()) {
            return;
        }
        winurl = Xidstory_main.MainURL(getApplicationContext(), "");
        String url = winurl + "win_login";
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("duser_id", Xidstory_main.xidid);
            jsonObject.put("duser_pw", Xidstory_main.xidpass);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // If `sencrypt` throws, `psdata` stays empty and an empty `key` is still posted.
        String psdata = "";

        try {
            psdata = shinc.sencrypt(jsonObject.toString());

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The whole JSON payload goes in this one form field; the server gets no separate id or
        // password fields.
        params.put("key", psdata);
        AsyncHttpClient client = new AsyncHttpClient();
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            client.setSSLSocketFactory(sf);

            // A fresh store is built on each login, so the roll request that follows uses the
            // cookies from this login response.
            winCookieStoremain = new PersistentCookieStore(
                    getApplicationContext());

            client.setCookieStore(winCookieStoremain);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Connect and response timeout of 25 000 ms, the same value used by every request in this
        // class.
        client.setTimeout(25000);

        client.post(url, params, new AsyncHttpResponseHandler() {
            String decryptdata = "";

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // Covers transport errors and non-2xx statuses; the chain stops here and the roll
                // is not requested.
                toastshow(getText(R.string.all_message1).toString());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {

                if (responseBody != null) {
                    try {
                        decryptdata = shinc.sdecrypt(new String(responseBody));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                // An empty or undecodable body shows the toast but does not return. The parse that
                // follows then throws on the empty string, and that exception is only logged.
                if (decryptdata.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());

                }

                JSONObject response;
                try {
                    Log.e("aa", decryptdata);
                    response = new JSONObject(decryptdata);
                    String data = response.getJSONObject("xidedu").getString("xmsg");
                    // Any reply other than exactly "Ok" ends the chain quietly, with no toast.
                    if (data.toString().equals("Ok")) {

                        getwinchulseokbu();
                    }

                } catch (JSONException e) {
                    Log.e("shin", e.getMessage());
                }
            }
        });
    }

    /**
     * Second step of the export chain; it must run after `getwinlogin`, which sets `winurl` and
     * `winCookieStoremain`. On an "Ok" reply it rebuilds the local roll table from the response,
     * draws the PDF from that table inside the same database transaction, writes the file and asks
     * whether to view or share it.
     */
    public void getwinchulseokbu() {

        // Uses the `winurl` value set by the preceding login, not the value from
        // `Xidstory_main.MainURL` at this moment.
        String url = winurl + "win_chulseokbu";
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dclass", classid);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String psdata = "";

        try {
            psdata = shinc.sencrypt(jsonObject.toString());

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Logs the request payload before and after `sencrypt`, using the tag "aa".
        Log.e("aa", jsonObject.toString());
        Log.e("aa", psdata);
        params.put("key", psdata);
        AsyncHttpClient client = new AsyncHttpClient();
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            client.setSSLSocketFactory(sf);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reuses the store from the login so that the session cookie goes along with this request.
        client.setCookieStore(winCookieStoremain);
        client.setTimeout(25000);

        client.post(url, params, new AsyncHttpResponseHandler() {
            String decryptdata = "";

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                toastshow(getText(R.string.all_message1).toString());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {

                if (responseBody != null) {
                    try {
                        decryptdata = shinc.sdecrypt(new String(responseBody));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                if (decryptdata.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());

                }
                // Empty-body handling is the same as in the login callback: a toast, then a
                // `JSONException` that is only logged.
                JSONObject response = null;
                try {
                    Log.e("aa", decryptdata);

                    response = new JSONObject(decryptdata);
                    String data = response.getJSONObject("xidedu").getString("xmsg");
                    // Only an "Ok" reply touches the database. Any other value leaves the previous
                    // `chulseokbu` table as it was.
                    if (data.toString().equals("Ok")) {

                        try {
                            SQLiteDatabase db2 = openOrCreateDatabase("xid_menu", Activity.MODE_PRIVATE,
                                    null);
                            // The table is dropped and recreated on every export, so it only ever
                            // holds the roll of the class just requested.
                            String sql2 = "drop table if exists chulseokbu";
                            db2.execSQL(sql2);

                            String sql3 = "create table if not exists "
                                    + "chulseokbu(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_name TEXT,sugang_startdate TEXT,sugang_starttime TEXT,"
                                    + "sugang_semester_num TEXT,is_complete TEXT,sugang_week TEXT,professor_id TEXT,professor_name TEXT,class_room TEXT,sugang_department_name TEXT,"
                                    + "sugang_department_code TEXT," + "sugang_points TEXT," + "sugang_order TEXT," + "sugang_date TEXT,"
                                    + "sugang_modified_year TEXT," + "sugang_modified_date TEXT,"
                                    + "sugang_modified_starttime TEXT," + "sugang_grade TEXT,"
                                    + "sugang_department_name2 TEXT," + "sugang_student_id TEXT,"
                                    + "sugang_student_name TEXT," + "sugang_attend_kind TEXT " + ");";
                            db2.execSQL(sql3);

                            // The inserts and the queries that draw the PDF all run inside this
                            // one transaction. It is committed after the last page is drawn.
                            db2.beginTransaction();
                            // one row per course, week and student
                            JSONArray jArray = response.getJSONArray("rollbook");
                            int j = jArray.length();
                            // The roll is nested three levels deep: courses, each course's weeks,
                            // and each week's attendance entries. It is flattened so that every
                            // entry becomes one row that repeats its course and week fields. For
                            // example, one course with 15 weeks of 30 entries each gives 450 rows.
                            // A missing key at any level throws `JSONException` and skips the rest
                            // of the export.
                            for (int k = 0; k < j; k++) {
                                String sugang_code = jArray.getJSONObject(k).getString("sugang_code");
                                String sugang_name = jArray.getJSONObject(k).getString("sugang_name");
                                String sugang_startdate = jArray.getJSONObject(k).getString("sugang_startdate");
                                String sugang_starttime = jArray.getJSONObject(k).getString("sugang_starttime");
                                String sugang_semester_num = jArray.getJSONObject(k)
                                        .getString("sugang_semester_num");
                                String is_complete = jArray.getJSONObject(k).getString("is_complete");
                                String sugang_week = jArray.getJSONObject(k).getString("sugang_week");
                                String professor_id = jArray.getJSONObject(k).getString("professor_id");
                                String professor_name = jArray.getJSONObject(k).getString("professor_name");
                                String class_room = jArray.getJSONObject(k).getString("class_room");
                                String sugang_department_name = jArray.getJSONObject(k)
                                        .getString("sugang_department_name");
                                String sugang_department_code = jArray.getJSONObject(k)
                                        .getString("sugang_department_code");
                                String sugang_points = jArray.getJSONObject(k).getString("sugang_points");

                                JSONArray jArraysub = jArray.getJSONObject(k)
                                        .getJSONArray("sugangWeekInfoForJspList");
                                int k1 = jArraysub.length();

                                for (int k2 = 0; k2 < k1; k2++) {
                                    String sugang_order = jArraysub.getJSONObject(k2).getString("sugang_order");
                                    String sugang_date = jArraysub.getJSONObject(k2).getString("sugang_date");
                                    String sugang_modified_year = jArraysub.getJSONObject(k2)
                                            .getString("sugang_modified_year");
                                    String sugang_modified_date = jArraysub.getJSONObject(k2)
                                            .getString("sugang_modified_date");
                                    String sugang_modified_starttime = jArraysub.getJSONObject(k2)
                                            .getString("sugang_modified_starttime");

                                    JSONArray jArraysub2 = jArraysub.getJSONObject(k2)
                                            .getJSONArray("sugangAttendLogList");
                                    int k3 = jArraysub2.length();

                                    for (int k4 = 0; k4 < k3; k4++) {
                                        String sugang_grade = jArraysub2.getJSONObject(k4)
                                                .getString("sugang_grade");
                                        String sugang_department_name2 = jArraysub2.getJSONObject(k4)
                                                .getString("sugang_department_name");
                                        String sugang_student_id = jArraysub2.getJSONObject(k4)
                                                .getString("sugang_student_id");
                                        String sugang_student_name = jArraysub2.getJSONObject(k4)
                                                .getString("sugang_student_name");
                                        String sugang_attend_kind = jArraysub2.getJSONObject(k4)
                                                .getString("sugang_attend_kind");

                                        // The values are bound through placeholders instead of
                                        // being joined into the SQL text. The 23 columns and the
                                        // 23 values must stay in the same order.
                                        db2.execSQL(
                                                "insert into " +  "chulseokbu" + "(sugang_code,sugang_name,sugang_startdate,sugang_starttime,sugang_semester_num," +
                                                        "is_complete,sugang_week,professor_id,professor_name,class_room,sugang_department_name,sugang_department_code," +
                                                        "sugang_points,sugang_order,sugang_date,sugang_modified_year,sugang_modified_date," +
                                                        "sugang_modified_starttime,sugang_grade,sugang_department_name2,sugang_student_id,sugang_student_name,sugang_attend_kind) " +
                                                        "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
                                                new Object[]{sugang_code, sugang_name, sugang_startdate, sugang_starttime,
                                                        sugang_semester_num, is_complete, sugang_week, professor_id, professor_name,
                                                        class_room, sugang_department_name, sugang_department_code, sugang_points, sugang_order, sugang_date,
                                                        sugang_modified_year, sugang_modified_date, sugang_modified_starttime, sugang_grade, sugang_department_name2,
                                                        sugang_student_id, sugang_student_name, sugang_attend_kind});

                                    }
                                }

                            }
                            PdfDocument document = null;


                            document = new PdfDocument();


                            PdfDocument.PageInfo pageInfo = null;
                            // The page is 842 × 595 points, which is A4 in landscape. All
                            // coordinates below are in these units.
                            int X = 842, Y = 595;




                            // Page number 1 is given to every page. The same `PageInfo` is reused
                            // for each `startPage` call.
                            pageInfo = new PdfDocument.PageInfo.Builder(X, Y, 1).create();

                            Paint paint = new Paint();
                            PdfDocument.Page page = null;
                            Canvas canvas = null;
                            // rows written on the page that is still open
                            int site = 0;
                            // Set when a page header is drawn; if there are no students it stays
                            // empty.
                            String filename = "";
                            // One row per distinct student (id, name, department, grade), sorted
                            // by name. The position in this cursor, `k8`, decides the page and the
                            // row slot of each student.
                            Cursor cursor2 = db2
                                    .rawQuery(
                                            "select sugang_student_id,sugang_student_name,sugang_department_name,sugang_grade from chulseokbu "
                                                    + "group by sugang_student_id,sugang_student_name,sugang_department_name,sugang_grade order by "
                                                    + "sugang_student_name" + "", null);
                            cursor2.moveToFirst();

                            if (cursor2.getCount() > 0) {
                                // `k8` counts students from zero. A student whose one-based index
                                // leaves remainder 1 when divided by 34 (`k8` = 0, 34, 68, …)
                                // opens a new page and draws its header. The one at remainder 0
                                // closes the page.
                                for (int k8 = 0; k8 < cursor2.getCount(); k8++) {

                                    // a new page with its header every 34 students
                                    if ( (k8+1) % 34 == 1) {

                                        page = document.startPage(pageInfo);
                                        canvas = page.getCanvas();
                                        paint.setTextSize(9);
                                        paint.setColor(Color.BLACK);
                                        paint.setStyle(Paint.Style.STROKE);
                                        paint.setStrokeWidth((float) 0.2);

                                        // course info row
                                        int b1 = 338, b2 = 372;
                                        // The fixed coordinates are whole numbers divided by 2.78,
                                        // the same scale the loops below use. For example,
                                        // 27.338129496 is 76/2.78 and 67.62589928 is 188/2.78. Any
                                        // new line or cell should keep to that scale so that it
                                        // lines up with the grid.
                                        canvas.drawRect((float) 27.338129496, (float) 48.20143885, (float) 50.71942446,
                                                (float) 67.62589928, paint);

                                        canvas.drawRect((float) 50.71942446, (float) 48.20143885, (float) 70.14388489,
                                                (float) 67.62589928, paint);

                                        canvas.drawRect((float) 70.14388489, (float) 48.20143885, (float) 111.15107913,
                                                (float) 67.62589928, paint);

                                        canvas.drawRect((float) 111.15107913, (float) 48.20143885, (float) 150,
                                                (float) 67.62589928, paint);

                                        canvas.drawRect((float) 150, (float) 48.20143885, (float) 181.65467626,
                                                (float) 67.62589928, paint);

                                        canvas.drawRect((float) 181.65467626, (float) 48.20143885, (float) 322.66187050,
                                                (float) 67.62589928, paint);

                                        canvas.drawRect((float) 322.66187050, (float) 48.20143885, (float) 353.23741007,
                                                (float) 67.62589928, paint);

                                        canvas.drawRect((float) 353.23741007, (float) 48.20143885, (float) 407.19424460,
                                                (float) 67.62589928, paint);
                                        canvas.drawRect((float) 407.19424460, (float) 48.20143885, (float) 448.20145863,
                                                (float) 67.62589928, paint);
                                        canvas.drawRect((float) 448.20145863, (float) 48.20143885, (float) 479.13669064,
                                                (float) 67.62589928, paint);
                                        canvas.drawRect((float) 479.13669064, (float) 48.20143885, (float) 555.75539568,
                                                (float) 67.62589928, paint);
                                        canvas.drawRect((float) 555.75539568, (float) 48.20143885, (float) 753.59712230,
                                                (float) 67.62589928, paint);
                                        canvas.drawRect((float) 753.59712230, (float) 48.20143885, (float) 794.60431654,
                                                (float) 67.62589928, paint);

                                        canvas.drawRect((float) 794.60431654, (float) 48.20143885, (float) 814.38848920,
                                                (float) 67.62589928, paint);

                                        // column title row
                                        canvas.drawRect((float) 27.338129496, (float) 73.38129496, (float) 43.88489028,
                                                (float) 119.42446043, paint);

                                        canvas.drawRect((float) 43.88489028, (float) 73.38129496, (float) 92.08633093,
                                                (float) 119.42446043, paint);
                                        canvas.drawRect((float) 92.08633093, (float) 73.38129496, (float) 141.00719424,
                                                (float) 119.42446043, paint);
                                        canvas.drawRect((float) 141.00719424, (float) 73.38129496, (float) 155.75539568,
                                                (float) 119.42446043, paint);
                                        canvas.drawRect((float) 155.75539568, (float) 73.38129496, (float) 179.13669064,
                                                (float) 119.42446043, paint);
                                        canvas.drawRect((float) 179.13669064, (float) 73.38129496, (float) 198.92086331,
                                                (float) 84.892086331, paint);
                                        canvas.drawRect((float) 179.13669064, (float) 84.892086331, (float) 198.92086331,
                                                (float) 96.4028776978, paint);
                                        canvas.drawRect((float) 179.13669064, (float) 96.4028776978, (float) 198.92086331,
                                                (float) 107.91366906480, paint);
                                        canvas.drawRect((float) 179.13669064, (float) 107.91366906480, (float) 198.92086331,
                                                (float) 119.42446043, paint);

                                        // one column per session
                                        for (int col = 0; col < 45; col++) {
                                            // Column `col` spans (553 + 36·col)/2.78 to (589 +
                                            // 36·col)/2.78. Column 0 therefore starts at 198.92,
                                            // which is the right edge of the title block. Column
                                            // 44 ends at 2173/2.78 ≈ 781.65, exactly where the
                                            // absence-count box at 781.65 begins.
                                            canvas.drawRect((float) (553 + col * 36) / 2.78f, (float) 73.38129496,
                                                    (float) (589 + col * 36) / 2.78f, (float) 84.892086331, paint);

                                            canvas.drawRect((float) (553 + col * 36) / 2.78f,
                                                    (float) 84.892086331, (float) (589 + col * 36) / 2.78f,
                                                    (float) 96.4028776978, paint);

                                            canvas.drawRect((float) (553 + col * 36) / 2.78f,
                                                    (float) 96.4028776978, (float) (589 + col * 36) / 2.78f,
                                                    (float) 107.91366906480, paint);

                                            canvas.drawRect((float) (553 + col * 36) / 2.78f,
                                                    (float) 107.91366906480, (float) (589 + col * 36) / 2.78f,
                                                    (float) 119.42446043, paint);
                                        }

                                        canvas.drawRect((float) 781.65467626, (float) 73.38129496, (float) 794.60431654,
                                                (float) 119.42446043, paint);
                                        canvas.drawRect((float) 794.60431654, (float) 73.38129496, (float) 814.38848920,
                                                (float) 119.42446043, paint);

                                        // grid for the student rows
                                        for (int line = 0; line < 34; line++) {
                                            // Row slot `line` runs from (338 + 34·line)/2.78 to
                                            // (372 + 34·line)/2.78. Slot 0 covers about 121.6 to
                                            // 133.8, just below the title row that ends at 119.4.
                                            // Slot 33 ends at 1494/2.78 ≈ 537.4, above the legend
                                            // baseline at 547.4.
                                            b1 = 338 + line * 34;
                                            b2 = 372 + line * 34;
                                            canvas.drawRect((float) 27.338129496,
                                                    (float) b1 / 2.78f, (float) 43.88489028,
                                                    (float) b2 / 2.78f, paint);

                                            canvas.drawRect((float) 43.88489028,
                                                    (float) b1 / 2.78f, (float) 92.08633093,
                                                    (float) b2 / 2.78f, paint);

                                            canvas.drawRect((float) 92.08633093,
                                                    (float) b1 / 2.78f, (float) 141.00719424,
                                                    (float) b2 / 2.78f, paint);

                                            canvas.drawRect((float) 141.00719424,
                                                    (float) b1 / 2.78f, (float) 155.75539568,
                                                    (float) b2 / 2.78f, paint);

                                            canvas.drawRect((float) 155.75539568,
                                                    (float) b1 / 2.78f, (float) 198.92086331,
                                                    (float) b2 / 2.78f, paint);

                                            // One more cell than the 45 title columns. The 46th
                                            // cell, index 45, spans 2173/2.78 to 2209/2.78, that
                                            // is 781.65 to 794.60, and becomes the cell under the
                                            // absence-count title.
                                            for (int k9 = 0; k9 < 46; k9++) {

                                                canvas.drawRect((float) (553 + 36 * k9) / 2.78f,
                                                        (float) b1 / 2.78f, (float) (589 + 36 * k9) / 2.78f,
                                                        (float) b2 / 2.78f, paint);
                                            }

                                            canvas.drawRect((float) 794.60431654,
                                                    (float) b1 / 2.78f, (float) 814.38848920,
                                                    (float) b2 / 2.78f, paint);
                                        }

                                        paint.setColor(Color.BLACK);
                                        paint.setStyle(Paint.Style.FILL);
                                        paint.setTextSize(9);

                                        // Only the first row is read; every row repeats the course
                                        // fields, so any row gives the course header. When the
                                        // table is empty, the header strings stay empty.
                                        Cursor cursor3 = db2
                                                .rawQuery(
                                                        "select sugang_semester_num,sugang_code,sugang_name,professor_name,professor_id from chulseokbu ",
                                                        null);
                                        cursor3.moveToFirst();

                                        String bun = "";
                                        String sugang_code = "";
                                        String sugang_name = "";
                                        String professor_name = "";
                                        String professor_id = "";
                                        if (cursor3.getCount() > 0) {
                                            String sugang_semester_num = cursor3.getString(0);
                                            sugang_code = cursor3.getString(1);
                                            sugang_name = cursor3.getString(2);
                                            professor_name = cursor3.getString(3);
                                            professor_id = cursor3.getString(4);
                                            // `sugang_semester_num` must have at least six
                                            // characters: the first four are printed as the year
                                            // and characters 4–5 choose the term label. A code
                                            // other than "10", "11", "20" or "21" leaves only the
                                            // year part.
                                            Log.e("ss", sugang_semester_num.substring(4, 6));
                                            bun = sugang_semester_num.substring(0, 4) + " " + "\ud559\ub144\ub3c4 ";
                                            if (sugang_semester_num.substring(4, 6).equals("10")) {
                                                bun = bun + "\uc81c 1 \ud559\uae30";
                                            }
                                            if (sugang_semester_num.substring(4, 6).equals("11")) {
                                                bun = bun + "\uc5ec\ub984\uacc4\uc808\ud559\uae30";
                                            }
                                            if (sugang_semester_num.substring(4, 6).equals("20")) {
                                                bun = bun + "\uc81c 2 \ud559\uae30";
                                            }
                                            if (sugang_semester_num.substring(4, 6).equals("21")) {
                                                bun = bun + "\uaca8\uc6b8\uacc4\uc808\ud559\uae30";
                                            }
                                        }
                                        cursor3.close();

                                        // The course code is split on dashes. The header uses
                                        // parts 3 and 4, so a code with fewer than five
                                        // dash-separated parts throws
                                        // `ArrayIndexOutOfBoundsException`.
                                        String[] part = sugang_code.split("-");

                                        paint.setFakeBoldText(false);

                                        canvas.drawText("\ubd84\ubc18",
                                                (float) 30.338129496, (float) 60.359712230, paint);
                                        canvas.drawText("\uacfc\ubaa9\ucf54\ub4dc",
                                                (float) (70.14388489 + 3.0f), (float) 60.359712230,
                                                paint);

                                        canvas.drawText("\uacfc\ubaa9\uba85",
                                                (float) 153.0, (float) 60.359712230,
                                                paint);

                                        canvas.drawText("\uad50\uc218\uba85",
                                                (float) 325.66187050, (float) 60.359712230, paint);

                                        canvas.drawText("\uad50\uc218\ucf54\ub4dc",
                                                (float) 410.19424460, (float) 60.359712230,
                                                paint);

                                        canvas.drawText("\uac15\uc758\uc2e4\ubc0f\uac15\uc758\uc77c\uc2dc",
                                                (float) 482.13669064, (float) 60.359712230,
                                                paint);

                                        canvas.drawText("\uac15\uc758\uc77c\uc218", (float) 756.59712230,
                                                (float) 60.359712230, paint);
                                        paint.setFakeBoldText(true);

                                        // Part 3 is cut to at most three characters so that it
                                        // fits the narrow cell from 50.7 to 70.1.
                                        String ppart = part[3];
                                        if (ppart.length() > 3) {
                                            ppart = ppart.substring(0, 3);
                                        }

                                        canvas.drawText(bun, (float) 31.77698, (float) 45.61150719, paint);

                                        canvas.drawText(ppart, (float) 53.71942446,
                                                (float) 60.359712230, paint);

                                        canvas.drawText(part[4], (float) (111.1510791 + 3), (float) 60.359712230,
                                                paint);

                                        canvas.drawText(sugang_name, (float) 184.65467626,
                                                (float) 60.359712230, paint);

                                        canvas.drawText(professor_name, (float) 356.23741007,
                                                (float) 60.359712230, paint);

                                        canvas.drawText(professor_id, (float) 451.20145863,
                                                (float) 60.359712230, paint);

                                        // Named from the course name, part 4 of the code, the
                                        // professor's name and the professor's id. The characters
                                        // in the later `replaceAll` class are removed before the
                                        // file is created.
                                        filename = sugang_name + "(" + part[4] + ")" + "-" + professor_name + "-"
                                                + professor_id + ".pdf";

                                        // Builds the room and time text from the distinct (room,
                                        // weekday, start time) groups, sorted by room.
                                        // `sugang_week` must be a digit from 1 to 7 to index
                                        // `week2`; a value outside that range throws.
                                        Cursor cursor5 = db2
                                                .rawQuery(
                                                        "select class_room,sugang_week,sugang_starttime from chulseokbu "
                                                                + "group by class_room,sugang_week,sugang_starttime order by "
                                                                + "class_room" + "", null);
                                        cursor5.moveToFirst();
                                        String class_room = "";
                                        if (cursor5.getCount() > 0) {
                                            for (int k10 = 0; k10 < cursor5.getCount(); k10++) {
                                                String sugang_week = cursor5.getString(1);
                                                String sugang_starttime = cursor5.getString(2);

                                                String[] week2 = {"", "\uc77c", "\uc6d4", "\ud654", "\uc218", "\ubaa9", "\uae08", "\ud1a0"};
                                                sugang_week = week2[Integer.parseInt(sugang_week)];

                                                // `sugang_starttime` is taken as HHMM: "0930" gives
                                                // "09:30". Each group appends "room[weekday HH:MM] "
                                                // with a trailing space.
                                                class_room = class_room + cursor5.getString(0) +
                                                        "[" + sugang_week
                                                        + " " + sugang_starttime.substring(0, 2) + ":"
                                                        + sugang_starttime.substring(2, 4) + "]" + " ";
                                                cursor5.moveToNext();
                                            }
                                        }
                                        cursor5.close();

                                        // Cut to 45 characters so that the text ends inside the
                                        // cell, which reaches x 753.6.
                                        if (class_room.length() > 45) {
                                            class_room = class_room.substring(0, 45);
                                        }
                                        canvas.drawText(class_room, (float) 558.75539568,
                                                (float) 60.359712230, paint);

                                        // The session columns in the header come from the records
                                        // of the page's first student (`cursor2` is still on that
                                        // row). The number of columns and their order are taken to
                                        // match every other student on the page.
                                        Cursor cursor4 = db2
                                                .rawQuery(
                                                        "select sugang_date,sugang_starttime,sugang_modified_year,sugang_modified_date,sugang_modified_starttime,sugang_attend_kind from chulseokbu where sugang_student_id=?"
                                                                + "  order by CAST(sugang_order as INTEGER),sugang_date,sugang_starttime",
                                                        new String[]{cursor2.getString(0)});
                                        cursor4.moveToFirst();

                                        // The number of sessions printed in the last header box is
                                        // that first student's record count.
                                        canvas.drawText(Integer.toString(cursor4.getCount()),
                                                (float) 794.60431654 + 5.0f, (float) 60.359712230, paint);

                                        paint.setFakeBoldText(false);
                                        paint.setTextSize(8);

                                        canvas.drawText("\uc5f0", (float) (30.338129496 + 2.0f),
                                                (float) (73.38129496 + 15.0f), paint);
                                        canvas.drawText("\ubc88", (float) (30.338129496 + 2.0f),
                                                (float) (96.40287770 + 15.0f), paint);

                                        canvas.drawText("\ud559   \uacfc", (float) (43.88489028 + 13.0f),
                                                (float) (84.892086331 + 15.0f), paint);
                                        canvas.drawText("\ud559   \ubc88", (float) 108.323746,
                                                (float) (84.892086331 + 15.0f), paint);

                                        canvas.drawText("\ud559", (float) (141.00719424 + 3.0f),
                                                (float) (73.38129496 + 15.0f), paint);
                                        canvas.drawText("\ub144", (float) (141.00719424 + 3.0f),
                                                (float) (96.40287770 + 15.0f), paint);

                                        canvas.drawText("\uc774\ub984", (float) (155.75539568 + 3.0f),
                                                (float) (84.892086331 + 15.0f), paint);

                                        canvas.drawText("\uc6d4", (float) (179.13669064 + 5.0f),
                                                (float) (73.38129496 + 10.0f), paint);
                                        canvas.drawText("\uc77c", (float) (179.13669064 + 5.0f),
                                                (float) (84.892086331 + 10.0f), paint);
                                        canvas.drawText("\uc694\uc77c", (float) (179.13669064 + 2.0f),
                                                (float) (96.4028776978 + 10.0f), paint);
                                        canvas.drawText("\uc2dc\uac04", (float) (179.13669064 + 2.0f),
                                                (float) (107.91366906480 + 10.0f), paint);

                                        canvas.drawText("\uacb0", (float) 784.65467626,
                                                (float) (73.38129496 + 10.0f), paint);
                                        canvas.drawText("\uc11d", (float) 784.65467626,
                                                (float) (84.892086331 + 10.0f), paint);
                                        canvas.drawText("\uc2dc", (float) 784.65467626,
                                                (float) (96.4028776978 + 10.0f), paint);
                                        canvas.drawText("\uc218", (float) 784.65467626,
                                                (float) (107.91366906480 + 10.0f), paint);

                                        canvas.drawText("\ube44", (float) (794.60431654 + 5.0f),
                                                (float) (73.38129496 + 15.0f), paint);
                                        canvas.drawText("\uace0", (float) (794.60431654 + 5.0f),
                                                (float) (96.40287770 + 15.0f), paint);

                                        // The legend line at the foot of the page pairs each mark
                                        // drawn in the student rows with its label.
                                        String cul = "\ucd9c\uc11d:", jigun = "\uc9c0\uac01:", gyul = "\uacb0\uc11d:", mi = "\ubbf8\ucd9c\uacb0:";
                                        canvas.drawText(
                                                cul + " O  , " + jigun + " X  , " + gyul + " /  , " + mi + " -",
                                                (float) (30.338129496 + 2.0f), (float) 547.410071942, paint);

                                        // Session `k3` uses column `k3`, at the same x formula as
                                        // the grid. Up to 45 columns line up with the title cells;
                                        // a 46th would fall into the count cell.
                                        for (int k3 = 0; k3 < cursor4.getCount(); k3++) {

                                            long mNow;
                                            Date mReDate;
                                            mNow = System.currentTimeMillis();
                                            mReDate = new Date(mNow);
                                            // The current year is the default for the weekday
                                            // calculation, because only a moved session carries
                                            // its own year.
                                            SimpleDateFormat mFormat = new SimpleDateFormat("yyyy",Locale.KOREA);
                                            String sugang_year = mFormat.format(mReDate);

                                            String sugang_date = cursor4.getString(0);
                                            String sugang_starttime = cursor4.getString(1);
                                            String sugang_modified_year = cursor4.getString(2);
                                            String sugang_modified_date = cursor4.getString(3);
                                            String sugang_modified_starttime = cursor4.getString(4);

                                            // "0000" means the session was not moved
                                            if (!sugang_modified_year.equals("0000")) {
                                                sugang_year = sugang_modified_year;
                                            }
                                            if (!sugang_modified_date.equals("0000")) {
                                                sugang_date = sugang_modified_date;
                                            }
                                            if (!sugang_modified_starttime.equals("0000")) {
                                                sugang_starttime = sugang_modified_starttime;
                                            }

                                            // `sugang_date` is MMDD; the month is reduced by one
                                            // because `Calendar` months start at zero. For
                                            // example, a date starting with "09" sets month index
                                            // 8. The parsed fields must be numeric.
                                            Calendar cal = Calendar.getInstance();
                                            cal.set(Integer.parseInt(sugang_year), Integer.parseInt(sugang_date.substring(0, 2)) - 1,
                                                    Integer.parseInt(sugang_date.substring(2, 4)));
                                            int day_of_week = cal.get(Calendar.DAY_OF_WEEK);

                                            String[] week = {"", "\uc77c", "\uc6d4", "\ud654", "\uc218", "\ubaa9", "\uae08", "\ud1a0"};
                                            // `DAY_OF_WEEK` is 1 for Sunday through 7 for
                                            // Saturday, so slot 0 of the array is an unused
                                            // placeholder.
                                            String im = week[day_of_week];

                                            // The four title rows of each column receive the
                                            // month, the day, the weekday and the start hour. Each
                                            // value sits 10 points below the top of its row.
                                            canvas.drawText(sugang_date.substring(0, 2),
                                                    (float) (553 + k3 * 36) / 2.78f + 1.0f,
                                                    (float) (73.38129496 + 10.0f), paint);

                                            canvas.drawText(sugang_date.substring(2, 4),
                                                    (float) (553 + k3 * 36) / 2.78f + 1.0f,
                                                    (float) (84.892086331 + 10.0f), paint);

                                            canvas.drawText(im,
                                                    (float) (553 + k3 * 36) / 2.78f + 2.0f,
                                                    (float) (96.4028776978 + 10.0f), paint);

                                            canvas.drawText(sugang_starttime.substring(0, 2),
                                                    (float) (553 + k3 * 36) / 2.78f + 1.0f,
                                                    (float) (107.91366906480 + 10.0f), paint);

                                            cursor4.moveToNext();
                                        }

                                        cursor4.close();
                                    }
                                    // The row baseline is (338 + 34·(k8 % 34))/2.78 + 10. For `k8`
                                    // = 35 this is 372/2.78 + 10 ≈ 143.8, in the second slot of
                                    // the second page. The printed serial number is one-based and
                                    // keeps counting across pages.
                                    int a4 = k8 + 1;
                                    canvas.drawText(Integer.toString(a4), (float) 30.338129496,
                                            (float) (338 + 34 * (k8 % 34)) / 2.78f + 10.0f, paint);

                                    canvas.drawText(cursor2.getString(2), (float) 46.88489028,
                                            (float) (338 + 34 * (k8 % 34)) / 2.78f + 10.0f, paint);

                                    canvas.drawText(cursor2.getString(0), (float) 94.086330930,
                                            (float) (338 + 34 * (k8 % 34)) / 2.78f + 10.0f, paint);

                                    canvas.drawText(cursor2.getString(3), (float) 146.0071942,
                                            (float) (338 + 34 * (k8 % 34)) / 2.78f + 10.0f, paint);

                                    // This holds the student's name from `cursor2` column 1. It is
                                    // cut to five characters so that it fits the name cell, which
                                    // spans 155.8 to 198.9.
                                    String sugang_name = cursor2.getString(1);
                                    if (sugang_name.length() > 5) {
                                        canvas.drawText(sugang_name.substring(0, 5), (float) 158.7553956,
                                                (float) (338 + 34 * (k8 % 34)) / 2.78f + 10.0f, paint);
                                    } else {
                                        canvas.drawText(sugang_name, (float) 158.7553956,
                                                (float) (338 + 34 * (k8 % 34)) / 2.78f + 10.0f, paint);
                                    }

                                    // Same student filter and same ordering as the header query,
                                    // so mark `k11` falls in the column of session `k11`.
                                    Cursor cursor5 = db2
                                            .rawQuery(
                                                    "select sugang_student_id,sugang_student_name,sugang_date,sugang_starttime,sugang_modified_year,sugang_modified_date,sugang_modified_starttime,sugang_attend_kind from chulseokbu where sugang_student_id=?"
                                                            + "  order by CAST(sugang_order as INTEGER),sugang_date,sugang_starttime",
                                                    new String[]{cursor2.getString(0)});
                                    cursor5.moveToFirst();
                                    int ggg = 0;

                                    // mark per session: O present, X late, / absent (counted), - no record
                                    for (int k11 = 0; k11 < cursor5.getCount(); k11++) {
                                        // A code that matches none of the lists below keeps this
                                        // blank and is not counted.
                                        String attend_img = " ";

                                        String sugang_attend_kind = cursor5.getString(7);
                                        if (sugang_attend_kind.equals("NONE")) {
                                            attend_img = "-";
                                        }
                                        // Code "92" gets a separate symbol of its own, and `ggg`
                                        // is not changed for it.
                                        if (sugang_attend_kind.equals("92")) {
                                            attend_img = "\u2605";
                                        }
                                        // The code lists are checked in turn and none of them
                                        // overlap, so at most one assignment takes effect. Only
                                        // the codes in the "/" group ("1", "11", "21", "0")
                                        // increase `ggg`.
                                        if (sugang_attend_kind.equals("2") || sugang_attend_kind.equals("12")
                                                || sugang_attend_kind.equals("22")) {
                                            attend_img = "O";
                                        }
                                        if (sugang_attend_kind.equals("1") || sugang_attend_kind.equals("11")
                                                || sugang_attend_kind.equals("21") || sugang_attend_kind.equals("0")) {
                                            attend_img = "/";
                                            ggg = ggg + 1;
                                        }
                                        if (sugang_attend_kind.equals("3") || sugang_attend_kind.equals("13")
                                                || sugang_attend_kind.equals("23")) {
                                            attend_img = "X";
                                        }
                                        if (sugang_attend_kind.equals("4") || sugang_attend_kind.equals("14")
                                                || sugang_attend_kind.equals("24")) {
                                            attend_img = "X";
                                        }

                                        canvas.drawText(attend_img, (float) (553 + k11 * 36) / 2.78f + 3.0f,
                                                (float) (338 + 34 * (k8 % 34)) / 2.78f + 10.0f, paint);
                                        cursor5.moveToNext();
                                    }
                                    cursor5.close();

                                    // A two-digit count starts two points further left (782.65
                                    // instead of 784.65), so that both digits stay inside the
                                    // count cell that begins at 781.65.
                                    if (ggg > 9) {
                                        canvas.drawText(Integer.toString(ggg),
                                                (float) 782.65467626,
                                                (float) (338 + 34 * (k8 % 34)) / 2.78f + 10.0f, paint);
                                    } else {
                                        canvas.drawText(Integer.toString(ggg),
                                                (float) 784.65467626,
                                                (float) (338 + 34 * (k8 % 34)) / 2.78f + 10.0f, paint);
                                    }

                                    // `site` counts the rows on the page that is still open; it is
                                    // reset to zero whenever a page is closed after its 34th row.
                                    site++;
                                    // With 70 students, pages close at `k8` = 33 and 67; students
                                    // 68 and 69 leave `site` at 2 for the final `finishPage`
                                    // below. With exactly 68, `site` ends at 0 and no page is left
                                    // open.
                                    if ((k8 + 1) % 34 == 0) {
                                        document.finishPage(page);
                                        site = 0;
                                    }
                                    cursor2.moveToNext();
                                }
                            } else
                            {
                                // With no students no page was ever started, so `site` stays 0 and
                                // no page is closed below.
                                page = null;
                            }
                            cursor2.close();

                            // Commits the inserted rows. The queries above ran on the uncommitted
                            // rows inside the same transaction.
                            db2.setTransactionSuccessful();
                            db2.endTransaction();
                            db2.close();

                            // Removes the listed punctuation from the name: "A?B:C.pdf" becomes
                            // "ABC.pdf". Slashes are not in the class, and the dot is kept.
                            filename = filename.replaceAll("[!@#$%^&*,?\":{}|<>]", "");
                            // Finish the last, partly filled page.
                            if (site != 0) {
                                document.finishPage(page);
                            }
                            // Save the pdf to a file.
                            File file = new File(
                                    Environment.getExternalStoragePublicDirectory(
                                            Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(),
                                    "/" + filename);
                            // If the write fails, only the message is logged. The completion
                            // dialog below is still shown.
                            try {
                                document.writeTo(new FileOutputStream(file));
                            } catch (IOException ex) {
                                Log.e("FFFFF", ex.getMessage().toString());
                            }
                            // Releases the document whether or not the write succeeded; no page
                            // may be started after this.
                            document.close();

                            // Runs on the callback thread that delivered the response, and uses
                            // this activity as the dialog's context.
                            new AlertDialog.Builder(sub2.this).setTitle("\uc548\ub0b4").setMessage("\ucd9c\uc11d\ubd80 \uc800\uc7a5\uc774 \uc644\ub8cc\ub418\uc5c8\uc2b5\ub2c8\ub2e4.")
                                    .setIcon(R.drawable.icon).setPositiveButton("\ubcf4\uae30", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                                    startActivity(intent);
                                }
                            }).setNegativeButton("\uacf5\uc720", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    Intent send = new Intent(Intent.ACTION_SEND);
                                    send.setType("application/pdf");
                                    // Passes the same file URI as the share stream and lets the
                                    // user pick the target app from a chooser.
                                    send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                    startActivity(Intent.createChooser(send, "\uacf5\uc720\ud558\uae30"));

                                }
                            }).show();
                        } catch (JSONException e) {
                            Log.e("shinindi", e.getMessage());
                        }
                    }

                } catch (JSONException e) {
                    Log.e("shin", e.getMessage());
                }
            }
        });
    }

    /**
     * Fetches the weekly summary for `classid`, shows the schedule, room and enrolment in the
     * header texts and rebuilds the list. It uses `Xidstory_main`'s main cookie store instead of
     * the login store that the export uses.
     */
    public void listshow() {
        if (get_internet()) {
            return;
        }
        // The endpoint name is joined to the base URL, so the choice of "weekch" or
        // "season_weekch" changes only the request path.
        String wmode = "weekch";
        if (sgubun.indexOf("season_") != -1) {
            wmode = "season_weekch";
        }

        String url = Xidstory_main.MainURL(getApplicationContext(), "") + wmode;
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dclass", classid);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String psdata = "";

        try {
            psdata = shinc.sencrypt(jsonObject.toString());

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("key", psdata);
        AsyncHttpClient client = new AsyncHttpClient();
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            client.setSSLSocketFactory(sf);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request is sent with the session kept in `Xidstory_main.myCookieStoremain`; the
        // cookie store from `getwinlogin` is not used here.
        client.setCookieStore(Xidstory_main.myCookieStoremain);
        client.setTimeout(25000);
        client.post(url, params, new AsyncHttpResponseHandler() {
            String decryptdata = "";

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // A failed request closes the screen after the toast, unlike the export requests,
                // which leave the screen open.
                toastshow(getText(R.string.all_message1).toString());
                finish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {

                if (responseBody != null) {
                    try {
                        decryptdata = shinc.sdecrypt(new String(responseBody));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (decryptdata.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());

                }

                JSONObject response;
                try {
                    response = new JSONObject(decryptdata);

                    String data = response.getJSONObject("xidedu").getString("xmsg");
                    // A "NoLogin" reply opens the login screen in "prelogin" mode at most once in
                    // any ten-second window. The shared `logouttime` stamp stops several screens
                    // from each opening a login screen one after another.
                    if (data.toString().equals("NoLogin")) {
                        if (System.currentTimeMillis() - Xidstory_main.logouttime > 10000) {
                            Xidstory_main.logouttime = System.currentTimeMillis();
                            Intent i2 = new Intent(
                                    getApplicationContext(),
                                    loginActivity.class);
                            i2.putExtra("mode", "prelogin");
                            startActivity(i2);
                        }
                    }
                    if (data.toString().equals("Ok")) {
                        String title = "";

                        JSONObject jsonObject2 = response.getJSONObject("rollbooksang");
                        String week = jsonObject2.getString("sugang_week");
                        String room = jsonObject2.getString("class_room");
                        // Start and end times are HHMM, so "0930" becomes "09", a resource suffix,
                        // "30" and a second suffix. A value shorter than four characters throws
                        // and is only logged.
                        String time1 = jsonObject2.getString("sugang_starttime").substring(0, 2) +
                                getText(R.string.sub3_string15).toString() +
                                jsonObject2.getString("sugang_starttime").substring(2, 4) +
                                getText(R.string.sub3_string16).toString();
                        String time2 = jsonObject2.getString("sugang_endtime").substring(0, 2) +
                                getText(R.string.sub3_string15).toString() +
                                jsonObject2.getString("sugang_endtime").substring(2, 4) +
                                getText(R.string.sub3_string16).toString();
                        String countt = jsonObject2.getString("sugang_total_number");
                        // Weekdays "1" to "7" are mapped to string resources; any other value
                        // leaves the title empty.
                        if (week.equals("1")) {
                            title = getText(R.string.sub3_string1).toString();
                        }
                        if (week.equals("2")) {
                            title = getText(R.string.sub3_string2).toString();
                        }
                        if (week.equals("3")) {
                            title = getText(R.string.sub3_string3).toString();
                        }
                        if (week.equals("4")) {
                            title = getText(R.string.sub3_string4).toString();
                        }
                        if (week.equals("5")) {
                            title = getText(R.string.sub3_string5).toString();
                        }
                        if (week.equals("6")) {
                            title = getText(R.string.sub3_string6).toString();
                        }
                        if (week.equals("7")) {
                            title = getText(R.string.sub3_string7).toString();
                        }

                        // `maintext2` is filled with the weekday title and the time range;
                        // `maintext3` and `maintext4` follow with the room and the enrolment
                        // count.
                        maintext2.setText("> " + getText(R.string.sub3_string11).toString() + " : "
                                + title + " " + time1 + "~" + time2);
                        maintext3.setText("> " + getText(R.string.sub3_string12).toString() + " : "
                                + room);
                        maintext4.setText("> " + getText(R.string.sub3_string13).toString() + " : "
                                + countt + " " + getText(R.string.sub3_string14).toString());

                        m_orders = new ArrayList<Feed>(1);
                        if (m_orders != null) {
                            m_orders.clear();
                        }

                        // Each element of `rollbookweek` is one week and carries its attendance,
                        // absence, late and early-leave counts as strings.
                        JSONArray jb2 = response.getJSONArray("rollbookweek");

                        // some classes only show the first 8 weeks, others only the rest
                        int z99 = jb2.length();
                        // By default every week is shown, starting at index 0. `gethonamdchk` can
                        // limit the range to indices 0–7 or start it at index 8.
                        int z1a = 0;

                        // Result 1 ends the range at 8, the first eight weeks; result 2 starts it
                        // at 8; result 0 keeps the full list.
                        if (gethonamdchk(classid) == 1) {
                            z1a = 0;
                            z99 = 8;
                        } else if (gethonamdchk(classid) == 2) {
                            z1a = 8;

                        }

                        // two weeks per list row
                        for (int k = z1a; k < z99; k = k + 2) {

                            Feed item = null;
                            // When the left week is the last one, the right half is filled with
                            // "0" values. For example, with 15 weeks the row at k = 14 has no week
                            // 15, and the adapter hides its right half.
                            if (k + 1 >= jb2.length()) {

                                // The fifth value is late plus early-leave: "2" and "1" give "3".
                                // Both must parse as integers, or the `NumberFormatException`
                                // escapes this handler.
                                item = new Feed(jb2.getJSONObject(k).getString("sugang_week_info_num"),
                                        jb2.getJSONObject(k).getString("sugang_order"),
                                        jb2.getJSONObject(k).getString("sugang_week_attend_number"),
                                        jb2.getJSONObject(k).getString("sugang_week_absent_number"),
                                        Integer.toString(Integer.parseInt(jb2.getJSONObject(k).getString("sugang_week_late_number")) +
                                                Integer.parseInt(jb2.getJSONObject(k).getString("sugang_week_early_number"))),
                                        "0", "0", "0", "0", "0"
                                );

                            } else {
                                item = new Feed(jb2.getJSONObject(k).getString("sugang_week_info_num"), jb2
                                        .getJSONObject(k).getString("sugang_order"), jb2.getJSONObject(k)
                                        .getString("sugang_week_attend_number"), jb2.getJSONObject(k)
                                        .getString("sugang_week_absent_number"), Integer.toString(Integer.parseInt(jb2.getJSONObject(k)
                                        .getString("sugang_week_late_number")) + Integer.parseInt(jb2.getJSONObject(k).getString("sugang_week_early_number"))),
                                        jb2.getJSONObject(k + 1).getString("sugang_week_info_num"), jb2
                                        .getJSONObject(k + 1).getString("sugang_order"), jb2
                                        .getJSONObject(k + 1).getString("sugang_week_attend_number"), jb2
                                        .getJSONObject(k + 1).getString("sugang_week_absent_number"), Integer.toString(Integer.parseInt(jb2.getJSONObject(k + 1)
                                        .getString("sugang_week_late_number")) + Integer.parseInt(jb2.getJSONObject(k + 1).getString("sugang_week_early_number")))

                                );
                            }
                            m_orders.add(item);
                        }

                        // A new adapter is built on each response and bound to the shared list
                        // view. It is given the application context, while the inflater in
                        // `getView` comes from the activity.
                        m_adapter = new FeedAdapter(getApplicationContext(), R.layout.sub2item, m_orders);
                        mylistview.setDividerHeight(1);
                        mylistview.setAdapter(m_adapter);
                        m_adapter.notifyDataSetChanged();

                    }

                } catch (JSONException e) {
                    Log.e("shin", e.getMessage());
                }
            }
        });
    }

    /**
     * One list row made of two weeks. The fields starting with `l` belong to the left week and
     * those starting with `r` to the right week. In order they hold the week info number, the
     * order value shown on the button, the attendance count, the absence count and the
     * late-plus-early count. A right `rju` of "0" marks an empty right half.
     */
    class Feed {
        private String lrno, lju, lcs, lgs, lgg, rrno, rju, rcs, rgs, rgg;

        /**
         * The arguments follow the order of the fields: the five left values, then the five right
         * values.
         */
        public Feed(String lrno, String lju, String lcs, String lgs, String lgg, String rrno, String rju, String rcs,
                    String rgs, String rgg) {
            this.lrno = lrno;
            this.lju = lju;
            this.lcs = lcs;
            this.lgs = lgs;
            this.lgg = lgg;
            this.rrno = rrno;
            this.rju = rju;
            this.rcs = rcs;
            this.rgs = rgs;
            this.rgg = rgg;
        }

        public String getlrno() {
            return lrno;
        }

        public String getlju() {
            return lju;
        }

        public String getlcs() {
            return lcs;
        }

        public String getlgs() {
            return lgs;
        }

        public String getlgg() {
            return lgg;
        }

        public String getrrno() {
            return rrno;
        }

        public String getrju() {
            return rju;
        }

        public String getrcs() {
            return rcs;
        }

        public String getrgs() {
            return rgs;
        }

        public String getrgg() {
            return rgg;
        }

        public void setlrno(String lrno) {
            this.lrno = lrno;
        }

        public void setlju(String lju) {
            this.lju = lju;
        }

        public void setlcs(String lcs) {
            this.lcs = lcs;
        }

        public void setlgs(String lgs) {
            this.lgs = lgs;
        }

        public void setlgg(String lgg) {
            this.lgg = lgg;
        }

        public void setrrno(String rrno) {
            this.rrno = rrno;
        }

        public void setrju(String rju) {
            this.rju = rju;
        }

        public void setrcs(String rcs) {
            this.rcs = rcs;
        }

        public void setrgs(String rgs) {
            this.rgs = rgs;
        }

        public void setrgg(String rgg) {
            this.rgg = rgg;
        }

    }

    /**
     * Binds each `Feed` to the `sub2item` layout and attaches the buttons that open the detail
     * screen.
     */
    private class FeedAdapter extends ArrayAdapter<Feed> {
        private ArrayList<Feed> items;

        public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        /**
         * Fills the two halves of a row and sets both week buttons. The inflater comes from the
         * activity.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A recycled view is reused as it is. Every text, visibility and listener is therefore
            // set again below, or a row would keep the values of the row that used the view
            // before.
            if (v == null) {

                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                v = vi.inflate(R.layout.sub2item, null);

            }
            // `items` is the same list object the adapter was constructed with, so the position
            // indexes the rows built in `listshow`.
            final Feed feeds = items.get(position);

            if (feeds != null) {

                TextView lcstxt = (TextView) v.findViewById(R.id.lcstext);
                TextView lgstxt = (TextView) v.findViewById(R.id.lgstext);
                TextView lggtxt = (TextView) v.findViewById(R.id.lggtext);

                TextView rcstxt = (TextView) v.findViewById(R.id.rcstext);
                TextView rgstxt = (TextView) v.findViewById(R.id.rgstext);
                TextView rggtxt = (TextView) v.findViewById(R.id.rggtext);

                Button lju = (Button) v.findViewById(R.id.lju);
                Button rju = (Button) v.findViewById(R.id.rju);

                ImageView rcs = (ImageView) v.findViewById(R.id.rcs_image);
                ImageView rgs = (ImageView) v.findViewById(R.id.rgs_image);
                ImageView rgg = (ImageView) v.findViewById(R.id.rgg_image);

                String rrno = feeds.getrrno();
                String lrno = feeds.getlrno();
                String lju1 = feeds.getlju();
                String rju1 = feeds.getrju();

                if (lcstxt != null) {
                    lcstxt.setText(feeds.getlcs());
                }

                if (lgstxt != null) {
                    lgstxt.setText(feeds.getlgs());
                }

                if (lggtxt != null) {
                    lggtxt.setText(feeds.getlgg());
                }

                if (rcstxt != null) {
                    rcstxt.setText(feeds.getrcs());
                }
                if (rgstxt != null) {
                    rgstxt.setText(feeds.getrgs());
                }
                if (rggtxt != null) {
                    rggtxt.setText(feeds.getrgg());
                }

                if (lju != null) {
                    // The button shows the week's order value followed by a resource suffix.
                    lju.setText(feeds.getlju() + getText(R.string.sub3_string20).toString());
                }
                if (rju != null) {
                    rju.setText(feeds.getrju() + getText(R.string.sub3_string20).toString());
                }
                // "0" marks an empty right half
                String pd = feeds.getrju();
                // Both branches are needed because of recycling: a view that had its right half
                // hidden must be made visible again when it shows a full row.
                if (pd.equals("0")) {
                    rju.setVisibility(v.GONE);
                    rcstxt.setVisibility(v.GONE);
                    rgstxt.setVisibility(v.GONE);
                    rggtxt.setVisibility(v.GONE);
                    rcs.setVisibility(v.GONE);
                    rgs.setVisibility(v.GONE);
                    rgg.setVisibility(v.GONE);
                } else {
                    rju.setVisibility(v.VISIBLE);
                    rcstxt.setVisibility(v.VISIBLE);
                    rgstxt.setVisibility(v.VISIBLE);
                    rggtxt.setVisibility(v.VISIBLE);
                    rcs.setVisibility(v.VISIBLE);
                    rgs.setVisibility(v.VISIBLE);
                    rgg.setVisibility(v.VISIBLE);
                }

                // `feeds`, `lrno` and `lju1` are captured per row, so each button opens the week
                // it shows even after its view has been reused for another row.
                lju.setOnClickListener(new Button.OnClickListener() {
                    public void onClick(View v) {
                        // The summary text passed to the detail screen lists attendance, then late
                        // (`lgg`), then absence (`lgs`). This is a different order from the
                        // constructor's.
                        String sagtext = "\ucd9c\uc11d: " + feeds.getlcs() + "  \uc9c0\uac01: " + feeds.getlgg() + "  \uacb0\uc11d: "
                                + feeds.getlgs();

                        // The detail screen gets the mode ("season_week" or "week"), the class id
                        // and name, the week info number, the order value, a fixed "1", the
                        // summary text and the class id list.
                        Intent myin = new Intent(getApplicationContext(), sangse.class);
                        if (sgubun.indexOf("season_") != -1) {
                            myin.putExtra("gubun", "season_week");
                        } else {
                            myin.putExtra("gubun", "week");
                        }
                        myin.putExtra("classid", classid);
                        myin.putExtra("classname", classname);
                        myin.putExtra("roomno", lrno);
                        // `uid` carries the week's order value, the same text that is shown on the
                        // button.
                        myin.putExtra("uid", lju1);
                        myin.putExtra("uname", "1");
                        myin.putExtra("sangtext", sagtext);
                        myin.putExtra("sclass", sclasslist);
                        startActivity(myin);

                    }
                });
                // Same as the left button, but built from the right week's fields. It only matters
                // when the right half is visible.
                rju.setOnClickListener(new Button.OnClickListener() {
                    public void onClick(View v) {
                        String sagtext = "\ucd9c\uc11d: " + feeds.getrcs() + "  \uc9c0\uac01: " + feeds.getrgg() + "  \uacb0\uc11d: "
                                + feeds.getrgs();

                        Intent myin = new Intent(getApplicationContext(), sangse.class);
                        if (sgubun.indexOf("season_") != -1) {
                            myin.putExtra("gubun", "season_week");
                        } else {
                            myin.putExtra("gubun", "week");
                        }
                        myin.putExtra("classid", classid);
                        myin.putExtra("classname", classname);
                        myin.putExtra("roomno", rrno);
                        myin.putExtra("uid", rju1);
                        myin.putExtra("uname", "1");
                        myin.putExtra("sangtext", sagtext);
                        myin.putExtra("sclass", sclasslist);
                        startActivity(myin);

                    }
                });

            }
            return v;
        }
    }

    /**
     * Returns true only when no connection was found and a message has already been shown; callers
     * then return without sending anything. It returns false when mobile or Wi-Fi is connected,
     * and also when checking the state throws.
     */
    public boolean get_internet() { // Method to verify network availability

        try {
            ConnectivityManager con = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // When the mobile network info or its state is null, only the Wi-Fi state is checked,
            // in the else branch below.
            if (con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
                    && con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null) {

                if (con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
                        || con.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {

                } else {
                    toastshow(getText(R.string.chmsg_str4).toString());

                    return true;
                }

            } else {
                if (con.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {

                } else {
                    toastshow(getText(R.string.chmsg_str4).toString());

                    return true;
                }
            }

        } catch (Exception e) {

            // An exception while reading the network state counts as connected, so the request
            // still goes out.
            return false;
        }
        return false;
    }

    /**
     * Returns 1 or 2 when the class id contains one of the listed substrings, and 0 otherwise.
     * `indexOf` matches anywhere in the id, not only the whole id. `listshow` uses the result to
     * choose the week range.
     */
    public int gethonamdchk(String classid2) {
        int z1a = 0;
        if (classid2.indexOf("2015-1-R80-3-01-140794") != -1 || classid2.indexOf("2015-1-R80-3-02-140794") != -1) {
            z1a = 1;

        }

        if (classid2.indexOf("2015-1-R80-3-01-140785") != -1 || classid2.indexOf("2015-1-R80-3-02-140785") != -1) {
            z1a = 1;

        }

        if (classid2.indexOf("2015-1-R80-3-01-140784") != -1 || classid2.indexOf("2015-1-R80-3-02-140784") != -1) {
            z1a = 1;

        }

        if (classid2.indexOf("2015-1-R80-3-01-140820") != -1 || classid2.indexOf("2015-1-R80-3-02-140820") != -1) {
            z1a = 1;

        }

        if (classid2.indexOf("2015-1-R80-3-01-140790") != -1 || classid2.indexOf("2015-1-R80-3-02-140790") != -1) {
            z1a = 1;

        }


        // The blocks are checked in order, so an id that matched an earlier block and also
        // contains one of these substrings ends up with 2.
        if (classid2.indexOf("2015-1-R80-4-01-140919") != -1
                || classid2.indexOf("2015-1-R80-4-02-140919") != -1) {
            z1a = 2;

        }

        if (classid2.indexOf("2015-1-R80-4-01-141066") != -1
                || classid2.indexOf("2015-1-R80-4-02-141066") != -1) {
            z1a = 2;

        }

        if (classid2.indexOf("2015-1-R80-4-01-140826") != -1
                || classid2.indexOf("2015-1-R80-4-02-140826") != -1) {
            z1a = 2;

        }

        if (classid2.indexOf("2015-1-R80-4-01-141069") != -1
                || classid2.indexOf("2015-1-R80-4-02-141069") != -1) {
            z1a = 2;

        }
        // Zero means no listed substring was found, and `listshow` then keeps the full week range.
        return z1a;
    }
}
