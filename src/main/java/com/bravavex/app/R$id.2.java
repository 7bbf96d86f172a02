package com.bravavex.app;

/**
 * Holds the view id constants for com.bravavex.app, one int per name. Each field is a static final
 * int set from a literal, so javac copies the value into every class that reads it; changing a
 * number here without recompiling those readers leaves them holding the old value. Lookups such as
 * findViewById match on the int alone, so two names given one value would resolve to the same
 * view, and an id that is not in the inflated layout yields null instead of throwing. Field order
 * carries no meaning.
 */
public final class R$id {
	/**
	 * Values are absolute ints, not offsets, and must not be derived from one another. Some runs
	 * look regular, such as the llayout_route_plan_list_policy_* ids stepping by 3 (2131431123,
	 * 2131431126, 2131431129), but others do not keep name order: near_by_bus_msg0 is 2131430930
	 * while near_by_bus_msg1 is 2131430929.
	 */
	public static final int ll_point = 2131429705;
	public static final int ll_login = 2131428938;
	public static final int ll_text_des = 2131430407;
	public static final int ll_btn_add = 2131431001;
	public static final int ll_btn_ditu = 2131430979;
	public static final int ll_btn_dt = 2131430992;
	public static final int ll_btn_explain = 2131429857;
	public static final int ll_btn_fenxiang = 2131430977;
	public static final int ll_btn_gm = 2131430989;
	public static final int ll_btn_hd = 2131430995;
	public static final int ll_btn_locShare = 2131431010;
	public static final int ll_btn_push = 2131429852;
	public static final int ll_btn_question = 2131429855;
	public static final int ll_btn_qz = 2131430986;
	public static final int ll_btn_receive = 2131429850;
	public static final int ll_btn_sc = 2131431007;
	public static final int ll_btn_tx = 2131430998;
	public static final int ll_btn_xctx = 2131430981;
	public static final int ll_btn_xg = 2131431004;
	public static final int ll_refresh_layout = 2131430982;
	public static final int ll_station_orientation = 2131430983;
	/**
	 * The llayout_route_plan_* ids are spaced three apart (2131431112, 2131431115, then
	 * 2131431120), so the gaps differ even inside one group. Code that walks these should list the
	 * constants explicitly.
	 */
	public static final int llayout_route_plan_list_time_select = 2131431112;
	public static final int llayout_route_plan_select = 2131431115;
	public static final int llayout_route_plan_list_time = 2131431120;
	public static final int llayout_route_plan_list_policy_transfer = 2131431123;
	public static final int llayout_route_plan_list_policy_walk = 2131431126;
	public static final int llayout_route_plan_list_policy_nosubway = 2131431129;
	public static final int llayout_routeset_bus_detail_bottom = 2131431265;
	/**
	 * This series has _0, _2, _3 and _4 but no _1 in this class. Building the name from an index
	 * and resolving it with getIdentifier would return 0 for index 1.
	 */
	public static final int llayout_routeset_bus_detail_bottom_0 = 2131431292;
	public static final int llayout_routeset_bus_detail_bottom_2 = 2131431296;
	public static final int llayout_routeset_bus_detail_bottom_3 = 2131431300;
	public static final int llayout_routeset_bus_detail_bottom_4 = 2131431304;
	public static final int loyout_routeset_map_locCurr = 2131431623;
	public static final int lunar_date = 2131432044;
	public static final int lv_city_list = 2131430194;
	public static final int lv_choose_tag = 2131430327;
	public static final int lv_main_route_show_way_set = 2131428929;
	public static final int lv_my_pay_record = 2131429055;
	public static final int lv_rlease_order_detail_buttom_statue = 2131429366;
	public static final int lv_route_detail_edit_station = 2131429660;

	public static final int listview_add_travel_type_list = 2131427501;
	public static final int listview_compartment_status_show_station = 2131432029;
	public static final int listview_compartment_status_show_status = 2131432026;
	public static final int listview_layout_routeset_station_tag = 2131430939;
	public static final int listview_report_road_condition_station = 2131429788;
	public static final int listview_plan_line_bus_passStation = 2131431063;
	public static final int listview_plan_line_subway_passStation = 2131431092;
	public static final int listview_post_fast_publish_show = 2131430442;
	public static final int listview_integral_detail_show = 2131432183;
	public static final int listview_routeset_bus_search_destination = 2131431493;
	public static final int list_view_hot = 2131427885;
	public static final int list_view_recent = 2131427883;
	/**
	 * Names are case-sensitive: listView_search_his_transfer_content and listView_user_post use a
	 * capital V, while the other list ids here use listview_. A reference must match the exact
	 * spelling shown.
	 */
	public static final int listView_search_his_transfer_content = 2131431755;
	public static final int list_header = 2131430601;
	public static final int listview_routeset_station_choose_list = 2131431773;
	public static final int listview_fash_publish_list = 2131430430;
	public static final int listview_station_list = 2131427926;
	public static final int listView_user_post = 2131432200;
	public static final int listview_detail_exit = 2131430047;
	public static final int listview_detail_fttime = 2131430040;
	public static final int listview_detail_runtime = 2131430044;
	public static final int listview_detail_server = 2131430045;
	public static final int listview_routeset_station_show_list = 2131429843;
	public static final int listview_routeset_station_notice_list = 2131431782;
	public static final int listview_publish_content_type = 2131430553;
	public static final int listview_publish_travel_type = 2131430554;
	public static final int locale = 2131427375;
	public static final int login_account_btn = 2131429979;
	public static final int login_account_button_clear = 2131429968;
	public static final int login_account_txt = 2131429967;
	public static final int login_back_image = 2131429964;
	public static final int login_back_layout = 2131429963;
	public static final int login_line = 2131429982;
	public static final int login_main_layout = 2131429965;
	public static final int login_other = 2131429983;
	public static final int login_password_button_clear = 2131429972;
	public static final int login_password_txt = 2131429971;
	public static final int login_user_account_layout = 2131429966;
	public static final int login_user_account_layout2 = 2131430639;
	public static final int login_user_account_layout3 = 2131430643;
	public static final int login_user_pwd_layout = 2131429969;
	public static final int long_distance_btn = 2131432103;
	public static final int long_distance_head_layout = 2131431542;
	public static final int long_distance_hot_count_text = 2131431549;
	public static final int long_distance_hot_layout = 2131431547;
	public static final int long_distance_hot_text = 2131431548;
	public static final int long_distance_line_layout = 2131431545;
	public static final int long_distance_line_text = 2131431546;
	public static final int long_distance_site_layout = 2131431543;
	public static final int long_distance_site_text = 2131431544;
	public static final int longdistance_image = 2131432120;
	public static final int longdistance_layout = 2131432119;
	public static final int longdistance_text = 2131432121;
	/**
	 * Short generic names such as low, ltr, never, none, normal and monospace share this single id
	 * namespace with view ids. Any layout that declares one of these names gets this same value,
	 * not a new one.
	 */
	public static final int low = 2131427367;
	public static final int ltr = 2131427376;
	public static final int lv_about_education_listview = 2131428278;
	public static final int lv_about_persional_listview = 2131427428;
	public static final int mainView = 2131428121;
	public static final int main_route_post_layout = 2131430103;
	public static final int map_chat_room_map = 2131430674;
	public static final int map_listview = 2131427556;
	public static final int mapfragment = 2131427555;
	public static final int mapview_plan_map_view = 2131431157;
	public static final int mapview_route_bus_discuss_map_view = 2131431357;
	public static final int mapview_routeset_bus_line = 2131431432;
	public static final int mapview_routeset_map_view = 2131431529;
	/**
	 * mapview_routeset_map_views (2131428470) and mapview_routeset_map_view (2131431529) differ
	 * only by the final letter but are separate ids. Swapping one for the other finds a different
	 * view, or null if that view is not in the current layout.
	 */
	public static final int mapview_routeset_map_views = 2131428470;
	public static final int margin = 2131427352;
	public static final int menu = 2131427343;
	public static final int menulist_display = 2131431973;
	public static final int message_public_ok = 2131430567;
	public static final int metro_btn = 2131432105;
	public static final int mind_support_btn = 2131430320;
	public static final int mixed_feed_track = 2131430108;
	public static final int mixed_feed_track_topic_post = 2131428152;
	public static final int mixed_feed_track_topic_post1 = 2131428155;
	public static final int mixed_feed_track_topic_post2 = 2131428163;
	public static final int mixed_feed_track_topic_post3 = 2131428173;
	public static final int moment_left_of_comment_button = 2131430119;
	public static final int moment_timeline_site_name = 2131430111;
	public static final int monospace = 2131427333;
	public static final int month = 2131432081;
	public static final int more_image_1 = 2131427738;
	public static final int more_image_2 = 2131427739;
	public static final int msg = 2131432127;
	public static final int multipleChoice = 2131427339;
	public static final int multipleChoiceModal = 2131427340;
	public static final int mv_chose_station_map = 2131428792;
	public static final int mv_release_order_detail_map = 2131429379;
	public static final int my_help_layout = 2131430246;
	public static final int my_need_help_content = 2131430138;
	public static final int my_need_help_text = 2131430247;
	public static final int my_report_list = 2131428389;
	public static final int myself_collect_post_layout = 2131430170;
	public static final int myself_collect_post_text = 2131430171;
	public static final int myself_publish_mycomment_layout = 2131430179;
	public static final int myself_publish_mycomment_text = 2131430180;
	public static final int myself_publish_post_layout = 2131430168;
	public static final int myself_publish_post_text = 2131430169;
	/**
	 * The three message ids are out of name order: msg1 (2131430929) sits below msg0 (2131430930),
	 * and msg2 is 2131430931. Keep an explicit array of these constants rather than computing one
	 * from another.
	 */
	public static final int near_by_bus_msg0 = 2131430930;
	public static final int near_by_bus_msg1 = 2131430929;
	public static final int near_by_bus_msg2 = 2131430931;
	public static final int near_by_bus_no = 2131430932;
	public static final int near_by_bus_other_msg = 2131430933;
	public static final int near_by_bus_time_msg_layout = 2131430928;
	public static final int near_by_line_name = 2131430934;
	public static final int near_by_line_to = 2131430935;
	public static final int nearby_list = 2131430219;
	public static final int nearby_list_item_age = 2131430225;
	public static final int nearby_list_item_age_layout = 2131430224;
	public static final int nearby_list_item_avatar = 2131430220;
	public static final int nearby_list_item_content_layout = 2131430223;
	public static final int nearby_list_item_distance = 2131430227;
	public static final int nearby_list_item_name = 2131430221;
	public static final int nearby_list_item_sex = 2131430226;
	public static final int nearby_list_item_signature = 2131430229;
	public static final int nearby_list_item_time = 2131430228;
	public static final int nearby_list_item_weibo = 2131430222;
	public static final int need_help_add_image = 2131430241;
	public static final int need_help_content = 2131430249;
	public static final int need_help_layout = 2131430599;
	public static final int need_help_left_layout = 2131430238;
	public static final int need_help_title_add_layout = 2131430240;
	public static final int need_help_title_back = 2131430239;
	public static final int never = 2131427370;
	public static final int new_notice_content = 2131430255;
	public static final int new_notice_content_layout = 2131430254;
	public static final int new_notice_detail_layout = 2131428656;
	public static final int new_notice_listview = 2131430250;
	public static final int new_notice_prev_image = 2131428386;
	public static final int new_notice_prev_image_2 = 2131428388;
	public static final int new_notice_time = 2131430253;
	public static final int new_notice_title = 2131430252;
	public static final int new_notice_title_left_layout = 2131430262;
	public static final int new_notice_title_name = 2131428648;
	public static final int new_notice_title_name_2 = 2131428652;
	public static final int new_notice_title_workspace_layout = 2131428384;
	public static final int new_year_listview = 2131430261;
	public static final int new_year_prev_image = 2131430258;
	public static final int new_year_title_left_layout = 2131430257;
	public static final int new_year_title_name = 2131430259;
	public static final int new_year_title_workspace_layout = 2131430256;
	public static final int news_card_listView = 2131429844;
	public static final int news_notice_pic_1 = 2131430301;
	public static final int news_notice_pic_2 = 2131430304;
	public static final int news_notice_pic_3 = 2131430307;
	public static final int news_notice_title_1 = 2131430300;
	public static final int news_notice_title_2 = 2131430303;
	public static final int news_notice_title_3 = 2131430306;
	public static final int news_pic = 2131430288;
	public static final int news_pic_layout = 2131430287;
	public static final int news_pic_top_layout = 2131430284;
	public static final int news_time_txt = 2131430283;
	public static final int news_title_layout_1_1 = 2131430299;
	public static final int news_title_layout_2 = 2131430302;
	public static final int news_title_layout_3 = 2131430305;
	public static final int news_title_layout_line_4 = 2131430294;
	public static final int no = 2131427386;
	public static final int none = 2131427341;
	public static final int normal = 2131427334;
	public static final int not_good_image = 2131430400;
	public static final int not_good_number = 2131430401;
	public static final int notice_detail_main_layout = 2131428646;
	public static final int one_image = 2131432054;
	public static final int one_layout = 2131432049;
	public static final int one_temperature = 2131432052;
	public static final int one_weather_image_layout = 2131432053;
	public static final int one_week_layout = 2131432050;
	public static final int one_week_name = 2131432051;
	public static final int openleft_sliding_image = 2131428345;
	public static final int other_layout = 2131432126;
	public static final int other_need_help_layout = 2131430243;
	public static final int other_need_help_list_view = 2131430310;
	public static final int other_need_help_text = 2131430244;
	public static final int other_tianqi_layout = 2131432048;
	public static final int other_user_login = 2131429984;
	public static final int outsideInset = 2131427363;
	public static final int outsideOverlay = 2131427364;
	public static final int page_title_text = 2131432035;
	public static final int pb = 2131432320;
	public static final int pbar_contact_chat_progressbar = 2131428196;
	public static final int pbar_down_progress = 2131428253;
	public static final int people_body = 2131430120;
	public static final int photo = 2131430125;
	public static final int photo_root = 2131430123;
	public static final int photo_wrapper = 2131430121;

	public static final int place_main = 2131430126;
	public static final int place_sub = 2131430127;

	public static final int plan_line_more_layout = 2131431067;
	public static final int pm2_5 = 2131432339;
	public static final int pm2_5_content = 2131432338;
	public static final int pm2_5_img = 2131432341;
	public static final int pm2_5_quality = 2131432342;
	public static final int pm_data = 2131432340;
	public static final int popLayoutId = 2131428638;
	public static final int pop_win_close_bg = 2131430413;
	public static final int post_hot_share_item_layout = 2131430495;
	public static final int preView_photo_pre_image = 2131430342;
	public static final int preView_user_head_image = 2131432161;
	public static final int progress = 2131432322;
	public static final int progress_animation = 2131432354;
	public static final int progress_lay = 2131432318;
	public static final int progressbar = 2131428322;
	public static final int publish_comment_parent = 2131430528;
	public static final int publish_message_back = 2131430564;
	public static final int publish_title_back_layout = 2131430563;
	public static final int publish_title_name = 2131430565;
	public static final int publish_title_ok_layout = 2131430566;
	public static final int publish_title_workspace_layout = 2131430562;
	public static final int publish_type_item_layout = 2131430577;
	public static final int pullDownFromTop = 2131427347;
	public static final int pullUpFromBottom = 2131427348;
	public static final int pull_to_refresh_image = 2131430581;
	public static final int pull_to_refresh_progress = 2131430582;
	public static final int pull_to_refresh_text = 2131430583;
	public static final int pull_to_refresh_time_text = 2131430584;
	/**
	 * The short forms (pv_from_d, pv_from_h, pv_from_m) and the long forms (pv_from_hour,
	 * pv_from_minute) are distinct ids. For example, pv_from_h is 2131429111 and pv_from_hour is
	 * 2131429332, so the two sets are not interchangeable.
	 */
	public static final int pv_from_d = 2131429109;
	public static final int pv_from_h = 2131429111;
	public static final int pv_from_hour = 2131429332;
	public static final int pv_from_m = 2131429107;
	public static final int pv_from_minute = 2131429334;
	public static final int pv_hour = 2131427914;
	public static final int pv_minute = 2131427916;
	/**
	 * The to-side pickers mirror the from-side names, but their values are not a fixed offset from
	 * them. pv_to_d is 2131429115 against pv_from_d 2131429109, while pv_to_hour is 2131429337
	 * against pv_from_hour 2131429332.
	 */
	public static final int pv_to_d = 2131429115;

	public static final int pv_to_h = 2131429117;

	public static final int pv_to_hour = 2131429337;
	public static final int pv_to_m = 2131429113;
	public static final int pv_to_minute = 2131429339;
	public static final int qq_login_image = 2131429987;
	public static final int radio_button = 2131430417;
	public static final int rdaiogroup_title = 2131427503;
	public static final int red_pack_detail_item_coin = 2131430605;
	public static final int red_pack_detail_item_coin1 = 2131430604;
	public static final int red_pack_detail_item_nickname = 2131430603;
	public static final int red_pack_detail_item_time = 2131430606;
	public static final int red_pack_push_item_coin = 2131430620;
	public static final int red_pack_push_item_coin1 = 2131430619;
	public static final int red_pack_push_item_red_status = 2131430622;
	public static final int red_pack_push_item_red_type = 2131430618;
	public static final int red_pack_push_item_time = 2131430621;
	public static final int red_pack_receiver_item_coin = 2131430147;
	public static final int red_pack_receiver_item_coin1 = 2131430146;
	public static final int red_pack_receiver_item_nickname = 2131430141;
	public static final int red_pack_receiver_item_time = 2131430142;
	public static final int reg_account_clear_btn = 2131430627;
	public static final int reg_account_text = 2131430626;
	public static final int reg_age_constellation_layout = 2131430654;
	public static final int reg_age_content = 2131430655;
	public static final int reg_constellation_content = 2131430656;
	public static final int reg_code_btn = 2131430629;
	public static final int reg_code_text = 2131430628;
	public static final int reg_email_layout = 2131430625;
	public static final int reg_head_photo_img = 2131430660;
	public static final int reg_head_photo_img_layout = 2131430659;
	public static final int reg_head_photo_txt_layout = 2131430658;
	public static final int reg_head_profession_layout = 2131430657;
	public static final int reg_invite_code_text = 2131430644;
	public static final int reg_name_sex_layout = 2131430647;
	public static final int reg_nick_name_clear_btn = 2131430638;
	public static final int reg_nick_name_text = 2131430637;
	public static final int reg_nick_pwd_sex_layout = 2131430634;
	public static final int reg_nickname_layout = 2131430635;
	public static final int reg_personal_profession_clear_btn = 2131430663;
	public static final int reg_personal_profession_layout = 2131430661;
	public static final int reg_personal_profession_text = 2131430662;
	public static final int reg_pwd_clear_btn = 2131430642;
	public static final int reg_pwd_text = 2131430641;
	public static final int reg_sex_female_layout = 2131430651;
	public static final int reg_sex_layout = 2131430645;
	public static final int reg_sex_male_layout = 2131430648;
	public static final int reg_sex_text = 2131430646;
	public static final int reg_sex_txt = 2131430650;
	public static final int reg_userName = 2131430653;
	public static final int reg_user_agreement_check_image = 2131430632;
	public static final int reg_user_agreement_layout = 2131430631;
	public static final int reg_user_agreement_txt = 2131430633;
	public static final int reg_view_pwd_user_agreement_layout = 2131430630;
	public static final int register_back_layout = 2131430624;
	public static final int register_next = 2131430671;
	public static final int register_next_btn = 2131430666;
	public static final int register_next_btn_skip = 2131430665;
	public static final int register_next_layout = 2131430664;
	public static final int register_title_back = 2131430668;
	public static final int register_title_back_layout = 2131430667;
	public static final int relate_level3 = 2131429991;
	public static final int relativeLayout = 2131428530;
	public static final int reset_pwd_account_btn = 2131430884;
	public static final int reset_pwd_back_image = 2131430874;
	public static final int reset_pwd_back_layout = 2131430873;
	public static final int reset_pwd_back_layout_2 = 2131430876;
	public static final int reset_pwd_email_button_clear = 2131430880;
	public static final int reset_pwd_email_txt = 2131430879;
	public static final int reset_pwd_main_layout = 2131430877;
	public static final int reset_pwd_main_title_layout = 2131430883;
	public static final int reset_pwd_nickname_txt = 2131430881;
	public static final int reset_pwd_password_button_clear = 2131430882;
	public static final int reset_pwd_title_layout = 2131430871;
	public static final int reset_pwd_title_name = 2131430872;
	public static final int reset_pwd_title_name_2 = 2131430875;
	public static final int reset_pwd_user_account_layout = 2131430878;
	public static final int reset_pwd_user_pwd_layout = 2131427531;
	public static final int reset_result_email_image = 2131430886;
	public static final int reset_result_layout = 2131430885;
	public static final int reveal = 2131427355;
	public static final int right = 2131427350;
	public static final int rightToLeft = 2131427331;
	public static final int right_good_deed_layout = 2131428539;
	public static final int right_new_notice_layout = 2131428813;
	public static final int right_new_year_layout = 2131430260;
	public static final int right_service_advice_layout = 2131431850;
	public static final int rlRichpushTitleBar = 2131428641;
	/**
	 * The rl_btn_* names echo several ll_btn_* names but carry different values. For example,
	 * rl_btn_dt is 2131430890 while ll_btn_dt is 2131430992, so using the wrong prefix targets
	 * another view.
	 */
	public static final int rl_btn_dt = 2131430890;
	public static final int rl_btn_fx = 2131430911;
	public static final int rl_btn_gm = 2131430902;
	public static final int rl_btn_hb = 2131430923;
	public static final int rl_btn_hd = 2131430914;
	public static final int rl_btn_px = 2131430896;
	public static final int rl_btn_qz = 2131430899;
	public static final int rl_btn_sc = 2131430893;
	public static final int rl_btn_sx = 2131430917;
	public static final int rl_btn_wz = 2131430920;
	public static final int rl_btn_xg = 2131430908;
	public static final int rl_btn_zj = 2131430905;
	public static final int rl_content_layout = 2131432001;
	public static final int rl_delete_content_layout = 2131428076;
	public static final int rl_guide_busdetail_sb = 2131431288;
	/**
	 * Within each smile group the five layout ids step by 2 (2131429772, 2131429774 through
	 * 2131429780). By value the groups run one, two, three, four, which is not their alphabetical
	 * order, so index-based access should go through an explicit array per group.
	 */
	public static final int rl_riding_commont_four_smile_relativeLayout1 = 2131429772;
	public static final int rl_riding_commont_four_smile_relativeLayout2 = 2131429774;
	public static final int rl_riding_commont_four_smile_relativeLayout3 = 2131429776;
	public static final int rl_riding_commont_four_smile_relativeLayout4 = 2131429778;
	public static final int rl_riding_commont_four_smile_relativeLayout5 = 2131429780;
	/**
	 * The "one" group starts at 2131429733 and the "two" group at 2131429746, so the gap between
	 * groups (13) differs from the step of 2 inside a group. Computing ids across groups by offset
	 * gives wrong results.
	 */
	public static final int rl_riding_commont_one_smile_relativeLayout1 = 2131429733;
	public static final int rl_riding_commont_one_smile_relativeLayout2 = 2131429735;
	public static final int rl_riding_commont_one_smile_relativeLayout3 = 2131429737;
	public static final int rl_riding_commont_one_smile_relativeLayout4 = 2131429739;
	public static final int rl_riding_commont_one_smile_relativeLayout5 = 2131429741;
	public static final int rl_riding_commont_three_smile_relativeLayout1 = 2131429759;
	public static final int rl_riding_commont_three_smile_relativeLayout2 = 2131429761;
	public static final int rl_riding_commont_three_smile_relativeLayout3 = 2131429763;
	public static final int rl_riding_commont_three_smile_relativeLayout4 = 2131429765;
	public static final int rl_riding_commont_three_smile_relativeLayout5 = 2131429767;
	public static final int rl_riding_commont_two_smile_relativeLayout1 = 2131429746;
	public static final int rl_riding_commont_two_smile_relativeLayout2 = 2131429748;
	public static final int rl_riding_commont_two_smile_relativeLayout3 = 2131429750;
	public static final int rl_riding_commont_two_smile_relativeLayout4 = 2131429752;
	public static final int rl_riding_commont_two_smile_relativeLayout5 = 2131429754;
	public static final int rl_root = 2131430405;
	public static final int rl_routeset_main_edit_layout = 2131431477;
	public static final int rl_routeset_main_search_background_line = 2131431476;
	public static final int rl_topic_post_content_emotiono_icon = 2131428073;
	public static final int root_dialog_view = 2131428930;
	public static final int rootView = 2131428549;
	public static final int round_toolbar_layout = 2131432084;
	public static final int route_listitem = 2131430944;
	public static final int route_root_view = 2131431174;
	public static final int route_search_layout = 2131431533;
	public static final int routeset_layout = 2131430955;
	public static final int routeset_layout_back_layout = 2131430946;
	public static final int routeset_layout_back_layout_2 = 2131430948;
	public static final int routeset_layout_leftsss = 2131431494;
	public static final int routeset_layout_opt = 2131430950;
	public static final int routeset_line_name_layout = 2131431371;
	public static final int routeset_line_name_top_layout = 2131431370;
	public static final int routeset_main_title_layout = 2131429978;
	public static final int routeset_post_dynamic_layout = 2131431386;
	public static final int routeset_prev = 2131430949;
	public static final int routeset_statioin_transfer_line_image = 2131431818;
	public static final int routeset_statioin_transfer_line_layout = 2131431816;
	public static final int routeset_statioin_transfer_line_txt = 2131431817;
	public static final int routeset_title_layout_ok = 2131430670;
}
