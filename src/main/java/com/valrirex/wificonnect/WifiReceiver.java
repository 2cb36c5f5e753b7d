/*
 * Shows a toast naming the connected network whenever a broadcast arrives and the active
 * connection is Wi-Fi. Connectivity is read from ConnectivityManager, so the intent's own contents
 * are not used.
 */
package com.valrirex.wificonnect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import java.util.Objects;

public class WifiReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo networkInfo = Objects.requireNonNull((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null active network, meaning no connection, or a non-Wi-Fi one such as mobile data,
        // shows nothing.
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            Toast.makeText(context, "Wifi Connected to " + Objects.requireNonNull(wifiManager).getConnectionInfo().getSSID(), Toast.LENGTH_SHORT).show();
        }
    }
}
