/*
 * Holds a flat table of named int values, one public static field per name, with an empty
 * constructor and no other logic. Callers read a field by name to get its number. Nothing here
 * computes, checks or caches a value, so each read returns whatever the field holds at that
 * moment. The fields are public and not final, so any code can assign them. They are also not
 * compile-time constants: the compiler does not copy their values into callers, and they cannot be
 * used as switch case labels or annotation values. Lines are ordered by field name, with capitals
 * before lower case, not by value.
 */
package com.nhaarman.listviewanimations;

/**
 * Declared final so it cannot be subclassed. All of its state is in static fields, so it works as
 * a namespace of numbers rather than as an object with behaviour.
 */
public final class R$dimen {
    /**
     * Comes first because upper-case letters sort before lower-case ones in name order. Its value,
     * 2131361793, is one above the smallest value in the table, 2131361792, which sits far down on
     * vc_0_0_1_HEAD_SIZE_40. The table's values run from that minimum up to 2131361988.
     */
    public static int PROFILE_TEXTSIZE_TEXT_MEDIUM = 2131361793;
    public static int activity_bottom_height = 2131361803;
    public static int chat_head_img_top = 2131361842;
    /**
     * The right margin holds 2131361972 and the top margin on the next line holds 2131361971, so
     * within a related pair the value order can run against the line order. Code must not derive
     * one field from another by adding or subtracting.
     */
    public static int chat_notification_icon_margin_right = 2131361972;
    public static int chat_notification_icon_margin_top = 2131361971;
    public static int click_gap = 2131361963;
    public static int complete_info_item_height = 2131361921;
    public static int create_activity = 2131361918;
    public static int create_activity_title_marginRight = 2131361917;
    /**
     * The default_ fields from here through default_title_indicator_top_padding hold values from
     * 2131361976 to 2131361988, but not in line order. For example,
     * default_line_indicator_gap_width holds 2131361979, while the next line,
     * default_line_indicator_line_width, holds 2131361978.
     */
    public static int default_circle_indicator_radius = 2131361976;
    public static int default_circle_indicator_stroke_width = 2131361977;
    public static int default_line_indicator_gap_width = 2131361979;
    public static int default_line_indicator_line_width = 2131361978;
    public static int default_line_indicator_stroke_width = 2131361980;
    public static int default_title_indicator_clip_padding = 2131361981;
    /**
     * The footer indicator height is 2131361983, but footer_line_height two lines below is
     * 2131361982. Alphabetical position says nothing about which value is larger.
     */
    public static int default_title_indicator_footer_indicator_height = 2131361983;
    public static int default_title_indicator_footer_indicator_underline_padding = 2131361984;
    public static int default_title_indicator_footer_line_height = 2131361982;
    public static int default_title_indicator_footer_padding = 2131361985;
    public static int default_title_indicator_text_size = 2131361986;
    public static int default_title_indicator_title_padding = 2131361987;
    public static int default_title_indicator_top_padding = 2131361988;
    public static int feed_notification_icon_margin_right = 2131361974;
    public static int feed_notification_icon_margin_top = 2131361973;
    /**
     * Read down the page, these three flipper_head_ fields hold 2131361796, 2131361795 and
     * 2131361794, the exact reverse of their value order.
     */
    public static int flipper_head_button_line_height = 2131361796;
    public static int flipper_head_button_width = 2131361795;
    public static int flipper_head_height = 2131361794;
    /**
     * The four fontsize_ fields hold consecutive values, 2131361809 to 2131361812, in line order.
     * The digits inside each name play no part in its value.
     */
    public static int fontsize_12px = 2131361809;
    public static int fontsize_14px = 2131361810;
    public static int fontsize_15px = 2131361811;
    public static int fontsize_16px = 2131361812;
    /**
     * The friend_list_ fields hold 2131361805, 2131361804 and 2131361806 going down, so the middle
     * line has the smallest value.
     */
    public static int friend_list_group_title_height = 2131361805;
    public static int friend_list_title_line_height = 2131361804;
    /**
     * This name has a doubled underscore before height, and any reference must spell it exactly
     * that way.
     */
    public static int friend_list_total_title__height = 2131361806;
    public static int gallery_nopic_tip2_height = 2131361808;
    public static int header_footer_left_right_padding = 2131361840;
    public static int header_footer_top_bottom_padding = 2131361841;
    /**
     * home_bottom_height holds 2131361958, far from activity_bottom_height's 2131361803, even
     * though the two names end alike. Similar names do not mean nearby values.
     */
    public static int home_bottom_height = 2131361958;
    public static int indicator_corner_radius = 2131361838;
    public static int indicator_internal_padding = 2131361839;
    public static int indicator_right_padding = 2131361837;
    public static int label_choose_adapter_text_size = 2131361948;
    public static int left_menu_guide_array_marginLeft = 2131361859;
    public static int left_menu_guide_icon_marginLeft = 2131361858;
    public static int left_menu_guide_item_marginLeft = 2131361857;
    public static int left_menu_head_size = 2131361856;
    public static int left_menu_item_marginLeft = 2131361854;
    public static int left_menu_text_marginLeft = 2131361855;
    public static int meet_age_text_size = 2131361868;
    /**
     * The meet_create_activity_ fields from here through
     * meet_create_activity_wordCount_marginBottom hold values within 2131361923 to 2131361947, in
     * an order unrelated to their names. For example, the content_editView_height line further
     * down holds the lowest value, 2131361923.
     */
    public static int meet_create_activity_addAttribute_add_voice_imageIcon_marginBottom = 2131361941;
    public static int meet_create_activity_addAttribute_add_voice_imageIcon_marginLeft = 2131361939;
    public static int meet_create_activity_addAttribute_add_voice_imageIcon_marginRight = 2131361942;
    public static int meet_create_activity_addAttribute_add_voice_imageIcon_marginTop = 2131361940;
    public static int meet_create_activity_addAttribute_add_voice_marginTop = 2131361938;
    public static int meet_create_activity_addAttribute_add_voice_text_marginRight = 2131361943;
    public static int meet_create_activity_addAttribute_add_voice_width = 2131361937;
    public static int meet_create_activity_addAttribute_delete_voice_imageIcon_marginLeft = 2131361944;
    public static int meet_create_activity_addAttribute_hint_marginRight = 2131361932;
    public static int meet_create_activity_addAttribute_hint_textSize = 2131361933;
    public static int meet_create_activity_addAttribute_imageIcon_marginBottom = 2131361930;
    public static int meet_create_activity_addAttribute_imageIcon_marginTop = 2131361929;
    public static int meet_create_activity_addAttribute_payment_type_tick_margin = 2131361936;
    public static int meet_create_activity_addAttribute_photoSize = 2131361934;
    public static int meet_create_activity_addAttribute_title_textSize = 2131361931;
    public static int meet_create_activity_addAttribute_two_payment_type_margin = 2131361935;
    public static int meet_create_activity_choose_type_cancel_marginBottom = 2131361945;
    public static int meet_create_activity_choose_type_cancel_marginRight = 2131361946;
    public static int meet_create_activity_choose_type_text_marginTop = 2131361947;
    public static int meet_create_activity_content_editView_height = 2131361923;
    public static int meet_create_activity_content_marginTop = 2131361925;
    public static int meet_create_activity_content_wordCount_height = 2131361924;
    public static int meet_create_activity_marginLeft = 2131361926;
    public static int meet_create_activity_marginRight = 2131361927;
    public static int meet_create_activity_wordCount_marginBottom = 2131361928;
    /**
     * The meet_detail_ fields hold 2131361872, 2131361871, 2131361873, 2131361870 and 2131361874
     * in line order, so no single step relates neighbouring lines.
     */
    public static int meet_detail_bottom_padding = 2131361872;
    public static int meet_detail_friend_head_size = 2131361871;
    public static int meet_detail_friend_height = 2131361873;
    public static int meet_detail_padding = 2131361870;
    public static int meet_detail_title_text_size = 2131361874;
    public static int meet_edit_headgrid_padding = 2131361878;
    public static int meet_edit_info_guide_photo_height = 2131361881;
    public static int meet_edit_info_guide_tag_height_line2 = 2131361882;
    public static int meet_edit_info_guide_tag_margin_bottom = 2131361883;
    public static int meet_edit_info_height = 2131361879;
    public static int meet_edit_info_inner_padding = 2131361877;
    public static int meet_edit_info_padding = 2131361876;
    public static int meet_edit_info_title_text_size = 2131361880;
    public static int meet_edit_info_two_line_height = 2131361956;
    public static int meet_edit_padding = 2131361875;
    public static int meet_guess_item_size = 2131361922;
    public static int meet_guide_left_margin = 2131361950;
    public static int meet_guide_tag_text_right_margin = 2131361954;
    public static int meet_guide_tag_text_top_margin = 2131361955;
    public static int meet_guide_top_margin = 2131361951;
    public static int meet_head_height = 2131361952;
    /**
     * The meet_head_ trio reads 2131361862, 2131361861 and 2131361860 going down, the reverse of
     * value order, like the flipper_head_ group above.
     */
    public static int meet_head_margin = 2131361862;
    public static int meet_head_radius = 2131361861;
    public static int meet_head_size = 2131361860;
    public static int meet_item_guide_text_margin_left = 2131361913;
    public static int meet_item_guide_text_margin_top = 2131361912;
    public static int meet_name_age_left_right_padding = 2131361887;
    public static int meet_name_text_size = 2131361867;
    public static int meet_notification_right_padding = 2131361888;
    public static int meet_setting_item_height = 2131361919;
    public static int meet_setting_item_text_size = 2131361920;
    public static int meet_tag_height = 2131361953;
    public static int meet_tag_padding = 2131361863;
    public static int meet_tag_text_height = 2131361865;
    public static int meet_tag_text_size = 2131361866;
    public static int meet_tag_text_width = 2131361864;
    public static int meet_titlebar_divide = 2131361890;
    public static int meet_titlebar_height = 2131361889;
    public static int meet_titlebar_left_right_padding = 2131361886;
    public static int meet_titlebar_padding = 2131361885;
    public static int meet_together_listview_divide = 2131361884;
    /**
     * The meet_together_overview_adapter_ fields from here through
     * meet_together_overview_adapter_user_info_width take every value from 2131361891 to
     * 2131361911, one per field across 21 lines. Alphabetical order still scatters them: height
     * holds the lowest, 2131361891, and load_text_size holds the highest, 2131361911.
     */
    public static int meet_together_overview_adapter_activity_content_margin_bottom = 2131361903;
    public static int meet_together_overview_adapter_activity_info_margin_bottom = 2131361901;
    public static int meet_together_overview_adapter_activity_info_margin_left = 2131361899;
    public static int meet_together_overview_adapter_activity_info_margin_right = 2131361902;
    public static int meet_together_overview_adapter_activity_info_margin_top = 2131361900;
    public static int meet_together_overview_adapter_activity_photo_ic_margin_right = 2131361905;
    public static int meet_together_overview_adapter_activity_reply_icon_margin_right = 2131361904;
    public static int meet_together_overview_adapter_content_text_size = 2131361909;
    public static int meet_together_overview_adapter_head_margin_bottom = 2131361898;
    public static int meet_together_overview_adapter_head_size = 2131361896;
    public static int meet_together_overview_adapter_height = 2131361891;
    public static int meet_together_overview_adapter_load_margin_bottom = 2131361907;
    public static int meet_together_overview_adapter_load_margin_top = 2131361906;
    public static int meet_together_overview_adapter_load_text_size = 2131361911;
    public static int meet_together_overview_adapter_margin_left = 2131361892;
    public static int meet_together_overview_adapter_margin_right = 2131361893;
    public static int meet_together_overview_adapter_name_size = 2131361897;
    public static int meet_together_overview_adapter_name_text_size = 2131361908;
    public static int meet_together_overview_adapter_time_stamp_text_size = 2131361910;
    public static int meet_together_overview_adapter_user_info_margin_top = 2131361895;
    public static int meet_together_overview_adapter_user_info_width = 2131361894;
    public static int meet_touch_icon_size = 2131361949;
    public static int menu_item_guide_text_margin_left = 2131361916;
    public static int menu_item_guide_text_margin_top = 2131361915;
    public static int menu_item_height = 2131361914;
    public static int newsfeed_insert_item_height = 2131361836;
    public static int newsfeed_insert_item_margin = 2131361834;
    public static int newsfeed_insert_item_part = 2131361835;
    public static int newsfeed_secondbarheight = 2131361975;
    public static int rank_item_hot_width = 2131361959;
    public static int rank_item_margin = 2131361961;
    public static int rank_item_sort_width = 2131361960;
    /**
     * The ranking_ fields from here through ranking_top_bar_height hold the eleven values
     * 2131361843 to 2131361853. ranking_hot_right_padding holds the lowest, and
     * ranking_item_height holds the highest.
     */
    public static int ranking_fire_padding = 2131361848;
    public static int ranking_fire_text_size = 2131361849;
    public static int ranking_flag_no1_padding = 2131361851;
    public static int ranking_flag_padding = 2131361847;
    public static int ranking_hot_right_padding = 2131361843;
    public static int ranking_item_height = 2131361853;
    public static int ranking_item_width = 2131361852;
    public static int ranking_name_text_size = 2131361850;
    public static int ranking_outside_padding = 2131361845;
    public static int ranking_padding = 2131361844;
    public static int ranking_top_bar_height = 2131361846;
    public static int ranklist_title_text_margin = 2131361970;
    public static int rec_item_gap = 2131361962;
    public static int rec_item_top_margin = 2131361966;
    public static int rec_photo_margin = 2131361957;
    public static int rec_second_item_gap = 2131361964;
    public static int rec_second_item_show_gap = 2131361965;
    /**
     * soft_input_hide_show_check is an int like every other field here. Its name suggests a check,
     * but nothing in this class performs one.
     */
    public static int soft_input_hide_show_check = 2131361807;
    public static int tabhost_height = 2131361802;
    public static int tabs_photo_height = 2131361797;
    public static int titlebar_height = 2131361798;
    public static int titlebar_rightbtn_text_size = 2131361800;
    public static int titlebar_rightbtn_text_size_small = 2131361801;
    public static int titlebar_title_text_size = 2131361799;
    public static int together_button_height = 2131361869;
    public static int user_small_focus_margin = 2131361969;
    public static int user_small_image_margin = 2131361967;
    public static int user_small_image_size = 2131361968;
    /**
     * Holds 2131361792, the smallest value in the table. Name order puts it here, after the
     * lower-case-led names, because the comparison only reaches its capital H after the shared
     * vc_0_0_1_ prefix.
     */
    public static int vc_0_0_1_HEAD_SIZE_40 = 2131361792;
    public static int vc_0_0_1_comment_like_border_width = 2131361833;
    /**
     * Most vc_0_0_1_newsfeed_ fields hold values within 2131361813 to 2131361832. The
     * comment_like_border_width field just above sits outside that band at 2131361833.
     */
    public static int vc_0_0_1_newsfeed_border_width = 2131361813;
    public static int vc_0_0_1_newsfeed_button_headButton_width = 2131361829;
    public static int vc_0_0_1_newsfeed_button_height = 2131361826;
    public static int vc_0_0_1_newsfeed_button_seperator_height = 2131361827;
    public static int vc_0_0_1_newsfeed_button_seperator_width = 2131361828;
    public static int vc_0_0_1_newsfeed_like_head_padding_bottom = 2131361832;
    public static int vc_0_0_1_newsfeed_like_head_text_width = 2131361830;
    public static int vc_0_0_1_newsfeed_multipicture_item_margin = 2131361831;
    public static int vc_0_0_1_newsfeed_padding_bottom_content_padding = 2131361818;
    public static int vc_0_0_1_newsfeed_padding_bottom_share_content_padding = 2131361819;
    public static int vc_0_0_1_newsfeed_padding_comment_bottom = 2131361823;
    public static int vc_0_0_1_newsfeed_padding_comment_top = 2131361822;
    public static int vc_0_0_1_newsfeed_padding_content_width = 2131361814;
    public static int vc_0_0_1_newsfeed_padding_edge_width = 2131361820;
    public static int vc_0_0_1_newsfeed_padding_mutal = 2131361816;
    public static int vc_0_0_1_newsfeed_padding_share_content_width = 2131361815;
    public static int vc_0_0_1_newsfeed_padding_share_extra_width = 2131361821;
    public static int vc_0_0_1_newsfeed_padding_share_mutal = 2131361817;
    public static int vc_0_0_1_newsfeed_refresh_head_height = 2131361824;
    public static int vc_0_0_1_newsfeed_share_gray_image_size = 2131361825;

    /**
     * Public no-argument constructor with an empty body. Every field is static, so an instance
     * carries no data of its own, and creating one changes nothing.
     */
    public R$dimen() {
    }
}
