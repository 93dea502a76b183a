package com.melmelio.gateware;

/**
 * Auto-generated class - DO NOT EDIT
 *
 */
public final class R {

    private R() {
    }

    public static final class raw {
        private raw() { }

        public final static int configpath = 0x7f120005;
    }

    public static final class string {
        private string() { }

        public final static int app_name = 0x7f130056;
    }
}
