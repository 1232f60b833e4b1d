/*
 * Binds 701 names to fixed int values, from 2131034112 for voice up to 2131034812 for cancel, so
 * other code can refer to an entry by name, for example R$string.voice, instead of writing the
 * number. Nothing here computes, loads or changes anything, and the fields depend on no call
 * order. Every field is static, final and set from an int literal, which makes each one a
 * compile-time constant. The Java compiler copies those values into any class that uses them, so a
 * changed number only reaches callers once they are recompiled against this class.
 */
package com.jalritec.right;

/**
 * The dollar sign is part of this top-level class's name, so source code must write
 * R$string.voice; R.string.voice would name a different type. The class is final, so it cannot be
 * subclassed. Every member is a static constant, so an instance would hold no state.
 */
public final class R$string {
    /**
     * Lowest value in the class. The values mostly rise by one in declaration order, so image is
     * 2131034112 + 1 = 2131034113 and unknown_room is 2131034114.
     */
    public static final int  voice = 2131034112;
    
    public static final int  image = 2131034113;
    
    /**
     * Reading a constant variable such as this one does not initialize R$string, because the
     * compiler has already put the literal into the caller. No static code runs here on first
     * access.
     */
    public static final int  unknown_room = 2131034114;
    
    public static final int  unknown_message = 2131034115;
    
    public static final int  group_system_message = 2131034116;
    
    /**
     * 2131034117 is voice + 5, which matches this field's sixth place in the list. A class
     * compiled against an older value keeps that older number until it is rebuilt.
     */
    public static final int  app_name = 2131034117;
    
    /**
     * The bt_notify entries run without a gap from 2131034118 to 2131034128. Each holds an
     * identifier only, not a setting, so reading one gives a fixed int whatever the stored
     * preference is.
     */
    public static final int  bt_notify = 2131034118;
    
    public static final int  bt_notify_receive = 2131034119;
    
    public static final int  bt_notify_sleep_mode = 2131034120;
    
    public static final int  bt_notify_vibrate = 2131034121;
    
    public static final int  bt_notify_led = 2131034122;
    
    public static final int  bt_notify_sound = 2131034123;
    
    public static final int  bt_notify_sound_uri = 2131034124;
    
    /**
     * The four do-not-disturb fields take 2131034125 to 2131034128, in the order start hour, start
     * minute, end hour, end minute. No actual hour or minute is stored in this class.
     */
    public static final int  bt_notify_dont_disturb_hour_of_start_time = 2131034125;
    
    public static final int  bt_notify_dont_disturb_min_of_start_time = 2131034126;
    
    public static final int  bt_notify_dont_disturb_hour_of_end_time = 2131034127;
    
    public static final int  bt_notify_dont_disturb_min_of_end_time = 2131034128;
    
    /**
     * Fields whose names begin with is_ are plain ints like every other entry. 2131034129 is not a
     * flag, and testing it for a truth value is not possible in Java without a comparison.
     */
    public static final int  is_contact_upload = 2131034129;
    
    public static final int  is_has_upload_contact = 2131034130;
    
    public static final int  is_contact_match_turn_on = 2131034131;
    
    /**
     * 2131034132 − 2131034112 = 20, so this is the 21st entry. Any offset computed from voice only
     * holds while every earlier field keeps its current place.
     */
    public static final int  newsfeed_last_image_mode = 2131034132;
    
    public static final int  newsfeed_notify_auto_switch_tip = 2131034133;
    
    public static final int  current_version = 2131034134;
    
    public static final int  is_show_user_guide = 2131034135;
    
    public static final int  login_state = 2131034136;
    
    public static final int  feed_image_mode = 2131034137;
    
    public static final int  upload_photo_quality = 2131034138;
    
    public static final int  profile_album_display = 2131034139;
    
    public static final int  tabhost_item_N_type = 2131034140;
    
    public static final int  feedtotalk_ab_test = 2131034141;
    
    public static final int  plug_page_status = 2131034142;
    
    public static final int  night_mode_status = 2131034143;
    
    public static final int  plugin_simi_status = 2131034144;
    
    /**
     * The three *_start_nid fields hold 2131034145 to 2131034147 and the *_count fields that
     * follow hold 2131034148 to 2131034153. These ids carry no counts or nids themselves.
     */
    public static final int  common_news_start_nid = 2131034145;
    
    public static final int  friends_news_start_nid = 2131034146;
    
    public static final int  lbs_group_news_start_nid = 2131034147;
    
    public static final int  common_news_count = 2131034148;
    
    public static final int  notify_news_count = 2131034149;
    
    public static final int  friends_news_count = 2131034150;
    
    public static final int  new_feed_count = 2131034151;
    
    public static final int  new_page_feed_count = 2131034152;
    
    public static final int  new_world_feed_count = 2131034153;
    
    public static final int  is_first_launch = 2131034154;
    
    public static final int  is_show_notification = 2131034155;
    
    public static final int  is_load_news_alarm_exist = 2131034156;
    
    public static final int  last_get_friends_birth_list = 2131034157;
    
    public static final int  friend_birthday_count = 2131034158;
    
    public static final int  last_response_friends_birth_list_time = 2131034159;
    
    public static final int  user_phone_number = 2131034160;
    
    public static final int  guideshow_emotion_store = 2131034161;
    
    public static final int  guideshow_lbsgroup_plugin = 2131034162;
    
    public static final int  guideshow_lbsgroup_create = 2131034163;
    
    public static final int  guideshow_newsfeed_returntop = 2131034164;
    
    public static final int  guideshow_seeworld_tips = 2131034165;
    
    public static final int  guideshow_publisher_picture_edit = 2131034166;
    
    public static final int  guideshow_emotion_manager = 2131034167;
    
    public static final int  guideshow_skin_manager_flag = 2131034168;
    
    public static final int  guideshow_newsfeed_filter = 2131034169;
    
    public static final int  guideshow_pagebar_click = 2131034170;
    
    public static final int  guideshow_see_world_in_newsfeed = 2131034171;
    
    public static final int  guideshow_see_world_in_see_the_world = 2131034172;
    
    /**
     * 2131034173 sits 61 above voice. Like the other names, it is fixed at compile time and cannot
     * be reassigned, because assigning to a final static field outside its initializer fails to
     * compile.
     */
    public static final int  logininfo_gettime = 2131034173;
    
    public static final int  last_show_recent_photo_time_in_seconds = 2131034174;
    
    public static final int  get_missedfeed_time = 2131034175;
    
    public static final int  my_barcode_image_url = 2131034176;
    
    public static final int  is_block_chat_stranger_message = 2131034177;
    
    public static final int  is_block_school_beauty_pk_message = 2131034178;
    
    public static final int  profile_visitor_bubble_time = 2131034179;
    
    public static final int  hot_selection_refresh_red_point_last_time = 2131034180;
    
    public static final int  pull_to_refresh_from_bottom_pull_label = 2131034181;
    
    public static final int  pull_to_refresh_from_bottom_release_label = 2131034182;
    
    public static final int  pull_to_refresh_from_bottom_refreshing_label = 2131034183;
    
    /**
     * Upper-case names share the same sequence, 2131034184 and 2131034185 for the two FOOTER
     * entries. Java names are case-sensitive, so a reference must match the exact spelling.
     */
    public static final int  FOOTER_TO_VIEW_MORE = 2131034184;
    
    public static final int  FOOTER_NOW_LOADING = 2131034185;
    
    /**
     * Mixed-case names such as channelId are used exactly as written. Renaming one fails every
     * reference at compile time rather than at run time.
     */
    public static final int  channelId = 2131034186;
    
    public static final int  from = 2131034187;
    
    public static final int  pubdate = 2131034188;
    
    public static final int  softid = 2131034189;
    
    public static final int  nearby_person_popup_item_2 = 2131034190;
    
    public static final int  pull_to_refresh_pull_label = 2131034191;
    
    public static final int  pull_to_refresh_refreshing_label = 2131034192;
    
    /**
     * The five sound56 entries are contiguous, from 2131034193 to 2131034197. A value in that
     * range picks one of them, but no code here maps between the number and the name.
     */
    public static final int  sound56_speekrecordshort = 2131034193;
    
    public static final int  sound56_playcounttext = 2131034194;
    
    public static final int  sound56_record_showinfo = 2131034195;
    
    public static final int  sound56_recorder_fail = 2131034196;
    
    public static final int  sound56_recorder_overtime = 2131034197;
    
    /**
     * apikey, secretkey and appid hold only the ints 2131034198, 2131034199 and 2131034200. These
     * are identifiers for entries, and no key or id text appears in this class.
     */
    public static final int  apikey = 2131034198;
    
    public static final int  secretkey = 2131034199;
    
    public static final int  appid = 2131034200;
    
    public static final int  subproperty = 2131034201;
    
    public static final int  meet = 2131034202;
    
    public static final int  ranking = 2131034203;
    
    public static final int  rank_list = 2131034204;
    
    public static final int  permission_account_dis = 2131034205;
    
    public static final int  action_log_out = 2131034206;
    
    public static final int  contact_getfriends_rec_empty = 2131034207;
    
    public static final int  contact_getfriends_invite_bt = 2131034208;
    
    public static final int  synccontact_download_photo = 2131034209;
    
    public static final int  synccontact_download_photo_success = 2131034210;
    
    public static final int  groupchat_show_big_image_download_toast1 = 2131034211;
    
    public static final int  groupchat_friendslist_itemtitle = 2131034212;
    
    public static final int  groupchat_iqerror_toast = 2131034213;
    
    public static final int  groupchat_select_friendslist_itemtitle = 2131034214;
    
    public static final int  groupchat_select_friendslist_itemtitle_with_count = 2131034215;
    
    public static final int  groupchat_select_friendslist_num_notice = 2131034216;
    
    public static final int  all_group_no_content = 2131034217;
    
    public static final int  chatcontact_forward_message_dialog_info = 2131034218;
    
    public static final int  chatcontact_forward_message_dialog_ok = 2131034219;
    
    public static final int  chatcontact_forward_message_dialog_no = 2131034220;
    
    public static final int  select_firend = 2131034221;
    
    public static final int  friend_search_no_result = 2131034222;
    
    public static final int  page_fragment_title = 2131034223;
    
    public static final int  chat_select_done = 2131034224;
    
    /**
     * 2131034225 and disk_no_space_exception's 2131034226 are adjacent ids, but the names only
     * look like exception names. Neither field is an exception type or a thrown value.
     */
    public static final int  network_exception = 2131034225;
    
    public static final int  disk_no_space_exception = 2131034226;
    
    public static final int  no_content = 2131034227;
    
    public static final int  no_specialnewsfeed = 2131034228;
    
    public static final int  no_shield_friend = 2131034229;
    
    public static final int  no_content_or_delete = 2131034230;
    
    public static final int  chat_news_overload_notice_txt = 2131034231;
    
    public static final int  chat_image_page_menu_forward = 2131034232;
    
    public static final int  chat_image_page_menu_save = 2131034233;
    
    public static final int  newsfeed_action_more = 2131034234;
    
    public static final int  newsfeed_voice_download_failure = 2131034235;
    
    public static final int  newsfeed_voice_play_error = 2131034236;
    
    public static final int  newsfeed_voice_record_error = 2131034237;
    
    public static final int  newsfeed_voice_io_error = 2131034238;
    
    public static final int  newsfeed_copy_to_clipboard = 2131034239;
    
    public static final int  profile_no_permission = 2131034240;
    
    public static final int  news_tittle_edit = 2131034241;
    
    public static final int  voice_photo_save_fail = 2131034242;
    
    public static final int  whisper_text = 2131034243;
    
    public static final int  publisher_upload_headimage_success = 2131034244;
    
    public static final int  publisher_read_failed_upload = 2131034245;
    
    public static final int  publisher_comment_success = 2131034246;
    
    public static final int  publisher_comment_failed = 2131034247;
    
    public static final int  publisher_comment_sensitive_word = 2131034248;
    
    public static final int  publisher_back_dialog_ok_btn = 2131034249;
    
    public static final int  publisher_back_dialog_cancel_btn = 2131034250;
    
    public static final int  pull_to_refresh_release_label = 2131034251;
    
    /**
     * dialog_positive is 2131034252 and dialog_cancel is 2131034253. These differ from confirm and
     * cancel near the end of the class, so a reference has to name the exact field it needs.
     */
    public static final int  dialog_positive = 2131034252;
    
    public static final int  dialog_cancel = 2131034253;
    
    public static final int  photo_confirm_delete_last = 2131034254;
    
    public static final int  v5_0_1_guide_register_progress_login = 2131034255;
    
    public static final int  appwebview_download_file_failed = 2131034256;
    
    public static final int  appwebview_check_sdcard_failed = 2131034257;
    
    /**
     * Names that mention layout or activity are still entries in this same int sequence.
     * chat_audio_pop_layout_2 is 2131034258, and no layout file is referenced from here.
     */
    public static final int  chat_audio_pop_layout_2 = 2131034258;
    
    public static final int  c_chat_activity_layout_1 = 2131034259;
    
    public static final int  c_chat_activity_layout_2 = 2131034260;
    
    public static final int  load_more_item_layout_1 = 2131034261;
    
    public static final int  new_pull_update_header_layout_1 = 2131034262;
    
    public static final int  upload_photo_notification_layout_1 = 2131034263;
    
    public static final int  upload_photo_notification_layout_2 = 2131034264;
    
    public static final int  v5_0_1web_main_layout_4 = 2131034265;
    
    public static final int  v5_0_1_video_loading_layout_1 = 2131034266;
    
    /**
     * Names made of a class name, _java_ and a number follow the same one-step sequence: this one
     * is 2131034267 and the next entry, imageloader_error_other, is 2131034268.
     */
    public static final int  ServiceProvider_java_1 = 2131034267;
    
    public static final int  imageloader_error_other = 2131034268;
    
    public static final int  PhotoUploadLogic_java_1 = 2131034269;
    
    public static final int  PhotoUploadLogic_java_2 = 2131034270;
    
    /**
     * Number suffixes do not track values one for one. _2 is 2131034270 and this _4 is 2131034271,
     * so adding a suffix difference to an id (2131034270 + 2 = 2131034272) lands on
     * PhotoUploadLogic_java_5 instead.
     */
    public static final int  PhotoUploadLogic_java_4 = 2131034271;
    
    public static final int  PhotoUploadLogic_java_5 = 2131034272;
    
    public static final int  PhotoUploadLogic_java_6 = 2131034273;
    
    public static final int  PhotoUploadLogic_java_7 = 2131034274;
    
    public static final int  PhotoUploadLogic_java_8 = 2131034275;
    
    public static final int  AudioChatMic_java_1 = 2131034276;
    
    public static final int  AudioChatMic_java_2 = 2131034277;
    
    public static final int  AudioChatMic_java_3 = 2131034278;
    
    public static final int  AudioChatMic_java_4 = 2131034279;
    
    /**
     * The suffixes _4, _5 and _8 take 2131034280, 2131034281 and 2131034282. Here too the value
     * rises by one per field, whatever the gap between suffixes.
     */
    public static final int  ChatContentFragment_java_4 = 2131034280;
    
    public static final int  ChatContentFragment_java_5 = 2131034281;
    
    public static final int  ChatContentFragment_java_8 = 2131034282;
    
    public static final int  ChatContentFragment_publisher_emotion_item = 2131034283;
    
    public static final int  ChatContentFragment_publisher_pic_item = 2131034284;
    
    public static final int  ChatContentFragment_publisher_camera_item = 2131034285;
    
    /**
     * ChatListAdapter_java_1, _2 and _5 hold 2131034286, 2131034287 and 2131034288, so _5 is only
     * one above _2. Treat each as a separate name, not as a base plus an offset.
     */
    public static final int  ChatListAdapter_java_1 = 2131034286;
    
    public static final int  ChatListAdapter_java_2 = 2131034287;
    
    public static final int  ChatListAdapter_java_5 = 2131034288;
    
    public static final int  ChatVoiceDownLoadImpl_java_1 = 2131034289;
    
    public static final int  FriendFactory_java_1 = 2131034290;
    
    public static final int  NewsListAdapter_java_1 = 2131034291;
    
    public static final int  NewsListAdapter_java_2 = 2131034292;
    
    public static final int  NewsfeedAdapter_java_4 = 2131034293;
    
    public static final int  PhotoNew_java_5 = 2131034294;
    
    public static final int  PhotoNew_java_6 = 2131034295;
    
    public static final int  PhotoNew_java_7 = 2131034296;
    
    public static final int  PhotoNew_get_data_failed = 2131034297;
    
    /**
     * The eight LocationService entries are contiguous: suffix n gives 2131034297 + n, so _1 is
     * 2131034298 and _8 is 2131034305. Suffix 0 would fall on PhotoNew_get_data_failed at
     * 2131034297.
     */
    public static final int  LocationService_java_1 = 2131034298;
    
    public static final int  LocationService_java_2 = 2131034299;
    
    public static final int  LocationService_java_3 = 2131034300;
    
    public static final int  LocationService_java_4 = 2131034301;
    
    public static final int  LocationService_java_5 = 2131034302;
    
    public static final int  LocationService_java_6 = 2131034303;
    
    public static final int  LocationService_java_7 = 2131034304;
    
    public static final int  LocationService_java_8 = 2131034305;
    
    public static final int  UploadPhotoEdit_java_5 = 2131034306;
    
    public static final int  confirm_logout = 2131034307;
    
    public static final int  BaseWebViewFragment_java_1 = 2131034308;
    
    /**
     * Methods_java_1 to _18 follow 2131034308 + n, so _1 is 2131034309 and _18 is 2131034326. This
     * run ends where the suffix skips.
     */
    public static final int  Methods_java_1 = 2131034309;
    
    public static final int  Methods_java_2 = 2131034310;
    
    public static final int  Methods_java_3 = 2131034311;
    
    public static final int  Methods_java_4 = 2131034312;
    
    public static final int  Methods_java_5 = 2131034313;
    
    public static final int  Methods_java_6 = 2131034314;
    
    public static final int  Methods_java_7 = 2131034315;
    
    public static final int  Methods_java_8 = 2131034316;
    
    public static final int  Methods_java_9 = 2131034317;
    
    public static final int  Methods_java_10 = 2131034318;
    
    public static final int  Methods_java_11 = 2131034319;
    
    public static final int  Methods_java_12 = 2131034320;
    
    public static final int  Methods_java_13 = 2131034321;
    
    public static final int  Methods_java_14 = 2131034322;
    
    public static final int  Methods_java_15 = 2131034323;
    
    public static final int  Methods_java_16 = 2131034324;
    
    public static final int  Methods_java_17 = 2131034325;
    
    public static final int  Methods_java_18 = 2131034326;
    
    /**
     * This is one above _18's 2131034326 although the suffix rises by two. From here, suffix n
     * gives 2131034307 + n, so _47 comes out at 2131034354.
     */
    public static final int  Methods_java_20 = 2131034327;
    
    public static final int  Methods_java_21 = 2131034328;
    
    public static final int  Methods_java_22 = 2131034329;
    
    public static final int  Methods_java_23 = 2131034330;
    
    public static final int  Methods_java_24 = 2131034331;
    
    public static final int  Methods_java_25 = 2131034332;
    
    public static final int  Methods_java_26 = 2131034333;
    
    public static final int  Methods_java_27 = 2131034334;
    
    public static final int  Methods_java_28 = 2131034335;
    
    public static final int  Methods_java_29 = 2131034336;
    
    public static final int  Methods_java_30 = 2131034337;
    
    public static final int  Methods_java_31 = 2131034338;
    
    public static final int  Methods_java_32 = 2131034339;
    
    public static final int  Methods_java_33 = 2131034340;
    
    public static final int  Methods_java_34 = 2131034341;
    
    public static final int  Methods_java_35 = 2131034342;
    
    public static final int  Methods_java_36 = 2131034343;
    
    public static final int  Methods_java_37 = 2131034344;
    
    public static final int  Methods_java_38 = 2131034345;
    
    public static final int  Methods_java_39 = 2131034346;
    
    public static final int  Methods_java_40 = 2131034347;
    
    public static final int  Methods_java_41 = 2131034348;
    
    public static final int  Methods_java_42 = 2131034349;
    
    public static final int  Methods_java_43 = 2131034350;
    
    public static final int  Methods_java_44 = 2131034351;
    
    public static final int  Methods_java_45 = 2131034352;
    
    public static final int  Methods_java_46 = 2131034353;
    
    public static final int  Methods_java_47 = 2131034354;
    
    /**
     * The offset shifts again past _47. _49 is 2131034355, so n gives 2131034306 + n, and _58
     * lands on 2131034364.
     */
    public static final int  Methods_java_49 = 2131034355;
    
    public static final int  Methods_java_50 = 2131034356;
    
    public static final int  Methods_java_51 = 2131034357;
    
    public static final int  Methods_java_52 = 2131034358;
    
    public static final int  Methods_java_53 = 2131034359;
    
    public static final int  Methods_java_54 = 2131034360;
    
    public static final int  Methods_java_55 = 2131034361;
    
    public static final int  Methods_java_56 = 2131034362;
    
    public static final int  Methods_java_57 = 2131034363;
    
    public static final int  Methods_java_58 = 2131034364;
    
    /**
     * The two methods_noerror entries, 2131034365 and 2131034366, follow straight after
     * Methods_java_58. They keep the one-step order, not any suffix scheme.
     */
    public static final int  methods_noerror_null_response = 2131034365;
    
    public static final int  methods_noerror_account_error = 2131034366;
    
    public static final int  intent_donot_support = 2131034367;
    
    /**
     * The three HttpProviderWrapper entries run from 2131034368 to 2131034370, giving 2131034367 +
     * n for suffix n. That base is intent_donot_support.
     */
    public static final int  HttpProviderWrapper_java_1 = 2131034368;
    
    public static final int  HttpProviderWrapper_java_2 = 2131034369;
    
    public static final int  HttpProviderWrapper_java_3 = 2131034370;
    
    /**
     * DateFormat_java_1 to _4 hold 2131034371 to 2131034374, giving 2131034370 + n for suffix n.
     */
    public static final int  DateFormat_java_1 = 2131034371;
    
    public static final int  DateFormat_java_2 = 2131034372;
    
    public static final int  DateFormat_java_3 = 2131034373;
    
    public static final int  DateFormat_java_4 = 2131034374;
    
    /**
     * The run continues at 2131034375 for _6, so n gives 2131034369 + n up to _29 at 2131034398.
     */
    public static final int  DateFormat_java_6 = 2131034375;
    
    public static final int  DateFormat_java_7 = 2131034376;
    
    public static final int  DateFormat_java_8 = 2131034377;
    
    public static final int  DateFormat_java_9 = 2131034378;
    
    public static final int  DateFormat_java_10 = 2131034379;
    
    public static final int  DateFormat_java_11 = 2131034380;
    
    public static final int  DateFormat_java_12 = 2131034381;
    
    public static final int  DateFormat_java_13 = 2131034382;
    
    public static final int  DateFormat_java_14 = 2131034383;
    
    public static final int  DateFormat_java_15 = 2131034384;
    
    public static final int  DateFormat_java_16 = 2131034385;
    
    public static final int  DateFormat_java_17 = 2131034386;
    
    public static final int  DateFormat_java_18 = 2131034387;
    
    public static final int  DateFormat_java_19 = 2131034388;
    
    public static final int  DateFormat_java_20 = 2131034389;
    
    public static final int  DateFormat_java_21 = 2131034390;
    
    public static final int  DateFormat_java_22 = 2131034391;
    
    public static final int  DateFormat_java_23 = 2131034392;
    
    public static final int  DateFormat_java_24 = 2131034393;
    
    public static final int  DateFormat_java_25 = 2131034394;
    
    public static final int  DateFormat_java_26 = 2131034395;
    
    public static final int  DateFormat_java_27 = 2131034396;
    
    public static final int  DateFormat_java_28 = 2131034397;
    
    public static final int  DateFormat_java_29 = 2131034398;
    
    /**
     * After _29, _31 is 2131034399. From here n gives 2131034368 + n, and _36 ends the run at
     * 2131034404.
     */
    public static final int  DateFormat_java_31 = 2131034399;
    
    public static final int  DateFormat_java_32 = 2131034400;
    
    public static final int  DateFormat_java_33 = 2131034401;
    
    public static final int  DateFormat_java_34 = 2131034402;
    
    public static final int  DateFormat_java_35 = 2131034403;
    
    public static final int  DateFormat_java_36 = 2131034404;
    
    /**
     * The twelve Month entries are contiguous: Month_java_n equals 2131034404 + n, so _3 is
     * 2131034407 and _12 is 2131034416. Offsetting from Month_java_1 by a month number from 1 to
     * 12 stays inside this group. Any other number lands on a DateFormat or Day entry.
     */
    public static final int  Month_java_1 = 2131034405;
    
    public static final int  Month_java_2 = 2131034406;
    
    public static final int  Month_java_3 = 2131034407;
    
    public static final int  Month_java_4 = 2131034408;
    
    public static final int  Month_java_5 = 2131034409;
    
    public static final int  Month_java_6 = 2131034410;
    
    public static final int  Month_java_7 = 2131034411;
    
    public static final int  Month_java_8 = 2131034412;
    
    public static final int  Month_java_9 = 2131034413;
    
    public static final int  Month_java_10 = 2131034414;
    
    public static final int  Month_java_11 = 2131034415;
    
    public static final int  Month_java_12 = 2131034416;
    
    /**
     * Day_java_n equals 2131034416 + n, from 2131034417 for _1 to 2131034447 for _31. An offset of
     * 0 would give Month_java_12, and 32 would give debug_catagory_app_basic_info at 2131034448.
     */
    public static final int  Day_java_1 = 2131034417;
    
    public static final int  Day_java_2 = 2131034418;
    
    public static final int  Day_java_3 = 2131034419;
    
    public static final int  Day_java_4 = 2131034420;
    
    public static final int  Day_java_5 = 2131034421;
    
    public static final int  Day_java_6 = 2131034422;
    
    public static final int  Day_java_7 = 2131034423;
    
    public static final int  Day_java_8 = 2131034424;
    
    public static final int  Day_java_9 = 2131034425;
    
    public static final int  Day_java_10 = 2131034426;
    
    public static final int  Day_java_11 = 2131034427;
    
    public static final int  Day_java_12 = 2131034428;
    
    public static final int  Day_java_13 = 2131034429;
    
    public static final int  Day_java_14 = 2131034430;
    
    public static final int  Day_java_15 = 2131034431;
    
    public static final int  Day_java_16 = 2131034432;
    
    public static final int  Day_java_17 = 2131034433;
    
    public static final int  Day_java_18 = 2131034434;
    
    public static final int  Day_java_19 = 2131034435;
    
    public static final int  Day_java_20 = 2131034436;
    
    public static final int  Day_java_21 = 2131034437;
    
    public static final int  Day_java_22 = 2131034438;
    
    public static final int  Day_java_23 = 2131034439;
    
    public static final int  Day_java_24 = 2131034440;
    
    public static final int  Day_java_25 = 2131034441;
    
    public static final int  Day_java_26 = 2131034442;
    
    public static final int  Day_java_27 = 2131034443;
    
    public static final int  Day_java_28 = 2131034444;
    
    public static final int  Day_java_29 = 2131034445;
    
    public static final int  Day_java_30 = 2131034446;
    
    public static final int  Day_java_31 = 2131034447;
    
    public static final int  debug_catagory_app_basic_info = 2131034448;
    
    public static final int  debug_catagory_server_config = 2131034449;
    
    public static final int  debug_catagory_misc = 2131034450;
    
    public static final int  debug_catagory_item_title_app = 2131034451;
    
    public static final int  debug_catagory_item_title_mcs = 2131034452;
    
    public static final int  debug_catagory_item_title_talk = 2131034453;
    
    public static final int  debug_catagory_item_title_emotion = 2131034454;
    
    public static final int  debug_catagory_item_title_skin = 2131034455;
    
    public static final int  debug_catagory_item_title_channer = 2131034456;
    
    public static final int  debug_catagory_item_button_clear_cache = 2131034457;
    
    /**
     * The four debug_custom entries take 2131034458 to 2131034461. The numbers are ids only, and
     * no address or port value is held here.
     */
    public static final int  debug_custom_server_title = 2131034458;
    
    public static final int  debug_custom_talk_address = 2131034459;
    
    public static final int  debug_custom_talk_http_port = 2131034460;
    
    public static final int  debug_custom_talk_socket_port = 2131034461;
    
    /**
     * config_save, config_save_none and config_cancel are 2131034462, 2131034463 and 2131034464.
     * They can appear as case labels in a switch on an int only because they are constant
     * variables.
     */
    public static final int  config_save = 2131034462;
    
    public static final int  config_save_none = 2131034463;
    
    public static final int  config_cancel = 2131034464;
    
    public static final int  error_open_url_failue = 2131034465;
    
    public static final int  forbid_voice_switch_toast = 2131034466;
    
    public static final int  gallery_btn = 2131034467;
    
    public static final int  gallery_btn_preview = 2131034468;
    
    public static final int  gallery_btn_return = 2131034469;
    
    public static final int  gallery_title = 2131034470;
    
    /**
     * gallery_toast_reach_max_num is 2131034471. No maximum count is stored here; only the id is.
     */
    public static final int  gallery_toast_reach_max_num = 2131034471;
    
    public static final int  gallery_no_sdcard = 2131034472;
    
    public static final int  gallery_no_sd = 2131034473;
    
    public static final int  gallery_no_pic_tip1 = 2131034474;
    
    public static final int  gallery_no_pic_tip2 = 2131034475;
    
    public static final int  gallery_dialog_cancel_message = 2131034476;
    
    public static final int  gallery_dialog_cancel_positive = 2131034477;
    
    public static final int  gallery_dialog_cancel_negative = 2131034478;
    
    public static final int  gallery_album_title = 2131034479;
    
    public static final int  gallery_album_action_text = 2131034480;
    
    public static final int  gallery_sd_moved = 2131034481;
    
    public static final int  gallery_no_date_taken = 2131034482;
    
    public static final int  gallery_space_error = 2131034483;
    
    public static final int  gallery_image_error = 2131034484;
    
    public static final int  gallery_album_error = 2131034485;
    
    public static final int  gallery_image_not_exist_error = 2131034486;
    
    public static final int  gallery_album_last_cancel_dialog_message = 2131034487;
    
    public static final int  gallery_album_last_cancel_dialog_positive = 2131034488;
    
    public static final int  gallery_toast_please_insert_sdcard = 2131034489;
    
    public static final int  queue_title = 2131034490;
    
    public static final int  v5_7_register_input_name_input_here = 2131034491;
    
    /**
     * Declaration order and value order differ here. This field is 2131034493 yet comes before the
     * hometown entry at 2131034492, so code must not assume that a later field has a larger value.
     */
    public static final int  v5_7_register_input_school_input_here = 2131034493;
    
    public static final int  v5_7_register_input_hometown_input_here = 2131034492;
    
    public static final int  fillinfo_select_faculty_title = 2131034494;
    
    /**
     * A second swap: place_title is 2131034496 and is declared before hometown_title at
     * 2131034495. The set of values stays contiguous from 2131034491 to 2131034497.
     */
    public static final int  place_title = 2131034496;
    
    public static final int  hometown_title = 2131034495;
    
    public static final int  place_hint = 2131034497;
    
    public static final int  work_title = 2131034498;
    
    public static final int  hot_value = 2131034499;
    
    /**
     * The multiupload entries run from 2131034500 to 2131034505. The not_enough_memory name is
     * only an id and does not check memory.
     */
    public static final int  multiupload_loading = 2131034500;
    
    public static final int  multiupload_loading_imageinfo = 2131034501;
    
    public static final int  multiupload_start_loding_thumbnail = 2131034502;
    
    public static final int  multiupload_start_loding_thumbnail_progress = 2131034503;
    
    public static final int  multiupload_processing = 2131034504;
    
    public static final int  multiupload_not_enough_memory = 2131034505;
    
    /**
     * yes is 2131034506 and no is 2131034507. They are ints, not booleans, and neither one equals
     * 0 or 1.
     */
    public static final int  yes = 2131034506;
    
    public static final int  no = 2131034507;
    
    public static final int  v5_9_gif_too_large = 2131034508;
    
    public static final int  vc_0_0_1_search_friend_hint = 2131034509;
    
    public static final int  vc_0_0_1_has_ban_tips = 2131034510;
    
    public static final int  v5_10_crop_image_warming = 2131034511;
    
    public static final int  decode_local_image = 2131034512;
    
    public static final int  vc_0_0_1_newsfeed_like_head_text = 2131034513;
    
    public static final int  vc_0_0_1_newsfeed_error_add_now = 2131034514;
    
    public static final int  vc_0_0_1_newsfeed_error_no_friends_tip = 2131034515;
    
    public static final int  vc_0_0_1_newsfeed_error_no_network_tip = 2131034516;
    
    public static final int  vc_0_0_1_newsfeed_error_no_feed_tip = 2131034517;
    
    public static final int  vc_0_0_1_newsfeed_error_no_special_feed_tip = 2131034518;
    
    public static final int  vc_0_0_1_newsfeed_xiang_sending = 2131034519;
    
    public static final int  vc_0_0_1_comment = 2131034520;
    
    public static final int  preference_anim_open = 2131034521;
    
    public static final int  vc_0_0_1_setting_emotion_market = 2131034522;
    
    public static final int  setting_logout = 2131034523;
    
    public static final int  setting_feedback_submit = 2131034524;
    
    public static final int  setting_feedback_title = 2131034525;
    
    public static final int  common_tips_dialog_text_save_success = 2131034526;
    
    public static final int  save_fail = 2131034527;
    
    public static final int  setting_fragment_title = 2131034528;
    
    public static final int  preference_title = 2131034529;
    
    public static final int  preference_system_settings_is_auto = 2131034530;
    
    public static final int  preference_system_settings_brightness = 2131034531;
    
    public static final int  search_friend_select_friend_hint = 2131034532;
    
    public static final int  all_lbsgroup_no_content = 2131034533;
    
    public static final int  lbsgroup_sys_msg_no_msg = 2131034534;
    
    public static final int  lbsgroup_sys_msg_loading = 2131034535;
    
    public static final int  v6_0_freshman_profile_join_group_no_network_error = 2131034536;
    
    public static final int  v6_0_freshman_members_not_include_girls = 2131034537;
    
    public static final int  v6_0_freshman_members_not_include_boys = 2131034538;
    
    /**
     * The seventeen bound_phone_error entries run without a gap from 2131034539 to 2131034555. No
     * error code is translated into one of these fields in this class.
     */
    public static final int  bound_phone_error_password = 2131034539;
    
    public static final int  bound_phone_error_no_account = 2131034540;
    
    public static final int  bound_phone_error_format = 2131034541;
    
    public static final int  bound_phone_error_bounded_other = 2131034542;
    
    public static final int  bound_phone_error_num_registra = 2131034543;
    
    public static final int  bound_phone_error_num_bounded = 2131034544;
    
    public static final int  bound_phone_error_num_or_id = 2131034545;
    
    public static final int  bound_phone_error_much_frequency = 2131034546;
    
    public static final int  bound_phone_error_much_quantity = 2131034547;
    
    public static final int  bound_phone_error_sms = 2131034548;
    
    public static final int  bound_phone_error_unknow = 2131034549;
    
    public static final int  bound_phone_error_params = 2131034550;
    
    public static final int  bound_phone_error_no_send_verify = 2131034551;
    
    public static final int  bound_phone_error_verify = 2131034552;
    
    public static final int  bound_phone_error_verify_too_much = 2131034553;
    
    public static final int  bound_phone_error_unknow_verify = 2131034554;
    
    public static final int  bound_phone_error_service_unResponse = 2131034555;
    
    public static final int  chat_telephone_dialog_title = 2131034556;
    
    public static final int  emotion_count = 2131034557;
    
    public static final int  innerweb_loading_title = 2131034558;
    
    public static final int  innerweb_menu_shardlink = 2131034559;
    
    public static final int  innerweb_menu_copylink = 2131034560;
    
    public static final int  innerweb_menu_openwithbroswer = 2131034561;
    
    public static final int  newsfeed_join_group = 2131034562;
    
    public static final int  network_handle_frame_work_back = 2131034563;
    
    public static final int  edit_head_photo_hint = 2131034564;
    
    public static final int  habit = 2131034565;
    
    public static final int  self_tag = 2131034566;
    
    public static final int  expected_tag = 2131034567;
    
    public static final int  activity = 2131034568;
    
    public static final int  add_habbit = 2131034569;
    
    public static final int  habbit_blank = 2131034570;
    
    public static final int  add_activity = 2131034571;
    
    public static final int  add_activity_failed = 2131034572;
    
    public static final int  activity_blank = 2131034573;
    
    public static final int  personal = 2131034574;
    
    public static final int  meet_guess_text = 2131034575;
    
    public static final int  meet_match_text = 2131034576;
    
    public static final int  meet_start_meet = 2131034577;
    
    public static final int  meet_guess_match_send_message = 2131034578;
    
    public static final int  meet_guess_dislike = 2131034579;
    
    public static final int  meet_guess_like = 2131034580;
    
    public static final int  meet_detail_common_friend = 2131034581;
    
    public static final int  meet_create_activity_create = 2131034582;
    
    public static final int  meet_create_activity_content_hint = 2131034583;
    
    public static final int  meet_create_activity_content_wordCount_hint = 2131034584;
    
    /**
     * activity_pay_type, activity_eat_aa and activity_eat_me are 2131034585 to 2131034587. They
     * sit apart from the meet_create_activity_payment_type entries at 2131034757 to 2131034759, so
     * similar names do not mean nearby values.
     */
    public static final int  activity_pay_type = 2131034585;
    
    public static final int  activity_eat_aa = 2131034586;
    
    public static final int  activity_eat_me = 2131034587;
    
    public static final int  activity_name_cannot_null = 2131034588;
    
    public static final int  activity_name_char_type_limit = 2131034589;
    
    public static final int  activity_place_char_type_limit = 2131034590;
    
    public static final int  activity_no_replay = 2131034591;
    
    /**
     * This field is 2131034593 but is declared before take_sofa at 2131034592. Sorting these
     * fields by value would put take_sofa first.
     */
    public static final int  create_activity_cancel_confirm = 2131034593;
    
    public static final int  take_sofa = 2131034592;
    
    public static final int  meet_edit_name = 2131034594;
    
    public static final int  meet_edit_birthday = 2131034595;
    
    public static final int  meet_edit_organization = 2131034596;
    
    public static final int  meet_edit_sex = 2131034597;
    
    public static final int  meet_edit_organization_hint = 2131034598;
    
    public static final int  meet_edit_work_hint = 2131034599;
    
    public static final int  meet_edit_introduction_hint = 2131034600;
    
    public static final int  show_to_me = 2131034601;
    
    public static final int  check_whether_receive_msg = 2131034602;
    
    public static final int  meet_setting_weixin = 2131034603;
    
    public static final int  meet_setting_weixin_group = 2131034604;
    
    public static final int  meet_setting_weibo = 2131034605;
    
    public static final int  meet_setting_renren = 2131034606;
    
    public static final int  meet_setting_contact = 2131034607;
    
    public static final int  label_edit_complete = 2131034608;
    
    public static final int  meet_response = 2131034609;
    
    public static final int  meet_has_response = 2131034610;
    
    public static final int  unjoin_activity_error_toast = 2131034611;
    
    public static final int  unjoin_activity_sucess_toast = 2131034612;
    
    public static final int  meet_reply_without_num = 2131034613;
    
    public static final int  meet_reply = 2131034614;
    
    public static final int  meet_content = 2131034615;
    
    public static final int  complete_info = 2131034616;
    
    public static final int  error_info = 2131034617;
    
    public static final int  loading_image = 2131034618;
    
    public static final int  no_activities = 2131034619;
    
    public static final int  no_friends = 2131034620;
    
    public static final int  getting_friends = 2131034621;
    
    public static final int  refresh_once = 2131034622;
    
    public static final int  reload = 2131034623;
    
    public static final int  open_location_service = 2131034624;
    
    public static final int  meet_friends = 2131034625;
    
    public static final int  lose_network = 2131034626;
    
    public static final int  e_ou = 2131034627;
    
    public static final int  loading_hard = 2131034628;
    
    public static final int  network_cannot_be_used = 2131034629;
    
    public static final int  guide_xiangyu = 2131034630;
    
    public static final int  guide_yiqi = 2131034631;
    
    public static final int  guide_goto_left = 2131034632;
    
    public static final int  guide_shouye_scroll = 2131034633;
    
    public static final int  guide_info_edit_tag = 2131034634;
    
    public static final int  guide_info_edit_save = 2131034635;
    
    public static final int  create_own_activities = 2131034636;
    
    public static final int  meet_refresh = 2131034637;
    
    public static final int  like_number = 2131034638;
    
    public static final int  chat_list_like_number = 2131034639;
    
    public static final int  time_left = 2131034640;
    
    public static final int  invite_friends_into_guess = 2131034641;
    
    public static final int  no_people = 2131034642;
    
    public static final int  invite_friends = 2131034643;
    
    public static final int  guess_invite_friends = 2131034644;
    
    public static final int  setting_invite_friends = 2131034645;
    
    /**
     * browse_5_friends is 2131034647, while upload_photo_indication, declared three fields later,
     * is 2131034646. The 5 in the name is not an offset.
     */
    public static final int  browse_5_friends = 2131034647;
    
    public static final int  add_photo_indication = 2131034648;
    
    public static final int  add_photo = 2131034649;
    
    public static final int  upload_photo_indication = 2131034646;
    
    public static final int  system_message_title = 2131034650;
    
    public static final int  set_to_open_location = 2131034651;
    
    public static final int  guess_right = 2131034652;
    
    public static final int  guess_wrong = 2131034653;
    
    /**
     * to_guess is 2131034655 and comes before guess_left_time at 2131034654. Both still sit
     * between guess_wrong (2131034653) and message_list_title (2131034656).
     */
    public static final int  to_guess = 2131034655;
    
    public static final int  guess_left_time = 2131034654;
    
    public static final int  message_list_title = 2131034656;
    
    public static final int  meet_first_info_text = 2131034657;
    
    public static final int  meet_first_meet_info_text = 2131034658;
    
    public static final int  setting_network_environment = 2131034659;
    
    public static final int  setting_html_test = 2131034660;
    
    public static final int  setting_about_meet = 2131034661;
    
    public static final int  about_meet_feedback = 2131034662;
    
    public static final int  feedback_name = 2131034663;
    
    public static final int  feedback_email = 2131034664;
    
    public static final int  feedback_phone_type = 2131034665;
    
    public static final int  feedback_name_hint = 2131034666;
    
    public static final int  feedback_email_hint = 2131034667;
    
    public static final int  feedback_email_error = 2131034668;
    
    public static final int  feedback_info_hint = 2131034669;
    
    public static final int  feedback_submit_tip = 2131034670;
    
    public static final int  feedback_info_null = 2131034671;
    
    public static final int  feedback_info_full = 2131034672;
    
    public static final int  feedback_submit_success = 2131034673;
    
    public static final int  feedback_submit_failed = 2131034674;
    
    public static final int  version_info = 2131034675;
    
    public static final int  new_feature_info = 2131034676;
    
    public static final int  get_lastversion_tip = 2131034677;
    
    public static final int  version_name = 2131034678;
    
    public static final int  lastversion_info = 2131034679;
    
    public static final int  lastversion_v = 2131034680;
    
    public static final int  get_lastversion_failed = 2131034681;
    
    public static final int  lastversion_toast_info = 2131034682;
    
    public static final int  together_overview_title = 2131034683;
    
    public static final int  moon = 2131034684;
    
    public static final int  introduction = 2131034685;
    
    public static final int  together = 2131034686;
    
    public static final int  together_nearby = 2131034687;
    
    public static final int  together_friend = 2131034688;
    
    /**
     * The three login_by entries hold 2131034689 to 2131034691 and register follows at 2131034692.
     */
    public static final int  login_by_phone = 2131034689;
    
    public static final int  login_by_qq = 2131034690;
    
    public static final int  login_by_renren = 2131034691;
    
    public static final int  register = 2131034692;
    
    public static final int  phone_login_title = 2131034693;
    
    public static final int  phone_register_title = 2131034694;
    
    public static final int  phone_number_hint = 2131034695;
    
    public static final int  phone_password_hint = 2131034696;
    
    public static final int  login_network_error = 2131034697;
    
    public static final int  forbid_toast_tip = 2131034698;
    
    public static final int  ticket_error_toast_tip = 2131034699;
    
    public static final int  no_account_info = 2131034700;
    
    public static final int  forget_password = 2131034701;
    
    public static final int  phone_register_password_hint = 2131034702;
    
    public static final int  phone_register_verify_code_hint = 2131034703;
    
    public static final int  get_verify_code = 2131034704;
    
    public static final int  get_verify_code_again = 2131034705;
    
    public static final int  get_verify_code_no = 2131034706;
    
    /**
     * agreement_info and agreement_no are 2131034707 and 2131034708. user_agreement_title and
     * user_agreement_info, at 2131034729 and 2131034730, are different ids.
     */
    public static final int  agreement_info = 2131034707;
    
    public static final int  agreement_no = 2131034708;
    
    public static final int  registered_account_info = 2131034709;
    
    public static final int  account_have_china = 2131034710;
    
    public static final int  pwd_have_china = 2131034711;
    
    public static final int  account_no_null = 2131034712;
    
    public static final int  verify_code_null = 2131034713;
    
    public static final int  password_no_null = 2131034714;
    
    public static final int  get_rsa_error_msg = 2131034715;
    
    public static final int  register_phone_no_null = 2131034716;
    
    public static final int  wrong_phone_number = 2131034717;
    
    public static final int  pwd_length = 2131034718;
    
    public static final int  get_verify_code_success = 2131034719;
    
    public static final int  find_password_title = 2131034720;
    
    public static final int  find_password_submit = 2131034721;
    
    public static final int  phone_new_password_hint = 2131034722;
    
    public static final int  phone_confirm_password_hint = 2131034723;
    
    public static final int  wrong_confirmed_password = 2131034724;
    
    public static final int  update_password_success = 2131034725;
    
    public static final int  find_password_with_zh = 2131034726;
    
    public static final int  find_password_no_null = 2131034727;
    
    public static final int  find_password_length = 2131034728;
    
    public static final int  user_agreement_title = 2131034729;
    
    public static final int  user_agreement_info = 2131034730;
    
    public static final int  registered_dialog_login_btn = 2131034731;
    
    public static final int  registered_dialog_ok_btn = 2131034732;
    
    public static final int  registered_dialog_tx = 2131034733;
    
    public static final int  cancel_btn = 2131034734;
    
    public static final int  unregistered_dialog_tx = 2131034735;
    
    public static final int  register_now = 2131034736;
    
    public static final int  register_tip = 2131034737;
    
    public static final int  update_password_tip = 2131034738;
    
    public static final int  login_tip = 2131034739;
    
    public static final int  get_verify_code_tip = 2131034740;
    
    /**
     * The six home_ entries run from 2131034741 to 2131034746. The sd-card and download names are
     * only ids and perform no storage checks.
     */
    public static final int  home_insert_sd_card = 2131034741;
    
    public static final int  home_downloading = 2131034742;
    
    public static final int  home_upgrade_download_now = 2131034743;
    
    public static final int  home_upgrade_download_later = 2131034744;
    
    public static final int  home_sd_card_full = 2131034745;
    
    public static final int  home_downloaded = 2131034746;
    
    public static final int  download_upgrade_apk_error = 2131034747;
    
    public static final int  prohibited_words_error = 2131034748;
    
    public static final int  together_overview_no_more_activity = 2131034749;
    
    public static final int  together_overview_load_activity = 2131034750;
    
    public static final int  meet_create_activity_add_photo = 2131034751;
    
    public static final int  meet_create_activity_add_photo_hint = 2131034752;
    
    public static final int  meet_create_activity_deadline = 2131034753;
    
    public static final int  meet_create_activity_deadline_hint = 2131034754;
    
    public static final int  meet_create_activity_activity_location = 2131034755;
    
    public static final int  meet_create_activity_activity_location_hint = 2131034756;
    
    public static final int  meet_create_activity_payment_type = 2131034757;
    
    public static final int  meet_create_activity_payment_type_treat = 2131034758;
    
    public static final int  meet_create_activity_payment_type_AA = 2131034759;
    
    public static final int  meet_create_activity_add_voice_unPressed = 2131034760;
    
    public static final int  meet_create_activity_add_voice_pressed = 2131034761;
    
    public static final int  meet_report_together_success = 2131034762;
    
    public static final int  meet_report_user_success = 2131034763;
    
    public static final int  meet_report_fail = 2131034764;
    
    public static final int  chat_image_exchange = 2131034765;
    
    public static final int  chat_image_exchange_hint = 2131034766;
    
    public static final int  chat_image_preview_exchange_hint = 2131034767;
    
    public static final int  chat_image_preview_exchanged_hint = 2131034768;
    
    public static final int  chat_image_preview_send_hint = 2131034769;
    
    public static final int  chat_content_exchange_image_guider_hint = 2131034770;
    
    public static final int  user_is_forbidden_hint = 2131034771;
    
    public static final int  accessed_activity_is_forbidden_hint = 2131034772;
    
    public static final int  get_user_info_tip = 2131034773;
    
    public static final int  constellation_title = 2131034774;
    
    public static final int  app_ranklist = 2131034775;
    
    public static final int  school_ranklist = 2131034776;
    
    public static final int  ranklist_none = 2131034777;
    
    public static final int  happy_together = 2131034778;
    
    public static final int  invite_friend = 2131034779;
    
    public static final int  reply_you_content = 2131034780;
    
    public static final int  your_reply_content = 2131034781;
    
    public static final int  join_your_activity = 2131034782;
    
    public static final int  like_your_content = 2131034783;
    
    /**
     * 2131034784 belongs to press_twice_exit. No press count or timing is kept here.
     */
    public static final int  press_twice_exit = 2131034784;
    
    public static final int  add_photo_after_deleted_info_text = 2131034785;
    
    public static final int  add_photo_after_deleted_button_text = 2131034786;
    
    public static final int  note_send_hint = 2131034787;
    
    public static final int  no_more_note_hint = 2131034788;
    
    public static final int  note_singleton_hint = 2131034789;
    
    public static final int  note_add_hint = 2131034790;
    
    public static final int  note_add_day = 2131034791;
    
    public static final int  note_add_count = 2131034792;
    
    public static final int  setting_accost_hint_button = 2131034793;
    
    public static final int  setting_accost_meet = 2131034794;
    
    public static final int  accost_choose_hint = 2131034795;
    
    public static final int  accost_meet_hint = 2131034796;
    
    public static final int  setting_accost_off = 2131034797;
    
    public static final int  setting_accost_on = 2131034798;
    
    /**
     * accost_1 to accost_4 follow 2131034798 + n, from 2131034799 to 2131034802. n = 0 would give
     * setting_accost_on, declared just above.
     */
    public static final int  accost_1 = 2131034799;
    
    public static final int  accost_2 = 2131034800;
    
    public static final int  accost_3 = 2131034801;
    
    public static final int  accost_4 = 2131034802;
    
    public static final int  accost_info_full = 2131034803;
    
    public static final int  accost_submit_success = 2131034804;
    
    public static final int  accost_submit_failed = 2131034805;
    
    public static final int  I_have_known_btn = 2131034806;
    
    public static final int  accost_tip_title = 2131034807;
    
    public static final int  accost_save_tip = 2131034808;
    
    public static final int  accost_tip = 2131034809;
    
    public static final int  delete_match_user_in_peron_page = 2131034810;
    
    /**
     * confirm is 2131034811. It is a different id from dialog_positive (2131034252) despite the
     * similar role its name suggests.
     */
    public static final int  confirm = 2131034811;
    
    /**
     * This is the highest value, 2131034812, which is 700 above voice's 2131034112. The span of
     * 701 values matches the 701 fields. The value is still 16448835 below Integer.MAX_VALUE
     * (2147483647), so it stays positive in an int. cancel_btn at 2131034734 is a separate id.
     */
    public static final int  cancel = 2131034812;
    
}
