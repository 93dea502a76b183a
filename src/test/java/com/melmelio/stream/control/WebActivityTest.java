/*
 * Starts WebActivity with a title and a url extra, then checks that its WebFragment's WebView
 * loaded that url and that the activity shows the title.
 */
package com.melmelio.stream.control;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The FAQ and the speaker dashboard: the page of the "url" extra, under the "title" extra.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

  @Test
  public void showsTheUrlExtraUnderTheTitleExtra() {
    // Both extras are read by WebActivity; the url is a placeholder page never fetched by the
    // shadow WebView.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
        .putExtra("title", "FAQ")
        .putExtra("url", "https://support.example/home/");

    WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();

    // The fragment sits in R.id.container, and its mWebView field is read directly from the same
    // package.
    WebFragment fragment = (WebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    // The WebView shadow records the last URL passed to it instead of loading it.
    assertEquals("https://support.example/home/", shadowOf(fragment.mWebView).getLastLoadedUrl());
    assertEquals("FAQ", activity.getTitle().toString());
  }
}
