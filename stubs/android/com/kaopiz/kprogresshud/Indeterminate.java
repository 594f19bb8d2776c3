// Stand-in for the kprogresshud library piece Indeterminate (the library is not served here).
package com.kaopiz.kprogresshud;

/**
 * An indicator view that animates without a known progress.
 */
interface Indeterminate {
    /** Scales the animation speed; 1 is normal speed. */
    void setAnimationSpeed(float scale);
}
