/*
 * Shows the subjects stored in the local SQLite database xid_menu as a list and, for some modes,
 * opens a follow-up screen when a row is tapped. onResume first loads the saved login row and the
 * 'time' option into static fields of Xidstory_main. It then calls listshow, which builds Feed
 * rows from roll_book_subject in one of three layouts chosen by gubun and those fields. listshow
 * hands the rows to FeedAdapter and scrolls to the first row for today's weekday through a delayed
 * Handler message. A broadcast whose gubun extra is 'change' rebuilds the list while the view
 * exists, and much of the state sits in static fields shared by every instance.
 */
package com.bridavan.jju_abookn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The static fields below outlive any single view, so listshow and the click listener read
 * whatever the most recent onResume or broadcast left in them.
 */
public class classsubnew extends Fragment {
    static Button backbutton;
    /**
     * Screen mode, copied from classtabnew.gubun in onCreateView and again in every onResume; '33'
     * and '99' select special groupings in listshow, and '1', '2', '3' and '33' choose the
     * activity opened on click.
     */
    static String gubun;
    /**
     * Rows of the current list; listshow replaces it with a fresh list on each call rather than
     * appending to it.
     */
    static ArrayList<Feed> m_orders = null;
    /**
     * Rebuilt by every listshow call; the click listener returns early while it is still null.
     */
    static FeedAdapter m_adapter = null;
    /**
     * Used only inside listshow, which opens and closes it within a single call.
     */
    SQLiteDatabase db;
    static ListView mylistview;
    /**
     * List position the Handler scrolls to; it holds -1 when no row matches today's weekday.
     */
    static int ppos;
    Handler handler;
    kisa shinc;
    /**
     * Scratch arrays that listshow reassigns for every row, so each Feed keeps its own array
     * instead of sharing one that later rows would overwrite.
     */
    static String[] sclasslist;
    static String[] clist;
    static String[] stimelist;
    static Toast t;

    /**
     * Reuses one static Toast so a new message replaces the text on screen instead of queueing
     * another toast; the first call creates it from the current activity.
     */
    public void toastshow(String msg) {
        if (t == null) {
            t = Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT);
        }else {
            t.setText(msg);
        }
        // 17 is Gravity.CENTER (CENTER_HORIZONTAL 1 | CENTER_VERTICAL 16), and the toast is
        // shifted 100 pixels down from the centre.
        t.setGravity(17, 0, 100);

        t.show();
    }

    public static Fragment newInstance(Context context) {
        classsubnew f = new classsubnew();
        return f;

    }

    /**
     * Inflates the list, wires up the click listener and scroll handler, and registers for refresh
     * broadcasts; the list is first filled by onResume, not here.
     */
    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pBundle) {
        ViewGroup root = (ViewGroup) pInflater.inflate(R.layout.classsubnew, null);
        mylistview = (ListView) root.findViewById(R.id.mlist);
        mylistview.setOnItemClickListener(itemClickListener);
        shinc = new kisa();
        gubun = classtabnew.gubun;
        // A Handler built with no Looper binds to the thread running onCreateView, the main
        // thread, so handleMessage may touch the ListView.
        handler = new Handler() {

            // scrolls the list to the entry picked in listshow()
            @Override
            public void handleMessage(Message msg) {

                mylistview.setSelection(ppos);

            }


        };
        // The receiver is registered only on Android 8.0 (API 26) and newer; onDestroyView applies
        // the same check, so registering and unregistering stay paired.
        IntentFilter Xidinte = new IntentFilter("com.bridavan.jju_abookn.classsub");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
            getActivity().getBaseContext().registerReceiver(XidCallReceiver, Xidinte, Context.RECEIVER_NOT_EXPORTED);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This must mirror the registration in onCreateView, because unregistering a receiver
            // that was never registered throws IllegalArgumentException.
            getActivity().getBaseContext().unregisterReceiver(XidCallReceiver);
        }
        super.onDestroyView();
    }

    /**
     * Reloads the global login and option state each time the fragment returns and then rebuilds
     * the list, so changes made on other screens appear here.
     */
    public void onResume() {
        super.onResume();

        gubun = classtabnew.gubun;
        // This local db shadows the field; the connection is closed before listshow opens its own.
        SQLiteDatabase db = getActivity().openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);

        Cursor xidCur = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2", null);
        // Only the first row of xid_log2 is read; when the table is empty, the Xidstory_main
        // values keep whatever they held before.
        xidCur.moveToFirst();
        if (xidCur.getCount() > 0) {
            Xidstory_main.xidid = xidCur.getString(0);
            Xidstory_main.xidpass = xidCur.getString(1);
            Xidstory_main.xidname = xidCur.getString(2);
            Xidstory_main.did = xidCur.getString(3);


            try {
                // A null or non-numeric value leaves studentgubun unchanged, since the exception
                // is only printed.
                Xidstory_main.studentgubun = Integer.parseInt(xidCur.getString(5));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        xidCur.close();


        // Creates the option table on first use so that the select below cannot fail on a fresh
        // database.
        db.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT," + "optname TEXT," + "optvalue TEXT," + "gita TEXT);");

        // In xidoption, column index 2 is optvalue (the columns are sun, optname, optvalue, gita).
        Cursor xidCur2 = db.rawQuery("select * from xidoption where optname='time'", null);
        xidCur2.moveToFirst();
        String xid_time3 = "";
        if (xidCur2.getCount() > 0) {
            xid_time3 = xidCur2.getString(2);
        } else {
            // A missing option is stored as the default 'ptime' so that later reads find it.
            String insert3 = "insert into xidoption(optname,optvalue) values('time','ptime');";
            db.execSQL(insert3);
            xid_time3 = "ptime";
        }
        xidCur2.close();
        db.close();

        // 'ptime' gives totclass 0 and any other stored value gives 1, which listshow requires
        // before it uses the grouped-by-sdcode layout.
        if (xid_time3.equals("ptime")) {
            Xidstory_main.totclass = 0;
        } else {
            Xidstory_main.totclass = 1;
        }


        listshow();


    }

    /**
     * Rebuilds m_orders from the roll_book_subject rows whose sgubun is 'rollbook' and records the
     * first row whose weekday is today. Mode '33' groups by smdcode. The '99' mode, when totclass
     * is 1 and studentgubun is 2, groups by sdcode. Every other case shows one row per subject and
     * numbers the sdcode groups for the alternating background.
     */
    public void listshow() {

        int dweek = 0;
        int dadapter_index = -1;
        m_orders = new ArrayList<Feed>(1);
        m_orders.clear();


        Calendar c = Calendar.getInstance();
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so dweek is 0 on Sunday, 1 on Monday and
        // so on up to 6.
        dweek = c.get(Calendar.DAY_OF_WEEK) - 1;

        if (gubun.equals("33")) {
            Log.e("33", "ff23333333333333333333333333333333");
            db = getActivity().openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);

            // Yields one row per smdcode, in date and time order; the key in column 0 drives the
            // per-group query below.
            String sql = "select smdcode,count(*) from roll_book_subject where sgubun='rollbook' group by smdcode  order by sstartdate,sstarttime";


            Feed feed;

            Cursor Cur = db.rawQuery(sql, null);


            Cur.moveToFirst();

            String old_date = "";

            for (int j = 0; j < Cur.getCount(); j++) {
                String sql2 = "select scode,sname,sweek ,sstarttime,sendtime,sclass from roll_book_subject where sgubun='rollbook' and smdcode=? order by sstartdate,sstarttime";

                Cursor Cur2 = db.rawQuery(sql2, new String[]{Cur.getString(0)});


                Cur2.moveToFirst();


                // A group of one row becomes a gubun '1' Feed, and a larger group becomes a gubun
                // '2' Feed that lists every scode in it.
                if (Cur2.getCount() == 1) {

                    // Times are stored as digits such as '0930' and become '09:30'; the column
                    // needs at least four characters, or substring throws.
                    String stime = Cur2.getString(3).substring(0, 2) + ":" +
                            Cur2.getString(3).substring(2, 4);
                    String etime = Cur2.getString(4).substring(0, 2) + ":" +
                            Cur2.getString(4).substring(2, 4);


                    // Comparing with 0 means the first group is marked for scrolling only when
                    // today is Sunday (dweek 0).
                    if (Integer.parseInt("0") == dweek && dadapter_index == -1) {
                        {
                            dadapter_index = j;
                        }
                    }
                    sclasslist = new String[1];
                    stimelist = new String[1];
                    stimelist[0] = stime + " ~ " + etime;
                    sclasslist[0] = Cur2.getString(0);
                    if (!old_date.equals(Cur2.getString(0))) {
                        old_date = Cur2.getString(0);


                    }
                    // In this mode wday and stime stay empty, and the times travel in stimelist.
                    // The arrays are passed as clist and tlist for the click that opens sangsenew,
                    // and windex '0' makes getView highlight the row on Sundays.
                    feed = new Feed(Cur2.getString(0), Cur2.getString(1), "", "", Cur2.getString(5), "1", sclasslist, 0, "0",sclasslist,stimelist);


                    m_orders.add(feed);

                } else {
                    String colData = Cur2.getString(0);
                    String cnames = Cur2.getString(1);
                    String rstarttime = Cur2.getString(3).substring(0, 2) + ":" +
                            Cur2.getString(3).substring(2, 4);
                    String rendtime = Cur2.getString(4).substring(0, 2) + ":" +
                            Cur2.getString(4).substring(2, 4);
                    String rclass = Cur2.getString(5);


                    if (Integer.parseInt("0") == dweek && dadapter_index == -1) {
                        {
                            dadapter_index = j;
                        }
                    }

                    sclasslist = new String[Cur2.getCount()];
                    stimelist=new String[Cur2.getCount()];
                    String mrstarttime;
                    String mrendtime;
                    // Walks every row of the group, recording its scode and its 'start ~ end'
                    // text; for example, rows 0900-1000 and 1000-1100 give '09:00 ~ 10:00' and
                    // '10:00 ~ 11:00'.
                    for (int indexselet = 0; indexselet < Cur2.getCount(); indexselet++) {

                        mrstarttime = Cur2.getString(4).substring(0, 2) + ":" +
                                Cur2.getString(4).substring(2, 4);
                        mrendtime = Cur2.getString(3).substring(0, 2) + ":" +
                                Cur2.getString(3).substring(2, 4);

                        String mstime = Cur2.getString(3).substring(0, 2) + ":" +
                                Cur2.getString(3).substring(2, 4);
                        String metime = Cur2.getString(4).substring(0, 2) + ":" +
                                Cur2.getString(4).substring(2, 4);
                        sclasslist[indexselet] = Cur2.getString(0);
                        stimelist[indexselet] = mstime + " ~ " + metime;
                        Cur2.moveToNext();

                    }


                    if (!old_date.equals(colData)) {
                        old_date = colData;


                    }
                    // Uses the first row's scode, name and sclass, which were read before the loop
                    // moved the cursor.
                    feed = new Feed(colData, cnames, "", "", rclass, "2", sclasslist, 0, "0",sclasslist,stimelist);


                    m_orders.add(feed);

                }

                Cur2.close();
                Cur.moveToNext();
            }
            Cur.close();


            db.close();


        } else if (Xidstory_main.totclass == 1 && Xidstory_main.studentgubun == 2 && gubun.equals("99")) {

            db = getActivity().openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);

            // Groups by sdcode, ordered by weekday and start time, so the groups come out in week
            // order.
            String sql = "select sdcode,count(*) from roll_book_subject where sgubun='rollbook' group by sdcode  order by sweek,sstarttime";


            Feed feed;

            Cursor Cur = db.rawQuery(sql, null);


            Cur.moveToFirst();


            String old_date = "";

            for (int j = 0; j < Cur.getCount(); j++) {
                String sql2 = "select scode,sname,sweek ,sstarttime,sendtime,sclass from roll_book_subject where sgubun='rollbook' and sdcode=? order by sweek,sstarttime";

                Cursor Cur2 = db.rawQuery(sql2, new String[]{Cur.getString(0)});


                Cur2.moveToFirst();


                if (Cur2.getCount() == 1) {
                    // Column 2 is sweek, a digit from '1' to '7' that maps to the sub3_string
                    // labels below; parseInt further down throws on any non-numeric value.
                    String colData = Cur2.getString(2);


                    String stime = Cur2.getString(3).substring(0, 2) + ":" +
                            Cur2.getString(3).substring(2, 4);
                    String etime = Cur2.getString(4).substring(0, 2) + ":" +
                            Cur2.getString(4).substring(2, 4);


                    String sday = "";
                    if (colData.equals("1")) sday = getText(R.string.sub3_string1).toString();
                    if (colData.equals("2")) sday = getText(R.string.sub3_string2).toString();
                    if (colData.equals("3")) sday = getText(R.string.sub3_string3).toString();
                    if (colData.equals("4")) sday = getText(R.string.sub3_string4).toString();
                    if (colData.equals("5")) sday = getText(R.string.sub3_string5).toString();
                    if (colData.equals("6")) sday = getText(R.string.sub3_string6).toString();
                    if (colData.equals("7")) sday = getText(R.string.sub3_string7).toString();

                    // j is also the list position, because each group adds exactly one Feed.
                    if (Integer.parseInt(colData) == dweek && dadapter_index == -1) {
                        {
                            dadapter_index = j;
                        }
                    }
                    sclasslist = new String[1];
                    sclasslist[0] = Cur2.getString(0);
                    if (!old_date.equals(Cur2.getString(0))) {
                        old_date = Cur2.getString(0);


                    }
                    // windex carries sweek so that getView can highlight the row when it equals
                    // today's dweek; clist and tlist stay null.
                    feed = new Feed(Cur2.getString(0), Cur2.getString(1), sday, "(" + stime + " ~ " + etime + ")", Cur2.getString(5), "1", sclasslist, 0, colData, null, null);


                    m_orders.add(feed);

                } else {
                    String colData = Cur2.getString(0);
                    String cnames = Cur2.getString(1);
                    // This holds the sweek column (index 2) of the group's first row, which
                    // supplies both the day label and windex.
                    String sdcode = Cur2.getString(2);
                    String rstarttime = Cur2.getString(3).substring(0, 2) + ":" +
                            Cur2.getString(3).substring(2, 4);
                    String rendtime = Cur2.getString(4).substring(0, 2) + ":" +
                            Cur2.getString(4).substring(2, 4);
                    String rclass = Cur2.getString(5);

                    String sday = "";
                    if (sdcode.equals("1")) sday = getText(R.string.sub3_string1).toString();
                    if (sdcode.equals("2")) sday = getText(R.string.sub3_string2).toString();
                    if (sdcode.equals("3")) sday = getText(R.string.sub3_string3).toString();
                    if (sdcode.equals("4")) sday = getText(R.string.sub3_string4).toString();
                    if (sdcode.equals("5")) sday = getText(R.string.sub3_string5).toString();
                    if (sdcode.equals("6")) sday = getText(R.string.sub3_string6).toString();
                    if (sdcode.equals("7")) sday = getText(R.string.sub3_string7).toString();


                    if (Integer.parseInt(sdcode) == dweek && dadapter_index == -1) {
                        {
                            dadapter_index = j;
                        }
                    }

                    sclasslist = new String[Cur2.getCount()];

                    // the shown range runs from the first row's start to the last row's end
                    for (int indexselet = 0; indexselet < Cur2.getCount(); indexselet++) {

                        rendtime = Cur2.getString(4).substring(0, 2) + ":" +
                                Cur2.getString(4).substring(2, 4);


                        sclasslist[indexselet] = Cur2.getString(0);
                        Cur2.moveToNext();

                    }


                    if (!old_date.equals(colData)) {
                        old_date = colData;


                    }
                    // For example, rows from 09:00 to 10:00 and from 10:00 to 12:00 with sweek '2'
                    // give one row labelled with sub3_string2 and '(09:00 ~ 12:00)'.
                    feed = new Feed(colData, cnames, sday, "(" + rstarttime + " ~ " + rendtime + ")", rclass, "2", sclasslist, 0, sdcode, null, null);


                    m_orders.add(feed);

                }

                Cur2.close();
                Cur.moveToNext();
            }
            Cur.close();


            db.close();

        } else {

            String old_date = "";

            db = getActivity().openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);


            // Each subject becomes its own row; sdcode in column 6 is fetched only to tell the
            // groups apart.
            String sql = "select scode,sname,sweek ,sstarttime,sendtime,sclass,sdcode from roll_book_subject where sgubun='rollbook' order by sweek,sstarttime";

            Cursor jjdetailCur = db.rawQuery(sql, null);

            jjdetailCur.moveToFirst();

            // Counts the sdcode groups seen so far; it starts at 0, so the first row gets 1.
            int dotocount = 0;

            Feed feed;

            for (int i = 0; i < jjdetailCur.getCount(); i++) {


                String colData = jjdetailCur.getString(2);

                String stime = jjdetailCur.getString(3).substring(0, 2) + ":" +
                        jjdetailCur.getString(3).substring(2, 4);
                String etime = jjdetailCur.getString(4).substring(0, 2) + ":" +
                        jjdetailCur.getString(4).substring(2, 4);


                String sday = "";
                if (colData.equals("1")) sday = getText(R.string.sub3_string1).toString();
                if (colData.equals("2")) sday = getText(R.string.sub3_string2).toString();
                if (colData.equals("3")) sday = getText(R.string.sub3_string3).toString();
                if (colData.equals("4")) sday = getText(R.string.sub3_string4).toString();
                if (colData.equals("5")) sday = getText(R.string.sub3_string5).toString();
                if (colData.equals("6")) sday = getText(R.string.sub3_string6).toString();
                if (colData.equals("7")) sday = getText(R.string.sub3_string7).toString();

                // i is the list position, since every cursor row adds one Feed.
                if (Integer.parseInt(colData) == dweek && dadapter_index == -1) {
                    {
                        dadapter_index = i;
                    }
                }

                sclasslist = new String[1];
                sclasslist[0] = jjdetailCur.getString(0);
                // a new sdcode group switches the alternating background
                if (!old_date.equals(jjdetailCur.getString(6))) {
                    old_date = jjdetailCur.getString(6);


                    dotocount++;
                }
                // For example, sdcodes A, A, B give counts 1, 1, 2, so the parity test in getView
                // switches the background at the B row.
                feed = new Feed(jjdetailCur.getString(0), jjdetailCur.getString(1), sday, "(" + stime + " ~ " + etime + ")", jjdetailCur.getString(5), "1", sclasslist, dotocount, colData, null, null);


                m_orders.add(feed);

                jjdetailCur.moveToNext();


            }


            jjdetailCur.close();


            db.close();


        }


        // A new adapter on each call discards the old one, so every view is rebuilt from the new
        // m_orders.
        m_adapter = new FeedAdapter(getActivity().getBaseContext(), R.layout.csubitem, m_orders);


        mylistview.setDividerHeight(1);

        mylistview.setAdapter(m_adapter);

        m_adapter.notifyDataSetChanged();
        ppos = dadapter_index;
        // The scroll is posted 50 ms later instead of being done now, so the ListView takes the
        // new adapter first; the Handler then calls setSelection(ppos).
        handler.sendEmptyMessageDelayed(0, 50);


    }

    /**
     * Picks the target activity from studentgubun and gubun, and any other gubun value does
     * nothing. Roles other than 0 and 2 open sub1, sub2, sangse or sangsenew. Roles 0 and 2 open
     * sub1, sub2 or sub3, passing the row's layout type, scodes and time text.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            Intent intent;
            if (m_adapter == null)
                return;
            Feed feedd = m_adapter.getItem(position);


            if (Xidstory_main.studentgubun != 0 && Xidstory_main.studentgubun != 2) {
                if (gubun.equals("1")) {
                    intent = new Intent(getActivity().getBaseContext(), sub1.class);
                    intent.putExtra("gubun", gubun);
                } else if (gubun.equals("2")) {
                    intent = new Intent(getActivity().getBaseContext(), sub2.class);
                    intent.putExtra("gubun", gubun);
                } else if (gubun.equals("3")) {
                    intent = new Intent(getActivity().getBaseContext(), sangse.class);
                    intent.putExtra("gubun", "indi");
                    intent.putExtra("roomno", "0");
                    intent.putExtra("uid", Xidstory_main.xidid);
                    intent.putExtra("uname", Xidstory_main.xidname);

                } else if (gubun.equals("33")) {
                    intent = new Intent(getActivity().getBaseContext(), sangsenew.class);
                    intent.putExtra("gubun", "indi");
                    intent.putExtra("roomno", "0");
                    intent.putExtra("uid", Xidstory_main.xidid);
                    intent.putExtra("uname", Xidstory_main.xidname);
                    // Mode '33' is the only mode in which listshow fills clist and tlist.
                    intent.putExtra("sclass",feedd.getclist());
                    intent.putExtra("stime",feedd.gettlist());
                    Log.e("shinte",feedd.getclassids().toString());



                } else {
                    return;
                }
            } else {

                if (gubun.equals("1")) {
                    intent = new Intent(getActivity().getBaseContext(), sub1.class);
                    intent.putExtra("gubun", gubun);
                    // cgubun tells the opened screen whether the row is a single subject ('1') or
                    // a group ('2').
                    intent.putExtra("cgubun", feedd.getgubun());
                    intent.putExtra("classids", feedd.getclassids());
                    intent.putExtra("timet", feedd.getstime());
                } else if (gubun.equals("2")) {
                    intent = new Intent(getActivity().getBaseContext(), sub2.class);
                    intent.putExtra("gubun", gubun);
                    intent.putExtra("cgubun", feedd.getgubun());
                    intent.putExtra("classids", feedd.getclassids());
                    intent.putExtra("timet", feedd.getstime());
                } else if (gubun.equals("3")) {
                    intent = new Intent(getActivity().getBaseContext(), sub3.class);
                    intent.putExtra("gubun", gubun);
                    intent.putExtra("cgubun", feedd.getgubun());
                    intent.putExtra("classids", feedd.getclassids());
                    intent.putExtra("timet", feedd.getstime());
                } else {
                    return;
                }
            }


            // Every screen that is opened also receives the row's first scode and its name.
            intent.putExtra("classid", feedd.getclassid());
            intent.putExtra("classname", feedd.getclassname());


            startActivity(intent);
        }
    };

    /**
     * One list row. gubun picks the row layout: '1' for a single subject, '2' for a group,
     * anything else for the detail layout. The parity of count picks the background, and windex is
     * the weekday string compared with today's; clist and tlist are non-null only in mode '33'.
     */
    class Feed {
        private String classid;
        private String classname;
        private String wday;
        private String stime;
        private String sclass;
        private String gubun;
        private String[] classids;
        private String[]clist;
        private  String[]tlist;


        private int count;

        private String windex;

        public Feed(String classid, String classname, String wday, String stime, String sclass, String gubun, String[] classids, int count, String windex,String[]clist,String[]tlist) {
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

        public String[] getclist(){ return clist;}
        public String[] gettlist(){ return tlist;}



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
        public void setclist(String[]clist){this.clist=clist;}
        public void settlist(String[]tlist){this.tlist=tlist;}
    }

    private class FeedAdapter extends ArrayAdapter<Feed> {

        private ArrayList<Feed> items;

        public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override

        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            Feed o = items.get(position);


            // A recycled view is reused only when its tag matches the row's gubun, because each
            // gubun uses a different layout; otherwise a fresh view is inflated and tagged.
            if (v == null || !o.getgubun().equals(v.getTag())) {
                LayoutInflater vi =
                        (LayoutInflater) getActivity().getBaseContext().getSystemService("layout_inflater");

                if (o.getgubun().equals("1")) {
                    v = vi.inflate(R.layout.csubitem, null);
                } else if (o.getgubun().equals("2")) {
                    v = vi.inflate(R.layout.csubitemmaster, null);
                } else {
                    v = vi.inflate(R.layout.csubitemdetail, null);
                }
                v.setTag(o.getgubun());

            }

            if (o != null) {
                TextView name = (TextView) v.findViewById(R.id.nametext);
                TextView ghtext = (TextView) v.findViewById(R.id.jutext);
                LinearLayout llayout = (LinearLayout) v.findViewById(R.id.mainline);
                if (name != null) {
                    name.setText(o.getclassname());
                    String kjlist[] = o.getclassid().split("-");
                    String kjhak = "";
                    if (kjlist.length >= 6) {
                        kjhak = kjlist[3];
                    }


                    // For example, sclass '3' gives ' (3' plus main_string1 plus ')' followed by a
                    // line with the time. The grey span starts at index 1, leaving the leading
                    // space uncoloured, and the text is appended after the class name.
                    String bodystring = " (" + o.getsclass() + getText(R.string.main_string1).toString() + ")\n" + o.getstime();
                    SpannableStringBuilder sp = new SpannableStringBuilder(bodystring);
                    sp.setSpan(new ForegroundColorSpan(Color.parseColor("#A6A6A6")), 1, bodystring.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    name.append(sp);

                    // For rows of gubun '3', the time text replaces both the name and the grey
                    // details.
                    if (o.getgubun().equals("3")) name.setText(o.getstime());

                }
                if (llayout != null) {
                    // An even count uses classon and an odd count uses classon3; modes '33' and
                    // '99' pass 0, so all their rows use classon.
                    int dandk = o.getcount() % 2;
                    if (dandk == 0) {
                        llayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.classon));
                    } else {
                        llayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.classon3));
                    }
                }
                if (ghtext != null) {

                    ghtext.setText(o.getwday());

                }

                LinearLayout ll0 = (LinearLayout) v.findViewById(R.id.line0);
                LinearLayout ll1 = (LinearLayout) v.findViewById(R.id.line1);
                LinearLayout ll2 = (LinearLayout) v.findViewById(R.id.line2);
                // Only layouts containing line1 are highlighted, and line0 and line2 are then used
                // without a null check, so they must exist in the same layout.
                if (ll1 != null) {
                    Calendar c5 = Calendar.getInstance();
                    int dweek5 = c5.get(Calendar.DAY_OF_WEEK) - 1;

                    // highlights the rows of today's weekday
                    if (o.getwindex().equals(Integer.toString(dweek5))) {

                        ll0.setBackgroundColor(Color.parseColor("#E6FFFF"));
                        ll1.setBackgroundColor(Color.parseColor("#E6FFFF"));
                        ll2.setBackgroundColor(Color.parseColor("#E6FFFF"));

                    } else {

                        ll0.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        ll1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        ll2.setBackgroundColor(Color.parseColor("#FFFFFF"));


                    }
                }

            }
            return v;
        }

    }


    public boolean onTouch(View v, MotionEvent event) {


        return false;
    }

    /**
     * Registered for as long as the view exists; onReceive runs on the main thread, so listshow
     * may update the ListView directly.
     */
    private BroadcastReceiver XidCallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast must carry a 'gubun' extra, and only 'change' rebuilds the list; this
            // local gubun shadows the fragment's mode field.
            String gubun = intent.getExtras().getString("gubun");
            if (gubun.equals("change")) {
                listshow();
            }

        }

    };
}
