// Stand-in for the kprogresshud library piece BarView (the library is not served here).
package com.kaopiz.kprogresshud;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A white rounded bar outline, the track a bar of progress fills (nothing here sets progress).
 */
class BarView extends View implements Determinate {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final int width;
    private final int height;
    private int max = 100;

    BarView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Helper.dpToPixel(2, context));
        width = Helper.dpToPixel(100, context);
        height = Helper.dpToPixel(20, context);
    }

    @Override
    public void setMax(int max) {
        this.max = max;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        float radius = bounds.height() / 2;
        canvas.drawRoundRect(bounds, radius, radius, paint);
    }
}
