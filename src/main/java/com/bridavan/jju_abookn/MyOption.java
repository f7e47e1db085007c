/*
 * Presents an options screen that loads saved settings from the local SQLite database "xid_menu"
 * and saves them back there and into static fields of Xidstory_main. onResume refreshes the login
 * fields from xid_log2, makes sure the moptions and moption3 tables exist, and ticks the
 * checkboxes from the autooff, autosugang and sortkey rows. For users whose studentgubun is not 1,
 * listshow builds one Feed per class from roll_book_subject, and FeedAdapter lets each row choose
 * a timelimit and a gssi value. The send button writes the checkbox states and every Feed back to
 * the database and then finishes the activity. A separate dialog posts free-text feedback to the
 * applogurl endpoint.
 */
package com.bridavan.jju_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Most view and list fields are static, so every instance of this activity shares them and they
 * point at the views of whichever instance last ran onCreate or listshow.
 */
public class MyOption extends Activity {
	/**
	 * Kept in a static field so that a new message replaces the text of the Toast already showing
	 * instead of queuing another one.
	 */
	static Toast toast = null;
	static Button backbutton;
	static Button homebutton;
	static Button memberbtn,sendbtn; 
	static EditText netext;
	/**
	 * Reset to 0 on every onResume.
	 */
	static int clickchk;
	static LinearLayout autoline;
	/**
	 * Defaults to "0" and is replaced by the "roomno" intent extra in onResume when extras are
	 * present.
	 */
	static String rno="0";
	/**
	 * rid, rname and rmac are filled only by onActivityResult from the returned extras.
	 */
	String rid =null;
	String rname = null;
	String rmac = null;
	static TextView memtext;
	static TextView mactext;
	static Button searchbtn;
	static ListView mylistview;
	/**
	 * Built by listshow and edited in place by the row buttons; the send handler walks it to save
	 * each class's choices.
	 */
	static ArrayList<Feed> m_orders;
	static FeedAdapter m_adapter;
	ProgressDialog dlgProgress;
	kisa shinc;
	static LinearLayout qline,sline,sailine1,oline;
	static CheckBox sortchk1,sortchk2;
	static CheckBox check1,check2;
	Calendar calDateTime = Calendar.getInstance();
	static String glnum,gnum;
	/**
	 * Dialog id handled by onCreateDialog to build the spinner dialog.
	 */
	final int DEFAULT_PROGRESS_BAR = 0x0001;
	/**
	 * Reuses one Toast: the first call creates it, and later calls only swap its text before
	 * showing it again.
	 */
	public void toastshow(String txt){
    	if(toast==null){
    		toast = Toast.makeText(this, txt, Toast.LENGTH_SHORT);
    	} else toast.setText(txt);
    	toast.show();
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myoption);
		// Insets.toPlatformInsets needs API 29, so the padding listener is only installed from
		// Android Q upward; on older versions the root view gets no system-bar padding.
		if (android.os.Build.VERSION.SDK_INT>= Build.VERSION_CODES.Q) {
			ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
				Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
				v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
				return insets;
			});
		}
		backbutton=(Button)findViewById(R.id.backbutton);
		homebutton=(Button)findViewById(R.id.homebutton);
		memberbtn=(Button)findViewById(R.id.memberbtn);
		sendbtn=(Button)findViewById(R.id.sendbtn);
		memtext = (TextView)findViewById(R.id.memtext);
		mactext = (TextView)findViewById(R.id.mactext);
		searchbtn = (Button)findViewById(R.id.searchbtn);
		mylistview = (ListView)findViewById(R.id.mlist);
		sortchk1 = (CheckBox)findViewById(R.id.sortchk1);
		sortchk2 = (CheckBox)findViewById(R.id.sortchk2);
		check1 = (CheckBox)findViewById(R.id.check1);
		check2 = (CheckBox)findViewById(R.id.check2);
		qline = (LinearLayout)findViewById(R.id.qline);
		sline = (LinearLayout)findViewById(R.id.sline);
		sailine1 = (LinearLayout)findViewById(R.id.sailine1);
		oline = (LinearLayout)findViewById(R.id.oline);
		autoline = (LinearLayout)findViewById(R.id.autoline);
		// All four optional sections start hidden; only oline and autoline may be shown again by
		// the check below.
		qline.setVisibility(View.GONE);
		sline.setVisibility(View.GONE);
		sailine1.setVisibility(View.GONE);
		oline.setVisibility(View.GONE);
		// onCreate runs before onResume, so this test sees the studentgubun value Xidstory_main
		// held before this screen reloaded it from xid_log2. With value 1 the per-class list is
		// hidden and never built.
		if(Xidstory_main.studentgubun==1){
			oline.setVisibility(View.GONE);
			autoline.setVisibility(View.GONE);
		} else {
			oline.setVisibility(View.VISIBLE);
			autoline.setVisibility(View.VISIBLE);
			listshow();
		}
		shinc = new kisa();
		backbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyOption.this.finish();
			}
		});
		// sortchk1 and sortchk2 act as a radio pair: ticking one clears the other, and clearing
		// one ticks the other, so exactly one stays checked after a click.
		sortchk1.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v){
        		if(sortchk1.isChecked()){
        			sortchk2.setChecked(false);
        		} else {sortchk2.setChecked(true);}
        	}
        });
		sortchk2.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v){
        		if(sortchk2.isChecked()){
        			sortchk1.setChecked(false);
        		} else {sortchk1.setChecked(true);}
        	}
        });
		searchbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Feedback dialog: the typed text is posted only when the neutral button is
				// pressed; the negative button just closes the dialog.
				AlertDialog.Builder alert = new AlertDialog.Builder(MyOption.this);
				alert.setTitle("문의사항");
				alert.setMessage("문의사항을 입력해 주세요");
				final EditText input = new EditText(MyOption.this);
				alert.setView(input);
				alert.setNeutralButton("전송",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// If the package lookup fails, packageInfo stays null and the version sent
						// is the empty string.
						PackageInfo packageInfo = null;
						try {
							packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						String version = packageInfo != null ? packageInfo.versionName : "" ;
						// The message is the typed text, then a newline, then a parenthesised,
						// colon-joined list of the login id, name, both mac fields, did and app
						// version, e.g. "hello\n(id:name:mac:macname:did:1.0)".
						String val = input.getText().toString() + "\n(" + Xidstory_main.xidid + ":" + Xidstory_main.xidname + ":" +  Xidstory_main.mac_id + ":" + Xidstory_main.mac_name + ":" + Xidstory_main.did + ":" + version + ")";
						RequestParams p = new RequestParams();
						p.put("hname", "XID");
						p.put("hid", Xidstory_main.xidid);
						p.put("hlog", val);
						AsyncHttpClient client = new AsyncHttpClient();
						// The 5000 ms timeout applies to the POST; both handlers are empty, so the
						// user gets no feedback on success or failure.
						client.setTimeout(5000);      
						client.post(getString(R.string.applogurl), p, new AsyncHttpResponseHandler () {
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							}
							public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {}
						});
					}
				});
				alert.setNegativeButton("취소",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				alert.show();
			}
		});
		homebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		sendbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Save handler: each checkbox becomes "1" when ticked and "0" otherwise, and is
				// stored both in Xidstory_main and in moptions.
				SQLiteDatabase shindb = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
				String autooff="0";
				String autosugang="0"; 
				String sortkey="0";
				if(check1.isChecked()){
					autooff="1";
				}
				if(check2.isChecked()){
					autosugang="1";
				}
				// The static fields are updated before the database write, so other screens
				// reading Xidstory_main see the new values even before the rows are saved.
				Xidstory_main.autooff = autooff;
				Xidstory_main.autosugang = autosugang;
				// Creating the table here keeps the save working even if onResume's setup has not
				// run.
				shindb.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)");
				// Each key follows the same upsert pattern: look for a row with that okey, insert
				// one if the count is 0, otherwise update its ovalue.
				Cursor rs=shindb.rawQuery("select * from moptions where okey='autooff'",null);
				rs.moveToFirst();
				if(rs.getCount()==0) {
					String sql = "insert into moptions(okey,ovalue) values(\"autooff\",\"" + autooff + "\");";
					shindb.execSQL(sql);
				} else {
					String sql = "update moptions set ovalue=\"" + autooff + "\" where okey='autooff';";
					shindb.execSQL(sql);
				}
				rs.close();
				Cursor rs4=shindb.rawQuery("select * from moptions where okey='sortkey'",null);
				rs4.moveToFirst();
				if(rs4.getCount()==0) {
					String sql = "insert into moptions(okey,ovalue) values(\"sortkey\",\"" + "1" + "\");";
					shindb.execSQL(sql);
					Xidstory_main.sortkey="0";
				} else {
					// onResume always inserts a sortkey row when none exists, so this branch is
					// the usual one: sortchk2 ticked stores "1", otherwise "0".
					if(sortchk2.isChecked()){
						sortkey="1";
					} else { sortkey="0";}
					String sql = "update moptions set ovalue=\"" + sortkey + "\" where okey='sortkey';";
					shindb.execSQL(sql);
					Xidstory_main.sortkey=sortkey;
				}
				rs4.close();
				Cursor rs1=shindb.rawQuery("select * from moptions where okey='autosugang'",null);
				rs1.moveToFirst();
				if(rs1.getCount()==0) {
					String sql = "insert into moptions(okey,ovalue) values(\"autosugang\",\"" + autosugang + "\");";
					shindb.execSQL(sql);
				} else {
					String sql = "update moptions set ovalue=\"" + autosugang + "\" where okey='autosugang';";
					shindb.execSQL(sql);
				}
				rs1.close();
				// moption3 keeps one row per class id: ovalue1 holds timelimit and ovalue2 holds
				// gssi. These queries use bound arguments, so the class id and values are passed
				// as parameters.
				shindb.execSQL("CREATE TABLE if not exists moption3(okey TEXT,ovalue1 TEXT,ovalue2 TEXT)");
				// m_orders is built only by listshow, so it is null if listshow never ran; being
				// static, it can also still hold a list from an earlier instance.
				if (m_orders != null) {   
					for (int i = 0; i < m_orders.size(); i++) {    
						Feed o = m_orders.get(i); 
						// Upsert per Feed: if a class appears twice in the list, the second pass
						// updates the row the first pass inserted.
						Cursor rs2=shindb.rawQuery("select * from moption3 where okey=?",new String[]{o.getclassid()});
						rs2.moveToFirst();    
						if(rs2.getCount()==0) {    
							String sql="insert into moption3(okey,ovalue1,ovalue2) values(?,?,?);";    
							shindb.execSQL(sql, new Object[]{o.getclassid(), o.gettimelimit(), o.getgssi()});    
						} else {    
							String sql = "update  moption3 set ovalue1=?,ovalue2=? where okey=?;";  
							shindb.execSQL(sql, new Object[]{o.gettimelimit(), o.getgssi(), o.getclassid()});    
						} 
						rs2.close();    
					} 
				} 
				// The database is closed before finishing so the connection is not left open when
				// the activity goes away.
				shindb.close();
				MyOption.this.finish();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; other result codes are ignored. The returned "gubun" extra
		// decides which label is updated: "member" fills the member id and name, and any other
		// value fills the mac label.
		if(resultCode==-1){
			if(data!=null){
				if(data.getExtras().getString("gubun").equals("member")){
			    	rid = data.getExtras().getString("id");
			    	rname = data.getExtras().getString("name");
			    	memtext.setText(getText(R.string.sub1_string4).toString() + " : " + rname + "  (" + rid +")");
				} else {
					String name = data.getExtras().getString("name");
			    	rmac = data.getExtras().getString("mac");
			    	mactext.setText(getText(R.string.sub1_string3).toString() + " : " + name);
				}
	    	} else {
	    		// A RESULT_OK reply with no Intent shows the all_message11 text.
	    		toastshow(getText(R.string.all_message11).toString());
	    	}
	    }
	}
	/**
	 * Runs on every return to the screen. It reloads the login fields, picks up the roomno extra,
	 * then syncs the three checkboxes with moptions, creating default rows for any missing key.
	 */
	public void onResume() {
		super.onResume();
		clickchk=0;
		SQLiteDatabase shindb = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		Cursor rs=shindb.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2",null);
		rs.moveToFirst();
		// Only the first xid_log2 row is read. Column 5 (xid_sgubun) is parsed into studentgubun,
		// and a non-numeric value leaves the previous studentgubun in place. Column 4 is selected
		// but not used.
		if(rs.getCount()>0){
			Xidstory_main.xidid=rs.getString(0);
			Xidstory_main.xidpass=rs.getString(1);
			Xidstory_main.xidname=rs.getString(2);
			Xidstory_main.did=rs.getString(3);
			try {
				Xidstory_main.studentgubun = Integer.parseInt(rs.getString(5));
			} catch(Exception e){
				e.printStackTrace();
			}
		}
		rs.close();
		shindb.close();
		Bundle extras = getIntent().getExtras();
        if(extras != null) {
            rno = extras.getString("roomno");
        }
		// The database is opened a second time because the first connection was closed above; both
		// tables are created if missing so the later queries and the save handler find them.
		shindb = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
		shindb.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)");
		shindb.execSQL("CREATE TABLE if not exists moption3(okey TEXT,ovalue1 TEXT,ovalue2 TEXT)");
		Cursor rs5=shindb.rawQuery("select * from moptions where okey='autooff'",null);
		rs5.moveToFirst();
		// Defaults written for missing keys: autooff "1", autosugang "0", sortkey "0". Only the
		// sortkey default also updates a checkbox at insert time.
		if(rs5.getCount()==0) {
    		shindb.execSQL("insert into moptions(okey,ovalue) values(\"autooff\",\"1\");");
    	} else {
    		// With "select *" the columns are okey then ovalue, so index 1 is the stored value.
    		Xidstory_main.autooff=rs5.getString(1);
    		if(Xidstory_main.autooff.equals("1")) check1.setChecked(true);
    	} 
		rs5.close();
		Cursor rs3=shindb.rawQuery("select * from moptions where  okey='autosugang'",null);
		rs3.moveToFirst();
		if(rs3.getCount()==0) {
    		shindb.execSQL("insert into moptions(okey,ovalue) values(\"autosugang\",\"0\");");
    	} else {
    		Xidstory_main.autosugang=rs3.getString(1);
    		if(Xidstory_main.autosugang.equals("1")) check2.setChecked(true);
    	} 
    	rs3.close();
    	Cursor rs2=shindb.rawQuery("select * from moptions where  okey='sortkey'",null);
    	rs2.moveToFirst();
		// A missing sortkey row ticks sortchk1, matching the "0" just stored; a stored "1" ticks
		// sortchk2, and any other stored value ticks sortchk1.
		if(rs2.getCount()==0) {
    		shindb.execSQL("insert into moptions(okey,ovalue) values(\"sortkey\",\"0\");");
        	sortchk1.setChecked(true);
		} else {
    		Xidstory_main.sortkey=rs2.getString(1);
    		if(Xidstory_main.sortkey.equals("1")) {
    			sortchk2.setChecked(true);
    		} else {
    			sortchk1.setChecked(true);
    		}
    	} 
		rs2.close();
    	shindb.close();
	}
	/**
	 * Returns true when no connection is found, after showing the chmsg_str4 toast, and false when
	 * mobile or Wi-Fi is connected. Any exception, such as a null Wi-Fi info, also yields false.
	 * For example, Wi-Fi DISCONNECTED and mobile DISCONNECTED gives a toast and true.
	 */
	public boolean get_internet(){ try 
	{	ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		// When the device reports no mobile network info, or that info has no state, only the
		// Wi-Fi state is checked.
		if(manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)==null||manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()==null){
			if(manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED){ return false;           
			} else {    
				toastshow(getText(R.string.chmsg_str4).toString());
				return true;
			} 
		} else {    
			if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED|| manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
				return false;
			} else {
				toastshow(getText(R.string.chmsg_str4).toString());
	            return true;
			}
		}
		
	} catch (Exception e) {
		return false;
	}
}
	/**
	 * Creates the indeterminate, cancellable spinner dialog for DEFAULT_PROGRESS_BAR; other ids go
	 * to the default implementation.
	 */
	@SuppressWarnings("static-access")
	protected Dialog onCreateDialog(int id) { switch (id) { case DEFAULT_PROGRESS_BAR:
	dlgProgress = new ProgressDialog(this);
	dlgProgress.setMessage(getText(R.string.all_message3).toString());
	dlgProgress.setIndeterminate(true);
	dlgProgress.setProgressStyle(dlgProgress.STYLE_SPINNER);
	dlgProgress.setCancelable(true);
	return dlgProgress;
	default: return super.onCreateDialog(id); } }
			/**
			 * Rebuilds m_orders from roll_book_subject rows whose sgubun is 'rollbook'. There is
			 * one row per sdcode, with min(scode) as the class id, ordered by sweek and then
			 * sname. It then binds a fresh FeedAdapter to the list.
			 */
			public void listshow(){
				m_orders = new ArrayList<Feed>(1);
				m_orders.clear();
				SQLiteDatabase newdb = openOrCreateDatabase("xid_menu", MODE_PRIVATE, null);
				newdb.execSQL("CREATE TABLE if not exists moption3(okey TEXT,ovalue1 TEXT,ovalue2 TEXT)");
				Cursor rs=newdb.rawQuery("select min(scode),sname,sweek ,sstarttime,sendtime,sclass from roll_book_subject where sgubun='rollbook' group by sdcode order by sweek,sname",null);
				rs.moveToFirst();
				// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so after subtracting 1 dayNum
				// is in 0..6.
				Calendar cal = Calendar.getInstance();
				int dayNum = cal.get(Calendar.DAY_OF_WEEK);
				int suc=0;
				dayNum = dayNum-1;
				Log.e("요일",Integer.toString(dayNum));
				for(int i=0;i<rs.getCount();i++){
					// Defaults used when moption3 has no row for the class, or when the stored
					// value is SQL NULL or the literal text "null".
					String timelimit="40";
					String gssi="90";
			    	Cursor rs2=newdb.rawQuery("select okey,ovalue1,ovalue2 from moption3 where okey=?",new String[]{rs.getString(0)});
			    	rs2.moveToFirst();
			    	if(rs2.getCount()==0){
			    		Log.e("못찾음",rs.getString(1) + ":" + "40" + ":" + "90");			    		
			    	} else {
			    		if(rs2.getString(1) != null && !rs2.getString(1).equals("null")) timelimit = rs2.getString(1);
			    		if(rs2.getString(2) != null && !rs2.getString(2).equals("null")) gssi = rs2.getString(2);
			    		Log.e("찾음",rs.getString(0) + ":" + rs.getString(1) + ":" + timelimit + ":" + gssi);
			    	}
			    	rs2.close();
    				String jname=rs.getString(2);
					// sstarttime and sendtime must have at least four characters, as in "0930",
					// which becomes "09:30"; shorter values throw StringIndexOutOfBoundsException.
					String starttime=rs.getString(3).substring(0, 2) + ":" + rs.getString(3).substring(2, 4);
					String endtime=rs.getString(4).substring(0, 2) + ":" + rs.getString(4).substring(2, 4);
					// sweek must parse as an integer, otherwise NumberFormatException stops the
					// list build.
					if(Integer.parseInt(jname)==dayNum && suc==0) {
						suc=i;
					}
					String jutext="";
					// sweek values "1" to "7" pick the labels sub3_string1 to sub3_string7; any
					// other value leaves the label empty.
					if(jname.equals("1")){
						jutext=getText(R.string.sub3_string1).toString();
					} 
					if(jname.equals("2")){
						jutext=getText(R.string.sub3_string2).toString();
					}
					if(jname.equals("3")){
						jutext=getText(R.string.sub3_string3).toString();
					}
					if(jname.equals("4")){
						jutext=getText(R.string.sub3_string4).toString();
					}
					if(jname.equals("5")){
						jutext=getText(R.string.sub3_string5).toString();
					}
					if(jname.equals("6")){
						jutext=getText(R.string.sub3_string6).toString();
					}
					if(jname.equals("7")){
						jutext=getText(R.string.sub3_string7).toString();
					}
					// Arguments in order: class id = min(scode), class name = sname, weekday
					// label, time range such as "(09:30 ~ 10:50)", sclass, then the resolved
					// timelimit and gssi.
					Feed o1 = new Feed(rs.getString(0),rs.getString(1),jutext,"(" + starttime + " ~ " + endtime + ")",rs.getString(5),timelimit,gssi); 
					m_orders.add(o1);
					rs.moveToNext();
				}
				rs.close();
				newdb.close();
				// The adapter wraps m_orders itself, so edits the row buttons make to Feed objects
				// are the ones the send handler saves.
				m_adapter = new FeedAdapter(getApplicationContext(), R.layout.moptionitem2, m_orders);  
				mylistview.setDividerHeight(1);
				mylistview.setAdapter(m_adapter);    
				m_adapter.notifyDataSetChanged();  
			}
			/**
			 * One list row: the ids and display text read from roll_book_subject plus the two
			 * editable values, timelimit and gssi. FeedAdapter's buttons change these through the
			 * setters.
			 */
			class Feed{
				    private String classid;
				    private String classname;
				    private String wday;
				    private String stime;			    	
				    private String sclass;	
				    private String timelimit;	
				    private String gssi;
			
					public Feed(String classid, String classname, String wday,String stime,String sclass,String timelimit,String gssi)
				    {
						this.classid = classid;
						this.classname = classname;
				        this.wday = wday;
				        this.stime = stime;
				        this.sclass = sclass;
				        this.timelimit = timelimit;
				        this.gssi = gssi;
				    }
					
				    public String getclassid() {
				        return classid;
				    }
				    public String getclassname() {
				        return classname;
				    }
				    public String getwday() {
				        return wday;
				    }
				    public String getstime() {
				        return stime;
				    }
				    public String getsclass() {
				        return sclass;
				    }
				    public String gettimelimit() {
				        return timelimit;
				    }
				    public String getgssi() {
				        return gssi;
				    }
				    public void setclassid(String classid) {
				        this.classid = classid;
				    }
				    public void setclassname(String classname) {
				        this.classname = classname;
				    }
				    public void setwday(String wday) {
				        this.wday = wday;
				    }
				    public void setstime(String stime) {
				        this.stime = stime;
				    }
				    public void setsclass(String sclass) {
				        this.sclass = sclass;
				    }
				    public void settimelimit(String timelimit) {
				        this.timelimit = timelimit;
				    }
				    public void setgssi(String gssi) {
				        this.gssi = gssi;
				    }
				}
				/**
				 * Adapter backed by the same list passed to the ArrayAdapter constructor.
				 */
				private class FeedAdapter extends ArrayAdapter<Feed> {
				    private ArrayList<Feed> items;    
				    public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) 
				    {  
				    	super(context, textViewResourceId, items);  
				        this.items = items;
				    }
				    /**
				     * Reuses convertView when available, otherwise inflates moptionitem2. Each
				     * bind first enables all twelve buttons and then disables the one whose value
				     * matches the Feed, so the disabled button marks the current choice. A value
				     * outside the button set, such as timelimit "55", leaves every button enabled.
				     */
				    public View getView(int position, View convertView, ViewGroup parent)
				    { 
				        View v = convertView;   
				        if (v == null) {     
				            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);    
				            v = vi.inflate(R.layout.moptionitem2, null);   
				        }   
				        final Feed feed = items.get(position);
				        if (feed != null){     
				            TextView nameText = (TextView)v.findViewById(R.id.nametext);  
				            TextView jutext = (TextView)v.findViewById(R.id.jutext);  
				            final Button sbutton1=(Button)v.findViewById(R.id.sbutton1);
				            final Button sbutton2=(Button)v.findViewById(R.id.sbutton2);
				            final Button sbutton3=(Button)v.findViewById(R.id.sbutton3);
				            final Button sbutton4=(Button)v.findViewById(R.id.sbutton4);
				            final Button sbutton5=(Button)v.findViewById(R.id.sbutton5);
				            final Button sbutton6=(Button)v.findViewById(R.id.sbutton6);
				            final Button sbutton11=(Button)v.findViewById(R.id.sbutton11);
				            final Button sbutton12=(Button)v.findViewById(R.id.sbutton12);
				            final Button sbutton13=(Button)v.findViewById(R.id.sbutton13);
				            final Button sbutton14=(Button)v.findViewById(R.id.sbutton14);
				            final Button sbutton15=(Button)v.findViewById(R.id.sbutton15);
				            final Button sbutton16=(Button)v.findViewById(R.id.sbutton16);
				            sbutton1.setEnabled(true);
				            sbutton2.setEnabled(true);
				            sbutton3.setEnabled(true);
				            sbutton4.setEnabled(true);
				            sbutton5.setEnabled(true);
				            sbutton6.setEnabled(true);
				            sbutton11.setEnabled(true);
				            sbutton12.setEnabled(true);
				            sbutton13.setEnabled(true);
				            sbutton14.setEnabled(true);
				            sbutton15.setEnabled(true);
				            sbutton16.setEnabled(true);
				            if(feed.gettimelimit().equals("30")) sbutton1.setEnabled(false);
				            if(feed.gettimelimit().equals("35")) sbutton2.setEnabled(false);
				            if(feed.gettimelimit().equals("40")) sbutton3.setEnabled(false);
				            if(feed.gettimelimit().equals("45")) sbutton4.setEnabled(false);
				            if(feed.gettimelimit().equals("50")) sbutton5.setEnabled(false);
				            if(feed.gettimelimit().equals("60")) sbutton6.setEnabled(false);
				            if(feed.getgssi().equals("70")) sbutton11.setEnabled(false);
				            if(feed.getgssi().equals("75")) sbutton12.setEnabled(false);
				            if(feed.getgssi().equals("80")) sbutton13.setEnabled(false);
				            if(feed.getgssi().equals("85")) sbutton14.setEnabled(false);
				            if(feed.getgssi().equals("90")) sbutton15.setEnabled(false);
				            if(feed.getgssi().equals("100")) sbutton16.setEnabled(false);
				            // Listeners are attached again on every bind so they capture this
				            // position's Feed; recycled rows would otherwise change a different
				            // class. Each button stores its value, disables itself, enables its
				            // five siblings and asks the list to redraw.
				            sbutton1.setOnClickListener(new View.OnClickListener() { 
								public void onClick(View v) {
									feed.settimelimit("30");
									sbutton1.setEnabled(false);
						            sbutton2.setEnabled(true);
						            sbutton3.setEnabled(true);
						            sbutton4.setEnabled(true);
						            sbutton5.setEnabled(true);
						            sbutton6.setEnabled(true);
									m_adapter.notifyDataSetChanged();
			                     }
							});
				            sbutton2.setOnClickListener(new View.OnClickListener() { 
								public void onClick(View v) {
									feed.settimelimit("35");
									sbutton1.setEnabled(true);
						            sbutton2.setEnabled(false);
						            sbutton3.setEnabled(true);
						            sbutton4.setEnabled(true);
						            sbutton5.setEnabled(true);
						            sbutton6.setEnabled(true);
									m_adapter.notifyDataSetChanged();
			                     }
							});
				            sbutton3.setOnClickListener(new View.OnClickListener() { 
								public void onClick(View v) {
									feed.settimelimit("40");
									sbutton1.setEnabled(true);
						            sbutton2.setEnabled(true);
						            sbutton3.setEnabled(false);
						            sbutton4.setEnabled(true);
						            sbutton5.setEnabled(true);
						            sbutton6.setEnabled(true);
									m_adapter.notifyDataSetChanged();
			                     }
							});
				            sbutton4.setOnClickListener(new View.OnClickListener() { 
								public void onClick(View v) {
									feed.settimelimit("45");
									sbutton1.setEnabled(true);
						            sbutton2.setEnabled(true);
						            sbutton3.setEnabled(true);
						            sbutton4.setEnabled(false);
						            sbutton5.setEnabled(true);
						            sbutton6.setEnabled(true);
									m_adapter.notifyDataSetChanged();
			                     }
							});
				            sbutton5.setOnClickListener(new View.OnClickListener() { 
								public void onClick(View v) {
									feed.settimelimit("50");
									sbutton1.setEnabled(true);
						            sbutton2.setEnabled(true);
						            sbutton3.setEnabled(true);
						            sbutton4.setEnabled(true);
						            sbutton5.setEnabled(false);
						            sbutton6.setEnabled(true);
									m_adapter.notifyDataSetChanged();
			                     }
							});
				            sbutton6.setOnClickListener(new View.OnClickListener() { 
								public void onClick(View v) {
									feed.settimelimit("60");
									sbutton1.setEnabled(true);
						            sbutton2.setEnabled(true);
						            sbutton3.setEnabled(true);
						            sbutton4.setEnabled(true);
						            sbutton5.setEnabled(true);
						            sbutton6.setEnabled(false);
									m_adapter.notifyDataSetChanged();
			                     }
							});
				            // The second group works the same way for gssi, with the values 70,
				            // 75, 80, 85, 90 and 100.
				            sbutton11.setOnClickListener(new View.OnClickListener() { 
								public void onClick(View v) {
									feed.setgssi("70");
									sbutton11.setEnabled(false);
						            sbutton12.setEnabled(true);
						            sbutton13.setEnabled(true);
						            sbutton14.setEnabled(true);
						            sbutton15.setEnabled(true);
						            sbutton16.setEnabled(true);
									m_adapter.notifyDataSetChanged();
			                     }
							});
				            sbutton12.setOnClickListener(new View.OnClickListener() { 
								public void onClick(View v) {
									feed.setgssi("75");
									sbutton11.setEnabled(true);
						            sbutton12.setEnabled(false);
						            sbutton13.setEnabled(true);
						            sbutton14.setEnabled(true);
						            sbutton15.setEnabled(true);
						            sbutton16.setEnabled(true);
									m_adapter.notifyDataSetChanged();
			                     }
							});
				            sbutton13.setOnClickListener(new View.OnClickListener() { 
								public void onClick(View v) {
									feed.setgssi("80");
									sbutton11.setEnabled(true);
						            sbutton12.setEnabled(true);
						            sbutton13.setEnabled(false);
						            sbutton14.setEnabled(true);
						            sbutton15.setEnabled(true);
						            sbutton16.setEnabled(true);
									m_adapter.notifyDataSetChanged();
			                     }
							});
				            sbutton14.setOnClickListener(new View.OnClickListener() { 
								public void onClick(View v) {
									feed.setgssi("85");
									sbutton11.setEnabled(true);
						            sbutton12.setEnabled(true);
						            sbutton13.setEnabled(true);
						            sbutton14.setEnabled(false);
						            sbutton15.setEnabled(true);
						            sbutton16.setEnabled(true);
									m_adapter.notifyDataSetChanged();
			                     }
							});
				            sbutton15.setOnClickListener(new View.OnClickListener() { 
								public void onClick(View v) {
									feed.setgssi("90");
									sbutton11.setEnabled(true);
						            sbutton12.setEnabled(true);
						            sbutton13.setEnabled(true);
						            sbutton14.setEnabled(true);
						            sbutton15.setEnabled(false);
						            sbutton16.setEnabled(true);
									m_adapter.notifyDataSetChanged();
			                     }
							});
				            sbutton16.setOnClickListener(new View.OnClickListener() { 
								public void onClick(View v) {
									feed.setgssi("100");
									sbutton11.setEnabled(true);
						            sbutton12.setEnabled(true);
						            sbutton13.setEnabled(true);
						            sbutton14.setEnabled(true);
						            sbutton15.setEnabled(true);
						            sbutton16.setEnabled(false);
									m_adapter.notifyDataSetChanged();
			                     }
							});
				            // The class name is set first, and the grey detail text is appended
				            // after it. The span starts at index 1, so the leading space keeps the
				            // default colour. Example: sclass "3" and stime "(09:30 ~ 10:50)" give
				            // " (3…)\n(09:30 ~ 10:50)", with the main_string1 text after the 3.
				            if(nameText!=null) {
				            	nameText.setText(feed.getclassname());
				            	String mytext = " (" + feed.getsclass() + getText(R.string.main_string1).toString() + ")\n" + feed.getstime();
				            	SpannableStringBuilder ssb = new SpannableStringBuilder(mytext);
				            	ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#A6A6A6")), 1, mytext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				            	nameText.append(ssb);
				            }
				            // Shows the weekday label chosen in listshow, which is empty for an
				            // unrecognised sweek.
				            if(jutext!=null) jutext.setText(feed.getwday());
				        }
				        return v;
				    }
				}
}
