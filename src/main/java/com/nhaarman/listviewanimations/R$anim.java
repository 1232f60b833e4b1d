/*
 * Maps each animation name to a fixed int value. All values share the upper half 0x7f04 and run
 * without a gap from 0x7f040000 at button_pressed_scale_in to 0x7f040041 at wave_scale, one value
 * per field. The class has no methods, so callers only read a field to get its number, and nothing
 * here checks how that number is used. The name R$anim is the binary name the JVM gives a nested
 * class anim inside R. A lookup by that binary name, such as Class.forName on
 * com.nhaarman.listviewanimations.R$anim, therefore loads this top-level class.
 */
package com.nhaarman.listviewanimations;

public final class R$anim {

	    /**
	     * These fields are not final, so they are not compile-time constants. They cannot serve as
	     * case labels in a switch, other classes read them at run time instead of inlining the
	     * numbers, and any code can reassign them.
	     */
	    public static int button_pressed_scale_in=0x7f040000;
	    public static int button_pressed_scale_out=0x7f040001;
	    public static int button_scale=0x7f040002;
	    public static int center_scale_in=0x7f040003;
	    public static int center_scale_out=0x7f040004;

	    public static int fade_in=0x7f040005;
	    public static int fade_out=0x7f040006;
	    public static int feed_photo_in=0x7f040007;
	    public static int grow_from_bottom=0x7f040008;
	    public static int grow_from_bottomleft_to_topright=0x7f040009;
	    public static int grow_from_bottomright_to_topleft=0x7f04000a;
	    public static int grow_from_top=0x7f04000b;
	    public static int grow_from_topleft_to_bottomright=0x7f04000c;
	    public static int grow_from_topright_to_bottomleft=0x7f04000d;

	    /**
	     * Values follow line order across the blank-line groups, each field one more than the one
	     * before. For example, grow_from_topright_to_bottomleft holds 0x0d and
	     * meet_rotate_anticlock holds 0x0e.
	     */
	    public static int meet_rotate_anticlock=0x7f04000e;
	    public static int newsfeed_edm_fade_in=0x7f04000f;
	    public static int newsfeed_edmfade_out=0x7f040010;
	    public static int publisher_popup_enter=0x7f040011;
	    public static int publisher_popup_exit=0x7f040012;
	    public static int push_down_in=0x7f040013;
	    public static int push_down_out=0x7f040014;

	    public static int push_left_in=0x7f040015;
	    public static int push_left_out=0x7f040016;
	    public static int push_right_in=0x7f040017;

	    public static int push_right_out=0x7f040018;
	    public static int push_up_in=0x7f040019;
	    public static int push_up_out=0x7f04001a;
	    public static int roll_down=0x7f04001b;
	    public static int roll_up=0x7f04001c;
	    public static int shrink_from_bottom=0x7f04001d;
	    public static int shrink_from_bottomleft_to_topright=0x7f04001e;
	    public static int shrink_from_bottomright_to_topleft=0x7f04001f;
	    public static int shrink_from_top=0x7f040020;
	    public static int shrink_from_topleft_to_bottomright=0x7f040021;
	    public static int shrink_from_topright_to_bottomleft=0x7f040022;
	    public static int simple_push_right_in=0x7f040023;
	    public static int simple_push_right_out=0x7f040024;
	    public static int slide_in_right=0x7f040025;
	    public static int slide_out_left=0x7f040026;
	    public static int sso_clockwise_rotation=0x7f040027;
	    public static int still_when_down=0x7f040028;
	    public static int still_when_up=0x7f040029;
	    public static int usergroup_v_in=0x7f04002a;
	    public static int usergroup_v_out=0x7f04002b;
	    public static int v4_left_enter=0x7f04002c;
	    public static int v4_left_exit=0x7f04002d;
	    public static int v4_right_enter=0x7f04002e;
	    public static int v4_right_exit=0x7f04002f;
	    /**
	     * The prefixed v5_0_1_ and vc_0_0_1_ entries do not form a separate range; they continue
	     * the same sequence, 0x30 through 0x3d.
	     */
	    public static int v5_0_1_pop_hidden_animation=0x7f040030;
	    public static int v5_0_1_pop_show_animation=0x7f040031;
	    public static int vc_0_0_1_like_image_animation=0x7f040032;
	    public static int vc_0_0_1_newsfeed_loading_rotate=0x7f040033;
	    public static int vc_0_0_1_profile_pull_loading_repeat=0x7f040034;
	    public static int vc_0_0_1_refresh_slide_in_from_bottom=0x7f040035;
	    public static int vc_0_0_1_refresh_slide_in_from_top=0x7f040036;
	    public static int vc_0_0_1_refresh_slide_out_to_bottom=0x7f040037;
	    public static int vc_0_0_1_refresh_slide_out_to_top=0x7f040038;
	    public static int vc_0_0_1_search_friend_enter_anim=0x7f040039;
	    public static int vc_0_0_1_search_friend_exit_anim=0x7f04003a;
	    public static int vc_0_0_1_simi_alpha_action=0x7f04003b;
	    public static int vc_0_0_1_simi_scale_action=0x7f04003c;
	    public static int vc_0_0_1_voice_progress_animation=0x7f04003d;

	    public static int view_appear=0x7f04003e;
	    public static int view_disappear=0x7f04003f;
	    public static int view_show=0x7f040040;
	    /**
	     * wave_scale holds the highest value, 0x41, which is 65, so counting from 0x0000 the run
	     * has 66 entries. A new entry that keeps the run unbroken would take 0x7f040042.
	     */
	    public static int wave_scale=0x7f040041;

}
