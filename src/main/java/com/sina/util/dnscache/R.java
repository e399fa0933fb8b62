package com.sina.util.dnscache;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f02007e;
    }
    public static final class id {
        public static final int action_clear=0x7f0a0338;
        public static final int action_printf_domain=0x7f0a0339;
        public static final int action_printf_ip=0x7f0a033a;
        public static final int action_settings=0x7f0a0337;
    }
    public static final class layout {
        public static final int activity_main=0x7f030026;
    }
    public static final class menu {
        public static final int menu_main=0x7f0d0019;
    }
    public static final class string {
        public static final int action_clear=0x7f070004;
        public static final int action_printf_domain=0x7f070002;
        public static final int action_printf_ip=0x7f070003;
        public static final int action_settings=0x7f070005;
        public static final int app_name=0x7f070000;
        public static final int hello_world=0x7f070001;
    }
}
