// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): rewarded ads that load, show, reward and dismiss.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private static final String DOMAIN = "com.google.android.gms.ads";

    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    private RewardedAd() {
    }

    /**
     * Fetches nothing: succeeds whenever the active network has internet capability, else fails
     * with code 2, unlike the SDK, which requests an ad from its servers.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        if (hasInternet(context)) {
            RewardedAd ad = new RewardedAd();
            post(() -> loadCallback.onAdLoaded(ad));
        } else {
            post(() -> loadCallback.onAdFailedToLoad(new LoadAdError(2, "Network error", DOMAIN)));
        }
    }

    private static boolean hasInternet(Context context) {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        Network network = cm == null ? null : cm.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /**
     * Shows nothing; posts shown, impression, a fixed reward of 1 and dismissed straight away,
     * where the SDK rewards only once the user watches the ad.
     */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        if (shown) {
            post(() -> {
                if (fullScreenContentCallback != null)
                    fullScreenContentCallback.onAdFailedToShowFullScreenContent(
                            new AdError(1, "The rewarded ad has already been shown.", DOMAIN));
            });
            return;
        }
        shown = true;
        post(() -> { if (fullScreenContentCallback != null) fullScreenContentCallback.onAdShowedFullScreenContent(); });
        post(() -> { if (fullScreenContentCallback != null) fullScreenContentCallback.onAdImpression(); });
        post(() -> listener.onUserEarnedReward(new RewardItem() {
            public int getAmount() { return 1; }

            public String getType() { return "reward"; }
        }));
        post(() -> { if (fullScreenContentCallback != null) fullScreenContentCallback.onAdDismissedFullScreenContent(); });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public FullScreenContentCallback getFullScreenContentCallback() { return fullScreenContentCallback; }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) { fullScreenContentCallback = callback; }
}
