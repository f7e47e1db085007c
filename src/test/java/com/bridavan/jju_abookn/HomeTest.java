/*
 * Robolectric tests of the home screen after login. Each test logs in through Host, then checks
 * the class-in-progress area or presses a button. It asserts which screen home started and with
 * which extras. Student and professor see the same in-progress card, but the same buttons lead
 * them to different screens.
 */
package com.bridavan.jju_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.bridavan.jju_abookn.standin.Seed;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        // Sets up a fresh server before each test; the tests then work only through Host and Seed
        // values.
        Host.server();
    }

    private static void assertClassInProgress(Xidstory_main home) {
        // The in-progress line turns visible only after home has loaded the current class, so the
        // test waits for it.
        Host.waitFor("진행 중인 수업", () -> home.findViewById(R.id.topmainlinetwo).getVisibility() == View.VISIBLE);
        String shown = Host.visibleTexts(home);
        // The visible text is the failure message, so a miss prints everything shown.
        assertTrue(shown, shown.contains(Seed.COURSE1_NAME));
        assertTrue(shown, shown.contains("교수님: " + Seed.PROF_NAME));
    }

    // 학생: 진행 중인 번호 출석 수업의 출석체크 버튼은 번호 입력 화면을 연다
    @Test
    public void studentSeesClassInProgressAndChecksIn() throws Exception {
        Xidstory_main home = Host.logIn(Seed.STUD1_ID, Seed.STUD1_PW).get();
        assertClassInProgress(home);
        home.findViewById(R.id.sub1btn).performClick();
        Intent check = Host.started(home, chsangstunew3.class);
        assertNotNull(check);
        // The course name travels to the number screen as the classname extra.
        assertEquals(Seed.COURSE1_NAME, check.getStringExtra("classname"));
    }

    // 교수: 진행 중인 수업의 버튼은 번호 출석 진행 화면을 연다
    @Test
    public void professorSeesClassInProgressAndStartsIt() throws Exception {
        Xidstory_main home = Host.logIn(Seed.PROF_ID, Seed.PROF_PW).get();
        assertClassInProgress(home);
        home.findViewById(R.id.sub1btn).performClick();
        assertNotNull(Host.started(home, chsangpronew.class));
    }

    // 네 메뉴 버튼과 알림 버튼은 역할에 맞는 화면을 연다
    @Test
    public void menuButtonsOpenTheScreensOfTheRole() throws Exception {
        Xidstory_main home = Host.logIn(Seed.STUD1_ID, Seed.STUD1_PW).get();
        home.findViewById(R.id.menu1btn).performClick();
        // For a student, menu1 opens the course list with gubun 33; for a professor, menu2 opens
        // it with gubun 2.
        assertEquals("33", Host.started(home, classtabnew.class).getStringExtra("gubun"));
        home.findViewById(R.id.menu2btn).performClick();
        assertNotNull(Host.started(home, timetable_main.class));
        home.findViewById(R.id.nobtn).performClick();
        assertNotNull(Host.started(home, Notice.class));

        home = Host.logIn(Seed.PROF_ID, Seed.PROF_PW).get();
        home.findViewById(R.id.menu2btn).performClick();
        assertEquals("2", Host.started(home, classtabnew.class).getStringExtra("gubun"));
    }

    // 뒤로 버튼이 슬라이드 메뉴를 열고, 과목 줄을 누르면 그 과목의 출결 상세가 열린다
    @Test
    public void slideMenuRowOpensItsScreen() throws Exception {
        Xidstory_main home = Host.logIn(Seed.STUD1_ID, Seed.STUD1_PW).get();
        Host.slideMenu(home, null, Seed.COURSE1_NAME);
        Intent detail = Host.started(home, sangse.class);
        assertEquals("indi", detail.getStringExtra("gubun"));
        assertEquals(Seed.STUD1_ID, detail.getStringExtra("uid"));
        // Tapping a row also closes the slide menu.
        assertEquals(View.GONE, home.findViewById(R.id.slideMenu).getVisibility());
    }
}
