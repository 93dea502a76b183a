/*
 * A list view that reports vertical swipes to a listener: a downward drag of more than 10 px while
 * the list cannot scroll up fires onSwipeDown, and an upward drag fires onSwipeUp only after a
 * swipe down has been reported. onTouchEvent records a start point per gesture and compares each
 * event's y with it. After a swipe fires, moves count down and the 50th move after it becomes the
 * new start point. Events that fire a swipe are consumed, as is the end of a gesture that fired a
 * swipe down; everything else goes to the normal list handling.
 */
package com.melmelio.stream.control.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class ListSwipeLayout extends ListView {
    /**
     * Minimum vertical travel in pixels before a drag counts as a swipe.
     */
    static final int SWIPE_Y_OFFSET = 10;
    private enum CallbackTriggeredType {
        E_SWIPE_NO,
        E_SWIPE_DOWN,
        E_SWIPE_UP
    };

    public interface OnSwipeListListener {
        void onSwipeUp();
        void onSwipeDown();
    }

    OnSwipeListListener  mListener;
    /**
     * Set after a reported swipe down and cleared after a swipe up, so up swipes only follow down
     * swipes.
     */
    boolean              mSwipeIsDown = false;
    /**
     * Start point for comparisons, taken on down, on the first move of an untracked gesture, and
     * after a swipe countdown.
     */
    float                mEvtX        = 0;
    float                mEvtY        = 0;
    /**
     * Which swipe fired in the current gesture, so the same direction cannot fire twice in a row
     * and a gesture that fired a swipe down can have its end consumed.
     */
    CallbackTriggeredType mCallbackTrrigeredType = CallbackTriggeredType.E_SWIPE_NO;
    boolean              mEventStarted = false;
    /**
     * 0 means the start point is valid, 1 means the next move becomes the start point, and larger
     * values count moves down to 1 after a swipe.
     */
    int                  mXYAreInvalid = 1;

    public ListSwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ListSwipeLayout(Context context) {
        this(context, null);
    }

    public ListSwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public void setSwipeListener(OnSwipeListListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mEvtX = event.getX();
            mEvtY = event.getY();
            mEventStarted = true;
            mXYAreInvalid = 0;
            break;
        case MotionEvent.ACTION_CANCEL:
            mEvtX = event.getX();
            mEvtY = event.getY();
            mEventStarted = false;
            mXYAreInvalid = 1;
            // Consuming the end of a gesture that fired a swipe down keeps the list from acting on
            // it; up and outside do the same.
            if (mCallbackTrrigeredType == CallbackTriggeredType.E_SWIPE_DOWN)
            {
                mCallbackTrrigeredType = CallbackTriggeredType.E_SWIPE_NO;
                return true;
            }
            mCallbackTrrigeredType = CallbackTriggeredType.E_SWIPE_NO;
            break;
        case MotionEvent.ACTION_MOVE:
            if (mEventStarted)
            {
                if (mXYAreInvalid == 1)
                {
                    mEvtX = event.getX();
                    mEvtY = event.getY();
                    mXYAreInvalid = 0;
                }
                else if (mXYAreInvalid > 1)
                {
                    mXYAreInvalid--;
                }
            }
            else
            {
                // A move with no tracked down, as when a child took the down, starts tracking
                // here.
                mEvtX = event.getX();
                mEvtY = event.getY();
                mXYAreInvalid = 0;
                mEventStarted = true;
            }
            break;
        case MotionEvent.ACTION_UP:
            mEventStarted = false;
            mXYAreInvalid = 1;
            if (mCallbackTrrigeredType == CallbackTriggeredType.E_SWIPE_DOWN)
            {
                mCallbackTrrigeredType = CallbackTriggeredType.E_SWIPE_NO;
                return true;
            }
            mCallbackTrrigeredType = CallbackTriggeredType.E_SWIPE_NO;
            break;
        case MotionEvent.ACTION_OUTSIDE:
            if (mCallbackTrrigeredType == CallbackTriggeredType.E_SWIPE_DOWN)
            {
                mCallbackTrrigeredType = CallbackTriggeredType.E_SWIPE_NO;
                return true;
            }
            mCallbackTrrigeredType = CallbackTriggeredType.E_SWIPE_NO;
            break;
        }
        if (mEventStarted && mXYAreInvalid == 0)
        {
            // Down needs more than 10 px below the start and a list already at its top: start 100
            // and y 115 pass.
            if (event.getY() - mEvtY > SWIPE_Y_OFFSET
                && (mCallbackTrrigeredType != CallbackTriggeredType.E_SWIPE_DOWN)
                && !canScrollUp())
            {
                mCallbackTrrigeredType = CallbackTriggeredType.E_SWIPE_DOWN;
                // Skipping the following moves keeps one long drag from firing again until a new
                // start point is taken.
                mXYAreInvalid = 50;
                if ( mListener != null )
                {
                    mListener.onSwipeDown();
                    mSwipeIsDown = true;
                    return true;
                }
            }
            else if (mEvtY - event.getY() > SWIPE_Y_OFFSET &&
                     (mCallbackTrrigeredType != CallbackTriggeredType.E_SWIPE_UP) &&
                     mSwipeIsDown)
            {
                // Up needs more than 10 px above the start and a previously reported swipe down.
                mCallbackTrrigeredType = CallbackTriggeredType.E_SWIPE_UP;
                mXYAreInvalid = 50;
                if ( mListener != null )
                {
                    mListener.onSwipeUp();
                    mSwipeIsDown = false;
                    return true;
                }
            }
        }
        // Anything not consumed above reaches the normal ListView touch handling.
        return super.onTouchEvent(event);
    }

    public boolean canScrollUp() {
        // Looks up this view or a descendant with the android list id; if none exists, the list
        // counts as unable to scroll up, so a swipe down can fire at any scroll position.
        View listview = findViewById(android.R.id.list);
        if(listview != null) 
	        return listview.canScrollVertically(-1);
        else
        	return false;
    } 
}
