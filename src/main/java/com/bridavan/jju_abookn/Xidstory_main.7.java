package com.bridavan.jju_abookn;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.View;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Xidstory_main extends Activity implements
		SlideMenuInterface.OnSlideMenuItemClickListener, View.OnTouchListener, SensorEventListener {
	public static String xidid = "";
	public static PersistentCookieStore myCookieStoremain;
	public static ArrayList<String> list;
	kisa shinc;
	SQLiteDatabase db;
	static String studentdate3 = "";

	public void getstudenttime2() {
		if (xidid.equals("") | myCookieStoremain == null) {
		} else {
			String json = "";
			long now = System.currentTimeMillis();
			java.util.Date date = new Date(now);
			SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd",
					Locale.KOREA);
			String formatDate = sdfNow.format(date);
			int chk1 = 0;
			db = this.openOrCreateDatabase("xid_menu",
					android.content.Context.MODE_PRIVATE, null);
			String sql5 = "create table if not exists studenttimechk(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_date TEXT,sugang_chk TEXT);";
			db.execSQL(sql5);
			String sql4 = "select * from studenttimechk where sugang_date='"
					+ formatDate + "'";
			Cursor cursor3 = db.rawQuery(sql4, null);
			cursor3.moveToFirst();
			// The request runs at most once a day; today's date is recorded on the first run
			if (cursor3.getCount() == 0) {
				String sql6 = "insert into studenttimechk(sugang_date) values('"
						+ formatDate + "');";
				db.execSQL(sql6);
			} else {
				chk1 = cursor3.getCount();
			}
			cursor3.close();
			db.close();
			if (chk1 == 0) {
			} else {
				return;
			}

			String url = MainURL(getApplicationContext(), "")
					+ "e_c_new/my_attend_kind_all";

			RequestParams params = new RequestParams();

			JSONObject parameters = new JSONObject();
			try {
				json = shinc.sencrypt(parameters.toString());
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			params.put("key", json);
			AsyncHttpClient client = new AsyncHttpClient();

			client.setCookieStore(myCookieStoremain);
			client.setTimeout(1000 * 25);
			client.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
										  Throwable error) {

					toastshow(getText(R.string.all_message1).toString());

				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

					String decode = "";
					if (responseBody != null) {
						try {
							decode = shinc.sdecrypt(new String(responseBody));
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
					}
					if (decode.equals("")) {
						toastshow(getText(R.string.all_message1).toString());

					}
					Log.e("getstudenttime2", decode);
					JSONObject jsonRootObject = null;
					try {
						jsonRootObject = new JSONObject(decode);
						if (jsonRootObject
								.getJSONObject("xidedu")
								.getString("xmsg")
								.toString()
								.equals(
										"Ok"
										)) {

							JSONArray jsonArray = jsonRootObject
									.getJSONArray("rollbook");

							int token1 = jsonArray.length();

							db = Xidstory_main.this.openOrCreateDatabase(
									"xid_menu",
									android.content.Context.MODE_PRIVATE, null);
							String sql3 = "drop table if exists jido_student";
							Cursor cursor3 = null;
							db.execSQL(sql3);
							String sql5 = "create table if not exists jido_student(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_dcode TEXT,sugang_code TEXT,sugang_name TEXT,sugang_professor_name TEXT,totsu TEXT,chsu TEXT,ggsu TEXT,ghsu TEXT,misu TEXT,gubun TEXT);";
							db.execSQL(sql5);
							String del = "drop table if exists timetable_ch";
							db.execSQL(del);

							String sql6 = "create table if not exists timetable_ch(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,ch1 TEXT,ch2 TEXT,ch3 TEXT,ch4 TEXT,ch5 TEXT,ch6 TEXT,ch7 TEXT,ch8 TEXT,ch9 TEXT,ch10 TEXT,ch11 TEXT,ch12 TEXT,ch13 TEXT,ch14 TEXT,ch15 TEXT,ch16 TEXT);";
							db.execSQL(sql6);
							db.beginTransaction();

							String sugang_code = "";
							String sugang_dcode = "";
							String sugang_name = "";
							String sugang_professor_name = "";
							ArrayList<String> mangCode = new ArrayList<String>();
							ArrayList<Integer> mangAbsense = new ArrayList<Integer>();
							ArrayList<Integer> mangTardy = new ArrayList<Integer>();
							ArrayList<Integer> mangNonAttend = new ArrayList<Integer>();
							ArrayList<Integer> mangNotsync = new ArrayList<Integer>();
							int chulcu = 0;
							for (int i = 0; i < token1; i++) {

								sugang_code = "";
								if (jsonArray.getJSONObject(i).has(
										"sugang_code")) {
									sugang_code = jsonArray.getJSONObject(i)
											.getString("sugang_code");
								}
								String[] tokens1 = sugang_code.split("-");

								int codelen1 = tokens1.length;

								sugang_dcode = sugang_code;
								if (codelen1 > 0) {
									sugang_dcode = tokens1[0];
									for (int j = 1; j < 5; j++) {
										sugang_dcode += "-" + tokens1[j];
									}
								}

								for (int j = 0; j < mangCode.size(); j++) {
									if (sugang_dcode.equals(mangCode.get(j))) {

									}
								}

								String ss = "select sname,spname from roll_book_subject where  scode=?";
								Cursor ds = db.rawQuery(ss, new String[] { sugang_code });
								ds.moveToFirst();
								if (ds.getCount() > 0) {
									sugang_name = ds.getString(0);
									sugang_professor_name = ds.getString(1);
								} else {
									sugang_name = "";
									sugang_professor_name = "";
								}
								ds.close();

								String timetable = "";
								Object[] timetableArgs = new Object[0];
								if (jsonArray.getJSONObject(i).has(
										"sugang_order_1_kind")
										&& jsonArray
												.getJSONObject(i)
												.has(
														"sugang_order_2_kind")
										&& jsonArray
												.getJSONObject(i)
												.has(
														"sugang_order_3_kind")
										&& jsonArray
												.getJSONObject(i)
												.has(
														"sugang_order_4_kind")
										&& jsonArray
												.getJSONObject(i)
												.has(
														"sugang_order_5_kind")
										&& jsonArray
												.getJSONObject(i)
												.has(
														"sugang_order_6_kind")
										&& jsonArray
												.getJSONObject(i)
												.has(
														"sugang_order_7_kind")
										&& jsonArray
												.getJSONObject(i)
												.has(
														"sugang_order_8_kind")
										&& jsonArray
												.getJSONObject(i)
												.has(
														"sugang_order_9_kind")
										&& jsonArray
												.getJSONObject(i)
												.has(
														"sugang_order_10_kind")
										&& jsonArray
												.getJSONObject(i)
												.has(
														"sugang_order_11_kind")
										&& jsonArray
												.getJSONObject(i)
												.has(
														"sugang_order_12_kind")
										&& jsonArray
												.getJSONObject(i)
												.has(
														"sugang_order_13_kind")
										&& jsonArray
												.getJSONObject(i)
												.has(
														"sugang_order_14_kind")
										&& jsonArray
												.getJSONObject(i)
												.has(
														"sugang_order_15_kind")
										&& jsonArray
												.getJSONObject(i)
												.has(
														"sugang_order_16_kind")) {
									timetable = "insert into timetable_ch(sugang_code,ch1,ch2,ch3,ch4,ch5,ch6,ch7,ch8,ch9,ch10,ch11,ch12,ch13 ,ch14,ch15,ch16) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
									timetableArgs = new Object[] {
											sugang_code,
											jsonArray
													.getJSONObject(i)
													.getString(
															"sugang_order_1_kind"),
											jsonArray
													.getJSONObject(i)
													.getString(
															"sugang_order_2_kind"),
											jsonArray
													.getJSONObject(i)
													.getString(
															"sugang_order_3_kind"),
											jsonArray
													.getJSONObject(i)
													.getString(
															"sugang_order_4_kind"),
											jsonArray
													.getJSONObject(i)
													.getString(
															"sugang_order_5_kind"),
											jsonArray
													.getJSONObject(i)
													.getString(
															"sugang_order_6_kind"),
											jsonArray
													.getJSONObject(i)
													.getString(
															"sugang_order_7_kind"),
											jsonArray
													.getJSONObject(i)
													.getString(
															"sugang_order_8_kind"),
											jsonArray
													.getJSONObject(i)
													.getString(
															"sugang_order_9_kind"),
											jsonArray
													.getJSONObject(i)
													.getString(
															"sugang_order_10_kind"),
											jsonArray
													.getJSONObject(i)
													.getString(
															"sugang_order_11_kind"),
											jsonArray
													.getJSONObject(i)
													.getString(
															"sugang_order_12_kind"),
											jsonArray
													.getJSONObject(i)
													.getString(
															"sugang_order_13_kind"),
											jsonArray
													.getJSONObject(i)
													.getString(
															"sugang_order_14_kind"),
											jsonArray
													.getJSONObject(i)
													.getString(
															"sugang_order_15_kind"),
											jsonArray
													.getJSONObject(i)
													.getString(
															"sugang_order_16_kind") };
								}
								db.execSQL(timetable, timetableArgs);

								int totsu = 0;

								int chsu = 0;

								int ggsu = 0;

								int ghsu = 0;

								int misu = 0;


								String sual = "", sual2 = "", sual3 = "";
								for (int j = 0; j < 16; j++) {
									long now1 = System.currentTimeMillis();
									java.util.Date date1 = new Date(now1);
									SimpleDateFormat sdfNow1;
									sdfNow1 = new SimpleDateFormat("yyyyMMdd",
											Locale.KOREA);

									String formatDate1 = sdfNow1.format(date1);
									studentdate3 = formatDate1;

									sual = "";
									sual2 = "";
									sual3 = "";
									sual = Integer.toString(j + 1);
									sual2 = Integer.toString(j + 1);
									if ((j) < 9) {
										sual3 = "0";
									} else if ((j + 1) == 10) {
										sual = "1";
										sual3 = "0";
									} else if ((j + 1) == 11) {
										sual = "1";
										sual3 = "1";
									} else if ((j + 1) == 12) {
										sual = "1";
										sual3 = "2";
									} else if ((j + 1) == 13) {
										sual = "1";
										sual3 = "3";
									} else if ((j + 1) == 14) {
										sual = "1";
										sual3 = "4";
									} else if ((j + 1) == 15) {
										sual = "1";
										sual3 = "5";
									} else if ((j + 1) == 16) {
										sual = "1";
										sual3 = "6";
									}

									String sibyoan = "";
									if (jsonArray
											.getJSONObject(i)
											.has(
													"sugang_order_"
															+ Integer
																	.toString(j + 1)
															+ "_kind")) {
										sibyoan = jsonArray
												.getJSONObject(i)
												.getString(
														"sugang_order_"
																+ Integer
																		.toString(j + 1)
																+ "_kind");
									}
									String sugang_order = "";
									if (jsonArray.getJSONObject(i).has(
											"sugang_order_"
													+ Integer.toString(j + 1))) {
										sugang_order = jsonArray
												.getJSONObject(i)
												.getString(
														"sugang_order_"
																+ Integer
																		.toString(j + 1));
									}
									if (sugang_order == null) {
									} else if (sugang_order.equals("0")) {
									} else if (sugang_order.equals("")) {
									} else {
										totsu++;
										if (sibyoan.equals("2")) {
											chsu++;
										}
										if (sibyoan.equals("12")) {
											chsu++;
										}
										if (sibyoan.equals("22")) {
											chsu++;
										}
										if (sibyoan.equals("92")) {
											chsu++;
										}

										if (sibyoan.equals("3")) {
											ggsu++;
										}
										if (sibyoan.equals("13")) {
											ggsu++;
										}
										if (sibyoan.equals("23")) {
											ggsu++;
										}
										if (sibyoan.equals("4")) {
											ggsu++;
										}
										if (sibyoan.equals("14")) {
											ggsu++;
										}
										if (sibyoan.equals("24")) {
											ggsu++;
										}

										if (sibyoan.equals("0")) {
											ghsu++;
										}
										if (sibyoan.equals("1")) {
											ghsu++;
										}
										if (sibyoan.equals("11")) {
											ghsu++;
										}
										if (sibyoan.equals("21")) {
											ghsu++;
										}

										if (sibyoan.equals("NONE")) {
											misu++;
										}

									}
								}

								int gubunint = 0;
								cursor3 = null;
								sql3 = "select totsu,chsu,ggsu,ghsu,misu from jido_student where  sugang_dcode=?";
								cursor3 = db.rawQuery(sql3, new String[] { sugang_dcode });
								cursor3.moveToFirst();
								if (cursor3.getCount() > 0) {
									totsu = cursor3.getInt(0) + totsu;

									ghsu = cursor3.getInt(3) + ghsu;

									if (totsu == 15) {

										if (ghsu == 2) {
											gubunint = 1;
										}
										if (ghsu == 3) {
											gubunint = 2;
										}
										if (ghsu == 4) {
											gubunint = 3;
										}
										if (ghsu == 5) {
											gubunint = 3;
										}
										if (ghsu >= 6) {
											gubunint = 4;

										}

									} else if (totsu == 30) {
										if (ghsu >= 4 && ghsu < 6) {
											gubunint = 1;
										}
										if (ghsu >= 6 && ghsu < 8) {
											gubunint = 2;
										}
										if (ghsu >= 8 && ghsu < 11) {
											gubunint = 3;
										}
										if (ghsu >= 11) {
											gubunint = 4;
										}
									} else if (totsu == 45) {
										if (ghsu >= 6 && ghsu < 9) {
											gubunint = 1;
										}
										if (ghsu >= 9 && ghsu < 12) {
											gubunint = 2;
										}
										if (ghsu >= 12 && ghsu < 16) {
											gubunint = 3;
										}
										if (ghsu >= 16) {
											gubunint = 4;
										}

									} else if (totsu == 60) {
										if (ghsu >= 4 && ghsu < 12) {
											gubunint = 1;
										}
										if (ghsu >= 12 && ghsu < 16) {
											gubunint = 2;
										}
										if (ghsu >= 16 && ghsu < 21) {
											gubunint = 3;
										}
										if (ghsu >= 21) {
											gubunint = 4;
										}

									} else if (totsu == 75) {
										if (ghsu >= 5 && ghsu < 15) {
											gubunint = 1;
										}
										if (ghsu >= 15 && ghsu < 20) {
											gubunint = 2;
										}
										if (ghsu >= 20 && ghsu < 26) {
											gubunint = 3;
										}
										if (ghsu >= 26) {
											gubunint = 4;
										}
									} else if (totsu == 90) {
										if (ghsu >= 6 && ghsu < 18) {
											gubunint = 1;
										}
										if (ghsu >= 18 && ghsu < 24) {
											gubunint = 2;
										}
										if (ghsu >= 24 && ghsu < 31) {
											gubunint = 3;
										}
										if (ghsu >= 31) {
											gubunint = 4;
										}
									} else {
										gubunint = 0;
									}
									if (gubunint >= 2) {
										chulcu++;
									}

									// totsu and ghsu already include the stored values
									sql3 = "update jido_student set totsu=?,chsu=?,ggsu=?,ghsu=?,misu=?,gubun=? where sugang_dcode=?";
									db.execSQL(sql3, new Object[] {
											Integer.toString(totsu),
											Integer.toString((cursor3
													.getInt(1) + chsu)),
											Integer.toString((cursor3
													.getInt(2) + ggsu)),
											Integer.toString(ghsu),
											Integer.toString((cursor3
													.getInt(4) + misu)),
											Integer.toString(gubunint),
											sugang_dcode });
								} else {

									if (totsu == 15) {

										if (ghsu == 2) {
											gubunint = 1;
										}
										if (ghsu == 3) {
											gubunint = 2;
										}
										if (ghsu == 4) {
											gubunint = 3;
										}
										if (ghsu == 5) {
											gubunint = 3;
										}
										if (ghsu >= 6) {
											gubunint = 4;

										}

									} else if (totsu == 30) {
										if (ghsu >= 4 && ghsu < 6) {
											gubunint = 1;
										}
										if (ghsu >= 6 && ghsu < 8) {
											gubunint = 2;
										}
										if (ghsu >= 8 && ghsu < 11) {
											gubunint = 3;
										}
										if (ghsu >= 11) {
											gubunint = 4;
										}
									} else if (totsu == 45) {
										if (ghsu >= 6 && ghsu < 9) {
											gubunint = 1;
										}
										if (ghsu >= 9 && ghsu < 12) {
											gubunint = 2;
										}
										if (ghsu >= 12 && ghsu < 16) {
											gubunint = 3;
										}
										if (ghsu >= 16) {
											gubunint = 4;
										}

									} else if (totsu == 60) {
										if (ghsu >= 4 && ghsu < 12) {
											gubunint = 1;
										}
										if (ghsu >= 12 && ghsu < 16) {
											gubunint = 2;
										}
										if (ghsu >= 16 && ghsu < 21) {
											gubunint = 3;
										}
										if (ghsu >= 21) {
											gubunint = 4;
										}

									} else if (totsu == 75) {
										if (ghsu >= 5 && ghsu < 15) {
											gubunint = 1;
										}
										if (ghsu >= 15 && ghsu < 20) {
											gubunint = 2;
										}
										if (ghsu >= 20 && ghsu < 26) {
											gubunint = 3;
										}
										if (ghsu >= 26) {
											gubunint = 4;
										}
									} else if (totsu == 90) {
										if (ghsu >= 6 && ghsu < 18) {
											gubunint = 1;
										}
										if (ghsu >= 18 && ghsu < 24) {
											gubunint = 2;
										}
										if (ghsu >= 24 && ghsu < 31) {
											gubunint = 3;
										}
										if (ghsu >= 31) {
											gubunint = 4;
										}
									} else {
										gubunint = 0;
									}
									if (gubunint >= 2) {
										chulcu++;
									}

									sql3 = "insert into jido_student(sugang_dcode,sugang_code,sugang_name,sugang_professor_name,totsu,chsu,ggsu,ghsu,misu,gubun) values(?,?,?,?,?,?,?,?,?,?);";
									db.execSQL(sql3, new Object[] {
											sugang_dcode,
											sugang_code,
											sugang_name,
											sugang_professor_name,
											Integer.toString(totsu),
											Integer.toString(chsu),
											Integer.toString(ggsu),
											Integer.toString(ghsu),
											Integer.toString(misu),
											Integer.toString(gubunint) });

								}
								cursor3.close();

							}

							db.setTransactionSuccessful();
							db.endTransaction();
							db.close();
							if (chulcu > 0) {
								Intent it = new Intent(
										getApplicationContext(),
										Absence_Status.class);
								startActivity(it);
							}

						}
					} catch (JSONException e2) {

					}

				}
			});

		}
	}
}
