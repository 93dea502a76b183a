package com.melmelio.stream.control.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.melmelio.stream.control.common.Log;

/**
 * Draws a charging bolt, a battery outline with a level bar, or both, scaled to the bounds. Every
 * state except the layout is fixed at construction.
 */
public class BatteryIconDrawable extends Drawable
{

    public BatteryIconDrawable(boolean isCharging, boolean isPresent, int level, boolean isCompact)
    {
        this.isSquareLayout = true;
        this.chargingStatus = isCharging;
        this.presentStatus = isPresent;
        this.levelInfo = level;
        this.isCompact = isCompact;
        fillPaint = new Paint();
        fillPaint.setStyle(android.graphics.Paint.Style.FILL);
        fillPaint.setColor(0xffffffff);
        strokePaint = new Paint();
        strokePaint.setStyle(android.graphics.Paint.Style.STROKE);
        strokePaint.setColor(0xff000000);
        strokePaint.setStrokeWidth(2.0F);
    }

    public void draw(Canvas canvas)
    {
        Rect bounds = getBounds();
        float f = bounds.width();
        float f2 = bounds.height();
        // The layout is square when the width is not greater than the height. Wider bounds place
        // the bolt and the battery side by side. This is recomputed on every draw.
        isSquareLayout = !(f > f2);
        Log.d("TAGEAR", (new StringBuilder()).append("draw isSquareLayout:").append(isSquareLayout).append(", isCharging:").append(chargingStatus).append(", isCompact:").append(isCompact).append("; level:").append(levelInfo).toString());
        // Only when charging is f narrowed to half or a quarter of the width, by integer division:
        // a width of 90 gives 45 or 22. Otherwise f stays the full width.
        if(chargingStatus)
        {
            // the width unit chosen here is also used by the battery below
            if(isSquareLayout ^ true)
                f = bounds.width() / 4;
            else
                f = bounds.width() / 2;
            Path path = new Path();
            path.moveTo(0.96F * f, 0.05F * f2);
            path.cubicTo(0.95F * f, 0.05F * f2, 0.93F * f, 0.05F * f2, 0.93F * f, 0.06F * f2);
            path.cubicTo(0.93F * f, 0.06F * f2, 0.47F * f, 0.57F * f2, 0.47F * f, 0.57F * f2);
            path.cubicTo(0.47F * f, 0.57F * f2, 0.46F * f, 0.58F * f2, 0.46F * f, 0.59F * f2);
            path.cubicTo(0.46F * f, 0.62F * f2, f / 2.0F, 0.64F * f2, 0.54F * f, 0.64F * f2);
            path.cubicTo(0.54F * f, 0.64F * f2, 0.92F * f, 0.64F * f2, 0.92F * f, 0.64F * f2);
            path.cubicTo(0.92F * f, 0.64F * f2, 0.92F * f, 1.02F * f2, 0.92F * f, 1.02F * f2);
            path.cubicTo(0.92F * f, 1.04F * f2, 0.94F * f, 1.05F * f2, 0.96F * f, 1.05F * f2);
            path.cubicTo(0.98F * f, 1.05F * f2, f, 1.04F * f2, f, 1.03F * f2);
            path.cubicTo(f, 1.03F * f2, 1.45F * f, 0.52F * f2, 1.45F * f, 0.52F * f2);
            path.cubicTo(1.45F * f, 0.52F * f2, 1.45F * f, 0.52F * f2, 1.45F * f, 0.52F * f2);
            path.cubicTo(1.46F * f, 0.52F * f2, 1.46F * f, 0.51F * f2, 1.46F * f, f2 / 2.0F);
            path.cubicTo(1.46F * f, 0.47F * f2, 1.43F * f, 0.45F * f2, 1.38F * f, 0.45F * f2);
            path.cubicTo(1.38F * f, 0.45F * f2, f, 0.45F * f2, f, 0.45F * f2);
            path.cubicTo(f, 0.45F * f2, f, 0.07F * f2, f, 0.07F * f2);
            path.cubicTo(f, 0.06F * f2, 0.98F * f, 0.05F * f2, 0.96F * f, 0.05F * f2);
            path.cubicTo(0.96F * f, 0.05F * f2, 0.96F * f, 0.05F * f2, 0.96F * f, 0.05F * f2);
            // In a compact wide layout the bolt moves right by half the width, into the battery's
            // place, and the battery is then skipped.
            if(isCompact && !isSquareLayout)
                path.offset(bounds.width() / 2, 0.0F);
            path.close();
            canvas.drawPath(path, fillPaint);
        }
        // Without a battery, only the bolt is drawn, and only if charging.
        if(!presentStatus)
            return;
        // A compact charging icon shows the bolt alone.
        if(chargingStatus && isCompact)
            return;
        // In square layout the battery uses the unit chosen above. On 100x100 bounds that is 100
        // when not charging and 50 when charging. In wide layout the unit is half the width.
        float f3;
        if(isSquareLayout ^ true)
            f3 = bounds.width() / 2;
        else
            f3 = f;
        Path path1 = new Path();
        path1.moveTo(0.25F * f3, 0.883F * f2);
        path1.cubicTo(0.25F * f3, 0.936F * f2, 0.296F * f3, 0.983F * f2, 0.35F * f3, 0.983F * f2);
        path1.lineTo(0.65F * f3, 0.983F * f2);
        path1.cubicTo(0.703F * f3, 0.983F * f2, 0.75F * f3, 0.936F * f2, 0.75F * f3, 0.883F * f2);
        path1.lineTo(0.75F * f3, 0.216F * f2);
        path1.cubicTo(0.75F * f3, 0.163F * f2, 0.703F * f3, 0.116F * f2, 0.65F * f3, 0.116F * f2);
        path1.lineTo(0.35F * f3, 0.116F * f2);
        path1.cubicTo(0.296F * f3, 0.116F * f2, 0.25F * f3, 0.163F * f2, 0.25F * f3, 0.216F * f2);
        path1.lineTo(0.25F * f3, 0.883F * f2);
        path1.close();
        path1.moveTo(0.316F * f3, 0.883F * f2);
        path1.lineTo(0.316F * f3, 0.216F * f2);
        path1.cubicTo(0.316F * f3, 0.196F * f2, 0.33F * f3, 0.183F * f2, 0.35F * f3, 0.183F * f2);
        path1.lineTo(0.65F * f3, 0.183F * f2);
        path1.cubicTo(0.67F * f3, 0.183F * f2, 0.683F * f3, 0.196F * f2, 0.683F * f3, 0.216F * f2);
        path1.lineTo(0.683F * f3, 0.883F * f2);
        path1.cubicTo(0.683F * f3, 0.903F * f2, 0.67F * f3, 0.916F * f2, 0.65F * f3, 0.916F * f2);
        path1.lineTo(0.35F * f3, 0.916F * f2);
        path1.cubicTo(0.33F * f3, 0.916F * f2, 0.316F * f3, 0.903F * f2, 0.316F * f3, 0.883F * f2);
        // In wide layout the outline and the cap shift right by width / 2.5 to clear the bolt.
        if(!isSquareLayout)
            path1.offset(bounds.width() / 2.5F, 0.0F);
        path1.close();
        canvas.drawPath(path1, fillPaint);
        Path path2 = new Path();
        path2.moveTo(0.416F * f3, 0.0833F * f2);
        path2.lineTo(0.583F * f3, 0.0833F * f2);
        path2.lineTo(0.583F * f3, 0.05F * f2);
        path2.cubicTo(0.583F * f3, 0.03F * f2, 0.57F * f3, 0.0166F * f2, 0.55F * f3, 0.0166F * f2);
        path2.lineTo(0.45F * f3, 0.0166F * f2);
        path2.cubicTo(0.43F * f3, 0.0166F * f2, 0.416F * f3, 0.03F * f2, 0.416F * f3, 0.05F * f2);
        path2.lineTo(0.416F * f3, 0.0833F * f2);
        if(!isSquareLayout)
            path2.offset(bounds.width() / 2.5F, 0.0F);
        path2.close();
        canvas.drawPath(path2, fillPaint);
        // The bar body is 66% of the height, and the fill is at least 15% of it, so a low level
        // still shows. At height 100, level 5 gives 9.9 and level 50 gives 33.
        float f4 = 0.66F * f2;
        float f5 = f4 * (float)Math.max(15, levelInfo) / 100F;
        // The shared fill paint is recolored for the bar only and set back to white below, because
        // the next draw's bolt and outline use it.
        fillPaint.setColor(colorForChargeLevel(levelInfo, chargingStatus));
        float f6;
        if(isSquareLayout ^ true)
            f6 = 1.14F * f3;
        else
            f6 = 0.35F * f3;
        // The bar's bottom is always 0.22 * height + f4 = 0.88 * height, so the bar grows upward
        // from there.
        float f7 = 0.22F * f2 + (f4 - f5);
        float f8;
        if(isSquareLayout ^ true)
            f8 = 1.44F * f3;
        else
            f8 = 0.65F * f3;
        RectF rectf = new RectF(f6, f7, f8, f7 + f5);
        canvas.drawRoundRect(rectf, 0.05F * f3, 0.05F * f3, fillPaint);
        fillPaint.setColor(0xffffffff);
    }

    public void setAlpha(int i)
    {
    }

    public void setColorFilter(ColorFilter colorfilter)
    {
    }

    public int getOpacity()
    {
        return 0;
    }

    /**
     * A level of 25 or less is red whether charging or not. Above that, the bar is green while
     * charging and white otherwise.
     */
    private int colorForChargeLevel(int i, boolean flag)
    {
        if(i <= 25)
            return 0xffff0000;
        if(flag)
            return 0xff00ff00;
        return 0xffffffff;
    }

    private final Paint strokePaint;
    private final Paint fillPaint;
    private final boolean chargingStatus;
    private final boolean presentStatus;
    private final int levelInfo;
    private final boolean isCompact;
    private boolean isSquareLayout;
}
