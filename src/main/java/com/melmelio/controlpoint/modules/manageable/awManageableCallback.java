package com.melmelio.controlpoint.modules.manageable;

public interface awManageableCallback {

    /**
     * The success result is untyped; callers cast it to the result type of the command they
     * issued.
     */
    public void onSuccess(Object o); //call after success devices cmd

    public void onError(String msg); //call when error happened
}
