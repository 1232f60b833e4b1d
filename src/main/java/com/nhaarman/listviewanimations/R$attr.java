/*
 * Assigns each attribute name an int value sharing the upper half 0x7f01. The 120 fields hold 120
 * distinct values that cover 0x7f010000 through 0x7f010077 without a gap. Declaration order is
 * unrelated to value order: dividerWidth, with 0x0000, sits near the bottom, and the highest
 * value, 0x0077 for fadeLength, sits in the middle. The fields are public, static and not final,
 * so they are read at run time and are not compile-time constants. Nothing here ties a value to
 * the kind of name it should be used with.
 */
package com.nhaarman.listviewanimations;

public final class R$attr {

		/**
		 * sidebuffer holds 0x01, not 0x00; the zero slot belongs to dividerWidth further down, so
		 * the first line is not the start of the range.
		 */
		public static int sidebuffer=0x7f010001;

		public static int viewflowRadius=0x7f010004;

		public static int activeColor=0x7f010002;

		public static int inactiveColor=0x7f010003;

		public static int spacing=0x7f010005;

		public static int centered=0x7f010006;

		public static int fadeOut=0x7f010007;

		public static int clearButtonDrawable=0x7f010016;

		public static int clearButtonOffset=0x7f010017;

		/**
		 * fill (0x19) and fillColor (0x63) are separate entries with unrelated values, so reading
		 * one in place of the other yields a different number rather than an error.
		 */
		public static int fill=0x7f010019;

		public static int startDelimiter=0x7f010013;

		public static int endDelimiter=0x7f010014;

		public static int img_left=0x7f01000d;

		public static int img_background_default=0x7f01000e;

		public static int img_background_hover=0x7f01000f;

		/**
		 * strokeWidth (0x61) and stroke_width (0x46) differ only in spelling style, yet they carry
		 * distinct values, so each must be referenced by its exact name.
		 */
		public static int strokeWidth=0x7f010061;

		public static int snap=0x7f01000a;
		public static int fillColor=0x7f010063;
		public static int pageColor=0x7f010064;
		public static int page_radius=0x7f010065;
		public static int page_snap=0x7f010066;
		public static int selectedColor=0x7f010060;

		public static int strokeColor=0x7f010067;
		public static int progress_id=0x7f01000c;
		public static int gifview_id=0x7f01000b;
		public static int is_from_photo=0x7f010015;

		/**
		 * radius (0x26), corner_radius (0x57) and page_radius (0x65) are three independent
		 * entries, as are snap (0x0a) and page_snap (0x66).
		 */
		public static int radius=0x7f010026;

		public static int defaultSplitStyle=0x7f010027;

		public static int paint_width=0x7f01001a;

		public static int round_paint_color=0x7f01001b;

		public static int secondary_paint_color=0x7f01001c;

		public static int bottom_paint_color=0x7f01001d;

		public static int show_bottom=0x7f01001e;

		public static int inside_interval=0x7f01001f;

		/**
		 * The 21 ptr-prefixed names, scattered through this file, together occupy the unbroken run
		 * 0x29 to 0x3d; ptrListViewExtrasEnabled is 0x39 within it.
		 */
		public static  int ptrListViewExtrasEnabled=0x7f010039;

		public static  int fades=0x7f010075;

		public static  int fadeDelay=0x7f010076;

		public static  int fadeLength=0x7f010077;

		public static  int progress_color=0x7f010049;

		public static  int marker_progress=0x7f010048;

		public static  int thumb_visible=0x7f01004b;

		public static  int recycling_src=0x7f010045;

		public static  int progress=0x7f010047;

		public static  int stroke_width=0x7f010046;

		public static  int progress_background_color=0x7f01004a;

		public static  int marker_visible=0x7f01004c;

		public static  int horizontal_listViewStyle=0x7f01003e;

		public static  int horizontal_absHListViewStyle=0x7f01003f;

		public static  int horizontal_listPreferredItemWidth=0x7f010040;

		public static  int vpiIconPageIndicatorStyle=0x7f010044;

		public static  int transcriptMode=0x7f010043;

		public static  int head=0x7f010055;

		public static  int content=0x7f010054;

		public static  int handle=0x7f010056;

		public static  int corner_radius=0x7f010057;

		public static  int border_width=0x7f010058;

		public static  int border_color=0x7f010059;

		public static  int circularProgressBarStyle=0x7f01004d;

	   	public static  int defaultComplexShadowType=0x7f010028;

		public static  int show_mode=0x7f01004f;

		public static  int activeType=0x7f010009;

		public static  int inactiveType=0x7f010008;

		/**
		 * borderColor (0x24) and border_color (0x59) are also distinct entries despite naming the
		 * same idea in two styles.
		 */
		public static  int borderColor=0x7f010024;

		public static  int ptrOverScroll=0x7f010034;

		public static  int ptrHeaderTextAppearance=0x7f010035;

		public static  int ptrSubHeaderTextAppearance=0x7f010036;

		public static  int ptrAnimationStyle=0x7f010037;

		public static  int  allowSingleTap=0x7f010053;

		public static  int bottomBorderSize=0x7f010021;

		public static  int topBorderSize=0x7f010020;

		public static  int leftBorderSize=0x7f010022;

		public static  int linePosition=0x7f010071;

		public static  int rightBorderSize=0x7f010023;

		public static  int drag_edge=0x7f01004e;

		public static  int ptrAdapterViewBackground=0x7f01003b;

		public static  int ptrRotateDrawableWhilePulling=0x7f01003a;

		public static  int ptrAutoMore=0x7f01002f;

		public static  int ptrDrawable=0x7f010031;

		public static  int ptrDrawableStart=0x7f010032;

		public static  int ptrDrawableEnd=0x7f010033;

		public static  int ptrDrawableTop=0x7f01003c;

		public static  int ptrDrawableBottom=0x7f01003d;

		public static  int ptrShowIndicator=0x7f010030;

		public static  int ptrHeaderBackground=0x7f01002a;

		public static  int ptrRefreshableViewBackground=0x7f010029;

		public static  int ptrHeaderSubTextColor=0x7f01002c;

		public static  int ptrMode=0x7f01002d;

		public static  int ptrShowText=0x7f01002e;

		public static  int ptrScrollingWhileRefreshingEnabled=0x7f010038;

		public static  int ptrHeaderTextColor=0x7f01002b;

		public static  int lineWidth=0x7f010068;

		public static  int gapWidth=0x7f010069;

		public static  int clipPadding=0x7f01006a;

		public static  int selectedBold=0x7f010072;

		public static  int footerColor=0x7f01006b;

		public static  int footerLineHeight=0x7f01006c;

		public static  int footerIndicatorStyle=0x7f01006d;

		public static  int footerIndicatorHeight=0x7f01006e;

		public static  int footerIndicatorUnderlinePadding=0x7f01006f;

		public static  int footerPadding=0x7f010070;

		public static  int titlePadding=0x7f010073;

		public static  int topPadding=0x7f010074;

		public static  int sendMessage=0x7f010050;

		public static  int leftOffset=0x7f010052;

		public static  int rightOffset=0x7f010051;

		public static  int round_background=0x7f01005a;

		/**
		 * The five style fields vpiCirclePageIndicatorStyle, vpiLinePageIndicatorStyle,
		 * vpiTitlePageIndicatorStyle, vpiTabPageIndicatorStyle and vpiUnderlinePageIndicatorStyle
		 * take 0x5b to 0x5f. vpiIconPageIndicatorStyle stands apart at 0x44.
		 */
		public static  int vpiCirclePageIndicatorStyle=0x7f01005b;

		public static  int unselectedColor=0x7f010062;

		public static  int vpiLinePageIndicatorStyle=0x7f01005c;

		public static  int vpiTabPageIndicatorStyle=0x7f01005e;

		public static  int vpiTitlePageIndicatorStyle=0x7f01005d;

		public static  int vpiUnderlinePageIndicatorStyle=0x7f01005f;

		public static  int entries=0x7f010041;

		public static  int backgroundColor=0x7f010025;

		public static  int dividerWidth=0x7f010000;

		public static  int max=0x7f010018;

		public static  int rawText=0x7f010010;

		public static  int stackFromRight=0x7f010042;

		public static  int textColor=0x7f010012;

		/**
		 * textSize (0x11) and textColor (0x12) follow rawText (0x10) in value. Because the range
		 * ends at 0x77 with fadeLength, a new entry that keeps it unbroken would take 0x7f010078,
		 * wherever it is written.
		 */
		public static  int textSize=0x7f010011;

}
