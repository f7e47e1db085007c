/*
 * Handles a broadcast that warns about classes ending soon without an attendance check. It reads
 * the warning lead time from the moptions table. It then finds today's chktime rows with chchk '0'
 * whose end time falls between now and that many minutes ahead, and posts one notification per
 * class that opens the main screen. Both tables are created if missing so the queries work on a
 * fresh database, and the database is closed on both return paths.
 */
package com.bridavan.jju_abookn;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

// 수업종료 N분전까지 출석체크를 하지 않으면 알람 (Xidstory_main.8 에서 예약)
public class PushAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("push","pushalarm");
        SQLiteDatabase xid_control = context.getApplicationContext().openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        xid_control.execSQL("CREATE TABLE if not exists moptions(okey TEXT,ovalue TEXT)");
        xid_control.execSQL("create table if not exists chktime(sun INTEGER PRIMARY KEY AUTOINCREMENT,sugang_code TEXT,sugang_semester_num TEXT,sugang_week_info_num TEXT,rdate TEXT,rstime TEXT,retime TEXT,sugang_order TEXT,week_attend_policy TEXT,week_attend_detail TEXT,week_attend_detail2 TEXT,is_interlock TEXT,sugang_dcode TEXT,chchk TEXT,sugang_name TEXT);");

        // The autotime option maps 1, 2 and 3 to 5, 10 and 20 minutes; 0, a missing row or any
        // other value leaves 0, which turns the alert off.
        int timechk=0;
        Cursor enab2=xid_control.rawQuery("select ovalue from moptions where okey='autotime'",null);
        enab2.moveToFirst();
        if(enab2.getCount()!=0){
            if(enab2.getString(0).equals("0")){
                timechk=0;
            }else if(enab2.getString(0).equals("1")) {
                timechk = 5;
            }else if(enab2.getString(0).equals("2")) {
                timechk = 10;
            }else if(enab2.getString(0).equals("3")) {
                timechk = 20;
            }
        }
        enab2.close();

        if(timechk==0){
            xid_control.close();
            return;
        }

        long mTime = System.currentTimeMillis(); // 현재시간을 MilliSecond 형태로 가져옴
        // Fixed-width digit strings compare in the same order as the times they hold, which the
        // string range in the SQL below relies on.
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMddHHmm", Locale.KOREA); // rdate+retime 형태
        String nowdatetime = simpleDate.format(new Date(mTime));
        // With timechk 10, the window runs from now to ten minutes later; the long literal keeps
        // the millisecond product in long arithmetic.
        String enddatetime = simpleDate.format(new Date(mTime + timechk * 60 * 1000L));
        // The first eight characters are the date part, which is matched against rdate.
        String today = nowdatetime.substring(0, 8);

        // 오늘, 앞으로 timechk 분 안에 끝나는 수업 중 출석체크(chchk='1')를 하지 않은 것
        Cursor c = xid_control.rawQuery("select sun,sugang_name from chktime where rdate=? and chchk='0' and rdate||retime>=? and rdate||retime<=?",
                new String[]{today, nowdatetime, enddatetime});
        c.moveToFirst();

        if(c.getCount()!=0)
        {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Registering a channel id that already exists does not create a second channel,
                // so this can run on every alarm.
                String channelId = "xidstory_channel";
                String channelName = "xidstory_channel";
                int importance = NotificationManager.IMPORTANCE_HIGH;

                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            Intent notificationIntent = new Intent(context.getApplicationContext(), Xidstory_main.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT makes all these notifications share one
            // pending intent to the main screen.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            for (int i = 0; i < c.getCount(); i++) {
                String msg = c.getString(1) + " 출석체크를 하지 않았습니다";

                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.setBigContentTitle("출석체크");
                bigTextStyle.bigText(msg);

                Notification bigNotification = new NotificationCompat.Builder(context, "xidstory_channel")
                        .setSmallIcon(R.drawable.icon) // 아이콘 설정
                        .setContentTitle("출석체크") // 알림 제목
                        .setContentText(msg)
                        .setStyle(bigTextStyle) // 알림 스타일
                        .setAutoCancel(true) // 터치하면 알림 자동 삭제
                        .setSound(soundUri) // 알림 소리
                        .setContentIntent(contentIntent) // 알림 실행 시 Intent.
                        .build(); // 빌더 실행
                // Each class gets its own id from its chktime row key, so several due classes show
                // as separate notifications, and a repeat alarm for the same class replaces its
                // notification rather than adding another.
                notificationManager.notify(230000 + c.getInt(0), bigNotification); // 수업마다 다른 id
                c.moveToNext();
            }
        }

        c.close();
        xid_control.close();
    }
}
