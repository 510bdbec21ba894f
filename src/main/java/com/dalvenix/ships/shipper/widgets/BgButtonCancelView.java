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
 * Red rounded button for cancelling a registration;
 * darker while pressed. It may hold the button's label as a child.
 */
public class BgButtonCancelView extends LinearLayout {

    private static final int COLOR_NORMAL = 0xFFE53935;
    private static final int COLOR_PRESSED = 0xFFB71C1C;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float radius;

    public BgButtonCancelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 4 * getResources().getDisplayMetrics().density;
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
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(isPressed() ? COLOR_PRESSED : COLOR_NORMAL);
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        super.onDraw(canvas);
    }
}
