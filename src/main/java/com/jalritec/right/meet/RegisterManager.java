/*
 * Lazy singleton holding the context and RennClient that the registration listener reads on
 * success; both start null and are package-private.
 */
package com.jalritec.right.meet;

import android.content.Context;

import com.garreno.rennsdk.RennClient;

public class RegisterManager {
  static final String TAG = RegisterManager.class.getSimpleName();

  private static RegisterManager instance = null;
  private RegisterManager() {}
  /**
   * Being synchronized keeps two first callers from each creating an instance.
   */
  public static synchronized RegisterManager getInstance() {
    if (instance == null) {
      instance = new RegisterManager();
    }
    return instance;
  }

  Context context = null;
  RennClient rennClient = null;

}
