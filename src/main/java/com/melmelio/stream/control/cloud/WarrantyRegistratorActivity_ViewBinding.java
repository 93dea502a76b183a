/*
 * Binds a WarrantyRegistratorActivity to its layout. The constructor looks up each required view
 * by id, stores it in the activity's fields, and attaches click handlers to the newsletter row and
 * the save button. unbind reverses this and may run only once.
 */
package com.melmelio.stream.control.cloud;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melmelio.stream.control.R;

public class WarrantyRegistratorActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which marks the bindings as already released.
   */
  private WarrantyRegistratorActivity target;

  private View registerNewsletterView;

  private View saveWarrantyView;

  public WarrantyRegistratorActivity_ViewBinding(WarrantyRegistratorActivity target) {
    // The window's decor view is the search root, so every id below must be in the activity's
    // content view.
    this(target, target.getWindow().getDecorView());
  }

  public WarrantyRegistratorActivity_ViewBinding(final WarrantyRegistratorActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, naming the field and method in the message, so
    // a layout missing an id fails at bind time.
    view = Utils.findRequiredView(source, R.id.register_newsletter, "field 'register_newsletter' and method 'onRegisterClick'");
    target.register_newsletter = Utils.castView(view, R.id.register_newsletter, "field 'register_newsletter'", LinearLayout.class);
    registerNewsletterView = view;
    // DebouncingOnClickListener ignores a click that arrives right after another, so a double tap
    // calls onRegisterClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterClick();
      }
    });
    target.checkbox_register = Utils.findRequiredViewAsType(source, R.id.checkbox_register, "field 'checkbox_register'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.save_warranty, "field 'save_warranty' and method 'onSave'");
    target.save_warranty = Utils.castView(view, R.id.save_warranty, "field 'save_warranty'", Button.class);
    saveWarrantyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSave();
      }
    });
    target.pelegrina_name_1 = Utils.findRequiredViewAsType(source, R.id.pelegrina_name_1, "field 'pelegrina_name_1'", TextView.class);
    target.pelegrina_uuid_1 = Utils.findRequiredViewAsType(source, R.id.pelegrina_uuid_1, "field 'pelegrina_uuid_1'", TextView.class);
    target.pelegrina_name_2 = Utils.findRequiredViewAsType(source, R.id.pelegrina_name_2, "field 'pelegrina_name_2'", TextView.class);
    target.pelegrina_uuid_2 = Utils.findRequiredViewAsType(source, R.id.pelegrina_uuid_2, "field 'pelegrina_uuid_2'", TextView.class);
    target.save_progress = Utils.findRequiredViewAsType(source, R.id.save_progress, "field 'save_progress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    WarrantyRegistratorActivity target = this.target;
    // A second call fails here instead of nulling fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.register_newsletter = null;
    target.checkbox_register = null;
    target.save_warranty = null;
    target.pelegrina_name_1 = null;
    target.pelegrina_uuid_1 = null;
    target.pelegrina_name_2 = null;
    target.pelegrina_uuid_2 = null;
    target.save_progress = null;

    // Detaching the listeners stops the views from holding the anonymous listeners, and through
    // them the activity.
    registerNewsletterView.setOnClickListener(null);
    registerNewsletterView = null;
    saveWarrantyView.setOnClickListener(null);
    saveWarrantyView = null;
  }
}
