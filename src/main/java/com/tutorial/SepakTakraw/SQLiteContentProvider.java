package com.tutorial.SepakTakraw;

import android.content.ContentProvider;

public abstract class SQLiteContentProvider extends ContentProvider {

    /**
     * Each thread sees its own value; get() returns null until that thread sets one.
     */
    private final ThreadLocal<Boolean> inTransaction = new ThreadLocal<>();
}
