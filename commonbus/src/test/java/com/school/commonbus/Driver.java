package com.school.commonbus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.school.commonbus.App.GlobalInfo;
import com.school.commonbus.App.MyApp;
import com.school.server.BusServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Android does (manifest, Application, launcher, the activities each screen starts) against the
 * server stand-in, started in this JVM; the app reaches it through the JVM's proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Driver {
    /** A staff account made on the server before a test: its route's car is 京B20001. */
    static final String PHONE = "13900000001", PWD = "123456", NAME = "赵一", ROUTE = "班车A线", STOP = "雍和宫";
    static final String CAR = "京B20001";

    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    int port;

    public abstract static class Until {
        abstract boolean done();
    }

    @Before
    public void startServer() {
        port = BusServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
        newProcess();
    }

    @After
    public void stopServer() {
        BusServer.stop();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The statics of the app outlive a test in Robolectric's sandbox; a new process starts without them. */
    void newProcess() {
        for (ActivityController<? extends Activity> c : controllers) {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        controllers.clear();
        set(GlobalInfo.class, "userInfo", null);
        set(GlobalInfo.class, "messageList", null);
        GlobalInfo.isJPushNotify = true;
        MyApp.allActivity.clear();
        MyApp.yzCode = null;
    }

    static void set(Class<?> cls, String name, Object value) {
        try {
            Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the launcher as the home screen does. */
    Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertNotNull("no launcher", intent);
        return start(intent);
    }

    Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            controllers.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The controller of an activity this test started, to take it through its lifecycle. */
    ActivityController<? extends Activity> controller(Activity a) {
        for (ActivityController<? extends Activity> c : controllers) if (c.get() == a) return c;
        throw new AssertionError(a + " was not started here");
    }

    /** Waits for the next activity that the app starts and starts it. */
    Activity next(final Activity from) {
        waitFor("an activity started from " + from.getClass().getSimpleName(), new Until() {
            boolean done() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Hands the result of a finished activity back to the one that asked for it. */
    void result(Activity caller, Activity finished) {
        ShadowActivity s = shadowOf(finished);
        shadowOf(caller).receiveResult(finished.getIntent(), s.getResultCode(), s.getResultIntent());
        idle();
    }

    /** Launches the app and logs in with the staff account through the login screen; returns the map screen. */
    Activity loginToMain() {
        register(PHONE, PWD, NAME, ROUTE, STOP);
        Activity login = afterSplash();
        type(login, R.id.ed_no, PHONE);
        type(login, R.id.ed_pass, PWD);
        click(login, R.id.bt_login);
        return next(login);
    }

    /** Launches the app and lets the splash move on; returns the screen it opens. */
    Activity afterSplash() {
        Activity splash = launch();
        print(splash);
        idleFor(2000);
        Activity a = next(splash);
        print(a);
        return a;
    }

    /** Makes an account on the server, as a sign-up in the app would. */
    void register(String phone, String pwd, String name, String route, String stop) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/xct/xct!registerCommon.do").openConnection();
            c.setDoOutput(true);
            String body = "phone=" + phone + "&passWord=" + pwd + "&username=" + URLEncoder.encode(name, "UTF-8")
                    + "&subtitle=" + URLEncoder.encode(route, "UTF-8") + "&title=" + URLEncoder.encode(stop, "UTF-8");
            OutputStream out = c.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            InputStream in = c.getInputStream();
            while (in.read() >= 0) ;
            in.close();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper in real time (answers come from the server on other threads) until the condition holds. */
    static void waitFor(String what, Until until) {
        for (int i = 0; i < 500; i++) {
            idle();
            if (until.done()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    static void waitForToast(final String text) {
        waitFor("toast " + text, new Until() {
            boolean done() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    static void waitForText(final Activity a, final int id, final String text) {
        waitFor(text + " in view " + id, new Until() {
            boolean done() {
                return text.equals(text(a, id));
            }
        });
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static PopupWindow popup() {
        return shadowOf(app()).getLatestPopupWindow();
    }

    /** Presses a button of the dialog on top and lets the app act on it. */
    static void answer(int which) {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        d.getButton(which).performClick();
        idle();
    }

    /** Prints what a screen shows: the activity, its title, and the texts and hints of its visible views. */
    static void print(Activity a) {
        ActionBar bar = ((AppCompatActivity) a).getSupportActionBar();
        StringBuilder sb = new StringBuilder("== ").append(a.getClass().getSimpleName())
                .append(" | ").append(bar != null ? bar.getTitle() : a.getTitle());
        collect(a.getWindow().getDecorView(), sb);
        System.out.println(sb);
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.getText().length() > 0) sb.append("\n   ").append(t.getText());
            if (t.getHint() != null && t.getText().length() == 0) sb.append("\n   [").append(t.getHint()).append("]");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
