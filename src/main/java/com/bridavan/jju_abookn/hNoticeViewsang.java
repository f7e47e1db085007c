package com.bridavan.jju_abookn;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.ArrayList;

public class hNoticeViewsang extends Activity {

	static Button backbutton,okbutton;	
	static ListView mylistview;
	static String notice_num,gl_name,subject,notice_content,wtime;
	static FeedAdapter m_adapter;
	static NoFeedAdapter m_adapterno;
    
    static ArrayList<Feed> m_orders; 
	static ArrayList<Feed> m_ordersno;   
    static Toast t;
    ShinCrypt shinc;  
	static TextView contenttime,notitle,nowritetime,nocontent,smstext,pushtext;
	public void toastshow(String aa) {
		if (t == null)
		{
			t = Toast.makeText(this,aa,Toast.LENGTH_SHORT);
		}
		else
		{
			t.setText(aa);
		}
		t.show();		
	}

	@Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hnoticeviewsang);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
				Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
				v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
				return insets;
			});
		}
        
        backbutton = (Button)findViewById(R.id.backbutton);

        smstext = (TextView)findViewById(R.id.smstext);
        pushtext = (TextView)findViewById(R.id.pushtext);

        nocontent = (TextView)findViewById(R.id.contenttext); 
        contenttime = (TextView)findViewById(R.id.contenttime);  
        
        mylistview = (ListView)findViewById(R.id.mlist);   
        mylistview.setOnItemClickListener(itemClickListener);
        
        m_orders = new ArrayList<Feed>(1);        
        shinc = new ShinCrypt();
        backbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				finish();
			}
		}); 
       
    }
    @Override
    public void onResume() {
    	SQLiteDatabase db;
		db = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE, null);
		Cursor cursor = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2", null);
		cursor.moveToFirst();
		if (cursor.getCount() > 0) 
		{
			Xidstory_main.xidid = cursor.getString(0);
			Xidstory_main.xidpass = cursor.getString(1);
			Xidstory_main.xidname = cursor.getString(2);
			Xidstory_main.did = cursor.getString(3);	
		}		
		cursor.close();
		db.close();    	
    	Bundle extras = getIntent().getExtras();
    	if (extras != null) 
    	{
    		notice_num = extras.getString("notice_num");
    		wtime = extras.getString("wtime");
    		notice_content = extras.getString("notice_content");
    		contenttime.setText(wtime);
    		smstext.setText(extras.getString("sms"));
    		pushtext.setText(extras.getString("push"));
    		nocontent.setText(notice_content);
    		recvnotice(notice_num); 
    	}
    	super.onResume();
    }

   public void recvnotice(String noticenum)
   {
		SQLiteDatabase db;			
		db = openOrCreateDatabase("xid_menu",Context.MODE_PRIVATE, null);			
		Cursor cursor = db.rawQuery("select * from noticeuser where  NOTICE_NUM=?",new String[]{String.valueOf(notice_num)});
			cursor.moveToFirst();
			if(m_orders!=null) m_orders.clear();			
		for (int i = 0; i < cursor.getCount(); i++) 
			{
				Feed fff = new Feed(cursor.getString(2),
						cursor.getString(3),"0",
						cursor.getString(6).replaceAll("[.]0", ""),"0",
						cursor.getString(7),cursor.getString(8),cursor.getString(9));	
				m_orders.add(fff);
					cursor.moveToNext();
				}
		cursor.close();
		db.close();
			
			m_adapter = new FeedAdapter(getApplicationContext(),R.layout.hnoticeitem, m_orders);
			mylistview.setDividerHeight(0);
			mylistview.setAdapter(m_adapter);
			m_adapter.notifyDataSetChanged();
		}

    class Feed {
		private String userid;
		private String usernm;
		private String sdate;
		private String rdate;
		private String rnet;
		private String rresult;
		private String rgubun;
		private String psgubun;

		public Feed(String userid,String usernm,String sdate,String rdate,String rnet,String rresult,String rgubun,String psgubun) {
			this.userid = userid;
			this.usernm = usernm;
			this.sdate = sdate;
			this.rdate = rdate;
			this.rnet = rnet;
			this.rresult = rresult;
			this.rgubun = rgubun;
			this.psgubun = psgubun;
		}
		public String getuserid() {
			return userid;
		}		
		public String getusernm() {
			return usernm;
		}
		public String getsdate() {
			return sdate;
		}
		public String getrdate() {
			return rdate;
		}
		public String getrnet() {
			return rnet;
		}
		public String getrresult() {
			return rresult;
		}
		public String getrgubun() {
			return rgubun;
		}
		public String getpsgubun() {
			return psgubun;
		}
		public void setuserid(String userid) {
			this.userid = userid;
		}		
		public void setusernm(String usernm) {
			this.usernm = usernm;
		}
		public void setsdate(String sdate) {
			this.sdate = sdate;
		}
		public void setrdate(String rdate) {
			this.rdate = rdate;
		}
		public void setrnet(String rnet) {
			this.rnet = rnet;
		}
		public void setrresult(String rresult) {
			this.rresult = rresult;
		}
		public void setrgubun(String rgubun) {
			this.rgubun = rgubun;
		}		
		public void setpsgubun(String psgubun) {
			this.psgubun = psgubun;
		}			
	} 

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
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.hnoticeitem, null);
			}
			Feed o = items.get(position);
			if (o != null) 
			{
				TextView tt = (TextView) v
						.findViewById(R.id.idtext);
				TextView bt = (TextView) v
						.findViewById(R.id.contentmtext);
				TextView dt = (TextView) v.findViewById(R.id.date1);	
								
				ImageView bi = (ImageView) v
						.findViewById(R.id.bookimage);
				
				LinearLayout pp = (LinearLayout) v
						.findViewById(R.id.cyline1);					
				if (tt != null) 
				{
					tt.setText(o.getusernm());
				}
				Bitmap pushicon=BitmapFactory.decodeResource(getResources(), R.drawable.push_icon);
				Bitmap smsicon=BitmapFactory.decodeResource(getResources(), R.drawable.sms_icon);
				Bitmap pushbg=BitmapFactory.decodeResource(getResources(), R.drawable.push_complet_bg);
				Bitmap sendbg=BitmapFactory.decodeResource(getResources(), R.drawable.send_under_bg);
				if(o.getpsgubun().equals("SMS"))
				{
					bi.setImageBitmap(smsicon);
					if(o.getrresult().equals("전송성공") || o.getrresult().equals("2"))
					{
						pp.setBackgroundResource(R.drawable.push_complet_bg);
						dt.setText(getText(R.string.nsang_string4).toString());
						dt.setTextColor(Color.WHITE);
						bt.setText(getText(R.string.nsang_string2).toString()+":"+ o.getrnet() +"    "
							 +	getText(R.string.nsang_string1).toString()+ ": " + getText(R.string.nsang_string3).toString() + "\n"
							+ getText(R.string.nsang_string5).toString() + ":"+ o.getsdate());					
					}
					else
					{
						pp.setBackgroundResource(R.drawable.send_under_bg);
						dt.setText(getText(R.string.nsang_string7).toString());
						dt.setTextColor(Color.WHITE);
						bt.setText(getText(R.string.nsang_string2).toString()+":"+ o.getrnet() +"    "
								 +	getText(R.string.nsang_string1).toString()+ ": " + getText(R.string.nsang_string6).toString() + "\n"
								+ getText(R.string.nsang_string5).toString() + ": "+ getText(R.string.nsang_string6).toString());					
						
					}
				}
				else
				{
					bi.setImageBitmap(pushicon);
					
					if(o.getrresult().equals("읽음") || o.getrresult().equals("2"))
					{
						pp.setBackgroundResource(R.drawable.push_complet_bg);
						dt.setText(getText(R.string.nsang_string10).toString());
						dt.setTextColor(Color.WHITE);
						dt.setTextColor(Color.WHITE);
						bt.setText(getText(R.string.nsang_string8).toString()+":"+ o.getrgubun() +"    "
							 +	getText(R.string.nsang_string9).toString()+ ": " + getText(R.string.nsang_string10).toString() + "\n"
							+ getText(R.string.nsang_string11).toString() + ":"+ o.getrdate());					
					}
					else
					{
						pp.setBackgroundResource(R.drawable.send_under_bg);
						dt.setTextColor(Color.WHITE);
						bt.setText(getText(R.string.nsang_string8).toString()+":"+ o.getrgubun() +"    "
								 +	getText(R.string.nsang_string9).toString()+ ": " + getText(R.string.nsang_string3).toString() + "\n"
								+ getText(R.string.nsang_string11).toString() + ": "+ getText(R.string.nsang_string12).toString());					
						dt.setText(getText(R.string.nsang_string13).toString());
						dt.setTextColor(Color.WHITE);						
						
					}
				}
			}
			return v;
		}

	}	

    private class NoFeedAdapter extends ArrayAdapter<Feed> {

		private ArrayList<Feed> items;

		public NoFeedAdapter(Context context, int textViewResourceId,
				ArrayList<Feed> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.nofeeditem, null);
			}
			
			return v;
		}

	}		

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() 
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
		{
	   	}
	};		

	public boolean get_internet()
	{
		boolean tt=true;
		ConnectivityManager cm;
        final boolean isConnected;
		try
		{
	        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

	        if(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null
	        		&& cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()!=null)
	        {
	        	isConnected = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
	        		   cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED;
	        }
	        else
	        {
	        	isConnected = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED;
	        }
	        if(isConnected) 
	        {
	        	tt=false;		
	        }
	        else
	        { 
	    		toastshow(getText(R.string.chmsg_str4).toString());
	    		tt=true;
	        } 
		}
		catch(Exception e)
		{
			tt=false;
		}
		return tt;
	}	
    
}
