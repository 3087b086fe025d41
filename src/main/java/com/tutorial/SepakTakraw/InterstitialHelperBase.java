/*
 * Base for interstitial ads that runs a caller's pending action at a point chosen by getAdState.
 * show stores the action and, depending on that state and isLoaded, may run it at once; otherwise
 * the subclass later calls onAdFinished or onAdCanceled, which run it only for the matching
 * states. Each of these paths tells AdManager the interstitial is done. Static fields and the
 * nested receiver hold audio playback state captured from broadcasts.
 */
package com.tutorial.SepakTakraw;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    boolean shouldShow = true;

    private Runnable pendingAction;

    protected abstract boolean showIfReady(Activity activity);

    protected final void onAdFinished() {
        if(getAdState() == AdState.RUN_ON_FINISH || getAdState() == AdState.RUN_ON_FINISH_OR_CANCEL) {
            runPendingAction();
        }
        AdManager.onInterstitialDone();
    }

    protected void onAdShown(Activity activity) {

    }

    protected final void onAdCanceled() {
        if(getAdState() == AdState.RUN_ON_FINISH_OR_CANCEL) {
            runPendingAction();
        }
        AdManager.onInterstitialDone();
    }

    private void runPendingAction() {
        // The action is cleared after running so a later finish or cancel does not run it again.
        if(pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    protected abstract int getAdState();

    protected abstract boolean isReady();

    protected abstract boolean isLoaded();

    public final boolean show(Runnable pendingAction) {
        this.pendingAction = pendingAction;


        // In RUN_BEFORE_SHOW mode the action runs before the loaded check is made.
        if(getAdState() == AdState.RUN_BEFORE_SHOW) {
            runPendingAction();
            AdManager.onInterstitialDone();
        }

        boolean handled = isLoaded();
        // With no ad loaded the action runs now so the caller is not left waiting; in
        // RUN_AFTER_SHOW mode it runs now even when an ad is loaded. The return value only reports
        // isLoaded, and show itself never calls showIfReady.
        if(!handled || getAdState() == AdState.RUN_AFTER_SHOW) {
            runPendingAction();
            AdManager.onInterstitialDone();
        }

        return handled;
    }

    static AudioItem pendingAudio;
    static boolean awaitingAudio;

    static Context appContext;

    static AudioServiceReceiver audioReceiver;

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null && "".equals(intent.getAction())) {
                String command = intent.getStringExtra("");
                AudioPlayer.PlaybackState ps = AudioPlayer.PlaybackState.valueOf(command);

                // Only Paused is acted on: while awaitingAudio is set, the item carried by the
                // intent is kept in pendingAudio and the flag cleared, so only the first such
                // broadcast is captured.
                switch(ps) {
                    case Paused: {
                        if(awaitingAudio) {
                            pendingAudio = intent.getParcelableExtra("");
                            awaitingAudio = false;
                        }
                        break;
                    }
                }
            }
        }
    }
}
