/*
 * Raises a high-priority "일정" notification when a broadcast arrives and a schedule with its alarm
 * flag set is running at this moment. It opens the local xid_menu database, makes sure scheduledb
 * exists, and compares the current time against each row's start and end. Only the subject of the
 * first matching row is shown. Tapping the notification opens Xidstory_main.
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

public class timetable_AlReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("push","push1");
        SQLiteDatabase xid_control = context.getApplicationContext().openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        // Creating the table if it is missing lets the query below run even on a device that has
        // never stored a schedule, instead of failing on an unknown table.
        xid_control.execSQL("CREATE TABLE if not exists scheduledb (sun INTEGER PRIMARY KEY AUTOINCREMENT,g_num TEXT,gl_num TEXT,schedule_num TEXT,schedule_start TEXT,schedule_end TEXT,schedule_subject TEXT,schedule_contents TEXT,schedule_alarm TEXT,schedule_whether TEXT,modify_date TEXT,gubun TEXT,start_time TEXT,end_time TEXT)");


        long mTime = System.currentTimeMillis(); // 현재시간을 MilliSecond 형태로 가져옴
        Date date = new Date(mTime); // MilliSecond 를 현재 달력으로 변환
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA); // format형태 정의
        String nowdatetime = simpleDate.format(date); //현재시간 받음
        // Start and end are built by joining the day column, the time column and "00", so an
        // 8-digit day plus a 4-digit time gives the same 14 digits as nowdatetime. Because every
        // part is fixed-width digits, comparing them as text gives time order.
        Cursor c = xid_control.rawQuery("select * from scheduledb where   schedule_start||start_time||'00' <='" + nowdatetime + "' and  schedule_end||end_time||'00' >='" + nowdatetime + "'  and schedule_alarm='1' ", null);
        c.moveToFirst();////첫번째 데이터로 이동합니다

        if(c.getCount()!=0)
        {
            Log.e("push","push2");
            // Column 6 is schedule_subject in the scheme above (0 is sun). Any further matching
            // rows are not read.
            String scedule = c.getString(6);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Notification channels exist only from Android O. Creating a channel with an id that
            // is already registered does not add a second one, so doing this on every broadcast is
            // harmless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "xidstory_channel";
                String channelName = "xidstory_channel";
                int importance = NotificationManager.IMPORTANCE_HIGH;

                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            Intent notificationIntent = new Intent(context.getApplicationContext(), Xidstory_main.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // From Android 12 a PendingIntent must state whether it is mutable or immutable.
            // FLAG_UPDATE_CURRENT refreshes the extras of an existing one with the same request
            // code 0.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle("일정");
            bigTextStyle.bigText(scedule);

            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            Notification bigNotification = new NotificationCompat.Builder(context, "xidstory_channel")
                    .setSmallIcon(R.drawable.icon) // 아이콘 설정
                    .setContentTitle("일정") // 알림 제목
                    .setStyle(bigTextStyle) // 알림 스타일
                    .setAutoCancel(true) // 터치하면 알림 자동 삭제
                    .setSound(soundUri) // 알림 소리
                    .setContentIntent(contentIntent) // 알림 실행 시 Intent.
                    .build(); // 빌더 실행
            // Every alarm uses id 0, so a newer schedule notification replaces the one still
            // showing.
            int m = 0;
            notificationManager.notify(m, bigNotification); // 같은 id로는 기존 알림을 대체함. 알림을 따로 보여주려면 id 값을 다르게 해줘야 함. 고유값.
        }

        c.close();
        xid_control.close();
    }
}
