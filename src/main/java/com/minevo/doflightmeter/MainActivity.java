/*
 * Hosts the app's four screens in a slider menu and applies a light or dark theme taken from
 * preferences. The theme is read and set before the activity is created, and the activity listens
 * for later preference changes. When the light-theme setting flips, it relaunches itself through
 * its own intent so the new theme takes effect, opening page 2. On a fresh start the page comes
 * from the intent extra; after recreation it comes from the saved state.
 */
package com.minevo.doflightmeter;

import android.content.Intent;
import android.os.Bundle;

import com.minevo.doflightmeter.app.DoFLightMeterApp;
import com.minevo.doflightmeter.app.Preferences;
import com.minevo.doflightmeter.fragments.AboutFragment;
import com.minevo.doflightmeter.fragments.DofFragment;
import com.minevo.doflightmeter.fragments.LightMeterFragment;
import com.minevo.doflightmeter.fragments.SettingsFragment;

import org.holoeverywhere.ThemeManager;
import org.holoeverywhere.addon.AddonSlider;
import org.holoeverywhere.addon.Addons;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.preference.PreferenceManager;
import org.holoeverywhere.preference.SharedPreferences;
import org.holoeverywhere.slider.SliderMenu;

@Addons(AddonSlider.class)
public class MainActivity extends Activity implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    public static final String TAG = "MainActivity";

    private static final String CURRENT_TAB = "current_tab_id";

    /**
     * Maps the boolean light-theme preference, false by default, onto the library's default theme.
     */
    private void setTheme(SharedPreferences pref) {
        ThemeManager.setDefaultTheme(pref.getBoolean(Preferences.THEME_LIGHT,
                false) ? ThemeManager.LIGHT : ThemeManager.DARK);
    }

    public AddonSlider.AddonSliderA addonSlider() {
        return (AddonSlider.AddonSliderA) addon(AddonSlider.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener is registered before anything else, so any theme change made while this
        // activity lives triggers a restart.
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(getSupportApplication());
        pref.registerOnSharedPreferenceChangeListener(this);

        // The default theme has to be set before super.onCreate, because the activity being
        // created there picks it up.
        setTheme(pref);

        super.onCreate(savedInstanceState);

        // If the activity is already finishing during creation, the menu setup below is skipped.
        if (isFinishing())
            return;

        // Portrait is requested here and again in onResume, so the orientation is set each time
        // the activity returns.
        DoFLightMeterApp.screenOrientation(this);

        SliderMenu sliderMenu = addonSlider().obtainDefaultSliderMenu(
                R.layout.slidermenu);

        // The order of these adds fixes the page indexes: 0 light meter, 1 depth of field, 2
        // settings, 3 about.
        sliderMenu.add(R.string.tab_lightmeter, LightMeterFragment.class, SliderMenu.BLUE);
        sliderMenu.add(R.string.tab_dof, DofFragment.class, SliderMenu.BLUE);
        sliderMenu.add(R.string.tab_settings, SettingsFragment.class, SliderMenu.BLUE);
        sliderMenu.add(R.string.tab_about, AboutFragment.class, SliderMenu.BLUE);


        int tabID;
        // A missing extra or key gives page 0, the light meter.
        if (savedInstanceState == null)
            tabID = getIntent().getIntExtra(CURRENT_TAB, 0);
        else
            tabID = savedInstanceState.getInt(CURRENT_TAB);
        sliderMenu.setCurrentPage(tabID);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        DoFLightMeterApp.screenOrientation(this);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // A finished activity must not relaunch the app on later theme changes.
        PreferenceManager.getDefaultSharedPreferences(getSupportApplication())
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences pref, String name) {
        if (name.equals(Preferences.THEME_LIGHT)) {
            setTheme(pref);
            // Reusing the launching intent with page 2 reopens the settings screen, where the
            // theme was changed. Finishing and then starting builds a fresh instance under the new
            // default theme.
            Intent intent = getIntent();
            intent.putExtra(CURRENT_TAB, 2);
            finish();
            startActivity(intent);
        }

    }

}
