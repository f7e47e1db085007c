package com.bridavan.jju_abookn;

import android.app.TabActivity;
import android.content.Context;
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

public class hgrouptab extends TabActivity implements TabHost.OnTabChangeListener {

	static TabHost tabHost;
	static Toast t;
	static TabWidget tabs;
	static String glnum;
	kisa shinc;
	static Button backbutton, homebutton;

	public void toastshow(String aa) {
		if (t == null) {
			t = Toast.makeText(this, aa, Toast.LENGTH_SHORT);
		} else {
			t.setText(aa);
		}
		t.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hnoticemain);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
			Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
				v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
				return insets;
			});
		}
	
		homebutton = (Button) findViewById(R.id.homebutton);
		backbutton = (Button) findViewById(R.id.backbutton);
		homebutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getApplicationContext(), HNoticeWrite.class);
				startActivity(intent);
			}
		});
		backbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		Intent intent1 = new Intent(getApplicationContext(), hgrouptab1.class);
		intent1.putExtra("gubun", "0");

		Intent intent2 = new Intent(getApplicationContext(), hgrouptab2.class);
		intent2.putExtra("gubun", "0");

		shinc = new kisa();

		tabHost = getTabHost();
		tabHost.setOnTabChangedListener(this);

		tabs = new TabWidget(getApplicationContext());
		tabs.setId(android.R.id.tabs);
		LayoutInflater Linflater = this.getLayoutInflater();
		View Vtemp = Linflater.inflate(R.layout.atab, null);
		TextView Ltemp = (TextView) Vtemp.findViewById(R.id.TVCaption);
		Ltemp.setText(getText(R.string.news_string7).toString());
		tabHost.addTab(tabHost.newTabSpec("Tab01").setIndicator(Vtemp).setContent(intent1));

		Vtemp = Linflater.inflate(R.layout.atab, null);
		Ltemp = (TextView) Vtemp.findViewById(R.id.TVCaption);
		Ltemp.setText(getText(R.string.news_string8).toString());
		tabHost.addTab(tabHost.newTabSpec("Tab02").setIndicator(Vtemp).setContent(intent2));

		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {

			tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_nonebg);

		}
		tabHost.getTabWidget().setCurrentTab(1);
		tabHost.getTabWidget().getChildAt(1).setBackgroundResource(
				R.drawable.tab_sbg);
		tabHost.setCurrentTab(1);
	}

	// Tab Selected
	@Override
	public void onTabChanged(String tabId) {

		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {

			tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_nonebg);

		}
		tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab())
				.setBackgroundResource(R.drawable.tab_sbg);
		if (tabHost.getCurrentTab() == 0) {
			homebutton.setVisibility(View.VISIBLE);
		} else {
			homebutton.setVisibility(View.GONE);

		}
	}

	@Override
	public void onResume() {
		SQLiteDatabase db;
		db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
		Cursor cursor = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2", null);
		cursor.moveToFirst();

		if (cursor.getCount() > 0) {

			Xidstory_main.xidid = cursor.getString(0);
			Xidstory_main.xidpass = cursor.getString(1);
			Xidstory_main.xidname = cursor.getString(2);
			Xidstory_main.did = cursor.getString(3);
		}
		cursor.close();
		db.close();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			extras.getString("sfnum");
			getIntent().removeExtra("sfnum");

		}
      int agd=0;
		SQLiteDatabase db1;
		db1 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);

		Cursor c = db1.rawQuery("select * from hnoticedbs1 where read_state = '0' and userid=?",
				new String[] { String.valueOf(Xidstory_main.xidid) });
		c.moveToFirst();
		agd = c.getCount(); 
		c.close();
		db1.close();
		
		BadgeTabWidget ddf =(BadgeTabWidget) findViewById(android.R.id.tabs);
		BadgeTabManager.init(ddf);	
		BadgeTabManager.getInstance().setBadgeAtIndex(agd, 1);
		
		super.onResume();

	}
}
