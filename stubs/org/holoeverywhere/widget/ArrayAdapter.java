/*
 * Stand-in for HoloEverywhere 2.x, which no registry serves: the framework ArrayAdapter, whose
 * createFromResource the app calls.
 */
package org.holoeverywhere.widget;

import android.content.Context;

public class ArrayAdapter<T> extends android.widget.ArrayAdapter<T> {
    public ArrayAdapter(Context context, int resource) {
        super(context, resource);
    }
}
