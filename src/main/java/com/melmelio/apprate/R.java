package com.melmelio.apprate;

public final class R {
  private R() {}

  public static final class string {
    public static final int rate_dialog_cancel = 2131952346;

    public static final int rate_dialog_message = 2131952347;

    public static final int rate_dialog_no = 2131952348;

    public static final int rate_dialog_ok = 2131952349;

    public static final int rate_dialog_title = 2131952350;

    private string() {}
  }

  public static final class style {
    public static final int CustomButtonBarButtonStyle = 2132017433;

    public static final int CustomButtonBarStyle = 2132017434;

    public static final int CustomLollipopDialogStyle = 2132017436;

    private style() {}
  }
}
