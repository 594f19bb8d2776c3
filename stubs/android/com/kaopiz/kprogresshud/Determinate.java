// Stand-in for the kprogresshud library piece Determinate (the library is not served here).
package com.kaopiz.kprogresshud;

/**
 * An indicator view that shows progress out of a maximum.
 */
interface Determinate {
    /** Sets the maximum progress. */
    void setMax(int max);
}
