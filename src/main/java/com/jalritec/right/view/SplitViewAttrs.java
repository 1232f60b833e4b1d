/*
 * Holds one Split view's drawing settings, read from its XML attributes, together with static
 * defaults shared by all instances. The static block runs once, when the class is first used, and
 * reads the application's resources and NewsFeedSkinManager, so both must be available by then.
 * SplitFunctions reads the public instance fields directly while drawing and changes them through
 * its setters.
 */
package com.jalritec.right.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.jalritec.right.R;
import com.jalritec.right.base.RenrenApplication;

public class SplitViewAttrs {
    public SplitViewAttrs$SplitStyle style;

    /**
     * Insets in pixels from each edge of the view to the border box that SplitFunctions draws in.
     */
    public int leftBorder;
    public int topBorder;
    public int rightBorder;
    public int bottomBorder;

    /**
     * When set, the complex shadow's edge on that side starts at the view edge instead of the
     * border box.
     */
    public boolean leftFlush;
    public boolean topFlush;
    public boolean rightFlush;
    public boolean bottomFlush;

    /**
     * Corner radius of the styled block.
     */
    public int radius;

    /**
     * Stacked bands drawn outside each side of the border box; null draws nothing on that side,
     * and the constructor leaves all four null.
     */
    public SimpleShadow leftShadow;
    public SimpleShadow topShadow;
    public SimpleShadow rightShadow;
    public SimpleShadow bottomShadow;

    /**
     * Fill for the whole view; 0 is transparent.
     */
    public int backgroundColor;

    /**
     * Fill of the styled block; 0 turns the block off.
     */
    public int styleColor;
    /**
     * When non-null, drawn over the styled block within the border box.
     */
    public Drawable backgroundDrawable;

    /**
     * Copied from the skin manager when the class loads; later skin changes reach these values
     * only if they are reassigned.
     */
    public static int skinShadowWidth;

    public static int skinSplitWidth;

    public static int skinBorderWidth;

    public static int defaultBorderSize;

    public static int topShadowSize;

    public static int middleShadowSize;

    public static int bottomShadowSize;

    public static int allInOneShadowSize;

    public static int leftShadowSize;

    public static int rightShadowSize;

    public static int topPadding;

    public static int bottomPadding;

    public static int marginA;
    public static int marginB;

    public static int insetA;
    public static int insetB;

    public static SimpleShadow defaultShadow;
    public static boolean defaultsLoaded;
    public static boolean skinApplied;

    public ComplexShadow complexShadow;

    // Shared defaults, read once from the skin manager and the resources
    static {
        Context context = RenrenApplication.getInstance();
        NewsFeedSkinManager nfsm = NewsFeedSkinManager.getInstance();
        Resources r = context.getResources();

        skinShadowWidth = nfsm.colorSecondary;

        skinSplitWidth = nfsm.colorTertiary;

        skinBorderWidth = nfsm.colorQuaternary;

        // Dimension resources converted to whole pixels for the device; defaultBorderSize is the
        // fallback for any border missing from the attributes.
        defaultBorderSize = r.getDimensionPixelSize(R.dimen.vc_0_0_1_newsfeed_border_width);

        topShadowSize = r.getDimensionPixelSize(R.dimen.vc_0_0_1_newsfeed_padding_content_width);
        middleShadowSize = r.getDimensionPixelSize(R.dimen.vc_0_0_1_newsfeed_padding_share_content_width);
        bottomShadowSize = r.getDimensionPixelSize(R.dimen.vc_0_0_1_newsfeed_padding_mutal);
        allInOneShadowSize = r.getDimensionPixelSize(R.dimen.vc_0_0_1_newsfeed_padding_share_mutal);
        leftShadowSize = r.getDimensionPixelSize(R.dimen.vc_0_0_1_newsfeed_padding_bottom_content_padding);
        rightShadowSize = r.getDimensionPixelSize(R.dimen.vc_0_0_1_newsfeed_padding_bottom_share_content_padding);

        topPadding = r.getDimensionPixelSize(R.dimen.vc_0_0_1_newsfeed_padding_edge_width);
        bottomPadding = r.getDimensionPixelSize(R.dimen.vc_0_0_1_newsfeed_padding_share_extra_width);

        marginA = r.getDimensionPixelSize(R.dimen.vc_0_0_1_newsfeed_like_head_padding_bottom);
        marginB = r.getDimensionPixelSize(R.dimen.vc_0_0_1_comment_like_border_width);

        insetA = r.getDimensionPixelSize(R.dimen.vc_0_0_1_newsfeed_padding_comment_top);
        insetB = r.getDimensionPixelSize(R.dimen.vc_0_0_1_newsfeed_padding_comment_bottom);

        // Shared single-band shadow built from skinShadowWidth; this class assigns it to no
        // instance.
        defaultShadow = SimpleShadow.create(new int[] { 0x1 }, new int[] { skinShadowWidth });

        defaultsLoaded = false;
        skinApplied = false;
    }

    /**
     * With a null attribute set, every field keeps its Java default of 0, false or null. The
     * TypedArray indexes are positions within R.styleable.splitAttrs, so they must match that
     * generated order.
     */
    public SplitViewAttrs(Context context, AttributeSet attrs, View view) {
        super();

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.splitAttrs);

            this.styleColor = a.getColor(5, 0);
            // -2 matches no style, so a missing attribute leaves style null.
            this.style = SplitViewAttrs$SplitStyle.fromValue(a.getInt(7, -2));
            this.radius = a.getInt(6, 0);

            // Any border missing from the XML falls back to defaultBorderSize.
            this.leftBorder = a.getDimensionPixelSize(2, defaultBorderSize);
            this.topBorder = a.getDimensionPixelSize(0, defaultBorderSize);
            this.rightBorder = a.getDimensionPixelSize(3, defaultBorderSize);
            this.bottomBorder = a.getDimensionPixelSize(1, defaultBorderSize);

            this.backgroundColor = a.getColor(4, 0);

            // The shadow type code defaults to -1 when the attribute is absent, and
            // ComplexShadow.getInstance supplies the shadow for that type.
            this.complexShadow = ComplexShadow.getInstance(ComplexShadow$Type.fromValue(a.getInt(8, -1)));

            // Recycling hands the TypedArray back for reuse, so every read must happen before this
            // call.
            a.recycle();
        }

    }

    /**
     * Lists only the four border sizes, one per line.
     */
    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append("LeftBorderSize = " + this.leftBorder + "\n")
                .append("TopBorderSize = " + this.topBorder + "\n")
                .append("RightBorderSize = " + this.rightBorder + "\n")
                .append("BottomBorderSize = " + this.bottomBorder + "\n");
        return s.toString();
    }

}
