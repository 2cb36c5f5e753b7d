package app.wifi.ui;

import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.VideoListener;
import com.valrirex.wificonnect.StartAppHelpActivity;

public class VideoCompletionListener implements VideoListener {

    public final StartAppHelpActivity activity;
    public final StartAppAd ad;

    public VideoCompletionListener(StartAppHelpActivity activity, StartAppAd ad) {
        this.activity = activity;
        this.ad = ad;
    }

    /**
     * After a video finishes, the ad is closed 35000 ms (35 s) later and the next one is scheduled.
     */
    @Override
    public void onVideoCompleted() {
        StartAppHelpActivity.closeAdDelayed(activity, ad,35000L);
    }

}
