/*
 * Handles RennClient registration results for RegisterManager, which supplies the context and
 * rennClient it reads. On success it saves the access token and uid under the RENREN token type,
 * sets the user id, and copies the stored uid into Variables.sessionStartTime before posting, so
 * the receiver can rely on those values. The manager field is used without a null check and must
 * be set before onLoginSuccess runs.
 */
package com.jalritec.right.meet;

import android.os.Handler;

import com.jalritec.right.network.talk.db.orm.util.Log;
import com.jalritec.right.utils.Variables;
import com.garreno.rennsdk.RennClient;

/**
 * Registration callbacks that report to the handler: message 4 after onLoginSuccess(), message 5 after onLoginCanceled().
 */
class RegisterManager$1
  implements RennClient.RegisterListener
{
  Handler handler;
  RegisterManager manager;

  @Override
  public void onLoginSuccess()
  {
    Log.d(RegisterManager.TAG, "Register Success");
    // A null rennClient skips both the save and the message, so the handler is never told of this
    // success.
    if (this.manager.rennClient != null)
    {
      AccessTokenKeeper.getInstance().saveTokenValues(this.manager.context, this.manager.rennClient.getAccessToken().accessToken, this.manager.rennClient.getUid().toString(), LogRegVariable$AccessTokenType.RENREN);
      LogRegVariable.setUserId(this.manager.rennClient.getUid().longValue());
      Variables.sessionStartTime = LogRegVariable.getStoredUid();
      if (this.handler != null)
        this.handler.obtainMessage(4).sendToTarget();
    }
  }

  @Override
  public void onLoginCanceled()
  {
    if (this.handler != null)
    {
      // The log call sits inside the handler check, so a cancel with no handler leaves no log
      // entry.
      Log.d(RegisterManager.TAG, "Register Cancel");
      this.handler.obtainMessage(5).sendToTarget();
    }
  }
}
