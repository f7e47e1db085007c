/*
 * Shows a text guide to the location, nearby-device and notification permissions the app asks for,
 * with the app's name inserted into each settings path. One button opens this app's system details
 * screen, where the user can grant the permissions, and the other closes the guide.
 */
package com.bridavan.jju_abookn;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

// 앱 권한 안내 (위치, 근처 기기, 알림)
public class PermissionGuide extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permissionguide);

        String appname = getText(R.string.app_name).toString();
        TextView guidetext = (TextView) findViewById(R.id.guidetext);
        guidetext.setText("해당 앱의 원할한 기능을 이용하시려면 아래 권한을 허용해주세요.\n\n"
                + "위치: 비콘/GPS 전자출결에 필요합니다.\n" + appname + "-> 권한 -> 위치 -> 항상허용\n\n"
                + "근처 기기: 블루투스 비콘 전자출결에 필요합니다.\n" + appname + "-> 권한 -> 근처 기기 액세스권한 -> 허용\n\n"
                + "알림: 출결 및 공지 푸시 알림에 필요합니다.\n" + appname + "-> 알림 -> 알림허용");

        Button settingbutton = (Button) findViewById(R.id.settingbutton);
        settingbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package: scheme makes the settings screen open on this app rather than on
                // the general app list.
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        });

        Button closebutton = (Button) findViewById(R.id.closebutton);
        closebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
