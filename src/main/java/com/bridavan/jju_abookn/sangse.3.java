package com.bridavan.jju_abookn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sangse extends Activity implements View.OnTouchListener {
	static int chksu;
	ProgressDialog dlgProgress;
	Handler beconechk;
	kisa shinc;

	static LinearLayout allline, memoline, indiimageline;
	static String searchtext = "", sangtext = "";
	static Button homebutton;
	static TextView maintext1, maintext2;
	static ListView mylistview;

	static String uid, uname, roomno, classname, classid, gubun,
			defaulttext = "";
	static String[] srno, sclasslist;
	static boolean[] checkpv;
	static CheckBox secheck;
	static int listpos,reloadchk;

	void chkbline() {
		int chktcnt = 0;
		for (int j = 0; j < checkpv.length; j++)
			if (checkpv[j]) {
				chktcnt++;
			}
		Log.e("shin", Integer.toString(chktcnt));
		if (chktcnt > 0) {
			allline.setVisibility(View.VISIBLE);
		} else
			allline.setVisibility(View.GONE);
	}

	static ArrayList<Feed> m_orders = null;
	static FeedAdapter m_adapter = null;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("여기출발11111", Integer.toString(listpos));
		SQLiteDatabase db = openOrCreateDatabase("xid_menu",
				Context.MODE_PRIVATE, null);
		Cursor cursor = db
				.rawQuery(
						"select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2",
						null);
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			Xidstory_main.xidid = cursor.getString(0);
			Xidstory_main.xidpass = cursor.getString(1);
			Xidstory_main.xidname = cursor.getString(2);
			Xidstory_main.did = cursor.getString(3);
		}
		cursor.close();

		if (Xidstory_main.m_edit == null || Xidstory_main.m_edit.size() == 0) {
			db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
			Xidstory_main.m_edit = new ArrayList<EditRuleClass>(1);
			db.execSQL("create table if not exists roll_book_edit(sun INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "sugang_semester_num TEXT,current_modify_date_num TEXT,modify_start_date TEXT,"
					+ "modify_end_date TEXT,modify_sugang_start_date TEXT,modify_sugang_end_date TEXT);");
			Cursor edcur = db
					.rawQuery(
							"select sugang_semester_num,current_modify_date_num,modify_start_date,"
									+ "modify_end_date,modify_sugang_start_date,modify_sugang_end_date from roll_book_edit",
							null);
			edcur.moveToFirst();
			for (int i = 0; i < edcur.getCount(); i++) {
				String ses_num = edcur.getString(0), curr_date = edcur
						.getString(1), mds = edcur.getString(2), mde = edcur
						.getString(3), msds = edcur.getString(4), msde = edcur
						.getString(5);

				EditRuleClass p = new EditRuleClass(ses_num, curr_date, mds,
						mde, msds, msde);
				Xidstory_main.m_edit.add(p);
				edcur.moveToNext();
			}
			edcur.close();
		}
		db.close();
		if (Xidstory_main.viewgubun.equals("text")) {
			indiimageline.setVisibility(View.GONE);
			homebutton.setText("Image");

		} else {
			homebutton.setText("Text");
			indiimageline.setVisibility(View.VISIBLE);
		}
		if (Xidstory_main.studentgubun == 1) {
			homebutton.setVisibility(View.GONE);
			Xidstory_main.viewgubun="text";
		}

		// 여기서는 값을 받아와 리스트를 보여주는 역할만 한다.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			gubun = extras.getString("gubun");
			classid = extras.getString("classid");
			classname = extras.getString("classname");
			maintext1.setText(classname);
			roomno = extras.getString("roomno");
			uid = extras.getString("uid");
			uname = extras.getString("uname");
			sangtext = extras.getString("sangtext");
			Log.e("gubun", gubun);
			srno = new String[1];
			sclasslist = new String[1];
			srno[0] = roomno;
			sclasslist[0] = classid;

			sclasslist = extras.getStringArray("sclass");

			if (Xidstory_main.studentgubun == 1) {
				listshowindi_stu();
				secheck.setVisibility(View.GONE);
			} else if (gubun.equals("week") || gubun.equals("season_week"))
				listshowweek();
			else if (gubun.equals("indi") || gubun.equals("season_indi")) {
				if (Xidstory_main.studentgubun == 1)
					listshowindi_stu();
				else {
					listshowindi();
					memoline.setVisibility(View.VISIBLE);
				}
			} else if (gubun.equals("chkch") || gubun.equals("season_chkch")) {
				srno = extras.getStringArray("srno");
				listshowchkch();
			} else if (gubun.equals("indistu"))
				listshowindi();
		}
		chksu = 0;
		beconechk.removeMessages(0);
		beconechk.sendEmptyMessageDelayed(0, 100);
	}

	public void listshowweek() {
		boolean chkgk = get_internet();
		if (chkgk == true)
			return;

		SQLiteDatabase db = openOrCreateDatabase("xid_menu",
				Context.MODE_PRIVATE, null);
		Cursor cursor = db.rawQuery(
				"select rdate from classtime2 where sugang_week_info_num=?",
				new String[] { roomno });
		cursor.moveToFirst();
		String onedate = "";
		if (cursor.getCount() > 0)
			onedate = cursor.getString(0);
		cursor.close();
		db.close();
		String mmn = onedate.substring(0, 4)
				+ getText(R.string.nwrite_string3).toString() + " "
				+ onedate.substring(4, 6)
				+ getText(R.string.nwrite_string4).toString() + " "
				+ onedate.substring(6, 8)
				+ getText(R.string.nwrite_string5).toString();

		defaulttext = "> "
				+ uid
				+ getText(R.string.sangse_string1).toString()
				+ getText(R.string.sangse_string2).toString() + "\n   " + mmn;
		maintext2.setText("> "
				+ uid
				+ getText(R.string.sangse_string1).toString()
				+ " "
				+ getText(R.string.sangse_string2).toString());
		String baspage = gubun.equals("season_week") ? "season_sangsechkch"
				: "sangsechkch";
		String httpp = Xidstory_main.MainURL(getApplicationContext(), "")
				+ baspage;

		RequestParams params = new RequestParams();
		JSONObject jj = new JSONObject();
		String enc = "";
		try {
			jj.put("dclass", classid);
			jj.put("drno", roomno);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			enc = shinc.sencrypt(jj.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		params.put("key", enc);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);

		client.post(httpp, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (dlgProgress != null && dlgProgress.isShowing()) {
					dlgProgress.dismiss();
					removeDialog(1);
				}
				String ssc = "";
				if (responseBody != null) {
					try {
						ssc = shinc.sdecrypt(new String(responseBody));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if (ssc.equals(""))
					toastshow(getText(R.string.all_message1).toString());
				Log.e("re1", ssc);
				try {
					JSONObject json = new JSONObject(ssc);
					String jsok = json.getJSONObject("xidedu").getString("xmsg");
					if (jsok.toString().equals("NoLogin")
							&& System.currentTimeMillis() - Xidstory_main.logouttime >10000) {
						Xidstory_main.logouttime = System.currentTimeMillis();
						Intent intentK = new Intent(getApplicationContext(),
								loginActivity.class);
						intentK.putExtra("mode", "prelogin");
						startActivity(intentK);
					}
					if (jsok.toString().equals("Ok")) {
						SQLiteDatabase db = openOrCreateDatabase("xid_menu",
								Context.MODE_PRIVATE, null);

						db.execSQL("drop table if exists imsi_user");
						db.execSQL("create table if not exists imsi_user(sun INTEGER PRIMARY KEY AUTOINCREMENT,"
								+ "sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,"
								+ "sugang_attend_kind TEXT,sugang_attend_memo TEXT,dept TEXT,grade TEXT,etcinfo TEXT);");
						db.beginTransaction();
						JSONArray allarray = json
								.getJSONArray("rollbookweek");
						for (int i = 0, cousu = allarray.length(); i < cousu; i++) {
							db.execSQL("insert into imsi_user(sugang_week_info_num,sugang_student_id,sugang_student_name,"
									+ "sugang_attend_kind,sugang_attend_memo,dept,grade,etcinfo) values("
									+ "?,?,?,?,?,?,?,?);",
									new Object[] {
											allarray.getJSONObject(i)
													.getString(
															"sugang_week_info_num"),
											allarray.getJSONObject(i)
													.getString(
															"sugang_student_id"),
											allarray.getJSONObject(i)
													.getString(
															"sugang_student_name"),
											allarray.getJSONObject(i)
													.getString(
															"sugang_attend_kind"),
											allarray.getJSONObject(i)
													.getString(
															"sugang_attend_memo")
													.replaceAll("'", "`"),
											allarray
													.getJSONObject(i)
													.getString("sugang_department_name")
													.replaceAll("null", ""),
											allarray.getJSONObject(i)
													.getString("sugang_grade")
													.replaceAll("null", ""),
											allarray.getJSONObject(i)
													.getString("etc_info_1")
													.replaceAll("null", "") });
						}
						m_orders = new ArrayList<Feed>(1);
						if (m_orders != null)
							m_orders.clear();
						String sorter = "sugang_student_name,sugang_student_id";
						if (Xidstory_main.sortkey.equals("1"))
							sorter = "sugang_student_id,sugang_student_name";
						Cursor acr = db
								.rawQuery(
										"select sugang_week_info_num,sugang_student_id,sugang_student_name,"
												+ "sugang_attend_kind,sugang_attend_memo,dept,"
												+ "grade,etcinfo from imsi_user order by "
												+ sorter, null);
						acr.moveToFirst();
						int chul = 0, gyul = 0, jik = 0;
						if (acr.getCount() > 0) {
							for (int kk = 0; kk < acr.getCount(); kk++) {
								Feed o = new Feed(acr.getString(0),
										acr.getString(1),
										acr.getString(2) + " ("
												+ acr.getString(1) + ")",
										acr.getString(3), acr.getString(4),
										acr.getString(5), acr.getString(6),
										acr.getString(7));
								m_orders.add(o);
								if (acr.getString(3).equals("0")
										|| acr.getString(3).equals("1")
										|| acr.getString(3).equals("11")
										|| acr.getString(3).equals("21"))
									gyul += 1;
								if (acr.getString(3).equals("3")
										|| acr.getString(3).equals("13")
										|| acr.getString(3).equals("23"))
									jik += 1;
								if (acr.getString(3).equals("2")
										|| acr.getString(3).equals("12")
										|| acr.getString(3).equals("22"))
									chul += 1;
								acr.moveToNext();
							}
						}
						acr.close();
						db.execSQL("drop table if exists imsi_user");
						db.setTransactionSuccessful();
						db.endTransaction();
						db.close();
						maintext2
								.setText(defaulttext
										+ "\n> 출석: "
										+ Integer.toString(chul)
										+ "  지각: "
										+ Integer.toString(jik)
										+ "  결석: "
										+ Integer.toString(gyul));
						Log.e("shin","load");
						if(reloadchk==0){
							Log.e("shin","reload");
						checkpv = new boolean[m_orders.size()];
						for (int cc = 0; cc < m_orders.size(); cc++)
							checkpv[cc] = false;
							reloadchk=1;
						}
						m_adapter = new FeedAdapter(getApplicationContext(),
								R.layout.sub2item, m_orders);
						mylistview.setDividerHeight(1);
						mylistview.setAdapter(m_adapter);
						m_adapter.notifyDataSetChanged();
						if (searchtext.equals("")) {
							mylistview.setSelection(listpos);
						} else {
							Log.e("ddd",
									"1111111111111111111111111111111111111111111111");
							int sellayout = -1;
							String sgbun = searchtext;
							// exact match on id or name first, then partial match
							for (int ycc = 0; ycc < m_orders.size(); ycc++) {
								Feed o = m_orders.get(ycc);
								String hid0 = o.gethid(), hne = o.gethname();
								if (sgbun.equals(hid0) || sgbun.equals(hne)) {
									if (sellayout == -1)
										sellayout = ycc;
								}
							}
							if (sellayout == -1) {
								for (int ycc = 0; ycc < m_orders.size(); ycc++) {
									Feed o = m_orders.get(ycc);
									String hid0 = o.gethid(), hne = o
											.gethname();
									if (hid0.contains(sgbun)
											|| hne.contains(sgbun)) {
										if (sellayout == -1)
											sellayout = ycc;
									}
								}
							}
							if (sellayout != -1) {
								mylistview.setSelection(sellayout);
							} else
								toastshow("검색결과가 없습니다.");
							searchtext = "";
						}
					}

				} catch (JSONException e) {
					Log.e("shin", e.getMessage());
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (dlgProgress != null && dlgProgress.isShowing()) {
					dlgProgress.dismiss();
					removeDialog(1);
				}
				toastshow(getText(R.string.all_message1).toString());
				finish();
			}
		});
	}

}
