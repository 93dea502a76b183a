/*
 * Draws one dot per page of a linked ViewPager, with the current page in solid white and the rest
 * translucent. Dot size and spacing are dp values scaled by screen density; onMeasure sizes the
 * view from the page count plus padding, and onDraw centers the row in the view. The strip redraws
 * only when invalidated, which setupWithViewPager does. In the layout editor it shows three dots
 * with the middle one active.
 */
package com.melmelio.stream.control.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class PagerCircleStrip extends View {

    private static final int CIRCLE_RADIUS = 4;
    private static final int CIRCLE_PADDING = 4;

    private static final int CIRCLE_COLOR_DEFAULT = 0x4DFFFFFF;
    private static final int CIRCLE_COLOR_ACTIVATED = Color.WHITE;

    private float mCirclePadding;
    private float mCircleRadius;
    private Paint mCirclePaint;

    private ViewPager mViewPager;

    public PagerCircleStrip(Context context) {
        super(context);
        init(context);
    }

    public PagerCircleStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PagerCircleStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        // Converts dp to px: at density 2, radius 8 px and padding 8 px make each dot cell 32 px
        // wide.
        mCircleRadius = context.getResources().getDisplayMetrics().density * CIRCLE_RADIUS;
        mCirclePadding = context.getResources().getDisplayMetrics().density * CIRCLE_PADDING;
        mCirclePaint = new Paint();
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setAntiAlias(true);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = 0;
        if (isInEditMode()) {
            count = 3;
        } else if (mViewPager != null) {
            PagerAdapter adapter = mViewPager.getAdapter();
            count = adapter.getCount();
        }

        // Example: 5 pages at density 2 give a width of 160 plus horizontal padding and a height
        // of 32 plus vertical padding; resolveSize then fits these to the parent's constraints.
        int width = count * (int) ((mCircleRadius * 2) + (mCirclePadding * 2))
                + getPaddingLeft() + getPaddingRight();
        int height = (int) ((mCircleRadius * 2) + (mCirclePadding * 2)) + getPaddingTop()
                + getPaddingBottom();

        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int count = 0;
        int curr = 0;
        if (isInEditMode()) {
            count = 3;
            curr = 1;
        } else if (mViewPager != null) {
            PagerAdapter adapter = mViewPager.getAdapter();
            count = adapter.getCount();
            curr = mViewPager.getCurrentItem();
        }

        float w = ((mCircleRadius * 2) + (mCirclePadding * 2));
        float viewW = count * w;

        canvas.save();
        // Drawing from the view's center keeps the row centered whatever width the parent
        // assigned.
        canvas.translate(getWidth() / 2, getHeight() / 2);
        for (int i = 0; i < count; i++) {
            mCirclePaint.setColor(i == curr ? CIRCLE_COLOR_ACTIVATED : CIRCLE_COLOR_DEFAULT);
            // Dot i is centered at i*w - viewW/2 + w/2; with 3 dots and w = 32, the centers fall
            // at -32, 0 and 32.
            canvas.drawCircle(((float) i * w) - (viewW / 2) + (w / 2), 0, mCircleRadius,
                    mCirclePaint);
        }
        canvas.restore();
    }

}
