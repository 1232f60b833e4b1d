/*
 * Reopens the send gate; blockSendTemporarily posts it 500 ms after clearing canSend.
 */
package com.jalritec.right.meet;

class MeetSettingInviteActivity$5
  implements Runnable
{
	final MeetSettingInviteActivity activity;

  MeetSettingInviteActivity$5(MeetSettingInviteActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    this.activity.canSend = true;
  }
}
