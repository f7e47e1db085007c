/*
 * Shows one course's attendance method for a single week, or for every week when the order extra
 * is "0", and lets the user pick a new method from radio buttons. On save, sendpolicy rewrites the
 * matching rows of the local classtime2 table and builds a JSON list of the new policy and detail
 * strings. It encrypts that list with the kisa helper and posts it to the server. Only when the
 * decrypted reply carries the message Ok are the moption41 and moption4 rows updated, the shared
 * modify flag in Xidstory_main set and the screen closed.
 */
package com.bridavan.jju_abookn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 주차별 출석 방식 상세 화면
// 한 주차(order, "0"이면 전체주차)의 출석 방식을 보여 주고 week_attend_policy로 바꿉니다.
public class MyOptionSangse2 extends Activity {

	/**
	 * One static toast is created on first use and reused, so quick messages replace each other
	 * instead of queueing.
	 */
	static Toast t;
	public void toastshow(String message)
	{
		if(t==null) t=Toast.makeText(this, message, Toast.LENGTH_SHORT);
		else t.setText(message);
		t.show();
	}

	/**
	 * Codes and labels are matched by index, so both arrays must keep the same length and order;
	 * the first code also stands in for a stored "0".
	 */
	static final String[] polcodes = {"1", "11", "103", "12", "13", "14", "15", "17"};
	static final String[] pollabels = {"대면강의", "교수+학생체크", "학생체크", "비콘 방식", "문자 방식", "위치(GPS) 방식", "문자 +", "온라인강의"};

	static Button backbutton, savebutton;
	static TextView maintext, infotext, setext;
	static RadioGroup polgroup;
	/**
	 * Sized from polcodes so each code gets one button at the same index.
	 */
	RadioButton[] polbuttons = new RadioButton[polcodes.length];

	kisa shinc;

	String bclassid="",bclassname="",bclass="",bclassroom="",btime="",bwday="",bsdcode="",border="0";
	/**
	 * Holds the twelve detail values passed in as vol1 to vol12; vols[0] holds the current policy
	 * code.
	 */
	String[] vols = new String[12];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myoptionsangse2);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
				Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
				v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
				return insets;
			});
		}

		shinc = new kisa();
		backbutton=(Button)findViewById(R.id.backbutton);
		savebutton=(Button)findViewById(R.id.savebutton);
		maintext=(TextView)findViewById(R.id.maintext);
		infotext=(TextView)findViewById(R.id.infotext);
		setext=(TextView)findViewById(R.id.setext);
		polgroup=(RadioGroup)findViewById(R.id.polgroup);

		Bundle extras = getIntent().getExtras();
		// The caller must put every one of these keys in the intent, because order and vol1 are
		// dereferenced below without checks.
		bclassid = extras.getString("classid");
		bclassname = extras.getString("classname");
		bclass = extras.getString("class");
		bclassroom = extras.getString("classroom");
		btime = extras.getString("time");
		bwday = extras.getString("wday");
		bsdcode = extras.getString("sdcode");
		for (int i = 0; i < 12; i++) {
			vols[i] = extras.getString("vol" + (i + 1));
		}
		border = extras.getString("order");

		maintext.setText(bclassname);
		infotext.setText(bclass + "\n" + bclassroom + "\n" + bwday + " " + btime + "\n"
				+ (border.equals("0") ? "전체주차" : border + "주차"));
		// getlabel maps the stored code to its label; "0" shows the first label, and an unknown
		// code shows nothing after the prefix.
		setext.setText("출석 방식 : " + getlabel(vols[0]));

		for (int i = 0; i < polcodes.length; i++) {
			polbuttons[i] = new RadioButton(this);
			// Runtime ids let the RadioGroup tell the buttons apart and keep only one of them
			// checked.
			polbuttons[i].setId(View.generateViewId());
			polbuttons[i].setText(pollabels[i]);
			polgroup.addView(polbuttons[i]);
			// A stored "0" preselects the button for code "1", matching getlabel.
			if (polcodes[i].equals(vols[0]) || (vols[0].equals("0") && polcodes[i].equals("1"))) {
				polgroup.check(polbuttons[i].getId());
			}
		}

		backbutton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				finish();
			}
		});

		savebutton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				// Sends the code of the checked button; with no button checked, nothing is sent.
				for (int i = 0; i < polcodes.length; i++) {
					if (polbuttons[i].isChecked()) sendpolicy(polcodes[i]);
				}
			}
		});
	}

	/**
	 * Returns the label for a policy code, treating "0" as the first entry (code "1") and
	 * returning an empty string for codes not in polcodes.
	 */
	public String getlabel(String vol1) {
		if (vol1.equals("0")) return pollabels[0];
		for (int i = 0; i < polcodes.length; i++) {
			if (polcodes[i].equals(vol1)) return pollabels[i];
		}
		return "";
	}

	// sub1.sendpolicy와 같은 방식: 이 수업의 해당 주차(전체주차면 모든 주차)의 정책을 바꿉니다.
	public void sendpolicy(final String pol)
	{
		// orders and details are filled in step, one entry per updated week, and are read back
		// together by index in onSuccess.
		final ArrayList<String> orders = new ArrayList<String>();
		final ArrayList<String> details = new ArrayList<String>();

		JSONArray rollBookSchedule = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		try {
			SQLiteDatabase mydb = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);

			Cursor c;
			// Order "0" selects every week row of this course; any other value selects just that
			// week.
			if (border.equals("0")) {
				c = mydb.rawQuery("select sugang_week_info_num,week_attend_detail,sugang_order from classtime2 where sugang_code=?", new String[]{bclassid});
			} else {
				c = mydb.rawQuery("select sugang_week_info_num,week_attend_detail,sugang_order from classtime2 where sugang_code=? and sugang_order=?", new String[]{bclassid, border});
			}
			c.moveToFirst();
			for (int k = 0; k < c.getCount(); k++) {
				String srno = c.getString(0);

				// This default is used only when the split below yields fewer than twelve values;
				// with policy "1" its sixth value is 1.
				String weekAttendDetail = pol+",30,90,0,0,0,0,0,0,0,0,0";
				if (pol.equals("1")) {
					weekAttendDetail = pol+",30,90,0,0,1,0,0,0,0,0,0";
				}

				// take over the stored detail of this week, forcing the sixth value on when the policy is "1"
				String vstr = c.getString(1);
				// A stored detail with fewer than twelve values is replaced by the twelve values
				// this screen received.
				if (vstr == null || vstr.split(",").length < 12) vstr = android.text.TextUtils.join(",", vols);
				String[] vvstr = vstr.split(",");

				// The new detail keeps every value after the first and swaps only the policy code
				// in front; for example, a stored "12,30,90,0,0,0,0,0,0,0,0,0" with policy "1"
				// becomes "1,30,90,0,0,1,0,0,0,0,0,0".
				if (vvstr.length >= 12) {
					String newdetail = pol;
					for (int z = 1; z < vvstr.length; z++) {
						if (z == 5 && pol.equals("1"))
							newdetail += "," + 1;
						else newdetail += "," + vvstr[z];
					}
					weekAttendDetail=newdetail;
				}

				JSONObject jobj = new JSONObject();
				jobj.put("sugang_week_info_num", srno);
				jobj.put("week_attend_policy", pol);
				jobj.put("week_attend_detail", weekAttendDetail);

				rollBookSchedule.put(jobj);
				// The local row is updated before the server answers, so it holds the new policy
				// whether or not the request later succeeds.
				mydb.execSQL("update classtime2 set week_attend_policy=?,week_attend_detail=? where sugang_week_info_num=?", new Object[]{pol, weekAttendDetail, String.valueOf(srno)});

				orders.add(c.getString(2));
				details.add(weekAttendDetail);
				c.moveToNext();
			}
			c.close();

			jsonObject.put("weekAttendPolicyList", rollBookSchedule);

			mydb.close();

		} catch (JSONException e) {
			// On a JSON error the list is never attached, so an empty JSON object is what gets
			// encrypted and sent.
			e.printStackTrace();
			Log.e("jj","ee="+e.getMessage());
		}

		Log.e("보낸",jsonObject.toString());
		String stustr="";
		try {
			// The JSON travels encrypted in the stuchk form field; if encryption throws, an empty
			// string is sent.
			stustr = shinc.sencrypt(jsonObject.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		String TotalURL_tmp="";
		// The endpoint is the base URL from Xidstory_main with the action name appended.
		TotalURL_tmp=Xidstory_main.MainURL(getApplicationContext(),"");

		TotalURL_tmp+="week_attend_policy";

		RequestParams params = new RequestParams();

		params.put("stuchk",stustr);

		AsyncHttpClient client = new AsyncHttpClient();
		// Shares the login cookie store so the server sees the current session.
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(TotalURL_tmp, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] errorResponse, Throwable e) {
				// Any network or HTTP failure only shows the generic failure message.
				toastshow(getText(R.string.all_message1).toString());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] response) {

				String resultStr="";

				if(response!=null)
				{
					try {
						resultStr = shinc.sdecrypt(new String(response));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				Log.e("받은값",resultStr);

				// An empty reply shows the failure message; the JSON parse below then throws and
				// is only logged.
				if(resultStr.equals("")) {
					toastshow(getText(R.string.all_message1).toString());
				}

				try {
					JSONObject jsonObjc = new JSONObject(resultStr);

					JSONObject xresultObj=jsonObjc.getJSONObject("xidedu");
					String msgstr=xresultObj.getString("xmsg");
					if(msgstr.toString().equals("NoLogin"))
					{
						// A NoLogin reply opens the login screen at most once every 10 seconds,
						// using the shared logouttime, so replies that arrive close together open
						// it only once.
						if((System.currentTimeMillis()-Xidstory_main.logouttime)>10000)
						{
							Xidstory_main.logouttime=System.currentTimeMillis();

							Intent intent = new Intent(getApplicationContext(), loginActivity.class);
							intent.putExtra("mode","prelogin");
							startActivity(intent);
						}
					}
					if(msgstr.toString().equals("Ok"))
					{
						// moption4 / moption41 (MyOption_New_Sub2, MyOption_New_Sub2_1 목록)
						SQLiteDatabase mydb = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
						// Each updated week writes its first twelve split values to its moption41
						// row, matched by course and order, and to the course's moption4 row. With
						// several weeks, moption4 ends up holding the values of the last week in
						// the list.
						for (int k = 0; k < orders.size(); k++) {
							String[] m = details.get(k).split(",");
							mydb.execSQL("update moption41 set ovalue1=?,ovalue2=?,ovalue3=?,ovalue4=?,ovalue5=?,ovalue6=?,ovalue7=?,ovalue8=?,ovalue9=?,ovalue10=?,ovalue11=?,ovalue12=? where okey=? and okeyorder=?;",
									new Object[]{m[0], m[1], m[2], m[3], m[4], m[5], m[6], m[7], m[8], m[9], m[10], m[11], bclassid, orders.get(k)});
							mydb.execSQL("update moption4 set ovalue1=?,ovalue2=?,ovalue3=?,ovalue4=?,ovalue5=?,ovalue6=?,ovalue7=?,ovalue8=?,ovalue9=?,ovalue10=?,ovalue11=?,ovalue12=? where okey=?;",
									new Object[]{m[0], m[1], m[2], m[3], m[4], m[5], m[6], m[7], m[8], m[9], m[10], m[11], bclassid});
						}
						mydb.close();
						Xidstory_main.optionmidify=1;
						toastshow("변경되었습니다.");
						finish();
					}

				} catch (JSONException e) {

					Log.e("abook",e.getMessage());
				}

			}
		});
	}
}
