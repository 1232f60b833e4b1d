/*
 * Caches one reply row's child views so lookups happen once per inflation; the adapter keeps it as
 * the row's tag and reuses it on recycling.
 */
package com.jalritec.right.meet;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritec.right.ui.RoundedImageView;

class ReplyAdapter$ViewHolder
{
	final ReplyAdapter adapter;
  LinearLayout container;
  RoundedImageView avatar;
  TextView nameView;
  TextView timeView;
  TextView contentView;
  ImageView actionView;

   ReplyAdapter$ViewHolder(ReplyAdapter adapter)
  {
	  this.adapter = adapter;
  }

   /**
    * Clearing first means a recycled row never keeps the previous item's avatar, even when
    * bindView returns early.
    */
   void clearAvatar()
  {
    if (this.avatar != null)
      this.avatar.setImageDrawable(null);
  }
}
