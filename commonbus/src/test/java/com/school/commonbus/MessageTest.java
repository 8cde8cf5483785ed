/*
 * Drives the message flow end to end through the app's screens. Each push arrives as a JPush
 * message broadcast and raises one notification. The message screen lists the pushes newest first,
 * including one that arrives while it is open. Rows checked in the list are removed once the
 * confirm dialog is accepted. The static helpers push and notifications are shared with
 * SettingTest. The last step starts a new process and reads the stored list again, to prove that
 * the deletion was persisted and not only dropped from the adapter.
 */
package com.school.commonbus;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.school.commonbus.Activity.MessageActivity;
import com.school.commonbus.App.GlobalInfo;
import com.school.commonbus.Bean.MessBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Push messages are kept and notified, listed newest first, and the checked ones deleted. */
public class MessageTest extends Driver {

    static void push(String text) {
        // The broadcast is given the app's package name as its category, so receivers that filter
        // on that category get it; idle then lets the queued receiver work finish before the
        // caller asserts.
        app().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app().getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, text));
        idle();
    }

    static int notifications() {
        // Counts the notifications posted through the shadowed NotificationManager; SettingTest
        // expects 0 here once the message switch is off.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    private static List<String> contents(List<?> beans) {
        List<String> list = new ArrayList<>();
        // The cast is needed because the caller passes the list as List<?>; a non-MessBean element
        // fails with ClassCastException.
        for (Object m : beans) list.add(((MessBean) m).getContent());
        return list;
    }

    @Test
    public void messagesNewestFirstAndCheckedOnesDeleted() {
        Activity main = loginToMain();
        push("早班车7:30发车");
        push("今日晚班车取消");
        push("明天起A线改走二环");
        assertEquals(3, notifications());
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.action_messages, 0);
        Activity messages = next(main);
        assertEquals(MessageActivity.class, messages.getClass());
        // This push lands while the message screen is showing, so the expected order at 65 only
        // holds if the list refreshes and puts it on top.
        push("周五放假一天");
        print(messages);
        ListView list = (ListView) messages.findViewById(R.id.listView);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            shown.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.content)).getText().toString());
        assertEquals(Arrays.asList("周五放假一天", "明天起A线改走二环", "今日晚班车取消", "早班车7:30发车"), shown);

        // With the newest-first order, rows 0 and 2 are the first and third entries; deleting them
        // leaves the second and fourth, which is the list checked at 73.
        list.setItemChecked(0, true);
        list.setItemChecked(2, true);
        idle();
        findText(messages.getWindow().getDecorView(), "删除").performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        List<String> left = Arrays.asList("明天起A线改走二环", "早班车7:30发车");
        assertEquals(left, contents(GlobalInfo.getMessageList(app())));
        assertEquals(2, list.getAdapter().getCount());

        newProcess();
        assertEquals(left, contents(GlobalInfo.getMessageList(app())));
    }

    /**
     * Depth-first search for the first TextView whose text equals the label exactly, returning
     * null if none matches; the delete control is found by its label here, not by an id.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
