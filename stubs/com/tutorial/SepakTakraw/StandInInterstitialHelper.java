// Stand-in for an ad network's interstitial, which is not rebuilt here: no ad is loaded unless
// load() is called, so InterstitialHelperBase's logic runs as it would with a real network.
package com.tutorial.SepakTakraw;

import android.app.Activity;

public class StandInInterstitialHelper extends InterstitialHelperBase {
    private final int adState;
    private boolean loaded;

    public StandInInterstitialHelper(int adState) {
        this.adState = adState;
    }

    public void load() {
        loaded = true;
    }

    @Override
    protected boolean showIfReady(Activity activity) {
        if(!isReady()) {
            return false;
        }
        onAdShown(activity);
        return true;
    }

    @Override
    protected int getAdState() {
        return adState;
    }

    @Override
    protected boolean isReady() {
        return loaded;
    }

    @Override
    protected boolean isLoaded() {
        return loaded;
    }
}
