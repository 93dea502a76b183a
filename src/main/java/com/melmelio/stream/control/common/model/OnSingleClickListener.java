/*
 * Click listener that forwards to onSingleClick only clicks arriving more than 600 ms of uptime
 * after the last forwarded one.
 */
package com.melmelio.stream.control.common.model;

import android.os.SystemClock;
import android.view.View;

public abstract class OnSingleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 600;
    private long mLastClickTime;

    public boolean singleClickAllowed() {
        long currentTime = SystemClock.uptimeMillis();
        long elapsedTime = currentTime - mLastClickTime;
        // Rejected clicks keep the old timestamp: accepted at 1000, a click at 1500 (500 elapsed)
        // is dropped, one at 1700 (700) passes; exactly 600 is also dropped.
        if (elapsedTime <= MIN_CLICK_INTERVAL) {
            return false;
        }
        mLastClickTime = currentTime;
        return true;
    }

    @Override
    public void onClick(View v) {
        if (singleClickAllowed()) {
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);

}
