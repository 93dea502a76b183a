/*
 * Turns the horizontal AppCompat seek bar into a vertical one, with the minimum at the bottom and
 * a scale of signed values drawn beside it. Measure and size callbacks give the parent swapped
 * width and height. onDraw then rotates the canvas so the parent's horizontal drawing fills the
 * tall view, after it has drawn the tick labels and the current value. Thumb positions run from 0
 * to mCount, while callers work in values from mMin to mMax. setInfo or setRange must set that
 * range first, and setProgress expects mMin plus a position. Touch moves compute the position from
 * the finger's height and drive the listener held here.
 */
package com.melmelio.stream.control.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.melmelio.stream.control.common.Log;

public class VerticalSeekBar extends AppCompatSeekBar {
    private Rect mRect;
    private Paint mTextPaint;
    /**
     * Height of the current-value label; -1 until the first draw places it at the bottom,
     * afterwards kept level with the thumb by setProgress.
     */
    private float mY = -1;
    private Paint mRectPaint;
    private Drawable mThumb;

    private int mMin = 0;
    private int mMax = 100;
    private boolean mOnlyInt = false;
    private int mStepValue;
    /**
     * Number of thumb positions, also passed to setMax; min 0, max 25, step 10 gives 2 by integer
     * division.
     */
    private int mCount;

    private int mGraduations = 0;

    private int lastProgress = 0;

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init();
    }

    public VerticalSeekBar(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public VerticalSeekBar(Context context){
        super(context);
        init();
    }

    protected void init(){
        mTextPaint = new Paint();
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
        mRectPaint = new Paint();
        mRectPaint.setStyle(Paint.Style.FILL);
        mRectPaint.setColor(Color.LTGRAY);
        mRect = new Rect();
    }

    private OnSeekBarChangeListener onChangeListener;

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        onChangeListener = l;
    }

    /**
     * Width and height are swapped so the parent lays its horizontal track along this view's
     * height.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {  super.onSizeChanged(h, w, oldh, oldw); }

    /**
     * The parent measures with swapped specs as if horizontal, and the result is swapped back so
     * the view is tall.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    public void setInfo(int min, int max, int step) {
        setInfo(min, max, step, false);
    }

    /**
     * A max below min collapses the range to min, and a step of 0 or less becomes 1; min -10, max
     * 10, step 2 gives 10 positions.
     */
    public void setInfo(int min, int max, int step, boolean onlyInt) {
        mOnlyInt = onlyInt;
        mMin = min;
        mMax = max > min ? max : min;
        mStepValue = step > 0 ? step : 1;
        mCount = (mMax - min) / mStepValue;
        setMax(mCount);

        invalidate();
    }

    /**
     * Get the progress value (meaningfull value of the progress) rather than the position of the thumb
     *
     * @return my meaningful value
     */
    public int getProgressValue() {
        // Scales the position over the range: min 0, max 100, step 10 gives mCount 10, so position
        // 3 returns 30; an mCount of 0 divides by 1 instead.
        return mMin + getProgress() * (mMax - mMin) / ((mCount == 0) ? 1 : mCount);
    }

    /**
     * Set the position of the thumb based on a value
     */
    public void setProgressValue(int value) {
        int progress = value;
        if (mStepValue != 0 && mMax != mMin) {
            // Inverse of getProgressValue with truncation: min 0, max 100, step 10, value 35 gives
            // position 3; before a range is set the value is used unchanged.
            progress = (value - mMin) * mCount / (mMax - mMin);
        }
        Log.d("EAR_DEBUG", "setProgressValue value:" + value + ";progress:" + progress);
        setProgress(mMin + progress);
    }

    /**
     * Applies only when max exceeds min and step is positive; the step is then ignored, each
     * position is one unit, and the thumb resets to the bottom.
     */
    public void setRange(int min, int max, int step){
        if (max > min) {
            if (step > 0) {
                mMin = min;
                mMax = max;
                mStepValue = 1;
                mCount = max - min;
                setMax(mCount);
                setProgress(mMin);
                invalidate();
            }
        }
    }

    public void setGraduations(int graduations) {
        mGraduations = graduations;
        invalidate();
    }

    public int getGraduations() {
        return mGraduations;
    }

    @Override
    protected void onDraw(Canvas c){
        // Spacing between ticks spreads the height minus one thumb height over mGraduations minus
        // one gaps: a 420 px view, 20 px thumb and 5 graduations give 100 px.
        double dy = getHeight() - getSeekBarThumb().getBounds().height();
        dy = dy / ((mGraduations - 1) * 1.0);
        int bottomY = getSeekBarThumb().getBounds().height();
        if (mY < 0) {
            mY = (int) (getSeekBarThumb().getBounds().width() / 2 + dy * (mGraduations - 1));
        }
        long invert = getProgressValue();

        String output = invert > 0 ? "+"+ invert : String.valueOf(invert);
        mTextPaint.getTextBounds(output, 0, output.length(), mRect);
        // The current value is drawn left of the track only when the ticks do not already label
        // every position.
        if (mGraduations != mCount + 1) {
            c.drawText(output, getWidth() / 2 - getThumbOffset() * 2 - mRect.width(), (int) (mY + mRect.height() / 2), mTextPaint);
        }

        float margin = 5;
        float left = 0.5f;
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < mGraduations; i++) {
            // Tick i lies mCount/(mGraduations-1) positions per tick above mMin, times the step,
            // truncated to two decimals: min -10, max 10, step 1, 5 ticks give 0 at i=2 and +10 at
            // i=4.
            double value = (int) ((mMin + mCount / (mGraduations - 1.0) * i * mStepValue) * 100) / 100.0;
            if (mOnlyInt) {
                value = (int) value;
            }
            String valueAsString;
            if (value == Math.floor(value) && !Double.isInfinite(value)) {
                long _value = (long) value;
                valueAsString = _value > 0 ? "+" + _value : String.valueOf(_value);
            } else {
                valueAsString = value > 0 ? "+" + value : String.valueOf(value);
            }
            // Labels go right of the track; ticks are 10 dp by 1 dp bars, with i = 0 half a thumb
            // height above the bottom and each later tick dy higher.
            c.drawText(valueAsString, getWidth() / 2 + getThumbOffset() * 2, (int) (getHeight() - dy * i - bottomY / 2 + mRect.height() / 2), mTextPaint);
            c.drawRect(getWidth() / 2 - margin * density, (int) (getHeight() - dy * i - bottomY / 2 - left * density), getWidth() / 2 + margin * density, (int) (getHeight() - dy * i - bottomY / 2 + left * density), mRectPaint);
        }

        int saveCount = c.save();
        // Rotating by -90 degrees and shifting by the height makes the parent's left-to-right
        // track run bottom to top; restoring afterwards keeps the ticks unrotated.
        c.rotate(-90);
        c.translate(-getHeight(), 0);

        super.onDraw(c);
        c.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        if(!isEnabled())
            return false;
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                lastProgress = getProgress();
                if (onChangeListener != null) {
                    onChangeListener.onStartTrackingTouch(this);
                }
                setPressed(true);
                setSelected(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // The parent still sees the move, but its position is replaced below by one
                // derived from the finger's height.
                super.onTouchEvent(event);

                // Get the progress at the event point
                int progress = getMax();
                int h = getHeight();
                float y = event.getY();
                // Dead zone
                mY = y;
                if(y < 4){
                    mY = 0.0f;
                }else if( y > getHeight()){
                    mY = getHeight();
                }
                // Position grows as the finger rises: max 20, height 400, y 100 give 20 - 5 = 15.
                progress = progress - (int) (progress * mY / h);

                // Correction
                if (progress < 0) {
                    progress = 0;
                }

                if(progress > getMax()){
                    progress = getMax();
                }

                setProgress(mMin + progress);

                // Only if the value change fire the listener
                if(progress != lastProgress){
                    // The listener gets the 0-based position, not the value, and only when it
                    // differs from the last one reported.
                    lastProgress = progress;
                    if (onChangeListener != null) {
                        onChangeListener.onProgressChanged(this, progress, true);
                    }
                }

                onSizeChanged(getWidth(), getHeight(), 0,0);

                setPressed(true);
                setSelected(true);
                break;

            case MotionEvent.ACTION_UP:
                if (onChangeListener != null) {
                    onChangeListener.onStopTrackingTouch(this);
                }
                setPressed(false);
                setSelected(false);
                break;

            case MotionEvent.ACTION_CANCEL:
                // Cancel ends tracking and clears the pressed state.
                super.onTouchEvent(event);
                if (onChangeListener != null) {
                    onChangeListener.onStopTrackingTouch(this);
                }
                setPressed(false);
                setSelected(false);
                break;
        }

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
        return super.getProgress() + mMin;
    }

    @Override
    public void setProgress(int progress) {
        // Maps a value in mMin..mMax to a position in 0..(mMax - mMin), clamping and rounding;
        // with min -10 and max 10, -5 becomes 5.
        int correctedProgress = ViewUtils.getTranslatedValueAsClosetInt(progress, mMin, mMax, 0, mMax - mMin);

        if (getSeekBarThumb() != null) {
            int dy = (getHeight() - getSeekBarThumb().getBounds().height());
            double height = dy - ((double) correctedProgress * 1.0 / (double) getMax() * dy);
            // Position 0 puts the label at the bottom of the usable height and getMax puts it at
            // the top.
            mY = (int) (getSeekBarThumb().getBounds().width() / 2 + height);
        }
        super.setProgress(correctedProgress);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        invalidate();
    }
}
