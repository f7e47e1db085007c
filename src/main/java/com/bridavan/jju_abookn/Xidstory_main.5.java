package com.bridavan.jju_abookn;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Xidstory_main extends Activity implements SlideMenuInterface.OnSlideMenuItemClickListener, View.OnTouchListener, SensorEventListener {
	static TextView maintext4,maintext5;
	static String autooff="2",logwrite="0";
	public static SlideMenu slidemenu;

	public static int studentgubun, totclass;
	int btdiscoverchk=0;
	private BluetoothAdapter mBluetoothAdapter = null;
	public static String xidname = "";
	SQLiteDatabase db;
	SensorManager manager;
	static String[] sclasslist;


	public static void writedata(String temp,String temp2){
		if(logwrite.equals("1")){
			long mNow = System.currentTimeMillis();
			Date mDate = new Date(mNow);
			SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.KOREA);
			SimpleDateFormat mFormatt = new SimpleDateFormat("HH:mm:ss",Locale.KOREA);
			String str=mFormat.format(mDate)+" "+mFormatt.format(mDate)+" : "+temp+" "+temp2;
			try
			{
				BufferedWriter bfw = new BufferedWriter(new FileWriter("/sdcard/SmartCheck.txt", true));
				bfw.write(str, 0, str.length());
				bfw.newLine();
				bfw.close();
			}
			catch (Exception e)
			{
			}
		}
	}
	@SuppressLint("InlinedApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_CANCELED) {
			Log.e("request","CANCEL");    //사용자가 취소를했을때

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT);
			}
		} else {
			btdiscoverchk=1;

		}

	}
	protected void onDestroy() {
		super.onDestroy();
		Log.e("on","Destory");
		if(mBluetoothAdapter!=null){

			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				public void run() {
					if(!autooff.equals("2")){
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
							if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
								return;
							}
						}
						mBluetoothAdapter.disable();
					}
					Log.e("bluetooth","Close");
				}
			}, 500);
		}
	}

	protected void onPause() {
		super.onPause();
		manager.unregisterListener(this);
	}

	public void onSensorChanged(SensorEvent event) {
		event.sensor.getType();
	}

	@SuppressLint("ResourceAsColor")
	public void menurload(){
		menureload();

		db = openOrCreateDatabase("xid_menu",SQLiteDatabase.OPEN_READWRITE, null);

		db.execSQL("CREATE TABLE if not exists xid_menu (sun INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "sun_num TEXT,"
				+ "g_num TEXT,"
				+ "g_name TEXT,"
				+ "bgl_num TEXT," 
				+ "gl_name TEXT," 
				+ "pushlist TEXT,"
				+ "gl_num TEXT)");	


		slidemenu = (SlideMenu) findViewById(R.id.slideMenu);
		slidemenu.init(this, R.menu.slide, this, 150); // the menu,click listener,duration

		Cursor menulist_cursor = db.rawQuery("select sun_num,g_num,g_name,bgl_num,gl_name,pushlist,sun,gl_num from xid_menu ", null);	
		menulist_cursor.moveToFirst();
		for(int i=0;i<menulist_cursor.getCount();i++){
			int groupid;
			if(Integer.parseInt(menulist_cursor.getString(3))>0)
				groupid=Integer.parseInt(menulist_cursor.getString(6));
			else
				groupid=Integer.parseInt(menulist_cursor.getString(3));

			SlideMenu.SlideMenuItem item = new SlideMenu.SlideMenuItem();
			item.id = groupid;
			item.gubun=menulist_cursor.getString(0);
			item.icon = getResources().getDrawable(R.drawable.lmenu_2); 
			item.imageyn=menulist_cursor.getString(1);
			item.pushlist=menulist_cursor.getString(5);
			item.label=menulist_cursor.getString(4);
			item.viewo="1";

			slidemenu.addMenuItem(item);
			menulist_cursor.moveToNext();
		}
		menulist_cursor.close();
		db.close();
	}
	public void menureload(){
		db = openOrCreateDatabase("xid_menu",SQLiteDatabase.OPEN_READWRITE, null);
		db.beginTransaction();

		db.execSQL("drop table if exists xid_menu");
		db.execSQL("CREATE TABLE if not exists xid_menu (sun INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "sun_num TEXT,"
				+ "g_num TEXT,"
				+ "g_name TEXT,"
				+ "bgl_num TEXT," //구분값
				+ "gl_name TEXT," //데이터명
				+ "pushlist TEXT,"
				+ "admin_id TEXT,"
				+ "admin_name TEXT,"
				+ "gl_num TEXT)");

		//과목

		db.execSQL("create table if not exists roll_book_subject("//출석부
				+ "sun INTEGER PRIMARY KEY AUTOINCREMENT,"// 과목 고유번호
				+ "sno TEXT,"//출석부 고유번호
				+ "scode TEXT,"//과목 코드
				+ "sname TEXT,"//과목명
				+ "spid TEXT,"//교수 아이디
				+ "spname TEXT,"//교수명
				+ "sclassroom TEXT,"//교실명
				+ "sweek TEXT,"//요일
				+ "sstarttime TEXT,"
				+ "sendtime TEXT,"
				+ "sstartdate TEXT,"
				+ "senddate TEXT,"
				+ "sclass TEXT,"   //분반
				+ "sgubun TEXT,"   //수강여부
				+ "sdcode TEXT,"
				+ "sedit TEXT);");

		//과목별 강의 CODE


		Cursor pcursor = db.rawQuery("select scode,sname,sstarttime,sendtime,sclass,sweek from roll_book_subject  order by sweek,sstarttime",	null);		
		maintext4.setText("");
		maintext5.setText("");
		String query = "";
		if(studentgubun!= 0){
			if(studentgubun==2){ //교수
				for(int cou=0;cou<3;cou++){
					//교수(2) 메뉴
					if(cou==0){
						query="insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"0\",\""+getText(R.string.main_menu1)+"\",\"-2\",\""+getText(R.string.main_menu1)+"\",\"0\",\"-2\");";	
					}
					if(cou==1){
						query="insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"2\",\"0\",\""+getText(R.string.main_menu2)+"\",\"-3\",\""+getText(R.string.main_menu2)+"\",\"0\",\"-3\");";	
					}
					if(cou==2){
						query="insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"3\",\"0\",\""+getText(R.string.main_menu3)+"\",\"-4\",\""+getText(R.string.main_menu3)+"\",\"0\",\"-4\");";
					}
					db.execSQL(query);
					if(totclass==1&&cou==0) { //업데이트 수업정보가 1개 일경우.
						Cursor pcursor1 = db.rawQuery("select sdcode,count(*) from roll_book_subject  group by sdcode  order by sweek,sstarttime", null);
						pcursor1.moveToFirst();
						for (int a = 0; a < pcursor1.getCount(); a++) {
							Cursor cursor_lec = db.rawQuery("select scode,sname,sweek ,sstarttime,sendtime,sclass from roll_book_subject where sdcode=? order by sweek,sstarttime", new String[]{String.valueOf(pcursor1.getString(0))});
							cursor_lec.moveToFirst();
							if(cursor_lec.getCount()==1) {
								String week = cursor_lec.getString(2);
								String stime = "", etime = "";
								stime = cursor_lec.getString(3).substring(0, 2) + ":" + cursor_lec.getString(3).substring(2, 4);
								etime = cursor_lec.getString(4).substring(0, 2) + ":" + cursor_lec.getString(4).substring(2, 4);
								String yoil = "";
								if (week.equals("1"))
									yoil = getText(R.string.sub3_string1).toString();
								if (week.equals("2"))
									yoil = getText(R.string.sub3_string2).toString();
								if (week.equals("3"))
									yoil = getText(R.string.sub3_string3).toString();
								if (week.equals("4"))
									yoil = getText(R.string.sub3_string4).toString();
								if (week.equals("5"))
									yoil = getText(R.string.sub3_string5).toString();
								if (week.equals("6"))
									yoil = getText(R.string.sub3_string6).toString();
								if (week.equals("7"))
									yoil = getText(R.string.sub3_string7).toString();


								sclasslist = new String[1];
								sclasslist[0] = cursor_lec.getString(0);
								String[] array = cursor_lec.getString(0).split("-");
								String add="";
								if(array.length==6) {
									add=array[3];
								}
								query = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(?,\"n\",?,?,?,\"0\",?);";
								db.execSQL(query, new Object[]{Integer.toString(cou + 1), cursor_lec.getString(1), Integer.toString(cou + 1), cursor_lec.getString(1) + "\n" + yoil + "(" + stime + " ~ " + etime + ")", cursor_lec.getString(0)});
							}else{
								String code = "", name = "", week,stime="",etime="";
								code = cursor_lec.getString(0);
								name = cursor_lec.getString(1);
								week = cursor_lec.getString(2);
								stime = cursor_lec.getString(3).substring(0, 2)+":"+cursor_lec.getString(3).substring(2, 4);
								etime = cursor_lec.getString(4).substring(0, 2) + ":" + cursor_lec.getString(4).substring(2, 4);
								String gubun=cursor_lec.getString(5);
								String yoil="";
								if(week.equals("1"))
									yoil = getText(R.string.sub3_string1).toString();
								if(week.equals("2"))
									yoil = getText(R.string.sub3_string2).toString();
								if(week.equals("3"))
									yoil = getText(R.string.sub3_string3).toString();
								if(week.equals("4"))
									yoil = getText(R.string.sub3_string4).toString();
								if(week.equals("5"))
									yoil = getText(R.string.sub3_string5).toString();
								if(week.equals("6"))
									yoil = getText(R.string.sub3_string6).toString();
								if(week.equals("7"))
									yoil = getText(R.string.sub3_string7).toString();

								sclasslist = new String[cursor_lec.getCount()];
								for(int b=0;b<cursor_lec.getCount();b++){
									etime= cursor_lec.getString(4).substring(0, 2) + ":" + cursor_lec.getString(4).substring(2, 4);
									sclasslist[b]=cursor_lec.getString(0);
									cursor_lec.moveToNext();
								}
								String[] array = code.split("-");
								String add="";
								if(array.length==6) {
									add=array[3];
								}
								query = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(?,\"n\",?,?,?,\"0\",?);";

								db.execSQL(query, new Object[]{Integer.toString(cou+1), name, Integer.toString(cou+1), name+"\n"+yoil+" ("+stime+" ~ "+etime+")", code});
							}
							cursor_lec.close();
							pcursor1.moveToNext();
						}
						pcursor1.close(); //사용하지 않는 커서 종료
					}else {
						 pcursor.moveToFirst(); //강의 수를 점검해서 출력함.
						 String codd="";
						 int seq=0;
						 for (int a = 0; a < pcursor.getCount(); a++) {
							 String name = "", week,stime="",etime="";
							 String[] array = pcursor.getString(0).split("-");
							 String add="";
							 if(array.length==6) {
								 add=array[3];
							 }

							 name = pcursor.getString(1);

							 week = pcursor.getString(5);
							 String yoil="";
							 if(week.equals("1"))
								 yoil = getText(R.string.sub3_string1).toString();
							 if(week.equals("2"))
								 yoil = getText(R.string.sub3_string2).toString();
							 if(week.equals("3"))
								 yoil = getText(R.string.sub3_string3).toString();
							 if(week.equals("4"))
								 yoil = getText(R.string.sub3_string4).toString();
							 if(week.equals("5"))
								 yoil = getText(R.string.sub3_string5).toString();
							 if(week.equals("6"))
								 yoil = getText(R.string.sub3_string6).toString();
							 if(week.equals("7"))
								 yoil = getText(R.string.sub3_string7).toString();

							 stime = pcursor.getString(2).substring(0, 2)+":"+pcursor.getString(2).substring(2, 4);
							 etime = pcursor.getString(3).substring(0, 2) + ":" + pcursor.getString(3).substring(2, 4);
							 query = "insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(?,\"n\",?,?,?,\"0\",?);";
							 db.execSQL(query, new Object[]{Integer.toString(cou+1), name, Integer.toString(cou+1), name+"\n"+yoil+" ("+stime+" ~ "+etime+")", pcursor.getString(0)});

							 if(!codd.equals(pcursor.getString(1)))
								 seq++;
							 codd=pcursor.getString(1);
							 if(seq==3)
								 maintext4.setText(codd);
							 if(seq==4)
								 maintext5.setText(codd);
							 maintext4.setText("");
							 maintext5.setText("");
							 pcursor.moveToNext();
						 }
					}
				}
				query="insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"3\",\"0\",\""+getText(R.string.main_menu6)+"\",\"-3\",\""+getText(R.string.main_menu6)+"\",\"0\",\"-3\");";
				db.execSQL(query);
				query="insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"55\",\"55\",\""+getText(R.string.main_menu6)+"\",\"111\",\""+getText(R.string.main_menu6)+"\",\"0\",\"111\");";
				db.execSQL(query);
			}else{ //학생
				query="insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"3\",\"0\",\""+getText(R.string.main_menu6)+"\",\"-3\",\""+getText(R.string.main_menu6)+"\",\"0\",\"-3\");";
				db.execSQL(query);
				query="insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"2\",\"2\",\""+getText(R.string.main_menu6)+"\",\"111\",\""+getText(R.string.main_menu6)+"\",\"0\",\"111\");";
				db.execSQL(query);

				query="insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"3\",\"0\",\""+getText(R.string.main_menu7)+"\",\"-4\",\""+getText(R.string.main_menu7)+"\",\"0\",\"-4\");";
				db.execSQL(query);

				pcursor.moveToFirst(); //강의 수를 점검해서 출력함.
				for (int a = 0; a < pcursor.getCount(); a++) {
					String week,stime="",etime="";
					stime = pcursor.getString(2).substring(0, 2)+":"+pcursor.getString(2).substring(2, 4);
					etime = pcursor.getString(3).substring(0, 2) + ":" + pcursor.getString(3).substring(2, 4);
					String add="";
					String[] array = pcursor.getString(0).split("-");

					if(array.length==6) {
						add=array[3];
					}
					week = pcursor.getString(5);
					String yoil="";

					if(week.equals("1"))
						yoil = getText(R.string.sub3_string1).toString();
					if(week.equals("2"))
						yoil = getText(R.string.sub3_string2).toString();
					if(week.equals("3"))
						yoil = getText(R.string.sub3_string3).toString();
					if(week.equals("4"))
						yoil = getText(R.string.sub3_string4).toString();
					if(week.equals("5"))
						yoil = getText(R.string.sub3_string5).toString();
					if(week.equals("6"))
						yoil = getText(R.string.sub3_string6).toString();
					if(week.equals("7"))
						yoil = getText(R.string.sub3_string7).toString();
					query="insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"3\",\"n\",?,\"3\",?,\"0\",?);";
					db.execSQL(query, new Object[]{pcursor.getString(1), pcursor.getString(1)+"\n"+yoil+" ("+stime+" ~ "+etime+")", pcursor.getString(0)});
					if(a==2)
						maintext4.setText(pcursor.getString(1));
					if(a==3)
						maintext5.setText(pcursor.getString(1));
					pcursor.moveToNext();

					maintext4.setText("");
					maintext5.setText("");
				}
			}
		}
		maintext4.setText(xidname);
		String version = null;
		try {
			version = this.getApplicationContext().getPackageManager().getPackageInfo(this.getApplicationContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		query="insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"1\",\"0\",\""+getText(R.string.main_menu8)+"\",\"-5\",\""+getText(R.string.main_menu8)+"\",\"0\",\"-5\");";
		db.execSQL(query);
		if(studentgubun==1){
			query="insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"18\",\"1\",\""+getText(R.string.main_menu12)+"\",\"3\",\""+getText(R.string.main_menu12)+"\",\"0\",\"\");";
			db.execSQL(query);
			//알람보관함
			query="insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"19\",\"0\",\"알림보관함\",\"127\",\"알림보관함\",\"0\",\"211\");";
			db.execSQL(query);


		}

		query="insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"5\",\"0\",\""+getText(R.string.main_menu9)+"\",\"112\",\""+getText(R.string.main_menu9)+"\",\"0\",\"200\");";
		db.execSQL(query);

		query="insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"7\",\"0\",\""+getText(R.string.main_menu8)+"\",\"112\",\""+getText(R.string.main_menu10)+" "+version+"\",\"0\",\"202\");";
		db.execSQL(query);

		query="insert into xid_menu(sun_num ,g_num,g_name,bgl_num,gl_name,pushlist,gl_num) values(\"77\",\"0\",\"개인정보 취급방침\",\"112\",\"개인정보 취급방침\",\"0\",\"222\");";
		db.execSQL(query);

		pcursor.close();
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}
}
