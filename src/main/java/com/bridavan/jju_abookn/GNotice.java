/*
 * Shows the notices a user has received, kept in a local SQLite table that is filled from a server
 * request. Each time the activity resumes it loads the saved login into Xidstory_main's static
 * fields. It then checks connectivity and posts to notice_receiverlist. The reply is decrypted
 * with kisa and parsed as JSON, and any notice not yet stored is inserted with notice_etc_2 = '0'.
 * listshow then rebuilds the ListView from the rows where notice_etc_2 is still '0'. A long press
 * sets a row's notice_etc_2 to '1', which hides it from later lists, and reloads. When nothing is
 * visible, a placeholder adapter shows a single empty-state row.
 */
package com.bridavan.jju_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GNotice extends Activity implements View.OnTouchListener {
    /**
     * Adapters, lists and views are static, so every instance of this activity shares them and the
     * last one to run listshow replaces them for the others.
     */
    static FeedAdapter m_adapter;
    static NoFeedAdapter m_adapterno;
    static ArrayList<Feed> m_orders;
    static ArrayList<Feed> m_ordersno;
    static String scode = "";
    static Toast t = null;
    static LinearLayout titlebar;
    static Button backbutton;
    static TextView mtext;
    static String wnum = "";
    static int scpos;
    static int spos;
    static String hpos, dpos;
    /**
     * Set by listshow to the notice_num of the last row it reads, which is the smallest visible
     * number because rows come sorted descending.
     */
    static String lastpos;
    static ListView mylistview;
    static String gubun = "";
    kisa shinc;
    String Lurl = "list";
    ProgressDialog dlgProgress;


    /**
     * Reuses one static Toast, so a new message replaces the text of the one on screen instead of
     * queueing another.
     */
    public void toastshow(String msg) {
        if (t == null) {
            t = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        } else {
            t.setText(msg);
        }
        t.show();
    }

    /**
     * Dialog id handled by onCreateDialog, which builds an indeterminate, cancelable spinner for
     * it.
     */
    final int DEFAULT_PROGRESS_BAR = 1;

    String glnum;
    /**
     * Taps on a row do nothing; only the long-press listener below acts on items.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        }
    };
    private AdapterView.OnItemLongClickListener LitemClickListener = new AdapterView.OnItemLongClickListener() {
        public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // When the placeholder adapter is showing there is no real notice under the press, so
            // the event is consumed without opening the dialog.
            if (m_adapter == null || mylistview.getAdapter() != m_adapter) {
                return true;
            }
            Feed item = m_adapter.getItem(arg2);
            // Captured as final so the confirm handler can bind it after this method has returned.
            final String rno = item.getnotice_num();

            new AlertDialog.Builder(GNotice.this)
                    .setTitle(GNotice.this.getText(R.string.news_string1).toString())
                    .setMessage(GNotice.this.getText(R.string.all_message28).toString())
                    .setIcon(R.drawable.icon)
                    .setPositiveButton(GNotice.this.getText(R.string.news_string2).toString(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Opens its own connection and closes it before listshow, which opens
                            // another one to reload.
                            SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);

                            // hide the notice instead of deleting it
                            String sql = "update roll_book_gnotic set notice_etc_2='1' where notice_num=?";
                            Log.e("sin",sql);
                            // Binds the notice number as a parameter, so the row is hidden by its
                            // value and the row itself stays in the table.
                            db.execSQL(sql, new Object[]{rno});
                            db.close();
                            // Reloading drops the hidden row, because listshow selects only rows
                            // whose notice_etc_2 is '0'. If it was the last visible one, the
                            // placeholder list appears.
                            listshow();

                        }
                    }).setNegativeButton(GNotice.this.getText(R.string.news_string3).toString(),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();

            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.gnotice);
        // Insets.toPlatformInsets needs API 29, so on older versions the root view gets no
        // system-bar padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                return insets;
            });
        }

        // Reset on each creation because these fields are static and would otherwise keep values
        // from an earlier instance.
        lastpos = "0";
        hpos = "0";
        dpos = "0";
        mtext = (TextView) findViewById(R.id.maintext);
        mylistview = (ListView) findViewById(R.id.mlist);
        mylistview.setOnItemClickListener(itemClickListener);
        mylistview.setOnItemLongClickListener(LitemClickListener);
        m_orders = new ArrayList<Feed>(1);
        titlebar = (LinearLayout) findViewById(R.id.titlebar);
        backbutton = (Button) findViewById(R.id.backbutton);
        shinc = new kisa();
        backbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        scpos = 0;
        SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
        // notice_etc_2 acts as a visibility flag. Inserts write '0', the long press writes '1',
        // and listshow reads only '0'. notice_num is stored zero-padded text, so ordering by it
        // matches numeric order.
        db.execSQL("create table if not exists roll_book_gnotic("
                + "sun INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "notice_num TEXT,"
                + "notice_kind TEXT,"
                + "sender_id TEXT,"
                + "sender_name TEXT,"
                + "receiver_id TEXT,"
                + "notice_message TEXT,"
                + "notice_etc_1 TEXT,"
                + "notice_etc_2 TEXT"
                + ");");
        db.close();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only DEFAULT_PROGRESS_BAR (1) is built here. Other ids fall through to the platform
        // default.
        switch (id) {
            case DEFAULT_PROGRESS_BAR:
                dlgProgress = new ProgressDialog(this);
                dlgProgress.setMessage(GNotice.this.getText(R.string.all_message3).toString());
                dlgProgress.setIndeterminate(true);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCancelable(true);
                return dlgProgress;
            default:
                return super.onCreateDialog(id);
        }
    }

    @Override
    public void onResume() {
        // Reads only the first row of xid_log2 into the shared login fields. If the table is empty
        // those fields keep whatever they held before.
        SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
        String sql = "select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2";
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            Xidstory_main.xidid = cursor.getString(0);
            Xidstory_main.xidpass = cursor.getString(1);
            Xidstory_main.xidname = cursor.getString(2);
            Xidstory_main.did = cursor.getString(3);
        }
        cursor.close();
        // The request is asynchronous, so closing db next does not affect it. Its callback opens
        // its own connection.
        recvnotice_notice();
        db.close();
        super.onResume();
    }

    public void recvnotice_notice() {
        // get_internet returns true when neither mobile nor Wi-Fi is connected, and it has already
        // shown a toast. The method then returns without a request. listshow is reached only from
        // the response, so the list is not refreshed in that case.
        if (get_internet() == true) {
            return;
        }

        String urlbase = Xidstory_main.MainURL(getApplicationContext(), "");
        String URL = "";
        URL = urlbase + "notice_receiverlist";

        AsyncHttpClient client = new AsyncHttpClient();
        // Uses the app-wide cookie store from Xidstory_main, so the server sees the existing
        // session.
        client.setCookieStore(Xidstory_main.myCookieStoremain);
        client.setTimeout(25000);


        client.post(URL, null, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Any HTTP or network failure shows a message and closes the activity.
                toastshow(GNotice.this.getText(R.string.all_message2).toString());
                finish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String encodeResult = "";
                if (responseBody != null) {
                    try {
                        // The response bytes are decoded with the platform default charset before
                        // decryption. If the encoding exception is thrown, encodeResult stays
                        // empty.
                        encodeResult = shinc.sdecrypt(new String(responseBody));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // An empty result also makes new JSONObject("") below throw JSONException. The
                // catch then only logs it, so the list is not rebuilt.
                if (encodeResult.equals("")) {
                    toastshow(GNotice.this.getText(R.string.all_message1).toString());
                }
                Log.e("down", encodeResult);

                try {

                    JSONObject jsonob = new JSONObject(encodeResult);

                    JSONObject xidobj = jsonob.getJSONObject("xidedu");
                    String emsg = xidobj.getString("xmsg");

                    // Opens the login screen for a "NoLogin" reply, but at most once every 10
                    // seconds, using the logouttime shared through Xidstory_main.
                    if (emsg.toString().equals("NoLogin")
                            && System.currentTimeMillis() - Xidstory_main.logouttime > 10000) {
                        Xidstory_main.logouttime = System.currentTimeMillis();
                        Intent intent = new Intent(getApplicationContext(), loginActivity.class);
                        intent.putExtra("mode", "prelogin");
                        startActivity(intent);
                    }
                    // Only an "Ok" reply stores notices. listshow after this block still runs for
                    // any reply that parsed, so other replies just redisplay the cached rows.
                    if (emsg.toString().equals("Ok")) {
                        SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                        JSONArray roll_array = jsonob.getJSONArray("rollbook");
                        int sn = roll_array.length();

                        // Each array entry must carry all seven keys. A missing one throws
                        // JSONException and ends the loop, leaving earlier inserts in place and
                        // skipping listshow.
                        for (int i = 0; i < sn; i++) {
                            String notice_num = roll_array.getJSONObject(i).getString("notice_num");
                            String notice_kind = roll_array.getJSONObject(i).getString("notice_kind");
                            String sender_id = roll_array.getJSONObject(i).getString("sender_id");
                            String sender_name = roll_array.getJSONObject(i).getString("sender_name");
                            String receiver_id = roll_array.getJSONObject(i).getString("receiver_id");
                            String notice_message = roll_array.getJSONObject(i).getString("notice_message");
                            String notice_etc_1 = roll_array.getJSONObject(i).getString("notice_etc_1");


                            int inow = 0;
                            // Left-pads to 10 characters so text order equals numeric order. For
                            // example "42" becomes "0000000042", which sorts below "0000000107".
                            // Numbers with 10 or more digits are left as they are.
                            for (inow = notice_num.length(); inow < 10; inow++) {
                                notice_num = "0" + notice_num;
                            }

                            Log.e("notice_num",notice_num);


                            // Looks the notice up by its padded number so a notice already
                            // downloaded is not inserted twice. Existing rows are never updated.
                            Cursor cursor = db.rawQuery("select * from roll_book_gnotic where notice_num=?", new String[]{notice_num});
                            cursor.moveToFirst();

                            if (cursor.getCount() == 0) {
                                // Message and title are URL-encoded with the default charset
                                // before storage. FeedAdapter decodes them again for display.
                                db.execSQL("insert into roll_book_gnotic(notice_num,notice_kind,sender_id,sender_name,receiver_id,notice_message,notice_etc_1,notice_etc_2) values(?,?,?,?,?,?,?,'0');",
                                        new Object[]{notice_num,
                                                notice_kind,
                                                sender_id,
                                                sender_name,
                                                receiver_id,
                                                URLEncoder.encode(notice_message),
                                                URLEncoder.encode(notice_etc_1)});
                            }
                            cursor.close();
                        }

                        db.close();
                    }
                    listshow();
                } catch (JSONException e) {
                    Log.e("shin", e.getMessage());
                }
            }
        });
    }

    public void listshow() {
        SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);

        if (m_orders != null)
            m_orders.clear();


        // Selects only visible rows, newest (highest padded number) first. With select *, column 0
        // is sun and columns 1 to 7 map in order to the seven Feed fields.
        Cursor cursor = db.rawQuery("select * from roll_book_gnotic where notice_etc_2 = '0'  order by notice_num desc", null);
        cursor.moveToFirst();


        // Walks the cursor by count. On an empty result the loop body never runs, so the
        // moveToFirst position does not matter.
        for (int i = 0; i < cursor.getCount(); i++) {
            Feed item = new GNotice.Feed(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7));
            lastpos = cursor.getString(1);
            m_orders.add(item);
            cursor.moveToNext();
        }
        if (cursor.getCount() == 0) {

            // A new list is built with one dummy Feed, so the placeholder adapter has exactly one
            // row to render. Its values are never displayed.
            m_ordersno = new ArrayList<Feed>(1);
            m_ordersno.clear();
            GNotice.Feed none = new GNotice.Feed("1", "1", "1", "1", "1", "1", "1");
            m_ordersno.add(none);

            m_adapterno = new NoFeedAdapter(getApplicationContext(), R.layout.nofeeditem, m_ordersno);
            mylistview.setDividerHeight(0);
            mylistview.setAdapter(m_adapterno);
            m_adapterno.notifyDataSetChanged();

        } else {
            // A new adapter is created on every call instead of updating the old one. The
            // long-press check compares against this latest instance.
            m_adapter = new FeedAdapter(getApplicationContext(), R.layout.researchitem, m_orders);
            mylistview.setDividerHeight(0);
            mylistview.setAdapter(m_adapter);
            m_adapter.notifyDataSetChanged();
        }
        cursor.close();
        db.close();
    }

    /**
     * Returns true when the device is offline, after showing a toast, and false when mobile or
     * Wi-Fi is connected.
     */
    public boolean get_internet() {
        boolean result = false;
        try {

            ConnectivityManager conn1 = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // When there is no mobile network info, the result depends on Wi-Fi alone. Otherwise a
            // connected mobile network is enough, and Wi-Fi is checked only as a second chance.
            if (conn1.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null || conn1.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == null) {
                NetworkInfo.State wifi = conn1.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
                if (wifi == NetworkInfo.State.CONNECTED) {
                    result = false;
                } else {
                    toastshow(getText(R.string.chmsg_str4).toString());
                    result = true;
                }

            } else {
                NetworkInfo.State mIntertInfo = conn1.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
                if (mIntertInfo == NetworkInfo.State.CONNECTED) {
                    result = false;
                } else {
                    NetworkInfo.State wifi = conn1.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
                    if (wifi == NetworkInfo.State.CONNECTED) {
                        result = false;
                    } else {
                        toastshow(getText(R.string.chmsg_str4).toString());
                        result = true;
                    }

                }
            }
            return result;
        } catch (java.lang.NullPointerException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Renders stored notices into gnoticeitem rows. The layout id given to the constructor is not
     * used for rows, because this getView replaces ArrayAdapter's default one.
     */
    private class FeedAdapter extends ArrayAdapter<Feed> {
        private ArrayList<Feed> items;

        public FeedAdapter(Context context, int textViewResourceId,
                           ArrayList<Feed> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Recycled rows are reused as they are, and each field is set again below so no text
            // carries over from a previous notice.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.gnoticeitem, null);

            }
            Feed o = items.get(position);
            if (o != null) {
                TextView sendertext = (TextView) v.findViewById(R.id.idtext);
                TextView tt = (TextView) v.findViewById(R.id.titlemtext);
                TextView bt = (TextView) v.findViewById(R.id.contentmtext);
                TextView dt = (TextView) v.findViewById(R.id.date1);
                if (tt != null) {
                    // The title row is hidden when the stored value is the text "null", empty, or
                    // a single space. Otherwise the decoded title is shown.
                    if (o.getnotice_etc_1().equals("null") || o.getnotice_etc_1().equals("") || o.getnotice_etc_1().equals(" ")) {
                        tt.setText("");
                        tt.setVisibility(View.GONE);
                    } else {
                        tt.setText(URLDecoder.decode(o.getnotice_etc_1()));
                        tt.setVisibility(View.VISIBLE);
                    }
                }
                if (sendertext != null) {
                    sendertext.setText("보낸사람: " + o.getsender_name());
                }
                if (dt != null) {
                    // The date view always shows a fixed label, not a value from the notice.
                    dt.setText("알림");
                }
                if (bt != null) {
                    // Reverses the URLEncoder.encode applied when the notice was inserted.
                    bt.setText(URLDecoder.decode(o.getnotice_message()));
                }
            }
            return v;
        }
    }

    /**
     * Ignores its items and always inflates the nofeeditem layout. listshow gives it a single-item
     * list, so exactly one empty-state row appears.
     */
    private class NoFeedAdapter extends ArrayAdapter<Feed> {
        private ArrayList<Feed> items;

        public NoFeedAdapter(Context context, int textViewResourceId,
                             ArrayList<Feed> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.nofeeditem, null);
            }
            return v;
        }
    }

    /**
     * Holds one notice row as read from the table. notice_etc_2 is not carried, since only visible
     * rows become Feeds.
     */
    class Feed {
        private String notice_num;
        private String notice_kind;
        private String sender_id;
        private String sender_name;
        private String receiver_id;
        private String notice_message;
        private String notice_etc_1;

        public Feed(String notice_num, String notice_kind, String sender_id, String sender_name, String receiver_id, String notice_message, String notice_etc_1) {

            this.notice_num = notice_num;
            this.notice_kind = notice_kind;
            this.sender_id = sender_id;
            this.sender_name = sender_name;
            this.receiver_id = receiver_id;
            this.notice_message = notice_message;
            this.notice_etc_1 = notice_etc_1;
        }

        public String getnotice_num() {
            return notice_num;
        }

        public String getnotice_kind() {
            return notice_kind;
        }

        public String getsender_id() {
            return sender_id;
        }

        public String getsender_name() {
            return sender_name;
        }

        public String getreceiver_id() {
            return receiver_id;
        }

        public String getnotice_message() {
            return notice_message;
        }

        public String getnotice_etc_1() {
            return notice_etc_1;
        }

        public void setnotice_num(String notice_num) {
            this.notice_num = notice_num;
        }

        public void setnotice_kind(String notice_kind) {
            this.notice_kind = notice_kind;
        }

        public void setsender_id(String sender_id) {
            this.sender_id = sender_id;
        }

        public void setsender_name(String sender_name) {
            this.sender_name = sender_name;
        }

        public void setreceiver_id(String receiver_id) {
            this.receiver_id = receiver_id;
        }

        public void setnotice_message(String notice_message) {
            this.notice_message = notice_message;
        }

        public void setnotice_etc_1(String notice_etc_1) {
            this.notice_etc_1 = notice_etc_1;
        }
    }

    /**
     * Returning false leaves every touch event to the view's other handlers.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }


}
