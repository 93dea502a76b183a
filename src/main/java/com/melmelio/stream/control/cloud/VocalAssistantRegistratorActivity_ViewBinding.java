/*
 * Assigns the activity's two @BindView TextView fields from a view tree and clears them again on
 * unbind.
 */
package com.melmelio.stream.control.cloud;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melmelio.stream.control.R;

public class VocalAssistantRegistratorActivity_ViewBinding implements Unbinder {
  private VocalAssistantRegistratorActivity target;

  public VocalAssistantRegistratorActivity_ViewBinding(VocalAssistantRegistratorActivity target) {
    // The one-argument form searches the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  public VocalAssistantRegistratorActivity_ViewBinding(VocalAssistantRegistratorActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or not a TextView; the quoted text names
    // the field in that error.
    target.vocalAssistantSignUpButton = Utils.findRequiredViewAsType(source, R.id.vocal_assistant_sign_up, "field 'vocalAssistantSignUpButton'", TextView.class);
    target.legalNoticeTextView = Utils.findRequiredViewAsType(source, R.id.legal_notice, "field 'legalNoticeTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    VocalAssistantRegistratorActivity target = this.target;
    // A second unbind fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vocalAssistantSignUpButton = null;
    target.legalNoticeTextView = null;
  }
}
