/*
 * Static factories for the views and LinearLayout parameters placed in TitleBar containers. Every
 * image button comes from createBackgroundImageView, which fixes its background, width and
 * centering; the other image methods only add an image on top. The text view for buttons and the
 * one for the title differ in font size, color, ellipsizing and margins. Pixel sizes come from
 * dimension resources, and margins and widths are scaled through Methods.scaleWidth.
 */
package com.jalritec.right.ui.newui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.utils.Methods;
import android.util.TypedValue;
import android.view.Gravity;

public class TitleBarUtils {
    /**
     * Same as createBackgroundImageView: a button with the shared background and no image yet.
     */
    public static ImageView createImageView(Context context) {
        return createBackgroundImageView(context);
    }

    public static ImageView createImageViewWithResource(Context context, int resId) {
        ImageView iv = createBackgroundImageView(context);
        iv.setImageResource(resId);
        return iv;
    }

    /**
     * Wraps its content horizontally, fills the container height and puts a scaled margin of 5 on
     * both sides, unlike createLeftLayoutParams, which sets only a left margin.
     */
    public static LinearLayout.LayoutParams createRowLayoutParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = Methods.scaleWidth(5);
        lp.rightMargin = Methods.scaleWidth(5);
        return lp;
    }

    public static TextView createTitleText(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setSingleLine();
        tv.setBackgroundResource(R.drawable.titlebar_text_bg);
        // Null or texts under 4 characters use the default size, longer ones the small size. The
        // pixel unit matches what getDimension returns.
        if (text == null || text.length() < 4) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.titlebar_def_font_size));
        } else {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.titlebar_small_font_size));
        }
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(context.getResources().getColorStateList(R.color.titlebar_text_color));
        // Button text uses the left-margin-only parameters plus a scaled padding of 10 on each
        // side, which its background also covers.
        LinearLayout.LayoutParams lp = createLeftLayoutParams();
        int px = Methods.scaleWidth(10);
        tv.setPadding(px, 0, px, 0);
        tv.setLayoutParams(lp);
        tv.setText(text);
        return tv;
    }

    public static ImageView createIconImageView(Context context) {
        ImageView iv = createBackgroundImageView(context);
        iv.setImageResource(R.drawable.back_button_img);
        return iv;
    }

    public static LinearLayout.LayoutParams createLeftLayoutParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = Methods.scaleWidth(5);
        return lp;
    }

    /**
     * The explicit width replaces the WRAP_CONTENT given to the constructor, so every image button
     * is a fixed scaled 40 wide whatever its image; the CENTER scale type draws the image unscaled
     * in the middle.
     */
    public static ImageView createBackgroundImageView(Context context) {
        ImageView iv = new ImageView(context);
        iv.setBackgroundResource(R.drawable.titlebar_btn);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        params.width = Methods.scaleWidth(40);
        iv.setScaleType(ImageView.ScaleType.CENTER);
        iv.setLayoutParams(params);
        return iv;
    }

    /**
     * The title stays on one line and ends in an ellipsis when the middle container gives it less
     * width than the text needs; no text is set here.
     */
    public static TextView createTitleLabel(Context context) {
        TextView titleLabel = new TextView(context);
        titleLabel.setSingleLine();
        titleLabel.setEllipsize(TextUtils.TruncateAt.END);
        titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.titlebar_title_font_size));
        titleLabel.setTextColor(context.getResources().getColor(R.color.halftrans_font_color));
        titleLabel.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams titleLp = createRowLayoutParams();
        titleLabel.setLayoutParams(titleLp);
        return titleLabel;
    }
}
