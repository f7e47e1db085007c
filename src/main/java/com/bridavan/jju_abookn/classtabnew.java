/*
 * Shows two swipeable pages in a ViewPager: a classsubnew fragment and an etcsubnew fragment. Two
 * segment buttons choose the page and are restyled to match it. A gubun extra of "99" opens on the
 * second page. The home button switches a stored "time" option in the xid_menu database between
 * 'ttime' and 'ptime', mirrors it in Xidstory_main.totclass, swaps its background and broadcasts a
 * "change" intent. onResume copies login fields from xid_log2 into Xidstory_main statics and
 * restores totclass and the button background from the stored option.
 */
package com.bridavan.jju_abookn;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class classtabnew extends FragmentActivity{

	/**
	 * Static field, so a start without extras keeps the value from an earlier instance.
	 */
	static String gubun;


	Button lbtn;
	Button rbtn;


	static Button homebutton;

	static ImageButton backbutton;


	static TextView maintext;

	static Toast t;
	/**
	 * Assigned by the adapter constructor with the application context and passed to each fragment
	 * factory.
	 */
	private Context _context;
	public void toastshow(String str) {
		if(t==null) t =Toast.makeText(this, str,Toast.LENGTH_SHORT);
		else t.setText(str);

		t.show();
	}
	 public void onCreate(Bundle savedInstanceState) {

		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.rn_classmainnew);
		 // CONTENT must be filled before the adapter is built, because getCount and getPageTitle
		 // read it; its two entries are the captions for pages 0 and 1.
		 CONTENT =  new String[]{getResources().getString(R.string.news_string10), "\uBE44\uAD50\uACFC"};

		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			 ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.topbarline), (v, insets) -> {
				 Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
				 v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
				 return insets;
			 });
		 }

		 homebutton=(Button)findViewById(R.id.homebutton);
		 lbtn=(Button)findViewById(R.id.lbtn);
		 rbtn=(Button)findViewById(R.id.rbtn);

		 lbtn.setText(CONTENT[0]);
		 rbtn.setText(CONTENT[1]);

		 Bundle extras = getIntent().getExtras();

		 if(extras!=null){
			 gubun =extras.getString("gubun");
		 }

		 // The support FragmentManager owns the page fragments created by the adapter.
		 GoogleMusicAdapter adapter = new GoogleMusicAdapter(getApplicationContext(),getSupportFragmentManager());
		 pager = (ViewPager)findViewById(R.id.pager);
		 pager.setAdapter(adapter);
		 pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			 @Override
			 public void onPageScrolled(int i, float v, int i1) {
				 Log.e("position", Integer.toString(i));

			 }

			 @Override
			 public void onPageSelected(int i) {



			 }

			 @Override
			 public void onPageScrollStateChanged(int i) {

				 // Buttons are restyled only once a swipe settles, so a half-finished drag does
				 // not flip the highlight; page 0 highlights lbtn and any other page highlights
				 // rbtn.
				 if(i==ViewPager.SCROLL_STATE_IDLE){
					 if(pager.getCurrentItem() == 0){
						 btnstatchange("lbtn");
					 }else{
						 btnstatchange("rbtn");
					 }
				 }

			 }
		 });


		 // "99".equals is null-safe; a missing gubun or any other value opens page 0.
		 if("99".equals(gubun)){
			 pager.setCurrentItem(1);
			 btnstatchange("rbtn");
		 }else{
			 pager.setCurrentItem(0);
			 btnstatchange("lbtn");
		 }

		 // The button is styled immediately, and when the page scroll settles the listener applies
		 // the same style again.
		 lbtn.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 btnstatchange("lbtn");
				 pager.setCurrentItem(0);
			 }
		 });

		 rbtn.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 btnstatchange("rbtn");
				 pager.setCurrentItem(1);
			 }
		 });



		 backbutton=(ImageButton) findViewById(R.id.backbutton);
		 maintext = (TextView) findViewById(R.id.maintext);

		 homebutton.setOnClickListener(new View.OnClickListener() {

			 public void onClick(View v) {
				 // Toggle: with totclass 0 it stores 'ttime', sets totclass to 1 and shows csub2;
				 // otherwise it stores 'ptime', sets totclass to 0 and shows csub1.
				 if(Xidstory_main.totclass==0) {
					 SQLiteDatabase sd=openOrCreateDatabase("xid_menu", MODE_PRIVATE,null);
					 sd.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");

					 Cursor ck2=sd.rawQuery("select * from xidoption where optname='time'", null);
					 ck2.moveToFirst();
					 // The existing 'time' row is updated; a new row is inserted only when none is
					 // found.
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
					  // This is an implicit broadcast on the classsub action, with the extra
					  // "change" marking that the stored option changed.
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


	 }
	 /**
	  * The string "lbtn" highlights the left button with white text; any other string highlights
	  * the right one, and the other button gets the off background and #25758E text.
	  */
	 public void btnstatchange(String str) {

		 if(str.equals("lbtn")){
			 lbtn.setBackgroundResource(R.drawable.rn_cc_sellect_left);
			 lbtn.setTextColor(Color.parseColor("#ffffff"));
			 rbtn.setBackgroundResource(R.drawable.rn_cc_sellect_right_off);
			 rbtn.setTextColor(Color.parseColor("#25758E"));
		 }
		 else {
			 lbtn.setBackgroundResource(R.drawable.rn_cc_sellect_left_off);
			 lbtn.setTextColor(Color.parseColor("#25758E"));
			 rbtn.setBackgroundResource(R.drawable.rn_cc_sellect_right);
			 rbtn.setTextColor(Color.parseColor("#ffffff"));
		 }

	 }
	@Override
	public void onResume() {
		 super.onResume();
		 String timegubun="";
		 SQLiteDatabase sd=openOrCreateDatabase("xid_menu", MODE_PRIVATE,null);
		 Cursor ck=sd.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2", null);
		 ck.moveToFirst();

		 // Only the first xid_log2 row is used; if the table is empty, the Xidstory_main fields
		 // keep their earlier values.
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
			 // Column 2 of select * is optvalue.
			 timegubun=ck.getString(2);
		 }
		 else{
			 // On first run, 'ptime' is stored and used as the default.
			 sd.execSQL("insert into xidoption(optname,optvalue) values('time','ptime');");
			 timegubun="ptime";
		 }


		 ck.close();
		 sd.close();
		 // Only 'ptime' maps to totclass 0 and csub1; any other value maps to 1 and csub2.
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

	ViewPager pager;
	private String[] CONTENT;
	/**
	 * Position 0 yields a classsubnew fragment and every other position yields etcsubnew; the page
	 * count comes from CONTENT, so it is 2.
	 */
	class GoogleMusicAdapter extends FragmentPagerAdapter{
		public GoogleMusicAdapter(Context con,FragmentManager fm) {
			super(fm);
			// The inner adapter writes the outer activity's _context, which getItem then hands to
			// both fragment factories.
			_context = con;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment frmt = new Fragment();
			if(position==0){
				frmt = classsubnew.newInstance(_context);
			}else{
				frmt = etcsubnew.newInstance(_context);
			}
			return frmt;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			Log.e("pager","gettitle");
			// The modulo keeps the index within CONTENT; for example, position 3 with two entries
			// maps to index 1.
			return CONTENT[position%CONTENT.length].toUpperCase();
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}

	}

}
