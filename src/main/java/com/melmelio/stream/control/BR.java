package com.melmelio.stream.control;

/**
 * A convenient class to expose resources (layouts, strings, etc) that were used in data binding
 * expressions in your XML files to your code. Each resource used in your XML will be assigned a
 * field in this class that holds its resource ID so that you can access it in binding adapters.
 */
public class BR {
    /**
     * Id 0 stands for every bindable property; notifying it refreshes all bindings.
     */
    public static final int _all = 0;
}
