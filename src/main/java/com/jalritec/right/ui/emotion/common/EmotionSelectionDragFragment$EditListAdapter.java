/*
 * Adapter over the kind list that draws each row with an EmotionKindView and reuses the view the
 * list offers. Its own list starts null, which counts as empty, until message 88 passes in
 * emotionKinds. removeKind and insertKind edit that static list and then refresh, so their edits
 * show only once both refer to the same list.
 */
package com.jalritec.right.ui.emotion.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

class EmotionSelectionDragFragment$EditListAdapter extends BaseAdapter
{
  private List kinds;
  final EmotionSelectionDragFragment fragment;

  EmotionSelectionDragFragment$EditListAdapter(EmotionSelectionDragFragment fragment)
  {
    this.fragment = fragment;
  }

  public void removeKind(EmotionSelectionDragFragment$EmotionKind kind)
  {
    EmotionSelectionDragFragment.emotionKinds.remove(kind);
    notifyDataSetChanged();
  }

  public void insertKind(EmotionSelectionDragFragment$EmotionKind kind, int position)
  {
    EmotionSelectionDragFragment.emotionKinds.add(position, kind);
    notifyDataSetChanged();
  }

  public void setKinds(List kinds)
  {
    this.kinds = kinds;
  }

  @Override
  public int getCount()
  {
    return this.kinds == null ? 0 : this.kinds.size();
  }

  @Override
  public Object getItem(int position)
  {
    // Unlike getCount there is no null check; the list view asks only for positions below
    // getCount.
    return this.kinds.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    EmotionSelectionDragFragment$EmotionKind kind = (EmotionSelectionDragFragment$EmotionKind)this.kinds.get(position);
    View view = convertView;
    if (view == null)
      view = new EmotionSelectionDragFragment$EmotionKindView(fragment, fragment.getActivity());
    ((EmotionSelectionDragFragment$EmotionKindView)view).bindKind(kind);
    return view;
  }
}
