/*
 * Shows the about screen. It inflates the layout, looks up the package info for the package that
 * owns this fragment's class, and writes its version name into the version text view as "v " plus
 * the name. BaseFragment.onResume applies the subtitle from getTitle().
 */
package com.minevo.doflightmeter.fragments;

import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.minevo.doflightmeter.R;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.TextView;

public class AboutFragment extends BaseFragment {

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.tab_about);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getFragmentView(inflater, container, R.layout.tab_about_layout);
        ComponentName comp = new ComponentName(getSupportActivity(), getClass());
        PackageInfo pinfo = null;
        try {
            // Flags 0 asks for the basic package info only, which already holds versionName.
            pinfo = getSupportActivity().getPackageManager().getPackageInfo(comp.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        TextView version = (TextView) view.findViewById(R.id.tvVersion);
        version.setText(String.format("v %s", pinfo.versionName));
        return view;
    }

}
