package com.jalritec.right.ui.emotion.common;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritec.right.img.recycling.AutoAttachRecyclingImageView;
import com.jalritec.right.img.recycling.LoadOptions;
import com.jalritec.right.img.recycling.RecyclingImageLoader;

/**
 * Row view; the inflated layout sits nested inside this LinearLayout.
 */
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
    initViews();
  }

  private void initViews()
  {
    View view = View.inflate(this.context, 2130903144, null);
    this.container = ((LinearLayout)view.findViewById(2131231544));
    this.imageView = ((AutoAttachRecyclingImageView)view.findViewById(2131231546));
    this.iconView = ((ImageView)view.findViewById(2131231550));
    this.versionView = ((TextView)view.findViewById(2131231547));
    this.countView = ((TextView)view.findViewById(2131231548));
    addView(view);
  }

  public void bindKind(EmotionSelectionDragFragment$EmotionKind kind)
  {
    // A null kind resets the row to blank placeholder content.
    if (kind == null)
    {
      this.container.setBackgroundColor(-1);
      this.imageView.setImageResource(2130837662);
      this.iconView.setBackgroundColor(-1);
      this.versionView.setText("");
      this.countView.setText("");
      return;
    }
    // The app name is shown as the count inside the text; a null or empty name gives the generic
    // wording.
    String str = kind.getAppName() != null && !kind.getAppName().equals("")
        ? "共" + kind.getAppName() + "个表情"
        : "共许多个表情";
    this.countView.setText(str);
    this.versionView.setText(kind.getVersionName());
    // The normal background is set first and replaced only when selected, so a recycled row does
    // not keep the selected look.
    this.container.setBackgroundResource(2130838276);
    Context packageContext = EmotionSelectionDragFragment.createPackageContext(kind.getPackageName());
    if (kind.isSelected())
      this.container.setBackgroundResource(2130838275);
    // The image comes from the emotion package's own resources, so it is requested only when that
    // package resolves. failResId applies if loading fails.
    if (packageContext != null)
    {
      LoadOptions options = new LoadOptions();
      options.failResId = 2130837504;
      RecyclingImageLoader.display(this.imageView, 2130838003, options, kind.getPackageName(), this.fragment.getActivity().getResources(), packageContext.getResources());
    }
    else
      this.imageView.setImageResource(2130837662);
  }
}
