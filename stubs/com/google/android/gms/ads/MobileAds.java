// Stand-in for the Google Mobile Ads entry point (com.google.android.gms.ads.MobileAds): no ad network is
// reached, so initializing only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
        Log.i("MobileAds", "initialize " + applicationId);
    }
}
