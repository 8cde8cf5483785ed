/*
 * Covers the settings screen. The message switch starts checked, is turned off, and must still be
 * off after a new process. While it is off, a push is stored but raises no notification. The
 * password row opens ForgetPassActivity. The pay switch opens PayActivity, and backing out of it
 * returns RESULT_CANCELED to settings.
 */
package com.school.commonbus;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.widget.Switch;

import com.school.commonbus.Activity.ForgetPassActivity;
import com.school.commonbus.App.GlobalInfo;
import com.school.commonbus.pay.PayActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: the message switch kept across a new start, change password, the unpaid reminder service. */
public class SettingTest extends Driver {

    private Activity settings(Activity main) {
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        return next(main);
    }

    @Test
    public void settingsSwitchesPasswordAndReminder() {
        Activity setting = settings(loginToMain());
        print(setting);
        Switch msg = (Switch) setting.findViewById(R.id.switch_msg);
        assertTrue(msg.isChecked());
        // Turning messages off here is what the checks after newProcess at 235 to 238 depend on.
        msg.performClick();

        click(setting, R.id.layout_pwd);
        assertEquals(ForgetPassActivity.class, next(setting).getClass());

        click(setting, R.id.switch_pay);
        Activity pay = next(setting);
        assertEquals(PayActivity.class, pay.getClass());
        print(pay);
        click(pay, R.id.btn_back);
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        // The cancelled result is delivered back to the settings screen before the process
        // restarts.
        result(setting, pay);

        newProcess();
        setting = settings(afterSplash());
        assertFalse(((Switch) setting.findViewById(R.id.switch_msg)).isChecked());
        // With the switch off, the push is still saved as the newest message but posts no
        // notification.
        MessageTest.push("班车晚点十分钟");
        assertEquals(0, MessageTest.notifications());
        assertEquals("班车晚点十分钟", GlobalInfo.getMessageList(app()).get(0).getContent());
    }
}
