/*
 * Stand-in for HoloEverywhere 2.x, which no registry serves: the framework Switch.
 */
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Switch extends android.widget.Switch {
    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
