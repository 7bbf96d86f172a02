package com.bravavex.app;

/**
 * Binary name of the nested class id inside R, so code refers to these fields as R.id.name. Each
 * field is an Android view id: a layout view declared with the same name carries this number, and
 * findViewById with it returns that view, or null when the inflated layout has no view with that
 * id. The numbers must stay equal to the ids in the packaged resource table. Changing one here
 * alone makes lookups reach a different view or none.
 */
public final class R$id
{

    /**
     * Every field is a static final int set from a constant, so the Java compiler copies the
     * number into each class that reads it. A changed value reaches those classes only when they
     * are recompiled too.
     */
    public static final int tv_img_end = 2131428458;
    public static final int tv_img_middle = 2131428457;
    /**
     * tv_img_start, tv_img_middle and tv_img_end are consecutive (2131428456, 2131428457,
     * 2131428458) even though they are listed in reverse. The order of fields in this class has no
     * effect on any value.
     */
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
     * phonelist, QQ, weixin and pengyouquan step by 2 (2131428912, 2131428914, 2131428916,
     * 2131428918). That spacing is only what these numbers happen to be, not a rule callers can
     * count on.
     */
    public static final int tv_invitation_friend_phonelist = 2131428912;
    public static final int tv_invitation_friend_QQ = 2131428914;
    public static final int tv_invitation_friend_weixin = 2131428916;
    public static final int tv_invitation_friend_pengyouquan = 2131428918;
    public static final int tv_invite_friend_msg = 2131428522;
    public static final int tv_more_other = 2131428608;
    public static final int tv_other_unread = 2131428609;
    public static final int tv_other_unread_count = 2131428610;
    public static final int tv_my_chexiang_dongtai = 2131428946;
    public static final int tv_my_myfriend = 2131428948;
    public static final int tv_my_topic = 2131428944;
    public static final int tv_my_bind_number = 2131428951;
    public static final int tv_my_modify_password = 2131428953;
    public static final int tv_my_bind_phone_num = 2131428956;
    public static final int tv_my_idcard_auth = 2131428958;
    public static final int tv_my_idcard_auth_opt = 2131428960;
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
     * The tv_itemN groups do not rise with N: tv_item1_level = 2131427777, tv_item2_level =
     * 2131427779, tv_item3_level = 2131427782, but tv_item4_level = 2131427664. Look each one up
     * by name rather than adding a step to a neighbouring id.
     */
    public static final int tv_item1_level = 2131427777;
    public static final int tv_item1_nick_name = 2131427776;
    public static final int tv_item2_content = 2131427757;
    public static final int tv_item2_level = 2131427779;
    public static final int tv_item2_nick_name = 2131427754;
    public static final int tv_item3_level = 2131427782;
    public static final int tv_item3_nick_name = 2131427783;
    /**
     * All values in this class share the high byte 0x7f, for example 2131427664 = 0x7F0B0150. That
     * marks ids of the app's own package, which keeps them apart from the platform's android.R
     * ids, whose high byte is 0x01.
     */
    public static final int tv_item4_level = 2131427664;
    public static final int tv_item4_nick_name = 2131427766;
    public static final int tv_item4_red_pack = 2131427666;
    public static final int tv_item5_content = 2131427785;
    public static final int tv_item6_content = 2131427770;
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
    /**
     * valid_time1 is 2131429283, then valid_time2 to valid_time5 run 2131429286 to 2131429289. The
     * gap after the first means no fixed step links the whole set.
     */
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
    public static final int tv_my_pay_input_password_paymoney = 2131428992;
    public static final int tv_my_pay_input_password_paymoney_icon = 2131428991;
    public static final int tv_my_pay_input_password_paytitle = 2131428990;
    public static final int tv_my_pay_money = 2131429007;
    public static final int tv_my_pay_money_name = 2131429006;
    public static final int tv_my_pay_password = 2131429025;
    public static final int tv_my_pay_password_ok = 2131429035;
    public static final int tv_my_pay_password_remind_know = 2131429039;
    public static final int tv_my_pay_password_reset = 2131429033;
    public static final int tv_my_pay_password_set = 2131429031;
    /**
     * set1 to set6 run 2131428994 to 2131428999 with no gaps, so a loop could read them as base
     * plus index. Nothing here guarantees that spacing survives a change to the resources, and
     * other numbered sets in this class are not contiguous.
     */
    public static final int tv_my_pay_password_set1 = 2131428994;
    public static final int tv_my_pay_password_set2 = 2131428995;
    public static final int tv_my_pay_password_set3 = 2131428996;
    public static final int tv_my_pay_password_set4 = 2131428997;
    public static final int tv_my_pay_password_set5 = 2131428998;
    public static final int tv_my_pay_password_set6 = 2131428999;
    public static final int tv_my_pay_password_title = 2131429034;
    public static final int tv_my_pay_pay = 2131429016;
    /**
     * pay_money1 to pay_money5 are 2131429045 to 2131429049. This is the same contiguous-by-chance
     * pattern as the password digits, with the same caveat against base-plus-offset access.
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
     * The numeric order of the release dynamic ids bears no relation to their suffix: msg1 =
     * 2131429585, msg2 = 2131429556, msg3 = 2131429513, and msg7 = 2131429506 is the lowest. Code
     * that walks messages 1 to 12 needs an explicit list of these names.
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
    /**
     * The time id is not a fixed offset from its message id: time1 - msg1 = 2131429586 -
     * 2131429585 = 1, but time2 - msg2 = 2131429558 - 2131429556 = 2.
     */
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
     * For index 1, title, unread, msg and time are four consecutive ids (2131429583 to
     * 2131429586). For index 2 they are 2131429553, 2131429554, 2131429556 and 2131429558, so the
     * spacing inside a group differs between groups as well.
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
    public static final int tv_release_help_biaoqian_buyseat = 2131429305;
    public static final int tv_release_help_biaoqian_carstation = 2131429303;
    public static final int tv_release_help_biaoqian_other = 2131429309;
    public static final int tv_release_help_biaoqian_selected = 2131429260;
    public static final int tv_release_help_biaoqian_wenlu = 2131429307;
    public static final int tv_release_help_less = 2131429295;
    public static final int tv_release_help_no_coin = 2131430201;
    public static final int tv_release_help_no_coin_invite_friend = 2131430202;
    public static final int tv_release_help_no_coin_pay = 2131430203;
    /**
     * tag_more1 to tag_more4 step by 2 (2131429312, 2131429314, 2131429316, 2131429318), unlike
     * the step of 1 in the password digit ids. Any index arithmetic would have to be written per
     * set, which is why each id is best used by name.
     */
    public static final int tv_release_help_tag_more1 = 2131429312;
    public static final int tv_release_help_tag_more2 = 2131429314;
    public static final int tv_release_help_tag_more3 = 2131429316;
    public static final int tv_release_help_tag_more4 = 2131429318;
    public static final int tv_release_help_wuxian = 2131429284;
    public static final int tv_release_help_wuxian_msg = 2131429290;
    public static final int tv_release_order_detail_address = 2131429351;
    public static final int tv_release_order_detail_bailcoin = 2131429388;
    public static final int tv_release_order_detail_busno = 2131429407;
    public static final int tv_release_order_detail_busno_pic = 2131429406;
    public static final int tv_release_order_detail_buttom_orderstatue = 2131429435;
    public static final int tv_release_order_detail_bx = 2131429394;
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
    public static final int tv_release_order_detail_qiangdan_bail = 2131430733;
    public static final int tv_release_order_detail_qiangdan_cancel = 2131430738;
    public static final int tv_release_order_detail_qiangdan_detail = 2131430744;
}
