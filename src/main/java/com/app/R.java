package com.app;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static final int activity_close_from_top_to_bottom = 2130771980;

        public static final int activity_close_in_anim = 2130771981;

        public static final int activity_close_out_anim = 2130771982;

        public static final int activity_no_anim = 2130771983;

        public static final int activity_open_in_anim = 2130771984;

        public static final int activity_open_out_anim = 2130771985;

        public static final int hb_translate_gone_into_bottom = 2130772003;

        public static final int hb_translate_visible_from_bottom = 2130772004;

        public static final int hl_hide_to_bottom = 2130772005;

        public static final int hl_hide_to_top = 2130772006;

        public static final int hl_show_from_bottom = 2130772007;

        public static final int hl_show_from_top = 2130772008;
    }

    public static final class attr {
        private attr() {
        }

        public static final int big_img_mode = 2130903105;

        public static final int clip_background = 2130903166;

        public static final int default_message = 2130903231;

        public static final int gl_column_num = 2130903297;

        public static final int gl_horizontal_spacing = 2130903298;

        public static final int gl_is_first_line_fill = 2130903299;

        public static final int lefticon = 2130903406;

        public static final int middletxt = 2130903434;

        public static final int page_type = 2130903446;

        public static final int righticon = 2130903469;

        public static final int riv_angle = 2130903471;

        public static final int round_corner = 2130903472;

        public static final int round_corner_bottom_left = 2130903473;

        public static final int round_corner_bottom_right = 2130903474;

        public static final int round_corner_top_left = 2130903475;

        public static final int round_corner_top_right = 2130903476;

        public static final int stroke_color = 2130903512;

        public static final int stroke_width = 2130903513;

        public static final int sv_is_show_title = 2130903521;

        public static final int txtcolor = 2130903611;

        public static final int txtsize = 2130903612;
    }

    public static final class color {
        private color() {
        }

        public static final int color_divider_line = 2131034161;

        public static final int color_title_bg = 2131034162;

        public static final int color_title_bg_blue = 2131034163;

        public static final int dialog_btn_theme_border = 2131034190;

        public static final int dialog_btn_theme_press = 2131034191;

        public static final int dialog_btn_theme_press_border = 2131034192;

        public static final int hl_cancel_button_text_color = 2131034206;

        public static final int hl_default_theme = 2131034207;

        public static final int hl_dialog_message_color = 2131034208;

        public static final int hl_loading_view_center_bg_color_default = 2131034209;

        public static final int hl_loading_view_normal_color_default = 2131034210;

        public static final int hl_title_right_button_color = 2131034211;

        public static final int shimmer_color = 2131034267;

        public static final int theme = 2131034274;

        public static final int translucent33 = 2131034278;

        public static final int transparent16 = 2131034279;

        public static final int white = 2131034280;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int bottom_sheet_height = 2131099729;

        public static final int hl_dialog_bg_radius = 2131099814;

        public static final int hl_dialog_button_height = 2131099815;

        public static final int hl_dialog_button_text_size = 2131099816;

        public static final int hl_dialog_content_margin = 2131099817;

        public static final int hl_dialog_content_margin_bottom = 2131099818;

        public static final int hl_dialog_message_text_size = 2131099819;

        public static final int hl_dialog_padding_bottom = 2131099820;

        public static final int hl_dialog_padding_left = 2131099821;

        public static final int hl_dialog_padding_right = 2131099822;

        public static final int hl_dialog_padding_top = 2131099823;

        public static final int hl_dialog_title_text_size = 2131099824;

        public static final int hl_margin_size_10 = 2131099825;

        public static final int hl_margin_size_15 = 2131099826;

        public static final int hl_margin_size_20 = 2131099827;

        public static final int hl_margin_size_5 = 2131099828;

        public static final int hl_padding_size_10 = 2131099829;

        public static final int hl_padding_size_15 = 2131099830;

        public static final int hl_padding_size_20 = 2131099831;

        public static final int hl_padding_size_5 = 2131099832;

        public static final int hl_title_bar_height = 2131099833;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int dialog_btn_clickable_theme_bg = 2131165304;

        public static final int dialog_btn_theme_bg = 2131165305;

        public static final int dialog_btn_theme_press_bg = 2131165306;

        public static final int hb_btn_blue = 2131165307;

        public static final int hb_btn_blue_normal = 2131165308;

        public static final int hb_btn_blue_pressed = 2131165309;

        public static final int hb_btn_gray_disabled = 2131165310;

        public static final int hb_share_watermar = 2131165311;

        public static final int hb_white_radius_8 = 2131165312;

        public static final int hl_bg_cancel_button = 2131165313;

        public static final int hl_bg_confirm_button = 2131165314;

        public static final int hl_bg_confirm_button_disable = 2131165315;

        public static final int hl_bg_confirm_button_normal = 2131165316;

        public static final int hl_bg_confirm_button_pressed = 2131165317;

        public static final int hl_bg_reload_button = 2131165318;

        public static final int hl_button_white_rounded_normal = 2131165319;

        public static final int hl_button_white_rounded_pressed = 2131165320;

        public static final int hl_checked = 2131165321;

        public static final int hl_dialog_anim = 2131165322;

        public static final int hl_dialog_close_icon = 2131165323;

        public static final int hl_dialog_loading_bg = 2131165324;

        public static final int hl_dialog_top_round_bg = 2131165325;

        public static final int hl_network_error = 2131165326;

        public static final int hl_permission_album_dark = 2131165327;

        public static final int hl_permission_calender = 2131165328;

        public static final int hl_permission_calender_dark = 2131165329;

        public static final int hl_permission_camera = 2131165330;

        public static final int hl_permission_camera_dark = 2131165331;

        public static final int hl_permission_common = 2131165332;

        public static final int hl_permission_common_dark = 2131165333;

        public static final int hl_permission_contacts = 2131165334;

        public static final int hl_permission_contacts_dark = 2131165335;

        public static final int hl_permission_location = 2131165336;

        public static final int hl_permission_location_dark = 2131165337;

        public static final int hl_permission_mic = 2131165338;

        public static final int hl_permission_mic_dark = 2131165339;

        public static final int hl_permission_notice_dark = 2131165340;

        public static final int hl_permission_oaid = 2131165341;

        public static final int hl_permission_oaid_dark = 2131165342;

        public static final int hl_permission_phone = 2131165343;

        public static final int hl_permission_phone_dark = 2131165344;

        public static final int hl_permission_storage = 2131165345;

        public static final int hl_permission_storage_dark = 2131165346;

        public static final int hl_request_permission_bg = 2131165347;

        public static final int hl_share_icon_album = 2131165348;

        public static final int hl_share_icon_copy = 2131165349;

        public static final int hl_share_icon_mail = 2131165350;

        public static final int hl_share_icon_qq = 2131165351;

        public static final int hl_share_icon_qq_zone = 2131165352;

        public static final int hl_share_icon_sms = 2131165353;

        public static final int hl_share_icon_wechat = 2131165354;

        public static final int hl_share_icon_wechat_circle = 2131165355;

        public static final int hl_toast_bg = 2131165356;

        public static final int hl_transparent = 2131165357;

        public static final int hl_xuanzhuan = 2131165358;

        public static final int peltemex_button07_bg = 2131165359;

        public static final int peltemex_button07_bg_pressed = 2131165360;

        public static final int peltemex_button07_normal = 2131165361;

        public static final int ic_launcher = 2131165362;

        public static final int icon_back_btn_black = 2131165366;

        public static final int icon_back_btn_white = 2131165367;

        public static final int icon_close_btn_black = 2131165368;

        public static final int icon_close_btn_white = 2131165369;

        public static final int icon_empty_page_account_net_128 = 2131165370;

        public static final int icon_empty_page_account_net_200 = 2131165371;

        public static final int icon_empty_page_info_manage_128 = 2131165372;

        public static final int icon_empty_page_info_manage_200 = 2131165373;

        public static final int icon_empty_page_itinerary_128 = 2131165374;

        public static final int icon_empty_page_itinerary_200 = 2131165375;

        public static final int icon_empty_page_message_128 = 2131165376;

        public static final int icon_empty_page_message_200 = 2131165377;

        public static final int icon_empty_page_order_128 = 2131165378;

        public static final int icon_empty_page_order_200 = 2131165379;

        public static final int icon_empty_page_search_filter_128 = 2131165380;

        public static final int icon_empty_page_search_filter_200 = 2131165381;

        public static final int icon_empty_page_wallet_128 = 2131165382;

        public static final int icon_empty_page_wallet_200 = 2131165383;

        public static final int line = 2131165384;

        public static final int loading_bg = 2131165385;
    }

    public static final class id {
        private id() {
        }

        public static final int aniWait = 2131230783;

        public static final int btnImgLeft = 2131230797;

        public static final int btnImgRight = 2131230798;

        public static final int btnTxt = 2131230799;

        public static final int btn_back = 2131230800;

        public static final int btn_cancel = 2131230801;

        public static final int btn_close = 2131230802;

        public static final int btn_confirm = 2131230803;

        public static final int btn_menu = 2131230804;

        public static final int card_container = 2131230809;

        public static final int cl_loading = 2131230817;

        public static final int dialog_root = 2131230846;

        public static final int errorView = 2131230857;

        public static final int iv = 2131230887;

        public static final int iv_check = 2131230888;

        public static final int iv_close = 2131230889;

        public static final int iv_empty_default_big = 2131230890;

        public static final int iv_empty_default_small = 2131230891;

        public static final int iv_icon = 2131230892;

        public static final int iv_image = 2131230893;

        public static final int iv_loading = 2131230894;

        public static final int iv_share_icon = 2131230895;

        public static final int iv_special_info = 2131230896;

        public static final int lay_buttons = 2131230900;

        public static final int lay_container = 2131230901;

        public static final int lay_content = 2131230902;

        public static final int lay_header = 2131230903;

        public static final int lay_icons = 2131230904;

        public static final int lay_item = 2131230905;

        public static final int lay_line = 2131230906;

        public static final int lay_title = 2131230907;

        public static final int layout_snack_network_error = 2131230908;

        public static final int line_show = 2131230912;

        public static final int line_title = 2131230913;

        public static final int ll_menu = 2131230916;

        public static final int ll_platform = 2131230917;

        public static final int ll_title = 2131230918;

        public static final int message1 = 2131230922;

        public static final int native_bar = 2131230928;

        public static final int native_right_button_color = 2131230929;

        public static final int native_right_button_tag = 2131230930;

        public static final int rl_content = 2131230958;

        public static final int root_layout = 2131230959;

        public static final int tag_height = 2131231010;

        public static final int tv_cancel = 2131231041;

        public static final int tv_confirm = 2131231042;

        public static final int tv_containerSheetTitle = 2131231043;

        public static final int tv_containerTableTitle = 2131231044;

        public static final int tv_default_message = 2131231045;

        public static final int tv_loading = 2131231046;

        public static final int tv_option = 2131231047;

        public static final int tv_prompt = 2131231048;

        public static final int tv_share_title = 2131231049;

        public static final int tv_subTitle = 2131231050;

        public static final int tv_title = 2131231051;

        public static final int v_line = 2131231058;

        public static final int view_snack_network_error_reload = 2131231060;

        public static final int view_snack_network_error_toast = 2131231061;

        public static final int webView = 2131231067;
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_native_webview = 2131427357;

        public static final int hb_dialog_share = 2131427380;

        public static final int hb_item_share = 2131427381;

        public static final int hl_action_sheet_container_view = 2131427382;

        public static final int hl_action_sheet_item_view = 2131427383;

        public static final int hl_btn_flat = 2131427384;

        public static final int hl_dialog_confirm_and_cancel_template = 2131427385;

        public static final int hl_dialog_confirm_template = 2131427386;

        public static final int hl_dialog_container = 2131427387;

        public static final int hl_dialog_list_template = 2131427388;

        public static final int hl_dialog_permission_prompt_view = 2131427389;

        public static final int hl_dialog_show_permission_setting_view = 2131427390;

        public static final int hl_normal_loading = 2131427391;

        public static final int hl_snack_bar_network = 2131427392;

        public static final int hl_toast_view = 2131427393;

        public static final int layout_empty_page = 2131427395;
    }

    public static final class string {
        private string() {
        }

        public static final int agc_0692DAD5D21427E7CCE627E8DC1ED71FDB307EBDC4DFB3A554BC60FCCE38E034 = 2131492891;

        public static final int agc_109B7B0344C0EDE50A1F3332C0015C78281E801719F522B4F20FDF815A5BCC3F = 2131492892;

        public static final int agc_1DAF2070F644F3B6CEA88178D5DA98CE4A7A380B545F415B1A228519B1E134C8 = 2131492893;

        public static final int agc_1F79ACBA9BD8A7666759524C3052C88689CBB5873811854517CBBE65DC268EAA = 2131492894;

        public static final int agc_213FE2E34F431ED76675E0263B70DF4FC71335E26363F536CA55E76E47B98B13 = 2131492895;

        public static final int agc_2CF9BE2236D08368B0649449A8546AA52B2038D467F630312C146F9EA821AC2E = 2131492896;

        public static final int agc_2E89995DB61039EAE808CA240E5D22AAA5990D26DFA0DC448A7327C67E083EB6 = 2131492897;

        public static final int agc_3C5E7223FA10AEB1FFA081C86F85F3C23A0526877FBC6A3A77C4D36A7BA9AAB3 = 2131492898;

        public static final int agc_42CFA4FE0F87541B3B3F9793F5D829BE381703BB99853CCC25D018996F251536 = 2131492899;

        public static final int agc_432BA784B7D2E3A6C73AB69659D3300DC6258E318543A10B50EA4B770C67DAB3 = 2131492900;

        public static final int agc_4E59F3D37D339A997CACA4A0C457DAA94A1F044555D950F1F9835B0B6F600D38 = 2131492901;

        public static final int agc_52C6C717F2BEA9936D7DEDC27E412B9E7AC9A6642A6D0AEE353B2B14737100F5 = 2131492902;

        public static final int agc_55A14C88686718883C90D427958F540EC05210E430ED915D772D8F34C350D08B = 2131492903;

        public static final int agc_56BB9FCDF7DAFDC12F18BE8BF765769B14E090D615353A1FF24238CC17EF2F2F = 2131492904;

        public static final int agc_5B5AF298A58B98DB86A04DB0E3B1924F7EAC7A14CA781F042E5F999BD413CC9E = 2131492905;

        public static final int agc_63F3255D837430EC4C799B2B5A8091A554A101C6FAC114907463E723AF33B544 = 2131492906;

        public static final int agc_66412D70318648FA3BDD00A3CB2E73EE439F788EBA8010232B3B145A1ADE18F4 = 2131492907;

        public static final int agc_69589FA8E5257AA8E3C477503B5586F4B4981C77F69B612318E3FC7AF1B00890 = 2131492908;

        public static final int agc_6D239E4C2FF1354F6DBB62ED715B0B2A4058A2C1B368EB9F5FAF8B457ED28FA6 = 2131492909;

        public static final int agc_6DC2F1E7B3508CE97B8A34B184EAD19FADAAC83160422DE0BA2F78B0438C6A98 = 2131492910;

        public static final int agc_7AE336DAB422A03E8E8A5A88C60ACA96939FAAC47AFC07F2870F0CAD9FB9C952 = 2131492911;

        public static final int agc_82EF8D63B2BE36159522C21C4D086D73D713FEEEE73A9F1FAF569DFCE12A4EAD = 2131492912;

        public static final int agc_840FE2348B9312C51373EFB2E2F030D10C43688DDE98467C8DD63AC7DC1855AB = 2131492913;

        public static final int agc_864E57EAF6D5DB70BE861700AFF6C17A93A9D202732BCB4048B0CDBB6EBF578F = 2131492914;

        public static final int agc_89B812CAD600978B5F89444098B55AF1E53120649877BD135F57ED9C4B287B87 = 2131492915;

        public static final int agc_8CBEB54DD45F5D2D07C517A93D2C07AC37E088876F07FDDF2D74CEFF5500AE68 = 2131492916;

        public static final int agc_943F28EFD067BBA193A2BABED8B2DCC2AB346B483A7A7FFE4EEF97B6A6E8E95B = 2131492917;

        public static final int agc_A0AFF2A09628A5B7BDBDA12755091F90799BB524017980F24AB9CC406BB29298 = 2131492918;

        public static final int agc_A957AA80726AF0C438189B1E3703E5FF6FE072D7AEA1E90C98FC5AD863C11F19 = 2131492919;

        public static final int agc_B1D468BFE76734080F76B2B7AFCD4E74561AE0CB6D3E48BC35857EFB95EA0BA0 = 2131492920;

        public static final int agc_B306EDA810E24A85B9E96B29457CBA22E7AB7624F9F2D241D325EAA1B74DAB4B = 2131492921;

        public static final int agc_B9EAB77AB7FDFB9A9577EEAC5B15C13D00CD198883FD8D2BCF6CD048B1DB8EAC = 2131492922;

        public static final int agc_C3DED0D7C90067F30C634C6CDEFFC61344FA2694CC52ECE824A3F70C8CDFA666 = 2131492923;

        public static final int agc_C4330BAE8FC09BD4A959CF04DAEE8EFE115C9EDA57BA69F3289EE86FD4D9202E = 2131492924;

        public static final int agc_D96112F0F656550C8068DE16CF313478D253DDAF4E18EEE01F6D94CA6DD5013F = 2131492925;

        public static final int agc_EB3381D0A0BF05A68A3A3BB3A0A5F32CA98503EC69D0CA217FC3A1403801B633 = 2131492926;

        public static final int agc_F56D9E20C47154729D3F411FD73FA2BDDF0330EB0A9873ACC352CC371FC5A767 = 2131492927;

        public static final int agc_F8EBEB2E04C248348C1BA7F1864FC2965663846860E09D6B39E6EA5DE4E88862 = 2131492928;

        public static final int album = 2131492929;

        public static final int allow = 2131492930;

        public static final int amap = 2131492931;

        public static final int app_crash_toast = 2131492932;

        public static final int app_name = 2131492933;

        public static final int apple_map = 2131492935;

        public static final int back_reload = 2131492936;

        public static final int baidu_map = 2131492937;

        public static final int camera_permission_denied_message = 2131492939;

        public static final int camera_permission_description = 2131492940;

        public static final int cancel = 2131492941;

        public static final int choose_file = 2131492944;

        public static final int choose_mail_client = 2131492945;

        public static final int choose_photo = 2131492946;

        public static final int confirm = 2131492970;

        public static final int confirm_continue = 2131492971;

        public static final int continue_tip = 2131492972;

        public static final int copy = 2131492973;

        public static final int decline = 2131492974;

        public static final int dialog_title_default = 2131492975;

        public static final int download_error = 2131492976;

        public static final int enable_location = 2131492977;

        public static final int facebook_app_id = 2131492980;

        public static final int facebook_client_token = 2131492981;

        public static final int fb_login_protocol_scheme = 2131492982;

        public static final int go_to_settings = 2131492983;

        public static final int google_map = 2131492984;

        public static final int gps_description = 2131492985;

        public static final int hl_message_permission_rationale = 2131492987;

        public static final int idfa_permission_denied_message = 2131492997;

        public static final int idfa_permission_description = 2131492998;

        public static final int image_downloading = 2131492999;

        public static final int image_has_saved = 2131493000;

        public static final int image_loading = 2131493001;

        public static final int invoke_system_crop_error = 2131493002;

        public static final int invoke_system_take_photo_error = 2131493003;

        public static final int load_failed_reload = 2131493004;

        public static final int location_permission_denied_message = 2131493005;

        public static final int location_permission_description = 2131493006;

        public static final int location_service_off = 2131493007;

        public static final int mail = 2131493008;

        public static final int microphone_permission_denied_message = 2131493009;

        public static final int microphone_permission_description = 2131493010;

        public static final int network_error = 2131493012;

        public static final int no_browser = 2131493013;

        public static final int no_found_market = 2131493014;

        public static final int no_support_mail = 2131493015;

        public static final int no_support_sms = 2131493016;

        public static final int no_wechat_client_tip = 2131493017;

        public static final int open_permission_page_error = 2131493018;

        public static final int open_third_tip = 2131493019;

        public static final int permission_name_calendar = 2131493025;

        public static final int permission_name_camera = 2131493026;

        public static final int permission_name_contacts = 2131493027;

        public static final int permission_name_location = 2131493028;

        public static final int permission_name_microphone = 2131493029;

        public static final int permission_name_oaid = 2131493030;

        public static final int permission_name_phone = 2131493031;

        public static final int permission_name_sensors = 2131493032;

        public static final int permission_name_sms = 2131493033;

        public static final int permission_name_storage = 2131493034;

        public static final int permission_tip = 2131493035;

        public static final int permission_title_denied_multi = 2131493036;

        public static final int permission_title_multi = 2131493037;

        public static final int photo_library_permission_denied_message = 2131493038;

        public static final int photo_library_permission_description = 2131493039;

        public static final int please_choose_map = 2131493040;

        public static final int qq_friend = 2131493043;

        public static final int qq_zone = 2131493044;

        public static final int reject = 2131493045;

        public static final int reload = 2131493046;

        public static final int save_error = 2131493047;

        public static final int save_image = 2131493048;

        public static final int save_success = 2131493049;

        public static final int save_to_gallery = 2131493050;

        public static final int sd_error = 2131493051;

        public static final int sms = 2131493053;

        public static final int take_photo = 2131493056;

        public static final int tencent_map = 2131493057;

        public static final int text_has_copy = 2131493058;

        public static final int third_tip = 2131493059;

        public static final int url_error = 2131493060;

        public static final int view_method = 2131493061;

        public static final int wechat = 2131493062;

        public static final int wechat_circle = 2131493063;

        public static final int wechat_friend = 2131493064;
    }

    public static final class style {
        private style() {
        }

        public static final int HbDialogShare = 2131558599;

        public static final int HlBottomAnimation = 2131558600;

        public static final int HlTopAnimation = 2131558601;

        public static final int LoadingDialog = 2131558602;

        public static final int LoadingTheme = 2131558603;

        public static final int NormalTheme = 2131558604;

        public static final int TranslateFromBottomAnimation = 2131558790;

        public static final int Translucent = 2131558791;

        public static final int anim_activity = 2131558915;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] EmptyPageView = new int[]{
                2130903105,
                2130903231,
                2130903446
        };

        public static final int EmptyPageView_big_img_mode = 0;

        public static final int EmptyPageView_default_message = 1;

        public static final int EmptyPageView_page_type = 2;

        public static final int[] FlatButton = new int[]{
                2130903406,
                2130903434,
                2130903469,
                2130903611,
                2130903612
        };

        public static final int FlatButton_lefticon = 0;

        public static final int FlatButton_middletxt = 1;

        public static final int FlatButton_righticon = 2;

        public static final int FlatButton_txtcolor = 3;

        public static final int FlatButton_txtsize = 4;

        public static final int[] GridLayout = new int[]{
                2130903297,
                2130903298,
                2130903299
        };

        public static final int GridLayout_gl_column_num = 0;

        public static final int GridLayout_gl_horizontal_spacing = 1;

        public static final int GridLayout_gl_is_first_line_fill = 2;

        public static final int[] RotateImageView = new int[]{
                2130903471
        };

        public static final int RotateImageView_riv_angle = 0;

        public static final int[] RoundedLayout = new int[]{
                2130903166,
                2130903472,
                2130903473,
                2130903474,
                2130903475,
                2130903476,
                2130903512,
                2130903513
        };

        public static final int RoundedLayout_clip_background = 0;

        public static final int RoundedLayout_round_corner = 1;

        public static final int RoundedLayout_round_corner_bottom_left = 2;

        public static final int RoundedLayout_round_corner_bottom_right = 3;

        public static final int RoundedLayout_round_corner_top_left = 4;

        public static final int RoundedLayout_round_corner_top_right = 5;

        public static final int RoundedLayout_stroke_color = 6;

        public static final int RoundedLayout_stroke_width = 7;

        public static final int[] ShareView = new int[]{
                2130903521
        };

        public static final int ShareView_sv_is_show_title = 0;
    }
}
