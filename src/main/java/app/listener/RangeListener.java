package app.listener;

/**
 * Reports a current position together with a saved position, both ints.
 */
public interface RangeListener {
    void onRangeChanged(int currentPosition, int savedPosition);
}
