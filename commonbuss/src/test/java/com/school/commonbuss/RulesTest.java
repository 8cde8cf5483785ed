/*
 * Checks the validation and error answers of the login, registration, password, relate and scan
 * screens, plus two networking rules: the stops are asked for again once connectivity returns, and
 * concurrent HttpHelper requests each keep their own listener. Each test boots the in-process
 * server through Phone and drives screens with JobsTest's click and type helpers. It then waits on
 * toasts, finishing screens or collected answers with Phone.until, which fails after ten seconds.
 * Clicks that should be rejected before any request are checked with clickSendsNothing.
 */
package com.school.commonbuss;

import static com.school.commonbuss.JobsTest.PHONE;
import static com.school.commonbuss.JobsTest.PWD;
import static com.school.commonbuss.JobsTest.click;
import static com.school.commonbuss.JobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.school.commonbuss.Activity.Login.SettingPwdActivity;
import com.school.commonbuss.Activity.MainActivity;
import com.school.commonbuss.Activity.scan.FullScannerFragment;
import com.school.commonbuss.Activity.scan.FullScannerFragmentActivity;
import com.school.commonbuss.Fragment.CarMapFragment;
import com.school.commonbuss.Utils.HttpHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The rules and error paths the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Before
    public void setUp() throws Exception {
        // boot starts the server and resets the app's static fields before every test, so no
        // logged-in user or activity list survives from an earlier test.
        Phone.boot();
    }

    @After
    public void tearDown() {
        Phone.shutdown();
    }

    /**
     * Polls until the latest toast equals text exactly; an earlier toast with the same text
     * already satisfies it, which is why the scan case resets ShadowToast first.
     */
    static void toastIs(final String text) throws Exception {
        Phone.until("the toast " + text, new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(Phone.toast());
            }
        });
    }

    /** A click that sends nothing: no wait dialog, no other screen. */
    static void clickSendsNothing(Activity a, int id) {
        // The dialog count is taken before the click so that a request's wait dialog would raise
        // it; 300 ms of looper time lets any posted work run before comparing.
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(a, id);
        Phone.idle(300);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // getNextStartedActivityForResult pops the queued intent, so a started screen would be
        // caught here.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        assertFalse(a.isFinishing());
    }

    @Test
    public void loginAnswers() throws Exception {
        // Registers the account on the server first, so the wrong password is checked against a
        // real user.
        Phone.post("passengerCommonRegister.do", "phone=" + PHONE + "&passWord=" + PWD);
        Activity login = JobsTest.loginScreen();
        type(login, R.id.ed_no, PHONE);
        clickSendsNothing(login, R.id.bt_login);      // empty password
        // No request was made, so the toast is already there and is read at once rather than
        // awaited.
        assertEquals("密码不能为空", Phone.toast());
        type(login, R.id.ed_pass, "wrong1");
        // This click does reach the server, so its toast is awaited; the screen must stay open
        // after the rejection.
        click(login, R.id.bt_login);
        toastIs("手机号或密码错误");
        assertFalse(login.isFinishing());
    }

    @Test
    public void codeCheck() throws Exception {
        Phone.post("passengerCommonRegister.do", "phone=" + PHONE + "&passWord=" + PWD);
        Activity login = JobsTest.loginScreen();
        click(login, R.id.bt_register);
        Activity reg = Phone.next(login);
        // Five digits fail the local phone-number check before any request.
        type(reg, R.id.ed_phone, "12345");
        click(reg, R.id.btn_submit);
        toastIs("请输入正确的手机号");
        type(reg, R.id.ed_phone, PHONE);              // already registered: the server's msg, no code
        click(reg, R.id.btn_submit);
        toastIs("该手机号已注册");
        // A code never issued for this number is refused, and no next screen is started.
        type(reg, R.id.ed_code, "1234");
        click(reg, R.id.btn_next);
        toastIs("验证码错误");
        assertNull(shadowOf(reg).getNextStartedActivityForResult());

        // Sending again at once only works if the send button is usable, so this checks the state
        // the no-code answer left.
        String other = "13700000009";
        type(reg, R.id.ed_phone, other);              // the answer without a code stopped the countdown
        click(reg, R.id.btn_submit);
        toastIs("验证码已发送至" + other);
    }

    @Test
    public void passwordChecks() throws Exception {
        // Started directly with the schoolNo extra, so no registration flow is needed to reach it.
        Activity pwd = Phone.start(new Intent(RuntimeEnvironment.getApplication(), SettingPwdActivity.class)
                .putExtra("schoolNo", PHONE));
        // Rows are new password, confirmation and expected toast: 3 characters is under the 4
        // minimum, 21 is over the 20 maximum, and a mismatch is checked last.
        String[][] cases = {
                {"abc", "abc", "密码不能少于4位"},
                {"abcdefghijklmnopqrstu", "abcdefghijklmnopqrstu", "密码不能超过20位"},
                {"abcd", "abce", "两次输入的密码不一致"}};
        for (String[] c : cases) {
            type(pwd, R.id.ed_new_pwd, c[0]);
            type(pwd, R.id.ed_confirm_pwd, c[1]);
            clickSendsNothing(pwd, R.id.btn_submit);
            assertEquals(c[2], Phone.toast());
        }
    }

    @Test
    public void relateAnswers() throws Exception {
        // The relate screen is opened from the main screen's options menu.
        MainActivity main = JobsTest.map("");
        shadowOf(main).clickMenuItem(R.id.action_relate);
        Activity relate = Phone.next(main);
        clickSendsNothing(relate, R.id.btn_submit);
        assertEquals("请输入司机编号", Phone.toast());
        // An unknown plate reaches the server; its message is shown and the screen stays open.
        type(relate, R.id.ed_no, "京Z99999");
        click(relate, R.id.btn_submit);
        toastIs("车辆不存在");
        assertFalse(relate.isFinishing());

        // a scanned plate the server does not know: its msg, and the scanner scans on
        Activity scanner = Phone.start(new Intent(relate, FullScannerFragmentActivity.class));
        // The fragment is looked up by id so a decoded result can be fed straight to handleResult
        // without a camera.
        FullScannerFragment scan = (FullScannerFragment) ((FullScannerFragmentActivity) scanner)
                .getSupportFragmentManager().findFragmentById(R.id.scanner_fragment);
        // Clears the identical toast from the typed attempt so toastIs waits for the one the scan
        // produces.
        ShadowToast.reset();
        scan.handleResult(new Result("京Z99998", null, null, BarcodeFormat.QR_CODE));
        toastIs("车辆不存在");
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void routeAskedAgainWhenTheNetworkComesBack() throws Exception {
        Phone.post("passengerCommonRegister.do", "phone=" + PHONE + "&passWord=" + PWD);
        // Binds the user to a plate so the map screen has a vehicle whose stops it asks for.
        Phone.post("passengerCommonRelated.do", "phone=" + PHONE + "&cp=京B20001");
        final Activity login = JobsTest.loginScreen();
        type(login, R.id.ed_no, PHONE);
        type(login, R.id.ed_pass, PWD);
        click(login, R.id.bt_login);
        Phone.until("login to finish", new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        // The port is kept to restore later; changing the proxy port is how the test cuts the
        // network, since the app's HTTP goes through that proxy.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "9");        // the network is down when the map opens
        Activity main = Phone.next(login);
        final CarMapFragment fragment = JobsTest.fragment(main);
        Phone.idle(500);
        // After the failed request the stop list is still null, not empty.
        assertNull(fragment.mLineStopList);
        System.setProperty("http.proxyPort", port);        // and comes back
        // The connectivity broadcast is the event that makes the fragment ask again; 300 ms then
        // lets the answer arrive with this route's six stops.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Phone.idle(300);
        assertEquals(6, fragment.mLineStopList.size());
    }

    /** Two requests on one helper before either answers: each answer reaches the listener it was sent with. */
    @Test
    public void eachRequestItsOwnAnswer() throws Exception {
        // Each answer is prefixed with the type its listener captured, so an answer delivered to
        // the wrong listener shows a mismatched prefix.
        final List<String> answers = new ArrayList<>();
        HttpHelper helper = new HttpHelper(JobsTest.loginScreen());
        for (final String type : new String[] {"0", "1"}) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("type", type);
            // Both requests go out on one helper before the looper runs, so both are in flight
            // together.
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
        Phone.until("both answers", new Callable<Boolean>() {
            public Boolean call() {
                return answers.size() == 2;
            }
        });
        // Sorting removes dependence on arrival order: the type-0 entry sorts first, and each must
        // hold the line name its own type returns.
        Collections.sort(answers);
        assertTrue(answers.get(0), answers.get(0).startsWith("0[") && answers.get(0).contains("校车1号线"));
        assertTrue(answers.get(1), answers.get(1).startsWith("1[") && answers.get(1).contains("班车A线"));
    }
}
