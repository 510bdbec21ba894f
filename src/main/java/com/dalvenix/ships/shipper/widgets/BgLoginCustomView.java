package com.dalvenix.ships.shipper.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Blue rounded button of the login-style screens (register, forgot password).
 */
public class BgLoginCustomView extends BgRoundedButtonView {

    public BgLoginCustomView(Context context, AttributeSet attrs) {
        // Opaque ARGB colours: the normal fill, then the darker fill used while pressed.
        super(context, attrs, 0xFF1E88E5, 0xFF0D47A1);
    }
}
