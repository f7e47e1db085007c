/*
 * Hosts a two-tab screen whose tabs both load sganggrouptab2 with gubun "0"; the first tab is
 * disabled and the second is selected at start. onTabChanged repaints the tab backgrounds and
 * shows the home button only on the first tab. A "getpush" broadcast recounts the sresearch rows
 * and shows that count as a badge on the second tab. onResume refreshes the saved login in
 * Xidstory_main's static fields.
 */
package com.bridavan.jju_abookn;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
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

import com.loopj.android.http.PersistentCookieStore;

public class sganggrouptab extends TabActivity implements
TabHost.OnTabChangeListener{

	 private BroadcastReceiver XidCallReceiver = new BroadcastReceiver(){
		    @Override
		    public void onReceive(Context arg0, Intent arg1) {

		    	// For a "getpush" extra, counts every sresearch row and puts the count on tab
		    	// index 1 through BadgeTabManager, which is first pointed at this activity's badge
		    	// tab widget.
		    	String gubun=arg1.getExtras().getString("gubun");
		    	if(gubun.equals("getpush")){
                   
		    	  int stmp=0;
				  SQLiteDatabase db ;
					
 					
 					db=openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
 					Cursor cur = db.rawQuery("select * from sresearch", null);
 					cur.moveToFirst();
 					stmp=cur.getCount();
 					cur.close();
 					db.close();  
 					BadgeTabManager.init(tabWidget);
 					BadgeTabManager.getInstance().setBadgeAtIndex(stmp, 1);	 
		    		
		    	}
		    }
		};
	
   static TabHost tabHost;    
   static TabWidget tabs;
   static Button backbutton,homebutton; 
   static BadgeTabWidget tabWidget;
   static String glnum;
   static Toast t;
   static TextView maintext;
   kisa shinc;
   
   /**
    * Reuses the single static Toast: later calls replace the text of the existing toast rather
    * than stacking new ones.
    */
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
   
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hnoticemain);


		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			ViewCompat.setOnApplyWindowInsetsListener(
					findViewById(R.id.main),
					(v, windowInsets) -> {
						Insets systemBars = windowInsets.getInsets(
								WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
						v.setPadding(
								systemBars.left, systemBars.top,
								systemBars.right, systemBars.bottom);
						return windowInsets;
					}
			);
		}


		homebutton=(Button)findViewById(R.id.homebutton);
		backbutton=(Button)findViewById(R.id.backbutton);
	    maintext=(TextView)findViewById(R.id.maintext);
		maintext.setText("수강신청");
		homebutton.setText("새설문");
		// Hidden at start because tab 1 is selected first; its click handler does nothing.
		homebutton.setVisibility(View.GONE);
		homebutton.setOnClickListener(new View.OnClickListener(){
			  public void onClick(View v) {				
			   }});
		
		backbutton.setOnClickListener(new View.OnClickListener(){
			  public void onClick(View v) {				
                  finish();	
			   }});

	    /** TabHost will have Tabs */
	    
	    Intent student;
	    Intent professor;
	    // Both tabs start the same activity with the same extra, so they differ only in their
	    // indicator text.
	    student = new Intent(getApplicationContext(),sganggrouptab2.class);
	    student.putExtra("gubun","0");
	    
	    professor = new Intent(getApplicationContext(),sganggrouptab2.class);
	    professor.putExtra("gubun","0");

	    
	    
	    shinc=new kisa();
		tabHost = getTabHost();
	    tabHost.setOnTabChangedListener(this);
		
		tabs= new TabWidget(getApplicationContext());
		tabs.setId(android.R.id.tabs);
		// The layout's tab strip, cast to BadgeTabWidget, is kept in a static field for the badge
		// code in the receiver.
		tabWidget=(BadgeTabWidget)findViewById(android.R.id.tabs);
		LayoutInflater inflater = getLayoutInflater();
	    View tabContent1 = inflater.inflate(R.layout.atab, null);  
	    TextView tabText1 = (TextView)tabContent1.findViewById(R.id.TVCaption);
	    tabText1.setText("");
	    tabHost.addTab(tabHost.newTabSpec("Tab01").setIndicator(tabContent1).setContent(student));
		

	    View tabContent2 = inflater.inflate(R.layout.atab, null);  
	    TextView tabText2 = (TextView)tabContent2.findViewById(R.id.TVCaption);
	    tabText2.setText("개설강의");
	    tabHost.addTab(tabHost.newTabSpec("Tab02").setIndicator(tabContent2).setContent(professor));
	
	    // Tab 0 is disabled so it cannot be picked by touch; all tabs get the unselected
	    // background, then tab 1 is marked selected and made current.
	    tabHost.getTabWidget().getChildAt(0).setEnabled(false);
	    for(int i=0;i<tabHost.getTabWidget().getChildCount();i++)
	    {
	      tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_nonebg);  //unselected
	    }
	    tabHost.getTabWidget().setCurrentTab(1);
	    tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tab_sbg); // selected
	    tabHost.setCurrentTab(1);
	}
	
	@Override
	public void onTabChanged(String id) {
 	    
	      // Resets every tab to the unselected background before highlighting the current one, so
	      // only one tab looks selected.
	      for(int i=0;i<tabHost.getTabWidget().getChildCount();i++)
	      {
	         tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_nonebg);  // unselected
	      }
	      tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundResource(R.drawable.tab_sbg); // selected
           // The home button appears only while tab 0 is current.
           if(tabHost.getCurrentTab()==0)
           {
        	   homebutton.setVisibility(View.VISIBLE);
           }else
           {
        	   homebutton.setVisibility(View.GONE); 
           }
	 
	}
	
	  @Override
		public void onResume() {
			
		    PersistentCookieStore myCookieStorenotice = Xidstory_main.myCookieStoremain; 
		    SQLiteDatabase db ;
		    Cursor cur ;
		    // Copies the first xid_log2 row into Xidstory_main's id, password, name and did
		    // fields; with no row they keep their previous values.
		    db=openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
			cur = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2", null);//생성한 로그인정보 table을 확인하는 쿼리 
			 cur.moveToFirst();
			  if(cur.getCount()>0)
			  {  
				 Xidstory_main.xidid=cur.getString(0); 
				 Xidstory_main.xidpass=cur.getString(1); 
				 Xidstory_main.xidname=cur.getString(2); 
				 Xidstory_main.did=cur.getString(3);
			  }
			  cur.close();
			  db.close();  
				    
			  super.onResume();
			
		}
}
