package com.dalvenix.ships.shipper.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dalvenix.ships.shipper.R;

/**
 * One bar of the income chart: a rectangle filled with the main blue, as large as the view.
 */
public class BgCustomViewBlueVertical extends android.view.View {

    private final Paint paint = new Paint();

    /**
     * There is only this constructor, so bars are made in code, not from XML. Their size comes
     * from the layout params they get there.
     */
    public BgCustomViewBlueVertical(Context context) {
        super(context);
        paint.setColor(getResources().getColor(R.color.main_blue));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
