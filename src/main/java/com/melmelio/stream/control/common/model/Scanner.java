/*
 * Scan contract: start and stop report success as booleans, and onScan takes each found device.
 */
package com.melmelio.stream.control.common.model;

public interface Scanner<T> {
    boolean startScan();

    boolean stopScan(boolean byUser);

    void onScan(T device);
}
