/*
 * Robolectric tests of sign-up from the login screen. signUp first logs a pupil out and then
 * registers a second pupil. It fills the fields, takes the grade from a two-picker popup and picks
 * the route and stop from list screens. It expects a success toast, a login for the new pupil and,
 * after a new process, the main screen. checks submits with one field missing at a time and
 * expects a toast naming each. It also expects a stop chosen before any route to be refused, and
 * an already registered pupil to be told so.
 */
package com.school.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.school.bus.Activity.MainActivity;
import com.school.bus.Bean.RouteBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private Drive d;

    @Before
    public void setUp() {
        d = new Drive();
    }

    @After
    public void tearDown() {
        d.stop();
    }

    private Activity openRegister() {
        Activity login = d.launch();
        d.click(login, R.id.bt_register);
        return d.next();
    }

    /** Grade from the popup: its pickers' indexes. */
    private void chooseGrade(Activity register, int grade, int ban) {
        // Picker values are zero-based indexes: grade 1 and class 2 read back as "二年级3班".
        d.click(register, R.id.layout_grade);
        PopupWindow popup = shadowOf(Drive.app()).getLatestPopupWindow();
        ((NumberPicker) popup.getContentView().findViewById(R.id.gradePicker)).setValue(grade);
        ((NumberPicker) popup.getContentView().findViewById(R.id.classPicker)).setValue(ban);
        popup.getContentView().findViewById(R.id.btnSubmit).performClick();
    }

    /** Opens the list from this row, picks the row with this title and returns every title listed. */
    private List<String> choose(Activity register, int row, final String title) {
        d.click(register, row);
        final Activity list = d.next();
        final ListView listView = list.findViewById(R.id.listView);
        d.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the list has more than one row, because row 0 is not a RouteBean
                // entry and only rows from 1 on are read as titles.
                return listView.getAdapter() != null && listView.getCount() > 1;
            }
        });
        List<String> titles = new ArrayList<>();
        for (int i = 1; i < listView.getCount(); i++) {
            titles.add(((RouteBean) listView.getItemAtPosition(i)).getTitle());
        }
        // Title index plus one maps back to the list position; a missing title gives indexOf -1,
        // so i is 0 and the assertion fails.
        int i = titles.indexOf(title) + 1;
        assertTrue(title + " not listed", i > 0);
        // The click must close the list and leave the register screen on top again.
        listView.performItemClick(null, i, i);
        d.idle();
        assertEquals(register, d.top());
        return titles;
    }

    @Test
    public void signUp() {
        // another pupil used this phone before and logged out
        Activity main = LoginTest.logIn(d, "20160101", "123456");
        shadowOf(main).clickMenuItem(R.id.action_user);
        d.click(d.next(), R.id.bt_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        d.next();
        Activity register = openRegister();
        Drive.type(register, R.id.ed_name, "李小红");
        Drive.type(register, R.id.ed_no, "20160102");
        chooseGrade(register, 1, 2);
        Drive.assertText(register, R.id.tv_grade, "二年级3班");
        Drive.type(register, R.id.ed_phone, "13800000002");
        // school routes only
        assertEquals(Arrays.asList("校车1号线", "校车2号线"), choose(register, R.id.layout_route, "校车2号线"));
        choose(register, R.id.layout_stop, "西单");
        System.out.println(Drive.screen(register));
        d.click(register, R.id.btn_login);
        d.toast("报名成功");
        d.idle();
        // The screen finishes once the success toast has been shown.
        assertTrue(register.isFinishing());

        assertTrue(LoginTest.logIn(d, "20160102", "123456") instanceof MainActivity);
        d.newProcess();
        assertTrue(d.launch() instanceof MainActivity);
    }

    /** Each missing field has its own message and nothing is sent; a pupil signed up already is told so. */
    @Test
    public void checks() {
        Activity register = openRegister();
        // Without a route chosen, the stop row only toasts and opens nothing.
        d.click(register, R.id.layout_stop);
        d.toast("请先选择路线");
        d.click(register, R.id.btn_login);
        d.toast("请输入姓名");
        Drive.type(register, R.id.ed_name, "张小明");
        d.click(register, R.id.btn_login);
        d.toast("请输入学号");
        Drive.type(register, R.id.ed_no, "20160101");
        d.click(register, R.id.btn_login);
        d.toast("请选择班级");
        chooseGrade(register, 2, 1);
        d.click(register, R.id.btn_login);
        d.toast("请输入手机号码");
        Drive.type(register, R.id.ed_phone, "13800000001");
        d.click(register, R.id.btn_login);
        d.toast("请选择路线名");
        // No dialog means nothing was sent for the incomplete form.
        assertEquals(null, ShadowDialog.getLatestDialog());
        choose(register, R.id.layout_route, "校车1号线");
        ShadowDialog.reset();
        d.click(register, R.id.btn_login);
        d.toast("请选择站点");
        assertEquals(null, ShadowDialog.getLatestDialog());

        choose(register, R.id.layout_stop, "朝阳门");
        d.click(register, R.id.btn_login);
        // 20160101 is the pupil who already signed up, so the register screen stays open.
        d.toast("请勿重复报名");
        assertFalse(register.isFinishing());
    }
}
