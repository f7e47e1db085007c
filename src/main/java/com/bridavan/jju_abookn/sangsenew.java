package com.bridavan.jju_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sangsenew extends Activity implements View.OnTouchListener{

	
	    public static ImageLoader imageLoader;
	    private static final ImageDownloader imageDownloader = new ImageDownloader();	 

		static ExpandableListView mylistview;
		
		static ArrayList<Feed_Sangse> m_orders; 
		static ArrayList<Feed_Sangse> m_ordersc; 
		static MyExpandableListAdapter m_adapter_sangse;
		
		static LinearLayout memoline;
		static Button memobutton;
		static TextView memotext;
		
		static int reloadchk=0;
		
		static String gubun;
		static String uid;
		static String uname;
		static String roomno;
		static String classid;
		static String classname;
		
		static String sangtext="";
		
		static  String[][] rnolist=null;
		static  String[][] rdatelist=null;
		static  String[][] rstimelist=null;
		static  String[][] retimelist=null;
		static  String searchtext="";
		static  String[] placelist;
		static  String[] stimelist;
		static String[] sclasslist;
		static String[] srno;
		
		private int [] groupStatus;
		static int chkitem;
		
		static TextView sutext;
		
		static  TextView maintext1;
		static  TextView maintext2;
		static  TextView maintext3;
		static  TextView maintext4;
		
		static ImageView indiimage;
		static TextView inditext;
		static LinearLayout indiline;
		static LinearLayout indiimageline;
		
		static LinearLayout allline;
		static CheckBox secheck;
		static Button homebutton;
		static Button homebutton1;
		static Button backbutton;
		
		static Button statusbtna,statusbtnb,statusbtnc,statusbtnd;
		static boolean[] checkpv;
		static boolean[] checkchildpv;
		static String suganginfonum="";
		static String sugangstudentid="";
		
		final int DEFAULT_PROGRESS_BAR = 1;

	    ProgressDialog dlgProgress;
		static int chchk=1;
		static int ggchk=1;
		static int ghchk=1;
		static int michk=1;
		
		static  int listpos;
		kisa shinc;
		static String defaulttext="";
		
		static Toast t = null;
		public void toastshow(String text){
			if(t==null){
				t = Toast.makeText(sangsenew.this, text, Toast.LENGTH_SHORT);
			}else{
				t.setText(text);
			}
			t.show();
		}
	    
	    
	    
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

	        setContentView(R.layout.sangsenew);

			if(Build.VERSION.SDK_INT >= 29) {
				ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main),(v, windowInsets) -> {
					Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
					v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
					return windowInsets;
				});
			}
	        backbutton=(Button)findViewById(R.id.backbutton);
	        homebutton=(Button)findViewById(R.id.homebutton);
	        mylistview=(ExpandableListView)findViewById(R.id.mlist);

	        maintext1=(TextView)findViewById(R.id.maintext1);
	        maintext2=(TextView)findViewById(R.id.maintext2);
	        maintext3=(TextView)findViewById(R.id.maintext3);
	        maintext4=(TextView)findViewById(R.id.maintext4);
	        sutext=(TextView)findViewById(R.id.sutext);
			
			memoline=(LinearLayout)findViewById(R.id.memoline);
	        memobutton=(Button)findViewById(R.id.memobutton);
	        memotext=(TextView)findViewById(R.id.memotext);
	       

			secheck=(CheckBox)findViewById(R.id.secheck);
			
			
			statusbtna=(Button)findViewById(R.id.statusbtna);
			statusbtnb=(Button)findViewById(R.id.statusbtnb);
			statusbtnc=(Button)findViewById(R.id.statusbtnc);
			statusbtnd=(Button)findViewById(R.id.statusbtnd);

	        allline=(LinearLayout)findViewById(R.id.meditline);
	        allline.setVisibility(LinearLayout.GONE);
	        indiline=(LinearLayout)findViewById(R.id.indiline);
	        indiline.setVisibility(LinearLayout.GONE);
	        indiimageline=(LinearLayout)findViewById(R.id.indiimageline);
	        indiimageline.setVisibility(LinearLayout.GONE);
	        inditext=(TextView)findViewById(R.id.inditext);
	        indiimage=(ImageView)findViewById(R.id.indiimage);

	        homebutton1=(Button)findViewById(R.id.homebutton1);
	        if(Xidstory_main.studentgubun==1){
	        	homebutton1.setVisibility(Button.GONE);
	        }else{
	        	homebutton1.setVisibility(Button.VISIBLE);	        	
	        }
	        chchk=1;
	        ggchk=1;
	        ghchk=1;
	        michk=1;
	        
	        homebutton1.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					Intent myIntent = new Intent(getApplicationContext(),SangseFilter.class);
					startActivity(myIntent);
				}
			});
	       

			secheck.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					listpos=mylistview.getFirstVisiblePosition();

					if(secheck.isChecked()==true){
						if(m_ordersc!=null && m_orders!=null && m_ordersc.size()==0 || m_orders.size()==0) return;
						
						int dsize=m_ordersc.size()/m_orders.size();
						for(int i=0;i<checkpv.length;i++){
							Feed_Sangse o=m_orders.get(i);
							if(Xidstory_main.maineditchk(o.gethrno())==1){
								String hstatus=o.gethstatus();
								Log.e("hstatus",hstatus);
								if(!(hstatus.equals("21") || hstatus.equals("22") || hstatus.equals("23") || hstatus.equals("24") || hstatus.equals("92"))){
									checkpv[i]=true;
								}
							}
						}
						for(int i=0;i<checkchildpv.length;i++){
							Feed_Sangse o=m_ordersc.get(i);
							if(Xidstory_main.maineditchk(o.gethrno())==1){
								String hstatus=o.gethstatus();
								Log.e("hstatus",hstatus);
								if(!(hstatus.equals("21") || hstatus.equals("22") || hstatus.equals("23") || hstatus.equals("24") || hstatus.equals("92"))){
									checkchildpv[i]=true;
								}
							}
						}
						m_adapter_sangse.notifyDataSetChanged();
						mylistview.setSelection(listpos);
						sangsenew.this.chkbline();
					}else{
						for(int i=0;i<checkpv.length;i++){
							checkpv[i]=false;
						}
						for(int i=0;i<checkchildpv.length;i++){
							checkchildpv[i]=false;
						}
						m_adapter_sangse.notifyDataSetChanged();
						mylistview.setSelection(listpos);
						sangsenew.this.chkbline();						
					}
				}
			});


			statusbtna.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					JSONArray jmainarray=new JSONArray();
					JSONArray jarray=new JSONArray();
					JSONObject jobject1=new JSONObject();
					JSONObject jobject2=new JSONObject();
					if(m_ordersc!=null && m_orders!=null && m_ordersc.size()==0 || m_orders.size()==0) return;
					int dsize=m_ordersc.size()/m_orders.size();
					String rno="";
					String pid="";
					for(int i=0;i<dsize;i++){
						for(int j=0;j<m_orders.size();j++){
							if(!checkchildpv[i*m_orders.size()+j]) continue;
							Feed_Sangse o=m_ordersc.get(i*m_orders.size()+j);
							if(Xidstory_main.maineditchk(o.gethrno())==1){
								Log.e("rno", o.gethrno()+":"+o.gethid());
								if(!rno.equals(o.gethrno())){
									try{
										if(jarray.length()>0){
											JSONObject jobject3=new JSONObject();
											jobject3.put("sugang_week_info_num",rno);
											jobject3.put("attendKindList", jarray);
											jmainarray.put(jobject3);
										}
										jarray=new JSONArray();
										pid="";
									}catch(JSONException e){
									}
									rno=o.gethrno();
								}
								if(!pid.equals(o.gethid())){
									try{
										JSONObject jobject3=new JSONObject();
										jobject3.put("sugang_student_id",o.gethid());
										jobject3.put("sugang_attend_kind",12);
										jarray.put(jobject3);
									}catch(JSONException e){
									}
									pid=o.gethid();
								}
							}
						}
					}
					try{
						if(jarray.length()>0){
							JSONObject jobject3=new JSONObject();
							jobject3.put("sugang_week_info_num",rno);
							jobject3.put("attendKindList", jarray);
							jmainarray.put(jobject3);
						}						
					}catch(JSONException e){
					}

					Log.e("jmainarray",jmainarray.toString());
					if(jmainarray.length()==0){
						sangsenew.this.toastshow(getText(R.string.all_message12).toString());
						return;
					}

					listpos=mylistview.getFirstVisiblePosition();
					String season="";
					if(gubun.indexOf("season_")==-1){
					}else{
						season="season_";
					}

					String sendsurl=Xidstory_main.MainURL(getApplicationContext(),"")+season+"sendmchk4";
					RequestParams params = new RequestParams();				
					JSONObject jsonParams_phone = new JSONObject();
					try {
						jsonParams_phone.put("sendmchk4List", jmainarray);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					Log.e("보내:", jsonParams_phone.toString());

					String strlogindatae="";
					try {
						strlogindatae=shinc.sencrypt(jsonParams_phone.toString());
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					params.put("key", strlogindatae);


					AsyncHttpClient client = new AsyncHttpClient();

					client.setCookieStore(Xidstory_main.myCookieStoremain);
					client.setTimeout(25000);

					sangsenew.this.showDialog(1);
					client.post(sendsurl,params , new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							String str="";
							if(responseBody!=null){
								try {
									str=shinc.sdecrypt(new String(responseBody));
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
							if(str.equals("")) toastshow(getText(R.string.all_message1).toString());

							Log.e("받은값",str);
							try {
								JSONObject json = new JSONObject(str);

								JSONObject xidesd=json.getJSONObject("xidedu");
								String xmsg=xidesd.getString("xmsg");								
								if(xmsg.toString().equals("NoLogin")){									
									if((System.currentTimeMillis()-Xidstory_main.logouttime)>10000){
										Xidstory_main.logouttime=System.currentTimeMillis();
										sangsenew.this.toastshow(getText(R.string.all_message4).toString());
									}
								}
								if(xmsg.toString().equals("Ok")){										
									if(gubun.equals("week") || gubun.equals("season_week")){
										sangsenew.this.listshowweeknew();
									}else if(gubun.equals("indi") || gubun.equals("season_indi")){
										if(Xidstory_main.studentgubun==1){
											sangsenew.this.listshowindi_stu();
										}else{
											sangsenew.this.listshowindi();
										}
									}else if(gubun.equals("chkch") || gubun.equals("season_chkch")){
										sangsenew.this.listshowchkch();
										sub1.editchk=1;
										for(int i=0;i<checkpv.length;i++){
											checkpv[i]=false;
										}
										for(int i=0;i<checkchildpv.length;i++){
											checkchildpv[i]=false;
										}
										m_adapter_sangse.notifyDataSetChanged();

									}else if(gubun.equals("indistu")){
										sangsenew.this.listshowindi();
									}
									sub1.editchk=1;
								}else{

									if ((dlgProgress != null) && dlgProgress.isShowing()) {
										dlgProgress.dismiss();
										removeDialog(DEFAULT_PROGRESS_BAR);
									}

									sangsenew.this.toastshow(getText(R.string.all_message1).toString());
								}
							} catch (JSONException e) {
								Log.e("shin", e.getMessage());
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							sangsenew.this.toastshow(getText(R.string.all_message1).toString());
							sangsenew.this.finish();
						}
					});

				}
			});


			statusbtnb.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					JSONArray jmainarray=new JSONArray();
					JSONArray jarray=new JSONArray();
					JSONObject jobject1=new JSONObject();
					JSONObject jobject2=new JSONObject();
					if(m_ordersc!=null && m_orders!=null && m_ordersc.size()==0 || m_orders.size()==0) return;
					int dsize=m_ordersc.size()/m_orders.size();
					String rno="";
					String pid="";
					for(int i=0;i<dsize;i++){
						for(int j=0;j<m_orders.size();j++){
							if(!checkchildpv[i*m_orders.size()+j]) continue;
							Feed_Sangse o=m_ordersc.get(i*m_orders.size()+j);
							if(Xidstory_main.maineditchk(o.gethrno())==1){
								Log.e("rno", o.gethrno()+":"+o.gethid());
								if(!rno.equals(o.gethrno())){
									try{
										if(jarray.length()>0){
											JSONObject jobject3=new JSONObject();
											jobject3.put("sugang_week_info_num",rno);
											jobject3.put("attendKindList", jarray);
											jmainarray.put(jobject3);
										}
										jarray=new JSONArray();
										pid="";
									}catch(JSONException e){
									}
									rno=o.gethrno();
								}
								if(!pid.equals(o.gethid())){
									try{
										JSONObject jobject3=new JSONObject();
										jobject3.put("sugang_student_id",o.gethid());
										jobject3.put("sugang_attend_kind",13);
										jarray.put(jobject3);
									}catch(JSONException e){
									}
									pid=o.gethid();
								}
							}
						}
					}
					try{
						if(jarray.length()>0){
							JSONObject jobject3=new JSONObject();
							jobject3.put("sugang_week_info_num",rno);
							jobject3.put("attendKindList", jarray);
							jmainarray.put(jobject3);
						}						
					}catch(JSONException e){
					}

					Log.e("jmainarray",jmainarray.toString());
					if(jmainarray.length()==0){
						sangsenew.this.toastshow(getText(R.string.all_message12).toString());
						return;
					}

					listpos=mylistview.getFirstVisiblePosition();
					String season="";
					if(gubun.indexOf("season_")==-1){
					}else{
						season="season_";
					}

					String sendsurl=Xidstory_main.MainURL(getApplicationContext(),"")+season+"sendmchk4";
					RequestParams params = new RequestParams();				
					JSONObject jsonParams_phone = new JSONObject();
					try {
						jsonParams_phone.put("sendmchk4List", jmainarray);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					Log.e("보내:", jsonParams_phone.toString());

					String strlogindatae="";
					try {
						strlogindatae=shinc.sencrypt(jsonParams_phone.toString());
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					params.put("key", strlogindatae);


					AsyncHttpClient client = new AsyncHttpClient();

					client.setCookieStore(Xidstory_main.myCookieStoremain);
					client.setTimeout(25000);

					sangsenew.this.showDialog(1);
					client.post(sendsurl,params , new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							String str="";
							if(responseBody!=null){
								try {
									str=shinc.sdecrypt(new String(responseBody));
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
							if(str.equals("")) toastshow(getText(R.string.all_message1).toString());

							Log.e("받은값",str);
							try {
								JSONObject json = new JSONObject(str);

								JSONObject xidesd=json.getJSONObject("xidedu");
								String xmsg=xidesd.getString("xmsg");								
								if(xmsg.toString().equals("NoLogin")){									
									if((System.currentTimeMillis()-Xidstory_main.logouttime)>10000){
										Xidstory_main.logouttime=System.currentTimeMillis();
										sangsenew.this.toastshow(getText(R.string.all_message4).toString());
									}
								}
								if(xmsg.toString().equals("Ok")){										
									if(gubun.equals("week") || gubun.equals("season_week")){
										sangsenew.this.listshowweeknew();
									}else if(gubun.equals("indi") || gubun.equals("season_indi")){
										if(Xidstory_main.studentgubun==1){
											sangsenew.this.listshowindi_stu();
										}else{
											sangsenew.this.listshowindi();
										}
									}else if(gubun.equals("chkch") || gubun.equals("season_chkch")){

										sangsenew.this.listshowchkch();
										sub1.editchk=1;
										for(int i=0;i<checkpv.length;i++){
											checkpv[i]=false;
										}
										for(int i=0;i<checkchildpv.length;i++){
											checkchildpv[i]=false;
										}
										m_adapter_sangse.notifyDataSetChanged();

									}else if(gubun.equals("indistu")){
										sangsenew.this.listshowindi();
									}
									sub1.editchk=1;
								}else{

									if ((dlgProgress != null) && dlgProgress.isShowing()) {
										dlgProgress.dismiss();
										removeDialog(DEFAULT_PROGRESS_BAR);
									}

									sangsenew.this.toastshow(getText(R.string.all_message1).toString());
								}
							} catch (JSONException e) {
								Log.e("shin", e.getMessage());
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							sangsenew.this.toastshow(getText(R.string.all_message1).toString());
							sangsenew.this.finish();
						}
					});

				}
			});



			statusbtnc.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					JSONArray jmainarray=new JSONArray();
					JSONArray jarray=new JSONArray();
					JSONObject jobject1=new JSONObject();
					JSONObject jobject2=new JSONObject();
					if(m_ordersc!=null && m_orders!=null && m_ordersc.size()==0 || m_orders.size()==0) return;
					int dsize=m_ordersc.size()/m_orders.size();
					String rno="";
					String pid="";
					for(int i=0;i<dsize;i++){
						for(int j=0;j<m_orders.size();j++){
							if(!checkchildpv[i*m_orders.size()+j]) continue;
							Feed_Sangse o=m_ordersc.get(i*m_orders.size()+j);
							if(Xidstory_main.maineditchk(o.gethrno())==1){
								Log.e("rno", o.gethrno()+":"+o.gethid());
								if(!rno.equals(o.gethrno())){
									try{
										if(jarray.length()>0){
											JSONObject jobject3=new JSONObject();
											jobject3.put("sugang_week_info_num",rno);
											jobject3.put("attendKindList", jarray);
											jmainarray.put(jobject3);
										}
										jarray=new JSONArray();
										pid="";
									}catch(JSONException e){
									}
									rno=o.gethrno();
								}
								if(!pid.equals(o.gethid())){
									try{
										JSONObject jobject3=new JSONObject();
										jobject3.put("sugang_student_id",o.gethid());
										jobject3.put("sugang_attend_kind",14);
										jarray.put(jobject3);
									}catch(JSONException e){
									}
									pid=o.gethid();
								}
							}
						}
					}
					try{
						if(jarray.length()>0){
							JSONObject jobject3=new JSONObject();
							jobject3.put("sugang_week_info_num",rno);
							jobject3.put("attendKindList", jarray);
							jmainarray.put(jobject3);
						}						
					}catch(JSONException e){
					}

					Log.e("jmainarray",jmainarray.toString());
					if(jmainarray.length()==0){
						sangsenew.this.toastshow(getText(R.string.all_message12).toString());
						return;
					}

					listpos=mylistview.getFirstVisiblePosition();
					String season="";
					if(gubun.indexOf("season_")==-1){
					}else{
						season="season_";
					}

					String sendsurl=Xidstory_main.MainURL(getApplicationContext(),"")+season+"sendmchk4";
					RequestParams params = new RequestParams();				
					JSONObject jsonParams_phone = new JSONObject();
					try {
						jsonParams_phone.put("sendmchk4List", jmainarray);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					Log.e("보내:", jsonParams_phone.toString());

					String strlogindatae="";
					try {
						strlogindatae=shinc.sencrypt(jsonParams_phone.toString());
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					params.put("key", strlogindatae);


					AsyncHttpClient client = new AsyncHttpClient();

					client.setCookieStore(Xidstory_main.myCookieStoremain);
					client.setTimeout(25000);

					sangsenew.this.showDialog(1);
					client.post(sendsurl,params , new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							String str="";
							if(responseBody!=null){
								try {
									str=shinc.sdecrypt(new String(responseBody));
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
							if(str.equals("")) toastshow(getText(R.string.all_message1).toString());

							Log.e("받은값",str);
							try {
								JSONObject json = new JSONObject(str);

								JSONObject xidesd=json.getJSONObject("xidedu");
								String xmsg=xidesd.getString("xmsg");								
								if(xmsg.toString().equals("NoLogin")){									
									if((System.currentTimeMillis()-Xidstory_main.logouttime)>10000){
										Xidstory_main.logouttime=System.currentTimeMillis();
										sangsenew.this.toastshow(getText(R.string.all_message4).toString());
									}
								}
								if(xmsg.toString().equals("Ok")){										
									if(gubun.equals("week") || gubun.equals("season_week")){
										sangsenew.this.listshowweeknew();
									}else if(gubun.equals("indi") || gubun.equals("season_indi")){
										if(Xidstory_main.studentgubun==1){
											sangsenew.this.listshowindi_stu();
										}else{
											sangsenew.this.listshowindi();
										}
									}else if(gubun.equals("chkch") || gubun.equals("season_chkch")){
										sangsenew.this.listshowchkch();
										sub1.editchk=1;
										for(int i=0;i<checkpv.length;i++){
											checkpv[i]=false;
										}
										for(int i=0;i<checkchildpv.length;i++){
											checkchildpv[i]=false;
										}
										m_adapter_sangse.notifyDataSetChanged();

									}else if(gubun.equals("indistu")){
										sangsenew.this.listshowindi();
									}
									sub1.editchk=1;
								}else{

									if ((dlgProgress != null) && dlgProgress.isShowing()) {
										dlgProgress.dismiss();
										removeDialog(DEFAULT_PROGRESS_BAR);
									}

									sangsenew.this.toastshow(getText(R.string.all_message1).toString());
								}
							} catch (JSONException e) {
								Log.e("shin", e.getMessage());
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							sangsenew.this.toastshow(getText(R.string.all_message1).toString());
							sangsenew.this.finish();
						}
					});

				}
			});



			statusbtnd.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					JSONArray jmainarray=new JSONArray();
					JSONArray jarray=new JSONArray();
					JSONObject jobject1=new JSONObject();
					JSONObject jobject2=new JSONObject();
					if(m_ordersc!=null && m_orders!=null && m_ordersc.size()==0 || m_orders.size()==0) return;
					int dsize=m_ordersc.size()/m_orders.size();
					String rno="";
					String pid="";
					for(int i=0;i<dsize;i++){
						for(int j=0;j<m_orders.size();j++){
							if(!checkchildpv[i*m_orders.size()+j]) continue;
							Feed_Sangse o=m_ordersc.get(i*m_orders.size()+j);
							if(Xidstory_main.maineditchk(o.gethrno())==1){
								Log.e("rno", o.gethrno()+":"+o.gethid());
								if(!rno.equals(o.gethrno())){
									try{
										if(jarray.length()>0){
											JSONObject jobject3=new JSONObject();
											jobject3.put("sugang_week_info_num",rno);
											jobject3.put("attendKindList", jarray);
											jmainarray.put(jobject3);
										}
										jarray=new JSONArray();
										pid="";
									}catch(JSONException e){
									}
									rno=o.gethrno();
								}
								if(!pid.equals(o.gethid())){
									try{
										JSONObject jobject3=new JSONObject();
										jobject3.put("sugang_student_id",o.gethid());
										jobject3.put("sugang_attend_kind",11);
										jarray.put(jobject3);
									}catch(JSONException e){
									}
									pid=o.gethid();
								}
							}
						}
					}
					try{
						if(jarray.length()>0){
							JSONObject jobject3=new JSONObject();
							jobject3.put("sugang_week_info_num",rno);
							jobject3.put("attendKindList", jarray);
							jmainarray.put(jobject3);
						}						
					}catch(JSONException e){
					}

					Log.e("jmainarray",jmainarray.toString());
					if(jmainarray.length()==0){
						sangsenew.this.toastshow(getText(R.string.all_message12).toString());
						return;
					}

					listpos=mylistview.getFirstVisiblePosition();
					String season="";
					if(gubun.indexOf("season_")==-1){
					}else{
						season="season_";
					}

					String sendsurl=Xidstory_main.MainURL(getApplicationContext(),"")+season+"sendmchk4";
					RequestParams params = new RequestParams();				
					JSONObject jsonParams_phone = new JSONObject();
					try {
						jsonParams_phone.put("sendmchk4List", jmainarray);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					Log.e("보내:", jsonParams_phone.toString());

					String strlogindatae="";
					try {
						strlogindatae=shinc.sencrypt(jsonParams_phone.toString());
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					params.put("key", strlogindatae);


					AsyncHttpClient client = new AsyncHttpClient();

					client.setCookieStore(Xidstory_main.myCookieStoremain);
					client.setTimeout(25000);

					sangsenew.this.showDialog(1);
					client.post(sendsurl,params , new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							String str="";
							if(responseBody!=null){
								try {
									str=shinc.sdecrypt(new String(responseBody));
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
							if(str.equals("")) toastshow(getText(R.string.all_message1).toString());

							Log.e("받은값",str);
							try {
								JSONObject json = new JSONObject(str);

								JSONObject xidesd=json.getJSONObject("xidedu");
								String xmsg=xidesd.getString("xmsg");								
								if(xmsg.toString().equals("NoLogin")){									
									if((System.currentTimeMillis()-Xidstory_main.logouttime)>10000){
										Xidstory_main.logouttime=System.currentTimeMillis();
										sangsenew.this.toastshow(getText(R.string.all_message4).toString());
									}
								}
								if(xmsg.toString().equals("Ok")){										
									if(gubun.equals("week") || gubun.equals("season_week")){
										sangsenew.this.listshowweeknew();
									}else if(gubun.equals("indi") || gubun.equals("season_indi")){
										if(Xidstory_main.studentgubun==1){
											sangsenew.this.listshowindi_stu();
										}else{
											sangsenew.this.listshowindi();
										}
									}else if(gubun.equals("chkch") || gubun.equals("season_chkch")){
										sangsenew.this.listshowchkch();
										sub1.editchk=1;
										for(int i=0;i<checkpv.length;i++){
											checkpv[i]=false;
										}
										for(int i=0;i<checkchildpv.length;i++){
											checkchildpv[i]=false;
										}
										m_adapter_sangse.notifyDataSetChanged();

									}else if(gubun.equals("indistu")){
										sangsenew.this.listshowindi();
									}
									sub1.editchk=1;
								}else{

									if ((dlgProgress != null) && dlgProgress.isShowing()) {
										dlgProgress.dismiss();
										removeDialog(DEFAULT_PROGRESS_BAR);
									}

									sangsenew.this.toastshow(getText(R.string.all_message1).toString());
								}
							} catch (JSONException e) {
								Log.e("shin", e.getMessage());
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							sangsenew.this.toastshow(getText(R.string.all_message1).toString());
							sangsenew.this.finish();
						}
					});

				}
			});






	        mylistview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {
					Log.e("groupclick","click");
					Feed_Sangse o=m_orders.get(groupPosition);
					if(o.geteditchk().equals("1")){
						o.seteditchk("0");
						m_adapter_sangse.notifyDataSetChanged();
						return true;
					}
					return false;
				}
			});

	         mylistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
	 			
		 		public boolean onChildClick(ExpandableListView parent, View v,
		 				int groupPosition, int childPosition, long id) {
		 	
		 			Log.e("childclick","click");
		 			// child rows are stored child-major: one block of all groups per child index
		 			Feed_Sangse o=m_ordersc.get(groupPosition+m_orders.size()*childPosition);
		 			if(o.geteditchk().equals("1")){
		 				o.seteditchk("0");
		 				Log.e("childclick","click");
		 				m_adapter_sangse.notifyDataSetChanged();
		 				return true;
		 			}
		 			return false;
		 		}
		 	});

	         
	         
			memoline.setVisibility(LinearLayout.GONE);
			listpos=0;
			reloadchk=0;
			shinc=new kisa();

			backbutton.setOnClickListener(new View.OnClickListener() {				
				public void onClick(View v) {
					sangsenew.this.finish();
				}
			});


			memobutton.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					AlertDialog.Builder alert = new AlertDialog.Builder(sangsenew.this);
					alert.setTitle("메모");
					alert.setMessage(getText(R.string.chmsg_str2).toString());
					final EditText input = new EditText(sangsenew.this);
					input.setText(memotext.getText().toString());			
					alert.setView(input);
					alert.setNeutralButton("확인", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							String sayu=input.getText().toString();						
							
							String surl=Xidstory_main.MainURL(getApplicationContext(),"")+"etc_professor_write_sugang_info";
							RequestParams params = new RequestParams();				
							JSONArray jarray=new JSONArray();
							jarray.put(suganginfonum);
							JSONArray jarray1=new JSONArray();
							jarray1.put(sugangstudentid);
							JSONObject jsonParams = new JSONObject();
							try {
								jsonParams.put("sugang_info_numList", jarray);
								jsonParams.put("dridList", jarray1);
								try {
									jsonParams.put("dsayu", URLEncoder.encode(sayu, "utf-8"));
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}								
							} catch (JSONException e1) {
								e1.printStackTrace();
							}

							String strlogindatae="";
							try {
								strlogindatae=shinc.sencrypt(jsonParams.toString());
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							params.put("key", strlogindatae);
							
							Log.e("vp",jsonParams.toString());

							AsyncHttpClient client = new AsyncHttpClient();

							client.setCookieStore(Xidstory_main.myCookieStoremain);
							client.setTimeout(25000);

							client.post(surl,params , new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
									String str="";
									if(responseBody!=null){
										try {
											str=shinc.sdecrypt(new String(responseBody));
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
									}
									if(str.equals("")) toastshow(getText(R.string.all_message1).toString());
									
									Log.e("re", str);
									try {
										JSONObject json = new JSONObject(str);

										JSONObject xidesd=json.getJSONObject("xidedu");
										String xmsg=xidesd.getString("xmsg");

										if(xmsg.toString().equals("Ok")){
											memotext.setText(sayu);
										}

									} catch (JSONException e) {
										Log.e("shin", e.getMessage());
									}

								}

								@Override
								public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
								}
							});							
							
						}
					});
					alert.setNegativeButton("취소", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Canceled.
						}
					});

					alert.show();
				}
			});
			
			homebutton.setOnClickListener(new View.OnClickListener() {				
				public void onClick(View v) {
					if(Xidstory_main.viewgubun.equals("text")){
						Xidstory_main.viewgubun="image";
						homebutton.setText("Text");

						SQLiteDatabase db;
						db=sangsenew.this.openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
						db.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
						Cursor c_bus = db.rawQuery("select * from xidoption where optname='view'",  null);
						c_bus.moveToFirst();
						if(c_bus.getCount()>0){
							db.execSQL("update xidoption set optvalue='image' where optname='view';");
						}else{
							db.execSQL("insert into xidoption(optname,optvalue) values('view','image');");
						}
						if(c_bus!=null) c_bus.close();
						
						if(db!=null) db.close();
						
					}else{
						Xidstory_main.viewgubun="text";
						homebutton.setText("Image");

						SQLiteDatabase db;
						db=sangsenew.this.openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
						db.execSQL("create table if not exists xidoption(sun INTEGER PRIMARY KEY AUTOINCREMENT,optname TEXT,optvalue TEXT,gita TEXT);");
						Cursor c_bus = db.rawQuery("select * from xidoption where optname='view'",  null);
						c_bus.moveToFirst();
						if(c_bus.getCount()>0){
							db.execSQL("update xidoption set optvalue='text' where optname='view';");
						}else{
							db.execSQL("insert into xidoption(optname,optvalue) values('view','text');");
						}
						if(c_bus!=null) c_bus.close();
						
						if(db!=null) db.close();
					
					}
					
					if(gubun.equals("week") || gubun.equals("season_week")){
						sangsenew.this.listshowweeknew();
					}else if(gubun.equals("indi") || gubun.equals("season_indi")){
						if(Xidstory_main.viewgubun.equals("image")){
							sangsenew.indiimageline.setVisibility(LinearLayout.VISIBLE);
							sangsenew.indiimage.setVisibility(ImageView.VISIBLE);
							try{
								String imgurl = getResources().getString(R.string.imageurl)+uid;
								Picasso.with(sangsenew.this)
								.load(imgurl)
								.into(indiimage);
	
	
								
							} catch (Exception e) {
							}							
							
						}else{
							sangsenew.indiimage.setVisibility(ImageView.GONE);
							indiimageline.setVisibility(LinearLayout.GONE);
						}
					}else if(gubun.equals("chkch") || gubun.equals("season_chkch")){
						sangsenew.this.listshowchkch();						
					}else if(gubun.equals("indistu")){
						sangsenew.this.listshowindi();						
					}
											
				}
			});

			
			
			
	         imageLoader = new ImageLoader(getApplicationContext()); 

	    }


}
