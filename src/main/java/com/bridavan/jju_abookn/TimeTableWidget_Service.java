/*
 * Supplies rows for a collection widget from the hsmenu table of the local database, one row per
 * stored entry in hdate order. The factory reloads all rows on each onDataSetChanged, keeping
 * date, mname and wname for each row. getViewAt turns one row into a layout showing those three
 * texts, plus a marker when the row's date contains today's date.
 */
package com.bridavan.jju_abookn;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

// 위젯 식단표 목록 (timetable_main 의 HFeedAdapter 와 같은 내용)
public class TimeTableWidget_Service extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Each bind gets a new factory built on the application context, which the factory uses
        // for database and package access.
        return new HMenuFactory(getApplicationContext());
    }

    class HMenuFactory implements RemoteViewsFactory {
        private Context context;
        // hdate, mname, wname
        private ArrayList<String[]> items = new ArrayList<String[]>();

        public HMenuFactory(Context context) {
            this.context = context;
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDataSetChanged() {
            items.clear();
            SQLiteDatabase db2 = context.openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
            // The table is created if missing so the query works before any entry has been saved.
            db2.execSQL("create table if not exists hsmenu(sun INTEGER PRIMARY KEY AUTOINCREMENT,hdate TEXT,tname TEXT,mname TEXT,menus TEXT,wname TEXT);");
            Cursor c3 = db2.rawQuery("select * from hsmenu " + " order by hdate", null);
            c3.moveToFirst();
            int count3 = c3.getCount();
            for (int o = 0; o < count3; o++) {
                // Columns 1, 3 and 5 of select * are hdate, mname and wname in the create
                // statement above, so this column order must stay in sync with it.
                items.add(new String[]{c3.getString(1), c3.getString(3), c3.getString(5)});
                c3.moveToNext();
            }
            c3.close();
            db2.close();
        }

        @Override
        public void onDestroy() {
            items.clear();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            RemoteViews item = new RemoteViews(context.getPackageName(), R.layout.timetable_menu_item);
            String[] hfeed = items.get(position);

            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.KOREA);
            long ldate = System.currentTimeMillis();
            Date ddate = new Date(ldate);
            String sdate = sdf1.format(ddate);
            // Today is formatted as yyyy-MM-dd, and hdate only needs to contain that text, not
            // equal it.
            if (hfeed[0].indexOf(sdate) >= 0) {
                item.setViewVisibility(R.id.today_image, View.VISIBLE);
            } else {
                item.setViewVisibility(R.id.today_image, View.GONE);
            }
            item.setTextViewText(R.id.hdatetext, hfeed[0]);
            item.setTextViewText(R.id.d2ttext, hfeed[1]);
            item.setTextViewText(R.id.d4ttext, hfeed[2]);
            return item;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null lets the widget host use its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions and hasStableIds is false, so the host rebinds rows after
            // each reload.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }
}
