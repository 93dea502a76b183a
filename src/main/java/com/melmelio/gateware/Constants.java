package com.melmelio.gateware;

/**
 * Holder for numeric codes shared across the gateware classes.
 */
public class Constants {

    /**
     * Error code for a resource that could not be found.
     */
    public static final int ERROR_RESOURCE_NOT_FOUND = 10004;
}
