/*
 * Robolectric checks that build real app views: a web view reparented under a nested-scrolling
 * FrameLayout, the webview_main layout drawn onto bitmaps, the interstitial helper counting runs
 * of one shared Runnable, and the audio receiver reached by broadcast. The static runs counter and
 * the TextureLimits fields carry state between calls, so each check resets them first.
 */
package com.tutorial.SepakTakraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * The app's own views as webview_main joins them, the interstitial helper through
 * the stand-in ad network, and the audio receiver as the manifest registers it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppPartsTest {
    /** Keeps the Y of the last touch event that reaches the web engine. */
    @Implements(WebView.class)
    public static class EngineTouchShadow extends ShadowWebView {
        float engineY;

        /**
         * Returning true tells the caller every event was handled, so engineY only records what
         * arrived.
         */
        @Implementation(methodName = "onTouchEvent")
        protected boolean engineTouchEvent(MotionEvent event) {
            engineY = event.getY();
            return true;
        }
    }

    @Test
    @Config(shadows = EngineTouchShadow.class)
    public void webViewHandsVerticalDragsToNestedScrollingParent() {
        final Html50240 activity = Robolectric.buildActivity(Html50240.class).setup().get();
        final NestedScrollWebView webView = (NestedScrollWebView) activity.webView;
        final int[] preScrolled = new int[1];
        final boolean[] stopped = new boolean[1];
        // Accepts only vertical nested scrolls.
        final FrameLayout parent = new FrameLayout(activity) {
            @Override
            public boolean onStartNestedScroll(View child, View target, int axes) {
                return (axes & View.SCROLL_AXIS_VERTICAL) != 0;
            }

            @Override
            public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
                // A collapsing bar: takes the whole drag and moves the web view up by it.
                preScrolled[0] += dy;
                consumed[1] = dy;
                // Moving the target up by dy, which leaves its top at -20 after the first drag, is
                // what makes later Y values need correcting.
                target.offsetTopAndBottom(-dy);
            }

            @Override
            public void onStopNestedScroll(View target) {
                stopped[0] = true;
            }
        };
        // The web view moves into the FrameLayout and the FrameLayout takes its old place, so the
        // FrameLayout becomes its nested-scrolling parent.
        final ViewGroup screen = (ViewGroup) webView.getParent();
        screen.removeView(webView);
        parent.addView(webView);
        screen.addView(parent);

        // Delivered as the view's dispatch would, past the web engine's own handling of the event.
        webView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
        assertTrue(webView.hasNestedScrollingParent());
        webView.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 480, 0));
        // Going from Y 500 to 480 is a dy of 20, all of it consumed by the parent.
        assertEquals(20, preScrolled[0]);
        // The engine sees the raw Y less all that the parent moved the view: 470 - (20 + 30).
        webView.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10, 470, 0));
        // The second dy is 30, not 10: the view already sits 20 higher, so its Y of 470 is 450 on
        // screen, which is 30 above the previous 480.
        assertEquals(50, preScrolled[0]);
        assertEquals(420f, ((EngineTouchShadow) shadowOf(webView)).engineY, 0f);
        webView.onTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 10, 470, 0));
        // Up stops the nested scroll and detaches the parent.
        assertTrue(stopped[0]);
        assertFalse(webView.hasNestedScrollingParent());
    }

    /**
     * A throwaway activity serves as context; measuring and laying out at 100 by 400 gives draw a
     * real size.
     */
    private static View inflateScreen() {
        final View screen = LayoutInflater.from(Robolectric.buildActivity(Html50240.class).setup().get())
                .inflate(R.layout.webview_main, null);
        screen.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 100, 400);
        return screen;
    }

    @Test
    public void scrimPaintsOnlyTheInsetStrips() {
        final ScrimInsetsFrameLayout scrim = (ScrimInsetsFrameLayout) inflateScreen();
        final Bitmap before = Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888);
        scrim.draw(new Canvas(before));
        // Without insets nothing is painted, so the top pixel stays fully transparent.
        assertEquals(0, before.getPixel(50, 10));

        // Insets of left 5, top 63, right 5 and bottom 126 give strips at y 0–63, y 274–400, x 0–5
        // and x 95–100. Each probe below lies in one strip, and the centre lies in none.
        scrim.fitSystemWindows(new Rect(5, 63, 5, 126));
        final Bitmap after = Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888);
        scrim.draw(new Canvas(after));
        assertEquals(0x66000000, after.getPixel(50, 10));
        assertEquals(0x66000000, after.getPixel(50, 390));
        assertEquals(0x66000000, after.getPixel(2, 200));
        assertEquals(0x66000000, after.getPixel(97, 200));
        assertEquals(0, after.getPixel(50, 200));
    }

    @Test
    public void textureSizeIsRecordedOnHardwareCanvasOnly() {
        // Reset so that a value left by an earlier draw cannot satisfy the checks.
        TextureLimits.maxWidth = 0;
        TextureLimits.maxHeight = 0;
        // A bitmap-backed canvas is not hardware-accelerated, so nothing is recorded.
        inflateScreen().draw(new Canvas(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888)));
        assertEquals(0, TextureLimits.maxWidth);

        final ViewGroup linear = (ViewGroup) ((ViewGroup) inflateScreen()).getChildAt(0);
        final int children = linear.getChildCount();
        // MaxTextureSizeView is the last child of the root's first child.
        assertTrue(linear.getChildAt(children - 1) instanceof MaxTextureSizeView);
        // The canvas claims hardware acceleration and limits of 4096 by 2048, so the view records
        // them.
        linear.draw(new Canvas(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public boolean isHardwareAccelerated() {
                return true;
            }

            @Override
            public int getMaximumBitmapWidth() {
                return 4096;
            }

            @Override
            public int getMaximumBitmapHeight() {
                return 2048;
            }
        });
        assertEquals(4096, TextureLimits.maxWidth);
        assertEquals(2048, TextureLimits.maxHeight);
        // After recording, MaxTextureSizeView is gone from the layout, leaving one child fewer.
        assertEquals(children - 1, linear.getChildCount());
    }

    /**
     * Counts COUNT's runs; each case sets it to 0 before checking.
     */
    private static int runs;

    private static final Runnable COUNT = new Runnable() {
        @Override
        public void run() {
            runs++;
        }
    };

    /**
     * Marks the helper loaded, so isReady and isLoaded return true and show can display the ad.
     */
    private static StandInInterstitialHelper loaded(int adState) {
        final StandInInterstitialHelper helper = new StandInInterstitialHelper(adState);
        helper.load();
        return helper;
    }

    @Test
    public void interstitialRunsActionOnceWhenItsStateSays() {
        runs = 0;
        // With nothing loaded, show returns false but runs the action immediately, even for
        // RUN_ON_FINISH.
        assertFalse(new StandInInterstitialHelper(AdState.RUN_ON_FINISH).show(COUNT));
        assertEquals(1, runs);

        runs = 0;
        assertTrue(loaded(AdState.RUN_BEFORE_SHOW).show(COUNT));
        assertTrue(loaded(AdState.RUN_AFTER_SHOW).show(COUNT));
        // Both states run the action during show, once each.
        assertEquals(2, runs);

        runs = 0;
        final StandInInterstitialHelper onFinish = loaded(AdState.RUN_ON_FINISH);
        onFinish.show(COUNT);
        onFinish.onAdCanceled();
        // Under RUN_ON_FINISH a cancel does not run the action.
        assertEquals(0, runs);
        onFinish.onAdFinished();
        onFinish.onAdFinished();
        // The second finish adds nothing, so the action runs at most once.
        assertEquals(1, runs);

        runs = 0;
        final StandInInterstitialHelper onEither = loaded(AdState.RUN_ON_FINISH_OR_CANCEL);
        onEither.show(COUNT);
        onEither.onAdCanceled();
        onEither.onAdFinished();
        // The cancel runs it, and the later finish finds nothing left to run.
        assertEquals(1, runs);
    }

    @Test
    public void audioReceiverClearsWaitOnPausedAndRejectsUnknownState() {
        final android.app.Application app = RuntimeEnvironment.getApplication();
        InterstitialHelperBase.awaitingAudio = true;
        // An explicit intent to the receiver class, delivered when the main looper is idled.
        app.sendBroadcast(new android.content.Intent(app, InterstitialHelperBase.AudioServiceReceiver.class)
                .setAction("").putExtra("", "Paused"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(InterstitialHelperBase.awaitingAudio);
        // Paused clears awaitingAudio and leaves pendingAudio null.
        assertNull(InterstitialHelperBase.pendingAudio);

        try {
            // Called directly, because "Stopped" names no PlaybackState constant and must raise
            // IllegalArgumentException.
            new InterstitialHelperBase.AudioServiceReceiver().onReceive(app,
                    new android.content.Intent("").putExtra("", "Stopped"));
            // Reached only when onReceive returns normally; the handler below does not catch an
            // AssertionError, so the test fails.
            throw new AssertionError("a name that is no state must throw");
        }
        catch(IllegalArgumentException expected) {
        }
    }
}
