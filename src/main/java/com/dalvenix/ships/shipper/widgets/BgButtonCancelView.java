package com.dalvenix.ships.shipper.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Red rounded button for cancelling a registration.
 */
public class BgButtonCancelView extends BgRoundedButtonView {

    public BgButtonCancelView(Context context, AttributeSet attrs) {
        // Opaque ARGB colours: the normal fill, then the darker fill while pressed.
        super(context, attrs, 0xFFE53935, 0xFFB71C1C);
    }
}
