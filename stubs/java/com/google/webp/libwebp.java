// Stand-in for the libwebp native decoder binding (native code): decodes with the platform's image decoder and
// returns the pixels in the binding's layout (4 bytes per pixel, A R G B, row by row) with the size in width[0] and
// height[0]. Data the platform cannot decode is refused with an IllegalArgumentException.
package com.google.webp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class libwebp {

    public static byte[] WebPDecodeARGB(byte[] data, long dataSize, int[] width, int[] height) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, (int) Math.min(data.length, dataSize));
        if (bitmap == null) {
            throw new IllegalArgumentException("not a decodable WebP image");
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] argb = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            argb[i * 4] = (byte) (pixels[i] >>> 24);
            argb[i * 4 + 1] = (byte) (pixels[i] >>> 16);
            argb[i * 4 + 2] = (byte) (pixels[i] >>> 8);
            argb[i * 4 + 3] = (byte) pixels[i];
        }
        width[0] = w;
        height[0] = h;
        return argb;
    }
}
