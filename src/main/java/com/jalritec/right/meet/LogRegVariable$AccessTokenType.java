package com.jalritec.right.meet;

/**
 * Login provider kinds; LogRegVariable.accessTokenType starts at NULL.
 */
public enum LogRegVariable$AccessTokenType
{
  NULL,
  RENREN,
  QQ,
  SINA,
  WEIXIN,
  PENGYOUQUAN
}
