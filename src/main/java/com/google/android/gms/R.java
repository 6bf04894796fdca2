package com.google.android.gms;

public final class R {

    public static final class attr {
        public static final int buttonSize = 2130772097;
        public static final int circleCrop = 2130772025;
        public static final int colorScheme = 2130772098;
        public static final int imageAspectRatio = 2130772024;
        public static final int imageAspectRatioAdjust = 2130772023;
        public static final int scopeUris = 2130772099;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131492918;
        public static final int common_google_signin_btn_text_dark = 2131493095;
        public static final int common_google_signin_btn_text_dark_default = 2131492920;
        public static final int common_google_signin_btn_text_dark_disabled = 2131492921;
        public static final int common_google_signin_btn_text_dark_focused = 2131492922;
        public static final int common_google_signin_btn_text_dark_pressed = 2131492923;
        public static final int common_google_signin_btn_text_light = 2131493096;
        public static final int common_google_signin_btn_text_light_default = 2131492924;
        public static final int common_google_signin_btn_text_light_disabled = 2131492925;
        public static final int common_google_signin_btn_text_light_focused = 2131492926;
        public static final int common_google_signin_btn_text_light_pressed = 2131492927;
        public static final int common_plus_signin_btn_text_dark = 2131493097;
        public static final int common_plus_signin_btn_text_dark_default = 2131492928;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131492929;
        public static final int common_plus_signin_btn_text_dark_focused = 2131492930;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131492931;
        public static final int common_plus_signin_btn_text_light = 2131493098;
        public static final int common_plus_signin_btn_text_light_default = 2131492932;
        public static final int common_plus_signin_btn_text_light_disabled = 2131492933;
        public static final int common_plus_signin_btn_text_light_focused = 2131492934;
        public static final int common_plus_signin_btn_text_light_pressed = 2131492935;
    }

    public static final class dimen {
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837771;
        public static final int common_google_signin_btn_icon_dark = 2130837772;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837773;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837774;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837775;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837776;
        public static final int common_google_signin_btn_icon_light = 2130837777;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837778;
        public static final int common_google_signin_btn_icon_light_focused = 2130837779;
        public static final int common_google_signin_btn_icon_light_normal = 2130837780;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837781;
        public static final int common_google_signin_btn_text_dark = 2130837782;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837783;
        public static final int common_google_signin_btn_text_dark_focused = 2130837784;
        public static final int common_google_signin_btn_text_dark_normal = 2130837785;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837786;
        public static final int common_google_signin_btn_text_light = 2130837787;
        public static final int common_google_signin_btn_text_light_disabled = 2130837788;
        public static final int common_google_signin_btn_text_light_focused = 2130837789;
        public static final int common_google_signin_btn_text_light_normal = 2130837790;
        public static final int common_google_signin_btn_text_light_pressed = 2130837791;
        public static final int common_ic_googleplayservices = 2130837792;
        public static final int common_plus_signin_btn_icon_dark = 2130837793;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2130837794;
        public static final int common_plus_signin_btn_icon_dark_focused = 2130837795;
        public static final int common_plus_signin_btn_icon_dark_normal = 2130837796;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2130837797;
        public static final int common_plus_signin_btn_icon_light = 2130837798;
        public static final int common_plus_signin_btn_icon_light_disabled = 2130837799;
        public static final int common_plus_signin_btn_icon_light_focused = 2130837800;
        public static final int common_plus_signin_btn_icon_light_normal = 2130837801;
        public static final int common_plus_signin_btn_icon_light_pressed = 2130837802;
        public static final int common_plus_signin_btn_text_dark = 2130837803;
        public static final int common_plus_signin_btn_text_dark_disabled = 2130837804;
        public static final int common_plus_signin_btn_text_dark_focused = 2130837805;
        public static final int common_plus_signin_btn_text_dark_normal = 2130837806;
        public static final int common_plus_signin_btn_text_dark_pressed = 2130837807;
        public static final int common_plus_signin_btn_text_light = 2130837808;
        public static final int common_plus_signin_btn_text_light_disabled = 2130837809;
        public static final int common_plus_signin_btn_text_light_focused = 2130837810;
        public static final int common_plus_signin_btn_text_light_normal = 2130837811;
        public static final int common_plus_signin_btn_text_light_pressed = 2130837812;
    }

    public static final class id {
        public static final int adjust_height = 2131558433;
        public static final int adjust_width = 2131558434;
        public static final int auto = 2131558452;
        public static final int dark = 2131558453;
        public static final int icon_only = 2131558449;
        public static final int light = 2131558454;
        public static final int none = 2131558425;
        public static final int normal = 2131558421;
        public static final int standard = 2131558450;
        public static final int wide = 2131558451;
        public static final int wrap_content = 2131558457;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131165190;
    }

    public static final class layout {
    }

    public static final class raw {
    }

    public static final class string {
        public static final int auth_google_play_services_client_facebook_display_name = 2131230897;
        public static final int auth_google_play_services_client_google_display_name = 2131230898;
        public static final int common_google_play_services_api_unavailable_text = 2131230733;
        public static final int common_google_play_services_enable_button = 2131230734;
        public static final int common_google_play_services_enable_text = 2131230735;
        public static final int common_google_play_services_enable_title = 2131230736;
        public static final int common_google_play_services_install_button = 2131230737;
        public static final int common_google_play_services_install_text_phone = 2131230738;
        public static final int common_google_play_services_install_text_tablet = 2131230739;
        public static final int common_google_play_services_install_title = 2131230740;
        public static final int common_google_play_services_invalid_account_text = 2131230741;
        public static final int common_google_play_services_invalid_account_title = 2131230742;
        public static final int common_google_play_services_network_error_text = 2131230743;
        public static final int common_google_play_services_network_error_title = 2131230744;
        public static final int common_google_play_services_notification_ticker = 2131230745;
        public static final int common_google_play_services_restricted_profile_text = 2131230746;
        public static final int common_google_play_services_restricted_profile_title = 2131230747;
        public static final int common_google_play_services_sign_in_failed_text = 2131230748;
        public static final int common_google_play_services_sign_in_failed_title = 2131230749;
        public static final int common_google_play_services_unknown_issue = 2131230750;
        public static final int common_google_play_services_unsupported_text = 2131230751;
        public static final int common_google_play_services_unsupported_title = 2131230752;
        public static final int common_google_play_services_update_button = 2131230753;
        public static final int common_google_play_services_update_text = 2131230754;
        public static final int common_google_play_services_update_title = 2131230755;
        public static final int common_google_play_services_updating_text = 2131230756;
        public static final int common_google_play_services_updating_title = 2131230757;
        public static final int common_google_play_services_wear_update_text = 2131230758;
        public static final int common_open_on_phone = 2131230759;
        public static final int common_signin_button_text = 2131230760;
        public static final int common_signin_button_text_long = 2131230761;
    }

    public static final class style {
    }

    public static final class styleable {
        public static final int[] LoadingImageView = new int[]{2130772023, 2130772024, 2130772025};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] SignInButton = new int[]{2130772097, 2130772098, 2130772099};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }

}
