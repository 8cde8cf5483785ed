/*
 * Robolectric tests, each driving the app from the launcher through one user job: signing in,
 * registering by phone, linking a car, the map home, offline maps, push messages and the profile.
 * Accounts and car links are made either with Phone.post requests or through the screens, and
 * BusServer is read or changed to steer what the app sees. The helpers here type, click, answer
 * dialogs and read the map's markers, and each test is bracketed by Phone.boot and Phone.shutdown.
 * Screen dumps go to standard output for reading and are not asserted on.
 */
package com.school.commonbuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import cn.jpush.android.api.JPushInterface;
import com.school.commonbuss.Activity.LoginActivity;
import com.school.commonbuss.Activity.MainActivity;
import com.school.commonbuss.Activity.MessageActivity;
import com.school.commonbuss.Activity.UserInfoActivity;
import com.school.commonbuss.Activity.UserProtocolActivity;
import com.school.commonbuss.Activity.Login.RegisterPhoneActivity;
import com.school.commonbuss.Activity.Login.SettingPwdActivity;
import com.school.commonbuss.Activity.Map.OfflineMapActivity;
import com.school.commonbuss.Activity.Relate.RelateDriverActivity;
import com.school.commonbuss.Activity.scan.FullScannerFragment;
import com.school.commonbuss.Activity.scan.FullScannerFragmentActivity;
import com.school.commonbuss.App.GlobalInfo;
import com.school.commonbuss.Bean.UserInfo;
import com.school.commonbuss.Fragment.CarMapFragment;
import com.school.commonbuss.Utils.CustomMarker;
import com.school.commonbuss.Utils.Dao;
import com.school.server.BusServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** One test a job, each from the app's start against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * Account credentials used by every test; the profile test later registers a second number
     * with the same password.
     */
    static final String PHONE = "13912345678";
    static final String PWD = "abcd1234";

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from a fresh boot.
        Phone.boot();
    }

    @After
    public void tearDown() {
        Phone.shutdown();
    }

    /**
     * Sets the text directly; the cast throws if the id is not an EditText, and a missing id gives
     * NullPointerException.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        // performClick runs the click listener synchronously, so any work it posts may still need
        // idling.
        a.findViewById(id).performClick();
    }

    /**
     * Phone.dialog() must return an AlertDialog, or the cast throws before the button is pressed.
     */
    static void clickDialog(int which) {
        ((AlertDialog) Phone.dialog()).getButton(which).performClick();
        Phone.idle(20);
    }

    /** The login screen, reached from the launcher. */
    static Activity loginScreen() throws Exception {
        // The class is not checked here; callers rely on the launched screen opening login next.
        return Phone.next(Phone.launch());
    }

    /** The account, registered here with the form unless it is null, signed in through the login screen: the map. */
    static MainActivity map(String form) throws Exception {
        // A null form skips registration for tests that registered the account themselves; an
        // empty string registers with no extra fields, and a non-empty form is appended as further
        // parameters that begin with &.
        if (form != null) {
            Phone.post("passengerCommonRegister.do", "phone=" + PHONE + "&passWord=" + PWD + form);
        }
        Activity login = loginScreen();
        type(login, R.id.ed_no, PHONE);
        type(login, R.id.ed_pass, PWD);
        click(login, R.id.bt_login);
        // The cast throws if signing in does not lead straight to MainActivity.
        final MainActivity main = (MainActivity) Phone.next(login);
        // The map counts as ready once the location button is visible, which this test takes as
        // the first position fix.
        Phone.until("my first fix", new Callable<Boolean>() {
            public Boolean call() {
                return main.iv_location.getVisibility() == View.VISIBLE;
            }
        });
        return main;
    }

    static CarMapFragment fragment(Activity main) {
        // The map fragment is looked up by the tag "map" in the platform fragment manager, not the
        // support one.
        return (CarMapFragment) main.getFragmentManager().findFragmentByTag("map");
    }

    /**
     * Marker titles in the map's order, used to check that named stations are shown.
     */
    static List<String> titles(BaiduMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            titles.add(m.getTitle());
        }
        return titles;
    }

    /**
     * The car is the marker titled 班车; null means no car is shown.
     */
    static Marker car(BaiduMap map) {
        for (Marker m : map.getMarkers()) {
            if ("班车".equals(m.getTitle())) {
                return m;
            }
        }
        return null;
    }

    static UserInfo storedUser() throws Exception {
        // The first UserInfo row in the app's database, which the tests treat as the account kept
        // between starts.
        return Dao.getInstance(RuntimeEnvironment.getApplication()).findFirst(UserInfo.class);
    }

    @Test
    public void logIn() throws Exception {
        // The account is registered by request, so this test covers only the sign-in screens.
        Phone.post("passengerCommonRegister.do", "phone=" + PHONE + "&passWord=" + PWD);
        Activity splash = Phone.launch();
        Activity login = Phone.next(splash);
        type(login, R.id.ed_no, PHONE);
        type(login, R.id.ed_pass, PWD);
        click(login, R.id.bt_login);
        Activity main = Phone.next(login);
        System.out.println(Phone.screen(main));
        assertEquals(MainActivity.class, main.getClass());
        // Signing in must finish the login screen.
        assertTrue(login.isFinishing());
        UserInfo stored = storedUser();
        assertEquals(PHONE, stored.getSchoolno());
        assertTrue(stored.isLogin());

        // After a fresh process the launcher must skip login, because the stored user is still
        // marked logged in.
        Phone.freshProcess();       // the app is started again
        assertEquals(MainActivity.class, Phone.next(Phone.launch()).getClass());
    }

    @Test
    public void registerByPhone() throws Exception {
        Activity login = loginScreen();
        click(login, R.id.bt_register);
        Activity reg = Phone.next(login);
        assertEquals(RegisterPhoneActivity.class, reg.getClass());
        System.out.println(Phone.screen(reg));

        TextView protocol = (TextView) reg.findViewById(R.id.user_protocol);
        Spanned text = (Spanned) protocol.getText();
        // Tapping the first clickable span in the protocol text must open the user agreement.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(protocol);
        Activity agreement = Phone.next(reg);
        assertEquals(UserProtocolActivity.class, agreement.getClass());
        System.out.println(Phone.screen(agreement));
        agreement.finish();
        // The agreement is finished and control goes back to the registration screen.
        Phone.back(agreement, reg);

        type(reg, R.id.ed_phone, PHONE);
        click(reg, R.id.btn_submit);
        Phone.until("the code", new Callable<Boolean>() {
            public Boolean call() {
                // String.valueOf keeps a null toast from failing startsWith.
                return String.valueOf(Phone.toast()).startsWith("验证码已发送");
            }
        });
        // The verification code is read back from BusServer for this number and typed in.
        type(reg, R.id.ed_code, BusServer.lastCode(PHONE));
        click(reg, R.id.btn_next);
        Activity pwd = Phone.next(reg);
        assertEquals(SettingPwdActivity.class, pwd.getClass());
        System.out.println(Phone.screen(pwd));

        type(pwd, R.id.ed_new_pwd, PWD);
        type(pwd, R.id.ed_confirm_pwd, PWD);
        click(pwd, R.id.btn_submit);
        Activity relogin = Phone.next(pwd);
        assertEquals(LoginActivity.class, relogin.getClass());
        // Setting the password must finish all three earlier screens.
        assertTrue(pwd.isFinishing() && reg.isFinishing() && login.isFinishing());
        Activity main = Phone.next(relogin);      // it signs in by itself
        assertEquals(MainActivity.class, main.getClass());
        // The number kept in the database is the one just registered.
        assertEquals(PHONE, storedUser().getSchoolno());
    }

    @Test
    public void linkToDriver() throws Exception {
        // An empty form registers the plain account before signing in.
        final MainActivity main = map("");
        final BaiduMap map = fragment(main).getBaiduMap();
        assertNull(car(map));          // no car yet

        shadowOf(main).clickMenuItem(R.id.action_relate);
        Activity relate = Phone.next(main);
        assertEquals(RelateDriverActivity.class, relate.getClass());
        System.out.println(Phone.screen(relate));
        // The first link is made by typing the car's plate.
        type(relate, R.id.ed_no, "京B20001");
        click(relate, R.id.btn_submit);
        Phone.back(relate, main);
        // Both the car marker and a station on its route, 雍和宫, must appear.
        Phone.until("the linked car and its route", new Callable<Boolean>() {
            public Boolean call() {
                return car(map) != null && titles(map).contains("雍和宫");
            }
        });
        // The car starts at the same latitude for this plate as in mapHome.
        assertEquals(39.9490, car(map).getPosition().latitude, 1e-6);

        // by scanning the driver's code
        shadowOf(main).clickMenuItem(R.id.action_relate);
        relate = Phone.next(main);
        click(relate, R.id.btn_sys);
        // The scan button must first ask for the camera permission; the grant and its callback,
        // with request code 1, are then supplied by hand.
        assertEquals(Manifest.permission.CAMERA, shadowOf(relate).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The system permission dialog is skipped by calling onRequestPermissionsResult directly.
        relate.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Activity scanner = Phone.next(relate);
        assertEquals(FullScannerFragmentActivity.class, scanner.getClass());
        System.out.println(Phone.screen(scanner));
        FullScannerFragment scan = (FullScannerFragment) ((FullScannerFragmentActivity) scanner)
                .getSupportFragmentManager().findFragmentById(R.id.scanner_fragment);
        // handleResult gets a QR result carrying a second plate, as if the camera had decoded it.
        scan.handleResult(new Result("京B20002", null, null, BarcodeFormat.QR_CODE));
        Phone.back(scanner, relate);
        Phone.back(relate, main);
        Phone.until("the scanned car", new Callable<Boolean>() {
            public Boolean call() {
                // A station of the new route and the new car position both show the scanned link
                // took effect.
                return titles(map).contains("军事博物馆") && car(map).getPosition().latitude == 39.9080;
            }
        });
    }

    @Test
    public void mapHome() throws Exception {
        // The account and its car link are set up by request, so map(null) skips registration.
        Phone.post("passengerCommonRegister.do", "phone=" + PHONE + "&passWord=" + PWD);
        Phone.post("passengerCommonRelated.do", "phone=" + PHONE + "&cp=京B20001");
        final MainActivity main = map(null);
        final CarMapFragment fragment = fragment(main);
        final BaiduMap map = fragment.getBaiduMap();
        Phone.until("the stations", new Callable<Boolean>() {
            public Boolean call() {
                // All six station titles must be present; other markers, such as the car, may be
                // there too.
                return titles(map).containsAll(Phone.list("北京站", "东四十条", "雍和宫", "安贞门", "北土城", "科技园"));
            }
        });
        System.out.println(Phone.screen(main));

        // my position went up on the first fix
        assertTrue(Phone.post("carTimeToPassenger.do", "parentNo=" + PHONE + "&cp=京B20001").contains("\"ok\""));

        Phone.until("the car", new Callable<Boolean>() {
            public Boolean call() {
                return car(map) != null;
            }
        });
        // Same start latitude for this plate as in linkToDriver.
        assertEquals(39.9490, car(map).getPosition().latitude, 1e-6);
        // The car is moved on the server, and the marker must follow it to the new latitude.
        BusServer.moveCar("京B20001", 116.4050, 39.9680, true);
        Phone.until("the car to move", new Callable<Boolean>() {
            public Boolean call() {
                return car(map).getPosition().latitude == 39.9680;
            }
        });

        // beside the car my position goes onto it and hides; away from it, it shows again
        System.setProperty(LocationClient.FIX_PROPERTY, "39.9681,116.4050,北京市");
        Phone.until("my position hidden at the car", new Callable<Boolean>() {
            public Boolean call() {
                // Hiding my position is checked as the map's my-location layer being turned off.
                return !map.isMyLocationEnabled();
            }
        });
        // Clearing the property returns the fix to the default position, latitude 39.9151 as
        // checked below, away from the car.
        System.clearProperty(LocationClient.FIX_PROPERTY);
        Phone.until("my position shown away from the car", new Callable<Boolean>() {
            public Boolean call() {
                return map.isMyLocationEnabled();
            }
        });

        click(main, R.id.iv_car);
        Phone.idle(50);
        // The car button must centre the map on the car's latitude.
        assertEquals(39.9680, map.getMapStatus().target.latitude, 1e-6);
        click(main, R.id.iv_location);
        Phone.until("the map back on me", new Callable<Boolean>() {
            public Boolean call() {
                return Math.abs(map.getMapStatus().target.latitude - 39.9151) < 1e-6;
            }
        });
        click(main, R.id.iv_return);                      // the route, then the car
        // After one press the fragment's mMapCarFlag is 1, and the map then centres on the car.
        assertEquals(1, fragment.mMapCarFlag);
        Phone.idle(50);
        assertEquals(39.9680, map.getMapStatus().target.latitude, 1e-6);

        click(main, R.id.iv_tran);
        assertTrue(map.isTrafficEnabled());
        assertTrue(main.findViewById(R.id.iv_tran).isSelected());
        // Turning traffic on shows this toast and selects the button.
        assertEquals("实时路况已打开", Phone.toast());

        Phone.homeAndBack(main);                          // within a second: one marker loop runs on
        // Exactly one message for a CustomMarker handler must be queued, so going home and back
        // has not started a second marker loop.
        assertEquals(1, queued(CustomMarker.class));
    }

    /** Messages waiting in the main queue for the handlers of the class. */
    static int queued(Class<?> owner) throws Exception {
        // Private fields of MessageQueue and Message are read by reflection to walk the pending
        // list from its head.
        Field head = MessageQueue.class.getDeclaredField("mMessages");
        Field next = Message.class.getDeclaredField("next");
        head.setAccessible(true);
        next.setAccessible(true);
        MessageQueue queue = Looper.getMainLooper().getQueue();
        int n = 0;
        // MessageQueue guards its list with its own lock, so holding it keeps the list from
        // changing during the walk.
        synchronized (queue) {
            for (Message m = (Message) head.get(queue); m != null; m = (Message) next.get(m)) {
                // A handler counts when its class is declared directly inside owner, so a Handler
                // nested in CustomMarker matches but a plain Handler does not.
                if (m.getTarget() != null && m.getTarget().getClass().getEnclosingClass() == owner) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void offlineMaps() throws Exception {
        MainActivity main = map("");
        shadowOf(main).clickMenuItem(R.id.action_offline);
        final Activity offline = Phone.next(main);
        assertEquals(OfflineMapActivity.class, offline.getClass());
        final ListView list = (ListView) offline.findViewById(R.id.listView);
        Phone.until("the current city", new Callable<Boolean>() {
            public Boolean call() {
                // Exactly one city must be listed and one row laid out, so getChildAt(0) below is
                // valid.
                return list.getAdapter().getCount() == 1 && list.getChildCount() == 1;
            }
        });
        System.out.println(Phone.screen(offline));
        View row = list.getChildAt(0);
        assertEquals("北京市", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("100%", ((TextView) row.findViewById(R.id.ratio)).getText().toString());
        assertEquals("最新", ((TextView) row.findViewById(R.id.update)).getText().toString());
        TextView button = (TextView) row.findViewById(R.id.remove);
        assertEquals("删除", button.getText().toString());
        button.performClick();
        // Removing the city empties the adapter at once, with no confirmation dialog.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void messages() throws Exception {
        // not logged in: the screen sends you to login
        Activity direct = Phone.start(new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class));
        // MessageActivity opened without a signed-in user must hand over to LoginActivity.
        assertEquals(LoginActivity.class, Phone.next(direct).getClass());

        MainActivity main = map("");
        for (String m : new String[]{"第一条", "第二条", "第三条"}) {
            // Each broadcast carries the push message action and its text, with the app's package
            // as category.
            Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, m)
                    .addCategory("com.school.commonbuss");
            RuntimeEnvironment.getApplication().sendBroadcast(push);
            // Idling after each broadcast lets the app store one message before the next arrives.
            Phone.idle(20);
        }
        shadowOf(main).clickMenuItem(R.id.action_messages);
        Activity mess = Phone.next(main);
        assertEquals(MessageActivity.class, mess.getClass());
        System.out.println(Phone.screen(mess));
        ListView list = (ListView) mess.findViewById(R.id.listView);
        // Messages are listed newest first.
        assertEquals(Phone.list("第三条", "第二条", "第一条"), contents(list));

        list.setItemChecked(0, true);
        list.setItemChecked(2, true);
        // The list's multi-choice callback and current action mode are private, so reflection
        // fetches them to press delete in the action mode menu.
        Field cb = AbsListView.class.getDeclaredField("mMultiChoiceModeCallback");
        Field am = AbsListView.class.getDeclaredField("mChoiceActionMode");
        cb.setAccessible(true);
        am.setAccessible(true);
        android.view.ActionMode mode = (android.view.ActionMode) am.get(list);
        ((android.view.ActionMode.Callback) cb.get(list)).onActionItemClicked(mode, mode.getMenu().findItem(R.id.action_delete));
        // Confirming the delete dialog removes rows 0 and 2 and leaves the middle message.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Phone.list("第二条"), contents(list));
        Phone.freshProcess();
        // After a fresh process the message list is read again from the database, so this shows
        // the delete was stored.
        assertEquals(1, GlobalInfo.getMessageList(mess).size());     // and in the database
    }

    static List<String> contents(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The adapter's items are assumed to be MessBean; anything else makes the cast fail.
            out.add(((com.school.commonbuss.Bean.MessBean) list.getAdapter().getItem(i)).getContent());
        }
        return out;
    }

    @Test
    public void profile() throws Exception {
        // The extra form fields give the name, line and station that the profile screen must show.
        MainActivity main = map("&username=张三&subtitle=班车A线&title=雍和宫");
        shadowOf(main).clickMenuItem(R.id.action_user);
        final Activity info = Phone.next(main);
        assertEquals(UserInfoActivity.class, info.getClass());
        String screen = Phone.screen(info);
        System.out.println(screen);
        // The phone number must appear masked, keeping its first three and last four digits.
        assertTrue(screen.contains("张三") && screen.contains("139****5678") && screen.contains("班车A线") && screen.contains("雍和宫"));

        // a picture from the album, cropped, is uploaded and its address kept
        click(info, R.id.iv_icon);
        // Tapping the icon opens a popup whose album entry starts the image picker.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked image is a small JPEG written to the cache directory.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.jpg");
        writeJpeg(picture);
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop writes to the path in EXTRA_OUTPUT, so the test writes a JPEG there before
        // returning OK.
        writeJpeg(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, null);
        Phone.until("the icon's address", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The stored icon must become an address under the server's upload path.
                return storedUser().getIcon().startsWith("http://203.0.113.10/xct/upload/");
            }
        });
        String icon = storedUser().getIcon();

        // cancelling the crop uploads nothing (the last picture is still in the file)
        click(info, R.id.iv_icon);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.album).performClick();
        pick = shadowOf(info).getNextStartedActivityForResult();
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        crop = shadowOf(info).getNextStartedActivityForResult();
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        Phone.idle(500);
        // A cancelled crop must leave the stored icon unchanged.
        assertEquals(icon, storedUser().getIcon());
        // A direct login reply must contain the kept icon address, so the server holds it too.
        assertTrue(Phone.post("passengerCommonLogin.do", "student=" + PHONE + "&passWord=" + PWD + "&type=1&cid=").contains(icon));

        // logout returns to login
        click(info, R.id.bt_logout);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        Activity login = Phone.next(info);
        assertEquals(LoginActivity.class, login.getClass());
        // Logging out finishes both the profile and the map screens.
        assertTrue(info.isFinishing() && main.isFinishing());
        // The user stays in the database but is marked as logged out.
        assertFalse(storedUser().isLogin());

        // another account logging in on this phone is the one kept for the next start
        Phone.post("passengerCommonRegister.do", "phone=13900000002&passWord=" + PWD);
        type(login, R.id.ed_no, "13900000002");
        type(login, R.id.ed_pass, PWD);
        click(login, R.id.bt_login);
        assertEquals(MainActivity.class, Phone.next(login).getClass());
        Phone.freshProcess();
        assertEquals(MainActivity.class, Phone.next(Phone.launch()).getClass());
        // After a restart the second account is the stored one and it is signed in straight away.
        assertEquals("13900000002", storedUser().getSchoolno());
    }

    static void writeJpeg(File file) throws Exception {
        // A 20 by 20 bitmap of one colour is compressed as JPEG at quality 90, and
        // try-with-resources closes the stream even if writing fails.
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
