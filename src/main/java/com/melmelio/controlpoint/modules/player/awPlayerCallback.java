package com.melmelio.controlpoint.modules.player;

/**
 * Completion of one player command; onError carries a message.
 */
public interface awPlayerCallback {

    public void onSuccess(); //call after success devices cmd

    public void onError(String msg); //call when error happened
}
