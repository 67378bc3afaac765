/*
 * Runs an exposure meter screen around a LightMeter built from the default shared preferences.
 * updateMeter refreshes the EV, aperture, shutter speed and sensor EV readings and, on request,
 * the ISO picker, and every input path ends by calling it. The start button runs asynchronous
 * metering that reports back through meterDone. The up and down buttons step the aperture or the
 * shutter speed depending on the mode switch, and the picker changes the ISO index. The picker's
 * range is rebuilt from LightMeter.getISOs whenever its size no longer matches the meter's steps.
 */
package com.minevo.doflightmeter.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.minevo.doflightmeter.R;
import com.minevo.doflightmeter.app.LightMeter;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Application;
import org.holoeverywhere.preference.PreferenceManager;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.NumberPicker;
import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.Switch;
import org.holoeverywhere.widget.TextView;

/**
 * A simple {@link Fragment} subclass.
 */
public class LightMeterFragment extends BaseFragment implements LightMeter.OnEVChangeListener, View.OnClickListener, NumberPicker.OnValueChangeListener {

    /**
     * Created in onCreateView; every update method uses it, so they all need the view created
     * first.
     */
    private LightMeter meter;
    private TextView tvEV, tvSensor, tvShutter, tvAperture;
    private ProgressBar pbMeter;
    private Button btnInc, btnDec, btnStart;
    /**
     * Labels shown by npISO, one decimal string per ISO value; picker values are indexes into this
     * array.
     */
    private String[] listISO;
    private Switch swMode;
    private NumberPicker npISO;

    @Override
    protected CharSequence getTitle()
    {
        return getString(R.string.tab_lightmeter);
    }

    /**
     * With updateISO false only the four text views are refreshed. With true the ISO picker is
     * also resynced, which is needed whenever the steps setting might have changed.
     */
    public void updateMeter(boolean updateISO)
    {
        meter.updateSteps();

        if (updateISO) {
            // update numberpicker ISO / Asa range under the action of steps changed
            int[] iso = LightMeter.getISOs(meter.getSteps());
            // The picker is rebuilt only when its size differs from the ISO count for the current
            // steps. Its value is then moved to the meter's current ISO index either way.
            if (npISO.getMaxValue() != iso.length - 1) {
                listISO = new String[iso.length];
                for (int i=0; i < iso.length; i++)
                    listISO[i] = String.valueOf(iso[i]);
                // The old labels are cleared before the maximum changes, and the new ones set after
                // it, so the labels always cover the range, whether it grows or shrinks.
                npISO.setDisplayedValues(null);
                npISO.setMaxValue(LightMeter.getISOs(meter.getSteps()).length - 1);
                npISO.setDisplayedValues(listISO);
            }
            npISO.setValue(meter.getISOValue());
        }

        tvEV.setText(meter.getEVStr());
        tvAperture.setText(meter.getApertureStr());
        tvShutter.setText(meter.getSpeedStr());
        tvSensor.setText(meter.getSensorEVStr());
    }

    /**
     * Shows the progress bar and disables the start button until meterDone runs, so the button
     * can't start a second request while one is pending.
     */
    public void startMeter(View v)
    {
        pbMeter.setVisibility(View.VISIBLE);
        btnStart.setEnabled(false);
        meter.getEVAsync(this);
    }

    /// called when metering has finished
    @Override
    public void meterDone()
    {
        // Undoes startMeter's UI changes and shows the new readings.
        pbMeter.setVisibility(View.INVISIBLE);
        btnStart.setEnabled(true);
        updateMeter(false);
    }

    private void alertNoSensor()
    {
        // A single OK button that only dismisses; the meter is still used afterwards.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.dialog_nosensor));
        builder.setTitle(getString(R.string.dialog_warning));
        builder.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = getFragmentView(inflater, container, R.layout.tab_lightmeter_layout);

        Application app = getSupportApplication();
        // check if support SensorManager in OS
        meter = new LightMeter(app, PreferenceManager.getDefaultSharedPreferences(app));
        if (!meter.init())
            alertNoSensor(); // currently will continue to run LightMeter under popup alert

        tvEV = (TextView) view.findViewById(R.id.valEV);
        tvSensor = (TextView) view.findViewById(R.id.tvSensor);
        tvShutter = (TextView) view.findViewById(R.id.valShutter);
        tvAperture = (TextView) view.findViewById(R.id.valAperture);
        pbMeter = (ProgressBar) view.findViewById(R.id.pbMeter);

        // Numberpicker for ISO selection
        npISO = (NumberPicker) view.findViewById(R.id.npISO);
        // Blocking descendant focus keeps the picker's child views, including its text field, from
        // taking focus. The minimum 0 is set before updateMeter(true) sets the maximum and the
        // labels.
        npISO.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        npISO.setOnValueChangedListener(this);
        npISO.setMinValue(0);
        updateMeter(true);

        // Checked means the up and down buttons change the aperture; unchecked means they change
        // the shutter speed.
        swMode = (Switch) view.findViewById(R.id.swMode);
        swMode.setTextOn(getString(R.string.label_ap));
        swMode.setTextOff(getString(R.string.label_sp));

        btnInc = (Button) view.findViewById(R.id.btnUp);
        btnInc.setOnClickListener(this);
        btnDec = (Button) view.findViewById(R.id.btnDown);
        btnDec.setOnClickListener(this);
        btnStart = (Button) view.findViewById(R.id.btnStart);
        btnStart.setOnClickListener(this);

        return view;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Stopping and then calling meterDone hides the progress bar and re-enables the start
        // button, even if metering was cut off.
        meter.stop();
        meterDone();
    }

    @Override
    public void onResume()
    {
        // Runs before super.onResume so the ISO range and readings reflect preferences that may
        // have changed while paused; BaseFragment.onResume then sets the subtitle.
        updateMeter(true);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnUp:
                incValue();
                break;
            case R.id.btnDown:
                decValue();
                break;
            case R.id.btnStart:
                startMeter(v);
                break;
            default:
                break;
        }
    }

    private void decValue() {
        // Moves one step down in whichever value the mode switch selects, then refreshes the
        // readings without rebuilding the ISO picker.
        if (swMode.isChecked())
            meter.setApertureStep(-1);
        else
            meter.setSpeedStep(-1);
        updateMeter(false);
    }

    private void incValue() {
        if (swMode.isChecked())
            meter.setApertureStep(1);
        else
            meter.setSpeedStep(1);
        updateMeter(false);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
        // Skips the update when the picker already matches the meter's ISO index.
        // updateMeter(false) then refreshes the readings without touching the picker.
        if (newValue != meter.getISOValue()) {
            meter.setISOValue(newValue);
            updateMeter(false);
        }
    }
}
