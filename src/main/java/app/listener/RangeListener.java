package app.listener;

/**
 * Reports a picked menu entry: its position in the list and its item id.
 */
public interface RangeListener {
    void onRangeChanged(int position, int itemId);
}
