package com.dalvenix.ships.shipper.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.dalvenix.ships.shipper.widgets.AmazingListView;

/**
 * Base adapter for lists that load one page at a time. Subclasses draw rows in getAmazingView and
 * fetch the page after `page` in onNextPageRequested. When the last row is drawn while more pages
 * may exist, onNextPageRequested is called once; the subclass then appends the rows, calls
 * notifyMayHaveMorePages() or notifyNoMorePages() and advances `page`. An AmazingListView
 * showing this adapter shows its loading view in between.
 */
public abstract class AmazingAdapter extends BaseAdapter implements SectionIndexer {

    /** Number of pages loaded so far; the next request asks for page + 1. */
    protected int page = 0;
    /**
     * This starts false, so no page is requested until the subclass first calls
     * notifyMayHaveMorePages.
     */
    private boolean hasMorePages = false;
    /**
     * This flag stops repeated requests while the last row is redrawn during a load. Both notify
     * methods clear it.
     */
    private boolean pageRequested = false;
    private AmazingListView listView;

    /**
     * Called by AmazingListView.setAdapter, so the adapter can show or hide the list's loading view.
     */
    public void setAmazingListView(AmazingListView listView) {
        this.listView = listView;
    }

    /**
     * The last page has been loaded: no further request is made.
     */
    public void notifyNoMorePages() {
        hasMorePages = false;
        pageRequested = false;
        showLoading(false);
    }

    /**
     * More pages may follow: the next one is requested when the last row is drawn again.
     */
    public void notifyMayHaveMorePages() {
        hasMorePages = true;
        pageRequested = false;
        showLoading(false);
    }

    /**
     * listView is null until setAmazingListView is called; until then the loading view is simply
     * not toggled.
     */
    private void showLoading(boolean show) {
        if (listView != null) {
            listView.setLoadingViewVisible(show);
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View res = getAmazingView(position, convertView, parent);
        // The row shows a header only if it is the first position of its own section.
        bindSectionHeader(res, position, getPositionForSection(getSectionForPosition(position)) == position);
        // Only the last row can trigger a load. An empty list draws no rows, so it never requests
        // a page.
        if (position == getCount() - 1 && hasMorePages && !pageRequested) {
            // This is set before the callback, so a subclass that calls notify... synchronously
            // inside onNextPageRequested is not overridden afterwards.
            pageRequested = true;
            showLoading(true);
            onNextPageRequested();
        }
        return res;
    }

    /**
     * Loads the page after `page` and reports through notifyMayHaveMorePages/notifyNoMorePages.
     */
    protected abstract void onNextPageRequested();

    /**
     * Shows or hides the section header in a row; displaySectionHeader is true for the first row of
     * its section.
     */
    protected abstract void bindSectionHeader(View view, int position, boolean displaySectionHeader);

    /**
     * Draws the row at position, like getView.
     */
    public abstract View getAmazingView(int position, View convertView, ViewGroup parent);

    /**
     * Fills a pinned section header for the row at position, drawn with the given alpha (0-255).
     */
    public abstract void configurePinnedHeader(View header, int position, int alpha);
}
