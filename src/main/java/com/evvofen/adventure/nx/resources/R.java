package com.evvofen.adventure.nx.resources;

public final class R {

    private R() {
    }

    public static final class drawable {
        public static final int ic_launcher = 2131099664;
        public static final int push_icon = 2131099677;
        public static final int qk_game_load01 = 2131099678;
        public static final int qk_game_load02 = 2131099679;
        public static final int qk_game_load03 = 2131099680;
        public static final int qk_game_load04 = 2131099681;
        public static final int qk_game_load05 = 2131099682;
        public static final int qk_game_load06 = 2131099683;
        public static final int qk_game_load07 = 2131099684;
        public static final int qk_game_load08 = 2131099685;
        public static final int qk_game_loadbg = 2131099686;
        public static final int qk_game_loading = 2131099687;

        private drawable() {
        }
    }

    public static final class id {
        public static final int qk_img_loading = 2131165276;

        private id() {
        }
    }

    public static final class layout {
        public static final int qk_game_view_loading = 2131296286;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int app_icon = 2131361792;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int GOOGLE_CLIENT_ID = 2131427333;
        public static final int GOOGLE_CLIENT_SECRET = 2131427334;
        public static final int app_id = 2131427335;
        public static final int app_name = 2131427336;
        public static final int facebook_app_id = 2131427337;
        public static final int fb_login_protocol_scheme = 2131427338;
        public static final int gms_app_id = 2131427340;
        public static final int google_app_id = 2131427341;

        private string() {
        }
    }

    public static final class style {
        public static final int qk_game_style_loading = 2131492885;

        private style() {
        }
    }

    public static final class xml {
        public static final int filepaths = 2131623936;
        public static final int nmconfiguration = 2131623937;
        public static final int nmplugin = 2131623938;

        private xml() {
        }
    }
}
