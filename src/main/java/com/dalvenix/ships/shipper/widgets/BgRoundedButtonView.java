/*
 * Each Bg* subclass passes its two ARGB colours to the constructor. A press changes the drawable
 * state, which triggers a redraw that picks the pressed colour. The shape fills the whole view,
 * and any child, such as the label, is drawn over it.
 */
package com.dalvenix.ships.shipper.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dalvenix.ships.shipper.interfaces.OnClickButtonListener;

/**
 * Rounded button drawn in one colour, darker while pressed; the Bg* buttons give the colours. It
 * may hold the button's label as a child.
 */
public class BgRoundedButtonView extends LinearLayout {

    private final int colorNormal;
    private final int colorPressed;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float radius;

    public BgRoundedButtonView(Context context, AttributeSet attrs, int colorNormal, int colorPressed) {
        super(context, attrs);
        this.colorNormal = colorNormal;
        this.colorPressed = colorPressed;
        // Four dp in pixels, so the corners look the same on every screen; at density 2 the radius
        // is 8 px.
        radius = 4 * getResources().getDisplayMetrics().density;
        // A LinearLayout skips onDraw by default, so without this the shape would never be
        // painted.
        setWillNotDraw(false);
        setClickable(true);
    }

    public void setOnClickButtonListener(final OnClickButtonListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The colour is only chosen in onDraw, so a change in pressed state needs a redraw to
        // show.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(isPressed() ? colorPressed : colorNormal);
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        super.onDraw(canvas);
    }
}
