/*
 * Maps each name to an int value through one public static field per name, with only an empty
 * constructor and no logic. Going down the page, the values rise by exactly one per line, from
 * 2130903040 to 2130903217 across 178 fields, so name order and value order agree. The fields are
 * not final, so any code may reassign them. They are not compile-time constants either, so they
 * cannot serve as switch case labels or annotation values.
 */
package com.nhaarman.listviewanimations;

/**
 * Declared final so it cannot be subclassed. All of its data is static, so it serves as a
 * namespace of numbers.
 */
public final class R$layout {
    /**
     * Lowest value in the table. Each following line adds one, so a field's value is 2130903040
     * plus its position counting from zero. For example, accost_setting at position 1 holds
     * 2130903041.
     */
    public static int about_meet_layout = 2130903040;
    public static int accost_setting = 2130903041;
    public static int activity_detail = 2130903042;
    public static int agreement_info = 2130903043;
    public static int audio_controller = 2130903044;
    public static int audio_controller_feed_comment = 2130903045;
    public static int base = 2130903046;
    public static int base_view_image = 2130903047;
    /**
     * c_chat_activity follows base_view_image and precedes category_label_layout, because names
     * compare one character at a time and the underscore sorts before the letter a.
     */
    public static int c_chat_activity = 2130903048;
    public static int category_label_layout = 2130903049;
    public static int chat_audio_pop = 2130903050;
    public static int chat_content_frament_exchange_image_hint_layout = 2130903051;
    public static int chat_image_preview_image_exchange_hint_layout = 2130903052;
    public static int chat_image_preview_image_exchanged_hint_layout = 2130903053;
    public static int chat_image_preview_image_send_hint_layout = 2130903054;
    public static int chat_image_preview_image_view_layout = 2130903055;
    public static int chat_publisher_item_viewpager = 2130903056;
    public static int chat_publisher_layout = 2130903057;
    public static int chat_search_list_item_layout = 2130903058;
    public static int chat_session_screen_list_item = 2130903059;
    public static int chat_view_from = 2130903060;
    public static int chat_view_to = 2130903061;
    public static int common_guide_image = 2130903062;
    public static int common_guide_image_layout = 2130903063;
    public static int common_guide_tips = 2130903064;
    public static int common_new_guide_tips = 2130903065;
    public static int complete_info = 2130903066;
    public static int contact_friend_view = 2130903067;
    public static int contact_select_grid_item_layout = 2130903068;
    public static int create_activity = 2130903069;
    public static int create_mood = 2130903070;
    public static int debug_custom_view = 2130903071;
    public static int debug_info_list_item_view = 2130903072;
    public static int debug_tool_view = 2130903073;
    public static int detail_about_activity = 2130903074;
    public static int emotion = 2130903075;
    public static int emotion_detail = 2130903076;
    public static int emotion_item = 2130903077;
    public static int feed_activity_item = 2130903078;
    public static int feed_back = 2130903079;
    public static int feed_mood_item = 2130903080;
    public static int feed_reply_layout = 2130903081;
    public static int find_password = 2130903082;
    public static int friend_item = 2130903083;
    public static int gifpopwindow = 2130903084;
    public static int guess_timer = 2130903085;
    public static int habit_item = 2130903086;
    public static int head_grid_item = 2130903087;
    public static int home = 2130903088;
    public static int label_choose_layout = 2130903089;
    public static int left_menu = 2130903090;
    /**
     * Lines are ordered by the characters of each name, not by meaning. list_row at 2130903091
     * lands between left_menu and load_more_item only because of its spelling.
     */
    public static int list_row = 2130903091;
    public static int load_more_item = 2130903092;
    public static int loading_dialog = 2130903093;
    public static int login_main = 2130903094;
    public static int meet_chat_content = 2130903095;
    public static int meet_crop_image_layout = 2130903096;
    public static int meet_detail = 2130903097;
    public static int meet_detail_together_item = 2130903098;
    public static int meet_firstpage = 2130903099;
    public static int meet_guess = 2130903100;
    public static int meet_loading_dialog = 2130903101;
    public static int meet_person_property_edit_activity = 2130903102;
    public static int meet_save_success_dialog = 2130903103;
    public static int meet_search_friend = 2130903104;
    public static int meet_setting = 2130903105;
    public static int meet_setting_environment = 2130903106;
    public static int meet_setting_invite = 2130903107;
    public static int meet_success = 2130903108;
    public static int meet_upload_photo = 2130903109;
    public static int menu_list = 2130903110;
    public static int mood_detail = 2130903111;
    public static int mood_detail_listview_tail = 2130903112;
    public static int multiupload_imageviewer_backicon = 2130903113;
    public static int multiupload_imageviewer_bottom = 2130903114;
    public static int newsfeed_item = 2130903115;
    public static int newsfeed_item_insert_content = 2130903116;
    public static int newsfeed_item_share_group_layout = 2130903117;
    public static int newsfeed_solo_button = 2130903118;
    public static int night_mode_view_layout = 2130903119;
    public static int note_increase = 2130903120;
    public static int person_feed_layout = 2130903121;
    public static int phone_login = 2130903122;
    public static int phone_register = 2130903123;
    public static int photo_gif_view = 2130903124;
    public static int profile_list_empty = 2130903125;
    public static int pull_to_refresh = 2130903126;
    public static int pulldown_footer = 2130903127;
    public static int pulldown_listview_emptyview = 2130903128;
    public static int rank_list_layout = 2130903129;
    public static int ranking_frist_item = 2130903130;
    public static int ranking_other_item = 2130903131;
    public static int ranklist_refresh_listview = 2130903132;
    public static int rec_item = 2130903133;
    public static int refresh_listview = 2130903134;
    public static int registered_dialog = 2130903135;
    public static int renren_photo_item_layout = 2130903136;
    public static int reply_item = 2130903137;
    public static int reply_system_message = 2130903138;
    /**
     * s_overlay sorts ahead of search_layout because the underscore comes before the letter e. It
     * takes the next value, 2130903139.
     */
    public static int s_overlay = 2130903139;
    public static int search_layout = 2130903140;
    public static int select_college_item = 2130903141;
    public static int session_list = 2130903142;
    public static int simple_share = 2130903143;
    public static int skin_list_view = 2130903144;
    public static int system_message = 2130903145;
    public static int system_message_item = 2130903146;
    public static int tag_item = 2130903147;
    public static int together_overview_adapter_activity = 2130903148;
    public static int together_overview_adapter_blank = 2130903149;
    public static int together_overview_adapter_load = 2130903150;
    public static int together_overview_adapter_mood = 2130903151;
    public static int together_overview_emotion_adapter = 2130903152;
    public static int together_overview_fragment = 2130903153;
    public static int together_overview_mood_adapter = 2130903154;
    public static int unregistered_dialog = 2130903155;
    public static int upload_photo_cancel = 2130903156;
    public static int upload_photo_notification = 2130903157;
    public static int user_friend_item = 2130903158;
    public static int user_image_item = 2130903159;
    public static int user_info_edit = 2130903160;
    /**
     * Names beginning with v and a digit sort after the other lower-case names and before vc_
     * because digits come before letters. That puts the v5_ names ahead of v6_, v7_ and then vc_.
     */
    public static int v5_0_1_brightness_dialog = 2130903161;
    public static int v5_0_1_chat_no_chat_list_layout = 2130903162;
    public static int v5_0_1_download_photo_notification = 2130903163;
    public static int v5_0_1_download_success_notification = 2130903164;
    public static int v5_0_1_friend_item_title = 2130903165;
    public static int v5_0_1_friend_name_grid_item = 2130903166;
    public static int v5_0_1_network_error_layout = 2130903167;
    public static int v5_0_1_new_feature_guide = 2130903168;
    public static int v5_0_1_video_loading = 2130903169;
    public static int v5_0_1_welcome_screen = 2130903170;
    /**
     * v5_0_1web_main follows v5_0_1_welcome_screen because the underscore sorts before the letter
     * w. It holds 2130903171, one more than the line above.
     */
    public static int v5_0_1web_main = 2130903171;
    /**
     * v5_10_crop_image_fragment comes after the v5_0_ names and before the v5_7_ names, because
     * names are compared character by character. The 1 beats the 7 even though ten is larger than
     * seven.
     */
    public static int v5_10_crop_image_fragment = 2130903172;
    public static int v5_7_gallery_activity = 2130903173;
    public static int v5_7_gallery_album_activity = 2130903174;
    public static int v5_7_gallery_album_item = 2130903175;
    public static int v5_7_gallery_item = 2130903176;
    public static int v5_8_0_contact_selected_list = 2130903177;
    public static int v5_8_1_chat_photo_layout = 2130903178;
    public static int v5_8_1_friend_groupchat = 2130903179;
    public static int v6_0_1_chatgifpreview_layout = 2130903180;
    public static int v6_0_chat_input_item = 2130903181;
    public static int v6_0_chat_item_from_view = 2130903182;
    public static int v6_0_chat_item_gif_from_view = 2130903183;
    public static int v6_0_chat_item_gif_to_view = 2130903184;
    public static int v6_0_chat_item_image_from_view = 2130903185;
    public static int v6_0_chat_item_image_to_view = 2130903186;
    public static int v6_0_chat_item_softmessage_view = 2130903187;
    public static int v6_0_chat_item_text_from_view = 2130903188;
    public static int v6_0_chat_item_text_to_view = 2130903189;
    public static int v6_0_chat_item_to_view = 2130903190;
    public static int v6_0_chat_item_voice_from_view = 2130903191;
    public static int v6_0_chat_item_voice_to_view = 2130903192;
    public static int v7_2_0_register_recommand_top_right_count_button = 2130903193;
    /**
     * The vc_0_0_1_ fields from here down hold 2130903194 to 2130903213, still one apart per line.
     * viewpage_ and voice_ follow them because c sorts before i and o.
     */
    public static int vc_0_0_1_base_common_friend_list_layout = 2130903194;
    public static int vc_0_0_1_base_tabfragment = 2130903195;
    public static int vc_0_0_1_chat_contact_content_layout = 2130903196;
    public static int vc_0_0_1_chat_main_titlebar_tabs = 2130903197;
    public static int vc_0_0_1_common_friends_list_item = 2130903198;
    public static int vc_0_0_1_emotion_grid_item_view = 2130903199;
    public static int vc_0_0_1_new_feature_guide_layout = 2130903200;
    public static int vc_0_0_1_newsfeed_photo_icon = 2130903201;
    public static int vc_0_0_1_newsfeed_pull_down_head = 2130903202;
    public static int vc_0_0_1_progress_dialog_layout = 2130903203;
    public static int vc_0_0_1_refresh_pull_to_refresh_header_horizontal = 2130903204;
    public static int vc_0_0_1_refresh_pull_to_refresh_header_vertical = 2130903205;
    public static int vc_0_0_1_refresh_pulldown_footer = 2130903206;
    public static int vc_0_0_1_renren_dialog_layout = 2130903207;
    public static int vc_0_0_1_renren_dialog_list_item = 2130903208;
    public static int vc_0_0_1_search_friend_empty_layout = 2130903209;
    public static int vc_0_0_1_setting_emotion_selection = 2130903210;
    public static int vc_0_0_1_setting_theme_selection = 2130903211;
    public static int vc_0_0_1_tab_item = 2130903212;
    public static int vc_0_0_1_titlebar_refresh = 2130903213;
    public static int viewpage_button_layout = 2130903214;
    public static int viewpage_gifitem = 2130903215;
    public static int viewpage_item = 2130903216;
    /**
     * Highest value in the table, 2130903217, which is 2130903040 plus 177, the zero-based
     * position of this 178th field.
     */
    public static int voice_image_animation = 2130903217;

    /**
     * Public no-argument constructor with an empty body. Every field is static, so an instance
     * holds nothing, and creating one affects no value in the table.
     */
    public R$layout() {
    }
}
