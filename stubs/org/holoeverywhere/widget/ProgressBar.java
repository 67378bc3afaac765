/*
 * Stand-in for HoloEverywhere 2.x, which no registry serves: the framework ProgressBar.
 */
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ProgressBar extends android.widget.ProgressBar {
    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
