/*
 * Lists the schedule rows whose sgubun is 'etcbook' from the local SQLite database "xid_menu", and
 * opens a detail screen when a row is tapped. onResume first copies the signed-in account from
 * xid_log2 into Xidstory_main statics. It then reads or seeds the 'time' option to set
 * Xidstory_main.totclass and calls listshow. listshow builds Feed objects, binds them through
 * FeedAdapter, and sends a delayed message so the handler scrolls to the first row for today's
 * weekday. A "change" broadcast rebuilds the list, and the static gubun copied from classtabnew
 * decides both the list shape and which activity a tap starts.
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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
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

public class etcsubnew  extends Fragment {

    SQLiteDatabase db;
    /**
     * Rebuilt from scratch by every listshow call; the current FeedAdapter holds this same list
     * instance.
     */
    static ArrayList<Feed> m_orders=null;//배열리스트 초기화
    static FeedAdapter m_adapter;// 어댑터
    static ListView mylistview;//리스트뷰
    kisa shinc;
    static Button backbutton;
    /**
     * A new array is created for each list row before its Feed is built, so every Feed keeps its
     * own array even though this static is reassigned.
     */
    static String[] clist;
    static String[] sclasslist;
    static String[] stimelist;
    /**
     * Copied from classtabnew.gubun in onCreateView and onResume; listshow checks "1", and the
     * click handler checks "1", "2", "3" and "33".
     */
    static String gubun;
    /**
     * Carries the index found in listshow to the handler, which applies it as the list selection.
     */
    static int ppos;
    Handler handler;


    /**
     * Expects an extras bundle with a "gubun" string and rebuilds the list only when that value is
     * "change".
     */
    private BroadcastReceiver XidCallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bd = intent.getExtras();
            String msg = bd.getString("gubun"); //객체에서 보낸 메시지를 분석합니다.
            if(msg.equals("change")==true){
                listshow();
            }
        }
    };

    static Toast t;
    /**
     * One static Toast is reused, so calling this again replaces the text on screen instead of
     * queuing a second toast; it is centred with a 100 px vertical offset.
     */
    public void toastshow(String xmsg){
        if(t==null) {
            t = Toast.makeText(getActivity(), xmsg, Toast.LENGTH_SHORT);
        }else{
            t.setText(xmsg);
        }
        t.setGravity(Gravity.CENTER, 0, 100);
        t.show(); // 토스트 보여주기
    }

    /**
     * Returns a fresh fragment with no argument bundle; all of its state comes from statics and
     * the database.
     */
    public static Fragment newInstance(Context context) {
        etcsubnew f = new etcsubnew();

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflated without a parent; the returned root becomes the fragment's view.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.classsubnew, null);
        mylistview=(ListView)root.findViewById(R.id.mlist);
        mylistview.setOnItemClickListener(itemClickListener);
        shinc=new kisa();
        gubun=classtabnew.gubun;

        // Runs on the main thread and only moves the selection; listshow sends its message 50 ms
        // after setAdapter so the new adapter is already attached when the selection is set.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {



                mylistview.setSelection(ppos);
            }

        };


        // Registration happens only on API 26 and later, with RECEIVER_NOT_EXPORTED, so only
        // broadcasts sent from inside this app reach the receiver.
        IntentFilter mainFilter = new IntentFilter("com.bridavan.jju_abookn.classsub");//해당 리시버가 listen할 액션명을 지정함.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().getBaseContext().registerReceiver(XidCallReceiver, mainFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        return root;
    }
    @Override
    public void onDestroyView() {
        // Uses the same version check as registration, so the receiver is unregistered exactly
        // when it was registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().getBaseContext().unregisterReceiver(XidCallReceiver);
        }
        super.onDestroyView();
    }
    @Override
    public void onResume() {
        super.onResume();

        // Re-read on every resume so a tab change made while this fragment was paused affects the
        // rebuilt list.
        gubun=classtabnew.gubun;
        SQLiteDatabase db=getActivity().openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
        // Only the first row is used; columns 0 to 3 and 5 are copied into Xidstory_main, and if
        // the table is empty the previous static values stay.
        Cursor c2 = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2",null);
        c2.moveToFirst();// 맨 처음으로 이동
        if (c2.getCount() > 0) {// 읽어올 데이터가 있다면
            Xidstory_main.xidid=c2.getString(0);
            Xidstory_main.xidpass=c2.getString(1);
            Xidstory_main.xidname=c2.getString(2);
            Xidstory_main.did=c2.getString(3);

            try {
                // A missing or non-numeric value is caught here, leaving studentgubun at whatever
                // it held before.
                Xidstory_main.studentgubun=Integer.parseInt(c2.getString(5));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        c2.close(); // 커서를 닫아준다

        // Creating the table first lets the option query below succeed on a first run, when the
        // table does not yet exist.
        db.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");

        // With the column order sun, optname, optvalue, gita, index 2 read below is optvalue.
        Cursor optc = db.rawQuery("select * from xidoption where optname='time'",null);
        optc.moveToFirst();// 맨 처음으로 이동
        String tstate="";
        if (optc.getCount() > 0) {// 읽어올 데이터가 있다면
            tstate=optc.getString(2);
        }else{
            // Seeds a default 'ptime' row once, so later resumes find an existing option.
            db.execSQL("insert into xidoption(optname,optvalue) values('time','ptime');");
            tstate="ptime";
        }
        optc.close();
        db.close();


        // Only the exact value "ptime" gives totclass 0; any other stored value gives 1.
        if(tstate.equals("ptime")){
            Xidstory_main.totclass=0;
        }else{
            Xidstory_main.totclass=1;
        }

        listshow();
    }


    /**
     * Chooses between two list shapes. Rows are grouped by sdcode only when totclass is 1,
     * studentgubun is 2 and gubun is "1"; otherwise there is one item per database row. It also
     * records the first item whose weekday is today, so the list can scroll there.
     */
    public void listshow(){
        m_orders = new ArrayList<Feed>(1);

        m_orders.clear();

        Log.e("gubun",gubun);
        Calendar cal= Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one gives 0 to 6; on a Wednesday,
        // 4 minus 1 gives 3, which matches a stored sweek of "3".
        int week=cal.get(Calendar.DAY_OF_WEEK);
        week=week-1;
        Log.e("요일",Integer.toString(week));
        Log.e("gugub", Integer.toString(Xidstory_main.studentgubun));
        // Stays -1 when no item falls on today's weekday; otherwise it holds the first matching
        // list index.
        int pos=-1;
        if(Xidstory_main.totclass==1
                && (Xidstory_main.studentgubun==2) && gubun.equals("1")) {

            db = getActivity().openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
            // One row per distinct sdcode; the count column is only written to the log below.
            Cursor c2 = db.rawQuery("select sdcode,count(*) from roll_book_subject where sgubun='etcbook' group by sdcode  order by sweek,sstarttime", null);
            c2.moveToFirst();// 맨 처음으로 이동
            String clist="";
            int ss2=0;
            for(int i=0;i<c2.getCount();i++){
                // Fetches every row sharing this sdcode, earliest weekday and start time first, so
                // the first row supplies the label and start time.
                Cursor c= db.rawQuery("select scode,sname,sweek ,sstarttime,sendtime,sclass from roll_book_subject where sgubun='etcbook' and sdcode=? order by sweek,sstarttime",new String[]{c2.getString(0)});
                c.moveToFirst();// 맨 처음으로 이동

                if(c.getCount()==1) {
                    String wday=c.getString(2);
                    //시간을 이쁘게 꾸미기 위한 부분
                    String t1=c.getString(3).substring(0,2)+":"+c.getString(3).substring(2,4);
                    String t2=c.getString(4).substring(0,2)+":"+c.getString(4).substring(2,4);
                    // In this branch i counts groups, which equals the list index because each
                    // group adds exactly one Feed.
                    if(Integer.parseInt(wday) ==week && pos==-1){
                        pos=i;
                    }
                    String wg ="";

                    if (wday.equals("1")) wg = getText(R.string.sub3_string1).toString();
                    if (wday.equals("2")) wg = getText(R.string.sub3_string2).toString();
                    if (wday.equals("3")) wg = getText(R.string.sub3_string3).toString();
                    if (wday.equals("4")) wg = getText(R.string.sub3_string4).toString();
                    if (wday.equals("5")) wg = getText(R.string.sub3_string5).toString();
                    if (wday.equals("6")) wg = getText(R.string.sub3_string6).toString();
                    if (wday.equals("7")) wg = getText(R.string.sub3_string7).toString();
                    // A group with a single row becomes a type "1" item whose class and time
                    // arrays each hold one entry.
                    stimelist=new String[1];
                    stimelist[0]=t1+" ~ "+t2;
                    sclasslist=new String[1];
                    sclasslist[0]=c.getString(0);
                    if(clist.equals(c.getString(0))==false){
                        clist=c.getString(0);
                    }

                    Log.e("22",c.getString(0));
                    // ss2 never changes in this branch, so every grouped item gets the same count
                    // and therefore the same background in FeedAdapter.
                    Feed o = new Feed(c.getString(0),c.getString(1),wg,"(" + t1 + " ~ " + t2
                            + ")",c.getString(5),"1",sclasslist,ss2,wday,sclasslist,stimelist);
                    m_orders.add(o);
                }else{
                    // A group with several rows becomes one type "2" item whose name, weekday and
                    // type come from its first row.
                    String clist1=c.getString(0);
                    String cname=c.getString(1);
                    String wday=c.getString(2);
                    //시간을 이쁘게 꾸미기 위한 부분
                    String t1=c.getString(3).substring(0,2)+":"+c.getString(3).substring(2,4);
                    String t2=c.getString(4).substring(0,2)+":"+c.getString(4).substring(2,4);
                    String ctype=c.getString(5);
                    if(Integer.parseInt(wday) ==week && pos==-1){
                        pos=i;
                    }

                    String wg ="";

                    if (wday.equals("1")) wg = getText(R.string.sub3_string1).toString();
                    if (wday.equals("2")) wg = getText(R.string.sub3_string2).toString();
                    if (wday.equals("3")) wg = getText(R.string.sub3_string3).toString();
                    if (wday.equals("4")) wg = getText(R.string.sub3_string4).toString();
                    if (wday.equals("5")) wg = getText(R.string.sub3_string5).toString();
                    if (wday.equals("6")) wg = getText(R.string.sub3_string6).toString();
                    if (wday.equals("7")) wg = getText(R.string.sub3_string7).toString();

                    sclasslist=new String[c.getCount()];
                    stimelist=new String[c.getCount()];
                    // Walks the group from its first row, collecting each scode and its "HH:MM ~
                    // HH:MM" range. t2 is overwritten on each pass, so the label spans from the
                    // first start to the last end; rows 09:00–10:00 and 13:00–14:00 give "(09:00 ~
                    // 14:00)".
                    for(int j=0;j<c.getCount();j++){

                        t2=c.getString(4).substring(0,2)+":"+c.getString(4).substring(2,4);
                        String sstime=c.getString(3).substring(0,2)+":"+c.getString(3).substring(2,4);
                        String setime=c.getString(4).substring(0,2)+":"+c.getString(4).substring(2,4);
                        sclasslist[j]=c.getString(0);
                        stimelist[j]=sstime+" ~ "+setime;
                        c.moveToNext();
                    }

                    if(clist.equals(clist1)==false){
                        clist=clist1;
                    }

                    Log.e("33",clist1);
                    Feed o = new Feed(clist1,cname,wg,"(" + t1 + " ~ " + t2
                            + ")",ctype,"2",sclasslist,ss2,wday,sclasslist,stimelist);
                    m_orders.add(o);

                }




                c.close();
                Log.e("df",Integer.toString(i)+":"+c2.getString(0)+"-"+c2.getString(1));
                c2.moveToNext();
            }
            c2.close();
            db.close();
        }else{
            db = getActivity().openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE, null);
            // Flat branch: every matching row becomes its own type "1" item in weekday and
            // start-time order, and sdcode is selected so neighbouring rows can be banded.
            Cursor c = db.rawQuery("select scode,sname,sweek ,sstarttime,sendtime,sclass,sdcode from roll_book_subject where sgubun='etcbook'" +
                    " order by sweek,sstarttime", null);
            c.moveToFirst();// 맨 처음으로 이동
            String clist="";
            int ss2=0;
            for(int i=0;i<c.getCount();i++){
                String wday=c.getString(2);
                //시간을 이쁘게 꾸미기 위한 부분
                String t1=c.getString(3).substring(0,2)+":"+c.getString(3).substring(2,4);
                String t2=c.getString(4).substring(0,2)+":"+c.getString(4).substring(2,4);
                if(Integer.parseInt(wday) ==week && pos==-1){
                    pos=i;
                }
                String wg ="";

                if (wday.equals("1")) wg = getText(R.string.sub3_string1).toString();
                if (wday.equals("2")) wg = getText(R.string.sub3_string2).toString();
                if (wday.equals("3")) wg = getText(R.string.sub3_string3).toString();
                if (wday.equals("4")) wg = getText(R.string.sub3_string4).toString();
                if (wday.equals("5")) wg = getText(R.string.sub3_string5).toString();
                if (wday.equals("6")) wg = getText(R.string.sub3_string6).toString();
                if (wday.equals("7")) wg = getText(R.string.sub3_string7).toString();
                stimelist=new String[1];
                stimelist[0]=t1+" ~ "+t2;
                sclasslist=new String[1];
                sclasslist[0]=c.getString(0);
                // ss2 goes up only when sdcode differs from the previous row, so consecutive rows
                // with the same code share a count. For sdcodes A, A, B the counts are 1, 1, 2,
                // and the backgrounds are classon3, classon3, classon.
                if(clist.equals(c.getString(6))==false){
                    clist=c.getString(6);
                    ss2++;
                }

                Log.e("11",c.getString(0));
                Feed o = new Feed(c.getString(0),c.getString(1),wg,"(" + t1 + " ~ " + t2
                        + ")",c.getString(5),"1",sclasslist,ss2,wday,sclasslist,stimelist);
                m_orders.add(o);
                c.moveToNext();
            }
            c.close();
            db.close();
        }
        // A new adapter is built on every call, so getView always reads the list that was just
        // filled.
        m_adapter = new FeedAdapter(getActivity().getBaseContext(), R.layout.csubitem,
                m_orders);
        mylistview.setDividerHeight(1);
        mylistview.setAdapter(m_adapter);
        m_adapter.notifyDataSetChanged();
        // Stored in a field because the handler reads it only after the 50 ms delay.
        ppos=pos;
        handler.sendEmptyMessageDelayed(0, 50);

    }



    /**
     * Picks the target activity from studentgubun and gubun, then adds the class id and name
     * shared by every target before starting it.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
            if (m_adapter == null) {

                return;
            }
            Feed o = m_adapter.getItem(i);
            Log.e("11", Integer.toString(Xidstory_main.studentgubun));
            Log.e("gubun", gubun);
            Intent intent = null;
            // Any studentgubun other than 0 or 2 takes this branch, which passes account details
            // rather than the item's class arrays, except for "33".
            if (Xidstory_main.studentgubun != 0 && Xidstory_main.studentgubun != 2) {
                if (gubun.equals("1")) {
                    intent = new Intent(getActivity().getBaseContext(),sub1.class);
                    intent.putExtra("gubun", gubun);
                } else if (gubun.equals("2")) {
                    intent = new Intent(getActivity().getBaseContext(),sub2.class);
                    intent.putExtra("gubun", gubun);
                }else if (gubun.equals("3")) {
                    intent = new Intent(getActivity().getBaseContext(),sangse.class);
                    intent.putExtra("gubun", "indi");
                    intent.putExtra("roomno", "0");
                    intent.putExtra("uid", Xidstory_main.xidid);
                    intent.putExtra("uname", Xidstory_main.xidname);
                }else if (gubun.equals("33")) {
                    intent = new Intent(getActivity().getBaseContext(),sangsenew.class);
                    intent.putExtra("gubun", "indi");
                    intent.putExtra("roomno", "0");
                    intent.putExtra("uid", Xidstory_main.xidid);
                    intent.putExtra("uname", Xidstory_main.xidname);
                    intent.putExtra("sclass", o.getclist());
                    intent.putExtra("stime", o.gettlist());
                    Log.e("shinte", o.getclassids().toString());
                }
            } else {
                // studentgubun 0 or 2 passes the item's type, its class-code array and its
                // formatted time range to sub1, sub2 or sub3.
                if (gubun.equals("1")) {
                    intent = new Intent(getActivity().getBaseContext(),sub1.class);
                    intent.putExtra("gubun", gubun);
                    intent.putExtra("cgubun",o.getgubun());
                    intent.putExtra("classids",o.getclassids());
                    intent.putExtra("timet",o.getstime());
                } else if (gubun.equals("2")) {
                    intent = new Intent(getActivity().getBaseContext(),sub2.class);
                    intent.putExtra("gubun", gubun);
                    intent.putExtra("cgubun",o.getgubun());
                    intent.putExtra("classids",o.getclassids());
                    intent.putExtra("timet",o.getstime());
                }else if (gubun.equals("3")) {
                    intent = new Intent(getActivity().getBaseContext(),sub3.class);
                    intent.putExtra("gubun", gubun);
                    intent.putExtra("cgubun",o.getgubun());
                    intent.putExtra("classids",o.getclassids());
                    intent.putExtra("timet",o.getstime());
                }
            }
            // A gubun outside the handled values leaves intent null, so the tap starts nothing.
            if(intent == null ) return ;
            intent.putExtra("classid",o.getclassid());
            intent.putExtra("classname",o.getclassname());
            startActivity(intent);

        }

    };


    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Data for one list row. gubun is the row type ("1" single, "2" grouped, anything else uses
     * the detail layout), count drives the alternating background, and windex is the raw stored
     * weekday number compared with today.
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
        private String[] clist;
        private String[] tlist;

        public Feed(String classid, String classname,String wday, String stime,String sclass
                ,String gubun,String[] classids,int count,String windex,String[] clist,String[] tlist) {
            this.classid = classid;
            this.classname = classname;
            this.wday = wday;
            this.stime = stime;
            this.sclass = sclass;
            this.gubun = gubun;
            this.classids = classids;
            this.count = count;
            this.windex = windex;
            this.clist = clist;
            this.tlist = tlist;
        }

        public String getclassid(){
            return classid;
        }
        public String getclassname(){
            return classname;
        }
        public String getwday(){
            return wday;
        }
        public String getstime(){
            return stime;
        }
        public String getsclass(){
            return sclass;
        }
        public String getgubun(){
            return gubun;
        }
        public String[] getclassids(){
            return classids;
        }
        public int getcount(){ return count;}
        public String getwindex(){ return windex;}
        public String[] getclist(){ return clist;}
        public String[] gettlist(){ return tlist;}

        public void setclassid(String classid) {
            this.classid =classid;
        }
        public void setclassname(String classname) {
            this.classname =classname;
        }
        public void setwday(String wday) {
            this.wday =wday;
        }
        public void setstime(String stime) {
            this.stime =stime;
        }
        public void setsclass(String sclass) {
            this.sclass =sclass;
        }
        public void setgubun(String gubun) {
            this.gubun =gubun;
        }
        public void setclassids(String[] classids) {
            this.classids =classids;
        }
        public void setcount(int count) { this.count = count;}
        public void setwindex(String windex) { this.windex = windex;}
        public void setclist(String[] clist) { this.clist = clist;}
        public void settlist(String[] tlist) { this.tlist = tlist;}

    }
    /**
     * Inflates a layout per row type and fills the name, weekday, time, banding and
     * today-highlight for each position.
     */
    private class FeedAdapter extends ArrayAdapter<Feed> {
        private ArrayList<Feed> items;

        public FeedAdapter(Context context, int textViewResourceId,ArrayList<Feed> objects) {
            super(context, textViewResourceId, objects);
            this.items = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            final Feed o = items.get(position);
            // The tag records which row type a view was inflated for, so a recycled view is reused
            // only for a Feed of the same type. Otherwise "1" inflates csubitem, "2"
            // csubitemmaster, and anything else csubitemdetail.
            if (v == null || !o.getgubun().equals(v.getTag())) {
                Log.e("view", o.getgubun());
                LayoutInflater vi = (LayoutInflater) getActivity().getBaseContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if(o.getgubun().equals("1")) {
                    v = vi.inflate(R.layout.csubitem, null);
                }else if(o.getgubun().equals("2")) {
                    v = vi.inflate(R.layout.csubitemmaster, null);
                }else{
                    v = vi.inflate(R.layout.csubitemdetail, null);
                }
                v.setTag(o.getgubun());

            }
            if (o != null) {
                TextView tt1 = (TextView) v.findViewById(R.id.nametext);
                TextView tt2 = (TextView) v.findViewById(R.id.jutext);
                LinearLayout tt5 = (LinearLayout) v.findViewById(R.id.mainline);

                if (tt1 != null) {
                    tt1.setText(o.getclassname());
                    // cgubun takes the fourth dash-separated part only when the class id splits
                    // into exactly six parts.
                    String[] t=o.getclassid().split("-");
                    String cgubun="";
                    if(t.length==6){
                        cgubun=t[3];
                    }

                    // The grey span starts at index 1, so the leading newline is left uncoloured
                    // and the time appears in grey on a second line under the name.
                    String sgstr="\n"+o.getstime();
                    SpannableStringBuilder builder = new SpannableStringBuilder(sgstr);
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#A6A6A6")),1, sgstr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tt1.append(builder);
                    // For type "3" the name is replaced by the time text alone; listshow itself
                    // builds only types "1" and "2".
                    if(o.getgubun().equals("3")){
                        tt1.setText(o.getstime());
                    }

                }

                if(tt5!=null){
                    // An even count selects classon and an odd count selects classon3, giving
                    // alternate backgrounds to runs of rows that share an sdcode.
                    if(o.getcount() % 2==0){
                        tt5.setBackgroundDrawable(getResources().getDrawable(R.drawable.classon));
                    }else{
                        tt5.setBackgroundDrawable(getResources().getDrawable(R.drawable.classon3));

                    }
                }


                if (tt2 != null) {
                    tt2.setText(o.getwday());
                }

                LinearLayout line0=(LinearLayout)v.findViewById(R.id.line0);
                LinearLayout line1=(LinearLayout)v.findViewById(R.id.line1);
                LinearLayout line2=(LinearLayout)v.findViewById(R.id.line2);
                // The presence of line1 decides whether to run this; line0 and line2 are then
                // styled too. A row whose stored weekday equals today's 0–6 index turns light
                // cyan, and every other row is set back to white, because recycled views keep the
                // colour they last had.
                if(line1!=null){
                    Log.e("shin",o.wday);
                    Calendar c= Calendar.getInstance();
                    int week=c.get(Calendar.DAY_OF_WEEK);
                    week=week-1;
                    if(o.getwindex().equals(Integer.toString(week))){
                        line0.setBackgroundColor(Color.parseColor("#E6FFFF"));
                        line1.setBackgroundColor(Color.parseColor("#E6FFFF"));
                        line2.setBackgroundColor(Color.parseColor("#E6FFFF"));
                    }else{
                        line0.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        line2.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    }

                }
            }
            return v;
        }
    }
}
