/*
 * Application class whose static blocks configure HoloEverywhere once, when the class loads: debug
 * off, JSON preference storage, and registration of the app's widget package for layout inflation.
 * It also offers a shared helper that locks activities to portrait.
 */
package com.minevo.doflightmeter.app;

import android.content.pm.ActivityInfo;

import org.holoeverywhere.HoloEverywhere;
import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.Application;

public class DoFLightMeterApp extends Application {

    static {
        HoloEverywhere.DEBUG = false;
        HoloEverywhere.PREFERENCE_IMPL = HoloEverywhere.PreferenceImpl.JSON;
    }

    private static final String PACKAGE = DoFLightMeterApp.class.getPackage()
            .getName();

    static {
        LayoutInflater.registerPackage(PACKAGE + ".widget");
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }


    public static void screenOrientation(Activity act) {
        act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
