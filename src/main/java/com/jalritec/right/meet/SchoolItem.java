/*
 * Holds a school name with a getter and setter, plus an int state that starts at 0 and has only a
 * setter.
 */
package com.jalritec.right.meet;

public class SchoolItem {
  public final String TAG = "SchoolItem";
  private int state = 0;

  public String getSchoolName() {
    return this.schoolName;
  }

  private String schoolName;

  public void setState(int state){
    this.state = state;
  }

  public void setSchoolName(String name){
    this.schoolName = name;
  }
}
