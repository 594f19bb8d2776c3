// Stand-in for the kprogresshud library piece Helper (the library is not served here).
package com.kaopiz.kprogresshud;

import android.content.Context;

final class b {
    private b() {
    }

    /** Converts dp to pixels for the context's display (the library's dpToPixel). */
    static int a(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }
}
