/*
 * Stand-in for HoloEverywhere 2.x, which no registry serves: a support Fragment whose view is
 * made with the holo LayoutInflater.
 */
package org.holoeverywhere.app;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;

import org.holoeverywhere.LayoutInflater;

public class Fragment extends android.support.v4.app.Fragment {
    @Override
    public final View onCreateView(android.view.LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        return onCreateView(new LayoutInflater(inflater, inflater.getContext()), container,
                savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public ActionBar getSupportActionBar() {
        return getSupportActivity().getSupportActionBar();
    }

    public Activity getSupportActivity() {
        return (Activity) getActivity();
    }

    public Application getSupportApplication() {
        return getSupportActivity().getSupportApplication();
    }
}
