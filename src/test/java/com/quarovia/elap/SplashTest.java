/*
 * Tests of where the splash goes after its delay: sign-in with no login stored, the main screen
 * with one.
 */
package com.quarovia.elap;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.quarovia.elap.activity.MainActivity;
import com.quarovia.elap.activity.SignInActivity;

import org.junit.Test;

public class SplashTest extends AppTestBase {

    @Test
    public void withNoLoginStoredTheSplashOpensSignInAfterItsDelay() {
        Activity splash = launch();
        // Nothing has started by 1000 ms but sign-in has by 1500 ms, so the delay lies between the
        // two.
        idleFor(1000);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        idleFor(500);
        next(splash, SignInActivity.class);
    }

    @Test
    public void withALoginStoredTheSplashOpensTheMainScreen() {
        storeLogin("T100");
        Activity splash = launch();
        idleFor(1500);
        next(splash, MainActivity.class);
    }
}
