package com.minevo.doflightmeter.fragments;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.minevo.doflightmeter.R;

/**
 * Settings page: the preferences of res/xml/preferences.xml, kept in the default shared
 * preferences under the keys of {@link com.minevo.doflightmeter.app.Preferences}.
 */
public class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preferences);
    }
}
