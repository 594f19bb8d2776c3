// Stand-in for the kprogresshud library piece Indeterminate (the library is not served here).
package com.kaopiz.kprogresshud;

/**
 * An indicator view that animates without a known progress.
 */
interface c_2 {
    /** Scales the animation speed; 1 is normal speed (the library's setAnimationSpeed). */
    void a(float scale);
}
