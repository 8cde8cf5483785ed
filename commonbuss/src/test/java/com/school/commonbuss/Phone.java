package com.school.commonbuss;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.school.server.BusServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Runs the app as Android does, against the server stand-in in this JVM: the launcher, each started activity in turn,
 * results back to the caller, and real time for the HTTP answers (the looper's clock moves with the wall clock).
 */
public class Phone {

    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    private static final Map<Activity, ShadowActivity.IntentForResult> requests = new HashMap<>();

    /** Server up, proxy set, and the app's process-wide state as a fresh process has it. */
    public static void boot() throws Exception {
        int port = BusServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
        freshProcess();
    }

    /** The app's process-wide state as a new process has it (the stored files stay). */
    public static void freshProcess() throws Exception {
        String p = "com.school.commonbuss.";
        reset(p + "App.GlobalInfo", "userInfo", null);
        reset(p + "App.GlobalInfo", "messageList", null);
        reset(p + "App.MyApp", "bus", null);
        reset(p + "App.MyApp", "yzCode", null);
        reset(p + "App.MyApp", "allActivity", new ArrayList<Activity>());
        reset(p + "Utils.CustomMarker", "instance", null);
        reset(p + "View.ZProgressHUD", "instance", null);
    }

    public static void shutdown() {
        BusServer.stop();
    }

    private static void reset(String cls, String field, Object value) throws Exception {
        Field f = Class.forName(cls).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Lets the main looper run for ms of real time. */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the looper until the condition holds (10 s at most). */
    public static void until(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            idle(20);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The launcher activity, started as the home screen starts it. */
    public static Activity launch() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        return build(intent);
    }

    /** An activity started from outside the app, e.g. from a notification. */
    public static Activity start(Intent intent) throws Exception {
        return build(intent);
    }

    private static Activity build(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        Activity activity = controller.get();
        controllers.put(activity, controller);
        idle(50);
        return activity;
    }

    /** Waits for the next activity that any screen starts, and starts it; `from` is paused as Android pauses it. */
    public static Activity next(Activity from) throws Exception {
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        until("an activity to start", new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivityForResult();
                return started[0] != null;
            }
        });
        if (!from.isFinishing() && controllers.containsKey(from)) {
            controllers.get(from).pause();
        }
        Activity activity = build(started[0].intent);
        requests.put(activity, started[0]);
        return activity;
    }

    /** The finished `child` hands its result to `parent`, which comes back to the front. */
    public static void back(Activity child, Activity parent) throws Exception {
        until(child.getClass().getSimpleName() + " to finish", new Callable<Boolean>() {
            public Boolean call() {
                return child.isFinishing();
            }
        });
        ShadowActivity.IntentForResult request = requests.get(child);
        if (request != null && request.requestCode >= 0) {
            shadowOf(parent).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        }
        controllers.get(child).pause().stop().destroy();
        controllers.get(parent).resume();
        idle(50);
    }

    /** The user goes to the home screen and straight back to the activity. */
    public static void homeAndBack(Activity activity) {
        controllers.get(activity).pause().stop().restart().resume();
        idle(50);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** What a screen shows: the activity, its title, and the texts and hints of its views. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        CharSequence title = activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null
                ? ((AppCompatActivity) activity).getSupportActionBar().getTitle() : activity.getTitle();
        out.append("== ").append(activity.getClass().getSimpleName()).append(" \u300c").append(title).append("\u300d\n");
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String text = tv.getText().toString();
            String hint = tv.getHint() == null ? "" : tv.getHint().toString();
            if (!text.isEmpty() || !hint.isEmpty()) {
                out.append("  ").append(view.getClass().getSimpleName()).append(": ").append(text);
                if (!hint.isEmpty()) {
                    out.append(" (").append(hint).append(")");
                }
                out.append('\n');
            }
        } else if (view.getContentDescription() != null) {
            out.append("  ").append(view.getClass().getSimpleName()).append(": [").append(view.getContentDescription()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    /** A form POST straight to the server stand-in (through the proxy), for what a test needs to exist first. */
    public static String post(String action, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://203.0.113.10/xct/xct!" + action).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    public static List<String> list(String... items) {
        List<String> list = new ArrayList<>();
        for (String s : items) {
            list.add(s);
        }
        return list;
    }
}
