/*
 * Key strings under which user settings are stored and read by the activity and the light meter.
 */
package com.minevo.doflightmeter.app;

public class Preferences {
	public static final String VIBRATION = "vibration";
	public static final String SENSOR_CORRECTION_0 = "scc0";
	public static final String SENSOR_CORRECTION_1 = "scc1";
	public static final String SENSOR_CORRECTION_2 = "scc2";
    public static final String THEME_LIGHT = "theme_light";
    public static final String STEPS = "step_setting";
}
