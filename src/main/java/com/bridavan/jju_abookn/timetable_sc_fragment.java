/*
 * Shows one month of schedules as six week rows, each with a header of day numbers and lanes of
 * event bars under it. onCreateView reads the yyyyMMdd month from mdate, prepares the schedule
 * table and this month's work tables A<yyyyMM> and B<yyyyMM>, registers the refresh receiver and
 * calls getCalendar. getCalendar builds the 42-day grid into m_week and then calls listshow.
 * listshow clips each schedule to its week in table A and gives it a lane in table B, and
 * MyExpandableListAdapter2.getChildView reads B back to draw the bars. Tapping a day runs Chkday,
 * which opens a day view or an editor.
 */
package com.bridavan.jju_abookn;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The fields below are state shared between methods: getCalendar fills mDayList, mDayList2 and
 * m_week, listshow and getChildView both use dtstr to find the month's tables, and chkdate keeps
 * the last tapped day for the receiver.
 */
public class timetable_sc_fragment extends Fragment {
	
    /**
     * Bundle key under which onSaveInstanceState stores mdate and onCreate reads it back.
     */
    private static final String KEY_CONTENT = "TestFragment:Content";
    
    String gubun, dpos, lastpos, gnum, glnum;	//시간표 관련
    /**
     * Flat list of the 42 grid days as SDay values with yyyyMMdd dates, in row order; getCalendar
     * slices it into the six weeks of m_week.
     */
    private ArrayList<SDay> mDayList2;
    
    /* Tools Action Button */ 
    static Button fbtn;
    static Button bbtn;
    static int startchk;
    
    String hpos;

    int spos;

    MyExpandableListAdapter2 m_adapter_sangsed2;
    ArrayList<Feed> m_orders;
    ArrayList<GFeed> m_ordersg;
    ArrayList<Feed> m_ordersp;

    /**
     * startd and endd bound the month as yyyyMM01 and yyyyMM31; the fixed 31 still covers shorter
     * months, because every real date of the month sorts below it.
     */
    String startd, endd, hyear, hmonth, hday, ssday;
    /**
     * dtstr is the yyyyMM suffix of the per-month tables A and B, so it must be set before
     * getCalendar, listshow or getChildView run.
     */
    String dtstr="";
    String viewopt="2";
    String Lurl="list";
    kisa shinc;
	Calendar cp=Calendar.getInstance();
		
	int chkcell=-1;
    String chkcellstr="";
    /**
     * Holds the yyyyMMdd day last opened through Chkday; the receiver redraws when a broadcast
     * names this day.
     */
    String chkdate="";

	String[] mSections;
	LinearLayout pline, cline;
	ExpandableListView pmlist2;
	
	/**
	 * Month to show, as yyyyMMdd; onCreateView reads characters 0 to 8, so it needs at least eight
	 * digits.
	 */
	private String mdate="20230101";
	
  	/**
  	 * These numbers match Calendar.DAY_OF_WEEK, so getCalendar can compare the weekday of the 1st
  	 * directly with SUNDAY.
  	 */
  	public static int SUNDAY = 1;
    public static int MONDAY = 2;
    public static int TUESDAY = 3;
    public static int WEDNSESDAY = 4;
    public static int THURSDAY = 5;   
    public static int FRIDAY = 6;
    public static int SATURDAY = 7;

    private CalendarAdapter mCalendarAdapter;
    Calendar mLastMonthCalendar;
    Calendar mNextMonthCalendar;
    Calendar mThisMonthCalendar;
   	 
   	private GridView mGvCalendar;
    private TextView mTvCalendarTitle;
    TextView datetext;
    private ArrayList<DayInfo> mDayList;
    
    /**
     * Six weeks of seven SDay each; it is the group list of MyExpandableListAdapter2 and the list
     * of week ranges for listshow.
     */
    ArrayList<SWeek> m_week;
    
    /**
     * Redraws the bars after a schedule change broadcast. Intents without extras, without gubun or
     * sdate, or with an sdate shorter than six characters return early, which the substring(0,6)
     * below needs.
     */
    private BroadcastReceiver XidCallReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent){
              Bundle b= intent.getExtras();
              if(b==null){
                  return;
              }
              String cmd=b.getString("gubun");
              String sday=b.getString("sdate");
              if(cmd==null || sday==null || sday.length()<6){
                  return;
              }
              

      		  Log.e("chkdate", chkdate);
      	      Log.e("sdate", sday);
      	      Log.e("mode", cmd);
              
              // Redraws only for the command schedule, when sdate is the day last opened by Chkday
              // or falls in the shown month; an sdate with the same first six digits (yyyyMM) as
              // mdate matches even when it names another day.
              if((sday.equals(chkdate) || mdate.substring(0, 6).equals(sday.substring(0,6))) && cmd.equals("schedule")){
                  listshow(startd, endd, "1");
              }
        }
  };
	
  /**
   * Opens a screen for the day at row jweek and column jday (0 = Sunday) of m_week. It counts the
   * schedules that overlap that single day and chooses the screen from the count; both screens are
   * started for a result with request code 0.
   */
  public void Chkday(int jweek, int jday){
	    int vw=jweek, vm=jday;
	    SDay vday=m_week.get(vw).getg_daylist().get(vm);
	         
      	SQLiteDatabase db1=getActivity().openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
  		if(m_orders!=null)
  			 m_orders.clear();

  		// Start and end of the search range are the same yyyyMMdd day, so the overlap test below
  		// selects the schedules whose range covers that day.
  		String fstart=vday.getg_date();
  		String fend=vday.getg_date();

  		// Recorded before the screen opens, so a later broadcast naming this day makes the
  		// receiver call listshow.
  		chkdate=fstart;
      
        // The four OR branches cover a schedule lying inside the range, ending in it, starting in
        // it, or spanning it; together they select every schedule whose start..end overlaps
        // fstart..fend.
        Cursor results3 = db1.rawQuery("select * from scheduledb where ((schedule_start>="+fstart+" and schedule_end<="+fend+") or (schedule_end<="+fend+" and schedule_end>="+fstart+") or (schedule_start>="+fstart+" and schedule_start<="+fend+") or (schedule_start<="+fstart+" and schedule_end>="+fend+"))  order by schedule_start asc", null);
        results3.moveToFirst();
        
        
		// A day with at least one schedule opens the day view with gdate; an empty day opens the
		// editor with the day passed as startdate.
		if(results3.getCount()>0){
	    	Intent i = new Intent(getActivity().getBaseContext(), timetable_DaySangse.class);
	  		i.putExtra("gdate", vday.getg_date());
	        startActivityForResult(i, 0);
		}else{
	    	Intent schint = new Intent(getActivity().getBaseContext(), timetable_sc.class);
	    	schint.putExtra("startdate", fstart);
	  		startActivityForResult(schint, 0);
		}
  }

	/**
	 * Sets mdate directly on the new instance; after the fragment is recreated the value comes
	 * back only through the KEY_CONTENT entry written by onSaveInstanceState.
	 */
	public static Fragment newInstance(String mdates) {
		timetable_sc_fragment fragment = new timetable_sc_fragment();
		fragment.mdate=mdates;
		return fragment;
	}
	

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the month after recreation; without a saved entry, the value from newInstance
		// or the field default stays.
		if ((savedInstanceState != null)
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
			mdate = savedInstanceState.getString(KEY_CONTENT);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, mdate);
	}
    
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registerReceiver call in onCreateView: each created view registers the
		// receiver once, so each destroyed view unregisters it once.
		getActivity().unregisterReceiver(XidCallReceiver);
	}
		
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      
	  ViewGroup root=(ViewGroup)inflater.inflate(R.layout.timetable_sc_fragment, null);
      
      // cp takes the year, month and day from mdate; Calendar months are 0-based, hence the -1.
      cp.set(Calendar.YEAR, Integer.parseInt(mdate.substring(0,4)));
      cp.set(Calendar.MONTH, Integer.parseInt(mdate.substring(4,6))-1);
      cp.set(Calendar.DATE, Integer.parseInt(mdate.substring(6,8)));
      // Table suffix: the first six characters of mdate, yyyyMM.
      dtstr=mdate.substring(0,4)+mdate.substring(4,6);

      Log.e("date",mdate);
      
      pmlist2=(ExpandableListView)root.findViewById(R.id.cmlist);	
    	
      bbtn=(Button)root.findViewById(R.id.bbtn);
      fbtn=(Button)root.findViewById(R.id.fbtn);
      datetext=(TextView)root.findViewById(R.id.datetext);
      
      // Back and forward do not change the month in this class; they only send a broadcast,
      // limited by setPackage to this app, with gubun set to back or forw.
      bbtn.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
            Intent intent = new Intent();
            intent.setAction("com.xidsys.timetable.main");
            intent.putExtra("gubun", "back");
            intent.setPackage(getActivity().getPackageName());
            getActivity().sendBroadcast(intent);
		}
	});
      
      fbtn.setOnClickListener(new View.OnClickListener() {
    		
  		@Override
  		public void onClick(View arg0) {
              Intent intent = new Intent();
              intent.setAction("com.xidsys.timetable.main");
              intent.putExtra("gubun", "forw");
              intent.setPackage(getActivity().getPackageName());
              getActivity().sendBroadcast(intent);
  		}
  	});
      
    // The lists and the adapter must exist before getCalendar runs, because it clears and fills
    // them.
    mDayList = new ArrayList<DayInfo>();
    mDayList2 = new ArrayList<SDay>();

	lastpos="0";
		hpos="0";
		dpos="0";
		
		m_orders=new ArrayList<Feed>(1);
		m_ordersp=new ArrayList<Feed>(1);
		m_ordersg=new ArrayList<GFeed>(1);
		m_week=new ArrayList<SWeek>(1);
	
		m_adapter_sangsed2=new MyExpandableListAdapter2(getActivity());

  		startd="";
  		endd="";
  		ssday="";

        // Today's year, month and day as four- and two-digit strings in hyear, hmonth and hday.
        SimpleDateFormat sdfyear = new SimpleDateFormat("yyyy", Locale.KOREA);
        SimpleDateFormat sdfmonth = new SimpleDateFormat("MM", Locale.KOREA);
        SimpleDateFormat sdfday = new SimpleDateFormat("dd", Locale.KOREA);
        
        long mNow = System.currentTimeMillis();
   		Date mReDate = new Date(mNow);

   		hyear=sdfyear.format(mReDate);
   		hmonth=sdfmonth.format(mReDate);
   		hday=sdfday.format(mReDate);	
        
      	// Creates the schedule table when it is absent, then drops and recreates this month's A
      	// and B tables, so every new view starts from empty work tables; scheduledb itself is
      	// never dropped here.
      	SQLiteDatabase db=getActivity().openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);	//DB생성
      	db.execSQL("CREATE TABLE if not exists "+"scheduledb"+" " + "(sun INTEGER PRIMARY KEY AUTOINCREMENT," + "g_num TEXT,gl_num TEXT,schedule_num TEXT,schedule_start TEXT,schedule_end TEXT,schedule_subject TEXT,schedule_contents TEXT,schedule_alarm TEXT,schedule_whether TEXT,modify_date TEXT,gubun TEXT,start_time TEXT,end_time TEXT)");
      	db.execSQL("drop table if exists A"+dtstr); 
      	// Table A holds a copy of each schedule for every week it touches, clipped to that week;
      	// its line column holds the week index and gl_num the clipped length in days.
      	db.execSQL("CREATE TABLE if not exists A"+dtstr+" " + "(sun INTEGER PRIMARY KEY AUTOINCREMENT," + "line TEXT,gl_num TEXT,schedule_num TEXT,schedule_start TEXT,schedule_end TEXT,schedule_subject TEXT,schedule_contents TEXT,schedule_alarm TEXT,schedule_whether TEXT,modify_date TEXT,gubun TEXT)");
      	db.execSQL("drop table if exists B"+dtstr); 
      	// Table B holds the placed bars: ju is the week index, line the lane (0 to 3, or 4 for the
      	// overflow label), startc the first column (0 = Sunday) and totc the width in days.
      	db.execSQL("CREATE TABLE if not exists B"+dtstr+" " + "(sun INTEGER PRIMARY KEY AUTOINCREMENT," + "ju TEXT,line TEXT,startc TEXT,totc TEXT,schedule_num TEXT,schedule_start TEXT,schedule_end TEXT,schedule_subject TEXT,schedule_contents TEXT,gubun TEXT)");
      	db.close();   	

        shinc=new kisa();
 	   	
   		startchk=0;

   		
   		// The receiver listens for this single action; from API 26 the flag form of
   		// registerReceiver is used with the not-exported flag.
   		IntentFilter filter = new IntentFilter("com.xidsys.timetable.sc");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			getActivity().registerReceiver(XidCallReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(XidCallReceiver, filter);
		}

        //달력
        mThisMonthCalendar = Calendar.getInstance();
        // Set to day 1, so the weekday getCalendar reads is that of the 1st and its
        // month-back-and-forward step lands on the same date again.
        mThisMonthCalendar.set(Calendar.YEAR, Integer.parseInt(mdate.substring(0,4)));
        mThisMonthCalendar.set(Calendar.MONTH, Integer.parseInt(mdate.substring(4,6))-1);
        mThisMonthCalendar.set(Calendar.DATE, 1);
        getCalendar(mThisMonthCalendar);

        // These are the same values getCalendar has just set: yyyyMM01 and yyyyMM31.
        startd=mdate.substring(0,4)+mdate.substring(4,6)+"01";
  		endd=mdate.substring(0,4)+mdate.substring(4,6)+"31";
   		    
        return root;
  }
 
 

  
  /**
   * Builds the 42-cell grid: leading days of the previous month, every day of this month, then
   * days of the next month up to six full weeks. The cells go into mDayList as DayInfo and
   * mDayList2 as SDay, then into the six SWeek rows, after which the list is bound and listshow
   * fills the bars. datetext and pmlist2 must already be bound.
   */
  private void getCalendar(Calendar calendar)
  {
    int lastMonthStartDay;
    int dayOfMonth;
    int thisMonthLastDay;
    
    mDayList.clear();
    mDayList2.clear();

    // 이번달 1일 무슨요일인지 판단
    dayOfMonth = calendar.get(Calendar.DAY_OF_WEEK);
    // 이번달 마지막 날짜 구하기 (28,29,30,31)
    thisMonthLastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

    // 지난달의 마지막 날짜를 구한다.
    calendar.add(Calendar.MONTH, -1);

    // Length of the previous month, for example 28 after a 28-day month.
    lastMonthStartDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

    // 다시 이번달로 변경한다.
    calendar.add(Calendar.MONTH, +1);

    // 이번달 1일이 일요일인 경우 앞에 지난달 한 주를 채운다
    if (dayOfMonth == SUNDAY) 
    {
      // A month starting on Sunday becomes 8, so row 0 holds a full week of the previous month
      // instead of none.
      dayOfMonth += 7;
    }

    // 지난달의 마지막 일자를 이번달 시작 1일 앞에 붙인다.
    lastMonthStartDay -= (dayOfMonth-2);
    
    // Title shows the year and the 1-based month of the shown month.
    datetext.setText(mThisMonthCalendar.get(Calendar.YEAR)+"년 "+(mThisMonthCalendar.get(Calendar.MONTH)+1)+"월 일정");
    String sp="";
    // sp is yyyyMM with the month zero-padded, so month 3 becomes 03.
    if((mThisMonthCalendar.get(Calendar.MONTH) + 1)<10){
    		sp=Integer.toString(mThisMonthCalendar.get(Calendar.YEAR))+"0"+Integer.toString((mThisMonthCalendar.get(Calendar.MONTH) + 1));
    }else{
    		sp=Integer.toString(mThisMonthCalendar.get(Calendar.YEAR))+Integer.toString((mThisMonthCalendar.get(Calendar.MONTH) + 1));
    }
    startd=sp+"01";
    endd=sp+"31";
    ssday=sp;
    
    m_week.clear();
    int sy, sm;	// 지난달
    int fy, fm;	// 다음달
    int cy, cm;	// 이번달
    
    cy=mThisMonthCalendar.get(Calendar.YEAR);
    cm=mThisMonthCalendar.get(Calendar.MONTH)+1;
    sy=cy;
    // The 0-based MONTH equals the 1-based previous month, and MONTH+2 is the 1-based next month;
    // the two ifs below wrap January back to 12 of the previous year and December forward to 1 of
    // the next year.
    sm=mThisMonthCalendar.get(Calendar.MONTH);
    fy=cy;
    fm=mThisMonthCalendar.get(Calendar.MONTH)+2;

    if(cm==1){
    	sy=sy-1;
    	sm=12;
    }
    
    
    if(cm==12){
    	fy=fy+1;
    	fm=1;
    }

	// Adds dayOfMonth-1 leading cells counting up from lastMonthStartDay. Example: a 1st on
	// Wednesday (4) after a 28-day month gives 28-(4-2)=26 and the cells 26, 27 and 28.
	for(int i=0; i < dayOfMonth-1; i++)
	{
	  int day=lastMonthStartDay+i;
	  DayInfo dayInfo = new DayInfo();
	  dayInfo.setDay(Integer.toString(day));
	  dayInfo.setInMonth(false);

	  mDayList.add(dayInfo);
	  String ds;
	  ds=Integer.toString(sy);
	  if(sm<10){
		  ds=ds+"0"+Integer.toString(sm);
	  }else{
		  ds=ds+Integer.toString(sm);
	  }
	  if(day<10){
		  ds=ds+"0"+Integer.toString(day);
	  }else{
		  ds=ds+Integer.toString(day);
	  }
	  
	  // Leading days are marked as outside the month (g_tomonth false); g_today is false for every
	  // cell built in this method.
	  SDay sd=new SDay(Integer.toString(sy), Integer.toString(sm), Integer.toString(day), ds, false, false);
	  mDayList2.add(sd);
	}

    for(int i=1; i <= thisMonthLastDay; i++)
    {
      DayInfo dayInfo = new DayInfo();
      dayInfo.setDay(Integer.toString(i));
      dayInfo.setInMonth(true);
      mDayList.add(dayInfo);
      String ds;
      ds=Integer.toString(cy);
      if(cm<10){
    	  ds=ds+"0"+Integer.toString(cm);
      }else{
    	  ds=ds+Integer.toString(cm);
      }
      if(i<10){
    	  ds=ds+"0"+Integer.toString(i);
      }else{
    	  ds=ds+Integer.toString(i);
      }
     
      SDay sd=new SDay(Integer.toString(cy), Integer.toString(cm), Integer.toString(i), ds, true, false);
      mDayList2.add(sd);
    }

    // The trailing count fills the grid to 42 cells. Continuing the example, 43-(31+4-1)=9, so i
    // runs from 1 to 8 and the grid holds 3+31+8=42 cells; the largest case, a 31-day month
    // starting on Sunday (8), leaves 43-38=5, so four trailing cells.
    for(int i=1; i<(43-(thisMonthLastDay+dayOfMonth-1)); i++)
    {
      DayInfo dayInfo = new DayInfo();
      dayInfo.setDay(Integer.toString(i));
      dayInfo.setInMonth(false);
      mDayList.add(dayInfo);
      String ds;
      ds=Integer.toString(fy);
      if(fm<10){
    	  ds=ds+"0"+Integer.toString(fm);
      }else{
    	  ds=ds+Integer.toString(fm);
      }
      if(i<10){
    	  ds=ds+"0"+Integer.toString(i);
      }else{
    	  ds=ds+Integer.toString(i);
      }
      SDay sd=new SDay(Integer.toString(fy), Integer.toString(fm), Integer.toString(i), ds, false, false);
      mDayList2.add(sd);
    }
    
    // Rebuilds CalendarAdapter over the freshly filled mDayList.
    initCalendarAdapter();
    
    // Cuts the 42 cells into six rows of seven, with indices reaching 41; column 0 is always
    // Sunday, since the leading count follows the weekday of the 1st.
    for(int i=0; i<6; i++){
        ArrayList<SDay> intlist=new ArrayList<SDay>(1);
    	for(int j=0; j<7; j++){
    		intlist.add(mDayList2.get(i*7+j));
    	}
    	SWeek swk=new SWeek(Integer.toString(i), intlist);
    	m_week.add(swk);
    }

    
  	// Binding and then expanding every group makes each week's single child row, the bars, visible
  	// without a tap.
  	pmlist2.setDividerHeight(0);
  	pmlist2.setAdapter(m_adapter_sangsed2);

    for(int i=0; i<m_week.size(); i++){
    	pmlist2.expandGroup(i);
    }    
  	m_adapter_sangsed2.notifyDataSetChanged();
	   	 	
  	// Fills tables A and B for the new weeks and redraws; it reads the m_week built just above.
  	listshow(startd, endd, "1");
	
  }
  
  /**
   * Creates the day-cell adapter over mDayList with the timetable_scf_day layout.
   */
  private void initCalendarAdapter()
  {
    mCalendarAdapter = new CalendarAdapter(getActivity(), R.layout.timetable_scf_day, mDayList);

    mCalendarAdapter.notifyDataSetChanged();
  }
 

  /**
   * BaseAdapter over DayInfo cells: each new cell view gets a fixed size of one seventh of the
   * screen width by one fifteenth of the screen height, in pixels, and shows its day number in
   * black inside the month and in gray outside it.
   */
  public class CalendarAdapter extends BaseAdapter 
  {
    private ArrayList<DayInfo> mDayList;
    private int mResource;
    private LayoutInflater mLiInflater;
    private Context mContext;

    public CalendarAdapter(Context context, int layoutResource, ArrayList<DayInfo> dayList) 
    {
      this.mContext = context;
      this.mDayList = dayList;
      this.mResource = layoutResource;
      this.mLiInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() 
    {
      return mDayList.size();
    }

    @Override
    public Object getItem(int position) 
    {
      return mDayList.get(position);
    }

    @Override
    public long getItemId(int position) 
    {
      return 0;
    }

    /**
     * Caches the views found in a cell, so a recycled cell skips the findViewById calls.
     */
    public class DayViewHolde 
    {
      public LinearLayout llBackground;
      public TextView tvDay;
      public ImageView Tcnt;
      public ImageView Gcnt;
    }
   
    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
      View v = convertView;
      DayInfo dayInfo = mDayList.get(position);
      DayViewHolde dayViewHolder = null;
      if (v == null)
      {
        v = mLiInflater.inflate(mResource, null);

        dayViewHolder = new DayViewHolde();
        
        // Cell size in pixels; a 1080-pixel-wide screen gives 1080/7 = 154 per column.
        if (position % 7 == 6)
          v.setLayoutParams(new AbsListView.LayoutParams(getCellWidthDP(), getCellHeightDP()));
        else
          v.setLayoutParams(new AbsListView.LayoutParams(getCellWidthDP(), getCellHeightDP()));

        dayViewHolder.llBackground = (LinearLayout) v.findViewById(R.id.day_cell_ll_background);
        dayViewHolder.tvDay = (TextView) v.findViewById(R.id.day_cell_tv_day);
        dayViewHolder.Tcnt=(ImageView)v.findViewById(R.id.ttext);
        dayViewHolder.Gcnt=(ImageView)v.findViewById(R.id.gtext);

        v.setTag(dayViewHolder);
      }
      else
      {
        dayViewHolder = (DayViewHolde) v.getTag();
      }

      if (dayInfo != null)
      {
        dayViewHolder.tvDay.setText(dayInfo.getDay());

        // A marker icon is set visible when its count is exactly 1.
        if(dayInfo.getTcnt()==1) {
        	dayViewHolder.Tcnt.setVisibility(View.VISIBLE);
        }
        if(dayInfo.getGcnt()==1) {
        	dayViewHolder.Gcnt.setVisibility(View.VISIBLE);
        }
        // 이번달이 아닌 경우 회색으로 처리한다.
        if (dayInfo.isInMonth())
        {
            dayViewHolder.tvDay.setTextColor(Color.BLACK);
        }
        else
        {
            dayViewHolder.tvDay.setTextColor(Color.GRAY);
        }
      }

      return v;
    }

    /**
     * Pixels left over after seven equal columns, for example 1080 % 7 = 2.
     */
    private int getRestCellWidthDP() 
    {
      DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();

      return displayMetrics.widthPixels % 7;
    }

    private int getCellWidthDP() 
    {
      DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
      
      return displayMetrics.widthPixels / 7;
    }
    
    private int getCellHeightDP() 
    {
      DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
      
      return displayMetrics.heightPixels /15;
    }
  }
  
  /**
   * Per-cell data for CalendarAdapter: the day label, whether the day belongs to the shown month,
   * and the tcnt and gcnt markers that getView shows as icons when they equal 1.
   */
  public class DayInfo 
  {
    private boolean inMonth;
    private String day;
    private int tcnt;
    private int gcnt;
    
    public String getDay() 
    {
      return day;
    }
    
    public void setDay(String day) 
    {
      this.day = day;
    }
    
    public boolean isInMonth() 
    {
      return inMonth;
    }
    
    public void setInMonth(boolean inMonth) 
    {
      this.inMonth = inMonth;
    }

	public int getTcnt() {
		return tcnt;
	}

	public void setTcnt(int tcnt) {
		this.tcnt = tcnt;
	}

	public int getGcnt() {
		return gcnt;
	}

	public void setGcnt(int gcnt) {
		this.gcnt = gcnt;
	}
  }
  
  /**
   * Recomputes the bar layout for all six weeks of m_week into fresh A and B tables, then rebinds
   * the list so getChildView redraws. For each week it copies every overlapping schedule into A,
   * clipped to the week. For each day it then puts the schedules starting there into the lowest
   * free lane, and it adds an overflow row when the day has more than four schedules.
   */
  public void listshow(String lstart, String lend, String val){
  	SQLiteDatabase db2=getActivity().openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);	//DB오픈
  	db2.execSQL("CREATE TABLE if not exists "+"scheduledb"+" " + "(sun INTEGER PRIMARY KEY AUTOINCREMENT," + "g_num TEXT,gl_num TEXT,schedule_num TEXT,schedule_start TEXT,schedule_end TEXT,schedule_subject TEXT,schedule_contents TEXT,schedule_alarm TEXT,schedule_whether TEXT,modify_date TEXT,gubun TEXT,start_time TEXT,end_time TEXT)");
  	// A and B are dropped first, so repeated calls never stack duplicate bars.
  	db2.execSQL("drop table if exists A"+dtstr); 
  	db2.execSQL("CREATE TABLE if not exists A"+dtstr+" " + "(sun INTEGER PRIMARY KEY AUTOINCREMENT," + "line TEXT,gl_num TEXT,schedule_num TEXT,schedule_start TEXT,schedule_end TEXT,schedule_subject TEXT,schedule_contents TEXT,schedule_alarm TEXT,schedule_whether TEXT,modify_date TEXT,gubun TEXT)");
  	db2.execSQL("drop table if exists B"+dtstr); 
  	db2.execSQL("CREATE TABLE if not exists B"+dtstr+" " + "(sun INTEGER PRIMARY KEY AUTOINCREMENT," + "ju TEXT,line TEXT,startc TEXT,totc TEXT,schedule_num TEXT,schedule_start TEXT,schedule_end TEXT,schedule_subject TEXT,schedule_contents TEXT,gubun TEXT)");

  	String wfirst, wend;
  	// wfirst and wend are the Sunday and the Saturday of week j, as yyyyMMdd.
  	for(int j=0; j<6; j++){
  	    SDay sga1ggg=m_week.get(j).getg_daylist().get(0);
  	    SDay sga2ggg=m_week.get(j).getg_daylist().get(6);
  		wfirst=sga1ggg.getg_date();
  		wend=sga2ggg.getg_date();
  		

        Cursor results = db2.rawQuery("select * from scheduledb where ((schedule_start>="+wfirst+" and schedule_end<="+wend+") or (schedule_end<="+wend+" and schedule_end>="+wfirst+") or (schedule_start>="+wfirst+" and schedule_start<="+wend+") or (schedule_start<="+wfirst+" and schedule_end>="+wend+"))  order by schedule_start asc", null);
        
        results.moveToFirst();	//커서를 처음으로 이동하며 쿼리문을 실행
        for(int k=0; k<results.getCount(); k++){
        	String t5, t6;
        	
        	t5=results.getString(4);//schedule_start
        	// Clips the schedule to the week: a start before Sunday becomes Sunday and an end
        	// after Saturday becomes Saturday. Example: a schedule from the 28th of the previous
        	// month to the 10th, in the week of the 5th to the 11th, becomes the 5th to the 10th.
        	if(Integer.parseInt(wfirst)>Integer.parseInt(t5)){
        		t5=wfirst;
        	}
        	t6=results.getString(5);//schedule_end
        	if(Integer.parseInt(wend)<Integer.parseInt(t6)){
        		t6=wend;
        	}
        	//시작일
        	Calendar sgccc = Calendar.getInstance();
            sgccc.set(Calendar.YEAR, Integer.parseInt(t5.substring(0, 4)));
            sgccc.set(Calendar.MONTH, Integer.parseInt(t5.substring(4, 6))-1);
            sgccc.set(Calendar.DATE, Integer.parseInt(t5.substring(6, 8)));

        	//종료일
        	Calendar egccc = Calendar.getInstance();
            egccc.set(Calendar.YEAR, Integer.parseInt(t6.substring(0, 4)));
            egccc.set(Calendar.MONTH, Integer.parseInt(t6.substring(4, 6))-1);
            egccc.set(Calendar.DATE, Integer.parseInt(t6.substring(6, 8)));

        	// Inclusive length in whole days: the division truncates before 1 is added, so the
        	// example gives 5 days apart plus 1, which is 6.
        	int daysOfTerm = (int) (((egccc.getTimeInMillis() - sgccc.getTimeInMillis()) / (1000 * 60 * 60 * 24))+1);
        	String t1b=Integer.toString(daysOfTerm);
        	
            // Stores the week index in line and the clipped length in gl_num; the per-day query
            // below reads that length back as column 2 to size the bar.
            db2.execSQL("insert into "+"A"+dtstr+" "
            		+ "(line,gl_num,schedule_num,schedule_start,schedule_end,schedule_subject,schedule_contents,schedule_alarm,schedule_whether,modify_date,gubun) "
            		+ "values(?,?,?,?,?,?,?"
            		+ ",'0','0','0',?);",
            		new Object[]{Integer.toString(j), t1b, results.getString(3), t5, t6, results.getString(6), results.getString(7), results.getString(11)});
            results.moveToNext();	//커서를 다음으로 이동합니다.
            
        }
        
        //셀계산
        String[][] chkm=new String[8][6];
        for(int p=0; p<7; p++){
        	for(int i=0; i<5; i++){
        		chkm[p][i]="0";
        	}
        }

    	for(int p=0; p<7; p++){
        	SDay fggg=m_week.get(j).getg_daylist().get(p);
        	String fm=fggg.getg_date();
        	
            // Rows of A that cover day fm; longer bars, by gl_num, come first so they claim the
            // upper lanes, then earlier starts. Every row found belongs to this week, because A
            // holds week-clipped copies.
            Cursor results2 = db2.rawQuery("select * from A"+dtstr+" where ((schedule_start>="+fm+" and schedule_end<="+fm+") or (schedule_end<="+fm+" and schedule_end>="+fm+") or (schedule_start>="+fm+" and schedule_start<="+fm+") or (schedule_start<="+fm+" and schedule_end>="+fm+"))  order by gl_num DESC,schedule_start ASC", null);
            results2.moveToFirst();	//커서를 처음으로 이동하며 쿼리문을 실행
            
            // At most four rows are placed per day, one for each of lanes 0 to 3; lane 4 is kept
            // for the overflow label.
            int q1=results2.getCount();
            if(q1>4){
            	q1=4;
            }
            
            for(int q=0; q<q1; q++){

            	// Only schedules whose clipped start is this day are placed; one that began on an
            	// earlier column was placed there and already marks this column.
            	if(results2.getString(4).equals(fm)){
                	int abc=0, abd=-1;

	            	// Finds the lowest lane whose cells from p through p+span-1 are all free.
	            	// Example: a 3-day bar placed on Monday takes lane 0 for columns 1 to 3, so a
	            	// 2-day bar starting on Tuesday finds column 2 taken in lane 0 and gets lane
	            	// 1.
	            	for (int i = 0; i < 4; i++) {
	            		if(chkm[p][i].equals("0")){
	            			 abc=0;
	            			 for(int z=p; z<Integer.parseInt(results2.getString(2))+p; z++){
	            				 if(chkm[z][i].equals("1")){
	            					 abc++;
	            				 }
	            			 }
	            			if(abc==0 && abd==-1){
	            				abd=i;
	            			}
	            		}
	                }


	            	// When no lane from 0 to 3 is free, the bar falls back to lane 0.
	            	if(abd==-1){
	            		abd=0;
	            	}

	                for (int i = p; i < Integer.parseInt(results2.getString(2))+p; i++) {
	            		chkm[i][abd]="1";
	            	}
	                

	                // Writes one B row per placed bar: week j, lane abd, start column p, and the
	                // width read from A.
	                db2.execSQL("insert into B"+dtstr+" "
	                		+ "(ju,line,startc,totc,schedule_num,schedule_start,schedule_end,schedule_subject,schedule_contents,gubun) "
	                		+ "values(?,?,?,?,?,?,?,?,?,?);",
	                		new Object[]{Integer.toString(j), Integer.toString(abd), Integer.toString(p), results2.getString(2), results2.getString(3), results2.getString(4), results2.getString(5),
	                				results2.getString(6), results2.getString(7), results2.getString(11)});
                }
            	results2.moveToNext();	//커서를 다음으로 이동합니다.
            }
        	results2.close();

        	Cursor ca11a = db2.rawQuery("select * from scheduledb where ((schedule_start>="+fm+" and schedule_end<="+fm+") or (schedule_end<="+fm+" and schedule_end>="+fm+") or (schedule_start>="+fm+" and schedule_start<="+fm+") or (schedule_start<="+fm+" and schedule_end>="+fm+"))  order by schedule_start asc", null);
            ca11a.moveToFirst();
            
            // Counts every schedule covering the day, not only the four placed; above four it adds
            // a one-column cell in lane 4 whose subject reads " +N", so six schedules give " +2".
            if(ca11a.getCount()>4){
                db2.execSQL("insert into B"+dtstr+" "
                		+ "(ju,line,startc,totc,schedule_num,schedule_start,schedule_end,schedule_subject,schedule_contents,gubun) "
                		+ "values('"+Integer.toString(j)+"','4','"+Integer.toString(p)+"','1','','','',' +"+Integer.toString(ca11a.getCount()-4)+"','','');");
            }
            ca11a.close();
    	}

        results.close();
        
    }

    // Once all weeks are written, rebinding and expanding makes every child view query B again.
    db2.close();
	pmlist2.setDividerHeight(0);
	pmlist2.setAdapter(m_adapter_sangsed2);

  for(int i=0; i<m_week.size(); i++){
  	pmlist2.expandGroup(i);
  }
	m_adapter_sangsed2.notifyDataSetChanged();
  }

  
  /**
   * Groups every schedule by the month of its start date into m_ordersg: one GFeed for each run of
   * consecutive rows in the same month, holding its Feed rows. Only the first group of a year gets
   * the year label; the others get an empty one. Afterwards it rebinds the week list.
   */
  public void listshow3(){
		

	  	SQLiteDatabase db2=getActivity().openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);	//DB오픈
	  	db2.execSQL("CREATE TABLE if not exists "+"scheduledb"+" " + "(sun INTEGER PRIMARY KEY AUTOINCREMENT," + "g_num TEXT,gl_num TEXT,schedule_num TEXT,schedule_start TEXT,schedule_end TEXT,schedule_subject TEXT,schedule_contents TEXT,schedule_alarm TEXT,schedule_whether TEXT,modify_date TEXT,gubun TEXT,start_time TEXT,end_time TEXT)");

		m_ordersg=new ArrayList<GFeed>(1);
		m_ordersp=new ArrayList<Feed>(1);

		if(m_ordersg!=null)
			 m_ordersg.clear();

        // Sorting by start and then end keeps the rows of one month consecutive.
        Cursor cursor = db2.rawQuery("select * from scheduledb order by schedule_start,schedule_end asc", null);
    	    
    	cursor.moveToFirst();

    	m_ordersp=new ArrayList<Feed>(1);
    	String glist="";
    	String slist="";
    	String pyear="";	// 직전 항목에 표시된 연도
    	String ms2="";
    	String ms3="";
    	
    	for(int i=0; i < cursor.getCount(); i++){
			String ms1=cursor.getString(4).substring(0,4);
			ms2=cursor.getString(4).substring(4,6);
			ms3=cursor.getString(4);
			
			
			// A change of month closes the current group, except before the first row, and starts
			// a new list. Example: rows in months 01, 01 and 02 of one year, then 01 of the next,
			// give the groups (year, 01, two rows), (empty, 02, one row) and (next year, 01, one
			// row).
			if(!glist.equals(ms2)){		// 월이 바뀜
					if(glist.equals("")){
						if(slist.equals(ms1)){
							ms1="";
						}else{
							slist=ms1;
						}
					}else{

						// The closed group keeps its own list object, and a new list is started
						// for the month that begins with this row.
						GFeed gfo=new GFeed(pyear, glist, ms3, m_ordersp);	//아답터 제어
						m_ordersg.add(gfo);
						
						m_ordersp=new ArrayList<Feed>(1);
						
						if(slist.equals(ms1)){
							ms1="";
						}else{
							slist=ms1;
						}
						
					}
					glist=ms2;
			}else{
				// Rows in the same month take the label of the group's first row.
				ms1=pyear;
			}
			
			Feed fo;
			try {
				// Contents are URL-decoded as UTF-8; if decoding throws, the catch adds null in
				// place of the row, which FeedAdapter leaves unfilled.
				fo=new Feed(cursor.getString(1), 
						cursor.getString(2), 
							cursor.getString(3), 
								cursor.getString(4), 
									cursor.getString(5), 
										cursor.getString(6), 
											URLDecoder.decode(cursor.getString(7), "UTF-8"), 
												cursor.getString(8), 
													cursor.getString(9), 
														cursor.getString(10), 
															cursor.getString(11));
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
				fo=null;
			}
	        // lastpos ends up holding the g_num of the last row read.
	        lastpos=cursor.getString(1);
	        m_ordersp.add(fo);	//아답터 제어
		        
	        cursor.moveToNext();
	        pyear=ms1;
    	}
    	cursor.close();

    	// The last open group is added after the loop; when the table has no rows, no group is
    	// added.
    	if(m_ordersp.size()!=0){
    		GFeed gfo=new GFeed(pyear, ms2, ms3, m_ordersp);	//아답터 제어
			m_ordersg.add(gfo);
    	}
    	
    	db2.close();
    	
    	
    	pmlist2.setDividerHeight(0);
    	pmlist2.setAdapter(m_adapter_sangsed2);
	    	
    	
        for(int i=0; i<m_week.size(); i++){
        	pmlist2.expandGroup(i);
        }
    	
    	m_adapter_sangsed2.notifyDataSetChanged();
    	
    	Log.e("111", "listshow3- "+dtstr);
    }

	@Override
	public void onResume() {
		super.onResume();
		Log.e("111", "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	
    /**
     * Row view for one Feed: subject, contents and the date range on one line of text, plus an
     * image chosen by gubun.
     */
    private class FeedAdapter extends ArrayAdapter<Feed> {

	        private ArrayList<Feed> items;

	        public FeedAdapter(Context context, int layoutresource, ArrayList<Feed> i) {
	                super(context, layoutresource, i);
	                this.items = i;
	        }

	        @Override
	        public View getView(final int position, View convertView, ViewGroup parent) {
	                View v = convertView;
	                if (v == null) {
	                    LayoutInflater vi = (LayoutInflater)getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                    v = vi.inflate(R.layout.timetable_scf_item1, null);
	                }

	                final Feed fd1 = items.get(position);     
	                
	                
	                if (fd1 != null) {
	                	
	                        TextView schid = (TextView) v.findViewById(R.id.idtext);
	                        ImageView gubimg = (ImageView) v.findViewById(R.id.gubunimage);
	                    	if (schid != null) {
	                    		String agval1 = fd1.getschedule_start();
	                		  	String tdate=agval1;
	                			String tfirst=tdate;
	                			String tend=fd1.getschedule_end();
	                		  	// The range label uses characters 4 to 8 of start and end, so
	                		  	// starts ending 0305 and 0310 give " ( 03-05 ~ 03-10 ) "; both
	                		  	// dates need at least eight characters.
	                		  	String kdate=" ( "+tfirst.substring(4,6)+"-"+tfirst.substring(6,8)+" ~ "+tend.substring(4,6)+"-"+tend.substring(6,8)+" ) ";

	                			String p=fd1.getschedule_subject()+" "+fd1.getschedule_contents()+" "+kdate;
		            			// A null subject or null contents joins into the text as the word
		            			// null, which replaceAll removes; it also removes that word
		            			// wherever it appears in real text.
		            			schid.setText(p.replaceAll("null", ""));
	                		}
	                		
	                    	if (gubimg != null) {
	                    		Bitmap bm1 = BitmapFactory.decodeResource(getResources(), R.drawable.timetable_sc_bcl);
	                    		Bitmap bm2 = BitmapFactory.decodeResource(getResources(), R.drawable.timetable_sc_bcl);
                    			if(fd1.getgubun().equals("대학")){
                    				gubimg.setImageBitmap(bm1);
                    			}else{
                    				gubimg.setImageBitmap(bm2);
                    			}
	                		}
	                	

	                }
	                return v;

	        }
	}
	
	/**
	 * Holds one scheduledb row, columns 1 to 11, as strings in column order; listshow3 builds it
	 * from the cursor, with the contents already URL-decoded.
	 */
	class Feed{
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

		public Feed(String g_num, String gl_num, String schedule_num, String schedule_start, String schedule_end, String schedule_subject, String schedule_contents, String schedule_alarm, String schedule_whether, String modify_date, String gubun) {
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

		public String getg_num(){
			return g_num;
		}

		public String getgl_num(){
			return gl_num;
		}
		
		public String getschedule_num(){
			return schedule_num;
		}

		public String getschedule_start(){
			return schedule_start;
		}
		
		public String getschedule_end(){
			return schedule_end;
		}

		public String getschedule_subject(){
			return schedule_subject;
		}

		public String getschedule_contents(){
			return schedule_contents;
		}

		public String getschedule_alarm(){
			return schedule_alarm;
		}

		public String getschedule_whether(){
			return schedule_whether;
		}
		
		public String getmodify_date(){
			return modify_date;
		}	
		
		public String getgubun(){
			return gubun;
		}	
		
		public void setg_num(String g_num){
			this.g_num = g_num;
		}	

		public void setgl_num(String gl_num){
			this.gl_num = gl_num;
		}	
		
		public void setschedule_num(String schedule_num){
			this.schedule_num = schedule_num;
		}
		
		public void setschedule_start(String schedule_start){
			this.schedule_start = schedule_start;
		}

		public void setschedule_end(String schedule_end){
			this.schedule_end = schedule_end;
		}

		public void setschedule_subject(String schedule_subject){
			this.schedule_subject = schedule_subject;
		}
		
		public void setschedule_contents(String schedule_contents){
			this.schedule_contents = schedule_contents;
		}

		public void setschedule_alarm(String schedule_alarm){
			this.schedule_alarm = schedule_alarm;
		}
		
		public void setschedule_whether(String schedule_whether){
			this.schedule_whether = schedule_whether;
		}

		public void setmodify_date(String modify_date){
			this.modify_date = modify_date;
		}	
		
		public void setgubun(String gubun){
			this.gubun = gubun;
		}	
		
	}

	/**
	 * One month group built by listshow3: the year label (empty after the first group of a year),
	 * the two-digit month, a start date, and the list of Feed rows.
	 */
	class GFeed{
		private String g_year;
		private String g_month;
		private String g_date;
		private ArrayList<Feed> sublist;

		public GFeed(String g_year, String g_month, String g_date, ArrayList<Feed> sublist) {
			this.g_year = g_year;
			this.g_month = g_month;
			this.g_date = g_date;
			this.sublist = sublist;
		}

		public String getg_year(){
			return g_year;
		}
		
		public String getg_month(){
			return g_month;
		}

		public String getg_date(){
			return g_date;
		}
		
		public ArrayList<Feed> getsublist(){
			return sublist;
		}

		public void setg_year(String g_year){
			this.g_year = g_year;
		}
		
		public void setg_month(String g_month){
			this.g_month = g_month;
		}

		public void setg_date(String g_date){
			this.g_date = g_date;
		}	
	}

	/**
	 * One calendar row: getCalendar stores the row index as text ("0" to "5") in g_sun and the
	 * seven SDay from Sunday to Saturday in g_daylist.
	 */
	class SWeek{
		private String g_sun;
		private ArrayList<SDay> g_daylist;

		public SWeek(String g_sun, ArrayList<SDay> g_daylist) {
			this.g_sun = g_sun;
			this.g_daylist = g_daylist;
		}

		public String getg_sun(){
			return g_sun;
		}
		
		public ArrayList<SDay> getg_daylist(){
			return g_daylist;
		}

		public void setg_sun(String g_sun){
			this.g_sun = g_sun;
		}
		
		public void setg_daylist(ArrayList<SDay> g_daylist){
			this.g_daylist = g_daylist;
		}
	}

	/**
	 * One grid day: year, month and day as unpadded numbers, and g_date as zero-padded yyyyMMdd,
	 * the form every SQL range above uses; g_tomonth is true only for days of the shown month.
	 */
	class SDay{
		private String g_year;
		private String g_month;
		private String g_day;
		private String g_date;
		private boolean g_tomonth;
		private boolean g_today;
		
		public SDay(String g_year, String g_month, String g_day, String g_date, boolean g_tomonth, boolean g_today) {
			this.g_year = g_year;
			this.g_month = g_month;
			this.g_day = g_day;
			this.g_date = g_date;
			this.g_tomonth = g_tomonth;
			this.g_today = g_today;
		}

		public String getg_year(){
			return g_year;
		}
		
		public String getg_month(){
			return g_month;
		}

		public String getg_day(){
			return g_day;
		}
		
		public String getg_date(){
			return g_date;
		}

		public boolean getg_tomonth(){
			return g_tomonth;
		}
		
		public boolean getg_today(){
			return g_today;
		}

		public void setg_year(String g_year){
			this.g_year = g_year;
		}
		
		public void setg_month(String g_month){
			this.g_month = g_month;
		}

		public void setg_day(String g_day){
			this.g_day = g_day;
		}

		public void setg_date(String g_date){
			this.g_date = g_date;
		}

		public void setg_tomonth(boolean g_tomonth){
			this.g_tomonth = g_tomonth;
		}
		
		public void setg_today(boolean g_today){
			this.g_today = g_today;
		}
	}
	
	/**
	 * Holds eight strings set by the constructor and read or replaced through the getters and
	 * setters.
	 */
	class SC{
		private String SC_JU="";
		private String SC_Line="";
		private String SC_Startc="";
		private String SC_Endc="";
		private String SC_Totc="";
		private String SC_Text="";
		private String SC_No="";
		private String SC_List="";

		public SC(String ju, String line, String startc, String endc, String totc, String text, String no, String list) {
			SC_JU=ju;
			SC_Line=line;
			SC_Startc=startc;
			SC_Endc=endc;
			SC_Totc=totc;
			SC_Text=text;
			SC_No=no;
			SC_List=list;
		}
		
		public String getSC_JU(){
			return SC_JU;
		}
		
		public String getSC_Line(){
			return SC_Line;
		}
		

		public String getSC_Startc(){
			return SC_Startc;
		}
		
		public String getSC_Endc(){
			return SC_Endc;
		}
		

		public String getSC_Totc(){
			return SC_Totc;
		}
		
		public String getSC_Text(){
			return SC_Text;
		}
		

		public String getSC_No(){
			return SC_No;
		}
		
		public String getSC_List(){
			return SC_List;
		}

	
		public void setSC_JU(String s1){
			 SC_JU=s1;
		}
		
		public void setSC_Line(String s1){
			 SC_Line=s1;
		}
		

		public void setSC_Startc(String s1){
			SC_Startc=s1;
		}
		
		public void setSC_Endc(String s1){
			SC_Endc=s1;
		}
		

		public void setSC_Totc(String s1){
			SC_Totc=s1;
		}
		
		public void setSC_Text(String s1){
			SC_Text=s1;
		}
		
		
		public void setSC_No(String s1){
			SC_No=s1;
		}
		
		public void setSC_List(String s1){
			SC_List=s1;
		}

	}
	
    
    /*------------------------------------------------ Expand-------------------------------------------------*/	 
    public class MyExpandableListAdapter2 extends BaseExpandableListAdapter {	//시간표
            /**
             * Context used by getConvertView to inflate views. Each group of this adapter is one
             * week of m_week and has exactly one child, the lanes of bars drawn from table B.
             */
            Context ctx;
            
                    
                    public MyExpandableListAdapter2(Context aty) {
            ctx=aty;
            
                    }
            
                    @Override
                    public Object getGroup(int groupPosition) {	//2.넘겨줄 그룹의 오브젝 리턴
                            return m_week.get(groupPosition);
                    }

                    @Override
                    public int getGroupCount() {	//1.그룹개수 넘겨줌
                            return m_week.size();
                    }

                    @Override
                    public long getGroupId(int groupPosition) {    //3.그룹ID넘겨줌
                            return groupPosition;
                    }
          
                    public int getPositionForSection(int section) {
                        return section;
                    }

                    public int getSectionForPosition(int position) {
                        // only one section, therefore return 0!
                        return 0;
                    }
          
                    /**
                     * Reuses the given view, or inflates container_res when there is none.
                     */
                    public View getConvertView(View convertView, int container_res) {
                        View vv;
                    	if (convertView != null) {
                            vv = convertView;
                        } else {
                            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            vv = inflater.inflate(container_res, null);
                        }
                    	return vv;
                    }
                    
                    public Object[] getSections() {
                        return mSections;
                    }
          
                    @SuppressLint("ClickableViewAccessibility")
			@Override
                    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                            View vv = convertView;
                         if (vv == null) {
                        	 vv = ((LayoutInflater)getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        			 .inflate(R.layout.timetable_scf_week_header, null);
                         }
                         // Returning true consumes any touch on the row that no child view takes,
                         // so taps on the row itself do not reach the list's own group handling.
                         vv.setOnTouchListener(new View.OnTouchListener(){
                 			public boolean onTouch(View v, MotionEvent event){
                 				return true;
                 			}
                 		});

                         final SWeek g_ord =m_week.get(groupPosition);
                                    
                         if (g_ord != null) {
                        	 TextView day1=(TextView)vv.findViewById(R.id.day1);
                        	 TextView day2=(TextView)vv.findViewById(R.id.day2);
                        	 TextView day3=(TextView)vv.findViewById(R.id.day3);
                        	 TextView day4=(TextView)vv.findViewById(R.id.day4);
                        	 TextView day5=(TextView)vv.findViewById(R.id.day5);
                        	 TextView day6=(TextView)vv.findViewById(R.id.day6);
                        	 TextView day7=(TextView)vv.findViewById(R.id.day7);

                        	 day1.setOnClickListener(new View.OnClickListener() {
                     			public void onClick(View v) {
                     				Chkday(groupPosition, 0);
                     			}
                     		});
                        	 day2.setOnClickListener(new View.OnClickListener() {
                      			public void onClick(View v) {
                      				Chkday(groupPosition, 1);
                      			}
                      		});
                        	 day3.setOnClickListener(new View.OnClickListener() {
                       			public void onClick(View v) {
                       				Chkday(groupPosition, 2);
                       			}
                       		});
                        	 day4.setOnClickListener(new View.OnClickListener() {
                        			public void onClick(View v) {
                        				Chkday(groupPosition, 3);
                        			}
                        		});
                          	 day5.setOnClickListener(new View.OnClickListener() {
                         			public void onClick(View v) {
                         				Chkday(groupPosition, 4);
                         			}
                         		});
                             day6.setOnClickListener(new View.OnClickListener() {
                          		public void onClick(View v) {
                          			Chkday(groupPosition, 5);
                          		}
                          	});
                            day7.setOnClickListener(new View.OnClickListener() {
                            	public void onClick(View v) {
                            		Chkday(groupPosition, 6);
                            	}
                            });
                              
                          	  // Position i of g_daylist fills the text view day(i+1); column 0 is
                          	  // Sunday and column 6 is Saturday.
                          	  for(int i=0; i<7; i++){
                          		  SDay d1=g_ord.getg_daylist().get(i);
                          		  if(i==0){
                          			  day1.setText(d1.getg_day());
                          			  if(d1.getg_tomonth()){
                          				  day1.setTextColor(Color.parseColor("#FF0000"));
                          			  }else{
                          				  day1.setTextColor(Color.parseColor("#F0C8C8"));
                          			  }
                          		  }
                          		  if(i==1){
                          			  day2.setText(d1.getg_day());
                          			  if(d1.getg_tomonth()){
                          				  day2.setTextColor(Color.parseColor("#000000"));
                          			  }else{
                          				  day2.setTextColor(Color.parseColor("#C3C3C3"));
                          			  }
                          		  }
                          		  if(i==2){
                          			  day3.setText(d1.getg_day());
                          			  if(d1.getg_tomonth()){
                          				  day3.setTextColor(Color.parseColor("#000000"));
                          			  }else{
                          				  day3.setTextColor(Color.parseColor("#C3C3C3"));
                          			  }
                          		  }
                          		  if(i==3){
                          			  day4.setText(d1.getg_day());
                          			  if(d1.getg_tomonth()){
                          				  day4.setTextColor(Color.parseColor("#000000"));
                          			  }else{
                          				  day4.setTextColor(Color.parseColor("#C3C3C3"));
                          			  }
                          		  }
                          		  if(i==4){
                          			  day5.setText(d1.getg_day());
                          			  if(d1.getg_tomonth()){
                          				  day5.setTextColor(Color.parseColor("#000000"));
                          			  }else{
                          				  day5.setTextColor(Color.parseColor("#C3C3C3"));
                          			  }
                          		  }
                          		  if(i==5){
                          			  day6.setText(d1.getg_day());
                          			  if(d1.getg_tomonth()){
                          				  day6.setTextColor(Color.parseColor("#000000"));
                          			  }else{
                          				  day6.setTextColor(Color.parseColor("#C3C3C3"));
                          			  }
                          		  }
                          		  if(i==6){
                          			  day7.setText(d1.getg_day());
                          			  if(d1.getg_tomonth()){
                          				  day7.setTextColor(Color.parseColor("#2F9AD0"));
                          			  }else{
                          				  day7.setTextColor(Color.parseColor("#C9DBDF"));
                          			  }
                          		  }
                          	  }
                         }
                         return vv;
                    }
                    
                    
                    /**
                     * One child per week: the block of lanes drawn by getChildView.
                     */
                    @Override
                    public int getChildrenCount(int groupPosition) {    //8.각 그룹의 자식 개수 넘겨줌
                            return 1;
                    }

                    @Override
                    public Object getChild(int groupPosition, int childPosition) {
                            return null;
                    }

                    @Override
                    public long getChildId(int groupPosition, int childPosition) {	//9.각 그룹에 해당 ID넘겨줌
                            return childPosition;
                    }

                    @SuppressLint({ "RtlHardcoded", "ClickableViewAccessibility" })
			@Override
                    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {	//10.각 그룹의 자식 레이아웃 불러옴
                            View vv = convertView;

                         if (vv == null) {
                            vv = ((LayoutInflater)getActivity().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                      .inflate(R.layout.timetable_scf_week_child, null);
                         }
                        vv.setOnTouchListener(new View.OnTouchListener(){
                   			public boolean onTouch(View v, MotionEvent event){
                   				return true;
                   			}
                   		});                         
                         
                        final LinearLayout pmtree2=(LinearLayout)vv.findViewById(R.id.line1);
                        final LinearLayout pmtree3=(LinearLayout)vv.findViewById(R.id.line2);
                        final LinearLayout pmtree4=(LinearLayout)vv.findViewById(R.id.line3);
                        final LinearLayout pmtree5=(LinearLayout)vv.findViewById(R.id.line4);
                        final LinearLayout pmtree6=(LinearLayout)vv.findViewById(R.id.line5);
                        
                        final LinearLayout pmtree_sun=(LinearLayout)vv.findViewById(R.id.line11);
                        final LinearLayout pmtree_mon=(LinearLayout)vv.findViewById(R.id.line12);
                        final LinearLayout pmtree_tue=(LinearLayout)vv.findViewById(R.id.line13);
                        final LinearLayout pmtree_wen=(LinearLayout)vv.findViewById(R.id.line14);
                        final LinearLayout pmtree_thu=(LinearLayout)vv.findViewById(R.id.line15);
                        final LinearLayout pmtree_fri=(LinearLayout)vv.findViewById(R.id.line16);
                        final LinearLayout pmtree_sat=(LinearLayout)vv.findViewById(R.id.line17);


                  pmtree_sun.setOnClickListener(new View.OnClickListener() {
      		  				public void onClick(View v) {
                      				Chkday(groupPosition, 0);
                      			}
                      		});
                  pmtree_mon.setOnClickListener(new View.OnClickListener() {
		  				public void onClick(View v) {
		  					Chkday(groupPosition, 1);
                  			}
                  		});
                  pmtree_tue.setOnClickListener(new View.OnClickListener() {
		  				public void onClick(View v) {
		  					Chkday(groupPosition, 2);
                  			}
                  		});
                  pmtree_wen.setOnClickListener(new View.OnClickListener() {
		  				public void onClick(View v) {
		  					Chkday(groupPosition, 3);
                  			}
                  		});
                  pmtree_thu.setOnClickListener(new View.OnClickListener() {
		  				public void onClick(View v) {
		  					Chkday(groupPosition, 4);
                  			}
                  		});
                  pmtree_fri.setOnClickListener(new View.OnClickListener() {
		  				public void onClick(View v) {
		  					Chkday(groupPosition, 5);
                  			}
                  		});
                  pmtree_sat.setOnClickListener(new View.OnClickListener() {
		  				public void onClick(View v) {
		  					Chkday(groupPosition, 6);
                  			}
                  		});
                        
                        SQLiteDatabase dbpu=getActivity().openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);//DB사용

                     	 // Creates B when it is absent, so the query below works even before
                     	 // listshow has written the table.
                     	 dbpu.execSQL("CREATE TABLE if not exists "+"B"+dtstr+" " + "(sun INTEGER PRIMARY KEY AUTOINCREMENT," + "ju TEXT,line TEXT,startc TEXT,totc TEXT,schedule_num TEXT,schedule_start TEXT,schedule_end TEXT,schedule_subject TEXT,schedule_contents TEXT,gubun TEXT)");

                    	 // List width in pixels; before the list is laid out getWidth returns 0,
                    	 // and every cell width below is then 0.
                    	 int pdis=pmlist2.getWidth();
                        
                    	 // Counter shared by all lanes of this week; it cycles from 1 to 15 to
                    	 // pick one of fifteen backgrounds for each bar, in drawing order.
                    	 int lc=0;
                        for(int i=0; i < 5; i++){
                        	LinearLayout pmtree1=null;
                        	
                        	switch(i){
                        		case 0: pmtree1=pmtree2; break;
                        		case 1: pmtree1=pmtree3; break;
                        		case 2: pmtree1=pmtree4; break;
                        		case 3: pmtree1=pmtree5; break;
                        		case 4: pmtree1=pmtree6; break;
                        	}
                        	// A recycled child view still holds the bars of its previous week, so
                        	// each lane is emptied first.
                        	pmtree1.removeAllViews();
                        	
                        	
                        // Rows for this week and lane, sorted by start date; yyyyMMdd text sorts
                        // in date order.
                        Cursor cursor2 = dbpu.rawQuery("select * from B"+dtstr+" where ju='"+Integer.toString(groupPosition)+"' and line='"+Integer.toString(i)+"' order by schedule_start asc", null);
                        cursor2.moveToFirst();

                        
                        if(cursor2.getCount()>0){
                        	// gst is the first column this lane has not yet covered.
                        	int gst=0;
                        	
                            
                            for(int j1=0; j1 < cursor2.getCount(); j1++){

                            	String string11 = cursor2.getString(3);			//시작열
                                String string22 = cursor2.getString(4);			//셀갯수
                                int j=Integer.parseInt(string11);
                                int k=Integer.parseInt(string22);
                            	
                            		// 앞쪽 빈 칸 채우기
                            		if(gst!=j){
                            			// Adds a white spacer from gst up to the bar's start
                            			// column. Example: a width of 1078 gives 154 per column,
                            			// so a bar at startc 2 with totc 3 on an empty lane gets a
                            			// 308-pixel spacer and a 462-pixel bar, and gst becomes 5.
                            			LinearLayout.LayoutParams textViewDetailParams = new LinearLayout.LayoutParams(
                            					pdis/7 * (j-gst),
                                                LinearLayout.LayoutParams.MATCH_PARENT);
                            			LinearLayout SC1 = new LinearLayout(getActivity().getBaseContext());
                            			SC1.setOrientation(LinearLayout.VERTICAL);
                                        SC1.setBackgroundColor(0xffffffff);
                                		SC1.setLayoutParams(textViewDetailParams);
                                        		
                                        pmtree1.addView(SC1);
                            		}
                                    gst=(j+k);
                                    

                                    lc=lc+1;
                                	// After 15 the counter wraps back to 1.
                                	if(lc>15){
                                        lc=1;
                                	}

                                	LinearLayout.LayoutParams textViewDetailParams = new LinearLayout.LayoutParams(
                                			LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                                    TextView tx1=new TextView(getActivity().getBaseContext());
                                	tx1.setLayoutParams(textViewDetailParams);
                                	tx1.setGravity(Gravity.LEFT);

                                	String nl="";
                                	// Column 8 of B is schedule_subject, which for an overflow row
                                	// holds the " +N" text.
                                	nl=cursor2.getString(8);
                                	tx1.setText(nl);
                                	
                                	switch(lc){
                       					case 1: tx1.setTextColor(0xff9B2D2A); break;
                    					case 2: tx1.setTextColor(0xff498113); break;
                    					case 3: tx1.setTextColor(0xff2D4D91); break;
                    					case 4: tx1.setTextColor(0xffA15329); break;
                    					case 5: tx1.setTextColor(0xff3D853D); break;
                    					case 6: tx1.setTextColor(0xff5046A4); break;
                    					case 7: tx1.setTextColor(0xffC0943A); break;
                    					case 8: tx1.setTextColor(0xff1C7958); break;
                    					case 9: tx1.setTextColor(0xff583881); break;
                    					case 10: tx1.setTextColor(0xffB8A334); break;
                    					case 11: tx1.setTextColor(0xff2B939D); break;
                    					case 12: tx1.setTextColor(0xff8F469A); break;
                    					case 13: tx1.setTextColor(0xff839F2B); break;
                    					case 14: tx1.setTextColor(0xff2B658B); break;
                    					case 15: tx1.setTextColor(0xff6F6F6F); break;
                    					default: break;
                	                }
                                	tx1.setTextColor(0xff141414);
                                    tx1.setTextSize(10);
                                    tx1.setSingleLine(true);

	                                    // The bar is k columns wide, with 2-pixel margins on every
	                                    // side.
	                                    LinearLayout.LayoutParams textViewDetailParams2 = new LinearLayout.LayoutParams(
	                        							pdis/7 * k, LinearLayout.LayoutParams.MATCH_PARENT);

	     	                           textViewDetailParams2.setMargins(2,2,2,2);
	                                    
	    	                            LinearLayout SC2 = new LinearLayout(getActivity().getBaseContext());
	    	                            SC2.setOrientation(LinearLayout.VERTICAL);
	    	                            SC2.setBackgroundColor(0xff000000);
	    	                    		SC2.setLayoutParams(textViewDetailParams2);
	    	                            
	    	                            // The drawable chosen by lc replaces the background color
	    	                            // set just above.
	    	                            switch(lc){
	                         					case 1: SC2.setBackgroundDrawable(getResources().getDrawable(R.drawable.time1)); break;
	                        					case 2: SC2.setBackgroundDrawable(getResources().getDrawable(R.drawable.time2)); break;
	                        					case 3: SC2.setBackgroundDrawable(getResources().getDrawable(R.drawable.time3)); break;
	                        					case 4: SC2.setBackgroundDrawable(getResources().getDrawable(R.drawable.time4)); break;
	                        					case 5: SC2.setBackgroundDrawable(getResources().getDrawable(R.drawable.time5)); break;
	                        					case 6: SC2.setBackgroundDrawable(getResources().getDrawable(R.drawable.time6)); break;
	                        					case 7: SC2.setBackgroundDrawable(getResources().getDrawable(R.drawable.time7)); break;
	                        					case 8: SC2.setBackgroundDrawable(getResources().getDrawable(R.drawable.time8)); break;
	                        					case 9: SC2.setBackgroundDrawable(getResources().getDrawable(R.drawable.time9)); break;
	                        					case 10: SC2.setBackgroundDrawable(getResources().getDrawable(R.drawable.time10)); break;
	                        					case 11: SC2.setBackgroundDrawable(getResources().getDrawable(R.drawable.time11)); break;
	                        					case 12: SC2.setBackgroundDrawable(getResources().getDrawable(R.drawable.time12)); break;
	                        					case 13: SC2.setBackgroundDrawable(getResources().getDrawable(R.drawable.time13)); break;
	                        					case 14: SC2.setBackgroundDrawable(getResources().getDrawable(R.drawable.time14)); break;
	                        					case 15: SC2.setBackgroundDrawable(getResources().getDrawable(R.drawable.time15)); break;
	                        					default: break;
		                                }
                                        SC2.addView(tx1);

                                        pmtree1.addView(SC2);

                                        cursor2.moveToNext();	//커서를 다음으로 이동합니다.
                         }
                        }else{

                        	// An empty lane gets one blank full-width cell holding a single space,
                        	// so the lane keeps the height of one line of text.
                        	LinearLayout.LayoutParams textViewDetailParams = new LinearLayout.LayoutParams(
                        			LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
                            TextView tx1=new TextView(getActivity().getBaseContext());
                        	tx1.setLayoutParams(textViewDetailParams);
                        	tx1.setGravity(Gravity.LEFT);
                        	
                        	String nl="";
                        	nl=" ";
                        	tx1.setText(nl);
                        	tx1.setTextSize(10);
                            tx1.setSingleLine(true);

                            LinearLayout.LayoutParams textViewDetailParams2 = new LinearLayout.LayoutParams(
                						pdis, LinearLayout.LayoutParams.MATCH_PARENT);
                            
	    	                    LinearLayout SC2 = new LinearLayout(getActivity().getBaseContext());
	    	                    SC2.setOrientation(LinearLayout.VERTICAL);
	    	                    SC2.setBackgroundColor(0xffffffff);
	    	            		SC2.setLayoutParams(textViewDetailParams2);
	    	                            
                                SC2.addView(tx1);

                                pmtree1.addView(SC2);
                        }
 
                            cursor2.close();
                            
                        }
                        

                        
                        dbpu.close();
                          

                            return vv;
                    }
                    
                    @Override
                    public boolean isChildSelectable(int groupPosition, int childPosition) {
                            return true;
                               
                    }

                    @Override
                    public boolean hasStableIds() {
                            return true;
                    }
      
            }
    
}
