// Part of the host: Robolectric fakes TabHost (its tabs never reach the TabWidget of the layout) and can't start a
// tab's activity; these shadows let the real TabHost run and open each tab's activity as the phone would.
package com.bridavan.jju_abookn;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

public class TabActivityHost {

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivityGroup {
    }

    // 탭마다 화면을 한 번 만들고, 탭을 옮기면 앞 화면은 멈추고 (다시) 보이는 화면은 onResume, 탭 화면이 멈추면 함께 멈추고 닫히면 함께 닫힌다
    @Implements(LocalActivityManager.class)
    public static class TabContent {
        private final Map<String, ActivityController<? extends Activity>> tabs = new HashMap<>();
        private ActivityController<? extends Activity> current;
        private boolean resumed;

        @Implementation
        @SuppressWarnings("unchecked")
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            dispatchPause(false);
            current = tabs.get(id);
            if (current == null) {
                Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName(),
                        true, RuntimeEnvironment.getApplication().getClassLoader());
                current = Robolectric.buildActivity(c, intent).setup();
                tabs.put(id, current);
                resumed = true;
            } else {
                dispatchResume();
            }
            return current.get().getWindow();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return current == null ? null : current.get();
        }

        @Implementation
        protected void dispatchResume() {
            if (current != null && !resumed) current.resume();
            resumed = true;
        }

        @Implementation
        protected void dispatchPause(boolean finishing) {
            if (current != null && resumed) current.pause();
            resumed = false;
        }

        @Implementation
        protected void dispatchDestroy(boolean finishing) {
            dispatchPause(finishing);
            for (ActivityController<? extends Activity> tab : tabs.values()) tab.stop().destroy();
        }
    }
}
