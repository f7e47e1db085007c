/*
 * Shows a list of schedule entries from `roll_book_subject` rows whose `sgubun` is 'etcbook' in
 * the local SQLite database "xid_menu". Tapping an entry opens another screen, chosen by the
 * launch extra `gubun` and by `Xidstory_main.studentgubun`. Each `onResume` copies the saved login
 * row into `Xidstory_main` statics, reads or seeds the 'time' option to set `totclass`, and then
 * calls `listshow`. `listshow` builds `Feed` objects, either one per `sdcode` group or one per
 * row, and gives them to `FeedAdapter`. It then posts a delayed message so the handler can scroll
 * to the first entry for today's weekday. A broadcast whose `gubun` extra is "change" rebuilds the
 * list, using the static list view, adapter and `gubun` shared with the lifecycle methods and
 * click listener.
 */
package com.bridavan.jju_abookn;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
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

import java.util.ArrayList;
import java.util.Calendar;

public class etcsub extends Activity implements View.OnTouchListener {
    /**
     * Replaced with new arrays for every entry `listshow` builds, so each `Feed` keeps the arrays
     * that were current when it was created.
     */
    static String[] stimelist;
    static String[] sclasslist;
    
    /**
     * Set from the launch intent's "gubun" extra in `onResume`; `listshow` and the click listener
     * log it and call `equals` on it, so it must be non-null before either runs.
     */
    static String gubun;
    
    static ListView mylistview;
    
    /**
     * A single `Toast` shared by `toastshow`, so a new message replaces the text shown instead of
     * queueing another toast.
     */
    static Toast t;
    
    /**
     * Used by `listshow` for its queries; `onResume` opens its own local connection instead.
     */
    SQLiteDatabase db;

    /**
     * Rebuilt by every `listshow` call; the click listener returns early while it is still null.
     */
    static FeedAdapter m_adapter;
    static ArrayList<Feed> m_orders;

    /**
     * Row index that `listshow` hands to the handler for scrolling; -1 when no entry falls on
     * today.
     */
    static int ppos;
    Handler handler;

    static Button backbutton;

    /**
     * Creates the toast on the first call only; later calls just change its text and show it
     * again.
     */
    public void toastshow(String msg) {
        if (t == null) t = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        else t.setText(msg);
        t.show();
    }

    /**
     * Rebuilds the list only when the broadcast's extras carry `gubun` "change"; the intent is
     * expected to carry extras with that string key.
     */
    private BroadcastReceiver XidCallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            String tvalue = bundle.getString("gubun");
            if (tvalue.equals("change")) {
                listshow();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classsub);
        // On Android Q and later, pads the root view by the system bar insets so the list is not
        // drawn under the status or navigation bar; returning the insets leaves them available to
        // child views.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main),
                    (v, insets) -> {
                        Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
                        v.setPadding(
                                systemInsets.left,
                                systemInsets.top,
                                systemInsets.right,
                                systemInsets.bottom
                        );

                        return insets;
                    });
        }

        mylistview = (ListView) findViewById(R.id.mlist);
        mylistview.setOnItemClickListener(itemClickListener); //리스너 등록

        // Scrolling is done in a message rather than directly in `listshow`, so `setSelection`
        // runs after the newly set adapter has had 50 ms to lay out its rows.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                mylistview.setSelection(ppos);
            }
        };

        // The receiver is registered only on Oreo and later, with `RECEIVER_NOT_EXPORTED` so only
        // this app's broadcasts reach it; `onDestroy` repeats the same version check.
        IntentFilter XidCallFilter = new IntentFilter("com.bridavan.jju_abookn.classsub");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(XidCallReceiver, XidCallFilter, Context.RECEIVER_NOT_EXPORTED);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering under the same condition as registering matters, because
        // `unregisterReceiver` throws `IllegalArgumentException` for a receiver that was never
        // registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            unregisterReceiver(XidCallReceiver);
        }
        super.onDestroy();
    }


    /**
     * Runs on every return to this screen, so the list always reflects the current database
     * contents and options.
     */
    @Override
    public void onResume() {
        super.onResume();

        SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
        Cursor cursor2 = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2", null);
        // Only the first row of `xid_log2` is read; with no rows the `Xidstory_main` values stay
        // as they were.
        cursor2.moveToFirst();
        if (cursor2.getCount() > 0) {
            Xidstory_main.xidid=cursor2.getString(0);
            Xidstory_main.xidpass=cursor2.getString(1);
            Xidstory_main.xidname=cursor2.getString(2);
            Xidstory_main.did=cursor2.getString(3);
            try {
                // A null or non-numeric `xid_sgubun` makes `parseInt` throw; the catch only logs
                // it, leaving `studentgubun` unchanged.
                Xidstory_main.studentgubun = Integer.parseInt(cursor2.getString(5));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor2.close();

        String	tntime;

        // Creating the table first means the select below works on a fresh database too.
        db.execSQL("create table if not exists xidoption("+
                "sun INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "optname TEXT,"+
                "optvalue TEXT,"+
                "gita TEXT);");
        // Column 2 of `xidoption` is `optvalue`. When no 'time' row exists, 'ptime' is used and
        // also stored, so later runs find the row.
        Cursor cursor3 = db.rawQuery("select * from xidoption where optname='time'", null);
        cursor3.moveToFirst();
        if (cursor3.getCount() > 0) {
            tntime=cursor3.getString(2);
        } else {
            tntime="ptime";
            db.execSQL("insert into xidoption(optname,optvalue) values('time','ptime');");
        }
        cursor3.close();
        db.close();

        // `totclass` becomes 0 for "ptime" and 1 for any other stored value; `listshow` needs 1 to
        // choose the grouped layout.
        if (tntime.equals("ptime")) Xidstory_main.totclass=0; else Xidstory_main.totclass=1;

        // Without extras, `gubun` keeps the static value left by an earlier instance of this
        // screen.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            gubun = extras.getString("gubun");
        }

        listshow();
    }

    /**
     * Builds the entries from `roll_book_subject`, replaces the list adapter and schedules the
     * scroll to today's first entry; called from `onResume` and the broadcast receiver.
     */
    public void listshow() {
        // A fresh list each call, so the new adapter never shares rows with the previous one.
        m_orders = new ArrayList<Feed>(1);
        m_orders.clear();


        Log.e("gubun",gubun);
        Calendar localCalendar= Calendar.getInstance();
        // `DAY_OF_WEEK` runs 1 (Sunday) to 7 (Saturday), so `today` is 0 to 6. For example, a
        // Monday gives 1 and matches entries whose `sweek` is "1".
        int today=localCalendar.get(Calendar.DAY_OF_WEEK)-1;
        Log.e("요일", Integer.toString(today));
        int pos=-1;

        String stitle="";

        Log.e("gugub", Integer.toString(Xidstory_main.studentgubun));
        // The grouped view is used only when all three hold: a non-"ptime" time option,
        // `studentgubun` 2 and `gubun` "1". Every other case falls to the one-row-per-entry
        // branch.
        if (Xidstory_main.totclass==1 && Xidstory_main.studentgubun==2 && gubun.equals("1")) {
            db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
            // Each distinct `sdcode` yields one list entry; the `count(*)` column is only logged
            // below.
            Cursor cTime0 = db.rawQuery("select sdcode,count(*) from roll_book_subject where sgubun='etcbook' group by sdcode  order by sweek,sstarttime", null);
            cTime0.moveToFirst();

            String  ddid="";
            for(int i = 0;i < cTime0.getCount();i++) {
                // Fetches every row of the current `sdcode` group, ordered by weekday and start
                // time, so the first row supplies the entry's weekday and start.
                Cursor cTime = db.rawQuery("select scode,sname,sweek ,sstarttime,sendtime,sclass from roll_book_subject where sgubun='etcbook' and sdcode=? order by sweek,sstarttime", new String[]{String.valueOf(cTime0.getString(0))});
                cTime.moveToFirst();
                // A group with one row becomes a plain entry of type "1"; larger groups become a
                // type "2" master entry carrying all their rows.
                if (cTime.getCount() == 1) {
                    String kday = cTime.getString(2);
                    // Times are stored as HHMM text, e.g. "0930" becomes "09:30"; a value shorter
                    // than four characters makes `substring` throw.
                    String stime = cTime.getString(3).substring(0, 2) + ":" + cTime.getString(3).substring(2, 4);
                    String etime = cTime.getString(4).substring(0, 2) + ":" + cTime.getString(4).substring(2, 4);
                    // Keeps the first group index whose weekday equals `today`. One `Feed` is
                    // added per group, so that index is also the list position.
                    pos=Integer.parseInt(kday)==today && pos==-1?i:pos;
                    stitle = "";
                    // `sweek` "1" to "7" selects the labels `sub3_string1` to `sub3_string7`; any
                    // other value leaves the weekday label empty.
                    if (kday.equals("1")) {
                        stitle = getText(R.string.sub3_string1).toString();
                    }
                    if (kday.equals("2")) {
                        stitle = getText(R.string.sub3_string2).toString();
                    }
                    if (kday.equals("3")) {
                        stitle = getText(R.string.sub3_string3).toString();
                    }
                    if (kday.equals("4")) {
                        stitle = getText(R.string.sub3_string4).toString();
                    }
                    if (kday.equals("5")) {
                        stitle = getText(R.string.sub3_string5).toString();
                    }
                    if (kday.equals("6")) {
                        stitle = getText(R.string.sub3_string6).toString();
                    }
                    if (kday.equals("7")) {
                        stitle = getText(R.string.sub3_string7).toString();
                    }

                    stimelist=new String[1];
                    stimelist[0]=stime+ " ~ " +etime;

                    sclasslist=new String[1];
                    sclasslist[0]=cTime.getString(0);

                    if (!ddid.equals(cTime.getString(0)))
                        ddid=cTime.getString(0);

                    Log.e("22",cTime.getString(0));
                    // Arguments in order are: class id, name, weekday label, "(HH:MM ~ HH:MM)",
                    // class, type "1", id array, count 0, raw `sweek`, and the id and time arrays.
                    // A count of 0 always gives the even background.
                    Feed o1 = new Feed(cTime.getString(0), cTime.getString(1),
                            stitle, "(" + stime+ " ~ " +etime + ")", cTime.getString(5),
                            "1", sclasslist, 0, kday,
                            sclasslist, stimelist
                    );

                    m_orders.add(o1);
                } else {
                    // The entry's code, name, weekday, start and class all come from the group's
                    // first row, because the cursor has not moved yet.
                    String scode=cTime.getString(0);
                    String sname=cTime.getString(1);
                    String kday = cTime.getString(2);
                    String stime = cTime.getString(3).substring(0, 2) + ":" + cTime.getString(3).substring(2, 4);
                    String etime = cTime.getString(4).substring(0, 2) + ":" + cTime.getString(4).substring(2, 4);
                    String sclass = cTime.getString(5);

                    pos=Integer.parseInt(kday)==today && pos==-1?i:pos;

                    stitle = "";
                    if (kday.equals("1")) {
                        stitle = getText(R.string.sub3_string1).toString();
                    }
                    if (kday.equals("2")) {
                        stitle = getText(R.string.sub3_string2).toString();
                    }
                    if (kday.equals("3")) {
                        stitle = getText(R.string.sub3_string3).toString();
                    }
                    if (kday.equals("4")) {
                        stitle = getText(R.string.sub3_string4).toString();
                    }
                    if (kday.equals("5")) {
                        stitle = getText(R.string.sub3_string5).toString();
                    }
                    if (kday.equals("6")) {
                        stitle = getText(R.string.sub3_string6).toString();
                    }
                    if (kday.equals("7")) {
                        stitle = getText(R.string.sub3_string7).toString();
                    }

                    // One array slot per row in the group; after this loop the cursor is past the
                    // last row, so only values read before it are used later.
                    sclasslist = new String[cTime.getCount()];
                    stimelist = new String[cTime.getCount()];
                    for (int j = 0; j < cTime.getCount(); j++) {
                        // the summary end time becomes the end time of the last row
                        etime = cTime.getString(4).substring(0, 2) + ":" + cTime.getString(4).substring(2, 4);
                        // For example, rows 0900–1000 and 1300–1400 give `tlist` ["09:00 ~ 10:00",
                        // "13:00 ~ 14:00"] and the summary "(09:00 ~ 14:00)".
                        String sstime = cTime.getString(3).substring(0, 2) + ":" + cTime.getString(3).substring(2, 4);
                        String setime = cTime.getString(4).substring(0, 2) + ":" + cTime.getString(4).substring(2, 4);

                        sclasslist[j] = cTime.getString(0);
                        stimelist[j] = sstime + " ~ " + setime;
                        cTime.moveToNext();
                    }

                    if (!ddid.equals(scode))
                        ddid=scode;

                    Log.e("33",scode);
                    // Type "2" makes the adapter inflate `csubitemmaster`, and the click listener
                    // passes the whole id array on.
                    Feed o1 = new Feed(scode, sname,
                            stitle, "(" + stime + " ~ " + etime + ")", sclass,
                            "2", sclasslist, 0, kday,
                            sclasslist, stimelist
                    );

                    m_orders.add(o1);
                }
                cTime.close();

                Log.e("df",i + ":" + cTime0.getString(0) + "-" + cTime0.getString(1));
                cTime0.moveToNext();
            }
            cTime0.close();
            db.close();
        } else {
                // One entry per row regardless of `sdcode`. `scount` goes up whenever a row's
                // `sdcode` differs from the previous row's, so `sdcode` values A, A, B, A give
                // counts 1, 1, 2, 3.
                db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                Cursor cTime = db.rawQuery("select scode,sname,sweek ,sstarttime,sendtime,sclass,sdcode from roll_book_subject where sgubun='etcbook' order by sweek,sstarttime", null);

                cTime.moveToFirst();
                int scount = 0;
                String ddid = "";
                for (int i = 0; i < cTime.getCount(); i++) {
                    String kday = cTime.getString(2);
                    String stime = cTime.getString(3).substring(0, 2) + ":" + cTime.getString(3).substring(2, 4);
                    String etime = cTime.getString(4).substring(0, 2) + ":" + cTime.getString(4).substring(2, 4);

                    // Here `i` is the row index, which equals the list position, since every row
                    // adds one `Feed`.
                    pos=Integer.parseInt(kday)==today && pos==-1?i:pos;

                    stitle = "";
                    if (kday.equals("1")) {
                        stitle = getText(R.string.sub3_string1).toString();
                    }
                    if (kday.equals("2")) {
                        stitle = getText(R.string.sub3_string2).toString();
                    }
                    if (kday.equals("3")) {
                        stitle = getText(R.string.sub3_string3).toString();
                    }
                    if (kday.equals("4")) {
                        stitle = getText(R.string.sub3_string4).toString();
                    }
                    if (kday.equals("5")) {
                        stitle = getText(R.string.sub3_string5).toString();
                    }
                    if (kday.equals("6")) {
                        stitle = getText(R.string.sub3_string6).toString();
                    }
                    if (kday.equals("7")) {
                        stitle = getText(R.string.sub3_string7).toString();
                    }

                    stimelist = new String[1];
                    stimelist[0] = stime + " ~ " + etime;

                    sclasslist = new String[1];
                    sclasslist[0] = cTime.getString(0);

                    if (!ddid.equals(cTime.getString(6))) {
                        ddid = cTime.getString(6);
                        scount++;
                    }

                    Log.e("11",cTime.getString(0));
                    Feed o1 = new Feed(cTime.getString(0), cTime.getString(1),
                            stitle, "(" + stime + " ~ " + etime + ")", cTime.getString(5),
                            "1", sclasslist, scount, kday,
                            sclasslist, stimelist
                    );
                    m_orders.add(o1);
                    cTime.moveToNext();
                }
                cTime.close();
                db.close();

            }

            // `csubitem` is only the default passed to `ArrayAdapter`; `getView` picks the layout
            // for each entry from its type.
            m_adapter = new FeedAdapter(getApplicationContext(), R.layout.csubitem,
                    m_orders);
            mylistview.setDividerHeight(1);
            mylistview.setAdapter(m_adapter);
            m_adapter.notifyDataSetChanged();


        // The value is published through the static field before the delayed message reads it; -1
        // is passed on unchanged when no entry matches today.
        ppos=pos;
        handler.sendEmptyMessageDelayed(0, 50);
    }

    /* click listener */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        // Builds the intent from the entry at the tapped position. The target activity depends on
        // `studentgubun` and `gubun`; classid and classname are added at the end for every target.
        public void onItemClick(AdapterView<?> a, View v, int position,
                                long id) {
            if (m_adapter == null) {
                return;
            }

            Feed items = m_adapter.getItem(position);
            Intent ni=null;

            Log.e("11", Integer.toString(Xidstory_main.studentgubun));
            Log.e("gubun",gubun);
            // With `studentgubun` 0 or 2, `gubun` "1", "2" and "3" open `sub1`, `sub2` and `sub3`,
            // passing the entry type, id array and time summary. Any other `gubun` leaves `ni`
            // null, so the tap does nothing.
            if (Xidstory_main.studentgubun==0 || Xidstory_main.studentgubun==2) {
                if (gubun.equals("1")) {
                    ni = new Intent(getApplicationContext(),
                            sub1.class);
                    ni.putExtra("gubun", gubun);
                    ni.putExtra("cgubun", items.getgubun());
                    ni.putExtra("classids", items.getclassids());
                    ni.putExtra("timet", items.getstime());
                } else if (gubun.equals("2")) {
                    ni = new Intent(getApplicationContext(),
                            sub2.class);
                    ni.putExtra("gubun", gubun);
                    ni.putExtra("cgubun", items.getgubun());
                    ni.putExtra("classids", items.getclassids());
                    ni.putExtra("timet", items.getstime());
                } else if (gubun.equals("3")) {
                    ni = new Intent(getApplicationContext(),
                            sub3.class);
                    ni.putExtra("gubun", gubun);
                    ni.putExtra("cgubun", items.getgubun());
                    ni.putExtra("classids", items.getclassids());
                    ni.putExtra("timet", items.getstime());
                }
            } else {
                // For any other `studentgubun`, "3" opens `sangse` and "33" opens `sangsenew`,
                // with the fixed "indi" and room "0" plus the signed-in user's id and name. Only
                // "33" also passes the entry's class and time arrays.
                if (gubun.equals("1")) {
                    ni = new Intent(getApplicationContext(),
                            sub1.class);
                    ni.putExtra("gubun", gubun);
                } else if (gubun.equals("2")) {
                    ni = new Intent(getApplicationContext(),
                            sub2.class);
                    ni.putExtra("gubun", gubun);
                } else if (gubun.equals("3")) {
                    ni = new Intent(getApplicationContext(),
                            sangse.class);
                    ni.putExtra("gubun", "indi");
                    ni.putExtra("roomno", "0");
                    ni.putExtra("uid", Xidstory_main.xidid);
                    ni.putExtra("uname", Xidstory_main.xidname);
                } else if (gubun.equals("33")) {
                    ni = new Intent(getApplicationContext(),
                            sangsenew.class);
                    ni.putExtra("gubun", "indi");
                    ni.putExtra("roomno", "0");
                    ni.putExtra("uid", Xidstory_main.xidid);
                    ni.putExtra("uname", Xidstory_main.xidname);
                    ni.putExtra("sclass", items.getclist());
                    ni.putExtra("stime", items.gettlist());
                    Log.e("shinte",items.getclassids().toString());
                }
            }

            // Reached with `ni` null when no branch matched the `studentgubun` and `gubun`
            // combination; nothing is started then.
            if (ni==null) return;

            ni.putExtra("classid", items.getclassid());
            ni.putExtra("classname", items.getclassname());
            startActivity(ni);
        }
    };

    /**
     * Inflates one of three row layouts according to each `Feed`'s type and fills in name, time,
     * weekday, background and today highlight.
     */
    private class FeedAdapter extends ArrayAdapter<Feed> {

        private ArrayList<Feed> items;

        public FeedAdapter(Context context, int textViewResourceId,
                           ArrayList<Feed> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            Feed contact = items.get(position);
            // A recycled view is reused only if its tag shows it was inflated for the same type.
            // Type "1" uses `csubitem`, "2" uses `csubitemmaster`, and anything else uses
            // `csubitemdetail`.
            if (v == null || !contact.getgubun().equals(v.getTag())) {
                Log.e("view",contact.getgubun());
                LayoutInflater vi = (LayoutInflater) getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                if (contact.getgubun().equals("1")) {
                    v = vi.inflate(R.layout.csubitem, null);
                } else if (contact.getgubun().equals("2")) {
                    v = vi.inflate(R.layout.csubitemmaster, null);
                } else v = vi.inflate(R.layout.csubitemdetail, null);
                v.setTag(contact.getgubun());
            }
            if (contact != null) {
                TextView title = (TextView) v.findViewById(R.id.nametext);
                TextView jutitle = (TextView) v.findViewById(R.id.jutext);
                LinearLayout thlist = (LinearLayout) v.findViewById(R.id.mainline);

                // The name is written first and the time summary appended on a new line. The grey
                // span starts at index 1, so the newline is skipped; for "\n(09:00 ~ 14:00)" the
                // grey covers the 15 characters after it.
                if (title != null) {
                    title.setText(contact.getclassname());

                    String sclassid=contact.getclassid();
                    // The class id is split on "-". Only an id with exactly six parts fills
                    // `professor`, taking the fourth part.
                    String[] ss=sclassid.split("-");

                    String professor="";
                    if (ss.length==6)
                        professor=ss[3];


                    String ppname="\n" + contact.getstime();

                    SpannableStringBuilder ssb = new SpannableStringBuilder(ppname);
                    // 해당 글씨부터 xx 글자 까지 색을 변
                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#A6A6A6")), 1, ppname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    title.append(ssb);

                    // For type "3" rows, the name and appended time are replaced by the time
                    // summary alone.
                    if (contact.getgubun().equals("3"))
                        title.setText(contact.getstime());
                }
                if (thlist != null) {
                    // The count's parity picks the background: even counts use `classon` and odd
                    // counts use `classon3`. In the one-row-per-entry branch this alternates
                    // between runs of the same `sdcode`.
                    if (contact.getcount() % 2==0) {
                        thlist.setBackgroundDrawable(getResources().getDrawable(R.drawable.classon));
                    } else {
                        thlist.setBackgroundDrawable(getResources().getDrawable(R.drawable.classon3));
                    }
                }

                if (jutitle != null) {
                    jutitle.setText(contact.getwday());
                }

                LinearLayout linear0 = (LinearLayout) v.findViewById(R.id.line0);
                LinearLayout linear1 = (LinearLayout) v.findViewById(R.id.line1);
                LinearLayout linear2 = (LinearLayout) v.findViewById(R.id.line2);

                // Only layouts containing `line1` get the highlight, and `line0` and `line2` are
                // then used without a null check, so such layouts must contain all three. A row is
                // highlighted when its raw `sweek` equals today's 0–6 index.
                if (linear1 != null) {
                    Log.e("shin", contact.getwday());
                    Calendar localCalendar = Calendar.getInstance();
                    int today = localCalendar.get(Calendar.DAY_OF_WEEK) - 1;

                    if (contact.getwindex().equals(Integer.toString(today))) {
                        linear0.setBackgroundColor(Color.parseColor("#E6FFFF"));
                        linear1.setBackgroundColor(Color.parseColor("#E6FFFF"));
                        linear2.setBackgroundColor(Color.parseColor("#E6FFFF"));
                    } else {
                        linear0.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        linear1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        linear2.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    }
                }

            }
            return v;
        }
    }

    /**
     * Holds one list row. In `listshow`, `classids` and `clist` always receive the same array, and
     * `count` is 0 for grouped entries.
     */
    class Feed {
        private String classid;
        private String classname;
        private String wday;
        private String stime;
        private String sclass;
        private String gubun;
        private String[] classids;
        private int count;
        private String windex;
        private String[] tlist;
        private String[] clist;

        /**
         * The parameters take `clist` before `tlist`; callers pass the id array and then the time
         * array in that order.
         */
        public Feed(String classid, String classname, String wday, String stime, String sclass, String gubun, String[] classids, int count, String windex,
                    String[] clist, String[] tlist) {
            this.classid = classid;
            this.classname = classname;
            this.wday = wday;
            this.stime = stime;
            this.sclass = sclass;
            this.gubun = gubun;
            this.classids = classids;
            this.count = count;
            this.windex = windex;
            this.clist=clist;

            this.tlist=tlist;
        }

        public String getclassid() {
            return classid;
        }
        public String getclassname() {
            return classname;
        }
        public String getwday() {
            return wday;
        }
        public String getstime() {
            return stime;
        }
        public String getsclass() {
            return sclass;
        }
        public String getgubun() {
            return gubun;
        }
        public String[] getclassids() {
            return classids;
        }
        public int getcount() {
            return count;
        }
        public String getwindex() {
            return windex;
        }
        public String[] getclist() {
            return clist;
        }
        public String[] gettlist() {
            return tlist;
        }

        public void setclassid(String classid) {
            this.classid = classid;
        }
        public void setclassname(String classname) {
            this.classname = classname;
        }
        public void setwday(String wday) {
            this.wday = wday;
        }
        public void setstime(String stime) {
            this.stime = stime;
        }
        public void setsclass(String sclass) {
            this.sclass = sclass;
        }
        public void setgubun(String gubun) {
            this.gubun = gubun;
        }
        public void setclassids(String[] classids) {
            this.classids = classids;
        }
        public void setcount(int count) {
            this.count = count;
        }
        public void setwindex(String windex) {
            this.windex = windex;
        }
        public void setclist(String[] clist) {
            this.clist = clist;
        }
        public void settlist(String[] tlist) {
            this.tlist = tlist;
        }
    }

    /**
     * Returns false, so no touch is consumed and normal handling continues.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

}
