/*
 * Opens a store link from a string resource in the store this build targets. Amazon builds need a
 * package name taken from the link and show a toast without one; other-store builds map the link
 * through IntentUtils.getStoreLink and do nothing on an empty result.
 */
package com.tutorial.SepakTakraw;

import android.content.Context;
import android.widget.Toast;

public class Market118108 {
    public void runIntent(Context context) {
        Context appContext = context.getApplicationContext();

        String link = appContext.getResources().getString(R.string.Market118108_sublink);
        if(IntentUtils.isAmazonBuild()) {
            String packageName = IntentUtils.extractPackageName(link);
            if(packageName.length() > 0) {
                IntentUtils.openWithFallback(context, "amzn://apps/" + packageName, "http://www.amazon.com/gp/mas/dl/" + packageName);
            }
            else {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        }
        else if(IntentUtils.isOtherStoreBuild()) {
            String webLink = IntentUtils.getStoreLink(context, link);
            if(webLink != null && !webLink.equals("")) {
                IntentUtils.openWithFallback(context, webLink, webLink);
            }
        }
        else {
            // Other builds use the market scheme with a Play web fallback; details? and developer?
            // links, e.g. details?id=x, get the apps segment in that fallback.
            IntentUtils.openWithFallback(context, "market://" + link,
                    link.startsWith("details?") || link.startsWith("developer?")
                            ? "http://play.google.com/store/apps/" + link
                            : "http://play.google.com/store/" + link);
        }
    }
}
