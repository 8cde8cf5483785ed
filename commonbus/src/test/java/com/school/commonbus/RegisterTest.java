/*
 * Walks the sign-up flow starting from the login screen. The test opens the user agreement through
 * the link span. It checks that an empty form is refused with the nickname toast. It fills
 * company, route and stop through the shared list picker, where the company list only fills after
 * a search. It is refused once for a phone number that is already registered, then succeeds with a
 * new one. The registration result is handed back to the login screen, which must open the main
 * screen with the new name, route and stop stored.
 */
package com.school.commonbus;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.school.commonbus.Activity.ListActivity;
import com.school.commonbus.Activity.MainActivity;
import com.school.commonbus.Activity.RegisterActivity;
import com.school.commonbus.Activity.UserProtocolActivity;
import com.school.commonbus.App.GlobalInfo;
import com.school.commonbus.Bean.RouteBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Sign-up with company, route and stop picked from lists, then the login screen logs in with it. */
public class RegisterTest extends Driver {

    @Test
    public void registerThenLogin() {
        // An account for PHONE exists before the sign-up below, which is why the first submit with
        // PHONE expects the already-registered toast at 148.
        register(PHONE, PWD, NAME, ROUTE, STOP);
        Activity login = afterSplash();
        TextView protocol = (TextView) login.findViewById(R.id.user_protocol);
        ((Spanned) protocol.getText()).getSpans(0, protocol.length(), ClickableSpan.class)[0].onClick(protocol);
        Activity agreement = next(login);
        print(agreement);
        assertEquals(UserProtocolActivity.class, agreement.getClass());

        click(login, R.id.bt_register);
        Activity reg = next(login);
        assertEquals(RegisterActivity.class, reg.getClass());
        // Submitting before anything is filled in must stop at the nickname check.
        click(reg, R.id.btn_login);
        assertEquals(reg.getString(R.string.input_nick_name), ShadowToast.getTextOfLatestToast());

        Activity list = next(reg, R.id.layout_company);
        type(list, R.id.ed_company, "智行");
        click(list, R.id.btn_search);
        pick(reg, list, "北京智行科技有限公司");
        assertEquals("北京智行科技有限公司", text(reg, R.id.company));
        pick(reg, next(reg, R.id.layout_route), ROUTE);
        Activity stops = next(reg, R.id.layout_stop);
        print(stops);
        pick(reg, stops, STOP);
        assertEquals(STOP, text(reg, R.id.stop));

        type(reg, R.id.ed_name, "钱二");
        type(reg, R.id.ed_phone, PHONE);
        type(reg, R.id.ed_pwd, "abcdef");
        print(reg);
        click(reg, R.id.btn_login);
        waitForToast("该手机号已注册");

        type(reg, R.id.ed_phone, "13900000002");
        click(reg, R.id.btn_login);
        waitForToast("注册成功");
        assertTrue(reg.isFinishing());
        // The finished register screen's result goes back to login, which is expected to log in
        // and open MainActivity; the stored route is checked as subtitle and the stop as title.
        result(login, reg);
        Activity main = next(login);
        assertEquals(MainActivity.class, main.getClass());
        assertEquals("钱二", GlobalInfo.getUserInfo(main).getUsername());
        assertEquals(ROUTE, GlobalInfo.getUserInfo(main).getSubtitle());
        assertEquals(STOP, GlobalInfo.getUserInfo(main).getTitle());
    }

    /** Taps a row of the picker that the register screen opened, once the server's list is in. */
    private Activity next(Activity reg, int row) {
        click(reg, row);
        Activity list = next(reg);
        assertEquals(ListActivity.class, list.getClass());
        return list;
    }

    /**
     * Waits until the adapter has more than one row, because row 0 is not an entry. It then scans
     * from position 1 and clicks the first row whose RouteBean title matches, passing the same
     * position as id. If no row matches, the test fails with "not listed".
     */
    private void pick(Activity reg, Activity list, final String title) {
        final ListView lv = (ListView) list.findViewById(R.id.listView);
        waitFor(title + " in the list", new Until() {
            boolean done() {
                return lv.getAdapter() != null && lv.getAdapter().getCount() > 1;
            }
        });
        for (int i = 1; i < lv.getAdapter().getCount(); i++) {
            if (title.equals(((RouteBean) lv.getAdapter().getItem(i)).getTitle())) {
                lv.performItemClick(null, i, i);
                result(reg, list);
                return;
            }
        }
        throw new AssertionError(title + " not listed");
    }
}
