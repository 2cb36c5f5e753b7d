/*
 * Callback for loading a StartApp ad: when an ad arrives it is shown straight away, and when
 * loading fails the activity's next ad is scheduled, so the ad cycle keeps running.
 */
package app.wifi.ui;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.valrirex.wificonnect.StartAppHelpActivity;

public class AdLoadListener implements AdEventListener {

    public final StartAppHelpActivity activity;
    public final StartAppAd ad;

    public AdLoadListener(StartAppHelpActivity activity, StartAppAd ad) {
        this.activity = activity;
        this.ad = ad;
    }


    @Override
    public void onReceiveAd(Ad loadedAd) {
        // The ad is shown with no display listener, so nothing here schedules another ad after it
        // is shown.
        ad.showAd();
    }


    @Override
    public void onFailedToReceiveAd(Ad failedAd) {
        StartAppHelpActivity.scheduleNextAd(activity);
    }
}
