/*
 * Drives the leave flow from the drawer. It waits for the empty-list marker, opens LeaveActivity
 * and checks the validations in order: missing reason, missing end time, then an end before the
 * start. chooseTime sets the popup's four NumberPickers and returns the same moment formatted by
 * TimeUtils, so the expected text matches what the screen shows. After a valid submit, the result
 * is handed back to the list, which is polled until its adapter holds two entries, and the row at
 * position 1 is checked.
 */
package com.school.commonbus;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.school.commonbus.Activity.LeaveActivity;
import com.school.commonbus.Utils.TimeUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The leave list and a new leave, with the checks on its reason and times. */
public class LeaveTest extends Driver {

    /** Sets the time popup of the leave screen to the given month, day, hour and minute of this year. */
    private static String chooseTime(Activity leave, int row, int month, int day, int hour, int min) {
        // Clicking the row opens the popup; popup() then returns the latest popup window the app
        // showed.
        click(leave, row);
        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        View v = popup.getContentView();
        ((NumberPicker) v.findViewById(R.id.month)).setValue(month);
        ((NumberPicker) v.findViewById(R.id.day)).setValue(day);
        ((NumberPicker) v.findViewById(R.id.hour)).setValue(hour);
        ((NumberPicker) v.findViewById(R.id.min)).setValue(min);
        v.findViewById(R.id.btnSubmit).performClick();
        assertFalse(popup.isShowing());
        Calendar c = Calendar.getInstance();
        // Calendar months count from zero, so picker month 12 becomes Calendar month 11 of the
        // current year.
        c.set(c.get(Calendar.YEAR), month - 1, day, hour, min);
        return TimeUtils.getTimeFormatDate(c.getTime());
    }

    @Test
    public void newLeaveIsCheckedSubmittedAndListed() {
        Activity main = loginToMain();
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.action_leave, 0);
        final Activity index = next(main);
        final ListView list = (ListView) index.findViewById(R.id.listView);
        waitFor("the empty leave list", new Until() {
            boolean done() {
                return index.findViewById(R.id.not_mess).getVisibility() == View.VISIBLE;
            }
        });
        click(index, R.id.layout_leave);
        Activity leave = next(index);
        assertEquals(LeaveActivity.class, leave.getClass());
        assertEquals(NAME, text(leave, R.id.name));

        click(leave, R.id.bt_submit);
        assertEquals("请填写请假原因", ShadowToast.getTextOfLatestToast());
        type(leave, R.id.ed_cause, "家中有事");
        click(leave, R.id.bt_submit);
        assertEquals("请选择请假结束时间", ShadowToast.getTextOfLatestToast());
        String start = chooseTime(leave, R.id.layout_start_time, 12, 31, 9, 0);
        assertEquals(start, text(leave, R.id.start_time));
        // An end of 12-30 18:00 falls before the start of 12-31 09:00, which makes the next submit
        // hit the wrong-end-time check.
        String end = chooseTime(leave, R.id.layout_end_time, 12, 30, 18, 0);
        assertEquals(end, text(leave, R.id.end_time));
        click(leave, R.id.bt_submit);
        assertEquals("请选择正确的结束时间", ShadowToast.getTextOfLatestToast());
        // Moving the start to 12-30 09:00 puts it nine hours before the end, so the following
        // submit passes every check.
        start = chooseTime(leave, R.id.layout_start_time, 12, 30, 9, 0);
        print(leave);

        click(leave, R.id.bt_submit);
        waitForToast("已提交请假申请");
        assertTrue(leave.isFinishing());
        result(index, leave);
        waitFor("the new leave in the list", new Until() {
            boolean done() {
                // This is polled because the list reloads over the network after the result; the
                // row checks below read position 1.
                return list.getAdapter().getCount() == 2;
            }
        });
        print(index);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("家中有事", ((TextView) row.findViewById(R.id.cause)).getText().toString());
        assertEquals(start, ((TextView) row.findViewById(R.id.start_time)).getText().toString());
        assertEquals(end, ((TextView) row.findViewById(R.id.end_time)).getText().toString());
    }
}
