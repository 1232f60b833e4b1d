package com.jalritec.right.meet;

/**
 * Holder for sound and account-binding flags. LogRegSettingManager fills each flag in its
 * constructor and passes itself in as manager.
 */
public class LogRegSettingManager$Setting
{
  public boolean musicOn;
  public boolean soundOn;
  public boolean rennBound;
  public boolean qqBound;
  public boolean sinaBound;
  final LogRegSettingManager manager;

  public LogRegSettingManager$Setting(LogRegSettingManager manager)
  {
    this.manager = manager;
  }
}
