/*
 * Computes depth of field from a focal length, focus distance and aperture, each picked on a wheel
 * or, for the first two, typed into a dialog, and shows the near and far limits. Wheel positions
 * and the chosen circle of confusion (CoC) are saved in the default shared preferences. Every
 * change calls updateDoF, which reads the aperture list and the CoC back from those preferences.
 * onResume installs the CoC as a list navigation spinner on the action bar, and
 * BaseFragment.onPause puts the bar back to standard mode. onCreate must run first, since every
 * other method reads mPref.
 */
package com.minevo.doflightmeter.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

import com.minevo.doflightmeter.R;
import com.minevo.doflightmeter.app.LightMeter;
import com.minevo.doflightmeter.app.Preferences;

import it.sephiroth.android.wheel.Wheel;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Locale;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.preference.PreferenceManager;
import org.holoeverywhere.widget.ArrayAdapter;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.TextView;

public class DofFragment extends BaseFragment implements Wheel.OnScrollListener, View.OnClickListener, ActionBar.OnNavigationListener {

    /**
     * Preference key for the selected CoC, stored as a string taken from listCoc and parsed as a
     * float in updateDoF.
     */
    static private final String COC = "coc_setting";
    /**
     * Display entries for the action bar spinner; a position in it selects the value at the same
     * position in listCoc.
     */
    private SpinnerAdapter saCoc;
    /// TextView control for focal_length, distance, aperture, near DoF, far DoF
    private TextView tvFLength, tvDistance, tvAperture, tvNear, tvFar;
    private Wheel whFLength, whDistance, whAperture;
    private String[] listCoc;
    private SharedPreferences mPref;
    /**
     * Focal lengths in mm. The focal length wheel's progress is an index into this array, so index
     * 16 is 35 mm.
     */
    private static final int[] listFLength = new int[] {6, 8, 10, 12, 14, 15, 16, 17, 18, 19, 20, 21, 24,
        25, 28, 31, 35, 38, 40, 45, 50, 55, 58, 60, 70, 75, 80, 85, 90, 100, 105, 110, 125, 135, 150,
        180, 200, 300, 400, 500, 600, 800, 1000};
    /**
     * Wheel indexes for focal length and aperture, and the distance wheel's progress. They are
     * saved under "focal_length", "Aperture" and "distance".
     */
    private int mFLength, mDistance, mAperture;
    /**
     * Hyperfocal distance in meters from the last updateDoF; getDistance depends on it.
     */
    private double mHyper;

    @Override
    protected CharSequence getTitle()
    {
        return getString(R.string.tab_dof);
    }

    /**
     * Calculate DoF from input @param flen and @param dist, then update UI
     * @param flen : focal length
     * @param dist : distance
     */
    private void updateDoF(double flen, double dist)
    {
        // A non-positive flen means "use the wheel", and the wheel index is clamped into the array
        // before use. A typed focal length comes in directly and is never stored in mFLength, so
        // the next wheel-driven update goes back to the wheel value.
        if (flen <= 0) {
            if (mFLength < 0) mFLength = 0;
            if (mFLength >= listFLength.length) mFLength = listFLength.length - 1;
            flen = listFLength[mFLength];
        }
        if (mAperture < 0) mAperture = 0;

        // The aperture list depends on the "Steps" preference (default 3), so its length can
        // change between calls, and mAperture is clamped against the current list.
        int steps = mPref.getInt("Steps", 3);
        double[] listApertures = LightMeter.getApertures(steps);
        if (mAperture >= listApertures.length) mAperture = listApertures.length - 1;
        double aperture = listApertures[mAperture];
        // Example with flen 50, aperture 8 and a CoC of 0.03: the hyperfocal distance below is
        // 2500 / (8 × 0.03 × 1000) ≈ 10.42 m. A distance below 0.5% of the focal length value, or
        // beyond the hyperfocal distance, falls back to the distance wheel, so -1 and 0 both
        // select the wheel.
        double coc = Float.parseFloat(mPref.getString(COC, "0.0250096042229"));

        // hyper distance is always in meter, focal length is in mm
        mHyper = (flen * flen) / (aperture * coc * 1000);
        // fall back to the wheel distance if the given one is out of range
        if (dist < 0.005 * flen || dist > mHyper) dist = getDistance(mDistance);

        // update tvFLength, one decimal below 1000mm
        tvFLength.setText(formatFLength(flen));
        // will always show distance in meters
        tvDistance.setText(formatDistance(dist));
        tvAperture.setText(String.format("%.01f", aperture));
        // Near limit = d·H / (H + d − f), with f converted from mm to m. Continuing the example at
        // d = 5 m: 52.1 / 15.37 ≈ 3.39 m.
        double nearDist = (dist * mHyper) / (mHyper + (dist - flen/1000));
        double tmpDist = mHyper - (dist - flen/1000);
        // Far limit = d·H / (H − (d − f)). When that denominator is below f, the far limit is set
        // to 100000, which formatDistance prints as infinity. In the example: 52.1 / 5.47 ≈ 9.52
        // m.
        double farDist = (tmpDist < flen/1000)? 100000 : (dist * mHyper) / tmpDist;
        tvNear.setText(formatDistance(nearDist));
        // tvFar shows infinity when the far distance is beyond 99999 m
        tvFar.setText(formatDistance(farDist));
    }

    @SuppressLint("DefaultLocale")
    private String formatFLength(double flen)
    {
        // Below 1000 mm one decimal is shown ("35.0 mm"); from 1000 up none ("1000 mm"). The
        // default locale picks the decimal separator, which matches the NumberFormat parser used
        // in onClick.
        return (flen < 1000)? String.format("%.01f mm", flen) : String.format("%.00f mm", flen);
    }

    /// @brief Update DoF Information
    private void updateDoF()
    {
        // Passing -1 for both makes updateDoF take both the focal length and the distance from the
        // wheels.
        updateDoF(-1, -1);
    }

    /**
     * Maps distance-wheel progress onto a logarithmic scale, minDist · (mHyper /
     * minDist)^(progress / 99.9), running from 0.5% of the wheel focal length up to the hyperfocal
     * distance. With 50 mm and H = 10.42: minDist is 0.25, progress 0 gives 0.25 m, progress 50
     * gives about 1.62 m, and progress near 99.9 reaches H. It always uses listFLength[mFLength],
     * even while a typed focal length is shown, and needs mHyper computed first.
     */
    private double getDistance(int progress)
    {
        double minDist = listFLength[mFLength] * 0.005; // 0.5% to multiply focal length
        double maxDist = mHyper / minDist; // hyper/min -> max / min is ratio
        double step = (progress/99.9) * Math.log(maxDist);
        double distance = minDist * Math.exp(step); // minD * e^(progress/99.9 * ln(maxD))
        return distance;
    }

    /**
     * Under 1000 m two decimals are shown, above 99999 the text is "Inf. m", and otherwise whole
     * meters. 100000 is the value updateDoF uses for an unbounded far limit.
     */
    private String formatDistance(double dist)
    {
        if (dist < 1000)
            return String.format(Locale.getDefault(), "%.02f m", dist);
        else if (dist > 99999) // treated as infinity
            return "Inf. m";
        else
            return String.format(Locale.getDefault(), "%.0f m", dist);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Loaded here so it is ready before onCreateView and every later callback reads it.
        mPref = PreferenceManager.getDefaultSharedPreferences(getSupportApplication());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = getFragmentView(inflater, container, R.layout.tab_dof_layout);

        tvFLength = (TextView) view.findViewById(R.id.tvFLength);
        tvFLength.setOnClickListener(this);
        tvDistance = (TextView) view.findViewById(R.id.tvDistance);
        tvDistance.setOnClickListener(this);
        tvAperture = (TextView) view.findViewById(R.id.tvAperture);
        tvNear = (TextView) view.findViewById(R.id.tvNear);
        tvFar = (TextView) view.findViewById(R.id.tvFar);

        whFLength = (Wheel) view.findViewById(R.id.whFLength);
        whDistance = (Wheel) view.findViewById(R.id.whDistance);
        whAperture = (Wheel) view.findViewById(R.id.whAperture);

        // fill the spinner on actionbar
        saCoc = ArrayAdapter.createFromResource(view.getContext(), R.array.list_cocs,
                android.R.layout.simple_spinner_dropdown_item);
        listCoc = getResources().getStringArray(R.array.list_coc_values);

        boolean vib = mPref.getBoolean(Preferences.VIBRATION, true);

        // Tick counts keep each wheel's progress a valid index: one tick per focal length entry,
        // 100 for distance, and one per entry of the 3-step aperture list, which matches the
        // default of the "Steps" preference.
        whFLength.setTicks(listFLength.length - 1);
        whFLength.setVibrationEnabled(vib);
        View bg = view.findViewById(R.id.dof_flength);
        whFLength.drawBackgroundEx(bg);
        whFLength.setOnScrollListener(this);

        whDistance.setTicks(100);
        whDistance.setVibrationEnabled(vib);
        bg = view.findViewById(R.id.dof_distance);
        whDistance.drawBackgroundEx(bg);
        whDistance.setOnScrollListener(this);

        whAperture.setTicks(LightMeter.getApertures(3).length - 1);
        whAperture.setVibrationEnabled(vib);
        bg = view.findViewById(R.id.dof_aperture);
        whAperture.drawBackgroundEx(bg);
        whAperture.setOnScrollListener(this);

        // updateDoF recomputes mHyper before getDistance reads it.
        mHyper = 0;
        // Saved wheel positions are restored without animation (false) and then shown. The
        // defaults are index 16 (35 mm), distance progress 50 and aperture index 9.
        mFLength = mPref.getInt("focal_length", 16); // 35mm
        mDistance = mPref.getInt("distance", 50); // 50 step
        mAperture = mPref.getInt("Aperture", 9);

        whFLength.setTickValue(mFLength, false);
        whDistance.setTickValue(mDistance, false);
        whAperture.setTickValue(mAperture, false);
        updateDoF();
        return view;
    }

    /**
     * Returns the text before the first space, so "35.0 mm" gives "35.0". Text with no space, or
     * with a space at index 0, is returned whole.
     */
    private String getDigitalValue(TextView v)
    {
        String s = (String) v.getText();
        int c = s.indexOf(" ");
        if (c > 0) s = s.substring(0, c);
        return s;
    }

    /**
     * Only tvFLength and tvDistance register this listener. The dialog message is the distance
     * label for tvDistance and the focal length label otherwise, and the edit box starts with the
     * number currently shown.
     */
    @Override
    public void onClick(View v) {
        if (v instanceof TextView) {
            final Context context = v.getContext();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.dialog_input));
            int idTitle = R.string.label_flength;
            if (v == tvDistance) idTitle = R.string.label_distance;
            builder.setMessage(context.getString(idTitle));
            final EditText editbox = new EditText(context);
            editbox.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            editbox.setText(getDigitalValue((TextView) v));
            builder.setView(editbox);
            builder.setNegativeButton(context.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            // Applies the typed number on OK. The number shown before editing is parsed first as a
            // default, then replaced by the typed text if that parses. If the shown text itself
            // can't be parsed, the outer catch drops the input and nothing changes.
            final class InputListener implements DialogInterface.OnClickListener
            {
                final private TextView view;
                private EditText editbox;

                public InputListener(TextView view, EditText editbox)
                {
                    this.view = view;
                    this.editbox = editbox;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    try {
                        // use original text to get default value
                        double v = NumberFormat.getInstance().parse(getDigitalValue(view)).doubleValue();
                        try {
                            v = NumberFormat.getInstance().parse(editbox.getText().toString()).doubleValue();
                        } catch (ParseException e) { }
                        // A typed distance is passed with flen 0, so the wheel focal length is
                        // kept. updateDoF then rewrites tvDistance with the distance it actually
                        // uses, which is the wheel distance when the input is out of range.
                        if (view == tvDistance) {
                            view.setText(formatDistance(v));
                            updateDoF(0, v);
                        } else if (v > 0.0f && v <= 1000) {
                            // set the input value to tvFlength and update it
                            view.setText(formatFLength(v));
                            // Only focal lengths in (0, 1000] are taken; distance 0 makes
                            // updateDoF use the distance wheel.
                            updateDoF(v, 0);
                        }
                    } catch (Exception e) { }
                }
            }
            builder.setPositiveButton(context.getString(R.string.dialog_ok), new InputListener((TextView) v, editbox));
            builder.show();
        }
    }

    @Override
    public void onScroll(Wheel view, float value, int progress) {
        // Each wheel's progress is saved under the key onCreateView reads back. commit writes
        // synchronously, before updateDoF reads the preferences again.
        SharedPreferences.Editor pref = mPref.edit();
        switch (view.getId()) {
            case R.id.whFLength:
                mFLength = progress;
                pref.putInt("focal_length", progress);
                break;
            case R.id.whDistance:
                mDistance = progress;
                pref.putInt("distance", progress);
                break;
            case R.id.whAperture:
                mAperture = progress;
                pref.putInt("Aperture", progress);
                break;
            default:
                break;
        }
        pref.commit();
        updateDoF();
    }

    @Override
    public void onScrollStarted(Wheel view, float value, int roundValue) {

    }

    @Override
    public void onScrollFinished(Wheel view, float value, int roundValue) {

    }

    @Override
    public void onResume() {
        super.onResume();

        // setting up actionbar navigation
        ActionBar abar = getSupportActionBar();
        // List navigation shows the CoC spinner only while this fragment is resumed;
        // BaseFragment.onPause resets the mode to standard.
        abar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        abar.setListNavigationCallbacks(saCoc, this);
        // The stored CoC value is looked up in listCoc to pick its spinner position; with nothing
        // stored, position 7 is selected.
        String coc = mPref.getString(COC, "");
        int pos = 7;
        if (!coc.equals(""))
            pos = Arrays.asList(listCoc).indexOf(coc);
        abar.setSelectedNavigationItem(pos);
        updateDoF();
        // update vibration status
        boolean vib = mPref.getBoolean(Preferences.VIBRATION, true);
        whFLength.setVibrationEnabled(vib);
        whDistance.setVibrationEnabled(vib);
        whAperture.setVibrationEnabled(vib);
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        SharedPreferences.Editor pref = mPref.edit();
        // Stores the CoC value at the same position as the chosen entry, for updateDoF to parse.
        // Returns false.
        pref.putString(COC, listCoc[itemPosition]);
        pref.commit();
        updateDoF();
        return false;
    }
}
