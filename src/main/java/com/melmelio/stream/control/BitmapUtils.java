package com.melmelio.stream.control;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapUtils {

    /**
     * Returns a blurred copy of the bitmap, of the same size, in ARGB_8888: a box blur of the given
     * radius in pixels over the rows, then over the columns, the edge pixels repeating beyond the
     * edges. It is done in Java, so the context is not used.
     */
    public static Bitmap createBlurredBitmap(Context context, Bitmap bitmap, float radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int r = Math.max(1, Math.round(radius));
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Each pass writes its result transposed, so the second pass blurs the columns and puts
        // the pixels back in rows.
        pixels = blurRows(blurRows(pixels, width, height, r), height, width, r);
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * Averages each channel of each pixel over the 2 * radius + 1 pixels around it in its row,
     * with a running sum, and returns the result transposed (height rows of width pixels become
     * width rows of height pixels).
     */
    private static int[] blurRows(int[] in, int width, int height, int radius) {
        int[] out = new int[in.length];
        int count = 2 * radius + 1;
        for (int shift = 0; shift < 32; shift += 8) {
            for (int y = 0; y < height; y++) {
                int row = y * width;
                int sum = 0;
                for (int i = -radius; i <= radius; i++) {
                    sum += (in[row + Math.min(Math.max(i, 0), width - 1)] >>> shift) & 0xFF;
                }
                for (int x = 0; x < width; x++) {
                    out[x * height + y] |= (sum / count) << shift;
                    sum += (in[row + Math.min(x + radius + 1, width - 1)] >>> shift) & 0xFF;
                    sum -= (in[row + Math.max(x - radius, 0)] >>> shift) & 0xFF;
                }
            }
        }
        return out;
    }
}
