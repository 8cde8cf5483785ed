/*
 * Launches the app as the home screen does and checks that the splash screen comes first, then
 * starts the login screen and finishes itself when no user is stored; each screen's title and
 * texts are printed for inspection.
 */
package com.school.commonbuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.school.commonbuss.Activity.LoginActivity;
import com.school.commonbuss.Activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the launcher's splash, then (no stored user) the login screen. Prints each screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Phone.boot();
    }

    @After
    public void tearDown() {
        Phone.shutdown();
    }

    @Test
    public void startsOnSplashThenLogin() throws Exception {
        Activity splash = Phone.launch();
        System.out.println(Phone.screen(splash));
        assertEquals(SplashActivity.class, splash.getClass());

        // next waits for whatever the splash starts, so its delay passes in real time here.
        Activity login = Phone.next(splash);
        System.out.println(Phone.screen(login));
        assertEquals(LoginActivity.class, login.getClass());
        assertTrue(splash.isFinishing());
    }
}
