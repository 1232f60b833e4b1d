/*
 * Holds the int identifiers of the app's own custom XML attributes, which views and themes read
 * through TypedArray or Theme.resolveAttribute. An attribute ID names a slot, not a value; the
 * value comes from the layout, style or theme that sets it. Every value here starts with 0x7F01,
 * so these are attributes of the app package and stay apart from the platform's android.R.attr
 * IDs, which start with 0x01. An app textColor here is therefore a different attribute from
 * android:textColor. Java inlines these constants into the classes that read them at compile time.
 */
package com.jalritec.right;

public final class R$attr {
    /**
     * 2130771970 is 0x7F010002, entry 2. Entry 0 is dividerWidth (2130771968), and the highest is
     * fadeLength at entry 119 (2130772087).
     */
    public static final int activeColor = 2130771970;
    public static final int activeType = 2130771977;
    public static final int allowSingleTap = 2130772051;
    public static final int backgroundColor = 2130772005;
    public static final int borderColor = 2130772004;
    /**
     * border_color (entry 89) and borderColor (entry 36) have different IDs, so they are two
     * separate attributes, and setting one in XML leaves the other unset. The same holds for
     * stroke_width (entry 70) and strokeWidth (entry 97).
     */
    public static final int border_color = 2130772057;
    public static final int border_width = 2130772056;
    public static final int bottomBorderSize = 2130772001;
    public static final int bottom_paint_color = 2130771997;
    public static final int centered = 2130771974;
    public static final int circularProgressBarStyle = 2130772045;
    public static final int clearButtonDrawable = 2130771990;
    public static final int clearButtonOffset = 2130771991;
    public static final int clipPadding = 2130772074;
    public static final int content = 2130772052;
    public static final int corner_radius = 2130772055;
    public static final int defaultComplexShadowType = 2130772008;
    public static final int defaultSplitStyle = 2130772007;
    public static final int dividerWidth = 2130771968;
    public static final int drag_edge = 2130772046;
    public static final int endDelimiter = 2130771988;
    public static final int entries = 2130772033;
    public static final int fadeDelay = 2130772086;
    public static final int fadeLength = 2130772087;
    public static final int fadeOut = 2130771975;
    public static final int fades = 2130772085;
    public static final int fill = 2130771993;
    public static final int fillColor = 2130772067;
    public static final int footerColor = 2130772075;
    public static final int footerIndicatorHeight = 2130772078;
    public static final int footerIndicatorStyle = 2130772077;
    public static final int footerIndicatorUnderlinePadding = 2130772079;
    public static final int footerLineHeight = 2130772076;
    public static final int footerPadding = 2130772080;
    public static final int gapWidth = 2130772073;
    public static final int gifview_id = 2130771979;
    public static final int handle = 2130772054;
    public static final int head = 2130772053;
    /**
     * horizontal_listViewStyle, horizontal_absHListViewStyle and horizontal_listPreferredItemWidth
     * are entries 62, 63 and 64, in that value order.
     */
    public static final int horizontal_absHListViewStyle = 2130772031;
    public static final int horizontal_listPreferredItemWidth = 2130772032;
    public static final int horizontal_listViewStyle = 2130772030;
    public static final int img_background_default = 2130771982;
    public static final int img_background_hover = 2130771983;
    public static final int img_left = 2130771981;
    public static final int inactiveColor = 2130771971;
    public static final int inactiveType = 2130771976;
    public static final int inside_interval = 2130771999;
    public static final int is_from_photo = 2130771989;
    public static final int leftBorderSize = 2130772002;
    public static final int leftOffset = 2130772050;
    public static final int linePosition = 2130772081;
    public static final int lineWidth = 2130772072;
    public static final int marker_progress = 2130772040;
    public static final int marker_visible = 2130772044;
    public static final int max = 2130771992;
    public static final int pageColor = 2130772068;
    public static final int page_radius = 2130772069;
    public static final int page_snap = 2130772070;
    public static final int paint_width = 2130771994;
    /**
     * progress (71), marker_progress (72), progress_color (73), progress_background_color (74),
     * thumb_visible (75), marker_visible (76) and circularProgressBarStyle (77) form one run of
     * consecutive entries, while max sits apart at entry 24.
     */
    public static final int progress = 2130772039;
    public static final int progress_background_color = 2130772042;
    public static final int progress_color = 2130772041;
    public static final int progress_id = 2130771980;
    /**
     * The ptr* attributes fill entries 41 through 61 with no gap, from
     * ptrRefreshableViewBackground (2130772009) to ptrDrawableBottom (2130772029), even though the
     * file lists them by name.
     */
    public static final int ptrAdapterViewBackground = 2130772027;
    public static final int ptrAnimationStyle = 2130772023;
    public static final int ptrAutoMore = 2130772015;
    public static final int ptrDrawable = 2130772017;
    public static final int ptrDrawableBottom = 2130772029;
    public static final int ptrDrawableEnd = 2130772019;
    public static final int ptrDrawableStart = 2130772018;
    public static final int ptrDrawableTop = 2130772028;
    public static final int ptrHeaderBackground = 2130772010;
    public static final int ptrHeaderSubTextColor = 2130772012;
    public static final int ptrHeaderTextAppearance = 2130772021;
    public static final int ptrHeaderTextColor = 2130772011;
    public static final int ptrListViewExtrasEnabled = 2130772025;
    public static final int ptrMode = 2130772013;
    public static final int ptrOverScroll = 2130772020;
    public static final int ptrRefreshableViewBackground = 2130772009;
    public static final int ptrRotateDrawableWhilePulling = 2130772026;
    public static final int ptrScrollingWhileRefreshingEnabled = 2130772024;
    public static final int ptrShowIndicator = 2130772016;
    public static final int ptrShowText = 2130772014;
    public static final int ptrSubHeaderTextAppearance = 2130772022;
    public static final int radius = 2130772006;
    public static final int rawText = 2130771984;
    public static final int recycling_src = 2130772037;
    public static final int rightBorderSize = 2130772003;
    public static final int rightOffset = 2130772049;
    public static final int round_background = 2130772058;
    public static final int round_paint_color = 2130771995;
    public static final int secondary_paint_color = 2130771996;
    public static final int selectedBold = 2130772082;
    public static final int selectedColor = 2130772064;
    public static final int sendMessage = 2130772048;
    public static final int show_bottom = 2130771998;
    public static final int show_mode = 2130772047;
    public static final int sidebuffer = 2130771969;
    public static final int snap = 2130771978;
    public static final int spacing = 2130771973;
    public static final int stackFromRight = 2130772034;
    public static final int startDelimiter = 2130771987;
    public static final int strokeColor = 2130772071;
    public static final int strokeWidth = 2130772065;
    public static final int stroke_width = 2130772038;
    public static final int textColor = 2130771986;
    public static final int textSize = 2130771985;
    public static final int thumb_visible = 2130772043;
    public static final int titlePadding = 2130772083;
    public static final int topBorderSize = 2130772000;
    public static final int topPadding = 2130772084;
    public static final int transcriptMode = 2130772035;
    public static final int unselectedColor = 2130772066;
    public static final int viewflowRadius = 2130771972;
    /**
     * The vpi*Style IDs for Circle, Line, Title, Tab and Underline are entries 91 through 95 in
     * that order, while vpiIconPageIndicatorStyle sits apart at entry 68.
     */
    public static final int vpiCirclePageIndicatorStyle = 2130772059;
    public static final int vpiIconPageIndicatorStyle = 2130772036;
    public static final int vpiLinePageIndicatorStyle = 2130772060;
    public static final int vpiTabPageIndicatorStyle = 2130772062;
    public static final int vpiTitlePageIndicatorStyle = 2130772061;
    public static final int vpiUnderlinePageIndicatorStyle = 2130772063;
}
