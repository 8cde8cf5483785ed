package com.school.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.MapFragment;
import com.baidu.mapapi.map.Marker;
import com.school.bus.App.GlobalInfo;
import com.school.bus.App.MyApp;
import com.school.server.BusServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app as Android does, for the tests: the server stand-in in this JVM with the proxy setting pointing at it,
 * the launcher from the manifest, then each activity the app starts, on a back stack that pauses, stops, resumes,
 * destroys and hands results back as the system would. HTTP answers are awaited in real time.
 */
public class Drive {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> intents = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private Activity last;

    public Drive() {
        int port = BusServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
        newProcess();
    }

    public void stop() {
        BusServer.stop();
    }

    /** What a new process of the app starts with: its screens gone and nothing of it in memory. */
    public void newProcess() {
        while (!stack.isEmpty()) {
            stack.get(stack.size() - 1).get().finish();
            sweep();
        }
        try {
            for (String name : new String[]{"userInfo", "messageList"}) {
                Field f = GlobalInfo.class.getDeclaredField(name);
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        MyApp.allActivity.clear();
        MyApp.yzCode = null;
        while (last != null && started() != null) {
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher of the manifest, then whatever the splash opens after its pause. */
    public Activity launch() {
        start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()), -1);
        later(2000);
        return next();
    }

    /** Starts an activity from this intent on top of the stack; a request code of 0 or more asks for its result. */
    public Activity start(Intent intent, int requestCode) {
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && !below.get().isFinishing()) below.pause();
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        stack.add(c);
        intents.add(intent);
        requestCodes.add(requestCode);
        last = c.get();
        c.setup();
        if (below != null && !below.get().isFinishing()) below.stop();
        idle();
        return c.get();
    }

    /** Waits until the app starts an activity of its own, and starts it. */
    public Activity next() {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Intent i = shadowOf(app()).peekNextStartedActivity();
                return i != null && i.getComponent() != null;
            }
        });
        ShadowActivity.IntentForResult started = started();
        return start(started.intent, started.requestCode);
    }

    /** Takes the intent of the activity that the app started last (with its request code), or null. */
    public ShadowActivity.IntentForResult started() {
        if (shadowOf(app()).getNextStartedActivity() == null) return null;
        return shadowOf(last).getNextStartedActivityForResult();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Destroys finished activities, handing each one's result to the one below that asked for it. */
    private void sweep() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            Activity a = c.get();
            if (!a.isFinishing()) continue;
            boolean wasTop = i == stack.size() - 1;
            c.pause().stop().destroy();
            Intent intent = intents.remove(i);
            int requestCode = requestCodes.remove(i);
            stack.remove(i);
            if (wasTop && !stack.isEmpty()) {
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                if (!below.get().isFinishing()) {
                    if (requestCode >= 0)
                        shadowOf(below.get()).receiveResult(intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                    below.restart().resume();
                }
            }
        }
    }

    /** Runs what is due on the main looper. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        sweep();
    }

    /** Lets this much of the app's time pass. */
    public void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        sweep();
    }

    public void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) fail("timed out on " + top() + ":\n" + screen(top()));
                later(20); // the app's clock goes on as the wait does (Picasso delivers after a delay)
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for this toast. */
    public void toast(final String text) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        ShadowToast.reset();
    }

    /** Taps a field and types into it. */
    public static void type(Activity a, int id, String text) {
        EditText e = a.findViewById(id);
        e.requestFocus();
        shadowOf(a).setCurrentFocus(e); // Robolectric's getCurrentFocus answers only what a test sets
        e.setText(text);
    }

    public void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
        idle();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void assertText(Activity a, int id, String expected) {
        assertEquals(expected, text(a, id));
    }

    /** The markers on the map of this activity, as "title@latitude,longitude". */
    public static List<String> markers(Activity a) {
        List<String> list = new ArrayList<>();
        for (Fragment f : a.getFragmentManager().getFragments()) {
            if (f instanceof MapFragment && ((MapFragment) f).getBaiduMap() != null) {
                for (Marker m : ((MapFragment) f).getBaiduMap().getMarkers()) {
                    list.add(m.getTitle() + "@" + m.getPosition().latitude + "," + m.getPosition().longitude);
                }
            }
        }
        return list;
    }

    /** What the screen shows: the activity, its title, the texts and hints of its views, the map's markers. */
    public static String screen(Activity a) {
        StringBuilder sb = new StringBuilder("== " + a.getClass().getSimpleName() + " \"" + a.getTitle() + "\"\n");
        texts(a.getWindow().getDecorView(), sb);
        for (String m : markers(a)) sb.append("  marker ").append(m).append('\n');
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String name = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : "";
            if (t.getText().length() > 0) sb.append("  ").append(name).append(" [").append(t.getText()).append("]\n");
            else if (t.getHint() != null) sb.append("  ").append(name).append(" (").append(t.getHint()).append(")\n");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
