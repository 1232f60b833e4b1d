/*
 * Supplies a fixed list of prebuilt views to a pager, with page i being views.get(i). Each view
 * doubles as its own page key, which is why isViewFromObject compares by identity.
 */
package com.jalritec.right.chat.utils;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ChatPublisherAdapter extends PagerAdapter {
  
  private List views;
  
  public ChatPublisherAdapter(List views) {
    this.views = views;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) views.get(position));
  }

  @Override
  public int getCount() {
    return views.size();
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    View v = (View) views.get(position);
    // Android throws when adding a view that already has a parent, so the view is detached from
    // any former parent first.
    if (v.getParent() != null && v.getParent() instanceof ViewGroup) {
      ((ViewGroup) v.getParent()).removeView(v);
    }
    container.addView(v);
    return views.get(position);
  }
  

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

}
