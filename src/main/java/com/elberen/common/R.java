package com.elberen.common;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020027;
    }
    public static final class id {
        public static final int textView1=0x7f0b0057;
    }
    public static final class layout {
        public static final int fragment_base_view=0x7f030012;
    }
    public static final class string {
        public static final int app_name=0x7f080006;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
    }
}
