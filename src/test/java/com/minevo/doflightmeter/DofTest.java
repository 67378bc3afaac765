/*
 * Drives the DoF page (tab 1) as a user does, by dragging its three wheels, typing into the value
 * dialogs and choosing a circle of confusion, and checks the texts of focal length, distance,
 * aperture and near and far limits. Each test starts its own App, and a second App started
 * afterwards shows what the first one stored in the default shared preferences.
 */
package com.minevo.doflightmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Vibrator;

import org.holoeverywhere.preference.PreferenceManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DofTest {
    private static final String[] SHOWN = {"tvFLength", "tvDistance", "tvAperture", "tvNear", "tvFar"};

    /**
     * Joins the five SHOWN texts with ';' so that a single string equality compares the whole
     * visible result, before and after an action that must change nothing.
     */
    private static String shown(App app) {
        StringBuilder texts = new StringBuilder();
        for (String name : SHOWN)
            texts.append(app.text(name)).append(';');
        return texts.toString();
    }

    @Test
    public void wheelsChangeTheLimitsVibrateAndAreKept() {
        App app = new App(1, true);
        String before = app.text("tvNear") + app.text("tvFar");
        // 12 pixels a tick; dragging to the left goes up
        app.drag("whFLength", -24);
        // At Robolectric's default density of 1, -24 pixels is two ticks up from the start.
        assertEquals("40.0 mm", app.text("tvFLength"));
        // -36 pixels is three ticks up.
        app.drag("whAperture", -36);
        assertEquals("4.0", app.text("tvAperture"));
        String distance = app.text("tvDistance");
        // A positive dx drags right, so 60 pixels is five ticks down.
        app.drag("whDistance", 60);
        assertNotEquals(distance, app.text("tvDistance"));
        assertNotEquals(before, app.text("tvNear") + app.text("tvFar"));
        // The shadow Vibrator records the length of the last vibration; more than 0 means at least
        // one tick vibrated, since vibration is on unless Settings turns it off.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication().getSystemService(Vibrator.class)).getMilliseconds() > 0);
        String shown = shown(app);
        // The new App only reads preferences, so an equal result shows that all three wheel
        // positions were stored.
        assertEquals(shown, shown(new App(1, true)));
    }

    @Test
    public void wheelAtTheFarEndGivesAnInfiniteFarLimit() {
        App app = new App(1, true);
        // Far past the last tick; the wheel clamps at its end, which is the farthest distance.
        app.drag("whDistance", -1500);
        assertEquals("Inf. m", app.text("tvFar"));
    }

    @Test
    public void typedFocalLengthAndDistance() {
        // f/8
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("Aperture", 18).commit();
        App app = new App(1, true);
        // Tapping the distance text opens a dialog, type fills its EditText, and OK applies the
        // value.
        app.tap("tvDistance");
        app.type("3");
        app.tap("OK");
        assertEquals("3.00 m", app.text("tvDistance"));
        assertEquals("2.02 m", app.text("tvNear"));
        assertEquals("5.82 m", app.text("tvFar"));
        app.tap("tvFLength");
        app.type("50");
        app.tap("OK");
        assertEquals("50.0 mm", app.text("tvFLength"));
        // The near limit for the same 3 m at f/8 changes with the new focal length, so a typed
        // focal length is used in the calculation too.
        assertNotEquals("2.02 m", app.text("tvNear"));
    }

    @Test
    @Config(qualifiers = "de")
    public void typedInputInACommaLocale() {
        // Under the German locale the decimal separator is a comma, both for the typed input and
        // for the shown result.
        App app = new App(1, true);
        app.tap("tvDistance");
        app.type("2,5");
        app.tap("OK");
        assertEquals("2,50 m", app.text("tvDistance"));
    }

    @Test
    public void cancelledNonNumericOrOutOfRangeInputChangesNothing() {
        App app = new App(1, true);
        String shown = shown(app);
        app.tap("tvDistance");
        app.type("7");
        // Cancel closes the dialog without applying the typed 7.
        app.tap("Cancel");
        assertEquals(shown, shown(app));
        app.tap("tvFLength");
        // "x" is not a number, so OK leaves every value unchanged.
        app.type("x");
        app.tap("OK");
        assertEquals(shown, shown(app));
        // below 0.5 % of the focal length: the wheel's distance stays
        app.tap("tvDistance");
        app.type("0.1");
        app.tap("OK");
        assertEquals(shown, shown(app));
    }

    @Test
    public void circleOfConfusionIsChosenAndKept() {
        App app = new App(1, true);
        // The action bar list starts at index 7 when nothing is stored.
        assertEquals(7, app.activity.getSupportActionBar().getSelectedNavigationIndex());
        String near = app.text("tvNear");
        app.coc(4);
        assertNotEquals(near, app.text("tvNear"));
        // Leaving and coming back rebuilds the DoF page; index 4 and the near limit it gives must
        // come back with it.
        app.page("About");
        app.page("DoF");
        assertEquals(4, app.activity.getSupportActionBar().getSelectedNavigationIndex());
        assertNotEquals(near, app.text("tvNear"));
    }
}
