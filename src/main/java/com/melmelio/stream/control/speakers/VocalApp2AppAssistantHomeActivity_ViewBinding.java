/*
 * Binds each view field of the linking activity to the view with the same id, and sets them all
 * back to null on unbind.
 */
package com.melmelio.stream.control.speakers;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melmelio.stream.control.R;

public class VocalApp2AppAssistantHomeActivity_ViewBinding implements Unbinder {
  private VocalApp2AppAssistantHomeActivity target;

  public VocalApp2AppAssistantHomeActivity_ViewBinding(VocalApp2AppAssistantHomeActivity target) {
    // The window's decor view is the root, so the activity's layout must be set before this is
    // built.
    this(target, target.getWindow().getDecorView());
  }

  public VocalApp2AppAssistantHomeActivity_ViewBinding(VocalApp2AppAssistantHomeActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, and the
    // quoted text names the field in that error.
    target.linkTitle = Utils.findRequiredViewAsType(source, R.id.link_title, "field 'linkTitle'", TextView.class);
    target.linkDesc = Utils.findRequiredViewAsType(source, R.id.link_desc, "field 'linkDesc'", TextView.class);
    target.activateAndLink = Utils.findRequiredViewAsType(source, R.id.activate_and_link, "field 'activateAndLink'", TextView.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.annuler, "field 'cancel'", TextView.class);
    target.current_user_email = Utils.findRequiredViewAsType(source, R.id.current_user_email, "field 'current_user_email'", TextView.class);
    target.deconnexion = Utils.findRequiredViewAsType(source, R.id.deconnexion, "field 'deconnexion'", TextView.class);
    target.lissajou = Utils.findRequiredViewAsType(source, R.id.lissajou, "field 'lissajou'", AppCompatImageView.class);
    target.service_img = Utils.findRequiredViewAsType(source, R.id.service_img, "field 'service_img'", AppCompatImageView.class);
    target.policy_link = Utils.findRequiredViewAsType(source, R.id.policy_link, "field 'policy_link'", TextView.class);
    target.unlink_service = Utils.findRequiredViewAsType(source, R.id.unlink_account, "field 'unlink_service'", TextView.class);
  }

  @Override
  public void unbind() {
    VocalApp2AppAssistantHomeActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes the check above fire on any later call.
    this.target = null;

    target.linkTitle = null;
    target.linkDesc = null;
    target.activateAndLink = null;
    target.cancel = null;
    target.current_user_email = null;
    target.deconnexion = null;
    target.lissajou = null;
    target.service_img = null;
    target.policy_link = null;
    target.unlink_service = null;
  }
}
