/*
 * Shows every schedule that touches one day, passed in the "gdate" extra as a yyyyMMdd string.
 * Rows are read from scheduledb into Feed objects and displayed through FeedAdapter. Leaving the
 * screen, by any of the four top-bar areas or by Back, returns RESULT_OK with gubun "schedule" and
 * the same day in "sdate". scbtn opens timetable_sc for that day for a result. The list, adapter,
 * day and views are static fields, so they are shared by every instance of this activity.
 */
package com.bridavan.jju_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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

import java.net.URLDecoder;
import java.util.ArrayList;

public class timetable_DaySangse extends Activity implements View.OnTouchListener {
    /**
     * These static fields are assigned in onCreate and onResume and read by listshow and the
     * listeners. The last activity created owns them.
     */
    static ListView mylistview;
    static ArrayList<Feed> m_orders;
    static FeedAdapter m_adapter;
    static String gdate;
    static TextView title;
    LinearLayout topbar_subline0, topbar_subline2,topbar_subline10, topbar_subline12;
    static Button scbtn;

    @Override public void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); setContentView(R.layout.timetable_daysangse);
        mylistview = (ListView) findViewById(R.id.mlist); mylistview.setOnItemClickListener(itemClickListener);
        title = (TextView) findViewById(R.id.title);
        m_orders = new ArrayList<Feed>(1);
        scbtn = (Button) findViewById(R.id.scbtn);

        topbar_subline0 = (LinearLayout) findViewById(R.id.topbar_subline0);
        topbar_subline2 = (LinearLayout) findViewById(R.id.topbar_subline2);
        topbar_subline10 = (LinearLayout) findViewById(R.id.topbar_subline10);
        topbar_subline12 = (LinearLayout) findViewById(R.id.topbar_subline12);
        topbar_subline0.setOnClickListener(new LinearLayout.OnClickListener(){
            public void onClick(View v){
                // The launching intent itself is sent back as the result, so its original extras,
                // such as gdate, go back along with gubun and sdate.
                Intent intent=getIntent();
                intent.putExtra("gubun","schedule");
                intent.putExtra("sdate",gdate);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        topbar_subline2.setOnClickListener(new LinearLayout.OnClickListener(){
            public void onClick(View v){
                Intent intent=getIntent();
                intent.putExtra("gubun","schedule");
                intent.putExtra("sdate",gdate);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        topbar_subline10.setOnClickListener(new LinearLayout.OnClickListener(){
            public void onClick(View v){
                Intent intent=getIntent();
                intent.putExtra("gubun","schedule");
                intent.putExtra("sdate",gdate);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        topbar_subline12.setOnClickListener(new LinearLayout.OnClickListener(){
            public void onClick(View v){
                Intent intent=getIntent();
                intent.putExtra("gubun","schedule");
                intent.putExtra("sdate",gdate);
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        scbtn.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                Intent intent = new Intent(getApplicationContext(), timetable_sc.class); // 다음 넘어갈 클래스 지정
                intent.putExtra("startdate", gdate);
                startActivityForResult(intent,0);
            }
        }); }

    /**
     * The list is rebuilt on every resume, not only on create, so coming back from timetable_sc
     * shows any schedules added there. If the activity was started without extras, neither the
     * title nor the list is filled.
     */
    @Override public void onResume() { super.onResume(); Bundle bundle = getIntent().getExtras(); if (bundle != null) {
        gdate = bundle.getString("gdate");
        // gdate must have at least 8 characters, or substring throws. A yyyyMMdd value shows as
        // yyyy.MM.dd.
        title.setText(gdate.substring(0,4) + "." + gdate.substring(4,6) + "." + gdate.substring(6,8));
        listshow();
    } }

    /**
     * Back behaves like the top-bar areas: it returns the day to the caller rather than only
     * closing.
     */
    @Override public void onBackPressed() {
        Log.e("cose", "onBackPressed");
        Intent intent = getIntent();
        intent.putExtra("gubun","schedule");
        intent.putExtra("sdate",gdate);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override protected void onDestroy() { super.onDestroy(); Log.e("cose", "onDestroy"); }

    /**
     * Loads the day's schedules into m_orders and binds a fresh FeedAdapter to the list. It runs
     * on the main thread and opens and closes the database on each call.
     */
    public void listshow(){
        SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null); //디비열기
        if (timetable_DaySangse.m_orders != null) {//m_orders 배열객체에 값이 존재할 경우에
            timetable_DaySangse.m_orders.clear();//그 값들을 지워줘야 합니다. 이 초기화과정을 거ㅟ지 않으면 새로운 값들을 계속 add해주게되서 중복된값들이 들어가는 문제가 생깁니다.
        }
        String sdate=gdate;
        // sdate is joined into the SQL without quotes. A row is selected when any of the four
        // range tests against the day holds; the last one, start on or before and end on or after
        // the day, is the span test. Rows are sorted by start day.
        String screen="select * from scheduledb where ((schedule_start>="+sdate+" and schedule_end<="+sdate+") or (schedule_end<="+sdate+" and schedule_end>="+sdate+") or (schedule_start>="+sdate+" and schedule_start<="+sdate+") or (schedule_start<="+sdate+" and schedule_end>="+sdate+"))  order by schedule_start asc";
        Cursor c = db.rawQuery(screen, null); //쿼리문에 따라서 값들을 빼온다음 커서객체 c 배열에 담습니다
        c.moveToFirst(); //첫번째 데이터로 이동합니다
        Log.e("dk",Integer.toString(c.getCount()));
        // The loop runs over the row count from the first row, so an empty result leaves m_orders
        // empty and shows an empty list.
        for(int i=0;i<c.getCount();++i) {
            Feed p = null;
            try {
                String g_num = c.getString(1);
                String gl_num = c.getString(2);
                String schedule_num = c.getString(3);
                String schedule_start = c.getString(4);
                String schedule_end = c.getString(5);
                String schedule_subject = c.getString(6);
                // Contents are stored URL-encoded and decoded here as UTF-8. If the column is null
                // or badly encoded, the exception leaves p null.
                String schedule_contents = URLDecoder.decode(c.getString(7), "UTF-8");
                String schedule_alarm = c.getString(8);
                String schedule_whether = c.getString(9);
                String modify_date = c.getString(10);
                String gubun = c.getString(11);

                p = new Feed(g_num, gl_num, schedule_num, schedule_start, schedule_end, schedule_subject, schedule_contents, schedule_alarm, schedule_whether, modify_date, gubun);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A row that failed to read is still added as null, so positions stay equal to row
            // order. getView skips null items.
            timetable_DaySangse.m_orders.add(p);
            c.moveToNext();
        }
        c.close();
        db.close();
        // Each call makes a new adapter over the same m_orders list, so the list view always
        // reflects the list just rebuilt.
        m_adapter = new FeedAdapter(getApplicationContext(), R.layout.researchitem, m_orders);
        mylistview.setDividerHeight(0);
        mylistview.setAdapter(m_adapter);
        m_adapter.notifyDataSetChanged();
    }

    /**
     * Holds columns 1 to 11 of one scheduledb row as strings. The auto-increment key and the time
     * columns are not kept.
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

        public Feed(String g_num, String gl_num, String schedule_num, String schedule_start,String schedule_end, String schedule_subject, String schedule_contents, String schedule_alarm, String schedule_whether, String modify_date, String gubun){
            this.g_num=g_num;
            this.gl_num=gl_num;
            this.schedule_num=schedule_num;
            this.schedule_start=schedule_start;
            this.schedule_end=schedule_end;
            this.schedule_subject=schedule_subject;
            this.schedule_contents=schedule_contents;
            this.schedule_alarm=schedule_alarm;
            this.schedule_whether=schedule_whether;
            this.modify_date=modify_date;
            this.gubun=gubun;
        }
        public String getg_num(){return g_num;}
        public String getgl_num(){return gl_num;}
        public String getschedule_num(){return schedule_num;}
        public String getschedule_start(){return schedule_start;}
        public String getschedule_end(){return schedule_end;}
        public String getschedule_subject(){return schedule_subject;}
        public String getschedule_contents(){return schedule_contents;}
        public String getschedule_alarm(){return schedule_alarm;}
        public String getschedule_whether(){return schedule_whether;}
        public String getmodify_date(){return modify_date;}
        public String getgubun(){return gubun;}
        public void setg_num(String g_num) { this.g_num = g_num; }
        public void setgl_num(String gl_num) { this.gl_num = gl_num; }
        public void setschedule_num(String schedule_num) { this.schedule_num = schedule_num; }
        public void setschedule_start(String schedule_start) { this.schedule_start = schedule_start; }
        public void setschedule_end(String schedule_end) { this.schedule_end = schedule_end; }
        public void setschedule_subject(String schedule_subject) { this.schedule_subject = schedule_subject; }
        public void setschedule_contents(String schedule_contents) { this.schedule_contents = schedule_contents; }
        public void setschedule_alarm(String schedule_alarm) { this.schedule_alarm = schedule_alarm; }
        public void setschedule_whether(String schedule_whether) { this.schedule_whether = schedule_whether; }
        public void setmodify_date(String modify_date) { this.modify_date = modify_date; }
        public void setgubun(String gubun) { this.gubun = gubun; }
    }

    /**
     * Adapts the schedule list to rows of timetable_scf_item11, showing the subject and the day or
     * day range.
     */
    private class FeedAdapter extends ArrayAdapter<Feed> {

        private ArrayList<Feed> items;

        public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        /**
         * Recycled views are reused when given. Otherwise the row layout is inflated without a
         * parent. A null Feed leaves the row as inflated or as last recycled.
         */
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.timetable_scf_item11, null);
            }
            Feed p = items.get(position);
            if (p != null) {
                TextView id = (TextView) v.findViewById(R.id.idtext);
                TextView subject = (TextView) v.findViewById(R.id.daytext);
                if (id != null) {
                    id.setText(p.getschedule_subject()); //제목
                    String s = p.getschedule_start();
                    String e = p.getschedule_end();
                    // Start and end are expected to begin with 8 digits of a day. For example
                    // 20240105 is shown as 2024.01.05.
                    String s1 = s.substring(0, 4) + "." + s.substring(4, 6) + "." + s.substring(6, 8);
                    String e1 = e.substring(0, 4) + "." + e.substring(4, 6) + "." + e.substring(6, 8);

                    // A schedule that starts and ends on the same day shows one day; otherwise it
                    // shows "start ~ end".
                    if(s.equals(e)) {
                        subject.setText(s1);
                    }
                    else{
                        subject.setText(s1 + " ~ " + e1);
                    }
                }
            }
            return v;
        }
    }

    /**
     * Closes the activity on any touch delivered to this listener. Returning false leaves the
     * event unconsumed for other handlers.
     */
    @Override public boolean onTouch(View v, MotionEvent event) { /*어느 위치에서든지 터치 이벤트가 발생할 경우에 호출이 되어집니다
    위젯의 여부와 상관없이 화면자체의 터치에 대한 이벤트를 처리 할때*/
        finish();
        return false;
    }
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Clicks are ignored until an adapter exists and when the position is past the last
            // item.
            if(m_adapter==null) { //어댑터가 아직 없을때.
                return;
            }
            else if(m_adapter.getCount()<=position){
                return;
            }
            else{
                final Feed p = m_adapter.getItem(position);
            }
        }
    };
}
