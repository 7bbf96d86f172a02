/*
 * Maps 328 names to int constants, one public static final field per name, with values that rise
 * by exactly one from 2131361792 for TextColorRed to 2131362119 for yellow_shape_location. Names
 * are laid out in character-code order, so a field's value equals 2131361792 plus its zero-based
 * position in that order. The class has no methods and no state besides an empty constructor.
 * Other code reads the constants straight through the class name, so nothing needs to be called or
 * set up first.
 */
package com.bravavex.app;

/**
 * Every field below is a static final int with a literal initializer, which makes it a
 * compile-time constant. The Java compiler copies the number into each class that reads it instead
 * of looking it up here at run time, so a changed value has no effect on an already-compiled
 * caller until that caller is compiled again. These fields may also serve as switch case labels.
 * Marking the class final stops it from being subclassed.
 */
public final class R$color {
    /**
     * This name comes first in the sequence because its capital T has a lower character code than
     * the lowercase letters that start the names after it. Its value is the base of the run: any
     * later field equals this number plus its zero-based position. For example, black sits at
     * position 21, so it holds 2131361792 + 21 = 2131361813.
     */
    public static final int TextColorRed = 2131361792;
    public static final int actionbar_background_end = 2131361793;
    public static final int actionbar_background_start = 2131361794;
    public static final int actionbar_devider_color = 2131361795;
    public static final int actionbar_selector_color = 2131361796;
    public static final int actionbar_separator = 2131361797;
    public static final int activity_background = 2131361798;
    public static final int activity_bg = 2131361799;
    public static final int activity_bg_eb = 2131361800;
    public static final int app_top_bar_color = 2131361801;
    public static final int at_bg = 2131361802;
    public static final int at_msg_color = 2131361803;
    /**
     * A base name and its _pressed variant land next to each other because a name that is a prefix
     * of another sorts directly before it. Here back_black holds 2131361804 and back_black_pressed
     * holds the next number, 2131361805, so the two stay distinct even though they share a stem.
     */
    public static final int back_black = 2131361804;
    public static final int back_black_pressed = 2131361805;
    public static final int balck_5a = 2131361806;
    public static final int base_end_color_default = 2131361807;
    public static final int base_end_color_pressed = 2131361808;
    public static final int base_start_color_default = 2131361809;
    public static final int base_start_color_pressed = 2131361810;
    public static final int beige = 2131361811;
    public static final int bg_blue = 2131361812;
    public static final int black = 2131361813;
    public static final int black_gray = 2131361814;
    public static final int black_tran88 = 2131361815;
    public static final int black_white_gray = 2131361816;
    public static final int blue = 2131361817;
    public static final int border_color = 2131361818;
    public static final int bottom_bg_press_bg = 2131361819;
    public static final int brass = 2131361820;
    public static final int btn_blue = 2131361821;
    public static final int btton_bg_color_click_false = 2131361822;
    public static final int btton_bg_color_click_true = 2131361823;
    public static final int btton_text_color = 2131361824;
    public static final int bubble_item_divider = 2131361825;
    public static final int bus_card_list_item_text = 2131361826;
    /**
     * c2c2c2 precedes c_777777 because the digit 2 has a lower character code than the underscore,
     * and the values follow that order: 2131361827, then 2131361828.
     */
    public static final int c2c2c2 = 2131361827;
    public static final int c_777777 = 2131361828;
    /**
     * The names in this c_ group are identifiers like any other. The number stored under each,
     * such as 2131361829 for c_aa000000, is just its slot in the running sequence, so nothing
     * about a field's value can be worked out from the characters of its name.
     */
    public static final int c_aa000000 = 2131361829;
    public static final int c_f5f5f5 = 2131361830;
    public static final int c_ff000000 = 2131361831;
    public static final int c_ff2f2f2f = 2131361832;
    public static final int c_ff3d3d3d = 2131361833;
    public static final int c_ff4d4e49 = 2131361834;
    public static final int c_ff949494 = 2131361835;
    public static final int c_ffb1b1b1 = 2131361836;
    public static final int c_ffe8e8e8 = 2131361837;
    public static final int c_ffffffff = 2131361838;
    /**
     * The nine calendar_ fields run from 2131361839 to 2131361847 with no gap. Values are tied to
     * position, so any name added ahead of a field would shift that field's value by one. Code
     * should therefore refer to the field names rather than copy the raw numbers.
     */
    public static final int calendar_active_month_bg = 2131361839;
    public static final int calendar_bg = 2131361840;
    public static final int calendar_divider = 2131361841;
    public static final int calendar_inactive_month_bg = 2131361842;
    public static final int calendar_selected_day_bg = 2131361843;
    public static final int calendar_text_active = 2131361844;
    public static final int calendar_text_inactive = 2131361845;
    public static final int calendar_text_selected = 2131361846;
    public static final int calendar_text_unselectable = 2131361847;
    public static final int camera_bg_cxbj = 2131361848;
    public static final int camera_zise = 2131361849;
    public static final int cancel_bg_color = 2131361850;
    public static final int cancel_txt_color = 2131361851;
    public static final int chat_room_foot_more = 2131361852;
    public static final int chat_room_foot_send = 2131361853;
    public static final int chat_room_foot_send_press = 2131361854;
    public static final int chat_room_nickname = 2131361855;
    public static final int chat_room_nickname_red_pack = 2131361856;
    public static final int chat_room_red_pack = 2131361857;
    public static final int chat_room_red_pack_pre = 2131361858;
    public static final int chat_room_yellow = 2131361859;
    public static final int choose_city_text_gray_8e = 2131361860;
    public static final int clear = 2131361861;
    public static final int color_blue = 2131361862;
    public static final int color_btn_blue = 2131361863;
    public static final int color_btn_green = 2131361864;
    public static final int color_btn_red = 2131361865;
    public static final int color_gray = 2131361866;
    public static final int color_shape_green = 2131361867;
    public static final int color_shape_red = 2131361868;
    public static final int color_tabbar_text_gray = 2131361869;
    public static final int color_white = 2131361870;
    public static final int common_pressed_gray = 2131361871;
    public static final int commun_gray = 2131361872;
    public static final int commun_gray_pree = 2131361873;
    public static final int commun_green = 2131361874;
    public static final int commun_green_pree = 2131361875;
    public static final int cover_text_shadow = 2131361876;
    public static final int cover_time_shadow = 2131361877;
    public static final int cover_track = 2131361878;
    public static final int dark_gray = 2131361879;
    public static final int deep_gray = 2131361880;
    public static final int deep_yellow = 2131361881;
    public static final int default_bg_normal_cell = 2131361882;
    public static final int denglu_tijiao_wenzi = 2131361883;
    public static final int diagnostic_list_header = 2131361884;
    public static final int divider_line_color = 2131361885;
    public static final int duanxinbaojing_button_bg_select = 2131361886;
    public static final int emotion_picker_deluxe_avatar_blank = 2131361887;
    public static final int emotion_picker_deluxe_text = 2131361888;
    public static final int et_hint = 2131361889;
    public static final int feed_comment_button_text = 2131361890;
    public static final int feed_comment_button_text_pressed = 2131361891;
    public static final int feed_comment_button_text_shadow = 2131361892;
    public static final int feed_comment_button_text_shadow_pressed = 2131361893;
    public static final int feed_item_bg = 2131361894;
    public static final int feed_item_track = 2131361895;
    public static final int feed_subtext = 2131361896;
    public static final int flash_white = 2131361897;
    public static final int flight_item_bg = 2131361898;
    public static final int flight_item_bg_press_bg = 2131361899;
    public static final int flight_price = 2131361900;
    public static final int flight_top = 2131361901;
    public static final int forgetpwd_press = 2131361902;
    public static final int gray = 2131361903;
    public static final int gray_8e = 2131361904;
    /**
     * gray_Be sorts ahead of gray_a6 because uppercase B has a lower character code than lowercase
     * a. Java field names are case-sensitive, so mixed-case names such as this one and headerBack
     * must be spelled exactly as written at every use.
     */
    public static final int gray_Be = 2131361905;
    public static final int gray_a6 = 2131361906;
    public static final int gray_ae = 2131361907;
    public static final int gray_b4b3b2 = 2131361908;
    public static final int gray_b8 = 2131361909;
    public static final int gray_black = 2131361910;
    public static final int gray_c9 = 2131361911;
    public static final int gray_da = 2131361912;
    public static final int gray_e8 = 2131361913;
    public static final int gray_ee = 2131361914;
    public static final int gray_f8 = 2131361915;
    public static final int gray_release = 2131361916;
    public static final int green_deep = 2131361917;
    public static final int green_gray = 2131361918;
    public static final int green_midden = 2131361919;
    public static final int green_white = 2131361920;
    public static final int greenyellow = 2131361921;
    public static final int headerBack = 2131361922;
    /**
     * The ten holo_ fields take 2131361923 through 2131361932. Within the group they are ordered
     * by the word after holo_ and then by suffix, so holo_blue_bright, holo_blue_dark and
     * holo_blue_light come first and holo_red_light comes last.
     */
    public static final int holo_blue_bright = 2131361923;
    public static final int holo_blue_dark = 2131361924;
    public static final int holo_blue_light = 2131361925;
    public static final int holo_green_dark = 2131361926;
    public static final int holo_green_light = 2131361927;
    public static final int holo_orange_dark = 2131361928;
    public static final int holo_orange_light = 2131361929;
    public static final int holo_purple = 2131361930;
    public static final int holo_red_dark = 2131361931;
    public static final int holo_red_light = 2131361932;
    public static final int ju_hong = 2131361933;
    public static final int level_four = 2131361934;
    public static final int level_one = 2131361935;
    public static final int level_three = 2131361936;
    public static final int level_two = 2131361937;
    public static final int liebiao_dibu_beijing = 2131361938;
    public static final int light_black = 2131361939;
    /**
     * light_blue1 follows light_blue directly under the same prefix rule, taking 2131361941 after
     * 2131361940. list_item_nor1 sitting before list_item_normal_bg shows the other side of the
     * rule: the digit 1 sorts ahead of the letter m.
     */
    public static final int light_blue = 2131361940;
    public static final int light_blue1 = 2131361941;
    public static final int light_gray = 2131361942;
    public static final int light_light_gray = 2131361943;
    public static final int light_orange = 2131361944;
    public static final int light_pressed_gray = 2131361945;
    public static final int light_red = 2131361946;
    public static final int lighter_gray = 2131361947;
    public static final int line_on_paper = 2131361948;
    public static final int list_bg = 2131361949;
    public static final int list_item_nor = 2131361950;
    public static final int list_item_nor1 = 2131361951;
    public static final int list_item_normal_bg = 2131361952;
    public static final int list_item_press_bg = 2131361953;
    public static final int list_item_sel = 2131361954;
    public static final int list_item_station_press_bg = 2131361955;
    public static final int listview_bg_color = 2131361956;
    public static final int login_text_color_hint_focus = 2131361957;
    public static final int login_text_color_hint_no_focus = 2131361958;
    public static final int main_bg_color = 2131361959;
    public static final int main_color = 2131361960;
    public static final int main_color_bg = 2131361961;
    public static final int main_color_black = 2131361962;
    public static final int main_color_deepen = 2131361963;
    public static final int main_color_press = 2131361964;
    public static final int map_circle_gray = 2131361965;
    public static final int map_circle_green = 2131361966;
    public static final int map_circle_red = 2131361967;
    /**
     * md__defaultBackground keeps its double underscore as written. It sorts before med_gray
     * because d comes before e, which places the two md__ fields at 2131361968 and 2131361969,
     * ahead of med_gray at 2131361970.
     */
    public static final int md__defaultBackground = 2131361968;
    public static final int md__transparent = 2131361969;
    public static final int med_gray = 2131361970;
    public static final int media_menu_tx_color = 2131361971;
    public static final int menu_settings_header_text = 2131361972;
    public static final int mm_tab_btn = 2131361973;
    public static final int moment_ambient_dot_asleep = 2131361974;
    public static final int moment_ambient_dot_awake = 2131361975;
    public static final int moment_ambient_dot_cover = 2131361976;
    public static final int moment_ambient_dot_distance = 2131361977;
    public static final int moment_ambient_dot_friend = 2131361978;
    public static final int moment_ambient_dot_joined = 2131361979;
    public static final int moment_dot_default = 2131361980;
    public static final int moment_dot_music = 2131361981;
    public static final int moment_dot_people = 2131361982;
    public static final int moment_dot_place = 2131361983;
    public static final int moment_dot_thought = 2131361984;
    public static final int more_item_sel = 2131361985;
    public static final int more_view_back = 2131361986;
    public static final int msg_emote_divider = 2131361987;
    /**
     * The eight my_level fields hold 2131361988 through 2131361995, so within this run my_level1 +
     * (n - 1) gives the field for level n, for n from 1 to 8; n = 5 gives 2131361992. That
     * arithmetic holds only while no other name sorts between these fields, whereas reading each
     * field by name keeps working if names are added.
     */
    public static final int my_level1 = 2131361988;
    public static final int my_level2 = 2131361989;
    public static final int my_level3 = 2131361990;
    public static final int my_level4 = 2131361991;
    public static final int my_level5 = 2131361992;
    public static final int my_level6 = 2131361993;
    public static final int my_level7 = 2131361994;
    public static final int my_level8 = 2131361995;
    public static final int nav_btn_bg_n = 2131361996;
    public static final int nav_btn_bg_s = 2131361997;
    public static final int normal_endColor = 2131361998;
    public static final int normal_startColor = 2131361999;
    /**
     * nux_blue_shadow lands on the round value 2131362000 purely by position, 208 places after the
     * base, and the number means nothing beyond that.
     */
    public static final int nux_blue_shadow = 2131362000;
    public static final int ok_bg_color = 2131362001;
    public static final int ok_default = 2131362002;
    public static final int ok_press = 2131362003;
    public static final int ok_txt_color = 2131362004;
    public static final int orange = 2131362005;
    public static final int order_form_activityback = 2131362006;
    public static final int order_form_price = 2131362007;
    public static final int order_status_invalid = 2131362008;
    public static final int order_status_valid = 2131362009;
    public static final int overlay_bg = 2131362010;
    public static final int page_subtext = 2131362011;
    public static final int page_tab_shadow_pressed = 2131362012;
    public static final int page_tab_shadow_released = 2131362013;
    public static final int page_tab_text_pressed = 2131362014;
    public static final int page_tab_text_released = 2131362015;
    public static final int path_black = 2131362016;
    public static final int permalink_comment_location_text = 2131362017;
    public static final int permalink_comment_send_text = 2131362018;
    public static final int permalink_item_bg = 2131362019;
    public static final int photo_pre_filter_item_text_color = 2131362020;
    public static final int photo_pre_sticker_item_text_color = 2131362021;
    public static final int photo_pre_text_item_text_color = 2131362022;
    public static final int photo_view = 2131362023;
    public static final int press_endColor = 2131362024;
    public static final int press_startColor = 2131362025;
    public static final int price_text_color = 2131362026;
    public static final int purple = 2131362027;
    public static final int qa_bar_text_shadow = 2131362028;
    public static final int qi_text_color = 2131362029;
    public static final int red = 2131362030;
    public static final int release_bg = 2131362031;
    public static final int room_full = 2131362032;
    public static final int room_idle = 2131362033;
    public static final int room_unknow = 2131362034;
    public static final int rounded_container_border = 2131362035;
    public static final int route_cancel_collect_bg = 2131362036;
    public static final int route_collect_bg = 2131362037;
    public static final int route_collect_blue = 2131362038;
    public static final int route_collect_gray = 2131362039;
    public static final int route_collect_green = 2131362040;
    public static final int route_collect_red = 2131362041;
    public static final int route_detail_buttom_page_item_txt = 2131362042;
    public static final int route_detail_buttom_page_level_txt = 2131362043;
    public static final int route_detail_buttom_page_line = 2131362044;
    public static final int route_detail_buttom_page_more_txt = 2131362045;
    public static final int route_detail_select_text = 2131362046;
    public static final int route_explain_gray = 2131362047;
    public static final int select_endColor = 2131362048;
    public static final int select_startColor = 2131362049;
    public static final int shadowColor = 2131362050;
    public static final int shop_open = 2131362051;
    public static final int shop_open_press = 2131362052;
    public static final int sleep_dialog_background = 2131362053;
    public static final int sleep_dialog_time = 2131362054;
    public static final int sleep_duration_message = 2131362055;
    public static final int sliding_menu_back = 2131362056;
    public static final int sliding_menu_item_pressed = 2131362057;
    public static final int tab_text = 2131362058;
    public static final int tag_bg_color = 2131362059;
    public static final int tag_txt_color_n = 2131362060;
    public static final int tag_txt_color_s = 2131362061;
    public static final int text_blue = 2131362062;
    public static final int text_color_default = 2131362063;
    public static final int text_color_pressed = 2131362064;
    public static final int text_color_selector = 2131362065;
    public static final int text_default = 2131362066;
    public static final int time_back = 2131362067;
    public static final int time_rang = 2131362068;
    public static final int title_black = 2131362069;
    public static final int title_color_bg = 2131362070;
    public static final int title_color_txt = 2131362071;
    public static final int title_color_txt1 = 2131362072;
    public static final int title_gray = 2131362073;
    public static final int title_shadow = 2131362074;
    public static final int titlebar_btn_shadow = 2131362075;
    public static final int toastview_textcolor = 2131362076;
    public static final int tollbar_text_color = 2131362077;
    public static final int top_color = 2131362078;
    public static final int topic_gray = 2131362079;
    /**
     * translucent_00, translucent_20, translucent_40 and transparent are four distinct constants,
     * 2131362080 to 2131362083. transparent comes last because its sixth letter, p, sorts after
     * the l in translucent.
     */
    public static final int translucent_00 = 2131362080;
    public static final int translucent_20 = 2131362081;
    public static final int translucent_40 = 2131362082;
    public static final int transparent = 2131362083;
    public static final int tx_color = 2131362084;
    public static final int txt_fg_azure = 2131362085;
    public static final int txt_fg_azure_trans = 2131362086;
    public static final int txt_fg_gray = 2131362087;
    public static final int txt_fg_light_gray = 2131362088;
    public static final int txt_fg_normal = 2131362089;
    public static final int txt_fg_normal2 = 2131362090;
    public static final int txt_hint = 2131362091;
    public static final int type_blue = 2131362092;
    public static final int type_company = 2131362093;
    public static final int type_green = 2131362094;
    public static final int type_light_green = 2131362095;
    public static final int type_light_purple = 2131362096;
    public static final int type_orange = 2131362097;
    public static final int type_purple = 2131362098;
    public static final int type_yellow = 2131362099;
    public static final int type_yellow_green = 2131362100;
    public static final int unread_txt_color = 2131362101;
    public static final int user_status_other = 2131362102;
    public static final int user_status_pass = 2131362103;
    public static final int user_status_unpass = 2131362104;
    public static final int user_unactive = 2131362105;
    public static final int userinfo_cash_press = 2131362106;
    public static final int weak_yellow = 2131362107;
    public static final int white = 2131362108;
    public static final int white_gray = 2131362109;
    public static final int white_nolis = 2131362110;
    public static final int white_trans = 2131362111;
    /**
     * The x_ group ends with x_select_startColor at 2131362116. Names starting with x sort after
     * every white_ name and before the three yellow fields.
     */
    public static final int x_border_color = 2131362112;
    public static final int x_normal_endColor = 2131362113;
    public static final int x_normal_startColor = 2131362114;
    public static final int x_select_endColor = 2131362115;
    public static final int x_select_startColor = 2131362116;
    public static final int yellow = 2131362117;
    public static final int yellow_gold = 2131362118;
    /**
     * This is the last field, at position 327, which makes 328 constants in all. The top value,
     * 2131362119, stays below Integer.MAX_VALUE (2147483647), so every constant is a positive int.
     */
    public static final int yellow_shape_location = 2131362119;

    /**
     * The public no-argument constructor has an empty body, and the class declares no instance
     * fields, so an instance carries nothing. The constants are reached through the class name and
     * never need an object.
     */
    public R$color() {
    }
}
