package com.quarovia.elap;

import android.app.Activity;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: the service stand-in on 127.0.0.1, then the manifest's launcher
 * activity under Robolectric, as the host starts the app. Prints the screen it reaches.
 * Not one of the tests: run it with mvn -B -ntp test -Dtest=StartApp
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        Activity splash = launch();
        System.out.println("Started " + splash.getClass().getSimpleName() + " with the service at " + System.getProperty("elap.server"));
        idleFor(1500);
        Activity reached = start(shadowOf(splash).getNextStartedActivity());
        System.out.println("Reached " + reached.getClass().getSimpleName() + ": " + reached.getTitle());
    }
}
