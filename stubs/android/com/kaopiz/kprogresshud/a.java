// Stand-in for the kprogresshud library piece Determinate (the library is not served here).
package com.kaopiz.kprogresshud;

/**
 * An indicator view that shows progress out of a maximum.
 */
interface a {
    /** Sets the maximum progress (the library's setMax). */
    void a(int max);
}
