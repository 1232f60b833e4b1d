/*
 * Passes a tap on a grid cell to the service together with that grid, which the service needs in
 * order to tell the last cell, the delete key, apart from an emotion.
 */
package com.jalritec.right.ui.emotion.common;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

class EmotionService$1 implements AdapterView.OnItemClickListener
{
  final EmotionService service;
  final GridView gridView;

  EmotionService$1(EmotionService service, GridView gridView)
  {
    this.service = service;
    this.gridView = gridView;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.service.onEmotionClick(this.gridView, view, position);
  }
}
