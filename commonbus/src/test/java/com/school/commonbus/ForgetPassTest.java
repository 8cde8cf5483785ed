/*
 * Walks the SMS reset. The phone typed on the login screen carries over to the forgotten-password
 * screen, a code is requested and read back with BusServer.lastCode, a wrong code is refused, and
 * the right one opens ResetPwdDirectActivity. After the new password is set, the old login and
 * forgot screens must be finishing and the app logs in again, reaching MainActivity with a
 * logged-in user.
 */
package com.school.commonbus;

import android.app.Activity;

import com.school.commonbus.Activity.MainActivity;
import com.school.commonbus.Activity.ResetPwdDirectActivity;
import com.school.commonbus.App.GlobalInfo;
import com.school.server.BusServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Forgotten password by SMS code, then the login screen logs in with the new password by itself. */
public class ForgetPassTest extends Driver {

    @Test
    public void codeThenNewPasswordLogsIn() {
        register(PHONE, PWD, NAME, ROUTE, STOP);
        Activity login = afterSplash();
        type(login, R.id.ed_no, PHONE);
        click(login, R.id.bt_lose);
        Activity forget = next(login);
        print(forget);
        assertEquals(PHONE, text(forget, R.id.ed_phone));
        click(forget, R.id.btn_submit);
        waitForToast("验证码已发送至" + PHONE);
        String code = BusServer.lastCode(PHONE);

        // This picks a code sure to differ from the real one: if the server sent 0000 it types
        // 1111, otherwise 0000.
        type(forget, R.id.ed_code, code.equals("0000") ? "1111" : "0000");
        click(forget, R.id.btn_next);
        assertEquals(forget.getString(R.string.yzCode_wrong), ShadowToast.getTextOfLatestToast());
        type(forget, R.id.ed_code, code);
        click(forget, R.id.btn_next);
        Activity reset = next(forget);
        assertEquals(ResetPwdDirectActivity.class, reset.getClass());

        type(reset, R.id.ed_new_pwd, "654321");
        type(reset, R.id.ed_confirm_pwd, "654321");
        click(reset, R.id.btn_submit);
        waitForToast("密码已重置");
        // Checked before moving on, so the earlier screens must be closed by the reset rather than
        // left under the new ones.
        assertTrue(login.isFinishing() && forget.isFinishing());
        Activity again = next(reset);
        assertEquals(MainActivity.class, next(again).getClass());
        assertTrue(GlobalInfo.getUserInfo(again).isLogin());
    }
}
