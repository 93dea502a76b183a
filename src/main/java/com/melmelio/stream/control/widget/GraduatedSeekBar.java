/*
 * A seek bar whose progress is a step index mapped onto an integer value range, drawing a row of
 * labelled tick marks and a floating current-value label over the track. setInfo turns min, max
 * and step into a step count that becomes the superclass max, and getProgressValue and
 * setProgressValue convert between that index and the value. onTouchEvent computes progress itself
 * from the touch x position and sends start, change and stop events to the listener kept in this
 * class rather than in the superclass. onDraw reads the range, step count, graduation count and
 * the last x position mX to place labels and marks.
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

public class GraduatedSeekBar extends AppCompatSeekBar {
	
	/**
	 * Number of whole steps between mMin and mMax, and the superclass max after setInfo; min 0,
	 * max 10, step 3 gives 3, dropping the remainder.
	 */
	private int mCount;
	/**
	 * Held here instead of in the superclass, so only onTouchEvent notifies it.
	 */
	private OnSeekBarChangeListener onChangeListener;
	private Paint mTextPaint;
	private Paint mRectPaint;
	private Rect mRect;
	/**
	 * Horizontal position in pixels of the last touch or of the thumb's left edge; onDraw uses it
	 * as the default x of the current-value label.
	 */
	private float mX = 0;
	private int mMin = 0;
	private int mMax = 100;
	/**
	 * Stays 0 until setInfo runs, and while it is 0 setProgressValue passes its argument through
	 * unchanged.
	 */
	private int mStepValue;
	/**
	 * When true, onDraw truncates graduation labels to whole numbers.
	 */
	private boolean mOnlyInt = false;
	/**
	 * Number of tick marks onDraw draws; 0 draws none.
	 */
	private int mGraduations = 0;
	/**
	 * Last progress reported during a drag, so onProgressChanged fires only when the step index
	 * changes.
	 */
	private int lastProgress = 0;
	/**
	 * Thumb drawable captured in setThumb, read for its bounds in onDraw and setProgress.
	 */
	private Drawable mThumb;

	public GraduatedSeekBar(Context context) {
		super(context);
		init();
	}

	public GraduatedSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GraduatedSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	protected void init() {
		mTextPaint = new Paint();
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setColor(Color.GRAY);
		// Scaling 12 by screen density keeps labels the same physical size across displays.
		mTextPaint.setTextSize(12f * getResources().getDisplayMetrics().density);
		mRectPaint = new Paint();
		mRectPaint.setStyle(Paint.Style.FILL);
		mRectPaint.setColor(Color.LTGRAY);
		mRect = new Rect();
	}
	
	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		onChangeListener = l;
	}

	@Override     
    protected synchronized void onMeasure(int widthMeasureSpec,      
                                          int heightMeasureSpec) {      
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);       
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());       
    }

	public void setInfo(int min, int max, int step) {
		setInfo(min, max, step, false);
	}

	public void setInfo(final int min, int max, final int step, boolean onlyInt) {
		mOnlyInt = onlyInt;
		mMin = min;
		// A max that is not above min collapses the range to a point, giving mCount 0.
		mMax = max <= min ? min: max;
		// Non-positive steps become 1, so the division below never divides by zero.
		mStepValue = step <= 0 ? 1 : step;
		// Integer division: min -10, max 10, step 5 gives 4 steps.
		mCount = (mMax - mMin)/mStepValue;
		// From here on, superclass progress is a step index from 0 to mCount, not the value
		// itself.
		setMax(mCount);
		invalidate();
	}
	
	public int getProgressValue() {
		// Maps the index back linearly, guarding mCount 0; with min -10, max 10 and mCount 4,
		// progress 3 gives -10 + 3*20/4 = 5.
		return mMin + (getProgress()*(mMax - mMin))/(mCount == 0 ? 1 : mCount);
	}

	public void setProgressValue(int value) {
		int progress = value;
		if(mStepValue != 0) {
			// Inverse of getProgressValue with integer truncation: value 7 in that range gives
			// (17*4)/20 = 3, which reads back as 5.
			progress = (value - mMin) * mCount / (mMax == mMin ? 1 : mMax - mMin);
		}
		Log.d("EAR_DEBUG", "setProgressValue value:" + value + ";progress:" + progress);
		setProgress(progress);
	}

	/**
	 * Modify the range of value (min, max)
	 * @param min the new minimum
	 * @param max the new maximum
	 * @param step the steps to increment progress
	 */
	public void setRange(int min, int max, int step) {
		// Invalid input leaves all state untouched. Unlike setInfo, this sets the superclass max
		// to the raw span and leaves mCount and mStepValue as they were; progress is moved by step
		// and then reset to 0.
		if (max > min && step > 0) {
			mMin = min;
			mMax = max;
			setMax(max - min);
			incrementProgressBy(step);
			setProgress(0);
			invalidate();
		}
	}

	/**
	 * Modify the graduations in the seekbar
	 * @param graduations number of graduations
	 */
	public void setGraduations(int graduations) {
		mGraduations = graduations;
		invalidate();
	}

	/**
	 * Get the number of graduations in the seekbar
	 * @return int number of graduations
	 */	
	public int getGraduations() {
		return mGraduations;
	}
	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		
		// A disabled bar consumes nothing, so the touch falls through to parents.
		if(!isEnabled()){
			return false;
		}
		switch(evt.getAction()){
			// Down only notifies and marks the bar pressed; progress first changes on a move.
			case MotionEvent.ACTION_DOWN:
				if(onChangeListener != null){
					onChangeListener.onStartTrackingTouch(this);
				}
				setPressed(true);
				setSelected(true);
				break;
			case MotionEvent.ACTION_MOVE:
				// The superclass handles the move first, and the progress it sets is then
				// overwritten by the calculation below.
				super.onTouchEvent(evt);
				
				int iSeekBarMaxValue = getMax();
				int iSeekBarWidthDp = getWidth();
				
				mX = evt.getX();
				// Touches within 4 px of the left edge snap to 0 and those in the last 5% of width
				// snap to the full width: for width 400, any x above 380 becomes 400.
				if(mX < 4){
					mX = 0;
				} else if (mX > (iSeekBarWidthDp - (iSeekBarWidthDp * 0.05))){
					mX = iSeekBarWidthDp ;
				}
				
				// Progress scales linearly with x over the whole view width, padding included: max
				// 4, x 250, width 400 gives 2.
				int progress = (int) ((iSeekBarMaxValue * mX) / iSeekBarWidthDp);
				
				if(progress < 0){
					progress = 0;
				}
				
				if(progress > getMax()){
					progress = getMax();
				}
				
				setProgress(progress);	
				
				// Only here does the listener get fromUser true, and only for a changed step
				// index.
				if (progress != lastProgress) {
					lastProgress = progress;
					if (onChangeListener != null )
						onChangeListener.onProgressChanged(this, progress, true);
				}
				
				// Re-runs the size-change handler with the current width and height after the
				// progress update.
				onSizeChanged(getWidth(), getHeight(), 0, 0);
				setPressed(true);
				setSelected(true);
				break;	
			case MotionEvent.ACTION_UP:
				if(onChangeListener != null){
					onChangeListener.onStopTrackingTouch(this);
				}
				setPressed(false);
				setSelected(false);
				break;
			case MotionEvent.ACTION_CANCEL:
				// Cancel also goes to the superclass, unlike up, then ends tracking the same way.
				super.onTouchEvent(evt);
				if(onChangeListener != null){
					onChangeListener.onStopTrackingTouch(this);
				}
				setPressed(false);
				setSelected(false);
				break;
		}
		// Every event is consumed while enabled, including actions not handled above.
		return true;
	}
	
	@Override
	protected void onDraw(Canvas pCanvas) {
		String currentValueText;
		// The thumb must have been set through setThumb; its width narrows the span that the tick
		// marks share.
		int thumbWidthDp = getSeekBarThumb().getBounds().width();
		String title;
		int numberOfDraw = mGraduations;
		
		// Spacing between marks: width 400, thumb 20 and 5 graduations give 95 px.
		double intervalSizeDp = (double) (getWidth() - thumbWidthDp) / ((double) (numberOfDraw - 1) * 1.0);
        
        // Used as the value label's x when no graduation title matches the current value.
        float textUp = mX;

        long value = getProgressValue();
        if(value >= 0){
        	// Non-negative values get a plus sign so they can match the graduation titles built
        	// below.
        	currentValueText = "+" + value;
        } else {
        	currentValueText = String.valueOf(value);
        }
        
        mTextPaint.getTextBounds(currentValueText, 0, currentValueText.length(), mRect);

        for (int i = 0; i < numberOfDraw; i++) {
        	// Mark i has value mMin + (mCount/(n-1))*i*step: min -10, mCount 4, step 5 and 5 marks
        	// give -10, -5, 0, 5, 10.
        	double iValue = mMin + ((double)mCount/(numberOfDraw - 1.0))*i*(double)mStepValue;
        	// Truncates toward zero to two decimals before the format is chosen.
        	double intValue = (int)(iValue * 100)/100.0;
        	if(mOnlyInt){
        		intValue = (int)intValue;
        	}
        	// Whole numbers print without a decimal part, so 5.0 becomes +5.
        	if (intValue == Math.floor(intValue) && !Double.isInfinite(intValue)) {
        		long longVal = (long) intValue;
				if(longVal >= 0) {
					title = "+" + longVal;
				} else {
					title = String.valueOf(longVal);
				}
        	} else {
				if(intValue >= 0){
					title = "+" + intValue;
				} else {
					title = String.valueOf(intValue);
				}
        	}
        	// mRect keeps the bounds of the last title after the loop, and the value label below
        	// uses its height.
        	mTextPaint.getTextBounds(title, 0, title.length(), mRect);
        	if(title.equals("+0")) {
        		title = "0";
        	}
        	// Label x is i times the spacing, shifted right by half the text width for the first
        	// label and left by width/1.7 for the last, so edge labels stay in view.
        	float left = (float) ((i * intervalSizeDp) + (i == 0 ? (mRect.width() / 2) : 0) - (i == (numberOfDraw - 1) ? (mRect.width() / 1.7f): 0.0f));
        	// Mark x counts from the right edge leftward, mirroring the label order, inset by half
        	// the thumb width and half a density unit.
        	float right = (float) (getWidth()
        			- (i * intervalSizeDp) - (thumbWidthDp / 2) - (getResources().getDisplayMetrics().density) * 0.5);
        	
			// The first and last graduation marks stick to the padding edges
			if(i == 0) {
				right = getWidth() - getPaddingRight();
			} else if(i == (numberOfDraw - 1)) {
				right = getPaddingLeft();
			}
			
			// A matching label moves the floating value label to that label's x.
			if (title.equalsIgnoreCase(currentValueText)) {
				textUp = left;
			}
			
			// Labels sit below the centre by twice the thumb offset; marks are 1 px wide and 10
			// density units tall around the centre.
			pCanvas.drawText(title, left,
					(getHeight() / 2 + (getThumbOffset() * 2)), mTextPaint);
			
			pCanvas.drawRect(right, (getHeight() / 2 - (getResources().getDisplayMetrics().density) * 5), 
					right + 1, (getHeight() / 2 + (getResources().getDisplayMetrics().density) * 5), mRectPaint);
        }

        // The floating value label is drawn only when the graduation count differs from the number
        // of step positions, mCount + 1.
        if (numberOfDraw != mCount + 1) {
        	pCanvas.drawText(currentValueText, textUp, (getHeight() / 2 - getThumbOffset() * 1.1f) - mRect.height(), mTextPaint);	
        }
        
        // Superclass drawing runs last, so the track and thumb paint over the labels and marks.
        super.onDraw(pCanvas);
	}
	
	@Override
	public void setThumb(Drawable thumb){
		super.setThumb(thumb);
		// Kept so that the thumb bounds can be read back.
		mThumb = thumb;
	}
	
	public Drawable getSeekBarThumb(){
		return mThumb;
	}
	
	public int getRealProgress() {
		// Raw progress offset by mMin, which equals getProgressValue only when each step is 1.
		return super.getProgress() + mMin;
	}

	@Override
	public void setProgress(int progress) {
		super.setProgress(progress);
		// Tracking the thumb's left edge in mX lets onDraw's fallback label follow programmatic
		// progress changes too.
		if(getSeekBarThumb()!=null)
			mX=getSeekBarThumb().getBounds().left;
	}
}
