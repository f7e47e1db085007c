/*
 * Shows an attendance summary for one or more class sessions, one row per time slot with three
 * count buttons, and can also build a grouped subject list. On each onResume it copies the stored
 * login row into Xidstory_main statics and reads the launching intent's extras into static fields.
 * It then calls listshowchkch, which empties the local imsi_bis table and sends one encrypted POST
 * per srno/sclasslist index. Each reply is counted into three totals and stored as a row, and the
 * whole table is read back into the list. listshow instead groups roll_book_subject rows into Feed
 * items and runs when the receiver gets "change". State is shared through static fields, so row
 * buttons and item clicks read whatever srno, sclasslist and gubun hold at that moment.
 */
package com.bridavan.jju_abookn;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sub1sub extends Activity implements View.OnTouchListener {
	/**
	 * Used to encrypt each request payload (sencrypt) and decrypt each response body (sdecrypt).
	 */
	kisa shinc;
	SQLiteDatabase db;
	/**
	 * Rebuilt after every successful response from the whole imsi_bis table, so it grows as more
	 * replies arrive.
	 */
	static ArrayList<SFeed> m_orders1;
	static SFeedAdapter sm_adapter;
	static  Button backbutton;
	static ListView mylistview;
	/**
	 * Compared with "1", "2" and "3" in the item click handler; if it contains "season_" anywhere,
	 * the endpoint name gets that prefix.
	 */
	static String gubun;//메뉴구분
	static String classid;
	static String classname;
	static String uid;
	static String uname;
	static String roomno;
	/**
	 * Parallel arrays, where index j pairs a room number with a class code; listshowchkch sends
	 * one request per index.
	 */
	static String[] srno;
	static String[] sclasslist;
	static TextView maintext;//강의실명
	/**
	 * One Toast shared by all calls, so a new message replaces the shown text instead of queueing
	 * another toast.
	 */
	static Toast t;
	
	static ArrayList<Feed> m_orders;
	static  FeedAdapter m_adapter;
	static  TextView maintext1;
	static  TextView maintext2;
	static  TextView maintext3;
	static  TextView maintext4; 
	static  int listpos;
 
	 /**
	  * One summary row: class code, room number, "HH:MM~HH:MM" time range and the three attendance
	  * counts, all kept as strings.
	  */
	 class SFeed {
	     private String cid;
	     private String rno;
	     private String timestr;
	     private String chcnt;
	     private String ghcnt;
	     private String ggcnt;
		
	     public SFeed(String _cid,String _rno,String _timestr,String _chcnt,String _ghcnt,String _ggcnt) {        
	    	 cid = _cid;
	    	 rno = _rno;
	    	 timestr = _timestr;
	    	 chcnt=_chcnt;
	    	 ghcnt=_ghcnt;
	    	 ggcnt=_ggcnt;		
	     }
	
	     public String getcid() {
	         return cid;
	     }
	     public String getrno() {
	         return rno;
	     }
	     public String gettimestr() {
	         return timestr;
	     }
	     public String getchcnt() {
	         return chcnt;
	     }
	     public String getghcnt() {
	         return ghcnt;
	     }
	     public String getggcnt() {
	         return ggcnt;
	     }

	
	     public void setcid(String scid) {
	         cid = scid;
	     }
	     public void setrno(String srno) {
	    	 rno = srno;
	     }
	     public void settimestr(String stimestr) {
	    	 timestr = stimestr;
	     }
	     public void setchcnt(String schcnt) {
	         chcnt = schcnt;
	     }
	     public void setghcnt(String sghcnt) {
	         ghcnt = sghcnt;
	     }
	     public void setggcnt(String sggcnt) {
	         ggcnt = sggcnt;
	     }
	 }	
	 /**
	  * One grouped subject row built by listshow; classids holds every scode in the group, and
	  * gubun picks the row layout in FeedAdapter.
	  */
	 class Feed {
	     private String classid;
	     private String classname;
	     private String wday;
	     private String stime;
	     private String sclass;
	     private String gubun;
	     private String[] classids;
	
	   public Feed(String _classid, String _classname,String _wday,String _stime,String _sclass,String _gubun,String[] _classids) {      
	       classid = _classid;
	       classname = _classname;
	       wday = _wday;
	       stime=_stime;
	       sclass=_sclass;
	       gubun=_gubun;
	       classids=_classids;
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
	
	   public void setclassid(String sclassid) {
		   classid = sclassid;
	   }
	   public void setclassname(String sclassname) {
		   classname = sclassname;
	   }
	   public void setwday(String swday) {
		   wday = swday;
	   }
	   public void setstime(String sstime) {
		   stime = sstime;
	   }
	   public void setsclass(String ssclass) {
		   sclass = ssclass;
	   }
	   public void setgubun(String sgubun) {
		   gubun = sgubun;
	   }	
	   public void setclassids(String[] sclassids) {
		   classids = sclassids;
	   }
	}
	
	/**
	 * The first call creates the toast with this activity as context; later calls only swap its
	 * text and show it again.
	 */
	public void toastshow(String msg)
	{
		if (t == null) {
			t = Toast.makeText(this, msg,Toast.LENGTH_SHORT);
		} else {
			t.setText(msg);
		}
		t.show();		
	}
	/**
	 * Rebuilds the grouped Feed list only when the "gubun" extra equals "change"; any other value
	 * is ignored.
	 */
	private BroadcastReceiver XidCallReceiver = new BroadcastReceiver() {
		@Override
			public void onReceive(Context context, Intent intent) {
			String strMessage = intent.getExtras().getString("gubun");
			if(!strMessage.equals("change")) return;
			listshow();
		}//onReceive_end
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub1sub);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      		// On Q and later, pads the root view by the system bar insets so content is not drawn
      		// under the status or navigation bars.
      		ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
         		Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
         		v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
         		return insets;
   		 });
		}
		backbutton = (Button) findViewById(R.id.backbutton);	 	
		mylistview = (ListView) findViewById(R.id.mlist);//listview
		// The handler reads m_adapter, which only listshow assigns, so while only the summary list
		// has been built a tap returns without doing anything.
		mylistview.setOnItemClickListener(itemClickListener);//listview 누름		
		maintext= (TextView) findViewById(R.id.maintext);
		shinc = new kisa();
		//백버튼
		backbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});		
	   
	}//oncreate_end
	 
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	@Override
	public void onResume() {
		super.onResume();
		//sqllite
		Cursor csr;           
		// Only the first row of xid_log2 is used; column 5 (xid_sgubun) becomes studentgubun, and
		// if parsing fails the earlier value stays.
		csr=this.openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null).rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2",null);
		csr.moveToFirst();
		if(csr.getCount()>0)
		{
			Xidstory_main.xidid= csr.getString(0);
			Xidstory_main.xidpass= csr.getString(1);		
			Xidstory_main.xidname= csr.getString(2);
			Xidstory_main.did= csr.getString(3);		
			try{
				Xidstory_main.studentgubun= Integer.parseInt(csr.getString(5));//일반/분반	
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		csr.close();
		
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			gubun = extras.getString("gubun");			
			classid = extras.getString("classid");
			classname = extras.getString("classname");
			maintext.setText(classname);		
			
			roomno = extras.getString("roomno");
			uid = extras.getString("uid");
			uname = extras.getString("uname");			
			// These one-element arrays come from roomno and classid, but the two assignments below
			// replace them with the "srno" and "sclass" arrays from the extras.
			srno=new String[1];
			sclasslist=new String[1];
			srno[0]=roomno;
			sclasslist[0]=classid;
			srno=extras.getStringArray("srno");
			sclasslist= extras.getStringArray("sclass");		
		}
		listshowchkch();
				
	}//ONresume_end
	
	/**
	 * Fetches the attendance records for each srno/sclasslist pair and lists their per-slot counts
	 * as the replies arrive.
	 */
	public void listshowchkch()
	{
		// get_internet returns true when there is no connection (it shows its own toast), so the
		// method stops before touching the table or the network.
		if(get_internet()==true) {return;}		
		
		db = this.openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		// Dropping and recreating imsi_bis empties it, so rows from an earlier visit never mix
		// with this round; each response then appends one row.
		db.execSQL("drop table if exists imsi_bis");
    	db.execSQL("create table if not exists imsi_bis(sun INTEGER PRIMARY KEY AUTOINCREMENT,cid TEXT,rno TEXT,timestr TEXT,chcnt TEXT,ghcnt TEXT,ggcnt TEXT);");
		db.close();		
		
		
		//데이터전송
		for (int j=0;j<srno.length;j++)
		{	
		
		String gubuns="";
		// For example, gubun "season_1" gives the endpoint base + "season_sangsechkch", while "1"
		// gives base + "sangsechkch".
		if(gubun.indexOf("season_")!=-1){gubuns="season_";}
		String url =Xidstory_main.MainURL(getApplicationContext(), "") + gubuns+"sangsechkch";
		RequestParams params = new RequestParams();
		// The payload {"dclass": class code, "drno": room number} is encrypted and sent as the
		// single "key" form field.
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("dclass",sclasslist[j]);//분반번호파라미터
			jobj.put("drno",srno[j]);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		// Final copies are needed because the callback runs later, after j has moved on; they tie
		// each reply to its own class and room.
		final String drnoc=srno[j];
		final String sclassid=sclasslist[j];
		Log.e("tl",drnoc+":"+sclassid);
		String encrypt_params= "";		
		try {
			encrypt_params = shinc.sencrypt(jobj.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		params.put("key", encrypt_params);//암호화된 key
		AsyncHttpClient client = new AsyncHttpClient();
		// Shares the main cookie store so the server session set up at login goes with these
		// requests.
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(url, params, new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			
			// Any single failed request shows the message and closes the activity, even if other
			// requests are still pending.
			toastshow(getText(R.string.all_message1).toString());
			finish();
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {		
		String input="";
		if(responseBody!=null)
		{
			try {
				input = new String(responseBody);
				input = shinc.sdecrypt(input);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				input="";
			}					
		}else
		{
				input="";
				
		}
		// An empty body shows the message but does not return; parsing "" below throws
		// JSONException, which the catch only logs.
		if(input.equals(""))
		{
			toastshow(getText(R.string.all_message1).toString());
		}
			try {
				JSONObject json1 = new JSONObject(input);
				String listtype="";
				JSONObject xdata = json1.getJSONObject("xidedu");
				listtype = xdata.getString("xmsg");	
				if(listtype.toString().equals("NoLogin"))//로그인 체크후
				{
					// The shared logouttime limits this to one login screen per 10 seconds, so
					// several parallel replies that all say NoLogin open it only once.
					if((System.currentTimeMillis()-Xidstory_main.logouttime)>10000)
					{
						Xidstory_main.logouttime=System.currentTimeMillis();
						Intent intent = new Intent(getApplicationContext(), loginActivity.class);
						intent.putExtra("mode", "prelogin");			
						startActivity(intent);	
					}					
					
				}				
				if(listtype.toString().equals("Ok"))//로그인 체크후
				{	
					// Kinds "2"/"12" count toward chcnt, "13" toward ggcnt, and "0"/"1"/"11"
					// toward ghcnt; any other kind is not counted. For example, kinds 2, 12, 13,
					// 1, 5 give 2, 1 and 1.
					int chcnt=0;//출석
					int ghcnt=0;//결석인정
					int ggcnt=0;//결석
					JSONArray jArray = json1.getJSONArray("rollbookweek");
					for (int i=0; i <jArray.length(); i++) {
						if((jArray.getJSONObject(i).getString("sugang_attend_kind").equals("2"))||(jArray.getJSONObject(i).getString("sugang_attend_kind").equals("12"))){chcnt++;}
						else if((jArray.getJSONObject(i).getString("sugang_attend_kind").equals("13"))){ggcnt++;}
						else if((jArray.getJSONObject(i).getString("sugang_attend_kind").equals("0"))||(jArray.getJSONObject(i).getString("sugang_attend_kind").equals("1"))||(jArray.getJSONObject(i).getString("sugang_attend_kind").equals("11"))){ghcnt++;}
					}
					
					db = sub1sub.this.openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
					Cursor ccr1;
		            // The times are stored as HHMM digits, so "0930" becomes "09:30"; if no row
		            // matches, the stored range is just "~".
		            ccr1=db.rawQuery("select sstarttime,sendtime from roll_book_subject where scode=?",new String[]{String.valueOf(sclassid)});
					ccr1.moveToFirst();
					String timestr="";
					String endtstr="";
		            	
					if(ccr1.getCount()>0)
					{
		            timestr=ccr1.getString(0).substring(0, 2)+":"+ccr1.getString(0).substring(2,4);
		            endtstr=ccr1.getString(1).substring(0, 2)+":"+ccr1.getString(1).substring(2,4);
					}
		            ccr1.close();					
					
					String sql="insert into imsi_bis(cid,rno,timestr,chcnt,ghcnt,ggcnt) values(?,?,?,?,?,?);";
					db.execSQL(sql, new Object[]{String.valueOf(sclassid), String.valueOf(drnoc), timestr+"~"+endtstr, Integer.toString(chcnt), Integer.toString(ghcnt), Integer.toString(ggcnt)});				
					Cursor csr1;
					    // The whole table is reread after every insert, and ordering by the
					    // zero-padded "HH:MM" text puts slots in time order, whatever order the
					    // replies arrived in.
					    csr1=db.rawQuery("select * from imsi_bis order by timestr",null);
						csr1.moveToFirst();
						if(csr1.getCount()>0)
						{
							m_orders1 = new ArrayList<SFeed>(csr1.getCount());
							if (m_orders1 != null) {
								m_orders1.clear();                    
						    }
							for(int i=0;i<csr1.getCount();i++ )
							{
							SFeed o1 = new SFeed(csr1.getString(1),csr1.getString(2),csr1.getString(3),
						    csr1.getString(4),csr1.getString(5),csr1.getString(6));
							 m_orders1.add(o1);
							 csr1.moveToNext();
							}	
						}
						csr1.close();	
						db.close();
						// A new adapter is bound for each reply, so the list always shows the
						// latest full snapshot of imsi_bis.
						sm_adapter =new SFeedAdapter (getApplicationContext(),R.layout.sub1subitem, m_orders1); 
						mylistview.setDividerHeight(1);
						mylistview.setAdapter(sm_adapter);
						sm_adapter.notifyDataSetChanged();
				}//if			
				
			} catch (JSONException e) {
				Log.e("shin", e.getMessage());
			}
			
		}//onSucess_end
		});//http_end
		}				
}//httpcheck_end
	
	/**
	 * Builds one Feed per sdcode group among 'rollbook' rows of roll_book_subject and shows them
	 * with FeedAdapter.
	 */
	public void listshow()
	{	
		m_orders = new ArrayList<Feed>(1);
		m_orders.clear();                    
		Log.e("gubun",gubun);		
		db = this.openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		Cursor ccr;
		Cursor ccr1;
	        ccr=db.rawQuery("select sdcode,count(*) from roll_book_subject where sgubun='rollbook' group by sdcode ",null);
	        ccr.moveToFirst();        		 
            
		for(int i=0;i<ccr.getCount();i++)
		{
            // Within a group, the first row in sweek, sname, sstarttime order supplies the id,
            // name, day, start time and sclass.
            ccr1=db.rawQuery("select scode,sname,sweek ,sstarttime,sendtime,sclass from roll_book_subject where sgubun='rollbook' and sdcode=? order by sweek,sname,sstarttime",new String[]{String.valueOf(ccr.getString(0))});
            ccr1.moveToFirst();

            String classid=ccr1.getString(0);
            String classname=ccr1.getString(1);
            String wdays=ccr1.getString(2);
            String timet=ccr1.getString(3).substring(0, 2)+":"+ccr1.getString(3).substring(2,4);
            String endtime=ccr1.getString(4).substring(0, 2)+":"+ccr1.getString(4).substring(2,4);
            String sclass=ccr1.getString(5);            
            String wdayss="";
			// Maps weekday digits "1" to "7" to their string resources; any other value leaves the
			// day text empty.
			if(wdays.equals("1")){wdayss=getText(R.string.sub3_string1).toString();}//월
            if(wdays.equals("2")){wdayss=getText(R.string.sub3_string2).toString();}//화
            if(wdays.equals("3")){wdayss=getText(R.string.sub3_string3).toString();}//수
            if(wdays.equals("4")){wdayss=getText(R.string.sub3_string4).toString();}//목
            if(wdays.equals("5")){wdayss=getText(R.string.sub3_string5).toString();}//금
            if(wdays.equals("6")){wdayss=getText(R.string.sub3_string6).toString();}//토
            if(wdays.equals("7")){wdayss=getText(R.string.sub3_string7).toString();}//일
            
            // A fresh array is made per group, so each Feed keeps its own codes, but the static
            // sclasslist ends up holding the last group's codes.
            sclasslist=new String[ccr1.getCount()];
            for(int j=0;j<ccr1.getCount();j++)
            {
            // The loop leaves endtime as the last row's end, so rows of 09:00–10:00 and
            // 10:00–11:00 give "(09:00 ~ 11:00)".
            endtime=ccr1.getString(4).substring(0, 2)+":"+ccr1.getString(4).substring(2,4);
            sclasslist[j]=ccr1.getString(0);            	
            ccr1.moveToNext();
            }
            
            // Every Feed gets gubun "2", so FeedAdapter inflates the csubitemmaster layout for
            // each new row.
            Feed o1 = new Feed(classid,classname,wdayss,"("+timet+" ~ "+endtime+")",sclass,"2",sclasslist);           
		    m_orders.add(o1);
            ccr1.close();
			Log.e("df",Integer.toString(i)+":"+ccr.getString(0)+"-"+ccr.getString(1));		      
			ccr.moveToNext();
		}
		ccr.close();
		db.close(); 		

		m_adapter =new FeedAdapter (getApplicationContext(),R.layout.csubitem, m_orders); 
		mylistview.setDividerHeight(1);
		mylistview.setAdapter(m_adapter);
		m_adapter.notifyDataSetChanged();
	}
	private AdapterView.OnItemClickListener itemClickListener = 
			new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if(m_adapter==null){return;}				
					Feed o1 = m_adapter.getItem(position);
					
					Intent intent=null;
					// studentgubun 0 and 2 take the else branch, which passes the item's own
					// classids and time; any other value takes this branch.
					if(Xidstory_main.studentgubun!=0&&Xidstory_main.studentgubun!=2)
					{						
		    			if(gubun.equals("1"))//출결
		    			{
		    				intent = new Intent(getApplicationContext(), sub1.class);
		    				intent.putExtra("gubun",gubun);//구분
		    			}
		    			else if(gubun.equals("2"))//게시물
		    			{
		    				intent = new Intent(getApplicationContext(), sub2.class);
		    				intent.putExtra("gubun",gubun);//구분								
		    			}
		    			else if (gubun.equals("3"))//설문
		    			{
		    				intent = new Intent(getApplicationContext(), sangse.class);
		    				intent.putExtra("gubun","indi");//구분
		    				intent.putExtra("roomno","0");
		    				intent.putExtra("uid",Xidstory_main.xidid);
		    				intent.putExtra("uname",Xidstory_main.xidname);
		    				// Passes the shared static sclasslist here, not the tapped item's
		    				// classids.
		    				intent.putExtra("sclass",sclasslist);
		    			}
						
					}else{
		    			if(gubun.equals("1"))//출결
		    			{
		    				intent = new Intent(getApplicationContext(), sub1.class);
		    				intent.putExtra("gubun",gubun);//구분
		    				intent.putExtra("cgubun",o1.getgubun());
		    				intent.putExtra("classids",o1.getclassids());
		    				intent.putExtra("timet",o1.getstime());
		    			}
		    			else if(gubun.equals("2"))//게시물
		    			{
		    				intent = new Intent(getApplicationContext(), sub2.class);
		    				intent.putExtra("gubun",gubun);//구분								
		    			}
		    			else if (gubun.equals("3"))//설문
		    			{
		    				intent = new Intent(getApplicationContext(), sub3.class);
		    				intent.putExtra("gubun",gubun);//구분
		    			}
					}	                   
					// Class id and name are added for every branch that created an intent.
					intent.putExtra("classid",o1.getclassid());
					intent.putExtra("classname",o1.getclassname());
					startActivity(intent);
				}
	};	 
	/**
	 * The layout is chosen from the Feed's gubun only when a new row is inflated; a recycled
	 * convertView is reused as it is.
	 */
	private class FeedAdapter extends ArrayAdapter<Feed> {
		private ArrayList<Feed> items;
	    public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> objects) {
	            super(context, textViewResourceId, objects);
	            this.items = objects;
	    }
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
		    View row = convertView;
		    Feed o1 = items.get(position);
	        if (row == null) {
	        	LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            if(o1.getgubun().equals("1"))
	            {	            
	            row = vi.inflate(R.layout.csubitem, null);
	            }else if(o1.getgubun().equals("2"))
	            {
	            	row = vi.inflate(R.layout.csubitemmaster, null);
	            }else
	            {
	            	row = vi.inflate(R.layout.csubitemdetail, null);
	            }
	        }
	        if (o1 != null) {
	        	
	                TextView nametext = (TextView) row.findViewById(R.id.nametext);
	                TextView jutext = (TextView) row.findViewById(R.id.jutext);
	                if (nametext != null) {
	                	nametext.setText(o1.getclassname());//강의명	                					
	                		String clssid=o1.getclassid();
	                		// A class id with exactly six "-" parts shows only its fourth part, so
	                		// "a-b-c-d-e-f" shows "d"; any other shape shows the whole id.
	                		String[] classidsp=clssid.split("-");
	                		String listt33=" ("+ ((classidsp.length==6)?classidsp[3]:clssid)  +((sub1sub.this.getText(R.string.main_string1).toString()))+")\n"+o1.getstime();
	                		SpannableStringBuilder sps;
	                		sps = new SpannableStringBuilder(listt33);
							// The span starts at index 1, skipping the leading space, and greys
							// everything after it; the text is appended after the class name.
							sps.setSpan(new ForegroundColorSpan(Color.parseColor("#A6A6A6")), 1,
									listt33.length(), 
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	                		 nametext.append(sps); 
	                	
	                	// For gubun "3", the row text is replaced with only the time string.
	                	if(o1.getgubun().equals("3"))//설문의 경우
	                	{
	                		nametext.setText(o1.getstime());
	                	}	                
	                }	

	                if (jutext != null) {
	                	jutext.setText(o1.getwday());
	                }
	            
	        }
	        return row;
	    }
	}//itemadapter_end	
	/**
	 * Each row shows the time range and three count buttons; a tap opens sangse for that row's
	 * single class and room, and the uid extra marks which count was tapped.
	 */
	private class SFeedAdapter extends ArrayAdapter<SFeed> {
		private ArrayList<SFeed> items;
		
        public SFeedAdapter(Context context, int textViewResourceId, ArrayList<SFeed> objects) {
                super(context, textViewResourceId, objects);
                this.items = objects;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView;
                SFeed o1 = items.get(position);
                if (row == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    
                
                    row = vi.inflate(R.layout.sub1subitem, null);
                }
                if (o1 != null) {
                        TextView nametext = (TextView) row.findViewById(R.id.nametext);
                        Button chsubtn = (Button) row.findViewById(R.id.chsubtn);
                        Button ghsubtn = (Button) row.findViewById(R.id.ghsubtn);
                        Button ggsubtn = (Button) row.findViewById(R.id.ggsubtn);
                        final String rno=o1.getrno();
                        final String cid=o1.getcid();
                        if (nametext != null) {
                        	nametext.setText(o1.gettimestr());
                        }		                                      
                        if(chsubtn !=null){
                        	chsubtn.setText(o1.getchcnt());
                        	chsubtn.setOnClickListener(new View.OnClickListener() {
            					public void onClick(View v) {
            						// Overwrites the shared static arrays with this row only;
            						// onResume reassigns them from this activity's extras when the
            						// user comes back.
            						srno=new String[1];
            						sclasslist=new String[1];
            						srno[0]=rno;
            						sclasslist[0]=cid;
            						Intent intent = new Intent(getApplicationContext(), sangse.class);
            						intent.putExtra("gubun",gubun);//구분
            						intent.putExtra("classid",cid);
            						intent.putExtra("classname",classname);
            						intent.putExtra("roomno",rno);
            						// uid "1" marks the chcnt button; the other two buttons send
            						// "0" (ghcnt) and "2" (ggcnt).
            						intent.putExtra("uid","1");
            						intent.putExtra("uname","1");
            						intent.putExtra("srno",srno);
                					intent.putExtra("sclass",sclasslist);
            						startActivity(intent);
            					}//onClick_end
            				});	
                        	
                        }
                        if(ghsubtn !=null){
                        	ghsubtn.setText(o1.getghcnt());
                        	ghsubtn.setOnClickListener(new View.OnClickListener() {
            					public void onClick(View v) {
            						srno=new String[1];
            						sclasslist=new String[1];
            						srno[0]=rno;
            						sclasslist[0]=cid;
            						Intent intent = new Intent(getApplicationContext(), sangse.class);
            						intent.putExtra("gubun",gubun);//구분
            						intent.putExtra("classid",cid);
            						intent.putExtra("classname",classname);
            						intent.putExtra("roomno",rno);
            						intent.putExtra("uid","0");
            						intent.putExtra("uname","1");
            						intent.putExtra("srno",srno);
            						intent.putExtra("sclass",sclasslist);
            						startActivity(intent);
            					}//onClick_end
            				});	
                        }
                        if(ggsubtn !=null){                        	
                        	ggsubtn.setText(o1.getggcnt());
                        	ggsubtn.setOnClickListener(new View.OnClickListener() {
            					public void onClick(View v) {
            						srno=new String[1];
            						sclasslist=new String[1];
            						srno[0]=rno;
            						sclasslist[0]=cid;
            						Intent intent = new Intent(getApplicationContext(), sangse.class);
            						intent.putExtra("gubun",gubun);//구분
            						intent.putExtra("classid",cid);
            						intent.putExtra("classname",classname);
            						intent.putExtra("roomno",rno);
            						intent.putExtra("uid","2");
            						intent.putExtra("uname","1");
            						intent.putExtra("srno",srno);
            						intent.putExtra("sclass",sclasslist);
            						startActivity(intent);
            					}//onClick_end
            				});						
                        }   


                }
                return row;
        }
	}//itemadapter_end		

	/**
	 * Returns true when offline and shows the no-connection toast; returns false when mobile data
	 * or Wi-Fi is connected, or if any exception is thrown.
	 */
	public boolean get_internet() {
		boolean nettype=false;
		try {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != null) {
                        if ((cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) || 
                            (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {
                        	nettype= false;
                        } else {       	        	 
               	        	toastshow(getText(R.string.chmsg_str4).toString());            	
               	        	nettype= true;
                        }
                }else{
               	 
                   // Used when there is no mobile network info, in which case only Wi-Fi decides.
                   if ((cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)){
                	   nettype= false;
                   }else{
               	        toastshow(getText(R.string.chmsg_str4).toString());
               	        nettype= true;
                   }//if_end
                }
        } catch (Exception ex) {nettype= false;}
        
        return nettype;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	 
}//main_end
