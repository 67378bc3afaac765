/*
 * Stand-in for HoloEverywhere 2.x, which no registry serves: an AppCompatActivity that is created
 * in ThemeManager's default theme and holds the slider addon.
 */
package org.holoeverywhere.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.holoeverywhere.ThemeManager;
import org.holoeverywhere.addon.AddonSlider;

public class Activity extends AppCompatActivity {
    private AddonSlider.AddonSliderA mSlider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeManager.getDefaultTheme());
        super.onCreate(savedInstanceState);
    }

    /** The activity part of an addon; the slider is the one addon there is. */
    public Object addon(Class<AddonSlider> addon) {
        if (mSlider == null)
            mSlider = new AddonSlider.AddonSliderA(this);
        return mSlider;
    }

    public Application getSupportApplication() {
        return (Application) getApplication();
    }
}
