/*
 * Runnable whose run has no body, so running it does nothing.
 */
package com.jalritec.right.publisher;

class UploadPhotoEffect$2
  implements Runnable
{
  @Override
  public void run()
  {
  }
}
