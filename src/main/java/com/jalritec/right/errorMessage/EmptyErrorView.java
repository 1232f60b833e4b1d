/*
 * Builds an icon-and-tip view shown when a list has nothing to display or an error occurred. The
 * constructor inflates the layout hidden. It then attaches it as the footer of a
 * ScrollOverListView or ScrollOverExpandableListView, or, for any other ListView, adds it to
 * parent and registers it as the list's empty view. show and its variants make it visible with the
 * given icon and text, and hide makes it gone again.
 */
package com.jalritec.right.errorMessage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.img.recycling.AutoAttachRecyclingImageView;
import com.jalritec.right.view.ScrollOverExpandableListView;
import com.jalritec.right.view.ScrollOverListView;
import com.jalritec.right.view.SplitRelativeLayout;
import com.jalritec.right.view.SplitViewAttrs;

public class EmptyErrorView {

  // --------------- Empty -----------------

  protected SplitRelativeLayout layout;
  protected ViewGroup parent;
  protected Context context;
  protected ListView listView;

  protected TextView tipView;
  protected AutoAttachRecyclingImageView iconView;

  public interface IconResId {
  }

  public interface TipResId {
  }

  // --------------- Method -----------------//
  public EmptyErrorView(Context context, ViewGroup parent, ListView listView) {
    this.context = context;
    this.parent = parent;
    this.listView = listView;

    this.inflateLayout(this.context);
    this.attachEmptyView(this.listView);
  }

  private void inflateLayout(Context context) {
    this.layout = (SplitRelativeLayout) LayoutInflater.from(context).inflate(
        R.layout.uicomp_noaccount_radiosetting, null);
    this.layout.getSplitFuctions().setSplitWidth(SplitViewAttrs.skinSplitWidth);
    this.layout.getSplitFuctions().setBorderWidth(SplitViewAttrs.skinBorderWidth);
    this.layout.setVisibility(View.GONE);

    this.iconView = (AutoAttachRecyclingImageView) this.layout.findViewById(R.id.empty_view);
    this.tipView = (TextView) this.layout.findViewById(R.id.empty_tv);
  }

  /**
   * parent is only needed for plain ListViews; a null parent throws there, while the two
   * scroll-over lists take the layout as a footer.
   */
  private void attachEmptyView(ListView view) {
    if (view instanceof ScrollOverListView) {
      ((ScrollOverListView) view).setFooterView(this.layout);
    } else if (view instanceof ScrollOverExpandableListView) {
      ((ScrollOverExpandableListView) view).setFooterView(this.layout);
    } else {
      if (this.parent == null) {
        throw new NullPointerException();
      }
      this.parent.addView(this.layout);
      view.setEmptyView(this.layout);
    }
  }

  protected String getResString(int id) {
    return this.context.getResources().getString(id);
  }

  public void hide() {
    this.layout.setVisibility(View.GONE);
  }

  public void showIconAndTip(int iconResId, int tipResId) {
    this.show(iconResId, this.getResString(tipResId));
  }

/**
 * 
 * <p>Title: show</p>
 * <p>Description: 用于显示错误的信息
 * </p> 
 * @param iconResId 错误的图片id
 * @param tip  错误原因
 */

  public void show(int iconResId, String tip) {
    this.layout.requestLayout();
    this.layout.setVisibility(View.VISIBLE);
    // An id of 0 or less keeps the previous icon, e.g. show(0, tip) only changes the text.
    if (iconResId > 0) {
      this.iconView.setImageResource(iconResId);
    }
    this.tipView.setText(tip);
    // Clears any click handler a caller set on the icon earlier.
    this.iconView.setOnClickListener(null);
  }

  //默认的错误显示
  public void showDefaultError() {
    this.showIconAndTip(R.drawable.networkerror, R.string.empty_view_empty_tip);
    this.iconView.setOnClickListener(null);
  }
}
