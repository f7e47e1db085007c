package com.bridavan.jju_abookn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Xidstory_main extends Activity implements SlideMenuInterface.OnSlideMenuItemClickListener, View.OnTouchListener, SensorEventListener {
    ProgressDialog dlgProgress;
    public static PersistentCookieStore myCookieStoremain;
    public static long logouttime = 0;

    kisa shinc;

    class STUFeed {
        private String classid;
        private String classname;
        private String wday;
        private String stime;
        private String sclass;
        private String gubun;
        private String[] classids;
        private int count;
        private String windex;
        private String[] clist;
        private String[] tlist;
        private String policy;
        private String detail;
        private String st;
        private String et;
        private ArrayList<String> rnolist;

        public STUFeed(String xclassid, String xclassname, String xwday, String xstime, String xsclass,
                       String xgubun, String[] xclassids, int xcount, String xwindex, String[] xclist,
                       String[] xtlist, String xpolicy, String xdetail, String xst, String xet, ArrayList<String> xrnolist) {
            classid = xclassid;
            classname = xclassname;
            wday = xwday;
            stime = xstime;
            sclass = xsclass;
            gubun = xgubun;
            classids = xclassids;
            count = xcount;
            windex = xwindex;
            clist = xclist;
            tlist = xtlist;
            policy = xpolicy;
            detail = xdetail;
            st = xst;
            et = xet;
            rnolist = xrnolist;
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

        public String getgubun() {
            return gubun;
        }

        public String[] getclassids() {
            return classids;
        }

        public int getcount() {
            return count;
        }

        public String getwindex() {
            return windex;
        }

        public String[] getclist() {
            return clist;
        }

        public String[] gettlist() {
            return tlist;
        }

        public String getpolicy() {
            return policy;
        }

        public String getdetail() {
            return detail;
        }

        public String getst() {
            return st;
        }

        public String getet() {
            return et;
        }

        public ArrayList<String> getrnolist() {
            return rnolist;
        }

        public void setclassid(String xclassid) {
            classid = xclassid;
        }

        public void setclassname(String xclassname) {
            classname = xclassname;
        }

        public void setwday(String xwday) {
            wday = xwday;
        }

        public void setstime(String xstime) {
            stime = xstime;
        }

        public void setsclass(String xsclass) {
            sclass = xsclass;
        }

        public void setgubun(String xgubun) {
            gubun = xgubun;
        }

        public void setclassids(String[] xclassids) {
            classids = xclassids;
        }

        public void setcount(int xcount) {
            count = xcount;
        }

        public void setwindex(String xwindex) {
            windex = xwindex;
        }

        public void setclist(String[] xclist) {
            clist = xclist;
        }

        public void settlist(String[] xtlist) {
            tlist = xtlist;
        }

        public void setpolicy(String xpolicy) {
            policy = xpolicy;
        }

        public void setdetail(String xdetail) {
            detail = xdetail;
        }

        public void setst(String xst) {
            st = xst;
        }

        public void setet(String xet) {
            et = xet;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    // Requests data for a fixed list of roll numbers and logs the returned arrays.
    public void listshowweeknew(){
        JSONArray ary = new JSONArray();
        ary.put("1810331");
        ary.put("1819200");
        ary.put("1791146");
        JSONObject obb = new JSONObject();
        try {
            obb.put("drnoList", ary);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        String key = "";
        String turl = "classhk2";
        turl = MainURL(this.getApplicationContext(),"") + turl;
        RequestParams params = new RequestParams();
        try {
            key = shinc.sencrypt(obb.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("key", key);
        Log.e("보낸값:",obb.toString());
        AsyncHttpClient client = new AsyncHttpClient();
        client.setCookieStore(myCookieStoremain);
        client.setTimeout(25 * 1000);
        client.post(turl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (dlgProgress != null && dlgProgress.isShowing()) {
                    dlgProgress.dismiss();
                    removeDialog(1);
                }
                toastshow(getText(R.string.all_message1).toString());
                finish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (dlgProgress != null && dlgProgress.isShowing()) {
                    dlgProgress.dismiss();
                    removeDialog(1);
                }
                String text="";
                if (responseBody != null) {
                    try {
                        text = shinc.sdecrypt(new String(responseBody));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }


                }
                if(text.equals("")){
                    toastshow(getText(R.string.all_message1).toString());
                }
                Log.e("re1",text);
                try {
                    JSONObject jo = new JSONObject(text);
                    JSONObject jo2 = jo.getJSONObject("xidedu");
                    String asd =  jo2.getString("xmsg");
                    if(asd.toString().equals("NoLogin")){
                            if(System.currentTimeMillis()-logouttime>10000){
                                logouttime = System.currentTimeMillis();
                                final Intent shakeIntent = new Intent(getApplicationContext(), loginActivity.class);
                                shakeIntent.putExtra("mode","prelogin");
                                startActivity(shakeIntent);
                            }
                    }
                    if (asd.toString().equals("Ok")) {
                        try {
                            JSONObject jo3 = jo.getJSONObject("rollbooksang");

                            JSONArray j1 = jo3.getJSONArray("1810331");
                            JSONArray j2 = jo3.getJSONArray("1819200");
                            JSONArray j3 = jo3.getJSONArray("1791146");
                            Log.e("re1",j1.toString());
                            Log.e("re1",j2.toString());
                            Log.e("re1",j3.toString());
                        } catch (Exception e2) { }
                    }
                } catch (JSONException e) {
                    Log.e("shin", e.getMessage());

                }
            }
        });

    }


}
