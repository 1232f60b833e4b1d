/*
 * Maps string resource names to int identifiers: each public static int holds the identifier for
 * one named string, and the class has nothing else but an empty constructor. Each value is
 * assigned when the class initializes and read straight from its static field. None of the fields
 * is final, so none is a compile-time constant: callers read the field at run time, and any
 * assignment would change the value seen by every later reader. Fields are listed in ASCII name
 * order, while their numbers follow a separate order, so the number of one entry can't in general
 * be predicted from its neighbours by name.
 */
package com.nhaarman.listviewanimations;

/**
 * Holds only static int fields, so instances carry no state. Lookups go through the class, as in
 * R$string.app_name, which yields 2131034117. Because the fields are not final, they cannot appear
 * as case labels in a switch or as annotation values, since both need constant expressions.
 */
public final class R$string
{
  /**
   * These four share a prefix and take consecutive numbers in suffix order, 2131034276 through
   * 2131034279. They sit right after the PhotoUploadLogic run, which ends at 2131034275, and right
   * before ChatContentFragment, which starts at 2131034280.
   */
  public static int AudioChatMic_java_1 = 2131034276;
  public static int AudioChatMic_java_2 = 2131034277;
  public static int AudioChatMic_java_3 = 2131034278;
  public static int AudioChatMic_java_4 = 2131034279;
  /**
   * Sorted among the B names, but its number, 2131034308, places it between confirm_logout at
   * 2131034307 and Methods_java_1 at 2131034309. That shows how far name order and number order
   * can drift apart.
   */
  public static int BaseWebViewFragment_java_1 = 2131034308;
  public static int ChatContentFragment_java_4 = 2131034280;
  public static int ChatContentFragment_java_5 = 2131034281;
  public static int ChatContentFragment_java_8 = 2131034282;
  /**
   * Name order and number order disagree inside this group: camera is 2131034285, emotion is
   * 2131034283 and pic is 2131034284. Code must not assume the entry listed next by name has the
   * next number.
   */
  public static int ChatContentFragment_publisher_camera_item = 2131034285;
  public static int ChatContentFragment_publisher_emotion_item = 2131034283;
  public static int ChatContentFragment_publisher_pic_item = 2131034284;
  public static int ChatListAdapter_java_1 = 2131034286;
  public static int ChatListAdapter_java_2 = 2131034287;
  public static int ChatListAdapter_java_5 = 2131034288;
  public static int ChatVoiceDownLoadImpl_java_1 = 2131034289;
  /**
   * DateFormat, Month and Day together form one unbroken run of numbers, 2131034371 through
   * 2131034447. DateFormat takes 2131034371 to 2131034404, Month 2131034405 to 2131034416, and Day
   * 2131034417 to 2131034447.
   */
  public static int DateFormat_java_1 = 2131034371;
  /**
   * Suffixes are sorted as text, not as numbers, so DateFormat_java_10 is listed before
   * DateFormat_java_2 even though its number, 2131034379, is larger than 2131034372.
   */
  public static int DateFormat_java_10 = 2131034379;
  public static int DateFormat_java_11 = 2131034380;
  public static int DateFormat_java_12 = 2131034381;
  public static int DateFormat_java_13 = 2131034382;
  public static int DateFormat_java_14 = 2131034383;
  public static int DateFormat_java_15 = 2131034384;
  public static int DateFormat_java_16 = 2131034385;
  public static int DateFormat_java_17 = 2131034386;
  public static int DateFormat_java_18 = 2131034387;
  public static int DateFormat_java_19 = 2131034388;
  public static int DateFormat_java_2 = 2131034372;
  public static int DateFormat_java_20 = 2131034389;
  public static int DateFormat_java_21 = 2131034390;
  public static int DateFormat_java_22 = 2131034391;
  public static int DateFormat_java_23 = 2131034392;
  public static int DateFormat_java_24 = 2131034393;
  public static int DateFormat_java_25 = 2131034394;
  public static int DateFormat_java_26 = 2131034395;
  public static int DateFormat_java_27 = 2131034396;
  public static int DateFormat_java_28 = 2131034397;
  public static int DateFormat_java_29 = 2131034398;
  public static int DateFormat_java_3 = 2131034373;
  /**
   * The number goes up by one from DateFormat_java_29 (2131034398) to DateFormat_java_31
   * (2131034399), even though the suffix goes up by two. The offset between suffix and number
   * therefore shifts across this block and cannot be applied to all of it.
   */
  public static int DateFormat_java_31 = 2131034399;
  public static int DateFormat_java_32 = 2131034400;
  public static int DateFormat_java_33 = 2131034401;
  public static int DateFormat_java_34 = 2131034402;
  public static int DateFormat_java_35 = 2131034403;
  public static int DateFormat_java_36 = 2131034404;
  public static int DateFormat_java_4 = 2131034374;
  /**
   * Another point where the suffix jumps by two but the number by one: DateFormat_java_4 is
   * 2131034374 and DateFormat_java_6 is 2131034375. From here through suffix 29, the number equals
   * 2131034369 plus the suffix, for example 7 gives 2131034376.
   */
  public static int DateFormat_java_6 = 2131034375;
  public static int DateFormat_java_7 = 2131034376;
  public static int DateFormat_java_8 = 2131034377;
  public static int DateFormat_java_9 = 2131034378;
  /**
   * Across suffixes 1 to 31 this group follows one rule: the number is 2131034416 plus the suffix.
   * For example, Day_java_9 is 2131034425 and Day_java_31 is 2131034447, the last number in the
   * date run.
   */
  public static int Day_java_1 = 2131034417;
  public static int Day_java_10 = 2131034426;
  public static int Day_java_11 = 2131034427;
  public static int Day_java_12 = 2131034428;
  public static int Day_java_13 = 2131034429;
  public static int Day_java_14 = 2131034430;
  public static int Day_java_15 = 2131034431;
  public static int Day_java_16 = 2131034432;
  public static int Day_java_17 = 2131034433;
  public static int Day_java_18 = 2131034434;
  public static int Day_java_19 = 2131034435;
  public static int Day_java_2 = 2131034418;
  public static int Day_java_20 = 2131034436;
  public static int Day_java_21 = 2131034437;
  public static int Day_java_22 = 2131034438;
  public static int Day_java_23 = 2131034439;
  public static int Day_java_24 = 2131034440;
  public static int Day_java_25 = 2131034441;
  public static int Day_java_26 = 2131034442;
  public static int Day_java_27 = 2131034443;
  public static int Day_java_28 = 2131034444;
  public static int Day_java_29 = 2131034445;
  public static int Day_java_3 = 2131034419;
  public static int Day_java_30 = 2131034446;
  public static int Day_java_31 = 2131034447;
  public static int Day_java_4 = 2131034420;
  public static int Day_java_5 = 2131034421;
  public static int Day_java_6 = 2131034422;
  public static int Day_java_7 = 2131034423;
  public static int Day_java_8 = 2131034424;
  public static int Day_java_9 = 2131034425;
  /**
   * Upper-case names come before every lower-case name in ASCII order, which is why these two
   * precede the A-to-Z camel-case block's lower-case successors. By number they are 2131034185 and
   * 2131034184, next to pull_to_refresh_from_bottom_release_label at 2131034182.
   */
  public static int FOOTER_NOW_LOADING = 2131034185;
  public static int FOOTER_TO_VIEW_MORE = 2131034184;
  public static int FriendFactory_java_1 = 2131034290;
  public static int HttpProviderWrapper_java_1 = 2131034368;
  public static int HttpProviderWrapper_java_2 = 2131034369;
  public static int HttpProviderWrapper_java_3 = 2131034370;
  /**
   * Listed among the capitalised names because of its leading capital I. Its number, 2131034806,
   * places it inside the accost range near the top of the file's values, between
   * accost_submit_failed (2131034805) and accost_tip_title (2131034807).
   */
  public static int I_have_known_btn = 2131034806;
  /**
   * Eight entries with consecutive numbers that follow the suffix: LocationService_java_n is
   * 2131034297 plus n, so suffix 1 gives 2131034298 and suffix 8 gives 2131034305.
   */
  public static int LocationService_java_1 = 2131034298;
  public static int LocationService_java_2 = 2131034299;
  public static int LocationService_java_3 = 2131034300;
  public static int LocationService_java_4 = 2131034301;
  public static int LocationService_java_5 = 2131034302;
  public static int LocationService_java_6 = 2131034303;
  public static int LocationService_java_7 = 2131034304;
  public static int LocationService_java_8 = 2131034305;
  /**
   * The Methods group spans 2131034309 through 2131034364, and the two methods_noerror names that
   * follow by number (2131034365, 2131034366) are listed far away under lower-case m. For suffixes
   * 1 to 18, the number is 2131034308 plus the suffix.
   */
  public static int Methods_java_1 = 2131034309;
  public static int Methods_java_10 = 2131034318;
  public static int Methods_java_11 = 2131034319;
  public static int Methods_java_12 = 2131034320;
  public static int Methods_java_13 = 2131034321;
  public static int Methods_java_14 = 2131034322;
  public static int Methods_java_15 = 2131034323;
  public static int Methods_java_16 = 2131034324;
  public static int Methods_java_17 = 2131034325;
  public static int Methods_java_18 = 2131034326;
  public static int Methods_java_2 = 2131034310;
  /**
   * The suffix steps from 18 to 20 while the number steps by one, 2131034326 to 2131034327. From
   * suffix 20 through 47, the number is 2131034307 plus the suffix.
   */
  public static int Methods_java_20 = 2131034327;
  public static int Methods_java_21 = 2131034328;
  public static int Methods_java_22 = 2131034329;
  public static int Methods_java_23 = 2131034330;
  public static int Methods_java_24 = 2131034331;
  public static int Methods_java_25 = 2131034332;
  public static int Methods_java_26 = 2131034333;
  public static int Methods_java_27 = 2131034334;
  public static int Methods_java_28 = 2131034335;
  public static int Methods_java_29 = 2131034336;
  public static int Methods_java_3 = 2131034311;
  public static int Methods_java_30 = 2131034337;
  public static int Methods_java_31 = 2131034338;
  public static int Methods_java_32 = 2131034339;
  public static int Methods_java_33 = 2131034340;
  public static int Methods_java_34 = 2131034341;
  public static int Methods_java_35 = 2131034342;
  public static int Methods_java_36 = 2131034343;
  public static int Methods_java_37 = 2131034344;
  public static int Methods_java_38 = 2131034345;
  public static int Methods_java_39 = 2131034346;
  public static int Methods_java_4 = 2131034312;
  public static int Methods_java_40 = 2131034347;
  public static int Methods_java_41 = 2131034348;
  public static int Methods_java_42 = 2131034349;
  public static int Methods_java_43 = 2131034350;
  public static int Methods_java_44 = 2131034351;
  public static int Methods_java_45 = 2131034352;
  public static int Methods_java_46 = 2131034353;
  public static int Methods_java_47 = 2131034354;
  /**
   * Again the suffix skips a value while the number does not: Methods_java_47 is 2131034354 and
   * Methods_java_49 is 2131034355. From 49 through 58 the number is 2131034306 plus the suffix.
   */
  public static int Methods_java_49 = 2131034355;
  public static int Methods_java_5 = 2131034313;
  public static int Methods_java_50 = 2131034356;
  public static int Methods_java_51 = 2131034357;
  public static int Methods_java_52 = 2131034358;
  public static int Methods_java_53 = 2131034359;
  public static int Methods_java_54 = 2131034360;
  public static int Methods_java_55 = 2131034361;
  public static int Methods_java_56 = 2131034362;
  public static int Methods_java_57 = 2131034363;
  public static int Methods_java_58 = 2131034364;
  public static int Methods_java_6 = 2131034314;
  public static int Methods_java_7 = 2131034315;
  public static int Methods_java_8 = 2131034316;
  public static int Methods_java_9 = 2131034317;
  /**
   * For suffixes 1 to 12, the number is 2131034404 plus the suffix, so Month_java_1 is 2131034405,
   * right after DateFormat_java_36 at 2131034404, and Month_java_12 is 2131034416.
   */
  public static int Month_java_1 = 2131034405;
  public static int Month_java_10 = 2131034414;
  public static int Month_java_11 = 2131034415;
  public static int Month_java_12 = 2131034416;
  public static int Month_java_2 = 2131034406;
  public static int Month_java_3 = 2131034407;
  public static int Month_java_4 = 2131034408;
  public static int Month_java_5 = 2131034409;
  public static int Month_java_6 = 2131034410;
  public static int Month_java_7 = 2131034411;
  public static int Month_java_8 = 2131034412;
  public static int Month_java_9 = 2131034413;
  public static int NewsListAdapter_java_1 = 2131034291;
  public static int NewsListAdapter_java_2 = 2131034292;
  public static int NewsfeedAdapter_java_4 = 2131034293;
  /**
   * Takes 2131034297, the number right after PhotoNew_java_7 (2131034296), though it sorts before
   * the numbered PhotoNew entries by name.
   */
  public static int PhotoNew_get_data_failed = 2131034297;
  public static int PhotoNew_java_5 = 2131034294;
  public static int PhotoNew_java_6 = 2131034295;
  public static int PhotoNew_java_7 = 2131034296;
  /**
   * Seven entries, 2131034269 through 2131034275, in suffix order. Because the suffix skips 3,
   * PhotoUploadLogic_java_4 is 2131034271, only one above PhotoUploadLogic_java_2.
   */
  public static int PhotoUploadLogic_java_1 = 2131034269;
  public static int PhotoUploadLogic_java_2 = 2131034270;
  public static int PhotoUploadLogic_java_4 = 2131034271;
  public static int PhotoUploadLogic_java_5 = 2131034272;
  public static int PhotoUploadLogic_java_6 = 2131034273;
  public static int PhotoUploadLogic_java_7 = 2131034274;
  public static int PhotoUploadLogic_java_8 = 2131034275;
  /**
   * Its number, 2131034267, is directly below imageloader_error_other at 2131034268 and directly
   * above the PhotoUploadLogic run.
   */
  public static int ServiceProvider_java_1 = 2131034267;
  public static int UploadPhotoEdit_java_5 = 2131034306;
  /**
   * From here on, names start with a lower-case letter. In ASCII order an underscore sorts before
   * any lower-case letter, so for example accost_tip (2131034809) is listed before
   * accost_tip_title (2131034807).
   */
  public static int about_meet_feedback = 2131034662;
  public static int accessed_activity_is_forbidden_hint = 2131034772;
  /**
   * The four numbered accost entries are consecutive in suffix order, 2131034799 through
   * 2131034802. Most of the numbers from 2131034793 to 2131034809 belong to names containing
   * accost, and they are spread across the a and s parts of the list.
   */
  public static int accost_1 = 2131034799;
  public static int accost_2 = 2131034800;
  public static int accost_3 = 2131034801;
  public static int accost_4 = 2131034802;
  public static int accost_choose_hint = 2131034795;
  public static int accost_info_full = 2131034803;
  public static int accost_meet_hint = 2131034796;
  public static int accost_save_tip = 2131034808;
  public static int accost_submit_failed = 2131034805;
  public static int accost_submit_success = 2131034804;
  public static int accost_tip = 2131034809;
  public static int accost_tip_title = 2131034807;
  public static int account_have_china = 2131034710;
  public static int account_no_null = 2131034712;
  public static int action_log_out = 2131034206;
  public static int activity = 2131034568;
  public static int activity_blank = 2131034573;
  public static int activity_eat_aa = 2131034586;
  public static int activity_eat_me = 2131034587;
  public static int activity_name_cannot_null = 2131034588;
  public static int activity_name_char_type_limit = 2131034589;
  public static int activity_no_replay = 2131034591;
  public static int activity_pay_type = 2131034585;
  public static int activity_place_char_type_limit = 2131034590;
  public static int add_activity = 2131034571;
  public static int add_activity_failed = 2131034572;
  public static int add_habbit = 2131034569;
  public static int add_photo = 2131034649;
  public static int add_photo_after_deleted_button_text = 2131034786;
  public static int add_photo_after_deleted_info_text = 2131034785;
  public static int add_photo_indication = 2131034648;
  public static int agreement_info = 2131034707;
  public static int agreement_no = 2131034708;
  public static int all_group_no_content = 2131034217;
  public static int all_lbsgroup_no_content = 2131034533;
  /**
   * Numbers can be adjacent even when the names are far apart: this entry is 2131034198, secretkey
   * is 2131034199 and appid is 2131034200.
   */
  public static int apikey = 2131034198;
  /**
   * One of the lowest numbers in the class, 2131034117, sitting just above group_system_message at
   * 2131034116 and just below bt_notify at 2131034118.
   */
  public static int app_name = 2131034117;
  public static int app_ranklist = 2131034775;
  public static int appid = 2131034200;
  public static int appwebview_check_sdcard_failed = 2131034257;
  public static int appwebview_download_file_failed = 2131034256;
  /**
   * The seventeen bound_phone_error entries fill 2131034539 through 2131034555 with no gaps, but
   * not in name order. bound_phone_error_password takes the lowest, 2131034539, and
   * bound_phone_error_service_unResponse takes the highest, 2131034555.
   */
  public static int bound_phone_error_bounded_other = 2131034542;
  public static int bound_phone_error_format = 2131034541;
  public static int bound_phone_error_much_frequency = 2131034546;
  public static int bound_phone_error_much_quantity = 2131034547;
  public static int bound_phone_error_no_account = 2131034540;
  public static int bound_phone_error_no_send_verify = 2131034551;
  public static int bound_phone_error_num_bounded = 2131034544;
  public static int bound_phone_error_num_or_id = 2131034545;
  public static int bound_phone_error_num_registra = 2131034543;
  public static int bound_phone_error_params = 2131034550;
  public static int bound_phone_error_password = 2131034539;
  public static int bound_phone_error_service_unResponse = 2131034555;
  public static int bound_phone_error_sms = 2131034548;
  public static int bound_phone_error_unknow = 2131034549;
  public static int bound_phone_error_unknow_verify = 2131034554;
  public static int bound_phone_error_verify = 2131034552;
  public static int bound_phone_error_verify_too_much = 2131034553;
  public static int browse_5_friends = 2131034647;
  /**
   * The bt_notify entries fill 2131034118 through 2131034128. By name, the end-time pair is listed
   * before the start-time pair, but by number, start comes first: hour and minute of start are
   * 2131034125 and 2131034126, and of end are 2131034127 and 2131034128.
   */
  public static int bt_notify = 2131034118;
  public static int bt_notify_dont_disturb_hour_of_end_time = 2131034127;
  public static int bt_notify_dont_disturb_hour_of_start_time = 2131034125;
  public static int bt_notify_dont_disturb_min_of_end_time = 2131034128;
  public static int bt_notify_dont_disturb_min_of_start_time = 2131034126;
  public static int bt_notify_led = 2131034122;
  public static int bt_notify_receive = 2131034119;
  public static int bt_notify_sleep_mode = 2131034120;
  public static int bt_notify_sound = 2131034123;
  public static int bt_notify_sound_uri = 2131034124;
  public static int bt_notify_vibrate = 2131034121;
  public static int c_chat_activity_layout_1 = 2131034259;
  public static int c_chat_activity_layout_2 = 2131034260;
  /**
   * Holds 2131034812, the largest value in the class. In hex that is 0x7F0502BC. Under Android's
   * resource ID layout, the low sixteen bits give the entry index, 0x2BC or 700, which is 700
   * above voice's index 0. cancel_btn (2131034734) and dialog_cancel (2131034253) are separate
   * identifiers.
   */
  public static int cancel = 2131034812;
  public static int cancel_btn = 2131034734;
  public static int channelId = 2131034186;
  public static int chat_audio_pop_layout_2 = 2131034258;
  public static int chat_content_exchange_image_guider_hint = 2131034770;
  public static int chat_image_exchange = 2131034765;
  public static int chat_image_exchange_hint = 2131034766;
  public static int chat_image_page_menu_forward = 2131034232;
  public static int chat_image_page_menu_save = 2131034233;
  public static int chat_image_preview_exchange_hint = 2131034767;
  public static int chat_image_preview_exchanged_hint = 2131034768;
  public static int chat_image_preview_send_hint = 2131034769;
  public static int chat_list_like_number = 2131034639;
  public static int chat_news_overload_notice_txt = 2131034231;
  public static int chat_select_done = 2131034224;
  public static int chat_telephone_dialog_title = 2131034556;
  public static int chatcontact_forward_message_dialog_info = 2131034218;
  public static int chatcontact_forward_message_dialog_no = 2131034220;
  public static int chatcontact_forward_message_dialog_ok = 2131034219;
  public static int check_whether_receive_msg = 2131034602;
  public static int common_news_count = 2131034148;
  public static int common_news_start_nid = 2131034145;
  public static int common_tips_dialog_text_save_success = 2131034526;
  public static int complete_info = 2131034616;
  /**
   * 2131034811, second only to cancel. It is a different identifier from dialog_positive
   * (2131034252) and config_save (2131034462).
   */
  public static int confirm = 2131034811;
  public static int confirm_logout = 2131034307;
  public static int config_cancel = 2131034464;
  public static int config_save = 2131034462;
  public static int config_save_none = 2131034463;
  public static int constellation_title = 2131034774;
  public static int contact_getfriends_invite_bt = 2131034208;
  public static int contact_getfriends_rec_empty = 2131034207;
  public static int create_activity_cancel_confirm = 2131034593;
  public static int create_own_activities = 2131034636;
  public static int current_version = 2131034134;
  /**
   * The fourteen debug names fill 2131034448 through 2131034461 contiguously. The number order
   * runs basic info, server config, misc, then the item titles, then the clear-cache button and
   * custom-server fields, which differs from the alphabetical order shown here.
   */
  public static int debug_catagory_app_basic_info = 2131034448;
  public static int debug_catagory_item_button_clear_cache = 2131034457;
  public static int debug_catagory_item_title_app = 2131034451;
  public static int debug_catagory_item_title_channer = 2131034456;
  public static int debug_catagory_item_title_emotion = 2131034454;
  public static int debug_catagory_item_title_mcs = 2131034452;
  public static int debug_catagory_item_title_skin = 2131034455;
  public static int debug_catagory_item_title_talk = 2131034453;
  public static int debug_catagory_misc = 2131034450;
  public static int debug_catagory_server_config = 2131034449;
  public static int debug_custom_server_title = 2131034458;
  public static int debug_custom_talk_address = 2131034459;
  public static int debug_custom_talk_http_port = 2131034460;
  public static int debug_custom_talk_socket_port = 2131034461;
  public static int decode_local_image = 2131034512;
  public static int delete_match_user_in_peron_page = 2131034810;
  public static int dialog_cancel = 2131034253;
  public static int dialog_positive = 2131034252;
  public static int disk_no_space_exception = 2131034226;
  public static int download_upgrade_apk_error = 2131034747;
  public static int e_ou = 2131034627;
  public static int edit_head_photo_hint = 2131034564;
  public static int emotion_count = 2131034557;
  public static int error_info = 2131034617;
  public static int error_open_url_failue = 2131034465;
  public static int expected_tag = 2131034567;
  public static int feed_image_mode = 2131034137;
  public static int feedback_email = 2131034664;
  public static int feedback_email_error = 2131034668;
  public static int feedback_email_hint = 2131034667;
  public static int feedback_info_full = 2131034672;
  public static int feedback_info_hint = 2131034669;
  public static int feedback_info_null = 2131034671;
  public static int feedback_name = 2131034663;
  public static int feedback_name_hint = 2131034666;
  public static int feedback_phone_type = 2131034665;
  public static int feedback_submit_failed = 2131034674;
  public static int feedback_submit_success = 2131034673;
  public static int feedback_submit_tip = 2131034670;
  public static int feedtotalk_ab_test = 2131034141;
  public static int fillinfo_select_faculty_title = 2131034494;
  public static int find_password_length = 2131034728;
  public static int find_password_no_null = 2131034727;
  public static int find_password_submit = 2131034721;
  public static int find_password_title = 2131034720;
  public static int find_password_with_zh = 2131034726;
  public static int forbid_toast_tip = 2131034698;
  public static int forbid_voice_switch_toast = 2131034466;
  public static int forget_password = 2131034701;
  public static int friend_birthday_count = 2131034158;
  public static int friend_search_no_result = 2131034222;
  public static int friends_news_count = 2131034150;
  public static int friends_news_start_nid = 2131034146;
  public static int from = 2131034187;
  /**
   * The twenty-three gallery names take 2131034467 through 2131034489 without a break. gallery_btn
   * is the lowest and gallery_toast_please_insert_sdcard the highest, and the numbers in between
   * follow no name order.
   */
  public static int gallery_album_action_text = 2131034480;
  public static int gallery_album_error = 2131034485;
  public static int gallery_album_last_cancel_dialog_message = 2131034487;
  public static int gallery_album_last_cancel_dialog_positive = 2131034488;
  public static int gallery_album_title = 2131034479;
  public static int gallery_btn = 2131034467;
  public static int gallery_btn_preview = 2131034468;
  public static int gallery_btn_return = 2131034469;
  public static int gallery_dialog_cancel_message = 2131034476;
  public static int gallery_dialog_cancel_negative = 2131034478;
  public static int gallery_dialog_cancel_positive = 2131034477;
  public static int gallery_image_error = 2131034484;
  public static int gallery_image_not_exist_error = 2131034486;
  public static int gallery_no_date_taken = 2131034482;
  public static int gallery_no_pic_tip1 = 2131034474;
  public static int gallery_no_pic_tip2 = 2131034475;
  public static int gallery_no_sd = 2131034473;
  public static int gallery_no_sdcard = 2131034472;
  public static int gallery_sd_moved = 2131034481;
  public static int gallery_space_error = 2131034483;
  public static int gallery_title = 2131034470;
  public static int gallery_toast_please_insert_sdcard = 2131034489;
  public static int gallery_toast_reach_max_num = 2131034471;
  public static int get_lastversion_failed = 2131034681;
  public static int get_lastversion_tip = 2131034677;
  public static int get_missedfeed_time = 2131034175;
  public static int get_rsa_error_msg = 2131034715;
  public static int get_user_info_tip = 2131034773;
  public static int get_verify_code = 2131034704;
  public static int get_verify_code_again = 2131034705;
  public static int get_verify_code_no = 2131034706;
  public static int get_verify_code_success = 2131034719;
  public static int get_verify_code_tip = 2131034740;
  public static int getting_friends = 2131034621;
  public static int group_system_message = 2131034116;
  public static int groupchat_friendslist_itemtitle = 2131034212;
  public static int groupchat_iqerror_toast = 2131034213;
  public static int groupchat_select_friendslist_itemtitle = 2131034214;
  public static int groupchat_select_friendslist_itemtitle_with_count = 2131034215;
  public static int groupchat_select_friendslist_num_notice = 2131034216;
  public static int groupchat_show_big_image_download_toast1 = 2131034211;
  public static int guess_invite_friends = 2131034644;
  public static int guess_left_time = 2131034654;
  public static int guess_right = 2131034652;
  public static int guess_wrong = 2131034653;
  public static int guide_goto_left = 2131034632;
  public static int guide_info_edit_save = 2131034635;
  public static int guide_info_edit_tag = 2131034634;
  public static int guide_shouye_scroll = 2131034633;
  public static int guide_xiangyu = 2131034630;
  public static int guide_yiqi = 2131034631;
  /**
   * The twelve guideshow names fill 2131034161 through 2131034172. The lowest,
   * guideshow_emotion_store, is not the first by name.
   */
  public static int guideshow_emotion_manager = 2131034167;
  public static int guideshow_emotion_store = 2131034161;
  public static int guideshow_lbsgroup_create = 2131034163;
  public static int guideshow_lbsgroup_plugin = 2131034162;
  public static int guideshow_newsfeed_filter = 2131034169;
  public static int guideshow_newsfeed_returntop = 2131034164;
  public static int guideshow_pagebar_click = 2131034170;
  public static int guideshow_publisher_picture_edit = 2131034166;
  public static int guideshow_see_world_in_newsfeed = 2131034171;
  public static int guideshow_see_world_in_see_the_world = 2131034172;
  public static int guideshow_seeworld_tips = 2131034165;
  public static int guideshow_skin_manager_flag = 2131034168;
  public static int habbit_blank = 2131034570;
  public static int habit = 2131034565;
  public static int happy_together = 2131034778;
  public static int home_downloaded = 2131034746;
  public static int home_downloading = 2131034742;
  public static int home_insert_sd_card = 2131034741;
  public static int home_sd_card_full = 2131034745;
  public static int home_upgrade_download_later = 2131034744;
  public static int home_upgrade_download_now = 2131034743;
  public static int hometown_title = 2131034495;
  public static int hot_selection_refresh_red_point_last_time = 2131034180;
  public static int hot_value = 2131034499;
  public static int image = 2131034113;
  public static int imageloader_error_other = 2131034268;
  public static int innerweb_loading_title = 2131034558;
  public static int innerweb_menu_copylink = 2131034560;
  public static int innerweb_menu_openwithbroswer = 2131034561;
  public static int innerweb_menu_shardlink = 2131034559;
  public static int intent_donot_support = 2131034367;
  public static int introduction = 2131034685;
  public static int invite_friend = 2131034779;
  public static int invite_friends = 2131034643;
  public static int invite_friends_into_guess = 2131034641;
  public static int is_block_chat_stranger_message = 2131034177;
  public static int is_block_school_beauty_pk_message = 2131034178;
  public static int is_contact_match_turn_on = 2131034131;
  public static int is_contact_upload = 2131034129;
  public static int is_first_launch = 2131034154;
  public static int is_has_upload_contact = 2131034130;
  public static int is_load_news_alarm_exist = 2131034156;
  public static int is_show_notification = 2131034155;
  public static int is_show_user_guide = 2131034135;
  public static int join_your_activity = 2131034782;
  public static int label_edit_complete = 2131034608;
  public static int last_get_friends_birth_list = 2131034157;
  public static int last_response_friends_birth_list_time = 2131034159;
  public static int last_show_recent_photo_time_in_seconds = 2131034174;
  public static int lastversion_info = 2131034679;
  public static int lastversion_toast_info = 2131034682;
  public static int lastversion_v = 2131034680;
  public static int lbs_group_news_start_nid = 2131034147;
  public static int lbsgroup_sys_msg_loading = 2131034535;
  public static int lbsgroup_sys_msg_no_msg = 2131034534;
  public static int like_number = 2131034638;
  public static int like_your_content = 2131034783;
  /**
   * Names containing layout cluster by number from 2131034258 to 2131034266:
   * chat_audio_pop_layout_2 is 2131034258, c_chat_activity_layout_1 and _2 are 2131034259 and
   * 2131034260, this one is 2131034261, and v5_0_1_video_loading_layout_1 is 2131034266.
   */
  public static int load_more_item_layout_1 = 2131034261;
  public static int loading_hard = 2131034628;
  public static int loading_image = 2131034618;
  public static int login_by_phone = 2131034689;
  public static int login_by_qq = 2131034690;
  public static int login_by_renren = 2131034691;
  public static int login_network_error = 2131034697;
  public static int login_state = 2131034136;
  public static int login_tip = 2131034739;
  public static int logininfo_gettime = 2131034173;
  public static int lose_network = 2131034626;
  public static int meet = 2131034202;
  public static int meet_content = 2131034615;
  /**
   * The meet_create_activity names fall into two separate number ranges: 2131034582 to 2131034584
   * for the create, content and word-count hint names, and 2131034751 to 2131034761 for the rest.
   * Code that loops over one range will not cover the whole group.
   */
  public static int meet_create_activity_activity_location = 2131034755;
  public static int meet_create_activity_activity_location_hint = 2131034756;
  public static int meet_create_activity_add_photo = 2131034751;
  public static int meet_create_activity_add_photo_hint = 2131034752;
  public static int meet_create_activity_add_voice_pressed = 2131034761;
  public static int meet_create_activity_add_voice_unPressed = 2131034760;
  public static int meet_create_activity_content_hint = 2131034583;
  public static int meet_create_activity_content_wordCount_hint = 2131034584;
  public static int meet_create_activity_create = 2131034582;
  public static int meet_create_activity_deadline = 2131034753;
  public static int meet_create_activity_deadline_hint = 2131034754;
  public static int meet_create_activity_payment_type = 2131034757;
  public static int meet_create_activity_payment_type_AA = 2131034759;
  public static int meet_create_activity_payment_type_treat = 2131034758;
  public static int meet_detail_common_friend = 2131034581;
  public static int meet_edit_birthday = 2131034595;
  public static int meet_edit_introduction_hint = 2131034600;
  public static int meet_edit_name = 2131034594;
  public static int meet_edit_organization = 2131034596;
  public static int meet_edit_organization_hint = 2131034598;
  public static int meet_edit_sex = 2131034597;
  public static int meet_edit_work_hint = 2131034599;
  public static int meet_first_info_text = 2131034657;
  public static int meet_first_meet_info_text = 2131034658;
  public static int meet_friends = 2131034625;
  public static int meet_guess_dislike = 2131034579;
  public static int meet_guess_like = 2131034580;
  public static int meet_guess_match_send_message = 2131034578;
  public static int meet_guess_text = 2131034575;
  public static int meet_has_response = 2131034610;
  public static int meet_match_text = 2131034576;
  public static int meet_refresh = 2131034637;
  public static int meet_reply = 2131034614;
  public static int meet_reply_without_num = 2131034613;
  public static int meet_report_fail = 2131034764;
  public static int meet_report_together_success = 2131034762;
  public static int meet_report_user_success = 2131034763;
  public static int meet_response = 2131034609;
  public static int meet_setting_contact = 2131034607;
  public static int meet_setting_renren = 2131034606;
  public static int meet_setting_weibo = 2131034605;
  public static int meet_setting_weixin = 2131034603;
  public static int meet_setting_weixin_group = 2131034604;
  public static int meet_start_meet = 2131034577;
  public static int message_list_title = 2131034656;
  public static int methods_noerror_account_error = 2131034366;
  public static int methods_noerror_null_response = 2131034365;
  public static int moon = 2131034684;
  public static int multiupload_loading = 2131034500;
  public static int multiupload_loading_imageinfo = 2131034501;
  public static int multiupload_not_enough_memory = 2131034505;
  public static int multiupload_processing = 2131034504;
  public static int multiupload_start_loding_thumbnail = 2131034502;
  public static int multiupload_start_loding_thumbnail_progress = 2131034503;
  public static int my_barcode_image_url = 2131034176;
  public static int nearby_person_popup_item_2 = 2131034190;
  public static int network_cannot_be_used = 2131034629;
  public static int network_exception = 2131034225;
  public static int network_handle_frame_work_back = 2131034563;
  public static int new_feature_info = 2131034676;
  public static int new_feed_count = 2131034151;
  public static int new_page_feed_count = 2131034152;
  public static int new_pull_update_header_layout_1 = 2131034262;
  public static int new_world_feed_count = 2131034153;
  public static int news_tittle_edit = 2131034241;
  public static int newsfeed_action_more = 2131034234;
  public static int newsfeed_copy_to_clipboard = 2131034239;
  public static int newsfeed_join_group = 2131034562;
  public static int newsfeed_last_image_mode = 2131034132;
  public static int newsfeed_notify_auto_switch_tip = 2131034133;
  public static int newsfeed_voice_download_failure = 2131034235;
  public static int newsfeed_voice_io_error = 2131034238;
  public static int newsfeed_voice_play_error = 2131034236;
  public static int newsfeed_voice_record_error = 2131034237;
  public static int night_mode_status = 2131034143;
  /**
   * no is 2131034507, one above yes at 2131034506. Their relative order by number is the reverse
   * of what the names suggest.
   */
  public static int no = 2131034507;
  public static int no_account_info = 2131034700;
  public static int no_activities = 2131034619;
  public static int no_content = 2131034227;
  public static int no_content_or_delete = 2131034230;
  public static int no_friends = 2131034620;
  public static int no_more_note_hint = 2131034788;
  public static int no_people = 2131034642;
  public static int no_shield_friend = 2131034229;
  public static int no_specialnewsfeed = 2131034228;
  public static int note_add_count = 2131034792;
  public static int note_add_day = 2131034791;
  public static int note_add_hint = 2131034790;
  public static int note_send_hint = 2131034787;
  public static int note_singleton_hint = 2131034789;
  public static int notify_news_count = 2131034149;
  public static int open_location_service = 2131034624;
  public static int page_fragment_title = 2131034223;
  public static int password_no_null = 2131034714;
  public static int permission_account_dis = 2131034205;
  public static int personal = 2131034574;
  public static int phone_confirm_password_hint = 2131034723;
  public static int phone_login_title = 2131034693;
  public static int phone_new_password_hint = 2131034722;
  public static int phone_number_hint = 2131034695;
  public static int phone_password_hint = 2131034696;
  public static int phone_register_password_hint = 2131034702;
  public static int phone_register_title = 2131034694;
  public static int phone_register_verify_code_hint = 2131034703;
  public static int photo_confirm_delete_last = 2131034254;
  public static int place_hint = 2131034497;
  public static int place_title = 2131034496;
  public static int plug_page_status = 2131034142;
  public static int plugin_simi_status = 2131034144;
  public static int preference_anim_open = 2131034521;
  public static int preference_system_settings_brightness = 2131034531;
  public static int preference_system_settings_is_auto = 2131034530;
  public static int preference_title = 2131034529;
  public static int press_twice_exit = 2131034784;
  public static int profile_album_display = 2131034139;
  public static int profile_no_permission = 2131034240;
  public static int profile_visitor_bubble_time = 2131034179;
  public static int prohibited_words_error = 2131034748;
  public static int pubdate = 2131034188;
  public static int publisher_back_dialog_cancel_btn = 2131034250;
  public static int publisher_back_dialog_ok_btn = 2131034249;
  public static int publisher_comment_failed = 2131034247;
  public static int publisher_comment_sensitive_word = 2131034248;
  public static int publisher_comment_success = 2131034246;
  public static int publisher_read_failed_upload = 2131034245;
  public static int publisher_upload_headimage_success = 2131034244;
  /**
   * The bottom variants take 2131034181 (pull), 2131034182 (release) and 2131034183 (refreshing),
   * ahead of the FOOTER pair at 2131034184 and 2131034185.
   */
  public static int pull_to_refresh_from_bottom_pull_label = 2131034181;
  public static int pull_to_refresh_from_bottom_refreshing_label = 2131034183;
  public static int pull_to_refresh_from_bottom_release_label = 2131034182;
  /**
   * The top-edge pull and refreshing labels are 2131034191 and 2131034192, but release_label a few
   * lines below is 2131034251. The three labels are not a consecutive block the way the
   * from_bottom ones are.
   */
  public static int pull_to_refresh_pull_label = 2131034191;
  public static int pull_to_refresh_refreshing_label = 2131034192;
  public static int pull_to_refresh_release_label = 2131034251;
  public static int pwd_have_china = 2131034711;
  public static int pwd_length = 2131034718;
  public static int queue_title = 2131034490;
  public static int rank_list = 2131034204;
  public static int ranking = 2131034203;
  public static int ranklist_none = 2131034777;
  public static int refresh_once = 2131034622;
  public static int register = 2131034692;
  public static int register_now = 2131034736;
  public static int register_phone_no_null = 2131034716;
  public static int register_tip = 2131034737;
  public static int registered_account_info = 2131034709;
  public static int registered_dialog_login_btn = 2131034731;
  public static int registered_dialog_ok_btn = 2131034732;
  public static int registered_dialog_tx = 2131034733;
  public static int reload = 2131034623;
  public static int reply_you_content = 2131034780;
  public static int save_fail = 2131034527;
  public static int school_ranklist = 2131034776;
  public static int search_friend_select_friend_hint = 2131034532;
  public static int secretkey = 2131034199;
  public static int select_firend = 2131034221;
  public static int self_tag = 2131034566;
  public static int set_to_open_location = 2131034651;
  public static int setting_about_meet = 2131034661;
  public static int setting_accost_hint_button = 2131034793;
  public static int setting_accost_meet = 2131034794;
  public static int setting_accost_off = 2131034797;
  public static int setting_accost_on = 2131034798;
  public static int setting_feedback_submit = 2131034524;
  public static int setting_feedback_title = 2131034525;
  public static int setting_fragment_title = 2131034528;
  public static int setting_html_test = 2131034660;
  public static int setting_invite_friends = 2131034645;
  public static int setting_logout = 2131034523;
  public static int setting_network_environment = 2131034659;
  public static int show_to_me = 2131034601;
  public static int softid = 2131034189;
  public static int sound56_playcounttext = 2131034194;
  public static int sound56_record_showinfo = 2131034195;
  public static int sound56_recorder_fail = 2131034196;
  public static int sound56_recorder_overtime = 2131034197;
  public static int sound56_speekrecordshort = 2131034193;
  public static int subproperty = 2131034201;
  public static int synccontact_download_photo = 2131034209;
  public static int synccontact_download_photo_success = 2131034210;
  public static int system_message_title = 2131034650;
  public static int tabhost_item_N_type = 2131034140;
  public static int take_sofa = 2131034592;
  public static int ticket_error_toast_tip = 2131034699;
  public static int time_left = 2131034640;
  public static int to_guess = 2131034655;
  public static int together = 2131034686;
  public static int together_friend = 2131034688;
  public static int together_nearby = 2131034687;
  public static int together_overview_load_activity = 2131034750;
  public static int together_overview_no_more_activity = 2131034749;
  public static int together_overview_title = 2131034683;
  public static int unjoin_activity_error_toast = 2131034611;
  public static int unjoin_activity_sucess_toast = 2131034612;
  public static int unknown_message = 2131034115;
  public static int unknown_room = 2131034114;
  public static int unregistered_dialog_tx = 2131034735;
  public static int update_password_success = 2131034725;
  public static int update_password_tip = 2131034738;
  public static int upload_photo_indication = 2131034646;
  public static int upload_photo_notification_layout_1 = 2131034263;
  public static int upload_photo_notification_layout_2 = 2131034264;
  public static int upload_photo_quality = 2131034138;
  public static int user_agreement_info = 2131034730;
  public static int user_agreement_title = 2131034729;
  public static int user_is_forbidden_hint = 2131034771;
  public static int user_phone_number = 2131034160;
  /**
   * Among the v5 names, ASCII order puts underscore before w, so
   * v5_0_1_guide_register_progress_login (2131034255) and v5_0_1_video_loading_layout_1
   * (2131034266) sort ahead of v5_0_1web_main_layout_4 (2131034265).
   */
  public static int v5_0_1_guide_register_progress_login = 2131034255;
  public static int v5_0_1_video_loading_layout_1 = 2131034266;
  public static int v5_0_1web_main_layout_4 = 2131034265;
  public static int v5_10_crop_image_warming = 2131034511;
  public static int v5_7_register_input_hometown_input_here = 2131034492;
  public static int v5_7_register_input_name_input_here = 2131034491;
  public static int v5_7_register_input_school_input_here = 2131034493;
  public static int v5_9_gif_too_large = 2131034508;
  public static int v6_0_freshman_members_not_include_boys = 2131034538;
  public static int v6_0_freshman_members_not_include_girls = 2131034537;
  public static int v6_0_freshman_profile_join_group_no_network_error = 2131034536;
  public static int vc_0_0_1_comment = 2131034520;
  public static int vc_0_0_1_has_ban_tips = 2131034510;
  public static int vc_0_0_1_newsfeed_error_add_now = 2131034514;
  public static int vc_0_0_1_newsfeed_error_no_feed_tip = 2131034517;
  public static int vc_0_0_1_newsfeed_error_no_friends_tip = 2131034515;
  public static int vc_0_0_1_newsfeed_error_no_network_tip = 2131034516;
  public static int vc_0_0_1_newsfeed_error_no_special_feed_tip = 2131034518;
  public static int vc_0_0_1_newsfeed_like_head_text = 2131034513;
  public static int vc_0_0_1_newsfeed_xiang_sending = 2131034519;
  public static int vc_0_0_1_search_friend_hint = 2131034509;
  public static int vc_0_0_1_setting_emotion_market = 2131034522;
  public static int verify_code_null = 2131034713;
  public static int version_info = 2131034675;
  public static int version_name = 2131034678;
  /**
   * Holds 2131034112, the smallest value in the class. In hex that is 0x7F050000. Android packs an
   * identifier as package byte, type byte and a sixteen-bit entry index, so every value from here
   * to cancel shares the 0x7F05 high half, and only the low half differs, from 0x0000 to 0x02BC.
   */
  public static int voice = 2131034112;
  public static int voice_photo_save_fail = 2131034242;
  public static int whisper_text = 2131034243;
  public static int work_title = 2131034498;
  public static int wrong_confirmed_password = 2131034724;
  public static int wrong_phone_number = 2131034717;
  /**
   * 2131034506, directly below no at 2131034507.
   */
  public static int yes = 2131034506;
  public static int your_reply_content = 2131034781;
  
  /**
   * The public no-argument constructor makes the class instantiable, but an instance holds
   * nothing: every field is static, so R$string.yes and an instance's yes read the same value.
   */
  public R$string() {}
}
