package com.bravavex.app;

/**
 * Each constant names one view id in the app's compiled resources. The value must equal the one in
 * the packaged resource table, because lookups such as findViewById match on the integer alone. A
 * hand-edited value points at a different view or at none, and findViewById then returns null.
 * Every field is a static final int with a constant initializer, so javac copies the number into
 * each class that reads it. After a change, those classes must be recompiled or they keep the old
 * number.
 */
public final class R$id {
	/**
	 * Values follow the Android 0xPPTTEEEE layout. The top byte 0x7f is the application package,
	 * the next byte 0x0b is the resource type shared by every entry in this class, and the low 16
	 * bits are the entry index. For routeset_title_name, 0x7f0b0d0d splits into package 0x7f, type
	 * 0x0b and entry 0x0d0d (3341). A rebuild can assign different entry indices when ids are
	 * added or removed, so code should store the constant rather than the raw number, for example
	 * in saved state.
	 */
	public static final int routeset_title_name = 0x7f0b0d0d;
	/**
	 * A _2 name is a separate id with its own value: 0x7f0b0e23 here against 0x7f0b0d0d above.
	 * Code that handles both views has to look up each one.
	 */
	public static final int routeset_title_name_2 = 0x7f0b0e23;
	public static final int rtl = 0x7f0b0031;
	public static final int sans = 0x7f0b0007;
	public static final int sc_more_info = 0x7f0b091d;
	public static final int scrolling = 0x7f0b003e;
	public static final int scrollview = 0x7f0b073d;
	/**
	 * Entry index 0x0000 is valid. The package and type bytes keep the full value 0x7f0b0000
	 * nonzero, so it cannot be confused with 0, which Resources.getIdentifier returns when no
	 * resource matches.
	 */
	public static final int selected_view = 0x7f0b0000;
	public static final int send_btn = 0x7f0b0140;
	public static final int serif = 0x7f0b0008;
	public static final int service_advice_listview = 0x7f0b11ac;
	public static final int service_advice_main_layout = 0x7f0b11a5;
	public static final int service_advice_next_btn = 0x7f0b11ab;
	public static final int service_advice_prev_image = 0x7f0b11a8;
	public static final int service_advice_title_left_layout = 0x7f0b11a7;
	public static final int service_advice_title_name = 0x7f0b11a9;
	public static final int service_advice_title_workspace_layout = 0x7f0b11a6;
	public static final int setup_back_layout = 0x7f0b11e7;
	public static final int setup_back_layout_2 = 0x7f0b11e9;
	/**
	 * setup_prev has entry 0x05d6 and setup_prev_2 has entry 0x11ea. Neighbouring names say
	 * nothing about neighbouring values.
	 */
	public static final int setup_prev = 0x7f0b05d6;
	public static final int setup_prev_2 = 0x7f0b11ea;
	public static final int setup_title_name = 0x7f0b05d4;
	public static final int setup_title_name_2 = 0x7f0b05d7;
	public static final int shadow_btn = 0x7f0b1295;
	public static final int shape_1_btn = 0x7f0b1297;
	public static final int shape_2_btn = 0x7f0b129c;
	public static final int shape_3_btn = 0x7f0b129d;
	public static final int shape_4_btn = 0x7f0b129e;
	public static final int shape_hollow_1_btn = 0x7f0b129a;
	public static final int shape_hollow_btn = 0x7f0b1299;
	public static final int shape_red_bg_bus_btn = 0x7f0b12a0;
	public static final int shape_red_bg_car_btn = 0x7f0b12a2;
	public static final int shape_red_bg_long_distance_btn = 0x7f0b129f;
	public static final int shape_red_bg_metro_btn = 0x7f0b12a3;
	public static final int shape_red_bg_train_btn = 0x7f0b12a1;
	public static final int shape_solid_btn = 0x7f0b1298;
	public static final int share_gps_checkbox = 0x7f0b1203;
	public static final int share_gps_no_open_checked = 0x7f0b1202;
	public static final int share_image = 0x7f0b0c04;
	public static final int sina_login_image = 0x7f0b0a62;
	public static final int singleChoice = 0x7f0b000e;
	public static final int site_list_layout = 0x7f0b00b1;
	public static final int site_listview = 0x7f0b0c0e;
	public static final int slide_layout = 0x7f0b1231;
	public static final int slidingdrawer_search_his_line = 0x7f0b1137;
	public static final int slidingdrawer_search_his_transfer = 0x7f0b1145;
	public static final int slidingmenumain = 0x7f0b1233;
	public static final int software = 0x7f0b002d;
	public static final int splash_container = 0x7f0b1238;
	public static final int station_alert_item_layout = 0x7f0b1240;
	public static final int sub_news_notice_layout = 0x7f0b0b9a;
	public static final int subway_image = 0x7f0b12af;
	public static final int subway_layout = 0x7f0b12ae;
	public static final int subway_text = 0x7f0b12b0;
	public static final int success_send_email_txt = 0x7f0b0de8;
	public static final int success_send_msg_txt = 0x7f0b0de7;
	public static final int success_send_type_text = 0x7f0b0de9;
	public static final int surfaceView_play = 0x7f0b0bfd;
	public static final int sview_camera_preview = 0x7f0b012b;
	/**
	 * Constants are ordered by name in character-code order, where upper-case letters sort before
	 * '_' and before lower-case letters. That is why tXt_setup_ring_vibrate sits after
	 * sview_camera_preview and before tag_hot_image, and why tvCityName comes ahead of tv_1.
	 */
	public static final int tXt_setup_ring_vibrate = 0x7f0b05fb;
	public static final int tag_hot_image = 0x7f0b1230;
	public static final int temperature = 0x7f0b1268;
	public static final int textEnd = 0x7f0b0036;
	public static final int textStart = 0x7f0b0037;
	public static final int textView1 = 0x7f0b0cb9;
	public static final int textView2 = 0x7f0b0cba;
	public static final int textView3 = 0x7f0b11e6;
	public static final int text_friend_visitor_opt = 0x7f0b1366;
	public static final int text_search_user_nickName = 0x7f0b04a3;
	public static final int thought_main = 0x7f0b0af0;
	public static final int three_image = 0x7f0b1282;
	public static final int three_layout = 0x7f0b127d;
	public static final int three_temperature = 0x7f0b1280;
	public static final int three_weather_image_layout = 0x7f0b1281;
	public static final int three_week_layout = 0x7f0b127e;
	public static final int three_week_name = 0x7f0b127f;
	public static final int timePicker1 = 0x7f0b128f;
	public static final int timeline_track = 0x7f0b03cf;
	public static final int timeline_tracks = 0x7f0b0379;
	public static final int timeline_tracks3 = 0x7f0b0b97;
	public static final int timeline_tracks_topic_post = 0x7f0b0337;
	public static final int tingqi_layout = 0x7f0b1264;
	public static final int title = 0x7f0b0010;
	public static final int title_layout_ok = 0x7f0b0c8c;
	public static final int title_pop_icon = 0x7f0b0386;
	public static final int title_pop_layout = 0x7f0b0385;
	public static final int title_pop_list = 0x7f0b1293;
	public static final int title_pop_text = 0x7f0b0387;
	public static final int title_publish_comments_layout = 0x7f0b0c89;
	public static final int title_tv_ok = 0x7f0b11e8;
	public static final int title_tv_ok_2 = 0x7f0b11eb;
	public static final int title_update = 0x7f0b01dd;
	public static final int today_week = 0x7f0b1267;
	public static final int topToBottom = 0x7f0b0004;
	public static final int top_community_topic_title = 0x7f0b08d9;
	public static final int top_community_topic_viewpager = 0x7f0b08d8;
	public static final int top_lay = 0x7f0b137c;
	public static final int topic_head_layout = 0x7f0b0b17;
	public static final int topic_new_post_content_layout = 0x7f0b02e4;
	public static final int topic_new_post_title_layout = 0x7f0b02e1;
	public static final int topic_post_comment_list_view0 = 0x7f0b031a;
	public static final int topic_post_detail_content_title_layout = 0x7f0b0317;
	public static final int topic_post_detail_listshow_level_tv1 = 0x7f0b0340;
	public static final int topic_post_detail_listshow_level_tv13 = 0x7f0b034f;
	public static final int topic_post_detail_listshow_level_tv2 = 0x7f0b0341;
	public static final int topic_post_detail_listshow_level_tv3 = 0x7f0b0342;
	public static final int topic_post_detail_listshow_rank_tv1 = 0x7f0b0347;
	public static final int topic_post_detail_listshow_rank_tv2 = 0x7f0b0348;
	public static final int topic_post_detail_listshow_rank_tv3 = 0x7f0b034b;
	public static final int topic_post_detail_listshow_style1 = 0x7f0b0330;
	public static final int topic_post_detail_listshow_style2 = 0x7f0b0331;
	public static final int topic_post_detail_listshow_style3 = 0x7f0b0332;
	public static final int topic_post_detail_title_layout = 0x7f0b0311;
	public static final int traffic_view = 0x7f0b12ac;
	public static final int traffic_way_item_image = 0x7f0b04b3;
	public static final int traffic_way_item_text = 0x7f0b04b4;
	public static final int traffice_way_ok_layout = 0x7f0b0062;
	public static final int train_btn = 0x7f0b12ab;
	public static final int train_image = 0x7f0b12bb;
	public static final int train_layout = 0x7f0b12ba;
	public static final int train_list_left_back_layout = 0x7f0b12c1;
	public static final int train_text = 0x7f0b12bc;
	public static final int tram_image = 0x7f0b12b5;
	public static final int tram_layout = 0x7f0b12b4;
	public static final int tram_text = 0x7f0b12b6;
	public static final int tv = 0x7f0b0399;
	public static final int tvCityName = 0x7f0b022e;
	public static final int tvRichpushTitle = 0x7f0b0524;
	/**
	 * tv_1 to tv_4 happen to be consecutive, running from 0x7f0b0d47 to 0x7f0b0d4a. Other numbered
	 * groups in this class are not, so deriving one id from another by adding an offset holds only
	 * where the values listed here agree.
	 */
	public static final int tv_1 = 0x7f0b0d47;
	public static final int tv_2 = 0x7f0b0d48;
	public static final int tv_3 = 0x7f0b0d49;
	public static final int tv_4 = 0x7f0b0d4a;
	public static final int tv_Remind_the_way_shake = 0x7f0b0a1a;
	public static final int tv_Remind_the_way_voice = 0x7f0b0a17;
	public static final int tv_Remind_the_way_yuyinhezhendong = 0x7f0b0a14;
	public static final int tv_about_data_title_save = 0x7f0b008a;
	public static final int tv_about_data_title_save_2 = 0x7f0b008f;
	public static final int tv_about_friend_age = 0x7f0b0049;
	public static final int tv_about_friend_companyAddress = 0x7f0b0057;
	public static final int tv_about_friend_constellation = 0x7f0b004b;
	public static final int tv_about_friend_education = 0x7f0b004f;
	public static final int tv_about_friend_homeAddress = 0x7f0b0055;
	public static final int tv_about_friend_profession = 0x7f0b004d;
	public static final int tv_about_friend_trafficRoutes = 0x7f0b0053;
	public static final int tv_about_friend_trafficWay = 0x7f0b0051;
	public static final int tv_about_user_age = 0x7f0b006e;
	public static final int tv_about_user_companyAddress = 0x7f0b0084;
	public static final int tv_about_user_constellation = 0x7f0b0072;
	public static final int tv_about_user_education = 0x7f0b0078;
	public static final int tv_about_user_homeAddress = 0x7f0b0081;
	public static final int tv_about_user_profession = 0x7f0b0075;
	public static final int tv_about_user_trafficRoutes = 0x7f0b007e;
	public static final int tv_about_user_trafficWay = 0x7f0b007b;
	public static final int tv_add_photo = 0x7f0b073b;
	public static final int tv_after_tomorrow1 = 0x7f0b07d2;
	public static final int tv_age_title = 0x7f0b005b;
	public static final int tv_all_city = 0x7f0b01fe;
	public static final int tv_all_room = 0x7f0b0774;
	public static final int tv_announcement = 0x7f0b0390;
	public static final int tv_announcement_unread = 0x7f0b0391;
	public static final int tv_arrive = 0x7f0b086e;
	/**
	 * tv_arrive_one to tv_arrive_nine do not ascend in numeric order. By value they run one
	 * 0x08df, two 0x08e2, six 0x08e5, three 0x08e8, four 0x08eb, nine 0x08ee, five 0x08f1, eight
	 * 0x08f4, seven 0x08f7. An array of these ids must list the constants by name. Computing
	 * tv_arrive_one + 3 × n goes wrong from n = 2: it gives 0x08e5, which is tv_arrive_six rather
	 * than tv_arrive_three.
	 */
	public static final int tv_arrive_eight = 0x7f0b08f4;
	public static final int tv_arrive_five = 0x7f0b08f1;
	public static final int tv_arrive_four = 0x7f0b08eb;
	public static final int tv_arrive_nine = 0x7f0b08ee;
	public static final int tv_arrive_one = 0x7f0b08df;
	public static final int tv_arrive_seven = 0x7f0b08f7;
	public static final int tv_arrive_six = 0x7f0b08e5;
	public static final int tv_arrive_three = 0x7f0b08e8;
	public static final int tv_arrive_title = 0x7f0b08dc;
	public static final int tv_arrive_two = 0x7f0b08e2;
	public static final int tv_attenation_btn = 0x7f0b0453;
	public static final int tv_bail = 0x7f0b0d4c;
	public static final int tv_bg_explain = 0x7f0b0545;
	public static final int tv_bg_explain1 = 0x7f0b0548;
	public static final int tv_bind_phone = 0x7f0b065b;
	public static final int tv_bind_phone_code = 0x7f0b0552;
	public static final int tv_bind_phone_code_new = 0x7f0b055f;
	public static final int tv_bind_phone_invite_num = 0x7f0b055a;
	public static final int tv_bind_phone_invite_num1 = 0x7f0b0559;
	public static final int tv_bind_phone_num = 0x7f0b0551;
	public static final int tv_bind_phone_num1 = 0x7f0b054f;
	public static final int tv_bind_phone_num_new1 = 0x7f0b055c;
	public static final int tv_bind_phone_ok = 0x7f0b0563;
	public static final int tv_bind_phone_password_num = 0x7f0b0557;
	public static final int tv_bind_phone_password_num1 = 0x7f0b0556;
	public static final int tv_bottom_btn_fc = 0x7f0b0f64;
	public static final int tv_bottom_btn_fc_ck = 0x7f0b0f65;
	public static final int tv_bottom_btn_gj = 0x7f0b1103;
	public static final int tv_bottom_btn_tl = 0x7f0b0f6c;
	public static final int tv_bottom_btn_tl_ck = 0x7f0b0f6d;
	public static final int tv_bottom_btn_tx = 0x7f0b0f71;
	public static final int tv_bottom_btn_tx_ck = 0x7f0b0f72;
	public static final int tv_bottom_btn_xc = 0x7f0b0f68;
	public static final int tv_bottom_btn_xc_ck = 0x7f0b0f69;
	public static final int tv_btn_add = 0x7f0b0e5b;
	public static final int tv_btn_ditu = 0x7f0b0e44;
	public static final int tv_btn_dt = 0x7f0b0e52;
	public static final int tv_btn_explain = 0x7f0b09e2;
	public static final int tv_btn_fenxiang = 0x7f0b0e42;
	public static final int tv_btn_gm = 0x7f0b0e4f;
	public static final int tv_btn_hd = 0x7f0b0e55;
	public static final int tv_btn_locShare = 0x7f0b0e63;
	public static final int tv_btn_push = 0x7f0b09dd;
	public static final int tv_btn_question = 0x7f0b09e0;
	public static final int tv_btn_qz = 0x7f0b0e4c;
	public static final int tv_btn_receive = 0x7f0b09db;
	public static final int tv_btn_refresh = 0x7f0b0e64;
	public static final int tv_btn_sc = 0x7f0b0e61;
	public static final int tv_btn_tx = 0x7f0b0e58;
	public static final int tv_btn_xg = 0x7f0b0e5e;
	public static final int tv_bus_card_nfc = 0x7f0b00fb;
	public static final int tv_bus_card_nfc_explain = 0x7f0b056f;
	public static final int tv_bus_card_nfc_explain2 = 0x7f0b0570;
	public static final int tv_bus_card_search = 0x7f0b056a;
	public static final int tv_bus_count = 0x7f0b0ff5;
	public static final int tv_bus_count_center = 0x7f0b1003;
	public static final int tv_bus_detail_time_explain_name = 0x7f0b0f4a;
	public static final int tv_bus_detail_up_down_tag = 0x7f0b0f17;
	public static final int tv_bus_line_detail = 0x7f0b0f48;
	public static final int tv_button_add = 0x7f0b044d;
	public static final int tv_buxian = 0x7f0b07ca;
	public static final int tv_call_police = 0x7f0b0961;
	public static final int tv_camera_choose = 0x7f0b0136;
	public static final int tv_camera_mark = 0x7f0b0134;
	public static final int tv_camera_order_explain = 0x7f0b0137;
	public static final int tv_car_police = 0x7f0b0960;
	public static final int tv_change_city = 0x7f0b0761;
	public static final int tv_change_city_name = 0x7f0b0762;
	public static final int tv_change_room_type = 0x7f0b0177;
	public static final int tv_chanpin_fankui = 0x7f0b11c6;
	public static final int tv_chat_copy = 0x7f0b0571;
	public static final int tv_chat_red_money_title = 0x7f0b0594;
	public static final int tv_chat_red_money_title_icon = 0x7f0b0595;
	public static final int tv_chat_red_name = 0x7f0b014f;
	public static final int tv_chat_red_pack_content = 0x7f0b015d;
	public static final int tv_chat_red_pack_count_time = 0x7f0b0591;
	public static final int tv_chat_red_pack_opt_type = 0x7f0b015e;
	public static final int tv_chat_red_pack_type = 0x7f0b015f;
	public static final int tv_chat_red_pack_type_change = 0x7f0b0599;
	public static final int tv_chat_red_pay_coin_count = 0x7f0b05a1;
	public static final int tv_chat_red_pay_coin_name = 0x7f0b05a2;
	public static final int tv_chat_room_change_flag = 0x7f0b0d1a;
	public static final int tv_chat_room_msg_in_out = 0x7f0b0174;
	public static final int tv_chat_room_msg_route_station = 0x7f0b01ab;
	public static final int tv_chat_room_red_pack_content = 0x7f0b01b1;
	public static final int tv_chat_room_red_pack_detail = 0x7f0b01d4;
	public static final int tv_chat_room_red_pack_detail_content = 0x7f0b058d;
	public static final int tv_chat_room_red_pack_detail_my_coin = 0x7f0b058f;
	public static final int tv_chat_room_red_pack_detail_my_coin_name = 0x7f0b0590;
	public static final int tv_chat_room_red_pack_detail_nikeName = 0x7f0b058c;
	public static final int tv_chat_room_red_pack_end_content = 0x7f0b01d3;
	public static final int tv_chat_room_red_pack_go_detail = 0x7f0b01d5;
	public static final int tv_chat_room_red_pack_opt_type = 0x7f0b01b2;
	public static final int tv_chat_room_red_pack_type = 0x7f0b01b3;
	public static final int tv_chat_room_report_msg = 0x7f0b01b8;
	public static final int tv_chat_room_time = 0x7f0b01bd;
	public static final int tv_chat_user_info_address = 0x7f0b01da;
	public static final int tv_chat_user_info_at = 0x7f0b01db;
	public static final int tv_chat_user_info_nickname = 0x7f0b01d8;
	public static final int tv_chat_user_info_talk = 0x7f0b01dc;
	public static final int tv_chat_user_info_time = 0x7f0b01d9;
	public static final int tv_chatcontent = 0x7f0b0157;
	public static final int tv_chose_birthday = 0x7f0b005f;
	public static final int tv_chose_pic = 0x7f0b0540;
	public static final int tv_chose_station_name = 0x7f0b05bd;
	public static final int tv_chose_station_ok = 0x7f0b05bc;
	public static final int tv_city_name = 0x7f0b0203;
	public static final int tv_clear = 0x7f0b0d1f;
	public static final int tv_clear_2 = 0x7f0b0d22;
	public static final int tv_click_login = 0x7f0b04ce;
	public static final int tv_click_login_explain = 0x7f0b04cf;
	public static final int tv_clock = 0x7f0b038c;
	public static final int tv_clock_unread = 0x7f0b038d;
	public static final int tv_coin = 0x7f0b0178;
	public static final int tv_coin_flag = 0x7f0b0179;
	public static final int tv_color_select_black = 0x7f0b09f2;
	public static final int tv_color_select_green = 0x7f0b09ef;
	public static final int tv_comment = 0x7f0b095f;
	/**
	 * tv_comment_one to tv_comment_four ascend in steps of 13: 0x096f, 0x097c, 0x0989, 0x0996.
	 * That regular spacing is only what this build assigned, so refer to each by its constant.
	 */
	public static final int tv_comment_four = 0x7f0b0996;
	public static final int tv_comment_one = 0x7f0b096f;
	public static final int tv_comment_three = 0x7f0b0989;
	public static final int tv_comment_two = 0x7f0b097c;
	public static final int tv_community_city_name = 0x7f0b0281;
	public static final int tv_community_city_name_2 = 0x7f0b0285;
	public static final int tv_community_edit_help = 0x7f0b02fd;
	public static final int tv_community_item_good = 0x7f0b02a8;
	public static final int tv_community_item_hot = 0x7f0b02a2;
	public static final int tv_community_item_my = 0x7f0b02aa;
	public static final int tv_community_item_news = 0x7f0b02a5;
	public static final int tv_community_topic_detail_content = 0x7f0b0320;
	public static final int tv_community_topic_detail_nickname = 0x7f0b031f;
	public static final int tv_community_topic_detail_title = 0x7f0b031e;
	public static final int tv_community_topic_hot = 0x7f0b028f;
	public static final int tv_community_topic_hot_unread = 0x7f0b0290;
	public static final int tv_community_topic_me = 0x7f0b0282;
	public static final int tv_community_topic_me_2 = 0x7f0b0287;
	public static final int tv_community_topic_new = 0x7f0b0279;
	public static final int tv_community_topic_new_unread = 0x7f0b027a;
	public static final int tv_community_topic_new_unread1 = 0x7f0b02a3;
	public static final int tv_community_topic_replay = 0x7f0b027c;
	public static final int tv_community_topic_replay_unread = 0x7f0b027d;
	public static final int tv_community_topic_replay_unread1 = 0x7f0b02a6;
	public static final int tv_constellation_title = 0x7f0b005d;
	public static final int tv_content = 0x7f0b041f;
	public static final int tv_count = 0x7f0b059c;
	public static final int tv_crow = 0x7f0b0959;
	public static final int tv_crow_level_text = 0x7f0b0939;
	public static final int tv_crow_title = 0x7f0b0938;
	public static final int tv_curr_integral = 0x7f0b09fc;
	public static final int tv_curr_integral1 = 0x7f0b04d4;
	public static final int tv_curr_select_city_hint = 0x7f0b0208;
	public static final int tv_default_hint = 0x7f0b0736;
	public static final int tv_default_horizontal = 0x7f0b05e3;
	public static final int tv_default_horizontal1 = 0x7f0b05e8;
	public static final int tv_default_main = 0x7f0b075f;
	public static final int tv_default_map = 0x7f0b075d;
	public static final int tv_default_vertical = 0x7f0b05e4;
	public static final int tv_default_vertical1 = 0x7f0b05eb;
	public static final int tv_des = 0x7f0b0c09;
	public static final int tv_des1 = 0x7f0b0c08;
	public static final int tv_des2 = 0x7f0b0c0a;
	public static final int tv_desc = 0x7f0b0af9;
	public static final int tv_dt = 0x7f0b0dec;
	public static final int tv_edit_item_company = 0x7f0b0920;
	public static final int tv_edit_item_fare = 0x7f0b090e;
	public static final int tv_edit_item_remark = 0x7f0b092b;
	public static final int tv_edit_item_tel = 0x7f0b0922;
	public static final int tv_edit_item_time_explain = 0x7f0b091e;
	public static final int tv_edit_route = 0x7f0b090c;
	public static final int tv_edit_user_info = 0x7f0b064d;
	/**
	 * tv_error_* is out of order by value in the same way. one 0x09a6, two 0x09a9 and three 0x09ac
	 * ascend, but seven 0x09af comes before four 0x09b2, five 0x09b5 and six 0x09b8.
	 */
	public static final int tv_error_five = 0x7f0b09b5;
	public static final int tv_error_four = 0x7f0b09b2;
	public static final int tv_error_one = 0x7f0b09a6;
	public static final int tv_error_seven = 0x7f0b09af;
	public static final int tv_error_six = 0x7f0b09b8;
	public static final int tv_error_three = 0x7f0b09ac;
	public static final int tv_error_two = 0x7f0b09a9;
	public static final int tv_explain = 0x7f0b0564;
	public static final int tv_explain1 = 0x7f0b05e5;
	public static final int tv_explain2 = 0x7f0b0628;
	public static final int tv_explain3 = 0x7f0b0629;
	public static final int tv_explain4 = 0x7f0b062a;
	public static final int tv_explain5 = 0x7f0b062b;
	public static final int tv_explain6 = 0x7f0b062c;
	public static final int tv_explain7 = 0x7f0b062d;
	public static final int tv_explain8 = 0x7f0b062e;
	/**
	 * Suffix numbers are not entry indices. tv_explain_3 is 0x7f0b0567 and tv_explain_5 is
	 * 0x7f0b0568, adjacent although there is no tv_explain_4. tv_explain_11 to tv_explain_19 take
	 * 0x0d39 to 0x0d41, and tv_explain_21 follows directly at 0x0d42 with no _20 between. A loop
	 * over the suffix numbers would therefore hit missing names.
	 */
	public static final int tv_explain_1 = 0x7f0b0565;
	public static final int tv_explain_11 = 0x7f0b0d39;
	public static final int tv_explain_12 = 0x7f0b0d3a;
	public static final int tv_explain_13 = 0x7f0b0d3b;
	public static final int tv_explain_14 = 0x7f0b0d3c;
	public static final int tv_explain_15 = 0x7f0b0d3d;
	public static final int tv_explain_16 = 0x7f0b0d3e;
	public static final int tv_explain_17 = 0x7f0b0d3f;
	public static final int tv_explain_18 = 0x7f0b0d40;
	public static final int tv_explain_19 = 0x7f0b0d41;
	public static final int tv_explain_2 = 0x7f0b0566;
	public static final int tv_explain_21 = 0x7f0b0d42;
	public static final int tv_explain_22 = 0x7f0b0d43;
	public static final int tv_explain_23 = 0x7f0b0d44;
	public static final int tv_explain_24 = 0x7f0b0d45;
	public static final int tv_explain_25 = 0x7f0b0d46;
	public static final int tv_explain_3 = 0x7f0b0567;
	public static final int tv_explain_5 = 0x7f0b0568;
	/**
	 * tv_explain_bail and tv_explain_error sit at 0x0d4e and 0x0d4f, just after tv_1 to tv_4 and
	 * tv_bail at 0x0d4c. Their suffixes do not place them among the numbered tv_explain_ entries
	 * by value.
	 */
	public static final int tv_explain_bail = 0x7f0b0d4e;
	public static final int tv_explain_error = 0x7f0b0d4f;
	public static final int tv_fabu_content_length = 0x7f0b02c4;
	public static final int tv_fabu_kuaijie = 0x7f0b0792;
	public static final int tv_fabu_reset_down_station = 0x7f0b07a0;
	public static final int tv_fabu_reset_zhandian = 0x7f0b079c;
	public static final int tv_feed_back_item_content = 0x7f0b0d2c;
	public static final int tv_feed_back_item_time = 0x7f0b0d2a;
	public static final int tv_feed_back_item_title = 0x7f0b0d2b;
	public static final int tv_footprint_no_content = 0x7f0b0faf;
	public static final int tv_forever_shake = 0x7f0b0a1d;
	public static final int tv_friend_search_to_invite = 0x7f0b04a8;
	public static final int tv_from_d = 0x7f0b06f6;
	public static final int tv_from_h = 0x7f0b06f8;
	public static final int tv_from_hour = 0x7f0b07d5;
	public static final int tv_from_m = 0x7f0b06f4;
	public static final int tv_from_minute = 0x7f0b07d7;
	public static final int tv_fx = 0x7f0b0e01;
	public static final int tv_gm = 0x7f0b0df8;
	public static final int tv_go = 0x7f0b0c0b;
	public static final int tv_go_back_type_change = 0x7f0b0917;
	public static final int tv_guanwang = 0x7f0b11c5;
	public static final int tv_guli = 0x7f0b0767;
	public static final int tv_has_red_pack = 0x7f0b0151;
	public static final int tv_has_red_pack_1 = 0x7f0b0160;
	public static final int tv_hb = 0x7f0b0e0d;
	public static final int tv_hd = 0x7f0b0e04;
	public static final int tv_header_advert = 0x7f0b139b;
	public static final int tv_help_center = 0x7f0b04fd;
	public static final int tv_helpcenter_title = 0x7f0b05e0;
	public static final int tv_helpcenter_title_2 = 0x7f0b05e1;
	public static final int tv_hint = 0x7f0b0a10;
	public static final int tv_hint_content = 0x7f0b044c;
	public static final int tv_hint_content_length = 0x7f0b06e4;
	/**
	 * tv_hint_contentlength and tv_hint_content_length differ only by an underscore yet have
	 * separate values, 0x7f0b02eb and 0x7f0b06e4. Picking the wrong one compiles but finds a
	 * different view or none.
	 */
	public static final int tv_hint_contentlength = 0x7f0b02eb;
	public static final int tv_hot_city = 0x7f0b0200;
	public static final int tv_hotcity = 0x7f0b022c;
	public static final int tv_hour = 0x7f0b024b;
	public static final int tv_hour1 = 0x7f0b0250;
	public static final int tv_hu_dong_show_set = 0x7f0b074b;
	public static final int tv_identity_auth_detail_idcardnum = 0x7f0b0619;
	/**
	 * Names ending in 1, such as tv_identity_auth_detail_idcardnum1, are separate ids, not aliases
	 * of the name without the digit. Here 0x061a sits one entry after 0x0619, but
	 * tv_curr_integral1 (0x04d4) lies well before tv_curr_integral (0x09fc).
	 */
	public static final int tv_identity_auth_detail_idcardnum1 = 0x7f0b061a;
	public static final int tv_identity_auth_detail_name = 0x7f0b0617;
	public static final int tv_identity_auth_detail_name1 = 0x7f0b0618;
	public static final int tv_identity_auth_detail_opinion = 0x7f0b0615;
	public static final int tv_identity_auth_detail_reset = 0x7f0b0616;
	public static final int tv_identity_auth_detail_status = 0x7f0b0614;
	public static final int tv_identity_ok = 0x7f0b0612;
	public static final int tv_identity_photo1 = 0x7f0b061b;
	public static final int tv_identity_photo2 = 0x7f0b061c;
	public static final int tv_img = 0x7f0b0739;
	/**
	 * tv_img_bus at 0x7f0b0484 has a lower value than tv_img at 0x7f0b0739, although its name
	 * sorts after it. Order in this class follows names, not values.
	 */
	public static final int tv_img_bus = 0x7f0b0484;
}
