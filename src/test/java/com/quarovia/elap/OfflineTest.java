/*
 * Tests of the screens when there is no usable network or no answer, made by changing the networks
 * Robolectric's ConnectivityManager shadow reports. The no-network alert is matched word for word,
 * and confirming it makes the screen try again.
 */
package com.quarovia.elap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quarovia.elap.activity.DashboardActivity;
import com.quarovia.elap.activity.MainActivity;
import com.quarovia.elap.activity.SelectFilterActivity;
import com.quarovia.elap.activity.SignInActivity;
import com.quarovia.elap.fragment.FragmentHome;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

public class OfflineTest extends AppTestBase {

    private static final String NO_NETWORK = "Network Issues!\n\nNo internet connection\n\nPlease try again";

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static NetworkInfo connectedWifi() {
        // A connected, available Wi-Fi NetworkInfo with subtype 0.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void withNoNetworkTheRetryAlertLoadsOnceTheNetworkIsBack() {
        storeLogin("T100");
        // Networks are cleared before launch, so the main screen's first load finds none.
        shadowOf(connectivity()).clearAllNetworks();
        Activity splash = launch();
        idleFor(1500);
        MainActivity main = next(splash, MainActivity.class);
        assertEquals(NO_NETWORK, alertMessage());
        // The network returns before the alert is confirmed, so the retry on confirm loads Home.
        shadowOf(connectivity()).addNetwork(ShadowNetwork.newInstance(1), connectedWifi());
        confirm();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.am_layout_frame) instanceof FragmentHome);
        // Cleared again, so the filter screen's subject button meets the same alert.
        shadowOf(connectivity()).clearAllNetworks();
        click(main, R.id.fh_layout_lo);
        SelectFilterActivity filter = next(main, SelectFilterActivity.class);
        click(filter, R.id.af_btn_subject);
        assertEquals(NO_NETWORK, alertMessage());
    }

    @Test
    public void aNetworkGoneBeforeItsInfoIsReadIsPassedOver() {
        shadowOf(connectivity()).clearAllNetworks();
        // Network 1 reports null info, as a network lost before its info is read would; sign-in
        // still reaches Home because network 2 is connected.
        shadowOf(connectivity()).addNetwork(ShadowNetwork.newInstance(1), null);
        shadowOf(connectivity()).addNetwork(ShadowNetwork.newInstance(2), connectedWifi());
        MainActivity main = signIn("T100", "pass100");
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.am_layout_frame) instanceof FragmentHome);
    }

    @Test
    public void anEmptyAnswerGivesTheServerErrorAlert() {
        Activity splash = launch();
        idleFor(1500);
        SignInActivity signIn = next(splash, SignInActivity.class);
        click(signIn, R.id.as_btn_dashboard);
        DashboardActivity dashboard = next(signIn, DashboardActivity.class);
        // An empty answer gets the server error alert, and confirming it closes the dashboard.
        dashboard.result("");
        assertTrue(alertMessage().contains("An error occurred while connecting to the server"));
        confirm();
        assertTrue(dashboard.isFinishing());
    }
}
