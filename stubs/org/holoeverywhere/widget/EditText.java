/*
 * Stand-in for HoloEverywhere 2.x, which no registry serves: the framework EditText.
 */
package org.holoeverywhere.widget;

import android.content.Context;

public class EditText extends android.widget.EditText {
    public EditText(Context context) {
        super(context);
    }
}
