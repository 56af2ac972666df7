package com.elvifen.mywebview;

/** Application resources. */
public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int black = 2131034145;
        public static int white = 2131035057;
    }

    public static final class drawable {
        private drawable() {}

        public static int icon = 2131165339;
    }

    public static final class id {
        private id() {}

        public static int main = 2131230972;
        public static int web_view = 2131231235;
    }

    public static final class layout {
        private layout() {}

        public static int activity_main = 2131427356;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131623964;
    }

    public static final class style {
        private style() {}

        public static int Base_Theme_MyWebView = 2131689591;
        public static int Theme_MyWebView = 2131690169;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 2131820544;
        public static int data_extraction_rules = 2131820545;
    }
}
