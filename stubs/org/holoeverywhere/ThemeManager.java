/*
 * Stand-in for HoloEverywhere 2.x, which no registry serves: the theme that Activity applies
 * before it is created, on appcompat-v7's themes.
 */
package org.holoeverywhere;

import android.support.v7.appcompat.R;

public final class ThemeManager {
    public static final int DARK = R.style.Theme_AppCompat;
    public static final int LIGHT = R.style.Theme_AppCompat_Light;

    private static int sDefaultTheme = DARK;

    public static void setDefaultTheme(int theme) {
        sDefaultTheme = theme;
    }

    public static int getDefaultTheme() {
        return sDefaultTheme;
    }
}
