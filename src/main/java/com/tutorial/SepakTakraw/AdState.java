/*
 * Plain int codes 0 to 3 rather than an enum; the private constructor leaves only the static
 * constants.
 */
package com.tutorial.SepakTakraw;

/**
 * When InterstitialHelperBase runs its pending action, as getAdState() answers.
 */
public final class AdState {
    public static final int RUN_BEFORE_SHOW = 0;
    public static final int RUN_AFTER_SHOW = 1;
    public static final int RUN_ON_FINISH = 2;
    public static final int RUN_ON_FINISH_OR_CANCEL = 3;

    private AdState() {
    }
}
