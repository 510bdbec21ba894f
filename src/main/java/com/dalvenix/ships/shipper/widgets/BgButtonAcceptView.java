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
 * Green rounded button for accepting an order or opening its route;
 * darker while pressed. It may hold the button's label as a child.
 */
public class BgButtonAcceptView extends LinearLayout {

    private static final int COLOR_NORMAL = 0xFF43A047;
    private static final int COLOR_PRESSED = 0xFF2E7D32;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float radius;

    public BgButtonAcceptView(Context context, AttributeSet attrs) {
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
