/*
 * Shows attendance details for class sessions in an expandable list and lets staff change
 * attendance kinds per row, per student or for many rows at once. onResume picks a loader by the
 * gubun extra. Each loader posts the session list, wrapped by shinc.sencrypt, as the key
 * parameter, stages the decoded reply in a scratch table of the xid_menu SQLite database, and
 * rebuilds the static lists m_orders (group rows) and m_ordersc (child rows, stored block after
 * block). MyExpandableListAdapter draws both lists, while checkpv, checkchildpv and groupStatus
 * keep selection and expansion across reloads. A successful change either reloads the current mode
 * or patches one child row in place.
 */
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
import android.view.Menu;
import android.view.MenuItem;
import android.content.Context;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;
import android.app.Dialog;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;

/**
 * Nearly all state is static, so the adapter, the HTTP callbacks and later instances of the screen
 * read the same lists, flags and views. Each onCreate rebinds the view fields, and each onResume
 * builds a new adapter and reloads the data.
 */
public class sangsenew extends Activity implements View.OnTouchListener{

	
	    public static ImageLoader imageLoader;
	    private static final ImageDownloader imageDownloader = new ImageDownloader();	 

		/**
		 * Static so adapter callbacks and HTTP handlers can scroll and expand it. onCreate rebinds
		 * it to the new layout each time the screen is created.
		 */
		static ExpandableListView mylistview;
		
		
		static Button memobutton;
		
		
		/**
		 * Taken from the roomno extra in onResume and copied into srno[0].
		 */
		static String roomno;
		/**
		 * From the classname extra; onResume shows it in maintext1 as the screen title.
		 */
		static String classname;
		
		/**
		 * Optional text from the sangtext extra. listshowweeknew and listshowchkch append it under
		 * the heading and prefix every line of it with '> '.
		 */
		static String sangtext="";
		
		/**
		 * Filled by getclasstime2 together with the three arrays below. Each array has one row per
		 * entry of sclasslist, and within a row, slot k holds the value of the reply item whose
		 * sugang_order is k+1.
		 */
		static  String[][] rnolist=null;
		static  String[][] rdatelist=null;
		static  String[][] rstimelist=null;
		static  String[][] retimelist=null;
		/**
		 * Read after a week-mode reload. When it is not empty, listshowweeknew scrolls to the
		 * first matching student and then clears it, so each search applies once.
		 */
		static  String searchtext="";
		static  String[] placelist;
		/**
		 * Replaced in onResume by the stime extra array.
		 */
		static  String[] stimelist;
		/**
		 * Session identifiers that every loader sends as drnoList or dridList. Entry 0 is the
		 * session whose rows become group headers, and the order of the entries fixes the order of
		 * the child blocks in m_ordersc.
		 */
		static String[] sclasslist;
		/**
		 * Seeded with roomno in onResume; getclasstime2 replaces it with the srno extra array in
		 * chkch mode.
		 */
		static String[] srno;
		
		static int chkitem;
		
		/**
		 * Shows the number of checked child rows; chkbline writes it.
		 */
		static TextView sutext;
		
		static  TextView maintext1;
		static  TextView maintext3;
		static  TextView maintext4;
		
		/**
		 * Person photo for the indi modes, loaded by Picasso from the imageurl string resource
		 * followed by uid.
		 */
		static ImageView indiimage;
		static LinearLayout indiimageline;
		
		/**
		 * Select-all checkbox in the header. It marks every selectable group row and child row at
		 * once.
		 */
		static CheckBox secheck;
		static Button homebutton;
		static Button homebutton1;
		static Button backbutton;
		
		/**
		 * Bulk buttons in the meditline bar, which chkbline shows when any child is checked.
		 * Buttons a, b, c and d send attend kinds 12, 13, 14 and 11 for every checked child row.
		 */
		static Button statusbtna,statusbtnb,statusbtnc,statusbtnd;
		
		/**
		 * The same id that onCreateDialog builds the spinner for and that removeDialog(1) discards
		 * after a reply.
		 */
		final int DEFAULT_PROGRESS_BAR = 1;

	    /**
	     * Set by onCreateDialog(1). Reply handlers dismiss it and call removeDialog, so the next
	     * showDialog(1) creates a fresh spinner.
	     */
	    ProgressDialog dlgProgress;
		
		/**
		 * Heading built by the current loader. Count lines from suchkstr are appended to it, so
		 * later updates can rebuild the whole text.
		 */
		static String defaulttext="";
		
		/**
		 * One Toast shared by all calls. The first call creates it and later calls only replace
		 * its text and show it again, so rapid messages update one toast instead of queuing
		 * several.
		 */
		static Toast t = null;
		public void toastshow(String text){
			if(t==null){
				t = Toast.makeText(sangsenew.this, text, Toast.LENGTH_SHORT);
			}else{
				t.setText(text);
			}
			t.show();
		}
	    
	    
	    
	    /**
	     * Binds views and wires every listener but loads no data. onResume reads the intent extras
	     * and starts the loader each time the screen comes to the front.
	     */
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

	        setContentView(R.layout.sangsenew);

			// From API level Q onward, the root view is padded by the system-bar insets so rows
			// are not drawn under the status or navigation bar. Returning the insets unchanged
			// lets child views see them as well.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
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

	        // The bulk-edit bar stays hidden until chkbline counts at least one checked child.
	        allline=(LinearLayout)findViewById(R.id.meditline);
	        allline.setVisibility(LinearLayout.GONE);
	        // The person header and its photo line are shown only by the indi loaders.
	        indiline=(LinearLayout)findViewById(R.id.indiline);
	        indiline.setVisibility(LinearLayout.GONE);
	        indiimageline=(LinearLayout)findViewById(R.id.indiimageline);
	        indiimageline.setVisibility(LinearLayout.GONE);
	        inditext=(TextView)findViewById(R.id.inditext);
	        indiimage=(ImageView)findViewById(R.id.indiimage);

	        homebutton1=(Button)findViewById(R.id.homebutton1);
	        // Xidstory_main.studentgubun equal to 1 selects the student view throughout this
	        // class. In that view the filter button, checkboxes and edit buttons are hidden, and
	        // listshowindi_stu loads the data.
	        if(Xidstory_main.studentgubun==1){
	        	homebutton1.setVisibility(Button.GONE);
	        }else{
	        	homebutton1.setVisibility(Button.VISIBLE);	        	
	        }
	        // All four status filters start at 1, so the week and indi loaders keep every status
	        // group. Because they are static, they are reset each time the screen is created.
	        chchk=1;
	        ggchk=1;
	        ghchk=1;
	        michk=1;
	        
	        // Opens the SangseFilter screen; onResume reloads the list when the user comes back.
	        homebutton1.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					Intent myIntent = new Intent(getApplicationContext(),SangseFilter.class);
					startActivity(myIntent);
				}
			});
	       

			// Select-all handler. Checking marks every group row and child row that may change;
			// unchecking clears both arrays. Both paths refresh the list at the same scroll
			// position and update the bulk bar.
			secheck.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// Saved before notifyDataSetChanged so setSelection can put the list back
					// where the user was.
					listpos=mylistview.getFirstVisiblePosition();

					if(secheck.isChecked()==true){
						// No rows have been loaded yet, so there is nothing to select.
						if(m_ordersc==null || m_orders==null || m_ordersc.size()==0 || m_orders.size()==0) return;
						
						int dsize=m_ordersc.size()/m_orders.size();
						// checkpv has one slot per group, and each slot reads m_orders at the same
						// index. Rows whose session fails Xidstory_main.maineditchk, and rows with
						// kinds 21, 22, 23, 24 or 92, stay unchecked.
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
						// The same rule applies to child rows, whose slots match m_ordersc indexes
						// one to one.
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


			// Sets every checked child row to attend kind 12 in one request. Rows are gathered
			// into sendmchk4List as one entry per session number, each holding the list of student
			// ids to change, and a success reloads the current mode.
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
					// Walks m_ordersc in storage order, block i then row j, at index i*groups+j.
					// In week mode a block holds one session, so the rows of a session arrive
					// together. Example with students A and B and sessions S1 and S2, all checked:
					// the loop visits A/S1, B/S1, A/S2, B/S2 and builds [{S1:[A,B]},{S2:[A,B]}].
					for(int i=0;i<dsize;i++){
						for(int j=0;j<m_orders.size();j++){
							// Unchecked rows are skipped, and so are rows whose session fails
							// maineditchk.
							if(!checkchildpv[i*m_orders.size()+j]) continue;
							Feed_Sangse o=m_ordersc.get(i*m_orders.size()+j);
							if(Xidstory_main.maineditchk(o.gethrno())==1){
								Log.e("rno", o.gethrno()+":"+o.gethid());
								// A new session number closes the list gathered for the previous
								// session. The length check stops the first switch, away from the
								// initial empty rno, from emitting an empty entry. pid is reset so
								// the first student of the new session is not taken for a repeat.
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
								// Consecutive rows with the same student id add only one entry.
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
					// The loop ends without a session change, so the last gathered list is added
					// here.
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
					// Nothing selectable was checked, so the all_message12 text is shown and
					// nothing is sent.
					if(jmainarray.length()==0){
						sangsenew.this.toastshow(getText(R.string.all_message12).toString());
						return;
					}

					// Saved so the reload can return to the same place in the list.
					listpos=mylistview.getFirstVisiblePosition();
					String season="";
					// Season modes post to the season_-prefixed endpoint; for example, gubun
					// season_week posts to season_sendmchk4.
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

					// The JSON body is passed through shinc.sencrypt and sent as the single form
					// field key. If that call throws, an empty key is sent.
					String strlogindatae="";
					try {
						strlogindatae=shinc.sencrypt(jsonParams_phone.toString());
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					params.put("key", strlogindatae);


					AsyncHttpClient client = new AsyncHttpClient();

					// Shares the login cookie store, so the server sees the same session as the
					// rest of the app.
					client.setCookieStore(Xidstory_main.myCookieStoremain);
					// 25000 ms timeout for this client.
					client.setTimeout(25000);

					// Shows the spinner. On success, the loader called below dismisses it; the
					// non-Ok branch dismisses it directly.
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
							// An empty decoded body shows the error toast. Parsing that empty body
							// then throws JSONException, which the handler only logs.
							if(str.equals("")) toastshow(getText(R.string.all_message1).toString());

							Log.e("받은값",str);
							try {
								JSONObject json = new JSONObject(str);

								JSONObject xidesd=json.getJSONObject("xidedu");
								String xmsg=xidesd.getString("xmsg");								
								// NoLogin shows the login message at most once per 10 seconds,
								// tracked in the shared Xidstory_main.logouttime. With logouttime
								// last set at time 0, replies at 4 s and 12 s give gaps of 4000 ms
								// and 12000 ms. Only the second is above 10000, so only it shows
								// the message and moves logouttime to 12 s.
								if(xmsg.toString().equals("NoLogin")){									
									if((System.currentTimeMillis()-Xidstory_main.logouttime)>10000){
										Xidstory_main.logouttime=System.currentTimeMillis();
										sangsenew.this.toastshow(getText(R.string.all_message4).toString());
									}
								}
								if(xmsg.toString().equals("Ok")){										
									// An Ok reply reloads the rows of the current mode from the
									// server, and the loader's own callback dismisses the spinner.
									// Only the chkch branch also clears the selection arrays; the
									// other modes keep them unless the reload allocates new ones.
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
									// Set after any successful change, in every mode.
									sub1.editchk=1;
								}else{

									// No reload follows a refusal, so the spinner is closed here
									// before the error toast.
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


			// Same flow as statusbtna, sending attend kind 13 for every checked child row.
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
										// 13 here; the sibling handlers send 12, 14 and 11.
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



			// Same flow as statusbtna, sending attend kind 14 for every checked child row.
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



			// Same flow as statusbtna, sending attend kind 11 for every checked child row.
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






	        // A group showing its edit buttons (editchk '1') leaves edit mode on tap and returns
	        // true, so the tap does not also collapse it. Any other tap returns false and the list
	        // toggles the group.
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

	         // Child rows follow the same rule: a tap in edit mode leaves edit mode and is
	         // consumed.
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

	         
	         
			// The memo line appears only in the staff indi view, which onResume and getclasstime2
			// switch on.
			memoline.setVisibility(LinearLayout.GONE);
			// reloadchk 0 tells the next loader to allocate the selection and expansion arrays and
			// to expand every group.
			listpos=0;
			reloadchk=0;
			// Created before onResume runs, because every request and reply passes through shinc.
			shinc=new kisa();

			backbutton.setOnClickListener(new View.OnClickListener() {				
				public void onClick(View v) {
					sangsenew.this.finish();
				}
			});


			// Edits the memo for the row most recently processed by the indi loaders. The dialog
			// is prefilled with memotext, and confirming posts etc_professor_write_sugang_info
			// with suganginfonum, sugangstudentid and the typed text.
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
							// Both ids are sent as one-element lists, taken from the static fields
							// the loaders set.
							JSONArray jarray=new JSONArray();
							jarray.put(suganginfonum);
							JSONArray jarray1=new JSONArray();
							jarray1.put(sugangstudentid);
							JSONObject jsonParams = new JSONObject();
							try {
								jsonParams.put("sugang_info_numList", jarray);
								jsonParams.put("dridList", jarray1);
								try {
									// The memo is URL-encoded as UTF-8 before the JSON body is
									// wrapped.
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

										// Only an Ok reply updates memotext. Any other reply
										// leaves the old memo shown, and a transport failure is
										// ignored.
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
			
			// Toggles between text rows and image rows, stores the choice in the xidoption row
			// named view, and redraws the current mode. The button label names the mode a tap
			// switches to.
			homebutton.setOnClickListener(new View.OnClickListener() {				
				public void onClick(View v) {
					if(Xidstory_main.viewgubun.equals("text")){
						Xidstory_main.viewgubun="image";
						homebutton.setText("Text");

						SQLiteDatabase db;
						db=sangsenew.this.openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
						// Creates the options table on first use so the select below cannot fail.
						// An existing view row is updated, and a new one is inserted only when
						// none exists.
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
						// Same persistence, for text mode.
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
					
					// Week, chkch and indistu modes reload the list; in indi and season_indi only
					// the person photo is shown or hidden.
					if(gubun.equals("week") || gubun.equals("season_week")){
						sangsenew.this.listshowweeknew();
					}else if(gubun.equals("indi") || gubun.equals("season_indi")){
						if(Xidstory_main.viewgubun.equals("image")){
							sangsenew.indiimageline.setVisibility(LinearLayout.VISIBLE);
							sangsenew.indiimage.setVisibility(ImageView.VISIBLE);
							try{
								// The photo URL is the imageurl string resource followed by uid;
								// any exception while loading is ignored.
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



    /**
     * Used by every request in this class: sencrypt wraps each outgoing body and sdecrypt unwraps
     * each reply.
     */
    kisa shinc;//kisa 암호화를 위해서

    /**
     * 1 marks a group as expanded and 0 as collapsed. setListEvent writes it, each reload
     * reapplies it, and its length follows m_orders.
     */
    private int[] groupStatus;//그룹의 펼치고 접힘 상태를 기억하는 배열



    //출석 상태값 필터링을 위한 값들



    //선택 메뉴 만들기 위해서
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds two items with ids 1 and 2, handled in onOptionsItemSelected.
        super.onCreateOptionsMenu(menu);
        menu.add(0, 1, 0, "접어서보기");
        menu.add(0, 2, 0, "펼쳐서보기");
        return true;
    }

    /**
     * Item 1 collapses and item 2 expands every group. The listeners installed by setListEvent
     * record each change in groupStatus.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                for(int i=0; i<m_orders.size(); i++) {
                    mylistview.collapseGroup(i);
                }
                return true;
            case 2:
                for(int i=0; i<m_orders.size(); i++) {
                    mylistview.expandGroup(i);
                }
                return true;
        }
        return false;
    }


    /**
     * Runs on every return to the screen. It reloads the stored login row, loads the edit windows
     * once, applies the view mode, reads the intent extras, and starts the loader for the gubun
     * mode.
     */
    public void onResume() {
        super.onResume();


        SQLiteDatabase db = openOrCreateDatabase("xid_menu", android.content.Context.MODE_PRIVATE, null);
        // Copies the login fields of the first row of xid_log2 into Xidstory_main; if the table is
        // empty, the globals keep their values.
        Cursor results = db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2", null);
        results.moveToFirst();
        if (results.getCount() > 0) {
            Xidstory_main.xidid = results.getString(0);
            Xidstory_main.xidpass = results.getString(1);
            Xidstory_main.xidname = results.getString(2);
            Xidstory_main.did = results.getString(3);

        }
        results.close();

        // Edit windows are read only while Xidstory_main.m_edit is empty, and each stored row
        // becomes one EditRuleClass. The table is created first so the select works on a fresh
        // database.
        if(Xidstory_main.m_edit==null || Xidstory_main.m_edit.size() == 0) {
            //수정기간 불러오기
            Xidstory_main.m_edit = new ArrayList<EditRuleClass>(1);
            db.execSQL("create table if not exists roll_book_edit(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_semester_num TEXT,current_modify_date_num TEXT,modify_start_date TEXT,modify_end_date TEXT,modify_sugang_start_date TEXT,modify_sugang_end_date TEXT);");
            Cursor results5 = db.rawQuery("select sugang_semester_num,current_modify_date_num,modify_start_date,modify_end_date,modify_sugang_start_date,modify_sugang_end_date from roll_book_edit",null);
            results5.moveToFirst();
            for(int i=0;i<results5.getCount();i++) {
                String sugang_semester_num = results5.getString(0);
                String current_modify_date_num = results5.getString(1);
                String modify_start_date = results5.getString(2);
                String modify_end_date = results5.getString(3);
                String modify_sugang_start_date = results5.getString(4);
                String modify_sugang_end_date = results5.getString(5);

                EditRuleClass erc = new EditRuleClass(sugang_semester_num,current_modify_date_num,modify_start_date,modify_end_date,modify_sugang_start_date,modify_sugang_end_date);
                Xidstory_main.m_edit.add(erc);
                results5.moveToNext();
            }
            results5.close();
        }
        db.close();

        // The button label names the mode a tap switches to, and the indi photo line follows the
        // current mode.
        if(Xidstory_main.viewgubun.equals("text")) {
            homebutton.setText("Image");
            indiimageline.setVisibility(View.GONE);
        }else {
            homebutton.setText("Text");
            indiimageline.setVisibility(View.VISIBLE);
        }

        // Students always get text rows and no toggle button.
        if(Xidstory_main.studentgubun==1) {
            homebutton.setVisibility(View.GONE);
            Xidstory_main.viewgubun = "text";
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A new adapter is built on every resume; the loaders attach it after filling the
            // lists.
            m_adapter_sangse = new MyExpandableListAdapter(sangsenew.this);
            gubun = extras.getString("gubun");
            classid = extras.getString("classid");
            classname = extras.getString("classname");
            maintext1.setText(classname);
            roomno = extras.getString("roomno");
            uid = extras.getString("uid");
            uname = extras.getString("uname");
            Log.e("gubun",gubun);
            // srno, sclasslist and stimelist are seeded from single extras, then sclasslist and
            // stimelist are replaced by the sclass and stime arrays. Every loader reads
            // sclasslist[0], so the sclass extra must carry at least one session.
            srno = new String[1];
            sclasslist = new String[1];
            stimelist = new String[1];
            srno[0] = roomno;
            sclasslist[0] = classid;
            sclasslist = extras.getStringArray("sclass");
            stimelist = extras.getStringArray("stime");

            sangtext = extras.getString("sangtext");

            // Dispatch by mode. The season_ variants reuse the same loaders, which choose the
            // season endpoints themselves.
            if(gubun.equals("week")||gubun.equals("season_week")) {
                listshowweeknew();
            }else if(gubun.equals("indi")||gubun.equals("season_indi")) {
                if(Xidstory_main.studentgubun==1) {
                    listshowindi_stu();//학생형인경우
                }else {
                    listshowindi();
                    // Only the staff indi view shows the memo line.
                    memoline.setVisibility(View.VISIBLE);
                }
            }else if(gubun.equals("chkch")||gubun.equals("season_chkch")) {
                listshowchkch();
            }else if(gubun.equals("indistu")) {
                listshowindi();
            }
        }

    }


    /**
     * Loads students as groups and sessions as children. For each session in sclasslist, it keeps
     * the rows that pass the status filters, sorts them, and appends one block to m_ordersc; block
     * 0 also fills m_orders. When get_internet returns true, it stops before any request.
     */
    public void listshowweeknew() {
        if(get_internet())return;
        if(!sangtext.equals("")) {
            // The heading is '> ' plus uid plus two resource strings, followed by the sangtext
            // lines. For example, sangtext 'a', newline, 'b' adds the lines '> a' and '> b'.
            defaulttext = "> "+ uid + getText(R.string.sangse_string1).toString()+" "+ getText(R.string.sangse_string2).toString() + "\n" + "> " + sangtext.replaceAll("\n","\n> ");
        }else {
            defaulttext = "> "+ uid + getText(R.string.sangse_string1).toString() + " "+ getText(R.string.sangse_string2).toString();
        }
        maintext2.setText(defaulttext);

        String geturl = "";
        // season_week uses season_sangsechkch; every other mode here uses classhk2.
        if(gubun.equals("season_week")) {
            geturl = "season_sangsechkch";
        }else {
            geturl = "classhk2";
        }

        //수업 목록을 jsonobject에 담아서 서버로 전송
        JSONArray jsonarray_sendo = new JSONArray();
        // drnoList keeps the order of sclasslist.
        jsonarray_sendo.put(sclasslist[0]);
        for(int i=1;i<sclasslist.length;i++) {
            jsonarray_sendo.put(sclasslist[i]);
        }
        JSONObject jsonobject1 = new JSONObject();
        try {
            jsonobject1.put("drnoList",jsonarray_sendo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //서버에 값 전송 부분
        String url = Xidstory_main.MainURL(getApplicationContext(),"")+geturl;
        RequestParams myroutes = new RequestParams();
        String jsonoutput = "";
        try {
            jsonoutput = shinc.sencrypt(jsonobject1.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        myroutes.put("key",jsonoutput);

        Log.e("보낸값:",jsonobject1.toString());

        //쿠키까지 보내기 위해서.
        AsyncHttpClient client=new AsyncHttpClient();

        client.setCookieStore(Xidstory_main.myCookieStoremain);
        client.setTimeout(25 * 1000);
        client.post(url,myroutes, new AsyncHttpResponseHandler() {

            // A transport failure closes the spinner, shows the error toast and finishes the
            // screen.
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                if(dlgProgress!=null) {
                    if(dlgProgress.isShowing()) {
                        dlgProgress.dismiss();
                        removeDialog(1);
                    }
                }

                toastshow(getText(R.string.all_message1).toString());
                finish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] response) {

                // The spinner is closed first, whatever the reply says.
                if(dlgProgress!=null) {
                    if(dlgProgress.isShowing()) {
                        dlgProgress.dismiss();
                        removeDialog(1);
                    }
                }

                String restr = "";
                if(response != null) {
                    try {
                        String result = new String(response);
                        restr = shinc.sdecrypt(result);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                if(restr.equals("")) {
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("re1",restr);


                try {
                    JSONObject jsonobject = new JSONObject(restr);
                    String rejson = jsonobject.getJSONObject("xidedu").getString("xmsg");

                    // NoLogin opens the login screen in prelogin mode, at most once per 10
                    // seconds, throttled through Xidstory_main.logouttime.
                    if(rejson.toString().equals("NoLogin")&&(System.currentTimeMillis()-Xidstory_main.logouttime)>10000) {
                        Xidstory_main.logouttime = System.currentTimeMillis();
                        Intent intent = new Intent(getApplicationContext(), loginActivity.class);
                        intent.putExtra("mode","prelogin");
                        startActivity(intent);
                    }

                    if(rejson.toString().equals("Ok")) {
                        // New lists replace the shared ones, so rows from an earlier load cannot
                        // mix with this reply.
                        m_orders = new ArrayList<Feed_Sangse>(1);
                        if(m_orders != null){
                            m_orders.clear();
                        }
                        m_ordersc = new ArrayList<Feed_Sangse>(1);
                        if(m_ordersc != null){
                            m_ordersc.clear();
                        }

                        SQLiteDatabase db = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
                        // imsi_user is a scratch table: it is dropped and recreated for each load,
                        // filled and read inside one transaction, and dropped again at the end.
                        db.execSQL("drop table if exists imsi_user");
                        db.execSQL("create table if not exists imsi_user(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,dept TEXT,grade TEXT,etcinfo TEXT);");
                        db.beginTransaction();

                        JSONObject getdata = jsonobject.getJSONObject("rollbooksang");
                        for(int i=0; i < sclasslist.length; i++) {
                            // Each session's rows are the array keyed by its id under
                            // rollbooksang. A missing key throws JSONException, which the outer
                            // catch only logs.
                            JSONArray jsonArray = getdata.getJSONArray(sclasslist[i]);

                            int getarlen = jsonArray.length();
                            Log.e("FFFsusu",Integer.toString(getarlen));
                            for(int j=0; j < getarlen; j++) {
                                String sugang_attend_kind = jsonArray.getJSONObject(j).getString("sugang_attend_kind");
                                // Keeps a row when its kind belongs to a status group whose flag
                                // is 1: 2, 12, 22, 92 with chchk; 1, 11, 21, 91, 0 with ghchk; 3,
                                // 13, 23, 93, 4, 14, 24, 94 with ggchk; NONE with michk. && binds
                                // tighter than ||, so each kind list pairs with its own flag.
                                // Kinds in no list are dropped.
                                if((sugang_attend_kind.equals("2")||sugang_attend_kind.equals("12")||sugang_attend_kind.equals("22")||sugang_attend_kind.equals("92")) && chchk == 1||
                                        (sugang_attend_kind.equals("1")||sugang_attend_kind.equals("11")||sugang_attend_kind.equals("21")||sugang_attend_kind.equals("91")||sugang_attend_kind.equals("0")) && ghchk == 1||
                                        (sugang_attend_kind.equals("3")||sugang_attend_kind.equals("13")||sugang_attend_kind.equals("23")||sugang_attend_kind.equals("93")||sugang_attend_kind.equals("4")||sugang_attend_kind.equals("14")||sugang_attend_kind.equals("24")||sugang_attend_kind.equals("94")) && ggchk == 1||
                                        sugang_attend_kind.equals("NONE") && michk == 1
                                        ) {

                                    String sqlcode = "insert into imsi_user(sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,dept,grade,etcinfo) values(?,?,?,?,?,?,?,?);";
                                    // Values are bound as parameters. Apostrophes in the memo
                                    // become backticks, and every occurrence of the text null is
                                    // removed from department, grade and extra info.
                                    db.execSQL(sqlcode, new Object[]{
                                            jsonArray.getJSONObject(j).getString("sugang_week_info_num"),
                                            jsonArray.getJSONObject(j).getString("sugang_student_id"),
                                            jsonArray.getJSONObject(j).getString("sugang_student_name"),
                                            jsonArray.getJSONObject(j).getString("sugang_attend_kind"),
                                            jsonArray.getJSONObject(j).getString("sugang_attend_memo").replaceAll("'","`"),
                                            jsonArray.getJSONObject(j).getString("sugang_department_name").replaceAll("null",""),
                                            jsonArray.getJSONObject(j).getString("sugang_grade").replaceAll("null",""),
                                            jsonArray.getJSONObject(j).getString("etc_info_1").replaceAll("null","")});
                                    Log.e("FFF",sqlcode);
                                }



                            }

                            // Rows are sorted by name unless Xidstory_main.sortkey is '1', in
                            // which case they are sorted by id. Children are matched to groups by
                            // position, so row k must be the same student in every session block.
                            // Sorting every block by the same column lines them up when each
                            // session returns the same students.
                            String orderbycode = "sugang_student_name";
                            if(Xidstory_main.sortkey.equals("1")) {
                                orderbycode = "sugang_student_id";
                            }

                            Cursor results = db.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,dept,grade,etcinfo from imsi_user where sugang_week_info_num=? order by "+orderbycode, new String[]{sclasslist[i]});
                            results.moveToFirst();

                            if (results.getCount() > 0) {
                                for (int ii = 0; ii < results.getCount(); ii++) {
                                        // The display name becomes 'name (id)'. Two separate
                                        // objects are built so group rows and child rows keep
                                        // their own edit state.
                                        Feed_Sangse mood2 = new Feed_Sangse(results.getString(0), results.getString(1), results.getString(2)+" ("+results.getString(1)+")", results.getString(3), results.getString(4), results.getString(5), results.getString(6), results.getString(7), "0", "", "");
                                        Feed_Sangse mood2c = new Feed_Sangse(results.getString(0), results.getString(1), results.getString(2)+" ("+results.getString(1)+")", results.getString(3), results.getString(4), results.getString(5), results.getString(6), results.getString(7), "0", "", "");
                                        // Only the first session's rows become group headers.
                                        if (i == 0) {
                                            m_orders.add(mood2);
                                        }
                                        if (sclasslist.length > 0) {
                                            m_ordersc.add(mood2c);
                                        }
                                        results.moveToNext();

                                }
                            }
                            results.close();



                        }//sclasslist.length
                        db.execSQL("drop table if exists imsi_user");
                        // The commit comes after the scratch table is dropped, and the database is
                        // closed before the list is rebuilt.
                        db.setTransactionSuccessful();
                        db.endTransaction();
                        db.close();

                            // Adds the present, late and absent counts over all child rows.
                            maintext2.setText(defaulttext+"\n> "+suchkstr());

                        // Expand and collapse listeners are installed before the groups are
                        // expanded below, so that expansion is recorded.
                        setListEvent();
                        sangsenew.mylistview.setDividerHeight(1);
                        sangsenew.mylistview.setAdapter(m_adapter_sangse);
                        m_adapter_sangse.notifyDataSetChanged();
                            // The arrays are reallocated on the first load, or whenever their
                            // sizes no longer match the lists, and then every group is expanded.
                            // Otherwise the old selection and expansion state is kept.
                            if(reloadchk == 0 || groupStatus == null || groupStatus.length != m_orders.size()
                                    || checkpv == null || checkpv.length != m_orders.size()
                                    || checkchildpv == null || checkchildpv.length != m_ordersc.size()) {
                                groupStatus = new int[m_orders.size()];
                                sangsenew.checkpv = new boolean[m_orders.size()];
                                sangsenew.checkchildpv = new boolean[m_ordersc.size()];
                                reloadchk = 1;
                                for(int i=0; i<m_orders.size(); i++) {
                                    mylistview.expandGroup(i);
                                }
                            }

                        // Reopens the groups recorded as expanded once the new adapter is in
                        // place.
                        for(int i=0; i<m_orders.size(); i++) {
                            if(groupStatus != null && groupStatus.length > i) {
                                if(groupStatus[i] == 1) {
                                    mylistview.expandGroup(i);
                                }
                            }
                        }

                        // With no search pending, the list returns to the saved scroll position.
                        if(searchtext.equals("")) {
                            //데이터를 표시하는 위치 이동
                            sangsenew.mylistview.setSelection(listpos);
                        }else {
                            // The search first looks for an exact id or display-name match, then
                            // for a substring match; the first hit wins.
                            boolean checkstr = false;
                            int poscursor = 0;
                            for(int i=0; i<m_orders.size(); i++) {
                                Feed_Sangse ord = m_orders.get(i);
                                String strname = ord.gethid();
                                String strname2 = ord.gethname();

                                if(searchtext.equals(strname) || searchtext.equals(strname2)) {
                                    if(checkstr == false) {
                                        checkstr = true;
                                        // Flat position of group i when every earlier group is
                                        // expanded: i group rows plus their children. With 3
                                        // children per group, group 2 sits at 2 + 2*3 = 8.
                                        poscursor = (i+(i*(m_ordersc.size()/m_orders.size())));
                                    }
                                }
                            }
                            if(checkstr == false) {
                                int poscursor2 = 0;
                                for(int i=0; i<m_orders.size(); i++) {
                                    Feed_Sangse ord = m_orders.get(i);
                                    String strname = ord.gethid();
                                    String strname2 = ord.gethname();

                                    if(strname.contains(searchtext) || strname2.contains(searchtext)) {
                                        if(checkstr == false) {
                                            checkstr = true;
                                            poscursor2 = (i+(i*(m_ordersc.size()/m_orders.size())));
                                        }
                                    }
                                }
                                poscursor = poscursor2;
                            }

                            if(checkstr == false) {
                                toastshow("검색결과가 없습니다.");
                            }else {
                                sangsenew.mylistview.setSelection(poscursor);
                            }
                            // Cleared so the next reload restores listpos instead of searching
                            // again.
                            searchtext = "";
                        }

                    }


                }catch (JSONException e){
                    Log.e("shin", e.getMessage());
                }



            }

        });
    }

	/**
	 * gubun is the mode from the intent: week, indi, chkch or indistu, with season_ variants of
	 * the first three. uid is the person id in the indi modes and the status group '0', '1' or '2'
	 * in chkch mode.
	 */
	static String gubun,classid,uname,uid;
	static MyExpandableListAdapter m_adapter_sangse;//기본 adapter
	//Expandable listview 상태확인 변수
	//group 데이터 array List
	//child 데이터 array List
	static int michk=1;//미체크 여부 1이면 표시 0이면 표시안함
	static int chchk=1;//출석 체크 여부 1이면 표시 0이면 표시안함
	static int ghchk=1;//결석 체크 여부 1이면 표시 0이면 표시안함
	static int ggchk=1;//지각 체크 여부 1이면 표시 0이면 표시안함
	static TextView inditext,maintext2,memotext;//개인 화면 표시 변수
	static LinearLayout indiline;//개인 화면 배경 layout
	static String suganginfonum="",sugangstudentid="";//출석부 정보
	static int reloadchk=0,listpos=0;//reset 정보 체크 0은 리스트 받아서 expand all, 1일때는 기존꺼 사용
	/**
	 * checkpv has one slot per group; checkchildpv has one slot per m_ordersc index.
	 */
	static boolean[] checkpv,checkchildpv;//체크여부 true이면 체크 false이면 아님

	/**
	 * Groups are the sessions of the first rollbookweek entry, and each entry adds one block of
	 * children. Rows are labelled with their order and date and sorted by the zero-padded order.
	 */
	public void listshowindi(){//개인별 출석 리스트 출력을 위한 통합 service
		indiline.setVisibility(View.VISIBLE);
		// The photo is shown only in image mode; load errors are ignored.
		if(Xidstory_main.viewgubun.equals("image")== true){
			indiimage.setVisibility(View.VISIBLE);
			try{
			String imageurl=getResources().getString(R.string.imageurl) + uid;
			Picasso.with(this).load(imageurl).into(indiimage);
			}catch(Exception ex){
				
			}
		}else{
			indiimage.setVisibility(View.GONE);
		}
		// The heading is set before the connection check, so the name shows even offline.
		defaulttext=uname;
		inditext.setText(defaulttext);
		maintext2.setText("");
		if(get_internet()){
			return;
		}
		String conne1wiki="";
		// indistu posts to season_sangseindi_student, season_indi to season_sangseindi, and indi
		// to sangseindi2.
		if(gubun.equals("indistu")){
			conne1wiki="season_sangseindi_student";//학생용 url
		}else if(gubun.equals("season_indi")){
			conne1wiki="season_sangseindi";
		}else{
			conne1wiki="sangseindi2";
		}
		String totlaURL=Xidstory_main.MainURL(getApplicationContext(), "")+ conne1wiki;
		Log.e("url",totlaURL);
		JSONArray ja=new JSONArray();
		ja.put(sclasslist[0]);
		for(int ihj=1;ihj<sclasslist.length;ihj++){
			ja.put(sclasslist[ihj]);
		}
		RequestParams params_temp = new RequestParams();
		JSONObject job=new JSONObject();
		String returnVal = "";
		try {
			  job.put("dridList", ja);
			  // duser_id is sent only for non-student accounts.
			  if(Xidstory_main.studentgubun!=1){
			  job.put("duser_id", uid);
			  }
			} catch (JSONException  e) {
			  e.printStackTrace();
			}
		Log.e("parm",job.toString());
		try {
			returnVal = shinc.sencrypt(job.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params_temp.put("key",returnVal);
		AsyncHttpClient client_temp = new AsyncHttpClient();
		client_temp.setCookieStore(Xidstory_main.myCookieStoremain);
		client_temp.setTimeout(25000);
		client_temp.post(totlaURL, params_temp, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int i, Header[] headers,
					byte[] bytes, Throwable throwable) {
				if (dlgProgress != null && dlgProgress.isShowing()) {
					dlgProgress.dismiss();
					removeDialog(1);
				}
				String xmsg=getText(R.string.all_message1).toString();
				toastshow(xmsg);
				finish(); 
			}
			@Override
			public void onSuccess(int statusCode, Header[] headerArray,
					byte[] entity) {
				// The spinner is closed before the reply is read.
				if (dlgProgress != null && dlgProgress.isShowing()) {
					dlgProgress.dismiss();
					removeDialog(1);
				}
				String str_result="";
				if (entity != null) {
					try {
						str_result=shinc.sdecrypt(new String(entity));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						str_result="";
					}
				}
				if(str_result.equals(""))
					toastshow(getText(R.string.all_message1).toString());
				Log.e("re31", str_result);
				try {
					JSONObject jsonObject = new JSONObject(str_result);
					JSONObject xidlogin = jsonObject.getJSONObject("xidedu");
					String xmsg = xidlogin.getString("xmsg");
					
					if(xmsg.toString().equals("NoLogin") && System.currentTimeMillis()-Xidstory_main.logouttime > 10*1000){
						Xidstory_main.logouttime=System.currentTimeMillis();
						   Intent intent = new Intent(getApplicationContext(),
							      loginActivity.class);
							    intent.putExtra("mode", "prelogin");
							 
							    startActivity(intent);
					}
					if (xmsg.toString().equals("Ok")) {
						m_orders = new ArrayList<Feed_Sangse>(1);
						if (m_orders != null)
							m_orders.clear();
						m_ordersc = new ArrayList<Feed_Sangse>(1);
						if (m_ordersc != null)
							m_ordersc.clear();
						
						// One block of children is built per entry of rollbookweek.
						JSONArray tmpweek=jsonObject.getJSONArray("rollbookweek");
						int alldata=tmpweek.length();
						// db open and initialize
						SQLiteDatabase db = openOrCreateDatabase("xid_menu",     
					            0,
					            null);
						db.beginTransaction();
						for(int pi1=0; pi1<alldata;pi1++){
							// imsi_user1 is recreated for every entry, so each block's query sees
							// only that entry's rows. All of it runs inside the single transaction
							// opened above.
							db.execSQL("drop table if exists imsi_user1");
							db.execSQL("create table if not exists imsi_user1(sun INTEGER PRIMARY KEY AUTOINCREMENT,"+
								"sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT,sugang_attend_memo TEXT,sugang_department_name TEXT,sugang_grade TEXT,sugang_order TEXT,etcinfo TEXT);");
							
							JSONArray xidEduInfoList = (tmpweek.getJSONObject(pi1).getJSONArray("sangseIndi2_AttendLogList")); 
							int all_ = xidEduInfoList.length();
							int chch;
							Log.e("all", Integer.toString(all_));
							// 구분값이 1이면 앞 8개, 2면 8번째부터 끝까지 사용
							if(gethonamdchk(classid)==1){
								chch=0;
								all_=8;
							}else if(gethonamdchk(classid)==2){
								chch=8;
							}else{
								chch=0;
							}
							for (int i = chch; i <  all_; i += 1) { 
									String sugang_date = (xidEduInfoList.getJSONObject(i).getString("sugang_date"));
									String sugang_modified_date;
									// Entries without sugang_modified_date are treated as
									// unmodified ('0000').
									if(xidEduInfoList.getJSONObject(i).has("sugang_modified_date")){
									sugang_modified_date = (xidEduInfoList.getJSONObject(i).getString("sugang_modified_date"));
									}else{
									sugang_modified_date = "0000";
									}
									// The first four characters are read as month and day, so
									// 'MMDD…' becomes 'MM월 DD일'. A modified date other than '0000'
									// replaces the label in the same way.
									if(sugang_date!=null &&  sugang_date.length()>3){
										sugang_date=sugang_date.substring(0, 2)+"월 "+sugang_date.substring(2, 4)+"일";
									}
									if(!sugang_modified_date.equals("0000") && sugang_modified_date.length()>3){
										sugang_date=sugang_modified_date.substring(0, 2)+"월 "+sugang_modified_date.substring(2, 4)+"일";
									}
									// Label shown in the name column: the order, the
									// sangse_string1 text, and the date in parentheses.
									sugang_date=xidEduInfoList.getJSONObject(i).getString("sugang_order")+getText(R.string.sangse_string1).toString()+" ( " + sugang_date + " )";
									// Overwritten for every row, so after the loop suganginfonum
									// and memotext hold the last processed row; the memo dialog
									// posts with them.
									suganginfonum=(xidEduInfoList.getJSONObject(i).getString("sugang_info_num"));
									sugangstudentid=uid;
									memotext.setText(xidEduInfoList.getJSONObject(i).getString("etc_professor_1").replaceAll("null", ""));
									Log.e("suganginfonum", suganginfonum);
									
									String sugang_order=xidEduInfoList.getJSONObject(i).getString("sugang_order");
									// One-digit orders are zero-padded so the text sort keeps
									// numeric order: '9' becomes '09' and sorts before '10'.
									if(sugang_order!=null &&sugang_order.length()==1){
										sugang_order="0"+sugang_order;
									}
									String sugangkindv=(xidEduInfoList.getJSONObject(i).getString("sugang_attend_kind"));
									// Same status filter as in listshowweeknew.
									if(
											((sugangkindv.equals("2")|| sugangkindv.equals("12")|| sugangkindv.equals("22")|| sugangkindv.equals("92"))&& chchk==1)
											|| ((sugangkindv.equals("1")||sugangkindv.equals("11")||sugangkindv.equals("21")||sugangkindv.equals("91")||sugangkindv.equals("0")) && ghchk==1)
											|| ((sugangkindv.equals("3")|| sugangkindv.equals("13")|| sugangkindv.equals("23")|| sugangkindv.equals("93") ||sugangkindv.equals("4")|| sugangkindv.equals("14")||sugangkindv.equals("24")|| sugangkindv.equals("94")) && ggchk==1)
											|| (sugangkindv.equals("NONE") && michk==1)
									){
										// The person's uid fills the id column and the label fills
										// the name column. Department and grade get a single
										// space, which getGroupView treats as empty.
										db.execSQL("insert into imsi_user1(sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,sugang_order,etcinfo) values(?,?,?,?,?,?,?,?,?);",
											new Object[]{
											xidEduInfoList.getJSONObject(i).getString("sugang_week_info_num"), // sugang_week_info_num
											uid, //sugang_student_id
											sugang_date, //sugang_student_name
											xidEduInfoList.getJSONObject(i).getString("sugang_attend_kind"), //sugang_attend_kind
											xidEduInfoList.getJSONObject(i).getString("sugang_attend_memo").replaceAll("'", "`"), //sugang_attend_memo
											" ", //sugang_department_name
											" ", //sugang_grade
											sugang_order, //sugang_order
											"" //etcinfo
										});
									}
								}
							// Sorted by the padded order, so every block lists the sessions in the
							// same sequence.
							Cursor datatmp = db.rawQuery("select sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind,sugang_attend_memo,sugang_department_name,sugang_grade,etcinfo from imsi_user1 order by sugang_order", null);
		                    datatmp.moveToFirst();
		                    if(datatmp.getCount() > 0){
		                     for( int i = 0; i < datatmp.getCount(); i++){
		                   	Feed_Sangse tmp1=new Feed_Sangse(datatmp.getString(0),datatmp.getString(1),datatmp.getString(2),datatmp.getString(3),datatmp.getString(4),datatmp.getString(5),datatmp.getString(6),datatmp.getString(7),"0","","");
		                   	Feed_Sangse tmp2=new Feed_Sangse(datatmp.getString(0),datatmp.getString(1),datatmp.getString(2),datatmp.getString(3),datatmp.getString(4),datatmp.getString(5),datatmp.getString(6),datatmp.getString(7),"0","","");
		                   	// Only the first entry's rows become groups.
		                   	if(pi1==0){
		                   	m_orders.add(tmp1);//group 추가
		                   	}
		                   	m_ordersc.add(tmp2);//child 추가
		                   	datatmp.moveToNext();
		                     }
		                    }
		                    datatmp.close();
						}
						// db close
						db.setTransactionSuccessful();
						db.endTransaction();
						db.close();
						setListEvent();
						
						Log.e("group",Integer.toString(m_orders.size()));
						Log.e("child",Integer.toString(m_ordersc.size()));
						
						mylistview.setDividerHeight(1);
						mylistview.setAdapter(m_adapter_sangse);
						m_adapter_sangse.notifyDataSetChanged();
						// Here the arrays are allocated only on the first load; later reloads keep
						// them.
						if(reloadchk==0){
						groupStatus = new int[m_orders.size()];//expandable listview 초기화용
						checkpv=new boolean[m_orders.size()];//group 수만큼 체크박스 개수 설정
						checkchildpv=new boolean[m_ordersc.size()];
						reloadchk=1;
						for(int i2=0; i2<m_orders.size(); i2++){//expandable listview 초기화용
							mylistview.expandGroup(i2);
						}
						}
						// In this view the counts go to inditext, not maintext2.
						inditext.setText(defaulttext+"\n"+suchkstr());
						for(int i3=0; i3<m_orders.size(); i3++){//listview expand 여부 저장된 값 비교후 expand 처리
							if ((groupStatus != null) && (groupStatus.length>i3) && (groupStatus[i3]==1)){
								mylistview.expandGroup(i3);
							}
						}
						mylistview.setSelection(listpos);
					}
				} catch (JSONException e) {
					Log.e("shinindi", e.getMessage());
				}
			}
		});//http 리스너 종료
	}//리스트 출력 끝
	/**
	 * Posts the given code as dclass. When the first rollbook row's chul_mi_num equals '9', it
	 * appends the 출석미달 marker after the counts in maintext2; an empty rollbook changes nothing.
	 */
	public void chulmichk(String class1) {//출석 미달 여부 확인
		if(get_internet()){
			return;
		}
		String conne1wiki="";
		conne1wiki="student_chulmi_by_sugang_bundle_code";
		
		String totlaURL=Xidstory_main.MainURL(getApplicationContext(), "")+ conne1wiki;
		RequestParams params_temp = new RequestParams();
		JSONObject job=new JSONObject();
		String returnVal = "";
		try {
			  job.put("dclass",class1);
			} catch (JSONException  e) {
			  e.printStackTrace();
			}
		Log.e("보낸값",job.toString());
		try {
			returnVal = shinc.sencrypt(job.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params_temp.put("key",returnVal);
		AsyncHttpClient client_temp = new AsyncHttpClient();
		client_temp.setCookieStore(Xidstory_main.myCookieStoremain);
		client_temp.setTimeout(25000);
		client_temp.post(totlaURL, params_temp, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headerArray,
					byte[] entity) {
				if (dlgProgress != null && dlgProgress.isShowing()) {
					dlgProgress.dismiss();
					removeDialog(1);
				}
				String str_result="";
				if (entity != null) {
					try {
						str_result=shinc.sdecrypt(new String(entity));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				Log.e("re32", str_result);
				try {
					JSONObject jsonObject = new JSONObject(str_result);
					JSONObject xidlogin = jsonObject.getJSONObject("xidedu");
					String xmsg = xidlogin.getString("xmsg");
					if(xmsg.toString().equals("NoLogin") && System.currentTimeMillis()-Xidstory_main.logouttime > 10*1000){
						Xidstory_main.logouttime=System.currentTimeMillis();
						   Intent intent = new Intent(getApplicationContext(),
							      loginActivity.class);
							    intent.putExtra("mode", "prelogin");
							 
							    startActivity(intent);
					}
					if (xmsg.toString().equals("Ok")) {
						JSONArray xidEduInfoList = (jsonObject.getJSONArray("rollbook")); 
						if(xidEduInfoList.length()!=0){
						String noresult=(xidEduInfoList.getJSONObject(0).getString("chul_mi_num"));
						if(noresult.equals("9"))
							maintext2.setText(defaulttext+"\n> "+suchkstr()+"   출석미달");
						}
					}
				} catch (JSONException e) {
					Log.e("shin", e.getMessage());
				}
			}
			@Override
			public void onFailure(int i, Header[] headers,
					byte[] bytes, Throwable throwable) {
				if (dlgProgress != null && dlgProgress.isShowing()) {
					dlgProgress.dismiss();
					removeDialog(1);
				}
				String xmsg=getText(R.string.all_message1).toString();
				toastshow(xmsg);
				// A failure of this check also closes the screen.
				finish(); 
			}
		});//http 리스너 종료
	}//출석 미달 확인 끝
	


    /**
     * Student view. For each entry of rollbookuser, it reads the matching sugangStudentLog object,
     * turns its numbered session keys into rows of imsi_user1, and appends one block of children;
     * the first block also fills the groups. Afterwards it checks attendance shortfall through
     * chulmichk.
     */
    public void listshowindi_stu() {
        if (get_internet()) {
            return;
        }

        defaulttext = "> " + uname + " " + sangsenew.this.getText(R.string.sangse_string2).toString();
        maintext2.setText("> " + uname + " " + sangsenew.this.getText(R.string.sangse_string2).toString());

        int intQuery2 = gubun.indexOf("season_");
        String mflag=""; if(intQuery2 != -1) { mflag="season_"; }

        // Students cannot select rows.
        secheck.setVisibility(secheck.GONE);

        String url;
        // Prefixed with season_ when gubun contains it.
        url = Xidstory_main.MainURL(getApplicationContext(),"") + mflag + "sangseindi_student2";
        RequestParams params = new RequestParams();

        JSONArray dridList = new JSONArray();
        dridList.put(sclasslist[0]);
        for(int ab=1;ab< sclasslist.length;ab++) {
            dridList.put(sclasslist[ab]);
        }

        JSONObject sitem = new JSONObject();
        try {
            sitem.put("dridList",dridList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("보낸값", sitem.toString());

        String addstr="";
        try {
            addstr=shinc.sencrypt(sitem.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        params.put("key", addstr);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(Xidstory_main.myCookieStoremain);
        client.setTimeout(25000);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] errorResponse, Throwable e) {
                if (dlgProgress != null && dlgProgress.isShowing()) {
                    dlgProgress.dismiss();
                    removeDialog(1);
                }
                // Response failed :(
                toastshow(sangsenew.this.getText(R.string.all_message1).toString());
                finish();
            }

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] response) {
                if (dlgProgress != null && dlgProgress.isShowing()) {
                    dlgProgress.dismiss();
                    removeDialog(1);
                }

                String tv = "";
                if(response != null) {
                    try {
                        tv = shinc.sdecrypt(new String(response));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if(tv.equals("")) {
                    toastshow(sangsenew.this.getText(R.string.all_message1).toString());
                }
                Log.e("rㅈㅈㅈe3", tv);
                try {
                    JSONObject json = new JSONObject(tv);
                    JSONObject sobj = json.getJSONObject("xidedu");
                    String xcheck = sobj.getString("xmsg");
                    if (xcheck.toString().equals("NoLogin")) {
                        if (System.currentTimeMillis() - Xidstory_main.logouttime > 10000) {
                            Xidstory_main.logouttime = System.currentTimeMillis();
                            Intent intent = new Intent(getApplicationContext(), loginActivity.class);
                            intent.putExtra("mode", "prelogin");
                            startActivity(intent);
                        }
                    }
                    if(xcheck.toString().equals("Ok")) {
                        {
                            m_orders = new ArrayList<Feed_Sangse>(1);
                            if (m_orders != null) {
                                m_orders.clear();
                            }
                            m_ordersc = new ArrayList<Feed_Sangse>(1);
                            if (m_ordersc != null) {
                                m_ordersc.clear();
                            }
                        }

                        JSONArray rollbookarray = json.getJSONArray("rollbookuser");

                        for(int prilis=0; prilis < rollbookarray.length() ; prilis++) {
                            // Each entry opens its own database handle and transaction and closes
                            // them at the end of that loop pass.
                            SQLiteDatabase db2 = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
                            db2.execSQL("drop table if exists imsi_user1");
                            db2.execSQL("create table if not exists imsi_user1(sun INTEGER PRIMARY KEY AUTOINCREMENT," +
                                    "sugang_week_info_num TEXT,sugang_student_id TEXT,sugang_student_name TEXT,sugang_attend_kind TEXT," +
                                    "sugang_attend_memo TEXT,sugang_department_name TEXT,sugang_grade TEXT," +
                                    "sugang_order TEXT,stime TEXT,etime TEXT);");
                            db2.beginTransaction();

                            // Mode 2 from gethonamdchk starts at session 8; modes 0 and 1 start at
                            // session 1.
                            int su=1;
                            if(gethonamdchk(classid) == 1) { su=1; }
                            else if(gethonamdchk(classid) == 2) { su=8; }

                            // Finds the entry whose sugang_code equals sclasslist[prilis]. The
                            // last match wins, and with no match the entry at the same index is
                            // used. sclasslist must have at least as many entries as
                            // rollbookarray.
                            int bigchk=prilis;
                            String marr = sclasslist[prilis];
                            for(int backsun=0;backsun < rollbookarray.length() ;backsun++) {
                                if(marr.equals(rollbookarray.getJSONObject(backsun).getString("sugang_code"))) {
                                    Log.e("찾음","찾음");
                                    bigchk=backsun;
                                }
                            }
                            JSONObject sitem = rollbookarray.getJSONObject(bigchk).getJSONObject("sugangStudentLog");

                            // The heading shows the professor name; each entry overwrites it.
                            defaulttext = "> " + "교수: " + sitem.getString("professor_name");
                            maintext2.setText(defaulttext);

                            // The log holds 28 fixed keys plus 8 keys per session
                            for(int ch=su; ch <= ((sitem.length()-28)/8);ch++) {
                                // With 124 keys the loop runs up to (124 - 28) / 8 = 12, so ch
                                // goes from su to 12.
                                String mdate = sitem.getString("sugang_order_" + Integer.toString(ch) + "_date");
                                String mjidate = sitem.getString("sugang_order_" + Integer.toString(ch) + "_modify_date");
                                String hday="";
                                String hday2="";
                                String htext;

                                // '00000000' means there is no modified date: the plain date's
                                // first four characters give the label, and hday keeps the whole
                                // plain date.
                                if(mjidate.equals("00000000")) {
                                    hday = mdate;
                                    if(hday != null && hday.length() > 3) {hday2 = hday.substring(0, 2) + "월 " + hday.substring(2,4) + "일"; }
                                    else { hday2 = hday; }
                                    htext = Integer.toString(ch) + sangsenew.this.getText(R.string.sangse_string1).toString() + " ( " + hday2 + " )";
                                } else {
                                    // An 8-character modified date keeps characters 4 to 7 as hday
                                    // and labels them as month and day; any other length leaves
                                    // hday empty.
                                    hday2 = mjidate;
                                    if (hday2 != null && hday2.length() == 8) {
                                        hday = hday2.substring(4, 8);
                                        hday2 = hday2.substring(4, 6) + "월 " + hday2.substring(6, 8) + "일";
                                    } else {
                                        hday = "";
                                    }
                                    // A 4-character modified date skips the branch above and is
                                    // formatted here as month and day.
                                    if (hday2 != null && hday2.length() == 4) {
                                        hday = hday2;
                                        hday2 = hday2.substring(0, 2) + "월 " + hday2.substring(2, 4) + "일";
                                    }
                                    htext = Integer.toString(ch) + sangsenew.this.getText(R.string.sangse_string1).toString() + " ( " + hday2 + " )";
                                }

                                // Start and end times 'HHMM' become 'HH:MM'. A modified time other
                                // than '0000' replaces the regular one.
                                String sst = sitem.getString("sugang_starttime");
                                String set = sitem.getString("sugang_endtime");

                                String mstime = sitem.getString("sugang_order_" + Integer.toString(ch) + "_modify_stime");
                                String metime = sitem.getString("sugang_order_" + Integer.toString(ch) + "_modify_etime");
                                if(mstime.equals("0000")) {
                                    if(sst != null && sst.length() > 2) {sst = sst.substring(0, 2) + ":" + sst.substring(2,4); }
                                } else {
                                    if(mstime != null && mstime.length() == 4){ sst = mstime.substring(0, 2) + ":" + mstime.substring(2, 4); }
                                }
                                if(metime.equals("0000")) {
                                    if(set != null && set.length() > 2) {
                                        // When the date part has four characters, appending the
                                        // end time turns hday into an MMDDHHMM string, the same
                                        // shape as formatDate below.
                                        hday = hday + set;
                                        set = set.substring(0, 2) + ":" + set.substring(2,4); }
                                } else {
                                    if(metime != null && metime.length() == 4){
                                        hday = hday + metime;
                                        set = metime.substring(0, 2) + ":" + metime.substring(2, 4); }
                                }

                                long now = System.currentTimeMillis(); // 현재시간을 msec 으로 구한다.
                                Date date = new Date(now); // 현재 날짜를 구한다.
                                // Current time as MMddHHmm in the Korean locale, compared
                                // numerically with hday.
                                SimpleDateFormat sdfNow = new SimpleDateFormat("MMddHHmm", Locale.KOREA ); // 날짜 포맷을 바꾸는 소스코드
                                String formatDate = sdfNow.format(date);
                                // Set for every session, so the memo dialog uses the last one
                                // processed.
                                suganginfonum = sitem.getString("sugang_order_" + Integer.toString(ch));
                                sugangstudentid = uid;
                                String sunmo = Integer.toString(ch);
                                // Zero-padded order for sorting, as in listshowindi.
                                if(sunmo != null && sunmo.length() == 1) {
                                    sunmo = "0" + sunmo;
                                }

                                // Sessions whose date is '0000' are skipped.
                                if(!sitem.getString("sugang_order_" + Integer.toString(ch) + "_date").equals("0000")) {
                                    String sk = sitem.getString("sugang_order_" + Integer.toString(ch) + "_kind");
                                    if(sk.equals("NONE")) {
                                        // A session still marked NONE whose end time has passed
                                        // (hday below formatDate as integers) is stored as kind
                                        // '0'. Example: a session ending at 0930, checked at 1000
                                        // on the same day, gives the smaller hday, so NONE becomes
                                        // '0'.
                                        if(Integer.parseInt(hday) < Integer.parseInt(formatDate)) {
                                            sk="0"; }
                                    }
                                    Log.e("날짜",hday + "  -  " + formatDate);
                                    // The id column holds the formatted date and the name column
                                    // holds the label; stime and etime carry the times shown in
                                    // child rows.
                                    db2.execSQL("insert into imsi_user1(sugang_week_info_num,sugang_student_id,sugang_student_name," +
                                            "sugang_attend_kind,sugang_attend_memo,sugang_department_name," +
                                            "sugang_grade,sugang_order,stime,etime) values(?,?,?,?,?,?,?,?,?,?);",
                                            new Object[] {
                                                    sitem.getString("sugang_order_" + Integer.toString(ch)),
                                                    hday2,
                                                    htext,
                                                    sk,
                                                    sitem.getString("sugang_order_" + Integer.toString(ch) + "_memo").replaceAll("'", "`"),
                                                    "",
                                                    "",
                                                    sunmo,
                                                    sst,
                                                    set
                                            });
                                }
                            }
                            // Sorted by the padded order.
                            String sql2="select sugang_week_info_num,sugang_student_id,sugang_student_name,sugang_attend_kind," +
                                    "sugang_attend_memo,sugang_department_name," +
                                    "sugang_grade,stime,etime from imsi_user1 order by sugang_order,sugang_student_id";
                            Cursor c_lod = db2.rawQuery(sql2, null);
                            c_lod.moveToFirst();
                            Log.e("c_lod.getCount()",Integer.toString(c_lod.getCount()));

                            if(c_lod.getCount() > 0) {
                                for(int ih1=0; ih1 < c_lod.getCount(); ih1++) {
                                    Feed_Sangse feed_list = null;
                                    Feed_Sangse feed_listch = null;
                                    // Extra info is empty in this view; stime and etime come from
                                    // cursor columns 7 and 8.
                                    feed_list = new Feed_Sangse(c_lod.getString(0), c_lod.getString(1),
                                            c_lod.getString(2),
                                            c_lod.getString(3), c_lod.getString(4),
                                            c_lod.getString(5), c_lod.getString(6),
                                            "", "0", c_lod.getString(7), c_lod.getString(8));
                                    feed_listch = new Feed_Sangse(c_lod.getString(0), c_lod.getString(1),
                                            c_lod.getString(2),
                                            c_lod.getString(3), c_lod.getString(4),
                                            c_lod.getString(5), c_lod.getString(6),
                                            "", "0", c_lod.getString(7), c_lod.getString(8));

                                    // Only the first block fills the groups.
                                    if(prilis==0) { m_orders.add(feed_list); }
                                    m_ordersc.add(feed_listch);
                                    c_lod.moveToNext();
                                }
                            }
                            c_lod.close();

                            db2.setTransactionSuccessful();
                            db2.endTransaction();
                            db2.close();
                        }

                        setListEvent();
                        Log.e("group", Integer.toString(m_orders.size()));
                        Log.e("child", Integer.toString(m_ordersc.size()));


                        mylistview.setDividerHeight(1);
                        mylistview.setAdapter(m_adapter_sangse);

                        m_adapter_sangse.notifyDataSetChanged();

                        if(reloadchk == 0) {
                            groupStatus = new int[m_orders.size()];
                            checkpv = new boolean[m_orders.size()];
                            checkchildpv = new boolean[m_ordersc.size()];
                            reloadchk=1;
                            for(int rpl=0; rpl < m_orders.size(); rpl++) {
                                mylistview.expandGroup(rpl);}
                        }

                        maintext2.setText(defaulttext + "\n> " + suchkstr());

                        // Bundle code for chulmichk: the first five dash-separated parts when
                        // sclasslist[0] has exactly seven. For example, 'a-b-c-d-e-f-g' gives
                        // 'a-b-c-d-e'; otherwise an empty code is sent.
                        String onstr = sclasslist[0];
                        String[] splinarr = onstr.split("-");
                        String sugangcode = "";
                        if(splinarr.length == 7) {
                            sugangcode = splinarr[0] + "-" + splinarr[1] + "-" + splinarr[2] + "-" + splinarr[3] + "-" + splinarr[4];
                        }

                        // Runs asynchronously and may later rewrite maintext2 with the shortfall
                        // marker.
                        chulmichk(sugangcode);

                        for(int dddor=0; dddor < m_orders.size(); dddor++) {
                            if(groupStatus != null && groupStatus.length > dddor && groupStatus[dddor] == 1) {
                                mylistview.expandGroup(dddor);
                            }
                        }

                        mylistview.setSelection(listpos);
                    }
                } catch (JSONException e) {
                    Log.e("shin", e.getMessage());
                }
            }
        });
    }

    /**
     * Counts child rows by kind across the whole list: 0, 1, 11, 21 as absent; 3, 13, 23, 4, 14,
     * 24 as late; 2, 12, 22, 92 as present. Other kinds, such as NONE, 91, 93 or 94, are not
     * counted. Children with kinds 2, 12, 3 and NONE give '출석: 2  지각: 1  결석: 0'.
     */
    public String suchkstr() {
        int pcount=0; // 재석
        int jcount=0; // 지각
        int ecount=0; // 결석

        for(int ddi=0; ddi < m_ordersc.size(); ddi++) {
            String hstatus = m_ordersc.get(ddi).gethstatus();
            if(hstatus.equals("0") || hstatus.equals("1") || hstatus.equals("11") || hstatus.equals("21")) { ecount++; } // 결석
            if(hstatus.equals("3") || hstatus.equals("13") || hstatus.equals("23") || hstatus.equals("4")
                    || hstatus.equals("14") || hstatus.equals("24")) { jcount++; } // 지각
            if(hstatus.equals("2") || hstatus.equals("12") || hstatus.equals("22") || hstatus.equals("92")) { pcount++; } // 재석
        }
        return "출석: " + Integer.toString(pcount) +
                "  지각: " + Integer.toString(jcount) +
                "  결석: " + Integer.toString(ecount);
    }







	/**
	 * Group rows and child rows shared with the adapter; both are null until the first successful
	 * load. Child k of group g is m_ordersc[g + m_orders.size() * k].
	 */
	static ArrayList<Feed_Sangse> m_orders = null;
	static ArrayList<Feed_Sangse> m_ordersc = null;

	/**
	 * Status-group view. uid holds '0', '1' or '2' and selects which students are listed, by their
	 * kind in the first session of sclasslist; every session of a kept student is shown as a
	 * child. When offline, nothing happens.
	 */
	public void listshowchkch() {
		if (get_internet()) {
		} else {
			// The heading text is picked by the status group.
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
			// When sangtext is present, the heading always uses sangse_string3 followed by the
			// prefixed sangtext lines.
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
			// Season modes use season_classhk2.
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
					// The spinner is closed first, whatever the reply says.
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
									// All rows are staged; the status filter flags do not apply in
									// this mode.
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

								// Sorted by id when Xidstory_main.sortkey is '1', otherwise by
								// name.
								String ordstr = "sugang_student_id";
								if (Xidstory_main.sortkey.equals("1")) {

								} else {
									ordstr = "sugang_student_name";
								}

								// mainMemo always reads the first session and subMemo the current
								// one, with the same sort, so row k is the same student in both.
								// The loop runs once per mainMemo row and reads subMemo at the
								// same step, so each session must return at least as many rows as
								// the first.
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

										// Steps both cursors together, one student per step. For
										// example, with uid '0' and a student whose first-session
										// kind is 11, that student's row is kept in every session
										// block.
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

												// Only the first session adds groups.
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

							// The arrays are allocated only on the first load.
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

	/**
	 * Changes one child row by posting its session, student id and kind to sendmchk, with dsayu
	 * '0'. On Ok, the row at childid in m_ordersc (the flat index from getChildView) gets the new
	 * kind and leaves edit mode, and the counts are redrawn without a reload. No spinner is shown.
	 */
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

							// Counts go to maintext2 in week modes and for students in indi modes,
							// and to inditext for staff in indi modes; chkch mode only sets
							// sub1.editchk.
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


	




	
	
	
    static LinearLayout allline,memoline;
  



	
	/**
	 * Records expansion per group in groupStatus. The null checks cover expand and collapse calls
	 * made before the array exists.
	 */
	private void setListEvent() {
			mylistview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
	
				@Override
				public void onGroupExpand(int groupPosition) {
					if (groupStatus != null) {
						groupStatus[groupPosition] = 1;
					}
				}
			});
			
			mylistview.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
	
				@Override
				public void onGroupCollapse(int groupPosition) {
					if (groupStatus != null) {
						groupStatus[groupPosition] = 0;
					}
				}
			});
		} 
	
	
	
	/**
	 * Changes one student in every session of rlist with a single sendmchk2 request. The spinner
	 * shows first; on Ok the current mode reloads and its callback closes the spinner. When
	 * offline, it returns before showing the spinner.
	 */
	public void sendmchk(final String[] rlist,final String drid,final String dstatus) {


		if(get_internet()) {
			return;
		}
		showDialog(1);

		JSONArray js2 = new JSONArray();
		js2.put(rlist[0]);
		for(int i=1;i<rlist.length;i++) {
			js2.put(rlist[i]);
		}

		// Adds the season_ prefix when gubun contains it, giving season_sendmchk2.
		String apptype = gubun.indexOf("season_")==-1?"":"season_";

		Context cc =getApplicationContext();
		String q = Xidstory_main.MainURL(cc,"");
		q += apptype+"sendmchk2";

		RequestParams params2 = new RequestParams();
		JSONObject js = new JSONObject();

		try {
			js.put("drnoList", js2);
			js.put("drid", drid);
			js.put("dstatus", dstatus);
			js.put("dsayu", "0");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		String juj = "";
		try {
			juj = shinc.sencrypt(js.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params2.put("key", juj);

		AsyncHttpClient client = new AsyncHttpClient();

		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(q, params2, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String response = "";
				try {
					if (responseBody != null) {
						response = shinc.sdecrypt(new String(responseBody));
					}
				} catch (UnsupportedEncodingException e2) {
					e2.printStackTrace();
				}
				if(response.equals("")) {
					toastshow(getText(R.string.all_message1).toString());
				}



				try {
					JSONObject jObject = new JSONObject(response);

					JSONObject result = jObject.getJSONObject("xidedu");
					String gubunstr = result.getString("xmsg");

					if (gubunstr.toString().equals("NoLogin")) {
						if ((System.currentTimeMillis() - Xidstory_main.logouttime) > 10000) {
							Xidstory_main.logouttime = System.currentTimeMillis();
							toastshow(getText(R.string.all_message4).toString());
						}
					}

					// No in-place patch here: the whole list is fetched again, so every session of
					// the student shows the new kind.
					if (gubunstr.toString().equals("Ok")) {
						Log.e("갯수확인:", "갯수");

						if(gubun.equals("week") || gubun.equals("season_week")) {
							listshowweeknew();
						}else
						if(gubun.equals("indi") || gubun.equals("season_indi")) {
							if (Xidstory_main.studentgubun == 1) {
								listshowindi_stu();
							} else {
								listshowindi();
							}
						}else
						if(gubun.equals("chkch") || gubun.equals("season_chkch")) {
							listshowchkch();
						}else
						if(gubun.equals("indistu")) {
							listshowindi();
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

	
	/**
	 * Fetches the schedule of every session in sclasslist, fills rnolist, rdatelist, rstimelist
	 * and retimelist, then loads the list for the current mode the same way onResume does.
	 */
	public void getclasstime2() {
		
		if(get_internet()) {
			return;
		} 
		
		Context cc =getApplicationContext();
        String q = Xidstory_main.MainURL(cc,"");

        q+="classtime2";

        RequestParams params2 = new RequestParams();
    	
		JSONObject js = new JSONObject();
		
		try {
			// The sessions are sent as one comma-joined string in dclass: ids a, b and c give
			// 'a,b,c'.
			String temprlistcat = sclasslist[0];
			for (int i=1;i<sclasslist.length;i++) { 
				temprlistcat +=(","+sclasslist[i]);
			}
			Log.e("clastime2", temprlistcat);
			js.put("dclass", temprlistcat);
		} catch (JSONException e) {
			 e.printStackTrace();
		}

		String juj = "";
		try {
			juj = shinc.sencrypt(js.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params2.put("key", juj);

		AsyncHttpClient client =new AsyncHttpClient();

		
		client.setCookieStore(Xidstory_main.myCookieStoremain);
		client.setTimeout(25000);
		client.post(q, params2, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String response = "";
				try {
					if (responseBody != null) {
						response = shinc.sdecrypt(new String(responseBody));
					}
				} catch (UnsupportedEncodingException e2) {
					e2.printStackTrace();
				}
				if(response.equals("")) {
					toastshow(getText(R.string.all_message1).toString());
				}
				try {
					JSONObject jObject = new JSONObject(response);
								
					JSONObject result = jObject.getJSONObject("xidedu");
					String gubunstr = result.getString("xmsg");
					
					if(gubunstr.toString().equals("NoLogin")) {
						if((System.currentTimeMillis() - Xidstory_main.logouttime)> 10000) {
							Xidstory_main.logouttime = System.currentTimeMillis();
							Intent l = new Intent(getApplicationContext(),loginActivity.class);
							l.putExtra("mode", "prelogin");
				        	startActivity(l);	
						}
					}
					
					if(gubunstr.toString().equals("Ok")) {
							JSONObject mout = jObject.getJSONObject("rollbooksang");

                            // Rows start with 20 slots, but each is replaced below by an array
                            // sized to that session's reply.
                            rnolist  = new String[sclasslist.length][20];
                            rdatelist  = new String[sclasslist.length][20];
                            rstimelist  = new String[sclasslist.length][20];
                            retimelist  = new String[sclasslist.length][20];

							for (int i=0;i<sclasslist.length;i++) {
                                JSONArray jss = mout.getJSONArray(sclasslist[i]);
                                String mdata[] = new String[jss.length()];
                                String mdata2[] = new String[jss.length()];
                                String mdata3[] = new String[jss.length()];
                                String mdata4[] = new String[jss.length()];

                                // entries are placed by their 1-based sugang_order
                                for (int j=0;j< jss.length();j++) {
									Log.e("sugang_week_info_num", jss.getJSONObject(j).getString("sugang_week_info_num"));
									Log.e("sugang_week_info_num", jss.getJSONObject(j).getString("sugang_order"));
                                    // The slot is sugang_order minus one, so a reply's orders must
                                    // run from 1 to its length. Orders 1, 2 and 3 in a three-item
                                    // reply fill slots 0, 1 and 2.
                                    mdata[Integer.parseInt(jss.getJSONObject(j).getString("sugang_order"))-1] = jss.getJSONObject(j).getString("sugang_week_info_num");
                                    mdata2[Integer.parseInt(jss.getJSONObject(j).getString("sugang_order"))-1] = Xidstory_main.maindatechk(jss.getJSONObject(j).getString("rdate"));
                                    mdata3[Integer.parseInt(jss.getJSONObject(j).getString("sugang_order"))-1] = jss.getJSONObject(j).getString("rstime");
                                    mdata4[Integer.parseInt(jss.getJSONObject(j).getString("sugang_order"))-1] = jss.getJSONObject(j).getString("retime");
								}
								
								rnolist[i] = mdata;
								rdatelist[i] = mdata2;
								rstimelist[i] = mdata3;
								retimelist[i] = mdata4;
							}	
							
							Bundle mm = getIntent().getExtras();
							
							if(gubun.equals("week") || gubun.equals("season_week")) {
								listshowweeknew();
							}else
							if(gubun.equals("indi") || gubun.equals("season_indi")) {
								if(Xidstory_main.studentgubun==1) {
									listshowindi_stu();								
								}else {
									listshowindi();
									memoline.setVisibility(View.VISIBLE);
								}
							
								
							}else
							if(gubun.equals("chkch") || gubun.equals("season_chkch")) {
								// chkch mode takes srno from the srno extra array.
								srno = mm.getStringArray("srno");
								listshowchkch();
							}else
							if(gubun.equals("indistu")) {
								listshowindi();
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
	
    /**
     * Id 1 builds the cancelable spinner kept in dlgProgress; other ids go to the default
     * handling.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        java.lang.Object dialog;
        switch (id) {
        case 1:
            dlgProgress = new ProgressDialog(this);
            dlgProgress.setMessage("잠시만 기다려 주세요...");
            dlgProgress.setIndeterminate(true);
            dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dlgProgress.setCancelable(true);
            dialog = dlgProgress;
            return (Dialog) dialog;

        default:
            return super.onCreateDialog(id);
        }
    }

    // returns true when there is no connection
    public boolean get_internet() {
    	boolean bret =  true; 
    	try {
    		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    		// When the device reports no mobile network, wifi alone decides; otherwise either
    		// mobile or wifi being connected counts as online. Being offline shows the chmsg_str4
    		// toast.
    		if(manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null
    				|| manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == null) {
    			if(manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() ==
    		    			android.net.NetworkInfo.State.CONNECTED ) {
    				bret = false;
    			}else {
    	    		toastshow(getText(R.string.chmsg_str4).toString());
         			bret = true;
    			}
    		}else {
        		if(manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() ==
        				android.net.NetworkInfo.State.CONNECTED ||
        	    		manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() ==
        	    			android.net.NetworkInfo.State.CONNECTED  ) {
         			bret = false;
        		}else {
        			bret = true;
        	    	toastshow(getText(R.string.chmsg_str4).toString());
        		}    			
    		}
    			
    		
    	} catch(Exception e) {
    		// Any exception while checking counts as online, so the request is still attempted.
    		bret = false;
    	}
    	return bret;
    	
    }
    
    /**
     * Returns 1 or 2 when n1 contains one of the listed codes, and 0 otherwise. The indi loaders
     * use 1 to show only the first 8 sessions and 2 to start at session 8.
     */
    public int gethonamdchk(String n1) {
    	int dret = 0;
    	if(n1.indexOf("2015-1-R80-3-01-140794")!=-1)  dret = 1;
    	if(n1.indexOf("2015-1-R80-3-02-140794")!=-1)  dret = 1;
    	if(n1.indexOf("2015-1-R80-3-01-140785")!=-1)  dret = 1;
    	if(n1.indexOf("2015-1-R80-3-02-140785")!=-1)  dret = 1;
    	if(n1.indexOf("2015-1-R80-3-01-140784")!=-1)  dret = 1;
    	if(n1.indexOf("2015-1-R80-3-02-140784")!=-1)  dret = 1;
    	if(n1.indexOf("2015-1-R80-3-01-140820")!=-1)  dret = 1;
    	if(n1.indexOf("2015-1-R80-3-02-140820")!=-1)  dret = 1;
    	if(n1.indexOf("2015-1-R80-3-01-140790")!=-1)  dret = 1;
    	if(n1.indexOf("2015-1-R80-3-02-140790")!=-1)  dret = 1;
    	if(n1.indexOf("2015-1-R80-4-01-140919")!=-1)  dret = 2;
    	if(n1.indexOf("2015-1-R80-4-02-140919")!=-1)  dret = 2;
    	if(n1.indexOf("2015-1-R80-4-01-141066")!=-1)  dret = 2;
    	if(n1.indexOf("2015-1-R80-4-02-141066")!=-1)  dret = 2;
    	if(n1.indexOf("2015-1-R80-4-01-140826")!=-1)  dret = 2;
    	if(n1.indexOf("2015-1-R80-4-02-140826")!=-1)  dret = 2;
    	if(n1.indexOf("2015-1-R80-4-01-141069")!=-1)  dret = 2;
    	if(n1.indexOf("2015-1-R80-4-02-141069")!=-1)  dret = 2;
    	return dret;
    }
    
    /**
     * Counts the checked children. A positive count shows the bulk bar and writes 'N건 ' to sutext;
     * zero hides the bar.
     */
    void chkbline() {
    	int itao = 0;
    	for(int i=0;i<checkchildpv.length;i++) {
    		if(checkchildpv[i]) {
    			itao++;
    		}
    	}
		Log.e("shin", Integer.toString(itao));

		if(itao>0) {
    		allline.setVisibility(View.VISIBLE);
    	}else {	
    		allline.setVisibility(View.GONE);
    	}
    	sutext.setText(Integer.toString(itao)+"건 ");
    	
    }
    
    public int editchk(String n1) {
    	int dret = 1;

    	return dret;
    }

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		return false;
	}


    


    // Adapter for the attendance detail list: one group row per person

    public class MyExpandableListAdapter extends BaseExpandableListAdapter {

		Context ctx;

		/**
		 * Keeps the context it was created with; all row data comes from the activity's static
		 * lists.
		 */
		public MyExpandableListAdapter(Context context) {
			ctx = context;
		}

		/**
		 * The library passes the group position first and the child position second, so cPos is
		 * the group and pPos the child. For example, with 4 groups, group 1 and child 2 read
		 * m_ordersc[1 + 4*2] = m_ordersc[9].
		 */
		@Override
		public Object getChild(int cPos, int pPos) {
			return m_ordersc.get(cPos + m_orders.size() * pPos);
		}

		/**
		 * Every group has the same number of children, equal to the block count: 12 child rows
		 * over 4 groups give 3 per group. This relies on every block having the same length.
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			return m_ordersc.size() / m_orders.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return m_orders.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return m_orders.size();
		}



	/**
	 * Group row: number, name with extra info, department and counts, the status button and edit
	 * buttons, and the group checkbox.
	 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
	    View v = convertView;
	    
	    // The layout is chosen only when a new view is inflated: sangseitem3 in text mode,
	    // sangseitem in image mode for indi and indistu, and sangseitemimage3 otherwise. Recycled
	    // views keep the layout they were inflated with.
	    if (v == null) {
		LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(Xidstory_main.viewgubun.equals("text")){
		v = vi.inflate(R.layout.sangseitem3, null);
		}
		
		else {
		    if(gubun.equals("indi")||gubun.equals("indistu")){
			v = vi.inflate(R.layout.sangseitem, null);
		    }
		    else{
		v = vi.inflate(R.layout.sangseitemimage3, null);
		    }
		

		}
	    }
	    final Feed_Sangse o = m_orders.get(groupPosition);
	    if (o != null) {

		
		TextView tt = (TextView) v.findViewById(R.id.suntext);
		TextView tt3 = (TextView) v.findViewById(R.id.nametext);
		TextView tt4 = (TextView) v.findViewById(R.id.statetext);
		final Button tt2 = (Button) v.findViewById(R.id.statusbtn);
		final LinearLayout editline=(LinearLayout)v.findViewById(R.id.editline);
		
		
		final Button btna=(Button)v.findViewById(R.id.statusbtna);
		final Button btnb=(Button)v.findViewById(R.id.statusbtnb);
		final Button btnc=(Button)v.findViewById(R.id.statusbtnc);
		final Button btnd=(Button)v.findViewById(R.id.statusbtnd);
		final CheckBox secheck=(CheckBox)v.findViewById(R.id.secheck1);

		final String hhrno=o.gethrno();
		o.gethid();
		
		// The checkbox and buttons in the row are made non-focusable so taps on the row still
		// reach the list's group click handling.
		secheck.setFocusable(false);
		if(secheck!=null){
		    // The checkbox is hidden for students and for groups whose session fails maineditchk.
		    if(Xidstory_main.studentgubun==1){
			secheck.setVisibility(View.GONE);
		    }

		    else if(Xidstory_main.maineditchk(hhrno)==0){
			secheck.setVisibility(View.GONE);
		    }
		    
		    	// The checked state comes from checkpv, and the listener is rebound on each bind
		    	// because views are recycled across positions.
		    	secheck.setChecked(checkpv[groupPosition]);
		    	

				secheck.setOnClickListener(new View.OnClickListener() {
	        			  public void onClick(View view) {

	        			      // Acts only when the session passes maineditchk. Checking the group
	        			      // checks each of its children except kinds 21, 22, 23, 24 and 92;
	        			      // unchecking clears all of them.
	        			      if(Xidstory_main.maineditchk(hhrno)==1){
			        				boolean ss=secheck.isChecked();
			        				if(ss==true){
			        					checkpv[groupPosition]=true;
			        					// child rows of this group sit at groupPosition + m_orders.size() * n
			        					for(int cni=0;cni<(m_ordersc.size())/m_orders.size(); cni++){
			        				    final Feed_Sangse oc = m_ordersc.get(groupPosition+(m_orders.size())*cni);
			        				    String hhstatussc=oc.gethstatus();
			        					if((!hhstatussc.equals("21"))&&(!hhstatussc.equals("22"))&&(!hhstatussc.equals("23"))&&(!hhstatussc.equals("24"))&&(!hhstatussc.equals("92"))){
			        						checkchildpv[groupPosition+(m_orders.size())*cni]=true;
			        					}
			        					
			        				    
			        				}
			        				m_adapter_sangse.notifyDataSetChanged();
			        				}
			        				
			        				else{
			        					checkpv[groupPosition]=false;
			        					for(int cni=0;cni<(m_ordersc.size())/m_orders.size(); cni++){
			        					    checkchildpv[groupPosition+(m_orders.size())*cni]=false;
			        					    
			        					}
			        					m_adapter_sangse.notifyDataSetChanged();
			        				}
			        				chkbline();
	        			      }  
	        			  }  
	        	});
		}

		
		// The row edit buttons change this student in every session through sendmchk (12 here,
		// then 13, 14 and 11 below). They close the edit line at once, before the reply arrives.
		btna.setOnClickListener(new View.OnClickListener() {
			 
			  public void onClick(View view) {  
				  sendmchk(sclasslist,o.gethid(),"12");
				  editline.setVisibility(View.GONE);
		    		 tt2.setVisibility(View.VISIBLE);
		    		 secheck.setVisibility(View.VISIBLE);
		    	
			  }  
	}); 
		
		btnb.setOnClickListener(new View.OnClickListener() {  
			  public void onClick(View view) {  
				  sendmchk(sclasslist,o.gethid(),"13");
				  editline.setVisibility(View.GONE);
		    		 tt2.setVisibility(View.VISIBLE);
		    		 secheck.setVisibility(View.VISIBLE);
		    
			  }  
	}); 
		
		
		btnc.setOnClickListener(new View.OnClickListener() {  
			  public void onClick(View view) {  
				  sendmchk(sclasslist,o.gethid(),"14");
				  editline.setVisibility(View.GONE);
		    		 tt2.setVisibility(View.VISIBLE);
		    		 secheck.setVisibility(View.VISIBLE);
		    		 
			  }  
	}); 
		
		
		btnd.setOnClickListener(new View.OnClickListener() {  
			  public void onClick(View view) {  
				  sendmchk(sclasslist,o.gethid(),"11");
				  editline.setVisibility(View.GONE);
		    		 tt2.setVisibility(View.VISIBLE);
		    		 secheck.setVisibility(View.VISIBLE);
		    
			  }  
	}); 
		
		
		final LinearLayout tt4l=(LinearLayout)v.findViewById(R.id.sayuline);

		final ImageView tt5 = (ImageView) v.findViewById(R.id.asimage);
		// In image mode outside the indi views, shows a profile photo loaded from imageurl plus
		// the row's id; errors are ignored.
		if(Xidstory_main.viewgubun.equals("image")&&(!gubun.equals("indi"))&&(!gubun.equals("indistu"))){
		try{
			final ImageView tt6 = (ImageView) v.findViewById(R.id.profileimage);
		    String imageid= getResources().getString(R.string.imageurl)+o.gethid();
		    
		    
		    if(tt6!=null){
		    	Picasso.with(sangsenew.this).load(imageid).into(tt6);

		    }
		}
		catch(Exception e1){}
		}
		  
		
		// editchk '1' swaps the status button and checkbox for the edit line.
		if(o.geteditchk().equals("1")){

	
			tt2.setVisibility(View.GONE);
			secheck.setVisibility(View.GONE);
		    editline.setVisibility(View.VISIBLE);
		}
		else{

			tt2.setVisibility(View.VISIBLE);
			if(Xidstory_main.studentgubun!=1&&Xidstory_main.maineditchk(hhrno)!=0){
				secheck.setVisibility(View.VISIBLE);
			}
			editline.setVisibility(View.GONE);
			
		}
		
		btna.setFocusable(false);
		btnb.setFocusable(false);
		btnc.setFocusable(false);
		btnd.setFocusable(false);
		tt2.setFocusable(false);
		
	
		
	    if (tt != null) {
		  // The row number is 1-based.
		  int cd=groupPosition+1;
		    tt.setText(Integer.toString(cd));

		  
	    }
		if (tt3 != null) {
		String ff=o.gethname();
		
		tt3.setText(ff);

		    // Outside the indi views, extra info that is present and not 'null' is appended in
		    // red. The span starts at 1 so the leading space stays uncoloured.
		    if((o.getetcinfo()!=null)&&(!o.getetcinfo().equals(""))&&(!o.getetcinfo().equals("null"))&&(!gubun.equals("indi"))&&(!gubun.equals("indistu"))){
		    String fte=" "+o.getetcinfo();
		    SpannableStringBuilder text = new SpannableStringBuilder(fte);  
		    ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#ff0000"));  
		 
		    text.setSpan(fcs, 1, fte.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		    tt3.append(text);  
		    }
		    
		    // Department and grade go on a new grey line unless the department is empty or a
		    // single space, or the grade is a single space, as in the indi rows.
		    if((!o.getdept().equals(""))&&(!o.getdept().equals(" "))&&(!o.getgrade().equals(" "))){
			    String fte="\n"+o.getdept()+"  "+o.getgrade();
			    SpannableStringBuilder text = new SpannableStringBuilder(fte);  
			    ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#878787"));  
			 
			    text.setSpan(fcs, 1, fte.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
			    tt3.append(text);  
			    }
		    
		    	int gt=0;
		    	int jgt=0;
		    	int gugt=0;
		    	// Counts this group's children by kind into absent (gt), late (jgt) and present
		    	// (gugt); the else-if chain counts each child once. Children with kinds 11, 3 and
		    	// 92 give absent 1, late 1 and present 1.
		    	for(int cni=0;cni<(m_ordersc.size())/m_orders.size(); cni++){
		    	    final Feed_Sangse oc = m_ordersc.get(groupPosition+(m_orders.size())*cni);

			    	   if((oc.gethstatus().equals("0"))||(oc.gethstatus().equals("1"))||(oc.gethstatus().equals("11"))||(oc.gethstatus().equals("21"))){
			    		    gt++;
			    	   }
			    	   else if((oc.gethstatus().equals("3"))||(oc.gethstatus().equals("13"))||(oc.gethstatus().equals("23"))||(oc.gethstatus().equals("4"))||(oc.gethstatus().equals("14"))||(oc.gethstatus().equals("24"))){
			    		   jgt++; 
			    	   }
			    	   else if((oc.gethstatus().equals("2"))||(oc.gethstatus().equals("12"))||(oc.gethstatus().equals("22")||(oc.gethstatus().equals("92")))){
			    		   gugt++; 
			    	   }
			    	}

			    SpannableStringBuilder text0=null;
				  SpannableStringBuilder text1=null;
				  SpannableStringBuilder text2=null;
				  
				  

						 // Each span starts at index 1, so the leading newline or space keeps the
						 // default colour.
						 String atext="\n출석:"+Integer.toString(gugt);
						  String ctext="  지각:"+Integer.toString(jgt);
						  String dtext="  결석:"+Integer.toString(gt);
						  	text0 = new SpannableStringBuilder(atext);  
						    ForegroundColorSpan fcs0 = new ForegroundColorSpan(Color.parseColor("#93c214"));  
						    text0.setSpan(fcs0, 1, atext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
						    
						    
						    text1 = new SpannableStringBuilder(ctext);  
						    ForegroundColorSpan fcs1 = new ForegroundColorSpan(Color.parseColor("#000000"));  
						    text1.setSpan(fcs1, 1, (ctext.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
						    
						    text2 = new SpannableStringBuilder(dtext);  
						    ForegroundColorSpan fcs2 = new ForegroundColorSpan(Color.parseColor("#F19A17"));  
						    text2.setSpan(fcs2, 1, dtext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
						           
						    
						    tt3.append(text0);  
						    tt3.append(text1); 
						    tt3.append(text2);

		    
		}

	
		
		if (tt4 != null) {
		if((o.gethsayu().equals("0")||o.gethsayu().equals("1")||o.gethsayu().equals("")||o.gethsayu().equals("null")||o.gethsayu().equals(""))){
		    tt4l.setVisibility(View.GONE);
		}
		else{
		    tt4l.setVisibility(View.VISIBLE);
		}
		tt4l.setVisibility(View.GONE);
		    tt4.setText(getText(R.string.sangse_string6).toString()+" : "+o.gethsayu());
		}

		
		// Kind 2 selects the auto-save icon and kind 12 the passive-save icon; other kinds hide
		// the icon.
		Bitmap resultaaa = BitmapFactory.decodeResource(getResources(),  
				R.drawable.auto_save_icon); 
		Bitmap resultccc = BitmapFactory.decodeResource(getResources(),  
				R.drawable.passive_save_icon);
		
		if(o.gethstatus().equals("2")){
			tt5.setVisibility(View.VISIBLE);
			tt5.setImageBitmap(resultaaa);
		}
		else if(o.gethstatus().equals("12")){
			tt5.setVisibility(View.VISIBLE);
			tt5.setImageBitmap(resultccc);
		}
		else{
			tt5.setVisibility(View.GONE);
		}

		if (tt2 != null) {
		    tt5.setVisibility(View.GONE);
		    tt2.setVisibility(View.GONE);
		    if(Xidstory_main.studentgubun==1){
			tt2.setEnabled(false);
		    }
		    else{
			tt2.setEnabled(true);


				
		    }
		    
		  // For studentgubun 0 or 2, a tap opens the edit line when maineditchk allows it, saving
		  // the scroll position first. Otherwise a toast says changes are not allowed at this
		  // time.
		  if((Xidstory_main.studentgubun==0)||(Xidstory_main.studentgubun==2)){
	 			tt2.setOnClickListener(new View.OnClickListener() {
					  public void onClick(View view) {
						    	if(Xidstory_main.maineditchk(hhrno)==0){
						    		toastshow("출결정보를 변경할수 있는 시간이 아닙니다.");
						    	}
						    	else{
						    		listpos=mylistview.getFirstVisiblePosition();
						    		editline.setVisibility(View.VISIBLE);
						    		o.seteditchk("1");
						    		secheck.setVisibility(View.GONE);
						    		tt2.setVisibility(View.GONE);
						    	}
					  }
			});	 		    	
	 		}
		        
		 // Button label and style by kind: NONE gets sub3_string21, and 0, 1, 11, 21 get
		 // sub3_string19, both white on imagebtn15. 3, 13, 23 get sub3_string18; 4, 14, 24 get
		 // sub3_string22; 92 gets a fixed label on imagebtng15; any other kind gets sub3_string17.
		 if((o.gethstatus().equals("NONE"))||(o.gethstatus().equals("0"))||(o.gethstatus().equals("1"))||(o.gethstatus().equals("11"))||(o.gethstatus().equals("21"))){
	
			    tt2.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn15));
			    tt2.setTextColor(Color.parseColor("#ffffff"));
			    tt2.setEnabled(true);

			    if(o.gethstatus().equals("NONE"))tt2.setText(getText(R.string.sub3_string21).toString());
			    else tt2.setText(getText(R.string.sub3_string19).toString());
				    
		    }
		 
		else if((o.gethstatus().equals("3"))||(o.gethstatus().equals("13"))||(o.gethstatus().equals("23"))){
		            tt2.setEnabled(true);
		            tt2.setTextColor(Color.parseColor("#33a2c5"));
		            tt2.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
			    tt2.setText(getText(R.string.sub3_string18).toString());
		}
		else if((o.gethstatus().equals("4"))||(o.gethstatus().equals("14"))||(o.gethstatus().equals("24"))){
	            tt2.setEnabled(true);
	            tt2.setTextColor(Color.parseColor("#33a2c5"));
	            tt2.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
		tt2.setText(getText(R.string.sub3_string22).toString());
		}
		else if((o.gethstatus().equals("92"))){
	        tt2.setEnabled(true);
	        tt2.setTextColor(Color.parseColor("#ffffff"));
	        tt2.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtng15));
	    tt2.setText("출석(공결)");
	}
		    else{
			tt2.setEnabled(true);
			tt2.setTextColor(Color.parseColor("#33a2c5"));
			tt2.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
			tt2.setText(getText(R.string.sub3_string17).toString());
			
		    
		    }
		    
		}
		


		
	    }

	    return v;
	}

     

		/**
		 * Child row: one per session of the group, showing the time range, memo and status button,
		 * with edit buttons that change only this row through sendmchkold.
		 */
		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View v = convertView;

			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.sangseitemc3, null);
			}

			// 자식 항목은 그룹 수 간격으로 m_ordersc 에 저장됨
			final Feed_Sangse p_child = m_ordersc.get(groupPosition + m_orders.size()* childPosition);

			if (p_child != null) {

				TextView tt3 = (TextView) v.findViewById(R.id.suntext);
				TextView tt4 = (TextView) v.findViewById(R.id.nametext);
				TextView tt5 = (TextView) v.findViewById(R.id.statetext);
				final Button statusbtn = (Button) v.findViewById(R.id.statusbtn);
				final LinearLayout editlinec = (LinearLayout) v.findViewById(R.id.editline);
				final Button btnA = (Button) v.findViewById(R.id.statusbtna);
				final Button btnB = (Button) v.findViewById(R.id.statusbtnb);
				final Button btnC = (Button) v.findViewById(R.id.statusbtnc);
				final Button btnD = (Button) v.findViewById(R.id.statusbtnd);
				final LinearLayout sayuLine = (LinearLayout) v.findViewById(R.id.sayuline);
				final ImageView asimageView = (ImageView) v.findViewById(R.id.asimage);

				final CheckBox secheck1 = (CheckBox) v.findViewById(R.id.secheck1);

				statusbtn.setFocusable(false);
				secheck1.setFocusable(false);
				btnA.setFocusable(false);
				btnB.setFocusable(false);
				btnC.setFocusable(false);
				btnD.setFocusable(false);

				final String hhrno = p_child.gethrno();
				p_child.gethid();

				if (secheck1 != null) {
					// The checked state comes from the flat index shared with m_ordersc.
					secheck1.setChecked(checkchildpv[groupPosition + m_orders.size()*childPosition]);
					secheck1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (secheck1.isChecked()) {
								checkchildpv[groupPosition + m_orders.size()*childPosition] = true;
							} else {
								checkchildpv[groupPosition + m_orders.size()*childPosition] = false;
							}
							// 그룹의 모든 자식이 체크되었으면 그룹도 체크
							int checktf = 0;
							// Example with 3 children per group: checking the last unchecked child
							// makes checktf 3 and checks the group, while unchecking any child
							// clears the group.
							for(int i=0;i<(m_ordersc.size()/m_orders.size());i++) {
								if (checkchildpv[groupPosition + m_orders.size()*i]){
									checktf ++;
								}
							}

							if(checktf == m_ordersc.size()/m_orders.size()) {
								checkpv[groupPosition] = true;
							}else{
								checkpv[groupPosition] = false;
							}
							m_adapter_sangse.notifyDataSetChanged();
							chkbline();
						}
					});
				}

				// Students see the row id, which in their view holds the formatted date; staff see
				// nothing here.
				if (tt3 != null) {
					if (Xidstory_main.studentgubun == 1)
						tt3.setText(p_child.gethid());
					else
						tt3.setText("");
				}
				// Only listshowindi_stu fills the times; other loaders pass empty strings, so the
				// text reads '~'.
				if (tt4 != null)
					tt4.setText(p_child.getstime() + "~" + p_child.getetime());

				// 사유 표시 부분
				if(tt5!=null){
					// The memo line shows unless the memo is '0', '1', empty or 'null'.
					if(p_child.gethsayu().equals("0") || p_child.gethsayu().equals("") ||
							p_child.gethsayu().equals("1") || p_child.gethsayu().equals("null")
							|| p_child.gethsayu().equals(""))
						sayuLine.setVisibility(View.GONE);
					else
						sayuLine.setVisibility(View.VISIBLE);
					tt5.setText(getText(R.string.sangse_string6).toString()+" : "+p_child.gethsayu());
				}

				if(p_child.geteditchk().equals("1")) {
					statusbtn.setVisibility(View.GONE);
					secheck1.setVisibility(View.GONE);
					editlinec.setVisibility(View.VISIBLE);
				} else {
					statusbtn.setVisibility(View.VISIBLE);
					// Outside edit mode, the checkbox follows maineditchk for the row's session.
					if (Xidstory_main.maineditchk(hhrno) == 1) {
						secheck1.setVisibility(View.VISIBLE);
					} else {
						secheck1.setVisibility(View.GONE);
					}
					editlinec.setVisibility(View.GONE);
				}


				btnA.setOnClickListener(new OnClickListener(){
					public void onClick(View v) {
						// The flat index identifies the row in m_ordersc for the in-place update
						// after the reply.
						sendmchkold(groupPosition + m_orders.size()*childPosition,p_child.gethrno(), p_child.gethid(),"12");
						editlinec.setVisibility(View.GONE);
						statusbtn.setVisibility(View.VISIBLE);
					}
				});
				btnB.setOnClickListener(new OnClickListener(){
					public void onClick(View v) {
						sendmchkold(groupPosition + m_orders.size()*childPosition,p_child.gethrno(), p_child.gethid(),"13");
						editlinec.setVisibility(View.GONE);
						statusbtn.setVisibility(View.VISIBLE);
					}
				});
				btnC.setOnClickListener(new OnClickListener(){
					public void onClick(View v) {
						sendmchkold(groupPosition + m_orders.size()*childPosition,p_child.gethrno(), p_child.gethid(),"14");
						editlinec.setVisibility(View.GONE);
						statusbtn.setVisibility(View.VISIBLE);
					}
				});
				btnD.setOnClickListener(new OnClickListener(){
					public void onClick(View v) {
						sendmchkold(groupPosition + m_orders.size()*childPosition,p_child.gethrno(), p_child.gethid(),"11");
						editlinec.setVisibility(View.GONE);
						statusbtn.setVisibility(View.VISIBLE);
					}
				});

				// Students never see the checkbox, whatever the branches above decided.
				if(Xidstory_main.studentgubun == 1) {
					secheck1.setVisibility(View.GONE);
				}

				// auto save & passive save icon
				Bitmap auto_save_icon = BitmapFactory.decodeResource(getResources(), R.drawable.auto_save_icon);
				Bitmap passive_save_icon = BitmapFactory.decodeResource(getResources(), R.drawable.passive_save_icon);

				// Kind 2 shows the auto-save icon, kind 12 the passive-save icon, and other kinds
				// show none.
				if (p_child.gethstatus().equals("2")) {
					asimageView.setVisibility(View.VISIBLE);
					asimageView.setImageBitmap(auto_save_icon);
				} else {
					if (p_child.gethstatus().equals("12")) {
						asimageView.setVisibility(View.VISIBLE);	
						asimageView.setImageBitmap(passive_save_icon);
					} else {
						asimageView.setVisibility(View.GONE);	
					}
				}


				if (statusbtn != null) {
					// 로그인한 계정이 학생일 경우에만 button disable
					// 보호자가 특정지점을 눌렀을 때 수정 가능 시간 체크
					if (Xidstory_main.studentgubun == 1)
						statusbtn.setEnabled(false);
					else
						statusbtn.setEnabled(true);

					// Same tap rule as group rows: the edit line opens only when maineditchk
					// allows it.
					if (Xidstory_main.studentgubun == 0 || Xidstory_main.studentgubun == 2) {
						statusbtn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if(Xidstory_main.maineditchk(hhrno) == 0) {
									toastshow("출결정보를 변경할수 있는 시간이 아닙니다.");
								}else{    
									listpos = mylistview.getFirstVisiblePosition();
									editlinec.setVisibility(View.VISIBLE);
									p_child.seteditchk("1");
									statusbtn.setVisibility(View.GONE);
									secheck1.setVisibility(View.GONE);
								}

							}
						});
					}

					// Same label and style mapping as group rows.
					if (p_child.gethstatus().equals("NONE") || p_child.gethstatus().equals("0") || p_child.gethstatus().equals("1") || p_child.gethstatus().equals("11") || p_child.gethstatus().equals("21")) {
						statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn15));
						statusbtn.setTextColor(Color.parseColor("#ffffff"));

						statusbtn.setEnabled(true);

						if (p_child.gethstatus().equals("NONE"))
							statusbtn.setText(getText(R.string.sub3_string21).toString());
						else
							statusbtn.setText(getText(R.string.sub3_string19).toString());

					} else {
						if (p_child.gethstatus().equals("3") || p_child.gethstatus().equals("13") || p_child.gethstatus().equals("23")) {
							statusbtn.setEnabled(true);
							statusbtn.setTextColor(Color.parseColor("#33a2c5"));

							statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
							statusbtn.setText(getText(R.string.sub3_string18).toString());
						}
						else {
							if (p_child.gethstatus().equals("4") || p_child.gethstatus().equals("14") || p_child.gethstatus().equals("24")) {
								statusbtn.setEnabled(true);
								statusbtn.setTextColor(Color.parseColor("#33a2c5"));

								statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
								statusbtn.setText(getText(R.string.sub3_string22).toString());
							}
							else {	//사용자 임의 버튼
								if (p_child.gethstatus().equals("92")) {
									statusbtn.setEnabled(true);
									statusbtn.setTextColor(Color.parseColor("#ffffff"));

									statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtng15));
									statusbtn.setText("출석(공결)");
								}
								else {
									statusbtn.setEnabled(true);
									statusbtn.setTextColor(Color.parseColor("#33a2c5"));

									statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
									statusbtn.setText(getText(R.string.sub3_string17).toString());
								}
							}
						}
					}
				}
			}
			return v;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are the positions themselves.
			return childPosition;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			return true;
		}
    }










	// 출결상태 조회하기 위한 정보 저장할 Feed Class
	class Feed_Sangse {
		/**
		 * Session number, sent as sugang_week_info_num or drno in status requests.
		 */
		private String hrno;
		/**
		 * The student id in staff lists, the person uid in listshowindi, and the formatted date in
		 * listshowindi_stu.
		 */
		private String hid;
		/**
		 * Display label: 'name (id)' in student lists, and the order with its date in the indi
		 * views.
		 */
		private String hname;
		/**
		 * Attend kind code; suchkstr and the adapter group it into present, late and absent.
		 */
		private String hstatus;
		/**
		 * Attendance memo, with apostrophes replaced by backticks.
		 */
		private String hsayu;
		private String dept;
		private String grade;
		private String etcinfo;
		/**
		 * '1' while the row shows its edit buttons and '0' otherwise; every loader starts rows at
		 * '0'.
		 */
		private String editchkc;
		/**
		 * Start and end times as HH:MM, filled only in the student view.
		 */
		private String stime;
		private String etime;

		/**
		 * Stores the values as given; every caller in this class passes '0' for editchkc.
		 */
		public Feed_Sangse(String hrno, String hid, String hname, String hstatus, String hsayu, String dept, String grade, String etcinfo, String editchkc, String stime, String etime) {
			this.hrno = hrno;
			this.hid = hid;
			this.hname = hname;
			this.hstatus = hstatus;
			this.hsayu = hsayu;
			this.dept = dept;
			this.grade = grade;
			this.etcinfo = etcinfo;
			this.editchkc = editchkc;
			this.stime = stime;
			this.etime = etime;
		}

		public String gethrno() {
			return hrno;
		}

		public String gethid() {
			return hid;
		}

		public String gethname() {
			return hname;
		}

		public String gethstatus() {
			return hstatus;
		}

		public String gethsayu() {
			return hsayu;
		}

		public String getdept() {
			return dept;
		}

		public String getgrade() {
			return grade;
		}

		public String getetcinfo() {
			return etcinfo;
		}

		public String geteditchk() {
			return editchkc;
		}

		public String getstime() {
			return stime;
		}
		public String getetime() {
			return etime;
		}

		public void sethrno(String shrno) {
			hrno = shrno;
		}

		public void sethid(String shid) {
			hid = shid;
		}
		public void sethname(String shname) {
			hname = shname;
		}
		public void sethstatus(String shstatus) {
			hstatus = shstatus;
		}
		public void sethsayu(String shsayu) {
			hsayu = shsayu;
		}
		public void setdept(String sdept) {
			dept = sdept;
		}
		public void setgrade(String sgrade) {
			grade = sgrade;
		}
		public void setetcinfo(String setcinfo) {
			etcinfo = setcinfo;
		}
		public void seteditchk(String seditchkc) {
			editchkc = seditchkc;
		}
		public void setstime(String sstime) {
			stime = sstime;
		}
		public void setetime(String setime) {
			etime = setime;
		}
	}
}
