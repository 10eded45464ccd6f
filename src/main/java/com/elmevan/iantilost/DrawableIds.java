/*
 * Maps drawable names to fixed int identifiers. The class is final and holds only static final int
 * fields. Being compile-time constants, the values are copied into any class that reads them when
 * that class is compiled, so changing a value here needs those callers recompiled as well. The
 * values start at 0x7f030000 and rise by exactly one per field in declaration order, so no two
 * names share a value. That lets them serve together as case labels in a single switch without a
 * duplicate-label compile error.
 */
package com.elmevan.iantilost;

public final class DrawableIds {
    /**
     * First value of the run, 0x7f030000, from which each following field counts up by one.
     */
    public static final int album = 0x7f030000;
    public static final int anti_dis_back2 = 0x7f030001;
    public static final int antiloss_setting = 0x7f030002;
    public static final int antilost_service_icon = 0x7f030003;
    /**
     * big_voice here and small_voice further down form a pair distinguished only by their
     * prefixes.
     */
    public static final int big_voice = 0x7f030004;
    /**
     * The selector name and its selectorpress twin sit on adjacent values, 0x7f030005 and
     * 0x7f030006.
     */
    public static final int btn_tabkepicture_selector = 0x7f030005;
    public static final int btn_tabkepicture_selectorpress = 0x7f030006;
    public static final int camera_settings = 0x7f030007;
    public static final int camera_switch = 0x7f030008;
    public static final int cell_back = 0x7f030009;
    public static final int cell_back_red = 0x7f03000a;
    public static final int cell_back_yellow = 0x7f03000b;
    public static final int click_yes = 0x7f03000c;
    /**
     * Sixteen icon variants, one per combination of state (disabled, disabled_focus, focus,
     * normal, pressed) and dark or light theme. For example, focus with dark is 0x7f030011.
     */
    public static final int common_signin_btn_icon_disabled_dark = 0x7f03000d;
    public static final int common_signin_btn_icon_disabled_focus_dark = 0x7f03000e;
    public static final int common_signin_btn_icon_disabled_focus_light = 0x7f03000f;
    public static final int common_signin_btn_icon_disabled_light = 0x7f030010;
    public static final int common_signin_btn_icon_focus_dark = 0x7f030011;
    public static final int common_signin_btn_icon_focus_light = 0x7f030012;
    public static final int common_signin_btn_icon_normal_dark = 0x7f030013;
    public static final int common_signin_btn_icon_normal_light = 0x7f030014;
    public static final int common_signin_btn_icon_pressed_dark = 0x7f030015;
    public static final int common_signin_btn_icon_pressed_light = 0x7f030016;
    /**
     * The text variants repeat the icon set's sixteen combinations in the same order, continuing
     * from 0x7f030017 to 0x7f030020.
     */
    public static final int common_signin_btn_text_disabled_dark = 0x7f030017;
    public static final int common_signin_btn_text_disabled_focus_dark = 0x7f030018;
    public static final int common_signin_btn_text_disabled_focus_light = 0x7f030019;
    public static final int common_signin_btn_text_disabled_light = 0x7f03001a;
    public static final int common_signin_btn_text_focus_dark = 0x7f03001b;
    public static final int common_signin_btn_text_focus_light = 0x7f03001c;
    public static final int common_signin_btn_text_normal_dark = 0x7f03001d;
    public static final int common_signin_btn_text_normal_light = 0x7f03001e;
    public static final int common_signin_btn_text_pressed_dark = 0x7f03001f;
    public static final int common_signin_btn_text_pressed_light = 0x7f030020;
    /**
     * Normal and press states of the connect button take consecutive values.
     */
    public static final int connect_button_normal = 0x7f030021;
    public static final int connect_button_press = 0x7f030022;
    public static final int container_icon = 0x7f030023;
    public static final int custom_info_bubble = 0x7f030024;
    public static final int custom_photo = 0x7f030025;
    public static final int default_perimage2 = 0x7f030026;
    /**
     * Device entries, including the plain icon and its bg, default and press variants, occupy
     * 0x7f030027 through 0x7f03002e.
     */
    public static final int device_bg = 0x7f030027;
    public static final int device_button_bg = 0x7f030028;
    public static final int device_click_arrow = 0x7f030029;
    public static final int device_delete = 0x7f03002a;
    public static final int device_icon = 0x7f03002b;
    public static final int device_icon_bg = 0x7f03002c;
    public static final int device_icon_default = 0x7f03002d;
    public static final int device_icon_press = 0x7f03002e;
    public static final int disconnect_bg = 0x7f03002f;
    public static final int disconnect_icon = 0x7f030030;
    public static final int earth = 0x7f030031;
    public static final int earth_off = 0x7f030032;
    /**
     * exposure plus its locked and unlocked variants take three consecutive values.
     */
    public static final int exposure = 0x7f030033;
    public static final int exposure_locked = 0x7f030034;
    public static final int exposure_unlocked = 0x7f030035;
    public static final int finding_setting = 0x7f030036;
    /**
     * flash and its five mode variants (auto, off, on, red_eye, torch) run from 0x7f030037 to
     * 0x7f03003c.
     */
    public static final int flash = 0x7f030037;
    public static final int flash_auto = 0x7f030038;
    public static final int flash_off = 0x7f030039;
    public static final int flash_on = 0x7f03003a;
    public static final int flash_red_eye = 0x7f03003b;
    public static final int flash_torch = 0x7f03003c;
    /**
     * Six focus-mode names follow contiguously, from auto at 0x7f03003d to macro at 0x7f030042.
     */
    public static final int focus_mode_auto = 0x7f03003d;
    public static final int focus_mode_continuous_video = 0x7f03003e;
    public static final int focus_mode_edof = 0x7f03003f;
    public static final int focus_mode_fixed = 0x7f030040;
    public static final int focus_mode_infinity = 0x7f030041;
    public static final int focus_mode_macro = 0x7f030042;
    public static final int found_service_icon = 0x7f030043;
    public static final int gallery = 0x7f030044;
    /**
     * Four size variants of the same off_client name (medium, small, standard, tall), kept in
     * alphabetical order.
     */
    public static final int ic_plusone_medium_off_client = 0x7f030045;
    public static final int ic_plusone_small_off_client = 0x7f030046;
    public static final int ic_plusone_standard_off_client = 0x7f030047;
    public static final int ic_plusone_tall_off_client = 0x7f030048;
    /**
     * Preference backgrounds for the first, last, middle (normal) and single positions.
     */
    public static final int ic_preference_first_normal = 0x7f030049;
    public static final int ic_preference_last_normal = 0x7f03004a;
    public static final int ic_preference_normal = 0x7f03004b;
    public static final int ic_preference_single_normal = 0x7f03004c;
    public static final int icon = 0x7f03004d;
    public static final int icon_geo = 0x7f03004e;
    /**
     * Three introduction variants differ only by their suffixes and take 0x7f03004f to 0x7f030051.
     */
    public static final int introduction_ch = 0x7f03004f;
    public static final int introduction_en = 0x7f030050;
    public static final int introduction_nl = 0x7f030051;
    public static final int left_arrow = 0x7f030052;
    /**
     * Each location icon pairs a check state with a default state.
     */
    public static final int location_icon_check = 0x7f030053;
    public static final int location_icon_default = 0x7f030054;
    public static final int location_tips = 0x7f030055;
    public static final int med0_c = 0x7f030056;
    /**
     * The mm-prefixed title buttons, trans, footer and title background occupy 0x7f030057 to
     * 0x7f03005b.
     */
    public static final int mm_title_btn_album = 0x7f030057;
    public static final int mm_title_btn_camera_switch = 0x7f030058;
    public static final int mm_trans = 0x7f030059;
    public static final int mmfooter_bg = 0x7f03005a;
    public static final int mmtitle_bg_alpha = 0x7f03005b;
    public static final int photo = 0x7f03005c;
    /**
     * Popup pieces for the down, middle and side positions.
     */
    public static final int popup_down = 0x7f03005d;
    public static final int popup_middle = 0x7f03005e;
    public static final int popup_side = 0x7f03005f;
    /**
     * record with its pause and play variants.
     */
    public static final int record = 0x7f030060;
    public static final int record_pause = 0x7f030061;
    public static final int record_play = 0x7f030062;
    public static final int right_arrow = 0x7f030063;
    /**
     * Normal and press states of the search icon.
     */
    public static final int search_icon_normal = 0x7f030064;
    public static final int search_icon_press = 0x7f030065;
    public static final int select_icon = 0x7f030066;
    public static final int setting_arraw = 0x7f030067;
    public static final int settings = 0x7f030068;
    /**
     * Default and press states of the setup icon.
     */
    public static final int setup_icon_default = 0x7f030069;
    public static final int setup_icon_press = 0x7f03006a;
    public static final int share = 0x7f03006b;
    public static final int small_voice = 0x7f03006c;
    /**
     * The soft_intro check and default states follow the same pairing as the location icons.
     */
    public static final int soft_intro_check = 0x7f03006d;
    public static final int soft_intro_default = 0x7f03006e;
    public static final int start_take_photo = 0x7f03006f;
    public static final int switch_camera = 0x7f030070;
    public static final int switch_point = 0x7f030071;
    public static final int switch_video = 0x7f030072;
    public static final int tab_bg_halo = 0x7f030073;
    public static final int take_photo = 0x7f030074;
    /**
     * The default and press variants follow take_photo itself.
     */
    public static final int take_photo_default = 0x7f030075;
    public static final int take_photo_press = 0x7f030076;
    public static final int take_video = 0x7f030077;
    /**
     * Checked and unchecked images of the toggle button.
     */
    public static final int toggle_btn_checked = 0x7f030078;
    public static final int toggle_btn_unchecked = 0x7f030079;
    public static final int trash = 0x7f03007a;
    /**
     * Blue and red warning images sit on adjacent values.
     */
    public static final int warning_blue = 0x7f03007b;
    public static final int warning_red = 0x7f03007c;
    /**
     * Highest value in the run, 0x7f03007d, which makes 126 consecutive identifiers in all.
     */
    public static final int welcome_bg = 0x7f03007d;
}
