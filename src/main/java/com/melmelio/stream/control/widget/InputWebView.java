package com.melmelio.stream.control.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that takes keyboard input inside an AlertDialog, and reports each URL it loads to its
 * callback.
 */
public class InputWebView extends WebView {

    private Callback mCallback;

    public interface Callback {
        void loadUrl(String url);
    }

    public InputWebView(Context context) {
        super(context);
    }

    public InputWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        if (mCallback != null) {
            mCallback.loadUrl(url);
        }
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // An AlertDialog keeps the soft keyboard away unless one of its views is a text editor.
        return true;
    }
}
