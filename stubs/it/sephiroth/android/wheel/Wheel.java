/*
 * Stand-in for the sephiroth wheel widget, which no registry serves: a horizontal ruler that the
 * user drags across ticks 0..n, with a short vibration on each tick while vibration is enabled.
 */
package it.sephiroth.android.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class Wheel extends View {
    public interface OnScrollListener {
        void onScrollStarted(Wheel view, float value, int roundValue);

        void onScroll(Wheel view, float value, int roundValue);

        void onScrollFinished(Wheel view, float value, int roundValue);
    }

    private final float mTickSpacing = 12 * getResources().getDisplayMetrics().density;
    private final Paint mTickPaint = new Paint();
    private final Paint mIndicatorPaint = new Paint();
    private OnScrollListener mListener;
    private boolean mVibration;
    private int mTicks, mTick, mDownTick;
    private float mDownX;

    public Wheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTickPaint.setColor(Color.LTGRAY);
        mIndicatorPaint.setColor(0xff33b5e5);
        mIndicatorPaint.setStrokeWidth(4);
    }

    public void setTicks(int ticks) {
        mTicks = ticks;
        invalidate();
    }

    public void setTickValue(int value, boolean animate) {
        mTick = Math.max(0, Math.min(mTicks, value));
        invalidate();
    }

    public void setVibrationEnabled(boolean enabled) {
        mVibration = enabled;
    }

    /** Paints view as the wheel's plain background. */
    public void drawBackgroundEx(View view) {
        view.setBackgroundColor(Color.DKGRAY);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownTick = mTick;
                mListener.onScrollStarted(this, mTick, mTick);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging to the left brings the higher ticks to the centre.
                int tick = Math.round(mDownTick + (mDownX - event.getX()) / mTickSpacing);
                tick = Math.max(0, Math.min(mTicks, tick));
                if (tick != mTick) {
                    mTick = tick;
                    if (mVibration)
                        ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(15);
                    mListener.onScroll(this, tick, tick);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mListener.onScrollFinished(this, mTick, mTick);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centre = getWidth() / 2f, height = getHeight();
        for (int i = 0; i <= mTicks; i++) {
            float x = centre + (i - mTick) * mTickSpacing;
            canvas.drawLine(x, height * (i % 5 == 0 ? 0.2f : 0.4f), x, height * 0.8f, mTickPaint);
        }
        canvas.drawLine(centre, 0, centre, height, mIndicatorPaint);
    }
}
