/*
 * Tests the course-list screen opened from home's first menu button. The screen has two fragment
 * pages, regular (classsubnew) and extracurricular. Tapping a row starts sangsenew for a student
 * or sub1 for a professor, with the course code in the extras. Helpers find a page by its fragment
 * type and a row by the start of its name text, then click through the adapter. Further tests
 * cover the home button, which flips a static listing mode that both pages follow by broadcast,
 * and the older classtab screen that a course-evaluation push opens.
 */
package com.bridavan.jju_abookn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavan.jju_abookn.standin.SchoolServer;
import com.bridavan.jju_abookn.standin.Seed;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CourseListTest {

    SchoolServer server;

    @Before
    public void setUp() {
        server = Host.server();
    }

    /**
     * Linear search of the seed courses by exact name. It throws AssertionError with the name when
     * there is no match.
     */
    private Seed.Course course(String name) {
        for (Seed.Course k : server.data.courses) if (k.name.equals(name)) return k;
        throw new AssertionError(name);
    }

    // 홈의 첫 메뉴 버튼이 띄운 강의 목록 화면
    private static classtabnew openCourseList(String id, String pw) throws Exception {
        Xidstory_main home = Host.logIn(id, pw).get();
        home.findViewById(R.id.menu1btn).performClick();
        classtabnew tab = Host.open(classtabnew.class, Host.started(home, classtabnew.class)).get();
        // Gives the fragments time to fill their lists before tests read them.
        Host.idle(200);
        return tab;
    }

    // 쪽(0 정규, 1 비교과)의 목록
    private static ListView page(classtabnew tab, int which) {
        // which == 0 selects the classsubnew fragment, and any other value selects the first
        // fragment that is not one. get() throws if no fragment fits.
        return (ListView) tab.getSupportFragmentManager().getFragments().stream()
                .filter(f -> (which == 0) == (f instanceof classsubnew)).findFirst().get()
                .getView().findViewById(R.id.mlist);
    }

    // 과목 이름으로 줄을 찾아 누른다
    private static void tap(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built from the adapter with a null convertView, so rows that are off
            // screen can be read too.
            TextView row = list.getAdapter().getView(i, null, list).findViewById(R.id.nametext);
            // Matches by prefix, because the row text may continue after the course name.
            if (row.getText().toString().startsWith(name)) {
                // Fires the list's item-click listener with position and id both i. No view is
                // needed.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("목록에 없음: " + name);
    }

    // 학생: 정규와 비교과 쪽 모두 과목을 누르면 그 과목의 출결 상세(sangsenew)가 열린다
    @Test
    public void studentOpensCourseFromBothPages() throws Exception {
        classtabnew tab = openCourseList(Seed.STUD1_ID, Seed.STUD1_PW);
        assertEquals("33", classtabnew.gubun);
        // stud1 has two regular courses in the seed.
        assertEquals(2, page(tab, 0).getCount());
        tap(page(tab, 0), Seed.COURSE1_NAME);
        Intent detail = Host.started(tab, sangsenew.class);
        assertEquals(course(Seed.COURSE1_NAME).code, detail.getStringExtra("classid"));
        assertEquals("indi", detail.getStringExtra("gubun"));
        assertEquals(Seed.STUD1_ID, detail.getStringExtra("uid"));

        // rbtn switches to the extracurricular page.
        tab.findViewById(R.id.rbtn).performClick();
        assertEquals(1, page(tab, 1).getCount());
        tap(page(tab, 1), Seed.COURSE3_NAME);
        assertEquals(course(Seed.COURSE3_NAME).code, Host.started(tab, sangsenew.class).getStringExtra("classid"));
    }

    // 교수: 과목을 누르면 출석 관리(sub1)가 그 과목의 분반 목록과 함께 열린다
    @Test
    public void professorOpensCourseFromBothPages() throws Exception {
        classtabnew tab = openCourseList(Seed.PROF_ID, Seed.PROF_PW);
        tap(page(tab, 0), Seed.COURSE2_NAME);
        Intent sub = Host.started(tab, sub1.class);
        String code = course(Seed.COURSE2_NAME).code;
        assertEquals(code, sub.getStringExtra("classid"));
        // The array holds just the tapped course's code.
        assertArrayEquals(new String[]{code}, sub.getStringArrayExtra("classids"));

        tap(page(tab, 1), Seed.COURSE3_NAME);
        assertEquals(course(Seed.COURSE3_NAME).code, Host.started(tab, sub1.class).getStringExtra("classid"));
    }

    // 홈 버튼은 과목별/시간별 보기를 바꾸고 (다음에 열 때도), 두 쪽이 방송을 받아 다시 그린다
    @Test
    public void homeButtonTogglesListingAndPagesFollow() throws Exception {
        classtabnew tab = openCourseList(Seed.PROF_ID, Seed.PROF_PW);
        int was = Xidstory_main.totclass;
        // The adapters are captured so the test can see that the click replaced both of them,
        // which shows each page received the broadcast and rebuilt.
        Object before0 = page(tab, 0).getAdapter(), before1 = page(tab, 1).getAdapter();
        tab.findViewById(R.id.homebutton).performClick();
        Host.idle(100);
        assertTrue(before0 != page(tab, 0).getAdapter() && before1 != page(tab, 1).getAdapter());
        tap(page(tab, 1), Seed.COURSE3_NAME);
        assertNotNull(Host.started(tab, sub1.class));
        // A new list screen is opened. The mode must still be the flipped value, that is 1 - was
        // when the mode is 0 or 1.
        Host.open(classtabnew.class, new Intent().putExtra("gubun", "1"));
        assertEquals(1 - was, Xidstory_main.totclass);
    }

    // 강의평가 푸시: 알림을 누르면 classtab 이 열리고, 과목을 눌러도 (gubun 5 는 갈 곳이 없어) 멈추지 않는다; 닫으면 두 탭의 수신기도 풀린다
    @Test
    public void researchPushOpensClasstabAndTapDoesNotCrash() throws Exception {
        Host.logIn(Seed.STUD1_ID, Seed.STUD1_PW);
        Map<String, String> data = new HashMap<>();
        data.put("gubun", "research");
        data.put("msg", "강의평가 기간입니다");
        Robolectric.buildService(CustomFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data, "강의평가 기간입니다"));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("강의평가", n.extras.getString(Notification.EXTRA_TITLE));
        // Fires the notification's content intent. The activity it launches is then read from the
        // application shadow.
        n.contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("5", opened.getStringExtra("gubun"));
        ActivityController<classtab> shown = Host.open(classtab.class, opened);
        classtab tab = shown.get();
        for (int t = 0; t < 2; t++) {
            tab.getTabHost().setCurrentTab(t);
            ListView list = tab.getTabHost().getCurrentView().findViewById(R.id.mlist);
            // The first tab holds two courses and the second holds one, so 2 - t.
            assertEquals(2 - t, list.getCount());
            list.performItemClick(null, 0, 0);
        }
        // A click with gubun 5 starts nothing, and it does not throw either.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shown.pause().stop().destroy();
        // After destroy, no receiver for the classsub action may stay registered.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.getIntentFilter().hasAction("com.bridavan.jju_abookn.classsub")));
    }
}
