/*
 * Shows a one-to-one chat with the partner named in the launching intent, loading the conversation
 * from a server and posting new messages to it. onResume takes the partner from the intent extras
 * and calls recvnotice. recvnotice reads the saved login from the local xid_menu database and
 * posts it with the query. It then rebuilds the list from the JSON reply and marks those notices
 * read in the local table. The send button posts the typed text and, on an Ok reply, calls
 * recvnotice again, as does a broadcast naming the current partner. Every request value passes
 * through shinc.sencrypt and every reply through shinc.sdecrypt, and the screen's state is kept in
 * static fields shared by all instances.
 */
package com.bridavan.jju_abookn;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatingActivity extends Activity {
    /**
     * A single toast reused by toastshow, so a new message replaces the text already shown instead
     * of queueing a second toast.
     */
    static Toast t;
    static ListView mylistview1;
    /**
     * The adapter is rebuilt around the same m_orders1 list on each reload and in showchat.
     */
    static subitemAdapter m_adapter1;
    static ArrayList<Sitem> m_orders1;
    static Button backbutton, homebutton, writeim;
    static TextView mtext;
    /**
     * mroomno and ref are only set to "0" in onCreate.
     */
    static String mroomno,mroomsu, wcfnum, ref;
    static EditText redit;
    /**
     * The partner's id and name. onResume sets them from the intent extras, and recvnotice later
     * replaces kduserid with the duserid from the server reply. Sending uses both as the
     * recipient, and the receiver compares broadcasts against kdusernm.
     */
    static String kduserid="", kdusernm="";
    /**
     * lastchat is only set to "0" in onCreate.
     */
    static String datetext, lastchat;

    // HTML anchor pieces used to wrap link-like words of a message
    static String fhtml = "<a href=\"";
    static String lhtml = "\">";
    static String ehtml = "</a>";

    private final ImageDownloader imageDownloader = new ImageDownloader();
    /**
     * Created at the end of onCreate. Every send and every recvnotice call needs it, and onResume
     * always runs after onCreate, so it exists by then.
     */
    ShinCrypt shinc;

    public void toastshow(String text)
    {
        // The first call creates the toast and later calls only swap its text, so repeated calls
        // within its short duration show the newest text.
        if(t == null) t = Toast.makeText(ChatingActivity.this, text, Toast.LENGTH_SHORT);
        else t.setText(text);
        t.show();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.chating);

        // On Android Q and newer, the root view is padded by the system bar insets so the chat is
        // not drawn under the status or navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
                Insets statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
                v.setPadding(statusBarInsets.left, statusBarInsets.top, statusBarInsets.right, statusBarInsets.bottom);
                return insets;
            });
        }

        mylistview1 = (ListView)findViewById(R.id.mlist);
        backbutton = (Button)findViewById(R.id.backbutton);
        homebutton = (Button)findViewById(R.id.homebutton);
        writeim = (Button)findViewById(R.id.rokbutton);
        mtext = (TextView)findViewById(R.id.maintext);
        mroomno = "0";
        ref = "0";

        redit = (EditText)findViewById(R.id.replyedit);

        // A long press copies that row's message to the clipboard.
        mylistview1.setOnItemLongClickListener(LitemClickListener);
        m_orders1 = new ArrayList<Sitem>();
        lastchat = "0";

        backbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();

            }
        });
        writeim.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The text must have 1 to 1000 characters: 1000 passes and 1001 is rejected.
                if(redit.getText().length()<1){
                    toastshow("\ub0b4\uc6a9\uc744 \uc785\ub825\ud574\uc8fc\uc138\uc694");
                    return;}
                else if(redit.getText().length()>1000){
                    toastshow("\ub0b4\uc6a9\uc740 1000\uc790\uc774\uc0c1 \uc785\ub825\ud560\uc218 \uc5c6\uc2b5\ub2c8\ub2e4.");
                    return;}

                // get_internet returns true when there is no connection and has already shown this
                // text. Because the toast is shared, the second call only sets the same text
                // again.
                if(get_internet()) {
                    toastshow(getText(R.string.chmsg_str4).toString());
                    return;
                }

                // Loads the saved login from the first row of xid_log2 into the shared
                // Xidstory_main fields. If the table has no rows, the values already held are
                // sent.
                SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                Cursor cs = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2", null);
                cs.moveToFirst();
                if (cs.getCount() > 0) {
                    Xidstory_main.xidid = cs.getString(0);
                    Xidstory_main.xidpass = cs.getString(1);
                    Xidstory_main.xidname = cs.getString(2);
                    Xidstory_main.did = cs.getString(3);
                }
                cs.close();
                db.close();
                // The button stays disabled until the server answers, so a double tap cannot post
                // the message twice. Both callbacks enable it again.
                writeim.setEnabled(false);
                // send the message, every field encrypted
                String wurlstr = getResources().getString(R.string.rollserverurl) + "rb_post.php";
                RequestParams wrp = new RequestParams();

                String xid_id_enc = shinc.sencrypt(Xidstory_main.xidid);
                String xid_pass_enc = shinc.sencrypt(Xidstory_main.xidpass);
                String xid_name_enc = shinc.sencrypt(Xidstory_main.xidname);
                String msg_enc = shinc.sencrypt(redit.getText().toString());
                String gubun_enc = shinc.sencrypt("3");

                // duser_nm and duser_nm2 both carry the user's own name, and dgubun is always "3"
                // for a sent message.
                wrp.put("duser_id", xid_id_enc);
                wrp.put("duser_pw", xid_pass_enc);
                wrp.put("duser_nm", xid_name_enc);
                wrp.put("duser_nm2", xid_name_enc);
                wrp.put("duser_ne", msg_enc);
                wrp.put("dgubun", gubun_enc);
                // The recipient is the current partner, and dsu is always "1".
                wrp.put("id0", shinc.sencrypt(kduserid));
                wrp.put("name0", shinc.sencrypt(kdusernm));
                wrp.put("telno0", shinc.sencrypt("000-000-0000"));
                wrp.put("dsu", shinc.sencrypt(Integer.toString(1)));

                AsyncHttpClient wch = new AsyncHttpClient();

                wch.post(wurlstr, wrp, new AsyncHttpResponseHandler(){
                    public void onSuccess(final int statusCode, final Header[] headers, final byte[] response) {
                        String rx_msg;

                        try {
                            // The button is enabled again before parsing, so a reply that fails to
                            // parse does not leave it disabled.
                            writeim.setEnabled(true);
                            rx_msg = shinc.sdecrypt(new String(response));

                            JSONObject jObject = new JSONObject(rx_msg);
                            JSONObject mxidedu = jObject.getJSONObject("xidedu");
                            String xmsg = mxidedu.getString("xmsg");
                            // On NoLogin the login screen opens in prelogin mode, at most once per
                            // 10 seconds. The limit uses the shared Xidstory_main.logouttime, so
                            // two such replies 4 seconds apart open it only once.
                            if(xmsg.toString().equals("NoLogin")){
                                if(System.currentTimeMillis() - Xidstory_main.logouttime > 10000){
                                    Xidstory_main.logouttime = System.currentTimeMillis();
                                    Intent prei = new Intent(getApplicationContext(), loginActivity.class);
                                    prei.putExtra("mode", "prelogin");
                                    startActivity(prei);
                                }
                            }
                            // sent: reload the conversation and clear the input
                            if(xmsg.equals("Ok")){
                                // The whole conversation is reloaded rather than appended to,
                                // using gubun "1", the partner id and notice number "0". The input
                                // is cleared only after an Ok reply, so the text stays if the send
                                // fails.
                                recvnotice("1", kduserid, "0");
                                redit.setText("");

                            }


                        } catch (JSONException e) {
                            // A malformed reply is only logged, and the user sees nothing.
                            Log.e("applog", e.getMessage());
                        }
                    }
                    public void onFailure(final int statusCode, final Header[] headers, final byte[] errorResponse, final Throwable e) {
                        writeim.setEnabled(true);
                        // On a transport failure the user gets the same message as for no
                        // connection.
                        toastshow(getText(R.string.chmsg_str4).toString());
                    }
                });

            }
        });

        // This must be created before any click or resume triggers a request.
        shinc = new ShinCrypt();

        // reload the conversation when a message from the current partner is broadcast
        IntentFilter xidcallfilter = new IntentFilter("com.bridavan.jju_abookn.chating.stucall");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and newer the receiver is registered as not exported, so broadcasts
            // from other apps do not reach it.
            registerReceiver(XidCallReceiver, xidcallfilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(XidCallReceiver, xidcallfilter);
        }

    }
    private BroadcastReceiver XidCallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            String gubun = extras.getString("gubun");
            // The conversation is reloaded only when the broadcast's "gubun" equals the partner's
            // name. Broadcasts for other partners are ignored.
            if(gubun.equals(kdusernm)) recvnotice("1", kduserid, "0");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Without this call the receiver would stay
        // registered after the screen closes.
        unregisterReceiver(XidCallReceiver);
    }
    @Override
    public void onResume() {
        super.onResume();
        // getIntent returns the launching intent, so every resume, for example after returning
        // from another screen, fetches the conversation again with the same extras.
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            String gubun = extras.getString("gubun");
            String notice_num = extras.getString("notice_num");
            String userid = extras.getString("userid");
            kdusernm = extras.getString("usernm");
            mtext.setText(kdusernm);
            kduserid = userid;
            recvnotice(gubun ,userid ,notice_num );
        }
    }
    private AdapterView.OnItemLongClickListener LitemClickListener = new AdapterView.OnItemLongClickListener() {
        public boolean onItemLongClick(AdapterView parent, View v, int position, long id) {
            // Copies the plain stored message, not the HTML built for display.
            Sitem lt = m_adapter1.getItem(position);
            String linkstr = lt.getmsg();
            ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
            clipboard.setText(linkstr);
            toastshow("\ub300\ud654 \ub0b4\uc6a9\uc774 \ud074\ub9bd\ubcf4\ub4dc\uc5d0 \ubcf5\uc0ac\ub418\uc5c8\uc2b5\ub2c8\ub2e4.");
            return true;
        }
    };
    // loads the conversation from the server and marks its notices as read
    public void recvnotice(String gubun ,String userid ,String notice_num ){

        // The saved login is read the same way as before a send, so the query uses the current
        // stored account.
        SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
        Cursor cs = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2", null);
        cs.moveToFirst();
        if (cs.getCount() > 0) {
            Xidstory_main.xidid = cs.getString(0);
            Xidstory_main.xidpass = cs.getString(1);
            Xidstory_main.xidname = cs.getString(2);
            Xidstory_main.did = cs.getString(3);
        }
        cs.close();
        db.close();
        // The userid, gubun and notice_num arguments are sent as the query, each passed through
        // shinc.sencrypt.
        String urlstr = getResources().getString(R.string.rollserverurl) + "rb_ps_list.php";
        RequestParams rp = new RequestParams();
        String xidid_enc = shinc.sencrypt(Xidstory_main.xidid);
        String xidpass_enc = shinc.sencrypt(Xidstory_main.xidpass);
        String userid_enc = shinc.sencrypt(userid);
        String gubun_enc = shinc.sencrypt(gubun);
        String notice_num_enc = shinc.sencrypt(notice_num);

        rp.put("duser_id", xidid_enc);
        rp.put("duser_pw", xidpass_enc);
        rp.put("dgubun", gubun_enc);
        rp.put("duserid", userid_enc);
        rp.put("dnoticenum", notice_num_enc);
        AsyncHttpClient ch = new AsyncHttpClient();

        ch.post(urlstr, rp, new AsyncHttpResponseHandler(){
            public void onSuccess(final int statusCode, final Header[] headers, final byte[] response) {
                String rx_msg;

                try {
                    rx_msg = shinc.sdecrypt(new String(response));
                    // The list is cleared before parsing, so each reply replaces the conversation
                    // instead of adding to it.
                    if(m_orders1 != null){
                        m_orders1.clear();
                    }
                    JSONObject jObject = new JSONObject(rx_msg);
                    JSONObject mxidedu = jObject.getJSONObject("xidedu");
                    String xmsg = mxidedu.getString("xmsg");
                    // The partner id from the server replaces kduserid, so later sends and reloads
                    // use it.
                    kduserid = mxidedu.getString("duserid");
                    // session expired: ask for login again, at most every 10 seconds
                    if(xmsg.toString().equals("NoLogin")){
                        if(System.currentTimeMillis() - Xidstory_main.logouttime > 10000){
                            Xidstory_main.logouttime = System.currentTimeMillis();
                            Intent prei = new Intent(getApplicationContext(), loginActivity.class);
                            prei.putExtra("mode", "prelogin");
                            startActivity(prei);
                        }
                    }
                    if(xmsg.equals("Ok")){
                        // When mcount is 0 the array is not read, but the adapter below is still
                        // rebuilt, so an empty conversation shows as an empty list.
                        int r_count = Integer.parseInt(mxidedu.getString("mcount"));
                        if(r_count !=0 ){
                            JSONArray otherbooks = jObject.getJSONArray("xpslist");
                            for(int i=0; i<otherbooks.length(); i++){
                                String responseuserid = otherbooks.getJSONObject(i).getString("NOITCE_WRITEUSER");
                                String responseusernm = otherbooks.getJSONObject(i).getString("NOTICE_WRITENAME");
                                String responsemsg = otherbooks.getJSONObject(i).getString("NOTICE_CONTENTS");
                                String responsetime = otherbooks.getJSONObject(i).getString("NOTICE_WRITETIME");
                                // Rows from the server always get "0" as the room number and read
                                // count.
                                Sitem st = new Sitem("0", responseuserid,responseusernm, responsemsg, responsetime,"0");
                                m_orders1.add(st);
                                // For each message, the local notice row with that NOTICE_NUM for
                                // the logged-in user gets read_state '1'. The database is opened
                                // and closed once per message.
                                SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                                db.execSQL("update hnoticedbs1 set read_state='1' where notice_num=? and userid=? ;",
                                        new Object[]{otherbooks.getJSONObject(i).getString("NOTICE_NUM"), Xidstory_main.xidid});
                                db.close();
                            }
                        }


                        // A new adapter over the refilled list, then a scroll to the last row:
                        // with 5 messages, row 4 is selected.
                        m_adapter1 = new subitemAdapter(getApplicationContext(), R.layout.chatitem, m_orders1);
                        mylistview1.setAdapter(m_adapter1);
                        if(m_adapter1.getCount()!=0) mylistview1.setSelection(m_adapter1.getCount() - 1);
                    }

                } catch (JSONException e) {
                    Log.e("applog", e.getMessage());
                }
            }
            // Failures are ignored, so the list keeps whatever it showed before.
            public void onFailure(final int statusCode, final Header[] headers, final byte[] errorResponse, final Throwable e) {
            }
        });
    }


    // one chat message
    class Sitem
    {
        /**
         * Immutable values set only through the constructor. recvnotice always passes "0" for
         * roomno and readcnt, and showchat passes the caller's values.
         */
        private String roomno;
        private String suserid;
        private String susername;
        private String msg;
        private String dtime;
        private String readcnt;

        public Sitem(String roomno, String suserid, String susername, String msg, String dtime, String readcnt)
        {
            this.roomno = roomno;
            this.suserid = suserid;
            this.susername = susername;
            this.msg = msg;
            this.dtime = dtime;
            this.readcnt = readcnt;

        }

        public String getroomno()
        {
            return roomno;
        }
        public String getsuserid()
        {
            return suserid;
        }
        public String getsusername()
        {
            return susername;
        }
        public String getmsg()
        {
            return msg;
        }
        public String getdtime()
        {
            return dtime;
        }

        public String getreadcnt()
        {
            return readcnt;
        }
    }
    /**
     * Renders each Sitem with the chatitem layout. items is the same list handed to the
     * ArrayAdapter, so getCount and getItem see the same rows.
     */
    private class subitemAdapter extends ArrayAdapter<Sitem>{
        private ArrayList<Sitem> items;
        public subitemAdapter(Context mcontext, int textViewResourceId, ArrayList<Sitem> items) {
            super(mcontext, textViewResourceId, items);
            this.items = items;
        }
        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            // A recycled row is reused when given, and a new row is inflated only when convertView
            // is null.
            View v = convertView;
            Sitem o = items.get(position);
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.chatitem, null);
            }
            if (o != null) {
                LinearLayout lin_left = (LinearLayout)v.findViewById(R.id.lin_left);
                LinearLayout lin_right = (LinearLayout)v.findViewById(R.id.lin_right);

                // own messages on the right, the partner's on the left
                if(Xidstory_main.xidid.equals(o.getsuserid())){

                    // A sender id equal to the logged-in id shows the right half. Any other id,
                    // including null, shows the left half.
                    lin_left.setVisibility(LinearLayout.GONE);
                    lin_right.setVisibility(LinearLayout.VISIBLE);
                }else
                {
                    lin_right.setVisibility(LinearLayout.GONE);
                    lin_left.setVisibility(LinearLayout.VISIBLE);
                }

                // Both halves get the same text and time, and only visibility decides which one
                // the user sees.
                TextView ttv = (TextView)v.findViewById(R.id.talktext);
                TextView tdv = (TextView)v.findViewById(R.id.dtimetext);
                TextView rttv = (TextView)v.findViewById(R.id.rtalktext);
                TextView rtdv = (TextView)v.findViewById(R.id.rdtimetext);

                ImageView pimg = (ImageView)v.findViewById(R.id.proimage);

                // The font size comes from Xidstory_main.chatfsize as an integer, so text that is
                // not a number throws NumberFormatException here.
                ttv.setTextSize(Integer.parseInt(Xidstory_main.chatfsize));
                rttv.setTextSize(Integer.parseInt(Xidstory_main.chatfsize));

                if (ttv != null) {

                    // The message is split on single spaces, and each word is HTML-escaped before
                    // being joined again, each word preceded by a space.
                    String[] split = o.getmsg().split(" ");
                    String replacefix = "";
                    for (int i = 0; i < split.length; i++) {
                        String word = TextUtils.htmlEncode(split[i]);

                        // words that look like a domain become links
                        if(split[i].contains(".co.")||split[i].contains(".com")||split[i].contains(".net")||
                                split[i].contains(".org")||split[i].contains(".kr")||split[i].contains(".or.")||split[i].contains(".ne.")||
                                split[i].contains(".re")||split[i].contains(".pe."))
                        {
                            // A word containing one of the listed suffixes becomes an anchor whose
                            // target and text are the escaped word. For "see abc.com" this builds
                            // " see <a href="abc.com">abc.com</a>".
                            replacefix += " "+fhtml+word+lhtml+word+ehtml;
                        }else
                        {
                            replacefix += " "+word;
                        }
                    }
                    // Html.fromHtml turns the built markup into styled text. Linkify.ALL then
                    // scans it for web, email, phone and map patterns, and LinkMovementMethod lets
                    // taps open the links.
                    ttv.setText(Html.fromHtml(replacefix));

                    Linkify.addLinks(ttv , Linkify.ALL);
                    ttv.setMovementMethod(LinkMovementMethod.getInstance());

                    rttv.setText(Html.fromHtml(replacefix));

                    Linkify.addLinks(rttv , Linkify.ALL);
                    rttv.setMovementMethod(LinkMovementMethod.getInstance());


                }

                if (tdv != null){
                    String dtime = o.getdtime();
                    if(dtime.length() > 13) {
                        dtime.substring(6, 8);
                        dtime.substring(8, 10);
                        dtime.substring(10, 12);
                    }

                    // The time is shown exactly as received, on both the left and the right time
                    // view.
                    tdv.setText(dtime);
                    rtdv.setText(dtime);
                }
            }
            return v;
        }
    }
    static String idstr = "";

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK && data != null) {
            Bundle extras = data.getExtras();
            extras.getStringArray("suser_id");
        }
    }

    /**
     * Adds one message locally without a server call, then rebuilds the adapter and scrolls to the
     * last row. m_orders1 must already exist, as it does once onCreate has run.
     */
    public void showchat(String sroomno, String ssuserid ,String susername, String smsg, String sdtime, String sreadcnt){

        Sitem st1 = new Sitem(sroomno, ssuserid, susername, smsg, sdtime, sreadcnt);
        m_orders1.add(st1);
        m_adapter1 = new subitemAdapter(getApplicationContext(), R.layout.chatitem, m_orders1);
        mylistview1.setAdapter(m_adapter1);
        m_adapter1.notifyDataSetChanged();
        if(m_adapter1.getCount()!=0) mylistview1.setSelection(m_adapter1.getCount() - 1);


    }
    // returns true (and shows a message) when neither mobile data nor wifi is connected

    public boolean get_internet(){

        try{
            // Uses the per-type getNetworkInfo calls. Any exception, such as a missing wifi entry,
            // is caught and returns false, which callers treat as connected.
            ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            // When mobile info and its state exist, the device counts as connected if either
            // mobile or wifi is CONNECTED.
            if((manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null&&manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()!=null)){
                if(manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
                        || manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()==NetworkInfo.State.CONNECTED){
                    return false;
                }
                else
                {
                    toastshow(getText(R.string.chmsg_str4).toString());
                    return true;
                }
            }
            else
            {// no mobile network info: only wifi can be checked
                if	(manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()==NetworkInfo.State.CONNECTED){
                    return false;
                }
                else
                {
                    toastshow(getText(R.string.chmsg_str4).toString());
                    return true;
                }
            }
        }
        catch (Exception e){return false;}
    }
}
