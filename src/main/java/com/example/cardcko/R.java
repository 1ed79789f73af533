package com.example.cardcko;

public final class R {
    private R() {}

    public static final class color {
        public static int black = 2131034145;
        public static int purple_200 = 2131035171;
        public static int purple_500 = 2131035172;
        public static int purple_700 = 2131035173;
        public static int teal_200 = 2131035186;
        public static int teal_700 = 2131035187;
        public static int white = 2131035192;

        private color() {}
    }

    public static final class drawable {
        public static int ic_back_arrow = 2131165417;
        public static int ic_launcher_background = 2131165433;
        public static int ic_launcher_foreground = 2131165434;

        private drawable() {}
    }

    public static final class string {
        public static int accepted_card_schemes = 2131820571;
        public static int app_name = 2131820573;
        public static int freshchat_file_provider_authority = 2131820767;
        public static int mandatory_label = 2131820901;
        public static int token_generated = 2131821019;
        public static int token_generated_failed = 2131821020;

        private string() {}
    }

    public static final class style {
        public static int Theme_GoldenBingo = 2131886711;
        public static int Theme_StartFun = 2131886789;

        private style() {}
    }
}
