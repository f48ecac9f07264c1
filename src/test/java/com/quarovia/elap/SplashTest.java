package com.quarovia.elap;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.quarovia.elap.activity.SignInActivity;

import org.junit.Test;

public class SplashTest extends AppTestBase {

    @Test
    public void withNoLoginStoredTheSplashOpensSignInAfterItsDelay() {
        Activity splash = launch();
        idleFor(1000);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        idleFor(500);
        next(splash, SignInActivity.class);
    }
}
