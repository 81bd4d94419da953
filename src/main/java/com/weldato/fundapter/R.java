package com.weldato.fundapter;

public final class R {
    private R() {}

    public static final class string {
        public static final int app_name = 0x7f0f0028;

        private string() {}
    }
    public static final class drawable {
        public static final int ic_launcher = 0x7f080096;

        private drawable() {}
    }
}
