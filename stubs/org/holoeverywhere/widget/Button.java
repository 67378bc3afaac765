/*
 * Stand-in for HoloEverywhere 2.x, which no registry serves: the framework Button.
 */
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Button extends android.widget.Button {
    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
