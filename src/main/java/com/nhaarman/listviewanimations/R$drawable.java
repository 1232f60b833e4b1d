/*
 * Gives a fixed int id to each drawable name, as public static int fields read directly through
 * the class name, for example R$drawable.app_icon. There are no methods, no instances and no
 * logic, so the only rules a maintainer must keep are in the values themselves. Fields are listed
 * by name in character-code order, and the ids mostly rise one by one in that same order, from
 * 0x7f020000 for the first field to 0x7f020322 for the last. Nine fields break that pattern:
 * at_switch_default, at_switch_selected, transparent, info_list_divider and the five drawable_
 * fields hold 0x7f020323 to 0x7f02032b. Code that needs an id should read the field by name rather
 * than work it out from a neighbour's value or its place in the list.
 */
package com.nhaarman.listviewanimations;

/**
 * The class is final, so it cannot be subclassed. It declares no constructor, so Java supplies a
 * default public one, but nothing here needs an instance because every member is static. The '$'
 * in the class name is a legal Java identifier character, and source code refers to the class
 * exactly as R$drawable. All members are plain int fields, so lookups cost one static field read
 * and involve no map or string work.
 */
public final class R$drawable {
    /**
     * These fields are static but not final, so they are not compile-time constants. Each read
     * loads the current value at run time, and a field cannot be used as a case label: switch (id)
     * { case R$drawable.ad_loading_img: } does not compile and needs an if/else chain instead.
     * Because nothing here blocks assignment, a write such as R$drawable.ad_loading_img = 5 would
     * change what every later reader of this class sees. This field holds the smallest id in the
     * table, 0x7f020000.
     */
    public static int ad_loading_img              = 0x7f020000;
    /**
     * Sits one above the previous field (0x7f020000 + 1 = 0x7f020001), which is the normal step
     * between neighbours in this table when a name follows another in sort order.
     */
    public static int app_icon                    = 0x7f020001;
    public static int at_freq_friends_unselected  = 0x7f020002;
    /**
     * Out of sequence. Its neighbours by name hold 0x7f020002 and 0x7f020003, but this field holds
     * 0x7f020323, above the last field of the table. Any code that assumes name order matches id
     * order breaks at this point.
     */
    public static int at_switch_default           = 0x7f020323;
    /**
     * Follows at_switch_default by one (0x7f020323 + 1 = 0x7f020324), so the two at_switch fields
     * form their own small consecutive run at the top of the range.
     */
    public static int at_switch_selected          = 0x7f020324;
    /**
     * The main ascending run picks up again here at 0x7f020003, directly after
     * at_freq_friends_unselected at 0x7f020002, skipping the two at_switch values placed between
     * them by name.
     */
    public static int b_bg_arrow_select           = 0x7f020003;
    public static int b_bg_biaoqian_default       = 0x7f020004;
    /**
     * This field and the next three come in pairs, each plain name followed by the same name with
     * _press appended. Each _press field is one above its base: b_btn_tag_his is 0x7f020005 and
     * b_btn_tag_his_press is 0x7f020006, and b_btn_tag_my is 0x7f020007 and b_btn_tag_my_press is
     * 0x7f020008.
     */
    public static int b_btn_tag_his               = 0x7f020005;
    public static int b_btn_tag_his_press         = 0x7f020006;
    public static int b_btn_tag_my                = 0x7f020007;
    public static int b_btn_tag_my_press          = 0x7f020008;
    /**
     * b_ic_bubble (0x7f020009) comes just before b_ic_bubble_long (0x7f02000a) because a name
     * sorts before any longer name that starts with it.
     */
    public static int b_ic_bubble                 = 0x7f020009;
    public static int b_ic_bubble_long            = 0x7f02000a;
    /**
     * Sorts after the b_ prefixed fields because '_' (0x5F) is lower than 'u' (0x75) in character
     * order, so b_ names come before bu names.
     */
    public static int buddy_icon_gonggongzhuye    = 0x7f02000b;
    public static int cc_bg_frame                 = 0x7f02000c;
    public static int cc_ic_likeyou               = 0x7f02000d;
    /**
     * The ch_ names sort before chat_ names because '_' (0x5F) is lower than 'a' (0x61), so this
     * group holds 0x7f02000e to 0x7f020011, ahead of every chat_ field.
     */
    public static int ch_btn_back                 = 0x7f02000e;
    public static int ch_ic_small_address         = 0x7f02000f;
    public static int ch_ic_small_time            = 0x7f020010;
    public static int ch_ic_voice_frame           = 0x7f020011;
    public static int chat_content_exchange_image_guide = 0x7f020012;
    public static int chat_defaultpic             = 0x7f020013;
    /**
     * chat_emotion_button (0x7f020014) is immediately followed by its _normal (0x7f020015) and
     * _press (0x7f020016) forms. The three ids are consecutive only because the names sort next to
     * one another.
     */
    public static int chat_emotion_button         = 0x7f020014;
    public static int chat_emotion_button_normal  = 0x7f020015;
    public static int chat_emotion_button_press   = 0x7f020016;
    public static int chat_image_button_normal    = 0x7f020017;
    public static int chat_image_button_press     = 0x7f020018;
    public static int chat_image_exchange_bg      = 0x7f020019;
    public static int chat_image_exchange_hint_bg = 0x7f02001a;
    public static int chat_image_exchange_icon    = 0x7f02001b;
    public static int chat_image_lock_icon        = 0x7f02001c;
    /**
     * The name contains a double underscore (mask__from) while its neighbour is mask_to with a
     * single one. Java resolves fields by exact spelling, so a reference must copy this name
     * character for character or it will not compile.
     */
    public static int chat_image_mask__from       = 0x7f02001d;
    public static int chat_image_mask_to          = 0x7f02001e;
    /**
     * Long names make no difference to id spacing. This field and the next three hold 0x7f02001f
     * to 0x7f020022, one apart, just like short names.
     */
    public static int chat_image_preview_exchange_hint_bg = 0x7f02001f;
    public static int chat_image_preview_exchange_image = 0x7f020020;
    public static int chat_image_preview_exchange_normal = 0x7f020021;
    public static int chat_image_preview_exchange_press = 0x7f020022;
    public static int chat_image_preview_lock     = 0x7f020023;
    public static int chat_image_preview_send_hint_bg = 0x7f020024;
    public static int chat_image_unlock_icon      = 0x7f020025;
    public static int chat_minipublisher_divide_line = 0x7f020026;
    public static int chat_minipublisher_plus_bg_selector = 0x7f020027;
    public static int chat_time_item_bg           = 0x7f020028;
    /**
     * The checkbox_bg_ fields and checkbox_selector hold four consecutive ids, 0x7f020029 to
     * 0x7f02002c. The selector comes last only because 's' sorts after 'b'.
     */
    public static int checkbox_bg_off             = 0x7f020029;
    public static int checkbox_bg_on              = 0x7f02002a;
    public static int checkbox_bg_slideblock      = 0x7f02002b;
    public static int checkbox_selector           = 0x7f02002c;
    public static int color_progressbar           = 0x7f02002d;
    public static int common_bg_background        = 0x7f02002e;
    public static int common_bg_tabber_pressdown  = 0x7f02002f;
    public static int common_bg_tanceng           = 0x7f020030;
    /**
     * The blue button fields come in a default, pressed, selector triple, 0x7f020031 to
     * 0x7f020033, followed by a _no_radius_ triple, 0x7f020034 to 0x7f020036. The green, red and
     * white button fields below repeat the same default, pressed, selector order because those
     * suffixes sort d < p < s.
     */
    public static int common_blue_button_bg_default = 0x7f020031;
    public static int common_blue_button_bg_pressed = 0x7f020032;
    public static int common_blue_button_bg_selector = 0x7f020033;
    public static int common_blue_button_no_radius_default = 0x7f020034;
    public static int common_blue_button_no_radius_pressed = 0x7f020035;
    public static int common_blue_button_no_radius_selector = 0x7f020036;
    public static int common_bottom_tab_divider   = 0x7f020037;
    public static int common_btn_back             = 0x7f020038;
    /**
     * Each pair here puts _normal just before _pressdown because 'n' sorts before 'p'. For example
     * common_btn_buddy_normal is 0x7f020039 and common_btn_buddy_pressdown is 0x7f02003a.
     */
    public static int common_btn_buddy_normal     = 0x7f020039;
    public static int common_btn_buddy_pressdown  = 0x7f02003a;
    public static int common_btn_explore_normal   = 0x7f02003b;
    public static int common_btn_explore_pressdown = 0x7f02003c;
    /**
     * common_btn_feed_favorite (0x7f02003d) is followed by its _normal and _pressdown forms, yet
     * common_btn_feed_normal (0x7f020040) comes after all three. That is because "favorite" sorts
     * before "normal" at the first character where the names differ.
     */
    public static int common_btn_feed_favorite    = 0x7f02003d;
    public static int common_btn_feed_favorite_normal = 0x7f02003e;
    public static int common_btn_feed_favorite_pressdown = 0x7f02003f;
    public static int common_btn_feed_normal      = 0x7f020040;
    public static int common_btn_feed_pressdown   = 0x7f020041;
    public static int common_btn_me_normal        = 0x7f020042;
    public static int common_btn_me_pressdown     = 0x7f020043;
    public static int common_btn_more             = 0x7f020044;
    public static int common_btn_talking          = 0x7f020045;
    /**
     * Sorts before common_button_bg_disabled because the names first differ at "dia" versus "dis",
     * and 'a' is lower than 's'. References must use the name exactly as spelled here.
     */
    public static int common_button_bg_diabled_pressed = 0x7f020046;
    public static int common_button_bg_disabled   = 0x7f020047;
    public static int common_button_no_radius_disabled = 0x7f020048;
    public static int common_button_text_black_selector = 0x7f020049;
    public static int common_button_text_white_selector = 0x7f02004a;
    /**
     * The cell fields form four groups (bottom, middle, single, top), each a default, pressed,
     * selector triple. The groups run from 0x7f02004b to 0x7f020058 in alphabetical order of the
     * position word, with two unrelated names sorting between the middle and single groups.
     */
    public static int common_cell_bottom_bg_default = 0x7f02004b;
    public static int common_cell_bottom_bg_pressed = 0x7f02004c;
    public static int common_cell_bottom_bg_selector = 0x7f02004d;
    public static int common_cell_middle_bg_default = 0x7f02004e;
    public static int common_cell_middle_bg_pressed = 0x7f02004f;
    public static int common_cell_middle_bg_selector = 0x7f020050;
    /**
     * Sorts between the middle and single cell groups because "or" falls between "middle" and
     * "single", so it holds 0x7f020051 and pushes the single group up to 0x7f020052 to 0x7f020054.
     */
    public static int common_cell_or_list_item_right_arrow = 0x7f020051;
    public static int common_cell_single_bg_default = 0x7f020052;
    public static int common_cell_single_bg_pressed = 0x7f020053;
    public static int common_cell_single_bg_selector = 0x7f020054;
    public static int common_cell_text_selector   = 0x7f020055;
    public static int common_cell_top_bg_default  = 0x7f020056;
    public static int common_cell_top_bg_pressed  = 0x7f020057;
    public static int common_cell_top_bg_selector = 0x7f020058;
    /**
     * The three common_checkbox_small fields hold 0x7f020059 to 0x7f02005b. The bare name sorts
     * first because it is a prefix of the other two.
     */
    public static int common_checkbox_small       = 0x7f020059;
    public static int common_checkbox_small_disable = 0x7f02005a;
    public static int common_checkbox_small_selector = 0x7f02005b;
    public static int common_default_photo        = 0x7f02005c;
    /**
     * The four edit-text fields sort by the position word (bottom, middle, single, top), giving
     * 0x7f02005d to 0x7f020060.
     */
    public static int common_edit_text_bottom_bg  = 0x7f02005d;
    public static int common_edit_text_middle_bg  = 0x7f02005e;
    public static int common_edit_text_single_bg  = 0x7f02005f;
    public static int common_edit_text_top_bg     = 0x7f020060;
    public static int common_filter_popup_btn_bg_pressed = 0x7f020061;
    /**
     * Same default, pressed, selector pattern as the blue button fields, shifted to 0x7f020062 to
     * 0x7f020067 by the names that sort between them.
     */
    public static int common_green_button_bg_default = 0x7f020062;
    public static int common_green_button_bg_pressed = 0x7f020063;
    public static int common_green_button_bg_selector = 0x7f020064;
    public static int common_green_button_no_radius_default = 0x7f020065;
    public static int common_green_button_no_radius_pressed = 0x7f020066;
    public static int common_green_button_no_radius_selector = 0x7f020067;
    public static int common_inputbox_line_horizontal = 0x7f020068;
    public static int common_inputbox_line_vertical = 0x7f020069;
    public static int common_new_guide_tip_bg     = 0x7f02006a;
    public static int common_popup_ic_save        = 0x7f02006b;
    public static int common_prompt_word_bg       = 0x7f02006c;
    /**
     * Unlike the blue and green groups, the red button group has no _no_radius_ triple, so it
     * spans only three ids, 0x7f02006d to 0x7f02006f.
     */
    public static int common_red_button_bg_default = 0x7f02006d;
    public static int common_red_button_bg_pressed = 0x7f02006e;
    public static int common_red_button_bg_selector = 0x7f02006f;
    public static int common_school_list_item_text_selector = 0x7f020070;
    public static int common_special_button_selector = 0x7f020071;
    public static int common_tips_arrow           = 0x7f020072;
    public static int common_white_button_bg_default = 0x7f020073;
    public static int common_white_button_bg_pressed = 0x7f020074;
    public static int common_white_button_bg_selector = 0x7f020075;
    public static int confirm                     = 0x7f020076;
    public static int confirm_password            = 0x7f020077;
    /**
     * Twelve constellation fields, ordered by name, hold twelve consecutive ids from 0x7f020078 to
     * 0x7f020083. For example constellation_leo_white is 0x7f020078 + 5 = 0x7f02007d, its sixth
     * place in the sorted list.
     */
    public static int constellation_aquarius_white = 0x7f020078;
    public static int constellation_aries_white   = 0x7f020079;
    public static int constellation_cancer_white  = 0x7f02007a;
    public static int constellation_capricorn_white = 0x7f02007b;
    public static int constellation_gemini_white  = 0x7f02007c;
    public static int constellation_leo_white     = 0x7f02007d;
    public static int constellation_libra_white   = 0x7f02007e;
    public static int constellation_pisces_white  = 0x7f02007f;
    public static int constellation_sagittarius_white = 0x7f020080;
    public static int constellation_scorpio_white = 0x7f020081;
    public static int constellation_taurus_white  = 0x7f020082;
    public static int constellation_virgo_white    = 0x7f020083;
    /**
     * The cx_ fields hold 0x7f020084 to 0x7f02008f. cx_search_normal and cx_search_press are
     * adjacent because only their last word differs and 'n' sorts before 'p'.
     */
    public static int cx_bg_mask                  = 0x7f020084;
    public static int cx_bg_message_mask          = 0x7f020085;
    public static int cx_btn_close                = 0x7f020086;
    public static int cx_btn_huodong              = 0x7f020087;
    public static int cx_btn_paihang              = 0x7f020088;
    public static int cx_btn_shezhi               = 0x7f020089;
    public static int cx_btn_xiangyu              = 0x7f02008a;
    public static int cx_ic_message               = 0x7f02008b;
    public static int cx_ic_search                = 0x7f02008c;
    public static int cx_ic_trash_red             = 0x7f02008d;
    public static int cx_search_normal            = 0x7f02008e;
    public static int cx_search_press             = 0x7f02008f;
    /**
     * The d_ fields hold 0x7f020090 to 0x7f020097. They sort before daimeng_ and dashan_ because
     * '_' is lower than 'a'.
     */
    public static int d_bg_chahua                 = 0x7f020090;
    public static int d_bg_logo                   = 0x7f020091;
    public static int d_btn_register              = 0x7f020092;
    public static int d_btn_renren_login          = 0x7f020093;
    public static int d_ic_name                   = 0x7f020094;
    public static int d_ic_s                      = 0x7f020095;
    public static int d_ic_school                 = 0x7f020096;
    public static int d_ic_success                = 0x7f020097;
    public static int daimeng_emotion_logo        = 0x7f020098;
    public static int dashan_icon                 = 0x7f020099;
    /**
     * default_head200 sorts before default_head60 because names are compared character by
     * character and '2' is lower than '6', not by numeric size. Here 0x7f02009a comes before
     * 0x7f02009b.
     */
    public static int default_head200             = 0x7f02009a;
    public static int default_head60              = 0x7f02009b;
    public static int default_photo_error         = 0x7f02009c;
    public static int desktop_message_bg_unread   = 0x7f02009d;
    /**
     * This field and the next four are out of sequence. The run around them goes from
     * desktop_message_bg_unread at 0x7f02009d straight to emotion_list_drag_bk at 0x7f02009e,
     * while these five hold values between 0x7f020327 and 0x7f02032b.
     */
    public static int drawable_blue_one           = 0x7f020328;
    public static int drawable_gray_one           = 0x7f020329;
    public static int drawable_profile_more       = 0x7f02032a;
    public static int drawable_profile_more_pressed = 0x7f02032b;
    /**
     * Listed after the other drawable_ fields but holding the lowest of their ids, 0x7f020327
     * against 0x7f020328 for drawable_blue_one. So even within this small out-of-sequence group,
     * listing order does not match id order.
     */
    public static int drawable_white              = 0x7f020327;
    /**
     * The main run resumes one above 0x7f02009d, which confirms that the five drawable_ fields
     * above take no place in it.
     */
    public static int emotion_list_drag_bk        = 0x7f02009e;
    public static int feed_bg_bigvioce            = 0x7f02009f;
    public static int feed_bg_photonumber         = 0x7f0200a0;
    public static int feed_bg_smallvioce          = 0x7f0200a1;
    /**
     * The big voice fields hold four consecutive ids: _normal at 0x7f0200a2, then _speaking,
     * _speaking1 and _speaking2 up to 0x7f0200a5. The bare _speaking sorts before the numbered
     * ones because it is their prefix.
     */
    public static int feed_btn_big_voice_normal   = 0x7f0200a2;
    public static int feed_btn_big_voice_speaking = 0x7f0200a3;
    public static int feed_btn_big_voice_speaking1 = 0x7f0200a4;
    public static int feed_btn_big_voice_speaking2 = 0x7f0200a5;
    public static int feed_btn_comment_normal     = 0x7f0200a6;
    public static int feed_btn_good_normal        = 0x7f0200a7;
    /**
     * feed_btn_good_normal and feed_btn_good_pressdown are adjacent pairs at 0x7f0200a7 and
     * 0x7f0200a8.
     */
    public static int feed_btn_good_pressdown     = 0x7f0200a8;
    public static int feed_btn_jiaruqun           = 0x7f0200a9;
    public static int feed_btn_more_normal        = 0x7f0200aa;
    public static int feed_btn_share              = 0x7f0200ab;
    /**
     * The small voice fields repeat the big voice pattern at 0x7f0200ac to 0x7f0200af, but their
     * first member ends in _new rather than _normal.
     */
    public static int feed_btn_small_voice_new    = 0x7f0200ac;
    public static int feed_btn_small_voice_speaking = 0x7f0200ad;
    public static int feed_btn_small_voice_speaking1 = 0x7f0200ae;
    public static int feed_btn_small_voice_speaking2 = 0x7f0200af;
    /**
     * feed_btn_vedio_pressed (0x7f0200b0) sorts before feed_btn_video (0x7f0200b1) because the
     * names first differ at 'e' versus 'i'. References must use each spelling exactly as written.
     */
    public static int feed_btn_vedio_pressed      = 0x7f0200b0;
    public static int feed_btn_video              = 0x7f0200b1;
    public static int feed_huodong_background     = 0x7f0200b2;
    public static int feed_ic_new                 = 0x7f0200b3;
    /**
     * The feed_icon_ fields hold nine consecutive ids, 0x7f0200b4 to 0x7f0200bc, ordered by the
     * word after the prefix.
     */
    public static int feed_icon_address           = 0x7f0200b4;
    public static int feed_icon_comment           = 0x7f0200b5;
    public static int feed_icon_eat               = 0x7f0200b6;
    public static int feed_icon_gif               = 0x7f0200b7;
    public static int feed_icon_nofriends         = 0x7f0200b8;
    public static int feed_icon_photo_wrong       = 0x7f0200b9;
    public static int feed_icon_sos               = 0x7f0200ba;
    public static int feed_icon_weblink           = 0x7f0200bb;
    public static int feed_icon_xiang_sending     = 0x7f0200bc;
    public static int feed_icon_xiangyoujiantou   = 0x7f0200bd;
    public static int feed_line                   = 0x7f0200be;
    public static int feed_line_triangle          = 0x7f0200bf;
    public static int files_load_pictrue          = 0x7f0200c0;
    public static int finish_arrow                = 0x7f0200c1;
    public static int friend_search_result_empty  = 0x7f0200c2;
    /**
     * This triple follows the default, pressed, selector pattern, except that the base name has no
     * _default suffix. The ids are 0x7f0200c3 to 0x7f0200c5.
     */
    public static int friends_common_tag_layout_bg = 0x7f0200c3;
    public static int friends_common_tag_layout_bg_pressed = 0x7f0200c4;
    public static int friends_common_tag_layout_bg_selector = 0x7f0200c5;
    public static int friends_list_item_bg_selector = 0x7f0200c6;
    public static int friends_select_bottom_select_view_bg = 0x7f0200c7;
    public static int g_btn_addphotos             = 0x7f0200c8;
    public static int g_btn_edit                  = 0x7f0200c9;
    /**
     * The female and male fields each put _normal before _select, giving 0x7f0200ca/0x7f0200cb and
     * 0x7f0200cd/0x7f0200ce. g_btn_finish sorts between the two pairs.
     */
    public static int g_btn_female_normal         = 0x7f0200ca;
    public static int g_btn_female_select         = 0x7f0200cb;
    public static int g_btn_finish                = 0x7f0200cc;
    public static int g_btn_male_normal           = 0x7f0200cd;
    public static int g_btn_male_select           = 0x7f0200ce;
    public static int g_ic_head                   = 0x7f0200cf;
    public static int group_album_ic_image_defaul = 0x7f0200d0;
    public static int group_bg_album_image        = 0x7f0200d1;
    public static int group_ic_determine          = 0x7f0200d2;
    public static int group_ic_owner              = 0x7f0200d3;
    public static int group_ic_select_bubble      = 0x7f0200d4;
    public static int guide_btn_kaishitiyan_new   = 0x7f0200d5;
    public static int guide_btn_kaishitiyan_press_new = 0x7f0200d6;
    public static int guide_note_hint             = 0x7f0200d7;
    /**
     * guide_photo_01 to guide_photo_04 hold 0x7f0200d8 to 0x7f0200db. The zero-padded numbers keep
     * name order equal to numeric order, so guide_photo_0n is 0x7f0200d8 + (n - 1).
     */
    public static int guide_photo_01              = 0x7f0200d8;
    public static int guide_photo_02              = 0x7f0200d9;
    public static int guide_photo_03              = 0x7f0200da;
    public static int guide_photo_04              = 0x7f0200db;
    public static int guide_text_04               = 0x7f0200dc;
    public static int guide_tips_left             = 0x7f0200dd;
    public static int guide_tips_middle           = 0x7f0200de;
    /**
     * h5_btn_back sorts before every h_ name because '5' (0x35) is lower than '_' (0x5F).
     */
    public static int h5_btn_back                 = 0x7f0200df;
    public static int h_btn_answer                = 0x7f0200e0;
    public static int h_ic_add                    = 0x7f0200e1;
    public static int h_ic_comment                = 0x7f0200e2;
    public static int h_ic_partake                = 0x7f0200e3;
    /**
     * h_ic_voice_speaking0 and h_ic_voice_speaking3 hold the adjacent ids 0x7f0200e4 and
     * 0x7f0200e5. The digits in the names skip, but the ids do not, so the name digit cannot be
     * used to compute an offset.
     */
    public static int h_ic_voice_speaking0        = 0x7f0200e4;
    public static int h_ic_voice_speaking3        = 0x7f0200e5;
    public static int h_ic_voice_unread           = 0x7f0200e6;
    public static int homepage_btn_note_gray      = 0x7f0200e7;
    public static int icon_goto_chat_read         = 0x7f0200e8;
    public static int icon_goto_chat_unread       = 0x7f0200e9;
    /**
     * Out of sequence with 0x7f020326. Its neighbours by name hold 0x7f0200e9 and 0x7f0200ea.
     */
    public static int info_list_divider           = 0x7f020326;
    /**
     * The main run continues at 0x7f0200ea, one above icon_goto_chat_unread, skipping
     * info_list_divider.
     */
    public static int j_bg_bowen                  = 0x7f0200ea;
    public static int jdg_emotion_logo            = 0x7f0200eb;
    /**
     * The k_bg_ic_ fields hold ten consecutive ids, 0x7f0200ec to 0x7f0200f5, ordered by the word
     * after the prefix.
     */
    public static int k_bg_ic_404                 = 0x7f0200ec;
    public static int k_bg_ic_canjiahuodong       = 0x7f0200ed;
    public static int k_bg_ic_dakaiweizhi         = 0x7f0200ee;
    public static int k_bg_ic_no_huo_dong         = 0x7f0200ef;
    public static int k_bg_ic_tianjiabiaoqian     = 0x7f0200f0;
    public static int k_bg_ic_wuhaoyou            = 0x7f0200f1;
    public static int k_bg_ic_wupinglun           = 0x7f0200f2;
    public static int k_bg_ic_wuwangluo           = 0x7f0200f3;
    public static int k_bg_ic_wuxiaoxi            = 0x7f0200f4;
    public static int k_bg_ic_wuzhaopian          = 0x7f0200f5;
    public static int l_talk_bg_shurukuangdi      = 0x7f0200f6;
    public static int l_talk_bn_anniu             = 0x7f0200f7;
    public static int l_talk_qipao_shurukuang     = 0x7f0200f8;
    public static int l_talk_topbar_more          = 0x7f0200f9;
    public static int left_button                 = 0x7f0200fa;
    public static int left_button_detail          = 0x7f0200fb;
    public static int list_ic_person              = 0x7f0200fc;
    public static int list_item_delete_icon       = 0x7f0200fd;
    /**
     * loading1_01 to loading1_11 hold eleven consecutive ids, 0x7f0200fe to 0x7f020108. The run
     * crosses from 0x...ff to 0x...100 without a gap, so loading1_01 + 10 = 0x7f020108 =
     * loading1_11. Any code that steps through frames by adding an offset depends on this run
     * staying unbroken.
     */
    public static int loading1_01                 = 0x7f0200fe;
    public static int loading1_02                 = 0x7f0200ff;
    public static int loading1_03                 = 0x7f020100;
    public static int loading1_04                 = 0x7f020101;
    public static int loading1_05                 = 0x7f020102;
    public static int loading1_06                 = 0x7f020103;
    public static int loading1_07                 = 0x7f020104;
    public static int loading1_08                 = 0x7f020105;
    public static int loading1_09                 = 0x7f020106;
    public static int loading1_10                 = 0x7f020107;
    public static int loading1_11                 = 0x7f020108;
    /**
     * loading2_01 to loading2_42 hold 42 consecutive ids, 0x7f020109 to 0x7f020132. loading2_n
     * equals 0x7f020109 + (n - 1); for example loading2_20 is 0x7f020109 + 19 = 0x7f02011c, which
     * matches its field.
     */
    public static int loading2_01                 = 0x7f020109;
    public static int loading2_02                 = 0x7f02010a;
    public static int loading2_03                 = 0x7f02010b;
    public static int loading2_04                 = 0x7f02010c;
    public static int loading2_05                 = 0x7f02010d;
    public static int loading2_06                 = 0x7f02010e;
    public static int loading2_07                 = 0x7f02010f;
    public static int loading2_08                 = 0x7f020110;
    public static int loading2_09                 = 0x7f020111;
    public static int loading2_10                 = 0x7f020112;
    public static int loading2_11                 = 0x7f020113;
    public static int loading2_12                 = 0x7f020114;
    public static int loading2_13                 = 0x7f020115;
    public static int loading2_14                 = 0x7f020116;
    public static int loading2_15                 = 0x7f020117;
    public static int loading2_16                 = 0x7f020118;
    public static int loading2_17                 = 0x7f020119;
    public static int loading2_18                 = 0x7f02011a;
    public static int loading2_19                 = 0x7f02011b;
    public static int loading2_20                 = 0x7f02011c;
    public static int loading2_21                 = 0x7f02011d;
    public static int loading2_22                 = 0x7f02011e;
    public static int loading2_23                 = 0x7f02011f;
    public static int loading2_24                 = 0x7f020120;
    public static int loading2_25                 = 0x7f020121;
    public static int loading2_26                 = 0x7f020122;
    public static int loading2_27                 = 0x7f020123;
    public static int loading2_28                 = 0x7f020124;
    public static int loading2_29                 = 0x7f020125;
    public static int loading2_30                 = 0x7f020126;
    public static int loading2_31                 = 0x7f020127;
    public static int loading2_32                 = 0x7f020128;
    public static int loading2_33                 = 0x7f020129;
    public static int loading2_34                 = 0x7f02012a;
    public static int loading2_35                 = 0x7f02012b;
    public static int loading2_36                 = 0x7f02012c;
    public static int loading2_37                 = 0x7f02012d;
    public static int loading2_38                 = 0x7f02012e;
    public static int loading2_39                 = 0x7f02012f;
    public static int loading2_40                 = 0x7f020130;
    public static int loading2_41                 = 0x7f020131;
    public static int loading2_42                 = 0x7f020132;
    /**
     * loading3_01 to loading3_03 continue directly at 0x7f020133 to 0x7f020135. They sort before
     * loading_repeat_ because '3' is lower than '_'.
     */
    public static int loading3_01                 = 0x7f020133;
    public static int loading3_02                 = 0x7f020134;
    public static int loading3_03                 = 0x7f020135;
    /**
     * loading_repeat_01 to loading_repeat_30 hold 30 consecutive ids, 0x7f020136 to 0x7f020153.
     * For example loading_repeat_15 is 0x7f020136 + 14 = 0x7f020144.
     */
    public static int loading_repeat_01           = 0x7f020136;
    public static int loading_repeat_02           = 0x7f020137;
    public static int loading_repeat_03           = 0x7f020138;
    public static int loading_repeat_04           = 0x7f020139;
    public static int loading_repeat_05           = 0x7f02013a;
    public static int loading_repeat_06           = 0x7f02013b;
    public static int loading_repeat_07           = 0x7f02013c;
    public static int loading_repeat_08           = 0x7f02013d;
    public static int loading_repeat_09           = 0x7f02013e;
    public static int loading_repeat_10           = 0x7f02013f;
    public static int loading_repeat_11           = 0x7f020140;
    public static int loading_repeat_12           = 0x7f020141;
    public static int loading_repeat_13           = 0x7f020142;
    public static int loading_repeat_14           = 0x7f020143;
    public static int loading_repeat_15           = 0x7f020144;
    public static int loading_repeat_16           = 0x7f020145;
    public static int loading_repeat_17           = 0x7f020146;
    public static int loading_repeat_18           = 0x7f020147;
    public static int loading_repeat_19           = 0x7f020148;
    public static int loading_repeat_20           = 0x7f020149;
    public static int loading_repeat_21           = 0x7f02014a;
    public static int loading_repeat_22           = 0x7f02014b;
    public static int loading_repeat_23           = 0x7f02014c;
    public static int loading_repeat_24           = 0x7f02014d;
    public static int loading_repeat_25           = 0x7f02014e;
    public static int loading_repeat_26           = 0x7f02014f;
    public static int loading_repeat_27           = 0x7f020150;
    public static int loading_repeat_28           = 0x7f020151;
    public static int loading_repeat_29           = 0x7f020152;
    public static int loading_repeat_30           = 0x7f020153;
    /**
     * loading_start_01 to loading_start_31 hold 31 consecutive ids, 0x7f020154 to 0x7f020172. The
     * last one works out as 0x7f020154 + 30 = 0x7f020172, and login_btn_bg follows at 0x7f020173.
     */
    public static int loading_start_01            = 0x7f020154;
    public static int loading_start_02            = 0x7f020155;
    public static int loading_start_03            = 0x7f020156;
    public static int loading_start_04            = 0x7f020157;
    public static int loading_start_05            = 0x7f020158;
    public static int loading_start_06            = 0x7f020159;
    public static int loading_start_07            = 0x7f02015a;
    public static int loading_start_08            = 0x7f02015b;
    public static int loading_start_09            = 0x7f02015c;
    public static int loading_start_10            = 0x7f02015d;
    public static int loading_start_11            = 0x7f02015e;
    public static int loading_start_12            = 0x7f02015f;
    public static int loading_start_13            = 0x7f020160;
    public static int loading_start_14            = 0x7f020161;
    public static int loading_start_15            = 0x7f020162;
    public static int loading_start_16            = 0x7f020163;
    public static int loading_start_17            = 0x7f020164;
    public static int loading_start_18            = 0x7f020165;
    public static int loading_start_19            = 0x7f020166;
    public static int loading_start_20            = 0x7f020167;
    public static int loading_start_21            = 0x7f020168;
    public static int loading_start_22            = 0x7f020169;
    public static int loading_start_23            = 0x7f02016a;
    public static int loading_start_24            = 0x7f02016b;
    public static int loading_start_25            = 0x7f02016c;
    public static int loading_start_26            = 0x7f02016d;
    public static int loading_start_27            = 0x7f02016e;
    public static int loading_start_28            = 0x7f02016f;
    public static int loading_start_29            = 0x7f020170;
    public static int loading_start_30            = 0x7f020171;
    public static int loading_start_31            = 0x7f020172;
    public static int login_btn_bg                = 0x7f020173;
    public static int login_btn_bg_pressed        = 0x7f020174;
    public static int meet_action_icon_share      = 0x7f020175;
    public static int meet_bg_bottom              = 0x7f020176;
    public static int meet_bg_ic_dakaiweizhi      = 0x7f020177;
    public static int meet_bg_jiantou             = 0x7f020178;
    public static int meet_bg_line                = 0x7f020179;
    public static int meet_bg_tianjia             = 0x7f02017a;
    public static int meet_bg_topbar_chifan       = 0x7f02017b;
    public static int meet_bg_topbar_huodong      = 0x7f02017c;
    public static int meet_bg_topbar_qiuzhu       = 0x7f02017d;
    public static int meet_bg_topbar_yinying      = 0x7f02017e;
    /**
     * meet_biaoqian_1, _2, _3 and _same hold 0x7f02017f to 0x7f020182. The digits sort before 's',
     * so _same comes last.
     */
    public static int meet_biaoqian_1             = 0x7f02017f;
    public static int meet_biaoqian_2             = 0x7f020180;
    public static int meet_biaoqian_3             = 0x7f020181;
    public static int meet_biaoqian_same          = 0x7f020182;
    public static int meet_btn_add                = 0x7f020183;
    public static int meet_btn_photo              = 0x7f020184;
    public static int meet_btn_photo_select       = 0x7f020185;
    /**
     * meet_btn_voice_normal (0x7f020186) and meet_btn_voice_press_rotation (0x7f020187) are
     * adjacent, and the zan pair below uses _normal and _select at 0x7f020188 and 0x7f020189.
     */
    public static int meet_btn_voice_normal       = 0x7f020186;
    public static int meet_btn_voice_press_rotation = 0x7f020187;
    public static int meet_btn_zan_normal         = 0x7f020188;
    public static int meet_btn_zan_select         = 0x7f020189;
    public static int meet_datum_head_photo       = 0x7f02018a;
    public static int meet_feed_action            = 0x7f02018b;
    public static int meet_feed_action_press      = 0x7f02018c;
    public static int meet_feed_icon_huodong      = 0x7f02018d;
    public static int meet_feed_icon_shai         = 0x7f02018e;
    public static int meet_feed_word_shai         = 0x7f02018f;
    public static int meet_guide_add_photo        = 0x7f020190;
    /**
     * meet_guide_combine is followed by _blue and _violet at 0x7f020191 to 0x7f020193 because the
     * bare name is their prefix.
     */
    public static int meet_guide_combine          = 0x7f020191;
    public static int meet_guide_combine_blue     = 0x7f020192;
    public static int meet_guide_combine_violet   = 0x7f020193;
    public static int meet_guide_dec              = 0x7f020194;
    public static int meet_homepage_btn_chat      = 0x7f020195;
    public static int meet_homepage_btn_scrip     = 0x7f020196;
    public static int meet_ic_address             = 0x7f020197;
    public static int meet_ic_answer              = 0x7f020198;
    public static int meet_ic_answer_gray         = 0x7f020199;
    public static int meet_ic_chifan_aa           = 0x7f02019a;
    public static int meet_ic_chifan_woqing       = 0x7f02019b;
    public static int meet_ic_comment_normal      = 0x7f02019c;
    public static int meet_ic_comment_select      = 0x7f02019d;
    public static int meet_ic_huodong             = 0x7f02019e;
    public static int meet_ic_payment             = 0x7f02019f;
    public static int meet_ic_photo               = 0x7f0201a0;
    public static int meet_ic_qiuzhu              = 0x7f0201a1;
    public static int meet_ic_refurbish_no_array  = 0x7f0201a2;
    public static int meet_ic_select              = 0x7f0201a3;
    public static int meet_ic_time                = 0x7f0201a4;
    public static int meet_ic_topbar_close        = 0x7f0201a5;
    public static int meet_ic_topbar_more         = 0x7f0201a6;
    public static int meet_ic_voice_frame         = 0x7f0201a7;
    /**
     * The pengyouquan pair puts the base name before its _disable form, 0x7f0201a8 and 0x7f0201a9.
     * The sz_invite_ pairs further down follow the same order.
     */
    public static int meet_invite_pengyouquan     = 0x7f0201a8;
    public static int meet_invite_pengyouquan_disable = 0x7f0201a9;
    public static int meet_load_image_anim        = 0x7f0201aa;
    public static int meet_mark_icon_down         = 0x7f0201ab;
    public static int meet_mark_icon_up           = 0x7f0201ac;
    public static int meet_mark_move_background   = 0x7f0201ad;
    public static int meet_mark_search_addx       = 0x7f0201ae;
    public static int meet_mark_search_backgroud  = 0x7f0201af;
    public static int meet_mark_search_delete     = 0x7f0201b0;
    /**
     * The publisher btn, ic and text fields run from 0x7f0201b1 to 0x7f0201b7, grouped by the word
     * after meet_publisher_ rather than by the final word.
     */
    public static int meet_publisher_btn_chifan   = 0x7f0201b1;
    public static int meet_publisher_btn_huodong  = 0x7f0201b2;
    public static int meet_publisher_btn_qiuzhu   = 0x7f0201b3;
    public static int meet_publisher_ic_shai      = 0x7f0201b4;
    public static int meet_publisher_text_chifan  = 0x7f0201b5;
    public static int meet_publisher_text_huodong = 0x7f0201b6;
    public static int meet_publisher_text_qiuzhu  = 0x7f0201b7;
    public static int meet_refurbish              = 0x7f0201b8;
    public static int meet_share_btn_pengyouquan  = 0x7f0201b9;
    public static int meet_share_btn_renren       = 0x7f0201ba;
    public static int meet_share_btn_weibo        = 0x7f0201bb;
    public static int meet_share_btn_weixin       = 0x7f0201bc;
    public static int meet_share_icon             = 0x7f0201bd;
    public static int meet_toast_icon             = 0x7f0201be;
    public static int menu_arrow                  = 0x7f0201bf;
    public static int message_bg_unread           = 0x7f0201c0;
    public static int mic_progressbar             = 0x7f0201c1;
    public static int mic_view                    = 0x7f0201c2;
    public static int minipublisher_bg_menu_normal = 0x7f0201c3;
    public static int minipublisher_bg_menu_pressdown = 0x7f0201c4;
    public static int minipublisher_btn_add_normal = 0x7f0201c5;
    public static int minipublisher_btn_add_pressdown = 0x7f0201c6;
    /**
     * The minipublisher fields run from 0x7f0201c7 to 0x7f0201dc. Some names end in presswon
     * rather than pressdown, and a reference must copy whichever spelling the field uses.
     */
    public static int minipublisher_btn_deleteexpression_normal = 0x7f0201c7;
    public static int minipublisher_btn_expression_normal = 0x7f0201c8;
    public static int minipublisher_btn_expression_presswon = 0x7f0201c9;
    public static int minipublisher_btn_keypad_normal = 0x7f0201ca;
    public static int minipublisher_btn_keypad_pressdown = 0x7f0201cb;
    public static int minipublisher_btn_menu_camera = 0x7f0201cc;
    public static int minipublisher_btn_menu_camera_normal = 0x7f0201cd;
    public static int minipublisher_btn_menu_camera_pressdown = 0x7f0201ce;
    public static int minipublisher_btn_menu_emotion = 0x7f0201cf;
    public static int minipublisher_btn_menu_expression_normal = 0x7f0201d0;
    public static int minipublisher_btn_menu_expression_pressdown = 0x7f0201d1;
    public static int minipublisher_btn_menu_expression_selector = 0x7f0201d2;
    public static int minipublisher_btn_menu_photo = 0x7f0201d3;
    public static int minipublisher_btn_menu_photo_normal = 0x7f0201d4;
    public static int minipublisher_btn_menu_photo_pressdown = 0x7f0201d5;
    public static int minipublisher_btn_normal     = 0x7f0201d6;
    public static int minipublisher_btn_pressdown  = 0x7f0201d7;
    /**
     * The vioce pair (0x7f0201d8, 0x7f0201d9) and the voice pair two fields later (0x7f0201da,
     * 0x7f0201db) are separate fields with different ids. Choosing one spelling or the other
     * selects a different value.
     */
    public static int minipublisher_btn_vioce_normal = 0x7f0201d8;
    public static int minipublisher_btn_vioce_pressdown = 0x7f0201d9;
    public static int minipublisher_btn_voice_normal = 0x7f0201da;
    public static int minipublisher_btn_voice_presswon = 0x7f0201db;
    public static int minipublisher_button_emotion_selector = 0x7f0201dc;
    public static int newsfeed_insert_bg          = 0x7f0201dd;
    public static int newsfeed_item_share_group_bg = 0x7f0201de;
    /**
     * note_add1 to note_add5 hold 0x7f0201df to 0x7f0201e3, so note_addn is 0x7f0201df + (n - 1).
     * Single digits keep that true only up to 9.
     */
    public static int note_add1                   = 0x7f0201df;
    public static int note_add2                   = 0x7f0201e0;
    public static int note_add3                   = 0x7f0201e1;
    public static int note_add4                   = 0x7f0201e2;
    public static int note_add5                   = 0x7f0201e3;
    public static int outline_frame               = 0x7f0201e4;
    public static int p_bg_segment                = 0x7f0201e5;
    public static int p_btn_female                = 0x7f0201e6;
    public static int p_btn_male                  = 0x7f0201e7;
    public static int p_btn_segment               = 0x7f0201e8;
    public static int p_ic_fire                   = 0x7f0201e9;
    public static int p_ic_mask_down              = 0x7f0201ea;
    /**
     * The three ranking fields hold 0x7f0201eb to 0x7f0201ed in the order of their trailing digit.
     */
    public static int p_ic_ranking_no1            = 0x7f0201eb;
    public static int p_ic_ranking_no2            = 0x7f0201ec;
    public static int p_ic_ranking_no3            = 0x7f0201ed;
    public static int p_ic_wupaihang              = 0x7f0201ee;
    public static int phone_login_logo            = 0x7f0201ef;
    public static int phone_number                = 0x7f0201f0;
    public static int phone_password              = 0x7f0201f1;
    public static int photobtn_normal             = 0x7f0201f2;
    public static int preview_banner              = 0x7f0201f3;
    public static int profile_ic_loading          = 0x7f0201f4;
    public static int progress_bar_anim           = 0x7f0201f5;
    public static int publisher_all_friends       = 0x7f0201f6;
    public static int publisher_all_friends_selected = 0x7f0201f7;
    public static int publisher_checkbox_default_select = 0x7f0201f8;
    public static int publisher_checkbox_select   = 0x7f0201f9;
    public static int publisher_emotion_delete_buttom_bg = 0x7f0201fa;
    public static int publisher_icon_at           = 0x7f0201fb;
    public static int publisher_icon_at_press     = 0x7f0201fc;
    public static int publisher_icon_camera       = 0x7f0201fd;
    /**
     * The publisher camera fields are listed bare, then _normal, then _press (0x7f0201fd to
     * 0x7f0201ff), because the bare name is the prefix of the other two.
     */
    public static int publisher_icon_camera_normal = 0x7f0201fe;
    public static int publisher_icon_camera_press = 0x7f0201ff;
    public static int publisher_icon_delete       = 0x7f020200;
    public static int publisher_icon_delete2      = 0x7f020201;
    public static int publisher_icon_face         = 0x7f020202;
    public static int publisher_icon_face_press   = 0x7f020203;
    /**
     * The four recording fields sort by what follows "recording", so _delete_2 (0x7f020205) comes
     * before _warning (0x7f020206), and publisher_icon_start_recording follows at 0x7f020207.
     */
    public static int publisher_icon_recording    = 0x7f020204;
    public static int publisher_icon_recording_delete_2 = 0x7f020205;
    public static int publisher_icon_recording_warning = 0x7f020206;
    public static int publisher_icon_start_recording = 0x7f020207;
    public static int publisher_icon_unlocked     = 0x7f020208;
    public static int publisher_icon_voice        = 0x7f020209;
    public static int publisher_icon_voice_press  = 0x7f02020a;
    public static int publisher_mic_progressbar   = 0x7f02020b;
    public static int publisher_recorder_smalllock = 0x7f02020c;
    public static int pull_update_progress_bar_background = 0x7f02020d;
    public static int pulldown_addmore_bg_selector = 0x7f02020e;
    public static int qq_login_logo               = 0x7f02020f;
    public static int radion_button_check_image   = 0x7f020210;
    public static int recording_wave              = 0x7f020211;
    public static int rectangle_rim               = 0x7f020212;
    public static int refresh_icon                = 0x7f020213;
    public static int refresh_progress_bar_background = 0x7f020214;
    public static int register_pages_item_bg      = 0x7f020215;
    public static int register_social_card_both_selector = 0x7f020216;
    public static int register_social_card_female_selector = 0x7f020217;
    public static int register_social_card_male_selector = 0x7f020218;
    public static int registered_dialog_bg        = 0x7f020219;
    public static int remote_emotion_logo_hover   = 0x7f02021a;
    public static int remote_emotion_logo_normal  = 0x7f02021b;
    public static int renren_dialog_btn_bg        = 0x7f02021c;
    public static int renren_dialog_btn_bg_pressed = 0x7f02021d;
    public static int renren_login_logo           = 0x7f02021e;
    public static int reply_buttom_normal         = 0x7f02021f;
    public static int reply_buttom_press          = 0x7f020220;
    public static int right_button                = 0x7f020221;
    public static int right_button_detail         = 0x7f020222;
    public static int s_bg_biaoqian               = 0x7f020223;
    public static int s_bg_kapian                 = 0x7f020224;
    public static int s_bg_mask_down              = 0x7f020225;
    public static int s_bg_mask_top               = 0x7f020226;
    /**
     * The liked and nope fields each pair a base with its _press form, giving four consecutive ids
     * from 0x7f020227 to 0x7f02022a.
     */
    public static int s_bt_liked                  = 0x7f020227;
    public static int s_bt_liked_press            = 0x7f020228;
    public static int s_bt_nope                   = 0x7f020229;
    public static int s_bt_nope_press             = 0x7f02022a;
    public static int s_ic_address                = 0x7f02022b;
    public static int s_ic_menu                   = 0x7f02022c;
    public static int s_ic_menu_shaded            = 0x7f02022d;
    public static int s_ic_message                = 0x7f02022e;
    public static int s_ic_more                   = 0x7f02022f;
    public static int s_ic_photo                  = 0x7f020230;
    public static int s_ic_seal_nice              = 0x7f020231;
    public static int s_ic_seal_pass              = 0x7f020232;
    public static int session_unread_num_bg       = 0x7f020233;
    public static int session_unread_num_bg_oval  = 0x7f020234;
    public static int signup_bg_with_design       = 0x7f020235;
    public static int signup_btn_checkbox_normal  = 0x7f020236;
    public static int signup_btn_checkbox_select  = 0x7f020237;
    public static int swip_arrow                  = 0x7f020238;
    public static int system_message_item_bg      = 0x7f020239;
    public static int system_message_item_event_area_bg = 0x7f02023a;
    public static int system_message_item_relpy_button = 0x7f02023b;
    public static int system_message_item_talk_button = 0x7f02023c;
    /**
     * The sz_ fields sort after system_ because 'y' is lower than 'z'. Their invite pairs put each
     * base name just before its _disable form, from 0x7f02023f to 0x7f020245.
     */
    public static int sz_btn_menandwomen          = 0x7f02023d;
    public static int sz_btn_menandwomen_press    = 0x7f02023e;
    public static int sz_invite_addresslist       = 0x7f02023f;
    public static int sz_invite_renren            = 0x7f020240;
    public static int sz_invite_renren_disable    = 0x7f020241;
    public static int sz_invite_weibo             = 0x7f020242;
    public static int sz_invite_weibo_disable     = 0x7f020243;
    public static int sz_invite_weixin            = 0x7f020244;
    public static int sz_invite_weixin_disable    = 0x7f020245;
    /**
     * tab2 (0x7f020246) sorts before tab_arrow because '2' is lower than '_'. tabbar_bg_unpress
     * sorts after tab_item_selected_bg because '_' is lower than 'b'.
     */
    public static int tab2                        = 0x7f020246;
    public static int tab_arrow                   = 0x7f020247;
    public static int tab_bg                      = 0x7f020248;
    public static int tab_item_selected_bg        = 0x7f020249;
    public static int tabbar_bg_unpress           = 0x7f02024a;
    public static int talk_buttom_normal          = 0x7f02024b;
    public static int talk_buttom_press           = 0x7f02024c;
    public static int tiny_clock                  = 0x7f02024d;
    public static int tips_dialog_bg              = 0x7f02024e;
    public static int titlebar_tab_left_item_background = 0x7f02024f;
    public static int titlebar_tab_left_item_background_selector = 0x7f020250;
    public static int titlebar_tab_right_item_background = 0x7f020251;
    public static int titlebar_tab_right_item_background_selector = 0x7f020252;
    public static int titlebar_tabs_background    = 0x7f020253;
    /**
     * Out of sequence with 0x7f020325. The run around it goes from titlebar_tabs_background at
     * 0x7f020253 straight to unconfirm at 0x7f020254.
     */
    public static int transparent                 = 0x7f020325;
    /**
     * The main run resumes one above 0x7f020253, skipping transparent.
     */
    public static int unconfirm                   = 0x7f020254;
    public static int v5_0_1_abslistview_empty    = 0x7f020255;
    public static int v5_0_1_bottom_black_background = 0x7f020256;
    public static int v5_0_1_bottom_gray_background = 0x7f020257;
    public static int v5_0_1_button_exit_fullscreen = 0x7f020258;
    /**
     * Each play, pause and stop field has a _t form one id above it, for example
     * v5_0_1_button_pause at 0x7f020259 and v5_0_1_button_pause_t at 0x7f02025a.
     */
    public static int v5_0_1_button_pause         = 0x7f020259;
    public static int v5_0_1_button_pause_t       = 0x7f02025a;
    public static int v5_0_1_button_play          = 0x7f02025b;
    public static int v5_0_1_button_play_t        = 0x7f02025c;
    public static int v5_0_1_button_run_fullscreen = 0x7f02025d;
    public static int v5_0_1_button_seekbar_bg    = 0x7f02025e;
    public static int v5_0_1_button_seekbar_point = 0x7f02025f;
    public static int v5_0_1_button_seekbar_progress = 0x7f020260;
    public static int v5_0_1_button_seekbar_progress2 = 0x7f020261;
    public static int v5_0_1_button_stop          = 0x7f020262;
    public static int v5_0_1_button_stop_t        = 0x7f020263;
    public static int v5_0_1_chat_plus_button     = 0x7f020264;
    public static int v5_0_1_chat_presstalk_button = 0x7f020265;
    public static int v5_0_1_chat_talk_button     = 0x7f020266;
    public static int v5_0_1_chat_text_button     = 0x7f020267;
    /**
     * Six checkbox fields cover checked and unchecked, each with three endings, at 0x7f020268 to
     * 0x7f02026d. All checked forms come first because "checked" sorts before "unchecked".
     */
    public static int v5_0_1_checkbox_checked_focus = 0x7f020268;
    public static int v5_0_1_checkbox_checked_gray = 0x7f020269;
    public static int v5_0_1_checkbox_checked_unfocus = 0x7f02026a;
    public static int v5_0_1_checkbox_unchecked_focus = 0x7f02026b;
    public static int v5_0_1_checkbox_unchecked_gray = 0x7f02026c;
    public static int v5_0_1_checkbox_unchecked_unfocus = 0x7f02026d;
    public static int v5_0_1_common_button_2       = 0x7f02026e;
    public static int v5_0_1_common_button_2_pressed = 0x7f02026f;
    public static int v5_0_1_download_done         = 0x7f020270;
    public static int v5_0_1_download_downloading  = 0x7f020271;
    public static int v5_0_1_edittext_focus_bg     = 0x7f020272;
    public static int v5_0_1_edittext_unfocus_bg   = 0x7f020273;
    public static int v5_0_1_flipper_head_black_background = 0x7f020274;
    public static int v5_0_1_flipper_head_pop_up_menu_item_selector = 0x7f020275;
    public static int v5_0_1_flipper_head_popup_white_menu_item_text_color = 0x7f020276;
    public static int v5_0_1_flipper_head_separator = 0x7f020277;
    public static int v5_0_1_friend_item_close_icon = 0x7f020278;
    public static int v5_0_1_friend_item_open_icon = 0x7f020279;
    public static int v5_0_1_friend_overlay_bg     = 0x7f02027a;
    public static int v5_0_1_friend_search_icon    = 0x7f02027b;
    public static int v5_0_1_guide_recommend_append_info_btn_bg = 0x7f02027c;
    public static int v5_0_1_guide_recommend_append_info_btn_bg_pressed = 0x7f02027d;
    public static int v5_0_1_icon_button_background = 0x7f02027e;
    public static int v5_0_1_loading_bg             = 0x7f02027f;
    public static int v5_0_1_loading_dilog_bg       = 0x7f020280;
    public static int v5_0_1_lock_red              = 0x7f020281;
    public static int v5_0_1_newsfeed_divider      = 0x7f020282;
    public static int v5_0_1_notification_progressbar_bg = 0x7f020283;
    public static int v5_0_1_notification_upload   = 0x7f020284;
    public static int v5_0_1_photo_error           = 0x7f020285;
    public static int v5_0_1_photo_load_error      = 0x7f020286;
    public static int v5_0_1_publisher_emotion_item_bg = 0x7f020287;
    public static int v5_0_1_publisher_progress_bar_background = 0x7f020288;
    public static int v5_0_1_pull_update_header_arrow_down = 0x7f020289;
    public static int v5_0_1_search_clear_icon      = 0x7f02028a;
    public static int v5_0_1_select_emotionview     = 0x7f02028b;
    public static int v5_0_1_webview_back_disable_button = 0x7f02028c;
    public static int v5_0_1_webview_back_enable_button = 0x7f02028d;
    public static int v5_0_1_webview_forward_disable_button = 0x7f02028e;
    public static int v5_0_1_webview_forward_enable_button = 0x7f02028f;
    public static int v5_0_1_webview_refresh_button      = 0x7f020290;
    public static int v5_0_1_webview_stop_button        = 0x7f020291;
    /**
     * v5_10_ names sort before v5_3_0_ and v5_7_ because the comparison is by character and '1' is
     * lower than '3'. So 0x7f020292 goes to v5_10_gallery_back even though 10 is numerically
     * larger.
     */
    public static int v5_10_gallery_back                = 0x7f020292;
    public static int v5_10_gallery_down               = 0x7f020293;
    public static int v5_10_publisher_all_pages         = 0x7f020294;
    public static int v5_10_publisher_all_pages_press   = 0x7f020295;
    public static int v5_3_0_friend_background_transparent = 0x7f020296;
    public static int v5_7_edittext_delete_button     = 0x7f020297;
    public static int v5_7_gallery_bottom_bg           = 0x7f020298;
    public static int v5_7_gallery_done_button_selector = 0x7f020299;
    public static int v5_7_gallery_done_gray            = 0x7f02029a;
    public static int v5_7_gallery_done_pressed        = 0x7f02029b;
    public static int v5_7_gallery_done_released       = 0x7f02029c;
    public static int v5_7_gallery_time_bg             = 0x7f02029d;
    /**
     * The multiupload fields form three default, press, selector triples (filter, reverse,
     * topbutton) from 0x7f02029e to 0x7f0202a6. In each triple the selector is last and two ids
     * above its base.
     */
    public static int v5_7_multiupload_botbutton_filter = 0x7f02029e;
    public static int v5_7_multiupload_botbutton_filter_press = 0x7f02029f;
    public static int v5_7_multiupload_botbutton_filter_selector = 0x7f0202a0;
    public static int v5_7_multiupload_botbutton_reverse = 0x7f0202a1;
    public static int v5_7_multiupload_botbutton_reverse_press = 0x7f0202a2;
    public static int v5_7_multiupload_botbutton_reverse_selector = 0x7f0202a3;
    public static int v5_7_multiupload_topbutton       = 0x7f0202a4;
    public static int v5_7_multiupload_topbutton_press = 0x7f0202a5;
    public static int v5_7_multiupload_topbutton_selector = 0x7f0202a6;
    public static int v5_7_queue_image_bg               = 0x7f0202a7;
    public static int v5_7_queue_image_default          = 0x7f0202a8;
    public static int v5_7_queue_list_divider          = 0x7f0202a9;
    public static int v5_7_wave_animation_list          = 0x7f0202aa;
    public static int v5_8_1_chat_enter_chat_btn_normal = 0x7f0202ab;
    public static int v5_8_1_chat_enter_chat_btn_pressed = 0x7f0202ac;
    public static int v5_8_1_friend_chat_item_select    = 0x7f0202ad;
    /**
     * v5_9_6_photo_new_progress (0x7f0202ae) sorts before the other v5_9_ names because '6' is
     * lower than any letter.
     */
    public static int v5_9_6_photo_new_progress         = 0x7f0202ae;
    public static int v5_9_chat_unread_num_bg            = 0x7f0202af;
    public static int v5_9_chat_unread_num_bg_oval       = 0x7f0202b0;
    public static int v5_9_gif_btn_play                 = 0x7f0202b1;
    public static int v5_9_gif_icon                     = 0x7f0202b2;
    public static int v5_9_group_head_bg                = 0x7f0202b3;
    public static int v5_9_photo_load_error             = 0x7f0202b4;
    public static int v5_9_session_chat_bell            = 0x7f0202b5;
    public static int v5_9_session_separator_line       = 0x7f0202b6;
    public static int v6_0_1_chat_emotion               = 0x7f0202b7;
    public static int v6_0_1_chat_sendfailed_icon       = 0x7f0202b8;
    public static int v6_0_1_chat_sending_icon          = 0x7f0202b9;
    public static int v6_0_1_chat_voice_unlisten        = 0x7f0202ba;
    public static int v6_0_chat_news_overload_close_icon = 0x7f0202bb;
    public static int v6_0_chat_news_overload_layout_bg  = 0x7f0202bc;
    public static int v6_0_chat_news_overload_notification_icon = 0x7f0202bd;
    /**
     * The three gif preview fields sort left, mid, right by name and hold 0x7f0202be to
     * 0x7f0202c0.
     */
    public static int v6_0_chatgifpreviewleft           = 0x7f0202be;
    public static int v6_0_chatgifpreviewmid            = 0x7f0202bf;
    public static int v6_0_chatgifpreviewright          = 0x7f0202c0;
    public static int v6_0_photo_new_more_descri_up_normal = 0x7f0202c1;
    public static int v6_0_photo_new_more_descri_up_pressed = 0x7f0202c2;
    /**
     * v_5_7_ names sort after every v6_ name because '_' (0x5F) is higher than '6' (0x36). They
     * continue the run at 0x7f0202c3.
     */
    public static int v_5_7_emotion_null               = 0x7f0202c3;
    public static int v_5_7_emotion_point              = 0x7f0202c4;
    public static int v_5_7_emotion_point_black        = 0x7f0202c5;
    public static int v_5_8_1_chat_select_done_btn_bg = 0x7f0202c6;
    /**
     * The vc_0_0_1_ block runs from 0x7f0202c7 to 0x7f020307 and sorts after v_ because 'c' is
     * higher than '_'. The four shadow fields here sort all, bottom, middle, top.
     */
    public static int vc_0_0_1_audio_round_rec_shadow_all = 0x7f0202c7;
    public static int vc_0_0_1_audio_round_rec_shadow_bottom = 0x7f0202c8;
    public static int vc_0_0_1_audio_round_rec_shadow_middle = 0x7f0202c9;
    public static int vc_0_0_1_audio_round_rec_shadow_top = 0x7f0202ca;
    public static int vc_0_0_1_btn_default_background   = 0x7f0202cb;
    public static int vc_0_0_1_btn_press_background     = 0x7f0202cc;
    public static int vc_0_0_1_chat_item_from           = 0x7f0202cd;
    public static int vc_0_0_1_chat_item_to             = 0x7f0202ce;
    public static int vc_0_0_1_chat_send_fail           = 0x7f0202cf;
    /**
     * The rec_playing_0 to _2 fields and the send_playing_0 to _2 fields hold six consecutive ids,
     * 0x7f0202d0 to 0x7f0202d5. For example send_playing_2 is 0x7f0202d0 + 5.
     */
    public static int vc_0_0_1_chat_talk_rec_playing_0  = 0x7f0202d0;
    public static int vc_0_0_1_chat_talk_rec_playing_1  = 0x7f0202d1;
    public static int vc_0_0_1_chat_talk_rec_playing_2  = 0x7f0202d2;
    public static int vc_0_0_1_chat_talk_send_playing_0 = 0x7f0202d3;
    public static int vc_0_0_1_chat_talk_send_playing_1 = 0x7f0202d4;
    public static int vc_0_0_1_chat_talk_send_playing_2 = 0x7f0202d5;
    public static int vc_0_0_1_friend_action_btn_text_selector = 0x7f0202d6;
    public static int vc_0_0_1_friend_item_check_checked = 0x7f0202d7;
    public static int vc_0_0_1_friend_item_check_default = 0x7f0202d8;
    public static int vc_0_0_1_friends_common_chat_btn_icon = 0x7f0202d9;
    public static int vc_0_0_1_friends_common_chat_btn_icon_pressed = 0x7f0202da;
    public static int vc_0_0_1_friends_common_chat_btn_selector = 0x7f0202db;
    public static int vc_0_0_1_friends_letter_bar_bg    = 0x7f0202dc;
    public static int vc_0_0_1_friends_list_item_check_selector = 0x7f0202dd;
    public static int vc_0_0_1_friends_search_layout_bg = 0x7f0202de;
    public static int vc_0_0_1_ic_comment               = 0x7f0202df;
    public static int vc_0_0_1_mi_at_selector           = 0x7f0202e0;
    public static int vc_0_0_1_mi_input_bg              = 0x7f0202e1;
    public static int vc_0_0_1_mi_keyboardbtn           = 0x7f0202e2;
    public static int vc_0_0_1_mi_keyboardbtn_pressed   = 0x7f0202e3;
    public static int vc_0_0_1_mi_voice_btn             = 0x7f0202e4;
    public static int vc_0_0_1_mi_voice_btn_pressed     = 0x7f0202e5;
    public static int vc_0_0_1_mi_voice_selector        = 0x7f0202e6;
    public static int vc_0_0_1_mini_at_selected         = 0x7f0202e7;
    public static int vc_0_0_1_mini_hold_default        = 0x7f0202e8;
    public static int vc_0_0_1_mini_hold_pressed        = 0x7f0202e9;
    /**
     * The four newsfeed loading fields sort fade_out, once, pull, repeat, holding 0x7f0202ea to
     * 0x7f0202ed. Their order follows the final word, not any sequence implied by the names.
     */
    public static int vc_0_0_1_newsfeed_loading_anim_fade_out = 0x7f0202ea;
    public static int vc_0_0_1_newsfeed_loading_anim_once     = 0x7f0202eb;
    public static int vc_0_0_1_newsfeed_loading_anim_pull     = 0x7f0202ec;
    public static int vc_0_0_1_newsfeed_loading_anim_repeat   = 0x7f0202ed;
    public static int vc_0_0_1_newsfeed_position_bg_main      = 0x7f0202ee;
    /**
     * These shadow fields repeat the all, bottom, middle, top order of the audio shadow fields
     * above, at 0x7f0202ef to 0x7f0202f2.
     */
    public static int vc_0_0_1_newsfeed_rec_shadow_all        = 0x7f0202ef;
    public static int vc_0_0_1_newsfeed_rec_shadow_bottom     = 0x7f0202f0;
    public static int vc_0_0_1_newsfeed_rec_shadow_middle     = 0x7f0202f1;
    public static int vc_0_0_1_newsfeed_rec_shadow_top        = 0x7f0202f2;
    public static int vc_0_0_1_refresh_default_ptr_flip       = 0x7f0202f3;
    public static int vc_0_0_1_refresh_indicator_arrow        = 0x7f0202f4;
    public static int vc_0_0_1_refresh_indicator_bg_bottom = 0x7f0202f5;
    public static int vc_0_0_1_refresh_indicator_bg_top = 0x7f0202f6;
    public static int vc_0_0_1_refresh_pulldown_addmore_bg_selector = 0x7f0202f7;
    public static int vc_0_0_1_register_choose_school_arrow_default = 0x7f0202f8;
    public static int vc_0_0_1_register_choose_school_arrow_press = 0x7f0202f9;
    /**
     * The dialog fields sort by the words after vc_0_0_1_, so the bare _bg field (0x7f0202fa)
     * comes before the selector fields that run to 0x7f020301.
     */
    public static int vc_0_0_1_renren_dialog_bg = 0x7f0202fa;
    public static int vc_0_0_1_renren_dialog_btn_bg_selector = 0x7f0202fb;
    public static int vc_0_0_1_renren_dialog_cancel_btn_text_selector = 0x7f0202fc;
    public static int vc_0_0_1_renren_dialog_list_item_bg_selector = 0x7f0202fd;
    public static int vc_0_0_1_renren_dialog_list_item_text_selector = 0x7f0202fe;
    public static int vc_0_0_1_renren_dialog_list_special_item_bg_selector = 0x7f0202ff;
    public static int vc_0_0_1_renren_dialog_list_special_item_text_selector = 0x7f020300;
    public static int vc_0_0_1_renren_dialog_ok_btn_text_selector = 0x7f020301;
    public static int vc_0_0_1_tab_item_text_selector    = 0x7f020302;
    public static int vc_0_0_1_theme_item_background_delete = 0x7f020303;
    public static int vc_0_0_1_theme_item_background_normal = 0x7f020304;
    public static int vc_0_0_1_title_corner_down         = 0x7f020305;
    public static int vc_0_0_1_titlebar_right_btn_bg_selector = 0x7f020306;
    public static int vc_0_0_1_titlebar_right_text_btn_bg_selector = 0x7f020307;
    /**
     * verify_code_img sorts after the whole vc_ block because 'e' is higher than 'c', and takes
     * 0x7f020308.
     */
    public static int verify_code_img                  = 0x7f020308;
    public static int version_info_logo                = 0x7f020309;
    /**
     * The x_bg_biaoqian_ fields hold five consecutive ids, 0x7f02030a to 0x7f02030e, ordered by
     * their final word.
     */
    public static int x_bg_biaoqian_blue               = 0x7f02030a;
    public static int x_bg_biaoqian_custom            = 0x7f02030b;
    public static int x_bg_biaoqian_green             = 0x7f02030c;
    public static int x_bg_biaoqian_indigo            = 0x7f02030d;
    public static int x_bg_biaoqian_red               = 0x7f02030e;
    /**
     * The x_bg_huodong_ fields run from 0x7f02030f to 0x7f020314. The three _frame_ names sort
     * between _faqi and _yijiesu.
     */
    public static int x_bg_huodong_canyu              = 0x7f02030f;
    public static int x_bg_huodong_faqi               = 0x7f020310;
    public static int x_bg_huodong_frame_chifan       = 0x7f020311;
    public static int x_bg_huodong_frame_huodong      = 0x7f020312;
    public static int x_bg_huodong_frame_sos         = 0x7f020313;
    public static int x_bg_huodong_yijiesu           = 0x7f020314;
    public static int x_bg_previewimage_selected      = 0x7f020315;
    public static int x_btn_close                     = 0x7f020316;
    /**
     * x_btn_liked and x_btn_nope each come before their _press form, holding 0x7f020317 to
     * 0x7f02031a.
     */
    public static int x_btn_liked                     = 0x7f020317;
    public static int x_btn_liked_press              = 0x7f020318;
    public static int x_btn_nope                    = 0x7f020319;
    public static int x_btn_nope_press             = 0x7f02031a;
    public static int x_btn_profile_edit           = 0x7f02031b;
    public static int x_ic_female                  = 0x7f02031c;
    public static int x_ic_male                    = 0x7f02031d;
    public static int xy_bg_frame                  = 0x7f02031e;
    public static int xy_bg_xiangyula              = 0x7f02031f;
    public static int xy_ic_liked                  = 0x7f020320;
    public static int xy_ic_nope                   = 0x7f020321;
    /**
     * Holds 0x7f020322, the highest id in the main ascending run. The next values, 0x7f020323 to
     * 0x7f02032b, belong to the nine fields placed earlier by name. So the largest id in the class
     * is drawable_profile_more_pressed's 0x7f02032b, not this last field's.
     */
    public static int xy_ic_select                 = 0x7f020322;
}
