/*
 * Subclasses supply the navigation entries, the ad choice and the content view, and onCreate
 * builds that view. The two menu methods are linked only by the item id, which is Menu.FIRST plus
 * the entry's index, so getActivityClassNames() must return the same order on every call.
 */
package com.tutorial.SepakTakraw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Base of the app's screens. The entries of getActivityClassNames() form the navigation: the
 * options menu gets one item for each entry other than this screen, titled from
 * activity_000_titles, and choosing one opens that entry.
 */
public abstract class AndromoActivity extends AppCompatActivity {
    /**
     * A result shared by all instances of one screen, computed once.
     */
    public static class SharedState {
        boolean checked;
        boolean adsAllowed;
    }

    /**
     * Entries are names relative to the app's package, so the entry "Html50240" resolves to
     * getPackageName() + ".Html50240". Entry i is titled by activity_000_titles[i], so both arrays
     * must keep the same order, and the titles array must be at least as long.
     */
    public abstract String[] getActivityClassNames();

    protected abstract boolean shouldShowAds();

    protected abstract void setupContentView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContentView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final String[] classNames = getActivityClassNames();
        final String[] titles = getResources().getStringArray(R.array.activity_000_titles);
        final String ourName = getClass().getName();
        // Item ids are Menu.FIRST plus the entry's position in activity_000_classes.
        for(int i = 0; i < classNames.length; i++) {
            // The comparison uses the full class name, so the running screen is left out of its
            // own menu while its position still reserves its id.
            if(!ourName.equals(getPackageName() + "." + classNames[i])) {
                menu.add(Menu.NONE, Menu.FIRST + i, Menu.NONE, titles[i]);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final String[] classNames = getActivityClassNames();
        final int index = item.getItemId() - Menu.FIRST;
        if(index < 0 || index >= classNames.length) {
            return super.onOptionsItemSelected(item);
        }
        try {
            // An Activity entry is started; any other entry has its runIntent(Context) called.
            final Class<?> entry = Class.forName(getPackageName() + "." + classNames[index]);
            if(Activity.class.isAssignableFrom(entry)) {
                startActivity(new Intent(this, entry));
            }
            else {
                // This needs a public no-argument constructor and a runIntent(Context) method; any
                // reflective failure, including an exception thrown inside runIntent, ends in the
                // RuntimeException below.
                entry.getMethod("runIntent", Context.class).invoke(entry.newInstance(), this);
            }
        }
        catch(ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return true;
    }
}
