// Stand-in for the ad network's configuration, which is not rebuilt here: this build's ad network
// is "none", so there is no ad config.
package com.tutorial.SepakTakraw;

import android.content.Context;

public final class AdHelper {
    private AdHelper() {
    }

    public static Object getAdConfig(Context context) {
        return null;
    }
}
