/*
 * Callback contract for reporting location service on/off changes and for receiving a location
 * broadcast receiver.
 */
package com.melmelio.stream.control.snackbar;

import android.content.BroadcastReceiver;

public interface LocationServiceListener {

  void onLocationServiceStateUpdated(boolean isActivated);

  void setLocationReceiver(BroadcastReceiver locationReceiver);
}
