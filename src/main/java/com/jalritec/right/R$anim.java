/*
 * Holds the int identifiers of the app's animation resources, one public static final field per
 * animation. Code passes these to Android calls such as AnimationUtils.loadAnimation or
 * Activity.overridePendingTransition. The class has no methods or state, and each value is a fixed
 * key into the packaged resource table, so it has to stay in step with that table. Because the
 * fields are constant ints, Java copies their values into every class that reads them when that
 * class is compiled, so editing a number here changes nothing in code already compiled against it.
 */
package com.jalritec.right;

public final class R$anim {
    /**
     * The values start at 2130968576 and rise by one per line to 2130968641, in name order. In hex
     * 2130968576 is 0x7F040000. By Android's resource ID layout, 0x7F is the app's own package,
     * 0x04 is the type shared by every field here, and the low 16 bits are the entry, so this
     * field is entry 0.
     */
    public static final int button_pressed_scale_in = 2130968576;
    public static final int button_pressed_scale_out = 2130968577;
    public static final int button_scale = 2130968578;
    public static final int center_scale_in = 2130968579;
    public static final int center_scale_out = 2130968580;
    public static final int fade_in = 2130968581;
    public static final int fade_out = 2130968582;
    public static final int feed_photo_in = 2130968583;
    public static final int grow_from_bottom = 2130968584;
    public static final int grow_from_bottomleft_to_topright = 2130968585;
    public static final int grow_from_bottomright_to_topleft = 2130968586;
    public static final int grow_from_top = 2130968587;
    public static final int grow_from_topleft_to_bottomright = 2130968588;
    public static final int grow_from_topright_to_bottomleft = 2130968589;
    public static final int meet_rotate_anticlock = 2130968590;
    public static final int newsfeed_edm_fade_in = 2130968591;
    public static final int newsfeed_edmfade_out = 2130968592;
    /**
     * Entries 17 and 18. An enter animation and its exit animation are separate resources with
     * separate IDs, so a transition such as overridePendingTransition(publisher_popup_enter,
     * publisher_popup_exit) needs both.
     */
    public static final int publisher_popup_enter = 2130968593;
    public static final int publisher_popup_exit = 2130968594;
    public static final int push_down_in = 2130968595;
    public static final int push_down_out = 2130968596;
    public static final int push_left_in = 2130968597;
    public static final int push_left_out = 2130968598;
    public static final int push_right_in = 2130968599;
    public static final int push_right_out = 2130968600;
    public static final int push_up_in = 2130968601;
    public static final int push_up_out = 2130968602;
    public static final int roll_down = 2130968603;
    public static final int roll_up = 2130968604;
    public static final int shrink_from_bottom = 2130968605;
    public static final int shrink_from_bottomleft_to_topright = 2130968606;
    public static final int shrink_from_bottomright_to_topleft = 2130968607;
    public static final int shrink_from_top = 2130968608;
    public static final int shrink_from_topleft_to_bottomright = 2130968609;
    public static final int shrink_from_topright_to_bottomleft = 2130968610;
    public static final int simple_push_right_in = 2130968611;
    public static final int simple_push_right_out = 2130968612;
    public static final int slide_in_right = 2130968613;
    public static final int slide_out_left = 2130968614;
    public static final int sso_clockwise_rotation = 2130968615;
    public static final int still_when_down = 2130968616;
    public static final int still_when_up = 2130968617;
    public static final int usergroup_v_in = 2130968618;
    public static final int usergroup_v_out = 2130968619;
    public static final int v4_left_enter = 2130968620;
    public static final int v4_left_exit = 2130968621;
    public static final int v4_right_enter = 2130968622;
    public static final int v4_right_exit = 2130968623;
    public static final int v5_0_1_pop_hidden_animation = 2130968624;
    public static final int v5_0_1_pop_show_animation = 2130968625;
    public static final int vc_0_0_1_like_image_animation = 2130968626;
    public static final int vc_0_0_1_newsfeed_loading_rotate = 2130968627;
    public static final int vc_0_0_1_profile_pull_loading_repeat = 2130968628;
    public static final int vc_0_0_1_refresh_slide_in_from_bottom = 2130968629;
    public static final int vc_0_0_1_refresh_slide_in_from_top = 2130968630;
    public static final int vc_0_0_1_refresh_slide_out_to_bottom = 2130968631;
    public static final int vc_0_0_1_refresh_slide_out_to_top = 2130968632;
    public static final int vc_0_0_1_search_friend_enter_anim = 2130968633;
    public static final int vc_0_0_1_search_friend_exit_anim = 2130968634;
    public static final int vc_0_0_1_simi_alpha_action = 2130968635;
    public static final int vc_0_0_1_simi_scale_action = 2130968636;
    public static final int vc_0_0_1_voice_progress_animation = 2130968637;
    public static final int view_appear = 2130968638;
    public static final int view_disappear = 2130968639;
    public static final int view_show = 2130968640;
    /**
     * 2130968641 is 0x7F040041, entry 65 and the highest animation ID, so every field in this
     * class lies between 0x7F040000 and 0x7F040041.
     */
    public static final int wave_scale = 2130968641;
}
