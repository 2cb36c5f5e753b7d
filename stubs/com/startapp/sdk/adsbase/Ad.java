// Stand-in for the ad SDK's ad (no ad server here): a load answers later on the main thread, with
// onReceiveAd only while a test has served ads, else with onFailedToReceiveAd.
package com.startapp.sdk.adsbase;

import android.os.Handler;
import android.os.Looper;

import com.startapp.sdk.ads.nativead.NativeAdDetails;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Ad {

    public static List<NativeAdDetails> served = new ArrayList<>();

    /** Only a test calls this: the ads that every later load gets; none, and loads fail again. */
    public static void serve(NativeAdDetails... ads) {
        served = new ArrayList<>(Arrays.asList(ads));
    }

    public boolean loaded;

    protected void answer(AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = !served.isEmpty();
            if (loaded)
                listener.onReceiveAd(this);
            else
                listener.onFailedToReceiveAd(this);
        });
    }
}
