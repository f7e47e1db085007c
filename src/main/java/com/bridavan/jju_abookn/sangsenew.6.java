package com.bridavan.jju_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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


public class sangsenew extends Activity implements View.OnTouchListener  {


	

	static String[] srno;
	static String gubun;
	static String sclasslist[];

	static TextView sutext;

	private int[] groupStatus;	
	static ExpandableListView mylistview;

	
    static String[][] rnolist = null ;
    static String[][] rdatelist = null ;
    static String[][] rstimelist = null ;
    static String[][] retimelist = null ;
	
	
    kisa shinc;
    static LinearLayout allline,memoline;
  
    ProgressDialog  dlgProgress;

	static boolean[] checkchildpv;

	public class MyExpandableListAdapter extends BaseExpandableListAdapter {

		Context ctx;

		public MyExpandableListAdapter(Context context) {
			ctx = context;
		}

		@Override
		public Object getChild(int cPos, int pPos) {
			return m_ordersc.get(cPos + m_orders.size() * pPos);
		}

		@Override
		public long getChildId(int cPos, int pPos) {
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			convertView = getConvertView(convertView, R.layout.single_row_chk);

			Feed_Sangse c = m_ordersc.get(groupPosition + m_orders.size()
					* childPosition);
			if (c == null)
				return convertView;
			TextView tv1 = (TextView) convertView.findViewById(R.id.list_prpmin);
			TextView tv2 = (TextView) convertView.findViewById(R.id.list_prpbig);
			TextView tv3 = (TextView) convertView.findViewById(R.id.list_prpjuksu);
			TextView tv4 = (TextView) convertView.findViewById(R.id.list_prpdate);
			TextView tvsem = (TextView) convertView.findViewById(R.id.list_prpsem);

			ImageView edityes = (ImageView) convertView
					.findViewById(R.id.right_indicator);

			if (c.getmstatus().equals("0")) {
				edityes.setImageResource(R.drawable.chkss);
			} else if (c.getmstatus().equals("3")) {
				edityes.setImageResource(R.drawable.chk);
			} else if (c.getmstatus().equals("1")) {
				edityes.setImageResource(R.drawable.chks);
			} else if (c.getmstatus().equals("2")) {
				edityes.setImageResource(R.drawable.chkq);
			}else {
				edityes.setImageResource(R.drawable.edit1bb);
			}

			TextView ta1,ta3,ta5;
			ta1 =  (TextView) findViewById(R.id.ltextab1);
			ta3 =  (TextView) findViewById(R.id.ltextab3);
			ta5 =  (TextView) findViewById(R.id.ltextab5);

		    tv1.setVisibility(c.getechk());

			if (c.gettect() == 1) {
				tv1.setText(c.getmkuwon());
				tv2.setText(c.getmlist());
				tv3.setText("");
				tvsem.setText("");
				tv4.setText(Xidstory_main.clastime[groupPosition]);

				ta1.setText(c.getublist());
				ta3.setText("");
				ta5.setText(c.getumlist());
			} else {
				tv1.setText(c.getmmin() + c.getmuwon());
				tv2.setText(c.getmbig() + c.getmlist());
				tvsem.setText("");
				tv4.setText("");
				tv3.setText("");
			}

			if(Xidstory_main.hcolorpref=="1") {
				if (checkchildpv[groupPosition]) {
					convertView.setBackgroundColor(0xffffffe1);
				} else {
					convertView.setBackgroundColor(0x00000000);
				}
			}else {
				if (checkchildpv[groupPosition]) {
					convertView.setBackgroundColor(0xffe8e8e8);
				} else {
					convertView.setBackgroundColor(0x00000000);
				}
			}
			return convertView;
		}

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

	    @Override
	    public long getGroupId(int groupPosition) {
	        return 0;
	    }

	    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, 
	    		ViewGroup parent) {
	    	convertView = getConvertView(convertView, R.layout.single_row);
	    	if(Xiduniv.usesort) {
				convertView.setOnTouchListener(sangsenew.this);
			}
			Feed_Sangse c = m_orders.get(groupPosition);
			if(c == null)
	    		return convertView;
	    	TextView tt = (TextView) convertView.findViewById(R.id.list_pno);

	    	TextView t = (TextView) convertView.findViewById(R.id.list_prdate);
	    	
	    	t.setText(c.getmrdate());
	    	
	    	if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    		t.setWidth(100);
	    	}else {
	    		t.setWidth(70);	    		
	    	}

	    	tt.setWidth(0);
	    	tt.setVisibility(View.GONE);
	    	
	    	if(Xidstory_main.hcolorpref=="1") {
	    		convertView.setBackgroundColor(0x00ddffff);   	
	    	}else {
	    		convertView.setBackgroundColor(0x00efefef);   	    		
	    	}

	    	
	    	return convertView;
	    }
	    
	    public View getConvertView(View convertView, int type) {
	    	View v = convertView;
	    	if(convertView == null) {
	    		LayoutInflater vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    		v = vi.inflate(type, null);
	    		
	    	}
			
			return v;
	    	
	    }
		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			return false;
		}

	}

	static ArrayList<Feed_Sangse> m_orders, m_ordersc;
	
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
    		bret = false;
    	}
    	return bret;
    	
    }
    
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
}
