/*
 * Blurs a bitmap that is black on its left half and white on its right with
 * BitmapUtils.createBlurredBitmap, using 20 as the third argument. It checks that the size is
 * kept, that the edge in the middle is softened, and that a far corner and the alpha channel are
 * left unchanged.
 */
package com.melmelio.stream.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The blurred cover behind the player and the zones: same size, hard edges smoothed.
 */
@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

  @Test
  public void blurKeepsTheSizeAndSmoothsAnEdge() {
    // Left half black, right half white.
    Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
    for (int x = 0; x < 64; x++) {
      for (int y = 0; y < 48; y++) {
        bitmap.setPixel(x, y, x < 32 ? Color.BLACK : Color.WHITE);
      }
    }

    Bitmap blurred = BitmapUtils.createBlurredBitmap(RuntimeEnvironment.getApplication(), bitmap, 20);

    assertEquals(64, blurred.getWidth());
    assertEquals(48, blurred.getHeight());
    // Only red is read because black and white have equal channels; columns 31 and 32 lie on
    // either side of the boundary.
    int left = Color.red(blurred.getPixel(31, 24));
    int right = Color.red(blurred.getPixel(32, 24));
    // Without a blur these would be 0 and 255, so the bounds ask that both have moved toward grey
    // while the left is still no lighter than the right.
    assertTrue("edge not smoothed: " + left + ", " + right, left > 64 && right < 192 && left <= right);
    // The corner is 32 pixels from the edge and stays fully black, alpha included.
    assertEquals(Color.BLACK, blurred.getPixel(0, 0));
    // The white half stays fully opaque.
    assertEquals(255, Color.alpha(blurred.getPixel(40, 10)));
  }
}
