/*
 * Maps 141 style names to int constants, starting at 2131558400 for ActionBarProgressBar and
 * rising by one per name to 2131558540 for widget_listview. The names are in character-code order,
 * so every name that starts with a capital letter comes before the lowercase ones. A field's value
 * is the base plus its zero-based place in that order. There are no methods and no state besides
 * an empty constructor, and callers read the constants by name.
 */
package com.bravavex.app;

/**
 * Like any static final int given a literal, these fields are compile-time constants that the Java
 * compiler copies into the classes that use them, so a changed value reaches a caller only after
 * that caller is recompiled. Marking the class final keeps it from being subclassed.
 */
public final class R$style {
  /**
   * This field is the base of the run: every later field holds 2131558400 plus its position. For
   * example, CustomDialog sits at position 9 and holds 2131558409.
   */
  public static final int ActionBarProgressBar = 2131558400;
  public static final int AlertDialogCustom = 2131558401;
  public static final int AppBaseTheme = 2131558402;
  public static final int AppTheme = 2131558403;
  public static final int BottomBarTextStyle = 2131558404;
  public static final int CalendarCell = 2131558405;
  /**
   * CalendarCell_DayHeader sits between CalendarCell and CalendarTitle. A name that extends
   * another sorts right after it, and at the ninth character C comes before T.
   */
  public static final int CalendarCell_DayHeader = 2131558406;
  public static final int CalendarTitle = 2131558407;
  public static final int CustomCheckboxTheme = 2131558408;
  public static final int CustomDialog = 2131558409;
  public static final int CustomProgressDialog = 2131558410;
  public static final int DialogAnimations = 2131558411;
  public static final int DropDownListView_NoScrollbar = 2131558412;
  /**
   * FullscreenDialog and FullscreenDialogWithAnimations are adjacent, at 2131558413 and
   * 2131558414, because one name is a prefix of the other. The same rule orders ic_edit,
   * ic_edit_text and ic_edit_text2 further down.
   */
  public static final int FullscreenDialog = 2131558413;
  public static final int FullscreenDialogWithAnimations = 2131558414;
  public static final int MyAlertDialogMessage = 2131558415;
  public static final int MyAlertDialogTitle = 2131558416;
  public static final int MyAlertDialogWindowAnim = 2131558417;
  public static final int MyDialogStyle = 2131558418;
  public static final int MyProgressBar = 2131558419;
  public static final int MyProgressH = 2131558420;
  public static final int NoTitleDialog = 2131558421;
  public static final int PopupAnimation = 2131558422;
  public static final int StartUpTheme = 2131558423;
  public static final int Theme_Dialog_MyAlertDialog = 2131558424;
  public static final int Theme_Notitle = 2131558425;
  public static final int Theme_Path_Fullscreen = 2131558426;
  public static final int UITableView = 2131558427;
  public static final int Widget_SeekBar_Normal = 2131558428;
  /**
   * activityAnimation is the first lowercase name, so it follows Widget_SeekBar_Normal, the last
   * capitalised one, even though a comes before W in the alphabet. Its value, 2131558429, puts it
   * at position 29.
   */
  public static final int activityAnimation = 2131558429;
  public static final int author_name = 2131558430;
  public static final int base_text = 2131558431;
  public static final int btn = 2131558432;
  public static final int btn_blue = 2131558433;
  public static final int chat_content_date_style = 2131558434;
  public static final int chat_text_date_style = 2131558435;
  public static final int chat_text_name_style = 2131558436;
  public static final int content_page_large_count_text = 2131558437;
  public static final int content_page_large_text = 2131558438;
  public static final int content_page_small_text = 2131558439;
  public static final int content_title_lable = 2131558440;
  public static final int cover_subtext = 2131558441;
  public static final int cover_text = 2131558442;
  public static final int desc = 2131558443;
  public static final int desc_big = 2131558444;
  public static final int desc_min = 2131558445;
  public static final int desc_normal = 2131558446;
  public static final int dot_style = 2131558447;
  public static final int emotion_picker_deluxe_text = 2131558448;
  public static final int error_tip = 2131558449;
  public static final int feed_subtext = 2131558450;
  public static final int feed_subtext_on_white = 2131558451;
  public static final int feed_text = 2131558452;
  public static final int flight_price_item = 2131558453;
  public static final int flight_price_text = 2131558454;
  public static final int gray_button = 2131558455;
  public static final int hint_text_on_beige = 2131558456;
  public static final int ic = 2131558457;
  public static final int ic_edit = 2131558458;
  public static final int ic_edit_text = 2131558459;
  public static final int ic_edit_text2 = 2131558460;
  public static final int ic_first_noline = 2131558461;
  public static final int ic_inner_icon = 2131558462;
  public static final int ic_inner_left = 2131558463;
  /**
   * ic_inner_left_min, ic_inner_left_mini and ic_inner_left_pay take 2131558464, 2131558465 and
   * 2131558466. The shorter name goes first, and mini comes before pay because m sorts before p.
   */
  public static final int ic_inner_left_min = 2131558464;
  public static final int ic_inner_left_mini = 2131558465;
  public static final int ic_inner_left_pay = 2131558466;
  public static final int ic_inner_right = 2131558467;
  public static final int ic_inner_right_noIcon = 2131558468;
  public static final int ic_input = 2131558469;
  public static final int ic_input_label = 2131558470;
  public static final int ic_last = 2131558471;
  public static final int invite_by_email_input = 2131558472;
  public static final int item_textview_name = 2131558473;
  public static final int left_img = 2131558474;
  public static final int line_label = 2131558475;
  public static final int line_title = 2131558476;
  public static final int loading_small = 2131558477;
  public static final int menu_divider_text = 2131558478;
  public static final int menu_main_text = 2131558479;
  public static final int menu_text = 2131558480;
  public static final int middle_text = 2131558481;
  public static final int moment_big_dot = 2131558482;
  public static final int moment_people_photo = 2131558483;
  public static final int moment_small_dot = 2131558484;
  public static final int myStyle = 2131558485;
  /**
   * myStyle_BrownBigText and myStyle_BrownContentTitleText follow plain myStyle, and the letter
   * after Brown orders them: B ahead of C.
   */
  public static final int myStyle_BrownBigText = 2131558486;
  public static final int myStyle_BrownContentTitleText = 2131558487;
  public static final int noBgFullScreen = 2131558488;
  public static final int not_friend_button = 2131558489;
  public static final int not_friend_text = 2131558490;
  public static final int note_infoBar = 2131558491;
  public static final int note_text = 2131558492;
  public static final int nux_button = 2131558493;
  public static final int nux_cover_name = 2131558494;
  public static final int order_white_down_shadow = 2131558495;
  public static final int page_bubble = 2131558496;
  public static final int page_info_text = 2131558497;
  public static final int page_subtext = 2131558498;
  public static final int page_tab_text = 2131558499;
  public static final int pathListView = 2131558500;
  public static final int pathScrollView = 2131558501;
  public static final int photo_pre_draw_win_style = 2131558502;
  public static final int progressDialogTheme = 2131558503;
  public static final int qa_bar_button = 2131558504;
  public static final int qa_bar_button_left = 2131558505;
  public static final int qa_bar_button_right = 2131558506;
  public static final int qa_bar_text = 2131558507;
  public static final int qa_logo = 2131558508;
  public static final int red_linen_button = 2131558509;
  public static final int red_linen_text = 2131558510;
  /**
   * The five settings_bubble_ fields, 2131558511 to 2131558515, are ordered by prefix.
   * settings_bubble_text_key comes before settings_bubble_text_key_standard_width because the
   * first name is the start of the second.
   */
  public static final int settings_bubble_item = 2131558511;
  public static final int settings_bubble_text = 2131558512;
  public static final int settings_bubble_text_editable = 2131558513;
  public static final int settings_bubble_text_key = 2131558514;
  public static final int settings_bubble_text_key_standard_width = 2131558515;
  public static final int sharingTagSubtext = 2131558516;
  public static final int sharingTagText = 2131558517;
  public static final int sharingTagWrapper = 2131558518;
  public static final int signView = 2131558519;
  public static final int single_line_text_box = 2131558520;
  public static final int student = 2131558521;
  public static final int text_down_white_shadow = 2131558522;
  public static final int text_gray_history_station = 2131558523;
  public static final int text_gray_shadow = 2131558524;
  public static final int text_style = 2131558525;
  public static final int text_title_2 = 2131558526;
  public static final int thumbnail_comment_button = 2131558527;
  public static final int thumbnail_emotion_button = 2131558528;
  /**
   * title2 and title3 come between title and title_box because digits have lower character codes
   * than the underscore. Their values are 2131558530 and 2131558531.
   */
  public static final int title = 2131558529;
  public static final int title2 = 2131558530;
  public static final int title3 = 2131558531;
  public static final int title_box = 2131558532;
  public static final int title_btn_parent = 2131558533;
  public static final int title_btn_right = 2131558534;
  public static final int title_ll = 2131558535;
  public static final int title_tv_parent = 2131558536;
  public static final int title_update_progressbar_style = 2131558537;
  public static final int weekName = 2131558538;
  public static final int widget_dropdownlistview = 2131558539;
  /**
   * This is the last field, at position 140, so the run spans 141 values. The top one, 2131558540,
   * is a positive int below Integer.MAX_VALUE.
   */
  public static final int widget_listview = 2131558540;

  /**
   * The public constructor is empty, and with no instance fields an object of this class holds
   * nothing. The constants are read through the class name without one.
   */
  public R$style() {
  }
}
