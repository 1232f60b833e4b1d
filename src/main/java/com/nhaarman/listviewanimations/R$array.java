/*
 * Gives each named array entry a public static int in the range 0x7f070000 to 0x7f070015. The 22
 * fields hold 22 distinct values with no gap. Declaration order does not follow value order, so
 * the whole file must be read to find where the range ends.
 */
package com.nhaarman.listviewanimations;

public final class R$array {

      public static  int app_info_items=0x7f070007;

    public static  int chat_telephone_operations=0x7f070008;
    public static  int chat_telephone_save2contact_operations=0x7f070009;

    public static  int more_setting=0x7f07000a;
    public static  int more_setting_2=0x7f07000b;
    public static  int photo_operation_with_image=0x7f07000c;
    public static  int photo_operation_with_image_no_delete=0x7f07000d;
    public static  int photo_operation_with_blank=0x7f07000e;

    public static  int custom_habbit_tag_operation=0x7f07000f;
    public static  int delete_mood=0x7f070010;
    public static  int report=0x7f070011;

    public static  int report_or_delete=0x7f070012;

    public static  int  h5_share=0x7f070013;
    public static  int note_click_item=0x7f070014;
    public static  int constellation=0x7f070015;

      /**
       * From here the seven fields take the low values 0x05, 0x04, 0x06, 0x02, 0x01, 0x03 and
       * 0x00. These fill the slots below app_info_items at 0x07, so the highest value is 0x15,
       * held by constellation.
       */
      public static  int select_chat_coolemj_items_hover=0x7f070005;

    public static  int select_chat_coolemj_items_normal=0x7f070004;

     public static  int select_chat_image_items=0x7f070006;

    public static  int select_chat_other_items=0x7f070002;

    public static  int select_chat_text_items=0x7f070001;
      public static  int select_chat_text_items_no_del=0x7f070003;
     public static  int select_chat_voice_items=0x7f070000;


}
