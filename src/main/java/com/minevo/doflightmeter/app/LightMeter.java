/*
 * Turns the light sensor into an exposure meter that pairs ISO, shutter speed and aperture to
 * match the measured exposure value. Each setting is kept as an index into stop tables, and the
 * step count of 1, 2 or 3 picks the ISO and aperture rows. Changing ISO or speed recomputes
 * aperture, and changing aperture recomputes speed. Each recompute first reloads the step setting
 * and correction coefficients from preferences. getEVAsync takes one sensor reading, recalculates,
 * calls back and unregisters.
 */
package com.minevo.doflightmeter.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Locale;

public class LightMeter implements SensorEventListener {
    /**
     * Rows are chosen by step count minus one, and in each row index 4 × steps is ISO 100. The
     * formulas treat that index as zero: row 2, index 8 is 100.
     */
    private static final int listISOs[][] = {
            {6, 12, 25, 50, 100, 200, 400, 800, 1600, 3200},
            {6, 9, 12, 18, 25, 38, 50, 75, 100, 150, 200, 300, 400, 600, 800, 1200, 1600, 2400, 3200},
            {6, 8, 10, 12, 16, 20, 25, 32, 40, 50, 64, 80, 100, 125, 160, 200, 250, 320,
                    400, 500, 640, 800, 1000, 1250, 1600, 2000, 2500, 3200}};
    /**
     * Index i is close to 2^i as the exposure denominator (7 gives 1/125), so the index counts
     * full stops faster than 1 s. Negative indexes down to -5 mean 2^-index seconds.
     */
    private static final int listSpeed[] = {1, 2, 4, 8, 15, 30, 60, 125, 250, 500,
            1000, 2000, 4000, 8000};
    /**
     * Index 0 is f/1 in every row, and each run of "steps" entries adds one stop: in row 3, index
     * 15 is f/5.6, five stops up.
     */
    private static final double listApertures[][] = {
            {1, 1.4, 2, 2.8, 4, 5.6, 8, 11, 16, 22, 32, 45, 64},
            {1, 1.2, 1.4, 1.7, 2, 2.4, 2.8, 3.3, 4, 4.7, 5.6, 6.6, 8, 9.5, 11, 13, 16, 19, 22, 26, 32, 38, 45, 53, 64},
            {1, 1.1, 1.2, 1.4, 1.6, 1.8, 2, 2.2, 2.5, 2.8, 3.2, 3.6, 4, 4.5, 5, 5.6,
                    6.3, 7.2, 8, 9, 10, 11, 13, 14, 16, 18, 20, 22, 25, 28, 32, 36, 40,
                    45, 51, 57, 64}};


    /**
     * These keys hold the meter's own indexes and readings, apart from the user settings named in
     * Preferences.
     */
    private static final String SPEED = "Speed";
    private static final String ISO = "ISO";
    private static final String APERTURE = "Aperture";
    private static final String EV = "EV";
    private static final String SENSOR_EV = "SensorEV";
    private static final String STEPS = "Steps";

    private OnEVChangeListener mEVChange;
    private Sensor mLightSensor;
    private SensorManager mSensorMngr;
    /**
     * mSteps minus one selects the table rows. mISO and mAperture index those rows, and mSpeed
     * indexes listSpeed or goes down to -5.
     */
    private int mSteps;
    private int mISO;
    private int mSpeed;
    private int mAperture;
    /**
     * mEV is the corrected value used in the calculations, while mSensorEV is the raw reading.
     * mSCC0 to mSCC2 are the constant, linear and square correction coefficients.
     */
    private double mEV;
    private double mSCC0;
    private double mSCC1;
    private double mSCC2;
    private double mSensorEV;

    private SharedPreferences mPref;

    /**
     * Returns min × 2^(position/steps); with min 1, steps 2 and position 1 it gives about 1.41.
     */
    public double getValue(double min, int steps, int position) {
        double b = Math.exp(Math.log(2) * position / steps);
        return b * min;
    }

    public LightMeter(Context ctx, SharedPreferences pref) {
        mPref = pref;
        mSensorMngr = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        mLightSensor = mSensorMngr.getDefaultSensor(Sensor.TYPE_LIGHT);

        // With nothing stored, the meter starts at third stops, ISO 100 (index 12), 1/125 s (index
        // 7) and f/1.
        mSteps = pref.getInt(STEPS, 3);
        mISO = pref.getInt(ISO, 12);
        mSpeed = pref.getInt(SPEED, 7);
        mAperture = pref.getInt(APERTURE, 0);
        mEV = pref.getFloat(EV, 0f);

        // Unparsable coefficients fall back to the identity correction, where EV equals sensor EV.
        try {
            mSCC0 = Float.parseFloat(mPref.getString(Preferences.SENSOR_CORRECTION_0, "0.0"));
            mSCC1 = Float.parseFloat(mPref.getString(Preferences.SENSOR_CORRECTION_1, "1.0"));
            mSCC2 = Float.parseFloat(mPref.getString(Preferences.SENSOR_CORRECTION_2, "0.0"));
        } catch (NumberFormatException e) {
            mSCC0 = 0.0f;
            mSCC1 = 1.0f;
            mSCC2 = 0.0f;
        }

        mSensorEV = pref.getFloat(SENSOR_EV, 0f);
        mEVChange = null;
    }

    /**
     * Returns false when the device has no light sensor; otherwise it computes a starting
     * aperture.
     */
    public boolean init() {
        if (mLightSensor == null) {
            return false;
        }

        calculateAperture();
        return true;
    }

    public void updateSteps() {
        int newsteps = Integer.parseInt(mPref.getString(Preferences.STEPS, String.valueOf(mSteps)));
        if (newsteps != mSteps) {
            // Integer scaling keeps about the same ISO across rows: index 12 at thirds (ISO 100)
            // becomes 12 × 1 / 3 = 4 at full stops, which is also ISO 100.
            mISO = mISO * newsteps / mSteps;
            mSteps = newsteps;

            SharedPreferences.Editor pref = mPref.edit();
            pref.putInt(ISO, mISO).putInt(STEPS, mSteps);
            pref.commit();
        }

        double m0;
        double m1;
        double m2;
        SharedPreferences.Editor pref = mPref.edit();

        // A bad entry makes all three coefficients revert to the last good values, which are
        // written back so the stored strings parse again.
        try {
            m0 = Float.parseFloat(mPref.getString(Preferences.SENSOR_CORRECTION_0, "0.0"));
            m1 = Float.parseFloat(mPref.getString(Preferences.SENSOR_CORRECTION_1, "1.0"));
            m2 = Float.parseFloat(mPref.getString(Preferences.SENSOR_CORRECTION_2, "0.0"));
        } catch (NumberFormatException e) {
            m0 = mSCC0;
            m1 = mSCC1;
            m2 = mSCC2;
            // Locale.US forces a dot as decimal separator, which Float.parseFloat needs.
            pref.putString(Preferences.SENSOR_CORRECTION_0, String.format(Locale.US, "%.02f", m0));
            pref.putString(Preferences.SENSOR_CORRECTION_1, String.format(Locale.US, "%.02f", m1));
            pref.putString(Preferences.SENSOR_CORRECTION_2, String.format(Locale.US, "%.02f", m2));
        }

        if (m0 != mSCC0 || m1 != mSCC1 || m2 != mSCC2) {
            mSCC0 = m0;
            mSCC1 = m1;
            mSCC2 = m2;
        }
        // センサー値の2次補正多項式
        mEV = mSensorEV * mSensorEV * m2 + mSensorEV * m1 + m0;

        // EV and sensor EV go out in the same commit as any repaired coefficients.
        pref.putFloat(EV, (float) mEV);
        pref.putFloat(SENSOR_EV, (float) mSensorEV);
        pref.commit();
    }

    /**
     * The index is clamped first, because a smaller step count selects a shorter row.
     */
    public String getApertureStr() {
        if (mAperture < 0)
            mAperture = 0;
        if (mAperture >= getApertures(mSteps).length)
            mAperture = getApertures(mSteps).length - 1;

        return String.format("%.01f", getApertures(mSteps)[mAperture]);
    }

    public static double[] getApertures(int steps) {
        return listApertures[steps - 1];
    }

    /**
     * Moving the aperture keeps it fixed and solves for speed.
     */
    public void setApertureStep(int step) {
        mAperture += step;
        if (mAperture < 0)
            mAperture = 0;
        if (mAperture >= getApertures(mSteps).length)
            mAperture = getApertures(mSteps).length - 1;

        SharedPreferences.Editor pref = mPref.edit();
        pref.putInt(APERTURE, mAperture);
        pref.commit();
        calculateSpeed();
    }

    public int getApertureValue() {
        return mAperture;
    }

    /**
     * Absolute setters store the index and then step by 0, so the value gets the same clamping,
     * saving and recompute.
     */
    public void setApertureValue(int value) {
        mAperture = value;
        setApertureStep(0);
    }

    public static int[] getISOs(int steps) {
        return listISOs[steps - 1];
    }

    public String getISOStr() {
        if (mISO < 0)
            mISO = 0;
        if (mISO >= getISOs(mSteps).length)
            mISO = getISOs(mSteps).length - 1;
        return String.format("%d", getISOs(mSteps)[mISO]);
    }

    /**
     * Changing ISO keeps speed and solves for aperture.
     */
    public void setISOStep(int step) {
        mISO += step;
        if (mISO < 0)
            mISO = 0;
        if (mISO >= getISOs(mSteps).length)
            mISO = getISOs(mSteps).length - 1;

        SharedPreferences.Editor pref = mPref.edit();
        pref.putInt(ISO, mISO);
        pref.commit();
        calculateAperture();
    }

    public int getISOValue() {
        return mISO;
    }

    public void setISOValue(int value) {
        mISO = value;
        setISOStep(0);
    }

    /**
     * For example, index 7 gives "1/125", 0 gives "1 s" and -3 gives "8 s".
     */
    public String getSpeedStr() {
        if (mSpeed > 0)
            return String.format("1/%d", listSpeed[mSpeed]);
        else
            return String.format("%d s", (int) Math.pow(2, -mSpeed));
    }

    public static int[] getSpeeds() {
        return listSpeed;
    }

    /**
     * Speed is kept between -5 (32 s) and the last listSpeed index (1/8000).
     */
    public void setSpeedStep(int step) {
        mSpeed += step;
        if (mSpeed < -5)
            mSpeed = -5;
        if (mSpeed >= listSpeed.length)
            mSpeed = listSpeed.length - 1;

        SharedPreferences.Editor pref = mPref.edit();
        pref.putInt(SPEED, mSpeed);
        pref.commit();

        calculateAperture();
    }

    public int getSpeedValue() {
        return mSpeed;
    }

    public void setSpeedValue(int value) {
        mSpeed = value;
        setSpeedStep(0);
    }

    public String getEVStr() {
        return String.format("%.01f", mEV);
    }

    @SuppressWarnings("boxing")
    public CharSequence getSensorEVStr() {
        return String.format("%.01f", mSensorEV);
    }

    /**
     * The listener is kept until the first sensor event, which recalculates, calls it and
     * unregisters.
     */
    public void getEVAsync(OnEVChangeListener listener) {
        mEVChange = listener;
        mSensorMngr.registerListener(this, mLightSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stop() {
        mSensorMngr.unregisterListener(this);

        mEVChange = null;
    }

    /**
     * Aperture index = round((ISO stops above 100 + EV − speed index) × steps). At thirds, ISO
     * 100, EV 12 and 1/125 this gives round((0 + 12 − 7) × 3) = 15, which is f/5.6.
     */
    public void calculateAperture() {
        updateSteps();

        int a = (int) Math.round((((double) (mISO - mSteps * 4) / mSteps) + mEV - mSpeed) * mSteps);

        if (a != mAperture) {
            // When the aperture runs off either end of its row, it is pinned there and speed is
            // recomputed, but only if speed can still move that way.
            if (a < 0) {
                mAperture = 0;
                if (mSpeed > -5)
                    calculateSpeed();
            } else if (a >= getApertures(mSteps).length) {
                mAperture = getApertures(mSteps).length - 1;
                if (mSpeed < listSpeed.length - 1)
                    calculateSpeed();
            } else {
                mAperture = a;
            }
        }
    }

    public void calculateSpeed() {
        updateSteps();
        // Speed index = round(ISO stops + EV − aperture index / steps). At thirds, ISO 100, EV 12
        // and f/5.6 (index 15) this gives round(12 − 5) = 7, which is 1/125.
        int evSpeed = (int) Math.round(((double) (mISO - mSteps * 4) / mSteps) + mEV - ((double) (mAperture) / mSteps));

        if (evSpeed != mSpeed) {
            // An out-of-range speed leaves mSpeed unchanged and passes back to aperture only if
            // the aperture can still move that way.
            if (evSpeed < -5) {
                if (mAperture > 0)
                    calculateAperture();
            } else if (evSpeed >= listSpeed.length) {
                if (mAperture < (getApertures(mSteps).length - 1))
                    calculateAperture();
            } else {
                mSpeed = evSpeed;
                mPref.edit().putInt(SPEED, mSpeed).commit();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // This converts lux to EV as log2(lux / 2.5). For example, 2560 lux gives EV 10. Zero lux
        // counts as the smallest reading above it, so that EV stays a number.
        mSensorEV = Math.log(Math.max(event.values[0], Float.MIN_VALUE) / 2.5) / Math.log(2);

        // Without a listener a reading only updates mSensorEV, so the one-shot measure completes
        // only after getEVAsync.
        if (mEVChange != null) {
            calculateAperture();

            mEVChange.meterDone();
            stop();
        }
    }

    public int getSteps() {
        return mSteps;
    }

    public interface OnEVChangeListener {
        void meterDone();
    }
}
