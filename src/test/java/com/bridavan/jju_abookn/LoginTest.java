/*
 * Drives the login screen against the school server from Host.server(). The tests cover a rejected
 * password, a normal login, automatic login from the saved credentials, and silent re-login after
 * the server drops the session. Each test starts from Host.launch() or Host.logIn() and passes the
 * Intent a screen started into Host.open(). It then checks the toast, the static
 * Xidstory_main.xidid, the home screen text or the server's list of logins.
 */
package com.bridavan.jju_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bridavan.jju_abookn.standin.SchoolServer;
import com.bridavan.jju_abookn.standin.Seed;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    SchoolServer server;

    @Before
    public void setUp() {
        server = Host.server();
    }

    @Test
    public void wrongPasswordShowsFailureAndStaysOnLoginScreen() throws Exception {
        ActivityController<Xidstory_main> home = Host.launch();
        ActivityController<loginActivity> login = Host.open(loginActivity.class, Host.started(home.get(), loginActivity.class));
        Host.typeLogin(login.get(), Seed.STUD1_ID, "wrong-pw");
        // The failure text comes from the string resource, so the check follows the app's own
        // wording rather than a copy of it.
        String failure = login.get().getString(R.string.all_message22);
        Host.waitFor("로그인 실패 안내", () -> failure.equals(Host.lastToast()));
        assertFalse(login.get().isFinishing());
        // An empty xidid means the rejected login did not store a user.
        assertEquals("", Xidstory_main.xidid);
    }

    @Test
    public void rightPasswordReturnsHomeWithUserAndSemester() throws Exception {
        Xidstory_main home = Host.logIn(Seed.STUD1_ID, Seed.STUD1_PW).get();
        String shown = Host.visibleTexts(home);
        assertTrue(shown, shown.contains(Seed.STUD1_NAME));
        // The semester label is the year, then "년 ", the semester number, then "학기"; semester 2
        // gives "…년 2학기".
        assertTrue(shown, shown.contains(server.data.year + "년 " + server.data.semester + "학기"));
    }

    // 저장된 로그인으로 다음 실행 때 자동 로그인 (mode=auto)
    @Test
    public void savedLoginLogsInAgainOnNextStart() throws Exception {
        Host.logIn(Seed.STUD1_ID, Seed.STUD1_PW);
        // Sessions are expired before the relaunch, so the automatic login has to reach the server
        // again; the test then expects exactly one entry in data.logins.
        server.data.expireSessions();
        ActivityController<Xidstory_main> next = Host.launch();
        ActivityController<loginActivity> auto = Host.open(loginActivity.class, Host.started(next.get(), loginActivity.class));
        Host.waitFor("자동 로그인", () -> auto.get().isFinishing());
        assertEquals(Seed.STUD1_ID, Xidstory_main.xidid);
        assertEquals(1, server.data.logins.size());
    }

    // 세션이 끊긴 뒤 서버가 NoLogin 으로 답하면 조용히 다시 로그인 (mode=prelogin)
    @Test
    public void noLoginAnswerLeadsToSilentRelogin() throws Exception {
        Xidstory_main home = Host.logIn(Seed.STUD1_ID, Seed.STUD1_PW).get();
        server.data.expireSessions();
        // The refresh makes a server call while the session is gone; the home screen is expected
        // to answer it by starting loginActivity.
        home.findViewById(R.id.refreshbtn).performClick();
        // A one-element array lets the lambda hand back the Intent it found, because a lambda may
        // only capture effectively final locals.
        Intent[] relogin = new Intent[1];
        Host.waitFor("다시 로그인 화면", () -> (relogin[0] = Host.started(home, loginActivity.class)) != null);
        assertEquals("prelogin", relogin[0].getStringExtra("mode"));
        ActivityController<loginActivity> login = Host.open(loginActivity.class, relogin[0]);
        Host.waitFor("조용한 재로그인", () -> login.get().isFinishing());
        assertEquals(1, server.data.logins.size());
    }
}
