/*
 * A vertical seek bar that draws five text labels stacked from bottom to top, highlights the label
 * at the current progress, and draws the standard horizontal bar rotated onto the same canvas.
 * onMeasure and onSizeChanged swap width and height, so the superclass lays out its track along
 * the view's height. Touches are handled here: the y position maps to progress, and start, change
 * and stop are sent to the listener kept by setOnSeekBarChangeListener rather than through the
 * superclass. setRange maps min..max onto the superclass range 0..max-min, inverted when not
 * ascending.
 */
package com.melmelio.stream.control.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.melmelio.stream.control.R;

/**
 * Special widget for TBUP settings.
 */
public class TBUPVerticalSeekBar extends AppCompatSeekBar {

    public static final String TAG = "TBUPVerticalSeekBar";
    /**
     * Both arrays hold five entries; onDraw uses the first and getResourceId the second.
     */
    private static int[] mResourceIds = {R.string.tbup_evlow, R.string.tbup_vlow, R.string.tbup_low, R.string.tbup_standard, R.string.tbup_high};
    private static int[] mResourceIds2 = {R.string.tbup_evlow2, R.string.tbup_vlow2, R.string.tbup_low2, R.string.tbup_standard2, R.string.tbup_high2};
    private Drawable mThumb;
    private SeekBar.OnSeekBarChangeListener onChangeListener;
    private float mY = -1;
    private int mMin = 0;
    private int mMax = 100;
    private boolean mAscending = true;
    private boolean mInitialized = false;
    private int lastProgress = 0;

    private TextPaint mTextPaint;
    private Rect mRect;

    public TBUPVerticalSeekBar(Context context) {
        super(context);
        init();
    }

    public TBUPVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TBUPVerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public static int getResourceId(int position, boolean ascending) {
        if (position >= 0 && position < mResourceIds2.length) {
            // When descending, the index is mirrored, so position 0 maps to the last entry;
            // positions outside 0..4 return -1.
            return mResourceIds2[ascending ? position : mResourceIds2.length - position - 1];
        }
        return -1;
    }

    protected void init() {
        mTextPaint = new TextPaint();
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(Color.GRAY);

        float density = getResources().getDisplayMetrics().density;

        // Density-scaled, so 14 becomes 28 px at density 2.
        mTextPaint.setTextSize(14f * density);
        mTextPaint.setTextScaleX(0.80f);
        mRect = new Rect();
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener onChangeListener) {
        // Not handed to super; onTouchEvent calls this field unconditionally, so a listener must
        // be set before the first touch.
        this.onChangeListener = onChangeListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes the dimensions swapped so the superclass sizes its track along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with swapped specs, then swaps the result back to get the vertical size.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    public void setRange(int min, int max, int step, boolean ascending) {
        // An invalid range or step is ignored, leaving the previous state; step is otherwise
        // unused.
        if (max > min && step > 0) {
            mMin = min;
            mMax = max;
            mAscending = ascending;
            mInitialized = true;

            setMax(max - min);
            setProgress(mMin);

            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        // Label spacing: height 500 with a 40 px thumb gives 460/4 = 115 px. Requires a thumb set
        // through setThumb.
        double offset = (getHeight() - getSeekBarThumb().getBounds().height()) / ((mResourceIds.length - 1) * 1.0);
        int thumbHeight = getSeekBarThumb().getBounds().height();

        if (mY < 0) {
            mY = getSeekBarThumb().getBounds().width();
        }

        // Progress above 4 highlights label 0.
        long position = getProgress() > mResourceIds.length - 1 ? 0 : getProgress();

        String textLabel = getContext().getString(mResourceIds[(int) position]);
        TypedValue offsetInfo = new TypedValue();
        getResources().getValue( R.dimen.offset_factor, offsetInfo, true );
        // The dimen is read as a float and truncated; it adds i × factor pixels of extra shift to
        // label i.
        int offsetFactor = (int)offsetInfo.getFloat();
        mTextPaint.getTextBounds(textLabel, 0, textLabel.length(), mRect);


        for (int i = 0; i < mResourceIds.length; i++) {
            if (i == position) {
                mTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                mTextPaint.setColor(Color.WHITE);
            } else {
                mTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
                mTextPaint.setColor(Color.GRAY);
            }

            // With height 500, offset 115, thumb 40 and factor 0, label 0 is at y=480 (bottom) and
            // label 4 is at y=20.
            int y = (int) (getHeight() - (i * offset) - (thumbHeight / 2) + (i *offsetFactor) );

            c.drawText(getContext().getString(mResourceIds[i]), getWidth() / 4, y, mTextPaint);
        }

        // Draw the bar itself rotated to be vertical
        int restoreCount = c.save();
        // Rotating by -90 and shifting by -height places the superclass's horizontal track along
        // the view's vertical, starting at the bottom.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
        c.restoreToCount(restoreCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            // A press changes no progress; only MOVE does.
            case MotionEvent.ACTION_DOWN: {
                onChangeListener.onStartTrackingTouch(this);
                setPressed(true);
                setSelected(true);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                super.onTouchEvent(event);

                mY = event.getY();

                // y values under 4 snap to the top edge, which maps to the maximum.
                if (mY < 4) {
                    mY = 0;
                } else if (mY > getHeight()) {
                    mY = getHeight();
                }

                // Top is max: with max 4, height 500 and y 125, progress = 4 − round(1.0) = 3.
                int progress = getMax() - Math.round(getMax() * mY / getHeight());

                int realResult = progress < 0 ? 0 : progress;
                realResult = realResult > getMax() ? getMax() : realResult;

                if (!mAscending) {
                    // When descending, the override at setProgress applies getMax − result again,
                    // so the thumb tracks the finger while the listener gets the inverted value.
                    realResult = getMax() - (0 + realResult);
                }

                setProgress(mMin + realResult);

                // The listener is told only on a change; lastProgress starts at 0, so a first move
                // to 0 is not reported.
                if (realResult != lastProgress) {
                    lastProgress = realResult;
                    onChangeListener.onProgressChanged(this, realResult, true);
                }

                // Re-sends the swapped size to the superclass so the track and thumb are laid out
                // again for the new progress.
                onSizeChanged(getWidth(), getHeight(), 0, 0);

                setPressed(true);
                setSelected(true);
                break;
            }
            case MotionEvent.ACTION_UP: {
                onChangeListener.onStopTrackingTouch(this);
                setPressed(false);
                setSelected(false);
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                super.onTouchEvent(event);
                onChangeListener.onStopTrackingTouch(this);
                setPressed(false);
                setSelected(false);
                break;
            }
        }
        // Every event is consumed while enabled, including actions not handled above.
        return true;
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        mThumb = thumb;
    }

    public Drawable getSeekBarThumb() {
        return mThumb;
    }

    public int getRealProgress() {
        int progress = super.getProgress();
        if (mInitialized) {
            if (mAscending) {
                progress = progress + mMin;
            } else {
                // Maps the superclass value back into min..max: with min 2, max 6 and super
                // progress 1, this gives 3 ascending and 5 descending.
                progress = mMin + getMax() - progress;
            }
        }
        return progress;
    }

    @Override
    public void setProgress(int progress) {
        if (mInitialized) {
            // Maps a value in mMin..mMax onto the superclass range 0..mMax−mMin.
            int result = ViewUtils.getTranslatedValueAsClosetInt(progress, mMin, mMax, 0, mMax - mMin);
            result = mAscending ? result : getMax() - result;

            if (getSeekBarThumb() != null) {
                int offsetHeight = getHeight() - getSeekBarThumb().getBounds().height();
                double thumbOffset = getSeekBarThumb().getBounds().width() / 2;

                // For a 500 px view with a 40×40 thumb at 2 of 4: 20 + 460 − 230 = 250. width/2 is
                // integer division before widening to double.
                mY = (int) (thumbOffset + (offsetHeight - ((result * 1.0 / getMax()) * offsetHeight)));
            }
            super.setProgress(result);
            onSizeChanged(getWidth(), getHeight(), 0, 0);
            invalidate();
        } else {
            // Before setRange succeeds, values go straight to the superclass untranslated.
            super.setProgress(progress);
        }
    }
}
