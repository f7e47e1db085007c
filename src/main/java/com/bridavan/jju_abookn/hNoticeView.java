/*
 * Shows one notice handed in through the launching Intent and reports it as read, both to a server
 * and in the local SQLite table hnoticedbs1. onCreate binds the views and buttons. Each onResume
 * reloads the logged-in user from xid_log2 into Xidstory_main, fills the views from the extras and
 * cancels the matching notification. If the local row still has read_state "0", it calls
 * NoticeResponse, which posts a JSON body passed through shinc and, on status "200", marks the row
 * read. All state sits in static fields, so it is shared by every instance and outlives the
 * activity.
 */
package com.bridavan.jju_abookn;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class hNoticeView extends Activity {
	/**
	 * Filled by onResume from the Intent extras; the click handlers and NoticeResponse read these
	 * copies rather than the Intent.
	 */
	static String notice_num;
	static String subject;
	static String wtime;
	static String notice_content;
	static String gl_name;
	static Button backbutton,okbutton,gwbutton,hmax,hmin,htel,hsms;
	static Toast toast;
	static String wid="";
	static String server="";
	static TextView nowriter,notitle,notime,nocontent,nowritetime;
	static String wphone="";
	public static String  stel;
	/**
	 * Content text size in sp, moved in steps of 4 by the two size buttons; being static, it keeps
	 * its value when the screen is opened again.
	 */
	static int fsize=16;
	
	/**
	 * Created at the end of onCreate, which always runs before onResume, so NoticeResponse can use
	 * it.
	 */
	kisa shinc;
	
	/**
	 * Reuses one static Toast, so a new message replaces the text on screen instead of queuing
	 * another toast.
	 */
	public void toastshow(String str)
	{
		if (toast == null)
		{
			toast=Toast.makeText(hNoticeView.this, str, Toast.LENGTH_SHORT);
		}
		else
		{
			toast.setText(str);
		}
		toast.show();
	}
	
	/**
	 * Only binds views and handlers; the notice data is loaded in onResume, so the screen is
	 * refilled each time it comes back to the front.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hnoticeview);

		// 상단 상태바로 인한 레이아웃이 침범하지 않도록 여백처리
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // Build.VERSION_CODES.Q = Android 10
		    ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
		        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
		        v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
		        // Returning the insets unconsumed lets child views still receive them after the
		        // root has been padded.
		        return insets;
		    });
		}
		
		backbutton=(Button)findViewById(R.id.backbutton);
		okbutton=(Button)findViewById(R.id.rokbutton);
		gwbutton=(Button)findViewById(R.id.egbutton);
		hmax=(Button)findViewById(R.id.maxbutton);
		hmin=(Button)findViewById(R.id.minbutton);
		htel=(Button)findViewById(R.id.telbutton);
		hsms=(Button)findViewById(R.id.smsbutton);
		nocontent=(TextView)findViewById(R.id.nocontent);
		nowriter=(TextView)findViewById(R.id.nowriter);
		notime=(TextView)findViewById(R.id.notime);
		
		
		
		hmax.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				// Each tap adds 4, so 16 becomes 20, then 24; the log shows the resulting size in
				// pixels, not sp.
				fsize=fsize+4;
				nocontent.setTextSize(fsize);
				Log.e("max",Float.toString(nocontent.getTextSize()));
			}
		});
		
		hmin.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Each tap subtracts 4, so 16 becomes 12.
				fsize=fsize-4;
				nocontent.setTextSize(fsize);
				Log.e("min",Float.toString(nocontent.getTextSize()));
			}
		});

		htel.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// ACTION_DIAL only opens the dialer with the writer's number filled in, so no call
				// permission is needed.
				Intent callintent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+wphone));
				startActivity(callintent);
			}
		});
		
		hsms.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
				smsIntent.setData(Uri.parse("sms:"+wphone));
				startActivity(smsIntent);
			}
		});
		
		backbutton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				finish();
			}
		});
		
		okbutton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Only the current notice number is passed to HNoticeWrite.
				Intent listintent=new Intent(getApplicationContext(),HNoticeWrite.class);
				listintent.putExtra("notice_num",notice_num);
				startActivity(listintent);
			}
		});
		
		gwbutton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				applink();
			}
		});
		shinc = new kisa();
		
	}
	
	public void onResume()
	{
		// Only the first row of xid_log2 is read; if the table is empty, the Xidstory_main fields
		// keep their earlier values.
		SQLiteDatabase database=openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
		Cursor cursor=database.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2",null);
		cursor.moveToFirst();
		if(cursor.getCount()>0)
		{
			Xidstory_main.xidid=cursor.getString(0);
			Xidstory_main.xidpass=cursor.getString(1);
			Xidstory_main.xidname=cursor.getString(2);
			Xidstory_main.did=cursor.getString(3);
		}
		cursor.close();
		database.close();
		
		
		Bundle extras=getIntent().getExtras();
		// Without extras the views keep whatever they showed before.
		if(extras!=null)
		{
			notice_num=extras.getString("notice_num");
			subject=extras.getString("subject");
			wtime=extras.getString("wtime");
			notice_content=extras.getString("notice_content");
			gl_name=extras.getString("gl_name");
			wphone=extras.getString("wphone");
			wid=extras.getString("wid");
			server=extras.getString("server");
			if(Xidstory_main.arg1!=null)
			{ 
				
			    NotificationManager mNotificationManager = (NotificationManager) Xidstory_main.arg1.getSystemService(Context.NOTIFICATION_SERVICE);
			    // The notification id is the notice number, so opening the notice removes its
			    // entry from the status bar.
			    mNotificationManager.cancel(Integer.parseInt(notice_num));
			}
				notime.setText(wtime);
				nocontent.setText(notice_content);
				
				// The action button is shown only when the content contains this marker text.
				int pos=notice_content.indexOf("[결재문서도착]");
				if(pos!=-1)
				{
					gwbutton.setVisibility(View.VISIBLE);
				}else
				{
					gwbutton.setVisibility(View.GONE);
				}
				
				SQLiteDatabase hdatabase=openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
				// A read_state of "0" means the server has not been told yet. stel is taken from
				// the stored wutel before any server reply arrives.
				Cursor hcursor=hdatabase.rawQuery("select read_state,wutel from hnoticedbs1 where notice_num=? and userid=?",
						new String[]{String.valueOf(notice_num),String.valueOf(Xidstory_main.xidid)});
				hcursor.moveToFirst();
				if(hcursor.getCount()!=0)
				{
					if(hcursor.getString(0).equals("0")){
						NoticeResponse(notice_num);}
					stel=hcursor.getString(1);
				}
				hcursor.close();
				hdatabase.close();
				
				nowriter.setText(subject+" ( "+wid+" )");
		}
		super.onResume();
	}
	/**
	 * resolveActivity returns null when the package is not installed, so reading activityInfo
	 * throws and the catch shows a toast and opens a download page in the browser.
	 */
	public void applink()
	{
		try
		{
			Intent mIntent=new Intent(Intent.ACTION_MAIN); 
			mIntent.addCategory(Intent.CATEGORY_LAUNCHER); 
			mIntent.setPackage("com.hs.mobile.gw");
			ResolveInfo resolveInfo=getPackageManager().resolveActivity(mIntent,0);
			Intent i=new Intent(Intent.ACTION_MAIN);
			i.setClassName("com.hs.mobile.gw",resolveInfo.activityInfo.name);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
		catch(Exception e)
		{
			toastshow("전자결재 앱이 없습니다.");
			Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse("https://gw.school.example/downloads/patch.html"));
			startActivity(intent);
		}
	}	
	
	public void NoticeResponse(final String s_notice_num)
	{
		// get_internet returns true when offline. The report is then skipped and the row stays
		// "0", so it is tried again on the next resume.
		if(get_internet())
			return;
		
		String pushurl=getResources().getString(R.string.psurl)+"psread";
		JSONObject jasondata2=new JSONObject();
		JSONObject jasondata3=new JSONObject();
		try
		{
			jasondata2.put("user_id",Xidstory_main.xidid);
			jasondata2.put("nuser_no",s_notice_num);
			
			// Any server value other than "pcu" is sent as "xid".
			if(server.equals("pcu"))
			jasondata2.put("server","pcu");
			else
				jasondata2.put("server","xid");
			
			// Produces {"xidps":{"user_id":…,"nuser_no":…,"server":…}}, sent as the single form
			// field "param".
			jasondata3.put("xidps",jasondata2);
		} catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		
		String jasondata="";
		try {
			// If this throws, jasondata stays "" and an empty param is posted.
			jasondata = shinc.sencrypt(jasondata3.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
				
		RequestParams params = new RequestParams();
		params.put("param",jasondata);
		
		AsyncHttpClient client = new AsyncHttpClient();
		Log.e("보낸:",jasondata3.toString());
		client.post(pushurl, params, new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statuscode,Header[] headers,byte[] responsebody)
		{
			String jsonString = "";
			if(responsebody != null) 
			{
				try
				{
					jsonString = shinc.sdecrypt(new String(responsebody));
				} catch (UnsupportedEncodingException e2)
				{
					e2.printStackTrace();
				}
			}
			    // For an empty reply, the toast is shown and new JSONObject("") then throws, so
			    // the catch below skips every update.
			    if(jsonString.equals(""))
				{
					toastshow(getText(R.string.all_message1).toString());
				}
				String status="";
				try {
			    //데이터에 있는 json값을 추출
				JSONObject json = new JSONObject(jsonString);
				JSONObject xidps = json.getJSONObject("xidps");
				status=xidps.getString("status").toString();
				if(status.equals("200"))
				{
					// For "pcu" only read_state changes. Otherwise the writer id and phone come
					// from the first resultList entry, and an empty list leaves the row unread.
					if(server.equals("pcu"))
					{
						SQLiteDatabase database=openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
						database.execSQL("update hnoticedbs1 set read_state='1' where notice_num=? and userid=? ;",
								new Object[]{String.valueOf(s_notice_num),String.valueOf(Xidstory_main.xidid)});
						database.close();
					}else
					{
						JSONArray resultList = xidps.getJSONArray("resultList");
					
						if(resultList.length()>0)
						{
							String wuid=resultList.getJSONObject(0).getString("write_user");
							String phone=resultList.getJSONObject(0).getString("write_phone");
							// stel takes the phone from the extras, while the row's wutel gets
							// write_phone from the reply.
							stel=wphone;
							
							SQLiteDatabase database=openOrCreateDatabase("xid_menu",MODE_PRIVATE,null);
							database.execSQL("update hnoticedbs1 set read_state='1',wuid=?,wutel=? where notice_num=? and userid=? ;",
									new Object[]{wuid,phone,String.valueOf(s_notice_num),String.valueOf(Xidstory_main.xidid)});
							database.close();
						}
					}
				}
				}catch(JSONException e2)
				{
					e2.printStackTrace();
				}
				
		}//onSucess
		@Override
		public void onFailure(int statuscode,Header[] headers,byte[] responsebody,Throwable error)
		{
			// Any HTTP or network failure shows the message and closes the screen.
			toastshow(getText(R.string.all_message1).toString());
			finish();
		}
		});
		
	}
	//인터넷에 접속되었는지 검사
	public boolean get_internet()
	{
		// Network type 0 is mobile and 1 is Wi-Fi. It returns true only when neither is connected,
		// and any exception counts as online.
		try
		{
			ConnectivityManager cm=(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm.getNetworkInfo(0)!=null && cm.getNetworkInfo(0).getState() != null)
			{
				// Example: mobile DISCONNECTED and Wi-Fi CONNECTED gives false, so the request
				// goes ahead.
				if(cm.getNetworkInfo(0).getState() != NetworkInfo.State.CONNECTED && cm.getNetworkInfo(1).getState() != NetworkInfo.State.CONNECTED)
				{
					toastshow(getText(R.string.chmsg_str4).toString());
					return true;
				}
				return false;
			} 
			else
			{
				// Reached when there is no mobile network info, so the result depends on Wi-Fi
				// alone.
				if(cm.getNetworkInfo(1).getState()== NetworkInfo.State.CONNECTED)
				{
					return false;
				}
				toastshow(getText(R.string.chmsg_str4).toString());
				return true;
			}
		} catch(Exception e) {return false;}
	}
	
}
