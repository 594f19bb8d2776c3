package app.common;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Session-wide display data shared by the view holders. The app ships no font file, so the display
 * typeface is the system default one.
 */
public class DataStore {

    private final Typeface typeface;

    public DataStore(Context context) {
        this.typeface = Typeface.DEFAULT;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
