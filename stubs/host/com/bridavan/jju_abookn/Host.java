// Part of the host (Robolectric stands in for the phone): drives the app as a person would, for the start command and the tests.
package com.bridavan.jju_abookn;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavan.jju_abookn.standin.SchoolServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

public class Host {

    private static Map<Field, Object> firstStatics;

    // 학교 서버 대역을 띄우고 시드로 되돌린다. 시드의 "지금 진행 중인 수업"은 지금 시각에 맞추는데, 앱은 HHmm 을
    // 하루 안에서만 비교하므로 자정 무렵(23:45~00:06)에는 그 수업을 볼 수 없다: 그 동안은 기다렸다가 시작한다
    public static SchoolServer server() {
        Calendar c = Calendar.getInstance();
        int m = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        if (m >= 23 * 60 + 45 || m < 6) {
            try {
                Thread.sleep(((m < 6 ? 0 : 24 * 60) + 6 - m) * 60000L - c.get(Calendar.SECOND) * 1000L);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        SchoolServer s = SchoolServer.start();
        s.reset();
        return s;
    }

    // Robolectric 은 테스트 사이에 앱의 static 값을 지우지 않는다: 새 프로세스처럼 선언된 처음 값으로 되돌린다
    public static void freshProcess() throws Exception {
        if (firstStatics == null) {
            firstStatics = new HashMap<>();
            File dir = new File(Xidstory_main.class.getResource("Xidstory_main.class").toURI()).getParentFile();
            for (String f : dir.list()) {
                if (!f.endsWith(".class") || f.startsWith("R$") || f.equals("R.class")) continue;
                Class<?> c = Class.forName("com.bridavan.jju_abookn." + f.substring(0, f.length() - 6), true, Xidstory_main.class.getClassLoader());
                for (Field fd : c.getDeclaredFields()) {
                    if (Modifier.isStatic(fd.getModifiers()) && !Modifier.isFinal(fd.getModifiers())) {
                        fd.setAccessible(true);
                        firstStatics.put(fd, fd.get(null));
                    }
                }
            }
        }
        for (Map.Entry<Field, Object> e : firstStatics.entrySet()) e.getKey().set(null, e.getValue());
    }

    // 메인 스레드의 일(서버 응답 콜백, 지연 메시지)을 돌리며 조건을 기다린다
    public static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("기다렸지만 오지 않음: " + what);
            idle(50);
        }
    }

    // 시간이 ms 만큼 흐른 것처럼 메인 스레드를 돌린다 (서버 응답이 올 틈을 두며)
    public static void idle(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // 이 화면이 띄운 화면 중 cls 인 것 (없으면 null)
    public static Intent started(Activity from, Class<?> cls) {
        Intent i;
        while ((i = shadowOf(from).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
        }
        return null;
    }

    // 띄워진 화면을 열고 그 화면이 끝날 때까지 기다릴 수 있게 돌려준다
    public static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup();
    }

    // 앱이 묻는 권한 (사람이 "허용"을 누른 것처럼 켠 뒤 시작한다)
    public static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.POST_NOTIFICATIONS};

    // 앱이 보낸 요청 중 응답 콜백을 아직 넘기지 않은 것이 있는가 (loopj 의 요청 스레드)
    private static boolean requestsInFlight() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) if (e.getClassName().equals("com.loopj.android.http.AsyncHttpRequest")) return true;
        }
        return false;
    }

    // 앱을 처음 켠다: 첫 화면(Xidstory_main)이 로그인 화면을 띄운다
    public static ActivityController<Xidstory_main> launch() throws Exception {
        // 앞서 띄운 화면이 보낸 요청의 응답 콜백이 (그때의 static 값으로) 다 돈 뒤에 새로 켠다
        long end = System.currentTimeMillis() + 10000;
        do {
            while (requestsInFlight() && System.currentTimeMillis() < end) Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (requestsInFlight() && System.currentTimeMillis() < end);
        freshProcess();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        return Robolectric.buildActivity(Xidstory_main.class).setup();
    }

    // 로그인 화면에서 (처음이면 개인정보 동의 후) 아이디와 비밀번호를 넣고 로그인을 누른다
    public static void typeLogin(loginActivity login, String id, String pw) {
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        if (consent != null && consent.isShowing()) consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ((TextView) login.findViewById(R.id.idedit)).setText(id);
        ((TextView) login.findViewById(R.id.passedit)).setText(pw);
        login.findViewById(R.id.loginbuttonb).performClick();
    }

    // 처음 켜서 로그인하고 홈 화면으로 돌아온다 (로그인이 안 되면 로그인 화면에 남는다: null)
    public static ActivityController<Xidstory_main> logIn(String id, String pw) throws Exception {
        // 이 폰에 저장된 로그인은 지운다 (다른 사람으로 로그인할 때 그 사람의 자동 로그인이 끼어들지 않게)
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("xid_menu", Context.MODE_PRIVATE, null);
        try {
            db.execSQL("delete from xid_log2");
        } catch (SQLiteException e) {
            // 아직 아무도 로그인한 적 없음
        } finally {
            db.close();
        }
        ActivityController<Xidstory_main> home = launch();
        ActivityController<loginActivity> login = open(loginActivity.class, started(home.get(), loginActivity.class));
        home.pause().stop();
        typeLogin(login.get(), id, pw);
        try {
            waitFor("로그인", () -> login.get().isFinishing());
        } catch (AssertionError e) {
            return null;
        }
        login.pause().stop().destroy();
        home.restart().start().resume();
        idle(3000);
        return home;
    }

    // 뒤로 버튼으로 슬라이드 메뉴를 열고, 메뉴 코드(gubun, null 이면 아무거나)와 label 로 시작하는 줄을 누른다
    public static void slideMenu(Xidstory_main home, String gubun, String label) {
        home.findViewById(R.id.backbutton).performClick();
        ListView rows = (ListView) ((SlideMenu) home.findViewById(R.id.slideMenu)).getChildAt(0);
        for (int i = 0; i < rows.getCount(); i++) {
            SlideMenu.SlideMenuItem item = (SlideMenu.SlideMenuItem) rows.getItemAtPosition(i);
            if (item.id >= 0 && (gubun == null || gubun.equals(item.gubun)) && item.label.startsWith(label)) {
                rows.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("슬라이드 메뉴에 없음: " + label);
    }

    // 화면에 보이는 글자들 (한 줄에 하나)
    public static String visibleTexts(Activity a) {
        StringBuilder sb = new StringBuilder();
        collect(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText().toString().replace('\n', ' ')).append('\n');
        } else if (v instanceof android.widget.Button && v.getId() != View.NO_ID) {
            // 글자 없이 그림만 있는 버튼은 id 로
            sb.append('[').append(v.getResources().getResourceEntryName(v.getId())).append("]\n");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    // 마지막으로 뜬 토스트 글자
    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
