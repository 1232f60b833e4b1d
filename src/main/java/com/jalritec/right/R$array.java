/*
 * Holds the int identifiers of the app's array resources, for Resources calls such as
 * getStringArray, getIntArray or obtainTypedArray. The ID alone does not record which element type
 * the array holds.
 */
package com.jalritec.right;

public final class R$array {
    public static final int app_info_items = 2131165191;
    public static final int chat_telephone_operations = 2131165192;
    public static final int chat_telephone_save2contact_operations = 2131165193;
    public static final int more_setting = 2131165194;
    public static final int more_setting_2 = 2131165195;
    public static final int photo_operation_with_image = 2131165196;
    public static final int photo_operation_with_image_no_delete = 2131165197;
    public static final int photo_operation_with_blank = 2131165198;
    public static final int custom_habbit_tag_operation = 2131165199;
    public static final int delete_mood = 2131165200;
    public static final int report = 2131165201;
    public static final int report_or_delete = 2131165202;
    public static final int h5_share = 2131165203;
    public static final int note_click_item = 2131165204;
    public static final int constellation = 2131165205;
    public static final int select_chat_text_items = 2131165185;
    public static final int select_chat_other_items = 2131165186;
    public static final int select_chat_text_items_no_del = 2131165187;
    public static final int select_chat_coolemj_items_normal = 2131165188;
    public static final int select_chat_coolemj_items_hover = 2131165189;
    public static final int select_chat_image_items = 2131165190;
    /**
     * This field is listed last but has the lowest value: 2131165184 is 0x7F070000, entry 0 of
     * this type. The IDs climb through select_chat_text_items (entry 1) up to constellation (entry
     * 21), so only the value matters and the order of the lines has no effect.
     */
    public static final int select_chat_voice_items = 2131165184;
}
