/*
 * A seek bar that maps its integer progress steps onto a value range and can print the current
 * value under the thumb. The constructor reads a text size and a hasText attribute, then presets
 * the range when the layout's max is 5000 or 1000. setInfo turns a min, max and step into a count
 * of progress positions and sets the bar's max to it. getProgressValue and setProgressValue
 * convert between progress positions and values using that count, and onDraw paints the converted
 * value when text is enabled.
 */
package com.melmelio.stream.control.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.melmelio.stream.control.R;

public class CustomSeekBar extends AppCompatSeekBar
{

    public CustomSeekBar(Context context)
    {
        this(context, null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    /**
     * TEXT_SIZE is static, so each construction overwrites the size shared by all instances; the
     * dimen must be stored as a float for getFloat to read it.
     */
    public CustomSeekBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        TypedValue typedvalue = new TypedValue();
        getResources().getValue(R.dimen.latency_size, typedvalue, true);
        TEXT_SIZE = typedvalue.getFloat();
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.slider_with_text);
        boolean hasText = a.getBoolean(R.styleable.slider_with_text_hasText, false);
        a.recycle();
        mHasText = hasText;
        if(hasText)
        {
            mTextPaint = new TextPaint();
            mTextPaint.setColor(Color.WHITE);
            mTextPaint.setTextSize(TEXT_SIZE);
            mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
        }
        // Only a max of 5000 or 1000 selects a preset range; any other max leaves the count at 0,
        // and values are then the raw progress plus mMinValue.
        int maxValue = getMax();
        if(maxValue == 5000)
            setInfo(1000, 5000, 50);
        else
        if(maxValue == 1000)
            setInfo(200, 1000, 10);
    }

    /**
     * Max is raised to min and step to 1 when out of range; e.g. min 1000, max 5000, step 50 gives
     * (5000 - 1000) / 50 = 80 positions.
     */
    public void setInfo(int minValue, int maxValue, int stepValue)
    {
        mMinValue = minValue;
        if(maxValue <= minValue)
            maxValue = minValue;
        mMaxValue = maxValue;
        if(stepValue <= 0)
            stepValue = 1;
        mStepValue = stepValue;
        mCount = (maxValue - minValue) / stepValue;
        setMax(mCount);
    }

    public int getProgressValue()
    {
        if(mCount == 0)
            return mMinValue + getProgress();
        // With the 1000..5000 preset, progress 40 gives 1000 + 40 * 4000 / 80 = 3000.
        return mMinValue + (getProgress() * (mMaxValue - mMinValue)) / mCount;
    }

    public void setProgressValue(int value)
    {
        // The inverse mapping: 3000 gives (2000 * 80) / 4000 = 40; with a zero count the value is
        // set as raw progress.
        if(mStepValue != 0 && mCount != 0)
            value = ((value - mMinValue) * mCount) / (mMaxValue - mMinValue);
        setProgress(value);
    }

    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        String text = String.valueOf(getProgressValue());
        Rect bounds = new Rect();
        if(mHasText)
        {
            mTextPaint.getTextBounds(text, 0, text.length(), bounds);
            int padding = getPaddingLeft() - getThumbOffset();
            int paddingRight = getPaddingRight() - getThumbOffset();
            int fullWidth = (getWidth() - padding) - paddingRight;
            float widthDelta = (float)getProgress() / (float)getMax();
            // The x position follows the thumb's fraction of the track and is nudged by half the
            // text size to the right at the start and to the left at the end, keeping the label
            // inside the bar; y is 1.2 text heights below the bottom padding edge.
            canvas.drawText(text, (float)padding + widthDelta * (float)fullWidth + TEXT_SIZE * (0.5F - widthDelta), ((float)getHeight() - (float)getPaddingBottom()) + (float)bounds.height() * 1.2F, mTextPaint);
        }
    }

    private boolean mHasText;
    private int mMinValue;
    private int mMaxValue;
    private int mCount;
    private int mStepValue;
    private TextPaint mTextPaint;
    private static float TEXT_SIZE;
}
