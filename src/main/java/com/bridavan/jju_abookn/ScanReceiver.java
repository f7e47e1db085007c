/*
 * Handles background Bluetooth LE scan broadcasts by taking the first scan result and finding an
 * iBeacon frame in its advertisement bytes. It reads a 16-byte identifier, a major value and a
 * minor value from that frame. Major and minor are folded into one lookup key. When the signed-in
 * user's studentgubun is 1 and the local newtimetable3 table has a row for that key, send checks
 * the identifier and may post the key to the server. Login fields are loaded lazily from xid_log2
 * into static fields of Xidstory_main, and Xidstory_main.chtime allows at most one send attempt
 * per 10 seconds.
 */
package com.bridavan.jju_abookn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.polidea.rxandroidble2.scan.BackgroundScanner;
import com.polidea.rxandroidble2.scan.ScanResult;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ScanReceiver extends BroadcastReceiver {
    /**
     * Uppercase hex digits, indexed by nibble value in bytesToHex.
     */
    static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    private static final String TAG = "BeaconRangingService";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The scanner turns the broadcast intent into scan results; any exception from here to the
        // end of the try block is only logged by the catch.
        BackgroundScanner scanner = Xidsys_App.getRxBleClient(context).getBackgroundScanner();

        try {
            List<ScanResult> results = scanner.onScanResultReceived(intent);
            // Only the first result is used; an empty list throws and ends up in the catch.
            ScanResult result=results.get(0);

            byte[] scanRecord = result.getScanRecord().getBytes();
            // Tries start offsets 2 through 5, looking for the marker bytes 0x02 and 0x15 at
            // startByte+2 and startByte+3.
            int startByte = 2;
            while (startByte <= 5) {
                if (((int) scanRecord[startByte + 2] & 0xff) == 0x02
                        && //Identifies an iBeacon
                        ((int) scanRecord[startByte + 3] & 0xff) == 0x15) { //Identifies correct data length
                    break;
                }
                startByte++;
            }

            byte[] uuidBytes = new byte[16];
            // The 16 identifier bytes follow the two marker bytes, at startByte+4 through
            // startByte+19.
            System.arraycopy(scanRecord, startByte + 4, uuidBytes, 0, 16);
            String hexString = bytesToHex(uuidBytes);


            // Groups the 32 hex characters as 8-4-4-4-12, the same layout send builds, so the two
            // strings can be compared directly.
            String beaconmac=hexString.substring(0,8) + "-" +
                    hexString.substring(8,12) + "-" +
                    hexString.substring(12,16) + "-" +
                    hexString.substring(16,20) + "-" +
                    hexString.substring(20,32)  ;

            // Major and minor are big-endian 16-bit values; masking with 0xff stops signed bytes
            // from going negative, so bytes 0x01,0x02 give 1*256+2 = 258.
            int beaconmajor = (scanRecord[startByte + 20] & 0xff) * 0x100 + (scanRecord[startByte + 21] & 0xff);
            int beaconminor = (scanRecord[startByte + 22] & 0xff) * 0x100 + (scanRecord[startByte + 23] & 0xff);

            // Key is major*10000+minor, so major 12 and minor 34 give "120034"; the largest value,
            // 65535*10000+65535, still fits in an int.
            String searchbeacon=Integer.toString(beaconmajor*10000+beaconminor);


            SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String time = sdfNow.format(new Date());

            // Login data is reloaded only while xidid is empty; creating the table first keeps the
            // select from failing on a new install, and with no rows the fields stay as they were.
            if(Xidstory_main.xidid.equals("")){
                SQLiteDatabase db = null;
                db = context.getApplicationContext().openOrCreateDatabase("xid_menu", context.MODE_PRIVATE, null);
                db.execSQL("create table if not exists xid_log2(sun INTEGER PRIMARY KEY AUTOINCREMENT,xid_id TEXT,xid_pass TEXT,xid_name TEXT,xid_reid TEXT,xid_gubun TEXT,xid_sgubun TEXT);");

                Cursor mCursor;
                mCursor = db.rawQuery("select * from xid_log2", null);
                mCursor.moveToFirst();
                if(mCursor.getCount()>0) {
                    // Reads columns by position: 1 id, 2 password, 3 name, 4 reid and 6 sgubun,
                    // which is parsed as an int, so a non-numeric value throws into the catch.
                    Xidstory_main.xidid = mCursor.getString(1);
                    Xidstory_main.xidpass = mCursor.getString(2);
                    Xidstory_main.xidname = mCursor.getString(3);
                    Xidstory_main.did = mCursor.getString(4);
                    Xidstory_main.studentgubun=Integer.parseInt(mCursor.getString(6));
                }

                mCursor.close();
                db.close();
            }
            // Skips everything if the last attempt was less than 10,000 ms ago; chtime 0 means no
            // attempt has been made yet.
            if((Xidstory_main.chtime > 0) && (System.currentTimeMillis()-Xidstory_main.chtime<10*1000) ) return;
            if(Xidstory_main.studentgubun==1){
                SQLiteDatabase db2 = null;
                int rcnt=0;
                db2 = context.getApplicationContext().openOrCreateDatabase("xid_menu", context.MODE_PRIVATE, null);
                db2.execSQL("create table if not exists newtimetable3(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_name TEXT,professor_id TEXT,professor_name TEXT,class_room TEXT,sugang_week_info_num TEXT,sugang_string_time TEXT,sugang_starttime TEXT,sugang_endtime TEXT,sugang_order_date TEXT,day TEXT,sugang_order TEXT,modi TEXT);");
                Cursor mCursor;
                mCursor = db2.rawQuery("select * from newtimetable3  where sugang_week_info_num='"+searchbeacon+"'", null);
                mCursor.moveToFirst();
                rcnt =  mCursor.getCount();
                mCursor.close();
                db2.close();

                if(rcnt>0){
                    Log.e("PUSHAAA",beaconmac+"-"+Integer.toString(beaconmajor)+"-"+Integer.toString(beaconminor));


                    // The throttle time is set before send, so it applies even when send posts
                    // nothing or the async request fails.
                    Xidstory_main.chtime = System.currentTimeMillis();
                    send(beaconmac,searchbeacon,context);
                }

            }


        } catch (Exception exception) {
            Log.e("ScanReceiver", "Failed to scan devices", exception);
        }
    }
    private static String bytesToHex(byte[] bytes) {
        // Each byte becomes two characters, high nibble first, so 0xA5 becomes "A5".
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Replaced with a new instance on each send call.
     */
    kisa shinc;



    /**
     * The beaconmajor parameter receives the combined major/minor key, not the major alone.
     */
    public void send( String beaconmac,String beaconmajor,Context context) {

        shinc = new kisa();
        shinc = new kisa();
        String beaconkey = "";
        SQLiteDatabase db = null;
        db = context.getApplicationContext().openOrCreateDatabase("xid_menu", context.MODE_PRIVATE, null);
        db.execSQL("create table if not exists newtimetable3(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_name TEXT,professor_id TEXT,professor_name TEXT,class_room TEXT,sugang_week_info_num TEXT,sugang_string_time TEXT,sugang_starttime TEXT,sugang_endtime TEXT,sugang_order_date TEXT,day TEXT,sugang_order TEXT,modi TEXT);");
        Cursor mCursor;
        // Columns come back as 0 professor_id and 1 sugang_week_info_num; only the first matching
        // row is used.
        mCursor = db.rawQuery("select professor_id,sugang_week_info_num,sugang_starttime,sugang_endtime,sugang_order_date from newtimetable3  where sugang_week_info_num='"+beaconmajor+"'", null);
        mCursor.moveToFirst();
        if (mCursor.getCount() > 0) {
            long time = System.currentTimeMillis();
            java.sql.Date date2 = new java.sql.Date(time);
            // Produces a 14-digit timestamp, year through second, which is embedded in the key
            // text.
            SimpleDateFormat fm = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);

            String beacontime = fm.format(date2);
            String encbeaconuuid = null;
            try {
                // The expected identifier is derived from "sugang_week_info_num:professor_id" and
                // is later compared with the scanned one.
                encbeaconuuid = shinc.sencrypt(mCursor.getString(1)+":"+mCursor.getString(0));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Right-pads with '0' to 32 characters so the substrings below have enough input;
            // longer results are cut to their first 32 characters.
            if(encbeaconuuid.length()<32){
                for(int i=encbeaconuuid.length();i<32;++i){
                    encbeaconuuid=encbeaconuuid+"0";
                }
            }
            encbeaconuuid = encbeaconuuid.substring(0, 8) + "-" +
                    encbeaconuuid.substring(8,12) + "-" +
                    encbeaconuuid.substring(12,16) + "-" +
                    encbeaconuuid.substring(16,20) + "-" +
                    encbeaconuuid.substring(20,32) ;
            String tk=Xidstory_main.xidid+"-"+beacontime;
            String encbeaconkey = "";
            try {
                encbeaconkey = shinc.sencrypt(tk);
            } catch (UnsupportedEncodingException e) {
                Log.e("error5",e.getMessage());
            }
            // A beacon key is built only when the derived identifier exactly matches the scanned
            // hex identifier, and the comparison is case-sensitive: "NEWBEACON-" +
            // sencrypt(xidid-timestamp) + "-" + key.
            if(encbeaconuuid.equals(beaconmac)){
                beaconkey="NEWBEACON-"+encbeaconkey+"-"+beaconmajor;
            }

        }

        mCursor.close();
        db.close();
        // With no match, or no timetable row, nothing is posted.
        if(beaconkey.equals("")) return;
        if("A".equals(beaconmajor)) return;

        int TIMEOUT=25000;
        Log.e("macsearchlist",beaconmajor);


        // Posts the key as nos_param1 and the beacon key as nos_param2, reusing the shared cookie
        // store so the request carries the app's session cookies, with a 25-second timeout.
        String requestURL=Xidstory_main.MainURL(context.getApplicationContext(),"")+"nos/saveresearchresult";
        RequestParams params = new RequestParams();

        params.put("nos_param1", beaconmajor);
        params.put("nos_param2", beaconkey);


        AsyncHttpClient client = new AsyncHttpClient();

        try {

            client.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }

        client.setCookieStore(Xidstory_main.myCookieStoremain);
        client.setTimeout(TIMEOUT);
        // The response is only logged, and failures are ignored.
        client.post(requestURL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statuscode, Header[] headers, byte[] response) {
                String text = new String(response);
                Log.e("res",text);

            }

            @Override
            public void onFailure(int statuscode, Header[] headers, byte[] response, Throwable error) {

            }
        });


    }



}
