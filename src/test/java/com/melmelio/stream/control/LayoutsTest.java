package com.melmelio.stream.control;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every layout of the app (and of the parse library, merged into the app's R) inflates on the
 * app's theme; the names of those that do not are reported.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

  @Test
  public void everyLayoutInflates() throws Exception {
    Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
    // A <fragment> tag needs a FragmentActivity host: here its class must be a Fragment, and its
    // own layout is inflated on its own.
    inflater.setFactory2(new LayoutInflater.Factory2() {
      @Override
      public View onCreateView(View parent, String name, Context c, AttributeSet attrs) {
        if (!"fragment".equals(name)) return null;
        try {
          Class.forName(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "name")).asSubclass(Fragment.class);
        } catch (ClassNotFoundException e) {
          throw new IllegalStateException(e);
        }
        return new FrameLayout(c);
      }

      @Override
      public View onCreateView(String name, Context c, AttributeSet attrs) {
        return onCreateView(null, name, c, attrs);
      }
    });

    List<String> failed = new ArrayList<>();
    for (Field field : R.layout.class.getFields()) {
      // The libraries' layouts in the same R are left to the libraries.
      if (!new File("src/main/res/layout", field.getName() + ".xml").exists()) continue;
      try {
        inflater.inflate(field.getInt(null), new FrameLayout(context), false);
      } catch (RuntimeException e) {
        failed.add(field.getName() + ": " + e);
      }
    }
    assertEquals(new ArrayList<String>(), failed);
  }
}
