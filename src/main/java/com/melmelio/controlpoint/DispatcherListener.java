/*
 * Callback for each command response the control point dispatches.
 */
package com.melmelio.controlpoint;

import com.melmelio.jCommand_ControlPoint.awCommand;

public interface DispatcherListener {
    void onDispatchRequest(awCommand command);
}
