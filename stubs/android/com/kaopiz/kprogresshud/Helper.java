// Stand-in for the kprogresshud library piece Helper (the library is not served here).
package com.kaopiz.kprogresshud;

import android.content.Context;

final class Helper {
    private Helper() {
    }

    /** Converts dp to pixels for the context's display. */
    static int dpToPixel(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }
}
