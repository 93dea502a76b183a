/*
 * Background thread that blocks in the control point's WaitForCommand, then posts a HandleCommand
 * message so the handler runs pending events on its own thread.
 */
package com.melmelio.controlpoint;

import android.os.Handler;

/**
 * Class collecting and processing notifications
 *
 */
class awControlPointNotify extends Thread {
	private volatile boolean mfRunning = true;
	private awControlPointImpl mControlPoint = null;
	private Handler mHandler = null;

	awControlPointNotify(awControlPointImpl cp, Handler handler) {
		mControlPoint = cp;
		mHandler = handler;
		// The constructor starts the thread, so creating the object starts the loop.
		start();
	}

	public void Stop() {
		// The loop checks this volatile flag only between waits, so stopping waits for the current
		// WaitForCommand to return.
		mfRunning = false;
	}

	public void run() {
		while(mfRunning) {
			mControlPoint.WaitForCommand();
			mHandler.sendEmptyMessage(awControlPointImpl.EventNotify.HandleCommand.ordinal());
		}
	}
}
