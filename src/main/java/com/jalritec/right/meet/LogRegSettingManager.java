/*
 * On construction, loads the music and sound switches from the private preference file "setting"
 * and the renn, qq and sina binding flags from PermanentSettingManager's prefs into one Setting
 * object. Music and sound default to on; each binding flag defaults to off.
 */
package com.jalritec.right.meet;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalritec.right.base.RenrenApplication;

public class LogRegSettingManager
{
  public LogRegSettingManager$Setting settings = null;

  /**
   * Field initializers run before the constructor body, so context, preferences and editor are
   * ready when the body reads them.
   */
  private Context context = RenrenApplication.getInstance();
  private SharedPreferences preferences = this.context.getSharedPreferences("setting", Context.MODE_PRIVATE);
  private SharedPreferences.Editor editor = this.preferences.edit();

  private LogRegSettingManager()
  {
    // settings was just initialized to null, so this block runs on every construction.
    if (this.settings == null)
    {
      this.settings = new LogRegSettingManager$Setting(this);
      this.settings.musicOn = this.preferences.getBoolean("is_music_on", true);
      this.settings.soundOn = this.preferences.getBoolean("is_sound_on", true);
      this.settings.rennBound = PermanentSettingManager.getInstance().prefs.getBoolean("is_bind_renn", false);
      this.settings.qqBound = PermanentSettingManager.getInstance().prefs.getBoolean("is_bind_qq", false);
      this.settings.sinaBound = PermanentSettingManager.getInstance().prefs.getBoolean("is_bind_sina", false);
    }
  }
}
