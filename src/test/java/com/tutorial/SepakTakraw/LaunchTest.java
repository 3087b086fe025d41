/*
 * One Robolectric check that resolves the launcher activity through the package manager and builds
 * it with the launch intent. It prints the loaded page, the action bar title and the menu, then
 * asserts them along with the hidden ad banner.
 */
package com.tutorial.SepakTakraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app starts as Android starts it, from the manifest's MAIN/LAUNCHER activity, and
 * prints what the screen shows. Run alone, this is the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherActivityShowsDefaultPageTitleAndMenu() throws Exception {
        final Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.tutorial.SepakTakraw");
        // Null would mean the manifest declares no MAIN/LAUNCHER activity.
        assertNotNull(launch);
        final Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        // The cast requires the launcher to be Html50240, whose webView field is read next.
        final Html50240 activity = (Html50240) Robolectric.buildActivity(launcher, launch).setup().get();

        final String page = shadowOf(activity.webView).getLastLoadedUrl();
        final CharSequence title = activity.getSupportActionBar().getTitle();
        // The action bar is a Toolbar with id action_bar, so its menu is read from that view.
        final Menu menu = ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
        System.out.println("Page loaded: " + page);
        System.out.println("Action bar title: " + title);
        for(int i = 0; i < menu.size(); i++) {
            System.out.println("Menu item: " + menu.getItem(i).getTitle());
        }

        assertEquals("file:///android_asset/Html50240/index.html", page);
        assertEquals("Sepak Takraw", title.toString());
        assertEquals("Refresh", menu.findItem(R.id.refresh).getTitle().toString());
        // The content ad layout ends up GONE, since no banner is shown on launch.
        assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
    }
}
