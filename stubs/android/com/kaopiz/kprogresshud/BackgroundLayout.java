// Stand-in for the kprogresshud library piece BackgroundLayout (the library is not served here).
package com.kaopiz.kprogresshud;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The HUD's rounded, coloured background (inflated from kprogresshud_hud).
 */
public class BackgroundLayout extends LinearLayout {
    private float cornerRadius;
    private int backgroundColor;

    public BackgroundLayout(Context context) {
        super(context);
        init();
    }

    public BackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        backgroundColor = getContext().getResources().getColor(R.color.kprogresshud_default_color);
        applyBackground();
    }

    private void applyBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(backgroundColor);
        drawable.setCornerRadius(cornerRadius);
        setBackground(drawable);
    }

    /** Sets the background colour. */
    public void setBaseColor(int color) {
        backgroundColor = color;
        applyBackground();
    }

    /** Sets the corner radius in dp. */
    public void setCornerRadius(float radius) {
        cornerRadius = Helper.dpToPixel(radius, getContext());
        applyBackground();
    }
}
