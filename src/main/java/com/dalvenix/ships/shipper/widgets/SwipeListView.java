package com.dalvenix.ships.shipper.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalvenix.ships.shipper.R;

import java.util.HashSet;
import java.util.Set;

/**
 * ListView whose rows open sideways: each row holds a view with id `front` over what lies beneath
 * it (the back view). Dragging a row sideways moves its front view; released past half the open
 * distance it settles open, otherwise closed. A tap on the front view reports onClickFrontView;
 * a tap reaching the row elsewhere (the uncovered back) reports onClickBackView.
 */
public class SwipeListView extends ListView {

    /** Swipe modes, for setSwipeMode and SwipeListViewListener.onChangeSwipeMode. */
    public static final int SWIPE_MODE_DEFAULT = 0;
    public static final int SWIPE_MODE_BOTH = 1;
    public static final int SWIPE_MODE_RIGHT = 2;
    public static final int SWIPE_MODE_LEFT = 3;
    /** Swipe action of a side: the row opens and shows its back view. Other codes: no action. */
    public static final int SWIPE_ACTION_REVEAL = 0;

    /**
     * Used for a gesture only when the listener is missing or returns SWIPE_MODE_DEFAULT for the
     * touched row.
     */
    private int swipeMode = SWIPE_MODE_BOTH;
    private int swipeActionLeft = SWIPE_ACTION_REVEAL;
    private int swipeActionRight = SWIPE_ACTION_REVEAL;
    /** Part of the front view left visible by a row opened to the left / to the right. */
    private int offsetLeft;
    private int offsetRight;
    private long animationTime;
    private boolean openSingleMode;
    private SwipeListViewListener listener;
    private ListAdapter adapter;

    /** Open rows: position, and whether the row is opened to the right. */
    private final SparseBooleanArray opened = new SparseBooleanArray();
    /**
     * Front views with a slide in progress. layoutChildren leaves these alone so a relayout does
     * not snap them to their end place before the slide finishes.
     */
    private final Set<View> animating = new HashSet<View>();

    private final int touchSlop;
    private float downX;
    private float downY;
    private int downPosition = INVALID_POSITION;
    private View downFront;
    private float downTranslation;
    private int downMode;
    private boolean decided;
    private boolean swiping;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Positions may now belong to other items, so every row counts as closed. The relayout
            // that follows a data change puts shown front views back at 0.
            opened.clear();
            if (listener != null) {
                listener.onListChanged();
            }
        }
    };

    private final OnClickListener frontClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // INVALID_POSITION when v is no longer in a shown row, so no click is reported then.
            int position = getPositionForView(v);
            if (listener != null && position != INVALID_POSITION) {
                listener.onClickFrontView(position);
            }
        }
    };

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeMode(int swipeMode) {
        this.swipeMode = swipeMode;
    }

    public void setSwipeActionLeft(int swipeActionLeft) {
        this.swipeActionLeft = swipeActionLeft;
    }

    public void setSwipeActionRight(int swipeActionRight) {
        this.swipeActionRight = swipeActionRight;
    }

    public void setOffsetLeft(int offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    public void setOffsetRight(int offsetRight) {
        this.offsetRight = offsetRight;
    }

    /** Duration of the open/close slide in ms; 0 moves the front view at once. */
    public void setAnimationTime(long animationTime) {
        this.animationTime = animationTime;
    }

    /** When true, opening a row closes the other open rows. */
    public void setOpenSingleMode(boolean openSingleMode) {
        this.openSingleMode = openSingleMode;
    }

    public void setSwipeListViewListener(SwipeListViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregister first, or changes in the old adapter would keep clearing this list's open
        // rows.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Open positions referred to the old data.
        opened.clear();
        super.setAdapter(adapter);
    }

    /**
     * Opens the row at position (to the right only in SWIPE_MODE_RIGHT, else to the left).
     */
    public void openAnimate(int position) {
        boolean toRight = swipeMode == SWIPE_MODE_RIGHT;
        // Already open: no onStartOpen, but the slide still runs so the front view reaches its
        // open place.
        if (opened.indexOfKey(position) < 0 && listener != null) {
            listener.onStartOpen(position, toRight ? swipeActionRight : swipeActionLeft, toRight);
        }
        // frontAt is null for a row off screen. The state is still recorded, and layoutChildren
        // places the front view once the row is shown.
        settle(position, frontAt(position), true, toRight);
    }

    public void closeOpenedItems() {
        closeOthers(INVALID_POSITION);
    }

    private void closeOthers(int keptPosition) {
        // Runs backwards because settle deletes entries while the loop runs. Going forward would
        // skip the entry after each deleted one.
        for (int i = opened.size() - 1; i >= 0; i--) {
            int position = opened.keyAt(i);
            if (position != keptPosition) {
                if (listener != null) {
                    listener.onStartClose(position, opened.valueAt(i));
                }
                settle(position, frontAt(position), false, false);
            }
        }
    }

    /**
     * Records the row as open or closed and slides its front view (if shown) there; onOpened or
     * onClosed follow when the state changed.
     */
    private void settle(final int position, final View front, final boolean open, final boolean toRight) {
        // Read before the put or delete below. get gives false for a position that is not open.
        final boolean wasOpen = opened.indexOfKey(position) >= 0;
        final boolean wasRight = opened.get(position);
        if (open) {
            opened.put(position, toRight);
        } else {
            opened.delete(position);
        }
        Runnable end = new Runnable() {
            @Override
            public void run() {
                animating.remove(front);
                // No callback when the state did not change, e.g. an open row dragged and released
                // open again.
                if (listener == null || open == wasOpen) {
                    return;
                }
                if (open) {
                    listener.onOpened(position, toRight);
                } else {
                    listener.onClosed(position, wasRight);
                }
            }
        };
        float target = open ? openTranslation(toRight) : 0;
        // Without a slide, end runs at once, so onOpened or onClosed fire before settle returns.
        if (front == null || animationTime <= 0) {
            if (front != null) {
                front.setTranslationX(target);
            }
            end.run();
        } else {
            animating.add(front);
            // ViewPropertyAnimator skips the end action when the slide is cancelled. startSwipe
            // therefore removes the view from animating itself.
            front.animate().translationX(target).setDuration(animationTime).withEndAction(end);
        }
    }

    private float openTranslation(boolean toRight) {
        // E.g. width 1080, offsetRight 200 gives 880, leaving 200 px of the front view at the
        // right edge. Opening left with offsetLeft 200 gives -880.
        return toRight ? getWidth() - offsetRight : -(getWidth() - offsetLeft);
    }

    private View frontAt(int position) {
        // getChildAt returns null for an index outside the shown children, i.e. a row scrolled
        // off.
        View row = getChildAt(position - getFirstVisiblePosition());
        return row != null ? row.findViewById(R.id.front) : null;
    }

    /**
     * A side is draggable only if the mode allows it and its action is REVEAL. Otherwise its bound
     * is 0 and the front view cannot move that way.
     */
    private boolean allowed(int mode, boolean right) {
        if (right) {
            return (mode == SWIPE_MODE_BOTH || mode == SWIPE_MODE_RIGHT) && swipeActionRight == SWIPE_ACTION_REVEAL;
        }
        return (mode == SWIPE_MODE_BOTH || mode == SWIPE_MODE_LEFT) && swipeActionLeft == SWIPE_ACTION_REVEAL;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                decided = false;
                swiping = false;
                downFront = null;
                downPosition = pointToPosition((int) downX, (int) downY);
                if (downPosition != INVALID_POSITION) {
                    downFront = frontAt(downPosition);
                    // Read once per gesture, so the row's mode stays fixed until the finger lifts.
                    int mode = listener != null ? listener.onChangeSwipeMode(downPosition) : SWIPE_MODE_DEFAULT;
                    downMode = mode == SWIPE_MODE_DEFAULT ? swipeMode : mode;
                }
                if (downFront != null) {
                    // The drag starts from the current place, so an open row is dragged from its
                    // open translation.
                    downTranslation = downFront.getTranslationX();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!decided && downFront != null) {
                    float dx = ev.getX() - downX;
                    // Checked first: once the finger moves vertically past the slop, the gesture
                    // stays with the list as a scroll and no swipe can start.
                    if (Math.abs(ev.getY() - downY) > touchSlop) {
                        decided = true;
                    } else if (Math.abs(dx) > touchSlop) {
                        decided = true;
                        // startSwipe may refuse; decided stays true, so the rest of the gesture
                        // goes to the list.
                        startSwipe(ev, dx);
                    }
                }
                if (swiping) {
                    // Clamped to the allowed range. E.g. width 1080, offsetLeft 200, mode LEFT
                    // gives [-880, 0].
                    float x = Math.max(minTranslation(), Math.min(maxTranslation(), downTranslation + ev.getX() - downX));
                    downFront.setTranslationX(x);
                    if (listener != null) {
                        listener.onMove(downPosition, x);
                    }
                    // Moves are kept from the list while dragging, so it does not scroll.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    float x = downFront.getTranslationX();
                    // Open if past half the open distance on the side the front view is on. With
                    // min -880, x = -500 opens (below -440) and x = -300 closes. x = 0 always
                    // closes.
                    boolean open = x < 0 ? x < minTranslation() / 2 : x > 0 && x > maxTranslation() / 2;
                    if (open && openSingleMode) {
                        closeOthers(downPosition);
                    }
                    // toRight is taken from the sign of x. It is ignored when closing.
                    settle(downPosition, downFront, open, x > 0);
                    // The list already got a cancel in startSwipe, so it must not see this up.
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private float minTranslation() {
        return allowed(downMode, false) ? openTranslation(false) : 0;
    }

    private float maxTranslation() {
        return allowed(downMode, true) ? openTranslation(true) : 0;
    }

    /**
     * Starts dragging the touched row when it can move in the direction of dx; the list and the
     * row's views get a cancel so no scroll or click follows.
     */
    private void startSwipe(MotionEvent ev, float dx) {
        // Nothing to drag when already at the limit in that direction. E.g. a closed row in LEFT
        // mode dragged right has 0 >= 0, so the list keeps the gesture.
        if (dx < 0 ? downTranslation <= minTranslation() : downTranslation >= maxTranslation()) {
            return;
        }
        swiping = true;
        // Keeps a parent from taking over a sideways drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        // A cancelled copy ends the list's own handling of the touch (pressed state, click, long
        // press); obtain must be paired with recycle.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        // Stops a slide in progress. Its end action will not run, so the view is dropped from
        // animating here.
        animating.remove(downFront);
        downFront.animate().cancel();
        if (listener != null) {
            if (opened.indexOfKey(downPosition) >= 0) {
                listener.onStartClose(downPosition, opened.get(downPosition));
            } else {
                listener.onStartOpen(downPosition, dx > 0 ? swipeActionRight : swipeActionLeft, dx > 0);
            }
        }
    }

    /**
     * Rows are recycled, so each shown row's front view is put where its position's state says
     * and given the front-view click.
     */
    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        for (int i = 0; i < getChildCount(); i++) {
            View front = getChildAt(i).findViewById(R.id.front);
            if (front == null) {
                continue;
            }
            // Set on every layout because recycled rows may hold fresh front views.
            front.setOnClickListener(frontClick);
            int position = getFirstVisiblePosition() + i;
            // A front view being dragged or sliding keeps its translation.
            if ((swiping && front == downFront) || animating.contains(front)) {
                continue;
            }
            // A recycled row may show another position, so its translation comes from that
            // position's state.
            front.setTranslationX(opened.indexOfKey(position) >= 0 ? openTranslation(opened.get(position)) : 0);
        }
    }

    /**
     * Reached only by taps not taken by the front view, i.e. on the uncovered back view.
     */
    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (listener != null) {
            listener.onClickBackView(position);
        }
        // super still runs, so an OnItemClickListener also gets these taps.
        return super.performItemClick(view, position, id);
    }
}
