package com.bravavex.app;

/**
 * Each field maps a name to the integer id that the Android resource table assigns it. Code passes
 * these ids to calls such as findViewById, which returns null when no view in the current
 * hierarchy has that id. The numbers must stay equal to the ids in the packaged resources, so they
 * cannot be picked by hand.
 */
public final class R$id {
	/**
	 * Every field is a static final int set from a constant, so the Java compiler copies the value
	 * into each class that reads it. Changing a number here does not reach callers that are
	 * already compiled. They keep the old value until they are rebuilt together with this class.
	 */
	public static final int Layout_Item = 2131427862;
	public static final int Layout_invitation_friend_title = 2131428893;
	public static final int Layout_my_about_me = 2131428601;
	public static final int Layout_route_chat_bottom_more = 2131427736;
	public static final int Layout_valid_time = 2131431997;
	
	/**
	 * Field order has no meaning; only the values tie names to resources. These groups can be
	 * moved or sorted without changing behaviour.
	 */
	public static final int Layout_news_pic = 2131430269;
	public static final int News_time_layout = 2131430282;
	
	public static final int TextView01 = 2131431716;
	public static final int TextView02 = 2131431717;
	public static final int GridView1 = 2131427841;
	public static final int ItemText = 2131429950;
	public static final int ItemTitle = 2131429949;
	public static final int RelativeLayout01 = 2131429948;	
	
	public static final int attention_layout = 2131427873;
	public static final int attention_text = 2131427874;
	public static final int faq_listview = 2131428814;
	
	public static final int action_support_btn = 2131430318;
	public static final int action_support_btn_layout = 2131430317;
	public static final int confirm_content_layout = 2131427619;
	
	public static final int action_service_advice_text_layout=2131430511;
	

	/**
	 * Values in this block do not rise with declaration order, for example 2131429182 and then
	 * 2131429206 and then 2131429202. Nothing may assume that neighbouring fields hold
	 * neighbouring ids.
	 */
	public static final int Layout_setup_alert = 2131429182;
	public static final int Layout_setup_main_background = 2131429206;
	public static final int Layout_setup_main_news = 2131429202;
	public static final int Layout_setup_main_route = 2131429200;
	public static final int Layout_setup_main_txt_size = 2131429204;
	public static final int Layout_setup_ring_vibrate = 2131428858;
	public static final int Layout_setup_search = 2131429198;
	public static final int Layout_setup_title_style = 2131429208;
	public static final int Layout_setup_voice_style = 2131429210;
	public static final int Layout_topic_post_zixun = 2131428034;
	
	/**
	 * From here on the names run in alphabetical order but the values do not. A field's position
	 * says nothing about its id.
	 */
	public static final int aMapNaviView_chose_station_map = 2131428795;
	public static final int aMapNaviView_navigator_map = 2131430217;
	public static final int about_avatar_layout = 2131427394;
	public static final int about_name_layout = 2131427396;
	public static final int about_us_back_layout = 2131431862;
	public static final int about_us_back_layout_2 = 2131431865;
	public static final int about_us_content_layout = 2131431870;
	public static final int about_us_prev = 2131431863;
	public static final int about_us_title_layout = 2131431860;
	public static final int about_us_title_name = 2131431861;
	public static final int about_us_title_name_2 = 2131431864;
	/**
	 * This is the highest value in the class: 2131432356 is 0x7F0B13A4, entry 5028. Every field
	 * here lies between 0x7F0B0001 and this value, so all of them share package 0x7F and type
	 * 0x0B. A value outside that prefix would point at a resource of another type.
	 */
	public static final int action_settings = 2131432356;
	public static final int actionbarLayoutId = 2131428640;
	public static final int add_traveal_item_content = 2131427506;
	public static final int add_traveal_item_content_len = 2131427507;
	public static final int add_traveal_ok_btn = 2131427509;
	public static final int add_traveal_pop_win_close_bg = 2131427504;
	public static final int adsRl = 2131431993;
	public static final int afterDescendants = 2131427391;
	public static final int age_age_content = 2131427420;
	public static final int agreement_view_pwd_image = 2131429974;
	public static final int alarm_old_pwd_txt = 2131427526;
	public static final int alarm_pwd_back_image = 2131427522;
	public static final int alarm_pwd_back_layout = 2131427521;
	public static final int alarm_pwd_btn_clear = 2131427530;
	public static final int alarm_pwd_btn_confirm_clear = 2131427533;
	public static final int alarm_pwd_cancel_btn = 2131427536;
	public static final int alarm_pwd_layout = 2131427528;
	public static final int alarm_pwd_main_layout = 2131427534;
	public static final int alarm_pwd_old_btn_clear = 2131427527;
	public static final int alarm_pwd_old_layout = 2131427525;
	public static final int alarm_pwd_save_btn = 2131427535;
	public static final int alarm_pwd_title_layout = 2131427520;
	public static final int alarm_pwd_title_layout_ok = 2131427524;
	public static final int alarm_pwd_title_name = 2131427523;
	public static final int alarm_pwd_txt = 2131427529;
	public static final int alarm_pwd_txt_Confirm = 2131427532;
	public static final int alarm_pwd_txt_input = 2131427516;
	public static final int alarm_pwd_txt_input_cancel = 2131427519;
	public static final int alarm_pwd_txt_input_error_tips = 2131427517;
	public static final int alarm_pwd_txt_input_layout = 2131427515;
	public static final int alarm_pwd_txt_input_ok = 2131427518;
	public static final int alarm_pwd_txt_input_title = 2131427514;
	public static final int all = 2131427388;
	public static final int always = 2131427368;
	public static final int alwaysScroll = 2131427337;
	public static final int animation = 2131427389;
	public static final int anyRtl = 2131427378;
	public static final int app_logo = 2131431991;
	public static final int asdfasf = 2131432034;
	public static final int auto = 2131427365;
	public static final int autoTxt_routeset_map_search_dep = 2131431600;
	public static final int autoTxt_routeset_map_search_des = 2131431603;
	public static final int autoTxt_routeset_map_search_line = 2131431621;
	public static final int beforeDescendants = 2131427392;
	public static final int bg_route_set_bus_activity = 2131431645;
	public static final int bg_route_set_bus_detail_activity = 2131431175;
	public static final int bg_route_set_main_activity = 2131431550;
	public static final int blocksDescendants = 2131427393;
	public static final int both = 2131427346;
	/**
	 * This is the lowest value in the class. Android ids split as 0xPPTTEEEE: package, type and
	 * entry. 2131427329 is 0x7F0B0001, so it is package 0x7F, type 0x0B, entry 1. The entry takes
	 * only the low 16 bits, so the largest id this prefix can hold is 0x7F0BFFFF, which is
	 * 2131492863.
	 */
	public static final int bottomToTop = 2131427329;
	public static final int bt_naming_pic_web_show = 2131429102;
	public static final int bt_naming_url_web_show = 2131429095;
	public static final int bt_naming_web_show = 2131428777;
	public static final int bt_url_web_show = 2131428781;
	public static final int btnOK = 2131428250;
	public static final int btn_alert_send = 2131430795;
	public static final int btn_bind_phone_get_code_new = 2131428704;
	public static final int btn_bind_phone_getcode = 2131428691;
	public static final int btn_camera_opt_choosePhoto = 2131430308;
	public static final int btn_camera_opt_exit = 2131427641;
	public static final int btn_camera_opt_takePhoto = 2131427633;
	public static final int btn_choose_city_back = 2131427810;
	public static final int btn_choose_city_back_2 = 2131427821;
	public static final int btn_compartment_status_show_close = 2131432014;
	public static final int btn_compartment_status_show_save = 2131432016;
	public static final int btn_contact_friend_item_layout = 2131428215;
	public static final int btn_contact_friend_item_opt = 2131428216;
	public static final int btn_fash_publish = 2131430551;
	public static final int btn_friend_attention_opt = 2131428401;
	public static final int btn_friend_visitor_opt = 2131428528;
	public static final int btn_indecency = 2131430787;
	public static final int btn_photo_pre_top__ok_layout = 2131430331;
	public static final int btn_photo_pre_top__ok_layout_2 = 2131430337;
	public static final int btn_photo_pre_top_back = 2131430330;
	public static final int btn_photo_pre_top_back_2 = 2131430336;
	public static final int btn_photo_pre_top_back_layout = 2131430329;
	public static final int btn_photo_pre_top_back_layout_2 = 2131430335;
	public static final int btn_photo_pre_top_re_photo_layout = 2131430332;
	public static final int btn_photo_pre_top_re_photo_layout_2 = 2131430339;
	public static final int btn_photoshow_back = 2131430394;
	public static final int btn_photoshow_next = 2131430393;
	public static final int btn_photoshow_prettify = 2131430395;
	public static final int btn_postmain_listshow_img_praise = 2131428286;
	public static final int btn_publish_contentType = 2131430560;
	public static final int btn_publish_routeName = 2131430549;
	public static final int btn_publish_siteName = 2131430550;
	public static final int btn_publish_travelType = 2131430569;
	public static final int btn_publish_travel_type = 2131430578;
	public static final int btn_report_lable_kongWei_crush = 2131430841;
	public static final int btn_report_lable_kongWei_less = 2131430843;
	public static final int btn_report_lable_kongWei_more = 2131430845;
	
	public static final int btn_report_lable_road_conditionss = 2131430811;
	public static final int btn_report_lable_road_slow = 2131430813;
	public static final int btn_report_lable_road_unblocked = 2131430815;
	public static final int btn_report_lable_sanitation_clean = 2131430818;
	public static final int btn_report_lable_sanitation_dirty = 2131430822;
	public static final int btn_report_lable_sanitation_ordinary = 2131430820;
	public static final int btn_report_lable_service_evaluate_good = 2131430829;
	public static final int btn_report_lable_service_evaluate_ordinary = 2131430827;
	public static final int btn_report_lable_service_evaluate_poor = 2131430825;
	
	public static final int btn_reset_back = 2131430794;
	public static final int btn_route_plan_list_change = 2131431108;
	public static final int btn_route_plan_list_navi = 2131431109;
	public static final int btn_route_plan_search_opt = 2131431147;
	public static final int btn_route_search_departure_lable_2 = 2131431535;
	public static final int btn_route_search_destination_lable_2 = 2131431539;
	public static final int btn_routeset_nearby_vehicle_close = 2131430231;
	public static final int btn_routeset_statioin_choose_close = 2131431771;
	public static final int btn_routeset_statioin_notice_close = 2131431778;
	public static final int btn_routeset_statioin_notice_save = 2131431779;
	public static final int btn_routeset_statioin_show_close = 2131431793;
	public static final int btn_routeset_statioin_show_close_2 = 2131431796;
	public static final int btn_search_destination_back = 2131431491;
	public static final int btn_suspicious_figures = 2131430789;
	public static final int btn_thief = 2131430785;
	public static final int btn_unidentified = 2131430783;
	public static final int btn_user_info_visit_count = 2131430552;
	public static final int bus_alert_animation = 2131432355;
	public static final int bus_btn = 2131432106;
	public static final int bus_image = 2131432114;
	public static final int bus_layout = 2131432113;
	public static final int bus_text = 2131432115;
	public static final int button_add_traveal_type_save = 2131427498;
	public static final int button_clear = 2131427647;
	public static final int button_fash_publish_add = 2131430428;
	public static final int c1 = 2131429992;
	public static final int c10 = 2131430001;
	public static final int c11 = 2131430002;
	public static final int c12 = 2131430003;
	public static final int c13 = 2131430004;
	public static final int c14 = 2131430005;
	public static final int c15 = 2131430012;
	public static final int c16 = 2131430006;
	public static final int c17 = 2131430007;
	public static final int c18 = 2131430011;
	public static final int c19 = 2131430008;
	public static final int c2 = 2131429993;
	public static final int c20 = 2131430009;
	public static final int c21 = 2131430010;
	public static final int c3 = 2131429994;
	public static final int c4 = 2131429995;
	public static final int c5 = 2131429996;
	public static final int c6 = 2131429997;
	public static final int c7 = 2131429998;
	public static final int c8 = 2131429999;
	public static final int c9 = 2131430000;
	public static final int cImg_user_info_headImg_layout = 2131428414;
	public static final int camera_surfaceview = 2131430778;
	public static final int car_btn = 2131432104;
	public static final int card_list_header_layout = 2131427586;
	public static final int center = 2131427380;
	public static final int center_circle_btn = 2131432091;
	public static final int chat_content = 2131427646;
	public static final int chat_content_workspace_layout = 2131427694;
	public static final int chat_list = 2131427684;
	public static final int chat_main_back = 2131427688;
	public static final int chat_main_back1 = 2131427689;
	public static final int chat_main_back1_2 = 2131427693;
	public static final int chat_main_back_2 = 2131427692;
	public static final int chat_title_left_layout = 2131427687;
	public static final int chat_title_left_layout_2 = 2131427691;
	public static final int chat_title_workspace_layout = 2131427686;
	public static final int choice = 2131427353;
	public static final int choose_expression_image = 2131427645;
	public static final int choose_expression_image_layout = 2131427644;
	public static final int ci_about_friend_headImg = 2131427395;
	public static final int ci_about_user_headImg = 2131427431;
	public static final int cimg_feedback_detail_headimg = 2131428377;
	public static final int cirImg_main_left_headImg = 2131431969;
	public static final int cirImg_ranking_1_head = 2131432257;
	public static final int cirImg_ranking_2_head = 2131432242;
	public static final int cirImg_ranking_3_head = 2131432272;
	public static final int cirImg_user_ranking_head = 2131432286;
	public static final int city = 2131432331;
	public static final int city_layout = 2131432334;
	public static final int city_txt = 2131432336;
	public static final int climate = 2131432042;
	public static final int climate_layout = 2131432041;
	public static final int climate_layouts = 2131432045;
	public static final int clock_image = 2131427668;
	public static final int collect_action = 2131431744;
	public static final int comment = 2131430124;
	public static final int comment_body = 2131428294;
	public static final int comment_button = 2131428281;
	public static final int comment_button_icon = 2131428283;
	public static final int comment_button_image = 2131428282;
	public static final int comment_button_text = 2131428284;
	public static final int comment_content = 2131428292;
	public static final int comment_count_image_layout = 2131428332;
	public static final int comment_count_text_layout = 2131428340;
	public static final int comment_divider = 2131428298;
	public static final int comment_footer_layout = 2131430532;
	public static final int comment_post_context_layout = 2131427941;
	public static final int comment_prev = 2131430538;
	public static final int comment_profile_photo = 2131428293;
	public static final int comment_sub = 2131428295;
	public static final int comment_text = 2131430403;
	public static final int comment_title_layout = 2131430529;
	public static final int comment_title_name = 2131430539;
	public static final int comments_ellipsis = 2131428296;
	public static final int comments_ellipsis_text = 2131428297;
	public static final int comments_item_layout = 2131430536;
	public static final int comments_item_photo = 2131427670;
	public static final int comments_list = 2131430533;
	public static final int comments_list_layout = 2131430531;
	public static final int community_recreation_layout = 2131428011;
	public static final int community_topic_dots_ll = 2131429594;
	public static final int community_topic_list = 2131427966;
	public static final int community_topic_post_image_load = 2131428111;
	public static final int community_topic_send = 2131427990;
	public static final int composer_buttons_show_hide_button = 2131432140;
	public static final int composer_ugc_camera_layout = 2131432131;
	public static final int composer_ugc_chat_layout = 2131432137;
	public static final int composer_ugc_other_line_layout = 2131432135;
	public static final int composer_ugc_write_layout = 2131432133;
	public static final int con_constellation_content = 2131427422;
	public static final int confirm_content_layout_1 = 2131432311;
	public static final int contact_action_bar = 2131428191;
	public static final int contact_chat_item_age_layout = 2131427933;
	public static final int contact_chat_item_avatar = 2131428200;
	public static final int contact_chat_item_del_layout = 2131428209;
	public static final int contact_chat_item_friend_content = 2131428205;
	public static final int contact_chat_item_friend_img = 2131428206;
	public static final int contact_chat_item_myself_content = 2131428207;
	public static final int contact_chat_item_myself_img = 2131428208;
	public static final int contact_chat_item_name = 2131428202;
	public static final int contact_chat_item_time = 2131428203;
	public static final int contact_chat_item_time_txt = 2131428186;
	public static final int contact_chat_list = 2131428199;
	public static final int contact_content = 2131428192;
	public static final int contact_friend_nickname_layout = 2131428183;
	public static final int contact_friend_nickname_layout_1 = 2131428184;
	public static final int content = 2131431986;
	public static final int correlation_with_me_title_add_layout = 2131428235;
	public static final int correlation_with_me_title_add_layout_2 = 2131430689;
	public static final int correlation_with_me_title_layout = 2131428232;
	public static final int correlation_with_me_title_left_layout = 2131428233;
	public static final int cover = 2131430097;
	public static final int cover_image = 2131430098;
	public static final int cover_nowdot = 2131430100;
	public static final int cover_track = 2131430099;
	public static final int cover_user_photo = 2131430101;
	public static final int curr_site_title = 2131427502;
	public static final int curr_site_titles = 2131427508;
	public static final int custEText_photo_pre_text_input = 2131430344;
	public static final int custom_search_head_layout = 2131430242;
	public static final int d10_image = 2131427661;
	public static final int d1_image = 2131427652;
	public static final int d2_image = 2131427653;
	public static final int d3_image = 2131427654;
	public static final int d4_image = 2131427655;
	public static final int d5_image = 2131427656;
	public static final int d6_image = 2131427657;
	public static final int d7_image = 2131427658;
	public static final int d8_image = 2131427659;
	public static final int d9_image = 2131427660;
	public static final int day = 2131432082;
	public static final int defaultPosition = 2131427371;
	public static final int del_btn = 2131428210;
	public static final int delete_action = 2131431745;
	public static final int delete_image = 2131430402;
	public static final int desktop_item_icon = 2131431981;
	public static final int desktop_item_layout = 2131431980;
	public static final int desktop_item_name = 2131431982;
	public static final int desktop_top_layout = 2131431968;
	public static final int desktop_ugc = 2131428307;
	public static final int desktop_wallpager = 2131431967;
	public static final int didi_toolbar = 2131427472;
	public static final int didi_toolbar_back = 2131427473;
	public static final int didi_toolbar_close = 2131427474;
	public static final int didi_webview = 2131427476;
	public static final int didi_webview_title = 2131427475;
	public static final int disabled = 2131427338;
	public static final int dismiss = 2131427354;
	public static final int divider_line = 2131431734;
	public static final int down_iv = 2131432315;
	public static final int down_rate = 2131432319;
	public static final int down_tv = 2131432317;
	public static final int edit_alert_dialog_txt = 2131427552;
	public static final int edit_bind_phone_code = 2131428692;
	public static final int edit_bind_phone_code_new = 2131428705;
	public static final int edit_bind_phone_num = 2131428688;
	public static final int edit_bind_phone_num_new = 2131428701;
	public static final int edit_identity_name = 2131428866;
	public static final int edit_identity_num = 2131428868;
	public static final int edit_item_xuanshang2 = 2131429294;
	public static final int edit_pwd_agreement_view_pwd_image = 2131428270;
	public static final int edit_pwd_back_image = 2131428259;
	public static final int edit_pwd_back_layout = 2131428258;
	public static final int edit_pwd_back_layout_2 = 2131428261;
	public static final int edit_pwd_main_layout = 2131428262;
	public static final int edit_pwd_new_pwd_button_clear = 2131428268;
	public static final int edit_pwd_new_pwd_layout = 2131428266;
	public static final int edit_pwd_new_pwd_txt = 2131428267;
	public static final int edit_pwd_old_pwd_button_clear = 2131428265;
	public static final int edit_pwd_old_pwd_layout = 2131428263;
	public static final int edit_pwd_old_pwd_txt = 2131428264;
	public static final int edit_pwd_submit_btn = 2131428273;
	public static final int edit_pwd_submit_btn_layout = 2131428272;
	public static final int edit_pwd_title_layout = 2131428256;
	public static final int edit_pwd_title_name = 2131428257;
	public static final int edit_pwd_title_name_2 = 2131428260;
	public static final int edit_pwd_view_pwd_layout = 2131428269;
	public static final int edit_pwd_view_pwd_txt = 2131428271;
	public static final int edit_topic_post_content_txt = 2131428071;
	public static final int edit_topic_post_title_txt = 2131428066;
	public static final int ellipse_out_btn = 2131432086;
	public static final int ellipse_round_white_1_btn = 2131432100;
	public static final int ellipse_round_white_2_btn = 2131432101;
	public static final int enter_ellipse_round_red_btn = 2131432102;
	public static final int enter_line = 2131428013;
	public static final int enter_lines = 2131431379;
	public static final int etFilter = 2131427881;
	public static final int et_back_end_time = 2131429653;
	public static final int et_back_start_time = 2131429652;
	public static final int et_back_station = 2131429651;
	public static final int et_chat_red_content = 2131428767;
	public static final int et_chat_red_count = 2131428765;
	public static final int et_chat_red_money = 2131428759;
	public static final int et_chat_red_shop_name = 2131428775;
	public static final int et_choose_tag = 2131430326;
	public static final int et_coin = 2131429176;
	public static final int et_explain = 2131429175;
	public static final int et_go_end_time = 2131429650;
	public static final int et_go_start_time = 2131429649;
	public static final int et_go_station = 2131429648;
	public static final int et_item_company = 2131429665;
	public static final int et_item_fare = 2131429647;
	public static final int et_item_ref = 2131429674;
	public static final int et_item_remark = 2131429676;
	public static final int et_item_route_name = 2131429645;
	public static final int et_item_tel = 2131429667;
	public static final int et_item_time_explain = 2131429663;
	public static final int et_main_route_show_way_reset_name = 2131430026;
	public static final int et_my_pay_exchanged_coin = 2131428977;
	public static final int et_my_pay_exchanged_coin_name = 2131428976;
	public static final int et_my_pay_exchanged_coin_name2 = 2131428979;
	public static final int et_my_pay_exchanged_money = 2131428970;
	public static final int et_my_pay_input_password = 2131429000;
	public static final int et_my_pay_pay_money_num = 2131429044;
	public static final int et_my_pay_withdraw_account = 2131429067;
	public static final int et_my_pay_withdraw_money = 2131429066;
	public static final int et_my_pay_withdraw_name = 2131429068;
	public static final int et_naming_content = 2131429091;
	public static final int et_naming_title = 2131429079;
	public static final int et_naming_url = 2131429096;
	public static final int et_route_detail_edit_name = 2131430970;
	public static final int et_route_detail_edit_seq = 2131430968;
	public static final int et_shop_content = 2131428778;
	public static final int et_shop_url = 2131428782;
	public static final int etxt_add_traveal_type_content = 2131427495;
	public static final int etxt_fash_publish_content = 2131430425;
	public static final int etxt_share_content = 2131431919;
	public static final int etxt_share_new_notice_content = 2131431951;
	public static final int expression_image = 2131428279;
	public static final int expressions_viewpager = 2131427650;
	public static final int faq_name = 2131428816;
	public static final int feed_activity_item_comment = 2131428291;
	public static final int feed_activity_item_emotions = 2131428299;
	public static final int feed_activity_item_emotions_divider = 2131428300;
	public static final int feed_comments = 2131428288;
	public static final int feed_comments_1 = 2131428290;
	public static final int feed_comments_2 = 2131430131;
	public static final int feed_comments_3 = 2131430132;
	public static final int feed_comments_ellipsis = 2131430130;
	public static final int feed_comments_emotions = 2131430129;
	public static final int feed_comments_thread = 2131428289;
	public static final int feed_item_bottom_layout = 2131428338;
	public static final int feed_message_list_view = 2131428304;
	public static final int feed_message_main_layout = 2131428301;
	public static final int feed_message_title_add_layout = 2131428353;
	public static final int feed_pull_to_refresh_list_view = 2131427695;
	public static final int feed_title_back_layout = 2131428346;
	public static final int feed_title_left_layout = 2131428344;
	public static final int feed_top = 2131428355;
}
