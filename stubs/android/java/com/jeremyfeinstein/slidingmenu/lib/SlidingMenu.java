package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library's SlidingMenu (not served here): a FrameLayout holding the
 * menu (behind) view under the content view. Showing the menu slides the content to the right,
 * leaving a strip of it in sight; showing the content slides it back and hides the menu. The slide
 * is not animated.
 * <p>
 * Used by the base activity (BaseABSActivity): new SlidingMenu(activity), setMenu(int layoutId)
 * or setMenu(View), then attachToActivity(activity, SLIDING_CONTENT) once the activity's content
 * view is set (it moves that content into the menu's content holder); setContent(View) replaces
 * the content later; isMenuShowing() / showMenu(boolean) / showContent(boolean) / toggle(boolean).
 * Used by MainActivity: setTouchModeAbove(TOUCHMODE_MARGIN | TOUCHMODE_NONE), setOnClosedListener,
 * toggle(true), showContent(true).
 * <p>
 * Touch: with TOUCHMODE_MARGIN a swipe to the right that starts at the left edge opens the menu;
 * with the menu open, a tap on the content strip closes it.
 */
public class SlidingMenu extends FrameLayout {
    /** Only the activity's content slides (its window decor stays). */
    public static final int SLIDING_CONTENT = 1;
    /** A swipe from the left edge of the content opens the menu. */
    public static final int TOUCHMODE_MARGIN = 0;
    /** The menu opens only from code. */
    public static final int TOUCHMODE_NONE = 2;

    public interface OnClosedListener {
        void onClosed();
    }

    /** Width of the content strip left in sight while the menu shows, and of the swipe margin. */
    private static final int OFFSET_DP = 60;
    private static final int MARGIN_DP = 24;

    private final FrameLayout menuHolder;
    private final FrameLayout contentHolder;
    private boolean menuShowing;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private OnClosedListener onClosedListener;
    private float downX;
    private boolean swiping;

    public SlidingMenu(Context context) {
        super(context);
        menuHolder = new FrameLayout(context);
        menuHolder.setVisibility(View.GONE);
        contentHolder = new FrameLayout(context);
        // The menu is as wide as the part the slid content leaves free.
        LayoutParams menuParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        menuParams.rightMargin = (int) (OFFSET_DP * context.getResources().getDisplayMetrics().density);
        addView(menuHolder, menuParams);
        addView(contentHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutId) {
        setMenu(LayoutInflater.from(getContext()).inflate(layoutId, menuHolder, false));
    }

    public void setMenu(View view) {
        menuHolder.removeAllViews();
        menuHolder.addView(view);
    }

    public void setContent(View view) {
        contentHolder.removeAllViews();
        contentHolder.addView(view);
    }

    /**
     * Puts this menu in the activity's content frame (android.R.id.content), with what was there
     * as its content. The only slide style is SLIDING_CONTENT.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored and a second attach is not refused; the SlidingMenu library throws
        // IllegalArgumentException for styles other than SLIDING_WINDOW or SLIDING_CONTENT and
        // IllegalStateException when already attached.
        ViewGroup frame = (ViewGroup) activity.findViewById(android.R.id.content);
        while (frame.getChildCount() > 0) {
            View child = frame.getChildAt(0);
            frame.removeViewAt(0);
            contentHolder.addView(child);
        }
        frame.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTouchModeAbove(int mode) {
        // Any value is kept, and all but TOUCHMODE_MARGIN act as TOUCHMODE_NONE; the library
        // throws IllegalStateException for unknown modes.
        touchModeAbove = mode;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        onClosedListener = listener;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    /**
     * Shows the menu and slides the content aside. The stand-in does not animate the slide.
     */
    public void showMenu(boolean animate) {
        menuShowing = true;
        menuHolder.setVisibility(View.VISIBLE);
        contentHolder.setTranslationX(openOffset());
    }

    /**
     * Slides the content back over the menu; if the menu was showing it is hidden and the
     * OnClosedListener called. The stand-in does not animate the slide.
     */
    public void showContent(boolean animate) {
        boolean wasShowing = menuShowing;
        menuShowing = false;
        contentHolder.setTranslationX(0);
        menuHolder.setVisibility(View.GONE);
        if (wasShowing && onClosedListener != null) {
            onClosedListener.onClosed();
        }
    }

    public void toggle(boolean animate) {
        if (menuShowing) {
            showContent(animate);
        } else {
            showMenu(animate);
        }
    }

    private float openOffset() {
        return Math.max(0, getWidth() - OFFSET_DP * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (menuShowing) {
            contentHolder.setTranslationX(openOffset());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                swiping = !menuShowing && touchModeAbove == TOUCHMODE_MARGIN
                        && downX <= MARGIN_DP * getResources().getDisplayMetrics().density;
                // A touch on the content strip beside the open menu belongs to the menu.
                return menuShowing && downX >= contentHolder.getTranslationX();
            case MotionEvent.ACTION_MOVE:
                return swipedOpen(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            swipedOpen(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && menuShowing
                && downX >= contentHolder.getTranslationX() && ev.getX() >= contentHolder.getTranslationX()) {
            showContent(true);
        }
        return true;
    }

    /** Opens the menu once an edge swipe has gone right further than the touch slop. */
    private boolean swipedOpen(MotionEvent ev) {
        if (swiping && ev.getX() - downX > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            swiping = false;
            showMenu(true);
            return true;
        }
        return false;
    }
}
