// Stand-in for the kprogresshud library piece SpinView (the library is not served here).
package com.kaopiz.kprogresshud;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageView;

/**
 * Rotates the spinner drawable by 30 degrees a frame, 12 frames a second at speed 1.
 */
class SpinView extends ImageView implements Indeterminate {
    private float rotateDegrees;
    private int frameTime;
    private boolean needToUpdateView;
    private final Runnable updateViewRunnable = new Runnable() {
        @Override
        public void run() {
            rotateDegrees = (rotateDegrees + 30) % 360;
            invalidate();
            if (needToUpdateView) {
                postDelayed(this, frameTime);
            }
        }
    };

    SpinView(Context context) {
        super(context);
        setImageResource(R.drawable.kprogresshud_spinner);
        frameTime = 1000 / 12;
    }

    @Override
    public void setAnimationSpeed(float scale) {
        if (scale > 0) {
            frameTime = (int) (1000 / 12 / scale);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.rotate(rotateDegrees, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        needToUpdateView = true;
        post(updateViewRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        needToUpdateView = false;
        removeCallbacks(updateViewRunnable);
        super.onDetachedFromWindow();
    }
}
