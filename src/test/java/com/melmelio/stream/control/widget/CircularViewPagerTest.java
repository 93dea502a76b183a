/*
 * Checks that CircularViewPager reports a drag past its first or last page to its
 * OnSwipeOutListener, while a drag between pages reports nothing. A three-page adapter of plain
 * views is attached, and the pager is shown in an activity window. drag then feeds it synthetic
 * touches, and the listener appends each callback to swipes. The order of the callbacks is read
 * from that string at the end.
 */
package com.melmelio.stream.control.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CircularViewPagerTest {
    /**
     * Each callback adds a word and a space, so two callbacks read, for example, "start end ".
     */
    private final StringBuilder swipes = new StringBuilder();

    /**
     * Sends a down, two moves and an up at y 100 over 150 ms. For 50 to 250, the moves land at 150
     * and then 250, so the drag goes right, toward the previous page.
     */
    private static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void aSwipePastEitherEndIsReported() {
        CircularViewPager pager = new CircularViewPager(RuntimeEnvironment.getApplication());
        pager.setShouldBeResised(false);
        pager.setAdapter(new PagerAdapter() {
            // Three pages, numbered 0 to 2, so pages 0 and 2 are the ends.
            public int getCount() { return 3; }
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) { return view == object; }
            // The page view itself is the item object, which is why isViewFromObject compares
            // identity.
            @NonNull public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) { container.removeView((View) object); }
        });
        pager.setOnSwipeOutListener(new CircularViewPager.OnSwipeOutListener() {
            public void onSwipeOutAtStart() { swipes.append("start "); }
            public void onSwipeOutAtEnd() { swipes.append("end "); }
        });
        // The pager makes its pages only once it is in a window.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(pager);
        // Runs the layout and any posted work, so the pages exist before the first drag.
        shadowOf(Looper.getMainLooper()).idle();

        // At page 0, a rightward drag goes past the start.
        drag(pager, 50, 250);
        // Jumps to the last page without animation, so no drag is involved.
        pager.setCurrentItem(2, false);
        drag(pager, 250, 50);
        // From a middle page a swipe is only a page change.
        pager.setCurrentItem(1, false);
        // From page 1, a rightward drag only moves to page 0, so the expected string gains
        // nothing.
        drag(pager, 50, 250);

        assertEquals("start end ", swipes.toString());
    }
}
