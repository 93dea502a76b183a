/*
 * Checks that InputWebView passes every URL given to loadUrl to its callback in call order, both
 * an https URL and a custom-scheme one.
 */
package com.melmelio.stream.control.widget;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InputWebViewTest {
    @Test
    public void eachLoadedUrlIsReportedToTheCallback() {
        List<String> urls = new ArrayList<>();
        InputWebView webView = new InputWebView(RuntimeEnvironment.getApplication());
        webView.setCallback(urls::add);

        webView.loadUrl("https://accounts.example.com/authorize");
        webView.loadUrl("my-app://callback?code=42");

        // The list records the URLs in order, so a missing, extra or reordered report fails.
        assertEquals(Arrays.asList("https://accounts.example.com/authorize", "my-app://callback?code=42"), urls);
    }
}
