/*
 * Shows the signed-in user's identity card screen and keeps its data in a local SQLite database
 * named xid_menu. onCreate binds the views and creates the shinc helper. Each onResume reloads the
 * login row from xid_log2 into static fields on Xidstory_main, picks the title image and labels
 * from Xidstory_main.studentgubun, shows any stored admission date, then calls sublistshow to fill
 * in the name, department and id. getadmissiondays posts to the server with the shared cookie
 * store, decodes the reply, and on success shows the date and adds a row to admissiondays.
 * onDestroy resets Xidstory_main.cardchk to 0.
 */
package com.bridavan.jju_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class studentcard extends Activity {

    /**
     * Created in onCreate with the application context; because it is static, every instance of
     * this screen shares the last one assigned.
     */
    static public ImageLoader imageLoader;
    private static final ImageDownloader imageDownloader = new ImageDownloader();
    static ImageView id_title;
    ImageView profileImage;
    ImageView qrImage;
    ImageView spareImage;
    TextView usertext;
    TextView so1text, netext;
    TextView so1text1, netext1;
    TextView tttext;
    static TextView maintext, gtext;
    TextView datetext;
    static String wcfnum;
    static String xidd = "";
    static ImageView proimage1;
    static ImageView proimage2;
    static Button backbutton;

    /**
     * One static Toast is reused, so a new message replaces the text of the one on screen instead
     * of queueing behind it.
     */
    static Toast toast = null;

    /**
     * Creates the toast with this activity's context on the first call only; later calls, from any
     * instance, just change its text and show it again.
     */
    public void toastshow(String msg) {

        if (toast == null) {

            toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);

        }

        toast.show();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // 호출 주의: 조상의 onCreate(...)를 제일 먼저 호출해야 함.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.studentcard4);

        // Insets.toPlatformInsets needs API 29, hence the guard. The listener pads the main view
        // by the system bar insets so content is not drawn under the status or navigation bar, and
        // returns the insets unconsumed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            View onsetmainView = findViewById(R.id.main);
            ViewCompat.setOnApplyWindowInsetsListener(onsetmainView, (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                return insets;
            });
        }

        usertext = findViewById(R.id.nametext);

        so1text = findViewById(R.id.sosoktext);
        netext = findViewById(R.id.snumtext);
        so1text1 = findViewById(R.id.sosoktext1);
        netext1 = findViewById(R.id.snumtext1);
        maintext = findViewById(R.id.maintext);
        datetext = findViewById(R.id.maintext2);

        profileImage = findViewById(R.id.profileimage);

        id_title = findViewById(R.id.comimage);

        qrImage = findViewById(R.id.qrimage);

        imageLoader = new ImageLoader(getApplicationContext());

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // getadmissiondays uses shinc inside its response callback, so it must be called only
        // after onCreate has run.
        shinc = new kisa();


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        Xidstory_main.cardchk = 0;
    }


    public void onResume() {

        super.onResume();

        // Opened on every resume and closed only after both queries below, so the cursors must be
        // read before the close.
        SQLiteDatabase db_test = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);

        Cursor cursor = db_test.rawQuery(
                "select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2", null);

        cursor.moveToFirst();


        // Only the first row is read; if the table is empty, the Xidstory_main fields keep
        // whatever values they already had.
        if (cursor.getCount() > 0) {

            Xidstory_main.xidid = cursor.getString(0); // 학번

            Xidstory_main.xidpass = cursor.getString(1); // 비밀번호

            Xidstory_main.xidname = cursor.getString(2);

            Xidstory_main.did = cursor.getString(3);

        }
        cursor.close();


        Bitmap imageDecode = BitmapFactory.decodeResource(getResources(), R.drawable.id_title);
        Bitmap idtitleimage = BitmapFactory.decodeResource(getResources(), R.drawable.id_title2);

        // A value of 1 gives the student title and the labels department and student number, 2
        // gives faculty, and any other value, 0 included, falls through to staff with affiliation
        // and employee number labels.
        if (Xidstory_main.studentgubun == 1) {

            id_title.setImageBitmap(imageDecode);
            maintext.setText("위 사람은 예시대학교 학생임을 증명합니다.");

            so1text1.setText("학과");
            netext1.setText("학번");
        } else if (Xidstory_main.studentgubun == 2) {

            id_title.setImageBitmap(idtitleimage);
            maintext.setText("위 사람은 예시대학교 교원임을 증명합니다.");

            so1text1.setText("소속");
            netext1.setText("사번");

        } else {

            id_title.setImageBitmap(idtitleimage);
            maintext.setText("위 사람은 예시대학교 직원임을 증명합니다.");
            so1text1.setText("소속");
            netext1.setText("사번");

        }


        // Creating the table if it is missing keeps the select below from failing on a fresh
        // install, before any date has been saved.
        db_test.execSQL("create table if not exists admissiondays(sun INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "sid TEXT,syear TEXT,smonth TEXT,sday TEXT);");


        // Each successful server call appends a row, so one sid can have several rows; only the
        // first one returned is shown.
        Cursor cursor2 = db_test.rawQuery(
                "select syear,smonth,sday from admissiondays where sid=?", new String[]{String.valueOf(Xidstory_main.xidid)});
        cursor2.moveToFirst();

        String rcdt = "";


        if (cursor2.getCount() > 0) {

            // For example, stored values 2021, 3 and 2 become "2021년 3월 2일". With no row, datetext
            // keeps its earlier text.
            rcdt = cursor2.getString(0) + "년 " + cursor2.getString(1) + "월 " + cursor2.getString(2) + "일";

            datetext.setText(rcdt);

        }

        cursor2.close();

        db_test.close();

        // Runs after the database read so the labels show the Xidstory_main values just loaded.
        sublistshow();

    }


    kisa shinc;


    /**
     * get_internet returns true when there is no connection, so the request is skipped in that
     * case and a toast has already been shown.
     */
    public void getadmissiondays() {

        if (get_internet()) {
            return;
        }


        String strUrl = Xidstory_main.MainURL(getApplicationContext(), "") + "pcuadmissiondays";

        AsyncHttpClient client;
        client = new AsyncHttpClient();

        // Sharing the main cookie store sends the existing session cookies, which the server's
        // NoLogin reply depends on.
        client.setCookieStore(Xidstory_main.myCookieStoremain);

        client.setTimeout(25000); // 25 sec

        client.post(strUrl, null, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = "";

                if (responseBody != null) {

                    try {

                        // If the body is null or decoding throws, json stays the empty string.
                        json = shinc.sdecrypt(new String(responseBody));

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }

                // Execution does not stop here: for an empty string the JSONObject constructor
                // throws, and the catch below logs it.
                if (json.equals("")) {

                    toastshow(getText(R.string.all_message1).toString());


                }

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject daystring = jsonObject.getJSONObject("xidedu");

                    String xmsg = daystring.getString("xmsg");

                    if (xmsg.toString().equals("NoLogin")) {

                        // Limits the redirect to one per 10 seconds across screens through
                        // Xidstory_main.logouttime; for example, if the last redirect was 4,000 ms
                        // ago, no login screen opens.
                        if (System.currentTimeMillis() - Xidstory_main.logouttime > 10000L) {

                            Xidstory_main.logouttime = System.currentTimeMillis();

                            Intent intent1 = new Intent(getApplicationContext(),
                                    loginActivity.class);

                            intent1.putExtra("mode", "prelogin");
                            startActivity(intent1);

                        }

                    }


                    // The date is shown at once and saved locally, so the next onResume can show
                    // it without calling the server.
                    if (xmsg.toString().equals("Ok")) {

                        JSONObject Object1 = jsonObject.getJSONObject("rollbooksang");
                        String sid = Object1.getString("ID");
                        String year = Object1.getString("year");
                        String month = Object1.getString("month");
                        String day = Object1.getString("day");

                        datetext.setText(year + "년 " + month + "월 " + day + "일");

                        SQLiteDatabase db_test = openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
                        db_test.execSQL("create table if not exists admissiondays(sun INTEGER PRIMARY KEY AUTOINCREMENT,"
                                + "sid TEXT,syear TEXT,smonth TEXT,sday TEXT);");


                        db_test.execSQL("insert into admissiondays(sid ,syear,smonth,sday) values(?,?,?,?);",
                                new Object[]{sid, year, month, day}
                        );

                        db_test.close();



                    }

                } catch (JSONException e) {
                    Log.e("shin", e.getMessage());
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                // Any network or HTTP failure shows the generic message and closes this screen.
                toastshow(getText(R.string.all_message1).toString());
                finish();

            }

        });


    }

    /**
     * Copies the static fields into the name, department and id views; a null field leaves its
     * view empty.
     */
    public void sublistshow() {

        String xidid, xiddeptnm, tmp;

        tmp = Xidstory_main.xidname;
        xiddeptnm = Xidstory_main.xiddeptnm;
        xidid = Xidstory_main.xidid;

        usertext.setText(tmp);
        so1text.setText(xiddeptnm);
        netext.setText(xidid);

    }


    /**
     * Returns true when offline and shows a toast; returns false when mobile or Wi-Fi is
     * connected. Network type 0 is TYPE_MOBILE, so when the device reports no mobile network only
     * Wi-Fi is checked.
     */
    public boolean get_internet() {

        try {

            ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            if ((cm.getNetworkInfo(0) != null) && (cm.getNetworkInfo(0).getState() != null)) {

                if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                        .getState() == NetworkInfo.State.CONNECTED
                        || cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                        .getState() == NetworkInfo.State.CONNECTED) {

                    return false;

                } else {


                    toastshow(getText(R.string.chmsg_str4).toString());

                    return true;
                }

            } else {

                if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                        .getState() == NetworkInfo.State.CONNECTED) {

                    return false;
                } else {


                    toastshow(getText(R.string.chmsg_str4).toString());

                    return true;

                }

            }

        } catch (Exception e) {

            // Any exception, such as a missing Wi-Fi entry returning null, counts as online, so
            // the caller still goes ahead with the request.
            return false;

        }
    }

}
