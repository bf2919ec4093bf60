package com.google.android.gms.appindexing;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int circleCrop = 2130968650;
        public static final int imageAspectRatio = 2130968708;
        public static final int imageAspectRatioAdjust = 2130968709;

        private attr() {
        }
    }


    public static final class color {
        public static final int common_action_bar_splitter = 2131099693;
        public static final int common_signin_btn_dark_text_default = 2131099694;
        public static final int common_signin_btn_dark_text_disabled = 2131099695;
        public static final int common_signin_btn_dark_text_focused = 2131099696;
        public static final int common_signin_btn_dark_text_pressed = 2131099697;
        public static final int common_signin_btn_default_background = 2131099698;
        public static final int common_signin_btn_light_text_default = 2131099699;
        public static final int common_signin_btn_light_text_disabled = 2131099700;
        public static final int common_signin_btn_light_text_focused = 2131099701;
        public static final int common_signin_btn_light_text_pressed = 2131099702;
        public static final int common_signin_btn_text_dark = 2131099703;
        public static final int common_signin_btn_text_light = 2131099704;

        private color() {
        }
    }


    public static final class drawable {
        public static final int common_full_open_on_phone = 2131230820;
        public static final int common_ic_googleplayservices = 2131230821;

        private drawable() {
        }
    }


    public static final class id {
        public static final int adjust_height = 2131296291;
        public static final int adjust_width = 2131296292;
        public static final int none = 2131296615;
        public static final int normal = 2131296616;
        public static final int wrap_content = 2131296901;

        private id() {
        }
    }


    public static final class integer {
        public static final int google_play_services_version = 2131361795;

        private integer() {
        }
    }


    public static final class string {
        public static final int auth_google_play_services_client_facebook_display_name = 2131623991;
        public static final int auth_google_play_services_client_google_display_name = 2131623992;
        public static final int common_android_wear_notification_needs_update_text = 2131624043;
        public static final int common_android_wear_update_text = 2131624044;
        public static final int common_android_wear_update_title = 2131624045;
        public static final int common_google_play_services_api_unavailable_text = 2131624046;
        public static final int common_google_play_services_enable_button = 2131624047;
        public static final int common_google_play_services_enable_text = 2131624048;
        public static final int common_google_play_services_enable_title = 2131624049;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131624050;
        public static final int common_google_play_services_install_button = 2131624051;
        public static final int common_google_play_services_install_text_phone = 2131624052;
        public static final int common_google_play_services_install_text_tablet = 2131624053;
        public static final int common_google_play_services_install_title = 2131624054;
        public static final int common_google_play_services_invalid_account_text = 2131624055;
        public static final int common_google_play_services_invalid_account_title = 2131624056;
        public static final int common_google_play_services_needs_enabling_title = 2131624057;
        public static final int common_google_play_services_network_error_text = 2131624058;
        public static final int common_google_play_services_network_error_title = 2131624059;
        public static final int common_google_play_services_notification_needs_update_title = 2131624060;
        public static final int common_google_play_services_notification_ticker = 2131624061;
        public static final int common_google_play_services_sign_in_failed_text = 2131624062;
        public static final int common_google_play_services_sign_in_failed_title = 2131624063;
        public static final int common_google_play_services_unknown_issue = 2131624064;
        public static final int common_google_play_services_unsupported_text = 2131624065;
        public static final int common_google_play_services_unsupported_title = 2131624066;
        public static final int common_google_play_services_update_button = 2131624067;
        public static final int common_google_play_services_update_text = 2131624068;
        public static final int common_google_play_services_update_title = 2131624069;
        public static final int common_google_play_services_updating_text = 2131624070;
        public static final int common_google_play_services_updating_title = 2131624071;
        public static final int common_open_on_phone = 2131624072;

        private string() {
        }
    }


    public static final class styleable {
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] LoadingImageView = {2130968650, 2130968708, 2130968709};

        private styleable() {
        }
    }
}
