package com.brabelio.networking;

public final class R {
    private R() {
    }

    public static final class raw {
        private raw() {
        }

        public static final int cert_pinning_config_server_response = 0x7f110000;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f120023;
    }
}
