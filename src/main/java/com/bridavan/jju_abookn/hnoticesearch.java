/*
 * Shows an expandable list of groups, each with member entries, and returns the members the user
 * ticks to the calling activity. On every resume it copies the stored login row into
 * Xidstory_main. It then fills shared static tables either from a local SQLite table or from an
 * encrypted HTTP request, depending on Xidstory_main.studentgubun. group, child, chkcode,
 * workgitel and workgigbn are parallel tables indexed [group][entry], where entry 0 is a fixed
 * select-all row and entries 1..n are members; checkpv holds tick state for the same indexes.
 * MyExpandableListAdapter reads these tables directly, so every loader swaps them, rebinds the
 * adapter and resets checkpv and groupStatus together.
 */
package com.bridavan.jju_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class hnoticesearch extends Activity {
	/**
	 * These fields are static, so their values are shared by every instance of this activity and
	 * outlive any one instance; m_orders2 is only created empty in onCreate.
	 */
	static ArrayList<Sitem> m_orders2;
	static subitemAdapter m_adapter2;
	/**
	 * Tick state per [group][entry]; loaders allocate 1000 columns per group whatever the member
	 * count, so entry indexes must stay below 1000. It stays null until the first load completes,
	 * and the OK handler checks for that.
	 */
	static boolean[][] checkpv;
	static Button loinbutton;
	Intent intent;
	static Button okbutton;
	static int adchk;
	kisa shinc;
	static String wcfnum;
	static String wgubun;
	static String wglnum;
	static String u11;
	/**
	 * Scratch arrays for the group row being built; loaders assign fresh arrays for each group, so
	 * rows never share storage.
	 */
	static String[] workname;
	static String[] workcode;
	static String[] worktel;
	static String[] workgbn;
	/**
	 * After a load this refers to the same array as workgicode, holding each entry's code by
	 * [group][entry].
	 */
	static String[][] chkcode;
	/**
	 * Group labels and codes (one per group) and per-group entry tables for label, code, phone
	 * value and type; the type "SMS" hides an entry's checkbox and keeps it out of the result.
	 */
	static String[] workgitname;
	static String[] workgitcode;
	static String[][] workginame;
	static String[][] workgicode;
	static String[][] workgitel;
	static String[][] workgigbn;
	ProgressDialog dlgProgress;
	
	/**
	 * Initial contents, replaced by whichever loader runs before the adapter is attached to the
	 * list.
	 */
	public static String[] group = { "book", "apple", "card" };
	public static String[][] child = {{"a", "b", "c"}, {"a2", "b2", "c2"}, {"a3", "b3", "c3"}};
	private List<GroupEntity> mGroupCollection;
	static TextView maintext;
	static ExpandableListView mylistview1;
	static MyExpandableListAdapter m_adapter1;
	/**
	 * Expanded state per group (1 expanded, 0 collapsed), written by the listeners in setListEvent
	 * and read by getGroupView; it must have at least group.length entries.
	 */
	private int[] groupStatus;

	/**
	 * One Toast shared by all instances, so a new message replaces the text of the current toast
	 * instead of queueing another.
	 */
	static Toast t = null;
	
	SQLiteDatabase db;
	Bundle extra;
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	final int DEFAULT_PROGRESS_BAR = 1;
	
	/**
	 * Registered on the list but its body is empty; ticking is done through each child's checkbox
	 * listener in getChildView.
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id){
		}
	};
	
	/**
	 * Creates the shared Toast on first use with this activity as context, then only updates its
	 * text and shows it again.
	 */
	public void toastshow(String msg)
	{
		if(t == null)
		{
			t = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		}
		else
		{
			t.setText(msg);
		}
		
		t.show(); 
	}
	
	/**
	 * Binds views and the two buttons; the list itself is filled later in onResume, so it is
	 * reloaded whenever the screen returns to the foreground.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.worksearch);
		
        // On API 29 and up, pads the root view by the system bar insets; toPlatformInsets yields
        // android.graphics.Insets, which exists only from that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            View rootView = findViewById(R.id.main);
            ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, windowInsets) -> {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
                v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsets;
            });
        }
		
		mylistview1 = (ExpandableListView)findViewById(R.id.mlist);
		loinbutton = (Button)findViewById(R.id.backbutton);
		okbutton = (Button)findViewById(R.id.homebutton);
		maintext = (TextView)findViewById(R.id.maintext);
		shinc=new kisa();
		u11="1";
		
		loinbutton.setOnClickListener(new View.OnClickListener() 
		{  
			public void onClick(View v) 
			{
				// Closes without calling setResult, so the caller receives RESULT_CANCELED.
				finish();
			}
		});
		mylistview1.setOnItemClickListener(mItemClickListener);
		extra = new Bundle();
		intent= new Intent();
		m_orders2 = new ArrayList<Sitem>(1);
		okbutton.setOnClickListener(new View.OnClickListener() 
		{  	
			public void onClick(View v) 
			{
				int i1,i2;
				ArrayList<String> wlist=new ArrayList<String>();
				ArrayList<String> icode=new ArrayList<String>();
				ArrayList<String> tels=new ArrayList<String>();
				ArrayList<String> codes=new ArrayList<String>();
				int icnt = 0;
				
				// Entry 0 is skipped, so the select-all row itself is never returned, only the
				// members it ticked. Example: group 0 is [all, A, B] with A ticked and type "", so
				// only A's label, code, phone and type are added and icnt ends at 1.
				for(i1=0;checkpv!=null&&i1<group.length;i1++)
				{
					for(i2=1;i2<child[i1].length;i2++)
					{
						if(checkpv[i1][i2])
						{
							// Entries typed "SMS" are left out even if their tick is set.
							if(!workgigbn[i1][i2].equals("SMS"))
							{
								wlist.add(child[i1][i2]);
								icode.add(chkcode[i1][i2]);
								tels.add(workgitel[i1][i2]);
								codes.add(workgigbn[i1][i2]);
								icnt=icnt+1;
							}
						}
					}
				}
				// Also reached before the first load, when checkpv is still null.
				if(icnt==0)
				{
					toastshow(getText(R.string.all_message11).toString());
				}
				else
				{
					// Reuses the launching Intent as the result, so the caller gets its own extras
					// back together with these four.
					Intent intent = getIntent();
					// All four arrays have length icnt and the same order, so index k in each
					// describes the same member.
					intent.putExtra("suser_id", icode.toArray(new String[icnt]));
					intent.putExtra("suser_name", wlist.toArray(new String[icnt]));
					intent.putExtra("tel_no", tels.toArray(new String[icnt]));
					intent.putExtra("gubun", codes.toArray(new String[icnt]));
					setResult(RESULT_OK,intent); 
					finish();
				}
			}
		});
		adchk = 0;	
	}
	
	@SuppressWarnings("deprecation")
	public void onResume() {
		super.onResume();
  		SQLiteDatabase db=openOrCreateDatabase("xid_menu",MODE_PRIVATE, null);
  		Cursor cursor=db.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun from xid_log2", null);
  		// Only the first row of xid_log2 is read; with no rows the Xidstory_main values keep what
  		// they had.
  		cursor.moveToFirst();
  		if(cursor.getCount()>0)
  		{
  			Xidstory_main.xidid=cursor.getString(0);
  			Xidstory_main.xidpass=cursor.getString(1);
  			Xidstory_main.xidname=cursor.getString(2);
  			Xidstory_main.did=cursor.getString(3);
  		}
  		cursor.close();
  		db.close();
		// A fresh adapter is built here but attached only after a loader has swapped in the new
		// tables.
		m_adapter1 = new MyExpandableListAdapter(this);
		maintext.setText(getText(R.string.nwrite_string8).toString());
		// studentgubun 0 or 2 loads from the server; any other value uses the local subject table.
		if (Xidstory_main.studentgubun == 0 || Xidstory_main.studentgubun == 2)
		{
     		deptgetps();
		}
		else
		{
			deptgetstudent();
		}
	}
	
	/**
	 * Builds the tables synchronously from roll_book_subject and always returns 1. "group by
	 * sname" gives one row per subject name, and each row becomes a group holding the select-all
	 * entry plus exactly one member.
	 */
	public int deptgetstudent()
	{
		SQLiteDatabase db=openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		Cursor recanw=db.rawQuery("select scode,sname,spid,spname from roll_book_subject  group by sname ", null);
		recanw.moveToFirst();
		int icnt = recanw.getCount();
		workgitname = new String[icnt];	
		workgitcode = new String[icnt];	
		// The inner length-1 arrays are placeholders; each is replaced by a two-entry row in the
		// loop.
		workginame = new String[icnt][1];
		workgicode  = new String[icnt][1];	
		workgitel  = new String[icnt][1];	
		workgigbn = new String[icnt][1];	  	
		int ncnt = 0;		
		
		if(recanw.getCount()>0)
  		{ 
			for(int i2 = 0 ; i2 <  recanw.getCount(); i2++)
			{	              		
					// The member count in the label is fixed at 1 because every group here has one
					// member.
					workgitname[ncnt] = recanw.getString(1) + " (1명)";
					workgitcode[ncnt] = recanw.getString(0);	
					// New arrays on each pass keep groups from sharing, and thus overwriting, the
					// same row.
					workname = new String[2];
					workcode = new String[2];
					worktel = new String[2];
					workgbn = new String[2];
					
					workname[0] = "전체";
					workcode[0] = "0";
					worktel[0] = "0";
					workgbn[0] = "0";
					
					// The member label joins spname and spid; spid is also stored as code and
					// phone value, and the empty type keeps the checkbox visible.
					workname[1] = recanw.getString(3) + " - " +recanw.getString(2);
					workcode[1] = recanw.getString(2);
					worktel[1] = recanw.getString(2);
					workgbn[1] = "";
					
					// The newly allocated array is replaced at once by the scratch array
					// reference; only the scratch array is kept.
					workginame[ncnt] = new String[2];
					workginame[ncnt] = workname;		
					workgicode[ncnt] = new String[2];
					workgicode[ncnt] = workcode;
					workgitel[ncnt] = new String[2];
					workgitel[ncnt] = worktel;
					workgigbn[ncnt] = new String[2];						
					workgigbn[ncnt] = workgbn;
					ncnt++;
					recanw.moveToNext();
			}			  	
  		}
		
		 // The swap must come before setAdapter so the adapter's counts read the new tables.
		 group = workgitname;
		 child = workginame;		
		 chkcode = workgicode;
		 
	
		 mylistview1.setAdapter(m_adapter1);
		 // Resized to the new group count so getGroupView indexes stay in range.
		 groupStatus = new int [group.length]; 
		 setListEvent(); 
		 // Fresh all-false ticks; Java already zero-fills new boolean arrays, and the loop sets
		 // the same values again.
		 checkpv = new boolean[group.length][1000];
		 for(int i1=0;i1<group.length;i1++)
		 {
			 for(int i2=0;i2<1000;i2++)
			 {
				 checkpv[i1][i2]=false;
			 }
		 }
				
		recanw.close();
		db.close();
   		
		return 1;
	}
	
	/**
	 * Requests the list with a cookie-carrying GET and returns 1 at once, before any response
	 * arrives, or 0 with no request when get_internet reports no connection. The list is rebuilt
	 * only inside onSuccess, on the handler's callback thread.
	 */
	public int deptget() 
	{
	   	if(get_internet()) return 0;
	          
	        String url = Xidstory_main.MainURL(getApplicationContext(), "") + "messagetargetlist";
      	
	        RequestParams params = new RequestParams();
 	       
 	        // The spinner stays up until onSuccess dismisses it.
 	        showDialog(DEFAULT_PROGRESS_BAR);
 	        AsyncHttpClient client = new AsyncHttpClient();
 	        client.setCookieStore(Xidstory_main.myCookieStoremain);
 	        client.get(url, params, new AsyncHttpResponseHandler() {
 	 
 	            @Override
 	            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
 	            	// removeDialog discards the cached dialog, so the next showDialog calls
 	            	// onCreateDialog and assigns a new dlgProgress.
 	            	dlgProgress.dismiss();
 	    	        removeDialog(DEFAULT_PROGRESS_BAR);
    	        	// called when the response succeeded
 	            	String testtext = "";
 	            	if (responseBody != null) {	
 	         			try {
 	         				// Decodes the body with the platform default charset before passing it
 	         				// to shinc for decryption; a decode error leaves the text empty.
 	         				testtext = new String(responseBody);
		 				    testtext = shinc.sdecrypt(testtext);
 	         			} catch (UnsupportedEncodingException e) {
						    e.printStackTrace();
						    testtext = "";
				     }    
 				    }
 	            	
 	            	// With empty text a toast is shown, and then new JSONObject("") throws a
 	            	// JSONException, which is caught, so the list keeps its previous contents.
 	            	if(testtext.equals(""))
 	            	{
 	            		toastshow(getText(R.string.all_message1).toString());
 	            	}
 	            	
 	               	JSONObject json;
 					try {
 						json = new JSONObject(testtext);
 	             		String result = json.getJSONObject("xidedu").getString("xmsg");
 	                 		if (result.toString().equals("NoLogin"))
 	      	   				{
 	           					// Opens the login screen at most once per 10000 ms across screens,
 	           					// using Xidstory_main.logouttime. Example: if the last redirect
 	           					// was 4000 ms ago, nothing is opened.
 	           					long logoutgapm = System.currentTimeMillis() - Xidstory_main.logouttime;  
 	        	        		if (logoutgapm>  10000)
 	        	        		{
 	        	        			Xidstory_main.logouttime = System.currentTimeMillis();  
 	        	                 Intent intent = new Intent(getApplicationContext(), loginActivity.class);
 	        	                 intent.putExtra("mode", "prelogin");
 	        	    			 hnoticesearch.this.startActivity(intent);
 	        	        		}
 	       	      	    }
 	       	      	    if (result.toString().equals("Ok"))
 	       				{
 	    		        		int i,j;
 	    		        		int docnt;
 	    		        		// Each element of rollbookuser gives one group: sugangInfo
 	    		        		// supplies the name and code, and sugangStudentInfoList supplies
 	    		        		// the members.
 	    		        		JSONArray jArr = json.getJSONArray("rollbookuser");
 	    		        		int ilen = jArr.length();
 	    		        		workgitname = new String[ilen];	
 	    						workgitcode = new String[ilen];	
 	    						workginame = new String[ilen][1];
 	    						workgicode  = new String[ilen][1];			
 	    						workgitel  = new String[ilen][1];	
 	    						workgigbn = new String[ilen][1];	  	
 	    						Log.e("tag",Integer.toString(ilen));   
 	    		                for (i=0;i<jArr.length();i++){
 	    		                	JSONObject document0a = jArr.getJSONObject(i).getJSONObject("sugangInfo");
 	    		                	JSONArray jArr2 = jArr.getJSONObject(i).getJSONArray("sugangStudentInfoList");
 	    		                	docnt=jArr2.length();
 	    		                	Log.e("tag1",Integer.toString(docnt));
 	    							// Example: a course with 3 students gets a label ending in its
 	    							// count of 3, and entry arrays of length 4: the select-all row
 	    							// at index 0 and the students at 1..3.
 	    							workgitname[i] = document0a.getString("sugang_name") +" ("+Integer.toString(docnt) + "명)" ;
 	    							workgitcode[i] = document0a.getString("sugang_code");	
 	    							workname = new String[docnt+1];
 	    							workcode = new String[docnt+1];
 	    							worktel = new String[docnt+1];	
 	    							workgbn = new String[docnt+1];	
 	    							workname[0] = "전체";
 	    							workcode[0] = "0";
 	    							worktel[0] = "0";
 	    							workgbn[0] = "0";
 	    							for(j=0;j<docnt;j++)
 	    							{
 	    								workname[j+1] = jArr2.getJSONObject(j).getString("sugang_student_name") +" - " +jArr2.getJSONObject(j).getString("sugang_student_id");
 	    								workcode[j+1] = jArr2.getJSONObject(j).getString("sugang_student_id");
 	    								// The student id also fills the phone slot, and the empty
 	    								// type keeps each checkbox visible.
 	    								worktel[j+1] = jArr2.getJSONObject(j).getString("sugang_student_id");
 	    								workgbn[j+1] = "";
 	    							}
 	    							workginame[i] = new String[docnt+1];
 	    							workginame[i] = workname;		
 	    							
 	    							workgicode[i] = new String[docnt+1];
 	    							workgicode[i] = workcode;
 	    							
 	    							workgitel[i] = new String[docnt+1];
 	    							workgitel[i] = worktel;
 	    							
 	    							workgigbn[i] = new String[docnt+1];						
 	    							workgigbn[i] = workgbn;
 	    			             	}
 	    		                 		// Same swap, rebind and reset sequence as the local
 	    		                 		// loader.
 	    		                 		group = workgitname;
 	    		                 		child = workginame;		
 	    		                 		chkcode = workgicode;

 	    		                 		mylistview1.setAdapter(m_adapter1);
 	    		        		 	groupStatus = new int [group.length]; 
 	    		        		 	setListEvent(); 
 	    		        		 	checkpv = new boolean[group.length][1000];
 	    		        		 	for(int i1=0;i1<group.length;i1++)
 	    		        		 	{
 	    		        		 		for(int i2=0;i2<1000;i2++)
 	    		        		 		{
 	    		        		 			checkpv[i1][i2]=false;
 	    		        		 		}
 	    		        		 	}
 	           					}
 	    				} catch (JSONException e) {
 	    					e.printStackTrace();
 	    				}
 	                }
 	                 
 	            @Override
 	            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
 	                 
 	            }
 	        });
		
       	return 1;
	}
	
	/**
	 * Posts an encrypted request for the user's groups to the psurl server and returns 1 at once,
	 * or 0 with no request when offline. Unlike deptget, a failed request closes the screen.
	 */
	public int deptgetps() 
	{
	   	if(get_internet()) return 0;
	          
	        String url = getResources().getString(R.string.psurl) + "psuserget";
		 	
		  // The payload is {"xidps":{"user_id":...}}; a JSONException here is only printed,
		  // leaving the object partly filled.
		  JSONObject param_value = new JSONObject();
	   	  JSONObject res = new JSONObject();
	   	  try {
	   			param_value.put("user_id",Xidstory_main.xidid);
	   			res.put("xidps",param_value);
	   	  } catch (JSONException e1) {
	   			e1.printStackTrace();
	   	  }
	   	  String res2="";
	   	  try {
	   			// If encryption throws, res2 stays empty and that empty value is still posted as
	   			// "param".
	   			res2 = shinc.sencrypt(res.toString());
	      	  } catch (UnsupportedEncodingException e1) {
	  			e1.printStackTrace();
	  		}
	   			
	   		
	   	    RequestParams params = new RequestParams();
	        params.put("param", res2);
	           
	        AsyncHttpClient client = new AsyncHttpClient();
	        
	        Log.e("보낸URL:", url);
	        Log.e("보낸데이터:", res.toString());                	

	   		// Shown only after the request is fully built, just before posting.
	   		showDialog(DEFAULT_PROGRESS_BAR);
	        client.post(url, params, new AsyncHttpResponseHandler() {
	 
	            @Override
	            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	            	 dlgProgress.dismiss();
	    	        removeDialog(DEFAULT_PROGRESS_BAR);
 	            	// called when the response succeeded
	            	String testtext = "";
	            	if (responseBody != null) {	
	         			try {
	         				// The same decode and decrypt path as deptget; an empty result toasts,
	         				// and the parse that follows fails into the catch.
	         				testtext = new String(responseBody);
		 				    testtext = shinc.sdecrypt(testtext);
	         			} catch (UnsupportedEncodingException e) {
						    e.printStackTrace();
						    testtext = "";
				     }    
				    }

	            	
	            	if(testtext.equals(""))
	            	{
	            		toastshow(getText(R.string.all_message1).toString());
	            	}
	        	
	               	JSONObject json;
					try {
						json = new JSONObject(testtext);
						JSONObject psjson = json.getJSONObject("xidps");
	             		String result = psjson.getString("status").toString();
	                		// status is compared as the string "200"; any other value leaves the
	                		// list unchanged.
	                		if (result.toString().equals("200"))
	      	   				{	      	   				
	    		        		int i,j;
	    		        		int docnt;
	    		        		JSONArray jArr = psjson.getJSONArray("resultList");
	    		        		int ilen = jArr.length();
	    		        		workgitname = new String[ilen];	
	    						workgitcode = new String[ilen];	
	    						workginame = new String[ilen][1];
	    						workgicode  = new String[ilen][1];			
	    						workgitel  = new String[ilen][1];	
	    						workgigbn = new String[ilen][1];	  	
	    						Log.e("tag",Integer.toString(ilen));   
	    		                for (i=0;i<jArr.length();i++){
	    		                	// sugangsaeng_Info lists the members, each with name, id and
	    		                	// ps_gubun.
	    		                	JSONArray docArr0a = jArr.getJSONObject(i).getJSONArray("sugangsaeng_Info");
	    		                	docnt=docArr0a.length();
	    							   Log.e("tag1",Integer.toString(docnt));
	    							workgitname[i] = jArr.getJSONObject(i).getString("sugang_nm") +" ("+Integer.toString(docnt) + "명)" ;
	    							workgitcode[i] = jArr.getJSONObject(i).getString("sugang_cd");	
	    							workname = new String[docnt+1];
	    							workcode = new String[docnt+1];
	    							worktel = new String[docnt+1];	
	    							workgbn = new String[docnt+1];	
	    							workname[0] = "전체";
	    							workcode[0] = "0";
	    							worktel[0] = "0";
	    							workgbn[0] = "0";
	    							for(j=0;j<docnt;j++)
	    							{
	    								workname[j+1] = docArr0a.getJSONObject(j).getString("name") +" - " +docArr0a.getJSONObject(j).getString("id");
	    								workcode[j+1] = docArr0a.getJSONObject(j).getString("id");
	    								worktel[j+1] = docArr0a.getJSONObject(j).getString("id");
	    								// Unlike the other loaders, the type comes from the
	    								// server, so a member marked "SMS" shows no checkbox and
	    								// is never returned.
	    								workgbn[j+1] = docArr0a.getJSONObject(j).getString("ps_gubun");
	    							}
	    							workginame[i] = new String[docnt+1];
	    							workginame[i] = workname;		
	    							
	    							workgicode[i] = new String[docnt+1];
	    							workgicode[i] = workcode;
	    							
	    							workgitel[i] = new String[docnt+1];
	    							workgitel[i] = worktel;
	    							
	    							workgigbn[i] = new String[docnt+1];						
	    							workgigbn[i] = workgbn;
	    			             	}
	    		                 		// Same swap, rebind and reset sequence as the other
	    		                 		// loaders.
	    		                 		group = workgitname;
	    		                 		child = workginame;		
	    		                 		chkcode = workgicode;

	    		                 		mylistview1.setAdapter(m_adapter1);
	    		        		 	groupStatus = new int [group.length]; 
	    		        		 	setListEvent(); 
	    		        		 	checkpv = new boolean[group.length][1000];
	    		        		 	for(int i1=0;i1<group.length;i1++)
	    		        		 	{
	    		        		 		for(int i2=0;i2<1000;i2++)
	    		        		 		{
	    		        		 			checkpv[i1][i2]=false;
	    		        		 		}
	    		        		 	}
	           					}
	    				} catch (JSONException e) {
	    					e.printStackTrace();
	    				}
	                }
	                 
	            @Override
	            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
	            	 toastshow(getText(R.string.all_message1).toString());           
		        	 finish();
	            }
	           
	        });
	        
		return 1;
	}
	
	/**
	 * Keeps groupStatus in step with the list's expand and collapse events so getGroupView can
	 * pick the arrow icon; the null checks cover events fired before any load.
	 */
	private void setListEvent() {
	    mylistview1.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
	        public void onGroupExpand(int groupPosition) {
	            if (groupStatus != null){
	                groupStatus[groupPosition] = 1;
	            }
	        }
	    });

	    mylistview1.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
	        public void onGroupCollapse(int groupPosition) {
	            if (groupStatus != null){
	                groupStatus[groupPosition] = 0;
	            }
	        }
	    });
	}
	
	// returns true (after showing a message) when neither mobile nor wifi is connected
	public boolean get_internet() {
	    // Throws nothing outward; any exception falls to the catch, which reports "connected" so
	    // the caller goes on to send its request.
	    try {
	        ConnectivityManager manager = 
	                (ConnectivityManager)getSystemService(hnoticesearch.this.CONNECTIVITY_SERVICE);
	        // When there is no mobile NetworkInfo, only the Wi-Fi state decides the result.
	        if(manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null &&
	                manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()!=null){
	            if( manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()
	                    == NetworkInfo.State.CONNECTED
	                    || manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() 
	                    == NetworkInfo.State.CONNECTED){
	                return false;
	            }else{
	            	toastshow(getText(R.string.chmsg_str4).toString());
	                return true;
	            }
	        }else{
	            if(manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() 
	                    == NetworkInfo.State.CONNECTED){
	                return false;
	            }else{
	            	
	            	toastshow(getText(R.string.chmsg_str4).toString());

	                return true;
	            }
	        }
	        
	    } catch (Exception e) {
	        return false;
	    }
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
	    switch (id) {
	        case DEFAULT_PROGRESS_BAR: {
	            dlgProgress = new ProgressDialog(this);
	           	String msg = getText(R.string.all_message3).toString();
				dlgProgress.setMessage(msg);
		        dlgProgress.setIndeterminate(true);
 	            dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	            dlgProgress.setCancelable(true);
	            return dlgProgress;
	        }            
	    }  
	    return super.onCreateDialog(id);
	}
	    
	/**
	 * ArrayAdapter over Sitem rows that keeps its own tick array, parallel to items, with the same
	 * positions.
	 */
	private class subitemAdapter extends ArrayAdapter<Sitem> {
		private ArrayList<Sitem> items;
		private boolean[] isCheckedConfrim;

		
		public subitemAdapter(Context context, int textViewResourceId, ArrayList<Sitem> items) {
			super(context, textViewResourceId,
					items);
			this.items = items;

			// Sized once from the list's size at construction, so rows added later have no tick
			// slot.
			isCheckedConfrim = new boolean[this.items.size()];
		}

		public View getView(int position, View convertView, ViewGroup parent) {						
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)hnoticesearch.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.worksearchitem, null);
			}
			
			Sitem o = items.get(position);
			
			if (o != null) {
				TextView tt = (TextView) v.findViewById(R.id.sname);
				CheckBox checkBox = (CheckBox) v.findViewById(R.id.secheck);
				// The box is neither clickable nor focusable, so touches reach the row and the box
				// only mirrors isCheckedConfrim.
				checkBox.setClickable(false);
				checkBox.setFocusable(false);
				checkBox.setChecked(isCheckedConfrim[position]);
                
                if (tt != null) {
                	// Labels containing the select-all label, or equal to one of two fixed labels,
                	// are shown flush; every other label is indented by five spaces.
                	if (o.get_cname().matches(".*전체.*") || o.get_cname().equals("전국") || o.get_cname().equals("지역무관"))
                	{
                		tt.setText(o.get_cname());
                	}
                	else
                	{
                		tt.setText("     " + o.get_cname());
                	}
                }                
			}
			return v;
		}
		
		public boolean getCheck( int i )
		{
			return isCheckedConfrim[i];
		}

		public void setAllChecked(boolean value) {
			int len = isCheckedConfrim.length;
			for (int i = 0; i < len; i++) {
				isCheckedConfrim[i] = value;
			}
		}

		/**
		 * Returns the cid of each ticked row in position order; getCheckedn and getCheckedpos walk
		 * the same way but return names or positions.
		 */
		public ArrayList<String> getChecked() {
			int len = isCheckedConfrim.length;
			ArrayList<String> getList = new ArrayList<String>();

			for (int i = 0; i < len; i++) {
				if (isCheckedConfrim[i]) {
					getList.add(items.get(i).get_cid());
				}
			}
			return getList;
		}

		public ArrayList<String> getCheckedn() {
			int len = isCheckedConfrim.length;
			ArrayList<String> getList = new ArrayList<String>();

			for (int i = 0; i < len; i++) {
				if (isCheckedConfrim[i]) {
					getList.add(items.get(i).get_cname());
				}
			}
			return getList;
		}

		public ArrayList<String> getCheckedpos() {
			int len = isCheckedConfrim.length;
			ArrayList<String> getList = new ArrayList<String>();

			for (int i = 0; i < len; i++) {
				if (isCheckedConfrim[i]) {
					getList.add(Integer.toString(i));
				}
			}
			return getList;
		}

		/**
		 * Flips one row's tick rather than setting it.
		 */
		public void setChecked( int i )			
		{
			isCheckedConfrim[i] = !isCheckedConfrim[i];
		}

		public String getCheckId(int position) {
			return items.get(position).get_cid();
		}
		
		public String getCheckName(int position) {
			return items.get(position).get_cname();
		}

		public String getCheckSosok(int position) {
			return items.get(position).get_csosok();
		}
	}

	/**
	 * Holds four strings fixed at construction, read only through getters.
	 */
	class Sitem 
	{
	       private String cid;
	       private String cname;
	       private String csosok;
	       private String gubun;

	       public Sitem(String cid, String cname, String csosok,
	                     String gubun) 
	       {				
	              this.cid = cid;
	              this.cname = cname;
	              this.csosok = csosok;
	              this.gubun = gubun;

	       }

	       public String get_cid() { return cid; }

	       public String get_cname() { return cname; }

	       public String get_csosok() { return csosok; }

	       public String get_gubun() { return gubun; }
	}	
	
	/**
	 * Reads the static tables on each call, so after a loader swaps them, setAdapter or
	 * notifyDataSetChanged makes the list reflect the new contents.
	 */
	class MyExpandableListAdapter extends BaseExpandableListAdapter {

	    public MyExpandableListAdapter(Context context) {
	        this.ctx = context;
	    }
	    

	    public Object getChild(int groupPosition, int childPosition) {
	        return child[groupPosition][childPosition];
	    }

	    /**
	     * Ids are plain positions; hasStableIds reports true for them.
	     */
	    public long getChildId(int groupPosition, int childPosition) {
	        return childPosition;
	    }

	    public int getChildrenCount(int groupPosition) {
	        return child[groupPosition].length;
	    }

	    public Object getGroup(int groupPosition) {
	        return group[groupPosition];
	    }
	    
	    
	    public int getGroupCount() {
	        return group.length;
	    }

	    public long getGroupId(int groupPosition) {
	        return groupPosition;
	    }
	    /**
	     * Inflates the given layout only when there is no view to reuse.
	     */
	    public View getConvertView(View convertView, int resId) {
	        if (convertView == null) {
	            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
	            convertView = inflater.inflate(resId, null);
	        }
	        return convertView;
	    }

	    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
	                             ViewGroup parent) {
		    if (convertView == null) {
		        LayoutInflater vi = (LayoutInflater)hnoticesearch.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        convertView = vi.inflate(R.layout.worksearchgitem2, null);					
		    }
		    TextView tv = (TextView) convertView.findViewById(R.id.groupname);
    	            
	        ImageView myView = (ImageView) convertView.findViewById(R.id.pv);

	        // Assumes groupStatus covers this position; the loaders resize it together with group.
	        if (groupStatus[groupPosition] == 1) {
	            myView.setImageResource(R.drawable.peo_ar_up);
	        } else {
	            myView.setImageResource(R.drawable.peo_ar_down);
	        }
			
			tv.setText(group[groupPosition]);
	        return convertView;
	    }

	    public boolean hasStableIds() {
	        return true;
	    }

	    public boolean isChildSelectable(int groupPosition, int childPosition) {
	        return true;
	    }

	    Context ctx;
	    /**
	     * Binds one entry: its icon and checkbox visibility come from the type, and its tick comes
	     * from checkpv. Views are recycled, so every property set in one branch is reset in the
	     * other.
	     */
	    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
			if (convertView == null) {
			    LayoutInflater vi = (LayoutInflater)hnoticesearch.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    convertView = vi.inflate(R.layout.worksearchitem2, null);					
			}
						
	        LinearLayout mainline = (LinearLayout) convertView.findViewById(R.id.mainline);
	        TextView tt = (TextView) convertView.findViewById(R.id.sname);
	        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.secheck);
	        ImageView myView = (ImageView) convertView.findViewById(R.id.pv);
	        // All three bitmaps are decoded on every bind, even though only one is shown.
	        Bitmap scanview = BitmapFactory.decodeResource(getResources(), R.drawable.manp);
	        Bitmap scanview2 = BitmapFactory.decodeResource(getResources(), R.drawable.mans);
	        Bitmap scanview3 = BitmapFactory.decodeResource(getResources(), R.drawable.peo_allicon);
	        if (workgigbn[groupPosition][childPosition].equals("SMS"))
	        {
	        	myView.setImageBitmap(scanview2);
	        	checkBox.setVisibility(View.GONE);
	        }
	        else
	        {
	        	myView.setImageBitmap(scanview);
	        	checkBox.setVisibility(View.VISIBLE);
	        }
	        // Entry 0 always gets the select-all icon, replacing the one chosen by type.
	        if(childPosition == 0)
	        {
	        	myView.setImageBitmap(scanview3);
	        }
	        // A click listener, not a checked-change listener, so the programmatic setChecked at
	        // the end of this method never writes to checkpv when a recycled view is rebound.
	        checkBox.setOnClickListener(new View.OnClickListener() {
	        	public void onClick(View v) {
	        		if (checkBox.isChecked())
					{
						checkpv[groupPosition][childPosition]=true;
						// Ticking a member clears the select-all tick and redraws, so entry 0
						// reads as ticked only after it was pressed itself.
						if(childPosition>0)
						{
							checkpv[groupPosition][0]=false;
							m_adapter1.notifyDataSetChanged();
						}						
						if(childPosition == 0)
						{
							// Sets entries 1..199 regardless of the member count. Example: with 5
							// members, entries 1..5 show as ticked, and the unused slots 6..199
							// are never read because the OK handler stops at child[i1].length.
							for(int i2=1;i2<200;i2++)
							{
								checkpv[groupPosition][i2]=true;								
							}
							m_adapter1.notifyDataSetChanged();
						}							
					}
					else
					{
						checkpv[groupPosition][childPosition]=false;
						// Unticking any member also clears the select-all tick.
						if(childPosition>0)
						{
							checkpv[groupPosition][0]=false;
							m_adapter1.notifyDataSetChanged();
						}						
						if(childPosition == 0)
						{
							// Clears the same fixed range 1..199 that select-all sets.
							for(int i2=1;i2<200;i2++)
							{
								checkpv[groupPosition][i2]=false;								
							}
							m_adapter1.notifyDataSetChanged();
						}							
					}
        		
	        	}
	        
	        });	        
	        // The select-all row gets a grey background and blue text, and members get white with
	        // black; both branches set values, since views are recycled.
	        if(childPosition == 0)
	        {
	        	mainline.setBackgroundColor(Color.parseColor("#E7E7E7"));
	        	tt.setTextColor(Color.BLUE);
	        }
	        else
	        {
	        	mainline.setBackgroundColor(Color.parseColor("#FFFFFF"));
	        	tt.setTextColor(Color.BLACK);	        	
	        }
	        // Restores this entry's tick from checkpv, whichever view is being reused.
	        checkBox.setChecked(checkpv[groupPosition][childPosition]);
	        tt.setText(child[groupPosition][childPosition]);

	        return convertView;
	    }
	}
			
	class GroupHolder {
	    TextView title;
	    ImageView img;
	}
	class ChildHolder {
	    TextView title;
	}
	
}
