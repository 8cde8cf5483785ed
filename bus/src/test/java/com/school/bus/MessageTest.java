/*
 * Robolectric test of the message list filled by push messages. Opening it logged out leads to
 * login. After login, 22 pushes are kept across a new process and listed newest first. A further
 * push appears at the top of the open list. Checking two rows and confirming the dialog deletes
 * them, and the deletion survives another new process.
 */
package com.school.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.school.bus.Activity.LoginActivity;
import com.school.bus.Activity.MessageActivity;
import com.school.bus.Bean.MessBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    private Drive d;

    @Before
    public void setUp() {
        d = new Drive();
    }

    @After
    public void tearDown() {
        d.stop();
    }

    /** A custom message of the push service. */
    private void push(String text) {
        // Delivers text the way the push SDK broadcasts a received custom message, with its action
        // and message extra.
        Drive.app().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, text));
        d.idle();
    }

    private static List<String> shown(ListView listView) {
        List<String> list = new ArrayList<>();
        // Every adapter row is a MessBean, and only its content is compared.
        for (int i = 0; i < listView.getCount(); i++) list.add(((MessBean) listView.getItemAtPosition(i)).getContent());
        return list;
    }

    private Activity openMessages() {
        Activity main = d.launch();
        shadowOf(main).clickMenuItem(R.id.action_messages);
        Activity messages = d.next();
        assertTrue(messages instanceof MessageActivity);
        return messages;
    }

    private static List<String> numbered(int... n) {
        List<String> list = new ArrayList<>();
        for (int i : n) list.add("消息" + i);
        return list;
    }

    @Test
    public void messages() {
        d.start(new Intent(Drive.app(), MessageActivity.class), -1);
        assertTrue(d.next() instanceof LoginActivity);

        LoginTest.logIn(d, "20160101", "123456");
        // With 22 pushed, the list after the restart holds 20 rows, 消息22 down to 消息3, so 消息2 and
        // 消息1 are not listed.
        for (int i = 1; i <= 22; i++) push("消息" + i);
        d.newProcess();
        Activity messages = openMessages();
        final ListView listView = messages.findViewById(R.id.listView);
        assertEquals(numbered(22, 21, 20, 19, 18, 17, 16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3), shown(listView));

        push("消息23");
        d.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown(listView).get(0).equals("消息23");
            }
        });
        System.out.println(Drive.screen(messages));

        // a long press starts the choice; two rows checked, then delete
        listView.setItemChecked(1, true);
        listView.setItemChecked(3, true);
        d.idle();
        d.click(messages, R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        d.idle();
        List<String> left = numbered(23, 21, 19, 18, 17, 16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3);
        assertEquals(left, shown(listView));

        d.newProcess();
        // 19 rows is under the 20 shown on reload, so the same list comes back after the restart.
        assertEquals(left, shown((ListView) openMessages().findViewById(R.id.listView)));
    }
}
