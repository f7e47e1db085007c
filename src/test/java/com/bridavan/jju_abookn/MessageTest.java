/*
 * Exercises the messaging flow between the professor and the students. Messages are put in through
 * the server's PushApi.Store, and the pushes queued for a user are handed to
 * CustomFirebaseMessagingService as if they had arrived on that phone. The tests then walk the
 * notification, the tab box hgrouptab with its sent list (tab 0) and received list (tab 1), and
 * the viewer, reply, recipient-search and write screens. Both lists are reached through the static
 * list views hgrouptab2.mylistview and hgrouptab1.mylistview, whose contexts are the tab
 * activities. Read state is checked in two places: the local SQLite table hnoticedbs1 and the
 * server's readTimes map.
 */
package com.bridavan.jju_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavan.jju_abookn.standin.PushApi;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    SchoolServer server;
    PushApi.Store store;

    @Before
    public void setUp() {
        server = Host.server();
        // The store is looked up once per test; the same object holds the messages, their read
        // times, their deleted flags and the pushes queued per user id.
        store = server.data.area(PushApi.Store.class);
    }

    private PushApi.Message send(String from, String to, String text) throws Exception {
        // The second argument is passed empty and the recipient list has one user. The returned
        // Message is the record the store keeps, so the tests later read its readTimes and deleted
        // fields to see what the app did.
        return store.send(server.data.user(from), "", Collections.singletonList(server.data.user(to)), text);
    }

    // 푸시 호스트가 받는 사람의 폰에 그 사람 앞으로 온 쪽지 푸시를 건넨다
    private void deliverPushes(String to) {
        CustomFirebaseMessagingService fcm = Robolectric.setupService(CustomFirebaseMessagingService.class);
        // remove takes the user's whole queue, so each push is handed over once. Every payload map
        // is wrapped in a RemoteMessage and passed to onMessageReceived, the entry point a real
        // delivery uses.
        for (Map<String, String> data : store.pushes.remove(to)) fcm.onMessageReceived(new RemoteMessage(data, null));
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    // 받은 메시지 탭(1번)의 배지: 안 보이면 null
    private static String badge(hgrouptab box) {
        // The badge is found by its tag inside the tab view at index 1. A missing view and a view
        // that is not VISIBLE both return null, so a caller can assertNull either case.
        TextView b = box.getTabWidget().getChildTabViewAt(1).findViewWithTag("badge");
        return b == null || b.getVisibility() != View.VISIBLE ? null : b.getText().toString();
    }

    private static int unread() {
        // Counts unread rows by opening the app's own database file xid_menu directly.
        // Try-with-resources closes both the cursor and the database, even when the query throws.
        try (SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("xid_menu", 0, null);
             Cursor c = db.rawQuery("select * from hnoticedbs1 where read_state='0'", null)) {
            return c.getCount();
        }
    }

    // 목록을 길게 눌러 삭제를 확인한다
    private static void longPressAndDelete(ListView list) {
        // Calls the long-click listener on row 0 directly, then presses the positive button of the
        // newest AlertDialog; the short idle lets the delete finish before the caller checks the
        // list.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(50);
    }

    // 쪽지 푸시가 오면 알림을 누르고, 받은 메시지에서 읽고 (배지가 사라지고 보낸 사람에게 읽음), 답장한다
    @Test
    public void pushedMessageIsReadAndAnswered() throws Exception {
        PushApi.Message sent = send(Seed.PROF_ID, Seed.STUD1_ID, "내일 보강합니다");
        Host.logIn(Seed.STUD1_ID, Seed.STUD1_PW);
        deliverPushes(Seed.STUD1_ID);
        // Only the first notification is read, so the push just delivered is expected to be the
        // only one posted.
        Notification n = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("스마트체크:쪽지", n.extras.getString(Notification.EXTRA_TITLE));
        // The notification's PendingIntent is unwrapped to the Intent it saved and opened as an
        // activity, which reproduces the user tapping the notification.
        ActivityController<hgrouptab> boxc = Host.open(hgrouptab.class, shadowOf(n.contentIntent).getSavedIntent());
        hgrouptab box = boxc.get();
        assertEquals("1", badge(box));
        // The inbox activity is not returned by the tab box; it is reached as the context of the
        // static list view it owns.
        hgrouptab2 inbox = (hgrouptab2) hgrouptab2.mylistview.getContext();
        assertTrue(Host.visibleTexts(inbox).contains("보낸사람: " + Seed.PROF_NAME + "\n내일 보강합니다"));

        // performItemClick with a null view still runs the item-click listener for row 0, which is
        // expected to start hNoticeView.
        hgrouptab2.mylistview.performItemClick(null, 0, 0);
        hNoticeView view = Host.open(hNoticeView.class, Host.started(inbox, hNoticeView.class)).get();
        assertTrue(Host.visibleTexts(view).contains("내일 보강합니다"));
        // The local unread count must drop to zero after the viewer has marked the message; the
        // next line checks the same read on the server through the student's entry in readTimes.
        Host.waitFor("읽음 표시 (psread)", () -> unread() == 0);
        assertTrue(sent.readTimes.get(Seed.STUD1_ID).length() > 0);
        // The box is paused and resumed so it rebuilds the badge from the new read state.
        boxc.pause().resume();
        assertNull(badge(box));

        // The reply button starts HNoticeWrite already addressed to the sender.
        view.findViewById(R.id.rokbutton).performClick();
        HNoticeWrite reply = Host.open(HNoticeWrite.class, Host.started(view, HNoticeWrite.class)).get();
        assertTrue(Host.visibleTexts(reply).contains("답장 받는 사람 : " + Seed.PROF_NAME));
        ((TextView) reply.findViewById(R.id.exe1)).setText("네 알겠습니다");
        reply.findViewById(R.id.sendbtn).performClick();
        Host.waitFor("답장 전송 (pushsend)", reply::isFinishing);
        assertEquals(reply.getString(R.string.all_message26), Host.lastToast());
        // The reply is the second message in the store, after the one sent at the start of the
        // test.
        PushApi.Message answer = store.messages.get(1);
        // One string compares the sender, the recipients taken from the keys of readTimes, and the
        // text. For example, sender S writing to professor P gives "S -> [P] 네 알겠습니다".
        assertEquals(Seed.STUD1_ID + " -> [" + Seed.PROF_ID + "] 네 알겠습니다", answer.from.id + " -> " + answer.readTimes.keySet() + " " + answer.contents);
    }

    // 교수가 고른 학생들에게 쓰면 (내용은 필수) 보낸 메시지에 받는 사람별 상태로 나오고, 읽은 학생만 읽음이 된다
    @Test
    public void messageToChosenStudentsIsListedAsSentWithTheirState() throws Exception {
        Host.logIn(Seed.PROF_ID, Seed.PROF_PW);
        hgrouptab box = Host.open(hgrouptab.class, new Intent(RuntimeEnvironment.getApplication(), hgrouptab.class)).get();
        // Tab 0 is selected first, and the home button on that tab starts the write screen.
        box.getTabWidget().getChildTabViewAt(0).performClick();
        box.findViewById(R.id.homebutton).performClick();
        HNoticeWrite write = Host.open(HNoticeWrite.class, Host.started(box, HNoticeWrite.class)).get();
        write.findViewById(R.id.memberbtn).performClick();
        // The picker's Intent is kept because its result is fed back against this same Intent
        // further down.
        Intent pick = Host.started(write, hnoticesearch.class);
        hnoticesearch search = Host.open(hnoticesearch.class, pick).get();
        ExpandableListView groups = search.findViewById(R.id.mlist);
        // The adapter stays null until the course rosters have loaded, so its presence marks the
        // list as ready.
        Host.waitFor("과목별 수강생 (psuserget)", () -> groups.getExpandableListAdapter() != null);
        assertEquals(Seed.COURSE1_NAME + " (3명)", groups.getExpandableListAdapter().getGroup(0));
        for (int child : new int[]{1, 2}) {  // 이학생, 박학생
            // Each child view is built fresh from the adapter, and clicking its checkbox marks
            // that student as chosen.
            groups.getExpandableListAdapter().getChildView(0, child, false, null, groups).findViewById(R.id.secheck).performClick();
        }
        search.findViewById(R.id.homebutton).performClick();
        // The picker's result code and Intent are handed to the write screen by hand, because
        // under Robolectric one activity's result does not reach another on its own.
        shadowOf(write).receiveResult(pick, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // With two students chosen, the line shows the first one's name and id followed by "1명".
        assertTrue(Host.visibleTexts(write).contains("받는 사람 : " + Seed.STUD1_NAME + " - " + Seed.STUD1_ID + " - 1명"));

        write.findViewById(R.id.sendbtn).performClick();
        // Sending with an empty body is refused with all_message25, and the screen stays open.
        assertEquals(write.getString(R.string.all_message25), Host.lastToast());
        ((TextView) write.findViewById(R.id.exe1)).setText("과제 제출 바랍니다");
        CheckBox push = write.findViewById(R.id.pushchk);
        push.setChecked(false);  // PUSH 를 끄면 받을 대상이 없다
        write.findViewById(R.id.sendbtn).performClick();
        // With push turned off, the same send is refused with all_message12.
        assertEquals(write.getString(R.string.all_message12), Host.lastToast());
        push.setChecked(true);
        write.findViewById(R.id.sendbtn).performClick();
        Host.waitFor("전송 (pushsend)", write::isFinishing);

        store.read(store.messages.get(0), Seed.STUD1_ID);  // 이학생의 앱이 psread 를 불렀다
        // Moving to tab 1 and then clicking tab 0 reopens the sent list after the read was
        // recorded on the server.
        box.getTabHost().setCurrentTab(1);
        box.getTabWidget().getChildTabViewAt(0).performClick();
        hgrouptab1 sentBox = (hgrouptab1) hgrouptab1.mylistview.getContext();
        Host.waitFor("보낸 메시지 (psresult)", () -> Host.visibleTexts(sentBox).contains("2명 발송"));
        assertTrue(Host.visibleTexts(sentBox).contains("과제 제출 바랍니다"));
        hgrouptab1.mylistview.performItemClick(null, 0, 0);
        hNoticeViewsang detail = Host.open(hNoticeViewsang.class, Host.started(sentBox, hNoticeViewsang.class)).get();
        String shown = Host.visibleTexts(detail);
        // (?s) lets .* run across line breaks. Each recipient must appear as a name, one line of
        // any text, then a read state: stud1 read, then stud2 unread, in that order.
        assertTrue(shown, shown.matches("(?s).*" + Seed.STUD1_NAME + "\n[^\n]*\n읽음\n" + Seed.STUD2_NAME + "\n[^\n]*\n안읽음\n.*"));
    }

    // 받은 메시지 상자가 열려 있으면 알림 대신 목록을 새로 고치고, 길게 눌러 지운다; 보낸 메시지는 서버에서 지운다
    @Test
    public void openBoxRefreshesOnPushAndMessagesAreDeleted() throws Exception {
        send(Seed.PROF_ID, Seed.STUD1_ID, "첫 쪽지");
        PushApi.Message mine = send(Seed.STUD1_ID, Seed.PROF_ID, "질문 있습니다");
        Host.logIn(Seed.STUD1_ID, Seed.STUD1_PW);
        hgrouptab box = Host.open(hgrouptab.class, new Intent(RuntimeEnvironment.getApplication(), hgrouptab.class)).get();
        // The fake task list makes hgrouptab the top activity, which is the state in which an
        // incoming push must refresh the list instead of posting a notification.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(box, hgrouptab.class);
        shadowOf((ActivityManager) box.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(top));
        deliverPushes(Seed.STUD1_ID);
        // The idle gives the inbox time to reload before the notification count and the list are
        // checked.
        Host.idle(200);
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
        hgrouptab2 inbox = (hgrouptab2) hgrouptab2.mylistview.getContext();
        assertTrue(Host.visibleTexts(inbox).contains("첫 쪽지"));

        longPressAndDelete(hgrouptab2.mylistview);
        // Deleting the only received message leaves no unread row in hnoticedbs1.
        assertEquals(0, unread());
        assertTrue(!Host.visibleTexts(inbox).contains("첫 쪽지"));
        // Position 0 on the now-empty list reaches the placeholder row with a null view; the test
        // passes only if the listener does not throw.
        hgrouptab2.mylistview.getOnItemLongClickListener().onItemLongClick(hgrouptab2.mylistview, null, 0, 0);  // 빈 목록의 자리 줄

        box.getTabWidget().getChildTabViewAt(0).performClick();
        hgrouptab1 sentBox = (hgrouptab1) hgrouptab1.mylistview.getContext();
        Host.waitFor("보낸 메시지", () -> Host.visibleTexts(sentBox).contains("질문 있습니다"));
        // Deleting from the sent list goes to the server, so the test waits for the row to
        // disappear and then checks the deleted flag on the stored message.
        longPressAndDelete(hgrouptab1.mylistview);
        Host.waitFor("보낸 메시지 삭제 (pslistdel)", () -> !Host.visibleTexts(sentBox).contains("질문 있습니다"));
        assertTrue(mine.deleted);
        // The same placeholder long press is repeated on the emptied sent list.
        hgrouptab1.mylistview.getOnItemLongClickListener().onItemLongClick(hgrouptab1.mylistview, null, 0, 0);
    }
}
