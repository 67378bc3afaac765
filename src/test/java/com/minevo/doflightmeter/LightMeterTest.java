/*
 * Checks the light meter page, the default one when no tab is given, with readings fed through the
 * simulated light sensor, and checks LightMeter directly on the default preferences. The pinned
 * numbers are 2560 lux for EV 10 and 160 lux for EV 6, f/32 at 1 s, clamping at the ends of the
 * aperture, shutter and ISO tables, and keeping ISO 100 when the step size changes.
 */
package com.minevo.doflightmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;

import com.minevo.doflightmeter.app.LightMeter;

import org.holoeverywhere.preference.PreferenceManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LightMeterTest {
    /**
     * The same default store the app reads, so values written here before a LightMeter is built or
     * updateSteps is called become its settings.
     */
    private final SharedPreferences pref =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /** Starts the app with a light sensor and takes a reading of 2560 lux, EV 10. */
    private static App read() {
        App app = new App(null, true);
        app.tap("btnStart");
        app.lux(2560);
        return app;
    }

    @Test
    public void readingShowsEvApertureAndShutter() {
        App app = new App(null, true);
        app.tap("btnStart");
        // While measuring, the progress bar shows and Start is disabled, so a second start can't
        // begin before the reading arrives.
        assertEquals(View.VISIBLE, app.view("pbMeter").getVisibility());
        assertFalse(app.view("btnStart").isEnabled());
        app.lux(2560);
        assertEquals("10.0", app.text("valEV"));
        // With no sensor correction set, the sensor text shows the same 10.0 as the EV.
        assertEquals("10.0", app.text("tvSensor"));
        // ISO 100 at 1 s: 10 stops of aperture, f/32
        assertEquals("32.0", app.text("valAperture"));
        assertEquals("1 s", app.text("valShutter"));
        assertEquals(View.INVISIBLE, app.view("pbMeter").getVisibility());
        assertTrue(app.view("btnStart").isEnabled());
        app.tap("btnStart");
        // 160 lux is 2560/16, four stops less light, so EV drops from 10 to 6 and the aperture
        // opens four stops, f/32, 22, 16, 11, 8.
        app.lux(160);
        assertEquals("6.0", app.text("valEV"));
        assertEquals("8.0", app.text("valAperture"));
    }

    @Test
    public void darknessGivesTheWidestAperture() {
        App app = new App(null, true);
        app.tap("btnStart");
        // A reading of 0 lux must still give a finite EV, or every value derived from it would be
        // unusable.
        app.lux(0);
        assertTrue(Double.isFinite(Double.parseDouble(app.text("valEV"))));
        // With the switch toggled, Up steps the aperture; in the dark it ends at f/1.0.
        app.tap("swMode");
        app.tap("btnUp");
        assertEquals("1.0", app.text("valAperture"));
    }

    @Test
    public void withoutLightSensorTheWarningShowsAndThePageWorks() {
        App app = new App(null, false);
        // No id is named this, so App.view finds the warning dialog by its text; OK closes it, and
        // the page keeps its defaults of EV 0 and 1/125.
        assertNotNull(app.view("This device has no light sensor."));
        app.tap("OK");
        assertEquals("0.0", app.text("valEV"));
        assertEquals("1/125", app.text("valShutter"));
    }

    @Test
    public void pickingAnIsoRecomputesTheAperture() {
        App app = read();
        // f/32 to f/45 is one stop, so index 15 is one stop faster than the ISO the reading was
        // taken at.
        app.iso(15);
        assertEquals("45.0", app.text("valAperture"));
    }

    @Test
    public void upAndDownStepShutterOrApertureAndAreKept() {
        App app = read();
        // Up steps the shutter from 1 s to 1/2 s, half the light, so the aperture opens one stop
        // from f/32 to f/22.
        app.tap("btnUp");
        assertEquals("1/2", app.text("valShutter"));
        assertEquals("22.0", app.text("valAperture"));
        app.tap("swMode");
        app.tap("btnDown");
        // After the switch, three taps of Down take the aperture from f/22 to f/16, one stop, so
        // each tap is a third of a stop; the shutter follows from 1/2 to 1/4.
        app.tap("btnDown");
        app.tap("btnDown");
        assertEquals("16.0", app.text("valAperture"));
        assertEquals("1/4", app.text("valShutter"));
        // The new App takes no reading; EV, aperture and shutter come back from preferences.
        App again = new App(null, true);
        assertEquals("10.0", again.text("valEV"));
        assertEquals("16.0", again.text("valAperture"));
        assertEquals("1/4", again.text("valShutter"));
    }

    @Test
    public void valuesClampAtTheEndsOfTheTables() {
        pref.edit().putString("scc0", "20").commit();
        // Built after scc0 is written, so the constructor already sees the coefficient.
        LightMeter meter = new LightMeter(RuntimeEnvironment.getApplication(), pref);
        // EV 20 at 1/125 needs more than f/64: the aperture stops there and the shutter follows.
        meter.calculateAperture();
        assertEquals("64.0", meter.getApertureStr());
        assertEquals("1/250", meter.getSpeedStr());
        // Step 100 is past the end of the shutter table, so it stops at 1/8000 and the aperture
        // reopens to f/11.
        meter.setSpeedStep(100);
        assertEquals("1/8000", meter.getSpeedStr());
        assertEquals("11.0", meter.getApertureStr());
        // Step 100 is past the end of the ISO table too, so ISO stops at 3200 and the aperture
        // clamps at f/64 again.
        meter.setISOStep(100);
        assertEquals("3200", meter.getISOStr());
        assertEquals("64.0", meter.getApertureStr());
    }

    @Test
    public void changingTheStepsRescalesTheIsoIndex() {
        LightMeter meter = new LightMeter(RuntimeEnvironment.getApplication(), pref);
        pref.edit().putString("step_setting", "1").commit();
        // updateSteps rereads step_setting and rescales the ISO index: ISO 100 is index 4 in full
        // stops and index 8 in half stops, so the chosen ISO stays 100.
        meter.updateSteps();
        assertEquals(4, meter.getISOValue());
        assertEquals("100", meter.getISOStr());
        pref.edit().putString("step_setting", "2").commit();
        meter.updateSteps();
        assertEquals(8, meter.getISOValue());
        assertEquals("100", meter.getISOStr());
    }

    @Test
    @Config(qualifiers = "de")
    public void anUnparsableCoefficientKeepsTheLastGoodOne() {
        LightMeter meter = new LightMeter(RuntimeEnvironment.getApplication(), pref);
        pref.edit().putString("scc0", "2").commit();
        meter.updateSteps();
        assertEquals("2,0", meter.getEVStr());
        pref.edit().putString("scc0", "x").commit();
        // "x" cannot be parsed, so the coefficient stays 2 and the preference is written back as
        // "2.00", with a point whatever the display locale.
        meter.updateSteps();
        assertEquals("2,0", meter.getEVStr());
        assertEquals("2.00", pref.getString("scc0", null));
    }
}
