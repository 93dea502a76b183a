/*
 * Binds the activity's activation-button field by looking up its view id in a root view, and
 * clears that field on unbind. Binding throws if the view is missing or is not a TextView.
 */
package com.melmelio.stream.control.cloud;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melmelio.stream.control.R;

@SuppressWarnings({"AnonymousInnerClassMayBeStatic", "deprecation"})
public class VocalAssistantAuthenticatorActivity_ViewBinding implements Unbinder {
  private VocalAssistantAuthenticatorActivity target;

  // Uses the window's decor view as the search root, so the activity's layout must already be set.
  public VocalAssistantAuthenticatorActivity_ViewBinding(VocalAssistantAuthenticatorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VocalAssistantAuthenticatorActivity_ViewBinding(VocalAssistantAuthenticatorActivity target, View source) {
    this.target = target;

    // The description string names the field in the exception that is thrown when the view is
    // missing or has the wrong type.
    target.activateVocalAssistantButton = Utils.findRequiredViewAsType(source,
        R.id.vocal_assistant_activation_button, "field 'activateVocalAssistantButton'", TextView.class);
  }

  @Override
  public void unbind() {
    VocalAssistantAuthenticatorActivity target = this.target;
    // A second unbind throws, because the first one nulls target before clearing the field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activateVocalAssistantButton = null;
  }
}
