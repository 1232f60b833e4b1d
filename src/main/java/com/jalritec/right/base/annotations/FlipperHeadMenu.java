package com.jalritec.right.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The Interface FlipperHeadMenu.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface FlipperHeadMenu {

  /**
   * Titles.
   *
   * @return the string[]
   */
  String[] titles();
  
  /**
   * Ids.
   *
   * @return the int[]
   */
  int[] ids();

}
