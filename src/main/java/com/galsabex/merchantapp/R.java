package com.galsabex.merchantapp;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int colorAccent = 2131034157;
        public static int colorBackground = 2131034158;
        public static int colorPrimary = 2131034159;
        public static int colorPrimaryDark = 2131034160;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int activity_horizontal_margin = 2131099729;
        public static int activity_vertical_margin = 2131099730;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ic_back = 2131165293;
    }

    public static final class id {
        private id() {
        }

        public static int BTCancel = 2131230721;
        public static int BTSelect = 2131230722;
        public static int RBStarPrint = 2131230727;
        public static int RBSunmiPrint = 2131230728;
        public static int RBWVPrint = 2131230729;
        public static int loader = 2131230914;
        public static int printBUtton = 2131230944;
        public static int progress_wheel = 2131230947;
        public static int toolbar = 2131231024;
        public static int toolbar_title = 2131231025;
        public static int tvProgress = 2131231031;
        public static int tv_heading = 2131231032;
        public static int webview = 2131231046;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_main = 2131427356;
        public static int activity_print = 2131427357;
        public static int activity_track_web = 2131427358;
        public static int activity_web = 2131427359;
        public static int dialog_progress = 2131427364;
        public static int printer_dialog_layout = 2131427371;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int bg = 2131492864;
        public static int bg_blue_background = 2131492865;
        public static int dotmatrix_map_of_world = 2131492866;
        public static int group_photo = 2131492867;
        public static int ic_dashboard = 2131492868;
        public static int ic_launcher = 2131492869;
        public static int ic_launcher_round = 2131492870;
        public static int ic_notif = 2131492871;
        public static int ic_share = 2131492872;
        public static int ic_sigin_logo = 2131492873;
        public static int ic_signin_logo = 2131492874;
        public static int ic_tour = 2131492875;
        public static int ic_website = 2131492876;
        public static int logo_splash = 2131492877;
        public static int store_online = 2131492878;
    }

    public static final class raw {
        private raw() {
        }

        public static int alert = 2131558400;
        public static int noti2 = 2131558402;
        public static int noti3 = 2131558403;
        public static int noti4 = 2131558404;
        public static int noti5 = 2131558405;
        public static int noti6 = 2131558406;
        public static int noti7 = 2131558407;
        public static int noti8 = 2131558408;
        public static int noti9 = 2131558409;
        public static int notif = 2131558410;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 2131623964;
        public static int base_url = 2131624013;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131623965;
        public static int default_web_client_id = 2131623987;
        public static int firebase_database_url = 2131623993;
        public static int gcm_defaultSenderId = 2131623994;
        public static int google_api_key = 2131623995;
        public static int google_app_id = 2131623996;
        public static int google_crash_reporting_api_key = 2131623997;
        public static int google_storage_bucket = 2131623998;
        public static int notification_channel_id = 2131624000;
        public static int panel_url = 2131624014;
        public static int project_id = 2131624004;
        public static int text_select_print_type = 2131624008;
        public static int text_star_printer = 2131624009;
        public static int text_sunmi_printer = 2131624010;
        public static int text_tracking = 2131624011;
        public static int text_webview_print = 2131624012;
    }

    public static final class style {
        private style() {
        }

        public static int AlertDialogTheme = 2131689474;
        public static int AppTheme = 2131689478;
        public static int MyDialogTheme = 2131689635;
        public static int NegativeButtonStyle = 2131689636;
        public static int PositiveButtonStyle = 2131689647;
        public static int progressbarstyle = 2131689827;
    }
}
