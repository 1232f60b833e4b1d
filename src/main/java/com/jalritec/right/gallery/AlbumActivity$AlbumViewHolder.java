/*
 * Holds one album row's thumbnail, name, count and checkbox views; the adapter stores it as the
 * row's tag, and the activity's row click handler reads it back.
 */
package com.jalritec.right.gallery;

import android.widget.ImageView;
import android.widget.TextView;

class AlbumActivity$AlbumViewHolder
{
    final AlbumActivity owner;
    ImageView thumbnail;
    TextView nameText;
    TextView countText;
    ImageView checkBox;
    
    AlbumActivity$AlbumViewHolder(final AlbumActivity activity)
    {
        owner = activity;
    }
    
}
