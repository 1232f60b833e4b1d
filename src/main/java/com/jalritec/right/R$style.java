/*
 * Holds one int id per style as a public static final constant, so code can pass a style by id
 * wherever a style resource id is taken. The class has no methods and no mutable state, so nothing
 * here depends on call order. Each field is a compile-time constant, so javac copies its value
 * into every class that reads it, and a changed value reaches those callers only after they are
 * recompiled.
 */
package com.jalritec.right;

/**
 * Declared final, so it cannot be subclassed. It is a top-level class whose name contains a dollar
 * sign, so callers write R$style rather than a nested R.style, and every member is static, so no
 * instance is needed.
 */
public final class R$style {
    /**
     * Fields are declared in name order, not value order. AbsHListView is 2131099740 while the
     * next field, Animations, is 2131099673, so no code should assume that neighbouring fields
     * hold neighbouring ids.
     */
    public static final int AbsHListView = 2131099740;
    public static final int Animations = 2131099673;
    /**
     * The PopDownMenu ids form one block: the base is 2131099669, and Left, Right and Center take
     * 2131099670, 2131099671 and 2131099672, just below Animations at 2131099673.
     */
    public static final int Animations_PopDownMenu = 2131099669;
    public static final int Animations_PopDownMenu_Center = 2131099672;
    public static final int Animations_PopDownMenu_Left = 2131099670;
    public static final int Animations_PopDownMenu_Right = 2131099671;
    /**
     * The PopUpMenu group follows Animations: 2131099674 for the base and 2131099675 to 2131099677
     * for Left, Right and Center, the same Left, Right, Center order as the PopDownMenu ids.
     */
    public static final int Animations_PopUpMenu = 2131099674;
    public static final int Animations_PopUpMenu_Center = 2131099677;
    public static final int Animations_PopUpMenu_Left = 2131099675;
    public static final int Animations_PopUpMenu_Right = 2131099676;
    /**
     * AppBaseTheme holds 2131099648, the lowest value in this class, and AppTheme takes the next
     * id, 2131099649.
     */
    public static final int AppBaseTheme = 2131099648;
    public static final int AppTheme = 2131099649;
    public static final int CircularProgressBar = 2131099748;
    public static final int CircularProgressBarLight = 2131099749;
    public static final int DesktopList = 2131099760;
    public static final int Dialog_Fullscreen = 2131099680;
    public static final int Flipper = 2131099761;
    /**
     * FlipperHead and its longer names take four consecutive ids, 2131099756 through 2131099759,
     * each longer name getting the next one. Flipper itself sits apart at 2131099761, after
     * DesktopList at 2131099760.
     */
    public static final int FlipperHead = 2131099756;
    public static final int FlipperHead_Default = 2131099757;
    public static final int FlipperHead_Default_PopupMenu = 2131099758;
    public static final int FlipperHead_Default_PopupMenu_TextView = 2131099759;
    public static final int FullHeightDialog = 2131099681;
    public static final int FullScreenDialog = 2131099682;
    /**
     * HListView (2131099741) is numbered right after AbsHListView (2131099740). These ints only
     * name the two styles and express no link between them.
     */
    public static final int HListView = 2131099741;
    public static final int MyCheckBox = 2131099752;
    public static final int RenrenConceptDialog = 2131099705;
    public static final int TextAppearance_TabPageIndicator = 2131099744;
    public static final int Theme = 2131099754;
    public static final int Theme_CustomDialog = 2131099666;
    public static final int Theme_Default = 2131099755;
    public static final int Theme_PageIndicatorDefaults = 2131099745;
    public static final int Widget = 2131099742;
    public static final int Widget_IconPageIndicator = 2131099746;
    public static final int Widget_TabPageIndicator = 2131099743;
    public static final int chat_item = 2131099747;
    public static final int chat_message_from_text = 2131099658;
    public static final int chat_message_to_text = 2131099659;
    public static final int common_blue_big_button = 2131099718;
    public static final int common_blue_big_button_no_radius = 2131099719;
    public static final int common_blue_middle_button = 2131099721;
    public static final int common_blue_small_button = 2131099723;
    /**
     * The value order of the cell ids differs from their field order: text is 2131099728, then
     * single 2131099729, top 2131099730, middle 2131099731 and bottom 2131099732.
     */
    public static final int common_cell_bottom_bg = 2131099732;
    public static final int common_cell_middle_bg = 2131099731;
    public static final int common_cell_single_bg = 2131099729;
    public static final int common_cell_text = 2131099728;
    public static final int common_cell_top_bg = 2131099730;
    /**
     * The edit-text backgrounds follow the same single, top, middle, bottom value order as the
     * cell ids, from 2131099733 to 2131099736.
     */
    public static final int common_edit_text_bottom_bg = 2131099736;
    public static final int common_edit_text_middle_bg = 2131099735;
    public static final int common_edit_text_single_bg = 2131099733;
    public static final int common_edit_text_top_bg = 2131099734;
    public static final int common_green_big_button = 2131099715;
    public static final int common_green_big_button_no_radius = 2131099717;
    public static final int common_green_small_button = 2131099716;
    public static final int common_prompt_word_text_view = 2131099737;
    public static final int common_red_big_button = 2131099720;
    public static final int common_red_small_button = 2131099724;
    public static final int common_special_big_button = 2131099726;
    public static final int common_special_middle_button = 2131099727;
    public static final int common_white_middle_button = 2131099722;
    public static final int common_white_small_button = 2131099725;
    public static final int desktop_counter = 2131099667;
    public static final int friends_common_list_item_btn = 2131099704;
    public static final int friends_common_list_item_content = 2131099703;
    public static final int friends_common_list_item_desc = 2131099702;
    public static final int friends_common_list_item_name = 2131099701;
    public static final int lbsgroup_78color_12px = 2131099714;
    public static final int loading_dialog = 2131099751;
    public static final int myGridViewStyle = 2131099668;
    public static final int name = 2131099657;
    public static final int newsfeed_comment_voice_time = 2131099665;
    public static final int place_nearby_activity = 2131099679;
    public static final int pop_animation_alpha = 2131099678;
    /**
     * The three progressBar ids run base 2131099653, small 2131099654, large 2131099655, so small
     * comes before large by value.
     */
    public static final int progressBar = 2131099653;
    public static final int progressBar_large = 2131099655;
    public static final int progressBar_small = 2131099654;
    public static final int progressbarStyle_Horizontal_Red = 2131099739;
    public static final int publisher_progress_bar = 2131099656;
    public static final int pullUpdate_progressBar = 2131099652;
    public static final int refresh_progressBar = 2131099651;
    public static final int registered_dialog_style = 2131099750;
    /**
     * The renren_dialog ids run title 2131099706, content 2131099707, list item 2131099708,
     * special item 2131099709, cancel 2131099710 and ok 2131099711, right after
     * RenrenConceptDialog at 2131099705.
     */
    public static final int renren_dialog_cancel_btn_text = 2131099710;
    public static final int renren_dialog_content_text = 2131099707;
    public static final int renren_dialog_list_item_text = 2131099708;
    public static final int renren_dialog_list_special_item_text = 2131099709;
    public static final int renren_dialog_ok_btn_text = 2131099711;
    public static final int renren_dialog_title_text = 2131099706;
    public static final int setting_text = 2131099683;
    public static final int soundtranslucent = 2131099753;
    public static final int time = 2131099662;
    public static final int tips_dialog = 2131099738;
    public static final int transparent = 2131099650;
    /**
     * The v5_0_1 ids are 2131099660, 2131099661 and 2131099663, with time taking 2131099662
     * between them.
     */
    public static final int v5_0_1_newsfeed_comment_button = 2131099661;
    public static final int v5_0_1_newsfeed_content = 2131099660;
    public static final int v5_0_1_newsfeed_time = 2131099663;
    /**
     * The vc_0_0_1 ids run from 2131099684 (newsfeed_item_text_name) to 2131099700
     * (comment_count), while share_gray_text and newsfeed_photo_text sit apart at 2131099712 and
     * 2131099713.
     */
    public static final int vc_0_0_1_comment_black = 2131099699;
    public static final int vc_0_0_1_comment_count = 2131099700;
    public static final int vc_0_0_1_newsfeed_error_text = 2131099695;
    public static final int vc_0_0_1_newsfeed_item_button_text = 2131099693;
    public static final int vc_0_0_1_newsfeed_item_text_address = 2131099685;
    public static final int vc_0_0_1_newsfeed_item_text_address_at = 2131099687;
    public static final int vc_0_0_1_newsfeed_item_text_address_main = 2131099686;
    public static final int vc_0_0_1_newsfeed_item_text_comment = 2131099692;
    public static final int vc_0_0_1_newsfeed_item_text_from_time = 2131099691;
    public static final int vc_0_0_1_newsfeed_item_text_name = 2131099684;
    public static final int vc_0_0_1_newsfeed_item_text_share_owner_name = 2131099688;
    public static final int vc_0_0_1_newsfeed_item_text_share_reason = 2131099690;
    public static final int vc_0_0_1_newsfeed_item_text_title = 2131099689;
    public static final int vc_0_0_1_newsfeed_like_text = 2131099694;
    public static final int vc_0_0_1_newsfeed_load_more_text = 2131099697;
    public static final int vc_0_0_1_newsfeed_photo_text = 2131099713;
    public static final int vc_0_0_1_newsfeed_popup = 2131099698;
    public static final int vc_0_0_1_newsfeed_popup_text = 2131099696;
    public static final int vc_0_0_1_share_gray_text = 2131099712;
    /**
     * voice_time is 2131099664. It follows time (2131099662) and v5_0_1_newsfeed_time
     * (2131099663), and comes before newsfeed_comment_voice_time (2131099665).
     */
    public static final int voice_time = 2131099664;
}
