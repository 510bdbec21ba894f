package com.dalvenix.ships.shipper.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * AdapterView that lays its rows out left to right, each as wide as it measures and as high as
 * the view, and scrolls them sideways by dragging or flinging. Only the visible rows exist as
 * children; rows scrolled out are recycled. scrollTo(x, 0) moves the content to offset x.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /** Content offset: how far the content is scrolled to the left. */
    private int offsetX;
    /** Largest offset, known once the last row has been laid out. */
    private int maxOffsetX = Integer.MAX_VALUE;
    /** Adapter position of the first child, and its left edge in content coordinates. */
    private int firstPosition;
    private int firstLeft;
    /**
     * Set by the observer. The next layout recycles every child and starts again at the first row.
     */
    private boolean dataChanged;
    /**
     * Rows taken off screen; getView gets them back as its convertView.
     */
    private final LinkedList<View> recycled = new LinkedList<View>();
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            dataChanged = true;
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops a running fling at once.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Once a drag starts, an enclosing scrolling parent can no longer take the touch.
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is positive when the finger moves left, which raises the offset and
                // shows rows further right.
                scrollTo(offsetX + (int) distanceX, 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because a leftward fling (negative velocity) raises the
                // offset. The upper limit is still Integer.MAX_VALUE until the last row has been
                // laid out.
                scroller.fling(offsetX, 0, (int) -velocityX, 0, 0, maxOffsetX, 0, 0);
                // Each layout pass moves the fling on, and onLayout keeps asking for passes until
                // it ends.
                requestLayout();
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // The old rows belong to the old adapter, so they are not reused, and scrolling starts
        // over at the first row.
        recycled.clear();
        removeAllViewsInLayout();
        offsetX = 0;
        maxOffsetX = Integer.MAX_VALUE;
        firstPosition = 0;
        firstLeft = 0;
        scroller.forceFinished(true);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    public int getFirstVisiblePosition() {
        return firstPosition;
    }

    /**
     * Moves the content so that it is scrolled x pixels to the left (kept within the rows).
     */
    @Override
    public void scrollTo(int x, int y) {
        // Not clamped here, and y is ignored. The next layout brings x into 0..maxOffsetX.
        offsetX = x;
        requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // onDown returns true, so the detector takes every gesture it sees. super gets the event
        // only when the detector reports false.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        if (dataChanged) {
            dataChanged = false;
            // The rows are recycled rather than dropped, so the adapter can reuse them for the new
            // data.
            while (getChildCount() > 0) {
                recycle(0);
            }
            firstPosition = 0;
            firstLeft = 0;
            maxOffsetX = Integer.MAX_VALUE;
        }
        // Moves a running fling on by the time passed since the last layout.
        if (scroller.computeScrollOffset()) {
            offsetX = scroller.getCurrX();
        }
        // maxOffsetX may still be Integer.MAX_VALUE here, so until the end is reached only the
        // lower bound applies.
        offsetX = Math.max(0, Math.min(offsetX, maxOffsetX));
        fill();
        // fill may have lowered maxOffsetX below the offset, because it just reached the last row.
        if (offsetX > maxOffsetX) {
            // The last row came into view: stop at the end of the content.
            offsetX = maxOffsetX;
            scroller.forceFinished(true);
            fill();
        }
        // Children are placed side by side from firstLeft, shifted by the scroll. firstLeft 300
        // and offsetX 350 put the first child at -50.
        int x = firstLeft - offsetX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            child.layout(x, 0, x + width, child.getMeasuredHeight());
            x += width;
        }
        // While a fling runs, another layout is asked for on the next frame so it keeps moving.
        if (!scroller.isFinished()) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    /**
     * Drops the rows out of view and adds rows at both ends until the width is covered.
     */
    private void fill() {
        int width = getWidth();
        int count = adapter.getCount();
        // Drops rows whose right edge is at or left of the view's left edge.
        while (getChildCount() > 0 && firstLeft + getChildAt(0).getMeasuredWidth() - offsetX <= 0) {
            firstLeft += getChildAt(0).getMeasuredWidth();
            firstPosition++;
            recycle(0);
        }
        int rightEdge = firstLeft;
        for (int i = 0; i < getChildCount(); i++) {
            rightEdge += getChildAt(i).getMeasuredWidth();
        }
        // Drops rows whose left edge is at or past the right edge, as after a scroll back to the
        // left.
        while (getChildCount() > 0 && rightEdge - getChildAt(getChildCount() - 1).getMeasuredWidth() - offsetX >= width) {
            rightEdge -= getChildAt(getChildCount() - 1).getMeasuredWidth();
            recycle(getChildCount() - 1);
        }
        if (getChildCount() == 0) {
            // With no rows left, refilling starts at firstPosition, held to the count in case the
            // data has shrunk.
            firstPosition = Math.min(firstPosition, count);
            rightEdge = firstLeft;
        }
        int position = firstPosition + getChildCount();
        while (rightEdge - offsetX < width && position < count) {
            rightEdge += addRow(position, -1);
            position++;
        }
        // The content width is known only once the last row has been added. Rows ending at 1500 in
        // a view 1000 wide allow an offset of 500; a short list allows 0.
        if (position == count) {
            maxOffsetX = Math.max(0, rightEdge - width);
        }
        // While space shows at the left, rows before the first are added, each moving firstLeft
        // back by its width.
        while (firstLeft - offsetX > 0 && firstPosition > 0) {
            firstPosition--;
            firstLeft -= addRow(firstPosition, 0);
        }
    }

    /**
     * Adds the row at position as a child at index, measured; returns its width.
     */
    private int addRow(int position, int index) {
        // poll gives null when no row is waiting, and the adapter then makes a new one.
        View child = adapter.getView(position, recycled.poll(), this);
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            // Rows without params get their own width and the full height.
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        // Adds the row without asking for a layout, since this runs inside onLayout.
        addViewInLayout(child, index, params, true);
        // A fixed width is used as given; otherwise the row takes the width it asks for.
        int widthSpec = params.width >= 0
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // A fixed height is used as given. MATCH_PARENT gives exactly the view's height, and
        // WRAP_CONTENT at most that.
        int heightSpec = params.height >= 0
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(getHeight(),
                        params.height == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        child.measure(widthSpec, heightSpec);
        return child.getMeasuredWidth();
    }

    private void recycle(int index) {
        // The view is queued before it is removed; both calls use the same index.
        recycled.offer(getChildAt(index));
        removeViewInLayout(getChildAt(index));
    }
}
