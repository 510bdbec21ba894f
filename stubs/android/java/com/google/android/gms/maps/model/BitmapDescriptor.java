package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for Google Maps' BitmapDescriptor (Play services are not served here): a marker image,
 * from a drawable resource or an asset file, loaded when the map first draws it.
 */
public final class BitmapDescriptor {
    private final int resId;
    private final String assetName;
    private Bitmap bitmap;

    BitmapDescriptor(int resId, String assetName) {
        this.resId = resId;
        this.assetName = assetName;
    }

    /**
     * The image, or null when the resource or asset cannot be decoded.
     */
    public Bitmap getBitmap(Context context) {
        // getBitmap exists only in this stub; Google Maps' BitmapDescriptor gives no image out.
        if (bitmap == null) {
            if (assetName != null) {
                try (InputStream in = context.getAssets().open(assetName)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    bitmap = null;
                }
            } else {
                bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            }
        }
        return bitmap;
    }
}
