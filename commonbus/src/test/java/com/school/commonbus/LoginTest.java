/*
 * Covers login in three tests. The first logs in, clears the app's statics with newProcess and
 * expects the splash to go straight to MainActivity with the stored phone. It then logs out, logs
 * in a second account and expects that account to be kept across another fresh start. The second
 * checks the server's wrong-password toast and the local phone and empty-password checks. The
 * third sends two requests on one HttpHelper at once and checks that each reply reaches its own
 * listener.
 */
package com.school.commonbus;

import android.app.Activity;
import android.content.DialogInterface;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.school.commonbus.Activity.MainActivity;
import com.school.commonbus.App.GlobalInfo;
import com.school.commonbus.Utils.HttpHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in with a registered phone, and the login screen's checks. */
public class LoginTest extends Driver {

    @Test
    public void loginOpensMapAndStoresUser() {
        Activity main = loginToMain();
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(GlobalInfo.getUserInfo(main).isLogin());

        // The logged-in user must now come from what the app stored, not from statics still in
        // memory.
        newProcess();
        main = afterSplash();
        assertEquals(MainActivity.class, main.getClass());
        assertEquals(PHONE, GlobalInfo.getUserInfo(app()).getSchoolno());

        // another account on the same phone, after a logout, is the one kept
        click(main, R.id.bt_logout);
        answer(DialogInterface.BUTTON_POSITIVE);
        Activity login = next(main);
        register("13900000002", PWD, "钱二", ROUTE, STOP);
        type(login, R.id.ed_no, "13900000002");
        type(login, R.id.ed_pass, PWD);
        click(login, R.id.bt_login);
        assertEquals(MainActivity.class, next(login).getClass());
        newProcess();
        assertEquals(MainActivity.class, afterSplash().getClass());
        assertEquals("13900000002", GlobalInfo.getUserInfo(app()).getSchoolno());
    }

    @Test
    public void loginChecksPhonePasswordAndServerAnswer() {
        register(PHONE, PWD, NAME, ROUTE, STOP);
        Activity login = afterSplash();
        type(login, R.id.ed_no, PHONE);
        type(login, R.id.ed_pass, "wrong1");
        click(login, R.id.bt_login);
        waitForToast("手机号或密码错误");

        // A seven-digit number fails the local phone check, so the toast is read at once without
        // waiting.
        type(login, R.id.ed_no, "1390000");
        click(login, R.id.bt_login);
        assertEquals(login.getString(R.string.input_right_phone), ShadowToast.getTextOfLatestToast());

        type(login, R.id.ed_no, PHONE);
        type(login, R.id.ed_pass, "");
        click(login, R.id.bt_login);
        assertEquals(login.getString(R.string.pwd_cannot_null), ShadowToast.getTextOfLatestToast());
        // Half a second of looper time lets any late screen start from the earlier attempts show
        // up before checking that none was made.
        idleFor(500);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** Two requests on one helper before either answers: each answer reaches the listener it was sent with. */
    @Test
    public void eachRequestItsOwnAnswer() {
        final List<String> answers = new ArrayList<>();
        HttpHelper helper = new HttpHelper(launch());
        // Each listener prefixes its answer with its own type, so after sorting the type 0 answer
        // comes first whatever order the answers arrive in.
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
        waitFor("both answers", new Until() {
            boolean done() {
                return answers.size() == 2;
            }
        });
        Collections.sort(answers);
        // Type 0 must bring the list holding 校车1号线 and type 1 the list holding 班车A线; swapped
        // listeners fail here.
        assertTrue(answers.get(0), answers.get(0).startsWith("0[") && answers.get(0).contains("校车1号线"));
        assertTrue(answers.get(1), answers.get(1).startsWith("1[") && answers.get(1).contains("班车A线"));
    }
}
