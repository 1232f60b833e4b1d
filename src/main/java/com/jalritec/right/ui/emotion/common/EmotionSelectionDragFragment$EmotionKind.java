/*
 * Row data for one emotion package: its package name, its version name, the text getAppName reads
 * from it, and a selected flag that marks the row for deletion while editing. The fragment's
 * loaders fill it; the row view and the click listener read it.
 */
package com.jalritec.right.ui.emotion.common;

public final class EmotionSelectionDragFragment$EmotionKind
{
  private String versionName;
  private String packageName;
  private String appName;
  private boolean selected;

  public String getAppName()
  {
    return this.appName;
  }

  public void setAppName(String appName)
  {
    this.appName = appName;
  }

  public void setSelected(boolean selected)
  {
    this.selected = selected;
  }

  public String getPackageName()
  {
    return this.packageName;
  }

  public void setPackageName(String packageName)
  {
    this.packageName = packageName;
  }

  public String getVersionName()
  {
    return this.versionName;
  }

  public void setVersionName(String versionName)
  {
    this.versionName = versionName;
  }

  public boolean isSelected()
  {
    return this.selected;
  }
}
