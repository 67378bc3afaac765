/*
 * Changes preferences through the Settings page (tab 2) as a user does and checks their effect on
 * the light meter and the DoF wheels. It also checks that switching the theme relaunches the
 * activity on the Settings page.
 */
package com.minevo.doflightmeter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Vibrator;
import android.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Checks both the ISO list the picker shows and that the selected entry is still 100 after the
     * step change.
     */
    private static void assertIsos(App app, String... isos) {
        NumberPicker picker = app.view("npISO");
        assertArrayEquals(isos, picker.getDisplayedValues());
        assertEquals("100", isos[picker.getValue()]);
    }

    @Test
    public void settingsTakeEffectOnTheLightMeterAndTheWheels() {
        App app = new App(2, true);
        app.tap("Steps");
        app.tap("Full stops");
        // With c0 set to 1.5, the 2560 lux that give EV 10 show 11.5 instead, so c0 is added to
        // the EV.
        app.tap("Sensor correction c0");
        app.type("1.5");
        app.tap("OK");
        // Tapping the Vibration row turns vibration off; the later five-tick drag must then leave
        // the recorded vibration at 0 ms.
        app.tap("Vibration");
        app.page("Light meter");
        assertIsos(app, "6", "12", "25", "50", "100", "200", "400", "800", "1600", "3200");
        app.tap("btnStart");
        app.lux(2560);
        assertEquals("11.5", app.text("valEV"));
        app.page("Settings");
        app.tap("Steps");
        app.tap("Half stops");
        app.page("Light meter");
        assertIsos(app, "6", "9", "12", "18", "25", "38", "50", "75", "100", "150", "200", "300", "400",
                "600", "800", "1200", "1600", "2400", "3200");
        app.page("DoF");
        app.drag("whFLength", -60);
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication().getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void lightThemeRelaunchesOnTheSettingsPage() {
        App app = new App(2, true);
        MainActivity dark = app.activity;
        // Switching the theme finishes this activity and starts a new one; App.idle destroys the
        // old one and carries on in the new one.
        app.tap("Light theme");
        assertTrue(dark.isFinishing());
        assertNotSame(dark, app.activity);
        assertTrue(app.lightTheme());
        // The relaunched activity opens on the Settings page again.
        assertNotNull(app.view("Light theme"));
        app.tap("Light theme");
        assertFalse(app.lightTheme());
        // only the activity shown relaunches
        assertNull(shadowOf(app.activity).getNextStartedActivity());
    }
}
