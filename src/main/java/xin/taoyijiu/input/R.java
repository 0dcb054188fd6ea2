package xin.taoyijiu.input;

public final class R {
    private R() {}

    public static final class drawable {
        public static int ic_launcher = 0x7f020000;
        public static int ic_launcher_foreground = 0x7f020001;

        private drawable() {}
    }

    public static final class color {
        public static int ic_launcher_background = 0x7f010000;

        private color() {}
    }

    public static final class style {
        public static int AppTheme = 0x7f040000;

        private style() {}
    }

    public static final class string {
        public static int app_name = 0x7f030000;
        public static int ime_name = 0x7f030014;
        public static int guide_subtitle = 0x7f030010;
        public static int guide_section_steps = 0x7f03000a;
        public static int guide_section_coloros = 0x7f030009;
        public static int guide_section_about = 0x7f030008;
        public static int guide_status_disabled = 0x7f03000c;
        public static int guide_status_enabled = 0x7f03000d;
        public static int guide_status_active = 0x7f03000b;
        public static int guide_action_enable = 0x7f030003;
        public static int guide_action_pick = 0x7f030004;
        public static int guide_step_enable = 0x7f03000e;
        public static int guide_step_switch = 0x7f03000f;
        public static int guide_action_self_start = 0x7f030005;
        public static int guide_action_battery = 0x7f030001;
        public static int guide_action_battery_optimize = 0x7f030002;
        public static int guide_coloros_hint = 0x7f030006;
        public static int guide_coloros_why = 0x7f030007;
        public static int guide_toast_not_found = 0x7f030013;
        public static int guide_toast_enable = 0x7f030011;
        public static int guide_toast_manual = 0x7f030012;
        public static int subtype_zh = 0x7f030017;
        public static int subtype_en = 0x7f030016;

        private string() {}
    }

    public static final class xml {
        public static int method = 0x7f050000;

        private xml() {}
    }
}
