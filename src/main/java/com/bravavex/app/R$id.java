/*
 * Maps view id names used by com.bravavex.app to fixed int values, so that layout and screen code
 * can write a field name such as login_password_txt instead of a raw number. The literals are in
 * decimal up to routeset_title_layout_ok, in hex from routeset_title_name through tv_img_bus, and
 * in decimal again from tv_img_end. The notation changes nothing, because both spell numbers above
 * the same base 0x7f0b0000, which is 2131427328. Names are case-sensitive, so Layout_news_pic and
 * news_pic, or TextView01 and textView1, are distinct fields with distinct numbers. Related names
 * often sit on adjacent numbers, as the examples below trace, but arithmetic between ids holds
 * only where the literals bear it out.
 */
package com.bravavex.app;

/**
 * Declared final and holding only static fields, so callers read R$id.name directly and no
 * subclass can add or hide ids. The dollar sign is an ordinary identifier character here and is
 * part of the class name callers must write.
 */
public final class R$id {
	public static final int Layout_Item = 2131427862;
	/**
	 * Layout_invitation_friend_title is 2131428893, two below tv_invitation_friend_record
	 * (2131428895). The counters from tv_invitation_friend_coin_name (2131428898) to
	 * tv_invitation_friend_num (2131428902) run one apart just above it, but nothing here links
	 * these fields beyond their values.
	 */
	public static final int Layout_invitation_friend_title = 2131428893;
	public static final int Layout_my_about_me = 2131428601;
	/**
	 * Layout_route_chat_bottom_more is 2131427736, two below more_image_1 (2131427738) and three
	 * below more_image_2 (2131427739). The image ids are not offsets from this one, so each must
	 * be read through its own field.
	 */
	public static final int Layout_route_chat_bottom_more = 2131427736;
	public static final int Layout_valid_time = 2131431997;
	
	/**
	 * Layout_news_pic (2131430269) and news_pic (2131430288) differ only in prefix and capitals,
	 * yet they are 19 apart, so swapping them in a lookup targets another view. Layout_news_pic
	 * sits right after tv_news_res2 (2131430268) and right before tv_news_title (2131430270).
	 */
	public static final int Layout_news_pic = 2131430269;
	/**
	 * News_time_layout (2131430282) is one below news_time_txt (2131430283). In source, only the
	 * capital N and the suffix tell these two names apart.
	 */
	public static final int News_time_layout = 2131430282;
	
	/**
	 * TextView01 and TextView02 are consecutive, 2131431716 and 2131431717. They have no numeric
	 * tie to textView1 and textView2, which the hex block sets to 0x7f0b0cb9 and 0x7f0b0cba, that
	 * is 2131427328 + 3257 = 2131430585 and 2131430586. The zero in TextView01 and the capital T
	 * are both part of the name.
	 */
	public static final int TextView01 = 2131431716;
	public static final int TextView02 = 2131431717;
	public static final int GridView1 = 2131427841;
	/**
	 * RelativeLayout01 (2131429948), ItemTitle (2131429949) and ItemText (2131429950) are three
	 * consecutive ids, declared here in reverse order of value. tv_msg (2131429952) follows two
	 * further on.
	 */
	public static final int ItemText = 2131429950;
	public static final int ItemTitle = 2131429949;
	public static final int RelativeLayout01 = 2131429948;	
	
	public static final int attention_layout = 2131427873;
	public static final int attention_text = 2131427874;
	/**
	 * faq_listview (2131428814) is one above right_new_notice_layout (2131428813) and two below
	 * faq_name (2131428816). The faq_ names therefore do not form a numeric block of their own.
	 */
	public static final int faq_listview = 2131428814;
	
	/**
	 * action_support_btn (2131430318) is one above its own _layout id (2131430317), and
	 * mind_support_btn (2131430320) comes two later. Because these values are only one or two
	 * apart, handlers must compare against the fields, not against hand-written numbers.
	 */
	public static final int action_support_btn = 2131430318;
	public static final int action_support_btn_layout = 2131430317;
	/**
	 * confirm_content_layout (2131427619) and confirm_content_layout_1 (2131432311) are 4692
	 * apart, so the _1 suffix does not mean a neighbouring id.
	 */
	public static final int confirm_content_layout = 2131427619;
	
	/**
	 * action_service_advice_text_layout is 2131430511. The service_advice_ fields in the hex block
	 * start at 0x7f0b11a5, which is 2131431845, so sharing a name fragment says nothing about the
	 * values.
	 */
	public static final int action_service_advice_text_layout=2131430511;
	

	/**
	 * The Layout_setup_main_ ids step by two: route 2131429200, news 202, txt_size 204, background
	 * 206. Layout_setup_title_style (208) and Layout_setup_voice_style (210) keep the same stride,
	 * and Layout_setup_search (198) comes just before the run. Layout_setup_alert (2131429182) and
	 * Layout_setup_ring_vibrate (2131428858) lie outside it.
	 */
	public static final int Layout_setup_alert = 2131429182;
	public static final int Layout_setup_main_background = 2131429206;
	public static final int Layout_setup_main_news = 2131429202;
	public static final int Layout_setup_main_route = 2131429200;
	public static final int Layout_setup_main_txt_size = 2131429204;
	/**
	 * Layout_setup_ring_vibrate (2131428858) is directly followed by tXt_setup_ring_vibrate from
	 * the hex block: 0x7f0b05fb is 2131427328 + 1531 = 2131428859. The capital X in that name is
	 * part of the identifier.
	 */
	public static final int Layout_setup_ring_vibrate = 2131428858;
	public static final int Layout_setup_search = 2131429198;
	public static final int Layout_setup_title_style = 2131429208;
	public static final int Layout_setup_voice_style = 2131429210;
	public static final int Layout_topic_post_zixun = 2131428034;
	
	public static final int aMapNaviView_chose_station_map = 2131428795;
	public static final int aMapNaviView_navigator_map = 2131430217;
	/**
	 * about_avatar_layout (2131427394), ci_about_friend_headImg (2131427395) and about_name_layout
	 * (2131427396) are consecutive. tv_about_friend_age is 0x7f0b0049 = 2131427328 + 73 =
	 * 2131427401, so the friend profile ids continue a few steps above this trio.
	 */
	public static final int about_avatar_layout = 2131427394;
	public static final int about_name_layout = 2131427396;
	/**
	 * The about_us_ titles and back layouts each have a _2 twin three above the original:
	 * title_name 2131431861 and title_name_2 2131431864, back_layout 2131431862 and back_layout_2
	 * 2131431865. about_us_prev takes 2131431863 between them, and about_us_content_layout
	 * (2131431870) stands apart.
	 */
	public static final int about_us_back_layout = 2131431862;
	public static final int about_us_back_layout_2 = 2131431865;
	public static final int about_us_content_layout = 2131431870;
	public static final int about_us_prev = 2131431863;
	public static final int about_us_title_layout = 2131431860;
	public static final int about_us_title_name = 2131431861;
	public static final int about_us_title_name_2 = 2131431864;
	/**
	 * action_settings is 2131432356, which is 0x7f0b13a4 (2131427328 + 5028). It is one above
	 * bus_alert_animation (2131432355) and two above progress_animation (2131432354).
	 */
	public static final int action_settings = 2131432356;
	public static final int actionbarLayoutId = 2131428640;
	/**
	 * The add_traveal_ names keep that spelling, while listview_add_travel_type_list uses travel,
	 * so each must be copied exactly. Their values interleave with other names:
	 * etxt_add_traveal_type_content 2131427495, button_add_traveal_type_save 498, the listview
	 * 501, curr_site_title 502, rdaiogroup_title 503, add_traveal_pop_win_close_bg 504,
	 * add_traveal_item_content 506, content_len 507, curr_site_titles 508, add_traveal_ok_btn 509.
	 */
	public static final int add_traveal_item_content = 2131427506;
	public static final int add_traveal_item_content_len = 2131427507;
	public static final int add_traveal_ok_btn = 2131427509;
	public static final int add_traveal_pop_win_close_bg = 2131427504;
	public static final int adsRl = 2131431993;
	/**
	 * afterDescendants, beforeDescendants and blocksDescendants take the three consecutive ids
	 * 2131427391 to 2131427393, in declared order. Just below them sit all (2131427388), animation
	 * (2131427389) and scrolling from the hex block, 0x7f0b003e = 2131427328 + 62 = 2131427390.
	 */
	public static final int afterDescendants = 2131427391;
	public static final int age_age_content = 2131427420;
	public static final int agreement_view_pwd_image = 2131429974;
	/**
	 * The alarm_pwd_ ids run from 2131427514 (alarm_pwd_txt_input_title) to 2131427536
	 * (alarm_pwd_cancel_btn). That span also holds reset_pwd_user_pwd_layout at 2131427531,
	 * between alarm_pwd_btn_clear (530) and alarm_pwd_txt_Confirm (532). A range test on these
	 * numbers would therefore also match that reset_pwd view. The capital C in txt_Confirm is part
	 * of the name.
	 */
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
	/**
	 * locale (2131427375), ltr (2131427376), rtl and anyRtl (2131427378) are four consecutive ids.
	 * rtl is declared in hex, 0x7f0b0031 = 2131427328 + 49 = 2131427377, and the four are declared
	 * far apart in two notations.
	 */
	public static final int anyRtl = 2131427378;
	public static final int app_logo = 2131431991;
	public static final int asdfasf = 2131432034;
	public static final int auto = 2131427365;
	/**
	 * autoTxt_routeset_map_search_dep (2131431600) and _des (2131431603) are three apart. _line
	 * (2131431621) sits beside tv_no_content_2 (2131431620) and two below
	 * loyout_routeset_map_locCurr (2131431623), whose loyout spelling is part of the name.
	 */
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
	 * bottomToTop is 2131427329, rightToLeft is 2131427331, and topToBottom, written as hex
	 * 0x7f0b0004, is 2131427332. All three sit just above selected_view, 0x7f0b0000 = 2131427328.
	 */
	public static final int bottomToTop = 2131427329;
	/**
	 * The naming URL controls are consecutive: tv_naming_url 2131429094, bt_naming_url_web_show
	 * 2131429095, et_naming_url 2131429096. bt_naming_pic_web_show (2131429102) falls between
	 * tv_naming_logo_explain2 (2131429101) and tv_naming_start_img_explain (2131429105).
	 * bt_naming_web_show (2131428777) is far below both.
	 */
	public static final int bt_naming_pic_web_show = 2131429102;
	public static final int bt_naming_url_web_show = 2131429095;
	public static final int bt_naming_web_show = 2131428777;
	public static final int bt_url_web_show = 2131428781;
	public static final int btnOK = 2131428250;
	public static final int btn_alert_send = 2131430795;
	/**
	 * The bind-phone ids interleave hex-declared labels with these decimal fields:
	 * tv_bind_phone_num1 0x7f0b054f = 2131428687, edit_bind_phone_num 688, tv_bind_phone_num 689,
	 * tv_bind_phone_code 690, btn_bind_phone_getcode 691, edit_bind_phone_code 692. The _new set
	 * repeats this higher up: tv_bind_phone_num_new1 0x055c = 2131428700, edit 701, tv code 703,
	 * btn_bind_phone_get_code_new 704, edit code 705. Note the spellings getcode and get_code.
	 */
	public static final int btn_bind_phone_get_code_new = 2131428704;
	public static final int btn_bind_phone_getcode = 2131428691;
	/**
	 * btn_camera_opt_takePhoto (2131427633) and btn_camera_opt_exit (2131427641) lie near the hex
	 * camera ids. These are sview_camera_preview 0x7f0b012b = 2131427627, tv_camera_mark 0x0134 =
	 * 2131427636, tv_camera_choose 0x0136 = 2131427638 and tv_camera_order_explain 0x0137 =
	 * 2131427639. btn_camera_opt_choosePhoto, at 2131430308, is not near any of them.
	 */
	public static final int btn_camera_opt_choosePhoto = 2131430308;
	public static final int btn_camera_opt_exit = 2131427641;
	public static final int btn_camera_opt_takePhoto = 2131427633;
	public static final int btn_choose_city_back = 2131427810;
	public static final int btn_choose_city_back_2 = 2131427821;
	/**
	 * btn_compartment_status_show_close (2131432014) and _save (2131432016) are two apart. The two
	 * listviews with the same stem are 2131432026 for _status and 2131432029 for _station.
	 */
	public static final int btn_compartment_status_show_close = 2131432014;
	public static final int btn_compartment_status_show_save = 2131432016;
	public static final int btn_contact_friend_item_layout = 2131428215;
	public static final int btn_contact_friend_item_opt = 2131428216;
	public static final int btn_fash_publish = 2131430551;
	public static final int btn_friend_attention_opt = 2131428401;
	public static final int btn_friend_visitor_opt = 2131428528;
	public static final int btn_indecency = 2131430787;
	/**
	 * The btn_photo_pre_top_ back and ok ids each have a _2 twin six above the original:
	 * back_layout 2131430329 and 335, back 330 and 336, and the double-underscore ok_layout 331
	 * and ok_layout_2 337. The re_photo ids break that stride: layouts at 332 and 339, tv_re_photo
	 * and tv_re_photo_2 at 333 and 340, with tv_ok_2 taking 338.
	 */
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
	
	/**
	 * road_conditionss keeps its doubled s. The road labels run 2131430811, 813 and 815 in
	 * declared order. The sanitation labels are declared clean, dirty, ordinary but valued clean
	 * 818, ordinary 820, dirty 822. The service_evaluate labels are declared good, ordinary, poor
	 * but valued poor 825, ordinary 827, good 829. A rating therefore cannot be derived by
	 * subtracting one of these ids from another.
	 */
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
	/**
	 * The four report reason buttons are two apart: btn_unidentified 2131430783, btn_thief 785,
	 * btn_indecency 787, btn_suspicious_figures 789. btn_reset_back (2131430794) and
	 * btn_alert_send (2131430795) follow in the reverse of their declared order.
	 */
	public static final int btn_thief = 2131430785;
	public static final int btn_unidentified = 2131430783;
	public static final int btn_user_info_visit_count = 2131430552;
	public static final int bus_alert_animation = 2131432355;
	/**
	 * bus_btn is 2131432106, or 0x7f0b12aa. Five mode buttons share one run: long_distance_btn
	 * 0x12a7 (2131432103), car_btn 0x12a8, metro_btn 0x12a9, bus_btn 0x12aa and train_btn 0x12ab.
	 * The shape_red_bg_*_btn ids at 0x129f to 0x12a3 list the same modes in a different order:
	 * long_distance, bus, train, car, metro.
	 */
	public static final int bus_btn = 2131432106;
	public static final int bus_image = 2131432114;
	/**
	 * bus_layout, bus_image and bus_text are 2131432113 to 2131432115, that is 0x7f0b12b1 to
	 * 0x12b3. They sit between the subway triple at 0x12ae to 0x12b0 and the tram triple at 0x12b4
	 * to 0x12b6, and each mode keeps the order layout, image, text.
	 */
	public static final int bus_layout = 2131432113;
	public static final int bus_text = 2131432115;
	public static final int button_add_traveal_type_save = 2131427498;
	public static final int button_clear = 2131427647;
	public static final int button_fash_publish_add = 2131430428;
	/**
	 * c1 to c14 run one apart from 2131429992 to 2131430005, so here c1 + 13 equals c14.
	 */
	public static final int c1 = 2131429992;
	public static final int c10 = 2131430001;
	public static final int c11 = 2131430002;
	public static final int c12 = 2131430003;
	public static final int c13 = 2131430004;
	public static final int c14 = 2131430005;
	/**
	 * c15 breaks that run. c1 + 14 is 2131430006, which is c16, while c15 is 2131430012. c16, c17
	 * and c19 to c21 take 006 to 010 and c18 takes 011, so an id for cN computed from c1 would
	 * pick the wrong view from c15 onward.
	 */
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
	/**
	 * center_circle_btn (2131432091) is 0x7f0b129b, which places it inside the hex run of shape
	 * buttons described at shadow_btn.
	 */
	public static final int center_circle_btn = 2131432091;
	public static final int chat_content = 2131427646;
	public static final int chat_content_workspace_layout = 2131427694;
	public static final int chat_list = 2131427684;
	/**
	 * Each chat title id has a _2 twin four above it: chat_title_left_layout 2131427687 and 691,
	 * chat_main_back 688 and 692, chat_main_back1 689 and 693. chat_title_workspace_layout (686)
	 * sits just below these and chat_content_workspace_layout (694) just above.
	 */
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
	/**
	 * The ranking head ids do not follow the rank digit. cirImg_ranking_2_head is 2131432242,
	 * _1_head is 2131432257, _3_head is 2131432272 and cirImg_user_ranking_head is 2131432286,
	 * each 14 or 15 above the one before.
	 */
	public static final int cirImg_main_left_headImg = 2131431969;
	public static final int cirImg_ranking_1_head = 2131432257;
	public static final int cirImg_ranking_2_head = 2131432242;
	public static final int cirImg_ranking_3_head = 2131432272;
	public static final int cirImg_user_ranking_head = 2131432286;
	/**
	 * city (2131432331), city_layout (334) and city_txt (336) are spread by three and then two.
	 * The pm ids follow one apart: pm2_5_content 338, pm2_5 339, pm_data 340, pm2_5_img 341,
	 * pm2_5_quality 342.
	 */
	public static final int city = 2131432331;
	public static final int city_layout = 2131432334;
	public static final int city_txt = 2131432336;
	/**
	 * climate_layout and climate are 2131432041 and 2131432042, which is 0x7f0b1269 and 0x126a.
	 * lunar_date (2131432044) and climate_layouts (2131432045) follow, and other_tianqi_layout
	 * (2131432048 = 0x1270) sits directly before the one_ weather group.
	 */
	public static final int climate = 2131432042;
	public static final int climate_layout = 2131432041;
	public static final int climate_layouts = 2131432045;
	public static final int clock_image = 2131427668;
	public static final int collect_action = 2131431744;
	/**
	 * comment (2131430124) is part of a tight run of feed card ids: people_body 120, photo_wrapper
	 * 121, photo_root 123, comment 124, photo 125, place_main 126, place_sub 127.
	 */
	public static final int comment = 2131430124;
	/**
	 * comment_content (2131428292), comment_profile_photo (293), comment_body (294), comment_sub
	 * (295), comments_ellipsis (296), comments_ellipsis_text (297) and comment_divider (298) are
	 * consecutive. The run ends where feed_activity_item_emotions (299) begins, while the
	 * comment_button ids at 281 to 284 form a separate run just below.
	 */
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
	/**
	 * comments_item_photo (2131427670) is two above clock_image (2131427668) and far below the
	 * comments_ list ids, which sit between 2131430531 and 2131430538.
	 */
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
	/**
	 * contact_chat_item_age_layout (2131427933) lies 267 below contact_chat_item_avatar
	 * (2131428200). The other contact_chat_item_ ids run from there to del_layout at 2131428209.
	 */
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
	/**
	 * d1_image to d9_image run from 2131427652 to 2131427660, and d10_image is 2131427661. In
	 * these values dN equals d1 + (N - 1) for N from 1 to 10, even though d10_image is declared
	 * above d1_image.
	 */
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
	/**
	 * down_iv (2131432315) and down_tv (2131432317) bracket top_lay from the hex block, 0x7f0b137c
	 * = 2131427328 + 4988 = 2131432316. progress_lay 318, down_rate 319, pb 320, progress 322 and
	 * tv_loading 323 follow.
	 */
	public static final int down_iv = 2131432315;
	public static final int down_rate = 2131432319;
	public static final int down_tv = 2131432317;
	public static final int edit_alert_dialog_txt = 2131427552;
	public static final int edit_bind_phone_code = 2131428692;
	public static final int edit_bind_phone_code_new = 2131428705;
	public static final int edit_bind_phone_num = 2131428688;
	public static final int edit_bind_phone_num_new = 2131428701;
	/**
	 * The identity inputs interleave with tv_ fields one apart: tv_item_name 2131428865,
	 * edit_identity_name 866, tv_item_identity_num 867, edit_identity_num 868.
	 */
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
	/**
	 * The edit_pwd_ ids span 2131428256 (title_layout) to 2131428273 (submit_btn). Their _2 twins
	 * are three above the originals: title_name 257 and title_name_2 260, back_layout 258 and
	 * back_layout_2 261.
	 */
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
	/**
	 * The go and back fields are six consecutive ids: et_go_station 2131429648, et_go_start_time
	 * 649, et_go_end_time 650, et_back_station 651, et_back_start_time 652, et_back_end_time 653.
	 * They are declared here back-first in alphabetical order, the reverse of their value order.
	 */
	public static final int et_back_end_time = 2131429653;
	public static final int et_back_start_time = 2131429652;
	public static final int et_back_station = 2131429651;
	/**
	 * Each chat red input sits one or two above a tv_ field of the same theme: et_chat_red_money
	 * 2131428759, tv_red_count 763, et_chat_red_count 765, et_chat_red_content 767,
	 * tv_red_shop_name 774, et_chat_red_shop_name 775.
	 */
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
	/**
	 * The exchange ids form one run from 2131428967 to 2131428982 that alternates et_ and tv_
	 * names: money_to_coin 967, coin_to_money 968, money_name 969, et money 970, money_to 971,
	 * money_name2 972, tv money 973, explain 974, ok 975, et coin_name 976, et coin 977, coin_to
	 * 978, et coin_name2 979, tv coin 980, explain 981, ok 982.
	 */
	public static final int et_my_pay_exchanged_coin = 2131428977;
	public static final int et_my_pay_exchanged_coin_name = 2131428976;
	public static final int et_my_pay_exchanged_coin_name2 = 2131428979;
	public static final int et_my_pay_exchanged_money = 2131428970;
	/**
	 * et_my_pay_input_password (2131429000) follows directly after tv_my_pay_password_set1 to
	 * set6, which take 2131428994 to 2131428999.
	 */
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
	/**
	 * feed_comments (2131428288), feed_comments_thread (289) and feed_comments_1 (290) are
	 * consecutive. feed_comments_2 and _3, however, are 2131430131 and 2131430132, next to
	 * feed_comments_ellipsis (130) and feed_comments_emotions (129), so the number suffix does not
	 * keep these fields together.
	 */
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

	/**
	 * Holds the view id constants for com.bravavex.app, one int per name. Each field is a static final
	 * int set from a literal, so javac copies the value into every class that reads it; changing a
	 * number here without recompiling those readers leaves them holding the old value. Lookups such as
	 * findViewById match on the int alone, so two names given one value would resolve to the same
	 * view, and an id that is not in the inflated layout yields null instead of throwing. Field order
	 * carries no meaning.
	 */

	public static final int ll_point = 2131429705;
	public static final int ll_login = 2131428938;
	public static final int ll_text_des = 2131430407;
	/**
	 * The tv_btn_ id in the hex block sits one or two above each matching ll_btn_ id. For example,
	 * ll_btn_add is 2131431001 and tv_btn_add is 0x7f0b0e5b = 2131427328 + 3675 = 2131431003,
	 * while ll_btn_ditu is 2131430979 and tv_btn_ditu is 0x0e44 = 2131430980. Because the gap
	 * varies, neither field of a pair can be derived from the other.
	 */
	public static final int ll_btn_add = 2131431001;
	public static final int ll_btn_ditu = 2131430979;
	public static final int ll_btn_dt = 2131430992;
	public static final int ll_btn_explain = 2131429857;
	public static final int ll_btn_fenxiang = 2131430977;
	public static final int ll_btn_gm = 2131430989;
	public static final int ll_btn_hd = 2131430995;
	public static final int ll_btn_locShare = 2131431010;
	/**
	 * ll_btn_receive, _push, _question and _explain (2131429850, 852, 855, 857) each have a
	 * tv_btn_ id exactly one above: tv_btn_receive 0x7f0b09db = 2131429851, tv_btn_push 853,
	 * tv_btn_question 856, tv_btn_explain 858.
	 */
	public static final int ll_btn_push = 2131429852;
	public static final int ll_btn_question = 2131429855;
	public static final int ll_btn_qz = 2131430986;
	public static final int ll_btn_receive = 2131429850;
	public static final int ll_btn_sc = 2131431007;
	public static final int ll_btn_tx = 2131430998;
	public static final int ll_btn_xctx = 2131430981;
	public static final int ll_btn_xg = 2131431004;
	/**
	 * ll_refresh_layout (2131430982) is 0x7f0b0e46, well below tv_btn_refresh at 0x0e64 =
	 * 2131431012, so this pair is not adjacent the way the ll_btn_ and tv_btn_ pairs are.
	 * ll_station_orientation (2131430983) sits directly above it.
	 */
	public static final int ll_refresh_layout = 2131430982;
	public static final int ll_station_orientation = 2131430983;
	/**
	 * The llayout_route_plan_ ids mostly step by three: list_time_select 2131431112, select 115,
	 * list_time 120, policy_transfer 123, policy_walk 126, policy_nosubway 129. The one step of
	 * five, from select to list_time, breaks any fixed-stride lookup.
	 */
	public static final int llayout_route_plan_list_time_select = 2131431112;
	public static final int llayout_route_plan_select = 2131431115;
	public static final int llayout_route_plan_list_time = 2131431120;
	public static final int llayout_route_plan_list_policy_transfer = 2131431123;
	public static final int llayout_route_plan_list_policy_walk = 2131431126;
	public static final int llayout_route_plan_list_policy_nosubway = 2131431129;
	public static final int llayout_routeset_bus_detail_bottom = 2131431265;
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

	/**
	 * List ids are spelled several ways, listview_, listView_, list_view_ and lv_, and each
	 * spelling is a separate identifier. For example, listView_user_post (2131432200) and
	 * listview_station_list (2131427926) both name lists, and only the exact casing compiles.
	 */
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
	/**
	 * The login_ ids run nearly consecutively: login_back_layout 2131429963, back_image 964,
	 * main_layout 965, user_account_layout 966, account_txt 967, account_button_clear 968,
	 * user_pwd_layout 969, password_txt 971, password_button_clear 972. routeset_main_title_layout
	 * (978) falls between agreement_view_pwd_image (974) and login_account_btn (979).
	 */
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
	/**
	 * The long_distance_ head ids are consecutive from head_layout (2131431542) to hot_count_text
	 * (549), and each _layout is immediately followed by its _text. long_distance_btn
	 * (2131432103), by contrast, belongs to the run of mode buttons at 0x7f0b12a7 onward.
	 */
	public static final int long_distance_btn = 2131432103;
	public static final int long_distance_head_layout = 2131431542;
	public static final int long_distance_hot_count_text = 2131431549;
	public static final int long_distance_hot_layout = 2131431547;
	public static final int long_distance_hot_text = 2131431548;
	public static final int long_distance_line_layout = 2131431545;
	public static final int long_distance_line_text = 2131431546;
	public static final int long_distance_site_layout = 2131431543;
	public static final int long_distance_site_text = 2131431544;
	/**
	 * longdistance_layout, _image and _text, written without the underscore, are 2131432119 to
	 * 2131432121 (0x7f0b12b7 to 0x12b9). They are fields separate from the long_distance_ ids.
	 */
	public static final int longdistance_image = 2131432120;
	public static final int longdistance_layout = 2131432119;
	public static final int longdistance_text = 2131432121;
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
	/**
	 * multipleChoice (2131427339), multipleChoiceModal (340), none (341) and singleChoice (hex
	 * 0x7f0b000e = 2131427342) are four consecutive ids. choice (2131427353) is not part of that
	 * run.
	 */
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
	 * The near_by_ ids are not in suffix order: near_by_bus_time_msg_layout 2131430928, msg1 929,
	 * msg0 930, msg2 931, near_by_bus_no 932, other_msg 933, then near_by_line_name 934 and
	 * near_by_line_to 935.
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
	/**
	 * The nearby_list_item_ ids run one apart from 2131430220 to 2131430229 in the order avatar,
	 * name, weibo, content_layout, age_layout, age, sex, distance, time, signature. nearby_list
	 * (219) comes directly before the avatar.
	 */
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
	/**
	 * new_notice_content_layout (2131430254) is one below new_notice_content (255), and
	 * new_notice_title (252) and new_notice_time (253) come just before them.
	 * new_notice_title_name and _2 sit far lower, at 2131428648 and 2131428652.
	 */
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
	/**
	 * The three news notice rows each take three consecutive ids in the order layout, title, pic.
	 * Row 1 is news_title_layout_1_1 2131430299, news_notice_title_1 300 and news_notice_pic_1
	 * 301; row 2 takes 302 to 304 and row 3 takes 305 to 307. The first layout name carries an
	 * extra _1.
	 */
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
	/**
	 * one_layout to one_image are 2131432049 to 2131432054, or 0x7f0b1271 to 0x1276, in the order
	 * layout, week_layout, week_name, temperature, weather_image_layout, image.
	 */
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
	 * The pv_ and tv_ range ids interleave one apart: pv_from_m 2131429107, tv_from_m 0x7f0b06f4 =
	 * 2131429108, pv_from_d 109, tv_from_d 0x06f6 = 110, pv_from_h 111, tv_from_h 0x06f8 = 112.
	 * pv_to_m 113, pv_to_d 115 and pv_to_h 117 keep a stride of two, and tv_ok follows at 119.
	 */
	public static final int pv_from_d = 2131429109;
	public static final int pv_from_h = 2131429111;
	/**
	 * pv_from_hour (2131429332) and pv_from_minute (334) each have a tv_ partner one above in the
	 * hex block: tv_from_hour 0x7f0b07d5 = 2131429333 and tv_from_minute 0x07d7 = 2131429335.
	 * pv_to_hour (337) and pv_to_minute (339) continue at the same stride.
	 */
	public static final int pv_from_hour = 2131429332;
	public static final int pv_from_m = 2131429107;
	public static final int pv_from_minute = 2131429334;
	/**
	 * pv_hour (2131427914) and pv_minute (2131427916) alternate with tv_hour (0x7f0b024b =
	 * 2131427915) and tv_minute (2131427917). tv_hour1 (0x0250 = 2131427920) and tv_minute1
	 * (2131427922) sit a little higher.
	 */
	public static final int pv_hour = 2131427914;
	public static final int pv_minute = 2131427916;
	public static final int pv_to_d = 2131429115;

	public static final int pv_to_h = 2131429117;

	public static final int pv_to_hour = 2131429337;
	public static final int pv_to_m = 2131429113;
	public static final int pv_to_minute = 2131429339;
	public static final int qq_login_image = 2131429987;
	public static final int radio_button = 2131430417;
	public static final int rdaiogroup_title = 2131427503;
	/**
	 * The red_pack_detail_item_ row runs nickname 2131430603, coin1 604, coin 605, time 606, with
	 * tv_red_pack_detail_item_icon at 608, so coin1 is below coin despite its suffix. The
	 * red_pack_receiver_item_ fields do the same, with coin1 at 2131430146 and coin at 147.
	 */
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
	/**
	 * reg_email_layout (2131430625) opens a mostly consecutive registration run: account_text 626,
	 * account_clear_btn 627, code_text 628, code_btn 629, reg_view_pwd_user_agreement_layout 630.
	 * The run reaches register_next at 2131430671.
	 */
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
	/**
	 * reg_sex_text (2131430646) and reg_sex_txt (2131430650) are separate fields four apart.
	 * Between them sit reg_name_sex_layout (647) and reg_sex_male_layout (648), and
	 * reg_sex_female_layout (651) follows reg_sex_txt.
	 */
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
	/**
	 * The reset_pwd_ ids run from 2131430871 (title_layout) to 2131430884 (account_btn), with each
	 * _2 twin three above the original: title_name 872 and 875, back_layout 873 and 876.
	 * reset_pwd_user_pwd_layout is the outlier at 2131427531.
	 */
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
	/**
	 * reset_result_layout (2131430885) is 0x7f0b0de5 and reset_result_email_image is 0x0de6. The
	 * hex fields success_send_msg_txt, success_send_email_txt and success_send_type_text take
	 * 0x0de7 to 0x0de9, that is 2131430887 to 2131430889.
	 */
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
	 * Several rl_btn_ ids have a short tv_ name two above them in the hex block: rl_btn_dt
	 * 2131430890 with tv_dt 0x7f0b0dec = 2131430892, rl_btn_px 896 with tv_px 898, rl_btn_qz 899
	 * with tv_qz 901, rl_btn_gm 902 with tv_gm 904, rl_btn_fx 911 with tv_fx 913, rl_btn_hd 914
	 * with tv_hd 916, and rl_btn_hb 923 with tv_hb 925.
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
	 * The riding comment ids form four blocks of five layouts spaced two apart, each followed two
	 * later by a tv_comment_ field. Block one is 2131429733 to 741, then tv_comment_one 0x7f0b096f
	 * = 743; block two is 746 to 754, then 756; block three is 759 to 767, then 769; block four is
	 * 772 to 780, then 782. The spelling commont is part of each name.
	 */
	public static final int rl_riding_commont_four_smile_relativeLayout1 = 2131429772;
	public static final int rl_riding_commont_four_smile_relativeLayout2 = 2131429774;
	public static final int rl_riding_commont_four_smile_relativeLayout3 = 2131429776;
	public static final int rl_riding_commont_four_smile_relativeLayout4 = 2131429778;
	public static final int rl_riding_commont_four_smile_relativeLayout5 = 2131429780;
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
	/**
	 * routeset_layout_back_layout (2131430946), routeset_title_name_2 (hex 0x7f0b0e23 =
	 * 2131430947), routeset_layout_back_layout_2 (948), routeset_prev (949) and
	 * routeset_layout_opt (950) are consecutive. routeset_layout itself is 2131430955.
	 */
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
	/**
	 * routeset_title_layout_ok (2131430670) is one above routeset_title_name, which the next field
	 * sets in hex. Both come right after register_title_back_layout (667) and register_title_back
	 * (668).
	 */
	public static final int routeset_title_layout_ok = 2131430670;


	/**
	 * From here the literals are hex. 0x7f0b0d0d is 0x7f0b0000 + 3341, so routeset_title_name
	 * equals 2131427328 + 3341 = 2131430669, the same kind of value as the decimal fields above.
	 */
	public static final int routeset_title_name = 0x7f0b0d0d;
	public static final int routeset_title_name_2 = 0x7f0b0e23;
	public static final int rtl = 0x7f0b0031;
	/**
	 * monospace (2131427333), normal (2131427334), sans (0x7f0b0007 = 2131427335) and serif
	 * (0x7f0b0008 = 2131427336) are four consecutive ids split across both notations.
	 */
	public static final int sans = 0x7f0b0007;
	public static final int sc_more_info = 0x7f0b091d;
	public static final int scrolling = 0x7f0b003e;
	public static final int scrollview = 0x7f0b073d;
	/**
	 * 0x7f0b0000 has a zero low half, so selected_view is 2131427328, the base the hex literals
	 * share. bottomToTop, at 2131427329, is one above it.
	 */
	public static final int selected_view = 0x7f0b0000;
	public static final int send_btn = 0x7f0b0140;
	public static final int serif = 0x7f0b0008;
	/**
	 * The service_advice_ ids run from main_layout 0x7f0b11a5 through title_workspace_layout 11a6,
	 * title_left_layout 11a7, prev_image 11a8, title_name 11a9 and next_btn 11ab to listview 11ac,
	 * that is 2131431845 to 2131431852. right_service_advice_layout, declared in decimal as
	 * 2131431850, is 0x11aa and fills the gap between title_name and next_btn.
	 */
	public static final int service_advice_listview = 0x7f0b11ac;
	public static final int service_advice_main_layout = 0x7f0b11a5;
	public static final int service_advice_next_btn = 0x7f0b11ab;
	public static final int service_advice_prev_image = 0x7f0b11a8;
	public static final int service_advice_title_left_layout = 0x7f0b11a7;
	public static final int service_advice_title_name = 0x7f0b11a9;
	public static final int service_advice_title_workspace_layout = 0x7f0b11a6;
	/**
	 * textView3 (0x7f0b11e6), setup_back_layout (11e7), title_tv_ok (11e8), setup_back_layout_2
	 * (11e9), setup_prev_2 (11ea) and title_tv_ok_2 (11eb) are six consecutive ids, 2131431910 to
	 * 2131431915.
	 */
	public static final int setup_back_layout = 0x7f0b11e7;
	public static final int setup_back_layout_2 = 0x7f0b11e9;
	/**
	 * setup_prev (0x7f0b05d6 = 2131428822) and setup_prev_2 (0x11ea = 2131431914) are 3092 apart.
	 * setup_title_name (0x05d4) and setup_title_name_2 (0x05d7), by contrast, both stay near
	 * setup_prev.
	 */
	public static final int setup_prev = 0x7f0b05d6;
	public static final int setup_prev_2 = 0x7f0b11ea;
	public static final int setup_title_name = 0x7f0b05d4;
	public static final int setup_title_name_2 = 0x7f0b05d7;
	/**
	 * shadow_btn opens a hex run of button ids that also includes decimal-declared fields:
	 * shadow_btn 0x1295, ellipse_out_btn 0x1296 (2131432086), shape_1_btn 0x1297, shape_solid_btn
	 * 0x1298, shape_hollow_btn 0x1299, shape_hollow_1_btn 0x129a, center_circle_btn 0x129b, and
	 * shape_2_btn to shape_4_btn at 0x129c to 0x129e.
	 */
	public static final int shadow_btn = 0x7f0b1295;
	public static final int shape_1_btn = 0x7f0b1297;
	public static final int shape_2_btn = 0x7f0b129c;
	public static final int shape_3_btn = 0x7f0b129d;
	public static final int shape_4_btn = 0x7f0b129e;
	public static final int shape_hollow_1_btn = 0x7f0b129a;
	public static final int shape_hollow_btn = 0x7f0b1299;
	/**
	 * The shape_red_bg_ ids at 0x129f to 0x12a3 (2131432095 to 2131432099) are followed by
	 * ellipse_round_white_1_btn (2131432100 = 0x12a4), ellipse_round_white_2_btn (0x12a5) and
	 * enter_ellipse_round_red_btn (0x12a6). The plain mode buttons then begin at 0x12a7.
	 */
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
	public static final int tXt_setup_ring_vibrate = 0x7f0b05fb;
	public static final int tag_hot_image = 0x7f0b1230;
	public static final int temperature = 0x7f0b1268;
	/**
	 * textEnd (0x7f0b0036 = 2131427382) and textStart (0x0037 = 2131427383) are adjacent, and
	 * center (2131427380) is two below textEnd.
	 */
	public static final int textEnd = 0x7f0b0036;
	public static final int textStart = 0x7f0b0037;
	public static final int textView1 = 0x7f0b0cb9;
	public static final int textView2 = 0x7f0b0cba;
	public static final int textView3 = 0x7f0b11e6;
	public static final int text_friend_visitor_opt = 0x7f0b1366;
	public static final int text_search_user_nickName = 0x7f0b04a3;
	public static final int thought_main = 0x7f0b0af0;
	/**
	 * three_layout to three_image are 0x7f0b127d to 0x1282, that is 2131432061 to 2131432066. They
	 * follow the same six-field order as the one_ group at 2131432049 to 2131432054.
	 */
	public static final int three_image = 0x7f0b1282;
	public static final int three_layout = 0x7f0b127d;
	public static final int three_temperature = 0x7f0b1280;
	public static final int three_weather_image_layout = 0x7f0b1281;
	public static final int three_week_layout = 0x7f0b127e;
	public static final int three_week_name = 0x7f0b127f;
	public static final int timePicker1 = 0x7f0b128f;
	/**
	 * timeline_track (0x03cf), timeline_tracks (0x0379), timeline_tracks3 (0x0b97) and
	 * timeline_tracks_topic_post (0x0337) share a stem but not a range. For example,
	 * timeline_tracks3 is 2131430295, one above news_title_layout_line_4 (2131430294).
	 */
	public static final int timeline_track = 0x7f0b03cf;
	public static final int timeline_tracks = 0x7f0b0379;
	public static final int timeline_tracks3 = 0x7f0b0b97;
	public static final int timeline_tracks_topic_post = 0x7f0b0337;
	/**
	 * tingqi_layout (0x7f0b1264), today_week (0x1267) and temperature (0x1268) come before
	 * climate_layout (0x1269, declared in decimal as 2131432041). The values run unbroken from
	 * today_week through climate at 0x126a.
	 */
	public static final int tingqi_layout = 0x7f0b1264;
	public static final int title = 0x7f0b0010;
	public static final int title_layout_ok = 0x7f0b0c8c;
	/**
	 * title_pop_layout, title_pop_icon and title_pop_text are 0x0385 to 0x0387. title_pop_list,
	 * however, is 0x1293 (2131432083), directly before round_toolbar_layout (2131432084).
	 */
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
	/**
	 * level_tv1 to level_tv3 are 0x0340 to 0x0342, and level_tv13 is 0x034f, fifteen above
	 * level_tv1. rank_tv1 and rank_tv2 are 0x0347 and 0x0348, but rank_tv3 is 0x034b. The numeric
	 * suffixes are labels only.
	 */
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
	/**
	 * traffic_view (0x7f0b12ac = 2131432108) directly follows train_btn (0x12ab), and the
	 * subway_layout triple begins two later at 0x12ae.
	 */
	public static final int traffic_view = 0x7f0b12ac;
	public static final int traffic_way_item_image = 0x7f0b04b3;
	public static final int traffic_way_item_text = 0x7f0b04b4;
	public static final int traffice_way_ok_layout = 0x7f0b0062;
	public static final int train_btn = 0x7f0b12ab;
	/**
	 * train_layout, train_image and train_text (0x12ba to 0x12bc) close the layout, image, text
	 * triples that began with subway at 0x12ae. train_list_left_back_layout (0x12c1) sits five
	 * beyond train_text.
	 */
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
	 * tv_1 to tv_4 (0x0d47 to 0x0d4a, 2131430727 to 730) follow directly after tv_explain_25
	 * (0x0d46). tv_bail (0x0d4c), tv_explain_bail (0x0d4e) and tv_explain_error (0x0d4f) come
	 * close behind.
	 */
	public static final int tv_1 = 0x7f0b0d47;
	public static final int tv_2 = 0x7f0b0d48;
	public static final int tv_3 = 0x7f0b0d49;
	public static final int tv_4 = 0x7f0b0d4a;
	/**
	 * tv_Remind_the_way_yuyinhezhendong (0x0a14), _voice (0x0a17), _shake (0x0a1a) and
	 * tv_forever_shake (0x0a1d) step by three. For the first three, the value order is the reverse
	 * of their declared order.
	 */
	public static final int tv_Remind_the_way_shake = 0x7f0b0a1a;
	public static final int tv_Remind_the_way_voice = 0x7f0b0a17;
	public static final int tv_Remind_the_way_yuyinhezhendong = 0x7f0b0a14;
	public static final int tv_about_data_title_save = 0x7f0b008a;
	public static final int tv_about_data_title_save_2 = 0x7f0b008f;
	/**
	 * The tv_about_friend_ ids step by two from age at 0x0049 to companyAddress at 0x0057, in the
	 * order age, constellation, profession, education, trafficWay, trafficRoutes, homeAddress,
	 * companyAddress. Their alphabetical declaration hides that order.
	 */
	public static final int tv_about_friend_age = 0x7f0b0049;
	public static final int tv_about_friend_companyAddress = 0x7f0b0057;
	public static final int tv_about_friend_constellation = 0x7f0b004b;
	public static final int tv_about_friend_education = 0x7f0b004f;
	public static final int tv_about_friend_homeAddress = 0x7f0b0055;
	public static final int tv_about_friend_profession = 0x7f0b004d;
	public static final int tv_about_friend_trafficRoutes = 0x7f0b0053;
	public static final int tv_about_friend_trafficWay = 0x7f0b0051;
	/**
	 * The tv_about_user_ ids keep the same field order as tv_about_friend_ but step by three after
	 * a first step of four: age 0x006e, constellation 0x0072, profession 0x0075, education 0x0078,
	 * trafficWay 0x007b, trafficRoutes 0x007e, homeAddress 0x0081, companyAddress 0x0084.
	 */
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
	/**
	 * tv_age_title (0x005b = 2131427419), age_age_content (2131427420), tv_constellation_title
	 * (0x005d = 2131427421) and con_constellation_content (2131427422) alternate title and content
	 * across both notations. tv_chose_birthday (0x005f = 2131427423) follows.
	 */
	public static final int tv_age_title = 0x7f0b005b;
	public static final int tv_all_city = 0x7f0b01fe;
	public static final int tv_all_room = 0x7f0b0774;
	public static final int tv_announcement = 0x7f0b0390;
	public static final int tv_announcement_unread = 0x7f0b0391;
	public static final int tv_arrive = 0x7f0b086e;
	/**
	 * The tv_arrive_ ids step by three from tv_arrive_one, but not in counting order: one 0x08df,
	 * two 0x08e2, six 0x08e5, three 0x08e8, four 0x08eb, nine 0x08ee, five 0x08f1, eight 0x08f4,
	 * seven 0x08f7. Starting from one and adding three twice lands on six, not three.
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
	/**
	 * tv_bind_phone (0x065b = 2131428955) is not part of the bind-phone run near 2131428687. It
	 * sits one below tv_my_bind_phone_num (2131428956).
	 */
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
	/**
	 * Each tv_bottom_btn_ id here has a _ck partner one above it: fc 0x0f64 and 0x0f65, xc 0x0f68
	 * and 0x0f69, tl 0x0f6c and 0x0f6d, tx 0x0f71 and 0x0f72. tv_bottom_btn_gj (0x1103) lies far
	 * above the rest.
	 */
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
	/**
	 * tv_btn_locShare (0x0e63 = 2131431011) is one above ll_btn_locShare (2131431010), and
	 * tv_btn_refresh takes the next value, 0x0e64.
	 */
	public static final int tv_btn_refresh = 0x7f0b0e64;
	public static final int tv_btn_sc = 0x7f0b0e61;
	public static final int tv_btn_tx = 0x7f0b0e58;
	public static final int tv_btn_xg = 0x7f0b0e5e;
	/**
	 * tv_bus_card_nfc (0x00fb) is far from tv_bus_card_nfc_explain and _explain2 (0x056f, 0x0570),
	 * which come shortly after tv_bus_card_search (0x056a).
	 */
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
	/**
	 * tv_clear (0x0d1f) and tv_clear_2 (0x0d22) are three apart. That matches the title_name and
	 * title_name_2 twins in the edit_pwd and reset_pwd runs.
	 */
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
	public static final int tv_comment_four = 0x7f0b0996;
	/**
	 * tv_comment_one to tv_comment_four are 13 apart: 0x096f, 0x097c, 0x0989, 0x0996. That is one
	 * step per riding comment block.
	 */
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
	/**
	 * tv_community_topic_new (0x0279) and its _unread (0x027a) are adjacent, while _unread1
	 * (0x02a3) lies 41 higher, next to tv_community_item_hot (0x02a2). The replay set repeats
	 * this, with 0x027c and 0x027d adjacent and 0x02a6 beside tv_community_item_news (0x02a5).
	 */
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
	/**
	 * tv_curr_integral (0x09fc) and tv_curr_integral1 (0x04d4) share a stem but are 1320 apart.
	 */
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
	 * The tv_error_ ids also step by three out of counting order: one 0x09a6, two 0x09a9, three
	 * 0x09ac, seven 0x09af, four 0x09b2, five 0x09b5, six 0x09b8.
	 */
	public static final int tv_error_five = 0x7f0b09b5;
	public static final int tv_error_four = 0x7f0b09b2;
	public static final int tv_error_one = 0x7f0b09a6;
	public static final int tv_error_seven = 0x7f0b09af;
	public static final int tv_error_six = 0x7f0b09b8;
	public static final int tv_error_three = 0x7f0b09ac;
	public static final int tv_error_two = 0x7f0b09a9;
	/**
	 * tv_explain (0x0564) and tv_explain_1 (0x0565) are adjacent. tv_explain1, without the
	 * underscore, is 0x05e5, 128 higher, so the underscore alone separates two unrelated ids.
	 */
	public static final int tv_explain = 0x7f0b0564;
	public static final int tv_explain1 = 0x7f0b05e5;
	public static final int tv_explain2 = 0x7f0b0628;
	public static final int tv_explain3 = 0x7f0b0629;
	public static final int tv_explain4 = 0x7f0b062a;
	public static final int tv_explain5 = 0x7f0b062b;
	public static final int tv_explain6 = 0x7f0b062c;
	public static final int tv_explain7 = 0x7f0b062d;
	public static final int tv_explain8 = 0x7f0b062e;
	public static final int tv_explain_1 = 0x7f0b0565;
	/**
	 * tv_explain_11 to tv_explain_25 take 0x0d39 to 0x0d46, one apart in declared order. Where the
	 * suffix steps from 19 to 21, the value still steps by one: tv_explain_19 is 0x0d41 and
	 * tv_explain_21 is 0x0d42. tv_explain_3 (0x0567) and tv_explain_5 (0x0568) are adjacent in the
	 * same way.
	 */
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
	public static final int tv_hint_contentlength = 0x7f0b02eb;
	public static final int tv_hot_city = 0x7f0b0200;
	public static final int tv_hotcity = 0x7f0b022c;
	public static final int tv_hour = 0x7f0b024b;
	public static final int tv_hour1 = 0x7f0b0250;
	public static final int tv_hu_dong_show_set = 0x7f0b074b;
	/**
	 * The identity auth detail ids run status 0x0614, opinion 0x0615, reset 0x0616, name 0x0617,
	 * name1 0x0618, idcardnum 0x0619, idcardnum1 0x061a, then tv_identity_photo1 and photo2 at
	 * 0x061b and 0x061c. Here each 1 variant is one above its base.
	 */
	public static final int tv_identity_auth_detail_idcardnum = 0x7f0b0619;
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
	public static final int tv_img_bus = 0x7f0b0484;



    /**
     * Decimal literals resume here. tv_img_start, tv_img_middle and tv_img_end are 2131428456 to
     * 2131428458, declared end first. tv_img_bus above is 0x0484 = 2131428484, one below
     * tv_img_person (2131428485).
     */
    public static final int tv_img_end = 2131428458;
    public static final int tv_img_middle = 2131428457;
    public static final int tv_img_start = 2131428456;
    public static final int tv_img_person = 2131428485;
    public static final int tv_invitation_friend_record = 2131428895;
    public static final int tv_invitation_friend_record_2 = 2131428897;
    public static final int tv_invitation_friend_coin_name = 2131428898;
    public static final int tv_invitation_friend_coin = 2131428899;
    public static final int tv_invitation_friend_coin_count = 2131428900;
    public static final int tv_invitation_friend_num_name = 2131428901;
    public static final int tv_invitation_friend_num = 2131428902;
    /**
     * The four invitation share fields, from tv_invitation_friend_phonelist (2131428912) to
     * tv_invitation_friend_pengyouquan (2131428918), are two apart in declared order.
     */
    public static final int tv_invitation_friend_phonelist = 2131428912;
    public static final int tv_invitation_friend_QQ = 2131428914;
    public static final int tv_invitation_friend_weixin = 2131428916;
    public static final int tv_invitation_friend_pengyouquan = 2131428918;
    public static final int tv_invite_friend_msg = 2131428522;
    public static final int tv_more_other = 2131428608;
    public static final int tv_other_unread = 2131428609;
    public static final int tv_other_unread_count = 2131428610;
    /**
     * tv_my_topic (2131428944), tv_my_chexiang_dongtai (946) and tv_my_myfriend (948) are two
     * apart. The account rows that follow step by two or three: bind_number 951, modify_password
     * 953, bind_phone_num 956, idcard_auth 958, idcard_auth_opt 960.
     */
    public static final int tv_my_chexiang_dongtai = 2131428946;
    public static final int tv_my_myfriend = 2131428948;
    public static final int tv_my_topic = 2131428944;
    public static final int tv_my_bind_number = 2131428951;
    public static final int tv_my_modify_password = 2131428953;
    public static final int tv_my_bind_phone_num = 2131428956;
    public static final int tv_my_idcard_auth = 2131428958;
    public static final int tv_my_idcard_auth_opt = 2131428960;
    /**
     * tv_item_ref (2131429671) is three below et_item_ref (2131429674), and tv_item_bus_pic (668)
     * is one above et_item_tel (667). tv_item_add (657) and tv_item_more (659) sit just below
     * lv_route_detail_edit_station (660).
     */
    public static final int tv_item_ref = 2131429671;
    public static final int tv_item_bus_pic = 2131429668;
    public static final int tv_item_more = 2131429659;
    public static final int tv_item_add = 2131429657;

    public static final int tv_index_more_invitation_friend = 2131428600;
    public static final int tv_index_more_mall_msg = 2131428578;
    public static final int tv_index_more_myfriend = 2131428597;
    public static final int tv_index_more_ranking = 2131428595;
    public static final int tv_integral = 2131429880;
    public static final int tv_invite_friend_record_item_nikename = 2131428634;
    public static final int tv_invite_friend_record_item_sign = 2131428635;
    public static final int tv_invite_friend_record_item_time = 2131428637;
    public static final int tv_invite_friend_record_item_type = 2131428636;
    public static final int tv_is_qd = 2131429428;
    /**
     * The tv_itemN_ ids do not follow N. In ascending value: tv_item4_level 2131427664,
     * tv_item4_red_pack 666, tv_item2_nick_name 754, tv_item2_content 757, tv_item4_nick_name 766,
     * tv_item6_content 770, tv_item1_nick_name 776, tv_item1_level 777, tv_item2_level 779,
     * tv_item3_level 782, tv_item3_nick_name 783, tv_item5_content 785.
     */
    public static final int tv_item1_level = 2131427777;
    public static final int tv_item1_nick_name = 2131427776;
    public static final int tv_item2_content = 2131427757;
    public static final int tv_item2_level = 2131427779;
    public static final int tv_item2_nick_name = 2131427754;
    public static final int tv_item3_level = 2131427782;
    public static final int tv_item3_nick_name = 2131427783;
    public static final int tv_item4_level = 2131427664;
    public static final int tv_item4_nick_name = 2131427766;
    public static final int tv_item4_red_pack = 2131427666;
    public static final int tv_item5_content = 2131427785;
    public static final int tv_item6_content = 2131427770;
    /**
     * tv_item_bail1, tv_item_bail2 and tv_item_bail_coin are consecutive at 2131429297 to 299.
     * Just below, the reward ids interleave names: tv_release_help_wuxian_msg 290,
     * tv_item_xuanshang1 291, tv_item_coin 292, tv_release_help_add 293, edit_item_xuanshang2 294,
     * tv_release_help_less 295.
     */
    public static final int tv_item_bail1 = 2131429297;
    public static final int tv_item_bail2 = 2131429298;
    public static final int tv_item_bail_coin = 2131429299;
    public static final int tv_item_coin = 2131429292;
    public static final int tv_item_down_station1 = 2131429279;
    public static final int tv_item_down_station2 = 2131429281;
    public static final int tv_item_gopay1 = 2131428772;
    public static final int tv_item_identity_num = 2131428867;
    public static final int tv_item_name = 2131428865;
    public static final int tv_item_pay = 2131428784;
    public static final int tv_item_route1 = 2131429270;
    public static final int tv_item_route2 = 2131429271;
    public static final int tv_item_route3 = 2131429272;
    public static final int tv_item_shuoming = 2131429268;
    public static final int tv_item_valid_time1 = 2131429283;
    public static final int tv_item_valid_time2 = 2131429286;
    public static final int tv_item_valid_time3 = 2131429287;
    public static final int tv_item_valid_time4 = 2131429288;
    public static final int tv_item_valid_time5 = 2131429289;
    public static final int tv_item_xuanshang1 = 2131429291;
    public static final int tv_item_zhandian1 = 2131429275;
    public static final int tv_item_zhandian2 = 2131429277;
    public static final int tv_known = 2131430412;
    public static final int tv_layout_feedback_help = 2131428367;
    public static final int tv_layout_feedback_help_2 = 2131428370;
    public static final int tv_left = 2131432164;
    public static final int tv_loading = 2131432323;
    public static final int tv_look = 2131430773;
    public static final int tv_luduan_one = 2131430860;
    public static final int tv_main_route_index_more = 2131431579;
    public static final int tv_main_route_index_more1 = 2131431581;
    public static final int tv_main_route_set_content = 2131430015;
    public static final int tv_main_route_set_content_1 = 2131430016;
    public static final int tv_main_route_set_explain = 2131430023;
    /**
     * tv_main_route_show_way_title (2131430025), et_main_route_show_way_reset_name (026), _ok
     * (027) and _no (028) are consecutive. lv_main_route_show_way_set (2131428929), however, is
     * 1096 lower.
     */
    public static final int tv_main_route_show_way_no = 2131430028;
    public static final int tv_main_route_show_way_ok = 2131430027;
    public static final int tv_main_route_show_way_title = 2131430025;
    public static final int tv_minute = 2131427917;
    public static final int tv_minute1 = 2131427922;
    public static final int tv_more = 2131429626;
    public static final int tv_more_new_user_help = 2131428828;
    public static final int tv_more_operation_setup = 2131429220;
    public static final int tv_msg = 2131429952;
    public static final int tv_msg_friend_clear = 2131430693;
    public static final int tv_msg_friend_clear_2 = 2131430694;
    public static final int tv_my_pay = 2131428585;
    /**
     * For most tv_my_pay_ entries here the _unread id is one above: pay 2131429016 and 017,
     * withdraw 019 and 020, exchanged 022 and 023, explain 027 and 028. tv_my_pay_coin (009) is
     * the exception, with its _unread at 012.
     */
    public static final int tv_my_pay_coin = 2131429009;
    public static final int tv_my_pay_coin_unread = 2131429012;
    public static final int tv_my_pay_exchanged = 2131429022;
    public static final int tv_my_pay_exchanged_coin = 2131428980;
    public static final int tv_my_pay_exchanged_coin_explain = 2131428981;
    public static final int tv_my_pay_exchanged_coin_ok = 2131428982;
    public static final int tv_my_pay_exchanged_coin_to = 2131428978;
    public static final int tv_my_pay_exchanged_coin_to_money = 2131428968;
    public static final int tv_my_pay_exchanged_money = 2131428973;
    public static final int tv_my_pay_exchanged_money_explain = 2131428974;
    public static final int tv_my_pay_exchanged_money_name = 2131428969;
    public static final int tv_my_pay_exchanged_money_name2 = 2131428972;
    public static final int tv_my_pay_exchanged_money_ok = 2131428975;
    public static final int tv_my_pay_exchanged_money_to = 2131428971;
    public static final int tv_my_pay_exchanged_money_to_coin = 2131428967;
    public static final int tv_my_pay_exchanged_unread = 2131429023;
    public static final int tv_my_pay_explain = 2131429027;
    public static final int tv_my_pay_explain_content = 2131428985;
    public static final int tv_my_pay_explain_unread = 2131429028;
    /**
     * tv_my_pay_input_password_paytitle (2131428990), _paymoney_icon (991) and _paymoney (992) are
     * consecutive. The six password_set ids follow from 994.
     */
    public static final int tv_my_pay_input_password_paymoney = 2131428992;
    public static final int tv_my_pay_input_password_paymoney_icon = 2131428991;
    public static final int tv_my_pay_input_password_paytitle = 2131428990;
    public static final int tv_my_pay_money = 2131429007;
    public static final int tv_my_pay_money_name = 2131429006;
    public static final int tv_my_pay_password = 2131429025;
    public static final int tv_my_pay_password_ok = 2131429035;
    public static final int tv_my_pay_password_remind_know = 2131429039;
    public static final int tv_my_pay_password_reset = 2131429033;
    /**
     * tv_my_pay_password_set (2131429031) is not part of the set1 to set6 run at 2131428994 to
     * 999. It sits near tv_my_pay_password_reset (033), _title (034) and _ok (035).
     */
    public static final int tv_my_pay_password_set = 2131429031;
    public static final int tv_my_pay_password_set1 = 2131428994;
    public static final int tv_my_pay_password_set2 = 2131428995;
    public static final int tv_my_pay_password_set3 = 2131428996;
    public static final int tv_my_pay_password_set4 = 2131428997;
    public static final int tv_my_pay_password_set5 = 2131428998;
    public static final int tv_my_pay_password_set6 = 2131428999;
    public static final int tv_my_pay_password_title = 2131429034;
    public static final int tv_my_pay_pay = 2131429016;
    /**
     * tv_my_pay_pay_money1 to money5 are 2131429045 to 049. They come directly after
     * et_my_pay_pay_money_num (044) and before tv_pay_type (050), with tv_pay_money (042) and
     * tv_pay_money_explain (043) just below.
     */
    public static final int tv_my_pay_pay_money1 = 2131429045;
    public static final int tv_my_pay_pay_money2 = 2131429046;
    public static final int tv_my_pay_pay_money3 = 2131429047;
    public static final int tv_my_pay_pay_money4 = 2131429048;
    public static final int tv_my_pay_pay_money5 = 2131429049;
    public static final int tv_my_pay_pay_ok = 2131429052;
    public static final int tv_my_pay_pay_unread = 2131429017;
    public static final int tv_my_pay_record = 2131429002;
    public static final int tv_my_pay_record_2 = 2131429004;
    /**
     * A payment record row takes four consecutive ids in the order type 2131429060, time 061,
     * money 062, statue 063. lv_my_pay_record (2131429055) sits just below them.
     */
    public static final int tv_my_pay_record_money = 2131429062;
    public static final int tv_my_pay_record_statue = 2131429063;
    public static final int tv_my_pay_record_time = 2131429061;
    public static final int tv_my_pay_record_type = 2131429060;
    public static final int tv_my_pay_red_pack = 2131429014;
    public static final int tv_my_pay_withdraw = 2131429019;
    public static final int tv_my_pay_withdraw_ok = 2131429069;
    public static final int tv_my_pay_withdraw_unread = 2131429020;
    public static final int tv_my_travel = 2131428592;
    public static final int tv_name = 2131429882;
    public static final int tv_name1 = 2131428562;
    /**
     * For these naming fields each _txt id is one below its value field: audit_status_txt
     * 2131429135 and audit_status 136, audit_time_txt 138 and 139, audit_opinion_txt 141 and 142,
     * coin_txt 132 and coin 133, city_txt 144 and city 145. tv_naming_title (078) and
     * tv_naming_title_txt (122) do not follow this pattern.
     */
    public static final int tv_naming_audit_opinion = 2131429142;
    public static final int tv_naming_audit_opinion_txt = 2131429141;
    public static final int tv_naming_audit_status = 2131429136;
    public static final int tv_naming_audit_status_txt = 2131429135;
    public static final int tv_naming_audit_time = 2131429139;
    public static final int tv_naming_audit_time_txt = 2131429138;
    public static final int tv_naming_city = 2131429145;
    public static final int tv_naming_city_txt = 2131429144;
    public static final int tv_naming_coin = 2131429133;
    public static final int tv_naming_coin_txt = 2131429132;
    public static final int tv_naming_content = 2131429090;
    public static final int tv_naming_content_txt = 2131429124;
    public static final int tv_naming_content_type = 2131429081;
    public static final int tv_naming_content_type_text = 2131429085;
    public static final int tv_naming_content_type_txt = 2131429121;
    public static final int tv_naming_content_type_url = 2131429089;
    public static final int tv_naming_logo_explain = 2131429099;
    public static final int tv_naming_logo_explain2 = 2131429101;
    public static final int tv_naming_main_pager = 2131430208;
    public static final int tv_naming_pic = 2131429127;
    public static final int tv_naming_route = 2131430205;
    public static final int tv_naming_route_txt = 2131429147;
    public static final int tv_naming_start_img_explain = 2131429105;
    public static final int tv_naming_start_pager = 2131430211;
    public static final int tv_naming_time = 2131429106;
    public static final int tv_naming_time_txt = 2131429130;
    public static final int tv_naming_title = 2131429078;
    public static final int tv_naming_title_txt = 2131429122;
    public static final int tv_naming_type = 2131429073;
    public static final int tv_naming_type_route = 2131429075;
    public static final int tv_naming_type_route_name = 2131429076;
    public static final int tv_naming_type_txt = 2131429071;
    public static final int tv_naming_url = 2131429094;
    public static final int tv_naming_url_txt = 2131429125;
    public static final int tv_news_notice_shape = 2131430276;
    public static final int tv_news_notice_shape_2 = 2131430277;
    public static final int tv_news_res = 2131430271;
    public static final int tv_news_res1 = 2131430265;
    public static final int tv_news_res2 = 2131430268;
    public static final int tv_news_title = 2131430270;
    /**
     * The numbered news rows take tv_news_title1 2131430264, tv_news_res1 265, tv_news_title2 267
     * and tv_news_res2 268. The unsuffixed tv_news_title (270) and tv_news_res (271) come after
     * Layout_news_pic at 269.
     */
    public static final int tv_news_title1 = 2131430264;
    public static final int tv_news_title2 = 2131430267;
    public static final int tv_next = 2131431524;
    public static final int tv_next_level = 2131429878;
    public static final int tv_next_level_integral = 2131429879;
    public static final int tv_nick_name = 2131427748;
    public static final int tv_no_content_1 = 2131431619;
    public static final int tv_no_content_2 = 2131431620;
    public static final int tv_no_data = 2131427699;
    public static final int tv_nocontent_bus_1 = 2131431474;
    public static final int tv_nocontent_bus_2 = 2131431475;
    /**
     * tv_ok (2131429119) and tv_ok_2 (2131430338) are 1219 apart, with tv_ok_2 inside the photo
     * preview run. tv_ok_btn (2131429720) is a third, unrelated value.
     */
    public static final int tv_ok = 2131429119;
    public static final int tv_ok_2 = 2131430338;
    public static final int tv_ok_btn = 2131429720;
    public static final int tv_operation_home_pager_setup = 2131429187;
    public static final int tv_operation_lock_city = 2131429189;
    public static final int tv_operation_manage_data = 2131429191;
    public static final int tv_pay_money = 2131429042;
    public static final int tv_pay_money_explain = 2131429043;
    public static final int tv_pay_pwd_set_success_content_txt_n = 2131429038;
    public static final int tv_pay_type = 2131429050;
    public static final int tv_pay_type_zfb = 2131429051;
    public static final int tv_photo_count = 2131432329;
    public static final int tv_photo_icon = 2131427710;
    public static final int tv_pic = 2131427711;
    public static final int tv_picture_qi = 2131431036;
    public static final int tv_plan_ok = 2131429837;
    public static final int tv_pop_item = 2131427865;
    public static final int tv_post_fast_publish_comment_count = 2131431362;
    public static final int tv_pric_name = 2131431245;
    public static final int tv_provice_hint = 2131427858;
    public static final int tv_publish_task = 2131429500;
    public static final int tv_pwd_title = 2131428987;
    public static final int tv_px = 2131430898;
    public static final int tv_qiandan_fabu_title = 2131429248;
    public static final int tv_qiandan_fabu_title_2 = 2131429253;
    public static final int tv_qq = 2131431874;
    public static final int tv_qq2 = 2131431875;
    public static final int tv_qz = 2131430901;
    public static final int tv_re_photo = 2131430333;
    public static final int tv_re_photo_2 = 2131430340;
    public static final int tv_real_time_count = 2131431204;
    public static final int tv_recent = 2131427882;
    public static final int tv_red = 2131427714;
    public static final int tv_red_count = 2131428763;
    public static final int tv_red_pack_and = 2131428734;
    public static final int tv_red_pack_coin = 2131428732;
    public static final int tv_red_pack_coin_name = 2131428733;
    /**
     * The red pack summary ids run tv_red_pack_receiver 2131428726, tv_red_pack_push 728,
     * tv_red_pack_count 730, then one apart from coin: coin 732, coin_name 733, and 734, money
     * 735, money_name 736.
     */
    public static final int tv_red_pack_count = 2131428730;
    public static final int tv_red_pack_count_time = 2131429862;
    public static final int tv_red_pack_detail_item_icon = 2131430608;
    public static final int tv_red_pack_money = 2131428735;
    public static final int tv_red_pack_money_name = 2131428736;
    public static final int tv_red_pack_push = 2131428728;
    public static final int tv_red_pack_receiver = 2131428726;
    public static final int tv_red_pack_receiver_content = 2131431962;
    public static final int tv_red_pack_receiver_item_icon = 2131430144;
    public static final int tv_red_pay_icon = 2131427713;
    public static final int tv_red_shop_name = 2131428774;
    /**
     * The tv_release_detail_item_ ids fall into distant groups. One group holds type_1, bail,
     * content, bailcoin, nickname, sex, the qiangdan fields and time, from 2131428800 to 812.
     * Another holds type_2 to type_4, address and tell, at 2131429238 to 242. stationname and
     * busno, each with a _pic id one below, sit at 588 to 591, and the plain _type is 444.
     */
    public static final int tv_release_detail_item_address = 2131429241;
    public static final int tv_release_detail_item_bail = 2131428801;
    public static final int tv_release_detail_item_bailcoin = 2131428803;
    public static final int tv_release_detail_item_busno = 2131429591;
    public static final int tv_release_detail_item_busno_pic = 2131429590;
    public static final int tv_release_detail_item_content = 2131428802;
    public static final int tv_release_detail_item_nickname = 2131428805;
    public static final int tv_release_detail_item_qiangdan_coin = 2131428809;
    public static final int tv_release_detail_item_qiangdan_coin_pic = 2131428808;
    public static final int tv_release_detail_item_qiangdan_txt = 2131428811;
    public static final int tv_release_detail_item_qiangdan_xian = 2131428810;
    public static final int tv_release_detail_item_sex = 2131428806;
    public static final int tv_release_detail_item_stationname = 2131429589;
    public static final int tv_release_detail_item_stationname_pic = 2131429588;
    public static final int tv_release_detail_item_tell = 2131429242;
    public static final int tv_release_detail_item_time = 2131428812;
    public static final int tv_release_detail_item_type = 2131429444;
    public static final int tv_release_detail_item_type_1 = 2131428800;
    public static final int tv_release_detail_item_type_2 = 2131429238;
    public static final int tv_release_detail_item_type_3 = 2131429239;
    public static final int tv_release_detail_item_type_4 = 2131429240;
    /**
     * Each dynamic index N uses title_msgN, unread_msgN, msgN and msg_timeN, in that value order.
     * For every N except 2 these are four consecutive ids; for example, N = 1 takes 2131429583 to
     * 586. N = 2 has title 553, unread 554, msg 556 and time 558, so none of the four can safely
     * be derived from another.
     */
    public static final int tv_release_dynamic_msg1 = 2131429585;
    public static final int tv_release_dynamic_msg10 = 2131429520;
    public static final int tv_release_dynamic_msg11 = 2131429527;
    public static final int tv_release_dynamic_msg12 = 2131429534;
    public static final int tv_release_dynamic_msg2 = 2131429556;
    public static final int tv_release_dynamic_msg3 = 2131429513;
    public static final int tv_release_dynamic_msg4 = 2131429548;
    public static final int tv_release_dynamic_msg5 = 2131429578;
    public static final int tv_release_dynamic_msg6 = 2131429571;
    public static final int tv_release_dynamic_msg7 = 2131429506;
    public static final int tv_release_dynamic_msg8 = 2131429564;
    public static final int tv_release_dynamic_msg9 = 2131429541;
    public static final int tv_release_dynamic_msg_time1 = 2131429586;
    public static final int tv_release_dynamic_msg_time10 = 2131429521;
    public static final int tv_release_dynamic_msg_time11 = 2131429528;
    public static final int tv_release_dynamic_msg_time12 = 2131429535;
    public static final int tv_release_dynamic_msg_time2 = 2131429558;
    public static final int tv_release_dynamic_msg_time3 = 2131429514;
    public static final int tv_release_dynamic_msg_time4 = 2131429549;
    public static final int tv_release_dynamic_msg_time5 = 2131429579;
    public static final int tv_release_dynamic_msg_time6 = 2131429572;
    public static final int tv_release_dynamic_msg_time7 = 2131429507;
    public static final int tv_release_dynamic_msg_time8 = 2131429565;
    public static final int tv_release_dynamic_msg_time9 = 2131429542;
    /**
     * The index N does not track the values either. Ordered by title_msg value, the groups go 7,
     * 3, 10, 11, 12, 9, 4, 2, 8, 6, 5, 1, from 2131429504 up to 2131429583.
     */
    public static final int tv_release_dynamic_title_msg1 = 2131429583;
    public static final int tv_release_dynamic_title_msg10 = 2131429518;
    public static final int tv_release_dynamic_title_msg11 = 2131429525;
    public static final int tv_release_dynamic_title_msg12 = 2131429532;
    public static final int tv_release_dynamic_title_msg2 = 2131429553;
    public static final int tv_release_dynamic_title_msg3 = 2131429511;
    public static final int tv_release_dynamic_title_msg4 = 2131429546;
    public static final int tv_release_dynamic_title_msg5 = 2131429576;
    public static final int tv_release_dynamic_title_msg6 = 2131429569;
    public static final int tv_release_dynamic_title_msg7 = 2131429504;
    public static final int tv_release_dynamic_title_msg8 = 2131429562;
    public static final int tv_release_dynamic_title_msg9 = 2131429539;
    public static final int tv_release_dynamic_unread_msg1 = 2131429584;
    public static final int tv_release_dynamic_unread_msg10 = 2131429519;
    public static final int tv_release_dynamic_unread_msg11 = 2131429526;
    public static final int tv_release_dynamic_unread_msg12 = 2131429533;
    public static final int tv_release_dynamic_unread_msg2 = 2131429554;
    public static final int tv_release_dynamic_unread_msg3 = 2131429512;
    public static final int tv_release_dynamic_unread_msg4 = 2131429547;
    public static final int tv_release_dynamic_unread_msg5 = 2131429577;
    public static final int tv_release_dynamic_unread_msg6 = 2131429570;
    public static final int tv_release_dynamic_unread_msg7 = 2131429505;
    public static final int tv_release_dynamic_unread_msg8 = 2131429563;
    public static final int tv_release_dynamic_unread_msg9 = 2131429540;
    public static final int tv_release_fb = 2131431318;
    public static final int tv_release_help = 2131431763;
    public static final int tv_release_help_add = 2131429293;
    public static final int tv_release_help_biaoqian = 2131429252;
    public static final int tv_release_help_biaoqian_2 = 2131429257;
    /**
     * The biaoqian option ids step by two: carstation 2131429303, buyseat 305, wenlu 307, other
     * 309. tv_release_help_tag_more1 to tag_more4 continue the same stride from 312 to 318.
     */
    public static final int tv_release_help_biaoqian_buyseat = 2131429305;
    public static final int tv_release_help_biaoqian_carstation = 2131429303;
    public static final int tv_release_help_biaoqian_other = 2131429309;
    public static final int tv_release_help_biaoqian_selected = 2131429260;
    public static final int tv_release_help_biaoqian_wenlu = 2131429307;
    public static final int tv_release_help_less = 2131429295;
    public static final int tv_release_help_no_coin = 2131430201;
    public static final int tv_release_help_no_coin_invite_friend = 2131430202;
    public static final int tv_release_help_no_coin_pay = 2131430203;
    public static final int tv_release_help_tag_more1 = 2131429312;
    public static final int tv_release_help_tag_more2 = 2131429314;
    public static final int tv_release_help_tag_more3 = 2131429316;
    public static final int tv_release_help_tag_more4 = 2131429318;
    public static final int tv_release_help_wuxian = 2131429284;
    public static final int tv_release_help_wuxian_msg = 2131429290;
    /**
     * The tv_release_order_detail_ ids spread from content (2131429347) to buttom_orderstatue
     * (2131429435). In the busno pair (406, 407) and the coin1 pair (396, 397) the _pic id is one
     * below, while coin_pic (413) is far from coin (359).
     */
    public static final int tv_release_order_detail_address = 2131429351;
    public static final int tv_release_order_detail_bailcoin = 2131429388;
    public static final int tv_release_order_detail_busno = 2131429407;
    public static final int tv_release_order_detail_busno_pic = 2131429406;
    public static final int tv_release_order_detail_buttom_orderstatue = 2131429435;
    public static final int tv_release_order_detail_bx = 2131429394;
    /**
     * cancel_tongguo (2131429419), cancel_unok (420) and cancel (421) are consecutive, but cancel1
     * is 401, twenty below cancel.
     */
    public static final int tv_release_order_detail_cancel = 2131429421;
    public static final int tv_release_order_detail_cancel1 = 2131429401;
    public static final int tv_release_order_detail_cancel_tongguo = 2131429419;
    public static final int tv_release_order_detail_cancel_unok = 2131429420;
    public static final int tv_release_order_detail_coin = 2131429359;
    public static final int tv_release_order_detail_coin1 = 2131429397;
    public static final int tv_release_order_detail_coin1_pic = 2131429396;
    public static final int tv_release_order_detail_coin_pic = 2131429413;
    public static final int tv_release_order_detail_complaint = 2131429381;
    public static final int tv_release_order_detail_complaint_2 = 2131429383;
    public static final int tv_release_order_detail_content = 2131429347;
    public static final int tv_release_order_detail_creat_time = 2131429356;
    public static final int tv_release_order_detail_loc = 2131429433;
    public static final int tv_release_order_detail_nickname1 = 2131429354;
    public static final int tv_release_order_detail_nickname2 = 2131429363;
    public static final int tv_release_order_detail_ok = 2131429416;
    public static final int tv_release_order_detail_phone = 2131429424;
    public static final int tv_release_order_detail_phone_tell = 2131429426;
    public static final int tv_release_order_detail_picload = 2131429350;
    /**
     * The qiangdan fields are 1298 or more above buttom_orderstatue (2131429435): qiangdan_bail
     * 2131430733, qiangdan_cancel 738, qiangdan_detail 744.
     */
    public static final int tv_release_order_detail_qiangdan_bail = 2131430733;
    public static final int tv_release_order_detail_qiangdan_cancel = 2131430738;
    /**
     * In hex, qiangdan_detail is 0x7f0b0d58, so these fields fall among the hex-declared tv_1 to
     * tv_4 (2131430727 to 730), tv_bail (732), tv_explain_bail (734) and tv_explain_error (735).
     * qiangdan_bail at 733 lies between tv_bail and tv_explain_bail.
     */
    public static final int tv_release_order_detail_qiangdan_detail = 2131430744;
}
