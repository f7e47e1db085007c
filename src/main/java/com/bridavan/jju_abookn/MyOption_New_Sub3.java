/*
 * Lists the rollbook classes stored in the local SQLite database "xid_menu" and lets the user
 * pick, for each class, one of six timelimit values and one of six gssi values from two rows of
 * buttons. onResume copies the login row from xid_log2 into static fields of Xidstory_main, makes
 * sure table moption3 exists, then calls listshow. listshow joins roll_book_subject rows with any
 * saved moption3 values, using defaults "30" and "90" when none are saved. Choices live only in
 * the Feed objects of m_orders until the send button writes each one back to moption3 and closes
 * the screen; the back button closes it without writing.
 */
package com.bridavan.jju_abookn;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The views, the row list and the adapter are static, so every instance shares them; onCreate and
 * listshow replace them each time they run.
 */
public class MyOption_New_Sub3  extends Activity {

    static ListView mylistview;
	static Button backbutton;
	static Button sendbtn;



	/**
	 * One Toast is reused by toastshow, so a new message replaces the text of the one already
	 * showing instead of queueing another.
	 */
	static Toast t = null;

	  /**
	   * One list row, with every value kept as a string; the adapter's buttons change only
	   * timelimit and gssi, and the send handler writes these same objects to moption3.
	   */
	  class Feed {
	    /*
	     * private member variable 를 만들어준다.
	     */

	    private String classid;
	    private String classname;
	    private String wday;
	    private String stime;
	    private String sclass;
	    private String timelimit;
	    private String gssi;
	    
	    

	    
	    /**
	     * Values are stored as given; listshow passes stime already formatted as "(HH:MM ~ HH:MM)"
	     * and wday as a localized label.
	     */
	    public Feed(String classid ,String classname,String wday,String stime,String sclass,String timelimit,String gssi) {
	      
	        this.classid = classid;
		    this.classname = classname;
		    this.wday = wday;
		    this.stime = stime;
			this.sclass = sclass;
			this.timelimit = timelimit;
			this.gssi = gssi;
		  
		    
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
	    public String gettimelimit() {
	    	return timelimit;
	    }
	    public String getgssi() {
	    	return gssi;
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
	    public void settimelimit(String timelimit) {
	    	this.timelimit = timelimit;
	    }
	    public void setgssi(String gssi) {
	    	this.gssi = gssi;
	    }
	  
	 
	  }

	  /**
	   * Rebuilt by each listshow call and read by the send handler, which checks it for null
	   * because it is unset until listshow first runs.
	   */
	  static ArrayList<Feed> m_orders;

	  /**
	   * The button handlers call notifyDataSetChanged on this shared adapter so the list redraws
	   * after a choice.
	   */
	  static FeedAdapter  m_adapter;

	/**
	 * listshow passes m_orders itself as items, so a Feed changed by a button click is the same
	 * object the send handler later saves.
	 */
	private class FeedAdapter extends ArrayAdapter<Feed> {

			private ArrayList<Feed> items;
	    
			public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
	            super(context, textViewResourceId, items);
	            this.items = items;
	    }

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
			// ListView hands back recycled rows in convertView, and a new row is inflated only
			// when there is none to reuse.
			View v = convertView;

			        
			        if(v == null) {
			                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			                v = vi.inflate(R.layout.moptionitem2, null);
			        }
			        final Feed feed = items.get(position);
			          if (feed != null) {
			            
			                TextView nametext  = (TextView)v.findViewById(R.id.nametext);
			                TextView jutext  = (TextView)v.findViewById(R.id.jutext);


					    final Button sbutton1  = (Button)v.findViewById(R.id.sbutton1);
					    final Button sbutton2  = (Button)v.findViewById(R.id.sbutton2);
					    final Button sbutton3  = (Button)v.findViewById(R.id.sbutton3);
					    final Button sbutton4  = (Button)v.findViewById(R.id.sbutton4);
					    final Button sbutton5  = (Button)v.findViewById(R.id.sbutton5);
					    final Button sbutton6  = (Button)v.findViewById(R.id.sbutton6);

					    final Button sbutton11  = (Button)v.findViewById(R.id.sbutton11);
					    final Button sbutton12  = (Button)v.findViewById(R.id.sbutton12);
					    final Button sbutton13  = (Button)v.findViewById(R.id.sbutton13);
					    final Button sbutton14  = (Button)v.findViewById(R.id.sbutton14);
					    final Button sbutton15  = (Button)v.findViewById(R.id.sbutton15);
					    final Button sbutton16  = (Button)v.findViewById(R.id.sbutton16);
				
				// Every button is re-enabled first because a recycled row may still carry buttons
				// disabled for a different Feed.
				sbutton1.setEnabled(true);
				sbutton2.setEnabled(true);
				sbutton3.setEnabled(true);
				sbutton4.setEnabled(true);
				sbutton5.setEnabled(true);
				sbutton6.setEnabled(true);
				
				sbutton11.setEnabled(true);
				sbutton12.setEnabled(true);
				sbutton13.setEnabled(true);
				sbutton14.setEnabled(true);
				sbutton15.setEnabled(true);
				sbutton16.setEnabled(true);

				// The disabled button marks the current choice: timelimit "45" disables only
				// sbutton4, and a value other than the six listed leaves all six enabled. listshow
				// never stores a null timelimit, so equals is called on a real string.
				if(feed.gettimelimit().equals("30")){
					sbutton1.setEnabled(false);
				}
				if(feed.gettimelimit().equals("35")){
					sbutton2.setEnabled(false);
				}
				if(feed.gettimelimit().equals("40")){
					sbutton3.setEnabled(false);
				}
				if(feed.gettimelimit().equals("45")){
					sbutton4.setEnabled(false);
				}
				if(feed.gettimelimit().equals("50")){
					sbutton5.setEnabled(false);
				}
				if(feed.gettimelimit().equals("60")){
					sbutton6.setEnabled(false);
				}
				
				
				
				// gssi values "70", "75", "80", "85", "90" and "100" map to sbutton11 through
				// sbutton16, so the default "90" from listshow shows sbutton15 disabled.
				if(feed.getgssi().equals("70")){
					sbutton11.setEnabled(false);
				}
				if(feed.getgssi().equals("75")){
					sbutton12.setEnabled(false);
				}
				if(feed.getgssi().equals("80")){
					sbutton13.setEnabled(false);
				}
				if(feed.getgssi().equals("85")){
					sbutton14.setEnabled(false);
				}
				if(feed.getgssi().equals("90")){
					sbutton15.setEnabled(false);
				}
				if(feed.getgssi().equals("100")){
					sbutton16.setEnabled(false);
				}
				


			    // Each listener captures this row's final feed and is replaced on every getView,
			    // so a click on a recycled row changes the Feed it currently shows. The handler
			    // sets the value, toggles the six buttons at once, then notifyDataSetChanged
			    // redraws the list, and getView applies the same state again from the Feed.
			    sbutton1.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
					feed.settimelimit("30");
					    sbutton1.setEnabled(false);
					    sbutton2.setEnabled(true);
					    sbutton3.setEnabled(true);
					    sbutton4.setEnabled(true);
					    sbutton5.setEnabled(true);
					    sbutton6.setEnabled(true);
					m_adapter.notifyDataSetChanged();
				    }

				});


				sbutton2.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
					feed.settimelimit("35");

					sbutton1.setEnabled(true);
					sbutton2.setEnabled(false);
					sbutton3.setEnabled(true);
					sbutton4.setEnabled(true);
					sbutton5.setEnabled(true);
					sbutton6.setEnabled(true);
					m_adapter.notifyDataSetChanged();
				    }

				});
				sbutton3.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
					feed.settimelimit("40");

					sbutton1.setEnabled(true);
					sbutton2.setEnabled(true);
					sbutton3.setEnabled(false);
					sbutton4.setEnabled(true);
					sbutton5.setEnabled(true);
					sbutton6.setEnabled(true);
					m_adapter.notifyDataSetChanged();
				    }

				});
				sbutton4.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
					feed.settimelimit("45");

					sbutton1.setEnabled(true);
					sbutton2.setEnabled(true);
					sbutton3.setEnabled(true);
					sbutton4.setEnabled(false);
					sbutton5.setEnabled(true);
					sbutton6.setEnabled(true);
					m_adapter.notifyDataSetChanged();
				    }

				});
				sbutton5.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
					feed.settimelimit("50");

					sbutton1.setEnabled(true);
					sbutton2.setEnabled(true);
					sbutton3.setEnabled(true);
					sbutton4.setEnabled(true);
					sbutton5.setEnabled(false);
					sbutton6.setEnabled(true);
					m_adapter.notifyDataSetChanged();
				    }

				});
				sbutton6.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
					feed.settimelimit("60");

					sbutton1.setEnabled(true);
					sbutton2.setEnabled(true);
					sbutton3.setEnabled(true);
					sbutton4.setEnabled(true);
					sbutton5.setEnabled(true);
					sbutton6.setEnabled(false);
					m_adapter.notifyDataSetChanged();
				    }

				});
				
				// The second row mirrors the first for gssi, so after any click exactly one of
				// sbutton11 to sbutton16 is disabled.
				sbutton11.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
					feed.setgssi("70");

					sbutton11.setEnabled(false);
					sbutton12.setEnabled(true);
					sbutton13.setEnabled(true);
					sbutton14.setEnabled(true);
					sbutton15.setEnabled(true);
					sbutton16.setEnabled(true);
					m_adapter.notifyDataSetChanged();
				    }

				});
				sbutton12.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
					feed.setgssi("75");

					sbutton11.setEnabled(true);
					sbutton12.setEnabled(false);
					sbutton13.setEnabled(true);
					sbutton14.setEnabled(true);
					sbutton15.setEnabled(true);
					sbutton16.setEnabled(true);
					m_adapter.notifyDataSetChanged();
				    }

				});
				sbutton13.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
					feed.setgssi("80");

					sbutton11.setEnabled(true);
					sbutton12.setEnabled(true);
					sbutton13.setEnabled(false);
					sbutton14.setEnabled(true);
					sbutton15.setEnabled(true);
					sbutton16.setEnabled(true);
					m_adapter.notifyDataSetChanged();
				    }

				});
				sbutton14.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
					feed.setgssi("85");

					sbutton11.setEnabled(true);
					sbutton12.setEnabled(true);
					sbutton13.setEnabled(true);
					sbutton14.setEnabled(false);
					sbutton15.setEnabled(true);
					sbutton16.setEnabled(true);
					m_adapter.notifyDataSetChanged();
				    }

				});
				sbutton15.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
					feed.setgssi("90");

					sbutton11.setEnabled(true);
					sbutton12.setEnabled(true);
					sbutton13.setEnabled(true);
					sbutton14.setEnabled(true);
					sbutton15.setEnabled(false);
					sbutton16.setEnabled(true);
					m_adapter.notifyDataSetChanged();
				    }

				});
				sbutton16.setOnClickListener(new View.OnClickListener() {
				    @Override
				    public void onClick(View v) {
					feed.setgssi("100");

					sbutton11.setEnabled(true);
					sbutton12.setEnabled(true);
					sbutton13.setEnabled(true);
					sbutton14.setEnabled(true);
					sbutton15.setEnabled(true);
					sbutton16.setEnabled(false);
					m_adapter.notifyDataSetChanged();
				    }

				});


				if(nametext != null) {          
					nametext.setText(feed.getclassname());  // 아이템이 보여줄 텍스트를 셋팅
					// For sclass "3" and stime "(09:30 ~ 10:20)" the text is " (3" plus the
					// main_string1 label plus ")" and a newline before the time. The span starts
					// at index 1 so the leading space keeps the default color; flag 33 is
					// Spanned.SPAN_EXCLUSIVE_INCLUSIVE.
					String timerstr = " ("+feed.getsclass()+getText(R.string.main_string1).toString()+")\n"+feed.getstime();
					SpannableStringBuilder sb = new SpannableStringBuilder(timerstr);
					sb.setSpan(new ForegroundColorSpan(Color.parseColor("#A6A6A6")), 1, timerstr.length(), 33);

					nametext.append(sb);
		                }
			                
			                if(jutext != null) { 
			                
			                
			                	// wday is the label chosen in listshow, or empty when sweek is not
			                	// 1 to 7.
			                	jutext.setText(feed.getwday());  // 아이템이 보여줄 텍스트를 셋팅
		                    
			                    
			                }

			        }
			        return v;
			}      
	}	 
	
    /**
     * onCreate only binds views and click handlers; the list is filled in onResume, which runs
     * after it and again on every return to the screen, rebuilding m_orders and dropping choices
     * that were not sent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myoptionnew_sub3);
       


		backbutton = (Button)  findViewById(R.id.backbutton);
		sendbtn = (Button)  findViewById(R.id.sendbtn);



        mylistview = (ListView)  findViewById(R.id.mlist);

	    backbutton.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {

			// Closes without writing, so changes made in this visit exist only in m_orders until
			// the next listshow replaces them.
			MyOption_New_Sub3.this.finish();
		}	
	    }); 

	    // 설정 저장 후 종료
	    sendbtn.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {


                   // The table is created here as well, so saving works even when it does not
                   // exist yet.
                   SQLiteDatabase db = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE,null);         
		   db.execSQL("CREATE TABLE if not exists moption3(okey TEXT,ovalue1 TEXT,ovalue2 TEXT)");


		       if(m_orders != null) {



				   for(int i = 0; i <m_orders.size(); i++ ){
					   final Feed feed = m_orders.get(i);

					   // A lookup on the class id decides between insert and update, so saving the
					   // same class again updates the row this handler inserted rather than adding
					   // a second one.
					   Cursor cur = db.rawQuery("select * from moption3 where okey=?", new String[]{String.valueOf(feed.getclassid())});
					   cur.moveToFirst();

					   if (cur.getCount() == 0) {//비어있을때

						   db.execSQL("insert into moption3(okey,ovalue1,ovalue2) values(?,?,?);",
								   new Object[]{String.valueOf(feed.getclassid()), String.valueOf(feed.gettimelimit()), String.valueOf(feed.getgssi())});

					   } else  {

								   db.execSQL("update  moption3 set ovalue1=?,ovalue2=? where okey=?;",
										   new Object[]{String.valueOf(feed.gettimelimit()), String.valueOf(feed.getgssi()), String.valueOf(feed.getclassid())});

					   }
					   // Each cursor is closed inside the loop, before the next class is queried.
					   cur.close();
				   }
			   }




                   db.close(); 	   

			// The screen is closed only after the database is closed and every row is written.
			finish();
			
			
		}	
	    });     
		   

	    
    }

    /**
     * Reloads the login fields on every resume, then rebuilds the list, so each return to this
     * screen reads the saved values again.
     */
    @Override
    public void onResume() {
        super.onResume();

             SQLiteDatabase db = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE,null);         
     	 Cursor cur = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2", null);
     	  cur.moveToFirst();
    	   // Values are read only when xid_log2 has at least one row, and only its first row is
    	   // used.
    	   if (cur.getCount() > 0) {
    		   Xidstory_main.xidid = cur.getString(0);
    		   Xidstory_main.xidpass = cur.getString(1);
    		   Xidstory_main.xidname = cur.getString(2);
    		   Xidstory_main.did = cur.getString(3);

    		   String tstr = cur.getString(5);
    		   
    		   try {

    		       // Column 5 (xid_sgubun) must hold an integer; on a parse failure the stack
    		       // trace is printed and studentgubun keeps its previous value.
    		       Xidstory_main.studentgubun= Integer.parseInt(tstr);
    		    } catch(Exception nfe) {
    		       nfe.printStackTrace();
    		    }
    		}
    	   cur.close();     	
	       
    	  db.close(); 	    	
    	  
	      // Makes sure moption3 exists before listshow queries it.
	      db = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE,null);      
	      db.execSQL("CREATE TABLE if not exists moption3(okey TEXT,ovalue1 TEXT,ovalue2 TEXT)");
	      db.close(); 

        
        listshow();
    }		
	 
	
 

    public void listshow() {

      // A new list is made on each call, so the adapter built below never shares a list with a
      // previous adapter.
      m_orders = new ArrayList<Feed>(1);

      m_orders.clear();

	   SQLiteDatabase db = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE,null);
	   db.execSQL("CREATE TABLE if not exists moption3(okey TEXT,ovalue1 TEXT,ovalue2 TEXT)");
	   
	      // Groups rows by sdcode and takes min(scode) as the class id; in SQLite the bare columns
	      // come from the row holding that minimum. Rows are sorted by weekday and then by name.
	      String SQL = "select min(scode),sname,sweek ,sstarttime,sendtime,sclass from roll_book_subject where sgubun='rollbook' "
		      + "group by sdcode "
		      +"order by sweek,sname";        
	      
	      Cursor c = db.rawQuery(SQL, null);
	      c.moveToFirst();

		  Calendar calendar = Calendar.getInstance();
		  // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so dayofweek is 0 for Sunday and 1
		  // for Monday, matching sweek values for Monday to Saturday.
		  int mDayofWeek = calendar.get(Calendar.DAY_OF_WEEK);
	  	  int dayofweek =  mDayofWeek-1;

		  Log.e("요일",Integer.toString(dayofweek));
	      // viewslt records the index of the first class whose sweek equals today's dayofweek.
	      int viewslt = 0;
	      for(int i=0; i<c.getCount(); i++ ) {



			  String    score = c.getString(0);

			  String SQL2 = "select okey,ovalue1,ovalue2 from moption3"        
					  + " where okey=?";        

			  // Saved values for this class are looked up by the same id the send handler uses as
			  // okey.
			  Cursor c2 = db.rawQuery(SQL2, new String[]{String.valueOf(score)});
			  c2.moveToFirst();


			  // These defaults apply when no row is saved, and also when a stored value is SQL
			  // null or the text "null", which String.valueOf gives for a null field at save time.
			  String timelimit = "30";


			  String  gssi = "90";


			  if (c2.getCount() != 0){


			      if(c2.getString(1) == null || c2.getString(1).equals("null")){
					  timelimit = "30";
				  } else {
				      timelimit =c2.getString(1);
				  }



				  if(c2.getString(2) == null || c2.getString(2).equals("null")){
					  gssi = "90";
				  } else {
					  gssi =c2.getString(2);
				  }

				  Log.e("찾음",c.getString(0)+":"+c.getString(1)+":"+ timelimit+":"+gssi);

			  } else{


				  Log.e("못찾음",c.getString(1)+":30:90");
			  }

			  c2.close();





		    String classid = c.getString(0);
		    String classname = c.getString(1);
		    String  s =  c.getString(2);
		    
		    // sstarttime and sendtime must hold at least four characters in HHMM form: "0930"
		    // becomes "09:30", and a shorter or null value throws and stops the list from being
		    // built.
		    String s1 = c.getString(3).substring(0,2)+":"+c.getString(3).substring(2,4);
		    String s2 = c.getString(4).substring(0,2)+":"+c.getString(4).substring(2,4);
			  String sclass = c.getString(5);

				// sweek must parse as an integer, or a NumberFormatException is thrown here.
				int a = Integer.parseInt(s);
				if(a == dayofweek && viewslt == 0 ){
					viewslt = i;
				}

		    // sweek "1" to "7" picks the sub3_string1 to sub3_string7 label; any other value
		    // leaves wday empty.
		    String wday="";
		      if(s.equals("1")) {
			wday = getText(R.string.sub3_string1).toString();
			    
		      }
		      if(s.equals("2")) {
			wday = getText(R.string.sub3_string2).toString();
			    
		      }
		      if(s.equals("3")) {
			wday = getText(R.string.sub3_string3).toString();
			    
		      }
		      if(s.equals("4")) {
			wday = getText(R.string.sub3_string4).toString();
			    
		      }
		      if(s.equals("5")) {
			wday = getText(R.string.sub3_string5).toString();
			    
		      }

		      if(s.equals("6")) {
			wday = getText(R.string.sub3_string6).toString();
			    
		      }
		      if(s.equals("7")) {
			wday = getText(R.string.sub3_string7).toString();
			    
		      }
		  
		      // For start "0930" and end "1020" the row's time reads "(09:30 ~ 10:20)".
		      Feed o = new Feed(classid,classname,wday,"("+s1+" ~ "+s2+")",sclass, timelimit, gssi);

		      m_orders.add(o);
		
		      c.moveToNext();
		    }
	      c.close();
	      db.close();

		    // A new adapter over the new m_orders is set on each call; getView inflates rows
		    // through the activity's own getSystemService, not the application context passed
		    // here.
		    m_adapter = new FeedAdapter(getApplicationContext(), R.layout.moptionitem2, m_orders);
			mylistview.setDividerHeight(1);
			mylistview.setAdapter(m_adapter);
			m_adapter.notifyDataSetChanged();

    }


	 	
  /**
   * The first call creates the Toast with this activity as context; later calls only change its
   * text and show it again.
   */
  public void toastshow(String s) {
	    if(t == null) {
		   t = Toast.makeText(this, s, Toast.LENGTH_SHORT);

	    } else {
		   t.setText(s);

	    }
	    t.show();	  
  }    
}
