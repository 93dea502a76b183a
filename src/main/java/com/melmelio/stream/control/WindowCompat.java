package com.melmelio.stream.control;

import android.view.Window;

/**
 * The status bar colour of a window (Window's API 21 methods).
 */
public class WindowCompat {

    public static int getStatusBarColor(Window window) {
        return window.getStatusBarColor();
    }

    public static void setStatusBarColor(Window window, int color) {
        window.setStatusBarColor(color);
    }
}
