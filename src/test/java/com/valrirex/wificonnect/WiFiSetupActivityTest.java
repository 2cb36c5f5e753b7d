/*
 * Drives WiFiSetupActivity through Robolectric's shadow WifiManager, LocationManager, permission
 * state and toasts. Helpers fake a scan by replacing the shadow's results and broadcasting
 * SCAN_RESULTS_AVAILABLE_ACTION, fake a current connection, and read back the RecyclerView rows,
 * the connection label, the newest snackbar and the join dialog. The tests cover set-up at launch,
 * the 3 s scan loop and how permission, location providers and pause govern it, both ways of
 * asking for permission, the settings-check resolution, and the name and password checks of the
 * two join dialogs.
 */
package com.valrirex.wificonnect;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.startapp.sdk.adsbase.StartAppSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WiFiSetupActivityTest {

    /**
     * JUnit makes a new test object for each test, so these handles are taken afresh every time.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    final LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    ActivityController<WiFiSetupActivity> controller;

    /**
     * Each call builds a new activity and replaces controller, so later pause or resume calls act
     * on the newest screen.
     */
    WiFiSetupActivity open() {
        controller = Robolectric.buildActivity(WiFiSetupActivity.class).setup();
        idle();
        return controller.get();
    }

    static void idle() {
        // Runs only what is due now; the clock does not move, so the 3 s scan steps need
        // idleMainLooper with a duration.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ScanResult scan(String ssid) {
        // Only SSID is set; every other field keeps its default.
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        return result;
    }

    /**
     * The shadow's results are replaced as a whole, so with no names the scan is empty, which one
     * test uses to check that the list is kept.
     */
    void scanned(String... ssids) {
        List<ScanResult> results = new ArrayList<>();
        for (String ssid : ssids)
            results.add(scan(ssid));
        shadowOf(wifi).setScanResults(results);
        // Sent through the app context so any receiver the activity registered gets it; the idle
        // after it delivers the broadcast, as Robolectric queues that on the main looper.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        idle();
    }

    void connectedTo(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // Expected texts quote the name, "Home" becoming "\"Home\"", matching how WifiInfo.getSSID
        // returns a UTF-8 name.
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setNetworkId(3);
        shadowOf(wifi).setConnectionInfo(info);
    }

    static List<String> rows(WiFiSetupActivity activity) {
        // A RecyclerView has no row views until it is measured and laid out, so this is done by
        // hand; only rows fitting in 1000 px become children, plenty for the few names used here.
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.textViewCourse)).getText().toString());
        return rows;
    }

    static void tapFirstRow(WiFiSetupActivity activity) {
        // Called only so the list is laid out and child 0 exists.
        rows(activity);
        ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
    }

    static String label(WiFiSetupActivity activity) {
        return ((TextView) activity.findViewById(R.id.textViewCurrentConnectionName)).getText().toString();
    }

    /** The newest snackbar on screen: its text, and a click on its action when asked. */
    static String snackbar(WiFiSetupActivity activity, boolean clickAction) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The last child of the content frame is taken as the newest snackbar, so a view added
        // there after it would be read instead.
        View bar = content.getChildAt(content.getChildCount() - 1);
        // The action is clicked before the text is read, so a test can check the label and then
        // what the click started.
        if (clickAction)
            bar.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        return ((TextView) bar.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    static Dialog submit(String name, String password) {
        // Works for both the FAB dialog and the row dialog, as both use these field and button
        // ids; the dialog is returned so the caller can check whether it closed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.textInputEditTextSSID)).setText(name);
        ((TextView) dialog.findViewById(R.id.textInputEditTextPassword)).setText(password);
        dialog.findViewById(R.id.buttonConnect).performClick();
        idle();
        return dialog;
    }

    List<String> configuredNames() {
        List<String> names = new ArrayList<>();
        // Names come back as the app stored them, which the tests expect in double quotes.
        for (WifiConfiguration configuration : wifi.getConfiguredNetworks())
            names.add(configuration.SSID);
        return names;
    }

    @Test
    public void launcherSetsUpAdsTurnsWifiOnAndShowsTheCurrentNetwork() {
        // Wifi starts off and a connection is set up before launch, so the toast, the switch-on
        // and the label all come from the launch itself.
        wifi.setWifiEnabled(false);
        connectedTo("Home");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WiFiSetupActivity.class.getName(), launch.getComponent().getClassName());
        WiFiSetupActivity activity = Robolectric.buildActivity(WiFiSetupActivity.class, launch).setup().get();

        // A non-null app id shows StartAppSDK.init ran during set-up.
        assertNotNull(StartAppSDK.appId);
        assertEquals("Wifi is disabled, enabling...", ShadowToast.getTextOfLatestToast());
        assertTrue(wifi.isWifiEnabled());
        assertEquals("\"Home\"", label(activity));
    }

    @Test
    public void withWifiOnAndNoNetworkTheLabelKeepsItsTextAndNoToastShows() {
        WiFiSetupActivity activity = open();
        // Wifi is left on here, so no toast is expected, and with no SSID the label keeps "Not
        // connected".
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals("Not connected", label(activity));
    }

    @Test
    public void scanBroadcastShowsTheSsidAndRefillsTheListButAnEmptyResultKeepsIt() {
        WiFiSetupActivity activity = open();
        // The connection is set only after open, so the label's new text must come from the scan
        // broadcast.
        connectedTo("Home");
        scanned("Alpha", "Beta");
        assertEquals("\"Home\"", label(activity));
        assertEquals(Arrays.asList("Alpha", "Beta"), rows(activity));

        scanned();
        assertEquals(Arrays.asList("Alpha", "Beta"), rows(activity));
    }

    @Test
    public void grantedPermissionScansEvery3sWhileLocationIsOnUntilPaused() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        // Both location providers start off, so the loop must run but list nothing until one of
        // them comes on.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(wifi).setScanResults(Arrays.asList(scan("Alpha")));
        WiFiSetupActivity activity = open();
        assertEquals(app.getString(R.string.location_permission_available), snackbar(activity, false));

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // After one 3 s step with location off, locationSnackbar is showing and the list is still
        // empty.
        assertTrue(activity.locationSnackbar.isShown());
        assertTrue(rows(activity).isEmpty());

        // Turning on only the network provider is enough for the next step to list Alpha.
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("Alpha"), rows(activity));

        controller.pause();
        // Pause removes the pending step, and the broadcast after it leaves the list as it was, so
        // a paused screen takes no new results.
        assertFalse(activity.handler.hasCallbacks(activity.scanRunnable));
        shadowOf(wifi).setScanResults(Arrays.asList(scan("Beta")));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        idle();
        assertEquals(Arrays.asList("Alpha"), rows(activity));
    }

    @Test
    public void withoutPermissionResumeAsksForItOnRationaleElseLeadsToTheSettings() {
        // With the rationale flag set, the snackbar's action asks for the permission with request
        // code 1331; with it cleared, the action opens this app's details in the system settings.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true);
        WiFiSetupActivity activity = open();
        assertEquals(app.getString(R.string.location_access_required), snackbar(activity, true));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1331, request.requestCode);
        assertArrayEquals(new String[]{ACCESS_FINE_LOCATION}, request.requestedPermissions);

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, false);
        activity = open();
        assertEquals(app.getString(R.string.location_unavailable), snackbar(activity, true));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.valrirex.wificonnect", settings.getDataString());
    }

    @Test
    public void grantedAnswerShowsItAndStartsOneScanLoop() {
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(wifi).setScanResults(Arrays.asList(scan("Alpha")));
        WiFiSetupActivity activity = open();
        // A one-element array lets the anonymous receiver count; registered after open, it counts
        // only scans from the grant onward.
        int[] scans = {0};
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                scans[0]++;
            }
        }, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // The system's permission dialog pauses the screen, and its answer comes before onResume.
        controller.pause();
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(1331, new String[]{ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(app.getString(R.string.location_permission_granted), snackbar(activity, false));
        controller.resume();

        // Exactly one scan broadcast within the first 3 s shows the grant and the resume together
        // started one loop, not two.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("Alpha"), rows(activity));
        assertEquals(1, scans[0]);
    }

    @Test
    public void deniedOrEmptyAnswerShowsDeniedAndStartsNoScan() {
        // Android gives an empty result array when the request is cancelled, so both answers must
        // count as denied and leave scanRunnable null.
        for (int[] answer : new int[][]{{PackageManager.PERMISSION_DENIED}, {}}) {
            WiFiSetupActivity activity = open();
            activity.onRequestPermissionsResult(1331, new String[]{ACCESS_FINE_LOCATION}, answer);
            idle();
            assertEquals(app.getString(R.string.location_permission_denied), snackbar(activity, false));
            assertNull(activity.scanRunnable);
        }
    }

    @Test
    public void settingsCheckFailureIsDroppedUnlessResolvableWhichOpensWith1221() throws Exception {
        WiFiSetupActivity activity = open();
        // The wall-clock sleep and idle give the settings check's answer time to arrive; no
        // resolution request follows and the screen stays open, so a failure that cannot be
        // resolved is dropped.
        Thread.sleep(500);
        idle();
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
        assertFalse(activity.isFinishing());

        // FLAG_IMMUTABLE is needed because newer Android rejects a PendingIntent that states
        // neither mutability flag.
        PendingIntent resolution = PendingIntent.getActivity(activity, 0, new Intent("resolve"), PendingIntent.FLAG_IMMUTABLE);
        activity.handleResolutionError(new ResolvableApiException(new Status(CommonStatusCodes.RESOLUTION_REQUIRED, null, resolution)));
        assertEquals(1221, shadowOf(activity).getLastIntentSenderRequest().requestCode);
    }

    @Test
    public void fabDialogJoinsTheNamedNetworkAndCancelCloses() {
        WiFiSetupActivity activity = open();
        activity.findViewById(R.id.fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The FAB dialog hides the fixed name text and shows an editable name field; the row
        // dialog shows the tapped name instead.
        assertEquals(View.GONE, dialog.findViewById(R.id.textViewSSID).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.textInputLayoutSSID).getVisibility());

        submit("MyNet", "abcdef");
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("\"MyNet\""), configuredNames());
        assertEquals("\"abcdef\"", wifi.getConfiguredNetworks().get(0).preSharedKey);
        // The pair's second value is the disableOthers flag given to enableNetwork, so the new
        // network is joined with the others turned off.
        assertTrue(shadowOf(wifi).getLastEnabledNetwork().second);

        activity.findViewById(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonCancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tappingAListedNetworkJoinsItOnce() {
        WiFiSetupActivity activity = open();
        scanned("MyNet");
        tapFirstRow(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("MyNet", ((TextView) dialog.findViewById(R.id.textViewSSID)).getText().toString());

        // An empty name field is fine here: the tapped network's name "MyNet" is used, and a
        // 5-character password is accepted.
        submit("", "abcde");
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("\"MyNet\""), configuredNames());
    }

    @Test
    public void shortPasswordsOrAnEmptyNameKeepTheDialogsOpen() {
        WiFiSetupActivity activity = open();
        activity.findViewById(R.id.fab).performClick();
        // The FAB dialog rejects "abcde" (5 characters) and an empty name, while "abcdef" (6)
        // passes; the row dialog accepts 5 but rejects "abcd" (4).
        for (String[] entry : new String[][]{{"MyNet", "abcde"}, {"", "abcdef"}}) {
            // Cleared each round so the toast checked is the one this submit caused.
            ShadowToast.reset();
            assertTrue(submit(entry[0], entry[1]).isShowing());
            assertEquals("Please enter valid WiFi name and password.", ShadowToast.getTextOfLatestToast());
        }

        scanned("MyNet");
        tapFirstRow(activity);
        assertTrue(submit("", "abcd").isShowing());
        // No network was saved by any rejected submit.
        assertTrue(wifi.getConfiguredNetworks().isEmpty());
    }

    @Test
    public void menuOpensHelpAndHomeFinishes() {
        WiFiSetupActivity activity = open();
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals("Help", menu.findItem(R.id.actionHelp).getTitle().toString());

        shadowOf(activity).clickMenuItem(R.id.actionHelp);
        // The Help item must start StartAppHelpActivity, and Home must finish the screen.
        assertEquals(StartAppHelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
