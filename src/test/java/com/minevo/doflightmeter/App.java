package com.minevo.doflightmeter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

/** Starts the app as Android does and uses it as a user would: for the tests and StartApp. */
public class App {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Sensor sensor;
    public MainActivity activity;
    private ActivityController<MainActivity> controller;

    /** Launches the manifest's launcher activity, on page tab when it is not null. */
    public App(Integer tab, boolean lightSensor) {
        sensor = lightSensor ? ShadowSensor.newInstance(Sensor.TYPE_LIGHT) : null;
        if (lightSensor)
            shadowOf(context.getSystemService(SensorManager.class)).addSensor(sensor);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (tab != null)
            intent.putExtra("current_tab_id", tab);
        launch(intent);
    }

    private void launch(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    /**
     * Lets the main thread run; an activity that finished after starting another is destroyed and
     * goes on in it.
     */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        if (activity.isFinishing()) {
            controller.pause().stop().destroy();
            launch(shadowOf(activity).getNextStartedActivity());
        }
    }

    /** The dialog shown, else the activity. */
    View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
            return dialog.getWindow().getDecorView();
        return activity.getWindow().getDecorView();
    }

    /** The view with that id name, else the first shown one with that text. */
    public <T extends View> T view(String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id != 0 ? root().findViewById(id) : (T) find(root(),
                view -> view instanceof TextView && name.contentEquals(((TextView) view).getText()));
    }

    private static View find(View view, Predicate<View> wanted) {
        if (!view.isShown())
            return null;
        if (wanted.test(view))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null)
                    return found;
            }
        return null;
    }

    public String text(String name) {
        return this.<TextView>view(name).getText().toString();
    }

    /** Taps a view, or the list row or clickable row that holds it. */
    public void tap(String name) {
        for (View view = view(name); ; view = (View) view.getParent()) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                break;
            }
            if (view.isClickable()) {
                view.performClick();
                break;
            }
        }
        idle();
    }

    /** Opens the slider menu, as a swipe from the edge does, and chooses a page. */
    public void page(String title) {
        ((DrawerLayout) activity.findViewById(android.R.id.list).getParent()).openDrawer(Gravity.START, false);
        idle();
        tap(title);
    }

    /** Types into the text field shown. */
    public void type(String text) {
        ((EditText) find(root(), view -> view instanceof EditText)).setText(text);
    }

    /** The light sensor reports lux. */
    public void lux(float lux) {
        shadowOf(context.getSystemService(SensorManager.class)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {lux}).build());
        idle();
    }

    /** Drags a view by dx pixels, from its centre. */
    public void drag(String name, float dx) {
        View view = view(name);
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 11, MotionEvent.ACTION_UP, x + dx, y, 0));
        idle();
    }

    /** Scrolls the ISO picker to position, as its wheel does. */
    public void iso(int position) {
        NumberPicker picker = view("npISO");
        int old = picker.getValue();
        picker.setValue(position);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, position);
        idle();
    }

    /** Chooses a circle of confusion in the action bar list. */
    public void coc(int position) {
        activity.getSupportActionBar().setSelectedNavigationItem(position);
        idle();
    }

    /** Whether the activity has a light theme. */
    public boolean lightTheme() {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.isLightTheme, value, true);
        return value.data != 0;
    }
}
