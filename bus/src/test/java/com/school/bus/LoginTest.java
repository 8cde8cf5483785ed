/*
 * Robolectric tests of logging in through Drive against BusServer. A good login reaches the main
 * screen and survives a new process, and each refused case stays on the login screen with its
 * toast. HttpHelper is also checked to pair each of two concurrent answers with the listener of
 * its own request.
 */
package com.school.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.school.bus.Activity.LoginActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.school.bus.Activity.MainActivity;
import com.school.bus.Utils.HttpHelper;
import com.school.server.BusServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Drive d;

    @Before
    public void setUp() {
        d = new Drive();
    }

    @After
    public void tearDown() {
        d.stop();
    }

    /** Logs a pupil in; he is kept, so that a new start opens the map. */
    static Activity logIn(Drive d, String no, String password) {
        // Reuses a login screen already on top instead of launching again, so callers can retry
        // after an earlier attempt.
        Activity login = d.top() instanceof LoginActivity ? d.top() : d.launch();
        Drive.type(login, R.id.ed_no, no);
        Drive.type(login, R.id.ed_pass, password);
        d.click(login, R.id.bt_login);
        return d.next();
    }

    @Test
    public void logIn() {
        Activity main = logIn(d, "20160101", "123456");
        assertTrue(main instanceof MainActivity);
        // newProcess clears the in-memory user, so reaching MainActivity again depends on the
        // login kept across processes.
        d.newProcess();
        assertTrue(d.launch() instanceof MainActivity);
    }

    /** The answers other than "ok" (not signed up, a wrong password), and an empty number, which is not sent. */
    @Test
    public void refusals() {
        Activity login = d.launch();
        Drive.type(login, R.id.ed_no, "20160102");
        Drive.type(login, R.id.ed_pass, "123456");
        d.click(login, R.id.bt_login);
        d.toast("请报名后再登录");

        Drive.type(login, R.id.ed_no, "20160101");
        Drive.type(login, R.id.ed_pass, "654321");
        d.click(login, R.id.bt_login);
        d.toast(login.getString(R.string.tip_login_error));

        // Clearing the recorded dialogs first lets the null check below show that the empty number
        // opened no progress dialog.
        ShadowDialog.reset();
        Drive.type(login, R.id.ed_no, "");
        d.click(login, R.id.bt_login);
        d.toast("学号不能为空");
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertFalse(login.isFinishing());
        // started takes the next started intent, so null here means none of these attempts opened
        // a screen.
        assertEquals(null, d.started());
    }

    /** Two requests on one helper before either answers: each answer reaches the listener it was sent with. */
    @Test
    public void eachRequestItsOwnAnswer() {
        final List<String> answers = new ArrayList<>();
        HttpHelper helper = new HttpHelper(d.launch());
        // Each answer is prefixed with the type its listener was made for, so a mismatched pairing
        // would show a line name under the wrong prefix.
        for (final String type : new String[] {"0", "1"}) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("type", type);
            helper.start(HttpRequest.HttpMethod.POST, "http://203.0.113.10/xct/xct!getAllRoutesMain.do", params, null, false,
                    new HttpHelper.CallBackListener() {
                        public void onSuccess(String result) {
                            answers.add(type + result);
                        }

                        public void onFailure(HttpException e, String s) {
                            answers.add(type + s);
                        }
                    });
        }
        // waitFor moves the main looper on between checks and fails after 15 real seconds.
        d.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return answers.size() == 2;
            }
        });
        // Answers may come in either order; sorting on the type prefix puts type 0 first.
        Collections.sort(answers);
        // Each answer must start with '[' after its prefix and contain the line name expected for
        // its type.
        assertTrue(answers.get(0), answers.get(0).startsWith("0[") && answers.get(0).contains("校车1号线"));
        assertTrue(answers.get(1), answers.get(1).startsWith("1[") && answers.get(1).contains("班车A线"));
    }
}
