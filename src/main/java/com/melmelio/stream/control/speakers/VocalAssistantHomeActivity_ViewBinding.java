/*
 * Looks up the activity's two button views by id in a root view and assigns them to its
 * package-private fields. unbind() nulls those fields and throws if it is called a second time.
 */
package com.melmelio.stream.control.speakers;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melmelio.stream.control.R;

public class VocalAssistantHomeActivity_ViewBinding implements Unbinder {
  private VocalAssistantHomeActivity target;

  public VocalAssistantHomeActivity_ViewBinding(VocalAssistantHomeActivity target) {
    // Searches from the window's decor view, so the activity's content view must be set before
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public VocalAssistantHomeActivity_ViewBinding(VocalAssistantHomeActivity target, View source) {
    this.target = target;

    target.activateVocalAssistantButton = Utils.findRequiredViewAsType(source, R.id.activate_vocal_assistant_button, "field 'activateVocalAssistantButton'", TextView.class);
    target.createAccountVocalAssistantButton = Utils.findRequiredViewAsType(source, R.id.vocal_assistant_create_account_button, "field 'createAccountVocalAssistantButton'", TextView.class);
  }

  @Override
  public void unbind() {
    VocalAssistantHomeActivity target = this.target;
    // The target is cleared on the first call, which makes a repeated unbind detectable.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activateVocalAssistantButton = null;
    target.createAccountVocalAssistantButton = null;
  }
}
