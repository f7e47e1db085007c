/*
 * Opens an attendance session for a class passed in through intent extras. It shows the date, the
 * class name and the time, and reads the start and end time of each listed week entry from a local
 * SQLite table. It then checks whether the current time falls inside that window, widened by five
 * minutes on each side. Inside the window it shows a random number and sends it through
 * getclasstime2, which fetches each class's week entries from the server, rewrites the matching
 * entries' detail strings and hands them to sendpolicy. Every request encrypts its JSON with the
 * kisa instance, shares Xidstory_main's cookie store and decrypts the reply before parsing; the
 * pbutton sends "1" instead, and sendpolicy closes the screen once the server accepts it.
 */
package com.bridavan.jju_abookn;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class chsangpronew extends Activity {

	SQLiteDatabase db;
	private BluetoothAdapter mBluetoothAdapter;
	private Handler mHandler;
	private BluetoothAdapter mBtAdapter;
	private static final long SCAN_PERIOD = 10000; // 10 seconds
	/**
	 * Static so the network callbacks and later instances see the values copied from the intent;
	 * grnoList holds the week entry numbers that getclasstime2 may update and that chkhk reports
	 * on.
	 */
	static ArrayList<String> grnoList = new ArrayList<String>();
	static String classid, classname, rno, detail, dgubun = "", policy;
	Button backbutton,pbutton;
	static int bcnt = 0;
	Handler handler, bthandler;
	static String timet = "";
	/**
	 * twochk becomes 1 only when field 10 of the detail extra is "1"; twocnt is not touched here.
	 */
	static int twochk = 0, twocnt = 0;
	/**
	 * Written in onCreate as HHmm strings: the earliest start and the latest end among the week
	 * entries found locally.
	 */
	static String starttime = "0000", endtime = "0000";
	static int anicount = 0;
	TextView ilnumtext, maintext1, maintext2, maintext3, maintext4;
	static int chkchul = 0;
	static String[] sclasslist = null;
	kisa shinc;
	int val = 0;
	Bitmap check_round_no = null, check_round_suc = null, check_round_error = null;
	/**
	 * Last dash-separated segment of the first sclass entry, e.g. "2" for "A-B-2".
	 */
	static String chkswin = "";
	/**
	 * 1 while the current time lies inside the attendance window, 0 when it does not.
	 */
	static int timechk = 0;
	static String logstr = "";

	// 토스트메시지 알림창
	static Toast toast = null;

	public void toastshow(String text) {
		if (toast == null) {
			toast = Toast.makeText(chsangpronew.this, text,
					Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	// 호출
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chsang_pro_new);
		// Insets.toPlatformInsets needs API 29, so on older releases the layout gets no system bar
		// padding.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			View layout = findViewById(R.id.main);
			ViewCompat.setOnApplyWindowInsetsListener(layout, (v, windowInsets) -> {
				Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
				v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
				return windowInsets;
			});
		}
		check_round_no = BitmapFactory.decodeResource(getResources(), R.drawable.check_round_no);
		check_round_suc = BitmapFactory.decodeResource(getResources(), R.drawable.check_round_suc);
		check_round_error = BitmapFactory.decodeResource(getResources(), R.drawable.check_round_error);
		backbutton = (Button) this.findViewById(R.id.backbutton);
		maintext1 = (TextView) findViewById(R.id.memtexta1);
		maintext2 = (TextView) findViewById(R.id.memtexta2);
		maintext3 = (TextView) findViewById(R.id.memtexta3);
		maintext4 = (TextView) findViewById(R.id.memtexta4);
		ilnumtext = (TextView) findViewById(R.id.ilnumtext);
		pbutton = (Button) this.findViewById(R.id.pbutton);
		shinc = new kisa();

		// 뒤로 버튼: 종료 (숨김 상태)
		backbutton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Together with onBackPressed, which only shows a message, this leaves the screen to be
		// closed by the finish calls in the network callbacks.
		backbutton.setVisibility(View.GONE);

		pbutton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Sends "1" as the value for field 5; sendpolicy finishes the activity only when
				// its request carried "1".
				getclasstime2("1");
			}
		});

		// 인텐드 받음
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			pbutton.setEnabled(false);
			classid = extras.getString("classid");
			classname = extras.getString("classname");
			timet = extras.getString("timet");
			sclasslist = new String[1];
			sclasslist[0] = classid;
			sclasslist = extras.getStringArray("sclass");
			policy = extras.getString("policy");
			detail = extras.getString("detail");
			grnoList = extras.getStringArrayList("rnolist");

			// 시간 컴퍼
			long mNow = System.currentTimeMillis();
			Date mReDate = new Date(mNow);
			SimpleDateFormat mFormat1 = new SimpleDateFormat("yyyy년 MM월 dd일",
					java.util.Locale.KOREA);
			SimpleDateFormat mFormat2 = new SimpleDateFormat("HHmm",
					java.util.Locale.KOREA);
			String tstr = mFormat1.format(mReDate);
			mFormat2.format(mReDate);
			// time2 is now plus five minutes and time3 is now minus five minutes, both as HHmm
			// integers: at 09:58 they are 1003 and 953.
			long mNow2 = System.currentTimeMillis() + (300000);
			mReDate = new Date(mNow2);
			int time2 = Integer.parseInt(mFormat2.format(mReDate));
			long mNow3 = System.currentTimeMillis() - (300000);
			mReDate = new Date(mNow3);
			int time3 = Integer.parseInt(mFormat2.format(mReDate));

			maintext1.setText(tstr);
			maintext3.setText(classname);
			maintext4.setText(timet);

			Log.e("policy", policy);
			// Only the first sclass entry is read; "A-B-C-2" gives scode "A-B-C" and swin "2".
			String[] sclasst = sclasslist[0].split("-");
			String swin = sclasst[sclasst.length - 1];
			String scode = sclasst[0];
			for (int i = 1; i < sclasst.length - 1; i++) {
				scode = scode + "-" + sclasst[i];
			}

			Log.e("scode", scode);
			Log.e("swin", swin);
			chkswin = swin;

			// The detail extra needs at least eleven comma-separated fields, otherwise this index
			// throws.
			String getttime = detail.split(",")[10];
			if (getttime.equals("1")) {
				twochk = 1;
			} else {
				twochk = 0;
			}

			// 시작시간 업데이트
			db = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
			// Ensures roll_book_subject exists, but the loop below reads classtime2, which must
			// already exist in the same database.
			db.execSQL("create table if not exists roll_book_subject(sun INTEGER PRIMARY KEY AUTOINCREMENT,sno TEXT,scode TEXT,sname TEXT,spid TEXT,spname TEXT,sclassroom TEXT,sweek TEXT,sstarttime TEXT,sendtime TEXT,sstartdate TEXT,senddate TEXT,sclass TEXT,sgubun TEXT,sdcode TEXT,sedit TEXT);");
			// date1 starts at 10000, above any HHmm value, and date2 at 0, so the first row found
			// replaces both. Rows 0900–0950 and 1000–1050 give 0900 and 1050. If no entry has a
			// row, starttime stays 10000 and the window check below always fails.
			String date1 = "10000";
			String date2 = "0";
			for (int i = 0; i < grnoList.size(); i++) {
				Cursor cursor = db
						.rawQuery(
								"select rstime,retime from classtime2 where sugang_week_info_num=?",
								new String[] { String.valueOf(grnoList.get(i)) });
				// The count is checked after moving to the first row, so an entry with no row is
				// skipped and never reaches getString.
				cursor.moveToFirst();
				if (cursor.getCount() != 0) {
					Log.e("time",
							cursor.getString(0) + ":" + cursor.getString(1));
					if (Integer.parseInt(date1) > Integer.parseInt(cursor
							.getString(0))) {
						date1 = cursor.getString(0);
					}
					if (Integer.parseInt(date2) < Integer.parseInt(cursor
							.getString(1))) {
						date2 = cursor.getString(1);
					}
				}
				cursor.close();
			}
			db.close();
			starttime = date1;
			endtime = date2;
			timechk = 1;

			// The window is open when the earliest start is no later than time2 and the latest end
			// is no earlier than time3. For a 1000–1050 class it opens at 09:55, when time2
			// reaches 1000, and closes after 10:55.
			if (Integer.parseInt(starttime) <= Integer.parseInt(String
					.valueOf(time2))
					&& Integer.parseInt(endtime) >= Integer.parseInt(String
							.valueOf(time3))) {
				pbutton.setEnabled(true);
				maintext2.setText("아래 번호를 학생에게 알려주세요");

				// 램덤번호
				for (int z = 0; z < 1000; z++) {
					int sum = (int) (Math.random() * 10000);
					if (sum > 1000) {
						Log.e("램덤", Integer.toString(1000));
						ilnumtext.setText(Integer.toString(sum));
						// The displayed number becomes field 5 of every matching week entry's
						// detail string.
						getclasstime2(Integer.toString(sum));
						z = 1000;
					}
				}
			} else {
				timechk = 0;
				pbutton.setEnabled(false);
				maintext2.setText(getText(R.string.chmsg_str14).toString());
			}

			// Runs for every week entry whether or not the window is open.
			for (int h = 0; h < grnoList.size(); h++) {
				chkhk(grnoList.get(h));
			}
		}

	}

	public void onBackPressed() {
		toastshow(getText(R.string.all_message34).toString());
    } 

	// 종료
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// 출석변경 알림
	public void chkhk(String rno) {

		// Posts the encrypted {"drno": rno} as the "key" parameter to classhk and reads the week's
		// roll from the reply.
		String counturl = Xidstory_main.MainURL(getApplicationContext(), "") + "classhk";
		// 값 넣기
		RequestParams params = new RequestParams();
		String keysend = "";
		JSONObject object = null;
		object = new JSONObject();
		try {
			object.put("drno", rno);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			keysend = shinc.sencrypt(object.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.e("classhk", object.toString());
		params.put("key", keysend);
		// 값 넣기 완료
		AsyncHttpClient client2 = new AsyncHttpClient();
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			client2.setSSLSocketFactory(sf);
		} catch (Exception e) {
			e.printStackTrace();
		}
		client2.setCookieStore(Xidstory_main.myCookieStoremain);
		client2.setTimeout(25000);
		client2.post(counturl, params, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				String str = "";
				if (response != null) {
					try {
						str = shinc.sdecrypt(new String(response));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// An empty reply also fails to parse below, so the JSONException handler only logs
				// it after the toast.
				if (str.equals("")) {
					toastshow(getText(R.string.all_message1).toString());
				}
				try {
					// JSON Object
					JSONObject jObject = new JSONObject(str);
					// xidedu
					JSONObject jObjectowattend = jObject
							.getJSONObject("xidedu");
					// json GET
					String xmsg = jObjectowattend
							.getString("xmsg");
					if (xmsg.toString().equals("NoLogin")) {
						// The login screen opens only when more than ten seconds have passed since
						// Xidstory_main.logouttime, which is then reset, so repeated NoLogin
						// replies open it only once.
						if (System.currentTimeMillis() - Xidstory_main.logouttime > 10000) {
							Xidstory_main.logouttime = System.currentTimeMillis();
							// 에러시 실행될 부분
							Intent Xid = new Intent(getApplicationContext(),
									loginActivity.class);
							// 값 넣기
							Xid.putExtra("mode", "prelogin");
							startActivity(Xid);
						}
					}
					// Builds the report for resultrollbook2: this entry number in drnoList, the
					// class id, the URL-encoded class name and, in absentList, every roll row
					// whose sugang_attend_kind is NONE.
					if (xmsg.toString().equals("Ok")) {
						try {
							JSONObject mainjobject = new JSONObject();
							JSONArray mainjarray = new JSONArray();
							JSONArray mainjsarray = new JSONArray();
							mainjarray.put(rno);
							mainjobject.put("drnoList", mainjarray);
							mainjobject.put("gl_num", classid);
							mainjobject
									.put("gl_name", URLEncoder
											.encode(classname, "UTF-8"));
							JSONArray jroArray = jObject
									.getJSONArray("rollbookweek");
							int absentCount = 0;
							for (int k = 0; k < jroArray.length(); k++) {
								String str1 = jroArray.getJSONObject(k)
										.getString("sugang_attend_kind");
								if (str1.equals("NONE")) {

									JSONObject adobject = new JSONObject();
									adobject.put("drid", jroArray
											.getJSONObject(k).getString(
													"sugang_student_id"));

									adobject.put("dstatus", str1);
									// absentCount advances only on NONE rows, so absentList stays
									// packed in roll order with no gaps.
									mainjsarray.put(absentCount, adobject);
									absentCount++;

								}
							}
							mainjobject.put("absentList", mainjsarray);
							mainjobject.put("checkpage", "chsangpronew");
							String counturl1 = Xidstory_main.MainURL(getApplicationContext(), "")
									+ "resultrollbook2";
							// 값 넣기
							String keysend1 = "";
							try {
								keysend1 = shinc.sencrypt(mainjobject
										.toString());
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							// The same RequestParams object is reused and its "key" value replaced
							// by the encrypted report.
							params.put("key", keysend1);

							AsyncHttpClient client3 = new AsyncHttpClient();
							try {
								SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
								client3.setSSLSocketFactory(sf);
							} catch (Exception e) {
								e.printStackTrace();
							}
							client3.setCookieStore(Xidstory_main.myCookieStoremain);
							client3.setTimeout(25000);
							// The reply is not examined; both outcomes are ignored.
							client3.post(counturl1, params, // 결과메시지 리스너
									new AsyncHttpResponseHandler() {
										@Override
										public void onSuccess(int statusCode,
												Header[] headers,
												byte[] response) {
										}

										@Override
										public void onFailure(int statusCode,
												Header[] headers,
												byte[] errorResponse,
												Throwable e) {
										}
									});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					Log.e("error", e.getMessage());
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable e) {
			}
		});
	}
	
	// 현재상태 체크
	public void getclasstime2(final String chk) {
		String counturl = Xidstory_main.MainURL(getApplicationContext(), "") + "classtime2";
		// 값 넣기
		RequestParams params = new RequestParams();
		String keysend = "";
		JSONObject object = null;
		object = new JSONObject();
		String rno2 = "";
		// Joins the class ids with commas, e.g. ["A-1","B-2"] gives "A-1,B-2"; sclasslist must not
		// be null.
		if (sclasslist.length > 0) {
			for (int i = 0; i < sclasslist.length; i++) {
				if (i == 0) {
					rno2 = sclasslist[i];
				} else {
					rno2 = rno2 + "," + sclasslist[i];
				}
			}
		}
		try {
			object.put("dclass", rno2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			keysend = shinc.sencrypt(object.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("key", keysend);
		// 값 넣기 완료
		AsyncHttpClient client2 = new AsyncHttpClient();
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			client2.setSSLSocketFactory(sf);
		} catch (Exception e) {
			e.printStackTrace();
		}
		client2.setCookieStore(Xidstory_main.myCookieStoremain);
		client2.setTimeout(25000);
		client2.post(counturl, params, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				String str = "";
				if (response != null) {
					try {
						str = shinc.sdecrypt(new String(response));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if (str.equals("")) {
					toastshow(getText(R.string.all_message1).toString());
				}
				try {
					// JSON Object
					JSONObject jObject = new JSONObject(str);
					// xidedu
					JSONObject jObjectowattend = jObject
							.getJSONObject("xidedu");
					// json GET
					String xmsg = jObjectowattend
							.getString("xmsg");
					if (xmsg.toString().equals("NoLogin")) {
						if (System.currentTimeMillis() - Xidstory_main.logouttime > 10000) {
							Xidstory_main.logouttime = System.currentTimeMillis();
							// 에러시 실행될 부분
							Intent Xid = new Intent(getApplicationContext(),
									loginActivity.class);
							// 값 넣기
							Xid.putExtra("mode", "prelogin");
							startActivity(Xid);
						}
					}
					if (xmsg.toString().equals("Ok")) {
						// Xidstory_main.m_time is replaced with an empty list before the reply is
						// processed.
						Xidstory_main.m_time = new ArrayList<>(1);
						JSONObject jObjectdis = jObject
								.getJSONObject("rollbooksang");

						JSONArray xobarray = new JSONArray();
						JSONObject weekAttendPolicy = new JSONObject();

						// rollbooksang must hold an array under every class id; a missing key
						// throws, and the empty catch below abandons the whole update without a
						// message.
						for (int i = 0; i < sclasslist.length; i++) {
							JSONArray jobarray = jObjectdis
									.getJSONArray(sclasslist[i]);
							for (int j = 0; j < jobarray.length(); j++) {
								String sno = jobarray.getJSONObject(j)
										.getString("sugang_week_info_num");
								int cont = 0;
								jobarray.getJSONObject(j)
										.getString("week_attend_policy");
								String wadel = jobarray.getJSONObject(j)
										.getString("week_attend_detail");
								// cont counts how often this entry number appears in grnoList, so
								// only entries passed in rnolist are rewritten.
								for (int m = 0; m < grnoList.size(); m++) {
									if (sno.equals(grnoList.get(m))) {
										cont = cont + 1;
									}
								}
								if (cont > 0) {
									if (wadel == null) {
										wadel = "1,30,90,0,0,0,0,0,0,0,0,0";
									}
									// A detail string with fewer than twelve fields is replaced by
									// the default, so index 5 below always exists.
									if (wadel != null && wadel.split(",").length < 12) {
										wadel = "1,30,90,0,0,0,0,0,0,0,0,0";
									}
									String[] att = wadel.split(",");
									att[5] = chk;
									// Rebuilds the string with field 0 set to "17", matching the
									// policy value. With chk "4821", "1,30,90,0,0,0,0,0,0,0,0,0"
									// becomes "17,30,90,0,0,4821,0,0,0,0,0,0".
									String attend = "17";
									for (int q = 0; q < att.length; q++) {
										if (q != 0) {
											attend = attend + "," + att[q];
										}
									}
									JSONObject adobject = new JSONObject();
									adobject.put("sugang_week_info_num", sno);
									adobject.put("week_attend_policy", "17");
									adobject.put("week_attend_detail", attend);
									xobarray.put(adobject);
								}
							}
						}
						weekAttendPolicy.put("weekAttendPolicyList", xobarray);
						// Only an Ok reply reaches this call, so nothing is sent after NoLogin or
						// a parse failure.
						sendpolicy(chk,weekAttendPolicy.toString());
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable e) {
				// 에러시 실행될 부분
				toastshow(getText(R.string.all_message1).toString());
				// Any transport failure closes the screen after the message.
				finish();
			}
		});
	}
	
	// 출석 정책 전송
	public void sendpolicy(final String chk, String xidedupolicy) {
		// The encrypted policy list goes in the "stuchk" parameter rather than the "key" used by
		// the other requests.
		String counturl = Xidstory_main.MainURL(getApplicationContext(), "") + "week_attend_policy";
		// 값 넣기
		RequestParams params = new RequestParams();
		String keysend = "";
		try {
			keysend = shinc.sencrypt(xidedupolicy);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("stuchk", keysend);
		// 값 넣기 완료
		AsyncHttpClient client2 = new AsyncHttpClient();
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			client2.setSSLSocketFactory(sf);
		} catch (Exception e) {
			e.printStackTrace();
		}
		client2.setCookieStore(Xidstory_main.myCookieStoremain);
		client2.setTimeout(25000);
		client2.post(counturl, params, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				String str = "";
				if (response != null) {
					try {
						str = shinc.sdecrypt(new String(response));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if (str.equals("")) {
					toastshow(getText(R.string.all_message1).toString());
				}
				try {
					// JSON Object
					JSONObject jObject = new JSONObject(str);
					// xidedu
					JSONObject jObjectowattend = jObject
							.getJSONObject("xidedu");
					// json GET
					String xmsg = jObjectowattend
							.getString("xmsg");
					// After the random-number update the screen stays open to show the number;
					// only the pbutton's "1" closes it here.
					if (xmsg.toString().equals("Ok")) {
						if(chk.equals("1"))
						{
						finish();
						}
					}
				} catch (JSONException e) {
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable e) {
				// 에러시 실행될 부분
				toastshow(getText(R.string.all_message1).toString());
				// As in getclasstime2, a failed request closes the screen whichever value was
				// being sent.
				finish();
			}
		});
	}
}
