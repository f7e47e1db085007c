/*
 * Checks a cold start with nobody logged in: the launcher activity must start loginActivity, and
 * the Intent it starts must carry the extra mode set to "auto".
 */
package com.bridavan.jju_abookn;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    // 로그인한 사람이 없으면 첫 화면은 자동 로그인 화면으로 넘어간다
    @Test
    public void launcherHandsOverToLoginWhenNobodyIsLoggedIn() throws Exception {
        Xidstory_main main = Host.launch().get();
        Intent next = Host.started(main, loginActivity.class);
        assertEquals("auto", next.getStringExtra("mode"));
    }
}
