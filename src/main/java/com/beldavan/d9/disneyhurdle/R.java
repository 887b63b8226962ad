package com.beldavan.d9.disneyhurdle;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int anchor=0x7f020000;
        public static final int anchor_dis=0x7f020001;
        public static final int ic_action_search=0x7f020002;
        public static final int ic_launcher=0x7f020003;
        public static final int v_audience=0x7f020004;
        public static final int v_body=0x7f020005;
        public static final int v_effect2_long=0x7f020006;
        public static final int v_ground=0x7f020007;
        public static final int v_hurdle=0x7f020008;
        public static final int v_sky=0x7f020009;
        public static final int v_timer_bg=0x7f02000a;
        public static final int v_timer_light=0x7f02000b;
        public static final int v_timer_power=0x7f02000c;
        public static final int v_timer_power2=0x7f02000d;
    }
    public static final class id {
        public static final int AnimLayout=0x7f070001;
        public static final int MainLayout=0x7f070000;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
    }
    public static final class raw {
        public static final int hurdle_aww=0x7f040000;
        public static final int hurdle_cheer=0x7f040001;
        public static final int hurdle_countdown=0x7f040002;
        public static final int hurdle_gunshot=0x7f040003;
        public static final int hurdle_powerup=0x7f040004;
        public static final int hurdle_trip_break=0x7f040005;
        public static final int hurdle_trip_fall=0x7f040006;
        public static final int hurdle_trip_hung=0x7f040007;
        public static final int kaiji=0x7f040008;
        public static final int loader_anim=0x7f040009;
        public static final int loader_click=0x7f04000a;
        public static final int loader_game=0x7f04000b;
        public static final int loader_main=0x7f04000c;
        public static final int loader_ready=0x7f04000d;
        public static final int loader_update=0x7f04000e;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
    }
    public static final class style {
        public static final int AppTheme=0x7f060000;
    }
}
