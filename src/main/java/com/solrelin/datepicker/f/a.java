package com.solrelin.datepicker.f;

import android.graphics.Color;

/**
 * Interpolates linearly between a start color and an end color.
 */
public class a {

    // start and end colors
    private int a, b;
    // start color channels: red, blue, green
    private int c, d, e;
    // end color channels: red, blue, green
    private int f, g, h;

    public a(int startColor, int endColor) {
        this.a = startColor;
        this.b = endColor;

        d();
    }

    private void d() {
        c = Color.red(a);
        d = Color.blue(a);
        e = Color.green(a);

        f = Color.red(b);
        g = Color.blue(b);
        h = Color.green(b);
    }

    public int a(float fraction) {
        // fraction is not clamped, so keep it within 0..1 for each channel to stay in 0..255.
        // Adding 0.5 before the cast rounds: 0 to 255 at 0.5 gives 128. The result is always
        // opaque.
        int red = (int) (c + ((f - c) * fraction + 0.5d));
        int green = (int) (e + ((h - e) * fraction + 0.5d));
        int blue = (int) (d + ((g - d) * fraction + 0.5d));

        return Color.rgb(red, green, blue);
    }

    public void b(int endColor) {
        this.b = endColor;
        d();
    }

    public void c(int startColor) {
        this.a = startColor;
        d();
    }
}
