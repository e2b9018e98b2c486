// Stand-in for the Google Mobile Ads listener (com.google.android.gms.ads.AdListener): callbacks that do
// nothing unless overridden.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
