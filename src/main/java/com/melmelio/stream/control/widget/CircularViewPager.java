package com.melmelio.stream.control.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that reports a swipe past its first or last page, so the owner can wrap around. By
 * default it measures to the height of its tallest page; setShouldBeResised(false) gives the
 * plain ViewPager measuring.
 */
public class CircularViewPager extends ViewPager {

    private OnSwipeOutListener mOnSwipeOutListener;
    private boolean mShouldBeResised = true;
    private float mStartDragX;

    public interface OnSwipeOutListener {
        void onSwipeOutAtStart();

        void onSwipeOutAtEnd();
    }

    public CircularViewPager(Context context) {
        super(context);
    }

    public CircularViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSwipeOutListener(OnSwipeOutListener listener) {
        mOnSwipeOutListener = listener;
    }

    public void setShouldBeResised(boolean shouldBeResised) {
        mShouldBeResised = shouldBeResised;
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mStartDragX = ev.getX();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Checked before the pager handles the release, while the current item is still the page
        // the drag started on: a drag to the right on the first page, or to the left on the last
        // one, is a swipe out.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && mOnSwipeOutListener != null && getAdapter() != null) {
            float dragX = ev.getX() - mStartDragX;
            int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (getCurrentItem() == 0 && dragX > touchSlop) {
                mOnSwipeOutListener.onSwipeOutAtStart();
            } else if (getCurrentItem() == getAdapter().getCount() - 1 && dragX < -touchSlop) {
                mOnSwipeOutListener.onSwipeOutAtEnd();
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mShouldBeResised) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
