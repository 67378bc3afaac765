/*
 * Stand-in for HoloEverywhere 2.x, which no registry serves: the two settings the app writes.
 * Preferences always live in Android's default store (see preference.PreferenceManager).
 */
package org.holoeverywhere;

public final class HoloEverywhere {
    public static boolean DEBUG;
    public static PreferenceImpl PREFERENCE_IMPL;

    public enum PreferenceImpl {
        JSON
    }
}
