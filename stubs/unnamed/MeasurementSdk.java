// Stand-in: the Google Mobile Ads SDK's app-measurement singleton (renamed) that TaskRunnable3 starts (compile only).
package unnamed;

import android.content.Context;
import android.os.Bundle;

public class MeasurementSdk {
    public static MeasurementSdk instance;
    public final Object api;

    public MeasurementSdk(Context context, String appId, Bundle consent) {
        throw new UnsupportedOperationException("stand-in: Google Mobile Ads SDK measurement");
    }
}
