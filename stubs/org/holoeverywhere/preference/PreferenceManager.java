/*
 * Stand-in for HoloEverywhere 2.x, which no registry serves: Android's default SharedPreferences
 * of a context (the store preference-v7 writes), seen as holo SharedPreferences.
 */
package org.holoeverywhere.preference;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class PreferenceManager {
    private static final Map<android.content.SharedPreferences, Preferences> sPreferences = new HashMap<>();

    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        android.content.SharedPreferences base =
                android.support.v7.preference.PreferenceManager.getDefaultSharedPreferences(context);
        Preferences preferences = sPreferences.get(base);
        if (preferences == null)
            sPreferences.put(base, preferences = new Preferences(base));
        return preferences;
    }

    private static final class Preferences implements SharedPreferences,
            android.content.SharedPreferences.OnSharedPreferenceChangeListener {
        private final android.content.SharedPreferences mBase;
        /** Held weakly, as Android holds its own listeners. */
        private final Map<SharedPreferences.OnSharedPreferenceChangeListener, Boolean> mListeners =
                new WeakHashMap<>();

        Preferences(android.content.SharedPreferences base) {
            mBase = base;
            base.registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void registerOnSharedPreferenceChangeListener(
                SharedPreferences.OnSharedPreferenceChangeListener listener) {
            mListeners.put(listener, true);
        }

        @Override
        public void unregisterOnSharedPreferenceChangeListener(
                SharedPreferences.OnSharedPreferenceChangeListener listener) {
            mListeners.remove(listener);
        }

        @Override
        public void onSharedPreferenceChanged(android.content.SharedPreferences base, String key) {
            for (SharedPreferences.OnSharedPreferenceChangeListener listener : new ArrayList<>(mListeners.keySet()))
                listener.onSharedPreferenceChanged(this, key);
        }

        @Override
        public Map<String, ?> getAll() {
            return mBase.getAll();
        }

        @Override
        public String getString(String key, String defValue) {
            return mBase.getString(key, defValue);
        }

        @Override
        public Set<String> getStringSet(String key, Set<String> defValues) {
            return mBase.getStringSet(key, defValues);
        }

        @Override
        public int getInt(String key, int defValue) {
            return mBase.getInt(key, defValue);
        }

        @Override
        public long getLong(String key, long defValue) {
            return mBase.getLong(key, defValue);
        }

        @Override
        public float getFloat(String key, float defValue) {
            return mBase.getFloat(key, defValue);
        }

        @Override
        public boolean getBoolean(String key, boolean defValue) {
            return mBase.getBoolean(key, defValue);
        }

        @Override
        public boolean contains(String key) {
            return mBase.contains(key);
        }

        @Override
        public Editor edit() {
            return mBase.edit();
        }

        @Override
        public void registerOnSharedPreferenceChangeListener(
                android.content.SharedPreferences.OnSharedPreferenceChangeListener listener) {
            mBase.registerOnSharedPreferenceChangeListener(listener);
        }

        @Override
        public void unregisterOnSharedPreferenceChangeListener(
                android.content.SharedPreferences.OnSharedPreferenceChangeListener listener) {
            mBase.unregisterOnSharedPreferenceChangeListener(listener);
        }
    }
}
