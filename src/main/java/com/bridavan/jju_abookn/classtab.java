/*
 * Hosts two tabs, each running an embedded activity (classsub and etcsub) that receives the
 * "gubun" extra this activity was started with. The home button switches a stored "time" option in
 * the xid_menu database between 'ttime' and 'ptime'. It mirrors that choice in
 * Xidstory_main.totclass, swaps its own background and broadcasts a "change" intent. onResume
 * copies login fields from xid_log2 into Xidstory_main statics and resyncs totclass and the button
 * background from the stored option. Changing tabs restyles the indicators so only the current one
 * uses the selected background.
 */
package com.bridavan.jju_abookn;

import android.app.TabActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class classtab extends TabActivity implements TabHost.OnTabChangeListener {
	/**
	 * These fields are static, so each new instance overwrites the views and state left by the
	 * previous one.
	 */
	static TabHost tabHost=null;
	static TabWidget tabs;
	static String gubun;
	static String glnum;
	kisa shinc;
	static Button homebutton;
	static Button backbutton;
	static Toast t;
	/**
	 * One shared Toast is reused, so rapid calls replace the visible text instead of queueing
	 * several toasts.
	 */
	public void toastshow(String str) {
		if(t==null) t =Toast.makeText(this, str,Toast.LENGTH_SHORT);
		else t.setText(str);

		t.show();
	}
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.classmain);

		 // The check is needed because toPlatformInsets returns android.graphics.Insets, which
		 // exists only from API 29, so older devices get no system-bar padding.
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			 ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
				 Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
				 v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
				 return insets;
			 });
		 }

		 homebutton=(Button)findViewById(R.id.homebutton);
		 backbutton=(Button)findViewById(R.id.backbutton);
		 homebutton.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 // Toggle: with totclass 0 it stores 'ttime', sets totclass to 1 and shows csub2;
				 // with totclass 1 it stores 'ptime', sets totclass to 0 and shows csub1.
				 if(Xidstory_main.totclass==0) {
					 SQLiteDatabase sd=openOrCreateDatabase("xid_menu", MODE_PRIVATE,null);
					 // The table is created here if absent, so the lookup below cannot fail on a
					 // fresh database.
					 sd.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");

					 Cursor ck2=sd.rawQuery("select * from xidoption where optname='time'", null);
					 ck2.moveToFirst();
					 // An existing 'time' row is updated rather than duplicated; a new row is
					 // inserted only when none exists.
					 if(ck2.getCount()>0){
						 sd.execSQL("update xidoption set optvalue='ttime' where optname='time';");
					 }
					 else{
						 sd.execSQL("insert into xidoption(optname,optvalue) values('time','ttime');");
					 }
					 ck2.close();
					 sd.close();
					 Xidstory_main.totclass=1;
					 homebutton.setBackgroundResource(R.drawable.csub2);
					  // This is an implicit broadcast on the classsub action; the "change" extra
					  // tells listeners that the stored time option changed.
					  Intent i = new Intent("com.bridavan.jju_abookn.classsub");
					  i.putExtra("gubun","change");
					  sendBroadcast(i);


				 }
				 else {


					 SQLiteDatabase sd=openOrCreateDatabase("xid_menu", MODE_PRIVATE,null);
					 sd.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");

					 Cursor ck2=sd.rawQuery("select * from xidoption where optname='time'", null);
					 ck2.moveToFirst();
					 if(ck2.getCount()>0){
						 sd.execSQL("update xidoption set optvalue='ptime' where optname='time';");
					 }
					 else{
						 sd.execSQL("insert into xidoption(optname,optvalue) values('time','ptime');");
					 }
					 ck2.close();
					 sd.close();
					 Xidstory_main.totclass=0;
					 homebutton.setBackgroundResource(R.drawable.csub1);
					 Intent i = new Intent("com.bridavan.jju_abookn.classsub");
					 i.putExtra("gubun","change");
					 sendBroadcast(i);


				 }

			 }
		 });
		 backbutton.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v) {
				 finish();
			 }
		 });

		 homebutton.setVisibility(View.GONE);
		 Bundle extras = getIntent().getExtras();

		 // With no extras, the static gubun keeps whatever an earlier instance stored, which is
		 // null on first use.
		 if(extras!=null){
			 gubun =extras.getString("gubun");
		 }
		 // Both tab intents carry the same gubun value.
		 Intent intent2 = new Intent(getApplicationContext(), classsub.class);
		 intent2.putExtra("gubun",gubun);

		 Intent intent = new Intent(getApplicationContext(), etcsub.class);
		 intent.putExtra("gubun",gubun);
		 shinc = new kisa();
		 tabHost = getTabHost();
		 tabHost.setOnTabChangedListener(this);
		 tabs = new TabWidget(getApplicationContext());
		 tabs.setId(android.R.id.tabs);
		 LayoutInflater inflater = getLayoutInflater();
		 View tab1 = inflater.inflate(R.layout.atab,null);
		 TextView tvc1 = (TextView)tab1.findViewById(R.id.TVCaption);
		 tvc1.setText(getText(R.string.news_string10).toString());
		 tabHost.addTab(tabHost.newTabSpec("Tab01")
					.setIndicator(tab1)
					.setContent(intent2));

		 tab1 = inflater.inflate(R.layout.atab,null);
		 tvc1 = (TextView)tab1.findViewById(R.id.TVCaption);
		 tvc1.setText("비교과");
		 tabHost.addTab(tabHost.newTabSpec("Tab02")
					.setIndicator(tab1)
					.setContent(intent));


		 // All indicators are reset first, so that setting index 0 to the selected background
		 // leaves exactly one highlighted.
		 for(int i=0;i<tabHost.getTabWidget().getChildCount() ;i++){
			 tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_nonebg);   	//이렇게 해서 탭 기본배경을 모두 tab_nonebg로
		 }
		 tabHost.getTabWidget().setCurrentTab(0);
		 tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tab_sbg);			//여기서 tab_sbg로 변경 인덱스0차
		 tabHost.setCurrentTab(0);

		 // The button is made visible only for gubun "1", a studentgubun other than 1, and the
		 // first tab.
		 if(gubun!=null&&gubun.equals("1")&&Xidstory_main.studentgubun!=1&&tabHost.getCurrentTab()==0) {
			 homebutton.setVisibility(View.VISIBLE);
		 }
		 else homebutton.setVisibility(View.GONE);
		 homebutton.setVisibility(View.GONE);


	 }

	@Override
	public void onTabChanged(String tabId){
		// Every indicator is cleared before the current one is highlighted, so the previously
		// selected tab loses its highlight.
		for(int i=0;i<tabHost.getTabWidget().getChildCount() ;i++){
			tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_nonebg);
		}

		tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundResource(R.drawable.tab_sbg);

		if(gubun!=null&&gubun.equals("1")&&Xidstory_main.studentgubun!=1&&tabHost.getCurrentTab()==0) {
			homebutton.setVisibility(View.VISIBLE);
		}
		else homebutton.setVisibility(View.GONE);
		homebutton.setVisibility(View.GONE);


	}
	@Override
	public void onResume() {
		 super.onResume();
		 String timegubun="";

		 SQLiteDatabase sd=openOrCreateDatabase("xid_menu", MODE_PRIVATE,null);
		 // Only the first row of xid_log2 is read; if the table is empty, the Xidstory_main fields
		 // keep their earlier values.
		 Cursor ck=sd.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2", null);
		 ck.moveToFirst();

		 if(ck.getCount()>0){
			 Xidstory_main.xidid=ck.getString(0);
			 Xidstory_main.xidpass=ck.getString(1);
			 Xidstory_main.xidname=ck.getString(2);
			 Xidstory_main.did=ck.getString(3);
		 }
		 ck.close();



		 sd.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");

		 ck=sd.rawQuery("select * from xidoption where optname='time'", null);
		 ck.moveToFirst();
		 if(ck.getCount()>0){
			 // With select *, column 2 is optvalue (sun, optname, optvalue, gita).
			 timegubun=ck.getString(2);
		 }
		 else{
			 // On first run, the option defaults to 'ptime' and is saved so later reads find it.
			 sd.execSQL("insert into xidoption(optname,optvalue) values('time','ptime');");
			 timegubun="ptime";
		 }


		 ck.close();
		 sd.close();
		 // Only the exact string 'ptime' gives totclass 0; any other stored value, such as
		 // 'ttime', gives 1.
		 if(timegubun.equals("ptime")) {
			 Xidstory_main.totclass=0;
			 homebutton.setBackgroundResource(R.drawable.csub1);
		 }
		 else {
			 Xidstory_main.totclass=1;
			 homebutton.setBackgroundResource(R.drawable.csub2);
		 }
		 sd.close();






	 }



}
