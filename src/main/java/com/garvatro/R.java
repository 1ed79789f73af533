package com.garvatro;

public final class R {
    private R() {}

    public static final class drawable {
        public static int cko_ic_scheme_amex = 2131165320;
        public static int cko_ic_scheme_diners = 2131165321;
        public static int cko_ic_scheme_discover = 2131165322;
        public static int cko_ic_scheme_jcb = 2131165323;
        public static int cko_ic_scheme_mada = 2131165324;
        public static int cko_ic_scheme_maestro = 2131165325;
        public static int cko_ic_scheme_mastercard = 2131165326;
        public static int cko_ic_scheme_placeholder = 2131165327;
        public static int cko_ic_scheme_visa = 2131165328;

        private drawable() {}
    }
}
