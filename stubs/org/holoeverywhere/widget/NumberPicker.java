/*
 * Stand-in for HoloEverywhere 2.x, which no registry serves: the framework NumberPicker, whose
 * value listener is told this picker.
 */
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class NumberPicker extends android.widget.NumberPicker {
    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        super.setOnValueChangedListener((picker, oldVal, newVal) ->
                listener.onValueChange(this, oldVal, newVal));
    }
}
