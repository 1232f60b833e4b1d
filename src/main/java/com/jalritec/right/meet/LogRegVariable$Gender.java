package com.jalritec.right.meet;

/**
 * Gender values. LogRegVariable maps NULL, MALE and FEMALE to the codes 0, 1 and 2.
 */
public enum LogRegVariable$Gender
{
  NULL,
  MALE,
  FEMALE
}
