/*
 * Callback that receives the ReplyItem whose row or reply icon was tapped.
 */
package com.jalritec.right.meet;

public abstract interface ReplyAdapter$ClickItemReplyListener
{
  public abstract void onItemReplyClick(ReplyItem item);
}
