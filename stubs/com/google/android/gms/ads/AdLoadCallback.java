// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): rewarded ads that load, show, reward and dismiss.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
