package com.school.commonbus;

import android.app.Activity;

import com.school.commonbus.Activity.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The start: the launcher (splash) moves on to the login screen when no user is stored, and prints each screen. */
public class StartTest extends Driver {

    @Test
    public void startShowsSplashThenLogin() {
        Activity login = afterSplash();
        assertEquals(LoginActivity.class, login.getClass());
    }
}
