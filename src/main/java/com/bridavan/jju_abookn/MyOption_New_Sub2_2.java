/*
 * Lists class sessions from the local "xid_menu" SQLite database in a ListView. onCreate binds the
 * views and the back button, and each onResume calls listshow. listshow reads one grouped row per
 * sdcode, turns each row into a Feed and installs a new FeedAdapter over the resulting list. The
 * adapter draws each Feed as a row showing the class name, class number, time range, weekday and a
 * lecture-type label taken from the first of twelve detail values. The adapter, list and views sit
 * in static fields, so every instance of this activity shares them.
 */
package com.bridavan.jju_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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

public class MyOption_New_Sub2_2 extends Activity {
	static FeedAdapter m_adapter;
	static ListView mylistview;
	static TextView maintext;
	static Button backbutton;
	static String gubun1="";
	final int DEFAULT_PROGRESS_BAR = 1;
	static ArrayList<Feed> m_orders;
	static Toast t;
	/**
	 * Reuses one static Toast, swapping its text, so repeated calls update the visible message
	 * instead of creating another Toast each time.
	 */
	public void toastshow(String message){
		if(t==null)
			t=Toast.makeText(this,message,Toast.LENGTH_SHORT);
		else
			t.setText(message);
		t.show();
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myoptionnew_sub);
		// android.graphics.Insets.toPlatformInsets exists only from API 29, so inset padding is
		// applied on Android 10 and newer; older devices keep the layout's own padding.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, windowInsets) -> {
				Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
				v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
				return windowInsets;
			});
		}
		backbutton=(Button)findViewById(R.id.backbutton);
		mylistview=(ListView)findViewById(R.id.mlist);
		maintext=(TextView)findViewById(R.id.maintext);
		
		maintext.setText("오늘의 수업");
		
		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// The list is rebuilt from the database on every resume, so rows changed while this screen
		// was hidden appear on return.
		listshow();
        
	}
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Only DEFAULT_PROGRESS_BAR (1) builds the cancelable spinner dialog, which is kept in
		// dlgProgress; any other id goes to the base class.
		if (id == DEFAULT_PROGRESS_BAR) {
			dlgProgress = new ProgressDialog(this);
			dlgProgress.setMessage(getText(R.string.all_message3).toString());
			dlgProgress.setIndeterminate(true);
			dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlgProgress.setCancelable(true);
			return dlgProgress;
			}
			return super.onCreateDialog(id);
	}
	ProgressDialog dlgProgress;
	public void listshow()
	{	
		// Each call starts from a new empty list, so the adapter created below holds only this
		// call's rows.
		m_orders = new ArrayList<Feed>(1);
  		m_orders.clear();
  		String xweek="";
  		String xsclass="",xweek_s="";
  		SQLiteDatabase mydb;
  		// The database is opened per call and closed after the cursor is read, before the adapter
  		// is built.
  		mydb=openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
        // Ensures both option tables exist; the query below reads only roll_book_subject_stu.
        mydb.execSQL("CREATE TABLE if not exists moption4(okey TEXT,ovalue1 TEXT,ovalue2 TEXT,ovalue3 TEXT,ovalue4 TEXT,ovalue5 TEXT,ovalue6 TEXT,ovalue7 TEXT,ovalue8 TEXT,ovalue9 TEXT,ovalue10 TEXT,ovalue11 TEXT,ovalue12 TEXT,ovalue13 TEXT,ovalue14 TEXT,ovalue15 TEXT)");
        mydb.execSQL("CREATE TABLE if not exists moption41(okey TEXT,okeyorder TEXT,ovalue1 TEXT,ovalue2 TEXT,ovalue3 TEXT,ovalue4 TEXT,ovalue5 TEXT,ovalue6 TEXT,ovalue7 TEXT,ovalue8 TEXT,ovalue9 TEXT,ovalue10 TEXT,ovalue11 TEXT,ovalue12 TEXT,ovalue13 TEXT,ovalue14 TEXT,ovalue15 TEXT)");
        Cursor cr;
        
        // Grouping by sdcode gives one row per sdcode, with the smallest scode, earliest start and
        // latest end time. SQLite takes the other bare columns from one row of the group. Rows are
        // sorted by sweek, then sname. Indexes 0 to 9 below follow this select list.
        cr=  mydb.rawQuery("select min(scode),sname,sweek ,min(sstarttime),max(sendtime),sclass,sclassroom,sdcode,policy,detail from roll_book_subject_stu where sgubun='rollbook' group by sdcode order by sweek,sname",null);
		// The loop runs getCount times and advances with moveToNext, so an empty result adds no
		// rows and leaves an empty list.
		cr.moveToFirst();
        Feed ofeed;
        String valu1,valu2,valu3,valu4,valu5,valu6,valu7,valu8,valu9,valu10,valu11,valu12;
        
        Calendar mCal= Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so indexweek is 0 to 6, with Sunday as
        // 0.
        int indexweek=mCal.get(Calendar.DAY_OF_WEEK)-1;
        int selectindex=0;
        
        for(int i=0;i<cr.getCount();i++)
        {
        	Log.e("okdy", cr.getString(0));
        	// detail is a comma-separated list. With 12 or more parts, the first twelve are used.
        	// With fewer parts, or a null value, all twelve become "0". For example,
        	// "117,5,0,0,0,0,0,0,0,0,0,0" gives valu1 "117" and valu2 "5".
        	if(cr.getString(9)!=null)
        	{
        		String[] xvalue=cr.getString(9).split(",");
        		if(xvalue.length<12)
        		{
        			xvalue="0,0,0,0,0,0,0,0,0,0,0,0".split(",");
        		}
        		valu1=xvalue[0];		
        		valu2=xvalue[1];
        		valu3=xvalue[2];		
        		valu4=xvalue[3];
        		valu5=xvalue[4];		
        		valu6=xvalue[5];
        		valu7=xvalue[6];		
        		valu8=xvalue[7];
        		valu9=xvalue[8];		
        		valu10=xvalue[9];
        		valu11=xvalue[10];		
        		valu12=xvalue[11];
        		
        	}
        	else
        	{
        		String[] xvalue="0,0,0,0,0,0,0,0,0,0,0,0".split(",");
        		valu1=xvalue[0];
        		valu2=xvalue[1];
        		valu3=xvalue[2];		
        		valu4=xvalue[3];
        		valu5=xvalue[4];		
        		valu6=xvalue[5];
        		valu7=xvalue[6];		
        		valu8=xvalue[7];
        		valu9=xvalue[8];		
        		valu10=xvalue[9];
        		valu11=xvalue[10];		
        		valu12=xvalue[11];
        	}
        	xweek=cr.getString(2);
        	// start and end time as HH:MM
        	xsclass= cr.getString(3).substring(0, 2)+":"+cr.getString(3).substring(2, 4);
        	// Start and end times must be at least four characters. For example, "0930" becomes
        	// "09:30". A shorter value throws StringIndexOutOfBoundsException.
        	xweek_s=cr.getString(4).substring(0, 2)+":"+cr.getString(4).substring(2, 4);
        	// sweek must be numeric, or parseInt throws NumberFormatException. selectindex keeps
        	// the position of the first row whose weekday equals today's index.
        	if(Integer.parseInt(xweek)==indexweek)
        	{
        		if(selectindex==0)
            		selectindex=i;
        	}
        	String xday="";
        	// sweek "1" to "7" selects a weekday string resource. Any other value leaves xday
        	// empty.
        	if(xweek.equals("1"))
        		xday=getText(R.string.sub3_string1).toString();
			if(xweek.equals("2"))
				xday=getText(R.string.sub3_string2).toString();
			if(xweek.equals("3"))
				xday=getText(R.string.sub3_string3).toString();
			if(xweek.equals("4"))
				xday=getText(R.string.sub3_string4).toString();
			if(xweek.equals("5"))
				xday=getText(R.string.sub3_string5).toString();
			if(xweek.equals("6"))
				xday=getText(R.string.sub3_string6).toString();
			if(xweek.equals("7"))
				xday=getText(R.string.sub3_string7).toString();
			// stime is stored already formatted, for example "(09:30 ~ 10:45)". The policy column
			// (index 8) is not passed on.
			ofeed=new Feed(cr.getString(0),cr.getString(1),xday,"("+xsclass+" ~ "+xweek_s+")",cr.getString(5),cr.getString(6),cr.getString(7),valu1,valu2,valu3,valu4,valu5,valu6,valu7,valu8,valu9,valu10,valu11,valu12);
        	m_orders.add(ofeed);
        	cr.moveToNext();	
        }
        cr.close();
        mydb.close();
        
        // getView inflates moptionitem3 itself, so the layout id given here is used only by
        // ArrayAdapter code that getView does not replace.
        m_adapter = new FeedAdapter(getApplicationContext(), R.layout.moptionitem2, m_orders);
        mylistview.setDividerHeight(1);
        mylistview.setAdapter(m_adapter);
         
        m_adapter.notifyDataSetChanged();
	}
/**
 * Holds the display strings for one list row. wday is already the weekday label, stime the
 * formatted time range, and vol1 to vol12 the twelve detail values in order.
 */
class Feed{
	private String classid;
	private String classname;
	private String wday;
	private String stime;
	private String sclass;
	private String classroom;
	private String sdcode;
	private String vol1,vol2,vol3,vol4,vol5,vol6,vol7,vol8,vol9,vol10,vol11,vol12;
	public Feed(String classid,String classname,String wday,String stime,String sclass,String classroom,String sdcode,String vol1,String vol2,String vol3,String vol4,String vol5,String vol6,String vol7,String vol8,String vol9,String vol10,String vol11,String vol12){
		this.classid=classid;
		this.classname=classname;
		this.wday=wday;
		this.stime=stime;
		this.sclass=sclass;
		this.classroom=classroom;
		this.sdcode=sdcode;
		
		this.vol1=vol1;
		this.vol2=vol2;
		this.vol3=vol3;
		this.vol4=vol4;
		this.vol5=vol5;
		this.vol6=vol6;
		this.vol7=vol7;
		this.vol8=vol8;
		this.vol9=vol9;
		this.vol10=vol10;
		this.vol11=vol11;
		this.vol12=vol12;
	}
	
	public String getclassid(){ return classid ;}
	public String getclassname(){ return classname ;}
	public String getwday(){ return wday ;}
	public String getstime(){ return stime ;}
	public String getsclass(){ return sclass;}
	public String getclassroom(){return classroom;}
	public String getsdcode(){return sdcode;}
	
	public String getvol1(){ return vol1;}
	public String getvol2(){ return vol2;}
	public String getvol3(){ return vol3;}
	public String getvol4(){ return vol4;}
	public String getvol5(){ return vol5;}
	public String getvol6(){ return vol6;}
	public String getvol7(){ return vol7;}
	public String getvol8(){ return vol8;}
	public String getvol9(){ return vol9;}
	public String getvol10(){ return vol10;}
	public String getvol11(){ return vol11;}
	public String getvol12(){ return vol12;}
	
	public void setclassid(String classid) {this.classid=classid ;}
	public void setclassname(String classname) {this.classname=classname ;}
	public void setwday(String wday) {this.wday=wday ;}
	public void setstime(String stime) {this.stime=stime ;}
	public void setsclass(String sclass) {this.sclass=sclass ;}
	public void setclassroom(String value) {this.classroom=value ;}
	public void setsdcode(String value) {this.sdcode=value ;}
	public void setvol1(String value) {this.vol1=value ;}
	public void setvol2(String value) {this.vol2=value ;}
	public void setvol3(String value) {this.vol3=value ;}
	public void setvol4(String value) {this.vol4=value ;}
	public void setvol5(String value) {this.vol5=value ;}
	public void setvol6(String value) {this.vol6=value ;}
	public void setvol7(String value) {this.vol7=value ;}
	public void setvol8(String value) {this.vol8=value ;}
	public void setvol9(String value) {this.vol9=value ;}
	public void setvol10(String value) {this.vol10=value ;}
	public void setvol11(String value) {this.vol11=value ;}
	public void setvol12(String value) {this.vol12=value ;}
	
	
}
/**
 * It is a non-static inner class, so getSystemService and getText resolve against the enclosing
 * activity.
 */
private class FeedAdapter extends ArrayAdapter<Feed> {
	private ArrayList<Feed> items;
	public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
		super(context, textViewResourceId, items);
		this.items = items;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
	
	View v = convertView;
	// A recycled row view is reused as is. Only when none is offered is moptionitem3 inflated,
	// with no parent.
	if (v == null) {
		LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = vi.inflate(R.layout.moptionitem3, null);
	}
	final Feed o = items.get(position);
	if (o != null) {
			TextView nametext = (TextView) v.findViewById(R.id.nametext);
			TextView jutext = (TextView) v.findViewById(R.id.jutext);
			Button sebutton = (Button)v.findViewById(R.id.sebutton);
			TextView setext = (TextView)v.findViewById(R.id.setext);
			// vol1 "0" or "1" selects the first label and "117" the second. Any other value leaves
			// the TextView's current text unchanged.
			if(setext!=null)
			{
				if(o.getvol1().equals("1") || o.getvol1().equals("0"))
					setext.setText("대면강의");
				if(o.getvol1().equals("117"))
					setext.setText("온라인강의");
			}
			if(sebutton!=null)
				sebutton.setVisibility(View.GONE);
			if (nametext != null) 
			{
				nametext.setText(o.getclassname());
				// The suffix is " (" + sclass + resource text + ")", then a newline and the time
				// range. The grey span starts at index 1, after the leading space. It is appended
				// after the name, so only the name keeps the default color. For example, "Math"
				// with sclass "2" shows "Math (2…)" and then "(09:30 ~ 10:45)" on the next line.
				String valuestring = " ("+o.getsclass()+getText(R.string.main_string1).toString()+")\n"+o.getstime();
				SpannableStringBuilder valuechange = new SpannableStringBuilder(valuestring);
				valuechange.setSpan(new ForegroundColorSpan(Color.parseColor("#A6A6A6")), 1, valuestring.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				nametext.append(valuechange);
			}
			if (jutext != null) {
					jutext.setText(o.getwday());
			}
	}
	return v;
	}
}	
}
