/*
 * Robolectric tests of the profile screen. profile checks the fields shown for a logged-in pupil,
 * with the phone partly masked. It picks an album picture, answers the crop by writing a 60-pixel
 * JPEG where the crop intent says, and waits for the uploaded icon URL. It then checks that the
 * map header and a reopened profile both show that picture. Last it logs out, and a new process
 * opens on login with the icon URL still stored. cancelled registers Media for the media store
 * authority and checks that cancelling the camera or the crop starts nothing further and leaves
 * the icon empty.
 */
package com.school.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.school.bus.Activity.LoginActivity;
import com.school.bus.Activity.UserInfoActivity;
import com.school.bus.App.GlobalInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private Drive d;

    @Before
    public void setUp() {
        d = new Drive();
    }

    @After
    public void tearDown() {
        d.stop();
    }

    private Activity openProfile(Activity main) {
        shadowOf(main).clickMenuItem(R.id.action_user);
        Activity info = d.next();
        assertTrue(info instanceof UserInfoActivity);
        return info;
    }

    /** Taps the icon and a button of the chooser; answers the camera or album with this result. */
    private IntentForResult choose(Activity info, int button, String action, int resultCode, Intent data) {
        // The chooser is the latest popup window; its camera or album button must start an intent
        // with the expected action before the result is fed back. The return value is the next
        // intent started after the result, which is null when nothing follows.
        d.click(info, R.id.iv_icon);
        PopupWindow popup = shadowOf(Drive.app()).getLatestPopupWindow();
        popup.getContentView().findViewById(button).performClick();
        IntentForResult asked = d.started();
        assertEquals(action, asked.intent.getAction());
        shadowOf(info).receiveResult(asked.intent, resultCode, data);
        d.idle();
        return d.started();
    }

    /** The icon shows the 60-pixel picture that the crop wrote. */
    private static boolean showsPicture(Activity a, int icon) {
        Drawable dr = ((ImageView) a.findViewById(icon)).getDrawable();
        // Width 60 matches the bitmap written in profile, so any other icon drawable of another
        // width fails the check.
        return dr instanceof BitmapDrawable && ((BitmapDrawable) dr).getBitmap().getWidth() == 60;
    }

    @Test
    public void profile() throws Exception {
        Activity main = LoginTest.logIn(d, "20160101", "123456");
        final Activity info = openProfile(main);
        System.out.println(Drive.screen(info));
        Drive.assertText(info, R.id.name, "张小明");
        Drive.assertText(info, R.id.no, "20160101");
        Drive.assertText(info, R.id.grade, "三年级2班");
        // The phone number is shown with its middle four digits masked.
        Drive.assertText(info, R.id.phone, "138****0001");
        Drive.assertText(info, R.id.route, "校车1号线");
        Drive.assertText(info, R.id.stop, "朝阳门");

        // the album's picture, then the crop, which writes where it is told
        Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
        IntentForResult crop = choose(info, R.id.album, Intent.ACTION_PICK, Activity.RESULT_OK, picked);
        // The crop must work on the very address the album returned.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picked.getData(), crop.intent.getData());
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap picture = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366cc);
        // The output address must be a file path, since the picture is written straight to
        // out.getPath().
        FileOutputStream fos = new FileOutputStream(new File(out.getPath()));
        picture.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        fos.close();
        // The result carries no data, so the app has to read the cropped picture from the output
        // location it chose.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, null);
        d.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                String icon = GlobalInfo.getUserInfo(info).getIcon();
                return icon != null && icon.startsWith("http://203.0.113.10/xct/upload/");
            }
        });
        final String url = GlobalInfo.getUserInfo(info).getIcon();

        // back on the map, and into the profile again: both show the server's picture
        shadowOf(info).clickMenuItem(android.R.id.home);
        d.idle();
        final Activity home = d.top();
        d.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return showsPicture(home, R.id.icon);
            }
        });
        final Activity again = openProfile(home);
        d.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return showsPicture(again, R.id.iv_icon);
            }
        });

        // logging out leads to the login screen, and so does a new start
        d.click(again, R.id.bt_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button of the confirm dialog logs out and opens LoginActivity.
        assertTrue(d.next() instanceof LoginActivity);
        d.newProcess();
        assertTrue(d.launch() instanceof LoginActivity);
        // The icon URL outlives the logout and the new process.
        assertEquals(url, GlobalInfo.getUserInfo(Drive.app()).getIcon());
    }

    /** The phone's media store, as much as a camera request needs: it gives a file a content address. */
    public static class Media extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle answer = new Bundle();
            answer.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + arg.hashCode()));
            return answer;
        }

        /**
         * The other provider methods answer nothing: null cursors, types and inserts, and zero
         * rows changed.
         */
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Cancelling the camera or the crop uploads nothing. */
    @Test
    public void cancelled() {
        // Registered under MediaStore.AUTHORITY so the camera request's call to the media store
        // reaches Media.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Activity main = LoginTest.logIn(d, "20160101", "123456");
        Activity info = openProfile(main);
        ShadowDialog.reset();
        // A cancelled camera result must start no crop, so choose returns null.
        assertNull(choose(info, R.id.photo, MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_CANCELED, null));
        IntentForResult crop = choose(info, R.id.album, Intent.ACTION_PICK, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        d.later(1000);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(d.started());
        // String.valueOf turns a null icon into "null", so both a null and an empty icon pass.
        assertEquals("", String.valueOf(GlobalInfo.getUserInfo(info).getIcon()).replace("null", ""));
    }
}
