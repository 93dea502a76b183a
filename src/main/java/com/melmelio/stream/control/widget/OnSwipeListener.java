/*
 * Turns touches on a view into four-way swipe callbacks. onTouch records the touched view in the
 * inner gesture listener, then passes the event to a GestureDetectorCompat. On a fling, the
 * listener measures the angle from the down point to the up point, maps it to up, down, left or
 * right, and calls the outer abstract onSwipe with the view. Subclasses implement only onSwipe,
 * and its result becomes onTouch's return value for that event.
 */
package com.melmelio.stream.control.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

public abstract class OnSwipeListener implements View.OnTouchListener {

    private GestureDetectorCompat gestureDetector;
    /**
     * Bridges the detector's callback to the outer onSwipe.
     */
    private OnSwipeGestureListener mSwipeGestureListener =
            new OnSwipeGestureListener() {
                @Override
                public boolean onSwipe(View view, Direction direction) {
                    return OnSwipeListener.this.onSwipe(view, direction);
                }
            };

    public OnSwipeListener(Context context) {
        gestureDetector = new GestureDetectorCompat(context, mSwipeGestureListener);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The owner is set before every event, so onFling reports the view now being touched even
        // when one listener serves several views.
        mSwipeGestureListener.setOwner(v);
        return this.gestureDetector.onTouchEvent(event);
    }

    public abstract boolean onSwipe(View view, OnSwipeGestureListener.Direction direction);

    public abstract static class OnSwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        private View mViewOwner;

        public enum Direction {
            up,
            down,
            left,
            right;

            /**
             * Takes degrees in [0, 360), counted counterclockwise from the +x axis with up as
             * positive. Ranges are half-open: 45 maps to up, 135 and 225 to left, 315 to right.
             */
            public static Direction fromAngle(double angle) {
                if (inRange(angle, 45, 135)) {
                    return Direction.up;
                } else if (inRange(angle, 0, 45) || inRange(angle, 315, 360)) {
                    return Direction.right;
                } else if (inRange(angle, 225, 315)) {
                    return Direction.down;
                } else {
                    return Direction.left;
                }

            }

            private static boolean inRange(double angle, float init, float end) {
                return (angle >= init) && (angle < end);
            }
        }

        public OnSwipeGestureListener() {
            super();
        }

        public void setOwner(View view) {
            mViewOwner = view;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Direction direction = getDirection(e1.getX(), e1.getY(), e2.getX(), e2.getY());
            return onSwipe(mViewOwner, direction);
        }

        public abstract boolean onSwipe(View view, Direction direction);

        public Direction getDirection(float x1, float y1, float x2, float y2) {
            double angle = getAngle(x1, y1, x2, y2);
            return Direction.fromAngle(angle);
        }

        public double getAngle(float x1, float y1, float x2, float y2) {

            // Screen y grows downward, so y1 - y2 makes up positive. Adding pi, and then 180
            // degrees, adds a full turn, and % 360 brings the result back to [0, 360). Example: a
            // horizontal drag right gives atan2 0, then 360 % 360 = 0, which is right; a straight
            // drag up gives 90, which is up.
            double rad = Math.atan2(y1 - y2, x2 - x1) + Math.PI;
            return (rad * 180 / Math.PI + 180) % 360;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    }
}
