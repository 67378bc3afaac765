/*
 * Runs as a JUnit test only so that Robolectric sets up the app. It reads the system properties
 * current_tab_id, nosensor and do; do holds actions separated by ';', each a verb and an argument
 * that map onto App's methods, and the screen is printed as text before the first action and after
 * each one.
 */
package com.minevo.doflightmeter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the app on Robolectric, does the actions of -Ddo (see the
 * README) and prints the screen after each.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        String tab = System.getProperty("current_tab_id");
        // Only the presence of nosensor counts, not its value; with it set the app starts without
        // a light sensor.
        App app = new App(tab == null ? null : Integer.valueOf(tab), System.getProperty("nosensor") == null);
        System.out.println(screen(app));
        for (String action : System.getProperty("do", "").split(";")) {
            // A limit of 2 keeps spaces in the argument, as in "page Light meter" or "tap Light
            // theme".
            String[] words = action.trim().split(" ", 2);
            // Skips the empty pieces that a trailing ';' or an empty do gives.
            if (words[0].isEmpty())
                continue;
            System.out.println("\n> " + action.trim());
            switch (words[0]) {
                case "page": app.page(words[1]); break;
                case "tap": app.tap(words[1]); break;
                case "type": app.type(words[1]); break;
                case "lux": app.lux(Float.parseFloat(words[1])); break;
                case "iso": app.iso(Integer.parseInt(words[1])); break;
                case "coc": app.coc(Integer.parseInt(words[1])); break;
                case "drag":
                    // The argument is a view name and then pixels, as in "drag whFLength -24".
                    String[] drag = words[1].split(" ");
                    app.drag(drag[0], Float.parseFloat(drag[1]));
                    break;
                // An unknown verb stops the run.
                default: throw new IllegalArgumentException("unknown action: " + action);
            }
            System.out.println(screen(app));
        }
    }

    /** The action bar subtitle and what the page or the dialog shows, a line a row. */
    private static String screen(App app) {
        StringBuilder out = new StringBuilder("[" + app.activity.getSupportActionBar().getSubtitle() + "]");
        View root = app.root();
        // Without a dialog, printing starts at the page content, which leaves out the action bar
        // and the slider menu; a dialog prints its whole window.
        print(root == app.activity.getWindow().getDecorView() ? app.activity.findViewById(android.R.id.tabcontent) : root, out);
        return out.toString();
    }

    private static void print(View view, StringBuilder out) {
        if (!view.isShown())
            return;
        // A horizontal LinearLayout starts a new line, so each row prints on its own line and the
        // items in it are separated by spaces.
        boolean row = view instanceof LinearLayout && ((LinearLayout) view).getOrientation() == LinearLayout.HORIZONTAL;
        if (row || view instanceof TextView || view instanceof ProgressBar || view instanceof NumberPicker)
            out.append(row ? "\n" : " ");
        if (view instanceof NumberPicker) {
            // Prints the value the picker displays and returns, so its child views don't print.
            out.append(((NumberPicker) view).getDisplayedValues()[((NumberPicker) view).getValue()]);
            return;
        }
        // A Switch is also a TextView, so the else keeps its text from printing twice; it still
        // gets the [x] or [ ] of CompoundButton below.
        if (view instanceof Switch)
            out.append(((Switch) view).isChecked() ? ((Switch) view).getTextOn() : ((Switch) view).getTextOff());
        else if (view instanceof TextView)
            out.append(((TextView) view).getText());
        if (view instanceof CompoundButton)
            out.append(((CompoundButton) view).isChecked() ? "[x]" : "[ ]");
        if (view instanceof ProgressBar)
            out.append("(measuring)");
        // Buttons are TextViews too, so a disabled Start button shows here while a reading is
        // under way.
        if (view instanceof TextView && !view.isEnabled())
            out.append("(disabled)");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), out);
    }
}
