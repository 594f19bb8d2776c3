// Stand-in for the kprogresshud library piece AnnularView (the library is not served here).
package com.kaopiz.kprogresshud;

import android.content.Context;

/**
 * A grey ring, the track an arc of progress fills (nothing here sets progress).
 */
class AnnularView extends PieView {
    AnnularView(Context context) {
        super(context, context.getResources().getColor(R.color.kprogresshud_grey_color), 3);
    }
}
