package com.bridavan.jju_abookn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;

public class sangse extends Activity implements View.OnTouchListener {
    static FeedAdapter m_adapter;
    static ArrayList<Feed> m_orders;
    static TextView inditext, maintext1, maintext2, maintext3, maintext4, memotext;
    static LinearLayout indiline, indiimageline, memoline, studline, allline;
    static Button homebutton;
    static Button homebutton1;
    static Button homebutton2;
    static Button memobutton;
    static String uid, uname, classname, classid, gubun, roomno;
    static Button backbutton;
    static ImageView indiimage;
    public static ImageLoader imageLoader;
    static int michk = 1;
    static int ghchk = 1;
    static String suganginfonum = "";
    static int reloadchk = 0;
    static String[] srno;


    static int listpos = 0;
    static Toast t;

    static Button statusbtna, statusbtnb, statusbtnc, sub1btn;
    static ListView mylistview;
    static String searchtext = "";
    kisa shinc;
    Handler beconechk;
    ProgressDialog dlgProgress;

    static String defaulttext = "";
    final int DEFAULT_PROGRESS_BAR = 1;

    static String[] sclasslist;
    static String[][] rnolist;
    static String[][] rstimelist;
    static String[][] retimelist;
    static String[][] rdatelist;
    static ArrayList<STUFeed> stu_orders;
    static String sangtext = "";
    static String sugangstudentid = "";
    static boolean[] checkpv;
    static int chchk = 1;
    static int chksu = 0;
    static int ggchk = 1;
    static CheckBox secheck;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View v, int position,
                                long id) {
            /**
             * 아이템 클릭 이벤트에 대한 처리 이부분에 아이템 클릭시 처리할 작업을 적습니다.
             */
            if (m_adapter == null) {
                return;
            } else {
                Feed contact = m_adapter.getItem(position);

                SQLiteDatabase mDB = openOrCreateDatabase("xid_menu",
                        Context.MODE_PRIVATE, null);
                Cursor cu1 = mDB
                        .rawQuery(
                                "select sdcode from roll_book_subject where scode=?",
                                new String[] { String.valueOf(sangse.classid) });
                cu1.moveToFirst();
                if (cu1.getCount() > 0) {
                    String sgcode = cu1.getString(0);

                    Cursor cu2 = mDB
                            .rawQuery(
                                    "select scode,sstarttime,sendtime from roll_book_subject where sgubun='rollbook' and sdcode=? order by sstarttime",
                                    new String[] { String.valueOf(sgcode) });
                    cu2.moveToFirst();
                    String[] sscode;
                    String[] csscode;
                    if (cu2.getCount() > 0) {
                        sscode = new String[cu2.getCount()];
                        csscode = new String[cu2.getCount()];
                        for (int x = 0; x < cu2.getCount(); x++) {
                            sscode[x] = cu2.getString(0);
                            String s1 = cu2.getString(1).substring(0, 2) + ":"
                                    + cu2.getString(1).substring(2, 4);
                            String s2 = cu2.getString(2).substring(0, 2) + ":"
                                    + cu2.getString(2).substring(2, 4);
                            csscode[x] = s1 + " ~ " + s2;
                            cu2.moveToNext();
                        }

                    }

                }
                editchk(contact.gethrno());
                listpos = mylistview.getFirstVisiblePosition();
                Log.e("여기출발", Integer.toString(listpos));
            }
        }

    };
    public void toastshow(String txt) {
        if (t == null) {
            t = Toast.makeText(sangse.this, txt, Toast.LENGTH_SHORT);
        } else {
            t.setText(txt);
        }
        t.show();
    }
}
