package com.bridavan.jju_abookn;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import com.loopj.android.http.PersistentCookieStore;
import java.lang.reflect.Method;

public class Xidstory_main extends Activity implements SlideMenuInterface.OnSlideMenuItemClickListener , View.OnTouchListener,   SensorEventListener   {
   
	
	public static String did="";
	public static String xidid="";   
	private BluetoothAdapter mBluetoothAdapter = null;  
    static TextView maintext,maintext1;   
    static Button hbtn1;  
    static Button nobtn;
    static Button refreshbtn;
    static Button subbtn1;
    static Button subbtn2;
    static Button subbtn3;
    static Button subbtn4;
    static TextView subtext5;    
    public static int studentgubun;  
    public static int totclass;      
    public static String xidpass="";
    public static String xidname="";   
    public static PersistentCookieStore myCookieStoremain ;
    public static String hyear="";
    public static String hsemester="";
    public static String viewgubun="text";
    static String mac_id="";
    public static String mac_name="";
    static String logwrite="0";    
    static int chksu;
    static int maincount;
    SensorManager manager;
    Sensor sensor; 
    static int pchk=0;
    static int pchk1=0;
    static int pchk2=0;
    static int pchk3=0;
    static int pchk4=0;
    static int pchk5=0;
    static int pchk6=0;
    static int pchk7=0;
    int btdiscoverchk=0;  
    LinearLayout topmainline;
    LinearLayout topmainlinetwo;
    static AlertDialog adialog;
    static int testservercon=0;
    Handler beconechk;
    Handler bthandler;

	public void onResume() {
		super.onResume();
		 Log.e("받은값", "6");
		 chksu=0;
		if(pchk1==1 || pchk2==1 || pchk3==1|| pchk4==1|| pchk5==1|| pchk7==1){
			 
		}else{
			try{         
				SQLiteDatabase db2 = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);  
				db2.execSQL("create table if not exists xid_logwrite(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_sgubun TEXT);");
				Cursor Cur5 = db2.rawQuery("select * from xid_logwrite",null);
				Cur5.moveToFirst();  
				if(Cur5.getCount()  >0) { 
					logwrite=Cur5.getString(1); 
				}
				Cur5.close(); 
				Cursor Cur4 = db2.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2",null);          
				Cur4.moveToFirst();  
				if(Cur4.getCount()  >0) { 
					xidid=Cur4.getString(0);
					xidpass=Cur4.getString(1);
					xidname=Cur4.getString(2);
					did=Cur4.getString(3);
					try{
						studentgubun=Integer.parseInt(Cur4.getString(5));
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				Cur4.close();
				db2.execSQL("create table if not exists xid_log3(sun INTEGER PRIMARY KEY AUTOINCREMENT,mac_id TEXT,mac_nm TEXT,mac_g1 TEXT,mac_g2 TEXT);");
			    Cursor Cur3 = db2.rawQuery("select * from xid_log3",null);
			    Cur3.moveToFirst();
				if(Cur3.getCount() !=0) {  
					mac_id=Cur3.getString(1);
					mac_name=Cur3.getString(2);
				}
				Cur3.close(); 
				
				db2.execSQL("create table if not exists roll_book_hbg(sun INTEGER PRIMARY KEY AUTOINCREMENT,sdate TEXT,stime TEXT,scode TEXT,wnum TEXT,mtext TEXT,gubun TEXT,readchk TEXT,sname TEXT);");
			    Cursor Cur1 = db2.rawQuery("select * from roll_book_hbg where readchk='0'",null);    
			    Cur1.moveToFirst();
				if(Cur1.getCount() !=0) {   
					nobtn.setBackgroundResource(R.drawable.newb);  
			    }else{
			    	nobtn.setBackgroundResource(R.drawable.noticebtndown); 
			    }
				Cur1.close(); 
				db2.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
		       
		        Cursor Cur6 = db2.rawQuery("select * from xidoption where optname='time'",null);
		        Cur6.moveToFirst();  
		        String timeopt;
		 	    if(Cur6.getCount()  >0) { 
		 	    	timeopt=Cur6.getString(2);
		 		}else{   
		 			 	db2.execSQL("insert into xidoption(optname,optvalue) values('time','ttime');"); 
					    timeopt="ttime";
		 		}   
		 		Cur6.close();  
		 		Cursor Cur7 = db2.rawQuery("select * from xidoption where optname='view'",null);
			    Cur7.moveToFirst();
				if(Cur7.getCount() !=0) {  
					viewgubun=Cur7.getString(2);
			    }else{
			    	db2.execSQL("insert into xidoption(optname,optvalue) values('view','text');"); 
			    	viewgubun="text";
			    }
				Cur7.close(); 
				 
		        db2.close();
		        if(timeopt.equals("ptime")){
		 			totclass=0;
				}else{          
					totclass=1;
				}
				
				db2.close();  
			 }catch(Exception  e  ) { 
		      	Log.e("error" , e.getMessage() );
		    } 
			
			if(!xidid.equals("") && myCookieStoremain!=null ){
				menurload();
			    manager.registerListener(this, sensor,SensorManager.SENSOR_DELAY_UI);
			    manager.registerListener(this, sensor,SensorManager.SENSOR_DELAY_UI);
			}else{
				 if(++maincount<=1){
						Intent intent =  null;
						intent = new Intent(getApplicationContext(), loginActivity.class);
						intent.putExtra("mode", "auto");
						startActivity(intent);
						return;
					 }
				 maincount=0;
				 finish(); 		
			}
			 
			    if(hyear.equals("") || hsemester.equals("")){
			    	maintext1.setText("");   
			    }else{   
			    	maintext1.setText(hyear+this.getText(R.string.main_string2)+" "+hsemester+this.getText(R.string.main_string3));  
			    }
			    
			   if(studentgubun==0){  
					maintext1.setText("");
					maintext.setText(this.getText(R.string.main_name2));
					subbtn1.setText("\n\n\n\n\n\nHELP");
					subbtn2.setText("\n\n\n\n\n\n");
					subbtn3.setText("\n\n\n\n\n\n");
					subbtn4.setText("\n\n\n\n\n\n"); 
					subbtn1.setBackgroundResource(R.drawable.mainbtn111);
					subbtn2.setBackgroundResource(R.drawable.mainbtn222);
					subbtn3.setBackgroundResource(R.drawable.mainbtn333);
					subbtn4.setBackgroundResource(R.drawable.mainbtn444);  
					hbtn1.setVisibility(View.GONE);  
				}else if(studentgubun==2){  
					maintext.setText(this.getText(R.string.main_name1)); 
					subbtn1.setText("\n\n\n\n\n\n"+this.getText(R.string.main_menu1).toString());
					subbtn2.setText("\n\n\n\n\n\n"+this.getText(R.string.main_menu2).toString());
					subbtn3.setText("\n\n\n\n\n\n"+this.getText(R.string.main_menu3).toString());
					subbtn4.setText("\n\n\n\n\n\nHELP");
					subbtn1.setBackgroundResource(R.drawable.mainbtn1);
					subbtn2.setBackgroundResource(R.drawable.mainbtn2);
					subbtn3.setBackgroundResource(R.drawable.mainbtn3);
					subbtn4.setBackgroundResource(R.drawable.mainbtn4);   
					getclasstime2();
					hbtn1.setVisibility(View.GONE); 
				}else{   
					refreshbtn.setVisibility(View.VISIBLE);  
					maintext.setText(this.getText(R.string.main_name1));  
					subbtn1.setText("\n\n\n\n\n\nHomePage");
					subbtn2.setText("\n\n\n\n\n\n"+this.getText(R.string.main_menu6).toString());
					subbtn3.setText("\n\n\n\n\n\n"+this.getText(R.string.main_menu7).toString());
					subbtn4.setText("\n\n\n\n\n\nHELP");
					subbtn1.setBackgroundResource(R.drawable.mainbtn33a);
					subbtn2.setBackgroundResource(R.drawable.mainbtn22);
					subbtn3.setBackgroundResource(R.drawable.mainbtn33b);
					subbtn4.setBackgroundResource(R.drawable.mainbtn4);
					getstudenttime();
					hbtn1.setVisibility(View.VISIBLE);
			  }  
			subbtn1.setText("");
			subbtn2.setText("");   
			subbtn3.setText("");
			subbtn4.setText(""); 
			//android 6이상 퍼미션 체크 시작
			if(studentgubun !=0){
				if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
					 requestPermissions(new String[] { 
							 Manifest.permission.ACCESS_FINE_LOCATION,
							 Manifest.permission.ACCESS_COARSE_LOCATION,
						} , 95);
					 pchk1=1;
				}else if (Build.VERSION.SDK_INT >= 29) {
					if ((checkSelfPermission(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_DENIED) && studentgubun==1) {
						requestPermissions(new String[] {
								Manifest.permission.ACCESS_BACKGROUND_LOCATION,
								} , 96);
						pchk2=1;
					}

					if (Build.VERSION.SDK_INT >= 31) {
						if (checkSelfPermission(android.Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_DENIED) {
							requestPermissions(new String[] {
									Manifest.permission.BLUETOOTH_SCAN,
								} , 97);
							pchk3=1;
						}
						if (checkSelfPermission(android.Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_DENIED) {
							requestPermissions(new String[] {
									Manifest.permission.BLUETOOTH_CONNECT,
								} , 98);
							pchk4=1;
						}
						if (checkSelfPermission(android.Manifest.permission.BLUETOOTH_ADVERTISE) == PackageManager.PERMISSION_DENIED) {
							requestPermissions(new String[] {
									Manifest.permission.BLUETOOTH_ADVERTISE,
								} , 99);
							pchk5=1;
						}
					}
					//Android 13
					if (Build.VERSION.SDK_INT >= 33 && (checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED)) {
						requestPermissions(new String[] { 
								Manifest.permission.POST_NOTIFICATIONS,
							} , 93);
						pchk7=1;
					}
				}
				if(pchk1==1 || pchk2==1 || pchk3==1|| pchk4==1|| pchk5==1|| pchk7==1){
					if(pchk6==0){
						startActivity(new Intent(getApplicationContext(), PermissionGuide.class));
						pchk6=1;
					}
					return;
				}
				if(adialog!=null){
					adialog.dismiss();
				}
			}else if (Build.VERSION.SDK_INT >= 33){
				if (checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
					requestPermissions(new String[] { 
							Manifest.permission.POST_NOTIFICATIONS,
						} , 93);
					pchk7=1;
				}
				if(pchk7==1){
					return;
				}else{
					if(adialog!=null){
						adialog.dismiss();
					}
				}
			}
		//android 6이상 퍼미션 체크 끝
		//블루투스 체크 시작
			if (!mBluetoothAdapter.isEnabled()) {
				if (Build.VERSION.SDK_INT >= 31 && (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)) {
					return;
				}else{
					mBluetoothAdapter.enable();
					bthandler.sendEmptyMessage(0);
				}

			}else{
				if (Build.VERSION.SDK_INT >= 31 && (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)) {
					return;
				}else{
					if(mBluetoothAdapter.getScanMode()!=BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE){
						try {
							Method method1 = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setDiscoverableTimeout", int.class);
							if (method1 != null) {
								method1.invoke(BluetoothAdapter.getDefaultAdapter(), 0);
							}
							Method method2 = BluetoothAdapter.getDefaultAdapter().getClass().getMethod("setScanMode", int.class);
							if (method2 != null) {
								method2.invoke(BluetoothAdapter.getDefaultAdapter(), BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
							}
						} catch (Exception e) {
							if(btdiscoverchk==0){
								if (Build.VERSION.SDK_INT >= 31 && (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)) {
									return;
								}
							}
						}
					}
				}
			}   
			//블루투스 체크 끝
			if(xidid!=null){
				if(!xidid.equals("")){
					if(testservercon==0){
						testservercon=1; 
						if(MainURL(getApplicationContext(),xidid).equals(this.getResources().getString(R.string.rollserverurl3))){
							new AlertDialog.Builder(this).setTitle("테스트 서버").setMessage("테스트 서버로 접속 되었습니다.").setIcon(R.drawable.icon).setPositiveButton(this.getText(R.string.main_string6).toString(), new DialogInterface.OnClickListener() {
							    public void onClick(DialogInterface dialog, int whichButton) {  
							    	 
							    }
							}).show().getButton(AlertDialog.BUTTON1).setWidth(300); 
						}
					}
				} 
			}  
					     
			if(studentgubun==1 ){
				if(topmainlinetwo.getVisibility()==0 ){
					chksu=0;
					if(studentgubun==1){  
						subtext5.setText("갱신중.....!");
					}else{
						subtext5.setText("");
					}
					beconechk.removeMessages(0);    
					beconechk.sendEmptyMessageDelayed(0,100);
				}
			}else{
				beconechk.removeMessages(0);  
				
				beconechk.sendEmptyMessageDelayed(0,100);
				 
				topmainline.setVisibility(View.VISIBLE);
				topmainlinetwo.setVisibility(View.GONE);
			}
				
			LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
			 if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
			    	new AlertDialog.Builder(this).setTitle("위치").setMessage("위치 옵션이 켜져 있어야 출석체크가 가능합니다. (확인을 누르면 위치옵션으로 이동합니다.)").setIcon(R.drawable.icon).setPositiveButton("확 인", new DialogInterface.OnClickListener() {
						    public void onClick(DialogInterface dialog, int whichButton) {  
						    	 Intent setintent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS); 
						    	 setintent.addCategory(Intent.CATEGORY_DEFAULT);
						    	 startActivity(setintent);
						    }
						}).show();
			 } 
			   Intent intent = new Intent();
			   intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
			   this.sendBroadcast(intent);
		}
		
	}
	
	public void onRequestPermissionsResult(int permsRequestCode,
			String[] permissions, int[] grantResults) {
    	Log.e("ff",Integer.toString(permsRequestCode));
		if (permsRequestCode >=93 &&  permsRequestCode <=99){
			if (grantResults.length > 0  && grantResults[0] == PackageManager.PERMISSION_GRANTED  ) {
				pchk1=0;
				pchk2=0;
				pchk3=0;
				pchk4=0;
				pchk5=0;
				pchk7=0;
			}else{
				if(pchk==0){
					pchk=1;
					CALLDialog(permsRequestCode);
				}
			}
		}
	}
	
	public void CALLDialog(int permsRequestCode) {
		PackageInfo pi = null;
		try {
		    pi = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		String getp="";
		if (pi != null) {
		    getp = pi.packageName;
		}
       
        final String finalPackageName = getp;
		AlertDialog.Builder ad = new AlertDialog.Builder(this); 
		ad.setTitle("앱 권한");       // 제목 설정
		ad.setCancelable(false);
		
	    if(permsRequestCode==95  || permsRequestCode==96){
	    	ad.setMessage("해당 앱의 원할한 기능을 이용하시려면 "+this.getText(R.string.app_name).toString()+"-> 권한 -> 위치 -> 항상허용 으로 설정해주세요");
	    }else if(permsRequestCode==93){
	    	ad.setMessage("해당 앱의 원할한 기능을 이용하시려면 "+this.getText(R.string.app_name).toString()+"-> 알림 -> 알림허용 으로 설정해주세요");
	    }else{
	    	ad.setMessage("해당 앱의 원할한 기능을 이용하시려면 "+this.getText(R.string.app_name).toString()+"-> 권한 -> 근처 기기 액세스권한 -> 허용 으로 설정해주세요"); 
	    }
		
	    // 권한설정: 앱 상세 설정 화면으로 이동
	    ad.setPositiveButton("권한설정", new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int which) {
	        	 Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
	        		 intent.setData(Uri.parse("package:" + finalPackageName));
				 
				 startActivity(intent);
				 
				 pchk=0;
			 	 pchk1=0;
			  	 pchk2=0;
				 pchk3=0;
				 pchk4=0;
				 pchk5=0;
				 pchk7=0;
	        	 dialog.cancel();
	          }
	    });

		ad.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                // 취소 버튼 클릭시 앱 종료
            public void onClick(DialogInterface dialog, int whichButton){
        		dialog.cancel();   
        		moveTaskToBack(true); 
        		finish();  
        		android.os.Process.killProcess(android.os.Process.myPid()); 
            }
        });	
		   
		adialog=ad.create(); 
		adialog.show();     
	}

}
