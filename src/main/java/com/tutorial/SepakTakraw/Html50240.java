/*
 * Activity screen that shows a page in a WebView, set up in onCreate and then driven by two inner
 * clients. The start page comes from a navigation extra checked against this screen's asset
 * folder, from saved state, or from a string resource. PageWebViewClient routes each link to
 * another app or back into the view and sets pageLoading, which the refresh menu item's progress
 * spinner follows. ChromeWebClient grows storage quota and handles location prompts, parking the
 * WebView callback in geoCallback and geoOrigin until onRequestPermissionsResult answers it.
 * onPause and onResume pause and resume the view and cookie syncing together.
 */
package com.tutorial.SepakTakraw;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Html50240 extends AndromoActivity {
    /**
     * Assigned in onCreate; onKeyDown and onSaveInstanceState use it without a null check, so they
     * rely on onCreate having run.
     */
    WebView webView;

    /**
     * Null until onCreateOptionsMenu runs, which is why the progress code checks it before use.
     */
    MenuItem refreshItem;
    /**
     * Position of this class in the activity_000_classes array, found in onCreate; stays -1 when
     * no entry matches.
     */
    int classIndex = -1;

    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);

        refreshItem = menu.findItem(R.id.refresh);

        // A page may start loading before the menu exists, when onPageStarted had no item to
        // change, so the spinner is restored here.
        if(pageLoading) {
            showRefreshProgress();
        }
        return super.onCreateOptionsMenu(menu);
    }

    // Calls a no-argument WebView method by name, ignoring it if unavailable.
    private void callWebViewMethod(String methodName) {
        // InvocationTargetException is swallowed as well, so an exception thrown inside the
        // WebView method itself is dropped along with lookup failures.
        if(webView != null) {
            try {
                final Method method = WebView.class.getMethod(methodName);
                method.invoke(webView);
            }
            catch(NoSuchMethodException ignored) {}
            catch(IllegalAccessException ignored) {}
            catch(InvocationTargetException ignored) {}
        }
    }

    /**
     * Static, so the ad decision below is shared by every instance of this activity in the
     * process.
     */
    private static final AndromoActivity.SharedState sharedState = new AndromoActivity.SharedState();

    // The result is computed once and shared by all instances.
    @Override
    protected final boolean shouldShowAds() {
        if(!sharedState.checked) {
            // The first operand compares a constant with itself and is always false, so ads are
            // allowed only when AdHelper.getAdConfig returns a configuration.
            sharedState.adsAllowed = !"none".equals("none") || AdHelper.getAdConfig(this) != null;
            sharedState.checked = true;
        }
        return sharedState.adsAllowed;
    }

    @Override
    protected final void setupContentView() {
        setContentView(R.layout.webview_main);
    }

    private int navigationIndex = -1;

    /**
     * When true, shouldOverrideUrlLoading hands non-asset URLs to another app instead of loading
     * them here.
     */
    private boolean openExternally = false;

    /**
     * Set by onPageStarted and cleared by onPageFinished; onCreateOptionsMenu reads it to restore
     * the spinner.
     */
    private boolean pageLoading = false;

    protected final void showRefreshProgress() {
        if(refreshItem != null) {
            // Replaces the refresh icon with an indeterminate progress view until onPageFinished
            // clears it.
            MenuItemCompat.setActionView(refreshItem, R.layout.actionbar_indeterminate_progress);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Always true for a new instance, since the field starts at -1, so the lookup runs on each
        // creation.
        if(classIndex == -1) {
            final String[] activityClassNames = getResources().getStringArray(R.array.activity_000_classes);

            classIndex = -1;
            final String ourName = this.getClass().getName();
            final String packagePrefix = getPackageName() + ".";
            // Compares the runtime class name with the package name plus a dot plus each entry;
            // for example an entry Html50240 matches when the package name is
            // com.tutorial.SepakTakraw. The first match wins.
            for(int i = 0, length = activityClassNames.length; i < length; i++) {
                final String activityClassName = activityClassNames[i];
                if(ourName.equals(packagePrefix + activityClassName)) {
                    classIndex = i;
                    break;
                }
            }
        }

        final ActionBar ab = getSupportActionBar();
        if(ab != null) {
            ab.setDisplayShowTitleEnabled(true);
            ab.setDisplayHomeAsUpEnabled(false);
        }

        // The cookie sync manager is created here because onResume, onPause and onPageFinished
        // fetch it through getInstance.
        CookieSyncManager.createInstance(this);

        webView = (WebView)findViewById(R.id.webView1);
        webView.setWebChromeClient(new ChromeWebClient());
        if(geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new PageWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Web storage databases are placed under this package's private data directory.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        // Plugin state is set only above API level 7 (ECLAIR_MR1).
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        // zoomEnabled drives pinch zoom, overview mode and wide viewport together, while the
        // on-screen zoom buttons stay hidden either way.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        // Downloads go to an app that can view the URL with its MIME type; if none exists,
        // IntentUtils.openUrl receives the plain URL instead.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public final void onDownloadStart(final String url, final String userAgent, final String contentDisposition,
                       final String mimetype, final long contentLength) {
                try {
                    final Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setDataAndType(Uri.parse(url), mimetype);
                    startActivity(i);
                } catch (final ActivityNotFoundException e) {
                    IntentUtils.openUrl(webView.getContext(), url);
                }
            }
        });

        Intent intent = getIntent();

        String page = "";
        if(intent != null) {
            // getStringExtra gives null when the extra is absent, which the next check treats like
            // an empty page.
            page = intent.getStringExtra("com.tutorial.SepakTakraw.NAVIGATION_PAGE");
        }
        // Without a page extra, saved WebView state wins over the default content, so recreation
        // keeps the current page and history.
        if(page == null || page.equals("")) {
            if(savedInstanceState != null) {
                webView.restoreState(savedInstanceState);
            }
            else {
                webView.loadUrl(getString(R.string.Html50240_webview_content));
            }
        }
        else {
            // The page is appended straight to the asset prefix, so it needs a leading separator;
            // a page of /index.html gives the path /android_asset/Html50240/index.html.
            final String url =  "file:///android_asset/Html50240" + page;
            // A rejected page falls back to the default content instead of loading anything
            // outside this screen's asset folder.
            if(isAssetPageUrl(url)) {
                webView.loadUrl(url);
            }
            else {
                webView.loadUrl(getString(R.string.Html50240_webview_content));
            }
        }


        // The banner goes into the contentAdLayout container of the layout set in
        // setupContentView.
        AdManager.showBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdSettings.BannerType.CONTENT);
    }

    // Accepts only URLs whose path stays within this page's asset location.
    private static boolean isAssetPageUrl(String url) {
        final String path = Uri.parse(url).getPath();
        // The parsed path, not the raw string, is checked; an opaque URI has no path and is
        // rejected.
        if(path == null || !path.startsWith("/android_asset/Html50240")) {
            return false;
        }
        // Splits on both slash and backslash so a '..' segment written with either separator is
        // caught; /android_asset/Html50240/../x fails here.
        for(String segment : path.split("[/\\\\]")) {
            if(segment.equals("..")) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back first steps through the WebView's own history; the activity handles the key only
        // when that history is empty.
        if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch(item.getItemId()) {
            case R.id.refresh: {
                if(webView != null) {
                    // Reloading triggers onPageStarted again, which brings back the spinner.
                    webView.reload();
                }
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView's own processing with the activity; cookie syncing stays stopped
        // until onResume starts it again.
        callWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            // Request code 1 is the one ChromeWebClient uses when asking for fine location
            // permission.
            case 1: {
                // With no pending prompt, control falls through to default and the superclass
                // receives the result.
                if(geoCallback != null && geoOrigin != null) {
                    // An empty result array counts as a denial; the third argument false means the
                    // answer is not remembered for the origin.
                    boolean allow = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    geoCallback.invoke(geoOrigin, allow, false);
                    // Cleared so a later result cannot answer the same prompt twice.
                    geoCallback = null;
                    geoOrigin = null;
                    break;
                }
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        callWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the WebView's state goes into the bundle; onCreate restores it when no page extra
        // is given.
        webView.saveState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * False as declared, so onCreate leaves geolocation off and every location prompt is refused
     * at once.
     */
    private boolean geolocationEnabled = false;

    private boolean zoomEnabled = true;

    /**
     * Pending location prompt held between the permission request and onRequestPermissionsResult
     * or the rationale dialog's buttons.
     */
    private GeolocationPermissions.Callback geoCallback = null;

    private String geoOrigin = null;

    /**
     * Decides for every navigation whether IntentUtils, another app or this WebView opens it, and
     * reports when loading starts and ends.
     */
    private final class PageWebViewClient extends WebViewClient {
        /**
         * Last URL this client loaded or handed off; an about:blank navigation reloads it.
         */
        String currentUrl = "";

        @Override
        public final void onLoadResource(WebView view, String url) {
            
        }

        @Override
        public final boolean shouldOverrideUrlLoading(final WebView view, String url) {
            // Order matters: IntentUtils gets the first chance, then special schemes, then the
            // openExternally rule, then plain loading here.
            if(url != null && !url.equals("")) {
                Uri uri = Uri.parse(url);
                String scheme = null;
                if(uri != null) {
                    scheme = uri.getScheme();
                }

                // If the internal handler declines, the URL continues through the checks below.
                if(IntentUtils.canHandleInternally(url)) {
                    if(IntentUtils.handleInternally(Html50240.this, url)) {
                        return true;
                    }
                }

                if(scheme != null) {
                    // tel links open the dialer; without a dialer a toast is shown and the link is
                    // dropped rather than loaded.
                    if(scheme.equals("tel")) {
                        try {
                            final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                            startActivity(intent);
                            currentUrl = url;
                            return true;
                        }
                        catch(final Exception e) {
                            Toast.makeText(getApplicationContext(), R.string.dialer_not_available, Toast.LENGTH_SHORT).show();
                            return true; // do nothing, just dont open a tel link
                        }
                    }
                    else if(scheme.equals("mailto") || scheme.equals("geo") || scheme.equals("market")) {
                        try {
                            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            currentUrl = url;
                            return true;
                        }
                        catch(final Exception e) {
                            view.loadUrl(url);
                            currentUrl = url;
                            return true;
                        }
                    }
                    else if (scheme.equals("vnd.youtube")) {
                        try {
                            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            currentUrl = url;
                            return true;
                        }
                        catch(final Exception e) {
                            view.loadUrl(url);
                            currentUrl = url;
                            return true;
                        }
                    }
                }
            }

            // With openExternally set, asset URLs still load here; others go to
            // IntentUtils.openUrl, and any failure falls back to loading in this view.
            if(openExternally) {
                try {
                    if(!URLUtil.isAssetUrl(url)) {
                        try {
                            IntentUtils.openUrl(view.getContext(), url);
                            currentUrl = url;
                            return true;
                        }
                        catch(ActivityNotFoundException anfe) {
                            
                            view.loadUrl(url);
                            currentUrl = url;
                            return true;
                        }
                    }
                    view.loadUrl(url);
                    currentUrl = url;
                    return true;
                }
                catch(Exception e) {
                    view.loadUrl(url);
                    currentUrl = url;
                    return true;
                }
            }
            else if(url.equals("file:///android_asset/webkit/")) {
                return false;
            }
            else if(url.equals("about:blank")) {
                
                // about:blank is swapped for the last recorded URL, and currentUrl stays
                // unchanged.
                view.loadUrl(currentUrl);
            }
            else {
                // Loading explicitly and returning true keeps ordinary navigation inside this
                // WebView and records it in currentUrl.
                view.loadUrl(url);
                currentUrl = url;
                return true;
            }

            return true;
        }

        @Override
        public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            // The shared flag lets onCreateOptionsMenu show the spinner when the menu is built
            // mid-load.
            pageLoading = true;

            showRefreshProgress();
        }

        @Override
        public final void onPageFinished(final WebView view, final String url) {
            pageLoading = false;

            if(refreshItem != null) {
                // Removing the action view puts the plain refresh icon back.
                MenuItemCompat.setActionView(refreshItem, (View) null);
            }

            // Writes cookies set by the page to storage now instead of waiting for the periodic
            // sync.
            CookieSyncManager.getInstance().sync();
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        private PageWebViewClient() {
            super();
        }
    }

    /**
     * Handles storage quota requests and location prompts raised by the page.
     */
    private final class ChromeWebClient extends WebChromeClient {
        @Override
        public final void onExceededDatabaseQuota(final String name, final String url, final long quota, final long suggestedQuota, final long usageDiff, final WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the size the WebView suggests, so a suggested 5 MB becomes 10 MB.
            quotaUpdater.updateQuota(suggestedQuota * 2);
        }

        @Override
        public final void onGeolocationPermissionsShowPrompt(final String origin, GeolocationPermissions.Callback callback) {
            if(!geolocationEnabled) {
                callback.invoke(origin, false, false);
                return;
            }

            // Without fine location permission the prompt is parked in geoCallback and geoOrigin
            // and answered later; with it, the origin is allowed at once and not remembered.
            if(ContextCompat.checkSelfPermission(Html50240.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                geoCallback = callback;
                geoOrigin = origin;

                // When Android says a rationale is due, a dialog explains first; OK requests the
                // permission, while Cancel or dismissing the dialog denies the page.
                if(ActivityCompat.shouldShowRequestPermissionRationale(Html50240.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    String message = getString(R.string.location_permission_request);

                    final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(final DialogInterface dialog, final int which) {
                            switch(which) {
                                case DialogInterface.BUTTON_POSITIVE: {
                                    // Request code 1 routes the result to the matching case in
                                    // onRequestPermissionsResult.
                                    ActivityCompat.requestPermissions(Html50240.this, new String[]{ Manifest.permission.ACCESS_FINE_LOCATION }, 1);
                                    break;
                                }
                                case DialogInterface.BUTTON_NEGATIVE: {
                                    geoCallback.invoke(geoOrigin, false, false);
                                    break;
                                }
                            }
                        }
                    };

                    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            geoCallback.invoke(geoOrigin, false, false);
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(Html50240.this)
                            .setMessage(message);
                    builder.setPositiveButton(android.R.string.ok, listener);
                    builder.setNegativeButton(android.R.string.cancel, listener);
                    builder.setOnCancelListener(cancelListener);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                else {
                    ActivityCompat.requestPermissions(Html50240.this, new String[]{ Manifest.permission.ACCESS_FINE_LOCATION }, 1);
                }
            }
            else {
                callback.invoke(origin, true, false);
            }
        }

        private ChromeWebClient() {
            super();
        }
    }
}
