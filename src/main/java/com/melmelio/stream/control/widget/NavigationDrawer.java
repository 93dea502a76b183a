/*
 * A FrameLayout that records the system window insets and paints its foreground drawable only over
 * the four inset margins (a top band, a bottom band and left and right strips between them),
 * instead of across the whole view. A Callback registered through setCallback receives the insets
 * as they arrive and a notice on every draw, after the children and before the bands.
 */
package com.melmelio.stream.control.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NavigationDrawer extends FrameLayout {

    public interface Callback {
        void fitSystemWindows(Rect insets);

        void draw();
    }

    private Rect mInsets;
    private Drawable mForeground;
    private Callback mCallback;

    public NavigationDrawer(@NonNull Context context) {
        super(context);
        init();
    }

    public NavigationDrawer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NavigationDrawer(@NonNull Context context, @Nullable AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        // A ViewGroup skips draw() by default, and the inset bands are painted there.
        setWillNotDraw(false);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        mInsets = new Rect(insets);
        if (mCallback != null) {
            mCallback.fitSystemWindows(insets);
        }
        return true;
    }

    @Override
    public void setForeground(Drawable drawable) {
        mForeground = drawable;
    }

    @Override
    public Drawable getForeground() {
        return mForeground;
    }

    /**
     * Bands are drawn only after insets have arrived. Example: a 1080x1920 view with top 63 and
     * bottom 126 gives bands (0,0,1080,63) and (0,1794,1080,1920), and zero left and right insets
     * give empty side strips.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (mCallback != null) {
            mCallback.draw();
        }
        if (mForeground != null && mInsets != null) {
            int width = getWidth();
            int height = getHeight();
            mForeground.setBounds(0, 0, width, mInsets.top);
            mForeground.draw(canvas);
            mForeground.setBounds(0, height - mInsets.bottom, width, height);
            mForeground.draw(canvas);
            mForeground.setBounds(0, mInsets.top, mInsets.left, height - mInsets.bottom);
            mForeground.draw(canvas);
            mForeground.setBounds(width - mInsets.right, mInsets.top, width, height - mInsets.bottom);
            mForeground.draw(canvas);
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public Callback getCallback() {
        return mCallback;
    }

}
