/*
 * Shows, for one subject code passed in the launching intent, a list of option entries read from
 * the local SQLite database "xid_menu", and opens a detail screen for the entry whose button is
 * tapped. onResume copies the intent extras into fields and, only when extras exist, calls
 * listshow. listshow groups the matching roll_book_subject rows by sdcode and turns each group's
 * moption41 rows into Feed objects. FeedAdapter renders those Feeds, and each row's button
 * forwards its Feed's values as extras to MyOptionSangse2. The Feed list and adapter are rebuilt
 * from the database on every resume that has extras, so the screen shows the stored values as of
 * that moment.
 */
package com.bridavan.jju_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.ArrayList;
import java.util.Calendar;

public class MyOption_New_Sub2_1 extends Activity {
	
	/**
	 * Static, so the current list and adapter belong to the class rather than one instance;
	 * listshow replaces both on each call.
	 */
	static FeedAdapter m_adapter;   
	static ArrayList<Feed> m_orders; 

	/**
	 * A single shared Toast is reused so that a new message replaces the text of the one on screen
	 * instead of queueing another toast; it is created from the first activity instance that calls
	 * toastshow.
	 */
	static Toast t;
	public void toastshow(String message)
	{
		if(t==null) t=Toast.makeText(this, message, Toast.LENGTH_SHORT);
		else t.setText(message);
		t.show();
	}
	
	ProgressDialog dlgProgress;
	/**
	 * Dialog id handled by onCreateDialog.
	 */
	final int DEFAULT_PROGRESS_BAR   =   0x1;
	
	Intent myIntent = null;
	
	static Button backbutton;
	static ListView mylistview;
	static TextView maintext;
	
	/**
	 * Filled by onResume with the scode of every rollbook subject row sharing the incoming sdcode,
	 * in sweek then sstarttime order; left as it was when the query finds no rows.
	 */
	static String[] sclassidlist;

	String bclassid="",bclassname="",bclass="",bclassroom="",btime="",bwday="",bsdcode="";	
	
	/**
	 * Defaults of "0" hold only until onResume copies the intent extras; Bundle.getString returns
	 * null for an absent key, so these can become null.
	 */
	static String vol1="0",vol2="0",vol3="0",vol4="0",vol5="0",vol6="0",vol7="0",vol8="0",vol9="0",vol10="0",vol11="0",vol12="0";
	
	String sgubun="0";
	static String gubun1="";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.myoptionnew_sub);     	
        
        // On API 29 and above, the root view is padded by the system bar insets so content is not
        // drawn under the status or navigation bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
       	 ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
                var statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(statusBarInsets.toPlatformInsets().left, statusBarInsets.toPlatformInsets().top, statusBarInsets.toPlatformInsets().right, statusBarInsets.toPlatformInsets().bottom);
                return insets;
            });
        }
        
        backbutton=(Button)findViewById(R.id.backbutton);
        mylistview=(ListView)findViewById(R.id.mlist);
        maintext=(TextView)findViewById(R.id.maintext);
	    
	    // The back button just closes this activity, returning to whichever screen started it.
	    backbutton.setOnClickListener(new View.OnClickListener(){
		    public void onClick(View arg0) {
		    	finish();
		    }
	    });

	}
	
	
	@Override
	public void onResume(){
		super.onResume();
		// Everything below, including building the list, runs only when the launching intent
		// carried extras; with none, the list is never filled.
		Bundle extras = getIntent().getExtras();
		if( extras!= null ){  
			bclassid = extras.getString("classid"); 
			bclassname = extras.getString("classname");
			bclass = extras.getString("class");
			bclassroom = extras.getString("classroom");
			btime = extras.getString("time");
			bwday = extras.getString("wday");		
			bsdcode = extras.getString("sdcode");	
			vol1 = extras.getString("vol1");
			vol2 = extras.getString("vol2");	
			vol3 = extras.getString("vol3");
			vol4 = extras.getString("vol4");
			vol5 = extras.getString("vol5");
			vol6 = extras.getString("vol6");
			vol7 = extras.getString("vol7");
			vol8 = extras.getString("vol8");
			vol9 = extras.getString("vol9");
			vol10 = extras.getString("vol10");
			vol11 = extras.getString("vol11");	
			vol12 = extras.getString("vol12");

			 // The cursor is moved to the first row before the count check, so an empty result
			 // skips the loop and sclassidlist keeps its earlier value.
			 SQLiteDatabase db = this.openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE,null); 		    
			 Cursor c = db.rawQuery("select scode from roll_book_subject where sgubun='rollbook' and sdcode=? order by sweek,sstarttime", new String[]{String.valueOf(bsdcode)});
			 c.moveToFirst();
			 if(c.getCount()>0) {
				 sclassidlist=new String[c.getCount()];
				 for(int i=0;i<c.getCount();i++)
				 {
					 sclassidlist[i]=c.getString(0);
					 c.moveToNext();
				 }
			 }			 
			 c.close();
			 db.close();
			 // The list is rebuilt after the database used for the query above has been closed;
			 // listshow opens its own connection.
			 listshow();
		}		
	}
	
	@Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
           case DEFAULT_PROGRESS_BAR:
        	   dlgProgress   = new   ProgressDialog(this);
        	   dlgProgress.setMessage(getText(R.string.all_message3).toString());
        	   dlgProgress.setIndeterminate(true);
        	   dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        	   dlgProgress.setCancelable(true);           	   
               return dlgProgress;
            default:
               return super.onCreateDialog(id);
        }
    }
	
	/**
	 * Rebuilds m_orders from the database and installs a new adapter; it reads bclassid, so
	 * onResume must set that field before calling it.
	 */
	public void listshow() { 
	     		 
		int historycount=0;		 
		
		// The capacity is only a hint; the list grows as entries are added.
		m_orders = new ArrayList<Feed>(historycount+1);   	
    	m_orders.clear();     	 
    	 
    	SQLiteDatabase db = this.openOrCreateDatabase("xid_menu", SQLiteDatabase.OPEN_READWRITE,null); 		    
    	// Both option tables are created if absent so the moption41 query below does not fail on a
    	// database that has never stored options.
    	db.execSQL("CREATE TABLE if not exists moption4(okey TEXT,ovalue1 TEXT,ovalue2 TEXT,ovalue3 TEXT,ovalue4 TEXT,ovalue5 TEXT,ovalue6 TEXT,ovalue7 TEXT,ovalue8 TEXT,ovalue9 TEXT,ovalue10 TEXT,ovalue11 TEXT,ovalue12 TEXT,ovalue13 TEXT,ovalue14 TEXT,ovalue15 TEXT)");
    	db.execSQL("CREATE TABLE if not exists moption41(okey TEXT,okeyorder TEXT,ovalue1 TEXT,ovalue2 TEXT,ovalue3 TEXT,ovalue4 TEXT,ovalue5 TEXT,ovalue6 TEXT,ovalue7 TEXT,ovalue8 TEXT,ovalue9 TEXT,ovalue10 TEXT,ovalue11 TEXT,ovalue12 TEXT,ovalue13 TEXT,ovalue14 TEXT,ovalue15 TEXT)");
    	// One result row per sdcode among rows with scode equal to bclassid, carrying the smallest
    	// scode, the earliest start and the latest end time of the group; column 0 (that smallest
    	// scode) is the key used for moption41.
    	Cursor c = db.rawQuery("select min(scode),sname,sweek ,min(sstarttime),max(sendtime),sclass,sclassroom,sdcode from roll_book_subject where sgubun='rollbook' and scode=? group by sdcode order by sweek,sname", new String[]{String.valueOf(bclassid)});    	    	
    	c.moveToFirst(); 
        int todayjang=0;
        
        Calendar c2=Calendar.getInstance();
       	int nowtime=c2.get(Calendar.DAY_OF_WEEK); 
	
    	for(int i=0;i<c.getCount();i++)   
    	{ 	
			Log.e("okdy",c.getString(0));
    		
    		String newjuke=c.getString(2);
    		// Times are stored as four leading digits, e.g. "0930" becomes "09:30"; a value
    		// shorter than four characters throws StringIndexOutOfBoundsException.
    		String newstarttime=c.getString(3).substring(0,2)+":"+c.getString(3).substring(2,4);
    		String newendtime=c.getString(4).substring(0,2)+":"+c.getString(4).substring(2,4);
    		if((Integer.parseInt(newjuke)==(nowtime-1))&&todayjang==0) todayjang=i; 
    		
			String wday="";
			// sweek values "1" through "7" map to the sub3_string resources; any other value
			// leaves the day label empty.
			if (newjuke.equals("1")) wday=getText(R.string.sub3_string1).toString(); 
			if (newjuke.equals("2")) wday=getText(R.string.sub3_string2).toString(); 
			if (newjuke.equals("3")) wday=getText(R.string.sub3_string3).toString(); 
			if (newjuke.equals("4")) wday=getText(R.string.sub3_string4).toString(); 
			if (newjuke.equals("5")) wday=getText(R.string.sub3_string5).toString(); 
			if (newjuke.equals("6")) wday=getText(R.string.sub3_string6).toString(); 
			if (newjuke.equals("7")) wday=getText(R.string.sub3_string7).toString();
				
			// Option rows for this group, sorted by okeyorder as a number, so "10" comes after "9"
			// instead of after "1".
			Cursor c5 = db.rawQuery("select okey,ovalue1,ovalue2,ovalue3,ovalue4,ovalue5,ovalue6,ovalue7,ovalue8,ovalue9,ovalue10,ovalue11,ovalue12,okeyorder from moption41 where okey=? order by CAST(okeyorder as INTEGER)", new String[]{String.valueOf(c.getString(0))});    	    	
			c5.moveToFirst();  				
    		
    		// A group with no option rows adds nothing to the list.
    		if(c5.getCount()!=0) {
    				
    				// These start at "0" and persist across the rows of one group: a column that
    				// is null or holds the text "null" keeps the value from the previous row.
    				String tmpvol1="0",tmpvol2="0",tmpvol3="0",tmpvol4="0",tmpvol5="0",tmpvol6="0",tmpvol7="0",tmpvol8="0",tmpvol9="0",tmpvol10="0",tmpvol11="0",tmpvol12="0";
    				
    				for(int j=0;j<c5.getCount();j++)   
    				{ 	
    					// Example: if row one has ovalue1 "12" and row two has ovalue1 null, the
    					// entry for row two also carries "12".
    					if(c5.getString(1)!=null) if(!c5.getString(1).equals("null")) tmpvol1=c5.getString(1);
    					if(c5.getString(2)!=null) if(!c5.getString(2).equals("null")) tmpvol2=c5.getString(2);
    					if(c5.getString(3)!=null) if(!c5.getString(3).equals("null")) tmpvol3=c5.getString(3);
    					if(c5.getString(4)!=null) if(!c5.getString(4).equals("null")) tmpvol4=c5.getString(4);
    					if(c5.getString(5)!=null) if(!c5.getString(5).equals("null")) tmpvol5=c5.getString(5);
    					if(c5.getString(6)!=null) if(!c5.getString(6).equals("null")) tmpvol6=c5.getString(6);
    					if(c5.getString(7)!=null) if(!c5.getString(7).equals("null")) tmpvol7=c5.getString(7);
    					if(c5.getString(8)!=null) if(!c5.getString(8).equals("null")) tmpvol8=c5.getString(8);
    					if(c5.getString(9)!=null) if(!c5.getString(9).equals("null")) tmpvol9=c5.getString(9);
    					if(c5.getString(10)!=null) if(!c5.getString(10).equals("null")) tmpvol10=c5.getString(10);
    					if(c5.getString(11)!=null) if(!c5.getString(11).equals("null")) tmpvol11=c5.getString(11);
    					if(c5.getString(12)!=null) if(!c5.getString(12).equals("null")) tmpvol12=c5.getString(12);
						
						// The first row also adds an "all weeks" entry (order "0")
						if(j==0) {							
					    	// This entry is added before the first row's own entry, so a group
					    	// with N option rows yields N+1 list entries.
					    	Feed feed=new Feed(c.getString(0),c.getString(1),wday,"("+newstarttime+" ~ "+newendtime+")",c.getString(5),c.getString(6),c.getString(7),tmpvol1,tmpvol2,tmpvol3,tmpvol4,tmpvol5,tmpvol6,tmpvol7,tmpvol8,tmpvol9,tmpvol10,tmpvol11,tmpvol12,"0");
					    	m_orders.add(feed);	
						}
						
				    	// Each row's entry takes its order from okeyorder, column 13 of the query.
				    	Feed feed=new Feed(c.getString(0),c.getString(1),wday,"("+newstarttime+" ~ "+newendtime+")",c.getString(5),c.getString(6),c.getString(7),tmpvol1,tmpvol2,tmpvol3,tmpvol4,tmpvol5,tmpvol6,tmpvol7,tmpvol8,tmpvol9,tmpvol10,tmpvol11,tmpvol12,c5.getString(13));		   	    	
				    	m_orders.add(feed);					
    					c5.moveToNext();
    				}
    		}    		 
    		c5.close();
    		
	    	c.moveToNext(); 
    	}        	
        c.close();
		db.close();
        
        // The adapter wraps m_orders itself, so later changes to that list show after
        // notifyDataSetChanged; rows are drawn with the layout inflated in getView.
        m_adapter = new FeedAdapter(getApplicationContext(), R.layout.moptionitem2, m_orders); 
        
        mylistview.setDividerHeight(1);
        mylistview.setAdapter(m_adapter); 
             
        m_adapter.notifyDataSetChanged();        
    
	}

	/**
	 * Holds one list row: the subject fields from roll_book_subject, twelve option values from
	 * moption41 and the order that the row label shows.
	 */
	class Feed {
		 private String classid;	
		 private String classname;
		 private String wday;
		 private String stime;
		 private String sclass;
		 private String classroom;
		 private String sdcode;
		 private String vol1;
		 private String vol2;
		 private String vol3;
		 private String vol4;
		 private String vol5;
		 private String vol6;
		 private String vol7;
		 private String vol8;
		 private String vol9;
		 private String vol10;
		 private String vol11;
		 private String vol12;
		 private String order;		 
		 
		 /**
		  * Stores the arguments as given, in parameter order; no value is checked or defaulted
		  * here.
		  */
		 public Feed(String mclassid, String mclassname,String mwday, String mstime,String msclass, String mclassroom,String msdcode, String mvol1,String mvol2, String mvol3,String mvol4, String mvol5,String mvol6, String mvol7,String mvol8, String mvol9,String mvol10, String mvol11,String mvol12, String morder) {  
			  this.classid=mclassid;
			  this.classname=mclassname; 
			  this.wday=mwday;
			  this.stime=mstime;
			  this.sclass=msclass;
			  this.classroom=mclassroom;
			  this.sdcode=msdcode;
			  this.vol1=mvol1;
			  this.vol2=mvol2;
			  this.vol3=mvol3;
			  this.vol4=mvol4;
			  this.vol5=mvol5;
			  this.vol6=mvol6;
			  this.vol7=mvol7;
			  this.vol8=mvol8;
			  this.vol9=mvol9;
			  this.vol10=mvol10;
			  this.vol11=mvol11;
			  this.vol12=mvol12;			  
			  this.order=morder;		
		 }
		 
		 public String getclassid() {
			 return this.classid;
		 } 
		 
		 public String getclassname() {
			 return this.classname;
		 }
		 
		 public String getwday() {
			 return this.wday;
		 }
		 
		 public String getstime() {
			 return this.stime;
		 }
		 
		 public String getsclass() {
			 return this.sclass;
		 }
		 
		 public String getclassroom() {
			 return this.classroom;
		 }
		 
		 public String getsdcode() {
			 return this.sdcode;
		 }
		 
		 public String getvol1() {
			 return this.vol1;
		 }
		 
		 public String getvol2() {
			 return this.vol2;
		 }
		 
		 public String getvol3() {
			 return this.vol3;
		 }
		 
		 public String getvol4() {
			 return this.vol4;
		 }
		 
		 public String getvol5() {
			 return this.vol5;
		 }
		 
		 public String getvol6() {
			 return this.vol6;
		 }
		 
		 public String getvol7() {
			 return this.vol7;
		 }
		 
		 public String getvol8() {
			 return this.vol8;
		 }
		 
		 public String getvol9() {
			 return this.vol9;
		 }
		 
		 public String getvol10() {
			 return this.vol10;
		 }
		 
		 public String getvol11() {
			 return this.vol11;
		 }
		 
		 public String getvol12() {
			 return this.vol12;
		 } 
		 
		 public String getorder() {
			 return this.order;
		 }
		 
		  
	 	 public void setclassid(String classid) {
	 		 this.classid=classid;
		 } 
		 
		 public void setclassname(String classname) {
			 this.classname=classname;
		 }
		 
		 public void setwday(String wday) {
			 this.wday=wday;
		 }
		 
		 public void setstime(String stime) {
			 this.stime=stime;
		 }
		 
		 public void setsclass(String sclass) {
			 this.sclass=sclass;
		 }
		 
		 public void setclassroom(String classroom) {
			 this.classroom=classroom;
		 }
		 
		 public void setsdcode(String sdcode) {
			 this.sdcode=sdcode;
		 }
		 
		 public void setvol1(String vol1) {
			 this.vol1=vol1;
		 }
		 
		 public void setvol2(String vol2) {
			 this.vol2=vol2;
		 }
		 
		 public void setvol3(String vol3) {
			 this.vol3=vol3;
		 }
		 
		 public void setvol4(String vol4) {
			 this.vol4=vol4;
		 }
		 
		 public void setvol5(String vol5) {
			 this.vol5=vol5;
		 }
		 
		 public void setvol6(String vol6) {
			 this.vol6=vol6;
		 }
		 
		 public void setvol7(String vol7) {
			 this.vol7=vol7;
		 }
		 
		 public void setvol8(String vol8) {
			 this.vol8=vol8;
		 }
		 
		 public void setvol9(String vol9) {
			 this.vol9=vol9;
		 }
		 
		 public void setvol10(String vol10) {
			 this.vol10=vol10;
		 }
		 
		 public void setvol11(String vol11) {
			 this.vol11=vol11;
		 }
		 
		 public void setvol12(String vol12) {
			 this.vol12=vol12;
		 }
		 
		 public void setorder(String order) {
			 this.order=order;
		 }
	}

	/**
	 * Renders Feed rows and wires each row's button to open the detail screen for that Feed.
	 */
	private class FeedAdapter extends ArrayAdapter<Feed> {

         private ArrayList<Feed> items;

         public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {

                 super(context, textViewResourceId, items);

                 this.items = items;
         }
         
         @Override

         public View getView(int position, View convertView, ViewGroup parent) {

                 View v = convertView;

                 // A recycled row view is reused as is, so every field that is set below must be
                 // set on each call to avoid showing an earlier row's data.
                 if (v == null) {

                         LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                         v = vi.inflate(R.layout.moptionitem3, null);

                 }

                 // Reads from the list handed to the constructor, which is the same list that
                 // listshow filled.
                 final Feed item = items.get(position);

                 if (item != null) {

	                   TextView nametext=(TextView)v.findViewById(R.id.nametext); 
	                   TextView jutext=(TextView)v.findViewById(R.id.jutext); 
	                   Button sebutton=(Button)v.findViewById(R.id.sebutton);
	                   TextView setext=(TextView)v.findViewById(R.id.setext);       
	                   
	                   // The label depends on the exact vol1 string; "0" and "1" share a label,
	                   // and any other value sets no text, so the view keeps whatever text it
	                   // already held.
	                   if(setext!=null) {
	                	   // A null vol1 throws NullPointerException here, which can happen when
	                	   // the intent lacked that extra and the value reached a Feed.
	                	   if((item.getvol1().equals("0"))||(item.getvol1().equals("1"))) setext.setText("대면강의");
	                	   else if(item.getvol1().equals("11")) setext.setText("교수+학생체크");
	                	   else if(item.getvol1().equals("103")) setext.setText("학생체크");
	                	   else if(item.getvol1().equals("12")) setext.setText("비콘 방식");
	                   	   else if(item.getvol1().equals("13")) setext.setText("문자 방식");
	                   	   else if(item.getvol1().equals("14")) setext.setText("위치(GPS) 방식");
	                   	   else if(item.getvol1().equals("15")) setext.setText("문자 +");
	                   	   else if(item.getvol1().equals("17")) setext.setText("온라인강의");
	                   }
	                   
	                   if(sebutton!=null) {
	                	   sebutton.setOnClickListener(new View.OnClickListener() {
			        		    public void onClick(View v)
			        		    {
			        		    	// The extras use the same keys that onResume reads, plus
			        		    	// "order", so the detail screen receives this Feed's values.
			        		    	Intent myIntent=new Intent(getApplicationContext(),MyOptionSangse2.class); 
			        				 
			        		    	myIntent.putExtra("classid", item.getclassid()); 
			        		    	myIntent.putExtra("classname", item.getclassname()); 
			        		    	// The class value is sent with the main_string1 resource
			        		    	// appended, not as stored.
			        		    	myIntent.putExtra("class", item.getsclass()+getText(R.string.main_string1).toString()); 
			        		    	myIntent.putExtra("classroom", item.getclassroom()); 
			        		    	myIntent.putExtra("time", item.getstime()); 
			    					myIntent.putExtra("wday", item.getwday()); 	
			    					myIntent.putExtra("sdcode", item.getsdcode());
			    					myIntent.putExtra("vol1", item.getvol1()); 
			    			    	myIntent.putExtra("vol2", item.getvol2()); 
			    					myIntent.putExtra("vol3", item.getvol3()); 
			    			    	myIntent.putExtra("vol4", item.getvol4()); 
			    			    	myIntent.putExtra("vol5", item.getvol5()); 
			    			    	myIntent.putExtra("vol6", item.getvol6()); 
			    					myIntent.putExtra("vol7", item.getvol7()); 
			    					myIntent.putExtra("vol8", item.getvol8()); 
			    					myIntent.putExtra("vol9", item.getvol9()); 
			    					myIntent.putExtra("vol10", item.getvol10()); 	
			    			    	myIntent.putExtra("vol11", item.getvol11()); 
			    					myIntent.putExtra("vol12", item.getvol12()); 
			    					myIntent.putExtra("order", item.getorder()); 
			    					 
			        				startActivity(myIntent); 		        				
			        		    }
				        	});	
	                   }             
	                   
	                       
	                   if (nametext!= null) {  	
	                	   
	                	   nametext.setText(item.getclassname());   
	                	   
	                	   // The leading space is index 0; the grey span starting at index 1
	                	   // therefore covers the bracketed class and the week line but not that
	                	   // space.
	                	   String setstring=" ("+item.getsclass()+getText(R.string.main_string1).toString()+")";
	                	   // Order "0" (the all-weeks entry) shows "전체주차"; any other order such as
	                	   // "5" shows "5주차".
	                	   if (item.getorder().equals("0"))  setstring=setstring+"\n전체주차";
	                	   else setstring=setstring+"\n"+item.getorder()+"주차";
	               
	   					   Spannable spannable_msg = new SpannableStringBuilder(setstring); 
	   					   spannable_msg.setSpan(new ForegroundColorSpan(Color.parseColor("#A6A6A6")), 1, setstring.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	   					   
	   					   // Appended after the setText call above, so the name stays in the
	   					   // default colour and text never accumulates across reuses.
	   					   nametext.append(spannable_msg);	   	
	                  }
	                   
	                  // Shows the day label chosen in listshow, which is empty for an unrecognised
	                  // sweek.
	                  if (jutext != null) { 
	                	  jutext.setText(item.getwday()); 
	                  }  
                 }
                 return v;
         }
	}
}
