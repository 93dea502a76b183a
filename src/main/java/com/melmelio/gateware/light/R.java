package com.melmelio.gateware.light;

public final class R {
  private R() {}

  public static final class raw {
    private raw() {}

    public static final int configpath = 2131886085;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 2131951702;
  }
}
