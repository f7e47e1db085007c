/*
 * Shows one class's weekly roll-book sessions as up to twenty week buttons, with three counts of
 * the chosen week's students by status, and opens follow-up screens for that week. The launch
 * extras name the class, or several linked class ids. With several ids, getclasstime2 first loads
 * per-class week tables and then calls getclasstime. getclasstime fetches the week list, labels
 * and colours the buttons, upserts the local xid_menu tables and picks the current week into rno,
 * and chkhk then refreshes the counts for rno. Each request builds its URL with
 * Xidstory_main.MainURL, passes its JSON through shinc before sending and after receiving, and
 * answers an xmsg of NoLogin by opening loginActivity, with sessionchk recording what onResume
 * must reload. The start and reset buttons turn on when today is a week's date and the clock is
 * inside its window, or when the subject's graduate_gubun is Y, and they refuse taps while timechk
 * finds the device clock far from the server's.
 */
package com.bridavan.jju_abookn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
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
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sub1 extends Activity implements View.OnTouchListener {
    /**
     * One Toast shared by every sub1 instance. It is built with the context of the first caller
     * and kept, and toastshow changes its text, so a new message replaces the one on screen
     * instead of queueing another toast.
     */
    static Toast t;
    public void toastshow(String msg)
    {
        if(t==null){
            t=Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        }else{
            t.setText(msg);
        }
        t.show();
    }

    /**
     * These widgets and the state below are static, so all instances share them and they outlive
     * the activity. onCreate rebinds each view to the newest layout before any handler here uses
     * it.
     */
    static TextView maintext;
    static TextView maintext1;

    static ImageButton backbutton;
    static Button homebutton;
    static Button newbtn;

    static Button ju1;
    static Button ju2;
    static Button ju3;
    static Button ju4;
    static Button ju5;
    static Button ju6;
    static Button ju7;
    static Button ju8;
    static Button ju9;
    static Button ju10;
    static Button ju11;
    static Button ju12;
    static Button ju13;
    static Button ju14;
    static Button ju15;
    static Button ju16;
    static Button ju17;
    static Button ju18;
    static Button ju19;
    static Button ju20;

    static Button chstartbtn1;
    static Button chstartbtn2;
    static Button chstartbtn3;
    static String cgubun="";
    static String sgubun="";
    static TextView subtext1;
    static TextView subtext3;
    static TextView subtext5;
    static Button chsubtn;
    static Button ggsubtn;
    static Button ghsubtn;
    /**
     * Each request's JSON text is passed through shinc.sencrypt before sending, and each response
     * body through shinc.sdecrypt before parsing. The helper is created in onCreate before any
     * request is made.
     */
    kisa shinc;
    static String classid;
    static String classname;
    /**
     * Week number (sugang_week_info_num) of the selected or current week. getclasstime clears it
     * and chooses it again, jubtnclick sets it from a tapped button, and chkhk, the start buttons,
     * the reset and NewPhone all use it.
     */
    static String rno;
    /**
     * 0 while timechk waits for the server, 1 when the clocks agree and 2 when they are too far
     * apart. A value of 2 makes the start buttons and the reset show chmsg_str36 and do nothing.
     */
    static int autotimechk;

static	LinearLayout sudline;
static	LinearLayout jadline;
    static String timet="";
    /**
     * Set when a NoLogin answer opens loginActivity. "1" makes onResume reload the whole class and
     * "2" makes it rerun only chkhk; onResume puts it back to "0" before reloading.
     */
    static String sessionchk="0";
    /**
     * Set to 1 when a start button opens another screen, so the next onResume refreshes the counts
     * with chkhk(rno).
     */
    static int editchk;
    /**
     * Class ids from the classids extra. More than one id means linked classes, which are handled
     * through the per-class tables below.
     */
    static String[] sclasslist;
    /**
     * Week number of the chosen week in each linked class, in sclasslist order. Each button
     * rebuilds it before use, and for a single class it holds only rno.
     */
    static String[] srno;
    /**
     * Per-class tables filled by getclasstime2 and indexed [class][sugang_order - 1]: week number,
     * date, start time as HHmm and end time as HHmm.
     */
    static String[][] rnolist;
    static String[][] rdatelist;
    static String[][] rstimelist;
    static String[][] retimelist;
    /**
     * Per-week data that getclasstime stores at the week's position jj in the server's rollbook
     * array. Each array has twenty slots, so at most twenty weeks fit. rdates holds yyyyMMdd and
     * rtitles the caption that jubtnclick copies into subtext1.
     */
    static String[] rnos=new String[20];
    static String[] rtitles=new String[20];
    static String[] rdates=new String[20];

    /**
     * The week's date digits followed by its HHmm start or end time, compared as one long number
     * in jubtnclick and getclasstime. Example: a start of 0900 is stored as the date digits
     * followed by 0900.
     */
    static String[] rdatetimes=new String[20];
    static String[] rdatetimee=new String[20];
    static String[] rclassroom=new String[20];

    /**
     * Binds every view, sets provisional captions and all click handlers, starts the clock check,
     * then loads the class named by the launch extras. Handlers registered here read the static
     * fields that the loaders fill later, so a tap before loading finishes sees whatever those
     * fields still hold.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub111);

        // On Android 10 and later the root view is padded by the system bar insets, which keeps
        // its content clear of the status and navigation bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            final View rootView = findViewById(R.id.main);
            ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            });
        }

		backbutton=(ImageButton)findViewById(R.id.backbutton);
		homebutton=(Button)findViewById(R.id.homebutton);
        newbtn=(Button)findViewById(R.id.newbutton);

        ju1=(Button)findViewById(R.id.ju1);
        ju2=(Button)findViewById(R.id.ju2);
        ju3=(Button)findViewById(R.id.ju3);
        ju4=(Button)findViewById(R.id.ju4);
        ju5=(Button)findViewById(R.id.ju5);
        ju6=(Button)findViewById(R.id.ju6);
        ju7=(Button)findViewById(R.id.ju7);
        ju8=(Button)findViewById(R.id.ju8);
        ju9=(Button)findViewById(R.id.ju9);
        ju10=(Button)findViewById(R.id.ju10);
        ju11=(Button)findViewById(R.id.ju11);
        ju12=(Button)findViewById(R.id.ju12);
        ju13=(Button)findViewById(R.id.ju13);
        ju14=(Button)findViewById(R.id.ju14);
        ju15=(Button)findViewById(R.id.ju15);
        ju16=(Button)findViewById(R.id.ju16);
        ju17=(Button)findViewById(R.id.ju17);
        ju18=(Button)findViewById(R.id.ju18);
        ju19=(Button)findViewById(R.id.ju19);
        ju20=(Button)findViewById(R.id.ju20);
        chstartbtn1=(Button)findViewById(R.id.chstartbtn1);
        chstartbtn2=(Button)findViewById(R.id.chstartbtn2);
        chstartbtn3=(Button)findViewById(R.id.chstartbtn3);

        subtext1=(TextView)findViewById(R.id.subtext1);
        subtext3=(TextView)findViewById(R.id.subtext3);
        subtext5=(TextView)findViewById(R.id.subtext5);
        chsubtn=(Button)findViewById(R.id.chsubtn);
        ggsubtn=(Button)findViewById(R.id.ggsubtn);
        ghsubtn=(Button)findViewById(R.id.ghsubtn);

        maintext=(TextView)findViewById(R.id.maintext);
        maintext1=(TextView)findViewById(R.id.maintext1);

        sudline=(LinearLayout)findViewById(R.id.sudline);
        jadline=(LinearLayout)findViewById(R.id.jadline);
        shinc=new kisa();

        // Provisional captions for the first sixteen buttons. getclasstime clears all twenty and
        // writes the server's week order numbers instead.
        ju1.setText("1"+getText(R.string.sangse_string1).toString());
        ju2.setText("2"+getText(R.string.sangse_string1).toString());
        ju3.setText("3"+getText(R.string.sangse_string1).toString());
        ju4.setText("4"+getText(R.string.sangse_string1).toString());
        ju5.setText("5"+getText(R.string.sangse_string1).toString());
        ju6.setText("6"+getText(R.string.sangse_string1).toString());
        ju7.setText("7"+getText(R.string.sangse_string1).toString());
        ju8.setText("8"+getText(R.string.sangse_string1).toString());
        ju9.setText("9"+getText(R.string.sangse_string1).toString());
        ju10.setText("10"+getText(R.string.sangse_string1).toString());
        ju11.setText("11"+getText(R.string.sangse_string1).toString());
        ju12.setText("12"+getText(R.string.sangse_string1).toString());
        ju13.setText("13"+getText(R.string.sangse_string1).toString());
        ju14.setText("14"+getText(R.string.sangse_string1).toString());
        ju15.setText("15"+getText(R.string.sangse_string1).toString());
        ju16.setText("16"+getText(R.string.sangse_string1).toString());

        // Each week button passes its 1-based position on screen, and jubtnclick maps that
        // position to a data slot.
        ju1.setOnClickListener(new View.OnClickListener() {
	 		public void onClick(View v) {
	 	 				jubtnclick(1);

                    }
	 	});
        ju2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    jubtnclick(2);

            }
        });
        ju3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    jubtnclick(3);

            }
        });
        ju4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    jubtnclick(4);

            }
        });
        ju5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    jubtnclick(5);

            }
        });
        ju6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    jubtnclick(6);

            }
        });
        ju7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    jubtnclick(7);

            }
        });
        ju8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    jubtnclick(8);

            }
        });
        ju9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    jubtnclick(9);

            }
        });
        ju10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    jubtnclick(10);

            }
        });
        ju11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    jubtnclick(11);

            }
        });
        ju12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    jubtnclick(12);

            }
        });
        ju13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    jubtnclick(13);

            }
        });
        ju14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    jubtnclick(14);

            }
        });
        ju15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    jubtnclick(15);

            }
        });
        ju16.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    jubtnclick(16);

            }
        });
        ju17.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    jubtnclick(17);

            }
        });
        ju18.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    jubtnclick(18);

            }
        });
        ju19.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    jubtnclick(19);

            }
        });
        ju20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    jubtnclick(20);

            }
        });
		backbutton.setOnClickListener(new View.OnClickListener() {
	 		public void onClick(View v) {
                    finish();
			}
		});
		homebutton.setOnClickListener(new View.OnClickListener() {
	 		public void onClick(View v) {
	 			// While timechk has found the clocks too far apart, the reset is refused.
	 			if(autotimechk==2)
	 			{
	 				toastshow(getText(R.string.chmsg_str36).toString());
	 				return;	
	 			}
	 			getText(R.string.all_message23).toString();
	 			// Asks for confirmation with the selected week's caption in the message. Only the
	 			// positive button sends the reset; the negative button does nothing.
	 			AlertDialog.Builder alert = new AlertDialog.Builder(sub1.this);



				alert.setTitle("안내").setMessage(subtext1.getText()+" "+getText(R.string.chmsg_str37).toString()).setIcon(R.drawable.icon).setPositiveButton("확인", new DialogInterface.OnClickListener() {

		 			@Override
		 			public void onClick(DialogInterface dialog, int which) {
						// For linked classes this collects the same week position in every class.
						// tmpno is the last position in row ii whose entry equals rno. Because
						// srno[ii] is assigned in the same pass, a row before the one holding rno
						// takes the position found so far, which starts at 0. Each entry read must
						// be non-null, or equals throws.
						if((sclasslist!=null)&&(sclasslist.length>1))
						{
							srno=new String[sclasslist.length];
							int tmpno=0;
							for(int ii=0;ii<sclasslist.length;ii++) {
								for(int jj=0;jj<rnolist[ii].length;jj++)
								{
									if(rnolist[ii][jj].equals(rno)) tmpno=jj;
								}
								srno[ii]=rnolist[ii][tmpno];
								Log.e("rno==",srno[ii]);
							}
						}
						else
						{
							// A single class sends just rno.
							srno=new String[1];
							srno[0]=rno;

						}
						String tmpsrno=srno[0];
						JSONArray array=new JSONArray();

						// The week numbers go to the server as one JSON array under drnoList, in
						// srno order.
						array.put(srno[0]);
						for(int ii=1;ii<srno.length;ii++) {
							array.put(srno[ii]);
						}

						String seasongubun="";
						String TotalURL_tmp="";
						// A gubun extra that contains season_ switches reset2, classtime and
						// classhk, and the gubun passed to the follow-up screens, to their
						// season_-prefixed variants.
						if(sgubun.indexOf("season_")!=-1) {
							seasongubun = "season_";
						}
						TotalURL_tmp=Xidstory_main.MainURL(getApplicationContext(),"");

						TotalURL_tmp+=seasongubun+"reset2";


						{
							RequestParams params = new RequestParams();
							JSONObject jObj = new JSONObject();

							try {
								jObj.put("drnoList", array);
							} catch (JSONException e) {
								e.printStackTrace();
							}

							String stustr="";
							try {
								// The JSON text goes through shinc.sencrypt and is sent as the
								// single key parameter. If the encoding fails, stustr stays empty
								// and the empty string is sent.
								stustr = shinc.sencrypt(jObj.toString());
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							params.put("key", stustr);

							AsyncHttpClient client = new AsyncHttpClient();

							// Uses Xidstory_main's shared cookie store, so this request reuses the
							// cookies that other screens stored there.
							client.setCookieStore(Xidstory_main.myCookieStoremain);
							client.post(TotalURL_tmp, params, new AsyncHttpResponseHandler() {
									@Override
									public void onSuccess(int statusCode, Header[] headers,byte[] response) {

										String resultStr="";
										// A null body leaves resultStr empty. That shows the error
										// toast, and parsing the empty text then throws into the
										// catch below.
										if(response!=null)
										{
											try {
												String str = new String(response);

												resultStr = shinc.sdecrypt(str);
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
										}


										if(resultStr.equals("")) {
											toastshow(getText(R.string.all_message1).toString());
										}
										try {

											JSONObject jsonObjc = new JSONObject(resultStr);

											JSONObject xresultObj=jsonObjc.getJSONObject("xidedu");
											String msgstr=xresultObj.getString("xmsg");
											if(msgstr.toString().equals("NoLogin"))
											{
												// Opens the login screen at most once per ten
												// seconds across everything that shares
												// Xidstory_main.logouttime, so several requests
												// answering NoLogin together open it once.
												if((System.currentTimeMillis()-Xidstory_main.logouttime)>10000)
												{
													Xidstory_main.logouttime=System.currentTimeMillis();

													Intent intent = new Intent(getApplicationContext(), loginActivity.class);
													// Tells onResume to reload the whole class after the
													// login screen returns.
													sessionchk="1";

													intent.putExtra("mode","prelogin");
													startActivity(intent);

												}
											}
											if(msgstr.toString().equals("Ok"))
											{
												toastshow(getText(R.string.all_message10).toString());
												// On an Ok answer, every week in srno is set back to
												// rstatus "0" in roll_book_user2, and then
												// chkhk(rno) recounts the students.
												for(int ii=0;ii<srno.length;ii++) {
													SQLiteDatabase mydb = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
													mydb.execSQL("update roll_book_user2 set rstatus=\"0\" where rno=?", new Object[]{String.valueOf(srno[ii])});
													mydb.close();
												}
												chkhk(rno);

											}
										} catch (JSONException e) {

											Log.e("abook",e.getMessage());
										}

									}

									// A failed reset request shows nothing and changes nothing.
									@Override
									public void onFailure(int statusCode, Header[] headers,byte[] errorResponse, Throwable e) {

									}
								});
						}
		 			}
                }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,	int which) {

					}
		 		}).show(); 
			}
		});
		// Opens NewPhone for the selected week number.
		newbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(getApplicationContext(), NewPhone.class);
				intent.putExtra("roomno",rno);
				startActivity(intent);
			}
		});
		chsubtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	 			// Empty text means chkhk has not filled the counts yet, or getclasstime blanked
	 			// them because no week was chosen, so the tap is ignored.
	 			if(chsubtn.getText().equals("")) return;
					// Unlike the reset handler, the search runs over every row first and srno is
					// filled afterwards, so all rows use the same position. Example: two classes
					// and rno equal to rnolist[1][3] give srno = {rnolist[0][3], rnolist[1][3]}.
					if((sclasslist!=null)&&(sclasslist.length>1))
					{
						srno=new String[sclasslist.length];
						int tmpno=0;
					for(int ii=0;ii<sclasslist.length;ii++) {
					for(int jj=0;jj<rnolist[ii].length;jj++)
					{
						if(rnolist[ii][jj].equals(rno)) tmpno=jj;
					}
					}
							for(int ii=0;ii<sclasslist.length;ii++) {
								srno[ii]=rnolist[ii][tmpno];
								Log.e("rno==",srno[ii]);
							}
					}
					else
					{
						srno=new String[1];
						srno[0]=rno;
					}
				// sub1sub opens only when more than 100 class ids are linked. A smaller list, or
				// none, goes to sangse with the same extras.
				if((sclasslist!=null)&&(sclasslist.length>100))
				{
					String seasongubun="";
					if(sgubun.indexOf("season_")!=-1) seasongubun="season_";

					Intent intent = new Intent(getApplicationContext(), sub1sub.class);
					intent.putExtra("gubun",seasongubun+"chkch");
					intent.putExtra("classid",classid);
					intent.putExtra("classname",classname);
					intent.putExtra("roomno",rno);
					// This button shows chkhk's count of statuses 2, 12, 22, 5, 6, 92 and OUT and
					// sends uid "1". ggsubtn sends "2" and ghsubtn sends "0".
					intent.putExtra("uid","1");
					intent.putExtra("uname","1");
					intent.putExtra("srno",srno);
					intent.putExtra("sclass",sclasslist);
					startActivity(intent);
				}
				else
				{
					String seasongubun="";
					if(sgubun.indexOf("season_")!=-1) seasongubun="season_";
					Intent intent = new Intent(getApplicationContext(), sangse.class);
					intent.putExtra("gubun",seasongubun+"chkch");
					intent.putExtra("classid",classid);
					intent.putExtra("classname",classname);
					intent.putExtra("roomno",rno);
					intent.putExtra("uid","1");
					intent.putExtra("uname","1");
					intent.putExtra("srno",srno);
					intent.putExtra("sclass",sclasslist);
					startActivity(intent);
				}
			}
		});
		ggsubtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	 			// Shows chkhk's count of statuses 3, 13 and 23 and sends uid "2". Otherwise it
	 			// behaves like chsubtn.
	 			if(ggsubtn.getText().equals("")) return;
					if((sclasslist!=null)&&(sclasslist.length>1))
					{
						srno=new String[sclasslist.length];
						int tmpno=0;
					for(int ii=0;ii<sclasslist.length;ii++) {
					for(int jj=0;jj<rnolist[ii].length;jj++)
					{
						if(rnolist[ii][jj].equals(rno)) tmpno=jj;
					}
					}
							for(int ii=0;ii<sclasslist.length;ii++) {
								srno[ii]=rnolist[ii][tmpno];
								Log.e("rno==",srno[ii]);
							}
					}
					else
					{
						srno=new String[1];
						srno[0]=rno;
					}
				if((sclasslist!=null)&&(sclasslist.length>100))
				{
					String seasongubun="";
					if(sgubun.indexOf("season_")!=-1) seasongubun="season_";
					Intent intent = new Intent(getApplicationContext(), sub1sub.class);
					intent.putExtra("gubun",seasongubun+"chkch");
					intent.putExtra("classid",classid);
					intent.putExtra("classname",classname);
					intent.putExtra("roomno",rno);
					intent.putExtra("uid","2");
					intent.putExtra("uname","1");
					intent.putExtra("srno",srno);
					intent.putExtra("sclass",sclasslist);
					startActivity(intent);
				}
				else
				{
					String seasongubun="";
					if(sgubun.indexOf("season_")!=-1) seasongubun="season_";
					Intent intent = new Intent(getApplicationContext(), sangse.class);
					intent.putExtra("gubun",seasongubun+"chkch");
					intent.putExtra("classid",classid);
					intent.putExtra("classname",classname);
					intent.putExtra("roomno",rno);
					intent.putExtra("uid","2");
					intent.putExtra("uname","1");
					intent.putExtra("srno",srno);
					intent.putExtra("sclass",sclasslist);
					startActivity(intent);
				}
			}
		});
		ghsubtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	 			// Shows chkhk's count of statuses 1, 11, 21 and 0 and sends uid "0". Otherwise it
	 			// behaves like chsubtn.
	 			if(ghsubtn.getText().equals("")) return;
					if((sclasslist!=null)&&(sclasslist.length>1))
					{
						srno=new String[sclasslist.length];
						int tmpno=0;
					for(int ii=0;ii<sclasslist.length;ii++) {
					for(int jj=0;jj<rnolist[ii].length;jj++)
					{
						if(rnolist[ii][jj].equals(rno)) tmpno=jj;
					}
					}
							for(int ii=0;ii<sclasslist.length;ii++) {
								srno[ii]=rnolist[ii][tmpno];
								Log.e("rno==",srno[ii]);
							}
					}
					else
					{
						srno=new String[1];
						srno[0]=rno;
					}
				if((sclasslist!=null)&&(sclasslist.length>100))
				{
					String seasongubun="";
					if(sgubun.indexOf("season_")!=-1) seasongubun="season_";
					Intent intent = new Intent(getApplicationContext(), sub1sub.class);
					intent.putExtra("gubun",seasongubun+"chkch");
					intent.putExtra("classid",classid);
					intent.putExtra("classname",classname);
					intent.putExtra("roomno",rno);
					intent.putExtra("uid","0");
					intent.putExtra("uname","1");
					intent.putExtra("srno",srno);
					intent.putExtra("sclass",sclasslist);
					startActivity(intent);
				}
				else
				{
					String seasongubun="";
					if(sgubun.indexOf("season_")!=-1) seasongubun="season_";
					Intent intent = new Intent(getApplicationContext(), sangse.class);
					intent.putExtra("gubun",seasongubun+"chkch");
					intent.putExtra("classid",classid);
					intent.putExtra("classname",classname);
					intent.putExtra("roomno",rno);
					intent.putExtra("uid","0");
					intent.putExtra("uname","1");
					intent.putExtra("srno",srno);
					intent.putExtra("sclass",sclasslist);
					startActivity(intent);
				}
			}
		});
		
		chstartbtn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	 			// All three start buttons refuse while autotimechk is 2.
	 			if(autotimechk==2)
	 			{
 					toastshow(getText(R.string.chmsg_str36).toString());	
	 				return;	
	 			}

					// Same per-class collection as in the reset handler, with srno[ii] set inside
					// the search pass.
					if((sclasslist!=null)&&(sclasslist.length>1))
					{
						srno=new String[sclasslist.length];
						int tmpno=0;
					for(int ii=0;ii<sclasslist.length;ii++) {
					for(int jj=0;jj<rnolist[ii].length;jj++)
					{
						if(rnolist[ii][jj].equals(rno)) tmpno=jj;
					}
							srno[ii]=rnolist[ii][tmpno];
							Log.e("rno==",srno[ii]);
						}
					}
					else
					{
						srno=new String[1];
						srno[0]=rno;
					}

				// Reads this week's stored policy from classtime2. With no row for rno, the empty
				// default stays.
				SQLiteDatabase mydb = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
				Cursor cols1 = mydb.rawQuery("select week_attend_policy from classtime2 where sugang_week_info_num=?", new String[]{String.valueOf(rno)});
				cols1.moveToFirst();
				String week_attend_policy = "";
				if (cols1.getCount() > 0) {
					week_attend_policy = cols1.getString(0);
				}
				cols1.close();
				mydb.close();

	 			// This button first pushes policy "1" for rno through sendpolicy, which updates
	 			// classtime2 at once and the server in the background. It then opens chsang with
	 			// auto "1".
	 			sendpolicy(rno,"1");
				Intent intent = new Intent(getApplicationContext(), chsang.class);
				String seasongubun="";
				if(sgubun.indexOf("season_")!=-1) seasongubun="season_";
				intent.putExtra("gubun",seasongubun+"chkstart");
				intent.putExtra("cgubun",cgubun);
	 			intent.putExtra("rno",rno);
	 			intent.putExtra("classid",classid);
	 			intent.putExtra("classname",classname);
	 			intent.putExtra("srno",srno);
				intent.putExtra("sclass",sclasslist);
	 			intent.putExtra("auto","1");
				startActivity(intent);
				// Makes the next onResume refresh the counts when the user comes back.
				editchk=1;
			}
		});
		chstartbtn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	 			// Same as chstartbtn1, except that it sends no policy and passes auto "0".
	 			if(autotimechk==2)
	 			{
 					toastshow(getText(R.string.chmsg_str36).toString());	
	 				return;	
	 			}
					if((sclasslist!=null)&&(sclasslist.length>1))
					{
						srno=new String[sclasslist.length];
						int tmpno=0;
					for(int ii=0;ii<sclasslist.length;ii++) {
					for(int jj=0;jj<rnolist[ii].length;jj++)
					{
						if(rnolist[ii][jj].equals(rno)) tmpno=jj;
					}
							srno[ii]=rnolist[ii][tmpno];
							Log.e("rno==",srno[ii]);
						}
					}
					else
					{
						srno=new String[1];
						srno[0]=rno;
					}
					SQLiteDatabase mydb = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
					Cursor cols1 = mydb.rawQuery("select week_attend_policy from classtime2 where sugang_week_info_num=?", new String[]{String.valueOf(rno)});
					cols1.moveToFirst();
					String week_attend_policy = "";
					if (cols1.getCount() > 0) {
						week_attend_policy = cols1.getString(0);
					}
					cols1.close();
					mydb.close();

					Intent intent = new Intent(getApplicationContext(),  chsang.class);
					String seasongubun="";
					if(sgubun.indexOf("season_")!=-1) seasongubun="season_";
					intent.putExtra("gubun",seasongubun+"chkstart");
					intent.putExtra("cgubun",cgubun);
	 			intent.putExtra("rno",rno);
	 			intent.putExtra("classid",classid);
	 			intent.putExtra("classname",classname);
	 			intent.putExtra("srno",srno);
				intent.putExtra("sclass",sclasslist);
	 			intent.putExtra("auto","0");
				startActivity(intent);
				editchk=1;
			}
		});
		chstartbtn3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	 			if(autotimechk==2)
	 			{
 					toastshow(getText(R.string.chmsg_str36).toString());	
	 				return;	
	 			}
					// srnoa holds the same week numbers as srno, as an ArrayList, because
					// chsangpronew receives them as a list extra named rnolist.
					ArrayList<String> srnoa=new ArrayList<String>();
					if((sclasslist!=null)&&(sclasslist.length>1))
					{
						srno=new String[sclasslist.length];
						int tmpno=0;
					for(int ii=0;ii<sclasslist.length;ii++) {
					for(int jj=0;jj<rnolist[ii].length;jj++)
					{
						if(rnolist[ii][jj].equals(rno)) tmpno=jj;
					}
							srno[ii]=rnolist[ii][tmpno];
							srnoa.add(rnolist[ii][tmpno]);
							Log.e("rno==",srno[ii]);
						}
					}
					else
					{
						srno=new String[1];
						srno[0]=rno;
						srnoa.add(rno);
					}

				SQLiteDatabase mydb = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
				Cursor cols1 = mydb.rawQuery("select week_attend_policy,week_attend_detail from classtime2 where sugang_week_info_num=?", new String[]{String.valueOf(rno)});
				cols1.moveToFirst();
				// Defaults used when classtime2 has no row for rno: policy "1" and an empty
				// detail.
				String week_attend_policy = "1";
				String week_attend_detail = "";
				if (cols1.getCount() > 0) {
					week_attend_policy = cols1.getString(0);
					week_attend_detail = cols1.getString(1);
				}
				cols1.close();
				mydb.close();

				// Opens chsangpronew instead of chsang, with the stored policy, the detail and the
				// timet extra.
				Intent intent = new Intent(getApplicationContext(),  chsangpronew.class);

				intent.putExtra("sclass",sclasslist);
	 			intent.putExtra("timet",timet);
	 			intent.putExtra("policy",week_attend_policy);
	 			intent.putExtra("detail",week_attend_detail);

				intent.putExtra("classid",classid);
				intent.putExtra("classname",classname);
				intent.putExtra("rnolist",srnoa);

				startActivity(intent);
				editchk=1;
			}
		});

		// Starts the clock check before the week data loads. Its answer arrives later and only
		// affects the taps that follow.
		timechk();
			Bundle extras = getIntent().getExtras();
		// Without extras nothing is loaded, and the buttons keep their provisional captions.
		if (extras != null) {
 			cgubun=extras.getString("cgubun");
 			sgubun=extras.getString("gubun");
	 		classid=extras.getString("classid");
			classname=extras.getString("classname");
			timet=extras.getString("timet");
	    	Log.e("timet",timet); 
			maintext.setText(classname);
			sclasslist=extras.getStringArray("classids");
			// Several class ids load the per-class tables first, and getclasstime2 then calls
			// getclasstime. One id or none goes straight to getclasstime.
			if((sclasslist!=null)&&(sclasslist.length>1)) getclasstime2();
			else getclasstime();

		}
	}
/**
 * Stores pol as week srno's policy in classtime2 together with a twelve-field comma-separated
 * detail, then posts the same pair to week_attend_policy. The detail comes from the matching entry
 * in Xidstory_main.m_time when that entry has at least twelve fields, and from the defaults below
 * otherwise.
 */
public void sendpolicy(String srno,String pol)
{
	// Default detail: twelve fields with pol first. Example: pol "1" gives
	// 1,30,90,0,0,1,0,0,0,0,0,0 and pol "0" gives 0,30,90,0,0,0,0,0,0,0,0,0.
	String weekAttendDetail = pol+",30,90,0,0,0,0,0,0,0,0,0";
	if (pol.equals("1")) {
		weekAttendDetail = pol+",30,90,0,0,1,0,0,0,0,0,0";
	}


	JSONArray rollBookSchedule = new JSONArray();
	JSONObject jsonObject = new JSONObject();
	try {
		SQLiteDatabase mydb = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);

		// take over the stored detail of this week, forcing the sixth value on when the policy is "1"
		for(int jj=0;jj<Xidstory_main.m_time.size();jj++) {
			EditTimeClass sgtemp = Xidstory_main.m_time.get(jj);

			// The loop does not stop at a match, so the last matching entry in
			// Xidstory_main.m_time decides the detail.
			if (sgtemp.getsugang_week_info_num().equals(srno)) {

				String vstr = sgtemp.getweek_attend_detail();
				String[] vvstr = vstr.split(",");

				// A stored list shorter than twelve fields is ignored and the default stays.
				// Example: a stored 0,30,90,0,0,0,2,0,0,0,0,0 with pol "1" becomes
				// 1,30,90,0,0,1,2,0,0,0,0,0, and any field past the twelfth is copied as it is.
				if (vvstr.length >= 12) {
					String newdetail = pol;
					for (int z = 1; z < vvstr.length; z++) {
						if (z == 5 && pol.equals("1"))
							newdetail += "," + 1;
						else newdetail += "," + vvstr[z];
					}
					weekAttendDetail=newdetail;
				}
			}
		}


		JSONObject jobj = new JSONObject();
			jobj.put("sugang_week_info_num", srno);
			jobj.put("week_attend_policy", pol);
			jobj.put("week_attend_detail", weekAttendDetail);

		rollBookSchedule.put(jobj);

		jsonObject.put("weekAttendPolicyList", rollBookSchedule);
		// The local table is written before the request is sent, so classtime2 holds the new
		// policy whatever the server later answers.
		mydb.execSQL("update classtime2 set week_attend_policy=?,week_attend_detail=? where sugang_week_info_num=?", new Object[]{pol, weekAttendDetail, String.valueOf(srno)});

		mydb.close();

	} catch (JSONException e) {
		e.printStackTrace();
		Log.e("jj","ee="+e.getMessage());
	}

	Log.e("보낸",jsonObject.toString());
	String stustr="";
	try {
		stustr = shinc.sencrypt(jsonObject.toString());
	} catch (UnsupportedEncodingException e1) {
		e1.printStackTrace();
	}


	String TotalURL_tmp="";
	TotalURL_tmp=Xidstory_main.MainURL(getApplicationContext(),"");

	TotalURL_tmp+="week_attend_policy";

	RequestParams params = new RequestParams();

	// This endpoint takes the processed JSON under stuchk rather than key.
	params.put("stuchk",stustr);

	AsyncHttpClient client = new AsyncHttpClient();
	client.setCookieStore(Xidstory_main.myCookieStoremain);
	// Every request in this class sets this 25-second timeout except the reset.
	client.setTimeout(25000);
	client.post(TotalURL_tmp, params, new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers,byte[] errorResponse, Throwable e) {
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

			// An empty answer shows the error toast, and parsing then throws into the catch below.
			if(resultStr.equals("")) {

				toastshow(getText(R.string.all_message1).toString());
			}


			try {

				JSONObject jsonObjc = new JSONObject(resultStr);

				JSONObject xresultObj=jsonObjc.getJSONObject("xidedu");
				String msgstr=xresultObj.getString("xmsg");
				if(msgstr.toString().equals("NoLogin"))
				{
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
						// The only effect of an Ok answer here is setting
						// Xidstory_main.optionmidify to 1.
						Xidstory_main.optionmidify=1;
				}

			} catch (JSONException e) {

				Log.e("abook",e.getMessage());
			}

		}
	});
}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	/**
	 * Returning false leaves every touch to the normal view handling.
	 */
	@Override public boolean onTouch(View v, MotionEvent event) {
		return false;
	} 
	/**
	 * Asks the server for its time and sets autotimechk. With no connection it returns at once and
	 * autotimechk keeps its previous value. This request sets no cookie store.
	 */
	public void timechk()
	{
		if(get_internet()) return;
		{

			String TotalURL_tmp="";
			// autotimechk reads 0 until the answer arrives, so the start buttons work while the
			// check is pending.
			autotimechk=0;
			TotalURL_tmp=Xidstory_main.MainURL(getApplicationContext(),"");

			TotalURL_tmp+="serverinputtime";

			RequestParams params = new RequestParams();
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(25000);
			client.post(TotalURL_tmp, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] response) {
					String resultStr="";

					if (response != null) {
						try {
							resultStr = shinc.sdecrypt(new String(response));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

					if(resultStr.equals("")) {

						toastshow(getText(R.string.all_message1).toString());
					}

					try {

						JSONObject jsonObjc = new JSONObject(resultStr);
						JSONObject xresultObj=jsonObjc.getJSONObject("xidedu");

						String msgstr=xresultObj.getString("xmsg");

						if(msgstr.toString().equals("Ok")) {
							String xdat = xresultObj.getString("mcount");
							if(xdat!=null) {

								long now = System.currentTimeMillis();
								Date date = new Date(now);
								// Both clocks are compared as twelve-digit yyMMddHHmmss numbers,
								// so the server's mcount must use the same form for the comparison
								// to hold.
								SimpleDateFormat sdf1=new SimpleDateFormat("yyMMdd", Locale.KOREA);
								SimpleDateFormat sdf2=new SimpleDateFormat("HHmmss", Locale.KOREA);

								String formatDate_today1 = sdf1.format(date);
								String formatTime_today1 = sdf2.format(date);

								Log.e("time",xdat+":"+formatDate_today1 + formatTime_today1);
								// The dd field sits at the millions place, so the same time one
								// day apart differs by exactly 1000000 and still counts as in
								// step, while one more second exceeds the limit. A gap of hours
								// within one day is at most 235959, and a change of month adds at
								// least 100000000.
								long netwotktime = Long.parseLong(xdat);
								long localtime=Long.parseLong(formatDate_today1 + formatTime_today1);
								// server and device clocks too far apart
								if(Math.abs(netwotktime-localtime)>1000000) autotimechk=2;
								else autotimechk=1;

							}

						}

					} catch (JSONException e) {

						Log.e("abook",e.getMessage());
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] errorResponse, Throwable e) {
				}
			});
		}

	}
	/**
	 * Runs after onCreate and on every return to this screen. It refreshes the year and semester
	 * line, copies the saved login from xid_log2 into Xidstory_main, then reloads whatever the
	 * last trip away needs.
	 */
	@Override
	public void onResume() {
		super.onResume();

        // The line is shown only when both year and semester are non-empty.
        if((!Xidstory_main.hyear.equals(""))&&(!Xidstory_main.hsemester.equals("")))
        maintext1.setText(Xidstory_main.hyear+getText(R.string.sub3_string8).toString()+" "+Xidstory_main.hsemester+getText(R.string.sub3_string9).toString());
        SQLiteDatabase mydb = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        // Only the first row of xid_log2 is read. With no row, the Xidstory_main values stay as
        // they were.
        Cursor cols = mydb.rawQuery("select xid_id ,xid_pass,xid_name,xid_reid,xid_gubun,xid_sgubun from xid_log2", null);
        cols.moveToFirst();
        if (cols.getCount() > 0) {
            Xidstory_main.xidid = cols.getString(0);
            Xidstory_main.xidpass = cols.getString(1);
            Xidstory_main.xidname = cols.getString(2);

            Xidstory_main.did = cols.getString(3);
            // A stored value that is not a number keeps the previous studentgubun.
            try {
                Xidstory_main.studentgubun = Integer.parseInt(cols.getString(5));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cols.close();
        mydb.close();

        // "1" comes from a NoLogin answer to getclasstime, getclasstime2 or the reset, so
        // everything onCreate loaded is loaded again. "2" comes from chkhk, so only the counts are
        // reloaded.
        if (sessionchk.equals("1"))
        {
            sessionchk = "0";
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                cgubun = extras.getString("cgubun");
                sgubun = extras.getString("gubun");
                classid = extras.getString("classid");
                classname = extras.getString("classname");
                timet = extras.getString("timet");
                maintext.setText(classname);
                sclasslist = extras.getStringArray("classids");
                if ((sclasslist != null) && (sclasslist.length > 1)) getclasstime2();
                else getclasstime();
            }
        } else if (sessionchk.equals("2"))
        {
            sessionchk = "0";
            chkhk(rno);
        }

        // editchk is checked separately from sessionchk, so both refreshes can run on the same
        // return.
        if(editchk==1) {
            editchk = 0;
            Log.e("abook", "업데이트 시작합니다." +rno);
            chkhk(rno);
        }

        Log.e("ch1","1");

	}


	/**
	 * Reads the launch extras again and posts the class id to attend_row. A successful answer is
	 * only logged, and a failed request closes the screen.
	 */
	public void getchulseokbu()
    {
        Log.e("ch1","2");
        // With no connection, nothing is read again or sent.
        if(get_internet()) return;
        {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                Log.e("ch1","3");

                cgubun = extras.getString("cgubun");
                sgubun = extras.getString("gubun");
                classid = extras.getString("classid");
                classname = extras.getString("classname");
                timet = extras.getString("timet");
                maintext.setText(classname);
                sclasslist = extras.getStringArray("classids");
            }
            Log.e("ch1","4");

            String TotalURL_tmp="";
            TotalURL_tmp=Xidstory_main.MainURL(getApplicationContext(),"");

            TotalURL_tmp+="attend_row";

            RequestParams params = new RequestParams();
            JSONObject jObj = new JSONObject();

            try {
                jObj.put("dclass", classid);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String stustr="";
            try {
                stustr = shinc.sencrypt(jObj.toString());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            params.put("key", stustr);

            AsyncHttpClient client = new AsyncHttpClient();

            client.setCookieStore(Xidstory_main.myCookieStoremain);
            client.setTimeout(25000);
            client.post(TotalURL_tmp, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers,byte[] response) {
                    Log.e("ch1","5");

                    String resultStr="";
                    if(response!=null)
                    {
                        try {
                            String str = new String(response);

                            resultStr = shinc.sdecrypt(str);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    if(resultStr.equals("")) {
                        toastshow(getText(R.string.all_message1).toString());
                    }
                    {
                        Log.e("chul",resultStr);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,byte[] errorResponse, Throwable e) {
                    toastshow(getText(R.string.all_message1).toString());
                    finish();
                }
            });

        }
    }

/**
 * Selects a week by its 1-based button position. It rechecks the clock, decides whether the start
 * and reset buttons may be used for that week, shows the week's caption and classroom, makes the
 * week rno and refreshes the counts, then disables only the tapped button.
 */
public void jubtnclick(int tmpjuno) {
    timechk();

    int btnno0=tmpjuno;
    // When gethonamdchk gives 2, the buttons show the weeks from data slot 8 onward, matching
    // where getclasstime's loop starts. Example: button 1 becomes tmpjuno 9 and reads slot 8.
    if(gethonamdchk(classid)==2) tmpjuno=tmpjuno+8;

    // A slot that getclasstime never filled is skipped, but the tapped button is still marked
    // below.
    if((rnos[tmpjuno - 1]!=null)&&(rtitles[tmpjuno - 1]!=null)&&(rdates[tmpjuno - 1]!=null)) {

        // The start test uses the clock five minutes ahead, so a session can be started up to five
        // minutes early, while the end test uses the real time. Example: start 0900 and end 1050
        // today. At 0856 the shifted 0901 passes the start test, and at 1051 the end test fails.
        long now = System.currentTimeMillis()+1000 * 60 * 5;
        Date date = new Date(now);
        long now1 = System.currentTimeMillis();
        Date date1 = new Date(now1);
        SimpleDateFormat sdf1=new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        SimpleDateFormat sdf2=new SimpleDateFormat("HHmm",Locale.KOREA);
        String formatDate_today = sdf1.format(date1);

        String formatDate_time = sdf2.format(date);
        String formatDate_time1 = sdf2.format(date1);
        // Only a week dated today can enable the buttons; any other date turns them off.
        if(formatDate_today.equals(rdates[tmpjuno - 1]))
        {

            // For linked classes the window runs from the earliest start to the latest end among
            // the classes for this week, on the first class's date. The values 10000 and 0 begin
            // above and below any HHmm value, so the first real time replaces them.
            if((sclasslist!=null)&&(sclasslist.length>1)) {
                String sti = "10000";
                String eti = "0";
                for(int ii=0;ii<sclasslist.length;ii++){
                    String st = rstimelist[ii][tmpjuno - 1];
                    String et = retimelist[ii][tmpjuno - 1];
                    if ((st!=null)&&(Integer.parseInt(sti)>Integer.parseInt(st))) sti=st;

                    if ((et!=null)&&(Integer.parseInt(eti)<Integer.parseInt(et))) eti=et;
                }

                if((Long.parseLong(rdatelist[0][tmpjuno - 1] + sti)<=Long.parseLong(formatDate_today + formatDate_time))&&
                        (Long.parseLong(rdatelist[0][tmpjuno - 1] + eti)>=Long.parseLong(formatDate_today + formatDate_time1)))
                {
                    // A classroom text that starts with (온) keeps the buttons off even inside the
                    // window.
                    if(!subtext3.getText().toString().startsWith("(온)"))
                    {
                        chstartbtn3.setEnabled(true);
                        chstartbtn1.setEnabled(true);
                        chstartbtn2.setEnabled(true);
                        homebutton.setEnabled(true);
                    }
                    else
                    {
                        chstartbtn3.setEnabled(false);
                        chstartbtn1.setEnabled(false);
                        chstartbtn2.setEnabled(false);
                        homebutton.setEnabled(false);
                    }
                }
                else
                {
                    chstartbtn3.setEnabled(false);
                    chstartbtn1.setEnabled(false);
                    chstartbtn2.setEnabled(false);
                    homebutton.setEnabled(false);
                }
            }
            else
                if(
                        (Long.parseLong(rdatetimes[tmpjuno - 1])<=Long.parseLong(formatDate_today + formatDate_time))&&
                                (Long.parseLong(rdatetimee[tmpjuno - 1])>=Long.parseLong(formatDate_today+formatDate_time1))

                )
            {
                if(!subtext3.getText().toString().startsWith("(온)"))
                {
                    chstartbtn3.setEnabled(true);
                    chstartbtn1.setEnabled(true);
                    chstartbtn2.setEnabled(true);
                    homebutton.setEnabled(true);
                }
                else
                {
                    chstartbtn3.setEnabled(false);
                    chstartbtn1.setEnabled(false);
                    chstartbtn2.setEnabled(false);
                    homebutton.setEnabled(false);
                }
            }
            else
            {
                chstartbtn3.setEnabled(false);
                chstartbtn1.setEnabled(false);
                chstartbtn2.setEnabled(false);
                homebutton.setEnabled(false);
            }
        }
        else
        {
            chstartbtn3.setEnabled(false);
            chstartbtn1.setEnabled(false);
            chstartbtn2.setEnabled(false);
            homebutton.setEnabled(false);
        }

        Log.e("11",rtitles[tmpjuno - 1]);

        {

            subtext1.setText(rtitles[tmpjuno-1]);
            subtext3.setText(rclassroom[tmpjuno-1]);

            // The tapped week becomes the one that the counts, the reset and the start buttons act
            // on.
            rno=rnos[tmpjuno-1];

            SQLiteDatabase mydb = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);

            // A roll_book_subject row with graduate_gubun Y enables the buttons whatever the date
            // and time, except when the classroom text starts with (온).
            Cursor cols = mydb.rawQuery("select graduate_gubun from roll_book_subject where scode=?", new String[]{String.valueOf(classid)});
            cols.moveToFirst();
            if (cols.getCount() > 0) {
                String msgstr = cols.getString(0);
                if (msgstr.equals("Y")) {
                    if(!subtext3.getText().toString().startsWith("(온)")) {
                        chstartbtn3.setEnabled(true);
                        chstartbtn1.setEnabled(true);
                        chstartbtn2.setEnabled(true);
                        homebutton.setEnabled(true);
                    }
                }
            }
            cols.close();
            mydb.close();

            chkhk(rno);

        }
    }

        // All week buttons are enabled again and then only the tapped position is disabled, which
        // marks it as selected. A position outside 1 to 20 disables none.
        ju1.setEnabled(true);
        ju2.setEnabled(true);
        ju3.setEnabled(true);
        ju4.setEnabled(true);
        ju5.setEnabled(true);
        ju6.setEnabled(true);
        ju7.setEnabled(true);
        ju8.setEnabled(true);
        ju9.setEnabled(true);
        ju10.setEnabled(true);
        ju11.setEnabled(true);
        ju12.setEnabled(true);
        ju13.setEnabled(true);
        ju14.setEnabled(true);
        ju15.setEnabled(true);
        ju16.setEnabled(true);
        ju17.setEnabled(true);
        ju18.setEnabled(true);
        ju19.setEnabled(true);
        ju20.setEnabled(true);

        switch (btnno0) {
            case 1:
                ju1.setEnabled(false);
                break;
            case 2:
                ju2.setEnabled(false);
                break;
            case 3:
                ju3.setEnabled(false);
                break;
            case 4:
                ju4.setEnabled(false);
                break;
            case 5:
                ju5.setEnabled(false);
                break;
            case 6:
                ju6.setEnabled(false);
                break;
            case 7:
                ju7.setEnabled(false);
                break;
            case 8:
                ju8.setEnabled(false);
                break;
            case 9:
                ju9.setEnabled(false);
                break;
            case 10:
                ju10.setEnabled(false);
                break;
            case 11:
                ju11.setEnabled(false);
                break;
            case 12:
                ju12.setEnabled(false);
                break;
            case 13:
                ju13.setEnabled(false);
                break;
            case 14:
                ju14.setEnabled(false);
                break;
            case 15:
                ju15.setEnabled(false);
                break;
            case 16:
                ju16.setEnabled(false);
                break;
            case 17:
                ju17.setEnabled(false);
                break;
            case 18:
                ju18.setEnabled(false);
                break;
            case 19:
                ju19.setEnabled(false);
                break;
            case 20:
                ju20.setEnabled(false);
                break;
        }
}
/**
 * Loads, for each linked class, the week tables indexed by sugang_order, then chains to
 * getclasstime. The tables must exist before getclasstime and jubtnclick read rstimelist and
 * retimelist for linked classes.
 */
public void getclasstime2() {
	if(get_internet()) return;
		{
			String TotalURL_tmp="";
			String stustr="";
				{
					TotalURL_tmp=Xidstory_main.MainURL(getApplicationContext(),"");
					TotalURL_tmp+="classtime2";
					RequestParams params = new RequestParams();
					JSONObject jObj = new JSONObject();
					try {

					String ddd="";
					// The ids are joined with commas into one dclass value; for example, ids A and
					// B give A,B. sclasslist must hold at least one id.
					ddd=sclasslist[0];

					for(int ii=1;ii<sclasslist.length;ii++)
					{
						ddd=ddd+","+sclasslist[ii];
					}
					Log.e("clastime2",ddd);
						jObj.put("dclass", ddd);

					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						stustr = shinc.sencrypt(jObj.toString());
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					params.put("key", stustr);

					AsyncHttpClient client = new AsyncHttpClient();


					client.setCookieStore(Xidstory_main.myCookieStoremain);
					client.setTimeout(25000);
					client.post(TotalURL_tmp, params, new AsyncHttpResponseHandler() {
							@Override
							public void onFailure(int statusCode, Header[] headers,byte[] errorResponse, Throwable e) {
								toastshow(getText(R.string.all_message1).toString());
								// A failed request closes the screen, as in getclasstime and
								// chkhk.
								finish();
							}

							@Override
							public void onSuccess(int statusCode, Header[] headers,byte[] response) {

								String resultStr="";
								if(response!=null)
								{
									try {
										String str = new String(response);

										resultStr = shinc.sdecrypt(str);
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								}
								if(resultStr.equals("")) {

									toastshow(getText(R.string.all_message1).toString());
								}

								try {

									JSONObject jsonObjc = new JSONObject(resultStr);

									JSONObject xresultObj=jsonObjc.getJSONObject("xidedu");
									String msgstr=xresultObj.getString("xmsg");
									if(msgstr.toString().equals("NoLogin"))
									{
										if((System.currentTimeMillis()-Xidstory_main.logouttime)>10000)
										{
											Xidstory_main.logouttime=System.currentTimeMillis();

											Intent intent = new Intent(getApplicationContext(), loginActivity.class);
											sessionchk="1";
											intent.putExtra("mode","prelogin");
											startActivity(intent);

										}
									}
									if(msgstr.toString().equals("Ok"))
									{
										JSONObject xsugangObj=jsonObjc.getJSONObject("rollbooksang");

										// Each row is first given 20 slots and is then replaced by
										// an array as long as that class's list.
										rnolist=new String[sclasslist.length][20];
										rdatelist=new String[sclasslist.length][20];
										rstimelist=new String[sclasslist.length][20];
										retimelist=new String[sclasslist.length][20];

 										for(int ii=0;ii<sclasslist.length;ii++) {
                                            JSONArray pointlist = xsugangObj.getJSONArray(sclasslist[ii]);
                                            String[] rnolist_tpm = new String[pointlist.length()];
                                            String[] rdatelist_tpm = new String[pointlist.length()];
                                            String[] rstimelist_tpm = new String[pointlist.length()];
                                            String[] retimelist_tpm = new String[pointlist.length()];

                                            for (int jj = 0; jj < pointlist.length(); jj++) {
                                                Log.e("sugang_week_info_num", pointlist.getJSONObject(jj).getString("sugang_week_info_num"));
                                                Log.e("sugang_week_info_num", pointlist.getJSONObject(jj).getString("sugang_order"));
                                                // Entries are placed by sugang_order - 1, not by
                                                // list position, so orders must run from 1 up to the
                                                // list length, and a missing order leaves a null
                                                // slot. Example: an entry with order 3 fills index
                                                // 2.
                                                rnolist_tpm[Integer.parseInt(pointlist.getJSONObject(jj).getString("sugang_order")) - 1] = pointlist.getJSONObject(jj).getString("sugang_week_info_num");
                                                rdatelist_tpm[Integer.parseInt(pointlist.getJSONObject(jj).getString("sugang_order")) - 1] = Xidstory_main.maindatechk(pointlist.getJSONObject(jj).getString("rdate"));
                                                rstimelist_tpm[Integer.parseInt(pointlist.getJSONObject(jj).getString("sugang_order")) - 1] = pointlist.getJSONObject(jj).getString("rstime");
                                                retimelist_tpm[Integer.parseInt(pointlist.getJSONObject(jj).getString("sugang_order")) - 1] = pointlist.getJSONObject(jj).getString("retime");

                                            }
                                            rnolist[ii]=rnolist_tpm;
                                            rdatelist[ii]=rdatelist_tpm;
                                            rstimelist[ii]=rstimelist_tpm;
                                            retimelist[ii]=retimelist_tpm;
                                        }
										// Only an Ok answer continues to getclasstime. Any other
										// answer, or a parse error, ends the chain here.
										getclasstime();

									}

								} catch (JSONException e) {

									Log.e("abook",e.getMessage());
								}


							}
						});
				}
		}
	}

	/**
	 * Fetches the class header and week list. In one pass over the weeks it fills the per-week
	 * arrays, labels and colours up to twenty buttons, decides the start buttons for today's
	 * weeks, upserts students and week rows in xid_menu and picks rno. It ends by loading the
	 * counts for rno.
	 */
	public void getclasstime() {
if(get_internet()) return;
		{
			String TotalURL_tmp="";
			String seasongubun="";

					if(sgubun.indexOf("season_")!=-1) seasongubun="season_";
				TotalURL_tmp=Xidstory_main.MainURL(getApplicationContext(),"");

				TotalURL_tmp+=""+seasongubun+"classtime";

			RequestParams params = new RequestParams();
			JSONObject jObj = new JSONObject();

			try {
				jObj.put("dclass", classid);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String stustr="";
			try {
				stustr = shinc.sencrypt(jObj.toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			params.put("key", stustr);

			AsyncHttpClient client = new AsyncHttpClient();

			client.setCookieStore(Xidstory_main.myCookieStoremain);
			client.setTimeout(25000);
			client.post(TotalURL_tmp, params, new AsyncHttpResponseHandler() {
							@Override
							public void onFailure(int statusCode, Header[] headers,byte[] errorResponse, Throwable e) {
								toastshow(getText(R.string.all_message1).toString());
								finish();
							}

								@Override
								public void onSuccess(int statusCode, Header[] headers,byte[] response) {

									String resultStr="";
									if(response!=null)
									{
										try {
											String str = new String(response);

											resultStr = shinc.sdecrypt(str);
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
									}

									if(resultStr.equals("")) {

										toastshow(getText(R.string.all_message1).toString());
									}

									try {
										// rno is cleared first so that the week is chosen only
										// from this answer. It stays null when no week is dated
										// today or earlier.
										rno = null;
										JSONObject jsonObjc = new JSONObject(resultStr);

										JSONObject xresultObj=jsonObjc.getJSONObject("xidedu");
										String msgstr=xresultObj.getString("xmsg");
										if(msgstr.toString().equals("NoLogin"))
										{
											if((System.currentTimeMillis()-Xidstory_main.logouttime)>10000)
											{
												Xidstory_main.logouttime=System.currentTimeMillis();

												Intent intent = new Intent(getApplicationContext(), loginActivity.class);
												sessionchk="1";
												intent.putExtra("mode","prelogin");
												startActivity(intent);

											}
										}
										if(msgstr.toString().equals("Ok"))
										{
											JSONObject xsugangObj=jsonObjc.getJSONObject("rollbooksang");
											// The header gives the default classroom, the default
											// start and end times and the total shown in subtext5.
											String class_room=xsugangObj.getString("class_room");
											String rstime_tmp=xsugangObj.getString("sugang_starttime");
											String retime_tmp=xsugangObj.getString("sugang_endtime");

											// Server times are HHmm, and each needs at least four
											// characters. Example: 0930 becomes 09, sub3_string15,
											// 30, sub3_string16.
											rstime_tmp=rstime_tmp.substring(0,2)+getText(R.string.sub3_string15).toString()+rstime_tmp.substring(2,4)+getText(R.string.sub3_string16).toString();
											retime_tmp=retime_tmp.substring(0,2)+getText(R.string.sub3_string15).toString()+retime_tmp.substring(2,4)+getText(R.string.sub3_string16).toString();

											String totcount=xsugangObj.getString("totcount");

											SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy년 MM월 dd일 E요일", Locale.KOREA);
											long now = System.currentTimeMillis();
											Date date = new Date(now);
											String formatDate_today = sdf1.format(date);

											// Linked classes show today's date with the timet
											// extra. A single class shows today's date with the
											// header times, which a later week may replace.
											if((sclasslist!=null)&&(sclasslist.length>1))
											{
												Log.e("22",formatDate_today+"\n"+timet);
												subtext1.setText(formatDate_today+"\n"+timet);
											}
											else
											{
												Log.e("33",formatDate_today+"\n"+rstime_tmp+"~"+retime_tmp);
												subtext1.setText(formatDate_today+"\n"+rstime_tmp+"~"+retime_tmp);
											}


											subtext3.setText(class_room);
											subtext5.setText(totcount + " 명");

											SQLiteDatabase mydb = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
											// Both local tables are created on first use, so the
											// upserts below can run.
											mydb.execSQL("create table if not exists roll_book_classtime(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,rglnum TEXT,rsname TEXT,rdate TEXT,rstime TEXT,retime TEXT,rtotsu TEXT,roksu TEXT,rnosu TEXT,gita TEXT);");
											mydb.execSQL("create table if not exists roll_book_user2(sun INTEGER PRIMARY KEY AUTOINCREMENT,rno TEXT,rid TEXT,rname TEXT,macid TEXT,rdate TEXT,rtime TEXT,rstatus TEXT,rsayu TEXT,did TEXT,dgubun TEXT);");

											// All database writes in the loop run in one
											// transaction, committed after the loop.
											mydb.beginTransaction();
											String nowdate = "";
											SimpleDateFormat mdf1 = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
											nowdate = mdf1.format(date);
											// The start and reset buttons begin disabled. Only a
											// week dated today inside its window, or the
											// graduate_gubun check at the end, turns them on.
											chstartbtn3.setEnabled(false);
											chstartbtn1.setEnabled(false);
											chstartbtn2.setEnabled(false);
											homebutton.setEnabled(false);
											// rollbook is the week list, and its index jj is also
											// the slot in rnos, rtitles, rdates and the other
											// twenty-slot arrays.
											JSONArray pointlist = jsonObjc.getJSONArray("rollbook");
											int ju_sudae=0;

											// All twenty captions are cleared, so a button with no
											// week left shows no text.
											ju1.setText("");
											ju2.setText("");
											ju3.setText("");
											ju4.setText("");
											ju5.setText("");
											ju6.setText("");
											ju7.setText("");
											ju8.setText("");
											ju9.setText("");
											ju10.setText("");
											ju11.setText("");
											ju12.setText("");
											ju13.setText("");
											ju14.setText("");
											ju15.setText("");
											ju16.setText("");
											ju17.setText("");
											ju18.setText("");
											ju19.setText("");
											ju20.setText("");

											// week number of the session open right now, and its index for a single class
											String activerno="";
											int activeidx=-1;

 									// When gethonamdchk gives 2, the first eight weeks are
 									// skipped. ju_sudae counts the shown weeks from 1, so the week
 									// at jj 8 lands on ju1 while its data stays in slot 8.
 									for(int jj=gethonamdchk(classid)==2?8:0;jj<pointlist.length();jj++) {

									ju_sudae++;

												String rdate = Xidstory_main.maindatechk(pointlist.getJSONObject(jj).getString("rdate"));
												String rstime = pointlist.getJSONObject(jj).getString("rstime");
												String retime = pointlist.getJSONObject(jj).getString("retime");
												String ordernum = pointlist.getJSONObject(jj).getString("sugang_order");

 												Log.e("rdate",rdate);

													String ddd=rdate.substring(0,4)+rdate.substring(4,6)+rdate.substring(6,8);
													SimpleDateFormat iformat=new SimpleDateFormat("yyyy년 MM월 dd일 E요일", Locale.KOREA);
													// ddd is the yyyyMMdd date taken from the first
													// eight characters of rdate. ddsq is the same date
													// in the year, month, day and weekday pattern used
													// in captions.
													String ddsq=iformat.format(new SimpleDateFormat("yyyyMMdd").parse(ddd));

 													String rclassroom_tmp = pointlist.getJSONObject(jj).getString("sugang_modified_class_room");
												// A modified classroom replaces the class default
												// unless the server sends the literal text null.
												if(rclassroom_tmp!=null&&!rclassroom_tmp.equals("null")) {
													rclassroom[jj] = rclassroom_tmp;
													Log.e("rclassroom",rclassroom[jj]);
												}
												else rclassroom[jj]=class_room;

												Log.e("rstime",rstime);
												// Each week's own times replace the header times in
												// its caption.
												String rstime_view = rstime_tmp;
												String retime_view = retime_tmp;
												if (rstime != null)
													rstime_view = rstime.substring(0, 2) + getText(R.string.sub3_string15).toString() + rstime.substring(2, 4) + getText(R.string.sub3_string16).toString();
												if (retime != null)
													retime_view = retime.substring(0, 2) + getText(R.string.sub3_string15).toString() + retime.substring(2, 4) + getText(R.string.sub3_string16).toString();


												rnos[jj] = pointlist.getJSONObject(jj).getString("sugang_week_info_num");

													// For linked classes the caption shows the earliest
													// start and the latest end across the classes at
													// this week position, from getclasstime2's tables.
													// Only classes with both times present count.
													if(sclasslist!=null) {
														if(sclasslist.length>1) {
															String sti = "10000";
															String eti = "0";
															for(int ii=0;ii<sclasslist.length;ii++) {
																{
																	String st = rstimelist[ii][jj];
																	String et = retimelist[ii][jj];
																if((st!=null)&&(et!=null)) {
																	if(Integer.parseInt(sti)>Integer.parseInt(st)) sti=st;
																	if(Integer.parseInt(eti)<Integer.parseInt(et)) eti=et;
																}
															}
														}
                                                        if(sti!=null)
                                                        if(sti.length()>3) {
                                                            rstime_view = sti.substring(0, 2) + getText(R.string.sub3_string15).toString() + sti.substring(2, 4) + getText(R.string.sub3_string16).toString();
                                                        }
                                                        if(eti!=null)
                                                        if(eti.length()>3) {
                                                            retime_view = eti.substring(0, 2) + getText(R.string.sub3_string15).toString() + eti.substring(2, 4) + getText(R.string.sub3_string16).toString();
                                                        }
														rtitles[jj] = ddsq + "\n" + rstime_view + "~" + retime_view;
														}
														else {
															rtitles[jj] = ddsq + "\n" + rstime_view + "~" + retime_view;
														}
													}
												else {
														rtitles[jj] = ddsq + "\n" + rstime_view + "~" + retime_view;
												}

												rdates[jj] = ddd;

												// Kept for jubtnclick's single-class window test.
												rdatetimes[jj] = rdate + rstime;
												rdatetimee[jj] = rdate + retime;

												int btnimage;
												int btncolor;
												// Dates compare as eight-digit numbers, which fit in
												// an int. Weeks dated today or earlier get the
												// imagebtn111 background and #33a2c5 text; later
												// weeks get imagebtn11 and white text.
												if ((Integer.parseInt(nowdate) >= Integer.parseInt(ddd))) {
													btnimage = R.drawable.imagebtn111;
													btncolor = Color.parseColor("#33a2c5");

													// Until an open session is found, each week dated
													// today or earlier overwrites rno, so rno ends as
													// the latest such week, and subtext1 and subtext3
													// follow it. Once activeidx is set, only subtext1
													// changes.
													if (activeidx == -1) {
														rno = pointlist.getJSONObject(jj).getString("sugang_week_info_num");
														Log.e("cltime1",rno);
														if((sclasslist!=null)&&(sclasslist.length>1)) {
															Log.e("44",formatDate_today+"\n"+timet);
															subtext1.setText(formatDate_today+"\n"+timet);
														}
														else {
															Log.e("55",ddsq+"\n"+rstime_view+"~"+retime_view);
															subtext1.setText(ddsq+"\n"+rstime_view+"~"+retime_view);
															subtext3.setText(rclassroom[jj]);
														}
													}
													else
													{
														subtext1.setText(rtitles[jj]);
													}

												} else {
													btnimage = R.drawable.imagebtn11;
													btncolor = Color.parseColor("#ffffff");
												}
													// A ju_sudae above 20 matches no case, so any
													// further week gets no button.
													switch (ju_sudae) {
														case 1:
															ju1.setBackgroundResource(btnimage);
															ju1.setTextColor(btncolor);
															ju1.setText(ordernum+getText(R.string.sangse_string1).toString());
															break;
														case 2:
															ju2.setBackgroundResource(btnimage);
															ju2.setTextColor(btncolor);
															ju2.setText(ordernum+getText(R.string.sangse_string1).toString());
															break;
														case 3:
															ju3.setBackgroundResource(btnimage);
															ju3.setTextColor(btncolor);
															ju3.setText(ordernum+getText(R.string.sangse_string1).toString());
															break;
														case 4:
															ju4.setBackgroundResource(btnimage);
															ju4.setTextColor(btncolor);
															ju4.setText(ordernum+getText(R.string.sangse_string1).toString());
															break;
														case 5:
															ju5.setBackgroundResource(btnimage);
															ju5.setTextColor(btncolor);
															ju5.setText(ordernum+getText(R.string.sangse_string1).toString());
															break;
															case 6:
																ju6.setBackgroundResource(btnimage);
																ju6.setTextColor(btncolor);
																ju6.setText(ordernum+getText(R.string.sangse_string1).toString());
																break;
																case 7:
																	ju7.setBackgroundResource(btnimage);
																	ju7.setTextColor(btncolor);
																	ju7.setText(ordernum+getText(R.string.sangse_string1).toString());
																	break;
																	case 8:
																		ju8.setBackgroundResource(btnimage);
																		ju8.setTextColor(btncolor);
																		ju8.setText(ordernum+getText(R.string.sangse_string1).toString());
																		break;
                                                                        case 9:
                                                                            ju9.setBackgroundResource(btnimage);
                                                                            ju9.setTextColor(btncolor);
                                                                            ju9.setText(ordernum+getText(R.string.sangse_string1).toString());
                                                                            break;
                                                                        case 10:
                                                                            ju10.setBackgroundResource(btnimage);
                                                                            ju10.setTextColor(btncolor);
                                                                            ju10.setText(ordernum+getText(R.string.sangse_string1).toString());
                                                                            break;
                                                                        case 11:
                                                                            ju11.setBackgroundResource(btnimage);
                                                                            ju11.setTextColor(btncolor);
                                                                            ju11.setText(ordernum+getText(R.string.sangse_string1).toString());
                                                                            break;
                                                                        case 12:
                                                                            ju12.setBackgroundResource(btnimage);
                                                                            ju12.setTextColor(btncolor);
                                                                            ju12.setText(ordernum+getText(R.string.sangse_string1).toString());
                                                                            break;
                                                                        case 13:
                                                                            ju13.setBackgroundResource(btnimage);
                                                                            ju13.setTextColor(btncolor);
                                                                            ju13.setText(ordernum+getText(R.string.sangse_string1).toString());
                                                                            break;
                                                                        case 14:
                                                                            ju14.setBackgroundResource(btnimage);
                                                                            ju14.setTextColor(btncolor);
                                                                            ju14.setText(ordernum+getText(R.string.sangse_string1).toString());
                                                                            break;
                                                                        case 15:
                                                                            ju15.setBackgroundResource(btnimage);
                                                                            ju15.setTextColor(btncolor);
                                                                            ju15.setText(ordernum+getText(R.string.sangse_string1).toString());
                                                                            break;
                                                                        case 16:
                                                                            ju16.setBackgroundResource(btnimage);
                                                                            ju16.setTextColor(btncolor);
                                                                            ju16.setText(ordernum+getText(R.string.sangse_string1).toString());
                                                                            break;
                                                                        case 17:
                                                                            ju17.setBackgroundResource(btnimage);
                                                                            ju17.setTextColor(btncolor);
                                                                            ju17.setText(ordernum+getText(R.string.sangse_string1).toString());
                                                                            break;
                                                                        case 18:
                                                                            ju18.setBackgroundResource(btnimage);
                                                                            ju18.setTextColor(btncolor);
                                                                            ju18.setText(ordernum+getText(R.string.sangse_string1).toString());
                                                                            break;
                                                                        case 19:
                                                                            ju19.setBackgroundResource(btnimage);
                                                                            ju19.setTextColor(btncolor);
                                                                            ju19.setText(ordernum+getText(R.string.sangse_string1).toString());
                                                                            break;
                                                                        case 20:
                                                                            ju20.setBackgroundResource(btnimage);
                                                                            ju20.setTextColor(btncolor);
                                                                            ju20.setText(ordernum+getText(R.string.sangse_string1).toString());
                                                                            break;

													}




												// Only weeks dated today can enable the buttons.
												// Each such week decides again, so when several fall
												// on today the last one wins.
												if (nowdate.equals(ddd)) {
									        		chstartbtn3.setEnabled(true);
									        		chstartbtn1.setEnabled(true);
									        		chstartbtn2.setEnabled(true);
										        	homebutton.setEnabled(true);
									        		
									    // Same five-minutes-early start as in jubtnclick.
									    long nowlater = System.currentTimeMillis()+1000 * 60 * 5;
									    Date datelater = new Date(nowlater);
									    long now1 = System.currentTimeMillis();
									    Date date1 = new Date(now1);
									    SimpleDateFormat sdf3=new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
									    SimpleDateFormat sdf4=new SimpleDateFormat("HHmm",Locale.KOREA);
									    String formatDate_now = sdf3.format(date1);
									    String formatDate_time = sdf4.format(datelater);
									    String formatDate_time1 = sdf4.format(date1);
										Log.e("원래1",Long.toString(nowlater));
										Log.e("원래2",Long.toString(now1));
										if((sclasslist!=null)&&(sclasslist.length>1)) {
								    		String sti = "10000";
								    		String eti = "0";
								    		for(int ii=0;ii<sclasslist.length;ii++) {
								    			String st = rstimelist[ii][jj];
								    			String et = retimelist[ii][jj];
								    			if ((st!=null)&&(Integer.parseInt(sti)>Integer.parseInt(st))) sti=st;
								    			if ((et!=null)&&(Integer.parseInt(eti)<Integer.parseInt(et))) eti=et;
								    		}

						    		// A match for linked classes records activerno but not
						    		// activeidx.
						    		if((Long.parseLong(rdatelist[0][jj] + sti)<=Long.parseLong(nowdate + formatDate_time))&&
						    		   (Long.parseLong(rdatelist[0][jj] + eti)>=Long.parseLong(nowdate + formatDate_time1))&&
						    		   !subtext3.getText().toString().startsWith("(온)")
						    		  )
								    	{
						    			   Log.e("BBBBB","AAAAA");
										        	chstartbtn3.setEnabled(true);
									        		chstartbtn1.setEnabled(true);
									        		chstartbtn2.setEnabled(true);
										        	homebutton.setEnabled(true);
						    			   activerno = pointlist.getJSONObject(jj).getString("sugang_week_info_num");
								    	}
								    	else
								    	{

						    			   Log.e("AAAA","AAAAA");
								    		chstartbtn3.setEnabled(false);
								    		chstartbtn1.setEnabled(false);
								    		chstartbtn2.setEnabled(false);
								    		homebutton.setEnabled(false);
								    	}
										Log.e("스타트","연강날짜오케이");

								}
								else
									if(
											(Long.parseLong(rdatetimes[jj])<=Long.parseLong(formatDate_now + formatDate_time))&&
													(Long.parseLong(rdatetimee[jj])>=Long.parseLong(formatDate_now+formatDate_time1))&&
													!subtext3.getText().toString().startsWith("(온)")

									)
								    	{
										        	chstartbtn3.setEnabled(true);
									        		chstartbtn1.setEnabled(true);
									        		chstartbtn2.setEnabled(true);
										        	homebutton.setEnabled(true);
										        	Log.e("스타트","개강날짜시간오케이");
						    			   // A single-class match records both the week number and
						    			   // its slot. The slot later disables that week's button
						    			   // and stops later weeks from replacing rno.
						    			   activerno = pointlist.getJSONObject(jj).getString("sugang_week_info_num");
						    			   activeidx = jj;
								    	}
								    	else
								    	{

						    			   Log.e("AAAA","BBBBBBB");
								    		chstartbtn3.setEnabled(false);
								    		chstartbtn1.setEnabled(false);
								    		chstartbtn2.setEnabled(false);
								    		homebutton.setEnabled(false);
											Log.e("스타트","개강날짜노");
								    	}

											// The students in rollbookuser are upserted only for
											// weeks dated today. An existing row gets rname reset
											// to 0 and the new mac_id; a new row starts with
											// rname, rstatus and rsayu set to 0.
											JSONArray userlist = jsonObjc.getJSONArray("rollbookuser");
											for(int kk=0;kk<userlist.length();kk++) {
												String sid = userlist.getJSONObject(kk).getString("sugang_student_id");
												Log.e("cchk11", sid + ":" + userlist.getJSONObject(kk).getString("sugang_student_name"));
												String weekno = pointlist.getJSONObject(jj).getString("sugang_week_info_num");
												Cursor ucols = mydb.rawQuery("select * from roll_book_user2 where rid=? and rno=?", new String[]{sid, weekno});
												ucols.moveToFirst();
												if (ucols.getCount() > 0) {
													mydb.execSQL("update roll_book_user2 set rname=\"0\",macid=? where rid=? and rno=?;",
															new Object[]{userlist.getJSONObject(kk).getString("mac_id"), sid, weekno});
												} else {
													mydb.execSQL("insert into roll_book_user2 (rno,rid,rname,rstatus,rsayu,macid) values(?,?,\"0\",\"0\",\"0\",?);",
															new Object[]{weekno, sid, userlist.getJSONObject(kk).getString("mac_id")});
												}
												ucols.close();
											}
											Cursor ccols = mydb.rawQuery("select * from roll_book_user2 where rno=? and ( rstatus =\"2\" or rstatus=\"12\" or rstatus=\"22\" or rstatus=\"92\") ", new String[]{String.valueOf(rno)});
											ccols.getCount();
											ccols.close();
											ccols = mydb.rawQuery("select * from roll_book_user2 where rno=? and ( rstatus =\"1\" or rstatus=\"11\" or rstatus=\"21\" or rstatus=\"0\") ", new String[]{String.valueOf(rno)});
											ccols.getCount();
											ccols.close();
											ccols = mydb.rawQuery("select * from roll_book_user2 where rno=? and ( rstatus =\"3\" or rstatus =\"13\" or rstatus =\"23\" ) ", new String[]{String.valueOf(rno)});
											ccols.getCount();
											ccols.close();
												}

											// Every week, past or future, is upserted into
											// roll_book_classtime, keyed by its week number.
											Cursor cols = mydb.rawQuery("select * from roll_book_classtime where rno=?", new String[]{pointlist.getJSONObject(jj).getString("sugang_week_info_num")});
											cols.moveToFirst();
											String rssss;
											if (cols.getCount() > 0) {
												rssss = "update roll_book_classtime set rid=?,rname=?,rglnum=?,rsname=?,rdate=?,rstime=?,retime=?,rtotsu=?,roksu=?,rnosu=?,gita=\"\" where rno=?;";


												mydb.execSQL(rssss, new Object[]{
														pointlist.getJSONObject(jj).getString("professor_id"),
														pointlist.getJSONObject(jj).getString("professor_name"),
														pointlist.getJSONObject(jj).getString("sugang_code"),
														pointlist.getJSONObject(jj).getString("sugang_name"),
														Xidstory_main.maindatechk(pointlist.getJSONObject(jj).getString("rdate")),
														pointlist.getJSONObject(jj).getString("rstime"),
														pointlist.getJSONObject(jj).getString("retime"),
														pointlist.getJSONObject(jj).getString("sugang_week_total_number"),
														pointlist.getJSONObject(jj).getString("sugang_week_attend_number"),
														pointlist.getJSONObject(jj).getString("sugang_week_absent_number"),
														pointlist.getJSONObject(jj).getString("sugang_week_info_num")});
												Log.e("up", pointlist.getJSONObject(jj).getString("sugang_year")+":"+ pointlist.getJSONObject(jj).getString("sugang_date"));
												Log.e("update", rssss);
											} else {
												rssss = "insert into roll_book_classtime (rno,rid,rname,rglnum,rsname,rdate,rstime,retime,rtotsu,roksu,rnosu,gita ) values(?,?,?,?,?,?,?,?,?,?,?,\"\");";

												mydb.execSQL(rssss, new Object[]{
														pointlist.getJSONObject(jj).getString("sugang_week_info_num"),
														pointlist.getJSONObject(jj).getString("professor_id"),
														pointlist.getJSONObject(jj).getString("professor_name"),
														pointlist.getJSONObject(jj).getString("sugang_code"),
														pointlist.getJSONObject(jj).getString("sugang_name"),
														Xidstory_main.maindatechk(pointlist.getJSONObject(jj).getString("rdate")),
														pointlist.getJSONObject(jj).getString("rstime"),
														pointlist.getJSONObject(jj).getString("retime"),
														pointlist.getJSONObject(jj).getString("sugang_week_total_number"),
														pointlist.getJSONObject(jj).getString("sugang_week_attend_number"),
														pointlist.getJSONObject(jj).getString("sugang_week_absent_number")});
												Log.e("insert",rssss);
											}

											cols.close();



 											}


 										// An activeidx of 0 to 15 disables ju1 to ju16. A value of
 										// -1, or a slot above 15, leaves all buttons enabled.
 										switch (activeidx) {
 											case 0:
									        		ju1.setEnabled(false);
 												break;
 											case 1:
									        		ju2.setEnabled(false);
 												break;
 											case 2:
									        		ju3.setEnabled(false);
 												break;
 											case 3:
									        		ju4.setEnabled(false);
 												break;
 											case 4:
									        		ju5.setEnabled(false);
 												break;
 											case 5:
									        		ju6.setEnabled(false);
 												break;
 											case 6:
									        		ju7.setEnabled(false);
 												break;
 											case 7:
													ju8.setEnabled(false);
													break;
 											case 8:
 												ju9.setEnabled(false);
 												break;
 											case 9:
 												ju10.setEnabled(false);
 												break;
 											case 10:
 												ju11.setEnabled(false);
 												break;
 											case 11:
 												ju12.setEnabled(false);
 												break;
 											case 12:
 												ju13.setEnabled(false);
 												break;
 											case 13:
 												ju14.setEnabled(false);
 												break;
 											case 14:
 												ju15.setEnabled(false);
 												break;
 											case 15:
 												ju16.setEnabled(false);
 												break;
 										}

												// Any nonzero gethonamdchk result hides ju9 to ju16,
												// which leaves eight week buttons.
												if(gethonamdchk(classid)!=0)
												{
                                                    ju9.setVisibility(View.GONE);
                                                    ju10.setVisibility(View.GONE);
                                                    ju11.setVisibility(View.GONE);
                                                    ju12.setVisibility(View.GONE);
                                                    ju13.setVisibility(View.GONE);
                                                    ju14.setVisibility(View.GONE);
                                                    ju15.setVisibility(View.GONE);
                                                    ju16.setVisibility(View.GONE);
												}

											// Commits all the writes made in the loop.
											mydb.setTransactionSuccessful();
											mydb.endTransaction();
											mydb.close();
											// An open session found in the loop takes precedence
											// over the latest past week.
											if(!activerno.equals("")) rno = activerno;
 												if(rno!=null)
 													chkhk(rno);
 												else 
 												{
 							            		// With no week chosen, the detail texts and count
 							            		// buttons are blanked, which also makes the count
 							            		// buttons ignore taps.
 							            		subtext3.setText("");
 							            		subtext5.setText("");
 							            		chsubtn.setText("");
 							            		ghsubtn.setText("");
 							            		ggsubtn.setText("");
 							            		subtext1.setText("");
 												}
 										}
 										// Runs for any answer that parses, not only Ok.
 										// graduate_gubun Y enables the buttons regardless of date,
 										// except when the classroom text starts with (온).
 										SQLiteDatabase mydb = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);

 										Cursor cols = mydb.rawQuery("select graduate_gubun from roll_book_subject where scode=?", new String[]{String.valueOf(classid)});
 										cols.moveToFirst();
 										if (cols.getCount() > 0) {
 											String msgstr1 = cols.getString(0);
 											if (msgstr1.equals("Y")) {
 											    if(!subtext3.getText().toString().startsWith("(온)"))
												{
 													chstartbtn3.setEnabled(true);
													chstartbtn1.setEnabled(true);
													chstartbtn2.setEnabled(true);
													homebutton.setEnabled(true);
												}
 											}
 										}
 										cols.close();
 										mydb.close();

									} catch (JSONException e) {

										Log.e("abook",e.getMessage());
									} catch (ParseException e) {
									e.printStackTrace();
								}


								}
							});
		}
	}
	
	
	/**
	 * Fetches the student list of week rno1 and stores each student's label and status in
	 * roll_book_user2. It then shows three counts on chsubtn, ghsubtn and ggsubtn.
	 */
	public void chkhk(String rno1)
	{


		if(get_internet()) return;
		{
			
			
			String TotalURL_tmp="";
			String seasongubun="";
			
			if(sgubun.indexOf("season_")!=-1) seasongubun="season_";
			TotalURL_tmp=Xidstory_main.MainURL(getApplicationContext(),"");

			TotalURL_tmp+=seasongubun+"classhk";
			
			
			RequestParams params = new RequestParams();
			JSONObject jObj = new JSONObject();

			try {
				jObj.put("drno", rno1);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String stustr="";
			try {
				stustr = shinc.sencrypt(jObj.toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Log.e("classhk",jObj.toString());
			params.put("key", stustr);

			AsyncHttpClient client = new AsyncHttpClient();
			
			client.setCookieStore(Xidstory_main.myCookieStoremain);
			
			
			client.setTimeout(25000);
			client.post(TotalURL_tmp, params, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,byte[] response, Throwable e) {
						toastshow(getText(R.string.all_message1).toString());
						// A failed request closes the screen.
						finish();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,byte[] response) {

						String resultStr="";
							if(response!=null)
							{
								try {
									String str = new String(response);

									resultStr = shinc.sdecrypt(str);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}

						if(resultStr.equals("")) {
							toastshow(getText(R.string.all_message1).toString());
						}
						try {
							Log.e("classhk", resultStr);
						JSONObject jsonObjc = new JSONObject(resultStr);

						JSONObject xresultObj=jsonObjc.getJSONObject("xidedu");
						String msgstr=xresultObj.getString("xmsg");
						if(msgstr.toString().equals("NoLogin"))
						{
							if((System.currentTimeMillis()-Xidstory_main.logouttime)>10000)
							{
								Xidstory_main.logouttime=System.currentTimeMillis();

								Intent intent = new Intent(getApplicationContext(), loginActivity.class);
								// Tells onResume to rerun only this count refresh after login.
								sessionchk="2";
								intent.putExtra("mode","prelogin");
								startActivity(intent);

							}
						}
					if(msgstr.toString().equals("Ok"))
					{
						SQLiteDatabase mydb = openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
						// The counts read 0 until they are recomputed below.
						chsubtn.setText("0 ");
		        		ghsubtn.setText("0 ");
 		        		ggsubtn.setText("0 ");

						mydb.beginTransaction();

						JSONArray pointlist = jsonObjc.getJSONArray("rollbookweek");

							for(int jj=0;jj<pointlist.length();jj++) {
								String sid = pointlist.getJSONObject(jj).getString("sugang_student_id");
								String weekno = pointlist.getJSONObject(jj).getString("sugang_week_info_num");
								Log.e("cchk", sid+":"+pointlist.getJSONObject(jj).getString("sugang_student_name"));
								Cursor cols = mydb.rawQuery("select * from roll_book_user2 where rid=? and rno=?", new String[]{sid, weekno});
								cols.moveToFirst();
								String addtext="";
								String eetc=pointlist.getJSONObject(jj).getString("etc_info_1");
								// Extra info that is absent, or the literal text null, adds
								// nothing to the label.
								if((eetc!=null) &&(eetc!="")&&(!eetc.equals("null"))) addtext=" "+eetc;
								// The label is the name with any extra info, then the id in
								// parentheses, then department and grade, each on its own line.
								// Every occurrence of the text null in department and grade is
								// removed. Example: department null and grade 3 give a last line
								// of two spaces and 3.
								String rnametext = pointlist.getJSONObject(jj).getString("sugang_student_name")+addtext+"\n("+sid+")\n"+
										pointlist.getJSONObject(jj).getString("sugang_department_name").replaceAll("null", "")+"  "+pointlist.getJSONObject(jj).getString("sugang_grade").replaceAll("null", "");
								// An existing row for this student and week keeps its rsayu and
								// macid; only the label and status change.
								if (cols.getCount() > 0) {
									mydb.execSQL("update roll_book_user2 set rname=?,rstatus=? where rid=? and rno=?;",
											new Object[]{rnametext, pointlist.getJSONObject(jj).getString("sugang_attend_kind"), sid, weekno});
								}
								else
								{
									mydb.execSQL("insert into roll_book_user2 (rno,rid,rname,rstatus,rsayu,macid) values(?,?,?,?,\"0\",\"0\");",
											new Object[]{weekno, sid, rnametext, pointlist.getJSONObject(jj).getString("sugang_attend_kind")});
								}
								cols.close();
							}
							// The counts use the static rno, not rno1, and every call in this
							// class passes rno. Statuses outside the three groups count nowhere.
							// Example: rows with statuses 1, 2, 2 and 13 show 2 on chsubtn, 1 on
							// ghsubtn and 1 on ggsubtn.
							Cursor cols = mydb.rawQuery("select * from roll_book_user2 where rno=? and ( rstatus =\"2\" or rstatus=\"12\" or rstatus=\"22\" "+
									" or rstatus=\"5\"  or rstatus=\"6\"   or rstatus=\"92\" or rstatus=\"OUT\") ", new String[]{String.valueOf(rno)});
							int cg1=cols.getCount();
			        		cols.close();
							cols = mydb.rawQuery("select * from roll_book_user2 where rno=? and ( rstatus =\"1\" or rstatus=\"11\" "+
									" or rstatus=\"21\" or rstatus=\"0\" ) ", new String[]{String.valueOf(rno)});
							int cg2=cols.getCount();
			        		cols.close();
			        		cols = mydb.rawQuery("select * from roll_book_user2 where rno=? and ( rstatus =\"3\" or rstatus =\"13\" or rstatus =\"23\" ) ", new String[]{String.valueOf(rno)});
							int cg3=cols.getCount();
			        		cols.close();


							chsubtn.setText(Integer.toString(cg1)+" ");
			        		ghsubtn.setText(Integer.toString(cg2)+" ");
			        		ggsubtn.setText(Integer.toString(cg3)+" ");
							mydb.setTransactionSuccessful();
							mydb.endTransaction();

							mydb.close();
		}
					} catch (JSONException e) {
							Log.e("error", e.getMessage());
						e.printStackTrace();
					}
					}

				});
				
			
		}
		
	}
	
	/**
	 * Dialog id for the spinner that onCreateDialog builds.
	 */
	final int DEFAULT_PROGRESS_BAR = 1;
	ProgressDialog dlgProgress;
    /**
     * Builds a cancelable, indeterminate spinner with all_message3 for id 1; any other id goes to
     * the default handling.
     */
    @Override
    protected Dialog onCreateDialog(int dialogID) {    
        switch (dialogID) {
        case DEFAULT_PROGRESS_BAR:
			dlgProgress = new ProgressDialog(this);
			dlgProgress.setMessage(getText(R.string.all_message3).toString());
			dlgProgress.setIndeterminate(true);
			dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlgProgress.setCancelable(true);
			return dlgProgress;
		default:
			return super.onCreateDialog(dialogID);
        }
    }
	
	
	/**
	 * Returns true when there is no usable connection, after showing chmsg_str4. That is why
	 * callers write if (get_internet()) return; false means connected.
	 */
	public boolean get_internet(){
		try
		{
			ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

			// When the mobile network info or its state is missing, only Wi-Fi decides.
			if((manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)==null) ||(manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()==null))
	        {
				if ((manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
	                     .getState() == NetworkInfo.State.CONNECTED))return false;
	                else
	                {
	                	toastshow(getText(R.string.chmsg_str4).toString());	
	                	return true;
	                }				
	        }
		// Otherwise, either mobile or Wi-Fi being connected counts as online.
		if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
				 .getState() == NetworkInfo.State.CONNECTED||
                manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                 .getState() == NetworkInfo.State.CONNECTED) 
         {
             return false;
         }
         else
         {
        	 toastshow(getText(R.string.chmsg_str4).toString());	
             return true;
         }
		}catch(Exception ee)
		{
			// Any exception, such as missing Wi-Fi network info, returns false, so the caller goes
			// ahead with its request.
			return false;
		}
	}

	/**
	 * Returns true only when Wi-Fi is connected; any exception gives false.
	 */
	public boolean get_internet1(){
		try
		{
			ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                 .getState() == NetworkInfo.State.CONNECTED)
         {
             return true;
         }
         else
         {

             return false;
         }
		}catch(Exception ee)
		{
			return false;
		}
	}
	// 1 or 2 for the course codes listed below, 2 winning over 1; 0 otherwise
	public int gethonamdchk(
			String ddd
		) {
			// Matching uses indexOf, so a code counts anywhere inside ddd, and a null ddd throws.
			// A result of 2 shifts the week slots by eight in jubtnclick and getclasstime, and any
			// nonzero result hides ju9 to ju16.
			int chk1 = 0;

			if(ddd.indexOf("2015-1-R80-3-01-140794")!=-1) chk1=1;
			if(ddd.indexOf("2015-1-R80-3-02-140794")!=-1) chk1=1;
			if(ddd.indexOf("2015-1-R80-3-01-140785")!=-1) chk1=1;
			if(ddd.indexOf("2015-1-R80-3-02-140785")!=-1) chk1=1;
			if(ddd.indexOf("2015-1-R80-3-01-140784")!=-1) chk1=1;
			if(ddd.indexOf("2015-1-R80-3-02-140784")!=-1) chk1=1;
			if(ddd.indexOf("2015-1-R80-3-01-140820")!=-1) chk1=1;
			if(ddd.indexOf("2015-1-R80-3-02-140820")!=-1) chk1=1;
			if(ddd.indexOf("2015-1-R80-3-01-140790")!=-1) chk1=1;
			if(ddd.indexOf("2015-1-R80-3-02-140790")!=-1) chk1=1;

			if(ddd.indexOf("2015-1-R80-4-01-140919")!=-1) chk1=2;
			if(ddd.indexOf("2015-1-R80-4-02-140919")!=-1) chk1=2;
			if(ddd.indexOf("2015-1-R80-4-01-141066")!=-1) chk1=2;
			if(ddd.indexOf("2015-1-R80-4-02-141066")!=-1) chk1=2;
			if(ddd.indexOf("2015-1-R80-4-01-140826")!=-1) chk1=2;
			if(ddd.indexOf("2015-1-R80-4-02-140826")!=-1) chk1=2;
			if(ddd.indexOf("2015-1-R80-4-01-141069")!=-1) chk1=2;
			if(ddd.indexOf("2015-1-R80-4-02-141069")!=-1) chk1=2;
			return chk1;
	}

}
