/*
 * Logs in, opens About from the navigation menu and checks the version text, then follows the
 * feedback entry to SuggestionActivity. Submitting with no text must bring the input_feedback
 * toast. After a message is typed and sent, the test reads BusServer's private static feedback
 * list by reflection and polls until it holds the message prefixed with the phone.
 */
package com.school.commonbus;

import android.app.Activity;
import android.support.design.widget.NavigationView;

import com.school.commonbus.Activity.SuggestionActivity;
import com.school.server.BusServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** About shows the version and opens the feedback screen, which sends the text typed. */
public class AboutTest extends Driver {

    @Test
    public void aboutOpensFeedbackWhichIsSent() throws Exception {
        Activity main = loginToMain();
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.action_about, 0);
        Activity about = next(main);
        print(about);
        assertEquals("版本 1.0", text(about, R.id.version));
        click(about, R.id.layout_suggestion);
        Activity feedback = next(about);
        assertEquals(SuggestionActivity.class, feedback.getClass());
        print(feedback);

        // The text is still empty, so the app must reject it before any request; the toast is read
        // right after the click's idle without waiting.
        click(feedback, R.id.btn_submit);
        assertEquals(feedback.getString(R.string.input_feedback), ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.ed_mess, "希望增加晚班车");
        click(feedback, R.id.btn_submit);
        Field f = BusServer.class.getDeclaredField("feedback");   // what the server has received
        f.setAccessible(true);
        final List<?> received = (List<?>) f.get(null);
        waitFor("the feedback on the server", new Until() {
            boolean done() {
                // The list is read under the BusServer class lock because it is filled while the
                // server handles the request on another thread.
                synchronized (BusServer.class) {
                    return received.contains(PHONE + ": 希望增加晚班车");
                }
            }
        });
    }
}
