// Stand-in for the ad network's manager, which is not rebuilt here: ads are off in this build, so
// no banner is ever shown and a finished interstitial needs nothing done.
package com.tutorial.SepakTakraw;

import android.view.View;
import android.widget.LinearLayout;

public final class AdManager {
    private AdManager() {
    }

    // Leaves the banner's layout empty and hidden unless the screen allows ads; with no ad network
    // there is no banner to put in it either way.
    public static void showBanner(AndromoActivity activity, LinearLayout layout, AdSettings.BannerType type) {
        if(!activity.shouldShowAds()) {
            layout.removeAllViews();
            layout.setVisibility(View.GONE);
        }
    }

    public static void onInterstitialDone() {
    }
}
