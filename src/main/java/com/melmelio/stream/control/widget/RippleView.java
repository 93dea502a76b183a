/*
 * Draws up to four groups of three stroked concentric circles that grow out from the center,
 * fading as they expand. The animation is self-driven: each onDraw with an active group posts a 20
 * ms Handler callback that grows every active group by 40 px and invalidates, which causes the
 * next onDraw. A group radius of 0 means inactive; a group past radius/1.5 starts the next one,
 * and a group past 1.9 × radius is switched off. onSizeChanged starts the cycle, and after the
 * fourth group ends it restarts after two seconds.
 */
package com.melmelio.stream.control.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.melmelio.stream.control.common.Log;

/**
 * Draws groups of concentric circles that grow outwards from the center.
 */

public class RippleView extends View {

    private static final String TAG = RippleView.class.getCanonicalName();

    private float radius;
    private Paint circlePaint;
    /**
     * Indexed by ring number within a group; only the RGB part is used, because the alpha is
     * replaced when drawing.
     */
    private int[] color = {0xffededed, 0xffffffff, 0xff7b7b7b};

    private float group1Radius;
    private float group2Radius;
    private float group3Radius;
    private float group4Radius;
    /**
     * Created with no Looper argument, so callbacks run on the thread that constructed the view.
     */
    private final Handler mHandler = new Handler();


    public RippleView(Context context) {
        super(context);
        setup();
    }


    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    private void setup() {
        setBackgroundColor(0x00000000);
        // The width is still 0 during construction, so radius is 0 until onSizeChanged sets it.
        radius = (getWidth() / 2);

        Log.d(TAG, "setup radius:" + radius);
        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(0xffffffff);
        circlePaint.setStrokeWidth(2);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width and height specs are swapped for super, but setMeasuredDimension below overrides
        // that with the spec sizes in normal order.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        Log.d(TAG, "onMeasure widthSpecSize:" + size + "; heightSpecSize:" + height);
        setMeasuredDimension(size, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division, so a width of 401 gives a radius of 200.
        radius = getWidth() / 2;

        Log.d(TAG, "onSizeChanged radius:" + radius + "; w:" + w + "; h:" + h + "; height:" + getHeight());
        circlePaint.setStrokeWidth(2);
        circlePaint.setColor(0xffffffff);

        // Starting group 1 at width/20 (20 for a 400 px view) starts the animation; all other
        // groups are reset to inactive.
        group1Radius = getWidth() / 20;
        group4Radius = 0;
        group3Radius = 0;
        group2Radius = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d(TAG, "onDraw g1: " + group1Radius + "; g2:" + group2Radius + "; g3:" + group3Radius + "; g4:" + group4Radius);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Rings within a group are 20 px apart, so a group at 60 draws circles of radius 60, 80
        // and 100.
        float line = 20;
        float incrementStart = line;
        float mediumRadius;

        if (group1Radius > 0) {
            Log.d(TAG, "onDraw paint group1");

            incrementStart = line;

            for (int i = 0; i < 3; i++) {
                mediumRadius = group1Radius + i * incrementStart;
                // Uses the ring radius, the range width/20 to width/2 and the bounds 20 to 100;
                // the result becomes the alpha byte.
                int alpha = ViewUtils.getTranslatedValueAsClosetInt(mediumRadius, getWidth() / 20, getWidth() / 2, 20, 100);
                Log.d(TAG, "onDraw  group1 alpha:" + alpha);
                // The + binds tighter than &, so alpha 50 gives (0x32ffffff) & 0xffededed =
                // 0x32ededed: alpha from the computed value, RGB from the palette.
                circlePaint.setColor((alpha << 24) + 0xffffff & color[i]);
                canvas.drawCircle(cx, cy, mediumRadius, circlePaint);

            }
        }

        if (group2Radius > 0) {
            Log.d(TAG, "onDraw paint group2");
            for (int i = 0; i < 3; i++) {
                mediumRadius = group2Radius + i * incrementStart;
                int alpha = ViewUtils.getTranslatedValueAsClosetInt(mediumRadius, getWidth() / 20, getWidth() / 2, 20, 100);
                Log.d(TAG, "onDraw  group2 alpha:" + alpha);
                circlePaint.setColor((alpha << 24) + 0xffffff & color[i]);
                canvas.drawCircle(cx, cy, mediumRadius, circlePaint);
            }
        }

        if (group3Radius > 0) {
            Log.d(TAG, "onDraw paint group3");
            for (int i = 0; i < 3; i++) {
                mediumRadius = group3Radius + i * incrementStart;
                int alpha = ViewUtils.getTranslatedValueAsClosetInt(mediumRadius, getWidth() / 20, getWidth() / 2, 20, 100);
                Log.d(TAG, "onDraw  group3 alpha:" + alpha);
                circlePaint.setColor((alpha << 24) + 0xffffff & color[i]);
                canvas.drawCircle(cx, cy, mediumRadius, circlePaint);
            }
        }

        if (group4Radius > 0) {
            Log.d(TAG, "onDraw paint group4");
            for (int i = 0; i < 3; i++) {
                mediumRadius = group4Radius + i * incrementStart;
                int alpha = ViewUtils.getTranslatedValueAsClosetInt(mediumRadius, getWidth() / 20, getWidth() / 2, 20, 100);
                Log.d(TAG, "onDraw  group4 alpha:" + alpha);
                circlePaint.setColor((alpha << 24) + 0xffffff & color[i]);
                canvas.drawCircle(cx, cy, mediumRadius, circlePaint);
            }
        }

        // Schedules a tick only while some group is active; when all are 0, only the two-second
        // restart keeps the cycle going.
        if (group1Radius > 0 || group2Radius > 0 || group3Radius > 0 || group4Radius > 0) {
            mHandler.postDelayed(() -> {
                float incrementValue = 40;
                if (group1Radius > 0) {
                    group1Radius = group1Radius + incrementValue;
                }

                if (group2Radius > 0) {
                    group2Radius = group2Radius + incrementValue;
                }

                if (group3Radius > 0) {
                    group3Radius = group3Radius + incrementValue;
                }

                if (group4Radius > 0) {
                    group4Radius = group4Radius + incrementValue;
                }

                Log.d(TAG, "callback g1: " + group1Radius + "; g2:" + group2Radius + "; g3:" + group3Radius + "; g4:" + group4Radius);

                // For a 400 px view (radius 200), group 1 goes 20, 60, 100, 140 and starts group 2
                // on passing 133.3.
                if (group1Radius > (radius / 1.5) && group2Radius == 0) {
                    group2Radius = getWidth() / 20;
                }

                // Group 1 switches off once it passes 380, which it first does at 420 after ten
                // ticks.
                if (group1Radius > (radius * 1.9)) {
                    group1Radius = 0;
                }
                if (group2Radius > (radius / 1.5) && group3Radius == 0) {
                    group3Radius = getWidth() / 20;
                }

                if (group2Radius > (radius * 1.9)) {
                    group2Radius = 0;
                }
                if (group3Radius > (radius / 1.5) && group4Radius == 0) {
                    group4Radius = getWidth() / 20;
                }

                if (group3Radius > (radius * 1.9)) {
                    group3Radius = 0;
                }

                // Groups 2 and 3 are cleared along with group 4, so the restart begins from group
                // 1 alone.
                if (group4Radius > (radius * 1.9)) {
                    group4Radius = 0;
                    group3Radius = 0;
                    group2Radius = 0;

                    // Restart the animation after a pause
                    mHandler.postDelayed(() -> {
                        group1Radius = getWidth() / 20;
                        invalidate();
                    }, 2000);
                }


                // Invalidating leads to onDraw, which posts the next tick; without this the loop
                // stops.
                if (group1Radius > 0 || group2Radius > 0 || group3Radius > 0 || group4Radius > 0) {
                    invalidate();
                }

            }, 20);
        }
    }

}
