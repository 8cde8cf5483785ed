/*
 * Launches the app through its launcher intent and expects SplashActivity, which after 2000 ms of
 * run time is followed by LoginActivity.
 */
package com.school.bus;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.school.bus.Activity.LoginActivity;
import com.school.bus.Activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start command: the app from its launcher, with the server stand-in, printing each screen it shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Drive d;

    @Before
    public void setUp() {
        d = new Drive();
    }

    @After
    public void tearDown() {
        d.stop();
    }

    @Test
    public void start() {
        Activity splash = d.start(Drive.app().getPackageManager().getLaunchIntentForPackage("com.school.bus"), -1);
        System.out.println(Drive.screen(splash));
        assertTrue(splash instanceof SplashActivity);
        // Two seconds of run time pass before the next activity is taken.
        d.later(2000);
        Activity next = d.next();
        System.out.println(Drive.screen(next));
        assertTrue(next instanceof LoginActivity);
    }
}
