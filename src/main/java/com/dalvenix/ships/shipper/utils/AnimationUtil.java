package com.dalvenix.ships.shipper.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.dalvenix.ships.shipper.interfaces.ShowHideListener;

/**
 * Show/hide animations for header views. Showing makes the view visible first; hiding leaves the
 * visibility to the listener, which runs when the animation ends.
 */
public class AnimationUtil {

    /**
     * Fades the view in (isShow) or out.
     */
    public static void setAlphaAnimation(View view, boolean isShow, long duration, ShowHideListener listener) {
        // Both directions fade over the whole range, so a hide always ends fully transparent,
        // whatever the alpha was before.
        Animation animation = isShow ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
        start(view, animation, isShow, duration, listener);
    }

    /**
     * Slides the view sideways with one of the app's slide animations (R.anim.slide_*).
     */
    public static void setTranslateHorizontalAnimation(Context context, View view, boolean isShow, long duration, int animId, ShowHideListener listener) {
        start(view, AnimationUtils.loadAnimation(context, animId), isShow, duration, listener);
    }

    /**
     * Slides the view down from above its top edge (isShow) or back up out of sight.
     */
    public static void setTranslateAnimation(Context context, View view, boolean isShow, long duration, ShowHideListener listener) {
        // These are fractions of the view's own height. -1 puts the view one full height up, with
        // its bottom edge where its top was, so it starts out of sight.
        float from = isShow ? -1f : 0f;
        float to = isShow ? 0f : -1f;
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
        start(view, animation, isShow, duration, listener);
    }

    /**
     * The listener runs only when the animation ends, for show and hide alike. A hide that should
     * leave the view gone has to set that in the listener.
     */
    private static void start(View view, Animation animation, boolean isShow, long duration, final ShowHideListener listener) {
        animation.setDuration(duration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.doAfter();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Visibility is set before the animation starts, because a view that is not visible would
        // not be drawn while it animates.
        if (isShow) {
            view.setVisibility(View.VISIBLE);
        }
        view.startAnimation(animation);
    }
}
