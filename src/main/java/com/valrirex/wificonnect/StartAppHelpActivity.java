/*
 * Offers ads on a help screen and shows the app's version details. At creation, one native ad
 * request for three ads is sent and the version details are filled in. Each of the two toolbar
 * actions builds a fresh StartAppAd, loading one in automatic mode and one as a rewarded video,
 * and hands it to a listener. adRunnable steps through those same two kinds plus a native reload
 * in a repeating cycle, and scheduleNextAd reposts it on the shared handler. The resumed flag,
 * kept by onPause and onResume, decides whether a run loads an ad or only defers itself.
 */
package com.valrirex.wificonnect;

import androidx.appcompat.app.AppCompatActivity;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.wifi.ui.AdLoadListener;
import app.wifi.ui.AdShowListener;
import app.wifi.ui.CloseAdRunnable;
import app.wifi.ui.NativeAdListener;
import app.wifi.ui.VideoCompletionListener;

import com.startapp.sdk.ads.nativead.NativeAdPreferences;
import com.startapp.sdk.ads.nativead.StartAppNativeAd;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import java.util.Random;

public class StartAppHelpActivity extends AppCompatActivity {

    public static final String TAG = StartAppHelpActivity.class.getName();

    public NativeAdPreferences nativeAdPreferences;
    public StartAppNativeAd nativeAd;
    public AdEventListener adListener;
    public LinearLayout adContainer;

    /**
     * Which ad kind adRunnable loads next: 1 is automatic, 2 is rewarded video and 3 is native,
     * after which it returns to 1.
     */
    public int adStep = 1;
    /**
     * Created in onCreate, so scheduleNextAd and adRunnable must not run before that; onDestroy
     * clears its pending runs.
     */
    public Handler handler;
    public Random random = new Random();
    /**
     * Cleared in onPause and set in onResume; while false, adRunnable loads nothing and only
     * reschedules itself.
     */
    public boolean resumed = true;

    // Runs the ad runnable again after roughly 90 to 100 seconds, in place of any pending run, and
    // not once the screen is destroyed
    public static void scheduleNextAd(StartAppHelpActivity activity) {
        if (activity.isDestroyed())
            return;
        activity.handler.removeCallbacks(activity.adRunnable);
        // nextInt(9950) yields 0 to 9949, so the delay spans 90050 to 99999 ms; for a draw of 4000
        // it is 94050 ms.
        activity.handler.postDelayed(activity.adRunnable,
                activity.random.nextInt(9950) + 50 + 90000);
    }

    // Cycles through an automatic ad, a rewarded video and native ads
    public final Runnable adRunnable = new Runnable() {
        @Override
        public void run() {
            // A paused screen defers the ad instead of loading it, and adStep is left unchanged,
            // so the same kind is tried on the next run.
            if (!resumed) {
                scheduleNextAd(StartAppHelpActivity.this);
                return;
            }

            StartAppAd ad;
            switch (adStep) {
                case 1:
                    ad = new StartAppAd(StartAppHelpActivity.this);
                    ad.loadAd(StartAppAd.AdMode.AUTOMATIC, new AdShowListener(StartAppHelpActivity.this, ad));
                    adStep++;
                    break;
                case 2:
                    ad = new StartAppAd(StartAppHelpActivity.this);
                    ad.setVideoListener(new VideoCompletionListener(StartAppHelpActivity.this, ad));
                    ad.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdLoadListener(StartAppHelpActivity.this, ad));
                    adStep++;
                    break;
                case 3:
                    // Reuses the native ad object, preferences and listener built in onCreate,
                    // where the first two steps build a new StartAppAd each time.
                    nativeAd.loadAd(nativeAdPreferences, adListener);
                    adStep = 1;
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_app_help);
        resumed = true;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Help Developer");

        adContainer = findViewById(R.id.nativeAdContainerLayout);

        nativeAd = new StartAppNativeAd(this);
        nativeAdPreferences = new NativeAdPreferences()
                .setAdsNumber(3)
                .setAutoBitmapDownload(true)
                .setPrimaryImageSize(2);
        adListener = new NativeAdListener(this);
        // The first native load happens here directly, independent of adRunnable and its step
        // counter.
        nativeAd.loadAd(nativeAdPreferences, adListener);

        handler = new Handler();

        PackageInfo packageInfo;
        String appDetails;
        TextView textViewAppDetails = findViewById(R.id.textViewAppDetails);
        // A failed package lookup is only logged, leaving the details view with whatever text the
        // layout gives it.
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appDetails = "Version Code : " + packageInfo.versionCode + "  " +
                    "Version Name : " + packageInfo.versionName;
            textViewAppDetails.setText(appDetails);
        } catch (Exception e) {
            Log.e(TAG, "Display app details : ", e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Ids 502 and 602 are matched in onOptionsItemSelected; each action loads the same ad kind
        // as adRunnable's first and second steps.
        MenuItem menuItem = menu.add(0, 502, 0, "Earn Rewards");
        menuItem.setIcon(R.drawable.show_interstitial);
        menuItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menuItem = menu.add(0, 602, 0, "Earn Points");
        menuItem.setIcon(R.drawable.show_video);
        menuItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // handler is null only if onCreate did not reach its creation; removing adRunnable stops a
        // pending ad load after the screen is gone.
        if (handler != null)
            handler.removeCallbacks(adRunnable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        StartAppAd ad;
        switch (itemId) {
            case 502:
                ad = new StartAppAd(StartAppHelpActivity.this);
                ad.loadAd(StartAppAd.AdMode.AUTOMATIC, new AdShowListener(StartAppHelpActivity.this, ad));
                return true;
            case 602:
                ad = new StartAppAd(StartAppHelpActivity.this);
                ad.setVideoListener(new VideoCompletionListener(StartAppHelpActivity.this, ad));
                ad.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdLoadListener(StartAppHelpActivity.this, ad));
                return true;
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Finishes the screen directly instead of running the default back handling.
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    public static void closeAdDelayed(StartAppHelpActivity activity, StartAppAd ad, long delay){
        // Uses a new Handler on the calling thread's looper, not the shared field, so the
        // removeCallbacks in onDestroy does not cancel this close.
        new Handler().postDelayed(new CloseAdRunnable(activity, ad), delay);
    }
}
