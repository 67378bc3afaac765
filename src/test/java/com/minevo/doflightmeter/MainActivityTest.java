/*
 * Checks how MainActivity starts and navigates: the default page, portrait orientation, the theme
 * taken from the theme_light preference, and each page of the slider menu, read through the
 * support action bar's subtitle and navigation mode.
 */
package com.minevo.doflightmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.support.v7.app.ActionBar;

import org.holoeverywhere.preference.PreferenceManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsOnTheLightMeterInPortraitAndTheDarkTheme() {
        App app = new App(null, true);
        assertEquals("Light meter", app.activity.getSupportActionBar().getSubtitle());
        assertNotNull(app.view("valEV"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.activity.getRequestedOrientation());
        assertFalse(app.lightTheme());
    }

    @Test
    public void startsOnThePageOfTheIntentInTheLightThemeWhenSetAndShowsTheVersion() {
        // Written before App starts, because the theme is set before the activity is created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("theme_light", true).commit();
        // Tab 3 reaches the activity as the current_tab_id extra and opens the About page.
        App app = new App(3, true);
        assertEquals("About", app.activity.getSupportActionBar().getSubtitle());
        assertEquals("v 1.0", app.text("tvVersion"));
        assertTrue(app.lightTheme());
    }

    @Test
    public void sliderMenuShowsEachPage() {
        App app = new App(null, true);
        ActionBar bar = app.activity.getSupportActionBar();
        app.page("DoF");
        assertEquals("DoF", bar.getSubtitle());
        // The DoF page puts the circle of confusion list in the action bar; Settings brings back
        // standard navigation.
        assertEquals(ActionBar.NAVIGATION_MODE_LIST, bar.getNavigationMode());
        assertNotNull(app.view("whDistance"));
        app.page("Settings");
        assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, bar.getNavigationMode());
        // Found by text, the title of the theme preference.
        assertNotNull(app.view("Light theme"));
        app.page("About");
        assertEquals("About", bar.getSubtitle());
        app.page("Light meter");
        assertEquals("Light meter", bar.getSubtitle());
        assertNotNull(app.view("npISO"));
    }
}
