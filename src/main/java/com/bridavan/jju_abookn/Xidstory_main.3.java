package com.bridavan.jju_abookn;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import androidx.core.app.ActivityCompat;

public  class Xidstory_main extends Activity implements SlideMenuInterface.OnSlideMenuItemClickListener, View.OnTouchListener, SensorEventListener {
	
	public static  SlideMenu slidemenu;
    static String autooff="2";

    public static int totclass;//0:1개강 1:일/시간 별 강 

    public static int studentgubun;

    public static String xidid = "";
    public static String xidname = "";

    private BluetoothAdapter mBluetoothAdapter = null;
    SQLiteDatabase db;
	@Override
	public void onBackPressed() {
        if(mBluetoothAdapter != null && !autooff.equals("2") ){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            mBluetoothAdapter.disable();
        }
		moveTaskToBack(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu1) {
		getMenuInflater().inflate(R.menu.main, menu1);
		return true;
	}

	@Override
	public void onSlideMenuItemClick(int itemId) {
		if(itemId>=0) {
			Log.e("itemID", Integer.toString(itemId));
			Intent is = null;
			String classids[] = null;
			String timet = "";

			db = this.openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
			slidemenu = (SlideMenu) findViewById(R.id.slideMenu);
			slidemenu.init(this, R.menu.slide, this, 150);
			//정규
			Cursor menu = db.rawQuery("select sun_num,g_num,g_name,bgl_num,gl_name,pushlist,sun,gl_num from xid_menu where sun=" + Integer.toString(itemId), null);
			menu.moveToFirst();
			if (menu.getCount() > 0) {

				Log.e("itemID11",  menu.getString(0));
				if (studentgubun == 0) {
					if (menu.getString(0).toString().equals("0")) {
						//슬라이드메뉴 홈페이지
						String url1 = this.getResources().getString(R.string.homepage);
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url1));
						startActivity(intent);
					}
					if (menu.getString(0).toString().equals("4")) {
						String url1 = this.getResources().getString(R.string.qnaurl);
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url1));
						startActivity(intent);
					}

				} else if (studentgubun == 2) {
					//교수
					if (menu.getString(0).toString().equals("0")) {
						//슬라이드메뉴 홈페이지
						String url1 = this.getResources().getString(R.string.homepage);
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url1));
						startActivity(intent);
					} else if (menu.getString(0).toString().equals("1")) {
						is = new Intent(getApplicationContext(), sub1.class);
						is.putExtra("gubun", menu.getString(0));
						if (totclass == 1) {
							//강좌의 모든 시간에서 가장빠른 시간과 끝시간을 가져오자.
							//한과목의 총 시간과 강의 실 코드들 같이....
							Cursor menu11 = db.rawQuery("select sdcode from roll_book_subject where sgubun='rollbook' and scode='" + menu.getString(7) + "'", null);
							menu11.moveToFirst();
							if (menu11.getCount() != 0) {
								Cursor menu1 = db.rawQuery("select scode,sname,sweek ,sstarttime,sendtime,sclass" +
										" from roll_book_subject where sgubun='rollbook' and sdcode='" + menu11.getString(0) + "' order by sweek,sstarttime", null);
								menu1.moveToFirst();
								if (menu1.getCount() == 1) {
									String stttimearr[] = null ;
									stttimearr = new String[1] ;
									String sttime = menu1.getString(3).substring(0, 2) + ":" + menu1.getString(3).substring(2, 4);
									String edtime = menu1.getString(4).substring(0, 2) + ":" + menu1.getString(4).substring(2, 4);
									timet = "(" + sttime + " ~ " + edtime + ")";
									stttimearr[0] = menu1.getString(0);
									classids = stttimearr;

								} else {
									//시작시간은 첫 행, 끝시간은 마지막 행에서
									String sttime = menu1.getString(3).substring(0, 2) + ":" + menu1.getString(3).substring(2, 4);
									String edtime = menu1.getString(4).substring(0, 2) + ":" + menu1.getString(4).substring(2, 4);
									String stttimearr[] = null ;
									stttimearr = new String[menu1.getCount()] ;
									for(int aa =0 ; aa < menu1.getCount(); aa++) {
										edtime = menu1.getString(4).substring(0, 2) + ":" + menu1.getString(4).substring(2, 4);
										stttimearr[aa]= menu1.getString(0);
										menu1.moveToNext() ;
									}
									timet = "(" + sttime + " ~ " + edtime + ")";
									classids = stttimearr;
								}
								menu1.close();
							}
							menu11.close();

						}else{
							//sdcode가 한개
							String stttimearr[] = null ;
							stttimearr = new String[1] ;
							stttimearr[0] = menu.getString(7);
							classids = stttimearr;
						}
						is.putExtra("classids", classids);
						is.putExtra("timet", timet);
					} else if (menu.getString(0).toString().equals("2")) {
						is = new Intent(getApplicationContext(), sub2.class);
						is.putExtra("gubun", menu.getString(0));
						is.putExtra("classids", new String[]{menu.getString(7)});
					} else if (menu.getString(0).toString().equals("3")) {
						is = new Intent(getApplicationContext(), sub3.class);
						is.putExtra("gubun", menu.getString(0));
						is.putExtra("classids", new String[]{menu.getString(7)});
					}
					else if (menu.getString(0).toString().equals("4")) {
						String url1 = this.getResources().getString(R.string.qnaurl);
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url1));
						startActivity(intent);
					} else if (menu.getString(0).toString().equals("55")) {
						is = new Intent(getApplicationContext(), timetable_main.class);
						is.putExtra("gubun", menu.getString(0));
					} else {
						is = new Intent(getApplicationContext(), sub3.class);
						is.putExtra("gubun", menu.getString(0));
					}
				} else {
					//학생 :1 홈페이지, 2 :시간표
					if (menu.getString(0).toString().equals("1")) {
						//슬라이드메뉴 1번
						String url1 = this.getResources().getString(R.string.homepage);
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url1));
						startActivity(intent);
					} else if (menu.getString(0).toString().equals("2")) {
						//시간표
						is = new Intent(getApplicationContext(), timetable_main.class);
						is.putExtra("gubun", menu.getString(0));
					} else if (menu.getString(0).toString().equals("4")) {
						String url1 = this.getResources().getString(R.string.qnaurl);
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url1));
						startActivity(intent);
					}
					//상세조회
					else if (menu.getString(0).toString().equals("3")) {
						is = new Intent(getApplicationContext(), sangse.class);
						is.putExtra("gubun", "indi");
						is.putExtra("roomno", "0");
						is.putExtra("uid", xidid);
						is.putExtra("uname", xidname);
					}
				}
				if (menu.getString(0).toString().equals("19")) {
					//공지사항
					is = new Intent(getApplicationContext(), GNotice.class);
				}
				if (menu.getString(0).toString().equals("18")) {
					//출결관리
					is = new Intent(getApplicationContext(), Absence_Status.class);
				}
				//사용안내
				if (menu.getString(0).toString().equals("5")) {
					String url1 = this.getResources().getString(R.string.helpurl);
					String stt = "";

					if(studentgubun ==1 ){
						stt = "clientindex.html";
					}else{
						stt = "index.html";
					}

					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url1 + stt));
					startActivity(intent);
					return;
				}
				if (menu.getString(0).toString().equals("6")) {//6
					String url1 = this.getResources().getString(R.string.homepage);
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url1));
					startActivity(intent);
				}
				//BLE 체크
				if (menu.getString(0).toString().equals("7")) {
					if(studentgubun ==1){
						is = new Intent(getApplicationContext(),ble_stu_check.class);
					}else if(studentgubun ==2){
						is = new Intent(getApplicationContext(),ble_pro_check.class);
					}
				}
				//개인정보처리
				if (menu.getString(0).toString().equals("77")) {
					is = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appmaker.example/privacy.html"));
				}


				if (is != null) {
					is.putExtra("classid", menu.getString(7));
					is.putExtra("classname", menu.getString(2));
					startActivity(is);
				} else {
					menurload();
				}
			}
			menu.close();
			db.close();
			slidemenu.festhide();
		}else{
			slidemenu.hide();
		}
	}

	private void checkPermission() {

		//FINE LOCATION check
		int permissionCheck1 = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);

		if(permissionCheck1 == PackageManager.PERMISSION_DENIED) {
			Log.e("check1","권한없음");
			// mobile GPS 권한 위한 연결
			requestPermissions(new String[]{  Manifest.permission.ACCESS_FINE_LOCATION
					, Manifest.permission.ACCESS_COARSE_LOCATION},99);
		}else{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
				//fine location이 OK 일때  따로 background location 권한 요청
				int permissionCheck2 = checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
				if(permissionCheck2 == PackageManager.PERMISSION_DENIED) {
					requestPermissions(new String[]{  Manifest.permission.ACCESS_BACKGROUND_LOCATION },99);
				}
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
					int permissionCheck3 = checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN);
					if(permissionCheck3 == PackageManager.PERMISSION_DENIED) {
						requestPermissions(new String[]{  Manifest.permission.BLUETOOTH_SCAN },99);
					}
					int permissionCheck4 = checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT);
					if(permissionCheck4 == PackageManager.PERMISSION_DENIED) {
						requestPermissions(new String[]{  Manifest.permission.BLUETOOTH_CONNECT },99);
					}
					int permissionCheck5 = checkSelfPermission(Manifest.permission.BLUETOOTH_ADVERTISE);
					if(permissionCheck5 == PackageManager.PERMISSION_DENIED) {
						requestPermissions(new String[]{  Manifest.permission.BLUETOOTH_ADVERTISE },99);
					}
				}
			} else if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){
				toastshow("비콘지원안함");
				finish();
			}
		}
	}

}
