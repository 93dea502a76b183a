/*
 * Keeps per-view state in View tags and maps numbers between ranges. The tracking flag, time and
 * runnable each sit under their own resource-id tag key, and each getter returns false, 0 or null
 * when its tag was never set. The mapping methods clamp the input into the source range and scale
 * it linearly. The rounding forms feed VerticalSeekBar's conversion of values to positions.
 */
package com.melmelio.stream.control.widget;

import android.view.View;

import com.melmelio.stream.control.R;

public class ViewUtils {
    public static void setTracking(View v, boolean tracking) {
        v.setTag(R.id.tag_tracking, tracking);
    }

    public static boolean isTracking(View v) {
        Object result = v.getTag(R.id.tag_tracking);
        if (result == null) {
            return false;
        } else {
            return (boolean) result;
        }
    }

    public static void setTime(View v, long time) {
        v.setTag(R.id.tag_time, time);
    }

    public static long getTime(View v) {
        Object result = v.getTag(R.id.tag_time);
        if (result == null) {
            return 0;
        } else {
            return (long) result;
        }
    }

    public static void setRunnable(View v, Runnable runnable) {
        v.setTag(R.id.tag_runnable, runnable);
    }

    public static Runnable getRunnable(View v) {
        Object result = v.getTag(R.id.tag_runnable);
        if (result == null) {
            return null;
        } else {
            return (Runnable) result;
        }
    }

    /**
     * An empty or inverted range on either side returns aDestMin; otherwise 5 in 0..10 mapped to
     * 0..100 gives 50.
     */
    public static float getTranslatedValue(float aValue, float aSrcMin, float aSrcMax, float aDestMin, float aDestMax) {
        if (aSrcMin >= aSrcMax || aDestMin >= aDestMax) {
            return aDestMin;
        }

        //filter value
        if (aValue < aSrcMin) {
            aValue = aSrcMin;
        } else if (aValue > aSrcMax) {
            aValue = aSrcMax;
        }

        return (aValue - aSrcMin) * (aDestMax - aDestMin) / (aSrcMax - aSrcMin) + aDestMin;
    }

    public static int getTranslatedValueAsClosetInt(float aValue, float aSrcMin, float aSrcMax, float aDestMin, float aDestMax) {
        return Math.round(getTranslatedValue(aValue, aSrcMin, aSrcMax, aDestMin, aDestMax));
    }

    public static float getTranslatedValue(float aValue, float aSrcMin, float aSrcMax, float aSrcStep, float aDestMin, float aDestMax, float aDestStep) {
        if (aSrcMin >= aSrcMax || aDestMin >= aDestMax) {
            return aDestMin;
        }

        //filter value
        if (aValue < aSrcMin) {
            aValue = aSrcMin;
        } else if (aValue > aSrcMax) {
            aValue = aSrcMax;
        }

        // Counts steps on each side, maps the step count, rounds to a whole step and scales back:
        // 7 in 0..10 step 1 mapped to 0..100 step 25 gives 2.8 steps, rounded to 3, so 75.
        return aDestMin + getTranslatedValueAsClosetInt(((aValue - aSrcMin) / aSrcStep), 0, ((aSrcMax - aSrcMin) / aSrcStep), 0, ((aDestMax - aDestMin) / aDestStep)) * aDestStep;
    }

    public static int getTranslatedValueAsClosetInt(float aValue, float aSrcMin, float aSrcMax, float aSrcStep, float aDestMin, float aDestMax, float aDestStep) {
        return Math.round(getTranslatedValue(aValue, aSrcMin, aSrcMax, aSrcStep, aDestMin, aDestMax, aDestStep));
    }

    public static final long WRITE_DELAY = 200;
}
