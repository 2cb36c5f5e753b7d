// Stand-in for the ad SDK's native ad preferences: only the number of ads is used here.
package com.startapp.sdk.ads.nativead;

public class NativeAdPreferences {

    public int adsNumber = 1;

    public NativeAdPreferences setAdsNumber(int adsNumber) {
        this.adsNumber = adsNumber;
        return this;
    }

    /**
     * The flag is ignored in this stub, while the SDK uses it to decide whether ad images are
     * fetched with the ads.
     */
    public NativeAdPreferences setAutoBitmapDownload(boolean autoBitmapDownload) {
        return this;
    }

    public NativeAdPreferences setPrimaryImageSize(int primaryImageSize) {
        return this;
    }
}
