/*
 * Adapts the Requests callback to a pair of Volley listeners, so that plain Volley success and
 * error handlers can be passed where Requests expects a CallbackRequestDefault.
 */
package com.melmelio.stream.control.speakers;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melmelio.stream.control.Requests;

import org.json.JSONObject;

class ApScanCallback extends Requests.CallbackRequestDefault {

    final WifiApScanTask task;
    final Response.Listener listener;
    final Response.ErrorListener errorListener;

    ApScanCallback(final WifiApScanTask task, final Response.Listener listener,
                   final Response.ErrorListener errorListener) {
        this.task = task;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    /**
     * The status code is dropped, and a null listener turns the matching outcome into a no-op.
     */
    @Override
    public void onSuccess(JSONObject response, int statusCode) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public void onError(VolleyError error, int statusCode) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
