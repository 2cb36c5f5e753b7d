// Stand-in for the ad SDK's native ad loader (no ad server here): it hands out up to the
// preferences' number of the ads that a test served.
package com.startapp.sdk.ads.nativead;

import android.content.Context;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import java.util.ArrayList;

public class StartAppNativeAd extends Ad {

    public int adsNumber;

    public StartAppNativeAd(Context context) {
    }

    public void loadAd(NativeAdPreferences preferences, AdEventListener listener) {
        adsNumber = preferences.adsNumber;
        answer(listener);
    }

    public ArrayList<NativeAdDetails> getNativeAds() {
        return loaded ? new ArrayList<>(served.subList(0, Math.min(adsNumber, served.size()))) : new ArrayList<>();
    }
}
