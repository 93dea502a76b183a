/*
 * Checks that VolleyManager gives one shared request queue whether it is asked with the
 * application context or with an activity's context.
 */
package com.melmelio.stream.control;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every screen that talks to a speaker adds its requests to the same queue.
 */
@RunWith(RobolectricTestRunner.class)
public class VolleyManagerTest {

  @Test
  public void everyContextGetsTheOneQueue() {
    Context application = RuntimeEnvironment.getApplication();
    // The activity is only created, never resumed; it serves as a context distinct from the
    // application.
    Activity activity = Robolectric.buildActivity(Activity.class).create().get();

    assertNotNull(VolleyManager.getInstance(application).getRequestQueue());
    // assertSame compares identity, so two separate but equal queues would fail.
    assertSame(VolleyManager.getInstance(application).getRequestQueue(),
        VolleyManager.getInstance(activity).getRequestQueue());
  }
}
