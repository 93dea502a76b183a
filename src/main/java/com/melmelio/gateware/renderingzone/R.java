package com.melmelio.gateware.renderingzone;

public final class R {

    private R() {
        // prevent instantiation
    }

    public static final class raw {
        public static final int configpath = 2131886085;

        private raw() {
            // prevent instantiation
        }
    }

    public static final class string {
        public static final int app_name = 2131951702;

        private string() {
            // prevent instantiation
        }
    }
}
