package org.telvolin.store.chessarmy;

public final class R {
    public static final class array {
        public static final int bundled_in_assets=0x7f030000;
        public static final int bundled_in_lib=0x7f030001;
        public static final int bundled_libs=0x7f030002;
        public static final int qt_libs=0x7f030003;
        public static final int qt_sources=0x7f030004;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int fatal_error_msg=0x7f040001;
        public static final int ministro_needed_msg=0x7f040002;
        public static final int ministro_not_found_msg=0x7f040003;
    }
}
