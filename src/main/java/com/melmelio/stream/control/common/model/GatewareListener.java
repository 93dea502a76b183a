/*
 * Callbacks for start, stopping and stopped events; stop events carry a byUser flag.
 */
package com.melmelio.stream.control.common.model;

public interface GatewareListener {

    void onStarted();

    void onStopping(boolean byUser);

    void onStopped(boolean byUser);

}
