package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric (Fabric is not served here). with() only keeps the kits it is given; nothing
 * is reported anywhere.
 */
public class Fabric {
    private static Fabric instance;

    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    /**
     * The context is ignored, so null passes here, unlike Fabric, which rejects a null context.
     */
    public static Fabric with(Context context, Kit... kits) {
        if (instance == null) {
            instance = new Fabric(kits);
        }
        return instance;
    }
}
