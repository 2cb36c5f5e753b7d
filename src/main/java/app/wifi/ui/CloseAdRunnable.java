/*
 * Runnable that closes the held StartApp ad, if there is one, and then schedules the activity's
 * next ad; the scheduling happens even when the ad is null.
 */
package app.wifi.ui;

import com.startapp.sdk.adsbase.StartAppAd;
import com.valrirex.wificonnect.StartAppHelpActivity;

public class CloseAdRunnable implements Runnable {

    public final StartAppHelpActivity activity;
    public final StartAppAd ad;

    public CloseAdRunnable(StartAppHelpActivity activity, StartAppAd ad) {
        this.activity = activity;
        this.ad = ad;
    }


    public void run() {
        if (ad != null) {
            ad.close();
        }
        StartAppHelpActivity.scheduleNextAd(activity);
    }
}
