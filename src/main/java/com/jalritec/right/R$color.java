/*
 * Holds the int identifiers of the app's color resources, for calls such as Resources.getColor,
 * ContextCompat.getColor or getColorStateList and for color references in XML. Each field is only
 * a key; the actual color lives in the resource table, so changing how a color looks means editing
 * that resource, not this number. The fields are listed by name but their IDs follow a different
 * order, which is why neighbouring lines can be over a hundred entries apart. Java inlines these
 * constants into the classes compiled against them, so a changed value only reaches code that is
 * recompiled.
 */
package com.jalritec.right;

public final class R$color {
    /**
     * 2131296307 is 0x7F090033. Here 0x7F marks the app package, 0x09 is the type every field in
     * this class shares, and 0x33 is entry 51.
     */
    public static final int activity_item_title = 2131296307;
    public static final int addMore_bg_color = 2131296277;
    /**
     * at_switch_text, checkbox_switch_text, common_titlebar_btn_text_color and
     * vc_0_0_1_add_school_text take the last four entries, 200 through 203, in that order, though
     * the name order spreads them across the file.
     */
    public static final int at_switch_text = 2131296456;
    public static final int background = 2131296265;
    /**
     * black (entry 89), red (entry 90), green (entry 91) and yellow (entry 95) are separate
     * resources. Nothing in this class ties a name to the color it holds.
     */
    public static final int black = 2131296345;
    public static final int c_poi_button = 2131296273;
    public static final int chat_bottom_divider_color = 2131296411;
    /**
     * chat_measage_link_color is entry 62. Its _to and _from variants follow at 63 and 64, so _to
     * comes before _from by value even though the file lists _from first.
     */
    public static final int chat_measage_link_color = 2131296318;
    public static final int chat_measage_link_color_from = 2131296320;
    public static final int chat_measage_link_color_to = 2131296319;
    public static final int chat_message_from_text_color = 2131296315;
    public static final int chat_message_name_color = 2131296316;
    public static final int chat_message_to_text_color = 2131296317;
    public static final int chat_news_overload_notice_color = 2131296313;
    public static final int chat_publisher_item_name_color = 2131296314;
    public static final int checkbox_switch_text = 2131296457;
    /**
     * Every common_* color in entries 113 through 140 forms one run, grouped by widget: the blue,
     * green, red and white button backgrounds, then the disabled button, then button text, then
     * cells, then edit text.
     */
    public static final int common_blue_button_bg_border = 2131296370;
    public static final int common_blue_button_bg_solid = 2131296369;
    public static final int common_button_bg_shadow = 2131296371;
    public static final int common_button_text_black = 2131296382;
    public static final int common_button_text_disabled = 2131296383;
    public static final int common_button_text_white = 2131296381;
    public static final int common_cell_bg_border = 2131296386;
    public static final int common_cell_bg_divider_line = 2131296390;
    public static final int common_cell_bg_shadow = 2131296387;
    public static final int common_cell_bg_solid = 2131296385;
    public static final int common_cell_text_default = 2131296388;
    public static final int common_cell_text_pressed = 2131296389;
    public static final int common_disable_button_bg_border = 2131296380;
    public static final int common_disable_button_bg_solid = 2131296379;
    public static final int common_edit_text_bg_border = 2131296391;
    public static final int common_edit_text_bg_box_shadow = 2131296393;
    public static final int common_edit_text_bg_divider_line = 2131296394;
    public static final int common_edit_text_bg_solid = 2131296392;
    public static final int common_edit_text_text = 2131296396;
    public static final int common_edit_text_text_hint = 2131296395;
    public static final int common_filter_popup_btn_bg = 2131296401;
    public static final int common_filter_popup_btn_text = 2131296402;
    public static final int common_green_button_bg_border = 2131296373;
    public static final int common_green_button_bg_solid = 2131296372;
    public static final int common_prompt_word_bg = 2131296397;
    public static final int common_prompt_word_text = 2131296398;
    public static final int common_red_button_bg_border = 2131296375;
    public static final int common_red_button_bg_solid = 2131296374;
    public static final int common_special_button_text = 2131296384;
    public static final int common_tips_dialog_bg_color = 2131296399;
    public static final int common_titlebar_btn_text_color = 2131296458;
    public static final int common_white_button_bg_border = 2131296377;
    public static final int common_white_button_bg_shadow = 2131296378;
    public static final int common_white_button_bg_solid = 2131296376;
    public static final int content_at_friends_color = 2131296259;
    public static final int default_bg = 2131296281;
    /**
     * The default_*_indicator_* colors fill entries 191 through 199 in file order, directly after
     * the vpi__ colors at entries 183 through 190.
     */
    public static final int default_circle_indicator_fill_color = 2131296447;
    public static final int default_circle_indicator_page_color = 2131296448;
    public static final int default_circle_indicator_stroke_color = 2131296449;
    public static final int default_line_indicator_selected_color = 2131296450;
    public static final int default_line_indicator_unselected_color = 2131296451;
    public static final int default_title_indicator_footer_color = 2131296452;
    public static final int default_title_indicator_selected_color = 2131296453;
    public static final int default_title_indicator_text_color = 2131296454;
    public static final int default_underline_indicator_selected_color = 2131296455;
    public static final int firstpage_none_refresh_color = 2131296429;
    public static final int firstpage_none_text_color = 2131296428;
    public static final int flipper_head_popup_item_background_pressed = 2131296272;
    /**
     * friend_item_name and friend_separator_item_bg (entries 11 and 12) lie outside the friends_*
     * block at entries 66 through 87, so a search by one prefix misses the other group.
     */
    public static final int friend_item_name = 2131296267;
    public static final int friend_separator_item_bg = 2131296268;
    public static final int friends_at_friend_switcher_btn_bg_pressed = 2131296341;
    public static final int friends_chat_select_done_btn_bg = 2131296337;
    public static final int friends_chat_select_done_btn_bg_pressed = 2131296338;
    public static final int friends_chat_select_view_bg = 2131296334;
    public static final int friends_chat_select_view_bg_top_border = 2131296335;
    public static final int friends_chat_select_view_bg_top_shadow = 2131296336;
    public static final int friends_common_list_item_bg = 2131296325;
    public static final int friends_common_list_item_bg_pressed = 2131296326;
    public static final int friends_common_list_item_btn_color = 2131296330;
    public static final int friends_common_list_item_btn_disable_color = 2131296331;
    public static final int friends_common_list_item_content_color = 2131296329;
    public static final int friends_common_list_item_desc_color = 2131296328;
    public static final int friends_common_list_item_divider_color = 2131296332;
    public static final int friends_common_list_item_name_color = 2131296327;
    public static final int friends_common_tag_layout_bg = 2131296342;
    public static final int friends_common_tag_layout_bg_bottom_line = 2131296343;
    public static final int friends_list_letter_bar_text_color = 2131296333;
    public static final int friends_list_shared_count_bg = 2131296339;
    public static final int friends_list_shared_count_bg_shadow = 2131296340;
    public static final int friends_search_edit_text_color = 2131296322;
    public static final int friends_search_layout_bg_bottom_border = 2131296324;
    public static final int friends_search_layout_bg_color = 2131296323;
    public static final int girdView_bg = 2131296278;
    public static final int gray = 2131296263;
    public static final int gray_120 = 2131296280;
    public static final int gray_white = 2131296264;
    public static final int green = 2131296347;
    public static final int grid_item_bg = 2131296279;
    public static final int insert_text1 = 2131296299;
    public static final int insert_text2 = 2131296300;
    public static final int label_pressed_text_color = 2131296410;
    public static final int light_black = 2131296271;
    public static final int load_more_button_blue = 2131296274;
    /**
     * The meet_create_activity_* colors hold entries 158 through 163, and the
     * meet_together_overview_adapter_* colors follow at 164 through 168. Inside each group the
     * value order differs from the name order; for example, content_text_hint_color (158) comes
     * before content_text_color (159).
     */
    public static final int meet_create_activity_addAttribute_hint_text_color = 2131296418;
    public static final int meet_create_activity_addAttribute_title_text_color = 2131296417;
    public static final int meet_create_activity_content_text_color = 2131296415;
    public static final int meet_create_activity_content_text_hint_color = 2131296414;
    public static final int meet_create_activity_content_wordCount_text_color = 2131296416;
    public static final int meet_create_activity_payment_type_selected_text_color = 2131296419;
    public static final int meet_detail_devide_color = 2131296406;
    public static final int meet_detail_habit_text = 2131296405;
    public static final int meet_detail_title_text = 2131296404;
    public static final int meet_guess_name_text_color = 2131296412;
    public static final int meet_no_replay = 2131296413;
    public static final int meet_response_color = 2131296407;
    public static final int meet_title_bar_middle_text_color = 2131296430;
    public static final int meet_title_ranklist_blue_text_color = 2131296432;
    public static final int meet_title_ranklist_white_text_color = 2131296431;
    public static final int meet_together_overview_adapter_content_text_color = 2131296421;
    public static final int meet_together_overview_adapter_load_text_color = 2131296424;
    public static final int meet_together_overview_adapter_name_text_color = 2131296420;
    public static final int meet_together_overview_adapter_reply_count_text_color = 2131296423;
    public static final int meet_together_overview_adapter_time_stamp_text_color = 2131296422;
    public static final int mini_demo_tab_background = 2131296435;
    public static final int mini_demo_tab_text = 2131296436;
    public static final int mini_demo_tab_text_selected = 2131296437;
    public static final int mini_demo_titlebar_background = 2131296438;
    public static final int navy_blue2 = 2131296270;
    public static final int newsfeed_item_page_bar_bg = 2131296298;
    public static final int newsfeed_share_background = 2131296297;
    public static final int photo_preview_select_album_layout_bg = 2131296266;
    public static final int poi_list_item_2_price = 2131296305;
    public static final int poi_list_item_3_distance = 2131296306;
    public static final int profile_upload_head_layer = 2131296312;
    public static final int ranking_text_color = 2131296403;
    public static final int ranklist_none_refresh_color = 2131296433;
    public static final int red = 2131296346;
    public static final int registered_dialog_transparent_bg = 2131296425;
    public static final int renren_add_emotion_button_select = 2131296426;
    public static final int renren_add_emotion_button_unselect = 2131296427;
    /**
     * Every renren_dialog_* color takes entries 96 through 112 with no gap, from bg_shadow
     * (2131296352) to btn_text_pressed (2131296368). renren_add_emotion_button_select and unselect
     * sit apart at 170 and 171.
     */
    public static final int renren_dialog_bg_shadow = 2131296352;
    public static final int renren_dialog_bg_shadow_pressed = 2131296353;
    public static final int renren_dialog_btn_bg = 2131296364;
    public static final int renren_dialog_btn_bg_pressed = 2131296365;
    public static final int renren_dialog_btn_cancel_text = 2131296366;
    public static final int renren_dialog_btn_divider = 2131296363;
    public static final int renren_dialog_btn_ok_text = 2131296367;
    public static final int renren_dialog_btn_text_pressed = 2131296368;
    public static final int renren_dialog_content_bg = 2131296354;
    public static final int renren_dialog_content_divider = 2131296356;
    public static final int renren_dialog_content_text = 2131296355;
    public static final int renren_dialog_list_divider = 2131296362;
    public static final int renren_dialog_list_item_bg = 2131296359;
    public static final int renren_dialog_list_item_bg_pressed = 2131296360;
    public static final int renren_dialog_list_item_bg_pressed_special = 2131296361;
    public static final int renren_dialog_list_item_text = 2131296357;
    public static final int renren_dialog_list_special_item_text = 2131296358;
    public static final int reply_you_content = 2131296434;
    /**
     * twenty_percent, thirty_percent and seventy_percent sit at entries 92, 93 and 94, which
     * reverses the order in which the file lists them.
     */
    public static final int seventy_percent_alpha_black = 2131296350;
    public static final int tab_item_text_selected = 2131296321;
    public static final int thirty_percent_alpha_black = 2131296349;
    public static final int tips_dialog_text_color = 2131296400;
    public static final int titlebar_title_background = 2131296308;
    public static final int titlebar_title_shadow_color = 2131296309;
    public static final int together_reply_color = 2131296408;
    public static final int together_response_color = 2131296409;
    public static final int trans = 2131296269;
    /**
     * trans (entry 13), transparent (entry 88) and transparent_white (entry 4) are distinct
     * resources. Whether any of them hold the same color is set in the resources, not here.
     */
    public static final int transparent = 2131296344;
    public static final int transparent_titlebar_default = 2131296261;
    public static final int transparent_titlebar_pressed = 2131296262;
    public static final int transparent_white = 2131296260;
    public static final int twenty_percent_alpha_black = 2131296348;
    /**
     * v5_0_1_light_gray and v5_0_1_light are entries 1 and 2, right after white at entry 0.
     */
    public static final int v5_0_1_light = 2131296258;
    public static final int v5_0_1_light_gray = 2131296257;
    public static final int v5_0_1_publisher_locate_progress_dark = 2131296276;
    public static final int v5_0_1_publisher_locate_progress_light = 2131296275;
    public static final int vc_0_0_1_add_school_text = 2131296459;
    public static final int vc_0_0_1_info_list_divider = 2131296311;
    public static final int vc_0_0_1_interaction_button_text = 2131296294;
    /**
     * The vc_0_0_1_newsfeed_* colors lie in entries 27 through 40. They are mixed with
     * vc_0_0_1_voice_widget_terminal_background_color at 29 and vc_0_0_1_interaction_button_text
     * at 38.
     */
    public static final int vc_0_0_1_newsfeed_border_color = 2131296283;
    public static final int vc_0_0_1_newsfeed_button_seperator_color = 2131296286;
    public static final int vc_0_0_1_newsfeed_error_tip = 2131296295;
    public static final int vc_0_0_1_newsfeed_item_address_at = 2131296288;
    public static final int vc_0_0_1_newsfeed_item_background = 2131296292;
    public static final int vc_0_0_1_newsfeed_item_black = 2131296287;
    public static final int vc_0_0_1_newsfeed_item_button_bg_unselected = 2131296291;
    public static final int vc_0_0_1_newsfeed_item_comment_background = 2131296293;
    public static final int vc_0_0_1_newsfeed_item_share_bg = 2131296290;
    public static final int vc_0_0_1_newsfeed_item_text_gray = 2131296289;
    public static final int vc_0_0_1_newsfeed_pull_down_bg = 2131296296;
    public static final int vc_0_0_1_newsfeed_shadow_color = 2131296284;
    public static final int vc_0_0_1_profile_border = 2131296310;
    public static final int vc_0_0_1_voice_widget_terminal_background_color = 2131296285;
    /**
     * insert_text1 and insert_text2 (entries 43 and 44) are followed by vc_0_1_mi_send_btn_gray,
     * vc_0_1_mi_send_btn_blue, vc_0_1_mi_send_text_gray and vc_0_1_mi_input_bg_gray at entries 45
     * through 48.
     */
    public static final int vc_0_1_mi_input_bg_gray = 2131296304;
    public static final int vc_0_1_mi_send_btn_blue = 2131296302;
    public static final int vc_0_1_mi_send_btn_gray = 2131296301;
    public static final int vc_0_1_mi_send_text_gray = 2131296303;
    public static final int vpi__background_holo_dark = 2131296439;
    public static final int vpi__background_holo_light = 2131296440;
    public static final int vpi__bright_foreground_holo_dark = 2131296441;
    public static final int vpi__bright_foreground_holo_light = 2131296442;
    public static final int vpi__bright_foreground_disabled_holo_dark = 2131296443;
    public static final int vpi__bright_foreground_disabled_holo_light = 2131296444;
    public static final int vpi__bright_foreground_inverse_holo_dark = 2131296445;
    public static final int vpi__bright_foreground_inverse_holo_light = 2131296446;
    /**
     * white is entry 0 (0x7F090000) and white_pressed is entry 26 (2131296282). They are separate
     * resources, so restyling one leaves the other as it is.
     */
    public static final int white = 2131296256;
    public static final int white_pressed = 2131296282;
    public static final int yellow = 2131296351;
}
