/*
 * Deprecated holder of a shared static message map, null until assigned.
 */
package com.jalritec.right.errorMessage;

import java.util.HashMap;

@Deprecated
public class ErrorMessageUtils {
  public static HashMap messages = null;
}
