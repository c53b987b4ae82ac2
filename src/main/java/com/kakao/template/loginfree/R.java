package com.kakao.template.loginfree;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static final int app_name = 0x7f0d0057;
        public static final int com_kakao_alert_appKey = 0x7f0d00ea;
        public static final int com_kakao_alert_install_kakaotalk = 0x7f0d00eb;
        public static final int kakao_app_key = 0x7f0d0193;
    }

    public static final class layout {
        private layout() {}

        public static final int main = 0x7f0a0057;
    }

    public static final class drawable {
        private drawable() {}

        public static final int template_icon = 0x7f060204;
    }
}
