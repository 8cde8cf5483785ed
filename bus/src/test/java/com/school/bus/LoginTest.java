package com.school.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.school.bus.Activity.LoginActivity;
import com.school.bus.Activity.MainActivity;
import com.school.server.BusServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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

        ShadowDialog.reset();
        Drive.type(login, R.id.ed_no, "");
        d.click(login, R.id.bt_login);
        d.toast("学号不能为空");
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertFalse(login.isFinishing());
        assertEquals(null, d.started());
    }
}
