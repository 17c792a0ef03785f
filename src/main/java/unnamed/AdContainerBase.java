/*
 * Declares, on top of AdPresenter, the view, rendering, response-info, size-code and teardown
 * hooks that a concrete container must implement. The constructor only passes the AdConfiguration
 * up to AdPresenter.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.internal.client.zzdq;
import com.google.android.gms.ads.internal.client.zzq;

public abstract class AdContainerBase extends AdPresenter {
    public abstract int getAdSizeCode();

    public abstract View getAdView();

    public abstract zzdq getVideoController();

    public abstract AdResponseInfo getLoadedResponseInfo();

    public abstract AdResponseInfo getFallbackResponseInfo();

    public abstract void destroy();

    public abstract void renderAd(FrameLayout frameLayout, zzq adSize);

    public AdContainerBase(AdConfiguration configuration) {
        super(configuration);
    }
}
