package com.dalvenix.ships.shipper.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Green rounded button for accepting an order or opening its route.
 */
public class BgButtonAcceptView extends BgRoundedButtonView {

    public BgButtonAcceptView(Context context, AttributeSet attrs) {
        // Opaque ARGB colours: the normal fill, then the darker fill while pressed.
        super(context, attrs, 0xFF43A047, 0xFF2E7D32);
    }
}
