/*
 * Shows the current user's stored notices from the local SQLite database "xid_menu" in a ListView,
 * and lets the user open or delete them. onResume first copies the saved login row from xid_log2
 * into Xidstory_main's static fields, then listshow queries hnoticedbs1 for that user id. listshow
 * turns each row into a Feed and binds either FeedAdapter or a one-row NoFeedAdapter placeholder.
 * A tap opens hNoticeView with the notice fields as extras, and a long press offers deletion and
 * then rebuilds the list. A local broadcast whose gubun is "getpush" also rebuilds it, while
 * static fields such as gpos and m_adapter carry list state between those calls.
 */
package com.bridavan.jju_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class hgrouptab2 extends Activity implements View.OnTouchListener {

	
	/**
	 * Registered in onCreate only on API 26 and later, as not exported, so only broadcasts from
	 * this app with the action "com.bridavan.jju_abookn.hgrouptab2" reach it.
	 */
	private BroadcastReceiver XidCallReceiver = new BroadcastReceiver(){
	    @Override
	    public void onReceive(Context arg0, Intent arg1) {

	    	// The sender must put a "gubun" string extra. Any value other than "getpush" is
	    	// ignored.
	    	String gubun=arg1.getExtras().getString("gubun");
	    	if(gubun.equals("getpush")){
	    	  listshow("0");	
	    	}
	    }
	};
	
	String Lurl="list";
	
	/**
	 * First visible row saved when an item is tapped and reset to 0 in onCreate. listshow ends
	 * with setSelection(gpos), so if row 5 was at the top when a notice was opened, row 5 is at
	 * the top again after returning.
	 */
	static int gpos=0;
	static int spos;
	
	static String hpos,dpos;
	static LinearLayout titlebar;
	
	/**
	 * Only replaced when the query returns rows. The click listeners compare the list's current
	 * adapter against it, so taps on the empty-list placeholder do nothing.
	 */
	static FeedAdapter m_adapter;
	static NoFeedAdapter m_adapterno;
	/**
	 * Created once in onCreate, then cleared and refilled by listshow; each new FeedAdapter wraps
	 * this same list.
	 */
	static ArrayList<Feed> m_orders=null;
	static ArrayList<Feed> m_ordersno;
	/**
	 * Holds column 1 of the last row read, before URL decoding.
	 */
	static String lastpos;
	String glnum;
	static TextView mtext;
	static Button backbutton;
	static ListView mylistview;
	/**
	 * One Toast is kept and its text replaced, so repeated messages update the visible toast
	 * instead of queueing new ones.
	 */
	static Toast t;
    
    public void toastshow(String str)
    {
      if(t==null)
      {
    	 t= Toast.makeText(this, str, Toast.LENGTH_SHORT);
      }else
      {
    	 t.setText(str);  
      }
       t.show();
    }
	
	
	/**
	 * Holds one notice row as strings. Constructor parameter order is not the table's column
	 * order; listshow does the mapping.
	 */
	class Feed {
		      private String subject;
		      private String gl_num;
		      private String gl_name;
		      private String g_num;
		      private String deadline;
		      private String notice_num;
		      private String notice_contents;
		      private String read_state;
		      private String wphone;
		      private String wtime;
		      private String writeid;
		      private String server;
		      public Feed(String subject,String g_num, String gl_num, String gl_name,String deadline,String notice_num
		    		  ,String notice_contents,String read_state,String wphone,String writeid,String server )
		      {
		       this.subject = subject;
		       this.gl_num = gl_num;
		       this.gl_name = gl_name;
		       this.g_num=g_num;
		       this.deadline=deadline;
		       this.notice_num=notice_num;
		       this.notice_contents=notice_contents;
		       this.read_state=read_state;
		       this.wphone=wphone;
		       this.writeid=writeid;
		       this.server=server;
		      }
		      public String getxsubject(){return subject;}
		      public String getgl_num(){return gl_num;}
		      public String getgl_name(){return gl_name;}
		      public String getg_num(){return g_num;}
		      public String getdeadline(){return deadline;}
		      public String getnotice_num(){return notice_num;}
		      public String getnotice_contents(){return notice_contents;}
		      public String getread_state(){return read_state;}
		      public String getwphone(){return wphone;}
		      public String getwriteid(){return writeid;}
		      public String getserver(){return server;}
		      
		      
		      public void setsubject(String subject)
		      {
		       this.subject = subject;
		      }
		      public void setgl_num(String gl_num)
		      {
		       this.gl_num = gl_num;
		      }
		      public void setgl_name(String gl_name)
		      {
		       this.gl_name = gl_name;
		      }
		      public void setg_num(String g_num)
		      {
		       this.g_num = g_num;
		      }
		      public void setdeadline(String deadline)
		      {
		       this.deadline = deadline;
		      }
		      public void setnotice_num(String notice_num)
		      {
		       this.notice_num = notice_num;
		      }
		      public void setnotice_contents(String notice_contents)
		      {
			       this.notice_contents = notice_contents;
			  }
		      public void setread_state(String read_state)
		      {
		       this.read_state = read_state;
		      }
		      public void setwphone(String wphone)
		      {
		       this.wphone = wphone;
		      }
		      public void setwriteid(String writeid)
		      {
			       this.writeid = writeid;
			  }
		      public void setserver(String server)
		      {
			       this.server = server;
			  }

		      
	}
	
	
	
	  /**
	   * Copy of the "gubun" extra from the launching intent; "1" makes the title bar visible.
	   */
	  static String gubun="";  
	
	  @Override
		public void onCreate(Bundle savedInstanceState) {
		  
			super.onCreate(savedInstanceState);
			setContentView(R.layout.grouptab1);


			// android.graphics.Insets and toPlatformInsets need API 29, so edge padding is applied
			// only from Q onward.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				ViewCompat.setOnApplyWindowInsetsListener(
						findViewById(R.id.main),
						(v, windowInsets) -> {
							Insets systemBars = windowInsets.getInsets(
									WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
							// Pads the root by the system bar sizes so list and title bar are not
							// drawn under the status or navigation bar. Returning the insets
							// unchanged leaves them available to child views.
							v.setPadding(
									systemBars.left, systemBars.top,
									systemBars.right, systemBars.bottom);
							return windowInsets;
						}
				);
			}


			lastpos="0";
			hpos="0";
			dpos="0";
			mtext=(TextView)findViewById(R.id.maintext);
			mylistview=(ListView)findViewById(R.id.mlist);
			
			mylistview.setOnItemClickListener(itemClickListener);
			
			mylistview.setOnItemLongClickListener(LitemClickListener);
			
			m_orders = new ArrayList<Feed>(1);
			titlebar=(LinearLayout)findViewById(R.id.titlebar);
			
			backbutton=(Button)findViewById(R.id.backbutton);
			
			backbutton.setOnClickListener(new View.OnClickListener(){
				  public void onClick(View v) {					   
                      finish();				   
				   }});
			
			
			// Registration and the unregister in onDestroy use the same version check, because
			// unregistering a receiver that was never registered throws IllegalArgumentException.
			IntentFilter filter = new IntentFilter("com.bridavan.jju_abookn.hgrouptab2");
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
				registerReceiver(XidCallReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			}

		    gpos=0;
			
		}

		@Override
		protected void onDestroy() {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
				unregisterReceiver(XidCallReceiver);
			}
			super.onDestroy();
		}
	  
	  /**
	   * Runs on every return to the foreground, including after hNoticeView closes, so the list
	   * always reflects the database.
	   */
	  @Override
		public void onResume() {
	       SQLiteDatabase db;
			 Cursor cur;
			 // The login row must be loaded before listshow, whose query filters on
			 // Xidstory_main.xidid.
			 db=openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
			 cur = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2", null);
			 cur.moveToFirst();
			  // Only the first row of xid_log2 is read. On an empty table the static login fields
			  // keep whatever values they already held.
			  if(cur.getCount()>0)
			  {  
				 Xidstory_main.xidid=cur.getString(0); 
				 Xidstory_main.xidpass=cur.getString(1); 
				 Xidstory_main.xidname=cur.getString(2); 
				 Xidstory_main.did=cur.getString(3);
			  }
			  cur.close();
			  db.close();  
			
			 Bundle extras = getIntent().getExtras();
		      if(extras != null ) //필드가 있는가
		      {
		        gubun = extras.getString("gubun"); //필드 데이터 얻기
		       // Any other value leaves the title bar as the layout defines it. Both branches load
		       // the list the same way.
		       if(gubun.equals("1")){
		    	   titlebar.setVisibility(View.VISIBLE);   
		       }
		    listshow(glnum);  
		      }else
		      {
			    listshow(glnum); 
		      }
		    super.onResume();
		}
		  
		private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
			    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			    {	    	
			    	// Rejects taps while the placeholder adapter is bound or before any rows have
			    	// loaded.
			    	if(m_adapter==null||parent.getAdapter()!=m_adapter)return;
			    	// Saved before leaving so the next listshow in onResume can scroll back here.
			    	gpos=mylistview.getFirstVisiblePosition();			    
			    	Feed gord = m_adapter.getItem(position);	
			    	Intent mainintent ;
					mainintent = new Intent(getApplicationContext(),hNoticeView.class);
					mainintent.putExtra("notice_num",gord.getnotice_num());
					// A null subject is shown as the fixed label "관리자", and a null group name
					// becomes an empty string.
					if(gord.getxsubject()==null){
					 mainintent.putExtra("subject","관리자");
					}else
					{
					 mainintent.putExtra("subject",gord.getxsubject());	
					}
					mainintent.putExtra("notice_content",gord.getnotice_contents());	
					if(gord.getgl_name()==null){					 
					  mainintent.putExtra("gl_name","");	
					}else{
					  mainintent.putExtra("gl_name",gord.getgl_name());	
					}
						// "wtime" carries the Feed deadline, which listshow fills from column 5.
						mainintent.putExtra("wtime",gord.getdeadline());
						mainintent.putExtra("wphone",gord.getwphone());
						mainintent.putExtra("wid",gord.getwriteid());
						mainintent.putExtra("server",gord.getserver());
						Log.e("gcm3",gord.getwphone());
					startActivity(mainintent);	
					
					
			    }
			};
			
			private AdapterView.OnItemLongClickListener LitemClickListener = new AdapterView.OnItemLongClickListener(){
			    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id)
			    {	    	
			    	// Returning true consumes the long press even when ignored, so a normal click
			    	// does not also fire.
			    	if(m_adapter==null||parent.getAdapter()!=m_adapter)return true;
			    	Feed gord = m_adapter.getItem(position);
			    	final String rno=gord.getnotice_num();
				    new AlertDialog.Builder(hgrouptab2.this)    
			        .setTitle(hgrouptab2.this.getText(R.string.news_string1).toString())
			        .setMessage(hgrouptab2.this.getText(R.string.all_message28).toString())  
			        .setIcon(R.drawable.icon)   
			        .setPositiveButton(hgrouptab2.this.getText(R.string.news_string2).toString(), new DialogInterface.OnClickListener()   
			          {
			               public void onClick(DialogInterface dialog, int whichButton) 
			               {  
								   SQLiteDatabase db;
								   db=openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);;
						           // Deletes only the copy belonging to the current user id. Bound
						           // arguments keep the values out of the SQL text.
						           db.execSQL("delete from hnoticedbs1 where notice_num=? and userid=?;",
						        		   new Object[]{String.valueOf(rno), String.valueOf(Xidstory_main.xidid)});
						           db.close();   
						           // Rebuilding reuses the last saved gpos, so the list returns to
						           // the row that was on top when a notice was last opened.
						           listshow("0");    
			               }})
			        .setNegativeButton(hgrouptab2.this.getText(R.string.news_string3).toString(), new DialogInterface.OnClickListener()   
			          {  
			               public void onClick(DialogInterface dialog, int whichButton)  
			               {  
			               }    
			          }).show();  
		 
			    	return true;
			    }
			};
			
			  /**
			   * Rebuilds m_orders from hnoticedbs1, newest first by the sun column, and rebinds
			   * the list.
			   */
			  public void listshow(String glnum)
			  {   
				    Feed mord=null;
				    SQLiteDatabase db;
					db=openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);	
					
					if(m_orders!=null)
			    	{   	
			    	  m_orders.clear();
			    	}
					
				    // select * with positional getString calls ties this loop to the table's
				    // column order. Adding or reordering columns shifts every field.
				    Cursor cur = db.rawQuery("select * from hnoticedbs1 where userid=? order by sun desc",
				    		new String[]{String.valueOf(Xidstory_main.xidid)});
				    
				    
					
					cur.moveToFirst();
					for(int i=0; i<cur.getCount(); i++)
					{
						String colume1="";
						String colume2="";
						String colume3="";
						String colume4="";
						String colume5="";
						String colume6="";
						String colume7="";
						String colume8="";
						String colume9="";
						String colume10="";
						String colume11="";
						try {
							// Columns 11, 10 and 4 become "" when null, and they fill wphone,
							// writeid and server. Column 4 also fills gl_name without that
							// fallback.
							if(cur.getString(11)==null){
								colume1="";
							}
							else{
								colume1=cur.getString(11);
							}
							if(cur.getString(4)==null){
								colume2="";
							}
							else{
								colume2=cur.getString(4);
							}
							if(cur.getString(10)==null){
								colume3="";
							}
							else{
								colume3=cur.getString(10);
							}

							// Columns 1 (subject) and 7 (contents) are stored URL-encoded. For
							// example "a+b%21" decodes to "a b!".
							colume4=URLDecoder.decode(cur.getString(1),"UTF-8");
							colume5=cur.getString(2);
							colume6=cur.getString(3);
							colume7=cur.getString(4);
							colume8=cur.getString(5);
							colume9=cur.getString(6);
							colume10=URLDecoder.decode(cur.getString(7),"UTF-8");
							colume11=cur.getString(8);

							mord = null;
							// Argument order maps columns 1–8 to subject, g_num, gl_num, gl_name,
							// deadline, notice_num, notice_contents and read_state, then columns
							// 11, 10 and 4 to wphone, writeid and server.
							mord = new Feed(colume4,colume5,colume6,colume7,colume8,colume9,colume10,colume11,colume1,colume3,colume2);
							Log.e("gcm2",colume1);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						lastpos=cur.getString(1);
						m_orders.add(mord);
						mord=null;
						cur.moveToNext();						
					}
					// With no rows, a single dummy Feed is shown through NoFeedAdapter. m_adapter
					// keeps its previous value, which the click guards rely on to ignore the
					// placeholder.
					if(cur.getCount()==0)
					{
						m_ordersno=new ArrayList<Feed>(1);
						m_ordersno.clear();
						Feed mord1 = new Feed("1","1","1", "1","1","1","1","1","1","1","1");	
						m_ordersno.add(mord1); 
						m_adapterno = new NoFeedAdapter(getApplicationContext(), R.layout.nofeeditem,m_ordersno);
						mylistview.setDividerHeight(0); 
						mylistview.setAdapter(m_adapterno);
						m_adapterno.notifyDataSetChanged(); 
					}else
					{
					  // A new adapter is built on every reload, each wrapping the same m_orders
					  // list.
					  m_adapter = new FeedAdapter(getApplicationContext(), R.layout.researchitem,m_orders);
					  mylistview.setDividerHeight(0); 
					  mylistview.setAdapter(m_adapter); 
					  m_adapter.notifyDataSetChanged();
					}
					
							
					cur.close();
					db.close();
					
					// Restores the scroll position saved by the last item tap.
					mylistview.setSelection(gpos);		
					
			  }
	
			  /**
			   * Binds each Feed to a researchitem row and reuses the recycled view when the
			   * ListView supplies one.
			   */
			  private class FeedAdapter extends ArrayAdapter<Feed> {
				    
				    //** 화면에 표시될 항목들 */
				    private ArrayList<Feed> items;
				    
				    /**
				     * Constructor
				     * @param context    : 어뎁터뷰의 컨텍스트
				     * @param textViewResourceId: 어뎁터뷰의 레이아웃의 아이디
				     * @param objects    : 항목들
				     */
				    public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> objects) {
				      super(context, textViewResourceId, objects);
				      this.items = objects;
				    }

				    /** 
				     * 리스트뷰의 한 항목에 대한 뷰  
				     *@param position : 항목의 위치(?)
				     *@param convertView : 항목의 뷰
				     *@param parent : 항목의 부모(리스트뷰)의 ViewGroup 객체        
				     * @return View : 그려진 뷰            
				     */
				    public View getView(int position, View convertView, ViewGroup parent) 
				    {
				     View v = convertView;
				     
				     
				     if (v == null) 
				     {
				      LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				      // Inflating without a parent means the row root's layout parameters are not
				      // applied from XML.
				      v = vi.inflate(R.layout.researchitem, null); 
				     } 
				     
				     //항목의 위치에 따른 항목의 실제 값  
				      Feed o = items.get(position); 
				     if (o != null) 
				     { 
				      TextView t1 = (TextView)v.findViewById(R.id.date1);
				      TextView t3 = (TextView)v.findViewById(R.id.idtext);
				      TextView mtextview = (TextView)v.findViewById(R.id.contentmtext);
				      LinearLayout ynlnt = (LinearLayout)v.findViewById(R.id.cyline1);
				      
				      
				      if (t3 != null)
				      {
				       //값을 변경시킴(title을 변경시킴)  
				    	  t3.setText(hgrouptab2.this.getText(R.string.news_string4).toString()+": "+o.getxsubject());  
				      }

				      if (mtextview != null) 
				      {
					       mtextview.setText(o.getnotice_contents());	
				      }
				      
				      if (t1 != null) 
				      {
	
					        // read_state "0" shows the unread background. Any other value,
					        // including "", shows the read background, and the date text is
					        // cleared either way.
					        if(o.getread_state().equals("0"))
					        {
							   t1.setText("");
							   ynlnt.setBackgroundResource(R.drawable.noread_icon);
					        }
					        else
					        {
					           t1.setText("");
					           ynlnt.setBackgroundResource(R.drawable.readok_icon);
					        }
				      }
				     } 
				     //리스트뷰에 보여질 항목  
				     return v; 
				    }
				} 
			  
			  
				 
			  /**
			   * Ignores the item data and always shows the nofeeditem layout. listshow gives it
			   * exactly one item, so one row appears.
			   */
			  private class NoFeedAdapter extends ArrayAdapter<Feed> {
				    
				    //** 화면에 표시될 항목들 */
				    private ArrayList<Feed> items;
	                 
				    /**
				     * Constructor
				     * @param context    : 어뎁터뷰의 컨텍스트
				     * @param textViewResourceId: 어뎁터뷰의 레이아웃의 아이디
				     * @param objects    : 항목들
				     */
				    public NoFeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> objects) {
				      super(context, textViewResourceId, objects);
				      this.items = objects;
				    }

				    /** 
				     * 리스트뷰의 한 항목에 대한 뷰  
				     *@param position : 항목의 위치(?)
				     *@param convertView : 항목의 뷰
				     *@param parent : 항목의 부모(리스트뷰)의 ViewGroup 객체        
				     * @return View : 그려진 뷰            
				     */
				    public View getView(int position, View convertView, ViewGroup parent) 
				    {
				     View v = convertView;
				     
				     
				     if (v == null) 
				     {
				      LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				      v = vi.inflate(R.layout.nofeeditem, null); 
				     } 
				    //리스트뷰에 보여질 항목  
				     return v; 
				    }
				} 
			  
			  @Override
			  public boolean onTouch(View v, MotionEvent event) {
				  // Returning false lets touch events continue to other handlers.
				  return false;
			  }
			  
			  /**
			   * Returns true when no connection is up, after showing the chmsg_str4 toast, and
			   * false when mobile or Wi-Fi is connected. If mobile info or its state is missing,
			   * only Wi-Fi is checked. For example, mobile DISCONNECTED with Wi-Fi CONNECTED gives
			   * false.
			   */
			  public boolean get_internet()
				{
				    try
				    {
				    	
					    ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
					    if(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null
					    		&& cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()!=null)
					    {  
						    NetworkInfo.State mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
						    if ((mobile == NetworkInfo.State.CONNECTED) ||(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()== NetworkInfo.State.CONNECTED))
						    {                             
						        return false;
						    }else
						    {
						        toastshow(this.getText(R.string.chmsg_str4).toString());  
						        return true;
						    }	
					    }
				    	else
				    	{
						    NetworkInfo.State wife = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
						    if (wife == NetworkInfo.State.CONNECTED)
						    {   
						        return false;
						    }else
						    {
						        toastshow(this.getText(R.string.chmsg_str4).toString());
						        return true;
						    }		
				    	}
				    }catch (Exception e)
				    {
				    }
				    // Reached only when an exception was caught, such as null Wi-Fi info. The
				    // failure is reported as connected, with no toast.
				    return false;
				}
}
