package app.wifi.ui;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.valrirex.wificonnect.StartAppHelpActivity;

/**
 * Shows a loaded ad and queues the next one once it is on screen.
 */
public class AdShowListener implements AdEventListener {

    public final StartAppHelpActivity activity;
    public final StartAppAd startAppAd;

    public AdShowListener(StartAppHelpActivity activity, StartAppAd ad) {
        this.activity = activity;
        this.startAppAd = ad;
    }
    public void onFailedToReceiveAd(Ad failedAd) {
        StartAppHelpActivity.scheduleNextAd(activity);
    }

    public void onReceiveAd(Ad loadedAd) {
        startAppAd.showAd(new AdDisplayListener() {

            // If the ad is not displayed, the next one is scheduled from here.
            @Override
            public void adNotDisplayed(Ad ad) {
                StartAppHelpActivity.scheduleNextAd(activity);
            }

            // The ad is closed 35 s after it appears, and the next one is scheduled then.
            @Override
            public void adDisplayed(Ad ad) {
                StartAppHelpActivity.closeAdDelayed(activity,startAppAd,35000L);
            }

            @Override
            public void adHidden(Ad ad) {

            }

            @Override
            public void adClicked(Ad ad) {

            }
        });
    }
}
