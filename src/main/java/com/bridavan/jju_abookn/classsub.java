/*
 * Shows a list of subjects read from the table roll_book_subject in the local SQLite database
 * xid_menu. On every resume it loads the stored login row and the time option into static fields
 * of Xidstory_main, reads the mode string gubun from the intent, and calls listshow. listshow
 * builds one Feed per group or per row, chooses the layout by the mode, hands the list to
 * FeedAdapter, and then scrolls to the first entry for today's weekday through a delayed Handler
 * message. A local broadcast whose gubun extra is "change" rebuilds the list. Tapping a row starts
 * another activity, chosen from gubun and Xidstory_main.studentgubun.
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

public class classsub extends Activity implements  View.OnTouchListener{

	/**
	 * Rebuilt from scratch by each listshow call; the adapter and the click listener both read
	 * rows from it by position.
	 */
	static ArrayList<Feed> m_orders;
	static FeedAdapter m_adapter;
	/**
	 * Mode taken from the launching intent's "gubun" extra. It selects the query branch in
	 * listshow and the target activity in onItemClick. Being static, it keeps its last value when
	 * a later intent carries no extras.
	 */
	static String gubun;
	static Button backbutton;
	static ListView mylistview;
	SQLiteDatabase db;
	Handler handler;
	/**
	 * Position to scroll to, written by listshow just before it posts the Handler message that
	 * reads it. It is -1 when no entry matches today's weekday.
	 */
	static int ppos;
	/**
	 * One shared Toast, so repeated calls replace the visible text instead of queueing new toasts.
	 */
	static Toast toast;
	/**
	 * Scratch arrays that listshow refills for every Feed. A new array is allocated each time, so
	 * each Feed keeps the array it was given.
	 */
	static String[] sclasslist;
	static String[] stimelist;
 	 /**
 	  * Creates the Toast on first use and only updates its text afterwards, then shows it.
 	  */
 	 public void toastshow(String chan)
	   {
		 if(toast==null)
		 {
		 toast=Toast.makeText(classsub.this, chan, Toast.LENGTH_SHORT);	
		 }
		 else
		 {
			 toast.setText(chan);
		 }
		 toast.show();
	   }
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.classsub);
	        
	        // From API 29 onward, pads the root view by the system-bar insets so content stays
	        // clear of the status and navigation bars. The insets are returned unconsumed for
	        // child views.
	        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){ ViewCompat.setOnApplyWindowInsetsListener  (findViewById(R.id.main),(v,   windowInsets)-> {Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets(); v.setPadding(insets.left, insets.top,  insets.right, insets.bottom);  return windowInsets;});  }
	        
	        mylistview = (ListView)findViewById(R.id.mlist); 
	        mylistview.setOnItemClickListener(itemClickListener);

	        
	        // Scrolls the list to ppos. listshow sends the message with a 50 ms delay after
	        // setting the adapter, so the ListView has the new adapter before setSelection runs.
	        handler=new Handler(){
	    		public void handleMessage(Message msg) {
	    			
	    			mylistview.setSelection(ppos);
	    		}
	    	};
	        
	    	IntentFilter mFilter2;

	    	mFilter2 = new IntentFilter("com.bridavan.jju_abookn.classsub");
	    	// The receiver is registered only on API 26 and above, as not exported. onDestroy
	    	// applies the same version check, so it unregisters exactly when a registration was
	    	// made.
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { registerReceiver(XidCallReceiver,mFilter2,Context.RECEIVER_NOT_EXPORTED);}
	    }
	    @Override
	    protected void onDestroy() {
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { unregisterReceiver(XidCallReceiver);}
	    	super.onDestroy();
	    }
	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        // Inflate the menu; this adds items to the action bar if it is present.
	    	getMenuInflater().inflate(R.menu.main, menu);
	        return true;
 	    }

	    
	    /**
	     * Refreshes the list only for the extra value "change". The local gubun shadows the static
	     * field, so a broadcast never changes the list mode.
	     */
	    private BroadcastReceiver XidCallReceiver = new BroadcastReceiver(){
			public void onReceive(Context context, Intent intent) {
					
				String gubun=intent.getStringExtra("gubun");
			
			
				if("change".equals(gubun)){
						listshow();
				}
				
			}
		};

		@Override
	    public void onBackPressed() {
		   
		    	// finish follows super.onBackPressed, so the activity closes even if the default
		    	// handling does not finish it.
		    	super.onBackPressed();
		    	finish();
		   
	    }

		
	    @Override 
		 public void onResume() { // onCreate once, onResume every time
	    	super.onResume();
	    	
	    	// This local db shadows the field db that listshow uses; both open the same xid_menu
	    	// file.
	    	SQLiteDatabase db= openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
			
			Cursor cursor=db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2",null);
	    	cursor.moveToFirst();
	    	// Only the first row of xid_log2 is used. With no rows, the Xidstory_main values keep
	    	// whatever they held before.
	    	if(cursor.getCount()>0){ Xidstory_main.xidid=cursor.getString(0); Xidstory_main.xidpass=cursor.getString(1);Xidstory_main.xidname=cursor.getString(2); Xidstory_main.did=cursor.getString(3);
	    	// A non-numeric or null xid_sgubun value is caught here and leaves studentgubun
	    	// unchanged.
	    	try{ Xidstory_main.studentgubun=Integer.parseInt(cursor.getString(5));} catch(Exception e){ e.printStackTrace(); } }
	    	cursor.close();
	    	
	    	
			String soption;
			// The option table is created on demand, so the query below works on a fresh database.
			db.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
		 	cursor=db.rawQuery("select * from xidoption where optname='time'", null);
			cursor.moveToFirst();
			// With select *, column 2 is optvalue. When the time option is missing, the default
			// 'ptime' is stored so later resumes find it.
			if(cursor.getCount()>0){ soption=cursor.getString(2); }
			else{ db.execSQL("insert into xidoption(optname,optvalue) values('time','ptime');"); soption="ptime";}
		
			cursor.close();
			db.close();
			// totclass becomes 1 for any stored value other than "ptime". listshow needs totclass
			// == 1 for the lecture-only grouping of mode "99".
			if(soption.equals("ptime")){ Xidstory_main.totclass=0; }
			else{ Xidstory_main.totclass=1; }
			
	    	
	    	Bundle rnBundle=this.getIntent().getExtras();
    		   	     // listshow dereferences gubun, so it must already be set, either from these
    		   	     // extras or left over from an earlier launch.
    		   	     if (rnBundle != null) { gubun=rnBundle.getString("gubun");}
			listshow();
		    
		        }
		       
	    
	    
	    
	    /**
	     * Picks one of three layouts of the data: mode "33" groups by smdcode, mode "99" (when
	     * totclass is 1 and studentgubun is 2) groups by sdcode, and every other case gives one
	     * entry per row. In every branch each iteration adds exactly one Feed, so the loop index i
	     * equals the Feed's list position, which is why tcount can be used directly as the scroll
	     * target.
	     */
	    public void listshow(){
	    	
            m_orders = new ArrayList<Feed>(1);
            m_orders.clear();
            
            //Day of Week
            int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)-1;
            
            String gcode="";
            String wtemp="0";
            String className="";
            // Index of the first entry for today, or -1 if none matches. The tcount == -1 check
            // keeps the earliest match.
            int tcount=-1;
            if(gubun.equals("33")){
            	Log.e("33", "ff23333333333333333333333333333333");
                Cursor cursor;
             	db= openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE,null);
             	
             	 
             	     // One result row per smdcode group, ordered by date and start time, so the
             	     // groups appear in schedule order.
             	     cursor = db.rawQuery("select smdcode,count(*) from roll_book_subject where sgubun="+"'"+"rollbook"+"'"+" group by smdcode "+" order by sstartdate,sstarttime", null);
             	     cursor.moveToFirst();
             	     for (int i = 0; i < cursor.getCount(); i++) {
             	    	
             	    	 // Fetches every row of the current group in the same order, so the
             	    	 // group's first row supplies the entry's header values.
             	    	 Cursor   cursor2 = db.rawQuery("select scode,sname,sweek ,sstarttime,sendtime,sclass from roll_book_subject where sgubun="+"'"+"rollbook"+"'"+" and smdcode="+"'"+cursor.getString(0)+"'"+" order by sstartdate,sstarttime", null);
             	    	 cursor2.moveToFirst();
             	    	
             	    
             			 
             			Feed mFeed;
             		        if(cursor2.getCount()==1){
             		        	
             		        // Start and end times must be strings of at least four characters in
             		        // HHmm form. For example, "0930" becomes "09:30"; a shorter string
             		        // throws StringIndexOutOfBoundsException.
             		        String starttime=cursor2.getString(3).substring(0,2)+":"+cursor2.getString(3).substring(2,4);
             		        String endtime=cursor2.getString(4).substring(0,2)+":"+cursor2.getString(4).substring(2,4);
             		       
             		  
             		   			  
             		        // The comparison is against the literal 0, so in this mode a match
             		        // happens only on Sunday (today 0), and then the first group, i = 0,
             		        // is chosen.
             		        if(Integer.parseInt("0")==today&&tcount==-1)
             		       	 {
             			       	tcount=i;
             		       	 }
             		        
             		        // A single-row group becomes a plain entry of type "1" with one code
             		        // and one "HH:mm ~ HH:mm" range. The same code array serves as both
             		        // classids and clist.
             		        stimelist=new String[1]; stimelist[0]=starttime+" ~ "+endtime;  sclasslist=new String[1]; sclasslist[0]=cursor2.getString(0);
             		        if(!className.equals(cursor2.getString(0))){className=cursor2.getString(0);  }
             		       	mFeed=new Feed(cursor2.getString(0),cursor2.getString(1),"","",cursor2.getString(5),"1",sclasslist,0,"0",sclasslist,stimelist);
             		     
             		        m_orders.add(mFeed);
             		        }
             		        else{
             		        	
             		        	  // For a group with several rows, the header values come from the
             		        	  // first row, and the loop below collects the code and time range
             		        	  // of every row.
             		        	  String scode=cursor2.getString(0);
             		        	  String sname=cursor2.getString(1);
             		        	  String starttime=cursor2.getString(3).substring(0,2)+":"+cursor2.getString(3).substring(2,4);
             		        	  String endtime=cursor2.getString(4).substring(0,2)+":"+cursor2.getString(4).substring(2,4);
             		        	  String sclass=cursor2.getString(5);
             		        	  if(Integer.parseInt("0")==today&&tcount==-1)
                  		       	 {
                  			       	tcount=i;
                  		       	 }
             		        	  
             		        	   sclasslist=new String[cursor2.getCount()];
             		        	   stimelist=new String[cursor2.getCount()];
             			   		   
             			   		   // Walks the whole group in order. For example, rows 0900-1000
             			   		   // and 1300-1400 give stimelist ["09:00 ~ 10:00", "13:00 ~
             			   		   // 14:00"].
             			   		   for(int kk=0;kk<cursor2.getCount();kk++){
             			   		  endtime=cursor2.getString(4).substring(0,2)+":"+cursor2.getString(4).substring(2,4);
             			   		   
             			    		starttime=cursor2.getString(3).substring(0,2)+":"+cursor2.getString(3).substring(2,4);
              		        	endtime=cursor2.getString(4).substring(0,2)+":"+cursor2.getString(4).substring(2,4);
             			   		   
             			   		   sclasslist[kk]=cursor2.getString(0);
              		        	   stimelist[kk]=starttime+" ~ "+endtime;
              		        	  cursor2.moveToNext();
             			   		   }
             			   		   if(!className.equals(scode)){	className=scode;	}
             			   	
             			   		   // Type "2" makes the adapter use the master layout. windex "0"
             			   		   // means the row is tinted as today only on Sundays.
             			   		   mFeed=new Feed(scode,sname,"",  "",sclass,"2",sclasslist,0,"0",sclasslist,stimelist); 
             		     
             		        m_orders.add(mFeed);
             		        }
             	             
             		     cursor2.close();   
             		     cursor.moveToNext();
             	    	
             	     }
             	     
             	    cursor.close();
             	    db.close();
             	 
            	
            }
            else if(Xidstory_main.totclass==1&&Xidstory_main.studentgubun==2&&gubun.equals("99"))//강의만
            {
            	Cursor cursor;
             	db= openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE,null);
             	
             	 
             	     // One result row per sdcode, ordered by weekday and start time.
             	     cursor = db.rawQuery("select sdcode,count(*) from roll_book_subject where sgubun="+"'"+"rollbook"+"'"+" group by sdcode "+" order by sweek,sstarttime", null);
             	     cursor.moveToFirst();
             	     for (int i = 0; i < cursor.getCount(); i++) {
             	    	
             	    	 Cursor   cursor2 = db.rawQuery("select scode,sname,sweek ,sstarttime,sendtime,sclass from roll_book_subject where sgubun="+"'"+"rollbook"+"'"+" and sdcode="+"'"+cursor.getString(0)+"'"+" order by sweek,sstarttime", null);
             	    	 cursor2.moveToFirst();
             	    	
             	    
             			 
             			Feed mFeed;
             		        if(cursor2.getCount()==1){
             		        // sweek must be numeric, because Integer.parseInt below throws
             		        // NumberFormatException otherwise.
             		        String widx=cursor2.getString(2);
             		        String starttime=cursor2.getString(3).substring(0,2)+":"+cursor2.getString(3).substring(2,4);
             		        String endtime=cursor2.getString(4).substring(0,2)+":"+cursor2.getString(4).substring(2,4);
             		       
             		       if(Integer.parseInt(widx)==today&&tcount==-1)
             		       	tcount=i;
             		  
             		        // Maps weekday codes "1" to "7" to their label resources; any other
             		        // value leaves the label empty.
             		        wtemp="";if(widx.equals("1")){ wtemp=getText(R.string.sub3_string1).toString();} if(widx.equals("2")){ wtemp=getText(R.string.sub3_string2).toString();}	if(widx.equals("3")){ wtemp=getText(R.string.sub3_string3).toString();}
             			   		   if(widx.equals("4")){ wtemp=getText(R.string.sub3_string4).toString();}	if(widx.equals("5")){ wtemp=getText(R.string.sub3_string5).toString();}if(widx.equals("6")){ wtemp=getText(R.string.sub3_string6).toString();}
             			   		   if(widx.equals("7")){ wtemp=getText(R.string.sub3_string7).toString();}
             		        sclasslist=new String[1]; sclasslist[0]=cursor2.getString(0);
             		        if(!className.equals(cursor2.getString(0))){className=cursor2.getString(0);  }
             		       	// The time text is wrapped in parentheses, and clist and tlist are
             		       	// null in this mode. onItemClick reads clist only for mode "33", which
             		       	// uses a different branch.
             		       	mFeed=new Feed(cursor2.getString(0),cursor2.getString(1),wtemp,"("+starttime+" ~ "+endtime+")",cursor2.getString(5),"1",sclasslist,0,widx,null,null); 
             		     
             		        m_orders.add(mFeed);
             		        }
             		        else{
             		        	
             		        	  String scode=cursor2.getString(0);
             		        	  String sname=cursor2.getString(1);
             		        	   String widx=cursor2.getString(2);
             		        	  String starttime=cursor2.getString(3).substring(0,2)+":"+cursor2.getString(3).substring(2,4);
             		        	  String endtime=cursor2.getString(4).substring(0,2)+":"+cursor2.getString(4).substring(2,4);
             		        	  String sclass=cursor2.getString(5);
             		        	  
             		        	 if(Integer.parseInt(widx)==today&&tcount==-1)
             			       	tcount=i;
             			   		   wtemp="";if(widx.equals("1")){ wtemp=getText(R.string.sub3_string1).toString();} if(widx.equals("2")){ wtemp=getText(R.string.sub3_string2).toString();}	if(widx.equals("3")){ wtemp=getText(R.string.sub3_string3).toString();}
             			   		   if(widx.equals("4")){ wtemp=getText(R.string.sub3_string4).toString();}	if(widx.equals("5")){ wtemp=getText(R.string.sub3_string5).toString();}if(widx.equals("6")){ wtemp=getText(R.string.sub3_string6).toString();}
             			   		   if(widx.equals("7")){ wtemp=getText(R.string.sub3_string7).toString();}
             			   		   sclasslist=new String[cursor2.getCount()];
             			   		   // Only endtime is refreshed per row, so the header spans from
             			   		   // the first row's start to the last row's end. For example,
             			   		   // rows 0900-0950 and 1000-1050 show "(09:00 ~ 10:50)".
             			   		   for(int kk=0;kk<cursor2.getCount();kk++){
             			   		   endtime=cursor2.getString(4).substring(0,2)+":"+cursor2.getString(4).substring(2,4);
             			   		   sclasslist[kk]=cursor2.getString(0);
             			   		   cursor2.moveToNext();
             			   		   }
             			   		   if(!className.equals(scode)){	className=scode;	}
             			   		   mFeed=new Feed(scode,sname,wtemp,"("+starttime+" ~ "+endtime+")",sclass,"2",sclasslist,0,widx,null,null); 
             		     
             		        m_orders.add(mFeed);
             		        }
             	             
             		     cursor2.close();   
             		     cursor.moveToNext();
             	    	
             	     }
             	     
             	    cursor.close();
             	    db.close();
             	    
            }
            else{//강의/개인일정
            	
            	Cursor cursor;
             	db= openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE,null);
             	
             	     // All rows in one query, one entry each, ordered by weekday and start time.
             	     // sdcode is fetched only to detect group changes.
             	     cursor = db.rawQuery("select scode,sname,sweek ,sstarttime,sendtime,sclass,sdcode from roll_book_subject where sgubun="+"'"+"rollbook"+"'"+" order by sweek,sstarttime", null);
             	     cursor.moveToFirst();
             	     
             	     // group index, advanced whenever sdcode changes (alternates row background)
             	     int tcount2=0;
             	     for (int i = 0; i < cursor.getCount(); i++) {
             	    	
             			 
             			Feed mFeed;
             	       
             		        String widx=cursor.getString(2);
             		        String starttime=cursor.getString(3).substring(0,2)+":"+cursor.getString(3).substring(2,4);
             		        String endtime=cursor.getString(4).substring(0,2)+":"+cursor.getString(4).substring(2,4);
             		       
             		       // Because rows are sorted by weekday, the first row whose sweek equals
             		       // today is the earliest entry for today.
             		       if(Integer.parseInt(widx)==today&&tcount==-1)
             		    	 {
             		    	   tcount=i;
             		    	 }
             		        
             		        wtemp="";if(widx.equals("1")){ wtemp=getText(R.string.sub3_string1).toString();} if(widx.equals("2")){ wtemp=getText(R.string.sub3_string2).toString();}	if(widx.equals("3")){ wtemp=getText(R.string.sub3_string3).toString();}
             			   		   if(widx.equals("4")){ wtemp=getText(R.string.sub3_string4).toString();}	if(widx.equals("5")){ wtemp=getText(R.string.sub3_string5).toString();}if(widx.equals("6")){ wtemp=getText(R.string.sub3_string6).toString();}
             			   		   if(widx.equals("7")){ wtemp=getText(R.string.sub3_string7).toString();}
             		        sclasslist=new String[1]; sclasslist[0]=cursor.getString(0);
             		       gcode=cursor.getString(6);
             		       // className starts empty, so the first row always bumps the counter to
             		       // 1. For example, sdcodes A, A, B give counts 1, 1, 2, and the adapter
             		       // alternates backgrounds on the parity of these counts.
             		       if(!className.equals(gcode)){className=gcode;  tcount2++; }
             		       
             		       	mFeed=new Feed(cursor.getString(0),cursor.getString(1),wtemp,"("+starttime+" ~ "+endtime+")",cursor.getString(5),"1",sclasslist,tcount2,widx,null,null); 
             		     
             		        m_orders.add(mFeed);
             		        
             	             
             		      
             		     cursor.moveToNext();
             	    	
             	     }
             	     
             	    cursor.close();
             	    db.close();
             	 
            	
            }
      
           
              	    
       		
            // A new adapter is built on every refresh. getView inflates its own layout per row
            // type, so the layout passed here only satisfies the ArrayAdapter constructor.
            m_adapter = new FeedAdapter(getApplicationContext(),
                    R.layout.csubitem, m_orders);
            mylistview.setDividerHeight(1);
            mylistview.setAdapter(m_adapter);
            m_adapter.notifyDataSetChanged();
            ppos=tcount;
            // ppos is assigned before the message is sent, because the Handler reads it when the
            // message is delivered.
            handler.sendEmptyMessageDelayed(0,50); 
          

	    }

		
		 /**
		  * One list entry. gubun selects the row layout ("1" plain, "2" master, anything else
		  * detail), count drives the background parity, and windex is compared with today's 0..6
		  * index. classids, clist and tlist are passed on as intent extras when the entry is
		  * tapped.
		  */
		 class Feed{
         	private String classid;
         	private String classname;//강좌이름
         	private String wday;//요일
         	private String stime;//시간
         	private String sclass;//강의실
         	private String gubun;
         	private String[] classids;
         	/**
         	 * Group counter from listshow; only its parity is used, to alternate the row
         	 * background.
         	 */
         	private int count;
         	/**
         	 * Weekday code kept as a string. getView compares it with Integer.toString(today), so
         	 * "0" means Sunday.
         	 */
         	private String windex;
         	private String[] clist;
         	private String[] tlist;
         	
         	public Feed(String classid, String classname,String wday,String stime,String sclass,String gubun,String[] classids,int count,String windex,String[] clist,String[] tlist)
                {
         		super();   this.classid=classid; this.classname=classname; this.wday=wday;  this.stime=stime;this.sclass=sclass; this.gubun=gubun;this.classids=classids;this.count=count;this.windex=windex;this.clist=clist;
         		this.tlist=tlist;
                }
                
                public String getclassid(){ return classid; }
                public String getclassname(){ return classname; }
                public String getwday(){ return wday; }
                public String getstime(){ return stime; }
                public String getsclass(){ return sclass; }
                public String getgubun(){ return gubun; }
                public String[] getclassids(){ return classids; }
                public int getcount(){ return count; }
                public String getwindex(){ return windex; }
                public String[] getclist(){ return clist; }
                public String[] gettlist(){ return tlist; }
             
                
                public void setclassid(String classid){  this.classid=classid;}
                public void setclassname(String classname){  this.classname=classname;}
                public void setwday(String wday){  this.wday=wday;}
                public void setstime(String stime){  this.stime=stime;}
                public void setsclass(String sclass){  this.sclass=sclass;}
                public void setgubun(String gubun){  this.gubun=gubun;}
                public void setclassids(String[] classids){  this.classids=classids;}
                public void setcount(int count){  this.count=count;}
                public void setwindex(String windex){  this.windex=windex;}
                public void setclist(String[] clist){  this.clist=clist;}
                public void settlist(String[] tlist){  this.tlist=tlist;}
         
          }
		
		
		


		 @Override
		 public boolean onTouch(View v, MotionEvent event) {
		  // Returning false leaves the touch event unconsumed, so normal view handling continues.
		  return false;
		 }
		
		 private AdapterView.OnItemClickListener itemClickListener  = new AdapterView.OnItemClickListener() {

		        @Override
		        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
		                long arg3) {
		            
		            // Guards against taps arriving before listshow has created the adapter.
		            if (m_adapter == null)
		                return;
		            
		            Feed mfeed = m_adapter.getItem(position);
		           Intent intent=null;
	
		           // Users whose studentgubun is anything but 0 or 2 get the shorter extras. For
		           // mode "3", the activity opened depends on which group the user falls in:
		           // sangse for this group, sub3 for the other.
		           if(Xidstory_main.studentgubun!=0&&Xidstory_main.studentgubun!=2)
		            {
			            if(gubun.equals("1"))  //강의
			            {
				            intent = new Intent(getApplicationContext(),sub1.class);
				            intent.putExtra("gubun",gubun);
			            }
			            else if(gubun.equals("2"))  //강의개인
			            {
			            	 intent = new Intent(getApplicationContext(),sub2.class);
			            	 intent.putExtra("gubun",gubun);
			            }
			            
			            else if(gubun.equals("3"))  //개인
			            {  
			            	intent = new Intent(getApplicationContext(),sangse.class);
				            intent.putExtra("gubun","indi");
				            intent.putExtra("roomno","0");
				            intent.putExtra("uid",Xidstory_main.xidid);
				            intent.putExtra("uname",Xidstory_main.xidname);
			            }
			            else if(gubun.equals("33"))  //강의/개인
			            {
			            	// Only mode "33" builds entries with clist and tlist filled, so this
			            	// is the only branch that sends them as the sclass and stime extras.
			            	intent = new Intent(getApplicationContext(),sangsenew.class);
				            intent.putExtra("gubun","indi");
				            intent.putExtra("roomno","0");
				            intent.putExtra("uid",Xidstory_main.xidid);
				            intent.putExtra("uname",Xidstory_main.xidname);
				            intent.putExtra("sclass",mfeed.getclist()); 
	            			intent.putExtra("stime",mfeed.gettlist());
	            			Log.e("shinte",mfeed.getclassids().toString());
			            }
			             
		            }
		           else
		            {
		            	// Modes without a branch here, such as "33" or "99", leave intent null.
		            	// For example, with studentgubun 2 and mode "99", a tap does nothing.
		            	if(gubun.equals("1"))  //강의
			            {
				            intent = new Intent(getApplicationContext(),sub1.class);
				            intent.putExtra("gubun",gubun);
				            intent.putExtra("cgubun", mfeed.getgubun());//구분
	            		    intent.putExtra("classids", mfeed.getclassids());
	            			intent.putExtra("timet",mfeed.getstime());
			            }
			            else if(gubun.equals("2"))  //강의개인
			            {
			            	 intent = new Intent(getApplicationContext(),sub2.class);
			            	 intent.putExtra("gubun",gubun);
			            	 intent.putExtra("cgubun", mfeed.getgubun());//구분
	            		     intent.putExtra("classids", mfeed.getclassids());
	            			intent.putExtra("timet",mfeed.getstime());
			            }
		            	else if(gubun.equals("3"))  //강의/개인
			            {
			            	 intent = new Intent(getApplicationContext(),sub3.class);
			            	 intent.putExtra("gubun",gubun);
			            	 intent.putExtra("cgubun", mfeed.getgubun());//구분
	            		     intent.putExtra("classids", mfeed.getclassids());
	            			intent.putExtra("timet",mfeed.getstime());
			            }
			            
		            }
		          
		          
		           // Stops here when no branch matched. Otherwise every target receives the tapped
		           // entry's classid and classname.
		           if(intent==null) return;
		           intent.putExtra("classid", mfeed.getclassid());
		           intent.putExtra("classname", mfeed.getclassname());
		               
		            startActivity(intent);
		          	
		     
		    		        	
		        }
		    };
		    
		 
			/**
			 * Renders Feed rows from the same list that listshow filled, using one of three
			 * layouts depending on each entry's gubun.
			 */
			private class FeedAdapter extends ArrayAdapter<Feed> {

		        private ArrayList<Feed> items;

		        public FeedAdapter(Context context, int textViewResourceId,ArrayList<Feed> items) {
		            super(context, textViewResourceId, items);
		            this.items = items;
		            
		        }

		        
		        @Override
		        public View getView(int position, View convertView, ViewGroup parent) {
		            View v = convertView;
		          
		            Feed feed = items.get(position);
		            // A recycled view is reused only when its tag matches this row's type, because
		            // the three layouts differ. For example, a recycled master view shown for a
		            // type "1" row is inflated again.
		            if (v==null || !feed.getgubun().equals(v.getTag())) {
		            	
		                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		              
		                if(feed.getgubun().equals("1")){ v = vi.inflate(R.layout.csubitem, null); }
		                else if(feed.getgubun().equals("2")){ v = vi.inflate(R.layout.csubitemmaster, null);}
		                else{ v = vi.inflate(R.layout.csubitemdetail, null);}
		                // The tag records which layout was inflated, so the reuse check above can
		                // compare types.
		                v.setTag(feed.getgubun());
		            
		            }
		            
		            if (feed != null) {    
		            	TextView nametext = (TextView) v.findViewById(R.id.nametext);
		                TextView stext = (TextView) v.findViewById(R.id.jutext);
		                LinearLayout mainline= (LinearLayout) v.findViewById(R.id.mainline);
		                // Layouts without a nametext view skip the name and detail text.
		                if(nametext != null) {
		                	nametext.setText(feed.getclassname());
		                	 
		     
		                	 String[] rsplit=feed.getclassid().split("-");
		                	 String ch="";
		                	 if(rsplit.length>=6){ ch=rsplit[3]; }
		                 	
		                 	// The detail line is " (room + suffix)" followed by a newline and the
		                 	// time text. It is appended after the class name.
		                 	SpannableStringBuilder builder = new       SpannableStringBuilder(" (" + feed.getsclass()+getText(R.string.main_string1).toString()+")\n"+feed.getstime());
		                	 ForegroundColorSpan  br = new ForegroundColorSpan(Color.parseColor("#A6A6A6"));
		                	// The grey span starts at index 1, just past the leading space, and
		                	// runs to the end, so the whole appended detail is grey and the name
		                	// keeps its colour.
		                	builder.setSpan(br,1,(" (" + feed.getsclass()+getText(R.string.main_string1).toString()+")\n"+feed.getstime()).length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		                	 
		                	 nametext.append(builder);	
		                	 
		                	 if(feed.getgubun().equals("3")){  nametext.setText(feed.getstime());	}  
		                	
		                }
		                
		              
		                if (mainline != null) {
		                
		               
		                  	 // Even counts use classon and odd counts use classon3. In mode "33"
		                  	 // every count is 0, so all rows share classon.
		                  	 if(feed.getcount()%2==0)
		                  	mainline.setBackgroundDrawable(getResources().getDrawable(R.drawable.classon)); 
		                  	 else
		                  	mainline.setBackgroundDrawable(getResources().getDrawable(R.drawable.classon3)); 
		                }
		                
		                if(stext!= null) {
		                	stext.setText(feed.getwday());
		                }
		               
		                LinearLayout  line0=(LinearLayout) v.findViewById(R.id.line0);
		                LinearLayout  line1=(LinearLayout) v.findViewById(R.id.line1);
		                LinearLayout  line2=(LinearLayout) v.findViewById(R.id.line2);
		               
		                // The presence of line1 stands for a layout that also contains line0 and
		                // line2, since all three are coloured together.
		                if(line1 != null) {
		                	
		                	int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)-1;
		                	
		                	// Today is recomputed for each bound row. For example, on a Wednesday
		                	// (4 - 1 = 3), rows with windex "3" get the light tint and all others
		                	// are reset to white, which also clears a tint left on a recycled
		                	// view.
		                	if(feed.getwindex().equals(Integer.toString(today)))
		                	{
		                      line0.setBackgroundColor(Color.parseColor("#E6FFFF"));  line1.setBackgroundColor(Color.parseColor("#E6FFFF"));  line2.setBackgroundColor(Color.parseColor("#E6FFFF"));
		                	}
		                	else{
		                	    line0.setBackgroundColor(Color.parseColor("#FFFFFF")); line1.setBackgroundColor(Color.parseColor("#FFFFFF")); line2.setBackgroundColor(Color.parseColor("#FFFFFF"));
		                	}
		                	
		                }
		               
		            }
		            return v;
		        }

		    }

		
}
