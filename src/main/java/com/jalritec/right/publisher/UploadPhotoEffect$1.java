/*
 * Click listener whose onClick has no body, so clicks change nothing.
 */
package com.jalritec.right.publisher;

import android.view.View;

class UploadPhotoEffect$1
  implements View.OnClickListener
{
  @Override
  public void onClick(View view)
  {
  }
}
