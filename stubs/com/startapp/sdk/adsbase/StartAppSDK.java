// Stand-in for the ad SDK's set-up calls (no ad service here): it keeps the app id that init got.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {

    public static String appId;

    public static void init(Context context, String appId, boolean returnAds) {
        StartAppSDK.appId = appId;
    }

    /**
     * Consent is dropped in this stub, while the SDK records it for its later ad requests.
     */
    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
    }
}
