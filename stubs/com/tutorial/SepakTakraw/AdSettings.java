// Stand-in for the ad network's settings, which are not rebuilt here: the banner types the app names.
package com.tutorial.SepakTakraw;

public final class AdSettings {
    private AdSettings() {
    }

    public enum BannerType {
        CONTENT
    }
}
