/*
 * Caches a menu row's avatar, badge and label views, so each inflated row is looked up only once.
 */
package com.jalritec.right.meet;

import android.widget.ImageView;
import android.widget.TextView;

import com.jalritec.right.ui.RoundedImageView;

class MenuAdapter$ViewHolder {
    RoundedImageView avatar;
    ImageView badge;
    TextView label;
    final MenuAdapter adapter;

    MenuAdapter$ViewHolder(MenuAdapter adapter){
        this.adapter=adapter;
    }
}
