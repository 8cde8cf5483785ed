/*
 * Checks the map home screen after login against car positions the test gives BusServer. It covers
 * the station and car markers, the time-to-me panel once the car runs, the stops popup, the
 * traffic toggle, the drawer entries, back handling and logout. Other tests feed the location fix
 * through a system property to hide and show the user's own dot, count the marker handler's queued
 * messages after a restart, and mark the server's version data as forced to see the update dialog
 * refuse to close.
 */
package com.school.commonbus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.Marker;
import com.google.gson.JsonObject;
import com.school.commonbus.Activity.AboutActivity;
import com.school.commonbus.Activity.LeaveIndexActivity;
import com.school.commonbus.Activity.LoginActivity;
import com.school.commonbus.Activity.MessageActivity;
import com.school.commonbus.Activity.SettingActivity;
import com.school.commonbus.Fragment.CarMapFragment;
import com.school.commonbus.Utils.CustomMarker;
import com.school.commonbus.View.TypePopup;
import com.school.server.BusServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map home, and the update dialog's force flag. */
public class MapTest extends Driver {
    /**
     * The route's stops in order. The stops popup must list them in this order, and each one must
     * appear as a marker title.
     */
    static final List<String> STATIONS = Arrays.asList("北京站", "东四十条", "雍和宫", "安贞门", "北土城", "科技园");

    private static CarMapFragment map(Activity main) {
        return (CarMapFragment) main.getFragmentManager().findFragmentByTag("map");
    }

    private static List<String> titles(CarMapFragment map) {
        List<String> titles = new ArrayList<>();
        // Stations and the car are told apart only by their marker titles.
        for (Marker m : map.getBaiduMap().getMarkers()) titles.add(m.getTitle());
        return titles;
    }

    @Test
    public void mapShowsStationsCarAndTimeToMe() {
        // Placed before login so the first fetch already finds the car. The false flag goes with
        // the not-running tip checked below.
        BusServer.moveCar(CAR, 116.4165, 39.9490, false);
        final Activity main = loginToMain();
        final CarMapFragment map = map(main);
        waitFor("stations and the car on the map", new Until() {
            boolean done() {
                List<String> t = titles(map);
                return t.containsAll(STATIONS) && t.contains(main.getString(R.string.car));
            }
        });
        // The car marker's position must carry the latitude given to the server.
        assertEquals(39.9490, map.mCarLatLng.latitude, 1e-9);
        assertEquals(main.getString(R.string.tip_car_not_run), text(main, R.id.tip));
        assertEquals(View.GONE, main.findViewById(R.id.layout_time).getVisibility());

        // Now the car is running and has moved, so after the next refresh the distance and
        // duration panel should appear and the tip should hide.
        BusServer.moveCar(CAR, 116.4100, 39.9600, true);
        // Advances the looper clock by five seconds so timed refreshes due in that span run before
        // polling.
        idleFor(5000);
        waitFor("the time to me", new Until() {
            boolean done() {
                return main.findViewById(R.id.layout_time).getVisibility() == View.VISIBLE;
            }
        });
        print(main);
        assertEquals(116.4100, map.mCarLatLng.longitude, 1e-9);
        final String far = text(main, R.id.distance);
        assertTrue(far, far.endsWith("公里") && text(main, R.id.duration).endsWith("分钟"));
        assertEquals(View.GONE, main.findViewById(R.id.tip).getVisibility());

        BusServer.moveCar(CAR, 116.4050, 39.9200, true);
        // The car is moved again, and this time the refresh button asks for the update instead of
        // the timer.
        click(main, R.id.iv_refurbish);
        waitFor("a shorter distance", new Until() {
            boolean done() {
                return !far.equals(text(main, R.id.distance));
            }
        });
        // The unit is stripped so the numbers can be compared, for example 3.2公里 against 5.0公里;
        // the new distance must be the smaller one.
        assertTrue(Double.parseDouble(text(main, R.id.distance).replace("公里", "")) < Double.parseDouble(far.replace("公里", "")));
    }

    @Test
    public void mapStopsTrafficDrawerBackAndLogout() {
        final Activity main = loginToMain();
        final CarMapFragment map = map(main);
        waitFor("the route and the car", new Until() {
            boolean done() {
                // The stops popup needs both the route and the car's position before it can mark
                // passed stops.
                return map.mLineList != null && map.mCarLatLng != null;
            }
        });
        click(main, R.id.layout_fly_stop);
        TypePopup popup = (TypePopup) popup();
        assertTrue(popup.isShowing());
        ListView stops = popup.getListView();
        assertEquals(STATIONS.size(), stops.getAdapter().getCount());
        for (int i = 0; i < STATIONS.size(); i++) {   // the car is nearest 雍和宫, the third stop: three stops passed
            View row = stops.getAdapter().getView(i, null, stops);
            assertEquals(STATIONS.get(i), ((TextView) row.findViewById(R.id.title)).getText().toString());
            // Reads which drawable resource the stop's dot was built from, to tell a passed stop
            // from one ahead.
            int mark = shadowOf(row.findViewById(R.id.pos).getBackground()).getCreatedFromResId();
            assertEquals(i <= 2 ? R.drawable.shape_round_done : R.drawable.shape_round, mark);
        }
        popup.dismiss();

        click(main, R.id.iv_tran);
        // The button's selection and the map's traffic layer must change together; the second
        // click turns both off.
        assertTrue(main.findViewById(R.id.iv_tran).isSelected() && map.getBaiduMap().isTrafficEnabled());
        assertEquals("实时路况已打开", ShadowToast.getTextOfLatestToast());
        click(main, R.id.iv_tran);
        assertFalse(main.findViewById(R.id.iv_tran).isSelected() || map.getBaiduMap().isTrafficEnabled());

        NavigationView nav = (NavigationView) main.findViewById(R.id.navigationView);
        int[] items = {R.id.action_messages, R.id.action_leave, R.id.action_settings, R.id.action_about};
        Class<?>[] screens = {MessageActivity.class, LeaveIndexActivity.class, SettingActivity.class, AboutActivity.class};
        // Each menu item must start its own screen, and next starts it so every screen opens over
        // main in turn.
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i], next(main).getClass());
        }

        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START);
        // The first back only closes the open drawer; the second asks whether to exit.
        back(main);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        back(main);
        assertEquals(main.getString(R.string.would_exit_app), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());

        click(main, R.id.bt_logout);
        // Confirming logout must start login, finish main and clear the stored login flag.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class, next(main).getClass());
        assertTrue(main.isFinishing());
        assertFalse(com.school.commonbus.App.GlobalInfo.getUserInfo(app()).isLogin());
    }

    /** Near the car my dot goes onto it; walking away from the car shows my own position again. */
    @Test
    public void myPositionShownAgainAwayFromTheCar() {
        BusServer.moveCar(CAR, 116.4165, 39.9490, false);
        final CarMapFragment map = map(loginToMain());
        waitFor("the car", new Until() {
            boolean done() {
                return map.mCarLatLng != null;
            }
        });
        try {
            // Sets the fix the location client reports. At this distance from the car, the
            // own-position layer must be off.
            System.setProperty(LocationClient.FIX_PROPERTY, "39.9491,116.4165,北京市");   // some 11 m from the car
            // Five seconds of looper time let the location client report the fix before the check.
            idleFor(5000);
            assertFalse(map.getBaiduMap().isMyLocationEnabled());
            System.setProperty(LocationClient.FIX_PROPERTY, "39.9151,116.4039,北京市");   // some 4 km away
            idleFor(5000);
            assertTrue("my position stays hidden away from the car", map.getBaiduMap().isMyLocationEnabled());
        } finally {
            // Cleared in finally so a failed check does not leave this fix behind for later tests
            // in the same JVM.
            System.clearProperty(LocationClient.FIX_PROPERTY);
        }
    }

    /** Stopped and started again within the bus marker's one-second poll, the map runs one marker loop. */
    @Test
    public void restartKeepsOneMarkerLoop() throws Exception {
        Activity main = loginToMain();
        // The whole pause-to-resume cycle runs without idling, so a loop left over from before the
        // stop and one started by the restart would both stay queued.
        controller(main).pause().stop().restart().resume();
        // Three seconds of polling let any duplicated loop requeue its message before counting.
        idleFor(3000);
        Field f = CustomMarker.class.getDeclaredField("mHandler"), head = MessageQueue.class.getDeclaredField("mMessages"),
                next = Message.class.getDeclaredField("next");
        f.setAccessible(true);
        head.setAccessible(true);
        next.setAccessible(true);
        Handler marker = (Handler) f.get(CustomMarker.getInstance());
        int loops = 0;   // each loop keeps one message queued
        // Walks the main queue's private linked list of pending messages by reflection and counts
        // those addressed to the marker's handler.
        for (Message m = (Message) head.get(Looper.getMainLooper().getQueue()); m != null; m = (Message) next.get(m)) {
            if (m.getTarget() == marker) loops++;
        }
        assertEquals(1, loops);
    }

    /**
     * Sends a down and up pair as one key press, then idles so the drawer or dialog reacts.
     */
    private static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** On Wi-Fi a newer version shows the update dialog: its cancel closes it unless the version is forced. */
    @Test
    public void updateDialogHonoursForceFlag() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connectivity service reports connected Wi-Fi before login, so the update check runs
        // when the app starts.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity main = loginToMain();
        Dialog update = waitForUpdate();
        update.findViewById(R.id.btn_cancel).performClick();
        assertFalse(update.isShowing());

        Field data = BusServer.class.getDeclaredField("data");   // the data file's version is not forced
        data.setAccessible(true);
        ((JsonObject) data.get(null)).getAsJsonObject("version").addProperty("force", true);
        newProcess();
        main = afterSplash();
        update = waitForUpdate();
        update.findViewById(R.id.btn_cancel).performClick();
        // With a forced version, cancel leaves the dialog open; only the confirm button acts,
        // starting a VIEW intent for the package download.
        assertTrue(update.isShowing());
        update.findViewById(R.id.btn_sure).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://203.0.113.10/xct/upload/commonbus.apk", view.getDataString());
    }

    private static Dialog waitForUpdate() {
        // A one-element array lets the anonymous Until hand back the dialog it found.
        final Dialog[] d = new Dialog[1];
        waitFor("the update dialog", new Until() {
            boolean done() {
                d[0] = ShadowAlertDialog.getLatestAlertDialog();
                // The latest alert dialog may be a different one, so it counts only when it is
                // showing and has the update layout's cancel button.
                return d[0] != null && d[0].isShowing() && d[0].findViewById(R.id.btn_cancel) != null;
            }
        });
        assertEquals("新版本：修复已知问题，优化地图显示", ((TextView) d[0].findViewById(R.id.message)).getText().toString());
        return d[0];
    }
}
