/*
 * Maps each color name to an int value sharing the upper half 0x7f09. The 204 fields hold 204
 * distinct values covering 0x7f090000 through 0x7f0900cb with no gap. Fields are listed
 * alphabetically by name, so values jump around from line to line, while names sharing a prefix
 * often hold an unbroken run of values. The class has no methods, and its fields are public,
 * static and not final, so every use reads the current field at run time. Color values and the
 * values in the other tables are all plain ints, so the compiler cannot tell one kind from
 * another.
 */
package com.nhaarman.listviewanimations;

public final class R$color {

        /**
         * Alphabetical order hides the numeric order: activity_item_title holds 0x33 and the next
         * line holds 0x15. The lowest value, 0x00, belongs to white near the end, and the highest,
         * 0xcb, belongs to vc_0_0_1_add_school_text.
         */
        public static int activity_item_title=0x7f090033;
        public static int addMore_bg_color=0x7f090015;
        /**
         * at_switch_text (0xc8), checkbox_switch_text (0xc9), common_titlebar_btn_text_color
         * (0xca) and vc_0_0_1_add_school_text (0xcb) hold the four highest values, although they
         * are spread across the file.
         */
        public static int at_switch_text=0x7f0900c8;
        public static int background=0x7f090009;
        public static int black=0x7f090059;
        public static int c_poi_button=0x7f090011;
        public static int chat_bottom_divider_color=0x7f09009b;
        /**
         * The link color pair runs against name order: chat_measage_link_color_to holds 0x3f and
         * chat_measage_link_color_from holds 0x40, with the plain chat_measage_link_color just
         * below at 0x3e.
         */
        public static int chat_measage_link_color=0x7f09003e;
        public static int chat_measage_link_color_from=0x7f090040;
        public static int chat_measage_link_color_to=0x7f09003f;
        public static int chat_message_from_text_color=0x7f09003b;
        public static int chat_message_name_color=0x7f09003c;
        public static int chat_message_to_text_color=0x7f09003d;
        public static int chat_news_overload_notice_color=0x7f090039;
        public static int chat_publisher_item_name_color=0x7f09003a;
        public static int checkbox_switch_text=0x7f0900c9;
        /**
         * Apart from common_titlebar_btn_text_color at 0xca, the common_ names fill 0x71 through
         * 0x92, except 0x90, which belongs to tips_dialog_text_color. Within each button group the
         * solid color comes first by value (blue solid 0x71, border 0x72, shadow 0x73), though
         * border is listed first here.
         */
        public static int common_blue_button_bg_border=0x7f090072;
        public static int common_blue_button_bg_solid=0x7f090071;
        public static int common_button_bg_shadow=0x7f090073;
        public static int common_button_text_black=0x7f09007e;
        public static int common_button_text_disabled=0x7f09007f;
        public static int common_button_text_white=0x7f09007d;
        public static int common_cell_bg_border=0x7f090082;
        public static int common_cell_bg_divider_line=0x7f090086;
        public static int common_cell_bg_shadow=0x7f090083;
        public static int common_cell_bg_solid=0x7f090081;
        public static int common_cell_text_default=0x7f090084;
        public static int common_cell_text_pressed=0x7f090085;
        public static int common_disable_button_bg_border=0x7f09007c;
        public static int common_disable_button_bg_solid=0x7f09007b;
        public static int common_edit_text_bg_border=0x7f090087;
        public static int common_edit_text_bg_box_shadow=0x7f090089;
        public static int common_edit_text_bg_divider_line=0x7f09008a;
        public static int common_edit_text_bg_solid=0x7f090088;
        public static int common_edit_text_text=0x7f09008c;
        public static int common_edit_text_text_hint=0x7f09008b;
        public static int common_filter_popup_btn_bg=0x7f090091;
        public static int common_filter_popup_btn_text=0x7f090092;
        public static int common_green_button_bg_border=0x7f090075;
        public static int common_green_button_bg_solid=0x7f090074;
        public static int common_prompt_word_bg=0x7f09008d;
        public static int common_prompt_word_text=0x7f09008e;
        public static int common_red_button_bg_border=0x7f090077;
        public static int common_red_button_bg_solid=0x7f090076;
        public static int common_special_button_text=0x7f090080;
        public static int common_tips_dialog_bg_color=0x7f09008f;
        public static int common_titlebar_btn_text_color=0x7f0900ca;
        public static int common_white_button_bg_border=0x7f090079;
        public static int common_white_button_bg_shadow=0x7f09007a;
        public static int common_white_button_bg_solid=0x7f090078;
        public static int content_at_friends_color=0x7f090003;
        public static int default_bg=0x7f090019;
        /**
         * The nine default indicator colors hold 0xbf through 0xc7 in line order. They share name
         * stems with the R$bool defaults, but those use the separate 0x7f0b range, so the numbers
         * never coincide.
         */
        public static int default_circle_indicator_fill_color=0x7f0900bf;
        public static int default_circle_indicator_page_color=0x7f0900c0;
        public static int default_circle_indicator_stroke_color=0x7f0900c1;
        public static int default_line_indicator_selected_color=0x7f0900c2;
        public static int default_line_indicator_unselected_color=0x7f0900c3;
        public static int default_title_indicator_footer_color=0x7f0900c4;
        public static int default_title_indicator_selected_color=0x7f0900c5;
        public static int default_title_indicator_text_color=0x7f0900c6;
        public static int default_underline_indicator_selected_color=0x7f0900c7;
        public static int firstpage_none_refresh_color=0x7f0900ad;
        public static int firstpage_none_text_color=0x7f0900ac;
        public static int flipper_head_popup_item_background_pressed=0x7f090010;
        public static int friend_item_name=0x7f09000b;
        public static int friend_separator_item_bg=0x7f09000c;
        /**
         * Every friends_ name, from friends_at_friend_switcher_btn_bg_pressed to
         * friends_search_layout_bg_color, lies in the unbroken run 0x42 to 0x57, twenty-two lines
         * for twenty-two values. The singular friend_ names at 0x0b and 0x0c sit outside it.
         */
        public static int friends_at_friend_switcher_btn_bg_pressed=0x7f090055;
        public static int friends_chat_select_done_btn_bg=0x7f090051;
        public static int friends_chat_select_done_btn_bg_pressed=0x7f090052;
        public static int friends_chat_select_view_bg=0x7f09004e;
        public static int friends_chat_select_view_bg_top_border=0x7f09004f;
        public static int friends_chat_select_view_bg_top_shadow=0x7f090050;
        public static int friends_common_list_item_bg=0x7f090045;
        public static int friends_common_list_item_bg_pressed=0x7f090046;
        public static int friends_common_list_item_btn_color=0x7f09004a;
        public static int friends_common_list_item_btn_disable_color=0x7f09004b;
        public static int friends_common_list_item_content_color=0x7f090049;
        public static int friends_common_list_item_desc_color=0x7f090048;
        public static int friends_common_list_item_divider_color=0x7f09004c;
        public static int friends_common_list_item_name_color=0x7f090047;
        public static int friends_common_tag_layout_bg=0x7f090056;
        public static int friends_common_tag_layout_bg_bottom_line=0x7f090057;
        public static int friends_list_letter_bar_text_color=0x7f09004d;
        public static int friends_list_shared_count_bg=0x7f090053;
        public static int friends_list_shared_count_bg_shadow=0x7f090054;
        public static int friends_search_edit_text_color=0x7f090042;
        public static int friends_search_layout_bg_bottom_border=0x7f090044;
        public static int friends_search_layout_bg_color=0x7f090043;
        /**
         * girdView_bg (0x16) and grid_item_bg (0x17) are adjacent in value but not in position.
         * gray (0x07), gray_white (0x08) and gray_120 (0x18) are three separate entries.
         */
        public static int girdView_bg=0x7f090016;
        public static int gray=0x7f090007;
        public static int gray_120=0x7f090018;
        public static int gray_white=0x7f090008;
        public static int green=0x7f09005b;
        public static int grid_item_bg=0x7f090017;
        public static int insert_text1=0x7f09002b;
        public static int insert_text2=0x7f09002c;
        public static int label_pressed_text_color=0x7f09009a;
        public static int light_black=0x7f09000f;
        public static int load_more_button_blue=0x7f090012;
        /**
         * The meet_ names do not form one run. meet_detail_ takes 0x94 to 0x96,
         * meet_create_activity_ takes 0x9e to 0xa3, meet_together_overview_adapter_ takes 0xa4 to
         * 0xa8, and meet_title_bar_middle_text_color sits at 0xae. Other names, such as
         * together_reply_color (0x98), fill the gaps.
         */
        public static int meet_create_activity_addAttribute_hint_text_color=0x7f0900a2;
        public static int meet_create_activity_addAttribute_title_text_color=0x7f0900a1;
        public static int meet_create_activity_content_text_color=0x7f09009f;
        public static int meet_create_activity_content_text_hint_color=0x7f09009e;
        public static int meet_create_activity_content_wordCount_text_color=0x7f0900a0;
        public static int meet_create_activity_payment_type_selected_text_color=0x7f0900a3;
        public static int meet_detail_devide_color=0x7f090096;
        public static int meet_detail_habit_text=0x7f090095;
        public static int meet_detail_title_text=0x7f090094;
        public static int meet_guess_name_text_color=0x7f09009c;
        public static int meet_no_replay=0x7f09009d;
        public static int meet_response_color=0x7f090097;
        public static int meet_title_bar_middle_text_color=0x7f0900ae;
        /**
         * The ranklist pair reverses name order: blue holds 0xb0 and white holds 0xaf.
         */
        public static int meet_title_ranklist_blue_text_color=0x7f0900b0;
        public static int meet_title_ranklist_white_text_color=0x7f0900af;
        public static int meet_together_overview_adapter_content_text_color=0x7f0900a5;
        public static int meet_together_overview_adapter_load_text_color=0x7f0900a8;
        public static int meet_together_overview_adapter_name_text_color=0x7f0900a4;
        public static int meet_together_overview_adapter_reply_count_text_color=0x7f0900a7;
        public static int meet_together_overview_adapter_time_stamp_text_color=0x7f0900a6;
        /**
         * The mini_demo_ names (0xb3 to 0xb6), the vpi__ names (0xb7 to 0xbe) and the default
         * indicator colors (0xbf to 0xc7) together form one unbroken run from 0xb3 to 0xc7.
         */
        public static int mini_demo_tab_background=0x7f0900b3;
        public static int mini_demo_tab_text=0x7f0900b4;
        public static int mini_demo_tab_text_selected=0x7f0900b5;
        public static int mini_demo_titlebar_background=0x7f0900b6;
        public static int navy_blue2=0x7f09000e;
        public static int newsfeed_item_page_bar_bg=0x7f09002a;
        public static int newsfeed_share_background=0x7f090029;
        public static int photo_preview_select_album_layout_bg=0x7f09000a;
        public static int poi_list_item_2_price=0x7f090031;
        public static int poi_list_item_3_distance=0x7f090032;
        public static int profile_upload_head_layer=0x7f090038;
        public static int ranking_text_color=0x7f090093;
        public static int ranklist_none_refresh_color=0x7f0900b1;
        public static int red=0x7f09005a;
        public static int registered_dialog_transparent_bg=0x7f0900a9;
        public static int renren_add_emotion_button_select=0x7f0900aa;
        public static int renren_add_emotion_button_unselect=0x7f0900ab;
        /**
         * The renren_dialog_ names fill 0x60 to 0x70, seventeen values for these seventeen lines.
         * renren_add_emotion_button_select and renren_add_emotion_button_unselect stand apart at
         * 0xaa and 0xab.
         */
        public static int renren_dialog_bg_shadow=0x7f090060;
        public static int renren_dialog_bg_shadow_pressed=0x7f090061;
        public static int renren_dialog_btn_bg=0x7f09006c;
        public static int renren_dialog_btn_bg_pressed=0x7f09006d;
        public static int renren_dialog_btn_cancel_text=0x7f09006e;
        public static int renren_dialog_btn_divider=0x7f09006b;
        public static int renren_dialog_btn_ok_text=0x7f09006f;
        public static int renren_dialog_btn_text_pressed=0x7f090070;
        public static int renren_dialog_content_bg=0x7f090062;
        public static int renren_dialog_content_divider=0x7f090064;
        public static int renren_dialog_content_text=0x7f090063;
        public static int renren_dialog_list_divider=0x7f09006a;
        public static int renren_dialog_list_item_bg=0x7f090067;
        public static int renren_dialog_list_item_bg_pressed=0x7f090068;
        public static int renren_dialog_list_item_bg_pressed_special=0x7f090069;
        public static int renren_dialog_list_item_text=0x7f090065;
        public static int renren_dialog_list_special_item_text=0x7f090066;
        public static int reply_you_content=0x7f0900b2;
        /**
         * The single-color names black, red, green, twenty_percent_alpha_black,
         * thirty_percent_alpha_black, seventy_percent_alpha_black and yellow fill 0x59 to 0x5f,
         * one after another by value.
         */
        public static int seventy_percent_alpha_black=0x7f09005e;
        public static int tab_item_text_selected=0x7f090041;
        public static int thirty_percent_alpha_black=0x7f09005d;
        public static int tips_dialog_text_color=0x7f090090;
        public static int titlebar_title_background=0x7f090034;
        public static int titlebar_title_shadow_color=0x7f090035;
        public static int together_reply_color=0x7f090098;
        public static int together_response_color=0x7f090099;
        /**
         * Like-sounding names are distinct entries: trans (0x0d), transparent (0x58) and
         * transparent_white (0x04) all differ.
         */
        public static int trans=0x7f09000d;
        public static int transparent=0x7f090058;
        public static int transparent_titlebar_default=0x7f090005;
        public static int transparent_titlebar_pressed=0x7f090006;
        public static int transparent_white=0x7f090004;
        public static int twenty_percent_alpha_black=0x7f09005c;
        /**
         * v5_0_1_light_gray (0x01) sits below v5_0_1_light (0x02). The two publisher locate
         * progress colors hold 0x13 for light and 0x14 for dark, the reverse of their line order.
         */
        public static int v5_0_1_light=0x7f090002;
        public static int v5_0_1_light_gray=0x7f090001;
        public static int v5_0_1_publisher_locate_progress_dark=0x7f090014;
        public static int v5_0_1_publisher_locate_progress_light=0x7f090013;
        /**
         * The vc_0_0_1_newsfeed_ names sit between 0x1b and 0x28. They share that span with
         * vc_0_0_1_voice_widget_terminal_background_color (0x1d) and
         * vc_0_0_1_interaction_button_text (0x26), while the vc_0_1_mi_ names take 0x2d to 0x30.
         */
        public static int vc_0_0_1_add_school_text=0x7f0900cb;
        public static int vc_0_0_1_info_list_divider=0x7f090037;
        public static int vc_0_0_1_interaction_button_text=0x7f090026;
        public static int vc_0_0_1_newsfeed_border_color=0x7f09001b;
        public static int vc_0_0_1_newsfeed_button_seperator_color=0x7f09001e;
        public static int vc_0_0_1_newsfeed_error_tip=0x7f090027;
        public static int vc_0_0_1_newsfeed_item_address_at=0x7f090020;
        public static int vc_0_0_1_newsfeed_item_background=0x7f090024;
        public static int vc_0_0_1_newsfeed_item_black=0x7f09001f;
        public static int vc_0_0_1_newsfeed_item_button_bg_unselected=0x7f090023;
        public static int vc_0_0_1_newsfeed_item_comment_background=0x7f090025;
        public static int vc_0_0_1_newsfeed_item_share_bg=0x7f090022;
        public static int vc_0_0_1_newsfeed_item_text_gray=0x7f090021;
        public static int vc_0_0_1_newsfeed_pull_down_bg=0x7f090028;
        public static int vc_0_0_1_newsfeed_shadow_color=0x7f09001c;
        public static int vc_0_0_1_profile_border=0x7f090036;
        public static int vc_0_0_1_voice_widget_terminal_background_color=0x7f09001d;
        public static int vc_0_1_mi_input_bg_gray=0x7f090030;
        public static int vc_0_1_mi_send_btn_blue=0x7f09002e;
        public static int vc_0_1_mi_send_btn_gray=0x7f09002d;
        public static int vc_0_1_mi_send_text_gray=0x7f09002f;
        public static int vpi__background_holo_dark=0x7f0900b7;
        public static int vpi__background_holo_light=0x7f0900b8;
        public static int vpi__bright_foreground_disabled_holo_dark=0x7f0900bb;
        public static int vpi__bright_foreground_disabled_holo_light=0x7f0900bc;
        public static int vpi__bright_foreground_holo_dark=0x7f0900b9;
        public static int vpi__bright_foreground_holo_light=0x7f0900ba;
        public static int vpi__bright_foreground_inverse_holo_dark=0x7f0900bd;
        public static int vpi__bright_foreground_inverse_holo_light=0x7f0900be;
        /**
         * white holds 0x00, the base of the range. Since the run is unbroken through 0xcb, a new
         * color that keeps it so would take 0x7f0900cc, wherever its name falls alphabetically.
         */
        public static int white=0x7f090000;
        public static int white_pressed=0x7f09001a;
        public static int yellow=0x7f09005f;
}
