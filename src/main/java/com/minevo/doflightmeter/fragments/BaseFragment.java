package com.minevo.doflightmeter.fragments;

import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;

/**
 * Base class used for utilities in all Fragments
 */
public class BaseFragment extends Fragment {

    /// if not override this, we'll skip modify actionbar subtitle
    protected CharSequence getTitle()
    {
        // Returning null leaves the action bar subtitle untouched in onResume; subclasses return
        // their tab label.
        return null;
    }

    /// get inflater view
    protected View getFragmentView(LayoutInflater inflater, ViewGroup root, int resource, boolean attachToRoot)
    {
        View view = null;
        // With no container there is nothing to inflate against, so null is returned; the view
        // takes root's layout params but is not attached, leaving that to the fragment host.
        if (root != null)
            view = inflater.inflate(resource, root, false);
        return view;
    }

    /// shorthand without attachToRoot
    protected View getFragmentView(LayoutInflater inflater, ViewGroup root, int resource)
    {
        return getFragmentView(inflater, root, resource, false);
    }

    @Override
    public void onResume()
    {
        // set the subtitle of the current screen
        super.onResume();
        CharSequence title = getTitle();
        if (title != null)
            getSupportActionBar().setSubtitle(title);
    }

    @Override
    public void onPause()
    {
        // Subclasses that switch to list navigation in onResume rely on this reset, so the next
        // screen starts in standard mode.
        super.onPause();
        // reset back to NAVIGATION_MODE_STANDARD when leaving the screen
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }
}
