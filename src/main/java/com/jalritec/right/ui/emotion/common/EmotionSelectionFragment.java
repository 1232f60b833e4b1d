/*
 * Fragment that inflates the theme-selection layout, keeps its list view and shows the same title
 * as the drag fragment. createContentView sets no adapter or listener on that list, and the click
 * handler and buildSavedState are empty.
 */
package com.jalritec.right.ui.emotion.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalritec.right.ui.base.fragment.BaseFragment;
import com.jalritec.right.R;

public class EmotionSelectionFragment extends BaseFragment
  implements View.OnClickListener
{
  ListView listView;

  public void buildSavedState()
  {
  }

  @Override
  public void onClick(View view)
  {
  }

  @Override
  protected View createContentView(LayoutInflater inflater, ViewGroup group, Bundle bundle)
  {
    ViewGroup root = (ViewGroup)inflater.inflate(R.layout.vc_0_0_1_setting_theme_selection, group, false);
    this.listView = ((ListView)root.findViewById(R.id.themepackagelist));
    this.listView.setCacheColorHint(0);
    return root;
  }

  @Override
  public String getTitleText()
  {
    return "我的表情";
  }
}
