package com.school.commonbus;

import android.app.Activity;

import com.school.commonbus.Activity.MainActivity;
import com.school.commonbus.App.GlobalInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: logging in with a registered phone, and the login screen's checks. */
public class LoginTest extends Driver {

    @Test
    public void loginOpensMapAndStoresUser() {
        Activity main = loginToMain();
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(GlobalInfo.getUserInfo(main).isLogin());

        newProcess();
        assertEquals(MainActivity.class, afterSplash().getClass());
        assertEquals(PHONE, GlobalInfo.getUserInfo(app()).getSchoolno());
    }

    @Test
    public void loginChecksPhonePasswordAndServerAnswer() {
        register(PHONE, PWD, NAME, ROUTE, STOP);
        Activity login = afterSplash();
        type(login, R.id.ed_no, PHONE);
        type(login, R.id.ed_pass, "wrong1");
        click(login, R.id.bt_login);
        waitForToast("手机号或密码错误");

        type(login, R.id.ed_no, "1390000");
        click(login, R.id.bt_login);
        assertEquals(login.getString(R.string.input_right_phone), ShadowToast.getTextOfLatestToast());

        type(login, R.id.ed_no, PHONE);
        type(login, R.id.ed_pass, "");
        click(login, R.id.bt_login);
        assertEquals(login.getString(R.string.pwd_cannot_null), ShadowToast.getTextOfLatestToast());
        idleFor(500);
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
