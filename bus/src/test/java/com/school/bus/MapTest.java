/*
 * Robolectric test of the map screen after login. It checks the stop and bus markers, that moving
 * the car in BusServer moves its marker on a later poll, and that the my-location layer turns off
 * next to the car. It then checks the car, location and route buttons against the camera target
 * and bounds. Last, it checks that a trip to the profile and back leaves one queued marker
 * message. Every test starts with the location fix fixed through LocationClient.FIX_PROPERTY, and
 * tearDown clears it so later tests don't inherit a position.
 */
package com.school.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapFragment;
import com.baidu.mapapi.map.MapStatus;
import com.school.bus.Activity.MainActivity;
import com.school.bus.Utils.CustomMarker;
import com.school.server.BusServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
    private Drive d;

    @Before
    public void setUp() {
        // The fix is given as "latitude,longitude,city"; the tests below rewrite this property to
        // move the user's position.
        System.setProperty(LocationClient.FIX_PROPERTY, "39.9300,116.4500,北京市");
        d = new Drive();
    }

    @After
    public void tearDown() {
        System.clearProperty(LocationClient.FIX_PROPERTY);
        d.stop();
    }

    private static MapStatus camera(Activity main) {
        return ((MapFragment) main.getFragmentManager().findFragmentByTag("map")).getBaiduMap().getMapStatus();
    }

    /**
     * Passes waitFor a condition that holds once the camera target lies within 1e-6 degrees of the
     * given point on both axes.
     */
    private void waitCamera(final Activity main, final double lat, final double lng) {
        d.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                MapStatus s = camera(main);
                return Math.abs(s.target.latitude - lat) < 1e-6 && Math.abs(s.target.longitude - lng) < 1e-6;
            }
        });
    }

    /** How many messages the bus marker's mover has queued on the main looper. */
    private static int markerMessages() throws Exception {
        // Reads the private head of the main looper's MessageQueue and each Message's private next
        // link, which form the pending messages as a linked list. It counts the ones aimed at the
        // CustomMarker singleton's private mHandler. Renaming any of these fields makes
        // getDeclaredField throw.
        Field h = CustomMarker.class.getDeclaredField("mHandler"), head = MessageQueue.class.getDeclaredField("mMessages"),
                next = Message.class.getDeclaredField("next");
        h.setAccessible(true);
        head.setAccessible(true);
        next.setAccessible(true);
        Object handler = h.get(CustomMarker.getInstance());
        int n = 0;
        for (Message m = (Message) head.get(Looper.getMainLooper().getQueue()); m != null; m = (Message) next.get(m)) {
            if (m.getTarget() == handler) n++;
        }
        return n;
    }

    @Test
    public void mapHome() throws Exception {
        final Activity main = LoginTest.logIn(d, "20160101", "123456");
        assertTrue(main instanceof MainActivity);
        // Each entry is "title@lat,lng", with five stops and the bus. Both lists are copied and
        // sorted on every poll, so marker order never matters and expected itself stays unsorted.
        final List<String> expected = Arrays.asList("实验小学@39.918,116.401", "东单@39.914,116.418",
                "建国门@39.908,116.435", "朝阳门@39.924,116.435", "东直门@39.941,116.433", "校车@39.911,116.427");
        d.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                List<String> m = new ArrayList<>(Drive.markers(main));
                Collections.sort(m);
                List<String> e = new ArrayList<>(expected);
                Collections.sort(e);
                return m.equals(e);
            }
        });
        Drive.assertText(main, R.id.userName, "张小明");
        System.out.println(Drive.screen(main));

        // the car moves in the server's data; the next poll moves its marker
        BusServer.moveCar("京A10001", 116.4300, 39.9200, true);
        d.later(5000);
        d.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Drive.markers(main).contains("校车@39.92,116.43");
            }
        });

        // beside the car my position goes onto it and hides; away from it, it shows again
        final BaiduMap map = ((MapFragment) main.getFragmentManager().findFragmentByTag("map")).getBaiduMap();
        // 39.9201 is 0.0001 degrees, about 11 m, north of the car at 39.92, which counts as beside
        // it; 39.93,116.45 is far enough away to show the layer again.
        System.setProperty(LocationClient.FIX_PROPERTY, "39.9201,116.4300,北京市");
        d.later(5000);
        assertFalse(map.isMyLocationEnabled());
        System.setProperty(LocationClient.FIX_PROPERTY, "39.9300,116.4500,北京市");
        d.later(5000);
        assertTrue(map.isMyLocationEnabled());

        // The car button centres the camera on the car's moved position, and the location button
        // on the last fix at 39.93,116.45.
        d.click(main, R.id.iv_car);
        waitCamera(main, 39.92, 116.43);
        d.click(main, R.id.iv_location);
        d.later(5000); // the next fix
        waitCamera(main, 39.93, 116.45);
        // the route button first follows the car, then shows the whole route again
        d.click(main, R.id.iv_return);
        waitCamera(main, 39.92, 116.43);
        d.click(main, R.id.iv_return);
        MapStatus s = camera(main);
        // Only the school and two other stops are checked to lie inside the visible bounds after
        // the second tap.
        assertTrue(s.bound.contains(new com.baidu.mapapi.model.LatLng(39.918, 116.401)));
        assertTrue(s.bound.contains(new com.baidu.mapapi.model.LatLng(39.908, 116.435)));
        assertTrue(s.bound.contains(new com.baidu.mapapi.model.LatLng(39.924, 116.435)));

        // to the profile and straight back: the map goes on with one chain of marker steps
        assertEquals(1, markerMessages());
        shadowOf(main).clickMenuItem(R.id.action_user);
        shadowOf(d.next()).clickMenuItem(android.R.id.home);
        d.idle();
        assertEquals(1, markerMessages());
    }
}
