/*
 * Static helpers behind link handling: extractPackageName and canHandleInternally read links,
 * openUrl and openWithFallback start viewing intents, and handleInternally joins them to turn a
 * store web page into a market link. The store constants are fixed, so the build checks and
 * getStoreLink always give the same answers.
 */
package com.tutorial.SepakTakraw;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens links in other apps, and knows which app store this build is for.
 */
public final class IntentUtils {
    /**
     * The store this build is for: "google", "amazon" or another store's name.
     */
    private static final String STORE = "google";

    /**
     * The other store's web page for an app, followed by its package name; empty where this build
     * names none.
     */
    private static final String OTHER_STORE_APP_PAGE = "";

    private IntentUtils() {
    }

    public static boolean isAmazonBuild() {
        return STORE.equals("amazon");
    }

    public static boolean isOtherStoreBuild() {
        return !STORE.equals("google") && !isAmazonBuild();
    }

    // Gives the id of a "details?id=..." link, or "" when it has none.
    public static String extractPackageName(String link) {
        final Uri uri = Uri.parse(link);
        String id = null;
        // Non-hierarchical links such as mailto ones, and links whose last segment is not
        // "details" (such as "developer?id=..."), give "".
        if(uri.isHierarchical() && "details".equals(uri.getLastPathSegment())) {
            id = uri.getQueryParameter("id");
        }
        return id == null ? "" : id;
    }

    public static String getStoreLink(Context context, String link) {
        final String packageName = extractPackageName(link);
        // Since OTHER_STORE_APP_PAGE is empty, this returns "" for every link.
        if(OTHER_STORE_APP_PAGE.equals("") || packageName.equals("")) {
            return "";
        }
        return OTHER_STORE_APP_PAGE + packageName;
    }

    // Views uri, or fallback when no app takes uri.
    public static void openWithFallback(Context context, String uri, String fallback) {
        try {
            openUrl(context, uri);
        }
        catch(ActivityNotFoundException e) {
            // If the fallback finds no app either, its ActivityNotFoundException goes to the
            // caller.
            openUrl(context, fallback);
        }
    }

    // Throws ActivityNotFoundException when no app takes the url.
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    // True for the store's web pages, which the store app can show.
    public static boolean canHandleInternally(String url) {
        final Uri uri = Uri.parse(url);
        final String scheme = uri.getScheme();
        final String path = uri.getPath();
        return ("http".equals(scheme) || "https".equals(scheme)) && "play.google.com".equals(uri.getHost())
                && path != null && path.startsWith("/store/");
    }

    // Opens a store web page in the store app, or as a web page when no store app exists. Returns
    // false when no app takes either.
    public static boolean handleInternally(Activity activity, String url) {
        // Expects url to contain "/store/", as canHandleInternally ensures; everything after it is
        // kept.
        String link = url.substring(url.indexOf("/store/") + "/store/".length());
        // The reverse of Market118108's links: app details and developer pages drop "apps/".
        if(link.startsWith("apps/details?") || link.startsWith("apps/developer?")) {
            link = link.substring("apps/".length());
        }
        try {
            openWithFallback(activity, "market://" + link, url);
            return true;
        }
        catch(ActivityNotFoundException e) {
            return false;
        }
    }
}
