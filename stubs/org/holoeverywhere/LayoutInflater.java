/*
 * Stand-in for HoloEverywhere 2.x, which no registry serves: the framework inflater, which also
 * finds views of each registered package by their short name.
 */
package org.holoeverywhere;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LayoutInflater extends android.view.LayoutInflater {
    private static final List<String> PREFIXES = new ArrayList<>(
            Arrays.asList("android.widget.", "android.webkit.", "android.app."));

    public static void registerPackage(String packageName) {
        PREFIXES.add(packageName + ".");
    }

    public LayoutInflater(android.view.LayoutInflater original, Context context) {
        super(original, context);
    }

    @Override
    public android.view.LayoutInflater cloneInContext(Context newContext) {
        return new LayoutInflater(this, newContext);
    }

    @Override
    protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
        for (String prefix : PREFIXES) {
            try {
                return createView(name, prefix, attrs);
            } catch (ClassNotFoundException e) {
                // not in this package; try the next
            }
        }
        return super.onCreateView(name, attrs);
    }
}
