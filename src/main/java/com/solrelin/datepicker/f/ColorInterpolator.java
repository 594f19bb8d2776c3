/*
 * Blends two colors channel by channel; the constructor and both setters cache each color's red,
 * green and blue, and getColor mixes those by a fraction, 0 giving the start color and 1 the end.
 */
package com.solrelin.datepicker.f;

import android.graphics.Color;

/**
 * Interpolates linearly between a start color and an end color.
 */
public class ColorInterpolator {

    // start and end colors
    private int startColor, endColor;
    // start color channels: red, blue, green
    private int startRed, startBlue, startGreen;
    // end color channels: red, blue, green
    private int endRed, endBlue, endGreen;

    public ColorInterpolator(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;

        updateChannels();
    }

    /**
     * getColor reads only these cached channels, so any change of a color must rerun this.
     */
    private void updateChannels() {
        startRed = Color.red(startColor);
        startBlue = Color.blue(startColor);
        startGreen = Color.green(startColor);

        endRed = Color.red(endColor);
        endBlue = Color.blue(endColor);
        endGreen = Color.green(endColor);
    }

    public int getColor(float fraction) {
        // Adding 0.5 before the int cast rounds: red 0 to 255 at 0.5 gives 127.5 + 0.5, so 128.
        int red = (int) (startRed + ((endRed - startRed) * fraction + 0.5d));
        int green = (int) (startGreen + ((endGreen - startGreen) * fraction + 0.5d));
        int blue = (int) (startBlue + ((endBlue - startBlue) * fraction + 0.5d));

        // Alpha of either color is dropped; the result is opaque.
        return Color.rgb(red, green, blue);
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
        updateChannels();
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
        updateChannels();
    }
}
