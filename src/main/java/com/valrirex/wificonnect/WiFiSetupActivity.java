/*
 * Lists nearby Wi-Fi networks, shows the current connection and lets the user join a network by
 * name and password. onCreate sets up the ad SDK, turns Wi-Fi on if needed, builds the list and
 * checks location settings. When fine location is granted, onResume registers the scan receiver
 * and starts a loop that requests a scan every scanIntervalMs while a location provider is on.
 * Scan results come back through WifiScanReceiver, which refreshes the shared scanResults list and
 * the adapter. onPause stops the loop and unregisters the receiver, so the two callbacks stay
 * paired, and the connect dialog passes its input to connectToNetwork, which adds and enables a
 * pre-shared-key configuration.
 */
package com.valrirex.wificonnect;

import androidx.appcompat.app.AppCompatActivity;

import android.Manifest;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.wifi.ui.WifiNetworkAdapter;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class WiFiSetupActivity extends AppCompatActivity {

    public WifiManager wifiManager;
    public LocationManager locationManager;
    /**
     * The list handed to the adapter in onCreate; WifiScanReceiver refills this same object in
     * place rather than assigning a new list to the field.
     */
    public List<ScanResult> scanResults = new ArrayList<>();
    public TextView currentConnectionName;
    public WifiScanReceiver scanResultReceiver;
    public WifiNetworkAdapter adapter;
    public RelativeLayout rootView;
    public Snackbar locationSnackbar;
    /**
     * Request code for the location-settings resolution dialog launched by handleResolutionError.
     */
    public int resolutionRequestCode = 1221;
    /**
     * Rebuilt each time fine location is found granted, in onResume or after the permission
     * answer; it reposts itself, so only removeCallbacks ends it.
     */
    public Runnable scanRunnable;
    public Handler handler = new Handler();
    /**
     * Delay between scan requests, and also the delay before the first one after the loop starts.
     */
    public int scanIntervalMs = 3000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        StartAppSDK.setUserConsent(this, "pas", System.currentTimeMillis(), false);
        StartAppAd.disableAutoInterstitial();
        StartAppAd.disableSplash();

        setContentView(R.layout.activity_wifi_setup);

        rootView = findViewById(R.id.rootView);

        locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        scanResultReceiver = new WifiScanReceiver();
        // A disabled radio is turned on here, with a notice, before the list and the scan loop are
        // set up.
        if (!wifiManager.isWifiEnabled()) {
            Toast.makeText(WiFiSetupActivity.this, "Wifi is disabled, enabling...", Toast.LENGTH_LONG).show();
            wifiManager.setWifiEnabled(true);
        }
        currentConnectionName = findViewById(R.id.textViewCurrentConnectionName);
        // A network id of -1 means no configured network is connected, and in that case the label
        // keeps its layout text.
        if (wifiManager.getConnectionInfo().getNetworkId() != -1)
            currentConnectionName.setText(wifiManager.getConnectionInfo().getSSID());

        locationSnackbar = Snackbar.make(rootView, R.string.location_access_required, Snackbar.LENGTH_INDEFINITE);
        // The OK action reruns the location-settings check; the scan loop shows this snackbar
        // while both location providers are off.
        locationSnackbar.setAction(android.R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLocation();
            }
        });

        FloatingActionButton fabConnect = findViewById(R.id.fab);
        fabConnect.setOnClickListener(this::showConnectDialog);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter receives scanResults itself, which is why WifiScanReceiver clears and
        // refills that list instead of assigning a new one.
        adapter = new WifiNetworkAdapter(WiFiSetupActivity.this, scanResults, wifiManager);
        recyclerView.setAdapter(adapter);

        requestLocation();
    }

    public void showConnectDialog(View view) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_connect);
        dialog.setTitle("Connect to Network");
        TextView textViewSSID = dialog.findViewById(R.id.textViewSSID);
        textViewSSID.setVisibility(View.GONE);
        MaterialButton buttonCancel = dialog.findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(v -> dialog.dismiss());
        MaterialButton buttonConnect = dialog.findViewById(R.id.buttonConnect);
        TextInputLayout textInputLayoutSSID = dialog.findViewById(R.id.textInputLayoutSSID);
        textInputLayoutSSID.setVisibility(View.VISIBLE);
        final TextInputEditText editTextSSID = dialog.findViewById(R.id.textInputEditTextSSID);
        final TextInputEditText editTextPassword = dialog.findViewById(R.id.textInputEditTextPassword);
        buttonConnect.setOnClickListener(v -> {
            String passwordEntered = Objects.requireNonNull(editTextPassword.getText()).toString();
            String networkName = Objects.requireNonNull(editTextSSID.getText()).toString();
            // The password needs at least 6 characters and the name must be non-empty: "abc123"
            // with "Home" passes, while "abc12" is rejected with a toast and the dialog stays
            // open.
            if (passwordEntered.length() > 5 && !TextUtils.isEmpty(networkName)) {
                connectToNetwork(passwordEntered, networkName);
                dialog.dismiss();
            } else
                Toast.makeText(WiFiSetupActivity.this, "Please enter valid WiFi name and password.", Toast.LENGTH_SHORT).show();
        });
        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_wifi_setup_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.actionHelp:
                Intent intent = new Intent(WiFiSetupActivity.this, StartAppHelpActivity.class);
                startActivity(intent);
                return true;
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handler != null && scanRunnable != null)
            handler.removeCallbacks(scanRunnable);
        // Pairs with the registerReceiver in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(scanResultReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 1331 is the code used by the permission request that the rationale snackbar in onResume
        // sends.
        if (requestCode == 1331) {
            // Only a single granted result counts; an empty array, as when the request is
            // cancelled, falls through to the denied message.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Snackbar.make(rootView, R.string.location_permission_granted, Snackbar.LENGTH_SHORT).show();
                scanRunnable = () -> {
                    // A scan is requested only while GPS or network location is on; otherwise the
                    // settings snackbar is shown once and the loop keeps polling.
                    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        wifiManager.startScan();
                    } else {
                        if (!locationSnackbar.isShown())
                            locationSnackbar.show();
                    }
                    // Reposting on every run keeps the loop going until onPause removes it.
                    handler.postDelayed(scanRunnable, scanIntervalMs);
                };
                handler.postDelayed(scanRunnable, scanIntervalMs);
            } else {
                Snackbar.make(rootView, R.string.location_permission_denied, Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(scanResultReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // With the permission granted, the scan loop starts. If it is not granted but a rationale
        // is due, the request is offered. Otherwise the permission can only be changed in the
        // app's system settings, so that screen is offered.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Snackbar.make(rootView, R.string.location_permission_available, Snackbar.LENGTH_SHORT).show();
            // Drops the loop that a granted permission answer posted just before this resume.
            handler.removeCallbacks(scanRunnable);
            scanRunnable = () -> {
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    wifiManager.startScan();
                } else {
                    if (!locationSnackbar.isShown())
                        locationSnackbar.show();
                }
                handler.postDelayed(scanRunnable, scanIntervalMs);
            };
            handler.postDelayed(scanRunnable, scanIntervalMs);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Snackbar locationRequestSnackbar = Snackbar.make(rootView, R.string.location_access_required, Snackbar.LENGTH_INDEFINITE);
            locationRequestSnackbar.setAction(android.R.string.ok, view -> ActivityCompat.requestPermissions(WiFiSetupActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1331));
            locationRequestSnackbar.show();
        } else {
            Snackbar locationUnavailableSnackbar = Snackbar.make(rootView, R.string.location_unavailable, Snackbar.LENGTH_INDEFINITE);
            locationUnavailableSnackbar.setAction(android.R.string.ok, view -> {
                // The package name is written out here rather than read from the context, so this
                // only opens the right page while it matches the app's package.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + "com.valrirex.wificonnect"));
                startActivity(intent);
            });
            locationUnavailableSnackbar.show();
        }
    }

    public final void connectToNetwork(String password, String networkName) {
        WifiConfiguration wifiConfiguration = new WifiConfiguration();
        // The SSID and key are stored as quoted text, so a name Home becomes "Home" with the quote
        // characters included.
        wifiConfiguration.SSID = String.format("\"%s\"", networkName);
        wifiConfiguration.preSharedKey = String.format("\"%s\"", password);
        int networkId = wifiManager.addNetwork(wifiConfiguration);
        // Disconnects, enables the new id with disableOthers set to true, then reconnects, which
        // moves the device onto this network.
        wifiManager.disconnect();
        wifiManager.enableNetwork(networkId, true);
        wifiManager.reconnect();
        // A second configuration carrying the same id, name and key is then written back through
        // updateNetwork.
        WifiConfiguration conf = new WifiConfiguration();
        conf.networkId = networkId;
        conf.SSID = "\"" + networkName + "\"";
        conf.preSharedKey = "\"" + password + "\"";
        wifiManager.updateNetwork(conf);
    }

    // Checks the location settings; failures that can be resolved are shown to the user
    public final void requestLocation() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
        ArrayList<LocationRequest> locationRequests = new ArrayList<>();
        locationRequests.add(locationRequest);
        LocationSettingsRequest settingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests(locationRequests).build();
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this).checkLocationSettings(settingsRequest);
        // Success needs no action here; only the failure path leads anywhere.
        task.addOnSuccessListener(this, result -> {});
        task.addOnFailureListener(this, this::handleResolutionError);
    }

    public void handleResolutionError(Exception exception) {
        // Only resolvable failures that carry a resolution open the system dialog; any other
        // exception, and a failure to send the intent, is dropped silently.
        if (exception instanceof ResolvableApiException) {
            try {
                Status status = ((ResolvableApiException) exception).getStatus();
                if (status.hasResolution()) {
                    PendingIntent pendingIntent = status.getResolution();
                    Objects.requireNonNull(pendingIntent);
                    startIntentSenderForResult(pendingIntent.getIntentSender(), resolutionRequestCode, null, 0, 0, 0);
                }
            } catch (android.content.IntentSender.SendIntentException ignored) {
            }
        }
    }

    /**
     * Registered in onResume and unregistered in onPause, so updates only arrive while the screen
     * is in front.
     */
    public class WifiScanReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // The connection label is updated on every broadcast, even when the result list turns
            // out empty.
            currentConnectionName.setText(wifiInfo.getSSID());
            List<ScanResult> results = wifiManager.getScanResults();
            // An empty result keeps the previous list on screen instead of clearing it.
            if (adapter == null || results.isEmpty())
                return;
            scanResults.clear();
            scanResults.addAll(results);
            adapter.notifyDataSetChanged();
        }
    }
}
