/*
 * Paints a battery status icon into the drawable's bounds from four values fixed at construction:
 * charging, present, level and compact. draw picks a square or wide layout from the shape of the
 * bounds. It paints a lightning bolt when charging, then a framed battery body with a cap and a
 * level bar, unless the battery is absent or the icon is both compact and charging. Every shape is
 * a path scaled by a horizontal unit and by the bounds height, so the icon stretches with its
 * bounds. One fill paint is shared by all shapes; it is recolored for the bar and set back to
 * white afterwards.
 */
package com.melmelio.stream.control.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.melmelio.stream.control.common.Log;

public class BatteryIconDrawable extends Drawable
{

    /**
     * isSquareLayout starts true but is recomputed at the start of every draw, so the initial
     * value only matters before the first draw.
     */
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
        float widthUnit = bounds.width();
        float height = bounds.height();
        // Bounds no wider than they are tall count as square: 60x60 or 40x60 give true, 90x60
        // gives false.
        isSquareLayout = !(widthUnit > height);
        Log.d("TAGEAR", (new StringBuilder()).append("draw isSquareLayout:").append(isSquareLayout).append(", isCharging:").append(chargingStatus).append(", isCompact:").append(isCompact).append("; level:").append(levelInfo).toString());
        // Only when charging is widthUnit narrowed to half or a quarter of the width, by integer
        // division: a width of 90 gives 45 or 22. Otherwise widthUnit stays the full width.
        if(chargingStatus)
        {
            // the width unit chosen here is also used by the battery below
            if(isSquareLayout ^ true)
                widthUnit = bounds.width() / 4;
            else
                widthUnit = bounds.width() / 2;
            // Bolt x coordinates run from 0.46 to 1.46 widthUnit and y from 0.05 to 1.05 height,
            // so the bolt reaches slightly past the bottom of the bounds.
            Path boltPath = new Path();
            boltPath.moveTo(0.96F * widthUnit, 0.05F * height);
            boltPath.cubicTo(0.95F * widthUnit, 0.05F * height, 0.93F * widthUnit, 0.05F * height, 0.93F * widthUnit, 0.06F * height);
            boltPath.cubicTo(0.93F * widthUnit, 0.06F * height, 0.47F * widthUnit, 0.57F * height, 0.47F * widthUnit, 0.57F * height);
            boltPath.cubicTo(0.47F * widthUnit, 0.57F * height, 0.46F * widthUnit, 0.58F * height, 0.46F * widthUnit, 0.59F * height);
            boltPath.cubicTo(0.46F * widthUnit, 0.62F * height, widthUnit / 2.0F, 0.64F * height, 0.54F * widthUnit, 0.64F * height);
            boltPath.cubicTo(0.54F * widthUnit, 0.64F * height, 0.92F * widthUnit, 0.64F * height, 0.92F * widthUnit, 0.64F * height);
            boltPath.cubicTo(0.92F * widthUnit, 0.64F * height, 0.92F * widthUnit, 1.02F * height, 0.92F * widthUnit, 1.02F * height);
            boltPath.cubicTo(0.92F * widthUnit, 1.04F * height, 0.94F * widthUnit, 1.05F * height, 0.96F * widthUnit, 1.05F * height);
            boltPath.cubicTo(0.98F * widthUnit, 1.05F * height, widthUnit, 1.04F * height, widthUnit, 1.03F * height);
            boltPath.cubicTo(widthUnit, 1.03F * height, 1.45F * widthUnit, 0.52F * height, 1.45F * widthUnit, 0.52F * height);
            boltPath.cubicTo(1.45F * widthUnit, 0.52F * height, 1.45F * widthUnit, 0.52F * height, 1.45F * widthUnit, 0.52F * height);
            boltPath.cubicTo(1.46F * widthUnit, 0.52F * height, 1.46F * widthUnit, 0.51F * height, 1.46F * widthUnit, height / 2.0F);
            boltPath.cubicTo(1.46F * widthUnit, 0.47F * height, 1.43F * widthUnit, 0.45F * height, 1.38F * widthUnit, 0.45F * height);
            boltPath.cubicTo(1.38F * widthUnit, 0.45F * height, widthUnit, 0.45F * height, widthUnit, 0.45F * height);
            boltPath.cubicTo(widthUnit, 0.45F * height, widthUnit, 0.07F * height, widthUnit, 0.07F * height);
            boltPath.cubicTo(widthUnit, 0.06F * height, 0.98F * widthUnit, 0.05F * height, 0.96F * widthUnit, 0.05F * height);
            boltPath.cubicTo(0.96F * widthUnit, 0.05F * height, 0.96F * widthUnit, 0.05F * height, 0.96F * widthUnit, 0.05F * height);
            // In the compact wide layout the bolt moves right by half the width, e.g. 45 px for a
            // width of 90.
            if(isCompact && !isSquareLayout)
                boltPath.offset(bounds.width() / 2, 0.0F);
            boltPath.close();
            canvas.drawPath(boltPath, fillPaint);
        }
        // With no battery present, only the bolt, if any, is painted.
        if(!presentStatus)
            return;
        // A compact icon that is charging shows the bolt alone.
        if(chargingStatus && isCompact)
            return;
        // Wide layouts always use half the width; square layouts reuse widthUnit, which is half
        // the width when charging and the full width otherwise: a square 60 px icon gives 30 when
        // charging and 60 when not.
        float batteryUnit;
        if(isSquareLayout ^ true)
            batteryUnit = bounds.width() / 2;
        else
            batteryUnit = widthUnit;
        // The outline is two subpaths: an outer rounded rectangle spanning 0.25 to 0.75
        // batteryUnit by 0.116 to 0.983 height, and an inner one spanning 0.316 to 0.683 by 0.183
        // to 0.916.
        Path outlinePath = new Path();
        outlinePath.moveTo(0.25F * batteryUnit, 0.883F * height);
        outlinePath.cubicTo(0.25F * batteryUnit, 0.936F * height, 0.296F * batteryUnit, 0.983F * height, 0.35F * batteryUnit, 0.983F * height);
        outlinePath.lineTo(0.65F * batteryUnit, 0.983F * height);
        outlinePath.cubicTo(0.703F * batteryUnit, 0.983F * height, 0.75F * batteryUnit, 0.936F * height, 0.75F * batteryUnit, 0.883F * height);
        outlinePath.lineTo(0.75F * batteryUnit, 0.216F * height);
        outlinePath.cubicTo(0.75F * batteryUnit, 0.163F * height, 0.703F * batteryUnit, 0.116F * height, 0.65F * batteryUnit, 0.116F * height);
        outlinePath.lineTo(0.35F * batteryUnit, 0.116F * height);
        outlinePath.cubicTo(0.296F * batteryUnit, 0.116F * height, 0.25F * batteryUnit, 0.163F * height, 0.25F * batteryUnit, 0.216F * height);
        outlinePath.lineTo(0.25F * batteryUnit, 0.883F * height);
        outlinePath.close();
        // The inner subpath is traced in the opposite direction to the outer one, so under the
        // default winding fill its interior is left unpainted and only a frame of about 0.07 units
        // shows.
        outlinePath.moveTo(0.316F * batteryUnit, 0.883F * height);
        outlinePath.lineTo(0.316F * batteryUnit, 0.216F * height);
        outlinePath.cubicTo(0.316F * batteryUnit, 0.196F * height, 0.33F * batteryUnit, 0.183F * height, 0.35F * batteryUnit, 0.183F * height);
        outlinePath.lineTo(0.65F * batteryUnit, 0.183F * height);
        outlinePath.cubicTo(0.67F * batteryUnit, 0.183F * height, 0.683F * batteryUnit, 0.196F * height, 0.683F * batteryUnit, 0.216F * height);
        outlinePath.lineTo(0.683F * batteryUnit, 0.883F * height);
        outlinePath.cubicTo(0.683F * batteryUnit, 0.903F * height, 0.67F * batteryUnit, 0.916F * height, 0.65F * batteryUnit, 0.916F * height);
        outlinePath.lineTo(0.35F * batteryUnit, 0.916F * height);
        outlinePath.cubicTo(0.33F * batteryUnit, 0.916F * height, 0.316F * batteryUnit, 0.903F * height, 0.316F * batteryUnit, 0.883F * height);
        // In a wide layout of width 100, batteryUnit is 50 and the outline moves right by 40, from
        // 12.5..37.5 to 52.5..77.5.
        if(!isSquareLayout)
            outlinePath.offset(bounds.width() / 2.5F, 0.0F);
        outlinePath.close();
        canvas.drawPath(outlinePath, fillPaint);
        // The cap is a small tab from 0.416 to 0.583 batteryUnit across and 0.0166 to 0.0833
        // height down, sitting above the body's top at 0.116.
        Path capPath = new Path();
        capPath.moveTo(0.416F * batteryUnit, 0.0833F * height);
        capPath.lineTo(0.583F * batteryUnit, 0.0833F * height);
        capPath.lineTo(0.583F * batteryUnit, 0.05F * height);
        capPath.cubicTo(0.583F * batteryUnit, 0.03F * height, 0.57F * batteryUnit, 0.0166F * height, 0.55F * batteryUnit, 0.0166F * height);
        capPath.lineTo(0.45F * batteryUnit, 0.0166F * height);
        capPath.cubicTo(0.43F * batteryUnit, 0.0166F * height, 0.416F * batteryUnit, 0.03F * height, 0.416F * batteryUnit, 0.05F * height);
        capPath.lineTo(0.416F * batteryUnit, 0.0833F * height);
        // The cap gets the same shift as the outline so the two stay aligned.
        if(!isSquareLayout)
            capPath.offset(bounds.width() / 2.5F, 0.0F);
        capPath.close();
        canvas.drawPath(capPath, fillPaint);
        float barBodyHeight = 0.66F * height;
        // The level is read as a percentage of the body height, raised to at least 15 so a low
        // charge still shows a bar: with height 100, level 5 gives 9.9 px and level 60 gives 39.6
        // px.
        float fillHeight = barBodyHeight * (float)Math.max(15, levelInfo) / 100F;
        // Recoloring the shared fill paint here is why it must be set back to white at the end of
        // draw.
        fillPaint.setColor(colorForChargeLevel(levelInfo, chargingStatus));
        float barLeft;
        // The wide bar edges already include the outline's shift: with width 100, 0.35 * 50 + 40
        // is about 57, written directly as 1.14 * 50, and the right edge works out to 72 the same
        // way.
        if(isSquareLayout ^ true)
            barLeft = 1.14F * batteryUnit;
        else
            barLeft = 0.35F * batteryUnit;
        // The bar's bottom is always 0.22 * height + barBodyHeight = 0.88 * height, so the bar grows
        // upward from there.
        float barTop = 0.22F * height + (barBodyHeight - fillHeight);
        float barRight;
        if(isSquareLayout ^ true)
            barRight = 1.44F * batteryUnit;
        else
            barRight = 0.65F * batteryUnit;
        RectF rectf = new RectF(barLeft, barTop, barRight, barTop + fillHeight);
        // Corner radius is 5% of batteryUnit in both directions.
        canvas.drawRoundRect(rectf, 0.05F * batteryUnit, 0.05F * batteryUnit, fillPaint);
        // Without this reset the next draw would paint the bolt, outline and cap in the previous
        // bar color.
        fillPaint.setColor(0xffffffff);
    }

    /**
     * Alpha is ignored, so calls to it do not change how the icon is drawn.
     */
    public void setAlpha(int i)
    {
    }

    /**
     * Color filters are likewise ignored.
     */
    public void setColorFilter(ColorFilter colorfilter)
    {
    }

    public int getOpacity()
    {
        // UNKNOWN reports no opacity guarantee to the framework.
        return PixelFormat.UNKNOWN;
    }

    /**
     * Levels of 25 or less are red whether charging or not; above 25 the bar is green while
     * charging and white otherwise, so level 25 while charging is still red.
     */
    private int colorForChargeLevel(int level, boolean isCharging)
    {
        if(level <= 25)
            return 0xffff0000;
        if(isCharging)
            return 0xff00ff00;
        return 0xffffffff;
    }

    private final Paint strokePaint;
    private final Paint fillPaint;
    private final boolean chargingStatus;
    private final boolean presentStatus;
    private final int levelInfo;
    private final boolean isCompact;
    /**
     * Not final because draw rewrites it from the current bounds on each call.
     */
    private boolean isSquareLayout;
}
