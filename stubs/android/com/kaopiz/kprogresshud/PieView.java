// Stand-in for the kprogresshud library piece PieView (the library is not served here).
package com.kaopiz.kprogresshud;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A white circle outline, the track a pie of progress fills (nothing here sets progress).
 */
class PieView extends View implements Determinate {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final int size;
    private int max = 100;

    PieView(Context context) {
        this(context, Color.WHITE, 2);
    }

    /** The track's colour and stroke width (dp); AnnularView draws the same track as a ring. */
    PieView(Context context, int color, float strokeDp) {
        super(context);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Helper.dpToPixel(strokeDp, context));
        size = Helper.dpToPixel(40, context);
    }

    @Override
    public void setMax(int max) {
        this.max = max;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, paint);
    }
}
