/*
 * Describes, for each custom view, the attributes it reads: an int[] per view lists attribute
 * resource ids, and each int constant prefixed with that view's name gives one attribute's
 * position in that array. The arrays have the form taken by Context.obtainStyledAttributes, and
 * the TypedArray it returns is read with these index constants, so an array and its indexes must
 * change together. An index that no longer matches its array reads a different attribute. All
 * values are compile-time constants or static arrays with no methods around them, so no call order
 * applies.
 */
package com.jalritec.right;

public final class R$styleable {
    /**
     * Entries are in ascending numeric order, from 16843003 up to 2130772035. The index constants
     * below follow position in this list, not the alphabetical order of their names.
     */
    public static final int[] AbsHListView = {16843003, 16843004, 16843006, 16843009, 16843051, 16843313, 2130772034, 2130772035};

    /**
     * Index 3 selects the fourth entry of AbsHListView, 16843009. The eight AbsHListView indexes
     * are 0 to 7, each used once, so every entry has exactly one index constant.
     */
    public static final int AbsHListView_android_cacheColorHint = 3;
    public static final int AbsHListView_android_choiceMode = 4;
    public static final int AbsHListView_android_drawSelectorOnTop = 1;
    public static final int AbsHListView_android_listSelector = 0;
    public static final int AbsHListView_android_scrollingCache = 2;
    public static final int AbsHListView_android_smoothScrollbar = 5;
    public static final int AbsHListView_stackFromRight = 6;
    public static final int AbsHListView_transcriptMode = 7;
    /**
     * For a one-entry array such as AudioController, index 0 is the only valid slot.
     */
    public static final int[] AudioController = {2130771989};
    public static final int AudioController_is_from_photo = 0;
    public static final int[] AutoRecyclingImageView = {2130772037};
    public static final int AutoRecyclingImageView_recycling_src = 0;
    /**
     * The nine entries are consecutive ids from 2130771970 to 2130771978. activeColor at index 0
     * reads the first, snap at index 8 reads the last, and each of the indexes 0 to 8 is used
     * once.
     */
    public static final int[] CircleFlowIndicator = {2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978};
    public static final int CircleFlowIndicator_activeColor = 0;
    public static final int CircleFlowIndicator_activeType = 7;
    public static final int CircleFlowIndicator_centered = 4;
    public static final int CircleFlowIndicator_fadeOut = 5;
    public static final int CircleFlowIndicator_inactiveColor = 1;
    public static final int CircleFlowIndicator_inactiveType = 6;
    public static final int CircleFlowIndicator_snap = 8;
    public static final int CircleFlowIndicator_spacing = 3;
    public static final int CircleFlowIndicator_viewflowRadius = 2;
    /**
     * 2130771974 appears here and in CircleFlowIndicator. There it is index 4, here index 2, both
     * named centered, so an index is only meaningful with its own array.
     */
    public static final int[] CirclePageIndicator = {16842948, 16842964, 2130771974, 2130772065, 2130772067, 2130772068, 2130772069, 2130772070, 2130772071};
    public static final int CirclePageIndicator_android_background = 1;
    /**
     * orientation gets index 0 and background index 1 because 16842948 is below 16842964, even
     * though background comes first by name.
     */
    public static final int CirclePageIndicator_android_orientation = 0;
    public static final int CirclePageIndicator_centered = 2;
    public static final int CirclePageIndicator_fillColor = 4;
    public static final int CirclePageIndicator_pageColor = 5;
    public static final int CirclePageIndicator_page_radius = 6;
    public static final int CirclePageIndicator_page_snap = 7;
    public static final int CirclePageIndicator_strokeColor = 8;
    public static final int CirclePageIndicator_strokeWidth = 3;
    /**
     * android_gravity is index 0 because 16842927 is the smallest entry. The custom progress
     * attributes fill indexes 1 to 7.
     */
    public static final int[] CircularProgressBar = {16842927, 2130772038, 2130772039, 2130772040, 2130772041, 2130772042, 2130772043, 2130772044};
    public static final int CircularProgressBar_android_gravity = 0;
    public static final int CircularProgressBar_marker_progress = 3;
    public static final int CircularProgressBar_marker_visible = 7;
    public static final int CircularProgressBar_progress = 2;
    public static final int CircularProgressBar_progress_background_color = 5;
    public static final int CircularProgressBar_progress_color = 4;
    public static final int CircularProgressBar_stroke_width = 1;
    public static final int CircularProgressBar_thumb_visible = 6;
    public static final int[] CoolEmotionLayout = {2130771979, 2130771980};
    public static final int CoolEmotionLayout_gifview_id = 0;
    public static final int CoolEmotionLayout_progress_id = 1;
    public static final int[] EditTextWithClearButton = {2130771990, 2130771991};
    public static final int EditTextWithClearButton_clearButtonDrawable = 0;
    public static final int EditTextWithClearButton_clearButtonOffset = 1;
    /**
     * rightOffset is index 0 (2130772049) and leftOffset index 1 (2130772050), the reverse of
     * their name order, because indexes follow the array.
     */
    public static final int[] Flipper = {2130772049, 2130772050, 2130772051, 2130772052, 2130772053, 2130772054};
    public static final int Flipper_allowSingleTap = 2;
    public static final int Flipper_content = 3;
    public static final int Flipper_handle = 5;
    public static final int Flipper_head = 4;
    public static final int Flipper_leftOffset = 1;
    public static final int Flipper_rightOffset = 0;
    /**
     * fadingEdgeLength 0 (16842976), divider 1 (16843049) and requiresFadingEdge 2 (16843685) come
     * before dividerWidth 3 (2130771968), since every framework-range id here is smaller than the
     * custom one.
     */
    public static final int[] HorizontalListView = {16842976, 16843049, 16843685, 2130771968};
    public static final int HorizontalListView_android_divider = 1;
    public static final int HorizontalListView_android_fadingEdgeLength = 0;
    public static final int HorizontalListView_android_requiresFadingEdge = 2;
    public static final int HorizontalListView_dividerWidth = 3;
    public static final int[] ImImageView = {2130772048};
    public static final int ImImageView_sendMessage = 0;
    /**
     * selectedColor is index 2 here, reading 2130772064. The same id is index 3 in
     * TitlePageIndicator and index 1 in UnderlinePageIndicator, both also named selectedColor.
     */
    public static final int[] LinePageIndicator = {16842964, 2130771974, 2130772064, 2130772065, 2130772066, 2130772072, 2130772073};
    public static final int LinePageIndicator_android_background = 0;
    public static final int LinePageIndicator_centered = 1;
    public static final int LinePageIndicator_gapWidth = 6;
    public static final int LinePageIndicator_lineWidth = 5;
    public static final int LinePageIndicator_selectedColor = 2;
    public static final int LinePageIndicator_strokeWidth = 3;
    public static final int LinePageIndicator_unselectedColor = 4;
    public static final int[] MyEditText = {2130771981, 2130771982, 2130771983};
    public static final int MyEditText_img_background_default = 1;
    public static final int MyEditText_img_background_hover = 2;
    public static final int MyEditText_img_left = 0;
    /**
     * The 21 entries are consecutive ids from 2130772009 to 2130772029, and the PullToRefresh
     * indexes cover 0 to 20, each used once.
     */
    public static final int[] PullToRefresh = {2130772009, 2130772010, 2130772011, 2130772012, 2130772013, 2130772014, 2130772015, 2130772016, 2130772017, 2130772018, 2130772019, 2130772020, 2130772021, 2130772022, 2130772023, 2130772024, 2130772025, 2130772026, 2130772027, 2130772028, 2130772029};
    public static final int PullToRefresh_ptrAdapterViewBackground = 18;
    public static final int PullToRefresh_ptrAnimationStyle = 14;
    public static final int PullToRefresh_ptrAutoMore = 6;
    public static final int PullToRefresh_ptrDrawable = 8;
    /**
     * ptrDrawableTop (19) and ptrDrawableBottom (20) take the last two slots, far from
     * ptrDrawableStart (9) and ptrDrawableEnd (10), again because slots follow the array.
     */
    public static final int PullToRefresh_ptrDrawableBottom = 20;
    public static final int PullToRefresh_ptrDrawableEnd = 10;
    public static final int PullToRefresh_ptrDrawableStart = 9;
    public static final int PullToRefresh_ptrDrawableTop = 19;
    public static final int PullToRefresh_ptrHeaderBackground = 1;
    public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
    public static final int PullToRefresh_ptrHeaderTextAppearance = 12;
    public static final int PullToRefresh_ptrHeaderTextColor = 2;
    public static final int PullToRefresh_ptrListViewExtrasEnabled = 16;
    /**
     * ptrMode at index 4 reads the fifth entry, 2130772013.
     */
    public static final int PullToRefresh_ptrMode = 4;
    public static final int PullToRefresh_ptrOverScroll = 11;
    public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
    public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 17;
    public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 15;
    public static final int PullToRefresh_ptrShowIndicator = 7;
    public static final int PullToRefresh_ptrShowText = 5;
    public static final int PullToRefresh_ptrSubHeaderTextAppearance = 13;
    /**
     * max is index 0, so it reads 2130771992, the first and smallest RoteProgressBar entry.
     */
    public static final int[] RoteProgressBar = {2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999};
    public static final int RoteProgressBar_bottom_paint_color = 5;
    public static final int RoteProgressBar_fill = 1;
    public static final int RoteProgressBar_inside_interval = 7;
    public static final int RoteProgressBar_max = 0;
    public static final int RoteProgressBar_paint_width = 2;
    public static final int RoteProgressBar_round_paint_color = 3;
    public static final int RoteProgressBar_secondary_paint_color = 4;
    public static final int RoteProgressBar_show_bottom = 6;
    /**
     * android_scaleType takes index 0 because 16843037 is below the four custom ids that follow
     * it.
     */
    public static final int[] RoundedImageView = {16843037, 2130772055, 2130772056, 2130772057, 2130772058};
    public static final int RoundedImageView_android_scaleType = 0;
    public static final int RoundedImageView_border_color = 3;
    public static final int RoundedImageView_border_width = 2;
    public static final int RoundedImageView_corner_radius = 1;
    public static final int RoundedImageView_round_background = 4;
    public static final int[] SwipeLayout = {2130772046, 2130772047};
    public static final int SwipeLayout_drag_edge = 0;
    public static final int SwipeLayout_show_mode = 1;
    /**
     * The five TextImageView indexes run rawText 0, textSize 1, textColor 2, startDelimiter 3 and
     * endDelimiter 4, matching the ascending ids 2130771984 to 2130771988.
     */
    public static final int[] TextImageView = {2130771984, 2130771985, 2130771986, 2130771987, 2130771988};
    public static final int TextImageView_endDelimiter = 4;
    public static final int TextImageView_rawText = 0;
    public static final int TextImageView_startDelimiter = 3;
    public static final int TextImageView_textColor = 2;
    public static final int TextImageView_textSize = 1;
    /**
     * textSize 0 (16842901), textColor 1 (16842904) and background 2 (16842964) lead the array.
     * The twelve custom attributes fill indexes 3 to 14, and each of the indexes 0 to 14 is used
     * once.
     */
    public static final int[] TitlePageIndicator = {16842901, 16842904, 16842964, 2130772064, 2130772074, 2130772075, 2130772076, 2130772077, 2130772078, 2130772079, 2130772080, 2130772081, 2130772082, 2130772083, 2130772084};
    public static final int TitlePageIndicator_android_background = 2;
    public static final int TitlePageIndicator_android_textColor = 1;
    public static final int TitlePageIndicator_android_textSize = 0;
    public static final int TitlePageIndicator_clipPadding = 4;
    public static final int TitlePageIndicator_footerColor = 5;
    public static final int TitlePageIndicator_footerIndicatorHeight = 8;
    public static final int TitlePageIndicator_footerIndicatorStyle = 7;
    public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
    public static final int TitlePageIndicator_footerLineHeight = 6;
    public static final int TitlePageIndicator_footerPadding = 10;
    public static final int TitlePageIndicator_linePosition = 11;
    public static final int TitlePageIndicator_selectedBold = 12;
    public static final int TitlePageIndicator_selectedColor = 3;
    public static final int TitlePageIndicator_titlePadding = 13;
    public static final int TitlePageIndicator_topPadding = 14;
    /**
     * fades, fadeDelay and fadeLength take indexes 2, 3 and 4, reading 2130772085, 2130772086 and
     * 2130772087.
     */
    public static final int[] UnderlinePageIndicator = {16842964, 2130772064, 2130772085, 2130772086, 2130772087};
    public static final int UnderlinePageIndicator_android_background = 0;
    public static final int UnderlinePageIndicator_fadeDelay = 3;
    public static final int UnderlinePageIndicator_fadeLength = 4;
    public static final int UnderlinePageIndicator_fades = 2;
    public static final int UnderlinePageIndicator_selectedColor = 1;
    /**
     * sidebuffer is the only ViewFlow attribute, at index 0.
     */
    public static final int[] ViewFlow = {2130771969};
    public static final int ViewFlow_sidebuffer = 0;
    /**
     * vpiIconPageIndicatorStyle is index 0 because 2130772036 is the smallest entry. The other
     * five styles take 1 to 5 in array order.
     */
    public static final int[] ViewPagerIndicator = {2130772036, 2130772059, 2130772060, 2130772061, 2130772062, 2130772063};
    public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 1;
    public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 0;
    public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
    public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
    public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
    public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
    /**
     * The border sizes take indexes top 0, bottom 1, left 2, right 3. defaultComplexShadowType at
     * index 8 reads the last entry, 2130772008.
     */
    public static final int[] splitAttrs = {2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007, 2130772008};
    public static final int splitAttrs_backgroundColor = 5;
    public static final int splitAttrs_borderColor = 4;
    public static final int splitAttrs_bottomBorderSize = 1;
    public static final int splitAttrs_defaultComplexShadowType = 8;
    public static final int splitAttrs_defaultSplitStyle = 7;
    public static final int splitAttrs_leftBorderSize = 2;
    public static final int splitAttrs_radius = 6;
    public static final int splitAttrs_rightBorderSize = 3;
    public static final int splitAttrs_topBorderSize = 0;
}
