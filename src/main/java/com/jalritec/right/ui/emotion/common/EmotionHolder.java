/*
 * Holds the tag, image view and EmotionImage of one emotion cell.
 */
package com.jalritec.right.ui.emotion.common;

import android.widget.ImageView;

class EmotionHolder {
Object tag;
ImageView image;
EmotionImage emotionImage;
}
