/*
 * Robolectric checks of Html50240, each on a screen built by start, which adds an optional
 * NAVIGATION_PAGE extra before create, start and resume. Helpers install fake viewer apps per
 * scheme and turn on strict resolution, so a test controls which intents find an app; nextStarted
 * then shows what the screen tried to open. Link, download and permission handlers are reached
 * through the clients the shadow web view holds.
 */
package com.tutorial.SepakTakraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.GeolocationPermissions;
import android.webkit.WebStorage;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The web screen's work, each case from the screen as the app starts it. The host's part
 * (page callbacks, history, installed apps) is played through Robolectric's shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class WebScreenTest {
    private static final String DEFAULT_PAGE = "file:///android_asset/Html50240/index.html";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A null navigationPage leaves the extra out, so the default page loads.
     */
    private static ActivityController<Html50240> start(String navigationPage) {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), Html50240.class);
        if(navigationPage != null) {
            intent.putExtra("com.tutorial.SepakTakraw.NAVIGATION_PAGE", navigationPage);
        }
        return Robolectric.buildActivity(Html50240.class, intent).setup();
    }

    private static ShadowWebView web(Html50240 activity) {
        return shadowOf(activity.webView);
    }

    private static Menu menu(Html50240 activity) {
        return ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
    }

    // Makes startActivity throw ActivityNotFoundException for any intent that no installed app takes.
    private void onlyInstalledAppsResolve() {
        shadowOf(app).checkActivities(true);
    }

    // Installs an app that views links of the scheme, and no other type.
    private void installAppFor(String scheme) {
        // A made-up package per scheme keeps installs for different schemes apart.
        final ComponentName viewer = new ComponentName("app.for." + scheme, "Viewer");
        final IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        // The filter has a scheme but no MIME type, so intents that carry a type do not match it.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    private Intent nextStarted() {
        // Takes the next recorded started intent, or null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void navigationPageLoadsAssetPageAndEscapesGetDefault() {
        assertEquals("file:///android_asset/Html50240/page2.html",
                web(start("/page2.html").get()).getLastLoadedUrl());
        // A path that climbs out of the asset folder with ".." falls back to the default page.
        assertEquals(DEFAULT_PAGE, web(start("/../x.html").get()).getLastLoadedUrl());
    }

    @Test
    public void recreatedScreenRestoresSavedHistory() {
        final ActivityController<Html50240> controller = start(null);
        web(controller.get()).pushEntryToHistory("file:///android_asset/Html50240/other.html");
        // recreate saves and restores instance state, which brings back the history's current
        // page.
        controller.recreate();
        assertEquals("file:///android_asset/Html50240/other.html", controller.get().webView.getUrl());
    }

    @Test
    public void refreshReloadsAndShowsProgressWhileLoading() {
        final Html50240 activity = start(null).get();
        final MenuItem refresh = menu(activity).findItem(R.id.refresh);
        assertTrue(menu(activity).performIdentifierAction(R.id.refresh, 0));
        assertEquals(1, web(activity).getReloadInvocations());

        final WebViewClient client = web(activity).getWebViewClient();
        client.onPageStarted(activity.webView, DEFAULT_PAGE, null);
        // While a page loads, the refresh item shows a progress bar; finishing the load removes
        // it.
        assertTrue(MenuItemCompat.getActionView(refresh) instanceof ProgressBar);
        client.onPageFinished(activity.webView, DEFAULT_PAGE);
        assertNull(MenuItemCompat.getActionView(refresh));
    }

    @Test
    public void backWalksHistoryThenLeaves() {
        final Html50240 activity = start(null).get();
        web(activity).pushEntryToHistory(DEFAULT_PAGE);
        web(activity).pushEntryToHistory("file:///android_asset/Html50240/other.html");
        // With two history entries, the first press goes back one page and keeps the screen open.
        pressBack(activity);
        assertEquals(1, web(activity).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        pressBack(activity);
        assertEquals(1, web(activity).getGoBackInvocations());
        // With one entry left there is no back step, so the press finishes the screen and goBack
        // stays at 1.
        assertTrue(activity.isFinishing());
    }

    private static void pressBack(Html50240 activity) {
        // Both down and up are sent, because Android completes a back press on the up event.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void linksGoToTheirAppsOrLoadInPlace() {
        final Html50240 activity = start(null).get();
        final WebViewClient client = web(activity).getWebViewClient();
        installAppFor("mailto");
        onlyInstalledAppsResolve();

        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "mailto:team@example.com"));
        // mailto has an installed app, so the client starts it and returns true.
        assertEquals("mailto:team@example.com", nextStarted().getDataString());

        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "https://example.com/rules.html"));
        assertEquals("https://example.com/rules.html", web(activity).getLastLoadedUrl());
        // No app takes https here, so the page loads in place and nothing starts.
        assertNull(nextStarted());
    }

    @Test
    public void linkBranches() {
        final Html50240 activity = start(null).get();
        final WebViewClient client = web(activity).getWebViewClient();
        installAppFor("market");
        onlyInstalledAppsResolve();

        // tel opens the dialer, and shows a toast when there is none.
        client.shouldOverrideUrlLoading(activity.webView, "tel:12345");
        // With strict resolution and no dialer, the dial intent fails and a toast reports it.
        assertEquals(app.getString(R.string.dialer_not_available), ShadowToast.getTextOfLatestToast());
        // Lenient resolution lets any intent through, so the dial intent is started.
        shadowOf(app).checkActivities(false);
        client.shouldOverrideUrlLoading(activity.webView, "tel:12345");
        assertEquals(Intent.ACTION_DIAL, nextStarted().getAction());
        // Resolution is strict again, so the next scheme finds no app.
        onlyInstalledAppsResolve();

        // A scheme with no app loads in the view.
        client.shouldOverrideUrlLoading(activity.webView, "vnd.youtube:abc");
        assertEquals("vnd.youtube:abc", web(activity).getLastLoadedUrl());

        // A store web page goes to the store app.
        client.shouldOverrideUrlLoading(activity.webView, "https://play.google.com/store/apps/details?id=org.example.game");
        // The store page is rewritten to a market link, which the installed market app takes.
        assertEquals("market://details?id=org.example.game", nextStarted().getDataString());

        // about:blank reloads the last page this client opened.
        client.shouldOverrideUrlLoading(activity.webView, "https://example.com/a.html");
        activity.webView.loadUrl("https://example.com/b.html");
        // b.html was loaded on the view directly, not through the client, so the client still
        // holds a.html.
        client.shouldOverrideUrlLoading(activity.webView, "about:blank");
        assertEquals("https://example.com/a.html", web(activity).getLastLoadedUrl());
    }

    @Test
    public void downloadsGoToAnAppForTheTypeElseOpenTheUrl() {
        final Html50240 activity = start(null).get();
        final String url = "https://example.com/rules.pdf";
        web(activity).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 10);
        // Lenient resolution lets the typed intent start.
        final Intent typed = nextStarted();
        assertEquals(Intent.ACTION_VIEW, typed.getAction());
        assertEquals(url, typed.getDataString());
        assertEquals("application/pdf", typed.getType());

        installAppFor("https");
        onlyInstalledAppsResolve();
        // The only https viewer now has no MIME type in its filter, so the typed intent fails and
        // the plain URL intent, without a type, is started instead.
        web(activity).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 10);
        final Intent plain = nextStarted();
        assertEquals(url, plain.getDataString());
        assertNull(plain.getType());
    }

    @Test
    public void locationIsRefusedWithoutPrompt() {
        final Html50240 activity = start(null).get();
        final int[] answers = new int[1];
        web(activity).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com",
                new GeolocationPermissions.Callback() {
                    @Override
                    public void invoke(String origin, boolean allow, boolean retain) {
                        assertEquals("https://example.com", origin);
                        assertFalse(allow);
                        assertFalse(retain);
                        answers[0]++;
                    }
                });
        // No prompt is left pending, so a later result with code 1 goes to the superclass.
        activity.onRequestPermissionsResult(1, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, new int[]{0});
        // The prompt is answered once, refused and not remembered.
        assertEquals(1, answers[0]);
    }

    @Test
    public void exceededDatabaseQuotaGetsTwiceTheSuggestedSize() {
        final Html50240 activity = start(null).get();
        final long[] quota = new long[1];
        // The arguments are url "db", identifier DEFAULT_PAGE, quota 0, estimated size 5,000,000
        // and total quota 100.
        web(activity).getWebChromeClient().onExceededDatabaseQuota("db", DEFAULT_PAGE, 0, 5000000, 100,
                new WebStorage.QuotaUpdater() {
                    @Override
                    public void updateQuota(long newQuota) {
                        quota[0] = newQuota;
                    }
                });
        // 5,000,000 doubled is 10,000,000; the total quota of 100 does not cap it.
        assertEquals(10000000, quota[0]);
    }

    @Test
    public void storeLinkFromNavigationMenuOpensStoreElseWebPage() {
        final Html50240 activity = start(null).get();
        final Menu menu = menu(activity);
        assertEquals("Rate this app", menu.getItem(1).getTitle().toString());

        menu.performIdentifierAction(menu.getItem(1).getItemId(), 0);
        // Lenient resolution lets the market link start.
        assertEquals("market://details?id=com.tutorial.SepakTakraw", nextStarted().getDataString());

        installAppFor("http");
        onlyInstalledAppsResolve();
        menu.performIdentifierAction(menu.getItem(1).getItemId(), 0);
        // With only an http viewer and strict resolution, the market link fails and the http store
        // page opens instead.
        assertEquals("http://play.google.com/store/apps/details?id=com.tutorial.SepakTakraw",
                nextStarted().getDataString());
    }

    @Test
    public void storeLinksAreRecognised() {
        // Query parameters after id are dropped, and a developer link has no package name.
        assertEquals("org.example.game", IntentUtils.extractPackageName("details?id=org.example.game&hl=en"));
        assertEquals("", IntentUtils.extractPackageName("developer?id=Example"));
        assertFalse(IntentUtils.canHandleInternally("https://play.google.com/about/"));
        // Both fail canHandleInternally: the first lacks "/store/" in its path, and the second has
        // a non-web scheme.
        assertFalse(IntentUtils.canHandleInternally("ftp://play.google.com/store/apps"));
    }
}
