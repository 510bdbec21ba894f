package com.dalvenix.ships.shipper.widgets;

/**
 * Callbacks of a SwipeListView. Positions are adapter positions. The list has no dismiss or
 * multiple-choice action and does not report reaching its ends, so onDismiss, onChoiceChanged,
 * onChoiceStarted, onChoiceEnded, onFirstListItem and onLastListItem are not called by it.
 */
public interface SwipeListViewListener {

    /** A row finished opening; toRight tells the direction its front view moved. */
    void onOpened(int position, boolean toRight);

    /** A row finished closing; fromRight tells the side it had been opened to. */
    void onClosed(int position, boolean fromRight);

    /** The adapter's data changed; all rows are closed. */
    void onListChanged();

    /** The front view of a row being dragged is now at translation x. */
    void onMove(int position, float x);

    /** A closed row starts opening, by a drag or openAnimate. */
    void onStartOpen(int position, int action, boolean right);

    /** An open row starts closing. */
    void onStartClose(int position, boolean right);

    /** The front view of a row was tapped. */
    void onClickFrontView(int position);

    /** The uncovered part of a row's back view was tapped. */
    void onClickBackView(int position);

    /**
     * Implementations must still define these six; with SwipeListView they may do nothing.
     */
    void onDismiss(int[] reverseSortedPositions);

    void onChoiceChanged(int position, boolean selected);

    void onChoiceStarted();

    void onChoiceEnded();

    void onFirstListItem();

    void onLastListItem();

    /**
     * Swipe mode for the row at position when a drag starts on it: one of SwipeListView's
     * SWIPE_MODE_* codes, SWIPE_MODE_DEFAULT (0) for the list's own mode.
     */
    int onChangeSwipeMode(int position);
}
