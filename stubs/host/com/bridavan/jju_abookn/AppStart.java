// The start command: the stand-in school server and the app in its host (Robolectric), logged in from the launcher.
package com.bridavan.jju_abookn;

import com.bridavan.jju_abookn.standin.Seed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    // mvn test -Dtest=AppStart -Did=<아이디> -Dpw=<비밀번호> : 로그인 뒤 홈 화면에 보이는 글자를 찍는다
    @Test
    public void start() throws Exception {
        Host.server();
        String id = System.getProperty("id", Seed.STUD1_ID);
        String pw = System.getProperty("pw", id.equals(Seed.STUD1_ID) ? Seed.STUD1_PW : "");
        ActivityController<Xidstory_main> home = Host.logIn(id, pw);
        if (home == null) {
            System.out.println("== 로그인 실패: " + Host.lastToast());
            return;
        }
        System.out.println("== 홈 화면 (" + id + ")\n" + Host.visibleTexts(home.get()));
    }
}
