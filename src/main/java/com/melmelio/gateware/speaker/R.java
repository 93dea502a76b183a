package com.melmelio.gateware.speaker;

public final class R {
    private R() {}

    public static final class string {
        public static final int app_name = 2131951702;

        private string() {}
    }

    public static final class raw {
        public static final int configpath = 2131886085;

        private raw() {}
    }
}
