/*
 * Robolectric tests of the forgotten-password path, run through Drive against the in-process
 * BusServer. The path goes from the login screen to the code screen, through the code check and
 * the new-password screen, and back to an automatic login. Screen texts are checked as shown,
 * toasts are awaited, and the countdown is moved on with Drive.later.
 */
package com.school.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.school.bus.Activity.ForgetPassActivity;
import com.school.bus.Activity.LoginActivity;
import com.school.bus.Activity.MainActivity;
import com.school.bus.Activity.ResetPwdDirectActivity;
import com.school.server.BusServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ForgetPassTest {
    private Drive d;

    @Before
    public void setUp() {
        d = new Drive();
    }

    @After
    public void tearDown() {
        d.stop();
    }

    /**
     * The pupil number typed on the login screen must arrive already filled in on the
     * forgotten-password form.
     */
    private Activity openForgetPass(String no) {
        Activity login = d.launch();
        Drive.type(login, R.id.ed_no, no);
        d.click(login, R.id.bt_lose);
        Activity forget = d.next();
        assertTrue(forget instanceof ForgetPassActivity);
        Drive.assertText(forget, R.id.ed_name, no);
        return forget;
    }

    @Test
    public void resetPassword() {
        final Activity forget = openForgetPass("20160101");
        Drive.type(forget, R.id.ed_phone, "13800000001");
        d.click(forget, R.id.btn_submit);
        // The submit button turns into a seconds countdown starting at 45, and drops to 44 after
        // one simulated second.
        Drive.assertText(forget, R.id.btn_submit, "45");
        d.toast("验证码已发送至13800000001");
        // The server keeps the last code it sent for each pupil number, so the test can read it
        // and type it.
        String code = BusServer.lastCode("20160101");
        assertNotNull(code);
        d.later(1000);
        Drive.assertText(forget, R.id.btn_submit, "44");

        // A code with an extra leading character must be refused while staying on this screen.
        Drive.type(forget, R.id.ed_code, "x" + code);
        d.click(forget, R.id.btn_next);
        d.toast("验证码不正确");
        Drive.type(forget, R.id.ed_code, code);
        d.click(forget, R.id.btn_next);
        Activity reset = d.next();
        assertTrue(reset instanceof ResetPwdDirectActivity);

        // Three letters trigger the too-short message, 21 the too-long one, and two different
        // entries the mismatch one; four matching letters go through.
        Drive.type(reset, R.id.ed_new_pwd, "abc");
        Drive.type(reset, R.id.ed_confirm_pwd, "abc");
        d.click(reset, R.id.btn_submit);
        d.toast(reset.getString(R.string.pwd_length_miss));
        Drive.type(reset, R.id.ed_new_pwd, "abcdefghijklmnopqrstu");
        Drive.type(reset, R.id.ed_confirm_pwd, "abcdefghijklmnopqrstu");
        d.click(reset, R.id.btn_submit);
        d.toast(reset.getString(R.string.pwd_max_length));
        Drive.type(reset, R.id.ed_new_pwd, "abcd");
        Drive.type(reset, R.id.ed_confirm_pwd, "abce");
        d.click(reset, R.id.btn_submit);
        d.toast(reset.getString(R.string.double_pwd_different));
        Drive.type(reset, R.id.ed_confirm_pwd, "abcd");
        d.click(reset, R.id.btn_submit);
        // A successful reset goes back to login with the new password already filled in.
        Activity login = d.next();
        assertTrue(login instanceof LoginActivity);
        Drive.assertText(login, R.id.ed_pass, "abcd");
        // the login screen logs in by itself with the new password
        assertTrue(d.next() instanceof MainActivity);
    }

    /** The code is asked only for a valid mobile number that is the pupil's. */
    @Test
    public void codeCheck() {
        final Activity forget = openForgetPass("20160101");
        // A 10-digit number is refused with a toast, and the button keeps its label.
        Drive.type(forget, R.id.ed_phone, "1380000000");
        d.click(forget, R.id.btn_submit);
        d.toast("请输入正确的手机号码");
        Drive.assertText(forget, R.id.btn_submit, forget.getString(R.string.click_get));

        Drive.type(forget, R.id.ed_phone, "13800000009");
        d.click(forget, R.id.btn_submit);
        d.toast("学号与手机号不符");
        // no code came: the countdown stops
        d.later(1000);
        Drive.assertText(forget, R.id.btn_submit, forget.getString(R.string.click_get));
        assertEquals(null, BusServer.lastCode("20160101"));
    }
}
