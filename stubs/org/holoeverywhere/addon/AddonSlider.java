/*
 * Stand-in for HoloEverywhere 2.x, which no registry serves: the slider addon, whose activity
 * part sets up the slider menu.
 */
package org.holoeverywhere.addon;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.slider.SliderMenu;

public class AddonSlider {
    public static class AddonSliderA {
        private final Activity mActivity;

        public AddonSliderA(Activity activity) {
            mActivity = activity;
        }

        /** Makes the layout (see res/layout/slidermenu.xml) the content view. */
        public SliderMenu obtainDefaultSliderMenu(int layout) {
            mActivity.setContentView(layout);
            return new SliderMenu(mActivity);
        }
    }
}
