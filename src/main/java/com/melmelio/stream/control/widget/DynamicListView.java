/*
 * A list view whose rows can be dragged by a handle view and that scrolls itself while a drag
 * hovers near its top or bottom edge. A touch down on the handle named by the adapter's getDragId
 * starts a platform drag whose clip carries the row position. onDrag routes the resulting events
 * to the adapter's onDragStarted, onDragLocation and onDragEnded callbacks. Two static fields are
 * shared by all instances: the list that started the current drag, which stops other lists from
 * reacting, and a stop flag. Edge scrolling runs as a self-reposting runnable whose distance and
 * period are replaced as the drag moves.
 */
package com.melmelio.stream.control.widget;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

public class DynamicListView extends ListSwipeLayout
    implements android.view.View.OnDragListener
{

    public DynamicListView(Context context)
    {
        super(context);
        init(context);
    }

    public DynamicListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public DynamicListView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Makes every instance ignore drag events, except the drag end, until the next drag starts.
     */
    public static void stopDrag()
    {
        mStopDrag = true;
    }

    /**
     * Returns the list that started the current drag, or null once onDragEnded has run or before
     * any drag.
     */
    public static DynamicListView getDraggedList()
    {
        return mDragedList;
    }

    public void setScrollable(boolean scrollable)
    {
        mScrollableFlag = scrollable;
    }

    protected void init(Context context)
    {
        mScrollableFlag = true;
        // The edge zone is 96 dp in pixels: 192 px at density 2.
        mScrollDistance = SCROLL_DISTANCE * context.getResources().getDisplayMetrics().density;
        setOnDragListener(this);
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // when not scrollable, measure at full content height
        if(!mScrollableFlag)
            heightMeasureSpec = android.view.View.MeasureSpec.makeMeasureSpec(0x1fffffff, android.view.View.MeasureSpec.AT_MOST);
        // The AT_MOST bound is large enough that the list reports the full height of its content.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAdapter(ListAdapter adapter)
    {
        super.setAdapter(adapter);
        // Drag support needs the adapter to implement DynamicAdapter; without one, touches and
        // drags skip the adapter callbacks.
        if(adapter instanceof DynamicAdapter)
            mAdapter = (DynamicAdapter)adapter;
    }

    /**
     * Scans children from last to first, skipping GONE ones, and turns the child index into an
     * adapter position by adding the first visible position; returns -1 when no child contains the
     * point.
     */
    public int pointToPosition(int x, int y)
    {
        Rect frame = new Rect();
        for(int i = getChildCount() - 1; i >= 0; i--)
        {
            android.view.View child = getChildAt(i);
            if(child.getVisibility() != android.view.View.GONE)
            {
                child.getHitRect(frame);
                if(frame.contains(x, y))
                    return getFirstVisiblePosition() + i;
            }
        }

        return -1;
    }

    public boolean onTouchEvent(MotionEvent ev)
    {
        // Only a touch down inside the handle, while the adapter's filter is off, starts a drag
        // and consumes the event; every other touch goes to the normal list handling.
        if(ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            int eventX = (int)ev.getX();
            int eventY = (int)ev.getY();
            int rawPosition = pointToPosition(eventX, eventY);
            if(rawPosition != -1 && mAdapter != null)
            {
                android.view.View child = getChildAt(rawPosition - getFirstVisiblePosition());
                if(child != null)
                {
                    android.view.View draggableHandle = child.findViewById(mAdapter.getDragId());
                    if(draggableHandle != null && mAdapter.isFilterActivated() ^ true)
                    {
                        // The touch is made relative to the row, and the handle's hit rect is
                        // compared in those coordinates, which holds when the handle is a direct
                        // child of the row.
                        android.graphics.Point touchPosition = new android.graphics.Point(eventX - child.getLeft(), eventY - child.getTop());
                        Rect handleFrame = new Rect();
                        draggableHandle.getHitRect(handleFrame);
                        if(handleFrame.contains(touchPosition.x, touchPosition.y))
                        {
                            mDragedList = this;
                            startDrag(child, rawPosition, touchPosition);
                            return true;
                        }
                    }
                }
            }
        }
        return super.onTouchEvent(ev);
    }

    private void startDrag(android.view.View draggedChild, final int draggedPosition,final android.graphics.Point touchPosition)
    {
        // The position is stored as both label and text; onDragStarted parses the label back into
        // an int.
        android.content.ClipData dragData = android.content.ClipData.newPlainText(String.valueOf(draggedPosition), String.valueOf(draggedPosition));
        android.view.View.DragShadowBuilder builder = new android.view.View.DragShadowBuilder(draggedChild) {

            public void onDrawShadow(Canvas canvas)
            {
                super.onDrawShadow(canvas);
            }

            public void onProvideShadowMetrics(android.graphics.Point shadowSize, android.graphics.Point shadowTouchPoint)
            {
                super.onProvideShadowMetrics(shadowSize, shadowTouchPoint);
                // Anchoring the shadow at the finger's offset inside the row keeps the shadow from
                // jumping when the drag begins.
                shadowTouchPoint.set(touchPosition.x, touchPosition.y);
            }
        };
        // Cleared before starting so that events of this new drag are not dropped by onDrag.
        mStopDrag = false;
        draggedChild.startDrag(dragData, builder, null, 0);
    }

    public boolean onDrag(android.view.View view, DragEvent event)
    {
        // Events are handled only by the list that started the drag, or by any list when none is
        // recorded; after stopDrag, only the drag end gets through, so scrolling stops and the
        // adapter is still told. Unhandled cases return false.
        if((!mStopDrag || event.getAction() == DragEvent.ACTION_DRAG_ENDED) && (mDragedList == null || this == mDragedList))
            switch(event.getAction())
            {
            case DragEvent.ACTION_DRAG_STARTED: // '\001'
                return onDragStarted(view, event);

            case DragEvent.ACTION_DRAG_ENTERED: // '\005'
                return onDragEntered(view, event);

            case DragEvent.ACTION_DRAG_EXITED: // '\006'
                return onDragExited(view, event);

            case DragEvent.ACTION_DRAG_LOCATION: // '\002'
                return onDragLocation(view, event);

            case DragEvent.ACTION_DROP: // '\003'
                return onDrop(view, event);

            case DragEvent.ACTION_DRAG_ENDED: // '\004'
                return onDragEnded(view, event);
            }
        return false;
    }

    private boolean onDragStarted(android.view.View draggedView, DragEvent event)
    {
        android.content.ClipDescription dragDescription = event.getClipDescription();
        // Returning true keeps this view receiving events for this drag; a label that is not an
        // integer makes Integer.valueOf throw NumberFormatException.
        if(dragDescription.hasMimeType("text/plain"))
        {
            if(mAdapter != null)
                mAdapter.onDragStarted(Integer.valueOf(dragDescription.getLabel().toString()).intValue());
            return true;
        } else
        {
            return false;
        }
    }

    private boolean onDragEntered(android.view.View view, DragEvent event)
    {
        // Entering is handled like a move so edge scrolling starts at once.
        return onDragLocation(view, event);
    }

    private boolean onDragLocation(android.view.View view, DragEvent event)
    {
        // Inside a zone the period shrinks linearly toward the edge, so scrolling speeds up as the
        // drag nears the edge: with a 192 px zone, y = 96 at the top gives 50 + 0.78125 * 96 = 125
        // ms, and y = 0 gives 50 ms.
        if(event.getY() < mScrollDistance)
        {
            float y[] = solve(0.0F, SCROLL_DURATION_MIN, mScrollDistance, SCROLL_DURATION_MAX);
            startScroll((int)(-mScrollDistance), (int)(y[0] * event.getY() + y[1]));
        } else
        if(event.getY() > (float)getHeight() - mScrollDistance)
        {
            // At the bottom the period runs from 200 ms at the zone's inner edge to 50 ms at the
            // view's bottom, scrolling down by the zone size each tick.
            float y[] = solve((float)getHeight() - mScrollDistance, SCROLL_DURATION_MAX, getHeight(), SCROLL_DURATION_MIN);
            startScroll((int)mScrollDistance, (int)(y[0] * event.getY() + y[1]));
        } else
        {
            stopScroll();
        }
        if(mAdapter != null)
            mAdapter.onDragLocation(pointToPosition((int)event.getX(), (int)event.getY()));
        return true;
    }

    private boolean onDragExited(android.view.View view, DragEvent event)
    {
        return true;
    }

    private boolean onDrop(android.view.View view, DragEvent event)
    {
        return true;
    }

    private boolean onDragEnded(android.view.View view, DragEvent event)
    {
        stopScroll();
        if(mAdapter != null)
            mAdapter.onDragEnded();
        // Clearing the shared field lets any list handle the next drag.
        mDragedList = null;
        return true;
    }

    private void startScroll(final int scrollDistance, final int scrollDuration)
    {
        // The first call posts immediately; later calls only replace mScrollRunnable, which the
        // running loop reposts on its next tick, so a new distance or period takes effect without
        // a second loop.
        if(mScrollRunnable == null)
            post(mPostedScrollRunnable = mScrollRunnable = new Runnable() {

                public void run()
                {
                    smoothScrollBy(scrollDistance, scrollDuration);
                    // The runnable actually queued is recorded so stopScroll can remove it even
                    // after mScrollRunnable has been replaced.
                    postDelayed(mPostedScrollRunnable = mScrollRunnable, scrollDuration);
                }
            });
        else
            mScrollRunnable = new Runnable() {

                public void run()
                {
                    smoothScrollBy(scrollDistance, scrollDuration);
                    postDelayed(mPostedScrollRunnable = mScrollRunnable, scrollDuration);
                }
            };
    }

    private void stopScroll()
    {
        if(mScrollRunnable != null)
        {
            // Both are removed because the queued runnable may be an older one than
            // mScrollRunnable.
            removeCallbacks(mScrollRunnable);
            removeCallbacks(mPostedScrollRunnable);
            mScrollRunnable = null;
        }
        // A zero scroll halts any smooth scroll still in progress.
        smoothScrollBy(0, 0);
    }

    // line through (xMin, yMin) and (xMax, yMax): returns slope and intercept
    private static float[] solve(float xMin, float yMin, float xMax, float yMax)
    {
        float y[] = new float[2];
        // For the top zone of 192 px: slope (200 - 50) / 192 = 0.78125 and intercept (192 * 50 -
        // 0) / 192 = 50.
        y[0] = (yMax - yMin) / (xMax - xMin);
        y[1] = (xMax * yMin - xMin * yMax) / (xMax - xMin);
        return y;
    }

    private static final int SCROLL_DISTANCE = 96;
    private static final long SCROLL_DURATION_MAX = 200L;
    private static final long SCROLL_DURATION_MIN = 50L;
    private DynamicAdapter mAdapter;
    private float mScrollDistance;
    private boolean mScrollableFlag;
    private Runnable mScrollRunnable;
    private Runnable mPostedScrollRunnable;
    /**
     * Static, so stopDrag affects every list until the next drag starts.
     */
    private static boolean mStopDrag = false;
    /**
     * Static and shared, so at most one list is recorded as the drag source at a time.
     */
    private static DynamicListView mDragedList = null;

}
