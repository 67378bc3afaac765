/*
 * Stand-in for HoloEverywhere 2.x, which no registry serves: Android's SharedPreferences with a
 * listener type of its own.
 */
package org.holoeverywhere.preference;

public interface SharedPreferences extends android.content.SharedPreferences {
    void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener);

    void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener);

    interface OnSharedPreferenceChangeListener {
        void onSharedPreferenceChanged(SharedPreferences preferences, String key);
    }
}
