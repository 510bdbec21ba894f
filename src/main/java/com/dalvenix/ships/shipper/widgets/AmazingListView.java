package com.dalvenix.ships.shipper.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalvenix.ships.shipper.adapter.AmazingAdapter;

/**
 * ListView for an AmazingAdapter: shows the loading view as its last row while the adapter is
 * fetching the next page.
 */
public class AmazingListView extends ListView {

    private FrameLayout loadingFooter;
    private View loadingView;

    public AmazingListView(Context context) {
        super(context);
    }

    public AmazingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AmazingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the row shown while a page loads; call before setAdapter. It is kept in a footer that
     * has no height while the view is hidden.
     */
    public void setLoadingView(View view) {
        if (loadingFooter == null) {
            loadingFooter = new FrameLayout(getContext());
            // The footer is added once and kept, and later calls only swap its content. It is not
            // selectable, so taps on the loading row do nothing.
            addFooterView(loadingFooter, null, false);
        }
        loadingFooter.removeAllViews();
        loadingView = view;
        // The row starts hidden, so the footer takes no space until setLoadingViewVisible(true).
        loadingView.setVisibility(View.GONE);
        loadingFooter.addView(loadingView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setLoadingViewVisible(boolean visible) {
        // Does nothing before setLoadingView has been called.
        if (loadingView != null) {
            loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The adapter keeps this list so it can switch the loading row. Other adapters are set as
        // they are.
        if (adapter instanceof AmazingAdapter) {
            ((AmazingAdapter) adapter).setAmazingListView(this);
        }
        super.setAdapter(adapter);
    }
}
