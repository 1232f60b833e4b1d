/*
 * Row view for one emotion package. It inflates the item layout into itself once, and each
 * bindKind fills the count and version text, picks the normal or delete background, and loads the
 * package's preview image. The image comes from the emotion package's own resources through
 * createPackageContext, with a local drawable shown when that package cannot be opened. A null
 * kind resets the row to a blank placeholder.
 */
package com.jalritec.right.ui.emotion.common;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritec.right.img.recycling.AutoAttachRecyclingImageView;
import com.jalritec.right.img.recycling.LoadOptions;
import com.jalritec.right.img.recycling.RecyclingImageLoader;
import com.jalritec.right.R;

public class EmotionSelectionDragFragment$EmotionKindView extends LinearLayout
{
  private Context context;
  private AutoAttachRecyclingImageView imageView;
  private LinearLayout container;
  private TextView versionView;
  private ImageView iconView;
  private TextView countView;
  final EmotionSelectionDragFragment fragment;

  public EmotionSelectionDragFragment$EmotionKindView(EmotionSelectionDragFragment fragment, Context context)
  {
    super(context);
    this.fragment = fragment;
    this.context = context;
    // Child views are looked up once here, so bindKind can run on every reuse without searching
    // again.
    initViews();
  }

  private void initViews()
  {
    View view = View.inflate(this.context, R.layout.skin_list_view, null);
    this.container = ((LinearLayout)view.findViewById(R.id.emotion_list_item_bk));
    this.imageView = ((AutoAttachRecyclingImageView)view.findViewById(R.id.emotion_skin_select_bk_test));
    this.iconView = ((ImageView)view.findViewById(R.id.emotion_list_item_edit));
    this.versionView = ((TextView)view.findViewById(R.id.emotion_list_item_name));
    this.countView = ((TextView)view.findViewById(R.id.emotion_list_item_count));
    addView(view);
  }

  public void bindKind(EmotionSelectionDragFragment$EmotionKind kind)
  {
    if (kind == null)
    {
      this.container.setBackgroundColor(-1);
      this.imageView.setImageResource(R.drawable.emotion_list_drag_bk);
      this.iconView.setBackgroundColor(-1);
      this.versionView.setText("");
      this.countView.setText("");
      return;
    }
    // A null or empty value from getAppName selects the fixed fallback text; otherwise the value
    // is wrapped into the count text.
    String str = kind.getAppName() != null && !kind.getAppName().equals("")
        ? "共" + kind.getAppName() + "个表情"
        : "共许多个表情";
    this.countView.setText(str);
    this.versionView.setText(kind.getVersionName());
    // The normal background is set first and the selected check below overrides it, so a reused
    // unselected row drops an earlier delete background.
    this.container.setBackgroundResource(R.drawable.vc_0_0_1_theme_item_background_normal);
    // Returns null when the package is not installed, which selects the local drawable below.
    Context packageContext = EmotionSelectionDragFragment.createPackageContext(kind.getPackageName());
    if (kind.isSelected())
      this.container.setBackgroundResource(R.drawable.vc_0_0_1_theme_item_background_delete);
    if (packageContext != null)
    {
      LoadOptions options = new LoadOptions();
      options.failResId = R.drawable.ad_loading_img;
      // The loader gets this app's resources, the package's resources and the package name, with
      // ad_loading_img set as its failure image.
      RecyclingImageLoader.display(this.imageView, R.drawable.preview_banner, options, kind.getPackageName(), this.fragment.getActivity().getResources(), packageContext.getResources());
    }
    else
      this.imageView.setImageResource(R.drawable.emotion_list_drag_bk);
  }
}
