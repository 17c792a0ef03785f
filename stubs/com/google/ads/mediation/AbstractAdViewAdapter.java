// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): rewarded ads that load, show, reward and dismiss.
package com.google.ads.mediation;

import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;

public abstract class AbstractAdViewAdapter implements MediationInterstitialAdapter {
}
