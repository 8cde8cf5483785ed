package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/** Stand-in for Baidu map SDK's BitmapDescriptor: holds a marker's or an info window's bitmap. */
public class BitmapDescriptor {
    private Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
