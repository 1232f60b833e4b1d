/*
 * Click listener for the kind list. A tap on a selected kind, which is the state setEditing and
 * the helper threads give kinds while editing, opens the system uninstall screen for that package.
 * Taps on unselected rows do nothing.
 */
package com.jalritec.right.ui.emotion.common;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

class EmotionSelectionDragFragment$6
  implements AdapterView.OnItemClickListener
{
  final EmotionSelectionDragFragment fragment;

  EmotionSelectionDragFragment$6(EmotionSelectionDragFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // The position indexes emotionKinds directly, which is the same list the adapter draws after
    // message 88.
    EmotionSelectionDragFragment$EmotionKind kind = (EmotionSelectionDragFragment$EmotionKind)EmotionSelectionDragFragment.emotionKinds.get(position);
    if (kind.isSelected())
    {
      Uri uri = Uri.parse("package:" + kind.getPackageName());
      Intent intent = new Intent("android.intent.action.DELETE", uri);
      fragment.getActivity().startActivity(intent);
    }
  }
}
