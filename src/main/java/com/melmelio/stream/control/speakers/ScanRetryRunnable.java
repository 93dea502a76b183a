/*
 * Restarts the task fragment's access-point scan when run, serving as a delayed retry.
 */
package com.melmelio.stream.control.speakers;

class ScanRetryRunnable implements Runnable {

    final WifiApScanTask task;

    ScanRetryRunnable(final WifiApScanTask task){
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.startScan();
    }
}
