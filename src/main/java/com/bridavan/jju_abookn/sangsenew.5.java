package com.bridavan.jju_abookn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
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

public class sangsenew extends Activity implements View.OnTouchListener {

	ProgressDialog dlgProgress;
	static String gubun;
	static String uid;
	static String[] sclasslist;
	static TextView maintext2;
	static TextView inditext;
	static String sangtext = "";

	static int listpos = 0;
	static int reloadchk = 0;

	kisa shinc;

	static ExpandableListView mylistview;
	static boolean[] checkpv;
	static boolean[] checkchildpv;

	private int[] groupStatus;

	static MyExpandableListAdapter m_adapter_sangse;
	static ArrayList<Feed_Sangse> m_orders = null;
	static ArrayList<Feed_Sangse> m_ordersc = null;
	static String defaulttext = "";

	public void listshowchkch() {
		if (get_internet()) {
		} else {
			if (uid.equals("0")) {
				maintext2.setText("> " + getText(R.string.sangse_string3).toString());
				defaulttext = "> " + getText(R.string.sangse_string3).toString();
			} else if (uid.equals("1")) {
				maintext2.setText("> " + getText(R.string.sangse_string4).toString());
				defaulttext = "> " + getText(R.string.sangse_string4).toString();
			} else if (uid.equals("2")) {
				maintext2.setText("> " + getText(R.string.sangse_string5).toString());
				defaulttext = "> " + getText(R.string.sangse_string5).toString();
			}
			Log.e("listshowchkch", "sangtext");
			Log.e("listshowchkch", sangtext);
			if (sangtext.equals("")) {
			} else {
				maintext2.setText("> " + getText(R.string.sangse_string3).toString() + "\n> "
						+ sangtext.replaceAll("\n", "\n> "));
				defaulttext = "> " + getText(R.string.sangse_string3).toString() + "\n> "
						+ sangtext.replaceAll("\n", "\n> ");
			}

			int gubunch = gubun.indexOf("season_");

			String bingo = "";
			if (gubunch != -1) {
				bingo = "season_";
			}

			String mainurl = Xidstory_main.MainURL(getApplicationContext(), "");
			final String ismurl = mainurl + bingo + "classhk2";
			JSONArray cmclassArray = new JSONArray();
			cmclassArray.put(sclasslist[0]);

			for (int i = 1; i < sclasslist.length; i++) {
				cmclassArray.put(sclasslist[i]);
			}

			final JSONObject jObject = new JSONObject();
			try {
				jObject.put("drnoList", cmclassArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			Log.e("보낸값1:", jObject.toString());

			RequestParams params = new RequestParams();

			String nkey = "";

			try {
				nkey = shinc.sencrypt(jObject.toString());
			} catch (UnsupportedEncodingException e2) {
				e2.printStackTrace();
			}
			params.put("key", nkey);

			AsyncHttpClient client = new AsyncHttpClient();

			client.setCookieStore(Xidstory_main.myCookieStoremain);
			client.setTimeout(25000);
			client.post(ismurl, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					if ((dlgProgress != null) && dlgProgress.isShowing()) {
						dlgProgress.dismiss();
						removeDialog(1);
					}

					String re4 = "";
					if (responseBody != null) {

						try {
							re4 = shinc.sdecrypt(new String(responseBody));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					if (re4.equals("")) {
						toastshow(getText(R.string.all_message1).toString());
					}

					Log.e("re4", re4);

					try {
						JSONObject json = new JSONObject(re4);

						String getxmsg = json.getJSONObject("xidedu").getString("xmsg");

						if (getxmsg.toString().equals("NoLogin")) {
							if ((System.currentTimeMillis() - Xidstory_main.logouttime) > 10000) {
								Xidstory_main.logouttime = System.currentTimeMillis();

								Intent intent = new Intent(getApplicationContext(), loginActivity.class);
								intent.putExtra("mode", "prelogin");
								startActivity(intent);
							}
						}

						if (getxmsg.toString().equals("Ok")) {

							m_orders = new ArrayList<Feed_Sangse>(1);
							if (m_orders != null) {
								m_orders.clear();
							}

							m_ordersc = new ArrayList<Feed_Sangse>(1);
							if (m_ordersc != null) {
								m_ordersc.clear();
							}

							SQLiteDatabase sqlwdb = openOrCreateDatabase("xid_menu",
									android.content.Context.MODE_PRIVATE, null);
							sqlwdb.execSQL("drop table if exists imsi_user");

							sqlwdb.execSQL("create table if not exists imsi_user("
									+ "sun INTEGER PRIMARY KEY AUTOINCREMENT,"
									+ "sugang_week_info_num TEXT,"
									+ "sugang_student_id TEXT," + "sugang_student_name TEXT,"
									+ "sugang_attend_kind TEXT," + "sugang_attend_memo TEXT," + "dept TEXT," + "grade TEXT,"
									+ "etcinfo TEXT" + ");");

							sqlwdb.beginTransaction();

							JSONObject txtArray = json.getJSONObject("rollbooksang");

							for (int dclas = 0; dclas < sclasslist.length; dclas++) {
								JSONArray txtArray2 = txtArray.getJSONArray(sclasslist[dclas]);
								int cntitem = txtArray2.length();

								for (int i = 0; i < cntitem; i++) {
									sqlwdb.execSQL("insert into imsi_user("
											+ "sugang_week_info_num," + "sugang_student_id,"
											+ "sugang_student_name," + "sugang_attend_kind," + "sugang_attend_memo,"
											+ "dept," + "grade," + "etcinfo) values(?,?,?,?,?,?,?,?);",
											new Object[] {
													txtArray2.getJSONObject(i).getString("sugang_week_info_num"),
													txtArray2.getJSONObject(i).getString("sugang_student_id"),
													txtArray2.getJSONObject(i).getString("sugang_student_name"),
													txtArray2.getJSONObject(i).getString("sugang_attend_kind"),
													txtArray2.getJSONObject(i).getString("sugang_attend_memo")
															.replaceAll("'", "`"),
													txtArray2.getJSONObject(i).getString("sugang_department_name")
															.replaceAll("null", ""),
													txtArray2.getJSONObject(i).getString("sugang_grade")
															.replaceAll("null", ""),
													txtArray2.getJSONObject(i).getString("etc_info_1")
															.replaceAll("null", "") });
								}

								String ordstr = "sugang_student_id";
								if (Xidstory_main.sortkey.equals("1")) {

								} else {
									ordstr = "sugang_student_name";
								}

								Cursor mainMemo = sqlwdb.rawQuery("select "
										+ "sugang_week_info_num," + "sugang_student_id," + "sugang_student_name,"
										+ "sugang_attend_kind," + "sugang_attend_memo," + "dept," + "grade,"
										+ "etcinfo" + " from imsi_user" + " where sugang_week_info_num=?"
										+ " order by " + ordstr, new String[] { sclasslist[0] });

								mainMemo.moveToFirst();

								Cursor subMemo = sqlwdb.rawQuery("select " + "sugang_week_info_num,"
										+ "sugang_student_id," + "sugang_student_name," + "sugang_attend_kind,"
										+ "sugang_attend_memo," + "dept," + "grade," + "etcinfo"
										+ " from imsi_user" + " where sugang_week_info_num=?"
										+ " order by " + ordstr, new String[] { sclasslist[dclas] });
								subMemo.moveToFirst();

								int sb = 0;

								if (mainMemo.getCount() > 0) {
									if (subMemo.getCount() > 0) {
										Feed_Sangse sangsachk;
										Feed_Sangse sangsachk2;

										while (mainMemo.getCount() > sb) {
											sangsachk = new Feed_Sangse(subMemo.getString(0), subMemo.getString(1),
													subMemo.getString(2) + " (" + subMemo.getString(1) + ")",
													subMemo.getString(3), subMemo.getString(4), subMemo.getString(5),
													subMemo.getString(6), subMemo.getString(7), "0", "", "");

											sangsachk2 = new Feed_Sangse(subMemo.getString(0), subMemo.getString(1),
													subMemo.getString(2) + " (" + subMemo.getString(1) + ")",
													subMemo.getString(3), subMemo.getString(4), subMemo.getString(5),
													subMemo.getString(6), subMemo.getString(7), "0", "", "");

											// keep only rows whose attend kind in the first class belongs to the selected status group
											if ((uid.equals("0")
													&& (mainMemo.getString(3).equals("0")
															| mainMemo.getString(3).equals("1")
															| mainMemo.getString(3).equals("11")
															| mainMemo.getString(3).equals("21")))
													| (uid.equals("1")
															&& (mainMemo.getString(3).equals("2")
																	| mainMemo.getString(3).equals("12")
																	| mainMemo.getString(3).equals("22")
																	| mainMemo.getString(3).equals("92")))
													| (uid.equals("2")
															&& (mainMemo.getString(3).equals("3")
																	| mainMemo.getString(3).equals("13")
																	| mainMemo.getString(3).equals("23")
																	| mainMemo.getString(3).equals("4")
																	| mainMemo.getString(3).equals("14")
																	| mainMemo.getString(3).equals("24")))) {

												if (dclas == 0) {
													m_orders.add(sangsachk);
												}

												if (sclasslist.length > 0) {
													m_ordersc.add(sangsachk2);
												}
											}
											mainMemo.moveToNext();
											subMemo.moveToNext();
											sb++;
										}
									}
								}

								subMemo.close();
								mainMemo.close();
							}

							sqlwdb.execSQL("drop table if exists imsi_user");

							sqlwdb.setTransactionSuccessful();
							sqlwdb.endTransaction();
							sqlwdb.close();

							setListEvent();

							mylistview.setDividerHeight(1);
							mylistview.setAdapter(m_adapter_sangse);
							m_adapter_sangse.notifyDataSetChanged();

							if (reloadchk == 0) {
								sangsenew.this.groupStatus = new int[m_orders.size()];
								checkpv = new boolean[m_orders.size()];
								checkchildpv = new boolean[m_ordersc.size()];

								reloadchk = 1;

								for (int i = 0; i < m_orders.size(); i++) {
									mylistview.expandGroup(i);
								}
							}

							for (int i = 0; i < m_orders.size(); i++) {
								if (sangsenew.this.groupStatus != null) {
									if (sangsenew.this.groupStatus.length > i) {
										if (sangsenew.this.groupStatus[i] == 1) {
											mylistview.expandGroup(i);
										}
									}
								}
							}

							mylistview.setSelection(listpos);

						}
					} catch (JSONException e) {
						Log.e("shin", e.getMessage());
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					if ((dlgProgress != null) && dlgProgress.isShowing()) {
						dlgProgress.dismiss();
						removeDialog(1);
					}

					toastshow(getText(R.string.all_message1).toString());
					finish();
				}
			});
		}
	}

	public void sendmchkold(final int childid, String drno, String drid, String chk) {
		if (get_internet()) {
		} else {
			int gubunch = gubun.indexOf("season_");

			String bingo = "";
			if (gubunch != -1) {
				bingo = "season_";
			}

			String mainurl = Xidstory_main.MainURL(getApplicationContext(), "");
			String ismurl = mainurl + bingo + "sendmchk";

			RequestParams params = new RequestParams();

			final JSONObject jObject = new JSONObject();

			try {
				jObject.put("drno", drno);
				jObject.put("drid", drid);
				jObject.put("dstatus", chk);
				jObject.put("dsayu", "0");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String nkey = "";

			try {
				nkey = shinc.sencrypt(jObject.toString());
			} catch (UnsupportedEncodingException e2) {
				e2.printStackTrace();
			}
			params.put("key", nkey);

			Log.e("봬낸값", jObject.toString());

			AsyncHttpClient client = new AsyncHttpClient();

			client.setCookieStore(Xidstory_main.myCookieStoremain);
			client.setTimeout(25000);
			client.post(ismurl, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String re4 = "";
					if (responseBody != null) {

						try {
							re4 = shinc.sdecrypt(new String(responseBody));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					if (re4.equals("")) {
						toastshow(getText(R.string.all_message1).toString());
					}

					try {
						JSONObject json = new JSONObject(re4);

						String getxmsg = json.getJSONObject("xidedu").getString("xmsg");

						if (getxmsg.toString().equals("NoLogin")) {
							if ((System.currentTimeMillis() - Xidstory_main.logouttime) > 10000) {
								Xidstory_main.logouttime = System.currentTimeMillis();
								toastshow(getText(R.string.all_message4).toString());
							}
						}

						if (getxmsg.toString().equals("Ok")) {
							final Feed_Sangse gsn = m_ordersc.get(childid);

							gsn.sethstatus(chk);
							gsn.seteditchk("0");

							m_adapter_sangse.notifyDataSetChanged();

							if (gubun.equals("week") || gubun.equals("season_week")) {
								maintext2.setText(defaulttext + "\n> " + suchkstr());
							} else if (gubun.equals("indi") || gubun.equals("season_indi")) {
								if (Xidstory_main.studentgubun == 1) {
									maintext2.setText(defaulttext + "\n> " + suchkstr());
								} else {
									inditext.setText(defaulttext + "\n" + suchkstr());
								}
							} else if (gubun.equals("chkch") || gubun.equals("season_chkch")) {
								sub1.editchk = 1;
							}
						}
					} catch (JSONException e) {
						Log.e("shin", e.getMessage());
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					toastshow(getText(R.string.all_message1).toString());
					finish();
				}
			});
		}
	}
}
