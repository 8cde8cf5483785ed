/*
 * Exercises the profile screen. It shows the stored account with the phone number masked. A
 * picture picked from the album goes through crop and upload. Cancelled crop and camera steps must
 * leave the icon empty, even when a file from an earlier crop sits at the crop output path. A
 * successful crop uploads the picture and stores the returned URL both in GlobalInfo and in the
 * Dao table. Logout, once confirmed, finishes both the main and profile screens and shows login.
 */
package com.school.commonbus;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.school.commonbus.Activity.LoginActivity;
import com.school.commonbus.Activity.UserInfoActivity;
import com.school.commonbus.App.GlobalInfo;
import com.school.commonbus.Bean.UserInfo;
import com.school.commonbus.Utils.Dao;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile shows the account, uploads a new picture, uploads nothing when cancelled, and logs out. */
public class UserInfoTest extends Driver {

    /**
     * Writes a real 40x40 JPEG at quality 90, so the picker and crop steps have an actual file to
     * point at.
     */
    private static void picture(File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /** Taps a button of the picture popup and returns the request the profile then made. */
    private static Intent choose(Activity info, int button) {
        // Opens the picture popup through the icon, taps the chosen button, and returns the intent
        // that tap started, such as the ACTION_PICK request for the album.
        info.findViewById(R.id.iv_icon).performClick();
        popup().getContentView().findViewById(button).performClick();
        return shadowOf(info).getNextStartedActivity();
    }

    @Test
    public void profileShowsUserUploadsPictureAndLogsOut() throws Exception {
        Activity main = loginToMain();
        click(main, R.id.layout_user);
        Activity info = next(main);
        assertEquals(UserInfoActivity.class, info.getClass());
        print(info);
        assertEquals(NAME, text(info, R.id.name));
        // The stored phone number is shown with its middle four digits masked.
        assertEquals("139****0001", text(info, R.id.phone));
        assertEquals(ROUTE, text(info, R.id.route));
        assertEquals(STOP, text(info, R.id.stop));

        File picked = new File(app().getCacheDir(), "picked.jpg");
        picture(picked);
        Intent gallery = choose(info, R.id.album);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // A file is placed at the crop output path before cancelling, so the assertion at 330
        // proves that a leftover file from an earlier crop is not uploaded after a cancel.
        picture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));   // an earlier crop's file
        shadowOf(info).receiveResult(crop, Activity.RESULT_CANCELED, null);
        // Robolectric has no media provider to start the camera with a file:// output: its answer comes back directly
        shadowOf(info).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
        assertNull("a cancelled camera goes on to the crop", shadowOf(info).getNextStartedActivity());
        // Gives any stray upload a second to run before asserting the icon is still the empty
        // string.
        idleFor(1000);
        assertEquals("", GlobalInfo.getUserInfo(app()).getIcon());

        gallery = choose(info, R.id.album);
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop = shadowOf(info).getNextStartedActivity();
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        // The expected icon URL ends in the account's PHONE followed by _1.jpg.
        final String icon = "http://203.0.113.10/xct/upload/" + PHONE + "_1.jpg";
        waitFor("the uploaded icon", new Until() {
            boolean done() {
                return icon.equals(GlobalInfo.getUserInfo(app()).getIcon());
            }
        });
        // The uploaded icon must also be persisted in the first stored UserInfo row, not only held
        // in GlobalInfo.
        assertEquals(icon, Dao.getInstance(app()).findFirst(UserInfo.class).getIcon());

        click(info, R.id.bt_logout);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class, next(info).getClass());
        assertTrue(main.isFinishing() && info.isFinishing());
    }
}
