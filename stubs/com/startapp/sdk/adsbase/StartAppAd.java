// Stand-in for the ad SDK's full-screen ad (no ad server here): a loaded ad goes on screen when
// shown and off when closed; a shown rewarded video then ends at once.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import java.util.ArrayList;
import java.util.List;

public class StartAppAd extends Ad {

    public enum AdMode { AUTOMATIC, REWARDED_VIDEO }

    /** The ads shown and not yet closed. */
    public static final List<StartAppAd> onScreen = new ArrayList<>();

    public AdMode mode;
    public VideoListener videoListener;

    public StartAppAd(Context context) {
    }

    public static void disableAutoInterstitial() {
    }

    public static void disableSplash() {
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void loadAd(AdMode mode, AdEventListener listener) {
        this.mode = mode;
        answer(listener);
    }

    public boolean showAd() {
        if (loaded) {
            onScreen.add(this);
            if (mode == AdMode.REWARDED_VIDEO && videoListener != null)
                new Handler(Looper.getMainLooper()).post(videoListener::onVideoCompleted);
        }
        return loaded;
    }

    public boolean showAd(AdDisplayListener listener) {
        if (showAd())
            listener.adDisplayed(this);
        else
            listener.adNotDisplayed(this);
        return loaded;
    }

    public void close() {
        onScreen.remove(this);
    }
}
