/*
 * Checks the app's reaction to CONNECTIVITY_ACTION: each test sets the shadow's active network,
 * broadcasts the action through the app and idles the main looper, then counts or reads toasts. A
 * toast naming the SSID from WifiManager's connection info is expected only when the active
 * network is of the wifi type.
 */
package com.valrirex.wificonnect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class WifiReceiverTest {

    final Application app = RuntimeEnvironment.getApplication();
    final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    void connectivityChanged(NetworkInfo active) {
        shadowOf(connectivity).setActiveNetworkInfo(active);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcast delivery is queued on the main looper, so the receiver runs only during this
        // idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static NetworkInfo network(int type) {
        // A connected, available network of the given type, so only the type differs between the
        // cases.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void wifiConnectionToastsTheSsid() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        connectivityChanged(network(ConnectivityManager.TYPE_WIFI));
        assertEquals("Wifi Connected to \"Home\"", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherOrNoNetworkGivesNoToast() {
        connectivityChanged(network(ConnectivityManager.TYPE_MOBILE));
        // A null active network must neither toast nor throw.
        connectivityChanged(null);
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
